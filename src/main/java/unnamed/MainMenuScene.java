/*
 * Runs the front-end menus. A single state number picks which screen render() paints and which
 * branch handleInput() runs: the title menu, the mode submenus, team setup, options, name editing,
 * three weapon editors, help pages, contest setup and contest results. Almost all selection state
 * is static and shared. The screens read and write game configuration in static GameContext fields
 * directly, then hand control on by setting game.state to 11. The owner calls handleInput() when a
 * key is pending and render() every frame. render() also advances the blink timer and the
 * background stars. Most backward moves call resetSelection() to put the cursors and default
 * levels back.
 */
package unnamed;

import Worms2007.Worms2007_2;

import javax.microedition.lcdui.Graphics;

/**
 * One instance serves every menu screen. Because most fields are static, a second instance would
 * share and overwrite the same cursors and state.
 */
public final class MainMenuScene {
    /**
     * The canvas that owns this scene; it supplies screen size, frame time, centre coordinates,
     * the MIDlet and the outer game.state that leaving the menus sets.
     */
    private GameCanvas game;
    /**
     * The shared helper used for random numbers, text wrapping, soft-key drawing, stored team
     * names, sound, resetGame() and saveData().
     */
    private GameContext context;

    /**
     * When true, the title screen shows the exit prompt instead of the menu; the back key toggles
     * it and confirming while it is up sets game.exitRequested.
     */
    private static boolean quitDialog;

    /**
     * Cursor on the title menu: 0 to 4 in the five-item layout, 0 to 5 when
     * GameContext.extraMenuImage is present.
     */
    private static byte menuIndex;
    /**
     * Cursor on the state 2 submenu, 0 to 3 in a 2x2 grid; it also selects which caption text is
     * shown.
     */
    private static byte subIndex;
    /**
     * Cursor on the state 3 submenu, 0 or 1: team setup or contest setup.
     */
    private static byte modeIndex;

    /**
     * Positions for the five-item title layout: items 0 to 3 form a 2x2 grid with columns 52 and
     * 128 and rows 112 and 152, and item 4 sits alone at x 90 on a third row. The state 2 and 3
     * submenus reuse these with a fixed downward offset.
     */
    private static final int[] menuXs = {52, 128, 52, 128, 90};
    private static final int[] menuYs = {112, 112, 152, 152, 192};
    /**
     * Positions for the six-item layout used when extraMenuImage exists: a full 2x3 grid, and slot
     * 5 is where that image is drawn.
     */
    private static final int[] altMenuXs = {52, 128, 52, 128, 52, 128};
    private static final int[] altMenuYs = {112, 112, 152, 152, 192, 192};

    /**
     * Row on the options screen, 0 to 2; the highlight sits at y 80 + 40 * optionIndex.
     */
    private static int optionIndex;

    /**
     * Left edge of the name boxes on the name-editing screen. render() temporarily adds 45 to it
     * while drawing that screen and puts the old value back before leaving, so the stored value
     * stays 79; 79 + 45 = 124 still fits in a byte.
     */
    private static byte nameBoxX = 79;
    /**
     * Label and frame anchor points shared by the level screens: entry 0 is the team label, entry
     * 1 the team-name frame, entry 2 the description frame. Entries 3 and 4 are not read in this
     * class.
     */
    private static final int[] labelXs = new int[]{40, 115, 39, 41, 118};
    private static final int[] labelYs = new int[]{83, 79, 109, 195, 189};

    /**
     * Which name row is selected on the name-editing screen: 0 is the top box, 1 to 4 are the four
     * lower boxes.
     */
    private static int selectedRow;

    /**
     * True while the selected name is being edited character by character; up and down then change
     * a character instead of moving between rows.
     */
    private static boolean editing;
    /**
     * Character position inside the four-character name being edited, clamped to 0..3.
     */
    private static int cursorCol;

    /**
     * Focused item on the team setup screen, 0 to 21, an index into navTable. Items 0 to 3 are the
     * team-type boxes, 8 to 11 the colour squares, 12 to 15 the worm counts, 17 the toggle box and
     * 18 to 21 the four option pictures.
     */
    private static byte cursorItem;
    /**
     * Row on the contest setup screen: 0 to 4 are the five level check boxes and 5 is the
     * team-count box.
     */
    private static byte cursorRow;
    /**
     * On the team setup screen, true means up and down change the team type of the focused box
     * instead of moving the focus.
     */
    private static boolean armed;
    /**
     * Bit n is set when team type n is held by some slot, so the type-cycling methods can skip
     * types already taken. Bit 9 (no team) is never added by those methods.
     */
    private static int usedMask = 0;

    // Next cursor item for each item of the team setup screen: up, down, left, right.
    private static final byte[][] navTable = {
            {18, 1, 12, 8}, {1, 2, 13, 9}, {1, 3, 14, 10}, {2, 18, 15, 11},
            {20, 5, 1, 8}, {4, 6, 1, 9}, {5, 7, 2, 10}, {6, 17, 3, 11},
            {20, 9, 1, 12}, {8, 10, 1, 13}, {9, 11, 2, 14}, {10, 17, 3, 15},
            {21, 13, 8, 1}, {12, 14, 9, 1}, {13, 15, 10, 2}, {14, 17, 11, 3},
            {3, 18, 17, 17}, {15, 21, 17, 17}, {3, 1, 21, 19}, {3, 1, 18, 20},
            {17, 8, 19, 21}, {17, 12, 20, 18}
    };

    public static int screenWidth;
    public static int screenHeight;

    /**
     * Current screen: 0 and 1 title menu, 2 and 3 submenus, 4 team setup, 5 options, 6 to 9 level
     * briefings, 10 name editing, 11, 14 and 15 weapon editors, 12, 13 and 16 bare screens, 17
     * contact text, 18 help pages, 19 contest setup, 20 and 21 contest results, 126 splash, 127
     * exit screen.
     */
    private static int state;
    /**
     * Flipped every 100 ms by updateBlink() and used to flash cursors. render() forces it false
     * while paused, and the team setup screen forces it true while armed.
     */
    private static boolean blinkOn;
    private static boolean blinkAlt;
    /**
     * Five four-character edit buffers filled when the name editor opens; on confirm they are
     * trimmed and copied into context.teamNames.
     */
    public String[] teamNames;
    /**
     * Each background sprite holds {x, y, velocity}. Velocity is plus or minus 1 or 2, and x wraps
     * between -50 and screenWidth + 10.
     */
    private int[][] starPositions;
    private int animMillis;
    /**
     * Eighteen rows of {icon x, icon y, value} for the weapon editors. Rows 0 to 11 are editable.
     * Rows 12 to 17 hold -2, which drawWeaponScreen() treats as hidden.
     */
    private static int[][] weaponGrid;
    /**
     * Row focused in a weapon editor. 0 is the header that switches between editors; 1 to 12 map
     * to weaponGrid rows 0 to 11.
     */
    private static int weaponRow;
    /**
     * Help page being shown, 0 to 3; it selects texts[113 + pageIndex].
     */
    private static int pageIndex;
    /**
     * First wrapped line shown on the help page. Down increases it without a bound, and render()
     * pulls it back once it passes the end.
     */
    private static int scrollLine;
    /**
     * Moved by up and down on state 17 but not read by anything in this class.
     */
    private static int helpIndex;
    /**
     * Time of the last blink toggle in milliseconds; resetSelection() sets it so the blink
     * restarts after a screen change.
     */
    public long lastTickTime;
    // Characters that can be chosen while editing a team name.
    public String charSet = " \u5929\u866b\u7532\u4e59\u4e19\u4e01\u9f20\u725b\u864e\u5154\u9f99\u86c7\u9a6c\u7f8a\u7334\u9e21\u72d7\u732a\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff10";

    /**
     * Starts on state 0 with cursors reset and the fixed progress flags set. resetSelection() runs
     * before initFlags(), so its highest-unlocked-level pass sees the masks as they were.
     */
    public MainMenuScene(GameCanvas canvas, GameContext context) {
        game = canvas;
        this.context = context;
        screenWidth = canvas.screenWidth;
        screenHeight = canvas.screenHeight;
        resetSelection();
        setState(0);
        initFlags();
        blinkOn = true;
        teamNames = new String[5];
        starPositions = new int[5][3];

        // Each sprite gets a random x within the wrap range and a random y at least 20 px above
        // the bottom. A coin flip picks the sign of its speed so some drift left and some right.
        int star;
        for (star = 0; star < starPositions.length; ++star) {
            starPositions[star][0] = context.randomInt(0, game.screenWidth + 10);
            starPositions[star][1] = context.randomInt(0, game.screenHeight - 20);
            if (context.randomInt(0, 1) == 1) {
                starPositions[star][2] = context.randomInt(1, 2);
            } else {
                starPositions[star][2] = -context.randomInt(1, 2);
            }
        }

        animMillis = 0;
        // weaponGrid is static, so making a new scene replaces the grid for every reader.
        weaponGrid = new int[18][3];
        weaponRow = 0;
        pageIndex = 0;
        scrollLine = 0;
        helpIndex = 0;
    }

    /**
     * Sets the progress fields to a starting point. The unlock masks only gain bit 0 (level 1
     * always open) and keep any higher bits already earned, while the contest fields are fully
     * reset. The contest is reset to level 1 selected, team mask 3 (two teams), and two empty time
     * and score slots.
     */
    private void initFlags() {
        GameContext.missionLevel = 1;
        GameContext.missionUnlockMask |= 1;
        GameContext.challengeLevel = 1;
        GameContext.challengeUnlockMask |= 1;
        GameContext.campaignLevel = 1;
        GameContext.campaignUnlockMask |= 1;
        GameContext.contestLevel = 1;
        // The contest level mask is cleared before bit 0 is set, unlike the unlock masks, so
        // earlier contest selections are dropped.
        GameContext.contestLevelMask = 0;
        GameContext.contestLevelMask |= 1;
        GameContext.contestTeamMask = 0;
        GameContext.contestTeamMask |= 1;
        GameContext.contestTeamMask |= 2;
        // Two entries match the default team mask of 3; handleInput() state 19 resizes both arrays
        // to the chosen team count before a contest starts.
        GameContext.contestTimes = new int[2];
        GameContext.contestScores = new byte[2];
        GameContext.contestRound = 0;
    }

    /**
     * Asks the VM to run a collection; the VM may ignore the request.
     */
    public final void collectGarbage() {
        System.gc();
    }

