import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PShape;
import processing.core.PVector;
import processing.sound.SoundFile;

public class n0rad extends PApplet {
  GameScreen currentScreen = GameScreen.TITLE;
  String version = "1.0.0";
  int level = 0;
  String dialogText = "";
  Boolean levelFailed = false;
  Boolean firstLoop = true;
  Boolean paused = false;
  Boolean sceneRotationLeft = false;
  Boolean sceneRotationRight = false;

  int health = 100;

  int healthReceivedIndicatorTimer;
  int freezeReceivedIndicatorTimer;

  float rotY;
  float sceneRotationSpeed = 0.05f;

  long levelStatsDisplayTime;

  PeasyCam cam;

  // levels data
  Level[] levels;
  Level lvl;

  enum GameScreen {
    TITLE, LOADING, GAME, LEVELSTATS, SETTINGS, HOWTOPLAY, POWERUPS, ATTRIBUTIONS, VICTORY;
  }

  // title screen
  PFont titleFont;
  int mainMenuTextSize = 72;
  int backTextSize = 64;
  PImage background = new PImage();

  // game options, settings
  int loadingAnimal;

  Boolean musicOn;
  Boolean invertTilt;
  float lookSensitivity;

  PShape uapBullet;

  SoundFile currentSong;

  SoundFile sndMenuMouseOver;

  PGraphics titleScreen;
  PGraphics n0radText;

  menuItem[] titleScreenMenuItems;

  menuItem menuBack;

  Star[] stars;

  PVector swipeStart;
  PVector currentSwipe;

  boolean swiping = false;
  boolean aimSwiping = false;

  long touchTime;
  long lastTouchTime;
  int doubleTapThreshold = 400;

  int aimAreaX;

  float pitch;
  float yaw;

  Boolean flashScreen = false;
  Boolean flashScreenRed = false;

  int flashStartTime;
  int flashDuration = 100;

  Boolean shakeScreen = false;
  int shakeStartTime;
  int shakeDuration = 100;
  float shakeIntensity = 0.02f;
  float originalRotX, originalRotY, originalRotZ;
  float[] originalLookAt;

  Boolean lightingEffects = true;

  float slX;
  float slY;
  float slZ;
  float slLightingAngle = 0;
  float slRadius = 50;
  float slSpeed = 0.025f;
  float bgSine = 0;

  int spazR, spazG, spazB;
  int spazRspeed = 10;
  int spazGspeed = 25;
  int spazBspeed = 50;

  // create title screen menu items
  public void createTitleMenuItems() {
    // Initialize menu items with consistent spacing
    titleScreenMenuItems = new menuItem[6];
    titleScreenMenuItems[0] = new menuItem(0, -80, 0, "PLAY", mainMenuTextSize);
    titleScreenMenuItems[1] = new menuItem(0, 10, 1, "WAVE ATTACK", mainMenuTextSize);
    titleScreenMenuItems[2] = new menuItem(0, 100, 2, "SETTINGS", mainMenuTextSize);
    titleScreenMenuItems[3] = new menuItem(0, 190, 3, "HOW TO PLAY", mainMenuTextSize);
    titleScreenMenuItems[4] = new menuItem(0, 280, 4, "ATTRIBUTIONS", mainMenuTextSize);
    titleScreenMenuItems[5] = new menuItem(0, 370, 5, "QUIT", mainMenuTextSize);
    menuBack = new menuItem(0, height / 4 + 200, 99, "BACK", backTextSize);
  }

  // generate title screen image
  public void generateTitleScreen() {
    titleScreen = createGraphics(width, height, P3D);

    n0radText = createGraphics(width, height / 2, P3D);
    n0radText.beginDraw();
    n0radText.background(0);
    n0radText.translate(width / 2, height / 2);
    n0radText.textFont(titleFont);
    n0radText.textAlign(PApplet.CENTER);

    // draw glow
    int glowSize = 13;
    for (int i = glowSize; i > 0; i--) {
      float alpha = map(i, 0, glowSize, 0, 191);
      n0radText.fill(0, alpha / 2, 0, alpha);
      n0radText.textSize(276 + i);
      n0radText.text("n0rad", i * 1.5f, i - 215);
    }

    // draw shadow
    n0radText.fill(32, 40, 32);
    n0radText.textSize(61);
    for (int i = 0; i < 8; i++) {
      n0radText.text("animal defense", 347 + i, -243 + i);
    }

    // draw normal text
    n0radText.fill(111);
    n0radText.textSize(60);
    for (int i = 0; i < 3; i++) {
      n0radText.text("animal defense", 350 + i, -240);
    }

    n0radText.fill(63);
    n0radText.textSize(48);
    n0radText.textAlign(PApplet.LEFT);
    n0radText.text(version, width / 2 - 180, -height / 2 + 55);
    n0radText.text("n0rad.com", -width / 2 + 10, -height / 2 + 55);

    n0radText.endDraw();
  }

