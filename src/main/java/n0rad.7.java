import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PShape;
import processing.core.PVector;
import processing.sound.SoundFile;

public class n0rad extends PApplet {
    
    n0radTask N0radTask;

    enum GameScreen { TITLE, LOADING, GAME, LEVELSTATS, SETTINGS, HOWTOPLAY, POWERUPS, ATTRIBUTIONS, VICTORY }
    
    class ReverseRaindrop {
        float x, y, z;
        float startY;
        float vy;
        
        ReverseRaindrop(float x, float y, float z, float startY) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.startY = startY;
            vy = random(-30, -20);
        }
        
        public void update() {
            y += vy;        
            vy += 0.01f;
            if (y < -1000) {
                y = startY;
            }
        }
        
        public void display() {
            for (int i = 8; i >= 0; i--) {
                pushMatrix();
                translate(x, y - (10 - i*6), z);
                fill(0, 128, 255, 255-i*32);
                sphere(2 - i*0.15f);  
                popMatrix();
            }
        }
    }
    
    // helper vars
    GameScreen currentScreen = GameScreen.TITLE;
    int level = 0;
    String dialogText = "";
    int mapLeft;
    Boolean isQuaddieBlowingUp = false;
    Boolean isQuaddieBlowedUp = false;
    Boolean levelPassed = false;
    Boolean levelFailed = false;
    Boolean firstLoop = true;
    Boolean gameInProgress = false;
    Boolean bossFightInProgress = false;
    Boolean waveAttack = false;
    Boolean drawCrosshair = true;
    PVector player;
    int locX, locZ, locXcorrected, locZcorrected;
    int health = 100;
    int squidsSplattered;
    float whaleLevel;
    long levelStatsDisplayTime;
    Level[] levels, waveAttackLevels;
    Level lvl;
    Block[][] blocks;
    UAP[] UAPs;
    ArrayList<uapBullet> uapBullets = new ArrayList<uapBullet>();
    ArrayList<Bullet> bullets = new ArrayList<Bullet>();
    ArrayList<Airplane> airplanes = new ArrayList<Airplane>();
    Cloud[][] clouds;
    Squid[] squids;
    ReverseRaindrop[] reverseRain;
    Pig[] pigs;
    PFont titleFont;
    Boolean firePressed = false, fire2Pressed = false;
    
    // textures
    PImage[] textures = new PImage[4];
    PImage uapTexture = new PImage();
    PImage background = new PImage();
    PImage explosionTex = new PImage(), droneTex1 = new PImage(), droneTex2 = new PImage();
    PImage whiteTex;
    
    // Loading screen
    float loadingScreenAngle = HALF_PI + QUARTER_PI;
    int levelWidthMid, levelDepthMid, levelWidthMax, levelDepthMax;
    int blockWidthMax, blockDepthMax, blockDrawWidthMax, blockDrawDepthMax;
    int blockDrawWidthMid, blockDrawDepthMid;
    int gridWidth, gridDepth, drawWidthMax, drawDepthMax, drawWidthMid, drawDepthMid;
    int loadingAnimal;
    
    // player info
    float  centerX, centerY, vxTarget, vzTarget;
    
    // settings
    Boolean musicOn, soundOn, invertMovementX, invertMovementZ, invertTilt;
    float musicVolume;
    
    // shared objects
    PImage ringTex, coreTex, tex;
    PShape cow;
    PShape chicken;
    PShape sheep;
    PShape pig;
    PShape whale;
    PShape frog;
    PShape uapBullet;
    
    // sounds
    SoundFile currentSong, sndMoo, sndBugawwwk, sndBaaah, sndOink, sndWhale, sndCroak, sndCrowdOhh, sndSplat;
    
    // items
    menuItem[] titleScreenMenuItems;
    
    /* LOADING IMAGES, TEXTURES AND OBJECTS */
    public void loadImages() {
        textures[0] = loadImage("texture1.jpg");
        textures[1] = loadImage("texture2.jpg");
        textures[2] = loadImage("texture3.jpg");
        textures[3] = loadImage("texture4.jpg");
        uapTexture = loadImage("uap.jpg");
        ringTex = loadImage("ringTex.jpg");
        coreTex = loadImage("coreTex.jpg");
        explosionTex = loadImage("firey.jpg");
        droneTex1 = loadImage("dronetex1.jpg");
        droneTex2 = loadImage("dronetex2.jpg");
        
        whiteTex = createImage(1, 1, ARGB);
        whiteTex.loadPixels();
        whiteTex.pixels[0] = color(255);
        whiteTex.updatePixels();
    }
        
    // creates a new level, showing the loading screen while loadLevel runs on its own thread
    public void loadLevelWithLoadingScreen() {
        
        // wipe old level data, if any exists
        if (currentSong != null) { currentSong.stop(); currentSong = null; }
        
        // free UAPs
        if (UAPs != null) {
            for (int i = 0; i < UAPs.length; i++) {
                if (UAPs[i] != null) { UAPs[i].dispose(); UAPs[i] = null; }
            }
            UAPs = null;
        }
        
        // free clear stuff
        if (blocks != null) { blocks = null; }
        if (clouds != null) { clouds = null; }
        if (squids != null) { squids = null; }
        if (reverseRain != null) { reverseRain = null; }
        airplanes.clear();
        bullets.clear();
        uapBullets.clear();

        // free sounds
        if (sndMoo != null) { sndMoo = null; }
        if (sndBugawwwk != null) { sndBugawwwk = null; }
        if (sndBaaah != null) { sndBaaah = null; }
        if (sndCrowdOhh != null) { sndCrowdOhh = null; }
        if (sndSplat != null) { sndSplat = null; }
        if (sndOink != null) { sndOink = null; }
        if (sndWhale != null) { sndWhale = null; }
        if (sndCroak != null) { sndCroak = null; }
              
        // free models
        if (cow != null) { cow = null; }
        if (chicken != null) { chicken = null; }
        if (sheep != null) { sheep = null; }
        if (pig != null) { pig = null; }
        if (whale != null) { whale = null; }
        if (frog != null) { frog = null; }
        
        // run garbage collection
        System.gc();
        
        // display loading screen
            
        currentScreen = GameScreen.LOADING;
        firstLoop = true;
        gameInProgress = true;
        
        if (waveAttack) {
            titleScreenMenuItems[0].text = "PLAY";
            titleScreenMenuItems[1].text = "BACK TO WAVE ATTACK";    
        } else {
            titleScreenMenuItems[0].text = "BACK TO GAME"; 
            titleScreenMenuItems[1].text = "WAVE ATTACK";
        }
        
        updateCurrentLevelSettingsItem();

        
        // start loading the level
        lvl = waveAttack ? waveAttackLevels[level] : levels[level];
        if (lvl.cows > 0) { loadingAnimal = randomBetween(0, 3); }
        if (lvl.pigs > 1) { loadingAnimal = 3; }
        if (lvl.whales > 0) { loadingAnimal = randomBetween(4, 6); }
        thread("loadLevel");
    }
    
    // draws a loading screen while the level is loading
    public void loadingScreen() {
                
        background(0);
        
        translate(0, 150, 0);
        fill(255);
        textAlign(CENTER);
        textSize(32);
        textFont(titleFont);
        text("Loading...", 0, 0);
        
        lights();
        rotateY(loadingScreenAngle);
        
        switch (loadingAnimal) {
            case 0: drawCow(150); break;
            case 1: drawSheep(330); break;
            case 2: translate(0, 0, 150); drawChicken(1, 30); break;
            case 3: drawPig(12); break;
            case 4: translate(0, -100, 0); drawWhale(100); break;
            case 5: translate(0, -80, 150); drawFrog(1000); break;
        }
        
        loadingScreenAngle += 0.02f;
    }
    
    // loads the level (this is intended to be called with thread())
    public void loadLevel() {
    
        isQuaddieBlowingUp = false;
        isQuaddieBlowedUp = false;
        drawCrosshair = true;
        levelPassed = false;   
        levelFailed = false;
        bossFightInProgress = false;
        health = 100;
        squidsSplattered = 0;
        
    
        whaleLevel = lvl.waterLevel + 175;
        
        locX = lvl.gridWidth;
        locZ = lvl.gridDepth;
        mapLeft = width - 40 - lvl.gridWidth * 4;
        
        gridWidth = lvl.gridWidth;
        gridDepth = lvl.gridDepth;
        
        levelWidthMid = lvl.gridWidth * lvl.cubeSize;
        levelDepthMid = lvl.gridDepth * lvl.cubeSize;
        blockWidthMax = lvl.gridWidth * 2;
        blockDepthMax = lvl.gridDepth * 2;
        
        blockDrawWidthMid = lvl.drawWidth;
        blockDrawDepthMid = lvl.drawDepth;
        blockDrawWidthMax = lvl.drawWidth * 2;
        blockDrawDepthMax = lvl.drawDepth * 2;
        
        levelWidthMax = blockWidthMax * lvl.cubeSize;
        levelDepthMax = blockDepthMax * lvl.cubeSize;
        drawWidthMax = blockDrawWidthMax * lvl.cubeSize;
        drawDepthMax = blockDrawDepthMax * lvl.cubeSize;
        drawWidthMid = blockDrawWidthMid * lvl.cubeSize;
        drawDepthMid = blockDrawDepthMid * lvl.cubeSize;
        
        // set level's noise detail
        noiseDetail(lvl.noiseOctaves, lvl.noiseFalloff);
        
            // create a grid of blocks with the level extents
            blocks = new Block[blockDepthMax][blockWidthMax];
            for (int z = 0; z < blockDepthMax; z++) {
                for (int x = 0; x < blockWidthMax; x++) {
                    // get texture index and block height from noise function
                    float noiseVal = noise(x * .1f, z * .1f);
                    int textureIndex = PApplet.parseInt(noiseVal*textures.length);
                    int y = 0;
                    if (lvl.heavingGround) { 
                        y = 300; 
                    } else { 
                        y = (int)(noise(x * lvl.noiseScale, z * lvl.noiseScale) * lvl.terrainHeightMultiplier - lvl.terrainSubtractor);
                    }
                    
                    // create block
                    blocks[z][x] = new Block(x - gridWidth, y, z - gridDepth, lvl.cubeStyle, textureIndex);
                }
            }
            
            if (lvl.clouds) {
                clouds = new Cloud[blockDepthMax][blockWidthMax];
                for (int z = 0; z < blockDepthMax; z++) {
                    for (int x = 0; x < blockWidthMax; x++) {
                        float noiseVal = noise(x * .1f, z * .1f);
                        int val = PApplet.parseInt(noiseVal*3);
                        clouds[z][x] = new Cloud(x - gridWidth, -200, z - gridDepth, (val > 1) ? val : 0);
                    }
                }
            }
          
            if (lvl.reverseRain) {
                int raindropCount = 50;
                reverseRain = new ReverseRaindrop[raindropCount];
                for (int i = 0; i < raindropCount; i++) {              
                    reverseRain[i] = new ReverseRaindrop(
                        randomBetween(-drawWidthMid, drawWidthMid), 
                        randomBetween(-1000.0f, 0.0f),
                        randomBetween(-drawDepthMid, drawDepthMid), 
                        lvl.waterLevel 
                    );
                }
            }
            
            if (lvl.squids > 0) {
                squids = new Squid[lvl.squids];
                for (int i = 0; i < lvl.squids; i++) {
                    squids[i] = new Squid(randomBetween(0, blockWidthMax), randomBetween(0, blockDepthMax), 6);
                }
            }
            
            // create some empty block
            for (int i = 0; i < lvl.emptyBlocks; i++) {
                Block selectedBlock = blocks[randomBetween(0, blockDepthMax)][randomBetween(0, blockWidthMax)];
                selectedBlock.textureIndex = -1;
                selectedBlock.state = -1;
            }
            
            for (int i = 0; i < lvl.cows; i++) {
                Block b = null;    
                while (b == null || b.textureIndex == -1 || b.hasAnimal()) {
                    b = blocks[randomBetween(0, blockDepthMax - blockDrawDepthMax) + blockDrawDepthMid][randomBetween(0, blockWidthMax - blockDrawWidthMax) + blockDrawWidthMid];
                }
                b.hasCow = true;
                if (lvl.water && b.y > lvl.waterLevel) { b.hasBoat = true; }
            }
            
            for (int i = 0; i < lvl.chickens; i++) {
                Block b = null;
                while (b == null || b.textureIndex == -1 || b.hasAnimal()) {
                    b = blocks[randomBetween(0, blockDepthMax - blockDrawDepthMax) + blockDrawDepthMid][randomBetween(0, blockWidthMax - blockDrawWidthMax) + blockDrawWidthMid];
                }
                b.hasChicken = true;
                if (lvl.water && b.y > lvl.waterLevel) { b.hasBoat = true; }
            }
            
            for (int i = 0; i < lvl.sheep; i++) {
                Block b = null;
                while (b == null || b.textureIndex == -1 || b.hasAnimal()) {
                    b = blocks[randomBetween(0, blockDepthMax - blockDrawDepthMax) + blockDrawDepthMid][randomBetween(0, blockWidthMax - blockDrawWidthMax) + blockDrawWidthMid];
                }
                b.hasSheep = true;
                if (lvl.water && b.y > lvl.waterLevel) { b.hasBoat = true; }
            }
            
            for (int i = 0; i < lvl.frogs; i++) {
                Block b = null;
                while (b == null || b.textureIndex == -1 || b.hasAnimal()) {
                    b = blocks[randomBetween(0, blockDepthMax - blockDrawDepthMax) + blockDrawDepthMid][randomBetween(0, blockWidthMax - blockDrawWidthMax) + blockDrawWidthMid];
                }
                b.hasFrog = true;
            }
            
            for (int i = 0; i < lvl.whales; i++) {
                Block b = null;
                while (b == null || b.textureIndex == -1 || b.hasAnimal()) {
                    b = blocks[randomBetween(0, blockDepthMax - blockDrawDepthMax) + blockDrawDepthMid][randomBetween(0, blockWidthMax - blockDrawWidthMax) + blockDrawWidthMid];
                }
                b.hasWhale = true;
            }
            
            if (lvl.pigs > 0) {
                pigs = new Pig[lvl.pigs];
                for (int i = 0; i < pigs.length; i++) {
                    pigs[i] = new Pig(i, levelWidthMid / 2, 100, levelDepthMid / 2, drawWidthMax, drawDepthMax);
                }
            }
            
            // place healths and freezes
            for (int i = 0; i < lvl.healths; i++) {
                
                Block b;
                int x, z;
                
                // find a block that is not where the player starts, and not on an animal and not a block without any texture
                do {
                    x = randomBetween(0, blockWidthMax - blockDrawWidthMax) + blockDrawWidthMid;
                    z = randomBetween(0, blockDepthMax - blockDrawDepthMax) + blockDrawDepthMid;
                    b = blocks[z][x];
                } while (b.textureIndex == -1 || b.hasAnimal() || b.hasHealth || b.hasFreeze || (x > gridWidth - 20 && x < gridWidth + 20 && (z > gridDepth - 20 && z < gridDepth + 20))  );
                
                b.hasHealth = true;
            }
            
            for (int i = 0; i < lvl.freezes; i++) {
                
                Block b;
                int x, z;
                
                // find a block that is not where the player starts, and not on an animal and not a block without any texture
                do {
                    x = randomBetween(0, gridWidth * 2 - blockDrawWidthMax) + blockDrawWidthMid;
                    z = randomBetween(0, gridDepth * 2 - blockDrawDepthMax) + blockDrawDepthMid;
                    b = blocks[z][x];
                } while (b.textureIndex == -1 || b.hasAnimal() || b.hasHealth || b.hasFreeze || (x > gridWidth - 20 && x < gridWidth + 20 && (z > gridDepth - 20 && z < gridDepth + 20)) );
                    
                    b.hasFreeze = true;
            }
            
            UAPs = new UAP[lvl.uaps];
            for (int i = 0; i < UAPs.length; i++) {
                
                UAPs[i] = new UAP(new PVector(randomBetween(0.0f, 1000.0f) - 500, -1000, randomBetween(0.0f, 1000.0f) - 500), this.N0radTask);
            }
            
            airplanes.clear();
            for (int i = 0; i < lvl.airplanes; i++) {
                airplanes.add(new Airplane(random(1) * levelWidthMax - levelWidthMid, -300 + (random(1) * 100 - 50), random(1) * levelDepthMax - levelDepthMid));
            }
        
        // preload sound
        if (soundOn) {
            if (lvl.cows > 0) { sndMoo = new SoundFile(this, "m00.wav"); }
            if (lvl.chickens > 0) { sndBugawwwk = new SoundFile(this, "bugawwwk.wav"); }
            if (lvl.sheep > 0) { sndBaaah = new SoundFile(this, "baaah.wav"); }
            if (lvl.airplanes > 0) { sndCrowdOhh = new SoundFile(this, "crowdohh.wav"); }
            if (lvl.squids > 0) { sndSplat = new SoundFile(this, "splat.wav"); }
            
            if (lvl.pigs > 0) { sndOink = new SoundFile(this, "oink.wav"); }
            if (lvl.whales > 0) { sndWhale = new SoundFile(this, "whale.wav"); }
            if (lvl.frogs > 0) { sndCroak = new SoundFile(this, "croak.wav"); }
        }
        
        // load shared objects
        if (lvl.cows > 0) { 
            cow = loadShape("Cow.obj"); 
            tex = loadImage("cowtexture.png");
            cow.disableStyle();
            applyTextureRecursive(cow, tex);
        }
        if (lvl.chickens > 0) { chicken = loadShape("chicken_-_rigged.obj"); }
        if (lvl.sheep > 0) { sheep = loadShape("sheep2.obj"); }
        if (lvl.pigs > 0) { pig = loadShape("pig.obj"); }
        if (lvl.whales > 0) { whale = loadShape("lowpoly_humpback_whale.obj"); }
        if (lvl.frogs > 0) { frog = loadShape("frog.obj"); }
        
        // load a background image, if one is required
        if (lvl.drawBg) {
            background = loadImage(lvl.backgroundImage);
        }
        
        player = new PVector(0, 0, (height/2.0f) / tan(PI*30.0f / 180.0f));
        
        // start the level's song
        if (musicOn) {
            currentSong = new SoundFile(this, lvl.songFile);
            currentSong.amp(musicVolume);
        }
        
        // display the game
        currentScreen = GameScreen.GAME;
    }
    
    // changes the loading animal
    public void changeLoadingAnimal() {
        loadingAnimal++;
        if (loadingAnimal > 3) { loadingAnimal = 0; }
    }
    
    public void applyTextureRecursive(PShape shape, PImage texture) {
      
      // if this shape has children, recursively apply the texture to each child
        if (shape.getChildCount() > 0) {
            for (int i = 0; i < shape.getChildCount(); i++) {
                applyTextureRecursive(shape.getChild(i), texture);
            }
        } else {
          // if this shape is a leaf (no children), directly set its texture
          shape.setTexture(texture);
        }
        
    }
    
    // loads shaders
    public void loadShaders() {
    }
    
    public void mouseMoved() {
        
        int tmpMouseY;
        
        if (invertTilt) {
            tmpMouseY = height - mouseY;
        } else {
            tmpMouseY = mouseY;
        }
        
        centerX = width/2.0f + (mouseX - width/2.0f);
        centerY = height/2.0f + (tmpMouseY - height/2.0f);
        camera(width/2.0f, height/2.0f, (height/2.0f) / tan(PI*30/180), centerX, centerY, 0, 0, 1, 0);
    }
    
    public void mouseClicked() {
        
        // check if dialog window is open
        if (dialogText != "" ) {
            dialogHandler();
            return;
        }
        
        // do menu stuff
        switch (currentScreen) {
          case TITLE:
            titleScreenMenuHandler();
            break;
            
          case LEVELSTATS:
            if ((System.currentTimeMillis() / 1000) > levelStatsDisplayTime + 3) {
                if (level == levels.length - 1) {
                    firstLoop = true;
                    showCongratulationsAndThanksScreen();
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
        }
        
    }
    
    public void mousePressed() {
      if (mouseButton == LEFT) { firePressed = true; } else if (mouseButton == RIGHT) { fire2Pressed = true; }
    }
    
    public void mouseReleased() {
      if (mouseButton == LEFT) { firePressed = false; } else if (mouseButton == RIGHT) { fire2Pressed = false; }
    }
        
    /* PLAYER MOVEMENT AND COLLISION DETECTION
       Player movement is implemented differently than in a classical 3D game: the player object is physically pushed
       around the level as if the camera was an object being moved around the levels. This means we need to translate
       all blocks, etc to make it seem like the player is moving. The formula changes are different depending on if the
       player is moving over the x axis (side to side), or the z axis (forward and backward). With mouselook enabled, the
       same z axis calculations need to be done on the y axis */
    public void move(PVector movement) {
        
        // pull movement vectors
        int xChange = (int)movement.x;
        int zChange = (int)movement.z;
        vxTarget = movement.x;
        vzTarget = movement.y;
                
        int cubeSize = lvl.cubeSize;
        
        // apply inverted movement, if required
        if (invertMovementX) { xChange = -xChange; }
        if (invertMovementZ) { zChange = -zChange; }
        
        // stop if the next location is out of bounds
        if (!locationInBounds(locZ - zChange, locX - xChange)) { return; }
        
            // store player's new position
            locX -= xChange;
            locZ -= zChange;
            locXcorrected = locX - lvl.gridWidth;
            locZcorrected = locZ - lvl.gridDepth;
                    
            // handle UAPs
            for (int i = 0; i < UAPs.length; i++) {
                UAPs[i].loc.x += xChange * cubeSize;
                UAPs[i].loc.z += zChange * cubeSize;
            }
            
            // move bullets
            for (Bullet b : bullets) {
                b.loc.x += xChange * cubeSize;
                b.loc.z += zChange * cubeSize;
            }
            
            // move UAP bullets
            for (uapBullet b : uapBullets) {
                b.loc.x += xChange * cubeSize;
                b.loc.z += zChange * cubeSize;
            }
            
            // move airplanes
            for (Airplane a : airplanes) {
                a.loc.x += xChange * cubeSize;
                a.loc.z += zChange * cubeSize;
            }
            
            if ( lvl.squids > 0 ) {
                for (Squid s : squids) {
                    s.loc.x += xChange * cubeSize;
                    s.loc.z += zChange * cubeSize;
                }
            }
            
            if (lvl.pigs > 0) {
                for (Pig p : pigs) {
                    p.move(xChange * cubeSize, zChange * cubeSize);
                }
            }
            
            // pick up items
            if (!levelFailed) { absorbNearbyItems(); }
        
    }
}
