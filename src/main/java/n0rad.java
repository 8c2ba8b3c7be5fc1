import java.util.ArrayList;
import java.util.Random;

import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PShape;
import processing.core.PVector;
import processing.data.JSONObject;
import processing.sound.SoundFile;

/**
 * n0rad: Animal Defense
 * This sketch is the basis for a first-person interactive 3D video game
 * utilizing the Processing IDE.
 */
public class n0rad extends PApplet {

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

	GameScreen currentScreen = GameScreen.TITLE;
	String version = "1.0.0";
	int level = 0;

	// Dialog buttons
	PVector buttonA_pos;
	PVector buttonB_pos;
	float buttonW = 200.0f;
	float buttonH = 80.0f;

	// Quadcopter
	PShape quadcopterShape;
	PShape propShape;
	PShape motorShape1;
	PShape motorShape2;
	float propAngle = 0.0f;
	float propSpinSpeed = 0.6f;
	float vibIntensity = 0.4f;

	// Debug switches
	final Boolean devMode = false;
	final Boolean showUapCounts = false;
	final Boolean showAlarmBox = false;
	final Boolean showHitbox = false;
	final Boolean showPlayerHitbox = false;

	/**
	 * Game mechanics and balance
	 */
	final float uapRotationSpeed = 0.25f;
	final float healthRotationSpeed = 0.05f;
	final float freezeRotationSpeed = 0.05f;
	final float animalFallSpeed = 8.0f;
	final int togglerInterval = 20;
	final int raindropCount = 50;
	final int bulletCooldownDelay = 10;
	final int rapidBulletCooldownDelay = 90;
	final int missileCooldownDelay = 50;
	final int targetProximityRequirement = 20;
	final int objectCollectionDistance = 8;
	final int bossProximityRequirement = 700;
	final int uapLevel = -300;
	final int floorLevel = 300;
	final int universalFloorLevel = 1000;

	// Hitboxes
	final int playerHitboxLeft = -250;
	final int playerHitboxRight = 250;
	final int playerHitboxTop = -100;
	final int playerHitboxBottom = 100;
	final int playerHitboxFront = 50;
	final int playerHitboxBack = 750;
	final int uapHitboxWidth = 120;
	final int uapHitboxHeight = 55;
	final int uapHitboxDepth = 120;
	final int bossHitboxWidth = 320;
	final int bossHitboxHeight = 255;
	final int bossHitboxDepth = 320;
	final int airplaneHitboxWidth = 120;
	final int airplaneHitboxHeight = 55;
	final int airplaneHitboxDepth = 120;
	final int squidHitboxWidth = 120;
	final int squidHitboxHeight = 55;
	final int squidHitboxDepth = 120;
	final int waveAttackLevelCount = 50;

	// Game state
	Boolean isQuaddieBlowingUp = false;
	Boolean isQuaddieBlowedUp = false;
	Boolean levelPassed = false;
	Boolean levelFailed = false;
	Boolean firstLoop = true;
	Boolean gameInProgress = false;
	Boolean toggler = false;
	Boolean bossFightInProgress = false;
	Boolean uapsFrozen = false;
	Boolean paused = false;
	Boolean sceneRotationLeft = false;
	Boolean sceneRotationRight = false;
	Boolean waveAttack = false;
	Boolean drawCrosshair = true;
	PVector player;
	PVector playerSelectedTarget;
	int displayCount;
	int preferredDisplay;
	int locX;
	int locZ;
	int locXcorrected;
	int locZcorrected;
	int health = 100;
	int healthReceivedIndicatorTimer;
	int freezeReceivedIndicatorTimer;
	int bulletCooldownTimer;
	int rapidBulletCooldownTimer;
	int missileCooldownTimer;
	int altWeaponTemperature = 0;
	int squidsSplattered;
	int togglerCount;
	int waterWaveSineIndex;
	float rotX;
	float rotY;
	float rotZ;
	float sceneRotationSpeed = 0.05f;
	float tunnelRot;
	float tunnelZoom;
	float whaleLevel;
	float fireballXscale = 0.3f;
	float fireballYscale = 0.3f;
	float fireballZscale = 0.3f;
	float fireballAlpha;
	float droneZtranslate;
	String levelFailedReason;
	long levelStartTime;
	long levelTimeElapsed;
	long levelStatsDisplayTime;
	long timerStartTime;
	PeasyCam cam;
	Random rand;
	float[] sineTable;

