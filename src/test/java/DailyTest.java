import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** The daily test, its summary, the history of tests and the progress chart. */
public class DailyTest {
	@Test
	public void twoTestsLeaveTwoEntriesTheSecondComparedWithTheFirstAndTheChartShowsThem() throws Throwable {
		// Both runs share this home, and Chart reads averages TwoTests leaves in a system
		// property, so Chart must run second.
		File home = Play.home();
		Play.fresh(home, TwoTests.class);
		Play.fresh(home, Chart.class);
	}

	/** Plays the daily test from the main menu: in each game the cheat key answers `right` puzzles. */
	static void dailyTest(int right) {
		Play.choose(0);
		for (int category = 0; category < 4; category++) {
			// Category c's games are screens 14 + 3c to 16 + 3c, e.g. 23 to 25 for category 3.
			int first = 14 + category * 3;
			Play.until("a game of category " + category, () -> Play.top() >= first && Play.top() < first + 3);
			Play.frames(2);
			assertEquals(0, GameScreen.mode);
			assertEquals(60, GameScreen.timedLimit);
			Play.play();
			PracticeTest.cheatAnswers(right);
			int score = GameScreen.score;
			Play.timeUp();
			assertEquals(score, GameScreen.gameScores[category]);
			// The stored value is score / 15 capped at 99: 900 stores 60, and anything from 1485
			// up stores 99.
			assertEquals(Math.min(99, score / 15), GameScreen.saveData[391 + category]);
		}
		Play.screen(13);
	}

	/** The summary's states up to its comment; true when the unlock page showed on the way. */
	static boolean summary() {
		boolean unlockPage = false;
		while (GameScreen.screenMode != 5) {
			unlockPage |= GameScreen.screenMode == 2;
			Play.press('5');
		}
		Play.until("the comment", () -> GameScreen.sectionV[10] > 0);
		return unlockPage;
	}

	public static class TwoTests implements Runnable {
		public void run() {
			Play.returning();
			PracticeTest.cheatOn();
			// 0x249 sets bits 0, 3, 6 and 9. The later expected 0x492 adds bits 1, 4, 7 and 10,
			// the next bit of each three-bit group.
			GameScreen.writeSaveShort(441, 0x249);
			dailyTest(1);
			int total = 0;
			for (int category = 0; category < 4; category++) {
				total += GameScreen.gameScores[category];
			}
			assertTrue(!summary());
			assertEquals(total, GameScreen.sectionV[16]);
			assertEquals(1, GameScreen.saveData[436]);
			// History entry k takes the five bytes from 391 + 5k; its byte 4 is the integer
			// average of the four scores at 391 to 394.
			int first = GameScreen.saveData[396 + 4];
			assertEquals((GameScreen.saveData[391] + GameScreen.saveData[392] + GameScreen.saveData[393]
					+ GameScreen.saveData[394]) / 4, first);
			assertEquals(GameScreen.strings[GameScreen.gradeMessageIndex(0, first)], GameScreen.currentMessage);
			Play.press('5');
			Play.screen(7);
			Play.leave(-7);
			Play.screen(5);
			Play.menuList();
			assertEquals(first, GameScreen.averageScore);
			// the second test plays the second game of each category, which it unlocks, and does better
			dailyTest(2);
			assertTrue(summary());
			assertEquals(0x249 | 0x492, GameScreen.readSaveShort(441));
			int second = GameScreen.saveData[401 + 4];
			assertEquals(2, GameScreen.saveData[436]);
			assertEquals(first, GameScreen.sectionV[14]);
			assertEquals(second, GameScreen.sectionV[13]);
			assertTrue(second > first);
			assertEquals(GameScreen.strings[GameScreen.gradeMessageIndex(first, second)], GameScreen.currentMessage);
			// the improvement sets off the fireworks
			Play.until("the fireworks", () -> !GameScreens.particles[0].finished || !GameScreens.particles[1].finished);
			Play.press('5');
			Play.screen(7);
			Play.leave(-7);
			Play.screen(5);
			Play.stop();
			System.setProperty("brbo.averages", first + "," + second);
		}
	}

	public static class Chart implements Runnable {
		public void run() {
			Play.returning();
			String[] averages = System.getProperty("brbo.averages").split(",");
			assertEquals(2, GameScreen.saveData[436]);
			assertEquals(Integer.parseInt(averages[0]), GameScreen.saveData[396 + 4]);
			assertEquals(Integer.parseInt(averages[1]), GameScreen.averageScore);
			// the chart over the menu: all categories, then page by page, then back to the menu
			Play.choose(2);
			Play.screen(7);
			assertEquals(5, GameScreen.screenMode);
			Play.press('5', '6');
			assertEquals(0, GameScreen.screenMode);
			Play.press('4', '4');
			assertEquals(4, GameScreen.screenMode);
			assertEquals(GameScreen.strings[233], GameScreen.sectionX[4]);
			Play.press(-6);
			Play.until("the main menu", () -> Play.top() == 5 && GameScreen.screenMode == 1);
			Play.stop();
		}
	}

	@Test
	public void aFullHistoryDropsItsOldestTest() throws Throwable {
		Play.fresh(Play.home(), FullHistory.class);
	}

	public static class FullHistory implements Runnable {
		public void run() {
			Play.returning();
			for (int entry = 1; entry <= 8; entry++) {
				for (int i = 0; i < 5; i++) {
					// Entry k's bytes become 10k to 10k + 4, so its average byte is 10k + 4, which
					// is 84 for entry 8.
					GameScreen.saveData[391 + entry * 5 + i] = (byte) (entry * 10 + i);
				}
			}
			GameScreen.saveData[436] = 8;
			dailyTest(0);
			summary();
			assertEquals(8, GameScreen.saveData[436]);
			for (int entry = 1; entry <= 7; entry++) {
				// With the count already at 8, entries shift down one, so entry k now starts with
				// what entry k + 1 had.
				assertEquals((entry + 1) * 10, GameScreen.saveData[391 + entry * 5]);
			}
			// The new last entry averages 0, since no puzzle was answered.
			assertEquals(0, GameScreen.saveData[391 + 40 + 4]);
			// the previous test's average, 84, is what this one is compared with
			assertEquals(84, GameScreen.sectionV[14]);
			assertEquals(GameScreen.strings[GameScreen.gradeMessageIndex(84, 0)], GameScreen.currentMessage);
			Play.stop();
		}
	}
}