  public void createStars() {
    stars = new Star[500];
    for (int i = 0; i < stars.length; i++) {
      stars[i] = new Star();
    }
  }

  public void touchStarted() {
    switch (currentScreen) {
    case GAME:
    case VICTORY:
      // back button
      if (mouseX > 0 && mouseX < 360 && mouseY > height - 120 && mouseY < height) {
        paused = true;
        if (musicOn && currentSong != null) {
          currentSong.pause();
        }
        backToTitleScreen();

        break;
      }

      swipeStart = new PVector(mouseX, 0, mouseY);
      swiping = true;
      lastTouchTime = touchTime;
      touchTime = System.currentTimeMillis();
      if (mouseX > aimAreaX) {
        aimSwiping = true;
      }
      break;
    default:
      break;
    }
  }

  public void touchMoved() {
    if (mouseX > aimAreaX) {
      if (aimSwiping) {
        float deltaX = mouseX - swipeStart.x;
        float deltaY = mouseY - swipeStart.z;
        if (!invertTilt) {
          deltaY = -deltaY;
        }
        pitch += radians(-deltaY * lookSensitivity);
        yaw += radians(-deltaX * lookSensitivity);
        cam.rotateY(radians(-deltaX * lookSensitivity));
        cam.rotateX(radians(-deltaY * lookSensitivity));
        swipeStart = new PVector(mouseX, 0, mouseY);
      }
    } else if (swipeStart != null) {
      currentSwipe = new PVector(mouseX - swipeStart.x, 0, mouseY - swipeStart.z);
    }
  }

  public void touchEnded() {
    if (dialogText != "") {
      dialogHandler();
      return;
    }

    switch (currentScreen) {
    case TITLE:
      titleScreenMenuHandler();
      break;
    case LOADING:
      switch (loadingAnimal) {
      case 0:
        playMooSound();
        changeLoadingAnimal();
        break;
      case 1:
        playBaaahSound();
        changeLoadingAnimal();
        break;
      case 2:
        playBugawwwkSound();
        changeLoadingAnimal();
        break;
      case 3:
        playOinkSound();
        changeLoadingAnimal();
        break;
      default:
        break;
      }
      break;
    case GAME:
    case VICTORY:
      swipeStart = null;
      currentSwipe = null;
      swiping = false;
      aimSwiping = false;
      if (levelFailed) {
        loadLevelWithLoadingScreen();
        break;
      }
      if (lastTouchTime > touchTime - doubleTapThreshold) {
        fire();
      }
      break;
    case LEVELSTATS:
      if (System.currentTimeMillis() / 1000 > levelStatsDisplayTime + 3) {
        if (level == levels.length - 1) {
          firstLoop = true;
          showCongratulationsAndThanksScreen();
          break;
        } else {
          loadNextLevel();
        }
      }
      break;
    case SETTINGS:
      settingsMenuHandler();
      break;
    case HOWTOPLAY:
      backToTitleScreen();
      break;
    case POWERUPS:
      powerupsMenuHandler();
      break;
    case ATTRIBUTIONS:
      backToTitleScreen();
      break;
    default:
      break;
    }
  }

  // FX VFX

  public void screenEffects() {
    if (flashScreen == true) {
      if (millis() - flashStartTime < flashDuration) {
        fill(255, 100);
        rect(-width, -height, width * 2, height * 2);
      } else {
        flashScreen = false;
      }
    }
    if (flashScreenRed == true) {
      if (millis() - flashStartTime < flashDuration) {
        fill(255, 0, 0, 100);
        rect(-width, -height, width * 2, height * 2);
      } else {
        flashScreenRed = false;
      }
    }
    if (shakeScreen == true) {
      if (millis() - shakeStartTime < shakeDuration) {
        float offsetX = random(-shakeIntensity, shakeIntensity);
        float offsetY = random(-shakeIntensity, shakeIntensity);
        float offsetZ = random(-shakeIntensity, shakeIntensity);
        cam.setRotations(offsetX, offsetY, offsetZ);
      } else {
        shakeScreen = false;
        cam.setRotations(0, 0, 0);
        pitch = 0;
        yaw = 0;
      }
    }
    if (healthReceivedIndicatorTimer > 0) {
      healthReceivedIndicatorTimer--;
      if (healthReceivedIndicatorTimer % 2 == 0) {
        fill(0, 0, 255, 20);
      } else {
        fill(255, 255, 0, 20);
      }
      rect(-width, -height, width * 2, height * 2);
    }
    if (freezeReceivedIndicatorTimer > 0) {
      freezeReceivedIndicatorTimer--;
      if (freezeReceivedIndicatorTimer % 2 == 0) {
        fill(0, 0, 255, 20);
      } else {
        fill(255, 255, 255, 20);
      }
      rect(-width, -height, width * 2, height * 2);
    }
    textScroller();

    spazR += spazRspeed;
    spazG += spazGspeed;
    spazB += spazBspeed;
    if (spazR > 255) {
      spazR = spazR - 256;
    }
    if (spazG > 255) {
      spazG = spazG - 256;
    }
    if (spazB > 255) {
      spazB = spazB - 256;
    }
  }

