import processing.core.PApplet;

public class n0rad extends PApplet {
    Level[] levels;
    enum GameDifficulty {
        EASY,
        REGULAR
    }
    GameDifficulty gameDifficulty;

    public void createLevel2() {
        int level = 2;
        this.levels[level] = new Level();
        levels[level].fallingBlocks = false;
        levels[level].blockFallChance = 100;
        levels[level].noiseOctaves = 4;
        levels[level].noiseFalloff = 0.5f;
        levels[level].cows = 12;
        levels[level].chickens = 12;
        levels[level].sheep = 12;
        levels[level].pigs = 0;
        levels[level].whales = 0;
        levels[level].frogs = 0;
        levels[level].healths = gameDifficulty == GameDifficulty.REGULAR ? 8 : 12;
        levels[level].freezes = gameDifficulty == GameDifficulty.REGULAR ? 1 : 1;
        levels[level].freezeTime = 30;
        levels[level].waterLevel = 150;
        levels[level].uaps = 14;
        levels[level].emptyBlocks = 0;
        levels[level].cubeSize = 40;
        levels[level].cubeStyle = 2;
        levels[level].gridWidth = 144;
        levels[level].gridDepth = 144;
        levels[level].drawWidth = 32;
        levels[level].drawDepth = 32;
        levels[level].healthsValue = 25;
        levels[level].heavingGround = false;
        levels[level].flatGround = false;
        levels[level].stickToGround = false;
        
        levels[level].noiseScale = 0.02f;
        levels[level].terrainSubtractor = 0;
        levels[level].terrainHeightMultiplier = 1000;
        
        levels[level].lightingRegular = false;
        levels[level].lightingAmbient = true;
        levels[level].lightingPointed = true;
        levels[level].lightingDirectional = true;
        levels[level].lightingSpot = true;
        levels[level].ambientR = 32;
        levels[level].ambientG = 32;
        levels[level].ambientB = 32;
        levels[level].pointR = 255;
        levels[level].pointG = 0;
        levels[level].pointB = 0;
        levels[level].directionalR = 0;
        levels[level].directionalG = 0;
        levels[level].directionalB = 255;

        levels[level].altWeaponTempIncreasePerShot = 9;
        levels[level].oneInWhatChanceOfMisfiringRapidBullet = 3;
        
        levels[level].minUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.01f : 0.008f;
        levels[level].maxUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.05f : 0.045f;
        levels[level].bulletSpeed = 150;
        levels[level].bulletDamage = 75;
        levels[level].bulletDamageVariation = 20;

        levels[level].bossSpeed = 0.08f;
        levels[level].bossBulletSpeed = 120;
        levels[level].bossBulletDamage = 10;
        levels[level].bossMissileDamage = 12;
        levels[level].bossHealthLossPerHit = 12;
        levels[level].bossHealth = 300;
        levels[level].bossDecisionCounterMin = 2;
        levels[level].bossDecisionCounterMax = 7;
        levels[level].bossOneInWhatChanceOfDecidingToFire = 6;
        levels[level].bossOneInWhatChanceOfMissingShot = 3;
        levels[level].bossOneInWhatChanceOfSpecialAttack = 5;

        levels[level].minUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 90 : 80;
        levels[level].maxUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 120 : 120;
        levels[level].minTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 0.7f : 0.55f;
        levels[level].maxTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 1.05f : 0.8f;
        levels[level].uapBulletDamage = gameDifficulty == GameDifficulty.REGULAR ? 5 : 5;
        levels[level].uapDecisionCounterMin = gameDifficulty == GameDifficulty.REGULAR ? 2 : 3;
        levels[level].uapDecisionCounterMax = gameDifficulty == GameDifficulty.REGULAR ? 7 : 8;
        levels[level].uapOneInWhatChanceOfDecidingToFire = gameDifficulty == GameDifficulty.REGULAR ? 3 : 4;
        levels[level].uapOneInWhatChanceOfMissingShot = gameDifficulty == GameDifficulty.REGULAR ? 5 : 4;
        levels[level].airplanes = 0;
        levels[level].reverseRain = false;

        levels[level].showHealths = true;
        levels[level].showAnimals = false;
        levels[level].showAbductions = true;
        
        levels[level].uapAlarmBoxBack = -550;
        levels[level].uapAlarmBoxLeft = -600;
        levels[level].uapAlarmBoxRight = 600;
        levels[level].uapAlarmBoxFront = 1600;
        levels[level].uapAlarmBoxTop = -200;
        levels[level].uapAlarmBoxBottom = 200;
        
        levels[level].bgColor = 0xFF000000;
        levels[level].water = false;
        levels[level].waterWaveAmplitude = 1.0f;
        levels[level].waterWaveSpeed = 2;
        
        levels[level].drawBg = true;
        levels[level].backgroundImage = "level2.jpg";
        levels[level].songFile = "level2.mp3";

        levels[level].squids = 0;
        levels[level].clouds = false;

    }
    
