/**
 * Runs twelve timed puzzle mini-games, each as one static method that takes a state: 0 sets up, 1
 * advances one tick of logic, 2 paints, and runClockGame also accepts 3 to drop its coordinate
 * buffer. Every game keeps its puzzle in the shared GameScreen.sectionV array, with sectionW or
 * sectionX as extra storage in three of them, and paint reads the same slots the logic wrote, so
 * state 0 has to run first. Each logic tick copies GameScreen.nextMode into screenMode, so a mode
 * requested during one tick takes effect on the next. Modes 0, 1 and 2 run the intro, the time-up
 * screen and the countdown through the same GameScreen calls in every game. Mode 3 builds a
 * puzzle, the later modes show it and take input, and the feedback modes return to mode 3, either
 * directly or through a slide-out mode.
 */
public final class MiniGames
{

    /**
     * Four working values for the clock puzzle. State 0 allocates them, logic mode 3 fills them,
     * and state 3 sets the field to null, so mode 3 depends on state 0 having run after any state
     * 3.
     */
    public static int[] coords;
    /**
     * Text shown above the number grid in runNumberPathGame, rebuilt for each puzzle as a sign
     * followed by the step, for example "-7" or "+12".
     */
    static String prompt;

    /**
     * Mini-game entry point: state 0 sets up, 1 advances the logic, 2 paints, 3 releases the coordinate buffer.
     */
    public static final void runClockGame(int state)
    {
        // Setup allocates 21 slots and the four coordinates, then calls resetLevelState. Slot 14
        // is the time-up counter: it is zeroed when mode 1 starts and then grows by frameDelta
        // until it reaches 1500.
        if(state == 0)
        {
            GameScreen.sectionV = new int[0x15];
            coords = new int[4];
            GameScreen.resetLevelState();

            // Slot 10 counts the ticks of the mode 4 animation and slot 11 is the horizontal shake
            // offset of the two clocks, so both start at 0.
            GameScreen.sectionV[9] = 0;
            GameScreen.sectionV[10] = 0;
            GameScreen.sectionV[11] = 0;
            GameScreen.initScreen(2, 0);
            GameScreen.sectionV[0xe] = 0xf9f;
        }
        if(state == 1)
        {
            // The mode requested through nextMode during the previous tick takes effect here, so
            // the switch below handles it one call after the request.
            GameScreen.screenMode = GameScreen.nextMode;
            if(GameScreen.screenMode != 1)
            {
                // Outside the time-up screen, a true result from updateTimedState forces mode 1 at
                // once in both screenMode and nextMode, so this same tick already runs case 1 with
                // its counter at 0.
                if(GameScreen.updateTimedState())
                {
                    GameScreen.nextMode = 1;
                    GameScreen.screenMode = 1;
                    GameScreen.sectionV[0xe] = 0;
                    GameScreen.setSoftKeys(-5, -5);
                    GameScreen.saveLevelScore();
                }
                // updateTimers runs after that check on every tick outside mode 1, including the
                // tick that has just switched into mode 1.
                GameScreen.updateTimers();
            }
            switch(GameScreen.screenMode)
            {
            // Modes 0 and 2 only request the next mode once introDone or updateCountdown returns
            // true, so the next screen appears one tick later.
            case 0:
                if(GameScreen.introDone())
                    GameScreen.nextMode = 2;
                break;

            case 1:
            {
                // The time-up screen adds frameDelta to slot 14 and calls endGame once the counter
                // reaches 1500, or sooner when any key is pressed or held.
                int _tmp[] = GameScreen.sectionV;
                _tmp[14] += GameScreen.frameDelta;
                if(GameScreen.sectionV[0xe] >= 1500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    GameScreen.endGame();
                break;
            }

            case 2:
                if(GameScreen.updateCountdown())
                    GameScreen.nextMode = 3;
                break;

            case 3:
            {
                // Slot 12 picks the clockTypes entry from the level; for example, level 50 gives
                // 50 * 9 / 100 = 4. The entry's upper nibble is the start rule and its lower
                // nibble the finish rule.
                GameScreen.sectionV[12] = (GameScreen.gameLevel * 9) / 100;
                short code = (short)GameScreen.clockTypes[GameScreen.sectionV[12]];
                int startType = code >> 4 & 0xf;
                int finishType = code & 0xf;
                // coords[0] and coords[1] become the values of the left clock, and coords[2] and
                // coords[3] the values the right clock runs to. The third value starts 1 to 11
                // ahead of the first and is wrapped into 0..11 further down, so it never equals
                // the first.
                coords[0] = GameScreen.randomInRange(0, 11);
                coords[1] = GameScreen.randomInRange(0, 11);
                coords[2] = GameScreen.randomInRange(1, 11) + coords[0];
                coords[3] = GameScreen.randomInRange(0, 11);
                // Start rule 2 puts both start values on multiples of 3. Any start rule of 1 or
                // more makes the gap from coords[0] to coords[2] a multiple of 3.
                if(startType == 2)
                {
                    coords[0] = GameScreen.randomInRange(0, 3) * 3;
                    coords[1] = GameScreen.randomInRange(0, 3) * 3;
                }
                if(startType >= 1)
                    coords[2] = GameScreen.randomInRange(1, 3) * 3 + coords[0];
                // Finish rule 3 copies the second value into the fourth, so the second difference
                // is 0, and the puzzle then continues as finish rule 0.
                if(finishType == 3)
                {
                    coords[3] = coords[1];
                    finishType = 0;
                }
                // The wrap keeps coords[2] in 0..11 even though it was built as an offset; for
                // example, 9 + 6 = 15 becomes 3.
                coords[2] = coords[2] % 12;
                // quadrant counts how many end values are smaller than their start values (0, 1 or
                // 2). The finish rule demands one particular count.
                int quadrant = 0;
                if(coords[0] > coords[2])
                    quadrant++;
                if(coords[1] > coords[3])
                    quadrant++;
                // A count one away from the rule is fixed by swapping the first and third values,
                // which flips the first comparison: for rule 2, the values 3, 9, 5, 2 count 1, and
                // after the swap 5, 9, 3, 2 count 2. If the count still misses, as with 2 against
                // rule 0, swapping both pairs flips every comparison whose values differ.
                if(finishType != quadrant)
                {
                    if(java.lang.Math.abs(finishType - quadrant) == 1)
                        GameScreen.swap(coords, 0, 2);
                    quadrant = 0;
                    if(coords[0] > coords[2])
                        quadrant++;
                    if(coords[1] > coords[3])
                        quadrant++;
                    if(finishType != quadrant)
                    {
                        GameScreen.swap(coords, 0, 2);
                        GameScreen.swap(coords, 1, 3);
                    }
                }
                // A coin flip exchanges the two parts of both readings, so the multiple-of-3 rules
                // and the wrap can apply to either part.
                if(GameScreen.randomInRange(0, 1) == 0)
                {
                    GameScreen.swap(coords, 0, 1);
                    GameScreen.swap(coords, 2, 3);
                }
                // Slots 0 and 1 hold the left clock. Slots 2 and 3 hold the right clock, which
                // starts equal to the left one and is run forward to slots 19 and 20 in mode 4.
                GameScreen.sectionV[0] = GameScreen.sectionV[2] = coords[0];
                GameScreen.sectionV[1] = GameScreen.sectionV[3] = coords[1];
                GameScreen.sectionV[19] = coords[2];
                GameScreen.sectionV[20] = coords[3];
                // Slots 4 and 5 hold the difference between the clocks, with a borrow. If the
                // second part is negative, 12 is added to it, one is taken from the first part,
                // and the right clock's first part moves on by one. Example: 3, 9 to 5, 2 gives 2
                // and -7, which becomes 1 and 5, and slot 2 goes from 3 to 4.
                GameScreen.sectionV[4] = GameScreen.sectionV[19] - GameScreen.sectionV[0];
                GameScreen.sectionV[5] = GameScreen.sectionV[20] - GameScreen.sectionV[1];
                if(GameScreen.sectionV[5] < 0)
                {
                    GameScreen.sectionV[5] += 12;
                    GameScreen.sectionV[4]--;
                    GameScreen.sectionV[2] = (GameScreen.sectionV[2] + 1) % 12;
                }
                // After a borrow the first difference can be -1, so it is also wrapped into 0..11.
                if(GameScreen.sectionV[4] < 0)
                    GameScreen.sectionV[4] += 12;
                // Slot 18 picks which of the choice slots 15, 16 and 17 holds the answer. Each
                // choice is packed as first part * 256 + second part, so a difference of 1 and 5
                // becomes 261.
                GameScreen.sectionV[18] = GameScreen.randomInRange(0, 2);
                GameScreen.sectionV[15 + GameScreen.sectionV[18]] = (GameScreen.sectionV[4] << 8) + GameScreen.sectionV[5];
                // Both wrong choices come from the answer. Either they keep its first part and
                // shift the second part, or they keep the second part and shift the first. The
                // offset ranges passed to randomInRange stay within 1..11 and do not overlap where
                // both wrong choices shift the same part, so each wrong choice differs from the
                // answer and from the other one after the mod 12.
                int firstOffset = 0;
                int secondOffset = 0;
                int s1 = 0;
                int s2 = 0;
                if(GameScreen.randomInRange(0, 1) == 0)
                {
                    firstOffset = GameScreen.sectionV[4];
                    secondOffset = GameScreen.sectionV[5] + GameScreen.randomInRange(1, 5);
                    if(GameScreen.randomInRange(0, 1) == 0)
                    {
                        s1 = firstOffset;
                        s2 = GameScreen.sectionV[5] + GameScreen.randomInRange(6, 11);
                    } else
                    {
                        s1 = GameScreen.sectionV[4] + GameScreen.randomInRange(1, 11);
                        s2 = secondOffset;
                    }
                } else
                {
                    firstOffset = GameScreen.sectionV[4] + GameScreen.randomInRange(1, 5);
                    secondOffset = GameScreen.sectionV[5];
                    if(GameScreen.randomInRange(0, 1) == 0)
                    {
                        s1 = firstOffset;
                        s2 = GameScreen.sectionV[5] + GameScreen.randomInRange(1, 11);
                    } else
                    {
                        s1 = GameScreen.sectionV[4] + GameScreen.randomInRange(6, 11);
                        s2 = secondOffset;
                    }
                }
                // The wrong choices fill the two slots after the answer's, wrapping around; an
                // answer in slot 17 (slot 18 = 2) puts them in 15 and 16. Each part is reduced mod
                // 12 before packing.
                GameScreen.sectionV[15 + ((GameScreen.sectionV[18] + 1) % 3)] = (firstOffset % 12) * 256 + secondOffset % 12;
                GameScreen.sectionV[15 + ((GameScreen.sectionV[18] + 2) % 3)] = (s1 % 12) * 256 + s2 % 12;
                GameScreen.nextMode = 4;
                break;
            }

            // Mode 4 moves each part of the right clock on by one per tick, mod 12, until it
            // matches its target, and counts the ticks in slot 10. Once both parts match, it sets
            // the cursor to -1 and opens the choice in mode 9.
            case 4:
                if(GameScreen.sectionV[0x13] == GameScreen.sectionV[2] && GameScreen.sectionV[0x14] == GameScreen.sectionV[3])
                {
                    GameScreen.sectionV[10] = 0;
                    GameScreen.animTicks = 0;
                    GameScreen.cursorIndex = -1;
                    GameScreen.nextMode = 9;
                } else
                {
                    GameScreen.sectionV[10]++;
                    if(GameScreen.sectionV[0x13] != GameScreen.sectionV[2])
                        GameScreen.sectionV[2] = ++GameScreen.sectionV[2] % 12;
                    if(GameScreen.sectionV[0x14] != GameScreen.sectionV[3])
                        GameScreen.sectionV[3] = ++GameScreen.sectionV[3] % 12;
                }
                break;

            // In the feedback modes the shake offset changes sign every tick. It is 1 only after a
            // wrong answer, so only then do the clocks jitter one pixel in opposite directions;
            // leaving feedback clears it.
            case 7:
            case 8:
                GameScreen.sectionV[11] = -GameScreen.sectionV[11];
                if(GameScreen.updateFeedback())
                {
                    GameScreen.nextMode = 3;
                    GameScreen.sectionV[11] = 0;
                }
                break;

            case 9:
            {
                // Mode 9 moves the cursor over three choices. A key in mask 0x40020 submits the
                // selection, and isCorrect checks it against the answer position in slot 18.
                GameScreen.moveCursor(1, 3);
                if((GameScreen.keyState & 0x40020) != 0)
                {
                    if(GameScreen.isCorrect(GameScreen.sectionV[18]))
                        GameScreen.nextMode = 7;
                    else
                    {
                        GameScreen.sectionV[11] = 1;
                        GameScreen.nextMode = 8;
                    }
                }
                // When actionPressed is set, cheatAnswer is handed this game's success mode, 7.
                if(GameScreen.actionPressed)
                    GameScreen.cheatAnswer(7);
                break;
            }

            default:
                break;
            }
        }
        if(state == 2)
        {
            // Paint draws the title and the timer state first, then the screen for the current
            // mode, then the feedback overlay and the score on top.
            GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[5]);
            GameScreen.paintTimedState();
            // Every mode except 0, 1 and 2 draws the puzzle; modes 7 and 8 fall in that set as
            // well.
            if(GameScreen.screenMode != 2 && GameScreen.screenMode != 1 && GameScreen.screenMode != 0 || GameScreen.screenMode == 7 || GameScreen.screenMode == 8)
            {
                // The shake offset is added to the left clock's x and taken from the right
                // clock's, so after a wrong answer the two clocks move apart and back on alternate
                // ticks.
                GameScreen.drawClock(32 + GameScreen.sectionV[0xb], 43, GameScreen.sectionV[0], GameScreen.sectionV[1], GameScreen.gameLevel);
                GameScreen.drawClock(97 - GameScreen.sectionV[0xb], 43, GameScreen.sectionV[2], GameScreen.sectionV[3], GameScreen.gameLevel);
                // The arrow between the clocks stays on during feedback. Otherwise it blinks,
                // drawn only while lastTickTime mod 600 is above 300.
                if(GameScreen.screenMode == 7 || GameScreen.screenMode == 8 || GameScreen.lastTickTime % 600L > 300L)
                    GameScreen.uiSprites[4].drawFrame(GameScreen.graphics, 2, 61, 43, 0, 0, 0);
                // The choice rows are 12 pixels apart, starting at y 78. Each row passes the first
                // part and five times the second part, so 261 is drawn as 1 and 25. The row whose
                // index equals cursorIndex is highlighted, so with -1 no row is.
                if(GameScreen.screenMode == 9 || GameScreen.screenMode == 7 || GameScreen.screenMode == 8)
                {
                    for(int i = 0; i < 3; i++)
                        GameScreen.drawChoice(0, 78 + i * 12, GameScreen.sectionV[15 + i] >> 8, (GameScreen.sectionV[15 + i] & 0xff) * 5, i == GameScreen.cursorIndex);

                }
                GameScreen.uiSprites[1].setFrame(1);
                GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[154], 65, 114, 1);
            } else
            if(GameScreen.screenMode == 1)
                GameScreen.paintTimeUp();
            else
            if(GameScreen.screenMode == 0)
                GameScreen.paintIntro(false);
            else
                GameScreen.paintCountdown(GameScreen.timer);
            if(GameScreen.screenMode == 7)
                GameScreen.paintFeedback(true);
            else
            if(GameScreen.screenMode == 8)
                GameScreen.paintFeedback(false);
            // The score is painted unless both mode and screenMode are 0.
            if(GameScreen.mode != 0 || GameScreen.screenMode > 0)
                GameScreen.paintScore();
        }
        // State 3 drops the coordinate array; only state 0 creates it again.
        if(state == 3)
            coords = null;
    }

    /**
     * Mini-game entry point: state 0 sets up, 1 advances the logic, 2 paints.
     */
    public static final void runPrintPressGame(int state)
    {
        // Setup allocates 40 slots. During play, slot 30 is the y of the highlighted row and slot
        // 39 the index of the correct row.
        if(state == 0)
        {
            GameScreen.sectionV = new int[40];
            GameScreen.resetLevelState();
            GameScreen.initScreen(2, 0);
            GameScreen.sectionV[37] = 0;
            GameScreen.sectionV[38] = 3999;
        }
        if(state == 1)
        {
            // As in every game here, the mode requested during the last tick starts now, and the
            // time check may still force mode 1 before the switch runs.
            GameScreen.screenMode = GameScreen.nextMode;
            if(GameScreen.screenMode != 1)
            {
                if(GameScreen.updateTimedState())
                {
                    GameScreen.nextMode = 1;
                    GameScreen.screenMode = 1;
                    GameScreen.sectionV[38] = 0;
                    GameScreen.setSoftKeys(-5, -5);
                    GameScreen.saveLevelScore();
                }
                GameScreen.updateTimers();
            }
            switch(GameScreen.screenMode)
            {
            case 0:
                if(GameScreen.introDone())
                    GameScreen.nextMode = 2;
                break;

            case 1:
            {
                // This game's time-up screen adds frameDelta to slot 0 and ends the game at 1500
                // or on any key.
                int _tmp[] = GameScreen.sectionV;
                _tmp[0] += GameScreen.frameDelta;
                if(GameScreen.sectionV[0] >= 1500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    GameScreen.endGame();
                break;
            }

            case 2:
                if(GameScreen.updateCountdown())
                    GameScreen.nextMode = 3;
                break;

            case 3:
                // tableIndex moves forward while the next row's threshold in column 0 is at most
                // the level plus one, so it stops at the last row that qualifies. With thresholds
                // 1, 10, 30, level 9 stops on the second row because 30 > 10.
                GameScreen.sectionV[1] = GameScreen.gameLevel;
                GameScreen.tableIndex = 0;
                while(GameScreen.tableIndex < GameScreen.printPressLevels.length - 1 && GameScreen.printPressLevels[GameScreen.tableIndex + 1][0] <= GameScreen.sectionV[1] + 1)
                    GameScreen.tableIndex++;
                // The chosen row's columns 1 to 3 go into slots 10, 32 and 33, and then
                // makePicture is called with slot 2 as its base.
                GameScreen.sectionV[10] = GameScreen.printPressLevels[GameScreen.tableIndex][1];
                GameScreen.sectionV[32] = GameScreen.printPressLevels[GameScreen.tableIndex][2];
                GameScreen.sectionV[33] = GameScreen.printPressLevels[GameScreen.tableIndex][3];
                GameScreen.makePicture(GameScreen.sectionV, 2);
                // Masking with 0xffff makes the random value non-negative, so % 3 gives 0, 1 or 2.
                // The case sets the correct row's y (85, 100 or 115) in slot 11 and its index in
                // slot 39.
                switch((GameScreen.random.nextInt() & 0xffff) % 3)
                {
                case 0:
                    GameScreen.sectionV[11] = 85;
                    GameScreen.sectionV[39] = 0;
                    break;

                case 1:
                    GameScreen.sectionV[11] = 100;
                    GameScreen.sectionV[39] = 1;
                    break;

                case 2:
                    GameScreen.sectionV[11] = 115;
                    GameScreen.sectionV[39] = 2;
                    break;

                default:
                    break;
                }
                // deriveRows gets base 2 and the two other bases, 14 and 22. drawRow later paints
                // base 2 at the y in slot 11, base 14 at slot 12's y and base 22 at slot 13's y.
                GameScreen.deriveRows(GameScreen.sectionV, 2, 14, 22);
                // Slots 12 and 13 take the two y values that slot 11 did not: 85 in slot 11 gives
                // 100 then 115, 100 gives 85 then 115, and 115 gives 85 then 100.
                GameScreen.sectionV[12] = 85;
                if(GameScreen.sectionV[12] == GameScreen.sectionV[11])
                    GameScreen.sectionV[12] = 100;
                GameScreen.sectionV[13] = 100;
                if(GameScreen.sectionV[13] == GameScreen.sectionV[11] || GameScreen.sectionV[13] == GameScreen.sectionV[12])
                    GameScreen.sectionV[13] = 115;
                // Slots 34 to 36 are the last argument of the three drawRow calls, all set to 5.
                // The highlight in slot 30 and the cursor both start on the middle row.
                GameScreen.sectionV[34] = 5;
                GameScreen.sectionV[35] = 5;
                GameScreen.sectionV[36] = 5;
                GameScreen.sectionV[30] = 100;
                GameScreen.cursorIndex = 1;
                GameScreen.animTicks = 0;
                GameScreen.nextMode = 4;
                break;

            // Input is read only on ticks with a key pressed or held. Cursor index 0, 1 or 2 maps
            // to highlight y 85, 100 or 115, the same order as the row index in slot 39 that
            // isCorrect compares with.
            case 4:
                if((GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                {
                    GameScreen.moveCursor(1, 3);
                    switch(GameScreen.cursorIndex)
                    {
                    case 0:
                        GameScreen.sectionV[30] = 85;
                        break;

                    case 1:
                        GameScreen.sectionV[30] = 100;
                        break;

                    case 2:
                        GameScreen.sectionV[30] = 115;
                        break;

                    default:
                        break;
                    }
                    if((GameScreen.keyState & 0x40020) != 0)
                    {
                        if(GameScreen.isCorrect(GameScreen.sectionV[39]))
                            GameScreen.nextMode = 5;
                        else
                            GameScreen.nextMode = 6;
                    }
                    if(GameScreen.actionPressed)
                        GameScreen.cheatAnswer(5);
                }
                break;

            // Both feedback modes wait for updateFeedback and then build a new puzzle in mode 3.
            case 5:
            case 6:
                if(GameScreen.updateFeedback())
                    GameScreen.nextMode = 3;
                break;

            default:
                break;
            }
        }
        if(state == 2)
        {
            GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[2]);
            GameScreen.paintTimedState();
            // The puzzle modes draw eight cells of the top strip and skip any cell whose value is
            // 12. The frame index is value * 8 + column, so value 3 in column 5 uses frame 29.
            if(GameScreen.screenMode != 2 && GameScreen.screenMode != 1 && GameScreen.screenMode != 0)
            {
                GameScreen.screenSprites[0].setFrame(0);
                GameScreen.tableIndex = 0;
                while(GameScreen.tableIndex < 8)
                {
                    if(GameScreen.sectionV[2 + GameScreen.tableIndex] != 12)
                        GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[2 + GameScreen.tableIndex] * 8 + GameScreen.tableIndex, 15, 25, 0, 0, 0);
                    GameScreen.tableIndex++;
                }
                // Next come frame 96, then the bar behind the selected row (15 pixels high,
                // starting 3 above its y), frame 111, the side arrow at the row's middle, and the
                // three rows.
                GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 96, 15, 25, 0, 0, 0);
                GameScreen.graphics.setColor(9961204);
                GameScreen.graphics.fillRect(13, GameScreen.sectionV[30] - 3, 108, 15);
                GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 111, 86, 40, 0, 0, 0);
                GameScreen.drawArrow(GameScreen.uiSprites[4], 2, 5, GameScreen.sectionV[30] + 6, -2, 0, 8);
                GameScreen.drawRow(25, GameScreen.sectionV[11], GameScreen.sectionV, 2, GameScreen.sectionV[34]);
                GameScreen.drawRow(25, GameScreen.sectionV[12], GameScreen.sectionV, 14, GameScreen.sectionV[35]);
                GameScreen.drawRow(25, GameScreen.sectionV[13], GameScreen.sectionV, 22, GameScreen.sectionV[36]);
                // The dashed line at x 31 has 5-pixel dashes every 7 pixels from y 16 while the
                // dash end stays below 130, which gives 16 dashes, the last one starting at 121.
                int lineY = 16;
                GameScreen.graphics.setColor(14840383);
                for(; lineY + 5 < 130; lineY += 7)
                    GameScreen.graphics.drawLine(31, lineY, 31, lineY + 5);

                GameScreen.uiSprites[1].setFrame(1);
                GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[172], 65, 70, 1);
            } else
            if(GameScreen.screenMode == 1)
                GameScreen.paintTimeUp();
            else
            if(GameScreen.screenMode == 0)
                GameScreen.paintIntro(false);
            else
                GameScreen.paintCountdown(GameScreen.timer);
            if(GameScreen.screenMode == 5)
                GameScreen.paintFeedback(true);
            else
            if(GameScreen.screenMode == 6)
                GameScreen.paintFeedback(false);
            // The score comes after the feedback overlay here and is skipped only when both mode
            // and screenMode are 0.
            if(GameScreen.mode != 0 || GameScreen.screenMode > 0)
                GameScreen.paintScore();
        }
    }

    /**
     * Mini-game entry point: state 0 sets up, 1 advances the logic, 2 paints.
     */
    public static final void runMysteryGame(int state)
    {
        // Setup allocates 110 slots. Slot 105 is the time-up counter and slot 90 the selected
        // choice; mode 3 fills the rest with the puzzle's grid and choices.
        if(state == 0)
        {
            GameScreen.sectionV = new int[0x6e];
            GameScreen.resetLevelState();
            GameScreen.initScreen(2, 0);
            GameScreen.sectionV[0x68] = 0;
            GameScreen.sectionV[0x69] = 0xf9f;
        }
        if(state == 1)
        {
            GameScreen.screenMode = GameScreen.nextMode;
            if(GameScreen.screenMode != 1)
            {
                if(GameScreen.updateTimedState())
                {
                    GameScreen.nextMode = 1;
                    GameScreen.screenMode = 1;
                    GameScreen.sectionV[0x69] = 0;
                    GameScreen.setSoftKeys(-5, -5);
                    GameScreen.saveLevelScore();
                }
                GameScreen.updateTimers();
            }
            switch(GameScreen.screenMode)
            {
            case 0:
                if(GameScreen.introDone())
                    GameScreen.nextMode = 2;
                break;

            case 1:
            {
                int _tmp[] = GameScreen.sectionV;
                _tmp[105] += GameScreen.frameDelta;
                if(GameScreen.sectionV[0x69] >= 1500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    GameScreen.endGame();
                break;
            }

            case 2:
                if(GameScreen.updateCountdown())
                    GameScreen.nextMode = 3;
                break;

            case 3:
            {
                // row picks the mysteryRules entry; for example, level 37 gives 37 * 20 / 100 = 7.
                // Slot 90 puts the cursor on the middle choice.
                int row = (GameScreen.gameLevel * 20) / 100;
                GameScreen.sectionV[90] = 1;
                // Before any rule applies, the right-column slots of each row take the previous
                // puzzle's left-column values, and the choice groups start from slots 29, 23 and
                // 35. On the first puzzle these are the zeros of the new array.
                for(int i = 0; i < 3; i++)
                {
                    GameScreen.sectionV[21 + i + 3] = GameScreen.sectionV[21 + i];
                    GameScreen.sectionV[27 + i + 3] = GameScreen.sectionV[27 + i];
                    GameScreen.sectionV[45 + i + 3] = 0;
                    GameScreen.sectionV[33 + i + 3] = GameScreen.sectionV[33 + i];
                    GameScreen.sectionV[54 + i] = GameScreen.sectionV[29];
                    GameScreen.sectionV[51 + i] = GameScreen.sectionV[23];
                    GameScreen.sectionV[72 + i] = GameScreen.sectionV[35];
                    GameScreen.sectionV[66 + i] = 0;
                }

                // Six bits of the rule byte each switch on one kind of change. For example, a byte
                // with bits 6, 4 and 1 set turns on slots 3, 4 and 8.
                byte flags = GameScreen.mysteryRules[row];
                GameScreen.sectionV[3] = flags >> 6 & 1;
                GameScreen.sectionV[5] = flags >> 5 & 1;
                GameScreen.sectionV[4] = flags >> 4 & 1;
                GameScreen.sectionV[6] = flags >> 2 & 1;
                GameScreen.sectionV[8] = flags >> 1 & 1;
                GameScreen.sectionV[7] = flags >> 0 & 1;
                // Slot 2 enables the layer drawn from slots 33 on, and slot 1 the layer drawn from
                // slots 9 on. Each is 1 when any of its three rule bits is set.
                GameScreen.sectionV[2] = GameScreen.sectionV[3] | GameScreen.sectionV[5] | GameScreen.sectionV[4];
                GameScreen.sectionV[1] = GameScreen.sectionV[6] | GameScreen.sectionV[8] | GameScreen.sectionV[7];
                // The first layer gets three values in 0..9 for the left column and the same
                // values shifted for the right column.
                if(GameScreen.sectionV[2] == 1)
                {
                    int base = 0;
                    int span = 10;
                    int shift = 0;
                    // With rule bit 4, shift is 1 to 5 and span shrinks to match, so both columns
                    // stay in 0..9. With shift 3, either the left values are 0..6 and the right
                    // ones 3 higher, or the left values are 3..9 and the right ones 3 lower.
                    if(GameScreen.sectionV[4] == 1)
                    {
                        shift = (GameScreen.random.nextInt() & 0xffff) % 5 + 1;
                        span = 10 - shift;
                        if((GameScreen.random.nextInt() & 0xffff) % 2 == 0)
                        {
                            base = shift;
                            shift = -shift;
                        }
                    }
                    // Each row needs a distinct value: a repeat of an earlier row decrements i, so
                    // the same row is drawn again. Span is at least 5, so three distinct values
                    // always exist.
                    for(int i = 0; i < 3; i++)
                    {
                        GameScreen.sectionV[33 + i] = (GameScreen.random.nextInt() & 0xffff) % span + base;
                        GameScreen.sectionV[33 + i + 3] = GameScreen.sectionV[33 + i] + shift;
                        for(int j = 0; j < i; j++)
                            if(GameScreen.sectionV[33 + j] == GameScreen.sectionV[33 + i])
                            {
                                i--;
                                break;
                            }

                    }

                    // The first choice starts with the value the third row's right cell should
                    // show.
                    GameScreen.sectionV[72] = GameScreen.sectionV[38];
                    // Rule bit 5 gives every right-column cell and the first choice one rotation,
                    // 1 to 3.
                    if(GameScreen.sectionV[5] == 1)
                    {
                        int rot = (GameScreen.random.nextInt() & 0xffff) % 3 + 1;
                        for(int i = 3; i < 6; i++)
                            GameScreen.sectionV[45 + i] = rot;

                        GameScreen.sectionV[66] = rot;
                    }
                }
                // The second layer gets a shape value of 10 to 12 for each row, copied into the
                // right column.
                if(GameScreen.sectionV[1] == 1)
                {
                    for(int i = 0; i < 3; i++)
                    {
                        GameScreen.sectionV[9 + i] = (GameScreen.random.nextInt() & 0xffff) % 3 + 10;
                        GameScreen.sectionV[9 + i + 3] = GameScreen.sectionV[9 + i];
                        // Only the third row is kept apart from the first two here; the first two
                        // may match each other.
                        if(i == 2 && (GameScreen.sectionV[11] == GameScreen.sectionV[9] || GameScreen.sectionV[11] == GameScreen.sectionV[10]))
                            i--;
                    }

                    // When neither the first layer nor rule bit 6 is on, all three rows are drawn
                    // again from 10..12 without repeats, which makes them a permutation of 10, 11
                    // and 12.
                    if(GameScreen.sectionV[2] == 0 && GameScreen.sectionV[6] == 0)
                        for(int i = 0; i < 3; i++)
                        {
                            int pick = (GameScreen.random.nextInt() & 0xffff) % 3 + 10;
                            GameScreen.sectionV[9 + i] = pick;
                            GameScreen.sectionV[9 + i + 3] = pick;
                            for(int j = 0; j < i; j++)
                                if(GameScreen.sectionV[9 + j] == GameScreen.sectionV[9 + i])
                                {
                                    i--;
                                    break;
                                }

                        }

                    // All three choices start from the third row's shape value.
                    for(int i = 0; i < 3; i++)
                        GameScreen.sectionV[60 + i] = GameScreen.sectionV[11];

                    // Rule bit 0 picks two different categories, t1 and t2. The switch below maps
                    // them to values in the ranges 0..3, 4..9, 10..13 and 14, so the two values
                    // differ.
                    if(GameScreen.sectionV[7] == 1)
                    {
                        int t1 = (GameScreen.random.nextInt() & 0xffff) % 4;
                        int t2;
                        while((t2 = (GameScreen.random.nextInt() & 0xffff) % 4) == t1) ;
                        for(int i = 0; i < 2; i++)
                        {
                            int t = i == 0 ? t1 : t2;
                            switch(t)
                            {
                            case 0:
                                t = (GameScreen.random.nextInt() & 0xffff) % 4;
                                break;

                            case 1:
                                t = (GameScreen.random.nextInt() & 0xffff) % 6 + 4;
                                break;

                            case 2:
                                t = (GameScreen.random.nextInt() & 0xffff) % 4 + 10;
                                break;

                            case 3:
                                t = 14;
                                break;

                            default:
                                break;
                            }
                            if(i == 0)
                                t1 = t;
                            else
                                t2 = t;
                        }

                        // Choice 0 takes t2, the right column's value, or t1 when rule bit 1 is
                        // also set.
                        if(GameScreen.sectionV[8] == 0)
                            GameScreen.sectionV[54] = t2;
                        else
                            GameScreen.sectionV[54] = t1;
                        // The overlay frame adds 13 when the row's shape value is 10 or 11 and 28
                        // when it is 12; for example, t1 = 6 on shape 12 gives 34. With rule bit 1
                        // the right column copies the left column.
                        for(int i = 0; i < 3; i++)
                        {
                            GameScreen.sectionV[27 + i] = t1 + (GameScreen.sectionV[9 + i] - 10 < 2 ? 13 : 28);
                            if(GameScreen.sectionV[8] != 1)
                                GameScreen.sectionV[27 + i + 3] = t2 + (GameScreen.sectionV[9 + i] - 10 < 2 ? 13 : 28);
                            else
                                GameScreen.sectionV[27 + i + 3] = GameScreen.sectionV[27 + i];
                        }

                    }
                    // Rule bit 1 picks a group of values: type 0 gives 0..3, type 1 gives 4..5,
                    // type 2 gives 6..9 and type 3 gives 10..13. It then picks two different
                    // values from it, t1 for the left column and t2 for the right.
                    if(GameScreen.sectionV[8] == 1)
                    {
                        int type = (GameScreen.random.nextInt() & 0xffff) % 4;
                        int base = 3 * type + type % 2;
                        int offset = type == 1 ? 2 : 4;
                        int t1 = (GameScreen.random.nextInt() & 0xffff) % offset + base;
                        int t2;
                        do
                            t2 = (GameScreen.random.nextInt() & 0xffff) % offset + base;
                        while(t1 == t2);
                        for(int i = 0; i < 3; i++)
                        {
                            GameScreen.sectionV[21 + i] = t1;
                            GameScreen.sectionV[21 + i + 3] = t2;
                        }

                        // Choice 0 keeps t2 without the shape offset. The offset is added to every
                        // choice after the wrong choices have been built.
                        GameScreen.sectionV[51] = t2;
                        for(int j = 0; j < 3; j++)
                        {
                            GameScreen.sectionV[21 + j] = GameScreen.sectionV[21 + j] + (GameScreen.sectionV[9 + j] - 10 < 2 ? 13 : 28);
                            GameScreen.sectionV[21 + j + 3] = GameScreen.sectionV[21 + j + 3] + (GameScreen.sectionV[9 + j] - 10 < 2 ? 13 : 28);
                        }

                    }
                }
                // Four pairs of values in 0..4 fill slots 75 to 82. Pair 1's first value is
                // redrawn until it differs from pair 0's first value, and pair 3's first value
                // until it differs from pair 2's.
                for(int i = 0; i < 4; i++)
                {
                    GameScreen.sectionV[75 + 2 * i + 0] = (GameScreen.random.nextInt() & 0xffff) % 5;
                    GameScreen.sectionV[75 + 2 * i + 1] = (GameScreen.random.nextInt() & 0xffff) % 5;
                    if(i == 1 && GameScreen.sectionV[77] == GameScreen.sectionV[75] || i == 3 && GameScreen.sectionV[81] == GameScreen.sectionV[79])
                        i--;
                }

                // With rule bit 6, row 0 of the first layer changes from pair 0's first value to
                // its second and row 1 likewise with pair 1, and row 2 repeats one of the two at
                // random. Without it, every cell uses pair 0's first value.
                if(GameScreen.sectionV[2] == 1)
                {
                    if(GameScreen.sectionV[3] == 1)
                    {
                        GameScreen.sectionV[39] = GameScreen.sectionV[75];
                        GameScreen.sectionV[42] = GameScreen.sectionV[76];
                        GameScreen.sectionV[40] = GameScreen.sectionV[77];
                        GameScreen.sectionV[43] = GameScreen.sectionV[78];
                        int rand = (GameScreen.random.nextInt() & 0xffff) % 2;
                        GameScreen.sectionV[41] = GameScreen.sectionV[75 + 2 * rand + 0];
                        GameScreen.sectionV[44] = GameScreen.sectionV[75 + 2 * rand + 1];
                    } else
                    {
                        GameScreen.sectionV[39] = GameScreen.sectionV[75];
                        GameScreen.sectionV[42] = GameScreen.sectionV[75];
                        GameScreen.sectionV[40] = GameScreen.sectionV[75];
                        GameScreen.sectionV[43] = GameScreen.sectionV[75];
                        GameScreen.sectionV[41] = GameScreen.sectionV[75];
                        GameScreen.sectionV[44] = GameScreen.sectionV[75];
                    }
                    // Slot 69, the first choice's frame, copies the hidden cell's right frame from
                    // slot 44.
                    GameScreen.sectionV[69] = GameScreen.sectionV[44];
                }
                // The second layer does the same with pairs 2 and 3, chosen with rand + 2, and its
                // hidden right frame in slot 20 seeds the choices' slot 63.
                if(GameScreen.sectionV[1] == 1)
                {
                    if(GameScreen.sectionV[6] == 1)
                    {
                        GameScreen.sectionV[15] = GameScreen.sectionV[79];
                        GameScreen.sectionV[18] = GameScreen.sectionV[80];
                        GameScreen.sectionV[16] = GameScreen.sectionV[81];
                        GameScreen.sectionV[19] = GameScreen.sectionV[82];
                        int rand = (GameScreen.random.nextInt() & 0xffff) % 2 + 2;
                        GameScreen.sectionV[17] = GameScreen.sectionV[75 + 2 * rand + 0];
                        GameScreen.sectionV[20] = GameScreen.sectionV[75 + 2 * rand + 1];
                    } else
                    {
                        GameScreen.sectionV[15] = GameScreen.sectionV[79];
                        GameScreen.sectionV[18] = GameScreen.sectionV[79];
                        GameScreen.sectionV[16] = GameScreen.sectionV[79];
                        GameScreen.sectionV[19] = GameScreen.sectionV[79];
                        GameScreen.sectionV[17] = GameScreen.sectionV[79];
                        GameScreen.sectionV[20] = GameScreen.sectionV[79];
                    }
                    GameScreen.sectionV[63] = GameScreen.sectionV[20];
                }
                // The other two choices start as copies of choice 0 in each of the seven groups:
                // 51, 54, 60, 63, 66, 69 and 72, three slots each.
                for(int i = 1; i < 3; i++)
                {
                    GameScreen.sectionV[51 + i] = GameScreen.sectionV[51];
                    GameScreen.sectionV[66 + i] = GameScreen.sectionV[66];
                    GameScreen.sectionV[54 + i] = GameScreen.sectionV[54];
                    GameScreen.sectionV[72 + i] = GameScreen.sectionV[72];
                    GameScreen.sectionV[63 + i] = GameScreen.sectionV[63];
                    GameScreen.sectionV[69 + i] = GameScreen.sectionV[69];
                }

                // Each wrong choice changes one attribute picked by a roll of 0 to 5. rotUsed and
                // cutUsed allow at most one rotation change and one cut change over both choices;
                // once one is used, a roll of 2 becomes 0 and a roll of 4 becomes 3.
                int rotUsed = 0;
                int cutUsed = 0;
                for(int j = 1; j < 3; j++)
                {
                    int saved = GameScreen.sectionV[54 + j];
                    int chance;
                    if((chance = (GameScreen.random.nextInt() & 0xffff) % 6) == 2 && rotUsed != 0)
                        chance = 0;
                    else
                    if(chance == 4 && cutUsed != 0)
                        chance = 3;
                    switch(chance)
                    {
                    // Case 0 gives the first layer a new frame. It is skipped while rule bit 6 is
                    // off and no rotation change has been used.
                    case 0:
                        if(GameScreen.sectionV[3] == 0 && rotUsed == 0)
                            break;
                        GameScreen.sectionV[69 + j] = (GameScreen.random.nextInt() & 0xffff) % 4;
                        break;

                    // Case 1 gives a new first-layer value from 0..9, but only when rule bit 4 is
                    // on.
                    case 1:
                        if(GameScreen.sectionV[4] == 0)
                            break;
                        GameScreen.sectionV[72 + j] = (GameScreen.random.nextInt() & 0xffff) % 10;
                        break;

                    // Case 2 picks a rotation of the opposite parity to choice 0: r is drawn again
                    // until r plus choice 0's rotation is odd, so against rotation 1, r is 0 or 2.
                    case 2:
                        if(GameScreen.sectionV[5] != 0 && rotUsed == 0)
                        {
                            rotUsed = 1;
                            int r;
                            while(((r = (GameScreen.random.nextInt() & 0xffff) % 4) + GameScreen.sectionV[66]) % 2 == 0) ;
                            GameScreen.sectionV[66 + j] = r;
                        }
                        break;

                    // Case 3 gives the second layer a new frame; it is skipped while rule bit 6 is
                    // off and no cut change has been used.
                    case 3:
                        if(GameScreen.sectionV[6] == 0 && cutUsed == 0)
                            break;
                        GameScreen.sectionV[63 + j] = (GameScreen.random.nextInt() & 0xffff) % 4;
                        break;

                    // Case 4 moves slot 51's value to another value in the same group that rule
                    // bit 1 chose, with the other parity: 0 becomes 1 or 3, 2 becomes 1 or 3, 3
                    // becomes 2 or 0, and 4 and 5 swap.
                    case 4:
                        if(GameScreen.sectionV[8] != 0 && cutUsed == 0)
                        {
                            cutUsed = 1;
                            int rand = (GameScreen.random.nextInt() & 0xffff) % 2;
                            switch(GameScreen.sectionV[51])
                            {
                            case 0:
                            case 6:
                            case 10:
                                GameScreen.sectionV[51 + j] = GameScreen.sectionV[51] + rand * 2 + 1;
                                break;

                            case 1:
                            case 2:
                            case 7:
                            case 8:
                            case 11:
                            case 12:
                                GameScreen.sectionV[51 + j] = GameScreen.sectionV[51] + rand * 2 - 1;
                                break;

                            case 3:
                            case 9:
                            case 13:
                                GameScreen.sectionV[51 + j] = GameScreen.sectionV[51] - rand * 2 - 1;
                                break;

                            case 4:
                                GameScreen.sectionV[51 + j] = GameScreen.sectionV[51] + 1;
                                break;

                            case 5:
                                GameScreen.sectionV[51 + j] = GameScreen.sectionV[51] - 1;
                                break;

                            default:
                                break;
                            }
                        }
                        break;

                    // Case 5 moves choice 0's overlay value into another of the ranges 0..3, 4..9,
                    // 10..13 and 14. For example, 2 becomes 6 or 12, 5 becomes 10 or 0, and 11
                    // becomes 7 or 1.
                    case 5:
                        if(GameScreen.sectionV[7] == 0 || GameScreen.sectionV[8] == 1)
                            break;
                        if((GameScreen.random.nextInt() & 0xffff) % 2 == 1)
                        {
                            if(GameScreen.sectionV[54] < 4)
                                GameScreen.sectionV[54 + j] += 4;
                            else
                            if(GameScreen.sectionV[54] <= 9)
                                GameScreen.sectionV[54 + j] = 10;
                            else
                                GameScreen.sectionV[54 + j] -= 4;
                            break;
                        }
                        if(GameScreen.sectionV[54] < 4)
                            GameScreen.sectionV[54 + j] += 10;
                        else
                        if(GameScreen.sectionV[54] <= 9)
                            GameScreen.sectionV[54 + j] = 0;
                        else
                            GameScreen.sectionV[54 + j] -= 10;
                        break;

                    default:
                        break;
                    }

                    // an identical option has to be rolled again
                    for(int k = 0; k < j; k++)
                    {
                        // A choice that matches an earlier one in all seven groups gets slot 54+j
                        // restored and this j repeated; the other groups keep the values the roll
                        // gave them.
                        if(GameScreen.sectionV[69 + k] != GameScreen.sectionV[69 + j] || GameScreen.sectionV[72 + k] != GameScreen.sectionV[72 + j] || GameScreen.sectionV[66 + k] != GameScreen.sectionV[66 + j] || GameScreen.sectionV[63 + k] != GameScreen.sectionV[63 + j] || GameScreen.sectionV[60 + k] != GameScreen.sectionV[60 + j] || GameScreen.sectionV[51 + k] != GameScreen.sectionV[51 + j] || GameScreen.sectionV[54 + k] != GameScreen.sectionV[54 + j])
                            continue;
                        GameScreen.sectionV[54 + j] = saved;
                        j--;
                        break;
                    }

                }

                // The choices' overlay frames get the same shape offset as the rows: 13 when the
                // choice's shape value in slot 60 is below 12, otherwise 28.
                for(int i = 0; i < 3; i++)
                    if(GameScreen.sectionV[60 + i] < 12)
                    {
                        GameScreen.sectionV[51 + i] = GameScreen.sectionV[51 + i] + 13;
                        GameScreen.sectionV[54 + i] = GameScreen.sectionV[54 + i] + 13;
                    } else
                    {
                        GameScreen.sectionV[51 + i] = GameScreen.sectionV[51 + i] + 28;
                        GameScreen.sectionV[54 + i] = GameScreen.sectionV[54 + i] + 28;
                    }

                // Slots 83 to 89 save all seven groups of the correct choice so it can be swapped
                // with another position.
                GameScreen.sectionV[83] = GameScreen.sectionV[69];
                GameScreen.sectionV[84] = GameScreen.sectionV[72];
                GameScreen.sectionV[85] = GameScreen.sectionV[66];
                GameScreen.sectionV[86] = GameScreen.sectionV[63];
                GameScreen.sectionV[87] = GameScreen.sectionV[60];
                GameScreen.sectionV[88] = GameScreen.sectionV[51];
                GameScreen.sectionV[89] = GameScreen.sectionV[54];
                // The correct choice, built as choice 0, moves to a random position 0 to 2, kept
                // in slot 103. For example, position 2 exchanges every group of choices 0 and 2
                // through the saved copies.
                int answer = (GameScreen.random.nextInt() & 0xffff) % 3;
                GameScreen.sectionV[103] = answer;
                if(answer != 0)
                {
                    GameScreen.sectionV[51] = GameScreen.sectionV[51 + answer];
                    GameScreen.sectionV[66] = GameScreen.sectionV[66 + answer];
                    GameScreen.sectionV[54] = GameScreen.sectionV[54 + answer];
                    GameScreen.sectionV[72] = GameScreen.sectionV[72 + answer];
                    GameScreen.sectionV[60] = GameScreen.sectionV[60 + answer];
                    GameScreen.sectionV[63] = GameScreen.sectionV[63 + answer];
                    GameScreen.sectionV[69] = GameScreen.sectionV[69 + answer];
                    GameScreen.sectionV[51 + answer] = GameScreen.sectionV[88];
                    GameScreen.sectionV[66 + answer] = GameScreen.sectionV[85];
                    GameScreen.sectionV[54 + answer] = GameScreen.sectionV[89];
                    GameScreen.sectionV[72 + answer] = GameScreen.sectionV[84];
                    GameScreen.sectionV[60 + answer] = GameScreen.sectionV[87];
                    GameScreen.sectionV[63 + answer] = GameScreen.sectionV[86];
                    GameScreen.sectionV[69 + answer] = GameScreen.sectionV[83];
                }
                GameScreen.animTicks = 0;
                GameScreen.nextMode = 4;
                break;
            }

            case 4:
            {
                int hint = -1;
                // A key in mask 0x8010 moves to the previous choice and wraps from 0 to 2. A key
                // in 0x10040 moves to the next and wraps from 2 to 0. A key in 0x40020 submits the
                // choice against slot 103. Any other key sets hint 12.
                if((GameScreen.keyState & 0x8010) != 0)
                {
                    hint = 11;
                    if(--GameScreen.sectionV[90] < 0)
                        GameScreen.sectionV[90] = 2;
                } else
                if((GameScreen.keyState & 0x10040) != 0)
                {
                    hint = 11;
                    if(++GameScreen.sectionV[90] > 2)
                        GameScreen.sectionV[90] = 0;
                } else
                if((GameScreen.keyState & 0x40020) != 0)
                {
                    hint = -1;
                    if(GameScreen.sectionV[103] == GameScreen.sectionV[90])
                    {
                        GameScreen.recordResult(true);
                        GameScreen.nextMode = 5;
                    } else
                    {
                        GameScreen.recordResult(false);
                        GameScreen.nextMode = 6;
                    }
                } else
                if((GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    hint = 12;
                if(GameScreen.actionPressed)
                    GameScreen.cheatAnswer(5);
                // A hint appears only for hint 12, only while timedLimit minus timedElapsed / 1000
                // is above 15, and only while hintCount is 0.
                if(GameScreen.timedLimit - GameScreen.timedElapsed / 1000 > 15 && hint == 12 && GameScreen.hintCount == 0)
                    GameScreen.showHint(hint);
                break;
            }

            case 5:
            case 6:
                if(GameScreen.updateFeedback())
                    GameScreen.nextMode = 3;
                break;

            default:
                break;
            }
        }
        if(state == 2)
        {
            GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[1]);
            GameScreen.paintTimedState();
            // Each of the three rows, 25 pixels apart from y 16, draws its left cell at x 20 and
            // 27, a middle frame 43 at x 57, and its right cell at x 96 and 103.
            if(GameScreen.screenMode != 2 && GameScreen.screenMode != 1 && GameScreen.screenMode != 0)
            {
                GameScreen.graphics.setColor(14020351);
                GameScreen.graphics.fillRect(0, 100, 130, 22);
                for(int i = 0; i < 3; i++)
                {
                    int _y = 16 + i * 25;
                    if(GameScreen.sectionV[1] == 1)
                    {
                        GameScreen.screenSprites[0].setFrame(GameScreen.sectionV[15 + i]);
                        GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[9 + i], 20, _y, 0, 0, 0);
                        if(GameScreen.sectionV[8] == 1)
                            GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[21 + i], 20, _y, 0, 0, 0);
                        else
                        if(GameScreen.sectionV[7] == 1)
                            GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[27 + i], 20, _y, 0, 0, 0);
                    }
                    if(GameScreen.sectionV[2] == 1)
                    {
                        GameScreen.screenSprites[0].setFrame(GameScreen.sectionV[39 + i]);
                        GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[33 + i], 27, 23 + i * 25, 0, 0, 0);
                    }
                    GameScreen.screenSprites[0].setFrame(0);
                    GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 43, 57, 23 + i * 25, 0, 0, 0);
                    // During play the third row's right cell is replaced by frame 74.
                    if(i == 2 && GameScreen.screenMode != 5 && GameScreen.screenMode != 6)
                    {
                        if(i == 2)
                        {
                            GameScreen.screenSprites[0].setFrame(0);
                            GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 74, 102, 71, 0, 0, 0);
                        }
                    } else
                    {
                        if(i == 2 && (GameScreen.screenMode == 5 || GameScreen.screenMode == 6))
                        {
                            // In feedback, the third row's right-cell slots are filled from the
                            // correct choice, whose groups are indexed by slot 103, before the
                            // cell is drawn.
                            GameScreen.sectionV[26] = GameScreen.sectionV[51 + GameScreen.sectionV[103]];
                            GameScreen.sectionV[50] = GameScreen.sectionV[66 + GameScreen.sectionV[103]];
                            GameScreen.sectionV[32] = GameScreen.sectionV[54 + GameScreen.sectionV[103]];
                            GameScreen.sectionV[38] = GameScreen.sectionV[72 + GameScreen.sectionV[103]];
                            GameScreen.sectionV[14] = GameScreen.sectionV[60 + GameScreen.sectionV[103]];
                            GameScreen.sectionV[20] = GameScreen.sectionV[63 + GameScreen.sectionV[103]];
                            GameScreen.sectionV[44] = GameScreen.sectionV[69 + GameScreen.sectionV[103]];
                        }
                        if(GameScreen.sectionV[1] == 1)
                        {
                            GameScreen.screenSprites[0].setFrame(GameScreen.sectionV[15 + i + 3]);
                            GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[9 + i + 3], 96, _y, 0, 0, 0);
                            if(GameScreen.sectionV[8] == 1)
                                GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[21 + i + 3], 96, _y, 0, 0, 0);
                            else
                            if(GameScreen.sectionV[7] == 1)
                                GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[27 + i + 3], 96, _y, 0, 0, 0);
                        }
                        if(GameScreen.sectionV[2] == 1)
                        {
                            GameScreen.screenSprites[0].setFrame(GameScreen.sectionV[39 + i + 3]);
                            int offset = 0;
                            // The rotation picks an offset added to the frame index: 1 adds 54, 2
                            // adds 44, 3 adds 64, and 0 adds nothing.
                            switch(GameScreen.sectionV[45 + i + 3])
                            {
                            case 1:
                                offset = 54;
                                break;

                            case 2:
                                offset = 44;
                                break;

                            case 3:
                                offset = 64;
                                break;

                            default:
                                break;
                            }
                            GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[33 + i + 3] + offset, 103, 23 + i * 25, 0, 0, 0);
                        }
                    }
                }

                switch(GameScreen.screenMode)
                {
                case 4:
                case 5:
                case 6:
                    GameScreen.graphics.setColor(0);
                    GameScreen.uiSprites[1].setFrame(1);
                    GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[170], 65, 89, 1);
                    // The choices sit 34 pixels apart from x 20 along y 102, and the arrows above
                    // and below point at x 29 plus 34 times slot 90.
                    GameScreen.drawArrow(GameScreen.uiSprites[4], 1, 29 + GameScreen.sectionV[90] * 34, 94, 0, -1, 4);
                    GameScreen.drawArrow(GameScreen.uiSprites[4], 0, 29 + GameScreen.sectionV[90] * 34, 128, 0, 1, 4);
                    for(int i = 0; i < 3; i++)
                    {
                        if(GameScreen.sectionV[1] == 1)
                        {
                            GameScreen.screenSprites[0].setFrame(GameScreen.sectionV[63 + i]);
                            GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[60 + i], 20 + i * 34, 102, 0, 0, 0);
                            if(GameScreen.sectionV[8] == 1)
                                GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[51 + i], 20 + i * 34, 102, 0, 0, 0);
                            else
                            if(GameScreen.sectionV[7] == 1)
                                GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[54 + i], 20 + i * 34, 102, 0, 0, 0);
                        }
                        if(GameScreen.sectionV[2] == 1)
                        {
                            GameScreen.screenSprites[0].setFrame(GameScreen.sectionV[69 + i]);
                            int offset = 0;
                            switch(GameScreen.sectionV[66 + i])
                            {
                            case 1:
                                offset = 54;
                                break;

                            case 2:
                                offset = 44;
                                break;

                            case 3:
                                offset = 64;
                                break;

                            default:
                                break;
                            }
                            GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[72 + i] + offset, 27 + i * 34, 109, 0, 0, 0);
                        }
                        if(GameScreen.screenMode == 5)
                            GameScreen.paintFeedback(true);
                        else
                        if(GameScreen.screenMode == 6)
                            GameScreen.paintFeedback(false);
                    }

                    break;

                default:
                    break;
                }
            } else
            if(GameScreen.screenMode == 1)
                GameScreen.paintTimeUp();
            else
            if(GameScreen.screenMode == 0)
                GameScreen.paintIntro(false);
            else
                GameScreen.paintCountdown(GameScreen.timer);
            if(GameScreen.mode != 0 || GameScreen.screenMode > 0)
                GameScreen.paintScore();
        }
    }

    /**
     * Mini-game entry point: state 0 sets up, 1 advances the logic, 2 paints.
     */
    public static final void runShapeReflectionGame(int state)
    {
        // Setup allocates 123 slots. Slot 120 is the time-up counter, which mode 1 fills with
        // frameDelta.
        if(state == 0)
        {
            GameScreen.sectionV = new int[0x7b];
            GameScreen.resetLevelState();
            GameScreen.initScreen(2, 0);
            GameScreen.sectionV[0x77] = 0;
            GameScreen.sectionV[0x78] = 0xf9f;
            GameScreen.sectionV[0x79] = -1;
        }
        if(state == 1)
        {
            GameScreen.screenMode = GameScreen.nextMode;
            if(GameScreen.screenMode != 1)
            {
                if(GameScreen.updateTimedState())
                {
                    GameScreen.nextMode = 1;
                    GameScreen.screenMode = 1;
                    GameScreen.sectionV[0x78] = 0;
                    GameScreen.setSoftKeys(-5, -5);
                    GameScreen.saveLevelScore();
                }
                GameScreen.updateTimers();
            }
            switch(GameScreen.screenMode)
            {
            case 0:
                if(GameScreen.introDone())
                    GameScreen.nextMode = 2;
                break;

            case 1:
            {
                int _tmp[] = GameScreen.sectionV;
                _tmp[120] += GameScreen.frameDelta;
                if(GameScreen.sectionV[0x78] >= 1500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    GameScreen.endGame();
                break;
            }

            case 2:
                if(GameScreen.updateCountdown())
                    GameScreen.nextMode = 3;
                break;

            case 3:
                // Slot 0 holds the level passed to makePattern and layoutVariant, and slot 1 picks
                // one of four mirror placements, 0 to 3.
                GameScreen.sectionV[0] = GameScreen.gameLevel;
                GameScreen.sectionV[1] = (GameScreen.random.nextInt() & 0xffff) % 4;
                // makePattern gets base 2, where painting reads the source cells. Painting takes
                // the grid side from slot 102, so a side of 3 means 9 cells.
                GameScreen.makePattern(GameScreen.sectionV, 2, GameScreen.sectionV[0]);
                // Each placement sets where the source grid is drawn (slots 103 and 104) and where
                // the mirrored answer appears in feedback (slots 117 and 118).
                switch(GameScreen.sectionV[1])
                {
                case 0:
                    GameScreen.sectionV[0x67] = 53;
                    GameScreen.sectionV[0x68] = 17;
                    GameScreen.sectionV[0x75] = 53;
                    GameScreen.sectionV[0x76] = 53;
                    break;

                case 1:
                    GameScreen.sectionV[0x67] = 36;
                    GameScreen.sectionV[0x68] = 34;
                    GameScreen.sectionV[0x75] = 72;
                    GameScreen.sectionV[0x76] = 34;
                    break;

                case 2:
                    GameScreen.sectionV[0x67] = 37;
                    GameScreen.sectionV[0x68] = 50;
                    GameScreen.sectionV[0x75] = 70;
                    GameScreen.sectionV[0x76] = 17;
                    break;

                case 3:
                    GameScreen.sectionV[0x67] = 37;
                    GameScreen.sectionV[0x68] = 18;
                    GameScreen.sectionV[0x75] = 70;
                    GameScreen.sectionV[0x76] = 51;
                    break;

                default:
                    break;
                }
                // mirrorPattern gets the source at base 2, the target base 27, the grid side and
                // the placement. Base 27 is the pattern painted at the correct choice's x.
                GameScreen.mirrorPattern(GameScreen.sectionV, 2, 27, GameScreen.sectionV[0x66], GameScreen.sectionV[1]);
                // The correct pattern's x is 10, 50 or 90, kept in slot 107, and its index, 0, 1
                // or 2, goes to slot 122 for isCorrect.
                switch((GameScreen.random.nextInt() & 0xffff) % 3)
                {
                case 0:
                    GameScreen.sectionV[0x6b] = 10;
                    GameScreen.sectionV[0x7a] = 0;
                    break;

                case 1:
                    GameScreen.sectionV[0x6b] = 50;
                    GameScreen.sectionV[0x7a] = 1;
                    break;

                case 2:
                    GameScreen.sectionV[0x6b] = 90;
                    GameScreen.sectionV[0x7a] = 2;
                    break;

                default:
                    break;
                }
                // The other patterns, at bases 52 and 77, come from layoutVariant and take the
                // free x values in order. Slot 109 takes 10 unless the answer has it, else 50;
                // slot 111 takes 50 unless it is used, else 90. An answer at 50 gives 10 and 90.
                GameScreen.sectionV[0x6c] = 95;
                GameScreen.layoutVariant(GameScreen.sectionV, 27, 52, -1, GameScreen.sectionV[0x66], GameScreen.sectionV[0]);
                GameScreen.sectionV[0x6d] = 10;
                if(GameScreen.sectionV[0x6d] == GameScreen.sectionV[0x6b])
                    GameScreen.sectionV[0x6d] = 50;
                GameScreen.sectionV[0x6e] = 95;
                GameScreen.layoutVariant(GameScreen.sectionV, 27, 77, 52, GameScreen.sectionV[0x66], GameScreen.sectionV[0]);
                GameScreen.sectionV[0x6f] = 50;
                if(GameScreen.sectionV[0x6f] == GameScreen.sectionV[0x6b] || GameScreen.sectionV[0x6f] == GameScreen.sectionV[0x6d])
                    GameScreen.sectionV[0x6f] = 90;
                GameScreen.sectionV[0x70] = 95;
                // Slot 115 is the x of the highlight, starting on the middle choice together with
                // the cursor.
                GameScreen.sectionV[0x73] = 50;
                GameScreen.cursorIndex = 1;
                GameScreen.animTicks = 0;
                GameScreen.nextMode = 4;
                break;

            case 4:
                // Input is read only on ticks with a key down. Cursor 0, 1 or 2 maps to x 10, 50
                // or 90, the same order as the index in slot 122.
                if((GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                {
                    GameScreen.moveCursor(0, 3);
                    switch(GameScreen.cursorIndex)
                    {
                    case 0:
                        GameScreen.sectionV[0x73] = 10;
                        break;

                    case 1:
                        GameScreen.sectionV[0x73] = 50;
                        break;

                    case 2:
                        GameScreen.sectionV[0x73] = 90;
                        break;

                    default:
                        break;
                    }
                    if((GameScreen.keyState & 0x40020) != 0)
                    {
                        if(GameScreen.isCorrect(GameScreen.sectionV[0x7a]))
                            GameScreen.nextMode = 5;
                        else
                            GameScreen.nextMode = 6;
                    }
                    if(GameScreen.actionPressed)
                        GameScreen.cheatAnswer(5);
                }
                break;

            case 5:
            case 6:
                if(GameScreen.updateFeedback())
                    GameScreen.nextMode = 3;
                break;

            default:
                break;
            }
        }
        if(state == 2)
        {
            GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[11]);
            GameScreen.paintTimedState();
            if(GameScreen.screenMode != 2 && GameScreen.screenMode != 1 && GameScreen.screenMode != 0)
            {
                // Cells are 6 pixels apart, so slot 113 shifts smaller grids to centre them: side
                // 2 is 12 pixels narrower than side 4 and moves by 6, and side 3 moves by 3.
                switch(GameScreen.sectionV[0x66])
                {
                case 2:
                    GameScreen.sectionV[0x71] = 6;
                    break;

                case 3:
                    GameScreen.sectionV[0x71] = 3;
                    break;

                case 4:
                    GameScreen.sectionV[0x71] = 0;
                    break;

                default:
                    break;
                }
                // Cell n of a grid with side s sits at column n % s and row n / s; with side 3,
                // cell 5 is column 2, row 1, drawn 12 pixels right of the origin plus the shift.
                for(GameScreen.cellIndex = 0; GameScreen.cellIndex < GameScreen.sectionV[0x66] * GameScreen.sectionV[0x66]; GameScreen.cellIndex++)
                {
                    GameScreen.screenSprites[0].setFrame(GameScreen.cellPalette(GameScreen.sectionV[2 + GameScreen.cellIndex]));
                    GameScreen.sectionV[0x69] = (GameScreen.cellIndex % GameScreen.sectionV[0x66]) * 6 + GameScreen.sectionV[0x67] + GameScreen.sectionV[0x71];
                    GameScreen.sectionV[0x6a] = (GameScreen.cellIndex / GameScreen.sectionV[0x66]) * 6 + GameScreen.sectionV[0x68] + GameScreen.sectionV[0x71];
                    GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.cellFrame(GameScreen.sectionV[2 + GameScreen.cellIndex]), GameScreen.sectionV[0x69], GameScreen.sectionV[0x6a], 0, 0, 0);
                }

                GameScreen.sectionV[0x69] = 65;
                GameScreen.sectionV[0x6a] = 46;
                // Frame 6 + placement marks the mirror at x 65, y 46.
                GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[1] + 6, GameScreen.sectionV[0x69], GameScreen.sectionV[0x6a], 0, 0, 0);
                // During play a marker, frame 12 with frame set 3, is drawn at a position chosen
                // by the placement. In feedback the mirrored pattern is drawn there instead.
                if(GameScreen.screenMode == 4)
                {
                    switch(GameScreen.sectionV[1])
                    {
                    case 0:
                        GameScreen.sectionV[0x69] = 60;
                        GameScreen.sectionV[0x6a] = 59;
                        break;

                    case 1:
                        GameScreen.sectionV[0x69] = 90;
                        GameScreen.sectionV[0x6a] = 36;
                        break;

                    case 2:
                        GameScreen.sectionV[0x69] = 85;
                        GameScreen.sectionV[0x6a] = 21;
                        break;

                    case 3:
                        GameScreen.sectionV[0x69] = 85;
                        GameScreen.sectionV[0x6a] = 61;
                        break;

                    default:
                        break;
                    }
                    GameScreen.screenSprites[0].setFrame(3);
                    GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 12, GameScreen.sectionV[0x69], GameScreen.sectionV[0x6a], 0, 0, 0);
                } else
                if(GameScreen.screenMode == 5 || GameScreen.screenMode == 6)
                    GameScreen.drawPattern(GameScreen.sectionV, 27, GameScreen.sectionV[0x75] + GameScreen.sectionV[0x71], GameScreen.sectionV[0x76] + GameScreen.sectionV[0x71]);
                // The band at y 94 holds the three patterns, the prompt and the arrows; the arrows
                // sit 12 pixels right of the highlight x, above and below the band.
                GameScreen.graphics.setColor(13625054);
                GameScreen.graphics.fillRect(0, 94, 130, 27);
                GameScreen.drawPattern(GameScreen.sectionV, 27, GameScreen.sectionV[0x6b] + GameScreen.sectionV[0x71], GameScreen.sectionV[0x6c] + GameScreen.sectionV[0x71]);
                GameScreen.drawPattern(GameScreen.sectionV, 52, GameScreen.sectionV[0x6d] + GameScreen.sectionV[0x71], GameScreen.sectionV[0x6e] + GameScreen.sectionV[0x71]);
                GameScreen.drawPattern(GameScreen.sectionV, 77, GameScreen.sectionV[0x6f] + GameScreen.sectionV[0x71], GameScreen.sectionV[0x70] + GameScreen.sectionV[0x71]);
                GameScreen.uiSprites[1].setFrame(1);
                GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[171], 65, 80, 1);
                GameScreen.sectionV[0x69] = GameScreen.sectionV[0x73] + 12;
                GameScreen.sectionV[0x6a] = 95;
                GameScreen.drawArrow(GameScreen.uiSprites[4], 1, GameScreen.sectionV[0x69], GameScreen.sectionV[0x6a] - 8, 0, -2, 8);
                GameScreen.drawArrow(GameScreen.uiSprites[4], 0, GameScreen.sectionV[0x69], GameScreen.sectionV[0x6a] + 24 + 8, 0, 2, 8);
            } else
            if(GameScreen.screenMode == 1)
                GameScreen.paintTimeUp();
            else
            if(GameScreen.screenMode == 0)
                GameScreen.paintIntro(false);
            else
                GameScreen.paintCountdown(GameScreen.timer);
            // The score is drawn before the feedback overlay, so the overlay ends up on top.
            if(GameScreen.mode != 0 || GameScreen.screenMode > 0)
                GameScreen.paintScore();
            if(GameScreen.screenMode == 5)
            {
                GameScreen.paintFeedback(true);
                return;
            }
            if(GameScreen.screenMode == 6)
                GameScreen.paintFeedback(false);
        }
    }

    /**
     * Mini-game entry point: state 0 sets up, 1 advances the logic, 2 paints.
     */
    public static final void runOrderGame(int state)
    {
        // Setup allocates 116 slots and measures the widths of the two question texts, which are
        // needed to centre the question.
        if(state == 0)
        {
            GameScreen.sectionV = new int[0x74];
            GameScreen.resetLevelState();
            GameScreen.initScreen(2, 0);
            GameScreen.uiSprites[1].setFrame(1);
            GameScreen.uiSprites[1].measureText(GameScreen.strings[160]);
            GameScreen.sectionV[110] = Sprite.textWidth;
            // Slot 67 is still 0 from the new array here, so this measures strings[162]; the width
            // in slot 111 is reused for every question.
            GameScreen.uiSprites[1].measureText((new StringBuffer()).append(GameScreen.strings[162 + GameScreen.sectionV[0x43]]).append(" ").append(GameScreen.strings[161]).toString());
            GameScreen.sectionV[0x6f] = Sprite.textWidth;
            GameScreen.sectionV[0x6d] = 0xf9f;
        }
        if(state == 1)
        {
            GameScreen.screenMode = GameScreen.nextMode;
            if(GameScreen.screenMode != 1)
            {
                if(GameScreen.updateTimedState())
                {
                    GameScreen.nextMode = 1;
                    GameScreen.screenMode = 1;
                    GameScreen.sectionV[0x6d] = 0;
                    GameScreen.setSoftKeys(-5, -5);
                    GameScreen.saveLevelScore();
                }
                GameScreen.updateTimers();
            }
            switch(GameScreen.screenMode)
            {
            case 0:
                if(GameScreen.introDone())
                    GameScreen.nextMode = 2;
                break;

            case 1:
            {
                int _tmp[] = GameScreen.sectionV;
                _tmp[0x6d] += GameScreen.frameDelta;
                if(GameScreen.sectionV[0x6d] >= 1500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    GameScreen.endGame();
                break;
            }

            case 2:
                if(GameScreen.updateCountdown())
                    GameScreen.nextMode = 3;
                break;

            case 3:
            {
                // The level bands set the show interval (slot 85), the number of items (slot 103)
                // and three pool sizes (slots 112 to 114). For example, level 25 gives 750, 3
                // items, and pools of 2, 2 and 3.
                GameScreen.sectionV[0] = GameScreen.gameLevel;
                GameScreen.sectionV[0x53] = 0;
                if(GameScreen.sectionV[0] < 10)
                {
                    GameScreen.sectionV[0x55] = 900 - GameScreen.sectionV[0] * 10;
                    GameScreen.sectionV[0x67] = 2;
                    GameScreen.sectionV[0x70] = 1 + GameScreen.sectionV[0] / 5;
                    GameScreen.sectionV[0x71] = 1;
                    GameScreen.sectionV[0x72] = 1 + GameScreen.sectionV[0] / 4;
                } else
                if(GameScreen.sectionV[0] < 40)
                {
                    GameScreen.sectionV[0x55] = 900 - (GameScreen.sectionV[0] - 10) * 10;
                    GameScreen.sectionV[0x67] = 3;
                    GameScreen.sectionV[0x70] = 1 + (GameScreen.sectionV[0] - 10) / 10;
                    GameScreen.sectionV[0x71] = 1 + (GameScreen.sectionV[0] - 10) / 15;
                    GameScreen.sectionV[0x72] = 2 + (GameScreen.sectionV[0] - 10) / 10;
                } else
                if(GameScreen.sectionV[0] < 70)
                {
                    GameScreen.sectionV[0x55] = 800 - (GameScreen.sectionV[0] - 40) * 10;
                    GameScreen.sectionV[0x67] = 4;
                    GameScreen.sectionV[0x70] = 2 + (GameScreen.sectionV[0] - 40) / 10;
                    GameScreen.sectionV[0x71] = 2 + (GameScreen.sectionV[0] - 40) / 15;
                    GameScreen.sectionV[0x72] = 3 + (GameScreen.sectionV[0] - 40) / 10;
                } else
                {
                    GameScreen.sectionV[0x55] = 700 - (GameScreen.sectionV[0] - 70) * 10;
                    GameScreen.sectionV[0x67] = 5;
                    GameScreen.sectionV[0x70] = 3 + (GameScreen.sectionV[0] - 70) / 10;
                    GameScreen.sectionV[0x71] = 3 + (GameScreen.sectionV[0] - 70) / 15;
                    GameScreen.sectionV[0x72] = 4 + (GameScreen.sectionV[0] - 70) / 10;
                }
                // The pools are capped at 4, 4 choices and 5, and slot 104, the number of choices,
                // is the item count capped at 4.
                GameScreen.sectionV[0x70] = GameScreen.sectionV[0x70] < 4 ? GameScreen.sectionV[0x70] : 4;
                GameScreen.sectionV[0x68] = GameScreen.sectionV[0x67] < 4 ? GameScreen.sectionV[0x67] : 4;
                GameScreen.sectionV[0x72] = GameScreen.sectionV[0x72] < 5 ? GameScreen.sectionV[0x72] : 5;
                // The item frames in slots 57 on are the first entries of a background order
                // picked from 4 times the first pool size.
                GameScreen.pickBackgrounds(GameScreen.sectionV[0x70] * 4);
                for(int i = 0; i < GameScreen.sectionV[0x67]; i++)
                    GameScreen.sectionV[57 + i] = GameScreen.backgroundOrder[i];

                // The frame set of each item in slots 62 on is drawn from the first entries of a
                // new order of 4, limited by the second pool size.
                GameScreen.pickBackgrounds(4);
                for(int i = 0; i < GameScreen.sectionV[0x67]; i++)
                    GameScreen.sectionV[62 + i] = GameScreen.backgroundOrder[GameScreen.randomInRange(0, GameScreen.sectionV[0x71] - 1)];

                // The position of each item in slots 78 on is a cell 0..8 of a 3 by 3 grid. It
                // comes from an order of 9 when the third pool is 5, otherwise from a random
                // orderLayouts row within that pool's part of the table.
                if(GameScreen.sectionV[0x72] >= 5)
                {
                    GameScreen.pickBackgrounds(9);
                    for(int i = 0; i < GameScreen.sectionV[0x67]; i++)
                        GameScreen.sectionV[78 + i] = GameScreen.backgroundOrder[i];

                } else
                {
                    int type = GameScreen.randomInRange(GameScreen.orderLayoutStarts[GameScreen.sectionV[0x72] - 1], GameScreen.orderLayoutStarts[GameScreen.sectionV[0x72]] - 1);
                    for(int i = 0; i < GameScreen.sectionV[0x67]; i++)
                        GameScreen.sectionV[78 + i] = GameScreen.orderLayouts[type][i];

                }
                // Slot 67 picks which shown item the question asks about. Choice 0, in slots 68
                // and 73, takes that item's frame and frame set.
                GameScreen.sectionV[0x43] = (GameScreen.random.nextInt() & 0xffff) % GameScreen.sectionV[0x67];
                GameScreen.sectionV[0x44] = GameScreen.sectionV[57 + GameScreen.sectionV[0x43]];
                GameScreen.sectionV[0x49] = GameScreen.sectionV[62 + GameScreen.sectionV[0x43]];
                // The other choices take random frames and frame sets from the shown items; a
                // choice equal to an earlier one in both is drawn again.
                for(int z = 1; z < GameScreen.sectionV[0x68]; z++)
                {
                    GameScreen.sectionV[0x44 + z] = GameScreen.sectionV[57 + (GameScreen.random.nextInt() & 0xffff) % GameScreen.sectionV[0x67]];
                    GameScreen.sectionV[0x49 + z] = GameScreen.sectionV[62 + (GameScreen.random.nextInt() & 0xffff) % GameScreen.sectionV[0x67]];
                    for(int i = 0; i < z; i++)
                    {
                        if(GameScreen.sectionV[0x44 + i] != GameScreen.sectionV[0x44 + z] || GameScreen.sectionV[0x49 + i] != GameScreen.sectionV[0x49 + z])
                            continue;
                        z--;
                        break;
                    }

                }

                // A random index swaps choice 0 into its position, kept in slot 115 for isCorrect.
                // Slots 87 and 88 are the swap space.
                int index = GameScreen.randomInRange(0, GameScreen.sectionV[0x68] - 1);
                if(index != 0)
                {
                    GameScreen.sectionV[87] = GameScreen.sectionV[0x44];
                    GameScreen.sectionV[88] = GameScreen.sectionV[0x49];
                    GameScreen.sectionV[0x44] = GameScreen.sectionV[0x44 + index];
                    GameScreen.sectionV[0x49] = GameScreen.sectionV[0x49 + index];
                    GameScreen.sectionV[0x44 + index] = GameScreen.sectionV[87];
                    GameScreen.sectionV[0x49 + index] = GameScreen.sectionV[88];
                }
                GameScreen.sectionV[0x73] = index;
                GameScreen.nextMode = 4;
                break;
            }

            case 4:
                // Mode 4 shows one item at a time. Slot 86 gathers frameDelta, and once it passes
                // the interval the next item appears; after the last one the cursor is cleared to
                // -1 and mode 5 opens the choice.
                GameScreen.sectionV[0x56] += GameScreen.frameDelta;
                if(GameScreen.sectionV[0x56] > GameScreen.sectionV[0x55])
                {
                    GameScreen.sectionV[0x56] = 0;
                    GameScreen.sectionV[0x53]++;
                    if(GameScreen.sectionV[0x53] == GameScreen.sectionV[0x67])
                    {
                        GameScreen.cursorIndex = -1;
                        GameScreen.nextMode = 5;
                        GameScreen.animTicks = 0;
                    }
                }
                break;

            case 5:
            {
                // A key in 0x40020 submits the cursor. cheatAnswer is reached only on other key
                // ticks with actionPressed set.
                GameScreen.moveCursor(0, GameScreen.sectionV[0x68]);
                if((GameScreen.keyState & 0x40020) != 0)
                    if(GameScreen.isCorrect(GameScreen.sectionV[0x73]))
                        GameScreen.nextMode = 6;
                    else
                        GameScreen.nextMode = 7;
                else
                if((GameScreen.keyState | GameScreen.keyStateHeld) != 0 && GameScreen.actionPressed)
                    GameScreen.cheatAnswer(6);
                break;
            }

            case 6:
            case 7:
                if(GameScreen.updateFeedback())
                    GameScreen.nextMode = 3;
                break;

            default:
                break;
            }
        }
        if(state == 2)
        {
            GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[8]);
            GameScreen.paintTimedState();
            // Mode 3 paints no puzzle, since the logic leaves it within the same tick.
            switch(GameScreen.screenMode)
            {
            case 0:
                GameScreen.paintIntro(false);
                break;

            case 1:
                GameScreen.paintTimeUp();
                break;

            case 2:
                GameScreen.paintCountdown(GameScreen.timer);
                break;

            case 4:
                GameScreen.uiSprites[1].setFrame(1);
                GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[158], 65, 20, 1);
                if(GameScreen.sectionV[0x53] < GameScreen.sectionV[0x67])
                {
                    GameScreen.screenSprites[0].setFrame(GameScreen.sectionV[62 + GameScreen.sectionV[0x53]]);
                    // An item at grid cell p is drawn at x 32 + (p % 3) * 38 and y 33 + (p / 3) *
                    // 38, so cell 5 is at 108, 71.
                    int _x = 32 + (GameScreen.sectionV[78 + GameScreen.sectionV[0x53]] % 3) * 38;
                    int _y = 33 + (GameScreen.sectionV[78 + GameScreen.sectionV[0x53]] / 3) * 38;
                    GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[57 + GameScreen.sectionV[0x53]], _x, _y, 0, 0, 0);
                }
                break;

            case 5:
            case 6:
            case 7:
                if(GameScreen.screenMode == 5)
                {
                    GameScreen.uiSprites[1].setFrame(1);
                    GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[159], 65, 78, 1);
                    // The two question texts and the 7-pixel gap between them are centred as one
                    // line. With widths 40 and 50, the first starts at (130 - 97) / 2 + 1 = 17 and
                    // the second at 64, and the step number is drawn inside the gap.
                    GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[160], ((130 - GameScreen.sectionV[110] - GameScreen.sectionV[0x6f] - 7) >> 1) + 1, 65, 0);
                    // The ordinal text index is capped at strings[165], so questions about step 4
                    // or 5 reuse it.
                    GameScreen.uiSprites[1].drawText(GameScreen.graphics, (new StringBuffer()).append(GameScreen.strings[162 + (GameScreen.sectionV[0x43] < 3 ? GameScreen.sectionV[0x43] : 3)]).append(" ").append(GameScreen.strings[161]).toString(), ((130 - GameScreen.sectionV[110] - GameScreen.sectionV[0x6f] - 7) >> 1) + GameScreen.sectionV[110] + 7 + 1, 65, 0);
                    GameScreen.uiSprites[2].setFrame(2);
                    GameScreen.uiSprites[2].drawNumber(GameScreen.graphics, GameScreen.sectionV[0x43] + 1, ((130 - GameScreen.sectionV[110] - GameScreen.sectionV[0x6f] - 7) >> 1) + GameScreen.sectionV[110] + 2 - 1, 63, 0);
                }
                GameScreen.graphics.setColor(15195008);
                GameScreen.graphics.fillRect(0, 104, 130, 18);
                // Choice spacing is 40 for two choices, 36 for three and 32 for four.
                if(GameScreen.sectionV[0x68] < 3)
                    GameScreen.sectionV[0x6b] = 40;
                else
                if(GameScreen.sectionV[0x68] < 4)
                    GameScreen.sectionV[0x6b] = 36;
                else
                    GameScreen.sectionV[0x6b] = 32;
                // The first choice's x centres the row of 16-pixel choices. With three at spacing
                // 36 it is (130 - 72 - 16) / 2 = 21, giving 21, 57 and 93, and the arrows sit 8
                // pixels further right.
                GameScreen.sectionV[0x6a] = (130 - GameScreen.sectionV[0x6b] * (GameScreen.sectionV[0x68] - 1) - 16) / 2;
                GameScreen.sectionV[0x69] = GameScreen.sectionV[0x6a] + 8;
                GameScreen.drawArrow(GameScreen.uiSprites[4], 1, GameScreen.sectionV[0x69] + GameScreen.cursorIndex * GameScreen.sectionV[0x6b], 98, 0, -1, 4);
                GameScreen.drawArrow(GameScreen.uiSprites[4], 0, GameScreen.sectionV[0x69] + GameScreen.cursorIndex * GameScreen.sectionV[0x6b], 128, 0, 1, 4);
                for(int i = 0; i < GameScreen.sectionV[0x68]; i++)
                {
                    GameScreen.screenSprites[0].setFrame(GameScreen.sectionV[73 + i]);
                    GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[68 + i], GameScreen.sectionV[0x6a] + i * GameScreen.sectionV[0x6b], 105, 0, 0, 0);
                }

                if(GameScreen.screenMode == 6)
                    GameScreen.paintFeedback(true);
                else
                if(GameScreen.screenMode == 7)
                    GameScreen.paintFeedback(false);
                break;

            default:
                break;
            }
            if(GameScreen.mode != 0 || GameScreen.screenMode > 0)
                GameScreen.paintScore();
        }
    }

    /**
     * Mini-game entry point: state 0 sets up, 1 advances the logic, 2 paints.
     */
    public static final void runArithmeticGame(int state)
    {
        // Setup allocates 31 slots and the four operator strings. Slot 19 is the slide offset of
        // the equation strip, starting at 130, and slot 23 is the time-up counter.
        if(state == 0)
        {
            GameScreen.sectionV = new int[0x1f];
            // Slot 6 of each puzzle is an index into sectionX: 0 is "+", 1 is "-", 2 is "*" and 3
            // is "/".
            GameScreen.sectionX = new String[4];
            GameScreen.resetLevelState();
            GameScreen.sectionV[0xf] = 0;
            GameScreen.sectionV[0x13] = 130;
            GameScreen.sectionX[0] = "+";
            GameScreen.sectionX[1] = "-";
            GameScreen.sectionX[2] = "*";
            GameScreen.sectionX[3] = "/";
            GameScreen.initScreen(2, 0);
            GameScreen.sectionV[0x17] = 0xf9f;
        }
        if(state == 1)
        {
            GameScreen.screenMode = GameScreen.nextMode;
            if(GameScreen.screenMode != 1)
            {
                if(GameScreen.updateTimedState())
                {
                    GameScreen.nextMode = 1;
                    GameScreen.screenMode = 1;
                    GameScreen.sectionV[0x17] = 0;
                    GameScreen.setSoftKeys(-5, -5);
                    GameScreen.saveLevelScore();
                }
                GameScreen.updateTimers();
            }
            switch(GameScreen.screenMode)
            {
            case 0:
                if(GameScreen.introDone())
                    GameScreen.nextMode = 2;
                break;

            case 1:
            {
                int _tmp[] = GameScreen.sectionV;
                _tmp[23] += GameScreen.frameDelta;
                if(GameScreen.sectionV[0x17] >= 1500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    GameScreen.endGame();
                break;
            }

            case 2:
                if(GameScreen.updateCountdown())
                    GameScreen.nextMode = 3;
                break;

            case 3:
            {
                // Slot 16 is the tier from the level; for example, level 60 gives 60 * 8 / 100 =
                // 4.
                GameScreen.sectionV[16] = (GameScreen.gameLevel * 8) / 100;
                // sectionV[29] picks the kind of sum, sectionV[30] its result range
                switch(GameScreen.sectionV[16])
                {
                // Tier 0 picks kind 0, 6 or 1; these build their numbers without a result range,
                // so slot 30 is -1.
                case 0:
                    switch((GameScreen.random.nextInt() & 0x7fffffff) % 3)
                    {
                    case 0:
                        GameScreen.sectionV[0x1d] = 0;
                        GameScreen.sectionV[0x1e] = -1;
                        break;

                    case 1:
                        GameScreen.sectionV[0x1d] = 6;
                        GameScreen.sectionV[0x1e] = -1;
                        break;

                    case 2:
                        GameScreen.sectionV[0x1d] = 1;
                        GameScreen.sectionV[0x1e] = -1;
                        break;

                    default:
                        break;
                    }
                    break;

                case 1:
                    GameScreen.sectionV[0x1d] = 2;
                    GameScreen.sectionV[0x1e] = 0;
                    break;

                case 2:
                    switch((GameScreen.random.nextInt() & 0x7fffffff) % 3)
                    {
                    case 0:
                        GameScreen.sectionV[0x1d] = 2;
                        GameScreen.sectionV[0x1e] = 1;
                        break;

                    case 1:
                        GameScreen.sectionV[0x1d] = 3;
                        GameScreen.sectionV[0x1e] = 0;
                        break;

                    case 2:
                        GameScreen.sectionV[0x1d] = 7;
                        GameScreen.sectionV[0x1e] = 4;
                        break;

                    default:
                        break;
                    }
                    break;

                case 3:
                    switch((GameScreen.random.nextInt() & 0x7fffffff) % 4)
                    {
                    case 0:
                        GameScreen.sectionV[0x1d] = 2;
                        GameScreen.sectionV[0x1e] = 2;
                        break;

                    case 1:
                        GameScreen.sectionV[0x1d] = 3;
                        GameScreen.sectionV[0x1e] = 1;
                        break;

                    case 2:
                        GameScreen.sectionV[0x1d] = 7;
                        GameScreen.sectionV[0x1e] = 5;
                        break;

                    case 3:
                        GameScreen.sectionV[0x1d] = 4;
                        GameScreen.sectionV[0x1e] = 0;
                        break;

                    default:
                        break;
                    }
                    break;

                case 4:
                    switch((GameScreen.random.nextInt() & 0x7fffffff) % 4)
                    {
                    case 0:
                        GameScreen.sectionV[0x1d] = 2;
                        GameScreen.sectionV[0x1e] = 3;
                        break;

                    case 1:
                        GameScreen.sectionV[0x1d] = 3;
                        GameScreen.sectionV[0x1e] = 2;
                        break;

                    case 2:
                        GameScreen.sectionV[0x1d] = 4;
                        GameScreen.sectionV[0x1e] = 1;
                        break;

                    case 3:
                        GameScreen.sectionV[0x1d] = 5;
                        GameScreen.sectionV[0x1e] = 0;
                        break;

                    default:
                        break;
                    }
                    break;

                case 5:
                    switch((GameScreen.random.nextInt() & 0x7fffffff) % 4)
                    {
                    case 0:
                        GameScreen.sectionV[0x1d] = 3;
                        GameScreen.sectionV[0x1e] = 3;
                        break;

                    case 1:
                        GameScreen.sectionV[0x1d] = 4;
                        GameScreen.sectionV[0x1e] = 2;
                        break;

                    case 2:
                        GameScreen.sectionV[0x1d] = 5;
                        GameScreen.sectionV[0x1e] = 1;
                        break;

                    case 3:
                        GameScreen.sectionV[0x1d] = 8;
                        GameScreen.sectionV[0x1e] = 6;
                        break;

                    default:
                        break;
                    }
                    break;

                case 6:
                    switch((GameScreen.random.nextInt() & 0x7fffffff) % 3)
                    {
                    case 0:
                        GameScreen.sectionV[0x1d] = 4;
                        GameScreen.sectionV[0x1e] = 3;
                        break;

                    case 1:
                        GameScreen.sectionV[0x1d] = 5;
                        GameScreen.sectionV[0x1e] = 2;
                        break;

                    case 2:
                        GameScreen.sectionV[0x1d] = 8;
                        GameScreen.sectionV[0x1e] = 7;
                        break;

                    default:
                        break;
                    }
                    break;

                case 7:
                    switch((GameScreen.random.nextInt() & 0x7fffffff) % 2)
                    {
                    case 0:
                        GameScreen.sectionV[0x1d] = 5;
                        GameScreen.sectionV[0x1e] = 3;
                        break;

                    case 1:
                        GameScreen.sectionV[0x1d] = 8;
                        GameScreen.sectionV[0x1e] = 8;
                        break;

                    default:
                        break;
                    }
                    break;

                default:
                    break;
                }
                int left = 0;
                int right = 0;
                int result = 0;
                int lowerBound = -1;
                int upperBound = -1;
                // Each range index gives the bounds used by kinds 2 to 5 and 7 to 8. Kinds 2 to 5
                // take results from lowerBound up to but not including upperBound, so index 1
                // means 34 to 54.
                switch(GameScreen.sectionV[0x1e])
                {
                case 0:
                    lowerBound = 12;
                    upperBound = 33;
                    break;

                case 1:
                    lowerBound = 34;
                    upperBound = 55;
                    break;

                case 2:
                    lowerBound = 56;
                    upperBound = 77;
                    break;

                case 3:
                    lowerBound = 78;
                    upperBound = 99;
                    break;

                case 4:
                    lowerBound = 10;
                    upperBound = 33;
                    break;

                case 5:
                    lowerBound = 34;
                    upperBound = 99;
                    break;

                case 6:
                    lowerBound = 10;
                    upperBound = 39;
                    break;

                case 7:
                    lowerBound = 40;
                    upperBound = 69;
                    break;

                case 8:
                    lowerBound = 70;
                    upperBound = 99;
                    break;

                default:
                    break;
                }
                switch(GameScreen.sectionV[0x1d])
                {
                // Kind 0 maps a value 0..19 onto the 20 pairs with 1 <= left <= right and sum <=
                // 9. For example, 10 is in the block for left 2 and gives right (10 - 8) + 2 = 4.
                case 0:
                {
                    int ofst;
                    if((ofst = (GameScreen.random.nextInt() & 0x7fffffff) % 20) < 8)
                    {
                        left = 1;
                        right = ofst + 1;
                    } else
                    if(ofst < 14)
                    {
                        left = 2;
                        right = (ofst - 8) + 2;
                    } else
                    if(ofst < 18)
                    {
                        left = 3;
                        right = (ofst - 14) + 3;
                    } else
                    {
                        left = 4;
                        right = (ofst - 18) + 4;
                    }
                    result = left + right;
                    break;
                }

                // Kind 1 maps 0..24 onto pairs with left 5 to 9 and right no larger than left, all
                // summing to 9 or more; for example, 17 gives left 7 and right 4.
                case 1:
                {
                    int ofst;
                    if((ofst = (GameScreen.random.nextInt() & 0x7fffffff) % 25) < 9)
                    {
                        left = 9;
                        right = ofst + 1;
                    } else
                    if(ofst < 16)
                    {
                        left = 8;
                        right = (ofst - 9) + 2;
                    } else
                    if(ofst < 21)
                    {
                        left = 7;
                        right = (ofst - 16) + 3;
                    } else
                    if(ofst < 24)
                    {
                        left = 6;
                        right = (ofst - 21) + 3;
                    } else
                    {
                        left = 5;
                        right = (ofst - 24) + 4;
                    }
                    result = left + right;
                    break;
                }

                // Kind 2 weights each result n by its units digit and sets right to acc - ofst, a
                // value from 1 to that digit, so the addition of a single digit has no carry. For
                // example, n = 12 has weight 2 and gives 10 + 2 or 11 + 1.
                case 2:
                {
                    int tempResult = 0;
                    for(int n = lowerBound; n < upperBound; n++)
                        tempResult += n % 10;

                    int ofst = (GameScreen.random.nextInt() & 0x7fffffff) % tempResult;
                    int acc = 0;
                    for(int n = lowerBound; n < upperBound; n++)
                    {
                        acc += n % 10;
                        if(ofst < acc)
                        {
                            result = n;
                            right = acc - ofst;
                            left = result - right;
                            break;
                        }
                    }

                    break;
                }

                // Kind 3 weights results from 20 up by 9 minus their units digit. right runs from
                // one more than that digit up to 9, so adding it carries; n = 23 gives right 4..9,
                // for example 16 + 7.
                case 3:
                {
                    int tempResult = 0;
                    for(int n = lowerBound; n < upperBound; n++)
                    {
                        int x = 9 - n % 10;
                        if(n - n % 10 > 10)
                            tempResult += x;
                    }

                    int ofst = (GameScreen.random.nextInt() & 0x7fffffff) % tempResult;
                    int acc = 0;
                    for(int n = lowerBound; n < upperBound; n++)
                    {
                        int x = 9 - n % 10;
                        if(n - n % 10 > 10)
                            acc += x;
                        if(ofst < acc)
                        {
                            result = n;
                            right = 10 - (acc - ofst);
                            left = result - right;
                            break;
                        }
                    }

                    break;
                }

                // Kind 4 lets right take two-digit values up to n / 2 whose units digit is at most
                // n's units digit, so the sum has no carry. For n = 47 the weight is 8 + 4 = 12,
                // giving right 10..17 or 20..23 and left = 47 - right.
                case 4:
                {
                    int tempResult = 0;
                    int start = 20 > lowerBound ? 20 : lowerBound;
                    for(int n = start; n < upperBound; n++)
                    {
                        int half = n / 2;
                        tempResult += (n % 10 + 1) * (half / 10 - 1) + (n % 10 + 1 < half % 10 + 1 ? n % 10 + 1 : half % 10 + 1);
                    }

                    int ofst = (GameScreen.random.nextInt() & 0x7fffffff) % tempResult;
                    int acc = 0;
                    for(int n = start; n < upperBound; n++)
                    {
                        int half = n / 2;
                        int units = n % 10 + 1;
                        int y = units * (half / 10 - 1) + (units < half % 10 + 1 ? units : half % 10 + 1);
                        acc += y;
                        if(ofst < acc)
                        {
                            result = n;
                            int z = ofst - (acc - y);
                            right = (z / units + 1) * 10 + z % units;
                            left = result - right;
                            break;
                        }
                    }

                    break;
                }

                // Kind 5 gives right a units digit above n's units digit, so the sum carries. For
                // n = 42 the weight is 7 and right is 13..19, so 29 + 13 = 42. A result ending in
                // 9 has weight 0, so the division by units is never reached for it.
                case 5:
                {
                    int tempResult = 0;
                    int start = 20 > lowerBound ? 20 : lowerBound;
                    for(int n = start; n < upperBound; n++)
                    {
                        int half = n / 2;
                        tempResult += (9 - n % 10) * (half / 10 - 1) + (0 > half % 10 - n % 10 ? 0 : half % 10 - n % 10);
                    }

                    int ofst = (GameScreen.random.nextInt() & 0x7fffffff) % tempResult;
                    int acc = 0;
                    for(int n = start; n < upperBound; n++)
                    {
                        int half = n / 2;
                        int units = 9 - n % 10;
                        int y = units * (half / 10 - 1) + (0 > half % 10 - n % 10 ? 0 : half % 10 - n % 10);
                        acc += y;
                        if(ofst < acc)
                        {
                            result = n;
                            int z = ofst - (acc - y);
                            right = (z / units + 1) * 10 + z % units + n % 10 + 1;
                            left = result - right;
                            break;
                        }
                    }

                    break;
                }

                // Kind 6 gives a small product: 0 or 1 times 1..9, or 2 * 2, 2 * 3, 2 * 4 and 3 *
                // 3.
                case 6:
                    switch((GameScreen.random.nextInt() & 0x7fffffff) % 6)
                    {
                    case 0:
                        left = 0;
                        right = (GameScreen.random.nextInt() & 0x7fffffff) % 9 + 1;
                        break;

                    case 1:
                        left = 1;
                        right = (GameScreen.random.nextInt() & 0x7fffffff) % 9 + 1;
                        break;

                    case 2:
                        left = 2;
                        right = 2;
                        break;

                    case 3:
                        left = 2;
                        right = 3;
                        break;

                    case 4:
                        left = 2;
                        right = 4;
                        break;

                    case 5:
                        left = 3;
                        right = 3;
                        break;

                    default:
                        break;
                    }
                    result = left * right;
                    break;

                // Kind 7 lets left run from the first factor whose quotient of lowerBound is at
                // most 9, while upperBound / left > left. right is a digit from the larger of left
                // and the rounded-up quotient, up to min(9, upperBound / left). For the range 10
                // to 33 this gives 5 + 6 + 5 + 2 = 18 pairs, the last two being 5 * 5 and 5 * 6.
                case 7:
                {
                    int tempResult = 0;
                    int xFactor;
                    for(xFactor = 2; lowerBound / xFactor > 9; xFactor++) ;
                    for(int f = xFactor; upperBound / f > f; f++)
                    {
                        int x = lowerBound / f + (lowerBound % f == 0 ? 0 : 1);
                        x = f > x ? f : x;
                        tempResult += (9 < upperBound / f ? 9 : upperBound / f) - x + 1;
                    }

                    int ofst = (GameScreen.random.nextInt() & 0x7fffffff) % tempResult;
                    int acc = 0;
                    int yFactor;
                    for(yFactor = 2; lowerBound / yFactor > 9; yFactor++) ;
                    for(int f = yFactor; upperBound / f > f; f++)
                    {
                        int x = lowerBound / f + (lowerBound % f == 0 ? 0 : 1);
                        x = f > x ? f : x;
                        int count = (9 < upperBound / f ? 9 : upperBound / f) - x + 1;
                        acc += count;
                        if(ofst < acc)
                        {
                            left = f;
                            right = x + (ofst - (acc - count));
                            result = left * right;
                            break;
                        }
                    }

                    break;
                }

                // Kind 8 lets right be two-digit from the larger of 10 and the rounded-up quotient
                // up to upperBound / left, for each left from 2 while upperBound / left > 9. For
                // 34 to 99, left 2 allows right 17..49.
                case 8:
                {
                    int tempResult = 0;
                    for(int f = 2; upperBound / f > 9; f++)
                    {
                        int x = lowerBound / f + (lowerBound % f == 0 ? 0 : 1);
                        x = 10 > x ? 10 : x;
                        tempResult += upperBound / f - x + 1;
                    }

                    int ofst = (GameScreen.random.nextInt() & 0x7fffffff) % tempResult;
                    int acc = 0;
                    for(int f = 2; upperBound / f > 9; f++)
                    {
                        int x = lowerBound / f + (lowerBound % f == 0 ? 0 : 1);
                        x = 10 > x ? 10 : x;
                        int count = upperBound / f - x + 1;
                        acc += count;
                        if(ofst < acc)
                        {
                            left = f;
                            right = x + (ofst - (acc - count));
                            result = left * right;
                            break;
                        }
                    }

                    break;
                }

                default:
                    break;
                }
                // The equation is laid out as slot 5, operator slot 6, slot 7, then "=" and slot
                // 8. Addition kinds show either left + right = result or result - one = other, and
                // multiplication kinds either product form or division form, each with the operand
                // order chosen at random.
                if(GameScreen.sectionV[0x1d] <= 5)
                {
                    if((GameScreen.random.nextInt() & 0x7fffffff) % 2 == 0)
                    {
                        GameScreen.sectionV[6] = 0;
                        GameScreen.sectionV[8] = result;
                        if((GameScreen.random.nextInt() & 0x7fffffff) % 2 == 0)
                        {
                            GameScreen.sectionV[5] = left;
                            GameScreen.sectionV[7] = right;
                        } else
                        {
                            GameScreen.sectionV[5] = right;
                            GameScreen.sectionV[7] = left;
                        }
                    } else
                    {
                        GameScreen.sectionV[6] = 1;
                        GameScreen.sectionV[5] = result;
                        if((GameScreen.random.nextInt() & 0x7fffffff) % 2 == 0)
                        {
                            GameScreen.sectionV[7] = left;
                            GameScreen.sectionV[8] = right;
                        } else
                        {
                            GameScreen.sectionV[7] = right;
                            GameScreen.sectionV[8] = left;
                        }
                    }
                } else
                if((GameScreen.random.nextInt() & 0x7fffffff) % 2 == 0)
                {
                    GameScreen.sectionV[6] = 2;
                    GameScreen.sectionV[8] = result;
                    if((GameScreen.random.nextInt() & 0x7fffffff) % 2 == 0)
                    {
                        GameScreen.sectionV[5] = left;
                        GameScreen.sectionV[7] = right;
                    } else
                    {
                        GameScreen.sectionV[5] = right;
                        GameScreen.sectionV[7] = left;
                    }
                } else
                {
                    GameScreen.sectionV[6] = 3;
                    GameScreen.sectionV[5] = result;
                    if((GameScreen.random.nextInt() & 0x7fffffff) % 2 == 0)
                    {
                        GameScreen.sectionV[7] = left;
                        GameScreen.sectionV[8] = right;
                    } else
                    {
                        GameScreen.sectionV[7] = right;
                        GameScreen.sectionV[8] = left;
                    }
                    // A division cannot have 0 as divisor, so when slot 7 drew 0 the operands swap
                    // and 0 / 7 = 0 is shown instead.
                    if(GameScreen.sectionV[7] == 0)
                    {
                        int temp = GameScreen.sectionV[8];
                        GameScreen.sectionV[8] = GameScreen.sectionV[7];
                        GameScreen.sectionV[7] = temp;
                    }
                }
                // Slot 9 is the hidden position: 0 is the first number, 1 the operator, 2 the
                // second number and 3 the result. With 0 as the result, half the time the result
                // is hidden, otherwise the second number, or the first number when it is 0.
                if(GameScreen.sectionV[8] == 0)
                {
                    if((GameScreen.random.nextInt() & 0x7fffffff) % 2 == 0)
                        GameScreen.sectionV[9] = GameScreen.sectionV[5] == 0 ? 0 : 2;
                    else
                        GameScreen.sectionV[9] = 3;
                } else
                if(GameScreen.sectionV[7] == 1)
                {
                    // With 1 as the second number, the hidden part is chosen from the first
                    // number, the second number and the result, so the operator stays shown.
                    switch((GameScreen.random.nextInt() & 0x7fffffff) % 3)
                    {
                    case 0:
                        GameScreen.sectionV[9] = 0;
                        break;

                    case 1:
                        GameScreen.sectionV[9] = 2;
                        break;

                    case 2:
                        GameScreen.sectionV[9] = 3;
                        break;

                    default:
                        break;
                    }
                } else
                if(GameScreen.sectionV[5] == 2 && GameScreen.sectionV[7] == 2 || GameScreen.sectionV[6] == 0 || GameScreen.sectionV[6] == 2)
                {
                    switch((GameScreen.random.nextInt() & 0x7fffffff) % 3)
                    {
                    case 0:
                        GameScreen.sectionV[9] = 0;
                        break;

                    case 1:
                        GameScreen.sectionV[9] = 2;
                        break;

                    case 2:
                        GameScreen.sectionV[9] = 3;
                        break;

                    default:
                        break;
                    }
                } else
                if(GameScreen.sectionV[5] == 4 && GameScreen.sectionV[7] == 2 || GameScreen.sectionV[6] == 1 || GameScreen.sectionV[6] == 3)
                {
                    switch((GameScreen.random.nextInt() & 0x7fffffff) % 3)
                    {
                    case 0:
                        GameScreen.sectionV[9] = 0;
                        break;

                    case 1:
                        GameScreen.sectionV[9] = 2;
                        break;

                    case 2:
                        GameScreen.sectionV[9] = 3;
                        break;

                    default:
                        break;
                    }
                } else
                {
                    GameScreen.sectionV[9] = (GameScreen.random.nextInt() & 0xffff) % 4;
                }
                // Slots 10 to 14 copy the equation and the hidden position; painting reads these
                // copies.
                GameScreen.sectionV[10] = GameScreen.sectionV[5];
                GameScreen.sectionV[0xb] = GameScreen.sectionV[6];
                GameScreen.sectionV[0xc] = GameScreen.sectionV[7];
                GameScreen.sectionV[0xd] = GameScreen.sectionV[8];
                GameScreen.sectionV[0xe] = GameScreen.sectionV[9];
                // When the operator is hidden, the answer index is the operator's own sectionX
                // index, and the choices drawn are the four operators.
                if(GameScreen.sectionV[0xe] == 1)
                {
                    GameScreen.sectionV[28] = GameScreen.sectionV[0xb];
                } else
                {
                    // The hidden number goes to a random choice slot, and the other three keep its
                    // tens and shift its units digit by 1..3, 4..6 and 7..9 mod 10, so all four
                    // differ. For example, 47 in slot 2 gives 49 in slot 3, 42 in slot 0 and 45 in
                    // slot 1.
                    GameScreen.sectionV[28] = GameScreen.randomInRange(0, 3);
                    GameScreen.sectionV[24 + GameScreen.sectionV[28]] = GameScreen.sectionV[10 + GameScreen.sectionV[0xe]];
                    int posY = GameScreen.sectionV[24 + GameScreen.sectionV[28]] / 10;
                    int posX = GameScreen.sectionV[24 + GameScreen.sectionV[28]] % 10;
                    GameScreen.sectionV[24 + ((GameScreen.sectionV[28] + 1) % 4)] = posY * 10 + ((posX + GameScreen.randomInRange(1, 3)) % 10);
                    GameScreen.sectionV[24 + ((GameScreen.sectionV[28] + 2) % 4)] = posY * 10 + ((posX + GameScreen.randomInRange(4, 6)) % 10);
                    GameScreen.sectionV[24 + ((GameScreen.sectionV[28] + 3) % 4)] = posY * 10 + ((posX + GameScreen.randomInRange(7, 9)) % 10);
                }
                GameScreen.sectionV[0x13] = 130;
                GameScreen.nextMode = 4;
                break;
            }

            // Mode 4 slides the strip in by 26 pixels per tick, from 130 to 0 in five ticks, and
            // then clears the cursor to -1 for the choice in mode 5.
            case 4:
                GameScreen.sectionV[0x13] -= 26;
                if(GameScreen.sectionV[0x13] <= 0)
                {
                    GameScreen.animTicks = 0;
                    GameScreen.cursorIndex = -1;
                    GameScreen.nextMode = 5;
                }
                break;

            case 5:
            {
                GameScreen.moveCursor(0, 4);
                if((GameScreen.keyState & 0x40020) != 0)
                    if(GameScreen.isCorrect(GameScreen.sectionV[28]))
                        GameScreen.nextMode = 6;
                    else
                        GameScreen.nextMode = 7;
                if(GameScreen.actionPressed)
                    GameScreen.cheatAnswer(6);
                break;
            }

            case 6:
            case 7:
                if(GameScreen.updateFeedback())
                    GameScreen.nextMode = 8;
                break;

            // Mode 8 slides the strip out by multiplying the offset by four each tick. From 0 it
            // is set to 1, then goes 4, 16, 64, 256, and a value of 130 or more is clamped before
            // the next puzzle.
            case 8:
                if(GameScreen.sectionV[0x13] >= 130)
                {
                    GameScreen.sectionV[0x13] = 130;
                    GameScreen.nextMode = 3;
                } else
                {
                    GameScreen.sectionV[0x13] <<= 2;
                    if(GameScreen.sectionV[0x13] == 0)
                        GameScreen.sectionV[0x13] = 1;
                }
                break;

            default:
                break;
            }
        }
        if(state == 2)
        {
            GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[4]);
            GameScreen.paintTimedState();
            GameScreen.uiSprites[2].setFrame(0);
            if(GameScreen.screenMode != 2 && GameScreen.screenMode != 1 && GameScreen.screenMode != 0)
            {
                // In mode 4 the strip is drawn at minus the offset so it comes in from the left;
                // in mode 8 it is drawn at plus the offset and leaves to the right.
                int _x = GameScreen.sectionV[0x13];
                if(GameScreen.screenMode == 4)
                    _x = -GameScreen.sectionV[0x13];
                GameScreen.graphics.setColor(GameScreen.primaryColor);
                GameScreen.graphics.fillRect(_x, 35, 130, 30);
                GameScreen.graphics.setColor(0xffffff);
                GameScreen.graphics.fillRect(_x, 35, 130, 1);
                GameScreen.graphics.fillRect(_x, 64, 130, 1);
                // The gap box is centred on the hidden part: position 3 maps to 80, so the
                // result's box is at 25 + 80 = 105, the same x as the result number.
                int _y = 20 * (GameScreen.sectionV[0xe] == 3 ? GameScreen.sectionV[0xe] + 1 : GameScreen.sectionV[0xe]);
                GameScreen.uiSprites[2].drawNumber(GameScreen.graphics, GameScreen.sectionV[10], _x + 25, 46, 17);
                GameScreen.uiSprites[2].drawText(GameScreen.graphics, GameScreen.sectionX[GameScreen.sectionV[0xb]], _x + 45, 46, 17);
                GameScreen.uiSprites[2].drawNumber(GameScreen.graphics, GameScreen.sectionV[0xc], _x + 65, 46, 17);
                GameScreen.uiSprites[2].drawText(GameScreen.graphics, "=", _x + 85, 46, 17);
                GameScreen.uiSprites[2].drawNumber(GameScreen.graphics, GameScreen.sectionV[0xd], _x + 105, 46, 17);
                GameScreen.graphics.setColor(3684408);
                GameScreen.graphics.fillRect((_y + _x + 25) - 11, 43, 22, 14);
                int gapX = 25 + _y + _x;
                // Before feedback the gap shows "?". In feedback it shows either the answer
                // operator or the number in the answer's choice slot.
                if(GameScreen.screenMode != 6 && GameScreen.screenMode != 7 && GameScreen.screenMode != 8)
                    GameScreen.uiSprites[2].drawText(GameScreen.graphics, "?", gapX, 46, 17);
                else
                if(GameScreen.sectionV[0xe] == 1)
                    GameScreen.uiSprites[2].drawText(GameScreen.graphics, GameScreen.sectionX[0 + GameScreen.sectionV[28]], gapX, 46, 17);
                else
                    GameScreen.uiSprites[2].drawNumber(GameScreen.graphics, GameScreen.sectionV[24 + GameScreen.sectionV[28]], gapX, 46, 17);
                if(GameScreen.screenMode >= 5 && GameScreen.screenMode <= 7)
                {
                    GameScreen.graphics.setColor(GameScreen.primaryColor);
                    GameScreen.graphics.fillRect(0, 86, 130, 13);
                    GameScreen.graphics.setColor(3684408);
                    GameScreen.graphics.drawLine(0, 85, 130, 85);
                    GameScreen.graphics.drawLine(0, 99, 130, 99);
                    // Choices are 24 pixels apart: the box for cursor c starts at 18 + 24c and its
                    // label at 28 + 24c, with arrows above and below.
                    GameScreen.graphics.fillRect(23 + 24 * GameScreen.cursorIndex - 5, 86, 21, 13);
                    GameScreen.drawArrow(GameScreen.uiSprites[4], 0, 23 + 24 * GameScreen.cursorIndex + 10 - 5, 107, 0, 1, 4);
                    GameScreen.drawArrow(GameScreen.uiSprites[4], 1, 23 + 24 * GameScreen.cursorIndex + 10 - 5, 78, 0, -1, 4);
                    GameScreen.uiSprites[2].setFrame(0);
                    if(GameScreen.sectionV[0xe] == 1)
                    {
                        for(int i = 0; i < 4; i++)
                            GameScreen.uiSprites[2].drawText(GameScreen.graphics, GameScreen.sectionX[0 + i], 33 + i * 24 - 5, 88, 17);

                    } else
                    {
                        for(int i = 0; i < 4; i++)
                            GameScreen.uiSprites[2].drawNumber(GameScreen.graphics, GameScreen.sectionV[24 + i], 33 + i * 24 - 5, 88, 17);

                    }
                    GameScreen.uiSprites[1].setFrame(1);
                    GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[155], 65, 112, 1);
                }
            } else
            if(GameScreen.screenMode == 1)
                GameScreen.paintTimeUp();
            else
            if(GameScreen.screenMode == 0)
                GameScreen.paintIntro(false);
            else
            if(GameScreen.screenMode == 2)
                GameScreen.paintCountdown(GameScreen.timer);
            if(GameScreen.screenMode == 6)
                GameScreen.paintFeedback(true);
            else
            if(GameScreen.screenMode == 7)
                GameScreen.paintFeedback(false);
            if(GameScreen.mode != 0 || GameScreen.screenMode > 0)
                GameScreen.paintScore();
        }
    }

    /**
     * Mini-game entry point: state 0 sets up, 1 advances the logic, 2 paints.
     */
    public static final void runNumberPathGame(int state)
    {
        if(state == 0)
        {
            // Setup fixes the layout: a 14-pixel header and 10-pixel footer leave 106 pixels of
            // height. Slots 10 and 11 put the centre at 64, 66, cells are 20 by 14 on a 21 by 15
            // pitch, and the numbers are drawn 10, 7 inside each cell.
            GameScreen.sectionV = new int[0x70];
            GameScreen.resetLevelState();
            GameScreen.sectionV[1] = 0;
            GameScreen.sectionV[31] = 130;
            GameScreen.sectionV[5] = 10;
            GameScreen.sectionV[4] = 14;
            GameScreen.sectionV[6] = 130;
            GameScreen.sectionV[7] = (130 - GameScreen.sectionV[4]) - GameScreen.sectionV[5];
            GameScreen.sectionV[8] = GameScreen.sectionV[6] >> 1;
            GameScreen.sectionV[9] = GameScreen.sectionV[7] >> 1;
            GameScreen.sectionV[10] = GameScreen.sectionV[6] % 2 == 0 ? GameScreen.sectionV[8] - 1 : GameScreen.sectionV[8];
            GameScreen.sectionV[11] = GameScreen.sectionV[7] % 2 == 0 ? GameScreen.sectionV[9] - 1 : GameScreen.sectionV[9];
            GameScreen.sectionV[11] += GameScreen.sectionV[4];
            GameScreen.sectionV[2] = 20;
            GameScreen.sectionV[3] = 14;
            GameScreen.sectionV[39] = 10;
            GameScreen.sectionV[40] = 7;
            GameScreen.sectionV[18] = GameScreen.sectionV[2] + 1;
            GameScreen.sectionV[19] = GameScreen.sectionV[3] + 1;
            GameScreen.initScreen(2, 0);
            GameScreen.sectionV[37] = 0;
            GameScreen.sectionV[38] = 0xf9f;
        }
        if(state == 1)
        {
            GameScreen.screenMode = GameScreen.nextMode;
            if(GameScreen.screenMode != 1)
            {
                if(GameScreen.updateTimedState())
                {
                    GameScreen.nextMode = 1;
                    GameScreen.screenMode = 1;
                    GameScreen.sectionV[38] = 0;
                    GameScreen.setSoftKeys(-5, -5);
                    GameScreen.saveLevelScore();
                }
                GameScreen.updateTimers();
            }
            switch(GameScreen.screenMode)
            {
            case 0:
                if(GameScreen.introDone())
                    GameScreen.nextMode = 2;
                break;

            case 1:
            {
                int _tmp[] = GameScreen.sectionV;
                _tmp[0] += GameScreen.frameDelta;
                if(GameScreen.sectionV[0] >= 1500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    GameScreen.endGame();
                break;
            }

            case 2:
                if(GameScreen.updateCountdown())
                    GameScreen.nextMode = 3;
                break;

            case 3:
            {
                // The tier picks a numberPathLevels entry: bits 12..15 give the number of steps
                // (slot 36), bits 8..11 the smallest step size, and the low byte the largest.
                GameScreen.sectionV[0] = (GameScreen.gameLevel * 20) / 100;
                short tileCode = GameScreen.numberPathLevels[GameScreen.sectionV[0]];
                GameScreen.sectionV[36] = tileCode >> 12 & 0xf;
                int min = tileCode >> 8 & 0xf;
                int max = tileCode & 0xff;
                // When the step range includes 10, the pick is made from one fewer value and
                // anything from 10 up is raised by one, so 10 is never the step; for 8 to 12 the
                // results are 8, 9, 11 or 12.
                if(min <= 10 && max >= 10)
                {
                    GameScreen.sectionV[33] = GameScreen.randomInRange(min, max - 1);
                    if(GameScreen.sectionV[33] >= 10)
                        GameScreen.sectionV[33]++;
                } else
                {
                    GameScreen.sectionV[33] = GameScreen.randomInRange(min, max);
                }
                GameScreen.sectionV[37] = GameScreen.sectionV[36] + 1;
                // The path has steps + 1 numbers. Slot 34 is the largest number on the board: 199
                // when steps times the largest step exceeds 90, else 99.
                GameScreen.sectionV[34] = GameScreen.sectionV[36] * max > 90 ? 199 : 99;
                // Slot 32 is the direction of the sequence, -1 or +1, and prompt shows it with the
                // step, for example "+7".
                GameScreen.sectionV[32] = (GameScreen.random.nextInt() & 0x7fffffff) % 2 == 0 ? -1 : 1;
                prompt = (new StringBuffer()).append(GameScreen.sectionV[32] < 0 ? "-" : "+").append("").append(GameScreen.sectionV[33]).toString();
                // The grid gets 4 + steps / 8 columns and 3 + (steps + 1) / 6 rows, so 5 steps
                // give a 4 by 4 grid of 16 cells, all marked free with -1.
                GameScreen.sectionV[21] = 4 + GameScreen.sectionV[36] / 8;
                GameScreen.sectionV[22] = 3 + (GameScreen.sectionV[36] + 1) / 6;
                GameScreen.sectionV[23] = GameScreen.sectionV[21] * GameScreen.sectionV[22];
                for(int i = 0; i < GameScreen.sectionV[23]; i++)
                    GameScreen.sectionV[45 + i] = -1;

                // The grid is centred on slots 10 and 11: 4 columns are 84 pixels wide, so the
                // left edge is 64 - 42 + 1 = 23. Slot 41 places the prompt halfway between the
                // header and the grid.
                GameScreen.sectionV[12] = GameScreen.sectionV[21] * GameScreen.sectionV[18];
                GameScreen.sectionV[13] = GameScreen.sectionV[22] * GameScreen.sectionV[19];
                GameScreen.sectionV[16] = (GameScreen.sectionV[10] - (GameScreen.sectionV[12] >> 1)) + 1;
                GameScreen.sectionV[17] = (GameScreen.sectionV[11] - (GameScreen.sectionV[13] >> 1)) + 1;
                GameScreen.sectionV[41] = GameScreen.sectionV[4] + ((GameScreen.sectionV[17] - 1 - GameScreen.sectionV[4]) >> 1);
                // The start number leaves room for the whole path inside 0..slot 34. With 5 steps
                // of 7 and a maximum of 99, an ascending start is 0..64 and a descending start
                // 35..99.
                int outer = GameScreen.sectionV[36] * GameScreen.sectionV[33];
                int inner = GameScreen.sectionV[34] - outer + 1;
                GameScreen.sectionV[35] = (GameScreen.random.nextInt() & 0x7fffffff) % inner;
                if(GameScreen.sectionV[32] == -1)
                    GameScreen.sectionV[35] += outer;
                for(int i = 0; i < GameScreen.sectionV[37]; i++)
                    GameScreen.sectionV[70 + i] = GameScreen.sectionV[35] + GameScreen.sectionV[33] * GameScreen.sectionV[32] * i;

                // The path begins on a random cell. Slot 83 on lists its cells, slot 96 on the
                // direction of each step, and slots 45 on the number shown in each cell.
                GameScreen.sectionV[28] = (GameScreen.random.nextInt() & 0x7fffffff) % GameScreen.sectionV[23];
                GameScreen.sectionV[83] = GameScreen.sectionV[28];
                GameScreen.sectionV[45 + GameScreen.sectionV[28]] = GameScreen.sectionV[70];
                int tx = 0;
                int ty = 0;
                int dirCount = 4;
                int k = 0;
                // Slots 108 to 111 hold the four directions; each attempt picks one of the
                // remaining ones and moves it past the end of the list, so every direction is
                // tried at most once per step.
                for(int p = 0; p < 4; p++)
                    GameScreen.sectionV[108 + p] = p;

                // random walk over free cells; a dead end makes the level be generated again
                while(k < GameScreen.sectionV[36])
                {
                    if(dirCount <= 0)
                    {
                        GameScreen.sectionV[38] = 1;
                        break;
                    }
                    int r = (GameScreen.random.nextInt() & 0x7fffffff) % dirCount;
                    int dir = GameScreen.sectionV[108 + r];
                    dirCount--;
                    GameScreen.sectionV[108 + r] = GameScreen.sectionV[108 + dirCount];
                    GameScreen.sectionV[108 + dirCount] = dir;
                    // Direction 0 lowers the row, 1 raises the column, 2 raises the row and 3
                    // lowers the column; a move off the grid is skipped and another direction is
                    // tried.
                    int cx = GameScreen.sectionV[83 + k] % GameScreen.sectionV[21];
                    int cy = GameScreen.sectionV[83 + k] / GameScreen.sectionV[21];
                    switch(dir)
                    {
                    case 0:
                        if(cy == 0)
                            continue;
                        tx = cx;
                        ty = cy - 1;
                        break;

                    case 1:
                        if(cx == GameScreen.sectionV[21] - 1)
                            continue;
                        tx = cx + 1;
                        ty = cy;
                        break;

                    case 2:
                        if(cy == GameScreen.sectionV[22] - 1)
                            continue;
                        tx = cx;
                        ty = cy + 1;
                        break;

                    case 3:
                        if(cx == 0)
                            continue;
                        tx = cx - 1;
                        ty = cy;
                        break;

                    default:
                        break;
                    }
                    int cell = ty * GameScreen.sectionV[21] + tx;
                    // A cell already on the path also counts as blocked, so the path never crosses
                    // itself.
                    if(GameScreen.sectionV[45 + cell] != -1)
                        continue;
                    // A successful step records its direction, writes the next number into the new
                    // cell and resets all four directions for the next step.
                    GameScreen.sectionV[96 + k] = dir;
                    k++;
                    GameScreen.sectionV[83 + k] = cell;
                    GameScreen.sectionV[45 + cell] = GameScreen.sectionV[70 + k];
                    dirCount = 4;
                }

                // Free cells get random numbers in 0..slot 34 that are not on the path; a clash
                // decrements x so the cell is drawn again.
                int duplicate = 0;
                for(int x = 0; x < GameScreen.sectionV[23]; x++)
                {
                    if(GameScreen.sectionV[45 + x] == -1)
                    {
                        int y = (GameScreen.random.nextInt() & 0x7fffffff) % (GameScreen.sectionV[34] + 1);
                        for(int i1 = 0; i1 < GameScreen.sectionV[37]; i1++)
                        {
                            if(y == GameScreen.sectionV[70 + i1])
                            {
                                duplicate = 1;
                                break;
                            }
                        }

                        if(duplicate == 1)
                        {
                            duplicate = 0;
                            x--;
                        } else
                        {
                            GameScreen.sectionV[45 + x] = y;
                        }
                    }
                }

                // A dead end sets slot 38 to 1, and the puzzle is built again in mode 3; otherwise
                // the grid slides in through mode 7 with no steps taken yet.
                if(GameScreen.sectionV[38] == 1)
                {
                    GameScreen.sectionV[38] = 0;
                    GameScreen.nextMode = 3;
                    break;
                }
                GameScreen.animTicks = 0;
                GameScreen.sectionV[26] = 0;
                GameScreen.nextMode = 7;
                break;
            }

            case 4:
            {
                int tx = GameScreen.sectionV[83 + GameScreen.sectionV[26]];
                if((GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                {
                    // The mask 0x4004 is paired with direction 0, 0x10040 with 1, 0x20100 with 2
                    // and 0x8010 with 3. A key that would leave the grid is ignored; any other key
                    // fails unless its direction is the next one on the path.
                    if((GameScreen.keyState & 0x4004) != 0)
                    {
                        if(tx / GameScreen.sectionV[21] != 0)
                            if(GameScreen.sectionV[96 + GameScreen.sectionV[26]] == 0)
                                GameScreen.sectionV[26]++;
                            else
                            {
                                GameScreen.recordResult(false);
                                GameScreen.nextMode = 6;
                            }
                    } else
                    if((GameScreen.keyState & 0x10040) != 0)
                    {
                        if(tx % GameScreen.sectionV[21] != GameScreen.sectionV[21] - 1)
                            if(GameScreen.sectionV[96 + GameScreen.sectionV[26]] == 1)
                                GameScreen.sectionV[26]++;
                            else
                            {
                                GameScreen.recordResult(false);
                                GameScreen.nextMode = 6;
                            }
                    } else
                    if((GameScreen.keyState & 0x20100) != 0)
                    {
                        if(tx / GameScreen.sectionV[21] != GameScreen.sectionV[22] - 1)
                            if(GameScreen.sectionV[96 + GameScreen.sectionV[26]] == 2)
                                GameScreen.sectionV[26]++;
                            else
                            {
                                GameScreen.recordResult(false);
                                GameScreen.nextMode = 6;
                            }
                    } else
                    if((GameScreen.keyState & 0x8010) != 0 && tx % GameScreen.sectionV[21] != 0)
                        if(GameScreen.sectionV[96 + GameScreen.sectionV[26]] == 3)
                            GameScreen.sectionV[26]++;
                        else
                        {
                            GameScreen.recordResult(false);
                            GameScreen.nextMode = 6;
                        }
                    // Matching every step of the path records a success.
                    if(GameScreen.sectionV[26] >= GameScreen.sectionV[36])
                    {
                        GameScreen.recordResult(true);
                        GameScreen.nextMode = 5;
                    }
                    if(GameScreen.actionPressed)
                        GameScreen.cheatAnswer(5);
                }
                break;
            }

            case 5:
            case 6:
                if(GameScreen.updateFeedback())
                    GameScreen.nextMode = 8;
                break;

            // Mode 7 slides the grid in by halving the offset: 130, 65, 32, 16, 8, 4, 2, 1, and
            // then input starts in mode 4.
            case 7:
                if(GameScreen.sectionV[31] == 1)
                    GameScreen.nextMode = 4;
                else
                    GameScreen.sectionV[31] >>= 1;
                break;

            case 8:
                // Mode 8 doubles the offset from 1 to 256 and clamps it to 130 on the following
                // tick before building the next puzzle.
                if(GameScreen.sectionV[31] >= 130)
                {
                    GameScreen.sectionV[31] = 130;
                    GameScreen.nextMode = 3;
                } else
                {
                    GameScreen.sectionV[31] <<= 1;
                }
                break;

            default:
                break;
            }
        }
        if(state == 2)
        {
            GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[3]);
            GameScreen.paintTimedState();
            if(GameScreen.screenMode == 4 || GameScreen.screenMode == 5 || GameScreen.screenMode == 6 || GameScreen.screenMode == 7 || GameScreen.screenMode == 8)
            {
                // Even rows are shifted by 1 minus the offset and odd rows by the offset minus 1,
                // so the rows slide in from alternate sides and sit in place once the offset is 1.
                int ofstf = 1 - GameScreen.sectionV[31];
                int ofst = GameScreen.sectionV[31] - 1;
                // The grid, its numbers and the texts are drawn only while GameScreens.listActive
                // is false.
                if(!GameScreens.listActive)
                {
                    int cellY;
                    for(int i = 0; i < GameScreen.sectionV[23]; i++)
                    {
                        cellY = ((i / GameScreen.sectionV[21]) & 1) == 0 ? ofstf : ofst;
                        GameScreen.sectionV[14] = (GameScreen.sectionV[16] + (i % GameScreen.sectionV[21]) * GameScreen.sectionV[18]) + cellY;
                        GameScreen.sectionV[15] = GameScreen.sectionV[17] + (i / GameScreen.sectionV[21]) * GameScreen.sectionV[19];
                        GameScreen.graphics.setColor(15040144);
                        GameScreen.graphics.fillRect(GameScreen.sectionV[14] - 1, GameScreen.sectionV[15] - 1, GameScreen.sectionV[2] + 2, GameScreen.sectionV[3] + 2);
                        GameScreen.graphics.setColor(0xffffff);
                        GameScreen.graphics.fillRect(GameScreen.sectionV[14], GameScreen.sectionV[15], GameScreen.sectionV[2], GameScreen.sectionV[3]);
                    }

                    // Cells already stepped through are filled; the current cell gets a blended
                    // colour and arrows on the sides that have a neighbour.
                    GameScreen.graphics.setColor(11465646);
                    for(int i = 0; i < GameScreen.sectionV[26]; i++)
                    {
                        cellY = ((GameScreen.sectionV[83 + i] / GameScreen.sectionV[21]) & 1) == 0 ? ofstf : ofst;
                        GameScreen.sectionV[14] = (GameScreen.sectionV[16] + (GameScreen.sectionV[83 + i] % GameScreen.sectionV[21]) * GameScreen.sectionV[18]) + cellY;
                        GameScreen.sectionV[15] = GameScreen.sectionV[17] + (GameScreen.sectionV[83 + i] / GameScreen.sectionV[21]) * GameScreen.sectionV[19];
                        GameScreen.graphics.fillRect(GameScreen.sectionV[14], GameScreen.sectionV[15], GameScreen.sectionV[2], GameScreen.sectionV[3]);
                    }

                    cellY = ((GameScreen.sectionV[83 + GameScreen.sectionV[26]] / GameScreen.sectionV[21]) & 1) == 0 ? ofstf : ofst;
                    GameScreen.graphics.setColor(GameScreen.blendColor(0xffcc00, 0xff0000));
                    GameScreen.sectionV[14] = (GameScreen.sectionV[16] + (GameScreen.sectionV[83 + GameScreen.sectionV[26]] % GameScreen.sectionV[21]) * GameScreen.sectionV[18]) + cellY;
                    GameScreen.sectionV[15] = GameScreen.sectionV[17] + (GameScreen.sectionV[83 + GameScreen.sectionV[26]] / GameScreen.sectionV[21]) * GameScreen.sectionV[19];
                    GameScreen.graphics.fillRect(GameScreen.sectionV[14], GameScreen.sectionV[15], GameScreen.sectionV[2], GameScreen.sectionV[3]);
                    // s4 is 0 for half of each second and -1 for the other half, moving the arrows
                    // by one pixel to make them bob.
                    int s4 = System.currentTimeMillis() % 1000L > 500L ? 0 : -1;
                    // The arrows test the cell index: at least the column count means not in the
                    // top row, below cells minus columns means not in the bottom row, and the
                    // remainder by the column count checks the left and right edges.
                    if(GameScreen.sectionV[83 + GameScreen.sectionV[26]] >= GameScreen.sectionV[21])
                        GameScreen.uiSprites[6].drawFrame(GameScreen.graphics, 5, GameScreen.sectionV[14] + (GameScreen.sectionV[2] >> 1), (GameScreen.sectionV[15] + 2 + s4) - 1, 0, 0, 0);
                    if(GameScreen.sectionV[83 + GameScreen.sectionV[26]] < GameScreen.sectionV[23] - GameScreen.sectionV[21])
                        GameScreen.uiSprites[6].drawFrame(GameScreen.graphics, 4, GameScreen.sectionV[14] + (GameScreen.sectionV[2] >> 1), ((GameScreen.sectionV[15] - 2) - s4) + 14, 0, 0, 0);
                    if(GameScreen.sectionV[83 + GameScreen.sectionV[26]] % GameScreen.sectionV[21] != 0)
                        GameScreen.uiSprites[6].drawFrame(GameScreen.graphics, 6, (GameScreen.sectionV[14] + 2 + s4) - 1, GameScreen.sectionV[15] + GameScreen.sectionV[40], 0, 0, 0);
                    if(GameScreen.sectionV[83 + GameScreen.sectionV[26]] % GameScreen.sectionV[21] != GameScreen.sectionV[21] - 1)
                        GameScreen.uiSprites[6].drawFrame(GameScreen.graphics, 7, ((GameScreen.sectionV[14] - 2) - s4) + GameScreen.sectionV[2], GameScreen.sectionV[15] + GameScreen.sectionV[40], 0, 0, 0);
                    GameScreen.uiSprites[1].setFrame(1);
                    for(int i = 0; i < GameScreen.sectionV[23]; i++)
                    {
                        cellY = ((i / GameScreen.sectionV[21]) & 1) == 0 ? ofstf : ofst;
                        GameScreen.sectionV[14] = (GameScreen.sectionV[16] + (i % GameScreen.sectionV[21]) * GameScreen.sectionV[18]) + cellY;
                        GameScreen.sectionV[15] = GameScreen.sectionV[17] + (i / GameScreen.sectionV[21]) * GameScreen.sectionV[19];
                        GameScreen.uiSprites[1].drawNumber(GameScreen.graphics, GameScreen.sectionV[45 + i], GameScreen.sectionV[14] + GameScreen.sectionV[39], GameScreen.sectionV[15] + GameScreen.sectionV[40], 3);
                    }

                    GameScreen.uiSprites[1].setFrame(1);
                    // The prompt moves with the odd rows' offset, and the instruction sits one and
                    // a half cell heights below the top of the last row.
                    GameScreen.uiSprites[1].drawText(GameScreen.graphics, prompt, 65 + ofst, GameScreen.sectionV[41], 3);
                    GameScreen.uiSprites[1].setFrame(1);
                    GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[156], 65, GameScreen.sectionV[15] + (GameScreen.sectionV[3] * 3) / 2, 1);
                }
            } else
            if(GameScreen.screenMode == 1)
                GameScreen.paintTimeUp();
            else
            if(GameScreen.screenMode == 0)
                GameScreen.paintIntro(false);
            else
            if(GameScreen.screenMode == 2)
                GameScreen.paintCountdown(GameScreen.timer);
            if(GameScreen.mode != 0 || GameScreen.screenMode > 0)
                GameScreen.paintScore();
            if(GameScreen.screenMode == 5)
            {
                GameScreen.paintFeedback(true);
                return;
            }
            if(GameScreen.screenMode == 6)
                GameScreen.paintFeedback(false);
        }
    }

    /**
     * Mini-game entry point: state 0 sets up, 1 advances the logic, 2 paints.
     */
    public static final void runHocusPocusGame(int state)
    {
        if(state == 0)
        {
            // Setup fixes the layout: items are 13 pixels square and start at y 24, the cover band
            // is 19 pixels high at y 49, falling stops at 69, and the choice row is at y 104. Slot
            // 55 is the slide offset and slot 57 the time-up counter.
            GameScreen.sectionV = new int[0x80];
            GameScreen.sectionV[58] = 0;
            GameScreen.resetLevelState();
            GameScreen.sectionV[1] = 0;
            GameScreen.sectionV[55] = 130;
            GameScreen.sectionV[5] = 0;
            GameScreen.sectionV[4] = 14;
            GameScreen.sectionV[6] = 130 - (GameScreen.sectionV[4] + GameScreen.sectionV[5]);
            GameScreen.sectionV[7] = GameScreen.sectionV[6] / 2;
            GameScreen.sectionV[14] = 13;
            GameScreen.sectionV[15] = 13;
            GameScreen.sectionV[16] = GameScreen.sectionV[14] / 2;
            GameScreen.sectionV[21] = GameScreen.sectionV[14] + 2;
            GameScreen.sectionV[18] = 10 + GameScreen.sectionV[4];
            GameScreen.sectionV[11] = 35 + GameScreen.sectionV[4];
            GameScreen.sectionV[9] = GameScreen.sectionV[15] + 6;
            GameScreen.sectionV[25] = GameScreen.sectionV[18] + GameScreen.sectionV[15];
            GameScreen.sectionV[26] = 2;
            GameScreen.sectionV[20] = 55 + GameScreen.sectionV[4];
            GameScreen.sectionV[28] = 90 + GameScreen.sectionV[4];
            GameScreen.initScreen(2, 0);
            GameScreen.sectionV[56] = 0;
            GameScreen.sectionV[57] = 0xf9f;
        }
        if(state == 1)
        {
            GameScreen.screenMode = GameScreen.nextMode;
            if(GameScreen.screenMode != 1)
            {
                if(GameScreen.updateTimedState())
                {
                    GameScreen.nextMode = 1;
                    GameScreen.screenMode = 1;
                    GameScreen.sectionV[57] = 0;
                    GameScreen.setSoftKeys(-5, -5);
                    GameScreen.saveLevelScore();
                }
                GameScreen.updateTimers();
            }
            switch(GameScreen.screenMode)
            {
            case 0:
                if(GameScreen.introDone())
                    GameScreen.nextMode = 2;
                break;

            case 1:
            {
                int _tmp[] = GameScreen.sectionV;
                _tmp[57] += GameScreen.frameDelta;
                if(GameScreen.sectionV[57] >= 1500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    GameScreen.endGame();
                break;
            }

            case 2:
                if(GameScreen.updateCountdown())
                    GameScreen.nextMode = 3;
                break;

            case 3:
            {
                // The tier picks a row from the hocusPocusStarts range. Its code gives the item
                // count (slots 29 and 30) in bits 8..11, the number of kinds (slot 43) in bits
                // 4..7, and a viewingTimes index plus one in the low nibble.
                GameScreen.sectionV[0] = (GameScreen.gameLevel * 20) / 100;
                int head = GameScreen.randomInRange(GameScreen.hocusPocusStarts[GameScreen.sectionV[0]], GameScreen.hocusPocusStarts[GameScreen.sectionV[0] + 1] - 1);
                short tablePos = GameScreen.hocusPocusCodes[head];
                GameScreen.sectionV[29] = tablePos >> 8 & 0xf;
                GameScreen.sectionV[30] = GameScreen.sectionV[29];
                GameScreen.sectionV[43] = tablePos >> 4 & 0xf;
                GameScreen.sectionV[40] = GameScreen.viewingTimes[(tablePos & 0xf) - 1];
                // Every item falls at speed 62, which the fall steps below read from slots 76 on.
                for(int i = 0; i < GameScreen.sectionV[29]; i++)
                    GameScreen.sectionV[76 + i] = 62;

                // Each kind first gets one item, and the rest go to random kinds. A kind that
                // reaches 3 is swapped past the end of the active range and tot shrinks, so no
                // kind gets more than 3. For example, 5 items of 3 kinds start at 1, 1, 1 and add
                // two more.
                int tot = GameScreen.sectionV[43];
                for(int i = 0; i < GameScreen.sectionV[29]; i++)
                {
                    if(i < GameScreen.sectionV[43])
                    {
                        GameScreen.sectionV[84 + i] = 1;
                        continue;
                    }
                    int group = GameScreen.randomInRange(0, tot - 1);
                    GameScreen.sectionV[84 + group]++;
                    if(GameScreen.sectionV[84 + group] == 3)
                    {
                        GameScreen.sectionV[32] = GameScreen.sectionV[84 + group];
                        GameScreen.sectionV[84 + group] = GameScreen.sectionV[84 + tot - 1];
                        GameScreen.sectionV[84 + tot - 1] = GameScreen.sectionV[32];
                        tot--;
                    }
                }

                // The counts are then shuffled across the kinds with one random swap per position.
                for(int j = 0; j < GameScreen.sectionV[43]; j++)
                {
                    GameScreen.sectionV[32] = GameScreen.sectionV[84 + j];
                    GameScreen.sectionV[31] = (GameScreen.random.nextInt() & 0x7fffffff) % GameScreen.sectionV[43];
                    GameScreen.sectionV[84 + j] = GameScreen.sectionV[84 + GameScreen.sectionV[31]];
                    GameScreen.sectionV[84 + GameScreen.sectionV[31]] = GameScreen.sectionV[32];
                }

                // A shuffled order of 5 frame sets gives kind j the set at position j % 5; then a
                // shuffled order of 14 frames gives it a frame. A kind's look is encoded as set *
                // 14 + frame. Slots 108 on are scratch for each of these steps.
                for(int j = 0; j < 5; j++)
                    GameScreen.sectionV[108 + j] = j;

                for(int j = 0; j < 5; j++)
                {
                    GameScreen.sectionV[32] = GameScreen.sectionV[108 + j];
                    GameScreen.sectionV[31] = (GameScreen.random.nextInt() & 0x7fffffff) % 5;
                    GameScreen.sectionV[108 + j] = GameScreen.sectionV[108 + GameScreen.sectionV[31]];
                    GameScreen.sectionV[108 + GameScreen.sectionV[31]] = GameScreen.sectionV[32];
                }

                for(int j = 0; j < GameScreen.sectionV[43]; j++)
                    GameScreen.sectionV[100 + j] = GameScreen.sectionV[108 + j % 5];

                for(int j = 0; j < 14; j++)
                    GameScreen.sectionV[108 + j] = j;

                for(int j = 0; j < 14; j++)
                {
                    GameScreen.sectionV[32] = GameScreen.sectionV[108 + j];
                    GameScreen.sectionV[31] = (GameScreen.random.nextInt() & 0x7fffffff) % 14;
                    GameScreen.sectionV[108 + j] = GameScreen.sectionV[108 + GameScreen.sectionV[31]];
                    GameScreen.sectionV[108 + GameScreen.sectionV[31]] = GameScreen.sectionV[32];
                }

                for(int j = 0; j < GameScreen.sectionV[43]; j++)
                    GameScreen.sectionV[92 + j] = GameScreen.sectionV[108 + j % 14];

                // Slot 45 is the kind that will lose an item, and slot 53 holds its code.
                GameScreen.sectionV[45] = GameScreen.randomInRange(0, GameScreen.sectionV[43] - 1);
                int _tmp = GameScreen.sectionV[100 + GameScreen.sectionV[45]];
                int _tmpf = GameScreen.sectionV[92 + GameScreen.sectionV[45]];
                GameScreen.sectionV[53] = _tmp * 14 + _tmpf;
                // There are up to 6 choices, one more than the items. Real kinds fill min(kinds,
                // choices - 1) of them and random codes the rest; 5 items of 3 kinds give 6
                // choices, 3 real and 3 random.
                GameScreen.sectionV[39] = 6 < GameScreen.sectionV[29] + 1 ? 6 : GameScreen.sectionV[29] + 1;
                GameScreen.sectionV[46] = GameScreen.sectionV[43] < GameScreen.sectionV[39] - 1 ? GameScreen.sectionV[43] : GameScreen.sectionV[39] - 1;
                GameScreen.sectionV[47] = GameScreen.sectionV[39] - GameScreen.sectionV[46];
                int counter = 0;
                // Slots 108 on list the other kinds, and the loop picks choices - 2 of them
                // without repeats, moving the last entry into each picked place.
                for(int i = 0; i < GameScreen.sectionV[43]; i++)
                {
                    if(i == GameScreen.sectionV[45])
                        continue;
                    GameScreen.sectionV[108 + counter] = i;
                    counter++;
                }

                GameScreen.sectionV[48] = 0;
                GameScreen.sectionV[49] = 0;
                GameScreen.sectionV[50] = 0;
                GameScreen.sectionV[51] = GameScreen.sectionV[43] - 1;
                while(GameScreen.sectionV[50] < GameScreen.sectionV[46] - 1)
                {
                    GameScreen.sectionV[48] = (GameScreen.random.nextInt() & 0x7fffffff) % GameScreen.sectionV[51];
                    GameScreen.sectionV[49] = GameScreen.sectionV[108 + GameScreen.sectionV[48]];
                    GameScreen.sectionV[122 + GameScreen.sectionV[50]] = GameScreen.sectionV[49];
                    GameScreen.sectionV[50]++;
                    GameScreen.sectionV[51]--;
                    GameScreen.sectionV[108 + GameScreen.sectionV[48]] = GameScreen.sectionV[108 + GameScreen.sectionV[51]];
                }

                // The losing kind is placed last, and then every picked kind is turned into its
                // code.
                GameScreen.sectionV[122 + GameScreen.sectionV[50]] = GameScreen.sectionV[45];
                for(int i = 0; i < GameScreen.sectionV[46]; i++)
                {
                    _tmp = GameScreen.sectionV[122 + i];
                    int _tmpy = GameScreen.sectionV[100 + _tmp];
                    _tmpf = GameScreen.sectionV[92 + _tmp];
                    GameScreen.sectionV[122 + i] = _tmpy * 14 + _tmpf;
                }

                // Random codes in 0..69, five sets of 14 frames, fill the remaining choices; a
                // code already present decrements i so it is drawn again.
                for(int i = 0; i < GameScreen.sectionV[47]; i++)
                {
                    GameScreen.sectionV[31] = GameScreen.sectionV[46] + i;
                    GameScreen.sectionV[32] = (GameScreen.random.nextInt() & 0x7fffffff) % 70;
                    int dupe = 0;
                    for(int i1 = 0; i1 < GameScreen.sectionV[31]; i1++)
                    {
                        if(GameScreen.sectionV[122 + i1] != GameScreen.sectionV[32])
                            continue;
                        dupe = 1;
                        break;
                    }

                    if(dupe == 1)
                        i--;
                    else
                        GameScreen.sectionV[122 + GameScreen.sectionV[31]] = GameScreen.sectionV[32];
                }

                // The choices are shuffled and slot 54 records where the losing kind's code ended
                // up.
                for(int j = 0; j < GameScreen.sectionV[39]; j++)
                {
                    GameScreen.sectionV[32] = GameScreen.sectionV[122 + j];
                    GameScreen.sectionV[31] = (GameScreen.random.nextInt() & 0x7fffffff) % GameScreen.sectionV[39];
                    GameScreen.sectionV[122 + j] = GameScreen.sectionV[122 + GameScreen.sectionV[31]];
                    GameScreen.sectionV[122 + GameScreen.sectionV[31]] = GameScreen.sectionV[32];
                }

                for(int i = 0; i < GameScreen.sectionV[39]; i++)
                    if(GameScreen.sectionV[122 + i] == GameScreen.sectionV[53])
                    {
                        GameScreen.sectionV[54] = i;
                        break;
                    }

                // The cursor starts at the middle choice, every item is marked moving, and each
                // item's y is set to 24 in fixed point with 12 fraction bits (24 * 4096).
                GameScreen.sectionV[1] = 0;
                GameScreen.sectionV[52] = (GameScreen.sectionV[39] - 1) / 2;
                for(int i = 0; i < GameScreen.sectionV[29]; i++)
                {
                    GameScreen.sectionV[60 + i] = 0;
                    GameScreen.sectionV[68 + i] = GameScreen.sectionV[18] * 4096;
                }

                // The new puzzle slides in through mode 9, is shown for the viewing time in mode
                // 11, and then falls in mode 4.
                GameScreen.nextMode = 9;
                break;
            }

            case 4:
            {
                GameScreen.sectionV[42] = 0;
                for(int i = 0; i < GameScreen.sectionV[29]; i++)
                {
                    if(GameScreen.sectionV[60 + i] == 0)
                    {
                        // y moves by frameDelta * 62 * 4096 / 1000 per tick, that is 62 pixels per
                        // 1000 frameDelta units; a frameDelta of 50 moves it by 12697 / 4096,
                        // about 3 pixels. An item that reaches the band is clamped there and
                        // counted as done.
                        GameScreen.sectionV[68 + i] += (GameScreen.frameDelta * GameScreen.sectionV[76 + i] * 4096L) / 1000L;
                        if(GameScreen.sectionV[68 + i] >= GameScreen.sectionV[11] * 4096)
                        {
                            GameScreen.sectionV[68 + i] = GameScreen.sectionV[11] * 4096;
                            GameScreen.sectionV[60 + i] = 1;
                            GameScreen.sectionV[42]++;
                        }
                    } else
                    {
                        GameScreen.sectionV[42]++;
                    }
                }

                // Once every item is in the band, one item of the losing kind is taken away: its
                // count drops, or when it had one the kind is removed and the later kinds move
                // down. The others then keep falling to y 69 in mode 5.
                if(GameScreen.sectionV[42] >= GameScreen.sectionV[29])
                {
                    for(int i = 0; i < GameScreen.sectionV[29]; i++)
                        GameScreen.sectionV[60 + i] = 0;

                    int lives = GameScreen.sectionV[84 + GameScreen.sectionV[45]];
                    if(lives > 1)
                    {
                        GameScreen.sectionV[29]--;
                        GameScreen.sectionV[84 + GameScreen.sectionV[45]]--;
                    } else
                    {
                        GameScreen.sectionV[29]--;
                        GameScreen.sectionV[43]--;
                        for(int i = GameScreen.sectionV[45]; i < GameScreen.sectionV[43]; i++)
                        {
                            GameScreen.sectionV[84 + i] = GameScreen.sectionV[84 + i + 1];
                            GameScreen.sectionV[100 + i] = GameScreen.sectionV[100 + i + 1];
                            GameScreen.sectionV[92 + i] = GameScreen.sectionV[92 + i + 1];
                        }

                    }
                    GameScreen.nextMode = 5;
                }
                break;
            }

            case 5:
            {
                GameScreen.sectionV[42] = 0;
                for(int i = 0; i < GameScreen.sectionV[29]; i++)
                {
                    if(GameScreen.sectionV[60 + i] == 0)
                    {
                        GameScreen.sectionV[68 + i] += (GameScreen.frameDelta * GameScreen.sectionV[76 + i] * 4096L) / 1000L;
                        if(GameScreen.sectionV[68 + i] >= GameScreen.sectionV[20] * 4096)
                        {
                            GameScreen.sectionV[68 + i] = GameScreen.sectionV[20] * 4096;
                            GameScreen.sectionV[60 + i] = 1;
                            GameScreen.sectionV[42]++;
                        }
                    } else
                    {
                        GameScreen.sectionV[42]++;
                    }
                }

                if(GameScreen.sectionV[42] >= GameScreen.sectionV[29])
                {
                    GameScreen.sectionV[1] = 0;
                    GameScreen.animTicks = 0;
                    GameScreen.nextMode = 6;
                }
                break;
            }

            case 6:
                if((GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                {
                    // Left and right moves wrap around the choices and a key in 0x40020 submits.
                    // Any other key asks for a hint while more than 15 remain on the timer; unlike
                    // the other games, hintCount is not checked.
                    int hint = 12;
                    if((GameScreen.keyState & 0x10040) != 0)
                    {
                        hint = 11;
                        if(++GameScreen.sectionV[52] >= GameScreen.sectionV[39])
                            GameScreen.sectionV[52] = 0;
                    } else
                    if((GameScreen.keyState & 0x8010) != 0)
                    {
                        hint = 11;
                        if(--GameScreen.sectionV[52] < 0)
                            GameScreen.sectionV[52] = GameScreen.sectionV[39] - 1;
                    } else
                    if((GameScreen.keyState & 0x40020) != 0)
                    {
                        hint = -1;
                        if(GameScreen.sectionV[52] == GameScreen.sectionV[54])
                        {
                            GameScreen.recordResult(true);
                            GameScreen.nextMode = 7;
                        } else
                        {
                            GameScreen.recordResult(false);
                            GameScreen.nextMode = 8;
                        }
                    }
                    if(GameScreen.actionPressed)
                        GameScreen.cheatAnswer(7);
                    if(GameScreen.timedLimit - GameScreen.timedElapsed / 1000 > 15 && hint == 12)
                        GameScreen.showHint(hint);
                }
                break;

            case 7:
            case 8:
                if(GameScreen.updateFeedback())
                    GameScreen.nextMode = 10;
                break;

            // Mode 9 halves the slide offset each tick down to 1, and mode 10 doubles it back to
            // 130 before the next puzzle.
            case 9:
                if(GameScreen.sectionV[55] == 1)
                    GameScreen.nextMode = 11;
                else
                    GameScreen.sectionV[55] >>= 1;
                break;

            case 10:
                if(GameScreen.sectionV[55] >= 130)
                {
                    GameScreen.sectionV[55] = 130;
                    GameScreen.nextMode = 3;
                } else
                {
                    GameScreen.sectionV[55] <<= 1;
                }
                break;

            case 11:
                // Mode 11 keeps the items on show until slot 1 has gathered the viewing time in
                // frameDelta, and then starts the fall.
                if(GameScreen.sectionV[1] < GameScreen.sectionV[40])
                    GameScreen.sectionV[1] += GameScreen.frameDelta;
                else
                {
                    GameScreen.sectionV[1] = 0;
                    GameScreen.nextMode = 4;
                }
                break;

            default:
                break;
            }
        }
        if(state == 2)
        {
            GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[7]);
            GameScreen.paintTimedState();
            if(GameScreen.screenMode != 2 && GameScreen.screenMode != 1 && GameScreen.screenMode != 0)
            {
                // The background of the choice row is drawn first.
                GameScreen.graphics.setColor(10721872);
                GameScreen.graphics.fillRect(0, GameScreen.sectionV[28] - 2, 130, GameScreen.sectionV[15] + 4);
                if(GameScreen.screenMode == 11 || GameScreen.screenMode == 4)
                    for(int i = 0; i < GameScreen.sectionV[30]; i++)
                    {
                        GameScreen.sectionV[24] = (GameScreen.sectionV[38] + (GameScreen.sectionV[14] + 1) * i) - 1;
                        GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 1, GameScreen.sectionV[12], GameScreen.sectionV[13], 0, 0, 0);
                    }

                // The items are 14 pixels apart and centred as one row: five items are 69 pixels
                // wide and start at (130 - 69) / 2 = 30, shifted by the slide offset.
                GameScreen.sectionV[34] = (GameScreen.sectionV[29] - 1) * 1 + GameScreen.sectionV[29] * GameScreen.sectionV[14];
                GameScreen.sectionV[37] = (130 - GameScreen.sectionV[34]) / 2;
                if(GameScreen.screenMode == 10)
                    GameScreen.sectionV[37] += GameScreen.sectionV[55] - 1;
                else
                    GameScreen.sectionV[37] += 1 - GameScreen.sectionV[55];
                int j = 0;
                for(int i = 0; i < GameScreen.sectionV[43]; i++)
                {
                    int showCount = GameScreen.sectionV[84 + i];
                    int xFrame = GameScreen.sectionV[100 + i];
                    int yFrame = GameScreen.sectionV[92 + i];
                    GameScreen.screenSprites[1].setFrame(xFrame);
                    GameScreen.sectionV[33] = yFrame;
                    for(int k = 0; k < showCount; k++)
                    {
                        // Each item is drawn at its fixed-point y divided by 4096. While it is
                        // still above y 37 in modes 11 and 4, frame 0 is also drawn at its x.
                        GameScreen.sectionV[35] = GameScreen.sectionV[37] + (GameScreen.sectionV[14] + 1) * j;
                        GameScreen.sectionV[36] = GameScreen.sectionV[68 + j] / 4096;
                        if((GameScreen.screenMode == 11 || GameScreen.screenMode == 4) && GameScreen.sectionV[36] < GameScreen.sectionV[25])
                        {
                            GameScreen.sectionV[24] = (GameScreen.sectionV[35] + GameScreen.sectionV[16]) - GameScreen.sectionV[26];
                            GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 0, GameScreen.sectionV[24], GameScreen.sectionV[25], 0, 0, 0);
                        }
                        GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, GameScreen.sectionV[33], GameScreen.sectionV[35], GameScreen.sectionV[36], 0, 0, 0);
                        j++;
                    }

                }

                if(GameScreen.screenMode != 2)
                {
                    // The cover band spans y 49 to 67, with end caps around one middle piece for
                    // each of the original items, so its width does not change when an item
                    // disappears.
                    GameScreen.graphics.setColor(8480652);
                    GameScreen.graphics.fillRect(0, GameScreen.sectionV[11], 130, GameScreen.sectionV[9]);
                    GameScreen.sectionV[34] = (GameScreen.sectionV[30] - 1) * 1 + GameScreen.sectionV[30] * GameScreen.sectionV[14];
                    GameScreen.sectionV[38] = (130 - GameScreen.sectionV[34]) / 2;
                    GameScreen.sectionV[13] = GameScreen.sectionV[11] + (GameScreen.sectionV[9] - 14) / 2;
                    GameScreen.sectionV[12] = (GameScreen.sectionV[38] - 1) - 0;
                    GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 2, GameScreen.sectionV[12], GameScreen.sectionV[13], 0, 0, 0);
                    for(int i = 0; i < GameScreen.sectionV[30]; i++)
                    {
                        GameScreen.sectionV[12] = (GameScreen.sectionV[38] + (GameScreen.sectionV[14] + 1) * i) - 1;
                        GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 1, GameScreen.sectionV[12], GameScreen.sectionV[13], 0, 0, 0);
                    }

                    GameScreen.sectionV[12] = (GameScreen.sectionV[38] + (GameScreen.sectionV[14] + 1) * GameScreen.sectionV[30]) - 1;
                    GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 3, GameScreen.sectionV[12], GameScreen.sectionV[13], 0, 0, 0);
                }
                if(GameScreen.screenMode == 6 || GameScreen.screenMode == 7 || GameScreen.screenMode == 8 || GameScreen.screenMode == 10)
                {
                    // The choices are centred like the items and slide with the offset. The code
                    // splits back into frame set (code / 14) and frame (code % 14), and the
                    // selected choice gets a box and arrows, except in mode 10.
                    GameScreen.sectionV[34] = (GameScreen.sectionV[39] - 1) * 1 + GameScreen.sectionV[39] * GameScreen.sectionV[14];
                    GameScreen.sectionV[37] = (130 - GameScreen.sectionV[34]) / 2;
                    GameScreen.sectionV[37] += GameScreen.sectionV[55] - 1;
                    for(int i = 0; i < GameScreen.sectionV[39]; i++)
                    {
                        GameScreen.sectionV[35] = GameScreen.sectionV[37] + (GameScreen.sectionV[14] + 1) * i;
                        GameScreen.sectionV[36] = GameScreen.sectionV[28];
                        int xFrame = GameScreen.sectionV[122 + i] / 14;
                        int yFrame = GameScreen.sectionV[122 + i] % 14;
                        if(GameScreen.screenMode != 10 && i == GameScreen.sectionV[52])
                        {
                            GameScreen.graphics.setColor(4124462);
                            GameScreen.graphics.fillRect(GameScreen.sectionV[35] - 1, GameScreen.sectionV[36] - 1, GameScreen.sectionV[14] + 2, GameScreen.sectionV[15] + 2);
                            GameScreen.drawArrow(GameScreen.uiSprites[4], 0, GameScreen.sectionV[35] + (GameScreen.sectionV[14] >> 1), (GameScreen.sectionV[36] + GameScreen.sectionV[15] + 1) + 8, 0, 2, 8);
                            GameScreen.drawArrow(GameScreen.uiSprites[4], 1, GameScreen.sectionV[35] + (GameScreen.sectionV[14] >> 1), (GameScreen.sectionV[36] - 1) - 8, 0, -2, 8);
                        }
                        GameScreen.screenSprites[1].setFrame(xFrame);
                        GameScreen.sectionV[33] = yFrame;
                        GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, GameScreen.sectionV[33], GameScreen.sectionV[35], GameScreen.sectionV[36], 0, 0, 0);
                    }

                    if(GameScreen.screenMode == 6)
                    {
                        int _y = GameScreen.sectionV[36] + GameScreen.sectionV[16];
                        GameScreen.drawArrow(GameScreen.uiSprites[4], 2, 122, _y, -2, 0, 8);
                        GameScreen.drawArrow(GameScreen.uiSprites[4], 3, 7, _y, 2, 0, 8);
                    }
                }
                GameScreen.uiSprites[1].setFrame(1);
                GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[157], 65, 24, 0x21);
            } else
            if(GameScreen.screenMode == 1)
                GameScreen.paintTimeUp();
            else
            if(GameScreen.screenMode == 0)
                GameScreen.paintIntro(false);
            else
                GameScreen.paintCountdown(GameScreen.timer);
            if(GameScreen.mode != 0 || GameScreen.screenMode > 0)
                GameScreen.paintScore();
            if(GameScreen.screenMode == 7)
            {
                GameScreen.paintFeedback(true);
                return;
            }
            if(GameScreen.screenMode == 8)
                GameScreen.paintFeedback(false);
        }
    }

    /**
     * Mini-game entry point: state 0 sets up, 1 advances the logic, 2 paints.
     */
    public static final void runTilesGame(int state)
    {
        if(state == 0)
        {
            // Setup allocates 37 slots: tiles are 11 by 11, slot 24 is the slide offset and slot
            // 36 the time-up counter.
            GameScreen.sectionV = new int[37];
            GameScreen.resetLevelState();
            GameScreen.sectionV[0] = 0;
            GameScreen.sectionV[24] = 130;
            GameScreen.sectionV[27] = 11;
            GameScreen.sectionV[28] = 11;
            GameScreen.initScreen(2, 0);
            GameScreen.sectionV[36] = 0xf9f;
        }
        if(state == 1)
        {
            GameScreen.screenMode = GameScreen.nextMode;
            if(GameScreen.screenMode != 1)
            {
                if(GameScreen.updateTimedState())
                {
                    GameScreen.nextMode = 1;
                    GameScreen.screenMode = 1;
                    GameScreen.sectionV[36] = 0;
                    GameScreen.setSoftKeys(-5, -5);
                    GameScreen.saveLevelScore();
                }
                GameScreen.updateTimers();
            }
            switch(GameScreen.screenMode)
            {
            case 0:
                if(GameScreen.introDone())
                    GameScreen.nextMode = 2;
                break;

            case 1:
            {
                int _tmp[] = GameScreen.sectionV;
                _tmp[36] += GameScreen.frameDelta;
                if(GameScreen.sectionV[36] >= 1500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    GameScreen.endGame();
                break;
            }

            case 2:
                if(GameScreen.updateCountdown())
                    GameScreen.nextMode = 3;
                break;

            case 3:
            {
                // size scales the level by 4096 / 21557, so level 50 gives 9 and level 100 gives
                // 19. type = (size + 1) / 3, so level 50 means type 3: 2 rows, 4 columns and 5
                // tile kinds.
                int size = (GameScreen.gameLevel << 12) / 21557;
                int dist = size + 1;
                int type = dist / 3;
                if(type < 5)
                {
                    GameScreen.sectionV[1] = 2;
                    GameScreen.sectionV[2] = 1 + type;
                    GameScreen.sectionV[5] = 2 + type;
                } else
                if(type < 7)
                {
                    GameScreen.sectionV[1] = 3;
                    GameScreen.sectionV[2] = type - 2;
                    GameScreen.sectionV[5] = 6;
                }
                // badSeal picks one of three frame ranges for the tile kinds and the coin flip
                // picks one of two range pairs; size 9 gives (9 + 1 + 0) % 3 = 1, so the range is
                // base 124 of 22 or base 73 of 28.
                int badSeal = (size + (size < 2 ? 0 : 1 + (size - 1 >> 4))) % 3;
                if((GameScreen.random.nextInt() & 1) != 0)
                {
                    if(badSeal == 0)
                    {
                        GameScreen.sectionV[3] = 0;
                        GameScreen.sectionV[4] = 16;
                    } else
                    if(badSeal == 1)
                    {
                        GameScreen.sectionV[3] = 124;
                        GameScreen.sectionV[4] = 22;
                    } else
                    {
                        GameScreen.sectionV[3] = 101;
                        GameScreen.sectionV[4] = 23;
                    }
                } else
                if(badSeal == 0)
                {
                    GameScreen.sectionV[3] = 16;
                    GameScreen.sectionV[4] = 31;
                } else
                if(badSeal == 1)
                {
                    GameScreen.sectionV[3] = 73;
                    GameScreen.sectionV[4] = 28;
                } else
                {
                    GameScreen.sectionV[3] = 47;
                    GameScreen.sectionV[4] = 26;
                }
                // Tile kinds are spread over the range: each takes a frame from its own window of
                // gap frames after a random start. A repeat decrements i and undoes the start
                // step. With 22 frames and 5 kinds the windows are 4 wide.
                int gap = GameScreen.sectionV[4] / GameScreen.sectionV[5];
                int start = (GameScreen.random.nextInt() & 0xffff) % GameScreen.sectionV[4];
                for(int i = 0; i < GameScreen.sectionV[5]; i++)
                {
                    GameScreen.sectionV[6 + i] = GameScreen.sectionV[3] + ((start + (GameScreen.random.nextInt() & 0xffff) % gap) % GameScreen.sectionV[4]);
                    start += gap;
                    for(int j = 0; j < i; j++)
                    {
                        if(GameScreen.sectionV[6 + j] != GameScreen.sectionV[6 + i])
                            continue;
                        i--;
                        start -= gap;
                        break;
                    }

                }

                // The pattern grid starts empty with -1; then each kind is placed once in its own
                // window of arraySize / kinds cells, so every kind appears at least once before
                // the rest is filled at random.
                int arraySize = GameScreen.sectionV[2] * GameScreen.sectionV[1];
                for(int i = 0; i < arraySize; i++)
                    GameScreen.sectionV[12 + i] = -1;

                int slotGap = arraySize / GameScreen.sectionV[5];
                int slotStart = (GameScreen.random.nextInt() & 0xffff) % arraySize;
                for(int i = 0; i < GameScreen.sectionV[5]; i++)
                {
                    GameScreen.sectionV[12 + ((slotStart + (GameScreen.random.nextInt() & 0xffff) % slotGap) % arraySize)] = i;
                    slotStart += slotGap;
                }

                for(int i = 0; i < arraySize; i++)
                    if(GameScreen.sectionV[12 + i] < 0)
                        GameScreen.sectionV[12 + i] = (GameScreen.random.nextInt() & 0xffff) % GameScreen.sectionV[5];

                // Each cell is swapped half the time with a random cell from index 1 on, which
                // mixes the guaranteed placements into the grid.
                for(int i = 0; i < arraySize; i++)
                {
                    if((GameScreen.random.nextInt() & 1) != 0)
                    {
                        int j = 1 + (GameScreen.random.nextInt() & 0xffff) % (arraySize - 1);
                        int t = GameScreen.sectionV[12 + j];
                        GameScreen.sectionV[12 + j] = GameScreen.sectionV[12 + i];
                        GameScreen.sectionV[12 + i] = t;
                    }
                }

                // Slot 25 is the selected kind and slot 26 the next cell to fill in the bottom
                // grid.
                GameScreen.sectionV[25] = 0;
                GameScreen.sectionV[26] = 0;
                GameScreen.nextMode = 4;
                break;
            }

            case 4:
                // Mode 4 halves the slide offset each tick until it is 1, then opens input.
                if(GameScreen.sectionV[24] == 1)
                {
                    GameScreen.animTicks = 0;
                    GameScreen.nextMode = 5;
                } else
                {
                    GameScreen.sectionV[24] >>= 1;
                }
                break;

            case 5:
                if((GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                {
                    // Left and right moves wrap over the kinds, and a key in 0x40020 sends the
                    // selection to mode 6. Any other key asks for a hint under the same timer and
                    // hintCount rule as the other games.
                    int type = 12;
                    if((GameScreen.keyState & 0x10040) != 0)
                    {
                        type = 11;
                        if(++GameScreen.sectionV[25] >= GameScreen.sectionV[5])
                            GameScreen.sectionV[25] = 0;
                    } else
                    if((GameScreen.keyState & 0x8010) != 0)
                    {
                        type = 11;
                        if(--GameScreen.sectionV[25] < 0)
                            GameScreen.sectionV[25] = GameScreen.sectionV[5] - 1;
                    } else
                    if((GameScreen.keyState & 0x40020) != 0)
                    {
                        type = -1;
                        GameScreen.nextMode = 6;
                    }
                    if(GameScreen.actionPressed)
                        GameScreen.cheatAnswer(7);
                    if(GameScreen.timedLimit - GameScreen.timedElapsed / 1000 > 15 && type == 12 && GameScreen.hintCount == 0)
                        GameScreen.showHint(type);
                }
                break;

            case 6:
                // Mode 6 checks the selected kind against the pattern at the next cell. A mismatch
                // fails, filling the last cell succeeds, and otherwise input resumes in mode 5.
                if(GameScreen.sectionV[12 + GameScreen.sectionV[26]] != GameScreen.sectionV[25])
                {
                    GameScreen.recordResult(false);
                    GameScreen.nextMode = 8;
                } else
                if(++GameScreen.sectionV[26] >= GameScreen.sectionV[2] * GameScreen.sectionV[1])
                {
                    GameScreen.recordResult(true);
                    GameScreen.nextMode = 7;
                } else
                {
                    GameScreen.nextMode = 5;
                }
                break;

            case 7:
            case 8:
                if(GameScreen.updateFeedback())
                    GameScreen.nextMode = 9;
                break;

            case 9:
                if(GameScreen.sectionV[24] >= 130)
                {
                    GameScreen.sectionV[24] = 130;
                    GameScreen.nextMode = 3;
                } else
                {
                    GameScreen.sectionV[24] <<= 1;
                }
                break;

            default:
                break;
            }
        }
        if(state == 2)
        {
            // sy is half the tile height plus 2, which is 7; xOfs is half the grid's height, 11
            // for 2 rows; _x is 22. These place the band at y 58, the pattern grid from y 29 -
            // xOfs and the answer grid from y 99 - xOfs.
            int sy = GameScreen.sectionV[28] + 4 >> 1;
            int xOfs = GameScreen.sectionV[28] * GameScreen.sectionV[1] >> 1;
            int _x = (58 - sy >> 1) - 3;
            int framed = GameScreen.screenMode != 5 && GameScreen.screenMode != 6 && GameScreen.screenMode != 7 && GameScreen.screenMode != 8 ? 0 : 1;
            GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[10]);
            GameScreen.paintTimedState();
            if(GameScreen.screenMode != 2 && GameScreen.screenMode != 1 && GameScreen.screenMode != 0)
            {
                GameScreen.graphics.setColor(GameScreen.primaryColor);
                GameScreen.graphics.fillRect(0, (72 - sy) - 7, 130, GameScreen.sectionV[28] + 4);
                int j = 0;
                int _y = 14 + _x - xOfs - 7;
                int _w = 65 - ((GameScreen.sectionV[2] * GameScreen.sectionV[27]) >> 1);
                if(framed != 0)
                {
                    GameScreen.graphics.setColor(GameScreen.primaryColor);
                    GameScreen.graphics.drawRect(_w - 1, _y - 1, GameScreen.sectionV[2] * GameScreen.sectionV[27] + 1, GameScreen.sectionV[1] * GameScreen.sectionV[28] + 1);
                }
                for(int l = 0; l < GameScreen.sectionV[1]; l++)
                {
                    int l1 = _w;
                    // Even rows shift by 1 minus the offset and odd rows by the offset minus 1, so
                    // the rows slide in from alternate sides.
                    int j1 = (l & 1) == 0 ? 1 - GameScreen.sectionV[24] : GameScreen.sectionV[24] - 1;
                    for(int i2 = 0; i2 < GameScreen.sectionV[2]; i2++)
                    {
                        GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[6 + GameScreen.sectionV[12 + j++]], l1 + j1, _y, 0, 0, 0);
                        l1 += GameScreen.sectionV[27];
                    }

                    _y += GameScreen.sectionV[28];
                }

                int choiceY = (72 - sy + 2) - 7;
                // The kind strip is centred with 2-pixel gaps: 5 kinds are 63 pixels wide and
                // start at 34. It slides in while modes 3 and 4 run and out in mode 9.
                int k2 = 65 - ((GameScreen.sectionV[5] * GameScreen.sectionV[27] + (GameScreen.sectionV[5] - 1) * 2) >> 1);
                if(GameScreen.screenMode != 4 && GameScreen.screenMode != 3)
                {
                    if(GameScreen.screenMode == 9)
                        k2 += GameScreen.sectionV[24] - 1;
                } else
                {
                    k2 += 1 - GameScreen.sectionV[24];
                }
                int i3 = k2;
                for(int k = 0; k < GameScreen.sectionV[5]; k++)
                {
                    // The selected kind gets a box and arrows except while sliding; the side
                    // arrows at y 65 follow the same rule.
                    if(k == GameScreen.sectionV[25] && GameScreen.screenMode != 9 && GameScreen.screenMode != 4)
                    {
                        GameScreen.graphics.setColor(4124462);
                        GameScreen.graphics.fillRect(i3 - 2, choiceY - 2, GameScreen.sectionV[27] + 4, GameScreen.sectionV[28] + 4);
                        GameScreen.drawArrow(GameScreen.uiSprites[4], 0, i3 + (GameScreen.sectionV[27] >> 1), (choiceY + GameScreen.sectionV[28] + 2) + 6, 0, -2, 8);
                        GameScreen.drawArrow(GameScreen.uiSprites[4], 1, i3 + (GameScreen.sectionV[27] >> 1), (choiceY - 2) - 6, 0, 2, 8);
                    }
                    GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[6 + k], i3, choiceY, 0, 0, 0);
                    i3 += GameScreen.sectionV[27] + 2;
                }

                if(GameScreen.screenMode != 9 && GameScreen.screenMode != 4)
                {
                    GameScreen.drawArrow(GameScreen.uiSprites[4], 2, 123, 65, -2, 0, 8);
                    GameScreen.drawArrow(GameScreen.uiSprites[4], 3, 7, 65, 2, 0, 8);
                }
                j = 0;
                _y = (72 + sy + _x - xOfs - 7) + 5;
                int l1 = 65 - (GameScreen.sectionV[2] * GameScreen.sectionV[27] >> 1);
                if(framed != 0)
                {
                    GameScreen.graphics.setColor(GameScreen.primaryColor);
                    GameScreen.graphics.drawRect(l1 - 1, _y - 1, GameScreen.sectionV[2] * GameScreen.sectionV[27] + 1, GameScreen.sectionV[1] * GameScreen.sectionV[28] + 1);
                }
                for(int l = 0; l < GameScreen.sectionV[1]; l++)
                {
                    int i2 = l1;
                    int shift = (l & 1) == 0 ? 1 - GameScreen.sectionV[24] : GameScreen.sectionV[24] - 1;
                    for(int j3 = 0; j3 < GameScreen.sectionV[2]; j3++)
                    {
                        // Cells before slot 26 show their tiles, the next cell shows "?" on a box,
                        // and later cells show a checkerboard picked by the parity of column plus
                        // row.
                        if(j < GameScreen.sectionV[26])
                            GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[6 + GameScreen.sectionV[12 + j]], i2 + shift, _y, 0, 0, 0);
                        else
                        if(j == GameScreen.sectionV[26])
                        {
                            GameScreen.graphics.setColor(4124462);
                            GameScreen.graphics.fillRect(i2 + shift, _y, GameScreen.sectionV[27], GameScreen.sectionV[28]);
                            GameScreen.uiSprites[2].setFrame(0);
                            GameScreen.uiSprites[2].drawText(GameScreen.graphics, "?", (i2 + (GameScreen.sectionV[27] >> 1)) + shift, _y + (GameScreen.sectionV[28] >> 1), 3);
                        } else
                        {
                            if(((j3 ^ l) & 1) != 0)
                                GameScreen.graphics.setColor(14145495);
                            else
                                GameScreen.graphics.setColor(12040119);
                            GameScreen.graphics.fillRect(i2 + shift, _y, GameScreen.sectionV[27], GameScreen.sectionV[28]);
                        }
                        j++;
                        i2 += GameScreen.sectionV[27];
                    }

                    _y += GameScreen.sectionV[28];
                }

                // The instruction text is drawn one tile height below the answer grid, 2 pixels
                // higher.
                int y = _y + GameScreen.sectionV[28];
                GameScreen.uiSprites[1].setFrame(1);
                GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[168], 65, y - 2, 0x21);
            } else
            if(GameScreen.screenMode == 1)
                GameScreen.paintTimeUp();
            else
            if(GameScreen.screenMode == 0)
                GameScreen.paintIntro(false);
            else
                GameScreen.paintCountdown(GameScreen.timer);
            if(GameScreen.mode != 0 || GameScreen.screenMode > 0)
                GameScreen.paintScore();
            if(GameScreen.screenMode == 7)
            {
                GameScreen.paintFeedback(true);
                return;
            }
            if(GameScreen.screenMode == 8)
                GameScreen.paintFeedback(false);
        }
    }

    /**
     * Mini-game entry point: state 0 loads the puzzle data and sets up, 1 advances the logic, 2 paints.
     */
    public static final void runBalanceGame(int state)
    {
        if(state == 0)
        {
            // Setup allocates 60 slots and 100 records, and puts -1 in slot 59 so the first puzzle
            // can be any puzzle.
            GameScreen.sectionV = new int[60];
            GameScreen.sectionW = new long[100];
            GameScreen.sectionV[59] = -1;
            GameScreen.resetLevelState();
            // From byte 2 on, the resource holds eight big-endian 16-bit values, each shifted
            // right by 3, which become tier boundaries in slots 21 to 28 after a 0 in slot 20. For
            // example, bytes 0x00 0x50 give 80 >> 3 = 10.
            byte buffer[] = GameScreen.loadResourceBytes(42, true);
            int _x = 2;
            GameScreen.sectionV[20] = 0;
            for(int i = 0; i < 8; i++)
            {
                GameScreen.sectionV[20 + i + 1] = ((buffer[_x] & 0xff) << 8) + (buffer[_x + 1] & 0xff) >> 3;
                _x += 2;
            }

            // Slot 28, the last boundary, is also the number of 8-byte records that follow, each
            // read big-endian into one long of sectionW.
            for(int i = 0; i < GameScreen.sectionV[28]; i++)
            {
                GameScreen.sectionW[i] = 0L;
                for(int _y = 0; _y < 8; _y++)
                {
                    GameScreen.sectionW[i] = GameScreen.sectionW[i] << 8;
                    GameScreen.sectionW[i] += buffer[_x] & 0xff;
                    _x++;
                }

            }

            GameScreen.initScreen(2, 0);
            GameScreen.sectionV[57] = 0;
            GameScreen.sectionV[58] = 0xf9f;
        }
        if(state == 1)
        {
            GameScreen.screenMode = GameScreen.nextMode;
            if(GameScreen.screenMode != 1)
            {
                if(GameScreen.updateTimedState())
                {
                    GameScreen.nextMode = 1;
                    GameScreen.screenMode = 1;
                    GameScreen.sectionV[58] = 0;
                    GameScreen.setSoftKeys(-5, -5);
                    GameScreen.saveLevelScore();
                }
                GameScreen.updateTimers();
            }
            switch(GameScreen.screenMode)
            {
            case 0:
                if(GameScreen.introDone())
                    GameScreen.nextMode = 2;
                break;

            case 1:
            {
                int _tmp[] = GameScreen.sectionV;
                _tmp[58] += GameScreen.frameDelta;
                if(GameScreen.sectionV[58] >= 1500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    GameScreen.endGame();
                break;
            }

            case 2:
                if(GameScreen.updateCountdown())
                    GameScreen.nextMode = 3;
                break;

            case 3:
            {
                byte v = GameScreen.gameLevel;
                int num;
                // The level picks a tier 0..7, and the puzzle is drawn between that tier's
                // boundary and the next.
                if(v < 6)
                    num = 0;
                else
                if(v < 12)
                    num = 1;
                else
                if(v < 25)
                    num = 2;
                else
                if(v < 40)
                    num = 3;
                else
                if(v < 55)
                    num = 4;
                else
                if(v < 72)
                    num = 5;
                else
                if(v < 90)
                    num = 6;
                else
                    num = 7;
                // Slot 1 picks one of five frame sets; a choice's frame is its image index plus
                // slot 1 * 4.
                GameScreen.sectionV[1] = (GameScreen.random.nextInt() & 0xffff) % 5;
                // The draw repeats until it differs from the last puzzle in slot 59, so the same
                // puzzle never appears twice in a row.
                do
                    GameScreen.sectionV[4] = ((GameScreen.random.nextInt() & 0xffff) % (GameScreen.sectionV[20 + num + 1] - GameScreen.sectionV[20 + num])) + GameScreen.sectionV[20 + num];
                while(GameScreen.sectionV[4] == GameScreen.sectionV[59]);
                GameScreen.sectionV[59] = GameScreen.sectionV[4];
                // Bits 59 and 60 of the record give the number of choices: 2 plus 0..3.
                GameScreen.sectionV[6] = (int)(2L + ((GameScreen.sectionW[GameScreen.sectionV[4]] & 0x1800000000000000L) >> 59));
                for(int i = 0; i < 4; i++)
                {
                    GameScreen.sectionV[7 + i] = -1;
                    GameScreen.sectionV[12 + i] = -1;
                }

                // Slots 7 on map each choice position to a rank. Random positions are drawn until
                // a free one comes up, and the position that gets rank 0 is saved in slot 5 as the
                // answer.
                for(int i = 0; i < GameScreen.sectionV[6]; i++)
                {
                    do
                        GameScreen.sectionV[11] = (GameScreen.random.nextInt() & 0xffff) % GameScreen.sectionV[6];
                    while(GameScreen.sectionV[7 + GameScreen.sectionV[11]] >= 0);
                    if(i == 0)
                        GameScreen.sectionV[5] = GameScreen.sectionV[11];
                    GameScreen.sectionV[7 + GameScreen.sectionV[11]] = i;
                }

                // Slots 12 to 15 are a random permutation of 0..3 that maps a rank to its image
                // index.
                GameScreen.sectionV[11] = (GameScreen.random.nextInt() & 0xffff) % 4;
                for(int i = 0; i < 4; i++)
                {
                    do
                        GameScreen.sectionV[11] = (GameScreen.random.nextInt() & 0xffff) % 4;
                    while(GameScreen.sectionV[12 + GameScreen.sectionV[11]] >= 0);
                    GameScreen.sectionV[12 + GameScreen.sectionV[11]] = i;
                }

                // The low two bits give the number of scales. Slots 30 to 32 then put the record's
                // 19-bit scale fields in a random drawing order, and slots 33 to 35 flip each
                // scale at random.
                GameScreen.sectionV[2] = (int)(GameScreen.sectionW[GameScreen.sectionV[4]] & 3L);
                for(int i = 0; i < 3; i++)
                    GameScreen.sectionV[30 + i] = -1;

                for(int i = 0; i < GameScreen.sectionV[2]; i++)
                {
                    do
                        GameScreen.sectionV[45] = (GameScreen.random.nextInt() & 0xffff) % GameScreen.sectionV[2];
                    while(GameScreen.sectionV[30 + GameScreen.sectionV[45]] != -1);
                    GameScreen.sectionV[30 + GameScreen.sectionV[45]] = i;
                }

                for(int i = 0; i < 3; i++)
                    GameScreen.sectionV[33 + i] = (GameScreen.random.nextInt() & 0xffff) % 2;

                // The cursor starts on position 1 and its choice plays as an animation.
                GameScreen.sectionV[17] = 1;
                GameScreen.screenSprites[0].startAnimation(GameScreen.sectionV[12 + GameScreen.sectionV[7 + GameScreen.sectionV[17]]] + GameScreen.sectionV[1] * 4, true);
                GameScreen.animTicks = 0;
                GameScreen.nextMode = 4;
                break;
            }

            case 4:
            {
                int hint = -1;
                // Moving the cursor wraps around the choices and restarts the animation for the
                // new choice. A key in 0x40020 submits against slot 5; any other key asks for a
                // hint, and only there is actionPressed checked.
                if((GameScreen.keyState & 0x8010) != 0)
                {
                    hint = 11;
                    if(--GameScreen.sectionV[17] < 0)
                        GameScreen.sectionV[17] = GameScreen.sectionV[6] - 1;
                    GameScreen.screenSprites[0].startAnimation(GameScreen.sectionV[12 + GameScreen.sectionV[7 + GameScreen.sectionV[17]]] + GameScreen.sectionV[1] * 4, true);
                } else
                if((GameScreen.keyState & 0x10040) != 0)
                {
                    hint = 11;
                    if(++GameScreen.sectionV[17] >= GameScreen.sectionV[6])
                        GameScreen.sectionV[17] = 0;
                    GameScreen.screenSprites[0].startAnimation(GameScreen.sectionV[12 + GameScreen.sectionV[7 + GameScreen.sectionV[17]]] + GameScreen.sectionV[1] * 4, true);
                } else
                if((GameScreen.keyState & 0x40020) != 0)
                {
                    hint = -1;
                    if(GameScreen.sectionV[17] == GameScreen.sectionV[5])
                    {
                        GameScreen.nextMode = 5;
                        GameScreen.recordResult(true);
                    } else
                    {
                        GameScreen.nextMode = 6;
                        GameScreen.recordResult(false);
                    }
                } else
                if((GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                {
                    if(GameScreen.actionPressed)
                        GameScreen.cheatAnswer(5);
                    hint = 12;
                }
                if(GameScreen.timedLimit - GameScreen.timedElapsed / 1000 > 15 && hint == 12 && GameScreen.hintCount == 0)
                    GameScreen.showHint(hint);
                break;
            }

            case 5:
            case 6:
                if(GameScreen.updateFeedback())
                    GameScreen.nextMode = 3;
                break;

            default:
                break;
            }
        }
        if(state == 2)
        {
            GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[0]);
            GameScreen.paintTimedState();
            switch(GameScreen.screenMode)
            {
            case 0:
                GameScreen.paintIntro(false);
                break;

            case 1:
                GameScreen.paintTimeUp();
                break;

            case 2:
                GameScreen.paintCountdown(GameScreen.timer);
                break;

            case 4:
            case 5:
            case 6:
            {
                GameScreen.graphics.setColor(14020351);
                GameScreen.graphics.fillRect(0, 100, 130, 25);
                GameScreen.graphics.setColor(6858447);
                GameScreen.graphics.fillRect(0, 106, 130, 13);
                GameScreen.uiSprites[1].setFrame(1);
                GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[173], 65, 92, 1);
                for(int i = 0; i < GameScreen.sectionV[2]; i++)
                {
                    // Each scale reads a 21-bit field starting 2 + 19 * k bits into the record.
                    // Bit 9 of the field says whether the beam tilts, and the flip turns its
                    // direction, so the beam frame is 20, 21 or 22.
                    GameScreen.sectionV[46] = (int)((GameScreen.sectionW[GameScreen.sectionV[4]] >> GameScreen.sectionV[30 + i] * 19 + 2) & 0x1fffffL);
                    GameScreen.sectionV[47] = (GameScreen.sectionV[46] >> 9) & 1;
                    GameScreen.sectionV[48] = GameScreen.sectionV[33 + i] <= 0 ? 1 : -1;
                    // One scale sits at 65, 65, two at x 32 and 98 on y 65, and three at 65, 48,
                    // then 32, 90 and 98, 90.
                    if(i == 0 && GameScreen.sectionV[2] != 2)
                        GameScreen.sectionV[49] = 65;
                    else
                    if(GameScreen.sectionV[2] - i == 1)
                        GameScreen.sectionV[49] = 98;
                    else
                        GameScreen.sectionV[49] = 32;
                    if(GameScreen.sectionV[2] < 3)
                        GameScreen.sectionV[50] = 65;
                    else
                    if(i == 0)
                        GameScreen.sectionV[50] = 48;
                    else
                        GameScreen.sectionV[50] = 90;
                    GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 21 + GameScreen.sectionV[47] * GameScreen.sectionV[48], GameScreen.sectionV[49], GameScreen.sectionV[50], 0, 0, 0);
                    // The left pan's item count is the number of nonzero 3-bit groups at bits 16,
                    // 13 and 10, and the right pan's at bits 6, 3 and 0. The pans sit 15 pixels
                    // either side of the beam and the tilt lowers one of them. Slots 53 to 55 are
                    // set before each drawPan call.
                    GameScreen.sectionV[53] = 0;
                    for(int j = 0; j < 9; j += 3)
                        if((GameScreen.sectionV[46] >> 16 - j & 7) > 0)
                            GameScreen.sectionV[53]++;

                    GameScreen.sectionV[54] = GameScreen.sectionV[49] - 15 * GameScreen.sectionV[48];
                    if(GameScreen.sectionV[47] > 0)
                        GameScreen.sectionV[55] = (GameScreen.sectionV[50] - 6) - 1;
                    else
                        GameScreen.sectionV[55] = (GameScreen.sectionV[50] - 11) - 1;
                    GameScreen.drawPan(16);
                    GameScreen.sectionV[53] = 0;
                    for(int j = 0; j < 9; j += 3)
                        if((GameScreen.sectionV[46] >> 6 - j & 7) > 0)
                            GameScreen.sectionV[53]++;

                    GameScreen.sectionV[54] = GameScreen.sectionV[49] + 15 * GameScreen.sectionV[48];
                    if(GameScreen.sectionV[47] > 0)
                        GameScreen.sectionV[55] = (GameScreen.sectionV[50] - 16) - 1;
                    else
                        GameScreen.sectionV[55] = (GameScreen.sectionV[50] - 11) - 1;
                    GameScreen.drawPan(6);
                }

                // Choices are 19 pixels apart, centred on 65, so four start at 65 - 38 = 27. The
                // selected one is drawn as the running animation on a box with arrows.
                GameScreen.sectionV[16] = 65 - (GameScreen.sectionV[6] * 19) / 2;
                for(int i = 0; i < GameScreen.sectionV[6]; i++)
                {
                    if(i == GameScreen.sectionV[17])
                    {
                        GameScreen.graphics.setColor(11004415);
                        GameScreen.graphics.fillRect(GameScreen.sectionV[16] - 2, 106, 18, 13);
                        GameScreen.screenSprites[0].drawAnimation(GameScreen.graphics, GameScreen.sectionV[16], 106, 0, 0, 0);
                        GameScreen.drawArrow(GameScreen.uiSprites[4], 0, GameScreen.sectionV[16] + 7, 126, 0, -1, 4);
                        GameScreen.drawArrow(GameScreen.uiSprites[4], 1, GameScreen.sectionV[16] + 7, 98, 0, 1, 4);
                    } else
                    {
                        GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[12 + GameScreen.sectionV[7 + i]] + GameScreen.sectionV[1] * 4, GameScreen.sectionV[16], 106, 0, 0, 0);
                    }
                    GameScreen.sectionV[16] += 19;
                }

                break;
            }

            default:
                break;
            }
            if(GameScreen.screenMode == 5)
                GameScreen.paintFeedback(true);
            else
            if(GameScreen.screenMode == 6)
                GameScreen.paintFeedback(false);
            if(GameScreen.mode != 0 || GameScreen.screenMode > 0)
                GameScreen.paintScore();
        }
    }

    /**
     * Mini-game entry point: state 0 sets up, 1 advances the logic, 2 paints.
     */
    public static final void runTravellingGame(int state)
    {
        if(state == 0)
        {
            // Setup allocates 60 slots: slot 55 is the step timer and slot 59 the time-up counter.
            GameScreen.sectionV = new int[60];
            GameScreen.sectionV[4] = 0;
            GameScreen.resetLevelState();
            GameScreen.sectionV[55] = 0;
            GameScreen.initScreen(2, 0);
            GameScreen.sectionV[58] = 0;
            GameScreen.sectionV[59] = 0xf9f;
        }
        if(state == 1)
        {
            GameScreen.screenMode = GameScreen.nextMode;
            if(GameScreen.screenMode != 1)
            {
                if(GameScreen.updateTimedState())
                {
                    GameScreen.nextMode = 1;
                    GameScreen.screenMode = 1;
                    GameScreen.sectionV[59] = 0;
                    GameScreen.setSoftKeys(-5, -5);
                    GameScreen.saveLevelScore();
                }
                GameScreen.updateTimers();
            }
            // In mode 6 a prompt stays up for 500 frameDelta units or until a key, and then the
            // game moves to mode 7; the same tick's key is still handled by case 6 below.
            if(GameScreen.screenMode == 6)
            {
                int _tmp[] = GameScreen.sectionV;
                _tmp[55] += GameScreen.frameDelta;
                if(GameScreen.sectionV[55] > 500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                {
                    GameScreen.sectionV[55] = 0;
                    GameScreen.nextMode = 7;
                }
            }
            switch(GameScreen.screenMode)
            {
            case 0:
                if(GameScreen.introDone())
                    GameScreen.nextMode = 2;
                break;

            case 1:
            {
                int _tmp[] = GameScreen.sectionV;
                _tmp[59] += GameScreen.frameDelta;
                if(GameScreen.sectionV[59] >= 1500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    GameScreen.endGame();
                break;
            }

            case 2:
                if(GameScreen.updateCountdown())
                    GameScreen.nextMode = 3;
                break;

            case 3:
            {
                byte level;
                // The level sets the path length (slot 1), how many trailing steps stay visible
                // while it is shown (slot 0) and the delay per step (slot 2). Level 20 gives 5
                // steps, all 5 visible, and a delay of 380.
                if((level = GameScreen.gameLevel) < 12)
                {
                    GameScreen.sectionV[1] = 4;
                    GameScreen.sectionV[0] = GameScreen.sectionV[1] - level / 12;
                    GameScreen.sectionV[2] = 600 - 20 * level;
                } else
                if(level < 37)
                {
                    GameScreen.sectionV[1] = 5;
                    if(level > 29)
                    {
                        GameScreen.sectionV[0] = 3;
                        GameScreen.sectionV[2] = 260;
                    } else
                    {
                        GameScreen.sectionV[0] = GameScreen.sectionV[1] - (level - 12) / 9;
                        GameScreen.sectionV[2] = 500 - 15 * (level - 12);
                    }
                } else
                if(level < 53)
                {
                    GameScreen.sectionV[1] = 6;
                    GameScreen.sectionV[0] = GameScreen.sectionV[1] - (level - 37) / 6;
                    GameScreen.sectionV[2] = 500 - 10 * (level - 37);
                } else
                if(level < 69)
                {
                    GameScreen.sectionV[1] = 7;
                    GameScreen.sectionV[0] = GameScreen.sectionV[1] - (level - 53) / 4;
                    GameScreen.sectionV[2] = 400 - 10 * (level - 53);
                } else
                if(level < 84)
                {
                    GameScreen.sectionV[1] = 8;
                    GameScreen.sectionV[0] = GameScreen.sectionV[1] - (level - 69) / 3;
                    GameScreen.sectionV[2] = 300 - 5 * (level - 69);
                } else
                {
                    GameScreen.sectionV[1] = 9;
                    GameScreen.sectionV[0] = GameScreen.sectionV[1] - (level - 84) / 2;
                    GameScreen.sectionV[2] = 200;
                }
                // Slot 5 is a set of flags: bit 0 means the path is complete, bits 2, 4, 8 and
                // 0x10 mean the neighbour with row - 1, row + 1, column - 1 and column + 1 is
                // free, and 0x20 means this step's direction has been chosen. The outer loop
                // starts over until bit 0 is set.
                GameScreen.sectionV[5] &= ~1;
                while((GameScreen.sectionV[5] & 1) == 0)
                {
                    // A new attempt clears the directions (slots 10 on), the expected key masks
                    // (slots 19 on) and the 5 by 5 visited grid (slots 28 on), and then marks a
                    // random start, also kept in slots 56 and 57 for painting.
                    GameScreen.sectionV[9] = 0;
                    while(GameScreen.sectionV[9] < 9)
                    {
                        GameScreen.sectionV[10 + GameScreen.sectionV[9]] = 0;
                        GameScreen.sectionV[19 + GameScreen.sectionV[9]] = 0;
                        GameScreen.sectionV[9]++;
                    }
                    GameScreen.sectionV[9] = 0;
                    while(GameScreen.sectionV[9] < 25)
                    {
                        GameScreen.sectionV[28 + GameScreen.sectionV[9]] = 0;
                        GameScreen.sectionV[9]++;
                    }
                    GameScreen.sectionV[56] = GameScreen.sectionV[6] = (GameScreen.random.nextInt() & 0xffff) % 5;
                    GameScreen.sectionV[57] = GameScreen.sectionV[7] = (GameScreen.random.nextInt() & 0xffff) % 5;
                    GameScreen.sectionV[28 + 5 * GameScreen.sectionV[6] + GameScreen.sectionV[7]] = 1;
                    GameScreen.sectionV[9] = 0;
                    while(GameScreen.sectionV[9] < GameScreen.sectionV[1])
                    {
                        GameScreen.sectionV[5] &= ~0x20;
                        GameScreen.sectionV[5] &= ~2;
                        GameScreen.sectionV[5] &= ~4;
                        GameScreen.sectionV[5] &= ~8;
                        GameScreen.sectionV[5] &= ~0x10;
                        if(GameScreen.sectionV[6] > 0 && GameScreen.sectionV[28 + 5 * (GameScreen.sectionV[6] - 1) + GameScreen.sectionV[7]] == 0)
                            GameScreen.sectionV[5] |= 2;
                        if(GameScreen.sectionV[7] > 0 && GameScreen.sectionV[28 + 5 * GameScreen.sectionV[6] + GameScreen.sectionV[7] - 1] == 0)
                            GameScreen.sectionV[5] |= 8;
                        if(GameScreen.sectionV[6] < 4 && GameScreen.sectionV[28 + 5 * (GameScreen.sectionV[6] + 1) + GameScreen.sectionV[7]] == 0)
                            GameScreen.sectionV[5] |= 4;
                        if(GameScreen.sectionV[7] < 4 && GameScreen.sectionV[28 + 5 * GameScreen.sectionV[6] + GameScreen.sectionV[7] + 1] == 0)
                            GameScreen.sectionV[5] |= 0x10;
                        step:
                        {
                            // If the previous direction is still free, the walk goes straight with
                            // a chance of 30 - level / 5 percent (26 at level 20); otherwise that
                            // direction is dropped from the options, so the path turns.
                            if(GameScreen.sectionV[9] > 0 && (GameScreen.sectionV[5] & 1 << GameScreen.sectionV[10 + GameScreen.sectionV[9] - 1]) != 0)
                            {
                                if((GameScreen.random.nextInt() & 0xffff) % 100 < 30 - level / 5)
                                {
                                    // keep going in the same direction
                                    GameScreen.sectionV[10 + GameScreen.sectionV[9]] = GameScreen.sectionV[10 + GameScreen.sectionV[9] - 1];
                                    GameScreen.sectionV[19 + GameScreen.sectionV[9]] = GameScreen.sectionV[19 + GameScreen.sectionV[9] - 1];
                                    switch(GameScreen.sectionV[10 + GameScreen.sectionV[9] - 1])
                                    {
                                    case 1:
                                        GameScreen.sectionV[6]--;
                                        break;

                                    case 2:
                                        GameScreen.sectionV[6]++;
                                        break;

                                    case 3:
                                        GameScreen.sectionV[7]--;
                                        break;

                                    case 4:
                                        GameScreen.sectionV[7]++;
                                        break;

                                    default:
                                        break;
                                    }
                                    GameScreen.sectionV[28 + 5 * GameScreen.sectionV[6] + GameScreen.sectionV[7]] = 1;
                                    break step;
                                }
                                switch(GameScreen.sectionV[10 + GameScreen.sectionV[9] - 1])
                                {
                                case 1:
                                    GameScreen.sectionV[5] &= ~2;
                                    break;

                                case 2:
                                    GameScreen.sectionV[5] &= ~4;
                                    break;

                                case 3:
                                    GameScreen.sectionV[5] &= ~8;
                                    break;

                                case 4:
                                    GameScreen.sectionV[5] &= ~0x10;
                                    break;

                                default:
                                    break;
                                }
                            }
                            // dead end: leave the path loop so the path is generated again
                            if((GameScreen.sectionV[5] & 2) == 0 && (GameScreen.sectionV[5] & 8) == 0 && (GameScreen.sectionV[5] & 4) == 0 && (GameScreen.sectionV[5] & 0x10) == 0)
                                break;
                            while((GameScreen.sectionV[5] & 0x20) == 0)
                            {
                                // Random directions are tried until a free one comes up. Its mask
                                // is one of the four used in case 6 below: 32784 is 0x8010, 65600
                                // is 0x10040, 16388 is 0x4004 and 131328 is 0x20100.
                                switch((GameScreen.random.nextInt() & 0xffff) % 4)
                                {
                                case 0:
                                    if((GameScreen.sectionV[5] & 2) != 0)
                                    {
                                        GameScreen.sectionV[10 + GameScreen.sectionV[9]] = 1;
                                        GameScreen.sectionV[19 + GameScreen.sectionV[9]] = 32784;
                                        GameScreen.sectionV[5] |= 0x20;
                                        GameScreen.sectionV[6]--;
                                    }
                                    break;

                                case 1:
                                    if((GameScreen.sectionV[5] & 4) != 0)
                                    {
                                        GameScreen.sectionV[10 + GameScreen.sectionV[9]] = 2;
                                        GameScreen.sectionV[19 + GameScreen.sectionV[9]] = 65600;
                                        GameScreen.sectionV[5] |= 0x20;
                                        GameScreen.sectionV[6]++;
                                    }
                                    break;

                                case 2:
                                    if((GameScreen.sectionV[5] & 8) != 0)
                                    {
                                        GameScreen.sectionV[10 + GameScreen.sectionV[9]] = 3;
                                        GameScreen.sectionV[19 + GameScreen.sectionV[9]] = 16388;
                                        GameScreen.sectionV[5] |= 0x20;
                                        GameScreen.sectionV[7]--;
                                    }
                                    break;

                                case 3:
                                    if((GameScreen.sectionV[5] & 0x10) != 0)
                                    {
                                        GameScreen.sectionV[10 + GameScreen.sectionV[9]] = 4;
                                        GameScreen.sectionV[19 + GameScreen.sectionV[9]] = 131328;
                                        GameScreen.sectionV[5] |= 0x20;
                                        GameScreen.sectionV[7]++;
                                    }
                                    break;

                                default:
                                    break;
                                }
                                GameScreen.sectionV[28 + 5 * GameScreen.sectionV[6] + GameScreen.sectionV[7]] = 1;
                            }
                            // Choosing the last step sets bit 0, which ends the outer loop.
                            if(GameScreen.sectionV[9] == GameScreen.sectionV[1] - 1)
                                GameScreen.sectionV[5] |= 1;
                        }
                        GameScreen.sectionV[9]++;
                    }
                }

                // Slot 3 starts at 1, so the first step appears once mode 5's delay has passed,
                // after mode 4's 500-unit pause.
                GameScreen.sectionV[3] = 1;
                GameScreen.sectionV[55] = 0;
                GameScreen.nextMode = 4;
                GameScreen.sectionV[55] = 0;
                break;
            }

            case 4:
                GameScreen.sectionV[55] += GameScreen.frameDelta;
                if(GameScreen.sectionV[55] > 500)
                {
                    GameScreen.sectionV[55] = 0;
                    GameScreen.nextMode = 5;
                }
                break;

            case 5:
                // Each delay reveals one more step. When the count passes the path length, it is
                // reset to 0 for the player's input in mode 6.
                GameScreen.sectionV[55] += GameScreen.frameDelta;
                if(GameScreen.sectionV[55] > GameScreen.sectionV[2])
                {
                    GameScreen.sectionV[55] = 0;
                    if(++GameScreen.sectionV[3] > GameScreen.sectionV[1])
                    {
                        GameScreen.sectionV[3] = 0;
                        GameScreen.nextMode = 6;
                        GameScreen.animTicks = 0;
                    }
                }
                break;

            case 6:
            case 7:
            {
                // 0x3c154 is the union of the four direction masks, so only direction keys count.
                // A key matching the expected mask advances; a different direction is written into
                // the step so the paint shows the wrong move, and the game fails.
                if((GameScreen.keyState & 0x3c154) != 0)
                {
                    if((GameScreen.keyState & GameScreen.sectionV[19 + GameScreen.sectionV[3]]) != 0)
                    {
                        GameScreen.sectionV[3]++;
                        if(GameScreen.sectionV[3] >= GameScreen.sectionV[1])
                        {
                            GameScreen.nextMode = 8;
                            GameScreen.recordResult(true);
                            GameScreen.sectionV[55] = 0;
                        }
                    } else
                    {
                        if((GameScreen.keyState & 0x8010) != 0)
                            GameScreen.sectionV[10 + GameScreen.sectionV[3]] = 1;
                        else
                        if((GameScreen.keyState & 0x10040) != 0)
                            GameScreen.sectionV[10 + GameScreen.sectionV[3]] = 2;
                        else
                        if((GameScreen.keyState & 0x4004) != 0)
                            GameScreen.sectionV[10 + GameScreen.sectionV[3]] = 3;
                        else
                        if((GameScreen.keyState & 0x20100) != 0)
                            GameScreen.sectionV[10 + GameScreen.sectionV[3]] = 4;
                        else
                            GameScreen.sectionV[10 + GameScreen.sectionV[3]] = 0;
                        GameScreen.sectionV[3]++;
                        GameScreen.nextMode = 9;
                        GameScreen.recordResult(false);
                        GameScreen.sectionV[55] = 0;
                    }
                }
                if(GameScreen.actionPressed)
                    GameScreen.cheatAnswer(8);
                break;
            }

            case 8:
            case 9:
                if(GameScreen.updateFeedback())
                    GameScreen.nextMode = 3;
                break;

            default:
                break;
            }
        }
        if(state == 2)
        {
            GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[6]);
            // The path is drawn from the start cell at 10 + column * 18 and 30 + row * 18; each
            // step moves 18 pixels and draws the arrow frame for its direction. The walk stops at
            // a 0 direction.
            GameScreen.sectionV[53] = 10 + GameScreen.sectionV[56] * 18;
            GameScreen.sectionV[54] = 30 + GameScreen.sectionV[57] * 18;
            switch(GameScreen.screenMode)
            {
            case 1:
                GameScreen.paintTimeUp();
                break;

            case 2:
                GameScreen.paintCountdown(GameScreen.timer);
                break;

            case 4:
                GameScreen.uiSprites[2].setFrame(2);
                GameScreen.uiSprites[2].drawText(GameScreen.graphics, GameScreen.strings[166], 65, 65, 1);
                break;

            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                if(GameScreen.screenMode == 6)
                {
                    GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 4, GameScreen.sectionV[53], GameScreen.sectionV[54], 0, 0, 0);
                    GameScreen.uiSprites[2].setFrame(2);
                    GameScreen.uiSprites[2].drawText(GameScreen.graphics, GameScreen.strings[167], 65, 65, 1);
                } else
                {
                    GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, 4, GameScreen.sectionV[53], GameScreen.sectionV[54], 0, 0, 0);
                }
                GameScreen.sectionV[9] = 0;
                while(GameScreen.sectionV[9] < GameScreen.sectionV[3] && GameScreen.sectionV[10 + GameScreen.sectionV[9]] != 0)
                {
                    switch(GameScreen.sectionV[10 + GameScreen.sectionV[9]])
                    {
                    case 1:
                        GameScreen.sectionV[53] -= 18;
                        break;

                    case 2:
                        GameScreen.sectionV[53] += 18;
                        break;

                    case 3:
                        GameScreen.sectionV[54] -= 18;
                        break;

                    case 4:
                        GameScreen.sectionV[54] += 18;
                        break;

                    default:
                        break;
                    }
                    draw:
                    {
                        if(GameScreen.screenMode == 5)
                        {
                            // while the path is shown only its last steps are visible
                            if(GameScreen.sectionV[3] - GameScreen.sectionV[9] > GameScreen.sectionV[0])
                                break draw;
                            // With 5 steps, 3 visible and 4 revealed, step 0 is hidden, step 1 (4
                            // - 1 = 3) uses frame set 1 as the oldest visible step, and steps 2
                            // and 3 use frame set 0.
                            if(GameScreen.sectionV[3] - GameScreen.sectionV[9] == GameScreen.sectionV[0] && GameScreen.sectionV[0] != GameScreen.sectionV[1])
                                GameScreen.screenSprites[0].setFrame(1);
                            else
                                GameScreen.screenSprites[0].setFrame(0);
                        } else
                        {
                            GameScreen.screenSprites[0].setFrame(0);
                        }
                        GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, GameScreen.sectionV[10 + GameScreen.sectionV[9]] - 1, GameScreen.sectionV[53], GameScreen.sectionV[54], 0, 0, 0);
                    }
                    GameScreen.sectionV[9]++;
                }
                break;

            default:
                break;
            }
            GameScreen.uiSprites[1].setFrame(0);
            GameScreen.uiSprites[1].setFrame(0);
            // This game draws its own header strip and title here; the intro is painted after it,
            // on top.
            GameScreen.sceneSprites[2].drawFrame(GameScreen.graphics, 2, 20, 0, 0, 0, 0);
            GameScreen.graphics.setColor(GameScreen.primaryColor);
            GameScreen.graphics.fillRect(0, 0, 20, 15);
            GameScreen.graphics.fillRect(20, 0, 110, 10);
            GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[71], 10, 0, 0x11);
            GameScreen.uiSprites[1].drawText(GameScreen.graphics, GameScreen.strings[6], 25, 1, 0);
            GameScreen.paintTimedState();
            if(GameScreen.mode != 0 || GameScreen.screenMode > 0)
                GameScreen.paintScore();
            if(GameScreen.screenMode == 0)
                GameScreen.paintIntro(false);
            if(GameScreen.screenMode == 8)
            {
                GameScreen.paintFeedback(true);
                return;
            }
            if(GameScreen.screenMode == 9)
                GameScreen.paintFeedback(false);
        }
    }

    /**
     * Mini-game entry point: state 0 sets up, 1 advances the logic, 2 paints.
     */
    public static final void runLeastGreatestGame(int state)
    {
        if(state == 0)
        {
            // Setup allocates 201 slots and 7 longs. The grid is 8 by 8 with a 14-pixel pitch from
            // 10, 16, the buttons are drawn at 65, 71, and sectionW[1] holds the time of the last
            // logic tick.
            GameScreen.sectionV = new int[201];
            GameScreen.sectionW = new long[7];
            GameScreen.resetLevelState();
            GameScreen.sectionV[1] = 0;
            GameScreen.sectionV[30] = 130;
            GameScreen.sectionV[5] = 0;
            GameScreen.sectionV[4] = 12;
            GameScreen.sectionV[7] = 65;
            GameScreen.sectionV[6] = 130 - GameScreen.sectionV[4];
            GameScreen.sectionV[8] = GameScreen.sectionV[6] / 2 + GameScreen.sectionV[4];
            GameScreen.sectionV[2] = 13;
            GameScreen.sectionV[3] = 13;
            GameScreen.sectionV[13] = GameScreen.sectionV[2] + 1;
            GameScreen.sectionV[14] = GameScreen.sectionV[3] + 1;
            GameScreen.sectionV[11] = GameScreen.sectionV[7] - GameScreen.sectionV[13] * 4 + 1;
            GameScreen.sectionV[12] = GameScreen.sectionV[8] - GameScreen.sectionV[14] * 4 + 1;
            GameScreen.sectionW[1] = System.currentTimeMillis();
            // sectionV[3..6] are reused as the highlight timers of the four buttons
            for(int i = 0; i < 4; i++)
                GameScreen.sectionV[3 + i] = 0;

            GameScreen.initScreen(2, 0);
            GameScreen.sectionV[36] = 0;
            GameScreen.sectionV[37] = 3999;
        }
        if(state == 1)
        {
            GameScreen.screenMode = GameScreen.nextMode;
            if(GameScreen.screenMode != 1)
            {
                if(GameScreen.updateTimedState())
                {
                    GameScreen.nextMode = 1;
                    GameScreen.screenMode = 1;
                    GameScreen.sectionV[37] = 0;
                    GameScreen.setSoftKeys(-5, -5);
                    GameScreen.saveLevelScore();
                }
                GameScreen.updateTimers();
            }
            // sectionW[2] is the time since the previous logic tick in milliseconds; painting
            // takes it off the button highlight timers.
            GameScreen.sectionW[0] = GameScreen.sectionW[1];
            GameScreen.sectionW[1] = System.currentTimeMillis();
            GameScreen.sectionW[2] = GameScreen.sectionW[1] - GameScreen.sectionW[0];
            switch(GameScreen.screenMode)
            {
            case 0:
                if(GameScreen.introDone())
                    GameScreen.nextMode = 2;
                break;

            case 1:
            {
                int _tmp[] = GameScreen.sectionV;
                _tmp[37] += GameScreen.frameDelta;
                if(GameScreen.sectionV[37] >= 1500 || (GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                    GameScreen.endGame();
                break;
            }

            case 2:
                if(GameScreen.updateCountdown())
                    GameScreen.nextMode = 3;
                break;

            case 3:
            {
                // row picks the leastGreatestGroups entry, for example level 50 gives 15. Slot 200
                // keeps the level, slot 26 is the number of groups answered, slots 132 to 195 are
                // the 64 cells (-1 for free), and slots 196 to 199 mark buttons already used.
                int row = GameScreen.gameLevel * 30 / 100;
                GameScreen.sectionV[200] = GameScreen.gameLevel;
                GameScreen.sectionV[26] = 0;
                for(int i = 0; i < 64; i++)
                    GameScreen.sectionV[132 + i] = -1;

                for(int i = 0; i < 4; i++)
                    GameScreen.sectionV[196 + i] = 0;

                // The code gives the smallest group size (slot 28) and how many groups follow it
                // with a step of 1 (slot 32); the remaining groups step by at least 3.
                short code = (short)GameScreen.leastGreatestGroups[row];
                GameScreen.sectionV[28] = code >> 4 & 0xf;
                GameScreen.sectionV[32] = code & 0xf;
                int smallGroups = (GameScreen.sectionV[32] - 0) * 1;
                int largeGroups = (3 - GameScreen.sectionV[32]) * 3;
                // spare is what keeps the largest group at 15, the number of slots each group has
                // from slot 72. With a smallest size of 2 and one small step, spare is 15 - (2 + 1
                // + 6) = 6.
                int spare = 15 - (GameScreen.sectionV[28] + smallGroups + largeGroups);
                int filled = 0;
                GameScreen.sectionV[40 + filled++] = GameScreen.sectionV[28];
                for(int i = 0; i < GameScreen.sectionV[32]; i++)
                {
                    int extra = 0;
                    if(spare > 0)
                    {
                        // The cap here is at most 1, so the remainder is 0 and each of these
                        // groups is exactly one larger than the one before.
                        int cap = spare < 1 ? spare : 1;
                        extra = (GameScreen.random.nextInt() & 0x7fffffff) % cap;
                        spare -= extra;
                    }
                    GameScreen.sectionV[40 + filled] = GameScreen.sectionV[40 + filled - 1] + 1 + extra;
                    filled++;
                }

                for(int i = 0; i < 3 - GameScreen.sectionV[32]; i++)
                {
                    int extra = 0;
                    if(spare > 0)
                    {
                        // Larger steps take up to 8 extra from spare, for example sizes 2, 3, 8,
                        // 12 after extras of 2 and 1.
                        int cap = spare < 9 ? spare : 9;
                        extra = (GameScreen.random.nextInt() & 0x7fffffff) % cap;
                        spare -= extra;
                    }
                    GameScreen.sectionV[40 + filled] = GameScreen.sectionV[40 + filled - 1] + 3 + extra;
                    filled++;
                }

                // The four sizes are shuffled with one random swap per position, so each button's
                // group size is random.
                for(int i = 0; i < 4; i++)
                {
                    GameScreen.sectionV[19] = GameScreen.sectionV[40 + i];
                    GameScreen.sectionV[18] = (GameScreen.random.nextInt() & 0x7fffffff) % 4;
                    GameScreen.sectionV[40 + i] = GameScreen.sectionV[40 + GameScreen.sectionV[18]];
                    GameScreen.sectionV[40 + GameScreen.sectionV[18]] = GameScreen.sectionV[19];
                }

                // answer order: groups sorted by their size
                GameScreen.sectionV[33] = 15;
                GameScreen.sectionV[34] = 0;
                // Each pass picks the group with the smallest size above the last one picked.
                // Sizes always differ, so slots 68 to 71 end up in ascending order; sizes 5, 2, 9,
                // 3 give 1, 3, 0, 2.
                for(int i = 0; i < 4; i++)
                {
                    for(int j = 0; j < 4; j++)
                    {
                        if(GameScreen.sectionV[40 + j] <= GameScreen.sectionV[33] && GameScreen.sectionV[40 + j] > GameScreen.sectionV[34])
                        {
                            GameScreen.sectionV[33] = GameScreen.sectionV[40 + j];
                            GameScreen.sectionV[18] = j;
                        }
                    }

                    GameScreen.sectionV[68 + i] = GameScreen.sectionV[18];
                    GameScreen.sectionV[34] = GameScreen.sectionV[33];
                    GameScreen.sectionV[33] = 15;
                }

                GameScreen.sectionV[24] = 0;
                while(GameScreen.sectionV[24] < 4)
                {
                    GameScreen.sectionV[23] = 0;
                    // Up to two items of each group first go to positions 9 to 14 of its band, the
                    // middle of the edge, and the rest are drawn from all 24 positions. Cells
                    // already taken are skipped.
                    GameScreen.sectionV[20] = 2 < GameScreen.sectionV[40 + GameScreen.sectionV[24]] ? 2 : GameScreen.sectionV[40 + GameScreen.sectionV[24]];
                    for(int i = 0; i < 6; i++)
                        GameScreen.sectionV[44 + i] = 9 + i;

                    for(int i = 0; i < 6; i++)
                    {
                        GameScreen.sectionV[17] = 6 - i;
                        GameScreen.sectionV[18] = (GameScreen.random.nextInt() & 0x7fffffff) % GameScreen.sectionV[17];
                        GameScreen.sectionV[21] = GameScreen.sectionV[44 + GameScreen.sectionV[18]];
                        switch(GameScreen.sectionV[24])
                        {
                        case 0:
                            // Group 0 maps position p to rows 0..2, group 1 to columns 5..7, group
                            // 2 to rows 5..7 and group 3 to columns 0..2; corner cells belong to
                            // two bands, which is why they can already be taken.
                            GameScreen.sectionV[22] = 8 * (GameScreen.sectionV[21] % 3) + GameScreen.sectionV[21] / 3;
                            break;

                        case 1:
                            GameScreen.sectionV[22] = 8 * (GameScreen.sectionV[21] / 3) + GameScreen.sectionV[21] % 3 + 5;
                            break;

                        case 2:
                            GameScreen.sectionV[22] = 8 * (GameScreen.sectionV[21] % 3) + GameScreen.sectionV[21] / 3 + 40;
                            break;

                        case 3:
                            GameScreen.sectionV[22] = 8 * (GameScreen.sectionV[21] / 3) + GameScreen.sectionV[21] % 3;
                            break;

                        default:
                            break;
                        }
                        if(GameScreen.sectionV[132 + GameScreen.sectionV[22]] == -1)
                        {
                            GameScreen.sectionV[72 + 15 * GameScreen.sectionV[24] + GameScreen.sectionV[23]] = GameScreen.sectionV[21];
                            GameScreen.sectionV[132 + GameScreen.sectionV[22]] = GameScreen.sectionV[24];
                            GameScreen.sectionV[23]++;
                        }
                        if(GameScreen.sectionV[23] >= GameScreen.sectionV[20])
                            break;
                        GameScreen.sectionV[44 + GameScreen.sectionV[18]] = GameScreen.sectionV[44 + GameScreen.sectionV[17] - 1];
                    }

                    GameScreen.sectionV[20] = GameScreen.sectionV[40 + GameScreen.sectionV[24]];
                    if(GameScreen.sectionV[23] < GameScreen.sectionV[20])
                    {
                        for(int i = 0; i < 24; i++)
                            GameScreen.sectionV[44 + i] = i;

                        for(int i = 0; i < 24; i++)
                        {
                            GameScreen.sectionV[17] = 24 - i;
                            GameScreen.sectionV[18] = (GameScreen.random.nextInt() & 0x7fffffff) % GameScreen.sectionV[17];
                            GameScreen.sectionV[21] = GameScreen.sectionV[44 + GameScreen.sectionV[18]];
                            switch(GameScreen.sectionV[24])
                            {
                            case 0:
                                GameScreen.sectionV[22] = 8 * (GameScreen.sectionV[21] % 3) + GameScreen.sectionV[21] / 3;
                                break;

                            case 1:
                                GameScreen.sectionV[22] = 8 * (GameScreen.sectionV[21] / 3) + GameScreen.sectionV[21] % 3 + 5;
                                break;

                            case 2:
                                GameScreen.sectionV[22] = 8 * (GameScreen.sectionV[21] % 3) + GameScreen.sectionV[21] / 3 + 40;
                                break;

                            case 3:
                                GameScreen.sectionV[22] = 8 * (GameScreen.sectionV[21] / 3) + GameScreen.sectionV[21] % 3;
                                break;

                            default:
                                break;
                            }
                            if(GameScreen.sectionV[132 + GameScreen.sectionV[22]] == -1)
                            {
                                GameScreen.sectionV[72 + 15 * GameScreen.sectionV[24] + GameScreen.sectionV[23]] = GameScreen.sectionV[21];
                                GameScreen.sectionV[132 + GameScreen.sectionV[22]] = GameScreen.sectionV[24];
                                GameScreen.sectionV[23]++;
                            }
                            if(GameScreen.sectionV[23] >= GameScreen.sectionV[20])
                                break;
                            GameScreen.sectionV[44 + GameScreen.sectionV[18]] = GameScreen.sectionV[44 + GameScreen.sectionV[17] - 1];
                        }

                        // A group that cannot place all its items sets slot 31, and mode 3 builds
                        // the whole puzzle again.
                        if(GameScreen.sectionV[23] < GameScreen.sectionV[20])
                            GameScreen.sectionV[31] = 1;
                    }
                    GameScreen.sectionV[24]++;
                }
                if(GameScreen.sectionV[31] == 1)
                {
                    GameScreen.sectionV[31] = 0;
                    GameScreen.nextMode = 3;
                    break;
                }
                GameScreen.animTicks = 0;
                GameScreen.nextMode = 7;
                break;
            }

            case 4:
                if((GameScreen.keyState | GameScreen.keyStateHeld) != 0)
                {
                    int dir = -1;
                    int hint;
                    // The masks 0x4004, 0x10040, 0x20100 and 0x8010 press buttons 0 to 3. A button
                    // not yet used flashes for 250 ms and must be the next group in size order,
                    // otherwise the game fails.
                    if((GameScreen.keyState & 0x4004) != 0)
                    {
                        hint = 11;
                        dir = 0;
                    } else
                    if((GameScreen.keyState & 0x10040) != 0)
                    {
                        hint = 11;
                        dir = 1;
                    } else
                    if((GameScreen.keyState & 0x20100) != 0)
                    {
                        hint = 11;
                        dir = 2;
                    } else
                    if((GameScreen.keyState & 0x8010) != 0)
                    {
                        hint = 11;
                        dir = 3;
                    } else
                    {
                        hint = 12;
                    }
                    if(GameScreen.sectionV[196 + dir] == 0)
                    {
                        GameScreen.sectionV[3 + dir] = 250;
                        if(GameScreen.sectionV[68 + GameScreen.sectionV[26]] == dir)
                        {
                            GameScreen.sectionV[196 + dir] = 1;
                            GameScreen.sectionV[26]++;
                        } else
                        {
                            GameScreen.recordResult(false);
                            GameScreen.nextMode = 6;
                        }
                    }
                    // Pressing all four in order records a success.
                    if(GameScreen.sectionV[26] >= 4)
                    {
                        GameScreen.recordResult(true);
                        GameScreen.nextMode = 5;
                    }
                    if(GameScreen.actionPressed)
                        GameScreen.cheatAnswer(5);
                    if(GameScreen.timedLimit - GameScreen.timedElapsed / 1000 > 15 && hint == 12 && GameScreen.hintCount == 0)
                        GameScreen.showHint(hint);
                }
                break;

            case 5:
            case 6:
                if(GameScreen.updateFeedback())
                    GameScreen.nextMode = 8;
                break;

            case 7:
                // Mode 7 halves the slide offset each tick to 1, and mode 8 doubles it back to 130
                // before the next puzzle.
                if(GameScreen.sectionV[30] == 1)
                    GameScreen.nextMode = 4;
                else
                    GameScreen.sectionV[30] >>= 1;
                break;

            case 8:
                if(GameScreen.sectionV[30] >= 130)
                {
                    GameScreen.sectionV[30] = 130;
                    GameScreen.nextMode = 3;
                } else
                {
                    GameScreen.sectionV[30] <<= 1;
                }
                break;

            default:
                break;
            }
        }
        if(state == 2)
        {
            GameScreen.drawTitle(GameScreen.graphics, GameScreen.strings[9]);
            GameScreen.paintTimedState();
            if(GameScreen.screenMode != 2 && GameScreen.screenMode != 1 && GameScreen.screenMode != 0)
            {
                if(GameScreen.screenMode != 3)
                {
                    // Only unanswered groups are drawn, in answer order, with the rows alternating
                    // slide direction. A cell at index c is drawn at x 10 + (c % 8) * 14 and y 16
                    // + (c / 8) * 14.
                    for(int i = GameScreen.sectionV[26]; i < 4; i++)
                    {
                        GameScreen.sectionV[24] = GameScreen.sectionV[68 + i];
                        GameScreen.screenSprites[1].setFrame(GameScreen.sectionV[24]);
                        int shift = (i & 1) == 0 ? 1 - GameScreen.sectionV[30] : GameScreen.sectionV[30] - 1;
                        for(int k = 0; k < GameScreen.sectionV[40 + GameScreen.sectionV[24]]; k++)
                        {
                            GameScreen.sectionV[21] = GameScreen.sectionV[72 + 15 * GameScreen.sectionV[24] + k];
                            switch(GameScreen.sectionV[24])
                            {
                            case 0:
                                GameScreen.sectionV[22] = 8 * (GameScreen.sectionV[21] % 3) + GameScreen.sectionV[21] / 3;
                                break;

                            case 1:
                                GameScreen.sectionV[22] = 8 * (GameScreen.sectionV[21] / 3) + GameScreen.sectionV[21] % 3 + 5;
                                break;

                            case 2:
                                GameScreen.sectionV[22] = 8 * (GameScreen.sectionV[21] % 3) + GameScreen.sectionV[21] / 3 + 40;
                                break;

                            case 3:
                                GameScreen.sectionV[22] = 8 * (GameScreen.sectionV[21] / 3) + GameScreen.sectionV[21] % 3;
                                break;

                            default:
                                break;
                            }
                            GameScreen.sectionV[9] = GameScreen.sectionV[11] + GameScreen.sectionV[22] % 8 * GameScreen.sectionV[13];
                            GameScreen.sectionV[9] += shift;
                            GameScreen.sectionV[10] = GameScreen.sectionV[12] + GameScreen.sectionV[22] / 8 * GameScreen.sectionV[14];
                            // The frame is chosen by cell index within the sprite's frame count;
                            // below level 10 every cell uses the frame equal to the level.
                            GameScreen.sectionV[25] = GameScreen.sectionV[22] % GameScreen.screenSprites[1].frame.length;
                            if(GameScreen.sectionV[200] < 10)
                                GameScreen.sectionV[25] = GameScreen.sectionV[200];
                            GameScreen.screenSprites[1].drawFrame(GameScreen.graphics, GameScreen.sectionV[25], GameScreen.sectionV[9], GameScreen.sectionV[10], 0, 0, 0);
                        }

                    }

                }
                // Each button is drawn with its pressed frame set while its timer is above 0, and
                // the timer drops by the last tick's elapsed milliseconds on every paint.
                for(int i = 0; i < 4; i++)
                {
                    int frame;
                    if(GameScreen.sectionV[3 + i] > 0)
                    {
                        GameScreen.sectionV[3 + i] = (int)(GameScreen.sectionV[3 + i] - GameScreen.sectionW[2]);
                        frame = i + 4;
                    } else
                    {
                        frame = i;
                    }
                    GameScreen.screenSprites[0].setFrame(frame);
                    GameScreen.screenSprites[0].drawFrame(GameScreen.graphics, i, GameScreen.sectionV[7], GameScreen.sectionV[8], 0, 0, 0);
                }

                GameScreen.uiSprites[1].setFrame(1);
            } else
            if(GameScreen.screenMode == 1)
                GameScreen.paintTimeUp();
            else
            if(GameScreen.screenMode == 0)
                GameScreen.paintIntro(false);
            else
                GameScreen.paintCountdown(GameScreen.timer);
            if(GameScreen.mode != 0 || GameScreen.screenMode > 0)
                GameScreen.paintScore();
            if(GameScreen.screenMode == 5)
            {
                GameScreen.paintFeedback(true);
                return;
            }
            if(GameScreen.screenMode == 6)
                GameScreen.paintFeedback(false);
        }
    }

}
