/*
 * Runs the menu and text screens of a Reversi game: the main menu, the settings, mode and help
 * pickers, the help, about and records text, and high-score name entry. GameScreen.stage picks the
 * branch that update and render take. update reads the GameScreen.keyHeld flags it acts on and
 * clears them, moves the shared static cursor indexes, and asks for the next screen through
 * GameScreen.nextState. render then draws from those same indexes. The constructor builds the
 * wrapped text buffers once, and dirtyFlags[0] decides when the static parts of a screen are
 * redrawn: paint and markAllDirty raise it, and render clears it after drawing.
 */
import javax.microedition.lcdui.Graphics;

public final class ReversiGame extends Screen
{
    /**
     * These menu tables hold the arrays Midlet's fields referred to when this class was
     * initialized, so a row read through either name is the same array.
     */
    public static short[][] modeMenuItems = Midlet.modeMenuItems;
    public static int modeIndex = 0;
    public static short[][] helpMenuItems = Midlet.helpMenuItems;
    public static int helpIndex = 0;
    public static short[][] mainMenuItems = Midlet.mainMenuItems;
    /**
     * Parallel to mainMenuItems: the entry at the same page and index is the stage requested when
     * that menu item is confirmed.
     */
    public static short[][] mainMenuStages = Midlet.mainMenuStages;
    public static int mainIndex = 0;
    /**
     * Row of mainMenuItems in use. The constructor picks it from record 3, and name entry sets it
     * back to 0.
     */
    public static int mainMenuPage = 0;
    public static short[][] settingsMenuItems = Midlet.settingsMenuItems;
    /**
     * Set when a level is confirmed in the level submenu, and used to preselect the cursor when
     * that submenu is opened again.
     */
    public static int cpuLevel = 0;
    public static int optionIndex = 0;
    /**
     * 0 is the settings list, 1 the level list and 2 the sound list. It also picks the row of
     * settingsMenuItems, and optionIndex is the cursor within that row.
     */
    public static int optionStage = 0;
    private static ReversiGame instance = null;
    /**
     * A single flag. While it is true, render redraws the background and the stage's fixed labels
     * before the moving parts, then clears it.
     */
    public static boolean[] dirtyFlags = {
        true
    };
    /**
     * Action numbers whose key names fill the '%' placeholders of string 3, in this order. The
     * constructor reads slots action * 3 + 1 and action * 3 + 2 of GameScreen.keyTable for each
     * one.
     */
    public static byte[] keyOrder = {
        7, 4, 6, 8, 10, 3, 5, 9, 11
    };
    /**
     * Row of helpTexts shown in stage 8, copied from helpIndex when a help entry is confirmed.
     */
    public static int selectedHelp = 0;
    /**
     * Wrapped buffers for strings 3 to 5. paint reads slot 15 of the shown buffer to decide
     * whether to draw it, then sets slot 17.
     */
    public static int[][] helpTexts;
    public static int[] aboutText;
    public static int[] recordsText;
    public static byte unusedByteE = 0;
    public static byte spareByteC = 0;
    public static byte unusedByteA = 0;
    public static int spacing = 14;
    public static byte unusedByteF = 0;
    public static byte unusedByteD = 0;
    public static String pendingText = null;
    public static boolean initialized = false;
    /**
     * Values passed to every drawPicker call in render. Entries 2 and 3 are half the width and
     * height of Midlet.centerBounds, less one, computed once when the class loads.
     */
    public static final int pickerLayout[] = {
        66, 88, (Screen.rectWidth(Midlet.centerBounds) >> 1) - 1, (Screen.rectHeight(Midlet.centerBounds) >> 1) - 1, 4, 
        0xffffff, 0x66ff99, 0x33cc66, 0x9933
    };
    /**
     * Set after the first HighScores.loadGame call so later name-entry frames skip the load.
     */
    private static boolean scoresLoaded = false;
    /**
     * When set, the next name-entry update calls render itself with the Graphics kept in
     * canvasGraphics, then clears the flag.
     */
    public static boolean pendingPaint = false;
    public static Graphics canvasGraphics;
    /**
     * Added to the base y of 41 for the name-entry letter grid, so the first row is drawn at 41 +
     * rowOffset + 18.
     */
    public static int rowOffset = 3;

    /**
     * Creates the instance on the first call, which runs the constructor's text setup, and returns
     * that same instance on later calls.
     */
    public static final ReversiGame getInstance()
    {
        return instance == null ? (instance = new ReversiGame()) : instance;
    }

