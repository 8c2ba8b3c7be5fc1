import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.util.ArrayList;

import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PShape;
import processing.core.PVector;
import processing.data.JSONObject;
import processing.sound.SoundFile;

public class n0rad extends PApplet {

		GameScreen currentScreen = GameScreen.TITLE;
		
		enum GameScreen {	//different screens of the game
			TITLE, LOADING, GAME, LEVELSTATS, SETTINGS, HOWTOPLAY, POWERUPS, ATTRIBUTIONS, VICTORY
		}
		
		int level = 0;	//0 based
		
		float attribsYoffset;
		
		PVector buttonA_pos, buttonB_pos;
		
		int mapTop;
		
		PShape quadcopterShape;		

		Boolean isQuaddieBlowingUp = false;
		Boolean isQuaddieBlowedUp = false; //makes a big KA-BOOOM and is no longer rendered
		Boolean levelPassed = false;
		Boolean levelFailed = false;				
		Boolean firstLoop = true;	//to catch things that should happen only once per level init
		Boolean gameInProgress = false; //if the player has started one game, or resumed one, but not yet finished or quit
		
		Boolean toggler = false;			
		Boolean bossFightInProgress = false;
		Boolean uapsFrozen = false;
		Boolean paused = false;
		Boolean waveAttack = false;
		Boolean drawCrosshair = true;
		
		PVector player;	//position of the player
		
		int displayCount;	//nr of available displays
		
		int locX; 		//represents the player's location - not on-screen location
		int locZ; 		//ditto
		
		int health = 100;
		int healthReceivedIndicatorTimer;
		int freezeReceivedIndicatorTimer;
		
		int bulletCooldownTimer;
		int togglerCount;
		
		int waterWaveSineIndex;
		
		float tunnelRot;
		float tunnelZoom;
		
		float fireballXscale = 0.3f;	//for the "fireball" / explosion effect
		float fireballYscale = 0.3f;	//ditto
		float fireballZscale = 0.3f;	//ditto
		float fireballAlpha;
		float droneZtranslate;
		
		String levelFailedReason;
		
		long levelStartTime;
		long levelTimeElapsed;
		long levelStatsDisplayTime;
		long timerStartTime;	

		PeasyCam cam;
		
		float[] sineTable;
						
		Level[] levels;
		Level[] waveAttackLevels;
		Level lvl;	//the current level
		
		Block[][] blocks;
		UAP[] UAPs;
		
		ArrayList<BlockParticle> quaddieBlox = new ArrayList<BlockParticle>();
		ArrayList<uapBullet> uapBullets = new ArrayList<uapBullet>();
		ArrayList<Bullet> bullets = new ArrayList<Bullet>();
		ArrayList<Airplane> airplanes = new ArrayList<Airplane>();
		
		Squid[] squids;
		Boss boss;
		Pig[] pigs;
		
		PFont gameFont;
		PFont titleFont;
		
		int infoTextSize = 10;
		int textMargin = 10;
		
		int hudLeft; 	//position of the top-left corner of the heads-up display
		int hudTop;
		
		float bossMeterWidth;
		int crosshairSize = 20;
		
		Boolean upPressed = false;
		Boolean downPressed = false;
		Boolean leftPressed = false;
		Boolean rightPressed = false;
		Boolean firePressed = false;
		Boolean fire2Pressed = false;
		
		PImage background = new PImage(); //variable for the background image
				
		JSONObject prefs;
		
		int highestLevelPassed = -1; //saves the highest level reached. -1 is actually no levels at all passed
		int highestWavePassed = -1;
		
		Boolean musicOn;
		GameDifficulty gameDifficulty;
		enum GameDifficulty {EASY, REGULAR}
		
		PShape uapBullet;
		PShape explosion;
		PShape tunnel;
		
		SoundFile currentSong;		
		SoundFile sndFire;
		SoundFile sndUapDescent;
		SoundFile sndMenuMouseOver;
		
		menuItem menuBack;	//this menu item appears in several screens (help-on-to-play, settings...)
		
		PVector currentSwipe;
		boolean swiping = false;
		
