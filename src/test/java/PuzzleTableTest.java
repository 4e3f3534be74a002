import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * The rules the puzzles rest on: the limits of COMMON_DATA and BALANCEDB, and the puzzles the twelve games make
 * from them at every difficulty 0..100.
 */
public class PuzzleTableTest {
	// puzzles made per game and difficulty
	static final int PUZZLES = 20;

	@Test
	public void tablesKeepTheLimitsTheGamesRelyOn() throws Exception {
		// This reads COMMON_DATA into GameScreen's tables, with no MIDlet started.
		GameScreen.loadTables(GameScreen.readText("COMMON_DATA"));
		// clock: startType << 4 | finishType at d * 9 / 100
		assertTrue(GameScreen.clockTypes.length > 9);
		for (int code : GameScreen.clockTypes) {
			// The high nibble must be 0..2 and the low one 0..3, so 0x23 is start type 2 with
			// finish type 3.
			assertTrue("clockTypes " + code, code >> 4 <= 2 && (code & 15) <= 3);
		}
		// print press: rows {first d + 1, layers 1..8, colours 2..12, changes 1..8} by their first column
		for (int r = 0; r < GameScreen.printPressLevels.length; r++) {
			int[] row = GameScreen.printPressLevels[r];
			String where = "printPressLevels row " + r;
			assertEquals(where, 4, row.length);
			// Rows are sorted strictly by their first column, the difficulty at which they begin.
			assertTrue(where, r == 0 || row[0] > GameScreen.printPressLevels[r - 1][0]);
			assertTrue(where, row[1] >= 1 && row[1] <= 8 && row[2] >= 2 && row[2] <= 12 && row[3] >= 1 && row[3] <= 8);
		}
		// figure logic: at d * 20 / 100, at least one rule, or no wrong answer can be made
		assertTrue(GameScreen.mysteryRules.length > 20);
		for (byte flags : GameScreen.mysteryRules) {
			// Mask 0x77 keeps bits 0..2 and 4..6, the rule bits that row() compares.
			assertNotEquals("mysteryRules " + flags, 0, flags & 0x77);
		}
		// number path: steps << 12 | smallest << 8 | largest step at d * 20 / 100; the path and its numbers
		// must fit sectionV (12 steps) and 0..199
		assertTrue(GameScreen.numberPathLevels.length > 20);
		for (short code : GameScreen.numberPathLevels) {
			// For example 0x3105 has 3 steps, smallest 1 and largest 5, and 3 * 5 = 15 stays
			// within 199.
			int steps = code >> 12 & 15;
			int min = code >> 8 & 15;
			int max = code & 0xff;
			assertTrue("numberPathLevels " + code, steps >= 1 && steps <= 12 && min >= 1 && min <= max && steps * max <= 199);
			assertTrue("numberPathLevels " + code + ": a step of 10 is never chosen", min != 10 || max != 10);
		}
		// hocus pocus: tier d * 20 / 100 takes hocusPocusCodes[hocusPocusStarts[r] .. hocusPocusStarts[r + 1] - 1];
		// code = objects N << 8 | kinds G << 4 | 1 + viewing time index, each kind 1..3 objects
		assertTrue(GameScreen.hocusPocusStarts.length > 21);
		for (int r = 0; r < 21; r++) {
			assertTrue("hocusPocusStarts " + r, GameScreen.hocusPocusStarts[r] >= 0
					&& GameScreen.hocusPocusStarts[r] < GameScreen.hocusPocusStarts[r + 1]);
		}
		assertTrue(GameScreen.hocusPocusStarts[21] <= GameScreen.hocusPocusCodes.length);
		for (short code : GameScreen.hocusPocusCodes) {
			// For example 0x532 is five objects of three kinds with viewing time index 1, because
			// the code holds index + 1.
			int n = code >> 8 & 15;
			int kinds = code >> 4 & 15;
			int view = code & 15;
			assertTrue("hocusPocusCodes " + code, kinds >= 1 && kinds <= n && n <= 3 * kinds && n <= 8);
			assertTrue("hocusPocusCodes " + code, view >= 1 && view <= GameScreen.viewingTimes.length);
		}
		// few to many: smallest group g0 << 4 | c groups one bigger, the others three bigger, at most 15
		assertTrue(GameScreen.leastGreatestGroups.length > 30);
		for (int code : GameScreen.leastGreatestGroups) {
			int g0 = code >> 4;
			int c = code & 15;
			// For example code 0x21 gives g0 2 and c 1, and 2 + 1 + 3 * 2 = 9 stays within 15.
			assertTrue("leastGreatestGroups " + code, g0 >= 1 && c <= 3 && g0 + c + 3 * (3 - c) <= 15);
		}
		// in order: layout type k = 1..4 takes orderLayouts rows orderLayoutStarts[k - 1] .. orderLayoutStarts[k] - 1,
		// five different grid positions 0..8 each
		assertEquals(5, GameScreen.orderLayoutStarts.length);
		for (int k = 0; k < 4; k++) {
			assertTrue("orderLayoutStarts " + k, GameScreen.orderLayoutStarts[k] >= 0
					&& GameScreen.orderLayoutStarts[k] < GameScreen.orderLayoutStarts[k + 1]);
		}
		assertTrue(GameScreen.orderLayoutStarts[4] <= GameScreen.orderLayouts.length);
		for (int[] row : GameScreen.orderLayouts) {
			// Every row names five distinct cells of the nine positions 0..8.
			assertEquals(Arrays.toString(row), 5, Arrays.stream(row).filter(p -> p >= 0 && p <= 8).distinct().count());
		}
		// balance: at most 100 records (sectionW), eight tiers of at least two (a puzzle never follows itself)
		byte[] db = balanceDb();
		assertTrue(records(db).length <= 100);
		for (int tier = 0; tier < 8; tier++) {
			// Tier 0 starts at record 0, and every other tier starts at the end of the one before.
			assertTrue("BALANCEDB tier " + tier, tierEnd(db, tier) - (tier == 0 ? 0 : tierEnd(db, tier - 1)) >= 2);
		}
	}

