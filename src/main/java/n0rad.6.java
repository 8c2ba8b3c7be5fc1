import processing.core.PApplet;
import processing.core.PGraphics;

public class n0rad extends PApplet {

    // GENERAL
    int level = 0;
    Level[] levels;
    PGraphics dialogBuffer;

    // GAME DIFFICULTY
    enum GameDifficulty {
        EASY,
        REGULAR
    }
    GameDifficulty gameDifficulty;

    public void createLevel6 () {


        levels[6] = new Level();
        levels[6].fallingBlocks = false;
        levels[6].blockFallChance = 100;
        levels[6].noiseOctaves = 4;
        levels[6].noiseFalloff = 0.5f;
        levels[6].noiseScale = 0.02f;
        levels[6].terrainHeightMultiplier = 750;
        levels[6].terrainSubtractor = 0;
        levels[6].showHealths = true;
        levels[6].showAnimals = false;
        levels[6].showAbductions = true;
        levels[6].uaps = 42;
        levels[6].squids = 0;
        levels[6].cows = gameDifficulty == GameDifficulty.REGULAR ? 32 : 36;
        levels[6].chickens = gameDifficulty == GameDifficulty.REGULAR ? 32 : 36;
        levels[6].sheep = gameDifficulty == GameDifficulty.REGULAR ? 32 : 36;
        levels[6].pigs = gameDifficulty == GameDifficulty.REGULAR ? 4 : 6;
        levels[6].whales = 0;
        levels[6].frogs = 0;
        levels[6].airplanes = 0;
        levels[6].reverseRain = false;
        levels[6].clouds = false;

        levels[6].cubeSize = 40;
        levels[6].cubeStyle = 2;
        levels[6].gridWidth = 144;
        levels[6].gridDepth = 144;
        levels[6].drawWidth = 32;
        levels[6].drawDepth = 32;
        levels[6].healths = gameDifficulty == GameDifficulty.REGULAR ? 4 : 8;
        levels[6].freezes = gameDifficulty == GameDifficulty.REGULAR ? 0 : 1;
        levels[6].freezeTime = 15;
        levels[6].healthsValue = 25;
        levels[6].emptyBlocks = 0;
        levels[6].heavingGround = false;
        levels[6].flatGround = false;
        levels[6].stickToGround = false;
        levels[6].lightingRegular = false;
        levels[6].lightingAmbient = false;
        levels[6].lightingPointed = false;
        levels[6].lightingDirectional = false;
        levels[6].lightingSpot = false;
        levels[6].ambientR = 32;
        levels[6].ambientG = 32;
        levels[6].ambientB = 32;
        levels[6].pointR = 255;
        levels[6].pointG = 0;
        levels[6].pointB = 0;
        levels[6].directionalR = 0;
        levels[6].directionalG = 0;
        levels[6].directionalB = 255;
        levels[6].minUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.05f : 0.03f;
        levels[6].maxUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.08f : 0.06f;
        levels[6].bulletSpeed = 150;
        levels[6].bulletDamage = 75;
        levels[6].bulletDamageVariation = 20;
        levels[6].minUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 300 : 200;
        levels[6].maxUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 400 : 350;
        levels[6].minTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 1 : 0.6f;
        levels[6].maxTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 1.45f : 1;
        levels[6].uapBulletDamage = gameDifficulty == GameDifficulty.REGULAR ? 8 : 6;
        levels[6].uapDecisionCounterMin = gameDifficulty == GameDifficulty.REGULAR ? 6 : 7;
        levels[6].uapDecisionCounterMax = gameDifficulty == GameDifficulty.REGULAR ? 8 : 9;
        levels[6].uapOneInWhatChanceOfDecidingToFire = gameDifficulty == GameDifficulty.REGULAR ? 2 : 3;
        levels[6].uapOneInWhatChanceOfMissingShot = gameDifficulty == GameDifficulty.REGULAR ? 3 : 2;
        levels[6].uapAlarmBoxBack = -550;
        levels[6].uapAlarmBoxLeft = -600;
        levels[6].uapAlarmBoxRight = 600;
        levels[6].uapAlarmBoxFront = 1600;
        levels[6].uapAlarmBoxTop = -200;
        levels[6].uapAlarmBoxBottom = 200;
        levels[6].bgColor = 0xFF000000;
        levels[6].water = false;
        levels[6].waterWaveAmplitude = 1.5f;
        levels[6].waterWaveSpeed = 2;
        levels[6].waterLevel = 220;
        levels[6].drawBg = true;
        levels[6].backgroundImage = "level6.jpg";
        levels[6].songFile ="level6.mp3";
        levels[6].altWeaponTempIncreasePerShot = 9;
        levels[6].oneInWhatChanceOfMisfiringRapidBullet = 3;

        levels[6].bossSpeed = 0.08f;
        levels[6].bossBulletSpeed = 120;
        levels[6].bossBulletDamage = 10;
        levels[6].bossMissileDamage = 12;
        levels[6].bossHealthLossPerHit = 12;
        levels[6].bossHealth = 300;
        levels[6].bossDecisionCounterMin = 2;
        levels[6].bossDecisionCounterMax = 7;
        levels[6].bossOneInWhatChanceOfDecidingToFire = 6;
        levels[6].bossOneInWhatChanceOfMissingShot = 3;
        levels[6].bossOneInWhatChanceOfSpecialAttack = 5;
    }