    /**
     * Prepares all text the menu screens use, so it has to run before update or render read
     * helpTexts, aboutText, recordsText or letterCells.
     */
    public ReversiGame()
    {

        // An empty record 3 selects main menu page 0. Any other value selects page 1.
        if(SettingsStore.getInstance().getRecord(3).equals(""))
            mainMenuPage = 0;
        else
            mainMenuPage = 1;
        mainIndex = 0;
        // Fills each '%' in string 3 with key names. The '%' is removed, and text is inserted at
        // its position in reverse order: the second alternate first, then the first alternate,
        // then the primary name in front. With names A, B and C, '%' becomes 'A, B, C'. A zero
        // slot drops its ', name' part.
        StringBuffer stringbuffer = new StringBuffer(stringCache[3]);
        // Index into keyOrder. Once nine placeholders are filled, the loop stops and any later '%'
        // is left as it is.
        int i = 0;
        for(int j = 0; j < stringbuffer.length(); j++)
        {
            if(stringbuffer.charAt(j) != '%')
                continue;
            stringbuffer.deleteCharAt(j);
            // The largest index built here, 11 * 3 + 2 = 35, fits in the byte cast.
            if(GameScreen.keyTable[(byte)(keyOrder[i] * 3 + 2)] != 0)
            {
                stringbuffer.insert(j, GameScreen.getInstance().getKeyName(GameScreen.keyTable[(byte)(keyOrder[i] * 3 + 2)]));
                stringbuffer.insert(j, ' ');
                stringbuffer.insert(j, ',');
            }
            if(GameScreen.keyTable[(byte)(keyOrder[i] * 3 + 1)] != 0)
            {
                stringbuffer.insert(j, GameScreen.getInstance().getKeyName(GameScreen.keyTable[(byte)(keyOrder[i] * 3 + 1)]));
                stringbuffer.insert(j, ' ');
                stringbuffer.insert(j, ',');
            }
            // Inserted last so it lands in front of the alternates. i advances only here, once per
            // placeholder.
            stringbuffer.insert(j, GameScreen.getInstance().getKeyName(GameScreen.getKeyEntry(keyOrder[i++])));
            if(i == keyOrder.length)
                break;
        }

        // Stores the expanded text under index 3, the same index the first help page is wrapped
        // from below.
        stringCache[3] = stringbuffer.toString();
        stringbuffer = null;
        helpTexts = new int[3][];
        // Help pages come from strings 3, 4 and 5. The box's third value is 132 less sprite 0's
        // height and one.
        for(int k = 0; k < 3; k++)
            helpTexts[k] = wrapText(3 + k, fontSmallPlain, Screen.makeRect(3, 24, 132 - (getSpriteHeight(0) + 1), 161), 0x9933, 0xffffff, 0, false, true);

        aboutText = wrapText(2, fontSmallBold, Screen.makeRect(1, 24, 131, 161), 0x9933, 0xffffff, 1, false, false);
        // Builds strings[70], so it has to run before recordsText is wrapped from that string on
        // the next line.
        updateHighScores();
        recordsText = wrapText(70, fontSmallBold, Screen.makeRect(3, 24, 132 - (getSpriteHeight(0) + 1), 161), 0x9933, 0xffffff, 20, false, false);
        // letters is the name-entry alphabet. Each character is kept as its own one-letter string,
        // so render and typedText.append use it as is.
        letters = getString(1);
        letterCells = new String[letters.length()];
        for(int l = 0; l < letterCells.length; l++)
            letterCells[l] = (new Character(letters.charAt(l))).toString();

        // The cursor starts on the first letter.
        cursorIndex = 0;
        initialized = true;
    }

    /**
     * Forces a full redraw of the current screen. It raises the static-part flag and the
     * name-entry redraw flag, and requests the current stage again as the next one.
     */
    public final void markAllDirty()
    {
        for(int i = 0; i < dirtyFlags.length; i++)
            dirtyFlags[i] = true;

        needsRedraw = true;
        GameScreen.nextState = GameScreen.stage;
    }

