/*
 * Runs the menu, setup and meta screens as handlers that take a phase a: 0 prepares the screen, 1
 * updates it from GameScreen.keyState and actionState, 2 paints it, and 3 releases it.
 * spriteSetName alone instead maps a resource index to a file base name. Handlers share scratch
 * state in GameScreen.sectionV and sectionX, reallocated by most phase 0 calls, and step through
 * sub-states by copying nextMode into screenMode at the start of each update. Screens chain
 * through queueScreen then finishScreen, or openScreen and closeScreen for overlays, which report
 * back through pendingInput and pendingAction. loadScreen picks each screen's resource lists and
 * loads them on a background thread.
 */
import javax.microedition.lcdui.Image;

public final class GameScreens {
	/**
	 * Screen id being loaded or unloaded, captured from GameScreen.getCurrentScreen() in
	 * loadScreen phase 0 and read again by loadScreen phase 3 and unloadScreen phase 0, so no
	 * other load may start between those phases.
	 */
	public static int screenType;
	/**
	 * Holds a level number, not a screen: loadScreen phase 3 stores GameScreen.level here, and the
	 * next load rebuilds scene sprites only when level differs from it, or for screens 5 and 7-11.
	 * mainMenuScreen sets it and level to 5 together.
	 */
	public static int lastScreenType;
	// background colour pairs per level: primary, secondary
	public static int[] paletteColors = { 18293, 6858447, 10303048, 16619433, 10653704, 13221218, 1079149, 6145210 };
	/**
	 * Counts unloadScreen phase 1 calls after resources are dropped; phase 0 resets it to 0.
	 */
	public static int idleFrames;
	// progress through the main menu key sequence that toggles the cheat
	static int cheatKeys;
	/**
	 * Progress value meaning all four steps of the key sequence are done; it equals keyMasks[4].
	 */
	static int cheatCode = 15;
	/**
	 * Key bit required at steps 1 to 4, namely 2, 8, 64 and 512; index 0 is never read.
	 */
	static int[] keyBits = { 2, 2, 8, 64, 512 };
	/**
	 * Progress after each step. Step n is taken only when cheatKeys masked by keyMasks[n] equals
	 * keyMasks[n-1], so steps must come in order, and a wrong key leaves progress unchanged rather
	 * than resetting it.
	 */
	static int[] keyMasks = { 0, 1, 3, 7, 15 };
	/**
	 * Frames left for the cheat on/off banner; set to 10 on a toggle and decremented once per main
	 * menu paint.
	 */
	static int cheatTimer = 0;
	/**
	 * True while the pause menu is open. helpScreen and recordsScreen check it to draw as an
	 * overlay over the running game instead of as full menu screens; pauseMenuScreen clears it in
	 * phase 3.
	 */
	public static boolean listActive;
	/**
	 * Labels of the six pause menu rows, built in phase 0 and dropped in phase 3.
	 */
	public static String[] menuItems;
	// legend positions (x, y) of the chart series
	static final int[] chartLabelPos = { 18, 110, 74, 110, 18, 120, 74, 120 };
	/**
	 * Scroll offset of the about text, passed to drawWrapped each paint.
	 */
	public static int textScroll;
	/**
	 * Application version read once when the class initialises, with "|" appended; aboutScreen
	 * puts it in place of its placeholder. If the property is absent, StringBuffer.append writes
	 * the text "null".
	 */
	public final static String versionSuffix = new StringBuffer()
			.append(GloftBRBO.instance.getAppProperty("MIDlet-Version")).append("|").toString();
	/**
	 * Series colours. The chart code indexes them with series<<1 for series 0 to 4, so only even
	 * entries are read, and entry 8 colours the average series on progress page 4.
	 */
	public static int[] chartColors = { 44530, 11067896, 15539236, 16754572, 16750848, 16776405, 3979384, 12448438, 0 };
	/**
	 * Five spark effects for the summary screen, created in its phase 0 and advanced and drawn
	 * only while the average gauge shows a rise.
	 */
	public static SparkTrail[] particles;
	/**
	 * Summary paints since the last spark respawn; a finished spark restarts only once this
	 * exceeds 4, and the count then returns to 0.
	 */
	public static int particleDelay;
	/**
	 * Milliseconds of frameDelta summed during stage 0 of soundPromptScreen; above 4000 the prompt
	 * switches to its choice.
	 */
	public static int promptTimer;
	/**
	 * soundPromptScreen stage: 0 shows the notice text and ignores input, 1 shows the two-option
	 * choice and reads keys.
	 */
	public static int phase;
	/**
	 * Option picked on the sound prompt, 0 or 1; titleScreen turns sound off when it is 1.
	 */
	public static int selectedIndex;
	/**
	 * String indices of the sound prompt's question and its two options; both language screens set
	 * them to 145, 146 and 147 before queueing screens 50 and 4.
	 */
	public static int labelAIndex;
	public static int labelBIndex;
	public static int labelCIndex;
	/**
	 * Help browser cursor: [0] game 0-3, [1] variant 0-2, [2] text scroll, [3] focused header row
	 * (0 game, 1 variant), [4] pixel width of the focused label, used to place its side arrows.
	 */
	public static int[] cursorState;
	/**
	 * Help strings: 0-3 game names, 4-15 variant names, 16-27 help texts, where game g and variant
	 * v use entries 4+3g+v and 16+3g+v.
	 */
	public static String[] rowLabels;
	/**
	 * Records cursor: [0] game, [1] variant, [3] focused row, [4] focused label width plus 14.
	 */
	public static int[] subCursorState;
	/**
	 * Records labels: 0-3 game names and 4-15 variant names, read at 4 + 3*game + variant.
	 */
	public static String[] subLabels;
	/**
	 * Result left by confirmScreen when it closes: 0 nothing pending, 1 closed with any other
	 * action, 2 closed with actionState 2. The screen underneath acts on it in its next update and
	 * sets it back to 0.
	 */
	public static int pendingInput;
	/**
	 * String index shown by the confirm dialog; reset to 175 each time the dialog opens.
	 */
	public static int textIndex;
	/**
	 * Name being edited on the profile screen, at most six characters; the buffer is kept across
	 * visits and refilled from save string 7.
	 */
	public static StringBuffer nameBuffer;
	/**
	 * Start mode for profileScreen: 0 or more starts in that mode and returns after that one
	 * field, -2 keeps the nextMode the main menu chose, and -1, restored on profile teardown,
	 * starts at mode 0.
	 */
	public static int nextScreen = -1;
	/**
	 * Name grid characters in four rows of nine, read at row*9 + column; row 2 column 3 gives
	 * index 21, "V".
	 */
	public static final String[] alphabet = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	public static final byte[] daysInMonth = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	/**
	 * Images for IGP pages 0-2; at most one slot is filled at a time.
	 */
	public static Image[] igpImages;
	/**
	 * Blink flag for the link highlight on the IGP pages, flipped every sixth update.
	 */
	public static boolean blinkOn;
	public static boolean linkAvailable;
	/**
	 * Five link targets read from application properties, one per IGP page; a slot is null when
	 * its property is absent.
	 */
	public static final String[] igpUrls = { GloftBRBO.instance.getAppProperty("URL-PHBJ"),
			GloftBRBO.instance.getAppProperty("URL-LMNS"),
			GloftBRBO.instance.getAppProperty("URL-PSDK"),
			GloftBRBO.instance.getAppProperty("URL-BRAIN"),
			GloftBRBO.instance.getAppProperty("URL-OPERATOR") };
	/**
	 * Written by the loader thread and polled by loadScreen phase 1 on the game thread; volatile
	 * makes that write visible across threads.
	 */
	public static volatile boolean loaded;

	/**
	 * Maps resource index 0-77 to its resource base name; several indices share a name and any
	 * other index gives "". igpScreen builds image paths as "/" plus the name returned for 75-77.
	 */
	public final static String spriteSetName(int idx) {
		switch (idx) {
		default:
			return "";
		case 0:
			return "SPRITES_GAMELOFT";
		case 1:
			return "SPRITES_COMMON";
		case 2:
			return "SPRITES_COMMON";
		case 3:
			return "SPRITES_COMMON";
		case 4:
			return "SPRITES_COMMON";
		case 5:
			return "SPRITES_COMMON";
		case 6:
			return "SPRITES_COMMON";
		case 7:
			return "SPRITES_COMMON";
		case 8:
			return "SPRITES_COMMON";
		case 9:
			return "SPRITES_COMMON";
		case 10:
			return "SPRITES_COMMON";
		case 11:
			return "SPRITES_BG";
		case 12:
			return "SPRITES_BG";
		case 13:
			return "SPRITES_BG";
		case 14:
			return "SPRITES_MENU";
		case 15:
			return "SPRITES_MENU";
		case 16:
			return "SPRITES_MENU";
		case 17:
			return "SPRITES_MENU";
		case 18:
			return "SPRITES_MENU";
		case 19:
			return "SPRITES_MENU";
		case 20:
			return "SPRITES_MENU";
		case 21:
			return "SPRITES_CLOCK";
		case 22:
			return "SPRITES_TILES";
		case 23:
			return "SPRITES_LEASTGREATEST";
		case 24:
			return "SPRITES_LEASTGREATEST";
		case 25:
			return "SPRITES_HOCUSPOCUS";
		case 26:
			return "SPRITES_HOCUSPOCUS";
		case 27:
			return "SPRITES_BALANCE";
		case 28:
			return "SPRITES_TRAVELLING";
		case 29:
			return "SPRITES_MYSTERY";
		case 30:
			return "SPRITES_SHAPE_REFLECTION";
		case 31:
			return "SPRITES_ORDER";
		case 32:
			return "SPRITES_PRINT_PRESS";
		case 33:
			return "STRINGS";
		case 34:
			return "STRINGS";
		case 35:
			return "STRINGS";
		case 36:
			return "STRINGS";
		case 37:
			return "STRINGS";
		case 38:
			return "STRINGS";
		case 39:
			return "SPRITES_INTRO";
		case 40:
			return "SPRITES_GRADE";
		case 41:
			return "SPRITES_GRADE";
		case 42:
			return "BALANCEDB";
		case 43:
			return "COMMON_DATA";
		case 44:
			return "COMMON_GAMESOUNDS";
		case 45:
			return "COMMON_GAMESOUNDS";
		case 46:
			return "COMMON_GAMESOUNDS";
		case 47:
			return "COMMON_GAMESOUNDS";
		case 48:
			return "COMMON_GAMESOUNDS";
		case 49:
			return "COMMON_GAMESOUNDS";
		case 50:
			return "COMMON_GAMESOUNDS";
		case 51:
			return "COMMON_GAMESOUNDS";
		case 52:
			return "COMMON_GAMESOUNDS";
		case 53:
			return "COMMON_GAMESOUNDS";
		case 54:
			return "COMMON_GAMESOUNDS";
		case 55:
			return "COMMON_GAMESOUNDS";
		case 56:
			return "COMMON_GAMESOUNDS";
		case 57:
			return "COMMON_GAMESOUNDS";
		case 58:
			return "COMMON_GAMESOUNDS";
		case 59:
			return "COMMON_GAMESOUNDS";
		case 60:
			return "COMMON_GAMESOUNDS";
		case 61:
			return "COMMON_GAMESOUNDS";
		case 62:
			return "COMMON_GAMESOUNDS";
		case 63:
			return "COMMON_GAMESOUNDS";
		case 64:
			return "COMMON_GAMESOUNDS";
		case 65:
			return "COMMON_GAMESOUNDS";
		case 66:
			return "COMMON_GAMESOUNDS";
		case 67:
			return "COMMON_GAMESOUNDS";
		case 68:
			return "COMMON_GAMESOUNDS";
		case 69:
			return "COMMON_GAMESOUNDS";
		case 70:
			return "COMMON_GAMESOUNDS";
		case 71:
			return "COMMON_GAMESOUNDS";
		case 72:
			return "SPRITES_IGP";
		case 73:
			return "SPRITES_IGP";
		case 74:
			return "SPRITES_IGP";
		case 75:
			return "IGP_1";
		case 76:
			return "IGP_2";
		case 77:
			return "IGP_3";
		}
	}

	/**
	 * Prepares the screen about to start. Phase 0 fills GameScreen's sprite, sound and text id
	 * lists and starts the loader thread, phase 1 finishes once loading is done, phase 2 paints
	 * the loading view, and phase 3 sets scene sprite frames and records the loaded level.
	 */
	public final static void loadScreen(int a) {
		if (a == 0) {
			GameScreen.loading = true;
			screenType = GameScreen.getCurrentScreen();
			// Scene background sprites are rebuilt for screen 5, screens 7-11, or whenever the
			// level differs from the one loaded last time; replaying the same level skips this
			// block and keeps the current ones.
			if (screenType == 5 || GameScreens.lastScreenType != GameScreen.level
					|| screenType >= 7 && screenType <= 11) {
				if (screenType == 5 || screenType >= 7 && screenType <= 11) {
					if (screenType == 7) {
						GameScreen.sceneSpriteCount = 3;
						// Entries come in pairs of a resource index and a second value, with
						// sceneSpriteCount giving the number of pairs; 11, 12 and 13 are
						// background resources according to spriteSetName.
						GameScreen.sceneSpriteList = new int[] { 11, 2, 12, 1, 13, 1 };
						GameScreen.primaryColor = 5328205;
						GameScreen.secondaryColor = 6858447;
					} else {
						GameScreen.sceneSpriteCount = 3;
						GameScreen.sceneSpriteList = new int[] { 11, 2, 12, 31, 13, 1 };
						GameScreen.primaryColor = 16089387;
						GameScreen.secondaryColor = 6858447;
					}
				} else if (GameScreen.level < 5) {
					// Shift binds looser than addition, so this is 1 << (level + 1): level 0 gives
					// 2 and level 3 gives 16.
					int val = 1 << GameScreen.level + 1;
					GameScreen.sceneSpriteCount = 3;
					GameScreen.sceneSpriteList = new int[] { 11, val, 12, val, 13, val };
					// Level 1 takes paletteColors[2] and paletteColors[3].
					GameScreen.primaryColor = paletteColors[GameScreen.level << 1];
					GameScreen.secondaryColor = paletteColors[(GameScreen.level << 1) + 1];
				}
			}

			// Each case sets its screen's resource lists; soundIds and soundPriorities are
			// parallel arrays sized soundCount. The default case sits mid-switch, which Java
			// allows: later labels still match, and in this switch any unlisted screen only hides
			// the panel.
			switch (GameScreens.screenType) {
			case 3: {
				GameScreen.spriteCount = 1;
				GameScreen.spriteList = new int[] { 0, 1 };
				GameScreen.panelVisible = false;
				break;
			}
			case 4: {
				GameScreen.spriteCount = 1;
				GameScreen.spriteList = new int[] { 39, 1 };
				GameScreen.soundCount = 1;
				GameScreen.soundIds = new int[GameScreen.soundCount];
				GameScreen.soundPriorities = new int[GameScreen.soundCount];
				GameScreen.soundIds[0] = 17;
				GameScreen.soundPriorities[0] = 0;
				GameScreen.panelVisible = false;
				break;
			}
			case 5: {
				GameScreen.spriteCount = 3;
				GameScreen.spriteList = new int[] { 14, 1, 15, 31, 16, 1 };
				GameScreen.soundCount = 4;
				GameScreen.soundIds = new int[GameScreen.soundCount];
				GameScreen.soundPriorities = new int[GameScreen.soundCount];
				GameScreen.soundIds[0] = 17;
				GameScreen.soundPriorities[0] = 3;
				GameScreen.soundIds[1] = 18;
				GameScreen.soundPriorities[1] = 0;
				GameScreen.soundIds[2] = 19;
				GameScreen.soundPriorities[2] = 1;
				GameScreen.soundIds[3] = 20;
				GameScreen.soundPriorities[3] = 2;
				break;
			}
			default: {
				GameScreen.panelVisible = false;
				break;
			}
			case 7: {
				GameScreen.spriteCount = 2;
				GameScreen.spriteList = new int[] { 14, 1, 15, 31 };
				GameScreen.soundCount = 2;
				GameScreen.soundIds = new int[GameScreen.soundCount];
				GameScreen.soundPriorities = new int[GameScreen.soundCount];
				GameScreen.soundIds[0] = 18;
				GameScreen.soundPriorities[0] = 0;
				GameScreen.soundIds[1] = 19;
				GameScreen.soundPriorities[1] = 1;
				break;
			}
			case 8: {
				GameScreen.spriteCount = 2;
				GameScreen.spriteList = new int[] { 14, 1, 15, 31 };
				GameScreen.soundCount = 2;
				GameScreen.soundIds = new int[GameScreen.soundCount];
				GameScreen.soundPriorities = new int[GameScreen.soundCount];
				GameScreen.soundIds[0] = 18;
				GameScreen.soundPriorities[0] = 0;
				GameScreen.soundIds[1] = 19;
				GameScreen.soundPriorities[1] = 1;
				break;
			}
			case 9: {
				GameScreen.spriteCount = 2;
				GameScreen.spriteList = new int[] { 14, 1, 15, 31 };
				GameScreen.soundCount = 2;
				GameScreen.soundIds = new int[GameScreen.soundCount];
				GameScreen.soundPriorities = new int[GameScreen.soundCount];
				GameScreen.soundIds[0] = 18;
				GameScreen.soundPriorities[0] = 0;
				GameScreen.soundIds[1] = 19;
				GameScreen.soundPriorities[1] = 1;
				break;
			}
			case 16: {
				GameScreen.spriteCount = 1;
				GameScreen.spriteList = new int[] { 32, 3 };
				break;
			}
			case 29: {
				GameScreen.panelVisible = false;
				break;
			}
			case 14: {
				GameScreen.spriteCount = 1;
				GameScreen.spriteList = new int[] { 27, 1 };
				break;
			}
			case 15: {
				GameScreen.spriteCount = 1;
				GameScreen.spriteList = new int[] { 29, 31 };
				break;
			}
			case 50: {
				GameScreen.panelVisible = false;
				break;
			}
			// Screens 17 and 18 add no sprites here but still receive the shared sound list below,
			// since they lie in 14-25.
			case 17:
			case 18: {
				break;
			}
			case 19: {
				GameScreen.spriteCount = 1;
				GameScreen.spriteList = new int[] { 21, 1 };
				break;
			}
			case 20: {
				GameScreen.spriteCount = 1;
				GameScreen.spriteList = new int[] { 28, 3 };
				break;
			}
			case 12: {
				GameScreen.spriteCount = 2;
				GameScreen.spriteList = new int[] { 40, 1, 41, 3 };
				GameScreen.soundCount = 5;
				GameScreen.soundIds = new int[GameScreen.soundCount];
				GameScreen.soundPriorities = new int[GameScreen.soundCount];
				GameScreen.soundIds[0] = 53;
				GameScreen.soundPriorities[0] = 1;
				GameScreen.soundIds[1] = 54;
				GameScreen.soundPriorities[1] = 2;
				GameScreen.soundIds[2] = 55;
				GameScreen.soundPriorities[2] = 3;
				GameScreen.soundIds[3] = 56;
				GameScreen.soundPriorities[3] = 4;
				GameScreen.soundIds[4] = 57;
				GameScreen.soundPriorities[4] = 5;
				break;
			}
			case 13: {
				GameScreen.spriteCount = 3;
				GameScreen.spriteList = new int[] { 14, 1, 4, 1, 5, 1 };
				GameScreen.soundCount = 8;
				GameScreen.soundIds = new int[GameScreen.soundCount];
				GameScreen.soundPriorities = new int[GameScreen.soundCount];
				GameScreen.soundIds = new int[GameScreen.soundCount];
				GameScreen.soundPriorities = new int[GameScreen.soundCount];
				GameScreen.soundIds[0] = 18;
				GameScreen.soundPriorities[0] = 0;
				GameScreen.soundIds[1] = 19;
				GameScreen.soundPriorities[1] = 1;
				GameScreen.soundIds[2] = 53;
				GameScreen.soundPriorities[2] = 1;
				GameScreen.soundIds[3] = 66;
				GameScreen.soundPriorities[3] = 4;
				GameScreen.soundIds[4] = 67;
				GameScreen.soundPriorities[4] = 4;
				GameScreen.soundIds[5] = 68;
				GameScreen.soundPriorities[5] = 4;
				GameScreen.soundIds[6] = 69;
				GameScreen.soundPriorities[6] = 4;
				GameScreen.soundIds[7] = 70;
				GameScreen.soundPriorities[7] = 4;
				break;
			}
			case 21: {
				GameScreen.spriteCount = 2;
				GameScreen.spriteList = new int[] { 25, 1, 26, 31 };
				break;
			}
			case 22: {
				GameScreen.spriteCount = 1;
				GameScreen.spriteList = new int[] { 31, 15 };
				break;
			}
			case 23: {
				GameScreen.spriteCount = 2;
				GameScreen.spriteList = new int[] { 23, 255, 24, 15 };
				break;
			}
			case 24: {
				GameScreen.spriteCount = 1;
				GameScreen.spriteList = new int[] { 22, 1 };
				break;
			}
			case 25: {
				GameScreen.spriteCount = 1;
				GameScreen.spriteList = new int[] { 30, 31 };
				break;
			}
			case 28: {
				GameScreen.textCount = 1;
				// Text resource 33 plus the choice saved in byte 20 (0-5 from languageScreen), so
				// 33 to 38, all named STRINGS by spriteSetName.
				GameScreen.textIds = new int[] { 33 + GameScreen.readSaveByte(20) };
				GameScreen.panelVisible = false;
				break;
			}
			case 2: {
				GameScreen.uiSpriteCount = 7;
				GameScreen.uiSpriteList = new int[] { 1, 1, 2, 15, 3, 15, 6, 1, 7, 1, 8, 1, 9, 1, -1, 0 };
				GameScreen.textCount = 3;
				GameScreen.textIds = new int[] { 33 + GameScreen.readSaveByte(20), 10, 43 };
				break;
			}
			case 51: {
				GameScreen.spriteCount = 3;
				GameScreen.spriteList = new int[] { 72, 1, 73, 1, 74, 1 };
				GameScreen.soundCount = 2;
				GameScreen.soundIds = new int[GameScreen.soundCount];
				GameScreen.soundPriorities = new int[GameScreen.soundCount];
				GameScreen.soundIds[0] = 18;
				GameScreen.soundPriorities[0] = 0;
				GameScreen.soundIds[1] = 19;
				GameScreen.soundPriorities[1] = 1;
				break;
			}
			}
			// Game screens are queued as 14 + level*3 + subLevel with level 0-3 and subLevel 0-2,
			// giving 14-25; all share this sound list, which replaces any sounds the switch set.
			// Level 2 variant 1 is screen 21.
			if (screenType >= 14 && screenType <= 25) {
				GameScreen.soundCount = 14;
				GameScreen.soundIds = new int[GameScreen.soundCount];
				GameScreen.soundPriorities = new int[GameScreen.soundCount];
				GameScreen.soundIds[0] = 44;
				GameScreen.soundPriorities[0] = 7;
				GameScreen.soundIds[1] = 45;
				GameScreen.soundPriorities[1] = 6;
				GameScreen.soundIds[2] = 46;
				GameScreen.soundPriorities[2] = 8;
				GameScreen.soundIds[3] = 47;
				GameScreen.soundPriorities[3] = 4;
				GameScreen.soundIds[4] = 48;
				GameScreen.soundPriorities[4] = 5;
				GameScreen.soundIds[5] = 49;
				GameScreen.soundPriorities[5] = 2;
				GameScreen.soundIds[6] = 50;
				GameScreen.soundPriorities[6] = 2;
				GameScreen.soundIds[7] = 51;
				GameScreen.soundPriorities[7] = 1;
				GameScreen.soundIds[8] = 58;
				GameScreen.soundPriorities[8] = 1;
				GameScreen.soundIds[9] = 59;
				GameScreen.soundPriorities[9] = 1;
				GameScreen.soundIds[10] = 60;
				GameScreen.soundPriorities[10] = 1;
				GameScreen.soundIds[11] = 61;
				GameScreen.soundPriorities[11] = 0;
				GameScreen.soundIds[12] = 62;
				GameScreen.soundPriorities[12] = 0;
				GameScreen.soundIds[13] = 71;
				GameScreen.soundPriorities[13] = 1;
			}
			// Cleared before the thread starts so phase 1 does not finish on a flag left true by
			// an earlier load.
			loaded = false;
			// resources are loaded in the background; phase 1 waits for this flag
			Thread t = new Thread() {
				public final void run() {
					// Calls loadNextResource repeatedly until it reports completion, then
					// publishes loaded and ends; the game thread keeps calling phase 1 meanwhile.
					do {
						if (GameScreen.loadNextResource()) {
							GameScreens.loaded = true;
							return;
						}
					} while (true);
				}
			};
			t.start();
		}
		// Phase 1 runs every frame; the screen finishes only after the loader has set loaded.
		if (a == 1 && loaded) {
			GameScreen.finishScreen();
		}
		if (a == 2) {
			GameScreen.setSoftKeys(-5, -5);
			GameScreen.paintLoading(GameScreen.graphics);
		}
		if (a == 3) {
			// Same test as phase 0, so frames are set only on the scene sprites phase 0 asked for;
			// screenType and lastScreenType must not change between the two phases.
			if (screenType == 5 || lastScreenType != GameScreen.level || screenType >= 7 && screenType <= 11) {
				if (screenType == 5 || screenType >= 7 && screenType <= 11) {
					GameScreen.sceneSprites[0].setFrame(1);
					GameScreen.sceneSprites[1].setFrame(0);
					if (screenType == 7) {
						GameScreen.sceneSprites[2].setFrame(0);
					}
				} else if (GameScreen.level < 5) {
					// A level's background uses frame level+1 on all three scene sprites.
					GameScreen.sceneSprites[0].setFrame(GameScreen.level + 1);
					GameScreen.sceneSprites[2].setFrame(GameScreen.level + 1);
					GameScreen.sceneSprites[1].setFrame(GameScreen.level + 1);
				}
				// Recording the level makes the next load of the same level skip the rebuild, and
				// makes unloadScreen keep these sprites.
				lastScreenType = GameScreen.level;
			}
			GameScreen.loading = false;
			System.gc();
		}
	}

