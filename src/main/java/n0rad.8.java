import java.io.File;
import java.util.ArrayList;

import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PShape;
import processing.data.JSONObject;
import processing.sound.SoundFile;

public class n0rad extends PApplet {  
  int level = 0;
  Boolean levelFailed = false;
  Boolean gameInProgress = false, uapsFrozen = false, paused = false;
  Boolean waveAttack = false; // other option is Level Attack
  int displayCount;  
  int preferredDisplay;

  int locX, locZ, locXcorrected, locZcorrected;

  int health = 100;

  long timerStartTime;

  PeasyCam cam;

  Level[] levels;
  Level[] waveAttackLevels;
  Level lvl;

  UAP[] UAPs;  

  ArrayList<uapBullet> uapBullets = new ArrayList<uapBullet>();
  ArrayList<Bullet> bullets = new ArrayList<Bullet>();
  ArrayList<Airplane> airplanes = new ArrayList<Airplane>();

  Squid[] squids;
  Pig[] pigs;

  PFont gameFont;
  PImage background = new PImage();

  enum GameDifficulty { EASY, REGULAR };

  public void moveForward() {

    vzTarget = -1;

    if (vz != vzTarget) {
      vzMoving = true;
      vzStabilizing = false;
    }

    int s = lvl.cubeSize; // Step    

    locZ--; // Must be updated before correcting.
    locZcorrected = locZ - lvl.gridDepth; // Corrected

    for (int i = 0 ; i < UAPs.length ; i++)
      UAPs[i].loc.z += s;

    for (Bullet b : bullets)
      b.loc.z += s;

    for (uapBullet b : uapBullets)
      b.loc.z += s;

    for (Airplane a : airplanes)
      a.loc.z += s;

    if (lvl.squids > 0)
      for (Squid s2 : squids)
        s2.loc.z += s;

    if (lvl.pigs > 0)
      for (Pig p : pigs) 
        p.moveForward(s);

    if (!levelFailed) absorbNearbyItems();
  }
  public void moveBackward() {

    vzTarget = 1;

    if (vz != vzTarget) {
      vzMoving = true;
      vzStabilizing = false;
    }

    int s = lvl.cubeSize; // Step
    locZ++;
    locZcorrected = locZ - lvl.gridDepth;

    for (int i = 0 ; i < UAPs.length ; i++)
      UAPs[i].loc.z -= s;

    for (Bullet b : bullets)
      b.loc.z -= s;

    for (uapBullet b : uapBullets)
      b.loc.z -= s;

    for (Airplane a : airplanes)
      a.loc.z -= s;

    if (lvl.squids > 0)
      for (Squid s2 : squids) 
        s2.loc.z -= s;

    if (lvl.pigs > 0)
      for (Pig p : pigs) 
        p.moveBackward(s);    

    if (!levelFailed) absorbNearbyItems();
  }

  public void moveLeft() {
    vxTarget = 1;

    if (vx != vxTarget) {
      vxMoving = true;
      vxStabilizing = false;
    }

    int s = lvl.cubeSize; // Step    
    locX--; // Must be updated before correcting.
    locXcorrected = locX - lvl.gridWidth; // Corrected

    for (int i = 0 ; i < UAPs.length ; i++)
      UAPs[i].loc.x += s;

    for (Bullet b : bullets)
      b.loc.x += s;

    for (uapBullet b : uapBullets)
      b.loc.x += s;

    for (Airplane a : airplanes)
      a.loc.x += s;

    if (lvl.squids > 0)
      for (Squid s2 : squids)
        s2.loc.x += s;

    if (lvl.pigs > 0)
      for (Pig p : pigs)
        p.moveLeft(s);    

    if (!levelFailed) absorbNearbyItems();
  }

  public void moveRight() {

    vxTarget = -1;

    if (vx != vxTarget) {
      vxMoving = true;
      vxStabilizing = false;
    }

    int s = lvl.cubeSize; // Step
    locX++;
    locXcorrected = locX - lvl.gridWidth;

    for (int i = 0 ; i < UAPs.length ; i++)
      UAPs[i].loc.x -= s;

    for (Bullet b : bullets)
      b.loc.x -= s;

    for (uapBullet b : uapBullets)
      b.loc.x -= s;

    for (Airplane a : airplanes)
      a.loc.x -= s;

    if (lvl.squids > 0)
      for (Squid s2 : squids) 
        s2.loc.x -= s;

    if (lvl.pigs > 0)
      for (Pig p : pigs) 
        p.moveRight(s);

    if (!levelFailed) absorbNearbyItems();
  }

  // Powerups:
  // Freeze all UAPs (temporarily)
  // Slow down all UAPs (indefinitely)
  // Increase player health (indefinitely)
  menuItem[] powerupsMenuItems;