    /**
     * Handles one frame of input for the current stage. l is the frame time: it is stored as a
     * turn start time and passed on to render.
     */
    public final void update(long l)
    {
        if(!GameScreen.paused)
            Screen.blinkCounter = (int)(Screen.currentMillis() / 100L) & 1;
            if(GameScreen.stage == 3)
            {
                // handleInput returns the cursor for this page's items after any move in this
                // frame.
                mainIndex = handleInput(mainMenuItems[mainMenuPage], mainIndex);
                // Keys 7 and 0 both confirm here. The HighScores redraw flag is raised for
                // whichever screen follows.
                if(GameScreen.keyHeld[7] | GameScreen.keyHeld[0])
                {
                    HighScores.redrawNeeded = true;
                    // Item 18 depends on the page. On page 1 it switches the stage straight to 10.
                    // On page 0 it starts a game with both players disabled and practice mode on,
                    // with the first automatic step two seconds ahead.
                    if(Midlet.mainMenuItems[mainMenuPage][mainIndex] == 18)
                    {
                        if(mainMenuPage == 1)
                        {
                            GameScreen.stage = 10;
                            if(GameScreen.keyHeld[1])
                            {
                                GameScreen.nextState = 3;
                                GameScreen.keyHeld[1] = false;
                            }
                        } else
                        if(mainMenuPage == 0)
                        {
                            HighScores.cursorActive = false;
                            HighScores.timedMode = false;
                            HighScores.nextAutoTime = Screen.currentMillis() + 2000L;
                            HighScores.practiceMode = true;
                            HighScores.playerEnabled[0] = false;
                            HighScores.playerEnabled[1] = false;
                            HighScores.resetGame();
                        }
                    }
                    // Item 19 stamps the current player's turn start with this frame's time, so
                    // turn timing counts from now.
                    if(Midlet.mainMenuItems[mainMenuPage][mainIndex] == 19)
                        HighScores.turnStartTime[HighScores.currentPlayer] = l;
                    // Applied to every confirmed item, after the special cases above. The confirm
                    // keys are cleared so that one press acts once.
                    GameScreen.nextState = mainMenuStages[mainMenuPage][mainIndex];
                    GameScreen.keyHeld[7] = GameScreen.keyHeld[0] = false;
                }
            } else
            if(GameScreen.stage == 7)
            {
                SettingsStore settingsstore = SettingsStore.getInstance();
                optionIndex = handleInput(settingsMenuItems[optionStage], optionIndex);
                // Back from the list returns to the main menu. Back from a submenu returns to the
                // list with the cursor on the entry just left, because entry n opens optionStage n
                // + 1.
                if(GameScreen.keyHeld[1])
                {
                    switch (optionStage)
                    {
                    case 0: // '\0'
                        GameScreen.nextState = 3;
                        break;

                    case 1: // '\001'
                    case 2: // '\002'
                        optionIndex = optionStage - 1;
                        optionStage = 0;
                        break;
                    }
                    GameScreen.keyHeld[1] = false;
                }
                // Keys 7, 0, 6 and 8 all confirm in this picker.
                if(GameScreen.keyHeld[7] | GameScreen.keyHeld[0] | GameScreen.keyHeld[6] | GameScreen.keyHeld[8])
                {
                    switch (optionStage)
                    {
                    case 0: // '\0'
                        // Opening a submenu preselects the current value: the stored cpuLevel, or
                        // 0 when sound is on and 1 when it is off.
                        optionStage = optionIndex + 1;
                        if(optionStage == 1)
                            optionIndex = cpuLevel;
                        if(optionStage == 2)
                            optionIndex = !isSoundEnabled() ? 1 : 0;
                        break;

                    case 1: // '\001'
                        // Record 1 holds the chosen index as a decimal string, and
                        // cpuLevel mirrors it for the next opening.
                        settingsstore.setRecord(1, Integer.toString(optionIndex));
                        settingsstore.saveRecords();
                        cpuLevel = optionIndex;
                        // optionStage is still 1 at this point, so the list cursor returns to
                        // entry 0.
                        optionIndex = optionStage - 1;
                        optionStage = 0;
                        break;

                    case 2: // '\002'
                        // Index 0 means enabled. Record 0 and soundSetting are kept in step with it,
                        // as "1" and 1 or as "0" and 0.
                        setSoundEnabled(optionIndex == 0);
                        if(optionIndex == 0)
                        {
                            settingsstore.setRecord(0, "1");
                            GameScreen.soundSetting = 1;
                        } else
                        {
                            settingsstore.setRecord(0, "0");
                            GameScreen.soundSetting = 0;
                        }
                        settingsstore.saveRecords();
                        // optionStage is still 2 at this point, so the list cursor returns to
                        // entry 1.
                        optionIndex = optionStage - 1;
                        optionStage = 0;
                        break;
                    }
                    GameScreen.keyHeld[7] = GameScreen.keyHeld[0] = GameScreen.keyHeld[6] = GameScreen.keyHeld[8] = false;
                }
            } else
            if(GameScreen.stage == 11)
            {
                modeIndex = handleInput(modeMenuItems[0], modeIndex);
                if(GameScreen.keyHeld[1])
                {
                    GameScreen.nextState = 3;
                    GameScreen.keyHeld[1] = false;
                }
                if(GameScreen.keyHeld[7] | GameScreen.keyHeld[0] | GameScreen.keyHeld[6] | GameScreen.keyHeld[8])
                {
                    // Index 0 leaves slot 1 disabled and timedMode off. Higher indexes set
                    // timeLevelIndex to index - 1 and enable both slots.
                    if(modeIndex > 0)
                    {
                        HighScores.cursorActive = true;
                        HighScores.practiceMode = false;
                        HighScores.timedMode = true;
                        HighScores.timeLevelIndex = (byte)(modeIndex - 1);
                        HighScores.playerEnabled[0] = true;
                        HighScores.playerEnabled[1] = true;
                    } else
                    {
                        HighScores.cursorActive = true;
                        HighScores.practiceMode = false;
                        HighScores.timedMode = false;
                        HighScores.playerEnabled[0] = true;
                        HighScores.playerEnabled[1] = false;
                    }
                    // resetGame is called only after all the player and mode flags are set. Stage
                    // 2 is then requested.
                    HighScores.resetGame();
                    GameScreen.nextState = 2;
                    GameScreen.keyHeld[7] = GameScreen.keyHeld[0] = GameScreen.keyHeld[6] = GameScreen.keyHeld[8] = false;
                }
            } else
            if(GameScreen.stage == 12)
            {
                helpIndex = handleInput(helpMenuItems[0], helpIndex);
                if(GameScreen.keyHeld[1])
                {
                    GameScreen.nextState = 3;
                    GameScreen.keyHeld[1] = false;
                }
                if(GameScreen.keyHeld[7] | GameScreen.keyHeld[0] | GameScreen.keyHeld[6] | GameScreen.keyHeld[8])
                {
                    // selectedHelp indexes helpTexts, which has three rows, so the help picker
                    // can offer at most three entries.
                    selectedHelp = helpIndex;
                    GameScreen.nextState = 8;
                    GameScreen.keyHeld[7] = GameScreen.keyHeld[0] = GameScreen.keyHeld[6] = GameScreen.keyHeld[8] = false;
                }
            } else
            if(GameScreen.stage == 8)
            {
                // updateScroll moves the chosen help page. Back returns to the help list rather
                // than to the main menu.
                updateScroll(helpTexts[selectedHelp]);
                if(GameScreen.keyHeld[1])
                {
                    GameScreen.nextState = 12;
                    GameScreen.keyHeld[1] = false;
                }
            } else
            if(GameScreen.stage == 9)
            {
                // The about screens, stages 9 and 10, only wait for key 1 to return to the main
                // menu.
                if(GameScreen.keyHeld[1])
                {
                    GameScreen.nextState = 3;
                    GameScreen.keyHeld[1] = false;
                }
            } else if(GameScreen.stage == 10) {
                if(GameScreen.keyHeld[1])
                {
                    GameScreen.nextState = 3;
                    GameScreen.keyHeld[1] = false;
                }
            } else if(GameScreen.stage == 6) {
                // A paint requested while in this stage is carried out here with the Graphics that
                // render last stored, before this frame's input changes the grid.
                if(pendingPaint)
                {
                    render(canvasGraphics, l);
                    pendingPaint = false;
                }
                // These flags are set on every frame of name entry. mainMenuPage 0 makes the main
                // menu open on its first page afterwards.
                HighScores.nameEntryActive = true;
                HighScores.nameEntryDone = false;
                mainMenuPage = 0;
                if(!scoresLoaded)
                {
                    HighScores.loadGame();
                    scoresLoaded = true;
                }
                // Moves are applied to a copy that may leave the range, and the wrap below brings
                // it back. The grid has 7 columns, so ±7 moves a row, -8 and +8 move diagonally
                // up-left and down-right, and -6 and +6 move up-right and down-left.
                int i = cursorIndex;
                if(GameScreen.keyHeld[0])
                {
                    // Key 0 deletes the last typed letter. Nothing happens when the text is empty.
                    if(typedText.length() != 0)
                        typedText.deleteCharAt(typedText.length() - 1);
                    GameScreen.keyHeld[0] = false;
                }
                if(GameScreen.keyHeld[3])
                {
                    i -= 8;
                    GameScreen.keyHeld[3] = false;
                }
                if(GameScreen.keyHeld[4])
                {
                    int j = i;
                    i -= 7;
                    // the first row wraps to the same column of the last row
                    switch (j)
                    {
                    case 0: // '\0'
                        i = -4;
                        break;

                    case 1: // '\001'
                        i = -3;
                        break;

                    case 2: // '\002'
                        i = -2;
                        break;

                    case 3: // '\003'
                        i = -1;
                        break;

                    case 4: // '\004'
                        i = -7;
                        break;

                    case 5: // '\005'
                        i = -6;
                        break;

                    case 6: // '\006'
                        i = -5;
                        break;
                    }
                    GameScreen.keyHeld[4] = false;
                }
                if(GameScreen.keyHeld[5])
                {
                    i -= 6;
                    GameScreen.keyHeld[5] = false;
                }
                if(GameScreen.keyHeld[7])
                {
                    // Adds the letter under the cursor as it stood before this frame's moves. A
                    // name stops growing at 8 letters.
                    if(typedText.length() != 8)
                        typedText.append(letterCells[cursorIndex]);
                    GameScreen.keyHeld[7] = false;
                }
                if(GameScreen.keyHeld[6])
                {
                    i--;
                    GameScreen.keyHeld[6] = false;
                }
                if(GameScreen.keyHeld[8])
                {
                    i++;
                    GameScreen.keyHeld[8] = false;
                }
                if(GameScreen.keyHeld[9])
                {
                    i += 6;
                    GameScreen.keyHeld[9] = false;
                }
                if(GameScreen.keyHeld[10])
                {
                    int k = i;
                    i += 7;
                    // the last row wraps to the same column of the first row
                    switch (k)
                    {
                    case 25: // '\031'
                        i = 4;
                        break;

                    case 26: // '\032'
                        i = 5;
                        break;

                    case 27: // '\033'
                        i = 6;
                        break;

                    case 28: // '\034'
                        i = 0;
                        break;

                    case 29: // '\035'
                        i = 1;
                        break;

                    case 30: // '\036'
                        i = 2;
                        break;

                    case 31: // '\037'
                        i = 3;
                        break;
                    }
                    GameScreen.keyHeld[10] = false;
                }
                if(GameScreen.keyHeld[11])
                {
                    i += 8;
                    GameScreen.keyHeld[11] = false;
                }
                // Wraps by one grid length at most. With 32 letters, -8 from cell 0 becomes 24,
                // and 31 + 1 becomes 0. One add or subtract is enough while the alphabet is longer
                // than the largest step of 8.
                if(i < 0)
                    cursorIndex = letters.length() + i;
                else
                if(i >= letters.length())
                    cursorIndex = i - letters.length();
                else
                    cursorIndex = i;
                // Key 1 commits the name. It is written to the tenth slot with the last score, and
                // updateHighScores then sorts it into place, rebuilds string 70 and saves. The
                // typed text is cleared and the records screen, stage 5, follows.
                if(GameScreen.keyHeld[1])
                {
                    HighScores.highScoreNames[9] = typedText.toString();
                    HighScores.highScores[9] = HighScores.lastScore;
                    updateHighScores();
                    if(typedText.length() != 0)
                        typedText.delete(0, typedText.length());
                    GameScreen.nextState = 5;
                    GameScreen.keyHeld[1] = false;
                }
            } else
            if(GameScreen.stage == 5)
            {
                updateScroll(recordsText);
                if(GameScreen.keyHeld[1])
                {
                    GameScreen.nextState = 3;
                    GameScreen.keyHeld[1] = false;
                }
            }
        }

