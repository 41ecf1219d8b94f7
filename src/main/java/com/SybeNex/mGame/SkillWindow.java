/*
 * Drives the main in-game button bar, a dialog built from resource 29 in onFinish, which must run
 * first since most methods use the cached child items without null checks. onEvent routes each
 * button's action code to a panel, a server packet or a visibility toggle; codes it does not list
 * fall through to command 126. Two toggle buttons, ids 30 and 31, fold and unfold groups of
 * children by id, and setMenuState drives the same folds from code. Server packets set slots 6 to
 * 8 and 16 to 19 through updateSlot, and the four SlotOn flags record which of slots 16 to 19 the
 * server last made visible so unfolding only re-shows those. toggleHiddenItems hides a listed set
 * of items and later restores their earlier visibility.
 */
package com.SybeNex.mGame;

public final class SkillWindow extends ObjectBase implements ActionListener {
    public static short studyLevel = 18;
    static long lastTick = 0;

    // Shifts the item by two pixels for a moment as press feedback, then puts it back
    private static void focusItem(Item item) {
        item.refreshClientXY();
        // The original position is kept so the item can be put back exactly after the shift.
        item.clientOrgX = item.clientX;
        item.clientOrgY = item.clientY;
        item.setPositionByWinPos((short) (item.clientX + 2), (short) (item.clientY + 2));
        BackGround.delay(150);
        item.setPositionByWinPos(item.clientOrgX, item.clientOrgY);
        // Flags are recomputed at the restored position, not the shifted one.
        item.computeFlag(item.clientOrgX, item.clientOrgY);
    }
    /**
     * True while the server has slot 18 visible; cleared by updateSlot or clearPendingSkill.
     */
    boolean hSlotOn;
    /**
     * Mirrors whether slot 19 was last made visible.
     */
    boolean iSlotOn;

    /**
     * Set once onFinish has built the dialog and cached its children.
     */
    boolean ready;
    Window skillTree;
    ActionHandler3 slot16;
    ActionHandler3 slot17;
    ActionHandler3 slot18;
    ActionHandler3 slot19;
    ActionHandler3 panel5;
    ActionHandler3 panel9;
    TextDlgItem titleText;
    TextDlgItem descText;
    TextDlgItem coordText;
    TextDlgItem statusText;
    ActionHandler3 mainToggle;
    BitmapItem listPanel;
    /**
     * fSlotOn and gSlotOn mirror whether slots 16 and 17 were last made visible.
     */
    boolean fSlotOn;
    boolean gSlotOn;

    BattleScene game;
    boolean loaded;

    /**
     * Created on the first press of button 1 and reused afterwards.
     */
    BigMapDialog popup;
    int selectedIndex;
    /**
     * Starts empty so the first non-empty title is always applied.
     */
    String currentName;
    /**
     * Skill id that came with slot 18; clearPendingSkill hides slot 18 only when given this id.
     */
    short pendingSkillId;
    /**
     * One visibility byte for each item hidden by toggleHiddenItems, in the order the ids arrived.
     */
    byte[] savedStates;
    /**
     * Index 0 is set to 1 when items are hidden; the next 15 bytes copy the ids, including a
     * terminating 0.
     */
    byte[] savedIds;
    boolean skillsEnabled;

    /**
     * Guards the snapshot: set after a hide, cleared after a restore, so repeated hides keep the
     * first visibility.
     */
    boolean hasSavedState;

    @Override
    public final byte onPress(int x, int y, byte type) {
        return 0;
    }

    @Override
    public final int getState(int keyCode) {
        return 0;
    }

