import java.io.File;

import processing.core.PApplet;
import processing.core.PFont;

public class n0rad extends PApplet {
    GameScreen currentScreen = GameScreen.TITLE;

    enum GameScreen {
        TITLE,
        LOADING,
        GAME,
        LEVELSTATS,
        SETTINGS,
        HOWTOPLAY,
        POWERUPS,
        ATTRIBUTIONS,
        VICTORY
    }

    int level = 0;
    int mapTop;
    final Boolean devMode = false;
    final Boolean showUapCounts = false;

    Boolean levelPassed = false;
    Boolean levelFailed = false;
    Boolean firstLoop = true;
    Boolean bossFightInProgress = false;
    Boolean paused = false;
    Boolean waveAttack = false;

    int locX, locZ;
    int health = 100;
    int altWeaponTemperature = 0;
    String levelFailedReason;

    long levelStatsDisplayTime;

    Level[] levels;
    Level lvl; // current level

    UAP[] UAPs;
    Boss boss;

    PFont gameFont;
    int hudLeft;  // x position of HUD
    int hudTop;  // y position of HUD
    float meterWidth = 1050;
    float cornerRadius = 15;

    Boolean upPressed = false;
    Boolean downPressed = false;
    Boolean leftPressed = false;
    Boolean rightPressed = false;
    Boolean firePressed = false;
    float vx, vz, vxTarget, vzTarget;
    boolean vxStabilizing, vzStabilizing;

    int gameFontSize;

    Boolean invertMovementX;
    Boolean invertMovementZ;

    enum GameDifficulty {
        EASY,
        REGULAR
    }

    GameDifficulty gameDifficulty;

    public void drawHealthMeter() {
        int healthTopAdjusted = mapTop + (bossFightInProgress ? 80 : 10);
        int meterHeight = gameFontSize + 9 * (gameFontSize / 24);

        int colors = 100; // number of colors in the meter
        float step = meterWidth / colors; // width of each segment
        rect(hudLeft, healthTopAdjusted, meterWidth, meterHeight, cornerRadius);

        for (int i = 0; i < health; i++) {
            float colorHue = map(i, 0, 100, 0, 255);
            fill(255 - colorHue, 64, 0);
            noStroke();
            rect(hudLeft + i * step, healthTopAdjusted, step, meterHeight, cornerRadius);
        }
        fill(255, 64);
        rect(hudLeft, healthTopAdjusted, meterWidth, meterHeight, cornerRadius);
    }

    public void drawBossHealth() {
        int colors = 100; // number of colors in the meter
        float step = meterWidth / colors; // width of each segment
        int meterHeight = gameFontSize + 28;
        // draw the background meter
        rect(hudLeft, mapTop, lvl.bossHealth * 10, meterHeight, cornerRadius);
        // draw the color segments up to the current boss health value
        for (int i = 0; i < boss.bossHealth; i++) {
            float colorHue = map(i, 0, lvl.bossHealth, 0, 255);
            fill(255 - colorHue, 64, 0);
            noStroke();
            rect(hudLeft + i * step, mapTop, step, meterHeight, cornerRadius);
        }
        // draw a translucent white overlay over the meter
        fill(255, 64);
        rect(hudLeft, mapTop, lvl.bossHealth * 10, meterHeight, cornerRadius);
    }

    public void drawAltWeaponTempMeter() {
        int altWeaponTempTop = mapTop + 162;
        int colors = 100; // number of colors in the meter
        float step = meterWidth / colors; // width of each segment
        int meterHeight = gameFontSize + 28;
        // draw the background meter
        fill(0, 31, 95); // dark blue
        rect(hudLeft, altWeaponTempTop, meterWidth, meterHeight, cornerRadius);
        // draw the color segments up to the current altWeaponTemperature value
        for (int i = 0; i < altWeaponTemperature; i++) {
            float colorHue = map(i, 0, 100, 0, 255);
            fill(colorHue, colorHue / 2, 0);
            noStroke();
            rect(hudLeft + i * step, altWeaponTempTop, step, meterHeight, cornerRadius);
        }
        // draw a translucent white overlay up to the current temperature
        fill(255, 64);
        rect(hudLeft, altWeaponTempTop, altWeaponTemperature * 10, meterHeight, cornerRadius);
    }