	// Level data
	Level[] levels;
	Level[] waveAttackLevels;
	Level lvl;

	Block[][] blocks;

	UAP[] UAPs;
	ArrayList<BlockParticle> quaddieBlox = new ArrayList<BlockParticle>();
	ArrayList<uapBullet> uapBullets = new ArrayList<uapBullet>();
	ArrayList<Bullet> bullets = new ArrayList<Bullet>();
	ArrayList<Airplane> airplanes = new ArrayList<Airplane>();
	Cloud[][] clouds;
	Squid[] squids;
	ReverseRaindrop[] reverseRain;
	Boss boss;
	Pig[] pigs;
	menuItem[] titleScreenMenuItems;
	menuItem menuBack;

	// HUD and text layout
	int mainMenuTextSize = 72;
	int infoTextSize = 10;
	int backTextSize = 64;
	int textMargin = 10;
	int hudLeft;
	int hudTop;
	float meterWidth = 1050.0f;
	float bossMeterWidth;
	float cornerRadius = 15.0f;
	int crosshairSize = 20;

	// Input state
	Boolean upPressed = false;
	Boolean downPressed = false;
	Boolean leftPressed = false;
	Boolean rightPressed = false;
	Boolean firePressed = false;
	Boolean fire2Pressed = false;

	float loadingScreenAngle = 2.3561945f;

	// Level and grid dimensions
	int levelWidthMid;
	int levelDepthMid;
	int levelWidthMax;
	int levelDepthMax;
	int blockWidthMax;
	int blockDepthMax;
	int blockDrawWidthMax;
	int blockDrawDepthMax;
	int blockDrawWidthMid;
	int blockDrawDepthMid;
	int gridWidth;
	int gridDepth;
	int drawWidthMax;
	int drawDepthMax;
	int drawWidthMid;
	int drawDepthMid;
	int loadingAnimal;
	final int maxLoadingAnimal = 3;

	/**
	 * Camera and movement
	 */
	float centerX;
	float centerY;
	float vx;
	float vz;
	float vxTarget;
	float vzTarget;
	boolean vxStabilizing;
	boolean vzStabilizing;
	boolean vxMoving;
	boolean vzMoving;

	/**
	 * Power-ups menu items
	 */
	menuItem[] powerupsMenuItems;
	String resultMsg = "Sorry, powerups not available.";

	/**
	 * Settings menu
	 */
	JSONObject prefs;
	menuItem[] settingsMenuItems;
	int settingsMenuTextSize = 48;
	int powerUp1;
	int powerUp2;

	// Settings
	int resolutionWidth;
	int resolutionHeight;
	int highestLevelPassed = -1;
	int highestWavePassed = -1;
	Boolean musicOn;
	Boolean soundOn;
	Boolean invertMovementX;
	Boolean invertMovementZ;
	Boolean invertTilt;
	int gameFontSize;
	enum GameDifficulty {
		EASY,
		REGULAR
	}
	GameDifficulty gameDifficulty;
	float lookSensitivity;
	float musicVolume;
	float soundVolume;