    public void createLevel3() {
        int level = 3;
        levels[level] = new Level();
        levels[level].fallingBlocks = true;
        levels[level].blockFallChance = 10000;
        levels[level].noiseOctaves = 4;
        levels[level].noiseFalloff = 0.5f;
        levels[level].cows = gameDifficulty == GameDifficulty.REGULAR ? 16 : 18;
        levels[level].chickens = gameDifficulty == GameDifficulty.REGULAR ? 16 : 18;
        levels[level].sheep = gameDifficulty == GameDifficulty.REGULAR ? 16 : 18;
        levels[level].pigs = 0;
        levels[level].whales = 0;
        levels[level].frogs = 0;
        
        levels[level].healths = gameDifficulty == GameDifficulty.REGULAR ? 12 : 16;
        levels[level].freezes = gameDifficulty == GameDifficulty.REGULAR ? 1 : 1;
        levels[level].freezeTime = gameDifficulty == GameDifficulty.REGULAR ? 20 : 30;
        
        levels[level].waterLevel = 150;
        levels[level].uaps = 12;
        levels[level].emptyBlocks = 0;
        levels[level].cubeSize = 40;
        levels[level].cubeStyle = 2;
        levels[level].gridWidth = 144;
        levels[level].gridDepth = 144;
        levels[level].drawWidth = 32;
        levels[level].drawDepth = 32;
        levels[level].healthsValue = 25;
        levels[level].heavingGround = false;
        levels[level].flatGround = false;
        levels[level].stickToGround = false;
        levels[level].noiseScale = 0.02f;
        levels[level].terrainSubtractor = 0;
        levels[level].terrainHeightMultiplier = 500;
        levels[level].lightingRegular = true;
        levels[level].lightingAmbient = true;
        levels[level].lightingPointed = false;
        levels[level].lightingDirectional = false;
        levels[level].lightingSpot = false;
        levels[level].ambientR = 48;
        levels[level].ambientG = 32;
        levels[level].ambientB = 8;
        levels[level].pointR = 255;
        levels[level].pointG = 0;
        levels[level].pointB = 0;
        levels[level].directionalR = 0;
        levels[level].directionalG = 0;
        levels[level].directionalB = 255;

        levels[level].altWeaponTempIncreasePerShot = 9;
        levels[level].oneInWhatChanceOfMisfiringRapidBullet = 3;

        levels[level].bossSpeed = 0.08f;
        levels[level].bossBulletSpeed = 120;
        levels[level].bossBulletDamage = 10;
        levels[level].bossMissileDamage = 12;
        levels[level].bossHealthLossPerHit = 12;
        levels[level].bossHealth = 300;
        levels[level].bossDecisionCounterMin = 2;
        levels[level].bossDecisionCounterMax = 7;
        levels[level].bossOneInWhatChanceOfDecidingToFire = 6;
        levels[level].bossOneInWhatChanceOfMissingShot = 3;
        levels[level].bossOneInWhatChanceOfSpecialAttack = 5;
        levels[level].minUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.05f : 0.05f;
        levels[level].maxUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.08f : 0.08f;
        levels[level].bulletSpeed = 150;
        levels[level].bulletDamage = 75;
        levels[level].bulletDamageVariation = 20;
        levels[level].minUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 300 : 200;
        levels[level].maxUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 400 : 350;
        levels[level].minTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 0.7f : 0.55f;
        levels[level].maxTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 1.05f : 0.8f;
        levels[level].uapBulletDamage = gameDifficulty == GameDifficulty.REGULAR ? 15 : 12;
        levels[level].uapDecisionCounterMin = gameDifficulty == GameDifficulty.REGULAR ? 5 : 7;
        levels[level].uapDecisionCounterMax = gameDifficulty == GameDifficulty.REGULAR ? 9 : 14;
        levels[level].uapOneInWhatChanceOfDecidingToFire = gameDifficulty == GameDifficulty.REGULAR ? 5 : 10;
        levels[level].uapOneInWhatChanceOfMissingShot = gameDifficulty == GameDifficulty.REGULAR ? 4 : 3;
        levels[level].airplanes = 0;
        levels[level].reverseRain = false;

        levels[level].showHealths = true;
        levels[level].showAnimals = false;
        levels[level].showAbductions = true;
        
        levels[level].uapAlarmBoxBack = -550;
        levels[level].uapAlarmBoxLeft = -600;
        levels[level].uapAlarmBoxRight = 600;
        levels[level].uapAlarmBoxFront = 1600;
        levels[level].uapAlarmBoxTop = -200;
        levels[level].uapAlarmBoxBottom = 200;
        
        levels[level].bgColor = 0xFF000000;
        levels[level].water = false;
        levels[level].waterWaveAmplitude = 1.0f;
        levels[level].waterWaveSpeed = 2;
        
        levels[level].drawBg = true;
        levels[level].backgroundImage = "level3.jpg";
        levels[level].songFile = "level3.mp3";

        levels[level].squids = 0;
        levels[level].clouds = false;  

    }

