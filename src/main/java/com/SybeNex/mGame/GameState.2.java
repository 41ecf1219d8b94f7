package com.SybeNex.mGame;
import android.os.SystemClock;

import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Movement and action worker for the user's character. run() loops while running is true. It
 * applies timed states, route walking, queued requests (actionType) and the per-state behaviour
 * (actionState). If the loop throws, it restarts itself on a new thread.
 */
public final class GameState extends ObjectBase implements Runnable {
    public static byte globalFlag;
    static HeroAutoMove heroAutoMove;
    /**
     * Subtracted from a skill's range when testing reach. It is reset to 0 whenever a target is in
     * reach or pathing fails.
     */
    static byte blockedCount;
    /**
     * Last use time per cooldown slot, in System.currentTimeMillis() milliseconds, indexed by
     * Skill.cooldownSlot.
     */
    public static long[] skillTimestamps;
    public static MessageHud hud;
    /**
     * Needs at least 8 {dx, dy} rows, because random wandering indexes it with 0..7.
     */
    public static final byte[][] directionOffsets;
    /**
     * Indexed [heading][candidate][x or y]; route walking reads 5 candidates per heading.
     */
    public static final byte[][][] moveCandidates;
    public static final short[][] posTable;
    public static final short[][][] posTables;
    public static final short[] stepValues;
    public static final short[] delayValues;
    /**
     * Indexed by faceDir; it turns the user around for skills aimed at the user.
     */
    public static final byte[] oppositeDir;
    public static final String[] mapNames;
    /**
     * Indexed by countryId on every map change, so every country id must be in range.
     */
    public static final String[] countryNames;
    public static final String[] territoryNames;
    byte autoMode;
    byte buffFlag;
    byte battleMode;
    byte debuffFlag;
    byte confused;
    byte effectFlag;
    byte autoRouteFlag;
    byte mapStateFlag;
    Object currentTarget;
    Object actionTarget;
    SceneUnit targetUnit;
    SceneUnit pendingUnit;
    public SceneUnit selectedUnit;
    SceneUnit selfUnit;
    short mapWidth;
    short mapHeight;
    short mapMargin;
    byte countryId;
    QueuedEvent queuedEvent;
    Skill currentSkill;
    Pet pet;
    StatusBar statusBar;
    TeamPanel teamPanel;
    String mapName;
    String areaName;
    /**
     * Copied back into routeState after a teleport or map change.
     */
    byte savedRouteState;
    short routeIndex;
    /**
     * Each duration field is in milliseconds and is compared with >= against its start stamp. A
     * duration of 0 clears its flag on the next pass.
     */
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
    EffectAnim primaryEffect;
    EffectAnim secondaryEffect;
    long lastHeartbeat;
    long lastFrameTick;
    long lockStart;
    short stepX;
    short stepY;
    short stepDir;
    ViewState viewState;
    public TargetInfo curCharacter;
    Connection connection;
    Skill defaultSkill;
    Monster[] monsters;
    float viewScale;
    public final int[][] cellFlags;
    byte offsetX;
    byte offsetY;
    boolean escortMode;
    boolean actionPending;
    /**
     * 1 walks by heroAutoMove.direction, 2 stops and returns to 0, and other values do nothing.
     */
    byte routeState;
    SceneUnit followTarget;
    byte huntState;
    int mapId;
    /**
     * The loop waits on this monitor while paused; a notify on it resumes the loop.
     */
    final Object syncLock;
    boolean paused;
    /**
     * Milliseconds to sleep after a blocked step, or while route walking has no heading.
     */
    short blockDelay;
    /**
     * Added to the clock in every cooldown test. For example, 200 lets a 1,500 ms cooldown pass
     * after 1,300 ms.
     */
    short cooldownOffset;
    long userAniId;
    TargetInfo[] characters;
    /**
     * -1 is idle. 0 walks to a cell, 2 walks to an NPC, 3 chases a nearby unit, 4 attacks, 5
     * approaches a distant unit and 6 approaches for a skill.
     */
    byte actionState;
    /**
     * -1 means no request. 0, 2, 5, 6, 7 and 8 are handled; other values are ignored outside
     * loading and cleared during it.
     */
    byte actionType;
    GridPoint targetPos;
    GridPoint requestPos;
    Thread thread;
    /**
     * The loop runs while this is true; a crash restart keeps it true.
     */
    boolean running;
    GuardTarget guard;