	// Settings menu item ids
	final int SETTINGS_MENU_ID_DISPLAYPREF = 0;
	final int SETTINGS_MENU_ID_RESOLUTION = 1;
	final int SETTINGS_MENU_ID_SOUNDTOGGLE = 2;
	final int SETTINGS_MENU_ID_MUSICTOGGLE = 3;
	final int SETTINGS_MENU_ID_SOUNDVOLUME = 4;
	final int SETTINGS_MENU_ID_MUSICVOLUME = 5;
	final int SETTINGS_MENU_ID_INVERTMOVEX = 6;
	final int SETTINGS_MENU_ID_INVERTMOVEZ = 7;
	final int SETTINGS_MENU_ID_INVERTTILT = 8;
	final int SETTINGS_MENU_ID_LOOKSENSITIVITY = 9;
	final int SETTINGS_MENU_ID_GAMEFONTSIZE = 10;
	final int SETTINGS_MENU_ID_GAMEDIFFICULTY = 11;
	final int SETTINGS_MENU_ID_CURRENTLEVEL = 12;
	final int SETTINGS_MENU_ID_SAVEANDBACK = 13;
	final int SETTINGS_MENU_ID_NOTE = 14;

	// Textures and shapes
	PImage ringTex;
	PImage coreTex;
	PImage tex;
	PShape cow;
	PShape chicken;
	PShape sheep;
	PShape pig;
	PShape whale;
	PShape frog;
	PShape uap;
	PShape uap2;
	PShape ring;
	PShape core;
	PShape whiteUap;
	PShape whiteUap2;
	PShape whiteRing;
	PShape whiteCore;
	PShape uapBullet;
	PShape explosion;
	PShape tunnel;
	int segments = 1024;
	int sides = 64;
	int radius = 1540;
	int colorA = color(12, 12, 12);
	int colorB = color(24, 24, 24);

	// Sounds
	SoundFile currentSong;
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
	SoundFile sndCrowdOhh;
	SoundFile sndSplat;
	SoundFile sndMenuAmbience;
	SoundFile sndMenuMouseOver;
	SoundFile sndFreezeUAPs;
	SoundFile sndUnfreezeUAPs;

	// Sound cooldowns
	int lastMooTime = 0;
	int mooCooldown = 1250;
	int lastBugawwwkTime = 0;
	int bugawwwkCooldown = 1250;
	int lastBaaahTime = 0;
	int baaahCooldown = 1250;
	int lastOinkTime = 0;
	int oinkCooldown = 1250;
	int lastWhaleTime = 0;
	int whaleCooldown = 1250;
	int lastCroakTime = 0;
	int croakCooldown = 1250;
	int lastOwTime = 0;
	int owCooldown = 500;
	int lastMissileOwTime = 0;
	int missileOwCooldown = 500;
	int lastPewTime = 0;
	int pewCooldown = 500;
	int lastUapDamagedTime = 0;
	int uapDamagedCooldown = 1250;
	int lastExplodeTime = 0;
	int explodeCooldown = 1250;
	int lastExplode2Time = 0;
	int explode2Cooldown = 1250;

	// Title screen scroller
	final int scrollerSpeed = 20;
	final int fontSize = 112;
	final int fontSpacing = 96;
	final int messageSegmentLength = 32;
	int[] buffer;
	int bufferWidth;
	int bufferHeight;
	int messageOffset;
	int textXoffset;
	int sinePhase;
	String scrollText = "";
	String scrollTextColorMap;
	PGraphics titleScreen;
	PGraphics n0radText;
	Star[] stars;

	// Main menu item ids
	final int MAIN_MENU_ID_PLAY = 0;
	final int MAIN_MENU_ID_WAVEATTACK = 1;
	final int MAIN_MENU_ID_SETTINGS = 2;
	final int MAIN_MENU_ID_HOWTOPLAY = 3;
	final int MAIN_MENU_ID_ATTRIBUTIONS = 4;
	final int MAIN_MENU_ID_QUIT = 5;

	public int randomBetween(int min, int max) {
		// Swap if min > max
		if (min > max) {
			int temp = min;
			min = max;
			max = temp;
		}
		return (int) random(max - min) + min;
	}