  String resultMsg = "Sorry, powerups not available.";
  
  public void powerupsMenuHandler() {
    int selectedIndex = -1;
    for (menuItem mi : powerupsMenuItems) {
      if (mi.mouseOver(mouseX, mouseY)) {
        selectedIndex = mi.index;
      }
    }

    switch (selectedIndex) {
    case 20: // Back
      resultMsg = ""; 
      backToTitleScreen();
      break;
    default:
      break;
    }
  }

  public void powerUp_freezeUAPs() {
    playSound(sndFreezeUAPs);
    for (UAP u : UAPs) u.froze = true;
    timerStartTime = System.currentTimeMillis() / 1000;    
    uapsFrozen = true;
  }

  public void powerUp_unFreezeUAPs() {
    for (UAP u : UAPs) u.froze = false;

    playSound(sndUnfreezeUAPs);
    uapsFrozen = false;
  }

  public void powerUp_slowUAPs() {
    for (UAP u : UAPs) {
      u.tractorBeamPower = 0.1f;
      u.speed = 0.01f; // Low
      u.uapBulletSpeedZ = -0.1f; // Low
      u.considerFiringDelay = 40;
    }    
  }

  public void powerUp_healthBoost() {
    health += 250;
  }

  public void powerupsMenu() {        
    cam.beginHUD();

    background(0); // Clear screen

    translate(width/2, height/2); // Center on screen

    textFont(gameFont);

    textSize(72);
    fill(255);
    text("Powerups", 0, height/4 - 700);
    text("Message: " + (resultMsg == "" ? "(none)" : resultMsg), 0, height/4 - 600); // Show short result of last action

    for (menuItem mi : powerupsMenuItems) {
      if (mi != null) {
        switch (mi.index) {
        case 1: 
          mi.display(g, false);
          break;
        case 2: 
          mi.display(g, false);
          break;
        case 3: 
          mi.display(g, false);
          break;
        default: mi.display(g, false);
        }
      }
    }

    drawStars(g);

    cam.endHUD();
  }

  // Settings  
  menuItem[] settingsMenuItems;

  int gameFontSize;
  int settingsMenuTextSize = 48;

  int resolutionWidth, resolutionHeight;
  int highestLevelPassed = -1;
  int highestWavePassed = -1; 

  Boolean musicOn, soundOn, invertMovementX, invertMovementZ, invertTilt;

  GameDifficulty gameDifficulty;

  float lookSensitivity;

  float soundVolume, musicVolume;

  public void createSettingsMenuItems() {

    settingsMenuItems = new menuItem[15];

    settingsMenuItems[ 2] = new menuItem(0, height/4 - 660, 2, getSoundText(), settingsMenuTextSize);

    settingsMenuItems[ 3] = new menuItem(0, height/4 - 610, 3, getMusicText(), settingsMenuTextSize);

    settingsMenuItems[ 4] = new menuItem(0, height/4 - 560, 4, getSoundVolText(), settingsMenuTextSize);

    settingsMenuItems[ 5] = new menuItem(0, height/4 - 510, 5, getMusicVolText(), settingsMenuTextSize);

    settingsMenuItems[ 6] = new menuItem(0, height/4 - 460, 6, getInvertMovementXText(), settingsMenuTextSize);

    settingsMenuItems[ 7] = new menuItem(0, height/4 - 410, 7, getInvertMovementZText(), settingsMenuTextSize);

    settingsMenuItems[ 8] = new menuItem(0, height/4 - 360, 8, getInvertTiltText(), settingsMenuTextSize);

    settingsMenuItems[ 9] = new menuItem(0, height/4 - 310, 9, getLookSensitivityText(), settingsMenuTextSize);

    settingsMenuItems[10] = new menuItem(0, height/4 - 260, 10, getGameFontSizeText(), settingsMenuTextSize);

    settingsMenuItems[11] = new menuItem(0, height/4 - 210, 11, getGameDifficultyText(), settingsMenuTextSize);

    settingsMenuItems[12] = new menuItem(0, height/4 - 160, 12, getCurrentLevelText(), settingsMenuTextSize);

    // Display settings at the bottom
    settingsMenuItems[ 0] = new menuItem(0, height/4 - 110, 0, getDisplayPrefText(), settingsMenuTextSize);

    settingsMenuItems[ 1] = new menuItem(0, height/4 - 60, 1, getWindowedResolutionText(), settingsMenuTextSize);

    settingsMenuItems[13] = new menuItem(0, height/4, 13, "SAVE & GO BACK", settingsMenuTextSize);
    settingsMenuItems[14] = new menuItem(0, height/4 + 100, 14, "( Display/Resolution changes require game restart )", settingsMenuTextSize);
  }

  public void updateCurrentLevelSettingsItem() {
    settingsMenuItems[12].text = getCurrentLevelText();
  }