  public void drawBackground1() {
    hint(DISABLE_DEPTH_TEST);
    image(background, 0, 0, width, height);
    hint(ENABLE_DEPTH_TEST);
  }

  public void drawBackground2() {
    hint(DISABLE_DEPTH_TEST);
    pushMatrix();
    if (!paused) {
      bgSine += 0.05f;
    }
    float offsetX = sin(bgSine) * 50;
    float offsetY = cos(bgSine * 0.8f) * 50;
    float offsetZ = 0; // Optional: Add z-axis translation for depth effect
    translate(0 + offsetX, 0 + offsetY, 0 + offsetZ);
    image(background, 0, 0, width, height);
    popMatrix();
    hint(ENABLE_DEPTH_TEST);
  }

  public void triggerFlash() {
    flashScreen = true;
    flashStartTime = millis();
  }

  public void triggerFlashRed() {
    flashScreenRed = true;
    flashStartTime = millis();
  }

  public void triggerShake() {
    shakeScreen = true;
    originalLookAt = cam.getLookAt();
    float[] rot = cam.getRotations();
    originalRotX = rot[0];
    originalRotY = rot[1];
    originalRotZ = rot[2];
    shakeStartTime = millis();
  }

  // lights everything up
  public void lighting() {
    if (lvl.lightingRegular) {
      lights();
    }
    if (lightingEffects && lvl.lightingAmbient) {
      ambientLight(lvl.ambientR, lvl.ambientG, lvl.ambientB);
    }
    if (lightingEffects && lvl.lightingPointed) {
      pointLight(lvl.pointR, lvl.pointG, lvl.pointB, 200, 300, 0);
    }
    if (lightingEffects && lvl.lightingDirectional) {
      directionalLight(lvl.directionalR, lvl.directionalG, lvl.directionalB, 1, 0, 0);
    }
    if (lightingEffects && lvl.lightingSpot) {
      // spot light circling above the scene
      slX = slRadius * cos(slLightingAngle);
      slY = 200;
      slZ = slRadius * sin(slLightingAngle);
      if (!paused) {
        slLightingAngle += slSpeed;
      }
      float dx = slX;
      float dy = 0;
      float dz = slZ;
      spotLight(255, 255, 255, slX, slY, slZ, dx, dy, dz, PI/4, 1.5f);
    }
  }

  public PImage generateJazzyBackground(int levelNumber) {
    PImage pi = createImage(800, 600, ARGB);
    PGraphics pg = new PGraphics();
    pg = createGraphics(width, height);
    pg.beginDraw();
    pg.background(0);

    // Use the level number to seed the random generator for consistency
    randomSeed(levelNumber);

    // Draw multiple splashes of jazzy colors
    for (int i = 0; i < 200; i++) {
      float x = random(width);
      float y = random(height);
      float s = random(20, 200);
      int c = getJazzColor(levelNumber);

      pg.noStroke();
      pg.fill(c);
      pg.pushMatrix();
      pg.translate(x, y);
      pg.rotate(random(TWO_PI));
      pg.ellipse(0, 0, s * 2, s / 2);
      pg.popMatrix();
    }

    // Draw random lines for slashes
    for (int i = 0; i < 120; i++) {
      float x1 = random(width);
      float y1 = random(height);
      float x2 = x1 + random(-200, 200);
      float y2 = y1 + random(-200, 200);

      int c = getJazzColor(levelNumber);
      pg.stroke(c);
      pg.strokeWeight(random(2, 12));
      pg.line(x1, y1, x2, y2);
    }

    // Apply blur to create a smooth effect
    pg.filter(BLUR, 2);
    pg.filter(BLUR, 2);

    pg.endDraw();

    // Return the generated background
    pi = pg.get();
    return pi;
  }

