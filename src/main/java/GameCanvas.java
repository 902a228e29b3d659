/*
 * Runs a MIDP game on one full-screen Canvas as a frame-by-frame state machine. A worker thread
 * started by the constructor calls repaint and serviceRepaints about every 70 ms, and paint
 * switches on screenState to draw and update the splash, loader, story, menus, level entry,
 * gameplay, pause and result screens. Key and pointer callbacks only record key bits; paint turns
 * them into per-frame presses, so all game logic runs inside paint on the event thread. Levels
 * load in two steps: loadLevelImages picks the images for currentLevel (state 24), then state 2
 * reads the tile map and wipes into play (state 7). During play, state 7 calls LevelMap's update
 * and sprite methods, and drawMap copies a wrapping tile back buffer to the screen. Progress lives
 * in record stores, music and clips use MMAPI players, and the trial and sending screens use
 * values from ConfigReader.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class GameCanvas
extends Canvas
implements Runnable {
    /**
     * Help text wrapped to screenWidth - 20 by the main menu and by the pause menu;
     * updateSubScreen draws it when subScreen is 3.
     */
    private String[] helpLines;
    /**
     * Second info text wrapped the same way; updateSubScreen draws it when subScreen is 4, and
     * only the main-menu path fills it.
     */
    private String[] creditLines;
    /**
     * Two raw texts: index 0 becomes helpLines and index 1 becomes creditLines; '\n' marks the
     * forced line breaks when they are wrapped.
     */
    private String[] infoTexts;
    /**
     * Drawn last in paint at the untranslated origin, so it covers the 360 by 360 area around the
     * translated game view.
     */
    private Image frameImage;
    /**
     * Stage of the exit flow in state 113: 0 asks the first question, 1 shows the follow-up
     * screen. Main-menu entry 6 resets it to 0 before entering that state.
     */
    private int exitPromptStage;
    private Image exitLogoImage;
    private Image key1Image;
    private Image key3Image;
    private Image key9Image;
    private Image breakImage;
    private Image[] menuIcons;
    private Image arrowImage;
    /**
     * Volume-screen images. Index 1 is drawn over index 0 at the same spot, clipped to 11 pixels
     * per volume bar, so the filled width follows volumeBars; indexes 2 and 3 sit beside and
     * below.
     */
    private Image[] soundIcons;
    /**
     * Set near the end of the constructor, before the game thread starts; repaintScreen drives
     * every frame through it.
     */
    private static GameCanvas current;
    /**
     * Logical view size. paint translates by (60, 20) first, so the view covers device x 60..299
     * and y 20..339, and the pointer handlers subtract the same offset.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * currentProgress and savedProgress are both copied from levelScores[currentLevel] when state
     * 2 loads a level.
     */
    public static int currentProgress;
    public static int savedProgress;
    /**
     * run sets this to 1 and then 2 around its two timed splash phases; state 1 switches to the
     * loader only once it reads 2.
     */
    private static int initPhase;
    /**
     * Shared per-state counter whose meaning depends on the state: updateMenu draws its one-off
     * background only on a call that starts from -1, state 4 uses it as a flag, and state 6 clears
     * the screen while it is 0 or less.
     */
    public static int stateCounter;
    private static int storyTimer = 0;
    private static int endingTimer = 0;
    private static int loadingPhase = 0;
    /**
     * spriteFrame, animTick and flashOn drive the full-screen effect in state 7 when the level's
     * first actor reports state 4; spriteFrame selects a frame column of effectImage or
     * speedImage.
     */
    private static int spriteFrame = 0;
    public static int animTick = 0;
    public static int stageTimer = 0;
    /**
     * Cycles 0..5 in drawDialogBox; values 0..3 and 4..5 draw the prompt icon two pixels apart,
     * giving a small bob.
     */
    private static int iconFrame = 0;
    /**
     * Diamond counter shown as two digits. Drawing the HUD carries diamondOnes above 9 into
     * diamondTens, and diamondTens above 9 triggers onGameOver next frame.
     */
    public static int diamondTens = 0;
    public static int diamondOnes = 0;
    /**
     * HUD clock digits for levels 0, 2 and 4: minutes, tens of seconds, seconds, and two faster
     * digits; clockTicks advances once per drawn frame.
     */
    public static int clockMinutes = 0;
    public static int clockTenSeconds = 0;
    public static int clockSeconds = 0;
    public static int clockTenTicks = 0;
    public static int clockTicks = 0;
    public static boolean flashOn = false;
    /**
     * Main-menu selection 0..6, also the index into menuIcons. loadLayout and resetGameState put
     * it back to 0.
     */
    private static int menuIndex = 0;
    public static Random random = new Random();
    /**
     * Created at loading step 2; state 7 calls its update once per frame, also while the intro
     * shows.
     */
    private static LevelMap tileMap;
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Font height cached by run; drawMenuLabel uses it to place the bottom-left label.
     */
    private static short fontHeight;
    /**
     * Graphics of the paint call in progress, published so the static draw helpers can reach it.
     * paint sets it back to null before returning, so the helpers are only valid during paint.
     */
    public static Graphics gfx;
    /**
     * Graphics of backMap. drawTiles renders map cells through it, never straight to the screen.
     */
    private static Graphics bufferGraphics;
    /**
     * Bit of the key currently held, from keyCodeToBit. keyPressed and keyRepeated assign it
     * rather than OR it in, so only the latest key counts as held.
     */
    public static int keyBits;
    /**
     * Keys that went down since the last paint, computed at the start of paint as keyBits without
     * keysHeldPrev, so a held key reports once.
     */
    public static int keysPressed;
    /**
     * keyBits as it was at the start of the previous paint.
     */
    public static int keysHeldPrev;
    /**
     * Keys released before any paint saw them held; paint clears keyBits after the frame that
     * consumes them.
     */
    private static int keysReleasedPending;
    /**
     * Frames during which keyPressed and keyRepeated drop every key. run decrements it once per
     * frame; state 3 sets it to 10.
     */
    public static int inputCooldown;
    /**
     * Selects what paint draws and updates each frame; the values are the case labels of paint and
     * keyPressed. 0 ends the run loop.
     */
    public static int screenState = 1;
    /**
     * Cell data of the loaded map, two blocks of width * height * 2 bytes each. Only index 0 is
     * used, and loadMapData reallocates these arrays for every map.
     */
    private static byte[][] mapTileData = new byte[1][];
    public static int[] mapWidth;
    public static int[] mapHeight;
    /**
     * Byte offset of the second block inside mapTileData[0], equal to the size of one block.
     */
    private static int[] mapDataOffset;
    /**
     * Tiles per row of each tile sheet, indexed [levelImageIndex][sheet]; drawTiles divides tile
     * numbers by it to find a sheet row and column.
     */
    private static int[][] tilesPerRow = new int[3][2];
    public static Image renSprite;
    public static Image bianFuSprite;
    public static Image zeiSprite;
    public static Image boss1Sprite;
    public static Image boss2Sprite;
    public static Image boss3Sprite;
    private static Image[] colorBars = new Image[3];
    /**
     * Tile sheets per level pair, indexed [levelImageIndex][sheet]. Sheet 0 draws the first map
     * block and sheet 1 the second.
     */
    private static Image[][] tileImages = new Image[3][2];
    public static Image attackEffect;
    private static Image effectImage;
    private static Image speedImage;
    public static Image diamondImage;
    private static Image digitImage;
    private static Image timesImage;
    private static Image colonImage;
    public static Image monkeySprite;
    /**
     * Wrap-around tile buffer created by createBackBuffer; drawMap copies the visible window out
     * of it, in up to four pieces when the window crosses the buffer's edges.
     */
    private static Image backMap;
    /**
     * Title images; index 0 is drawn behind the main menu. loadImageSlot fills them and the level
     * loaders drop them to free memory.
     */
    private static Image[] titleImages = new Image[2];
    private static Image bboxImage;
    private static Image redImage;
    private static Image endImage;
    private static Image backImage;
    private static Image suImage;
    private static Image dialogImage;
    private static Image taImage;
    private static Image sanImage;
    private static Image wordImage;
    /**
     * Back-buffer size: the screen plus two tiles, rounded down to a tile multiple; 272 by 352
     * with 16-pixel tiles, which holds 17 by 22 tiles.
     */
    private static int mapBufferWidth;
    private static int mapBufferHeight;
    /**
     * Tile size, 16 until loadMapData overwrites it from the map header. The buffer size,
     * tilesPerRow and every tile position depend on it.
     */
    public static int tileWidth = 16;
    public static int tileHeight = 16;
    /**
     * Tile range last rendered into backMap, recorded by drawMap.
     */
    private int viewLeft;
    private int viewTop;
    private int viewRight;
    private int viewBottom;
    public static int soundFlag = 0;
    /**
     * When true, the next drawMap renders the whole visible tile range into backMap and clears the
     * flag; level entry sets it.
     */
    public static boolean redrawAll = true;
    /**
     * Chooses when states 4 and 6 clear the screen; state 3 sets it to 0 and the end of the state
     * 4 lead-in sets it to 6.
     */
    private static int storyPhase;
    /**
     * Menu layouts as arrays of entry codes. loadLayout selects one and skips entries with bit
     * 131072 set.
     */
    private static int[][] menuLayouts;
    private static int[] currentLayout;
    /**
     * Sub-phase of the state 4 lead-in: 2 runs first, 1 draws the menu picture next, and 3 marks
     * the lead-in as finished.
     */
    private static int phaseState;
    private static int phaseCounter;
    private static int slideStart;
    private static int slideEnd;
    private static int enabledEntryCount;
    private static int repaintCount;
    /**
     * Start time of the current frame; run waits until 70 ms have passed since it.
     */
    private long lastFrameTime;
    /**
     * Step of the state 6 loader, one per frame from 0 to 16; the bar is 90 * loadStep / 16 pixels
     * wide.
     */
    private static int loadStep;
    /**
     * Level 0..5. After the last level state 111 reads 6, because the level code has advanced it
     * before that screen.
     */
    public static int currentLevel;
    /**
     * Page shown by state 11: 2 the volume page, 3 the help page, 4 the second text page.
     */
    private static byte subScreen;
    /**
     * True while a level's intro and dialog run; endIntro switches to normal play.
     */
    public static boolean introShowing;
    private static boolean pauseFlag;
    /**
     * Supplies the platform URL, access text, trial flag, channel type, description texts and data
     * sizes while the constructor runs.
     */
    private ConfigReader config;
    private static Image[] storyImages;
    /**
     * First byte of record 1 in the myRms store, or 0 if it can't be read; resetSaveRecord writes
     * it back.
     */
    private static byte unlockedLevel;
    private static String platformUrl;
    /**
     * infoLines are listed by state 103 and accessLines by state 106; both are wrapped in the
     * constructor.
     */
    private static String[] infoLines;
    private static String[] accessLines;
    private static String accessText;
    public static String channelTwo;
    public static String channelCodeA;
    public static String channelCodeB;
    /**
     * Selects how channelCodeA and channelCodeB are built in the constructor: 0, 4, 6 and 40 have
     * their own branches and any other value reads ConfigReader.
     */
    private int channelType;
    /**
     * While true, run counts gameplay frames in idleFrames; the constructor clears it once
     * unlockedLevel has reached maxStages.
     */
    private static boolean trialExpired;
    private int dataUnit;
    private String descText1;
    private String descText2;
    /**
     * Y of the first infoLines line in state 103; the up and down keys of state 100 move it by 17
     * pixels.
     */
    private static int textScrollY;
    /**
     * getTotalData() / dataUnit, computed in the constructor and exposed through getMaxStages.
     */
    private int maxStages;
    /**
     * Counts down on each onGameOver; reaching 0 returns to the title.
     */
    static int gameOverCounter;
    /**
     * Step of the level-entry sequence in state 2: 0 wipe to black, 1 reset actors and read the
     * map, 7 draw the map and wipe back, 8 enter play.
     */
    private static int levelSubState;
    /**
     * Width of each black stripe in drawWipe; it grows past 16 on the way in and drops below 0 on
     * the way out.
     */
    private int wipeWidth;
    /**
     * Per-level values copied to currentProgress and savedProgress on level entry; all six start
     * at 0.
     */
    private int[] levelScores;
    /**
     * Guards the confirm keys of states 100 and 103 so repeated presses start only one SendTask or
     * StateUpdater; -7 on those screens clears it.
     */
    boolean threadStarted;
    /**
     * Screen state and music flag saved by hideNotify and restored when state 110 is dismissed.
     */
    private int savedScreenState;
    private boolean savedSoundOn;
    /**
     * Gameplay frames counted while trialExpired is true; at 1000 run resets the game and shows
     * state 103.
     */
    private int idleFrames;
    private static byte[][] actorTables;
    /**
     * First byte of the mmsaverms store. While it is 0 the main menu skips entry 1, and saveGame
     * creates that store on its first call.
     */
    private byte saveExists;
    private RecordStore saveStore;
    /**
     * ID of the level record in the mmlxj store, tracked by saveGame and loadGame.
     */
    private static int saveRecordId;
    private String[] storyLines;
    private String[] tutorialLines;
    private String[] tutorialLines2;
    private String[] dialogLines1;
    private String[] dialogLines2;
    private String[] dialogLines3;
    private String[] dialogLines4;
    private String[] endingLines;
    /**
     * Index of the first line drawScrollingText shows. Every caller shares it, so a text must be
     * finished, which resets it to 0, before another text starts.
     */
    private int textLineOffset;
    /**
     * Pause-menu entries, drawn 25 pixels apart from y 100 by updateMenu and indexed by
     * menuSelection.
     */
    private static String[] menuItems;
    /**
     * Switches the pause menu to its game-over form; onGameOver sets it, state 2 and
     * resetGameState clear it.
     */
    private static boolean gameOver;
    private static int menuSelection;
    /**
     * True when state 11 was opened from the pause menu, so leaving the page returns to state 9
     * instead of the title.
     */
    private boolean returnToGame;
    private Player musicPlayer;
    private Control[] playerControls;
    private VolumeControl volumeControl;
    /**
     * Volume passed to VolumeControl.setLevel, 0..90 in steps of 15, with 0 stopping the music.
     * volumeBars counts the same steps from 0 to 6.
     */
    public static int volumeLevel;
    public static int volumeBars;
    /**
     * Vertical scroll of the help and info pages, kept between -260 and 60 in steps of 10.
     */
    private int textOffsetY;
    /**
     * Selects the intro dialog; state 7 sets it to currentLevel * 2 on every frame.
     */
    private static int tutorialStep;
    private int transitionCounter;
    /**
     * Gauge length in 13-pixel units; state 2 sets it to 5 on every frame.
     */
    static byte gaugeValue;
    /**
     * Lives; the HUD shows lifeCount - 1.
     */
    static byte lifeCount;
    /**
     * Set on the first level entry; from then on odd levels draw the gauge.
     */
    private static boolean tutorialShown;
    /**
     * Scratch source position handed from drawTiles to flipTransform, which rewrites it for the
     * transformed sheet.
     */
    private int drawOffsetX;
    private int drawOffsetY;
    /**
     * Maps level 0..5 to a tile-sheet pair: levels 0 and 1 use pair 0, 2 and 3 pair 1, 4 and 5
     * pair 2.
     */
    private int[] levelImageIndex;
    /**
     * Music plays only while true. run clears it because volumeLevel starts at 0, and the volume
     * screens set it from the chosen volume.
     */
    static boolean musicEnabled;
    /**
     * Three preloaded clips: raw bytes, the stream over each, its realized player and the index of
     * its mime type in soundMimeTypes.
     */
    private static ByteArrayInputStream[] soundStreams;
    private static Player[] soundPlayers;
    private static String[] soundMimeTypes;
    private static int[] soundSizes;
    private static byte[][] soundBytes;
    private static byte[] soundTypes;
    /**
     * Top of the centred storyImages[0] in state 107, recomputed every frame.
     */
    private int storyBaseY;
    /**
     * State 107 animation: storyStage walks 0..6, storyOffsetA raises storyImages[1], the Shown
     * flags, Y fields and slideSpeed move the other images, and storyBob bobs storyImages[2] by
     * 0..10 pixels.
     */
    private int storyOffsetA;
    private int storyStage;
    private int storyBob;
    private boolean bobDirection;
    private boolean firstSlideUp;
    private boolean secondSlideUp;
    private boolean thirdSlideUp;
    private boolean fourthSlideUp;
    private boolean leftSpriteShown;
    private boolean rightSprite1Shown;
    private boolean rightSprite2Shown;
    private boolean lowerLeftShown;
    private boolean lowerRightShown;
    private int storyDelay;
    private int leftSpriteY;
    private int sprite3Y;
    private int sprite4Y;
    private int sprite5Y;
    private int sprite6Y;
    private int slideSpeed;

    static {
        // Seven layouts; the shown calls are loadLayout(5, 0) from state 3 and loadLayout(3, 0)
        // from the pause key. loadLayout counts indexes 1 to length - 3, leaving out the first
        // entry and the last two.
        menuLayouts = new int[][]{{39, 1, 2, 3, 4, 5, 39, 36}, {39, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 35, 36},
                {3, 19, 21, 35, 36}, {39, 1, 2, 3, 4, 5, 35, 36}, {39, 26, 28, 27}, {39, 32, 34, 33}, {39, 29, 31, 30}};
        // Starts true so the first level entry shows its intro.
        introShowing = true;
        gameOverCounter = 6;
        // One actor table per level, passed whole to LevelMap.loadActors while loading.
        actorTables = new byte[][]{{0, 0, 12, 0, 0, 0, 0, 0, 40, 0, -16, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0,
                0, -108, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 0, -28, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0,
                4, 0, 12, 0, 0, 0, 0, 0, -32, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 1, 35, 0, -97, 0, 0,
                0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 1, 97, 0, 111, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 1,
                -95, 0, 111, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 1, -11, 0, 111, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0,
                12, 0, 0, 0, 0, 2, 88, 0, 111, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 2, -78, 0, 127, 0, 0, 0, 0,
                0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, 7, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, 53, 0,
                95, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, 117, 0, 95, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0,
                0, 0, 3, -75, 0, 95, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, -15, 0, 95, 0, 0, 0, 0, 0, 0, 0,
                0, 4, 0, 12, 0, 0, 0, 0, 4, 70, 0, 95, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 4, 78, 0, -65, 0,
                0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 4, -84, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0,
                5, 5, 0, -97, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 4, 8, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0,
                12, 0, 0, 0, 0, 3, -65, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, 117, 0, -17, 0, 0, 0,
                0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, 39, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 2,
                -46, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 2, 88, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0,
                12, 0, 0, 0, 0, 2, 8, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 1, -71, 0, -49, 0, 0, 0, 0,
                0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 1, 111, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 5, -93,
                0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 6, 6, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0,
                0, 0, 0, 5, -3, 0, -113, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 5, 85, 0, -113, 0, 0, 0, 0, 0, 0,
                0, 0, 4, 0, 12, 0, 0, 0, 0, 5, -85, 0, -113, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 6, 126, 0,
                -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 6, -40, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0,
                0, 0, 0, 7, 25, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 7, -105, 0, -65, 0, 0, 0, 0, 0, 0,
                0, 0, 4, 0, 12, 0, 0, 0, 0, 8, 8, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 8, 50, 0, -33,
                0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 8, 98, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0,
                0, 8, -106, 0, -113, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 8, -8, 0, 111, 0, 0, 0, 0, 0, 0, 0,
                0, 4, 0, 12, 0, 0, 0, 0, 9, 59, 0, 111, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 9, 119, 0, 111, 0,
                0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 9, -73, 0, 111, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0,
                9, -9, 0, 111, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 10, -24, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4,
                0, 12, 0, 0, 0, 0, 9, 103, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 9, -43, 0, -49, 0, 0,
                0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 10, -36, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0,
                10, -8, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 11, 95, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4,
                0, 12, 0, 0, 0, 0, 11, -81, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 12, 26, 0, -17, 0, 0,
                0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 12, 122, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0,
                12, -32, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 13, 59, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0,
                4, 0, 12, 0, 0, 0, 0, 13, -107, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 13, -5, 0, -49, 0,
                0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 14, 92, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0,
                14, -68, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 15, 55, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0,
                4, 0, 12, 0, 0, 0, 0, 15, 113, 0, 111, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 15, -95, 0, 79, 0,
                0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 15, -7, 0, 63, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0,
                16, 68, 0, 63, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 16, -120, 0, 63, 0, 0, 0, 0, 0, 0, 0, 0, 4,
                0, 12, 0, 0, 0, 0, 16, -50, 0, 63, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 17, 21, 0, 63, 0, 0, 0,
                0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 16, 14, 0, -97, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 15,
                -51, 0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 16, 76, 0, -97, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0,
                12, 0, 0, 0, 0, 16, -114, 0, -97, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 16, -48, 0, -97, 0, 0,
                0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 17, 123, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0,
                17, -55, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 18, 26, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0,
                4, 0, 12, 0, 0, 0, 0, 18, 84, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 18, 122, 0, -17, 0,
                0, 0, 0, 0, 0, 0, 0},
                {0, 0, 12, 0, 0, 0, 0, 0, 40, 0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 12, 15, 0, 0, 0, 1, 60, 0, -31, 0,
                0, 0, 0, 0, 0, 0, 0, 3, 0, 12, 15, 0, 0, 0, 1, -26, 0, -31, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 12, 15, 0, 0,
                0, 2, 50, 0, -31, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 12, 15, 0, 0, 0, 3, 60, 0, -111, 0, 0, 0, 0, 0, 0, 0, 0,
                3, 0, 12, 15, 0, 0, 0, 3, -116, 0, -96, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 12, 15, 0, 0, 0, 4, -76, 0, 95, 0,
                0, 0, 0, 0, 0, 0, 0, 3, 0, 12, 15, 0, 0, 0, 5, 35, 0, 95, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 12, 15, 0, 0, 0,
                5, 95, 0, 95, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 12, 15, 0, 0, 0, 6, -126, 0, -31, 0, 0, 0, 0, 0, 0, 0, 0, 3,
                0, 12, 15, 0, 0, 0, 6, -46, 0, -31, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 12, 9, 0, 0, 0, 9, 30, 0, -33, 0, 0,
                0, 0, 0, 0, 0, 0},
                {0, 0, 12, 0, 0, 0, 0, 0, 40, 0, -16, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 0, -108, 0,
                -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 0, -36, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0,
                0, 0, 0, 1, 37, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 1, 111, 0, -17, 0, 0, 0, 0, 0, 0,
                0, 0, 4, 0, 12, 0, 0, 0, 0, 2, 0, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 2, 68, 0, -113,
                0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 2, -124, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0,
                0, 0, 2, -74, 0, 111, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 2, -6, 0, 111, 0, 0, 0, 0, 0, 0, 0,
                0, 4, 0, 12, 0, 0, 0, 0, 3, 65, 0, 111, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, -109, 0, 111,
                0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, -15, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0,
                0, 4, -126, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 5, 53, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0,
                4, 0, 12, 0, 0, 0, 0, 5, 121, 0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 5, -77, 0, -113, 0,
                0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 5, -9, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0,
                6, 86, 0, 95, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 6, -106, 0, 79, 0, 0, 0, 0, 0, 0, 0, 0, 4,
                0, 12, 0, 0, 0, 0, 6, -40, 0, 79, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 7, 47, 0, 79, 0, 0, 0,
                0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 7, -49, 0, 63, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 8, 42,
                0, 63, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 8, -74, 0, 47, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0,
                0, 0, 0, 9, 63, 0, 47, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 9, -63, 0, 47, 0, 0, 0, 0, 0, 0, 0,
                0, 4, 0, 12, 0, 0, 0, 0, 2, -70, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, 7, 0, -65, 0,
                0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, 89, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0,
                3, -85, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, -5, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4,
                0, 12, 0, 0, 0, 0, 5, -97, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 5, -7, 0, -17, 0, 0, 0,
                0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 6, 66, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 6,
                -108, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 6, -22, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4,
                0, 12, 0, 0, 0, 0, 7, -107, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 7, -39, 0, -17, 0, 0,
                0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 8, 88, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 8,
                -66, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 9, 25, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0,
                12, 0, 0, 0, 0, 9, -117, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 9, -41, 0, -17, 0, 0, 0,
                0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 10, -126, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 10,
                -52, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 11, 35, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0,
                12, 0, 0, 0, 0, 11, 107, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 11, -65, 0, -65, 0, 0, 0,
                0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 12, 126, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 12,
                -66, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 12, -4, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0,
                12, 0, 0, 0, 0, 13, 61, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 13, 117, 0, 127, 0, 0, 0,
                0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 13, 117, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 13,
                13, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 12, -78, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0,
                12, 0, 0, 0, 0, 12, 72, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0},
                {0, 0, 12, 0, 0, 0, 0, 0, 40, 0, -36, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 20, 0, 0, 0, 0, -26, 0, -33, 0,
                0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 20, 0, 0, 0, 1, 50, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 20, 0, 0,
                0, 0, -66, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 20, 0, 0, 0, 2, -106, 0, -33, 0, 0, 0, 0, 0, 0, 0,
                0, 7, 0, 12, 20, 0, 0, 0, 2, 120, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 20, 0, 0, 0, 2, 100, 0, -33,
                0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 20, 0, 0, 0, 2, -106, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 20, 0,
                0, 0, 5, 100, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 20, 0, 0, 0, 5, -56, 0, -33, 0, 0, 0, 0, 0, 0,
                0, 0, 7, 0, 12, 20, 0, 0, 0, 6, 50, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 20, 0, 0, 0, 6, 100, 0,
                -33, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 20, 0, 0, 0, 6, -86, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12,
                20, 0, 0, 0, 6, -56, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 20, 0, 0, 0, 7, 60, 0, -17, 0, 0, 0, 0,
                0, 0, 0, 0, 7, 0, 12, 20, 0, 0, 0, 7, 80, 0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 12, 20, 0, 0, 0, 8, 60,
                0, -17, 0, 0, 0, 0, 0, 0, 0, 0, 9, 0, 12, 80, 0, 0, 0, 9, -56, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0},
                {0, 0, 12, 0, 0, 0, 0, 0, 40, 0, -46, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 0, 82, 0, -49, 0, 0,
                0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 0, 82, 0, -97, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 0,
                -128, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 0, -64, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4,
                0, 12, 0, 0, 0, 0, 0, -2, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 1, 17, 0, -65, 0, 0, 0,
                0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 0, -50, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 1,
                -105, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 1, -81, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4,
                0, 12, 0, 0, 0, 0, 2, 2, 0, -97, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 2, -126, 0, 127, 0, 0, 0,
                0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 2, -96, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3,
                29, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, 69, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0,
                12, 0, 0, 0, 0, 2, 88, 0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 2, -90, 0, -81, 0, 0, 0, 0,
                0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 2, -10, 0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, 71,
                0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 3, -99, 0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12,
                0, 0, 0, 0, 4, 20, 0, -97, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 4, 50, 0, 127, 0, 0, 0, 0, 0,
                0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 4, -108, 0, 63, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 4, -48, 0,
                63, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 5, 21, 0, 63, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0,
                0, 0, 5, -95, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 5, -57, 0, 127, 0, 0, 0, 0, 0, 0, 0,
                0, 4, 0, 12, 0, 0, 0, 0, 6, 34, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 6, 100, 0, 127, 0,
                0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 6, -92, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0,
                6, -42, 0, 95, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 7, 9, 0, 79, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0,
                12, 0, 0, 0, 0, 7, 109, 0, 47, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 7, -35, 0, 47, 0, 0, 0, 0,
                0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 8, 80, 0, 47, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 9, 81, 0,
                -81, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 9, -125, 0, -113, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12,
                0, 0, 0, 0, 9, -79, 0, 111, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 10, 10, 0, 127, 0, 0, 0, 0, 0,
                0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 10, 90, 0, -97, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 13, 93, 0,
                -97, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 12, -66, 0, -113, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12,
                0, 0, 0, 0, 12, 34, 0, -113, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 11, -41, 0, -113, 0, 0, 0, 0,
                0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 11, -127, 0, -113, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 11,
                45, 0, -113, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 10, -50, 0, -113, 0, 0, 0, 0, 0, 0, 0, 0, 4,
                0, 12, 0, 0, 0, 0, 4, -76, 0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 4, -8, 0, -65, 0, 0, 0,
                0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 5, 45, 0, -65, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 5,
                -95, 0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 5, -23, 0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0,
                12, 0, 0, 0, 0, 6, 62, 0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 6, -114, 0, -81, 0, 0, 0,
                0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 7, 55, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 7,
                -119, 0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 7, -91, 0, -81, 0, 0, 0, 0, 0, 0, 0, 0, 4,
                0, 12, 0, 0, 0, 0, 7, -27, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 8, 2, 0, -49, 0, 0, 0,
                0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 8, -56, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 12, 0, 0, 0, 0, 8,
                -88, 0, -49, 0, 0, 0, 0, 0, 0, 0, 0},
                {0, 0, 12, 0, 0, 0, 0, 0, 40, 0, -56, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 12, 25, 0, 0, 0, 0, -26, 0, -33, 0,
                0, 0, 0, 0, 0, 0, 0, 6, 0, 12, 25, 0, 0, 0, 0, -46, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 12, 25, 0, 0,
                0, 1, 80, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 12, 25, 0, 0, 0, 3, -56, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0,
                6, 0, 12, 25, 0, 0, 0, 4, -56, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 12, 25, 0, 0, 0, 5, -56, 0, -33, 0,
                0, 0, 0, 0, 0, 0, 0, 6, 0, 12, 25, 0, 0, 0, 5, -86, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 12, 25, 0, 0,
                0, 6, 100, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 12, 25, 0, 0, 0, 6, -76, 0, -33, 0, 0, 0, 0, 0, 0, 0,
                0, 6, 0, 12, 25, 0, 0, 0, 7, 100, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 12, 25, 0, 0, 0, 8, -56, 0, -33,
                0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 12, 100, 0, 0, 0, 9, 100, 0, -33, 0, 0, 0, 0, 0, 0, 0, 0}};
        saveRecordId = 0;
        // Four pause-menu labels. updateMenu maps positions 0..3 to resuming play, the volume
        // page, the help page and the return-to-title question.
        menuItems = new String[]{"\u8fd4\u56de\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9",
                "\u8fd4\u56de\u4e3b\u83dc\u5355"};
        tutorialStep = 0;
        // Five lives at start; resetGameState restores this value.
        lifeCount = 5;
        tutorialShown = false;
        musicEnabled = false;
        soundStreams = new ByteArrayInputStream[3];
        soundPlayers = new Player[3];
        soundMimeTypes = new String[]{"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
        // Pairs of (byte count, mime index): 123 bytes of audio/midi, 369 bytes of audio/x-wav,
        // then 194 bytes of audio/midi, read back to back by loadSoundEffects.
        soundSizes = new int[]{123, 1, 369, 2, 194, 1};
        soundBytes = new byte[3][];
        soundTypes = new byte[3];
    }

    public static boolean sendSms(final String phoneNumber, final String message) {
        MessageConnection connection = null;
        boolean success = true;
        try {
            final String address = "sms://" + phoneNumber;
            connection = (MessageConnection)Connector.open(address);
            final TextMessage textMessage = (TextMessage)connection.newMessage("text");
            textMessage.setAddress(address);
            textMessage.setPayloadText(message);
            connection.send(textMessage);
        }
        catch (Throwable throwable) {
            success = false;
        }
        // connection is null here only when Connector.open or the cast failed, and that path
        // returns false.
        if (connection != null) {
            try {
                connection.close();
            }
            catch (Exception exception) {
                return false;
            }
            return success;
        }
        return false;
    }

    /**
     * Splits text into lines no wider than maxWidth in the given font, also breaking at each
     * delimiter, which is dropped. Every line keeps at least one character, even one wider than
     * maxWidth. With 8-pixel characters, maxWidth 20 and text "abcde", the widths tested are 16
     * and 24, so the lines are "ab", "cd" and the rest "e".
     */
    private static String[] wrapText(final String text, final int maxWidth, final Font font, final char delimiter) {
        final Vector<String> lines = new Vector<String>();
        int position = 0;
        final int totalLength = text.length();
        while (position < totalLength) {
            // A delimiter at the start of a line yields an empty line, so "a\n\nb" gives "a", ""
            // and "b".
            if (text.charAt(position) == delimiter) {
                lines.addElement("");
                ++position;
                continue;
            }
            boolean foundBreak = false;
            // Grows the candidate line one character at a time; the delimiter test comes first, so
            // a break character is never measured.
            for (int charCount = 1; position + charCount < totalLength; ++charCount) {
                if (text.charAt(position + charCount) == delimiter) {
                    lines.addElement(text.substring(position, position + charCount));
                    position += charCount + 1;
                    foundBreak = true;
                    break;
                }
                // Measures charCount + 1 characters: if taking the next character would overflow,
                // the line ends before it.
                if (font.charsWidth(text.toCharArray(), position, charCount + 1) > maxWidth) {
                    lines.addElement(text.substring(position, position + charCount));
                    position += charCount;
                    foundBreak = true;
                    break;
                }
            }
            // The loop ran off the end of the text without breaking, so the remainder is the last
            // line.
            if (!foundBreak) {
                lines.addElement(text.substring(position));
                break;
            }
        }
        final String[] result = new String[lines.size()];
        for (int j = 0; j < result.length; ++j) {
            result[j] = lines.elementAt(j);
        }
        return result;
    }

    /**
     * Replaces the myRms store with one one-byte record holding unlockedLevel, which the
     * constructor reads back as record 1. Deleting first makes the new record the first in a new
     * store; a missing store only makes the delete throw, which is ignored.
     */
    public static void resetSaveRecord() {
        try {
            RecordStore.deleteRecordStore("myRms");
        }
        catch (RecordStoreException recordStoreException) {
        }
        try {
            RecordStore recordStore = RecordStore.openRecordStore("myRms", true);
            byte[] data = new byte[1];
            data[0] = unlockedLevel;
            recordStore.addRecord(data, 0, data.length);
            recordStore.closeRecordStore();
        }
        catch (RecordStoreException recordStoreException) {
        }
    }

    /**
     * Black screen for states 101 and 104: a centred message and two labels 17 pixels above the
     * bottom, left-aligned at x 0 and right-anchored at screenWidth; keyPressed gives -6 and -7
     * their actions.
     */
    private static void drawSendFailed(final Graphics graphics) {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u53d1\u9001\u5931\u8d25\uff01", GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 17);
        graphics.drawString("\u91cd\u8bd5", 0, GameCanvas.screenHeight - 17, 0);
        graphics.drawString("\u8fd4\u56de", GameCanvas.screenWidth, GameCanvas.screenHeight - 17, 24);
    }

    /**
     * Same layout as drawSendFailed with only the left label; states 102 and 105 use it.
     */
    private static void drawSendSuccess(final Graphics graphics) {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u53d1\u9001\u6210\u529f\uff01", GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 17);
        graphics.drawString("\u786e\u5b9a", 0, GameCanvas.screenHeight - 17, 0);
    }

    /**
     * Reads a whole resource in 512-byte chunks and decodes it with the platform default encoding;
     * an IOException prints its trace and returns null.
     */
    private String readResource(final String path) {
        final InputStream inputStream = this.getClass().getResourceAsStream(path);
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[512];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            String result = new String(outputStream.toByteArray());
            inputStream.close();
            outputStream.close();
            return result;
        }
        catch (IOException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Reads "codeA|channelTwo" from /yicha.txt.
    private static String[] loadChannelConfig() {
        final String[] channels = new String[2];
        InputStreamReader inputReader;
        try {
            // If building the reader throws, the method gives up and returns null.
            inputReader = new InputStreamReader("".getClass().getResourceAsStream("/yicha.txt"));
        }
        catch (Exception exception) {
            return null;
        }
        final StringBuffer buffer = new StringBuffer();
        try {
            int ch;
            while ((ch = inputReader.read()) != -1) {
                buffer.append((char)ch);
            }
        }
        catch (IOException exception) {
            exception.printStackTrace();
        }
        finally {
            try {
                inputReader.close();
            }
            catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // The content must contain '|': indexOf would give -1 and substring(0, -1) throws.
        // "abc|de" gives {"abc", "de"}, and everything after the first '|' goes to channels[1].
        String content = buffer.toString();
        final int sepIndex = content.indexOf('|');
        channels[0] = content.substring(0, sepIndex);
        channels[1] = content.substring(sepIndex + 1);
        System.out.println("" + channels[0] + "   " + channels[1]);
        buffer.delete(0, buffer.capacity());
        return channels;
    }

    /**
     * Builds the texts, reads ConfigReader, derives channel codes, restores the progress flags
     * from record stores and loads the interface images, then makes this canvas current and starts
     * the game thread.
     */
    public GameCanvas() {
        infoTexts = new String[]{"\u89e6\u6478\u5de6\u4e0b\u89d2\uff1a\u786e\u5b9a/\u6e38\u620f\u83dc\u5355\uff1b\u89e6\u6478\u53f3\u4e0b\u89d2\uff1a\u8fd4\u56de\n\u6218\u6597\u5173\u5361\uff1a\n\u65b9\u5411\u952e\u5de6\u53f3\uff1a\u63a7\u5236\u4e3b\u89d2\u5de6\u53f3\u79fb\u52a8\uff0c\u65b9\u5411\u952e\u4e0a\uff1a\u8df3\u8dc3\u4e2d\u5fc3\u952e\uff1a\u653b\u51fb\uff0c\u65b9\u5411\u952e\u4e0b\uff1a\u8db4\u4e0b\uff0c\u89e6\u6478\u56fe\u68079\uff1a\u5fc5\u6740\uff08\u5931\u53bb1\u683c\u8840\uff09\u5f53\u8fd8\u52691\u683c\u8840\u65f6\u4e0d\u80fd\u65bd\u653e\u3002\u7ade\u901f\u5173\u5361\uff1a\n\u65b9\u5411\u952e\u4e0a\uff1a\u5c0f\u8df3\uff0c\u65b9\u5411\u952e\u4e0b\uff1a\u4e0b\u6ed1\u89e6\u64781\u56fe\u6807\uff1a\u5fc5\u6740\uff0c\u89e6\u64783\u56fe\u6807\uff1a\u5927\u8df3\u3002\n\u6e38\u620f\u4e2d\u6bcf\u901a\u8fc7\u4e00\u5173\uff0c\u7cfb\u7edf\u5c31\u4f1a\u4e3a\u60a8\u81ea\u52a8\u4fdd\u5b58\u5f53\u524d\u7684\u6e38\u620f\u8fdb\u5ea6\u3002\n\u672c\u6e38\u620f\u53ea\u652f\u6301\u7ad6\u5c4f\u5e76\u4e14\u4f7f\u7528\u865a\u62df\u952e\u76d8\u4f7f\u7528\u3002", "\u53d1\u884c\u5546\uff1a\u793a\u4f8b\u53d1\u884c\u5546\n\u5ba2\u670d\u90ae\u7bb1\uff1asupport@publisher.example\n\u5ba2\u670d\u7535\u8bdd\uff1a000-0000-0000"};
        channelType = 0;
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        levelScores = new int[]{0, 0, 0, 0, 0, 0};
        threadStarted = false;
        storyLines = new String[]{"\u5f88\u4e45\u4ee5\u524d\u6709\u4e00\u4e2a\u4e0e\u4e16\u9694", "\u7edd\u7684\u6751\u5b50\u201c\u5b83\u65cf\u201d\uff0c\u6751", "\u91cc\u4eba\u90fd\u975e\u5e38\u7684\u5584\u826f\u3002\u4e00", "\u6751\u91cc\u4eba\u5728\u4e00\u4e2a\u79bb\u6751\u5b50\u5f88", "\u8fdc\u7684\u5e9f\u5f03\u77ff\u4e95\u4e2d\u4fed\u5230\u6211", "\u4eec\u7684\u4e3b\u89d2\uff0c\u4e00\u4e2a\u5e9f\u5f03\u7684", "\u5a74\u513f\u300210\u5e74\u540e\uff0c\u5a74\u513f\u957f", "\u5927\u6210\u4eba\uff0c\u6b64\u65f6\u4e00\u573a\u761f\u75ab", "\u987b\u5377\u4e86\u6574\u4e2a\u6751\u5b50\uff0c\u6751\u91cc", "\u4eba\u63a5\u8fde\u7684\u6b7b\u53bb\uff0c\u4f46\u662f\u53ea", "\u6709\u8fd9\u4e2a\u5916\u6765\u8005\u6ca1\u6709\u88ab\u611f", "\u67d3\uff0c\u4e8e\u662f\u6751\u91cc\u4eba\u90fd\u628a\u5e0c", "\u671b\u5bc4\u6258\u4e8e\u6211\u4eec\u7684\u4e3b\u89d2\u201c", "\u5b83\u6797\u201d\u6751\u91cc\u7684\u5973\u5deb\u8bf4\uff1a", "\u5b83\u6797\u7684\u8bb0\u5fc6\u529b\u975e\u5e38\u7684\u5f3a", "\uff0c\u8fde\u5a74\u513f\u5e74\u65f6\u671f\u7684\u8bb0\u5fc6", "\u90fd\u6709\uff0c\u4f46\u90a3\u662f\u4ece\u88ab\u6751\u91cc", "\u4eba\u4fed\u5230\u65f6\u5019\u5f00\u59cb\u7684\uff0c\u4fed", "\u5230\u4e4b\u8bb0\u5fc6\u662f\u4e00\u7247\u7a7a\u767d\uff0c", "\u4e5f\u8bb8\u90a3\u6bb5\u8bb0\u5fc6\u53ef\u80fd\u5c31\u662f", "\u633d\u6551\u6751\u5b50\u7684\u5173\u952e\u6240\u5728\uff0c", "\u4e8e\u662f\u5b83\u6797\u8d77\u8eab\u8d76\u5f80\u81ea\u5df1", "\u88ab\u5e9f\u5f03\u7684\u77ff\u4e95\uff0c\u627e\u56de\u81ea", "\u5df1\u7684\u8bb0\u5fc6\uff0c\u633d\u6551\u6751\u5b50\u3002"};
        tutorialLines = new String[]{"\u5230\u5e9f\u5f03\u7684\u77ff\u4e95", "\u8fd8\u6709\u5f88\u957f\u7684\u4e00", "\u6bb5\u8ddd\u79bb\uff0c\u6211\u5fc5", "\u987b\u52a0\u5feb\u811a\u6b65\u51b2", "\u8fc7\u53bb\u6ce8\u610f\u54e6,", "\u8fd9\u4e00\u5173\u662f\u7ade\u901f", "\u5173\u5361,\u5c0f\u5fc3\u64cd", "\u4f5c!\u65b9\u5411\u952e\u4e0a", "/2\u952e\uff1a\u5c0f\u8df3\u65b9", "\u5411\u952e\u4e0b/8\u952e\uff1a", "\u4e0b\u6ed11\u952e\uff1a\u5fc5", "\u67403\u952e\uff1a\u5927\u8df3"};
        tutorialLines2 = new String[]{"\uff1f\uff1f\uff1a\u8f70\u9686\u9686", "......", "\u5b83\u6797\uff1a\u597d\u50cf\u662f", "\u7535\u952f\u7684\u58f0\u97f3\uff0c", "\u542c\u6751\u91cc\u4eba\u8bf4\u6700", "\u8fd1\u6709\u4e2a\u62ff\u7740\u7535", "\u952f\u7684\u602a\u7269\u5728\u6b64", "\u5730\u51fa\u6ca1\uff0c\u5df2\u7ecf", "\u6709\u597d\u591a\u6751\u6c11\u88ab", "\u88ad\u51fb\u4e86\u6ca1\u65f6\u95f4", "\u7ed5\u9053\u4e86\uff0c\u53ea\u80fd", "\u524d\u8fdb\u5148\u6ce8\u610f\u4e00", "\u4e0b\u64cd\u4f5c\u65b9\u6cd5\u5c0f", "\u5fc3\u4e0d\u8981\u88ab\u9677\u9631", "\u51fb\u4e2d\u65b9\u5411\u952e\u5de6", "\u53f3/4\u952e/6\u952e/\uff1a", "\u63a7\u5236\u4e3b\u89d2\u5de6\u53f3", "\u79fb\u52a8\u65b9\u5411\u952e\u4e0a", "/2\u952e\uff1a\u8df3\u8dc3", "5\u952e\uff1a\u653b\u51fb\uff0c", "9\u952e\uff1a\u5fc5\u6740", " "};
        dialogLines1 = new String[]{"\u8fd9\u91cc\u53c8\u70ed\u53c8\u8352", "\u770b\u6765\u6211\u5230\u4e86\u6b7b", "\u4ea1\u6c99\u6f20\u4e86\uff0c", "\u597d\uff0c\u52a0\u5feb\u811a\u6b65"};
        dialogLines2 = new String[]{"\u5b83\u6797\uff1a\u592a\u5b89\u9759", "\u4e86\u53cd\u5012\u8ba9\u6211\u611f", "\u5230\u4e0d\u5b89\uff0c\u597d\u50cf", "\u6709\u4ec0\u4e48\u4e1c\u897f\u5728", "\u76d1\u89c6\u7740\u6211\uff01", "\u5373\u4f7f\u8fd9\u6837\uff0c", "\u6211\u4e5f\u4e0d\u80fd\u9000", "\u7f29\uff01"};
        dialogLines3 = new String[]{"\u5b83\u6797\uff1a\u8fd9\u5c31\u662f", "\u9057\u5f03\u6211\u7684\u5730\u65b9", "\uff1f\u6211\u76f8\u4fe1\u4e00\u5b9a", "\u80fd\u627e\u5230\u7ebf\u7d22\u633d", "\u6551\u6751\u5b50\uff01", " "};
        dialogLines4 = new String[]{"\u5b83\u6797\uff1a\u7ec8\u4e8e\u627e", "\u5230\u4e86\uff0c\u8fd9\u4e9b\u6cc9", "\u6c34\u80fd\u591f\u6cbb\u597d\u6751", "\u91cc\u7684\u761f\u75ab\uff0c", "\u53ef\u662f\u6211\u73b0\u5728\u8fd8", "\u662f\u4ec0\u4e48\u4e5f\u56de\u5fc6", "\u4e0d\u8d77\u6765\uff0c\u4e5f\u8bb8", "\u8fd9\u662f\u5929\u610f\u5427\uff0c", "\u6211\u73b0\u5728\u80fd\u591f\u633d", "\u6551\u6751\u5b50\u5c31\u5df2\u7ecf", "\u8db3\u591f\u4e86\u3002\u53ea\u8981", "\u627e\u5230\u6e90\u5934\u5c31\u884c", "\u4e86\uff01\u51fa\u53d1\uff01", " "};
        endingLines = new String[]{"\u5c31\u8fd9\u6837\uff0c\u867d\u7136", "\u8bb0\u5fc6\u6ca1\u6709\u627e\u56de", "\u6765\uff0c\u4f46\u662f\u5854\u6797", "\u4ece\u77ff\u4e95\u5e26\u56de\u6765", "\u7684\u6cc9\u6c34\u6cbb\u597d\u4e86", "\u761f\u75ab\uff0c\u633d\u6551\u4e86", "\u6574\u4e2a\u6751\u5b50\uff0c\u6210", "\u4e3a\u4e86\u6751\u5b50\u7684\u82f1", "\u96c4\uff0c\u5728\u6751\u6c11\u6c89", "\u6d78\u5728\u6b22\u4e50\u4e2d\u7684", "\u65f6\u5019\uff0c\u5854\u6797", "\u6ca1\u6709\u505c\u4e0b\u81ea\u5df1", "\u7684\u811a\u6b65\uff0c\u4e3a\u4e86", "\u627e\u56de\u81ea\u5df1\u7684\u8bb0", "\u5fc6\uff0c\u5854\u6797\u518d\u6b21", "\u8e0f\u4e0a\u4e86\u5f81\u7a0b"};
        textLineOffset = 0;
        transitionCounter = 0;
        levelImageIndex = new int[]{0, 0, 1, 1, 2, 2};
        storyBaseY = 0;
        storyOffsetA = 0;
        storyStage = 0;
        bobDirection = true;
        firstSlideUp = true;
        secondSlideUp = true;
        thirdSlideUp = true;
        fourthSlideUp = true;
        storyDelay = 0;
        leftSpriteY = 0;
        sprite3Y = 0;
        sprite4Y = 0;
        sprite5Y = screenHeight;
        sprite6Y = screenHeight;
        this.setFullScreenMode(true);
        // musicEnabled is still false from the static block at this point, so this call does
        // nothing.
        this.playMusic(0);
        GameCanvas.storyImages = new Image[7];
        this.config = new ConfigReader("/qy", "N73");
        GameCanvas.platformUrl = this.config.getPlatformUrl();
        GameCanvas.accessText = this.config.getAccessText();
        GameCanvas.trialExpired = this.config.getTrialFlag();
        this.channelType = this.config.getChannelType();
        this.dataUnit = this.config.getDataUnit();
        // Number of stages the data covers; once unlockedLevel reaches it the trial flag is
        // cleared below.
        this.maxStages = this.config.getTotalData() / this.dataUnit;
        String channelTag = "07";
        // Channel codes by type: 0 reads both from a resource, 6 appends fixed suffixes to a fixed
        // prefix, 4 does the same with the text of /bin/subChanel.txt inserted, 40 wraps that text
        // in a fixed prefix and suffix, and any other type asks ConfigReader. Only type 0 and the
        // last branch set channelTwo.
        if (this.channelType == 0) {
            String[] channels = GameCanvas.loadChannelConfig();
            GameCanvas.channelCodeA = channels[0];
            GameCanvas.channelTwo = channels[1];
            GameCanvas.channelCodeB = GameCanvas.channelCodeA;
        } else if (this.channelType == 6) {
            GameCanvas.channelCodeA = "102011023001" + channelTag + "01";
            GameCanvas.channelCodeB = "102011023001" + channelTag + "02";
        } else if (this.channelType == 40) {
            GameCanvas.channelCodeA = "8AB041" + this.readResource("/bin/subChanel.txt") + "025";
            GameCanvas.channelCodeB = GameCanvas.channelCodeA;
        } else if (this.channelType == 4) {
            GameCanvas.channelCodeA = "102011023001" + this.readResource("/bin/subChanel.txt") + channelTag + "01";
            GameCanvas.channelCodeB = "102011023001" + this.readResource("/bin/subChanel.txt") + channelTag + "02";
        } else {
            GameCanvas.channelCodeA = this.config.getChannelCode(0);
            GameCanvas.channelCodeB = GameCanvas.channelCodeA;
            GameCanvas.channelTwo = this.config.getSecondChannel();
        }
        this.descText1 = this.config.getDescText(0);
        this.descText2 = this.config.getDescText(1);
        GameCanvas.wrapText(this.descText1, screenWidth - 35, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), '|');
        // infoLines break at '|' and leave 35 pixels of margin; accessLines break at '\n' across
        // the full width.
        GameCanvas.infoLines = GameCanvas.wrapText(this.descText2, screenWidth - 35, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), '|');
        GameCanvas.accessLines = GameCanvas.wrapText(accessText, screenWidth, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), '\n');
        // Record 1 of myRms holds unlockedLevel in its first byte; any store error leaves it 0.
        try {
            RecordStore rs = RecordStore.openRecordStore("myRms", false);
            byte[] savedStage = rs.getRecord(1);
            unlockedLevel = savedStage[0];
            rs.closeRecordStore();
        }
        catch (RecordStoreException recordStoreException) {
            unlockedLevel = 0;
        }
        // Once unlockedLevel has reached maxStages the trial frame count in run never starts.
        if (this.maxStages <= unlockedLevel) {
            GameCanvas.trialExpired = false;
        }
        try {
            // A missing mmsaverms store leaves saveExists at 0, which hides the continue entry
            // of the main menu.
            RecordStore rs = RecordStore.openRecordStore("mmsaverms", false);
            saveExists = rs.getRecord(1)[0];
            rs.closeRecordStore();
        }
        catch (RecordStoreException recordStoreException) {
            saveExists = 0;
        }
        // One try covers every image, so the first failure leaves that image and every later one
        // null.
        try {
            this.key1Image = Image.createImage("/key1.png");
            this.key3Image = Image.createImage("/key3.png");
            this.key9Image = Image.createImage("/key9.png");
            this.frameImage = Image.createImage("/kuang.png");
            this.exitLogoImage = Image.createImage("/logo/exit.png");
            this.menuIcons = new Image[7];
            for (int i = 0; i < this.menuIcons.length; ++i) {
                this.menuIcons[i] = Image.createImage("/m" + i + ".png");
            }
            this.arrowImage = Image.createImage("/jt.png");
            this.breakImage = Image.createImage("/break.png");
            this.soundIcons = new Image[4];
            for (int i = 0; i < this.soundIcons.length; ++i) {
                this.soundIcons[i] = Image.createImage("/sound" + i + ".png");
            }
        }
        catch (Exception exception) {
        }
        // current must be set before the thread starts, because run reaches paint through it.
        current = this;
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
        new Thread(this).start();
    }

    /**
     * Only argument 0 does anything; state 6 calls it with 0..9 at loading steps 3..12, so the
     * buffer is made at step 3, before any map sets the tile size. The mask rounds down correctly
     * only for power-of-two tile sizes: (240 + 32) & ~15 = 272 and (320 + 32) & ~15 = 352.
     */
    private static void createBackBuffer(final int requestedWidth) {
        try {
            switch (requestedWidth) {
                case 0: {
                    mapBufferWidth = screenWidth + (tileWidth << 1) & ~(tileWidth - 1);
                    mapBufferHeight = screenHeight + (tileHeight << 1) & ~(tileHeight - 1);
                    backMap = Image.createImage(mapBufferWidth, mapBufferHeight);
                    bufferGraphics = backMap.getGraphics();
                    break;
                }
            }
        }
        catch (Exception exception) {
        }
    }

    /**
     * Loads one title image and returns false instead of throwing, so the screen preparers can go
     * on.
     */
    private static boolean loadImageSlot(final int index, final String resourcePath) {
        try {
            GameCanvas.titleImages[index] = Image.createImage(resourcePath);
            return true;
        }
        catch (Exception exception) {
            return false;
        }
    }

    /**
     * Makes this canvas the displayed one again.
     */
    public final void showScreen() {
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    /**
     * Draws and updates one frame. All logic for the current screenState runs between computing
     * this frame's key presses and clearing released keys, and the frame image is drawn last,
     * outside the translated view.
     */
    public final void paint(final Graphics g) {
        g.setFont(GameCanvas.font);
        g.translate(60, 20);
        // Edge detection: with keyBits 32768 and keysHeldPrev 0, keysPressed is 32768; on the next
        // frame, key still held, it is 0.
        GameCanvas.keysPressed = ~GameCanvas.keysHeldPrev & GameCanvas.keyBits;
        GameCanvas.keysHeldPrev = GameCanvas.keyBits;
        // Published for the static helpers for the length of this call.
        GameCanvas.gfx = g;
        GameCanvas.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        try {
            switch (GameCanvas.screenState) {
                // Splash: white screen with the first image centred; after run sets initPhase to
                // 2, the second image is drawn once and state 6 takes over.
                case 1: {
                    GameCanvas.gfx.setColor(-1);
                    GameCanvas.gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if (initPhase == 2) {
                        if (redImage != null) {
                            // Anchor 17 is HCENTER | TOP. Minus binds tighter than >>, so y is
                            // (screenHeight - height) >> 1: a 100-pixel image starts at 110.
                            GameCanvas.gfx.drawImage(redImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - redImage.getHeight() >> 1, 17);
                        }
                        GameCanvas.screenState = 6;
                        break;
                    }
                    if (bboxImage != null) {
                        GameCanvas.gfx.drawImage(bboxImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - bboxImage.getHeight() >> 1, 17);
                    }
                    break;
                }
                // Level entry, one levelSubState per frame: 0 wipes to black, 1 resets actors and
                // reads the map, 7 draws the map while wiping back, 8 starts play in state 7.
                case 2: {
                    GameCanvas.gameOver = false;
                    GameCanvas.gaugeValue = 5;
                    // drawWipe moves levelSubState to 1 once the stripes are wider than 16 pixels.
                    if (GameCanvas.levelSubState == 0) {
                        LevelMap.setActive(false);
                        if (GameCanvas.stateCounter == 0) {
                            GameCanvas.gaugeValue = 5;
                            GameCanvas.redrawAll = true;
                            GameCanvas.stateCounter = 1;
                        }
                        this.drawWipe(15, 1);
                        break;
                    }
                    if (GameCanvas.levelSubState == 1) {
                        this.transitionCounter = 0;
                        GameCanvas.currentProgress = this.levelScores[GameCanvas.currentLevel];
                        GameCanvas.savedProgress = this.levelScores[GameCanvas.currentLevel];
                        GameCanvas.soundFlag = 0;
                        GameCanvas.redrawAll = true;
                        // The view starts at the map's top-left corner, and actor and attack state
                        // are reset before the new map is read.
                        LevelMap.mapX = 0;
                        LevelMap.mapY = 0;
                        LevelMap.resetActors();
                        LevelMap.resetAttacks();
                        // loadMapData returns -1 on failure; only a successful load turns the
                        // intro on again.
                        if (this.loadMapData("/p" + GameCanvas.currentLevel + ".bin") != -1) {
                            GameCanvas.introShowing = true;
                        }
                        // Jumps straight to 7, so the new map is drawn in this same frame.
                        GameCanvas.levelSubState = 7;
                    }
                    // drawWipe narrows the stripes and sets levelSubState to 8 once the width
                    // drops below 0.
                    if (GameCanvas.levelSubState == 7) {
                        this.drawMap(LevelMap.mapX, LevelMap.mapY);
                        this.drawWipe(15, 2);
                        break;
                    }
                    // markTutorialShown runs on every entry, but only the first one changes
                    // anything.
                    if (GameCanvas.levelSubState == 8) {
                        GameCanvas.levelSubState = 0;
                        GameCanvas.stateCounter = 0;
                        GameCanvas.markTutorialShown();
                        GameCanvas.screenState = 7;
                        break;
                    }
                    ++GameCanvas.levelSubState;
                    break;
                }
                // Prepares the title: 10 frames of inputCooldown swallow keys still held from the
                // previous screen, and the story images are freed.
                case 3: {
                    GameCanvas.loadLayout(5, 0);
                    GameCanvas.inputCooldown = 10;
                    GameCanvas.keysHeldPrev = 0;
                    GameCanvas.keysPressed = 0;
                    GameCanvas.keyBits = 0;
                    GameCanvas.screenState = 26;
                    GameCanvas.stateCounter = 0;
                    GameCanvas.storyPhase = 0;
                    GameCanvas.phaseCounter = 0;
                    GameCanvas.releaseStoryImages();
                    break;
                }
                // Lead-in to the main menu, run in two passes through state 25: phaseState 2
                // counts 11 frames, then phaseState 1 draws the menu picture and hands over to
                // state 26.
                case 4: {
                    if (GameCanvas.stateCounter <= 0 && GameCanvas.storyPhase == 1) {
                        GameCanvas.clearScreen();
                    }
                    switch (GameCanvas.phaseState) {
                        case 0: {
                            GameCanvas.stateCounter = 1;
                            break;
                        }
                        case 1:
                        case 3: {
                            if (GameCanvas.phaseCounter == 0) {
                                GameCanvas.slideStart = 100;
                                GameCanvas.slideEnd = 104;
                            } else if (GameCanvas.phaseCounter >= 11 && GameCanvas.phaseCounter <= 16) {
                                GameCanvas.slideStart -= 8;
                                GameCanvas.slideEnd += 8;
                            }
                            GameCanvas.gfx.drawImage(GameCanvas.titleImages[0], 0, 0, 20);
                            GameCanvas.gfx.drawImage(this.menuIcons[GameCanvas.menuIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 40, 17);
                            GameCanvas.gfx.drawImage(this.arrowImage, GameCanvas.screenWidth / 3 / 2, GameCanvas.screenHeight - 35, 0);
                            GameCanvas.drawImageMirrored(GameCanvas.gfx, this.arrowImage, GameCanvas.screenWidth / 3 * 5 / 2 - 20, GameCanvas.screenHeight - 35, 0);
                            break;
                        }
                        case 2: {
                            GameCanvas.stateCounter = 1;
                            if (GameCanvas.phaseCounter == 0) {
                                GameCanvas.slideStart = 20;
                                GameCanvas.slideEnd = 184;
                            } else if (GameCanvas.phaseCounter >= 1 && GameCanvas.phaseCounter <= 10) {
                                GameCanvas.slideStart += 8;
                                GameCanvas.slideEnd -= 8;
                            }
                            if (++GameCanvas.phaseCounter >= 11) {
                                GameCanvas.screenState = 25;
                                GameCanvas.phaseCounter = 0;
                                GameCanvas.phaseState = 1;
                                GameCanvas.stateCounter = 0;
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // The frame that switches to phaseState 1 already counts it to 1; when
                    // phaseCounter reaches 17, storyPhase becomes 6 and state 26 prepares the main
                    // menu.
                    if (GameCanvas.phaseState == 1) {
                        GameCanvas.stateCounter = 0;
                        if (++GameCanvas.phaseCounter >= 17) {
                            GameCanvas.phaseState = 3;
                            GameCanvas.storyPhase = 6;
                            GameCanvas.screenState = 26;
                            GameCanvas.stateCounter = 0;
                        }
                    }
                    break;
                }
                // Main menu. Confirm is -6 (bit 32768) or -5 and key 5 (bits 16384 | 32 = 16416);
                // menuIndex selects the action.
                case 5: {
                    g.drawImage(GameCanvas.titleImages[0], 0, 0, 20);
                    g.drawImage(this.menuIcons[GameCanvas.menuIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 40, 17);
                    g.drawImage(this.arrowImage, GameCanvas.screenWidth / 3 / 2, GameCanvas.screenHeight - 35, 0);
                    GameCanvas.drawImageMirrored(g, this.arrowImage, GameCanvas.screenWidth / 3 * 5 / 2 - 20, GameCanvas.screenHeight - 35, 0);
                    if ((GameCanvas.keysPressed & 32768) != 0 || (GameCanvas.keysPressed & 16416) != 0) {
                        switch (GameCanvas.menuIndex) {
                            // New game from level 0; state 24 loads its images first.
                            case 0: {
                                GameCanvas.currentLevel = 0;
                                GameCanvas.levelSubState = 0;
                                GameCanvas.tutorialStep = 0;
                                this.playMusic(1);
                                GameCanvas.screenState = 24;
                                break;
                            }
                            // Continue: loadGame sets currentLevel from the mmlxj store before the
                            // same loading path.
                            case 1: {
                                this.loadGame();
                                GameCanvas.levelSubState = 0;
                                GameCanvas.tutorialStep = 0;
                                this.playMusic(1);
                                GameCanvas.screenState = 24;
                                break;
                            }
                            case 2: {
                                try {
                                    GameMidlet.instance.platformRequest("http://games.example/go");
                                }
                                catch (Exception exception) {
                                }
                                GameMidlet.instance.exit();
                                break;
                            }
                            // Entries 3..5 open state 11 with subScreen 2, 3 or 4, the volume
                            // page, the help page and the second text page. Both texts are wrapped
                            // again on each visit.
                            case 3:
                            case 4:
                            case 5: {
                                this.textOffsetY = 0;
                                this.helpLines = GameCanvas.wrapText(this.infoTexts[0], GameCanvas.screenWidth - 20, GameCanvas.font, '\n');
                                this.creditLines = GameCanvas.wrapText(this.infoTexts[1], GameCanvas.screenWidth - 20, GameCanvas.font, '\n');
                                GameCanvas.stateCounter = 0;
                                GameCanvas.subScreen = (byte)(GameCanvas.menuIndex - 1);
                                GameCanvas.screenState = 11;
                                break;
                            }
                            case 6: {
                                this.exitPromptStage = 0;
                                GameCanvas.screenState = 113;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                    // Bits 5140 = 4 | 16 | 1024 | 4096 are keys 2 and 4 and codes -1 and -3; 10560
                    // = 64 | 256 | 2048 | 8192 are keys 6 and 8 and codes -2 and -4. Without a
                    // save, left from 2 gives 1, skipped to 0, and left from 0 wraps to 6.
                    if ((GameCanvas.keysPressed & 5140) != 0) {
                        --GameCanvas.menuIndex;
                        // "continue" entry is skipped while no save exists
                        if (this.saveExists == 0 && GameCanvas.menuIndex == 1) {
                            --GameCanvas.menuIndex;
                        }
                        if (GameCanvas.menuIndex < 0) {
                            GameCanvas.menuIndex = 6;
                        }
                        break;
                    }
                    if ((GameCanvas.keysPressed & 10560) != 0) {
                        ++GameCanvas.menuIndex;
                        if (this.saveExists == 0 && GameCanvas.menuIndex == 1) {
                            ++GameCanvas.menuIndex;
                        }
                        if (GameCanvas.menuIndex > 6) {
                            GameCanvas.menuIndex = 0;
                        }
                    }
                    break;
                }
                // Loader, one step per frame under a progress bar: 1 frees the splash images, 2
                // creates the level map, 3..12 the back buffer, 13 the sprite data, 14 the actor
                // tables and the first map, 15 the sound clips, and 16 leaves for state 25 without
                // advancing loadStep.
                case 6: {
                    if (GameCanvas.stateCounter <= 0) {
                        GameCanvas.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        if (GameCanvas.storyPhase == 0) {
                            GameCanvas.clearScreen();
                        }
                        GameCanvas.stateCounter = 1;
                    }
                    GameCanvas.drawOutlinedText("\u88c5\u8f7d......", -1, 145, 16750160, 10306311);
                    // 90 pixels at step 16; step 8 gives 45.
                    final int barWidth = 90 * GameCanvas.loadStep / 16;
                    GameCanvas.gfx.setColor(11028488);
                    GameCanvas.gfx.drawRect(68, 164, 91, 5);
                    GameCanvas.gfx.setColor(16314368);
                    GameCanvas.gfx.fillRect(69, 165, barWidth, 4);
                    if (GameCanvas.loadStep != 0) {
                        if (GameCanvas.loadStep == 1) {
                            GameCanvas.redImage = null;
                            GameCanvas.bboxImage = null;
                            System.gc();
                        } else if (GameCanvas.loadStep == 2) {
                            GameCanvas.tileMap = new LevelMap();
                        } else if (GameCanvas.loadStep >= 3 && GameCanvas.loadStep <= 12) {
                            GameCanvas.createBackBuffer(GameCanvas.loadStep - 3);
                        } else if (GameCanvas.loadStep >= 13 && GameCanvas.loadStep <= 14) {
                            if (GameCanvas.loadStep == 13) {
                                this.loadLevelSprites();
                            } else {
                                // currentLevel is set to each table's index around its
                                // LevelMap.loadActors call and back to 0 afterwards, before p0.bin
                                // is read.
                                for (int i = 0; i < GameCanvas.actorTables.length; ++i) {
                                    GameCanvas.currentLevel = i;
                                    LevelMap.loadActors(GameCanvas.actorTables[i], GameCanvas.actorTables[i].length);
                                }
                                GameCanvas.currentLevel = 0;
                                this.loadMapData("/p" + GameCanvas.currentLevel + ".bin");
                            }
                        } else {
                            if (GameCanvas.loadStep != 15) {
                                GameCanvas.screenState = 25;
                                GameCanvas.phaseState = 2;
                                GameCanvas.stateCounter = 1;
                                break;
                            }
                            GameCanvas.loadSoundEffects("/king.wav");
                        }
                    }
                    ++GameCanvas.loadStep;
                    break;
                }
                // Gameplay. While introShowing is true the level runs its intro: a title for 31
                // frames, then the dialog. Once endIntro has run, -6 and -7 open the pause
                // screens and the HUD is drawn.
                case 7: {
                    if (GameCanvas.diamondTens > 9) {
                        GameCanvas.onGameOver();
                    }
                    // tutorialStep is reset to currentLevel * 2 on every frame. Finishing a dialog
                    // makes it odd only for the rest of that frame, and the dialog does not return
                    // because endIntro has already ended the intro.
                    if (GameCanvas.currentLevel == 0) {
                        GameCanvas.tutorialStep = 0;
                    }
                    if (GameCanvas.currentLevel == 1) {
                        GameCanvas.tutorialStep = 2;
                    }
                    if (GameCanvas.currentLevel == 2) {
                        GameCanvas.tutorialStep = 4;
                    }
                    if (GameCanvas.currentLevel == 3) {
                        GameCanvas.tutorialStep = 6;
                    }
                    if (GameCanvas.currentLevel == 4) {
                        GameCanvas.tutorialStep = 8;
                    }
                    if (GameCanvas.currentLevel == 5) {
                        GameCanvas.tutorialStep = 10;
                    }
                    if (GameCanvas.introShowing) {
                        GameCanvas.tileMap.update();
                        this.drawMap(LevelMap.mapX, LevelMap.mapY);
                        LevelMap.updateSprites();
                        boolean showingTitle;
                        if (this.transitionCounter > 30) {
                            showingTitle = false;
                        } else {
                            ++this.transitionCounter;
                            // wordImage holds one title per level in rows. The first clip shows a
                            // 54 by 21 window on 21-pixel rows, the second a 38 by 20 window 54
                            // pixels into the image on 20-pixel rows. Level 2 draws the image at y
                            // 111 - 42 = 69, so the first window shows image rows 42..62.
                            GameCanvas.gfx.setClip(94, 111, 54, 21);
                            GameCanvas.gfx.drawImage(wordImage, 94, 111 - GameCanvas.currentLevel * 21, 20);
                            GameCanvas.gfx.setClip(101, 132, 38, 20);
                            GameCanvas.gfx.drawImage(wordImage, 47, 132 - GameCanvas.currentLevel * 20, 20);
                            showingTitle = true;
                        }
                        if (!showingTitle) {
                            if (GameCanvas.tutorialStep == 0) {
                                GameCanvas.drawDialogBox();
                                // drawScrollingText returns true when the last page is dismissed;
                                // the increment and endIntro then run only in that frame. Levels
                                // 0, 2 and 4 also call setAction(19, 1) on their first actor.
                                if (this.drawScrollingText(this.tutorialLines, 20, 273, 20, 2, 11360300, 15597142) && ++GameCanvas.tutorialStep == 1) {
                                    GameCanvas.endIntro();
                                    LevelMap.actors[0][0].setAction(19, 1);
                                }
                            }
                            if (GameCanvas.tutorialStep == 2) {
                                GameCanvas.drawDialogBox();
                                if (this.drawScrollingText(this.tutorialLines2, 20, 273, 20, 2, 11360300, 15597142) && ++GameCanvas.tutorialStep == 3) {
                                    GameCanvas.endIntro();
                                }
                            }
                            if (GameCanvas.tutorialStep == 4) {
                                GameCanvas.drawDialogBox();
                                if (this.drawScrollingText(this.dialogLines1, 20, 273, 20, 2, 11360300, 15597142) && ++GameCanvas.tutorialStep == 5) {
                                    GameCanvas.endIntro();
                                    LevelMap.actors[2][0].setAction(19, 1);
                                }
                            }
                            if (GameCanvas.tutorialStep == 6) {
                                GameCanvas.drawDialogBox();
                                if (this.drawScrollingText(this.dialogLines2, 20, 273, 20, 2, 11360300, 15597142) && ++GameCanvas.tutorialStep == 7) {
                                    GameCanvas.endIntro();
                                }
                            }
                            if (GameCanvas.tutorialStep == 8) {
                                GameCanvas.drawDialogBox();
                                if (this.drawScrollingText(this.dialogLines3, 20, 273, 20, 2, 11360300, 15597142) && ++GameCanvas.tutorialStep == 9) {
                                    GameCanvas.endIntro();
                                    LevelMap.actors[4][0].setAction(19, 1);
                                }
                            }
                            if (GameCanvas.tutorialStep == 10) {
                                GameCanvas.drawDialogBox();
                                if (this.drawScrollingText(this.dialogLines4, 20, 273, 20, 2, 11360300, 15597142) && ++GameCanvas.tutorialStep == 11) {
                                    GameCanvas.endIntro();
                                }
                            }
                        }
                        break;
                    }
                    // -6 opens the pause menu with layout 3; stateCounter -1 makes updateMenu draw
                    // its one-off background on its first call.
                    if ((GameCanvas.keysPressed & 32768) != 0) {
                        GameCanvas.menuSelection = 0;
                        GameCanvas.screenState = 9;
                        GameCanvas.loadLayout(3, 0);
                        GameCanvas.stateCounter = -1;
                        break;
                    }
                    // -7 shows the plain pause screen 116, which only -7 leaves again.
                    if ((GameCanvas.keysPressed & 65536) != 0) {
                        GameCanvas.screenState = 116;
                        break;
                    }
                    GameCanvas.tileMap.update();
                    this.drawMap(LevelMap.mapX, LevelMap.mapY);
                    // Odd levels, when the level's first actor reports state 4: black screen and
                    // effectImage. Each frame sets the next frame to draw: ticks 1..3 frame 0,
                    // 4..5 frame 1, 6..7 frame 2, 8..13 frame 3 with the flash overlay, 14..15
                    // frame 1, 16..17 frame 0, and from 18 on a 176 by 204 black box is drawn.
                    if ((GameCanvas.currentLevel == 1 || GameCanvas.currentLevel == 3 || GameCanvas.currentLevel == 5) && LevelMap.actors[GameCanvas.currentLevel][0].state == 4) {
                        GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.gfx.setColor(0);
                        GameCanvas.gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.gfx.setClip(49, 60, 79, 63);
                        // effectImage is a strip of 79-pixel frames: drawing at 49 - spriteFrame *
                        // 79 inside the 79-wide clip shows frame spriteFrame; frame 2 draws at
                        // -109.
                        GameCanvas.gfx.drawImage(effectImage, 49 - GameCanvas.spriteFrame * 79, 60, 0);
                        if (GameCanvas.flashOn) {
                            GameCanvas.gfx.setClip(27, 32, 115, 108);
                            GameCanvas.gfx.drawImage(effectImage, -285, 34, 0);
                        }
                        if (++GameCanvas.animTick > 0) {
                            GameCanvas.spriteFrame = 0;
                        }
                        if (GameCanvas.animTick > 3) {
                            GameCanvas.spriteFrame = 1;
                        }
                        if (GameCanvas.animTick > 5) {
                            GameCanvas.spriteFrame = 2;
                        }
                        if (GameCanvas.animTick > 7) {
                            GameCanvas.flashOn = true;
                            GameCanvas.spriteFrame = 3;
                        }
                        if (GameCanvas.animTick > 13) {
                            GameCanvas.flashOn = false;
                            GameCanvas.spriteFrame = 1;
                        }
                        if (GameCanvas.animTick > 15) {
                            GameCanvas.spriteFrame = 0;
                        }
                        if (GameCanvas.animTick > 17) {
                            GameCanvas.gfx.setColor(0);
                            GameCanvas.gfx.fillRect(0, 0, 176, 204);
                        }
                    }
                    // Even levels run the same timeline with speedImage, whose frames are 65
                    // pixels wide.
                    if ((GameCanvas.currentLevel == 0 || GameCanvas.currentLevel == 2 || GameCanvas.currentLevel == 4) && LevelMap.actors[GameCanvas.currentLevel][0].state == 4) {
                        GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.gfx.setColor(0);
                        GameCanvas.gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.gfx.setClip(54, 63, 65, 63);
                        GameCanvas.gfx.drawImage(speedImage, 54 - GameCanvas.spriteFrame * 65, 63, 0);
                        if (GameCanvas.flashOn) {
                            GameCanvas.gfx.setClip(33, 40, 108, 108);
                            GameCanvas.gfx.drawImage(speedImage, -227, 40, 0);
                        }
                        if (++GameCanvas.animTick > 0) {
                            GameCanvas.spriteFrame = 0;
                        }
                        if (GameCanvas.animTick > 3) {
                            GameCanvas.spriteFrame = 1;
                        }
                        if (GameCanvas.animTick > 5) {
                            GameCanvas.spriteFrame = 2;
                        }
                        if (GameCanvas.animTick > 7) {
                            GameCanvas.flashOn = true;
                            GameCanvas.spriteFrame = 3;
                        }
                        if (GameCanvas.animTick > 13) {
                            GameCanvas.flashOn = false;
                            GameCanvas.spriteFrame = 1;
                        }
                        if (GameCanvas.animTick > 15) {
                            GameCanvas.spriteFrame = 0;
                        }
                        if (GameCanvas.animTick > 17) {
                            GameCanvas.gfx.setColor(0);
                            GameCanvas.gfx.fillRect(0, 0, 176, 204);
                        }
                    }
                    LevelMap.updateSprites();
                    // && binds before ||, so this reads (level 0, 2 or 4 and tutorialStep 0) or
                    // tutorialStep 4 or tutorialStep 8. As tutorialStep is currentLevel * 2 here,
                    // it holds for levels 0, 2 and 4 only.
                    if ((GameCanvas.currentLevel == 0 || GameCanvas.currentLevel == 2 || GameCanvas.currentLevel == 4) && GameCanvas.tutorialStep == 0 || GameCanvas.tutorialStep == 4 || GameCanvas.tutorialStep == 8) {
                        GameCanvas.gfx.setClip(180, 8, 13, 14);
                        GameCanvas.gfx.drawImage(diamondImage, 180, 8, 0);
                        GameCanvas.gfx.setClip(207, 10, 10, 12);
                        // digitImage is a row of 10-pixel digits: drawing at 207 - d * 10 in a
                        // 10-wide clip shows digit d, so diamondTens 3 draws at 177 and shows
                        // image columns 30..39.
                        GameCanvas.gfx.drawImage(digitImage, 207 - GameCanvas.diamondTens * 10, 10, 0);
                        GameCanvas.gfx.setClip(220, 10, 10, 12);
                        GameCanvas.gfx.drawImage(digitImage, 220 - GameCanvas.diamondOnes * 10, 10, 0);
                        GameCanvas.gfx.setClip(195, 14, 10, 12);
                        GameCanvas.gfx.drawImage(timesImage, 195, 14, 0);
                        // diamondOnes above 9 carries into diamondTens. diamondTens above 9 ends
                        // the game through onGameOver at the start of the next frame.
                        if (GameCanvas.diamondOnes > 9) {
                            GameCanvas.diamondOnes = 0;
                            ++GameCanvas.diamondTens;
                        }
                        GameCanvas.gfx.setClip(21, 13, 4, 9);
                        GameCanvas.gfx.drawImage(colonImage, 21, 13, 0);
                        GameCanvas.gfx.setClip(50, 13, 4, 9);
                        GameCanvas.gfx.drawImage(colonImage, 50, 13, 0);
                        GameCanvas.gfx.setClip(9, 10, 10, 12);
                        GameCanvas.gfx.drawImage(digitImage, 9 - GameCanvas.clockMinutes * 10, 10, 0);
                        GameCanvas.gfx.setClip(27, 10, 10, 12);
                        GameCanvas.gfx.drawImage(digitImage, 27 - GameCanvas.clockTenSeconds * 10, 10, 0);
                        GameCanvas.gfx.setClip(38, 10, 10, 12);
                        GameCanvas.gfx.drawImage(digitImage, 38 - GameCanvas.clockSeconds * 10, 10, 0);
                        GameCanvas.gfx.setClip(56, 10, 10, 12);
                        GameCanvas.gfx.drawImage(digitImage, 56 - GameCanvas.clockTenTicks * 10, 10, 0);
                        GameCanvas.gfx.setClip(67, 10, 10, 12);
                        GameCanvas.gfx.drawImage(digitImage, 67 - GameCanvas.clockTicks * 10, 10, 0);
                        // elapsed-time digits roll over like a clock (seconds column wraps at 6)
                        if (++GameCanvas.clockTicks > 9) {
                            GameCanvas.clockTicks = 0;
                            ++GameCanvas.clockTenTicks;
                            if (GameCanvas.clockTenTicks > 9) {
                                GameCanvas.clockTenTicks = 0;
                                ++GameCanvas.clockSeconds;
                                if (GameCanvas.clockSeconds > 9) {
                                    GameCanvas.clockSeconds = 0;
                                    ++GameCanvas.clockTenSeconds;
                                    if (GameCanvas.clockTenSeconds > 5) {
                                        GameCanvas.clockTenSeconds = 0;
                                        ++GameCanvas.clockMinutes;
                                    }
                                }
                            }
                        }
                        GameCanvas.gfx.setClip(180, 301, 18, 18);
                        GameCanvas.gfx.drawImage(suImage, 180, 301, 0);
                        GameCanvas.gfx.setClip(203, 311, 10, 8);
                        GameCanvas.gfx.drawImage(timesImage, 203, 311, 0);
                        GameCanvas.gfx.setClip(219, 308, 10, 12);
                        // Shows lifeCount - 1, so 5 lives show the digit 4.
                        GameCanvas.gfx.drawImage(digitImage, 219 - (GameCanvas.lifeCount - 1) * 10, 308, 0);
                    }
                    GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    // Touch icons sit where pointerPressed looks: x 207 (240 - 33) and y 140 and
                    // 180 (160 - 20 and 160 + 20). Even levels show keys 1 and 3, odd levels key
                    // 9.
                    if (GameCanvas.currentLevel != 1 && GameCanvas.currentLevel != 3 && GameCanvas.currentLevel != 5) {
                        GameCanvas.gfx.drawImage(this.key1Image, GameCanvas.screenWidth - 33, GameCanvas.screenHeight / 2 - 20, 0);
                        GameCanvas.gfx.drawImage(this.key3Image, GameCanvas.screenWidth - 33, GameCanvas.screenHeight / 2 + 20, 0);
                    } else {
                        GameCanvas.gfx.drawImage(this.key9Image, GameCanvas.screenWidth - 33, GameCanvas.screenHeight / 2 - 20, 0);
                    }
                    GameCanvas.drawMenuLabel("\u83dc\u5355", null);
                    // After the first level entry, odd levels draw a colour bar image and a gauge
                    // 13 * gaugeValue pixels long, 65 with the usual 5. Levels 1 and 3 use
                    // colorBars[0] and [1]; level 5 uses colorBars[2] with the bar 4 pixels lower.
                    if (GameCanvas.tutorialShown && GameCanvas.currentLevel % 2 != 0 && GameCanvas.screenState == 7) {
                        if (GameCanvas.currentLevel != 5) {
                            GameCanvas.gfx.setClip(0, 0, 108, 38);
                            GameCanvas.gfx.setColor(6863056);
                            GameCanvas.gfx.drawImage(GameCanvas.colorBars[GameCanvas.currentLevel / 2], 0, 0, 20);
                            GameCanvas.gfx.fillRect(30, 22, 13 * GameCanvas.gaugeValue, 4);
                            break;
                        }
                        GameCanvas.gfx.setClip(0, 0, 108, 38);
                        GameCanvas.gfx.setColor(6863056);
                        GameCanvas.gfx.drawImage(GameCanvas.colorBars[2], 0, 0, 20);
                        GameCanvas.gfx.fillRect(30, 26, 13 * GameCanvas.gaugeValue, 4);
                    }
                    break;
                }
                case 9: {
                    this.updateMenu();
                    break;
                }
                case 11: {
                    this.updateSubScreen();
                    break;
                }
                // Story text: storyLines rise one pixel per frame from y 172. The page holds all
                // 24 lines, so a confirm after frame 6 leaves for state 24; an earlier confirm
                // restarts the line offset and changes nothing else.
                case 22: {
                    GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.gfx.setColor(0);
                    GameCanvas.gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.gfx.drawImage(backImage, 0, 0, 0);
                    ++GameCanvas.storyTimer;
                    GameCanvas.gfx.setClip(0, 144, GameCanvas.screenWidth, 60);
                    if (this.drawScrollingText(this.storyLines, 88, 172 - GameCanvas.storyTimer, 17, 24, 11360300, 15597142) && GameCanvas.storyTimer > 6) {
                        GameCanvas.screenState = 24;
                        GameCanvas.storyTimer = 0;
                    }
                    break;
                }
                // Ending text: endingLines rise one pixel per frame from y 316 with 10 lines per
                // page. The 16 lines need two confirms; the second returns true and leads to state
                // 26 once endingTimer is past 6.
                case 23: {
                    GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.gfx.setColor(0);
                    GameCanvas.gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.gfx.drawImage(backImage, 0, 80, 0);
                    ++GameCanvas.endingTimer;
                    GameCanvas.gfx.setClip(0, 261, GameCanvas.screenWidth, 60);
                    if (this.drawScrollingText(this.endingLines, 117, 316 - GameCanvas.endingTimer, 17, 10, 11360300, 15597142) && GameCanvas.endingTimer > 6) {
                        GameCanvas.screenState = 26;
                        GameCanvas.endingTimer = 0;
                    }
                    break;
                }
                case 24: {
                    GameCanvas.loadLevelImages();
                    break;
                }
                case 25: {
                    GameCanvas.prepareMenuScreen();
                    break;
                }
                case 26: {
                    GameCanvas.prepareTitleScreen();
                    break;
                }
                case 27: {
                    GameCanvas.prepareCreditsScreen();
                    break;
                }
                // States 101..105 are the result and listing screens of the sending flows that
                // keyPressed drives.
                case 101: {
                    GameCanvas.drawSendFailed(g);
                    break;
                }
                case 102: {
                    GameCanvas.drawSendSuccess(g);
                    break;
                }
                case 103: {
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.setColor(0);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.setColor(255, 255, 255);
                    for (int i = 0; i < GameCanvas.infoLines.length; ++i) {
                        // Line spacing is the height of the proportional small font, the font
                        // infoLines were wrapped with.
                        g.drawString(GameCanvas.infoLines[i], 2, GameCanvas.textScrollY + i * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(), 0);
                    }
                    g.drawString("\u786e\u5b9a", 0, GameCanvas.screenHeight - 17, 0);
                    g.drawString("\u8fd4\u56de", GameCanvas.screenWidth, GameCanvas.screenHeight - 17, 24);
                    break;
                }
                case 104: {
                    GameCanvas.drawSendFailed(g);
                    break;
                }
                case 105: {
                    GameCanvas.drawSendSuccess(g);
                    break;
                }
                // Lists accessLines centred from mid-screen. In keyPressed, -6 opens platformUrl
                // and then ends the application, and -7 ends it directly.
                case 106: {
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.setColor(0);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.setColor(255, 255, 255);
                    for (int i = 0; i < GameCanvas.accessLines.length; ++i) {
                        g.drawString(GameCanvas.accessLines[i], GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) + i * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(), 17);
                    }
                    g.drawString("\u8bbf\u95ee", 0, GameCanvas.screenHeight - 17, 0);
                    g.drawString("\u9000\u51fa", GameCanvas.screenWidth, GameCanvas.screenHeight - 17, 24);
                    break;
                }
                // Story animation: storyStage runs 0..6, each stage moving one image per frame
                // until it rests, and stage 6 waits 40 frames before state 3. The clip keeps
                // drawing inside storyImages[0]'s area trimmed by 10 pixels at top and bottom.
                case 107: {
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.setColor(255, 242, 2);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.drawImage(GameCanvas.storyImages[0], 0, GameCanvas.screenHeight - GameCanvas.storyImages[0].getHeight() >> 1, 0);
                    g.setClip(0, GameCanvas.screenHeight - GameCanvas.storyImages[0].getHeight() + 20 >> 1, GameCanvas.screenWidth, GameCanvas.storyImages[0].getHeight() - 20);
                    this.storyBaseY = GameCanvas.screenHeight - GameCanvas.storyImages[0].getHeight() >> 1;
                    switch (this.storyStage) {
                        case 0: {
                            // Stage 0 raises storyImages[1] 4 pixels per frame until storyOffsetA
                            // passes storyImages[0]'s height.
                            if (this.storyOffsetA <= GameCanvas.storyImages[0].getHeight()) {
                                this.storyOffsetA += 4;
                                break;
                            }
                            this.storyStage = 1;
                            break;
                        }
                        case 1: {
                            this.leftSpriteShown = true;
                            // Stage 1 lowers storyImages[2] 4 pixels per frame to its centred y,
                            // then holds for 10 frames.
                            if (this.leftSpriteY < GameCanvas.screenHeight - GameCanvas.storyImages[2].getHeight() >> 1) {
                                this.leftSpriteY += 4;
                                break;
                            }
                            if (this.storyDelay < 10) {
                                ++this.storyDelay;
                                break;
                            }
                            this.storyStage = 2;
                            this.storyDelay = 0;
                            break;
                        }
                        case 2: {
                            this.rightSprite1Shown = true;
                            // Stages 2 and 3 overshoot and settle: y is set to 2 + 4 * slideSpeed
                            // while slideSpeed rises by 8, giving 2, 34, 66 and so on until y is
                            // at least 15 below rest, then y steps back 2 pixels per frame.
                            if (this.firstSlideUp) {
                                if (this.sprite3Y < GameCanvas.screenHeight - this.storyBaseY - GameCanvas.storyImages[3].getHeight() + 15) {
                                    this.sprite3Y = 2 + 4 * this.slideSpeed;
                                    this.slideSpeed += 8;
                                    break;
                                }
                                this.firstSlideUp = false;
                                this.slideSpeed = 0;
                                break;
                            }
                            if (this.sprite3Y > GameCanvas.screenHeight - this.storyBaseY - GameCanvas.storyImages[3].getHeight()) {
                                this.sprite3Y -= 2;
                                break;
                            }
                            this.storyStage = 3;
                            break;
                        }
                        case 3: {
                            this.rightSprite2Shown = true;
                            if (this.secondSlideUp) {
                                if (this.sprite4Y < GameCanvas.screenHeight - this.storyBaseY - GameCanvas.storyImages[4].getHeight() + 15) {
                                    this.sprite4Y = 2 + 4 * this.slideSpeed;
                                    this.slideSpeed += 8;
                                    break;
                                }
                                this.secondSlideUp = false;
                                this.slideSpeed = 0;
                                break;
                            }
                            if (this.sprite4Y > GameCanvas.screenHeight - this.storyBaseY - GameCanvas.storyImages[4].getHeight()) {
                                this.sprite4Y -= 2;
                                break;
                            }
                            this.storyStage = 4;
                            break;
                        }
                        case 4: {
                            this.lowerLeftShown = true;
                            // Stages 4 and 5 start at screenHeight and rise with growing steps: y
                            // += 2 - 4 * slideSpeed with slideSpeed rising by 2 gives 322, 316,
                            // 302, 280, until y is at least 5 above rest, then y drops 4 pixels
                            // per frame back to it.
                            if (this.thirdSlideUp) {
                                if (this.sprite5Y > GameCanvas.screenHeight - this.storyBaseY - GameCanvas.storyImages[3].getHeight() - GameCanvas.storyImages[5].getHeight() - 5 + 20) {
                                    this.sprite5Y = this.sprite5Y + 2 - 4 * this.slideSpeed;
                                    this.slideSpeed += 2;
                                    break;
                                }
                                this.thirdSlideUp = false;
                                this.slideSpeed = 0;
                                break;
                            }
                            if (this.sprite5Y < GameCanvas.screenHeight - this.storyBaseY - GameCanvas.storyImages[3].getHeight() - GameCanvas.storyImages[5].getHeight() + 20) {
                                this.sprite5Y += 4;
                                break;
                            }
                            this.storyStage = 5;
                            break;
                        }
                        case 5: {
                            this.lowerRightShown = true;
                            if (this.fourthSlideUp) {
                                if (this.sprite6Y > GameCanvas.screenHeight - this.storyBaseY - GameCanvas.storyImages[4].getHeight() - GameCanvas.storyImages[6].getHeight() - 5 + 12) {
                                    this.sprite6Y = this.sprite6Y + 2 - 4 * this.slideSpeed;
                                    this.slideSpeed += 2;
                                    break;
                                }
                                this.fourthSlideUp = false;
                                this.slideSpeed = 0;
                                break;
                            }
                            if (this.sprite6Y < GameCanvas.screenHeight - this.storyBaseY - GameCanvas.storyImages[4].getHeight() - GameCanvas.storyImages[6].getHeight() + 12) {
                                this.sprite6Y += 4;
                                break;
                            }
                            this.storyStage = 6;
                            break;
                        }
                        // Stage 6 holds the finished picture for 40 frames before the title is
                        // prepared in state 3.
                        case 6: {
                            if (this.storyDelay < 40) {
                                ++this.storyDelay;
                                break;
                            }
                            GameCanvas.screenState = 3;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // Draw order puts storyImages[1] at the back and storyImages[2] in front;
                    // anchor 24 places images 4 and 6 by their right edge.
                    g.drawImage(GameCanvas.storyImages[1], 0, GameCanvas.screenHeight - 30 - this.storyOffsetA, 0);
                    if (this.lowerLeftShown) {
                        g.drawImage(GameCanvas.storyImages[5], 0, this.sprite5Y, 0);
                    }
                    if (this.lowerRightShown) {
                        g.drawImage(GameCanvas.storyImages[6], GameCanvas.screenWidth + 4, this.sprite6Y, 24);
                    }
                    if (this.rightSprite1Shown) {
                        g.drawImage(GameCanvas.storyImages[3], 0, this.sprite3Y, 0);
                    }
                    if (this.rightSprite2Shown) {
                        g.drawImage(GameCanvas.storyImages[4], GameCanvas.screenWidth, this.sprite4Y, 24);
                    }
                    // The bob only applies once the image has reached its rest y; storyBob climbs
                    // 0..10 and falls back one pixel per frame.
                    if (this.leftSpriteShown) {
                        if (this.leftSpriteY < GameCanvas.screenHeight - GameCanvas.storyImages[2].getHeight() >> 1) {
                            g.drawImage(GameCanvas.storyImages[2], GameCanvas.screenWidth - GameCanvas.storyImages[2].getWidth() >> 1, this.leftSpriteY - 15, 0);
                        } else {
                            g.drawImage(GameCanvas.storyImages[2], GameCanvas.screenWidth - GameCanvas.storyImages[2].getWidth() >> 1, this.leftSpriteY - 15 + this.storyBob, 0);
                        }
                        if (this.bobDirection) {
                            if (this.storyBob < 10) {
                                ++this.storyBob;
                                break;
                            }
                            this.bobDirection = false;
                            break;
                        }
                        if (this.storyBob > 0) {
                            --this.storyBob;
                            break;
                        }
                        this.bobDirection = true;
                    }
                    break;
                }
                // Volume screen in the subScreen 2 layout. Left lowers the level by 15 and one bar
                // and right raises both, clamped to 0..90 and 0..6; level 0 stops the music, any
                // other level restarts track 0 at the new volume. Confirm goes to state 3.
                case 109: {
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.drawImage(this.breakImage, 0, 0, 0);
                    g.drawImage(this.soundIcons[3], GameCanvas.screenWidth / 2, 170, 17);
                    g.drawImage(this.soundIcons[2], GameCanvas.screenWidth / 2 - this.soundIcons[0].getWidth() / 2 - 15, GameCanvas.screenHeight / 2 - this.soundIcons[0].getHeight() / 2 - 20, 17);
                    g.drawImage(this.soundIcons[0], GameCanvas.screenWidth / 2 - this.soundIcons[0].getWidth() / 2 + 15, GameCanvas.screenHeight / 2 - this.soundIcons[0].getHeight() / 2 - 20, 0);
                    // The filled image is clipped to 11 pixels per bar, so 4 bars show 44 pixels.
                    g.setClip(GameCanvas.screenWidth / 2 - this.soundIcons[0].getWidth() / 2 + 15, GameCanvas.screenHeight / 2 - this.soundIcons[1].getHeight() / 2 - 20, 11 * GameCanvas.volumeBars, 45);
                    g.drawImage(this.soundIcons[1], GameCanvas.screenWidth / 2 - this.soundIcons[0].getWidth() / 2 + 15, GameCanvas.screenHeight / 2 - this.soundIcons[1].getHeight() / 2 - 20, 0);
                    g.setColor(-1);
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.drawString("\u786e\u5b9a", 5, GameCanvas.screenHeight - 5, 36);
                    if ((GameCanvas.keysPressed & 32768) == 0 && (GameCanvas.keysPressed & 16416) == 0) {
                        if ((GameCanvas.keysPressed & 5140) != 0) {
                            if ((GameCanvas.volumeLevel -= 15) < 0) {
                                GameCanvas.volumeLevel = 0;
                            }
                            if (--GameCanvas.volumeBars < 0) {
                                GameCanvas.volumeBars = 0;
                            }
                            if (GameCanvas.volumeLevel == 0) {
                                GameCanvas.musicEnabled = false;
                                this.stopMusic();
                                break;
                            }
                            GameCanvas.musicEnabled = true;
                            this.playMusic(0);
                            break;
                        }
                        if ((GameCanvas.keysPressed & 10560) != 0) {
                            if ((GameCanvas.volumeLevel += 15) > 90) {
                                GameCanvas.volumeLevel = 90;
                            }
                            if (++GameCanvas.volumeBars > 6) {
                                GameCanvas.volumeBars = 6;
                            }
                            GameCanvas.musicEnabled = true;
                            this.playMusic(0);
                        }
                        break;
                    }
                    GameCanvas.screenState = 3;
                    break;
                }
                // Pause entered through hideNotify; -7 restores the saved state and music flag,
                // restarting track 1 when music was on.
                case 110: {
                    g.setColor(0);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.setColor(-1);
                    g.drawString("\u6e38\u620f\u6682\u505c", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 17);
                    g.drawString("\u8fd4\u56de", GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, 40);
                    if ((GameCanvas.keysPressed & 65536) != 0) {
                        GameCanvas.screenState = this.savedScreenState;
                        GameCanvas.musicEnabled = this.savedSoundOn;
                        if (GameCanvas.musicEnabled) {
                            this.playMusic(1);
                        }
                    }
                    break;
                }
                // Stage-cleared screen. LevelMap has already advanced currentLevel, so 6 means the
                // last level, 5, was cleared: confirm goes to the credits (state 27). Otherwise the
                // game is saved and the next level's images load (state 24). Each
                // text is outlined by drawing it black at four one-pixel offsets before the white
                // copy.
                case 111: {
                    g.setColor(0);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.drawImage(this.breakImage, 0, 0, 0);
                    g.setColor(-1);
                    if (GameCanvas.currentLevel == 6) {
                        g.setColor(0);
                        g.drawString("\u606d\u559c\u6e38\u620f\u901a\u5173", GameCanvas.screenWidth / 2 + 1, GameCanvas.screenHeight / 2 - 15, 17);
                        g.drawString("\u606d\u559c\u6e38\u620f\u901a\u5173", GameCanvas.screenWidth / 2 - 1, GameCanvas.screenHeight / 2 - 15, 17);
                        g.drawString("\u606d\u559c\u6e38\u620f\u901a\u5173", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 15 + 1, 17);
                        g.drawString("\u606d\u559c\u6e38\u620f\u901a\u5173", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 15 - 1, 17);
                        g.setColor(-1);
                        g.drawString("\u606d\u559c\u6e38\u620f\u901a\u5173", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 15, 17);
                        g.setColor(0);
                        g.drawString("\u8c22\u8c22\u60a8\u7684\u652f\u6301", GameCanvas.screenWidth / 2 + 1, GameCanvas.screenHeight / 2 + 10, 17);
                        g.drawString("\u8c22\u8c22\u60a8\u7684\u652f\u6301", GameCanvas.screenWidth / 2 - 1, GameCanvas.screenHeight / 2 + 10, 17);
                        g.drawString("\u8c22\u8c22\u60a8\u7684\u652f\u6301", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 10 + 1, 17);
                        g.drawString("\u8c22\u8c22\u60a8\u7684\u652f\u6301", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 10 - 1, 17);
                        g.setColor(-1);
                        g.drawString("\u8c22\u8c22\u60a8\u7684\u652f\u6301", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 10, 17);
                    } else {
                        g.setColor(0);
                        g.drawString("\u606d\u559c\u8fc7\u5173", GameCanvas.screenWidth / 2 + 1, GameCanvas.screenHeight / 2 - 15, 17);
                        g.drawString("\u606d\u559c\u8fc7\u5173", GameCanvas.screenWidth / 2 - 1, GameCanvas.screenHeight / 2 - 15, 17);
                        g.drawString("\u606d\u559c\u8fc7\u5173", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 15 + 1, 17);
                        g.drawString("\u606d\u559c\u8fc7\u5173", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 15 - 1, 17);
                        g.setColor(-1);
                        g.drawString("\u606d\u559c\u8fc7\u5173", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 15, 17);
                        g.setColor(0);
                        g.drawString("\u8bf7\u70b9\u51fb\u786e\u5b9a\u8fdb\u5165\u4e0b\u4e00\u5173", GameCanvas.screenWidth / 2 + 1, GameCanvas.screenHeight / 2 + 10, 17);
                        g.drawString("\u8bf7\u70b9\u51fb\u786e\u5b9a\u8fdb\u5165\u4e0b\u4e00\u5173", GameCanvas.screenWidth / 2 - 1, GameCanvas.screenHeight / 2 + 10, 17);
                        g.drawString("\u8bf7\u70b9\u51fb\u786e\u5b9a\u8fdb\u5165\u4e0b\u4e00\u5173", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 10 + 1, 17);
                        g.drawString("\u8bf7\u70b9\u51fb\u786e\u5b9a\u8fdb\u5165\u4e0b\u4e00\u5173", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 10 - 1, 17);
                        g.setColor(-1);
                        g.drawString("\u8bf7\u70b9\u51fb\u786e\u5b9a\u8fdb\u5165\u4e0b\u4e00\u5173", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 10, 17);
                    }
                    g.setColor(0);
                    g.drawString("\u7ee7\u7eed", 6, GameCanvas.screenHeight - 5, 36);
                    g.drawString("\u7ee7\u7eed", 4, GameCanvas.screenHeight - 5, 36);
                    g.drawString("\u7ee7\u7eed", 5, GameCanvas.screenHeight - 5 + 1, 36);
                    g.drawString("\u7ee7\u7eed", 5, GameCanvas.screenHeight - 5 - 1, 36);
                    g.setColor(-1);
                    g.drawString("\u7ee7\u7eed", 5, GameCanvas.screenHeight - 5, 36);
                    // Until confirm is pressed the screen only redraws.
                    if ((GameCanvas.keysPressed & 32768) == 0 && (GameCanvas.keysPressed & 16416) == 0) {
                        break;
                    }
                    if (GameCanvas.currentLevel == 6) {
                        GameCanvas.screenState = 27;
                        break;
                    }
                    this.saveGame();
                    GameCanvas.screenState = 24;
                    break;
                }
                // Asks before returning to the title: confirm resets through resetGameState, -7
                // goes back to the pause menu with its first entry selected.
                case 112: {
                    g.setColor(0);
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.setColor(-1);
                    g.drawString("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 17);
                    g.drawString("\u662f", 5, GameCanvas.screenHeight - 5, 36);
                    g.drawString("\u5426", GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, 40);
                    if ((GameCanvas.keysPressed & 32768) == 0 && (GameCanvas.keysPressed & 16416) == 0) {
                        if ((GameCanvas.keysPressed & 65536) != 0) {
                            GameCanvas.menuSelection = 0;
                            GameCanvas.screenState = 9;
                        }
                        break;
                    }
                    GameCanvas.resetGameState();
                    break;
                }
                // Two-step exit: confirm at stage 0 moves to stage 1, confirm at stage 1 opens a
                // fixed address and exits; -7 at stage 0 returns to the main menu and at stage 1
                // exits at once.
                case 113: {
                    g.setColor(0);
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if (this.exitPromptStage == 0) {
                        g.setColor(-1);
                        g.drawString("\u662f\u5426\u9000\u51fa\uff1f", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 17);
                        g.setColor(16711680);
                        g.drawString("\u662f", 5, GameCanvas.screenHeight - 5, 36);
                        g.setColor(-1);
                        g.drawString("\u5426", GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, 40);
                    } else if (this.exitPromptStage == 1) {
                        g.setColor(-1);
                        g.drawImage(this.exitLogoImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - this.exitLogoImage.getHeight() / 2, 17);
                        g.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 30, 17);
                        g.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 17);
                        g.drawString("wap.games.example", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 30, 17);
                        g.setColor(16711680);
                        g.drawString("\u8bbf\u95ee", 5, GameCanvas.screenHeight - 5, 36);
                        g.setColor(-1);
                        g.drawString("\u9000\u51fa", GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, 40);
                    }
                    if ((GameCanvas.keysPressed & 32768) == 0 && (GameCanvas.keysPressed & 16416) == 0) {
                        if ((GameCanvas.keysPressed & 65536) != 0) {
                            if (this.exitPromptStage == 0) {
                                GameCanvas.screenState = 5;
                                break;
                            }
                            GameMidlet.instance.exit();
                        }
                        break;
                    }
                    if (this.exitPromptStage == 0) {
                        this.exitPromptStage = 1;
                        break;
                    }
                    try {
                        GameMidlet.instance.platformRequest("http://games.example/go");
                    }
                    catch (Exception exception) {
                    }
                    GameMidlet.instance.exit();
                    break;
                }
                // Plain pause from gameplay; only -7 resumes state 7.
                case 116: {
                    g.setColor(0);
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.setColor(-1);
                    g.drawString("\u6e38\u620f\u6682\u505c", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 17);
                    g.drawString("\u8fd4\u56de", GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, 40);
                    if ((GameCanvas.keysPressed & 65536) != 0) {
                        GameCanvas.screenState = 7;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // A key pressed and released between two paints was reported as pressed in this frame;
            // clearing keyBits now, after keysHeldPrev recorded it, stops it being reported again.
            if (GameCanvas.keysReleasedPending != 0) {
                GameCanvas.keyBits = 0;
            }
            GameCanvas.keysReleasedPending = 0;
            GameCanvas.gfx = null;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // Undoes the translation and draws the frame over the whole 360 by 360 area, covering
        // anything drawn outside the view.
        g.translate(-60, -20);
        g.setClip(0, 0, 360, 360);
        g.drawImage(this.frameImage, 0, 0, 0);
    }

    /**
     * Ends the level intro so the next state 7 frame runs normal play and its controls.
     */
    private static void endIntro() {
        introShowing = false;
        stateCounter = 0;
    }

    /**
     * Covers the screen with 15 black stripes 16 pixels apart, each wipeWidth pixels wide; 15 * 16
     * = 240 spans screenWidth, and width 8 blackens half the screen. Direction 1 widens one pixel
     * per call and sets levelSubState 1 past 16; any other direction narrows and sets 8 below 0.
     * The switching call returns without drawing.
     */
    private void drawWipe(final int delay, final int direction) {
        GameCanvas.gfx.setColor(0);
        GameCanvas.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (direction == 1) {
            ++this.wipeWidth;
            if (this.wipeWidth > 16) {
                GameCanvas.levelSubState = 1;
                return;
            }
        } else {
            --this.wipeWidth;
            if (this.wipeWidth < 0) {
                GameCanvas.levelSubState = 8;
                return;
            }
        }
        for (int i = 0; i < 15; ++i) {
            GameCanvas.gfx.fillRect(i << 4, 0, this.wipeWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * Gives each key one bit: digits 0..9 take 1..512, codes -1..-7 take 1024..65536, star 262144
     * and pound 524288. Unknown codes give 0. Masks elsewhere combine these, e.g. 16416 = 16384 |
     * 32 for code -5 and key 5.
     */
    private static int keyCodeToBit(final int keyCode) {
        switch (keyCode) {
            case KEY_NUM0: {
                return 1;
            }
            case KEY_NUM1: {
                return 2;
            }
            case KEY_NUM2: {
                return 4;
            }
            case KEY_NUM3: {
                return 8;
            }
            case KEY_NUM4: {
                return 16;
            }
            case KEY_NUM5: {
                return 32;
            }
            case KEY_NUM6: {
                return 64;
            }
            case KEY_NUM7: {
                return 128;
            }
            case KEY_NUM8: {
                return 256;
            }
            case KEY_NUM9: {
                return 512;
            }
            case -1: {
                return 1024;
            }
            case -2: {
                return 2048;
            }
            case -3: {
                return 4096;
            }
            case -4: {
                return 8192;
            }
            case -5: {
                return 16384;
            }
            case -6: {
                return 32768;
            }
            case -7: {
                return 65536;
            }
            case KEY_STAR: {
                return 262144;
            }
            case KEY_POUND: {
                return 524288;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Turns touches into key presses. Coordinates get the same (60, 20) offset that paint applies.
     * The bottom-left 40 by 40 corner acts as -6 and x 170..240 along the bottom as -7. During
     * play the icon areas at x 207..240 act as key 9 on odd levels, or keys 1 and 3 on even
     * levels.
     */
    public final void pointerPressed(int x, int y) {
        x -= 60;
        y -= 20;
        System.out.println("x ==" + x + "|  y ==" + y);
        if (x > 0 && x < 40 && y > 280 && y < 320) {
            this.keyPressed(-6);
        } else if (x > 170 && x < 240 && y > 280 && y < 320) {
            this.keyPressed(-7);
        }
        if (GameCanvas.screenState == 7) {
            if (GameCanvas.currentLevel == 1 || GameCanvas.currentLevel == 3 || GameCanvas.currentLevel == 5) {
                if (x > 207 && x < 240 && y > 140 && y < 160) {
                    this.keyPressed(KEY_NUM9);
                    return;
                }
            } else {
                if (x > 207 && x < 240 && y > 140 && y < 160) {
                    this.keyPressed(KEY_NUM1);
                }
                if (x > 207 && x < 240 && y > 180 && y < 200) {
                    this.keyPressed(KEY_NUM3);
                }
            }
        }
    }

    /**
     * Mirrors pointerPressed with keyReleased, so a tap releases the same virtual key when the
     * touch ends inside the same area.
     */
    public final void pointerReleased(int x, int y) {
        x -= 60;
        y -= 20;
        if (x > 0 && x < 40 && y > 280 && y < 320) {
            this.keyReleased(-6);
        } else if (x > 170 && x < 240 && y > 280 && y < 320) {
            this.keyReleased(-7);
        }
        if (GameCanvas.screenState == 7) {
            if (GameCanvas.currentLevel == 1 || GameCanvas.currentLevel == 3 || GameCanvas.currentLevel == 5) {
                if (x > 207 && x < 240 && y > 140 && y < 160) {
                    this.keyReleased(KEY_NUM9);
                }
            } else {
                if (x > 207 && x < 240 && y > 140 && y < 160) {
                    this.keyReleased(KEY_NUM1);
                }
                if (x > 207 && x < 240 && y > 180 && y < 200) {
                    this.keyReleased(KEY_NUM3);
                }
            }
        }
    }

    /**
     * While inputCooldown runs every key is dropped. Otherwise the sending, result and access
     * screens act on the key here, and then the key replaces keyBits for paint.
     */
    public final void keyPressed(final int keyCode) {
        if (GameCanvas.inputCooldown > 0) {
            return;
        }
        switch (GameCanvas.screenState) {
            case 100: {
                switch (keyCode) {
                    case -7: {
                        GameCanvas.screenState = 101;
                        this.threadStarted = false;
                        break;
                    }
                    case -6:
                    case -5: {
                        if (!this.threadStarted) {
                            this.threadStarted = true;
                            // Only the first press starts a SendTask; -7 clears the guard for the
                            // next attempt.
                            new SendTask(this).start();
                        }
                        break;
                    }
                    // Down keys move the text up one 17-pixel line, up keys move it down.
                    case -2:
                    case KEY_NUM8: {
                        GameCanvas.textScrollY -= 17;
                        break;
                    }
                    case -1:
                    case KEY_NUM2: {
                        GameCanvas.textScrollY += 17;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 101: {
                if (keyCode == -6) {
                    GameCanvas.screenState = 100;
                    break;
                }
                if (keyCode == -7) {
                    GameCanvas.screenState = 5;
                }
                break;
            }
            case 102: {
                if (keyCode == -6) {
                    GameCanvas.screenState = 5;
                }
                break;
            }
            case 103: {
                switch (keyCode) {
                    case -7: {
                        GameCanvas.screenState = 104;
                        this.threadStarted = false;
                        break;
                    }
                    case -6:
                    case -5: {
                        if (!this.threadStarted) {
                            this.threadStarted = true;
                            new StateUpdater(this).start();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 104: {
                if (keyCode == -6) {
                    GameCanvas.screenState = 103;
                    break;
                }
                if (keyCode == -7) {
                    // Gives up on state 104: back to the title with the game-over count restored.
                    GameCanvas.resetGameState();
                    GameCanvas.gameOverCounter = 6;
                }
                break;
            }
            case 105: {
                if (keyCode == -6) {
                    // Retries from the level-entry wipe in state 2.
                    GameCanvas.levelSubState = 0;
                    GameCanvas.screenState = 2;
                }
                break;
            }
            case 106: {
                switch (keyCode) {
                    case -7: {
                        GameMidlet.instance.destroyApp(true);
                        break;
                    }
                    case -6: {
                        try {
                            GameMidlet.instance.platformRequest(GameCanvas.platformUrl);
                        }
                        catch (ConnectionNotFoundException connectionNotFoundException) {
                            connectionNotFoundException.printStackTrace();
                        }
                        GameMidlet.instance.destroyApp(true);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        // Assignment, not OR: a new key replaces whatever was held.
        GameCanvas.keyBits = GameCanvas.keyCodeToBit(keyCode);
    }

    /**
     * If paint has already seen the key held, it is cleared now; otherwise the release is deferred
     * to the end of the next paint so a quick tap is still reported once.
     */
    public final void keyReleased(final int keyCode) {
        final int key = GameCanvas.keyCodeToBit(keyCode);
        if ((GameCanvas.keysHeldPrev & key) != 0) {
            GameCanvas.keyBits &= ~key;
        } else {
            GameCanvas.keysReleasedPending |= key;
        }
    }

    /**
     * A repeat sets the same bit again; keysHeldPrev already has it, so paint reports no new
     * press.
     */
    public final void keyRepeated(final int keyCode) {
        if (GameCanvas.inputCooldown > 0) {
            return;
        }
        GameCanvas.keyBits = GameCanvas.keyCodeToBit(keyCode);
    }

    /**
     * When the canvas is hidden, pauses into state 110 and stops the music. The check keeps a
     * second call from saving a pause state as the state to return to.
     */
    protected final void hideNotify() {
        if (GameCanvas.screenState != 110 && GameCanvas.screenState != 116) {
            this.savedScreenState = GameCanvas.screenState;
            this.savedSoundOn = GameCanvas.musicEnabled;
            GameCanvas.screenState = 110;
            this.stopMusic();
        }
    }

    /**
     * serviceRepaints waits until paint has run, so each call is one complete frame on the
     * caller's thread timing.
     */
    private static void repaintScreen() {
        GameCanvas.current.repaint();
        GameCanvas.current.serviceRepaints();
    }

    /**
     * Runs two frames (repaintCount -1 and 0) and waits delayMs after each; run uses it for 2 *
     * 200 ms of the first splash and 2 * 100 ms of the second.
     */
    private static void repaintWithDelay(final int frameCount, final int delayMs) {
        long startTime = System.currentTimeMillis();
        for (repaintCount = -1; repaintCount < 1; ++repaintCount) {
            Thread.yield();
            repaintScreen();
            long elapsed;
            do {
                Thread.yield();
            } while ((elapsed = System.currentTimeMillis() - startTime) < delayMs && elapsed >= 0L);
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Game thread: caches the font height, loads the splash images, shows the two splash phases,
     * then repaints every 70 ms or more until screenState is 0.
     */
    public final void run() {
        GameCanvas.fontHeight = (short)GameCanvas.font.getHeight();
        Thread.yield();
        // volumeLevel is 0 at start, so music begins disabled.
        if (GameCanvas.volumeLevel == 0) {
            GameCanvas.musicEnabled = false;
            this.stopMusic();
        }
        try {
            GameCanvas.bboxImage = Image.createImage("/bbox.png");
            GameCanvas.redImage = Image.createImage("/red.png");
        }
        catch (Exception exception) {
        }
        GameCanvas.screenState = 1;
        initPhase = 1;
        GameCanvas.repaintWithDelay(1, 200);
        initPhase = 2;
        GameCanvas.repaintWithDelay(1, 100);
        while (GameCanvas.screenState != 0) {
            Thread.yield();
            // inputCooldown counts down once per frame here.
            if (GameCanvas.inputCooldown > 0) {
                --GameCanvas.inputCooldown;
            }
            this.lastFrameTime = System.currentTimeMillis();
            GameCanvas.repaintScreen();
            // In trial mode each gameplay frame counts toward a limit of 1000 frames, at least 70
            // s at 70 ms per frame, after which the game is reset and the activation screen 103
            // shows. gameOverCounter is set back to 6 on every such frame.
            if (GameCanvas.trialExpired && GameCanvas.screenState == 7) {
                ++this.idleFrames;
                GameCanvas.gameOverCounter = 6;
                System.out.println(this.idleFrames);
                if (this.idleFrames == 1000) {
                    GameCanvas.trialExpired = false;
                    GameCanvas.resetGameState();
                    GameCanvas.screenState = 103;
                }
            }
            // The wait continues only while 0 <= elapsed < 70 ms, so a clock that steps backwards
            // ends the wait instead of stalling the loop.
            long elapsed;
            do {
                Thread.yield();
            } while ((elapsed = System.currentTimeMillis() - this.lastFrameTime) < 70L && elapsed >= 0L);
        }
    }

    /**
     * Reads a big-endian 16-bit value. At end of stream read() returns -1 and -1 & 0xFF is 255, so
     * a missing byte reads as 0xFF. Bytes 0x01 0x2C give 300.
     */
    public static int readUnsignedShort(final InputStream stream) {
        try {
            return (stream.read() & 0xFF) << 8 | (stream.read() & 0xFF);
        }
        catch (Throwable throwable) {
            // The IOException from read() is rethrown unchanged without being declared.
            throw GameCanvas.rethrow(throwable);
        }
    }

    /**
     * Next byte 0..255, or -1 at end of stream or on an exception.
     */
    static int readByte(final InputStream stream) {
        try {
            return stream.read();
        }
        catch (Exception exception) {
            return -1;
        }
    }

    /**
     * Fills length bytes one read at a time and returns length; at end of stream it stores 0xFF
     * bytes without stopping. Only an exception returns -1.
     */
    public static int readBytes(final InputStream stream, final byte[] buffer, final int offset, final int length) {
        try {
            for (int i = 0; i < length; ++i) {
                buffer[offset + i] = (byte)stream.read();
            }
            return length;
        }
        catch (Exception exception) {
            return -1;
        }
    }

    /**
     * Big-endian unsigned short from a byte array, undoing sign extension: bytes 0x01, 0xF0 give
     * 1, then 256 - 16 = 240, plus 256 for the negative low byte = 496, which is 0x01F0.
     */
    static final int readShortAt(final byte[] buffer, int offset) {
        int result = buffer[offset++];
        if (result < 0) {
            result += 256;
        }
        result = (result << 8) + buffer[offset];
        if (buffer[offset] < 0) {
            result += 256;
        }
        return result;
    }

    /**
     * Reads a map: four big-endian shorts (width and height in cells, tile width and height in
     * pixels), then two blocks of width * height * 2 bytes. It also overwrites tileWidth and
     * tileHeight. Returns 8 plus the bytes read, e.g. 8008 for a 100 by 20 map, or -1 on any
     * exception such as a missing resource.
     */
    private int loadMapData(final String resourcePath) {
        int totalBytesRead = 0;
        try {
            InputStream stream = this.getClass().getResourceAsStream(resourcePath);
            GameCanvas.mapTileData = new byte[1][];
            GameCanvas.mapWidth = new int[1];
            GameCanvas.mapHeight = new int[1];
            GameCanvas.mapDataOffset = new int[1];
            for (int i = 0; i < 1; ++i) {
                GameCanvas.mapWidth[0] = GameCanvas.readUnsignedShort(stream);
                GameCanvas.mapHeight[0] = GameCanvas.readUnsignedShort(stream);
                GameCanvas.tileWidth = GameCanvas.readUnsignedShort(stream);
                GameCanvas.tileHeight = GameCanvas.readUnsignedShort(stream);
                // two bytes per cell, two layers
                int layerSizeBytes = GameCanvas.mapHeight[0] * GameCanvas.mapWidth[0] << 1;
                int totalSizeBytes = layerSizeBytes << 1;
                // The second block starts here; drawTiles draws it as the lower layer, while
                // getTileType reads the first block.
                GameCanvas.mapDataOffset[0] = layerSizeBytes;
                GameCanvas.mapTileData[0] = new byte[totalSizeBytes];
                totalBytesRead = 8 + GameCanvas.readBytes(stream, GameCanvas.mapTileData[0], 0, totalSizeBytes);
            }
            stream.close();
            return totalBytesRead;
        }
        catch (Exception exception) {
            System.out.println("err");
            return -1;
        }
    }

    /**
     * Reads /a.bin into LevelMap.spriteSets, one set per actor type. All counts are big-endian
     * unsigned shorts unless noted. The file holds a set count, then per set: its type, a module
     * count with 4 bytes per module, and a frame count. Each frame has one skipped byte, a one-byte
     * part count, 4 bytes per part and 8 box bytes. An animation count follows, and each animation
     * has a one-byte size, a one-byte step count, 2 bytes per step, one loop byte and the remaining
     * size as shorts. Returns the bytes consumed, or 0 on any exception, which leaves
     * LevelMap.spriteSets partly filled.
     */
    private int loadLevelSprites() {
        try {
            InputStream stream = this.getClass().getResourceAsStream("/a.bin");
            int setCount = GameCanvas.readUnsignedShort(stream);
            // Counts the two bytes of the set count.
            int totalByteCount = 2;
            LevelMap.spriteSets = new LevelData[setCount];
            for (int setIndex = 0; setIndex < setCount; ++setIndex) {
                LevelData levelData = new LevelData();
                LevelMap.spriteSets[setIndex] = levelData;
                levelData.type = GameCanvas.readUnsignedShort(stream);
                int moduleCount = GameCanvas.readUnsignedShort(stream);
                levelData.modules = new byte[moduleCount << 2];
                // 4 covers the type and module-count shorts before the module bytes.
                int setByteCount = 4 + GameCanvas.readBytes(stream, levelData.modules, 0, moduleCount << 2);
                int frameCount = GameCanvas.readUnsignedShort(stream);
                setByteCount += 2;
                // Eight box bytes per frame, stored at frame * 8.
                levelData.frameBoxes = new byte[frameCount << 3];
                levelData.frameParts = new byte[frameCount][];
                for (int frame = 0; frame < frameCount; ++frame) {
                    GameCanvas.readByte(stream);
                    int partCount = GameCanvas.readByte(stream);
                    setByteCount += 2;
                    levelData.frameParts[frame] = new byte[partCount << 2];
                    setByteCount += GameCanvas.readBytes(stream, levelData.frameParts[frame], 0, partCount << 2);
                    setByteCount += GameCanvas.readBytes(stream, levelData.frameBoxes, frame << 3, 8);
                }
                int animCount = GameCanvas.readUnsignedShort(stream);
                setByteCount += 2;
                levelData.animStepCounts = new byte[animCount];
                levelData.animSteps = new byte[animCount][];
                levelData.animLoops = new byte[animCount];
                levelData.animParams = new short[animCount << 2];
                for (int anim = 0; anim < animCount; ++anim) {
                    int animByteCount = GameCanvas.readByte(stream);
                    int stepCount = GameCanvas.readByte(stream);
                    setByteCount += 2;
                    levelData.animStepCounts[anim] = (byte)stepCount;
                    levelData.animSteps[anim] = new byte[stepCount << 1];
                    setByteCount += GameCanvas.readBytes(stream, levelData.animSteps[anim], 0, stepCount << 1);
                    levelData.animLoops[anim] = (byte)GameCanvas.readByte(stream);
                    ++setByteCount;
                    // The animation size counts the bytes after the size byte: 1 for the step
                    // count, 2 per step, 1 loop byte, then shorts. With size 10 and 2 steps this
                    // is (10 - 1 - 4 - 1) / 2 = 2 extra shorts. animParams reserves 4 slots per
                    // animation, so the file must keep this at 4 or less; a larger count writes
                    // into the next animation's slots.
                    int extraParamCount = (animByteCount - 1 - (stepCount << 1) - 1) / 2;
                    for (int paramIndex = 0; paramIndex < extraParamCount; ++paramIndex) {
                        levelData.animParams[(anim << 2) + paramIndex] = (short)GameCanvas.readUnsignedShort(stream);
                        setByteCount += 2;
                    }
                }
                // Each set's bytes are summed into the total only after the whole set has been
                // read.
                totalByteCount += setByteCount;
            }
            stream.close();
            return totalByteCount;
        }
        catch (Exception exception) {
            System.out.println(exception);
            return 0;
        }
    }

    private static final void setClipRect(final int x, final int y, final int w, final int h) {
        GameCanvas.gfx.setClip(x, y, w, h);
    }

    /**
     * Saves currentLevel. The stage-clear screen calls it after the level has advanced, so the
     * saved level is the next one to play. The first call also writes the mmsaverms flag that
     * makes main-menu entry 1 selectable.
     */
    private void saveGame() {
        if (saveExists == 0) {
            saveExists = 1;
            try {
                RecordStore.deleteRecordStore("mmsaverms");
            }
            catch (RecordStoreException recordStoreException) {
            }
            try {
                final RecordStore rs = RecordStore.openRecordStore("mmsaverms", true);
                byte[] flag = new byte[1];
                flag[0] = saveExists;
                rs.addRecord(flag, 0, flag.length);
                rs.closeRecordStore();
            }
            catch (RecordStoreException recordStoreException) {
            }
        }
        String rsName = "mmlxj";
        try {
            // Deleting first leaves an empty store, so the record is normally added anew;
            // setRecord runs only if the delete failed and records remain.
            RecordStore.deleteRecordStore(rsName);
        }
        catch (RecordStoreException rsException) {
            System.out.println("delete RMS rms1 failure");
        }
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(baos);
            // Four big-endian bytes, as DataOutputStream writes them; loadGame reads them back
            // with readInt.
            dos.writeInt(currentLevel);
            saveStore = RecordStore.openRecordStore(rsName, true);
            byte[] data = baos.toByteArray();
            if (saveStore.getNumRecords() == 0) {
                saveRecordId = saveStore.addRecord(data, 0, data.length);
            } else {
                saveStore.setRecord(saveRecordId, data, 0, data.length);
            }
            saveStore.closeRecordStore();
            dos.close();
            baos.close();
        }
        catch (Exception rsException) {
            try {
                saveStore.closeRecordStore();
            }
            catch (Exception exception) {
            }
            System.out.println("DataSave() exception");
        }
    }

    /**
     * Loads currentLevel from the last record added to mmlxj, creating the store if needed. If the
     * store is empty, four zero bytes are added and currentLevel keeps its value. One record with
     * ID 1 gives a next ID of 2, so record 1 is read.
     */
    private void loadGame() {
        String rsName = "mmlxj";
        byte[] buffer = new byte[4];
        for (int i = 0; i < 4; ++i) {
            buffer[i] = 0;
        }
        try {
            saveStore = RecordStore.openRecordStore(rsName, true);
            saveRecordId = saveStore.getNextRecordID();
            if (saveRecordId > 0) {
                --saveRecordId;
            }
            if (saveStore.getNumRecords() == 0) {
                saveRecordId = saveStore.addRecord(buffer, 0, buffer.length);
            } else {
                byte[] data = saveStore.getRecord(saveRecordId);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                currentLevel = dis.readInt();
                dis.close();
                bais.close();
            }
            saveStore.closeRecordStore();
        }
        catch (Exception rsException) {
            try {
                saveStore.closeRecordStore();
            }
            catch (Exception exception) {
            }
            System.out.println("DataLoad() exception");
        }
    }

    /**
     * Frees the level, HUD and title images, loads the ending background and moves to state 23,
     * also when loading failed.
     */
    private static void prepareCreditsScreen() {
        try {
            endImage = null;
            renSprite = null;
            dialogImage = null;
            sanImage = null;
            taImage = null;
            wordImage = null;
            diamondImage = null;
            digitImage = null;
            timesImage = null;
            colonImage = null;
            suImage = null;
            GameCanvas.tileImages[0][0] = null;
            GameCanvas.tileImages[0][1] = null;
            GameCanvas.tileImages[1][0] = null;
            GameCanvas.tileImages[1][1] = null;
            GameCanvas.tileImages[2][0] = null;
            GameCanvas.tileImages[2][1] = null;
            GameCanvas.colorBars[0] = null;
            GameCanvas.colorBars[1] = null;
            GameCanvas.colorBars[2] = null;
            attackEffect = null;
            effectImage = null;
            monkeySprite = null;
            boss1Sprite = null;
            bianFuSprite = null;
            boss2Sprite = null;
            boss3Sprite = null;
            zeiSprite = null;
            GameCanvas.titleImages[0] = null;
            GameCanvas.titleImages[1] = null;
            System.gc();
            GameCanvas.backImage = Image.createImage("/bei.png");
        }
        catch (Exception exception) {
        }
        GameCanvas.screenState = 23;
    }

    /**
     * Frees the level images, reloads any missing title image and enters state 4.
     */
    private static void prepareMenuScreen() {
        try {
            backImage = null;
            endImage = null;
            renSprite = null;
            dialogImage = null;
            sanImage = null;
            taImage = null;
            wordImage = null;
            diamondImage = null;
            digitImage = null;
            timesImage = null;
            colonImage = null;
            suImage = null;
            GameCanvas.tileImages[0][0] = null;
            GameCanvas.tileImages[0][1] = null;
            GameCanvas.tileImages[1][0] = null;
            GameCanvas.tileImages[1][1] = null;
            GameCanvas.tileImages[2][0] = null;
            GameCanvas.tileImages[2][1] = null;
            GameCanvas.colorBars[0] = null;
            GameCanvas.colorBars[1] = null;
            GameCanvas.colorBars[2] = null;
            attackEffect = null;
            effectImage = null;
            monkeySprite = null;
            boss1Sprite = null;
            bianFuSprite = null;
            boss2Sprite = null;
            boss3Sprite = null;
            zeiSprite = null;
            System.gc();
            Image.createImage("/mao.png");
            if (GameCanvas.titleImages[0] == null) {
                GameCanvas.loadImageSlot(0, "/fengmian.png");
            }
            if (GameCanvas.titleImages[1] == null) {
                GameCanvas.loadImageSlot(1, "/caidan.png");
            }
        }
        catch (Exception exception) {
        }
        GameCanvas.screenState = 4;
    }

    /**
     * Same clean-up as prepareMenuScreen, but enters the main menu, state 5.
     */
    private static void prepareTitleScreen() {
        try {
            backImage = null;
            endImage = null;
            renSprite = null;
            dialogImage = null;
            sanImage = null;
            taImage = null;
            wordImage = null;
            diamondImage = null;
            digitImage = null;
            timesImage = null;
            colonImage = null;
            suImage = null;
            GameCanvas.tileImages[0][0] = null;
            GameCanvas.tileImages[0][1] = null;
            GameCanvas.tileImages[1][0] = null;
            GameCanvas.tileImages[1][1] = null;
            GameCanvas.tileImages[2][0] = null;
            GameCanvas.tileImages[2][1] = null;
            GameCanvas.colorBars[0] = null;
            GameCanvas.colorBars[1] = null;
            GameCanvas.colorBars[2] = null;
            attackEffect = null;
            effectImage = null;
            monkeySprite = null;
            boss1Sprite = null;
            bianFuSprite = null;
            boss2Sprite = null;
            boss3Sprite = null;
            zeiSprite = null;
            System.gc();
            Image.createImage("/mao.png");
            if (GameCanvas.titleImages[0] == null) {
                GameCanvas.loadImageSlot(0, "/fengmian.png");
            }
            if (GameCanvas.titleImages[1] == null) {
                GameCanvas.loadImageSlot(1, "/caidan.png");
            }
        }
        catch (Exception exception) {
        }
        GameCanvas.screenState = 5;
    }

    /**
     * Takes two calls: the first draws the loading text and returns, so it is on screen while the
     * second frees other levels' images, loads this level's and enters state 2. Levels 0 and 1
     * load tile pair 0, 2 and 3 pair 1, 4 and 5 pair 2, as levelImageIndex expects. Even levels
     * load the HUD images, odd levels the boss, effect and colour-bar images.
     */
    private static void loadLevelImages() {
        if (GameCanvas.loadingPhase == 0) {
            GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.gfx.setColor(0);
            GameCanvas.gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.drawOutlinedText("\u8f7d\u5165\u4e2d......", -1, 145, 16750160, 10306311);
            ++loadingPhase;
            return;
        }
        // Each branch drops references and calls System.gc before loading, so freed images can be
        // reclaimed first; any failure ends that branch with the rest unloaded.
        if (GameCanvas.currentLevel == 0) {
            try {
                backImage = null;
                titleImages[0] = null;
                titleImages[1] = null;
                GameCanvas.tileImages[1][0] = null;
                GameCanvas.tileImages[1][1] = null;
                GameCanvas.tileImages[2][0] = null;
                GameCanvas.tileImages[2][1] = null;
                GameCanvas.colorBars[0] = null;
                GameCanvas.colorBars[1] = null;
                GameCanvas.colorBars[2] = null;
                attackEffect = null;
                effectImage = null;
                monkeySprite = null;
                boss1Sprite = null;
                bianFuSprite = null;
                boss2Sprite = null;
                boss3Sprite = null;
                zeiSprite = null;
                System.gc();
                GameCanvas.tileImages[0][0] = Image.createImage("/level1_tile.png");
                GameCanvas.tileImages[0][1] = Image.createImage("/level1_0_tile.png");
                // tilesPerRow divides by the tileWidth in force now, the value from the last map
                // read, since state 2 reads this level's map only afterwards.
                GameCanvas.tilesPerRow[0][0] = GameCanvas.tileImages[0][0].getWidth() / GameCanvas.tileWidth;
                GameCanvas.tilesPerRow[0][1] = GameCanvas.tileImages[0][1].getWidth() / GameCanvas.tileWidth;
                GameCanvas.endImage = Image.createImage("/jieshu.png");
                renSprite = Image.createImage("/Ren.png");
                dialogImage = Image.createImage("/duihua.png");
                sanImage = Image.createImage("/san.png");
                taImage = Image.createImage("/ta.png");
                wordImage = Image.createImage("/word.png");
                diamondImage = Image.createImage("/zuan.png");
                digitImage = Image.createImage("/shuzi.png");
                timesImage = Image.createImage("/cheng.png");
                colonImage = Image.createImage("/maohao.png");
                suImage = Image.createImage("/su.png");
                GameCanvas.speedImage = Image.createImage("/sudu.png");
            }
            catch (Exception exception) {
            }
        }
        if (GameCanvas.currentLevel == 1) {
            try {
                backImage = null;
                titleImages[0] = null;
                titleImages[1] = null;
                GameCanvas.tileImages[1][0] = null;
                GameCanvas.tileImages[1][1] = null;
                GameCanvas.tileImages[2][0] = null;
                GameCanvas.tileImages[2][1] = null;
                GameCanvas.colorBars[1] = null;
                GameCanvas.colorBars[2] = null;
                diamondImage = null;
                digitImage = null;
                timesImage = null;
                colonImage = null;
                suImage = null;
                GameCanvas.speedImage = null;
                bianFuSprite = null;
                boss2Sprite = null;
                boss3Sprite = null;
                zeiSprite = null;
                System.gc();
                GameCanvas.endImage = Image.createImage("/jieshu.png");
                GameCanvas.tileImages[0][0] = Image.createImage("/level1_tile.png");
                GameCanvas.tileImages[0][1] = Image.createImage("/level1_0_tile.png");
                GameCanvas.tilesPerRow[0][0] = GameCanvas.tileImages[0][0].getWidth() / GameCanvas.tileWidth;
                GameCanvas.tilesPerRow[0][1] = GameCanvas.tileImages[0][1].getWidth() / GameCanvas.tileWidth;
                GameCanvas.monkeySprite = Image.createImage("/monkey.png");
                GameCanvas.boss1Sprite = Image.createImage("/Boss1.png");
                GameCanvas.attackEffect = Image.createImage("/attackpro.png");
                GameCanvas.effectImage = Image.createImage("/XiaoGuo.png");
                renSprite = Image.createImage("/Ren.png");
                for (int i = 0; i < 3; ++i) {
                    GameCanvas.colorBars[i] = Image.createImage("/col" + i + ".png");
                }
                dialogImage = Image.createImage("/duihua.png");
                sanImage = Image.createImage("/san.png");
                taImage = Image.createImage("/ta.png");
                wordImage = Image.createImage("/word.png");
            }
            catch (Exception exception) {
            }
        }
        if (GameCanvas.currentLevel == 2) {
            try {
                backImage = null;
                titleImages[0] = null;
                titleImages[1] = null;
                GameCanvas.tileImages[0][0] = null;
                GameCanvas.tileImages[0][1] = null;
                GameCanvas.tileImages[2][0] = null;
                GameCanvas.tileImages[2][1] = null;
                GameCanvas.colorBars[0] = null;
                GameCanvas.colorBars[1] = null;
                GameCanvas.colorBars[2] = null;
                attackEffect = null;
                effectImage = null;
                monkeySprite = null;
                boss1Sprite = null;
                bianFuSprite = null;
                boss2Sprite = null;
                boss3Sprite = null;
                zeiSprite = null;
                System.gc();
                GameCanvas.endImage = Image.createImage("/jieshu.png");
                GameCanvas.tileImages[1][0] = Image.createImage("/level2_tile.png");
                GameCanvas.tileImages[1][1] = Image.createImage("/level2_0_tile.png");
                GameCanvas.tilesPerRow[1][0] = GameCanvas.tileImages[1][0].getWidth() / GameCanvas.tileWidth;
                GameCanvas.tilesPerRow[1][1] = GameCanvas.tileImages[1][1].getWidth() / GameCanvas.tileWidth;
                renSprite = Image.createImage("/Ren.png");
                dialogImage = Image.createImage("/duihua.png");
                sanImage = Image.createImage("/san.png");
                taImage = Image.createImage("/ta.png");
                wordImage = Image.createImage("/word.png");
                diamondImage = Image.createImage("/zuan.png");
                digitImage = Image.createImage("/shuzi.png");
                timesImage = Image.createImage("/cheng.png");
                colonImage = Image.createImage("/maohao.png");
                suImage = Image.createImage("/su.png");
                GameCanvas.speedImage = Image.createImage("/sudu.png");
            }
            catch (Exception exception) {
            }
        }
        if (GameCanvas.currentLevel == 3) {
            try {
                backImage = null;
                titleImages[0] = null;
                titleImages[1] = null;
                GameCanvas.tileImages[0][0] = null;
                GameCanvas.tileImages[0][1] = null;
                GameCanvas.tileImages[2][0] = null;
                GameCanvas.tileImages[2][1] = null;
                GameCanvas.colorBars[0] = null;
                GameCanvas.colorBars[2] = null;
                diamondImage = null;
                digitImage = null;
                timesImage = null;
                colonImage = null;
                suImage = null;
                GameCanvas.speedImage = null;
                GameCanvas.monkeySprite = null;
                boss1Sprite = null;
                boss3Sprite = null;
                zeiSprite = null;
                System.gc();
                GameCanvas.endImage = Image.createImage("/jieshu.png");
                GameCanvas.tileImages[1][0] = Image.createImage("/level2_tile.png");
                GameCanvas.tileImages[1][1] = Image.createImage("/level2_0_tile.png");
                GameCanvas.tilesPerRow[1][0] = GameCanvas.tileImages[1][0].getWidth() / GameCanvas.tileWidth;
                GameCanvas.tilesPerRow[1][1] = GameCanvas.tileImages[1][1].getWidth() / GameCanvas.tileWidth;
                GameCanvas.bianFuSprite = Image.createImage("/BianFu.png");
                boss2Sprite = Image.createImage("/Boss2.png");
                renSprite = Image.createImage("/Ren.png");
                for (int i = 0; i < 3; ++i) {
                    GameCanvas.colorBars[i] = Image.createImage("/col" + i + ".png");
                }
                dialogImage = Image.createImage("/duihua.png");
                sanImage = Image.createImage("/san.png");
                taImage = Image.createImage("/ta.png");
                wordImage = Image.createImage("/word.png");
                attackEffect = Image.createImage("/attackpro.png");
                effectImage = Image.createImage("/XiaoGuo.png");
            }
            catch (Exception exception) {
            }
        }
        if (GameCanvas.currentLevel == 4) {
            try {
                backImage = null;
                titleImages[0] = null;
                titleImages[1] = null;
                GameCanvas.tileImages[0][0] = null;
                GameCanvas.tileImages[0][1] = null;
                GameCanvas.tileImages[1][0] = null;
                GameCanvas.tileImages[1][1] = null;
                GameCanvas.colorBars[0] = null;
                GameCanvas.colorBars[1] = null;
                GameCanvas.colorBars[2] = null;
                attackEffect = null;
                effectImage = null;
                monkeySprite = null;
                boss1Sprite = null;
                bianFuSprite = null;
                boss2Sprite = null;
                boss3Sprite = null;
                zeiSprite = null;
                System.gc();
                GameCanvas.endImage = Image.createImage("/jieshu.png");
                GameCanvas.tileImages[2][0] = Image.createImage("/level3_tile.png");
                GameCanvas.tileImages[2][1] = Image.createImage("/level3_0_tile.png");
                GameCanvas.tilesPerRow[2][0] = GameCanvas.tileImages[2][0].getWidth() / GameCanvas.tileWidth;
                GameCanvas.tilesPerRow[2][1] = GameCanvas.tileImages[2][1].getWidth() / GameCanvas.tileWidth;
                renSprite = Image.createImage("/Ren.png");
                dialogImage = Image.createImage("/duihua.png");
                sanImage = Image.createImage("/san.png");
                taImage = Image.createImage("/ta.png");
                wordImage = Image.createImage("/word.png");
                diamondImage = Image.createImage("/zuan.png");
                digitImage = Image.createImage("/shuzi.png");
                timesImage = Image.createImage("/cheng.png");
                colonImage = Image.createImage("/maohao.png");
                suImage = Image.createImage("/su.png");
                GameCanvas.speedImage = Image.createImage("/sudu.png");
            }
            catch (Exception exception) {
            }
        }
        if (GameCanvas.currentLevel == 5) {
            try {
                backImage = null;
                titleImages[0] = null;
                titleImages[1] = null;
                GameCanvas.tileImages[0][0] = null;
                GameCanvas.tileImages[0][1] = null;
                GameCanvas.tileImages[1][0] = null;
                GameCanvas.tileImages[1][1] = null;
                GameCanvas.colorBars[0] = null;
                GameCanvas.colorBars[1] = null;
                diamondImage = null;
                digitImage = null;
                timesImage = null;
                colonImage = null;
                suImage = null;
                GameCanvas.speedImage = null;
                GameCanvas.monkeySprite = null;
                boss1Sprite = null;
                bianFuSprite = null;
                boss2Sprite = null;
                System.gc();
                GameCanvas.endImage = Image.createImage("/jieshu.png");
                GameCanvas.tileImages[2][0] = Image.createImage("/level3_tile.png");
                GameCanvas.tileImages[2][1] = Image.createImage("/level3_0_tile.png");
                GameCanvas.tilesPerRow[2][0] = GameCanvas.tileImages[2][0].getWidth() / GameCanvas.tileWidth;
                GameCanvas.tilesPerRow[2][1] = GameCanvas.tileImages[2][1].getWidth() / GameCanvas.tileWidth;
                GameCanvas.boss3Sprite = Image.createImage("/Boss3.png");
                zeiSprite = Image.createImage("/Zei.png");
                renSprite = Image.createImage("/Ren.png");
                for (int i = 0; i < 3; ++i) {
                    GameCanvas.colorBars[i] = Image.createImage("/col" + i + ".png");
                }
                dialogImage = Image.createImage("/duihua.png");
                sanImage = Image.createImage("/san.png");
                taImage = Image.createImage("/ta.png");
                wordImage = Image.createImage("/word.png");
                GameCanvas.attackEffect = Image.createImage("/attackpro.png");
                GameCanvas.effectImage = Image.createImage("/XiaoGuo.png");
            }
            catch (Exception exception) {
            }
        }
        GameCanvas.screenState = 2;
        loadingPhase = 0;
    }

    /**
     * Draws up to visibleLines lines from textLineOffset, each outlined in shadowColor at four
     * one-pixel offsets and spaced font height + 1 apart. -7, -5 or key 5 advances a page; past
     * the last line the offset resets to 0 and the call returns true. tutorialLines, 12 lines at 2
     * per page, needs six presses: the sixth makes the offset 12 and returns true.
     */
    private boolean drawScrollingText(final String[] lines, final int x, final int y, final int anchor, final int visibleLines, final int shadowColor, final int textColor) {
        GameCanvas.gfx.setColor(shadowColor);
        // Story and ending text get a fixed 60-pixel band at y 261 instead of the full screen.
        if (lines == this.storyLines || lines == this.endingLines) {
            GameCanvas.gfx.setClip(0, 261, GameCanvas.screenWidth, 60);
        } else {
            GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        final int lineHeight = GameCanvas.font.getHeight() + 1;
        final int totalLines = lines.length;
        for (int i = 0; i < visibleLines; ++i) {
            if (i + this.textLineOffset >= totalLines) {
                break;
            }
            GameCanvas.gfx.setColor(shadowColor);
            GameCanvas.gfx.drawString(lines[i + this.textLineOffset], x - 1, y + i * lineHeight, anchor);
            GameCanvas.gfx.drawString(lines[i + this.textLineOffset], x + 1, y + i * lineHeight, anchor);
            GameCanvas.gfx.drawString(lines[i + this.textLineOffset], x, y + i * lineHeight - 1, anchor);
            GameCanvas.gfx.drawString(lines[i + this.textLineOffset], x, y + i * lineHeight + 1, anchor);
            GameCanvas.gfx.setColor(textColor);
            GameCanvas.gfx.drawString(lines[i + this.textLineOffset], x, y + i * lineHeight, anchor);
        }
        if ((GameCanvas.keysPressed & 65536) != 0 || (GameCanvas.keysPressed & 16416) != 0) {
            this.textLineOffset += visibleLines;
            if (this.textLineOffset >= totalLines) {
                this.textLineOffset = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * stateCounter -1 on entry makes the first call draw the map, sprites and label once; later
     * calls skip that block. In game-over mode only the -6 key (bit 32768) leaves, going to the
     * title. Otherwise the four menuItems wrap with up and down, 25 pixels apart from y 100.
     */
    private void updateMenu() {
        // Only a call that starts from -1 draws this block; the second increment leaves the
        // counter at 1, so later calls skip it.
        if (++GameCanvas.stateCounter == 0) {
            GameCanvas.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.gfx.setColor(0);
            this.drawMap(LevelMap.mapX, LevelMap.mapY);
            if (!gameOver) {
                LevelMap.updateSprites();
            }
            if (gameOver) {
                LevelMap.updateSprites();
                GameCanvas.gfx.setClip(47, 110, 145, 39);
                GameCanvas.gfx.drawImage(endImage, 47, 110, 0);
            }
            if (!gameOver) {
                GameCanvas.drawMenuLabel("\u786e\u8ba4", null);
            } else {
                GameCanvas.drawMenuLabel("\u786e\u5b9a", null);
            }
            ++stateCounter;
        }
        if (!gameOver) {
            GameCanvas.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.gfx.drawImage(this.breakImage, 0, 0, 0);
            GameCanvas.gfx.setColor(-1);
            for (int i = 0; i < menuItems.length; ++i) {
                if (menuSelection == i) {
                    GameCanvas.gfx.setColor(0);
                    GameCanvas.gfx.drawString("" + menuItems[menuSelection], GameCanvas.screenWidth / 2 + 1, 100 + menuSelection * 25, 17);
                    GameCanvas.gfx.drawString("" + menuItems[menuSelection], GameCanvas.screenWidth / 2 - 1, 100 + menuSelection * 25, 17);
                    GameCanvas.gfx.drawString("" + menuItems[menuSelection], GameCanvas.screenWidth / 2, 100 + menuSelection * 25 + 1, 17);
                    GameCanvas.gfx.drawString("" + menuItems[menuSelection], GameCanvas.screenWidth / 2, 100 + menuSelection * 25 - 1, 17);
                    GameCanvas.gfx.setColor(65280);
                    GameCanvas.gfx.drawString("" + menuItems[menuSelection], GameCanvas.screenWidth / 2, 100 + menuSelection * 25, 17);
                    continue;
                }
                GameCanvas.gfx.setColor(0);
                GameCanvas.gfx.drawString("" + menuItems[i], GameCanvas.screenWidth / 2 + 1, 100 + i * 25, 17);
                GameCanvas.gfx.drawString("" + menuItems[i], GameCanvas.screenWidth / 2 - 1, 100 + i * 25, 17);
                GameCanvas.gfx.drawString("" + menuItems[i], GameCanvas.screenWidth / 2, 100 + i * 25 + 1, 17);
                GameCanvas.gfx.drawString("" + menuItems[i], GameCanvas.screenWidth / 2, 100 + i * 25 - 1, 17);
                GameCanvas.gfx.setColor(-1);
                GameCanvas.gfx.drawString("" + menuItems[i], GameCanvas.screenWidth / 2, 100 + i * 25, 17);
            }
            GameCanvas.gfx.setColor(-1);
            GameCanvas.gfx.drawString("\u786e\u5b9a", 5, GameCanvas.screenHeight - 5, 36);
            // Up and left move the highlight back and down and right move it forward, wrapping
            // over the four entries.
            if ((GameCanvas.keysPressed & 5140) != 0) {
                if (menuSelection > 0) {
                    --menuSelection;
                } else {
                    menuSelection = menuItems.length - 1;
                }
            } else if ((GameCanvas.keysPressed & 10560) != 0) {
                if (menuSelection < menuItems.length - 1) {
                    ++menuSelection;
                } else {
                    menuSelection = 0;
                }
            } else if ((GameCanvas.keysPressed & 32768) != 0 || (GameCanvas.keysPressed & 16416) != 0) {
                // 0 resumes play, 1 opens the volume page and 2 the help page with returnToGame
                // set, 3 asks before returning to the title.
                switch (menuSelection) {
                    case 0: {
                        GameCanvas.screenState = 7;
                        break;
                    }
                    case 1: {
                        GameCanvas.screenState = 11;
                        GameCanvas.subScreen = 2;
                        this.returnToGame = true;
                        break;
                    }
                    case 2: {
                        this.textOffsetY = 0;
                        this.helpLines = GameCanvas.wrapText(this.infoTexts[0], GameCanvas.screenWidth - 20, GameCanvas.font, '\n');
                        GameCanvas.screenState = 11;
                        GameCanvas.subScreen = 3;
                        this.returnToGame = true;
                        break;
                    }
                    case 3: {
                        GameCanvas.screenState = 112;
                        break;
                    }
                }
            }
        } else if ((GameCanvas.keysPressed & 32768) != 0) {
            GameCanvas.resetGameState();
        }
    }

    /**
     * Shows the pause menu (state 9) in its game-over form; stateCounter -1 makes updateMenu
     * draw its one-off part. Each call counts gameOverCounter down from 6. The call that brings it
     * to 0 returns to the title and sets it back to 6.
     */
    public static void onGameOver() {
        GameCanvas.stateCounter = -1;
        GameCanvas.gameOver = true;
        menuSelection = 0;
        GameCanvas.screenState = 9;
        if (--GameCanvas.gameOverCounter <= 0) {
            GameCanvas.resetGameState();
            gameOverCounter = 6;
        }
    }

    /**
     * When music is enabled, replaces the current player with a looping MIDI player for the
     * resource named trackId + ".mid" beside this class, sets its VolumeControl to volumeLevel and
     * starts it. With music disabled it does nothing.
     */
    private void playMusic(final int trackId) {
        if (GameCanvas.musicEnabled) {
            this.closeMusicPlayer();
            try {
                this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream(trackId + ".mid"), "audio/midi");
                this.musicPlayer.realize();
            }
            catch (Exception exception) {}
            try {
                // -1 makes the track loop until the player stops.
                this.musicPlayer.setLoopCount(-1);
            }
            catch (Exception exception) {}
            this.playerControls = this.musicPlayer.getControls();
            for (int i = 0; i < this.playerControls.length; ++i) {
                if (this.playerControls[i] instanceof VolumeControl) {
                    this.volumeControl = (VolumeControl)this.playerControls[i];
                }
            }
            // The last VolumeControl found among the controls is used; volumeLevel 0..90 sits on
            // its 0..100 scale.
            this.volumeControl.setLevel(GameCanvas.volumeLevel);
            try {
                this.musicPlayer.start();
            }
            catch (Exception exception) {}
        }
    }

    /**
     * Stops without closing the player; the next playMusic closes it before creating another.
     */
    private void stopMusic() {
        if (this.musicPlayer != null) {
            try {
                this.musicPlayer.stop();
            }
            catch (Exception exception) {
            }
        }
    }

    /**
     * Releases the current player; playMusic calls it before creating the next.
     */
    public final void closeMusicPlayer() {
        if (this.musicPlayer != null) {
            try {
                this.musicPlayer.close();
            }
            catch (Exception exception) {
            }
        }
    }

    /**
     * Draws and handles the pages of state 11. subScreen 2 is the volume page, left with confirm;
     * 3 and 4 are scrolling text pages, left with -7. Leaving returns to the pause menu when
     * returnToGame is set, otherwise to the title.
     */
    private void updateSubScreen() {
        GameCanvas.gfx.setColor(0);
        GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (GameCanvas.subScreen == 4) {
            GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.gfx.drawImage(this.breakImage, 0, 0, 0);
            GameCanvas.gfx.setColor(-1);
            for (int i = 0; i < this.creditLines.length; ++i) {
                GameCanvas.gfx.drawString(this.creditLines[i], GameCanvas.screenWidth / 2, 10 + i * GameCanvas.font.getHeight() + this.textOffsetY, 17);
            }
            GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.gfx.setColor(-1);
            GameCanvas.gfx.drawString("\u8fd4\u56de ", GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, 40);
        } else if (GameCanvas.subScreen == 3) {
            GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.gfx.drawImage(this.breakImage, 0, 0, 0);
            GameCanvas.gfx.setColor(-1);
            for (int i = 0; i < this.helpLines.length; ++i) {
                GameCanvas.gfx.drawString(this.helpLines[i], GameCanvas.screenWidth / 2, 10 + i * GameCanvas.font.getHeight() + this.textOffsetY, 17);
            }
            GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.gfx.setColor(-1);
            GameCanvas.gfx.drawString("\u8fd4\u56de ", GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, 40);
        } else if (GameCanvas.subScreen == 2) {
            GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.gfx.drawImage(this.breakImage, 0, 0, 0);
            GameCanvas.gfx.drawImage(this.soundIcons[3], GameCanvas.screenWidth / 2, 170, 17);
            GameCanvas.gfx.drawImage(this.soundIcons[2], GameCanvas.screenWidth / 2 - this.soundIcons[0].getWidth() / 2 - 15, GameCanvas.screenHeight / 2 - this.soundIcons[0].getHeight() / 2 - 20, 17);
            GameCanvas.gfx.drawImage(this.soundIcons[0], GameCanvas.screenWidth / 2 - this.soundIcons[0].getWidth() / 2 + 15, GameCanvas.screenHeight / 2 - this.soundIcons[0].getHeight() / 2 - 20, 0);
            GameCanvas.gfx.setClip(GameCanvas.screenWidth / 2 - this.soundIcons[0].getWidth() / 2 + 15, GameCanvas.screenHeight / 2 - this.soundIcons[1].getHeight() / 2 - 20, 11 * GameCanvas.volumeBars, 45);
            GameCanvas.gfx.drawImage(this.soundIcons[1], GameCanvas.screenWidth / 2 - this.soundIcons[0].getWidth() / 2 + 15, GameCanvas.screenHeight / 2 - this.soundIcons[1].getHeight() / 2 - 20, 0);
            GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.gfx.setColor(-1);
            GameCanvas.gfx.drawString("\u786e\u5b9a", 5, GameCanvas.screenHeight - 5, 36);
        }
        ++GameCanvas.stateCounter;
        if (GameCanvas.subScreen == 2) {
            if ((GameCanvas.keysPressed & 32768) != 0 || (GameCanvas.keysPressed & 16416) != 0) {
                if (!this.returnToGame) {
                    GameCanvas.screenState = 26;
                } else {
                    GameCanvas.stateCounter = -1;
                    menuSelection = 0;
                    GameCanvas.screenState = 9;
                }
                this.returnToGame = false;
            } else if ((GameCanvas.keysPressed & 5140) != 0) {
                GameCanvas.volumeLevel -= 15;
                if (GameCanvas.volumeLevel < 0) {
                    GameCanvas.volumeLevel = 0;
                }
                if (--GameCanvas.volumeBars < 0) {
                    GameCanvas.volumeBars = 0;
                }
                if (GameCanvas.volumeLevel == 0) {
                    GameCanvas.musicEnabled = false;
                    this.stopMusic();
                } else {
                    GameCanvas.musicEnabled = true;
                    this.playMusic(0);
                }
            } else if ((GameCanvas.keysPressed & 10560) != 0) {
                GameCanvas.volumeLevel += 15;
                if (GameCanvas.volumeLevel > 90) {
                    GameCanvas.volumeLevel = 90;
                }
                if (++GameCanvas.volumeBars > 6) {
                    GameCanvas.volumeBars = 6;
                }
                GameCanvas.musicEnabled = true;
                this.playMusic(0);
            }
        }
        if (GameCanvas.subScreen != 2) {
            if ((GameCanvas.keysPressed & 65536) != 0) {
                if (!this.returnToGame) {
                    GameCanvas.screenState = 26;
                } else {
                    GameCanvas.stateCounter = -1;
                    menuSelection = 0;
                    GameCanvas.screenState = 9;
                }
                this.returnToGame = false;
            } else if ((GameCanvas.keysPressed & 1028) != 0) {
                if (this.textOffsetY < 60) {
                    this.textOffsetY += 10;
                }
            } else if ((GameCanvas.keysPressed & 2304) != 0 && this.textOffsetY > -260) {
                this.textOffsetY -= 10;
            }
        }
    }

    // Draws the whole image mirrored horizontally.
    private static void drawImageMirrored(final Graphics graphics, final Image image, final int x, final int y, final int anchor) {
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, x, y, 0);
    }

    /**
     * Draws the dialog frame along the bottom, the portrait and a prompt icon shown at y 297 for
     * four frames and y 299 for two.
     */
    private static void drawDialogBox() {
        GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.setClipRect(3, 256, 237, 64);
        GameCanvas.gfx.drawImage(dialogImage, 3, 256, 20);
        GameCanvas.gfx.setClip(17, 258, 29, 15);
        GameCanvas.gfx.drawImage(taImage, 17, 258, 0);
        if (GameCanvas.iconFrame < 4) {
            GameCanvas.gfx.setClip(204, 297, 8, 4);
            GameCanvas.gfx.drawImage(sanImage, 204, 297, 0);
        }
        if (GameCanvas.iconFrame >= 4) {
            GameCanvas.gfx.setClip(204, 299, 8, 4);
            GameCanvas.gfx.drawImage(sanImage, 204, 299, 0);
        }
        if (++GameCanvas.iconFrame > 5) {
            GameCanvas.iconFrame = 0;
        }
    }

    /**
     * Sets tutorialShown once; state 2 calls it on every level entry.
     */
    public static void markTutorialShown() {
        if (GameCanvas.tutorialShown) {
            return;
        }
        GameCanvas.tutorialShown = true;
    }

    /**
     * Shows the map window at pixel offset (offsetX, offsetY): cells not yet in backMap are
     * rendered into it, then the window is copied out. The range runs from startTileX to
     * startTileX + 16 inclusive, 17 columns with 16-pixel tiles, and 22 rows, so partly visible
     * edge tiles are covered.
     */
    private void drawMap(final int offsetX, final int offsetY) {
        final Graphics g = GameCanvas.bufferGraphics;
        GameCanvas.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Fills the screen in whatever colour the caller last set, behind the copied window.
        GameCanvas.gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        final int startTileX = offsetX / GameCanvas.tileWidth;
        final int endTileX = startTileX + GameCanvas.screenWidth / GameCanvas.tileWidth + 1;
        final int startTileY = offsetY / GameCanvas.tileHeight;
        final int endTileY = startTileY + GameCanvas.screenHeight / GameCanvas.tileHeight + 1;
        // A full redraw renders every visible cell into backMap and records the range.
        if (GameCanvas.redrawAll) {
            GameCanvas.redrawAll = false;
            this.drawTiles(g, startTileX, startTileY, endTileX, endTileY);
            this.viewLeft = startTileX;
            this.viewTop = startTileY;
            this.viewRight = endTileX;
            this.viewBottom = endTileY;
        }
        if (this.viewLeft != startTileX) {
            int fromCol;
            int toCol;
            if (this.viewLeft < startTileX) {
                fromCol = this.viewTop + 1;
                toCol = endTileX;
            } else {
                fromCol = startTileX;
                toCol = this.viewLeft - 1;
            }
            this.drawTiles(g, fromCol, startTileY, toCol, endTileY);
            this.viewLeft = startTileX;
            this.viewTop = endTileX;
        }
        if (this.viewRight != startTileY) {
            int fromRow;
            int toRow;
            if (this.viewRight < startTileY) {
                fromRow = this.viewBottom + 1;
                toRow = endTileY;
            } else {
                fromRow = startTileY;
                toRow = this.viewRight - 1;
            }
            this.drawTiles(g, startTileX, fromRow, endTileX, toRow);
            this.viewRight = startTileY;
            this.viewBottom = endTileY;
        }
        // the back buffer wraps around, so the visible area may be split into up to four pieces
        final int startX = offsetX % GameCanvas.mapBufferWidth;
        final int startY = offsetY % GameCanvas.mapBufferHeight;
        final int x2 = (offsetX + GameCanvas.screenWidth) % GameCanvas.mapBufferWidth;
        final int y2 = (offsetY + GameCanvas.screenHeight) % GameCanvas.mapBufferHeight;
        if (x2 > startX) {
            if (y2 > startY) {
                GameCanvas.drawTileRegion(startX, startY, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 0);
                return;
            }
            GameCanvas.drawTileRegion(startX, startY, GameCanvas.screenWidth, GameCanvas.screenHeight - y2, 0, 0);
            GameCanvas.drawTileRegion(startX, 0, GameCanvas.screenWidth, y2, 0, GameCanvas.screenHeight - y2);
            return;
        }
        // Example with the 272-wide buffer: offsetX 100 gives startX 100 and x2 = 340 % 272 = 68,
        // so buffer columns 100..271 fill screen x 0..171 and columns 0..67 fill x 172..239.
        // offsetY 0 gives y2 = 320, above startY, so there is no vertical split.
        if (y2 > startY) {
            GameCanvas.drawTileRegion(startX, startY, GameCanvas.screenWidth - x2, GameCanvas.screenHeight, 0, 0);
            GameCanvas.drawTileRegion(0, startY, x2, GameCanvas.screenHeight, GameCanvas.screenWidth - x2, 0);
            return;
        }
        GameCanvas.drawTileRegion(startX, startY, GameCanvas.screenWidth - x2, GameCanvas.screenHeight - y2, 0, 0);
        GameCanvas.drawTileRegion(startX, 0, GameCanvas.screenWidth - x2, y2, 0, GameCanvas.screenHeight - y2);
        GameCanvas.drawTileRegion(0, startY, x2, GameCanvas.screenHeight - y2, GameCanvas.screenWidth - x2, 0);
        GameCanvas.drawTileRegion(0, 0, x2, y2, GameCanvas.screenWidth - x2, GameCanvas.screenHeight - y2);
    }

    /**
     * Copies a regionWidth by regionHeight block from backMap at (sourceX, sourceY) to the screen
     * at (destX, destY): clips to the destination and draws the whole buffer offset so the source
     * corner lands there.
     */
    private static void drawTileRegion(final int sourceX, final int sourceY, final int regionWidth, final int regionHeight, final int destX, final int destY) {
        GameCanvas.gfx.setClip(destX, destY, regionWidth, regionHeight);
        GameCanvas.gfx.clipRect(destX, destY, regionWidth, regionHeight);
        GameCanvas.gfx.drawImage(backMap, destX - sourceX, destY - sourceY, 20);
    }

    /**
     * Renders cells startCol..endCol by startRow..endRow, both inclusive, into backMap at
     * positions wrapped to the buffer size, so a cell lands at (col * tileWidth) mod width. Cells
     * outside the map are skipped. Each cell draws its second-block layer with sheet 1 and then
     * its first-block layer with sheet 0 on top.
     */
    private void drawTiles(final Graphics graphics, final int startCol, final int startRow, final int endCol, final int endRow) {
        final int imageIndex = this.levelImageIndex[currentLevel];
        // Starting y is the first row's pixel position wrapped into the buffer height.
        int y = startRow * GameCanvas.tileHeight % GameCanvas.mapBufferHeight;
        for (int row = startRow; row <= endRow; ++row) {
            int x = startCol * GameCanvas.tileWidth % GameCanvas.mapBufferWidth;
            for (int col = startCol; col <= endCol; ++col) {
                int tileIndex;
                if (col >= 0 && col < GameCanvas.mapWidth[0] && row >= 0 && row < GameCanvas.mapHeight[0]) {
                    // (row * width + col) << 1 is the index of the cell's flags byte; the
                    // tile-number byte follows it.
                    tileIndex = row * GameCanvas.mapWidth[0] + col << 1;
                } else {
                    tileIndex = -1;
                }
                // The clip confines each draw of a whole tile sheet to this one cell.
                graphics.setClip(x, y, GameCanvas.tileWidth, GameCanvas.tileHeight);
                if (tileIndex != -1) {
                    for (byte layer = 0; layer <= 1; ++layer) {
                        int layerOffset = 0;
                        // Layer 0 reads the second block and draws first, so layer 1 from the
                        // first block lands on top.
                        if (layer < 1) {
                            layerOffset = GameCanvas.mapDataOffset[0];
                        }
                        final byte cellFlags = GameCanvas.mapTileData[0][tileIndex + layerOffset];
                        // A flags byte of -1 (0xFF) leaves this layer empty.
                        if (cellFlags != -1) {
                            final int cols = (layer == 1) ? GameCanvas.tilesPerRow[imageIndex][0] : GameCanvas.tilesPerRow[imageIndex][1];
                            // 9-bit tile number: low bit of the first byte plus the second byte
                            final int tileId = (GameCanvas.mapTileData[0][tileIndex + layerOffset + 1] & 255) + ((cellFlags & 1) << 8);
                            // Worked example with bytes 0x41, 0x10 and 20 tiles per row in the
                            // sheet: tileId = 16 + 256 = 272. That is sheet row 13, column 12, so
                            // sourceY = 208 and sourceX = 192 with 16-pixel tiles. Bit 6 of 0x41 is
                            // set, so this cell takes the flipped path below.
                            final int sourceY = tileId / cols * GameCanvas.tileHeight;
                            final int sourceX = tileId % cols * GameCanvas.tileWidth;
                            drawOffsetX = sourceX;
                            drawOffsetY = sourceY;
                            if (layer > 0) {
                                // Bits 6 and 7 (64 and 128) ask for a flip; with neither set the
                                // sheet is drawn directly, offset so the tile sits at (x, y).
                                if ((cellFlags & 192) == 0) {
                                    graphics.drawImage(GameCanvas.tileImages[imageIndex][0], x - sourceX, y - sourceY, 20);
                                } else {
                                    // The flipped path draws the whole sheet with drawRegion.
                                    // flipTransform must run after drawOffsetX/Y hold the
                                    // untransformed source position, because it rewrites them to
                                    // where the cell lands in the transformed sheet.
                                    final int flipMode = this.flipTransform(cellFlags, GameCanvas.tileImages[imageIndex][0].getWidth(), GameCanvas.tileImages[imageIndex][0].getHeight());
                                    graphics.drawRegion(GameCanvas.tileImages[imageIndex][0], 0, 0, GameCanvas.tileImages[imageIndex][0].getWidth(), GameCanvas.tileImages[imageIndex][0].getHeight(), flipMode, x - drawOffsetX, y - drawOffsetY, 20);
                                }
                            } else if ((cellFlags & 192) == 0) {
                                graphics.drawImage(GameCanvas.tileImages[imageIndex][1], x - sourceX, y - sourceY, 20);
                            } else {
                                final int flipMode = this.flipTransform(cellFlags, GameCanvas.tileImages[imageIndex][1].getWidth(), GameCanvas.tileImages[imageIndex][1].getHeight());
                                graphics.drawRegion(GameCanvas.tileImages[imageIndex][1], 0, 0, GameCanvas.tileImages[imageIndex][1].getWidth(), GameCanvas.tileImages[imageIndex][1].getHeight(), flipMode, x - drawOffsetX, y - drawOffsetY, 20);
                            }
                        }
                    }
                }
                // Positions wrap at the buffer edge: with a 272-wide buffer, column 17 lands at x
                // 0.
                if ((x += GameCanvas.tileWidth) >= GameCanvas.mapBufferWidth) {
                    x -= GameCanvas.mapBufferWidth;
                }
            }
            if ((y += GameCanvas.tileHeight) >= GameCanvas.mapBufferHeight) {
                y -= GameCanvas.mapBufferHeight;
            }
        }
    }

    /**
     * Maps flag bits to a transform and moves drawOffsetX and drawOffsetY to the tile's place in
     * the transformed sheet. Bit 6 alone mirrors and reflects x, both bits rotate by 180 and
     * reflect both, bit 7 alone is MIRROR_ROT180, a vertical flip that reflects y. In a 320-wide
     * sheet, a mirrored tile at source x 192 lands at 320 - 192 - 16 = 112.
     */
    private int flipTransform(final int cellFlags, final int imageWidth, final int imageHeight) {
        int flipMode = Sprite.TRANS_NONE;
        if ((cellFlags & 64) != 0) {
            if ((cellFlags & 128) != 0) {
                flipMode = Sprite.TRANS_ROT180;
                drawOffsetX = imageWidth - drawOffsetX - GameCanvas.tileWidth;
                drawOffsetY = imageHeight - drawOffsetY - GameCanvas.tileHeight;
            } else {
                flipMode = Sprite.TRANS_MIRROR;
                drawOffsetX = imageWidth - drawOffsetX - GameCanvas.tileWidth;
            }
        } else if ((cellFlags & 128) != 0) {
            flipMode = Sprite.TRANS_MIRROR_ROT180;
            drawOffsetY = imageHeight - drawOffsetY - GameCanvas.tileHeight;
        }
        return flipMode;
    }

    /**
     * Collision type of a cell, from bits 1..5 of its flags byte in the first block. Stored types
     * 2 and 1 come back as 1 and 3; others pass through, and cells outside the map give 3. Flags
     * 0x45 give (69 & 62) >> 1 = 2, returned as 1.
     */
    public static byte getTileType(final int tileX, final int tileY) {
        if (tileX >= 0 && tileX < GameCanvas.mapWidth[0] && tileY >= 0 && tileY < GameCanvas.mapHeight[0]) {
            final byte type = (byte)((GameCanvas.mapTileData[0][tileY * GameCanvas.mapWidth[0] + tileX << 1] & 62) >> 1);
            if (type == 2) {
                return 1;
            }
            if (type == 1) {
                return 3;
            }
            return type;
        }
        return 3;
    }

    /**
     * Draws text with its top-left at (x, y), outlined at four one-pixel offsets when outlineColor
     * is not negative. x of -1 centres it: a 60-pixel text on the 240-wide screen starts at 90.
     */
    private static void drawOutlinedText(final String text, int x, final int y, final int textColor, final int outlineColor) {
        if (x == -1) {
            x = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(text)) / 2;
        }
        GameCanvas.gfx.setFont(GameCanvas.font);
        GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (outlineColor >= 0) {
            GameCanvas.gfx.setColor(outlineColor);
            GameCanvas.gfx.drawString(text, x + 1, y, 20);
            GameCanvas.gfx.drawString(text, x - 1, y, 20);
            GameCanvas.gfx.drawString(text, x, y + 1, 20);
            GameCanvas.gfx.drawString(text, x, y - 1, 20);
        }
        GameCanvas.gfx.setColor(textColor);
        GameCanvas.gfx.drawString(text, x, y, 20);
    }

    /**
     * Draws the left label in black with a white outline at the bottom-left, one font height above
     * the bottom.
     */
    private static void drawMenuLabel(final String leftText, final String rightText) {
        GameCanvas.drawOutlinedText(leftText, 3, GameCanvas.screenHeight - GameCanvas.fontHeight, 0, 16777215);
    }

    /**
     * Blacks out the screen only while phaseCounter is below 17, the end of state 4's lead-in.
     */
    private static void clearScreen() {
        if (GameCanvas.phaseCounter < 17) {
            GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.gfx.setColor(0);
            GameCanvas.gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * Returns to the title through state 26 and resets lives, diamonds, the clock, the intro and
     * pause flags. currentLevel keeps its value; main-menu entry 0 sets it and entry 1 loads it.
     */
    private static void resetGameState() {
        GameCanvas.menuIndex = 0;
        GameCanvas.levelSubState = 0;
        GameCanvas.introShowing = true;
        GameCanvas.gameOver = false;
        GameCanvas.pauseFlag = false;
        GameCanvas.screenState = 26;
        GameCanvas.stageTimer = 0;
        GameCanvas.lifeCount = 5;
        GameCanvas.diamondOnes = 0;
        GameCanvas.diamondTens = 0;
        GameCanvas.clockMinutes = 0;
        GameCanvas.clockTenSeconds = 0;
        GameCanvas.clockSeconds = 0;
        GameCanvas.clockTenTicks = 0;
        GameCanvas.clockTicks = 0;
    }

    /**
     * Counts the entries 1 to length - 3 that lack bit 131072, then advances menuIndex to the
     * first entry without that bit, wrapping to 1. No entry in menuLayouts has that bit, so
     * menuIndex stays 0. Layout 5 {39, 32, 34, 33} counts only index 1, giving enabledEntryCount 1.
     */
    private static void loadLayout(final int layoutIndex, final int unused) {
        GameCanvas.menuIndex = 0;
        GameCanvas.currentLayout = GameCanvas.menuLayouts[layoutIndex];
        GameCanvas.enabledEntryCount = 0;
        for (int i = 1; i <= GameCanvas.currentLayout.length - 3; ++i) {
            if ((GameCanvas.currentLayout[i] & 131072) == 0) {
                ++GameCanvas.enabledEntryCount;
            }
        }
        if (GameCanvas.enabledEntryCount > 0) {
            while ((GameCanvas.currentLayout[GameCanvas.menuIndex] & 131072) != 0) {
                if (++GameCanvas.menuIndex <= GameCanvas.currentLayout.length - 3) {
                    continue;
                }
                GameCanvas.menuIndex = 1;
            }
        }
    }

    /**
     * Reads the three clips back to back from one resource, each soundSizes[2i] bytes long, and
     * makes and realizes a player per clip from an in-memory stream with mime type
     * soundMimeTypes[soundSizes[2i + 1]]. An exception stops at the failing clip and leaves the
     * later players null.
     */
    private static void loadSoundEffects(final String resourcePath) {
        try {
            final InputStream stream = "a".getClass().getResourceAsStream(resourcePath);
            for (int i = 0; i < GameCanvas.soundPlayers.length; ++i) {
                // soundSizes holds (byte count, mime type index) pairs
                final int byteCount = GameCanvas.soundSizes[i << 1];
                GameCanvas.soundBytes[i] = new byte[byteCount];
                GameCanvas.readBytes(stream, GameCanvas.soundBytes[i], 0, byteCount);
                if (GameCanvas.soundBytes[i] != null) {
                    GameCanvas.soundStreams[i] = new ByteArrayInputStream(GameCanvas.soundBytes[i]);
                    GameCanvas.soundTypes[i] = (byte)GameCanvas.soundSizes[(i << 1) + 1];
                    // Each player reads its own byte copy, so a later clip's read never touches an
                    // earlier player's data.
                    GameCanvas.soundPlayers[i] = Manager.createPlayer(GameCanvas.soundStreams[i], GameCanvas.soundMimeTypes[GameCanvas.soundTypes[i]]);
                    GameCanvas.soundPlayers[i].realize();
                }
            }
            stream.close();
            System.gc();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Drops all seven story images and asks for collection before the title screen.
     */
    private static void releaseStoryImages() {
        for (int i = 0; i < GameCanvas.storyImages.length; ++i) {
            GameCanvas.storyImages[i] = null;
        }
        System.gc();
    }

    static byte getUnlockedLevel() {
        return unlockedLevel;
    }

    static int getMaxStages(final GameCanvas canvas) {
        return canvas.maxStages;
    }

    // Returns the current value, then advances it.
    static byte nextUnlockedLevel() {
        return unlockedLevel++;
    }

    /**
     * Throws any Throwable unchanged. The unchecked cast to T lets checked exceptions pass without
     * a throws clause; the return type lets callers write throw rethrow(t), so their catch blocks
     * end in a throw, though nothing is ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T)throwable;
    }
}
