/*
 * Runs a HUD bar with four skill slots, three item slots in two switchable groups, secondary
 * shortcut entries shown in skill slots 2-4, a collapsible item row, a defense button and a
 * nearby-target picker. Event 0 builds the dialog through loadLayout and registers the object with
 * the scheduler. Event -7 is the tick: it releases pressed slots, counts down the defense timer,
 * tweens the item row and redraws cooldown bars. Clicks arrive in onEvent(Item, short) keyed by
 * layout child id, while onSkillCast and onItemCast stamp BattleScene.timeStamps and raise
 * STATE_PENDING so the tick keeps redrawing until no bar is busy. Group switches set pendingAction
 * before onFinish posts it in a CooldownRefreshTask, and the chosen groups are kept in a two-byte
 * record in sceneMode 1 or sceneSubMode 2.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

//技能条
public final class AudioManager3 extends ObjectBase implements ActionListener {
    /**
     * Values for pendingAction, which onFinish hands to CooldownRefreshTask: 1 after a
     * primary-group switch and 2 after a secondary-group switch. Event 0 stores 3.
     */
    static final byte ACTION_TOGGLE_ALT   = 0x1;
    static final byte ACTION_TOGGLE_BELT  = 0x2;
    /**
     * Bits of animFlags. Button 42 sets STATE_ANIMATING, and the tick clears it when the 150 ms
     * row tween ends. A cast sets STATE_PENDING, and the tick clears it once no cooldown bar is
     * busy.
     */
    static final byte STATE_ANIMATING     = 0x1;
    static final byte STATE_PENDING       = 0x2;
    /**
     * Set by each constructor call, so it refers to the most recently built bar.
     */
    public static AudioManager3 instance;
    /**
     * Records whether item slot 2 was visible when sceneSubMode 1 or 2 hid the item row.
     * refreshButtons uses it to restore slots 1-2 in sceneMode 1.
     */
    boolean locked;
    /**
     * X of mainButton from the layout, beside the fully shown item row. The tick parks the button
     * here when an expand ends and tweens it away from here during a collapse.
     */
    short barX;
    /**
     * Distance from barX to mainButton's collapsed X, computed in loadLayout. The collapse tween
     * moves the button by progress times this value.
     */
    short barOffset;
    /**
     * X of mainButton captured on the first press of button 42, while the row is still collapsed.
     * It becomes the button's resting X after a collapse.
     */
    short barAltX;
    /**
     * Filled once, together with slotPositions, on the first press of 42. Only index 0 is read, as
     * the X the collapsing slots slide onto.
     */
    short[] baseSlotX;//baseSlotX[0]=costLabels[0].getClientX();...[3]=cooldownBars[0]
    /**
     * Start of the 150 ms row tween. The tick measures progress from it.
     */
    long toggleStartTime;
    /**
     * onFinish consumes this and resets it to 0, so it must be written before that call.
     */
    byte pendingAction;
    /**
     * Six entries. Primary group g uses entries g*3 to g*3+2 for item slots 0-2. Allocated in
     * event 0 only while still null.
     */
    ItemInfo2[] shortcutItems;         //快捷栏 当前快捷栏
    /**
     * Ten entries. updateButtonStates shows entries 2-4 (group 0) or 7-9 (group 1) in skill slot
     * ids 2-4, while clearCooldown scans four entries starting at secondaryGroup*5+1.
     */
    ItemInfo2[] secondaryItems;        //快捷栏 次级快捷栏
    Window page;
    BitmapItem modeIcon;
    ActionHandler3 lockButton;
    ActionHandler3 secondaryToggle;
    ActionHandler3 mainButton;           //切换
    /**
     * Scheduler handle set in loadLayout. It is kept so repeated layout loads register only once.
     */
    SlotEntry listener;
    /**
     * Label of the slot currently shifted by 2 px to look pressed. The tick moves its group back
     * after 100 ms and clears it.
     */
    ActionHandler3 activeSlot;
    ActionHandler3 defenseButton;//防护
    ActionHandler3 defenseTimer;
    ActionHandler3 defenseIcon;
    /**
     * True while the 30 s countdown after releasing the defense button runs. The tick updates
     * defenseTimer only then.
     */
    boolean defenseActive;
    long defenseStartTime;// actual start time (onStart)
    /**
     * When activeSlot was last set. The tick releases the pressed look once 100 ms have passed.
     */
    long slotSelectTime;  // last slot selection time
    long toggleTime;      // = currentTimeMillis
    byte mode = 0;
    /**
     * Set to 1 after a slot press. The tick releases activeSlot only while this is 1.
     */
    byte selecting = 0;
    boolean showingAlt = false;//Alt mode active
    /**
     * Holds the STATE_ANIMATING and STATE_PENDING bits. The tick's tween and cooldown block runs
     * only while this is nonzero, and every write is synchronized on this.
     */
    byte animFlags = 0;
    GameThread hud = BackGround.gameThread;
    /**
     * X positions of item slot 2 (indices 0-3) and item slot 1 (indices 4-7), each as cost, icon,
     * count and bar. Captured on the first press of 42 and null until then; the collapse tween
     * reads them.
     */
    short[] slotPositions = null;
    boolean expanded = false;
    /**
     * Item slot i uses costLabels[i] = id 26+i, slotIcons[i] = id 6+i, slotCountLabels[i] = id
     * 36+i and cooldownBars[i] = id 16+i.
     */
    BitmapItem[] costLabels = new BitmapItem[3];
    ActionHandler3[] slotIcons = new ActionHandler3[3];//物品和技能图标
    ActionHandler3[] slotCountLabels = new ActionHandler3[3];
    DrawDialogItem[] cooldownBars = new DrawDialogItem[3];//物品栏
    //快捷技能面板
    TextDlgItem[] hotkeyLabels = new TextDlgItem[4];
    /**
     * Skill slot i uses mainSlots[i] = id 1+i, subCooldownBars[i] = id 11+i and subSlotLabels[i] =
     * id 31+i. mainSlots[i].tag holds the Actor to run, or null.
     */
    ActionHandler3[] mainSlots = new ActionHandler3[4];
    ActionHandler3[] subSlotLabels = new ActionHandler3[4];
    DrawDialogItem[] subCooldownBars = new DrawDialogItem[4];
    BattleScene gameState;

    /**
     * Two bytes, [primaryGroup, secondaryGroup], saved under objName + "_ShortCutSet" + mapId2.
     * Stays null unless the constructor ran in sceneMode 1 or sceneSubMode 2.
     */
    byte[] savedShortcuts;
    byte primaryGroup;           //当前快捷栏
    byte secondaryGroup;         //次级快捷栏

    /**
     * Restores the saved group choices only in sceneMode 1 or sceneSubMode 2. In other modes both
     * groups start at 0 and savedShortcuts stays null.
     */
    public AudioManager3() {
    	// dataSource is the layout resource loadLayout reads.
    	dataSource = 18;
        gameState = GameNetHandler.gameState;
        this.instance = this;
        if (gameState.sceneMode == 1 || gameState.sceneSubMode == 2) {
            savedShortcuts = GameSocketThread.loadRecord(gameState.objName + "_ShortCutSet" + gameState.mapId2);
            if (savedShortcuts != null) {
                primaryGroup = savedShortcuts[0];
                secondaryGroup = savedShortcuts[1];
            } else {
                primaryGroup = (byte) 0;
                secondaryGroup = (byte) 0;
                // With no record yet, both groups start at 0 with a fresh array. It is written out
                // when a group toggle or updateButtonStates saves it.
                savedShortcuts = new byte[2];
            }
        } else {
            primaryGroup = (byte) 0;
            secondaryGroup = (byte) 0;
        }
    }

    /**
     * Builds the tail of the cooldown message and closes the parenthesis that message opens. Under
     * 1000 ms it shows milliseconds, under a minute whole seconds, otherwise minutes plus leftover
     * seconds. Example: 125000 gives 2 (125000/60000) and 5 (5000/1000); 1500 gives 1 second.
     */
    static String formatTime(long ms) {
        if (ms < 1000L) return ms + "毫秒)";
        if (ms < 60000L) return ms / 1000L + "秒)";
        return ms / 60000L + "\u5206" + (ms % 60000L) / 1000L + "秒)";
    }

    /**
     * Draws count as up to three right-aligned digit frames and keeps the value in item.tag, which
     * other code compares against later. Values above 999 show as 999. Example: 42 gives frames
     * {10, 4, 2}, with the unreached leading position left at 10. 0 gives {10, 10, 0} because the
     * loop writes once before the break.
     */
    public static void showNumber(BitmapItem item, int count) {
        if (count > 999) count = 999;
        item.tag = count;
        byte[] frames = new byte[]{10, 10, 10};
        for (int i = 2; i >= 0; i--) {
            frames[i] = (byte) (count % 10);
            count /= 10;
            if (count <= 0) break;
        }
        item.setRectIds(3, frames);
    }

    /**
     * With shrink true, moves the item 2 px right and down and copies its client coordinates into
     * the origin fields. With shrink false, moves it back to the origin fields.
     */
    private static void animateButton(Item item, boolean shrink) {
        if (shrink) {
            item.refreshClientXY();
            item.setPositionByWinPos((short) (item.clientX + 2), (short) (item.clientY + 2));
            item.clientOrgX = item.clientX;   
            item.clientOrgY = item.clientY;  
        } else {
            item.setPositionByWinPos(item.clientOrgX, item.clientOrgY);
        }
    }

    /**
     * Finds the slot group from the label's dataSource minus 30. Labels 31-34 give 1-4 and move
     * skill slot idx-1. Labels 36-38 give 6-8 and move item slot idx-6 along with its cost digits.
     * Example: label 37 gives 7, which is item slot 1. The label must come from subSlotLabels or
     * slotCountLabels.
     */
    private void updateSlot(ActionHandler3 slot, boolean shrink) {
        int idx = slot.dataSource - 30;
        if (idx < 5) {
            int mainIdx = idx - 1;
            animateButton(mainSlots[mainIdx], shrink);
            animateButton(subCooldownBars[mainIdx], shrink);
            animateButton(subSlotLabels[mainIdx], shrink);
        } else {
            int sub = idx - 6;
            animateButton(slotIcons[sub], shrink);
            animateButton(cooldownBars[sub], shrink);
            animateButton(slotCountLabels[sub], shrink);
            animateButton(costLabels[sub], shrink);
        }
    }

    /**
     * Plays a short press. Saves the origin, shifts the item 2 px, blocks the calling thread for
     * 150 ms through BackGround.delay, then restores the origin.
     */
    private static void pressButton(Item item) {
        item.refreshClientXY();
        item.clientOrgX = item.clientX;   
        item.clientOrgY = item.clientY;  
        item.setPositionByWinPos((short) (item.clientX + 2), (short) (item.clientY + 2));
        BackGround.delay(150);
        item.setPositionByWinPos(item.clientOrgX, item.clientOrgY);
    }

    /**
     * Loads layout resource dataSource and builds the dialog with this as its listener. Resolves
     * each widget by child id, sets up the collapsed item row, the skill slots and the hotkey
     * labels, then shows the dialog. Returns false in every case.
     */
    private boolean loadLayout() {
        byte[] bytes = BackGround.loadResource(dataSource, (byte) 0x9, new LoadRequest());
        page = BackGround.netHandler.createDialog(bytes, 0, (ActionListener) this);
        lockButton = (ActionHandler3) page.findChildById(40);
        secondaryToggle = (ActionHandler3) page.findChildById(41);
        mainButton = (ActionHandler3) page.findChildById(42);
        modeIcon = (BitmapItem) page.findChildById(50);
        defenseButton = (ActionHandler3) page.findChildById(65);
        defenseTimer = (ActionHandler3) page.findChildById(66);
        defenseIcon = (ActionHandler3) page.findChildById(67);
        // Defense widgets 65-67 stay hidden below level 20. The toggle lists in case 30 add 65 and
        // 66 only from level 20 up.
        if (BattleScene.hud.level < 20) {
            defenseButton.setVisible(false);
            defenseTimer.setVisible(false);
            defenseIcon.setVisible(false);
        }
        // Origin X before mainButton is moved below, which is its spot beside the fully shown row.
        barX = mainButton.clientOrgX;
        byte[] digits = new byte[]{10, 10, 10};
        int idx = 0;
        // Only item slot 0 stays visible, so the row starts collapsed, matching showingAlt false.
        // Every cost label starts with the shared frames {10, 10, 10}.
        for (int id = 26; id <= 28; id++) {
            costLabels[idx] = (BitmapItem) page.findChildById(id);
            slotCountLabels[idx] = (ActionHandler3) page.findChildById(id + 10);
            slotIcons[idx] = (ActionHandler3) page.findChildById(id - 20);
            cooldownBars[idx] = (DrawDialogItem) page.findChildById(id - 10);
            if (idx > 0) {
                costLabels[idx].setVisible(false);        //只显示第一个
                slotCountLabels[idx].setVisible(false);
                cooldownBars[idx].setVisible(false);
                slotIcons[idx].setVisible(false);
            }
            cooldownBars[idx].setProcess(0.0F);           //进度
            slotCountLabels[idx].setItemText("");
            costLabels[idx].setRectIds(3, digits);
            idx++;
        }
        // Worked example, with barX 300, slotIcons[2] at 260 and slotIcons[0] at 100. barOffset
        // first becomes -40, and mainButton moves to 100 - (-40) = 140, its collapsed X beside
        // slot 0. barOffset then becomes 140 - 300 = -160, the shift the collapse tween applies.
        barOffset = (short) (slotIcons[2].clientOrgX - barX);
        mainButton.setClientOrgX((short) (slotIcons[0].clientOrgX - barOffset));
        mainButton.setActionIndex((byte) 0);
        barOffset = (short) (slotIcons[0].clientOrgX - barOffset - barX);
        int slot = 0;
        // Skill slots start with empty labels and zero progress, and their enabled flag is
        // cleared.
        for (int id = 1; id <= 4; id++) {
            mainSlots[slot] = (ActionHandler3) page.findChildById(id);
            subCooldownBars[slot] = (DrawDialogItem) page.findChildById(id + 10);
            subSlotLabels[slot] = (ActionHandler3) page.findChildById(id + 30);
            subCooldownBars[slot].setProcess(0.0F);
            subSlotLabels[slot].setItemText("");
            mainSlots[slot].enabled = false;
            slot++;
        }
        // Ids 60-62 fill hotkeyLabels[1] to [3], so the array index is id - 59.
        for (int idx2 = 60; idx2 < 63; idx2++) {
            hotkeyLabels[idx2 - 59] = (TextDlgItem) page.findChildById(idx2);
            hotkeyLabels[idx2 - 59].setOutline(-16777216, 1);
        }
        BackGround.netHandler.showDialog(page, false);
        // ResetTask is posted to the background handler only after the dialog is shown.
        GameNetHandler.backGround.post(new ResetTask(this));
        // Registers with the scheduler only once, even though forceRefresh reloads the layout.
        if (listener == null) {
            listener = GameNetHandler.scheduler.enqueue(this, 100);
        }
        return false;
    }

    /**
     * Ignores its arguments and returns 0.
     */
    @Override
    public final byte onPress(int code, int param, byte flag) {
        return 0;
    }

    @Override
    public final int getState(int code) {
        return 0;
    }

    @Override
    public final int onFinish(Window page, short id) {
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    /**
     * Routes clicks by child id and does nothing until the page reports it is initialised. Every
     * branch returns 0.
     */
    @Override
    public final int onEvent(Item item, short id) {
    	if(page.isInited())
    	{
        switch (id) {
            // Bar toggle: whether mainSlots[0] is visible decides between hide and show. The id
            // list covers the skill slots, the group toggles, 43, 50 and the hotkey labels. It
            // adds item slots 1-2 only while the row is expanded (showingAlt), and 65-66 only from
            // level 20.
            case 30:
            {
                pressButton(item);
                if (showingAlt) {
                    byte[] ids;
                    if (BattleScene.hud.level < 20) 
                    	ids = new byte[]{1, 2, 3, 4, 11, 12, 13, 14, 31, 32, 33, 34, 6, 7, 8, 16, 17, 18, 36, 37, 38, 26, 27, 28, 40, 41, 42, 43, 50, 60, 61, 62};
                    else 
                    	ids = new byte[]{1, 2, 3, 4, 11, 12, 13, 14, 31, 32, 33, 34, 6, 7, 8, 16, 17, 18, 36, 37, 38, 26, 27, 28, 40, 41, 42, 43, 50, 60, 61, 62, 65, 66};
                    // If the bar is visible, hide everything, switch this button to action index 5
                    // and disable the reward scene sprites.
                    if (mainSlots[0].isVisibleFlag()) {
                        ((ActionHandler3) item).setActionIndex((byte) 5);
                        for (int idx = 0; idx < ids.length; idx++) {
                            page.findChildById(ids[idx]).setVisible(false);
                        }
                        BackGround.netHandler.rewardScene.setSpritesEnabled(false);
                    } else {
                        ((ActionHandler3) item).setActionIndex((byte) 4);
                        for (int idx = 0; idx < ids.length; idx++) {
                            page.findChildById(ids[idx]).setVisible(true);
                        }
                        BackGround.netHandler.rewardScene.setSpritesEnabled(true);
                        // Showing the whole list also shows empty slots, so updateButtonStates
                        // re-hides the ones with no item.
                        updateButtonStates();
                    }
                } else {
                	// Same hide/show logic with only item slot 0 in the list, because slots 1-2
                	// stay hidden while the row is collapsed.
                	byte[] ids;
                    if (BattleScene.hud.level < 20) 
                    	ids = new byte[]{1, 2, 3, 4, 11, 12, 13, 14, 31, 32, 33, 34, 6, 16, 36, 26, 40, 41, 42, 43, 50, 60, 61, 62};
                    else 
                    	ids = new byte[]{1, 2, 3, 4, 11, 12, 13, 14, 31, 32, 33, 34, 6, 16, 36, 26, 40, 41, 42, 43, 50, 60, 61, 62, 65, 66};
                   
                    if (mainSlots[0].isVisibleFlag()) {
                        ((ActionHandler3) item).setActionIndex((byte) 5);
                        for (int idx = 0; idx < ids.length; idx++) {
                            page.findChildById(ids[idx]).setVisible(false);
                        }
                        BackGround.netHandler.rewardScene.setSpritesEnabled(false);
                    } else {
                        ((ActionHandler3) item).setActionIndex((byte) 4);
                        for (int idx = 0; idx < ids.length; idx++) {
                            page.findChildById(ids[idx]).setVisible(true);
                        }
                        BackGround.netHandler.rewardScene.setSpritesEnabled(true);
                        updateButtonStates();
                    }
                }
                return 0;
            }
            case 40:         //当前快捷栏
            {
                pressButton(item);
                // Flips between groups 0 and 1. pendingAction must be set before onFinish, which
                // consumes it and posts the refresh.
                if (primaryGroup == 0x0) {
                    primaryGroup = 0x1;
                } else {
                    primaryGroup = 0x0;
                }
                toggleTime = System.currentTimeMillis();
                pendingAction = ACTION_TOGGLE_ALT;
                onFinish();
                // Persists only in the modes where the constructor created savedShortcuts.
                if (gameState.sceneMode == 1 || gameState.sceneSubMode == 2) {
                    savedShortcuts[0] = primaryGroup;
                    GameSocketThread.saveRecord(gameState.objName + "_ShortCutSet" + gameState.mapId2, savedShortcuts);
                }
                return 0;
            }
            case 41:         //次级快捷栏
            {
                pressButton(item);
                // Same flow as case 40 for the secondary group, stored in byte 1 of the record.
                if (secondaryGroup == 0x0) {
                    secondaryGroup = 0x1;
                } else {
                    secondaryGroup = 0x0;
                }
                toggleTime = System.currentTimeMillis();
                pendingAction = ACTION_TOGGLE_BELT;
                onFinish();
                if (gameState.sceneMode == 1 || gameState.sceneSubMode == 2) {
                    savedShortcuts[1] = secondaryGroup;
                    GameSocketThread.saveRecord(gameState.objName + "_ShortCutSet" + gameState.mapId2, savedShortcuts);
                }
                return 0;
            }
            case 42:         //切换
            {
                pressButton(item);
                // Positions are captured once, on the first press, while the row is still
                // collapsed and slots 1-2 still sit at their layout X.
                if (slotPositions == null) {
                    slotPositions = new short[8];
                    baseSlotX = new short[4];
                    slotPositions[0] = costLabels[2].getClientX();
                    slotPositions[1] = slotIcons[2].getClientX();
                    slotPositions[2] = slotCountLabels[2].getClientX();
                    slotPositions[3] = cooldownBars[2].getClientX();
                    slotPositions[4] = costLabels[1].getClientX();
                    slotPositions[5] = slotIcons[1].getClientX();
                    slotPositions[6] = slotCountLabels[1].getClientX();
                    slotPositions[7] = cooldownBars[1].getClientX();
                    baseSlotX[0] = costLabels[0].getClientX();
                    baseSlotX[1] = slotIcons[0].getClientX();
                    baseSlotX[2] = slotCountLabels[0].getClientX();
                    baseSlotX[3] = cooldownBars[0].getClientX();
                    barAltX = mainButton.getClientX();
                }
                // Presses during a running tween are ignored. The tick clears STATE_ANIMATING
                // after 150 ms.
                if ((animFlags & STATE_ANIMATING) != 0) {
                    return 0;
                }
                toggleStartTime = System.currentTimeMillis();
                // Only an expanding toggle posts ReelResetTask first. A collapse runs entirely in
                // the tick.
                if (!showingAlt) {
                    GameNetHandler.backGround.post(new ReelResetTask(this));
                }
                // Set under the lock on this, like every write to animFlags.
                synchronized (this) {
                    animFlags |= STATE_ANIMATING;
                }
                return 0;
            }
            case 43:         //附近动态目标
            {
                // GetNear9Objs fills pairs into the buffer: objs[2i+1] is the object handle and
                // objs[2i] is stored with it in the row's tag. If it finds none, a tooltip is
                // shown and no dialog opens.
                long[] objs = new long[18];
                int count = CAdditionFuns.GetNear9Objs(objs);
                if (count == 0) {
                    BackGround.gameThread.showToolTip("\u4f60\u5468\u56f4\u6ca1\u6709\u52a8\u6001\u76ee\u6807");
                    return 0;
                }
                byte[] buf = BackGround.loadResource(107, (byte) 0x9, new LoadRequest());
                Window dialog = BackGround.netHandler.createDialog(buf, 0, new BuildingTargetHandler(this));
                int row = 1;
                for (int idx = 0; idx < count; idx++) {
                    long obj = objs[idx * 2 + 1];
                    // Each handle is read only between SaferetainForBuilding and
                    // SaferelealseForBuilding. Handles that fail to retain get no row, so rows
                    // stay consecutive from container id 1.
                    if (CAdditionFuns.SaferetainForBuilding(obj)) {
                        ScrollContainer container = (ScrollContainer) dialog.findChildById(row++);
                        container.setVisible(true);
                        ActionHandler3 icon = (ActionHandler3) container.findChildById(1);
                        icon.setGid(CAdditionFuns.GetObjGid(obj), (byte) 0, (byte) 1, (byte) -1, true);
                        TextDlgItem label = (TextDlgItem) container.findChildById(2);
                        label.setItemText(Cocos2dxSyGame.GetObjName(obj));
                        // Objects for which IsEnemy does not return 1 get a different label
                        // colour.
                        if (Cocos2dxSyGame.IsEnemy(obj) != 1) {
                            label.setItemTextColor(-16711681);
                        }
                        long[] pair = new long[2];
                        container.tag = pair;
                        pair[0] = objs[idx * 2];
                        pair[1] = obj;
                        CAdditionFuns.SaferelealseForBuilding(obj);
                    }
                }
                BackGround.netHandler.showDialog(dialog, true);
                return 0;
            }
            case 50:
            {
                pressButton(item);
                // Sends a fixed short-int packet with the values (0, 63, 1, 199).
                GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 63, (byte) 1, 199);
                return 0;
            }
            // Both defense ids only drop the hover here. Press and release of 65 are handled in
            // onStart.
            case 65:         //防护
            case 67:
            {
                page.hoverItem = null;
                return 0;
            }
            default:         //技能槽 1-4, 物品槽 6-8
            {
                // Skill slot ids 1-4. The previously pressed slot is released before this one's
                // label group is shifted, and the tick releases this one after 100 ms.
                if (id < 5) {
                    selecting = 0;
                    if (activeSlot != null) {
                        updateSlot(activeSlot, false);
                    }
                    slotSelectTime = System.currentTimeMillis();
                    activeSlot = subSlotLabels[id - 1];
                    updateSlot(activeSlot, true);
                    selecting = 1;
                    // A slot bound with groupFlag 0 has a null tag, so pressing it only shows the
                    // pressed look.
                    Actor actor = (Actor) mainSlots[id - 1].tag;
                    if (actor == null) {
                        return 0;
                    }
                    // Pressing the slot whose skill is already the cursor skill runs that skill
                    // against gameState.curMapData and clears the cursor. Any other skill goes
                    // through the checks below.
                    if (BackGround.gameThread.cursorState == null || actor != BackGround.gameThread.cursorState) {
                        // slot -1 becomes the default skill and runs without a cooldown check.
                        if (actor.slot == -1) {
                            gameState.defaultSkill = actor;
                            // In autoMode2 1, the default skill also becomes currentScene.
                            if (gameState.autoMode2 == (byte) 1) {
                                gameState.currentScene = actor;
                            }
                            gameState.executeCommand(actor, null);
                            return 0;
                        } else if (System.currentTimeMillis() - BattleScene.timeStamps[actor.cooldownSlot] < (long) actor.cooldownMs) {
                            // The cooldown message appears only for skills with a non-zero
                            // continuousFlag. The pressed look is undone either way.
                            if (actor.continuousFlag != (byte) 0) {
                                BattleScene.hud.sendSystemMessage("技能冷却中..(还需：" + formatTime(((BattleScene.timeStamps[actor.cooldownSlot] + (long) actor.cooldownMs) - System.currentTimeMillis())), 0);
                            }
                            if (activeSlot != null) {
                                updateSlot(activeSlot, false);
                                selecting = 0;
                            }
                            return 0;
                        } else {
                            gameState.executeCommand(actor, null);
                            return 0;
                        }
                    }
                    gameState.executeCommand(BackGround.gameThread.cursorState, gameState.curMapData);
                    BackGround.gameThread.setCursor((byte) -1, (short) 0, (short) 0);
                    return 0;
                }
                // Item slot ids 6-8 get the same pressed-look handling, then use the entry from
                // the current primary group.
                selecting = 0;
                if (activeSlot != null) {
                    updateSlot(activeSlot, false);
                }
                slotSelectTime = System.currentTimeMillis();
                activeSlot = slotCountLabels[id - 6];
                updateSlot(activeSlot, true);
                selecting = 1;
                // Example: primaryGroup 1 and id 7 give entry 3 + 1 = 4.
                int itemIdx = primaryGroup * 3 + id - 6;
                ItemInfo2 itemInfo = shortcutItems[itemIdx];
                if (itemInfo != null) {
                    hud.showToolTip(itemInfo.name);
                    // The costLabels tag holds the count last drawn by showNumber. When it is 0,
                    // the item is requested from the server by agility after a cooldown check.
                    // Otherwise it is used locally through useItem, with no cooldown check here.
                    if (((Integer) costLabels[id - 6].tag).intValue() == 0) {
                        // Item cooldowns use level as the timestamp index and mp as the length, as
                        // onItemCast and the tick do.
                        if (System.currentTimeMillis() - BattleScene.timeStamps[itemInfo.level] < (long) itemInfo.mp) {
                            BattleScene.hud.sendSystemMessage("物品冷却中..", 0);
                            return 0;
                        }
                        // Packet layout: agility written by writeShortLE into bytes 0-1, then -1,
                        // 1 and the shortcut entry index.
                        byte[] packet = new byte[5];
                        GameSocketThread.writeShortLE(itemInfo.agility, packet, 0);
                        packet[2] = (byte) -1;
                        packet[3] = (byte) 0x1;
                        packet[4] = (byte) itemIdx;
                        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 0x1d, (byte) 1, packet);
                        return 0;
                    }
                    // The cast requires the stored entry to be a StatusBlock at runtime.
                    gameState.useItem((StatusBlock) itemInfo);
                }
                return 0;
            }
        }}
		return 0;
    }

    /**
     * Returns 1 whatever the arguments.
     */
    @Override
    public final int onHit(Item item, short id, int state) {
        return 1;
    }

    @Override
    public final int onHitRange(Item item, short startId, int endId, int state) {
        return 1;
    }

    @Override
    public final void reset() {
    }

    /**
     * Shows (mode 1) or hides the whole bar with the same id lists as case 30, minus the defense
     * ids, but as a setter rather than a toggle. Each branch acts only when mainSlots[0]'s
     * visibility differs from the request, so repeated calls change nothing.
     */
    public final void refreshSlotIcons(byte mode) {
        int i = 0;        
        // 1：显示快捷栏，否则隐藏
        if (mode == (byte) 1) {   
            Item btn = page.findChildById(30);
            if (showingAlt) {
                byte[] ids = new byte[]{1, 2, 3, 4, 11, 12, 13, 14, 31, 32, 33, 34, 6, 7, 8, 16, 17, 18, 36, 37, 38, 26, 27, 28, 40, 41, 42, 43, 50, 60, 61, 62};
                if (!mainSlots[0].isVisibleFlag()) {
                    ((ActionHandler3) btn).setActionIndex((byte) 4);
                    for (; i < ids.length; i++) {
                        page.findChildById(ids[i]).setVisible(true);
                    }
                    BackGround.netHandler.rewardScene.setSpritesEnabled(true);
                    updateButtonStates();
                }
            } else {
                byte[] ids = new byte[]{1, 2, 3, 4, 11, 12, 13, 14, 31, 32, 33, 34, 6, 16, 36, 26, 40, 41, 42, 43, 50, 60, 61, 62};
                if (!mainSlots[0].isVisibleFlag()) {
                    ((ActionHandler3) btn).setActionIndex((byte) 4);
                    for (; i < ids.length; i++) {
                        page.findChildById(ids[i]).setVisible(true);
                    }
                    BackGround.netHandler.rewardScene.setSpritesEnabled(true);
                    updateButtonStates();
                }
            }
        } else {            
            Item btn = page.findChildById(30);
            if (showingAlt) {
                byte[] ids = new byte[]{1, 2, 3, 4, 11, 12, 13, 14, 31, 32, 33, 34, 6, 7, 8, 16, 17, 18, 36, 37, 38, 26, 27, 28, 40, 41, 42, 43, 50, 60, 61, 62};
                if (mainSlots[0].isVisibleFlag()) {
                    ((ActionHandler3) btn).setActionIndex((byte) 5);
                    for (int idx = 0; idx < ids.length; idx++) {
                        page.findChildById(ids[idx]).setVisible(false);
                    }
                    BackGround.netHandler.rewardScene.setSpritesEnabled(false);
                }
            } else {
                byte[] ids = new byte[]{1, 2, 3, 4, 11, 12, 13, 14, 31, 32, 33, 34, 6, 16, 36, 26, 40, 41, 42, 43, 50, 60, 61, 62};
                if (mainSlots[0].isVisibleFlag()) {
                    ((ActionHandler3) btn).setActionIndex((byte) 5);
                    // 24 is the length of this id list.
                    for (int idx = 0; idx < 24; idx++) {
                        page.findChildById(ids[idx]).setVisible(false);
                    }
                    BackGround.netHandler.rewardScene.setSpritesEnabled(false);
                }
            }
        }
    }

    /**
     * Binds a command to skill slot slotIndex + 1, so slotIndex -1 to 2 covers slots 0-3. A
     * positive iconGid changes the icon, and the hotkey name is set only for slots 1-3, the only
     * ones with a label. groupFlag 0 greys the slot and clears its tag, so presses do nothing.
     * Otherwise the tag holds the command, which is later read as an Actor.
     */
    public final void bindSlot(byte command, byte groupFlag, short iconGid, byte slotIndex) {
        int slot = slotIndex + 1;
        if (iconGid > 0) {
            mainSlots[slot].changeGid(iconGid, (byte) 0);
            if (slot > 0) {
                hotkeyLabels[slot].setItemText(GameNetHandler.gameState.commands[command].name);
            }
        } else if (slot > 0) {
            hotkeyLabels[slot].setItemText(GameNetHandler.gameState.commands[command].name);
        }
        // The label's action index is groupFlag + 5.
        subSlotLabels[slot].setActionIndex((byte) (groupFlag + 5));
        if (groupFlag == (byte) 0) {
            mainSlots[slot].setGrey(true);
            mainSlots[slot].tag = null;
        } else {
            mainSlots[slot].setGrey(false);
            mainSlots[slot].tag = gameState.commands[command];
        }
    }

    @Override
    protected final void onEvent(int first, int second, int event, int extra, Object data) {
        switch (event) {
            case -7:         //定时刷新
            {
                long now = System.currentTimeMillis();
                // Releases the pressed look 100 ms after a slot press.
                if (selecting == 1 && activeSlot != null && now - slotSelectTime >= 100L) {
                    updateSlot(activeSlot, false);
                    activeSlot = null;
                }
                // Defense countdown of 30000 ms, shown in truncated whole seconds: elapsed 12500
                // gives 17500 / 1000 = 17. When it ends, the button is ungreyed and its tag
                // cleared, which lets onStart accept a new press.
                if (defenseActive) {
                    long elapsed = now - defenseStartTime;
                    if (elapsed >= 30000L) {
                        defenseButton.setGrey(false);
                        defenseButton.tag = null;
                        defenseTimer.setItemText("");
                    } else {
                        defenseTimer.setItemText("" + (30000L - elapsed) / 1000L);
                    }
                }
                // Tweening and cooldown redraws run only while a flag is set, so a cast must raise
                // STATE_PENDING for its bar to move.
                if (animFlags != 0) {
                    if ((animFlags & STATE_ANIMATING) != 0) {
                        int elapsed = (int) (now - toggleStartTime);
                        // At 150 ms the tween ends. A collapse posts LayoutResetTask and parks
                        // mainButton at barAltX, and an expand posts LayoutAltTask and parks it at
                        // barX. Then showingAlt flips and STATE_ANIMATING clears.
                        if (elapsed >= 150) {
                            if (showingAlt) {
                                GameNetHandler.backGround.post(new LayoutResetTask(this));
                                mainButton.clientX = barAltX;
                            } else {
                                GameNetHandler.backGround.post(new LayoutAltTask(this));
                                mainButton.clientX = barX;
                            }
                            showingAlt = !showingAlt;
                            synchronized (this) {
                                animFlags &= ~STATE_ANIMATING;
                            }
                        } else if (showingAlt) {
                            // 收起动画：槽位向第一个槽位移动
                            float progress = elapsed / 150.0F;
                            // Linear slide onto slot 0's X. Example: slotPositions[0] 260,
                            // baseSlotX[0] 100 and elapsed 75 ms give progress 0.5 and shift -80,
                            // so cost label 2 sits at 180. Slot 1 uses its own distance, so both
                            // slots arrive together.
                            float shift = -(slotPositions[0] - baseSlotX[0]) * progress;
                            costLabels[2].setPositionX((short) (int) (slotPositions[0] + shift));
                            slotIcons[2].setPositionX((short) (int) (slotPositions[1] + shift));
                            slotCountLabels[2].setPositionX((short) (int) (slotPositions[2] + shift));
                            cooldownBars[2].setPositionX((short) (int) (shift + slotPositions[3]));
                            float shift2 = -(slotPositions[4] - baseSlotX[0]) * progress;
                            costLabels[1].setPositionX((short) (int) (slotPositions[4] + shift2));
                            slotIcons[1].setPositionX((short) (int) (slotPositions[5] + shift2));
                            slotCountLabels[1].setPositionX((short) (int) (slotPositions[6] + shift2));
                            cooldownBars[1].setPositionX((short) (int) (shift2 + slotPositions[7]));
                            // mainButton slides from barX by progress * barOffset. With barOffset
                            // -160, it ends 160 px left of barX.
                            float barShift = progress * barOffset;
                            mainButton.setPositionX((short) (int) (barShift + barX));
                        } else {
                            // The expand tween is delegated to LayoutTweenTask with the elapsed
                            // milliseconds.
                            GameNetHandler.backGround.post(new LayoutTweenTask(this, elapsed));
                        }
                    }
                    // Item cooldowns of the current group: entries g*3 to g*3+2 map to item slots
                    // 0-2. Progress is 1 - passed/mp, so mp 5000 and passed 1200 give 0.76.
                    // Cooldowns of 3000 ms or more show remaining/1000 + 1, here 3800/1000 + 1 =
                    // 4.
                    int slot = 0;
                    boolean stillCooling = false;
                    int idx = primaryGroup * 3;
                    int end = idx + 3;
                    while (idx < end) {
                        if (shortcutItems[idx] != null && cooldownBars[slot].busy) {
                            long passed = now - BattleScene.timeStamps[shortcutItems[idx].level];
                            if (passed >= shortcutItems[idx].mp) {
                                cooldownBars[slot].setProcess(0.0F);
                                slotCountLabels[slot].setItemText("");
                                cooldownBars[slot].busy = false;
                            } else {
                                cooldownBars[slot].setProcess(1.0F - (float) passed / shortcutItems[idx].mp);
                                if (shortcutItems[idx].mp >= 3000) {
                                    long remaining = shortcutItems[idx].mp - passed;
                                    slotCountLabels[slot].setItemText("" + (remaining / 1000L + 1L));
                                }
                            }
                            // Any busy bar keeps STATE_PENDING, including one that finished on
                            // this tick, so the flag clears one tick later.
                            stillCooling = true;
                        }
                        idx++;
                        slot++;
                    }
                    // Skill bars follow the same rule, using the slot Actor's cooldownSlot and
                    // cooldownMs.
                    for (int i = 0; i < 4; i++) {
                        Actor skill = (Actor) mainSlots[i].tag;
                        if (skill != null && subCooldownBars[i].busy) {
                            long passed = now - BattleScene.timeStamps[skill.cooldownSlot];
                            if (passed >= skill.cooldownMs) {
                                subCooldownBars[i].busy = false;
                                subCooldownBars[i].setProcess(0.0F);
                                subSlotLabels[i].setItemText("");
                            } else {
                                subCooldownBars[i].setProcess(1.0F - (float) passed / skill.cooldownMs);
                                if (skill.cooldownMs >= 3000) {
                                    long remaining = skill.cooldownMs - passed;
                                    subSlotLabels[i].setItemText("" + (remaining / 1000L + 1L));
                                }
                            }
                            stillCooling = true;
                        }
                    }
                    // With nothing busy, STATE_PENDING is cleared, so the block stops running
                    // unless a tween is active.
                    if (!stillCooling) {
                        synchronized (this) {
                            animFlags &= ~STATE_PENDING;
                        }
                    }
                }
                break;
            }
            case 0:          //初始化
            {
                // loadLayout runs on every event 0, including forceRefresh, and rebuilds the
                // dialog. The shortcut arrays and server requests happen only the first time.
                loadLayout();
                if (shortcutItems == null) {
                    if (gameState.sceneMode == 1 || gameState.sceneSubMode == 2) {
                        // Both shortcut groups are requested from the server only in sceneMode 1
                        // or sceneSubMode 2.
                        GameNetHandler.socketThread.requestShortcuts((byte) 1);
                        GameNetHandler.socketThread.requestShortcuts((byte) 0);
                    }
                    shortcutItems = new ItemInfo2[6];
                    secondaryItems = new ItemInfo2[10];
                }
                // The value 3 waits in pendingAction until onFinish hands it to
                // CooldownRefreshTask, unless a group switch overwrites it first.
                pendingAction = 3;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts cooldown bars after a skill cast. A skill with continuousFlag 0 stamps entry 64,
     * marks skill slot 0 busy and updates slots 1-3. Slots with the same cooldownSlot restart
     * fully, and idle non-continuous skills elsewhere are back-dated to finish when slot 0's skill
     * would. A nonzero continuousFlag restarts only slots sharing its cooldownSlot. Both paths
     * raise STATE_PENDING for the tick.
     */
    protected final void onSkillCast(Actor skill) {
        long now = System.currentTimeMillis();
        if (skill.continuousFlag == 0) {
            // continuousFlag 为 0：触发公共冷却
            Actor selected = (Actor) mainSlots[0].tag;
            BattleScene.timeStamps[64] = now;
            subCooldownBars[0].setProcess(100.0F);
            subCooldownBars[0].busy = true;

            for (int i = 1; i < 4; i++) {
                Actor other = (Actor) mainSlots[i].tag;
                if (other == null) continue;

                if (other.cooldownSlot == skill.cooldownSlot) {
                    // 同冷却组：完全重置
                    BattleScene.timeStamps[other.cooldownSlot] = now;
                    subCooldownBars[i].setProcess(100.0F);
                    subCooldownBars[i].busy = true;
                    // The label uses the cast skill's length, in whole seconds.
                    if (skill.cooldownMs >= 3000) {
                        subSlotLabels[i].setItemText("" + skill.cooldownMs / 1000);
                    }
                } else if (other.continuousFlag == 0 && !subCooldownBars[i].busy && selected != null) {
                    // 跨冷却组：按冷却比例推进
                    BattleScene.timeStamps[other.cooldownSlot] =
                            now - (other.cooldownMs - selected.cooldownMs);
                    // Example for the stamp above: other 8000 ms and slot 0 skill 1500 ms give a
                    // stamp of now - 6500. So 1500 ms remain, and progress starts at 1500/8000 =
                    // 0.1875, the same value the tick computes.
                    subCooldownBars[i].busy = true;
                    subCooldownBars[i].setProcess((float) selected.cooldownMs / other.cooldownMs);
                }
            }
        } else {
            // 只重置同冷却组
            for (int i = 1; i < 4; i++) {
                Actor other = (Actor) mainSlots[i].tag;
                if (other != null && other.cooldownSlot == skill.cooldownSlot) {
                    BattleScene.timeStamps[other.cooldownSlot] = now;
                    subCooldownBars[i].setProcess(100.0F);
                    subCooldownBars[i].busy = true;
                    // Here the label uses each slot's own cooldownMs.
                    if (other.cooldownMs >= 3000) {
                        subSlotLabels[i].setItemText("" + other.cooldownMs / 1000);
                    }
                }
            }
        }
        synchronized (this) {
            animFlags |= STATE_PENDING;
        }
    }

    /**
     * Stamps the cooldown of each current-group entry whose level equals itemId and marks its item
     * slot busy; -1 is ignored. The label starts at whole seconds (mp 5000 shows 5), and the tick
     * then counts it down.
     */
    protected final void onItemCast(short itemId) {
        int slot = 0;
        if (itemId == -1) {
            return;
        }
        int start = primaryGroup * 3;
        int end = start + 3;
        for (int idx = start; idx < end; idx++) {
            if (shortcutItems[idx] != null && shortcutItems[idx].level == itemId) {
                BattleScene.timeStamps[shortcutItems[idx].level] = System.currentTimeMillis();
                cooldownBars[slot].setProcess(100.0F);
                cooldownBars[slot].busy = true;
                if (shortcutItems[idx].mp >= 3000) {//物品冷却时间
                    slotCountLabels[slot].setItemText("" + shortcutItems[idx].mp / 1000);
                }
            }
            slot++;
        }
        // Raises STATE_PENDING even when nothing matched. The tick then finds no busy bar and
        // clears it again.
        synchronized (this) {
            animFlags |= STATE_PENDING;
        }
    }

    /**
     * true selects rect 0 and makes modeIcon visible, but only while the skill bar is shown. false
     * selects rect 1 without hiding it.
     */
    public final void setExpanded(boolean state) {
        if (state) {
            if (!modeIcon.visible && mainSlots[0].visible) {
                modeIcon.setVisible(true);
            }
            modeIcon.setRectId(0);
        } else {
            modeIcon.setRectId(+1);
        }
        expanded = state;
    }

    /**
     * Ends a cooldown early by zeroing its timestamp and clearing the bar and label. The busy flag
     * is left as it is, so if it is set, the next tick sees the full time elapsed and releases it.
     * -1 is ignored. With isMain, the current primary group is searched first and the search stops
     * at the first match.
     */
    protected final void clearCooldown(boolean isMain, short itemId) {
        int slot = 0;
        if (itemId == -1) {
            return;
        }
        if (isMain) {
            int start = primaryGroup * 3;
            int end = start + 3;
            int idx = start;
            int itemSlot = 0;
            while (true) {
                if (idx >= end) {
                    break;
                } else if (shortcutItems[idx] != null && shortcutItems[idx].level == itemId) {
                    BattleScene.timeStamps[shortcutItems[idx].level] = 0L;
                    cooldownBars[itemSlot].setProcess(0.0F);
                    slotCountLabels[itemSlot].setItemText("");
                    return;
                } else {
                    idx++;
                    itemSlot++;
                }
            }
            // With no primary match, the search moves to the belt: four entries from
            // secondaryGroup*5+1, so group 1 covers entries 6-9.
            int start2 = secondaryGroup * 5 + 1;
            int end2 = start2 + 4;
            int idx2 = start2;
            while (idx2 < end2) {
                if (secondaryItems[idx2] != null && secondaryItems[idx2].level == itemId) {
                    BattleScene.timeStamps[secondaryItems[idx2].level] = 0L;
                    subCooldownBars[slot].setProcess(0.0F);
                    subSlotLabels[slot].setItemText("");
                }
                idx2++;
                slot++;
            }
            return;
        }
        // With isMain false, only the belt is scanned: group 0 covers entries 1-4, mapped onto
        // subCooldownBars 0-3.
        int start = secondaryGroup * 5 + 1;
        int end = start + 4;
        for (int idx = start; idx < end; idx++) {
            if (secondaryItems[idx] != null && secondaryItems[idx].level == itemId) {
                BattleScene.timeStamps[secondaryItems[idx].level] = 0L;
                subCooldownBars[slot].setProcess(0.0F);
                subSlotLabels[slot].setItemText("");
            }
            slot++;
        }
    }

    @Override
    protected final byte onFinish() {
        byte action = pendingAction;
        pendingAction = 0;
        GameNetHandler.backGround.post(new CooldownRefreshTask(this, action));
        return 0;
    }

    @Override
    public final int onRemove(Item item, short arg) {
        if (activeSlot != null) {
            activeSlot = null;
        }
        return 0;
    }

    @Override
    public final int onRecover(Item item, short tick, int delta) {
        if (selecting != 1) {
            selecting = 1;
        }
        return 1;
    }

    /**
     * Accepts only 0 or 1 and triggers a refresh. Unlike button 41, it does not write the saved
     * record.
     */
    public final void setSecondaryGroup(byte newGroup) {
        if (newGroup <= 0x1 && newGroup >= 0x0) {
            secondaryGroup = newGroup;
            pendingAction = ACTION_TOGGLE_BELT;
            onFinish();
        }
    }

    /**
     * Updates cost digits for current-group entries whose agility equals itemId, and does nothing
     * before the dialog exists. sumCountAndCollect returns the total count and may supply a
     * fresher entry, which replaces the cached one. Digits are redrawn only when the count differs
     * from the tag: tag 3 with count 2 redraws, 3 with 3 does not.
     */
    public final void refreshItem(short itemId) {
        if (page != null) {
            int count = 0;
            StatusBlock[] found = new StatusBlock[1];
            int start = primaryGroup * 3;
            int end = start + 3;
            int slot = 0;
            for (int idx = start; idx < end; idx++) {
                if (shortcutItems[idx] != null && shortcutItems[idx].agility == itemId) {
                    count = BattleScene.hud.sumCountAndCollect(itemId, found);
                    if (found[0] != null) {
                        shortcutItems[idx] = (ItemInfo2) found[0];
                    }
                    if (((Integer) costLabels[slot].tag).intValue() != count) {
                        showNumber(costLabels[slot], count);
                    }
                }
                slot++;
            }
        }
    }

    @Override
    public final int onStart(Item item, short id) {
        if (id == (short) 65) {
            if (defenseButton.tag != null) {
                BackGround.gameThread.showToolTip("防御技能冷却中...");
                return 0;
            }
            BackGround.gameThread.activeView = this;
            item.setPositionByWinPos((short) (item.clientOrgX + 2), (short) (item.clientOrgY + 2));
            defenseTimer.setPositionByWinPos((short) (defenseTimer.clientOrgX + 2), (short) (defenseTimer.clientOrgY + 2));
            defenseIcon.setVisible(true);
            defenseIcon.setPositionByWinPos((short) (defenseIcon.clientOrgX + 2), (short) (defenseIcon.clientOrgY + 2));
            byte[] packet = new byte[5];
            GameSocketThread.writeShortLE((short) 1083, packet, 0);
            packet[4] = (byte) 0x1;
            defenseActive = false;
            GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 0x53, (byte) 1, packet);
        } else if (id == (short) 0) {
            Item hovered = page.hoverItem;
            // The release applies only when the hovered item's dataSource is 65. The hover then
            // moves to defenseIcon.
            if (hovered.dataSource == 65) {
                BackGround.gameThread.activeView = null;
                page.hoverItem = defenseIcon;//防护
                // A second release during the countdown leaves positions and packets alone.
                if (defenseActive) {
                    return 0;
                }
                hovered.setPositionByWinPos(hovered.clientOrgX, hovered.clientOrgY);
                defenseButton.setGrey(true);
                defenseTimer.setPositionByWinPos(defenseTimer.clientOrgX, defenseTimer.clientOrgY);
                defenseIcon.setPositionByWinPos(defenseIcon.clientOrgX, defenseIcon.clientOrgY);
                defenseIcon.setVisible(false);
                defenseStartTime = System.currentTimeMillis();
                defenseActive = true;
                // A non-null tag blocks new presses until the tick clears it after 30 s.
                defenseButton.tag = Integer.valueOf(1);
                byte[] packet = new byte[5];
                GameSocketThread.writeShortLE((short) 1083, packet, 0);
                packet[4] = (byte) 0x0;
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 0x53, (byte) 1, packet);
            }
        }
        return 1;
    }

    @Override
    protected final void onExit() {
    }

    /**
     * Same as setSecondaryGroup, for the primary group: only 0 or 1 is accepted, and the saved
     * record is not written.
     */
    public final void setPrimaryGroup(byte newGroup) {
        if (newGroup <= 0x1 && newGroup >= 0x0) {
            primaryGroup = newGroup;
            pendingAction = ACTION_TOGGLE_ALT;
            onFinish();
        }
    }

    @Override
    public final int onEnd(Item item, short id) {
        return 0;
    }

    /**
     * Adjusts the bar to the scene. sceneMode 1 shows the toggles, ungreys skill slots 1-3 and
     * restores item slots 1-2 from locked. sceneSubMode 1 forces the skill slots visible and hides
     * the toggles and item row. sceneSubMode 2 hides the item row but keeps secondaryToggle and
     * leaves the skill slots alone.
     */
    public final void refreshButtons() {
        if (gameState.sceneMode == 1) {
            page.findChildById(30).setVisible(true);
            lockButton.setVisible(true);
            secondaryToggle.setVisible(true);
            // Skill slots 1-3 get label action index 3 in this mode.
            for (int idx = 1; idx <= 3; idx++) {
                mainSlots[idx].setGrey(false);
                subSlotLabels[idx].setActionIndex((byte) 3);
            }
            costLabels[0].setVisible(true);
            slotIcons[0].setVisible(true);
            slotCountLabels[0].setVisible(true);
            cooldownBars[0].setVisible(true);
            mainButton.setVisible(true);
            for (int idx = 1; idx < 3; idx++) {
                costLabels[idx].setVisible(locked);
                slotIcons[idx].setVisible(locked);
                slotCountLabels[idx].setVisible(locked);
                cooldownBars[idx].setVisible(locked);
            }
        } else if (gameState.sceneSubMode == 1) {
            byte[] ids = new byte[]{1, 2, 3, 4, 11, 12, 13, 14, 31, 32, 33, 34};
            if (!page.findChildById(ids[0]).isVisibleFlag()) {
                for (int idx = 0; idx < 12; idx++) {
                    page.findChildById(ids[idx]).setVisible(true);
                }
            }
            page.findChildById(30).setVisible(false);
            lockButton.setVisible(false);
            secondaryToggle.setVisible(false);
            // Keeps whether extra item slots were shown before hiding them. The sceneMode == 1
            // branch uses it to restore that state.
            locked = slotCountLabels[2].isVisibleFlag();
            for (int idx = 0; idx < 3; idx++) {
                costLabels[idx].setVisible(false);
                slotIcons[idx].setVisible(false);
                slotCountLabels[idx].setVisible(false);
                cooldownBars[idx].setVisible(false);
            }
            mainButton.setVisible(false);
            modeIcon.setVisible(false);
        } else if (gameState.sceneSubMode == 2) {
            page.findChildById(30).setVisible(false);
            lockButton.setVisible(false);
            // Read before the loop below hides slot 2; read afterwards, it would always be false.
            locked = slotCountLabels[2].isVisibleFlag();
            for (int idx = 0; idx < 3; idx++) {
                costLabels[idx].setVisible(false);
                slotIcons[idx].setVisible(false);
                slotCountLabels[idx].setVisible(false);
                cooldownBars[idx].setVisible(false);
            }
            mainButton.setVisible(false);
            modeIcon.setVisible(false);
        }
    }

    /**
     * Runs the event 0 path again, which reloads the layout and queues pendingAction 3.
     */
    public final void forceRefresh() {
        onEvent(0, 0, 0, 0, null);
    }

    /**
     * Shows or hides buttons and slots according to which shortcut groups hold items, and is
     * skipped while the bar is hidden. Item state has bit 1 if any of entries 0-2 is set and bit 2
     * if any of entries 3-5 is set.
     */
    protected final void updateButtonStates() {
        int state = 0;
        if (!mainSlots[0].isVisibleFlag()) {
            return;
        }
        for (int idx = 0; idx < 3; idx++) {
            if (shortcutItems[idx] != null) {
                state = 0x1;
                break;
            }
        }
        for (int idx = 3; idx < 6; idx++) {
            if (shortcutItems[idx] != null) {
                state |= 0x2;
                break;
            }
        }
        if (state == 0) {
            // 无物品：隐藏 40、42 按钮和物品槽
        	{
	            page.findChildById(40).setVisible(false);
	            page.findChildById(42).setVisible(false);
	            page.findChildById(6).setVisible(false);    
	            page.findChildById(16).setVisible(false);
	            page.findChildById(36).setVisible(false);
	            page.findChildById(7).setVisible(false);    
	            page.findChildById(17).setVisible(false);
	            page.findChildById(37).setVisible(false);
	            page.findChildById(8).setVisible(false);    
	            page.findChildById(18).setVisible(false);
	            page.findChildById(38).setVisible(false);
        	}
        } else if (state == 0x1) {
            // 仅第一组有物品：隐藏 40，显示切换按钮及第一个物品槽
            page.findChildById(40).setVisible(false);
            Item toggleBtn = page.findChildById(42);//切换
            // Slot 0 is shown together with 42 only when 42 was hidden, so already shown slots are
            // left as they are.
            if (!toggleBtn.isVisibleFlag()) {
                toggleBtn.setVisible(true);
                page.findChildById(6).setVisible(true);       
                page.findChildById(16).setVisible(true);
                page.findChildById(36).setVisible(true);
            }
        } else {
            // 第二组有物品：显示 40 和切换按钮
        	page.findChildById(40).setVisible(true);
            // Reached for state 2 (group 1 only) as well as state 3.
            Item toggleBtn = page.findChildById(42);//切换
            if (!toggleBtn.isVisibleFlag()) {
                toggleBtn.setVisible(true);
                page.findChildById(6).setVisible(true);       
                page.findChildById(16).setVisible(true);
                page.findChildById(36).setVisible(true);
            }
        }
        // Group 1 stays selected only when both groups hold items. Otherwise it returns to 0 and
        // is saved when savedShortcuts exists.
        if (state < 0x3 && primaryGroup == (byte) 1) {
            primaryGroup = 0x0;
            if (savedShortcuts != null) {
                savedShortcuts[0] = 0;
                GameSocketThread.saveRecord(gameState.objName + "_ShortCutSet" + gameState.mapId2, savedShortcuts);
            }
        }
        // Belt state has bit 1 if any of entries 2-4 is set. It has bit 2 if any of entries 7-9 is
        // a different reference from the entry five below it. Example: entry 7 null and entry 2
        // set differ, so bit 2 is set.
        int beltState = 0;
        for (int idx = 2; idx < 5; idx++) {
            if (secondaryItems[idx] != null) {
                beltState = 0x1;
                break;
            }
        }
        for (int idx = 7; idx < 10; idx++) {
            if (secondaryItems[idx] != secondaryItems[idx - 5]) {
                beltState |= 0x2;
                break;
            }
        }
        // The secondary group likewise falls back to 0 unless both bits are set, and the change is
        // saved in byte 1.
        if (beltState < 0x3 && secondaryGroup == (byte) 1) {
            secondaryGroup = 0x0;
            if (savedShortcuts != null) {
                savedShortcuts[0x1] = 0;
                GameSocketThread.saveRecord(gameState.objName + "_ShortCutSet" + gameState.mapId2, savedShortcuts);
            }
        }
        // Entries 2-4 are empty and entries 7-9 match them. Hide toggle 41 and skill slot ids 2-4
        // with their bars and labels. Id 1 is never hidden by this method.
        if (beltState == 0) {
            page.findChildById(41).setVisible(false);
            page.findChildById(2).setVisible(false);
            page.findChildById(12).setVisible(false);
            page.findChildById(32).setVisible(false);
            
            page.findChildById(3).setVisible(false);    
            page.findChildById(13).setVisible(false);
            page.findChildById(33).setVisible(false);
            
            page.findChildById(4).setVisible(false);    
            page.findChildById(14).setVisible(false);
            page.findChildById(34).setVisible(false);
        } else if (beltState == 0x1) {
            // Group 0 only: each of entries 2-4 shows or hides skill slot id idx together with ids
            // idx+10 and idx+30.
            for (int idx = 2; idx < 5; idx++) {
                if (secondaryItems[idx] != null) {
                    page.findChildById(idx).setVisible(true);
                    page.findChildById(idx + 10).setVisible(true);
                    page.findChildById(idx + 30).setVisible(true);
                } else {
                    page.findChildById(idx).setVisible(false);
                    page.findChildById(idx + 10).setVisible(false);
                    page.findChildById(idx + 30).setVisible(false);
                }
            }
            page.findChildById(41).setVisible(false);
        } else {
            page.findChildById(41).setVisible(true);
            if (secondaryGroup == (byte) 0) {
                for (int idx = 2; idx < 5; idx++) {
                    if (secondaryItems[idx] != null) {
                        page.findChildById(idx).setVisible(true);
                        page.findChildById(idx + 10).setVisible(true);
                        page.findChildById(idx + 30).setVisible(true);
                    } else {
                        page.findChildById(idx).setVisible(false);//槽
                        page.findChildById(idx + 10).setVisible(false);//cd
                        page.findChildById(idx + 30).setVisible(false);//label
                    }
                }
            } else {
                // Group 1 maps entry idx onto the same widgets, so entry 8 uses ids 3, 13 and 33.
                for (int idx = 7; idx < 10; idx++) {
                    if (secondaryItems[idx] != null) {
                        page.findChildById(idx - 5).setVisible(true);
                        page.findChildById(idx + 5).setVisible(true);
                        page.findChildById(idx + 25).setVisible(true);
                    } else {
                        page.findChildById(idx - 5).setVisible(false);
                        page.findChildById(idx + 5).setVisible(false);
                        page.findChildById(idx + 25).setVisible(false);
                    }
                }
            }
        }
        // Button 50 appears only while activePet is positive.
        if (gameState.activePet > 0) {
            page.findChildById(50).setVisible(true);
        } else {
            page.findChildById(50).setVisible(false);
        }


    }
}
