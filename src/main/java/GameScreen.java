import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The game's canvas and core: the frame loop, the screen queue, input, save data, resources, sound, the
 * drawing helpers of the menus and the minigame framework. Every screen of GameScreens and MiniGames is a
 * handler called with 0 = enter, 1 = update, 2 = paint, 3 = leave.
 */
public final class GameScreen extends Canvas implements Runnable {
	// screen ring: the top screen at queueHead, the screens it covers above it, the queued ones after them
	public static int[] screenQueue = new int[32];
	static boolean[] loadFlags = new boolean[32];
	public static int queueHead;
	static int queueTail;
	// transition requested for the next frame: 1 finish, 2 open, 3 close, 4 enter the top screen
	static int request;
	static int openId;
	static final int BOOT_SCREEN = 29;
	static final int PAUSE_SCREEN = 26;
	static final int UNLOAD_SCREEN = 52;
	static final int LOAD_SCREEN = 53;

	public static Graphics graphics;
	static Image buffer;
	public static Random random = new Random();
	public static String[] strings;
	public static int[] sectionV;
	public static String[] sectionX;
	public static long[] sectionW;

	// timing
	public static long frameDelta;
	public static long lastTickTime;
	public static int blinkTick;
	public static int animTimer;
	public static int animTicks;
	public static int timer;
	public static int timedLimit;
	public static int timedElapsed;

	// input
	public static int keyState;
	public static int keyStateHeld;
	public static int actionState;
	public static boolean actionPressed;
	public static boolean cheatOn;
	static int keysPressed;
	static int keysDown;
	static long keyDownTime;
	static int softKeyLeft = -5;
	static int softKeyRight = -5;
	static boolean hidden;
	static int digitFallback;

	// menus
	public static int menuIndex;
	public static int itemCount;
	public static int cursorIndex;
	static int selectionLayout;
	static int selectionMask;

	// game state
	public static int screenMode;
	public static int nextMode;
	public static int mode = -1;
	public static int level;
	public static byte gameLevel;
	public static int subLevel = -1;
	public static int skillLevel = -1;
	public static int difficulty;
	public static int pendingAction;
	public static int soundFlags = 1;
	public static int tableIndex;
	public static int cellIndex;

	// score
	public static int score;
	public static int correctCount;
	public static int wrongCount;
	public static int grade;
	public static int averageScore;
	public static int[] gameScores = new int[4];
	public static int tipIndex;
	public static int hintCount;
	public static int reaction;
	static int feedbackTime;
	static int hintTime;
	// games played in the current daily test, and games just unlocked (bit 3 * category + game)
	static int playedGames;
	static int newUnlocks;

	// dialog box
	public static String currentMessage = "";
	public static int messageState;
	public static int messageScroll;
	static int messageChars;
	public static boolean firstRun = true;
	public static String dateText = "";

	// colours and painting
	public static int primaryColor = 16089387;
	public static int secondaryColor = 6858447;
	public static boolean paintSkipped;

	// sprites and the per-screen load lists (pairs of resource id and palette mask)
	public static Sprite[] uiSprites = new Sprite[7];
	public static Sprite[] screenSprites = new Sprite[3];
	public static Sprite[] sceneSprites;
	public static Object cachedSprite;
	public static int spriteCount;
	public static int[] spriteList;
	public static int sceneSpriteCount;
	public static int[] sceneSpriteList;
	public static int soundCount;
	public static int[] soundIds;
	public static int[] soundPriorities;
	public static int textCount;
	public static int[] textIds;
	public static int uiSpriteCount;
	public static int[] uiSpriteList;
	public static boolean panelVisible = true;
	public static boolean loading;
	static int loadStep;

	// sound
	public static boolean soundEnabled = true;
	static byte[][] sounds;
	static Player player;
	static int playerPriority;

	// save data, see the layout in README.md
	public static byte[] saveData;

	public GameScreen() {
		setFullScreenMode(true);
		buffer = Image.createImage(130, 130);
		graphics = buffer.getGraphics();
		loadRecordStore();
		for (int i = 0; i < 32; i++) {
			screenQueue[i] = -1;
		}
		screenQueue[0] = 0;
		queueHead = 0;
		queueTail = 1;
		// Request 4 enters screen 0 on the first frame without leaving any screen.
		request = 4;
	}

