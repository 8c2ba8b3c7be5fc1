import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import processing.core.PApplet;
import processing.data.JSONObject;
import processing.event.Event;
import processing.event.KeyEvent;
import processing.event.MouseEvent;
import processing.opengl.PGraphicsOpenGL;

/**
 * Starts n0rad the way main() does and drives it with posted mouse and key
 * events; test code that reads or sets the game's state runs on the
 * sketch's own thread, at the start of a frame.
 */
public class SketchDriver {

	/**
	 * In seconds; ten minutes per wait, since the software OpenGL renderer can spend minutes over
	 * a single frame.
	 */
	static final long FRAME_TIMEOUT = 600;

	final n0rad sketch;
	final Path home;
	/**
	 * Filled by the test thread and emptied by the sketch's thread.
	 */
	final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();

	SketchDriver(n0rad sketch, Path home) {
		this.sketch = sketch;
		this.home = home;
	}

	/**
	 * Starts the sketch with `user.home` (and so ~/.n0rad/settings.json) and
	 * the sketch folder in home, and waits for its first frames.
	 */
	public static SketchDriver start(Path home, String settingsJson) throws Exception {
		return start(home, settingsJson, new n0rad());
	}

	public static SketchDriver start(Path home, String settingsJson, n0rad sketch) throws Exception {
		// Set before the sketch starts, so it reads and writes its settings under home.
		System.setProperty("user.home", home.toString());
		if (settingsJson != null) {
			Files.createDirectories(home.resolve(".n0rad"));
			Files.writeString(home.resolve(".n0rad/settings.json"), settingsJson);
		}
		SketchDriver driver = new SketchDriver(sketch, home);
		// Registered before runSketch, so tasks already run in the first frame.
		driver.sketch.registerMethod("pre", driver);
		PApplet.runSketch(new String[] { "--bgcolor=#000000", "--stop-color=#cccccc", "--sketch-path=" + home, "n0rad" }, driver.sketch);
		long deadline = System.currentTimeMillis() + FRAME_TIMEOUT * 1000;
		// Waits until a first frame has been drawn and the second has begun.
		while (driver.sketch.frameCount < 2) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the sketch drew no frame");
			}
			Thread.sleep(100);
		}
		return driver;
	}

	// Called by the sketch before each draw(); a task queued meanwhile waits for the next frame.
	// The textures that the game draws from then on are sampled without anisotropic filtering:
	// with it, Mesa 22's software OpenGL (llvmpipe) here takes up to minutes over some frames.
	public void pre() {
		PGraphicsOpenGL.anisoSamplingSupported = false;
		// Only the tasks queued before this frame run; one that a task queues waits for the next
		// frame, so each call() takes at least one frame.
		for (int waiting = tasks.size(); waiting > 0; waiting--) {
			tasks.poll().run();
		}
	}

	/**
	 * Runs code on the sketch's thread before its next draw() and returns its result.
	 */
	public <T> T call(Callable<T> code) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<T>();
		tasks.add(() -> {
			try {
				result.complete(code.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(FRAME_TIMEOUT, TimeUnit.SECONDS);
	}

	public void run(Runnable code) throws Exception {
		call(() -> {
			code.run();
			return null;
		});
	}

	/**
	 * Waits, a frame at a time, until the condition holds on the sketch's thread.
	 */
	public void until(String what, BooleanSupplier condition) throws Exception {
		long deadline = System.currentTimeMillis() + FRAME_TIMEOUT * 1000;
		// Every check runs in a frame of its own, so the condition is tested once per frame.
		while (!call(() -> condition.getAsBoolean())) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
		}
	}

	public void frames(int count) throws Exception {
		// The frame count is read on the sketch's thread, so the target counts from that frame.
		int target = call(() -> sketch.frameCount) + count;
		until(count + " frames", () -> sketch.frameCount >= target);
	}

	// Events are posted from the sketch's thread, so that the next call() sees them handled
	void post(Event... events) throws Exception {
		run(() -> {
			for (Event event : events) {
				sketch.postEvent(event);
			}
		});
	}

	MouseEvent mouse(int action, int x, int y) {
		// A MOVE carries no button; every other action uses the left one.
		int button = action == MouseEvent.MOVE ? 0 : PApplet.LEFT;
		return new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, button, 1);
	}

	public void click(int x, int y) throws Exception {
		post(mouse(MouseEvent.MOVE, x, y), mouse(MouseEvent.PRESS, x, y), mouse(MouseEvent.RELEASE, x, y), mouse(MouseEvent.CLICK, x, y));
	}

	/**
	 * Clicks a menu item, given the item's position from the screen centre.
	 */
	public void clickItem(n0rad.menuItem item) throws Exception {
		click(sketch.width / 2 + item.x, sketch.height / 2 + item.y - item.textSize / 2);
	}

	KeyEvent key(int action, char key, int keyCode) {
		return new KeyEvent(null, System.currentTimeMillis(), action, 0, key, keyCode, false);
	}

	public void type(char key, int keyCode) throws Exception {
		post(key(KeyEvent.PRESS, key, keyCode), key(KeyEvent.RELEASE, key, keyCode));
	}

	/**
	 * Holds a key or button down for one frame of play.
	 */
	public void hold(Event down, Event up) throws Exception {
		// Two posts land in two frames, so the key is down for one frame of play before its
		// release.
		post(down);
		post(up);
	}

	public void holdKey(char key, int keyCode) throws Exception {
		hold(key(KeyEvent.PRESS, key, keyCode), key(KeyEvent.RELEASE, key, keyCode));
	}

	/**
	 * Starts the sketch in a small window, to draw the levels faster, clicks
	 * PLAY or WAVE ATTACK and waits for the level.
	 */
	public static SketchDriver startLevel(Path home, String settings, int menuId) throws Exception {
		return startLevel(home, settings, menuId, new n0rad());
	}

	public static SketchDriver startLevel(Path home, String settings, int menuId, n0rad sketch) throws Exception {
		JSONObject json = JSONObject.parse(settings);
		// 320 x 240 unless the settings name another size.
		json.setInt("resolutionWidth", json.getInt("resolutionWidth", 320));
		json.setInt("resolutionHeight", json.getInt("resolutionHeight", 240));
		SketchDriver game = start(home, json.toString(), sketch);
		game.clickItem(game.sketch.titleScreenMenuItems[menuId]);
		game.until("the level", () -> game.sketch.currentScreen == n0rad.GameScreen.GAME);
		return game;
	}

	/**
	 * Leaves one UAP, in the line of fire, with one point of health left.
	 */
	public void leaveOneUapToShoot() throws Exception {
		run(() -> {
			for (n0rad.UAP u : sketch.UAPs) {
				// Frozen and counted as blown up, the other UAPs neither move nor keep the level
				// going.
				u.froze = true;
				u.isBlowedUp = true;
			}
			sketch.UAPs[0].isBlowedUp = false;
			// The UAP at the origin lies under the centred crosshairs.
			sketch.UAPs[0].loc.set(0, 0, 0);
			sketch.UAPs[0].health = 1;
		});
		post(mouse(MouseEvent.MOVE, sketch.width / 2, sketch.height / 2));
	}

	/**
	 * The settings the game has saved in ~/.n0rad/settings.json.
	 */
	public JSONObject savedSettings() throws Exception {
		return JSONObject.parse(Files.readString(home.resolve(".n0rad/settings.json")));
	}

	public void stop() {
		sketch.dispose();
	}
}