    /**
     * The worker loop, run on thread. Each pass applies timers, wandering, route walking, one
     * queued request and one step of the current state, then sleeps briefly when idle.
     */
    @Override
    public final void run() {
        // Starting at 0 makes the first pass update the clock at once.
        long lastClockUpdate = 0L;
        // prevX/prevY hold the cell chosen on the last route pass. backX/backY hold the cell
        // before that, which route walking refuses to step straight back onto.
        short prevX = 0;
        short prevY = 0;
        short backX = 0;
        short backY = 0;
        Date date = new Date();
        // Reused for every clock update, which shows hours and minutes, e.g. 14:05.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Random random = new Random();
        try {
            while (running) {
                // The thread waits only once per pass. After a notify the rest of the pass runs
                // even if paused is still set, and the next pass waits again.
                if (paused) {
                    synchronized (syncLock) {
                        try {
                            syncLock.wait();
                        } catch (Exception e) {
                            e.printStackTrace(System.err);
                        }
                    }
                }
                // One timestamp per pass. Every timer and cooldown test in this pass compares
                // against it.
                long currentTimeMillis = System.currentTimeMillis();
                // While a map is loading only teleport (7) and map change (8) are handled
                if (mapLoading == 1) {
                    if (actionType != -1) {
                        // Any handled request ends following.
                        followTarget = null;
                        switch (actionType) {
                            case 7:
                                {
                                    TeleportInfo teleport = (TeleportInfo) this.actionTarget;
                                    Cocos2dxSyGame.SetUserToPos(teleport.x, teleport.y, faceDir);
                                    this.actionTarget = null;
                                    resetView();
                                    userX = teleport.x;
                                    userY = teleport.y;
                                    tileX = userX;
                                    tileY = userY;
                                    teamPanel.disband();
                                    actionPending = false;
                                    if (teleport.keepTarget == 1 && selectedUnit != null) {
                                        selectTarget(selectedUnit);
                                    }
                                    statusBar.setCoords(tileX, tileY);
                                    // Route walking resumes after the jump. In this branch the
                                    // loop pauses 200 ms before route walking continues; in the
                                    // normal branch it pauses 100 ms.
                                    routeState = savedRouteState;
                                    if (routeState == 1) {
                                        SystemClock.sleep(200L);
                                    }
                                    break;
                                }
                            case 8:
                                {
                                    SceneLoadInfo load = (SceneLoadInfo) this.actionTarget;
                                    // The old mapKey is read before it is overwritten, because the
                                    // posted load task receives it.
                                    long oldMapKey = this.mapKey;
                                    short startX = load.x;
                                    short startY = load.y;
                                    mapId = load.mapId;
                                    subMapId = load.subMapId;
                                    this.mapKey = load.mapKey;
                                    countryId = load.country;
                                    areaName = load.areaName;
                                    this.actionTarget = null;
                                    mapName = load.mapName;
                                    scene.post(new LoadMapTask(this, startX, startY, oldMapKey));
                                    scene.loadMap(mapId);
                                    scene.pendingText = null;
                                    hud.clearMessages();
                                    int tries = 0;
                                    // The loop polls every 10 ms for up to 100 tries, about one
                                    // second. On timeout it shows a message and carries on with
                                    // the map size and position anyway.
                                    while (!Cocos2dxSyGame.LoadMapOK(mapId)) {
                                        SystemClock.sleep(10L);
                                        if (++tries > 100) {
                                            showMessage("\u52a0\u8f7d\u5730\u56fe\u51fa\u9519,\u8bf7\u9000\u51fa\u6e38\u620f\u91cd\u65b0\u767b\u9646!",
                                                    0);
                                            break;
                                        }
                                    }
                                    int[] size = new int[2];
                                    // GetMapWidthHeight fills size with width then height. Both
                                    // are narrowed to short.
                                    CAdditionFuns.GetMapWidthHeight(size);
                                    mapWidth = (short) size[0];
                                    mapHeight = (short) size[1];
                                    teamPanel.disband();
                                    statusBar.setDescription(mapName);
                                    // countryId must be a valid index here.
                                    statusBar.setStatus(countryNames[countryId]);
                                    tileX = startX;
                                    tileY = startY;
                                    userX = tileX;
                                    userY = tileY;
                                    scene.mapChanged = true;
                                    // The stored key is cleared so it does not carry over to the
                                    // new map.
                                    scene.keyChar = '\0';
                                    if (monsters != null) {
                                        processPendingUnits();
                                    }
                                    // A huntState of 2 falls back to 1 on every map change.
                                    if (huntState == 2) {
                                        huntState = 1;
                                    }
                                    actionPending = false;
                                    // characters must hold at least one entry here.
                                    characters[0].release();
                                    mapStateFlag = 0;
                                    statusBar.setCoords(tileX, tileY);
                                    routeState = savedRouteState;
                                    SystemClock.sleep(100L);
                                    break;
                                }
                            default:
                                break;
                        }
                        // Any request other than 7 or 8 that arrives while loading is cleared
                        // here, not deferred until loading ends.
                        actionType = -1;
                        actionState = -1;
                    }
                    if (actionState == -1 && actionType == -1) {
                        // A heartbeat goes out at most every 5,000 ms, and only while idle during
                        // loading.
                        if (currentTimeMillis - lastHeartbeat >= 5000L) {
                            lastHeartbeat = currentTimeMillis;
                            connection.sendHeartbeat();
                        }
                        BackGround.delay(50);
                    }
                    // Timers, route walking and action states are all skipped while loading. A
                    // timed state that should have ended during loading is cleared on the first
                    // normal pass.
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
                    // Only this timed state notifies the connection when it runs out.
                    effectFlag = 0;
                    connection.onTimerExpired();
                }
                if (debuffFlag == 1 && currentTimeMillis - debuffStart >= debuffDuration) {
                    debuffFlag = 0;
                }
                // The title clock refreshes at most once per second.
                if (currentTimeMillis - lastClockUpdate >= 1000L) {
                    date.setTime(currentTimeMillis);
                    String time = format.format(date);
                    statusBar.setTitle(time);
                    lastClockUpdate = currentTimeMillis;
                }
                // Confused: step in a random direction
                if (confused == 1 && (actionType != 6 || this.actionTarget == null || ((Skill) this.actionTarget).castMode != 1)) {
                    // nextInt(10) returns 0..9. Values 0..7 pick one of eight directions (80%).
                    // Values 8 and 9 stop and wait blockDelay instead (20%).
                    int nextInt = random.nextInt(10);
                    if (nextInt < 8) {
                        short wanderX = (short) (tileX + GameState.directionOffsets[nextInt][0]);
                        short wanderY = (short) (tileY + GameState.directionOffsets[nextInt][1]);
                        // A step is taken only onto a cell whose state is '\0'; any other state
                        // counts as blocked.
                        if (getCellState(wanderX, wanderY) == '\0') {
                            stepX = wanderX;
                            stepY = wanderY;
                            moveOneStep(wanderX, wanderY, (short) nextInt);
                        } else {
                            stopMoving();
                            BackGround.delay((int) blockDelay);
                        }
                        // Only a pending castMode 1 skill survives confusion. Every other request
                        // is discarded here.
                        if (actionType == 6 && this.actionTarget != null && ((Skill) this.actionTarget).castMode == 1) {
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
                // Animation index 8 from the native side switches the loop into the loading branch
                // on the next pass.
                if (Cocos2dxSyGame.GetAniIndex(userAniId) == 8) {
                    mapLoading = 1;
                    if (actionState == -1 && actionType == -1) {
                        BackGround.delay(50);
                    }
                    continue;
                }
                switch (routeState) {
                    case 1:
                        if (actionType == -1) {
                            byte heading = heroAutoMove.direction;
                            // A heading of -1 means no direction yet, so the loop waits blockDelay
                            // and tries again.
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
                                // step is taken. moveCandidates[heading] must hold 5 offsets, and
                                // heading must be a valid first index.
                                if (candidate >= 5) {
                                    candY = prevY;
                                    candX = prevX;
                                    break;
                                }
                                candX = (short) (tileX + GameState.moveCandidates[heading][candidate][0]);
                                candY = (short) (tileY + GameState.moveCandidates[heading][candidate][1]);
                                if (getCellState(candX, candY) != '\0' || candX == backX && candY == backY) {
                                    candidate++;
                                    continue;
                                }
                                noStep = 0;
                                stepX = candX;
                                stepY = candY;
                                // The user stops 2 cells inside the guard area. Example: srcX 100
                                // and srcW 10 stop the user once userX is 92 or less, or 108 or
                                // more. The candidate is dropped and prev is kept, so back is not
                                // updated.
                                if (escortMode && (Math.abs(userX - guard.srcX) >= guard.srcW - 2 || Math.abs(userY - guard.srcY) >= guard.srcH - 2)) {
                                    waitingForEscort = true;
                                    escortWaitStart = currentTimeMillis;
                                    candY = prevY;
                                    candX = prevX;
                                } else {
                                    // The cell deltas fit in a byte, since candidates are small
                                    // offsets from the current cell.
                                    byte dir = getDirection((int) (byte) (candX - tileX), (int) (byte) (candY - tileY));
                                    // Result 3 waits blockDelay, and also stops the walk unless
                                    // auto-routing is on or the pet is active. Result 4 ends route
                                    // walking.
                                    switch (moveOneStep(stepX, stepY, dir)) {
                                        case 3:
                                            if (autoRouteFlag == 0 && (pet == null || pet.activeState == 0)) {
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
                                    // back is updated only after a real step attempt. A step
                                    // refused for the escort leaves the memory of the cell just
                                    // left unchanged.
                                    backY = prevY;
                                    backX = prevX;
                                }
                                break;
                            }
                            // No free candidate was found. The user stops running, and the loop
                            // sleeps only when no request or action is pending.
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
                // Each request copies its position into targetPos and clears actionType, so a new
                // request can queue while this one runs.
                if (actionType != -1) {
                    followTarget = null;
                    long path;
                    switch (actionType) {
                        case 0:
                            if (escortMode) {
                                if (guard != null) {
                                    // Inside the inner area the wait ends. Outside it, a waiting
                                    // user is shown the message each time a walk request is
                                    // handled.
                                    if (Math.abs(userX - guard.srcX) < guard.srcW - 2 && Math.abs(userY - guard.srcY) < guard.srcH - 2) {
                                        waitingForEscort = false;
                                    } else if (waitingForEscort) {
                                        showMessage("\u6b63\u5728\u7b49\u5f85\u9556\u8f66\uff0c\u60a8\u53ef\u4ee5\u70b9\u51fb\u9556\u8f66\u5934\u50cf\u8bbe\u7f6e\u81ea\u7531\u79fb\u52a8\u6a21\u5f0f",
                                                0);
                                    }
                                } else {
                                    // Without a guard, escort mode switches itself off.
                                    escortMode = false;
                                }
                            }
                            // The user already stands on the requested cell, so the target is
                            // handled without pathing. A positive gridX uses timeStamp, or
                            // autoPickUp() when huntState is 0. A non-positive gridX is negated
                            // before use, so -3 is passed as 3.
                            if (this.actionTarget != null && tileX == requestPos.x && tileY == requestPos.y) {
                                actionType = -1;
                                actionState = -1;
                                clearTarget();
                                if (this.actionTarget != null) {
                                    if (((ItemInfo) this.actionTarget).gridX > 0) {
                                        if (((ItemInfo) this.actionTarget).timeStamp != 0L) {
                                            long timeStamp = ((ItemInfo) this.actionTarget).timeStamp;
                                            scene.post(new ItemUseTask(this, timeStamp));
                                        } else if (huntState == 0) {
                                            autoPickUp();
                                        }
                                    } else {
                                        ItemInfo item = (ItemInfo) this.actionTarget;
                                        if (item.category == 1) {
                                            connection.requestItem((short) -item.gridX, item.count, item.level, item.data);
                                        } else {
                                            updateMoveQueue((short) -item.gridX);
                                        }
                                        BackGround.taskPanel.refresh();
                                    }
                                }
                                break;
                            }
                            // The assignment is inside the condition, so targetUnit becomes null
                            // when no unit is pending.
                            if ((targetUnit = this.pendingUnit) != null) {
                                this.pendingUnit = null;
                            }
                            this.currentTarget = this.actionTarget;
                            actionState = 0;
                            targetPos.x = requestPos.x;
                            targetPos.y = requestPos.y;
                            actionType = -1;
                            // A path value of 0 means no route. The request then ends (actionState
                            // -1) and blockedCount is reset.
                            path = getRunPath((float) targetPos.x, (float) targetPos.y);
                            if (path == 0L) {
                                blockedCount = 0;
                                actionState = -1;
                                // Close enough counts as arrived: fewer than 2 cells off
                                // horizontally and fewer than 4 vertically. Here the timestamp
                                // path posts ApplyAddrTask, not ItemUseTask.
                                if (this.actionTarget != null && Math.abs(tileX - targetPos.x) < 2 && Math.abs(tileY - targetPos.y) < 4) {
                                    actionType = -1;
                                    clearTarget();
                                    if (this.actionTarget != null) {
                                        if (((ItemInfo) this.actionTarget).gridX > 0) {
                                            if (((ItemInfo) this.actionTarget).timeStamp != 0L) {
                                                long timeStamp = ((ItemInfo) this.actionTarget).timeStamp;
                                                scene.post(new ApplyAddrTask(this, timeStamp));
                                            } else if (huntState == 0) {
                                                autoPickUp();
                                            }
                                        } else {
                                            ItemInfo item = (ItemInfo) this.actionTarget;
                                            if (item.category == 1) {
                                                connection.requestItem((short) -item.gridX, item.count, item.level, item.data);
                                            } else {
                                                updateMoveQueue((short) -item.gridX);
                                            }
                                        }
                                    }
                                    break;
                                }
                                // With auto-routing on, an unreachable target clears the target
                                // and reports the coordinates. The item name is included when one
                                // is known.
                                if (autoRouteFlag == 1) {
                                    clearTarget();
                                    if (this.actionTarget != null) {
                                        hud.sendSystemMessage("\u4eb2\uff01\"" + ((ItemInfo) this.actionTarget).name
                                                + "\"\u6240\u5728\u4f4d\u7f6e\u65e0\u6cd5\u81ea\u52a8\u5bfb\u8def\u5230\u8fbe("
                                                + (int) targetPos.x + "," + (int) targetPos.y + ")", 0);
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
                                targetPos.x = requestPos.x;
                                targetPos.y = requestPos.y;
                                targetUnit = this.pendingUnit;
                                this.pendingUnit = null;
                                this.currentTarget = this.actionTarget;
                                actionType = -1;
                                NpcData npc = (NpcData) this.currentTarget;
                                // The NPC range test is inclusive on both axes. Kinds 2, 3 and 6
                                // run their script unless scriptId is -1, and kind 4 talks.
                                if (Math.abs(tileX - npc.x) <= npc.rangeX && Math.abs(tileY - npc.y) <= npc.rangeY) {
                                    switch (npc.kind) {
                                        case 2:
                                        case 3:
                                        case 6:
                                            if (npc.scriptId != -1) {
                                                NpcManager.instance.runScript(npc, npc.scriptId, npc.scriptArg);
                                                if (npc.updateFlag > 0) {
                                                    BackGround.taskPanel.refresh();
                                                }
                                            }
                                            break;
                                        case 4:
                                            {
                                                NpcManager.instance.talkTo(npc.x, npc.y, npc.npcId);
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                    actionState = -1;
                                    break;
                                }
                                long npcPath = getRunPath((float) targetPos.x, (float) targetPos.y);
                                if (npcPath == 0L) {
                                    blockedCount = 0;
                                    actionState = -1;
                                    if (autoRouteFlag == 1) {
                                        clearTarget();
                                        hud.sendSystemMessage("\u62b1\u6b49\uff01\u76ee\u6807\u4f4d\u7f6e\u65e0\u6cd5\u5bfb\u8def\u5230\u8fbe("
                                                + (int) targetPos.x + "," + (int) targetPos.y + ")", 0);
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
                                targetPos.x = this.pendingUnit.getX();
                                targetPos.y = this.pendingUnit.getY();
                                targetUnit = this.pendingUnit;
                                this.pendingUnit = null;
                                actionType = -1;
                                // Within 15 cells the approach starts directly as a chase (state
                                // 3). A path is still computed either way. pendingUnit must be set
                                // for this request.
                                if (Math.abs(tileX - targetPos.x) <= 15 && Math.abs(tileY - targetPos.y) <= 15) {
                                    actionState = 3;
                                }
                                long unitPath = getRunPath((float) targetPos.x, (float) targetPos.y);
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
                                SceneUnit unit = this.pendingUnit;
                                Object target = this.actionTarget;
                                if (unit != null && unit.unitType == 10) {
                                    stopMoving();
                                    faceDir = BattleScene.getDirection((unit.getX()) - (tileX), (unit.getY()) - (tileY));
                                    castSkill((Skill) target, unit);
                                    // actionType is not reset on this path, so a unit of type 10
                                    // is cast at again on every pass until another request
                                    // replaces it.
                                    continue;
                                }
                                // A null skill falls back to defaultSkill.
                                if (unit != null && !unit.isDead()) {
                                    Skill skill = (Skill) target;
                                    this.pendingUnit = null;
                                    actionType = -1;
                                    if (skill == null) {
                                        currentSkill = defaultSkill;
                                    } else {
                                        // A skill aimed at the user flips faceDir through
                                        // oppositeDir and is tried at once, with no walking.
                                        if (unit == selfUnit) {
                                            faceDir = GameState.oppositeDir[faceDir];
                                            trySkill(skill, selfUnit);
                                            if (actionState == -1 && actionType == -1) {
                                                BackGround.delay(50);
                                            }
                                            break;
                                        }
                                        currentSkill = skill;
                                    }
                                    if (currentSkill != null) {
                                        targetPos.x = requestPos.x;
                                        actionState = 6;
                                        targetPos.y = requestPos.y;
                                        this.currentTarget = unit;
                                        targetUnit = unit;
                                        // Within 15 cells the request becomes an attack (state 4),
                                        // even when out of skill range. Beyond that it stays state
                                        // 6 and walks first.
                                        if (Math.abs(tileX - targetPos.x) <= 15 && Math.abs(tileY - targetPos.y) <= 15) {
                                            if (targetUnit != selfUnit) {
                                                faceDir = BattleScene.getDirection((targetPos.x) - (tileX), (targetPos.y) - (tileY));
                                            }
                                            actionState = 4;
                                        }
                                        // blockedCount shrinks the reach, e.g. range 5 with
                                        // blockedCount 2 allows 3 cells. This is not clamped, so
                                        // it can reach 0 or below. The attack state clamps it to
                                        // 1.
                                        int range = currentSkill.range - blockedCount;
                                        if (Math.abs(tileX - targetPos.x) <= range && Math.abs(tileY - targetPos.y) <= range) {
                                            blockedCount = 0;
                                            actionState = 4;
                                            // Cooldown test: with cooldownOffset 0, a last use at
                                            // 10,000 and a cooldown of 1,500, the skill is ready
                                            // from 11,500.
                                            if (cooldownOffset + currentTimeMillis - skillTimestamps[currentSkill.cooldownSlot] >= currentSkill.cooldown) {
                                                if (targetUnit != selfUnit) {
                                                    faceDir = BattleScene.getDirection((targetPos.x) - (tileX), (targetPos.y) - (tileY));
                                                }
                                                // currentSkill is replaced by what trySkill returns.
                                                currentSkill = trySkill(currentSkill, targetUnit);
                                            }
                                            if (actionState == -1 && actionType == -1) {
                                                BackGround.delay(50);
                                            }
                                        } else {
                                            path = getRunPath((float) targetPos.x, (float) targetPos.y);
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
                                // A dead or missing unit leaves only the skill with category 3 and
                                // subType 19, cast toward requestPos.
                                Skill skill = (Skill) target;
                                if (skill != null && skill.category == 3 && skill.subType == 19) {
                                    targetUnit = unit;
                                    faceDir = BattleScene.getDirection((requestPos.x) - (tileX), (requestPos.y) - (tileY));
                                    if (cooldownOffset + currentTimeMillis - skillTimestamps[skill.cooldownSlot] >= skill.cooldown) {
                                        trySkill(skill, unit);
                                    }
                                    stopMoving();
                                    // actionType stays 6 here as well, so this skill is retried at
                                    // requestPos on each pass whenever its cooldown allows.
                                    continue;
                                }
                                stopMoving();
                                continue;
                            }
                        case 7:
                            {
                                // Same jump as in the loading branch: the native side is
                                // positioned first, then the Java-side coordinates are set to
                                // match.
                                TeleportInfo teleport = (TeleportInfo) this.actionTarget;
                                Cocos2dxSyGame.SetUserToPos(teleport.x, teleport.y, faceDir);
                                this.actionTarget = null;
                                resetView();
                                userX = teleport.x;
                                userY = teleport.y;
                                tileX = teleport.x;
                                tileY = teleport.y;
                                teamPanel.disband();
                                actionType = -1;
                                actionState = -1;
                                actionPending = false;
                                if (teleport.keepTarget == 1 && selectedUnit != null) {
                                    selectTarget(selectedUnit);
                                }
                                statusBar.setCoords(tileX, tileY);
                                routeState = savedRouteState;
                                if (routeState == 1) {
                                    SystemClock.sleep(100L);
                                }
                                break;
                            }
                        case 8:
                            {
                                SceneLoadInfo load = (SceneLoadInfo) this.actionTarget;
                                long oldMapKey = this.mapKey;
                                short startX = load.x;
                                short startY = load.y;
                                mapId = load.mapId;
                                subMapId = load.subMapId;
                                this.mapKey = load.mapKey;
                                countryId = load.country;
                                areaName = load.areaName;
                                this.actionTarget = null;
                                mapName = load.mapName;
                                // This branch posts EnterMapTask; the loading branch posts
                                // LoadMapTask. Otherwise the two sequences match.
                                scene.post(new EnterMapTask(this, startX, startY, oldMapKey));
                                scene.loadMap(mapId);
                                scene.pendingText = null;
                                hud.clearMessages();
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
                                teamPanel.disband();
                                statusBar.setDescription(mapName);
                                statusBar.setStatus(countryNames[countryId]);
                                tileX = startX;
                                tileY = startY;
                                userX = tileX;
                                userY = tileY;
                                actionType = -1;
                                actionState = -1;
                                scene.mapChanged = true;
                                scene.keyChar = '\0';
                                if (monsters != null) {
                                    processPendingUnits();
                                }
                                if (huntState == 2) {
                                    huntState = 1;
                                }
                                actionPending = false;
                                characters[0].release();
                                mapStateFlag = 0;
                                statusBar.setCoords(tileX, tileY);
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
                            if (followTarget.removed == 1) {
                                followTarget = null;
                                break;
                            }
                            // Following stops short of the target: within 1 cell on each axis
                            // counts as close enough.
                            if (Math.abs(followTarget.getX() - tileX) <= 1 && Math.abs(followTarget.cellY - tileY) <= 1) {
                                break;
                            }
                            long path = getRunPath((float) followTarget.cellX, (float) followTarget.cellY);
                            if (path != 0L) {
                                startPath(path);
                                resetView();
                                byte moveResult = 0;
                                // The whole follow path is walked inline in this pass. A new
                                // request ends following at once, and result 1 stops the walk but
                                // the loop keeps stepping.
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
                                // Result 4 skips the effect frames and the idle sleep for this
                                // pass.
                                if (moveResult == 4) {
                                    continue;
                                }
                            }
                        }
                        break;
                    case 0:
                        {
                            if (escortMode && waitForEscort()) {
                                break;
                            }
                            byte moveResult;
                            if (!isNextPosReady()) {
                                if (autoRouteFlag == 1) {
                                    clearTarget();
                                }
                                stopMoving();
                                moveResult = 0;
                            } else {
                                moveResult = moveOneStep(stepX, stepY, stepDir);
                            }
                            switch (moveResult) {
                                case 0:
                                    stopMoving();
                                    clearTarget();
                                    // Arrival acts on the item only when a target unit was
                                    // recorded. This path posts ItemPickupTask.
                                    if (targetUnit != null && this.currentTarget != null) {
                                        if (((ItemInfo) this.currentTarget).gridX > 0) {
                                            if (((ItemInfo) this.currentTarget).timeStamp != 0L) {
                                                long timeStamp = ((ItemInfo) this.currentTarget).timeStamp;
                                                scene.post(new ItemPickupTask(this, timeStamp));
                                            } else if (huntState == 0) {
                                                autoPickUp();
                                            }
                                        } else {
                                            ItemInfo item = (ItemInfo) this.currentTarget;
                                            if (item.category == 1) {
                                                connection.requestItem((short) -item.gridX, item.count, item.level, item.data);
                                            } else {
                                                updateMoveQueue((short) -item.gridX);
                                            }
                                        }
                                    }
                                    break;
                                // Results 1 and 4 go straight to the next pass without sleeping,
                                // so walking runs at the rate moveOneStep allows.
                                case 1:
                                case 4:
                                    continue;
                                case 2:
                                    {
                                        long path = getRunPath((float) targetPos.x, (float) targetPos.y);
                                        if (path != 0L) {
                                            startPath(path);
                                            resetView();
                                            break;
                                        }
                                        stopMoving();
                                        // With no new path, a unit target within 7 cells on both
                                        // axes is still picked up.
                                        if (targetUnit != null && Math.abs(tileX - targetPos.x) <= 7 && Math.abs(tileY - targetPos.y) <= 7) {
                                            clearTarget();
                                            autoPickUp();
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
                            if (escortMode && waitForEscort()) {
                                break;
                            }
                            byte moveResult;
                            if (!isNextPosReady()) {
                                if (autoRouteFlag == 1) {
                                    clearTarget();
                                }
                                stopMoving();
                                moveResult = 0;
                            } else {
                                moveResult = moveOneStep(stepX, stepY, stepDir);
                            }
                            switch (moveResult) {
                                case 0:
                                    {
                                        NpcData npc = (NpcData) this.currentTarget;
                                        if (Math.abs(tileX - npc.x) <= npc.rangeX && Math.abs(tileY - npc.y) <= npc.rangeY) {
                                            switch (npc.kind) {
                                                case 2:
                                                case 3:
                                                case 6:
                                                    // On arrival, an NPC with a non-zero npcId posts
                                                    // NpcActionTask to the scene. Without an npcId the
                                                    // script runs inline on this thread.
                                                    if (npc.npcId != 0L && npc.scriptId != -1) {
                                                        scene.post(new NpcActionTask(this, npc));
                                                        break;
                                                    }
                                                    if (npc.scriptId != -1) {
                                                        NpcManager.instance.runScript(npc, npc.scriptId, npc.scriptArg);
                                                    }
                                                    break;
                                                case 4:
                                                    {
                                                        NpcManager.instance.talkTo(npc.x, npc.y, npc.npcId);
                                                        break;
                                                    }
                                                default:
                                                    break;
                                            }
                                        }
                                        stopMoving();
                                        clearTarget();
                                        break;
                                    }
                                case 1:
                                case 4:
                                    continue;
                                case 2:
                                    {
                                        NpcData npc = (NpcData) this.currentTarget;
                                        if (Math.abs(tileX - npc.x) <= npc.rangeX && Math.abs(tileY - npc.y) <= npc.rangeY) {
                                            switch (npc.kind) {
                                                case 2:
                                                case 3:
                                                case 6:
                                                    if (npc.scriptId != -1) {
                                                        NpcManager.instance.runScript(npc, npc.scriptId, npc.scriptArg);
                                                        if (npc.updateFlag > 0) {
                                                            BackGround.taskPanel.refresh();
                                                        }
                                                    }
                                                    break;
                                                case 4:
                                                    {
                                                        NpcManager.instance.talkTo(npc.x, npc.y, npc.npcId);
                                                        break;
                                                    }
                                                default:
                                                    break;
                                            }
                                            stopMoving();
                                            clearTarget();
                                            break;
                                        }
                                        long path = getRunPath((float) targetPos.x, (float) targetPos.y);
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
                        // The chase keeps the current path only while the unit stays on the cell
                        // it was computed for. Otherwise it re-paths within 15 cells or stops.
                        if (targetPos.x == targetUnit.getX() && targetPos.y == targetUnit.getY()) {
                            byte moveResult;
                            if (!isNextPosReady()) {
                                if (autoRouteFlag == 1) {
                                    clearTarget();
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
                            targetPos.x = targetUnit.getX();
                            targetPos.y = targetUnit.getY();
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
                        // The attack needs a live, unremoved unit and a skill. Reach is the skill
                        // range minus blockedCount, never less than 1.
                        if (targetUnit.removed != 1 && !targetUnit.isDead() && currentSkill != null) {
                            int range = currentSkill.range - blockedCount;
                            if (range <= 0) {
                                range = 1;
                            }
                            short unitX = targetUnit.getX();
                            short unitY = targetUnit.getY();
                            if (Math.abs(tileX - unitX) <= range && Math.abs(tileY - unitY) <= range) {
                                blockedCount = 0;
                                if (cooldownOffset + currentTimeMillis - skillTimestamps[currentSkill.cooldownSlot] >= currentSkill.cooldown) {
                                    if (targetUnit != selfUnit) {
                                        faceDir = BattleScene.getDirection((unitX) - (tileX), (unitY) - (tileY));
                                    }
                                    currentSkill = trySkill(currentSkill, targetUnit);
                                }
                                if (actionState == -1 && actionType == -1) {
                                    BackGround.delay(10);
                                }
                                break;
                            }
                            if (targetPos.x == unitX && targetPos.y == unitY) {
                                byte moveResult;
                                if (!isNextPosReady()) {
                                    if (autoRouteFlag == 1) {
                                        clearTarget();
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
                                targetPos.x = unitX;
                                targetPos.y = unitY;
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
                        // When the target is gone, movement stops unless another request is
                        // pending with a skill still set.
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
                                    clearTarget();
                                }
                                stopMoving();
                                moveResult = 0;
                            } else {
                                moveResult = moveOneStep(stepX, stepY, stepDir);
                            }
                            switch (moveResult) {
                                case 0:
                                    // Reaching a distant unit switches to the chase state when
                                    // within 15 cells. Otherwise the target is dropped.
                                    if (Math.abs(tileX - targetUnit.getX()) <= 15 && Math.abs(tileY - targetUnit.getY()) <= 15) {
                                        actionState = 3;
                                        targetPos.x = targetUnit.getX();
                                        targetPos.y = targetUnit.getY();
                                        long path = getRunPath((float) targetPos.x, (float) targetPos.y);
                                        if (path != 0L) {
                                            startPath(path);
                                            resetView();
                                            break;
                                        }
                                        stopMoving();
                                        break;
                                    }
                                    stopMoving();
                                    clearTarget();
                                    break;
                                case 1:
                                    // Each successful step promotes the approach to a chase as
                                    // soon as the unit is within 15 cells.
                                    if (Math.abs(tileX - targetUnit.getX()) <= 15 && Math.abs(tileY - targetUnit.getY()) <= 15) {
                                        actionState = 3;
                                    }
                                    continue;
                                case 2:
                                    {
                                        targetPos.x = targetUnit.getX();
                                        targetPos.y = targetUnit.getY();
                                        long path = getRunPath((float) targetPos.x, (float) targetPos.y);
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
                                    clearTarget();
                                }
                                stopMoving();
                                moveResult = 0;
                            } else {
                                moveResult = moveOneStep(stepX, stepY, stepDir);
                            }
                            switch (moveResult) {
                                case 0:
                                    // The skill approach becomes an attack (state 4) once within
                                    // 15 cells and re-paths to the unit.
                                    if (Math.abs(tileX - targetUnit.getX()) <= 15 && Math.abs(tileY - targetUnit.getY()) <= 15) {
                                        targetPos.x = targetUnit.getX();
                                        targetPos.y = targetUnit.getY();
                                        actionState = 4;
                                        long path = getRunPath((float) targetPos.x, (float) targetPos.y);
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
                                        targetPos.x = targetUnit.getX();
                                        targetPos.y = targetUnit.getY();
                                        long path = getRunPath((float) targetPos.x, (float) targetPos.y);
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
                        if (primaryEffect.frameCounts[0] > primaryFrame + 1) {
                            primaryFrame++;
                        } else {
                            primaryFrame = 0;
                        }
                    }
                    if (secondaryEffect != null) {
                        if (secondaryEffect.frameCounts[0] > secondaryFrame + 1) {
                            secondaryFrame++;
                        } else {
                            secondaryFrame = 0;
                        }
                    }
                }
                // Only idle passes sleep. A pass with a pending request or active state loops
                // again immediately.
                if (actionState == -1 && actionType == -1) {
                    BackGround.delay(10);
                }
            }
            return;
        } catch (Throwable e) {
            // Every crash is reported. The trace text is built and shown only in debug mode.
            CrashReport.postCatchedException(e);
            if (BackGround.debugMode) {
                StackTraceElement[] stackTrace = e.getStackTrace();
                String trace = "MainUser-Run2:" + e.toString() + ":==>";
                // This builds one line such as
                // "MainUser-Run2:<exception>:==>pkg.Cls.method()[12].", repeated for each frame.
                for (int i = 0; i < stackTrace.length; i++) {
                    trace = new StringBuilder(String.valueOf(trace)).append(stackTrace[i].getClassName()).append(".")
                            .append(stackTrace[i].getMethodName()).append("()[").append(stackTrace[i].getLineNumber())
                            .append("].").toString();
                }
                hud.sendSystemMessage(trace, 0);
                System.err.println(trace);
                Connection.reportError();
            }
            // Restart the loop on a new thread after a crash
            thread = new Thread(this);
            thread.start();
        }
    }
}