	public final void run() {
		lastTickTime = System.currentTimeMillis();
		// The loop runs while bit 0 of soundFlags is set; clearing it ends the MIDlet.
		while ((soundFlags & 1) != 0) {
			long now = System.currentTimeMillis();
			frameDelta = now - lastTickTime;
			// After a stall or hide, timers advance at most 200 ms in one frame.
			if (frameDelta > 200) {
				frameDelta = 200;
			}
			lastTickTime = now;
			blinkTick++;
			synchronized (this) {
				keyState = keysPressed;
				keysPressed = 0;
				// Held keys count only from 300 ms after the last press.
				keyStateHeld = now - keyDownTime >= 300 ? keysDown : 0;
			}
			actionState = 0;
			actionPressed = cheatOn && (keyState & 0x800) != 0;
			// a running game opens the pause menu on its "menu" soft key or when the MIDlet is hidden
			int top = screenQueue[queueHead];
			// Screens 14..25 are the minigames. 0x2000 is the right soft key.
			if (top >= 14 && top <= 25 && softKeyRight == -1 && ((keyState & 0x2000) != 0 || hidden)) {
				keyState = 0;
				keyStateHeld = 0;
				openScreen(PAUSE_SCREEN);
			}
			// A hide while no game is on top is dropped.
			hidden = false;
			if (request != 0) {
				applyRequest();
			}
			dispatch(screenQueue[queueHead], 1);
			// Screens may change the clip, so it is reset before clearing.
			graphics.setClip(0, 0, 130, 130);
			graphics.setColor(secondaryColor);
			graphics.fillRect(0, 0, 130, 130);
			paintScreen(2);
			repaint();
			// serviceRepaints waits for paint, so the buffer is not drawn into while it is copied.
			serviceRepaints();
			// About 15 frames a second: 66 ms per frame, with at least 5 ms of sleep.
			long wait = 66 - (System.currentTimeMillis() - now);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
			}
		}
		GloftBRBO.instance.destroyApp(true);
	}

	protected final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(buffer, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
	}

	protected final void keyPressed(int keyCode) {
		int bit = keyBit(keyCode);
		synchronized (this) {
			// Presses gather between frames, so a tap shorter than a frame is still seen once. The
			// lock is shared with the frame loop.
			keysPressed |= bit;
			keysDown |= bit;
			keyDownTime = System.currentTimeMillis();
		}
	}

	protected final void keyReleased(int keyCode) {
		int bit = keyBit(keyCode);
		synchronized (this) {
			keysDown &= ~bit;
		}
	}

	protected final void hideNotify() {
		hidden = true;
	}

	/** Digits set bits 0-9, '*' 10, '#' 11, the left and right soft keys 12 and 13, the joystick 14-18. */
	final int keyBit(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return 1 << (keyCode - KEY_NUM0);
		}
		if (keyCode == KEY_STAR) {
			return 0x400;
		}
		if (keyCode == KEY_POUND) {
			return 0x800;
		}
		if (keyCode == -6) {
			return 0x1000;
		}
		if (keyCode == -7) {
			return 0x2000;
		}
		int action;
		try {
			// A code that is no key maps to no bit.
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
		switch (action) {
		case UP:
			return 0x4000;
		case LEFT:
			return 0x8000;
		case RIGHT:
			return 0x10000;
		case DOWN:
			return 0x20000;
		case FIRE:
			return 0x40000;
		default:
			return 0;
		}
	}

	// ---------------------------------------------------------------- screens

	static final void dispatch(int id, int a) {
		switch (id) {
		case 0:
			GameScreens.startScreen(a);
			break;
		case 2:
			GameScreens.languageScreen(a);
			break;
		case 3:
			GameScreens.splashScreen(a);
			break;
		case 4:
			GameScreens.titleScreen(a);
			break;
		case 5:
			GameScreens.mainMenuScreen(a);
			break;
		case 6:
			GameScreens.dailyTestScreen(a);
			break;
		case 7:
			GameScreens.progressScreen(a);
			break;
		case 8:
			GameScreens.recordsScreen(a);
			break;
		case 9:
			GameScreens.helpScreen(a);
			break;
		case 10:
			GameScreens.aboutScreen(a);
			break;
		case 11:
			GameScreens.optionsScreen(a);
			break;
		case 12:
			GameScreens.resultScreen(a);
			break;
		case 13:
			GameScreens.summaryScreen(a);
			break;
		case 14:
			MiniGames.runBalanceGame(a);
			break;
		case 15:
			MiniGames.runMysteryGame(a);
			break;
		case 16:
			MiniGames.runPrintPressGame(a);
			break;
		case 17:
			MiniGames.runNumberPathGame(a);
			break;
		case 18:
			MiniGames.runArithmeticGame(a);
			break;
		case 19:
			MiniGames.runClockGame(a);
			break;
		case 20:
			MiniGames.runTravellingGame(a);
			break;
		case 21:
			MiniGames.runHocusPocusGame(a);
			break;
		case 22:
			MiniGames.runOrderGame(a);
			break;
		case 23:
			MiniGames.runLeastGreatestGame(a);
			break;
		case 24:
			MiniGames.runTilesGame(a);
			break;
		case 25:
			MiniGames.runShapeReflectionGame(a);
			break;
		case PAUSE_SCREEN:
			GameScreens.pauseMenuScreen(a);
			break;
		case 27:
			GameScreens.confirmScreen(a);
			break;
		case 28:
			GameScreens.languageChangedScreen(a);
			break;
		case BOOT_SCREEN:
			if (a == 0) {
				// Queues the splash with loading and finishes at once, so the loader runs first.
				queueScreen(3, true);
				finishScreen();
			}
			break;
		case 30:
			GameScreens.profileScreen(a);
			break;
		case 50:
			GameScreens.soundPromptScreen(a);
			break;
		case 51:
			GameScreens.igpScreen(a);
			break;
		case UNLOAD_SCREEN:
			GameScreens.unloadScreen(a);
			break;
		case LOAD_SCREEN:
			GameScreens.loadScreen(a);
			break;
		// Unknown ids, like the -1 end marker, do nothing.
		default:
			break;
		}
	}

	/** Runs the transition requested during the last frame. */
	static final void applyRequest() {
		int r = request;
		request = 0;
		if (r == 2) {
			// Slot head - 1 (31 is -1 mod 32). The opened screen covers the top one, which gets no
			// leave call and resumes when this one closes.
			queueHead = (queueHead + 31) % 32;
			screenQueue[queueHead] = openId;
			loadFlags[queueHead] = false;
			dispatch(openId, 0);
			return;
		}
		// Finish and close leave the top screen and step past it. A close stops there, so the
		// uncovered screen goes on without a new enter.
		if (r != 4) {
			dispatch(screenQueue[queueHead], 3);
			queueHead = (queueHead + 1) % 32;
		}
		if (r == 3) {
			return;
		}
		// An empty queue (head on the -1 end marker) falls back to the main menu with loading.
		if (screenQueue[queueHead] == -1) {
			queueScreen(5, true);
		}
		// a screen queued with loading first runs the unloader, then the loader of its resources
		if (loadFlags[queueHead]) {
			loadFlags[queueHead] = false;
			// Two slots before the screen: the unloader goes at head and the loader after it, so
			// the screen is entered third. Its flag was cleared first, so reaching it again does
			// not repeat this.
			queueHead = (queueHead + 30) % 32;
			screenQueue[queueHead] = UNLOAD_SCREEN;
			screenQueue[(queueHead + 1) % 32] = LOAD_SCREEN;
			loadFlags[queueHead] = false;
			loadFlags[(queueHead + 1) % 32] = false;
		}
		dispatch(screenQueue[queueHead], 0);
	}

	public static final void queueScreen(int id, boolean load) {
		screenQueue[queueTail] = id;
		loadFlags[queueTail] = load;
		queueTail = (queueTail + 1) % 32;
		// The slot after the last queued screen is always -1, which applyRequest reads as an empty
		// queue.
		screenQueue[queueTail] = -1;
	}

	public static final void finishScreen() {
		request = 1;
	}

	public static final void openScreen(int id) {
		openId = id;
		request = 2;
	}

	public static final void closeScreen() {
		request = 3;
	}

	/** The screen under the top one. */
	public static final int getCurrentScreen() {
		return screenQueue[(queueHead + 1) % 32];
	}

	/** Drops the covered and queued screens, so that what is queued next follows the top screen. */
	public static final void clearQueue() {
		// Also resets the game timer.
		queueTail = (queueHead + 1) % 32;
		screenQueue[queueTail] = -1;
		timedElapsed = 0;
	}

	public static final void paintScreen(int a) {
		dispatch(screenQueue[queueHead], a);
	}

	// ---------------------------------------------------------------- input helpers

	public static final boolean readInput() {
		// The left soft key wins when both are pressed.
		actionState = (keyState & 0x1000) != 0 ? 1 : (keyState & 0x2000) != 0 ? 2 : 0;
		return actionState != 0;
	}

	public static final void setSoftKeys(int left, int right) {
		softKeyLeft = left;
		softKeyRight = right;
	}

	/** layout 0 is a list, 2 a grid of two columns whose last item fills a row; bit i of mask enables item i. */
	public static final void setSelectionBounds(int layoutType, int count, int start, int mask) {
		selectionLayout = layoutType;
		itemCount = count;
		menuIndex = start;
		selectionMask = mask;
	}

	/** Moves the selection with the keys; true when 5 or fire confirms an enabled item. */
	public static final boolean selectionConfirmed() {
		int step = 0;
		// 0x4004 is 2 or up, 0x20100 is 8 or down, 0x8010 is 4 or left, 0x10040 is 6 or right.
		if ((keyState & 0x4004) != 0) {
			step = selectionLayout == 2 ? -2 : -1;
		} else if ((keyState & 0x20100) != 0) {
			step = selectionLayout == 2 ? 2 : 1;
		} else if (selectionLayout == 2 && (keyState & 0x8010) != 0 && (menuIndex & 1) == 1) {
			step = -1;
		} else if (selectionLayout == 2 && (keyState & 0x10040) != 0 && (menuIndex & 1) == 0
				&& menuIndex + 1 < itemCount - 1) {
			step = 1;
		}
		if (step != 0) {
			int i = menuIndex + step;
			// Down from the row above the last item lands on it, even from the right column: with
			// 5 items, 3 goes to 4.
			if (selectionLayout == 2 && step == 2 && i > itemCount - 1 && menuIndex < itemCount - 1) {
				i = itemCount - 1;
			}
			// Disabled items are skipped in the same direction. The selection stays if none is
			// enabled, and never wraps.
			while (i >= 0 && i < itemCount && (selectionMask >> i & 1) == 0) {
				i += step;
			}
			if (i >= 0 && i < itemCount) {
				menuIndex = i;
				playSound(1);
			}
		}
		// 0x40020 is 5 or fire; a disabled item is never confirmed.
		return (keyState & 0x40020) != 0 && (selectionMask >> menuIndex & 1) != 0;
	}

	/** Moves the answer cursor over count answers: axis 0 with left/right, axis 1 with up/down. */
	public static final void moveCursor(int axis, int count) {
		if ((keyState & (axis == 0 ? 0x10040 : 0x20100)) != 0) {
			// Wraps at both ends; count must be at least 1.
			cursorIndex = (cursorIndex + 1) % count;
			playSound(11);
		} else if ((keyState & (axis == 0 ? 0x8010 : 0x4004)) != 0) {
			cursorIndex = cursorIndex <= 0 ? count - 1 : cursorIndex - 1;
			playSound(11);
		}
	}

	public static final boolean isCorrect(int answer) {
		boolean ok = cursorIndex == answer;
		recordResult(ok);
		return ok;
	}

	/** The cheat key answers the current puzzle right. */
	public static final void cheatAnswer(int successMode) {
		recordResult(true);
		nextMode = successMode;
	}

	public static final void beginDigitEdit(int current) {
		digitFallback = current;
	}

	/** The digit key pressed this frame, if it is at most max; otherwise the value being edited. */
	public static final int readDigitKey(int max) {
		for (int d = 0; d <= max; d++) {
			// The lowest digit wins when several are pressed.
			if ((keyState & 1 << d) != 0) {
				return d;
			}
		}
		return digitFallback;
	}

	/** After a digit of the birth date (sectionV[3..10] = dd mm yyyy) changed: keeps the date valid. */
	public static final void clampDate(int pos) {
		int day = sectionV[3] * 10 + sectionV[4];
		int month = sectionV[5] * 10 + sectionV[6];
		int year = sectionV[7] * 1000 + sectionV[8] * 100 + sectionV[9] * 10 + sectionV[10];
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// Year from 1901 to this year, month 1..12, then day up to the month's length.
		year = year < 1901 ? 1901 : year > thisYear ? thisYear : year;
		month = month < 1 ? 1 : month > 12 ? 12 : month;
		int days = GameScreens.daysInMonth[month - 1];
		// A year divisible by 100 is a leap year only if divisible by 400. In a leap year February
		// keeps the table's value.
		if (month == 2 && (year % 4 != 0 || year % 100 == 0 && year % 400 != 0)) {
			days = 28;
		}
		day = day < 1 ? 1 : day > days ? days : day;
		sectionV[3] = day / 10;
		sectionV[4] = day % 10;
		sectionV[5] = month / 10;
		sectionV[6] = month % 10;
		sectionV[7] = year / 1000;
		sectionV[8] = year / 100 % 10;
		sectionV[9] = year / 10 % 10;
		sectionV[10] = year % 10;
	}

	// ---------------------------------------------------------------- save data

	static final void loadRecordStore() {
		saveData = null;
		try {
			RecordStore store = RecordStore.openRecordStore("GloftBRBO", true);
			if (store.getNumRecords() > 0) {
				// The data lives in record 1, the id addRecord gives the first record of a store.
				saveData = store.getRecord(1);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
		// A missing, unreadable or wrongly sized record is replaced by defaults. Store errors are
		// swallowed.
		if (saveData == null || saveData.length != 488) {
			saveData = new byte[488];
			writeSaveByte(13, 2);
			writeSaveShort(14, 1900);
			writeSaveByte(16, 1);
			writeSaveByte(17, 1);
			writeSaveByte(18, 1);
			// 0x249 sets bits 0, 3, 6 and 9, so the first game of each of the four categories is
			// open.
			writeSaveShort(441, 0x249);
		}
	}

	public static final void saveRecordStore(boolean flag) {
		try {
			RecordStore store = RecordStore.openRecordStore("GloftBRBO", true);
			if (store.getNumRecords() == 0) {
				store.addRecord(saveData, 0, saveData.length);
			} else {
				store.setRecord(1, saveData, 0, saveData.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/** Clears scores, history, test rotation and unlocks; keeps the profile, the language and the options. */
	public static final void resetProgress(boolean flag) {
		// Byte 443 survives the reset. The unlock bits at 441..442 go back to their default below.
		for (int i = 247; i < 488; i++) {
			if (i != 443) {
				saveData[i] = 0;
			}
		}
		writeSaveShort(441, 0x249);
		saveRecordStore(true);
	}

	public static final byte readSaveByte(int off) {
		return saveData[off];
	}

	public static final short readSaveShort(int off) {
		// Big-endian and signed: bytes 0x01 0xFF give 256 + 255 = 511. The & 255 stops the low
		// byte counting as -1.
		return (short) ((saveData[off] << 8) + (saveData[off + 1] & 255));
	}

	public static final int readSaveInt(int off) {
		// The low half is masked so its sign cannot reach the high half.
		return (readSaveShort(off) << 16) + (readSaveShort(off + 2) & 0xffff);
	}

	/** The six-character field at off, up to its first zero byte. */
	public static final String readSaveString(int off) {
		int length = 0;
		while (length < 6 && saveData[off + length] != 0) {
			length++;
		}
		// Bytes become chars in the platform's default encoding.
		return new String(saveData, off, length);
	}

	public static final void writeSaveByte(int off, int v) {
		saveData[off] = (byte) v;
	}

	public static final void writeSaveShort(int off, int v) {
		saveData[off] = (byte) (v >> 8);
		saveData[off + 1] = (byte) v;
	}

	public static final void writeSaveInt(int off, int v) {
		writeSaveShort(off, v >> 16);
		writeSaveShort(off + 2, v);
	}

	public static final void writeSaveString(int off, String s) {
		for (int i = 0; i < 6; i++) {
			// Chars keep only their low 8 bits. Longer strings are cut at 6 and shorter ones
			// padded with zeros.
			saveData[off + i] = (byte) (i < s.length() ? s.charAt(i) : 0);
		}
	}

	// ---------------------------------------------------------------- resources

	/** Entry id of the pack file named by GameScreens.spriteSetName: entries are 4-byte lengths and data. */
	public static final byte[] loadResourceBytes(int id, boolean flag) {
		String name = GameScreens.spriteSetName(id);
		int first = id;
		// Consecutive ids with the same name share one pack file, and the entries before id are
		// read and dropped. If ids 7, 8 and 9 share a file, id 9 reads three entries and returns
		// the third.
		while (first > 0 && GameScreens.spriteSetName(first - 1).equals(name)) {
			first--;
		}
		try {
			DataInputStream in = new DataInputStream(openResource(name));
			byte[] data = null;
			for (int i = first; i <= id; i++) {
				data = new byte[in.readInt()];
				in.readFully(data);
			}
			in.close();
			return data;
		} catch (IOException e) {
			// A missing file or a short read becomes an unchecked exception.
			throw new RuntimeException("resource " + id + ": " + e);
		}
	}

	static final InputStream openResource(String name) throws IOException {
		InputStream in = GameScreen.class.getResourceAsStream("/" + name);
		if (in == null) {
			throw new IOException("missing /" + name);
		}
		return in;
	}

	static final String readText(String name) throws IOException {
		InputStream in = openResource(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		for (int n; (n = in.read(chunk)) > 0;) {
			out.write(chunk, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}

	/** Loads the next item of the current screen's lists; true when everything is loaded. */
	public static final boolean loadNextResource() {
		// Loads one item per call, so the loading screen paints between items. loadStep runs
		// through UI sprites, screen sprites, scene sprites, sounds and texts, in that order.
		int s = loadStep++;
		try {
			if (s < uiSpriteCount) {
				// Sprite lists hold pairs of id and palette mask, hence s * 2. The sound and text
				// lists hold plain ids.
				uiSprites[s] = new Sprite(loadResourceBytes(uiSpriteList[s * 2], true));
				return false;
			}
			s -= uiSpriteCount;
			if (s < spriteCount) {
				screenSprites[s] = new Sprite(loadResourceBytes(spriteList[s * 2], true));
				return false;
			}
			s -= spriteCount;
			if (s < sceneSpriteCount) {
				// the background sprites are loaded again only after the unloader freed them
				if (sceneSpriteList != null) {
					// cleanupResources never touches sceneSprites or sceneSpriteCount. The array
					// is made once, and entries already loaded are kept.
					if (sceneSprites == null) {
						sceneSprites = new Sprite[sceneSpriteCount];
					}
					if (sceneSprites[s] == null) {
						sceneSprites[s] = new Sprite(loadResourceBytes(sceneSpriteList[s * 2], true));
					}
				}
				return false;
			}
			s -= sceneSpriteCount;
			if (s < soundCount) {
				if (s == 0) {
					// Made on the first sound step, after cleanupResources dropped the old array.
					sounds = new byte[soundCount][];
				}
				sounds[s] = loadResourceBytes(soundIds[s], true);
				return false;
			}
			s -= soundCount;
			if (s < textCount) {
				String name = GameScreens.spriteSetName(textIds[s]);
				if (name.equals("STRINGS")) {
					strings = loadStrings(readText(name), textIds[s]);
				} else if (name.equals("COMMON_DATA")) {
					loadTables(readText(name));
				}
				// id 10 is the bitmap fonts' character map, which the system font does not need
				return false;
			}
		} catch (IOException e) {
			throw new RuntimeException("resource: " + e);
		}
		return true;
	}

	/** The section "@id" of a STRINGS text: lines "index=text". */
	static final String[] loadStrings(String text, int id) {
		Vector lines = new Vector();
		int count = 0;
		// The header must be a line of its own. Lines are read up to the next line starting with
		// '@'.
		int pos = text.indexOf("@" + id + "\n");
		for (pos = text.indexOf('\n', pos) + 1; pos > 0 && pos < text.length() && text.charAt(pos) != '@';) {
			int end = text.indexOf('\n', pos);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(pos, end);
			pos = end + 1;
			int eq = line.indexOf('=');
			// Lines starting with '#' or with no index before '=' are skipped. A non-numeric index
			// throws NumberFormatException.
			if (eq > 0 && line.charAt(0) != '#') {
				lines.addElement(line);
				count = Math.max(count, Integer.parseInt(line.substring(0, eq)) + 1);
			}
		}
		// The size is the largest index + 1. Missing indices stay null, and a repeated index keeps
		// its last line. "0=Yes", "2=No" gives {"Yes", null, "No"}.
		String[] table = new String[count];
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int eq = line.indexOf('=');
			table[Integer.parseInt(line.substring(0, eq))] = line.substring(eq + 1);
		}
		return table;
	}

	/** COMMON_DATA: lines "name v v ...", a table of rows has one line per row. */
	static final void loadTables(String text) {
		Vector sequenceRows = new Vector();
		Vector layoutRows = new Vector();
		int pos = 0;
		while (pos < text.length()) {
			int end = text.indexOf('\n', pos);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(pos, end).trim();
			pos = end + 1;
			int space = line.indexOf(' ');
			// Blank lines, '#' lines and a name without numbers are skipped.
			if (space <= 0 || line.charAt(0) == '#') {
				continue;
			}
			String name = line.substring(0, space);
			Vector numbers = new Vector();
			for (int i = space; i < line.length();) {
				while (i < line.length() && line.charAt(i) == ' ') {
					i++;
				}
				int j = line.indexOf(' ', i);
				if (j < 0) {
					j = line.length();
				}
				if (j > i) {
					numbers.addElement(line.substring(i, j));
				}
				i = j;
			}
			int[] v = new int[numbers.size()];
			for (int i = 0; i < v.length; i++) {
				v[i] = Integer.parseInt((String) numbers.elementAt(i));
			}
			// printPressLevels and orderLayouts gather one row per line, in file order. For the
			// other names the last line wins, and unknown names are ignored.
			if (name.equals("clockTypes")) {
				clockTypes = v;
			} else if (name.equals("printPressLevels")) {
				sequenceRows.addElement(v);
			} else if (name.equals("mysteryRules")) {
				mysteryRules = new byte[v.length];
				for (int i = 0; i < v.length; i++) {
					mysteryRules[i] = (byte) v[i];
				}
			} else if (name.equals("numberPathLevels")) {
				numberPathLevels = new short[v.length];
				for (int i = 0; i < v.length; i++) {
					numberPathLevels[i] = (short) v[i];
				}
			} else if (name.equals("hocusPocusStarts")) {
				hocusPocusStarts = v;
			} else if (name.equals("hocusPocusCodes")) {
				hocusPocusCodes = new short[v.length];
				for (int i = 0; i < v.length; i++) {
					hocusPocusCodes[i] = (short) v[i];
				}
			} else if (name.equals("viewingTimes")) {
				viewingTimes = v;
			} else if (name.equals("leastGreatestGroups")) {
				leastGreatestGroups = v;
			} else if (name.equals("orderLayouts")) {
				layoutRows.addElement(v);
			} else if (name.equals("orderLayoutStarts")) {
				orderLayoutStarts = v;
			}
		}
		// These two are always replaced, and are empty when no line names them. The other tables
		// keep their old value when absent.
		printPressLevels = new int[sequenceRows.size()][];
		sequenceRows.copyInto(printPressLevels);
		orderLayouts = new int[layoutRows.size()][];
		layoutRows.copyInto(orderLayouts);
	}

	/** Unloader: frees the previous screen's sprites, sounds and lists; the UI sprites stay. */
	public static final void cleanupResources() {
		// The player is closed before its sound data is dropped.
		releaseSound();
		screenSprites = new Sprite[3];
		sounds = null;
		spriteCount = 0;
		spriteList = null;
		soundCount = 0;
		soundIds = null;
		soundPriorities = null;
		textCount = 0;
		textIds = null;
		// The UI sprites stay loaded, but the count goes to 0, so only the next screen's list is
		// loaded.
		uiSpriteCount = 0;
		uiSpriteList = null;
		loadStep = 0;
		panelVisible = true;
	}

	/** The loading screen, with a progress bar unless the screen being loaded hides it. */
	public static final void paintLoading(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 130, 130);
		if (panelVisible) {
			int total = uiSpriteCount + spriteCount + sceneSpriteCount + soundCount + textCount;
			g.setColor(0xffffff);
			g.drawRect(14, 61, 101, 7);
			// The fill is 98 * done / total: 3 of 12 items give 24 px. With nothing to load, the
			// bar is full.
			g.fillRect(16, 63, total == 0 ? 98 : 98 * Math.min(loadStep, total) / total, 4);
		}
	}

	// ---------------------------------------------------------------- sound

	/** Plays entry index of the current screen's sound list, unless a sound of higher priority is playing. */
	public static final void playSound(int index) {
		if (!soundEnabled || GameScreens.listActive || index < 0 || index >= soundCount || sounds == null
				|| sounds[index] == null) {
			return;
		}
		// A playing sound is cut only by one of equal or higher priority.
		if (player != null && player.getState() == Player.STARTED && playerPriority > soundPriorities[index]) {
			return;
		}
		releaseSound();
		try {
			// A sound that fails to play is dropped without notice.
			player = Manager.createPlayer(new ByteArrayInputStream(sounds[index]), "audio/x-wav");
			playerPriority = soundPriorities[index];
			player.start();
		} catch (Exception e) {
			player = null;
		}
	}

	public static final void releaseSound() {
		if (player != null) {
			try {
				player.close();
			} catch (Exception e) {
			}
			player = null;
		}
	}

	// ---------------------------------------------------------------- dialog box

	/** Type 0 shows text in the dialog box; type 1 shows the comment on the grade just given. */
	public static final void setMessage(int type, String text) {
		// Grades 0..5 pick strings 84..89; text is ignored then.
		currentMessage = type == 1 ? strings[84 + grade] : text;
		messageState = 1;
		messageChars = 0;
		messageScroll = 0;
	}

	/** Types the message out, then scrolls it when it is longer than the box; state 3 = shown. */
	public static final void updateMessage() {
		if (messageState == 1) {
			// Types two characters per frame.
			messageChars += 2;
			if (messageChars >= currentMessage.length()) {
				messageChars = currentMessage.length();
				messageState = 3;
			}
		} else if (messageState == 3) {
			messageScroll++;
		}
	}

	public static final boolean messageDone() {
		return messageState != 1;
	}

	public static final void resetDialogState() {
		messageState = 0;
		messageChars = 0;
		currentMessage = "";
	}

	public static final void paintMessageBox() {
		if (messageState == 0) {
			return;
		}
		graphics.setColor(0xfff5e0);
		graphics.fillRect(0, 101, 130, 29);
		graphics.setColor(0);
		graphics.drawLine(0, 101, 130, 101);
		uiSprites[1].setFrame(1);
		if (uiSprites[1].drawWrapped(graphics, currentMessage.substring(0, messageChars), 65, 116, 124, 28,
				messageScroll > 30 ? messageScroll - 30 : 0, true) <= 0 && messageScroll > 60) {
			messageScroll = 0;
		}
	}

	/** The tip page of the result screen: its text shows in the dialog box below. */
	public static final void paintTipPage(boolean framed) {
		if (framed) {
			drawPanel(13, 22, 104, 76);
		}
		uiSprites[2].setFrame(2);
		uiSprites[2].drawText(graphics, strings[24], 65, 50, Graphics.HCENTER | Graphics.TOP);
	}

	/** The blinking "press any key" prompt. */
	public static final void drawPressAnyKey(Sprite font, int x, int y, int anchor) {
		if (blinkTick % 10 < 6) {
			font.drawText(graphics, strings[150], x, y, anchor);
		}
	}

	public static final String randomTip() {
		return strings[90 + randomInRange(0, 36)];
	}

	// ---------------------------------------------------------------- drawing helpers

	/** The highlight colour: pulses between a and b. */
	public static final int blendColor(int a, int b) {
		// A triangle wave over 16 frames. p = 12 gives a weight of 4 of 8.
		int p = blinkTick % 16;
		return SparkTrail.blend(a, b, p > 8 ? 16 - p : p, 8);
	}

	/** A frame that bobs by (dx, dy) every half period of n frames. */
	public static final void drawArrow(Sprite s, int frame, int x, int y, int dx, int dy, int n) {
		// With n = 10, the frame rests on ticks 0..4 and moves on 5..9.
		int k = blinkTick % n < n / 2 ? 0 : 1;
		s.drawFrame(graphics, frame, x + dx * k, y + dy * k, 0, 0, 0);
	}

	/** The title bar: a corner box and a bar in primaryColor. */
	public static final void drawTitle(Graphics g, String title) {
		g.setColor(primaryColor);
		g.fillRect(0, 0, 20, 15);
		g.fillRect(20, 0, 110, 13);
		uiSprites[1].setFrame(0);
		uiSprites[1].drawText(g, strings[71], 10, 0, Graphics.HCENTER | Graphics.TOP);
		uiSprites[1].drawText(g, title, 25, 0, 0);
	}

	public static final void drawPanel(int x, int y, int w, int h) {
		graphics.setColor(0xfff5e0);
		graphics.fillRect(x, y, w, h);
		graphics.setColor(0);
		graphics.drawRect(x, y, w - 1, h - 1);
	}

	/** The "brain %" gauge for a value 0..99. */
	public static final void drawGauge(int x, int y, int v) {
		uiSprites[0].drawFrame(graphics, 0, x, y, 0, 0, 0);
		// Frames 3..12 go by tens. The label shows v + 1, so 99 reads 100%, while 0 stays 0%.
		uiSprites[0].drawFrame(graphics, 3 + v / 10, x, y, 0, 0, 0);
		uiSprites[1].drawText(graphics, (v > 0 ? v + 1 : 0) + "%", x, y - 1, Graphics.HCENTER | Graphics.TOP);
	}

	/** Axes from (x, yBase), w wide and h high, with yDiv horizontal and xDiv vertical grid lines. */
	public static final void drawChart(int x, int yBase, int w, int h, boolean verticalGrid, boolean horizontalGrid,
			int xDiv, int yDiv, int tick, int barWidth, boolean ticks, int labelPalette, int labelShift, String xLabel,
			String yLabel) {
		graphics.setColor(0xb0b0b0);
		for (int i = 1; horizontalGrid && i <= yDiv; i++) {
			graphics.drawLine(x, yBase - h * i / yDiv, x + w, yBase - h * i / yDiv);
		}
		for (int i = 1; verticalGrid && i <= xDiv; i++) {
			graphics.drawLine(x + w * i / xDiv, yBase - h, x + w * i / xDiv, yBase);
		}
		graphics.setColor(0);
		graphics.drawLine(x, yBase, x + w, yBase);
		graphics.drawLine(x, yBase - h, x, yBase);
		for (int i = 0; ticks && i <= yDiv; i++) {
			graphics.drawLine(x - tick / 2, yBase - h * i / yDiv, x, yBase - h * i / yDiv);
		}
		if (labelPalette >= 0) {
			uiSprites[1].setFrame(labelPalette);
			uiSprites[1].drawText(graphics, xLabel, x + w, yBase + labelShift, Graphics.RIGHT | Graphics.TOP);
			uiSprites[1].drawText(graphics, yLabel, x - labelShift, yBase - h, Graphics.RIGHT | Graphics.VCENTER);
		}
	}

	/** The soft-key labels: -1 menu, -2 back, -3 OK, -5 none. */
	public static final void paintSoftKeys() {
		paintSoftKey(softKeyLeft, 1, Graphics.LEFT);
		paintSoftKey(softKeyRight, 129, Graphics.RIGHT);
	}

	static final void paintSoftKey(int label, int x, int anchor) {
		if (label != -5) {
			// -1 shows strings[153]. Other labels count down from 149: -2 gives 151 and -3 gives
			// 152.
			String text = strings[label == -1 ? 153 : 149 - label];
			uiSprites[1].measureText(text);
			graphics.setColor(0x202020);
			graphics.fillRect(anchor == Graphics.LEFT ? 0 : 128 - Sprite.textWidth, 129 - Sprite.textHeight,
					Sprite.textWidth + 2, Sprite.textHeight + 1);
			uiSprites[1].setFrame(0);
			uiSprites[1].drawText(graphics, text, x, 130, anchor | Graphics.BOTTOM);
		}
	}

	/** The names of the games just unlocked. */
	public static final void paintUnlock() {
		int y = 30;
		uiSprites[1].setFrame(1);
		for (int game = 0; game < 12; game++) {
			if ((newUnlocks >> game & 1) != 0) {
				uiSprites[1].drawText(graphics, strings[game], 65, y, Graphics.HCENTER | Graphics.TOP);
				y += 14;
			}
		}
		uiSprites[1].drawWrapped(graphics, strings[204], 65, y + 20, 120, 40, 0, true);
	}

	/** Today's date for the menu pages' header. */
	public static final void loadDate() {
		Calendar now = Calendar.getInstance();
		// Calendar months start at 0. Day and month are not padded.
		dateText = now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/"
				+ now.get(Calendar.YEAR);
	}

	// ---------------------------------------------------------------- score, grade and progress

	/** The grade 0..5 a score earns; the result screen and the skill list both use it. */
	public static final int gradeForScore(int s) {
		// One grade per 300 points, capped at 5. 950 gives 3, 1500 and up give 5, and 299 and
		// below give 0.
		return s <= 0 ? 0 : Math.min(5, s / 300);
	}

	/** The summary's comment: by the change of the average and the band of the new one. */
	public static final int gradeMessageIndex(int previous, int now) {
		// Bands are 0..33, 34..66, and 67 up.
		int band = now < 34 ? 0 : now < 67 ? 1 : 2;
		// While saveData[436] is at most 1, only the band counts: strings 230..232.
		if (saveData[436] <= 1) {
			return 230 + band;
		}
		int change = now - previous;
		int r = change > 10 ? 0 : change > 0 ? 1 : change == 0 ? 2 : change >= -5 ? 3 : 4;
		// Five change steps (over 10, 1..10, 0, -1..-5, below -5) times three bands give strings
		// 215..229. Going from 50 to 58 is step 1 in band 1, so string 219.
		return 215 + r * 3 + band;
	}

	/**
	 * Unlocks games: a daily test opens the games it played; in practice every game finished with grade 2 or
	 * better counts for its category (save bytes 444..447), and 3 and 6 of them open its second and third game.
	 */
	public static final boolean hasNewUnlock() {
		int unlocked = readSaveShort(441);
		int gained;
		if (mode == 0) {
			gained = playedGames;
			playedGames = 0;
		} else {
			// Counted only in practice and only for grade 2 or better; the byte stops at 15.
			if (grade >= 2 && saveData[444 + level] < 15) {
				saveData[444 + level]++;
			}
			// Game 1 of a category is bit 3 * level + 1 and game 2 is bit 3 * level + 2. A counter
			// of 6 in category 2 gives (2 | 4) << 6 = 0x180.
			gained = ((saveData[444 + level] >= 3 ? 2 : 0) | (saveData[444 + level] >= 6 ? 4 : 0)) << level * 3;
		}
		// Only games not unlocked before count as new. The save is written either way.
		newUnlocks = gained & ~unlocked;
		if (newUnlocks == 0) {
			saveRecordStore(true);
			return false;
		}
		writeSaveShort(441, unlocked | gained);
		saveRecordStore(true);
		return true;
	}

	// ---------------------------------------------------------------- minigame framework

	public static final void setTimedState(int flag, int seconds) {
		timedLimit = seconds;
		timedElapsed = 0;
	}

	/** Counts the game's time while it is in play; true once it has run out. */
	public static final boolean updateTimedState() {
		// Time counts only while screenMode is 3 or more.
		if (screenMode >= 3) {
			timedElapsed += frameDelta;
		}
		// Stays true on every later call until timedElapsed is reset by resetLevelState,
		// clearQueue or setTimedState.
		if (timedElapsed >= timedLimit * 1000) {
			playSound(2);
			return true;
		}
		return false;
	}

	public static final void updateTimers() {
		animTicks += frameDelta;
		if (hintTime > 0) {
			hintTime -= frameDelta;
		}
	}

	/** Time left, in the title bar's corner box. */
	public static final void paintTimedState() {
		// Whole seconds used are subtracted: a limit of 60 after 1500 ms shows 59. Never shows
		// below 0.
		int left = timedLimit - timedElapsed / 1000;
		graphics.setColor(primaryColor);
		graphics.fillRect(0, 0, 20, 15);
		uiSprites[1].setFrame(0);
		uiSprites[1].drawNumber(graphics, left > 0 ? left : 0, 10, 0, Graphics.HCENTER | Graphics.TOP);
	}

	/** The score at the right of the title bar, and the hint while it shows. */
	public static final void paintScore() {
		uiSprites[1].setFrame(0);
		uiSprites[1].drawNumber(graphics, score, 128, 0, Graphics.RIGHT | Graphics.TOP);
		if (hintTime > 0) {
			drawPanel(5, 84, 120, 44);
			uiSprites[1].setFrame(1);
			uiSprites[1].drawWrapped(graphics, strings[72 + level * 3 + subLevel], 65, 106, 114, 42, 0, true);
		}
	}

	/** First call of every game's set-up. */
	public static final void resetLevelState() {
		score = 0;
		correctCount = 0;
		wrongCount = 0;
		hintCount = 0;
		hintTime = 0;
		feedbackTime = 0;
		timedElapsed = 0;
		animTicks = 0;
		// -1 means no answer picked. moveCursor then goes to 0 forward or to count - 1 back.
		cursorIndex = -1;
		// skillLevel 1, 2 and 3 start at 33, 66 and 99; -1 and 0 start at 0.
		gameLevel = (byte) (skillLevel > 0 ? skillLevel * 33 : 0);
	}

	/** Last call of every game's set-up: the game starts in mode b with its intro, the countdown follows. */
	public static final void initScreen(int a, int b) {
		screenMode = b;
		nextMode = b;
		timer = 3000;
		// softKeyRight -1 lets the frame loop open the pause menu on the right soft key.
		setSoftKeys(-5, -1);
	}

	/** The intro ends on 5 or fire. */
	public static final boolean introDone() {
		return (keyState & 0x40020) != 0;
	}

	/** The countdown before the first puzzle; true when it has run out. */
	public static final boolean updateCountdown() {
		int before = timer;
		timer -= frameDelta;
		// A tick plays each time the whole second changes. From 3000 that is three ticks, and none
		// at zero.
		if (timer > 0 && timer / 1000 != before / 1000) {
			playSound(3);
		}
		return timer <= 0;
	}

	public static final void paintCountdown(int t) {
		uiSprites[1].setFrame(1);
		uiSprites[1].drawText(graphics, strings[40], 65, 45, Graphics.HCENTER | Graphics.TOP);
		uiSprites[2].setFrame(2);
		// 2999 ms shows 3; 1 ms shows 1.
		uiSprites[2].drawNumber(graphics, t / 1000 + 1, 65, 70, Graphics.HCENTER | Graphics.TOP);
	}

	/** The game's intro: its help text. */
	public static final void paintIntro(boolean flag) {
		drawPanel(13, 22, 104, 102);
		uiSprites[1].setFrame(1);
		// a long text scrolls up after two seconds, and starts again once it has been read
		if (uiSprites[1].drawWrapped(graphics, strings[127 + level * 3 + subLevel], 65, 66, 98, 82,
				animTicks > 2000 ? (animTicks - 2000) / 50 : 0, true) < -40) {
			animTicks = 0;
		}
		if (blinkTick % 10 < 6) {
			uiSprites[1].drawText(graphics, strings[45], 65, 121, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	/** The "time's up" box. */
	public static final void paintTimeUp() {
		drawPanel(13, 50, 104, 30);
		uiSprites[2].setFrame(2);
		uiSprites[2].drawText(graphics, strings[25], 65, 65, Graphics.HCENTER | Graphics.VCENTER);
	}

	/** Leaves the game for the next queued screen. */
	public static final void endGame() {
		finishScreen();
	}

	/** At time-up: the grade, a tip, and in the daily test the category's result. */
	public static final void saveLevelScore() {
		grade = gradeForScore(score);
		// game = level * 3 + subLevel (0..11), with three tips each: strings 89..124.
		tipIndex = 89 + (level * 3 + subLevel) * 3 + randomInRange(0, 2);
		if (mode == 0) {
			gameScores[level] = score > 0 ? score : 0;
			// A score of 900 stores 60; the byte is held to 0..99.
			int percent = score / 15;
			saveData[391 + level] = (byte) (percent < 0 ? 0 : percent > 99 ? 99 : percent);
			// Uses the unlock bit layout; hasNewUnlock turns these bits into unlocks.
			playedGames |= 1 << level * 3 + subLevel;
		}
	}

	/** One answer: the counts, the score (with a bonus for speed) and the difficulty move with it. */
	public static final void recordResult(boolean ok) {
		int next;
		if (ok) {
			correctCount++;
			// The full bonus of 20 is for an instant answer, one less per 250 ms. At gameLevel 40
			// and animTicks 1200, a right answer scores 30 + 20 + 16 = 66.
			int bonus = 20 - animTicks / 250;
			score += 30 + gameLevel / 2 + (bonus > 0 ? bonus : 0);
			next = gameLevel + 5;
			playSound(0);
		} else {
			wrongCount++;
			// The score may go below zero.
			score -= 10;
			next = gameLevel - 5;
			playSound(1);
		}
		// The d of the puzzle tables moves 5 per answer and stays within 0..100.
		gameLevel = (byte) (next < 0 ? 0 : next > 100 ? 100 : next);
		feedbackTime = 0;
	}

	/** The wait after an answer; true when it is over. */
	public static final boolean updateFeedback() {
		feedbackTime += frameDelta;
		if (feedbackTime >= 800) {
			feedbackTime = 0;
			return true;
		}
		return false;
	}

	/** The right / wrong mark over the puzzle. */
	public static final void paintFeedback(boolean ok) {
		String text = strings[ok ? 62 : 67];
		uiSprites[1].measureText(text);
		graphics.setColor(ok ? 0x30a030 : 0xc03030);
		graphics.fillRect(65 - (Sprite.textWidth >> 1) - 4, 58, Sprite.textWidth + 8, Sprite.textHeight + 2);
		uiSprites[1].setFrame(0);
		uiSprites[1].drawText(graphics, text, 65, 59, Graphics.HCENTER | Graphics.TOP);
	}

	/** A how-to hint for a key the game does not use, shown once per game. */
	public static final void showHint(int type) {
		// Only the first call per game shows the hint and plays sound type; later calls only
		// count.
		if (hintCount == 0) {
			hintTime = 3000;
			playSound(type);
		}
		hintCount++;
	}

	// ---------------------------------------------------------------- minigame puzzles and tables
	// The tables are read from COMMON_DATA by loadTables; d is gameLevel 0..100.

	// clock: clockTypes[d * 9 / 100] = startType << 4 | finishType
	public static int[] clockTypes;
	// print press: rows {minLevel + 1, layers printed, colours, layers changed in a wrong row}, sorted by column 0
	public static int[][] printPressLevels;
	// mystery: mysteryRules[d * 20 / 100], bits 6/5/4 rules of the inner figure, bits 2/1/0 of the outer one
	public static byte[] mysteryRules;
	// number path: numberPathLevels[d * 20 / 100] = steps << 12 | smallest step << 8 | largest step
	public static short[] numberPathLevels;
	// hocus pocus: hocusPocusCodes entries [hocusPocusStarts[r], hocusPocusStarts[r + 1]) for r = d * 20 / 100,
	// code = objects << 8 | kinds << 4 | 1 + index into viewingTimes (viewing time in ms)
	public static int[] hocusPocusStarts;
	public static short[] hocusPocusCodes;
	public static int[] viewingTimes;
	// least/greatest: leastGreatestGroups[d * 30 / 100] = smallest group << 4 | number of groups one bigger than the last
	public static int[] leastGreatestGroups;
	// order: backgroundOrder is written by pickBackgrounds; orderLayouts rows hold 5 grid positions 0..8, and layout
	// type k = 1..4 uses the rows orderLayoutStarts[k - 1] .. orderLayoutStarts[k] - 1
	public static int[] backgroundOrder = new int[16];
	public static int[][] orderLayouts;
	public static int[] orderLayoutStarts;

	/** A random int from lo to hi, both included; lo when hi <= lo. */
	public static final int randomInRange(int lo, int hi) {
		if (hi <= lo) {
			return lo;
		}
		// The mask makes nextInt non-negative before the modulo. (0, 36) gives 37 values.
		return lo + (random.nextInt() & 0x7fffffff) % (hi - lo + 1);
	}

	public static final void swap(int[] a, int i, int j) {
		int t = a[i];
		a[i] = a[j];
		a[j] = t;
	}

	// ---------------------------------------------------------------- print press

	/**
	 * The picture a[off .. off + 7]: one value per layer t, drawn as frame value * 8 + t; 12 = layer not printed.
	 * Reads a[off + 8] = layers printed (1..8) and a[off + 30] = colours (2..12), set from printPressLevels.
	 */
	public static final void makePicture(int[] a, int off) {
		// Both counts sit in the same array as the picture, at off + 8 and off + 30.
		int layers = a[off + 8] < 1 ? 1 : a[off + 8] > 8 ? 8 : a[off + 8];
		int colours = a[off + 30] < 2 ? 2 : a[off + 30] > 12 ? 12 : a[off + 30];
		for (int t = 0; t < 8; t++) {
			a[off + t] = 12;
		}
		for (int i = 0; i < layers; i++) {
			// the k-th layer still blank gets a colour
			int k = randomInRange(0, 7 - i);
			for (int t = 0; t < 8; t++) {
				if (a[off + t] == 12 && k-- == 0) {
					a[off + t] = randomInRange(0, colours - 1);
					break;
				}
			}
		}
	}

	/**
	 * The two wrong rows a[d1 .. d1 + 7] and a[d2 .. d2 + 7], made from the right one a[src .. src + 7]:
	 * a[src + 31] layers (1..8) get another colour, printed layers first, then blank ones get printed.
	 * Each wrong row differs from the right one, and the second one differs from the first.
	 */
	public static final void deriveRows(int[] a, int src, int d1, int d2) {
		int colours = a[src + 30] < 2 ? 2 : a[src + 30] > 12 ? 12 : a[src + 30];
		int changes = a[src + 31] < 1 ? 1 : a[src + 31] > 8 ? 8 : a[src + 31];
		int printed = 0;
		for (int t = 0; t < 8; t++) {
			if (a[src + t] != 12) {
				printed++;
			}
		}
		for (int r = 0; r < 2; r++) {
			int dst = r == 0 ? d1 : d2;
			boolean ok = false;
			for (int attempt = 0; attempt < 16 && !ok; attempt++) {
				for (int t = 0; t < 8; t++) {
					a[dst + t] = a[src + t];
				}
				int done = 0;
				for (int c = 0; c < changes; c++) {
					boolean onPrinted = c < printed;
					// k counts only the untouched layers of the wanted kind. That is printed - c
					// while recolouring, and 8 - c once every printed layer is done, since c -
					// printed blank ones are used by then.
					int k = randomInRange(0, (onPrinted ? printed : 8) - c - 1);
					for (int t = 0; t < 8; t++) {
						if ((done >> t & 1) == 0 && (a[src + t] != 12) == onPrinted && k-- == 0) {
							done |= 1 << t;
							if (onPrinted) {
								// Picks among colours - 1 values and steps over the old one, so
								// the colour always changes. With 4 colours and old colour 2, v =
								// 2 becomes 3.
								int v = randomInRange(0, colours - 2);
								a[dst + t] = v >= a[src + t] ? v + 1 : v;
							} else {
								a[dst + t] = randomInRange(0, colours - 1);
							}
							break;
						}
					}
				}
				// The first wrong row is kept at once, because at least one layer changed. The
				// second is retried up to 16 times until it differs from the first.
				ok = r == 0;
				for (int t = 0; t < 8 && !ok; t++) {
					ok = a[dst + t] != a[d1 + t];
				}
			}
			// the second row came out like the first: change one layer the first row left alone
			for (int t = 0; t < 8 && !ok; t++) {
				// The second wrong row still matches the first. Each try below is the right row
				// with only layer t set to w, taking the colours 0..colours - 1 and then the blank
				// 12. Every try differs from the right row, and the first one that also differs
				// from the first wrong row is kept.
				for (int v = 0; v <= colours && !ok; v++) {
					int w = v == colours ? 12 : v;
					if (w != a[src + t]) {
						for (int u = 0; u < 8; u++) {
							a[dst + u] = a[src + u];
						}
						a[dst + t] = w;
						for (int u = 0; u < 8 && !ok; u++) {
							ok = a[dst + u] != a[d1 + u];
						}
					}
				}
			}
		}
	}

	/**
	 * One answer row at (x, y): the 8 layers of a[off .. off + 7], layer t in the 9 x 9 cell at
	 * x + 8 + t * (p + 6). screenSprites[0] frame 97 + value is the colour of a printed layer, frame 109 a blank one.
	 */
	public static final void drawRow(int x, int y, int[] a, int off, int p) {
		Graphics g = graphics;
		// p = 3 puts cells 9 px apart, at x + 8, x + 17 ... x + 71.
		int pitch = p + 6;
		screenSprites[0].setFrame(0);
		for (int t = 0; t < 8; t++) {
			int cx = x + 8 + t * pitch;
			int v = a[off + t];
			g.setColor(0x505050);
			g.drawRect(cx - 1, y - 1, 10, 10);
			// Values outside 0..11 draw as blank.
			screenSprites[0].drawFrame(g, v >= 0 && v < 12 ? 97 + v : 109, cx, y, 0, 0, 0);
		}
	}

	// ---------------------------------------------------------------- clock

	/**
	 * A clock face of radius 18 centred on (x, y) showing hour (0..12, 12 = 0) and min5 = minutes / 5.
	 * screenSprites[0]: frame 0 = dial with numerals, frame 1 = bare dial (level >= 50), frame 2 = centre cap.
	 * Ticks and hands are also drawn with lines, so the time can be read without the art; from level 50 on
	 * only the four quarter ticks are drawn.
	 */
	public static final void drawClock(int x, int y, int hour, int min5, int level) {
		Graphics g = graphics;
		g.setColor(0xffffff);
		// The fill is one pixel wider than the outline, so it covers the disc under it.
		g.fillArc(x - 18, y - 18, 37, 37, 0, 360);
		screenSprites[0].setFrame(0);
		screenSprites[0].drawFrame(g, level < 50 ? 0 : 1, x, y, 0, 0, 0);
		g.setColor(0);
		g.drawArc(x - 18, y - 18, 36, 36, 0, 360);
		for (int i = 0; i < 12; i++) {
			if (i % 3 == 0 || level < 50) {
				double a = Math.toRadians(i * 30);
				int r = i % 3 == 0 ? 12 : 15;
				// Angle 0 is twelve o'clock, going clockwise, and y is subtracted because screen y
				// grows downward. Quarter ticks start at radius 12, the others at 15, and all end
				// at 17.
				g.drawLine(x + (int) Math.floor(Math.sin(a) * r + 0.5), y - (int) Math.floor(Math.cos(a) * r + 0.5),
						x + (int) Math.floor(Math.sin(a) * 17 + 0.5), y - (int) Math.floor(Math.cos(a) * 17 + 0.5));
			}
		}
		// minute hand: 15 px
		double a = Math.toRadians((min5 % 12) * 30);
		g.drawLine(x, y, x + (int) Math.floor(Math.sin(a) * 15 + 0.5), y - (int) Math.floor(Math.cos(a) * 15 + 0.5));
		// hour hand: 9 px, three lines wide, moved on by the minutes
		a = Math.toRadians((hour % 12) * 30 + (min5 % 12) * 2.5);
		int hx = (int) Math.floor(Math.sin(a) * 9 + 0.5);
		int hy = -(int) Math.floor(Math.cos(a) * 9 + 0.5);
		g.setColor(0x800000);
		g.drawLine(x, y, x + hx, y + hy);
		g.drawLine(x + 1, y, x + 1 + hx, y + hy);
		g.drawLine(x, y + 1, x + hx, y + 1 + hy);
		screenSprites[0].drawFrame(g, 2, x, y, 0, 0, 0);
	}

	/** An answer row of the clock at (x, y), 130 x 11: the duration as "3 h 05 min", highlighted when selected. */
	public static final void drawChoice(int x, int y, int hours, int minutes, boolean selected) {
		Graphics g = graphics;
		if (selected) {
			g.setColor(blendColor(16089387, 16777215));
			g.fillRect(x + 25, y, 80, 11);
			g.setColor(0);
			g.drawRect(x + 24, y - 1, 81, 12);
		}
		uiSprites[1].setFrame(1);
		uiSprites[1].drawText(g, new StringBuffer().append(hours).append(" h ").append(minutes < 10 ? "0" : "")
				.append(minutes).append(" min").toString(), x + 65, y, Graphics.HCENTER | Graphics.TOP);
	}

	// ---------------------------------------------------------------- shape reflection
	// A cell code is palette * 16 + shape: shape 0 = square, 1..4 = the triangle filling the top-left,
	// top-right, bottom-right, bottom-left half, 5 = empty cell (always code 5). Palettes 0..4.
	// Mirror axis (sectionV[1]): 0 = target below, 1 = target right, 2 = target up-right, 3 = target down-right.

	/**
	 * The pattern to mirror: sets a[0x66] = n (2..4) from level d and fills a[off .. off + n * n - 1], row by
	 * row, with at least two different codes. Colours and triangles also come from d.
	 */
	public static final void makePattern(int[] a, int off, int d) {
		// d 0..14 gives 2 x 2, 15..59 gives 3 x 3, and 60 on gives 4 x 4. Colours are 2 below 35,
		// 3 below 75, else 4. Triangles appear only from 45.
		int n = d < 15 ? 2 : d < 60 ? 3 : 4;
		int colours = d < 35 ? 2 : d < 75 ? 3 : 4;
		// drawPattern reads n from a[0x66], so no pattern may cover index 0x66.
		a[0x66] = n;
		for (int i = 0; i < n * n; i++) {
			// One cell in four is empty.
			if (randomInRange(0, 3) == 0) {
				a[off + i] = 5;
			} else {
				a[off + i] = randomInRange(0, colours - 1) * 16 + (d >= 45 && randomInRange(0, 1) == 0 ? randomInRange(1, 4) : 0);
			}
		}
		boolean same = true;
		for (int i = 1; i < n * n; i++) {
			if (a[off + i] != a[off]) {
				same = false;
			}
		}
		if (same) {
			// All cells are alike, so the first cell becomes a square of palette 0 or 1, whichever
			// differs.
			a[off] = a[off] == 0 ? 16 : 0;
		}
	}

	/** a[dst ..] = the n x n pattern a[src ..] mirrored across axis 0..3, the triangles turned with it. */
	public static final void mirrorPattern(int[] a, int src, int dst, int n, int axis) {
		for (int r = 0; r < n; r++) {
			for (int c = 0; c < n; c++) {
				int code = a[src + r * n + c];
				int s = code & 15;
				int i;
				if (axis == 0) {
					// Rows reverse: top and bottom halves trade places, so 1 and 4, 2 and 3 swap.
					i = (n - 1 - r) * n + c;
					if (s >= 1 && s <= 4) {
						s = 5 - s;
					}
				} else if (axis == 1) {
					// Columns reverse: 1 and 2, 3 and 4 swap.
					i = r * n + n - 1 - c;
					if (s >= 1 && s <= 4) {
						s = (s & 1) != 0 ? s + 1 : s - 1;
					}
				} else if (axis == 2) {
					// Transpose: the top-left and bottom-right triangles keep their shape, and 2
					// and 4 swap. Axis 3 swaps 1 and 3 instead.
					i = c * n + r;
					if (s == 2 || s == 4) {
						s = 6 - s;
					}
				} else {
					i = (n - 1 - c) * n + n - 1 - r;
					if (s == 1 || s == 3) {
						s = 4 - s;
					}
				}
				// The palette bits stay. src and dst must not overlap, since src is read while dst
				// is written.
				a[dst + i] = (code & ~15) | s;
			}
		}
	}

	/**
	 * A wrong answer a[dst ..] made from the right one a[src ..]: mirrored across a random axis (from level 30),
	 * or with one cell (from level 50) or two cells changed. It differs from a[src ..] and, when avoid >= 0,
	 * from a[avoid ..].
	 */
	public static final void layoutVariant(int[] a, int src, int dst, int avoid, int n, int d) {
		int cells = n * n;
		int colours = d < 35 ? 2 : d < 75 ? 3 : 4;
		for (int attempt = 0; attempt < 20; attempt++) {
			// A symmetric pattern may mirror onto itself; the check below retries then.
			if (d >= 30 && randomInRange(0, 2) == 0) {
				mirrorPattern(a, src, dst, n, randomInRange(0, 3));
			} else {
				for (int i = 0; i < cells; i++) {
					a[dst + i] = a[src + i];
				}
				for (int c = d < 50 ? 2 : 1; c > 0; c--) {
					int i = dst + randomInRange(0, cells - 1);
					int old = a[i];
					// Redraws up to 8 times for a different code, then toggles between 0 and 5, so
					// every pass changes the cell. Two passes may hit the same cell and restore
					// it; the check below catches that.
					for (int k = 0; k < 8 && a[i] == old; k++) {
						if (randomInRange(0, 3) == 0) {
							a[i] = 5;
						} else {
							a[i] = randomInRange(0, colours - 1) * 16 + (d >= 45 && randomInRange(0, 1) == 0 ? randomInRange(1, 4) : 0);
						}
					}
					if (a[i] == old) {
						a[i] = old == 5 ? 0 : 5;
					}
				}
			}
			boolean newSrc = false;
			boolean newAvoid = avoid < 0;
			for (int i = 0; i < cells; i++) {
				if (a[dst + i] != a[src + i]) {
					newSrc = true;
				}
				if (avoid >= 0 && a[dst + i] != a[avoid + i]) {
					newAvoid = true;
				}
			}
			if (newSrc && newAvoid) {
				return;
			}
		}
		// the right answer with its first cell set to a code that neither a[src] nor a[avoid] has
		for (int i = 0; i < cells; i++) {
			a[dst + i] = a[src + i];
		}
		int code = 5;
		for (int k = 0; k < 2; k++) {
			// Candidates 5, 0 and 16 are tried against at most two codes to avoid, so one of them
			// always fits.
			if (code == a[src] || (avoid >= 0 && code == a[avoid])) {
				code = k == 0 ? 0 : 16;
			}
		}
		a[dst] = code;
	}

	/** The palette of a cell code. */
	public static final int cellPalette(int code) {
		return code >> 4;
	}

	/** The screenSprites[0] frame of a cell code. */
	public static final int cellFrame(int code) {
		return code & 15;
	}

	/** The n x n pattern a[off ..] (n = a[0x66]) with its top-left cell at (x, y), 6 px per cell. */
	public static final void drawPattern(int[] a, int off, int x, int y) {
		int n = a[0x66];
		for (int i = 0; i < n * n; i++) {
			screenSprites[0].setFrame(cellPalette(a[off + i]));
			screenSprites[0].drawFrame(graphics, cellFrame(a[off + i]), x + (i % n) * 6, y + (i / n) * 6, 0, 0, 0);
		}
	}

	// ---------------------------------------------------------------- order

	/**
	 * backgroundOrder[0 .. n - 1] = a random permutation of 0 .. n - 1 (n <= 16); the rest of backgroundOrder repeats it,
	 * so backgroundOrder[i] < n for every i.
	 */
	public static final void pickBackgrounds(int n) {
		if (n > 16) {
			n = 16;
		}
		if (n < 1) {
			n = 1;
		}
		for (int i = 0; i < n; i++) {
			backgroundOrder[i] = i;
		}
		for (int i = n - 1; i > 0; i--) {
			// Fisher-Yates: each slot swaps with a random one at or before it.
			swap(backgroundOrder, i, randomInRange(0, i));
		}
		for (int i = n; i < 16; i++) {
			// n = 3 with order 2 0 1 fills 2 0 1 2 0 1 and so on.
			backgroundOrder[i] = backgroundOrder[i - n];
		}
	}

	// ---------------------------------------------------------------- balance

	/**
	 * One pan of a balance. The caller sets sectionV[46] = the balance field, sectionV[53] = the items on the
	 * pan, sectionV[54] = the x of the pan centre and sectionV[55] = the y of the pan. Slot j of the pan is
	 * (sectionV[46] >> (shift - 3 * j)) & 7: 0 = empty, 1..4 = item 0..3, drawn like the answers below as
	 * screenSprites[0] frame sectionV[12 + item] + sectionV[1] * 4 (14 x 13 px, top-left). The items stand two
	 * side by side and the third on top.
	 */
	public static final void drawPan(int shift) {
		// Only the bottom pair is centred, hence at most 2. One item sits at centre - 7; two sit
		// at centre - 14 and centre.
		int count = sectionV[53] < 2 ? sectionV[53] : 2;
		int k = 0;
		for (int j = 0; j < 3; j++) {
			// Empty slots are skipped, so k counts drawn items. shift 8 reads bits 8..6, 5..3 and
			// 2..0.
			int t = sectionV[46] >> (shift - 3 * j) & 7;
			if (t >= 1 && t <= 4) {
				int x = k < 2 ? sectionV[54] - count * 7 + k * 14 : sectionV[54] - 7;
				// The third item sits 11 px higher, centred over the pair.
				int y = k < 2 ? sectionV[55] - 13 : sectionV[55] - 24;
				screenSprites[0].drawFrame(graphics, sectionV[12 + t - 1] + sectionV[1] * 4, x, y, 0, 0, 0);
				k++;
			}
		}
	}
}