    @Override
    public final int onFinish(Window dialog, short action) {
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short action) {
        switch (action) {
            case 1:
                // Created on demand and kept, so later presses reopen the same dialog.
                if (this.popup == null) {
                    this.popup = new BigMapDialog(this.game, this);
                }
                this.popup.onFinish();
                break;
            case 3:
                // No first command means no skill is learned yet; players above level 3 also get
                // the skill tree panel opened for them.
                if (this.game.commands == null || this.game.commands[0] == null) {
                    if (BattleScene.hud.level > 3) {
                        AdRewardScene rewardScene = BackGround.netHandler.rewardScene;
                        // The skill tree panel is stored on the reward scene and reused on later
                        // presses.
                        if (rewardScene.rewardMenu == null) {
                            rewardScene.rewardMenu = new SkillTreePanel(GameNetHandler.gameState);
                        }
                        rewardScene.rewardMenu.onFinish();
                        BattleScene.hud.sendSystemMessage("您尚未学习技能,请先学习技能！", 1);
                        break;
                    } else {
                        BattleScene.hud.sendSystemMessage("您尚未学习技能", 0);
                        break;
                    }
                } else {
                    focusItem(item);
                    // In sceneMode 2 the button only gives press feedback.
                    if (this.game.sceneMode != 2) {
                        ConfigData autoMgr = this.game.autoHangMgr;
                        // autoMode2 of 1 means auto hunt is running, so this press turns it off
                        // and shows toggle frame 0.
                        if (this.game.autoMode2 == 1) {
                            this.mainToggle.setActionIndex((byte) 0);
                            autoMgr.config[1] = 1;
                            autoMgr.stopAutoHunt();
                            break;
                        } else {
                            // A manager created here is stored on the game so later presses and
                            // the running hunt share it.
                            if (autoMgr == null) {
                                BattleScene battleScene = this.game;
                                autoMgr = new ConfigData();
                                battleScene.autoHangMgr = autoMgr;
                            }
                            // Any pending skill is cleared before the view is refreshed and frame
                            // 1 shown.
                            if (autoMgr.pendingSkill > 0) {
                                autoMgr.pendingSkill = 0;
                            }
                            this.game.refreshView();
                            this.mainToggle.setActionIndex((byte) 1);
                            break;
                        }
                    }
                }
                break;
            case 5:
                focusItem(item);
                TitlePanel.open();
                // Frame 0 clears any indicator shown on this button.
                this.panel5.setActionIndex((byte) 0);
                break;
            case 6:
                focusItem(item);
                // Level 10 is the lowest that opens the panel; level 9 only gets a tooltip.
                if (BattleScene.hud.level >= 10) {
                    WorldBossManager.enterMode((byte) 0);
                    break;
                } else {
                    BackGround.gameThread.showToolTip("您先升级，10级之后可以打开活动面板");
                    break;
                }
            case 7:
                focusItem(item);
                RankScreen.openRankPanel();
                break;
            case 8:
                focusItem(item);
                GameNetHandler.socketThread.sendShortBytesPacket((short) 247, (short) 1, (byte) 1, null);
                break;
            case 9:
                focusItem(item);
                if (ChatView.instance == null) {
                    new ChatView();
                }
                ChatView.instance.onFinish();
                // Frame 0 clears the new-mail indicator that onNewMail sets.
                this.panel9.setActionIndex((byte) 0);
                break;
            case 15:
                if (this.game.commands == null || this.game.commands[0] == null) {
                    BattleScene.hud.sendSystemMessage("您尚未学习技能", 0);
                    return 0;
                } else {
                    ConfigData autoMgr2 = this.game.autoHangMgr;
                    if (autoMgr2 == null) {
                        // firstLoad is set before onFinish so the manager opens as a first load.
                        autoMgr2 = new ConfigData();
                    }
                    autoMgr2.firstLoad = true;
                    autoMgr2.onFinish();
                    break;
                }
            case 16:
                focusItem(item);
                PvpMatchScreen.ensureInstance();
                break;
            case 17:
                focusItem(item);
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 178, (byte) 1, null);
                break;
            case 18:
                focusItem(item);
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 191, (byte) 1, null);
                break;
            case 19:
                focusItem(item);
                WorldBossManager.enterMode((byte) 1);
                break;
            case 30:
                focusItem(item);
                // With skills enabled, frame 0 means unfolded: pressing hides all 18 listed ids
                // and shows frame 1.
                if (this.skillsEnabled) {
                    byte[] ids = {1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 13, 14, 31, 15, 16, 17, 18, 19};
                    if (((ActionHandler3) item).getActionIndex() == 0) {
                        ((ActionHandler3) item).setActionIndex((byte) 1);
                        for (int i = 0; i < 18; i++) {
                            this.skillTree.findChildById(ids[i]).setVisible(false);
                        }
                        break;
                    } else {
                        ((ActionHandler3) item).setActionIndex((byte) 0);
                        // Only the first 14 ids are re-shown; slots 16 to 19 come back only if
                        // their flags are set, and button 31 is reset to its unfolded frame 2.
                        for (int i = 0; i < 14; i++) {
                            this.skillTree.findChildById(ids[i]).setVisible(true);
                        }
                        ((ActionHandler3)this.skillTree.findChildById((int) 31)).setActionIndex((byte) 2);
                        if (this.fSlotOn) {
                            this.slot16.setVisible(true);
                        }
                        if (this.gSlotOn) {
                            this.slot17.setVisible(true);
                        }
                        if (this.hSlotOn) {
                            this.slot18.setVisible(true);
                        }
                        if (this.iSlotOn) {
                            this.slot19.setVisible(true);
                        }
                        break;
                    }
                } else {
                    // With skills disabled only ids 1 and 2 are folded and unfolded.
                    byte[] ids2 = {1, 2};
                    if (((ActionHandler3) item).getActionIndex() == 0) {
                        ((ActionHandler3) item).setActionIndex((byte) 1);
                        for (int i = 0; i < 2; i++) {
                            this.skillTree.findChildById(ids2[i]).setVisible(false);
                        }
                        break;
                    } else {
                        ((ActionHandler3) item).setActionIndex((byte) 0);
                        for (int i = 0; i < 2; i++) {
                            this.skillTree.findChildById(ids2[i]).setVisible(true);
                        }
                        break;
                    }
                }
            case 31:
                // Button 31 folds the subgroup: frame 2 hides all nine ids and shows frame 3;
                // frame 3 re-shows ids 5 to 9 plus any flagged slots.
                if (this.skillsEnabled) {
                    focusItem(item);
                    byte[] ids3 = {5, 6, 7, 8, 9, 16, 17, 18, 19};
                    if (((ActionHandler3) item).getActionIndex() == 2) {
                        ((ActionHandler3) item).setActionIndex((byte) 3);
                        for (int i = 0; i < 9; i++) {
                            this.skillTree.findChildById(ids3[i]).setVisible(false);
                        }
                        break;
                    } else {
                        ((ActionHandler3) item).setActionIndex((byte) 2);
                        for (int i = 0; i < 5; i++) {
                            this.skillTree.findChildById(ids3[i]).setVisible(true);
                        }
                        if (this.fSlotOn) {
                            this.slot16.setVisible(true);
                        }
                        if (this.gSlotOn) {
                            this.slot17.setVisible(true);
                        }
                        if (this.hSlotOn) {
                            this.slot18.setVisible(true);
                        }
                        if (this.iSlotOn) {
                            this.slot19.setVisible(true);
                        }
                        break;
                    }
                } else {
                    // With skills disabled this button does nothing and the default command is not
                    // sent.
                    return 0;
                }
            default:
                // Reached by every action code not listed above, for example 2 or 4.
                BackGround.netHandler.sendCommand(126);
                break;
        }
        return 0;
    }

    @Override
    public final int onHit(Item item, short action, int resultCode) {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short action, int x, int y) {
        return 1;
    }

    @Override
    public final void reset() {
    }

    public SkillWindow(BattleScene scene) {
        this.game = scene;
        this.loaded = false;
        this.popup = null;
        this.selectedIndex = 0;
        this.currentName = "";
        this.pendingSkillId = 0;
        this.skillsEnabled = true;
        // 15 visibility bytes match the 15 ids toggleHiddenItems can record; the id copy has one
        // extra leading byte.
        byte[] statePmid = new byte[15];
        this.savedStates = statePmid;
        byte[] savePmid = new byte[16];
        this.savedIds = savePmid;
        boolean z = false;
        this.hasSavedState = z;
    }

    /**
     * Mode 0 unfolds whichever group is folded, mode 1 unfolds the main group and folds the
     * subgroup, mode 2 folds everything; nothing happens while skills are disabled or for other
     * modes.
     */
    public final void setMenuState(byte mode) {
        int i = 0;
        if (this.skillsEnabled) {
            switch (mode) {
                case 0:
                    Item btn = this.skillTree.findChildById((int) 30);
                    if (((ActionHandler3) btn).getActionIndex() == 1) {
                        byte[] ids = {1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 13, 14, 31, 15, 16, 17, 18, 19};
                        ((ActionHandler3) btn).setActionIndex((byte) 0);
                        // Same unfold as a press on button 30 in frame 1.
                        for (int index = 0; index < 14; index++) {
                            this.skillTree.findChildById(ids[index]).setVisible(true);
                        }
                        ((ActionHandler3)this.skillTree.findChildById((int) 31)).setActionIndex((byte) 2);
                        if (this.fSlotOn) {
                            this.slot16.setVisible(true);
                        }
                        if (this.gSlotOn) {
                            this.slot17.setVisible(true);
                        }
                        if (this.hSlotOn) {
                            this.slot18.setVisible(true);
                        }
                        if (this.iSlotOn) {
                            this.slot19.setVisible(true);
                            return;
                        }
                        return;
                    }
                    // Reached only when button 30 is already unfolded; a folded subgroup is
                    // unfolded like a press on button 31.
                    Item toggleBtn = this.skillTree.findChildById((int) 31);
                    if (((ActionHandler3) toggleBtn).getActionIndex() == 3) {
                        byte[] ids2 = {5, 6, 7, 8, 9, 16, 17, 18, 19};
                        ((ActionHandler3) toggleBtn).setActionIndex((byte) 2);
                        for (int index = 0; index < 5; index++) {
                            this.skillTree.findChildById(ids2[index]).setVisible(true);
                        }
                        if (this.fSlotOn) {
                            this.slot16.setVisible(true);
                        }
                        if (this.gSlotOn) {
                            this.slot17.setVisible(true);
                        }
                        if (this.hSlotOn) {
                            this.slot18.setVisible(true);
                        }
                        if (this.iSlotOn) {
                            this.slot19.setVisible(true);
                            return;
                        }
                        return;
                    }
                    return;
                case 1:
                    Item btn2 = this.skillTree.findChildById((int) 30);
                    if (((ActionHandler3) btn2).getActionIndex() == 1) {
                        byte[] ids3 = {1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 13, 14, 31, 15, 16, 17, 18, 19};
                        ((ActionHandler3) btn2).setActionIndex((byte) 0);
                        for (int index = 0; index < 14; index++) {
                            this.skillTree.findChildById(ids3[index]).setVisible(true);
                        }
                        ((ActionHandler3)this.skillTree.findChildById((int) 31)).setActionIndex((byte) 2);
                        if (this.fSlotOn) {
                            this.slot16.setVisible(true);
                        }
                        if (this.gSlotOn) {
                            this.slot17.setVisible(true);
                        }
                        if (this.hSlotOn) {
                            this.slot18.setVisible(true);
                        }
                        if (this.iSlotOn) {
                            this.slot19.setVisible(true);
                        }
                    }
                    // Runs after any unfold above, so the subgroup is always folded when mode 1
                    // finishes.
                    Item toggleBtn2 = this.skillTree.findChildById((int) 31);
                    if (((ActionHandler3) toggleBtn2).getActionIndex() == 2) {
                        byte[] ids4 = {5, 6, 7, 8, 9, 16, 17, 18, 19};
                        ((ActionHandler3) toggleBtn2).setActionIndex((byte) 3);
                        while (i < 9) {
                            this.skillTree.findChildById((int) ids4[i]).setVisible(false);
                            i++;
                        }
                        return;
                    }
                    return;
                case 2:
                    byte[] ids5 = {1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 13, 14, 31, 15, 16, 17, 18, 19};
                    Item btn3 = this.skillTree.findChildById((int) 30);
                    // Folding happens only from frame 0; an already folded bar is left as it is.
                    if (((ActionHandler3) btn3).getActionIndex() == 0) {
                        ((ActionHandler3) btn3).setActionIndex((byte) 1);
                        for (int index = 0; index < 18; index++) {
                            this.skillTree.findChildById(ids5[index]).setVisible(false);
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected final void onEvent(int type, int id, int flags, int extra, Object data) {
    }

    public final void setTitle(String name) {
        // Comparison ignores case, so going from "Abc" to "ABC" keeps the old text.
        if (this.titleText != null && this.currentName.compareToIgnoreCase(name) != 0) {
            this.currentName = name;
            this.titleText.setItemText(name);
        }
    }

    public final void clearPendingSkill(short skillId) {
        // A different id leaves slot 18 as it is.
        if (this.pendingSkillId == skillId) {
            this.hSlotOn = false;
            this.slot18.setVisible(false);
        }
    }

    public final void setCoordinates(short mapX, short mapY) {
        if (this.coordText != null) {
            // The shown y counts from the map's far edge: mapHeight 100 and mapY 30 display as
            // [mapX,70].
            this.coordText.setItemText("[" + mapX + "," + (this.game.mapHeight - mapY) + "]");
        }
    }

    public final void setSkillsEnabled(boolean enabled) {
        this.skillsEnabled = enabled;
        // Enabling re-shows the main buttons but leaves slots 16 to 19 hidden until updateSlot or
        // an unfold shows them.
        if (enabled) {
            short[] ids = {3, 15, 31, 5, 6, 7, 8, 9, 31};
            for (int i = 0; i < 9; i++) {
                this.skillTree.findChildById((int) ids[i]).setVisible(true);
            }
            return;
        }
        short[] ids2 = {3, 15, 31, 5, 6, 7, 8, 9, 16, 17, 18, 19, 31};
        for (int i = 0; i < 13; i++) {
            this.skillTree.findChildById(ids2[i]).setVisible(false);
        }
    }

    public final void updateSlot(byte[] data) {
        // Packet layout: item id as a short at offset 4, graphic id as a short at 6, then action
        // index, enabled and visible bytes at 8, 9 and 10.
        int itemId = GameSocketThread.readShortLE(data, 4);
        int gid = GameSocketThread.readShortLE(data, 6);
        byte actionIndex = data[8];
        int enabled = data[9];
        int visible = data[10];
        // Ids other than 6 to 8 and 16 to 19 are ignored.
        switch (itemId) {
            case 6:
            case 7:
            case 8:
                // Slots 6 to 8 are looked up by id each time, and a missing item is skipped.
                ActionHandler3 item9 = (ActionHandler3) this.skillTree.findChildById(itemId);
                if (item9 != null) {
                    if (visible == 0) {
                        item9.setVisible(false);
                        return;
                    }
                    item9.setVisible(true);
                    // A graphic id of 0 or less keeps the current graphic.
                    if (gid > 0) {
                        item9.changeGid(gid, 0);
                    }
                    item9.setActionIndex(actionIndex);
                    item9.inited = enabled == 1;
                    return;
                } else {
                    return;
                }
            case 16:
                if (visible == 0) {
                    this.slot16.setVisible(false);
                    this.fSlotOn = false;
                    return;
                }
                this.fSlotOn = true;
                this.slot16.setVisible(true);
                if (gid > 0) {
                    this.slot16.changeGid(gid, 0);
                }
                this.slot16.setActionIndex(actionIndex);
                this.slot16.inited = enabled == 1;
                return;
            case 17:
                if (visible == 0) {
                    this.slot17.setVisible(false);
                    this.gSlotOn = false;
                } else {
                    this.gSlotOn = true;
                    this.slot17.setVisible(true);
                    if (gid > 0) {
                        this.slot17.changeGid(gid, 0);
                    }
                    this.slot17.setActionIndex(actionIndex);
                }
                // Unlike the other slots, slot 17's enabled state is written even when the packet
                // hides it.
                this.slot17.inited = enabled == 1;
                return;
            case 18:
                if (visible == 0) {
                    this.hSlotOn = false;
                    this.slot18.setVisible(false);
                    return;
                }
                this.hSlotOn = true;
                this.slot18.setVisible(true);
                // Slot 18 also carries a skill id at offset 11 and, when the packet is longer than
                // 13 bytes, a text label from offset 13; its action index is left unchanged.
                this.pendingSkillId = GameSocketThread.readShortLE(data, 11);
                if (gid > 0) {
                    this.slot18.changeGid(gid, 0);
                }
                this.slot18.inited = enabled == 1;
                if (13 < data.length) {
                    this.slot18.setItemText(GameSocketThread.readUnicodeString(data, 13));
                    return;
                }
                return;
            case 19:
                if (visible == 0) {
                    this.iSlotOn = false;
                    this.slot19.setVisible(false);
                    return;
                }
                this.iSlotOn = true;
                this.slot19.setVisible(true);
                if (gid > 0) {
                    this.slot19.changeGid(gid, 0);
                }
                this.slot19.setActionIndex(actionIndex);
                this.slot19.inited = enabled == 1;
                return;
        }
    }

    // A first byte other than 1 hides the listed items and remembers their visibility; 1 restores it
    public final void toggleHiddenItems(byte[] data, int offset) {
        // Ids start one byte after the flag byte at offset.
        int pos = offset + 1;
        if (data[offset] != 1) {
            this.savedIds[0] = 1;
            int i = 0;
            // For example, bytes 0, 7, 9, 0 hide items 7 and 9 and record their visibility in
            // savedStates 0 and 1; a zero id ends the list early.
            while (i < 15) {
                this.savedIds[i + 1] = data[pos];
                pos++;
                byte id = data[pos - 1];
                if (id != 0) {
                    Item e = this.skillTree.findChildById((int) id);
                    if (e != null) {
                        if (!this.hasSavedState) {
                            this.savedStates[i] = (byte) (e.visible ? 1 : 0);
                        }
                        e.setVisible(false);
                    }
                    // The index advances for each non-zero id even when no item has that id,
                    // keeping it aligned with the restore loop.
                    i++;
                } else {
                    this.hasSavedState = true;
                    return;
                }
            }
            this.hasSavedState = true;
        } else if (this.hasSavedState) {
            int i = 0;
            while (i < 15 && data[pos] != 0) {
                Item e = this.skillTree.findChildById(data[pos]);
                if (e != null) {
                    e.setVisible(this.savedStates[i] == 1);
                }
                i++;
                pos++;
            }
            this.hasSavedState = false;
        }
    }

    @Override
    protected final byte onFinish() {
        // Builds the bar from resource 29 and caches the child items that the other methods use
        // without loading them again.
        byte[] data = BackGround.loadResource(29, (byte) 9, new LoadRequest());
        this.skillTree = BackGround.netHandler.createDialog(data, 0, (ActionListener) this);
        this.titleText = (TextDlgItem) this.skillTree.findChildById(11);
        this.descText = (TextDlgItem) this.skillTree.findChildById(10);
        this.coordText = (TextDlgItem) this.skillTree.findChildById(13);
        this.statusText = (TextDlgItem) this.skillTree.findChildById(14);
        this.mainToggle = (ActionHandler3) this.skillTree.findChildById(3);
        // Toggle button 3 is drawn without clipping.
        this.mainToggle.disableClip((byte) 1);
        this.listPanel = (BitmapItem) this.skillTree.findChildById(15);
        this.panel5 = (ActionHandler3) this.skillTree.findChildById(5);
        this.panel9 = (ActionHandler3) this.skillTree.findChildById(9);
        this.slot16 = (ActionHandler3) this.skillTree.findChildById(16);
        this.slot17 = (ActionHandler3) this.skillTree.findChildById(17);
        this.slot19 = (ActionHandler3) this.skillTree.findChildById(19);
        this.slot18 = (ActionHandler3) this.skillTree.findChildById(18);
        this.ready = true;
        // Shown first, then sized and placed.
        BackGround.netHandler.showDialog(this.skillTree, false);
        this.skillTree.calcItemSizeAndPos();
        return 0;
    }

    @Override
    public final int onRemove(Item item, short action) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short action, int value) {
        // Returns 1 here and from onHitRange, unlike the other callbacks, which return 0.
        return 1;
    }

    public final void setDescription(String text) {
        if (this.descText != null) {
            this.descText.setItemText(text);
        }
    }

    @Override
    public final int onStart(Item item, short action) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    public final void setStatus(String text) {
        if (this.statusText != null) {
            this.statusText.setItemText(text);
        }
    }

    @Override
    public final int onEnd(Item item, short action) {
        return 0;
    }

    public final void showAutoHuntOff() {
        // Frame 0 and frame 1 match the off and on states that button 3 sets when pressed.
        this.mainToggle.setActionIndex((byte) 0);
    }

    public final void showAutoHuntOn() {
        this.mainToggle.setActionIndex((byte) 1);
    }

    public final void onNewMail() {
        if (this.panel9 != null) {
            // Frame 1 marks new mail until button 9 resets it to frame 0; the chat view is also
            // told there are older mails.
            this.panel9.setActionIndex((byte) 1);
            if (ChatView.instance != null) {
                ChatView.instance.hasOlderMails = true;
            }
            EventBus.instance.playDialogue1(3801);
        }
    }
}