	@Test
	public void everyBalancePuzzleMakesItemZeroTheHeaviest() throws Exception {
		// item 0 is strictly the heaviest in every choice of weights 1..8 that the record's balances allow
		long[] records = records(balanceDb());
		for (int i = 0; i < records.length; i++) {
			long record = records[i];
			// Bits 0..1 hold the number of balances and bits 59..60 the items beyond two. A 19-bit
			// field per balance starts at bit 2.
			int balances = (int) (record & 3);
			int items = 2 + (int) (record >> 59 & 3);
			assertTrue("record " + i, balances >= 1 && balances <= 3 && items <= 4);
			int consistent = 0;
			// This tries every choice of weights, three bits per item, with digit j being item j +
			// 1's weight less one. Four items give 4096 choices.
			for (int w = 0; w < 1 << 3 * items; w++) {
				boolean holds = true;
				for (int k = 0; k < balances; k++) {
					int field = (int) (record >> 19 * k + 2);
					int diff = pan(field, 16, w, items, i) - pan(field, 6, w, items, i);
					// Bit 9 of a field marks a tipped balance, with the shift-16 pan heavier.
					// Otherwise the two pans weigh the same.
					holds &= (field >> 9 & 1) == 1 ? diff > 0 : diff == 0;
				}
				for (int j = 1; holds && j < items; j++) {
					// Every choice the balances allow must make item 0 strictly heavier than each
					// other item.
					assertTrue("record " + i + ", weights " + Integer.toOctalString(w), (w & 7) > (w >> 3 * j & 7));
				}
				consistent += holds ? 1 : 0;
			}
			assertTrue("record " + i + " has no weights", consistent > 0);
		}
	}

