/*
 * Drives the game in a small window through SketchDriver and checks story play against the
 * sketch's own fields: loading a level, movement, aiming, firing, UAP behaviour, passing, failing,
 * power-ups and the in-game keys. Most tests begin with play(), which writes settings under the
 * temporary home, clicks PLAY and waits for the game screen. stopTheGame then disposes the sketch
 * so each test gets a fresh one. Reads and writes of sketch state go through game.call or
 * game.run, so they run on the sketch's thread before a draw. freezeUaps comes first wherever UAP
 * motion would disturb a measured position.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.core.PApplet;
import processing.core.PVector;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Playing the story levels: a level from PLAY, moving, aiming and firing,
 * the UAPs, passing, failing, the power-ups and the in-game keys.
 */
public class PlayTest {

	/**
	 * JUnit gives each test a new empty directory; SketchDriver points user.home and the sketch
	 * path at it, so saved settings and screenshots land here and no test sees another's progress.
	 */
	@TempDir
	Path home;

	/**
	 * Stays null if a test fails before the sketch starts, which is why stopTheGame checks it.
	 */
	SketchDriver game;
	/**
	 * The same object as game.sketch, kept for shorter access in lambdas.
	 */
	n0rad sketch;

	/**
	 * Disposes the sketch after every test, passed or failed, so its window and thread do not
	 * outlive the test.
	 */
	@AfterEach
	void stopTheGame() {
		if (game != null) {
			game.stop();
		}
	}

	/**
	 * Starts level 0 with the given settings JSON on a plain sketch; startLevel adds a 320 x 240
	 * resolution when the JSON names none.
	 */
	void play(String settings) throws Exception {
		play(settings, new n0rad());
	}

	/**
	 * Takes a caller-made sketch so a test can override drawing methods with an anonymous
	 * subclass; menu index 0 is PLAY in the title menu's order.
	 */
	void play(String settings, n0rad instance) throws Exception {
		game = SketchDriver.startLevel(home, settings, 0, instance);
		sketch = game.sketch;
	}

	/**
	 * Sets froze on every UAP inside one sketch-thread task, so no frame can run between two of
	 * them.
	 */
	void freezeUaps() throws Exception {
		game.run(() -> {
			for (n0rad.UAP u : sketch.UAPs) {
				u.froze = true;
			}
		});
	}

	/**
	 * Counts the grid blocks that match the predicate, row by row over sketch.blocks; the
	 * predicate runs on the sketch's thread too, so it may read block fields directly, and an
	 * empty grid gives 0.
	 */
	int blocksWith(java.util.function.Predicate<n0rad.Block> has) throws Exception {
		return game.call(() -> {
			int count = 0;
			for (n0rad.Block[] row : sketch.blocks) {
				for (n0rad.Block b : row) {
					if (has.test(b)) {
						count++;
					}
				}
			}
			return count;
		});
	}

	/**
	 * Registered as a mouseEvent listener, it keeps the screen and loading animal seen at the last
	 * mouse event the sketch dispatched, a moment no call() can observe because the whole posted
	 * batch is handled in one frame.
	 */
	public class LoadingSpy {
		n0rad.GameScreen screen;
		int animal;

		/**
		 * Public, because Processing's registerMethod finds the handler by its name.
		 */
		public void mouseEvent(MouseEvent event) {
			screen = sketch.currentScreen;
			animal = sketch.loadingAnimal;
		}
	}

