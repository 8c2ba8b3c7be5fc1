import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PVector;
import processing.sound.SoundFile;

public class n0rad extends PApplet {
  enum GameScreen {
    TITLE, LOADING, GAME, LEVELSTATS, SETTINGS, HOWTOPLAY, POWERUPS, ATTRIBUTIONS,
    VICTORY
  }

  interface DialogCallback {
    void onYes();

    void onNo();

    void onOutsideTap();
  }

  GameScreen currentScreen = GameScreen.TITLE;

  String dialogText = "";

  int sineValue = 0;

  PeasyCam cam;

  float[] sineTable;
  PFont titleFont;
  PImage background = new PImage();
  Boolean musicOn;
  Boolean soundOn;
  float soundVolume;
  SoundFile sndMoo;
  SoundFile sndBugawwwk;
  SoundFile sndBaaah;
  SoundFile sndOink;
  SoundFile sndWhale;
  SoundFile sndCroak;
  SoundFile sndFire;
  SoundFile sndUapDamaged;
  SoundFile sndExplode;
  SoundFile sndExplode2;
  SoundFile sndOw;
  SoundFile sndPew;
  SoundFile sndUapDescent;
  SoundFile sndMenuAmbience;
  SoundFile sndMenuMouseOver;
  SoundFile sndFreezeUAPs;
  SoundFile sndUnfreezeUAPs;

  int lastMooTime = 0;
  int mooCooldown = 1250; // msec
  int lastBugawwwkTime = 0;
  int bugawwwkCooldown = 1250; // msec
  int lastBaaahTime = 0;
  int baaahCooldown = 1250; // msec
  int lastOinkTime = 0;
  int oinkCooldown = 1250; // msec
  int lastWhaleTime = 0;
  int whaleCooldown = 1250; // msec
  int lastCroakTime = 0;
  int croakCooldown = 1250; // msec
  int lastOwTime = 0;
  int owCooldown = 500; // msec
  int lastPewTime = 0;
  int pewCooldown = 500; // msec
  int lastUapDamagedTime = 0;
  int uapDamagedCooldown = 1250; // msec
  int lastExplodeTime = 0;
  int explodeCooldown = 1250; // msec
  int lastExplode2Time = 0;
  int explode2Cooldown = 1250; // msec

  int messageOffset;
  int textXoffset;
  int sinePhase;
  String scrollText = "";
  String scrollTextColorMap;

  PGraphics titleScreen;
  PGraphics n0radText;

  menuItem[] titleScreenMenuItems;
  Star[] stars;

  float pitch;

  public void drawBox(int left, int right, int back, int front, int top, int bottom, Boolean texture,
      PImage textureImg, Boolean drawLeftRight, Boolean drawBackFront, Boolean drawTopBottom) {
    pushMatrix();
    translate(left, 0, back);
    sphere(10);
    popMatrix();
    pushMatrix();
    translate(left, 0, front);
    sphere(10);
    popMatrix();
    pushMatrix();
    translate(right, 0, back);
    sphere(10);
    popMatrix();
    pushMatrix();
    translate(right, 0, front);
    sphere(10);
    popMatrix();
    tint(127, 127, 127, 64);
    pushMatrix();
    beginShape(QUAD);
    if (texture)
      texture(textureImg);
    // quads
    fill(128, 128, 128, 128);
    if (drawBackFront) {
      vertex(left, top, front, 0, 0);
      vertex(right, top, front, 1, 0);
      vertex(right, bottom, front, 1, 1);
      vertex(left, bottom, front, 0, 1);

      vertex(left, top, back, 0, 0);
      vertex(right, top, back, 1, 0);
      vertex(right, bottom, back, 1, 1);
      vertex(left, bottom, back, 0, 1);
    }

    if (drawLeftRight) {
      vertex(left, top, back, 0, 0);
      vertex(left, top, front, 1, 0);
      vertex(left, bottom, front, 1, 1);
      vertex(left, bottom, back, 0, 1);

      vertex(right, top, back, 0, 0);
      vertex(right, top, front, 1, 0);
      vertex(right, bottom, front, 1, 1);
      vertex(right, bottom, back, 0, 1);
    }

    if (drawTopBottom) {
      vertex(left, top, back, 0, 0);
      vertex(right, top, back, 1, 0);
      vertex(right, top, front, 1, 1);
      vertex(left, top, front, 0, 1);

      vertex(left, bottom, back, 0, 0);
      vertex(right, bottom, back, 1, 0);
      vertex(right, bottom, front, 1, 1);
      vertex(left, bottom, front, 0, 1);
    }
    endShape();
    popMatrix();
  }

