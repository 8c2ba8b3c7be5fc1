/*
 * Runs a first-person 3D game as a Processing sketch: UAPs descend over a block terrain to beam up
 * animals, and the player, flying a drone, shoots them down. One PApplet holds all the state, and
 * draw() picks the title, loading, game, stats or menu screen from currentScreen. Starting play
 * calls loadLevelWithLoadingScreen, which releases the previous level, shows the loading screen
 * and runs loadLevel on a second thread to build blocks, animals, pickups and UAPs before
 * switching to GAME. Each game frame then updates and draws terrain, enemies and projectiles,
 * applies held input and advances timers. The camera never travels: moving changes locX/locZ,
 * which shift the drawn window of the block grid, and shifts every moving object the opposite way.
 * UAP target picking also runs on per-UAP scheduler threads and locks on UAP.class.
 */
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PMatrix3D;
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

	/**
	 * Screens that draw() switches on. LEVELSTATS and VICTORY still run game(), so the level keeps
	 * animating underneath their overlays.
	 */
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

	/**
	 * Starts on the title screen. The menu handlers change it, loadLevelWithLoadingScreen sets
	 * LOADING, and loadLevel sets GAME from its worker thread once the level is built.
	 */
	GameScreen currentScreen = GameScreen.TITLE;
	/**
	 * Printed on the title screen by generateTitleScreen.
	 */
	String version = "1.0.0";
	/**
	 * Index into levels, or into waveAttackLevels while waveAttack is set. It is read from the
	 * saved settings, and loadNextLevel wraps it to 0 after the last entry of the active list.
	 */
	int level = 0;

	// Dialog buttons
	PVector buttonA_pos;
	/**
	 * Top-left corners of the Yes and No buttons in window pixels, set in setupUi. dialogHandler
	 * hit-tests against these plus buttonW and buttonH, while drawDialog paints the same
	 * rectangles at -220 and +20 from the centre, so the two must change together.
	 */
	PVector buttonB_pos;
	float buttonW = 200.0f;
	float buttonH = 80.0f;

	// Quadcopter
	PShape quadcopterShape;
	PShape propShape;
	PShape motorShape1;
	PShape motorShape2;
	/**
	 * Propeller angle in radians, raised by propSpinSpeed each time the drone is drawn.
	 * vibIntensity is the largest jitter offset, per axis, that drawQuadcopter adds.
	 */
	float propAngle = 0.0f;
	float propSpinSpeed = 0.6f;
	float vibIntensity = 0.4f;

	// Debug switches
	final Boolean devMode = false;
	/**
	 * These switches are final, so the debug HUD lines, UAP counts, alarm boxes and hitboxes
	 * appear only if the values are edited here. showUapCounts only has an effect when devMode is
	 * also on.
	 */
	final Boolean showUapCounts = false;
	final Boolean showAlarmBox = false;
	final Boolean showHitbox = false;
	final Boolean showPlayerHitbox = false;

	/**
	 * Game mechanics and balance
	 */
	final float uapRotationSpeed = 0.25f;
	/**
	 * Rotation speeds are added once per frame to UAP and pickup angles. animalFallSpeed is how
	 * far a released animal sinks per frame. togglerInterval is the number of frames between flips
	 * of toggler: 20 frames, or three flips a second at 60 fps.
	 */
	final float healthRotationSpeed = 0.05f;
	final float freezeRotationSpeed = 0.05f;
	final float animalFallSpeed = 8.0f;
	final int togglerInterval = 20;
	final int raindropCount = 50;
	/**
	 * Cooldowns are counted in frames. With a delay of 10, fire() allows at most six shots per
	 * second at 60 fps.
	 */
	final int bulletCooldownDelay = 10;
	final int rapidBulletCooldownDelay = 90;
	final int missileCooldownDelay = 50;
	/**
	 * targetProximityRequirement is the distance at which a UAP counts as over its block and
	 * starts beaming. objectCollectionDistance is the half-width, in blocks, of the square that
	 * absorbNearbyItems scans around the player.
	 */
	final int targetProximityRequirement = 20;
	final int objectCollectionDistance = 8;
	final int bossProximityRequirement = 700;
	/**
	 * floorLevel is the base height of heaving ground (getSineY adds up to ±100 around it).
	 * universalFloorLevel is the y past which a falling block is marked destroyed.
	 */
	final int uapLevel = -300;
	final int floorLevel = 300;
	final int universalFloorLevel = 1000;

	// Hitboxes
	final int playerHitboxLeft = -250;
	/**
	 * Player hitbox in drawn world units: x from -250 to 250, y from -100 to 100 and z from 50 to
	 * 750. This covers the drone, which is drawn at droneZtranslate (675 for a 1080-pixel window).
	 * UAP and boss bullets are tested against it.
	 */
	final int playerHitboxRight = 250;
	final int playerHitboxTop = -100;
	final int playerHitboxBottom = 100;
	final int playerHitboxFront = 50;
	final int playerHitboxBack = 750;
	/**
	 * Enemy sizes act as half-extents: Bullet.update counts a hit within ±width, ±height and
	 * ±depth of the enemy centre, so a UAP's hit region is 240 by 110 by 240.
	 */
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
	/**
	 * How many wave-attack levels createWaveAttackLevels builds with createLevelX.
	 */
	final int waveAttackLevelCount = 50;

	// Game state
	Boolean isQuaddieBlowingUp = false;
	/**
	 * isQuaddieBlowingUp is true while the drone's explosion plays and isQuaddieBlowedUp
	 * afterwards, when game() stops drawing the drone. loadLevel clears both.
	 */
	Boolean isQuaddieBlowedUp = false;
	Boolean levelPassed = false;
	Boolean levelFailed = false;
	/**
	 * Set whenever a level loads, so that the next game() frame records levelStartTime and starts
	 * the music once.
	 */
	Boolean firstLoop = true;
	Boolean gameInProgress = false;
	/**
	 * Flips every togglerInterval frames. drawMap blinks freeze markers with it, and each flip is
	 * when handleTimeBasedFunctions regenerates health.
	 */
	Boolean toggler = false;
	Boolean bossFightInProgress = false;
	Boolean uapsFrozen = false;
	Boolean paused = false;
	Boolean sceneRotationLeft = false;
	Boolean sceneRotationRight = false;
	Boolean waveAttack = false;
	Boolean drawCrosshair = true;
	/**
	 * Point in camera space where player bullets start. loadLevel sets it at z =
	 * (height/2)/tan(30°), the default eye distance, which is about 935 for a 1080-pixel window.
	 */
	PVector player;
	PVector playerSelectedTarget;
	int displayCount;
	int preferredDisplay;
	/**
	 * Player's column and row in blocks. The drawn window spans locX±drawWidth and locZ±drawDepth.
	 * The corrected values subtract gridWidth and gridDepth to give the centred block coordinates
	 * stored in each Block.
	 */
	int locX;
	int locZ;
	int locXcorrected;
	int locZcorrected;
	/**
	 * Player health, kept from 0 to 100 everywhere except powerUp_healthBoost, which does not cap
	 * it.
	 */
	int health = 100;
	/**
	 * Frames left for the full-screen pulses drawn by screenEffects: blue and yellow for a health
	 * pickup, blue and white for a freeze. absorbNearbyItems sets each one to 15.
	 */
	int healthReceivedIndicatorTimer;
	int freezeReceivedIndicatorTimer;
	int bulletCooldownTimer;
	int rapidBulletCooldownTimer;
	int missileCooldownTimer;
	/**
	 * Alternate-weapon heat, drawn by drawAltWeaponTempMeter as one 10.5-pixel segment per point.
	 */
	int altWeaponTemperature = 0;
	int squidsSplattered;
	int togglerCount;
	/**
	 * Phase offset into sineTable for water ripples. game() adds lvl.waterWaveSpeed every frame
	 * and wraps it to 0 after 359.
	 */
	int waterWaveSineIndex;
	float rotX;
	float rotY;
	float rotZ;
	float sceneRotationSpeed = 0.05f;
	/**
	 * Wave-attack tunnel animation: the tunnel's rotation about z and its z offset, stepped by
	 * updateTunnel.
	 */
	float tunnelRot;
	float tunnelZoom;
	/**
	 * loadLevel sets this to waterLevel + 175, and Block.animalActualY uses it as the base height
	 * of whales.
	 */
	float whaleLevel;
	/**
	 * Scale of the drone's explosion sphere. drawQuadcopterExplosion grows it each frame and
	 * resets it to 0.2 once the x scale passes 2.
	 */
	float fireballXscale = 0.3f;
	float fireballYscale = 0.3f;
	float fireballZscale = 0.3f;
	float fireballAlpha;
	/**
	 * Depth at which the drone and its explosion are drawn, set in setupUi to 0.625 of the window
	 * height.
	 */
	float droneZtranslate;
	String levelFailedReason;
	/**
	 * Whole wall-clock seconds (System.currentTimeMillis() / 1000): when the level started, how
	 * long it took, when the stats screen appeared, and when the freeze power-up began.
	 */
	long levelStartTime;
	long levelTimeElapsed;
	long levelStatsDisplayTime;
	long timerStartTime;
	/**
	 * PeasyCam left inactive. It provides beginHUD/endHUD for screen-space drawing and the
	 * rotations that screen shake sets.
	 */
	PeasyCam cam;
	Random rand;
	/**
	 * 360 samples holding four sine cycles of amplitude 20, built by setupSineTable. Water,
	 * squids, pigs, clouds and the text scroller all index it.
	 */
	float[] sineTable;

	// Level data
	Level[] levels;
	/**
	 * levels holds the nine campaign levels and waveAttackLevels the generated waves. lvl is
	 * whichever entry is loaded, and everything during play reads its settings through lvl.
	 */
	Level[] waveAttackLevels;
	Level lvl;

	/**
	 * Terrain grid indexed [z][x], with 2*gridDepth rows and 2*gridWidth columns. Each block's own
	 * x and z start at -gridWidth and -gridDepth, so the middle of the grid is 0,0.
	 */
	Block[][] blocks;

	/**
	 * One UAP per lvl.uaps, replaced on every load. The list below holds the spinning cubes of the
	 * drone's explosion.
	 */
	UAP[] UAPs;
	ArrayList<BlockParticle> quaddieBlox = new ArrayList<BlockParticle>();
	/**
	 * Live projectiles. Enemy and player bullets sit in separate lists, and handleProjectiles
	 * removes entries once they are done.
	 */
	ArrayList<uapBullet> uapBullets = new ArrayList<uapBullet>();
	ArrayList<Bullet> bullets = new ArrayList<Bullet>();
	ArrayList<Airplane> airplanes = new ArrayList<Airplane>();
	/**
	 * Same [z][x] shape as blocks. drawWorld animates and draws only the clouds inside the drawn
	 * window.
	 */
	Cloud[][] clouds;
	Squid[] squids;
	ReverseRaindrop[] reverseRain;
	Boss boss;
	Pig[] pigs;
	/**
	 * Title-screen entries, indexed by the MAIN_MENU_ID values. menuBack is the BACK item shared
	 * by the info screens.
	 */
	menuItem[] titleScreenMenuItems;
	menuItem menuBack;

	// HUD and text layout
	int mainMenuTextSize = 72;
	/**
	 * Text sizes in pixels: main menu items, the help text and the BACK item.
	 */
	int infoTextSize = 10;
	int backTextSize = 64;
	int textMargin = 10;
	/**
	 * hudLeft and hudTop are fixed in setupHud as 70 and 195 pixels from the window's top-left.
	 */
	int hudLeft;
	int hudTop;
	/**
	 * Health bar width. drawHealthMeter splits it into 100 segments of 10.5 pixels, one per health
	 * point.
	 */
	float meterWidth = 1050.0f;
	float bossMeterWidth;
	float cornerRadius = 15.0f;
	int crosshairSize = 20;

	// Input state
	Boolean upPressed = false;
	/**
	 * Held-key flags, set by keyPressed and cleared by keyReleased or endLevel. keyHandler reads
	 * them every frame, so a held key moves one block per frame.
	 */
	Boolean downPressed = false;
	Boolean leftPressed = false;
	Boolean rightPressed = false;
	Boolean firePressed = false;
	Boolean fire2Pressed = false;

	/**
	 * Starting Y rotation, in radians, of the model on the loading screen; loadingScreen adds 0.02
	 * each frame.
	 */
	float loadingScreenAngle = 2.3561945f;

	// Level and grid dimensions
	int levelWidthMid;
	/**
	 * Derived in loadLevel. *Mid names are half extents and *Max full extents, counted in blocks
	 * for the block* names and in world units (blocks times cubeSize) for the rest. With a
	 * 144-block half-grid and cubeSize 40, levelWidthMid is 5760 and levelWidthMax 11520.
	 */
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
	/**
	 * Model shown by loadingScreen: 0 cow, 1 sheep, 2 chicken, 3 pig, 4 whale, 5 frog.
	 * changeLoadingAnimal only cycles from 0 up to maxLoadingAnimal.
	 */
	int loadingAnimal;
	final int maxLoadingAnimal = 3;

	/**
	 * Camera and movement
	 */
	float centerX;
	/**
	 * centerX and centerY are the look-at point set by mouseMoved. vx and vz are the drone tilt
	 * that drawQuadcopter multiplies by 0.15 radians. handleQuadcopterTilting eases them toward
	 * vxTarget and vzTarget, and the Stabilizing and Moving flags decide which easing runs.
	 */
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
	/**
	 * Message shown on the power-ups screen. powerupsMenuHandler clears it when leaving.
	 */
	String resultMsg = "Sorry, powerups not available.";

	/**
	 * Settings menu
	 */
	JSONObject prefs;
	/**
	 * Settings JSON held in memory. Menu handlers and endLevel write into it, and saveSettings
	 * writes it to the settings file.
	 */
	menuItem[] settingsMenuItems;
	int settingsMenuTextSize = 48;
	int powerUp1;
	int powerUp2;

	// Settings
	int resolutionWidth;
	/**
	 * Window size read from the settings. A resolutionWidth of 9999 means full screen in
	 * settings() and in the menu text.
	 */
	int resolutionHeight;
	/**
	 * -1 means nothing passed yet. getCurrentLevelText and settingsMenuHandler allow levels up to
	 * one past this value.
	 */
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
	/**
	 * EASY or REGULAR. createLevel0-8 read it when building levels, and handleTimeBasedFunctions
	 * only regenerates health on EASY.
	 */
	GameDifficulty gameDifficulty;
	float lookSensitivity;
	float musicVolume;
	float soundVolume;

	// Settings menu item ids
	final int SETTINGS_MENU_ID_DISPLAYPREF = 0;
	/**
	 * These ids are also the indexes into settingsMenuItems, which createSettingsMenuItems fills
	 * in the same order. The settings handler writes labels back by these positions.
	 */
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
	/**
	 * Textures for the UAP ring and core, a general texture slot that loadLevel fills with the cow
	 * texture, and the shapes built by loadShapes and loaded per level.
	 */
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
	/**
	 * Tunnel geometry: 1024 segments of 320 units around a 64-sided ring of radius 1540, coloured
	 * alternately with colorA and colorB.
	 */
	int segments = 1024;
	int sides = 64;
	int radius = 1540;
	int colorA = color(12, 12, 12);
	int colorB = color(24, 24, 24);

	// Sounds
	SoundFile currentSong;
	/**
	 * Animal and level-specific sounds are loaded per level in loadLevel and dropped in
	 * loadLevelWithLoadingScreen. The others are loaded once in loadSounds.
	 */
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
	/**
	 * Each last*Time holds the millis() of the last playback, and each cooldown is the gap in
	 * milliseconds before that sound may play again: 1250 for animals and explosions, 500 for hits
	 * and shots.
	 */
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
	/**
	 * Title and boss-banner scroller: 32 characters are visible at once, 96 pixels apart, and
	 * textScroller() moves the text 20 pixels per frame.
	 */
	final int fontSize = 112;
	final int fontSpacing = 96;
	final int messageSegmentLength = 32;
	int[] buffer;
	int bufferWidth;
	int bufferHeight;
	/**
	 * messageOffset is the index of the first visible character. textXoffset is the sub-character
	 * pixel shift. sinePhase drives the vertical wave.
	 */
	int messageOffset;
	int textXoffset;
	float sinePhase;
	String scrollText = "";
	/**
	 * scrollTextColorMap is parallel to scrollText: the character at the same index chooses the
	 * colour in drawCharacter.
	 */
	String scrollTextColorMap;
	PGraphics titleScreen;
	PGraphics n0radText;
	Star[] stars;

	// Main menu item ids
	final int MAIN_MENU_ID_PLAY = 0;
	/**
	 * These ids match the positions in titleScreenMenuItems, and titleScreenMenuHandler switches
	 * on them.
	 */
	final int MAIN_MENU_ID_WAVEATTACK = 1;
	final int MAIN_MENU_ID_SETTINGS = 2;
	final int MAIN_MENU_ID_HOWTOPLAY = 3;
	final int MAIN_MENU_ID_ATTRIBUTIONS = 4;
	final int MAIN_MENU_ID_QUIT = 5;

	/**
	 * Returns an integer from min up to but not including max, after swapping reversed bounds.
	 * random(max - min) gives a float below max - min and the cast truncates it, so
	 * randomBetween(0, 3) yields 0, 1 or 2. Code throughout tests randomBetween(0, n) == 0 to get
	 * a one-in-n chance.
	 */
	public int randomBetween(int min, int max) {
		// Swap if min > max
		if (min > max) {
			int temp = min;
			min = max;
			max = temp;
		}
		return (int) random(max - min) + min;
	}

	/**
	 * Float version with the same swap. It returns Processing's random(min, max) and is used for
	 * speeds, powers and offsets.
	 */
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
	/**
	 * Text of the confirmation dialog. titleScreen draws the dialog, and mouse and touch handlers
	 * send clicks to dialogHandler, whenever this is not the empty string.
	 */
	String dialogText = "";

	/**
	 * Actions for the dialog's three outcomes. dialogHandler calls exactly one of them per click
	 * when a callback is set.
	 */
	interface DialogCallback {
		void onYes();

		void onNo();

		void onOutsideTap();
	}

	/**
	 * Callbacks for the open dialog, stored by showDialogBox.
	 */
	DialogCallback currentDialogCallback = null;
	boolean dialogAppearing = false;

	/**
	 * Minimap corner. setupHud sets mapTop to 60, and loadLevel sets mapLeft so that the map's
	 * right edge sits 40 pixels from the window edge.
	 */
	int mapLeft, mapTop;
	/**
	 * Latest getSineY result from drawWorld. Block.update reads this shared value to decide where
	 * animals settle on heaving ground.
	 */
	int sineValue = 0;

	/**
	 * Single listener instance passed to every UAP, and through them to their bullets.
	 */
	n0radTask N0radTask;

	/**
	 * Receives hits from UAP bullets: it plays the hurt sound, flashes red, shakes the view and
	 * removes lvl.uapBulletDamage. decreasePlayerHealth clamps at 0, so health == 0 catches the
	 * killing hit, which starts the drone explosion and fails the level.
	 */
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
		/**
		 * A rain streak that rises. vy starts between -30 and -20 and grows by 0.01 per frame,
		 * slowing the climb. Once y passes -1000 the drop restarts at startY, which loadLevel sets
		 * to the water level.
		 */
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
			// Draws nine spheres. i = 0 sits 10 above y, and each higher i is 6 lower, 32 less
			// opaque and 0.15 smaller in radius, so i = 8 is 38 below y with radius 0.8 and alpha
			// at or below 0.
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
	/**
	 * Touch positions keep screen x in x and screen y in z, so a swipe can be passed to move()
	 * directly as an x/z movement vector.
	 */
	PVector swipeStart, currentSwipe;
	boolean swiping = false;
	// Touch and drag controls
	boolean aimSwiping = false;
	/**
	 * Swipe-to-move scale. move() truncates the scaled swipe, so a drag must pass about 134 pixels
	 * (1 / 0.0075) before it moves one block per frame.
	 */
	float moveSpeedX = 0.0075f;
	float moveSpeedZ = 0.0075f;

	long touchTime;
	long lastTouchTime;
	/**
	 * touchEnded fires when two touch starts fall within this many milliseconds of each other.
	 */
	int doubleTapThreshold = 400; // milliseconds

	/**
	 * Touch aim region on the right of the window, set in setupUi. Drags starting there turn the
	 * camera instead of moving.
	 */
	int aimAreaX;
	int aimAreaWidth;
	float lookX, lookY;
	/**
	 * Accumulated touch-aim angles in radians. screenEffects resets both to 0 when a shake ends.
	 */
	float pitch, yaw; // Camera aim angles

	// Screen flash
	Boolean flashScreen = false;
	/**
	 * Active flags for the white and red flashes. Both share flashStartTime and last flashDuration
	 * milliseconds.
	 */
	Boolean flashScreenRed = false;
	int flashStartTime;
	int flashDuration = 100;

	// Screen shake
	Boolean shakeScreen = false;
	/**
	 * Shake lasts shakeDuration milliseconds with random camera rotations up to ±shakeIntensity
	 * radians. The original* fields store the camera state when the shake began.
	 */
	int shakeStartTime;
	int shakeDuration = 100;
	float shakeIntensity = 0.02f;
	float originalRotX;
	float originalRotY;
	float originalRotZ;
	float[] originalLookAt;

	// Explosions
	int explosionSize = 100;
	/**
	 * Explosion sphere radius and its scale growth per frame. Every explosion grows by
	 * explosionSpeed in x and z and two-thirds of that in y.
	 */
	float explosionSpeed = 0.05f;

	// Heaving ground
	float heavingGroundWaveTime;
	/**
	 * Heaving ground: waveSpeed turns millis() into wave time (3.33 per second), waveHeight is
	 * each sine's amplitude and waveFrequency is the phase change per block.
	 */
	float waveSpeed = 0.00333f;
	float waveHeight = 50.0f;
	float waveFrequency = 0.45f;

	// Lighting
	Boolean lightingEffects = true;
	/**
	 * Spot light state. lighting() moves it around a circle of slRadius at slSpeed radians per
	 * frame.
	 */
	float slX;
	float slY;
	float slZ;
	float slLightingAngle = 0.0f;
	float slRadius = 50.0f;
	float slSpeed = 0.025f;

	/**
	 * Phase of the background image's drift in drawBackground2, advanced 0.05 per unpaused frame.
	 */
	float bgSine = 0.0f;

	// ===== FIELDS PULSING COLOR =====
	int spazR;
	/**
	 * Cycling colour channels used to tint blocks under an active tractor beam. screenEffects adds
	 * these speeds each frame and wraps each channel past 255.
	 */
	int spazG;
	int spazB;
	int spazRspeed = 10;
	int spazGspeed = 25;
	int spazBspeed = 50;

	/**
	 * Fonts loaded from .vlw files in loadFonts. titleFont is used for the logo, menus and
	 * scroller, and gameFont for the HUD and info screens.
	 */
	PFont gameFont, titleFont;

	/**
	 * Window-sized offscreen buffer, redrawn by drawDialog each frame while a dialog is open.
	 */
	PGraphics dialogBuffer;
	/**
	 * The four terrain textures, chosen per block by noise in loadLevel. The other images are
	 * loaded in loadImages.
	 */
	PImage[] textures = new PImage[4];
	PImage uapTexture = new PImage();
	PImage background = new PImage();
	PImage explosionTex = new PImage();
	PImage droneTex1 = new PImage();
	PImage droneTex2 = new PImage();
	/**
	 * 1-by-1 white image used to texture the white UAP shapes shown while a UAP flashes after a
	 * hit.
	 */
	PImage whiteTex;

	final int powerUp_freezeTimeSeconds = 30;

	/**
	 * Runs before setup and before the window exists, so the saved settings are read here: size
	 * and display depend on them. A resolutionWidth of 9999 selects full screen on
	 * preferredDisplay with the P3D renderer; otherwise a P3D window of the saved size is made.
	 * pixelDensity(1) keeps one pixel per logical pixel.
	 */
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

		// In full screen the surface is left alone. A windowed game gets a resizable, titled
		// surface at the screen's top-left corner.
		if (resolutionWidth == 9999) {
			// fullscreen mode, skip surface setup
		} else {
			surface.setResizable(true);
			surface.setSize(resolutionWidth, resolutionHeight);
			surface.setTitle("n0rad: Animal Defense");
			surface.setLocation(0, 0);
		}

		// Most animation steps, cooldowns and counters are per frame, so their speeds assume this
		// 60 fps rate.
		frameRate(60.0f);

		textureMode(NORMAL); // use normalized coordinates in textures (by percentage, NOT PIXELS)

		colorMode(RGB, 255, 255, 255);

		blendMode(BLEND);

		// draw images from their center
		imageMode(CENTER);

		// Camera starts at the default eye position, (height/2)/tan(30°) in front of the window
		// centre. It is left inactive so mouse drags do not orbit it.
		cam = new PeasyCam(this, width / 2.0f, height / 2.0f, (height / 2.0f) / tan(PI * 60.0f / 360.0f), 0);
		cam.setMinimumDistance(0);
		cam.setMaximumDistance(2500);
		cam.setActive(false);

		// Order matters. loadImages must run before loadShapes, whose UAP, drone and explosion
		// shapes take those textures. loadFonts must run before setupUi, which renders the logo
		// with titleFont. loadSounds must run before the ambience below is started.
		createLevels();
		loadImages();
		loadShapes();
		loadSounds();
		loadFonts();
		loadShaders();

		loadGraphicsBuffers();

		setupUi();

		// sndMenuAmbience is created only when musicOn is true, so this guard matches loadSounds.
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

		// The translate above moves the origin to the window centre; screen code either builds on
		// that or switches to HUD coordinates. LEVELSTATS and VICTORY also run game(), which draws
		// the stats overlay instead of the HUD, or starts the closing scroller on the first
		// victory frame.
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
		// The ambience exists only when music was on at startup, hence the null check before
		// stopping it.
		if (sndMenuAmbience != null && musicOn) {
			sndMenuAmbience.stop();
		}

		exit(); // Processing exit
	}

	/**
	 * Glamour shots
	 */
	public void glamourShots() {
		// Draws the drone alone, five times larger, lifted and turned half a revolution to face
		// the camera, with its tilt and spinning propellers as in drawQuadcopter.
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
	/**
	 * Pixels per frame for the attributions scroll. attributions() flips its sign at the two
	 * bounds.
	 */
	float attribsYoffsetInc = -0.25f;

	public void attributions() {

		// HUD mode puts the origin at the window's top-left, so it is moved to the centre before
		// the text is laid out from x -700.
		cam.beginHUD();

		background(0);
		textSize(8);
		translate((width / 2), (height / 2));
		textFont(gameFont);
		textAlign(LEFT);
		fill(0x6F);

		// Scroll the text slowly up and down between two bounds
		attribsYoffset += attribsYoffsetInc;

		// The block drifts 0.25 pixels per frame between -height/2 and 250 pixels above that. Each
		// pass takes 1000 frames, about 17 seconds at 60 fps.
		if(attribsYoffset > -(height/2)) {
			attribsYoffsetInc = -0.25f;
		}

		if(attribsYoffset < -(height/2) -250) {
			attribsYoffsetInc = 0.25f;
		}

		// Each entry's y adds a fixed 30-pixel step plus a growing multiple of textMargin, which
		// leaves a wider gap between name-and-source pairs than within a pair.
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
		// Stores the callbacks and restarts the fade from 0. The caller must also set dialogText,
		// because drawing and click routing test dialogText, not the callback.
		currentDialogCallback = cb;
		dialogAlpha = 0;
		dialogAppearing = true;
	}

	// Handle clicks on the dialog buttons
	public void dialogHandler() {
		// Hit-tests the mouse against the two button rectangles in window pixels. Every branch
		// clears dialogText, so any click closes the dialog even when the callback does nothing.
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

	/* *
	 * If the dialog box should be drawn, draw it here.
	 */
	public void drawDialog(String dialogText) {

		//Fade in: raise the alpha every frame (when called) by 15, up to 223.
		dialogAlpha += 15;

		// dialogAlpha rises 15 per drawn frame and stops at 223, so the dialog has fully faded in
		// after 15 frames.
		if (dialogAlpha > 223) {
			dialogAlpha = 223;
		}

		//Populate the PGraphics buffer
		dialogBuffer.beginDraw();
		// The buffer is cleared and rebuilt every frame. It is drawn at the centred origin with
		// imageMode(CENTER), so it covers the whole window.
		dialogBuffer.clear();
		dialogBuffer.pushMatrix();

		// Buffer coordinates are centred, so the rectangle from (-width/2, -height/2) darkens
		// everything behind the box.
		dialogBuffer.translate(width/2, height/2);

		//Darken the background
		dialogBuffer.fill(0,180);
		dialogBuffer.rect(-width/2, -height/2, width, height);

		//Draw the dialog box
		dialogBuffer.fill(63);
		dialogBuffer.rect(-250, -150, 500, 300, 20);
		dialogBuffer.fill(255);
		dialogBuffer.textAlign(CENTER, CENTER);
		dialogBuffer.textSize(24);		
		dialogBuffer.text(dialogText, 0, -60);

		//Draw the two buttons
		dialogBuffer.fill(0, 200, 0);
		// Yes sits at x -220 and No at +20, both 40 pixels below centre. setupUi places
		// buttonA_pos and buttonB_pos at the same offsets in window pixels.
		dialogBuffer.rect(-220, 40, buttonW, buttonH, 12);
		dialogBuffer.fill(255);
		dialogBuffer.text("Yes", -220 + buttonW/2, 40 + buttonH/2);

		dialogBuffer.fill(200,0,0);
		dialogBuffer.rect(20, 40, buttonW, buttonH, 12);
		dialogBuffer.fill(255);
		dialogBuffer.text("No", 20 + buttonW/2, 40 + buttonH/2);

		//Finish drawing
		dialogBuffer.popMatrix();
		dialogBuffer.endDraw();

		//Draw the buffer with the current fade alpha
		tint(255, dialogAlpha);
		image(dialogBuffer, 0, 0);
		noTint();
	}

	/* *
	 * Display level statistics overlay
	 */
	public void drawLevelStats() {
		
		// Row spacing for the three font sizes: 72 gives 100, 48 gives 67, and 24 (or any other
		// value) gives 34.
		int lineHeight = gameFontSize == 72 ? 100 : gameFontSize == 48 ? 67 : 34;
		
		cam.beginHUD();
		textFont(gameFont);
		textAlign(LEFT);
		pushMatrix();
		// The block starts 200 pixels from the left at hudTop. Rows sit half a line plus whole
		// multiples of lineHeight below that.
		translate(200, hudTop, 0);
		textSize(gameFontSize);
		fill(255,255,255);
		drawOutlinedText((waveAttack ? "Wave " : "Level ") + level + " complete.", 0, lineHeight/2, 0, 255);
		drawOutlinedText("Time Elapsed:", 0, lineHeight/2+lineHeight*2, 0, 255);
		// Values are placed at x 845 to form a second column beside the labels.
		drawOutlinedText(formatSeconds(levelTimeElapsed), 845, lineHeight/2+lineHeight*2, 0, 255);
		drawOutlinedText("Animals Saved:", 0, lineHeight/2+lineHeight*3, 0, 255);
		drawOutlinedText(str(animalCount()), 845, lineHeight/2+lineHeight*3, 0, 255);

		int nextLevelTextYcoord;

		// The squid row appears only on squid levels and moves the prompt down one row.
		if (lvl.squids > 0) {
			drawOutlinedText("Squids Splattered:", 0, lineHeight/2+lineHeight*4, 0, 255);
			drawOutlinedText(str(squidsSplattered), 845, lineHeight/2+lineHeight*4, 0, 255);
			nextLevelTextYcoord = lineHeight/2+lineHeight*6;
		} else {
			nextLevelTextYcoord = lineHeight/2+lineHeight*5;
		}

		// On the last campaign level the prompt changes, because Enter then opens the victory
		// screen instead of loading another level.
		if (!waveAttack && level == levels.length - 1) {
			drawOutlinedText("You WON the GAME!!!", 0, nextLevelTextYcoord, 0, 255);
		} else {
			drawOutlinedText("Hit enter to start next " + (waveAttack ? "wave." : "level."), 0, nextLevelTextYcoord, 0, 255);    		
		}

		// Seconds until Enter or a tap is accepted. It shows 3, 2, 1 and 0, then disappears.
		// keyPressed requires the current second to be greater than levelStatsDisplayTime + 3,
		// which first holds once this value is negative.
		int nextLegalContinuationTimeRemaining = PApplet.parseInt(levelStatsDisplayTime + 3 - (System.currentTimeMillis() / 1000));

		if (nextLegalContinuationTimeRemaining >= 0) {
			drawOutlinedText("Can continue in " + nextLegalContinuationTimeRemaining, 0, nextLevelTextYcoord + lineHeight*2, 0, 255);
		}

		popMatrix();
		fill(255,255,255);
		cam.endHUD();		
	}

	/* *
	 * Draw an overhead minimap with resource markers
	 * @param showAnimals Show markers for locations of animals
	 * @param showHealths Show markers for locations of health squares
	 * @param showAbductions Show markers for animal capture alert
	 */
	public void drawMap(boolean showAnimals, boolean showHealths, boolean showAbductions) {

		//Draw the mini-map background and the visible area.
		fill(128, 128, 128, 128);
		// Two pixels per block, so a grid of 2*gridWidth blocks is gridWidth*4 pixels wide (576
		// for a 144 half-grid). The lighter square marks the drawn window around locX and locZ,
		// 4*drawWidth pixels across.
		square(mapLeft, mapTop, lvl.gridWidth * 4);

		fill(255, 255, 255, 128);
		square(mapLeft + locX * 2 - lvl.drawWidth * 2, mapTop + locZ * 2 - lvl.drawDepth * 2, lvl.drawWidth * 4);

		// Each block gets at most one 3-pixel dot, by priority: abduction in progress, animal,
		// health, then freeze. The freeze dot blinks between light blue and white with toggler and
		// appears even when the level hides the other markers.
		for (int z = 0; z < lvl.gridDepth *2; z++) {
			for (int x = 0; x < lvl.gridWidth *2; x++) {
				Block b = blocks[z][x];
				int pointx = mapLeft + x * 2;
				int pointy = mapTop + z * 2;
				if (showAbductions && b.tractorBeaming) {
					fill(255, 0, 0);
					square(pointx, pointy, 3);    				
				} else if (showAnimals && b.hasAnimal()) {
					fill(0, 255, 0);
					square(pointx, pointy, 3);    				
				} else if (showHealths && b.hasHealth) {
					fill(0, 128, 255);
					square(pointx, pointy, 3);
				} else if (b.hasFreeze) {
					fill(toggler ? 0 : 255, toggler ? 128 : 255, 255);
					square(pointx, pointy, 3);
				}
			}
		}

		// Squids are marked at their spawn block, not at their drifting position.
		if (lvl.squids > 0) {
			for (Squid s : this.squids) {
				int pointx = mapLeft + s.blockX * 2;
				int pointy = mapTop + s.blockZ * 2;
				fill(255, 192, 203);
				square(pointx, pointy, 3);
			}
		}
		// Restores an opaque white fill for the HUD drawing that follows.
		fill(255, 255, 255, 255);
	}

	/* *
	 * Draw a 3D model of a cow at the specified scale
	 * @param scaleFactor The scale factor
	 */
	public void drawCow(int scaleFactor) {

		// cow is null on levels without cows, because loadLevel loads it only when lvl.cows > 0
		// and loadLevelWithLoadingScreen clears it between levels. The other draw* model helpers
		// follow the same rule for their models.
		if (cow == null)
			return;

		// scale the cow, flipping it vertically
		scale(scaleFactor, -scaleFactor, scaleFactor);

		// A quarter turn about Y sets the model's facing. The caller's matrix already places it on
		// its block.
		rotateY(TAU / 4);
		shape(cow);		
	}

	/* *
	 * Draw a 3D model of a sheep at the specified scale
	 * @param scaleFactor The scale factor
	 */
	public void drawSheep(int scaleFactor) {

		if (sheep == null)
			return;

		// The sheep is lifted 20 units before scaling, so the lift is not multiplied by the scale.
		translate(0, -20, 0);

		scale(scaleFactor, -scaleFactor, scaleFactor);

		rotateY(TAU / 4);
		shape(sheep);
	}

	/* *
	 * Draw a 3D model of a chicken at the specified scale
	 * @param scaleFactor The scale factor
	 * @param shiftUp Vertical offset applied before scaling
	 */
	public void drawChicken(float scaleFactor, int shiftUp) {

		// Unlike the other helpers, the scale is a float and the model is not flipped in y. The
		// rotations below orient it instead, and shiftUp lifts it before scaling.
		if (chicken == null)
			return;

		// shiftUp is applied before scaling, so it is in unscaled units: 30 on the loading screen
		// and 0 in play.
		translate(0, shiftUp, 0);

		scale(scaleFactor,scaleFactor, scaleFactor);

		rotateX(TAU / 4);
		rotateY(PI);
		rotateZ(3 * PI);

		shape(chicken);
	}

	/* *
	 * Draw a 3D model of a pig at the specified scale
	 * @param scaleFactor The scale factor
	 */
	public void drawPig(int scaleFactor) {

		// The pig model is drawn both by the loading screen at scale 12 and by Pig.display at
		// scale 4.
		if (pig == null)
			return;

		scale(scaleFactor,-scaleFactor, scaleFactor);

		shape(pig);
	}

	/* *
	 * Draw a 3D model of a whale at the specified scale 
	 * @param scaleFactor The scale factor
	 */
	public void drawWhale(int scaleFactor) {

		// Whales only appear on levels with whales; the loading screen shows one at scale 100 and
		// blocks at 25.
		if (whale == null)
			return;

		scale(scaleFactor, -scaleFactor, scaleFactor);

		shape(whale);		
	}

	/* *
	 * Draw a 3D model of a frog at the specified scale
	 * @param scaleFactor The scale factor
	 */
	public void drawFrog(int scaleFactor) {

		// The frog keeps positive scales on every axis, unlike the cow, pig and whale.
		if (frog == null)
			return;

		scale(scaleFactor,scaleFactor,scaleFactor);
		shape(frog);		
	}

	/* *
	 * Draw the world
	 * Called every frame
	 */
	public void drawWorld(int xOffset, int zOffset) {

		//Draw our terrain.
		//Populate the blocks in range of our camera.

		//Update all Blocks at their next position 
		//as long as the game isn't paused
		for (int z = 0; z < lvl.gridDepth*2; z++) {
			// Every block in the grid is updated, not only the drawn ones, so falling blocks and
			// returning animals keep going off screen. For the usual 288 by 288 grid that is
			// 82,944 updates per frame.
			for (int x = 0; x < lvl.gridWidth*2; x++) {
				if (!paused)
					blocks[z][x].update();
			}
		}

		//Only draw a subset of of those blocks based on our current drawing range (drawWidth & drawDepth).
		for (int z = -lvl.drawDepth + locZ; z < lvl.drawDepth + locZ; z++) {
			// Draws the window of 2*drawDepth by 2*drawWidth blocks around the player.
			// locationInBounds keeps locZ - drawDepth and locZ + drawDepth - 1 inside the grid, so
			// these indices stay valid.
			for (int x = -lvl.drawWidth + locX; x < lvl.drawWidth + locX; x++) {

				//Get the updated Y values for this point
				sineValue = getSineY(blocks[z][x].x, blocks[z][x].z);

				//Store the calculated y value into the block
				if (!paused && lvl.heavingGround) {
					// Heaving ground stores the live sine height in y, so UAP targets and the
					// animal height checks follow the wave.
					blocks[z][x].y = sineValue;
				}

				//Get the indices of the neighbouring points (x-1, z-1 and x+1, z+1),
				//kept within the drawing range, so we can generate a rectangle later.
				int xInd = x - 1 < -lvl.drawWidth + locX ? x : x - 1;
				// Neighbour indices are clamped to the window. On the window's first or last row
				// or column the block uses its own index, so corner heights never read outside the
				// drawn range.
				int zInd = z - 1 < -lvl.drawDepth + locZ ? z : z - 1;
				int xInd2 = x + 1 >= lvl.drawWidth + locX ? x : x + 1;
				int zInd2 = z + 1 >= lvl.drawDepth + locZ ? z : z + 1;

				//Now calculate the Y values at those points.
				//Use getSineY() to calculate the Y values for each point
				float y1sin = getSineY(blocks[zInd][xInd].x, blocks[zInd][xInd].z);
				// Each corner takes the sine height of a diagonal neighbour. These values replace
				// the stored heights only on heaving-ground levels.
				float y2sin = getSineY(blocks[zInd][xInd2].x, blocks[zInd][xInd2].z);
				float y3sin = getSineY(blocks[zInd2][xInd2].x, blocks[zInd2][xInd2].z);
				float y4sin = getSineY(blocks[zInd2][xInd].x, blocks[zInd2][xInd].z);

				//Now calculate the Y values of the surface of the water
				float watery1sin = getWaterSine(blocks[zInd][xInd].x, blocks[zInd][xInd].z);
				// Water corner heights come from the ripple at the same diagonal neighbours;
				// lvl.waterLevel is added when they are passed on.
				float watery2sin = getWaterSine(blocks[zInd][xInd2].x, blocks[zInd][xInd2].z);
				float watery3sin = getWaterSine(blocks[zInd2][xInd2].x, blocks[zInd2][xInd2].z);
				float watery4sin = getWaterSine(blocks[zInd2][xInd].x, blocks[zInd2][xInd].z);

				//Now retrieve the original Y values at those points in case Y values at the
				//blocks have been changed.
				float y1original = blocks[zInd][xInd].originalY;
				// Untouched heights, used by Block.display for corners whose neighbour is falling
				// or gone.
				float y2original = blocks[zInd][xInd2].originalY;
				float y3original = blocks[zInd2][xInd2].originalY;
				float y4original = blocks[zInd2][xInd].originalY;

				//Current Y values at those points
				float y1 = blocks[zInd][xInd].y;
				// Stored corner heights, used when the ground does not heave.
				float y2 = blocks[zInd][xInd2].y;
				float y3 = blocks[zInd2][xInd2].y;
				float y4 = blocks[zInd2][xInd].y;

				//Check if any of the Y Values are flagged as fell or if they are currently falling.
				//If so, mark as irrelevant.
				boolean y1irrelevant = blocks[zInd][xInd].fallingOrFell();
				// Falling or destroyed neighbours are flagged so Block.display puts those corners
				// back at their original height instead of following the moving block.
				boolean y2irrelevant = blocks[zInd][xInd2].fallingOrFell();
				boolean y3irrelevant = blocks[zInd2][xInd2].fallingOrFell();
				boolean y4irrelevant = blocks[zInd2][xInd].fallingOrFell();

				//Heaving ground uses the sine values
				if (lvl.heavingGround) {
					// On heaving ground the live sine heights override the stored ones for all
					// four corners.
					y1 = y1sin;
					y2 = y2sin;
					y3 = y3sin;
					y4 = y4sin;
				}

				//Set the newly calculated y values for the block,
				//including those of the surface of the water
				blocks[z][x].setYvalues(
					y1, y2, y3, y4,
					lvl.waterLevel + watery1sin, lvl.waterLevel + watery2sin, lvl.waterLevel + watery3sin, lvl.waterLevel + watery4sin,
					y1irrelevant, y2irrelevant, y3irrelevant, y4irrelevant,
					y1original, y2original, y3original, y4original,
					getWaterSine(blocks[z][x].x, blocks[z][x].z)
					);

				//Display the block
				blocks[z][x].display(xOffset, zOffset, sineValue);

				// Clouds share the grid's indices, so only clouds inside the drawn window are
				// animated and drawn.
				if (lvl.clouds) {
					//Animate the clouds
					if (!paused)
						clouds[z][x].update();

					//Draw the cloud blocks
					clouds[z][x].display(xOffset, zOffset);	
				}
			}
		}

		// Raindrops are not tied to blocks: all raindropCount (50) drops are updated and drawn
		// every frame on reverse-rain levels.
		if (lvl.reverseRain) {
			//Draw the reverse rain drops
			for (int i=0; i < raindropCount; i++) {
				if (!paused)
					reverseRain[i].update();
				reverseRain[i].display();
			}
		}
	}

	/* *
	 *	Point the camera at the target, at the distance between eye and target
	 *	@param cam The PeasyCam instance 
	 *	@param eye Camera position (x, y, z) array
	 *	@param target Point to look at (x, y, z) array
	 */
	public void setCamera(PeasyCam cam, double[] eye, double[] target) {

		// Only the look-at target and the eye-to-target distance reach PeasyCam. The eye's
		// direction is not passed, so the camera keeps its current rotation around the new target.
		double dx = eye[0] - target[0];
		double dy = eye[1] - target[1];
		double dz = eye[2] - target[2];
		double dist = Math.sqrt(dx*dx + dy*dy + dz*dz);

		// Sync PeasyCam look-at point + distance
		cam.lookAt(target[0], target[1], target[2], dist);
	}

	/* *
	 *	Initialize all the parts of the quadcopter
	 */
	public void buildQuadcopter() {

		// Builds the drone once in local units. Motors sit at x ±200, y 200, with z 0 at the front
		// pair and 100 at the rear pair; the cockpit is below at y 300, and the skids come from
		// createChutesShape. Propellers live in propShape, outside the group, so drawPropAnimated
		// can spin them.
		quadcopterShape = createShape(GROUP);
		propShape = createPropellerShape(160, 12, 4);

		// The front pair uses createMotorShape1, which adds a red sphere. The rear pair are plain
		// textured boxes of the same 36 by 18 by 36 size.
		PShape fl = createMotorShape1(36, 18, 36);
		fl.translate(-200, 200, 0);
		quadcopterShape.addChild(fl);

		PShape fr = createMotorShape1(36, 18, 36);
		fr.translate(200, 200, 0);
		quadcopterShape.addChild(fr);

		PShape rl = createTexturedBox(36, 18, 36, droneTex1);
		rl.translate(-200, 200, 100);
		quadcopterShape.addChild(rl);

		PShape rr = createTexturedBox(36, 18, 36, droneTex1);
		rr.translate(200, 200, 100);
		quadcopterShape.addChild(rr);

		// The cockpit is centred between the front and rear motors (z 50) and hangs 100 units
		// below them.
		PShape cockpit = createCockpitShape(150, 12, 100);
		cockpit.translate(0, 300, 50);
		quadcopterShape.addChild(cockpit);

		PShape chutes = createChutesShape();
		quadcopterShape.addChild(chutes);		
	}

	/* *
	 * Draw the drone
	 */
	public void drawQuadcopter() {
		// The propellers advance once per drawn frame, so they keep spinning while the game is
		// paused.
		propAngle += propSpinSpeed;

		pushMatrix();
		// Slightly elevated
		translate(0, -150, droneZtranslate);


		// Three sines at different rates give a jitter of at most vibIntensity (0.4 units) per
		// axis; t advances 5 per second of millis().
		float t = millis() * 0.005f;
		translate(
			sin(t * 7.3f) * vibIntensity,
			sin(t * 5.5f) * vibIntensity,
			sin(t * 9.1f) * vibIntensity
			);
		// Tilting
		rotateX(-vz * 0.15f);
		// A full tilt of ±1 leans the drone 0.15 radians, about 8.6 degrees, about each axis.
		rotateZ(-vx * 0.15f);

		shape(quadcopterShape);

		// Fixed propellers animated separately to spin
		drawPropAnimated(-200, 200, 0, 1);
		// Each propeller is drawn at its motor after the body. Neighbouring propellers get
		// opposite dir values so they spin opposite ways.
		drawPropAnimated( 200, 200, 0, -1);
		drawPropAnimated(-200, 200, 100, 1);
		drawPropAnimated( 200, 200, 100, -1);

		popMatrix();		
	}

	/**
	 * Eases the drone tilt each frame in two modes. Stabilizing, set on key release, divides the
	 * tilt by 1.667 per frame, so a tilt of 1 falls below 0.001 after 14 frames and is then set to
	 * 0. Moving, set by the move methods, steps 0.1 toward the target and snaps within 0.15: from
	 * 0 toward -1 the tilt reads -0.9 after nine frames and snaps to -1 on the tenth, which also
	 * resets the target to 0.
	 */
	public void handleQuadcopterTilting() {

		// ---- DRONE TILT PHYSICS ----
		// Stop stabilizing once the tilt is close to zero
		if (vxStabilizing && vx < 0.001f && vx > -0.001f) {
			vx = 0;
			vxStabilizing = false;
		}
		if (vzStabilizing && vz < 0.001f && vz > -0.001f) {
			vz = 0;
			vzStabilizing = false;
		}

		// Smooth auto-stabilization
		if (vxStabilizing) vx /= 1.667f;
		if (vzStabilizing) vz /= 1.667f;

		// "Snap" into tilt position
		if (vxMoving && vx > vxTarget - 0.15f && vx < vxTarget + 0.15f) {
			vx = vxTarget;
			vxMoving = false;
			vxTarget = 0;
		}
		if (vzMoving && vz > vzTarget - 0.15f && vz < vzTarget + 0.15f) {
			vz = vzTarget;
			vzMoving = false;
			vzTarget = 0;
		}

		// Smooth tilt transition toward target
		if (vxMoving) {
			// The zero step covers a target already equal to the current tilt.
			float vxInc = (vxTarget > vx) ? 0.1f : (vxTarget < vx) ? -0.1f : 0f; 
			vx += vxInc;
		}
		if (vzMoving) {
			float vzInc = (vzTarget > vz) ? 0.1f : (vzTarget < vz) ? -0.1f : 0f; 
			vz += vzInc;
		}
	}

	/**
	 * Draws one propeller 12 units above the motor centre, turned by propAngle times dir. Push and
	 * pop keep the turn from affecting the next propeller.
	 */
	public void drawPropAnimated(float x, float y, float z, float dir) {
		pushMatrix();
		translate(x, y - 12, z);
		rotateY(propAngle * dir);
		shape(propShape);
		popMatrix();
	}

	public PShape createChutesShape() {
		// Two U-shaped skids, one at z 0 and one at z 100. Each is two uprights from y 200 to 300
		// plus a crossbar at y 300, drawn as bars 10 units wide.
		PShape g = createShape(GROUP);

		float w = 10;

		g.addChild(roundedLineShape(new PVector(-200, 200, 0), new PVector(-200, 300, 0), w));
		g.addChild(roundedLineShape(new PVector( 200, 200, 0), new PVector( 200, 300, 0), w));
		g.addChild(roundedLineShape(new PVector(-200, 300, 0), new PVector( 200, 300, 0), w));

		g.addChild(roundedLineShape(new PVector(-200, 200, 100), new PVector(-200, 300, 100), w));
		g.addChild(roundedLineShape(new PVector( 200, 200, 100), new PVector( 200, 300, 100), w));
		g.addChild(roundedLineShape(new PVector(-200, 300, 100), new PVector( 200, 300, 100), w));

		return g;
	}

	/**
	 * Builds a flat bar of width w from a to b with half-disc ends. The bar is made along local x
	 * from 0 to len and placed by a matrix that moves to a and rotates about Z by atan2(dy, dx),
	 * so it lies in a's z plane; every call in createChutesShape keeps a and b at one z. For a =
	 * (-200, 200, 0) and b = (-200, 300, 0), the angle is π/2 and len is 100.
	 */
	public PShape roundedLineShape(PVector a, PVector b, float w) {

		final float r = w/2.0f;

		PVector d = PVector.sub(b, a);
		float angle = atan2(d.y, d.x);
		float len = d.mag();

		PShape g = createShape(GROUP);

		// Transform
		PMatrix3D m = new PMatrix3D();
		m.translate(a.x, a.y, a.z);
		m.rotate(angle); // rotate around Z-axis

		// --- BODY (textured) ---
		PShape body = createShape();
		body.beginShape(QUADS);
		body.noStroke();
		body.texture(droneTex1);

		// UVs 0 to 1 stretch droneTex1 once across the bar, as textureMode(NORMAL) expects.
		addVertex(body, m, 0,    -r, 0,    0,0);
		addVertex(body, m, 0,     r, 0,    1,0);
		addVertex(body, m, len,   r, 0,    1,1);
		addVertex(body, m, len,  -r, 0,    0,1);
		body.endShape();
		g.addChild(body);

		// --- LEFT CAP (solid dark gray, pivoting at a) ---
		PShape capL = createShape();
		capL.beginShape(TRIANGLE_FAN);
		capL.noStroke();
		capL.fill(80);

		// center point
		capL.vertex(a.x, a.y, a.z);

		// half circle from 90° (π/2) to 270° (3π/2)
		for (float t = HALF_PI; t <= 3*HALF_PI; t += PI/16) {
			// Points every π/16 on a circle of radius r around the local origin are transformed
			// into place, giving a fan of about 16 triangles. The centre vertex is a itself, which
			// the matrix maps the origin to.
			float cx = r * cos(t);
			float cy = r * sin(t);
			PVector v = applyMatrix(m, cx, cy, 0);
			capL.vertex(v.x, v.y, v.z);
		}

		capL.endShape();
		g.addChild(capL);

		// --- RIGHT CAP (solid dark gray, pivoting at b) ---
		PShape capR = createShape();
		capR.beginShape(TRIANGLE_FAN);
		capR.noStroke();
		capR.fill(80);

		// center point
		PVector end = applyMatrix(m, len, 0, 0);
		// The right cap is centred on the transformed far end, which is b when a and b share their
		// z.
		capR.vertex(end.x, end.y, end.z);

		// half circle from -90° to 90°
		for (float t = -HALF_PI; t <= HALF_PI; t += PI/16) {
			float cx = len + r * cos(t);
			float cy = r * sin(t);
			PVector v = applyMatrix(m, cx, cy, 0);
			capR.vertex(v.x, v.y, v.z);
		}

		capR.endShape();
		g.addChild(capR);

		return g;
	}

	/**
	 * Transforms a local point by m before adding it, so a shape can be built in local axes and
	 * stored already in place.
	 */
	public void addVertex(PShape sh, PMatrix3D m, float x, float y, float z) {
		PVector v = applyMatrix(m, x, y, z);
		sh.vertex(v.x, v.y, v.z);
	}

	public void addVertex(PShape sh, PMatrix3D m,
		float x, float y, float z, float u, float v) {
		PVector vtx = applyMatrix(m, x,y,z);
		sh.vertex(vtx.x, vtx.y, vtx.z, u, v);
	}

	/**
	 * PMatrix3D.mult applies the whole transform, translation included, to x, y, z and writes the
	 * result into t.
	 */
	public PVector applyMatrix(PMatrix3D m, float x, float y, float z) {
		float[] t = new float[3];
		m.mult(new float[]{x,y,z}, t);
		return new PVector(t[0], t[1], t[2]);
	}

	/**
	 * Builds the cockpit as a textured base box with three canopy panels on top, separated by gaps
	 * of std = 5 units.
	 */
	public PShape createCockpitShape(float w, float h, float d) {
		PShape g = createShape(GROUP);

		// --- Main body ---
		PShape base = createTexturedBox(w, h, d-1, droneTex1);
		// The base is one unit shorter in depth than d.
		base.setStroke(false);
		g.addChild(base);

		// --- Canopy pieces ---
		int std = 5;                 // std-space between panels
		// With the call's w 150, h 12 and d 100: chunkW is 60, chunkH 6, leftD 85, r1D 35 and r2D
		// 30. The left canopy is one long panel, and the right side is split into a front and a
		// rear panel with a 5-unit gap between them.
		float chunkW = w/2 - std*3;
		float chunkH = h/2;
		float leftD  = d - std*3;
		float r1D    = d/2 - std*3;
		float r2D    = d - r1D - std*7;

		// Left panel
		PShape c1 = createTexturedBox(chunkW, chunkH, leftD, droneTex2);
		// Panels sit a full h above the base centre (negative y is up), and the left one is nudged
		// std toward +z.
		c1.translate(-w/4 + std, -h, std);
		g.addChild(c1);

		// Right-1 panel
		PShape c2 = createTexturedBox(chunkW, chunkH, r1D, droneTex2);
		c2.translate( w/4 - std, -h, -r1D/2 + std);
		g.addChild(c2);

		// Right-2 panel
		PShape c3 = createTexturedBox(chunkW, chunkH, r2D, droneTex2);
		c3.translate( w/4 - std, -h, r2D/2 + std*2);
		g.addChild(c3);

		return g;
	}

	/**
	 * A motor: a textured box with a red sphere on its underside.
	 */
	public PShape createMotorShape1(float w, float h, float d) {
		PShape g = createShape(GROUP);

		// Main body (textured)
		PShape box = createTexturedBox(w, h, d, droneTex1);
		box.setStroke(false);
		g.addChild(box);

		// Red sphere cap
		PShape eye = createShape(SPHERE, new float[]{w*0.48f});
		eye.setFill(color(191, 0, 0));
		eye.setStroke(false);
		// The sphere has radius 0.48·w and sits 0.48·h below the box centre, shifted 0.2·d toward
		// -z. For the 36 by 18 by 36 motor that is a radius of about 17, 8.6 down and 7.2 toward
		// -z.
		eye.translate(0, h*0.48f, d*-0.2f);
		g.addChild(eye);

		return g;
	}

	/**
	 * A thin closed box: propLength along x, propWidth along z and thickness along y, made of six
	 * quads. With 160, 12 and 4 the half extents are 80, 6 and 2.
	 */
	public PShape createPropellerShape(float propLength, float propWidth, float thickness) {
		PShape p = createShape();
		p.beginShape(QUADS);
		p.noStroke();
		p.fill(20, 20, 20, 230);

		float L = propLength/2;
		float W = propWidth/2;
		float T = thickness/2;

		// 6 faces
		// -Y face
		p.vertex(-L, -T, -W);
		p.vertex( L, -T, -W);
		p.vertex( L, -T,  W);
		p.vertex(-L, -T,  W);

		// +Y face
		p.vertex(-L, T, -W);
		p.vertex( L, T, -W);
		p.vertex( L, T,  W);
		p.vertex(-L, T,  W);

		// -X face
		p.vertex(-L, -T, -W);
		p.vertex(-L, -T,  W);
		p.vertex(-L,  T,  W);
		p.vertex(-L,  T, -W);

		// +X face
		p.vertex(L, -T, -W);
		p.vertex(L,  T, -W);
		p.vertex(L,  T,  W);
		p.vertex(L, -T,  W);

		// -Z face
		p.vertex(-L, -T, -W);
		p.vertex( L, -T, -W);
		p.vertex( L,  T, -W);
		p.vertex(-L,  T, -W);

		// +Z face
		p.vertex(-L, -T, W);
		p.vertex( L, -T, W);
		p.vertex( L,  T, W);
		p.vertex(-L,  T, W);

		p.endShape();
		return p;
	}
	
		
	/**
	 * Exports the drone group to an OBJ text file through writeShapeOBJ. OBJ vertex indices are
	 * 1-based, so numbering starts at 1.
	 */
	public void saveQuadcopterOBJ(String filename) {	
		PrintWriter out = createWriter(filename);
		
		out.println("# Quadcopter OBJ Export");
		
		int vertexOffset = 1; // OBJ indices start from 1
		
		vertexOffset = writeShapeOBJ(out, quadcopterShape, vertexOffset);
		
		out.flush();
		out.close();
		
		println("Saved OBJ: " + filename);
	}
	
	
	/**
	 * Writes children first, then the shape's own vertices and faces, and returns the next free
	 * index, so each shape's faces point at its own vertices in the file's single index list. Each
	 * face line takes getVertexCodeCount() consecutive indices: six vertices written at offset 1
	 * in groups of three give faces 1 2 3 and 4 5 6, and 7 is returned.
	 */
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

	
	/**
	 * Starts the drone's death animation with 70 tumbling cube particles at the drone origin.
	 * game() then calls drawQuadcopterExplosion instead of drawing the drone.
	 */
	public void startQuadcopterExplosion() {
		isQuaddieBlowingUp = true;		//start of an animation, after which the drone will no longer be rendered.

			for (int i = 0; i < 70; i++) {
				quaddieBlox.add(new BlockParticle(new PVector()));
			}
	}
		
		
	public void drawQuadcopterExplosion() {
		pushMatrix();
		// Debris and fireball sit at y 150 and the drone's depth.
		translate(0, 150, droneZtranslate);
		
		// Iterates backwards so removing a dead particle does not skip the next one. Paused
		// particles are still drawn in place.
		for (int i = quaddieBlox.size() - 1; i >= 0; i--) {		//draw the blocks
			BlockParticle p = quaddieBlox.get(i);
			if (!paused) {p.update();}
			p.display();
			
			if (p.isDead()) {quaddieBlox.remove(i);}
		}

		// The fireball grows 0.05 per frame in x and z and two-thirds of that in y. From its
		// starting scale of 0.3 it passes 2 after 35 frames, and the drone is then marked
		// destroyed.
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
	
	
	/**
	 * Lays out everything that depends on the window size, so it runs once the surface exists. It
	 * also needs loadFonts first, because generateTitleScreen renders with titleFont.
	 */
	public void setupUi() {
		// Get the number of available displays.
	    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	 	// Number of attached screens. The settings menu cycles preferredDisplay from 1 to this
	 	// count.
	 	displayCount = ge.getScreenDevices().length;
								
		buttonA_pos = new PVector(width/2 - 220, height/2 + 40);
		buttonB_pos = new PVector(width/2 + 20, height/2 + 40);
		
		// The right-hand 28.5 percent of the window is the touch aim area: in a 1920-pixel window
		// it starts at x 1372 and is 547 wide.
		aimAreaX = (int)(width * 0.715f);
		aimAreaWidth = (int)(width * 0.285f);
		
		// The toggler countdown starts full so the first flip comes togglerInterval frames after
		// launch.
		togglerCount = togglerInterval;
		setupHud();
		setupSineTable();
		
		generateTitleScreen();
		createTitleMenuItems();
		createSettingsMenuItems();
		
		createStars();
		
		attribsYoffset = -height / 2;	//used for animating the attributions section
		
		// Drone depth is 0.625 of the window height: 675 for a 1080-pixel window, which is inside
		// the player hitbox's z range of 50 to 750.
		droneZtranslate = height * 0.625f;
	  }
	
	
	/**
	 * Fills 360 samples with four sine cycles of amplitude 20. Sample i is 20·sin(i·π/45), so one
	 * cycle spans 90 samples, sample 0 is 0 and sample 22 is almost 20.
	 */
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
	
	
	/**
	 * Height of heaving ground at block coordinates x, z. Two sines of amplitude waveHeight (50),
	 * one along x and one along z, are added to floorLevel (300), so results run from 200 to 400.
	 * Wave time comes from millis() times waveSpeed and stays frozen while paused; at time 0 with
	 * x = z = 0 the result is 300. The int cast truncates toward zero.
	 */
	public int getSineY(int x, int z) {
		if (!paused) {heavingGroundWaveTime = millis() * waveSpeed;}
			
				return ((int)((((sin((x * waveFrequency + heavingGroundWaveTime) * 0.5f)) * waveHeight) +    	//multiplied by waveHeight then cast as an int
					((sin((z * waveFrequency + heavingGroundWaveTime) * 0.5f)) * waveHeight)))) + floorLevel;		//sin() generates a sine wave depending on x and time
	}

	

	public float getWaterSine(int x, int z) {
		// Block x and z start at -gridWidth and -gridDepth, so adding the grid sizes keeps the
		// index non-negative before the modulo. Neighbouring blocks differ by one sample, so the
		// ripple runs diagonally across the grid.
		int index = (lvl.gridWidth + lvl.gridDepth + x + z + waterWaveSineIndex) % sineTable.length;
	    return sineTable[index] * lvl.waterWaveAmplitude;
	}

	
	/**
	 * Creates the nine campaign levels. Values that depend on gameDifficulty are fixed when a
	 * level is created, so changing difficulty in settings calls this again. In setup it runs
	 * after settings() has loaded gameDifficulty.
	 */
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
	
	
	/**
	 * Builds all 50 wave levels at once with createLevelX. startWaveAttack calls this only the
	 * first time, so each wave's random choices stay the same for the rest of the run.
	 */
	public void createWaveAttackLevels() {
		waveAttackLevels = new Level[waveAttackLevelCount];
		for (int i = 0; i < waveAttackLevelCount; i++) {
			waveAttackLevels[i] = createLevelX(i); 
		}			
	}
	
		
	/**
	 * Starts or resumes the campaign. A level loads when nothing is in progress or when the
	 * current game is a wave attack; switching from a wave attack resets level to 0 and unpauses.
	 * Otherwise it returns to the paused campaign and restarts its song.
	 */
	public void startGame() {		
		noCursor();
				
		if (!gameInProgress || waveAttack) {
			if (waveAttack) {
				level = 0;
				paused = false;
			}	
			
			// waveAttack is cleared before loading, because loadLevelWithLoadingScreen picks the
			// level list and menu labels from it.
			waveAttack = false;
			loadLevelWithLoadingScreen();
		
		} else {	//a game was previously started but we're popping back into it from the menu
			//attempt to start background music when resuming a game from title screen
			if (musicOn && currentSong != null) {currentSong.loop();}
			// Resuming skips reloading, so the level keeps its blocks, UAPs and timers.
			currentScreen = GameScreen.GAME;
			paused = false;
		}
	}
	
	
	/**
	 * Mirror of startGame for wave attack. Switching from the campaign resets level to 0, and the
	 * generated levels are created on first entry.
	 */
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
	
	
	/**
	 * Moves to the next entry of the active list and reloads, wrapping to 0 after the last. For
	 * the campaign, the callers send the final level to the victory screen instead.
	 */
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
		// Clears the swipe and every held-input flag so nothing keeps moving or firing after the
		// level ends.
		currentSwipe = null;
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		firePressed = false;
		fire2Pressed = false;
		
		drawCrosshair = false;
		
		// Success stores times in whole seconds, saves a new best level or wave and switches to
		// LEVELSTATS. Failure stays on the GAME screen with levelFailed set: the HUD shows the
		// reason, and Enter or a tap reloads the level.
		if (success) {
			levelStatsDisplayTime = System.currentTimeMillis() / 1000;
			levelTimeElapsed = levelStatsDisplayTime - levelStartTime;			
			levelPassed = true;
			levelFailed = false;
			
			if (waveAttack) {
				// Progress is saved only when it beats the stored best: passing level 2 with
				// highestLevelPassed already 3 writes nothing. saveSettings also writes any menu
				// changes still held in prefs.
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
	
	
	/**
	 * Fires one player bullet when the level has not failed and the cooldown is over. Zero speeds
	 * tell Bullet to aim from the mouse position, and 500 is its life in frames.
	 */
	public void fire() {
		if (!levelFailed && bulletCooldownTimer == 0) {
			playSound(sndFire);
			triggerFlash();
			
			Bullet newBullet = new Bullet(player, 0, 0, 0, 500);
			bullets.add(newBullet);
			bulletCooldownTimer = bulletCooldownDelay;	    		  
		}	
	}
	
		
	public void handleTimeBasedFunctions() {
		//time-based powerup-related .
		if (uapsFrozen && System.currentTimeMillis() / 1000 - timerStartTime > lvl.freezeTime) {
			// The freeze ends lvl.freezeTime whole seconds after pickup; a second pickup restarts
			// the count by resetting timerStartTime.
			powerUp_unFreezeUAPs();
		}

		togglerCount--;
		
		if (togglerCount == 0) {	
			toggler = !toggler;
			togglerCount = togglerInterval;
			
			if (!waveAttack && !levelFailed && !levelPassed) {
				// With flips every 20 frames, EASY regains 3 health per second at 60 fps. Wave
				// attacks and finished levels skip regeneration.
				if (health < 100) {	//1 health point is restored per toggler cycle - none on regular difficulty
					health += gameDifficulty == GameDifficulty.REGULAR ? 0 : 1;
					if (health > 100) {	//cannot go over 100%
						health = 100;
					}	
				}
			}		
		}
				
		// Counts the shot cooldown down one frame at a time, to 0 at the lowest.
		if (bulletCooldownTimer > 0) {
			bulletCooldownTimer--;
		}
	}
	
	
	/**
	 * Updates and draws both bullet lists from the end, so removing a finished bullet does not
	 * skip the next one. Paused bullets are still drawn in place.
	 */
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
		// Scans the 16 by 16 blocks from locX-8 to locX+7 and locZ-8 to locZ+7. locationInBounds
		// keeps locX and locZ at least drawWidth and drawDepth (32) from the edges, so these
		// indices stay inside the grid.
		for (int x = locX - objectCollectionDistance; x < locX + objectCollectionDistance; x++) {	//more of a coarse-grained method. keep the range small.
			for (int z = locZ - objectCollectionDistance; z < locZ + objectCollectionDistance; z++) {
				Block b = blocks[z][x];
						
				// A health is collected only when health is below 100, and the result is capped:
				// 90 + 25 gives 100. At full health the pickup stays on the map.
				if (b.hasHealth && health < 100) {
					healthReceivedIndicatorTimer = 15;
					b.hasHealth = false;
					playSound(sndMenuMouseOver);
					health = min(100, health + lvl.healthsValue);
				}
				
				// A freeze is always collected and restarts the freeze timer.
				if (b.hasFreeze) {
					freezeReceivedIndicatorTimer = 15;
					b.hasFreeze = false;
					powerUp_freezeUAPs();
				}
				
			}
		}	
	}
	
	
	/**
	 * Formats whole seconds as minutes:seconds with two-digit padding: 125 gives 02:05. Minutes
	 * are not capped, so 6000 gives 100:00.
	 */
	public String formatSeconds(long seconds) {
		long minutes = seconds / 60;	       
		long outSeconds = seconds % 60;
		
		return nf((int)minutes, 2) + ":" + nf((int)outSeconds, 2);
	}
	
	
	public void decreasePlayerHealth(int amt) {
		// Clamped at 0, so callers can test health == 0 for death.
		health = max(0, health - amt);
	}
	
	
	/**
	 * True when the whole draw window around locZ, locX fits inside blocks: rows locZ - drawDepth
	 * through locZ + drawDepth - 1, and the same for columns. With 288 rows and drawDepth 32, locZ
	 * may run from 32 to 256. Note that the arguments are z first, then x.
	 */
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
	
		
	/**
	 * Scans the whole grid each call. The HUD calls this every frame, and UAP and Block code call
	 * it when an animal leaves.
	 */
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
		
	
	/**
	 * Counts UAPs still flying, leaving out both kinds of explosion and destroyed ships. Bullet
	 * ends the level as passed when this reaches 0.
	 */
	public int uapCount() {	//coarse-grained method
		int result = 0;
		for (UAP u : UAPs) {
			if (!u.isBlowedUp && !u.isBlowingUp && !u.isBlowingUp2) {
				result++;
			}
		}
		
		return result;
	}
	
	
	/**
	 * True when no block in the grid still holds an animal.
	 */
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
	
	
	/**
	 * True when every remaining animal already has a UAP assigned, so pickNewTarget has nothing
	 * left to choose. It is also true when no animals are left at all.
	 */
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
		// Shows the banner through the scroller; the colour-map string puts '$' under the banner
		// text, which drawCharacter paints red.
		textScroller("                BOSS FIGHT!                                ",
					 "                     $$$$$$                                ");
		
		// A boss fight refills health, puts the player back in the middle of the grid and creates
		// the boss.
		health = 100;
		
		locX = lvl.gridWidth;	//put player in middle of level
		locZ = lvl.gridDepth;
		
		boss = new Boss(bossNum);
		bossFightInProgress = true;
	}
		
	
	public void loadFonts() {
		// loadFont reads Processing's .vlw bitmap fonts from the sketch's data folder.
		gameFont = loadFont("Audiowide-Regular-48.vlw");
		titleFont = loadFont("Larson-192.vlw");
	}
	
	
	/**
	 * Draws the string eight times at one-pixel offsets in outlineColor, then once on top in
	 * fillColor, giving a one-pixel outline.
	 */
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
	

	/**
	 * One frame of play in a fixed order: background, lighting, swipe movement, terrain,
	 * airplanes, pigs, squids, UAPs, projectiles, screen effects, held keys, timers, water phase
	 * and drone. The HUD or stats overlay is drawn last so it sits over the world.
	 */
	public void game() {
		// Runs once per loaded level. On the victory screen it starts the closing scroller;
		// otherwise it plays the descent sound and loops the level song.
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
		
		// The background is an image when the level has one; otherwise wave attacks draw the
		// tunnel and other levels keep the plain bgColor.
		if (lvl.drawBg) {drawBackground2();} 
		else if (waveAttack) {
			if (!paused) {updateTunnel();}
			drawTunnel();
		}		
								
		lighting();
		
		// A held swipe moves the player every frame, by an amount proportional to its length.
		if (swiping && currentSwipe != null) {
			PVector moveVec = new PVector(currentSwipe.x * moveSpeedX, 0, currentSwipe.z * moveSpeedZ);
			move(moveVec);			
		}
		
		// Offsets come from the window's first block. For locX 144 and drawWidth 32, that block's
		// x is 112 - 144 = -32, so xOffset is 32 × 40 = 1280, and Block.display puts block x at x
		// × 40 + (1280 - 1280), i.e. block 0 at the origin. After one step to locX 145, xOffset is
		// 1240 and the whole terrain shifts by one cube.
		int xOffset = blocks[-lvl.drawDepth + locZ][-lvl.drawWidth + locX].x * lvl.cubeSize * -1;
		int zOffset = blocks[-lvl.drawDepth + locZ][-lvl.drawWidth + locX].z * lvl.cubeSize * -1;
			
		drawWorld(xOffset, zOffset);
		
		// Airplanes stop moving while exploding and disappear once destroyed.
		for (Airplane a : airplanes) {
			if (!paused && !a.isBlowedUp && !a.isBlowingUp) {a.update();}
			if (!a.isBlowedUp) {a.display();}
		}
		
		// Pigs are updated and drawn only on levels that create them; the array is left over from
		// earlier levels otherwise.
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
		
		// UAPs keep drawing during their explosion, but update stops once either explosion starts.
		for (UAP u : UAPs) {
			if (!paused && !u.isBlowedUp && !u.isBlowingUp && !u.isBlowingUp2) {u.update(xOffset, zOffset);}
			if (!u.isBlowedUp) {u.display();}
		}
	
		// Effects and input come after the world so flashes cover it. keyHandler moves at most one
		// block in each held direction per frame.
		handleProjectiles();
		screenEffects();
		keyHandler();		
		handleTimeBasedFunctions();

		// With waterWaveSpeed 2, the index steps 2 per frame and wraps from 360 to 0, a full
		// ripple cycle every 180 frames.
		waterWaveSineIndex += lvl.waterWaveSpeed;
		if (waterWaveSineIndex > 359) {waterWaveSineIndex = 0;}
			
		// The tilt physics only runs while the drone is drawn.
		if (isQuaddieBlowingUp) {
			drawQuadcopterExplosion();
		} else if (!isQuaddieBlowedUp) {	
			drawQuadcopter();
			
			handleQuadcopterTilting();
		}
		
		// The stats overlay replaces the HUD, and the world keeps animating behind it.
		if (currentScreen == GameScreen.LEVELSTATS) {		
			drawLevelStats();
		} else {
			drawHud();	
		}		
	}
	
	
	/**
	 * tunnelRot is passed to rotateZ in radians and rises 0.3 per second at 60 fps.
	 */
	public void updateTunnel() {
		tunnelRot += 0.005f;
		if (tunnelRot >= 360) {tunnelRot = 0;}
		
		// The tunnel slides 5 units per frame from 600 to 1240 and then jumps back, a 128-frame
		// loop.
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
	
	
	/**
	 * Prints the level number only.
	 */
	public void generateLevel(int level) {
		print(level);
		
	}
	

	public void howToPlay() {
		cam.beginHUD();
		// background(0) clears the frame in HUD space so nothing from the 3D screens remains
		// behind the text.
		background(0);	//clears the background and allows the main screen (relies on screen space) to be drawn
				
		fill(0x9f);
		textSize(infoTextSize);
		translate(width/2, height/2);	//makes the geometry-drawing functions work with center coords
		
		textFont(gameFont);
		
		// Lines start 100 pixels from the top of the window and step 55 pixels plus one more
		// textMargin per line.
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
		
		// The BACK label highlights on hover; any click on this screen returns to the title.
		if (menuBack.mouseOver(mouseX, mouseY)) {
			menuBack.display(g, true);	
		} else {
			menuBack.display(g, false);	
		}
		
		drawStars(g);
		
		cam.endHUD();				
	}
	

	/**
	 * Fixed HUD layout in pixels from the top-left: map at y 60, text from x 70 and y 195.
	 */
	public void setupHud() {
		mapTop = 60;
		hudLeft = 70;
		hudTop = 195;
		bossMeterWidth = 1050;
	}
	
	
	/**
	 * Draws in screen space: the boss and weapon meters during a boss fight, then health, text,
	 * minimap and crosshair.
	 */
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
	
	
	/**
	 * Shades the touch aim region faintly.
	 */
	public void drawAimArea() {
		fill(191, 191, 191, 32);
		rect(aimAreaX, 0, aimAreaWidth, height);
	}
	
	
	/**
	 * A 260 by 100 MENU button at the bottom left. touchStarted treats the wider 360 by 120 strip
	 * there as the menu button.
	 */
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

    public void drawHealthMeter() {
        // The bar sits 10 pixels below the map top, or 80 during a boss fight to leave room for
        // the boss meter.
        int healthTopAdjusted = mapTop + (bossFightInProgress ? 80 : 10);
        // Bar height follows the font: 24 gives 33, 48 gives 66 and 72 gives 99.
        int meterHeight = gameFontSize + 9 * (gameFontSize / 24);

        int colors = 100; // number of colors in the meter
        float step = meterWidth / colors; // width of each segment
        rect(hudLeft, healthTopAdjusted, meterWidth, meterHeight, cornerRadius);

        // One segment per health point, 10.5 pixels wide, shading from (255, 64, 0) at the left
        // toward (0, 64, 0) at 100. A translucent white frame is drawn over the result.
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
            // The colour is spread over the level's full boss health, so the bar runs its whole
            // shading range whatever that value is.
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
        // The meter sits 162 pixels below the map top, on a dark blue background.
        int altWeaponTempTop = mapTop + 162;
        int colors = 100; // number of colors in the meter
        float step = meterWidth / colors; // width of each segment
        int meterHeight = gameFontSize + 28;
        // draw the background meter
        fill(0, 31, 95); // dark blue
        rect(hudLeft, altWeaponTempTop, meterWidth, meterHeight, cornerRadius);
        // draw the color segments up to the current altWeaponTemperature value
        for (int i = 0; i < altWeaponTemperature; i++) {
            // Segments brighten from black toward orange as the temperature rises, one 10.5-pixel
            // segment per point.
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
        // Top line of the HUD text. For a font size of 48, 72 - 48 = 24 and 24 × 1.05 truncates to
        // 25, so the text block starts at 195 - 25 = 170, or 70 lower in a boss fight.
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
            // For font 48, yOffset is 24 and rows are 52 apart, so level, UAP and animal lines
            // fall at 24, 76 and 128.
            int yOffset = (abs(24 - gameFontSize));
            text(waveAttack ? "Wave " + level : "Level: " + level, 0, yOffset);
            text("UAPs left: " + uapCount(), 0, yOffset + hudTextVerticalSpacing);
            text("Animals left: " + animalCount(), 0, yOffset + hudTextVerticalSpacing * 2);
        }
        // The status line is green after a win and red after a failure; the fill goes back to
        // white after it.
        if (levelPassed) {
            fill(0, 255, 0);
        } else if (levelFailed) {
            fill(255, 0, 0);
        }
        // Paused takes precedence over the failure message. The line stays empty in normal play.
        text(paused ? "Paused." : levelFailed ? "Level failed. " + levelFailedReason + " Hit enter to retry." : "", 0, hudTextVerticalSpacing * 4);
        fill(255, 255, 255);
        if (devMode) {
            text("Resolution: " + displayWidth + "x" + displayHeight, 0, hudTextVerticalSpacing * 6);
            text("Mouse coords: " + mouseX + "," + mouseY, 0, hudTextVerticalSpacing * 7);
            text("Array coords: " + locX + "," + locZ, 0, hudTextVerticalSpacing * 8);
            if (showUapCounts) {
                fill(80, 80, 80);
                textSize(hudTextVerticalSpacing - 3);
                // Debug list of up to 30 UAPs in three columns of ten.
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

    /**
     * Applies the held movement keys once per frame, each only if the neighbouring location keeps
     * the draw window inside the grid. Fire repeats while held, limited by fire()'s cooldown.
     */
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

    /**
     * Ignored on the title screen, which is mouse-driven. Enter retries a failed level or, three
     * seconds after a win, advances.
     */
    public void keyPressed() {
        if (currentScreen == GameScreen.TITLE) {
            return;
        } else {
            if (keyCode == ENTER) {
                if (currentScreen == GameScreen.GAME && levelFailed) {
                    loadLevelWithLoadingScreen();
                } else if (currentScreen == GameScreen.LEVELSTATS && (System.currentTimeMillis() / 1000) > levelStatsDisplayTime + 3) {
                    if (!waveAttack && level == levels.length - 1) {
                        firstLoop = true;
                        showCongratulationsAndThanksScreen();
                    } else {
                        loadNextLevel();
                    }
                }
            }
        }
        // Movement keys set direction flags, swapped when the matching invert setting is on.
        // keyReleased uses the same swap, so the flag set here is the one cleared later.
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
        // M pauses and returns to the title menu; PLAY or WAVE ATTACK then resume this game.
        if (key == 'm' || key == 'M') {
            paused = true;
            backToTitleScreen();
            cursor();
        }
        if (key == ' ' || keyCode == CONTROL) firePressed = true;
        if (key == 'p' || key == 'P') paused = !paused;
        // Q changes the loading animal only on the loading screen. TAB saves a PNG of the current
        // frame.
        if (key == 'q' && currentScreen == GameScreen.LOADING) {
            changeLoadingAnimal();
        } else if (keyCode == TAB) {
            // Save a screenshot
            String folder = sketchPath("screenshots");
            File dir = new File(folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // File names take the form screenshot-YYYY-MM-DD_HHMMSS.png in the sketch's
            // screenshots folder, which is created when missing.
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
            // Once neither opposite key is held and the drone still leans, the tilt starts easing
            // back to level.
            vzStabilizing = true;
            vzTarget = 0;
        }
        // Stabilize vx
        if (!leftPressed && !rightPressed && vx != 0) {
            vxStabilizing = true;
            vxTarget = 0;
        }
    }

    /**
     * Campaign level 0: a 288 by 288 grid of 40-unit flat tiles (cubeStyle 2) on heaving ground,
     * 15 each of cows, chickens and sheep, and 10 UAPs. Each ternary gives the REGULAR value first
     * and the EASY value second. Fields named oneInWhatChance are used as randomBetween(0, n) ==
     * 0, a one-in-n chance.
     */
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
        // Both difficulties get 4 healths, while only EASY gets a freeze power-up.
        levels[0].healths = gameDifficulty == GameDifficulty.REGULAR ? 4 : 4;
        levels[0].freezes = gameDifficulty == GameDifficulty.REGULAR ? 0 : 1;
        levels[0].freezeTime = 15;
        levels[0].waterLevel = 150;
        levels[0].uaps = 10;
        levels[0].squids = 0;
        // 32 × 32 = 1024 random picks are turned into gaps (textureIndex -1). Picks can repeat, so
        // slightly fewer tiles may disappear.
        levels[0].emptyBlocks = 32 * 32;
        levels[0].cubeSize = 40;
        levels[0].cubeStyle = 2;
        levels[0].gridWidth = 144;
        levels[0].gridDepth = 144;
        levels[0].drawWidth = 32;
        levels[0].drawDepth = 32;
        levels[0].healthsValue = 15;
        // With heaving ground on, loadLevel sets every block to floorLevel, so the noise and
        // height settings here do not shape the terrain.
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
        // Heat added per alternate-weapon shot and the misfire chance of RapidBullet, one in 5
        // here.
        levels[0].altWeaponTempIncreasePerShot = 9;
        // Damage per player hit is rolled in Bullet.update from bulletDamage and
        // bulletDamageVariation.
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
        // Damage per UAP bullet hit: 10 on REGULAR and 6 on EASY, removed by the n0radTask
        // listener.
        levels[0].uapBulletDamage = gameDifficulty == GameDifficulty.REGULAR ? 10 : 6;
        levels[0].uapDecisionCounterMin = gameDifficulty == GameDifficulty.REGULAR ? 6 : 8;
        levels[0].uapDecisionCounterMax = gameDifficulty == GameDifficulty.REGULAR ? 10 : 12;
        // Frames between firing decisions come from the counter range; then a shot happens one
        // time in 4 (REGULAR) or 7 (EASY).
        levels[0].uapOneInWhatChanceOfDecidingToFire = gameDifficulty == GameDifficulty.REGULAR ? 4 : 7;
        levels[0].uapOneInWhatChanceOfMissingShot = gameDifficulty == GameDifficulty.REGULAR ? 5 : 3;
        levels[0].airplanes = 0;
        levels[0].reverseRain = false;
        levels[0].clouds = false;
        levels[0].showHealths = true;
        levels[0].showAnimals = true;
        levels[0].showAbductions = true;
        // A UAP inside this box (x -600 to 600, y -200 to 200, z -550 to 1600 around the camera)
        // becomes alarmed and starts considering shots.
        levels[0].uapAlarmBoxBack = -550;
        levels[0].uapAlarmBoxLeft = -600;
        levels[0].uapAlarmBoxRight = 600;
        levels[0].uapAlarmBoxFront = 1600;
        levels[0].uapAlarmBoxTop = -200;
        levels[0].uapAlarmBoxBottom = 200;
        // ARGB colour passed to background() every game frame, under any background image.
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
        // Boss values take effect only when a boss fight starts through boss(); Boss reads them
        // from lvl.
        levels[0].bossHealth = 150;
        levels[0].bossDecisionCounterMin = 2;
        levels[0].bossDecisionCounterMax = 6;
        levels[0].bossOneInWhatChanceOfDecidingToFire = 4;
        levels[0].bossOneInWhatChanceOfMissingShot = 4;
        levels[0].bossOneInWhatChanceOfSpecialAttack = 4;
    }

    /**
     * Hilly campaign level: with heavingGround off, heights are noise times 725. 25 airplanes fly
     * here, and destroying one fails the level.
     */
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
        // Noise times 725, so blocks span roughly 0 to 725 in y.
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
        // Airplanes spawn across the whole grid at about y -300.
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

    /**
     * Terrain up to 1000 high with dim ambient light. The minimap hides animals but shows
     * abductions, and blocks do not fall.
     */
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
        // The largest height multiplier among the campaign levels.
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
        // Animals are hidden on the minimap, so only abductions in progress show where they are.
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
    
    /**
     * The first campaign level with falling blocks. At one in 10,000 per block per frame, about 8
     * of the 82,944 blocks start falling each unpaused frame at the start.
     */
    public void createLevel3() {
        int level = 3;
        levels[level] = new Level();
        // Block.update rolls the fall chance for every standing block that no UAP has targeted.
        levels[level].fallingBlocks = true;
        // Block.update compares randomBetween(0, 10000) with 5000, a one-in-10,000 chance per
        // frame.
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

    /**
     * Squid level: 100 squids and clouds, no freezes, and a plain sky-blue bgColor because drawBg
     * is off.
     */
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
        // Each squid drifts around its spawn block and bursts into confetti when shot.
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
        // ARGB sky blue; drawBg false below means only this colour is shown behind the terrain.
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
    
    /**
     * Water level with cubeStyle 4: textured tiles under a rippling water plane at y 200. Animals
     * placed on blocks below the water line (y greater than waterLevel) get a boat, and one pig
     * roams the level.
     */
    public void createLevel5() {
        int level = 5;
        levels[level] = new Level();
        levels[level].cubeSize = 40;
        // cubeStyle 4 draws the water quad only when the water is above the tile's lowest corner.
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
        // water true also lets loadLevel put boats under animals on blocks lower than the water
        // line.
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
        // The single pig patrols the map and shoots at nearby UAPs.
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

    /**
     * Crowded level: 42 UAPs with up to 36 of each farm animal plus pigs, on terrain up to 750
     * high.
     */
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
        // The second-largest campaign UAP count.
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
        // REGULAR gets no freeze and EASY gets one.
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

    /**
     * Sea level with cubeStyle 6: coloured beds under translucent water, whales and frogs only,
     * and reverse rain.
     */
    public void createLevel7 () {


        levels[7] = new Level();

        // cubeStyle 6 draws a coloured bed under translucent water; frogs sit on the surface and
        // whales are raised toward it.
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
        // A subtractor of -500 puts the ground between 500 and 900 (noise times 400 plus 500), all
        // below the water line at 200.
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
        // Whales and frogs are the only animals here, so UAPs beam them from the water surface.
        levels[7].whales = gameDifficulty == GameDifficulty.REGULAR ? 28 : 36;
        levels[7].frogs = gameDifficulty == GameDifficulty.REGULAR ? 18 : 24;
        levels[7].airplanes = 0;
        // Reverse rain draws 50 rising drops that restart at the water level.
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

    /**
     * Final campaign level: 50 UAPs, blocks falling at one in 8500 per frame (about 10 per frame
     * across the full grid at first), and open-backed cubes (cubeStyle 1).
     */
    public void createLevel8 () {


        levels[8] = new Level();
        levels[8].fallingBlocks = true;
        // blockFallChance is the one-in-n fall chance per block per frame.
        levels[8].blockFallChance = 8500;
        levels[8].noiseOctaves = 4;
        levels[8].noiseFalloff = 0.5f;
        levels[8].noiseScale = 0.02f;
        levels[8].terrainHeightMultiplier = 750;
        levels[8].terrainSubtractor = 0;
        levels[8].showHealths = true;
        levels[8].showAnimals = true;
        levels[8].showAbductions = true;
        // The largest UAP count among the campaign levels.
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
        // cubeStyle 1 cubes have no back or bottom face.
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



    /**
     * Builds wave level levelIndex, from 0 to 49, from fixed grid settings (a smaller 108
     * half-grid), coin-flip features and values interpolated by map() between index 0 and 50. For
     * index 25: uaps is 55, each farm animal count 11, healths 10 and uapBulletDamage 12.
     */
    public Level createLevelX(int levelIndex) {

        Level newLvl = new Level();

        // fixed props

        newLvl.noiseOctaves = 4;
        newLvl.noiseFalloff = 0.5f;
        newLvl.noiseScale = 0.02f;
        newLvl.cubeSize = 40;
        newLvl.cubeStyle = 1;
        // A 108 half-grid gives a 216 by 216 block grid.
        newLvl.gridWidth = 108;
        newLvl.gridDepth = 108;
        newLvl.drawWidth = 32;
        newLvl.drawDepth = 32;

        // random and level-scaled props
        newLvl.fallingBlocks = randomBetween(0,2) == 1 ? true : false;
        // randomBetween(0, 2) == 1 is a coin flip, so half the waves have falling blocks.
        newLvl.blockFallChance = randomBetween(7500, 10000);
        newLvl.terrainHeightMultiplier = randomBetween(100, 800);
        // Reversed bounds are swapped, giving -250 to -126. Subtracting that raises every block by
        // 126 to 250 units.
        newLvl.terrainSubtractor = randomBetween(-125, -250);
        // One in three for each minimap layer.
        newLvl.showHealths = randomBetween(0, 3) == 1 ? true : false;
        newLvl.showAnimals = randomBetween(0, 3) == 1 ? true : false;
        newLvl.showAbductions = randomBetween(0, 3) == 1 ? true : false;
        // Linear from 10 UAPs at index 0 toward 100 at 50, while animal counts fall from 16 toward
        // 6.
        newLvl.uaps = (int) map(levelIndex, 0, 50, 10, 100);
        newLvl.cows = (int) map(levelIndex, 0, 50, 16, 6);
        newLvl.chickens = (int) map(levelIndex, 0, 50, 16, 6);
        newLvl.sheep = (int) map(levelIndex, 0, 50, 16, 6);
        newLvl.healths = (int) map(levelIndex, 0, 50, 4, 16);
        // A coin flip plus one freeze per seven levels: index 20 gets 2 or 3.
        newLvl.freezes = (randomBetween(0,2) == 1 ? 1 : 0) + (levelIndex / 7);
        newLvl.freezeTime = (int) map(levelIndex, 0, 50, 14, 10);
        newLvl.healthsValue = (int) map(levelIndex, 0, 50, 15, 6);
        newLvl.emptyBlocks = 0;
        newLvl.flatGround = false;
        newLvl.bulletSpeed = 150;
        newLvl.bulletDamage = (int) map(levelIndex, 0, 50, 60, 95);
        newLvl.bulletDamageVariation = (int) map(levelIndex, 0, 50, 20, 30);
        newLvl.minUapSpeed = map(levelIndex, 0, 50, 0.03f, 0.06f);
        // The speed range widens with the index: at 49 the slowest UAP lerps 0.059 of the
        // remaining distance per frame and the fastest up to about 0.39.
        newLvl.maxUapSpeed = map(levelIndex, 0, 50, 0.07f, 0.4f);
        newLvl.minTractorBeamPower = map(levelIndex, 0, 50, 0.5f, 1);
        newLvl.maxTractorBeamPower = map(levelIndex, 0, 50, 0.7f, 2.5f);
        newLvl.uapBulletDamage = (int) map(levelIndex, 0, 50, 10, 15);
        newLvl.minUapBulletSpeed = map(levelIndex, 0, 50, 100, 150);
        newLvl.maxUapBulletSpeed = map(levelIndex, 0, 50, 120, 180);
        newLvl.uapDecisionCounterMin = (int) map(levelIndex, 0, 50, 8, 3);
        newLvl.uapDecisionCounterMax = (int) map(levelIndex, 0, 50, 12, 6);
        // The firing chance rises from one in 12 to one in 2 as the index grows, while the chance
        // of a shot going astray falls from one in 3 toward one in 12.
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

        // Each light has an even chance of being on. Pointed light is forced on when neither
        // regular nor ambient light is, so at least one light is always lit.
        newLvl.lightingRegular = randomBetween(0, 2) == 0 ? true : false;
        newLvl.lightingAmbient = randomBetween(0, 2) == 0 ? true : false;
        newLvl.lightingPointed = randomBetween(0, 2) == 0 || (!newLvl.lightingRegular && !newLvl.lightingAmbient) ? true : false;
        newLvl.lightingDirectional = randomBetween(0, 2) == 0 ? true : false;
        // Spot light is also forced on when the other four are all off.
        newLvl.lightingSpot = randomBetween(0, 2) == 0 || (!newLvl.lightingRegular && !newLvl.lightingAmbient && !newLvl.lightingPointed && !newLvl.lightingDirectional) ? true : false;
        // randomBetween(0, 256) gives a colour channel from 0 to 255.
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

        // Same size as the window, so drawDialog can cover it edge to edge.
        dialogBuffer = createGraphics(width, height);
    }
    
    /* LOADING IMAGES, TEXTURES AND OBJECTS */
    public void loadImages() {
        // The four terrain textures indexed by Block.textureIndex; each level's noise picks among
        // them.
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
        
        // A single white pixel, stretched over a whole shape as its texture.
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
            // Each UAP owns a scheduler thread, so dispose() stops it and its pending target picks
            // before the array is dropped.
            for (int i = 0; i < UAPs.length; i++) {
                if (UAPs[i] != null) { UAPs[i].dispose(); UAPs[i] = null; }
            }
            UAPs = null;
        }
        
        // free clear stuff
        if (blocks != null) { blocks = null; }
        // Old level data is released so its memory can be reclaimed before the next level
        // allocates a new grid.
        if (clouds != null) { clouds = null; }
        if (squids != null) { squids = null; }
        if (reverseRain != null) { reverseRain = null; }
        // These lists are created once as fields, so they are emptied in place.
        airplanes.clear();
        bullets.clear();
        uapBullets.clear();

        // free sounds
        if (sndMoo != null) { sndMoo = null; }
        // Per-level sounds and models are set to null so loadLevel reloads only what the next
        // level needs.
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
        // firstLoop makes the next game() frame restart the level clock and music. gameInProgress
        // lets the title menu resume this game later.
        firstLoop = true;
        gameInProgress = true;
        
        // The mode in progress gets the BACK TO label, and the other entry keeps its start label.
        if (waveAttack) {
            titleScreenMenuItems[0].text = "PLAY";
            titleScreenMenuItems[1].text = "BACK TO WAVE ATTACK";    
        } else {
            titleScreenMenuItems[0].text = "BACK TO GAME"; 
            titleScreenMenuItems[1].text = "WAVE ATTACK";
        }
        
        // Labels are refreshed because the level and the mode may have changed.
        updateCurrentLevelSettingsItem();
        settingsMenuItems[11].text = getGameDifficultyText();

        
        // start loading the level
        lvl = waveAttack ? waveAttackLevels[level] : levels[level];
        // Picks the loading animal from the level: cows give 0 to 2, more than one pig gives 3,
        // and whales give 4 or 5. Later checks override earlier ones.
        if (lvl.cows > 0) { loadingAnimal = randomBetween(0, 3); }
        if (lvl.pigs > 1) { loadingAnimal = 3; }
        if (lvl.whales > 0) { loadingAnimal = randomBetween(4, 6); }
        // thread() runs loadLevel on a new thread while draw() keeps showing the loading screen,
        // until loadLevel sets GAME as its last step. lvl must already be set before this call,
        // since loadLevel reads it.
        thread("loadLevel");
    }
    
    // draws a loading screen while the level is loading
    public void loadingScreen() {
                
        // Drawn in 3D space at the centred origin, with the text 150 pixels below it.
        background(0);
        
        // Offsets and scales differ per model so that each fits the frame: the cow is drawn at 150
        // here against 25 in play.
        translate(0, 150, 0);
        fill(255);
        textAlign(CENTER);
        textSize(32);
        textFont(titleFont);
        text("Loading...", 0, 0);
        
        lights();
        rotateY(loadingScreenAngle);
        
        // Cases 4 and 5 are only reached through loadLevelWithLoadingScreen; changeLoadingAnimal
        // never goes past 3.
        switch (loadingAnimal) {
            case 0: drawCow(150); break;
            case 1: drawSheep(330); break;
            case 2: translate(0, 0, 150); drawChicken(1, 30); break;
            case 3: drawPig(12); break;
            case 4: translate(0, -100, 0); drawWhale(100); break;
            case 5: translate(0, -80, 150); drawFrog(1000); break;
        }
        
        // Turns the model 0.02 radians per frame, a full turn about every 5 seconds at 60 fps.
        loadingScreenAngle += 0.02f;
    }
    
    // loads the level (this is intended to be called with thread())
    public void loadLevel() {
    
        // Resets per-level state first, so the previous level's outcome and explosion flags do not
        // carry over.
        isQuaddieBlowingUp = false;
        isQuaddieBlowedUp = false;
        drawCrosshair = true;
        levelPassed = false;   
        levelFailed = false;
        bossFightInProgress = false;
        health = 100;
        squidsSplattered = 0;
        
    
        // Whales ride 175 below the water line.
        whaleLevel = lvl.waterLevel + 175;
        
        // The player starts at the grid centre, which is block coordinate 0,0.
        locX = lvl.gridWidth;
        locZ = lvl.gridDepth;
        // mapLeft puts the minimap 40 pixels from the right edge: 1920 - 40 - 576 = 1304 for a 144
        // half-grid.
        mapLeft = width - 40 - lvl.gridWidth * 4;
        
        gridWidth = lvl.gridWidth;
        gridDepth = lvl.gridDepth;
        
        // With gridWidth 144, cubeSize 40 and drawWidth 32: levelWidthMid 5760, blockWidthMax 288,
        // blockDrawWidthMax 64, drawWidthMax 2560 and drawWidthMid 1280.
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
            // Texture index is int(noise × 4), from 0 to 3 because noise stays below 1. Height is
            // noise(x × scale, z × scale) × terrainHeightMultiplier - terrainSubtractor: a noise
            // of 0.5 on level 1 gives 0.5 × 725 - 0 = 362. Blocks are stored with centred
            // coordinates x - gridWidth and z - gridDepth.
            for (int z = 0; z < blockDepthMax; z++) {
                for (int x = 0; x < blockWidthMax; x++) {
                    // get texture index and block height from noise function
                    float noiseVal = noise(x * .1f, z * .1f);
                    int textureIndex = PApplet.parseInt(noiseVal*textures.length);
                    int y = 0;
                    if (lvl.heavingGround) { 
                        y = floorLevel; 
                    } else { 
                        y = (int)(noise(x * lvl.noiseScale, z * lvl.noiseScale) * lvl.terrainHeightMultiplier - lvl.terrainSubtractor);
                    }
                    
                    // create block
                    blocks[z][x] = new Block(x - gridWidth, y, z - gridDepth, lvl.cubeStyle, textureIndex);
                }
            }
            
            // int(noise × 3) is 0, 1 or 2, and only 2 is kept, so clouds appear where the noise
            // reaches two-thirds. State 0 clouds are skipped when drawn.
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
                reverseRain = new ReverseRaindrop[raindropCount];
                for (int i = 0; i < raindropCount; i++) {              
                    // Drops start anywhere across the drawn window, up to 1000 above the origin,
                    // and restart at the water level.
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
                    // Each squid gets a random spawn block anywhere in the grid.
                    squids[i] = new Squid(randomBetween(0, blockWidthMax), randomBetween(0, blockDepthMax), 6);
                }
            }
            
            // create some empty block
            for (int i = 0; i < lvl.emptyBlocks; i++) {
                // Picks may repeat, so fewer than emptyBlocks tiles can end up removed.
                // textureIndex -1 hides the tile and stops its updates.
                Block selectedBlock = blocks[randomBetween(0, blockDepthMax)][randomBetween(0, blockWidthMax)];
                selectedBlock.textureIndex = -1;
                selectedBlock.state = -1;
            }
            
            // Animals go on random blocks in the inner range 32 to 255 (for a 288 grid with
            // drawDepth 32), matching where the player's window can reach. Each loop keeps drawing
            // random blocks until it hits a textured block without an animal.
            for (int i = 0; i < lvl.cows; i++) {
                Block b = null;    
                while (b == null || b.textureIndex == -1 || b.hasAnimal()) {
                    b = blocks[randomBetween(0, blockDepthMax - blockDrawDepthMax) + blockDrawDepthMid][randomBetween(0, blockWidthMax - blockDrawWidthMax) + blockDrawWidthMid];
                }
                b.hasCow = true;
                // Boats are added under animals whose block lies below the water line.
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
                    // Pigs roam within half the level's half-extent, 2880 units for a 144
                    // half-grid, and draw only within drawWidthMax and drawDepthMax of the origin.
                    pigs[i] = new Pig(i, levelWidthMid / 2, 100, levelDepthMid / 2, drawWidthMax, drawDepthMax);
                }
            }
            
            // place healths and freezes
            for (int i = 0; i < lvl.healths; i++) {
                
                Block b;
                int x, z;
                
                // find a block that is not where the player starts, and not on an animal and not a block without any texture
                do {
                    // Healths and freezes use the same inner range and avoid blocks with animals
                    // or other pickups. They also avoid the 39 by 39 square around the starting
                    // block, where x and z are strictly within 20 of gridWidth and gridDepth.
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
        if (loadingAnimal > maxLoadingAnimal) { loadingAnimal = 0; }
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
                if (!waveAttack && level == levels.length - 1) {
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
        vzTarget = movement.z;
                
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

  public void createSettingsMenuItems() {

    settingsMenuItems = new menuItem[15];

    settingsMenuItems[ 2] = new menuItem(0, height/4 - 660, SETTINGS_MENU_ID_SOUNDTOGGLE, getSoundText(), settingsMenuTextSize);

    settingsMenuItems[ 3] = new menuItem(0, height/4 - 610, SETTINGS_MENU_ID_MUSICTOGGLE, getMusicText(), settingsMenuTextSize);

    settingsMenuItems[ 4] = new menuItem(0, height/4 - 560, SETTINGS_MENU_ID_SOUNDVOLUME, getSoundVolText(), settingsMenuTextSize);

    settingsMenuItems[ 5] = new menuItem(0, height/4 - 510, SETTINGS_MENU_ID_MUSICVOLUME, getMusicVolText(), settingsMenuTextSize);

    settingsMenuItems[ 6] = new menuItem(0, height/4 - 460, SETTINGS_MENU_ID_INVERTMOVEX, getInvertMovementXText(), settingsMenuTextSize);

    settingsMenuItems[ 7] = new menuItem(0, height/4 - 410, SETTINGS_MENU_ID_INVERTMOVEZ, getInvertMovementZText(), settingsMenuTextSize);

    settingsMenuItems[ 8] = new menuItem(0, height/4 - 360, SETTINGS_MENU_ID_INVERTTILT, getInvertTiltText(), settingsMenuTextSize);

    settingsMenuItems[ 9] = new menuItem(0, height/4 - 310, SETTINGS_MENU_ID_LOOKSENSITIVITY, getLookSensitivityText(), settingsMenuTextSize);

    settingsMenuItems[10] = new menuItem(0, height/4 - 260, SETTINGS_MENU_ID_GAMEFONTSIZE, getGameFontSizeText(), settingsMenuTextSize);

    settingsMenuItems[11] = new menuItem(0, height/4 - 210, SETTINGS_MENU_ID_GAMEDIFFICULTY, getGameDifficultyText(), settingsMenuTextSize);

    settingsMenuItems[12] = new menuItem(0, height/4 - 160, SETTINGS_MENU_ID_CURRENTLEVEL, getCurrentLevelText(), settingsMenuTextSize);

    // Display settings at the bottom
    settingsMenuItems[ 0] = new menuItem(0, height/4 - 110, SETTINGS_MENU_ID_DISPLAYPREF, getDisplayPrefText(), settingsMenuTextSize);

    settingsMenuItems[ 1] = new menuItem(0, height/4 - 60, SETTINGS_MENU_ID_RESOLUTION, getWindowedResolutionText(), settingsMenuTextSize);

    settingsMenuItems[13] = new menuItem(0, height/4, SETTINGS_MENU_ID_SAVEANDBACK, "SAVE & GO BACK", settingsMenuTextSize);
    settingsMenuItems[14] = new menuItem(0, height/4 + 100, SETTINGS_MENU_ID_NOTE, "( Display/Resolution changes require game restart )", settingsMenuTextSize);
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
    case SETTINGS_MENU_ID_DISPLAYPREF: // Preferred display
      preferredDisplay++;
      if (preferredDisplay > displayCount) preferredDisplay = 1; // Wrap
      prefs.setInt("preferredDisplay", preferredDisplay);
      settingsMenuItems[0].text = getDisplayPrefText();
      break;
    case SETTINGS_MENU_ID_RESOLUTION: // Windowed resolution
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
    case SETTINGS_MENU_ID_SOUNDTOGGLE: // Sound    
      soundOn = !soundOn;
      prefs.setBoolean("soundOn", soundOn);

      settingsMenuItems[2].text = getSoundText();
      break;
    case SETTINGS_MENU_ID_MUSICTOGGLE: // Music
      musicOn = !musicOn;
      prefs.setBoolean("musicOn", musicOn);

      settingsMenuItems[3].text = getMusicText();

      if (!musicOn) {
        if (sndMenuAmbience != null) sndMenuAmbience.stop();
        if (currentSong != null) currentSong.stop();
      }
      break;
    case SETTINGS_MENU_ID_SOUNDVOLUME: // Sound volume
      soundVolume += 0.1f;
      float roundedValue = Math.round(soundVolume * pow(10, 2)) / pow(10, 2); // Discard additional decimal places

      if (soundVolume > 1) soundVolume = 0.1f; 
      else soundVolume = roundedValue;

      prefs.setFloat("soundVolume", soundVolume);
      settingsMenuItems[4].text = getSoundVolText();
      break;
    case SETTINGS_MENU_ID_MUSICVOLUME: // Music volume
      musicVolume += 0.1f;
      roundedValue = Math.round(musicVolume * pow(10, 2)) / pow(10, 2);

      if (musicVolume > 1) musicVolume = 0.1f; 
      else musicVolume = roundedValue;

      prefs.setFloat("musicVolume", musicVolume);
      settingsMenuItems[5].text = getMusicVolText();      
      break;
    case SETTINGS_MENU_ID_INVERTMOVEX: // Invert movement X
      invertMovementX = !invertMovementX;
      prefs.setBoolean("invertMovementX", invertMovementX);
      settingsMenuItems[6].text = getInvertMovementXText();      
      break;
    case SETTINGS_MENU_ID_INVERTMOVEZ: // Invert movement Z
      invertMovementZ = !invertMovementZ;
      prefs.setBoolean("invertMovementZ", invertMovementZ);
      settingsMenuItems[7].text = getInvertMovementZText();      
      break;
    case SETTINGS_MENU_ID_INVERTTILT: // Invert tilt
      invertTilt = !invertTilt;
      prefs.setBoolean("invertTilt", invertTilt);
      settingsMenuItems[8].text = getInvertTiltText();      
      break;
    case SETTINGS_MENU_ID_LOOKSENSITIVITY: // Look sensitivity
      lookSensitivity += 0.05f;
      roundedValue = Math.round(lookSensitivity * pow(10, 2)) / pow(10, 2);

      if (lookSensitivity > 0.4f) lookSensitivity = 0.05f; 
      else lookSensitivity = roundedValue;

      prefs.setFloat("lookSensitivity", lookSensitivity);
      settingsMenuItems[9].text = getLookSensitivityText();      
      break;
    case SETTINGS_MENU_ID_GAMEFONTSIZE: // Font size (small, medium, large)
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
    case SETTINGS_MENU_ID_GAMEDIFFICULTY: // Game difficulty (easy, regular)
      if (!waveAttack) { // Don't allow changes if in Wave Attack
        gameDifficulty = gameDifficulty == GameDifficulty.EASY ? GameDifficulty.REGULAR : GameDifficulty.EASY;
        prefs.setInt("gameDifficulty", (gameDifficulty == GameDifficulty.EASY ? 0 : 1));
        settingsMenuItems[11].text = getGameDifficultyText();
        createLevels();
      }
      break;
    case SETTINGS_MENU_ID_CURRENTLEVEL: // Level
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
    case SETTINGS_MENU_ID_SAVEANDBACK: // Save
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
    
    public void getSettings(){
        prefs = loadSettings();
        soundOn            = prefs.getBoolean("soundOn", true);
        musicOn            = prefs.getBoolean("musicOn", true);
        soundVolume        = prefs.getFloat("soundVolume", 1.0f);
        musicVolume        = prefs.getFloat("musicVolume", 0.7f);
        invertMovementX    = prefs.getBoolean("invertMovementX", true);
        invertMovementZ    = prefs.getBoolean("invertMovementZ", true);
        invertTilt         = prefs.getBoolean("invertTilt", false);
        lookSensitivity    = prefs.getFloat("lookSensitivity", 0.1f);
        gameDifficulty     = (prefs.getInt("gameDifficulty", 0) == 0 ? GameDifficulty.EASY : GameDifficulty.REGULAR);
        gameFontSize       = prefs.getInt("gameFontSize", 48);
        preferredDisplay   = prefs.getInt("preferredDisplay", 1);
        resolutionWidth    = prefs.getInt("resolutionWidth", 1920);
        resolutionHeight   = prefs.getInt("resolutionHeight", 1080);
        highestLevelPassed = prefs.getInt("highestLevelPassed", -1);
        highestWavePassed  = prefs.getInt("highestWavePassed", -1);
        level              = prefs.getInt("level", 0);
    }

    public void resetDisplaySettings(){
        prefs.setInt("gameFontSize", 48);
        prefs.setInt("preferredDisplay", 1);
        prefs.setInt("resolutionWidth", 1920);
        prefs.setInt("resolutionHeight", 1080);
        saveSettings(prefs);
    }

    public void loadShapes() {
        uap = createShape(SPHERE, 50);
        uap.setStroke(false);
        uap.setTexture(uapTexture);

        createRingCoreUap();
        createWhiteRingCoreUap();

        whiteUap = createShape(SPHERE, 55);
        whiteUap.setStroke(false);
        whiteUap.setTexture(whiteTex);

        float explosionAlpha = 80;
        explosion = createShape(SPHERE, explosionSize);
        explosion.setStroke(false);
        explosion.setFill(color(255, 128, 0, explosionAlpha));
        explosion.setTexture(explosionTex);

        uapBullet = createShape(SPHERE, 10);
        uapBullet.setStroke(false);
        uapBullet.setFill(color(255, 0, 0));

        buildQuadcopter();
        tunnel = createTunnel();
    }

    public void createRingCoreUap(){
        uap2 = createShape(GROUP);

        // Build a torus ring from rectangles (parts)
        ring = createShape(GROUP);
        int segments = 24;
        float r = 80;
        for (int i = 0; i < segments; i++) {
            float a = TWO_PI * i / segments;
            PShape seg = createShape(BOX, 15, 8, 30);
            seg.translate(cos(a) * r, sin(a) * r, 0);
            seg.rotate(a, 0, 0, 1);
            seg.setTexture(ringTex);
            seg.setStroke(false);
            ring.addChild(seg);
        }
        uap2.addChild(ring);

        // Core sphere
        core = createShape(SPHERE, 25);
        core.setTexture(coreTex);
        core.setStroke(false);
        uap2.addChild(core);
    }

    public void createWhiteRingCoreUap(){
        whiteUap2 = createShape(GROUP);

        // Build a torus ring from rectangles (parts)
        whiteRing = createShape(GROUP);
        int segments = 24;
        float r = 80;
        for (int i = 0; i < segments; i++) {
            float a = TWO_PI * i / segments;
            PShape seg = createShape(BOX, 15, 8, 30);
            seg.translate(cos(a) * r, sin(a) * r, 0);
            seg.rotate(a, 0, 0, 1);
            seg.setTexture(whiteTex);
            seg.setStroke(false);
            whiteRing.addChild(seg);
        }
        whiteUap2.addChild(whiteRing);

        // Core sphere
        whiteCore = createShape(SPHERE, 25);
        whiteCore.setTexture(whiteTex);
        whiteCore.setStroke(false);
        whiteUap2.addChild(whiteCore);
    }

    public PShape createTunnel() {
        PShape sh = createShape();
        sh.beginShape(QUADS);
        sh.noStroke();

        for (int i = 0; i < segments; i++) {
            float z0 = -i * 320;
            float z1 = -(i + 1) * 320;

            // center of the tunnel moves curvier in x/y
            PVector c0 = new PVector(sin(i * 0.1f) * 120, cos(i * 0.07f) * 90, z0);
            PVector c1 = new PVector(sin((i + 1) * 0.1f) * 120, cos((i + 1) * 0.07f) * 90, z1);

            for (int s = 0; s < sides; s++) {
            float a0 = TWO_PI * s / sides;
            float a1 = TWO_PI * (s + 1) / sides;

            // ring points of this quad
            PVector corner0 = ringPoint(c0, a0, radius);
            PVector corner1 = ringPoint(c0, a1, radius);
            PVector corner2 = ringPoint(c1, a1, radius);
            PVector corner3 = ringPoint(c1, a0, radius);

            boolean even = ((i + s) % 2) == 0;
            sh.fill(even ? colorA : colorB);

            sh.vertex(corner0.x, corner0.y, corner0.z);
            sh.vertex(corner1.x, corner1.y, corner1.z);
            sh.vertex(corner2.x, corner2.y, corner2.z);
            sh.vertex(corner3.x, corner3.y, corner3.z);
            }
        }

        sh.endShape();
        return sh;
    }


    // ---- helper: point on ring around center, facing -Z ----
    public PVector ringPoint(PVector c, float angle, float r) {
        return new PVector(
            c.x + cos(angle) * r,
            c.y + sin(angle) * r,
            c.z
        );
    }

    public PShape createTexturedBox(float w, float h, float d, PImage tex) {
        PShape box = createShape();
        box.beginShape(QUADS);
        box.noStroke();
        box.texture(tex);

        // Front (+Z)
        float x = w * 0.5f, y = h * 0.5f, z = d * 0.5f;
        box.vertex(-x, -y,  z, 0, 0);
        box.vertex( x, -y,  z, 1, 0);
        box.vertex( x,  y,  z, 1, 1);
        box.vertex(-x,  y,  z, 0, 1);

        // Back (-Z)
        box.vertex( x, -y, -z, 0, 0);
        box.vertex(-x, -y, -z, 1, 0);
        box.vertex(-x,  y, -z, 1, 1);
        box.vertex( x,  y, -z, 0, 1);

        // Right (+X)
        box.vertex( x, -y,  z, 0, 0);
        box.vertex( x, -y, -z, 1, 0);
        box.vertex( x,  y, -z, 1, 1);
        box.vertex( x,  y,  z, 0, 1);

        // Left (-X)
        box.vertex(-x, -y, -z, 0, 0);
        box.vertex(-x, -y,  z, 1, 0);
        box.vertex(-x,  y,  z, 1, 1);
        box.vertex(-x,  y, -z, 0, 1);

        // Bottom (-Y)
        box.vertex(-x, -y, -z, 0, 0);
        box.vertex( x, -y, -z, 1, 0);
        box.vertex( x, -y,  z, 1, 1);
        box.vertex(-x, -y,  z, 0, 1);

        // Top (+Y)
        box.vertex(-x,  y,  z, 0, 0);
        box.vertex( x,  y,  z, 1, 0);
        box.vertex( x,  y, -z, 1, 1);
        box.vertex(-x,  y, -z, 0, 1);

        box.endShape();
        return box;
    }

    public void drawTexturedCube(float side, PImage textureImg) {
        float halfSide = side * 0.5f;

        beginShape(QUADS);
        texture(textureImg);

        // Front face
        vertex(-halfSide,  0,  halfSide, 0, 0);
        vertex( halfSide,  0,  halfSide, 1, 0);
        vertex( halfSide,  side, halfSide, 1, 1);
        vertex(-halfSide,  side, halfSide, 0, 1);

        // Back face
        vertex(-halfSide,  0, -halfSide, 0, 0);
        vertex( halfSide,  0, -halfSide, 1, 0);
        vertex( halfSide,  side, -halfSide, 1, 1);
        vertex(-halfSide,  side, -halfSide, 0, 1);

        // Left face
        vertex(-halfSide,  0, -halfSide, 0, 0);
        vertex(-halfSide,  0,  halfSide, 1, 0);
        vertex(-halfSide,  side,  halfSide, 1, 1);
        vertex(-halfSide,  side, -halfSide, 0, 1);

        // Right face
        vertex( halfSide,  0, -halfSide, 0, 0);
        vertex( halfSide,  0,  halfSide, 1, 0);
        vertex( halfSide,  side,  halfSide, 1, 1);
        vertex( halfSide,  side, -halfSide, 0, 1);

        // Top face
        vertex(-halfSide,  0, -halfSide, 0, 0);
        vertex( halfSide,  0, -halfSide, 1, 0);
        vertex( halfSide,  0,  halfSide, 1, 1);
        vertex(-halfSide,  0,  halfSide, 0, 1);

        // Bottom face
        vertex(-halfSide,  side, -halfSide, 0, 0);
        vertex( halfSide,  side, -halfSide, 1, 0);
        vertex( halfSide,  side,  halfSide, 1, 1);
        vertex(-halfSide,  side,  halfSide, 0, 1);

        endShape();
    }

    public void drawIncompleteCube(float side, PImage textureImg)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        texture(textureImg);

        // Front face
        vertex(-halfSide,  0,  halfSide, 0, 0);
        vertex( halfSide,  0,  halfSide, 1, 0);
        vertex( halfSide,  side,  halfSide, 1, 1);
        vertex(-halfSide,  side,  halfSide, 0, 1);

        // Left face
        vertex(-halfSide,  0, -halfSide, 0, 0);
        vertex(-halfSide,  0,  halfSide, 1, 0);
        vertex(-halfSide,  side,  halfSide, 1, 1);
        vertex(-halfSide,  side, -halfSide, 0, 1);

        // Right face
        vertex( halfSide,  0, -halfSide, 0, 0);
        vertex( halfSide,  0,  halfSide, 1, 0);
        vertex( halfSide,  side,  halfSide, 1, 1);
        vertex( halfSide,  side, -halfSide, 0, 1);

        // Top face
        vertex(-halfSide,  0, -halfSide, 0, 0);
        vertex( halfSide,  0, -halfSide, 1, 0);
        vertex( halfSide,  0,  halfSide, 1, 1);
        vertex(-halfSide,  0,  halfSide, 0, 1);
        endShape();
    }

    public void drawFlat(float side, int textureIdx, float y1, float y2, float y3, float y4)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        
        switch (textureIdx)
        {
            case 0: fill(34.0f,139.0f,34.0f); break; // grass
            case 1: fill(255.0f,0.0f,0.0f); break; // magma or dev texture
            case 2: fill(112.0f,128.0f,144.0f); break; // stone
            case 3: fill(195.0f,176.0f,145.0f); break; // sand
        }

        vertex(-halfSide,  y1,  -halfSide, 0, 0);
        vertex( halfSide,  y2,  -halfSide, 1, 0);
        vertex( halfSide,  y3,  halfSide, 1, 1);
        vertex(-halfSide,  y4,  halfSide, 0, 1);

        endShape();
    }

    public void drawFlat (float side, PImage textureImg, float y1, float y2, float y3, float y4)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        texture(textureImg);

        vertex(-halfSide,  y1,  -halfSide, 0, 0);
        vertex( halfSide,  y2,  -halfSide, 1, 0);
        vertex( halfSide,  y3,  halfSide, 1, 1);
        vertex(-halfSide,  y4,  halfSide, 0, 1);
        endShape();
    }

    public void drawTexturedFlatWithWaterSometimes(float side, PImage textureImg, float y1, float y2, float y3, float y4, boolean drawWater, float waterY1, float waterY2, float waterY3, float waterY4)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        texture(textureImg);

        vertex(-halfSide,  y1,  -halfSide, 0, 0);
        vertex( halfSide,  y2,  -halfSide, 1, 0);
        vertex( halfSide,  y3,  halfSide, 1, 1);
        vertex(-halfSide,  y4,  halfSide, 0, 1);
        endShape();
        if (drawWater)
        {
            beginShape(QUADS);
            fill(0.0f, 128.0f, 255.0f, 64.0f);

            vertex(-halfSide,  waterY1,  -halfSide);
            vertex( halfSide,  waterY2,  -halfSide);
            vertex( halfSide,  waterY3,  halfSide);
            vertex(-halfSide,  waterY4,  halfSide);

            endShape();
        }

    }

    public void drawWater(float side, float waterY1, float waterY2, float waterY3, float waterY4)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        fill(0.0f, 128.0f, 255.0f, 64.0f);

        vertex(-halfSide,  waterY1,  -halfSide, 0, 0);
        vertex( halfSide,  waterY2,  -halfSide, 1, 0);
        vertex( halfSide,  waterY3,  halfSide, 1, 1);
        vertex(-halfSide,  waterY4,  halfSide, 0, 1);

        endShape();
    }

    public void drawWaterWithColoredFlatBelow(float side, int textureIdx, float y1, float y2, float y3, float y4, float waterY1, float waterY2, float waterY3, float waterY4)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        
        switch (textureIdx)
        {
            case 0: fill(60.0f,31.0f,2.0f); break; // dirt
            case 1: fill(30.0f,35.0f,0.0f); break; // swamp/mud
            case 2: fill(60.0f,34.0f,20.0f); break; // clay
            case 3: fill(45.0f,30.0f,28.0f); break; // saltwater bog
        }

        vertex(-halfSide,  y1,  -halfSide, 0, 0);
        vertex( halfSide,  y2,  -halfSide, 1, 0);
        vertex( halfSide,  y3,  halfSide, 1, 1);
        vertex(-halfSide,  y4,  halfSide, 0, 1);

        endShape();


        beginShape(QUADS);
        fill(0.0f, 128.0f, 255.0f, 127.0f);

        vertex(-halfSide,  waterY1,  -halfSide, 0, 0);
        vertex( halfSide,  waterY2,  -halfSide, 1, 0);
        vertex( halfSide,  waterY3,  halfSide, 1, 1);
        vertex(-halfSide,  waterY4,  halfSide, 0, 1);

        endShape();
    }

    public void drawWaterWithTexturedFlatBelow(float side, int textureIdx, float y1, float y2, float y3, float y4, float waterY1, float waterY2, float waterY3, float waterY4)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        texture(textures[textureIdx]);
 
        vertex(-halfSide,  y1,  -halfSide, 0, 0);
        vertex( halfSide,  y2,  -halfSide, 1, 0);
        vertex( halfSide,  y3,  halfSide, 1, 1);
        vertex(-halfSide,  y4,  halfSide, 0, 1);
        endShape();

        beginShape(QUADS);
        fill(0.0f, 128.0f, 255.0f, 127.0f);

        vertex(-halfSide,  waterY1,  -halfSide, 0, 0);
        vertex( halfSide,  waterY2,  -halfSide, 1, 0);
        vertex( halfSide,  waterY3,  halfSide, 1, 1);
        vertex(-halfSide,  waterY4,  halfSide, 0, 1);

        endShape();
    }

    public void drawBoat(int rotY) {
        float boatLength = 80.0f;
        float boatWidth = 100.0f;
        float lipHeight = 20.0f;

        // Apply rotation
        rotateY(rotY);

        float zFront = -boatLength / 2.0f;
        float zBack = boatLength / 2.0f;
        
        // Hull bottom
        fill(139.0f, 69.0f, 19.0f);
        beginShape();
        vertex(-boatWidth / 2, 0, zFront );
        vertex(boatWidth / 2, 0,   zFront);
        vertex(boatWidth / 2, 0,  zBack);
        vertex(-boatWidth / 2, 0, zBack);
        endShape(CLOSE);
        
        // Draw boat sides
        fill(160.0f, 82.0f, 45.0f);
        
        // left
        beginShape();
        vertex(-boatWidth / 2, 0, zFront);
        vertex(-boatWidth / 2, 0, zBack);
        vertex(-boatWidth / 2, -lipHeight, zBack);
        vertex(-boatWidth / 2, -lipHeight, zFront);
        endShape(CLOSE);
        
        // right
        beginShape();
        vertex(boatWidth / 2, 0, zFront);
        vertex(boatWidth / 2, 0, zBack);
        vertex(boatWidth / 2, -lipHeight, zBack);
        vertex(boatWidth / 2, -lipHeight, zFront);
        endShape(CLOSE);
        
        // front
        beginShape();
        vertex(-boatWidth / 2, 0, zFront);
        vertex(boatWidth / 2, 0, zFront);
        vertex(boatWidth / 2, -lipHeight, zFront);
        vertex(-boatWidth / 2, -lipHeight, zFront);
        endShape(CLOSE);
        
        // back
        beginShape();
        vertex(-boatWidth / 2, 0, zBack);
        vertex(boatWidth / 2, 0, zBack);
        vertex(boatWidth / 2, -lipHeight, zBack);
        vertex(-boatWidth / 2, -lipHeight, zBack);
        endShape(CLOSE);
    }

    public void drawHealthPowerup()
    {
        float boxWidth = 24.0f;
        float boxHeight = 64.0f;
        float boxDepth = 24.0f;

        pushMatrix();
        fill(0.0f,0.0f,255.0f,191.0f);
        box(boxWidth, boxHeight, boxDepth);
        popMatrix();

        pushMatrix();
        rotateZ(HALF_PI);
        box(boxWidth, boxHeight, boxDepth);
        popMatrix();

        fill(255.0f, 255.0f, 255.0f, 255.0f);
    }

    public void drawFreezePowerup(float angle)
    {
        float boxSize = 64.0f;
        pushMatrix();
        rotateX(angle * 0.7f);
        rotateY(angle);

        fill(100.0f, 150.0f, 255.0f, 128.0f);
        box(boxSize);
        popMatrix();
    }

    public void drawHeart() {
    // Heart is two spheres plus a cone at the bottom
    float r = 50.0f; // radius of spheres

    // Right sphere
    fill(255.0f, 105.0f, 180.0f);
    pushMatrix();
    translate(r * 0.7f, 0, 0);
    rotateZ(PI * 0.125f); // tilt right sphere
    scale(1.0f, 1.4f, 1.0f); // stretched vertically
    sphere(r);
    popMatrix();

    // Left sphere
    pushMatrix();
    translate(-r * 0.7f, 0, 0);
    rotateZ(-PI * 0.125f); // tilt left sphere
    scale(1.0f, 1.4f, 1.0f); // stretched vertically
    sphere(r);
    popMatrix();

    // Cone at the bottom
    pushMatrix();
    translate(0, r * 1.9f, 0);
    rotateX(PI); // point down
    drawCone(r * 1.6f, r * 1.6f);
    popMatrix();
    }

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
    if (!soundOn || sndMoo == null)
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
    if (!soundOn || sndBugawwwk == null)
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
    if (!soundOn || sndBaaah == null)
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
    if (!soundOn || sndOink == null)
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
    if (!soundOn || sndWhale == null)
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
    if (!soundOn || sndCroak == null)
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
      float sineValue = sineTable[(int) (sinePhase + (x + 10000)) % 360] * 4;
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
      case MAIN_MENU_ID_PLAY:
        if (musicOn && sndMenuAmbience != null) {
          sndMenuAmbience.stop();
        }
        startGame();
        break;
      case MAIN_MENU_ID_WAVEATTACK:
        if (musicOn && sndMenuAmbience != null) {
          sndMenuAmbience.stop();
        }
        startWaveAttack();
        break;
      case MAIN_MENU_ID_SETTINGS:
        showSettings();
        break;
      case MAIN_MENU_ID_HOWTOPLAY:
        showHowToPlay();
        break;
      case MAIN_MENU_ID_ATTRIBUTIONS:
        showAttributions();
        break;
      case MAIN_MENU_ID_QUIT:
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

  // create title screen menu items
  public void createTitleMenuItems() {
    // Initialize menu items with consistent spacing
    titleScreenMenuItems = new menuItem[6];
    titleScreenMenuItems[0] = new menuItem(0, -80, MAIN_MENU_ID_PLAY, "PLAY", mainMenuTextSize);
    titleScreenMenuItems[1] = new menuItem(0, 10, MAIN_MENU_ID_WAVEATTACK, "WAVE ATTACK", mainMenuTextSize);
    titleScreenMenuItems[2] = new menuItem(0, 100, MAIN_MENU_ID_SETTINGS, "SETTINGS", mainMenuTextSize);
    titleScreenMenuItems[3] = new menuItem(0, 190, MAIN_MENU_ID_HOWTOPLAY, "HOW TO PLAY", mainMenuTextSize);
    titleScreenMenuItems[4] = new menuItem(0, 280, MAIN_MENU_ID_ATTRIBUTIONS, "ATTRIBUTIONS", mainMenuTextSize);
    titleScreenMenuItems[5] = new menuItem(0, 370, MAIN_MENU_ID_QUIT, "QUIT", mainMenuTextSize);
    menuBack = new menuItem(0, height / 4 + 200, MULTI_MENU_ID_BACK, "BACK", backTextSize);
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
        if (!waveAttack && level == levels.length - 1) {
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
    String[] appletArgs = new String[] { "--bgcolor=#000000", "--stop-color=#cccccc", "n0rad" };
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
      if (loc.x > playerHitboxLeft && loc.x < playerHitboxRight && loc.y > playerHitboxTop && loc.y < playerHitboxBottom && loc.z > playerHitboxFront && loc.z < playerHitboxBack) {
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

  interface n0radListener {
    public void onBulletHitUserEvent();
  };

    class Particle {
      PVector loc;
      PVector vel;
      float lifespan;
      float size;

      Particle(PVector location) {
        loc = location.copy();
        vel = PVector.random3D();               
        vel.mult(random(0.5f, 10));  
        lifespan = 255.0f;
        size = randomBetween(5, 20);
      }

      public void update() {
        loc.add(vel);
        lifespan -= 5.0f;
        size *= 0.95f;
      }

      public void display() {
        noStroke();
        fill(255,127,0,lifespan);
        pushMatrix();
        translate(loc.x, loc.y, loc.z);
        sphere(size);
        popMatrix();
      }

      public boolean isDead() {
        if (lifespan < 0.0f) {
          return true;
        } else {
          return false;
        }
      }
    }

    class Star {
      float x, y, z;
      Star() {
        x = random(-width, width);
        y = random(-height, height);
        z = random(width);         
      }

      public void update() {
        z -= 10.0f;                
        if (z < 1) {               
          z = width;                
          x = random(-width, width); 
          y = random(-height, height);
        }
      }

      public void display(PGraphics pg) { 
        float sx = map(x / z, 0, 1, 0, width);
        float sy = map(y / z, 0, 1, 0, height); 
        float r = map(z, 0, width, 12, 1);      
        pg.fill(255);
        pg.noStroke();
        pg.ellipse(sx, sy, r, r);
      }
    }

    // A class for a single tentacle.
    class SquidTentacle {
      int segments;          // Number of segments in the tentacle
      float segmentLength;   // Length of each segment
      PVector[] points;      // Array of points along the tentacle
      
      // Wave parameters
      float waveSpeed;       // How fast the wave travels along the tentacle
      float waveAmplitude;   // How much the tentacle waves side to side
      float waveFrequency;   // How tight the wave is
      float timeOffset;      // Each tentacle has its own time offset so they don't all move in sync
      
      PVector basePosition;  // Where this tentacle anchors to its parent shape
      float thickness;       // Width of the tentacle
      
      // Constructor: sets up a tentacle
      SquidTentacle(PVector basePos, int segments, float length, float speed, float amp, float freq, float offset) {
        this.segments = segments;
        this.segmentLength = length;
        this.waveSpeed = speed;
        this.waveAmplitude = amp;
        this.waveFrequency = freq;
        this.timeOffset = offset;
        this.basePosition = basePos.copy();
        this.thickness = 5; // Adjust as needed for your size/look
        
        // Create points for the tentacle, starting at the base position
        points = new PVector[segments];
        for (int i = 0; i < segments; i++) {
          points[i] = new PVector(basePosition.x, basePosition.y + i * segmentLength, basePosition.z);
        }
      }
      
      // Update the tentacle's motion over time
      // We compute new positions for each segment based on some wave function
      public void update(float t) {
        for (int i = 0; i < segments; i++) {
          // The wave formula uses t (time), a speed factor, the index along the tentacle, and our phase offset.
          // The amplitude decreases as we go down the tentacle (1 - i/segments), so the base waves more than the tip.
          float phase = t * waveSpeed + i * waveFrequency + timeOffset;
          float offsetX = sin(phase) * waveAmplitude * (1 - (float)i / segments);
          
          // Move the Y to go straight out from base, and adjust X with the wave function
          points[i].x = basePosition.x + offsetX;
          points[i].y = basePosition.y - i * segmentLength; 
          
          points[i].z = basePosition.z;  // Keep Z the same to force a 2D wave effect.
          
        }
      }
      
      // Draw the tentacle as a simple curve
      public void draw() {
        noFill();
        stroke(255,100,200);   // Color of the tentacle. You can customize.
        strokeWeight(thickness);
        
        beginShape();
        for (int i = 0; i < segments; i++) {
          PVector p = points[i];
          // curveVertex for smooth curve
          curveVertex(p.x, p.y, p.z);
        }
        endShape();
        
        noStroke(); // Reset stroke so other drawing routines aren't affected
      }
    }
    
    class UAP {
        PVector loc, bulletLoc, tgt;
        ArrayList<Particle> particles = new ArrayList<Particle>();
        ArrayList<BlockParticle> blockParticles = new ArrayList<BlockParticle>();
        Block tgtBlock;
        Boolean tractorBeamOn = false;
        Boolean idling = false;
        Boolean froze = false;
        Boolean flashing = false;
        Boolean wasBlowingUp = false;
        Boolean isBlowingUp = false;
        Boolean isBlowingUp2 = false;
        Boolean isBlowedUp = false;
        Boolean isAlarmed = false;    // can react to player
        Boolean isUapBulletDispatched = false;
        float speed;
        double uapBulletSpeedX, uapBulletSpeedY, uapBulletSpeedZ;
        float rotY, rotZ;
        float explosionXscale, explosionYscale, explosionZscale, explosionAlpha;
        float tractorBeamPower;
        int considerFiringDelay, considerFiringCounter, shipType;
        int health = 100;
        int tractorBeamIntensity = 127;
        int tractorBeamIntensitySpeed = 3;
        int xOffset, zOffset;
        int animals = 0;
        int flashDuration = 100; // Duration of the flash in milliseconds
        long flashStartTime, flashEndTime;
        n0radListener listener;
  
        private ScheduledExecutorService exec;
        private ScheduledFuture<?> pickTargetFuture;

        UAP(PVector start, n0radListener lstnr) {
            speed = randomBetween(lvl.minUapSpeed, lvl.maxUapSpeed);
            uapBulletSpeedZ = randomBetween(lvl.minUapBulletSpeed, lvl.maxUapBulletSpeed);
            rotY = randomBetween(0f, 360f);
            rotZ = randomBetween(0f, 360f);
            explosionXscale = 0.3f;
            explosionYscale = 0.3f;
            explosionZscale = 0.3f;
            tractorBeamPower = randomBetween(lvl.minTractorBeamPower, lvl.maxTractorBeamPower);
            considerFiringDelay = randomBetween(lvl.uapDecisionCounterMin, lvl.uapDecisionCounterMax);
            considerFiringCounter = considerFiringDelay;
            health = 100;
            tractorBeamIntensity = 127;
            tractorBeamIntensitySpeed = 3;
            animals = 0;
            flashDuration = 100;

            exec = Executors.newSingleThreadScheduledExecutor();
            loc = start.copy();

            // 0 = flat, otherwise vertical
            shipType = randomBetween(0,2);

            pickTargetFuture = exec.schedule(() -> pickNewTarget(), (long) (rotY * 45f), TimeUnit.MILLISECONDS);
            listener = lstnr;
        }

        public void cancelPick() {
            if (pickTargetFuture != null) {
                pickTargetFuture.cancel(false);
            }
        }

        public void dispose() {
            exec.shutdownNow();
        }

        public void pickNewTarget() {
            synchronized (UAP.class) { // UAPs pick on their own threads and the sketch's
                cancelPick();
                if (tgtBlock != null) {
                    tgtBlock.targeted = false;
                }
                // no animal left to pick: look again in a second
                if (allTargetableAnimalsGone()) {
                    pickTargetFuture = exec.schedule(() -> pickNewTarget(), 1, TimeUnit.SECONDS);
                    return;
                }
                // randomly attack somewhere in padded grid
                
                Block b;
                do {
                    int z = randomBetween(0, lvl.gridDepth * 2);
                    int x = randomBetween(0, lvl.gridWidth * 2);

                    b = blocks[z][x];
                } while (!b.hasAnimal() || b.targeted || b.fallingOrFell() || b.textureIndex == -1);
                tgtBlock = b;

                tgtBlock.targeted = true;
            }
        }

        public void takeDamage(int damageToTake) {
            health -= damageToTake;
            if (health <= 0) {
                // luky dice roll for rare explosion        
                if (randomBetween(0,3) == 2) {
                    blowUp2();
                } else {
                    blowUp();
                }
            } else {
                // show health loss.
                flashing = true;
                flashStartTime = millis(); // Record the start time of the flash
                triggerFlash();         // screen flash

                playUapDamagedSound(); // Play damage sound
            }
        }

        public void blowUp() {
            isBlowingUp = true;
            if (tgtBlock != null) {
                // drop anims
                tgtBlock.targeted = false;
                tgtBlock.tractorBeaming = false;
                tgtBlock.animalReturningToGround = true;
            }
            playExplodeSound();
        }

        public void blowUp2() {
            isBlowingUp2 = true;
            if (tgtBlock != null) {
                // drop anims
                tgtBlock.targeted = false;
                tgtBlock.tractorBeaming = false;
                tgtBlock.animalReturningToGround = true;
            }
            triggerFlash();         // screen flash
            playExplode2Sound();
        }

        public void update(int xOffset, int zOffset) {
            if (flashing) {
                // Check if the current time has exceeded the end time of the flash
                if (millis() > flashStartTime + flashDuration) {
                    flashing = false; // Reset the flash state
                }
            }

            // handle pause and dead ships
            if (froze || isBlowingUp || isBlowingUp2) {
                return;
            }

            if (tgtBlock != null) {

                // follow target
                int gridXActual = tgtBlock.x;
                int gridZActual = tgtBlock.z;

                float tgtX = gridXActual * lvl.cubeSize + (xOffset - lvl.drawWidth * lvl.cubeSize);

                float tgtY = tgtBlock.cubeStyle == 6
                         ? tgtBlock.waterY - 250
                         : lvl.heavingGround
                             ? 0
                             : tgtBlock.y - 300;

                float tgtZ = gridZActual * lvl.cubeSize + (zOffset - lvl.drawWidth * lvl.cubeSize);

                tgt = new PVector(tgtX, tgtY, tgtZ);
                
                if (tgtBlock.fallingOrFell()) {
                    idling = true;
                }

                // Close enough?
                if (PVector.dist(loc, tgt) < targetProximityRequirement) {
                    if (!idling) {
                        if (tgtBlock.hasAnimal()) {
                            // Activate tractor beam
                            tractorBeamOn = true;
                            tgtBlock.tractorBeaming = true;
                            tgtBlock.animalY = tgtBlock.animalY - tractorBeamPower;
                            if (tgtBlock.animalActualY() < loc.y) {
                                // Animal captured
                                animals++;

                                if (tgtBlock.hasCow) {
                                    tgtBlock.hasCow = false;
                                    playMooSound();
                                }
                                if (tgtBlock.hasChicken) {
                                    tgtBlock.hasChicken = false;
                                    playBugawwwkSound();
                                }
                                if (tgtBlock.hasSheep) {
                                    tgtBlock.hasSheep = false;
                                    playBaaahSound();
                                }
                                if (tgtBlock.hasWhale) {
                                    tgtBlock.hasWhale = false;
                                    playWhaleSound();
                                }
                                if (tgtBlock.hasFrog) {
                                    tgtBlock.hasFrog = false;
                                    playCroakSound();
                                }

                                tractorBeamOn = false;
                                tgtBlock.tractorBeaming = false;

                                // No more animals to take
                                if (allTargetableAnimalsGone()) {
                                    idling = true;
                                    // if witout fail
                                    if (!levelFailed && animalCount() == 0) {
                                        endLevel(false, "Animals gone.");
                                    }
                                } else {
                                    // pick a new target
                                    pickNewTarget();
                                }
                                
                            }
                        }
                    } else {
                        if (!allTargetableAnimalsGone()) {
                            // reawaken
                            idling = false;
                            // pick a new target
                            pickNewTarget();
                        }
                    }
                } else {
                    loc.lerp(tgt, speed);
                }
            }

            rotY = rotY + uapRotationSpeed;
            if (rotY > 360) {
                rotY = rotY - 360;
            }
            rotZ = rotZ + uapRotationSpeed;
            if (rotZ > 360) {
                rotZ = rotZ - 360;
            }

            tractorBeamIntensity = tractorBeamIntensity + tractorBeamIntensitySpeed;
            if (tractorBeamIntensity > 255 || tractorBeamIntensity < 128) {
                tractorBeamIntensitySpeed = tractorBeamIntensitySpeed * -1;
            }

            Boolean amIinTargetableRange = loc.x > lvl.uapAlarmBoxLeft && loc.x < lvl.uapAlarmBoxRight
                                            && loc.y > lvl.uapAlarmBoxTop && loc.y < lvl.uapAlarmBoxBottom
                                            && loc.z > lvl.uapAlarmBoxBack && loc.z < lvl.uapAlarmBoxFront;
            // consider firing
            if (!isAlarmed) {
                if (!levelPassed && !levelFailed && amIinTargetableRange) {
                    isAlarmed = true;
                } else {
                    isAlarmed = false;
                }
            } else {
                considerFiringCounter--;
                if (considerFiringCounter == 0) {
                    considerFiringCounter = considerFiringDelay;

                    // within alarm range and not passed or failed
                    if (!levelPassed && !levelFailed && amIinTargetableRange) {
                        // deside to fire?
                        if (randomBetween(0, lvl.uapOneInWhatChanceOfDecidingToFire
                                // more likly to shoot when not in good health
                                - (health < 100 ? 1 : 0)
                        ) == 0) {
                            // randomly miss a bit
                            double randVariationX = 0;
                            double randVariationY = 0;
                            if (randomBetween(0, lvl.uapOneInWhatChanceOfMissingShot) == 0) {
                                randVariationX = randomBetween(-0.125f, 0.125f);
                                randVariationY = randomBetween(-0.125f, 0.125f);
                            }

                            // Calculate steps based on Z distance and speed
                            double zDiff = player.z - loc.z;
                            double zSteps = (zDiff / uapBulletSpeedZ);
                            uapBulletSpeedX = -loc.x / zSteps + randVariationX;
                            uapBulletSpeedY = -loc.y / zSteps + randVariationY;
                            uapBullet uapBullet = new uapBullet(
                                loc, uapBulletSpeedX, uapBulletSpeedY, uapBulletSpeedZ,
                                100, listener);
                            uapBullets.add(uapBullet);
                            playPewSound();
                        }
                    } else {
                        isAlarmed = false;
                    }
                }
            }
      
        }

        public void display() {
            // Check if the UAP is within the active drawing range
            if ((loc.z < -lvl.drawDepth * lvl.cubeSize || loc.z > lvl.drawDepth * lvl.cubeSize ||
                    loc.x < -lvl.drawWidth * lvl.cubeSize || loc.x > lvl.drawWidth * lvl.cubeSize) &&
                !(isBlowingUp || isBlowingUp2)) {
                return; // UAP is outside the active drawing range, so don't draw anything
            }

            float width = 80f;

            pushMatrix();
            translate(loc.x, loc.y, loc.z);
            noStroke();

            if (showHitbox) {
              box(uapHitboxWidth, uapHitboxHeight, uapHitboxDepth);
          }

          if (!isBlowingUp && !isBlowingUp2) {

                pushMatrix();
                if (shipType == 0) {
                    scale(1.66f, 0.5f, 1.66f);
                    textSize(32);
                    fill(255,255,255, 64);
                    rect(0 - (width/2), -100, width, 30, 5);
                    fill(getHealthColor(), 127);
                    float uapHealthWidth = map(health, 0, 100, 0, width - 10);
                    translate(0,0,5);
                    rect(5 - (width/2), -95, uapHealthWidth, 20, 5);
                    translate(0,0,-5);
                    text(health, -(width/2), -105);
                    rotateY(rotY);
                    if (flashing) {
                        shape(whiteUap, 0, 0);
                    } else {
                        shape(uap, 0, 0);
                    }
                } else {
                    // vertical
                    textSize(32);
                    fill(255,255,255, 64);
                    rect(0 - (width/2), -100, width, 30, 5);
                    fill(getHealthColor(), 127);
                    float uapHealthWidth = map(health, 0, 100, 0, width - 10);
                    translate(0,0,5);
                    rect(5 - (width/2), -95, uapHealthWidth, 20, 5);
                    translate(0,0,-5);
                    text(health, -(width/2), -105);
                    rotateY(rotY);
                    rotateX(rotZ);
                    if (flashing) {
                        shape(whiteUap2, 0, 0);
                    } else {
                        shape(uap2, 0, 0);
                    }
                }


                if (devMode) {
                    text(isAlarmed?"Alarmed":"", 0, -160);
                    text(loc.x, 0, -130);
                    text(loc.y, 0, -100);
                    text(considerFiringCounter, 0, -200);
                }
                popMatrix();
            }



            // UAP explosions
            if (!wasBlowingUp && isBlowingUp) {
                // create explesion list
                for (int i = 0; i < 50; i++) {
                    particles.add(new Particle(new PVector()));
                }
            }

            if (!wasBlowingUp && isBlowingUp2) {
                // create explesion list
                for (int i = 0; i < 70; i++) {
                    blockParticles.add(new BlockParticle(new PVector()));
                } 
            }

            if (!wasBlowingUp && (isBlowingUp || isBlowingUp2)) {
               isUapBulletDispatched = false;
               explosionAlpha = 80f;
               wasBlowingUp = true; 
            }

            if (isBlowingUp) {
                for (int i = particles.size()-1; i >= 0; i--) {
                    Particle p = particles.get(i);
    
                    if (!paused) {
                        p.update();
                    }
                    p.display();
    
                    // Remove dead particles
                    if (p.isDead()) {
                    particles.remove(i);
                    }
                } 
            } else if (isBlowingUp2) {
                // explosion list iterater
                for (int i = blockParticles.size()-1; i >= 0; i--) {
                    BlockParticle p = blockParticles.get(i);
    
                    if (!paused) { 
                        p.update();
                    }
                    p.display();
    
                    // Now it's safe to remove the particle
                    if (p.isDead()) { 
                    blockParticles.remove(i);
                    }
                } 
            }

            if (isBlowingUp || isBlowingUp2) {
                if (!paused) {
                    explosionXscale = explosionXscale + explosionSpeed;
                    explosionYscale = explosionYscale + (explosionSpeed * 0.67f);
                    explosionZscale = explosionZscale + explosionSpeed;
                    explosionAlpha = explosionAlpha - 2;
                }
                scale(explosionXscale, explosionYscale, explosionZscale);
                shape(explosion, 0, 0);
                if (explosionXscale > 2) {
                    wasBlowingUp = false;
                    isBlowingUp = false;
                    isBlowingUp2 = false;
                    isBlowedUp = true;
                    explosionXscale = 0.2f;
                    explosionYscale = 0.2f;
                    explosionZscale = 0.2f;
                }
            } else {
                if (!isBlowedUp) {
                    if (tgtBlock != null && tgtBlock.tractorBeaming) {
                        blendMode(ADD); // Change blending mode to add colors
                        fill(tractorBeamIntensity * 0.66f, tractorBeamIntensity * 0.75f, 0, 100); // Semi-transparent yellow
                        pushMatrix();
                        translate(0, 25, 0); // Adjust the Y position of the beam
                        drawCylinder(5, 33, 275, 6); // Top radius, bottom radius, height, sides
                        popMatrix();
                        blendMode(BLEND); // Switch back to normal blending mode
                        fill(255,255,255,255);
                    }
                } 
            }

            popMatrix();
        }

        public int getHealthColor() {
            int tmpHealth = constrain(health, 0, 100);

            int r;
            int g;
            if (tmpHealth < 50) {
                r = 255; // Red reaches maximum first
                g = parseInt(map(tmpHealth, 0, 50, 0, 255)); // Green rises to max
            } else {
                r = parseInt(map(tmpHealth, 50, 100, 255, 0)); // Red fades out
                g = 255; // Green remains at maximum
            }
            return color(r, g, 0); // Return the color
        }
    }

  class LocVelAnglePitch {        // Basic class for holding location velocity and angle     
    PVector loc;
    PVector vel;
    float angle;
    float pitch;
    
    LocVelAnglePitch(PVector l, PVector v, float a, float p) {
      loc = l;
      vel = v;
      angle = a;
      pitch = p;
    }
    
    public LocVelAnglePitch copy() {
      return new LocVelAnglePitch(loc.copy(), vel.copy(), angle, pitch);
    }

    
  }
 
  class Squid {

    int blockX;
    int blockZ;
    PVector loc;
    int numTentacles; 
    ArrayList<SquidTentacle> tentacles; 
    float headRadius;
    float tentacleOffset = 210;
    float xMovementOffset;
    float zMovementOffset;
    int sinePhase;
    float xMovement; // Amount head moves each update in x direction
    float zMovement; // Amount head moves each update in z direction

    Boolean isBlowingUp = false;
    Boolean isBlowedUp = false;

    ArrayList<ParticleFetti> squidExplosion = new ArrayList<ParticleFetti>();

    Squid(int bX, int bZ, int numT) {
      loc = new PVector(0, -200, 0);
      numTentacles = numT;
      headRadius = 40;
      blockX = bX;
      blockZ = bZ;
      xMovement = randomBetween(-2.5f, 2.5f);
      zMovement = randomBetween(-2.5f, 2.5f);
      tentacles = new ArrayList<SquidTentacle>(); 
      sinePhase = randomBetween(0, 360);
      float angleStep = TWO_PI/numTentacles;
      for (int i=0; i<numTentacles; i++) {
        float theta = i * angleStep;    
        float px = loc.x + cos(theta) * headRadius * 0.8f;
        float pz = loc.z + sin(theta) * headRadius * 0.8f;     
        PVector base = new PVector(px, loc.y + tentacleOffset, pz);
        tentacles.add(new SquidTentacle(base, 30, 8, 2f, 25f, 0.3f, random(TWO_PI)));
      }
    }

    public void update(int startX, int startZ) {
      
      loc.y = -300;
      loc.y += sineTable[sinePhase % 360]*5;
      sinePhase = (sinePhase + 1) % 360;
      loc.x = blockX*lvl.cubeSize + (startX - lvl.drawWidth*lvl.cubeSize) + xMovementOffset - lvl.gridWidth*lvl.cubeSize; 
      loc.z = blockZ*lvl.cubeSize + (startZ - lvl.drawWidth*lvl.cubeSize) + zMovementOffset - lvl.gridDepth*lvl.cubeSize;
      xMovementOffset += xMovement;
      zMovementOffset += zMovement;

      if (loc.x>lvl.gridWidth*2*lvl.cubeSize) xMovement = -abs(xMovement);
      if (loc.x<-lvl.gridWidth*2*lvl.cubeSize) xMovement = abs(xMovement);
      if (loc.z>lvl.gridDepth*2*lvl.cubeSize) zMovement = -abs(zMovement);
      if (loc.z<-lvl.gridDepth*2*lvl.cubeSize) zMovement = abs(zMovement);

      float t = millis();
      float angleStep = TWO_PI/numTentacles;
      for (int i=0; i<numTentacles; i++) {
        SquidTentacle tentacle = tentacles.get(i);
        float theta = i * angleStep;
        float px = loc.x + cos(theta) * headRadius * 0.8f;  
        float pz = loc.z + sin(theta) * headRadius * 0.8f;      
        tentacle.basePosition = new PVector(px, loc.y + tentacleOffset, pz);
        tentacle.update(t);
      }
    }

    public void display() {
      if (loc.z < -lvl.drawDepth*lvl.cubeSize) return;
      if (loc.z >  lvl.drawDepth*lvl.cubeSize) return;
      if (loc.x < -lvl.drawWidth*lvl.cubeSize) return;
      if (loc.x >  lvl.drawWidth*lvl.cubeSize) return;

      pushMatrix();
      translate(loc.x, loc.y, loc.z);

      if (isBlowingUp) {
        handleExplosion();
      } else {
        // Draw head (simple sphere)
        noStroke();
        fill(100, 100, 255);
        sphere(headRadius);
      }
      popMatrix();

      if (!isBlowingUp && !isBlowedUp) {
        // Draw tentacles (each drawn in world coordinates)
        for (SquidTentacle tentacle : tentacles) {
          tentacle.draw();
        }
      }
    }

    public void blowUp() {
      isBlowingUp = true;
      // Count the splattered squid
      squidsSplattered++; 
      playSound(sndSplat);
      for (int i = 0; i<50; i++) {
        squidExplosion.add(new ParticleFetti(new PVector()));
      }
    }

    public void handleExplosion() {
      if (squidExplosion.size()==0) {
        isBlowingUp = false;
        isBlowedUp = true; 
      }

      for (int i = squidExplosion.size()-1; i >= 0; i--) {
        ParticleFetti p = squidExplosion.get(i);
        if (!paused) {
          p.update();
        }
        p.display();
        if (p.isDead()) { 
          squidExplosion.remove(i);
        }
      }
    }
  }

  class RapidBullet {
    PVector loc;
    PVector vel = new PVector(0, 0, 150);
    float bulletFinalZ = -2500;
    float numX = (mouseX-width/2f)/(width/308f);

    Boolean done = false;
    
    RapidBullet(PVector loc_) {
        loc = loc_.copy();
        vel.x=0f;   // Default of direct in middle
        vel.y=0f;
        vel.z=-100;
        if (randomBetween(0,lvl.oneInWhatChanceOfMisfiringRapidBullet)==0) {
          vel.x=vel.x+randomBetween(-21f,21);    // A misfired shot is knocked off course
          vel.y=vel.y+randomBetween(-21f,21);
        }
      }

    public void update() {
      if (!bossFightInProgress) {
        for (UAP u : UAPs) {
          if (loc.x>u.loc.x-uapHitboxWidth && loc.x<u.loc.x+uapHitboxWidth && loc.y>u.loc.y-uapHitboxHeight && loc.y<u.loc.y+uapHitboxHeight && loc.z>u.loc.z-uapHitboxDepth && loc.z<u.loc.z+uapHitboxDepth) {
            if (!u.isBlowedUp && !u.isBlowingUp) {
              u.blowUp();
              done = true;
              if (uapCount()==0) {
                endLevel(true,"");
              }
            }
          }
        }
        for (Airplane a : airplanes) {
          if (loc.x>a.loc.x-airplaneHitboxWidth && loc.x<a.loc.x+airplaneHitboxWidth && loc.y>a.loc.y-airplaneHitboxHeight && loc.y<a.loc.y+airplaneHitboxHeight && loc.z>a.loc.z-airplaneHitboxDepth && loc.z<a.loc.z+airplaneHitboxDepth) {
            if (!a.isBlowedUp && !a.isBlowingUp) {
              a.blowUp();
              done = true;
            }
          }
        }
      } else { // Check whether the player shot the boss when boss already encountered
          if (loc.x>boss.loc.x-120 && loc.x<boss.loc.x+120 && loc.y>boss.loc.y-55 && loc.y<boss.loc.y+55 && loc.z>boss.loc.z-120 && loc.z<boss.loc.z+120) {
            if (!boss.isBlowedUp && !boss.isBlowingUp) {
              boss.bossHealth=boss.bossHealth-lvl.bossHealthLossPerHit;
              playSound(sndExplode);
              done = true;
              if (boss.bossHealth<=0) {
                boss.blowUp();
                endLevel(true,"");
              }
            }
          } 

      }

      loc.add(vel);
      if (loc.z<=bulletFinalZ) done = true;
    }

    public void display() {
      pushMatrix();
      translate(loc.x,loc.y,loc.z);
      fill(191);
      drawHeart();
      popMatrix();
    }
  }

  class Pig {

    LocVelAnglePitch[] locs;      // Array of recent locations
    int id;
    int xBound;
    int zBound;
    int drawBoundX;
    int drawBoundZ;
    int sineIndex;
    int sineIndex2;
    int oinkTicker;
    int pigTrailLength;
    int headPig;
    int trailUpdateTicker;
    int considerFiringTicker;

    final int alarmBoxWidth = 1750; 
    final int alarmBoxDepth = 1750;
    final int alarmBoxHeight = 1000;
    
    final int bulletSteps = 50; // The no. of time steps it takes for a pig bullet to get from the pig to the target drone

    final int trailUpdateInterval = 7; // How quickly the pigs move (a smaller number makes a faster update in the trail followers)
    final int considerFiringInterval = 150; // How frequently pigs would consider firing at drones
    final int oneInWhatChanceOfMisfire = 3;

    Pig(int id_,int xUpperLimit, int yUpperLimit, int zUpperLimit, int drawBoundX_, int drawBoundZ_) {
      xBound = xUpperLimit;
      zBound = zUpperLimit;
      drawBoundX = drawBoundX_;
      drawBoundZ = drawBoundZ_;
      pigTrailLength = 7;
      headPig = pigTrailLength-1;
      locs = new LocVelAnglePitch[pigTrailLength];
      locs[headPig] = new LocVelAnglePitch( new PVector(randomBetween(-xUpperLimit,xUpperLimit), randomBetween(-yUpperLimit,yUpperLimit)-300, randomBetween(-zUpperLimit,zUpperLimit)), PVector.random3D(), 0f, 0f);
      locs[headPig].vel.y = 0f;
      locs[headPig].vel.mult(randomBetween(11.5f,18.5f));
      for (int i = 0; i < headPig; i++) {
        locs[i] = locs[headPig].copy();
      }
      id=id_;
      sineIndex = 0;
      sineIndex2 = 270;
      oinkTicker=randomBetween(0,10000);
    }

    public void update() {
      locs[headPig].loc.add(locs[headPig].vel);
      if (locs[headPig].loc.x < -xBound || locs[headPig].loc.x > xBound) locs[headPig].vel.x *= -1;  // On reaching bounds pig turn round
      if (locs[headPig].loc.z < -zBound || locs[headPig].loc.z > zBound) locs[headPig].vel.z *= -1;  // On reaching bounds pig turn round
      locs[headPig].angle = HALF_PI-atan2(locs[headPig].vel.z, locs[headPig].vel.x);     // Contrary to Processing normal by default angle rotates the shape back to front must rotate by 
                                                                                         // half_pi-angle to face in correct direction
      sineIndex = (sineIndex+1)%360;
      sineIndex2 = (sineIndex2+1)%360;
      float sineValue = sineTable[sineIndex];    // Up and down float
      float sineValue2 = sineTable[sineIndex2];  // Left and right tilt
      locs[headPig].loc.y = -300 + sineValue*2;
      locs[headPig].pitch = sineValue2*0.01f;

      trailUpdateTicker++;
      if (trailUpdateTicker>=trailUpdateInterval) {
        trailUpdateTicker = 0;
        for (int i = 0; i < headPig; i++) {
          locs[i] = locs[i+1].copy();
        }
      }
      
      // See whether the pig is near any enemy drone. If it is close enough
      // we will consider firing at it.


      for (UAP uap: UAPs) {
        if  (uap.loc.x>locs[headPig].loc.x-alarmBoxWidth && uap.loc.x<locs[headPig].loc.x+alarmBoxWidth && uap.loc.z>locs[headPig].loc.z-alarmBoxDepth && uap.loc.z<locs[headPig].loc.z+alarmBoxDepth) {
          if (!uap.isBlowingUp && !uap.isBlowedUp && !uap.isBlowingUp2) {
            considerFiringTicker++;
            if (considerFiringTicker>=considerFiringInterval) {
              considerFiringTicker = 0;
              if (randomBetween(0,oneInWhatChanceOfMisfire)==0){   // chance that pig actually fires when considering
                float randVariationX = 0f;
                float randVariationY = 0f;
                float randVariationZ = 0f;
                if (randomBetween(0,3)==0) { // If misfire then perturb direction of the shot
                  randVariationX = randomBetween(-0.125f,0.125f);
                  randVariationY = randomBetween(-0.125f,0.125f);
                  randVariationZ = randomBetween(-0.125f,0.125f);
                }
                float bulletXSpeed = (uap.loc.x-locs[headPig].loc.x)/bulletSteps+randVariationX;  // scale velocity over bulletSteps
                float bulletYSpeed = (uap.loc.y-locs[headPig].loc.y)/bulletSteps+randVariationY;
                float bulletZSpeed = (uap.loc.z-locs[headPig].loc.z)/bulletSteps+randVariationZ;

                Bullet bullet = new Bullet(locs[headPig].loc, bulletXSpeed, bulletYSpeed, bulletZSpeed,100);
                bullets.add(bullet);
                playOinkSound();
              }
            }
          }
          
        }     
      }
    }

    public void display() {

      if (locs[headPig].loc.x<-drawBoundX) return;
      if (locs[headPig].loc.x>drawBoundX) return;
      if (locs[headPig].loc.z<-drawBoundZ) return;
      if (locs[headPig].loc.z>drawBoundZ) return;

      for (int i = 0; i < headPig-1; i++) {
        pushMatrix();
          translate(locs[i].loc.x, locs[i].loc.y, locs[i].loc.z);
          float alpha = map(i, 0, headPig-1, 0, 223);
          float r = map(i, 0, headPig-1, 223, 0);
          float g = map(i, 0, headPig-1, 223, 0);
          float b = 0f;
          fill(r, g, b, alpha);
          sphere(20);
        popMatrix();
      }
      // Here is where the pig gets drawn.
      fill(255,255);
      pushMatrix();     
        translate(locs[headPig].loc.x, locs[headPig].loc.y, locs[headPig].loc.z);
        rotateY(locs[headPig].angle);
        rotateX(locs[headPig].pitch);
        drawPig(4);
      popMatrix();
    }

    public void move(int xchange, int zchange) {
      for (int i = 0; i < pigTrailLength; i++) {
        locs[i].loc.x += xchange;
        locs[i].loc.z += zchange;
      }
    }
    public void moveLeft(int amt) {
      for (int i = 0; i < pigTrailLength; i++) {
        locs[i].loc.x += amt;
      }
    }
    public void moveRight(int amt) {
      for (int i = 0; i < pigTrailLength; i++) {
        locs[i].loc.x -= amt;
      }
    }
    public void moveForward(int amt) {
      for (int i = 0; i < pigTrailLength; i++) {
        locs[i].loc.z += amt;
      }
    }
    public void moveBackward(int amt) {
      for (int i = 0; i < pigTrailLength; i++) {
        locs[i].loc.z -= amt;
      }
    }
  }

  class SpiralMissile {

    PVector loc;
    PVector vel;
    PVector target;

    float angle = 0;
    float spiralRadius = 4;
    float spiralSpeed = 0.3f;

    float forwardSpeed = 25;

    ArrayList<SmokeParticle> trail = new ArrayList<SmokeParticle>();
    boolean active = true;
    
    boolean firedByPlayer = false;

    SpiralMissile(PVector start, PVector target,boolean firedPlayer) {
      loc = start.copy();
      this.target = target.copy();
      vel = PVector.sub(target, start).normalize().mult(forwardSpeed); // Forward direction
      firedByPlayer=firedPlayer;
    }

    public void update() {

      if (!active) return;

      loc.add(vel);

      // Advance around the spiral
      angle += spiralSpeed;

      PVector right = vel.copy().cross(new PVector(0, 1, 0)).normalize();
      PVector up = right.copy().cross(vel).normalize();
      PVector spiralOffset = right.copy().mult(cos(angle) * spiralRadius).add(up.copy().mult(sin(angle) * spiralRadius));
      loc.add(spiralOffset);

      // Leave a smoke trail
      trail.add(new SmokeParticle(loc.copy()));

      if (PVector.dist(loc, target) < 100) {
        triggerFlashRed();
        triggerShake();
        if (!levelPassed && !levelFailed) {
            decreasePlayerHealth(lvl.bossMissileDamage);
        }

        if (health==0) {
          endLevel(false,"Player dead.");
        }
        active = false;
      }

      // Update smoke (backwards so dead particles can be removed while looping)
      for (int i = trail.size()-1; i >= 0; i--) {
        SmokeParticle sp = trail.get(i);
        sp.update();
        if (sp.isDead()) { 
          trail.remove(i);
        }
      }
    }


    public void display() {
      if (!active) return;

      pushMatrix();
      translate(loc.x, loc.y, loc.z);
      fill(255,0, 0);
      noStroke();
      sphere(10);
      popMatrix();

      // Draw smoke
      for (SmokeParticle sp : trail) {
        sp.display();
      }
    }
  }

  class SmokeParticle {
    PVector pos;
    float size = 6;
    float alpha = 200;
    float decay = 12;

    SmokeParticle(PVector pos) {
      this.pos = pos;
    }

    public void update() {
      size += randomBetween(-0.04f, 0.06f);
      alpha -= decay;
    }

    public void display() {
      if (alpha <= 0) 
        return;

      pushMatrix();
      translate(pos.x, pos.y, pos.z);
      fill(150, alpha);
      noStroke();
      sphere(size);
      popMatrix();
    }

    public boolean isDead() {
      if (alpha <= 0) {
        return true;
      } else {
        return false;
      }
    }
  }

  class ParticleFetti {

    PVector pos, vel;
    float lifespan;
    int col;

    ParticleFetti(PVector position) {
      pos = position.copy();

      // Random radial direction
      float angle = random(TWO_PI);      // Full 360 degrees
      float speed = random(4, 8);        // Initial outward speed
      vel = new PVector(cos(angle), sin(angle)).mult(speed);

      lifespan = 255;

      col = color(random(100, 255), random(100, 255), random(100, 255), lifespan);
    }

    public void update() {
      pos.add(vel);
      vel.mult(0.97f); // Slight air resistance
      lifespan -= 5;
      col = color(red(col), green(col), blue(col), lifespan);
    }

    public void display() {
      noStroke();
      fill(col);
      ellipse(pos.x, pos.y, 10, 10);
    }

    public boolean isDead() {
      if (lifespan <= 0) {
        return true;
      } else {
        return false;
      }
    }
  }


  class Missile {
    PVector pos, vel, target;
    float angle = 0;
    float forwardSpeed = 20;
    ArrayList<SmokeParticle> trail = new ArrayList<SmokeParticle>();
    boolean active = true;
    boolean firedByPlayer = false;
    
    Missile(PVector start, PVector target, boolean firedByPlayer) {
      this.pos = start.copy();
      this.target = target.copy();
      vel = PVector.sub(target, start).normalize().mult(forwardSpeed);
      this.firedByPlayer = firedByPlayer;
    }
    
    public void update() {
      if (!active) 
        return;
      
      pos.add(vel);
      
      // Add smoke particle
      trail.add(new SmokeParticle(pos.copy()));
      
      // Hit detection (sphere only)
      if (PVector.dist(pos, target) < 10) {
        active = false;
      }
      
      // Update smoke trail, iterating backwards so dead particles can be removed
      for (int i = trail.size() - 1; i >= 0; i--) {
        SmokeParticle sp = trail.get(i);
        sp.update();
        if (sp.isDead())
          trail.remove(i);
      }
    }
    
    public void display() {
      if (!active) 
        return;
      
      // Draw missile
      pushMatrix();
      translate(pos.x, pos.y, pos.z);
      fill(255, 0, 0);
      noStroke();
      sphere(10);
      popMatrix();
      
      // Draw smoke trail
      for (SmokeParticle sp : trail) {
        sp.display();
      }
    }
  }
  
  
  class Level {
    
    // Fields/Parameters
    
    int bgColor;
    
    int bulletDamage;
    int bulletDamageVariation;
    
    float bulletSpeed;
    float minUapSpeed;
    float maxUapSpeed;
  
    int blockFallChance; // one in how many
        
    float minUapBulletSpeed;
    float maxUapBulletSpeed;
    
    int cows;
    int chickens;
    int sheep;
    int pigs;
    int whales;
    int frogs;
    
    int healths;
    int healthsValue;
    
    int freezes;
    int freezeTime;
    
    int uaps;
    
    int emptyBlocks;
    
    int squids;
    
    int airplanes;
    
    // World params
    
    int cubeSize;
    int cubeStyle;
  
    Boolean reverseRain; // whether the rain is reversed
    
    int gridWidth;
    int gridDepth;
    
    int drawWidth;
    int drawDepth;
    
    // Lighting
  
    Boolean lightingRegular;
    Boolean lightingAmbient;
    Boolean lightingPointed;
    Boolean lightingDirectional;
    Boolean lightingSpot;
    
    int ambientR, ambientG, ambientB, pointR, pointG, pointB, directionalR, directionalG, directionalB;
    
    // Terrain
    
    Boolean drawBackground; // whether to draw background image instead of fill
    Boolean heavingGround;
    Boolean flatGround;
    Boolean stickToGround;
    
    String backgroundImage; // filename
    float noiseScale;
    float noiseFalloff;
    int noiseOctaves;
    float waterLevel;
    float terrainSubtractor;
    float terrainHeightMultiplier;
    
    int bossHealth;
    int bossDecisionCounterMin;
    int bossDecisionCounterMax;
    int bossOneInWhatChanceOfDecidingToFire;
    int bossOneInWhatChanceOfMissingShot; // one in how many boss shots go astray
    int bossBulletDamage; // damage done if he hits player
    int bossMissileDamage; // damage done by missile
    int bossHealthLossPerHit;
    float bossSpeed; // lerp factor toward the boss's movement target
    float bossBulletSpeed;
  
    // Altered weapons
    
    int altWeaponTempIncreasePerShot;
    
    int oneInWhatChanceOfMisfiringRapidBullet;
  
    // Music
    
    String songFile;
    
    // Water
    
    Boolean water;
    
    float waterWaveAmplitude;
    int waterWaveSpeed;
  
    // Clouds
    
    Boolean clouds;
    
    // Mobs
    
    Boolean showHealths;
    Boolean showAnimals;
    Boolean showAbductions;
    
    // UAPs
    
    int uapAlarmBoxBack;
    int uapAlarmBoxLeft;
    int uapAlarmBoxRight;
    int uapAlarmBoxFront;
    int uapAlarmBoxTop;
    int uapAlarmBoxBottom;
    
    int uapDecisionCounterMin;
    int uapDecisionCounterMax;
    int uapOneInWhatChanceOfDecidingToFire;
    int uapOneInWhatChanceOfMissingShot; // one in how many uap shots go astray
    int uapBulletDamage; // damage done if he hits player
    
    int bossOneInWhatChanceOfSpecialAttack; // lower value means more likely
    
    float minTractorBeamPower;
    float maxTractorBeamPower;
    
    Boolean fallingBlocks;
    
    Boolean drawBg;

  // class Level
  }
  
  
  class Cloud {
    int x, y, z;
    int state;
    int sinePhase; // current sine table index offset
  
    Cloud(int x, int y, int z, int state) {
      this.x = x;
      this.y = y;
      this.z = z;
      this.state = state; // 0 = hidden
      sinePhase = randomBetween(0, 360); // randomize starting phase
    }
  
    // Call every frame to advance sine animation
    public void update() {
      sinePhase = (sinePhase + 1) % 360; // step forward in sine table
    }
  
    public void display(int xOffset, int zOffset) {
      if (state == 0) 
        return;
    
      float tgtX = x * lvl.cubeSize + (xOffset - lvl.drawWidth * lvl.cubeSize);
      float tgtY = y;
      float tgtZ = z * lvl.cubeSize + (zOffset - lvl.drawWidth * lvl.cubeSize);
      
      pushMatrix();
        translate(tgtX, tgtY, tgtZ);
        sphereDetail(6);
        // Use sine table indexed by animation phase
        // 15 = base radius, 3 = amplitude of wobble
        drawIcosahedron(15 + sineTable[sinePhase % 360] * 3f);
      popMatrix();
    }
  
  // class Cloud
  }

  class Bullet {
    PVector loc;
    float xSpeed, ySpeed, zSpeed;
    float baseRadius = 15;
    Boolean done = false;
    Boolean userFired = false;
    int life;
    
    Bullet(PVector startLoc, float xSpd, float ySpd, float zSpd, int life) {
      loc = startLoc.copy();
      this.life = life;
      
      if (xSpd == 0 && ySpd == 0 && zSpd == 0) {
        userFired = true;
        xSpeed = (mouseX - width / 2.0f) / (width / 308f);
        ySpeed = (mouseY - height / 2.0f) / (height / 172f);
        zSpeed = -lvl.bulletSpeed;
      } else {
          xSpeed = xSpd;
          ySpeed = ySpd;
          zSpeed = zSpd;
      }
    }
    
    public void update() {
      
      // Hit detection for UAPs; airplanes and squids are checked on each pass
      for (UAP u : UAPs) {
        if (loc.x > u.loc.x - uapHitboxWidth && loc.x < u.loc.x + uapHitboxWidth && 
            loc.y > u.loc.y - uapHitboxHeight && loc.y < u.loc.y + uapHitboxHeight &&
            loc.z > u.loc.z - uapHitboxDepth && loc.z < u.loc.z + uapHitboxDepth &&
            !u.isBlowedUp && !u.isBlowingUp && !u.isBlowingUp2) {
            
            
          // Calculate actual damage amount
          int damageToTake = randomBetween(lvl.bulletDamage / 2, lvl.bulletDamage) - randomBetween(-lvl.bulletDamageVariation, lvl.bulletDamageVariation);
          
          u.takeDamage(damageToTake);
          done = true;
          
          if (uapCount() == 0 && !levelFailed) {
            endLevel(true, "");
          }
        }
      
        // Hit detection for airplanes
        if (!done) {
          for (Airplane a : airplanes) {
            if (loc.x > a.loc.x - airplaneHitboxWidth && loc.x < a.loc.x + airplaneHitboxWidth && 
                loc.y > a.loc.y - airplaneHitboxHeight && loc.y < a.loc.y + airplaneHitboxHeight &&
                loc.z > a.loc.z - airplaneHitboxDepth && loc.z < a.loc.z + airplaneHitboxDepth &&
                !a.isBlowedUp && !a.isBlowingUp) {
              
              a.blowUp();
              done = true;
            }
          }
        }
        
        // Hit detection for squids
        if (!done) {
          if (lvl.squids > 0) {
            for (Squid s : squids) {
              if (loc.x > s.loc.x - squidHitboxWidth && loc.x < s.loc.x + squidHitboxWidth && 
                  loc.y > s.loc.y - squidHitboxHeight && loc.y < s.loc.y + squidHitboxHeight &&
                  loc.z > s.loc.z - squidHitboxDepth && loc.z < s.loc.z + squidHitboxDepth &&
                  !s.isBlowedUp && !s.isBlowingUp) {
                
                s.blowUp();
                done = true;
              }
            }
          }
        }
      }
  
      loc.x += xSpeed;
      loc.y += ySpeed;
      loc.z += zSpeed;
      
      life--;
      if (life <= 0)
        done = true;
    }
    
    public void display() {
      pushMatrix();
      translate(loc.x, loc.y, loc.z);
      if (userFired)
        fill(0, 255, 0, 100);
      else
        fill(255, 128, 0, 100);
      sphere(baseRadius);  // main bullet
      fill(255, 50);
      sphere(baseRadius + 10);  // transparent halo
      popMatrix();
    }
    
  // class Bullet
  }
  
  
  class Boss {
    PShape shape;
    PVector loc;
    PVector bulletLoc;
    PVector targetLoc; // for smooth movement
    ArrayList<Particle> particles = new ArrayList<Particle>();
    Boolean idling = false;
    Boolean wasBlowingUp = false;
    Boolean isBlowingUp = false;
    Boolean isBlowedUp = false;
    Boolean isBulletDispatched = false;
    float speed; // lerp factor toward the movement target
    float bulletSpeedX, bulletSpeedY, bulletSpeedZ;
    float explosionXscale, explosionYscale, explosionZscale;
    float explosionAlpha;
    float noiseTimeX, noiseTimeZ; // each axis needs its own phase
    float noiseSpeed;
    float minX, maxX, minZ, maxZ; // movement bounds
    float baseY; // fixed height
    float rotationSpeed;
    float bobSpeed;
    float bobHeight;
    float rotY;
    int bossId;
    int bossHealth;
    int considerFiringDelay; // how many frames before boss considers firing again
    int considerFiringCounter;
    
    Boss(int bossNum) {
      
      speed = lvl.bossSpeed;
      bulletSpeedZ = lvl.bossBulletSpeed;
      
      explosionXscale = 0.3f;
      explosionYscale = 0.3f;
      explosionZscale = 0.3f;
      noiseTimeX = random(1000); // a little arbitrary but should give ample time
      noiseTimeZ = random(2000); // a little arbitrary but should give ample time
      noiseSpeed = 0.01f;
      
      minX = -800;
      maxX = 800;
      minZ = -800;
      maxZ = 800;
      baseY = -150;
      
      rotationSpeed = 0.2f;
      bobSpeed = random(0.1f, 0.3f); // vertical sine bob
      bobHeight = 20;
      rotY = randomBetween(0f, 100f);
      
      considerFiringDelay = randomBetween(lvl.bossDecisionCounterMin, lvl.bossDecisionCounterMax);
      considerFiringCounter = considerFiringDelay;
      
      bossId = bossNum;
      bossHealth = lvl.bossHealth;
  
      // start well above the scene
      loc = new PVector(0, -5000, 0);
      
      // build UFO shape
      shape = createUfoShape();
    }
    
    public void blowUp() {
      isBlowingUp = true;
    }
    
    public void update() {
      
      rotY += rotationSpeed;
      if (rotY > 360)
        rotY -= 360;
      
      loc.y += sin(frameCount * bobSpeed) * bobHeight;
      
      // Advance independent noise time on each axis
      noiseTimeX += noiseSpeed;
      noiseTimeZ += noiseSpeed;
      
      // Map [0,1] noise to movement bounds
      float noiseValX = noise(noiseTimeX);
      float noiseValZ = noise(noiseTimeZ);

      float destX = map(noiseValX, 0, 1, minX, maxX);
      float destZ = map(noiseValZ, 0, 1, minZ, maxZ);
      
      // Smoothly move toward destination using lerp()
      targetLoc = new PVector(destX, baseY, destZ);
      loc.lerp(targetLoc, speed);
      
      if (!isBulletDispatched && !levelFailed) {
        
        // check if it's time to consider firing again
        considerFiringCounter--;
        if (considerFiringCounter == 0) {
          
          // reset the counter
          considerFiringCounter = considerFiringDelay;
          
          // decide whether to fire
          if (randomBetween(0, lvl.bossOneInWhatChanceOfDecidingToFire) == 0) {
            
            if (randomBetween(0, lvl.bossOneInWhatChanceOfSpecialAttack) != 0) {
              // deploy new projectile from boss, starting at loc and steering toward the player
              
              // set bullet loc
              bulletLoc = loc.copy();
              
              int zSteps = (int)((player.z - bulletLoc.z) / bulletSpeedZ) + 1;
             
              // create standard float parameter for each
              if (randomBetween(0, lvl.bossOneInWhatChanceOfMissingShot) == 0) {
                bulletSpeedX = (bulletLoc.x / -zSteps) + randomBetween(-0.25f, 0.25f);
                bulletSpeedY = (bulletLoc.y / -zSteps) + randomBetween(-0.25f, 0.25f);
              } else {
                bulletSpeedX = (bulletLoc.x / -zSteps);
                bulletSpeedY = (bulletLoc.y / -zSteps);
              }
              
              isBulletDispatched = true;
            }
            
          }
                    
        }
      } else {
      // end generating bullet for boss
      
        // move bullet
        bulletLoc.x += bulletSpeedX;
        bulletLoc.y += bulletSpeedY;
        bulletLoc.z += bulletSpeedZ;
          
        if (bulletLoc.x > playerHitboxLeft && bulletLoc.x < playerHitboxRight &&
            bulletLoc.y > playerHitboxTop && bulletLoc.y < playerHitboxBottom &&
            bulletLoc.z > playerHitboxFront && bulletLoc.z < playerHitboxBack) {        
          playOwSound();
          triggerFlashRed(); // visual warning in HUD
          triggerShake();
          if (!levelPassed) {
            decreasePlayerHealth(lvl.bossBulletDamage);
          }      
          isBulletDispatched = false;
          
          if (health == 0) {
            endLevel(false, "Player dead.");
          }
          
        }
        
        if (bulletLoc.z > 1000) { // just cease existing for now
          isBulletDispatched = false;
        }
      }
    }
  
    public void display() {
      // cull if out of frame, unless exploding
      if (
      loc.z < -lvl.drawDepth * lvl.cubeSize || 
      loc.z > lvl.drawDepth * lvl.cubeSize || 
      (loc.x < -lvl.drawWidth * lvl.cubeSize || 
      loc.x > lvl.drawWidth * lvl.cubeSize)) {  
        if (!isBlowingUp) {
          return;
        }
      }
      
  
      pushMatrix();
      translate(loc.x, loc.y, loc.z);
      noStroke();
      
      if (showHitbox) {
        box(bossHitboxWidth, bossHitboxHeight, bossHitboxDepth); // hitbox
      }
      
      if (!isBlowingUp) {
        pushMatrix();
        
        rotateY(rotY);
        scale(1.66f, 0.5f, 1.66f);
        
        shape(shape, 0, 0);
        
        // dev mode
        if (devMode) {
          textSize(32);
          text(loc.x, 0, -130);
          text(loc.y, 0, -100);
          
          text(considerFiringCounter, 0, -200);
        }
        
        popMatrix();
      } // end drawing shape
      
      if (!wasBlowingUp && isBlowingUp) {
        
        // create explosion visual effect: particles move gradually outward
        for (int i = 0; i < 50; i++) {
          particles.add(new Particle(new PVector())); // create explosion
        }
      
        // stop any bullet in flight
        isBulletDispatched = false;
        
        explosionAlpha = 80;
        
        wasBlowingUp = true;
      }
      
      if (isBlowingUp) {
        // Update explosion particles
        for (int i = particles.size() - 1; i >= 0; i--) {
          Particle p = particles.get(i);
          if (!paused)
            p.update();
          p.display();
          if (p.isDead())
            particles.remove(i);
        }
      
        // Pulse explosion ring
        if (!paused) {
          explosionXscale += explosionSpeed;
          explosionYscale += explosionSpeed * 0.67f;
          explosionZscale += explosionSpeed;
          
          // update alpha
          explosionAlpha -= 2.5;
        }
      
        // Draw explosion
        pushMatrix();
          scale(explosionXscale, explosionYscale, explosionZscale);
          explosion.setFill(color(255, 128, 0, explosionAlpha));
          explosion.setStroke(false);
          shape(explosion, 0, 0);
        popMatrix();
        
        // transition state
        if (explosionXscale > 2) {
          wasBlowingUp = false;
          isBlowingUp = false;
          isBlowedUp = true;
        
          // reset explosion
          explosionXscale = 0.2f;
          explosionYscale = 0.2f;
          explosionZscale = 0.2f;
        }
        
        // orange light from the explosion
        directionalLight(255, 127, 0, loc.x, 0, loc.z);
      }
      
      popMatrix();
      
      // draw projectile from PShape
      if (isBulletDispatched) {
        
        pushMatrix();
        
        translate(bulletLoc.x, bulletLoc.y, bulletLoc.z);
      
        shape(uapBullet, 0, 0);
        
        pointLight(0, 255, 0, 0, 0, -0.1f);
        
        popMatrix();
      }
      
    }
    
    public PShape createUfoShape() {
      PShape s = createShape(GROUP);
      
      // Saucer body
      PShape disc = createShape(ELLIPSE, 0, 0, 300, 100);  // width 300, height 100
      disc.setFill(color(180));
      disc.setStroke(false);
      disc.translate(0, 0, 0);
      s.addChild(disc);
      
      // Dome
      PShape dome = createShape(SPHERE, 60);
      dome.setFill(color(200, 200, 255));
      dome.setStroke(false);
      dome.translate(0, -30, 0);  // sit on top of saucer
      s.addChild(dome);
      
      // Lights around rim
      int numLights = 12;  // number of lights around perimeter
      for (int i = 0; i < numLights; i++) {
        float angle = TWO_PI * i / numLights;
        float x = cos(angle) * 140;  // radius ~ 140, just inside saucer
        float z = sin(angle) * 140;
        PShape bulb = createShape(SPHERE, 10);
        bulb.setFill(color(random(200, 255), random(50, 150), 0));  // orange-yellow
        bulb.setStroke(false);
        bulb.translate(x, 0, z);
        s.addChild(bulb);
      }
      return s;
    }
    
  
  // class Boss
  }

  class BlockParticle {
    PVector loc;    // Location
    PVector vel;    // Velocity
    float lifespan; // Lifespan

    float size;

    float angleX;
    float angleY;
    float angleZ;

    float angleXmomentum;
    float angleYmomentum;
    float angleZmomentum;

    BlockParticle(PVector location) {
      loc = location.copy();
      vel = PVector.random3D();
      vel.mult(random(0.5f, 10.0f));

      lifespan = 255.0f;

      size = randomBetween(5, 20);

      angleXmomentum = random(0.15f, 0.4f);
      angleYmomentum = random(0.15f, 0.4f);
      angleZmomentum = random(0.15f, 0.4f);
    }

    public void update() {
      loc.add(vel);      // Location changes based on velocity
      lifespan -= 5.0f;   // Lifespan decreases with each cycle
      size *= 0.95f;      // Size decreases with each cycle

      angleX += angleXmomentum;
      angleY += angleYmomentum;
      angleZ += angleZmomentum;
    }

    public void display() {
      noStroke();      // No need for stroke
      fill(255, 127, 0, lifespan);  // Color and transparency according to lifespan

      pushMatrix();         // Particle center correction
      translate(loc.x, loc.y, loc.z);

      angleX += angleXmomentum;
      angleY += angleYmomentum;
      angleZ += angleZmomentum;

      rotateX(angleX);
      rotateY(angleY);
      rotateZ(angleZ);

      box(size * 4);

      popMatrix();          // Particle center correction
    }

    public boolean isDead() { // When lifespan drops below 0, object is dead
      if (lifespan < 0.0) {
        return true;
      } else {
        return false;
      }
    }
  }

  class Block {
    int x;
    int y;
    int z;
    int cubeStyle;
    int textureIndex;

    int state; // states - 1:normal, 0:destroyed
    int animalAnimatingInterval;
    int animatingCounter = 250;
    float animalY;
    float rotY;
    float waterY;
    float waterSine;
    float boatY;

    Boolean targeted;
    Boolean falling;
    Boolean hasCow;
    Boolean hasChicken;
    Boolean hasSheep;
    Boolean hasWhale;
    Boolean hasFrog;
    Boolean hasHealth;
    Boolean hasFreeze;
    Boolean hasBoat;
    Boolean tractorBeaming;
    Boolean animalReturningToGround;
    Boolean animalAnimating;

    // corner heights for height map terrains
    float y1;
    float y2;
    float y3;
    float y4;
    float waterY1;
    float waterY2;
    float waterY3;
    float waterY4;

    // corners reset to their original height when drawn
    Boolean y1irrelevant;
    Boolean y2irrelevant;
    Boolean y3irrelevant;
    Boolean y4irrelevant;

    float y1original;
    float y2original;
    float y3original;
    float y4original;

    float fallVel;
    float gravity = 0.2f;
    float originalY;

    Block(int xx, int yy, int zz, int style, int texture) {
      x = xx;
      y = yy;
      z = zz;
      cubeStyle = style;
      textureIndex = texture;
      state = 1; // active.
      targeted = false;

      hasCow = false;
      hasChicken = false;
      hasSheep = false;
      hasWhale = false;
      hasFrog = false;
      hasHealth = false;
      hasFreeze = false;
      hasBoat = false;

      waterY = lvl.waterLevel;
      animalY = 0;
      rotY = randomBetween(0, 100);
      tractorBeaming = false;
      animalReturningToGround = false;
      animalAnimating = false;
      animalAnimatingInterval = randomBetween(500, 2500);

      falling = false;
      fallVel = 0;
      originalY = yy;
    }

    public boolean hasAnimal() {
      return hasCow || hasChicken || hasSheep || hasWhale || hasFrog;
    }

    public boolean fallingOrFell() {
      return falling || state == 0;
    }

    public float animalActualY() {
      return hasWhale ? whaleLevel + 300 + animalY
              : hasFrog ? lvl.waterLevel + animalY
              : y + animalY - (lvl.heavingGround ? 100 : 50);
    }

    public void setYvalues(float v1, float v2, float v3, float v4,
                    float w1, float w2, float w3, float w4,
                    boolean i1, boolean i2, boolean i3, boolean i4,
                    float o1, float o2, float o3, float o4, float sp1) {
      y1 = v1;
      y2 = v2;
      y3 = v3;
      y4 = v4;
      waterY1 = w1;
      waterY2 = w2;
      waterY3 = w3;
      waterY4 = w4;
      y1irrelevant = i1;
      y2irrelevant = i2;
      y3irrelevant = i3;
      y4irrelevant = i4;
      y1original = o1;
      y2original = o2;
      y3original = o3;
      y4original = o4;
      waterSine = sp1;
      boatY = (w1 + w2 + w3 + w4) / 4;
    }

    public void update() {
      // we don't want to update missing or destroyed blocks
      if (textureIndex == -1 || state == 0) return;

      if (animalReturningToGround) {
        if (animalY < (lvl.heavingGround ? sineValue - 200 : 0) || hasWhale && animalY < 0) {
          float v = animalY > -20 ? 4 : animalFallSpeed;
          animalY += v;
        } else {
          animalReturningToGround = false;
        }
      }

      if (!targeted && lvl.fallingBlocks && !falling) {
        if (randomBetween(0, lvl.blockFallChance) == lvl.blockFallChance / 2) {
          falling = true;

          if (hasCow) {
            playMooSound();
          } else if (hasChicken) {
            playBugawwwkSound();
          } else if (hasSheep) {
            playBaaahSound();
          } else if (hasFrog) {
            playCroakSound();
          }

          hasCow = false;
          hasChicken = false;
          hasSheep = false;
          hasWhale = false;
          hasFrog = false;
        }
      }

      if (falling) {
        fallVel += gravity;
        y += fallVel;
        animalY = y;
        if (y > universalFloorLevel) {
          state = 0;
          falling = false;

          // fail level when the last animal is gone
          if (allTargetableAnimalsGone()) {
            if (!levelFailed && animalCount() == 0) {
              endLevel(false, "Animals gone.");
            }
          }
        }
      }
    }

    public void display(int xpos, int zpos, int sineValue) {
      float tgtX = x * lvl.cubeSize + (xpos - lvl.drawWidth * lvl.cubeSize);
      float tgtY = y;
      float tgtZ = z * lvl.cubeSize + (zpos - lvl.drawDepth * lvl.cubeSize);

      if (textureIndex == -1 || state == 0) return;

      if (falling) {
        // no heightmapping for falling blocks
        y1 = y;
        y2 = y;
        y3 = y;
        y4 = y;
      } else {
        if (y1irrelevant) y1 = y1original;
        if (y2irrelevant) y2 = y2original;
        if (y3irrelevant) y3 = y3original;
        if (y4irrelevant) y4 = y4original;
      }

      pushMatrix();
      Boolean nearFrontEdge = z < -lvl.gridDepth + lvl.drawDepth;
      Boolean nearBackEdge = z > lvl.gridDepth - lvl.drawDepth;
      Boolean nearLeftEdge = x < -lvl.gridWidth + lvl.drawWidth;
      Boolean nearRightEdge = x > lvl.gridWidth - lvl.drawWidth;
      if (tractorBeaming) {
        tint(spazR, spazG, spazB, 255);
      } else if (targeted) {
        tint(255, 255, 0, 255);
      } else {
        if (nearFrontEdge || nearBackEdge || nearLeftEdge || nearRightEdge) {
          tint(127, 127, 127,
                  nearFrontEdge ? z - -lvl.gridDepth
                          : nearBackEdge ? lvl.gridDepth - z
                          : nearLeftEdge ? x - -lvl.gridWidth
                          : nearRightEdge ? lvl.gridWidth - x
                          : 0);
        } else {
          tint(127, 127, 127, 255);
        }
      }

      noStroke();
      translate(tgtX, tgtY, tgtZ);
      switch (cubeStyle) {
        case 0:
          drawTexturedCube(lvl.cubeSize, textures[textureIndex]);
          break;
        case 1:
          drawIncompleteCube(lvl.cubeSize, textures[textureIndex]);
          break;
        case 2:
          drawFlat(lvl.cubeSize, textures[textureIndex], y1 - tgtY, y2 - tgtY, y3 - tgtY, y4 - tgtY);
          break;
        case 3:
          drawFlat(lvl.cubeSize, textureIndex, y1 - tgtY, y2 - tgtY, y3 - tgtY, y4 - tgtY);
          break;
        case 4: // textured flat with potential water
          // water shows up if level is lower than the level of water
          float lowest = min(min(y1 - tgtY, y2 - tgtY), min(y3 - tgtY, y4 - tgtY));
          boolean drawWater = waterY > lowest;
          drawTexturedFlatWithWaterSometimes(lvl.cubeSize, textures[textureIndex],
                  y1 - tgtY, y2 - tgtY, y3 - tgtY, y4 - tgtY,
                  drawWater,
                  waterY1 - tgtY, waterY2 - tgtY, waterY3 - tgtY, waterY4 - tgtY);
          if (hasBoat) {
            float boatYsined = boatY - 2.25f - y;
            translate(0, boatYsined < tgtY ? boatYsined : 0, 0);
            drawBoat(0);
          }
          break;
        case 5: // water
          drawWater(lvl.cubeSize, waterY1 - tgtY, waterY2 - tgtY, waterY3 - tgtY, waterY4 - tgtY);
          break;
        case 6: // water with solid flat between water level and y value
          drawWaterWithColoredFlatBelow(lvl.cubeSize,
                  textureIndex,
                  y1 - tgtY, y2 - tgtY, y3 - tgtY, y4 - tgtY,
                  waterY1 - tgtY, waterY2 - tgtY, waterY3 - tgtY, waterY4 - tgtY);
          if (hasFrog) {
            translate(0, boatY - 2.25f - y, 0);
          } else if (hasWhale) {
            translate(0, -50 - waterSine, 0);
          }
          break;
      }

      tint(255, 255);

      if (hasFrog) drawLilyPad(75, THIRD_PI);
      if (tractorBeaming || animalReturningToGround) {
        translate(0, animalY - (lvl.heavingGround ? sineValue - 200 : 0), 0);
      }
      if (hasCow) {
        drawCow(25);
      } else if (hasChicken) {
        drawChicken(0.125f, 0);
      } else if (hasSheep) {
        drawSheep(33);
      } else if (hasWhale) {
        drawWhale(25);
      } else if (hasFrog) {
        drawFrog(300);
      } else if (hasHealth) {
        pushMatrix();
        translate(0, -300, 0);
        rotY += healthRotationSpeed;
        rotateY(rotY % 360);
        drawHealthPowerup();
        popMatrix();
      } else if (hasFreeze) {
        pushMatrix();
        translate(0, -300, 0);
        rotY += freezeRotationSpeed;
        rotateY(rotY % 360);
        drawFreezePowerup(rotY);
        popMatrix();
      }
      popMatrix();
    }
  }

  class Airplane {
    PVector loc;    // Location
    PVector vel;    // Velocity

    boolean wasBlowingUp;

    boolean isBlowingUp;
    boolean isBlowedUp;

    ArrayList<Particle> particles = new ArrayList<Particle>(); // An arraylist for all the particles

    float explosionXscale = 0.3f;
    float explosionYscale = 0.3f;
    float explosionZscale = 0.3f;
    float explosionAlpha;

    Airplane(float x, float y, float z) {
      loc = new PVector(x, y, z);
      vel = new PVector(0, 0, -10);
    }

    public void update() {
      loc.add(vel);

      // airplanes will reappear on the other side of the map
      if (loc.z > lvl.gridDepth * lvl.cubeSize) loc.z = -(lvl.gridDepth * lvl.cubeSize);
      if (loc.z < -(lvl.gridDepth * lvl.cubeSize)) loc.z = (lvl.gridDepth * lvl.cubeSize);
    }

    public void blowUp() {
      isBlowingUp = true;
      playSound(sndExplode);
    }

    public void display() {
      // skip planes out of draw range unless they're exploding
      if ((loc.z < -lvl.drawDepth * lvl.cubeSize) || (loc.z > lvl.drawDepth * lvl.cubeSize) ||
              (loc.x < -lvl.drawWidth * lvl.cubeSize) || (loc.x > lvl.drawWidth * lvl.cubeSize)) {
        if (!isBlowingUp) return;
      }
      pushMatrix();
      translate(loc.x, loc.y, loc.z);
      if (showHitbox) box(airplaneHitboxWidth, airplaneHitboxHeight, airplaneHitboxDepth);
      if (!isBlowingUp) {
        // Fuselage
        pushMatrix();
        fill(150);
        rotateZ(PI / 2);
        rotateX(PI / 2);
        drawCylinder(10, 120);
        popMatrix();

        // Nose
        pushMatrix();
        translate(0, 0, -85);
        fill(180);
        rotateZ(PI / 2);
        rotateX(PI / 2);
        drawCone(10, 25);
        popMatrix();

        // Wings
        pushMatrix();
        fill(180);
        translate(0, 0, 0);
        box(80, 2, 20);
        popMatrix();

        // Tail
        pushMatrix();
        fill(160);
        translate(0, 0, 55);
        rotateX(PI / 2);
        box(2, 30, 10);
        popMatrix();

        pushMatrix();
        fill(160);
        translate(0, 0, 55);
        box(30, 2, 10);
        popMatrix();
      }

      if (!wasBlowingUp && isBlowingUp) {
        // Add 50 particles
        for (int i = 0; i < 50; i++) particles.add(new Particle(new PVector()));
        explosionAlpha = 80;
        wasBlowingUp = true;
      }

      if (isBlowingUp) {
        for (int i = particles.size() - 1; i >= 0; i--) {
          Particle p = particles.get(i);
          if (!paused) {
            p.update();
          }
          p.display();
          if (p.isDead()) {
            particles.remove(i);
          }
        }

        if (!paused) {
          explosionXscale += explosionSpeed;
          explosionYscale += explosionSpeed * 0.67f;
          explosionZscale += explosionSpeed;
          explosionAlpha -= 2.5f;
        }
        pushMatrix();
        scale(explosionXscale, explosionYscale, explosionZscale);
        explosion.setFill(color(255, 128, 0, explosionAlpha));
        explosion.setStroke(false);
        shape(explosion, 0, 0);
        popMatrix();

        if (explosionXscale > 2.0f) {
          playSound(sndCrowdOhh);
          wasBlowingUp = false;
          isBlowingUp = false;
          isBlowedUp = true;

          explosionXscale = 0.2f;
          explosionYscale = 0.2f;
          explosionZscale = 0.2f;

          // an airplane blew up. Lose the level.
          endLevel(false, "An airplane exploded.");
        }

        directionalLight(255, 127, 0, loc.x, 0, loc.z);
      }
      popMatrix();
    }
  }

}