	/**
	 * Releases the current screen's resources. Phase 0 frees them and resets the frame counter,
	 * phase 1 finishes after a short wait, and phase 3 clears the loading flag.
	 */
	public final static void unloadScreen(int a) {
		if (a == 0) {
			GameScreen.loading = true;
			GameScreen.cleanupResources();
			// Scene sprites are freed for screen 5 or when the level differs from the one they
			// were loaded for; otherwise they stay for the next load to reuse.
			if (screenType == 5 || lastScreenType != GameScreen.level) {
				for (int i = 0; GameScreen.sceneSprites != null && i < GameScreen.sceneSprites.length; i++) {
					if (GameScreen.sceneSprites[i] != null) {
						// The image of each non-null sprite is cleared, then the array and its id
						// list are dropped.
						GameScreen.sceneSprites[i].image = null;
					}
				}
				GameScreen.sceneSprites = null;
				GameScreen.sceneSpriteList = null;
			}
			// Leaving screen 28 also drops GameScreen.cachedSprite.
			if (screenType == 28) {
				GameScreen.cachedSprite = null;
			}
			System.gc();
			idleFrames = 0;
		}
		// Post-increment: calls seeing 0 to 4 only count, so the screen finishes on the sixth
		// update after phase 0.
		if (a == 1 && idleFrames++ >= 5) {
			GameScreen.finishScreen();
		}
		if (a == 3) {
			GameScreen.loading = false;
		}
	}

	/**
	 * Boot entry: queues GameScreen.BOOT_SCREEN and ends at once in phase 0.
	 */
	public static final void startScreen(int a) {
		if (a == 0) {
			GameScreen.queueScreen(GameScreen.BOOT_SCREEN, false);
			GameScreen.finishScreen();
		}
	}

	/**
	 * Phase 0 only. If save byte 19 is already 1 it returns to screen 5 with pendingAction 3,
	 * which mainMenuScreen answers by opening screen 11 and optionsScreen by jumping to its
	 * difficulty list; otherwise it sets byte 19, saves, prepares the prompt labels and queues
	 * screens 50 and 4.
	 */
	public static final void languageChangedScreen(int a) {
		if (a == 0) {
			if (GameScreen.readSaveByte(19) == 1) {
				GameScreen.queueScreen(5, true);
				GameScreen.pendingAction = 3;
			} else {
				GameScreen.writeSaveByte(19, 1);
				GameScreen.saveRecordStore(true);
				labelAIndex = 145;
				labelBIndex = 146;
				labelCIndex = 147;
				GameScreen.queueScreen(50, true);
				GameScreen.queueScreen(4, true);
			}
			GameScreen.finishScreen();
		}
	}