  public void drawCylinder(float topRadius, float bottomRadius, float tall, int sides) {
    float angle = 0;
    float angleIncrement = TWO_PI / sides;
    beginShape(QUAD_STRIP);
    for (int i = 0; i < sides + 1; ++i) {
      vertex(topRadius * cos(angle), 0, topRadius * sin(angle));
      vertex(bottomRadius * cos(angle), tall, bottomRadius * sin(angle));
      angle += angleIncrement;
    }
    endShape();
  }

  public void drawCylinder(float r, float h) {
    int sides = 24; // smoothness
    float angle = TWO_PI / sides;

    // Strip form the cylinder body
    beginShape(QUAD_STRIP);
    for (int i = 0; i <= sides; i++) {
      float x = cos(angle * i) * r;
      float z = sin(angle * i) * r;

      // Two vertices at the top and bottom of the side
      vertex(x, -h / 2, z);
      vertex(x, h / 2, z);
    }
    endShape();
  }

  public void drawCone(float r, float h) {
    int sides = 24; // smoothness
    float angle = TWO_PI / sides;

    // Create the cone shape using TRIANGLE_FAN
    beginShape(TRIANGLE_FAN);

    // Tip of the cone (apex)
    vertex(0, 0, 0); // Apex of the cone (origin)

    // Base of the cone (circle)
    for (int i = 0; i <= sides; i++) {
      float x = cos(angle * i) * r;
      float z = sin(angle * i) * r;
      vertex(x, h, z); // Bottom circle of the cone
    }
    endShape();
  }

  public void drawFlatEllipse(float cx, float cy, float rx, float ry, int segments) {
    beginShape();
    fill(255, 255, 255, 128);
    stroke(191);
    for (int i = 0; i <= segments; i++) {
      float angle = TWO_PI * i / segments;
      float x = cx + cos(angle) * rx;
      float y = cy + sin(angle) * ry;
      vertex(x, y, 0);
    }
    endShape(CLOSE);
  }

  public void drawIcosahedron(float size) {
    float t = (1.0f + sqrt(5.0f)) / 2.0f;

    PVector[] verts = {
        new PVector(-1, t, 0), new PVector(1, t, 0), new PVector(-1, -t, 0),
        new PVector(1, -t, 0), new PVector(0, -1, t), new PVector(0, 1, t),
        new PVector(0, -1, -t), new PVector(0, 1, -t), new PVector(t, 0, -1),
        new PVector(t, 0, 1), new PVector(-t, 0, -1), new PVector(-t, 0, 1)
    };

    int[][] faces = {
        { 0, 11, 5 }, { 0, 5, 1 }, { 0, 1, 7 }, { 0, 7, 10 }, { 0, 10, 11 },
        { 1, 5, 9 }, { 5, 11, 4 }, { 11, 10, 2 }, { 10, 7, 6 }, { 7, 1, 8 },
        { 3, 9, 4 }, { 3, 4, 2 }, { 3, 2, 6 }, { 3, 6, 8 }, { 3, 8, 9 },
        { 4, 9, 5 }, { 2, 4, 11 }, { 6, 2, 10 }, { 8, 6, 7 }, { 9, 8, 1 }
    };

    // Vertices are projected onto a sphere of the given size
    beginShape(TRIANGLES);
    for (int[] face : faces) {
      for (int vertexIndex : face) {
        PVector v = verts[vertexIndex].copy().normalize().mult(size);
        vertex(v.x, v.y, v.z);
      }
    }
    endShape();
  }