    public void createLevel7 () {


        levels[7] = new Level();

        levels[7].cubeStyle = 6;
        levels[7].cubeSize = 40;
        levels[7].gridWidth = 144;
        levels[7].gridDepth = 144;
        levels[7].drawWidth = 32;
        levels[7].drawDepth = 32;
        levels[7].fallingBlocks = false;
        levels[7].blockFallChance = 10000000;
        levels[7].noiseOctaves = 4;
        levels[7].noiseFalloff = 0.5f;
        levels[7].noiseScale = 0.02f;
        levels[7].terrainHeightMultiplier = 400;
        levels[7].terrainSubtractor = -500;
        levels[7].water = true;
        levels[7].waterLevel = 200;
        levels[7].waterWaveAmplitude = 1.8f;
        levels[7].waterWaveSpeed = 2;
        levels[7].showHealths = true;
        levels[7].showAnimals = true;
        levels[7].showAbductions = true;
        levels[7].uaps = 18;
        levels[7].squids = 0;
        levels[7].cows = 0;
        levels[7].chickens = 0;
        levels[7].sheep = 0;
        levels[7].pigs = 0;
        levels[7].whales = gameDifficulty == GameDifficulty.REGULAR ? 28 : 36;
        levels[7].frogs = gameDifficulty == GameDifficulty.REGULAR ? 18 : 24;
        levels[7].airplanes = 0;
        levels[7].reverseRain = true;
        levels[7].clouds = false;
        levels[7].healths = gameDifficulty == GameDifficulty.REGULAR ? 4 : 8;
        levels[7].freezes = gameDifficulty == GameDifficulty.REGULAR ? 0 : 1;
        levels[7].freezeTime = 15;
        levels[7].healthsValue = 25;
        levels[7].emptyBlocks = 0;
        levels[7].heavingGround = false;
        levels[7].flatGround = false;
        levels[7].stickToGround = false;
        levels[7].minUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.05f : 0.03f;
        levels[7].maxUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.08f : 0.06f;
        levels[7].bulletSpeed = 150;
        levels[7].bulletDamage = 75;
        levels[7].bulletDamageVariation = 20;
        levels[7].minUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 250 : 100;
        levels[7].maxUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 450 : 300;
        levels[7].minTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 2 : 1.8f;
        levels[7].maxTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 2.5f : 2.3f;
        levels[7].uapBulletDamage = gameDifficulty == GameDifficulty.REGULAR ? 7 : 5;
        levels[7].uapDecisionCounterMin = gameDifficulty == GameDifficulty.REGULAR ? 8 : 10;
        levels[7].uapDecisionCounterMax = gameDifficulty == GameDifficulty.REGULAR ? 14 : 18;
        levels[7].uapOneInWhatChanceOfDecidingToFire = gameDifficulty == GameDifficulty.REGULAR ? 3 : 5;
        levels[7].uapOneInWhatChanceOfMissingShot = gameDifficulty == GameDifficulty.REGULAR ? 3 : 2;
        levels[7].uapAlarmBoxBack = -500;
        levels[7].uapAlarmBoxLeft = -800;
        levels[7].uapAlarmBoxRight = 800;
        levels[7].uapAlarmBoxFront = 1200;
        levels[7].uapAlarmBoxTop = -200;
        levels[7].uapAlarmBoxBottom = 200;
        levels[7].lightingRegular = false;
        levels[7].lightingAmbient = false;
        levels[7].lightingPointed = false;
        levels[7].lightingDirectional = false;
        levels[7].lightingSpot = false;
        levels[7].ambientR = 32;
        levels[7].ambientG = 32;
        levels[7].ambientB = 32;
        levels[7].pointR = 255;
        levels[7].pointG = 0;
        levels[7].pointB = 0;
        levels[7].directionalR = 0;
        levels[7].directionalG = 0;
        levels[7].directionalB = 255;
        levels[7].drawBg = true;
        levels[7].bgColor = 0xFF000024;
        levels[7].backgroundImage = "level7.jpg";
        levels[7].songFile ="level7.mp3";
        levels[7].altWeaponTempIncreasePerShot = 9;
        levels[7].oneInWhatChanceOfMisfiringRapidBullet = 3;

        levels[7].bossSpeed = 0.08f;
        levels[7].bossBulletSpeed = 120;
        levels[7].bossBulletDamage = 10;
        levels[7].bossMissileDamage = 12;
        levels[7].bossHealthLossPerHit = 12;
        levels[7].bossHealth = 300;
        levels[7].bossDecisionCounterMin = 2;
        levels[7].bossDecisionCounterMax = 7;
        levels[7].bossOneInWhatChanceOfDecidingToFire = 6;
        levels[7].bossOneInWhatChanceOfMissingShot = 3;
        levels[7].bossOneInWhatChanceOfSpecialAttack = 5;
    }

