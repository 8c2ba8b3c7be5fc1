/*
 * Checks the title menu's screens by clicking items through SketchDriver and reading the labels
 * and fields the sketch exposes. Settings items are clicked and their new labels compared with
 * fixed lists, then saved and read back by a second sketch started on the same home directory. How
 * to play and Attributions are checked by counting pixels of their text colour, Quit by its dialog
 * text. Yes ends the process, so it runs in a child JVM through this class's main.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.data.JSONObject;

/**
 * The title menu's screens: Settings, How to play, Attributions and Quit.
 */
public class TitleMenuTest {

	@TempDir
	Path home;

	/**
	 * Copies the labels of the first 13 settings items, which are all the ones this test class
	 * clicks.
	 */
	String[] settingsTexts(SketchDriver game) throws Exception {
		return game.call(() -> {
			String[] texts = new String[13];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = game.sketch.settingsMenuItems[i].text;
			}
			return texts;
		});
	}

	// Clicks a settings item and returns its new text
	String clickSetting(SketchDriver game, int id) throws Exception {
		// The label is read in a later task, after the click has been handled.
		game.clickItem(game.sketch.settingsMenuItems[id]);
		return game.call(() -> game.sketch.settingsMenuItems[id].text);
	}

	@Test
	public void settingsChangeOnClickAndAreReadBackAtTheNextStart() throws Exception {
		// highestLevelPassed 2 makes level 3 the highest available, as the last expected label
		// shows.
		SketchDriver game = SketchDriver.start(home, "{\"highestLevelPassed\": 2}");
		n0rad sketch = game.sketch;
		assertTrue(game.call(() -> sketch.sndMenuAmbience.isPlaying()));

		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_SETTINGS]);
		assertEquals(n0rad.GameScreen.SETTINGS, game.call(() -> sketch.currentScreen));
		String[] changed = new String[13];
		// One click on each item from its default state; the list below holds each label after
		// that single click.
		for (int id = 0; id < 13; id++) {
			changed[id] = clickSetting(game, id);
		}
		// The levels are built again for the new difficulty
		assertEquals(10, game.call(() -> sketch.levels[0].uapBulletDamage));
		assertArrayEquals(new String[] {
			"Preferred display: 1 (available: 1)",
			"Resolution: 2560 x 1440",
			"Sound OFF",
			"Music OFF",
			"Sound volume 0.1",
			"Music volume 0.8",
			"Invert movement X OFF",
			"Invert movement Z OFF",
			"Invert tilt ON",
			"Look sensitivity 0.15",
			"Game font size LARGE",
			"Game difficulty REGULAR",
			"Current level 1- highest available: 3" }, changed);
		// With music switched off, the menu ambience is expected to stop.
		assertFalse(game.call(() -> sketch.sndMenuAmbience.isPlaying()));

		game.clickItem(sketch.settingsMenuItems[sketch.SETTINGS_MENU_ID_SAVEANDBACK]);
		assertEquals(n0rad.GameScreen.TITLE, game.call(() -> sketch.currentScreen));
		// Saving is expected to write the chosen resolution and level into settings.json.
		JSONObject saved = game.savedSettings();
		assertEquals(2560, saved.getInt("resolutionWidth"));
		assertEquals(1, saved.getInt("level"));
		game.stop();

		// Null leaves the saved file in place, so the new sketch's labels and window size can only
		// come from it.
		SketchDriver next = SketchDriver.start(home, null);
		assertArrayEquals(changed, settingsTexts(next));
		assertEquals(2560, next.call(() -> next.sketch.width));
		assertEquals(1440, next.call(() -> next.sketch.height));
	}

	@Test
	public void settingsCyclesWrapAndTheCurrentLevelIsBounded() throws Exception {
		SketchDriver game = SketchDriver.start(home, null);
		n0rad sketch = game.sketch;
		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_SETTINGS]);

		String[] resolutions = new String[7];
		for (int i = 0; i < resolutions.length; i++) {
			resolutions[i] = clickSetting(game, sketch.SETTINGS_MENU_ID_RESOLUTION);
		}
		// After 3840 x 2160 comes Full Screen, then the cycle wraps to 1024 x 768.
		assertArrayEquals(new String[] { "Resolution: 2560 x 1440", "Resolution: 3840 x 2160", "Resolution: Full Screen",
				"Resolution: 1024 x 768", "Resolution: 1280 x 720", "Resolution: 1366 x 768", "Resolution: 1920 x 1080" }, resolutions);

		String[] volumes = new String[4];
		for (int i = 0; i < volumes.length; i++) {
			volumes[i] = clickSetting(game, sketch.SETTINGS_MENU_ID_MUSICVOLUME);
		}
		// Volume steps by 0.1 and wraps from 1.0 to 0.1.
		assertArrayEquals(new String[] { "Music volume 0.8", "Music volume 0.9", "Music volume 1.0", "Music volume 0.1" }, volumes);

		String[] sensitivities = new String[7];
		for (int i = 0; i < sensitivities.length; i++) {
			sensitivities[i] = clickSetting(game, sketch.SETTINGS_MENU_ID_LOOKSENSITIVITY);
		}
		// Sensitivity steps by 0.05 and wraps from 0.4 to 0.05.
		assertArrayEquals(new String[] { "Look sensitivity 0.15", "Look sensitivity 0.2", "Look sensitivity 0.25", "Look sensitivity 0.3",
				"Look sensitivity 0.35", "Look sensitivity 0.4", "Look sensitivity 0.05" }, sensitivities);

		String[] fontSizes = new String[3];
		for (int i = 0; i < fontSizes.length; i++) {
			fontSizes[i] = clickSetting(game, sketch.SETTINGS_MENU_ID_GAMEFONTSIZE);
		}
		assertArrayEquals(new String[] { "Game font size LARGE", "Game font size SMALL", "Game font size MEDIUM" }, fontSizes);

		// Up to the highest level passed plus one, and no further than the last level
		game.run(() -> sketch.highestLevelPassed = 1);
		// With 1 passed, the highest available is 2, so clicks give 1, 2, then 0; with 8 passed
		// the cap is 8, not 9, so they give 1 to 8, then 0.
		assertEquals("Current level 1- highest available: 2", clickSetting(game, sketch.SETTINGS_MENU_ID_CURRENTLEVEL));
		assertEquals("Current level 2- highest available: 2", clickSetting(game, sketch.SETTINGS_MENU_ID_CURRENTLEVEL));
		assertEquals("Current level 0- highest available: 2", clickSetting(game, sketch.SETTINGS_MENU_ID_CURRENTLEVEL));
		game.run(() -> sketch.highestLevelPassed = 8);
		for (int i = 1; i <= 8; i++) {
			assertEquals("Current level " + i + "- highest available: 8", clickSetting(game, sketch.SETTINGS_MENU_ID_CURRENTLEVEL));
		}
		assertEquals("Current level 0- highest available: 8", clickSetting(game, sketch.SETTINGS_MENU_ID_CURRENTLEVEL));
	}

	// Pixels of exactly the text's colour on the screen just drawn
	int pixelsOfColour(SketchDriver game, int colour) throws Exception {
		// Loads the pixels in pre(), before the next draw, so they are those of the frame just
		// drawn.
		return game.call(() -> {
			game.sketch.loadPixels();
			int count = 0;
			for (int pixel : game.sketch.pixels) {
				if (pixel == colour) {
					count++;
				}
			}
			return count;
		});
	}

	@Test
	public void howToPlayAndAttributionsShowTheirTextAndAClickGoesBack() throws Exception {
		SketchDriver game = SketchDriver.start(home, null);
		n0rad sketch = game.sketch;

		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_HOWTOPLAY]);
		game.frames(1);
		assertEquals(n0rad.GameScreen.HOWTOPLAY, game.call(() -> sketch.currentScreen));
		// More than 2000 pixels of exactly the text colour counts as text shown; a click anywhere
		// then returns to the title.
		assertTrue(pixelsOfColour(game, 0xFF9F9F9F) > 2000);
		game.click(100, 100);
		assertEquals(n0rad.GameScreen.TITLE, game.call(() -> sketch.currentScreen));

		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_ATTRIBUTIONS]);
		// The offset read before a frame should differ after it, so the attributions are
		// scrolling.
		float offset = game.call(() -> sketch.attribsYoffset);
		game.frames(1);
		assertEquals(n0rad.GameScreen.ATTRIBUTIONS, game.call(() -> sketch.currentScreen));
		assertTrue(pixelsOfColour(game, 0xFF6F6F6F) > 2000);
		assertNotEquals(offset, game.call(() -> sketch.attribsYoffset));
		game.click(100, 100);
		assertEquals(n0rad.GameScreen.TITLE, game.call(() -> sketch.currentScreen));
	}

	@Test
	public void quitAsksAndNoOrAClickOutsideKeepsTheGame() throws Exception {
		SketchDriver game = SketchDriver.start(home, null);
		n0rad sketch = game.sketch;
		// A point 100 right of and 40 below button B's position, which the test expects to hit No.
		int noX = (int) sketch.buttonB_pos.x + 100;
		int noY = (int) sketch.buttonB_pos.y + 40;

		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_QUIT]);
		assertEquals("Are you sure you want to quit?", game.call(() -> sketch.dialogText));
		game.click(noX, noY);
		assertEquals("", game.call(() -> sketch.dialogText));

		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_QUIT]);
		assertEquals("Are you sure you want to quit?", game.call(() -> sketch.dialogText));
		// A click far from the dialog is expected to dismiss it too and keep the title screen.
		game.click(10, 10);
		assertEquals("", game.call(() -> sketch.dialogText));
		assertEquals(n0rad.GameScreen.TITLE, game.call(() -> sketch.currentScreen));
	}

	/**
	 * Answering Yes ends the process, so it runs in a JVM of its own: main() below.
	 */
	@Test
	public void quitYesEndsTheGame() throws Exception {
		// Runs this class's main in the same Java with the same classpath, passing the home
		// directory, with stderr merged into the captured output.
		Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "TitleMenuTest", home.toString())
				.redirectErrorStream(true).start();
		assertTrue(child.waitFor(150, TimeUnit.SECONDS));
		String output = new String(child.getInputStream().readAllBytes());
		// Exit code 0 and the printed marker together show that Yes ended the child; the output is
		// the failure message.
		assertEquals(0, child.exitValue(), output);
		assertTrue(output.contains("clicked Yes"), output);
	}

	/**
	 * Entry point for the child JVM: opens the Quit dialog and clicks Yes; if the process is still
	 * alive after 60 seconds it exits with 3, so the parent's exit check fails.
	 */
	public static void main(String[] args) throws Exception {
		SketchDriver game = SketchDriver.start(Path.of(args[0]), null);
		n0rad sketch = game.sketch;
		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_QUIT]);
		System.out.println("clicked Yes");
		game.click((int) sketch.buttonA_pos.x + 100, (int) sketch.buttonA_pos.y + 40);
		Thread.sleep(60000);
		System.exit(3);
	}
}