    public void createLevel4() {
        int level = 4;
        levels[level] = new Level();
        levels[level].fallingBlocks = false;
        levels[level].blockFallChance = 100;
        levels[level].noiseOctaves = 4;
        levels[level].noiseFalloff = 0.5f;
        levels[level].showHealths = true;
        levels[level].showAnimals = false;
        levels[level].showAbductions = false;
        levels[level].uaps = 12;
        levels[level].squids = 100;
        levels[level].cows = 15;
        levels[level].chickens = 15;
        levels[level].sheep = 15;
        levels[level].pigs = 0;
        levels[level].whales = 0;
        levels[level].frogs = 0;
        levels[level].airplanes = 0;
        levels[level].reverseRain = false;
        levels[level].clouds = true;
    
        levels[level].cubeSize = 40;
        levels[level].cubeStyle = 2;
        levels[level].gridWidth = 144;
        levels[level].gridDepth = 144;
        levels[level].drawWidth = 32;
        levels[level].drawDepth = 32;
        levels[level].healths = gameDifficulty == GameDifficulty.REGULAR ? 12 : 16;
        levels[level].freezes = gameDifficulty == GameDifficulty.REGULAR ? 0 : 0;
        levels[level].freezeTime = 30;
        levels[level].waterLevel = 150;
        levels[level].healthsValue = 25;
        levels[level].emptyBlocks = 0;
        levels[level].heavingGround = false;
        levels[level].flatGround = false;
        levels[level].stickToGround = false;
        levels[level].noiseScale = 0.02f;
        levels[level].terrainSubtractor = 0;
        levels[level].terrainHeightMultiplier = 500;
        levels[level].lightingRegular = false;
        levels[level].lightingAmbient = false;
        levels[level].lightingPointed = false;
        levels[level].lightingDirectional = false;
        levels[level].lightingSpot = false;
        levels[level].ambientR = 32;
        levels[level].ambientG = 32;
        levels[level].ambientB = 32;
        levels[level].pointR = 255;
        levels[level].pointG = 0;
        levels[level].pointB = 0;
        levels[level].directionalR = 0;
        levels[level].directionalG = 0;
        levels[level].directionalB = 255;
        levels[level].minUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.05f : 0.05f;
        levels[level].maxUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.08f : 0.08f;
        levels[level].bulletSpeed = 150;
        levels[level].bulletDamage = 75;
        levels[level].bulletDamageVariation = 20;
        levels[level].minUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 200 : 150;
        levels[level].maxUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 400 : 300;
        levels[level].minTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 0.6f : 0.7f;
        levels[level].maxTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 0.8f : 0.9f;
        levels[level].uapBulletDamage = gameDifficulty == GameDifficulty.REGULAR ? 15 : 12;
        levels[level].uapDecisionCounterMin = gameDifficulty == GameDifficulty.REGULAR ? 4 : 6;
        levels[level].uapDecisionCounterMax = gameDifficulty == GameDifficulty.REGULAR ? 6 : 8;
        levels[level].uapOneInWhatChanceOfDecidingToFire = gameDifficulty == GameDifficulty.REGULAR ? 3 : 5;
        levels[level].uapOneInWhatChanceOfMissingShot = gameDifficulty == GameDifficulty.REGULAR ? 3 : 3;
        levels[level].uapAlarmBoxBack = -600;
        levels[level].uapAlarmBoxLeft = -600;
        levels[level].uapAlarmBoxRight = 600;
        levels[level].uapAlarmBoxFront = 1300;
        levels[level].uapAlarmBoxTop = -200;
        levels[level].uapAlarmBoxBottom = 200;
        levels[level].bgColor = 0xFF00A0FF;
        levels[level].water = false;
        levels[level].waterWaveAmplitude = 1.0f;
        levels[level].waterWaveSpeed = 2;
        levels[level].drawBg = false;
        levels[level].backgroundImage = "level3.jpg";
        levels[level].songFile = "level4.mp3";

        levels[level].altWeaponTempIncreasePerShot = 9;
        levels[level].oneInWhatChanceOfMisfiringRapidBullet = 3;

        levels[level].bossSpeed = 0.08f;
        levels[level].bossBulletSpeed = 120;
        levels[level].bossBulletDamage = 10;
        levels[level].bossMissileDamage = 12;
        levels[level].bossHealthLossPerHit = 12;
        levels[level].bossHealth = 300;
        levels[level].bossDecisionCounterMin = 2;
        levels[level].bossDecisionCounterMax = 7;
        levels[level].bossOneInWhatChanceOfDecidingToFire = 6;
        levels[level].bossOneInWhatChanceOfMissingShot = 3;
        levels[level].bossOneInWhatChanceOfSpecialAttack = 5;

    }
    