  public void drawParallelogram(float y1, float y2, float w, float h) {
    // y2-y1 is the vertical skew offset, h is the height, w is the width

    // Calculate the skew offset based on Y2 - Y1
    float dy = y2 - y1;

    // Draw the parallelogram
    beginShape();
    vertex(0, -h / 2); // Top-left vertex
    vertex(w, -h / 2 + dy); // Top-right vertex, skewed
    vertex(w, h / 2 + dy); // Bottom-right vertex, skewed
    vertex(0, h / 2); // Bottom-left vertex
    endShape(CLOSE);
  }

  public void drawLilyPad(float radius, float sliceAngle) {
    pushMatrix();
    beginShape(TRIANGLE_FAN);
    fill(0x22, 0x8b, 0x22);
    vertex(0, 0, 0);
    int numPoints = 24;
    float angleStep = TWO_PI / numPoints;
    for (int i = 0; i <= numPoints; i++) {
      float angle = i * angleStep;
      // Leave out the slice between 0 and sliceAngle
      if (angle >= 0 && angle <= sliceAngle)
        continue;
      float px = cos(angle) * radius;
      float pz = sin(angle) * radius;
      vertex(px, 0, pz);
    }
    endShape();
    popMatrix();
  }

  public void loadSounds() {

    sndFire = new SoundFile(this, "fire.wav");
    sndUapDamaged = new SoundFile(this, "uapdamaged.wav");
    sndExplode = new SoundFile(this, "explode.wav");
    sndExplode2 = new SoundFile(this, "explode2.wav");
    sndOw = new SoundFile(this, "ow.wav");
    sndPew = new SoundFile(this, "pew.wav");
    sndUapDescent = new SoundFile(this, "uapdescent.wav");
    if (musicOn) {
      sndMenuAmbience = new SoundFile(this, "MenuAmbience.wav");
    }
    sndMenuMouseOver = new SoundFile(this, "MenuMouseOver.wav");
    sndFreezeUAPs = new SoundFile(this, "freezeuaps.wav");
    sndUnfreezeUAPs = new SoundFile(this, "unfreezeuaps.wav");

  }

  public void playSound(SoundFile snd) {
    if (!soundOn)
      return;
    if (snd != null) {
      snd.amp(soundVolume);
      snd.play();
    }

  }

  public void playMooSound() {
    if (!soundOn)
      return;

    int now = millis();

    // Check if enough time has passed since the last playback
    if (now >= lastMooTime + mooCooldown) {
      // Randomize pitch and volume
      float pitch = random(0.5f, 1.5f); // Adjust pitch between 0.5 and 1.5
      float volume = soundVolume * random(0.25f, 0.45f); // Adjust volume between soundvolume*0.25 and
                                                         // soundvolume*0.45

      sndMoo.amp(volume); // Set the randomized volume
      sndMoo.rate(pitch); // Set the randomized pitch
      sndMoo.play(); // Play the sound

      // Update the last played time
      lastMooTime = now;
    }
  }

  public void playBugawwwkSound() {
    if (!soundOn)
      return;

    int now = millis();

    // Check if enough time has passed since the last playback
    if (now >= lastBugawwwkTime + bugawwwkCooldown) {
      // Randomize pitch and volume
      float pitch = random(0.5f, 1.5f); // Adjust pitch between 0.5 and 1.5
      float volume = soundVolume * random(0.25f, 0.45f); // Adjust volume between soundvolume*0.25 and
                                                         // soundvolume*0.45

      sndBugawwwk.amp(volume); // Set the randomized volume
      sndBugawwwk.rate(pitch); // Set the randomized pitch
      sndBugawwwk.play(); // Play the sound

      // Update the last played time
      lastBugawwwkTime = now;
    }
  }

