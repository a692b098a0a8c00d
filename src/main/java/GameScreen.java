/*
 * Drives a 128×128 MIDP snake game as one screen state machine: screenState picks the branch that
 * runs in updateScreen and paintScreen, and runFrame calls the update before the paint on each
 * frame. setScreen moves between screens, first letting leaveScreen release what the outgoing
 * screen loaded. A stateTick of 0 or 512 makes the paint branch run its one-time setup once. Key
 * and pointer events are written into shared Strings input state, which the menus, soft keys, help
 * pages, game and name entry all read. High scores are kept in a fixed byte layout in scoreData
 * and, with the chosen language, are written through saveFile and read back through loadFile.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All game-flow state is held in static fields and most helpers are static; the instance receives
 * canvas key and pointer events and runs frames through runFrame.
 */
public class GameScreen extends Resources {
    public static boolean running = false;
    public static Display display = null;
    /**
     * Raw code of the latest key press; it stays at -99 until keyPressed runs for the first time.
     */
    public static int lastKeyCode = -99;
    /**
     * True while no press is waiting for its release. keyPressed clears it, and keyReleased
     * handles one release and then sets it again, so a release with no press before it is ignored.
     */
    public static boolean keyReleaseIgnored = true;
    /**
     * Current screen number. updateScreen, paintScreen and leaveScreen switch on it, and
     * handleMenuInput and the select methods use it to decide what a key does.
     */
    public static int screenState = 0;
    public static int pendingScreen = -1;
    /**
     * Screen that was current before the last setScreen call; returnToPreviousScreen goes back to
     * it.
     */
    public static int previousScreen = 0;
    public static int subState = 0;
    /**
     * Per-screen counter that setScreen resets to 0. Paint branches treat 0 (fresh entry) and 512
     * (set by returnToPreviousScreen) as a request to run their setup once and then increment it.
     * The game screen also uses -99 for a loading frame, and a value above 512 there means play is
     * under way.
     */
    public static int stateTick = 0;
    public static int language = 0;
    public static long lastTimeMillis = -1;
    /**
     * Progress of loadStep: at 0 it loads string groups, at 1 it applies the language, and at 2 or
     * more loadStep does nothing.
     */
    private static int stage = 0;
    public static GameBoard gameBoard = null;
    public static Config snakeGame = null;
    public static int level = 0;
    public static Image splashImage = null;
    public static boolean splashShown = false;
    public static boolean needsRedraw = true;
    public static long splashStartMillis = 0L;
    public static Image titleImage = null;
    /**
     * Vertical position of the animated splash prompt; initSplash replaces this start value with
     * 128 minus one line height.
     */
    public static int splashY = 96;
    public static Image iconImage = null;
    public static Image panelImage = null;
    public static Image overlayBackground = null;
    public static String softKeyLeftText = "";
    public static String softKeyRightText = "";
    public static String softKeyCenterText = "";
    public static Image softKeyLeftIcon = null;
    public static Image softKeyRightIcon = null;
    public static Image softKeyCenterIcon = null;
    public static boolean softKeyIconsEnabled = false;
    public static int softKeyBarY = 0;
    public static int softKeyBarWidth = 0;
    public static int softKeyBarOffset = 0;
    public static boolean repaintPending = false;
    public static Image overlayImage = null;
    /**
     * Holds the same two labels as noYesLabels, in the opposite order.
     */
    public static final String[] yesNoLabels = new String[]{"NO", "YES"};
    /**
     * Entries are string ids passed to Strings.getString. In the variant below, -464 is a marker
     * entry whose label comes from Options.getLabel() instead. It sits at index 3, where
     * selectMainMenuItem's case 3 handles it.
     */
    public static final int[] mainMenuItems = new int[]{8, 10, 13, 12};
    public static final int[] mainMenuItemsWithPromo = new int[]{8, 10, 13, -464, 12};
    /**
     * The order matches the indices 0 to 4 that selectLanguage maps to EN, DE, IT, FR and SP.
     */
    public static final int[] languageItems = new int[]{3, 4, 5, 6, 7};
    public static final int[] pauseItems = new int[]{39, 12};
    public static final int[] settingsItems = new int[]{40, 9, 42, 11, 41};
    public static boolean soundLoaded = false;
    public static final String[] noYesLabels = new String[]{"YES", "NO"};
    public static boolean returnToMenu = false;
    public static Image menuIconImage = null;
    public static Image menuImage = null;
    public static Image backgroundImage = null;
    public static Image helpImage = null;
    public static int menuImageX = 0;
    public static int menuImageY = 0;
    public static int menuImageWidth = 0;
    public static int menuImageHeight = 0;
    public static int lineSpacing = 10;
    public static int fontHeight = 16;
    public static int screenHalfWidth = 96;
    public static int screenHalfHeight = 64;
    /**
     * Works out to (128 - 96) / 2 = 16.
     */
    public static int menuX = (128 - screenHalfWidth) / 2;
    public static int menuItemHeight = 32;
    public static int panelWidth = 220;
    public static int panelHeight = 200;
    /**
     * Works out to (128 - 220) / 2 = -46, and panelY to (128 - 200) / 2 = -36. A panel at that
     * position is larger than the screen and centred by hanging over both edges.
     */
    public static int panelX = (128 - panelWidth) / 2;
    public static int panelY = (128 - panelHeight) / 2;
    /**
     * With menuX 16 and menuItemHeight 32, these give 26 and 42.
     */
    public static int panelInnerX = menuX + 10;
    public static int panelInnerY = menuItemHeight + 10;
    public static boolean helpShown = false;
    public static boolean helpTextReady = false;
    public static boolean helpRedraw = false;
    public static String helpText = null;
    public static int helpPage = 0;
    public static int helpPageCount = 0;
    public static int[] helpPageOffsets;
    public static String helpTextWrapped = null;
    public static int helpTextLimit = 85;
    public static int helpMaxWidth = 1000;
    public static int helpLineCount = 7;
    public static int helpStart = 0;
    public static int helpEnd = 0;
    public static int helpCurrentPage = 0;
    public static int splashTicks = 0;
    public static int nextStateOnSplash = 2;
    /**
     * Indexed by language, so each entry lines up with the language numbers set in selectLanguage.
     */
    public static final String[] loadingMessages = new String[]{"LOADING", "LOADING", "Caricamento", "Chargement", "Cargando"};
    /**
     * Shared text offset for drawAnimatedText; it swings between -4 and 2. Every animated call
     * steps it once.
     */
    public static int blinkCounter = 0;
    public static boolean blinkUp = true;
    static boolean initialized = false;
    public static boolean soundEnabled = false;
    static SpriteSheet panelSprites = null;
    public static String playerName = "";
    static int keyRepeatTimer = 0;
    static int keyCycleIndex = 0;
    static int lastKeyDigit = -1;
    /**
     * Row k holds the characters for digit key k+1, and the digit itself is the last entry of each
     * row. updateNameInput cycles through a row as the same key is pressed again.
     */
    static final String[][] keypadLetters = new String[][]{{".", "!", "?", "@", "1"}, {"a", "b", "c", "2"}, {"d", "e", "f", "3"}, {"g", "h", "i", "4"}, {"j", "k", "l", "5"}, {"m", "n", "o", "6"}, {"p", "q", "r", "s", "7"}, {"t", "u", "v", "8"}, {"w", "x", "y", "z", "9"}};
    private static NameInputForm nameInputForm = null;
    /**
     * Score slot the current result may be written to: -1 when the score set no record, 0 or 1
     * when it beat the stored value. Chosen once during the name-entry screen's setup.
     */
    private static int selectedScoreSlot = -1;
    public static int scoreNameLength = 10;
    public static int scoreValueLength = 4;
    public static int scoreSlots = 2;
    public static String scoreFileName = "SnakeHighScores.rs";
    /**
     * 2 × (10 + 4) = 28 bytes. Slot s starts at s × 14 and holds 10 zero-padded name bytes
     * followed by a 4-byte big-endian score.
     */
    public static byte[] scoreData = new byte[scoreSlots * (scoreNameLength + scoreValueLength)];
    public static String settingsFileName = "SnakeSettings.rs";
    static SpriteSheet gameOverTimer = null;
    static int menuSelection = 0;
    static int menuScrollPos = 0;
    static int menuCount = 0;

    /**
     * initResources sets the canvas size, sound and resource archive before the first frame runs,
     * and frameIndex starts at 0.
     */
    public GameScreen(Object midlet, Display display) {
        super(midlet, display);
        initResources();
        frameIndex = 0;
    }

    /**
     * running is set before the thread starts, so the loop run on this object sees it already
     * true.
     */
    public void start() {
        running = true;
        new Thread(this).start();
    }

    /**
     * Directional actions and number keys 2, 4, 5, 6 and 8 are registered as soon as they go down,
     * so movement reacts on press. All other keys wait for keyReleased.
     */
    public void keyPressed(int keyCode) {
        lastKeyCode = keyCode;
        int keyAction = translateKey(keyCode);
        if (keyAction == -2 || keyAction == -1 || keyAction == -3 || keyAction == -4 || keyAction == KEY_NUM2 || keyAction == KEY_NUM4 || keyAction == KEY_NUM6 || keyAction == KEY_NUM8 || keyAction == KEY_NUM5) {
            Strings.pressKey(keyAction);
        }
        keyReleaseIgnored = false;
    }

    /**
     * Only the first release after a press is handled. Keys that were not registered on press are
     * delivered now. For the directional ones already registered in keyPressed, clearKeys is
     * called instead, which ends their held state.
     */
    public void keyReleased(int keyCode) {
        if (!keyReleaseIgnored) {
            int keyAction = translateKey(keyCode);
            if (keyAction != -2 && keyAction != -1 && keyAction != -3 && keyAction != -4 && keyAction != KEY_NUM2 && keyAction != KEY_NUM4 && keyAction != KEY_NUM6 && keyAction != KEY_NUM8 && keyAction != KEY_NUM5) {
                Strings.pressKey(keyAction);
            } else {
                Strings.clearKeys();
            }
            keyReleaseIgnored = true;
        }
    }

    public void keyRepeated(int keyCode) {
    }

    /**
     * Pointer callbacks only record the position and flags in Strings. updateMenuTouch and
     * updateSoftKeyTouch turn these into selections and key codes on the next update.
     */
    public void pointerDragged(int x, int y) {
        Strings.pointerX = x;
        Strings.pointerY = y;
        Strings.pointerDragging = true;
        Strings.pointerHeld = true;
        Strings.pointerReleased = false;
    }

    /**
     * A fresh press sets held and clears released, but leaves pointerDragging as it was.
     */
    public void pointerPressed(int x, int y) {
        Strings.pointerX = x;
        Strings.pointerY = y;
        Strings.pointerHeld = true;
        Strings.pointerReleased = false;
    }