	/** The weight on a pan: slot j, (field >> shift - 3j) & 7, is 0 = empty or item 1..4 of weight 1 + digit of w. */
	static int pan(int field, int shift, int w, int items, int record) {
		int sum = 0;
		for (int j = 0; j < 3; j++) {
			// Shift 16 reads bits 16..18, 13..15 and 10..12, and shift 6 reads bits 6..8, 3..5 and
			// 0..2. Bit 9 lies between the two pans.
			int item = field >> shift - 3 * j & 7;
			assertTrue("record " + record, item <= items);
			sum += item == 0 ? 0 : 1 + (w >> 3 * (item - 1) & 7);
		}
		return sum;
	}

	/** BALANCEDB's one entry: 2 bytes, the ends of 8 tiers (u16, 8 bytes a record), the 8-byte records. */
	static byte[] balanceDb() throws Exception {
		DataInputStream in = new DataInputStream(GameScreen.openResource("BALANCEDB"));
		// The resource starts with the entry's length, and nothing may follow the entry.
		byte[] db = new byte[in.readInt()];
		in.readFully(db);
		assertEquals(-1, in.read());
		return db;
	}

	static int tierEnd(byte[] db, int tier) {
		// A tier end is a byte offset into the records, and >> 3 turns it into a record count:
		// 0x0050 is record 10.
		return ((db[2 + 2 * tier] & 0xff) << 8 | db[3 + 2 * tier] & 0xff) >> 3;
	}

	static long[] records(byte[] db) {
		long[] records = new long[tierEnd(db, 7)];
		// The layout is 2 bytes, then 16 bytes of tier ends, then 8 bytes per record.
		assertEquals(18 + 8 * records.length, db.length);
		for (int i = 0; i < records.length; i++) {
			for (int b = 0; b < 8; b++) {
				// Each record is read big-endian, first byte highest.
				records[i] = records[i] << 8 | db[18 + 8 * i + b] & 0xff;
			}
		}
		return records;
	}

	@Test(timeout = 120000)
	public void everyDifficultyMakesPuzzlesWithOneRightAnswerAndReachesTheLastRows() throws Throwable {
		Play.fresh(Play.home(), Sweep.class);
	}

	/**
	 * The MIDlet runs only up to its splash screen, which sets up MicroEmulator's fonts and images and the core;
	 * then each game is loaded the way the game's loading screen does it and its handler is called directly,
	 * frame after frame (each drawn), from puzzle to puzzle while the difficulty rises from 0 to 100.
	 */
	public static class Sweep implements Runnable {
		public void run() {
			Play.start();
			Play.screen(3);
			Play.stop();
			// The MIDlet's thread has ended, so keys and sound are cleared before the handlers are
			// called by hand.
			GameScreen.soundEnabled = false;
			GameScreen.keyState = 0;
			GameScreen.keyStateHeld = 0;
			loadScreen(2);
			for (int g = 0; g < 12; g++) {
				GameScreen.level = g / 3;
				GameScreen.subLevel = g % 3;
				loadScreen(14 + g);
				GameScreen.dispatch(14 + g, 0);
				// A limit of 1 << 20 s keeps the round from running out during the sweep.
				GameScreen.timedLimit = 1 << 20;
				GameScreen.frameDelta = 200;
				for (int d = 0; d <= 100; d++) {
					for (int p = 0; p < PUZZLES; p++) {
						String where = "game " + g + " at difficulty " + d + ": ";
						GameScreen.gameLevel = (byte) d;
						// nextMode 3 asks for a new puzzle. puzzle() notes the puzzle once the
						// game moves on from mode 3.
						GameScreen.nextMode = 3;
						int[] made = puzzle(g, where);
						check(g, made, GameScreen.sectionV, where);
						// The first puzzle at difficulty 0 must come from the table's first row,
						// and at 100 from its last.
						if (p == 0 && (d == 0 || d == 100)) {
							assertTrue(where + "not its " + (d == 0 ? "first" : "last") + " row", row(g, d == 0, made));
						}
					}
				}
			}
		}
	}

