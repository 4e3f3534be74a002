/*
 * Drives the game through two launches that share one home directory, so the second launch sees
 * the save data written by the first. FirstRun steps through the first-run screens with simulated
 * key presses and checks the profile stored in the save. SecondStart expects to reach the main
 * menu directly and finds that profile still there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;

import org.junit.Test;

/** Build, start and the core: from the first screen to the main menu, and a second start. */
public class StartTest {
	@Test
	public void firstRunAsksLanguageSoundAndProfileAndASecondStartGoesStraightToTheMenu() throws Throwable {
		File home = Play.home();
		// Both runs get the same home, which is what lets SecondStart observe FirstRun's save.
		Play.fresh(home, FirstRun.class);
		Play.fresh(home, SecondStart.class);
	}

	public static class FirstRun implements Runnable {
		public void run() {
			Play.start();
			Play.splash();
			Play.screen(2);
			Play.press('5');
			Play.screen(50);
			GameScreens.promptTimer = 4001;
			Play.frames(2);
			Play.press('5');
			Play.screen(4);
			Play.press('5');
			Play.screen(30);
			Play.press('5', '6', '5', -7);
			Play.until("gender", () -> GameScreen.screenMode == 3);
			Play.press('8', '5');
			Play.until("birth date", () -> GameScreen.screenMode == 5);
			// Digits are entered as day, month and year; the checks below read them back as bytes
			// 16 and 17 and short 14, giving 15/6/1985.
			Play.press('1', '5', '0', '6', '1', '9', '8', '5', -7);
			Play.screen(5);
			Play.until("the help text", () -> GameScreen.screenMode == 8);
			Play.press('5');
			Play.until("the main menu", () -> GameScreen.screenMode == 1);
			assertEquals(9, GameScreen.itemCount);
			assertEquals(GameScreen.strings[12], GameScreen.sectionX[4]);
			assertEquals(GameScreen.strings[174], GameScreen.sectionX[12]);
			assertEquals("AB", GameScreen.readSaveString(7));
			assertEquals(1, GameScreen.readSaveByte(13));
			assertEquals("15/6/1985", GameScreen.readSaveByte(16) + "/" + GameScreen.readSaveByte(17) + "/"
					+ GameScreen.readSaveShort(14));
			assertEquals(0, GameScreen.readSaveByte(20));
			Play.stop();
		}
	}

	public static class SecondStart implements Runnable {
		public void run() {
			Play.start();
			Play.toMainMenu();
			// On a second start the next mode must not be 9.
			assertNotEquals(9, GameScreen.nextMode);
			Play.until("the help text", () -> GameScreen.screenMode == 8);
			Play.press('5');
			Play.until("the main menu", () -> GameScreen.screenMode == 1);
			assertEquals("AB", GameScreen.readSaveString(7));
			Play.stop();
		}
	}
}