		float moveSpeedX = 0.0075f, moveSpeedZ = 0.0075f;	//player movement speed
		
		int aimAreaX;
		int aimAreaWidth;

		float explosionSpeed = 0.05f;
		
		float heavingGroundWaveTime;
		float waveSpeed = 0.00333f;
		float waveHeight = 50;
		float waveFrequency = 0.45f;
	
		
	public void saveQuadcopterOBJ(String filename) {	
		PrintWriter out = createWriter(filename);
		
		out.println("# Quadcopter OBJ Export");
		
		int vertexOffset = 1; // OBJ indices start from 1
		
		vertexOffset = writeShapeOBJ(out, quadcopterShape, vertexOffset);
		
		out.flush();
		out.close();
		
		println("Saved OBJ: " + filename);
	}
	
	
	public int writeShapeOBJ(PrintWriter out, PShape sh, int offset) {
		if (sh.getChildCount() > 0) {
			for (int i = 0; i < sh.getChildCount(); i++) {
			offset = writeShapeOBJ(out, sh.getChild(i), offset);
			}
		}
		
		if (sh.getVertexCount() > 0) {
			// only works for TRIANGLES
			for (int i = 0; i < sh.getVertexCount(); i++) {
			PVector v = sh.getVertex(i);
			out.println("v " + v.x + " " + v.y + " " + v.z);
			}
			
			for (int i = 0; i < sh.getVertexCount(); i += sh.getVertexCodeCount()) {
			out.print("f");
			for (int j = 0; j < sh.getVertexCodeCount(); j++) {
				out.print(" " + (offset + i + j));
			}
			out.println();
			}
			
			offset += sh.getVertexCount();
			return offset;
		} else {
			return offset;
		}	
	}

	
	public void startQuadcopterExplosion() {
		isQuaddieBlowingUp = true;		//start of an animation, after which the drone will no longer be rendered.

			for (int i = 0; i < 70; i++) {
				quaddieBlox.add(new BlockParticle(new PVector()));
			}
	}
		
		
	public void drawQuadcopterExplosion() {
		pushMatrix();
		translate(0, 150, droneZtranslate);
		
		for (int i = quaddieBlox.size() - 1; i >= 0; i--) {		//draw the blocks
			BlockParticle p = quaddieBlox.get(i);
			if (!paused) {p.update();}
			p.display();
			
			if (p.isDead()) {quaddieBlox.remove(i);}
		}

		fireballXscale += explosionSpeed;
		fireballYscale += explosionSpeed * 0.67f;
		fireballZscale += explosionSpeed;
		fireballAlpha -= 2;
								
		scale(fireballXscale, fireballYscale, fireballZscale);
		shape(explosion, 0, 0);
					
		if (fireballXscale > 2) {
			isQuaddieBlowingUp = false;
			isQuaddieBlowedUp = true;	////the explosion shape is still there but is not rendered anymore.
			fireballXscale = 0.2f; fireballYscale = 0.2f; fireballZscale = 0.2f;		//reset
		}

		popMatrix();
	}
	
	
	public void setupUi() {
		// Get the number of available displays.
	    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	 	displayCount = ge.getScreenDevices().length;
								
		buttonA_pos = new PVector(width/2 - 220, height/2 + 40);
		buttonB_pos = new PVector(width/2 + 20, height/2 + 40);
		
		aimAreaX = (int)(width * 0.715f);
		aimAreaWidth = (int)(width * 0.285f);
		
		togglerCount = 20;
		setupHud();
		setupSineTable();
		
		generateTitleScreen();
		createTitleMenuItems();
		createSettingsMenuItems();
		
		createStars();
		
		attribsYoffset = -height / 2;	//used for animating the attributions section
		
		droneZtranslate = height * 0.625f;
	  }
	
	
	public void setupSineTable() {
		int tableSize = 360;      // Number of samples per wave, 360 for 1 degree per sample
	    float cycles = 4.0f;		//how many wave cycles on the X-axis
	    sineTable = new float[tableSize];
	    
	    for (int i = 0; i < tableSize; i++) {
	        // Compute the sine wave value
	        float angle = (float)(i * (2 * Math.PI * cycles / tableSize));
	        sineTable[i] = (float)Math.sin(angle) * 20;
	    }
	}
	
	
	public int getSineY(int x, int z) {
		if (!paused) {heavingGroundWaveTime = millis() * waveSpeed;}
			
				return ((int)((((sin((float)(x * waveFrequency + heavingGroundWaveTime) * 0.5f)) * waveHeight) +    	//multiplied by waveHeight then cast as an int
					((sin((float)(z * waveFrequency + heavingGroundWaveTime) * 0.5f)) * waveHeight)))) + 300;		//sin() generates a sine wave depending on x and time
	}

	