	/** Loads what the screen needs the way the game's loading screens do. */
	static void loadScreen(int screen) {
		// The slot after the head of the 32-slot queue names the screen to load.
		GameScreen.screenQueue[(GameScreen.queueHead + 1) % 32] = screen;
		GameScreens.unloadScreen(0);
		GameScreens.loadScreen(0);
		Play.waitFor("screen " + screen + " loaded", () -> GameScreens.loaded);
		GameScreens.loadScreen(3);
	}

	/**
	 * Makes game g's next puzzle and runs it until it waits for the answer; returns sectionV as the puzzle
	 * was made.
	 */
	static int[] puzzle(int g, String where) {
		int[] made = null;
		int input = MinigameTest.MODES[g][0];
		// The loop runs until the puzzle is made and the game waits for an answer, for at most 200
		// frames.
		for (int frame = 0; made == null || (input >> GameScreen.screenMode & 1) == 0; frame++) {
			assertTrue(where + "still in mode " + GameScreen.screenMode, frame < 200);
			// Each frame is an update (1) followed by a draw (2).
			GameScreen.dispatch(14 + g, 1);
			if (made == null && GameScreen.screenMode == 3 && GameScreen.nextMode != 3) {
				// sectionV is copied as the game leaves mode 3, before later frames change it.
				// Hocus pocus compares this copy with the state after.
				made = GameScreen.sectionV.clone();
			}
			GameScreen.dispatch(14 + g, 2);
		}
		return made;
	}