    /**
     * Paints the current state's screen in one pass. It updates the blink first and fills the
     * whole screen with the base colour. When paused it draws the pause overlay over everything
     * last. The whole body sits in one try/catch that prints the stack trace, so a screen that
     * throws leaves whatever was already drawn.
     */
    public final void render(Graphics graphics) {
        int width = game.screenWidth;
        int height = game.screenHeight;
        String text = new String();
        int i;
        int j;
        int k;
        // Toggling before drawing keeps every cursor on one phase for the whole frame.
        updateBlink();

        try {
            graphics.setColor(92, 81, 186);
            graphics.fillRect(0, 0, width, height);
            // Blinking is held off while paused so no cursor flashes behind the overlay.
            if (GameCanvas.paused) {
                blinkOn = false;
                blinkAlt = false;
            }

            String label;
            String caption;
            String[] lines;
            switch (state) {
                case 0:
                case 1:
                    // Showing a top-level menu clears every mode flag, so a mode chosen earlier
                    // does not carry into the next game started from here.
                    GameContext.missionMode = false;
                    GameContext.challengeMode = false;
                    GameContext.campaignMode = false;
                    GameContext.contestMode = false;
                    drawBackground(graphics);
                    // The title image is centred on x and hangs from y = 3.
                    graphics.drawImage(GameContext.titleImage, screenWidth >> 1, 3, Graphics.HCENTER | Graphics.TOP);
                    if (GameCanvas.gameMode.equals("demo")) {
                        text = GameContext.texts[4];
                        GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), GameContext.titleImage.getHeight() - 2);
                    }

                    // The exit prompt replaces the whole menu; only the question and both soft
                    // keys are drawn.
                    if (quitDialog) {
                        graphics.setColor(16711680);
                        graphics.drawString("确定退出?", width >> 1, height >> 1, Graphics.HCENTER | Graphics.TOP);
                        context.drawBackKey(graphics);
                        context.drawConfirmKey(graphics);
                    } else {
                        // Only items 0 to 4 go through menuItems. In the six-slot layout, slot 5
                        // is filled by extraMenuImage below.
                        for (i = 0; i < 5; ++i) {
                            if (GameContext.extraMenuImage != null) {
                                GameContext.menuItems.paint(graphics, i, altMenuXs[i], altMenuYs[i]);
                            } else {
                                GameContext.menuItems.paint(graphics, i, menuXs[i], menuYs[i]);
                                // In demo mode item 1 gets a lock overlay in the five-item layout
                                // only.
                                if (GameCanvas.gameMode.equals("demo") && i == 1) {
                                    GameContext.lockOverlay.paint(graphics, i, menuXs[i], menuYs[i]);
                                }
                            }
                        }

                        if (GameContext.extraMenuImage != null) {
                            graphics.drawImage(GameContext.extraMenuImage, altMenuXs[5], altMenuYs[5], 0);
                        }

                        // The cursor frame is drawn 4 px up and left of the item it marks.
                        if (blinkOn) {
                            if (GameContext.extraMenuImage != null) {
                                GameContext.menuCursor.paint(graphics, 0, altMenuXs[menuIndex] - 4, altMenuYs[menuIndex] - 4);
                            } else {
                                GameContext.menuCursor.paint(graphics, 0, menuXs[menuIndex] - 4, menuYs[menuIndex] - 4);
                            }
                        }

                        if (!quitDialog) {
                            // Menu items 0 to 4 use texts[9 + menuIndex]. Item 5 exists only in
                            // the six-slot layout, and its caption is picked by channelIndex, with
                            // any unknown index falling back to the first label.
                            if (menuIndex < 5) {
                                text = GameContext.texts[9 + menuIndex];
                            } else {
                                switch (GameContext.channelIndex) {
                                    case 0:
                                        text = GameCanvas.moreGamesLabel;
                                        break;
                                    case 1:
                                        text = GameCanvas.moreGamesTitle;
                                        break;
                                    case 2:
                                        text = GameCanvas.moreGamesMenu;
                                        break;
                                    case 3:
                                        text = GameCanvas.moreGamesHint;
                                        break;
                                    case 4:
                                        text = GameCanvas.moreGamesAction;
                                        break;
                                    default:
                                        text = GameCanvas.moreGamesLabel;
                                }
                            }
                        }

                        // The caption is drawn twice, black at (+1, 301) and white at (0, 300),
                        // giving a one-pixel drop shadow; the same pair appears on the other menu
                        // screens.
                        graphics.setColor(0);
                        GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1) + 1, 301);
                        graphics.setColor(16777215);
                        GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 300);
                        context.drawBackKey(graphics);
                        context.drawConfirmKey(graphics);
                    }
                    break;
                // Submenu for menu item 0. It shows four items drawn 10 px lower than the title
                // grid, with menuItems frames 6, 5, 8 and 7 in slots 0 to 3.
                case 2:
                    GameContext.missionMode = false;
                    GameContext.challengeMode = false;
                    GameContext.campaignMode = false;
                    GameContext.contestMode = false;
                    drawBackground(graphics);
                    graphics.drawImage(GameContext.titleImage, screenWidth >> 1, 3, Graphics.HCENTER | Graphics.TOP);
                    GameContext.menuItems.paint(graphics, 6, menuXs[0], menuYs[0] + 10);
                    GameContext.menuItems.paint(graphics, 5, menuXs[1], menuYs[1] + 10);
                    GameContext.menuItems.paint(graphics, 8, menuXs[2], menuYs[2] + 10);
                    GameContext.menuItems.paint(graphics, 7, menuXs[3], menuYs[3] + 10);
                    // In demo mode slots 1 to 3 are covered by lock overlays, matching
                    // handleInput(), which refuses those entries in demo mode.
                    if (GameCanvas.gameMode.equals("demo")) {
                        GameContext.lockOverlay.paint(graphics, 0, menuXs[1], menuYs[1] + 10);
                        GameContext.lockOverlay.paint(graphics, 0, menuXs[2], menuYs[2] + 10);
                        GameContext.lockOverlay.paint(graphics, 0, menuXs[3], menuYs[3] + 10);
                    }

                    if (blinkOn) {
                        GameContext.menuCursor.paint(graphics, 0, menuXs[subIndex] - 4, menuYs[subIndex] + 10 - 4);
                    }

                    // Each slot's caption index: slot 0 texts[14], 1 texts[17], 2 texts[15], 3
                    // texts[16]. States 6, 7 and 8 reuse these texts as their titles.
                    switch (subIndex) {
                        case 0:
                            text = GameContext.texts[14];
                            break;
                        case 1:
                            text = GameContext.texts[17];
                            break;
                        case 2:
                            text = GameContext.texts[15];
                            break;
                        case 3:
                            text = GameContext.texts[16];
                    }

                    graphics.setColor(0);
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1) + 1, 301);
                    graphics.setColor(16777215);
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 300);
                    context.drawBackKey(graphics);
                    context.drawConfirmKey(graphics);
                    break;
                // Submenu for menu item 1: two items 30 px below the title grid, using menuItems
                // frames 9 and 10, both locked in demo mode.
                case 3:
                    GameContext.missionMode = false;
                    GameContext.challengeMode = false;
                    GameContext.campaignMode = false;
                    GameContext.contestMode = false;
                    drawBackground(graphics);
                    graphics.drawImage(GameContext.titleImage, screenWidth >> 1, 3, Graphics.HCENTER | Graphics.TOP);
                    GameContext.menuItems.paint(graphics, 9, menuXs[0], menuYs[0] + 30);
                    GameContext.menuItems.paint(graphics, 10, menuXs[1], menuYs[1] + 30);
                    if (GameCanvas.gameMode.equals("demo")) {
                        GameContext.lockOverlay.paint(graphics, 0, menuXs[0], menuYs[0] + 30);
                        GameContext.lockOverlay.paint(graphics, 0, menuXs[1], menuYs[1] + 30);
                    }

                    if (blinkOn) {
                        GameContext.menuCursor.paint(graphics, 0, menuXs[modeIndex] - 4, menuYs[modeIndex] + 30 - 4);
                    }

                    switch (modeIndex) {
                        case 0:
                            text = GameContext.texts[18];
                            break;
                        case 1:
                            text = GameContext.texts[19];
                    }

                    graphics.setColor(0);
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1) + 1, 301);
                    graphics.setColor(16777215);
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 300);
                    context.drawBackKey(graphics);
                    context.drawConfirmKey(graphics);
                    break;
                // Team setup screen. It has four rows of name, type marker, colour and worm count,
                // a spare worm reserve, a toggle box and four option pictures. Each highlight
                // shows only when cursorItem matches and the blink is on.
                case 4:
                    // While a type box is armed the cursor stays solid, so the arrows beside it
                    // stay visible.
                    if (armed) {
                        blinkOn = true;
                    }

                    graphics.setColor(6750208);
                    graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
                    graphics.setColor(16777215);
                    text = GameContext.texts[10];
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 4);
                    i = 0;

                    // Rows are fontHeight + 7 apart starting at y 40. With fontHeight 16 that
                    // gives rows at 40, 63, 86 and 109.
                    for (j = 0; j < 4; ++j) {
                        graphics.setColor(9211020);
                        graphics.drawRect(25, 40 + j * (Worms2007_2.fontHeight + 7), 105, Worms2007_2.fontHeight);
                        graphics.setColor(5910339);
                        graphics.fillRect(26, 40 + j * (Worms2007_2.fontHeight + 7) + 1, 104, Worms2007_2.fontHeight - 1);
                        if (cursorItem == j && blinkOn) {
                            graphics.setColor(16777215);
                            graphics.drawRect(25, 40 + j * (Worms2007_2.fontHeight + 7), 105, Worms2007_2.fontHeight - 1);
                        }

                        graphics.setColor(16777215);
                        // Types 0 to 8 show context.teamNames[type * 5], so a name sits at every
                        // fifth entry. Type 9 is an empty slot and draws no name.
                        if (GameContext.teamTypes[j] < 9) {
                            GameContext.textFont.drawString(graphics, context.teamNames[GameContext.teamTypes[j] * 5], 27, 40 + j * (Worms2007_2.fontHeight + 7) + 4);
                        }
                    }

                    // The up and down arrows appear above and below the focused type box only
                    // while it is armed.
                    for (j = 0; j < 4; ++j) {
                        if (cursorItem == j && blinkOn && armed) {
                            GameContext.arrows.paint(graphics, 0, 75, 40 + j * (Worms2007_2.fontHeight + 7) - 8 + 2);
                            GameContext.arrows.paint(graphics, 1, 75, 40 + j * (Worms2007_2.fontHeight + 7) + 20 + 2);
                        }
                    }

                    // Types 0 to 3 share one marker character. Types 4 to 8 show type - 3, the
                    // digits 1 to 5, so type 6 shows 3.
                    for (j = 0; j < 4; ++j) {
                        switch (GameContext.teamTypes[j]) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                GameContext.textFont.drawString(graphics, "主", 138, 40 + j * (Worms2007_2.fontHeight + 7));
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                GameContext.textFont.drawString(graphics, "" + (GameContext.teamTypes[j] - 3), 143, 40 + j * (Worms2007_2.fontHeight + 7));
                        }
                    }

                    // The colour square is filled from GameContext.palette, indexed by the slot's
                    // colour 0 to 3.
                    for (j = 0; j < 4; ++j) {
                        graphics.setColor(9211020);
                        graphics.drawRect(163, 40 + j * (Worms2007_2.fontHeight + 7), 9, 9);
                        graphics.setColor(GameContext.palette[GameContext.teamColors[j]]);
                        graphics.fillRect(164, 40 + j * (Worms2007_2.fontHeight + 7) + 1, 8, 8);
                        if (cursorItem == j + 8 && blinkOn) {
                            graphics.setColor(16777215);
                            graphics.drawRect(163, 40 + j * (Worms2007_2.fontHeight + 7), 9, 9);
                        }
                    }

                    // Worm icons start at x 144 + 10 + 20 = 174, the box's left edge, and step 5
                    // px. The third worm (k = 2) is drawn at 184.
                    for (j = 0; j < 4; ++j) {
                        graphics.setColor(9211020);
                        graphics.drawRect(174, 40 + j * (Worms2007_2.fontHeight + 7), 40, Worms2007_2.fontHeight);
                        if (GameContext.teamTypes[j] < 9) {
                            for (k = 0; k < GameContext.wormCounts[j]; ++k) {
                                GameContext.wormIcons.paint(graphics, 1, 144 + k * 5 + 10 + 20, 40 + j * (Worms2007_2.fontHeight + 7) - 2);
                            }
                        }

                        if (cursorItem == j + 12 && blinkOn) {
                            graphics.setColor(16777215);
                            graphics.drawRect(174, 40 + j * (Worms2007_2.fontHeight + 7), 40, Worms2007_2.fontHeight - 1);
                        }
                    }

                    // j is reused to hold the total worms across all four slots. 9 is the cap that
                    // handleInput() and the type-cycling methods enforce.
                    j = GameContext.wormCounts[0] + GameContext.wormCounts[1] + GameContext.wormCounts[2] + GameContext.wormCounts[3];

                    // One icon per worm still free under the cap of 9. With counts 3, 2, 2, 0 the
                    // total is 7, so two icons are drawn at x 50 and 56.
                    for (k = 0; k < 9 - j; ++k) {
                        GameContext.wormIcons.paint(graphics, 1, 50 + k * 6, 175);
                    }

                    // A loop of one pass draws the single toggle box, item 17, showing
                    // toggleImages[1] when caveMap is on and [0] when off.
                    for (j = 0; j < 1; ++j) {
                        graphics.setColor(9211020);
                        graphics.drawRect(138, 124 + j * 16 + 50, 51, 31);
                        graphics.setColor(4884723);
                        graphics.fillRect(139, 124 + j * 16 + 1 + 50, 50, 30);
                        if (cursorItem == 17 && blinkOn) {
                            graphics.setColor(16777215);
                            graphics.drawRect(138, 124 + j * 16 + 50, 51, 31);
                        }

                        if (GameContext.caveMap) {
                            graphics.drawImage(GameContext.toggleImages[1], 139, 124 + j * 16 + 1 + 50, 0);
                        } else {
                            graphics.drawImage(GameContext.toggleImages[0], 139, 124 + j * 16 + 1 + 50, 0);
                        }
                    }

                    // Four 32x32 boxes, 36 px apart from x 50, for items 18 to 21.
                    for (j = 0; j < 4; ++j) {
                        graphics.setColor(9211020);
                        graphics.drawRect(50 + j * 36, 214, 32, 32);
                        if (cursorItem == j + 18 && blinkOn) {
                            graphics.setColor(16777215);
                            graphics.drawRect(50 + j * 36, 214, 32, 32);
                        }

                        switch (j) {
                            case 0:
                                // Each option picture comes from one optionImages block of six per
                                // box: box 0 uses 0 to 5 and box 1 uses 6 to 11. Box 2 uses 12
                                // plus windIndex, which cycles only 0 to 2.
                                // energyIndex 3, for example, draws image 9.
                                graphics.drawImage(GameContext.optionImages[GameContext.turnTimeIndex + 6 * j], 50 + j * 36 + 1, 215, 0);
                                break;
                            case 1:
                                graphics.drawImage(GameContext.optionImages[GameContext.energyIndex + 6 * j], 50 + j * 36 + 1, 215, 0);
                                break;
                            case 2:
                                graphics.drawImage(GameContext.optionImages[GameContext.windIndex + 6 * j], 50 + j * 36 + 1, 215, 0);
                                break;
                            case 3:
                                // The theme box clips to its 31x31 inside and draws the strip
                                // shifted 32 px left, so only the strip's area from x 32 onward
                                // shows. The clip is reset to the full screen right after.
                                graphics.setClip(50 + j * 36 + 1, 215, 31, 31);
                                switch (GameContext.themeIndex) {
                                    case 0:
                                        graphics.drawImage(GameContext.themeStrip0, 50 + j * 36 + 1 - 32, 215, 0);
                                        break;
                                    case 1:
                                        graphics.drawImage(GameContext.themeStrip1, 50 + j * 36 + 1 - 32, 215, 0);
                                        break;
                                    case 2:
                                        graphics.drawImage(GameContext.themeStrip2, 50 + j * 36 + 1 - 32, 215, 0);
                                        break;
                                    case 3:
                                        // Theme 3 is drawn 5 px further left than the others,
                                        // exposing the strip from x 37.
                                        graphics.drawImage(GameContext.themeStrip3, 45 + j * 36 + 1 - 32, 215, 0);
                                }

                                graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
                        }
                    }

                    graphics.setColor(16777215);
                    String hint;
                    // The hint under the grid depends on the focused group: texts 100, 101 and 102
                    // for types, colours and counts. Item 17 shows 103 or 104 depending on the
                    // toggle, and items 18 to 21 show texts[25] to texts[28].
                    switch (cursorItem) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            hint = GameContext.texts[100];
                            drawTextAbove(graphics, hint, (width >> 1) - (GameContext.titleFont.stringWidth(hint) >> 1), height);
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            hint = GameContext.texts[101];
                            drawTextAbove(graphics, hint, (width >> 1) - (GameContext.titleFont.stringWidth(hint) >> 1), height);
                            break;
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            hint = GameContext.texts[102];
                            drawTextAbove(graphics, hint, (width >> 1) - (GameContext.titleFont.stringWidth(hint) >> 1), height);
                            break;
                        case 17:
                            if (GameContext.caveMap) {
                                hint = GameContext.texts[103];
                            } else {
                                hint = GameContext.texts[104];
                            }

                            drawTextAbove(graphics, hint, (width >> 1) - (GameContext.titleFont.stringWidth(hint) >> 1), height);
                            break;
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                            hint = GameContext.texts[25 + (cursorItem - 18)];
                            drawTextAbove(graphics, hint, (width >> 1) - (GameContext.titleFont.stringWidth(hint) >> 1), height);
                    }

                    // The confirm key is offered only when isTeamSetupValid() passes. That call
                    // also normalises worm counts as a side effect of drawing.
                    if (isTeamSetupValid()) {
                        context.drawConfirmKey(graphics);
                    }

                    context.drawBackKey(graphics);
                    break;
                // Options screen: three buttons 40 px apart from y 80. The third button's frame
                // shows whether sound is on, and the text for the focused row, texts[20 +
                // optionIndex], sits at the bottom.
                case 5:
                    drawBackground(graphics);
                    graphics.setColor(16777215);
                    text = GameContext.texts[11];
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 4);
                    GameContext.optionButtons.paint(graphics, 0, (width >> 1) - (GameContext.optionButtons.frameWidth >> 1), 80);
                    GameContext.optionButtons.paint(graphics, 1, (width >> 1) - (GameContext.optionButtons.frameWidth >> 1), 120);
                    if (GameCanvas.gameMode.equals("demo")) {
                        GameContext.optionLockOverlay.paint(graphics, 0, (width >> 1) - (GameContext.optionButtons.frameWidth >> 1), 80);
                        GameContext.optionLockOverlay.paint(graphics, 0, (width >> 1) - (GameContext.optionButtons.frameWidth >> 1), 120);
                    }

                    if (GameContext.soundEnabled) {
                        GameContext.optionButtons.paint(graphics, 2, (width >> 1) - (GameContext.optionButtons.frameWidth >> 1), 160);
                    } else {
                        GameContext.optionButtons.paint(graphics, 3, (width >> 1) - (GameContext.optionButtons.frameWidth >> 1), 160);
                    }

                    graphics.setColor(16777215);
                    if (blinkOn) {
                        // The highlight is one pixel smaller than the button frame on each axis,
                        // so it sits on the button's edge.
                        graphics.drawRect((width >> 1) - (GameContext.optionButtons.frameWidth >> 1), 80 + optionIndex * 40, GameContext.optionButtons.frameWidth - 1, GameContext.optionButtons.frameHeight - 1);
                    }

                    // The help text sits centred with its bottom 5 px above the screen edge.
                    graphics.drawString(GameContext.texts[20 + optionIndex], width >> 1, screenHeight - 5, Graphics.HCENTER | Graphics.BOTTOM);
                    context.drawBackKey(graphics);
                    context.drawConfirmKey(graphics);
                    break;
                // Briefing for the state 6 levels. It shows the level selector, the first stored
                // team name and either the level description or a locked text.
                case 6:
                    graphics.setColor(6750208);
                    graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
                    graphics.setColor(16777215);
                    text = GameContext.texts[15];
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 4);
                    // The angle brackets show that left and right change the level.
                    text = "< " + GameContext.texts[32] + " " + GameContext.challengeLevel + " >";
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 24);
                    text = GameContext.texts[23];
                    GameContext.titleFont.drawString(graphics, text, labelXs[0], labelYs[0]);
                    this.drawFrame(graphics, labelXs[1], labelYs[1], 80, 21);
                    graphics.setColor(16777215);
                    text = context.teamNames[0];
                    GameContext.textFont.drawString(graphics, text, labelXs[1] + 8, labelYs[1] + 3);
                    this.drawFrame(graphics, labelXs[2], labelYs[2], 159, 164);
                    graphics.setColor(16777215);
                    // Shift binds looser than minus, so this tests bit (level - 1). Level 3 checks
                    // value 4, and the mask must contain that bit for texts[45 + 2] to show. A
                    // locked level shows texts[99], and the confirm key is hidden.
                    if ((GameContext.challengeUnlockMask & 1 << GameContext.challengeLevel - 1) == 1 << GameContext.challengeLevel - 1) {
                        text = GameContext.texts[45 + (GameContext.challengeLevel - 1)];
                    } else {
                        text = GameContext.texts[99];
                    }

                    lines = context.wrapText(GameContext.textFont, text, 150, 70, 2);

                    for (i = 0; i < lines.length; ++i) {
                        GameContext.textFont.drawString(graphics, lines[i], labelXs[2] + 4, labelYs[2] + 4 + i * Worms2007_2.fontHeight);
                    }

                    if ((GameContext.challengeUnlockMask & 1 << GameContext.challengeLevel - 1) == 1 << GameContext.challengeLevel - 1) {
                        context.drawConfirmKey(graphics);
                    }

                    context.drawBackKey(graphics);
                    break;
                // Same layout as state 6 for the state 7 levels, with descriptions from texts[33 +
                // level - 1] and a taller frame.
                case 7:
                    graphics.setColor(6750208);
                    graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
                    graphics.setColor(16777215);
                    text = GameContext.texts[17];
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 4);
                    text = "< " + GameContext.texts[32] + " " + GameContext.missionLevel + " >";
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 24);
                    text = GameContext.texts[23];
                    GameContext.titleFont.drawString(graphics, text, labelXs[0], labelYs[0]);
                    this.drawFrame(graphics, labelXs[1], labelYs[1], 80, 21);
                    graphics.setColor(16777215);
                    text = context.teamNames[0];
                    GameContext.textFont.drawString(graphics, text, labelXs[1] + 8, labelYs[1] + 3);
                    this.drawFrame(graphics, labelXs[2], labelYs[2], 159, 184);
                    graphics.setColor(16777215);
                    if ((GameContext.missionUnlockMask & 1 << GameContext.missionLevel - 1) == 1 << GameContext.missionLevel - 1) {
                        text = GameContext.texts[33 + (GameContext.missionLevel - 1)];
                    } else {
                        text = GameContext.texts[99];
                    }

                    lines = context.wrapText(GameContext.textFont, text, 150, 70, 2);

                    for (i = 0; i < lines.length; ++i) {
                        GameContext.textFont.drawString(graphics, lines[i], labelXs[2] + 4, labelYs[2] + 4 + i * Worms2007_2.fontHeight);
                    }

                    if ((GameContext.missionUnlockMask & 1 << GameContext.missionLevel - 1) == 1 << GameContext.missionLevel - 1) {
                        context.drawConfirmKey(graphics);
                    }

                    context.drawBackKey(graphics);
                    break;
                // Briefing for the 20 state 8 levels. An unlocked level lists every slot with at
                // least one worm, showing its team name and one worm image per worm. A locked one
                // shows texts[99].
                case 8:
                    graphics.setColor(6750208);
                    graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
                    graphics.setColor(16777215);
                    text = GameContext.texts[16];
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 4);
                    text = "< " + GameContext.texts[32] + " " + GameContext.campaignLevel + " >";
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 24);
                    if ((GameContext.campaignUnlockMask & 1 << GameContext.campaignLevel - 1) == 1 << GameContext.campaignLevel - 1) {
                        for (i = 0; i < 4; ++i) {
                            drawFrame(graphics, (width >> 1) - 80, (height >> 1) - 30 + (Worms2007_2.fontHeight + 2) * i, 100, Worms2007_2.fontHeight + 2);
                            drawFrame(graphics, (width >> 1) + 28 + 10, (height >> 1) - 30 + (Worms2007_2.fontHeight + 2) * i, 32, Worms2007_2.fontHeight + 2);
                        }

                        graphics.setColor(16777215);

                        for (i = 0; i < 4; ++i) {
                            // Slots with no worms are skipped. Their frames are still drawn,
                            // leaving an empty row.
                            if (GameContext.wormCounts[i] > 0) {
                                text = context.teamNames[GameContext.teamTypes[i] * 5];
                                GameContext.textFont.drawString(graphics, text, (width >> 1) - 76, (height >> 1) - 29 + (Worms2007_2.fontHeight + 2) * i + 5);

                                for (j = 0; j < GameContext.wormCounts[i]; ++j) {
                                    graphics.drawImage(GameContext.wormImage, (width >> 1) + 30 + 6 * j + 10, (height >> 1) - 28 + (Worms2007_2.fontHeight + 2) * i + 8, 0);
                                }
                            }
                        }
                    } else {
                        text = GameContext.texts[99];
                        GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 52);
                    }

                    if ((GameContext.campaignUnlockMask & 1 << GameContext.campaignLevel - 1) == 1 << GameContext.campaignLevel - 1) {
                        context.drawConfirmKey(graphics);
                    }

                    context.drawBackKey(graphics);
                    break;
                // Contest briefing shown between contest rounds. It shows the current contest
                // level, the name at context.teamNames[contestTeam * 5] and texts[62 + level - 1].
                // No lock check applies, so confirm is always offered.
                case 9:
                    graphics.setColor(6750208);
                    graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
                    graphics.setColor(16777215);
                    text = GameContext.texts[19];
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 4);
                    text = GameContext.texts[61] + " " + GameContext.contestLevel;
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 24);
                    text = GameContext.texts[23];
                    GameContext.titleFont.drawString(graphics, text, labelXs[0], labelYs[0]);
                    this.drawFrame(graphics, labelXs[1], labelYs[1], 80, 21);
                    graphics.setColor(16777215);
                    text = context.teamNames[GameContext.contestTeam * 5];
                    GameContext.textFont.drawString(graphics, text, labelXs[1] + 3, labelYs[1] + 2);
                    this.drawFrame(graphics, labelXs[2], labelYs[2], 159, 144);
                    graphics.setColor(16777215);
                    text = GameContext.texts[62 + (GameContext.contestLevel - 1)];
                    lines = context.wrapText(GameContext.textFont, text, 150, 70, 2);

                    for (i = 0; i < lines.length; ++i) {
                        GameContext.textFont.drawString(graphics, lines[i], labelXs[2] + 4, labelYs[2] + 4 + i * Worms2007_2.fontHeight);
                    }

                    context.drawConfirmKey(graphics);
                    context.drawBackKey(graphics);
                    break;
                // Name-editing screen: a top box for name 0 and four labelled boxes for names 1 to
                // 4, each showing its four buffered characters one sampleCharWidth apart.
                case 10:
                    // The real nameBoxX is saved in i and shifted right by 45 for this screen only.
                    // It is restored at the end of the case so other code keeps seeing 79.
                    i = nameBoxX;
                    nameBoxX = (byte) (nameBoxX + 45);
                    graphics.setColor(6750208);
                    graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
                    label = GameContext.texts[20];
                    graphics.setColor(16776960);
                    GameContext.titleFont.drawString(graphics, label, (width >> 1) - (GameContext.titleFont.stringWidth(label) >> 1), 4);
                    graphics.setColor(9211020);
                    graphics.drawRect(nameBoxX, 96, Worms2007_2.sampleCharWidth * 4, Worms2007_2.fontHeight + 2);
                    graphics.setColor(5910339);
                    graphics.fillRect(nameBoxX + 1, 97, Worms2007_2.sampleCharWidth * 4 - 1, Worms2007_2.fontHeight + 1);
                    graphics.setColor(16776960);
                    label = GameContext.texts[23];
                    GameContext.titleFont.drawString(graphics, label, 46, 96);

                    // The buffer must hold four characters. The options screen pads names to
                    // exactly four before switching here, and charAt would throw on a shorter one.
                    for (j = 0; j < 4; ++j) {
                        label = "" + this.teamNames[0].charAt(j);
                        GameContext.textFont.drawString(graphics, label, nameBoxX + j * Worms2007_2.sampleCharWidth + 1, 99);
                    }

                    if (selectedRow == 0 && blinkOn) {
                        graphics.setColor(16777215);
                        graphics.drawRect(nameBoxX, 96, Worms2007_2.sampleCharWidth * 4, Worms2007_2.fontHeight + 2);
                    }

                    for (j = 0; j < 4; ++j) {
                        graphics.setColor(9211020);
                        graphics.drawRect(nameBoxX, 134 + j * 38, Worms2007_2.sampleCharWidth * 4, Worms2007_2.fontHeight + 2);
                        graphics.setColor(5910339);
                        graphics.fillRect(nameBoxX + 1, 134 + j * 38 + 1, Worms2007_2.sampleCharWidth * 4 - 1, Worms2007_2.fontHeight + 1);
                        graphics.setColor(16776960);

                        for (k = 0; k < 4; ++k) {
                            caption = "" + this.teamNames[j + 1].charAt(k);
                            GameContext.textFont.drawString(graphics, caption, nameBoxX + k * Worms2007_2.sampleCharWidth + 1, 134 + j * 38 + 3);
                        }

                        label = GameContext.texts[24] + " " + (j + 1);
                        GameContext.titleFont.drawString(graphics, label, 46, 134 + j * 38 + 1);
                        if (selectedRow == j + 1 && blinkOn) {
                            graphics.setColor(16777215);
                            graphics.drawRect(nameBoxX, 134 + j * 38, Worms2007_2.sampleCharWidth * 4, Worms2007_2.fontHeight + 2);
                        }
                    }

                    // In edit mode a one-character box marks cursorCol, with arrows above and
                    // below. Its colour alternates white and yellow on blinkAlt so it flashes
                    // against the yellow text.
                    if (editing) {
                        if (blinkAlt) {
                            graphics.setColor(16777215);
                        } else {
                            graphics.setColor(16776960);
                        }

                        // Row 0 is the top box at y 96. Rows 1 to 4 are 38 px apart from y 134, so
                        // row 3 sits at 134 + 2 * 38 = 210.
                        if (selectedRow != 0) {
                            graphics.drawRect(nameBoxX + cursorCol * Worms2007_2.sampleCharWidth, 134 + (selectedRow - 1) * 38, Worms2007_2.sampleCharWidth, Worms2007_2.fontHeight + 1);
                            GameContext.arrows.paint(graphics, 0, nameBoxX + cursorCol * Worms2007_2.sampleCharWidth + 5, 134 + (selectedRow - 1) * 38 - 8);
                            GameContext.arrows.paint(graphics, 1, nameBoxX + cursorCol * Worms2007_2.sampleCharWidth + 5, 134 + (selectedRow - 1) * 38 + Worms2007_2.fontHeight + 5);
                        } else {
                            graphics.drawRect(nameBoxX + cursorCol * Worms2007_2.sampleCharWidth, 96, Worms2007_2.sampleCharWidth, Worms2007_2.fontHeight + 2);
                            GameContext.arrows.paint(graphics, 0, nameBoxX + cursorCol * Worms2007_2.sampleCharWidth + 5, 88);
                            GameContext.arrows.paint(graphics, 1, nameBoxX + cursorCol * Worms2007_2.sampleCharWidth + 5, 96 + Worms2007_2.fontHeight + 5);
                        }
                    }

                    context.drawConfirmKey(graphics);
                    nameBoxX = (byte) i;
                    break;
                case 11:
                    drawWeaponScreen(graphics, (byte) 1);
                    break;
                // These states paint only the back key over the plain background, and their input
                // branches only return to the options screen.
                case 12:
                case 13:
                case 16:
                    context.drawBackKey(graphics);
                    break;
                // The three weapon editors share one painter. States 11, 14 and 15 pass bar modes
                // 1, 0 and 2, the same numbers that loadWeaponColumn() receives when each is entered.
                case 14:
                    drawWeaponScreen(graphics, (byte) 0);
                    break;
                case 15:
                    drawWeaponScreen(graphics, (byte) 2);
                    break;
                // Fixed information screen: a title, a frame, and five centred text lines stacked
                // one fontHeight apart from y 126.
                case 17:
                    drawBackground(graphics);
                    text = GameContext.texts[13];
                    graphics.setColor(16777215);
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 4);
                    drawFrame(graphics, 32, 118, 176, 118);
                    graphics.setColor(16777215);
                    graphics.drawString("百战天虫（豪华版）", screenWidth / 2 - Worms2007_2.font.stringWidth("百战天虫（豪华版）") / 2, 126, 0);
                    graphics.drawString("客服电话:", screenWidth / 2 - Worms2007_2.font.stringWidth("客服电话:") / 2, 126 + Worms2007_2.fontHeight, 0);
                    graphics.drawString("55501234", screenWidth / 2 - Worms2007_2.font.stringWidth("55501234") / 2, 126 + Worms2007_2.fontHeight * 2, 0);
                    graphics.drawString("客服邮箱:", screenWidth / 2 - Worms2007_2.font.stringWidth("客服邮箱:") / 2, 126 + Worms2007_2.fontHeight * 3, 0);
                    graphics.drawString("help@support.example", screenWidth / 2, 126 + Worms2007_2.fontHeight * 4, Graphics.HCENTER | Graphics.TOP);
                    context.drawBackKey(graphics);
                    break;
                // Help pages. The title blinks between a form with angle brackets and a plain one
                // to show that left and right change the page.
                case 18:
                    drawBackground(graphics);
                    graphics.setColor(16777215);
                    if (blinkOn) {
                        text = "< " + GameContext.texts[12] + " " + (pageIndex + 1) + " >";
                    } else {
                        text = GameContext.texts[12] + " " + (pageIndex + 1);
                    }

                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 4);
                    drawFrame(graphics, 10, 40, screenWidth - 20, screenHeight - 80);
                    // Number of text lines that fit in the frame.
                    i = (screenHeight - 80 - 8) / Worms2007_2.fontHeight;
                    // Each page's text is wrapped to the frame's inner width on every frame.
                    text = GameContext.texts[113 + pageIndex];
                    lines = context.wrapText(GameContext.textFont, text, screenWidth - 20 - 10, 900, 2);
                    if (scrollLine + i > lines.length) {
                        --scrollLine;
                    }

                    j = scrollLine + i;
                    if (lines.length < i) {
                        scrollLine = 0;
                        j = lines.length;
                    }

                    // The up arrow shows when earlier lines are hidden, and the down arrow when
                    // line j, the first line below the window, exists.
                    if (scrollLine != 0) {
                        GameContext.arrows.paint(graphics, 0, screenWidth - 20, 48);
                    }

                    if (j <= lines.length - 1) {
                        GameContext.arrows.paint(graphics, 1, screenWidth - 20, screenHeight - 80 + 40 - 8);
                    }

                    k = 0;
                    graphics.setColor(255, 255, 255);

                    for (int line = scrollLine; line < j; ++line) {
                        GameContext.textFont.drawString(graphics, lines[line], 14, 50 + k * Worms2007_2.fontHeight);
                        ++k;
                    }

                    context.drawBackKey(graphics);
                    break;
                // Contest setup. Five level rows carry a check mark when their bit in
                // contestLevelMask is set, and a box holds one worm icon per bit of
                // contestTeamMask. i stays 0 and only shifts every row by nothing.
                case 19:
                    graphics.setColor(6750208);
                    graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
                    graphics.setColor(16777215);
                    text = GameContext.texts[19];
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 4);
                    i = 0;

                    for (j = 0; j < 5; ++j) {
                        graphics.setColor(5910339);
                        graphics.fillRect(game.centerX - 55, game.centerY - 45 + j * Worms2007_2.fontHeight + i, 91, Worms2007_2.fontHeight);
                        graphics.setColor(9211020);
                        graphics.drawRect(game.centerX - 55, game.centerY - 45 + j * Worms2007_2.fontHeight + i, 91, Worms2007_2.fontHeight);
                        graphics.setColor(5910339);
                        graphics.fillRect(game.centerX + 43, game.centerY - 45 + j * Worms2007_2.fontHeight + i + 4, 12, 12);
                        graphics.setColor(9211020);
                        graphics.drawRect(game.centerX + 43, game.centerY - 45 + j * Worms2007_2.fontHeight + i + 4, 12, 12);
                        if (cursorRow == j && blinkOn) {
                            graphics.setColor(16777215);
                            graphics.drawRect(game.centerX + 43, game.centerY - 45 + j * Worms2007_2.fontHeight + i + 4, 12, 12);
                        }

                        if (cursorRow == j) {
                            GameContext.arrows.paint(graphics, 2, game.centerX - 60, game.centerY - 45 + j * Worms2007_2.fontHeight + i + (Worms2007_2.fontHeight - GameContext.arrows.frameHeight) / 2);
                            GameContext.arrows.paint(graphics, 3, game.centerX + 58, game.centerY - 45 + j * Worms2007_2.fontHeight + i + (Worms2007_2.fontHeight - GameContext.arrows.frameHeight) / 2);
                        }

                        // Level row j is checked when bit j is set. For example, mask 5 (binary
                        // 101) ticks levels 1 and 3.
                        if ((GameContext.contestLevelMask & 1 << j) == 1 << j) {
                            graphics.drawImage(GameContext.checkImage, game.centerX + 45, game.centerY - 45 + j * Worms2007_2.fontHeight + i + 2 + 4, 0);
                        }

                        text = GameContext.texts[61] + " " + (j + 1);
                        GameContext.textFont.drawString(graphics, text, game.centerX - 53, game.centerY - 45 + j * Worms2007_2.fontHeight + i + 3);
                    }

                    graphics.setColor(5910339);
                    // Box for the team count, 79 px below the centre plus an offset, focused as
                    // row 5.
                    graphics.fillRect(game.centerX - 21, game.centerY + 29 + 50 + i, 39, 26);
                    graphics.setColor(9211020);
                    graphics.drawRect(game.centerX - 21, game.centerY + 29 + 50 + i, 39, 26);
                    if (cursorRow == 5 && blinkOn) {
                        graphics.setColor(16777215);
                        graphics.drawRect(game.centerX - 21, game.centerY + 29 + 50 + i, 39, 26);
                    }

                    // With the count box focused, the bottom hint changes from texts[29] to
                    // texts[31].
                    if (cursorRow == 5) {
                        GameContext.arrows.paint(graphics, 2, game.centerX - 31, game.centerY + 39 + 50 + i);
                        GameContext.arrows.paint(graphics, 3, game.centerX + 26, game.centerY + 39 + 50 + i);
                        graphics.setColor(16777215);
                        text = GameContext.texts[31];
                        GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), height - 20);
                    } else {
                        text = GameContext.texts[29];
                        GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), height - 20);
                    }

                    // Mask 3 shows two icons, 7 three and 15 four, one for each low bit set.
                    for (j = 0; j < 4; ++j) {
                        if ((GameContext.contestTeamMask & 1 << j) == 1 << j) {
                            GameContext.wormIcons.paint(graphics, 1, game.centerX - 20 + j * 5, game.centerY + 28 + 50 + i);
                        }
                    }

                    // Starting needs at least one level ticked. The same rule gates the start in
                    // handleInput().
                    if (GameContext.contestLevelMask > 0) {
                        context.drawConfirmKey(graphics);
                    }

                    context.drawBackKey(graphics);
                    break;
                // Per-team contest times. Each team shows its name, 120 minus its recorded time
                // followed by a seconds unit, and one score image per point. Time -1 shows an
                // ellipsis and -2 a failure label instead.
                case 20:
                    graphics.setColor(6750208);
                    graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
                    graphics.setColor(16777215);
                    text = GameContext.texts[67];
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 4);

                    for (i = 0; i < GameContext.contestTimes.length; ++i) {
                        drawFrame(graphics, (width >> 1) - 62 - 30, (height >> 1) - 30 + Worms2007_2.fontHeight * i, Worms2007_2.sampleCharWidth * 4 + 2, Worms2007_2.fontHeight);
                        drawFrame(graphics, (width >> 1) - 62 - 30 + Worms2007_2.sampleCharWidth * 4 + 2, (height >> 1) - 30 + Worms2007_2.fontHeight * i, 147 - Worms2007_2.sampleCharWidth * 4 - 2, Worms2007_2.fontHeight);
                        drawFrame(graphics, (width >> 1) + 25 + 30, (height >> 1) - 30 + Worms2007_2.fontHeight * i, 35, Worms2007_2.fontHeight);
                    }

                    graphics.setColor(16777215);

                    for (i = 0; i < GameContext.contestTimes.length; ++i) {
                        text = context.teamNames[i * 5];
                        GameContext.textFont.drawString(graphics, text, (width >> 1) - 62 - 30, (height >> 1) - 29 + Worms2007_2.fontHeight * i + 2);
                        // A stored time of 45 shows as 75 seconds. The two special values override
                        // this text right after.
                        text = "" + (120 - GameContext.contestTimes[i]) + "秒";
                        if (GameContext.contestTimes[i] == -1) {
                            text = "...";
                        }

                        if (GameContext.contestTimes[i] == -2) {
                            text = "失败";
                        }

                        GameContext.textFont.drawString(graphics, text, (width >> 1) - 62 - 30 + Worms2007_2.sampleCharWidth * 4 + 3, (height >> 1) - 29 + Worms2007_2.fontHeight * i + 3);

                        for (j = 0; j < GameContext.contestScores[i]; ++j) {
                            graphics.drawImage(GameContext.scoreImage, (width >> 1) + 27 + 7 * j + 30, (height >> 1) - 32 + Worms2007_2.fontHeight * i + 10, 0);
                        }
                    }

                    context.drawConfirmKey(graphics);
                    context.drawBackKey(graphics);
                    break;
                // Contest ranking. The team index and score pairs are sorted high to low and
                // listed, and a winner is named only when first place scores strictly more than
                // second.
                case 21:
                    graphics.setColor(6750208);
                    graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
                    graphics.setColor(16777215);
                    text = GameContext.texts[68];
                    GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), 4);

                    for (i = 0; i < GameContext.contestTimes.length; ++i) {
                        drawFrame(graphics, (width >> 1) - 60, (height >> 1) - 30 + Worms2007_2.fontHeight * i, 80, Worms2007_2.fontHeight - 2);
                        drawFrame(graphics, (width >> 1) + 24, (height >> 1) - 30 + Worms2007_2.fontHeight * i, 35, Worms2007_2.fontHeight - 2);
                    }

                    // Pairs of team index and score, sorted by score.
                    byte[][] ranking = new byte[GameContext.contestTimes.length][2];

                    // Pairs keep the team index next to its score so the name still matches after
                    // sorting.
                    for (i = 0; i < GameContext.contestTimes.length; ++i) {
                        ranking[i][0] = (byte) i;
                        ranking[i][1] = GameContext.contestScores[i];
                    }

                    ranking = sortByValue(ranking);
                    graphics.setColor(16777215);

                    for (i = 0; i < ranking.length; ++i) {
                        text = context.teamNames[ranking[i][0] * 5];
                        graphics.setColor(16777215);
                        GameContext.textFont.drawString(graphics, text, (width >> 1) - 56, (height >> 1) - 29 + Worms2007_2.fontHeight * i + 1);

                        for (j = 0; j < ranking[i][1]; ++j) {
                            graphics.drawImage(GameContext.scoreImage, (width >> 1) + 26 + 7 * j, (height >> 1) - 32 + Worms2007_2.fontHeight * i + 10, 0);
                        }
                    }

                    graphics.setColor(16777215);
                    // Reading ranking[1] needs at least two teams. contestTeamMask never goes
                    // below 3, so the arrays always have two or more entries. Equal top scores
                    // show texts[70] and name nobody.
                    if (ranking[0][1] > ranking[1][1]) {
                        text = GameContext.texts[69];
                        graphics.setColor(16777215);
                        GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), (height >> 1) - 20 + Worms2007_2.fontHeight * 4);
                        text = context.teamNames[ranking[0][0] * 5];
                        GameContext.textFont.drawString(graphics, text, (width >> 1) - (GameContext.textFont.stringWidth(text) >> 1), (height >> 1) - 20 + Worms2007_2.fontHeight * 5);
                    } else {
                        text = GameContext.texts[70];
                        graphics.setColor(16777215);
                        GameContext.titleFont.drawString(graphics, text, (width >> 1) - (GameContext.titleFont.stringWidth(text) >> 1), (height >> 1) - 20 + Worms2007_2.fontHeight * 4);
                    }

                    context.drawConfirmKey(graphics);
                    break;
                // Splash screen. The image is drawn centred on white only when gameMode equals the
                // literal shown; otherwise only the confirm key appears.
                case 126:
                    if (GameCanvas.gameMode.equals("gmgwo")) {
                        graphics.setColor(16777215);
                        graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
                        graphics.drawImage(GameContext.splashImage, (width >> 1) - (GameContext.splashImage.getWidth() >> 1), (height >> 1) - (GameContext.splashImage.getHeight() >> 1), 0);
                    }

                    context.drawConfirmKey(graphics);
                    break;
                // Exit screen: a centred image on black, with a text chosen by channelIndex
                // wrapped below it, and unknown indices falling back to the first label.
                case 127:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
                    graphics.drawImage(GameContext.exitImage, (width >> 1) - (GameContext.exitImage.getWidth() >> 1), (height >> 1) - (GameContext.exitImage.getHeight() >> 1), 0);
                    switch (GameContext.channelIndex) {
                        case 0:
                            label = GameCanvas.moreGamesLabel;
                            lines = context.wrapText(GameContext.textFont, label, 150, 70, 2);
                            break;
                        case 1:
                            caption = GameCanvas.moreGamesTitle;
                            lines = context.wrapText(GameContext.textFont, caption, 150, 70, 2);
                            break;
                        case 2:
                            caption = GameCanvas.moreGamesMenu;
                            lines = context.wrapText(GameContext.textFont, caption, 150, 70, 2);
                            break;
                        case 3:
                            caption = GameCanvas.moreGamesHint;
                            lines = context.wrapText(GameContext.textFont, caption, 150, 70, 2);
                            break;
                        case 4:
                            caption = GameCanvas.moreGamesAction;
                            lines = context.wrapText(GameContext.textFont, caption, 150, 70, 2);
                            break;
                        default:
                            label = GameCanvas.moreGamesLabel;
                            lines = context.wrapText(GameContext.textFont, label, 150, 70, 2);
                    }

                    i = 0;

                    while (true) {
                        if (i >= lines.length) {
                            context.drawConfirmKey(graphics);
                            break;
                        }

                        GameContext.textFont.drawString(graphics, lines[i], labelXs[2] + 4, labelYs[2] + 4 + i * 9);
                        ++i;
                    }
            }

            // The overlay is painted after the screen so it covers it completely while paused.
            if (GameCanvas.paused) {
                this.drawPauseOverlay(graphics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs before a game starts from team setup. If colours 0 and 3, 0 and 1, 1 and 2, or 2 and 3
     * match, the slots are left alone. Otherwise slots 2 and 3 trade places.
     */
    private void checkTeams() {
        if (GameContext.teamColors[0] == GameContext.teamColors[3] || GameContext.teamColors[0] == GameContext.teamColors[1] || GameContext.teamColors[1] == GameContext.teamColors[2] || GameContext.teamColors[2] == GameContext.teamColors[3]) {
            return;
        }

        swapTeamSlots();
    }

    /**
     * Swaps type, colour and worm count of slots 2 and 3 together, so each team keeps its own
     * settings.
     */
    private void swapTeamSlots() {
        int type = GameContext.teamTypes[3];
        int color = GameContext.teamColors[3];
        int worms = GameContext.wormCounts[3];
        GameContext.teamTypes[3] = GameContext.teamTypes[2];
        GameContext.teamColors[3] = GameContext.teamColors[2];
        GameContext.wormCounts[3] = GameContext.wormCounts[2];
        GameContext.teamTypes[2] = type;
        GameContext.teamColors[2] = color;
        GameContext.wormCounts[2] = worms;
    }

    /**
     * Changes only the screen number. Cursors and selections are left as they are, unlike the
     * internal back paths, which also call resetSelection().
     */
    public final void setState(int newState) {
        state = newState;
    }

    /**
     * Handles at most one pending key per call, dispatched on state. keys is compared exactly (1
     * up, 2 down, 4 left, 8 right in navTable's order) for movement and bitwise for 16 (select),
     * 256 (back) and 512 (confirm). keyPending is cleared afterwards, so a key never acts twice.
     */
    public final void handleInput() {
        // While paused, every screen ignores its own keys, and only select or confirm, handled in
        // the else branch, resume the game.
        if (!GameCanvas.paused) {
            if (GameEngine.keyPending == 1) {
                int i;
                switch (state) {
                    case 0:
                    case 1:
                        // Direction keys move the cursor only while the exit prompt is closed.
                        if (!quitDialog) {
                            if (GameEngine.keys == 1) {
                                // Six-slot 2x3 grid. Up from the top row (0 or 1) wraps to the
                                // bottom row by adding 4, so 1 goes to 5. Anything else moves up
                                // one row by subtracting 2.
                                if (GameContext.extraMenuImage != null) {
                                    if (menuIndex < 2) {
                                        menuIndex += 4;
                                    } else {
                                        menuIndex = (byte) (menuIndex - 2);
                                    }
                                } else {
                                    // The five-item layout is not a full grid, so up uses an
                                    // explicit table: both top items go to 4, 2 to 0, 3 to 1, and
                                    // 4 to 3.
                                    switch (menuIndex) {
                                        case 0:
                                            menuIndex = 4;
                                            break;
                                        case 1:
                                            menuIndex = 4;
                                            break;
                                        case 2:
                                            menuIndex = 0;
                                            break;
                                        case 3:
                                            menuIndex = 1;
                                            break;
                                        case 4:
                                            menuIndex = 3;
                                    }
                                }
                            }

                            // Down is the mirror: the bottom row 4 or 5 wraps to the top by
                            // subtracting 4, and the rest move down by adding 2. In the five-item
                            // layout, 2 and 3 both go to 4 and 4 goes to 0.
                            if (GameEngine.keys == 2) {
                                if (GameContext.extraMenuImage != null) {
                                    if (menuIndex > 3) {
                                        menuIndex -= 4;
                                    } else {
                                        menuIndex += 2;
                                    }
                                } else {
                                    switch (menuIndex) {
                                        case 0:
                                            menuIndex = 2;
                                            break;
                                        case 1:
                                            menuIndex = 3;
                                            break;
                                        case 2:
                                            menuIndex = 4;
                                            break;
                                        case 3:
                                            menuIndex = 4;
                                            break;
                                        case 4:
                                            menuIndex = 0;
                                    }
                                }
                            }

                            // Left and right step through the items in index order with
                            // wraparound: 0 to 5 in the six-slot layout, 0 to 4 otherwise.
                            if (GameEngine.keys == 4) {
                                if (GameContext.extraMenuImage != null) {
                                    if (menuIndex > 0) {
                                        --menuIndex;
                                    } else {
                                        menuIndex = 5;
                                    }
                                } else if (menuIndex > 0) {
                                    --menuIndex;
                                } else {
                                    menuIndex = 4;
                                }
                            }

                            if (GameEngine.keys == 8) {
                                if (GameContext.extraMenuImage != null) {
                                    if (menuIndex < 5) {
                                        ++menuIndex;
                                    } else {
                                        menuIndex = 0;
                                    }
                                } else if (menuIndex < 4) {
                                    ++menuIndex;
                                } else {
                                    menuIndex = 0;
                                }
                            }
                        }

                        // Back opens the exit prompt, or closes it if it is already open.
                        if ((GameEngine.keys & 256) == 256) {
                            if (quitDialog) {
                                quitDialog = false;
                            } else {
                                quitDialog = true;
                            }
                        }

                        // Select or confirm either opens the focused entry or, when the exit
                        // prompt is up, asks the canvas to exit.
                        if ((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
                            if (!quitDialog) {
                                switch (menuIndex) {
                                    case 0:
                                        subIndex = 0;
                                        state = 2;
                                        break;
                                    case 1:
                                        modeIndex = 0;
                                        state = 3;
                                        break;
                                    case 2:
                                        state = 5;
                                        break;
                                    case 3:
                                        state = 18;
                                        break;
                                    case 4:
                                        state = 17;
                                        break;
                                    // Entry 5 exists only in the six-slot layout. With debugFlag
                                    // "FALSE" it shows the splash state 126; otherwise it asks the
                                    // platform to open the address for channelIndex and exits.
                                    case 5:
                                        if (GameCanvas.debugFlag.equals("FALSE")) {
                                            state = 126;
                                        } else {
                                            try {
                                                switch (GameContext.channelIndex) {
                                                    case 0:
                                                        game.midlet.platformRequest(GameCanvas.storeUrl);
                                                        break;
                                                    case 1:
                                                        game.midlet.platformRequest(GameCanvas.siteUrl);
                                                        break;
                                                    case 2:
                                                        game.midlet.platformRequest(GameCanvas.homeUrl);
                                                        break;
                                                    case 3:
                                                        game.midlet.platformRequest(GameCanvas.forumUrl);
                                                        break;
                                                    case 4:
                                                        game.midlet.platformRequest(GameCanvas.supportUrl);
                                                        break;
                                                    default:
                                                        game.midlet.platformRequest(GameCanvas.storeUrl);
                                                }

                                                // The app exits whether or not the platform request
                                                // succeeded, since the catch below also exits.
                                                game.exitApp();
                                            } catch (Exception e) {
                                                game.exitApp();
                                            }
                                        }
                                }
                            } else {
                                game.exitRequested = true;
                            }
                        }
                        break;
                    // Submenu under title item 0. Four slots in a 2x2 grid, with up and down
                    // flipping rows by adding or subtracting 2 and left and right wrapping through
                    // 0 to 3.
                    case 2:
                        if (GameEngine.keys == 1) {
                            if (subIndex < 2) {
                                subIndex += 2;
                            } else {
                                subIndex -= 2;
                            }
                        }

                        if (GameEngine.keys == 2) {
                            if (subIndex > 1) {
                                subIndex -= 2;
                            } else {
                                subIndex += 2;
                            }
                        }

                        if (GameEngine.keys == 4) {
                            if (subIndex > 0) {
                                --subIndex;
                            } else {
                                subIndex = 3;
                            }
                        }

                        if (GameEngine.keys == 8) {
                            if (subIndex < 3) {
                                ++subIndex;
                            } else {
                                subIndex = 0;
                            }
                        }

                        if ((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
                            switch (subIndex) {
                                // Slot 0 starts a game straight away with no extra screen, using
                                // two preset teams, a random toggle setting and theme -1.
                                case 0:
                                    GameContext.challengeMode = false;
                                    GameContext.missionMode = false;
                                    GameContext.campaignMode = false;
                                    GameContext.contestMode = false;
                                    GameContext.themeIndex = -1;
                                    if (context.randomInt(0, 1) == 1) {
                                        GameContext.caveMap = true;
                                    } else {
                                        GameContext.caveMap = false;
                                    }

                                    context.resetGame();
                                    // Type 0 and type 8, four worms each. resetGame() runs before,
                                    // so these values are not overwritten.
                                    GameContext.teamTypes[0] = 0;
                                    GameContext.wormCounts[0] = 4;
                                    GameContext.teamTypes[1] = 8;
                                    GameContext.wormCounts[1] = 4;
                                    // Setting the canvas state hands control out of the menus;
                                    // this scene's own state is left as it was.
                                    game.state = 11;
                                    break;
                                case 1:
                                    // Slots 1 to 3 do nothing in demo mode, matching the lock
                                    // overlays drawn on them.
                                    if (!GameCanvas.gameMode.equals("demo")) {
                                        GameContext.challengeMode = false;
                                        GameContext.missionMode = true;
                                        GameContext.campaignMode = false;
                                        GameContext.contestMode = false;
                                        resetSelectionState();
                                        context.resetGame();
                                        state = 7;
                                        break;
                                    }
                                    break;
                                case 2:
                                    if (!GameCanvas.gameMode.equals("demo")) {
                                        GameContext.challengeMode = true;
                                        GameContext.missionMode = false;
                                        GameContext.campaignMode = false;
                                        GameContext.contestMode = false;
                                        resetSelectionState();
                                        context.resetGame();
                                        state = 6;
                                        break;
                                    }
                                    break;
                                case 3:
                                    if (!GameCanvas.gameMode.equals("demo")) {
                                        GameContext.missionMode = false;
                                        GameContext.challengeMode = false;
                                        GameContext.campaignMode = true;
                                        GameContext.contestMode = false;
                                        resetSelectionState();
                                        context.resetGame();
                                        // The campaign teams are filled in before the briefing
                                        // opens, since state 8 draws them immediately.
                                        this.setupTeamsForLevel();
                                        state = 8;
                                    }
                            }
                        }

                        // Back returns to the title menu with all cursors reset.
                        if ((GameEngine.keys & 256) == 256) {
                            state = 1;
                            resetSelection();
                        }
                        break;
                    // Submenu under title item 1. Left and right wrap modeIndex between 0 and 1,
                    // and both entries are refused in demo mode.
                    case 3:
                        // The decrement runs only when the key is 4 because && short-circuits.
                        // Going below 0 wraps to 1.
                        if (GameEngine.keys == 4 && --modeIndex < 0) {
                            modeIndex = 1;
                        }

                        if (GameEngine.keys == 8 && ++modeIndex > 1) {
                            modeIndex = 0;
                        }

                        if ((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
                            if (!GameCanvas.gameMode.equals("demo")) {
                                switch (modeIndex) {
                                    case 0:
                                        GameContext.challengeMode = false;
                                        GameContext.missionMode = false;
                                        GameContext.campaignMode = false;
                                        GameContext.contestMode = false;
                                        context.resetGame();
                                        resetSelectionState();
                                        // Team setup starts with theme 0 and the focus on item 1.
                                        GameContext.themeIndex = 0;
                                        cursorItem = 1;
                                        state = 4;
                                        break;
                                    case 1:
                                        GameContext.challengeMode = false;
                                        GameContext.missionMode = false;
                                        GameContext.campaignMode = false;
                                        GameContext.contestMode = true;
                                        // initFlags() resets the contest mask, times and scores
                                        // before the contest setup screen opens.
                                        initFlags();
                                        context.resetGame();
                                        cursorRow = 0;
                                        state = 19;
                                }
                            }
                        }

                        if ((GameEngine.keys & 256) == 256) {
                            state = 1;
                            resetSelection();
                        }
                        break;
                    // Team setup input. Unarmed, the arrows follow navTable; armed, up and down
                    // cycle the focused box's team type. Select acts on the focused item, confirm
                    // starts a game, and back returns to state 3.
                    case 4:
                        // For example, from item 1, down goes to navTable[1][1] = 2 and right to
                        // navTable[1][3] = 9, the colour square of the same row.
                        if (!armed) {
                            if (GameEngine.keys == 1) {
                                cursorItem = navTable[cursorItem][0];
                            }

                            if (GameEngine.keys == 2) {
                                cursorItem = navTable[cursorItem][1];
                            }

                            if (GameEngine.keys == 4) {
                                cursorItem = navTable[cursorItem][2];
                            }

                            if (GameEngine.keys == 8) {
                                cursorItem = navTable[cursorItem][3];
                            }
                        } else {
                            if (GameEngine.keys == 1) {
                                // Item 0 cannot have its type changed. Only items 1 to 3 reach the
                                // type-cycling methods, which index teamTypes by cursorItem.
                                if (cursorItem != 0) {
                                    this.previousTeamType();
                                }
                            }

                            if (GameEngine.keys == 2) {
                                if (cursorItem != 0) {
                                    this.nextTeamType();
                                }
                            }
                        }

                        // Select changes the focused setting in place. Any item not listed, such
                        // as a type box, flips armed instead.
                        if ((GameEngine.keys & 16) == 16) {
                            switch (cursorItem) {
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                    // Colours cycle 0, 1, 2, 3 and back to 0.
                                    ++GameContext.teamColors[cursorItem - 8];
                                    if (GameContext.teamColors[cursorItem - 8] >= 4) {
                                        GameContext.teamColors[cursorItem - 8] = 0;
                                    }
                                    break;
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    // When the total is already 9, select can only shrink a count
                                    // of 2 or more back to 1. Below the cap it counts 1 to 4 and
                                    // wraps. With counts 4, 3, 1, 1 (total 9), select on the 3
                                    // sets it to 1.
                                    if (GameContext.wormCounts[0] + GameContext.wormCounts[1] + GameContext.wormCounts[2] + GameContext.wormCounts[3] >= 9) {
                                        if (GameContext.wormCounts[cursorItem - 12] >= 2) {
                                            GameContext.wormCounts[cursorItem - 12] = 1;
                                        }
                                    } else {
                                        ++GameContext.wormCounts[cursorItem - 12];
                                        if (GameContext.wormCounts[cursorItem - 12] >= 5) {
                                            GameContext.wormCounts[cursorItem - 12] = 1;
                                        }
                                    }
                                    break;
                                case 17:
                                    GameContext.caveMap = !GameContext.caveMap;
                                    break;
                                case 18:
                                    ++GameContext.turnTimeIndex;
                                    if (GameContext.turnTimeIndex >= 6) {
                                        GameContext.turnTimeIndex = 0;
                                    }
                                    break;
                                case 19:
                                    ++GameContext.energyIndex;
                                    if (GameContext.energyIndex >= 6) {
                                        GameContext.energyIndex = 0;
                                    }
                                    break;
                                case 20:
                                    ++GameContext.windIndex;
                                    if (GameContext.windIndex >= 3) {
                                        GameContext.windIndex = 0;
                                    }
                                    break;
                                case 21:
                                    ++GameContext.themeIndex;
                                    if (GameContext.themeIndex >= 4) {
                                        GameContext.themeIndex = 0;
                                    }
                                    break;
                                // Select toggles arming. The type boxes are the items meant to be
                                // armed, though the toggle applies to any unlisted item.
                                default:
                                    armed = !armed;
                            }
                        }

                        // Confirm starts the game only when the setup passes isTeamSetupValid().
                        // checkTeams() then may reorder slots 2 and 3 first.
                        if ((GameEngine.keys & 512) == 512) {
                            if (isTeamSetupValid()) {
                                this.checkTeams();
                                GameScene.phase = 0;
                                game.state = 11;
                            }
                        }

                        // Leaving also disarms, so the next visit starts with arrows moving the
                        // focus.
                        if ((GameEngine.keys & 256) == 256) {
                            armed = false;
                            state = 3;
                            resetSelection();
                        }
                        break;
                    // Options screen. Up and down wrap optionIndex over 0 to 2, back returns to
                    // the title, and select or confirm opens name editing (0), the weapon editor
                    // (1) or toggles sound (2).
                    case 5:
                        if (GameEngine.keys == 1) {
                            if (optionIndex == 0) {
                                optionIndex = 2;
                            } else {
                                --optionIndex;
                            }
                        }

                        if (GameEngine.keys == 2) {
                            if (optionIndex == 2) {
                                optionIndex = 0;
                            } else {
                                ++optionIndex;
                            }
                        }

                        if ((GameEngine.keys & 256) == 256) {
                            state = 1;
                            resetSelection();
                        }

                        if ((GameEngine.keys & 512) == 512 || (GameEngine.keys & 16) == 16) {
                            // The name editor and weapon editor are not reachable in demo mode;
                            // the sound toggle below is.
                            if (!GameCanvas.gameMode.equals("demo")) {
                                int nameIndex;
                                if (optionIndex == 0) {
                                    // Each stored name is copied into a buffer of four spaces, so
                                    // "ab" becomes "ab" followed by two spaces. This works only if
                                    // no stored name is longer than four characters.
                                    for (nameIndex = 0; nameIndex < 5; ++nameIndex) {
                                        teamNames[nameIndex] = "";

                                        for (i = 0; i < 4; ++i) {
                                            teamNames[nameIndex] = teamNames[nameIndex] + " ";
                                        }

                                        char[] chars = teamNames[nameIndex].toCharArray();

                                        for (i = 0; i < context.teamNames[nameIndex].length(); ++i) {
                                            chars[i] = context.teamNames[nameIndex].charAt(i);
                                        }

                                        teamNames[nameIndex] = new String(chars);
                                    }
                                }

                                if (optionIndex == 0) {
                                    state = 10;
                                }

                                // The weapon editor opens on its first column with the header row
                                // focused.
                                if (optionIndex == 1) {
                                    state = 11;
                                    loadWeaponColumn((byte) 0);
                                    weaponRow = 0;
                                }
                            }

                            // Turning sound off also stops the player. Turning it on starts sound
                            // 23 unless paused.
                            if (optionIndex == 2) {
                                if ((GameEngine.keys & 512) == 512 || (GameEngine.keys & 16) == 16 || GameEngine.keys == 5) {
                                    if (GameContext.soundEnabled) {
                                        GameContext.soundEnabled = false;
                                        GameContext.soundPlaying = false;
                                        context.sound.stop();
                                    } else {
                                        GameContext.soundEnabled = true;
                                        if (!GameCanvas.paused) {
                                            context.sound.play(23);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    // Briefing input for the 12 state 6 levels. Left and right wrap 1 to 12, and
                    // confirm starts only an unlocked level, with preset teams for that level.
                    case 6:
                        // Short-circuit keeps the decrement to key 4 only. Level 1 minus one wraps
                        // to 12.
                        if (GameEngine.keys == 4 && --GameContext.challengeLevel < 1) {
                            GameContext.challengeLevel = 12;
                        }

                        if (GameEngine.keys == 8 && ++GameContext.challengeLevel > 12) {
                            GameContext.challengeLevel = 1;
                        }

                        if ((GameEngine.keys & 256) == 256) {
                            state = 2;
                            resetSelection();
                        }

                        if ((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
                            if ((GameContext.challengeUnlockMask & 1 << GameContext.challengeLevel - 1) == 1 << GameContext.challengeLevel - 1) {
                                GameContext.missionMode = false;
                                GameContext.challengeMode = true;
                                GameContext.campaignMode = false;
                                GameContext.contestMode = false;
                                context.resetGame();
                                // Teams come from the fixed table for the chosen level after
                                // resetGame() has cleared the previous setup.
                                this.setupPresetTeams();
                                game.state = 11;
                            }
                        }
                        break;
                    // Briefing input for the 12 state 7 levels: the same level wrap and unlock
                    // check as state 6.
                    case 7:
                        if (GameEngine.keys == 4 && --GameContext.missionLevel < 1) {
                            GameContext.missionLevel = 12;
                        }

                        if (GameEngine.keys == 8 && ++GameContext.missionLevel > 12) {
                            GameContext.missionLevel = 1;
                        }

                        if ((GameEngine.keys & 256) == 256) {
                            state = 2;
                            resetSelection();
                        }

                        if ((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
                            if ((GameContext.missionUnlockMask & 1 << GameContext.missionLevel - 1) == 1 << GameContext.missionLevel - 1) {
                                GameContext.missionMode = true;
                                GameContext.challengeMode = false;
                                GameContext.campaignMode = false;
                                GameContext.contestMode = false;
                                // Every level here uses the same fixed line-up: type 0 with one
                                // worm against type 8 with three.
                                GameContext.teamTypes[0] = 0;
                                GameContext.wormCounts[0] = 1;
                                GameContext.teamTypes[1] = 8;
                                GameContext.wormCounts[1] = 3;
                                game.state = 11;
                            }
                        }
                        break;
                    // Briefing input for the 20 state 8 levels. Changing the level immediately
                    // rebuilds the teams, so the list shown always matches the level.
                    case 8:
                        if (GameEngine.keys == 4) {
                            --GameContext.campaignLevel;
                            if (GameContext.campaignLevel < 1) {
                                GameContext.campaignLevel = 20;
                            }

                            // resetGame() comes before setupTeamsForLevel(), since that method
                            // leaves slots with a zero count unchanged.
                            context.resetGame();
                            this.setupTeamsForLevel();
                        }

                        if (GameEngine.keys == 8) {
                            ++GameContext.campaignLevel;
                            if (GameContext.campaignLevel > 20) {
                                GameContext.campaignLevel = 1;
                            }

                            context.resetGame();
                            this.setupTeamsForLevel();
                        }

                        if ((GameEngine.keys & 256) == 256) {
                            state = 2;
                            resetSelection();
                        }

                        // Unlock is checked with the same bit test as the renderer, so a locked
                        // level can be browsed but not started.
                        if ((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
                            if ((GameContext.campaignUnlockMask & 1 << GameContext.campaignLevel - 1) == 1 << GameContext.campaignLevel - 1) {
                                GameContext.missionMode = false;
                                GameContext.challengeMode = false;
                                GameContext.campaignMode = true;
                                GameContext.contestMode = false;
                                context.resetGame();
                                this.setupTeamsForLevel();
                                game.state = 11;
                            }
                        }
                        break;
                    // Contest briefing input: back returns to contest setup, and select or confirm
                    // starts the round with contest mode set.
                    case 9:
                        if ((GameEngine.keys & 256) == 256) {
                            state = 19;
                            resetSelection();
                        }

                        if ((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
                            GameContext.missionMode = false;
                            GameContext.challengeMode = false;
                            GameContext.campaignMode = false;
                            GameContext.contestMode = true;
                            game.state = 11;
                        }
                        break;
                    // Name editing input. Outside edit mode up and down pick a row, wrapping 0 to
                    // 4. In edit mode up and down change the character under the cursor and left
                    // and right move it.
                    case 10:
                        if (!editing) {
                            if (GameEngine.keys == 1) {
                                --selectedRow;
                                if (selectedRow < 0) {
                                    selectedRow = 4;
                                }
                            }

                            if (GameEngine.keys == 2) {
                                ++selectedRow;
                                if (selectedRow > 4) {
                                    selectedRow = 0;
                                }
                            }
                        } else {
                            char current;
                            int charIndex;
                            // Up steps forward through charSet and wraps to index 0 after the
                            // last. A character not in the set has indexOf -1, so it becomes index
                            // 0 as well.
                            if (GameEngine.keys == 1) {
                                current = teamNames[selectedRow].charAt(cursorCol);
                                charIndex = charSet.indexOf(current);
                                ++charIndex;
                                if (charIndex >= charSet.length()) {
                                    charIndex = 0;
                                }

                                char[] chars = teamNames[selectedRow].toCharArray();
                                chars[cursorCol] = charSet.charAt(charIndex);
                                teamNames[selectedRow] = new String(chars);
                            }

                            // Down steps backward with wraparound. From index 0, or from a
                            // character not in the set (-1 - 1 = -2), it goes to the last
                            // character.
                            if (GameEngine.keys == 2) {
                                current = teamNames[selectedRow].charAt(cursorCol);
                                charIndex = charSet.indexOf(current);
                                --charIndex;
                                if (charIndex < 0) {
                                    charIndex = charSet.length() - 1;
                                }

                                char[] chars = teamNames[selectedRow].toCharArray();
                                chars[cursorCol] = charSet.charAt(charIndex);
                                teamNames[selectedRow] = new String(chars);
                            }

                            // Left and right stop at the ends instead of wrapping, keeping
                            // cursorCol inside the four-character buffer.
                            if (GameEngine.keys == 4) {
                                --cursorCol;
                                if (cursorCol < 0) {
                                    cursorCol = 0;
                                }
                            }

                            if (GameEngine.keys == 8) {
                                ++cursorCol;
                                if (cursorCol > 3) {
                                    cursorCol = 3;
                                }
                            }
                        }

                        // Confirm saves all five names, leaves edit mode, stores progress and
                        // returns to the options screen.
                        if ((GameEngine.keys & 512) == 512) {
                            // Store the edited names without trailing spaces.
                            for (int nameIndex = 0; nameIndex < 5; ++nameIndex) {
                                int lastChar = 0;
                                // The scan runs from position 3 down to 1 and stops at the first
                                // non-space. For "ab" plus two spaces it stops at position 1,
                                // giving "ab". Position 0 is never tested, so even a name of all
                                // spaces keeps one character.
                                for (int pos = 3; pos > 0; --pos) {
                                    if (teamNames[nameIndex].charAt(pos) != ' ') {
                                        lastChar = pos;
                                        break;
                                    }
                                }

                                context.teamNames[nameIndex] = teamNames[nameIndex].substring(0, lastChar + 1);
                            }

                            editing = false;
                            state = 5;
                            // Stored through saveProgress(), which drops any save error silently.
                            saveProgress();
                            resetSelection();
                        }

                        // Select enters edit mode at the first character, or leaves it.
                        if ((GameEngine.keys & 16) == 16) {
                            if (!editing) {
                                cursorCol = 0;
                                editing = true;
                            } else {
                                editing = false;
                            }
                        }
                        break;
                    // First weapon editor (values -1 to 9, stored in column 0). Up and down move
                    // through rows 0 to 12. On a value row, left and right step the value. On the
                    // header row they store this column and switch to state 15 (left) or 14
                    // (right).
                    case 11:
                        if (GameEngine.keys == 1) {
                            --weaponRow;
                            if (weaponRow < 0) {
                                weaponRow = 12;
                            }
                        }

                        if (GameEngine.keys == 2) {
                            ++weaponRow;
                            if (weaponRow > 12) {
                                weaponRow = 0;
                            }
                        }

                        // weaponRow 0 is the header, so row n of the screen edits weaponGrid[n -
                        // 1].
                        if (GameEngine.keys == 4) {
                            if (weaponRow != 0) {
                                --weaponGrid[weaponRow - 1][2];
                                // Values cycle -1 to 9 both ways: 0 minus one gives -1, -1 minus
                                // one gives 9. drawValueBar() shows -1 as a special marker.
                                if (weaponGrid[weaponRow - 1][2] < -1) {
                                    weaponGrid[weaponRow - 1][2] = 9;
                                }
                            } else {
                                // The edits are written back before the new editor loads its own
                                // column, so switching never loses them.
                                state = 15;
                                // Grid rows 0 and 1 map to weaponSettings rows 13 and 12. Rows 2 to
                                // 11 map one to one, and loadWeaponColumn() uses the same crossing.
                                GameContext.weaponSettings[12][0] = (byte) weaponGrid[1][2];
                                GameContext.weaponSettings[13][0] = (byte) weaponGrid[0][2];

                                for (i = 2; i < 12; ++i) {
                                    GameContext.weaponSettings[i][0] = (byte) weaponGrid[i][2];
                                }

                                loadWeaponColumn((byte) 2);
                            }
                        }

                        if (GameEngine.keys == 8) {
                            if (weaponRow != 0) {
                                ++weaponGrid[weaponRow - 1][2];
                                if (weaponGrid[weaponRow - 1][2] > 9) {
                                    weaponGrid[weaponRow - 1][2] = -1;
                                }
                            } else {
                                state = 14;
                                GameContext.weaponSettings[12][0] = (byte) weaponGrid[1][2];
                                GameContext.weaponSettings[13][0] = (byte) weaponGrid[0][2];

                                for (i = 2; i < 12; ++i) {
                                    GameContext.weaponSettings[i][0] = (byte) weaponGrid[i][2];
                                }

                                loadWeaponColumn((byte) 1);
                            }
                        }

                        // Confirm writes the column back, returns to options and saves. Back is
                        // not handled on this screen.
                        if ((GameEngine.keys & 512) == 512) {
                            GameContext.weaponSettings[12][0] = (byte) weaponGrid[1][2];
                            GameContext.weaponSettings[13][0] = (byte) weaponGrid[0][2];

                            for (i = 2; i < 12; ++i) {
                                GameContext.weaponSettings[i][0] = (byte) weaponGrid[i][2];
                            }

                            this.returnToOptions();
                            saveProgress();
                        }
                        break;
                    // Back returns to options and saves, unlike state 13, which returns without
                    // saving.
                    case 12:
                        if ((GameEngine.keys & 256) == 256) {
                            state = 5;
                            saveProgress();
                            resetSelection();
                        }
                        break;
                    case 13:
                        if ((GameEngine.keys & 256) == 256) {
                            state = 5;
                            resetSelection();
                        }
                        break;
                    // Second weapon editor (values 0 to 5, stored in column 2, drawn as a
                    // five-cell bar). From the header, left goes to state 11 and right to state
                    // 15.
                    case 14:
                        if (GameEngine.keys == 1) {
                            --weaponRow;
                            if (weaponRow < 0) {
                                weaponRow = 12;
                            }
                        }

                        if (GameEngine.keys == 2) {
                            ++weaponRow;
                            if (weaponRow > 12) {
                                weaponRow = 0;
                            }
                        }

                        if (GameEngine.keys == 4) {
                            if (weaponRow != 0) {
                                --weaponGrid[weaponRow - 1][2];
                                // Values wrap between 0 and 5: below 0 becomes 5 and above 5
                                // becomes 0.
                                if (weaponGrid[weaponRow - 1][2] < 0) {
                                    weaponGrid[weaponRow - 1][2] = 5;
                                }
                            } else {
                                state = 11;
                                GameContext.weaponSettings[12][2] = (byte) weaponGrid[1][2];
                                GameContext.weaponSettings[13][2] = (byte) weaponGrid[0][2];

                                for (i = 2; i < 12; ++i) {
                                    GameContext.weaponSettings[i][2] = (byte) weaponGrid[i][2];
                                }

                                loadWeaponColumn((byte) 0);
                            }
                        }

                        if (GameEngine.keys == 8) {
                            if (weaponRow != 0) {
                                ++weaponGrid[weaponRow - 1][2];
                                if (weaponGrid[weaponRow - 1][2] > 5) {
                                    weaponGrid[weaponRow - 1][2] = 0;
                                }
                            } else {
                                state = 15;
                                GameContext.weaponSettings[12][2] = (byte) weaponGrid[1][2];
                                GameContext.weaponSettings[13][2] = (byte) weaponGrid[0][2];

                                for (i = 2; i < 12; ++i) {
                                    GameContext.weaponSettings[i][2] = (byte) weaponGrid[i][2];
                                }

                                loadWeaponColumn((byte) 2);
                            }
                        }

                        if ((GameEngine.keys & 512) == 512) {
                            GameContext.weaponSettings[12][2] = (byte) weaponGrid[1][2];
                            GameContext.weaponSettings[13][2] = (byte) weaponGrid[0][2];

                            for (i = 2; i < 12; ++i) {
                                GameContext.weaponSettings[i][2] = (byte) weaponGrid[i][2];
                            }

                            this.returnToOptions();
                            saveProgress();
                        }
                        break;
                    // Third weapon editor (values 0 to 9, stored in column 1). From the header,
                    // left goes to state 14 and right to state 11, completing the cycle 11, 14,
                    // 15.
                    case 15:
                        if (GameEngine.keys == 1) {
                            --weaponRow;
                            if (weaponRow < 0) {
                                weaponRow = 12;
                            }
                        }

                        if (GameEngine.keys == 2) {
                            ++weaponRow;
                            if (weaponRow > 12) {
                                weaponRow = 0;
                            }
                        }

                        if (GameEngine.keys == 4) {
                            if (weaponRow != 0) {
                                --weaponGrid[weaponRow - 1][2];
                                if (weaponGrid[weaponRow - 1][2] < 0) {
                                    weaponGrid[weaponRow - 1][2] = 9;
                                }
                            } else {
                                state = 14;
                                GameContext.weaponSettings[12][1] = (byte) weaponGrid[1][2];
                                GameContext.weaponSettings[13][1] = (byte) weaponGrid[0][2];

                                for (i = 2; i < 12; ++i) {
                                    GameContext.weaponSettings[i][1] = (byte) weaponGrid[i][2];
                                }

                                loadWeaponColumn((byte) 1);
                            }
                        }

                        if (GameEngine.keys == 8) {
                            if (weaponRow != 0) {
                                ++weaponGrid[weaponRow - 1][2];
                                if (weaponGrid[weaponRow - 1][2] > 9) {
                                    weaponGrid[weaponRow - 1][2] = 0;
                                }
                            } else {
                                state = 11;
                                GameContext.weaponSettings[12][1] = (byte) weaponGrid[1][2];
                                GameContext.weaponSettings[13][1] = (byte) weaponGrid[0][2];

                                for (i = 2; i < 12; ++i) {
                                    GameContext.weaponSettings[i][1] = (byte) weaponGrid[i][2];
                                }

                                loadWeaponColumn((byte) 0);
                            }
                        }

                        if ((GameEngine.keys & 512) == 512) {
                            GameContext.weaponSettings[12][1] = (byte) weaponGrid[1][2];
                            GameContext.weaponSettings[13][1] = (byte) weaponGrid[0][2];

                            for (i = 2; i < 12; ++i) {
                                GameContext.weaponSettings[i][1] = (byte) weaponGrid[i][2];
                            }

                            this.returnToOptions();
                            saveProgress();
                        }
                        break;
                    // Confirm leaves for options. saveProgress() runs on every key handled here,
                    // not only on confirm.
                    case 16:
                        if ((GameEngine.keys & 512) == 512) {
                            state = 5;
                            resetSelection();
                        }

                        saveProgress();
                        break;
                    // helpIndex is bounded below at 0 but not above.
                    case 17:
                        if (GameEngine.keys == 1) {
                            --helpIndex;
                            if (helpIndex < 0) {
                                helpIndex = 0;
                            }
                        }

                        if (GameEngine.keys == 2) {
                            ++helpIndex;
                        }

                        if ((GameEngine.keys & 256) == 256) {
                            helpIndex = 0;
                            state = 1;
                            resetSelection();
                        }
                        break;
                    // Help pages: up and down scroll, left and right change page with wraparound
                    // over 0 to 3 and restart at the top, and back resets both.
                    case 18:
                        if (GameEngine.keys == 1) {
                            --scrollLine;
                            if (scrollLine < 0) {
                                scrollLine = 0;
                            }
                        }

                        if (GameEngine.keys == 2) {
                            // No upper bound here; render() pulls scrollLine back once the window
                            // passes the last line.
                            ++scrollLine;
                        }

                        if (GameEngine.keys == 4) {
                            scrollLine = 0;
                            --pageIndex;
                            if (pageIndex < 0) {
                                pageIndex = 3;
                            }
                        }

                        if (GameEngine.keys == 8) {
                            scrollLine = 0;
                            ++pageIndex;
                            if (pageIndex > 3) {
                                pageIndex = 0;
                            }
                        }

                        if ((GameEngine.keys & 256) == 256) {
                            pageIndex = 0;
                            scrollLine = 0;
                            state = 1;
                            resetSelection();
                        }
                        break;
                    // Contest setup. Up and down wrap cursorRow over 0 to 5. On a level row, left
                    // and right both toggle that level's bit. On row 5 they step the team mask.
                    case 19:
                        if (GameEngine.keys == 1) {
                            --cursorRow;
                            if (cursorRow < 0) {
                                cursorRow = 5;
                            }
                        }

                        if (GameEngine.keys == 2) {
                            ++cursorRow;
                            if (cursorRow > 5) {
                                cursorRow = 0;
                            }
                        }

                        if (GameEngine.keys == 4) {
                            if (cursorRow < 5) {
                                if ((GameContext.contestLevelMask & 1 << cursorRow) == 1 << cursorRow) {
                                    GameContext.contestLevelMask &= ~(1 << cursorRow);
                                } else {
                                    GameContext.contestLevelMask |= 1 << cursorRow;
                                }
                            } else if (GameContext.contestTeamMask == 15) {
                                GameContext.contestTeamMask = 7;
                            } else if (GameContext.contestTeamMask == 7) {
                                GameContext.contestTeamMask = 3;
                            }
                        }

                        if (GameEngine.keys == 8) {
                            if (cursorRow < 5) {
                                if ((GameContext.contestLevelMask & 1 << cursorRow) == 1 << cursorRow) {
                                    GameContext.contestLevelMask &= ~(1 << cursorRow);
                                } else {
                                    GameContext.contestLevelMask |= 1 << cursorRow;
                                }
                            } else if (GameContext.contestTeamMask == 3) {
                                GameContext.contestTeamMask = 7;
                            } else if (GameContext.contestTeamMask == 7) {
                                GameContext.contestTeamMask = 15;
                            }
                        }

                        if ((GameEngine.keys & 256) == 256) {
                            state = 3;
                            resetSelection();
                        }

                        // With no level ticked, select and confirm do nothing.
                        if (GameContext.contestLevelMask > 0) {
                            if ((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
                                i = 0;

                                // Counts the set bits of the team mask: 3 gives 2, 7 gives 3, 15
                                // gives 4.
                                for (int team = 0; team < 4; ++team) {
                                    if ((GameContext.contestTeamMask & 1 << team) == 1 << team) {
                                        ++i;
                                    }
                                }

                                // Times start at -1, shown as "..." until a result is recorded,
                                // and scores start at 0.
                                GameContext.contestTimes = new int[i];
                                GameContext.contestScores = new byte[i];

                                for (int team = 0; team < GameContext.contestTimes.length; ++team) {
                                    GameContext.contestTimes[team] = -1;
                                    GameContext.contestScores[team] = 0;
                                }

                                // Start at the first selected level.
                                GameContext.contestLevel = 1;

                                // Walks contestLevel up from 1 to the first ticked level. For mask
                                // 4 (binary 100) it checks bit 0, then bit 1, and stops at level
                                // 3. The loop bound of 5 stops the walk once five levels have been
                                // checked.
                                for (int level = 0; level < 5 && (GameContext.contestLevelMask & 1 << GameContext.contestLevel - 1) != 1 << GameContext.contestLevel - 1; ++level) {
                                    ++GameContext.contestLevel;
                                }

                                // Picks the results or ranking screen from the contest status.
                                this.chooseNextScreen();
                            }
                        }
                        break;
                    // Times screen: back leaves the contest for state 3, and select or confirm
                    // opens the next briefing.
                    case 20:
                        if ((GameEngine.keys & 256) == 256) {
                            state = 3;
                            this.resetSelection();
                        }

                        if ((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
                            state = 9;
                        }
                        break;
                    // Ranking screen: any confirming key ends the contest, returning to state 3
                    // and resetting the contest fields through initFlags().
                    case 21:
                        if ((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
                            state = 3;
                            this.resetSelection();
                            this.initFlags();
                        }
                        break;
                    case 126:
                        if ((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
                            state = 1;
                            this.resetSelection();
                        }
                        break;
                    // Exit screen: with debugFlag "FALSE" it exits directly. Otherwise it first
                    // asks the platform to open the address for channelIndex, and exits even if
                    // that request throws.
                    case 127:
                        if ((GameEngine.keys & 16) == 16 || (GameEngine.keys & 512) == 512) {
                            if (GameCanvas.debugFlag.equals("FALSE")) {
                                game.exitApp();
                            } else {
                                try {
                                    switch (GameContext.channelIndex) {
                                        case 0:
                                            game.midlet.platformRequest(GameCanvas.storeUrl);
                                            break;
                                        case 1:
                                            game.midlet.platformRequest(GameCanvas.siteUrl);
                                            break;
                                        case 2:
                                            game.midlet.platformRequest(GameCanvas.homeUrl);
                                            break;
                                        case 3:
                                            game.midlet.platformRequest(GameCanvas.forumUrl);
                                            break;
                                        case 4:
                                            game.midlet.platformRequest(GameCanvas.supportUrl);
                                            break;
                                        default:
                                            game.midlet.platformRequest(GameCanvas.storeUrl);
                                    }

                                    game.exitApp();
                                } catch (Exception e) {
                                    game.exitApp();
                                }
                            }
                        }
                }

                // Clearing the flag marks the key as used, so the next call waits for a new key.
                GameEngine.keyPending = 0;
            }
        } else if (GameEngine.keyPending == 1) {
            // While paused, only select or confirm resume; any other key is dropped.
            if ((GameEngine.keys & 512) == 512 || (GameEngine.keys & 16) == 16) {
                game.resumeGame();
            }

            GameEngine.keyPending = 0;
        }

    }

    /**
     * Shared exit of the three weapon editors: back to options with cursors reset.
     */
    private void returnToOptions() {
        state = 5;
        this.resetSelection();
    }

    /**
     * Steps the focused slot's team type upward to the next type no other slot holds, wrapping 9
     * to 0. usedMask is updated so the old type becomes free and the new one taken.
     */
    private void nextTeamType() {
        // An empty slot (type 9) cannot become a team when the other slots already hold 9 worms,
        // since the new team would need at least one more. With counts 4, 3, 2 and slot 3 empty,
        // nothing happens.
        if (GameContext.wormCounts[0] + GameContext.wormCounts[1] + GameContext.wormCounts[2] + GameContext.wormCounts[3] == 9 && GameContext.teamTypes[cursorItem] == 9) {
            return;
        }

        boolean found = false;
        // The old type is remembered so its bit can be released only once a free type is found.
        int previous = GameContext.teamTypes[cursorItem];

        // Move to the next type not used by another team; 9 means no team.
        while (found == false) {
            ++GameContext.teamTypes[cursorItem];
            if (GameContext.teamTypes[cursorItem] > 9) {
                GameContext.teamTypes[cursorItem] = 0;
            }

            // The first type whose bit is clear is taken. Bit 9 is never added here, so reaching 9
            // ends the search whenever its bit is clear.
            if ((usedMask & 1 << GameContext.teamTypes[cursorItem]) != 1 << GameContext.teamTypes[cursorItem]) {
                // Type 9 is left out of the mask so any number of slots can be empty at once.
                usedMask &= ~(1 << previous);
                if (GameContext.teamTypes[cursorItem] != 9) {
                    usedMask |= 1 << GameContext.teamTypes[cursorItem];
                }

                found = true;
            }
        }

    }

    /**
     * Same as nextTeamType() but stepping downward, wrapping 0 to 9, with the same worm-cap guard
     * and mask bookkeeping.
     */
    private void previousTeamType() {
        if (GameContext.wormCounts[0] + GameContext.wormCounts[1] + GameContext.wormCounts[2] + GameContext.wormCounts[3] == 9 && GameContext.teamTypes[cursorItem] == 9) {
            return;
        }

        boolean found = false;
        int previous = GameContext.teamTypes[cursorItem];

        // Move to the previous type not used by another team; 9 means no team.
        while (found == false) {
            --GameContext.teamTypes[cursorItem];
            if (GameContext.teamTypes[cursorItem] < 0) {
                GameContext.teamTypes[cursorItem] = 9;
            }

            if ((usedMask & 1 << GameContext.teamTypes[cursorItem]) != 1 << GameContext.teamTypes[cursorItem]) {
                usedMask &= ~(1 << previous);
                if (GameContext.teamTypes[cursorItem] != 9) {
                    usedMask |= 1 << GameContext.teamTypes[cursorItem];
                }

                found = true;
            }
        }

    }

    /**
     * Returns every cursor and edit flag to its start and rebuilds usedMask with only slot 0's
     * type. It moves each mode's level to its highest unlocked one and restarts the blink clock.
     * In campaign mode it also rebuilds the campaign teams for that level.
     */
    public final void resetSelection() {
        subIndex = 0;
        modeIndex = 0;
        menuIndex = 0;
        optionIndex = 0;
        selectedRow = 0;
        editing = false;
        cursorCol = 0;
        cursorItem = 0;
        cursorRow = 0;
        armed = false;
        // Only slot 0's type is marked taken, so the other slots' current types are not protected
        // until they are cycled.
        usedMask = 0;
        usedMask |= 1 << GameContext.teamTypes[0];

        // Select the highest unlocked level of each mode.
        for (int level = 0; level < 20; ++level) {
            // Later set bits overwrite earlier ones, so the highest unlocked level wins. Unlock
            // mask 11 (binary 1011) ends at level 4. Only the first 12 bits apply to the two
            // 12-level modes, and all 20 to the campaign.
            if (level < 12) {
                if ((GameContext.missionUnlockMask & 1 << level) == 1 << level) {
                    GameContext.missionLevel = level + 1;
                }

                if ((GameContext.challengeUnlockMask & 1 << level) == 1 << level) {
                    GameContext.challengeLevel = level + 1;
                }
            }

            if ((GameContext.campaignUnlockMask & 1 << level) == 1 << level) {
                GameContext.campaignLevel = level + 1;
            }
        }

        // Keeps the campaign team slots in step with the level just chosen above.
        if (GameContext.campaignMode) {
            context.resetGame();
            this.setupTeamsForLevel();
        }

        // Restarting the clock gives the new screen a full 100 ms before its first blink toggle.
        this.lastTickTime = System.currentTimeMillis();
    }

    /**
     * Decides whether the team setup can start, and normalises worm counts while checking. An
     * active slot gets at least one worm and an empty slot exactly zero. The setup needs at least
     * two active teams, two colours that differ between neighbouring active slots, and one team of
     * type 0 to 3.
     */
    private boolean isTeamSetupValid() {
        boolean valid = true;
        int teamCount = 0;
        int colorChanges = 0;
        int humanCount = 0;
        int lastColor = -1;

        // Types below 9 are active teams; 9 is an empty slot.
        for (int team = 0; team < 4; ++team) {
            if (GameContext.teamTypes[team] < 9) {
                if (GameContext.wormCounts[team] < 1) {
                    GameContext.wormCounts[team] = 1;
                }
            } else {
                GameContext.wormCounts[team] = 0;
            }

            if (GameContext.teamTypes[team] < 9) {
                ++teamCount;
                // This counts colour changes in slot order, not distinct colours. Active colours
                // 0, 0, 1 give 2 and pass, while colours 0, 1, 0 give 3. All four the same give 1
                // and fail.
                if (GameContext.teamColors[team] != lastColor) {
                    ++colorChanges;
                    lastColor = GameContext.teamColors[team];
                }
            }
        }

        // Types 0 to 3 are the group drawn with the shared marker; at least one must be present.
        for (int team = 0; team < 4; ++team) {
            if (GameContext.teamTypes[team] < 4) {
                ++humanCount;
            }
        }

        if (teamCount < 2) {
            valid = false;
        }

        if (colorChanges < 2) {
            valid = false;
        }

        if (humanCount == 0) {
            valid = false;
        }

        return valid;
    }

    /**
     * Three-layer frame: a grey outline, a black inner outline 1 px in, and a fill 2 px in. The
     * fill leaves the right and bottom black lines visible.
     */
    private void drawFrame(Graphics graphics, int x, int y, int frameWidth, int frameHeight) {
        graphics.setColor(9211020);
        graphics.drawRect(x, y, frameWidth, frameHeight);
        graphics.setColor(0);
        graphics.drawRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);
        graphics.setColor(5910339);
        graphics.fillRect(x + 2, y + 2, frameWidth - 3, frameHeight - 3);
    }

    /**
     * Moves and draws the background sprites. Movement happens only on the frame the millisecond
     * counter wraps past 100, so sprites step about once every 100 ms regardless of frame rate.
     */
    private void drawBackground(Graphics graphics) {
        // elapsedMillis comes from the canvas each frame. A large jump still resets the counter to
        // 0, so only one step is taken.
        animMillis += game.elapsedMillis;
        if (animMillis >= 100) {
            animMillis = 0;
        }

        for (int star = 0; star < starPositions.length; ++star) {
            // Sprites freeze while paused but are still drawn.
            if (animMillis == 0 && !GameCanvas.paused) {
                starPositions[star][0] += starPositions[star][2];
                // A sprite leaving past the right edge reappears at -50 with a new random row. One
                // leaving past -50 reappears at screenWidth + 10.
                if (starPositions[star][0] > game.screenWidth + 10) {
                    starPositions[star][0] = -50;
                    starPositions[star][1] = context.randomInt(0, game.screenHeight - 20);
                }

                if (starPositions[star][0] < -50) {
                    starPositions[star][0] = game.screenWidth + 10;
                    starPositions[star][1] = context.randomInt(0, game.screenHeight - 20);
                }
            }

            // Even-numbered sprites use frame 1 and odd ones frame 0, giving two alternating
            // looks.
            byte frame = 0;
            if (star % 2 == 0) {
                frame = 1;
            }

            int x = starPositions[star][0];
            int y = starPositions[star][1];
            GameContext.backgroundSprites.paint(graphics, frame, x, y);
        }

    }

    /**
     * Draws one weapon value as a segmented bar. Mode 0 is a five-cell bar 44 px wide, mode 1 a
     * nine-cell bar 40 px wide, and mode 2 a nine-cell bar 49 px wide with wider cells. Value -1
     * is shown as a special marker instead of cells, and the selected row gets side arrows and a
     * blinking yellow outline.
     */
    private void drawValueBar(Graphics graphics, int x, int y, byte value, byte mode, boolean selected) {
        int color = 0;
        int barWidth = 0;
        int cellCount = 0;
        ImageButton cells = GameContext.barCells;
        // barCells is also the fallback sheet if an unknown mode arrives, though every caller
        // passes 0, 1 or 2.
        switch (mode) {
            case 0:
                barWidth = 44;
                cellCount = 5;
                cells = GameContext.shortBarCells;
                color = 5025348;
                break;
            case 1:
                barWidth = 40;
                cellCount = 9;
                cells = GameContext.barCells;
                color = 2391732;
                break;
            case 2:
                barWidth = 49;
                cellCount = 9;
                cells = GameContext.wideBarCells;
                color = 2391732;
        }

        graphics.setColor(color);
        graphics.fillRect(x + 1, y, barWidth - 2, 13);

        for (int cell = 0; cell < cellCount; ++cell) {
            // For -1 the bar is filled with one colour and the marker drawn at x + 11. The arrows
            // sit 2 px further left than in the normal case.
            if (value == -1) {
                graphics.setColor(36, 126, 180);
                graphics.fillRect(x + 1, y, barWidth - 2, 13);
                GameContext.specialMarker.paint(graphics, 0, x + 11, y + 2);
                if (selected) {
                    GameContext.arrows.paint(graphics, 3, x + barWidth + 2, y + 3);
                    GameContext.arrows.paint(graphics, 2, x - 26, y + 3);
                }
            } else {
                // Cells before value are lit (frame 1) and the rest dark (frame 0). Value 3 in a
                // nine-cell bar lights cells 0 to 2 and leaves 3 to 8 dark.
                if (cell < value) {
                    cells.paint(graphics, 1, x + cell * cells.frameWidth + 2, y);
                } else {
                    cells.paint(graphics, 0, x + cell * cells.frameWidth + 2, y);
                }

                if (selected) {
                    GameContext.arrows.paint(graphics, 3, x + barWidth + 2, y + 3);
                    GameContext.arrows.paint(graphics, 2, x - 28, y + 3);
                }
            }
        }

        // The selected bar's outline alternates yellow and grey with the blink; the others stay
        // grey.
        if (selected) {
            if (blinkOn) {
                graphics.setColor(16776960);
            } else {
                graphics.setColor(140, 140, 140);
            }
        } else {
            graphics.setColor(140, 140, 140);
        }

        graphics.drawRect(x, y, barWidth - 1, 13);
    }

    /**
     * Fills weaponGrid from one column of GameContext.weaponSettings. Each row also gets its fixed
     * icon position in the icon sheet. The leftover rows are marked -2 so they are not drawn.
     */
    private void loadWeaponColumn(byte mode) {
        byte column = 0;
        // Editor mode 0 reads column 0, mode 1 column 2 and mode 2 column 1. These match the
        // columns the state 11, 14 and 15 handlers write back.
        switch (mode) {
            case 0:
                column = 0;
                break;
            case 1:
                column = 2;
                break;
            case 2:
                column = 1;
        }

        // Grid rows 0 and 1 take weaponSettings rows 13 and 12, the same crossing the input handlers
        // use when writing back.
        weaponGrid[0][0] = 2;
        weaponGrid[0][1] = 2;
        weaponGrid[0][2] = GameContext.weaponSettings[13][column];
        weaponGrid[1][0] = 2;
        weaponGrid[1][1] = 47;
        weaponGrid[1][2] = GameContext.weaponSettings[12][column];
        weaponGrid[2][0] = 32;
        weaponGrid[2][1] = 2;
        weaponGrid[2][2] = GameContext.weaponSettings[2][column];
        weaponGrid[3][0] = 32;
        weaponGrid[3][1] = 17;
        weaponGrid[3][2] = GameContext.weaponSettings[3][column];
        weaponGrid[4][0] = 77;
        weaponGrid[4][1] = 47;
        weaponGrid[4][2] = GameContext.weaponSettings[4][column];
        weaponGrid[5][0] = 17;
        weaponGrid[5][1] = 92;
        weaponGrid[5][2] = GameContext.weaponSettings[5][column];
        weaponGrid[6][0] = 17;
        weaponGrid[6][1] = 32;
        weaponGrid[6][2] = GameContext.weaponSettings[6][column];
        weaponGrid[7][0] = 47;
        weaponGrid[7][1] = 32;
        weaponGrid[7][2] = GameContext.weaponSettings[7][column];
        weaponGrid[8][0] = 62;
        weaponGrid[8][1] = 32;
        weaponGrid[8][2] = GameContext.weaponSettings[8][column];
        weaponGrid[9][0] = 2;
        weaponGrid[9][1] = 62;
        weaponGrid[9][2] = GameContext.weaponSettings[9][column];
        weaponGrid[10][0] = 62;
        weaponGrid[10][1] = 77;
        weaponGrid[10][2] = GameContext.weaponSettings[10][column];
        weaponGrid[11][0] = 77;
        weaponGrid[11][1] = 77;
        weaponGrid[11][2] = GameContext.weaponSettings[11][column];
        // -2 marks a row as absent; drawWeaponScreen() skips such rows, and weaponRow never
        // reaches them.
        weaponGrid[12][2] = -2;
        weaponGrid[13][2] = -2;
        weaponGrid[14][2] = -2;
        weaponGrid[15][2] = -2;
        weaponGrid[16][2] = -2;
        weaponGrid[17][2] = -2;
    }

    /**
     * Like resetSelection() but without touching the cursors, the blink clock or the campaign
     * teams. It disarms, rebuilds usedMask from slot 0 and moves each mode to its highest unlocked
     * level.
     */
    private void resetSelectionState() {
        armed = false;
        usedMask = 0;
        usedMask |= 1 << GameContext.teamTypes[0];

        for (int level = 0; level < 20; ++level) {
            if (level < 12) {
                if ((GameContext.missionUnlockMask & 1 << level) == 1 << level) {
                    GameContext.missionLevel = level + 1;
                }

                if ((GameContext.challengeUnlockMask & 1 << level) == 1 << level) {
                    GameContext.challengeLevel = level + 1;
                }
            }

            if ((GameContext.campaignUnlockMask & 1 << level) == 1 << level) {
                GameContext.campaignLevel = level + 1;
            }
        }

    }

    /**
     * Paints one weapon editor. A title and a header show the editor's name, which blinks when the
     * header row is focused. Up to eight rows on the left and nine on the right each show a 16x16
     * icon and a bar for their value.
     */
    private void drawWeaponScreen(Graphics graphics, byte mode) {
        int width = game.screenWidth;
        graphics.setColor(6750208);
        graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
        graphics.setColor(255, 255, 255);
        String title = GameContext.texts[21];
        GameContext.titleFont.drawString(graphics, title, (width >> 1) - (GameContext.titleFont.stringWidth(title) >> 1), 4);
        String header;
        // The blinking header alternates between single and double spaces inside the brackets, so
        // the arrows seem to pulse in and out.
        if (weaponRow == 0) {
            if (blinkOn) {
                header = "< " + GameContext.texts[72 + mode] + " >";
            } else {
                header = "<  " + GameContext.texts[72 + mode] + "  >";
            }
        } else {
            header = "<  " + GameContext.texts[72 + mode] + "  >";
        }

        GameContext.titleFont.drawString(graphics, header, (width >> 1) - (GameContext.titleFont.stringWidth(header) >> 1), 24);

        int row;
        // Left column, grid rows 0 to 7, 17 px apart from y 44.
        for (row = 0; row < 8; ++row) {
            if (weaponGrid[row][2] != -2) {
                // The icon sheet is clipped to a 16x16 cell and shifted by the row's stored icon
                // position, so only that icon shows. The clip is restored to the full screen right
                // after.
                graphics.setClip(50, 44 + row * 17, 16, 16);
                graphics.drawImage(GameContext.weaponIcons, 50 - weaponGrid[row][0], 44 + row * 17 - weaponGrid[row][1], 0);
                graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
                // Grid row n is highlighted when weaponRow is n + 1, because index 0 is the
                // header.
                if (weaponRow == row + 1) {
                    this.drawValueBar(graphics, 70, 44 + row * 17 + 1, (byte) weaponGrid[row][2], mode, true);
                } else {
                    this.drawValueBar(graphics, 70, 44 + row * 17 + 1, (byte) weaponGrid[row][2], mode, false);
                }
            }
        }

        // Right column, grid rows 8 to 16 at x 130 and 150. Only rows 8 to 11 hold values; the
        // rest are -2 and skipped.
        for (row = 8; row < 17; ++row) {
            if (weaponGrid[row][2] != -2) {
                graphics.setClip(130, 44 + (row - 8) * 17, 16, 16);
                graphics.drawImage(GameContext.weaponIcons, 130 - weaponGrid[row][0], 44 + (row - 8) * 17 - weaponGrid[row][1], 0);
                graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
                if (weaponRow == row + 1) {
                    this.drawValueBar(graphics, 150, 44 + (row - 8) * 17 + 1, (byte) weaponGrid[row][2], mode, true);
                } else {
                    this.drawValueBar(graphics, 150, 44 + (row - 8) * 17 + 1, (byte) weaponGrid[row][2], mode, false);
                }
            }
        }

        context.drawConfirmKey(graphics);
    }

    /**
     * Flips both blink flags once at least 100 ms have passed since the last flip. A slow frame
     * still flips only once, so the blink slows instead of skipping.
     */
    private void updateBlink() {
        if (System.currentTimeMillis() - lastTickTime >= 100L) {
            lastTickTime = System.currentTimeMillis();
            blinkOn = !blinkOn;
            blinkAlt = !blinkAlt;
        }

    }

    /**
     * Covers the whole screen with the base colour and draws the pause text texts[119] centred and
     * the hint texts[120] at the bottom left.
     */
    public void drawPauseOverlay(Graphics graphics) {
        graphics.setColor(92, 81, 186);
        graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
        int x = (game.screenWidth >> 1) - (Worms2007_2.font.stringWidth(GameContext.texts[119]) >> 1);
        int y = game.screenHeight >> 1;
        context.drawText(graphics, x, y, GameContext.texts[119], 16777215, true);
        String hint = GameContext.texts[120];
        context.drawText(graphics, 2, game.screenHeight - Worms2007_2.fontHeight - 4, hint, 16777215, true);
    }

    /**
     * Saves through context.saveData(). Any exception is swallowed, so a failed save leaves the
     * menus running with no message.
     */
    private void saveProgress() {
        try {
            context.saveData();
        } catch (Exception e) {
        }

    }

    /**
     * Fills the team slots for campaignLevel (1 to 20) from four tables, one per slot, indexed by
     * level - 1. Slot 0 is always type 0 with colour 0. Slots 1 to 3 are set only when their table
     * entry is above zero, so callers reset the game first.
     */
    public final void setupTeamsForLevel() {
        // Worm counts per level for each slot. Level 17 reads column 16: 3, 2, 3 and 1, nine worms
        // in all. No level's total exceeds the team screen's cap of 9.
        byte[] firstTeamWorms = new byte[]{4, 4, 3, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 2, 2};
        byte[] secondTeamWorms = new byte[]{1, 2, 1, 3, 2, 1, 3, 2, 1, 2, 2, 2, 2, 2, 1, 3, 2, 2, 2, 3};
        byte[] thirdTeamWorms = new byte[]{0, 0, 1, 0, 1, 2, 0, 2, 1, 1, 2, 1, 1, 2, 3, 2, 3, 3, 3, 3};
        byte[] fourthTeamWorms = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4};
        GameContext.teamTypes[0] = 0;
        GameContext.wormCounts[0] = firstTeamWorms[GameContext.campaignLevel - 1];
        GameContext.teamColors[0] = 0;
        // Slots 1, 2 and 3 take types 4, 5 and 6, all with colour 1.
        if (secondTeamWorms[GameContext.campaignLevel - 1] > 0) {
            GameContext.teamTypes[1] = 4;
            GameContext.wormCounts[1] = secondTeamWorms[GameContext.campaignLevel - 1];
            GameContext.teamColors[1] = 1;
        }

        if (thirdTeamWorms[GameContext.campaignLevel - 1] > 0) {
            GameContext.teamTypes[2] = 5;
            GameContext.wormCounts[2] = thirdTeamWorms[GameContext.campaignLevel - 1];
            GameContext.teamColors[2] = 1;
        }

        if (fourthTeamWorms[GameContext.campaignLevel - 1] > 0) {
            GameContext.teamTypes[3] = 6;
            GameContext.wormCounts[3] = fourthTeamWorms[GameContext.campaignLevel - 1];
            GameContext.teamColors[3] = 1;
        }

    }

    /**
     * Sets fixed types and worm counts for challengeLevel 1 to 12. Slot 0 is always type 0, and
     * the others are types 4, 5 and 6 as the level needs. Colours and unused slots are left as
     * resetGame() left them.
     */
    private void setupPresetTeams() {
        // Cases are level - 1, so level 1 uses case 0: type 0 and type 4 with three worms each.
        switch (GameContext.challengeLevel - 1) {
            case 0:
                GameContext.teamTypes[0] = 0;
                GameContext.wormCounts[0] = 3;
                GameContext.teamTypes[1] = 4;
                GameContext.wormCounts[1] = 3;
                return;
            case 1:
                GameContext.teamTypes[0] = 0;
                GameContext.wormCounts[0] = 3;
                GameContext.teamTypes[1] = 4;
                GameContext.wormCounts[1] = 2;
                GameContext.teamTypes[2] = 5;
                GameContext.wormCounts[2] = 2;
                return;
            case 2:
                GameContext.teamTypes[0] = 0;
                GameContext.wormCounts[0] = 3;
                GameContext.teamTypes[1] = 4;
                GameContext.wormCounts[1] = 1;
                GameContext.teamTypes[2] = 5;
                GameContext.wormCounts[2] = 2;
                return;
            case 3:
                GameContext.teamTypes[0] = 0;
                GameContext.wormCounts[0] = 2;
                GameContext.teamTypes[1] = 4;
                GameContext.wormCounts[1] = 2;
                GameContext.teamTypes[2] = 5;
                GameContext.wormCounts[2] = 2;
                return;
            case 4:
                GameContext.teamTypes[0] = 0;
                GameContext.wormCounts[0] = 2;
                GameContext.teamTypes[1] = 4;
                GameContext.wormCounts[1] = 4;
                return;
            case 5:
                GameContext.teamTypes[0] = 0;
                GameContext.wormCounts[0] = 2;
                GameContext.teamTypes[1] = 4;
                GameContext.wormCounts[1] = 2;
                GameContext.teamTypes[2] = 5;
                GameContext.wormCounts[2] = 2;
                return;
            case 6:
                GameContext.teamTypes[0] = 0;
                GameContext.wormCounts[0] = 3;
                GameContext.teamTypes[1] = 4;
                GameContext.wormCounts[1] = 4;
                return;
            case 7:
                GameContext.teamTypes[0] = 0;
                GameContext.wormCounts[0] = 3;
                GameContext.teamTypes[1] = 4;
                GameContext.wormCounts[1] = 2;
                GameContext.teamTypes[2] = 5;
                GameContext.wormCounts[2] = 2;
                GameContext.teamTypes[3] = 6;
                GameContext.wormCounts[3] = 2;
                return;
            case 8:
                GameContext.teamTypes[0] = 0;
                GameContext.wormCounts[0] = 3;
                GameContext.teamTypes[1] = 4;
                GameContext.wormCounts[1] = 1;
                GameContext.teamTypes[2] = 5;
                GameContext.wormCounts[2] = 2;
                GameContext.teamTypes[3] = 6;
                GameContext.wormCounts[3] = 3;
                return;
            case 9:
                GameContext.teamTypes[0] = 0;
                GameContext.wormCounts[0] = 2;
                GameContext.teamTypes[1] = 4;
                GameContext.wormCounts[1] = 3;
                GameContext.teamTypes[2] = 5;
                GameContext.wormCounts[2] = 3;
                return;
            case 10:
                GameContext.teamTypes[0] = 0;
                GameContext.wormCounts[0] = 2;
                GameContext.teamTypes[1] = 4;
                GameContext.wormCounts[1] = 3;
                GameContext.teamTypes[2] = 5;
                GameContext.wormCounts[2] = 3;
                return;
            case 11:
                GameContext.teamTypes[0] = 0;
                GameContext.wormCounts[0] = 2;
                GameContext.teamTypes[1] = 4;
                GameContext.wormCounts[1] = 1;
                GameContext.teamTypes[2] = 5;
                GameContext.wormCounts[2] = 2;
                GameContext.teamTypes[3] = 6;
                GameContext.wormCounts[3] = 2;
        }

    }

    /**
     * resetGame() runs before the status is read. A status of 0 shows the times screen (state 20);
     * anything else shows the ranking screen (state 21).
     */
    public final void chooseNextScreen() {
        context.resetGame();
        if (context.contestStatus() == 0) {
            state = 20;
        } else {
            state = 21;
        }

    }

    // Bubble sort of [index, value] pairs by value, highest first.
    public final byte[][] sortByValue(byte[][] pairs) {
        // The loop stops early after a pass with no swaps, so an already sorted array costs one
        // pass.
        boolean swapped = true;
        int length = pairs.length;

        // At most length passes run. Each pass carries the lowest remaining score at least one
        // step toward the end.
        for (int pass = 1; pass <= length && swapped == true; ++pass) {
            swapped = false;

            for (int n = 0; n < length - 1; ++n) {
                // Only a strictly greater score moves up, so equal scores keep their original
                // order. Scores 1, 3, 1 become 3, 1, 1, with the two 1s still in team order.
                if (pairs[n + 1][1] > pairs[n][1]) {
                    byte value = pairs[n][1];
                    byte index = pairs[n][0];
                    pairs[n][1] = pairs[n + 1][1];
                    pairs[n][0] = pairs[n + 1][0];
                    pairs[n + 1][1] = value;
                    pairs[n + 1][0] = index;
                    swapped = true;
                }
            }
        }

        // The array is sorted in place and the same reference is returned.
        return pairs;
    }

    /**
     * Draws text with its top 20 px above the given bottom edge; callers pass the screen height to
     * place hints at the foot of the screen.
     */
    private void drawTextAbove(Graphics graphics, String text, int x, int bottom) {
        GameContext.titleFont.drawString(graphics, text, x, bottom - 20);
    }
}
