/*
 * Checks that the language picked at a first start is saved and reloaded later, and that every
 * translated string table matches the English one. The first test runs two MIDlet starts in turn
 * with a shared home folder, so the second start reads the record store the first one wrote.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** The six languages. */
public class LanguageTest {
	@Test
	public void theLanguageChosenAtTheFirstStartIsLoadedAndKept() throws Throwable {
		File home = Play.home();
		Play.fresh(home, FirstStart.class);
		// NextStart must run after FirstStart. It passes only because the shared home keeps that
		// start's save.
		Play.fresh(home, NextStart.class);
	}

	public static class FirstStart implements Runnable {
		public void run() {
			Play.start();
			Play.splash();
			Play.screen(2);
			// the fifth row shows strings[38] and loads table 37
			Play.press('8', '8', '8', '8', '5');
			Play.screen(50);
			// Save byte 20 holds the chosen row's index, 4 for the fifth row.
			assertEquals(4, GameScreen.readSaveByte(20));
			assertEquals("Opciones", GameScreen.strings[15]);
			Play.stop();
		}
	}

	public static class NextStart implements Runnable {
		public void run() {
			Play.start();
			Play.screen(50);
			assertEquals("Opciones", GameScreen.strings[15]);
			Play.stop();
		}
	}

	@Test
	public void everyTableHasEveryIndexOfTheEnglishOne() throws Exception {
		String text = GameScreen.readText("STRINGS");
		// Table 33 is English, and tables 34 to 38 are each compared against its length.
		String[] english = GameScreen.loadStrings(text, 33);
		for (int id = 34; id <= 38; id++) {
			assertTrue(text.contains("@" + id + "\n"));
			String[] table = GameScreen.loadStrings(text, id);
			assertEquals(english.length, table.length);
			for (int i = 0; i < table.length; i++) {
				assertTrue(id + ":" + i, table[i] != null && table[i].length() > 0);
			}
			// Every translation must keep the x.x.x sequence in entry 144.
			assertTrue(table[144].contains("x.x.x"));
		}
	}
}