  public void playBaaahSound() {
    if (!soundOn)
      return;

    int now = millis();

    // Check if enough time has passed since the last playback
    if (now >= lastBaaahTime + baaahCooldown) {
      // Randomize pitch and volume
      float pitch = random(0.5f, 1.5f); // Adjust pitch between 0.5 and 1.5
      float volume = soundVolume * random(0.25f, 0.45f); // Adjust volume between soundvolume*0.25 and
                                                         // soundvolume*0.45

      sndBaaah.amp(volume); // Set the randomized volume
      sndBaaah.rate(pitch); // Set the randomized pitch
      sndBaaah.play(); // Play the sound

      // Update the last played time
      lastBaaahTime = now;
    }
  }

  public void playOinkSound() {
    if (!soundOn)
      return;

    int now = millis();

    // Check if enough time has passed since the last playback
    if (now >= lastOinkTime + oinkCooldown) {
      // Randomize pitch and volume
      float pitch = random(0.5f, 1.5f); // Adjust pitch between 0.5 and 1.5
      float volume = soundVolume * random(0.25f, 0.45f); // Adjust volume between soundvolume*0.25 and
                                                         // soundvolume*0.45

      sndOink.amp(volume); // Set the randomized volume
      sndOink.rate(pitch); // Set the randomized pitch
      sndOink.play(); // Play the sound

      // Update the last played time
      lastOinkTime = now;
    }
  }

  public void playWhaleSound() {
    if (!soundOn)
      return;

    int now = millis();

    // Check if enough time has passed since the last playback
    if (now >= lastWhaleTime + whaleCooldown) {
      // Randomize pitch and volume
      float pitch = random(0.5f, 1.5f); // Adjust pitch between 0.5 and 1.5
      float volume = soundVolume * random(0.25f, 0.45f); // Adjust volume between soundvolume*0.25 and
                                                         // soundvolume*0.45

      sndWhale.amp(volume); // Set the randomized volume
      sndWhale.rate(pitch); // Set the randomized pitch
      sndWhale.play(); // Play the sound

      // Update the last played time
      lastWhaleTime = now;
    }
  }

  public void playCroakSound() {
    if (!soundOn)
      return;

    int now = millis();

    // Check if enough time has passed since the last playback
    if (now >= lastCroakTime + croakCooldown) {
      // Randomize pitch and volume
      float pitch = random(0.5f, 1.5f); // Adjust pitch between 0.5 and 1.5
      float volume = soundVolume * random(0.25f, 0.45f); // Adjust volume between soundvolume*0.25 and
                                                         // soundvolume*0.45

      sndCroak.amp(volume); // Set the randomized volume
      sndCroak.rate(pitch); // Set the randomized pitch
      sndCroak.play(); // Play the sound

      // Update the last played time
      lastCroakTime = now;
    }
  }

  public void playOwSound() {
    if (!soundOn)
      return;

    int now = millis();

    // Check if enough time has passed since the last playback
    if (now >= lastOwTime + owCooldown) {
      // Randomize pitch and volume
      float pitch = random(0.9f, 1.1f); // Adjust pitch between 0.9 and 1.1
      float volume = soundVolume * random(0.7f, 1.0f); // Adjust volume between soundvolume*0.7 and
                                                       // soundvolume*1.0
      sndOw.amp(volume); // Set the randomized volume
      sndOw.rate(pitch); // Set the randomized pitch
      sndOw.play(); // Play the sound

      // Update the last played time
      lastOwTime = now;
    }
  }

