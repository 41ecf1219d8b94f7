package com.SybeNex.mGame;
import android.os.SystemClock;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class BattleScene extends BaseActor2 implements Runnable {
    static HeroAutoMove gameSender;
    static byte blockedCount;
    static byte pendingState;
    static SceneItem sceneItem;
    public static long[] timeStamps;
    public static PlayerInfo hud;
    public static final byte[][] actionTable;
    public static final byte[][][] mapLayout;
    public static final short[][] jumpDirs;
    public static final short[][][] jumpPatterns;
    public static final short[] costTable;
    public static final short[] rangeTable;
    public static final byte[] byteList;
    public static final String[] actionNames;
    byte actionFlag;
    byte autoRouteFlag;
    MapEffect mainPanel;
    MapEffect menuRight;
    Board board;
    Object actionTarget;
    MapObject actionUnit;
    public MapObject activeSkill;
    MapObject lastTarget;
    MapObject curMapData;
    short carryItemId;
    short energyA;
    short energyB;
    short energyC;
    byte petSlot;
    byte characterMode;
    byte activePet;
    boolean followMode;
    ConfigData autoHangMgr;
    BattlePanel battle;
    TradeScreen textPainter;
    DialogManager camera2;
    long callItemAddr;
    long carryItemAddr;
    short callItemId;
    int petX;
    int petY;
    long savedTime;
    boolean chasing;
    byte autoMode2;
    long lastActionTime;
    AudioManager3 dataSource;
    public SessionScene curCharacter;
    LoadInfo[] buffs;
    float moveSpeed;
    byte routeIndex;
    public final int[][] dirOffsets;
    byte subState;
    boolean escortMode;
    byte attackStep;
    long lastCheckTime;
    ListenerNode listeners;
    byte[] bufferA;
    boolean inBattle;
    byte autoHuntState;
    Actor[] commands;
    boolean attackFlag;
    short moveDelay;
    SessionScene[] charList;
    byte selectedSlot;
    byte actionType;
    Point actionPos;
    MapEffect menuRoot;
    RequestNode requestQueue;

    /**
     * Only charList[0] can match; any other handle yields null. A lastTarget that points at a
     * different handle is dropped here along with its check time.
     */
    final SessionScene getTargetUnit(long handle) {
        SessionScene unit = null;
        if (charList[0].matches(handle)) {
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
        curCharacter.setMode(characterMode);
    }

    /**
     * Ignored while another action is pending (actionType other than -1). If the new unit is not
     * curMapData, the stored route is discarded and any active auto route is ended.
     */
    public final void setPendingAction(int x, int y, byte actionType, MapObject actionUnit, Object actionTarget) {
        if (this.actionType == -1) {
            this.actionTarget = actionTarget;
            this.actionUnit = actionUnit;
            actionPos.x = (short) x;
            actionPos.y = (short) y;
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

    /**
     * Removes only the first node that is the same object as the given one, and does nothing if it
     * is absent. The removed node keeps its own next link.
     */
    public final void removeListener(ListenerNode node) {
        ListenerNode current = listeners;
        ListenerNode previous = null;
        while (current != null) {
            if (current != node) {
                ListenerNode next = (ListenerNode) current.next;
                previous = current;
                current = next;
                continue;
            }
            if (previous == null) {
                listeners = (ListenerNode) node.next;
            } else {
                previous.next = current.next;
            }
            break;
        }
    }

    /**
     * Nothing happens while status is 2. When no target is passed, the active skill's object is
     * used as the current target.
     */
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
                        // If no action is pending, a self-cast is queued. Otherwise the skill is
                        // tried at once on curMapData.
                        if (actionType == -1) {
                            setAction(posX, posY, (byte) 6, curMapData, cmd);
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
                        // There are five slots, so this relies on memberCount never exceeding
                        // five.
                        TeamMember[] deadMembers = new TeamMember[5];
                        int deadCount = 0;
                        for (int index = 0; index < camera2.memberCount; index++) {
                            if (camera2.members[index].status == 2) {
                                deadMembers[deadCount] = camera2.members[index];
                                deadCount++;
                            }
                        }
                        if (deadCount == 0) {
                            BackGround.gameThread.showToolTip(new StringBuilder(String.valueOf(cmd.name))
                                    .append("\u53ea\u80fd\u590d\u6d3b\u9635\u4ea1\u961f\u53cb,\u60a8\u7684\u961f\u4f0d\u4e2d\u6ca1\u6709\u9635\u4ea1\u7684\u961f\u53cb")
                                    .toString());
                            break;
                        }
                        // With exactly one dead member the list is skipped and the rescue dialog
                        // opens for that member. It needs a nonzero handle from the engine.
                        if (deadCount == 1) {
                            long memberHandle = Cocos2dxSyGame.GetUserHandleByUserID(deadMembers[0].userId);
                            if (memberHandle == 0L) {
                                BackGround.gameThread.showToolTip("\u9635\u4ea1\u961f\u53cb\u7684\u961f\u53cb\u79bb\u4f60\u592a\u8fdc\u4e86!");
                                break;
                            }
                            showRescueDialog(cmd, memberHandle, deadMembers[0].name, Cocos2dxSyGame.GetMapLatObjXYPos(memberHandle));
                            break;
                        }
                        // The layout is loaded on first use and reused for later dialogs.
                        if (bufferA == null) {
                            bufferA = BackGround.loadResource(161, (byte) 9, new LoadRequest());
                        }
                        // several dead members: let the player pick one from a list
                        DialogListener listener = new ReviveTargetListener(this);
                        Window dialog = BackGround.netHandler.createDialog(bufferA, 0, listener);
                        // Set after open. The listener reads it only when the player picks a row.
                        listener.command = cmd;
                        PanelNode row = (PanelNode) ((ScrollContainer) dialog.getChild(1)).topChildren;
                        for (int index = 1; index <= deadCount; index++) {
                            row.setVisible(true);
                            TeamMember member = deadMembers[index - 1];
                            // A profession of -1 counts as 0, so the icon is profession * 4 + 3.
                            // Profession 2 gives 11, and -1 gives 3.
                            int icon = (member.profession == -1 ? (byte) 0 : member.profession) * 4 + 3;
                            ((IconItem) row.getChild(1)).setIcon((byte) icon);
                            ((LinkDlgItem) row.getChild(2)).setText(member.name);
                            row.getChild(3).setText(String.valueOf(member.level));
                            // Child 51 carries the member so the listener can tell which row was
                            // picked.
                            row.getChild(51).userData = member;
                            row = (PanelNode) row.next;
                        }
                        BackGround.netHandler.showDialog(dialog, true);
                        break;
                    }
                    // A scope of 0 or 1 goes through the task dialog only while in a team.
                    // Otherwise the skill is cast on the hero.
                    if (cmd.targetScope <= 1 && camera2.memberCount != 0) {
                        showTaskDialog(cmd);
                        break;
                    }
                    setAction(posX, posY, (byte) 6, curMapData, cmd);
                    break;
                case 2:
                    // Needs a handle in charList[1]. The message is shown only when auto hunt is
                    // off.
                    if (charList[1].handle == 0L) {
                        if (autoHuntState == 0) {
                            hud.showMessage("\u6280\u80fd\u6ca1\u6709\u91ca\u653e\u7684\u76ee\u6807", 0);
                        }
                        break;
                    }
                    setAction(posX, posY, (byte) 6, curMapData, cmd);
                    break;
                case 3:
                    {
                        MapObject fallback = null;
                        // two bits per target kind: player, boss, ordinary monster
                        byte[] priorities = {(byte) (cmd.targetMask & 3), (byte) (cmd.targetMask >> 2 & 3), (byte) (cmd.targetMask >> 4 & 3)};
                        byte currentPriority;
                        // Priority 3 for the current target's kind means cast on it straight away,
                        // without looking for a nearer target.
                        if (current != null && current.kind == 1) {
                            switch (current.objectType) {
                                case 0:
                                    if (priorities[0] == 3) {
                                        setAction(current.getMapX(), current.mapY, (byte) 6, current, cmd);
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
                                    setAction(current.getMapX(), current.mapY, (byte) 6, current, cmd);
                                    break command;
                                default:
                                    currentPriority = 0;
                                    break;
                            }
                            // With castMode 0, any current attackable target is used directly.
                            // fallback is set only when castMode is not 0.
                            if (cmd.castMode == 0) {
                                setAction(current.getMapX(), current.mapY, (byte) 6, current, cmd);
                                break;
                            }
                            fallback = current;
                        } else {
                            currentPriority = 0;
                        }
                        // During auto hunt, castMode 0 commands never look for a new target.
                        if (cmd.castMode == 0 && autoHuntState != 0) {
                            break;
                        }
                        MapObject nearest = queryTarget(cmd.targetMask);
                        if (nearest == null) {
                            if (autoHuntState == 0) {
                                BackGround.gameThread.showToolTip("\u9644\u8fd1\u6ca1\u6709\u53ef\u653b\u51fb\u7684\u76ee\u6807");
                            }
                            break;
                        }
                        // If there is no current target, or its priority is 0, the nearest target
                        // wins.
                        if (currentPriority == 0) {
                            attackFlag = true;
                            setAction(nearest.getMapX(), nearest.mapY, (byte) 6, nearest, cmd);
                            break;
                        }
                        // threshold stays 0 when the nearest object is neither a player nor an
                        // enemy, so the current target is kept.
                        switch (nearest.objectType) {
                            case 0:
                                threshold = priorities[0];
                                break;
                            case 1:
                                threshold = Cocos2dxSyGame.EnemyIsBoss(nearest.handle) != 0 ? priorities[1] : priorities[2];
                                break;
                            default:
                                break;
                        }
                        // Ties favour the current target. For targetMask 25 the priorities are
                        // player 1, boss 2 and ordinary 1. A current ordinary monster gives way to
                        // a nearer boss (1 < 2) but not to a nearer player (1 >= 1). fallback is
                        // never null here, because a nonzero currentPriority means current was
                        // stored in it.
                        if (currentPriority >= threshold) {
                            nearest = fallback;
                        }
                        attackFlag = true;
                        setAction(nearest.getMapX(), nearest.mapY, (byte) 6, nearest, cmd);
                        break;
                    }
                case 4:
                    {
                        // The target is a point one step ahead of the hero, taken from dirOffsets
                        // for the facing direction.
                        MapObject point = new MapObject();
                        point.objectType = 10;
                        point.mapX = (short) (posX + dirOffsets[direction][0]);
                        point.mapY = (short) (posY + dirOffsets[direction][1]);
                        setAction(point.mapX, point.mapY, (byte) 6, point, cmd);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Layout: move id at offset 4, result byte at 6, wait time at 8. Any result other than 1
     * resumes movement.
     */
    final void onMoveResult(byte[] params) {
        short moveId = GameSocketThread.readShortLE(params, 4);
        byte result = params[6];
        short waitTime = GameSocketThread.readShortLE(params, 8);
        if (result == 1) {
            updateMoveQueue(moveId);
            if (result != 0) {
                // Adds 15 s to the server's wait. A wait of 3000 becomes 18000.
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

    /**
     * Flag 1 enters death mode unless the hero is already dead. Any other flag revives the hero
     * only when deathState is 1.
     */
    public final void onGameStateChange(byte stateFlag) {
        if (stateFlag == 1) {
            if (deathState == 0) {
                enterMode((byte) 0);
            }
        } else if (deathState == 1) {
            GameMenu.close();
            InfoPanel.closeIfOpen();
            actionState = 0;
            deathState = 0;
            GameWorld.post(new ReviveTask(this));
            hud.statusSync.setState((byte) 0);
            refreshState();
        }
    }

    /**
     * requestQueue is a sentinel head, and the search starts after it. The walk is not locked, but
     * the unlink is locked on the head. Only the first matching request is removed.
     */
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

    /**
     * Clearing the address to 0 also forgets the call item id.
     */
    public final void setCallItem(long callItemAddr, long owner) {
        this.callItemAddr = callItemAddr;
        if (callItemAddr == 0L) {
            callItemId = 0;
        }
        Cocos2dxSyGame.SetCallItemAddr(callItemAddr, owner);
    }

    /**
     * Offsets 4, 6, 24 and 28 are read and discarded. y comes from 16 and x from 20, in that
     * order. Kind 4 fills the call item (list slot 1); any other kind fills the pet (slot 2).
     */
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
        // Read unsigned, so carryItemId holds 0 to 255.
        short state = GameSocketThread.readUnsignedByte(params, 35);
        byte dir = params[36];
        byte flag = params[37];
        if (kind == 4) {
            SessionScene unit = useUnit(handle, (byte) 1, (byte) 1, itemId, false);
            if (unit != null) {
                unit.setFlag(flag);
                callItemId = itemId;
                BattlePanel pet = this.battle;
                if (pet.petUnit != null && pet.petUnit.isActive() && pet.petId == pet.owner.userId) {
                    pet.selectPet(pet.petId);
                }
                setCallItem(handle, unit.session.handle);
                if (autoHangMgr != null) {
                    autoHangMgr.petChanged = true;
                }
            }
        } else {
            SessionScene unit = useUnit(handle, (byte) 2, (byte) 1, itemId, false);
            if (unit != null) {
                unit.setFlag(flag);
                dataSource.refresh(true);
                // The first pet that appears selects slot 1, and a slot chosen earlier is kept.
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

    @Override
    protected final int onComplete() {
        board.onFinish();
        return 1;
    }

    /**
     * The hero is first snapped to its destination so the engine and the local position agree.
     */
    protected final void enterMode(byte mode) {
        if (destX != posX || destY != posY) {
            Cocos2dxSyGame.SetUserToPos(destX, destY, direction);
            posX = destX;
            posY = destY;
            resetView();
        }
        // State 8 means already in this mode. A repeat call only posts DeadStateTask.
        if (actionState != 8) {
            escortMode = false;
            chasing = false;
            if (charList[0].handle != 0L) {
                charList[0].release();
                lastTarget = null;
                lastCheckTime = 0L;
            }
            attackStep = 0;
            actionFlag = 0;
            gameSender.setPath(null, (short) 0);
            lastActionTime = System.currentTimeMillis();
            deathState = 1;
            actionState = 8;
            camera2.setSlotStyle((byte) 1);
            clearTarget(true);
            BackGround.openPanel(menuRoot);
            selectedSlot = -1;
            hud.hp = 0;
            hud.mp = 0;
            curCharacter.setHpMp(0, hud.maxHp, 0, hud.maxMp);
            hud.refreshHpMpPanel();
            refreshState();
            flushPending();
            if (autoHangMgr != null) {
                autoHangMgr.forceRetreat = true;
            }
            if (autoHuntState == 1) {
                autoHangMgr.stopAutoHunt();
            }
            blockedCount = 0;
            // DeathTask receives mode in signal[1] and is expected to clear signal[0].
            byte[] signal = {1, mode};
            GameWorld.post(new DeathTask(this, signal));
            // wait about one second at most for the task to clear the flag
            int waited = 0;
            // Waits at most 200 polls of 5 ms and returns either way, so the caller must not rely
            // on the task having run.
            while (signal[0] == 1) {
                SystemClock.sleep(5L);
                if (++waited > 200) {
                    return;
                }
            }
            return;
        }
        GameWorld.post(new DeadStateTask(this));
    }

    /**
     * The slot byte is used as an index without a range check.
     */
    final void onCooldownReset(byte[] params) {
        byte slot = params[4];
        timeStamps[slot] = 0L;
        dataSource.clearCooldown(true, slot);
    }

    /**
     * Runs the stored route from routeIndex. Steps before the last must be NPC ids. The last step
     * may also be -5 (item target), -4 (position), -3 (gathering), -2 (item lookup) or -1 (plain
     * point). A missing NPC or item drops the whole route and ends auto routing.
     */
    final void processPendingUnits() {
        while (routeIndex < buffs.length) {
            LoadInfo step = buffs[routeIndex];
            if (routeIndex == buffs.length - 1) {
                switch (step.kind) {
                    case -5:
                        {
                            ItemInfo target = (ItemInfo) step.data;
                            setAction(target.posX, target.posY, (byte) 0, curMapData, target);
                            if (!RouteDisplay.hidden) {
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
                            if (!RouteDisplay.hidden) {
                                showPanel(menuRight);
                            }
                            autoRouteFlag = 1;
                            break;
                        }
                    case -3:
                        {
                            ItemInfo item = new ItemInfo();
                            // Gathering targets store the item id negated in gridX. Item id 7
                            // gives -7.
                            item.gridX = (short) -step.itemId;
                            item.name = "\u91c7\u96c6\u7269\u54c1";
                            setAction(step.x, step.y, (byte) 0, curMapData, item);
                            if (!RouteDisplay.hidden) {
                                showPanel(menuRight);
                            }
                            autoRouteFlag = 1;
                            break;
                        }
                    case -2:
                        {
                            // The item table is loaded lazily, then searched for gridX equal to
                            // step.x.
                            if (GameWorld.items == null) {
                                GameWorld.loadItems();
                            }
                            int index = 0;
                            ItemInfo item;
                            while (true) {
                                if (index >= GameWorld.items.length) {
                                    item = null;
                                    break;
                                }
                                if (GameWorld.items[index].gridX == step.x) {
                                    item = GameWorld.items[index];
                                    break;
                                }
                                index++;
                            }
                            if (item == null) {
                                buffs = null;
                                flushPending();
                                return;
                            }
                            setAction(item.posX, item.posY, (byte) 0, curMapData, item);
                            if (!RouteDisplay.hidden) {
                                showPanel(menuRight);
                            }
                            autoRouteFlag = 1;
                            break;
                        }
                    case -1:
                        setAction(step.x, step.y, (byte) 0, null, null);
                        if (!RouteDisplay.hidden) {
                            showPanel(menuRight);
                        }
                        autoRouteFlag = 1;
                        break;
                    default:
                        {
                            NpcInfo npc = GameWorld.findNpc(step.kind);
                            if (npc == null) {
                                buffs = null;
                                flushPending();
                                return;
                            }
                            short option = step.option;
                            byte[] param;
                            // A nonzero param is sent as 8 bytes. A zero param sends none.
                            if (step.param != 0L) {
                                param = new byte[8];
                                GameSocketThread.writeLongLE(step.param, param, 0);
                            } else {
                                param = null;
                            }
                            // Already in reach: the NPC is used at once, or only the route ends
                            // when option is -1.
                            if (Math.abs(posX - npc.x) <= npc.rangeX && Math.abs(posY - npc.y) <= npc.rangeY) {
                                if (option != -1) {
                                    GameNetHandler.npcDialog.interact(npc, option, param);
                                }
                                flushPending();
                                break;
                            }
                            // Option and param go on the object from npc.copy() rather than on the
                            // one findNpc returned.
                            if (option != 0 || param != null) {
                                npc = npc.copy();
                                npc.option = option;
                                npc.param = param;
                            }
                            short[] offset = findApproachOffset(npc.x, npc.y, posX - npc.x, posY - npc.y);
                            setAction(npc.x + offset[0], npc.y + offset[1], (byte) 2, null, npc);
                            if (!RouteDisplay.hidden) {
                                showPanel(menuRight);
                            }
                            autoRouteFlag = 1;
                            break;
                        }
                }
                // The route is cleared once the last step is handed off. routeIndex is not reset
                // here.
                buffs = null;
                break;
            }
            NpcInfo npc = GameWorld.findNpc(step.kind);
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
            if (Math.abs(posX - npc.x) <= npc.rangeX && Math.abs(posY - npc.y) <= npc.rangeY) {
                GameNetHandler.npcDialog.interact(npc, step.option, param);
                // Short pause between successive NPC talks before the next step is tried.
                SystemClock.sleep(50L);
                routeIndex++;
                continue;
            }
            if (step.option != 0 || param != null) {
                npc = npc.copy();
                npc.option = step.option;
                npc.param = param;
            }
            // Written directly rather than through setPendingAction, so a pending action is
            // overwritten and the route survives. The next call resumes at the following step.
            actionTarget = npc;
            actionUnit = null;
            actionPos.x = npc.x;
            actionPos.y = npc.y;
            actionType = 2;
            if (!RouteDisplay.hidden) {
                showPanel(menuRight);
            }
            autoRouteFlag = 1;
            routeIndex++;
            break;
        }
    }

    /**
     * The low four bits choose the counter, and the full type goes to the task. Only type 1 waits,
     * polling up to 100 times at 20 ms (about 2 s) for done[0].
     */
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
        GameWorld.post(new ResetEnergyTask(this, type, done));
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
        // The stamp is set so that stamp + cooldownMs lies elapsed ms ahead. With cooldownMs 5000
        // and elapsed 1200, the stamp is now − 3800.
        timeStamps[commands[index].cooldownSlot] = System.currentTimeMillis() - (commands[index].cooldownMs - elapsed);
    }

    /**
     * Mode 2 starts auto attack. Otherwise, with modeFlag 0 hunting is anchored at the hero's
     * current position. In follow mode it reloads at the hero's position, and in any other case
     * auto attack starts there.
     */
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
                autoHangMgr.targetX = posX;
                autoHangMgr.targetY = posY;
                autoHangMgr.config[1] = 1;
                autoHangMgr.config[2] = 1;
                autoHangMgr.onLoad();
            } else if (followMode) {
                autoHangMgr.targetX = GameNetHandler.hero.posX;
                autoHangMgr.targetY = GameNetHandler.hero.posY;
                autoHangMgr.config[1] = 1;
                autoHangMgr.firstLoad = false;
                autoHangMgr.onLoad();
            } else {
                autoHangMgr.targetX = GameNetHandler.hero.posX;
                autoHangMgr.targetY = GameNetHandler.hero.posY;
                autoHangMgr.config[1] = 1;
                autoHangMgr.startAutoAttack();
            }
        }
    }

    /**
     * Byte 22 picks the holder: 0 the hero, 1 charList[2], 2 charList[1], 3 charList[0]. The
     * update is dropped when the handle does not match. Expiry is now plus the duration at offset
     * 16.
     */
    final void onScheduledEvent(byte[] params) {
        TimeStamp timeStamp = new TimeStamp();
        timeStamp.effectId = GameSocketThread.readShortLE(params, 4);
        timeStamp.level = GameSocketThread.readShortLE(params, 6);
        long handle = GameSocketThread.readLongLE(params, 8);
        timeStamp.expireTime = System.currentTimeMillis() + GameSocketThread.readIntLE(params, 16);
        short slot = GameSocketThread.readShortLE(params, 20);
        switch (params[22]) {
            case 0:
                if (handle == objectId) {
                    curCharacter.updateNode(slot, timeStamp);
                }
                break;
            case 1:
                if (charList[2].handle == handle) {
                    charList[2].updateNode(slot, timeStamp);
                }
                break;
            case 2:
                if (charList[1].handle == handle) {
                    charList[1].updateNode(slot, timeStamp);
                }
                break;
            case 3:
                if (charList[0].handle == handle) {
                    charList[0].updateNode(slot, timeStamp);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts only while an auto route is active, then marks it inactive.
     */
    final void flushPending() {
        if (autoRouteFlag == 1) {
            showPanelLater(menuRight);
            autoRouteFlag = 0;
            refreshState();
            RouteDisplay.reset();
        }
    }

    final void cancelAction() {
        if (autoHuntState == 1) {
            autoHangMgr.stopAutoHunt();
        }
        flushPending();
    }

    /**
     * The user id is at 4, the name at 8 and the status byte at 26.
     */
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
                    tradeInfo.userId = userId;
                    tradeInfo.name = name;
                    this.textPainter.openTrade(tradeInfo);
                    break;
                }
            case 2:
                if (this.textPainter != null && this.textPainter.dialog != null) {
                    hud.showMessage(new StringBuilder(String.valueOf(name)).append(" \u53d6\u6d88\u4e86\u548c\u4f60\u7684\u4ea4\u6613")
                            .toString(), 0);
                    this.textPainter.finishFlag = 1;
                    this.textPainter.dialog.close();
                }
                break;
            case 3:
                hud.showMessage(new StringBuilder(String.valueOf(name)).append(" \u5df2\u7ecf\u786e\u8ba4\u4e86\u4ea4\u6613")
                        .toString(), 0);
                if (this.textPainter != null && this.textPainter.dialog != null) {
                    TradeScreen trade = this.textPainter;
                    // The dialog is checked again under the lock because it can close between the
                    // first check and taking the lock.
                    synchronized (trade) {
                        if (trade.dialog == null) {
                            break;
                        }
                        // A confirmation from tradeUser marks the user panel and sets confirmed.
                        // Any other id marks the other panel.
                        if (trade.tradeUser.userId == userId) {
                            trade.userPanel.setState(4);
                            trade.confirmed = 1;
                        } else {
                            trade.otherPanel.setState(4);
                        }
                    }
                }
                break;
            case 4:
                hud.showMessage(new StringBuilder(String.valueOf(name))
                        .append(" \u548c\u4f60\u7684\u4ea4\u6613\u5df2\u7ecf\u5b8c\u6210").toString(), 0);
                if (this.textPainter != null) {
                    // The finish flag is set even when no dialog is open.
                    this.textPainter.finishFlag = 1;
                }
                if (this.textPainter != null && this.textPainter.dialog != null) {
                    this.textPainter.dialog.close();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts only while inBattle is set, and clears it.
     */
    public final void resumeMove() {
        if (inBattle) {
            showPanelLater(mainPanel);
            inBattle = false;
            autoHangMgr.clearAutoState();
        }
    }

    /**
     * Uses the same holder selector as onScheduledEvent, here at byte 16.
     */
    final void onEffectUpdate(byte[] params) {
        short effectId = GameSocketThread.readShortLE(params, 4);
        short value = GameSocketThread.readShortLE(params, 6);
        long handle = GameSocketThread.readLongLE(params, 8);
        switch (params[16]) {
            case 0:
                if (handle == objectId) {
                    curCharacter.removeNode(effectId, value);
                }
                break;
            case 1:
                if (charList[2].handle == handle) {
                    charList[2].removeNode(effectId, value);
                }
                break;
            case 2:
                if (charList[1].handle == handle) {
                    charList[1].removeNode(effectId, value);
                }
                break;
            case 3:
                if (charList[0].handle == handle) {
                    charList[0].removeNode(effectId, value);
                }
                break;
            default:
                break;
        }
    }
}