	/**
	 * Lets the player pick one of six entries, stored in save byte 20 and GameScreen.difficulty.
	 * When byte 19 is already 1 the saved choice is restored and the screen moves on without
	 * showing the list.
	 */
	public final static void languageScreen(int a) {
		if (a == 0) {
			if (GameScreen.readSaveByte(19) == 1) {
				GameScreen.difficulty = GameScreen.readSaveByte(20);
				labelAIndex = 145;
				labelBIndex = 146;
				labelCIndex = 147;
				GameScreen.queueScreen(50, true);
				GameScreen.queueScreen(4, true);
				GameScreen.finishScreen();
			} else {
				GameScreen.difficulty = 0;
				GameScreen.setSoftKeys(-5, -3);
			}
		}

		if (a == 1 && (GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
			// Keys in mask 0x4004 move up the list and 0x20100 down, clamped to 0-5 rather than
			// wrapping.
			if ((GameScreen.keyState & 0x4004) != 0) {
				GameScreen.difficulty--;
				if (GameScreen.difficulty < 0) {
					GameScreen.difficulty = 0;
				}
			}

			if ((GameScreen.keyState & 0x20100) != 0) {
				GameScreen.difficulty++;
				if (GameScreen.difficulty > 5) {
					GameScreen.difficulty = 5;
				}
			}

			// Confirm stores the choice, saves, and queues screen 28, for which loadScreen loads
			// text resource 33 plus this choice.
			if ((GameScreen.keyState & 0x2000) != 0 || (GameScreen.keyState & 0x40020) != 0) {
				GameScreen.writeSaveByte(20, GameScreen.difficulty);
				GameScreen.saveRecordStore(true);
				GameScreen.queueScreen(28, true);
				GameScreen.finishScreen();
			}
		}

		if (a == 2) {
			// Nothing is drawn once byte 19 is set, since phase 0 then already finished the
			// screen.
			if (GameScreen.readSaveByte(19) != 0) {
				return;
			}

			GameScreen.graphics.setClip(0, 0, 130, 130);
			GameScreen.graphics.setColor(0);
			GameScreen.graphics.fillRect(0, 0, 130, 130);
			GameScreen.graphics.setColor(16750848);
			GameScreen.graphics.fillRect(0, 21, 130, 88);
			GameScreen.graphics.setColor(0);
			GameScreen.graphics.drawLine(0, 22, 130, 22);
			GameScreen.graphics.drawLine(0, 107, 130, 107);
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[1].drawWrapped(GameScreen.graphics, GameScreen.strings[43], 65, 31, 130, 50, 0, true);
			GameScreen.graphics.setColor(6710886);
			// Highlight bar at 42 + 10*difficulty - 1; choice 3 puts it at 71, one pixel above the
			// row text at 72.
			GameScreen.graphics.fillRect(0, 42 + GameScreen.difficulty * 10 - 1, 130, 9);
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[33], 65, 42, 17);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[34], 65, 52, 17);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[35], 65, 62, 17);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[36], 65, 72, 17);
			// The fifth row shows string 38 and the sixth string 37, so choice 4 saves the entry
			// labelled by string 38; optionsScreen lists them in the same order.
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[38], 65, 82, 17);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[37], 65, 92, 17);
			GameScreen.paintSoftKeys();
		}
	}

	/**
	 * Counts updates in sectionV[0] and queues screen 2 once the count passes 67, on the 68th
	 * update; phase 2 draws frame 0 of the first screen sprite centred.
	 */
	public final static void splashScreen(int a) {
		if (a == 0) {
			GameScreen.sectionV = new int[1];
			GameScreen.sectionV[0] = 0;
			GameScreen.graphics.setClip(0, 0, 130, 130);
		}

		if (a == 1) {
			GameScreen.sectionV[0]++;
			if (GameScreen.sectionV[0] > 67) {
				GameScreen.queueScreen(2, true);
				GameScreen.finishScreen();
			}
		}

		if (a == 2) {
			GameScreen.graphics.setColor(0);
			GameScreen.graphics.fillRect(0, 0, 130, 130);
			GameScreen.graphics.setClip(0, 0, 130, 130);
			GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 0, 65, 65, 0, 0, 0);
		}
	}

	/**
	 * Phase 0 applies the sound prompt's answer before starting sound 0; any key stops the sound
	 * and queues screen 5.
	 */
	public final static void titleScreen(int a) {
		if (a == 0) {
			if (selectedIndex == 1) {
				GameScreen.soundEnabled = false;
			}

			GameScreen.graphics.setClip(0, 0, 130, 130);
			GameScreen.uiSprites[1].setFrame(3);
			GameScreen.playSound(0);
		}

		if (a == 1 && (GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
			GameScreen.releaseSound();
			GameScreen.queueScreen(5, true);
			GameScreen.finishScreen();
		}

		if (a == 2) {
			GameScreen.graphics.setClip(0, 0, 130, 130);
			GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 0, 65, 65, 0, 0, 0);
			// The prompt is drawn when the millisecond clock modulo 800 exceeds 400, about 400 ms
			// on and 400 ms off.
			if (System.currentTimeMillis() % 800L > 400L) {
				GameScreen.uiSprites[1].drawWrapped(GameScreen.graphics, GameScreen.strings[150], 65, 122, 130, 40, 0,
						true);
			}
		}
	}

	/**
	 * Main menu with sub-states in screenMode: 0 builds the main list and 1 handles it, 2/3 the
	 * game list, 4/5 the variant list, 6/7 the skill list, 8 shows a tip, 9 sends an incomplete
	 * profile to the profile screen, 10 opens screen 11. Picking a skill queues the game, screen
	 * 12 and this menu again.
	 */
	public final static void mainMenuScreen(int a) {
		if (a == 0) {
			GameScreen.sectionV = new int[3];
			GameScreen.sectionX = new String[13];
			// The profile counts as complete when save string 7 is non-empty, byte 13 is not 2 and
			// the year in short 14 is not 1900; profileScreen treats 1900 as an unset year.
			if (GameScreen.readSaveString(7).length() != 0 && GameScreen.readSaveByte(13) != 2
					&& GameScreen.readSaveShort(14) != 1900) {
				GameScreen.nextMode = 0;
				// With both set to 5, loadScreen's level-change test stays false until level is
				// changed again.
				GameScreen.level = 5;
				GameScreens.lastScreenType = 5;
				GameScreen.setSoftKeys(-5, -3);
			} else {
				GameScreen.nextMode = 9;
				GameScreen.setSoftKeys(-5, -5);
			}

			GameScreen.loadDate();
			GameScreen.playSound(0);
			if (GameScreen.soundEnabled) {
				System.currentTimeMillis();
			}
		}

		if (a == 1) {
			// A mode set during an update takes effect on the next update; paint reads screenMode.
			GameScreen.screenMode = GameScreen.nextMode;
			GameScreen.updateMessage();
			GameScreen.readInput();

			switch (GameScreen.screenMode) {
			case 0: {
				GameScreen.setSoftKeys(-5, -3);
				// History entry i sits at saveData 391 + 5*i with field 4 the average, and byte
				// 436 holds the entry count; with 3 entries this reads byte 410, the latest
				// average.
				GameScreen.averageScore = GameScreen.saveData[391 + GameScreen.saveData[436] * 5 + 4];
				GameScreen.setSelectionBounds(0, 9, 0, 2047);
				// Rows are sectionX[4] to [12]; sectionX[2] holds the label that mode 4 shows for
				// locked variants.
				GameScreen.sectionX[4] = GameScreen.strings[12];
				GameScreen.sectionX[5] = GameScreen.strings[13];
				GameScreen.sectionX[6] = GameScreen.strings[14];
				GameScreen.sectionX[7] = GameScreen.strings[21];
				GameScreen.sectionX[8] = GameScreen.strings[188];
				GameScreen.sectionX[9] = GameScreen.strings[15];
				GameScreen.sectionX[10] = GameScreen.strings[16];
				GameScreen.sectionX[11] = GameScreen.strings[20];
				GameScreen.sectionX[12] = GameScreen.strings[174];
				GameScreen.sectionX[2] = GameScreen.strings[200];
				// sectionV[0] is the first visible scrolling row; rows 0 and 1 are fixed buttons,
				// so the scrolling part starts at 2.
				GameScreen.sectionV[0] = 2;
				GameScreen.resetDialogState();
				// With pendingAction 3 or 4, set by the language and profile screens, screen 11
				// opens instead of the list.
				if (GameScreen.pendingAction != 3 && GameScreen.pendingAction != 4) {
					// The tip appears at most once per session, and only while saveData[443] is 0,
					// the byte optionsScreen toggles.
					if (GameScreen.firstRun && GameScreen.saveData[443] == 0) {
						GameScreen.nextMode = 8;
						GameScreen.sectionX[3] = GameScreen.randomTip();
						GameScreen.sectionV[1] = 0;
						GameScreen.firstRun = false;
						break;
					}
					GameScreen.nextMode = 1;
					break;
				}
				GameScreen.openScreen(11);
				break;
			}
			case 1: {
				if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
					// each step of the key sequence must follow the previous one
					for (int step = 1; step <= 4; step++) {
						// Trace: bit 2 moves progress 0 to 1, bit 8 then 1 to 3, bit 64 3 to 7,
						// and bit 512 7 to 15, which toggles the flag. Keys down together in one
						// update can pass several steps, since each step checks the value the
						// previous one just set.
						if (((GameScreen.keyState | GameScreen.keyStateHeld) & keyBits[step]) != 0
								&& (cheatKeys & keyMasks[step]) == keyMasks[step - 1]) {
							cheatKeys = keyMasks[step];
							if (cheatKeys == cheatCode) {
								GameScreen.cheatOn = !GameScreen.cheatOn;
								// 4095 sets twelve bits, three per game, which mode 4 reads as
								// (short >> game*3) & 7, so every variant becomes selectable;
								// bytes 444-447 are set to 15 too. Both writes happen whether the
								// flag is being turned on or off.
								GameScreen.writeSaveShort(441, 4095);
								for (int slot = 0; slot < 4; slot++) {
									GameScreen.writeSaveByte(444 + slot, 15);
								}
								cheatKeys = 0;
								cheatTimer = 10;
							}
						}
					}
				}
				int selected = GameScreen.menuIndex;
				// A confirm-dialog result is consumed here: an accepted answer (2) on row 8 clears
				// bit 0 of soundFlags, and any result restores the soft keys and ends this update.
				if (pendingInput > 0) {
					if (pendingInput == 2 && selected == 8) {
						GameScreen.soundFlags &= ~1;
					}
					pendingInput = 0;
					GameScreen.setSoftKeys(-5, -3);
					break;
				}
				if (!GameScreen.selectionConfirmed() && GameScreen.actionState != 2) {
					break;
				}
				// Rows 0 and 4 start their own flows without the click sound.
				if (selected != 4 && selected != 0) {
					GameScreen.playSound(3);
				}
				// Row 0 sets level to -1 so that dailyTestScreen, which increments level before
				// use, starts at game 0.
				if (selected == 0) {
					GameScreen.mode = 0;
					GameScreen.level = -1;
					GameScreen.setTimedState(1, 60);
					GameScreen.queueScreen(6, false);
					GameScreen.finishScreen();
				} else if (selected == 1) {
					GameScreen.mode = 1;
					GameScreen.nextMode = 2;
				} else if (selected == 2) {
					GameScreen.openScreen(7);
				} else if (selected == 4) {
					// Row 4 queues screen 51, for which loadScreen loads the IGP sprites, and then
					// this menu again.
					GameScreen.queueScreen(51, true);
					GameScreen.queueScreen(5, true);
					GameScreen.finishScreen();
				} else if (selected == 5) {
					GameScreen.openScreen(11);
				} else if (selected == 6) {
					GameScreen.openScreen(10);
				} else if (selected == 7) {
					GameScreen.openScreen(9);
				} else if (selected == 3) {
					GameScreen.openScreen(8);
				} else if (selected == 8) {
					GameScreen.openScreen(27);
				}
				break;
			}
			case 2:
				GameScreen.setSelectionBounds(2, 5, 0, 255);
				GameScreen.sectionX[4] = GameScreen.strings[46];
				GameScreen.sectionX[5] = GameScreen.strings[47];
				GameScreen.sectionX[6] = GameScreen.strings[48];
				GameScreen.sectionX[7] = GameScreen.strings[49];
				GameScreen.sectionX[8] = GameScreen.strings[58];
				GameScreen.setMessage(0, GameScreen.strings[57]);
				GameScreen.setSoftKeys(-2, -3);
				GameScreen.nextMode = 3;
				break;
			case 3: {
				if (!GameScreen.selectionConfirmed() && GameScreen.actionState != 2) {
					if (GameScreen.actionState == 1) {
						GameScreen.nextMode = 0;
					}
					break;
				}
				GameScreen.playSound(3);
				int selected = GameScreen.menuIndex;
				if (selected == 4) {
					// Masking to 16 bits keeps the value non-negative so the modulo gives 0-3.
					GameScreen.level = (GameScreen.random.nextInt() & 0xffff) % 4;
					// Multiplication binds before >>, and >> before &, so this is (short >>
					// (level*3)) & 7, the three variant bits of that game; game 2 reads bits 6-8.
					int unlocked = GameScreen.readSaveShort(441) >> GameScreen.level * 3 & 7;
					do {
						// Draws variants until one whose bit is set in unlocked.
						GameScreen.subLevel = (GameScreen.random.nextInt() & 0xffff) % 3;
					} while ((unlocked & 1 << GameScreen.subLevel) == 0);
					GameScreen.sectionX[1] = GameScreen.strings[58];
					// Marks a random pick, so Back from the skill list returns to the game list
					// instead of the variant list.
					GameScreen.sectionV[2] = 1;
					GameScreen.nextMode = 6;
				} else {
					GameScreen.level = selected;
					GameScreen.sectionV[2] = 0;
					GameScreen.nextMode = 4;
				}
				// Taken before mode 4 overwrites sectionX[4] to [6]; it is the game label painted
				// beside the variant rows.
				GameScreen.sectionX[0] = GameScreen.sectionX[4 + GameScreen.level];
				break;
			}
			case 4: {
				int unlocked = GameScreen.readSaveShort(441) >> GameScreen.level * 3 & 7;
				GameScreen.setSelectionBounds(0, 3, 0, unlocked);
				// Rows start as the locked label and are replaced for each set bit by
				// strings[level*3 + k]; game 1 with bits 101 shows strings 3 and 5 with the locked
				// label between them.
				GameScreen.sectionX[4] = GameScreen.sectionX[2];
				GameScreen.sectionX[5] = GameScreen.sectionX[2];
				GameScreen.sectionX[6] = GameScreen.sectionX[2];
				if ((unlocked & 1) != 0) {
					GameScreen.sectionX[4] = GameScreen.strings[GameScreen.level * 3 + 0];
				}
				if ((unlocked & 2) != 0) {
					GameScreen.sectionX[5] = GameScreen.strings[GameScreen.level * 3 + 0 + 1];
				}
				if ((unlocked & 4) != 0) {
					GameScreen.sectionX[6] = GameScreen.strings[GameScreen.level * 3 + 0 + 2];
				}
				// String 56 when all three variants are open, 140 otherwise.
				GameScreen.setMessage(0, GameScreen.strings[(unlocked & 7) == 7 ? 56 : 140]);
				GameScreen.setSoftKeys(-2, -3);
				GameScreen.nextMode = 5;
				break;
			}
			case 5:
				if (!GameScreen.selectionConfirmed() && GameScreen.actionState != 2) {
					if (GameScreen.actionState == 1) {
						GameScreen.nextMode = 2;
					}
					break;
				}
				GameScreen.playSound(3);
				GameScreen.subLevel = GameScreen.menuIndex;
				GameScreen.sectionX[1] = GameScreen.sectionX[4 + GameScreen.subLevel];
				GameScreen.nextMode = 6;
				break;
			case 6:
				GameScreen.setSelectionBounds(0, 3, 0, 255);
				GameScreen.sectionX[4] = GameScreen.strings[59];
				GameScreen.sectionX[5] = GameScreen.strings[60];
				GameScreen.sectionX[6] = GameScreen.strings[61];
				GameScreen.resetDialogState();
				GameScreen.setSoftKeys(-2, -3);
				GameScreen.nextMode = 7;
				break;
			case 7: {
				if (!GameScreen.selectionConfirmed() && GameScreen.actionState != 2) {
					if (GameScreen.actionState == 1) {
						if (GameScreen.sectionV[2] == 1) {
							GameScreen.nextMode = 2;
							break;
						}
						GameScreen.nextMode = 4;
					}
					break;
				}
				GameScreen.setTimedState(1, 90);
				GameScreen.skillLevel = GameScreen.menuIndex;
				// Game 3 variant 2 queues screen 25, then screen 12, which loadScreen gives the
				// grade sprites, then menu screen 5.
				GameScreen.queueScreen(14 + GameScreen.level * 3 + GameScreen.subLevel, true);
				GameScreen.queueScreen(12, true);
				GameScreen.queueScreen(5, true);
				GameScreen.finishScreen();
				break;
			}
			case 8:
				// The tip text is set only on the first update of mode 8; any key clears it and
				// returns to the list.
				if (GameScreen.sectionV[1] == 0) {
					GameScreen.setMessage(0, GameScreen.sectionX[3]);
					GameScreen.sectionV[1]++;
				}
				if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
					GameScreen.resetDialogState();
					GameScreen.nextMode = 1;
				}
				break;
			case 9: {
				// Queues screens 30 and 5 and chooses the first missing profile field as the start
				// mode: 0 for the name, 2 for byte 13, 4 for the date; nextScreen -2 makes
				// profileScreen keep this nextMode.
				GameScreen.queueScreen(30, false);
				GameScreen.queueScreen(5, false);
				GameScreen.finishScreen();
				if (GameScreen.readSaveString(7).length() == 0) {
					GameScreen.nextMode = 0;
				} else if (GameScreen.readSaveByte(13) == 2) {
					GameScreen.nextMode = 2;
				} else if (GameScreen.readSaveShort(14) == 1900) {
					GameScreen.nextMode = 4;
				}
				nextScreen = -2;
				break;
			}
			case 10: {
				GameScreen.openScreen(11);
				GameScreen.nextMode = 3;
				break;
			}
			default:
				break;
			}
		}

		// Paint is skipped while pendingAction is positive, and in mode 9, which leaves at once.
		if (a == 2 && GameScreen.pendingAction <= 0) {
			if (GameScreen.screenMode == 9) {
				return;
			}

			int itemTotal = GameScreen.itemCount;
			int selected = GameScreen.menuIndex;
			// Background frame 11 when difficulty is 1, otherwise frame 0; the scene sprite over
			// it is clipped below y 23.
			GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.difficulty == 1 ? 11 : 0, 0, 0, 0, 0, 0);
			GameScreen.graphics.setClip(0, 23, 130, 107);
			GameScreen.sceneSprites[0].drawFrame(GameScreen.graphics, 0, 65, 65, 0, 0, 0);
			GameScreen.graphics.setClip(0, 0, 130, 130);
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.dateText, 128, 16, 24);
			switch (GameScreen.screenMode) {
			case 0:
			case 1:
			case 8: {
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[4].setFrame(0);
				// Rows 0 and 1 are 23-pixel buttons at y 28 and 62; later rows form a two-row
				// scrolling list from y 96, 15 pixels apart.
				int rowY = 28;
				if (selected == 0) {
					GameScreen.graphics.setColor(GameScreen.blendColor(16089387, 16777215));
					GameScreen.graphics.fillRect(0, 28, 130, 23);
					GameScreen.graphics.setColor(0);
					GameScreen.graphics.drawRect(-2, 26, 133, 26);
					GameScreen.drawArrow(GameScreen.uiSprites[4], 1, 65, 52, 0, 1, 8);
				} else {
					GameScreen.screenSprites[1].setFrame(0);
					GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 0, 65, 28, 0, 0, 0);
					GameScreen.graphics.setColor(0);
					GameScreen.graphics.drawRect(0, 28, 130, 23);
				}

				// The text offsets of rows 0 and 1 vary with the difficulty value.
				if (GameScreen.difficulty == 5) {
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[4], 52, 36, 0);
				} else if (GameScreen.difficulty == 1) {
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[4], 50, 32, 0);
				} else {
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[4], 52, 32, 0);
				}

				rowY += 34;
				if (selected == 1) {
					GameScreen.graphics.setColor(GameScreen.blendColor(16089387, 16777215));
					GameScreen.graphics.fillRect(0, 62, 130, 23);
					GameScreen.graphics.setColor(0);
					GameScreen.graphics.drawRect(-2, 60, 133, 26);
					GameScreen.drawArrow(GameScreen.uiSprites[4], 0, 65, 60, 0, -1, 8);
					GameScreen.drawArrow(GameScreen.uiSprites[4], 1, 65, 86, 0, 1, 8);
				} else {
					GameScreen.screenSprites[1].setFrame(0);
					GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 0, 65, 62, 0, 0, 0);
					GameScreen.graphics.setColor(0);
					GameScreen.graphics.drawRect(0, 62, 130, 23);
				}

				int textShift = 0;
				if (GameScreen.difficulty == 2) {
					textShift = 4;
				}

				if (GameScreen.difficulty == 5) {
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[5],
							textShift + 65 + 32 - 20 + 1, 66, 24);
				} else if (GameScreen.difficulty == 4) {
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[5],
							textShift + 65 + 32 - 20 + 1 - 16, 70, 24);
				} else {
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[5],
							textShift + 65 + 32 - 20 + 1, 70, 24);
				}

				GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 4, 98, 73, 0, 0, 0);
				// The gauge shows averageScore, the latest history average read in mode 0.
				GameScreen.drawGauge(32, 43, GameScreen.averageScore);

				// keep the selected row inside the two visible list rows
				if (selected >= 2) {
					// Example: top row 2 and selection 4 gives top 3, showing rows 3 and 4; moving
					// back to 2 sets the top to 2. Selections 0 and 1 leave the top unchanged.
					if (selected >= GameScreen.sectionV[0] + 2) {
						GameScreen.sectionV[0] = selected - 2 + 1;
					} else if (selected < GameScreen.sectionV[0]) {
						GameScreen.sectionV[0] = selected;
					}
				}

				rowY += 34;
				for (int row = GameScreen.sectionV[0]; row < GameScreen.sectionV[0] + 2; row++) {
					if (selected >= 2 && row == selected) {
						GameScreen.graphics.setColor(GameScreen.blendColor(16089387, 16777215));
						GameScreen.graphics.fillRect(0, rowY, 130, 10);
						GameScreen.graphics.setColor(0);
						GameScreen.graphics.drawRect(-2, rowY - 2, 133, 13);
					} else {
						GameScreen.graphics.setClip(0, rowY, 130, 10);
						GameScreen.sceneSprites[1].setFrame(0);
						GameScreen.sceneSprites[1].drawFrame(GameScreen.graphics, 0, 65, rowY, 0, 0, 0);
						GameScreen.graphics.setClip(0, 0, 130, 130);
						GameScreen.graphics.setColor(0);
						GameScreen.graphics.drawRect(0, rowY, 130, 10);
					}

					GameScreen.uiSprites[1].setFrame(1);
					// Row 4, the one that queues screen 51, uses other font frames and a blinking
					// marker while save byte 18 is 1; igpScreen clears that byte when opened.
					if (row == 4) {
						if (selected == row) {
							GameScreen.uiSprites[1].setFrame(0);
						} else {
							GameScreen.uiSprites[1].setFrame(2);
						}

						if (GameScreen.readSaveByte(18) == 1 && GameScreen.blinkTick % 8 < 4) {
							GameScreen.screenSprites[2].drawFrame(GameScreen.graphics, 0, 4, 2 + rowY + 0, 0, 0, 0);
						}
					}

					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[4 + row], 65,
							rowY + 1 + 1 + 0, 17);
					if (row == 4) {
						GameScreen.uiSprites[1].setFrame(1);
					}

					rowY += 15;
				}

				// No arrows are drawn while the selection is on rows 0 or 1, because then it lies
				// above the visible list; the down arrow is left out on the last item.
				if (selected == GameScreen.sectionV[0]) {
					GameScreen.drawArrow(GameScreen.uiSprites[4], 0, 65, rowY - 30 - 1 - 1, 0, -1, 8);
					if (selected < itemTotal - 1) {
						GameScreen.drawArrow(GameScreen.uiSprites[4], 1, 65, rowY - 5 + 1, 0, 1, 8);
					}
					break;
				}
				if (selected > GameScreen.sectionV[0]) {
					GameScreen.drawArrow(GameScreen.uiSprites[4], 0, 65, rowY - 30 - 1 - 1, 0, -1, 8);
					if (selected < itemTotal - 1) {
						GameScreen.drawArrow(GameScreen.uiSprites[4], 1, 65, rowY - 5 + 1, 0, 1, 8);
					}
				}
				break;
			}
			case 2:
			case 3: {
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[4].setFrame(0);
				int rowY = 26;
				// All items but the last form two columns, even ones centred at x 31 and odd ones
				// at 99, with a new row 35 pixels lower after each odd item; five items give rows
				// at 26 and 61 and a full-width last item at 96.
				for (int item = 0; item < itemTotal - 1; item++) {
					int rightColumn = (item & 1) != 0 ? 1 : 0;
					int centerX;
					if (rightColumn != 0) {
						centerX = 99;
					} else {
						centerX = 31;
					}
					if (item == selected) {
						GameScreen.graphics.setColor(GameScreen.blendColor(16089387, 16777215));
						GameScreen.graphics.fillRect(centerX - 24, rowY, 48, 23);
						GameScreen.graphics.setColor(0);
						GameScreen.graphics.drawRect(centerX - 24 - 2, rowY - 2, 51, 26);
						GameScreen.drawArrow(GameScreen.uiSprites[4], 1, centerX, rowY + 23 + 1, 0, 1, 8);
						if (item >= 2) {
							GameScreen.drawArrow(GameScreen.uiSprites[4], 0, centerX, rowY - 1 - 1, 0, -1, 8);
						}
						if (rightColumn != 0) {
							GameScreen.drawArrow(GameScreen.uiSprites[4], 3, centerX - 24 - 1 - 2, rowY + 11, -1, 0, 8);
						} else {
							GameScreen.drawArrow(GameScreen.uiSprites[4], 2, centerX + 24 + 1 + 2, rowY + 11, 1, 0, 8);
						}
					} else {
						// Unselected tiles use frame item+1 of the second screen sprite.
						GameScreen.screenSprites[1].setFrame(item + 1);
						GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 2, centerX, rowY, 0, 0, 0);
						GameScreen.graphics.setColor(0);
						GameScreen.graphics.drawRect(centerX - 24, rowY, 47, 22);
					}
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[4 + item], centerX,
							rowY + 8 + 1, 17);
					if (rightColumn != 0) {
						rowY += 35;
					}
				}
				if (selected == itemTotal - 1) {
					GameScreen.graphics.setColor(GameScreen.blendColor(16089387, 16777215));
					GameScreen.graphics.fillRect(26, rowY, 78, 11);
					GameScreen.graphics.setColor(0);
					GameScreen.graphics.drawRect(24, rowY - 2, 81, 14);
					GameScreen.drawArrow(GameScreen.uiSprites[4], 0, 65, rowY - 1 - 1, 0, -1, 8);
				} else {
					GameScreen.graphics.setClip(0, rowY, 130, 11);
					GameScreen.screenSprites[1].setFrame(0);
					GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 1, 65, rowY, 0, 0, 0);
					GameScreen.graphics.setClip(0, 0, 130, 130);
					GameScreen.graphics.setColor(0);
					GameScreen.graphics.drawRect(26, rowY, 77, 10);
				}
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[4 + itemTotal - 1], 65,
						rowY + 2, 17);
				break;
			}
			case 4:
			case 5: {
				// The game tile sits on the left at y 56 and the variant rows on the right from y
				// 32, 30 pixels apart.
				int unlocked = GameScreen.readSaveShort(441) >> GameScreen.level * 3 & 7;
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[4].setFrame(0);
				int rowY = 56;
				GameScreen.screenSprites[1].setFrame(1 + GameScreen.level);
				GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 2, 23, 56, 0, 0, 0);
				GameScreen.graphics.setColor(0);
				GameScreen.graphics.drawRect(-1, 56, 48, 23);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[0], 23, 64, 17);
				rowY -= 24;
				GameScreen.sceneSprites[1].setFrame(1 + GameScreen.level);
				for (int item = 0; item < itemTotal; item++) {
					if (item == selected) {
						GameScreen.graphics.setColor(GameScreen.blendColor(16089387, 16777215));
						GameScreen.graphics.fillRect(54, rowY, 77, 10);
						GameScreen.graphics.setColor(0);
						GameScreen.graphics.drawRect(52, rowY - 2, 79, 13);
					} else {
						GameScreen.graphics.setClip(54, rowY, 77, 10);
						GameScreen.sceneSprites[1].drawFrame(GameScreen.graphics, 0, 94, rowY, 0, 0, 0);
						GameScreen.graphics.setClip(0, 0, 130, 130);
						GameScreen.graphics.setColor(0);
						GameScreen.graphics.drawRect(54, rowY, 79, 10);
					}
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[4 + item], 55,
							rowY + 1 + 1, 20);
					rowY += 30;
				}
				if (selected > 0) {
					GameScreen.drawArrow(GameScreen.uiSprites[4], 0, 94, 32, 0, -1, 8);
				}
				// The down arrow shows only when the next variant is unlocked; 1 << selected + 1
				// means 1 << (selected + 1).
				if (selected < itemTotal - 1 && (unlocked & 1 << selected + 1) != 0) {
					GameScreen.drawArrow(GameScreen.uiSprites[4], 1, 94, 102, 0, 1, 8);
				}
				break;
			}
			case 6:
			case 7: {
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[1], 65, 27, 17);
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[4].setFrame(0);
				// Centres itemTotal rows of 23 pixels with 2-pixel gaps in the 96 pixels below y
				// 34; three items give 34 + ((96 - 69 - 4) >> 1) = 45.
				int rowY = 34 + (96 - itemTotal * 23 - (itemTotal - 1) * 2 >> 1);
				if (selected > 0) {
					GameScreen.drawArrow(GameScreen.uiSprites[4], 0, 65, rowY - 2, 0, -1, 8);
				}

				if (selected < itemTotal - 1) {
					GameScreen.drawArrow(GameScreen.uiSprites[4], 1, 65,
							rowY + itemTotal * 23 + (itemTotal - 1) * 2 + 2, 0, 1, 8);
				}

				for (int item = 0; item < itemTotal; item++) {
					if (item == selected) {
						GameScreen.graphics.setColor(GameScreen.blendColor(16089387, 16777215));
						GameScreen.graphics.fillRect(6, rowY, 48, 23);
					} else {
						GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 2, 30, rowY, 0, 0, 0);
					}

					GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 3, 65, rowY, 0, 0, 0);
					GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 2, 100, rowY, 0, 0, 0);
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[4 + item], 9, rowY + 8,
							20);
					// Records are indexed level*9 + subLevel*3 + skill, with scores as ints at 247
					// + 4*index and grades as bytes at 452 + index; game 1, variant 2, skill 0 is
					// index 15, score at 307 and grade at 467.
					int bestScore = GameScreen
							.readSaveInt(247 + (GameScreen.level * 3 * 3 + GameScreen.subLevel * 3 + item) * 4);
					byte bestGrade = GameScreen
							.readSaveByte(452 + (GameScreen.level * 3 * 3 + GameScreen.subLevel * 3 + item));
					GameScreen.uiSprites[1].drawNumber(GameScreen.graphics, bestScore, 121, rowY + 8, 24);
					// The medal frame comes from gradeForScore of the stored score, not from the
					// stored grade byte.
					if (bestScore > 0 || bestGrade > 0) {
						GameScreen.screenSprites[0].drawFrame(GameScreen.graphics,
								5 + GameScreen.gradeForScore(bestScore), 61, rowY + 11 - 3, 0, 0, 0);
					}

					GameScreen.graphics.setColor(0);
					if (item == selected) {
						GameScreen.graphics.drawRect(4, rowY - 2, 121, 26);
					} else {
						GameScreen.graphics.drawRect(6, rowY, 118, 23);
					}

					rowY += 25;
				}
				break;
			}
			default: {
				// Fallback list centred on y 65 with rows 14 apart; 7*selected << 1 is
				// 14*selected.
				int rowY = 65 - 7 * itemTotal;
				GameScreen.graphics.setColor(65280);
				GameScreen.graphics.fillRect(0, rowY + (7 * selected << 1) - 1, 130, 10);

				for (int item = 0; item < itemTotal; item++) {
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[4 + item], 65, rowY, 17);
					rowY += 14;
				}
				break;
			}
			}

			GameScreen.sceneSprites[1].setFrame(1);
			GameScreen.paintMessageBox();

			// The banner moves from y 130 up to 121 over ten paints as cheatTimer counts down.
			if (cheatTimer > 0) {
				GameScreen.uiSprites[1].setFrame(0);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics,
						GameScreen.cheatOn ? "cheat is on" : "cheat is off", 65, 130 - (10 - cheatTimer), 3);
				cheatTimer--;
			}
			GameScreen.paintSoftKeys();
		}
	}

	/**
	 * In-game pause overlay with six rows. Rows 1, 2 and 5 open screen 27, whose answer returns in
	 * pendingInput; row 3 toggles sound in place, row 4 opens screen 9, and row 0 or Back closes
	 * the overlay.
	 */
	public static final void pauseMenuScreen(int a) {
		if (a == 0) {
			GameScreen.setSelectionBounds(0, 6, 0, 255);
			menuItems = new String[6];
			menuItems[0] = GameScreen.strings[17];
			menuItems[1] = GameScreen.strings[19];
			menuItems[2] = GameScreen.strings[18];
			menuItems[3] = GameScreen.strings[26];
			menuItems[4] = GameScreen.strings[20];
			menuItems[5] = GameScreen.strings[174];
			listActive = true;
		}

		if (a == 1) {
			GameScreen.setSoftKeys(-2, -3);
			GameScreen.readInput();
			// close becomes 1 on Back or when row 0 is chosen; the overlay closes at the end of
			// this update.
			int close = 0;
			if (GameScreen.actionState == 1) {
				close = 1;
			}

			int selected = GameScreen.menuIndex;
			if (GameScreens.pendingInput > 0) {
				// Accepted answer: row 1 calls finishScreen, row 5 clears bit 0 of soundFlags, and
				// row 2 clears the queue and returns to screen 5.
				if (GameScreens.pendingInput == 2) {
					if (selected == 1) {
						GameScreen.finishScreen();
					} else if (selected == 5) {
						GameScreen.soundFlags &= ~1;
					} else if (selected == 2) {
						GameScreen.clearQueue();
						GameScreen.queueScreen(5, true);
						GameScreen.finishScreen();
					}

					GameScreen.setSoftKeys(-5, -5);
				}

				GameScreens.pendingInput = 0;
			} else if (GameScreen.selectionConfirmed() || GameScreen.actionState == 2) {
				if (selected == 0) {
					close = 1;
				} else if (selected == 2) {
					GameScreen.openScreen(27);
				} else if (selected == 1) {
					GameScreen.openScreen(27);
				} else if (selected == 3) {
					GameScreen.soundEnabled = !GameScreen.soundEnabled;
					if (!GameScreen.soundEnabled) {
						GameScreen.releaseSound();
					} else {
						// listActive is cleared only around this playSound call and set again
						// right after.
						GameScreens.listActive = false;
						GameScreen.playSound(13);
						GameScreens.listActive = true;
					}
				} else if (selected == 4) {
					GameScreen.openScreen(9);
				} else if (selected == 5) {
					GameScreen.openScreen(27);
				}
			}

			if (close != 0) {
				GameScreen.setSoftKeys(-5, -1);
				GameScreen.closeScreen();
			}
		}

		if (a == 2) {
			if (GameScreen.getCurrentScreen() == 5) {
				return;
			}

			// The 32-slot queue ring holds the paused game at queueHead+1; game screens 14-25
			// minus 14 index strings 0-11, the variant names, so the title names the paused game.
			GameScreen.drawTitle(GameScreen.graphics,
					GameScreen.strings[0 + GameScreen.screenQueue[(GameScreen.queueHead + 1) % 32] - 14]);
			GameScreen.paintTimedState();
			GameScreen.paintScore();
			GameScreen.drawPanel(13, 22, 104, 102);
			if (!GameScreen.paintSkipped) {
				GameScreen.paintSoftKeys();
			}

			int selected = GameScreen.menuIndex;
			if (selected > 0) {
				GameScreen.drawArrow(GameScreen.uiSprites[4], 0, 65, 40, 0, -1, 8);
			}

			if (selected < 5) {
				GameScreen.drawArrow(GameScreen.uiSprites[4], 1, 65, 109, 0, 1, 8);
			}

			GameScreen.uiSprites[1].setFrame(1);

			for (int item = 0; item < 6; item++) {
				// Rows are 12 pixels apart from y 40; the selected one is outlined and filled with
				// the blend colour.
				if (item == selected) {
					GameScreen.graphics.setColor(0);
					GameScreen.graphics.drawRect(26, 38 + 12 * item, 77, 12);
					GameScreen.graphics.setColor(GameScreen.blendColor(16089387, 16777215));
				} else {
					GameScreen.graphics.setColor(12632256);
				}

				GameScreen.graphics.fillRect(28, 12 * item + 40, 74, 9);
				// Row 3 appends the on/off word, string 27 or 28.
				if (item == 3) {
					GameScreen.uiSprites[1].drawText(GameScreen.graphics,
							new StringBuffer().append(menuItems[0 + item])
									.append(GameScreen.strings[GameScreen.soundEnabled ? 27 : 28]).toString(),
							65, 12 * item + 42 - 0, 17);
				} else {
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, menuItems[0 + item], 65, 12 * item + 42 - 0,
							17);
				}
			}
		}

		if (a == 3) {
			menuItems = null;
			listActive = false;
		}
	}

	/**
	 * Phase 0 moves to the next game, picks its variant in rotation and queues it, followed by
	 * screen 6 again or, after game 3, screen 13; phase 1 finishes at once.
	 */
	public final static void dailyTestScreen(int a) {
		if (a == 0) {
			GameScreen.level++;
			// The per-game counter at saveData[437 + level] is read and then incremented, so each
			// run moves to the next variant: a stored 4 gives variant 1 and leaves 5.
			GameScreen.subLevel = GameScreen.saveData[437 + GameScreen.level]++ % 3;
			GameScreen.queueScreen(14 + GameScreen.level * 3 + GameScreen.subLevel, true);
			if (GameScreen.level == 3) {
				GameScreen.queueScreen(13, true);
			} else {
				GameScreen.queueScreen(6, true);
			}
		}

		if (a == 1) {
			GameScreen.finishScreen();
		}

	}

	/**
	 * Score history chart over six pages: series 0-3 for the four games, page 4 the average in
	 * entry field 4, page 5 all four games. Opened over screen 5 it closes on Back; elsewhere
	 * confirm returns to screen 5.
	 */
	public final static void progressScreen(int a) {
		if (a == 0) {
			if (GameScreen.getCurrentScreen() == 5) {
				GameScreen.primaryColor = 5328205;
				GameScreen.setSoftKeys(-2, -5);
			} else {
				GameScreen.primaryColor = 1079149;
				GameScreen.setSoftKeys(-5, -3);
			}
			GameScreen.secondaryColor = 6858447;
			GameScreen.sectionV = new int[8];
			GameScreen.sectionX = new String[13];
			GameScreen.screenMode = 5;
			GameScreen.nextMode = 5;
			GameScreen.sectionX[0] = GameScreen.strings[46];
			GameScreen.sectionX[1] = GameScreen.strings[47];
			GameScreen.sectionX[2] = GameScreen.strings[48];
			GameScreen.sectionX[3] = GameScreen.strings[49];
			GameScreen.sectionX[4] = GameScreen.strings[233];
			GameScreen.sectionX[5] = GameScreen.strings[234];
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[1].measureText(GameScreen.sectionX[0 + GameScreen.screenMode]);
			// sectionV[4] keeps the page title width for the side arrows, and sectionV[7] = 1
			// allows painting.
			GameScreen.sectionV[4] = Sprite.textWidth;
			GameScreen.sectionV[7] = 1;
			GameScreen.setMessage(0, GameScreen.strings[139]);
		}

		if (a == 1) {
			GameScreen.screenMode = GameScreen.nextMode;
			GameScreen.updateMessage();
			if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
				// While the message is still running, a key only resets the dialog and is
				// consumed.
				if (!GameScreen.messageDone()) {
					GameScreen.resetDialogState();
					return;
				}
				int sound = 2;
				if ((GameScreen.keyState & 0x8010) != 0) {
					sound = 1;
					// Previous page with wrap: from 0, (0 - 1 + 6) % 6 is 5.
					GameScreen.nextMode = (GameScreen.screenMode - 1 + 6) % 6;
				} else if ((GameScreen.keyState & 0x10040) != 0) {
					sound = 1;
					GameScreen.nextMode = (GameScreen.screenMode + 1) % 6;
				} else if (GameScreen.readInput()) {
					sound = -1;
					// Over screen 5 Back hides the chart (sectionV[7] = 0) and closes; elsewhere
					// confirm queues screen 5 and finishes.
					if (GameScreen.getCurrentScreen() == 5 && GameScreen.actionState == 1) {
						GameScreen.sectionV[7] = 0;
						GameScreen.nextMode = 0;
						GameScreen.closeScreen();
					} else if (GameScreen.getCurrentScreen() != 5 && GameScreen.actionState == 2) {
						GameScreen.queueScreen(5, true);
						GameScreen.finishScreen();
					}
				}
				if (sound != -1) {
					if (GameScreen.getCurrentScreen() == 5) {
						GameScreen.playSound(sound);
					} else {
						// Outside screen 5 the sound ids used are one lower.
						GameScreen.playSound(sound - 1);
					}
				}
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].measureText(GameScreen.sectionX[0 + GameScreen.nextMode]);
				GameScreen.sectionV[4] = Sprite.textWidth;
			}
		}

		if (a == 2 && GameScreen.sectionV[7] == 1) {
			GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[14]);
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[0 + GameScreen.nextMode], 65,
					17, 17);
			GameScreen.uiSprites[4].setFrame(0);
			GameScreen.drawArrow(GameScreen.uiSprites[4], 3, 65 - GameScreen.sectionV[4] / 2 - 2, 20, -1, 0, 8);
			GameScreen.drawArrow(GameScreen.uiSprites[4], 2, 65 + GameScreen.sectionV[4] / 2 + 2, 20, 1, 0, 8);
			GameScreen.drawChart(21, 90, 95, 50, true, true, 7, 5, 6, 6, true, 1, 2, "T", "PCT");
			// sectionV[5] and [6] are the first and last series drawn: one per page except page 5.
			GameScreen.sectionV[5] = GameScreen.sectionV[6] = GameScreen.screenMode;
			// the last page shows all four series together
			if (GameScreen.screenMode == 5) {
				GameScreen.sectionV[5] = 0;
				GameScreen.sectionV[6] = 3;
			}
			for (int series = GameScreen.sectionV[5]; series <= GameScreen.sectionV[6]; series++) {
				GameScreen.graphics.setColor(chartColors[series << 1]);
				// Value v maps to y 88 - (v+2)*50/100, so 48 gives 63. The first point is history
				// entry 1 at x 20, entry p at 20 + (p-1)*13, so eight entries end at x 111.
				GameScreen.sectionV[1] = 88 - (0 + GameScreen.saveData[396 + series] + 2) * 50 / 100;
				if (GameScreen.saveData[436] >= 1) {
					GameScreen.graphics.fillArc(20, GameScreen.sectionV[1], 4, 4, 0, 360);
				}
				GameScreen.sectionV[2] = 20;
				GameScreen.sectionV[3] = GameScreen.sectionV[1];
				for (int point = 2; point <= GameScreen.saveData[436]; point++) {
					GameScreen.sectionV[1] = 88 - (0 + GameScreen.saveData[391 + 5 * point + series] + 2) * 50 / 100;
					GameScreen.sectionV[0] = 20 + (point - 1) * 13;
					GameScreen.graphics.drawLine(GameScreen.sectionV[0], GameScreen.sectionV[1] + 2,
							GameScreen.sectionV[2], GameScreen.sectionV[3] + 2);
					GameScreen.graphics.fillArc(GameScreen.sectionV[0], GameScreen.sectionV[1], 4, 4, 0, 360);
					GameScreen.sectionV[2] = GameScreen.sectionV[0];
					GameScreen.sectionV[3] = GameScreen.sectionV[1];
				}
				if (GameScreen.screenMode == 5) {
					// Legend markers use the chartLabelPos pairs in series order.
					GameScreen.graphics.fillRect(chartLabelPos[series - GameScreen.sectionV[5] << 1] - 1,
							chartLabelPos[(series - GameScreen.sectionV[5] << 1) + 1] - 1, 3, 3);
					GameScreen.graphics.fillRect(chartLabelPos[series - GameScreen.sectionV[5] << 1] - 3,
							chartLabelPos[(series - GameScreen.sectionV[5] << 1) + 1], 7, 1);
					GameScreen.uiSprites[1].setFrame(1);
					GameScreen.uiSprites[1].drawText(GameScreen.graphics,
							GameScreen.sectionX[0 + series - GameScreen.sectionV[5]],
							chartLabelPos[series - GameScreen.sectionV[5] << 1] + 7,
							chartLabelPos[(series - GameScreen.sectionV[5] << 1) + 1] + 1, 6);
				}
				// Single-series pages label the last point with its stored value plus one, in a
				// box 14 pixels above it; the clip is reset afterwards.
				if (GameScreen.saveData[436] >= 1 && GameScreen.screenMode < 5) {
					int boxX = GameScreen.sectionV[2] - 10;
					int boxY = GameScreen.sectionV[3] - 2 - 7 - 5;
					GameScreen.graphics.setClip(boxX, boxY, 21, 11);
					GameScreen.graphics.setColor(16764827);
					GameScreen.graphics.fillRect(boxX, boxY + 1, 21, 9);
					GameScreen.graphics.setColor(0);
					GameScreen.graphics.drawRect(boxX, boxY, 20, 10);
					GameScreen.uiSprites[1].drawNumber(GameScreen.graphics,
							GameScreen.saveData[391 + 5 * GameScreen.saveData[436] + series] + 1, boxX + 10 + 1,
							boxY + 2, 17);
					GameScreen.graphics.setClip(0, 0, 130, 130);
				}
			}
			GameScreen.paintMessageBox();
			GameScreen.paintSoftKeys();
		}

		// Teardown restores the default menu colours.
		if (a == 3) {
			GameScreen.primaryColor = 16089387;
			GameScreen.secondaryColor = 6858447;
		}
	}

	/**
	 * About page: phase 0 puts the version into string 144, phase 2 scrolls the text, and Back
	 * closes.
	 */
	public final static void aboutScreen(int a) {
		if (a == 0) {
			GameScreen.setSoftKeys(-2, -5);
			GameScreen.sectionX[0] = GameScreen.strings[144];
			// the version placeholder in the text is replaced by the build version
			int versionPos = GameScreen.sectionX[0].indexOf("x.x.x");
			textScroll = 0;
			// The text must contain the placeholder; the five characters from versionPos are
			// replaced, so "v x.x.x" becomes "v " followed by versionSuffix.
			GameScreen.sectionX[0] = new StringBuffer().append(GameScreen.sectionX[0].substring(0, versionPos))
					.append(versionSuffix)
					.append(GameScreen.sectionX[0].substring(versionPos + 5, GameScreen.sectionX[0].length()))
					.toString();
		}

		if (a == 1) {
			GameScreen.readInput();
			if (GameScreen.actionState == 1) {
				GameScreen.nextMode = 0;
				GameScreen.closeScreen();
			}
		}

		if (a == 2) {
			GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.difficulty == 1 ? 11 : 0, 0, 0, 0, 0, 0);
			GameScreen.graphics.setClip(0, 23, 130, 107);
			GameScreen.sceneSprites[0].drawFrame(GameScreen.graphics, 0, 65, 65, 0, 0, 0);
			GameScreen.graphics.setClip(0, 0, 130, 130);
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.dateText, 128, 16, 24);
			GameScreen.uiSprites[1].setFrame(1);
			// A positive drawWrapped return keeps the scroll moving, 2 per paint or 6 with keys in
			// mask 0x40020; zero or less restarts it at 0.
			if (GameScreen.uiSprites[1].drawWrapped(GameScreen.graphics, GameScreen.sectionX[0], 65, 73, 130, 86,
					textScroll, true) > 0) {
				textScroll += 2;
				if (((GameScreen.keyState | GameScreen.keyStateHeld) & 0x40020) != 0) {
					textScroll += 4;
				}
			} else {
				textScroll = 0;
			}
			GameScreen.paintSoftKeys();
		}
	}

	/**
	 * Options menu in sub-states: 0 builds the list and 1 handles it, 2/3 the difficulty list, 4/5
	 * the profile fields, 6 leaves for the profile screen.
	 */
	public final static void optionsScreen(int a) {
		if (a == 0) {
			GameScreen.sectionV = new int[3];
			GameScreen.sectionX = new String[13];
			GameScreen.nextMode = 0;
		}

		if (a == 1) {
			GameScreen.screenMode = GameScreen.nextMode;
			GameScreen.updateMessage();
			GameScreen.readInput();
			switch (GameScreen.screenMode) {
			case 0:
				GameScreen.setSelectionBounds(0, 5, 0, 255);
				GameScreen.sectionX[4] = new StringBuffer().append(GameScreen.strings[26])
						.append(GameScreen.strings[GameScreen.soundEnabled ? 27 : 28]).toString();
				GameScreen.sectionX[5] = new StringBuffer().append(GameScreen.strings[29])
						.append(GameScreen.strings[GameScreen.saveData[443] == 0 ? 27 : 28]).toString();
				GameScreen.sectionX[6] = GameScreen.strings[30];
				GameScreen.sectionX[7] = GameScreen.strings[32];
				GameScreen.sectionX[8] = GameScreen.strings[39];
				GameScreen.sectionX[0] = GameScreen.strings[15];
				GameScreen.setMessage(0, GameScreen.strings[145]);
				GameScreen.setSoftKeys(-2, -3);
				// pendingAction 3, from languageChangedScreen, opens the difficulty list and 4,
				// from profileScreen, the profile fields; either is then cleared.
				if (GameScreen.pendingAction == 3) {
					GameScreen.nextMode = 2;
					GameScreen.pendingAction = 0;
					break;
				}
				if (GameScreen.pendingAction == 4) {
					GameScreen.nextMode = 4;
					GameScreen.pendingAction = 0;
					break;
				}
				GameScreen.nextMode = 1;
				break;
			case 1: {
				// Back closes the overlay, but the rest of this update still runs.
				if (GameScreen.actionState == 1) {
					GameScreen.nextMode = 0;
					GameScreen.closeScreen();
				}
				int selected = GameScreen.menuIndex;
				if (pendingInput > 0) {
					GameScreen.setSoftKeys(-2, -3);
					// An accepted confirmation on row 4 resets saved progress.
					if (pendingInput == 2 && selected == 4) {
						GameScreen.resetProgress(false);
					}
					pendingInput = 0;
				}
				if (GameScreen.selectionConfirmed() || GameScreen.actionState == 2) {
					if (selected == 0) {
						GameScreen.soundEnabled = !GameScreen.soundEnabled;
						if (GameScreen.soundEnabled) {
							GameScreen.playSound(0);
						} else {
							GameScreen.releaseSound();
						}
						GameScreen.sectionX[4] = new StringBuffer().append(GameScreen.strings[26])
								.append(GameScreen.strings[GameScreen.soundEnabled ? 27 : 28]).toString();
					} else if (selected == 1) {
						// Flips the byte between 0 and 1.
						GameScreen.saveData[443] = (byte) (1 - GameScreen.saveData[443]);
						GameScreen.sectionX[5] = new StringBuffer().append(GameScreen.strings[29])
								.append(GameScreen.strings[GameScreen.saveData[443] == 0 ? 27 : 28]).toString();
					} else if (selected == 2) {
						GameScreen.playSound(3);
						GameScreen.nextMode = 4;
					} else if (selected == 3) {
						GameScreen.playSound(3);
						GameScreen.nextMode = 2;
					} else if (selected == 4) {
						GameScreen.playSound(3);
						GameScreen.openScreen(27);
					}
				}
				if (selected == 0) {
					// Each row has its own help message; comparing first calls setMessage only
					// when the row changes.
					if (!GameScreen.currentMessage.equals(GameScreen.strings[145])) {
						GameScreen.setMessage(0, GameScreen.strings[145]);
					}
					break;
				}
				if (selected == 1) {
					if (!GameScreen.currentMessage.equals(GameScreen.strings[41])) {
						GameScreen.setMessage(0, GameScreen.strings[41]);
					}
					break;
				}
				if (selected == 2) {
					if (!GameScreen.currentMessage.equals(GameScreen.strings[42])) {
						GameScreen.setMessage(0, GameScreen.strings[42]);
					}
					break;
				}
				if (selected == 3) {
					if (!GameScreen.currentMessage.equals(GameScreen.strings[43])) {
						GameScreen.setMessage(0, GameScreen.strings[43]);
					}
					break;
				}
				if (selected == 4 && !GameScreen.currentMessage.equals(GameScreen.strings[44])) {
					GameScreen.setMessage(0, GameScreen.strings[44]);
				}
				break;
			}
			case 2:
				GameScreen.setSelectionBounds(0, 6, 0, 255);
				GameScreen.sectionX[4] = GameScreen.strings[33];
				GameScreen.sectionX[5] = GameScreen.strings[34];
				GameScreen.sectionX[6] = GameScreen.strings[35];
				GameScreen.sectionX[7] = GameScreen.strings[36];
				GameScreen.sectionX[8] = GameScreen.strings[38];
				GameScreen.sectionX[9] = GameScreen.strings[37];
				GameScreen.sectionX[0] = GameScreen.strings[32];
				GameScreen.setMessage(0, GameScreen.strings[43]);
				GameScreen.resetDialogState();
				GameScreen.setSoftKeys(-2, -3);
				GameScreen.nextMode = 3;
				break;
			case 3: {
				if (GameScreen.actionState == 1) {
					GameScreen.nextMode = 0;
				}
				if (!GameScreen.selectionConfirmed() && GameScreen.actionState != 2) {
					break;
				}
				int selected = GameScreen.menuIndex;
				// Choosing a new entry saves it and reloads through screen 28; picking the current
				// one does nothing, and Back returns to mode 0.
				if (GameScreen.difficulty != 0 + selected) {
					GameScreen.difficulty = 0 + selected;
					GameScreen.writeSaveByte(20, GameScreen.difficulty);
					GameScreen.saveRecordStore(true);
					GameScreen.clearQueue();
					GameScreen.queueScreen(28, true);
					GameScreen.finishScreen();
				}
				break;
			}
			case 4: {
				GameScreen.setSelectionBounds(0, 3, 0, 255);
				GameScreen.sectionX[4] = GameScreen.strings[208];
				GameScreen.sectionX[5] = GameScreen.strings[213];
				GameScreen.sectionX[6] = GameScreen.strings[214];
				GameScreen.sectionX[7] = GameScreen.strings[210];
				// Rows 4-6 label name, mode and date; sectionX[8] to [10] hold the saved values
				// drawn under them.
				GameScreen.sectionX[8] = GameScreen.readSaveString(7);
				// A byte 13 of 0 shows string 206, anything else string 207.
				GameScreen.sectionX[9] = GameScreen.readSaveByte(13) == 0 ? GameScreen.strings[206]
						: GameScreen.strings[207];
				short year = GameScreen.readSaveShort(14);
				byte day = GameScreen.readSaveByte(16);
				byte month = GameScreen.readSaveByte(17);
				// Unpadded day/month/year, such as 5/3/1980.
				GameScreen.sectionX[10] = new StringBuffer().append(day).append("/").append(month).append("/")
						.append(year).toString();
				GameScreen.sectionX[0] = GameScreen.strings[31];
				GameScreen.setMessage(0, GameScreen.strings[42]);
				GameScreen.setSoftKeys(-2, -3);
				GameScreen.nextMode = 5;
				break;
			}
			case 5:
				if (GameScreen.actionState == 1) {
					GameScreen.nextMode = 0;
				}
				if (!GameScreen.selectionConfirmed() && GameScreen.actionState != 2) {
					break;
				}
				GameScreen.playSound(3);
				// Row 0 starts profileScreen in mode 0 (name), row 1 in mode 2 (byte 13), row 2 in
				// mode 4 (date).
				nextScreen = GameScreen.menuIndex * 2;
				GameScreen.nextMode = 6;
				break;
			case 6: {
				GameScreen.clearQueue();
				GameScreen.queueScreen(30, false);
				GameScreen.queueScreen(5, false);
				GameScreen.finishScreen();
				break;
			}
			default:
				break;
			}
		}

		// Painting is skipped on updates where a mode change is pending.
		if (a == 2 && GameScreen.screenMode == GameScreen.nextMode) {
			if (GameScreen.screenMode == 6) {
				return;
			}
			GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.difficulty == 1 ? 11 : 0, 0, 0, 0, 0, 0);
			GameScreen.graphics.setClip(0, 23, 130, 107);
			GameScreen.sceneSprites[0].drawFrame(GameScreen.graphics, 0, 65, 65, 0, 0, 0);
			GameScreen.graphics.setClip(0, 0, 130, 130);
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.dateText, 128, 16, 24);
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[4].setFrame(0);
			int rowY = 47;
			GameScreen.screenSprites[1].setFrame(0);
			GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 2, 23, 47, 0, 0, 0);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[0], 24, 58, 3);
			GameScreen.graphics.setColor(0);
			GameScreen.graphics.drawRect(-1, 47, 48, 23);
			rowY -= 16;
			GameScreen.sceneSprites[1].setFrame(0);
			for (int item = 0; item < GameScreen.itemCount; item++) {
				if (item == GameScreen.menuIndex) {
					GameScreen.graphics.setColor(GameScreen.blendColor(16089387, 16777215));
					GameScreen.graphics.fillRect(53, rowY, 4608, 10);
					GameScreen.graphics.setColor(0);
					GameScreen.graphics.drawRect(51, rowY - 2, 81, 13);
				} else {
					GameScreen.graphics.setClip(53, rowY, 78, 10);
					GameScreen.sceneSprites[1].drawFrame(GameScreen.graphics, 0, 89, rowY, 0, 0, 0);
					GameScreen.graphics.setClip(0, 0, 130, 130);
					GameScreen.graphics.setColor(0);
					GameScreen.graphics.drawRect(52, rowY, 78, 10);
				}
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[4 + item], 54, rowY + 1 + 1,
						20);
				// In modes 4 and 5 each row draws its saved value 10 pixels below the label,
				// right-aligned at x 127.
				if (GameScreen.screenMode == 4 || GameScreen.screenMode == 5) {
					rowY += 10;
					GameScreen.uiSprites[1].setFrame(1);
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[8 + item], 127, rowY + 3,
							24);
				}
				rowY += 14;
			}
			GameScreen.sceneSprites[1].setFrame(1);
			GameScreen.paintMessageBox();
			GameScreen.paintSoftKeys();
		}
	}

	/**
	 * Result page. Phase 0 works out the hit rate and stores a new record; phase 1 steps through a
	 * wait, the score count-up, grade sounds, a message, then optional unlock and tip pages; phase
	 * 3 resets the game selection to -1.
	 */
	public final static void resultScreen(int a) {
		if (a == 0) {
			// sectionV: [0] ms timer, [1] percent correct, [2] shown score, [3] count-up step, [4]
			// score label width, [5] grade sound stage, [6] ms since the first sound.
			GameScreen.sectionV = new int[7];
			GameScreen.sectionV[0] = 0;
			GameScreen.sectionV[2] = 0;
			GameScreen.sectionV[3] = 1;
			if (GameScreen.score < 0) {
				GameScreen.score = 0;
			}
			GameScreen.sectionV[1] = 0;
			if (GameScreen.correctCount + GameScreen.wrongCount > 0) {
				// Integer percent: 7 correct of 9 gives 77; with no answers the division is
				// skipped and it stays 0.
				GameScreen.sectionV[1] = 100 * GameScreen.correctCount / (GameScreen.correctCount + GameScreen.wrongCount);
			}
			GameScreen.uiSprites[2].measureText(GameScreen.strings[66]);
			GameScreen.sectionV[4] = Sprite.textWidth;
			GameScreen.nextMode = 0;
			GameScreen.sectionV[5] = 0;
			GameScreen.sectionV[6] = 0;
			// Same record layout as the menu, index level*9 + subLevel*3 + skillLevel; an equal
			// score also overwrites the stored score and grade.
			if (GameScreen.score >= GameScreen.readSaveInt(247 + 4 * (GameScreen.level * 3 * 3
					+ GameScreen.subLevel * 3 + GameScreen.skillLevel))) {
				GameScreen.writeSaveInt(247 + 4 * (GameScreen.level * 3 * 3 + GameScreen.subLevel * 3
						+ GameScreen.skillLevel), GameScreen.score);
				GameScreen.writeSaveByte(452 + (GameScreen.level * 3 * 3 + GameScreen.subLevel * 3
						+ GameScreen.skillLevel), GameScreen.grade);
				GameScreen.saveRecordStore(true);
			}
		}

		if (a == 1) {
			GameScreen.screenMode = GameScreen.nextMode;
			GameScreen.updateMessage();
			switch (GameScreen.screenMode) {
			case 0: {
				// Waits until frameDelta sums past 2000 ms.
				GameScreen.sectionV[0] = (int) (GameScreen.sectionV[0] + GameScreen.frameDelta);
				if (GameScreen.sectionV[0] > 2000) {
					GameScreen.sectionV[0] = 0;
					GameScreen.nextMode = 1;
				}
				break;
			}
			case 1:
				// the score counts up with growing steps until it reaches the final value
				GameScreen.sectionV[2] += GameScreen.sectionV[3];
				GameScreen.sectionV[3]++;
				if (GameScreen.sectionV[2] < GameScreen.score && (GameScreen.keyState | GameScreen.keyStateHeld) == 0) {
					break;
				}
				GameScreen.sectionV[2] = GameScreen.score;
				GameScreen.nextMode = 2;
				GameScreen.playSound(0);
				break;
			case 2: {
				// Stage 0 plays sound 1 once; stage 1 waits 1000 ms and plays a sound by grade:
				// 0-1 sound 4, 2-3 sound 3, 4-5 sound 2.
				if (GameScreen.sectionV[5] == 0) {
					GameScreen.playSound(1);
					GameScreen.sectionV[5] = 1;
				} else if (GameScreen.sectionV[5] == 1) {
					GameScreen.sectionV[6] = (int) (GameScreen.sectionV[6] + GameScreen.frameDelta);
					if (GameScreen.sectionV[6] >= 1000 && GameScreen.sectionV[5] == 1) {
						GameScreen.sectionV[5] = 2;
						switch (GameScreen.grade) {
						case 0:
						case 1:
							GameScreen.playSound(4);
							break;
						case 2:
						case 3:
							GameScreen.playSound(3);
							break;
						case 4:
						case 5:
							GameScreen.playSound(2);
							break;
						default:
							break;
						}
					}
				}
				GameScreen.sectionV[0] = (int) (GameScreen.sectionV[0] + GameScreen.frameDelta);
				if (GameScreen.sectionV[0] > 2000) {
					GameScreen.sectionV[0] = 0;
					GameScreen.nextMode = 3;
				}
				break;
			}
			case 3:
				// The first update of mode 3 starts message 1; the mode ends once messageState
				// reaches 3.
				if (GameScreen.sectionV[0] == 0) {
					GameScreen.setMessage(1, null);
					GameScreen.sectionV[0]++;
					break;
				}
				if (GameScreen.messageState == 3) {
					GameScreen.nextMode = 4;
				}
				break;
			case 4:
				if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
					// On a key, a new unlock shows page 6 first; with tips off (byte 443 is 1) the
					// screen ends; otherwise mode 7 sets up the tip.
					if (GameScreen.hasNewUnlock()) {
						GameScreen.nextMode = 6;
						break;
					}
					if (GameScreen.saveData[443] == 1) {
						GameScreen.finishScreen();
						break;
					}
					GameScreen.nextMode = 7;
				}
				break;
			case 5:
				if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
					GameScreen.finishScreen();
				}
				break;
			case 6:
				if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
					GameScreen.nextMode = 7;
				}
				break;
			case 7:
				// Tip string tipIndex + 1; mode 5 ends the screen on the next key.
				GameScreen.setMessage(0, GameScreen.strings[GameScreen.tipIndex + 1]);
				GameScreen.messageScroll = 0;
				GameScreen.nextMode = 5;
				break;
			default:
				break;
			}
		}

		if (a == 2) {
			// Modes 0-4 draw the stats panel; the score appears from mode 1 and the grade from
			// mode 2.
			if (GameScreen.screenMode <= 4) {
				GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[23]);
				GameScreen.graphics.setColor(GameScreen.secondaryColor);
				GameScreen.graphics.fillRect(0, 16, 130, 41);
				GameScreen.graphics.setColor(16777215);
				GameScreen.graphics.fillRect(0, 17, 130, 1);
				GameScreen.graphics.fillRect(0, 55, 130, 1);
				GameScreen.uiSprites[1].setFrame(0);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[63], 18, 23, 0);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[64], 18, 33, 0);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[65], 18, 44, 0);
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].drawNumber(GameScreen.graphics, GameScreen.correctCount, 97, 23, 24);
				GameScreen.uiSprites[1].drawNumber(GameScreen.graphics, GameScreen.wrongCount, 97, 33, 24);
				GameScreen.uiSprites[1].drawNumber(GameScreen.graphics, GameScreen.sectionV[1], 97, 44, 24);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, "%", 98, 44, 0);
				if (GameScreen.screenMode >= 1) {
					GameScreen.uiSprites[2].setFrame(2);
					GameScreen.uiSprites[2].drawText(GameScreen.graphics, GameScreen.strings[66], 32, 65, 17);
					GameScreen.uiSprites[2].setFrame(2);
					GameScreen.uiSprites[2].drawNumber(GameScreen.graphics, GameScreen.sectionV[2], 32, 78, 17);
					GameScreen.graphics.setColor(GameScreen.primaryColor);
					// Underlines the score label using the width measured in phase 0.
					GameScreen.graphics.fillRect(32 - (GameScreen.sectionV[4] >> 1), 76, GameScreen.sectionV[4], 1);
				}
				if (GameScreen.screenMode >= 2) {
					// Grade 0 draws frame 1 of the second screen sprite alone; other grades draw
					// badge frame grade-1 over frame 0.
					if (GameScreen.grade == 0) {
						GameScreen.screenSprites[1].setFrame(1);
						GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 1, 97, 76, 0, 0, 0);
					} else {
						GameScreen.screenSprites[1].setFrame(0);
						GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 0, 97, 76, 0, 0, 0);
						GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.grade - 1, 97, 76, 0, 0, 0);
					}
				}
			} else if (GameScreen.screenMode != 5 && GameScreen.screenMode != 7) {
				if (GameScreen.screenMode == 6) {
					GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[199]);
					GameScreen.paintUnlock();
				}
			} else {
				GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[24]);
				GameScreen.paintTipPage(true);
			}
			GameScreen.paintMessageBox();
			// The press-any-key hint shows from mode 3 on.
			if (GameScreen.screenMode >= 3) {
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.drawPressAnyKey(GameScreen.uiSprites[1], 65, 101, 33);
			}
		}

		if (a == 3) {
			GameScreen.mode = -1;
			GameScreen.level = -1;
			GameScreen.subLevel = -1;
			GameScreen.skillLevel = -1;
			GameScreen.resetDialogState();
		}
	}

	/**
	 * Daily test summary. Phase 0 records this run in the history and sets up the bar chart; phase
	 * 1 grows the bars, shows any unlock, animates the average gauge from the previous to the new
	 * average and picks a reaction; a key then saves and queues screen 7.
	 */
	public final static void summaryScreen(int a) {
		if (a == 0) {
			// sectionV: [0] bar value, [1] step, [4] chart maximum, [9] units per pixel, [10]
			// frame counter, [13] new average, [14] previous average, [15] gauge change, [16]
			// shown total, [17] total score, [18] sum of the four game values, [39] spark restart
			// counter.
			GameScreen.sectionV = new int[41];
			GameScreen.sectionX = new String[4];
			GameScreen.sectionV[0] = 0;
			GameScreen.sectionV[1] = 1;
			GameScreen.nextMode = 0;
			GameScreen.sectionV[2] = 0;
			GameScreen.sectionV[3] = 0;
			GameScreen.sectionV[4] = 0;
			for (int game = 0; game < 4; game++) {
				if (GameScreen.sectionV[4] < GameScreen.gameScores[game]) {
					GameScreen.sectionV[4] = GameScreen.gameScores[game];
				}
			}
			// A top score over 1000 gives top/60 units per pixel, so 3000 draws 60 pixels tall;
			// otherwise the maximum is 1000 at 16 units per pixel, about 62 pixels.
			if (GameScreen.sectionV[4] > 1000) {
				GameScreen.sectionV[9] = GameScreen.sectionV[4] / 60;
			} else {
				GameScreen.sectionV[4] = 1000;
				GameScreen.sectionV[9] = 16;
			}
			GameScreen.sectionX[0] = GameScreen.strings[50];
			GameScreen.sectionX[1] = GameScreen.strings[51];
			GameScreen.sectionX[2] = GameScreen.strings[52];
			GameScreen.sectionX[3] = GameScreen.strings[53];
			// keep at most eight history entries, dropping the oldest
			if (GameScreen.saveData[436] < 8) {
				GameScreen.saveData[436]++;
			} else {
				// Entries 1 to 8 occupy bytes 396-435; copying 35 bytes from 401 to 396 moves
				// entries 2-8 down one slot and frees entry 8 for this run, with the count staying
				// at 8.
				System.arraycopy(GameScreen.saveData, 401, GameScreen.saveData, 396, 35);
			}
			// The new entry copies the run's four game values from bytes 391-394 (entry 0); field
			// 4 then gets their average.
			GameScreen.saveData[391 + GameScreen.saveData[436] * 5 + 0] = GameScreen.saveData[391];
			GameScreen.saveData[391 + GameScreen.saveData[436] * 5 + 1] = GameScreen.saveData[392];
			GameScreen.saveData[391 + GameScreen.saveData[436] * 5 + 2] = GameScreen.saveData[393];
			GameScreen.saveData[391 + GameScreen.saveData[436] * 5 + 3] = GameScreen.saveData[394];
			GameScreen.saveData[391 + GameScreen.saveData[436] * 5 + 4] = 0;
			GameScreen.sectionV[17] = 0;
			GameScreen.sectionV[18] = 0;
			for (int game = 0; game < 4; game++) {
				GameScreen.sectionV[18] += GameScreen.saveData[391 + game];
				GameScreen.sectionV[17] += GameScreen.gameScores[game];
			}
			GameScreen.sectionV[16] = 0;
			// Integer average: values 70, 80, 90 and 61 give 301/4 = 75.
			GameScreen.saveData[391 + GameScreen.saveData[436] * 5 + 4] = (byte) (GameScreen.sectionV[18] / 4);
			GameScreen.sectionV[10] = 0;
			// sectionV[13] is the new average and sectionV[14] the one before it, or 0 for the
			// first entry.
			GameScreen.sectionV[14] = GameScreen.sectionV[13] = GameScreen.saveData[391 + GameScreen.saveData[436] * 5 + 4];
			if (GameScreen.saveData[436] > 1) {
				GameScreen.sectionV[14] = GameScreen.saveData[391 + (GameScreen.saveData[436] - 1) * 5 + 4];
			} else {
				GameScreen.sectionV[14] = 0;
			}
			particles = new SparkTrail[5];
			GameScreen.sectionV[39] = 0;
			for (int slot = 0; slot < 5; slot++) {
				GameScreen.screenSprites[1].startAnimation(slot, 0, true);
				// Each spark gets slot%4 and slot as arguments, so slots 0 and 4 share the first
				// value.
				particles[slot] = new SparkTrail(slot % 4, slot);
			}
		}

		if (a == 1) {
			GameScreen.screenMode = GameScreen.nextMode;
			switch (GameScreen.screenMode) {
			case 0:
				// Bars grow with the same rising step as the result score, and the total rises by
				// total*step/max per update. The phase ends when the total or bar reaches its end
				// or a key is pressed, snapping both to their final values.
				GameScreen.sectionV[0] += GameScreen.sectionV[1];
				GameScreen.sectionV[1]++;
				GameScreen.sectionV[16] += GameScreen.sectionV[17] * GameScreen.sectionV[1] / GameScreen.sectionV[4];
				if (GameScreen.sectionV[16] < GameScreen.sectionV[17] && GameScreen.sectionV[0] < GameScreen.sectionV[4]
						&& (GameScreen.keyState | GameScreen.keyStateHeld) == 0) {
					break;
				}
				GameScreen.sectionV[16] = GameScreen.sectionV[17];
				GameScreen.sectionV[0] = GameScreen.sectionV[4];
				GameScreen.nextMode = 1;
				GameScreen.playSound(2);
				break;
			case 1:
				if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
					if (GameScreen.hasNewUnlock()) {
						GameScreen.nextMode = 2;
						break;
					}
					GameScreen.nextMode = 3;
				}
				break;
			case 2:
				if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
					GameScreen.nextMode = 3;
				}
				break;
			case 3:
				// Waits 11 updates (counter 0 to 10) or a key, then starts the gauge timer.
				if (GameScreen.sectionV[10] <= 10 && (GameScreen.keyState | GameScreen.keyStateHeld) == 0) {
					GameScreen.sectionV[10]++;
					break;
				}
				GameScreen.nextMode = 4;
				GameScreen.animTimer = 0;
				GameScreen.sectionV[10] = 0;
				break;
			case 4:
				// The change shown is (new - previous) * t / 3000 with t in ms capped at 3000;
				// from 60 to 75 at t 1500 it is 7. It ends once the full change is shown or on a
				// key.
				if (GameScreen.sectionV[14] + GameScreen.sectionV[15] != GameScreen.sectionV[13]
						&& (GameScreen.keyState | GameScreen.keyStateHeld) == 0) {
					GameScreen.sectionV[10]++;
					GameScreen.sectionV[15] = (GameScreen.sectionV[13] - GameScreen.sectionV[14]) * GameScreen.animTimer
							/ 3000;
					GameScreen.animTimer = (int) (GameScreen.animTimer + GameScreen.frameDelta);
					if (GameScreen.animTimer > 3000) {
						GameScreen.animTimer = 3000;
					}
					break;
				}
				GameScreen.sectionV[15] = GameScreen.sectionV[13] - GameScreen.sectionV[14];
				GameScreen.nextMode = 5;
				GameScreen.sectionV[10] = 0;
				break;
			case 5:
				GameScreen.updateMessage();
				if (GameScreen.sectionV[10] == 0) {
					int band;
					// Band (new-1)/20, clamped to 0-4, picks sound 3-7; 75 gives band 3 and sound
					// 6, and 0 gives -1/20 = 0 under Java integer division.
					if ((band = (GameScreen.sectionV[13] - 1) / 20) < 0) {
						band = 0;
					} else if (band > 4) {
						band = 4;
					}
					GameScreen.playSound(3 + band);
					GameScreen.sectionV[11] = GameScreen.gradeMessageIndex(GameScreen.sectionV[14], GameScreen.sectionV[13]);
					GameScreen.setMessage(0, GameScreen.strings[GameScreen.sectionV[11]]);
					// Reaction by change: up more than 10 gives 1, up 1-10 gives 2, down more than
					// 5 gives 5, down 1-5 gives 4, no change 3.
					if (GameScreen.sectionV[13] - GameScreen.sectionV[14] > 10) {
						GameScreen.reaction = 1;
					} else if (GameScreen.sectionV[13] - GameScreen.sectionV[14] > 0) {
						GameScreen.reaction = 2;
					} else if (GameScreen.sectionV[14] - GameScreen.sectionV[13] > 5) {
						GameScreen.reaction = 5;
					} else if (GameScreen.sectionV[14] - GameScreen.sectionV[13] > 0) {
						GameScreen.reaction = 4;
					} else {
						GameScreen.reaction = 3;
					}
					GameScreen.sectionV[10]++;
				}
				if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
					// The history entry written in phase 0 is saved only here.
					GameScreen.saveRecordStore(true);
					GameScreen.queueScreen(7, false);
					GameScreen.finishScreen();
				}
				break;
			default:
				break;
			}
		}

		if (a == 2) {
			GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[68]);
			if (GameScreen.screenMode <= 1) {
				GameScreen.drawChart(11, 118, 114, 1000 / GameScreen.sectionV[9], false, true, 0, 5, 6, 26, false, -1, 1,
						"", "");
				for (int game = 0; game < 4; game++) {
					// Bar height is min(shown value, that game's score) / units per pixel, drawn
					// up from y 119 at x 13 + 28*game; the legend is a two-by-two grid.
					GameScreen.sectionV[5] = GameScreen.sectionV[0] > GameScreen.gameScores[game]
							? GameScreen.gameScores[game] : GameScreen.sectionV[0];
					GameScreen.graphics.setColor(chartColors[game << 1]);
					GameScreen.sectionV[8] = GameScreen.sectionV[5] / GameScreen.sectionV[9];
					GameScreen.sectionV[6] = 13 + 28 * game;
					GameScreen.sectionV[7] = 119 - GameScreen.sectionV[8];
					GameScreen.graphics.fillRect(GameScreen.sectionV[6], GameScreen.sectionV[7], 26, GameScreen.sectionV[8]);
					GameScreen.graphics.setColor(0);
					GameScreen.graphics.drawRect(GameScreen.sectionV[6], GameScreen.sectionV[7], 26, GameScreen.sectionV[8]);
					GameScreen.uiSprites[1].setFrame(1);
					GameScreen.uiSprites[1].drawNumber(GameScreen.graphics, GameScreen.sectionV[5],
							GameScreen.sectionV[6] + 13, GameScreen.sectionV[7] - 3, 33);
					GameScreen.graphics.setColor(chartColors[game << 1]);
					GameScreen.graphics.fillRect(24 + 54 * (game % 2), 22 + 7 * (game > 1 ? 1 : 0), 3, 5);
					GameScreen.graphics.setColor(0);
					GameScreen.graphics.drawRect(24 + 54 * (game % 2), 22 + 7 * (game > 1 ? 1 : 0), 3, 5);
					GameScreen.uiSprites[1].setFrame(1);
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[game], 30 + 54 * (game % 2),
							22 + 7 * (game > 1 ? 1 : 0), 20);
				}
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.drawPressAnyKey(GameScreen.uiSprites[1], 65, 129, 33);
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[22], 59, 12, 17);
				GameScreen.uiSprites[1].drawNumber(GameScreen.graphics, GameScreen.sectionV[16], 126, 12, 9);
			} else if (GameScreen.screenMode != 3 && GameScreen.screenMode != 4 && GameScreen.screenMode != 5) {
				if (GameScreen.screenMode == 2) {
					GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[199]);
					GameScreen.paintUnlock();
					GameScreen.uiSprites[1].setFrame(1);
					GameScreen.drawPressAnyKey(GameScreen.uiSprites[1], 65, 109, 17);
				}
			} else {
				GameScreen.graphics.setColor(13816530);
				GameScreen.graphics.fillRect(0, 31, 130, 69);
				GameScreen.graphics.setColor(16359737);
				GameScreen.graphics.fillRect(0, 33, 130, 12);
				GameScreen.graphics.setColor(14642688);
				GameScreen.graphics.drawLine(0, 31, 130, 31);
				GameScreen.graphics.drawLine(0, 99, 130, 99);
				GameScreen.graphics.setColor(-1);
				GameScreen.graphics.drawLine(0, 32, 130, 32);
				GameScreen.graphics.drawLine(0, 98, 130, 98);
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[69], 65, 39, 3);
				if (GameScreen.screenMode >= 3) {
					GameScreen.drawGauge(32, 65, GameScreen.sectionV[14]);
				}
				if (GameScreen.screenMode >= 4) {
					if (GameScreen.sectionV[14] >= GameScreen.sectionV[13]) {
						GameScreen.drawGauge(97, 65, GameScreen.sectionV[14] + GameScreen.sectionV[15]);
					} else {
						// A rising average is drawn by hand: gauge frame 3 + shown/10 and a
						// percentage label of shown+1 when above 0.
						int shown = GameScreen.sectionV[14] + GameScreen.sectionV[15];
						GameScreen.uiSprites[0].drawFrame(GameScreen.graphics, 0, 97, 65, 0, 0, 0);
						GameScreen.uiSprites[0].drawFrame(GameScreen.graphics, 3 + shown / 10, 97, 65, 0, 0, 0);
						GameScreen.uiSprites[1].setFrame(1);
						GameScreen.screenSprites[2].drawText(GameScreen.graphics,
								new StringBuffer().append("").append(shown > 0 ? shown + 1 : 0).append("%").toString(),
								97, 64, 17);
					}
				}
				if (GameScreen.screenMode >= 5) {
					GameScreen.paintMessageBox();
				}
				// In mode 3 the marker shows only on every third frame, so it blinks.
				if (GameScreen.screenMode != 3 || GameScreen.sectionV[10] % 3 == 0) {
					GameScreen.uiSprites[4].setFrame(0);
					GameScreen.uiSprites[4].drawFrame(GameScreen.graphics, 2, 65, 65, 0, 0, 0);
				}
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.drawPressAnyKey(GameScreen.uiSprites[1], 65, 99, 33);
				if (GameScreen.sectionV[15] > 0) {
					// Spark spawn point: x 151-601 from (r % 1801 >> 2) + 151 and y 33-65 from (r
					// % 65 >> 1) + 33, in the coordinates setup takes.
					int spawnX = ((GameScreen.random.nextInt() & 0x7fffffff) % 1801 + 0 >> 2) + 150 + 1;
					int spawnY = ((GameScreen.random.nextInt() & 0x7fffffff) % 65 + 0 >> 1) + 32 + 1;
					particleDelay++;
					for (int slot = 0; slot < 5; slot++) {
						// Resetting particleDelay after a respawn lets at most one finished spark
						// restart per paint; the third setup argument is true about one time in
						// four.
						if (particles[slot].finished && particleDelay > 4) {
							particles[slot].setup(spawnX, spawnY, (GameScreen.random.nextInt() & 0x7fffffff) % 4 + 0 == 0);
							particleDelay = 0;
						}
						particles[slot].advance();
					}
					GameScreen.graphics.setClip(0, 0, 130, 130);
					// Every seventh paint restarts the sprite animations of all five slots.
					if (++GameScreen.sectionV[39] > 6) {
						GameScreen.sectionV[39] = 0;
						GameScreen.random.nextInt();
						for (int slot = 0; slot < 5; slot++) {
							GameScreen.screenSprites[1].startAnimation(slot, 0, true);
						}
					}
					for (int slot = 0; slot < 5; slot++) {
						particles[slot].draw(GameScreen.graphics);
					}
				}
			}
		}

		if (a == 3) {
			GameScreen.mode = -1;
			GameScreen.level = -1;
			GameScreen.subLevel = -1;
			GameScreen.skillLevel = -1;
			GameScreen.resetDialogState();
		}
	}

	/**
	 * Sound notice and choice: stage 0 shows string 143 for 4000 ms of frameDelta, stage 1 offers
	 * two options, and confirm stores the pick in selectedIndex and ends the screen.
	 */
	public final static void soundPromptScreen(int a) {
		if (a == 0) {
			GameScreen.sectionV = new int[1];
			selectedIndex = 0;
			GameScreen.sectionV[0] = 0;
			promptTimer = 0;
			phase = 0;
		}

		if (a == 1) {
			if (phase == 0) {
				promptTimer = (int) (promptTimer + GameScreen.frameDelta);
				if (promptTimer > 4000) {
					phase = 1;
					Sprite.textScrolling = false;
					GameScreen.setSoftKeys(-5, -3);
				}
			} else {
				GameScreen.readInput();
				// Confirm is actionState 2 or a key in mask 0x40020; until then either mask
				// 0x20100 or 0x4004 toggles the highlight between 0 and 1.
				if (GameScreen.actionState != 2 && (GameScreen.keyState & 0x40020) == 0) {
					if ((GameScreen.keyState & 0x20100) != 0 || (GameScreen.keyState & 0x4004) != 0) {
						GameScreen.sectionV[0] = (GameScreen.sectionV[0] + 1) % 2;
					}
				} else {
					if (GameScreen.sectionV[0] == 1) {
						selectedIndex = 1;
					} else {
						selectedIndex = 0;
					}
					GameScreen.finishScreen();
				}
			}
		}

		if (a == 2) {
			GameScreen.graphics.setClip(0, 0, 130, 130);
			GameScreen.graphics.setColor(0);
			GameScreen.graphics.fillRect(0, 0, 130, 130);
			if (phase == 0) {
				GameScreen.graphics.setColor(16750848);
				GameScreen.graphics.fillRect(0, 13, 130, 104);
				GameScreen.graphics.setColor(0);
				GameScreen.graphics.drawLine(0, 14, 130, 14);
				GameScreen.graphics.drawLine(0, 115, 130, 115);
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].drawWrapped(GameScreen.graphics, GameScreen.strings[143], 65, 65, 113, 104, 0,
						true);
			} else {
				GameScreen.graphics.setColor(16750848);
				GameScreen.graphics.fillRect(0, 37, 130, 55);
				GameScreen.graphics.setColor(0);
				GameScreen.graphics.drawLine(0, 38, 130, 38);
				GameScreen.graphics.drawLine(0, 90, 130, 90);
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].drawWrapped(GameScreen.graphics, GameScreen.strings[labelAIndex], 65, 50, 130,
						100, 0, true);
				GameScreen.graphics.setColor(6710886);
				int highlightShift = -1;
				if (GameScreen.sectionV[0] == 1) {
					highlightShift = 9;
				}
				// The highlight bar sits at y 64 for option 0 and 74 for option 1, behind the
				// option rows drawn at 65 and 75.
				GameScreen.graphics.fillRect(0, 65 + highlightShift, 130, 9);
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[labelBIndex], 65, 65, 17);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[labelCIndex], 65, 75, 17);
				GameScreen.paintSoftKeys();
			}
		}

		if (a == 3) {
			GameScreen.setSoftKeys(-5, -5);
		}
	}

	/**
	 * Help text viewer. Opened over the pause menu (listActive) it shows the running game's text
	 * without navigation; from the menu it offers two header rows, game and variant, changed with
	 * the keys.
	 */
	public final static void helpScreen(int a) {
		if (a == 0) {
			rowLabels = new String[28];
			cursorState = new int[5];
			GameScreen.setSoftKeys(-2, -5);
			// The cursor starts at the running game and variant over the pause menu, else at game
			// 0 variant 0.
			if (!listActive) {
				cursorState[1] = 0;
				cursorState[0] = 0;
			} else {
				cursorState[0] = GameScreen.level;
				cursorState[1] = GameScreen.subLevel;
			}
			rowLabels[0] = GameScreen.strings[46];
			rowLabels[1] = GameScreen.strings[47];
			rowLabels[2] = GameScreen.strings[48];
			rowLabels[3] = GameScreen.strings[49];
			for (int entry = 0; entry < 12; entry++) {
				rowLabels[4 + entry] = GameScreen.strings[0 + entry];
				// Strings 0-11 are variant names and 127-138 help texts; game 2 variant 1 uses
				// label entry 11 (string 7) and text entry 23 (string 134).
				rowLabels[16 + entry] = GameScreen.strings[127 + entry];
			}
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[1].measureText(rowLabels[0 + cursorState[0]]);
			cursorState[4] = Sprite.textWidth;
		}

		if (a == 1) {
			GameScreen.readInput();
			if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0 && !listActive) {
				Sprite.textScrolling = false;
				int sound = 2;
				// Masks 0x8010 and 0x10040 step the focused row: on the game row they wrap 0-3 and
				// reset the variant to 0, on the variant row they wrap 0-2; both restart the
				// scroll.
				if ((GameScreen.keyState & 0x8010) != 0) {
					sound = 1;
					if (cursorState[3] == 0) {
						cursorState[1] = 0;
						if (--cursorState[0] < 0) {
							cursorState[0] = 3;
						}
					} else if (--cursorState[1] < 0) {
						cursorState[1] = 2;
					}
					cursorState[2] = 0;
				} else if ((GameScreen.keyState & 0x10040) != 0) {
					sound = 1;
					if (cursorState[3] == 0) {
						cursorState[1] = 0;
						if (++cursorState[0] >= 4) {
							cursorState[0] = 0;
						}
					} else if (++cursorState[1] >= 3) {
						cursorState[1] = 0;
					}
					cursorState[2] = 0;
				} else if ((GameScreen.keyState & 0x4004) != 0) {
					sound = 1;
					// Masks 0x4004 and 0x20100 move focus between the two header rows, wrapping.
					if (--cursorState[3] < 0) {
						cursorState[3] = 1;
					}
				} else if ((GameScreen.keyState & 0x20100) != 0) {
					sound = 1;
					if (++cursorState[3] >= 2) {
						cursorState[3] = 0;
					}
				}
				if (GameScreen.actionState == 0) {
					GameScreen.playSound(sound);
				}
				// The width of the newly focused label places its side arrows in phase 2.
				GameScreen.uiSprites[1].setFrame(1);
				if (cursorState[3] == 0) {
					GameScreen.uiSprites[1].measureText(rowLabels[0 + cursorState[0]]);
				} else {
					GameScreen.uiSprites[1].measureText(rowLabels[4 + 3 * cursorState[0] + cursorState[1]]);
				}
				cursorState[4] = Sprite.textWidth;
			}
			// Back closes; only the menu use resets the menu's nextMode.
			if (GameScreen.actionState == 1) {
				if (!listActive) {
					GameScreen.nextMode = 0;
				}
				GameScreen.closeScreen();
				GameScreen.setSoftKeys(-5, -3);
			}
		}

		if (a == 2) {
			if (listActive) {
				// Here the help screen sits above the pause overlay, so the game is at
				// queueHead+2.
				GameScreen.drawTitle(GameScreen.graphics,
						GameScreen.strings[0 + GameScreen.screenQueue[(GameScreen.queueHead + 2) % 32] - 14]);
				GameScreen.paintTimedState();
				GameScreen.paintScore();
				GameScreen.drawPanel(13, 22, 104, 102);
			} else {
				GameScreen.primaryColor = 5328205;
				GameScreen.secondaryColor = 6858447;
				GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[20]);
			}
			int topOffset;
			if (!listActive) {
				if (cursorState[3] == 0) {
					GameScreen.uiSprites[1].setFrame(1);
				} else {
					GameScreen.uiSprites[1].setFrame(1);
				}
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, rowLabels[0 + cursorState[0]], 115, 13, 24);
				GameScreen.uiSprites[4].setFrame(0);
				if (cursorState[3] == 0) {
					GameScreen.drawArrow(GameScreen.uiSprites[4], 3, 113 - cursorState[4] - 1 + 2, 16, -1, 0, 8);
					GameScreen.drawArrow(GameScreen.uiSprites[4], 2, 116, 16, 1, 0, 8);
				}
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[55], 1, 13, 20);
				if (cursorState[3] == 1) {
					GameScreen.uiSprites[1].setFrame(1);
				} else {
					GameScreen.uiSprites[1].setFrame(1);
				}
				GameScreen.uiSprites[1].drawText(GameScreen.graphics,
						rowLabels[4 + 3 * cursorState[0] + cursorState[1]], 115, 23, 24);
				if (cursorState[3] == 1) {
					GameScreen.drawArrow(GameScreen.uiSprites[4], 3, 113 - cursorState[4] - 1 + 2, 26, -1, 0, 8);
					GameScreen.drawArrow(GameScreen.uiSprites[4], 2, 117, 26, 1, 0, 8);
				}
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[54], 1, 23, 20);
				topOffset = 0;
				GameScreen.primaryColor = 16089387;
				GameScreen.secondaryColor = 6858447;
			} else {
				topOffset = 34;
			}
			GameScreen.uiSprites[1].setFrame(1);
			// Over the pause menu the text is 98 pixels wide at y 65 and 63 tall; in the menu 117
			// wide at y 81 and 97 tall, below the header rows. The scroll rises one per paint
			// while drawWrapped returns a positive value, then restarts.
			if (GameScreen.uiSprites[1].drawWrapped(GameScreen.graphics,
					rowLabels[16 + 3 * cursorState[0] + cursorState[1]], 65,
					65 + (listActive ? 0 : (33 - topOffset) / 2), listActive ? 98 : 117, 130 - topOffset - 33,
					cursorState[2], true) > 0) {
				cursorState[2]++;
			} else {
				cursorState[2] = 0;
			}
			GameScreen.paintSoftKeys();
		}

		if (a == 3) {
			rowLabels = null;
			cursorState = null;
		}
	}

	/**
	 * Best score browser with the same two-row game and variant navigation as helpScreen, showing
	 * the three skill records of the chosen variant.
	 */
	public final static void recordsScreen(int a) {
		if (a == 0) {
			subLabels = new String[16];
			subCursorState = new int[13];
			GameScreen.setSoftKeys(-2, -5);
			GameScreen.setMessage(0, GameScreen.strings[57]);
			subCursorState[1] = 0;
			subCursorState[0] = 0;
			subLabels[0] = GameScreen.strings[46];
			subLabels[1] = GameScreen.strings[47];
			subLabels[2] = GameScreen.strings[48];
			subLabels[3] = GameScreen.strings[49];
			for (int entry = 0; entry < 12; entry++) {
				subLabels[4 + entry] = GameScreen.strings[0 + entry];
			}
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[1].measureText(subLabels[0 + subCursorState[0]]);
			// Width padded by 14 for the arrows drawn either side of the label.
			subCursorState[4] = Sprite.textWidth + 14;
		}

		if (a == 1) {
			if (!listActive) {
				GameScreen.updateMessage();
			}
			GameScreen.readInput();
			// Back closes, while the key handling below still runs this update.
			if (GameScreen.actionState == 1) {
				if (!listActive) {
					GameScreen.nextMode = 0;
				}
				GameScreen.closeScreen();
			}
			if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
				int sound = 2;
				if ((GameScreen.keyState & 0x8010) != 0) {
					sound = 1;
					if (subCursorState[3] == 0) {
						subCursorState[1] = 0;
						if (--subCursorState[0] < 0) {
							subCursorState[0] = 3;
						}
					} else if (--subCursorState[1] < 0) {
						subCursorState[1] = 2;
					}
				} else if ((GameScreen.keyState & 0x10040) != 0) {
					sound = 1;
					if (subCursorState[3] == 0) {
						subCursorState[1] = 0;
						if (++subCursorState[0] >= 4) {
							subCursorState[0] = 0;
						}
					} else if (++subCursorState[1] >= 3) {
						subCursorState[1] = 0;
					}
				} else if ((GameScreen.keyState & 0x4004) != 0) {
					sound = 1;
					if (--subCursorState[3] < 0) {
						subCursorState[3] = 1;
					}
				} else if ((GameScreen.keyState & 0x20100) != 0) {
					sound = 1;
					if (++subCursorState[3] >= 2) {
						subCursorState[3] = 0;
					}
				}
				if (sound != -1 && GameScreen.actionState == 0) {
					GameScreen.playSound(sound);
				}
				if (subCursorState[3] == 0) {
					GameScreen.uiSprites[1].measureText(subLabels[0 + subCursorState[0]]);
					// Message 57 on the game row, 56 on the variant row.
					GameScreen.setMessage(0, GameScreen.strings[57]);
				} else {
					GameScreen.uiSprites[1].measureText(subLabels[4 + 3 * subCursorState[0] + subCursorState[1]]);
					GameScreen.setMessage(0, GameScreen.strings[56]);
				}
				subCursorState[4] = Sprite.textWidth + 14;
			}
		}

		if (a == 2) {
			if (listActive) {
				GameScreen.drawPanel(13, 22, 104, 102);
			} else {
				GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.difficulty == 1 ? 11 : 0, 0, 0, 0, 0,
						0);
				GameScreen.graphics.setClip(0, 23, 130, 107);
				GameScreen.sceneSprites[0].drawFrame(GameScreen.graphics, 0, 65, 65, 0, 0, 0);
				GameScreen.graphics.setClip(0, 0, 130, 130);
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.dateText, 128, 16, 24);
			}
			if (subCursorState[3] == 0) {
				GameScreen.uiSprites[1].setFrame(1);
			} else {
				GameScreen.uiSprites[1].setFrame(1);
			}
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, subLabels[0 + subCursorState[0]], 65, 30, 17);
			GameScreen.uiSprites[4].setFrame(0);
			if (subCursorState[3] == 0) {
				GameScreen.drawArrow(GameScreen.uiSprites[4], 3, 65 - subCursorState[4] / 2 - 2, 33, -1, 0, 8);
				GameScreen.drawArrow(GameScreen.uiSprites[4], 2, 65 + subCursorState[4] / 2 + 2, 33, 1, 0, 8);
			}
			if (subCursorState[3] == 1) {
				GameScreen.uiSprites[1].setFrame(1);
			} else {
				GameScreen.uiSprites[1].setFrame(1);
			}
			GameScreen.uiSprites[1].drawText(GameScreen.graphics,
					subLabels[4 + 3 * subCursorState[0] + subCursorState[1]], 65, 40, 17);
			if (subCursorState[3] == 1) {
				GameScreen.drawArrow(GameScreen.uiSprites[4], 3, 65 - subCursorState[4] / 2 - 2, 43, -1, 0, 8);
				GameScreen.drawArrow(GameScreen.uiSprites[4], 2, 65 + subCursorState[4] / 2 + 2, 43, 1, 0, 8);
			}
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[21], 65, 54, 17);
			GameScreen.uiSprites[1].setFrame(1);
			for (int row = 0; row < 3; row++) {
				// Rows at 70 + row*21/2, that is 70, 80 and 91.
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[59 + row], 21,
						70 + row * 7 * 3 / 2, 20);
			}
			GameScreen.uiSprites[1].setFrame(1);
			for (int row = 0; row < 3; row++) {
				// Score offset 247 + 4*((game*3 + variant)*3 + skill), the layout resultScreen
				// writes; game 0 variant 1 skill 2 reads byte 267.
				GameScreen.uiSprites[1].drawNumber(GameScreen.graphics,
						GameScreen.readSaveInt(247 + ((subCursorState[0] * 3 + subCursorState[1]) * 3 + row) * 4), 109,
						70 + row * 7 * 3 / 2, 24);
			}
			if (!listActive) {
				GameScreen.sceneSprites[1].setFrame(1);
				GameScreen.paintMessageBox();
			}
			GameScreen.paintSoftKeys();
		}

		if (a == 3) {
			subLabels = null;
			subCursorState = null;
		}
	}

	/**
	 * Profile editor in sub-states: 0/1 the name grid, 2/3 a two-way choice saved in byte 13, 4/5
	 * a date as eight digits. Without a start mode from nextScreen it steps name, choice, date in
	 * turn; with one it edits that field only and sets pendingAction 4 for the caller.
	 */
	public final static void profileScreen(int a) {
		if (a == 0) {
			GameScreen.sectionX = new String[3];
			GameScreen.sectionV = new int[13];
			if (nextScreen >= 0) {
				GameScreen.nextMode = nextScreen;
			} else if (nextScreen != -2) {
				GameScreen.nextMode = 0;
			}
			GameScreen.loadDate();
		}

		if (a == 1) {
			GameScreen.readInput();
			GameScreen.updateMessage();
			GameScreen.screenMode = GameScreen.nextMode;
			switch (GameScreen.screenMode) {
			case 0:
				GameScreen.setMessage(0, GameScreen.strings[202]);
				if (nameBuffer == null) {
					// The buffer is reused and refilled from save string 7 on each visit.
					nameBuffer = new StringBuffer(GameScreen.readSaveString(7));
				} else {
					nameBuffer.delete(0, nameBuffer.length());
					nameBuffer.append(GameScreen.readSaveString(7));
				}
				GameScreen.sectionV[0] = 0;
				GameScreen.sectionV[1] = 0;
				GameScreen.sectionV[2] = nameBuffer.length();
				// Right soft key -5 while the name is empty and -3 otherwise; left -2 only when
				// editing a single field.
				GameScreen.setSoftKeys(nextScreen >= 0 ? -2 : -5, GameScreen.sectionV[2] == 0 ? -5 : -3);
				GameScreen.sectionV[12] = 0;
				GameScreen.sectionX[0] = GameScreen.strings[201];
				GameScreen.sectionX[1] = GameScreen.strings[148];
				GameScreen.sectionX[2] = GameScreen.strings[203];
				GameScreen.nextMode = 1;
				break;
			case 1:
				// Saves on confirm with a non-empty name or once Done is activated (sectionV[12]);
				// Back returns to the caller only in single-field use.
				if (GameScreen.actionState == 2 && GameScreen.sectionV[2] > 0 || GameScreen.sectionV[12] == 1) {
					GameScreen.writeSaveString(7, nameBuffer.toString());
					if (nextScreen >= 0) {
						GameScreen.pendingAction = 4;
						GameScreen.finishScreen();
					} else {
						GameScreen.nextMode = 2;
					}
				} else if (GameScreen.actionState == 1 && nextScreen >= 0) {
					GameScreen.pendingAction = 4;
					GameScreen.finishScreen();
				}
				// rows 0-3 hold the letter grid, row 4 the delete and done buttons
				if ((GameScreen.keyState & 0x4004) != 0) {
					if (--GameScreen.sectionV[0] < 0) {
						GameScreen.sectionV[0] = 0;
					}
					break;
				}
				if ((GameScreen.keyState & 0x20100) != 0) {
					// Moving down past row 3 stops on row 4 and, on arrival, puts the cursor on
					// column 1, the Done button.
					if (++GameScreen.sectionV[0] >= 4) {
						if (GameScreen.sectionV[0] == 4) {
							GameScreen.sectionV[1] = 1;
						}
						GameScreen.sectionV[0] = 4;
					}
					break;
				}
				if ((GameScreen.keyState & 0x8010) != 0) {
					if (--GameScreen.sectionV[1] < 0) {
						GameScreen.sectionV[1] = 0;
					}
					break;
				}
				if ((GameScreen.keyState & 0x10040) != 0) {
					// Row 4 has columns 0 (delete) and 1 (Done); grid rows have 0-8. Moving up
					// from row 4 keeps the column.
					int lastColumn = GameScreen.sectionV[0] >= 4 ? 1 : 8;
					if (++GameScreen.sectionV[1] > lastColumn) {
						GameScreen.sectionV[1] = lastColumn;
					}
					break;
				}
				if ((GameScreen.keyState & 0x40020) != 0) {
					if (GameScreen.sectionV[0] < 4) {
						// Appends only while shorter than six characters; the character is
						// alphabet[row*9 + column].
						if (GameScreen.sectionV[2] < 6) {
							nameBuffer.append(alphabet[GameScreen.sectionV[0] * 9 + GameScreen.sectionV[1]]);
							GameScreen.sectionV[2]++;
						}
					} else if (GameScreen.sectionV[2] > 0) {
						if (GameScreen.sectionV[1] == 0) {
							// The length drops first so it becomes the index of the last
							// character, which is removed.
							GameScreen.sectionV[2]--;
							nameBuffer.deleteCharAt(GameScreen.sectionV[2]);
						} else {
							GameScreen.sectionV[12] = 1;
						}
					}
					// Soft keys are refreshed since the length may have changed.
					GameScreen.setSoftKeys(nextScreen >= 0 ? -2 : -5, GameScreen.sectionV[2] == 0 ? -5 : -3);
				}
				break;
			case 2:
				GameScreen.setMessage(0, GameScreen.strings[211]);
				GameScreen.setSoftKeys(-2, -3);
				GameScreen.sectionX[0] = GameScreen.strings[206];
				GameScreen.sectionX[1] = GameScreen.strings[207];
				// An unset byte 13 (value 2) starts on option 0.
				GameScreen.sectionV[0] = GameScreen.readSaveByte(13) == 2 ? 0 : GameScreen.readSaveByte(13);
				GameScreen.nextMode = 3;
				break;
			case 3:
				if (GameScreen.actionState != 2 && (GameScreen.keyState & 0x40020) == 0) {
					if (GameScreen.actionState == 1) {
						if (nextScreen > 0) {
							GameScreen.pendingAction = 4;
							GameScreen.finishScreen();
						} else {
							GameScreen.nextMode = 0;
						}
					}
				} else {
					// Confirm is actionState 2 or mask 0x40020; it stores option 0 or 1 in byte
					// 13.
					GameScreen.writeSaveByte(13, GameScreen.sectionV[0]);
					if (nextScreen >= 0) {
						GameScreen.pendingAction = 4;
						GameScreen.finishScreen();
					} else {
						GameScreen.nextMode = 4;
					}
				}
				if ((GameScreen.keyState & 0x4004) == 0 && (GameScreen.keyState & 0x8010) == 0
						&& (GameScreen.keyState & 0x20100) == 0 && (GameScreen.keyState & 0x10040) == 0) {
					break;
				}
				// Any direction key flips between 0 and 1, as (v + 1) & 1.
				GameScreen.sectionV[0] = GameScreen.sectionV[0] + 1 & 1;
				break;
			case 4: {
				GameScreen.setMessage(0, GameScreen.strings[209]);
				GameScreen.setSoftKeys(-2, -3);
				GameScreen.sectionX[0] = GameScreen.strings[209];
				short year;
				// 1900 marks an unset year, so editing then starts from 1980.
				if ((year = GameScreen.readSaveShort(14)) == 1900) {
					year = 1980;
				}
				// Digits sit in sectionV[3] to [10] as day, month, year in painted order, so 1987
				// splits into 1, 9, 8, 7; sectionV[11] (0-7) is the digit under edit.
				GameScreen.sectionV[7] = year / 1000;
				GameScreen.sectionV[8] = year / 100 % 10;
				GameScreen.sectionV[9] = year / 10 % 10;
				GameScreen.sectionV[10] = year % 10;
				byte day = GameScreen.readSaveByte(16);
				GameScreen.sectionV[3] = day / 10;
				GameScreen.sectionV[4] = day % 10;
				byte month = GameScreen.readSaveByte(17);
				GameScreen.sectionV[5] = month / 10;
				GameScreen.sectionV[6] = month % 10;
				GameScreen.sectionV[11] = 0;
				GameScreen.nextMode = 5;
				break;
			}
			case 5:
				// Saving needs actionState 2, or mask 0x40000 while on the last digit.
				if (GameScreen.actionState != 2
						&& (GameScreen.sectionV[11] != 7 || (GameScreen.keyState & 0x40000) == 0)) {
					if (GameScreen.actionState == 1) {
						if (nextScreen > 0) {
							GameScreen.pendingAction = 4;
							GameScreen.finishScreen();
						} else {
							GameScreen.nextMode = 2;
						}
					}
				} else {
					// The digits rebuild the values; day digits 0 and 5 give 5.
					int year = GameScreen.sectionV[7] * 1000 + GameScreen.sectionV[8] * 100 + GameScreen.sectionV[9] * 10
							+ GameScreen.sectionV[10];
					int day = GameScreen.sectionV[3] * 10 + GameScreen.sectionV[4];
					int month = GameScreen.sectionV[5] * 10 + GameScreen.sectionV[6];
					GameScreen.writeSaveShort(14, year);
					GameScreen.writeSaveByte(16, day);
					GameScreen.writeSaveByte(17, month);
					if (nextScreen >= 0) {
						GameScreen.pendingAction = 4;
					}
					GameScreen.finishScreen();
				}
				if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
					// Masks 0x4000 and 0x20000, pressed or held, change the current digit;
					// otherwise 0x8000 moves left, 0x10000 or 0x40000 move right, and keys in
					// 0x3ff type a digit through readDigitKey and move right. Each change passes
					// through clampDate.
					if ((GameScreen.keyState & 0x4000) == 0 && (GameScreen.keyStateHeld & 0x4000) == 0
							&& (GameScreen.keyState & 0x20000) == 0 && (GameScreen.keyStateHeld & 0x20000) == 0) {
						if ((GameScreen.keyState & 0x8000) != 0) {
							if (--GameScreen.sectionV[11] < 0) {
								GameScreen.sectionV[11] = 0;
							}
							break;
						}
						if ((GameScreen.keyState & 0x10000) == 0 && (GameScreen.keyState & 0x40000) == 0) {
							if ((GameScreen.keyState & 0x3ff) != 0) {
								GameScreen.beginDigitEdit(GameScreen.sectionV[3 + GameScreen.sectionV[11]]);
								GameScreen.sectionV[3 + GameScreen.sectionV[11]] = GameScreen.readDigitKey(9);
								GameScreen.clampDate(GameScreen.sectionV[11]);
								if (++GameScreen.sectionV[11] > 7) {
									GameScreen.sectionV[11] = 7;
								}
							}
							break;
						}
						if (++GameScreen.sectionV[11] > 7) {
							GameScreen.sectionV[11] = 7;
						}
						break;
					}
					int step;
					if ((GameScreen.keyState & 0x4000) == 0 && (GameScreen.keyStateHeld & 0x4000) == 0) {
						step = -1;
					} else {
						step = 1;
					}
					// Wraps within 0-9: 0 stepped down gives (0 - 1 + 10) % 10 = 9.
					GameScreen.sectionV[3 + GameScreen.sectionV[11]] = (GameScreen.sectionV[3 + GameScreen.sectionV[11]]
							+ step + 10) % 10;
					GameScreen.clampDate(GameScreen.sectionV[11]);
				}
				break;
			default:
				break;
			}
		}

		if (a == 2) {
			GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.difficulty == 1 ? 11 : 0, 0, 0, 0, 0, 0);
			GameScreen.graphics.setClip(0, 23, 130, 107);
			GameScreen.sceneSprites[0].drawFrame(GameScreen.graphics, 0, 65, 65, 0, 0, 0);
			GameScreen.graphics.setClip(0, 0, 130, 130);
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.dateText, 128, 16, 24);
			switch (GameScreen.screenMode) {
			case 0:
			case 1: {
				int rowY = 27;
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[0], 65, 27, 17);
				rowY += 10;
				GameScreen.graphics.setClip(36, 37, 58, 11);
				GameScreen.graphics.setColor(3165023);
				GameScreen.graphics.drawRect(36, 37, 57, 10);
				GameScreen.graphics.setColor(10470638);
				GameScreen.graphics.fillRect(37, 38, 56, 9);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, nameBuffer.toString(), 65, 39, 17);
				rowY += 15;
				GameScreen.graphics.setClip(-7, 52, 145, 54);
				GameScreen.graphics.setColor(10066346);
				GameScreen.graphics.drawRect(-7, 52, 144, 53);
				GameScreen.graphics.setColor(16777164);
				GameScreen.graphics.fillRect(-6, 53, 143, 52);
				rowY += 5;
				GameScreen.uiSprites[1].setFrame(1);
				int letter = 0;
				for (int row = 0; row < 4; row++) {
					int cellX = 21;
					for (int column = 0; column < 9; column++) {
						if (row == GameScreen.sectionV[0] && column == GameScreen.sectionV[1]) {
							GameScreen.graphics.setClip(cellX - 3 - 2, rowY, 11, 9);
							GameScreen.graphics.setColor(10066346);
							GameScreen.graphics.fillRect(cellX - 3 - 2, rowY, 11, 9);
						} else {
							GameScreen.graphics.setClip(0, 0, 130, 130);
						}
						GameScreen.uiSprites[1].drawText(GameScreen.graphics, alphabet[letter++], cellX, rowY + 1, 17);
						cellX += 11;
					}
					rowY += 9;
				}
				if (GameScreen.sectionV[0] >= 4) {
					int length = GameScreen.sectionX[1].length();
					int buttonX = 65 - 7 * length / 2 - 2 + (GameScreen.sectionV[1] == 0 ? -36 : 36);
					GameScreen.graphics.setClip(buttonX, rowY, 7 * length + 4, 9);
					GameScreen.graphics.setColor(10066346);
					GameScreen.graphics.fillRect(buttonX, rowY, 7 * length + 4, 9);
				}
				GameScreen.graphics.setClip(0, 0, 130, 130);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[1], 29, rowY + 1, 17);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[2], 101, rowY + 1, 17);
				break;
			}
			case 2:
			case 3:
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[0], 61, 66, 40);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[1], 61, 70, 24);
				GameScreen.graphics.setColor(10066346);
				GameScreen.graphics.drawRect(69, 59, 6, 6);
				GameScreen.graphics.drawRect(69, 70, 6, 6);
				GameScreen.graphics.setColor(16777164);
				GameScreen.graphics.fillRect(70, 60, 5, 5);
				GameScreen.graphics.fillRect(70, 71, 5, 5);
				if (GameScreen.sectionV[0] == 0) {
					GameScreen.uiSprites[6].drawFrame(GameScreen.graphics, 2, 70, 60, 0, 0, 0);
					break;
				}
				GameScreen.uiSprites[6].drawFrame(GameScreen.graphics, 2, 70, 71, 0, 0, 0);
				break;
			case 4:
			case 5: {
				GameScreen.uiSprites[1].setFrame(1);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[0], 65, 52, 3);
				GameScreen.uiSprites[1].setFrame(1);
				int cellX = 15;
				int digit = 0;
				// ten cells: dd/mm/yyyy, positions 2 and 5 are separators
				for (int cell = 0; cell < 10; cell++) {
					if (cell != 2 && cell != 5) {
						GameScreen.graphics.setColor(10066346);
						GameScreen.graphics.drawRect(cellX - 3 - 2, 75, 10, 8);
						// digit advances only on number cells, so cell 3 shows digit 2, the
						// month's first digit.
						if (digit == GameScreen.sectionV[11]) {
							GameScreen.graphics.setColor(10066346);
						} else {
							GameScreen.graphics.setColor(16777164);
						}
						GameScreen.graphics.fillRect(cellX - 3 - 2 + 1, 76, 9, 7);
						if (digit == GameScreen.sectionV[11]) {
							GameScreen.uiSprites[1].setFrame(2);
						}
						GameScreen.uiSprites[1].drawNumber(GameScreen.graphics, GameScreen.sectionV[3 + digit++], cellX, 76,
								17);
						GameScreen.uiSprites[1].setFrame(1);
						if (digit - 1 == GameScreen.sectionV[11]) {
							GameScreen.drawArrow(GameScreen.uiSprites[6], 5, cellX, 73, 0, -1, 8);
							GameScreen.drawArrow(GameScreen.uiSprites[6], 4, cellX, 84, 0, 1, 8);
						}
					} else {
						GameScreen.uiSprites[1].drawText(GameScreen.graphics, "/", cellX, 76, 17);
					}
					cellX += 11;
				}
				break;
			}
			default:
				break;
			}
			GameScreen.sceneSprites[1].setFrame(1);
			GameScreen.paintMessageBox();
			GameScreen.paintSoftKeys();
		}

		if (a == 3) {
			// Teardown saves whatever was written and resets nextScreen to -1.
			GameScreen.saveRecordStore(true);
			nextScreen = -1;
		}
	}

	/**
	 * Modal yes/no dialog. Any action in an update closes it and leaves 1, or 2 for actionState 2,
	 * in pendingInput for the screen underneath.
	 */
	public final static void confirmScreen(int a) {
		if (a == 0) {
			pendingInput = 0;
			textIndex = 175;
			GameScreen.setSoftKeys(-2, -3);
		}

		if (a == 1) {
			GameScreen.readInput();
			if (GameScreen.actionState != 0) {
				pendingInput = 1;
				if (GameScreen.actionState == 2) {
					pendingInput = 2;
				}
				GameScreen.closeScreen();
			}
		}

		if (a == 2) {
			// paint the screen below this dialog first
			int savedHead = GameScreen.queueHead;
			// Advancing queueHead for one call makes paintScreen draw the next queue entry, the
			// screen underneath; restoring it leaves the queue unchanged.
			GameScreen.queueHead = (GameScreen.queueHead + 1) % 32;
			GameScreen.paintScreen(2);
			GameScreen.queueHead = savedHead;
			GameScreen.drawPanel(13, 22, 104, 102);
			GameScreen.uiSprites[1].setFrame(1);
			GameScreen.uiSprites[1].drawWrapped(GameScreen.graphics, GameScreen.strings[textIndex], 65, 72, 91, 100, 0,
					true);
			GameScreen.uiSprites[1].setFrame(1);
			// Strings 146 and 147 drawn right-aligned at x 114 and left-aligned at x 16.
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[146], 114, 114, 24);
			GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[147], 16, 114, 20);
			GameScreen.paintSoftKeys();
		}
	}

	/**
	 * Five-page IGP browser: pages 0-2 show an image and caption, 3 and 4 text. Left and right
	 * change page; confirm on a page with a link goes through screen 27, and an accepted answer
	 * passes the URL to platformRequest.
	 */
	public final static void igpScreen(int a) {
		if (a == 0) {
			// Clearing byte 18 stops the blinking marker on the main menu's row 4.
			GameScreen.writeSaveByte(18, 0);
			GameScreen.saveRecordStore(true);
			GameScreen.sectionV = new int[6];
			GameScreen.sectionX = new String[15];
			GameScreen.sectionV[0] = 0;
			igpImages = new Image[3];
			// A failed load leaves the slot null; the exception is swallowed.
			try {
				igpImages[GameScreen.sectionV[0]] = Image.createImage(
						new StringBuffer().append("/").append(spriteSetName(75 + GameScreen.sectionV[0])).toString());
			} catch (Exception e1) {
			}
			blinkOn = false;
			if (igpUrls[GameScreen.sectionV[0]] != null && igpUrls[GameScreen.sectionV[0]].indexOf("http://") >= 0) {
				GameScreen.setSoftKeys(-2, -3);
				linkAvailable = true;
			} else {
				linkAvailable = false;
				GameScreen.setSoftKeys(-2, -5);
			}
			GameScreen.sectionX[0] = GameScreen.strings[183];
			GameScreen.sectionX[1] = GameScreen.strings[184];
			GameScreen.sectionX[2] = GameScreen.strings[185];
			GameScreen.sectionX[3] = GameScreen.strings[190];
			GameScreen.sectionX[4] = GameScreen.strings[189];
			GameScreen.sectionX[5] = GameScreen.strings[177];
			GameScreen.sectionX[6] = GameScreen.strings[178];
			GameScreen.sectionX[7] = GameScreen.strings[179];
			GameScreen.sectionX[8] = GameScreen.strings[180];
			GameScreen.sectionX[9] = GameScreen.strings[181];
			GameScreen.sectionX[10] = GameScreen.strings[192];
			GameScreen.sectionX[11] = GameScreen.strings[193];
			GameScreen.sectionX[12] = GameScreen.strings[194];
			GameScreen.sectionX[13] = GameScreen.strings[195];
			GameScreen.sectionX[14] = GameScreen.strings[191];
			GameScreen.uiSprites[1].measureText(GameScreen.sectionX[3]);
			GameScreen.sectionV[3] = Sprite.textWidth;
			GameScreen.sectionV[4] = Sprite.textHeight;
			GameScreen.uiSprites[1].measureText(GameScreen.sectionX[4]);
			GameScreen.sectionV[2] = Sprite.textWidth;
		}

		if (a == 1) {
			GameScreen.readInput();
			// A confirm-dialog answer is handled before any other input in this update.
			if (pendingInput > 0) {
				if (pendingInput == 2) {
					try {
						GameScreen.soundFlags &= ~1;
						GloftBRBO.instance.platformRequest(igpUrls[GameScreen.sectionV[0]]);
					} catch (Exception e) {
					}
				}
				pendingInput = 0;
			} else if (GameScreen.actionState == 1) {
				GameScreen.finishScreen();
			} else if ((GameScreen.actionState == 2 || (GameScreen.keyState & 0x40020) != 0)
					&& igpUrls[GameScreen.sectionV[0]] != null
					&& igpUrls[GameScreen.sectionV[0]].indexOf("http://") >= 0) {
				GameScreen.openScreen(27);
			}
			if ((GameScreen.keyState | GameScreen.keyStateHeld) != 0) {
				Sprite.textScrolling = false;
				int sound = 1;
				if ((GameScreen.keyState & 0x8010) != 0) {
					sound = 0;
					if (--GameScreen.sectionV[0] < 0) {
						GameScreen.sectionV[0] = 4;
					}
					// page 3 is skipped when it has no link
					if (GameScreen.sectionV[0] == 3 && (igpUrls[GameScreen.sectionV[0]] == null
							|| igpUrls[GameScreen.sectionV[0]].indexOf("http://") < 0)) {
						GameScreen.sectionV[0]--;
					}
					// Only pages 0-2 reload: all slots are cleared and collected first, then "/"
					// plus IGP_1 to IGP_3 is loaded for the new page.
					if (GameScreen.sectionV[0] >= 0 && GameScreen.sectionV[0] <= 2) {
						igpImages[0] = null;
						igpImages[1] = null;
						igpImages[2] = null;
						System.gc();
						try {
							igpImages[GameScreen.sectionV[0]] = Image.createImage(new StringBuffer().append("/")
									.append(spriteSetName(75 + GameScreen.sectionV[0])).toString());
						} catch (Exception e) {
						}
						System.gc();
					}
				} else if ((GameScreen.keyState & 0x10040) != 0) {
					sound = 0;
					if (++GameScreen.sectionV[0] >= 5) {
						GameScreen.sectionV[0] = 0;
					}
					if (GameScreen.sectionV[0] == 3 && (igpUrls[GameScreen.sectionV[0]] == null
							|| igpUrls[GameScreen.sectionV[0]].indexOf("http://") < 0)) {
						GameScreen.sectionV[0]++;
					}
					if (GameScreen.sectionV[0] >= 0 && GameScreen.sectionV[0] <= 2) {
						igpImages[0] = null;
						igpImages[1] = null;
						igpImages[2] = null;
						System.gc();
						try {
							igpImages[GameScreen.sectionV[0]] = Image.createImage(new StringBuffer().append("/")
									.append(spriteSetName(75 + GameScreen.sectionV[0])).toString());
						} catch (Exception e) {
						}
						System.gc();
					}
				}
				// No page sound while keys in mask 0x43020 are down.
				if (sound != -1 && (GameScreen.keyState & 0x43020) == 0) {
					GameScreen.playSound(sound);
				}
				if (igpUrls[GameScreen.sectionV[0]] != null && igpUrls[GameScreen.sectionV[0]].indexOf("http://") >= 0) {
					linkAvailable = true;
					GameScreen.setSoftKeys(-2, -3);
				} else {
					linkAvailable = false;
					GameScreen.setSoftKeys(-2, -5);
				}
			}
			// sectionV[1] counts updates; every sixth flips blinkOn.
			if (++GameScreen.sectionV[1] % 6 == 0) {
				blinkOn = !blinkOn;
				GameScreen.sectionV[1] = 0;
			}
		}

		if (a == 2) {
			if (GameScreen.sectionV[0] == 3) {
				GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 0, 65, 65, 0, 0, 0);
			} else {
				GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 1, 65, 65, 0, 0, 0);
			}
			GameScreen.graphics.setColor(16711680);
			GameScreen.uiSprites[1].setFrame(1);
			// Page 3 draws a header sprite and five lines, the second in another font frame, with
			// the link label blinking at y 108.
			if (GameScreen.sectionV[0] == 3) {
				GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 0, 65, 0, 0, 0, 0);
				int rowY = 59;
				rowY += 8;
				for (int line = 0; line < 5; line++) {
					if (line == 1) {
						GameScreen.uiSprites[1].setFrame(2);
					} else {
						GameScreen.uiSprites[1].setFrame(0);
					}
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[5 + line], 65, rowY, 17);
					rowY += 9;
				}
				if (blinkOn && linkAvailable) {
					GameScreen.uiSprites[1].setFrame(0);
					GameScreen.graphics.setClip(65 - GameScreen.sectionV[2] / 2 - 2, 108, GameScreen.sectionV[2] + 4, 9);
					GameScreen.graphics.fillRect(65 - GameScreen.sectionV[2] / 2 - 2, 108, GameScreen.sectionV[2] + 4, 9);
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[4], 65, 109, 17);
				}
			} else if (GameScreen.sectionV[0] == 4) {
				GameScreen.screenSprites[2].drawFrame(GameScreen.graphics, 0, 65, 0, 0, 0, 0);
				GameScreen.uiSprites[1].setFrame(2);
				GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[14], 65, 22, 17);
				int rowY = 59;
				for (int line = 0; line < 4; line++) {
					if (line == 1) {
						GameScreen.uiSprites[1].setFrame(2);
					} else {
						GameScreen.uiSprites[1].setFrame(0);
					}
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[10 + line], 65, rowY, 17);
					rowY += 9;
				}
				if (blinkOn && linkAvailable) {
					GameScreen.graphics.setClip(65 - GameScreen.sectionV[2] / 2 - 2, 108, GameScreen.sectionV[2] + 4, 9);
					GameScreen.graphics.fillRect(65 - GameScreen.sectionV[2] / 2 - 2, 108, GameScreen.sectionV[2] + 4, 9);
					GameScreen.uiSprites[1].setFrame(0);
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[4], 65, 109, 17);
				}
			} else {
				// Image pages draw the image top-centred with the caption below and, when a link
				// exists, the blinking label centred using the size measured in phase 0.
				GameScreen.graphics.drawImage(igpImages[GameScreen.sectionV[0]], 65, 2, 17);
				GameScreen.uiSprites[1].setFrame(0);
				GameScreen.uiSprites[1].drawWrapped(GameScreen.graphics, GameScreen.sectionX[0 + GameScreen.sectionV[0]],
						65, 117, 130, 25, 0, true);
				if (blinkOn && linkAvailable) {
					GameScreen.graphics.setClip(65 - GameScreen.sectionV[3] / 2 - 2, 64 - (GameScreen.sectionV[4] >> 1),
							GameScreen.sectionV[3] + 4, GameScreen.sectionV[4] + 2);
					GameScreen.graphics.fillRect(65 - GameScreen.sectionV[3] / 2 - 2, 64 - (GameScreen.sectionV[4] >> 1),
							GameScreen.sectionV[3] + 4, GameScreen.sectionV[4] + 2);
					GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.sectionX[3], 65, 65, 3);
				}
			}
			GameScreen.graphics.setClip(0, 0, 130, 130);
			GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 2, 0, 65, 0, 0, 0);
			GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, 1, 130, 65, 0, 0, 0);
			GameScreen.paintSoftKeys();
		}

		if (a == 3) {
			// Releases the page images when the screen closes.
			igpImages = null;
		}
	}
}
