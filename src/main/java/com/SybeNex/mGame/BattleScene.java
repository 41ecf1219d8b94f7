package com.SybeNex.mGame;

import android.graphics.Paint;
import android.os.SystemClock;
import com.tencent.bugly.crashreport.CrashReport;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;
import org.cocos2dx.lib.Cocos2dxSyGame;

public final class BattleScene extends ObjectBase implements Runnable {
    public static byte stateCode;
    /**
     * The scene last constructed. The static helpers setPosition, setPositionExt, queryLong and
     * queryLongNoTimeout reach the live instance through it, so they need the constructor to have
     * run first.
     */
    static BattleScene instance;
    /**
     * Two paints set in the constructor: index 0 is fully opaque (alpha 255) and index 1 uses
     * alpha 153, which is 60 percent of 255.
     */
    static Paint[] paints;
    /**
     * Alpha 80 out of 255, about 31 percent opacity.
     */
    static Paint overlayPaint;
    static boolean sceneActive;
    /**
     * Set to 1 when moveOneStep starts a real step attempt, and back to 0 when a step waits, lags
     * or a path fails. run subtracts it from a skill's range, so after a blocked step the hero
     * tries to close in by one more cell. useItem also pauses a castMode 1 item while it is 1.
     */
    static byte blockedCount;
    static byte lastUnlocked;
    public static byte mapState;
    /**
     * Pixel width of actionNames[6] in BackGround.textPaint, measured once when loadGameData first
     * builds the joystick.
     */
    public static int lastTick;
    /**
     * Last use time per cooldown slot, in System.currentTimeMillis() milliseconds, indexed by
     * Actor.cooldownSlot.
     */
    public static long[] timeStamps;

