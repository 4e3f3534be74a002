import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Practice, the result screen, best scores and records, unlocking and the cheat. */
public class PracticeTest {
	// best score and grade slots of game 0 (balance) at skill 1
	static final int SCORE = 247 + 4 * 1;
	static final int GRADE = 452 + 1;

	@Test
	public void aRoundEndsOnTheResultScreenAndOnlyABetterScoreIsKeptAcrossRestarts() throws Throwable {
		File home = Play.home();
		Play.fresh(home, TwoRounds.class);
		Play.fresh(home, Records.class);
	}

	/** Toggles the cheat with 1-3-6-9 on the main menu, then answers n puzzles with the cheat key '#'. */
	static void cheatAnswers(int n) {
		for (int i = 0; i < n; i++) {
			int right = GameScreen.correctCount;
			long end = System.currentTimeMillis() + 20000;
			// '#' is pressed until the count rises or 20 s pass. After that the assert fails with
			// the count unchanged.
			while (GameScreen.correctCount == right && System.currentTimeMillis() < end) {
				Play.press('#');
			}
			assertEquals(right + 1, GameScreen.correctCount);
		}
	}

	static void cheatOn() {
		Play.press('1', '3', '6', '9');
		assertTrue(GameScreen.cheatOn);
	}

	/** The result screen up to its key prompt. */
	static void result() {
		Play.screen(12);
		Play.until("the result's prompt", () -> GameScreen.screenMode == 4);
	}

	public static class TwoRounds implements Runnable {
		public void run() {
			Play.returning();
			cheatOn();
			Play.practice(0, 1);
			// Skill 1 gives a 90 s round.
			assertEquals(90, GameScreen.timedLimit);
			Play.play();
			cheatAnswers(2);
			int score = GameScreen.score;
			Play.timeUp();
			result();
			assertEquals(2, GameScreen.correctCount);
			assertEquals(100, GameScreen.sectionV[1]);
			assertEquals(score, GameScreen.sectionV[2]);
			assertEquals(GameScreen.gradeForScore(score), GameScreen.grade);
			// The first round's score is the saved best, and its grade is saved with it.
			assertEquals(score, GameScreen.readSaveInt(SCORE));
			assertEquals(GameScreen.grade, GameScreen.readSaveByte(GRADE));
			// the tip page (tips are on), then the main menu
			Play.press('5');
			Play.until("the tip", () -> GameScreen.screenMode == 5);
			assertEquals(GameScreen.strings[GameScreen.tipIndex + 1], GameScreen.currentMessage);
			Play.press('5');
			Play.screen(5);
			Play.menuList();
			// a worse round leaves the best score
			Play.practice(0, 1);
			Play.play();
			Play.timeUp();
			result();
			assertEquals(0, GameScreen.sectionV[2]);
			assertEquals(score, GameScreen.readSaveInt(SCORE));
			// The best score is passed to Records through a system property, which the next class
			// loader still sees.
			System.setProperty("brbo.best", String.valueOf(score));
			Play.stop();
		}
	}

	public static class Records implements Runnable {
		public void run() {
			Play.returning();
			Play.choose(3);
			Play.screen(8);
			int best = Integer.parseInt(System.getProperty("brbo.best"));
			assertEquals(best, GameScreen.readSaveInt(SCORE));
			// the records page of category 0, game 0 lists it; right moves to the next category
			assertEquals(0, GameScreens.subCursorState[0]);
			Play.press('6');
			assertEquals(1, GameScreens.subCursorState[0]);
			Play.press(-6);
			Play.until("the main menu", () -> Play.top() == 5 && GameScreen.screenMode == 1);
			Play.stop();
		}
	}

	@Test
	public void goodPracticeGamesUnlockTheNextGameOfTheirCategory() throws Throwable {
		Play.fresh(Play.home(), Unlock.class);
	}

	public static class Unlock implements Runnable {
		public void run() {
			Play.returning();
			assertEquals(0x249, GameScreen.readSaveShort(441));
			cheatOn();
			// only the first games are open, and two good games of category 0 were played before this one
			GameScreen.writeSaveShort(441, 0x249);
			GameScreen.saveData[444] = 2;
			Play.practice(0, 2);
			Play.play();
			while (GameScreen.score < 600) {
				cheatAnswers(1);
			}
			Play.timeUp();
			result();
			Play.press('5');
			Play.until("the unlock page", () -> GameScreen.screenMode == 6);
			// 0x24b is 0x249 plus bit 1, the second game of category 0.
			assertEquals(0x24b, GameScreen.readSaveShort(441));
			assertEquals(2, GameScreen.newUnlocks);
			Play.stop();
		}
	}

	@Test
	public void theCheatUnlocksEveryGameAndRandomPicksOnlyUnlockedGames() throws Throwable {
		Play.fresh(Play.home(), Cheat.class);
	}

	public static class Cheat implements Runnable {
		public void run() {
			Play.returning();
			// a random game is always one that is unlocked
			Play.choose(1);
			// Twelve random picks are made before the cheat, with only four games unlocked.
			for (int i = 0; i < 12; i++) {
				Play.until("the categories", () -> GameScreen.screenMode == 3);
				Play.choose(4);
				Play.until("the skills", () -> GameScreen.screenMode == 7);
				// A game's bit is level * 3 + subLevel, the same order that practice() uses.
				assertTrue((GameScreen.readSaveShort(441) >> GameScreen.level * 3 + GameScreen.subLevel & 1) != 0);
				Play.press(-6);
			}
			Play.until("the categories", () -> GameScreen.screenMode == 3);
			Play.press(-6);
			Play.until("the main menu", () -> GameScreen.screenMode == 1);
			cheatOn();
			assertEquals(4095, GameScreen.readSaveShort(441));
			assertTrue(GameScreens.cheatTimer > 0);
			// The same sequence turns the cheat off again.
			Play.press('1', '3', '6', '9');
			assertTrue(!GameScreen.cheatOn);
			Play.stop();
		}
	}
}
