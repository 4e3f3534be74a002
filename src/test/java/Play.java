import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test helper: each start of the MIDlet runs in a class loader of its own (so its static state is fresh)
 * inside MicroEmulator's headless runner, with the record store in files under a test's own home folder.
 */
public final class Play {
	/** Runs scenario.run() in a fresh class loader; the record store lives under home. */
	public static void fresh(File home, Class<? extends Runnable> scenario) throws Throwable {
		// user.home is set before the start, because the record store's files go under it.
		System.setProperty("user.home", home.getPath());
		String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[path.length];
		for (int i = 0; i < path.length; i++) {
			urls[i] = new File(path[i]).toURI().toURL();
		}
		// With a null parent the loader sees only the class path. So every class, the scenario's
		// and the game's, gets its own statics, and closing the loader releases them.
		try (URLClassLoader loader = new URLClassLoader(urls, null)) {
			Object run = loader.loadClass(scenario.getName()).getDeclaredConstructor().newInstance();
			// The scenario's loader is the context loader during the run, so lookups through it
			// find the scenario's copies of the classes.
			Thread.currentThread().setContextClassLoader(loader);
			try {
				run.getClass().getMethod("run").invoke(run);
			} catch (InvocationTargetException e) {
				// the message is made while the scenario's classes can still be loaded
				throw new AssertionError(e.getCause().toString(), e.getCause());
			} finally {
				// a scenario that failed halfway leaves no game running
				loader.loadClass("Play").getMethod("stop").invoke(null);
				Thread.currentThread().setContextClassLoader(Play.class.getClassLoader());
			}
		}
	}

	public static File home() throws Exception {
		return Files.createTempDirectory("brbo").toFile();
	}

	/** Starts the MIDlet as MicroEmulator does, with the JAD's properties. */
	public static void start() {
		org.microemu.app.Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "GloftBRBO",
				"--propertiesjad", new File("GloftBRBO.jad").getAbsolutePath() });
		until("the game starts", () -> GloftBRBO.gameCanvas != null);
	}

	/** Ends the MIDlet the way the game's exit does, and waits for it. */
	public static void stop() {
		// Clearing bit 0 of soundFlags is what stops the game's loop here.
		GameScreen.soundFlags &= ~1;
		ended();
	}

	/** Waits until the game's thread, which ends the MIDlet after its last frame, has ended. */
	public static void ended() {
		// The MIDlet counts as ended only when no thread is inside GameScreen.run and the canvas
		// is gone.
		waitFor("the MIDlet ends", () -> {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement frame : thread.getStackTrace()) {
					if (frame.getClassName().equals("GameScreen") && frame.getMethodName().equals("run")) {
						return false;
					}
				}
			}
			return GloftBRBO.gameCanvas == null;
		});
	}

	public static int top() {
		// The top screen is the entry at queueHead of the 32-slot screen queue.
		return GameScreen.screenQueue[GameScreen.queueHead];
	}

	/** Waits for screen id to be the top screen, with its first frame run. */
	public static void screen(int id) {
		until("screen " + id, () -> top() == id);
		frames(2);
	}

	public static void frames(int n) {
		int end = GameScreen.blinkTick + n;
		waitFor(n + " frames", () -> GameScreen.blinkTick >= end);
	}

	/** Presses and releases each key, one frame apart; codes as the phone sends them ('5', -7 ...). */
	public static void press(int... codes) {
		for (int code : codes) {
			GloftBRBO.gameCanvas.keyPressed(code);
			// A frame passes between press and release, so the game sees the key down in one frame
			// and up in a later one.
			frames(1);
			GloftBRBO.gameCanvas.keyReleased(code);
			frames(1);
		}
	}

	/** Presses key until the top screen changes. */
	public static void leave(int key) {
		int screen = top();
		while (top() == screen) {
			press(key);
		}
	}

	/** Waits for the condition, then for the end of the frame in which it came true. */
	public static void until(String what, BooleanSupplier condition) {
		waitFor(what, condition);
		// The extra frame lets the frame that made the condition true finish before the test reads
		// or changes state.
		frames(1);
	}


	static void waitFor(String what, BooleanSupplier condition) {
		// Every wait is capped at 30 s, and the error names the top screen to show where the run
		// stopped.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " (top screen " + top() + ")");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Past the splash screen, its 67 frames cut short. */
	public static void splash() {
		screen(3);
		// Setting the splash's frame count to its end of 67 ends it on the next frame.
		GameScreen.sectionV[0] = 67;
	}

	/** From the start to the main menu on a later start: splash, sound prompt (yes), title. */
	public static void toMainMenu() {
		splash();
		screen(50);
		GameScreens.promptTimer = 4001;
		frames(2);
		press('5');
		screen(4);
		press('5');
		screen(5);
	}

	/** A returning player (language chosen, a profile saved) started and led to the main menu's list. */
	public static void returning() {
		start();
		screen(3);
		// The profile is written while the splash is showing, so the later screens treat the
		// player as returning.
		GameScreen.writeSaveByte(19, 1);
		GameScreen.writeSaveString(7, "TEST");
		GameScreen.writeSaveByte(13, 0);
		GameScreen.writeSaveShort(14, 1980);
		toMainMenu();
		menuList();
	}

	/** Past the main menu's one-off help text to its list. */
	public static void menuList() {
		until("the main menu", () -> top() == 5 && (GameScreen.screenMode == 1 || GameScreen.screenMode == 8));
		// Mode 8 is the one-off help text. Not every start shows it, so both modes are accepted.
		if (GameScreen.screenMode == 8) {
			press('5');
		}
		until("the main menu's list", () -> GameScreen.screenMode == 1);
	}

	/** Moves a list's selection down to item and confirms it. */
	public static void choose(int item) {
		// The selection only moves down: one already below item is left where it is and item is
		// not reached.
		while (GameScreen.menuIndex < item) {
			press('8');
		}
		press('5');
	}

	/** From the main menu's list: Practice, the category and game of game g (0..11), then the skill. */
	public static void practice(int g, int skill) {
		choose(1);
		until("the categories", () -> GameScreen.screenMode == 3);
		// The categories form a 2 x 2 grid. g / 3 >= 2 means the lower row and an odd g / 3 means
		// the right column, so game 7 (category 2) is one press down.
		if (g / 3 >= 2) {
			press('8');
		}
		if (g / 3 % 2 == 1) {
			press('6');
		}
		press('5');
		until("the games", () -> GameScreen.screenMode == 5);
		choose(g % 3);
		until("the skills", () -> GameScreen.screenMode == 7);
		choose(skill);
		screen(14 + g);
	}

	/** From a game's intro past its countdown to its first puzzle. */
	public static void play() {
		press('5');
		until("the countdown", () -> GameScreen.screenMode == 2);
		// A timer of 1 cuts the countdown short.
		GameScreen.timer = 1;
		// Modes above 3 are the puzzle modes, as MODES lists them.
		until("the first puzzle", () -> GameScreen.screenMode > 3);
	}

	/** Lets the running game's time run out, and leaves its time-up message with a key. */
	public static void timeUp() {
		// The elapsed time is kept in ms against a limit in seconds, so a limit of 90 becomes
		// 90000.
		GameScreen.timedElapsed = GameScreen.timedLimit * 1000;
		until("time up", () -> GameScreen.screenMode == 1);
		int game = top();
		press('5');
		until("the game ends", () -> top() != game);
	}
}