	@Test
	public void aStoryLevelLoadsAndThePlayerMovesAimsAndFires() throws Exception {
		// Started by hand rather than through play(), so the spy can be registered before PLAY is
		// clicked.
		game = SketchDriver.start(home, "{\"resolutionWidth\": 320, \"resolutionHeight\": 240}");
		sketch = game.sketch;
		LoadingSpy spy = new LoadingSpy();
		sketch.registerMethod("mouseEvent", spy);

		// PLAY, then Q on the loading screen; the spy sees the screen between the two
		n0rad.menuItem play = sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_PLAY];
		// Menu item positions are relative to the screen centre, and half the text size is taken
		// off y to land on the text, the same arithmetic as clickItem.
		int x = sketch.width / 2 + play.x;
		int y = sketch.height / 2 + play.y - play.textSize / 2;
		// The extra one-pixel move after the click makes the spy record the state after PLAY was
		// handled, before Q arrives.
		game.post(game.mouse(MouseEvent.MOVE, x, y), game.mouse(MouseEvent.PRESS, x, y), game.mouse(MouseEvent.RELEASE, x, y),
				game.mouse(MouseEvent.CLICK, x, y), game.mouse(MouseEvent.MOVE, x, y + 1),
				game.key(KeyEvent.PRESS, 'q', 81), game.key(KeyEvent.RELEASE, 'q', 81));
		int animal = game.call(() -> sketch.loadingAnimal);
		assertEquals(n0rad.GameScreen.LOADING, spy.screen);
		// Q is expected to advance loadingAnimal by one, wrapping after 3: a spy value of 3
		// expects 0.
		assertEquals((spy.animal + 1) % 4, animal);
		game.until("level 0", () -> sketch.currentScreen == n0rad.GameScreen.GAME);

		// Level 0's expected layout: lvl is the very object in levels[0], with fixed counts of
		// blocks, animals, health and freeze items, and UAPs.
		assertSame(game.call(() -> sketch.levels[0]), game.call(() -> sketch.lvl));
		assertEquals(288, game.call(() -> sketch.blocks.length));
		assertEquals(45, game.call(() -> sketch.animalCount()));
		assertEquals(4, blocksWith(b -> b.hasHealth));
		assertEquals(1, blocksWith(b -> b.hasFreeze));
		assertEquals(10, game.call(() -> sketch.uapCount()));
		// With a level running, the first title item is expected to read BACK TO GAME instead of
		// PLAY.
		assertEquals("BACK TO GAME", game.call(() -> sketch.titleScreenMenuItems[0].text));

		// The HUD: health meter on the left, red crosshairs in the middle
		game.frames(1);
		// One pixel just inside the health meter and one at the screen centre, read after a full
		// frame of the game screen; the meter only has to be mostly red, the crosshairs strongly
		// red.
		int[] hud = game.call(() -> new int[] { sketch.get(sketch.hudLeft + 5, sketch.mapTop + 40), sketch.get(sketch.width / 2, sketch.height / 2) });
		assertTrue(sketch.red(hud[0]) > sketch.green(hud[0]) && sketch.red(hud[0]) > sketch.blue(hud[0]));
		assertTrue(sketch.red(hud[1]) > 200 && sketch.green(hud[1]) < 100 && sketch.blue(hud[1]) < 100);

		// Keys move the player over the grid, inverted as the settings say by default,
		// and the UAPs move with it
		freezeUaps();
		char coded = (char) PApplet.CODED;
		// CODED in key, plus a key code, marks an arrow key as Processing reports it.
		char[] keys = { 'w', 'd', 's', 'a', coded, coded, coded, coded };
		int[] codes = { 87, 68, 83, 65, PApplet.UP, PApplet.RIGHT, PApplet.DOWN, PApplet.LEFT };
		// Expected change of locX and locZ for each key: WASD and the arrows give the same steps,
		// and with Z inverted by default, W raises locZ by one.
		int[][] steps = { { 0, 1 }, { -1, 0 }, { 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 }, { 1, 0 } };
		for (int i = 0; i < keys.length; i++) {
			int[] before = game.call(() -> new int[] { sketch.locX, sketch.locZ });
			float uapZ = game.call(() -> sketch.UAPs[0].loc.z);
			// Press and release are posted in separate tasks, so the key stays down for one frame
			// and exactly one grid step is expected.
			game.holdKey(keys[i], codes[i]);
			int[] after = game.call(() -> new int[] { sketch.locX, sketch.locZ });
			assertEquals(before[0] + steps[i][0], after[0], "key " + codes[i]);
			assertEquals(before[1] + steps[i][1], after[1], "key " + codes[i]);
			// The first UAP is expected to shift 40 units in z against each z step: W's step of +1
			// moves it from z to z - 40, and sideways keys leave z alone.
			assertEquals(uapZ - steps[i][1] * 40, game.call(() -> sketch.UAPs[0].loc.z), 0.001f);
		}
		// With the inversion off, W is expected to lower locZ instead.
		game.run(() -> sketch.invertMovementZ = false);
		int z = game.call(() -> sketch.locZ);
		game.holdKey('w', 87);
		assertEquals(z - 1, game.call(() -> sketch.locZ));