    public void hudText() {
        int hudTextTopAdjusted = hudTop + (bossFightInProgress ? 70 : 0) - (int) ((72 - gameFontSize) * 1.05f);
        int hudTextVerticalSpacing = gameFontSize + 4;
        textFont(gameFont);
        textAlign(LEFT);
        pushMatrix();
        translate(hudLeft, hudTextTopAdjusted, 0);
        textSize(gameFontSize);
        fill(255, 255, 255);
        if (bossFightInProgress) {
            text("BOSS HEALTH:", 25, -130);
            text(boss.bossHealth, 845, -130);
        }
        text("HEALTH:", 25, -50);
        text(health, 845, -50);
        if (bossFightInProgress) {
            text("ALT WEAPON TEMP", 25, 32);
            text(altWeaponTemperature, 845, 32);
        } else {
            int yOffset = (abs(24 - gameFontSize));
            text(waveAttack ? "Wave " + level : "Level: " + level, 0, yOffset);
            text("UAPs left: " + uapCount(), 0, yOffset + hudTextVerticalSpacing);
            text("Animals left: " + animalCount(), 0, yOffset + hudTextVerticalSpacing * 2);
        }
        if (levelPassed) {
            fill(0, 255, 0);
        } else if (levelFailed) {
            fill(255, 0, 0);
        }
        text(paused ? "Paused." : levelFailed ? "Level failed. " + levelFailedReason + " Hit enter to retry." : "", 0, hudTextVerticalSpacing * 4);
        fill(255, 255, 255);
        if (devMode) {
            text("Resolution: " + displayWidth + "x" + displayHeight, 0, hudTextVerticalSpacing * 6);
            text("Mouse coords: " + mouseX + "," + mouseY, 0, hudTextVerticalSpacing * 7);
            text("Array coords: " + locX + "," + locZ, 0, hudTextVerticalSpacing * 8);
            if (showUapCounts) {
                fill(80, 80, 80);
                textSize(hudTextVerticalSpacing - 3);
                for (int i = 0; i < UAPs.length && i < 10; i++) {
                    text("UAP " + i + ": " + UAPs[i].animals + " animals", 0, hudTextVerticalSpacing * 8 + hudTextVerticalSpacing * i * 0.75f);
                }
                if (UAPs.length > 10) {
                    for (int i = 10; i < UAPs.length && i < 20; i++) {
                        text("UAP " + i + ": " + UAPs[i].animals + " animals", hudTextVerticalSpacing * 8.3f, hudTextVerticalSpacing * 8 + hudTextVerticalSpacing * (i - 10) * 0.75f);
                    }
                }
                if (UAPs.length > 20) {
                    for (int i = 20; i < UAPs.length && i < 30; i++) {
                        text("UAP " + i + ": " + UAPs[i].animals + " animals", hudTextVerticalSpacing * 8.3f * 2, hudTextVerticalSpacing * 8 + hudTextVerticalSpacing * (i - 20) * 0.75f);
                    }
                }
            }
        }
        popMatrix();
        fill(255, 255, 255);
    }

    public void keyHandler() {
        if (!paused && !levelFailed) {
            if (upPressed && locationInBounds(this.locZ - 1, this.locX)) {
                moveForward();
            }
            if (downPressed && locationInBounds(this.locZ + 1, this.locX)) {
                moveBackward();
            }
            if (leftPressed && locationInBounds(this.locZ, this.locX - 1)) {
                moveLeft();
            }
            if (rightPressed && locationInBounds(this.locZ, this.locX + 1)) {
                moveRight();
            }
            if (firePressed) {
                fire();
            }
        }
    }