	public float getWaterSine(int x, int z) {
		int index = (lvl.gridWidth + lvl.gridDepth + x + z + waterWaveSineIndex) % sineTable.length;
	    return sineTable[index] * lvl.waterWaveAmplitude;
	}

	
	public void createLevels() {
		levels = new Level[9];	
		createLevel0();
		createLevel1();
		createLevel2();
		createLevel3();
		createLevel4();
		createLevel5();
		createLevel6();
		createLevel7();
		createLevel8();
	}
	
	
	public void createWaveAttackLevels() {
		waveAttackLevels = new Level[50];
		for (int i = 0; i < 50; i++) {
			waveAttackLevels[i] = createLevelX(i); 
		}			
	}
	
		
	public void startGame() {		
		noCursor();
				
		if (!gameInProgress || waveAttack) {
			if (waveAttack) {
				level = 0;
				paused = false;
			}	
			
			waveAttack = false;
			loadLevelWithLoadingScreen();
		
		} else {	//a game was previously started but we're popping back into it from the menu
			//attempt to start background music when resuming a game from title screen
			if (musicOn && currentSong != null) {currentSong.loop();}
			currentScreen = GameScreen.GAME;
			paused = false;
		}
	}
	
	
	public void startWaveAttack() {
		noCursor();
		
		if (waveAttackLevels == null) {	//we initialize the waveAttackLevels only 1st time we come here.
			createWaveAttackLevels();
		}
				
		if (!gameInProgress || !waveAttack) {
			if (!waveAttack) {
				level = 0;
				paused = false;
			}

			waveAttack = true;
			loadLevelWithLoadingScreen();
		} else {	//a wave attack was previously started but we're popping back into it from the menu screen
			//attempt to start background music when resuming a game from title screen
			if (musicOn && currentSong != null) {currentSong.loop();}
			currentScreen = GameScreen.GAME;
			paused = false;
		}
	}
	
	
	public void loadNextLevel() {		
		if (waveAttack) {
			if (level < waveAttackLevels.length - 1) {
				level++;	
			} else {
				level = 0;
			}
			
			loadLevelWithLoadingScreen();
			
		} else {
			if (level < levels.length - 1) {
				level++;	
			} else {
				level = 0;
			}
			loadLevelWithLoadingScreen();
		}	
	
	}
	
	
	public void endLevel(Boolean success, String reason) {
		currentSwipe = null;
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		firePressed = false;
		fire2Pressed = false;
		
		drawCrosshair = false;
		
		if (success) {
			levelStatsDisplayTime = System.currentTimeMillis() / 1000;
			levelTimeElapsed = levelStatsDisplayTime - levelStartTime;			
			levelPassed = true;
			levelFailed = false;
			
			if (waveAttack) {
				if (highestWavePassed < level) {
					prefs.setInt("highestWavePassed", level);
					saveSettings(prefs);
					highestWavePassed = level;	//used for updating the UI while program is running
				}	
			} else {
				if (highestLevelPassed < level) {
					prefs.setInt("highestLevelPassed", level);
					saveSettings(prefs);
					highestLevelPassed = level;	//used for updating the UI while program is running
				}
			}
			
		currentScreen = GameScreen.LEVELSTATS;
		} else {
			levelFailedReason = reason;
			levelFailed = true;
			levelPassed = false;
		}
	}
	
	
	public void fire() {
		if (!levelFailed && bulletCooldownTimer == 0) {
			playSound(sndFire);
			triggerFlash();
			
			Bullet newBullet = new Bullet(player, 0, 0, 0, 500);
			bullets.add(newBullet);
			bulletCooldownTimer = 10;	    		  
		}	
	}
	
		
	public void handleTimeBasedFunctions() {
		//time-based powerup-related .
		if (uapsFrozen && System.currentTimeMillis() / 1000 - timerStartTime > 30.0f) {
			powerUp_unFreezeUAPs();
		}

		togglerCount--;
		
		if (togglerCount == 0) {	
			toggler = !toggler;
			togglerCount = 20;
			
			if (!waveAttack && !levelFailed && !levelPassed) {
				if (health < 100) {	//1 health point is restored per toggler cycle - none on regular difficulty
					health += gameDifficulty == GameDifficulty.REGULAR ? 0 : 1;
					if (health > 100) {	//cannot go over 100%
						health = 100;
					}	
				}
			}		
		}
				
		if (bulletCooldownTimer > 0) {
			bulletCooldownTimer--;
		}
	}
	
	
	public void handleProjectiles() {
		for (int i = bullets.size() - 1; i >= 0; i--) {	//draw and update player bullets
			Bullet b = bullets.get(i);
			if (!b.done) {
				if (!paused) {b.update();}
				b.display();
			} else {
				bullets.remove(i);
			}
		}	
		
		for (int i = uapBullets.size() - 1; i >= 0; i--) {	//draw and update UAP bullets
			uapBullet b = uapBullets.get(i);
			if (!b.done) {
				if (!paused) {b.update();}
				b.display();
			} else {
				uapBullets.remove(i);
			}
		}		
	}
	
	
	public void absorbNearbyItems() {
		for (int x = locX - 8; x < locX + 8; x++) {	//more of a coarse-grained method. keep the range small.
			for (int z = locZ - 8; z < locZ + 8; z++) {
				Block b = blocks[z][x];
						
				if (b.hasHealth && health < 100) {
					healthReceivedIndicatorTimer = 15;
					b.hasHealth = false;
					playSound(sndMenuMouseOver);
					health += lvl.healthsValue;
				}
				
				if (b.hasFreeze) {
					freezeReceivedIndicatorTimer = 15;
					b.hasFreeze = false;
					powerUp_freezeUAPs();
				}
				
			}
		}	
	}
	
	
	public String formatSeconds(long seconds) {
		long minutes = seconds / 60;	       
		long outSeconds = seconds % 60;
		
		return nf((int)minutes, 2) + ":" + nf((int)outSeconds, 2);
	}
	
	
	public void decreasePlayerHealth(int amt) {
		health = max(0, health - amt);
	}
	
	
	public Boolean locationInBounds(int locZ, int locX) {
		if ((0 <= -lvl.drawDepth + locZ) && (-lvl.drawDepth + locZ < blocks.length) &&
			(0 <= lvl.drawDepth + locZ - 1) && (lvl.drawDepth + locZ - 1 < blocks.length)) {
			if ((0 <= -lvl.drawWidth + locX) && (-lvl.drawWidth + locX < blocks[0].length) &&
				(0 <= lvl.drawWidth + locX - 1) && (lvl.drawWidth + locX - 1 < blocks[0].length)) {	
				
				return true;
			}
		}
		
		return false;
	}
	
		
	public int animalCount() {	//coarse-grained method
		int result = 0;
		for (int z = 0; z < lvl.gridDepth * 2; z++) {
			for (int x = 0; x < lvl.gridWidth * 2; x++) {
				if (blocks[z][x].hasAnimal()) {
					result++;
				}
			}
		}
		
		return result;
	}
		
	
	public int uapCount() {	//coarse-grained method
		int result = 0;
		for (UAP u : UAPs) {
			if (!u.isBlowedUp && !u.isBlowingUp && !u.isBlowingUp2) {
				result++;
			}
		}
		
		return result;
	}
	
	
	public Boolean allAnimalsGone() {	//coarse-grained method
		for (int z = 0; z < lvl.gridDepth * 2; z++) {
			for (int x = 0; x < lvl.gridWidth * 2; x++) {
				if (blocks[z][x].hasAnimal()) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	public Boolean allTargetableAnimalsGone() {	//requires only the animals that UAPs actually target to have been targeted
		for (int z = 0; z < lvl.gridDepth * 2; z++) {
			for (int x = 0; x < lvl.gridWidth * 2; x++) {
				if (blocks[z][x].hasAnimal() && !blocks[z][x].targeted) {
					return false;
				}
			}
		}
		
		return true;
	}
		
	
	
	public void boss(int bossNum) {
		textScroller("                BOSS FIGHT!                                ",
					 "                     $$$$$$                                ");
		
		health = 100;
		
		locX = lvl.gridWidth;	//put player in middle of level
		locZ = lvl.gridDepth;
		
		boss = new Boss(bossNum);
		bossFightInProgress = true;
	}
		
	
	public void loadFonts() {
		gameFont = loadFont("Audiowide-Regular-48.vlw");
		titleFont = loadFont("Larson-192.vlw");
	}
	
	
	public void drawOutlinedText(String str, float x, float y, int outlineColor, int fillColor) {
		fill(outlineColor);
		text(str, x - 1, y);
		text(str, x + 1, y);
		text(str, x, y - 1);
		text(str, x, y + 1);
		text(str, x - 1, y - 1);
		text(str, x + 1, y - 1);
		text(str, x - 1, y + 1);
		text(str, x + 1, y + 1);
		fill(fillColor);
		text(str, x, y);
	}
	

	public void game() {
		if (firstLoop) {
			firstLoop = false;
			levelStartTime = System.currentTimeMillis() / 1000;	//set once per level
			
			if (currentScreen == GameScreen.VICTORY) {
				congratulationsAndThankYou();
			} else {
				playSound(sndUapDescent);
				if (musicOn){currentSong.loop();}
			}	
		}	
				
		background(lvl.bgColor);		
		
		if (lvl.drawBg) {drawBackground2();} 
		else if (waveAttack) {
			if (!paused) {updateTunnel();}
			drawTunnel();
		}		
								
		lighting();
		
		if (swiping && currentSwipe != null) {
			PVector moveVec = new PVector(currentSwipe.x * moveSpeedX, 0, currentSwipe.z * moveSpeedZ);
			move(moveVec);			
		}
		
		int xOffset = blocks[-lvl.drawDepth + locZ][-lvl.drawWidth + locX].x * lvl.cubeSize * -1;
		int zOffset = blocks[-lvl.drawDepth + locZ][-lvl.drawWidth + locX].z * lvl.cubeSize * -1;
			
		drawWorld(xOffset, zOffset);
		
		for (Airplane a : airplanes) {
			if (!paused && !a.isBlowedUp && !a.isBlowingUp) {a.update();}
			if (!a.isBlowedUp) {a.display();}
		}
		
		if (lvl.pigs > 0) {
			for (Pig p : pigs) {
				if (!paused) {p.update();}
				p.display();
			}
		}
				
		if (lvl.squids > 0) {
			for (Squid s : squids) {
				
				if (!paused && !s.isBlowedUp && !s.isBlowingUp) {s.update(xOffset, zOffset);}
				if (!s.isBlowedUp) {s.display();}
			}
		}
		
		for (UAP u : UAPs) {
			if (!paused && !u.isBlowedUp && !u.isBlowingUp && !u.isBlowingUp2) {u.update(xOffset, zOffset);}
			if (!u.isBlowedUp) {u.display();}
		}
	
		handleProjectiles();
		screenEffects();
		keyHandler();		
		handleTimeBasedFunctions();

		waterWaveSineIndex += lvl.waterWaveSpeed;
		if (waterWaveSineIndex > 359) {waterWaveSineIndex = 0;}
			
		if (isQuaddieBlowingUp) {
			drawQuadcopterExplosion();
		} else if (!isQuaddieBlowedUp) {	
			drawQuadcopter();
			
			handleQuadcopterTilting();
		}
		
		if (currentScreen == GameScreen.LEVELSTATS) {		
			drawLevelStats();
		} else {
			drawHud();	
		}		
	}						
	
	
	public void updateTunnel() {
		tunnelRot += 0.005f;
		if (tunnelRot >= 360) {tunnelRot = 0;}
		
		tunnelZoom += 5;
		if (tunnelZoom >= 1240) {tunnelZoom = 600;}
	}
	
	
	public void drawTunnel() {
		pushMatrix();
		translate(0, 0, tunnelZoom);
		rotateZ(tunnelRot);
		shape(tunnel);
		popMatrix();
	}	
	
	
	public void generateLevel(int level) {
		print(level);
		
	}
	

	public void howToPlay() {
		cam.beginHUD();
		background(0);	//clears the background and allows the main screen (relies on screen space) to be drawn
				
		fill(0x9f);
		textSize(infoTextSize);
		translate(width/2, height/2);	//makes the geometry-drawing functions work with center coords
		
		textFont(gameFont);
		
		int baseY = -height / 2;

		text("--- How to play ---", 0, baseY + 100);
		text("UAPs are descending and beaming up animals!", 0, baseY + 155 + textMargin);
		text("Traverse the map to find them, and shoot them to blow them up.", 0, baseY + 210 + textMargin * 2);
		text("They will sometimes shoot you!", 0, baseY + 265 + textMargin * 3);
		text("The square in the upper right is a radar/mini-map.", 0, baseY + 320 + textMargin * 4);
		text("Green dots are animals, blue are healths.", 0, baseY + 375 + textMargin * 5);
		text("Some levels show abductions-in-progress as red dots.", 0, baseY + 430 + textMargin * 6);
		text("A blue dot blinking white is a powerup that freezes UAPs.", 0, baseY + 485 + textMargin * 7);
		
		text("--- Controls ---", 0, baseY + 540 + textMargin * 8);
		text("W, A, S, D or arrow keys for movement", 0, baseY + 595 + textMargin * 9);
		text("Mouse for looking/aiming", 0, baseY + 650 + textMargin * 10);
		text("Left click/spacebar/CTRL to fire", 0, baseY + 705 + textMargin * 11);
		text("P to pause, M to pause & show menu", 0, baseY + 760 + textMargin * 12);
		text("ESC closes game, TAB saves screenshot", 0, baseY + 815 + textMargin * 13);
		
		if (menuBack.mouseOver(mouseX, mouseY)) {
			menuBack.display(g, true);	
		} else {
			menuBack.display(g, false);	
		}
		
		drawStars(g);
		
		cam.endHUD();				
	}
	

	public void setupHud() {
		mapTop = 60;
		hudLeft = 70;
		hudTop = 195;
		bossMeterWidth = 1050;
	}
	
	
	public void drawHud() {
		cam.beginHUD();	 //make subsequent draws relative to top left corner	
				
		if (bossFightInProgress) {
			drawBossHealth();
			drawAltWeaponTempMeter();
		} 		
	
		drawHealthMeter();

		hudText();
		
		drawMap(lvl.showAnimals, lvl.showHealths, lvl.showAbductions);
		
		if (drawCrosshair) {
			drawCrosshairs();
		}
		
		cam.endHUD();
	}

	
	public void drawCrosshairs() {
		stroke(255, 0, 0);
		strokeWeight(2);
		
		line(width / 2 - crosshairSize, height / 2, width / 2 + crosshairSize, height / 2);
		line(width / 2, height / 2 - crosshairSize, width / 2, height / 2 + crosshairSize);
	}
	
	
	public void drawAimArea() {
		fill(191, 191, 191, 32);
		rect(aimAreaX, 0, aimAreaWidth, height);
	}
	
	
	public void drawPauseButton() {
		textSize(72);
		float x = 40, y = height - 120;
		float w = 260, h = 100;
		float cornerRadius = 20;
		fill(50, 50, 50, 150);
		noStroke();
		rect(x, y, w, h, cornerRadius);
		
		fill(191, 191, 191, 255);
		textAlign(CENTER, CENTER);
		text("MENU", x + w / 2, y + h / 2);
	}
}
