import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Options, profile, help, about, the pause menu and the exit; what is chosen survives a restart. */
public class OptionsTest {
	@Test
	public void optionsAndProfileAreSavedAndResetProgressKeepsTheLanguage() throws Throwable {
		File home = Play.home();
		Play.fresh(home, Options.class);
		Play.fresh(home, Restarted.class);
	}

	/** The options page's list, from the main menu. */
	static void options() {
		Play.choose(5);
		Play.screen(11);
		Play.until("the options", () -> GameScreen.screenMode == 1);
	}

	/** Confirms the open Yes/No dialog with Yes (right soft key) or No (left). */
	static void confirm(boolean yes) {
		Play.screen(27);
		// -7 and -6 are the right and left soft keys as the phone sends them. The key is pressed
		// until the dialog's screen is gone.
		Play.leave(yes ? -7 : -6);
	}

	public static class Options implements Runnable {
		public void run() {
			Play.returning();
			options();
			// sound off and on, tips off
			Play.press('5');
			assertTrue(!GameScreen.soundEnabled);
			// With sound off, no player is left.
			assertEquals(null, GameScreen.player);
			Play.press('5');
			assertTrue(GameScreen.soundEnabled);
			Play.choose(1);
			// Save byte 443 becomes 1 with tips off, and the restarted start checks it again.
			assertEquals(1, GameScreen.saveData[443]);
			// the profile page: the name, edited in the profile screen, then back to the options' profile page
			Play.choose(2);
			Play.until("the profile page", () -> GameScreen.screenMode == 5);
			Play.choose(0);
			Play.screen(30);
			// The final -7 confirms the name and goes back to the options screen 11.
			Play.press('8', '8', '8', '8', '4', '5', '5', '5', '5', '2', '2', '2', '2', '6', '5', -7);
			Play.screen(11);
			Play.until("the profile page", () -> GameScreen.screenMode == 5);
			assertEquals("B", GameScreen.readSaveString(7));
			assertEquals("B", GameScreen.sectionX[8]);
			Play.press(-6);
			// reset progress: No keeps it, Yes clears scores, history and unlocks
			GameScreen.writeSaveInt(251, 1234);
			GameScreen.saveData[436] = 3;
			GameScreen.writeSaveShort(441, 4095);
			Play.until("the options", () -> GameScreen.screenMode == 1);
			Play.choose(4);
			confirm(false);
			assertEquals(1234, GameScreen.readSaveInt(251));
			// After No the selection is still on reset, so '5' opens the same dialog again.
			Play.press('5');
			confirm(true);
			// Two frames let the reset reach the save before it is read.
			Play.frames(2);
			assertEquals(0, GameScreen.readSaveInt(251));
			assertEquals(0, GameScreen.saveData[436]);
			// Reset goes back to the same unlocks a returning player starts with, the first game
			// of each category.
			assertEquals(0x249, GameScreen.readSaveShort(441));
			// the language list reloads the strings and comes back to the options on the list
			Play.press('2');
			Play.choose(3);
			Play.until("the language list", () -> GameScreen.screenMode == 3);
			Play.choose(2);
			Play.screen(28);
			Play.screen(11);
			Play.until("the language list", () -> GameScreen.screenMode == 3);
			// Row 2 is stored as language 2, and the strings are reloaded at once without a
			// restart.
			assertEquals(2, GameScreen.readSaveByte(20));
			assertEquals("Optionen", GameScreen.strings[15]);
			Play.press(-6);
			Play.until("the options", () -> GameScreen.screenMode == 1);
			Play.press(-6);
			Play.until("the main menu", () -> Play.top() == 5 && GameScreen.screenMode == 1);
			// exit: No stays, Yes saves and ends the MIDlet
			Play.choose(8);
			confirm(false);
			assertEquals(5, Play.top());
			Play.press('5');
			confirm(true);
			// After Yes the MIDlet ends by itself, so the test waits with ended() and does not
			// call stop().
			Play.ended();
		}
	}

	public static class Restarted implements Runnable {
		public void run() {
			Play.start();
			// This start uses the same home as Options and writes no profile, so every value
			// checked below comes from the saved record store.
			Play.toMainMenu();
			Play.menuList();
			assertEquals("Optionen", GameScreen.strings[15]);
			assertEquals(1, GameScreen.saveData[443]);
			assertEquals("B", GameScreen.readSaveString(7));
			assertEquals(0, GameScreen.saveData[436]);
			Play.stop();
		}
	}

	@Test
	public void theProfileRefusesAnEmptyNameAndKeepsTheNameShortAndTheDateValid() throws Throwable {
		Play.fresh(Play.home(), Profile.class);
	}