        /**
         * Raises the dirty flag so the next render redraws the static parts, then draws the text
         * of the help, about or records screen. Slot 15 of a wrapped buffer decides whether the
         * lines are drawn, and slot 17 is set to 1 afterwards.
         */
        public final void paint(Graphics graphics, long time)
        {
            dirtyFlags[0] = true;
            if(GameScreen.stage == 7)
            {
                activate((byte)0);
            } else if(GameScreen.stage == 8) {
                if(helpTexts[selectedHelp][15] == 1)
                    drawTextLines(g, helpTexts[selectedHelp], 0);
                helpTexts[selectedHelp][17] = 1;
            } else if(GameScreen.stage == 9) {
                if(aboutText[15] == 1)
                    drawTextLines(g, aboutText, 1);
                aboutText[17] = 1;
            } else if(GameScreen.stage == 5) {
                if(recordsText[15] == 1)
                    drawHighlightedLines(g, recordsText, 10);
                recordsText[17] = 1;
            }
        }

        public static void drawBanner(Graphics graphics)
        {
            drawImageById(graphics, 9, 57, 74, 0, Midlet.fullScreenBounds);
        }

        /**
         * Draws the current stage. It always keeps graphics for the name-entry path in update. It
         * draws the shared background and each stage's labels only while dirtyFlags[0] is set, and
         * it draws the moving part, such as a picker or scroll bar, every time.
         */
        public final void render(Graphics graphics, long time)
        {
            canvasGraphics = graphics;
            if(dirtyFlags[0])
            {
                drawImageById(graphics, 10, 0, 0, 0, Midlet.fullScreenBounds);
                graphics.setColor(0xb550);
                // The coloured band is overdrawn from one row lower by the black fill below, so
                // only its top row shows. With a bar height of 20, green covers rows 150 to 169,
                // black covers 151 to 175, and row 150 stays green.
                graphics.fillRect(0, (176 - Screen.rectHeight(Midlet.softKeyBarBounds)) - 6, 132, Screen.rectHeight(Midlet.softKeyBarBounds));
                graphics.setColor(0);
                graphics.fillRect(0, 0, 132, Screen.rectHeight(Midlet.titleBarBounds) + 3);
                graphics.fillRect(0, (176 - Screen.rectHeight(Midlet.softKeyBarBounds)) - 5, 132, Screen.rectHeight(Midlet.softKeyBarBounds) + 5);
                drawSprite(graphics, 2, 0, Screen.rectHeight(Midlet.titleBarBounds) + 3, 0, Midlet.fullScreenBounds);
            }
            if(GameScreen.stage == 3)
            {
                if(dirtyFlags[0])
                {
                    drawText(graphics, "REAL REVERSI", 1, 1, 0, Midlet.fullScreenBounds, Screen.fontMediumBold, 0xffffff, 0);
                    Screen.drawFrame(graphics);
                }
                drawPicker(graphics, mainMenuItems[mainMenuPage], mainIndex, Screen.scroll, pickerLayout, Screen.fontSmallBold);
                drawStringById(graphics, 48, 1, 177, 36, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
            } else
            if(GameScreen.stage == 7)
            {
                if(dirtyFlags[0])
                {
                    drawStringById(graphics, 10, 1, 1, 0, Midlet.fullScreenBounds, Screen.fontMediumBold, 0xffffff, 0);
                    drawStringById(graphics, 48, 1, 177, 36, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                    drawStringById(graphics, 49, 130, 177, 40, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                    Screen.drawFrame(graphics);
                }
                // Each submenu's cursor is taken from storage the first time it is shown. After
                // that the Midlet flags leave optionIndex to the user's moves.
                if(optionStage == 2)
                {
                    if(!Midlet.soundOptionRead)
                    {
                        // Record 0 must hold an integer here. Midlet.soundOptionRead makes this
                        // read happen only once.
                        if(Integer.valueOf(SettingsStore.getInstance().getRecord(0)).intValue() == 1)
                            optionIndex = 0;
                        else
                            optionIndex = 1;
                        Midlet.soundOptionRead = true;
                    }
                } else
                if(optionStage == 1)
                {
                    if(!Midlet.levelOptionRead)
                    {
                        try
                            {
                                // A record that fails to parse leaves optionIndex where it was.
                                // Midlet.levelOptionRead limits the read to once.
                                optionIndex = Integer.parseInt(SettingsStore.getInstance().getRecord(1));
                            }
                        catch(Exception exception) { }
                        Midlet.levelOptionRead = true;
                    }
                }
                drawPicker(graphics, settingsMenuItems[optionStage], optionIndex, Screen.scroll, pickerLayout, Screen.fontSmallBold);
            } else
            if(GameScreen.stage == 11)
            {
                if(dirtyFlags[0])
                {
                    drawStringById(graphics, 8, 1, 1, 0, Midlet.fullScreenBounds, Screen.fontMediumBold, 0xffffff, 0);
                    drawStringById(graphics, 48, 1, 177, 36, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                    drawStringById(graphics, 49, 130, 177, 40, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                    Screen.drawFrame(graphics);
                }
                drawPicker(graphics, modeMenuItems[0], modeIndex, Screen.scroll, pickerLayout, Screen.fontSmallBold);
            } else
            if(GameScreen.stage == 12)
            {
                if(dirtyFlags[0]) {
                    drawStringById(graphics, 13, 1, 1, 0, Midlet.fullScreenBounds, Screen.fontMediumBold, 0xffffff, 0);
                    drawStringById(graphics, 48, 1, 177, 36, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                    drawStringById(graphics, 49, 130, 177, 40, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                    Screen.drawFrame(graphics);
                }
                drawPicker(graphics, helpMenuItems[0], helpIndex, Screen.scroll, pickerLayout, Screen.fontSmallBold);
            } else
            if(GameScreen.stage == 8)
            {
                if(dirtyFlags[0]) {
                    drawStringById(graphics, 13, 1, 1, 0, Midlet.fullScreenBounds, Screen.fontMediumBold, 0xffffff, 0);
                    drawStringById(graphics, 49, 130, 177, 40, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                }
                drawScrollBar(graphics, helpTexts[selectedHelp]);
            } else if(GameScreen.stage == 10) {
                if(dirtyFlags[0]) {
                    drawText(graphics, "Hello", 1, 1, 0, Midlet.fullScreenBounds, Screen.fontMediumBold, 0xffffff, 0);
                    drawStringById(graphics, 48, 1, 177, 36, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                    drawStringById(graphics, 49, 130, 177, 40, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                }
                updateScrollBar(graphics, aboutText);
            } else if(GameScreen.stage == 9) {
                if(dirtyFlags[0]) {
                    drawStringById(graphics, 14, 1, 1, 0, Midlet.fullScreenBounds, Screen.fontMediumBold, 0xffffff, 0);
                    drawStringById(graphics, 49, 130, 177, 40, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                }
                updateScrollBar(graphics, aboutText);
            } else if(GameScreen.stage == 6) {
                // The full grid is drawn only while needsRedraw is set, which it is at start and
                // after markAllDirty. Later frames redraw only the name box and the cells the
                // cursor left and entered.
                setClipRect(graphics, Midlet.fullScreenBounds);
                if(needsRedraw)
                {
                    needsRedraw = false;
                    lastCursorIndex = cursorIndex;
                    drawStringById(graphics, 15, 1, 1, 0, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                    drawStringById(graphics, 51, 1, 177, 36, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                    drawStringById(graphics, 50, 130, 177, 40, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                    graphics.setColor(0);
                    graphics.drawRoundRect(Midlet.buttonBounds[0], Midlet.buttonBounds[1], Screen.rectWidth(Midlet.buttonBounds) - Screen.screenY, Screen.rectHeight(Midlet.buttonBounds) - Screen.screenY, 10, 10);
                    graphics.setColor(0x43d475);
                    graphics.fillRoundRect(Midlet.buttonBounds[0] + 1, Midlet.buttonBounds[1] + 1, Screen.rectWidth(Midlet.buttonBounds) - 2 + 1 - Screen.screenY, Screen.rectHeight(Midlet.buttonBounds) - 2 + 1 - Screen.screenY, 10, 10);
                    // The grid has 7 cells per row, 18 pixels apart. The first row is at y 41 +
                    // rowOffset + 18 and the first column at x 9. For example, cell 8 with
                    // rowOffset 3 is drawn at x 27, y 80.
                    int i = 41 + rowOffset;
                    int j = 0;
                    for(int k = 0; k < letterCells.length; k++)
                    {
                        if(k % 7 == 0)
                        {
                            i += 18;
                            j = 9;
                        }
                        if(k != cursorIndex)
                            drawText(graphics, letterCells[k], j, i, 3, Midlet.playAreaBounds, Screen.fontSmallBold, 0xb93d, 0);
                        else
                            drawText(graphics,letterCells[k], j, i, 3, Midlet.playAreaBounds, Screen.fontSmallBold, 0xffffff, 0);
                        j += 18;
                    }
                }
                graphics.setColor(0x9933);
                // Refilled one pixel inside the button outline on every frame, which clears the
                // previous name before typedText is drawn over it.
                graphics.fillRoundRect(Midlet.buttonBounds[0] + 1 + 1, Midlet.buttonBounds[1] + 1 + 1, Screen.rectWidth(Midlet.buttonBounds) - 2 - 1 - Screen.screenY, Screen.rectHeight(Midlet.buttonBounds) - 2 - 1 - Screen.screenY, 10, 10);
                drawText(graphics, typedText.toString(), 65, 34, 3, Midlet.playAreaBounds, Screen.fontSmallBold, 0xffffff, 0);
                // Only the new cursor cell, in white, and the old one, back in the normal colour,
                // are drawn, using the same layout as the full draw.
                if(cursorIndex != lastCursorIndex)
                {
                    int l = 41 + rowOffset;
                    int i1 = 0;
                    for(int j1 = 0; j1 < letterCells.length; j1++)
                    {
                        if(j1 % 7 == 0)
                        {
                            l += 18;
                            i1 = 9;
                        }
                        if(j1 == cursorIndex)
                            drawText(graphics, letterCells[j1], i1, l, 3, Midlet.playAreaBounds, Screen.fontSmallBold, 0xffffff, 0);
                        else
                        if(j1 == lastCursorIndex)
                            drawText(graphics, letterCells[j1], i1, l, 3, Midlet.playAreaBounds, Screen.fontSmallBold, 0xb93d, 0);
                        i1 += 18;
                    }

                    lastCursorIndex = cursorIndex;
                }
            } else
            if(GameScreen.stage == 5)
            {
                if(dirtyFlags[0])
                {
                    drawStringById(graphics, 9, 1, 1, 0, Midlet.fullScreenBounds, Screen.fontMediumBold, 0xffffff, 0);
                    drawStringById(graphics, 47, 130, 177, 40, Midlet.fullScreenBounds, Screen.fontSmallBold, 0xffffff, 0);
                }
                drawScrollBar(graphics, recordsText);
            }
            // Cleared after drawing, so the static parts are drawn once until paint or
            // markAllDirty raises the flag again.
            dirtyFlags[0] = false;
        }

        public static boolean needsRedraw = true;

        /**
         * Cell drawn highlighted by the last render. It is compared with cursorIndex so that only
         * the changed cells are repainted.
         */
        public static int lastCursorIndex;

        /**
         * Highlighted cell of letterCells, kept within 0 to letters.length() - 1 by the wrap in
         * update.
         */
        public static int cursorIndex;

        public static String letters;

        public static String letterCells[];

        /**
         * Name being typed. update caps it at 8 characters, which matches this starting capacity.
         */
        public static StringBuffer typedText = new StringBuffer(8);

        /**
         * Keeps a ten-entry table sorted from high to low, where slot 9 is where a new score is
         * written before this runs. It then formats the table into string 70 and saves the names
         * and scores to records 8 and 9.
         */
        public static final void updateHighScores()
        {
            // A score not above slot 8 stays tenth. Otherwise the scan moves up while the new
            // score is at least the one above it, so on a tie the newer score ranks first.
            // Example: slot 9 holds 85 with 100, 90, 80, ..., 20 above it, the scan stops at i =
            // 2, slots 2 to 8 move down one, and 85 becomes third.
            if(HighScores.highScores[9] > HighScores.highScores[8])
            {
                int i = 9;
                int j = HighScores.highScores[9];
                String s = HighScores.highScoreNames[9];
                while(--i != 0 && HighScores.highScores[9] >= HighScores.highScores[i - 1]) ;
                for(int k = 9; k > i; k--)
                {
                    HighScores.highScoreNames[k] = HighScores.highScoreNames[k - 1];
                    HighScores.highScores[k] = HighScores.highScores[k - 1];
                }

                HighScores.highScores[i] = j;
                HighScores.highScoreNames[i] = s;
                // The new rank, counted from 0. It is left unchanged when the score stays tenth.
                HighScores.insertedIndex = i;
            }
            // Each line is ' N. ', the name, dots, then the score, padded to 20 characters. Name
            // 'ANN' with score 150 gets 20 - (3 + 3 + 4) = 10 dots. A name and score longer than
            // 16 characters together make the count negative, and substring then throws.
            StringBuffer stringbuffer = new StringBuffer(220);
            String s1 = "....................";
            String s3 = " ";
            String s4 = ". ";
            String s5 = "\n";
            for(int l = 0; l < 10; l++)
            {
                String s6 = Integer.toString(HighScores.highScores[l]);
                int i1 = 20 - (HighScores.highScoreNames[l].length() + s6.length() + 4);
                stringbuffer.append(s3);
                stringbuffer.append(l + 1);
                stringbuffer.append(s4);
                stringbuffer.append(HighScores.highScoreNames[l]);
                stringbuffer.append(s1.substring(0, i1));
                stringbuffer.append(HighScores.highScores[l]);
                stringbuffer.append(s5);
            }

            stringCache[70] = stringbuffer.toString();
            // Records 8 and 9 hold the names and the scores as newline-terminated lists in rank
            // order, so line n of each belongs to rank n + 1.
            StringBuffer stringbuffer1 = new StringBuffer();
            StringBuffer stringbuffer2 = new StringBuffer();
            for(int j1 = 0; j1 < 10; j1++)
            {
                stringbuffer1.append(HighScores.highScoreNames[j1]);
                stringbuffer1.append(s5);
                stringbuffer2.append(HighScores.highScores[j1]);
                stringbuffer2.append(s5);
            }

            SettingsStore settingsstore = SettingsStore.getInstance();
            settingsstore.setRecord(8, stringbuffer1.toString());
            settingsstore.setRecord(9, stringbuffer2.toString());
            settingsstore.saveRecords();
        }
}