	/** Checks that the puzzle offers exactly one right answer and that it is the one the game accepts. */
	static void check(int g, int[] made, int[] v, String where) {
		switch (g) {
		case 0: {
			// balance: item 0 (the heaviest, see above) at the answer's position; four different shapes
			int items = v[6];
			assertArrayEquals(where, perm(items), sorted(v, 7, items));
			// sectionV[7 ..] holds the items in the order offered, and item 0 must sit at the
			// answer's position v[5].
			assertEquals(where, 0, v[7 + v[5]]);
			assertArrayEquals(where, perm(4), sorted(v, 12, 4));
			break;
		}
		case 1: {
			// figure logic: what is drawn of each option differs, and the answer is the hidden figure
			int[] hidden = figure(v, 14, 20, 26, 32, 44, 38, 50);
			for (int i = 0; i < 3; i++) {
				int[] option = figure(v, 60 + i, 63 + i, 51 + i, 54 + i, 69 + i, 72 + i, 66 + i);
				assertEquals(where + Arrays.toString(option), i == v[103], Arrays.equals(hidden, option));
			}
			break;
		}
		case 2: {
			// print press: three different rows at y 85, 100, 115; the right one (the picture) at the answer's
			int[] rows = { v[11], v[12], v[13] };
			assertArrayEquals(where, new int[] { 85, 100, 115 }, sorted(rows, 0, 3));
			// A row's y is 85 + 15 * position, so an answer at position 2 is at y 115.
			assertEquals(where, 85 + 15 * v[39], v[11]);
			assertTrue(where, !same(v, 2, v, 14, 8) && !same(v, 2, v, 22, 8) && !same(v, 14, v, 22, 8));
			break;
		}
		case 3: {
			// number path: each next number (start + k * step) is in the grid once, on the path's next cell,
			// which is the neighbour in the path's direction
			int cols = v[21];
			int cells = cols * v[22];
			int steps = v[36];
			// Grid cells are kept at sectionV[45 .. 69], so there can be at most 25 of them.
			assertTrue(where, steps >= 1 && steps <= 12 && 45 + cells <= 70);
			for (int k = 0; k <= steps; k++) {
				// Number k is start + k * v[32] * v[33]. With start 4, v[32] = 1 and v[33] = 3 the
				// numbers are 4, 7, 10.
				int number = v[35] + k * v[32] * v[33];
				assertTrue(where, number >= 0 && number <= v[34]);
				assertEquals(where, 1, Arrays.stream(v, 45, 45 + cells).filter(n -> n == number).count());
				assertEquals(where, number, v[45 + v[83 + k]]);
				if (k > 0) {
					int from = v[83 + k - 1];
					int dir = v[96 + k - 1];
					// Neighbours come in the order up, right, down, left, with -1 at a row's edge
					// so that a path cannot wrap into the next row.
					int[] next = { from - cols, from % cols < cols - 1 ? from + 1 : -1, from + cols,
							from % cols > 0 ? from - 1 : -1 };
					assertEquals(where, next[dir], v[83 + k]);
				}
			}
			break;
		}
		case 4: {
			// fill the gap: exactly one option makes A op B = C true, the answer's
			int hidden = v[14];
			assertTrue(where, hidden >= 0 && hidden <= 3);
			for (int i = 0; i < 4; i++) {
				int[] sum = Arrays.copyOfRange(v, 10, 14);
				// A hidden slot 1 is the operator, tried as index i. Any other slot takes option
				// value v[24 + i].
				sum[hidden] = hidden == 1 ? i : v[24 + i];
				int a = sum[0];
				int b = sum[2];
				int c = sum[3];
				boolean holds = sum[1] == 0 ? a + b == c : sum[1] == 1 ? a - b == c : sum[1] == 2 ? a * b == c
						: b != 0 && a == b * c;
				assertEquals(where + Arrays.toString(sum), i == v[28], holds);
			}
			break;
		}
		case 5: {
			// clocks: the three durations differ, the answer's is the time from the first clock to the second
			int passed = ((v[19] - v[0]) * 12 + v[20] - v[1] + 144) % 144;
			assertEquals(where, passed / 12 << 8 | passed % 12, v[15 + v[18]]);
			assertTrue(where, v[15] != v[16] && v[16] != v[17] && v[15] != v[17]);
			break;
		}
		case 6: {
			// travelling: the route's key masks follow its steps, inside the 5 x 5 grid, never on a cell twice
			int[] masks = { 0, 0x8010, 0x10040, 0x4004, 0x20100 };
			int x = v[56];
			int y = v[57];
			boolean[] seen = new boolean[25];
			// A cell is numbered x * 5 + y.
			seen[x * 5 + y] = true;
			for (int k = 0; k < v[1]; k++) {
				int dir = v[10 + k];
				assertEquals(where, masks[dir], v[19 + k]);
				x += dir == 1 ? -1 : dir == 2 ? 1 : 0;
				y += dir == 3 ? -1 : dir == 4 ? 1 : 0;
				assertTrue(where, x >= 0 && x < 5 && y >= 0 && y < 5 && !seen[x * 5 + y]);
				seen[x * 5 + y] = true;
			}
			break;
		}
		case 7: {
			// hocus pocus: of the different options exactly one lost an object into the box, the answer
			int options = v[39];
			// There is one option more than the objects made, at most six, and the box leaves one
			// object fewer.
			assertEquals(where, Math.min(6, made[29] + 1), options);
			assertEquals(where, made[29] - 1, v[29]);
			assertEquals(where, options, Arrays.stream(v, 122, 122 + options).filter(o -> o >= 0 && o < 70)
					.distinct().count());
			for (int i = 0; i < options; i++) {
				int before = copies(made, v[122 + i]);
				int after = copies(v, v[122 + i]);
				assertEquals(where, i == v[54], after == before - 1);
				// Every option other than the answer keeps its count.
				assertTrue(where, after == before || after == before - 1);
			}
			break;
		}
		case 8: {
			// in order: different shapes at different places; the options differ, the answer is the shape shown
			// in the place asked
			int shown = v[0x67];
			int options = v[0x68];
			assertEquals(where, shown, Arrays.stream(v, 57, 57 + shown).distinct().count());
			assertEquals(where, shown, Arrays.stream(v, 78, 78 + shown).filter(p -> p >= 0 && p <= 8).distinct()
					.count());
			assertEquals(where, Math.min(shown, 4), options);
			int asked = v[0x43];
			assertTrue(where, asked < shown);
			for (int i = 0; i < options; i++) {
				for (int j = 0; j < i; j++) {
					// No two options may match in both sectionV[0x44 + i] and sectionV[0x49 + i].
					assertTrue(where, v[0x44 + i] != v[0x44 + j] || v[0x49 + i] != v[0x49 + j]);
				}
				assertEquals(where, i == v[0x73], v[0x44 + i] == v[57 + asked] && v[0x49 + i] == v[62 + asked]);
			}
			break;
		}
		case 9: {
			// few to many: four groups of different sizes, each in its band of the 8 x 8 grid, and the answer
			// order from the smallest to the largest
			for (int k = 0; k < 4; k++) {
				int group = k;
				assertEquals(where, v[40 + k], Arrays.stream(v, 132, 196).filter(o -> o == group).count());
				for (int c = 0; c < 64; c++) {
					int r = c / 8;
					int col = c % 8;
					// Group 0 stays in the top three rows, 1 in the right three columns, 2 in the
					// bottom three rows and 3 in the left three columns.
					boolean band = k == 0 ? r < 3 : k == 1 ? col > 4 : k == 2 ? r > 4 : col < 3;
					assertTrue(where, v[132 + c] != k || band);
				}
				// sectionV[68 .. 71] lists the groups from the smallest to the largest, with sizes
				// strictly growing.
				assertTrue(where, k == 0 || v[40 + v[68 + k]] > v[40 + v[68 + k - 1]]);
			}
			assertArrayEquals(where, perm(4), sorted(v, 68, 4));
			break;
		}
		case 10: {
			// tile copy: the palette's tiles differ, so each cell has one right tile
			int kinds = v[5];
			int cells = v[1] * v[2];
			assertTrue(where, cells <= 12);
			assertEquals(where, kinds, Arrays.stream(v, 6, 6 + kinds).distinct().count());
			assertTrue(where, Arrays.stream(v, 12, 12 + cells).allMatch(k -> k >= 0 && k < kinds));
			break;
		}
		default: {
			// reflection: three different patterns; the answer's, mirrored again, is the pattern shown
			int n = v[0x66];
			int cells = n * n;
			assertTrue(where, !same(v, 27, v, 52, cells) && !same(v, 27, v, 77, cells) && !same(v, 52, v, 77, cells));
			int[] mirror = new int[2 * cells];
			System.arraycopy(v, 27, mirror, 0, cells);
			// The mirrored pattern is written after the source at mirror[cells ..], which is why
			// the array is twice as long.
			GameScreen.mirrorPattern(mirror, 0, cells, n, v[1]);
			assertTrue(where, same(mirror, cells, v, 2, cells));
			assertArrayEquals(where, new int[] { 10, 50, 90 }, sorted(new int[] { v[0x6b], v[0x6d], v[0x6f] }, 0, 3));
			// The options sit at x 10, 50 and 90, and the answer's is at 10 + 40 * its index.
			assertEquals(where, 10 + 40 * v[0x7a], v[0x6b]);
			break;
		}
		}
	}

