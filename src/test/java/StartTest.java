/*
 * Starts the sketch with no settings file, as a first run would, and checks that the title screen
 * lists its six items in order and that clicking HOW TO PLAY switches screens. The item texts are
 * copied on the sketch's thread, then compared.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start job: main()'s way of starting the sketch shows the title screen,
 * and its menu answers a click.
 */
public class StartTest {

	@TempDir
	Path home;

	@Test
	public void startShowsTitleMenuThatOpensHowToPlay() throws Exception {
		// Null writes no settings.json, so the game starts from its defaults.
		SketchDriver game = SketchDriver.start(home, null);
		n0rad sketch = game.sketch;

		String[] items = game.call(() -> {
			String[] texts = new String[sketch.titleScreenMenuItems.length];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = sketch.titleScreenMenuItems[i].text;
			}
			return texts;
		});
		assertEquals(n0rad.GameScreen.TITLE, game.call(() -> sketch.currentScreen));
		assertArrayEquals(new String[] { "PLAY", "WAVE ATTACK", "SETTINGS", "HOW TO PLAY", "ATTRIBUTIONS", "QUIT" }, items);

		game.clickItem(sketch.titleScreenMenuItems[sketch.MAIN_MENU_ID_HOWTOPLAY]);
		game.until("the how-to-play screen", () -> sketch.currentScreen == n0rad.GameScreen.HOWTOPLAY);
	}
}
