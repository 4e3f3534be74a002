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
		System.setProperty("user.home", home.getPath());
		String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[path.length];
		for (int i = 0; i < path.length; i++) {
			urls[i] = new File(path[i]).toURI().toURL();
		}
		try (URLClassLoader loader = new URLClassLoader(urls, null)) {
			Object run = loader.loadClass(scenario.getName()).getDeclaredConstructor().newInstance();
			Thread.currentThread().setContextClassLoader(loader);
			try {
				run.getClass().getMethod("run").invoke(run);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			} finally {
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
		GameScreen.soundFlags &= ~1;
		until("the MIDlet ends", () -> GloftBRBO.gameCanvas == null);
	}

	public static int top() {
		return GameScreen.screenQueue[GameScreen.queueHead];
	}

	/** Waits for screen id to be the top screen, with its first frame run. */
	public static void screen(int id) {
		until("screen " + id, () -> top() == id);
		frames(2);
	}

	public static void frames(int n) {
		int end = GameScreen.blinkTick + n;
		until(n + " frames", () -> GameScreen.blinkTick >= end);
	}

	/** Presses and releases each key, one frame apart; codes as the phone sends them ('5', -7 ...). */
	public static void press(int... codes) {
		for (int code : codes) {
			GloftBRBO.gameCanvas.keyPressed(code);
			frames(1);
			GloftBRBO.gameCanvas.keyReleased(code);
			frames(1);
		}
	}

	public static void until(String what, BooleanSupplier condition) {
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

	/** From the start to the main menu on a later start: splash, sound prompt (yes), title. */
	public static void toMainMenu() {
		screen(3);
		GameScreen.sectionV[0] = 67;
		screen(50);
		GameScreens.promptTimer = 4001;
		frames(2);
		press('5');
		screen(4);
		press('5');
		screen(5);
	}
}
