import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.core.PApplet;
import processing.data.JSONObject;
import processing.event.KeyEvent;

/**
 * Wave Attack: fifty generated waves in the tunnel, with their own progress.
 */
public class WaveAttackTest {

	@TempDir
	Path home;

	@Test
	public void waveAttackPlaysTheGeneratedWavesInTheTunnelAndKeepsItsOwnProgress() throws Exception {
		SketchDriver game = SketchDriver.startLevel(home, "{}", 1);
		n0rad sketch = game.sketch;

		assertTrue(game.call(() -> sketch.waveAttack));
		assertEquals(50, game.call(() -> sketch.waveAttackLevels.length));
		assertSame(game.call(() -> sketch.waveAttackLevels[0]), game.call(() -> sketch.lvl));
		assertFalse(game.call(() -> sketch.lvl.drawBg));
		assertEquals("BACK TO WAVE ATTACK", game.call(() -> sketch.titleScreenMenuItems[1].text));
		float zoom = game.call(() -> sketch.tunnelZoom);
		game.frames(1);
		assertNotEquals(zoom, game.call(() -> sketch.tunnelZoom));

		// Later waves bring more UAPs and more freeze items
		assertTrue(game.call(() -> sketch.waveAttackLevels[49].uaps > sketch.waveAttackLevels[0].uaps));
		assertTrue(game.call(() -> sketch.waveAttackLevels[49].freezes >= 7));

		// The difficulty is off in Wave Attack and Settings say so
		game.type('m', 77);
		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_SETTINGS]);
		n0rad.menuItem difficulty = game.call(() -> sketch.settingsMenuItems[sketch.SETTINGS_MENU_ID_GAMEDIFFICULTY]);
		assertEquals("Game difficulty off in Wave Attack", game.call(() -> difficulty.text));
		// Clicking the item neither changes its text nor moves the difficulty off EASY.
		game.clickItem(difficulty);
		assertEquals("Game difficulty off in Wave Attack", game.call(() -> difficulty.text));
		assertEquals(n0rad.GameDifficulty.EASY, game.call(() -> sketch.gameDifficulty));
		game.clickItem(sketch.settingsMenuItems[sketch.SETTINGS_MENU_ID_SAVEANDBACK]);
		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_WAVEATTACK]);
		assertEquals(n0rad.GameScreen.GAME, game.call(() -> sketch.currentScreen));

		// No health comes back in Wave Attack
		game.run(() -> {
			sketch.health = 90;
			// Health must stay at 90 even with a toggler counted.
			sketch.togglerCount = 1;
		});
		assertEquals(90, game.call(() -> sketch.health));

		game.leaveOneUapToShoot();
		game.holdKey(' ', 32);
		game.until("the wave statistics", () -> sketch.currentScreen == n0rad.GameScreen.LEVELSTATS);
		JSONObject saved = game.savedSettings();
		// Wave progress has its own key, counted from 0, and story progress stays unwritten.
		assertEquals(0, saved.getInt("highestWavePassed"));
		assertFalse(saved.hasKey("highestLevelPassed"));

		// Past wave 8, the last story level's number, the waves go on
		game.run(() -> sketch.level = 8);
		// This waits out the 4 seconds the statistics screen holds before Enter moves on; 4100 ms
		// leaves a 100 ms margin.
		Thread.sleep(4100);
		game.post(game.key(KeyEvent.PRESS, '\n', PApplet.ENTER));
		game.until("wave 9", () -> sketch.currentScreen == n0rad.GameScreen.GAME);
		assertEquals(9, game.call(() -> sketch.level));
		// The level number indexes waveAttackLevels directly.
		assertSame(game.call(() -> sketch.waveAttackLevels[9]), game.call(() -> sketch.lvl));

		// A tap on wave 8's statistics goes on to wave 9 too
		game.run(() -> {
			sketch.level = 8;
			sketch.endLevel(true, "");
			// Moving the display time back by 4 skips the same wait, so the tap is taken at once.
			sketch.levelStatsDisplayTime -= 4;
			sketch.touchEnded();
		});
		assertEquals(9, game.call(() -> sketch.level));
		game.until("wave 9 again", () -> sketch.currentScreen == n0rad.GameScreen.GAME);

		// The last wave has more UAPs than animals: a UAP left without an animal looks again
		// later, with no thread of its own running on
		game.run(() -> {
			sketch.level = 48;
			sketch.loadNextLevel();
		});
		game.until("wave 49", () -> sketch.currentScreen == n0rad.GameScreen.GAME);
		assertTrue(game.call(() -> sketch.lvl.uaps > sketch.animalCount()));
		// 360 * 45 ms is 16200 ms, so after 16500 ms every UAP's first pick is past, with 300 ms
		// to spare.
		Thread.sleep(16500); // each UAP's first pick is due within 360 * 45 ms
		// A UAP without an animal must not keep a runnable thread inside pickNewTarget.
		game.until("no UAP still picking", () -> Thread.getAllStackTraces().entrySet().stream()
				.noneMatch(t -> t.getKey().getState() == Thread.State.RUNNABLE
						&& Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("pickNewTarget"))));

		// After the last wave comes the first
		game.run(() -> {
			sketch.level = 49;
			sketch.loadNextLevel();
		});
		// Level 49 is the last index of the 50 waves, so the next one wraps to 0.
		assertEquals(0, game.call(() -> sketch.level));
	}
}