    /**
     * Release clears held and dragging. The pointerReleased flag is what the touch helpers use to
     * see a completed tap.
     */
    public void pointerReleased(int x, int y) {
        Strings.pointerX = x;
        Strings.pointerY = y;
        Strings.pointerReleased = true;
        Strings.pointerHeld = false;
        Strings.pointerDragging = false;
    }

    /**
     * leaveScreen must run before screenState changes because it switches on the screen being
     * left. Keys and input are cleared first, so the press that caused the switch is not handled
     * again by the new screen. subState and stateTick restart at 0, so the new screen's paint
     * branch runs its setup on the next frame.
     */
    public static final void setScreen(int screen) {
        Strings.clearKeys();
        Strings.resetInput();
        leaveScreen(screen);
        stateTick = 0;
        previousScreen = screenState;
        screenState = screen;
        subState = 0;
        pendingScreen = -1;
    }

    public static final void setSubState(int subStateValue) {
        stateTick = 0;
        subState = subStateValue;
    }

    /**
     * From the score table (14), this always goes back to the main menu 3. stateTick is set to 512
     * after setScreen so the target's paint branch repeats its setup. The two Strings flags force
     * the soft keys and overlay to redraw.
     */
    public static final void returnToPreviousScreen() {
        if (screenState == 4) {
            previousScreen = 3;
        }
        setScreen(previousScreen);
        stateTick = 512;
        Strings.softKeysChanged = true;
        Strings.overlayDirty = true;
    }

    /**
     * Runs both load stages in a row and marks the assets initialized. Any later call finds stage
     * at 2 and loads nothing again.
     */
    public static final void initAssets() {
        loadStep(0);
        loadStep(1);
        initialized = true;
    }

    /**
     * The step argument is not read; the private stage counter decides the work. Calling loadStep
     * twice, as initAssets does, runs stage 0 and then stage 1.
     */
    public static final void loadStep(int step) {
        switch (stage) {
            case 0:
                Strings.loadGroup(1);
                Strings.loadGroup(0);
                Strings.loadGroup(1);
                advanceStage();
                return;
            case 1:
                Strings.setLanguage(language);
                advanceStage();
                return;
            default:
                return;
        }
    }

    public static final void advanceStage() {
        stage++;
    }