    public void createLevel5() {
        int level = 5;
        levels[level] = new Level();
        levels[level].cubeSize = 40;
        levels[level].cubeStyle = 4;
        levels[level].gridWidth = 144;
        levels[level].gridDepth = 144;
        levels[level].drawWidth = 32;
        levels[level].drawDepth = 32;
        levels[level].noiseOctaves = 4;
        levels[level].noiseFalloff = 0.5f;
        levels[level].noiseScale = 0.02f;
        levels[level].terrainSubtractor = 0;
        levels[level].terrainHeightMultiplier = 500;
        levels[level].water = true;
        levels[level].waterLevel = 200;
        levels[level].waterWaveAmplitude = 1.5f;
        levels[level].waterWaveSpeed = 2;
        levels[level].fallingBlocks = false;
        levels[level].blockFallChance = 100;
        levels[level].showHealths = true;
        levels[level].showAnimals = false;
        levels[level].showAbductions = true;
        levels[level].uaps = 18;
        levels[level].squids = 0;
        levels[level].cows = 24;
        levels[level].chickens = 24;
        levels[level].sheep = 24;
        levels[level].pigs = 1;
        levels[level].whales = 0;
        levels[level].frogs = 0;
        levels[level].airplanes = 0;
        levels[level].reverseRain = false;
        levels[level].clouds = false;
        levels[level].healths = gameDifficulty == GameDifficulty.REGULAR ? 6 : 8;
        levels[level].freezes = gameDifficulty == GameDifficulty.REGULAR ? 1 : 1;
        levels[level].freezeTime = 15;
        levels[level].healthsValue = 25;
        levels[level].emptyBlocks = 0;
        levels[level].heavingGround = false;
        levels[level].flatGround = false;
        levels[level].stickToGround = false;
        levels[level].minUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.05f : 0.05f;
        levels[level].maxUapSpeed = gameDifficulty == GameDifficulty.REGULAR ? 0.08f : 0.08f;
        levels[level].bulletSpeed = 150;
        levels[level].bulletDamage = 75;
        levels[level].bulletDamageVariation = 20;
        levels[level].minUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 300 : 200;
        levels[level].maxUapBulletSpeed = gameDifficulty == GameDifficulty.REGULAR ? 400 : 350;
        levels[level].minTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 1.8f : 1.7f;
        levels[level].maxTractorBeamPower = gameDifficulty == GameDifficulty.REGULAR ? 2.0f : 1.9f;
        levels[level].uapBulletDamage = gameDifficulty == GameDifficulty.REGULAR ? 15 : 12;
        levels[level].uapDecisionCounterMin = gameDifficulty == GameDifficulty.REGULAR ? 3 : 5;
        levels[level].uapDecisionCounterMax = gameDifficulty == GameDifficulty.REGULAR ? 5 : 9;
        levels[level].uapOneInWhatChanceOfDecidingToFire = gameDifficulty == GameDifficulty.REGULAR ? 2 : 5;
        levels[level].uapOneInWhatChanceOfMissingShot = gameDifficulty == GameDifficulty.REGULAR ? 3 : 2;
        levels[level].uapAlarmBoxBack = -600;
        levels[level].uapAlarmBoxLeft = -600;
        levels[level].uapAlarmBoxRight = 600;
        levels[level].uapAlarmBoxFront = 1300;

        levels[level].uapAlarmBoxTop = -200;
        levels[level].uapAlarmBoxBottom = 200;
        levels[level].lightingRegular = false;
        levels[level].lightingAmbient = false;
        levels[level].lightingPointed = false;
        levels[level].lightingDirectional = false;
        levels[level].lightingSpot = false;
        levels[level].ambientR = 32;
        levels[level].ambientG = 32;
        levels[level].ambientB = 32;
        levels[level].pointR = 255;
        levels[level].pointG = 0;
        levels[level].pointB = 0;
        levels[level].directionalR = 0;
        levels[level].directionalG = 0;
        levels[level].directionalB = 255;
        levels[level].bgColor = 0xFF000000;
        levels[level].drawBg = false;
        levels[level].backgroundImage = "level3.jpg";
        levels[level].songFile = "level5.mp3";

        levels[level].altWeaponTempIncreasePerShot = 9;
        levels[level].oneInWhatChanceOfMisfiringRapidBullet = 3;

        levels[level].bossSpeed = 0.08f;
        levels[level].bossBulletSpeed = 120;
        levels[level].bossBulletDamage = 10;
        levels[level].bossMissileDamage = 12;
        levels[level].bossHealthLossPerHit = 12;
        levels[level].bossHealth = 300;
        levels[level].bossDecisionCounterMin = 2;
        levels[level].bossDecisionCounterMax = 7;
        levels[level].bossOneInWhatChanceOfDecidingToFire = 6;
        levels[level].bossOneInWhatChanceOfMissingShot = 3;
        levels[level].bossOneInWhatChanceOfSpecialAttack = 5;
    }

}