    public void createLevel8 () {


        levels[8] = new Level();
        levels[8].fallingBlocks = true;
        levels[8].blockFallChance = 8500;
        levels[8].noiseOctaves = 4;
        levels[8].noiseFalloff = 0.5f;
        levels[8].noiseScale = 0.02f;
        levels[8].terrainHeightMultiplier = 750;
        levels[8].terrainSubtractor = 0;
        levels[8].showHealths = true;
        levels[8].showAnimals = true;
        levels[8].showAbductions = true;
        levels[8].uaps = 50;
        levels[8].squids = 0;
        levels[8].cows = gameDifficulty == GameDifficulty.REGULAR ? 35 : 38;
        levels[8].chickens = gameDifficulty == GameDifficulty.REGULAR ? 35 : 38;
        levels[8].sheep = gameDifficulty == GameDifficulty.REGULAR ? 35 : 38;
        levels[8].pigs = gameDifficulty == GameDifficulty.REGULAR ? 4 : 6;
        levels[8].whales = 0;
        levels[8].frogs = 0;
        levels[8].airplanes = 0;
        levels[8].reverseRain = false;
        levels[8].clouds = false;
        levels[8].cubeSize = 40;
        levels[8].cubeStyle = 1;
        levels[8].gridWidth = 144;
        levels[8].gridDepth = 144;
        levels[8].drawWidth = 32;
        levels[8].drawDepth = 32;
        levels[8].healths = gameDifficulty == GameDifficulty.REGULAR ? 4 : 8;
        levels[8].freezes = gameDifficulty == GameDifficulty.REGULAR ? 0 : 1;
        levels[8].freezeTime = 15;
        levels[8].healthsValue = 25;
        levels[8].emptyBlocks = 0;
        levels[8].heavingGround = false;
        levels[8].flatGround = false;
        levels[8].stickToGround = false;
        levels[8].lightingRegular = false;
        levels[8].lightingAmbient = true;
        levels[8].lightingPointed = true;
        levels[8].lightingDirectional = true;
        levels[8].lightingSpot = true;
        levels[8].ambientR = 32;
        levels[8].ambientG = 32;
        levels[8].ambientB = 32;
        levels[8].pointR = 255;
        levels[8].pointG = 0;
        levels[8].pointB = 0;
        levels[8].directionalR = 0;
        levels[8].directionalG = 0;
        levels[8].directionalB = 255;
        levels[8].minUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.05f : 0.03f;
        levels[8].maxUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.08f : 0.06f;
        levels[8].bulletSpeed = 150;
        levels[8].bulletDamage = 75;
        levels[8].bulletDamageVariation = 20;
        levels[8].minUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 300 : 200;
        levels[8].maxUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 400 : 350;
        levels[8].minTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 1 : 0.6f;
        levels[8].maxTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 1.45f : 1;
        levels[8].uapBulletDamage = gameDifficulty == GameDifficulty.REGULAR ? 12 : 11;
        levels[8].uapDecisionCounterMin = gameDifficulty == GameDifficulty.REGULAR ? 6 : 7;
        levels[8].uapDecisionCounterMax = gameDifficulty == GameDifficulty.REGULAR ? 8 : 9;
        levels[8].uapOneInWhatChanceOfDecidingToFire = gameDifficulty == GameDifficulty.REGULAR ? 2 : 3;
        levels[8].uapOneInWhatChanceOfMissingShot = gameDifficulty == GameDifficulty.REGULAR ? 3 : 2;
        levels[8].uapAlarmBoxBack = -500;
        levels[8].uapAlarmBoxLeft = -600;
        levels[8].uapAlarmBoxRight = 600;
        levels[8].uapAlarmBoxFront = 1200;
        levels[8].uapAlarmBoxTop = -200;
        levels[8].uapAlarmBoxBottom = 200;
        levels[8].bgColor = 0xFF000000;
        levels[8].water = false;
        levels[8].waterWaveAmplitude = 1.5f;
        levels[8].waterWaveSpeed = 2;
        levels[8].waterLevel = 220;
        levels[8].drawBg = true;
        levels[8].backgroundImage = "level8.jpg";
        levels[8].songFile ="level8.mp3";
        levels[8].altWeaponTempIncreasePerShot = 9;
        levels[8].oneInWhatChanceOfMisfiringRapidBullet = 3;

        levels[8].bossSpeed = 0.08f;
        levels[8].bossBulletSpeed = 120;
        levels[8].bossBulletDamage = 10;
        levels[8].bossMissileDamage = 12;
        levels[8].bossHealthLossPerHit = 12;
        levels[8].bossHealth = 300;
        levels[8].bossDecisionCounterMin = 2;
        levels[8].bossDecisionCounterMax = 7;
        levels[8].bossOneInWhatChanceOfDecidingToFire = 6;
        levels[8].bossOneInWhatChanceOfMissingShot = 3;
        levels[8].bossOneInWhatChanceOfSpecialAttack = 5;
    }