    // Eight direction offsets, clockwise from (0, 1).
    public static final byte[][] actionTable = {{0, 1}, {1, 1}, {1, 0}, {1, -1}, {0, -1}, {-1, -1}, {-1, 0}, {-1, 1}};
    // For each of the eight directions, seven offsets starting with that direction.
    public static final byte[][][] mapLayout = new byte[][][]{{{0, 1}, {-1, 1}, {1, 1}, {-1, 0}, {1, 0}, {-1, -1}, {1, -1}}, {{1, 1}, {0, 1}, {1, 0}, {-1, 1}, {1, -1}, {-1, 0}, {0, -1}}, {{1, 0}, {1, 1}, {1, -1}, {0, 1}, {0, -1}, {-1, 1}, {-1, -1}}, {{1, -1}, {1, 0}, {0, -1}, {1, 1}, {-1, -1}, {0, 1}, {-1, 0}}, {{0, -1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {-1, 1}, {-1, -1}}, {{-1, -1}, {0, -1}, {-1, 0}, {1, -1}, {-1, 1}, {0, 1}, {1, 0}}, {{-1, 0}, {-1, -1}, {-1, 1}, {0, -1}, {0, 1}, {1, 1}, {1, -1}}, {{-1, 1}, {-1, 0}, {0, 1}, {-1, -1}, {1, 1}, {0, -1}, {1, 0}}};
    /**
     * One offset for each direction getDirection returns: two columns sideways and three rows up
     * or down. findWalkablePos adds it to an NPC's position to choose where the hero should stand,
     * and falls back to jumpPatterns when that cell is blocked.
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
     * Entries 0 to 4 are the first constructor argument of the SessionScene that loadGameData
     * builds for the charList slot with the same index.
     */
    public static final short[] costTable = {20, 62, 62, 62, 62, 62};
    public static final short[] rangeTable = {32, 26, 48, 48, 64, 48, 64};
    /**
     * Maps faceDir to a new faceDir when run casts a skill on the hero himself. For example,
     * faceDir 2 becomes 1 and faceDir 4 becomes 3. The nine entries cover indexes 0 to 8.
     */
    public static final byte[] byteList = new byte[]{1, 1, 1, 3, 3, 5, 7, 7, 7};
    /**
     * Seven short labels indexed by a country id. loadGameData reads them with aiSide and aiLevel,
     * and the map-change handlers read them with the packet's scene type, so each of these ids
     * must lie in 0 to 6.
     */
    public static final String[] actionNames = {"[中]", "[晋]", "[赵]", "[凉]", "[夏]", "[魏]", "[燕]"};
    /**
     * Indexed by aiLevel on every map change, so every country id must be in range.
     */
    public static final String[] countryNames = {"中立", "晋", "赵", "凉", "夏", "魏", "燕"};
    public static final String[] countryFullNames = {"中立", "晋国", "赵国", "凉国", "夏国", "魏国", "燕国"};
    /**
     * Seven country ids copied from the world-entry packet. isDirectionValid reports whether an id
     * is among them, and that decides whether updateSmallMapIcon uses icon 7 or icon 6.
     */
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
    int scrollOffset;
    int scrollLimit;
    int scrollSpeed;
    /**
     * Last known power. onRoundPacket shows a gain or loss message only when this is non-zero, so
     * the first value after entry is taken without a message.
     */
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
    String titleText;
    String subtitleText;
    byte fadeStep;
    byte fadeDir;
    short cursorX;
    short cursorY;
    public short fadeX;
    /**
     * Delay in milliseconds between steps. It comes from the world entry or from setMoveDelay (400
     * minus the speed value). moveOneStep waits the full value after a sideways or diagonal step,
     * and half of it plus 10 after a straight up or down step.
     */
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
    /**
     * The queued request that run picks up. The values used here are -1 none, 0 walk to a point, 2
     * walk to an NPC, 5 approach a unit, 6 use a skill, 7 teleport on this map and 8 load another
     * map. run clears it once it has copied the request, so another request can be queued while
     * this one runs.
     */
    public byte actionType;
    public byte actionCounter;
    /**
     * 1 is a timed state that run clears after autoModeDuration. While it is 1, useItem refuses
     * items of category 1.
     */
    byte autoMode;
    /**
     * While this is 1, castSkill refuses every skill whose castMode is not 1, and trySkill refuses
     * category 3 skills. run clears it after battleModeDuration.
     */
    byte battleMode;
    /**
     * 0 until loadGameData has run, and while it is 0 the five-argument setAction drops every
     * request. sceneMode 2 sets it to 2; every other mode sets it to 1.
     */
    byte loginMode;
    byte chatMode;
    boolean started;
    byte popupState;
    long lastActionTime;
    long curActionTime;
    long lastSpeedTime;
    long lastMoveTime;
    /**
     * Start row from the world entry. sceneGroup holds the start column, and both seed tileX/tileY
     * and posX/posY.
     */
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
    /**
     * Limits the 4-byte '*' packet that moveOneStep sends while moveState is 1 to one every 3000
     * ms.
     */
    long lastWarnTime;
    /**
     * Chooses refreshView's branch when ConfigData.modeFlag is not 0. true runs the auto-hunt
     * setup again around the game state's tile; false starts auto attack directly.
     */
    boolean followMode;
    /**
     * Session id of the last unit that useUnit loaded into target slot 0.
     */
    long pauseTime;
    /**
     * Map size read with CAdditionFuns.GetMapWidthHeight after every map load.
     */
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
    /**
     * The pet level that onPetLevelUp last announced.
     */
    short carryValue;
    short carryTime;
    /**
     * Item id of the summon held in charList[1] (onPetAppear kind 4). setCallItem sets it to zero
     * when it receives a 0 address.
     */
    short callItemId;
    /**
     * Escort cart handle last given to the engine through setCarryItem; 0 when there is no cart.
     */
    long carryItemAddr;
    /**
     * Session id of the pet in charList[2], set through setPetItemAddr. onPetLevelUp needs it to
     * be non-zero, and onSkillCast compares a failed skill's target with it.
     */
    long enemyAddr;
    long carryItemKey;
    short fightTime;
    float scale;
    byte layerIndex;
    /**
     * Seven cells along each of the eight directions, in actionTable's order. A ground skill
     * (targetType 4) lands at this offset from the hero. For example, faceDir 2 puts the point at
     * (tileX + 7, tileY).
     */
    public final int[][] dirOffsets = {{0, 7}, {7, 7}, {7, 0}, {7, -7}, {0, -7}, {-7, -7}, {-7, 0}, {-7, 7}};
    short[][] shortGrid = {new short[2], new short[2], new short[2], new short[2], new short[2]};
    byte bonusFlag;
    byte byteY;
    byte lastHover;
    /**
     * True while the escort cart in charList[3] must stay close. run's joystick walk and walk
     * states check the guard box in escort before stepping, and hold the hero when the cart falls
     * behind.
     */
    boolean escortMode;
    /**
     * When set, the next loadGameData does a full map load even if the map id is unchanged.
     * loadGameData clears it.
     */
    boolean loaded;
    /**
     * Interrupt flag for a step in progress. moveToPos, map loads and enterScene set it. At its
     * next check moveOneStep clears it and returns 4, so the current walk stops and the loop picks
     * up the new state.
     */
    boolean dirty;
    /**
     * run's joystick mode. It is copied back from savedRouteState after every teleport or map
     * load, and a moveOneStep result of 4 during a joystick step sets it to 0.
     */
    byte routeState;
    /**
     * Session id of a locked target, 0 for none. After each step moveOneStep asks the engine
     * whether that id still has a handle, and drops the target when it does not.
     * clearTarget(false) clears only when this is 0.
     */
    long lastCheckTime;
    long battleTime;
    String pendingText;
    byte[] dataBuffer;
    byte[] backupBuffer;
    Window popupPanel;
    byte[] extraBytes;
    boolean waiting;
    String noticeText;
    char inputChar;
    /**
     * Set by executeCommand when it picks an enemy on its own. While it is set, the check after
     * each step in moveOneStep uses charList[0]'s own id and kind, and a vanished target clears
     * the flag.
     */
    boolean attackFlag;
    byte attackStep;
    /**
     * Escort chase state for isTargetMoved. It is true from the moment the hero strays near the
     * edge of the guard box until he is back within two cells of the cart.
     */
    boolean chasing;
    byte routeCounter;
    Vector cacheItem;
    int unitCount;
    boolean alertShown;
    boolean animRunning;
    short dragCount;
    /**
     * The engine's position report, stored by setPositionExt. moveOneStep's wait loop ends only
     * when these equal tileX/tileY, which setPosition updates.
     */
    short dragX;
    short dragY;
    long chaseStart;
    long lastFrameTime;
    public int newRegIndex;
    /**
     * State of the action run is carrying out: -1 idle, 0 walking to a point, 2 walking to an NPC,
     * 3 closing in on a unit within 15 cells, 4 within 15 cells of a skill target and casting when
     * in range, 5 approaching a distant unit, 6 walking toward a skill target. Setting it to -1
     * ends the action at the next pass of the loop.
     */
    byte actionState;
    /**
     * Runs run(). It is built in the constructor, started by the first loadGameData, and replaced
     * by a new thread when run catches a Throwable.
     */
    Thread gameThread;
    boolean running;
    Sprite fullStyle;
    Sprite openStyle;
    Sprite flatStyle;

    BackGround background;
    // the server's last place of the hero (the world entry, 0x0A35, teleports and map loads)
    short posX;
    short posY;
    // the hero's own tile (the world entry, the engine's report of each step, teleports)
    short tileX;
    short tileY;
    /**
     * Direction index 0 to 7, as getDirection returns it. It is sent as byte 18 of each move
     * packet and indexes dirOffsets and byteList.
     */
    byte faceDir;
    /**
     * enterMode sets this to 1. The revive branch of onGameStateChange runs only while it is 1,
     * and sets it back to 0.
     */
    byte deathState;
    /**
     * 8 while the hero is dead. enterMode runs its death sequence only when this is not yet 8, and
     * a revive through onGameStateChange resets it to 0.
     */
    byte lifeState;
    /**
     * Set to 1 when the engine reports animation index 8 for the hero. While it is 1, run handles
     * only teleport and map-load requests, and sends a heartbeat every 5000 ms when idle.
     */
    byte mapLoading;
    /**
     * While this is 1, moveOneStep refuses every step with result 2 and sends the '*' packet at
     * most once every 3000 ms.
     */
    byte moveState;
    byte timedLock;
    // Read by the character panel (1: tapping worn equipment opens its menu, else a tip) and by the
    // bag's auto-combine (the quality it stops below). No packet handler in the first commit sets
    // them.
    byte detailMode;
    byte maxQuality;
    /**
     * 1 gives the hero's own team row locked 2 when that row is first built. loadGameData resets
     * it to 0 before parsing.
     */
    byte fightState;
    byte levelByte;
    /**
     * 1 blocks every cast in castSkill, and stops onStatusChange from stamping the pet's recall
     * time.
     */
    byte dialogWait;
    /**
     * 2 makes executeCommand ignore every command.
     */
    byte status;
    /**
     * Hero's user id from the world entry, 0 before it. The two-argument setAction does nothing
     * while it is 0, and team packets compare member ids with it.
     */
    int playerId;
    /** playerId before a cross-server transfer (GuajiManager). */
    int prevPlayerId;
    /** Real-name check reply (RealNameAuth.onResponse): name, ID number, status (-1 verified),
     *  mode (2: verification is mandatory) and play policy. */
    String authName;
    String authId;
    byte authStatus;
    byte authMode;
    byte playPolicy;
    /**
     * Hero's object id on the current map. Stat, effect and life packets go to the hero when their
     * id equals it. A map load replaces it with the id carried in the load record.
     */
    long sessionKey;
    /**
     * Hero name. objName + "_Guaji" + mapId2 is the key under which onSkillBarUpdate and
     * resetBattleView save the auto-hunt config.
     */
    String objName;
    short sceneGroup;
    short lastSceneGroup;
    short lastSceneId;
    int actionCount;

    /**
     * Builds only empty containers and default values. The unit slots, panels and socket are
     * filled in by loadGameData, so the packet handlers assume it has run. The thread is created
     * here but not started.
     */
    public BattleScene(BackGround background) {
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
        pendingText = null;
        dataBuffer = null;
        backupBuffer = null;
        popupPanel = null;
        extraBytes = new byte[0];
        waiting = false;
        noticeText = null;
        statusText = "";
        inputChar = '\0';
        attackFlag = false;
        attackStep = 0;
        // Five recall timestamps indexed by petIndex. onStatusChange stamps the pet's entry when
        // the pet is dismissed.
        actionTimes = new long[5];
        chasing = false;
        routeCounter = 0;
        // Windows queued by addEvent. flushPendingCommands and enterScene reset each one whose
        // state is not 1, then empty the queue.
        eventQueue = new Vector<>(1);
        cacheItem = new Vector<>(1);
        unitCount = 0;
        stateCode = 0;
        alertShown = false;
        // Monitor that run waits on while paused. unlockThread notifies it, and markReady and
        // unlockThread change initialized while holding it.
        syncLock = new Object();
        animRunning = false;
        instance = this;
        hud = new InventoryPacketHandler(this);
        // The first world entry of a scene builds the joystick with the battle panel, and the
        // auto-hunt manager when modeFlag is 0 (loadGameData, refreshView).
        heroMove = null;
        ConfigData.modeFlag = 0;
        frameCount = 0;
        dragCount = 0;
        blockedCount = 0;
        dragX = 0;
        dragY = 0;
        chaseStart = 0L;
        // Five unit slots: 0 the selected target, 1 the summon from onPetAppear kind 4, 2 the pet,
        // 3 the escort cart or a spawn of kind 5, 4 other spawns. The first loadGameData fills all
        // five, and refreshSlots stacks slots 1 to 4 on screen.
        charList = new SessionScene[5];
        lastFrameTime = 0L;
        sceneActive = true;
        background.scene = this;
        newRegIndex = 0;
        actionState = -1;
        actionType = -1;
        actionPos = new Point();
        requestPos = new Point();
        // Not started here. The first loadGameData starts it once the map has loaded.
        gameThread = new Thread(this);
        running = true;
        fullStyle = new Sprite(true, true, (short) 69);
        openStyle = new Sprite(false, true, (short) 71);
        flatStyle = new Sprite(true, false, (short) 94);
        // Sentinel of the NPC trigger list. enqueue links each new node in at effectList.prev, so
        // walking prev from the sentinel, as autoAttackTarget does, reaches the newest node first.
        effectList = new ListNode2();
        // Sentinel of a doubly linked request list; removeRequest unlinks nodes from it under its
        // lock.
        requestQueue = new RequestNode();
        // 65 cooldown slots. Slot 64 is the one loadUnitList gives to a built default skill with a
        // 1200 ms cooldown.
        timeStamps = new long[65];
        // The learned skills by slot; the skill tree's slots line up with them, up to 80
        // (resetBattleView).
        commands = new Actor[80];
        paints = new Paint[2];
        paints[1] = new Paint();
        paints[0] = new Paint();
        paints[0].setAlpha(255);
        paints[1].setAlpha(153);
        overlayPaint = new Paint();
        overlayPaint.setAlpha(80);
    }

	/** Map tile width and height in pixels: pendingState and lastMode. */
	static byte pendingState;
	static byte lastMode;
	/**
	 * Set once in the constructor and shared by the static packet handlers. While it is null,
	 * showMessage prints to System.err instead.
	 */
	public static InventoryPacketHandler hud;
	byte flagB;
	byte flagF;
	MapEffect mainPanel;
	int mapFlagV;
	short offsetX;
	short offsetY;
	public MapObject activeSkill;
	MapObject lastTarget;
	MapObject curMapData;
	TabPanel gameMap;
	/**
	 * Engine tile cells indexed [type][row][column][frame]. A sprite record's flag splits into row
	 * flag / cols and column flag % cols, where cols = gameMap.data[type].
	 */
	SpriteFrame[][][][] cellGrid;
	TabPanel focusNode;
	ObjectBase topScreen;
	byte fightFlag;
	ConfigData autoHangMgr;
	BattlePanel battle;
	SkillWindow camera;
	DialogManager camera2;
	long lastLagWarnTime;
	long lastSyncTime;
	byte previousAction;
	public SessionScene curCharacter;
	GameSocketThread inputHandler;
	float moveSpeed;
	byte byteZ;
	byte currentAction;
	byte[] castDialogData;
	boolean mainPanelShown;
	int mapId;
	short baseDelay;
	long userLifeId;
	SessionScene[] charList;
	static BitmapLoader menuPanel;

	private static boolean isNextPosReady() {
		return Cocos2dxSyGame.GetNextPos();
	}

	public static void onTeamMemberLevelChanged(byte[] data) {
		int userId = GameSocketThread.readIntLE(data, 4);
		short level = GameSocketThread.readShortLE(data, 8);
		DialogManager team = hud.statusSync;
		if (userId != team.gameState.playerId) {
			for (int i = 0; i < team.slots.length; i++) {
				if (team.slots[i] != null && team.slots[i].key == userId) {
					ViewGroup member = team.slots[i];
					member.gid = level;
					DialogManager.updateText(member);
					return;
				}
			}
			return;
		}
	}

	private boolean isUserRunning() {
		return Cocos2dxSyGame.IsUserRuning(userLifeId);
	}

	static void onTeamMemberStatus(byte[] data) {
		int i = 0;
		int userId = GameSocketThread.readIntLE(data, 4);
		int hp = GameSocketThread.readIntLE(data, 8);
		int maxHp = GameSocketThread.readIntLE(data, 12);
		int mp = GameSocketThread.readIntLE(data, 16);
		int maxMp = GameSocketThread.readIntLE(data, 20);
		DialogManager team = hud.statusSync;
		if (hp < 0) {
			hp = 0;
		}
		while (i < team.memberCount) {
			if (team.slots[i].key != userId) {
				i++;
				continue;
			}
			team.slots[i].y = hp;
			team.slots[i].x = maxHp;
			team.slots[i].height = mp;
			team.slots[i].width = maxMp;
			if (userId != team.gameState.playerId) {
				DialogManager.updateProgress(team.slots[i]);
			}
			break;
		}
	}

	static void onFamilyJoinedGang(byte[] data) {
		hud.sendSystemMessage("\"" + GameSocketThread.readUnicodeString(data, 8) + "\"\u5bb6\u65cf\u52a0\u5165\u4e86\u6211\u5e2e", 3);
	}

	static void onFriendOnline(byte[] data) {
		byte[] message = new byte[256];
		int userId = GameSocketThread.readIntLE(data, 4);
		String name = GameSocketThread.readUnicodeString(data, 8);
		InventoryPacketHandler.writeZeroHeader(message);
		InventoryPacketHandler.writeTerminator(message,
				InventoryPacketHandler.writeNamedItem(message, "\u4e0a\u7ebf\u4e86\uff0c\u5feb\u6253\u4e2a\u62db\u547c\u5427\uff01",
				InventoryPacketHandler.writeNamedIntItem(message, name, userId,
				InventoryPacketHandler.writeNamedItem(message, "\u597d\u53cb", (short) 5))));
		hud.sendPacket(message, (short) 0);
	}

	public static byte getDirection(int dx, int dy) { // rows dy > 0, dy == 0, dy < 0: 7 0 1; 6 0 2; 5 4 3
		int face = 0;
		if (dx > 0) {
			if (dy > 0) {
				face = 1;
			} else if (dy == 0) {
				face = 2;
			} else if (dy < 0) {
				face = 3;
			}
		} else if (dx == 0) {
			if (dy <= 0 && dy < 0) {
				face = 4;
			}
		} else if (dy > 0) {
			face = 7;
		} else if (dy == 0) {
			face = 6;
		} else if (dy < 0) {
			face = 5;
		}
		return (byte) face;
	}

	private long getRunPath(float x, float y) {
		long path = Cocos2dxSyGame.GetRunPath(x, y);
		if (path == 0L && !Cocos2dxSyGame.LoadMapOK(mapId)) {
			// wait for the map to finish loading, then ask again
			while (!Cocos2dxSyGame.LoadMapOK(mapId)) {
				SystemClock.sleep(10L);
			}
			return Cocos2dxSyGame.GetRunPath(x, y);
		}
		return path;
	}

	private SessionScene useUnit(long sessionId, byte kind, byte buffLevel, short handleCheck, boolean inBattle) {
		SessionScene body = null;

		switch (kind) {
			case 1:
				if (charList[1].loadSession(sessionId, handleCheck, (byte) 1, inBattle) == false) {
					break;
				}

				refreshSlots(charList[1]);

				body = charList[1];
				break;

			case 2:
				if (charList[2].loadSession(sessionId, handleCheck, (byte) 2, inBattle) == false) {
					break;
				}

				refreshSlots(charList[2]);

				body = charList[2];
				break;

			case 3:
				if (charList[3].loadSession(sessionId, handleCheck, (byte) 3, inBattle) == false) {
					break;
				}

				refreshSlots(charList[3]);

				body = charList[3];
				break;

			case 4:
				if (handleCheck == 0) {
					if (charList[kind].loadSession(sessionId, handleCheck, kind, inBattle) == false) {
						break;
					}

					refreshSlots(charList[kind]);

					body = charList[kind];
					break;
				}

				charList[kind].startSession(sessionId, handleCheck, kind, buffLevel);

				refreshSlots(charList[kind]);

				body = charList[kind];

				break;

			case 0:
				if (charList[0].loadSession(sessionId, (short) 0, (byte) 0,
						inBattle) == false) {
					break;
				}

				if (lastCheckTime != 0 &&
						lastCheckTime != sessionId) {
					lastTarget = null;
					lastCheckTime = 0;
				}

				pauseTime = sessionId;

				activeSkill = charList[0].session;

				body = charList[0];
				break;

			default:
				break;
		}

		return body;
	}

	private void setAction(byte actionKind, Object actionObject) {
		// This does nothing until playerId is set. The current action moves to previousAction and
		// the step state is reset.
		if (playerId != 0) {
			previousAction = currentAction;
			currentAction = 0;
			flagF = 0;
			actionTarget = actionObject;
			pendingUnit = null;
			this.actionType = actionKind;
		}
	}

	private void applyScale(float v) {
		Cocos2dxSyGame.SetMoveSpeed(userLifeId, v);
	}

	public static void loadMap(int mapId, short wXPos, short wYPos) {
		Cocos2dxSyGame.LoadMap(mapId, wXPos, wYPos);
	}

	public static void showPanel(MapEffect panel) {
		if (StoryPlayer.current == null) {
			panel.onFinish();
		}
	}

	private void updateTilesOne(BitmapLoader record) {
		FrameBitmap[] pixMaps = record.frames;
		FrameInfo2[] tiles = record.sprites;

		if (cellGrid != null) {
			final var lastTile = tiles[tiles.length - 1];
			final var cell = cellGrid[lastTile.type][lastTile.flag / gameMap.data[lastTile.
															  type]][lastTile.flag
															  % gameMap.data[lastTile.type]];

			int rIndex = lastTile.direction;

			// the stored index may be stale: look the frame up by its group
			if (rIndex >= cell.length || cell[rIndex].flipMode != lastTile.group) {
				for (int j = cell.length - 1; j >= 0; j--) {
					if (cell[j].flipMode == lastTile.group) {
						rIndex = j;
						break;
					}
				}
			}

			final var gr = cell[rIndex];
			final var gr2 = gameMap.cells[lastTile.type][lastTile.flag /
										  gameMap.data[lastTile.type]][lastTile.flag %
										  gameMap.data[lastTile.type]][rIndex];

			gr.originX = (short) (gr2.originX + lastTile.srcX);
			gr.originY = (short) (gr2.originY + lastTile.srcY);
			gr.anchorX = lastTile.frameWidth;
			gr.anchorY = lastTile.frameHeight;
			gr.width = (short) pixMaps[pixMaps.length - 1].bitmap.getWidth();
			gr.height = (short) pixMaps[pixMaps.length - 1].bitmap.getHeight();
			gr.mirror = pixMaps[lastTile.kind].state;
			gr.setBitmap(pixMaps[lastTile.kind].bitmap);
		}
	}

	/**
	 * Resets the cells one action set wrote (base origin from gameMap, zero anchor, 1x1 size, no
	 * mirror) and drops that set: 0 the skill set (mapView), 1 the counter set (armyPanel), 2 the
	 * attack set (cityPanel, or the default attack set of the gender). Without cells nothing
	 * changes.
	 */
	private void setActionFlags(byte index) {
		BitmapLoader effect;
		switch (index) {
			case 0:
				if (mapView == null) {
					return;
				}
				effect = mapView;
				break;
			case 1:
				if (armyPanel == null) {
					return;
				}
				effect = armyPanel;
				break;
			case 2:
				if (cityPanel != null) {
					effect = cityPanel;
				} else if (genderType == 1) {
					effect = helpPanel;
				} else {
					effect = defaultTarget;
				}
				break;
			default:
				return;
		}
		if (cellGrid != null) {
			FrameInfo2[] tiles = effect.sprites;
			for (int i = 0; i < tiles.length; i++) {
				final var record = tiles[i];
				final var cell = cellGrid[record.type][record.flag / gameMap.data[record.type]][record.flag %
											   gameMap.data[record.type]];
				int rIndex = record.direction;
				if (rIndex >= cell.length || cell[rIndex].flipMode != record.group) {
					for (int j = cell.length - 1; j >= 0; j--) {
						if (cell[j].flipMode == record.group) {
							rIndex = j;
							break;
						}
					}
				}
				final var gr2 = gameMap.cells[record.type][record.flag / gameMap.data[record.type]][record.flag %
											  gameMap.data[record.type]][rIndex];
				cell[rIndex].originX = gr2.originX;
				cell[rIndex].originY = gr2.originY;
				cell[rIndex].anchorX = 0;
				cell[rIndex].anchorY = 0;
				cell[rIndex].width = 1;
				cell[rIndex].height = 1;
				cell[rIndex].mirror = 0;
			}
			switch (index) {
				case 0:
					eventList = null;
					mapView = null;
					break;
				case 1:
					extraSlotC = null;
					armyPanel = null;
					break;
				case 2:
					armyList = null;
					cityPanel = null;
					break;
			}
			curCharacter.onEvent(0, -1, 1, 0, this);
		}
	}

	private void selectCastTarget(Actor skill) {
		ViewGroup[] members = new ViewGroup[5];
		int count = 0;
		for (int i = 0; i < camera2.memberCount; i++) {
			if (camera2.slots[i].locked != 2 && Cocos2dxSyGame.GetUserHandleByUserID(camera2.slots[i].key) != 0L) {
				members[count] = camera2.slots[i];
				count++;
			}
		}
		int total = count + 1;
		members[count] = camera2.slots[4];
		if (total != 1) {
			if (castDialogData == null) {
				castDialogData = BackGround.loadResource(161, (byte) 9, new LoadRequest());
			}
			TeamGoToActor handler = new TeamGoToActor(this);
			Window dialog = BackGround.netHandler.createDialog(castDialogData, 0, handler);
			handler.owner = skill;
			ScrollContainer list = (ScrollContainer) dialog.findChildById(1);
			dialog.findChildById(10).setItemText(skill.name);
			PanelNode row = (PanelNode) list.topChildren;
			for (int i = 1; i <= total; i++) {
				row.setVisible(true);
				ViewGroup member = members[i - 1];
				int frame = (member.enabled == -1 ? (byte) 0 : member.enabled) * 4;
				((ActionHandler3) row.findChildById(1)).setActionIndex((byte) frame);
				((LinkDlgItem) row.findChildById(2)).setItemText(member.label);
				row.findChildById(3).setItemText(String.valueOf(member.gid));
				row.findChildById(51).tag = member;
				row.findChildById(51).setItemText("\u65bd\u6cd5");
				row = (PanelNode) row.prev;
			}
			BackGround.netHandler.showDialog(dialog, true);
			return;
		}
		setAction(tileX, tileY, (byte) 6, curMapData, skill);
	}

	public static void showMessage(String msg, int ty) {
		if (hud == null) {
			System.err.println(msg);
		} else {
			hud.sendSystemMessage(msg, ty);
		}
	}

	private void startAutoHunt(short mode) {
		if (!mainPanelShown) {
			showPanel(mainPanel);
			mainPanelShown = true;
		}
		if (autoHangMgr == null) {
			autoHangMgr = new ConfigData();
		}
		autoHangMgr.setNpcTarget(mode);
	}

	public static void setPosition(short vx, short vy) {
		instance.tileX = vx;
		instance.tileY = vy;
	}

	public static void setPositionExt(short vnew, short fnew, short opflag) {
		instance.dragX = vnew;
		instance.dragY = fnew;
		instance.dragCount = opflag;
	}

	public static boolean isDirectionValid(byte b) {
		boolean notfound = true;
		int i;

		for (i = 0; i < 7; i++) {
			if (factionFlags[i] == b) {
				notfound = false;
				break;
			}
		}

		return !notfound;
	}

	public static short[] findWalkablePos(int t_one, int t_two, int t_three,
			int t_four) {
		final var dir = getDirection(t_three, t_four);
		final var dp = jumpDirs[dir];

		if (Cocos2dxSyGame.GetMapLatMove((short) (dp[0] + t_one), (short) (dp[1] + t_two)) !=
				'\0') {
			final var arp = jumpPatterns[dir];
			int l = arp.length;

			for (int i = 1; i < l; i++) {
				if (Cocos2dxSyGame.GetMapLatMove((short) (arp[i][0] + t_one),
						(short) (arp[i][1] + t_two)) == '\0') {
					return arp[i];
				}
			}

			return new short[2];
		}

		return dp;
	}

	private byte moveOneStep(short t_one, short t_two, short t_three) {
		try {
			if (dirty) {
				dirty = false;
				return 4;
			}

			else if (t_one < 0 || t_two < 0) {
				System.err.println("MoveOneStep Error wXPos =" + t_one + ",wYPos=" + t_two);
				return 2;
			}

			long cur = System.currentTimeMillis();

			//检查是否可以移动
			{
				if ((flagB == 1) || (moveState == 1)) {
					if (moveState == 1 && cur - lastWarnTime > 3000) {
						GameSocketThread inputHandler = this.inputHandler;

						byte[] bytes = new byte[4];
						GameSocketThread.writeShortLE((short) 4, bytes, 0);
						GameSocketThread.writeCharLE('*', bytes, 2);

						inputHandler.writeIfConnected(bytes);

						lastWarnTime = cur;
					}

					BackGround.delay(fadeY);

					return 2;
				}
			}

			if (cur < idleTimer) {
				blockedCount = 0;
				return 1;
			} else if (t_one == tileX && t_two == tileY) {
				Cocos2dxSyGame.CheckMovePoint(t_one, t_two);
				return 1;
			} else {
				blockedCount = 1;
				if (Cocos2dxSyGame.GetMapLatMove(t_one, t_two) == 128) {
					return 2;
				}

				// too far from the server position and no recent reply: wait for the server
				if ((Math.abs(tileX - posX) >= 8 || Math.abs(tileY - posY) >= 8)
						&& cur - this.inputHandler.lastRecvTime >= 3000) {
					if (cur - lastLagWarnTime >= 30000) {
						hud.sendSystemMessage("\u7f51\u7edc\u5ef6\u65f6\uff0c\u7b49\u5f85\u56de\u5e94", 0);
						lastLagWarnTime = cur;
						GameSocketThread inputHandler = this.inputHandler;

						byte[] bytes = new byte[4];
						GameSocketThread.writeShortLE((short) 4, bytes, 0);
						GameSocketThread.writeCharLE('\u014B', bytes, 2);

						inputHandler.writeIfConnected(bytes);
					}

					blockedCount = 0;
					return 3;
				}
			}

			//移动
			{
				faceDir = (byte) t_three;
				lastMoveTime = cur;

				// move request: length, command, x, y, time, map id, direction
				GameSocketThread inputHandler = this.inputHandler;
				byte moveMode = this.faceDir;
				byte[] bytes = new byte[19];
				GameSocketThread.writeShortLE((short) 19, bytes, 0);
				GameSocketThread.writeCharLE('\f', bytes, 2);
				GameSocketThread.writeShortLE((short) t_one, bytes, 4);
				GameSocketThread.writeShortLE((short) t_two, bytes, 6);
				GameSocketThread.writeLongLE(System.currentTimeMillis(), bytes, 8);
				GameSocketThread.writeShortLE((short) this.mapId, bytes, 16);
				bytes[18] = moveMode;

				if (inputHandler.writeIfConnected(bytes)) {
					Cocos2dxSyGame.MoveToPos(t_one, t_two, t_three, lastCheckTime == 0);
					if (this.faceDir != 0 && this.faceDir != 4) {
						BackGround.delay(fadeY);
					} else {
						BackGround.delay(fadeY / 2 + 10);
					}

					flushPendingCommands();

					//移动
					{
						int loopCount = 0;
						while (dragX != tileX ||
								dragY != tileY) {
							if (dirty) {
								dirty = false;
								return 4;
							}

							BackGround.delay(5);
							++loopCount;

							if (loopCount > 200) {
								System.err.println("============================Set To Xy ==================x=" + t_one + "y=" + t_two);
								Cocos2dxSyGame.SetUserToPos(t_one, t_two, this.faceDir);
								resetView();
								camera2.disband();

								break;
							}
						}
					}

					//处理移动最终结果
					{
						if (dirty) {
							dirty = false;
							return 4;
						}

						camera2.disband();

						camera.setCoordinates(tileX, tileY);

						{
							if ((lastCheckTime == 0) && !attackFlag) {
								int waitTicks = 0;
								while (Cocos2dxSyGame.GetLockState()) {
									if (waitTicks > 200) {
										break;
									}

									if (dirty) {
										dirty = false;
										return 4;
									}

									SystemClock.sleep(5);
									waitTicks++;
								}

								background.post(new MoveCallback(this));
							} else {
								long rolePtr = lastCheckTime;
								byte rtype = 0;

								SessionScene bbb = charList[0];

								if (bbb != null) {
									if (attackFlag) {
										rtype = bbb.kind;
										rolePtr = bbb.sessionId;
									}

									if (rolePtr != 0) {
										if (rtype == 0) {
											if (queryLongNoTimeout(rolePtr) == 0) {
												bbb.reset();
												lastCheckTime = 0;

												lastTarget = null;
												attackFlag = false;
											}
										} else {
											if (queryLong(rolePtr) == 0) {
												bbb.reset();
												lastCheckTime = 0;

												lastTarget = null;
												attackFlag = false;
											}
										}
									}
								}
							}
						}

						autoAttackTarget();
					}
					return 1;
				} else {
					if (this.inputHandler.connected) {
						// This is the seconds left of a 30000 ms window counted from lastRecvTime. For
						// example, a link lost 12000 ms ago shows 18.
						hud.sendSystemMessage("\u7f51\u7edc\u65e0\u54cd\u5e94!" + "\u6e38\u620f\u5c06\u5728" + ((30000L - System.currentTimeMillis() + this.inputHandler.lastRecvTime) / 1000L) + "\u79d2\u540e\u81ea\u52a8\u91cd\u8fde", 0);
					} else {
						hud.sendSystemMessage("\u7f51\u7edc\u5df2\u7ecf\u65ad\u5f00\u4e14\u65e0\u6cd5\u4fee\u590d,\u5efa\u8bae\u91cd\u542f\u6e38\u620f\u5ba2\u6237\u7aef", 0);
					}

					blockedCount = 0;
					BackGround.delay(500);
					return 3;
				}
			}
		} catch (Exception ex) {
			if (BackGround.debugMode) {
				StackTraceElement[] el = ex.getStackTrace();
				String msg2 = "MainUser.MoveOneStep:" + ex.toString() + ":" + "==>";
				for (int frame = 0; frame < el.length; frame++) {
					msg2 = msg2 + el[frame].getClassName() + "." +
							el[frame].getMethodName() + "()[" +
							el[frame].getLineNumber() + "]" + ".";
				}

				hud.sendSystemMessage(msg2,
						0);
				System.err.println(msg2);

				GameSocketThread.clearStateB();
			}

			return 2;
		}
	}

	private static char getMapLatMove(short xx, short yy) {
		return Cocos2dxSyGame.GetMapLatMove(xx, yy);
	}

	public static void showPanelLater(MapEffect panel) {
		if (StoryPlayer.current == null) {
			panel.setVisible(false);
		}
	}

	/** Shows the auto-hunt effect again (the world boss monitor hides it) while it is on. */
	final void refreshTaskPanel() {
		if (mainPanelShown) {
			showPanel(mainPanel);
		}
	}

	/** Shows the auto-route effect again (the world boss monitor hides it) while a route runs. */
	final void refreshMenuPanel() {
		if (autoRouteFlag == 1) {
			showPanel(menuRight);
		}
	}

	private void updateTilesAll(BitmapLoader recs) {
		FrameBitmap[] pixMaps = recs.frames;
		FrameInfo2[] tiles = recs.sprites;

		if (cellGrid != null) {
			if (recs.kind != 1 && recs.kind != 2) {
				for (int i = 0; i < tiles.length; i++) {
					final var record = tiles[i];
					final var cell = cellGrid[record.type][record.flag / gameMap.data[record.type]][record.flag %
												   gameMap.data[record.type]];

					int rIndex = record.direction;

					if (rIndex >= cell.length || cell[rIndex].flipMode != record.group) {
						for (int j = cell.length - 1; j >= 0; j--) {
							if (cell[j].flipMode == record.group) {
								rIndex = j;
								break;
							}
						}
					}

					try {
						final var gr = cell[rIndex];
						final var gr2 = gameMap.cells[record.type][record.flag / gameMap.data[record.
												 type]][record.flag % gameMap.data[record.type]][rIndex];

						gr.originX = (short) (gr2.originX + record.srcX);
						gr.originY = (short) (gr2.originY + record.srcY);
						gr.anchorX = record.frameWidth;
						gr.anchorY = record.frameHeight;
						gr.width = record.dstX;
						gr.height = record.dstY;
						gr.mirror = pixMaps[record.kind].state;
						gr.setBitmap(pixMaps[record.kind].bitmap);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			else {
				int i = tiles.length - 1;

				for (int j = 0; j < i; j++) {
					final var record = tiles[j];
					final var cell = cellGrid[record.type][record.flag / gameMap.data[record.type]][record.flag %
												   gameMap.data[record.type]];

					int rIndex = record.direction;

					if (rIndex >= cell.length || cell[rIndex].flipMode != record.group) {
						for (int k = cell.length - 1; k >= 0; k--) {
							if (cell[k].flipMode == record.group) {
								rIndex = k;
								break;
							}
						}
					}

					try {
						final var gr = cell[rIndex];
						final var gr2 = gameMap.cells[record.type][record.flag / gameMap.data[record.
												 type]][record.flag % gameMap.data[record.type]][rIndex];

						gr.originX = (short) (gr2.originX + record.srcX);
						gr.originY = (short) (gr2.originY + record.srcY);
						gr.anchorX = record.frameWidth;
						gr.anchorY = record.frameHeight;
						gr.width = record.dstX;
						gr.height = record.dstY;
						gr.mirror = pixMaps[record.kind].state;
						gr.setBitmap(pixMaps[record.kind].bitmap);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// the last tile takes its size from the last bitmap
				final var record2 = tiles[i];
				final var cell = cellGrid[record2.type][record2.flag / gameMap.data[record2.type]][record2.flag %
											   gameMap.data[record2.type]];

				int rIndex = record2.direction;

				if (rIndex >= cell.length || cell[rIndex].flipMode != record2.group) {
					for (int k = cell.length - 1; k >= 0; k--) {
						if (cell[k].flipMode == record2.group) {
							rIndex = k;
							break;
						}
					}
				}

				try {
					final var gr = cell[rIndex];
					final var gr2 = gameMap.cells[record2.type][record2.flag / gameMap.data[record2.
											 type]][record2.flag % gameMap.data[record2.type]][rIndex];

					gr.originX = (short) (gr2.originX + record2.srcX);
					gr.originY = (short) (gr2.originY + record2.srcY);
					gr.anchorX = record2.frameWidth;
					gr.anchorY = record2.frameHeight;
					gr.width = (short) pixMaps[pixMaps.length - 1].bitmap.getWidth();
					gr.height = (short) pixMaps[pixMaps.length - 1].bitmap.getHeight();
					gr.mirror = pixMaps[record2.kind].state;
					gr.setBitmap(pixMaps[record2.kind].bitmap);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			curCharacter.onEvent(0, -1, 1, 0, this);

			if (battle.isLoaded && battle.enabled &&
					battle.currentMode == playerId) {
				battle.bagGrid.slotLayer = focusNode;
				battle.bagGrid.changeGid(focusNode.dataSource, 0);
			}
		}
	}

	private void setMoveDelay(short ssp) {
		// The delay falls as the speed value rises. For example, ssp 100 gives fadeY 300 and a
		// speed scale of 0.3. The offsets are cols × 50.
		fadeY = (short) (400 - ssp);
		applyScale(fadeY / 1000.0F);

		if (focusNode != null) {
			offsetX = (short) (focusNode.cols * 50);
			offsetY = offsetX;
		}
	}

  static byte pendingMode;
  static byte secondaryMode;
  byte sceneFlag;
  byte viewFlag;
  byte moveFlag;
  byte drawFlag;
  byte menuFlag;
  byte itemIndex;
  PacketSender subPanel;
  int counter;
  public short familyId;
  public short guildId;
  MapObject selectedTarget;
  public short mapId2;
  byte actionEnabled;
  public byte classIndex;
  byte familyRank;
  byte guildRank;
  byte hasSkillFlag;
  byte petIndex;
  byte autoAttackFlag;
  String statusText;
  long markTime;
  short gridSize;
  short shortCode;
  MapObject[] sceneUnits;
  float scaleFactor;
  byte stepIndex;
  byte frameIndex;
  PathData pathData;
  boolean isTurnOver;
  long[] actionTimes;
  byte battleState;
  Vector eventQueue;
  short actionDelay;
  ListNode2 effectList;

  private Actor castSkill(Actor skill, MapObject effect2)
  {
    int delay = 900;
    Actor skill1 = skill;
    byte canCast = 0;
    if (skill1.castMode == 1)
    {
      if (dialogWait != 1 && actionEnabled != 0)
      {
        canCast = 1;
      }
    }
    else if (battleMode != 1 && dialogWait != 1 && actionEnabled != 0)
    {
      canCast = 1;
    }
    if (canCast == 0)
    {
      BackGround.delay(900);
    }
    else
    {
      if (skill1.slot == -1)
      {
        if (skill1.comboIndex >= skill1.comboIds.length)
        {
          skill1.comboIndex = 0;
        }
        // combo skill: take the next skill of the combo in turn
        skill1 = commands[skill1.comboIds[skill1.comboIndex++]];
        if (skill1 == null)
          skill1 = defaultSkill;
      }
      if (hud.hp < skill1.hp || hud.mp < skill1.mp)
      {
        if (battleState == 0)
        {
          hud.sendSystemMessage("\u4f60\u7684\u6cd5\u672f\u503c\u4e0d\u8db3", 0);
          if (effect2 != selectedTarget)
            refreshState();
          return skill1;
        }
        else if (skill1.category == 3)
        {
          skill1 = commands[0];
        }
        else
        {
          actionState = (byte)-1;
          return skill1;
        }
      }
      long now = System.currentTimeMillis();
      if (now - timeStamps[skill1.cooldownSlot] < skill1.cooldownMs)
      {
        if (skill1.continuousFlag != 0)
          hud.sendSystemMessage("\u6280\u80fd\u51b7\u5374\u4e2d..", 0);
      }
      else
      {
        if (!BackGround.paused)
          background.post(new MainUserFightTask(this, skill1, effect2));
        clearTarget(true);
        if (skill1.effectDelay < 0 && skill1.effectDelay != -1)
          delay = -skill1.effectDelay;
        else
          delay = 900;
        if (skill1.effectId != 0)
          if (skill1.effectId > 0)
          {
            EventBus.addSound(skill1.effectId, (short)0, delay);
          }
          else
          {
            int random = new Random().nextInt();
            EventBus.addSound(BackGround.classSoundIds[classIndex][Math.abs(random) % BackGround.classSoundIds[classIndex].length], (short)0, delay);
          }
        timeStamps[skill1.cooldownSlot] = now;
        inputHandler.sendSkill(skill1.actionType, skill1.slot, effect2, fightFlag);
        dataSource.onSkillCast(skill1);
        // keep at least 500 ms (less the action delay) between two casts
        int i = (int)(500L - actionDelay - (System.currentTimeMillis() - now));
        if (i > 0)
          SystemClock.sleep(i);
      }
    }
    return skill1;
  }

  // Posts the query and waits about 1.5 s at most for its answer; -1 means no result.
  private static long queryLong(long param)
  {
    long l = 0L;
    final long[] longResult = { l };
    instance.background.post(new FindHandleTask(longResult, param));
    int i = 0;
    for (;; i++)
    {
      if (longResult[0] != 0L)
        break;
      if (i > 300)
        break;
      SystemClock.sleep(5L);
    }
    if (longResult[0] == -1L)
      longResult[0] = 0L;
    return longResult[0];
  }

  // Posts the query and waits until it is answered; -1 means no result.
  private static long queryLongNoTimeout(long param)
  {
    long result = 0L;
    final long[] longResult = { result };
    instance.background.post(new FindUserHandleTask(longResult, param));
    for (;;)
    {
      if (longResult[0] != 0L)
        break;
      SystemClock.sleep(5L);
    }
    if (longResult[0] != -1L)
      result = longResult[0];
    return result;
  }

  private MapObject queryTarget(byte type)
  {
    final long[] targetAddr = { 0 };
    background.post(new TargetQueryTask(this, targetAddr, type));
    for (;;)
    {
      if (targetAddr[0] != 0)
        break;
      SystemClock.sleep(5L);
    }
    MapObject effect2 = null;
    if (targetAddr[0] != -1L)
      effect2 = activeSkill;
    return effect2;
  }

  private static void startPath(long timestamp)
  {
    Cocos2dxSyGame.MovePath(timestamp);
  }

  static void onTradeError(byte[] args)
  {
    switch (args[4])
    {
    case 1:
      hud.sendSystemMessage("\u6307\u5b9a\u7684\u4ea4\u6613\u7269\u54c1\u4e0d\u5b58\u5728,\u8bf7\u5173\u95ed\u4ea4\u6613", 0);
      break;
    case 2:
      hud.sendSystemMessage("\u7ed1\u5b9a\u7269\u54c1\u4e0d\u80fd\u4ea4\u6613,\u8bf7\u5173\u95ed\u4ea4\u6613", 0);
      break;
    case 3:
      hud.sendSystemMessage("\u7269\u54c1\u5df2\u7ecf\u5728\u4ea4\u6613\u5217\u8868\u4e2d\u4e86,\u8bf7\u5173\u95ed\u4ea4\u6613", 0);
      break;
    case 4:
      hud.sendSystemMessage("\u4f60\u7684\u94b1\u4e0d\u591f\u4e86,\u8bf7\u5173\u95ed\u4ea4\u6613", 0);
      break;
    case 5:
      hud.sendSystemMessage("\u6bcf\u6b21\u53ea\u80fd\u8bbe\u7f6e\u4e00\u6b21\u94b1\u6570,\u8bf7\u5173\u95ed\u4ea4\u6613", 0);
      break;
    default:
      break;
    }
  }

  public static void realseObj()
  {
    Cocos2dxSyGame.RealseLockObj();
  }

  public static long getLockObj()
  {
    return Cocos2dxSyGame.GetLockObj();
  }

  private void flushPendingCommands()
  {
    int count = eventQueue.size();
    if (count > 0)
    {
      for (int i = 0; i < count; i++)
      {
        Window window = (Window)eventQueue.elementAt(i);
        if (window.state != 1)
          window.reset();
      }
      eventQueue.clear();
    }
  }

  // Waits until the engine has run the last command, 200 polls at most.
  private static void resetView()
  {
    int i = 0;
    for (;;)
    {
      if (Cocos2dxSyGame.IsCmdExed())
        break;
      SystemClock.sleep(5L);
      if (++i >= 200)
        break;
    }
  }

  private boolean isTargetMoved()
  {
    boolean moved = false;
    if (escort != null)
    {
      long currentTime = System.currentTimeMillis();
      if (chasing)
      {
        if ((Math.abs(posX - escort.srcX) > 2) || (Math.abs(posY - escort.srcY) > 2))
        {
          if (currentTime - chaseStart > 10000L)
          {
            chaseStart = currentTime;
            byte[] buf = new byte[4];
            GameSocketThread.writeShortLE((short)4, buf, 0);
            GameSocketThread.writeCharLE('\u0163', buf, 2);
            inputHandler.writeIfConnected(buf);
          }
          moved = true;
        }
        else
        {
          chasing = false;
          chaseStart = currentTime;
        }
      }
      else if ((Math.abs(posX - escort.srcX) >= escort.srcW - 2) || (Math.abs(posY - escort.srcY) >= escort.srcH - 2))
      {
        chasing = true;
        chaseStart = currentTime;
        moved = true;
      }
    }
    else
    {
      escortMode = false;
    }
    return moved;
  }

  private void updateShortcut()
  {
    byte[] arrayOfByte = { 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13 };
    ChatHelper localActionImage = ChatMessageHandler.chatHelper;
    int isInBattle = 0;
    int i = 0;
    if (localActionImage != null)
    {
      for (;;)
      {
        if (i >= 11)
          break;
        if (hasSkillFlag == arrayOfByte[i])
        {
          isInBattle = 1;
          break;
        }
        i++;
      }
      if (isInBattle != 0)
      {
        if (localActionImage.type != 44)
        {
          if (localActionImage.entity != null)
            localActionImage.entity.release();
          localActionImage.entity = null;
          localActionImage.type = 44;
        }
      }
      else if (localActionImage.type != 41)
      {
        if (localActionImage.entity != null)
          localActionImage.entity.release();
        localActionImage.entity = null;
        localActionImage.type = 41;
      }
    }
  }

  private void autoAttackTarget()
  {
    ListNode2 node = effectList.prev;
    long l = System.currentTimeMillis();
    while (node != null)
    {
      StateSnapshot localNpcData = node.item;
      if ((localNpcData.alive != 0) && (Math.abs(tileX - localNpcData.x) <= localNpcData.rangeX) && (Math.abs(tileY - localNpcData.y) <= localNpcData.rangeY))
      {
        if (l - localNpcData.lastTime >= 1000L)
        {
          inputHandler.requestTalk(localNpcData.npcId, localNpcData.option, localNpcData.flag, localNpcData.data);
          localNpcData.lastTime = l;
          return;
        }
        if (localNpcData.kind == 6)
        {
          actionState = -1;
          autoAttackFlag = 0;
          pendingMode = 0;
          return;
        }
      }
      node = node.prev;
    }
  }

  final void onChatMessage(byte[] packet)
  {
    int i = GameSocketThread.readIntLE(packet, 4);
    String str = GameSocketThread.readUnicodeString(packet, 8);
    boolean flag = packet[2 + (8 + str.length() * 2)] == 1;
    background.post(new ShowMessageTask(this, flag, str, i));
  }

  public final void onSetAction(byte[] packet)
  {
    byte b1 = packet[4];
    byte b2 = packet[5];
    short s = GameSocketThread.readShortLE(packet, 6);
    byte b3 = packet[8];
    dataSource.bindSlot(b1, b2, s, b3);
  }

  public final void onShortcutUpdate(byte[] packet)
  {
    byte b1 = packet[4];
    byte b2 = packet[5];
    if (b2 == 1)
    {
      ItemInfo2[] shortcutItems = dataSource.shortcutItems;
      byte b = b1;
      if (b1 > 6)
        b = (byte)6;
      // entries of 6 bytes: slot, value, extra value
      byte b3 = 6;
      for (int i = 0; i < b; i++)
      {
        ItemInfo2 localSkill = new ItemInfo2();
        localSkill.quality = b2;
        byte b5 = packet[b3];
        b3 += 2;
        localSkill.agility = GameSocketThread.readShortLE(packet, b3);
        b3 += 2;
        localSkill.strength = GameSocketThread.readShortLE(packet, b3);
        b3 += 2;
        if (b5 < 0 || b5 >= shortcutItems.length)
          continue;
        if (localSkill.agility == 0)
          shortcutItems[b5] = null;
        else
          shortcutItems[b5] = localSkill;
      }
      dataSource.pendingAction = (byte)1;
      dataSource.onFinish();
    }
    else
    {
      byte b2a = b1;
      if (b1 > 10)
        b2a = 10;
      ItemInfo2[] secondaryItems;
      secondaryItems = dataSource.secondaryItems;
      // entries of 6 bytes: slot, skill index
      int b4 = 6;
      byte b5 = 0;
      while (b5 < b2a) {
        int j = packet[b4];
        if (j < 0 || j >= 10 || j >= secondaryItems.length)
          break;
        b4 += 2;
        int k = GameSocketThread.readShortLE(packet, b4);
        if (k < 0)
          k = 0;
        else if (k >= this.commands.length)
          k = 0;
        b4 += 4;
        secondaryItems[j] = this.commands[k];
        if (secondaryItems[j] == null)
          break;
        b5++;
      }

      ItemInfo2[] secondaryItems2;
      boolean needReset = false;
      secondaryItems2 = secondaryItems;
      if (!isTurnOver &&
        (secondaryItems2[0] == null ||
        secondaryItems2[5] == null || ((Actor)
        secondaryItems2[0]).continuousFlag != 0 || ((Actor)
        secondaryItems2[5]).continuousFlag != 0 || (secondaryItems2[1] != null && ((Actor)
        secondaryItems2[1]).continuousFlag != 0) ||
        (secondaryItems2[6] != null && ((Actor)
        secondaryItems2[6]).continuousFlag != 0)))
      {
        needReset = true;
      }
      if (needReset) {
        System.err.println("!!!!!!!!Reset Actor ShortCut!!!!!!!!!");
        isTurnOver = true;
        inputHandler.sendShortBytesPacket((short)0, (short)183, (byte)1, null);
      } else {
        dataSource.pendingAction = 2;
        dataSource.onFinish();
      }
    }
  }

  final void onObjectInfo(byte[] packet)
  {
    int life = GameSocketThread.readIntLE(packet, 4);
    long sessionId = GameSocketThread.readLongLE(packet, 8);
    int lifemax = GameSocketThread.readIntLE(packet, 16);

    if (charList[4].sessionId == sessionId) {
      MapObject session = charList[4].session;
      session.lifeMax = lifemax;
      session.life = life;
      charList[4].setProgressDelayed(life, session.lifeMax, session.energy, session.energyMax);
    } else {
      BattleScene.hud.setExp(sessionId);
    }
  }

  final void onRefreshBase(byte[] packet)
  {
    if (charList[0] != null)
    {
      charList[0].reset();
      lastTarget = null;
      lastCheckTime = 0L;
    }
    background.post(new EnemyFlagListTask(this, packet));
  }

  final void onSceneEnter(byte[] packet)
  {
    background.post(new EnemyLifeTask(this, packet));
  }

  final void onUpdateStats(byte[] packet)
  {
    int life = GameSocketThread.readIntLE(packet, 4);
    long sessionId = GameSocketThread.readLongLE(packet, 8);
    int lifemax = GameSocketThread.readIntLE(packet, 16);
    int energy = GameSocketThread.readIntLE(packet, 20);
    int energymax = GameSocketThread.readIntLE(packet, 24);
    byte unitType = packet[28];
    byte actionId = packet[29];
    if (sessionId == sessionKey) {
      curCharacter.setProgress(lifemax, life, energymax, energy);
      hud.hp = lifemax;
      hud.maxHp = life;
      hud.mp = energymax;
      hud.maxMp = energy;
      if ((battle.isLoaded) && (battle.active))
        battle.refreshView();
      hud.refreshHpMpPanel();
    } else {
      syncSlotPosition(sessionId, lifemax, life, energymax, energy, unitType, actionId);
    }

    background.post(new EnemyStatsTask(this, unitType, sessionId, lifemax, life, energymax, energy));
  }

  final void onFamilyJoin(byte[] packet)
  {
    String familyName;
    familyId = GameSocketThread.readShortLE(packet, 4);
    if (familyId == 0)
    {
      familyRank = 0;
      hud.sendSystemMessage("\u60a8\u5df2\u9000\u51fa\u5bb6\u65cf", 3);
      if(guildId != 0)
      {
        guildId = 0;
        guildRank = 0;
        hud.sendSystemMessage("\u60a8\u5df2\u9000\u51fa\u5e2e\u4f1a", 3);
      }
      ClanManager.instance.clearClanInfo();

    }
    else
    {
      hud.sendSystemMessage("\u60a8\u5df2\u7ecf\u52a0\u5165\u5bb6\u65cf", 3);
      familyRank = packet[6];

      ClanManager clanManager = ClanManager.instance;
      synchronized(clanManager)
      {
        if ((clanManager.session != null) && (clanManager.clanInfo.spacing == 1))
        {
          if (GameNetHandler.gameState.familyRank > 0)
          {
            if (GameNetHandler.gameState.familyRank == 2)
            {
              clanManager.leaderLabel.setItemText(clanManager.gameState.objName);
              familyName = "\u89e3\u6563\u5bb6\u65cf";
            }
            else
            {
              familyName ="\u9000\u51fa\u5bb6\u65cf";
            }
            clanManager.actionButton.setItemText(familyName);
            clanManager.quitButton.setVisible(true);
            clanManager.noticeBox.inited=true;
            clanManager.noticeBox.readOnly=false;
          }
          else
          {
            clanManager.actionButton.setItemText("\u9000\u51fa\u5bb6\u65cf");
            clanManager.quitButton.setVisible(false);
            clanManager.noticeBox.inited=false;
            clanManager.noticeBox.readOnly=true;
          }
        }
      }
    }
  }

  final void onGuildJoin(byte[] packet)
  {
    guildId = GameSocketThread.readShortLE(packet, 4);
    if(guildId == 0)
    {
      hud.sendSystemMessage("\u60a8\u5df2\u9000\u51fa\u5e2e\u4f1a", 3);
      ChatScreen.instance.refreshGuild();
      guildRank = 0;
    }
    else
    {
      hud.sendSystemMessage("\u60a8\u5df2\u52a0\u5165\u5e2e\u4f1a", 3);
      guildRank = packet[6];
    }
  }

  final void onModeSwitch(byte[] packet)
  {
    switch(packet[4])
    {
      case 0:
        hasSkillFlag = packet[5];
        updateShortcut();
        break;
      case 1:
        guildRank = packet[5];
        break;
      case 2:
        familyRank = packet[5];
        break;
      default:
        break;
    }
  }

  public final void onFamilyMemberJoin(byte[] packet)
  {
    int sessionId = GameSocketThread.readIntLE(packet, 4);
    String name = GameSocketThread.readUnicodeString(packet, 0x10).trim();
    short fId = GameSocketThread.readShortLE(packet, 34);
    short gId = GameSocketThread.readShortLE(packet, 36);
    String msg;
    if(sessionId == playerId)
    {
      hud.sendSystemMessage("\u4f60\u52a0\u5165\u4e86\u5bb6\u65cf", 3);
      guildId = gId;
      familyId = fId;
      guildRank = 0;
      familyRank = 0;
    }
    else
    {
      if(fId == familyId) {
        msg = "\u5bb6\u65cf";
      } else {
        msg = "\u5e2e\u4f1a";
      }
      hud.sendSystemMessage("\"" + name + "\"" + "\u52a0\u5165" + msg, 3);
    }
  }

  final void onNameChanged(byte[] packet)
  {
    statusText = "\u2605" + GameSocketThread.readUnicodeString(packet, 4) + "\u2605";
    gridSize = (short)(int)BackGround.textPaint.measureText(statusText);
  }

  final void onSummonSpawn(byte[] packet)
  {
    short dir = GameSocketThread.readShortLE(packet, 4);
    short x = GameSocketThread.readShortLE(packet, 6);
    long sessionId = GameSocketThread.readLongLE(packet, 8);
    int life = GameSocketThread.readIntLE(packet, 16);
    int energy = GameSocketThread.readIntLE(packet, 20);
    int lifemax = GameSocketThread.readIntLE(packet, 24);
    int energymax = GameSocketThread.readIntLE(packet, 0x1c);
    short y = GameSocketThread.readShortLE(packet, 32);
    byte slot = packet[34] == 5 ? (byte)3:(byte)4;
    SessionScene  targetInfo = useUnit(sessionId, slot,(byte)1, x, false);
    if (targetInfo != null)
    {
      targetInfo.setMessageState((byte)-1);
      targetInfo.session.setLife(life, energy, lifemax, energymax);
      targetInfo.dataSource = dir;
      targetInfo.showNumber(y);
      targetInfo.setProgress(life, energy, lifemax, energymax);
    }
  }

  final void onSkillBarUpdate(byte[] packet)
  {
    int done = 0;
    byte actionId = packet[5];
    if(commands[actionId] != null)
    {
      if(autoHangMgr == null)
        autoHangMgr = new ConfigData();
      switch (this.commands[actionId].hangType)
      {
        case 0:
        {
          if (this.commands[actionId].continuousFlag == 0)
          {
            Actor[] commd = this.commands;
            int counter = 0;
            for (int counter2 = 0; counter2 < commd.length; counter2++)
            {
              if ((commd[counter2] == null)
                      || (commd[counter2].continuousFlag != 0))
                continue;
              if (commd[counter2].slot == actionId)
              {
                break;
              }

              counter++;
            }

            for (int counter2 = 3; counter2 <= 19; counter2++)
              autoHangMgr.config[counter2] = 0;
            autoHangMgr.config[(counter + 3)] = 1;
            if (counter > 0)
              autoHangMgr.config[(counter + 3 - 1)] = 1;
            this.followMode = true;
          }

          break;
        }
        case 1:
        case 2:
          this.followMode = true;
          break;
        case 3:
        {
          int slot;
          if(autoHangMgr.passiveSkillCount != 0)
          {
            for(slot = 0; slot < autoHangMgr.timedSkillCount; slot++)
            {
              if (autoHangMgr.timedSkills[slot] != commands[actionId])
                continue;
              autoHangMgr.config[37] = (byte)(slot + 1);
              done = 1;
              break;
            }
            if(done == 0)
            {
              autoHangMgr.timedSkills[autoHangMgr.timedSkillCount - 1] = commands[actionId];
              autoHangMgr.config[37] = autoHangMgr.timedSkillCount;
              autoHangMgr.timedSkillCount = (byte)(autoHangMgr.timedSkillCount + 1);
            }
          }
          else
          {
            Actor[] commd = this.commands;
            int counter = 0;
            for (int counter2 = 0; counter2 < commd.length; counter2++)
            {
              if ((commd[counter2] == null)
                      || (commd[counter2].hangType != 3))
                continue;
              if (commd[counter2].slot == actionId)
              {
                break;
              }

              counter++;
            }

            autoHangMgr.config[37] = (byte)(counter + 1);
          }
          break;
        }
        default:
          break;
      }
      GameSocketThread.saveRecord(this.objName + "_Guaji" + mapId2, this.autoHangMgr.config);
    }
  }

  final void onPetLevelUp(byte[] data)
  {
    short level = GameSocketThread.readShortLE(data, 4);
    if (data[7] == 1 && enemyAddr != 0L)
    {
      if (charList[2].sessionId == enemyAddr)
      {
        showMessage("\u606d\u559c\u4f60\u7684\u5ba0\u7269-" + Cocos2dxSyGame.GetObjNameByEnemyAddr(enemyAddr) + "\u5df2\u7ecf\u5347\u5230" + level + "\u7ea7\u4e86", 0);
        charList[2].session.grade = level;
        charList[2].showNumber(level);
      }
      else
      {
        showMessage("\u606d\u559c\u4f60\u7684\u5ba0\u7269-" + Cocos2dxSyGame.GetObjNameByEnemyAddr(enemyAddr) + "\u5df2\u7ecf\u5347\u5230" + level + "\u7ea7\u4e86", 0);
      }
      carryValue = level;
    }
  }

  final void onPetStateChange(byte[] data)
  {
    byte type = data[4];
    byte action = data[5];

    if (type == 1) {
      if (charList[2] != null)
        charList[2].setMessageState(action);
    } else {
      if (charList[1] != null) {
        charList[1].setMessageState(action);
      }
    }
  }

  final void onObjectMove(byte[] data)
  {
    int life = GameSocketThread.readIntLE(data, 4);
    long sessionId = GameSocketThread.readLongLE(data, 8);
    int energy = GameSocketThread.readIntLE(data, 16);
    int energymax = GameSocketThread.readIntLE(data, 20);
    int state = GameSocketThread.readIntLE(data, 24);
    byte unitType =data[0x1d];
    if (unitType >= 0) {
      if (charList[unitType].sessionId == sessionId) {
        if (life < 0) {
          releaseSlot(sessionId, unitType);
        } else {
          charList[unitType].session.setLife(life, energy, energymax, state);
          charList[unitType].setProgress(life, energy, energymax, state);
        }
      }
    }
    else if (this.sessionKey == sessionId) {
      if (life <= 0) {
        if (deathState != 8)
          enterMode((byte)0);
      }
      else {
        Cocos2dxSyGame.SetUserLifeInfo(userLifeId, life, energy);
        this.curCharacter.setProgress(life, energy, energymax, state);
        this.hud.hp = life;
        this.hud.maxHp = energy;
        this.hud.mp = energymax;
        this.hud.maxMp = state;
        if ((this.battle.isLoaded) && (this.battle.active)) {
          this.battle.refreshView();
        }
        this.hud.refreshHpMpPanel();
      }
    }

  }

  final void onStatusChange(byte[] data)
  {
    byte type = data[7];
    long sessionId = GameSocketThread.readLongLE(data, 8);
    if ((activeSkill != null) && (activeSkill.addr == sessionId))
      charList[0].reset();
    switch (type)
    {
      default:
        break;
      case 3:
        if (charList[2].sessionId == sessionId){
          releaseSlot(sessionId, (byte)2);
          if (dialogWait != 1)
            actionTimes[petIndex] = System.currentTimeMillis();
        }
        break;
      case 4:
        if (charList[1].sessionId == sessionId) {
          releaseSlot(sessionId, (byte)1);
          if (autoHangMgr != null)
            autoHangMgr.burstPending = true;
        }
        break;
      case 5:
      case 6:
        if (charList[3].sessionId == sessionId) {
          releaseSlot(sessionId, (byte)3);
        } else if ((charList[4].busy) && ((charList[4].sessionId == sessionId) || (sessionId == 0L))) {
          charList[4].reset();
          refreshSlots(null);
        }
        break;
    }
  }


	// Walks to point x, y of map targetMap: on the current map at once, elsewhere along the
	// route findRoute builds; nothing happens when no route leads there.
	final void routeTo(int targetMap, short x, short y) {
		LoadInfo target = new LoadInfo();
		target.kind = -1;
		target.x = x;
		target.y = y;
		if (targetMap == mapId) {
			buffs = new LoadInfo[] { target };
			routeIndex = 0;
		} else {
			findRoute(target, mapId, targetMap);
		}
		if (buffs != null) {
			processPendingUnits();
		}
	}

	// Breadth-first search over the map links from the start map to the target map;
	// on success buffs holds the links to walk, ending with keyFragment.
	final void findRoute(LoadInfo keyFragment, int keyCounts, int aimMapId) {
		LoadInfo[] connectors = background.mapLinks;
		this.buffs = null;

		TreeNode rootNode = null, currentNode = null, lastNode = null, tailNode = null;
		int iterator = 0;
		if (keyCounts > 65535) {
			keyCounts = keyCounts & 65535;
		}
		if (aimMapId > 65535) {
			aimMapId = aimMapId & 65535;
		}

		rootNode = new TreeNode();
		rootNode.link = new LoadInfo();
		rootNode.link.fromId = -1;
		rootNode.link.toId = keyCounts;
		tailNode = rootNode;
		currentNode = rootNode;
		while (currentNode != null) {
			iterator = 0;
			int curIdx = currentNode.link.toId;
			for (iterator = 0; iterator < connectors.length; iterator++) {
				if (connectors[iterator].fromId == curIdx) {
					break;
				}
			}
			if (iterator >= connectors.length) {
				iterator = 100000;
			}
			while ((iterator < connectors.length)
					&& (connectors[iterator].fromId == currentNode.link.toId)) {
				boolean flag = false;
				TreeNode childNode = new TreeNode();
				childNode.link = connectors[iterator];
				childNode.parent = currentNode;

				if (childNode.link.toId == aimMapId) {
					TreeNode nextNode = childNode;
					TreeNode lastNode_2 = null;
					int steps = 1;
					while (nextNode.link.fromId != -1) {
						nextNode = nextNode.parent;
						steps++;
					}

					this.buffs = new LoadInfo[steps];
					this.buffs[--steps] = keyFragment;
					nextNode = childNode;
					while (nextNode.link.fromId != -1) {
						lastNode_2 = nextNode.parent;
						this.buffs[--steps] = nextNode.link;
						nextNode = lastNode_2;
					}
					routeIndex = 0;
					return;
				}

				lastNode = rootNode.next;
				flag = false;
				while (lastNode != null) {
					if (lastNode.link == childNode.link) {
						flag = true;
						break;
					}
					lastNode = lastNode.next;
				}
				if (!flag) {
					tailNode.next = childNode;
					tailNode = childNode;
				}
				iterator++;
			}
			currentNode = currentNode.next;
		}
	}




	static HeroAutoMove heroMove;
	byte subMode;
	byte pendingFlag;
	byte optionFlag;
	byte extraFlag;
	byte cursorRow;
	byte cursorCol;
	byte hoverIndex;

	byte autoRouteFlag;
	byte loadingState;

	MapEffect menuRight;
	int mapIndex;
	int lineIndex;
	int frameCount;
	public int gridX;
	public int gridY;

	short cachedX;
	public short prevMapId;
	short hpValue;
	short busyFlag;
	short energyA;
	short energyB;
	short energyC;

	byte aiSide;
	byte aiLevel;
	byte vipLevel;
	boolean guideActive;
	boolean autoUse;
	byte titleLevel;
	byte pkMode;
	byte awakeState;
	public byte genderType;
	byte rankLevel;
	byte honorLevel;
	Actor currentScene;
	ChatHelper dlgBattle;
	String mapName;
	String bkName;
	String blName;
	int expValue;
	ProgressReporter gameRes;
	short panelWidth;
	short panelHeight;
	byte sceneMode;
	byte sceneSubMode;
	/** Set by PetCultivationScene while open: 1 in mode 3, 2 in mode 4, 0 when closed. */
	byte petPanelMode;
	byte comboCount;
	short hitX;
	AudioManager3 dataSource;
	Actor defaultSkill;
	byte mountState;
	byte[] bufferB;
	String accountName;
	boolean syncEnabled;
	byte syncFlag;
	byte autoMode2;
	// Auto hunt (ConfigData): with slotGroup 1 support skills go only to the team member whose
	// user id is selectedBindId, and starting auto attack first drops the current target. No
	// packet handler in the first commit sets them.
	byte slotGroup;
	int selectedBindId;
	Actor[] commands;
	Sprite fsMgr;
	ChainNode eventBus;
	static boolean isLoading;

	final void showRescueDialog(Actor target, long targetId, String targetName, int cost) {
		if (bufferB == null) {
			bufferB = BackGround.loadResource(189, (byte) 9, new LoadRequest());
		}
		FightTargetSelector callback = new FightTargetSelector(this, targetId, cost);
		Window dialog = BackGround.netHandler.createDialog(bufferB, 0, callback);
		callback.userData = target;
		DrawDialogItem label = (DrawDialogItem) dialog.findChildById(1);
		label.setCutModule(false);
		label.setProcessOpModule(true);
		label.setProcess(0.0F);
		label.setItemText("正在救起:".concat(String.valueOf(targetName)));
		label.setTextColor(-986896);
		BackGround.netHandler.showDialog(dialog, true);
	}

	public final void handleEvent(Actor actionListener, ViewGroup task3)
	    {
	        if (task3.key == playerId)
	        {
	            if(actionType==(byte) -1)setAction(tileX, tileY,(byte)6,curMapData,actionListener);
	            else trySkill(actionListener, curMapData);
	            return;
	            
	        }
	        
	    }
	public final void setMapName(String name) {
		mapName = name;
		camera.setDescription(mapName);
	}
	public final void setViewSlot(short val, byte slotIdx) {
		switch (slotIdx & 0x0F) {
		case 0: {
			energyB = val;
			Cocos2dxSyGame.ChangeView(userLifeId, energyB, slotIdx);
			break;
		}
		case 1: {

			energyA = val;
			Cocos2dxSyGame.ChangeView(userLifeId, energyA, slotIdx);
			break;
		}
		case 2: {
			energyC = val;

			Cocos2dxSyGame.ChangeView(userLifeId, energyC, slotIdx);
			break;
		}
		}
	}
	public final void moveToPos(short sg, short sid, byte mode, byte facing) {
		int timeout = 0;
		if (facing != -1) {
			faceDir = facing;
			CAdditionFuns.SetMapObjDirOnly(userLifeId, faceDir);
		}
		if (tileX == sg && tileY == sid) {
			if (mode == 1 && activeSkill != null) {
				castOnTarget(activeSkill);
			}
		} else {
			escortMode = false;
			dirty = true;
			flushPendingCommands();
			if (mode == 0) {
				clearTarget(false);
			}
			blockedCount = 0;
			isLoading = true;
			BackGround.gameThread.setCursor((byte) -1, (short) 0, (short) 0);
			actionState = -1;
			actionType = -1;
			flushPending();
			if (mode == 0 && autoMode2 == 1) {
				autoHangMgr.clearAutoState();
			}
			ShortRecord r = new ShortRecord();
			r.x = sg;
			r.y = sid;
			r.dir = mode;

			setAction((byte) 7, r);

			while (actionType == 7 && ++timeout <= 200) {
				SystemClock.sleep(5);
			}
		}
	}

	public final void clearTarget(boolean isReset) {

		if (isReset || this.lastCheckTime == 0) {
			this.lastCheckTime = 0;
			this.charList[0].reset();

			this.attackFlag = false;

			activeSkill = null;
		}
	}

	public final void addNumEffect(boolean num, int x, int y, int z, boolean isOtherObj) {
		Cocos2dxSyGame.UAddNumEffect(userLifeId, num, x, y, z, isOtherObj);
	}

	public final void loadGameData(byte[] dst) {
		int offset = 0;
		boolean switchMode = false;
		int counter = 0;

		EventBus.createPendingEffect();

		// the game-server socket the world's requests go out on
		inputHandler = GameNetHandler.socketThread;
		comboCount = 0;
		if (GameConfig.settings[3] == 1) {
			Cocos2dxSyGame.SetSkillOnOff(false);
		}
		if (GameConfig.settings[5] == 1) {
			GameNetHandler.socketThread.setMode((byte) 1);
		}


		background.post(new HideAreasTask(this));

		if (heroMove == null) {
			heroMove = new HeroAutoMove();
			heroMove.scene = this;
			byte[] layout = BackGround.loadResource(3, (byte) 9, new LoadRequest());
			heroMove.map = BackGround.netHandler.createDialog(layout, 0, heroMove);

			heroMove.map.onEvent(0, 0, -5, 0, null);
			heroMove.hero = (ActionHandler3) heroMove.map.findChildById(1);
			heroMove.target = (ActionHandler3) heroMove.map.findChildById(2);
			// The knob can move half the difference in widths. For example, widths 200 and 80 give
			// radius 60, hitRadiusSq 3600 and spareB 42, the per-axis offset at 45 degrees.
			heroMove.spareA = (heroMove.hero.width - heroMove.target.width) / 2;
			heroMove.hitRadiusSq = heroMove.spareA * heroMove.spareA;
			heroMove.spareB = (int) Math.sqrt(heroMove.hitRadiusSq / 2);

			BackGround.netHandler.showDialog(heroMove.map, true);
			heroMove.target.setIconColor(-1610612737);
			heroMove.animation = null;
			heroMove.fromDrag = false;
			heroMove.endX = heroMove.target.clientOrgX;
			heroMove.endY = heroMove.target.clientOrgY;
			heroMove.target.clientOrgX = -1;
			heroMove.hintX = -1;
			heroMove.hintY = -1;

			battle = new BattlePanel(this);
			dlgBattle = new ChatHelper((short) 40, null);
			currentScene = null;

			lastTick = (int) BackGround.textPaint.measureText(actionNames[6]);
		} else {
			switchMode = true;
		}
		while (!Cocos2dxSyGame.IsDefaultResOK() && ++counter <= 100) {
			SystemClock.sleep(20);
		}

		fightState = 0;

		background.ready = false;

		loadingState = 1;

		blockedCount = 0;
		mapId = GameSocketThread.readIntLE(dst, offset += 4);

		sessionKey = GameSocketThread.readLongLE(dst, offset += 4);
		long ac_timeStamp = GameSocketThread.readLongLE(dst, offset += 8);

		mapIndex = GameSocketThread.readIntLE(dst, offset += 8);
		lineIndex = GameSocketThread.readIntLE(dst, offset += 4);
		gridX = GameSocketThread.readIntLE(dst, offset += 4);
		frameCount = GameSocketThread.readIntLE(dst, offset += 4);
		

		hud.hp = GameSocketThread.readIntLE(dst, offset += 4);

		hud.maxHp = GameSocketThread.readIntLE(dst, offset += 4);
		hud.mp = GameSocketThread.readIntLE(dst, offset += 4);
		hud.maxMp = GameSocketThread.readIntLE(dst, offset += 4);

		hud.exp = GameSocketThread.readLongLE(dst, offset += 4);

		// exp is 8 bytes, so this step and the next together move past it, and playerId is read at
		// 64.
		offset += 4;

		playerId = GameSocketThread.readIntLE(dst, offset += 4);
		CrashReport.setUserId(String.valueOf(playerId));
		combatPower = GameSocketThread.readIntLE(dst, offset += 4);
		gridY = GameSocketThread.readIntLE(dst, offset += 4);
		hud.level = GameSocketThread.readShortLE(dst, offset += 4);
		busyFlag = GameSocketThread.readShortLE(dst, offset += 2);
		energyB = GameSocketThread.readShortLE(dst, offset += 2);
		energyA = GameSocketThread.readShortLE(dst, offset += 2);
		energyC = GameSocketThread.readShortLE(dst, offset += 2);
		cachedX = GameSocketThread.readShortLE(dst, offset += 2);
		sceneGroup = GameSocketThread.readShortLE(dst, offset += 2);
		// the start tile is both the hero's own tile and the server's place
		tileX = posX = sceneGroup;
		lastSceneGroup = sceneGroup;
		sceneId = GameSocketThread.readShortLE(dst, offset += 2);
		tileY = posY = sceneId;
		lastSceneId = sceneId;
		fadeY = GameSocketThread.readShortLE(dst, offset += 2);
		actionDelay = GameSocketThread.readShortLE(dst, offset += 2);
		objName = GameSocketThread.readUnicodeString(dst, offset += 2);

		mapName = GameSocketThread.readUnicodeString(dst, offset += 18);

		guildId = GameSocketThread.readShortLE(dst, offset += 18);
		familyId = GameSocketThread.readShortLE(dst, (short) (offset + 2));
		mapId2 = GameSocketThread.readShortLE(dst, (short) (offset + 4));
		hasSkillFlag = (byte) dst[(offset += 6)];
		honorLevel = (byte) dst[++offset];
		rankLevel = (byte) dst[++offset];
		aiSide = (byte) dst[++offset];
		bkName = actionNames[aiSide];
		aiLevel = (byte) dst[++offset];
		blName = actionNames[aiLevel];
		genderType = (byte) dst[++offset];
		classIndex = (byte) dst[++offset];
		vipLevel = (byte) dst[++offset];
		BackGround.slotCount = (byte) dst[++offset];
		hud.items = new StatusBlock[BackGround.slotCount];
		awakeState = (byte) dst[++offset];
		pkMode = (byte) dst[++offset];
		bonusFlag = (byte) dst[++offset];
		mountState = (byte) dst[++offset];
		titleLevel = (byte) dst[++offset];

		byte flagA2=(byte) dst[++offset];
	

		levelByte = (byte) dst[++offset];
		autoMode = (byte) dst[++offset];
		subMode = (byte) dst[++offset];
		battleMode = (byte) dst[++offset];
		optionFlag = (byte) dst[++offset];
		cursorCol = (byte) dst[++offset];
		hoverIndex = (byte) dst[++offset];
		if (hoverIndex == 0) {
			hoverIndex = 3;
		} else if (hoverIndex > 4) {
			hoverIndex = 4;
		}
		hitX = (byte) dst[++offset];
		System.arraycopy(dst, offset += 1, factionFlags, 0, 7);
		expValue = GameSocketThread.readIntLE(dst, offset += 7);
		hpValue = GameSocketThread.readShortLE(dst, offset += 4);
		panelHeight = GameSocketThread.readShortLE(dst, offset += 2);
		panelWidth = GameSocketThread.readShortLE(dst, offset += 2);
		short cStrt_ShortRecord = GameSocketThread.readShortLE(dst, offset += 2);
		short cStpt_ShortRecord = GameSocketThread.readShortLE(dst, offset += 2);

		moveSpeed = GameSocketThread.readShortLE(dst, offset += 2) / 100.0F;
		sceneMode = (byte) dst[offset += 2];

		sceneSubMode = (byte) dst[offset += 1];
		// The sub mode is what UiRoot (panels 180/181) and RankScreen read as featureFlag.
		featureFlag = sceneSubMode;
		hintText = GameSocketThread.readUnicodeString(dst, offset += 1);

		offset += hintText.length() * 2 + 2;

		byte[] memo = null;
		byte len = (byte) dst[offset];
		memo = new byte[len];
		System.arraycopy(dst, (int) (offset + 1), memo, 0, len);
		offset += 1 + len;

		if (curCharacter == null) {

			ClanManager.instance = new ClanManager();
			ChatScreen.instance = new ChatScreen();
			CourtScreen.currentInstance = new CourtScreen();
			curCharacter = new SessionScene((short) 19, (byte) -1);
			curCharacter.startImmediately();

			camera = new SkillWindow(this);

			camera.onFinish();
			Cocos2dxSyGame.SetSmallMapDlg(camera.skillTree.dialogHandle);

			charList[0] = new SessionScene(costTable[0], (byte) 0);
			charList[0].session = new MapObject();
			charList[1] = new SessionScene(costTable[1], (byte) 1);
			charList[2] = new SessionScene(costTable[2], (byte) 2);
			charList[3] = new SessionScene(costTable[3], (byte) 3);
			charList[4] = new SessionScene(costTable[4], (byte) 4);

			gameRes = new ProgressReporter(this);

			gameRes.session = BackGround.netHandler.createDialog(
					BackGround.loadResource(105, (byte) 9, new LoadRequest()),
					0, null);

			gameRes.progressBar = (DrawDialogItem) gameRes.session.findChildById(1);
			gameRes.progressBar.setCutModule(false);
			gameRes.progressBar.setProcessOpModule(true);
			BackGround.netHandler.addDialog(gameRes.session);
			gameRes.session.setVisible(false);

			dataSource = new AudioManager3();
			dataSource.forceRefresh();

			camera2 = new DialogManager(BackGround.netHandler);

			camera2.onFinish();

			started = true;
			AdRewardScene panels = BackGround.netHandler.rewardScene;
			if (panels.mainSprite == null) {
				byte[] layout = BackGround.loadResource(91, (byte) 9, new LoadRequest());
				panels.mainSprite = BackGround.netHandler.createDialog(layout, 0, panels);
				panels.mainSprite.setVisible(false);
			}
			if (panels.dimmedSprite == null) {
				byte[] layout = BackGround.loadResource(111, (byte) 9, new LoadRequest());
				panels.dimmedSprite = BackGround.netHandler.createDialog(layout, 0, panels);
				panels.adButton = (ActionHandler3) panels.dimmedSprite.findChildById(2);
				BackGround.netHandler.showDialog(panels.dimmedSprite, true);
			}
			if (panels.shadowSprite == null) {
				byte[] layout = BackGround.loadResource(163, (byte) 9, new LoadRequest());
				panels.shadowSprite = BackGround.netHandler.createDialog(layout, 0, panels);
				BackGround.netHandler.showDialog(panels.shadowSprite, true);
				panels.activeItem = (ActionHandler3) panels.shadowSprite.findChildById(12);
				byte[] pending = {1};
				GameNetHandler.backGround.post(new RewardInitTask(panels, pending));
				// wait for the posted task to clear the flag, at most about a second
				int waited = 0;
				while (pending[0] == 1) {
					SystemClock.sleep(5L);
					if (waited++ > 200) {
						break;
					}
				}
			}
		}

		curCharacter.sessionId = sessionKey;

		if (hud.panels == null) {
			hud.statusSync = hud.game.camera2;
			hud.panels = new ViewGroup[5];
			for (int ih = 0; ih < 5; ih++) {
				hud.panels[ih] = new ViewGroup();
			}
			DialogManager dialogs = hud.statusSync;
			dialogs.slots = hud.panels;
			for (int ih = 0; ih < 4; ih++) {
				dialogs.slots[ih].parts = dialogs.slotNodes[ih];
			}
			ViewGroup self = hud.panels[4];
			self.key = hud.game.playerId;
			self.online = 0;
			self.enabled = hud.game.classIndex;
			self.dirty = 0;
			self.label = hud.game.objName;
			self.groupName = hud.game.mapName;
			self.gid = hud.level;
			self.active = hud.game.genderType;
			self.y = hud.hp;
			self.x = hud.maxHp;
			self.height = hud.mp;
			self.width = hud.maxMp;
			self.locked = hud.game.fightState == 1 ? (byte) 2 : (byte) 1;
		}

		curCharacter.setStage(titleLevel);

		curCharacter.showNumber(hud.level);

		curCharacter.setProgress(hud.hp, hud.maxHp, hud.mp, hud.maxMp);
		curCharacter.showValue(combatPower);

		hud.setExp(hud.exp);

		defaultSkill = null;
		switch (sceneMode) {
		case 2: {
			loginMode = 2;
			curCharacter.rootNode.setVisible(false);
			camera.skillTree.setVisible(false);
			TradeSession.hide();

			camera2.setReady(false);

			UiRoot.create();
			// the mode's own small map (layout 178) in place of the function bar's
			SmallMapController.ensureStarted();

			AdRewardScene side = BackGround.netHandler.rewardScene;
			if (side.mainSprite != null && side.mainSprite.isVisibleFlag()) {
				BackGround.netHandler.removeDialog(side.mainSprite);
				side.mainSprite.setVisible(false);
				camera.selectedIndex = 0;
			}
			dataSource.reset();
			battle.active = false;
			if (battle.autoSeller != null) {
				battle.autoSeller.enabled = false;
			}

			BackGround.netHandler.rewardScene.setRunning(false);

			Window cpanel = BackGround.netHandler.findDialog((short) 160);
			if (cpanel != null) {
				cpanel.release();
			}

			break;
		}
		default: {

			if (this.autoHangMgr != null) {
				ConfigData hang = this.autoHangMgr;
				hang.config = GameSocketThread.loadRecord(new StringBuilder(String.valueOf(hang.player.objName))
						.append("_Guaji").append(hang.player.mapId2).toString());
				if (hang.config == null) {
					System.err.println("LoadData=null :" + hang.player.objName + "_Guaji" + (int) hang.player.mapId2);
					hang.config = new byte[76];
					hang.config[2] = 1;
					hang.config[3] = 0;
					hang.config[20] = 1;
					hang.config[21] = 1;
					hang.config[22] = 2;
					hang.config[23] = 90;
					hang.config[24] = 1;
					hang.config[35] = 1;
					hang.config[25] = 90;
					for (int ih = 26; ih <= 37; ih++) {
						hang.config[ih] = 1;
					}
					hang.config[36] = 1;
					hang.config[37] = 0;
					hang.config[41] = 0;
					hang.config[42] = 0;
					hang.config[38] = 2;
					hang.config[39] = 90;
					hang.config[40] = 1;
					hang.config[44] = 1;
					hang.config[43] = 1;
					hang.initPending = true;
				}
			}
			autoMode2 = 0;
			followMode = true;
			battle.active = true;
			if (battle.autoSeller != null) {
				battle.autoSeller.enabled = true;
			}
			curCharacter.rootNode.setVisible(true);
			camera.skillTree.setVisible(true);
			camera2.setReady(true);
			if (TradeSession.instance != null) {
				TradeSession.instance.refresh();
			}
			UiRoot.destroy();
			if (SmallMapController.instance != null) {
				SmallMapController.instance.onFinish(null, (short) 0);
				SmallMapController.instance.reset();
			}

			BackGround.netHandler.rewardScene.setRunning(true);
			dataSource.reset();
			loginMode = 1;
			break;
		}

		}

		byte mode = (byte) dst[offset];

		offset++;
		// A full map load runs on the first load, when loaded is set, or when the map id changed.
		// Otherwise the main user is only refreshed: its address, task icon and title.
		if (userLifeId == 0 || loaded || mapId2 != prevMapId) {
			loaded = false;
			background.post(new CreateMainUserTask(this, cStrt_ShortRecord,
					cStpt_ShortRecord, mode, dst, offset, memo));

			int cc = 0;
			while (userLifeId == 0) {
				SystemClock.sleep(5);
				if (++cc > 1000) {
					showMessage("加载地图出错,请退出游戏重新登陆!", 0);
					break;
				}
			}
			if (prevMapId != 0 && mapId2 != prevMapId) {
				GameNetHandler.socketThread.sendRefresh((byte) 1);
				GameNetHandler.socketThread.sendRefresh((byte) 0);
				if (sceneMode == 2 && autoHangMgr != null) {
					autoHangMgr.startAutoAttack();
				}
			}
			curMapData = new MapObject();
			curCharacter.session = curMapData;
			curMapData.addr = sessionKey;
			curMapData.handle = userLifeId;
			curMapData.state = 0;
		} else {
			background.post(new ResetMainUserTask(this));
			background.post(new SetTaskIconTask(this));
			background.post(new ResetMainTitleTask(this));
		}

		if (sceneMode == 1) {

			if (hud.pendingTrade != null) {
				BackGround.netHandler.closeAll();
				hud.pendingTrade.setVisible(true);
			}
			hud.pendingTrade = null;
			camera2.pending = false;
			camera.setSkillsEnabled(true);

			if (switchMode && battle.isLoaded) {
				battle.updateHudCounter(1);
				battle.updateHudCounter(2);
				battle.updateHudCounter(16);
			}

			if (hasSkillFlag > 0) {

				updateShortcut();
			}

			if (camera2.bulletinId != 0 && camera2.bulletinId != mapId) {
				camera2.setBulletin(null, 0, false);

			}
			TradeSession.cancelOtherTrade(mapId);
		} else {

			camera.setSkillsEnabled(false);
			BackGround.netHandler.closeAll();
		}
		int cc = 0;
		prevMapId = 0;

		background.loadMap(mapId);
		while (!Cocos2dxSyGame.LoadMapOK(mapId)) {
			SystemClock.sleep(10);
			if (++cc > 100) {
				showMessage("加载地图出错,请退出游戏重新登陆!", 0);
				break;
			}
		}

		if (!gameThread.isAlive()) {
			gameThread.start();
		}

		int[] whs = new int[2];
		CAdditionFuns.GetMapWidthHeight(whs);
		mapWidth = (short) whs[0];
		mapHeight = (short) whs[1];

		camera.setDescription(mapName);
		camera.setStatus(countryNames[aiLevel]);
		camera.setCoordinates(sceneGroup, sceneId);

		refreshView();

		applyScale(fadeY / 1000.0F);

		short screenHeight = BackGround.screenHeight;

		curCharacter.state = 0;
		clearTarget(true);
		if (mainPanel == null) {
			menuRight = new MapEffect(userLifeId, (short) 4414, (short) 0x7531, BackGround.effectParams[BackGround.sizeIndex]);
			mainPanel = new MapEffect(userLifeId, (short) 4415, (short) 0x7530, BackGround.effectParams[BackGround.sizeIndex]);
			// the dead hero's effect (enterMode shows it, logging out hides it); no file names its
			// effect, so it takes the id and key that follow the two above
			menuRoot = new MapEffect(userLifeId, (short) 4416, (short) 0x7532, BackGround.effectParams[BackGround.sizeIndex]);
		}

		if (autoMode2 == 1) {
			autoHangMgr.clearAutoState();
		}

		if (flagA2 == 1) {
			enterMode((byte) 0);
		}
		if (autoMode2 == 2) {
			autoMode2 = 1;
		}

		BackGround.activity.OnGoInGame();
		background.ready = true;

		inputChar = '\0';

		loadingState = 0;

		BackGround.gameThread.currentScreen = BackGround.netHandler;

		if (objName.equalsIgnoreCase(accountName)) {

			BackGround.activity.OnSubmitUserData(ac_timeStamp, 0);
		}

		BackGround.activity.OnSubmitUserData(ac_timeStamp, 1);

		if (LoginController.instance != null) {
			LoginController.instance.reset();
		}

		LoadingScreen.close();

		LoginQueueScene.destroy();

		CreateRoleLayer.close();

		ServerLoginHandler.close();

		Cocos2dxSyGame.SetPlayEffectFlag(EventBus.instance.soundPoolDisabled == false
				&& EventBus.instance.allSoundsStopped == false);

		battleTime = System.currentTimeMillis();

		WarScreen.handleUnitClick(aiLevel, (short) (mapId));

		if ((BackGround.channelId == 0 || BackGround.channelId == 111 || BackGround.channelId == 110)
				&& BackGround.activity.m_strDeepLinkGifCode != null) {

			GameNetHandler.socketThread.redeemGiftCode(BackGround.activity.m_strDeepLinkGifCode);

			BackGround.activity.m_strDeepLinkGifCode = null;
		}
	}
	public final void readNpcData(byte[] data, short start) {

		for (int i = 0; i < 3; i++) {
			byte view = data[start++];
			byte action = data[start++];
			short camp = GameSocketThread.readShortLE(data, start);
			byte flag = (byte) data[start + 2];
			start += 4;

			dataSource.bindSlot(view, action, camp, flag);
		}
	}

	public final void onRename(byte[] data) {

		objName = GameSocketThread.readUnicodeString(data, 4);
		showMessage("改名成功!", 0);

		inputHandler.roleName = objName;
		Cocos2dxSyGame.SetObjName(userLifeId, objName);

	}
	@Override
	protected final byte onFinish() {
		return 0;
	}

    byte actionFlag;
    FrameAnimator board;
    Object actionTarget;
    short carryItemId;
    byte characterMode;
    byte activePet;
    TradeScreen textPainter;
    long callItemAddr;
    int petX;
    int petY;
    long savedTime;
    LoadInfo[] buffs;
    byte routeIndex;
    byte subState;
    ChainNode listeners;
    byte[] bufferA;
    boolean inBattle;
    short moveDelay;
    Point actionPos;
    MapEffect menuRoot;
    RequestNode requestQueue;

    final SessionScene getTargetUnit(long handle) {
        SessionScene unit = null;
        if (charList[0].session != null && charList[0].session.handle == handle) {
            if (lastTarget != null && lastTarget.handle != handle) {
                lastTarget = null;
                lastCheckTime = 0L;
            }
            unit = charList[0];
        }
        return unit;
    }

    final void setCharacterMode(byte characterMode) {
        this.characterMode = characterMode;
        curCharacter.setMessageState(characterMode);
    }

    public final void setPendingAction(int x, int y, byte actionType, MapObject actionUnit, Object actionTarget) {
        if (this.actionType == -1) {
            this.actionTarget = actionTarget;
            this.pendingUnit = actionUnit;
            requestPos.x = (short) x;
            requestPos.y = (short) y;
            this.actionType = actionType;
            if (actionUnit != curMapData) {
                buffs = null;
                flushPending();
            }
        }
    }

    public final void setCarryItem(long carryItemAddr, long owner) {
        this.carryItemAddr = carryItemAddr;
        Cocos2dxSyGame.SetCarryItemAddr(carryItemAddr, owner);
    }

    public final void removeListener(ChainNode node) {
        ChainNode current = listeners;
        ChainNode previous = null;
        while (current != null) {
            if (current != node) {
                ChainNode next = (ChainNode) current.next;
                previous = current;
                current = next;
                continue;
            }
            if (previous == null) {
                listeners = (ChainNode) node.next;
            } else {
                previous.next = current.next;
            }
            break;
        }
    }

    final void executeCommand(Actor cmd, MapObject target) {
        byte threshold = 0;
        if (status != 2) {
            MapObject current;
            if (target == null) {
                current = this.activeSkill;
            } else {
                current = target;
            }
            command: switch (cmd.targetType) {
                case 0:
                    {
                        if (actionType == -1) {
                            setAction(tileX, tileY, (byte) 6, curMapData, cmd);
                            break;
                        }
                        trySkill(cmd, curMapData);
                        break;
                    }
                case 1:
                    if (cmd.category == 3 && cmd.subType == 19) {
                        if (camera2.memberCount == 0) {
                            BackGround.gameThread.showToolTip(new StringBuilder(String.valueOf(cmd.name))
                                    .append("\u53ea\u80fd\u590d\u6d3b\u961f\u53cb,\u60a8\u76ee\u524d\u5c1a\u672a\u7ec4\u961f")
                                    .toString());
                            break;
                        }
                        ViewGroup[] deadMembers = new ViewGroup[5];
                        int deadCount = 0;
                        for (int index = 0; index < camera2.memberCount; index++) {
                            if (camera2.slots[index].locked == 2) {
                                deadMembers[deadCount] = camera2.slots[index];
                                deadCount++;
                            }
                        }
                        if (deadCount == 0) {
                            BackGround.gameThread.showToolTip(new StringBuilder(String.valueOf(cmd.name))
                                    .append("\u53ea\u80fd\u590d\u6d3b\u9635\u4ea1\u961f\u53cb,\u60a8\u7684\u961f\u4f0d\u4e2d\u6ca1\u6709\u9635\u4ea1\u7684\u961f\u53cb")
                                    .toString());
                            break;
                        }
                        if (deadCount == 1) {
                            long memberHandle = Cocos2dxSyGame.GetUserHandleByUserID(deadMembers[0].key);
                            if (memberHandle == 0L) {
                                BackGround.gameThread.showToolTip("\u9635\u4ea1\u961f\u53cb\u7684\u961f\u53cb\u79bb\u4f60\u592a\u8fdc\u4e86!");
                                break;
                            }
                            showRescueDialog(cmd, memberHandle, deadMembers[0].label, Cocos2dxSyGame.GetMapLatObjXYPos(memberHandle));
                            break;
                        }
                        if (bufferA == null) {
                            bufferA = BackGround.loadResource(161, (byte) 9, new LoadRequest());
                        }
                        // several dead members: let the player pick one from a list
                        TeamFollowActor listener = new TeamFollowActor(this);
                        Window dialog = BackGround.netHandler.createDialog(bufferA, 0, listener);
                        listener.owner = cmd;
                        PanelNode row = (PanelNode) ((ScrollContainer) dialog.findChildById(1)).topChildren;
                        for (int index = 1; index <= deadCount; index++) {
                            row.setVisible(true);
                            ViewGroup member = deadMembers[index - 1];
                            int icon = (member.enabled == -1 ? (byte) 0 : member.enabled) * 4 + 3;
                            ((ActionHandler3) row.findChildById(1)).setActionIndex((byte) icon);
                            ((LinkDlgItem) row.findChildById(2)).setItemText(member.label);
                            row.findChildById(3).setItemText(String.valueOf(member.gid));
                            row.findChildById(51).tag = member;
                            row = (PanelNode) row.prev;
                        }
                        BackGround.netHandler.showDialog(dialog, true);
                        break;
                    }
                    if (cmd.targetScope <= 1 && camera2.memberCount != 0) {
                        selectCastTarget(cmd);
                        break;
                    }
                    setAction(tileX, tileY, (byte) 6, curMapData, cmd);
                    break;
                case 2:
                    if (charList[1].sessionId == 0L) {
                        if (autoMode2 == 0) {
                            hud.sendSystemMessage("\u6280\u80fd\u6ca1\u6709\u91ca\u653e\u7684\u76ee\u6807", 0);
                        }
                        break;
                    }
                    setAction(tileX, tileY, (byte) 6, curMapData, cmd);
                    break;
                case 3:
                    {
                        MapObject fallback = null;
                        // two bits per target kind: player, boss, ordinary monster
                        byte[] priorities = {(byte) (cmd.targetMask & 3), (byte) (cmd.targetMask >> 2 & 3), (byte) (cmd.targetMask >> 4 & 3)};
                        byte currentPriority;
                        if (current != null && (current.kind == 0 || current.kind == 1)) {
                            switch (current.kind) {
                                case 0:
                                    if (priorities[0] == 3) {
                                        setAction(current.getX(), current.posY, (byte) 6, current, cmd);
                                        break command;
                                    }
                                    currentPriority = priorities[0];
                                    break;
                                case 1:
                                    if (priorities[1] != 3 && priorities[2] != 3) {
                                        if (Cocos2dxSyGame.EnemyIsBoss(current.handle) != 0) {
                                            currentPriority = priorities[1];
                                            break;
                                        }
                                        currentPriority = priorities[2];
                                        break;
                                    }
                                    setAction(current.getX(), current.posY, (byte) 6, current, cmd);
                                    break command;
                                default:
                                    currentPriority = 0;
                                    break;
                            }
                            if (cmd.castMode == 0) {
                                setAction(current.getX(), current.posY, (byte) 6, current, cmd);
                                break;
                            }
                            fallback = current;
                        } else {
                            currentPriority = 0;
                        }
                        if (cmd.castMode == 0 && autoMode2 != 0) {
                            break;
                        }
                        MapObject nearest = queryTarget(cmd.targetMask);
                        if (nearest == null) {
                            if (autoMode2 == 0) {
                                BackGround.gameThread.showToolTip("\u9644\u8fd1\u6ca1\u6709\u53ef\u653b\u51fb\u7684\u76ee\u6807");
                            }
                            break;
                        }
                        if (currentPriority == 0) {
                            attackFlag = true;
                            setAction(nearest.getX(), nearest.posY, (byte) 6, nearest, cmd);
                            break;
                        }
                        switch (nearest.kind) {
                            case 0:
                                threshold = priorities[0];
                                break;
                            case 1:
                                threshold = Cocos2dxSyGame.EnemyIsBoss(nearest.handle) != 0 ? priorities[1] : priorities[2];
                                break;
                            default:
                                break;
                        }
                        if (currentPriority >= threshold) {
                            nearest = fallback;
                        }
                        attackFlag = true;
                        setAction(nearest.getX(), nearest.posY, (byte) 6, nearest, cmd);
                        break;
                    }
                case 4:
                    {
                        MapObject point = new MapObject();
                        point.kind = 10;
                        point.posX = (short) (tileX + dirOffsets[faceDir][0]);
                        point.posY = (short) (tileY + dirOffsets[faceDir][1]);
                        setAction(point.posX, point.posY, (byte) 6, point, cmd);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    final void onMoveResult(byte[] params) {
        short moveId = GameSocketThread.readShortLE(params, 4);
        byte result = params[6];
        short waitTime = GameSocketThread.readShortLE(params, 8);
        if (result == 1) {
            startAutoHunt(moveId);
            if (result != 0) {
                autoHangMgr.targetWaitMs = waitTime + 15000;
            }
        } else {
            resumeMove();
        }
    }

    @Override
    protected final void onExit() {
        board.currentAction = 0;
    }

    public final void onGameStateChange(byte stateFlag) {
        if (stateFlag == 1) {
            if (deathState == 0) {
                enterMode((byte) 0);
            }
        } else if (deathState == 1) {
            CooldownLayer.close();
            CountdownPanel.closeIfOpen();
            lifeState = 0;
            deathState = 0;
            background.post(new ImageEffectTask(this));
            hud.statusSync.setSlotStyle((byte) 0);
            refreshState();
        }
    }

    /**
     * Ends the walk and the action it serves: its callers break out of an arrival, a blocked step
     * or a lost target with it, as the other ends do with actionState -1, and expect no repeat.
     */
    final void stopMoving() {
        actionState = -1;
        background.post(new UserStandTask(this));
    }

    public final void removeRequest(long handle) {
        RequestNode node = requestQueue.next;
        while (node != null) {
            if (node.request.handle != handle) {
                node = node.next;
                continue;
            }
            synchronized (requestQueue) {
                node.prev.next = node.next;
                if (node.next != null) {
                    node.next.prev = node.prev;
                }
            }
            break;
        }
    }

    public final void setCallItem(long callItemAddr, long owner) {
        this.callItemAddr = callItemAddr;
        if (callItemAddr == 0L) {
            callItemId = 0;
        }
        Cocos2dxSyGame.SetCallItemAddr(callItemAddr, owner);
    }

    final void onPetAppear(byte[] params) {
        GameSocketThread.readShortLE(params, 4);
        GameSocketThread.readShortLE(params, 6);
        long handle = GameSocketThread.readLongLE(params, 8);
        int y = GameSocketThread.readIntLE(params, 16);
        int x = GameSocketThread.readIntLE(params, 20);
        GameSocketThread.readIntLE(params, 24);
        GameSocketThread.readIntLE(params, 28);
        short itemId = GameSocketThread.readShortLE(params, 32);
        byte kind = params[34];
        short state = GameSocketThread.readUnsignedByte(params, 35);
        byte dir = params[36];
        byte flag = params[37];
        if (kind == 4) {
            SessionScene unit = useUnit(handle, (byte) 1, (byte) 1, itemId, false);
            if (unit != null) {
                unit.setMessageState(flag);
                callItemId = itemId;
                BattlePanel pet = this.battle;
                if (pet.emblemPanel != null && pet.emblemPanel.isVisibleFlag() && pet.currentMode == pet.gameState.playerId) {
                    pet.summonPet(pet.currentMode);
                }
                setCallItem(handle, unit.session.handle);
                if (autoHangMgr != null) {
                    autoHangMgr.burstPending = true;
                }
            }
        } else {
            SessionScene unit = useUnit(handle, (byte) 2, (byte) 1, itemId, false);
            if (unit != null) {
                unit.setMessageState(flag);
                dataSource.setExpanded(true);
                if (petSlot == 0) {
                    petSlot = 1;
                }
                setPetItemAddr(handle, unit.session.handle);
                petX = x;
                petY = y;
                activePet = dir;
                carryItemId = state;
            }
        }
    }

    protected final int onComplete() {
        board.onFinish();
        return 1;
    }

    /**
     * The hero is first snapped to the server's place so the engine and his own tile agree.
     */
    protected final void enterMode(byte mode) {
        if (posX != tileX || posY != tileY) {
            Cocos2dxSyGame.SetUserToPos(posX, posY, faceDir);
            tileX = posX;
            tileY = posY;
            resetView();
        }
        if (lifeState != 8) {
            escortMode = false;
            chasing = false;
            if (charList[0].sessionId != 0L) {
                charList[0].reset();
                lastTarget = null;
                lastCheckTime = 0L;
            }
            attackStep = 0;
            actionFlag = 0;
            heroMove.onFinish(null, (short) 0);
            lastActionTime = System.currentTimeMillis();
            deathState = 1;
            lifeState = 8;
            camera2.setSlotStyle((byte) 1);
            clearTarget(true);
            showPanel(menuRoot);
            actionState = -1;
            hud.hp = 0;
            hud.mp = 0;
            curCharacter.setProgress(0, hud.maxHp, 0, hud.maxMp);
            hud.refreshHpMpPanel();
            refreshState();
            flushPending();
            if (autoHangMgr != null) {
                autoHangMgr.forceRetreat = true;
            }
            if (autoMode2 == 1) {
                autoHangMgr.stopAutoHunt();
            }
            blockedCount = 0;
            // MainUserDieTask receives mode in signal[1] and is expected to clear signal[0].
            byte[] signal = {1, mode};
            background.post(new MainUserDieTask(this, signal));
            // wait about one second at most for the task to clear the flag
            int waited = 0;
            while (signal[0] == 1) {
                SystemClock.sleep(5L);
                if (++waited > 200) {
                    return;
                }
            }
            return;
        }
        background.post(new DeadStateTask(this));
    }

    final void onCooldownReset(byte[] params) {
        byte slot = params[4];
        timeStamps[slot] = 0L;
        dataSource.clearCooldown(true, slot);
    }

    final void processPendingUnits() {
        while (routeIndex < buffs.length) {
            LoadInfo step = buffs[routeIndex];
            if (routeIndex == buffs.length - 1) {
                switch (step.kind) {
                    case -5:
                        {
                            ItemInfo target = (ItemInfo) step.data;
                            setAction(target.width, target.height, (byte) 0, curMapData, target);
                            if (!RefreshPanel.refreshing) {
                                showPanel(menuRight);
                            }
                            autoRouteFlag = 1;
                            break;
                        }
                    case -4:
                        {
                            ItemInfo item = new ItemInfo();
                            item.gridX = 1;
                            item.name = "\u4f4d\u7f6e";
                            item.timeStamp = step.param;
                            setAction(step.x, step.y, (byte) 0, curMapData, item);
                            if (!RefreshPanel.refreshing) {
                                showPanel(menuRight);
                            }
                            autoRouteFlag = 1;
                            break;
                        }
                    case -3:
                        {
                            ItemInfo item = new ItemInfo();
                            item.gridX = (short) -step.itemId;
                            item.name = "\u91c7\u96c6\u7269\u54c1";
                            setAction(step.x, step.y, (byte) 0, curMapData, item);
                            if (!RefreshPanel.refreshing) {
                                showPanel(menuRight);
                            }
                            autoRouteFlag = 1;
                            break;
                        }
                    case -2:
                        {
                            if (background.items == null) {
                                background.loadItems();
                            }
                            int index = 0;
                            ItemInfo item;
                            while (true) {
                                if (index >= background.items.length) {
                                    item = null;
                                    break;
                                }
                                if (background.items[index].gridX == step.x) {
                                    item = background.items[index];
                                    break;
                                }
                                index++;
                            }
                            if (item == null) {
                                buffs = null;
                                flushPending();
                                return;
                            }
                            setAction(item.width, item.height, (byte) 0, curMapData, item);
                            if (!RefreshPanel.refreshing) {
                                showPanel(menuRight);
                            }
                            autoRouteFlag = 1;
                            break;
                        }
                    case -1:
                        setAction(step.x, step.y, (byte) 0, null, null);
                        if (!RefreshPanel.refreshing) {
                            showPanel(menuRight);
                        }
                        autoRouteFlag = 1;
                        break;
                    default:
                        {
                            StateSnapshot npc = background.findNpc(step.kind);
                            if (npc == null) {
                                buffs = null;
                                flushPending();
                                return;
                            }
                            short option = step.option;
                            byte[] param;
                            if (step.param != 0L) {
                                param = new byte[8];
                                GameSocketThread.writeLongLE(step.param, param, 0);
                            } else {
                                param = null;
                            }
                            if (Math.abs(tileX - npc.x) <= npc.rangeX && Math.abs(tileY - npc.y) <= npc.rangeY) {
                                if (option != -1) {
                                    inputHandler.requestTalk(npc.npcId, option, (byte) 0, param);
                                }
                                flushPending();
                                break;
                            }
                            if (option != 0 || param != null) {
                                npc = npc.copy();
                                npc.option = option;
                                npc.data = param;
                            }
                            short[] offset = findWalkablePos(npc.x, npc.y, tileX - npc.x, tileY - npc.y);
                            setAction(npc.x + offset[0], npc.y + offset[1], (byte) 2, null, npc);
                            if (!RefreshPanel.refreshing) {
                                showPanel(menuRight);
                            }
                            autoRouteFlag = 1;
                            break;
                        }
                }
                buffs = null;
                break;
            }
            StateSnapshot npc = background.findNpc(step.kind);
            if (npc == null) {
                buffs = null;
                flushPending();
                break;
            }
            byte[] param;
            if (step.param != 0L) {
                param = new byte[8];
                GameSocketThread.writeLongLE(step.param, param, 0);
            } else {
                param = null;
            }
            // intermediate NPC already in reach: talk to it and go on with the next step
            if (Math.abs(tileX - npc.x) <= npc.rangeX && Math.abs(tileY - npc.y) <= npc.rangeY) {
                inputHandler.requestTalk(npc.npcId, step.option, (byte) 0, param);
                SystemClock.sleep(50L);
                routeIndex++;
                continue;
            }
            if (step.option != 0 || param != null) {
                npc = npc.copy();
                npc.option = step.option;
                npc.data = param;
            }
            actionTarget = npc;
            pendingUnit = null;
            requestPos.x = npc.x;
            requestPos.y = npc.y;
            actionType = 2;
            if (!RefreshPanel.refreshing) {
                showPanel(menuRight);
            }
            autoRouteFlag = 1;
            routeIndex++;
            break;
        }
    }

    public final void resetEnergy(byte type) {
        int wait = 1;
        byte[] done = new byte[1];
        switch (type & 0xf) {
            case 0:
                energyB = 0;
                wait = 0;
                break;
            case 1:
                energyA = 0;
                break;
            case 2:
                energyC = 0;
                wait = 0;
                break;
            default:
                wait = 0;
                break;
        }
        background.post(new DownViewTask(this, type, done));
        if (wait != 0) {
            int tries = 0;
            do {
                if (done[0] != 0) {
                    return;
                }
                SystemClock.sleep(20L);
            } while (++tries < 100);
            return;
        }
    }

    final void onCountdownSync(byte[] params) {
        int elapsed = GameSocketThread.readIntLE(params, 4);
        short index = GameSocketThread.readShortLE(params, 8);
        timeStamps[commands[index].cooldownSlot] = System.currentTimeMillis() - (commands[index].cooldownMs - elapsed);
    }

    final void refreshView() {
        if (autoMode2 == 2) {
            if (autoHangMgr == null) {
                autoHangMgr = new ConfigData();
            }
            autoHangMgr.config[1] = 1;
            autoHangMgr.startAutoAttack();
        } else {
            BackGround.netHandler.closeAll();
            if (ConfigData.modeFlag == 0) {
                if (autoHangMgr == null) {
                    autoHangMgr = new ConfigData();
                }
                autoHangMgr.firstLoad = false;
                autoHangMgr.targetX = tileX;
                autoHangMgr.targetY = tileY;
                autoHangMgr.config[1] = 1;
                autoHangMgr.config[2] = 1;
                autoHangMgr.onFinish();
            } else if (followMode) {
                autoHangMgr.targetX = GameNetHandler.gameState.tileX;
                autoHangMgr.targetY = GameNetHandler.gameState.tileY;
                autoHangMgr.config[1] = 1;
                autoHangMgr.firstLoad = false;
                autoHangMgr.onFinish();
            } else {
                autoHangMgr.targetX = GameNetHandler.gameState.tileX;
                autoHangMgr.targetY = GameNetHandler.gameState.tileY;
                autoHangMgr.config[1] = 1;
                autoHangMgr.startAutoAttack();
            }
        }
    }

    final void onScheduledEvent(byte[] params) {
        TimeStamp timeStamp = new TimeStamp();
        timeStamp.groupId = GameSocketThread.readShortLE(params, 4);
        timeStamp.entryId = GameSocketThread.readShortLE(params, 6);
        long handle = GameSocketThread.readLongLE(params, 8);
        timeStamp.expireAt = System.currentTimeMillis() + GameSocketThread.readIntLE(params, 16);
        short slot = GameSocketThread.readShortLE(params, 20);
        switch (params[22]) {
            case 0:
                if (handle == sessionKey) {
                    curCharacter.updateNode(slot, timeStamp);
                }
                break;
            case 1:
                if (charList[2].sessionId == handle) {
                    charList[2].updateNode(slot, timeStamp);
                }
                break;
            case 2:
                if (charList[1].sessionId == handle) {
                    charList[1].updateNode(slot, timeStamp);
                }
                break;
            case 3:
                if (charList[0].sessionId == handle) {
                    charList[0].updateNode(slot, timeStamp);
                }
                break;
            default:
                break;
        }
    }

    final void flushPending() {
        if (autoRouteFlag == 1) {
            showPanelLater(menuRight);
            autoRouteFlag = 0;
            refreshState();
            RefreshPanel.refreshIfShown();
        }
    }

    final void cancelAction() {
        if (autoMode2 == 1) {
            autoHangMgr.stopAutoHunt();
        }
        flushPending();
    }

    final void onTradeMessage(byte[] params) {
        int userId = GameSocketThread.readIntLE(params, 4);
        String name = GameSocketThread.readUnicodeString(params, 8);
        switch (params[26]) {
            case 1:
                {
                    if (this.textPainter == null) {
                        this.textPainter = new TradeScreen();
                    }
                    IdEntry tradeInfo = new IdEntry();
                    tradeInfo.key = userId;
                    tradeInfo.label = name;
                    this.textPainter.openTrade(tradeInfo);
                    break;
                }
            case 2:
                if (this.textPainter != null && this.textPainter.tradeDialog != null) {
                    hud.sendSystemMessage(new StringBuilder(String.valueOf(name)).append(" \u53d6\u6d88\u4e86\u548c\u4f60\u7684\u4ea4\u6613")
                            .toString(), 0);
                    this.textPainter.finished = 1;
                    this.textPainter.tradeDialog.release();
                }
                break;
            case 3:
                hud.sendSystemMessage(new StringBuilder(String.valueOf(name)).append(" \u5df2\u7ecf\u786e\u8ba4\u4e86\u4ea4\u6613")
                        .toString(), 0);
                if (this.textPainter != null && this.textPainter.tradeDialog != null) {
                    TradeScreen trade = this.textPainter;
                    synchronized (trade) {
                        if (trade.tradeDialog == null) {
                            break;
                        }
                        if (trade.tradeInfo.key == userId) {
                            trade.selfSlotA.setRectId(4);
                            trade.confirmed = 1;
                        } else {
                            trade.otherSlotA.setRectId(4);
                        }
                    }
                }
                break;
            case 4:
                hud.sendSystemMessage(new StringBuilder(String.valueOf(name))
                        .append(" \u548c\u4f60\u7684\u4ea4\u6613\u5df2\u7ecf\u5b8c\u6210").toString(), 0);
                if (this.textPainter != null) {
                    this.textPainter.finished = 1;
                }
                if (this.textPainter != null && this.textPainter.tradeDialog != null) {
                    this.textPainter.tradeDialog.release();
                }
                break;
            default:
                break;
        }
    }

    public final void resumeMove() {
        if (inBattle) {
            showPanelLater(mainPanel);
            inBattle = false;
            autoHangMgr.clearAutoState();
        }
    }

    final void onEffectUpdate(byte[] params) {
        short effectId = GameSocketThread.readShortLE(params, 4);
        short value = GameSocketThread.readShortLE(params, 6);
        long handle = GameSocketThread.readLongLE(params, 8);
        switch (params[16]) {
            case 0:
                if (handle == sessionKey) {
                    curCharacter.removeNode(effectId, value);
                }
                break;
            case 1:
                if (charList[2].sessionId == handle) {
                    charList[2].removeNode(effectId, value);
                }
                break;
            case 2:
                if (charList[1].sessionId == handle) {
                    charList[1].removeNode(effectId, value);
                }
                break;
            case 3:
                if (charList[0].sessionId == handle) {
                    charList[0].removeNode(effectId, value);
                }
                break;
            default:
                break;
        }
    }

	static boolean resetPending;
	static byte resetStage;
	int mapFlagU;
	int ingotCoupons;
	MapObject selectedObject;
	short gridOffset;
	long glowTime;
	short npcGridMap[][];
	byte bonusIndex;
	Item battleLog;
	MapObject activeScreen;
	final Object syncLock;
	boolean initialized;

	final void resetBattleView()
	{
		bonusFlag = 0;
		this.cursorX = hud.level;
		for(int i = 0; i < commands.length; i++)
			commands[i] = null;

		if(BackGround.netHandler.rewardScene.rewardMenu != null)
		{
			SkillTreePanel tree = BackGround.netHandler.rewardScene.rewardMenu;
			short level = this.cursorX;
			if(tree.dialog != null)
			{
				short curLevel = hud.level;
				tree.pointsLabel.setItemText(String.valueOf(level));
				for(int i = 0; i < 80; i++)
				{
					SkillSlot binding = tree.skillSlots[i];
					if(curLevel >= ((byte[])binding.dataB.tag)[0])
					{
						binding.dataA.setItemTextColor(GameTables.highlightColors[1]);
						binding.viewB.setVisible(true);
						binding.viewB.setRectUpDown(0, 1, 0);
					} else
					{
						binding.item.setActionIndex((byte) 0);
					}
					binding.item.setGrey(true);
				}

			}
		}
		AudioManager3 bar = dataSource;
		for(int i = 0; i < 10; i++)
			bar.secondaryItems[i] = null;

		for(int i = 0; i < 4; i++)
		{
			if(i > 0)
			{
				bar.mainSlots[i].changeGid(20005, i);
				bar.hotkeyLabels[i].setItemText("");
			}
			bar.subCooldownBars[i].setProcess(0.0F);
			bar.subSlotLabels[i].setItemText("");
		}

		if(autoHangMgr != null)
		{
			autoHangMgr.resetConfig();
		} else
		{
			// With no auto-hunt manager, the stored record under objName + "_Guaji" + mapId2 is
			// overwritten with null.
			GameSocketThread.saveRecord((new StringBuilder(String.valueOf(objName))).append("_Guaji").append(mapId2).toString(), (byte[])null); 
		}
	}

	final void onOpenSkillPanel(byte packet[])
	{
		switch(GameSocketThread.readIntLE(packet, 4))
		{
	
		case 30: 
			AdRewardScene scene = BackGround.netHandler.rewardScene;
			if(scene.rewardMenu == null)
			{
				scene.rewardMenu = new SkillTreePanel(this);
			}
			scene.rewardMenu.onFinish();
			break;
		}
	}

	public final void resetAll()
	{
		if(charList == null)
			return;
		if(charList[0] == null)
			return;
		if(charList[0].sessionId != 0L)
		{
			clearTarget(true);
			actionState = -1;
			actionType = -1;
			lastActionTime = 0L;
			lastTarget = null;
			flushPending();
			if(autoMode2 == 1)
				autoMode2 = 2;
		}
		for(int i = 1; i < charList.length; i++)
			if(charList[i] != null)
				charList[i].reset();

		escort = null;
		escortMode = false;
		carryItemAddr = 0L;
		enemyAddr = 0L;
		carryItemKey = 0L;
		lastActionTime = 0L;
		lastCheckTime = 0L;
		if(camera2 != null)
		{
			DialogManager panel = camera2;
			for(int i = 0; i < panel.memberCount; i++)
			{
				panel.slots[i].locked = 0;
				panel.slots[i].y = 0;
				panel.slotNodes[i][0].setVisible(false);
				panel.slotNodes[0][0].parent.hoverItem = null;
			}

			panel.memberCount = 0;
			panel.resetView();
		}
		for(int i = 0; i < timeStamps.length; i++)
			timeStamps[i] = 0L;

		camera.toggleHiddenItems(camera.savedIds, 0);
	}

	final void loadUnitList(byte packet[])
	{
		int i = packet.length;
		cursorX = GameSocketThread.readShortLE(packet, 4);
		int k = 6;
		if(cursorX == 0 && battle != null && battle.slotArray[2] != null)
			battle.slotArray[2].release();
		// Each record: fixed-size fields followed by the unit's name
		while(k < i)
		{
			Actor actor = new Actor();
			actor.flag = 0;
			actor.rank = 1;
			actor.cooldownMs = GameSocketThread.readIntLE(packet, k);
			k += 4;
			short pos = (short)k;
			actor.x = GameSocketThread.readIntLE(packet, pos);
			pos += 4;
			actor.y = GameSocketThread.readIntLE(packet, pos);
			pos += 4;
			actor.hp = GameSocketThread.readShortLE(packet, pos);
			pos += 2;
			actor.mp = GameSocketThread.readShortLE(packet, pos);
			pos += 2;
			actor.attack = GameSocketThread.readShortLE(packet, pos);
			pos += 2;
			actor.defense = GameSocketThread.readShortLE(packet, pos);
			pos += 2;
			actor.unlockLevel = GameSocketThread.readShortLE(packet, pos);
			pos += 2;
			actor.accuracy = GameSocketThread.readShortLE(packet, pos);
			pos += 2;
			actor.evade = GameSocketThread.readShortLE(packet, pos);
			pos += 2;
			actor.slot = packet[pos++];
			actor.group = packet[pos++];
			actor.hangType = packet[pos++];
			actor.level = packet[pos++];
			actor.camp = packet[pos++];
			actor.continuousFlag = packet[pos++];
			actor.targetType = packet[pos++];
			actor.cooldownSlot = packet[pos++];
			actor.range = packet[pos++];
			actor.state = packet[pos++];
			actor.alive = packet[pos++];
			actor.rank = packet[pos++];
			actor.extra = packet[pos++];
			actor.homeSlot = actor.slot;
			actor.stance = packet[pos++];
			actor.moveMode = packet[pos++];
			actor.moveSpeed = packet[pos++];
			actor.castMode = packet[pos];
			pos += 2;
			actor.name = GameSocketThread.readUnicodeString(packet, pos);
			k = (short)(pos + (actor.name.length() * 2 + 2));
			if(actor.slot < 0 || actor.slot >= commands.length)
				continue;
			commands[actor.slot] = actor;
			if(BackGround.netHandler.rewardScene.rewardMenu != null)
			{
				SkillTreePanel tree = BackGround.netHandler.rewardScene.rewardMenu;
				if(tree.dialog != null && actor.slot < tree.skillSlots.length)
				{
					SkillSlot binding = tree.skillSlots[actor.slot];
					tree.pointsLabel.setItemText(String.valueOf(tree.player.cursorX));
					binding.dataA.setItemTextColor(GameTables.highlightColors[0]);
					if(actor.level == 10)
					{
						binding.dataB.setItemText((new StringBuilder(String.valueOf(String.valueOf(actor.level)))).append("\u7EA7\u3010\u6EE1\u3011").toString());
					} else
					{
						binding.dataB.setItemText((new StringBuilder(String.valueOf(String.valueOf(actor.level)))).append("\u7EA7").toString()); 
					}
					int colorIndex = actor.level / 2;
					if(colorIndex >= 0 && colorIndex < GameTables.colorTable.length)
						binding.dataB.setItemTextColor(GameTables.colorTable[colorIndex]);
					binding.item.setGrey(false);
					if(hud.level >= actor.unlockLevel)
					{
						binding.viewB.setVisible(true);
						binding.viewB.setRectUpDown(2, 3, 2);
					} else
					{
						binding.viewB.setVisible(false);
					}
					BackGround.repaint();
				}
			}
		}
		if(sceneMode != 1 && sceneSubMode != 2)
		{
			if(defaultSkill == null)
			{
				defaultSkill = new Actor();
				defaultSkill.slot = -1;
				defaultSkill.comboIds = new byte[2];
				defaultSkill.comboIds[0] = bonusFlag;
				defaultSkill.comboIds[1] = bonusIndex;
				defaultSkill.cooldownMs = 1200;
				defaultSkill.cooldownSlot = 64;
				defaultSkill.continuousFlag = 0;
				defaultSkill.range = commands[0].range;
				defaultSkill.targetType = 3;
				defaultSkill.comboIndex = 0;
				defaultSkill.castMode = commands[0].castMode;
				dataSource.mainSlots[0].tag = defaultSkill;
			}
		} else
		if(bonusFlag >= 0 && defaultSkill == null && commands[0] != null)
		{
			defaultSkill = new Actor();
			defaultSkill.slot = -1;
			// A zero bonusFlag copies the cooldown of slot 0. Any other value uses the fixed
			// cooldown 1200 in slot 64 and stores the flag as a second combo skill.
			if(bonusFlag == 0)
			{
				defaultSkill.comboIds = new byte[1];
				defaultSkill.comboIds[0] = 0;
				defaultSkill.cooldownMs = commands[0].cooldownMs;
				defaultSkill.cooldownSlot = commands[0].cooldownSlot;
			} else
			{
				defaultSkill.comboIds = new byte[2];
				defaultSkill.comboIds[0] = 0;
				defaultSkill.comboIds[1] = bonusFlag;
				defaultSkill.cooldownMs = 1200;
				defaultSkill.cooldownSlot = 64;
			}
			defaultSkill.continuousFlag = 0;
			defaultSkill.range = commands[0].range;
			defaultSkill.targetType = 3;
			defaultSkill.comboIndex = 0;
			defaultSkill.castMode = commands[0].castMode;
		}
	}

	final void applyDragRect()
	{
		RectData rect = escort;
		if(rect != null)
		{
			Cocos2dxSyGame.SetMapXYPos(rect.dstW, rect.padLeft);
		}
	}

	public final void onMoneyUpdate(byte packet[])
	{
		int amount = GameSocketThread.readIntLE(packet, 4);
		int total = GameSocketThread.readIntLE(packet, 8);
		byte kind = packet[12];
		byte notify = packet[13];
		// kind is reused as the event code passed to the listeners below
		switch(kind)
		{
		default:
			break;

		case 0: // '\0'
			mapFlagV = total;
			hud.sendSystemMessage("\u91D1\u952D " + amount, 0);
			kind = 2;
			break;

		case 1: // '\001'
			mapFlagU = total;
			if(instance.sceneMode == 1)
			{
				if(notify == 1)
					hud.sendSystemMessage("\u94F6\u952D " + amount, 0);
				if(!BackGround.paused)
					background.post(new MapMoveTask(this, amount));
			} else
			{
				if(UiRoot.instance != null)
					UiRoot.instance.updateCoins(total);
				if(notify == 1)
					hud.sendSystemMessage("\u94F6\u952D " + amount, 0);
				if(!BackGround.paused)
					background.post(new MapEnterTask(this, amount));
			}
			kind = 1;
			break;

		case 2: // '\002'
			gridX = total;
			hud.sendSystemMessage("\u91D1\u5238 " + amount, 0);
			kind = 16;
			break;
		}
		if(GameSceneBase.activeScene != null)
		{
			GameSceneBase aS = GameSceneBase.activeScene;
			if(aS.contentView != null)
			{
				aS.goldLabel.setItemText("" + GameNetHandler.gameState.mapFlagV);
				aS.stoneLabel.setItemText("" + GameNetHandler.gameState.gridX);
			}
		}
		Item item = battleLog;
		Item prev = null;
		// The list is chained through prev. Items with state 1 are unlinked rather than
		// notified, and prev tracks the last kept item so the chain is spliced around each removed
		// one.
		while(item != null)
		{
			Item next = (Item)item.prev;
			if(item.state != 1)
			{
				item.listener.onRecover(null, kind, 0);
				prev = item;
			}
			else
			if(prev == null)
				battleLog = next;
			else
				prev.prev = next;
			item = next;
		}
	}

	public final void refreshState()
	{
		resetStage = 0;
		resetPending = true;
		BackGround.gameThread.setCursor((byte)-1, (short)0, (short)0);
		actionState = -1;
		actionType = -1;
	}

	public final void onBuffPacket(byte buffer[])
	{
		int k = GameSocketThread.readIntLE(buffer, 4);
		int shard = GameSocketThread.readIntLE(buffer, 8);
		short type = 8;
		if(buffer[12] > 0)
		{
			gridY = shard;
			hud.sendSystemMessage("\u5143\u5B9D " + k, 0);
			if(k > 0 && RechargeScreen.instance != null)
			{
				for(int i = 0; i < 3; i++)
				{
					RechargeScreen.instance.credentialInputs[i][0].setItemText("");
					RechargeScreen.instance.credentialInputs[i][1].setItemText("");
				}

				if(RechargeScreen.instance.dialog.isVisibleFlag())
				{
					RechargeScreen screen = RechargeScreen.instance;
					type = 4;
				} else
				{
					type = 4;
				}
			} else
			{
				type = 4;
			}
		} else
		{
			ingotCoupons = shard;
			hud.sendSystemMessage((new StringBuilder("\u5143\u5B9D\u5238")).append(k).toString(), 0);
		}
		for(Item item = battleLog; item != null; item = (Item)item.prev)
			item.listener.onRecover(null, type, 0);

	}

	public final void markReady()
	{
		if(initialized)
			return;
		synchronized(syncLock)
		{
			initialized = true;
		}
	}

	public final void onTargetSelect(byte packet[])
	{
		if(activeSkill != null)
		{
			castOnTarget(activeSkill);
		} else
		{
			SessionScene target = useUnit(GameSocketThread.readLongLE(packet, 8), (byte)0, packet[16], (short)0, true);
			if(target != null)
				castOnTarget(target.session);
		}
	}

	public final void unlockThread()
	{
		if(!initialized)
			return;
		synchronized(syncLock)
		{
			initialized = false;
			syncLock.notifyAll();
		}
	}

	public final void onCombatFlag(byte packet[])
	{
		escortMode = packet[4] == 1;
		if(escortMode)
		{
			chasing = true;
			chaseStart = System.currentTimeMillis();
			if(actionState == -1)
				applyDragRect();
		} else
		{
			chaseStart = 0L;
		}
	}

	final void clearMessage()
	{
		statusText = null;
	}

	private static boolean isMapTargetValid(byte sceneType, int mapFlag)
	{
		return sceneType >= 0 && sceneType < actionNames.length
			&& mapFlag >= 0 && mapFlag < GameTables.mapNames.length;
	}

	public final void onTargetGone(byte packet[])
	{
		long targetId = GameSocketThread.readLongLE(packet, 8);
		if(charList[0].sessionId == targetId)
		{
			showMessage("\u9009\u5B9A\u76EE\u6807\u5DF2\u7ECF\u4E0D\u5B58\u5728\uFF01", 0);
			charList[0].reset();
		}
	}

	final void abortTarget()
	{
		synchronized(charList)
		{
			try
			{
				int i = SessionScene.startY;
				if(charList[0].sessionId != 0L)
				{
					charList[0].rootNode.setClientOrgY((short)i);
				}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}

	final void onMapChange(byte packet[])
	{
		short preMapX = GameSocketThread.readShortLE(packet, 4);
		short preMapY = GameSocketThread.readShortLE(packet, 6);
		byte preDir = packet[8];
		if(tileX == preMapX && tileY == preMapY)
			return;
		byte mapSceneTypeId = packet[9];
		int mapFlag = GameSocketThread.readIntLE(packet, 12);
		if(mapFlag != mapId && !isMapTargetValid(mapSceneTypeId, mapFlag))
			return;
		faceDir = preDir;
		actionState = -1;
		actionType = -1;
		activeScreen = null;
		refreshState();
		stepIndex = 0;
		flushPending();
		if(autoMode2 == 1)
			autoHangMgr.stopAutoHunt();
		if(mapFlag == mapId)
		{
			ShortRecord mapMoveInfo = new ShortRecord();
			mapMoveInfo.x = preMapX;
			mapMoveInfo.y = preMapY;
			mapMoveInfo.dir = 1;
			setAction((byte)7, mapMoveInfo);
			int j = 0;
			do
			{
				if(actionType != 7 || ++j > 200)
					break;
				SystemClock.sleep(5L);
			} while(true);
		} else
		{
			ItemRecord mapEnterInfo = new ItemRecord();
			mapEnterInfo.code = mapFlag;
			mapEnterInfo.time = sessionKey;
			mapEnterInfo.count = lineIndex;
			mapEnterInfo.x = preMapX;
			mapEnterInfo.y = preMapY;
			mapEnterInfo.type = mapSceneTypeId;
			mapEnterInfo.name = actionNames[mapSceneTypeId];
			mapEnterInfo.desc = GameTables.mapNames[mapFlag];
			clearTarget(true);
			background.ready = false;
			setAction((byte)8, mapEnterInfo);
			int k = 0;
			do
			{
				if(background.ready || ++k > 200)
					break;
				SystemClock.sleep(5L);
			} while(true);
		}
		if(autoHangMgr != null && autoHangMgr.npcId != 0)
			autoHangMgr.waitingTarget = true;
	}

	final void updateBuffs()
	{
		// Stacks slots 1 to 4 downward from startY in order. The first occupied slot gets
		// setSecondaryState(false) and later ones true. Slot 4's height is not added because nothing
		// follows it.
		synchronized(charList)
		{
			try
			{
				int i = SessionScene.startY;
				boolean flag = true;
				if(charList[1].sessionId != 0L)
				{
					charList[1].rootNode.setClientOrgY((short)i);
					i += charList[1].rootNode.height;
					charList[1].setSecondaryState(false, (byte)0);
					flag = false;
				}
				if(charList[2].sessionId != 0L)
				{
					charList[2].rootNode.setClientOrgY((short)i);
					i += charList[2].rootNode.height;
					if(flag == true)
					{
						charList[2].setSecondaryState(false, (byte)0);
						flag = false;
					} else
					{
						charList[2].setSecondaryState(true, (byte)0);
					}
					if(charList[2].loaded == false)
					{
						charList[2].loaded = true;
						charList[2].rootNode.setVisible(true);
					}
				}
				if(charList[3].sessionId != 0L)
				{
					charList[3].rootNode.setClientOrgY((short)i);
					i += charList[3].rootNode.height;
					if(flag == true)
					{
						charList[3].setSecondaryState(false, (byte)0);
						flag = false;
					} else
					{
						charList[3].setSecondaryState(true, (byte)0);
					}
					if(charList[3].loaded == false)
					{
						charList[3].loaded = true;
						charList[3].rootNode.setVisible(true);
					}
				}
				if(charList[4].sessionId != 0L)
				{
					charList[4].rootNode.setClientOrgY((short)i);
					if(flag == true)
					{
						charList[4].setSecondaryState(false, (byte)0);
					} else
					{
						charList[4].setSecondaryState(true, (byte)0);
					}
					if(charList[4].loaded == false)
					{
						charList[4].loaded = true;
						charList[4].rootNode.setVisible(true);
					}
				}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}

	final void onMapEnterRequest(byte packet[])
	{
		short preMapX = GameSocketThread.readShortLE(packet, 4);
		short preMapY = GameSocketThread.readShortLE(packet, 6);
		if(tileX == preMapX && tileY == preMapY)
			return;
		byte preDir = packet[8];
		byte mapSceneTypeId = packet[9];
		int mapFlag = GameSocketThread.readIntLE(packet, 12);
		if(mapFlag != mapId && !isMapTargetValid(mapSceneTypeId, mapFlag))
			return;
		refreshState();
		faceDir = preDir;
		flushPending();
		if(autoMode2 == 1)
			autoHangMgr.stopAutoHunt();
		if(mapFlag == mapId)
		{
			ShortRecord mapMoveInfo = new ShortRecord();
			mapMoveInfo.x = preMapX;
			mapMoveInfo.y = preMapY;
			mapMoveInfo.dir = 1;
			setAction((byte)7, mapMoveInfo);
			int j = 0;
			do
			{
				if(actionType != 7 || ++j > 200)
					break;
				SystemClock.sleep(5L);
			} while(true);
		} else
		{
			ItemRecord mapEnterInfo = new ItemRecord();
			mapEnterInfo.code = mapFlag;
			mapEnterInfo.time = sessionKey;
			mapEnterInfo.count = lineIndex;
			mapEnterInfo.x = preMapX;
			mapEnterInfo.y = preMapY;
			mapEnterInfo.type = mapSceneTypeId;
			mapEnterInfo.name = actionNames[mapSceneTypeId];
			mapEnterInfo.desc = GameTables.mapNames[mapFlag];
			clearTarget(true);
			setAction((byte)8, mapEnterInfo);
			int k = 0;
			do
			{
				// Unlike onMapChange, this waits for actionType to leave 8 rather than for
				// background.ready.
				if(actionType != 8 || ++k > 200)
					break;
				SystemClock.sleep(5L);
			} while(true);
		}
	}

	static byte modeFlag;
	static BitmapLoader infoPanel;
	static BitmapLoader helpPanel;
	static BitmapLoader defaultTarget;
	short dialogId;
	byte combatFlag;
	BitmapLoader cityPanel;
	BitmapLoader armyPanel;
	BitmapLoader mapView;
	Packet cityList;
	Packet armyList;
	Packet extraSlotC;
	Packet eventList;
	String sideName;
	LoadRequest pendingSlotA;
	LoadRequest pendingSlotB;
	LoadRequest pendingSlotC;
	LoadRequest pendingSlotD;
	byte popupFrameA;
	byte sleepTimer;
	short hitY;
	short hitRadius;
	Packet popupItemA;
	Packet popupItemB;
	TabPanel popupStateA;
	TabPanel popupStateB;
	long lastActionTime2;
	long cachedTimeA;
	byte stage;
	RectData escort;

	final void enterEscortMode(byte[] data) {
		this.escort=new RectData();
		this.escort.srcX=GameSocketThread.readShortLE(data, 4);
		this.escort.srcY=GameSocketThread.readShortLE(data, 6);
		this.escort.timeStart=GameSocketThread.readLongLE(data, 8);
		short skillId=GameSocketThread.readShortLE(data, 16);
		this.escort.dstX=GameSocketThread.readShortLE(data, 18);
		this.escort.dstY=GameSocketThread.readShortLE(data, 20);
		this.escort.srcW=(short)(this.escort.dstX*0.7);
		this.escort.srcH=(short)(this.escort.dstY*0.5);
		this.escort.dstW=GameSocketThread.readShortLE(data, 22);
		this.escort.dstH=GameSocketThread.readShortLE(data, 24);
		this.escort.padLeft=GameSocketThread.readShortLE(data, 26);
		this.escort.padTop=GameSocketThread.readShortLE(data, 28);
		this.escort.padRight=GameSocketThread.readShortLE(data, 30);
		this.escort.padBottom=GameSocketThread.readShortLE(data, 32);
		this.escort.zOrder=GameSocketThread.readShortLE(data, 34);
		short showNumber=GameSocketThread.readShortLE(data, 36);
		int x=GameSocketThread.readIntLE(data, 38);
		int y=GameSocketThread.readIntLE(data, 42);
		int w=GameSocketThread.readIntLE(data, 46);
		int h=GameSocketThread.readIntLE(data, 50);
		SessionScene unit=useUnit(this.escort.timeStart, (byte)3, (byte)1, skillId,false);
		if (unit != null) {
			unit.setMessageState((byte)-1);
			long id = unit.session.handle;
			GameNetHandler.backGround.post(new SetCarryItemTask(this,id));
			unit.showNumber(showNumber);
			unit.setProgress(x,y,w,h);
			showMessage("你已经进入押镖模式，点击镖车头像可切换为自由模式", 0);
			this.escortMode=true;
			refreshSlots(null);
		}
	}

	final void onStatusUpdate(byte[] data) {
		int hp = GameSocketThread.readIntLE(data, 4);
		int mp = GameSocketThread.readIntLE(data, 8);
		byte msgCode = data[12];
		byte type = data[13];
		if (msgCode==-5) {
			{
				showMessage("你的法术值不够了", 3);
				if(this.autoHangMgr!=null){
					this.autoHangMgr.useTimedSkillC();
				}
			}
		}
		this.dataSource.clearCooldown(false, type);
		if (msgCode == -9) {
			return;
		} else {
			hud.hp = hp;
			hud.mp = mp;
			Cocos2dxSyGame.SetUserLifeInfo(this.userLifeId, hp, 0);
			this.curCharacter.setProgress(hp, hud.maxHp, mp, hud.maxMp);
			if(battle.isLoaded&&battle.enabled){
				this.battle.refreshView();
			}
			hud.refreshHpMpPanel();
			byte code = (byte) (msgCode*-1);
			switch (code) {
			case 2:
				break;
			case 5:
				break;
			// Falls through on purpose so that code 10 also resets actionState.
			case 10:
				if(this.activeSkill!=null){
					this.activeSkill.setEnemy(false);
				}
			case 12:
				this.actionState=-1;
				break;
			default:
				this.actionState=-1;
				hud.sendSystemMessage(SkillErrorMessages.messages[code], 3);
			}
		}
	}
	final void onSkillCast(byte[] data) {
		GameSocketThread.readShortLE(data, 4);
		GameSocketThread.readShortLE(data, 6);
		long targetId = GameSocketThread.readLongLE(data, 8);
		byte msgCode = data[16];
		byte index = data[17];
		byte targetFlag = data[18];
		timeStamps[index] = 0;
		this.dataSource.clearCooldown(false, index);
			if(msgCode==-10){
				MapObject t = this.activeSkill;
					if (targetId==0) {
						showMessage("没有召唤兽，技能使用失败", 0);
					} else {
						if (t != null && t.addr == targetId) {
							// Skill aimed at the active pet: only actionState is reset and
							// activeSkill is kept.
							if(t.kind==0&&targetId==this.enemyAddr){
								this.actionState=-1;
								return;
							}
							switch (targetFlag) {
							case 0:
								t.setEnemy(false);
								break;
							case 1:
								t.setEnemy(true);
								break;
							case 2:
								showMessage("没有召唤兽，技能使用失败", 0);
							default:
							}
							this.activeSkill = null;
						}
						this.actionState=-1;
					}
			}
	}
	public final void onLabelUpdate(byte[] data) {
		this.aiSide = data[4];
		this.sideName = actionNames[this.aiSide];
				background.post(new SetCountryTask(this));
	}


	@Override
	public final byte onPress(int x, int y, byte param) {
		return -1;
	}

	@Override
	public final int getState(int i) {
		if (i != Integer.MAX_VALUE && i != BackGround.keyMain) {
			if (i != BackGround.keyAlt && i != 126) {
				switch (i) {
				case 1:
					showMessage("登录超时,游戏30秒将自动重试", 0);
					return 0;
				case 2:
					showMessage("连接服务器失败,游戏30秒将自动重试", 0);
					break;
				}
				return 0;
			} else {
				return onComplete();
			}
		} else {
			return 0;
		}
	}
	final Actor trySkill(Actor skill,MapObject target) {
		if( this.sceneMode==2){
			BackGround.delay(900);
			return this.defaultSkill;
		}
		if (skill.slot == -1) {
			if (skill.comboIndex >= skill.comboIds.length) {
				skill.comboIndex = 0;
			}
			skill=this.commands[skill.comboIds[skill.comboIndex++]];
			if (skill == null) skill=this.defaultSkill;
		}
		if (skill.castMode == 1) {
			if ((this.sceneFlag == 1) || (combatFlag == 0))
			if (skill.category==3) {
				BackGround.delay(900);
				return this.defaultSkill;
			}
		}else if (this.sceneFlag==1||(battleMode==1||combatFlag==0)&&skill.category==3) {
			BackGround.delay(900);
			return this.defaultSkill;
		}
		if(hud.hp<skill.hp||hud.mp<skill.mp){
			if (this.autoMode2==0) {
				hud.sendSystemMessage("你的法术值不足", 0);
				if(target!=curMapData){refreshState();}
				return this.defaultSkill;
			}else {
				if(skill.category!=3){
					this.actionState=-1;
					return this.defaultSkill;
				}
				skill=this.commands[0];
			}
		}
		long now = System.currentTimeMillis();
		if ((now - timeStamps[skill.cooldownSlot]) < skill.cooldownMs) {
			if(skill.continuousFlag==0){
				return this.defaultSkill;
			}
			hud.sendSystemMessage("技能冷却中..", 0);
			return this.defaultSkill;
		}
		timeStamps[skill.cooldownSlot] = now;
		if (!BackGround.paused) {
			background.post(new UserFightAltTask(this, target, skill));
		}

		int duration = (skill.effectDelay >= 0 || skill.effectDelay == -1) ? 900 : -skill.effectDelay;
		if (skill.effectId != 0) {
			if (skill.effectId > 0) {
				EventBus.addSound(skill.effectId, (short) 0, duration);
			} else {
				short[] ids=BackGround.classSoundIds[classIndex];
				Random r=new Random();
				int random=r.nextInt();
				if(random<0)random*=-1;
				EventBus.addSound(ids[random%ids.length], (short) 0, duration);
			}
		}
		this.inputHandler.sendSkill(skill.actionType,skill.slot, target,this.fightFlag);
		this.dataSource.onSkillCast(skill);
		int time=(int)(900 - this.actionDelay - (System.currentTimeMillis() - now));
		if (time > 0) {
			SystemClock.sleep(time);
		}
		
	   return this.defaultSkill;
	}

	@Override
	public final void reset() {
	}

	public final void setAction(int gridX, int gridY, byte actionType,
			MapObject unit, Object target) {
		if (this.loginMode == 0) {
			return;
		}
		if (this.sceneFlag == 1) {
			long l = System.currentTimeMillis();
			if ((l - this.lastActionTime2) >= 5000L) {
				this.lastActionTime2 = l;
				this.inputHandler.requestSync();
			}
			if ((this.actionType != 8)&&(this.actionType!=7)) {
				return;
			}
		}
		if ((this.actionType<7)&& ((actionType != 6) ||(this.actionType != 6)||(target!=null&&((Actor)target).continuousFlag!=0))) {
			if(unit!=this.curMapData){
				this.buffs = null;
				flushPending();
			}
			this.actionTarget = target;
			 this.pendingUnit = unit;
			 this.requestPos.x=(short)gridX;this.requestPos.y=(short)gridY;
			 this.actionType = actionType;
			if(this.autoMode2==1&&actionType!=6){
				this.autoHangMgr.stopAutoHunt();
			}
		}
	}

	@Override
	protected final void onEvent(int i, int j, int k, int l, Object o) {
		switch (k) {
		default:
			break;

		case -38:
			ObjectBase ui1 = (ObjectBase) o;
				ui1.prev = this.topScreen;
				this.topScreen = ui1;
			break;
		case -101:
			if (this.cityList != null) {
				this.cityList = null;
				if (dialogId==5501||dialogId==5502) {
					return;
				}
				// Cancels the superseded request (no owner) before a new one replaces it.
				if (this.pendingSlotD != null) {
					this.pendingSlotD.owner = null;
				}
				this.pendingSlotD = BackGround.requestResource(dialogId, (byte) 1, -21,this, (short) 0, (byte) 6, (byte) -1);
			}
			break;
		case -102:
			switch (l) {
			case 4:
				if (this.armyPanel != null) {
					this.setActionFlags((byte) 1);
				this.releaseSlot(this.armyPanel.dataSource,(byte) 4);
				this.armyPanel = null;
				}
				break;

			case 5:
			 	if (this.cityPanel != null) {
			 	if(this.genderType==1){
					this.updateTilesAll(helpPanel);
				}else{
					this.updateTilesAll(defaultTarget);
				}
					this.releaseSlot(this.cityPanel.dataSource,(byte) 5);
					this.cityPanel = null;
				}
				break;
			case 8:
				if (this.mapView != null) {
					if(this.genderType==1){
					this.updateTilesAll(menuPanel);
					}else{
						this.updateTilesAll(infoPanel);
					}
					this.releaseSlot(this.mapView.dataSource,(byte) 8);
					this.mapView = null;
				}
				break;
			}
			break;
		case 1:
			BackGround.repaint();
			break;

		case -22:
			Packet packet = (Packet) o;
			BitmapLoader entry = (BitmapLoader)packet.payload;
			switch (entry.kind) {
			case 3:
			case 4:
				if (this.eventList != null) {
					this.eventList = null;
				}
				if (this.pendingSlotA == null
						|| packet.length != this.pendingSlotA.id) {
					return;
				}
				this.pendingSlotA = null;
				this.eventList = packet;
				this.mapView = entry;
				if (this.awakeState==1&&this.busyFlag==-1) {
					this.setActionFlags((byte) 2);
					 if(this.genderType==1){
						 this.updateTilesOne(helpPanel);
					 }else{
					 this.updateTilesOne(defaultTarget);
					 }
				}
				break;
			case 1:
			case 2:
				if (this.armyList != null) {
					this.armyList = null;
				}
				if (this.pendingSlotB == null
						|| packet.length != this.pendingSlotB.id) {
					return;
				}
				this.pendingSlotB = null;
				this.armyList = packet;
				this.cityPanel = entry;
				break;
			default:
				if (this.extraSlotC != null) {
					this.extraSlotC = null;
				}
				if (this.pendingSlotC == null
						|| packet.length != this.pendingSlotC.id) {
					return;
				}
				this.pendingSlotC = null;
				this.extraSlotC = packet;
				this.armyPanel = entry;
				break;
			}
			if (this.awakeState==1) {
				this.updateTilesAll(entry);
			}
			BackGround.repaint();
			break;
		case -21:
			switch (j) {
			default:
				if (this.cityList != null) {
					this.cityList = null;
				}
				if (this.pendingSlotD == null) {
					return;
				}
				if (((Packet) o).length != this.pendingSlotD.id) {
					return;
				}
				this.pendingSlotD = null;
				this.cityList = (Packet) o;
				BackGround.repaint();
				break;

			case 101:
				this.popupItemA = (Packet) o;
				TabPanel layer = (TabPanel) this.popupItemA.payload;
				// -1 means unset, so the first popup's centred offset is kept for later ones. A
				// screen width of 480 and a layer width of 200 give 140.
				if (this.hitY == -1) {
					this.hitY = (short) ((BackGround.screenWidth - layer.width) / 2);
				}
				this.popupFrameA = 0;
				this.popupStateA = layer;
				this.cachedTimeA = System.currentTimeMillis();
				break;
			case 102:
				this.popupItemB = (Packet) o;
				TabPanel layer2 = (TabPanel) this.popupItemB.payload;
				this.hitRadius = (short) ((BackGround.screenWidth - layer2.width) / 2);
				this.sleepTimer = 0;
				this.popupStateB = layer2;
				this.cachedTimeA = System.currentTimeMillis();
				break;
			case 100:
				break;
			}
			break;
		}
	}
	
	public final void updateSmallMapIcon(long l) {
		
		if (this.aiSide == Cocos2dxSyGame.GetCountryID(l)) {
			Cocos2dxSyGame.SetSmallMapIcon(l, (byte)1);
		} else if (this.isDirectionValid(this.aiSide)) {
			Cocos2dxSyGame.SetSmallMapIcon(l, (byte)7);
		} else {
			Cocos2dxSyGame.SetSmallMapIcon(l, (byte)6);
		}
	}
	
	final void releaseSlot(final long l, byte slot) {
		
		if (slot == 0) {
			if (this.charList[0].sessionId == l) {
				this.charList[0].reset();
				if (this.lastCheckTime == l) {
					this.lastCheckTime = 0L;
					this.lastTarget = null;
				}
			}
		} else if (this.charList[slot] != null && this.charList[slot].sessionId == l) {
			this.charList[slot].reset();
			this.refreshSlots(null);
			switch (slot) {
			case 1:
				this.setCallItem(0L, 0L);
				break;
			case 2:
				this.dataSource.setExpanded(false);
				this.setPetItemAddr(0L, 0L);
				background.post(new DeleteUnitTask(this,l));
				this.battle.hideMaterialSlot();
				break;
			case 3:
				this.escort = null;
				this.escortMode = false;
				this.chasing = false;
				this.setCarryItem(0L,0L);
				background.post(new DeleteUnitAltTask(this,l));
				break;
			default:
				break;
			}
		}
	}
	protected final void syncSlotPosition(long sessionId, int life, int lifeMax, int energy, int energyMax, byte flag, byte kind) {
		if (this.charList[0].sessionId == sessionId) {
			MapObject unit = this.charList[0].session;
			unit.life = life;
			unit.lifeMax = lifeMax;
			unit.energy = energy;
			unit.energyMax = energyMax;
			this.charList[0].setProgress(life, lifeMax, energy, energyMax);
		}
		if (flag == 1) {
			switch (kind) {
			case 3:
				if (this.charList[2].sessionId == sessionId) {
					MapObject unit1 = this.charList[2].session;
					unit1.life = life;
					unit1.lifeMax = lifeMax;
					unit1.energy = energy;
					unit1.energyMax = energyMax;
					this.petX=unit1.life;this.petY=unit1.lifeMax;
					this.charList[2].setProgress(life, lifeMax, energy, energyMax);
				}
				break;
			case 4:
				if (this.charList[1].sessionId == sessionId) {
					MapObject unit2 = this.charList[1].session;
					unit2.life = life;
					unit2.lifeMax = lifeMax;
					unit2.energy = energy;
					unit2.energyMax = energyMax;
					this.charList[1].setProgress(life, lifeMax, energy, energyMax);
				}
				break;
			case 5:
				if (this.charList[3].sessionId == sessionId) {
					MapObject unit3 = this.charList[3].session;
					unit3.life = life;
					unit3.lifeMax = lifeMax;
					unit3.energy = energy;
					unit3.energyMax = energyMax;
					this.charList[3].setProgress(life, lifeMax, energy, energyMax);
				}
				break;
			case 6:
				if (this.charList[4].sessionId == sessionId) {
					MapObject unit4 = this.charList[4].session;
					unit4.life = life;
					unit4.lifeMax = lifeMax;
					unit4.energy = energy;
					unit4.energyMax = energyMax;
					this.charList[4].setProgress(life, lifeMax, energy, energyMax);
				}
				break;
			}
		}
	}

	public final void setPetItemAddr(long handle,long item) {
		this.enemyAddr = handle;
		Cocos2dxSyGame.SetPetItemAddr(handle, item);
	}
	public final void addEvent(Window window) {
		this.eventQueue.add(window);
	}
	public final void pushEffect(Item node) {
		// battleLog is the newest node; older nodes are reached through prev.
		node.prev = this.battleLog;
		this.battleLog = node;
	}

	/** Takes node out of the battleLog chain that pushEffect builds. */
	public final void removeNode(Item node) {
		Item prev = null;
		for (Item item = this.battleLog; item != null; item = (Item) item.prev) {
			if (item == node) {
				if (prev == null)
					this.battleLog = (Item) item.prev;
				else
					prev.prev = item.prev;
				return;
			}
			prev = item;
		}
	}

	final void refreshSlots(SessionScene activeKz) {
		int hiddenCount=1;
		synchronized (charList) {
			try {
				if(activeKz!=null)
				activeKz.waitReady();
			int sum1=SessionScene.startY;
			SessionScene activeKz2=null;
			// non-zero while no slot has taken the primary button yet
			int noneCount;
			if (this.charList[1].sessionId != 0) {
				this.charList[1].rootNode.setClientOrgY((short) sum1);
				sum1+=this.charList[1].rootNode.height;
				activeKz2=this.charList[1];
				this.charList[1].setSecondaryState(false, (byte)0);
				noneCount=0;
			}else {
				noneCount=1;
			}
			if (this.charList[2].sessionId != 0) {
				if (noneCount!=0||this.charList[2].loaded) {
					this.charList[2].rootNode.setClientOrgY((short) sum1);
					sum1+=this.charList[2].rootNode.height;
					if (noneCount!=0) {
						activeKz2 = this.charList[2];
						this.charList[2].setSecondaryState(false, (byte)0);
						noneCount=0;
						hiddenCount=0;
					} else {
						this.charList[2].setSecondaryState(true, (byte)0);
						hiddenCount=0;
					}
				}
			} else {
				hiddenCount=0;
			}
			if (this.charList[3].sessionId != 0) {
				if (noneCount!=0||this.charList[3].loaded) {
					this.charList[3].rootNode.setClientOrgY((short) sum1);
					sum1+=this.charList[3].rootNode.height;
					if (noneCount!=0) {
						activeKz2 = this.charList[3];
						this.charList[3].setSecondaryState(false, (byte)0);
						noneCount=0;
					} else {
						this.charList[3].setSecondaryState(true, (byte)0);
					}
				} else {
					hiddenCount++;
				}
			}
			if (this.charList[4].sessionId != 0) {
				if (noneCount!=0||this.charList[4].loaded) {
					this.charList[4].rootNode.setClientOrgY((short) sum1);
					if (noneCount!=0) {
						activeKz2 = this.charList[4];
						this.charList[4].setSecondaryState(false, (byte)0);
					} else {
						this.charList[4].setSecondaryState(true, (byte)0);
					}
				} else {
					hiddenCount++;
				}
			}
			if(hiddenCount>0&&activeKz2!=null) activeKz2.setSecondaryState(true, (byte)1);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public final void useItem(StatusBlock itemData){
		if ((System.currentTimeMillis() - timeStamps[itemData.cooldownSlot]) < itemData.cooldownMs) {
			hud.sendSystemMessage("物品冷却中..(还需："+AudioManager3.formatTime(timeStamps[itemData.cooldownSlot]+itemData.cooldownMs-System.currentTimeMillis()),0);
			return;
		}
		if(itemData.jobLimit>0){
			if(this.classIndex!=itemData.jobLimit){
				hud.sendSystemMessage("物品使用失败：职业不符合。",0);
				return;
			}
		}
		if(itemData.level>0){
			if(hud.level<itemData.level){
				hud.sendSystemMessage("物品使用失败：等级不够。",0);
				return;
			}
		}
		if(itemData.sexLimit>0){
			if(this.genderType!=itemData.sexLimit){
				hud.sendSystemMessage("物品使用失败：性别不符合。",0);
				return;
			}
		}
		if (itemData.category==2||itemData.category==4||itemData.category==0) {
			hud.sendSystemMessage("物品使用失败：不能使用该类型物品。", 0);
			return;
		}
		if(itemData.category==1){
			if(this.autoMode==1){
				hud.sendSystemMessage("物品使用失败：目前禁食中", 0);
				return;
			}
		}
		timeStamps[itemData.cooldownSlot] = System.currentTimeMillis();
		this.dataSource.onItemCast(itemData.cooldownSlot);
		short itemId=itemData.itemId;
		byte[] data=new byte[4];
		GameSocketThread.writeShortLE(itemId, data, 0);data[2] =itemData.slot;data[3] = 1;
		if(itemData.castMode==1&&blockedCount==1){
			refreshState();
			 BackGround.delay(100);
		}
			if(itemData.category==1){
				EventBus.addSound((short)80,(short)0,1300);
			}else{
				EventBus.addSound((short)79,(short)0,1300);
			}
			GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)29,(byte)1,data);
	}
	final void castOnTarget(MapObject target) {
		if (this.sceneMode != 2) {
			if (this.defaultSkill != null) {
				setAction(target.getX(), target.posY, (byte) 6, target, null);
			} else {
				hud.sendSystemMessage("技能没有准备好", 0);
			}
		}
	}
	public final void enqueue(StateSnapshot c) {
		ListNode2 y = new ListNode2();
		y.item= c;
		synchronized(effectList){
			y.prev=this.effectList.prev;
			if(this.effectList.prev!=null) this.effectList.prev.next=y;
			y.next=this.effectList;
			this.effectList.prev=y;
		}
	}

    public static byte globalFlag;
    byte buffFlag;
    byte debuffFlag;
    byte confused;
    byte effectFlag;
    byte mapStateFlag;
    Object currentTarget;
    MapObject targetUnit;
    MapObject pendingUnit;
    short mapMargin;
    Actor currentSkill;
    byte savedRouteState;
    int lockDuration;
    long battleModeStart;
    int battleModeDuration;
    long autoModeStart;
    int autoModeDuration;
    long buffStart;
    int buffDuration;
    long debuffStart;
    int debuffDuration;
    long confusedStart;
    int confusedDuration;
    long effectStart;
    int effectDuration;
    boolean waitingForEscort;
    long escortWaitStart;
    byte primaryFrame;
    byte secondaryFrame;
    byte effectCount;
    TabPanel primaryEffect;
    TabPanel secondaryEffect;
    long lastHeartbeat;
    long lastFrameTick;
    long lockStart;
    short stepX;
    short stepY;
    short stepDir;
    boolean actionPending;
    /**
     * 1 walks by heroMove.direction, 2 stops and returns to 0, and other values do nothing.
     */
    MapObject followTarget;
    boolean paused;
    short blockDelay;
    short cooldownOffset;
    Point requestPos;

    @Override
    public final void run() {
        long lastClockUpdate = 0L;
        short prevX = 0;
        short prevY = 0;
        short backX = 0;
        short backY = 0;
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Random random = new Random();
        try {
            while (running) {
                if (paused) {
                    synchronized (syncLock) {
                        try {
                            syncLock.wait();
                        } catch (Exception e) {
                            e.printStackTrace(System.err);
                        }
                    }
                }
                long currentTimeMillis = System.currentTimeMillis();
                // While a map is loading only teleport (7) and map change (8) are handled
                if (mapLoading == 1) {
                    if (actionType != -1) {
                        followTarget = null;
                        switch (actionType) {
                            case 7:
                                {
                                    ShortRecord teleport = (ShortRecord) this.actionTarget;
                                    Cocos2dxSyGame.SetUserToPos(teleport.x, teleport.y, faceDir);
                                    this.actionTarget = null;
                                    resetView();
                                    posX = teleport.x;
                                    posY = teleport.y;
                                    tileX = posX;
                                    tileY = posY;
                                    camera2.disband();
                                    actionPending = false;
                                    if (teleport.dir == 1 && activeSkill != null) {
                                        castOnTarget(activeSkill);
                                    }
                                    camera.setCoordinates(tileX, tileY);
                                    routeState = savedRouteState;
                                    if (routeState == 1) {
                                        SystemClock.sleep(200L);
                                    }
                                    break;
                                }
                            case 8:
                                {
                                    ItemRecord load = (ItemRecord) this.actionTarget;
                                    // The old sessionKey is read before it is overwritten, because the
                                    // posted load task receives it.
                                    long oldMapKey = this.sessionKey;
                                    short startX = load.x;
                                    short startY = load.y;
                                    mapId = load.code;
                                    lineIndex = load.count;
                                    this.sessionKey = load.time;
                                    aiLevel = load.type;
                                    blName = load.name;
                                    this.actionTarget = null;
                                    mapName = load.desc;
                                    background.post(new MapReloadTask(this, startX, startY, oldMapKey));
                                    background.loadMap(mapId);
                                    pendingText = null;
                                    clearMessage();
                                    int tries = 0;
                                    while (!Cocos2dxSyGame.LoadMapOK(mapId)) {
                                        SystemClock.sleep(10L);
                                        if (++tries > 100) {
                                            showMessage("\u52a0\u8f7d\u5730\u56fe\u51fa\u9519,\u8bf7\u9000\u51fa\u6e38\u620f\u91cd\u65b0\u767b\u9646!",
                                                    0);
                                            break;
                                        }
                                    }
                                    int[] size = new int[2];
                                    CAdditionFuns.GetMapWidthHeight(size);
                                    mapWidth = (short) size[0];
                                    mapHeight = (short) size[1];
                                    camera2.disband();
                                    camera.setDescription(mapName);
                                    // aiLevel must be a valid index here.
                                    camera.setStatus(countryNames[aiLevel]);
                                    tileX = startX;
                                    tileY = startY;
                                    posX = tileX;
                                    posY = tileY;
                                    dirty = true;
                                    inputChar = '\0';
                                    if (buffs != null) {
                                        processPendingUnits();
                                    }
                                    // A autoMode2 of 2 falls back to 1 on every map change.
                                    if (autoMode2 == 2) {
                                        autoMode2 = 1;
                                    }
                                    actionPending = false;
                                    // charList must hold at least one entry here.
                                    charList[0].reset();
                                    mapStateFlag = 0;
                                    camera.setCoordinates(tileX, tileY);
                                    routeState = savedRouteState;
                                    SystemClock.sleep(100L);
                                    break;
                                }
                            default:
                                break;
                        }
                        actionType = -1;
                        actionState = -1;
                    }
                    if (actionState == -1 && actionType == -1) {
                        if (currentTimeMillis - lastHeartbeat >= 5000L) {
                            lastHeartbeat = currentTimeMillis;
                            inputHandler.sendHeartbeat();
                        }
                        BackGround.delay(50);
                    }
                    continue;
                }
                // Timed states run out after their duration
                if (timedLock == 1 && currentTimeMillis - lockStart >= lockDuration) {
                    timedLock = 0;
                }
                if (autoMode == 1 && currentTimeMillis - autoModeStart >= autoModeDuration) {
                    autoMode = 0;
                }
                if (battleMode == 1 && currentTimeMillis - battleModeStart >= battleModeDuration) {
                    battleMode = 0;
                }
                if (buffFlag == 1 && currentTimeMillis - buffStart >= buffDuration) {
                    buffFlag = 0;
                }
                if (confused == 1 && currentTimeMillis - confusedStart >= confusedDuration) {
                    confused = 0;
                }
                if (effectFlag == 1 && currentTimeMillis - effectStart >= effectDuration) {
                    effectFlag = 0;
                    inputHandler.onTimerExpired();
                }
                if (debuffFlag == 1 && currentTimeMillis - debuffStart >= debuffDuration) {
                    debuffFlag = 0;
                }
                if (currentTimeMillis - lastClockUpdate >= 1000L) {
                    date.setTime(currentTimeMillis);
                    String time = format.format(date);
                    camera.setTitle(time);
                    lastClockUpdate = currentTimeMillis;
                }
                // Confused: step in a random direction
                if (confused == 1 && (actionType != 6 || this.actionTarget == null || ((Actor) this.actionTarget).castMode != 1)) {
                    int nextInt = random.nextInt(10);
                    if (nextInt < 8) {
                        short wanderX = (short) (tileX + BattleScene.actionTable[nextInt][0]);
                        short wanderY = (short) (tileY + BattleScene.actionTable[nextInt][1]);
                        if (getMapLatMove(wanderX, wanderY) == '\0') {
                            stepX = wanderX;
                            stepY = wanderY;
                            moveOneStep(wanderX, wanderY, (short) nextInt);
                        } else {
                            stopMoving();
                            BackGround.delay((int) blockDelay);
                        }
                        if (actionType == 6 && this.actionTarget != null && ((Actor) this.actionTarget).castMode == 1) {
                            continue;
                        }
                        actionType = -1;
                        actionState = -1;
                        BackGround.delay(50);
                        continue;
                    }
                    stopMoving();
                    BackGround.delay((int) blockDelay);
                    continue;
                }
                if (Cocos2dxSyGame.GetAniIndex(userLifeId) == 8) {
                    mapLoading = 1;
                    if (actionState == -1 && actionType == -1) {
                        BackGround.delay(50);
                    }
                    continue;
                }
                switch (routeState) {
                    case 1:
                        if (actionType == -1) {
                            byte heading = heroMove.direction;
                            if (heading == -1) {
                                BackGround.delay((int) blockDelay);
                                continue;
                            }
                            int noStep = 1;
                            int candidate = 0;
                            short candY;
                            short candX;
                            // Try the candidate cells for the heading, skipping the cell just left
                            while (true) {
                                // After 5 rejected candidates the previous position is kept and no
                                // step is taken. mapLayout[heading] must hold 5 offsets, and
                                // heading must be a valid first index.
                                if (candidate >= 5) {
                                    candY = prevY;
                                    candX = prevX;
                                    break;
                                }
                                candX = (short) (tileX + BattleScene.mapLayout[heading][candidate][0]);
                                candY = (short) (tileY + BattleScene.mapLayout[heading][candidate][1]);
                                if (getMapLatMove(candX, candY) != '\0' || candX == backX && candY == backY) {
                                    candidate++;
                                    continue;
                                }
                                noStep = 0;
                                stepX = candX;
                                stepY = candY;
                                // The user stops 2 cells inside the guard area. Example: srcX 100
                                // and srcW 10 stop the user once posX is 92 or less, or 108 or
                                // more. The candidate is dropped and prev is kept, so back is not
                                // updated.
                                if (escortMode && (Math.abs(posX - escort.srcX) >= escort.srcW - 2 || Math.abs(posY - escort.srcY) >= escort.srcH - 2)) {
                                    waitingForEscort = true;
                                    escortWaitStart = currentTimeMillis;
                                    candY = prevY;
                                    candX = prevX;
                                } else {
                                    byte dir = getDirection((int) (byte) (candX - tileX), (int) (byte) (candY - tileY));
                                    switch (moveOneStep(stepX, stepY, dir)) {
                                        case 3:
                                            if (autoRouteFlag == 0 && (charList[2] == null || !charList[2].busy)) {
                                                stopMoving();
                                            }
                                            BackGround.delay((int) blockDelay);
                                            break;
                                        case 4:
                                            routeState = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                    backY = prevY;
                                    backX = prevX;
                                }
                                break;
                            }
                            if (noStep != 0) {
                                if (isUserRunning()) {
                                    stopMoving();
                                }
                                if (actionState == -1 && actionType == -1) {
                                    BackGround.delay(50);
                                    prevY = candY;
                                    prevX = candX;
                                    continue;
                                }
                            }
                            prevY = candY;
                            prevX = candX;
                            continue;
                        }
                        break;
                    case 2:
                        stopMoving();
                        routeState = 0;
                        break;
                    default:
                        break;
                }
                // Each request copies its position into actionPos and clears actionType, so a new
                // request can queue while this one runs.
                if (actionType != -1) {
                    followTarget = null;
                    long path;
                    switch (actionType) {
                        case 0:
                            if (escortMode) {
                                if (escort != null) {
                                    if (Math.abs(posX - escort.srcX) < escort.srcW - 2 && Math.abs(posY - escort.srcY) < escort.srcH - 2) {
                                        waitingForEscort = false;
                                    } else if (waitingForEscort) {
                                        showMessage("\u6b63\u5728\u7b49\u5f85\u9556\u8f66\uff0c\u60a8\u53ef\u4ee5\u70b9\u51fb\u9556\u8f66\u5934\u50cf\u8bbe\u7f6e\u81ea\u7531\u79fb\u52a8\u6a21\u5f0f",
                                                0);
                                    }
                                } else {
                                    escortMode = false;
                                }
                            }
                            // The user already stands on the requested cell, so the target is
                            // handled without pathing. A positive gridX uses timeStamp, or
                            // autoPickUp() when autoMode2 is 0. A non-positive gridX is negated
                            // before use, so -3 is passed as 3.
                            if (this.actionTarget != null && tileX == requestPos.x && tileY == requestPos.y) {
                                actionType = -1;
                                actionState = -1;
                                flushPending();
                                if (this.actionTarget != null) {
                                    if (((ItemInfo) this.actionTarget).gridX > 0) {
                                        if (((ItemInfo) this.actionTarget).timeStamp != 0L) {
                                            long timeStamp = ((ItemInfo) this.actionTarget).timeStamp;
                                            background.post(new ApplyAddrAltTask(this, timeStamp));
                                        } else if (autoMode2 == 0) {
                                            refreshView();
                                        }
                                    } else {
                                        ItemInfo item = (ItemInfo) this.actionTarget;
                                        if (item.category == 1) {
                                            inputHandler.requestItem((short) -item.gridX, item.count, item.level, item.data);
                                        } else {
                                            startAutoHunt((short) -item.gridX);
                                        }
                                        hud.checkTaskLoop();
                                    }
                                }
                                break;
                            }
                            if ((targetUnit = this.pendingUnit) != null) {
                                this.pendingUnit = null;
                            }
                            this.currentTarget = this.actionTarget;
                            actionState = 0;
                            actionPos.x = requestPos.x;
                            actionPos.y = requestPos.y;
                            actionType = -1;
                            path = getRunPath((float) actionPos.x, (float) actionPos.y);
                            if (path == 0L) {
                                blockedCount = 0;
                                actionState = -1;
                                if (this.actionTarget != null && Math.abs(tileX - actionPos.x) < 2 && Math.abs(tileY - actionPos.y) < 4) {
                                    actionType = -1;
                                    flushPending();
                                    if (this.actionTarget != null) {
                                        if (((ItemInfo) this.actionTarget).gridX > 0) {
                                            if (((ItemInfo) this.actionTarget).timeStamp != 0L) {
                                                long timeStamp = ((ItemInfo) this.actionTarget).timeStamp;
                                                background.post(new ApplyAddrTask(this, timeStamp));
                                            } else if (autoMode2 == 0) {
                                                refreshView();
                                            }
                                        } else {
                                            ItemInfo item = (ItemInfo) this.actionTarget;
                                            if (item.category == 1) {
                                                inputHandler.requestItem((short) -item.gridX, item.count, item.level, item.data);
                                            } else {
                                                startAutoHunt((short) -item.gridX);
                                            }
                                        }
                                    }
                                    break;
                                }
                                if (autoRouteFlag == 1) {
                                    flushPending();
                                    if (this.actionTarget != null) {
                                        hud.sendSystemMessage("\u4eb2\uff01\"" + ((ItemInfo) this.actionTarget).name
                                                + "\"\u6240\u5728\u4f4d\u7f6e\u65e0\u6cd5\u81ea\u52a8\u5bfb\u8def\u5230\u8fbe("
                                                + (int) actionPos.x + "," + (int) actionPos.y + ")", 0);
                                    } else {
                                        hud.sendSystemMessage("\u4eb2\uff01\u76ee\u7684\u5730\u65e0\u6cd5\u81ea\u52a8\u5bfb\u8def\u5230\u8fbe",
                                                0);
                                    }
                                }
                                break;
                            }
                            startPath(path);
                            resetView();
                            break;
                        case 2:
                            {
                                actionState = 2;
                                actionPos.x = requestPos.x;
                                actionPos.y = requestPos.y;
                                targetUnit = this.pendingUnit;
                                this.pendingUnit = null;
                                this.currentTarget = this.actionTarget;
                                actionType = -1;
                                StateSnapshot npc = (StateSnapshot) this.currentTarget;
                                // The NPC range test is inclusive on both axes. Kinds 2, 3 and 6
                                // run their script unless option is -1, and kind 4 talks.
                                if (Math.abs(tileX - npc.x) <= npc.rangeX && Math.abs(tileY - npc.y) <= npc.rangeY) {
                                    switch (npc.kind) {
                                        case 2:
                                        case 3:
                                        case 6:
                                            if (npc.option != -1) {
                                                inputHandler.requestTalk(npc.npcId, npc.option, (byte) 0, npc.data);
                                                if (npc.updateFlag > 0) {
                                                    hud.checkTaskLoop();
                                                }
                                            }
                                            break;
                                        case 4:
                                            {
                                                inputHandler.sendShortShortLong(npc.x, npc.y, npc.npcId);
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                    actionState = -1;
                                    break;
                                }
                                long npcPath = getRunPath((float) actionPos.x, (float) actionPos.y);
                                if (npcPath == 0L) {
                                    blockedCount = 0;
                                    actionState = -1;
                                    if (autoRouteFlag == 1) {
                                        flushPending();
                                        hud.sendSystemMessage("\u62b1\u6b49\uff01\u76ee\u6807\u4f4d\u7f6e\u65e0\u6cd5\u5bfb\u8def\u5230\u8fbe("
                                                + (int) actionPos.x + "," + (int) actionPos.y + ")", 0);
                                    }
                                    break;
                                }
                                startPath(npcPath);
                                resetView();
                                break;
                            }
                        case 5:
                            {
                                actionState = 5;
                                actionPos.x = this.pendingUnit.getX();
                                actionPos.y = this.pendingUnit.getY();
                                targetUnit = this.pendingUnit;
                                this.pendingUnit = null;
                                actionType = -1;
                                if (Math.abs(tileX - actionPos.x) <= 15 && Math.abs(tileY - actionPos.y) <= 15) {
                                    actionState = 3;
                                }
                                long unitPath = getRunPath((float) actionPos.x, (float) actionPos.y);
                                if (unitPath == 0L) {
                                    blockedCount = 0;
                                    actionState = -1;
                                    break;
                                }
                                startPath(unitPath);
                                resetView();
                                break;
                            }
                        case 6:
                            {
                                MapObject unit = this.pendingUnit;
                                Object target = this.actionTarget;
                                if (unit != null && unit.kind == 10) {
                                    stopMoving();
                                    faceDir = BattleScene.getDirection((unit.getX()) - (tileX), (unit.getY()) - (tileY));
                                    castSkill((Actor) target, unit);
                                    continue;
                                }
                                if (unit != null && !unit.isDead()) {
                                    Actor skill = (Actor) target;
                                    this.pendingUnit = null;
                                    actionType = -1;
                                    if (skill == null) {
                                        currentSkill = defaultSkill;
                                    } else {
                                        // A skill aimed at the user flips faceDir through
                                        // byteList and is tried at once, with no walking.
                                        if (unit == curMapData) {
                                            faceDir = BattleScene.byteList[faceDir];
                                            trySkill(skill, curMapData);
                                            if (actionState == -1 && actionType == -1) {
                                                BackGround.delay(50);
                                            }
                                            break;
                                        }
                                        currentSkill = skill;
                                    }
                                    if (currentSkill != null) {
                                        actionPos.x = requestPos.x;
                                        actionState = 6;
                                        actionPos.y = requestPos.y;
                                        this.currentTarget = unit;
                                        targetUnit = unit;
                                        if (Math.abs(tileX - actionPos.x) <= 15 && Math.abs(tileY - actionPos.y) <= 15) {
                                            if (targetUnit != curMapData) {
                                                faceDir = BattleScene.getDirection((actionPos.x) - (tileX), (actionPos.y) - (tileY));
                                            }
                                            actionState = 4;
                                        }
                                        int range = currentSkill.range - blockedCount;
                                        if (Math.abs(tileX - actionPos.x) <= range && Math.abs(tileY - actionPos.y) <= range) {
                                            blockedCount = 0;
                                            actionState = 4;
                                            if (cooldownOffset + currentTimeMillis - timeStamps[currentSkill.cooldownSlot] >= currentSkill.cooldownMs) {
                                                if (targetUnit != curMapData) {
                                                    faceDir = BattleScene.getDirection((actionPos.x) - (tileX), (actionPos.y) - (tileY));
                                                }
                                                currentSkill = trySkill(currentSkill, targetUnit);
                                            }
                                            if (actionState == -1 && actionType == -1) {
                                                BackGround.delay(50);
                                            }
                                        } else {
                                            path = getRunPath((float) actionPos.x, (float) actionPos.y);
                                            if (path != 0L) {
                                                startPath(path);
                                                resetView();
                                                break;
                                            }
                                            blockedCount = 0;
                                            actionState = -1;
                                        }
                                    }
                                    break;
                                }
                                Actor skill = (Actor) target;
                                if (skill != null && skill.category == 3 && skill.subType == 19) {
                                    targetUnit = unit;
                                    faceDir = BattleScene.getDirection((requestPos.x) - (tileX), (requestPos.y) - (tileY));
                                    if (cooldownOffset + currentTimeMillis - timeStamps[skill.cooldownSlot] >= skill.cooldownMs) {
                                        trySkill(skill, unit);
                                    }
                                    stopMoving();
                                    continue;
                                }
                                stopMoving();
                                continue;
                            }
                        case 7:
                            {
                                ShortRecord teleport = (ShortRecord) this.actionTarget;
                                Cocos2dxSyGame.SetUserToPos(teleport.x, teleport.y, faceDir);
                                this.actionTarget = null;
                                resetView();
                                posX = teleport.x;
                                posY = teleport.y;
                                tileX = teleport.x;
                                tileY = teleport.y;
                                camera2.disband();
                                actionType = -1;
                                actionState = -1;
                                actionPending = false;
                                if (teleport.dir == 1 && activeSkill != null) {
                                    castOnTarget(activeSkill);
                                }
                                camera.setCoordinates(tileX, tileY);
                                routeState = savedRouteState;
                                if (routeState == 1) {
                                    SystemClock.sleep(100L);
                                }
                                break;
                            }
                        case 8:
                            {
                                ItemRecord load = (ItemRecord) this.actionTarget;
                                long oldMapKey = this.sessionKey;
                                short startX = load.x;
                                short startY = load.y;
                                mapId = load.code;
                                lineIndex = load.count;
                                this.sessionKey = load.time;
                                aiLevel = load.type;
                                blName = load.name;
                                this.actionTarget = null;
                                mapName = load.desc;
                                background.post(new ResetUserTask(this, startX, startY, oldMapKey));
                                background.loadMap(mapId);
                                pendingText = null;
                                clearMessage();
                                int tries = 0;
                                while (!Cocos2dxSyGame.LoadMapOK(mapId)) {
                                    SystemClock.sleep(10L);
                                    if (++tries > 100) {
                                        showMessage("\u52a0\u8f7d\u5730\u56fe\u51fa\u9519,\u8bf7\u9000\u51fa\u6e38\u620f\u91cd\u65b0\u767b\u9646!",
                                                0);
                                        break;
                                    }
                                }
                                int[] size = new int[2];
                                CAdditionFuns.GetMapWidthHeight(size);
                                mapWidth = (short) size[0];
                                mapHeight = (short) size[1];
                                camera2.disband();
                                camera.setDescription(mapName);
                                camera.setStatus(countryNames[aiLevel]);
                                tileX = startX;
                                tileY = startY;
                                posX = tileX;
                                posY = tileY;
                                actionType = -1;
                                actionState = -1;
                                dirty = true;
                                inputChar = '\0';
                                if (buffs != null) {
                                    processPendingUnits();
                                }
                                if (autoMode2 == 2) {
                                    autoMode2 = 1;
                                }
                                actionPending = false;
                                charList[0].reset();
                                mapStateFlag = 0;
                                camera.setCoordinates(tileX, tileY);
                                routeState = savedRouteState;
                                SystemClock.sleep(100L);
                                break;
                            }
                        default:
                            break;
                    }
                }
                switch (actionState) {
                    case -1:
                        if (followTarget != null) {
                            if (followTarget.removed) {
                                followTarget = null;
                                break;
                            }
                            if (Math.abs(followTarget.getX() - tileX) <= 1 && Math.abs(followTarget.posY - tileY) <= 1) {
                                break;
                            }
                            long path = getRunPath((float) followTarget.posX, (float) followTarget.posY);
                            if (path != 0L) {
                                startPath(path);
                                resetView();
                                byte moveResult = 0;
                                while (isNextPosReady()) {
                                    if (actionType == -1) {
                                        moveResult = moveOneStep(stepX, stepY, stepDir);
                                        switch (moveResult) {
                                            case 1:
                                                stopMoving();
                                                continue;
                                            default:
                                                continue;
                                        }
                                    }
                                    followTarget = null;
                                    break;
                                }
                                if (moveResult == 4) {
                                    continue;
                                }
                            }
                        }
                        break;
                    case 0:
                        {
                            if (escortMode && isTargetMoved()) {
                                break;
                            }
                            byte moveResult;
                            if (!isNextPosReady()) {
                                if (autoRouteFlag == 1) {
                                    flushPending();
                                }
                                stopMoving();
                                moveResult = 0;
                            } else {
                                moveResult = moveOneStep(stepX, stepY, stepDir);
                            }
                            switch (moveResult) {
                                case 0:
                                    stopMoving();
                                    flushPending();
                                    if (targetUnit != null && this.currentTarget != null) {
                                        if (((ItemInfo) this.currentTarget).gridX > 0) {
                                            if (((ItemInfo) this.currentTarget).timeStamp != 0L) {
                                                long timeStamp = ((ItemInfo) this.currentTarget).timeStamp;
                                                background.post(new ObjectActivateTask(this, timeStamp));
                                            } else if (autoMode2 == 0) {
                                                refreshView();
                                            }
                                        } else {
                                            ItemInfo item = (ItemInfo) this.currentTarget;
                                            if (item.category == 1) {
                                                inputHandler.requestItem((short) -item.gridX, item.count, item.level, item.data);
                                            } else {
                                                startAutoHunt((short) -item.gridX);
                                            }
                                        }
                                    }
                                    break;
                                case 1:
                                case 4:
                                    continue;
                                case 2:
                                    {
                                        long path = getRunPath((float) actionPos.x, (float) actionPos.y);
                                        if (path != 0L) {
                                            startPath(path);
                                            resetView();
                                            break;
                                        }
                                        stopMoving();
                                        if (targetUnit != null && Math.abs(tileX - actionPos.x) <= 7 && Math.abs(tileY - actionPos.y) <= 7) {
                                            flushPending();
                                            refreshView();
                                        }
                                        break;
                                    }
                                case 3:
                                    if (autoRouteFlag == 0) {
                                        stopMoving();
                                    }
                                    BackGround.delay((int) blockDelay);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    case 2:
                        {
                            if (escortMode && isTargetMoved()) {
                                break;
                            }
                            byte moveResult;
                            if (!isNextPosReady()) {
                                if (autoRouteFlag == 1) {
                                    flushPending();
                                }
                                stopMoving();
                                moveResult = 0;
                            } else {
                                moveResult = moveOneStep(stepX, stepY, stepDir);
                            }
                            switch (moveResult) {
                                case 0:
                                    {
                                        StateSnapshot npc = (StateSnapshot) this.currentTarget;
                                        if (Math.abs(tileX - npc.x) <= npc.rangeX && Math.abs(tileY - npc.y) <= npc.rangeY) {
                                            switch (npc.kind) {
                                                case 2:
                                                case 3:
                                                case 6:
                                                    if (npc.npcId != 0L && npc.option != -1) {
                                                        background.post(new NpcCheckTask(this, npc));
                                                        break;
                                                    }
                                                    if (npc.option != -1) {
                                                        inputHandler.requestTalk(npc.npcId, npc.option, (byte) 0, npc.data);
                                                    }
                                                    break;
                                                case 4:
                                                    {
                                                        inputHandler.sendShortShortLong(npc.x, npc.y, npc.npcId);
                                                        break;
                                                    }
                                                default:
                                                    break;
                                            }
                                        }
                                        stopMoving();
                                        flushPending();
                                        break;
                                    }
                                case 1:
                                case 4:
                                    continue;
                                case 2:
                                    {
                                        StateSnapshot npc = (StateSnapshot) this.currentTarget;
                                        if (Math.abs(tileX - npc.x) <= npc.rangeX && Math.abs(tileY - npc.y) <= npc.rangeY) {
                                            switch (npc.kind) {
                                                case 2:
                                                case 3:
                                                case 6:
                                                    if (npc.option != -1) {
                                                        inputHandler.requestTalk(npc.npcId, npc.option, (byte) 0, npc.data);
                                                        if (npc.updateFlag > 0) {
                                                            hud.checkTaskLoop();
                                                        }
                                                    }
                                                    break;
                                                case 4:
                                                    {
                                                        inputHandler.sendShortShortLong(npc.x, npc.y, npc.npcId);
                                                        break;
                                                    }
                                                default:
                                                    break;
                                            }
                                            stopMoving();
                                            flushPending();
                                            break;
                                        }
                                        long path = getRunPath((float) actionPos.x, (float) actionPos.y);
                                        if (path != 0L) {
                                            startPath(path);
                                            resetView();
                                            break;
                                        }
                                        stopMoving();
                                        break;
                                    }
                                case 3:
                                    if (autoRouteFlag == 0) {
                                        stopMoving();
                                    }
                                    BackGround.delay((int) blockDelay);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    case 3:
                        if (actionPos.x == targetUnit.getX() && actionPos.y == targetUnit.getY()) {
                            byte moveResult;
                            if (!isNextPosReady()) {
                                if (autoRouteFlag == 1) {
                                    flushPending();
                                }
                                stopMoving();
                                moveResult = 0;
                            } else {
                                moveResult = moveOneStep(stepX, stepY, stepDir);
                            }
                            switch (moveResult) {
                                case 0:
                                    stopMoving();
                                    break;
                                case 1:
                                case 4:
                                    continue;
                                case 2:
                                    if (Math.abs(tileX - targetUnit.getX()) <= 15 && Math.abs(tileY - targetUnit.getY()) <= 15) {
                                        long path = getRunPath((float) targetUnit.getX(), (float) targetUnit.getY());
                                        if (path != 0L) {
                                            startPath(path);
                                            resetView();
                                            break;
                                        }
                                        stopMoving();
                                        break;
                                    }
                                    stopMoving();
                                    break;
                                case 3:
                                    if (autoRouteFlag == 0) {
                                        stopMoving();
                                    }
                                    BackGround.delay((int) blockDelay);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        if (Math.abs(tileX - targetUnit.getX()) <= 15 && Math.abs(tileY - targetUnit.getY()) <= 15) {
                            actionPos.x = targetUnit.getX();
                            actionPos.y = targetUnit.getY();
                            long path = getRunPath((float) targetUnit.getX(), (float) targetUnit.getY());
                            if (path != 0L) {
                                startPath(path);
                                resetView();
                                break;
                            }
                            stopMoving();
                            break;
                        }
                        stopMoving();
                        break;
                    case 4:
                        if (!targetUnit.removed && !targetUnit.isDead() && currentSkill != null) {
                            int range = currentSkill.range - blockedCount;
                            if (range <= 0) {
                                range = 1;
                            }
                            short unitX = targetUnit.getX();
                            short unitY = targetUnit.getY();
                            if (Math.abs(tileX - unitX) <= range && Math.abs(tileY - unitY) <= range) {
                                blockedCount = 0;
                                if (cooldownOffset + currentTimeMillis - timeStamps[currentSkill.cooldownSlot] >= currentSkill.cooldownMs) {
                                    if (targetUnit != curMapData) {
                                        faceDir = BattleScene.getDirection((unitX) - (tileX), (unitY) - (tileY));
                                    }
                                    currentSkill = trySkill(currentSkill, targetUnit);
                                }
                                if (actionState == -1 && actionType == -1) {
                                    BackGround.delay(10);
                                }
                                break;
                            }
                            if (actionPos.x == unitX && actionPos.y == unitY) {
                                byte moveResult;
                                if (!isNextPosReady()) {
                                    if (autoRouteFlag == 1) {
                                        flushPending();
                                    }
                                    stopMoving();
                                    moveResult = 0;
                                } else {
                                    moveResult = moveOneStep(stepX, stepY, stepDir);
                                }
                                switch (moveResult) {
                                    case 0:
                                    case 1:
                                    case 4:
                                        continue;
                                    case 2:
                                        if (Math.abs(tileX - unitX) <= 15 && Math.abs(tileY - unitY) <= 15) {
                                            long path = getRunPath((float) unitX, (float) unitY);
                                            if (path != 0L) {
                                                startPath(path);
                                                resetView();
                                                break;
                                            }
                                            stopMoving();
                                            break;
                                        }
                                        stopMoving();
                                        break;
                                    case 3:
                                        if (autoRouteFlag == 0) {
                                            stopMoving();
                                        }
                                        BackGround.delay((int) blockDelay);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            if (Math.abs(tileX - unitX) <= 15 && Math.abs(tileY - unitY) <= 15) {
                                actionPos.x = unitX;
                                actionPos.y = unitY;
                                long path = getRunPath((float) unitX, (float) unitY);
                                if (path != 0L) {
                                    startPath(path);
                                    resetView();
                                    break;
                                }
                                stopMoving();
                                break;
                            }
                            stopMoving();
                            break;
                        }
                        if (actionType != -1 && currentSkill != null) {
                            continue;
                        }
                        stopMoving();
                        continue;
                    case 5:
                        {
                            byte moveResult;
                            if (!isNextPosReady()) {
                                if (autoRouteFlag == 1) {
                                    flushPending();
                                }
                                stopMoving();
                                moveResult = 0;
                            } else {
                                moveResult = moveOneStep(stepX, stepY, stepDir);
                            }
                            switch (moveResult) {
                                case 0:
                                    if (Math.abs(tileX - targetUnit.getX()) <= 15 && Math.abs(tileY - targetUnit.getY()) <= 15) {
                                        actionState = 3;
                                        actionPos.x = targetUnit.getX();
                                        actionPos.y = targetUnit.getY();
                                        long path = getRunPath((float) actionPos.x, (float) actionPos.y);
                                        if (path != 0L) {
                                            startPath(path);
                                            resetView();
                                            break;
                                        }
                                        stopMoving();
                                        break;
                                    }
                                    stopMoving();
                                    flushPending();
                                    break;
                                case 1:
                                    if (Math.abs(tileX - targetUnit.getX()) <= 15 && Math.abs(tileY - targetUnit.getY()) <= 15) {
                                        actionState = 3;
                                    }
                                    continue;
                                case 2:
                                    {
                                        actionPos.x = targetUnit.getX();
                                        actionPos.y = targetUnit.getY();
                                        long path = getRunPath((float) actionPos.x, (float) actionPos.y);
                                        if (path != 0L) {
                                            startPath(path);
                                            resetView();
                                            break;
                                        }
                                        stopMoving();
                                        break;
                                    }
                                case 3:
                                    if (autoRouteFlag == 0) {
                                        stopMoving();
                                    }
                                    BackGround.delay((int) blockDelay);
                                    break;
                                case 4:
                                    continue;
                                default:
                                    break;
                            }
                            break;
                        }
                    case 6:
                        {
                            byte moveResult;
                            if (!isNextPosReady()) {
                                if (autoRouteFlag == 1) {
                                    flushPending();
                                }
                                stopMoving();
                                moveResult = 0;
                            } else {
                                moveResult = moveOneStep(stepX, stepY, stepDir);
                            }
                            switch (moveResult) {
                                case 0:
                                    if (Math.abs(tileX - targetUnit.getX()) <= 15 && Math.abs(tileY - targetUnit.getY()) <= 15) {
                                        actionPos.x = targetUnit.getX();
                                        actionPos.y = targetUnit.getY();
                                        actionState = 4;
                                        long path = getRunPath((float) actionPos.x, (float) actionPos.y);
                                        if (path != 0L) {
                                            startPath(path);
                                            resetView();
                                            break;
                                        }
                                        stopMoving();
                                        break;
                                    }
                                    stopMoving();
                                    break;
                                case 1:
                                    if (Math.abs(tileX - targetUnit.getX()) <= 15 && Math.abs(tileY - targetUnit.getY()) <= 15) {
                                        actionState = 4;
                                    }
                                    continue;
                                case 2:
                                    {
                                        actionPos.x = targetUnit.getX();
                                        actionPos.y = targetUnit.getY();
                                        long path = getRunPath((float) actionPos.x, (float) actionPos.y);
                                        if (path != 0L) {
                                            startPath(path);
                                            resetView();
                                            break;
                                        }
                                        stopMoving();
                                        break;
                                    }
                                case 3:
                                    if (autoRouteFlag == 0) {
                                        stopMoving();
                                    }
                                    BackGround.delay((int) blockDelay);
                                    break;
                                case 4:
                                    continue;
                                default:
                                    break;
                            }
                            break;
                        }
                    default:
                        break;
                }
                // Advance the effect animation frames every 250 ms
                if (effectCount > 0 && currentTimeMillis - lastFrameTick >= 250L) {
                    lastFrameTick = currentTimeMillis;
                    if (primaryEffect != null) {
                        if (primaryEffect.data[0] > primaryFrame + 1) {
                            primaryFrame++;
                        } else {
                            primaryFrame = 0;
                        }
                    }
                    if (secondaryEffect != null) {
                        if (secondaryEffect.data[0] > secondaryFrame + 1) {
                            secondaryFrame++;
                        } else {
                            secondaryFrame = 0;
                        }
                    }
                }
                if (actionState == -1 && actionType == -1) {
                    BackGround.delay(10);
                }
            }
            return;
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
            if (BackGround.debugMode) {
                StackTraceElement[] stackTrace = e.getStackTrace();
                String trace = "MainUser-Run2:" + e.toString() + ":==>";
                for (int i = 0; i < stackTrace.length; i++) {
                    trace = new StringBuilder(String.valueOf(trace)).append(stackTrace[i].getClassName()).append(".")
                            .append(stackTrace[i].getMethodName()).append("()[").append(stackTrace[i].getLineNumber())
                            .append("].").toString();
                }
                hud.sendSystemMessage(trace, 0);
                System.err.println(trace);
                GameSocketThread.clearStateB();
            }
            // Restart the loop on a new thread after a crash
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    byte byteAd;
    Sprite auxSprite;
    byte loadFlag;
    byte featureFlag;
    int musicCountB;
    long musicTimerB;

    public final void resetState() {
        this.lastActionTime = 0L;
        this.charList[0].reset();
    }

    final void enterScene(byte[] data) {
        EventBus.createPendingEffect();
        this.loadFlag = 1;
        if (this.battle.mapPacket != null && this.battle.mapPacket.isVisibleFlag()) {
            this.battle.mapPacket.release();
        }
        this.dirty = true;
        this.flushPendingCommands();
        if (BigMapDialog.instance != null) {
            BigMapDialog.instance.onEvent((Item) null, (short)10);
        }
        BattleScene.blockedCount = 0;
        int resultCount = this.eventQueue.size();
        if (resultCount > 0) {
            int i = 0;
            while (i < resultCount) {
                Window agent = (Window)this.eventQueue.elementAt(i);
                if (agent.state != 1) {
                    agent.reset();
                }
                ++i;
            }
            this.eventQueue.clear();
        }
        // The UI manager's window list: its end node is the sentinel, so only the windows are
        // visited. Release windows whose id lies in the (256, 512) range.
        ItemNode2 curr = BackGround.netHandler.windowList.next;
        while (curr.item != null) {
            Window window = (Window) curr.item;
            if (window.dataSource > 256 && window.dataSource < 512) {
                window.release();
            }
            curr = curr.next;
        }
        // The top and popup windows are reset, and the focus goes back to the UI manager.
        BackGround.netHandler.closeAll();
        BackGround.netHandler.focusDialog(null);
        ItemRecord sceneInfo = new ItemRecord();
        sceneInfo.code = GameSocketThread.readIntLE(data, 4);
        sceneInfo.time = GameSocketThread.readLongLE(data, 8);
        sceneInfo.count = GameSocketThread.readIntLE(data, 16);
        sceneInfo.x = GameSocketThread.readShortLE(data, 20);
        sceneInfo.y = GameSocketThread.readShortLE(data, 22);
        sceneInfo.type = data[25];
        if (sceneInfo.type >= 0 && sceneInfo.type < BattleScene.actionNames.length) {
            sceneInfo.name = BattleScene.actionNames[sceneInfo.type];
        } else {
            sceneInfo.name = "";
        }
        sceneInfo.desc = GameSocketThread.readUnicodeString(data, 26);
        this.refreshState();
        this.flushPending();
        if (this.autoMode2 == 1) {
            this.autoHangMgr.stopAutoHunt();
        }
        this.clearTarget(true);
        background.ready = false;
        this.setAction((byte)8, sceneInfo);
        // wait at most 400 * 5 ms for the scene to report ready
        int retry = 0;
        while (!background.ready && ++retry <= 400) {
            SystemClock.sleep(5L);
        }
        if (this.camera2.bulletinId != 0 && this.camera2.bulletinId != sceneInfo.code) {
            this.camera2.setBulletin(null, 0, false);
        }
        if (!this.camera2.teamData.isVisibleFlag()) {
            this.camera2.teamData.setVisible(true);
        }
        TradeSession.cancelOtherTrade(sceneInfo.code);
        WarScreen.handleUnitClick(sceneInfo.type, (short)sceneInfo.code);
    }

    final void updateTargetPosition(byte[] args_) {
        short startPos = GameSocketThread.readShortLE(args_, 4);
        short posP2 = GameSocketThread.readShortLE(args_, 6);
        GameSocketThread.readShortLE(args_, 8);
        GameSocketThread.readShortLE(args_, 10);
        byte length = args_[12];
        this.posX = startPos;
        this.posY = posP2;
        if (length == 0) {
            if (this.escort != null && !this.escort.visible && (Math.abs(startPos - this.escort.srcX) > this.escort.dstX || Math.abs(posP2 - this.escort.srcY) > this.escort.dstY)) {
                hud.sendSystemMessage("\u60a8\u5df2\u8fdc\u79bb\u62a4\u9001\u76ee\u6807", 0);
                this.escort.visible = true;
            }
        } else {
            this.enterMode((byte)0);
        }
    }

    public final void updateRoleCount(byte[] data) {
        int count = GameSocketThread.readShortLE(data, 4);
        if (count < 0) {
            return;
        }
        BackGround.slotCount = (short)count;
        StatusBlock[] tempItems = hud.items;
        hud.items = new StatusBlock[BackGround.slotCount];
        System.arraycopy(tempItems, 0, hud.items, 0, Math.min(tempItems.length, hud.items.length));
        if (this.battle != null) {
            BattlePanel bp = this.battle;
            if (bp.bagList != null) {
                int len = Math.min(bp.bagList.getItemCount(), BackGround.slotCount);
                bp.bagList.tags = new Object[BackGround.slotCount];
                int i = 0;
                while (i < len) {
                    bp.bagList.tags[i] = BattleScene.hud.items[i];
                    ++i;
                }
                // The list refresh is posted to the engine thread instead of being run on this
                // thread.
                GameNetHandler.backGround.post(new CountAdjustTask(bp));
            }
        }
    }

    public final void updateCountdown(byte[] args_) {
        int countdown = GameSocketThread.readIntLE(args_, 4);
        if (countdown > 0) {
            this.cursorRow = 1;
            this.musicTimerB = System.currentTimeMillis();
            this.musicCountB = countdown + 500;
        } else {
            this.cursorRow = 0;
        }
        short delay = GameSocketThread.readShortLE(args_, 8);
        this.setMoveDelay(delay);
    }

    public final void onRoundPacket(byte[] data) {
        BattleScene.hud.hp = GameSocketThread.readIntLE(data, 4);
        BattleScene.hud.maxHp = GameSocketThread.readIntLE(data, 8);
        BattleScene.hud.mp = GameSocketThread.readIntLE(data, 12);
        BattleScene.hud.maxMp = GameSocketThread.readIntLE(data, 16);
        this.setMoveDelay(GameSocketThread.readShortLE(data, 20));
        short prevDelay = this.actionDelay;
        this.actionDelay = GameSocketThread.readShortLE(data, 22);
        BattleScene.hud.exp = GameSocketThread.readLongLE(data, 24);
        int newPower = GameSocketThread.readIntLE(data, 32);
        if (this.combatPower != 0 && this.combatPower != newPower) {
            int diff = newPower - this.combatPower;
            if (diff > 0) {
                this.showMessage("\u6218\u529b+" + diff, 2);
            } else {
                this.showMessage("\u6218\u529b" + diff, 2);
            }
        }
        this.combatPower = newPower;
        this.battle.updateActiveControl(newPower);
        BattleScene.hud.level = GameSocketThread.readShortLE(data, 36);
        Cocos2dxSyGame.SetUserGrade(this.userLifeId, BattleScene.hud.level);
        Cocos2dxSyGame.SetUserLifeInfo(this.userLifeId, BattleScene.hud.hp, BattleScene.hud.maxHp);
        BattleScene.hud.setExp(BattleScene.hud.exp);
        this.curCharacter.showNumber(BattleScene.hud.level);
        this.curCharacter.setProgress(BattleScene.hud.hp, BattleScene.hud.maxHp, BattleScene.hud.mp, BattleScene.hud.maxMp);
        this.curCharacter.showValue(this.combatPower);
        BattleScene.hud.refreshHpMpPanel();
        if (this.battle.isLoaded && this.battle.active) {
            this.battle.refreshView();
        }
        // shift the delay of type-1 skills by the change in action delay
        short shift = (short)(prevDelay - this.actionDelay);
        if (shift != 0) {
            int i = 0;
            while (i < this.commands.length) {
                if (this.commands[i] != null && this.commands[i].castMode == 1) {
                    Actor cmd = this.commands[i];
                    cmd.delay = (short)(cmd.delay + shift);
                }
                ++i;
            }
        }
    }

    public final void updateBattleStats(byte[] data) {
        if (this.battle.isLoaded && this.battle.active) {
            BattlePanel bp = this.battle;
            int nextSpeed = GameSocketThread.readIntLE(data, 4);
            bp.attackLabel.setItemText(new StringBuilder().append(nextSpeed).append(" - ").append(GameSocketThread.readIntLE(data, 8)).toString());
            int nextPhysDef = GameSocketThread.readIntLE(data, 12);
            bp.defenseLabel.setItemText(new StringBuilder().append(nextPhysDef).append(" - ").append(GameSocketThread.readIntLE(data, 16)).toString());
            bp.lifeLabel.setItemText(String.valueOf(GameSocketThread.readIntLE(data, 20)));
            bp.speedLabel.setItemText(String.valueOf(GameSocketThread.readIntLE(data, 24)));
            bp.critLabel.setItemText(String.valueOf(GameSocketThread.readShortLE(data, 28)));
            bp.dodgeLabel.setItemText(String.valueOf(GameSocketThread.readShortLE(data, 30)));
            bp.freePoints = GameSocketThread.readShortLE(data, 32);
            bp.inputField.setItemText(String.valueOf(bp.freePoints));
            int i = 34;
            int idx = 0;
            while (idx < 6) {
                bp.baseAttributes[idx] = GameSocketThread.readShortLE(data, i);
                i += 2;
                bp.attrLabels[idx].setItemText(String.valueOf(bp.baseAttributes[idx]));
                ++idx;
            }
            bp.hitLabel.setItemText(String.valueOf(400 - bp.gameState.fadeY));
            if (bp.freePoints > 0) {
                boolean bConfirm = true;
                bp.fightToggle.enabled = true;
                bp.bodyIcon.enabled = true;
                bp.fightToggle.setVisible(bConfirm);
                bp.bodyIcon.setVisible(bConfirm);
                bp.lockToggle.setVisible(bConfirm);
                int k = 0;
                while (k < 6) {
                    bp.slotButtonsA[k].enabled = true;
                    bp.armorIcons[k].enabled = true;
                    bp.slotButtonsA[k].setVisible(bConfirm);
                    bp.armorIcons[k].setVisible(bConfirm);
                    if (bp.addedPoints[k] != 0) {
                        bp.addedPoints[k] = 0;
                        bp.attrLabels[k].setTextColor(-256);
                    }
                    ++k;
                }
            } else {
                if (bp.slotArray[1] != null) {
                    bp.slotArray[1].release();
                }
                boolean bConfirm = false;
                bp.fightToggle.setVisible(bConfirm);
                bp.bodyIcon.setVisible(bConfirm);
                bp.lockToggle.setVisible(bConfirm);
                int k = 0;
                while (k < 6) {
                    bp.slotButtonsA[k].setVisible(bConfirm);
                    bp.armorIcons[k].setVisible(bConfirm);
                    ++k;
                }
            }
            bp.pendingPanel.setVisible(true);
            bp.pendingPanelB.setVisible(false);
            if (bp.pendingPanelB.parent.hoverItem == bp.pendingPanelB) {
                bp.pendingPanelB.parent.hoverItem = bp.pendingPanel;
            }
            return;
        }
        inputHandler.sendCharCommand(';');
    }

    public final void handleBattleData(byte[] data) {
        if (this.battle.isLoaded && this.battle.active) {
            this.battle.readPetList(data, 8);
        } else {
            inputHandler.sendCharCommand(';');
        }
    }

    public final void handleBattleEvent(byte[] data) {
        if (this.battle.isLoaded && this.battle.active) {
            if (GameSocketThread.readIntLE(data, 4) == this.battle.currentMode) {
                this.battle.parsePetSkills(data, 8);
            }
        } else {
            inputHandler.sendCharCommand(';');
        }
    }
}
