import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The twelve minigames, each reached the way a returning player does (main menu, the unlock sequence 1-3-6-9,
 * Practice, category, game, skill) and answered once right and once wrong by key presses. The right answer is
 * read from the game's own state.
 */
public class MinigameTest {
	@Test
	public void balance() throws Throwable {
		play(0);
	}

	@Test
	public void figureLogic() throws Throwable {
		play(1);
	}

	@Test
	public void printPress() throws Throwable {
		play(2);
	}

	@Test
	public void numberPath() throws Throwable {
		play(3);
	}

	@Test
	public void fillTheGap() throws Throwable {
		play(4);
	}

	@Test
	public void clocks() throws Throwable {
		play(5);
	}

	@Test
	public void travelling() throws Throwable {
		play(6);
	}

	@Test
	public void hocusPocus() throws Throwable {
		play(7);
	}

	@Test
	public void inOrder() throws Throwable {
		play(8);
	}

	@Test
	public void fewToMany() throws Throwable {
		play(9);
	}

	@Test
	public void tileCopy() throws Throwable {
		play(10);
	}

	@Test
	public void reflection() throws Throwable {
		play(11);
	}

	/** Plays game g (screen 14 + g) in a fresh start of the MIDlet. */
	static void play(int g) throws Throwable {
		// The game index reaches the scenario through a system property, because the scenario is
		// built with no arguments in another class loader.
		System.setProperty("brbo.game", String.valueOf(g));
		Play.fresh(Play.home(), Game.class);
	}

	// per game: the modes that wait for an answer (bits), then the modes after a right and after a wrong one
	static final int[][] MODES = { { 1 << 4, 5, 6 }, { 1 << 4, 5, 6 }, { 1 << 4, 5, 6 }, { 1 << 4, 5, 6 },
			{ 1 << 5, 6, 7 }, { 1 << 9, 7, 8 }, { 1 << 6 | 1 << 7, 8, 9 }, { 1 << 6, 7, 8 }, { 1 << 5, 6, 7 },
			{ 1 << 4, 5, 6 }, { 1 << 5, 7, 8 }, { 1 << 4, 5, 6 } };
	// the keys of the directions up, right, down, left
	static final int[] DIRECTION_KEYS = { '2', '6', '8', '4' };

	/**
	 * A returning player unlocks every game with the main menu's sequence 1-3-6-9, chooses game g in Practice
	 * at skill g % 3 and answers its first puzzle right and its second one wrong.
	 */
	public static class Game implements Runnable {
		public void run() {
			int g = Integer.getInteger("brbo.game");
			int[] modes = MODES[g];
			Play.returning();
			// 0x249 is bits 0, 3, 6 and 9, the first game of each category. 4095 sets all twelve
			// bits.
			assertEquals(0x249, GameScreen.readSaveShort(441));
			Play.press('1', '3', '6', '9');
			assertEquals(4095, GameScreen.readSaveShort(441));
			Play.practice(g, g % 3);
			// Skill 0, 1 or 2 starts the difficulty at 0, 33 or 66.
			assertEquals(g % 3 * 33, GameScreen.gameLevel);
			Play.play();
			// modes[0] is a bit set of screen modes, so game 6 may wait in mode 6 or mode 7.
			Play.until("a puzzle", () -> (modes[0] >> GameScreen.screenMode & 1) != 0);
			int score = GameScreen.score;
			Play.press(keys(g, true));
			Play.until("the right answer's feedback", () -> GameScreen.screenMode == modes[1]);
			assertEquals(1, GameScreen.correctCount);
			assertEquals(0, GameScreen.wrongCount);
			// A right answer adds at least 30, while a wrong one takes away exactly 10.
			assertTrue("score " + score + " -> " + GameScreen.score, GameScreen.score >= score + 30);
			Play.until("the next puzzle", () -> (modes[0] >> GameScreen.screenMode & 1) != 0);
			score = GameScreen.score;
			Play.press(keys(g, false));
			Play.until("the wrong answer's feedback", () -> GameScreen.screenMode == modes[2]);
			assertEquals(1, GameScreen.correctCount);
			assertEquals(1, GameScreen.wrongCount);
			assertEquals(score - 10, GameScreen.score);
			Play.until("the next puzzle", () -> (modes[0] >> GameScreen.screenMode & 1) != 0);
			Play.stop();
		}
	}

	/** n times key, then last. */
	static int[] repeat(int key, int n, int last) {
		int[] keys = new int[n + 1];
		Arrays.fill(keys, key);
		keys[n] = last;
		return keys;
	}