	public static class Profile implements Runnable {
		public void run() {
			Play.start();
			Play.screen(3);
			// This marks the language as chosen, as returning() does, but writes no name, so the
			// profile screen opens empty.
			GameScreen.writeSaveByte(19, 1);
			Play.toMainMenu();
			Play.screen(30);
			// OK with no name does nothing
			Play.press(-7);
			assertEquals(1, GameScreen.screenMode);
			// Seven presses of '5' leave only six letters: the name is capped at six.
			Play.press('5', '5', '5', '5', '5', '5', '5', -7);
			Play.until("gender", () -> GameScreen.screenMode == 3);
			assertEquals("AAAAAA", GameScreen.readSaveString(7));
			Play.press('5');
			Play.until("birth date", () -> GameScreen.screenMode == 5);
			// 31/02/2001 becomes 28/02/2001; a month 13 becomes 12, a year to come this year
			Play.press('3', '1', '0', '2', '2', '0', '0', '1');
			assertEquals("28022001", date());
			Play.press(-6);
			Play.until("gender", () -> GameScreen.screenMode == 3);
			Play.press('5');
			Play.until("birth date", () -> GameScreen.screenMode == 5);
			Play.press('0', '1', '1', '3', '9', '9', '9', '9');
			// The expected year is read from the machine's clock at the moment the date is
			// checked.
			assertEquals("0112" + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), date());
			Play.press(-7);
			Play.screen(5);
			// Save byte 17 keeps the clamped month 12 after OK.
			assertEquals(12, GameScreen.readSaveByte(17));
			Play.stop();
		}

		/**
		 * These are the eight date digits as sectionV[3 .. 10] holds them, day then month then
		 * year.
		 */
		static String date() {
			String date = "";
			for (int i = 3; i <= 10; i++) {
				date += GameScreen.sectionV[i];
			}
			return date;
		}
	}

	@Test
	public void aboutShowsTheVersionAndHelpScrollsPerGame() throws Throwable {
		Play.fresh(Play.home(), AboutAndHelp.class);
	}

	public static class AboutAndHelp implements Runnable {
		public void run() {
			Play.returning();
			Play.choose(6);
			Play.screen(10);
			assertTrue(GameScreen.sectionX[0].startsWith("Version 1.0.0|"));
			int scroll = GameScreens.textScroll;
			Play.frames(5);
			// The about text scrolls by itself within five frames.
			assertNotEquals(scroll, GameScreens.textScroll);
			Play.leave(-6);
			Play.until("the main menu", () -> GameScreen.screenMode == 1);
			Play.choose(7);
			Play.screen(9);
			// down to the game row, right to the second game of the first category
			Play.press('8', '6');
			assertEquals(1, GameScreens.cursorState[1]);
			// Help's row labels start at 16, three per category. The second game of category c is
			// at 16 + 3 * c + 1.
			assertEquals(GameScreen.strings[128], GameScreens.rowLabels[16 + 3 * GameScreens.cursorState[0] + 1]);
			Play.leave(-6);
			Play.until("the main menu", () -> GameScreen.screenMode == 1);
			Play.stop();
		}
	}

	@Test
	public void thePauseMenuStopsTheClockAndResumesRestartsHelpsAndLeaves() throws Throwable {
		Play.fresh(Play.home(), Pause.class);
	}

	public static class Pause implements Runnable {
		public void run() {
			Play.returning();
			Play.practice(0, 0);
			Play.play();
			Play.frames(10);
			// the menu key opens it; the clock stands while it is open
			Play.press(-7);
			Play.screen(26);
			int elapsed = GameScreen.timedElapsed;
			Play.frames(10);
			// The clock must not move while the pause screen is up.
			assertEquals(elapsed, GameScreen.timedElapsed);
			// sound off, help over the game, resume
			Play.choose(3);
			assertTrue(!GameScreen.soundEnabled);
			Play.choose(4);
			Play.screen(9);
			assertEquals(0, GameScreens.cursorState[0]);
			Play.leave(-6);
			// The first back returns from help to the pause menu, the second from the pause menu
			// to game screen 14.
			Play.leave(-6);
			assertEquals(14, Play.top());
			Play.until("the clock runs", () -> GameScreen.timedElapsed > elapsed);
			// hiding the MIDlet opens it too; restart after Yes starts the game again
			Display display = Display.getDisplay(GloftBRBO.instance);
			// Showing another displayable hides the canvas and opens the pause menu too. The
			// canvas is shown again before choosing.
			display.setCurrent(new Form(""));
			Play.screen(26);
			display.setCurrent(GloftBRBO.gameCanvas);
			Play.choose(1);
			confirm(true);
			// The restart goes back to the intro (mode 0) with the clock at zero.
			Play.until("the restarted game", () -> Play.top() == 14 && GameScreen.screenMode == 0);
			assertEquals(0, GameScreen.timedElapsed);
			// main menu after Yes
			Play.play();
			Play.press(-7);
			Play.screen(26);
			Play.choose(2);
			confirm(true);
			Play.screen(5);
			// exit from the pause menu after Yes
			Play.menuList();
			Play.practice(0, 0);
			Play.play();
			Play.press(-7);
			Play.screen(26);
			Play.choose(5);
			confirm(true);
			Play.ended();
		}
	}
}