	/** What is drawn of a figure: the outer frame, its palette and overlay, the inner palette and frame. */
	static int[] figure(int[] v, int outer, int outerPalette, int pair, int overlay, int innerPalette, int inner,
			int turn) {
		int[] turns = { 0, 54, 44, 64 };
		// A part whose flag in sectionV[1], [2], [7] or [8] is off counts as -1, so only what is
		// drawn is compared.
		return new int[] { v[1] == 1 ? v[outer] : -1, v[1] == 1 ? v[outerPalette] : -1,
				v[1] == 1 && v[8] == 1 ? v[pair] : v[1] == 1 && v[7] == 1 ? v[overlay] : -1,
				v[2] == 1 ? v[innerPalette] : -1, v[2] == 1 ? v[inner] + turns[v[turn]] : -1 };
	}

	/** Hocus pocus: how many objects of the kind code a palette * 14 + frame are shown. */
	static int copies(int[] v, int code) {
		int n = 0;
		for (int k = 0; k < v[43]; k++) {
			// A kind's code is palette * 14 + frame, so palette 2 with frame 3 is 31. Its count is
			// at sectionV[84 + k].
			n += v[100 + k] * 14 + v[92 + k] == code ? v[84 + k] : 0;
		}
		return n;
	}

	static boolean same(int[] a, int from, int[] b, int at, int n) {
		return Arrays.equals(Arrays.copyOfRange(a, from, from + n), Arrays.copyOfRange(b, at, at + n));
	}