  // get a random jazzy color based on the level number
  public int getJazzColor(int level) {
    // Use different sets of jazzy colors based on the level modulo
    switch(level % 10) {
    case 0:
      return color(random(200, 255), random(50), random(50)); // Bright reds
    case 1:
      return color(random(50), random(200, 255), random(50)); // Bright greens
    case 2:
      return color(random(50), random(50), random(200, 255)); // Bright blues
    case 3:
      return color(random(200, 255), random(200, 255), random(50)); // Bright yellows
    case 4:
      return color(random(50), random(200, 255), random(200, 255)); // Bright cyans
    case 5:
      return color(random(200, 255), random(50), random(200, 255)); // Bright magentas
    case 6:
      return color(random(200, 255), random(200, 255), random(200, 255)); // Bright whites
    case 7:
      return color(random(140, 160), random(50, 100), random(20)); // Earthy browns
    case 8:
      return color(random(40, 60), random(195, 205), random(40, 60)); // Earthy greens
    case 9:
      return color(random(64, 192), random(64, 192), random(64, 192)); // Soft pastels
    default:
      return color(random(255), random(255), random(255)); // Random color
    }
  }

  // rotate the scene if we're going that way, keep it between 0 and 360
  public void rotation() {
    if (sceneRotationLeft) {
      rotY += sceneRotationSpeed;
    }
    if (sceneRotationRight) {
      rotY -= sceneRotationSpeed;
    }
    if (rotY > 360) {
      rotY -= 360;
    }
    if (rotY < 0) {
      rotY += 360;
    }
    rotateY(rotY);
  }

  class menuItem {
    int x, y, index, textSize;
    String text;
    boolean wasMouseOver;
    boolean enabled = true;
    boolean pulsating = false;

    menuItem(int x, int y, int idx, String txt, int textSize) {
      this.x = x;
      this.y = y;
      index = idx;
      text = txt;
      this.textSize = textSize;
    }

    public void display(PGraphics drawDest, boolean highlighted) {
      drawDest.pushMatrix();
      drawDest.textSize(textSize);
      drawDest.textAlign(PApplet.CENTER);
      if (enabled) {
        if (highlighted) {
          drawDest.fill(223 + randomBetween(-32, 32), 223 +randomBetween(-32, 32), 223 + randomBetween(-32, 32));
          drawDest.text(text, x + randomBetween(-5, 5), y + randomBetween(-5, 5));
        } else {
          drawDest.fill(223, 159);
          drawDest.text(text, x, y);
        }
      } else {
        drawDest.fill(127, 159);
        drawDest.text(text, x, y);
      }
      drawDest.popMatrix();
    }

    public boolean mouseOver(int mousex, int mousey) {
      mousex = mousex - width / 2;
      mousey = mousey - height / 2;
      int flexWidth = (int) (text.length() * 33.33f); // approximate half width of the text
      if ((mousex > x-flexWidth) && (mousex < x+flexWidth) && (mousey > y-textSize) && (mousey < y)) {
        if (!wasMouseOver) {
          playSound(sndMenuMouseOver);
        }
        wasMouseOver = true;
        return wasMouseOver;
      }
      wasMouseOver = false;
      return wasMouseOver;
    }
  }

  static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "--full-screen", "--bgcolor=#000000", "--stop-color=#cccccc", "n0rad" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }

  // define a uapBullet

  class uapBullet {
    PVector loc;
    double xSpeed, ySpeed, zSpeed;
    n0radListener listener;
    Boolean done = false;
    int life;

    uapBullet(PVector startLoc, double xSpd, double ySpd, double zSpd, int life, n0radListener lstnr) {
      loc = startLoc.copy();
      this.life = life;
      xSpeed = xSpd;
      ySpeed = ySpd;
      zSpeed = zSpd;
      listener = lstnr;
    }

    public void update() {
      // bullet reached the player's area
      if (loc.x > -250 && loc.x < 250 && loc.y > -100 && loc.y < 100 && loc.z > 50 && loc.z < 750) {
        done = true;
        listener.onBulletHitUserEvent();
      }
      loc.x += xSpeed;
      loc.y += ySpeed;
      loc.z += zSpeed;
      life--;
      if (life <= 0) {
        done = true;
      }
    }

    public void display() {
      pushMatrix();
      translate(loc.x, loc.y, loc.z);
      shape(uapBullet, 0, 0);
      popMatrix();
    }
  }

  class n0radTask implements n0radListener {
    @Override
    public void onBulletHitUserEvent() {
      playOwSound();
      triggerFlashRed();
      triggerShake();
      decreasePlayerHealth(lvl.uapBulletDamage);
      if (health == 0) {
        startQuadcopterExplosion();
        endLevel(false, "Player dead.");
      }
    }
  }

  interface n0radListener {
    public void onBulletHitUserEvent();
  };
}