	public float randomBetween(float min, float max) {
		if (min > max) {
			float temp = min;
			min = max;
			max = temp;
		}
		return random(min, max);
	}

	// Dialog box for confirmations & prompts
	float dialogAlpha = 0; // dialog opacity
	String dialogText = "";

	interface DialogCallback {
		void onYes();

		void onNo();

		void onOutsideTap();
	}

	DialogCallback currentDialogCallback = null;
	boolean dialogAppearing = false;

	int mapLeft, mapTop;
	int sineValue = 0;

	n0radTask N0radTask;

	class n0radTask implements n0radListener {
		@Override
		public void onBulletHitUserEvent() {
			playOwSound();
			triggerFlashRed();
			triggerShake();
			decreasePlayerHealth(lvl.uapBulletDamage);

			// Is Player Dead?
			if (health == 0) {
				// Start Quadcopter Explode Scene
				startQuadcopterExplosion();
				// Fail the level when the player is dead
				endLevel(false, "Player dead.");
			}
		}
	}

	// ===========================
	// REVERSE RAINDROP STREAKS
	// ===========================
	class ReverseRaindrop {
		float x, y, z;
		float startY;
		float vy;

		ReverseRaindrop(float x, float y, float z, float startY) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.startY = startY;
			this.vy = random(-30, -20);
		}

		public void update() {
			y += vy;
			vy += 0.01f;

			// Restart from the bottom once it has risen far enough
			if (y < -1000)
				y = startY;
		}
		// ===== GHOST TRAIL USING FADED SPHERES =====