	/** The keys that answer the puzzle of game g right, or wrong; the answer is read where the game keeps it. */
	static int[] keys(int g, boolean right) {
		int[] v = GameScreen.sectionV;
		int at = GameScreen.cursorIndex;
		switch (g) {
		case 0: // balance: the heaviest is item 0, offered at position sectionV[5] of sectionV[6]
			return choose(v[17], v[5], v[6], '6', right);
		case 1: // figure logic: the arrows at sectionV[90] onto option sectionV[103]
			return choose(v[90], v[103], 3, '6', right);
		case 2: // print press: the bar at cursorIndex onto row sectionV[39]
			return choose(at, v[39], 3, '8', right);
		case 3: {
			// number path: from the start cell sectionV[83] the steps sectionV[96 ..] (0..3 = up, right, down,
			// left); a wrong step must stay on the grid (sectionV[21] columns, sectionV[22] rows) to count
			int cell = v[83];
			int cols = v[21];
			// open[d] tells whether direction d from the start cell stays on the grid, in the
			// order up, right, down, left.
			boolean[] open = { cell >= cols, cell % cols != cols - 1, cell / cols != v[22] - 1, cell % cols != 0 };
			int d = v[96];
			// The wrong step is the first open direction after the right first step v[96], tried
			// in turn.
			do {
				d = (d + 1) % 4;
			} while (!open[d]);
			return right ? path(v, 96, v[36]) : new int[] { DIRECTION_KEYS[d] };
		}
		case 4: // fill the gap: option sectionV[28]
			return choose(at, v[28], 4, '6', right);
		case 5: // clocks: duration sectionV[18]
			return choose(at, v[18], 3, '8', right);
		case 6: {
			// travelling: sectionV[19 + k] is the key mask of step k, a joystick direction with its digit
			int[] masks = { 0x4004, 0x10040, 0x20100, 0x8010 };
			int[] dirs = new int[v[1]];
			for (int k = 0; k < dirs.length; k++) {
				while (masks[dirs[k]] != v[19 + k]) {
					dirs[k]++;
				}
			}
			// The direction after the route's first step makes the very first key wrong.
			return right ? path(dirs, 0, dirs.length) : new int[] { DIRECTION_KEYS[(dirs[0] + 1) % 4] };
		}
		case 7: // hocus pocus: the frame at sectionV[52] onto option sectionV[54] of sectionV[39]
			return choose(v[52], v[54], v[39], '6', right);
		case 8: // in order: option sectionV[0x73] of sectionV[0x68]
			return choose(at, v[0x73], v[0x68], '6', right);
		case 9: // few to many: the groups from the smallest up, sectionV[68 ..] = 0..3 as up, right, down, left
			return right ? path(v, 68, 4) : new int[] { DIRECTION_KEYS[(v[68] + 1) % 4] };
		case 10: {
			// tile copy: cell by cell, the cell's kind sectionV[12 + cell] chosen among sectionV[5] kinds
			int kinds = v[5];
			int[] keys = new int[0];
			// A right answer copies all columns times rows cells. A wrong one sets only the first
			// cell, to the kind after the right one.
			for (int c = 0, from = v[25]; c < (right ? v[1] * v[2] : 1); c++) {
				int kind = right ? v[12 + c] : (v[12] + 1) % kinds;
				// The cursor only moves right and wraps over the kinds. From kind 2 to kind 1 of 4
				// that is (1 - 2 + 4) % 4 = 3 presses.
				int[] step = repeat('6', (kind - from + kinds) % kinds, '5');
				keys = Arrays.copyOf(keys, keys.length + step.length);
				System.arraycopy(step, 0, keys, keys.length - step.length, step.length);
				from = kind;
			}
			return keys;
		}
		default: // reflection: pattern sectionV[0x7a]
			return choose(at, v[0x7a], 3, '6', right);
		}
	}

	/** Moves a cursor from at (-1 = none yet) over n answers to the answer, or the one after it, and confirms. */
	static int[] choose(int at, int answer, int n, int key, boolean right) {
		int target = right ? answer : (answer + 1) % n;
		// With no cursor yet (at = -1), target + 1 presses are counted, as if the cursor started
		// before option 0. Otherwise it wraps: from 2 to 0 of 3 is (0 - 2 + 3) % 3 = 1 press.
		return repeat(key, at < 0 ? target + 1 : (target - at + n) % n, '5');
	}

	/** The direction keys of v[from .. from + n - 1]. */
	static int[] path(int[] v, int from, int n) {
		int[] keys = new int[n];
		for (int k = 0; k < n; k++) {
			keys[k] = DIRECTION_KEYS[v[from + k]];
		}
		return keys;
	}
}