    /**
     * Resets the clip to the full canvas before filling it black, so an earlier narrow clip cannot
     * leave parts of the old screen behind.
     */
    public void clearScreen(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /**
     * Draws the current screen. Most branches do their setup once, when stateTick is 0 or 512, and
     * then draw step by step, relying on the Strings dirty flags to skip parts that have not
     * changed. repaintPending is cleared at the end of every call, whichever branch ran.
     */
    public void paintScreen(Graphics g) {
        switch (screenState) {
            case 1:
                // needsRedraw stays true only until paintSplash runs, so the screen clear and the
                // music start happen on the first splash frame after initSplash or loadLogo.
                if (needsRedraw) {
                    clearScreen(g);
                    try {
                        if (soundEnabled) {
                            SoundManager.play(0, 3, 0, 100, 1);
                        }
                    } catch (Throwable e) {
                        System.out.println("Error Playing sound " + e);
                    }
                }
                paintSplash(g);
                break;
            case 2:
                // Language menu: the setup builds the menu from languageItems with a centre soft
                // key only.
                if (stateTick == 0 || stateTick == 512) {
                    stateTick++;
                    Strings.setFont(1);
                    showMenu(languageItems);
                    setSoftKeys("", Strings.getString(0), "", false);
                    clearScreen(g);
                }
                // These flags are forced on every frame, so the language menu is fully redrawn
                // each time rather than only its selected row.
                Strings.softKeysChanged = true;
                Strings.screenDirty = true;
                Strings.menuDirty = true;
                drawMenuItems(g);
                drawOverlay(g);
                handleSoftKeyDraw(g);
                break;
            case 3:
                if (stateTick == 0 || stateTick == 512) {
                    stateTick++;
                    // The five-entry list that includes the -464 marker is used only when Options
                    // is on and in mode 1.
                    int items[] = mainMenuItems;
                    if (Options.isOn() && Options.getMode() == 1) {
                        items = mainMenuItemsWithPromo;
                    }
                    showMenu(items);
                    clearScreen(g);
                    paintMenuBackground(g);
                    setSoftKeys("", Strings.getString(0), "", false);
                    Strings.setFont(1);
                    vibrate(15);
                    try {
                        // The music is started only when it is not already playing, so coming back
                        // to the menu does not restart it.
                        if (!SoundManager.isPlaying(0) && soundEnabled)
                            SoundManager.play(0, 3, 0, 100, 1);
                    } catch (Throwable e) {
                        System.out.println("Error Playing sound " + e);
                    }
                }
                // While Options is on, the whole menu, background and soft keys are repainted
                // every frame.
                if (Options.isOn()) {
                    Strings.menuDirty = true;
                    Strings.screenDirty = true;
                    Strings.softKeysChanged = true;
                }
                drawOverlay(g);
                drawMenuItems(g);
                handleSoftKeyDraw(g);
                break;
            case 5:
            case 14:
            case 15:
                // Help, score table and the second text page share this branch, and its setup runs
                // only when stateTick is 0.
                if (stateTick == 0) {
                    stateTick++;
                    Strings.setFont(0);
                    // The score table (14) gets only a centre key. The text pages get a left and a
                    // right key, which handleMenuInput turns into the page steps 779 and 780.
                    if (screenState != 14) {
                        setSoftKeys(Strings.getString(1), "", Strings.getString(2), false);
                    } else {
                        setSoftKeys("", Strings.getString(0), "", false);
                    }
                    initHelp();
                    clearScreen(g);
                    if (backgroundImage == null) {
                        backgroundImage = Strings.loadImage("/2", 0);
                    }
                }
                // The score table forces every part to redraw on each frame; the text pages redraw
                // only after updateHelp sets helpRedraw.
                if (screenState == 14) {
                    Strings.screenDirty = true;
                    Strings.softKeysChanged = true;
                    helpRedraw = true;
                }
                paintMenuBackground(g);
                Strings.setFont(0);
                paintHelp(g);
                drawOverlay(g);
                handleSoftKeyDraw(g);
                break;
            case 9:
                // Sound choice screen. Entering it turns sound off until the left soft key turns
                // it back on in handleMenuInput.
                if (stateTick == 0 || stateTick == 512) {
                    stateTick++;
                    soundEnabled = false;
                    clearScreen(g);
                    if (backgroundImage == null) {
                        backgroundImage = Strings.loadImage("/2", 0);
                    }
                    Strings.setFont(1);
                    Strings.screenDirty = true;
                    Strings.backgroundReady = true;
                    setSoftKeys(Strings.getString(14), "", Strings.getString(15), false);
                }
                Strings.softKeysChanged = true;
                Strings.screenDirty = true;
                paintMenuBackground(g);
                // Draws prompt string 11 centred on the 128-pixel screen, starting at the vertical
                // middle.
                Strings.drawText(Strings.getString(11), g, 128, 64, 64, Graphics.HCENTER);
                handleSoftKeyDraw(g);
                break;
            case 10:
                // Loading screen: it is cleared only on its first frame, while needsRedraw is
                // still true.
                if (needsRedraw) {
                    clearScreen(g);
                }
                paintSplashLoading(g);
                break;
            case 11:
                // The game starts over three frames. At -99 it draws a loading message over the
                // background and drops to 0. At 0 it creates the Config for the current level and
                // jumps to 512. At 512 it falls through to normal drawing. The background image is
                // released right after the loading frame.
                if (stateTick == 0 || stateTick == 512 || stateTick == -99) {
                    if (stateTick == -99) {
                        clearScreen(g);
                        backgroundImage = Strings.loadImage("/2", 0);
                        Strings.screenDirty = true;
                        paintMenuBackground(g);
                        Strings.setFont(1);
                        Strings.drawText(Strings.getString(62), g, 128, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
                        stateTick = 0;
                        backgroundImage = null;
                        break;
                    }
                    Strings.setFont(0);
                    // Resetting lastTimeMillis to -1 here lets the result timer further down start
                    // fresh for each level.
                    lastTimeMillis = -1L;
                    if (stateTick == 0) {
                        snakeGame = new Config(level);
                        stateTick = 512;
                        break;
                    }
                    stateTick++;
                }
                // From here on stateTick stays at 513, which is above 512, so onPause and onResume
                // can tell that a game is in progress.
                stateTick = 513;
                if (Config.lives > 0) {
                    snakeGame.draw(g);
                }
                if (snakeGame != null && snakeGame.ready) {
                    vibrate(15);
                    // The first frame on which the level reports ready stamps the time. The result
                    // message then stays up for 6000 ms before the level is settled.
                    if (lastTimeMillis <= 0L) {
                        lastTimeMillis = System.currentTimeMillis();
                    }
                    if (System.currentTimeMillis() - lastTimeMillis < 6000L) {
                        drawAnimatedText(Strings.getString(56), g, Strings.menuWidth, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
                        Strings.drawText(Strings.getString(57) + " " + snakeGame.collected + " x 50", g, 128, 64, 64 + (2 * Strings.getLineHeight()), Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        // Each collected item is worth 50 points, so 7 items add 350 to
                        // Config.score. Level 8 leads to screen 18. Any other level is incremented
                        // and goes to the level intro, screen 16.
                        Config.score += snakeGame.collected * 50;
                        SoundManager.stopAll();
                        if (level == 8) {
                            setScreen(18);
                        } else {
                            level++;
                            setScreen(16);
                        }
                        snakeGame.finish();
                        gameOverTimer = null;
                    }
                }
                // With no lives left the game is finished and screen 19 is shown. gameOverTimer is
                // cleared on both exits.
                if (snakeGame != null && Config.lives <= 0) {
                    SoundManager.stopAll();
                    setScreen(19);
                    snakeGame.finish();
                    gameOverTimer = null;
                }
                break;
            case 13:
                // Settings menu: it uses settingsItems with left and right soft keys, and
                // handleMenuInput maps those to select and back.
                if (stateTick == 0 || stateTick == 512) {
                    stateTick++;
                    showMenu(settingsItems);
                    clearScreen(g);
                    paintMenuBackground(g);
                    setSoftKeys(Strings.getString(0), "", Strings.getString(1), false);
                    Strings.setFont(1);
                    vibrate(15);
                }
                drawOverlay(g);
                drawMenuItems(g);
                handleSoftKeyDraw(g);
                break;
            case 16:
                // The level intro loads image index 1 from "/2" as its background, unlike the
                // other screens, which use index 0.
                if (stateTick == 0 || stateTick == 512) {
                    stateTick++;
                    backgroundImage = Strings.loadImage("/2", 1);
                    Strings.screenDirty = true;
                    Strings.backgroundReady = true;
                    Strings.setFont(0);
                }
                paintLevelIntro(g);
                break;
            case 17:
                // Pause menu: stopping the game here happens only once per entry because it sits
                // inside the setup block.
                if (stateTick == 0 || stateTick == 512) {
                    stateTick++;
                    showMenu(pauseItems);
                    clearScreen(g);
                    paintMenuBackground(g);
                    setSoftKeys("", Strings.getString(0), "", false);
                    Strings.setFont(1);
                    vibrate(15);
                    snakeGame.stop();
                }
                drawOverlay(g);
                drawMenuItems(g);
                handleSoftKeyDraw(g);
                break;
            case 18:
            case 19:
                // Screens 18 and 19 share this branch. The music is started only for 19, and the
                // message below is string 46 for 18 and 47 for 19.
                if (stateTick == 0 || stateTick == 512) {
                    stateTick++;
                    if (backgroundImage == null) {
                        backgroundImage = Strings.loadImage("/2", 0);
                    }
                    Strings.screenDirty = true;
                    Strings.backgroundReady = true;
                    clearScreen(g);
                    setSoftKeys("", Strings.getString(2), "", false);
                    Strings.setFont(1);
                    vibrate(15);
                    try {
                        if (soundEnabled && !SoundManager.isPlaying(0) && screenState == 19) {
                            SoundManager.play(0, 2, 1, 100, 1);
                        }
                    } catch (Throwable e2) {
                        System.out.println("Error Playing sound " + e2);
                    }
                }
                // When repaintPending is set, the message is skipped and the screen moves straight
                // on to name entry (20).
                if (repaintPending) {
                    Strings.screenDirty = true;
                    Strings.backgroundReady = true;
                    clearScreen(g);
                    paintMenuBackground(g);
                    setScreen(20);
                } else {
                    paintMenuBackground(g);
                    drawOverlay(g);
                    int messageId = 46;
                    if (screenState == 19) {
                        messageId = 47;
                    }
                    Strings.drawText(Strings.getString(messageId), g, 128, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
                    handleSoftKeyDraw(g);
                }
                break;
            case 20:
                if (stateTick == 0 || stateTick == 512) {
                    stateTick++;
                    selectedScoreSlot = -1;
                    // Slot 0 is offered when the score beats its stored value and level is not 9.
                    // Slot 1 is offered only when level is 9 and the score beats slot 1. Otherwise
                    // selectedScoreSlot stays -1 and only message 51 is shown.
                    if (Config.score > readScoreValue(0) && level != 9) {
                        selectedScoreSlot = 0;
                    } else if (Config.score > readScoreValue(1) && level == 9) {
                        selectedScoreSlot = 1;
                    }
                    backgroundImage = Strings.loadImage("/2", 0);
                    Strings.screenDirty = true;
                    Strings.backgroundReady = true;
                    clearScreen(g);
                    setSoftKeys("", "", Strings.getString(2), false);
                    Strings.setFont(1);
                    vibrate(15);
                    playerName = "";
                }
                // The left soft key, which deletes a character in handleMenuInput, appears only
                // while the name is non-empty. These two checks switch it on and off as the name
                // length crosses zero.
                if (playerName.length() > 0 && softKeyLeftText.equals("") && selectedScoreSlot >= 0) {
                    setSoftKeys(Strings.getString(1), "", Strings.getString(2), false);
                    Strings.screenDirty = true;
                } else if (playerName.length() <= 0 && !softKeyLeftText.equals("") && selectedScoreSlot >= 0) {
                    setSoftKeys("", "", Strings.getString(2), false);
                    Strings.screenDirty = true;
                }
                paintMenuBackground(g);
                Strings.setFont(1);
                if (selectedScoreSlot < 0) {
                    Strings.drawText(Strings.getString(51), g, 128, 64, 32, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    Strings.drawText(Strings.getString(52), g, 128, 64, 32, Graphics.HCENTER | Graphics.VCENTER);
                    Strings.setFont(1);
                    Strings.drawText(Strings.getString(48), g, 128, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
                    Strings.setFont(0);
                    // Restores the background band behind the name line before the name is
                    // redrawn, wiping the old text. With a font 1 height of 16 and a font 0 height
                    // of 12, the band starts at 64 + 32 - 6 = 90 and is 12 high, centred on the
                    // name line at y 96.
                    g.drawRegion(backgroundImage, 0, (64 + (2 * Strings.getHeight(1))) - (Strings.getHeight(0) / 2), 128, Strings.getHeight(0), 0, 0, (64 + (2 * Strings.getHeight(1))) - (Strings.getHeight(0) / 2), 0);
                    String inputName = playerName;
                    // blinking cursor after the typed name
                    if (frameTick % 5 > 2) {
                        // frameTick % 5 > 2 holds on 2 of every 5 frames, which sets the blink
                        // rate.
                        inputName = inputName + "/";
                    }
                    // The name is drawn left-aligned, starting two and a half line heights left of
                    // the screen centre.
                    Strings.drawText(inputName, g, 128, 64 - ((5 * Strings.getLineHeight()) / 2), 64 + (2 * Strings.getHeight(1)), Graphics.LEFT | Graphics.VCENTER);
                }
                handleSoftKeyDraw(g);
                break;
            case 21:
                if (stateTick == 0 || stateTick == 512) {
                    stateTick++;
                    // Options.getState() decides whether a left soft key is offered on this
                    // screen. Options.reset() runs once on entry.
                    if (Options.getState() == 0) {
                        setSoftKeys(Strings.getString(0), "", Strings.getString(1), false);
                    } else {
                        setSoftKeys("", "", Strings.getString(1), false);
                    }
                    Strings.softKeysChanged = true;
                    Options.reset();
                }
                Options.draw(g);
                Strings.softKeysChanged = true;
                handleSoftKeyDraw(g);
                break;
            case 22:
                // Screen 22 shows string 59 with soft keys 60 and 61. In handleMenuInput the left
                // key goes to screen 8 and the right key back to the main menu.
                if (stateTick == 0 || stateTick == 512) {
                    stateTick++;
                    clearScreen(g);
                    if (backgroundImage == null) {
                        backgroundImage = Strings.loadImage("/2", 0);
                    }
                    Strings.setFont(1);
                    Strings.screenDirty = true;
                    Strings.backgroundReady = true;
                    setSoftKeys(Strings.getString(60), "", Strings.getString(61), false);
                }
                paintMenuBackground(g);
                Strings.drawText(Strings.getString(59), g, 128, 64, 64, Graphics.HCENTER);
                handleSoftKeyDraw(g);
                break;
            default:
                break;
        }
        repaintPending = false;
    }

    /**
     * Runs input and logic for the current screen. runFrame calls it just before paintScreen, so
     * state changed here is drawn in the same frame.
     */
    public static void updateScreen() {
        switch (screenState) {
            // The first frame loads the logo, sets subState to 1 and moves on to loading screen 10
            // in the same call. A subState of 1 also reaches the switch; any other value returns
            // without moving.
            case 0:
                switch (subState) {
                    case 0:
                        loadLogo();
                        setSubState(1);
                        break;
                    case 1:
                        break;
                    default:
                        return;
                }
                Strings.clearKeys();
                setScreen(10);
                return;
            case 1:
                updateSplash();
                return;
            case 2:
                handleMenuSelection();
                return;
            case 3:
                handleMenuSelection();
                return;
            case 5:
            case 15:
                handleMenuInput();
                updateHelp();
                return;
            // Screen 8 ends the MIDlet through notifyDestroyed.
            case 8:
                BarbarianSnake.instance.notifyDestroyed();
                return;
            case 9:
            case 22:
                handleMenuInput();
                return;
            case 10:
                updateLoading();
                return;
            case 11:
                handleGameInput();
                return;
            case 13:
                handleMenuSelection();
                return;
            case 14:
                handleMenuInput();
                // Keys are cleared every frame on the score table, so only the soft-key handling
                // above can act on them.
                Strings.clearKeys();
                return;
            case 16:
                updateLevelIntro();
                return;
            case 17:
                handleMenuSelection();
                // The pause menu also runs handleMenuInput directly, even though
                // handleMenuSelection already calls it for keys it does not handle.
                handleMenuInput();
                return;
            case 18:
            case 19:
                handleMenuInput();
                return;
            // updateNameInput runs before the soft keys are read, so a digit typed this frame is
            // already in playerName.
            case 20:
                updateNameInput();
                handleMenuInput();
                // a tap away from the soft keys types the name in a form
                if (selectedScoreSlot >= 0 && nameInputForm == null && Strings.isFirePressed()) {
                    nameInputForm = new NameInputForm(BarbarianSnake.game);
                    display.setCurrent(nameInputForm);
                }
                return;
            case 21:
                Options.close();
                return;
            default:
                return;
        }
    }

    /**
     * Releases what the screen being left had loaded. It switches on screenState, which still
     * holds the old screen because setScreen calls this before assigning; the target argument is
     * not read.
     */
    public static final void leaveScreen(int screen) {
        switch (screenState) {
            case 1:
                releaseSplash();
                return;
            case 3:
            case 17:
                backgroundImage = null;
                menuIconImage = null;
                return;
            case 5:
            case 14:
            case 15:
                stopHelp();
                panelSprites = null;
                return;
            case 9:
                backgroundImage = null;
                return;
            case 10:
                // Leaving the loading screen also drops the logo cached in MainMenu.logoImage, so
                // the next loadLogo call reads it again.
                releaseAll();
                return;
            case 16:
                panelSprites = null;
                return;
            // Forgetting the form lets the next visit to name entry create a new one.
            case 20:
                nameInputForm = null;
                return;
            default:
                return;
        }
    }

    /**
     * Prepares the title splash: image index 5 from "/2", the prompt placed one line above the
     * bottom edge, and needsRedraw set so the first frame clears the screen and starts the music.
     */
    public static final void initSplash() {
        splashImage = Strings.loadImage("/2", 5);
        splashShown = true;
        needsRedraw = true;
        splashStartMillis = System.currentTimeMillis();
        splashY = 128 - Strings.getLineHeight();
    }

    /**
     * The logo is read once into MainMenu.logoImage. If that fails, the exception is swallowed and
     * splashImage stays null. Setting splashStartMillis to 0 makes paintSplashLoading start the
     * 2-second timer on its first frame.
     */
    public static final void loadLogo() {
        if (MainMenu.logoImage == null) {
            try {
                MainMenu.logoImage = Image.createImage(BarbarianSnake.instance.getClass().getResourceAsStream("logo.png"));
            } catch (Exception e) {
            }
        }
        splashImage = MainMenu.logoImage;
        splashShown = true;
        needsRedraw = true;
        splashStartMillis = 0L;
    }

    public static final void releaseSplash() {
        splashShown = false;
        splashImage = null;
        Strings.releaseResources();
    }

    public static final void releaseAll() {
        splashShown = false;
        splashImage = null;
        MainMenu.logoImage = null;
        Strings.releaseResources();
    }

    /**
     * Draws the splash image at the top-left and the animated prompt, string 17, at splashY. The
     * animated text is three quarters of the menu width wide.
     */
    public static final void paintSplash(Graphics g) {
        if (!splashShown) {
            return;
        }
        Strings.clipArea(g, 0, 0, 128, 128);
        g.drawImage(splashImage, 0, 0, 0);
        Strings.setFont(1);
        drawAnimatedText(Strings.getString(17), g, (Strings.menuWidth * 3) / 4, 64, splashY, Graphics.HCENTER | Graphics.VCENTER);
        needsRedraw = false;
    }

    /**
     * Has two phases: first the logo centred on white, then, once updateLoading sets splashTicks
     * to 1, the background with a localised loading message.
     */
    public static final void paintSplashLoading(Graphics g) {
        if (!splashShown) {
            return;
        }
        // Each painted frame in the second phase counts splashTicks up. updateLoading moves on
        // when it sees 10.
        if (splashTicks >= 1) {
            paintMenuBackground(g);
            Strings.drawText(loadingMessages[language], g, 128, 64, 64, Graphics.HCENTER);
            splashTicks++;
            return;
        }
        Strings.clipArea(g, 0, 0, 128, 128);
        g.setColor(16777215);
        g.fillRect(0, 0, 128, 128);
        g.drawImage(splashImage, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
        needsRedraw = false;
        // The timer starts on the first frame the logo is actually drawn, so the 2-second wait in
        // updateLoading counts from then.
        if (splashStartMillis == 0) {
            splashStartMillis = System.currentTimeMillis();
        }
    }

    public static final void updateSplash() {
        if (!splashShown) {
            return;
        }
        // Key code 781 or a fire tap leaves the splash. It goes to screen 21 when Options is on in
        // mode 0, otherwise to the main menu.
        if (Strings.isKeyDown(781) || Strings.isFirePressed()) {
            Strings.clearKeys();
            if (Options.isOn() && Options.getMode() == 0) {
                setScreen(21);
            } else {
                setScreen(3);
            }
        }
    }

    /**
     * Stores the three labels and redoes the layout. With icons on, each label is compared with
     * strings 1, 2, 0 and 9, which pick the Back, Next, Ok and Help icons. A label that matches
     * none keeps the icon that slot already had. Every call in this class passes false, so only
     * the text labels are used.
     */
    public static final void setSoftKeys(String left, String center, String right, boolean useIcons) {
        softKeyLeftText = left;
        softKeyRightText = right;
        softKeyCenterText = center;
        softKeyIconsEnabled = useIcons;
        if (useIcons) {
            if (!softKeyLeftText.equals("")) {
                if (softKeyLeftText.equals(Strings.getString(1))) {
                    softKeyLeftIcon = Strings.loadIcon("softkey_Icon_Back.png");
                }
                if (softKeyLeftText.equals(Strings.getString(2))) {
                    softKeyLeftIcon = Strings.loadIcon("softkey_Icon_Next.png");
                }
                if (softKeyLeftText.equals(Strings.getString(0))) {
                    softKeyLeftIcon = Strings.loadIcon("softkey_Icon_Ok.png");
                }
                if (softKeyLeftText.equals(Strings.getString(9))) {
                    softKeyLeftIcon = Strings.loadIcon("softkey_Icon_Help.png");
                }
            }
            if (!softKeyCenterText.equals("")) {
                if (softKeyCenterText.equals(Strings.getString(1))) {
                    softKeyCenterIcon = Strings.loadIcon("softkey_Icon_Back.png");
                }
                if (softKeyCenterText.equals(Strings.getString(2))) {
                    softKeyCenterIcon = Strings.loadIcon("softkey_Icon_Next.png");
                }
                if (softKeyCenterText.equals(Strings.getString(0))) {
                    softKeyCenterIcon = Strings.loadIcon("softkey_Icon_Ok.png");
                }
                if (softKeyCenterText.equals(Strings.getString(9))) {
                    softKeyCenterIcon = Strings.loadIcon("softkey_Icon_Help.png");
                }
            }
            if (!softKeyRightText.equals("")) {
                if (softKeyRightText.equals(Strings.getString(1))) {
                    softKeyRightIcon = Strings.loadIcon("softkey_Icon_Back.png");
                }
                if (softKeyRightText.equals(Strings.getString(2))) {
                    softKeyRightIcon = Strings.loadIcon("softkey_Icon_Next.png");
                }
                if (softKeyRightText.equals(Strings.getString(0))) {
                    softKeyRightIcon = Strings.loadIcon("softkey_Icon_Ok.png");
                }
                if (softKeyRightText.equals(Strings.getString(9))) {
                    softKeyRightIcon = Strings.loadIcon("softkey_Icon_Help.png");
                }
            }
        }
        layoutSoftKeys();
    }

    /**
     * Without an overlay image the bar spans the full 128 pixels with a 25-pixel offset, so it
     * starts at y 103. With a font 1 height of 16, the bar height is 21 and its top is at y 107.
     * Both ready flags are set here, which handleMenuInput and drawSoftKeys wait for.
     */
    public static final void layoutSoftKeys() {
        if (overlayBackground == null) {
            softKeyBarWidth = 128;
            softKeyBarOffset = 25;
            softKeyBarY = 128 - softKeyBarOffset;
        }
        Strings.softKeyWidth = 42;
        Strings.softKeyBarHeight = Strings.getHeight(1) + 5;
        Strings.softKeyRightX = 126;
        Strings.softKeyBarTop = 128 - Strings.softKeyBarHeight;
        Strings.softKeysChanged = true;
        Strings.softKeysReady = true;
    }

    public static final void handleSoftKeyDraw(Graphics g) {
        drawSoftKeys(g, softKeyLeftText, softKeyCenterText, softKeyRightText, softKeyIconsEnabled);
    }

    /**
     * The labels are copied into Strings before the early return, so updateSoftKeyTouch tests
     * touches against the current labels even on frames where nothing is redrawn.
     */
    public static final void drawSoftKeys(Graphics g, String left, String center, String right, boolean useIcons) {
        Strings.softKeyLeftLabel = left;
        Strings.softKeyRightLabel = right;
        Strings.softKeyCenterLabel = center;
        if (!Strings.softKeysChanged || !Strings.softKeysReady) {
            return;
        }
        Strings.softKeysChanged = false;
        // The current font is saved and restored so the soft-key font 1 does not leak into the
        // caller's later text drawing.
        int prev = Strings.getFont();
        Strings.setFont(1);
        // The clip is narrowed to the bar so the labels cannot paint over the screen content above
        // it.
        Strings.clipArea(g, 0, 128 - softKeyBarOffset, softKeyBarWidth, softKeyBarOffset);
        if (left != null && !left.equals("")) {
            if (!useIcons) {
                Strings.clipArea(g, 0, Strings.softKeyBarTop, 128, Strings.softKeyBarHeight);
                Strings.drawText(left, g, 128, 2, Strings.softKeyBarTop + (Strings.softKeyBarHeight / 2), Graphics.LEFT | Graphics.VCENTER);
            } else if (softKeyLeftIcon != null) {
                g.drawImage(softKeyLeftIcon, 2 + (Strings.softKeyWidth / 2), Strings.softKeyBarTop + (Strings.softKeyBarHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (right != null && !right.equals("")) {
            if (!useIcons) {
                Strings.clipArea(g, 0, Strings.softKeyBarTop, 128, Strings.softKeyBarHeight);
                Strings.drawText(right, g, 128, Strings.softKeyRightX, Strings.softKeyBarTop + (Strings.softKeyBarHeight / 2), Graphics.RIGHT | Graphics.VCENTER);
            } else if (softKeyRightIcon != null) {
                g.drawImage(softKeyRightIcon, Strings.softKeyRightX + (Strings.softKeyWidth / 2), Strings.softKeyBarTop + (Strings.softKeyBarHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (center != null && !center.equals("")) {
            if (!useIcons) {
                Strings.clipArea(g, 0, Strings.softKeyBarTop, 128, Strings.softKeyBarHeight);
                Strings.drawText(center, g, 128, Strings.softKeyCenterX + (Strings.softKeyWidth / 2), Strings.softKeyBarTop + (Strings.softKeyBarHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
            } else if (softKeyCenterIcon != null) {
                g.drawImage(softKeyCenterIcon, Strings.softKeyCenterX + (Strings.softKeyWidth / 2), Strings.softKeyBarTop + (Strings.softKeyBarHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        Strings.setFont(prev);
    }

    /**
     * Handles the soft keys for the current screen: -6 comes from the left key, -7 from the right,
     * and -5 from the centre key or the fire action in translateKey. updateSoftKeyTouch first
     * turns taps on the bar into those same codes. Nothing happens until layoutSoftKeys has marked
     * the bar ready.
     */
    public static final void handleMenuInput() {
        if (!Strings.softKeysReady) {
            return;
        }
        updateSoftKeyTouch();
        if (Strings.isKeyDown(-6)) {
            switch (screenState) {
                // On the text pages the left key is turned into code 779, which updateHelp treats
                // as going back a page.
                case 5:
                case 15:
                    Strings.pressKey(779);
                    return;
                case 9:
                    // Turning sound on loads the four sounds from "/5" and plays sound 0 as soon
                    // as it is loaded. Any failure is only logged, and the screen still moves on.
                    soundEnabled = true;
                    try {
                        SoundManager.loadSound("/5", 1);
                        SoundManager.loadSound("/5", 0);
                        SoundManager.loadSound("/5", 2);
                        SoundManager.play(0, 1, 1, 100, 1);
                        SoundManager.loadSound("/5", 3);
                    } catch (Throwable e) {
                        System.out.println("Error loading sound " + e);
                    }
                    // returnToMenu is set when the sound screen was opened from the settings menu,
                    // so the choice goes back there. Otherwise this is the first run, and it goes
                    // on to the title splash.
                    if (returnToMenu) {
                        setScreen(13);
                        returnToMenu = false;
                        try {
                            SoundManager.play(0, 3, 0, 100, 1);
                            return;
                        } catch (Throwable e2) {
                            System.out.println("Error Playing sound " + e2);
                            return;
                        }
                    } else {
                        // First-run path: it loads the saved scores, starts Options with the
                        // current language code, and prepares the splash that screen 1 shows.
                        loadScores();
                        Options.init(BarbarianSnake.instance, splashImage, 128, 128, true);
                        if (Options.isOn()) {
                            Options.setLanguage(new String[]{"EN", "DE", "IT", "FR", "SP"}[language]);
                        }
                        initSplash();
                        setScreen(1);
                        return;
                    }
                case 13:
                    // In the settings menu the left soft key acts like the select code 781.
                    Strings.pressKey(781);
                    return;
                case 20:
                    // Removes the last typed character. On an empty name, substring throws, the
                    // exception is swallowed and the name stays empty.
                    try {
                        playerName = playerName.substring(0, playerName.length() - 1);
                    } catch (Exception e3) {
                    }
                    Strings.clearKeys();
                    return;
                case 22:
                    setScreen(8);
                    return;
                default:
                    return;
            }
        } else if (Strings.isKeyDown(-7)) {
            switch (screenState) {
                case 5:
                case 15:
                    Strings.pressKey(780);
                    return;
                case 9:
                    soundEnabled = false;
                    try {
                        SoundManager.unload(1);
                        SoundManager.unload(0);
                        SoundManager.unload(2);
                        SoundManager.unload(3);
                    } catch (Throwable e4) {
                        System.out.println("Error unloading sounds " + e4);
                    }
                    if (returnToMenu) {
                        setScreen(13);
                        returnToMenu = false;
                        SoundManager.stopAll();
                        return;
                    } else {
                        loadScores();
                        Options.init(BarbarianSnake.instance, splashImage, 128, 128, true);
                        if (Options.isOn()) {
                            Options.setLanguage(new String[]{"EN", "DE", "IT", "FR", "SP"}[language]);
                        }
                        initSplash();
                        setScreen(1);
                        return;
                    }
                case 13:
                    setScreen(3);
                    return;
                case 20:
                    // A record with a non-blank name is written to its slot and saved; a run
                    // without a record goes straight to the table. If a record was set but the
                    // name is still blank, the key does nothing except the pause and the key clear
                    // below.
                    if (selectedScoreSlot >= 0 && playerName.trim().length() > 0) {
                        saveScore(selectedScoreSlot, playerName, Config.score);
                        saveFile(scoreFileName, scoreData);
                        setScreen(14);
                    } else if (selectedScoreSlot < 0) {
                        setScreen(14);
                    }
                    try {
                        // The frame thread is paused for one second before keys are cleared.
                        Thread.sleep(1000L);
                    } catch (Exception e5) {
                    }
                    Strings.clearKeys();
                    return;
                case 22:
                    setScreen(3);
                    return;
                default:
                    return;
            }
        } else if (Strings.isKeyDown(-5)) {
            switch (screenState) {
                case 14:
                    // The centre key on the score table goes back to settings when it was opened
                    // from there, otherwise to the main menu.
                    if (returnToMenu) {
                        setScreen(13);
                        returnToMenu = false;
                        return;
                    }
                    setScreen(3);
                    return;
                case 18:
                    // At level 8 or 9 the run ends: level is reset to 0 and name entry follows.
                    // Any other level moves on to the next level intro.
                    if (level == 8 || level == 9) {
                        level = 0;
                        setScreen(20);
                        return;
                    }
                    level++;
                    setScreen(16);
                    return;
                case 19:
                    setScreen(20);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Copies the overlay image once per request; the overlayDirty flag is cleared so later frames
     * skip it until something sets it again.
     */
    public static final void drawOverlay(Graphics g) {
        if (!Strings.overlayDirty || !Strings.overlayReady) {
            return;
        }
        Strings.overlayDirty = false;
        Strings.clipArea(g, 0, 0, Strings.overlayWidth, Strings.overlayHeight);
        g.drawImage(overlayImage, 0, 0, 0);
    }

    /**
     * Installs the entries, puts the selection on the first one and loads a background only if
     * none is held. On the pause screen with a game in progress, the background is the board image
     * from snakeGame.createBoardImage, so the board shows behind the menu. The image is centred
     * horizontally: one 128 pixels wide gives menuImageX 0.
     */
    public static void showMenu(int[] items) {
        Strings.menuDirty = true;
        Strings.menuIndex = 0;
        Strings.menuItems = items;
        Strings.menuItemCount = items.length;
        if (backgroundImage == null && !helpShown) {
            if (screenState == 17 && snakeGame != null) {
                backgroundImage = snakeGame.createBoardImage();
            } else {
                backgroundImage = Strings.loadImage("/2", 0);
            }
            menuImageWidth = backgroundImage.getWidth();
            menuImageHeight = backgroundImage.getHeight();
            menuImageX = (128 - menuImageWidth) / 2;
            Strings.backgroundReady = true;
        }
        Strings.screenDirty = true;
        // Rows are one font 1 line high with a 4-pixel gap, so a font height of 16 gives a row
        // step of 20.
        Strings.itemHeight = Strings.getHeight(1);
        Strings.itemSpacing = Strings.itemHeight + 4;
        Strings.clearKeys();
        Strings.resetInput();
        Strings.menuActive = true;
    }

    /**
     * Drops the menu and its images. backgroundReady is cleared so paintMenuBackground stops
     * drawing until a new background is set up.
     */
    public static void clearMenu() {
        Strings.menuActive = false;
        Strings.menuItems = null;
        menuIconImage = null;
        backgroundImage = null;
        Strings.backgroundReady = false;
        helpShown = false;
        Strings.releaseResources();
    }

    /**
     * Items are drawn as a block centred on y 64. For 4 items with a row height of 16, the block
     * is 4 × 20 - 4 = 76 pixels tall, starts at 64 - 38 = 26, and row i begins at 26 + 20i. The
     * selected row uses the animated text.
     */
    public static final void drawMenuItems(Graphics g) {
        String label = null;
        if (!Strings.menuActive) {
            return;
        }
        paintMenuBackground(g);
        int startX = 64 - (Strings.menuWidth / 2);
        int startY = 64 - (((Strings.menuItemCount * (Strings.itemHeight + 4)) - 4) / 2);
        // A dirty menu redraws every row once and clears the flag. Later frames take the shorter
        // path below.
        if (Strings.menuDirty) {
            Strings.clipArea(g, 0, startY, 128, ((Strings.itemSpacing * Strings.menuItemCount) - 4));
            for (int i = 0; i < Strings.menuItemCount; i++) {
                if (menuIconImage != null) {
                    g.drawImage(menuIconImage, startX, startY + (i * (Strings.itemSpacing)), 0);
                }
                if (Strings.menuItems[i] == -464) {
                    label = Options.getLabel();
                } else {
                    label = Strings.getString(Strings.menuItems[i]);
                }
                if (i == Strings.menuIndex) {
                    drawAnimatedText(label, g, 96, startX + (Strings.menuWidth / 2), startY + (i * (Strings.itemSpacing)) + (Strings.itemHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    Strings.drawText(label, g, 96, startX + (Strings.menuWidth / 2), startY + (i * (Strings.itemSpacing)) + (Strings.itemHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            Strings.menuDirty = false;
            return;
        }
        // With nothing dirty, only the selected row is repainted: its band of background is
        // restored first, then its label is drawn again, which keeps the animation moving without
        // redrawing the whole list.
        if (Strings.menuItems[Strings.menuIndex] == -464) {
            label = Options.getLabel();
        } else {
            label = Strings.getString(Strings.menuItems[Strings.menuIndex]);
        }
        Strings.clipArea(g, menuImageX, menuImageY, menuImageWidth, menuImageHeight);
        if (helpShown) {
            g.setColor(0);
            g.fillRect(0, startY + (Strings.menuIndex * (Strings.itemSpacing)), 128, Strings.itemHeight);
        } else {
            g.drawRegion(backgroundImage, 0, startY + (Strings.menuIndex * (Strings.itemSpacing)), 128, Strings.itemHeight, 0, 0, startY + (Strings.menuIndex * (Strings.itemSpacing)), 0);
        }
        if (menuIconImage != null) {
            g.drawImage(menuIconImage, startX, startY + (Strings.menuIndex * (Strings.itemSpacing)), 0);
        }
        drawAnimatedText(Strings.getString(Strings.menuItems[Strings.menuIndex]), g, 96, startX + (Strings.menuWidth / 2), startY + (Strings.menuIndex * (Strings.itemSpacing)) + (Strings.itemHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Repaints the full screen only when both backgroundReady and screenDirty are set, then clears
     * screenDirty so later frames keep what is already drawn.
     */
    public static final void paintMenuBackground(Graphics g) {
        if (!Strings.backgroundReady) {
            return;
        }
        if (Strings.screenDirty) {
            if (helpShown) {
                Strings.clipArea(g, 0, 0, 128, 128);
                g.setColor(0);
                g.fillRect(0, 0, 128, 128);
            } else {
                Strings.clipArea(g, 0, 0, 128, 128);
                g.drawImage(backgroundImage, menuImageX, menuImageY, 0);
            }
            Strings.screenDirty = false;
        }
    }

    /**
     * Moves the selection with 777 and 778, wrapping at both ends: with 4 items, stepping back
     * from 0 goes to 3 and stepping forward from 3 goes to 0. Code 781 activates the selected
     * entry for the current screen, and any other input goes to handleMenuInput.
     */
    public static final void handleMenuSelection() {
        if (!Strings.menuActive) {
            return;
        }
        updateMenuTouch();
        for (int i = 0; i < Strings.menuItemCount; i++) {
            if (Strings.isKeyDown(777)) {
                Strings.menuIndex = Strings.menuIndex == 0 ? Strings.menuItemCount - 1 : Strings.menuIndex - 1;
                Strings.menuDirty = true;
                Strings.screenDirty = true;
                Strings.softKeysChanged = true;
                Strings.clearKeys();
            } else if (Strings.isKeyDown(778)) {
                Strings.menuIndex = Strings.menuIndex == Strings.menuItemCount - 1 ? 0 : Strings.menuIndex + 1;
                Strings.menuDirty = true;
                Strings.screenDirty = true;
                Strings.softKeysChanged = true;
                Strings.clearKeys();
            } else if (Strings.isKeyDown(781)) {
                switch (screenState) {
                    case 2:
                        selectLanguage();
                        break;
                    case 3:
                        selectMainMenuItem();
                        break;
                    case 13:
                        selectSettingsItem();
                        break;
                    case 17:
                        selectPauseItem();
                        break;
                }
                Strings.clearKeys();
            } else {
                handleMenuInput();
            }
        }
    }

    /**
     * Entry 0 starts a normal game at level 0 with 3 lives through the level intro (16). Entry 1
     * starts at level 9 and goes straight to the game with the -99 loading frame, skipping the
     * intro. Music is stopped in both cases.
     */
    public static final void selectMainMenuItem() {
        switch (Strings.menuIndex) {
            case 0:
                level = 0;
                Config.score = 0;
                Config.lives = 3;
                setScreen(16);
                SoundManager.stopAll();
                return;
            case 1:
                level = 9;
                Config.score = 0;
                Config.lives = 3;
                setScreen(11);
                stateTick = -99;
                SoundManager.stopAll();
                return;
            case 2:
                setScreen(13);
                return;
            // With no marker entry in the list, case 3 falls through to case 4's check. That sends
            // the last entry to screen 21 when Options is in mode 2, otherwise to screen 22.
            case 3:
                if (Options.isOn() && Options.getMode() == 1) {
                    setScreen(21);
                    return;
                }
            case 4:
                if (Options.isOn() && Options.getMode() == 2) {
                    setScreen(21);
                    return;
                } else {
                    setScreen(22);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Entries opened with returnToMenu set come back to the settings menu when closed. The help
     * page (5) and the second text page (15) go back through returnToPreviousScreen instead.
     */
    public static final void selectSettingsItem() {
        switch (Strings.menuIndex) {
            case 0:
                returnToMenu = true;
                setScreen(14);
                return;
            case 1:
                setScreen(5);
                return;
            case 2:
                returnToMenu = true;
                setScreen(2);
                return;
            case 3:
                returnToMenu = true;
                setScreen(9);
                Strings.menuDirty = true;
                return;
            case 4:
                setScreen(15);
                return;
            default:
                return;
        }
    }

    /**
     * Applies the chosen language to Strings and to Options, and saves it as one byte in the
     * settings file. On later starts updateLoading reads this byte back and skips the language
     * menu, going to the sound screen (9) instead.
     */
    public static final void selectLanguage() {
        String lang = "EN";
        switch (Strings.menuIndex) {
            case 0:
                language = 0;
                lang = "EN";
                break;
            case 1:
                language = 1;
                lang = "DE";
                break;
            case 2:
                language = 2;
                lang = "IT";
                break;
            case 3:
                language = 3;
                lang = "FR";
                break;
            case 4:
                language = 4;
                lang = "SP";
                break;
        }
        Strings.setLanguage(language);
        if (Options.isOn()) {
            Options.setLanguage(lang);
        }
        byte[] buf = {(byte) language};
        saveFile(settingsFileName, buf);
        if (returnToMenu) {
            setScreen(13);
            returnToMenu = false;
        } else {
            setScreen(9);
        }
    }

    /**
     * Uses the same row geometry as drawMenuItems. A pointer over a row selects it and marks the
     * menu for redraw. A row that contains the tap feeds KEY_NUM5 into the key state.
     */
    public static final void updateMenuTouch() {
        int startX = 64 - (Strings.menuWidth / 2);
        int startY = 64 - (((Strings.menuItemCount * (Strings.itemHeight + 4)) - 4) / 2);
        for (int i = 0; i < Strings.menuItemCount; i++) {
            if (Strings.intersects(startX, startY + (i * (Strings.itemSpacing)), Strings.menuWidth, Strings.itemHeight) && Strings.menuIndex != i) {
                Strings.menuIndex = i;
                Strings.menuDirty = true;
                Strings.screenDirty = true;
                Strings.softKeysChanged = true;
            }
            if (Strings.contains(startX, startY + (i * (Strings.itemSpacing)), Strings.menuWidth, Strings.itemHeight)) {
                Strings.pressKey(KEY_NUM5);
                Strings.screenDirty = true;
                Strings.softKeysChanged = true;
            }
        }
    }

    /**
     * Each touch zone is 42 pixels wide and twice the bar height tall, starting one bar height
     * above the bar. With a bar height of 21 and its top at 107, the left zone covers x 2–44 and y
     * 86–128, and the right zone x 84–126. A hover only highlights; a tap that counts feeds -6, -7
     * or -5 into the key state. A zone is live only while its label is non-empty.
     */
    public static final void updateSoftKeyTouch() {
        if (Strings.softKeyLeftLabel != null && !Strings.softKeyLeftLabel.equals("")) {
            if (Strings.intersects(2, Strings.softKeyBarTop - Strings.softKeyBarHeight, Strings.softKeyWidth, Strings.softKeyBarHeight * 2)) {
                Strings.leftHighlighted = true;
                Strings.rightHighlighted = false;
                Strings.softKeysChanged = true;
            }
            if (Strings.contains(2, Strings.softKeyBarTop - Strings.softKeyBarHeight, Strings.softKeyWidth, Strings.softKeyBarHeight * 2)) {
                Strings.leftHighlighted = false;
                Strings.rightHighlighted = false;
                Strings.softKeysChanged = true;
                // Returning here means one tap can never fire both the left and the right key.
                Strings.pressKey(-6);
                return;
            }
        }
        if (Strings.softKeyRightLabel != null && !Strings.softKeyRightLabel.equals("")) {
            if (Strings.intersects(Strings.softKeyRightX - Strings.softKeyWidth, Strings.softKeyBarTop - Strings.softKeyBarHeight, Strings.softKeyWidth, Strings.softKeyBarHeight * 2)) {
                Strings.leftHighlighted = false;
                Strings.rightHighlighted = true;
                Strings.softKeysChanged = true;
            }
            if (Strings.contains(Strings.softKeyRightX - Strings.softKeyWidth, Strings.softKeyBarTop - Strings.softKeyBarHeight, Strings.softKeyWidth, Strings.softKeyBarHeight * 2)) {
                Strings.leftHighlighted = false;
                Strings.rightHighlighted = false;
                Strings.softKeysChanged = true;
                Strings.pressKey(-7);
            }
        }
        if (Strings.softKeyCenterLabel != null && !Strings.softKeyCenterLabel.equals("")) {
            if (Strings.intersects(Strings.softKeyCenterX, Strings.softKeyBarTop - Strings.softKeyBarHeight, Strings.softKeyWidth, Strings.softKeyBarHeight * 2)) {
                Strings.softKeysChanged = true;
            }
            if (Strings.contains(Strings.softKeyCenterX, Strings.softKeyBarTop - Strings.softKeyBarHeight, Strings.softKeyWidth, Strings.softKeyBarHeight * 2)) {
                Strings.softKeysChanged = true;
                Strings.pressKey(-5);
            }
        }
    }

    public static final void initHelp() {
        System.out.println("initHelp");
        helpText = "El blog moderno es una evolución de los diarios en línea donde la gente escribía sobre su vida personal, como si fuesen un diario íntimo pero en red. Las páginas abiertas Webring incluían a miembros de la comunidad de diarios en línea. Justin Hall, quien escribió desde 1994 su blog personal, mientras era estudiante de la Universidad de Swarthmore, es reconocido generalmente como uno de los primeros blogueros.También había otras formas de diarios online. Un ejemplo era el diario del programador de juegos John Carmack, publicado mediante el protocolo Finger. Los sitios web, como los sitios corporativos y las páginas web personales, tenían y todavía tienen a menudo secciones sobre noticias o novedades, a menudo en la página principal y clasificados por fecha. Uno de los primeros precursores de un blog fue el sitio web personal de Kibo, actualizado mediante USENET.Los primeros blogs eran simplemente componentes actualizados de sitios web comunes. Sin embargo, la evolución de las herramientas que facilitaban la producción y mantenimiento de artículos web publicados y ordenados de forma cronológica hizo que el proceso de publicación pudiera dirigirse hacia muchas más personas, y no necesariamente con conocimientos técnicos. Últimamente, esto ha llevado a que en la actualidad existan diversos tipos de formas de publicar blogs. Por ejemplo, el uso de algún tipo de software basado en navegador es hoy en día un aspecto común del blogging. Los blogs pueden ser almacenados mediante servicios de alojamiento de blogs dedicados o pueden ser utilizados mediante software para blogs como Blogger o LiveJournal, o mediante servicios de alojamiento web corrientes como DreamHost.El término weblog fue acuñado por Jorn Barger el 17 de diciembre de 1997. La forma corta, blog, fue acuñada por Peter Merholz, quien dividió la palabra weblog en la frase we blog en la barra lateral de su blog Peterme.com en abril o mayo de 1999.2 3 4 Rápidamente fue adoptado tanto como nombre y verbo (asumiendo bloguear como editar el weblog de alguien o añadir un mensaje en el weblog de alguien).Tras un comienzo lento, los blogs ganaron popularidad rápidamente: el sitio Xanga, lanzado en 1996, sólo tenía 100 diarios en 1997, pero más de 50.000.000 en diciembre de 2005. El uso de blogs se difundió durante 1999 y los siguientes años, siendo muy popularizado durante la llegada casi simultánea de las primeras herramientas de alojamiento de blogs:Open Diary lanzado en octubre de 1998, pronto creció hasta miles de diarios online. Open Diary innovó en los comentarios de los lectores, siendo el primer blog comunitario donde los lectores podían añadir comentarios a las entradas de los blogs.Brad Fitzpatrick comenzó LiveJournal en marzo de 1999.Andrew Smales creó Pitas.com en julio de 1999 como una alternativa más fácil para mantener una página de noticias en un sitio web, seguido de Diaryland en septiembre de 1999, centrándose más en la comunidad de diarios personales.5Evan Williams y Meg Hourihan (Pyra Labs) lanzaron Blogger.com en agosto de 1999 (adquirido por Google en febrero de 2003)El blogging combinaba la página web personal con herramientas para poder enlazar con otras páginas más fácilmente — en concreto permalinks, blogrolls y trackbacks. Esto, junto a los motores de búsqueda de weblogs permitió a los blogueros llevar un seguimiento de los hilos que les conectaban con otros con intereses similares.";
        // The text page shows string 43, and screen 15 shows string 45. The score table builds its
        // text from the two saved slots instead.
        int messageId = 43;
        if (screenState == 15) {
            messageId = 45;
        }
        if (screenState != 14) {
            // The text is upper-cased and wrapped. On screen 15 the {0} placeholder is replaced
            // with the MIDlet-Version application property.
            helpTextWrapped = Strings.wrapText(Strings.getString(messageId).toUpperCase(), helpTextLimit, helpMaxWidth);
            if (screenState == 15) {
                helpTextWrapped = Strings.formatString(helpTextWrapped, "{0}", BarbarianSnake.instance.getAppProperty("MIDlet-Version"));
            }
        } else {
            helpTextWrapped = "";
            helpTextWrapped += Strings.getString(8) + "\n" + readScoreName(0) + "   -   " + readScoreValue(0) + "\n\n";
            helpTextWrapped += Strings.getString(10) + "\n" + readScoreName(1) + "   -   " + readScoreValue(1) + "\n";
        }
        // One offset per page: entry 0 is 0, and each later entry is where wrapOffset ends
        // helpLineCount (7) lines after the one before. Pages are numbered from 1, and page p
        // shows the text from offsets[p-1] to offsets[p], or to the end on the last page.
        helpPageOffsets = new int[Strings.countLines(helpTextWrapped, helpLineCount)];
        helpPageOffsets[0] = 0;
        helpStart = 0;
        helpCurrentPage = 1;
        if (helpPageOffsets.length > 1) {
            for (int i = 2; i <= helpPageOffsets.length; i++) {
                helpPageOffsets[i - 1] = Strings.wrapOffset(helpTextWrapped, helpPageOffsets[i - 2], helpLineCount);
            }
            helpEnd = helpPageOffsets[1];
        } else {
            helpEnd = helpTextWrapped.length();
        }
        // The window is set again for page 1: with 3 pages it covers offsets[0] to offsets[1], and
        // with a single page the whole text.
        helpStart = 0;
        helpEnd = helpTextWrapped.length();
        if (helpPageOffsets.length > 1) {
            if (helpCurrentPage > 1) {
                helpStart = helpPageOffsets[helpCurrentPage - 1];
            }
            if (helpCurrentPage < helpPageOffsets.length) {
                helpEnd = helpPageOffsets[helpCurrentPage];
            }
        }
        helpRedraw = true;
        helpTextReady = true;
        Strings.screenDirty = true;
    }

    /**
     * Clearing the ready flag stops paintHelp and updateHelp from using the page data.
     */
    public static final void stopHelp() {
        helpTextReady = false;
    }

    /**
     * Draws the current page inside a sprite panel whose sheet is read once from "/1" and kept
     * until leaveScreen drops it. The clip stops above the soft-key bar. The heading is string 9,
     * or 41 on screen 15 and 40 on the score table, matching the settings entries that open these
     * screens.
     */
    public static final void paintHelp(Graphics g) {
        if (helpTextReady && helpRedraw) {
            if (panelSprites == null) {
                panelSprites = new SpriteSheet();
                closeResource();
                openResource("/1");
                byte[] panelData = readBytes(4);
                closeResource();
                panelSprites.load(panelData, 0);
                panelSprites.prepare(0, 0, 1, 0);
            }
            String helpPart = helpTextWrapped.substring(helpStart, helpEnd);
            int clipBottom = 128 - Strings.softKeyBarHeight;
            int centerY = 64;
            g.setClip(0, 0, 128, clipBottom);
            int headingId = 9;
            if (screenState == 15) {
                headingId = 41;
            } else if (screenState == 14) {
                headingId = 40;
            }
            int textX = (128 - panelSprites.getFrameWidth(0)) / 2;
            drawPanel(g, helpPart, Strings.getString(headingId), textX, 2, 106, Graphics.HCENTER | Graphics.VCENTER);
            helpRedraw = false;
        }
    }

    /**
     * Code 780 moves forward one page and stops at the last one. The right soft key is shown only
     * while there is another page to go to. Code 779 on page 1, or on a one-page text, leaves
     * through returnToPreviousScreen.
     */
    public static final void updateHelp() {
        if (!helpTextReady) {
            return;
        }
        if (Strings.isKeyDown(780)) {
            if (helpCurrentPage != helpPageOffsets.length) {
                helpCurrentPage++;
            }
            if (helpCurrentPage != helpPageOffsets.length && helpPageOffsets.length != 1) {
                softKeyLeftText = Strings.getString(1);
                softKeyRightText = Strings.getString(2);
            } else {
                softKeyLeftText = Strings.getString(1);
                softKeyRightText = "";
            }
            helpRedraw = true;
            Strings.softKeysChanged = true;
            Strings.screenDirty = true;
        } else if (Strings.isKeyDown(779)) {
            if (helpCurrentPage <= 1 || helpPageOffsets.length <= 1) {
                returnToPreviousScreen();
            } else {
                softKeyLeftText = Strings.getString(1);
                softKeyRightText = Strings.getString(2);
            }
            helpCurrentPage--;
            helpRedraw = true;
            Strings.softKeysChanged = true;
            Strings.screenDirty = true;
        }
        // The page window is worked out again from helpCurrentPage on every call, in the same way
        // as in initHelp.
        helpStart = 0;
        helpEnd = helpTextWrapped.length();
        if (helpPageOffsets.length > 1) {
            if (helpCurrentPage > 1) {
                helpStart = helpPageOffsets[helpCurrentPage - 1];
            }
            if (helpCurrentPage < helpPageOffsets.length) {
                helpEnd = helpPageOffsets[helpCurrentPage];
            }
        }
        Strings.clearKeys();
    }

    /**
     * Waits until the logo has been on screen for more than 2000 ms. It then reads the saved
     * language and picks the next screen: the language menu (2) when no settings file exists,
     * otherwise the sound screen (9).
     */
    public static final void updateLoading() {
        if (!splashShown) {
            return;
        }
        if (splashStartMillis == 0 || System.currentTimeMillis() - splashStartMillis <= 2000L) {
            return;
        }
        byte[] result = loadFile(settingsFileName);
        if (result == null) {
            nextStateOnSplash = 2;
        } else {
            language = result[0];
            nextStateOnSplash = 9;
        }
        if (splashTicks == 0) {
            // The menu icon is loaded only to measure Strings.menuWidth and is released right
            // away.
            if (menuIconImage == null) {
                menuIconImage = Strings.loadImage("/2", 6);
                Strings.menuWidth = menuIconImage.getWidth();
                menuIconImage = null;
            }
            if (backgroundImage == null) {
                backgroundImage = Strings.loadImage("/2", 0);
            }
            Strings.loadGroup(1);
            // Setting splashTicks to 1 switches paintSplashLoading to the loading message, and
            // from then on every painted frame counts it up.
            splashTicks = 1;
            Strings.screenDirty = true;
            Strings.backgroundReady = true;
            return;
        }
        // After the count reaches 10, the next screen is entered and the string groups and
        // language are loaded.
        if (splashTicks == 10) {
            setScreen(nextStateOnSplash);
            initAssets();
        }
    }

    /**
     * The counter moves one step per call and turns around at the ends. Starting at 0 going up, it
     * runs 1, 2, 1, 0, -1, -2, -3, -4, -3, and so on. Each call draws with the new value as the
     * shift.
     */
    public static final void drawAnimatedText(String text, Graphics g, int width, int x, int y, int anchor) {
        // counter swings between -4 and 2 to animate the text
        if (blinkCounter == -4) {
            blinkUp = true;
        } else if (blinkCounter == 2) {
            blinkUp = false;
        }
        if (blinkUp) {
            blinkCounter++;
        } else {
            blinkCounter--;
        }
        Strings.drawTextShifted(text, g, width, x, y, anchor, 1000, blinkCounter);
    }

    public void initGame() {
    }

    /**
     * One frame: game logic and input for the current screen, then drawing onto screenGraphics.
     */
    public void runFrame() {
        updateScreen();
        paintScreen(screenGraphics);
    }

    /**
     * Fixes the logical screen at 128×128, sets up the canvas, full-screen mode and sound, and
     * gives Strings the canvas. Loading the "/0" archive and setting up four sound channels are
     * tried last, and a failure is only logged.
     */
    private static final void initResources() {
        setScreenWidth(128);
        setScreenHeight(128);
        setSoundEnabled(soundEnabled);
        vibrate(15);
        setSoundEnabled(true);
        Strings.canvas = getCanvas();
        setFullScreen(true);
        setPaused(false);
        try {
            loadArchive("/0");
            SoundManager.init(4);
        } catch (Throwable e) {
            System.out.println("Error initializing Sound!");
        }
    }

    public void showNotify() {
        onResume();
    }

    public void hideNotify() {
        onPause();
    }

    /**
     * Marks every part of the screen for redraw after the interruption. A running game (screen 11
     * with stateTick above 512) is stopped and the pause menu (17) is opened, so play does not go
     * on in the background.
     */
    public void onPause() {
        super.onPause();
        Strings.menuDirty = true;
        helpRedraw = true;
        Strings.softKeysChanged = true;
        Strings.screenDirty = true;
        if (screenState == 11 && stateTick > 512) {
            if (snakeGame != null) {
                snakeGame.stop();
            }
            SoundManager.stopAll();
            setScreen(17);
        }
        Options.refresh();
    }

    /**
     * Does the same redraw and pause handling as onPause, so a game found running on resume also
     * ends up on the pause menu.
     */
    public void onResume() {
        super.onResume();
        Strings.menuDirty = true;
        helpRedraw = true;
        Strings.softKeysChanged = true;
        Strings.screenDirty = true;
        if (screenState == 11 && stateTick > 512) {
            if (snakeGame != null) {
                snakeGame.stop();
            }
            SoundManager.stopAll();
            setScreen(17);
        }
        Options.refresh();
    }

    public static void handleGameInput() {
        // Input is skipped during the -99 and 0 start frames, when snakeGame may not exist yet.
        if (stateTick != -99 && stateTick != 0) {
            // Codes 778, 779, 780 and 777 set directions 3, 1, 0 and 2, and they are ignored while
            // the game is paused.
            if (Strings.isKeyDown(778) && !snakeGame.paused) {
                snakeGame.setDirection(3);
            } else if (Strings.isKeyDown(779) && !snakeGame.paused) {
                snakeGame.setDirection(1);
            } else if (Strings.isKeyDown(780) && !snakeGame.paused) {
                snakeGame.setDirection(0);
            } else if (Strings.isKeyDown(777) && !snakeGame.paused) {
                snakeGame.setDirection(2);
            } else if (Strings.isKeyDown(781)) {
                if (snakeGame.paused) {
                    snakeGame.paused = false;
                    vibrate(30);
                } else {
                    snakeGame.onFire();
                }
            } else if (Strings.isKeyDown(-6) && !snakeGame.ready) {
                SoundManager.stopAll();
                setScreen(17);
            }
            if (snakeGame != null) {
                snakeGame.update();
            }
            Strings.clearKeys();
        }
    }

    /**
     * Builds a panel from frame 0 (top), repeated frame 2 (one per content line) and frame 1
     * (bottom), then draws the header and the wrapped text. The textWidth parameter is used as the
     * target height. For example, 106 with a frame height of 10 and a line height of 8 gives (106
     * - 20) / 8 + 1 = 11 lines, so the panel is 88 + 20 = 108 pixels tall.
     */
    public static final void drawPanel(Graphics g, String panelContent, String panelHeaderText, int panelLeft, int panelTop, int textWidth, int anchor) {
        int frameWidth = panelSprites.getFrameWidth(0);
        int frameHeight = panelSprites.getFrameHeight(0);
        int lineHeight = panelSprites.getFrameHeight(2);
        // Text wraps to 80% of the panel frame's width.
        int wrapWidth = frameWidth * 8 / 10;
        int textBlock = Strings.wrapHeight(panelContent, wrapWidth, Strings.getHeight(Strings.getFont()));
        // a height of -1 sizes the panel to the wrapped text
        int contentLines = ((textWidth == -1 ? textBlock : textWidth) - (2 * frameHeight)) / lineHeight + 1;
        int panelHeight = (contentLines > 0 ? lineHeight * contentLines : 0) + 2 * frameHeight;
        int titleHeight = 0;
        if (panelHeaderText != "") {
            titleHeight = Strings.wrapHeight(panelHeaderText, wrapWidth, Strings.getHeight(Strings.getFont())) + (frameHeight / 4);
        }
        // HCENTER places the text at the panel's middle, and LEFT places it at nine tenths of the
        // frame width. VCENTER centres it on the panel's height, and BOTTOM places it a quarter
        // frame above the bottom.
        int textLeft = panelLeft + frameWidth / 10;
        int textTop = panelTop + titleHeight + (frameHeight / 4);
        if ((anchor & Graphics.HCENTER) != 0) {
            textLeft = panelLeft + (frameWidth / 2);
        } else if ((anchor & Graphics.LEFT) != 0) {
            textLeft = panelLeft + ((frameWidth * 9) / 10);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            textTop = panelTop + (panelHeight / 2);
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            textTop = panelTop + panelHeight - (frameHeight / 4);
        }
        int drawY = panelTop + frameHeight;
        panelSprites.drawFrame(g, 0, panelLeft, panelTop, 0);
        for (int i = 0; i < contentLines; i++) {
            panelSprites.drawFrame(g, 2, panelLeft, drawY, 0);
            drawY += lineHeight;
        }
        panelSprites.drawFrame(g, 1, panelLeft, drawY, 0);
        // Callers pass the literal "" to leave out the header.
        if (panelHeaderText != "") {
            Strings.drawText(panelHeaderText, g, wrapWidth, panelLeft + (frameWidth / 2), panelTop + (frameHeight / 4), Graphics.HCENTER);
        }
        Strings.drawText(panelContent, g, wrapWidth, textLeft, textTop, anchor);
    }

    /**
     * Shows string 30 + level in a panel sized to its wrapped text, so level 0 uses string 30. The
     * panel is placed so its bottom sits 12 pixels above the screen's lower edge. The animated
     * prompt, string 17, is drawn at y 115. The panel sheet is loaded the same way as in paintHelp
     * and dropped when the intro is left.
     */
    public static final void paintLevelIntro(Graphics g) {
        if (panelSprites == null) {
            panelSprites = new SpriteSheet();
            closeResource();
            openResource("/1");
            byte[] panelData = readBytes(4);
            closeResource();
            panelSprites.load(panelData, 0);
            panelSprites.prepare(0, 0, 1, 0);
        }
        g.setClip(0, 0, 128, 128);
        g.drawImage(backgroundImage, 0, 0, 0);
        String messageText = Strings.getString(30 + level);
        int frameWidth = panelSprites.getFrameWidth(0);
        int frameHeight = panelSprites.getFrameHeight(0);
        int lineHeight = panelSprites.getFrameHeight(2);
        // This repeats drawPanel's line count for a height of -1, so the top position passed below
        // matches the panel height that drawPanel will use.
        int lineCount = (Strings.wrapHeight(messageText, frameWidth * 8 / 10, Strings.getHeight(Strings.getFont())) - (2 * frameHeight)) / lineHeight + 1;
        drawPanel(g, messageText, "", (128 - frameWidth) / 2, 128 - ((lineCount > 0 ? lineHeight * lineCount : 0) + 2 * frameHeight) - 12, -1, 0);
        drawAnimatedText(Strings.getString(17), g, Strings.menuWidth, 64, 115, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Code 781 or a tap starts the level through the -99 loading frame of screen 11. The intro
     * background is released because the game screen loads its own.
     */
    public static final void updateLevelIntro() {
        if (Strings.isKeyDown(781) || Strings.isFirePressed()) {
            setScreen(11);
            stateTick = -99;
            backgroundImage = null;
        }
        Strings.clearKeys();
    }

    /**
     * Resume goes back to the game with stateTick 1, which skips the game screen's setup so the
     * existing Config is kept, then releases the menu and restarts the game. Quit finishes the
     * game, drops it and returns to the main menu.
     */
    public static final void selectPauseItem() {
        switch (Strings.menuIndex) {
            case 0:
                setScreen(11);
                stateTick = 1;
                Strings.setFont(0);
                clearMenu();
                snakeGame.start();
                return;
            case 1:
                snakeGame.finish();
                snakeGame = null;
                setScreen(3);
                if (helpShown) {
                    clearMenu();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public static final void updateNameInput() {
        // keys 1..9 cycle through the letters of the pressed key, multi-tap style
        int digit = -1;
        if (Strings.isKeyDown(KEY_NUM1)) {
            digit = 0;
        } else if (Strings.isKeyDown(KEY_NUM2)) {
            digit = 1;
        } else if (Strings.isKeyDown(KEY_NUM3)) {
            digit = 2;
        } else if (Strings.isKeyDown(KEY_NUM4)) {
            digit = 3;
        } else if (Strings.isKeyDown(KEY_NUM5)) {
            digit = 4;
        } else if (Strings.isKeyDown(KEY_NUM6)) {
            digit = 5;
        } else if (Strings.isKeyDown(KEY_NUM7)) {
            digit = 6;
        } else if (Strings.isKeyDown(KEY_NUM8)) {
            digit = 7;
        } else if (Strings.isKeyDown(KEY_NUM9)) {
            digit = 8;
        }
        // Pressing the same key again within 20 update ticks replaces the last character with the
        // next letter on that key. A key pressed when the name already holds 10 characters
        // replaces the last one, so the name never grows past scoreNameLength. For example, key 2
        // pressed twice quickly gives "a" and then "b".
        if (keyRepeatTimer > 0 && digit >= 0 && lastKeyDigit == digit || digit >= 0 && playerName.length() >= scoreNameLength) {
            try {
                playerName = playerName.substring(0, playerName.length() - 1);
            } catch (Exception e) {
            }
        }
        // A different key starts at the first letter of its row.
        if (digit >= 0 && lastKeyDigit != digit) {
            keyCycleIndex = 0;
        }
        if (digit >= 0) {
            playerName = playerName + keypadLetters[digit][keyCycleIndex];
            keyCycleIndex++;
            keyCycleIndex %= keypadLetters[digit].length;
            keyRepeatTimer = 20;
            lastKeyDigit = digit;
            Strings.clearKeys();
        }
        // The timer counts down once per update. When it reaches 0 the cycle index goes back to 0,
        // so the next press of the same key adds a new letter instead of replacing one.
        if (keyRepeatTimer > 0) {
            keyRepeatTimer--;
        } else {
            keyCycleIndex = 0;
        }
    }

    /**
     * Writes the name bytes into the slot's 10 name bytes, cutting longer names and filling the
     * rest with zeros. The score follows in 4 big-endian bytes. A score of 1000 (0x3E8) in slot 1
     * fills bytes 24 to 27 with 0, 0, 3 and 0xE8. Only the in-memory array changes; callers save
     * it with saveFile.
     */
    public static final void saveScore(int slot, String playerName, int score) {
        byte[] name = playerName.getBytes();
        int offset = slot * (scoreNameLength + scoreValueLength);
        for (int i = offset; i < offset + scoreNameLength; i++) {
            if (i - offset < name.length) {
                scoreData[i] = name[i - offset];
            } else {
                scoreData[i] = 0;
            }
        }
        int offset2 = offset + scoreNameLength;
        for (int i2 = offset2; i2 < offset2 + scoreValueLength; i2++) {
            if (i2 - offset2 < scoreValueLength) {
                // Byte k takes bits 8 × (3 - k) and up: mask them in place, then shift them down
                // to the bottom 8 bits before the cast.
                scoreData[i2] = (byte) ((score & (255 << (8 * ((scoreValueLength - 1) - (i2 - offset2))))) >> (8 * ((scoreValueLength - 1) - (i2 - offset2))));
            }
        }
    }

    /**
     * Returns all 10 name bytes as a String, so a shorter name keeps its zero padding as trailing
     * characters.
     */
    public static final String readScoreName(int slot) {
        byte[] name = new byte[scoreNameLength];
        int offset = slot * (scoreNameLength + scoreValueLength);
        for (int i = offset; i < offset + scoreNameLength; i++) {
            if (i - offset < name.length) {
                name[i - offset] = scoreData[i];
            }
        }
        return new String(name);
    }

    /**
     * Puts the 4 big-endian bytes back together. Negative bytes are first turned into their
     * unsigned values 128 to 255, so 0xE8, stored as -24, adds 232 rather than a sign-extended
     * value.
     */
    public static final int readScoreValue(int slot) {
        int score = 0;
        int start = (slot * (scoreNameLength + scoreValueLength)) + scoreNameLength;
        for (int i = start; i < start + scoreValueLength; i++) {
            if (i - start < scoreValueLength) {
                int b = scoreData[i];
                if (b < 0) {
                    b = (b & 255) | 128;
                }
                score |= b << (8 * ((scoreValueLength - 1) - (i - start)));
            }
        }
        return score;
    }

    /**
     * When no score file exists, both slots are filled with "XXX" and 0 and saved at once, so
     * later reads find valid data. Otherwise up to 28 bytes are copied, and a shorter file leaves
     * the remaining bytes as they were.
     */
    public static final void loadScores() {
        byte[] buf = loadFile(scoreFileName);
        if (buf == null) {
            for (int i = 0; i < scoreSlots; i++) {
                saveScore(i, "XXX", 0);
            }
            saveFile(scoreFileName, scoreData);
            return;
        }
        int i2 = 0;
        while (i2 < scoreData.length && i2 < buf.length) {
            scoreData[i2] = buf[i2];
            i2++;
        }
    }

    /**
     * Soft keys -6 and -7, the digits, star and pound pass through unchanged. Other keys become
     * -1, -2, -3, -4 or -5 for the UP, DOWN, LEFT, RIGHT and FIRE game actions. Keys with no such
     * action, or codes that make getGameAction throw, are returned as they are.
     */
    public int translateKey(int keyCode) {
        try {
            switch (keyCode) {
                case -7:
                case -6:
                case KEY_NUM0:
                case KEY_NUM1:
                case KEY_NUM2:
                case KEY_NUM3:
                case KEY_NUM4:
                case KEY_NUM5:
                case KEY_NUM6:
                case KEY_NUM7:
                case KEY_NUM8:
                case KEY_NUM9:
                case KEY_STAR:
                case KEY_POUND:
                    return keyCode;
                default:
                    if (getGameAction(keyCode) == UP) {
                        return -1;
                    }
                    if (getGameAction(keyCode) == DOWN) {
                        return -2;
                    }
                    if (getGameAction(keyCode) == LEFT) {
                        return -3;
                    }
                    if (getGameAction(keyCode) == RIGHT) {
                        return -4;
                    }
                    if (getGameAction(keyCode) == FIRE) {
                        return -5;
                    }
                    return keyCode;
            }
        } catch (Exception e) {
            return keyCode;
        }
    }

    /**
     * Gives other classes the chosen score slot, which is -1 when the run set no record.
     */
    static int getSelectedScoreSlot() {
        return selectedScoreSlot;
    }
}