  public void playPewSound() {
    if (!soundOn)
      return;

    int now = millis();

    // Check if enough time has passed since the last playback
    if (now >= lastPewTime + pewCooldown) {
      // Randomize pitch and volume
      float pitch = random(0.9f, 1.1f); // Adjust pitch between 0.9 and 1.1
      float volume = soundVolume * random(0.7f, 1.0f); // Adjust volume between soundvolume*0.7 and
                                                       // soundvolume*1.0

      sndPew.amp(volume); // Set the randomized volume
      sndPew.rate(pitch); // Set the randomized pitch
      sndPew.play(); // Play the sound

      // Update the last played time
      lastPewTime = now;
    }
  }

  public void playUapDamagedSound() {
    if (!soundOn)
      return;

    int now = millis();

    // Check if enough time has passed since the last playback
    if (now >= lastUapDamagedTime + uapDamagedCooldown) {
      // Randomize pitch and volume
      float pitch = random(0.9f, 1.1f); // Adjust pitch between 0.9 and 1.1
      float volume = soundVolume * random(0.7f, 1.0f); // Adjust volume between soundvolume*0.7 and
                                                       // soundvolume*1.0

      sndUapDamaged.amp(volume); // Set the randomized volume
      sndUapDamaged.rate(pitch); // Set the randomized pitch
      sndUapDamaged.play(); // Play the sound

      // Update the last played time
      lastUapDamagedTime = now;
    }
  }

  public void playExplodeSound() {
    if (!soundOn)
      return;

    int now = millis();

    // Check if enough time has passed since the last playback
    if (now >= lastExplodeTime + explodeCooldown) {
      // Randomize pitch and volume
      float pitch = random(0.9f, 1.1f); // Adjust pitch between 0.9 and 1.1
      float volume = soundVolume * random(0.7f, 1.0f); // Adjust volume between soundvolume*0.7 and
                                                       // soundvolume*1.0

      sndExplode.amp(volume); // Set the randomized volume
      sndExplode.rate(pitch); // Set the randomized pitch
      sndExplode.play(); // Play the sound

      // Update the last played time
      lastExplodeTime = now;
    }
  }

  public void playExplode2Sound() {
    if (!soundOn)
      return;

    int now = millis();

    // Check if enough time has passed since the last playback
    if (now >= lastExplode2Time + explode2Cooldown) {
      // Randomize pitch and volume
      float pitch = random(0.9f, 1.1f); // Adjust pitch between 0.9 and 1.1
      float volume = soundVolume * random(0.7f, 1.0f); // Adjust volume between soundvolume*0.7 and
                                                       // soundvolume*1.0

      sndExplode2.amp(volume); // Set the randomized volume
      sndExplode2.rate(pitch); // Set the randomized pitch
      sndExplode2.play(); // Play the sound

      // Update the last played time
      lastExplode2Time = now;
    }
  }

  public void textScroller(String message, String colorMap) {

    scrollText = "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + message + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~";
    scrollTextColorMap = "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + colorMap + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~";

    messageOffset = 0;

  }

  public void textScroller() {
    if (scrollText == "") {
      return;
    }
    textFont(titleFont);
    textSize(112);

    String messageSegment = scrollText.substring(messageOffset, messageOffset + 32);
    char[] scrollTextColorMapCharArray = scrollTextColorMap.toCharArray();
    char[] messageSegmentCharArray = messageSegment.toCharArray();
    int x = -width / 2;
    for (int i = 0; i < 32; i++) {
      float sineValue = sineTable[(sinePhase + (x + 10000)) % 360] * 4;
      char currentChar = messageSegmentCharArray[i];
      if (currentChar != '~') {
        drawCharacter(currentChar, scrollTextColorMapCharArray[messageOffset + i], x - textXoffset, sineValue);
      }
      x += 96;
    }
    sinePhase += 0.15f;
    textXoffset += 20;
    if (textXoffset > 96) {
      textXoffset = 0;
      messageOffset++;
      if (messageOffset > scrollText.length() - 32) {
        scrollText = ""; // done -- reset scroller for next time
      }
    }
  }