		public void display() {
			for (int i = 8; i >= 0; i--) {
				pushMatrix();
				translate(x, y - (10 - i * 6), z);

				fill(0, 128, 255, 255 - i * 32); // fade out
				sphere(2.0f - i * 0.15f); // shrink slightly each step

				popMatrix();
			}
		}

	}

	/**
	 * All callbacks for multiple menus
	 */
	final int MULTI_MENU_ID_BACK = 99;
	PVector swipeStart, currentSwipe;
	boolean swiping = false;
	// Touch and drag controls
	boolean aimSwiping = false;
	float moveSpeedX = 0.0075f;
	float moveSpeedZ = 0.0075f;

	long touchTime;
	long lastTouchTime;
	int doubleTapThreshold = 400; // milliseconds

	int aimAreaX;
	int aimAreaWidth;
	float lookX, lookY;
	float pitch, yaw; // Camera aim angles

	// Screen flash
	Boolean flashScreen = false;
	Boolean flashScreenRed = false;
	int flashStartTime;
	int flashDuration = 100;

	// Screen shake
	Boolean shakeScreen = false;
	int shakeStartTime;
	int shakeDuration = 100;
	float shakeIntensity = 0.02f;
	float originalRotX;
	float originalRotY;
	float originalRotZ;
	float[] originalLookAt;

	// Explosions
	int explosionSize = 100;
	float explosionSpeed = 0.05f;

	// Heaving ground
	float heavingGroundWaveTime;
	float waveSpeed = 0.00333f;
	float waveHeight = 50.0f;
	float waveFrequency = 0.45f;

	// Lighting
	Boolean lightingEffects = true;
	float slX;
	float slY;
	float slZ;
	float slLightingAngle = 0.0f;
	float slRadius = 50.0f;
	float slSpeed = 0.025f;

	float bgSine = 0.0f;

	// ===== FIELDS PULSING COLOR =====
	int spazR;
	int spazG;
	int spazB;
	int spazRspeed = 10;
	int spazGspeed = 25;
	int spazBspeed = 50;

	PFont gameFont, titleFont;

	PGraphics dialogBuffer;
	PImage[] textures = new PImage[4];
	PImage uapTexture = new PImage();
	PImage background = new PImage();
	PImage explosionTex = new PImage();
	PImage droneTex1 = new PImage();
	PImage droneTex2 = new PImage();
	PImage whiteTex;

	final int powerUp_freezeTimeSeconds = 30;

	public void settings() {
		getSettings();

		// 9999 marks fullscreen mode
		if (resolutionWidth == 9999) {
			fullScreen("processing.opengl.PGraphics3D", preferredDisplay); // only supported on P2D and P3D renderers
		} else {
			size(resolutionWidth, resolutionHeight, P3D);
		}

		pixelDensity(1);

		// anti-aliasing level
		smooth(2);
	}

	public void setup() {

		if (resolutionWidth == 9999) {
			// fullscreen mode, skip surface setup
		} else {
			surface.setResizable(true);
			surface.setSize(resolutionWidth, resolutionHeight);
			surface.setTitle("n0rad: Animal Defense");
			surface.setLocation(0, 0);
		}

		frameRate(60.0f);

		textureMode(NORMAL); // use normalized coordinates in textures (by percentage, NOT PIXELS)

		colorMode(RGB, 255, 255, 255);

		blendMode(BLEND);

		// draw images from their center
		imageMode(CENTER);

		cam = new PeasyCam(this, width / 2.0f, height / 2.0f, (height / 2.0f) / tan(PI * 60.0f / 360.0f), 0);
		cam.setMinimumDistance(0);
		cam.setMaximumDistance(2500);
		cam.setActive(false);

		createLevels();
		loadImages();
		loadShapes();
		loadSounds();
		loadFonts();
		loadShaders();

		loadGraphicsBuffers();

		setupUi();

		if (musicOn) {
			sndMenuAmbience.amp(musicVolume);
			sndMenuAmbience.loop();
		}

		// Handles the player being hit by UAP bullets
		N0radTask = new n0radTask();

	}

	public void draw() {
		// origin to screen center
		translate((width / 2), (height / 2));

		switch (currentScreen) {
			case TITLE:
				titleScreen();
				break;
			case LOADING:
				loadingScreen();
				break;
			case GAME:
				game();
				break;
			case LEVELSTATS:
				game();
				break;
			case SETTINGS:
				settingsMenu();
				break;
			case HOWTOPLAY:
				howToPlay();
				break;
			case POWERUPS:
				powerupsMenu();
				break;
			case ATTRIBUTIONS:
				attributions();
				break;
			case VICTORY:
				game();
				break;

		}

	}

	/**
	 * Safe shutdown
	 */
	public void shutdownGame() {
		if (sndMenuAmbience != null && musicOn) {
			sndMenuAmbience.stop();
		}

		exit(); // Processing exit
	}

	/**
	 * Glamour shots
	 */
	public void glamourShots() {
		background(0);
		lights();
		scale(5,5,5);
		translate(0,-200,-120);
		rotateY(radians(180));

		propAngle += propSpinSpeed;

		pushMatrix();
		rotateX(-vz * 0.15f);
		rotateZ(-vx * 0.15f);
		shape(quadcopterShape);
		drawPropAnimated(-200, 200,   0,  1);
		drawPropAnimated( 200, 200,   0, -1);
		drawPropAnimated(-200, 200, 100,  1);
		drawPropAnimated( 200, 200, 100, -1);
		popMatrix();
	}

	/**
	 * Attributions screen
	 */
	float attribsYoffset; // needs to be added to each text yOffset
	float attribsYoffsetInc = -0.25f;

	public void attributions() {

		cam.beginHUD();

		background(0);
		textSize(8);
		translate((width / 2), (height / 2));
		textFont(gameFont);
		textAlign(LEFT);
		fill(0x6F);

		// Scroll the text slowly up and down between two bounds
		attribsYoffset += attribsYoffsetInc;

		if(attribsYoffset > -(height/2)) {
			attribsYoffsetInc = -0.25f;
		}

		if(attribsYoffset < -(height/2) -250) {
			attribsYoffsetInc = 0.25f;
		}

		text("Cow 3D model by Avery Lane", -700,  attribsYoffset + 100 );
		text("https://averylane.example/animals", -700, attribsYoffset + 130 + textMargin );
		
		text("Chicken 3D model by Quinn Harper", -700, attribsYoffset + 160 + textMargin * 3 );
		text("http://quinnharper.example/ ", -700, attribsYoffset + 190 + textMargin * 4 );
		
		text("Sheep 3D model by Rowan Ellis", -700, attribsYoffset + 220 + textMargin * 6 );
		text("https://rowanellis.example/", -700, attribsYoffset + 250 + textMargin * 7 );
		
		text("Pig 3D model by Jamie Cole", -700, attribsYoffset + 280 + textMargin * 9 );
		text("https://jamiecole.example/", -700, attribsYoffset + 310 + textMargin * 10 );
		
		text("Whale 3D model by Drew", -700, attribsYoffset + 340 + textMargin * 12 );
		text("https://drew-models.example/", -700, attribsYoffset + 370 + textMargin * 13 );
		
		text("Frog 3D model by Parker Quill", -700, attribsYoffset + 400 + textMargin * 15 );
		text("https://parkerquill.example/", -700, attribsYoffset + 430 + textMargin * 16 );
		
		text("Cow.wav by audio_maker", -700, attribsYoffset + 460 + textMargin * 18 );
		text("https://audiomaker.example/", -700, attribsYoffset + 490 + textMargin * 19 );
		
		text("cartoon_chicken.wav by henhouse42", -700, attribsYoffset + 520 + textMargin * 21 );
		text("https://sounds.example/s/100001/", -700, attribsYoffset + 550 + textMargin * 22 );
		
		text("bah bala oveja/baa bleat sheep.WAV by meadowsound", -700, attribsYoffset + 580 + textMargin * 24 );
		text("https://sounds.example/s/100002/", -700, attribsYoffset + 610 + textMargin * 25 );

		text("Two pigs by the river, grunting and squealing by farmrecorder", -700, attribsYoffset + 640 + textMargin * 27 );
		text("https://sounds.example/s/100003/", -700, attribsYoffset + 670 + textMargin * 28 );
		
		text("06 Several Whales.aif by deepbluerec", -700, attribsYoffset + 700 + textMargin * 30 );
		text("https://sounds.example/s/100004/", -700, attribsYoffset + 730 + textMargin * 31 );

		text("Frog croaking in the rain by pondnight", -700, attribsYoffset + 760 + textMargin * 33 );
		text("https://sounds.example/s/100005/", -700, attribsYoffset + 790 + textMargin * 34 );

		// Back button
		menuBack.display(g, true);

		// Draw stars last
		drawStars(g);
		
		cam.endHUD();
	}
		
	// Dialog box handling
	public void showDialogBox(DialogCallback cb) {
		currentDialogCallback = cb;
		dialogAlpha = 0;
		dialogAppearing = true;
	}

	// Handle clicks on the dialog buttons
	public void dialogHandler() {
		if (mouseX > buttonA_pos.x && mouseX < buttonA_pos.x + buttonW
				&& mouseY > buttonA_pos.y && mouseY < buttonA_pos.y + buttonH) {
			// Button A clicked
			if (currentDialogCallback != null)
				currentDialogCallback.onYes();
			dialogText = "";
		} else if (mouseX > buttonB_pos.x && mouseX < buttonB_pos.x + buttonW
				&& mouseY > buttonB_pos.y && mouseY < buttonB_pos.y + buttonH) {
			// Button B clicked
			if (currentDialogCallback != null)
				currentDialogCallback.onNo();
			dialogText = "";
		} else {
			// Tap outside both buttons
			if (currentDialogCallback != null)
				currentDialogCallback.onOutsideTap();
			dialogText = "";
		}
	}

}
