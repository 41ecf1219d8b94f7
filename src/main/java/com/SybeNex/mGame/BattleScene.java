package com.SybeNex.mGame;

import android.graphics.Paint;
import java.util.Vector;

public final class BattleScene extends ObjectBase implements Runnable {
    public static byte stateCode;
    static BattleScene instance;
    static Paint[] paints;
    static Paint overlayPaint;
    static SceneView sceneView;
    static boolean sceneActive;
    static byte blockedCount;
    static byte lastUnlocked;
    static byte mapState;
    static ImageLayer backLayer;
    static ImageLayer midLayer;
    static ImageLayer frontLayer;
    static ImageLayer topLayer;
    public static int lastTick;
    public static long[] timeStamps;
    public static ClientAgent clientAgent;

    // Eight direction offsets, clockwise from (0, 1).
    public static final byte[][] actionTable = {{0, 1}, {1, 1}, {1, 0}, {1, -1}, {0, -1}, {-1, -1}, {-1, 0}, {-1, 1}};
    // For each of the eight directions, seven offsets starting with that direction.
    public static final byte[][][] mapLayout = new byte[][][]{{{0, 1}, {-1, 1}, {1, 1}, {-1, 0}, {1, 0}, {-1, -1}, {1, -1}}, {{1, 1}, {0, 1}, {1, 0}, {-1, 1}, {1, -1}, {-1, 0}, {0, -1}}, {{1, 0}, {1, 1}, {1, -1}, {0, 1}, {0, -1}, {-1, 1}, {-1, -1}}, {{1, -1}, {1, 0}, {0, -1}, {1, 1}, {-1, -1}, {0, 1}, {-1, 0}}, {{0, -1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {-1, 1}, {-1, -1}}, {{-1, -1}, {0, -1}, {-1, 0}, {1, -1}, {-1, 1}, {0, 1}, {1, 0}}, {{-1, 0}, {-1, -1}, {-1, 1}, {0, -1}, {0, 1}, {1, 1}, {1, -1}}, {{-1, 1}, {-1, 0}, {0, 1}, {-1, -1}, {1, 1}, {0, -1}, {1, 0}}};
    /**
     * Each entry is the actionTable entry for the same direction with x scaled by 2 and y by 3, in
     * the same clockwise order; for example {1, -1} becomes {2, -3}.
     */
    public static final short[][] jumpDirs = {{0, 3},
            {2, 3}, {2, 0}, {2, -3}, {0, -3}, {-2, -3},
            {-2, 0}, {-2, 3}};
    // For each of the eight directions, fifteen offsets starting with that direction's jumpDirs entry.
    public static final short[][][] jumpPatterns = new short[][][]
            {
                    {{0, 3}, {0, 2},
                            {-1, 3}, {1, 3}, {-1, 2}, {1, 2}, {-1, 1},
                            {1, 1}, {-2, 3}, {2, 3}, {-2, 2}, {2, 2}, {-2, 1},
                            {2, 1}, {0, 1}},
                    {{2, 3},
                            {2, 2}, {1, 3}, {1, 2}, {0, 3}, {2, 1}, {1, 1},
                            {0, 2}, {2, 0}, {-1, 3}, {2, -1}, {1, 0}, {0, 1},
                            {1, -1}, {-1, 2}},
                    {{2, 0},
                            {2, -1}, {2, 1},
                            {2, -2}, {2, 2}, {1, 0}, {1, -1}, {1, 1}, {2, 3},
                            {2, -3}, {1, -2}, {1, 2}, {1, -3}, {1, 3},
                            {0, 2}},
                    {{2, -3},
                            {2, -2},
                            {1, -3}, {1, -2}, {2, -1}, {1, -1}, {2, 0},
                            {0, -3}, {1, 0}, {2, 1}, {0, -2}, {2, 2}, {1, 1},
                            {0, -1}, {1, 2}},
                    {{0, -3}, {0, -2},
                            {-1, -3}, {1, -3}, {-1, -2}, {1, -2}, {-1, -1},
                            {1, -1}, {-2, -3}, {2, -3}, {-2, -2}, {2, -2}, {-2, -1},
                            {2, -1}, {0, -1}},
                    {{-2, -3},
                            {-1, -3},
                            {-2, -2}, {-1, -2}, {0, -3}, {-2, -1}, {-1, -1},
                            {0, -2}, {-2, 0}, {-2, 1}, {-1, 0}, {0, -1}, {-2, 2},
                            {-1, 1}, {-1, 2}},
                    {{-2, 0},
                            {-2, -1}, {-2, 1}, {-1, 0}, {-2, -2}, {-2, 2},
                            {-1, -1}, {-1, 1}, {-1, 2}, {-1, -2}, {-2, -3},
                            {-2, 3}, {-1, -3}, {-1, 3}, {0, 2}},
                    {{-2, 3},
                            {-1, 2}, {-1, 1}, {-2, 2}, {-1, 3}, {-2, 1},
                            {-2, 0}, {-1, 0}, {-2, -1}, {0, 3}, {0, 2},
                            {-2, -2}, {-1, -2}, {-1, -1}, {0, 1}}
            };
    /**
     * This table has six entries, so only indices 0 to 5 are valid here, while rangeTable accepts
     * 0 to 6.
     */
    public static final short[] costTable = {20, 62, 62, 62, 62, 62};
    public static final short[] rangeTable = {32, 26, 48, 48, 64, 48, 64};
    public static final byte[] byteList = new byte[]{1, 1, 1, 3, 3, 5, 7, 7, 7};
    /**
     * actionNames, countryNames, countryFullNames and factionFlags all hold seven entries, so one
     * index selects the same country in each, with index 0 as the neutral entry.
     */
    public static final String[] actionNames = {"[中]", "[晋]", "[赵]", "[凉]", "[夏]", "[魏]", "[燕]"};
    /**
     * The short form of each country name; countryFullNames adds the country suffix to every entry
     * except index 0.
     */
    public static final String[] countryNames = {"中立", "晋", "赵", "凉", "夏", "魏", "燕"};
    public static final String[] countryFullNames = {"中立", "晋国", "赵国", "凉国", "夏国", "魏国", "燕国"};
    static byte[] factionFlags = {0, 0, 0, 0, 0, 0, 0};

    byte phase;
    byte subPhase;
    byte tabIndex;
    byte pageIndex;
    byte menuIndex;
    byte optionIndex;
    byte focusIndex;
    byte dialogStep;
    byte promptType;
    byte scrollStep;
    byte blinkStep;
    PathRoute nextRoute;
    PathRoute prevRoute;
    SceneTracker tracker;
    int scrollOffset;
    int scrollLimit;
    int scrollSpeed;
    public int combatPower;
    public int currentEnemies;
    public short destX;
    public short destY;
    short energy;
    short maxEnergy;
    Object heldObject;
    Object dragObject;
    Window leftPanel;
    Window rightPanel;
    public Window mainPanel;
    Window infoPanel;
    Window helpPanel;
    String titleText;
    String subtitleText;
    byte fadeStep;
    byte fadeDir;
    short cursorX;
    short cursorY;
    public short fadeX;
    public short fadeY;
    short viewX;
    short viewY;
    short viewW;
    short viewH;
    short clipX;
    short clipY;
    short clipW;
    short clipH;
    byte leftAnimFrame;
    byte rightAnimFrame;
    byte topAnimFrame;
    byte bottomAnimFrame;
    byte iconFrame;
    byte arrowFrame;
    public byte actionType;
    public byte actionCounter;
    byte autoMode;
    byte battleMode;
    byte loginMode;
    byte chatMode;
    boolean started;
    byte popupState;
    UiWidget mainWidget;
    ImageLayer mapLayer;
    ImageLayer effectLayer;
    ImageLayer uiLayer;
    SpriteAnim walkAnim;
    SpriteAnim attackAnim;
    SpriteAnim hitAnim;
    SpriteAnim deathAnim;
    MapUnit focusUnit;
    HudView hud;
    OptionView optionView;
    TaskView taskView;
    QueueView queueView;
    NoticeView noticeView;
    NavView navView;
    long lastActionTime;
    long curActionTime;
    long lastSpeedTime;
    long lastMoveTime;
    short sceneId;
    int sceneIndex;
    int flipIndex;
    String headerText;
    String footerText;
    String hintText;
    String eventText;
    long pingTime;
    long syncTime;
    byte channel;
    byte[][] chatBytes;
    short energyLimit;
    int buffPeriod;
    long buffStamp;
    int soundCount;
    long soundTimer;
    int effectCount;
    long effectTimer;
    int flashCount;
    long flashTimer;
    int musicCount;
    long musicTimer;
    int shakeCount;
    long shakeTimer;
    int blinkCount;
    long blinkTimer;
    long idleTimer;
    long lastWarnTime;
    TextQueue chatQueue;
    TextQueue noticeQueue;
    TextQueue tipQueue;
    TextQueue eventQueue;
    boolean followMode;
    long pauseTime;
    GroupView groupView;
    short mapWidth;
    short mapHeight;
    String promptText;
    byte attackSlot;
    byte skillSlot;
    byte itemSlot;
    byte petSlot;
    byte mountSlot;
    byte buffSlot;
    byte taskSlot;
    byte mailSlot;
    short carryValue;
    short carryTime;
    short callItemId;
    SpriteAnim cursorAnim;
    SpriteAnim markerAnim;
    UiWidget leftWidget;
    UiWidget rightWidget;
    long carryItemAddr;
    long enemyAddr;
    long carryItemKey;
    short fightTime;
    short gridX;
    short gridY;
    MapNode mapNode;
    public RoleData role;
    TileSet tileSet;
    MapUnit selfUnit;
    UiUnit[] uiUnits;
    float scale;
    byte layerIndex;
    /**
     * Same clockwise order as actionTable, with both components scaled by 7; for example {1, -1}
     * becomes {7, -7}.
     */
    public final int[][] dirOffsets = {{0, 7}, {7, 7}, {7, 0}, {7, -7}, {0, -7}, {-7, -7}, {-7, 0}, {-7, 7}};
    short[][] shortGrid = {new short[2], new short[2], new short[2], new short[2], new short[2]};
    byte bonusFlag;
    byte byteY;
    byte lastHover;
    boolean escortMode;
    boolean loaded;
    boolean dirty;
    byte routeState;
    long lastCheckTime;
    long battleTime;
    DataPack dataPack;
    String pendingText;
    byte[] dataBuffer;
    byte[] backupBuffer;
    Window popupPanel;
    byte[] extraBytes;
    boolean waiting;
    String noticeText;
    char inputChar;
    boolean attackFlag;
    byte attackStep;
    long[] cooldowns;
    boolean chasing;
    byte routeCounter;
    Vector itemList;
    Vector cacheItem;
    MapUnit[] units;
    int unitCount;
    boolean alertShown;
    final Object lockA;
    boolean animRunning;
    short dragCount;
    short dragX;
    short dragY;
    long chaseStart;
    RoleData[] roles;
    long lastFrameTime;
    public int newRegIndex;
    byte selectedSlot;
    byte hoverSlot;
    UiBuffer primaryBuffer;
    UiBuffer secondaryBuffer;
    Thread gameThread;
    boolean running;
    PathRoute mainRoute;
    Sprite fullStyle;
    Sprite openStyle;
    Sprite flatStyle;
    DialogController dialog;
    InputState inputState;
    ExtraState extraState;

    public BattleScene(BackGround background) {
        // These three fields start at -1 instead of the byte default of 0, which keeps 0 free as
        // an ordinary value.
        bonusFlag = -1;
        byteY = -1;
        lastHover = -1;
        escortMode = false;
        loaded = false;
        dirty = false;
        routeState = 0;
        lastCheckTime = 0L;
        battleTime = 0L;
        this.background = background;
        dataPack = null;
        pendingText = null;
        dataBuffer = null;
        backupBuffer = null;
        popupPanel = null;
        // The array is empty rather than null, so length checks work before any data has been
        // stored.
        extraBytes = new byte[0];
        waitStart = 0L;
        waiting = false;
        noticeText = null;
        statusText = "";
        inputMode = 0;
        inputChar = '\0';
        inputIndex = 0;
        attackFlag = false;
        attackStep = 0;
        // There are five cooldown slots, matching the five role slots and the five pairs in
        // shortGrid.
        cooldowns = new long[5];
        chasing = false;
        loadStep = 0;
        routeCounter = 0;
        messageCount = 0;
        itemList = new Vector<>(1);
        cacheItem = new Vector<>(1);
        eventCount = 0;
        // The unit array has a fixed capacity of 80, and unitCount, starting at 0, tracks how many
        // of its slots are filled.
        units = new MapUnit[80];
        pointerX = 0;
        pointerY = 0;
        unitCount = 0;
        // stateCode is static, so each new scene clears the value left by any earlier one.
        stateCode = 0;
        alertShown = false;
        lockA = new Object();
        animRunning = false;
        // Every new scene overwrites this static reference, and the static fields reset below are
        // shared too, so constructing a second scene changes state seen through the first.
        instance = this;
        frameCount = 0;
        dragCount = 0;
        blockedCount = 0;
        dragX = 0;
        dragY = 0;
        chaseStart = 0L;
        overlayRef = null;
        roles = new RoleData[5];
        pendingCount = 0;
        lastFrameTime = 0L;
        sceneActive = true;
        // This links the background back to the scene, so the background can reach the scene it
        // belongs to.
        background.scene = this;
        reconnecting = false;
        newRegIndex = 0;
        selectedSlot = -1;
        hoverSlot = -1;
        primaryBuffer = new UiBuffer();
        secondaryBuffer = new UiBuffer();
        // The thread is only created here, not started, so run() does not execute until something
        // calls start() on it.
        gameThread = new Thread(this);
        running = true;
        attachedView = null;
        mainRoute = new PathRoute();
        fullStyle = new Sprite(true, true, (short) 69);
        openStyle = new Sprite(false, true, (short) 71);
        flatStyle = new Sprite(true, false, (short) 94);
        dialog = null;
        inputState = new InputState();
        extraState = new ExtraState();
        // ClientAgent receives this scene before the timestamp array and paints below are
        // assigned, so its constructor cannot rely on them yet.
        clientAgent = new ClientAgent(this);
        // The array is static and replaced on every construction, which drops all earlier
        // timestamps.
        timeStamps = new long[65];
        // Index 0 is fully opaque (alpha 255); index 1 uses alpha 153, which is 153/255 = 60%
        // opacity.
        paints = new Paint[2];
        paints[1] = new Paint();
        paints[0] = new Paint();
        paints[0].setAlpha(255);
        paints[1].setAlpha(153);
        // Alpha 80 out of 255 gives a faint overlay of about 31% opacity.
        overlayPaint = new Paint();
        overlayPaint.setAlpha(80);
    }
}