	static int[] perm(int n) {
		int[] p = new int[n];
		Arrays.setAll(p, i -> i);
		return p;
	}

	static int[] sorted(int[] v, int from, int n) {
		int[] s = Arrays.copyOfRange(v, from, from + n);
		Arrays.sort(s);
		return s;
	}

	/** Whether puzzle v comes from the first (or else the last) row of the game's difficulty. */
	static boolean row(int g, boolean first, int[] v) {
		switch (g) {
		case 0: {
			int tier = first ? 0 : 7;
			// The record index sectionV[4] must lie in the tier, whose bounds are kept at
			// sectionV[20 + tier] and sectionV[21 + tier].
			return v[4] >= v[20 + tier] && v[4] < v[21 + tier];
		}
		case 1:
			// The puzzle's rule flags are packed the way mysteryRules stores them.
			return (v[3] << 6 | v[5] << 5 | v[4] << 4 | v[6] << 2 | v[8] << 1 | v[7]) == (0x77
					& GameScreen.mysteryRules[first ? 0 : GameScreen.mysteryRules.length - 1]);
		case 2: {
			int[] row = GameScreen.printPressLevels[first ? 0 : GameScreen.printPressLevels.length - 1];
			return v[10] == row[1] && v[32] == row[2] && v[33] == row[3];
		}
		case 3: {
			int code = GameScreen.numberPathLevels[first ? 0 : GameScreen.numberPathLevels.length - 1];
			return v[36] == (code >> 12 & 15) && v[33] >= (code >> 8 & 15) && v[33] <= (code & 0xff);
		}
		case 4:
			// fill the gap has no table: tier 0 makes kinds 0, 1, 6 of sum, the last tier (7) kinds 5 and 8. (At
			// 100 the tier is 8, which the game does not handle: it keeps the kind of the puzzle before, at 99.)
			return first ? v[29] == 0 || v[29] == 1 || v[29] == 6 : v[29] == 5 || v[29] == 8;
		case 5:
			return v[12] == (first ? 0 : GameScreen.clockTypes.length - 1);
		case 6: // travelling: routes of 4 to 9 steps
			return v[1] == (first ? 4 : 9);
		case 7: {
			int tier = first ? 0 : GameScreen.hocusPocusStarts.length - 2;
			// The code is rebuilt from the puzzle: objects, kinds, then the index of the viewing
			// time shown. The table holds that index + 1.
			int code = v[29] << 8 | v[43] << 4;
			while (GameScreen.viewingTimes[(code & 15)] != v[40]) {
				code++;
			}
			for (int i = GameScreen.hocusPocusStarts[tier]; i < GameScreen.hocusPocusStarts[tier + 1]; i++) {
				if (GameScreen.hocusPocusCodes[i] == code + 1) {
					return true;
				}
			}
			return false;
		}
		case 8: // in order: 2 to 5 shapes, placed along a orderLayouts row up to fully at random (type 5)
			return v[0x67] == (first ? 2 : 5) && v[0x72] == (first ? 1 : 5);
		case 9:
			return (v[28] << 4 | v[32]) == GameScreen.leastGreatestGroups[first ? 0 : GameScreen.leastGreatestGroups.length - 1];
		case 10: // tile copy: 2 x 1 to 3 x 4 tiles
			return v[1] * v[2] == (first ? 2 : 12);
		default: // reflection: 2 x 2 to 4 x 4 patterns
			return v[0x66] == (first ? 2 : 4);
		}
	}
}