    public void keyPressed() {
        if (currentScreen == GameScreen.TITLE) {
            return;
        } else {
            if (keyCode == ENTER) {
                if (currentScreen == GameScreen.GAME && levelFailed) {
                    loadLevelWithLoadingScreen();
                } else if (currentScreen == GameScreen.LEVELSTATS && (System.currentTimeMillis() / 1000) > levelStatsDisplayTime + 3) {
                    if (level == levels.length - 1) {
                        firstLoop = true;
                        showCongratulationsAndThanksScreen();
                    } else {
                        loadNextLevel();
                    }
                }
            }
        }
        if (key == 'w' || key == 'W' || keyCode == UP) {
            if (invertMovementZ) {
                downPressed = true;
            } else {
                upPressed = true;
            }
        }
        if (key == 's' || key == 'S' || keyCode == DOWN) {
            if (invertMovementZ) {
                upPressed = true;
            } else {
                downPressed = true;
            }
        }
        if (key == 'a' || key == 'A' || keyCode == LEFT) {
            if (invertMovementX) {
                rightPressed = true;
            } else {
                leftPressed = true;
            }
        }
        if (key == 'd' || key == 'D' || keyCode == RIGHT) {
            if (invertMovementX) {
                leftPressed = true;
            } else {
                rightPressed = true;
            }
        }
        if (key == 'm' || key == 'M') {
            paused = true;
            backToTitleScreen();
            cursor();
        }
        if (key == ' ' || keyCode == CONTROL) firePressed = true;
        if (key == 'p' || key == 'P') paused = !paused;
        if (key == 'q' && currentScreen == GameScreen.LOADING) {
            changeLoadingAnimal();
        } else if (keyCode == TAB) {
            // Save a screenshot
            String folder = sketchPath("screenshots");
            File dir = new File(folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String timestamp = year() + "-" + nf(month(), 2) + "-" + nf(day(), 2) + "_" + nf(hour(), 2) + nf(minute(), 2) + nf(second(), 2);
            String filename = folder + "/screenshot-" + timestamp + ".png";
            saveFrame(filename);
        }
    }

    public void keyReleased() {
        if (key == 'w' || key == 'W' || keyCode == UP) {
            if (invertMovementZ) {
                downPressed = false;
            } else {
                upPressed = false;
            }
        }
        if (key == 's' || key == 'S' || keyCode == DOWN) {
            if (invertMovementZ) {
                upPressed = false;
            } else {
                downPressed = false;
            }
        }
        if (key == 'a' || key == 'A' || keyCode == LEFT) {
            if (invertMovementX) {
                rightPressed = false;
            } else {
                leftPressed = false;
            }
        }
        if (key == 'd' || key == 'D' || keyCode == RIGHT) {
            if (invertMovementX) {
                leftPressed = false;
            } else {
                rightPressed = false;
            }
        }
        if (key == ' ' || keyCode == CONTROL) firePressed = false;
        // Stabilize vz
        if (!upPressed && !downPressed && vz != 0) {
            vzStabilizing = true;
            vzTarget = 0;
        }
        // Stabilize vx
        if (!leftPressed && !rightPressed && vx != 0) {
            vxStabilizing = true;
            vxTarget = 0;
        }
    }

    public void createLevel0() {
        levels[0] = new Level();
        levels[0].fallingBlocks = false;
        levels[0].blockFallChance = 100;
        levels[0].noiseOctaves = 4;
        levels[0].noiseFalloff = 0.5f;
        levels[0].cows = 15;
        levels[0].chickens = 15;
        levels[0].sheep = 15;
        levels[0].pigs = 0;
        levels[0].whales = 0;
        levels[0].frogs = 0;
        levels[0].healths = gameDifficulty == GameDifficulty.REGULAR ? 4 : 4;
        levels[0].freezes = gameDifficulty == GameDifficulty.REGULAR ? 0 : 1;
        levels[0].freezeTime = 15;
        levels[0].waterLevel = 150;
        levels[0].uaps = 10;
        levels[0].squids = 0;
        levels[0].emptyBlocks = 32 * 32;
        levels[0].cubeSize = 40;
        levels[0].cubeStyle = 2;
        levels[0].gridWidth = 144;
        levels[0].gridDepth = 144;
        levels[0].drawWidth = 32;
        levels[0].drawDepth = 32;
        levels[0].healthsValue = 15;
        levels[0].heavingGround = true;
        levels[0].flatGround = true;
        levels[0].stickToGround = false;
        levels[0].noiseScale = .02f;
        levels[0].terrainSubtractor = 0;
        levels[0].terrainHeightMultiplier = 100;
        levels[0].lightingRegular = true;
        levels[0].lightingAmbient = false;
        levels[0].lightingPointed = true;
        levels[0].lightingDirectional = true;
        levels[0].lightingSpot = true;
        levels[0].ambientR = 128;
        levels[0].ambientG = 128;
        levels[0].ambientB = 128;
        levels[0].pointR = 255;
        levels[0].pointG = 0;
        levels[0].pointB = 0;
        levels[0].directionalR = 0;
        levels[0].directionalG = 0;
        levels[0].directionalB = 255;
        levels[0].altWeaponTempIncreasePerShot = 9;
        levels[0].oneInWhatChanceOfMisfiringRapidBullet = 5;
        levels[0].bulletSpeed = 150.0f;
        levels[0].bulletDamage = 75;
        levels[0].bulletDamageVariation = 20;
        levels[0].minUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.04f : 0.03f;
        levels[0].maxUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.05f : 0.04f;
        levels[0].minUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 60 : 55;
        levels[0].maxUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 85 : 80;
        levels[0].minTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 0.7f : 0.55f;
        levels[0].maxTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 1.05f : 0.8f;
        levels[0].uapBulletDamage = gameDifficulty == GameDifficulty.REGULAR ? 10 : 6;
        levels[0].uapDecisionCounterMin = gameDifficulty == GameDifficulty.REGULAR ? 6 : 8;
        levels[0].uapDecisionCounterMax = gameDifficulty == GameDifficulty.REGULAR ? 10 : 12;
        levels[0].uapOneInWhatChanceOfDecidingToFire = gameDifficulty == GameDifficulty.REGULAR ? 4 : 7;
        levels[0].uapOneInWhatChanceOfMissingShot = gameDifficulty == GameDifficulty.REGULAR ? 5 : 3;
        levels[0].airplanes = 0;
        levels[0].reverseRain = false;
        levels[0].clouds = false;
        levels[0].showHealths = true;
        levels[0].showAnimals = true;
        levels[0].showAbductions = true;
        levels[0].uapAlarmBoxBack = -550;
        levels[0].uapAlarmBoxLeft = -600;
        levels[0].uapAlarmBoxRight = 600;
        levels[0].uapAlarmBoxFront = 1600;
        levels[0].uapAlarmBoxTop = -200;
        levels[0].uapAlarmBoxBottom = 200;
        levels[0].bgColor = 0xFF000000;
        levels[0].water = false;
        levels[0].waterWaveAmplitude = 1.0f;
        levels[0].waterWaveSpeed = 2;
        levels[0].drawBg = true;
        levels[0].backgroundImage = "level0.jpg";
        levels[0].songFile = "level0.mp3";
        levels[0].bossSpeed = 0.06f;
        levels[0].bossBulletSpeed = 100.0f;
        levels[0].bossBulletDamage = 8;
        levels[0].bossMissileDamage = 16;
        levels[0].bossHealthLossPerHit = 10;
        levels[0].bossHealth = 150;
        levels[0].bossDecisionCounterMin = 2;
        levels[0].bossDecisionCounterMax = 6;
        levels[0].bossOneInWhatChanceOfDecidingToFire = 4;
        levels[0].bossOneInWhatChanceOfMissingShot = 4;
        levels[0].bossOneInWhatChanceOfSpecialAttack = 4;
    }

    public void createLevel1() {
        levels[1] = new Level();
        levels[1].fallingBlocks = false;
        levels[1].blockFallChance = 100;
        levels[1].noiseOctaves = 4;
        levels[1].noiseFalloff = 0.5f;
        levels[1].cows = 12;
        levels[1].chickens = 12;
        levels[1].sheep = 12;
        levels[1].pigs = 0;
        levels[1].whales = 0;
        levels[1].frogs = 0;
        levels[1].healths = gameDifficulty == GameDifficulty.REGULAR ? 4 : 6;
        levels[1].freezes = gameDifficulty == GameDifficulty.REGULAR ? 0 : 1;
        levels[1].freezeTime = 20;
        levels[1].waterLevel = 150;
        levels[1].uaps = 16;
        levels[1].emptyBlocks = 0;
        levels[1].cubeSize = 40;
        levels[1].cubeStyle = 2;
        levels[1].gridWidth = 144;
        levels[1].gridDepth = 144;
        levels[1].drawWidth = 32;
        levels[1].drawDepth = 32;
        levels[1].healthsValue = 15;
        levels[1].heavingGround = false;
        levels[1].flatGround = false;
        levels[1].stickToGround = true;
        levels[1].noiseScale = .02f;
        levels[1].terrainSubtractor = 0;
        levels[1].terrainHeightMultiplier = 725;
        levels[1].lightingRegular = false;
        levels[1].lightingAmbient = true;
        levels[1].lightingPointed = true;
        levels[1].lightingDirectional = true;
        levels[1].lightingSpot = true;
        levels[1].ambientR = 127;
        levels[1].ambientG = 127;
        levels[1].ambientB = 127;
        levels[1].pointR = 255;
        levels[1].pointG = 0;
        levels[1].pointB = 0;
        levels[1].directionalR = 0;
        levels[1].directionalG = 0;
        levels[1].directionalB = 255;
        levels[1].altWeaponTempIncreasePerShot = 9;
        levels[1].oneInWhatChanceOfMisfiringRapidBullet = 3;
        levels[1].minUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.03f : 0.025f;
        levels[1].maxUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.05f : 0.04f;
        levels[1].bulletSpeed = 150.0f;
        levels[1].bulletDamage = 75;
        levels[1].bulletDamageVariation = 20;
        levels[1].minUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 60 : 55;
        levels[1].maxUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 85 : 80;
        levels[1].bossSpeed = 0.08f;
        levels[1].bossBulletSpeed = 110.0f;
        levels[1].bossBulletDamage = 10;
        levels[1].bossMissileDamage = 12;
        levels[1].bossHealthLossPerHit = 12;
        levels[1].bossHealth = 300;
        levels[1].bossDecisionCounterMin = 2;
        levels[1].bossDecisionCounterMax = 6;
        levels[1].bossOneInWhatChanceOfDecidingToFire = 3;
        levels[1].bossOneInWhatChanceOfMissingShot = 5;
        levels[1].bossOneInWhatChanceOfSpecialAttack = 3;
        levels[1].minTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 0.8f : 0.7f;
        levels[1].maxTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 1.3f : 1.2f;
        levels[1].uapBulletDamage = gameDifficulty == GameDifficulty.REGULAR ? 8 : 6;
        levels[1].uapDecisionCounterMin = gameDifficulty == GameDifficulty.REGULAR ? 2 : 3;
        levels[1].uapDecisionCounterMax = gameDifficulty == GameDifficulty.REGULAR ? 7 : 8;
        levels[1].uapOneInWhatChanceOfDecidingToFire = gameDifficulty == GameDifficulty.REGULAR ? 7 : 8;
        levels[1].uapOneInWhatChanceOfMissingShot = gameDifficulty == GameDifficulty.REGULAR ? 4 : 3;
        levels[1].airplanes = 25;
        levels[1].reverseRain = false;
        levels[1].showHealths = true;
        levels[1].showAnimals = true;
        levels[1].showAbductions = false;
        levels[1].uapAlarmBoxBack = -550;
        levels[1].uapAlarmBoxLeft = -600;
        levels[1].uapAlarmBoxRight = 600;
        levels[1].uapAlarmBoxFront = 1600;
        levels[1].uapAlarmBoxTop = -200;
        levels[1].uapAlarmBoxBottom = 200;
        levels[1].bgColor = 0xFF000000;
        levels[1].water = false;
        levels[1].waterWaveAmplitude = 1.0f;
        levels[1].waterWaveSpeed = 2;
        levels[1].drawBg = true;
        levels[1].backgroundImage = "level1.jpg";
        levels[1].songFile = "level1.mp3";
        levels[1].squids = 0;
        levels[1].clouds = false;
    }
}