		// The mouse aims, and a left click, the space bar and Ctrl fire where it aims
		game.post(game.mouse(MouseEvent.MOVE, 600, 100));
		// A mouse move is expected to set the aim point to the pointer's coordinates exactly.
		assertEquals(600, game.call(() -> sketch.centerX), 0.001f);
		assertEquals(100, game.call(() -> sketch.centerY), 0.001f);
		// The three fire triggers: left button, space bar and Ctrl, each as a press and release
		// pair.
		processing.event.Event[][] fire = {
			{ game.mouse(MouseEvent.PRESS, 600, 100), game.mouse(MouseEvent.RELEASE, 600, 100) },
			{ game.key(KeyEvent.PRESS, ' ', 32), game.key(KeyEvent.RELEASE, ' ', 32) },
			{ game.key(KeyEvent.PRESS, (char) PApplet.CODED, PApplet.CONTROL), game.key(KeyEvent.RELEASE, (char) PApplet.CODED, PApplet.CONTROL) } };
		for (processing.event.Event[] trigger : fire) {
			n0rad.Bullet last = game.call(() -> {
				// The cooldown is cleared before each trigger so the earlier shot cannot block the
				// next; last is null before any bullet exists, and assertNotSame still holds
				// against a new one.
				sketch.bulletCooldownTimer = 0;
				return sketch.bullets.isEmpty() ? null : sketch.bullets.get(sketch.bullets.size() - 1);
			});
			game.hold(trigger[0], trigger[1]);
			n0rad.Bullet shot = game.call(() -> sketch.bullets.get(sketch.bullets.size() - 1));
			assertNotSame(last, shot);
			// The aim point lies right of and above the window's centre, so the new bullet is
			// expected to move with positive x speed and negative y speed.
			assertTrue(shot.userFired && shot.xSpeed > 0 && shot.ySpeed < 0);
		}
	}

	@Test
	public void uapsPickAnimalsBeamTheLastOneUpAndFireAtTheDrone() throws Exception {
		// Sound starts off, so the level loads without its animal sounds.
		play("{\"soundOn\": false}");

		// Sound switched on in Settings, in a level that loaded without its animals' sounds
		game.type('m', 77);
		// M, typed just before, leaves the level for the title menu; Sound is switched on in
		// Settings, saved, and PLAY resumes the same level.
		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_SETTINGS]);
		game.clickItem(sketch.settingsMenuItems[sketch.SETTINGS_MENU_ID_SOUNDTOGGLE]);
		game.clickItem(sketch.settingsMenuItems[sketch.SETTINGS_MENU_ID_SAVEANDBACK]);
		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_PLAY]);
		// The level keeps running with sound on and sndMoo still null, the case this part covers.
		assertTrue(game.call(() -> sketch.soundOn && sketch.sndMoo == null && sketch.currentScreen == n0rad.GameScreen.GAME));
		// Waits until every UAP has chosen both a target block and a target point.
		game.until("every UAP's target", () -> {
			for (n0rad.UAP u : sketch.UAPs) {
				if (u.tgtBlock == null || u.tgt == null) {
					return false;
				}
			}
			return true;
		});
		// Every chosen block is expected to hold an animal and to be marked as targeted.
		assertTrue(game.call(() -> {
			for (n0rad.UAP u : sketch.UAPs) {
				if (!u.tgtBlock.hasAnimal() || !u.tgtBlock.targeted) {
					return false;
				}
			}
			return true;
		}));

		// A UAP fires at the drone when it is in range and decides to
		int bullets = game.call(() -> {
			// UAP 1 loses its target and is placed 100 above the origin, alarmed, with its counter
			// at 1 and a one-in-one chance, so the next frame should fire once; the count is taken
			// in the same task, before that frame.
			n0rad.UAP u = sketch.UAPs[1];
			u.tgtBlock = null;
			u.loc.set(0, -100, 0);
			u.isAlarmed = true;
			u.considerFiringCounter = 1;
			sketch.lvl.uapOneInWhatChanceOfDecidingToFire = 1;
			return sketch.uapBullets.size();
		});
		// This call waits for a later frame, by which the single new bullet is expected.
		assertEquals(bullets + 1, game.call(() -> sketch.uapBullets.size()));
		// A positive z speed is expected on the new bullet.
		assertTrue(game.call(() -> sketch.uapBullets.get(bullets).zSpeed > 0));

		// Over its target, the UAP beams the last animal up, and the level fails
		n0rad.Block target = game.call(() -> {
			for (n0rad.UAP u : sketch.UAPs) {
				// Only UAP 0 may act; every other UAP is frozen.
				u.froze = u != sketch.UAPs[0];
			}
			n0rad.UAP u = sketch.UAPs[0];
			// Every block but UAP 0's target loses all its animals, so the animals on that block
			// are the last in the level.
			for (n0rad.Block[] row : sketch.blocks) {
				for (n0rad.Block b : row) {
					if (b != u.tgtBlock) {
						b.hasCow = b.hasChicken = b.hasSheep = b.hasWhale = b.hasFrog = false;
					}
				}
			}
			// UAP 0 is placed on its target point, and the animal's height is set to -1000; one
			// frame later the animal is expected to be aboard and the level failed.
			u.loc.set(u.tgt);
			u.tgtBlock.animalY = -1000;
			return u.tgtBlock;
		});
		game.frames(1);
		assertEquals(1, game.call(() -> sketch.UAPs[0].animals));
		assertFalse(game.call(() -> target.hasAnimal()));
		assertTrue(game.call(() -> sketch.levelFailed));
		assertEquals("Animals gone.", game.call(() -> sketch.levelFailedReason));
	}

	@Test
	public void theLastUapDestroyedPassesTheLevelAndEnterStartsTheNextAfterThreeSeconds() throws Exception {
		play("{}");
		// Every other UAP is marked destroyed and frozen, and one shot at the centre should finish
		// the last.
		game.leaveOneUapToShoot();
		game.holdKey(' ', 32);
		game.until("the level statistics", () -> sketch.currentScreen == n0rad.GameScreen.LEVELSTATS);
		assertTrue(game.call(() -> sketch.levelPassed));
		// Passing level 0 is expected to save 0 as highestLevelPassed.
		assertEquals(0, game.savedSettings().getInt("highestLevelPassed"));

		// The title says Enter works after three seconds on the statistics screen; 4100 ms leaves
		// a margin.
		Thread.sleep(4100);
		game.post(game.key(KeyEvent.PRESS, '\n', PApplet.ENTER));
		game.until("level 1", () -> sketch.currentScreen == n0rad.GameScreen.GAME);
		assertEquals(1, game.call(() -> sketch.level));
		assertSame(game.call(() -> sketch.levels[1]), game.call(() -> sketch.lvl));
	}

	@Test
	public void passingTheLastLevelShowsTheVictoryScroller() throws Exception {
		// Level 8 is started directly; the loadNextLevel check below shows it as the last story
		// level, followed by level 0.
		play("{\"level\": 8, \"highestLevelPassed\": 7}");
		assertEquals(8, game.call(() -> sketch.level));
		game.leaveOneUapToShoot();
		game.holdKey(' ', 32);
		game.until("the level statistics", () -> sketch.currentScreen == n0rad.GameScreen.LEVELSTATS);
		assertEquals(8, game.savedSettings().getInt("highestLevelPassed"));

		Thread.sleep(4100);
		// After the wait, any click on the statistics screen of the last level is expected to lead
		// to VICTORY.
		game.click(10, 10);
		assertEquals(n0rad.GameScreen.VICTORY, game.call(() -> sketch.currentScreen));
		// A frame is drawn first so that scrollText has been filled.
		game.frames(1);
		assertTrue(game.call(() -> sketch.scrollText).contains("You won the game!"));
	}

	@Test
	public void theLevelFailsForADeadPlayerOrAShotAirplaneAndEnterRetriesIt() throws Exception {
		play("{}");
		freezeUaps();

		// A UAP bullet in the player's box costs the level's damage; at 0 the drone blows up
		game.run(() -> {
			// Health one point above a hit's damage, so one hit leaves exactly 1.
			sketch.health = sketch.lvl.uapBulletDamage + 1;
			// A bullet at z 400 hits, one at z -500 misses; if both hit, health would not be 1.
			sketch.uapBullets.add(sketch.new uapBullet(new PVector(0, 0, 400), 0, 0, 0, 100, sketch.N0radTask));
			sketch.uapBullets.add(sketch.new uapBullet(new PVector(0, 0, -500), 0, 0, 0, 100, sketch.N0radTask));
		});
		game.frames(1);
		assertEquals(1, game.call(() -> sketch.health));
		assertFalse(game.call(() -> sketch.levelFailed));
		// A second hit takes health from 1 to 0.
		game.run(() -> sketch.uapBullets.add(sketch.new uapBullet(new PVector(0, 0, 400), 0, 0, 0, 100, sketch.N0radTask)));
		game.frames(1);
		assertEquals(0, game.call(() -> sketch.health));
		assertTrue(game.call(() -> sketch.levelFailed && (sketch.isQuaddieBlowingUp || sketch.isQuaddieBlowedUp)));
		assertEquals("Player dead.", game.call(() -> sketch.levelFailedReason));

		// The failed grid is kept, so the wait below can tell when Enter has built a new one.
		n0rad.Block[][] failedLevel = game.call(() -> sketch.blocks);
		game.post(game.key(KeyEvent.PRESS, '\n', PApplet.ENTER));
		game.until("level 0 again", () -> sketch.currentScreen == n0rad.GameScreen.GAME && sketch.blocks != failedLevel);
		assertEquals(0, game.call(() -> sketch.level));
		// The retry is expected to restore full health of 100 and clear the failure.
		assertEquals(100, game.call(() -> sketch.health));
		assertFalse(game.call(() -> sketch.levelFailed));

		// Shooting an airplane fails the level once it has blown up
		freezeUaps();
		n0rad.Airplane airplane = game.call(() -> {
			// A new airplane at the origin, which a shot at the screen centre hits.
			n0rad.Airplane a = sketch.new Airplane(0, 0, 0);
			sketch.airplanes.add(a);
			return a;
		});
		game.post(game.mouse(MouseEvent.MOVE, sketch.width / 2, sketch.height / 2));
		game.holdKey(' ', 32);
		game.until("the airplane hit", () -> airplane.isBlowingUp);
		game.run(() -> airplane.explosionXscale = 1.99f);
		// The failure is awaited apart from the hit, since the level fails once the airplane has
		// blown up, not when the bullet lands.
		game.until("the failed level", () -> sketch.levelFailed);
		assertEquals("An airplane exploded.", game.call(() -> sketch.levelFailedReason));
	}

	@Test
	public void healthAndFreezeItemsWithinReachAndHealthComingBackOnEasy() throws Exception {
		// A thread-safe list, since it is created on the test's thread and filled on the sketch's.
		java.util.List<PVector> drawn = new java.util.concurrent.CopyOnWriteArrayList<PVector>();
		play("{}", new n0rad() {
			@Override
			public void drawHealthPowerup() {
				// Records where the item's origin ends up in model space, which is where the item
				// is drawn.
				drawn.add(new PVector(modelX(0, 0, 0), modelY(0, 0, 0), modelZ(0, 0, 0)));
				super.drawHealthPowerup();
			}
		});
		freezeUaps();

		// A health item is drawn over its own block: two of them two blocks apart are drawn
		// two blocks' width apart
		game.run(() -> {
			// Every existing health item is removed, so only the two placed below are drawn.
			for (n0rad.Block[] row : sketch.blocks) {
				for (n0rad.Block b : row) {
					b.hasHealth = false;
				}
			}
			// Two items three rows from the player, two and four columns to the right, on blocks
			// cleared of cows, chickens and sheep.
			for (int x : new int[] { 2, 4 }) {
				n0rad.Block b = sketch.blocks[sketch.locZ - 3][sketch.locX + x];
				b.hasCow = b.hasChicken = b.hasSheep = false;
				b.textureIndex = 0;
				b.hasHealth = true;
			}
			// Cleared in pre(), so the list then holds only the next draw's calls.
			drawn.clear();
		});
		// This call runs before the following frame, after exactly one draw.
		PVector[] items = game.call(() -> drawn.toArray(new PVector[0]));
		assertEquals(2, items.length);
		// Two blocks apart means 2 x cubeSize apart in x, at the same z.
		assertEquals(2 * sketch.lvl.cubeSize, items[1].x - items[0].x, 0.01f);
		assertEquals(items[0].z, items[1].z, 0.01f);

		// Health set to 50 to leave room for the item's value; only the item at locX + 2 is kept,
		// for the W press below to collect.
		int value = game.call(() -> {
			sketch.health = 50;
			sketch.togglerCount = 20;
			sketch.blocks[sketch.locZ - 3][sketch.locX + 2].hasHealth = true;
			sketch.blocks[sketch.locZ - 3][sketch.locX + 4].hasHealth = false;
			return sketch.lvl.healthsValue;
		});
		game.holdKey('w', 87);
		assertEquals(50 + value, game.call(() -> sketch.health));

		game.run(() -> {
			for (n0rad.UAP u : sketch.UAPs) {
				u.froze = false;
			}
			// A freeze item three rows the other way and two columns left, which S is expected to
			// collect.
			sketch.blocks[sketch.locZ + 3][sketch.locX - 2].hasFreeze = true;
		});
		game.holdKey('s', 83);
		assertTrue(game.call(() -> {
			for (n0rad.UAP u : sketch.UAPs) {
				if (!u.froze) {
					return false;
				}
			}
			return sketch.uapsFrozen;
		}));
		// Moving timerStartTime back by 31 makes the freeze that much older; one frame later the
		// UAPs are expected to move again.
		game.run(() -> sketch.timerStartTime -= 31);
		game.frames(1);
		assertTrue(game.call(() -> !sketch.uapsFrozen && !sketch.UAPs[0].froze));

		// One point each toggler cycle on EASY, up to 100
		int[] health = new int[3];
		// Each cycle sets togglerCount to 1 and reads health on a later frame: 99 rises to 100,
		// 100 stays at the cap, and on REGULAR 90 stays 90.
		for (int i = 0; i < health.length; i++) {
			int cycle = i;
			game.run(() -> {
				if (cycle == 0) {
					sketch.health = 99;
				}
				if (cycle == 2) {
					sketch.health = 90;
					sketch.gameDifficulty = n0rad.GameDifficulty.REGULAR;
				}
				sketch.togglerCount = 1;
			});
			health[i] = game.call(() -> sketch.health);
		}
		assertEquals(100, health[0]);
		assertEquals(100, health[1]);
		assertEquals(90, health[2]);
	}

	@Test
	public void pauseMenuAndScreenshotKeys() throws Exception {
		play("{}");

		// P is expected to pause, so bgSine does not change over a frame until P is typed again.
		game.type('p', 80);
		assertTrue(game.call(() -> sketch.paused));
		float still = game.call(() -> sketch.bgSine);
		game.frames(1);
		assertEquals(still, game.call(() -> sketch.bgSine));
		game.type('p', 80);
		game.frames(1);
		assertFalse(game.call(() -> sketch.paused));
		assertTrue(game.call(() -> sketch.bgSine) > still);

		// Tab is expected to write one PNG named screenshot-... into the screenshots folder under
		// home; the wait allows for the file to appear after a few frames.
		game.type('\t', PApplet.TAB);
		File shots = home.resolve("screenshots").toFile();
		game.until("the screenshot", () -> shots.list() != null && shots.list().length == 1);
		assertTrue(shots.list()[0].matches("screenshot-.*\\.png"));

		// M is expected to show the title screen and keep the level paused; PLAY, now BACK TO
		// GAME, resumes the same grid object at the same location.
		n0rad.Block[][] level = game.call(() -> sketch.blocks);
		int[] where = game.call(() -> new int[] { sketch.locX, sketch.locZ });
		game.type('m', 77);
		assertEquals(n0rad.GameScreen.TITLE, game.call(() -> sketch.currentScreen));
		assertTrue(game.call(() -> sketch.paused));
		assertEquals("BACK TO GAME", game.call(() -> sketch.titleScreenMenuItems[0].text));
		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_PLAY]);
		assertEquals(n0rad.GameScreen.GAME, game.call(() -> sketch.currentScreen));
		assertFalse(game.call(() -> sketch.paused));
		assertSame(level, game.call(() -> sketch.blocks));
		assertEquals(where[0], game.call(() -> sketch.locX));
		assertEquals(where[1], game.call(() -> sketch.locZ));
	}

	@Test
	public void bulletsBoundsAndProgressRules() throws Exception {
		play("{}");
		freezeUaps();

		// A player's bullet damages a UAP, and one at no health left blows up
		game.run(() -> {
			// UAP 0 at the origin at full health, UAP 1 at x 400 with 1 health left, and a bullet
			// placed at each, moving in z.
			sketch.UAPs[0].loc.set(0, 0, 0);
			sketch.UAPs[1].loc.set(400, 0, 0);
			sketch.UAPs[1].health = 1;
			sketch.bullets.add(sketch.new Bullet(new PVector(0, 0, 0), 0, 0, -1, 100));
			sketch.bullets.add(sketch.new Bullet(new PVector(400, 0, 0), 0, 0, -1, 100));
		});
		game.frames(1);
		int damaged = game.call(() -> sketch.UAPs[0].health);
		// UAP 0 is expected to be damaged but alive, and UAP 1 somewhere in its blow-up, leaving 9
		// of the 10.
		assertTrue(damaged > 0 && damaged < 100);
		assertTrue(game.call(() -> sketch.UAPs[1].isBlowingUp || sketch.UAPs[1].isBlowingUp2 || sketch.UAPs[1].isBlowedUp));
		assertEquals(9, game.call(() -> sketch.uapCount()));

		// The player stays drawDepth and drawWidth blocks inside the grid's edges
		boolean[] bounds = game.call(() -> new boolean[] {
			sketch.locationInBounds(32, 144), sketch.locationInBounds(256, 144), sketch.locationInBounds(144, 32), sketch.locationInBounds(144, 256),
			sketch.locationInBounds(31, 144), sketch.locationInBounds(257, 144), sketch.locationInBounds(144, 31), sketch.locationInBounds(144, 257) });
		// Both coordinates are expected in bounds from 32 to 256 inclusive; 31 and 257 are out.
		assertTrue(bounds[0] && bounds[1] && bounds[2] && bounds[3]);
		assertFalse(bounds[4] || bounds[5] || bounds[6] || bounds[7]);

		// Progress is saved only when it is new
		game.run(() -> {
			// Passing level 2 when 3 is the highest passed saves nothing, and the settings file,
			// written by play() with only the resolution, stays without the key.
			sketch.highestLevelPassed = 3;
			sketch.level = 2;
			sketch.endLevel(true, "");
		});
		assertFalse(game.savedSettings().hasKey("highestLevelPassed"));
		game.run(() -> {
			sketch.level = 4;
			sketch.endLevel(true, "");
		});
		assertEquals(4, game.savedSettings().getInt("highestLevelPassed"));

		// After the last story level comes the first
		game.run(() -> {
			// loadNextLevel from level 8 is expected to wrap to 0 and build its grid;
			// assertNotSame against null checks that a grid exists.
			sketch.level = 8;
			sketch.loadNextLevel();
		});
		assertEquals(0, game.call(() -> sketch.level));
		game.until("level 0", () -> sketch.currentScreen == n0rad.GameScreen.GAME);
		assertNotSame(null, game.call(() -> sketch.blocks));
	}
}