  public String getDisplayPrefText() {
    String availableDisplays = "";

    for (int i = 0; i < displayCount; i++) {
      // Displays are listed by number, starting at 1
      availableDisplays += (i + 1) + ", ";
    }

    availableDisplays = availableDisplays.substring(0, availableDisplays.length() - 2);

    String displaysString = "Preferred display: " + preferredDisplay + " (available: " + availableDisplays + ")";

    return displaysString;
  }

  public String getWindowedResolutionText() {
    return "Resolution: " + (resolutionWidth == 9999 ? "Full Screen" : resolutionWidth + " x " + resolutionHeight);
  }

  public String getSoundText() {
    return "Sound " + (soundOn ? "ON" : "OFF");
  }

  public String getMusicText() {
    return "Music " + (musicOn ? "ON" : "OFF");
  }

  public String getSoundVolText() {
    return "Sound volume " + soundVolume;
  }

  public String getMusicVolText() {
    return "Music volume " + musicVolume;
  }

  public String getInvertMovementXText() {
    return "Invert movement X " + (invertMovementX ? "ON" : "OFF");
  }

  public String getInvertMovementZText() {
    return "Invert movement Z " + (invertMovementZ ? "ON" : "OFF");
  }

  public String getInvertTiltText() {
    return "Invert tilt " + (invertTilt ? "ON" : "OFF");
  }

  public String getLookSensitivityText() {
    return "Look sensitivity " + lookSensitivity;
  }

  public String getGameDifficultyText() {
    return waveAttack ? "Game difficulty off in Wave Attack" : "Game difficulty " + gameDifficulty;
  }

  public String getGameFontSizeText() {
    return "Game font size " + (gameFontSize == 24 ? "SMALL" : gameFontSize == 48 ? "MEDIUM" : "LARGE");
  }

  // The highest available regular level minus 1 = number of the highest passed level
  public String getCurrentLevelText() {
    return waveAttack ? "Current level: Wave " + level + "- highest available: " + (highestWavePassed + (highestWavePassed + 1 == waveAttackLevels.length ? 0 : 1)) : "Current level " + level + "- highest available: " + (highestLevelPassed + (highestLevelPassed + 1 == levels.length ? 0 : 1));
  }  

  public void settingsMenu() {
    cam.beginHUD();

    background(0); // Clear screen

    translate(width/2, height/2); // Center on screen

    textFont(gameFont);
    textSize(settingsMenuTextSize);
    text("Settings", 0, height/4 - 750);

    for (menuItem mi : settingsMenuItems) {
      if (mi != null) {
        if (mi.mouseOver(mouseX, mouseY)) { 
          mi.display(g, true);
        } else mi.display(g, false);
      }
    }

    drawStars(g);

    cam.endHUD();
  }