    public Level createLevelX(int levelIndex) {

        Level newLvl = new Level();

        // fixed props

        newLvl.noiseOctaves = 4;
        newLvl.noiseFalloff = 0.5f;
        newLvl.noiseScale = 0.02f;
        newLvl.cubeSize = 40;
        newLvl.cubeStyle = 1;
        newLvl.gridWidth = 108;
        newLvl.gridDepth = 108;
        newLvl.drawWidth = 32;
        newLvl.drawDepth = 32;

        // random and level-scaled props
        newLvl.fallingBlocks = randomBetween(0,2) == 1 ? true : false;
        newLvl.blockFallChance = randomBetween(7500, 10000);
        newLvl.terrainHeightMultiplier = randomBetween(100, 800);
        newLvl.terrainSubtractor = randomBetween(-125, -250);
        newLvl.showHealths = randomBetween(0, 3) == 1 ? true : false;
        newLvl.showAnimals = randomBetween(0, 3) == 1 ? true : false;
        newLvl.showAbductions = randomBetween(0, 3) == 1 ? true : false;
        newLvl.uaps = (int) map(levelIndex, 0, 50, 10, 100);
        newLvl.cows = (int) map(levelIndex, 0, 50, 16, 6);
        newLvl.chickens = (int) map(levelIndex, 0, 50, 16, 6);
        newLvl.sheep = (int) map(levelIndex, 0, 50, 16, 6);
        newLvl.healths = (int) map(levelIndex, 0, 50, 4, 16);
        newLvl.freezes = (randomBetween(0,2) == 1 ? 1 : 0) + (level / 7);
        newLvl.freezeTime = (int) map(levelIndex, 0, 50, 14, 10);
        newLvl.healthsValue = (int) map(levelIndex, 0, 50, 15, 6);
        newLvl.emptyBlocks = 0;
        newLvl.flatGround = false;
        newLvl.bulletSpeed = 150;
        newLvl.bulletDamage = (int) map(levelIndex, 0, 50, 60, 95);
        newLvl.bulletDamageVariation = (int) map(levelIndex, 0, 50, 20, 30);
        newLvl.minUapSpeed = map(levelIndex, 0, 50, 0.03f, 0.06f);
        newLvl.maxUapSpeed = map(levelIndex, 0, 50, 0.07f, 0.4f);
        newLvl.minTractorBeamPower = map(levelIndex, 0, 50, 0.5f, 1);
        newLvl.maxTractorBeamPower = map(levelIndex, 0, 50, 0.7f, 2.5f);
        newLvl.uapBulletDamage = (int) map(levelIndex, 0, 50, 10, 15);
        newLvl.minUapBulletSpeed = map(levelIndex, 0, 50, 100, 150);
        newLvl.maxUapBulletSpeed = map(levelIndex, 0, 50, 120, 180);
        newLvl.uapDecisionCounterMin = (int) map(levelIndex, 0, 50, 8, 3);
        newLvl.uapDecisionCounterMax = (int) map(levelIndex, 0, 50, 12, 6);
        newLvl.uapOneInWhatChanceOfDecidingToFire = (int) map(levelIndex, 0, 50, 12, 2);
        newLvl.uapOneInWhatChanceOfMissingShot = (int) map(levelIndex, 0, 50, 3, 12);
        newLvl.uapAlarmBoxBack = -500;
        newLvl.uapAlarmBoxLeft = -600;
        newLvl.uapAlarmBoxRight = 600;
        newLvl.uapAlarmBoxFront = 1200;
        newLvl.uapAlarmBoxTop = -200;
        newLvl.uapAlarmBoxBottom = 200;
        newLvl.bgColor = 0xFF000000;
        newLvl.drawBg = false;
        newLvl.backgroundImage = "";
        newLvl.songFile ="level8.mp3";

        newLvl.lightingRegular = randomBetween(0, 2) == 0 ? true : false;
        newLvl.lightingAmbient = randomBetween(0, 2) == 0 ? true : false;
        newLvl.lightingPointed = randomBetween(0, 2) == 0 || (!newLvl.lightingRegular && !newLvl.lightingAmbient) ? true : false;
        newLvl.lightingDirectional = randomBetween(0, 2) == 0 ? true : false;
        newLvl.lightingSpot = randomBetween(0, 2) == 0 || (!newLvl.lightingRegular && !newLvl.lightingAmbient && !newLvl.lightingPointed && !newLvl.lightingDirectional) ? true : false;
        newLvl.ambientR = randomBetween(0, 256);
        newLvl.ambientG = randomBetween(0, 256);
        newLvl.ambientB = randomBetween(0, 256);
        newLvl.pointR = randomBetween(0, 256);
        newLvl.pointG = randomBetween(0, 256);
        newLvl.pointB = randomBetween(0, 256);
        newLvl.directionalR = randomBetween(0, 256);
        newLvl.directionalG = randomBetween(0, 256);
        newLvl.directionalB = randomBetween(0, 256);

        newLvl.heavingGround = false;
        newLvl.squids = 0;
        newLvl.pigs = 0;
        newLvl.whales = 0;
        newLvl.frogs = 0;
        newLvl.airplanes = 0;
        newLvl.reverseRain = false;
        newLvl.clouds = false;
        newLvl.water = false;
        newLvl.waterWaveAmplitude = 1.5f;
        newLvl.waterWaveSpeed = 2;
        newLvl.waterLevel = 220;
        newLvl.stickToGround = false;
        newLvl.altWeaponTempIncreasePerShot = 9;
        newLvl.oneInWhatChanceOfMisfiringRapidBullet = 3;

        newLvl.bossSpeed = 0.08f;
        newLvl.bossBulletSpeed = 120;
        newLvl.bossBulletDamage = 10;
        newLvl.bossMissileDamage = 12;
        newLvl.bossHealthLossPerHit = 12;
        newLvl.bossHealth = 300;
        newLvl.bossDecisionCounterMin = 2;
        newLvl.bossDecisionCounterMax = 7;
        newLvl.bossOneInWhatChanceOfDecidingToFire = 6;
        newLvl.bossOneInWhatChanceOfMissingShot = 3;
        newLvl.bossOneInWhatChanceOfSpecialAttack = 5;

        return newLvl;
    }

    ////////////////////////////////////////////////////////////////
    // GRAPHICS
    ////////////////////////////////////////////////////////////////

    public void loadGraphicsBuffers () {

        dialogBuffer = createGraphics(width, height);
    }


}