  public void drawCharacter(char c, char colorCode, float x, float y) {
    pushMatrix();
    translate(x, y, -0.1f);
    fill(255, 255, 255);
    text(c, -10, -10);
    translate(0, 0, 0.0f);
    switch (colorCode) {
      case '@':
        fill(0, 128, 224);
        break; // blue
      case '#':
        fill(0f, 224f, 0);
        break; // green
      case '$':
        fill(224, 0, 0);
        break; // red
      case '%':
        fill(224, 128, 0);
        break; // orange
      case '&':
        fill(224, 224, 0);
        break; // yellow
      default:
        fill(64, 64, 64);
        break; // dark gray
    }
    text(c, 0, 0);
    popMatrix();
  }

  public void congratulationsAndThankYou() {
    String scrollTx = "You won the game! The animals thank you! Majestic Gazelle thanks you!  THE END... for now...";
    String colorMap = "You @#$ %&@ #$%&! The animals thank you! @#$%&@#$ &@#$%&@ thanks you!  THE END... for now...";
    textScroller(scrollTx, colorMap);
  }

  public void showSettings() {
    currentScreen = GameScreen.SETTINGS;
  }

  public void showHowToPlay() {
    currentScreen = GameScreen.HOWTOPLAY;
  }

  public void showAttributions() {
    currentScreen = GameScreen.ATTRIBUTIONS;
  }

  public void showPowerups() {
    currentScreen = GameScreen.POWERUPS;
  }

  public void showCongratulationsAndThanksScreen() {
    currentScreen = GameScreen.VICTORY;
  }

  public void backToTitleScreen() {
    dialogText = "";
    currentScreen = GameScreen.TITLE;
  }

  public void titleScreen() {
    cam.beginHUD();
    background(0);

    titleScreen.beginDraw();
    titleScreen.background(0);
    titleScreen.image(n0radText, 0, 0, width, height / 2);
    drawMenuItems(titleScreen);
    drawStars(titleScreen);
    titleScreen.endDraw();

    translate(width / 2, height / 2);
    image(titleScreen, 0, 0);
    if (dialogText != "") {
      drawDialog(dialogText);
    }
    cam.endHUD();
  }

  public void drawStars(PGraphics pg) {
    for (Star star : stars) {
      star.update();
      star.display(pg);
    }
  }

  public void drawMenuItems(PGraphics pg) {
    pg.translate(width / 2, height / 2);
    pg.textFont(titleFont);
    for (menuItem mi : titleScreenMenuItems) {
      if (mi == null)
        continue;
      // No hover highlight while a dialog is open
      if (mi.mouseOver(mouseX, mouseY) && dialogText == "") {
        mi.display(pg, true);
      } else {
        mi.display(pg, false);
      }
    }
  }

  public void titleScreenMenuHandler() {
    int selectedIndex = -1;
    for (menuItem mi : titleScreenMenuItems) {
      if (mi.mouseOver(mouseX, mouseY))
        selectedIndex = mi.index;
    }
    switch (selectedIndex) {
      case 0:
        if (musicOn && sndMenuAmbience != null) {
          sndMenuAmbience.stop();
        }
        startGame();
        break;
      case 1:
        if (musicOn && sndMenuAmbience != null) {
          sndMenuAmbience.stop();
        }
        startWaveAttack();
        break;
      case 2:
        showSettings();
        break;
      case 3:
        showHowToPlay();
        break;
      case 4:
        showAttributions();
        break;
      case 5:
        dialogText = "Are you sure you want to quit?";
        DialogCallback dlgCb = new DialogCallback() {
          public void onYes() {
            shutdownGame();
          }

          public void onNo() {
            dialogText = "";
          }

          public void onOutsideTap() {
            dialogText = "";
          }
        };
        showDialogBox(dlgCb);
        break;
      case 99:
        backToTitleScreen();
        break;
    }
  }

}