  public void settingsMenuHandler() {
    int selectedIndex = -1;
    for (menuItem mi : settingsMenuItems) {
      if (mi.mouseOver(mouseX, mouseY)) {
        selectedIndex = mi.index;
      }
    }
    switch (selectedIndex) {
    case 0: // Preferred display
      preferredDisplay++;
      if (preferredDisplay > displayCount) preferredDisplay = 1; // Wrap
      prefs.setInt("preferredDisplay", preferredDisplay);
      settingsMenuItems[0].text = getDisplayPrefText();
      break;
    case 1: // Windowed resolution
      switch (resolutionWidth) {
      case 1024:
        resolutionWidth = 1280;
        resolutionHeight = 720;
        break; 
      case 1280:
        resolutionWidth = 1366;
        resolutionHeight = 768;
        break;
      case 1366:
        resolutionWidth = 1920;
        resolutionHeight = 1080;
        break;
      case 1920:
        resolutionWidth = 2560;
        resolutionHeight = 1440;
        break;
      case 2560:
        resolutionWidth = 3840;
        resolutionHeight = 2160;
        break;
      case 3840:
        resolutionWidth = 9999;
        resolutionHeight = 9999; // Full screen
        break;
      case 9999:
        resolutionWidth = 1024;
        resolutionHeight = 768;
        break;
      default: 
        resolutionWidth = 1920;
        resolutionHeight = 1080;
      }

      prefs.setInt("resolutionWidth", resolutionWidth);
      prefs.setInt("resolutionHeight", resolutionHeight);

      settingsMenuItems[1].text = getWindowedResolutionText();
      break;
    case 2: // Sound    
      soundOn = !soundOn;
      prefs.setBoolean("soundOn", soundOn);

      settingsMenuItems[2].text = getSoundText();
      break;
    case 3: // Music
      musicOn = !musicOn;
      prefs.setBoolean("musicOn", musicOn);

      settingsMenuItems[3].text = getMusicText();

      if (!musicOn) {
        if (sndMenuAmbience != null) sndMenuAmbience.stop();
        if (currentSong != null) currentSong.stop();
      }
      break;
    case 4: // Sound volume
      soundVolume += 0.1f;
      float roundedValue = Math.round(soundVolume * pow(10, 2)) / pow(10, 2); // Discard additional decimal places

      if (soundVolume > 1) soundVolume = 0.1f; 
      else soundVolume = roundedValue;

      prefs.setFloat("soundVolume", soundVolume);
      settingsMenuItems[4].text = getSoundVolText();
      break;
    case 5: // Music volume
      musicVolume += 0.1f;
      roundedValue = Math.round(musicVolume * pow(10, 2)) / pow(10, 2);

      if (musicVolume > 1) musicVolume = 0.1f; 
      else musicVolume = roundedValue;

      prefs.setFloat("musicVolume", musicVolume);
      settingsMenuItems[5].text = getMusicVolText();      
      break;
    case 6: // Invert movement X
      invertMovementX = !invertMovementX;
      prefs.setBoolean("invertMovementX", invertMovementX);
      settingsMenuItems[6].text = getInvertMovementXText();      
      break;
    case 7: // Invert movement Z
      invertMovementZ = !invertMovementZ;
      prefs.setBoolean("invertMovementZ", invertMovementZ);
      settingsMenuItems[7].text = getInvertMovementZText();      
      break;
    case 8: // Invert tilt
      invertTilt = !invertTilt;
      prefs.setBoolean("invertTilt", invertTilt);
      settingsMenuItems[8].text = getInvertTiltText();      
      break;
    case 9: // Look sensitivity
      lookSensitivity += 0.05f;
      roundedValue = Math.round(lookSensitivity * pow(10, 2)) / pow(10, 2);

      if (lookSensitivity > 0.4f) lookSensitivity = 0.05f; 
      else lookSensitivity = roundedValue;

      prefs.setFloat("lookSensitivity", lookSensitivity);
      settingsMenuItems[9].text = getLookSensitivityText();      
      break;
    case 10: // Font size (small, medium, large)
      switch (gameFontSize) {
      case 24:
        gameFontSize = 48;
        break;
      case 48:
        gameFontSize = 72;
        break;
      case 72:
        gameFontSize = 24;
        break;
      }
      prefs.setInt("gameFontSize", gameFontSize);
      settingsMenuItems[10].text = getGameFontSizeText();
      break;
    case 11: // Game difficulty (easy, regular)
      if (!waveAttack) { // Don't allow changes if in Wave Attack
        gameDifficulty = gameDifficulty == GameDifficulty.EASY ? GameDifficulty.REGULAR : GameDifficulty.EASY;
        prefs.setInt("gameDifficulty", (gameDifficulty == GameDifficulty.EASY ? 0 : 1));
        settingsMenuItems[11].text = getGameDifficultyText();
      }
      break;
    case 12: // Level
      if (waveAttack) {
        if (level < (highestWavePassed + (highestWavePassed + 1 == waveAttackLevels.length ? 0 : 1)))
          level++; 
        else 
          level = 0;
      } else {
        if (level < (highestLevelPassed + (highestLevelPassed + 1 == levels.length ? 0 : 1)))
          level++; 
        else 
          level = 0; // Wrap level (go back to 0)
      }
      gameInProgress = false; 
      paused = false;
      prefs.setInt("level", level);
      settingsMenuItems[12].text = getCurrentLevelText();      
      break;
    case 13: // Save
      saveSettings(prefs);
      backToTitleScreen();
      break;
    }
  }  

  public String getSettingsPath() {
    String home = System.getProperty("user.home");
    String sep = System.getProperty("file.separator");
    String dir = home + sep + ".n0rad"; // Hidden settings directory

    File f = new File(dir);
    if (!f.exists()) f.mkdirs(); // Automatically create hidden directory for settings files if it doesn't already exist

    String settingsPath = dir + sep + "settings.json";    
    return settingsPath;
  }

  public void saveSettings(JSONObject settings) {
    String path = getSettingsPath();    
    saveJSONObject(settings, path);
  }

  public JSONObject loadSettings() { // Load settings or create new settings file
    String path = getSettingsPath();
    File f = new File(path);
    if (f.exists()) return loadJSONObject(path); // Load existing settings file

    return new JSONObject(); // Settings file doesn't exist (yet)
  }  

  float vx, vz;
  float vxTarget, vzTarget;
  boolean vxStabilizing, vzStabilizing;
  boolean vxMoving, vzMoving;

  JSONObject prefs;

  PShape uapBullet;

  SoundFile currentSong;     

  SoundFile sndMenuAmbience;
  SoundFile sndFreezeUAPs;
  SoundFile sndUnfreezeUAPs;
}
