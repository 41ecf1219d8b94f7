/*
 * Keeps the game's system options in a static byte array saved under the record "SystemSet", and
 * the screen options in a per-instance array saved under "SystemSet_Screen". The constructor calls
 * onFinish(), which asks for the settings layout once. The packet callback onEvent(int, ...) then
 * builds the dialog, sets each checkbox from the stored bytes and shows it. onEvent(Item, short)
 * handles checkbox and button action ids, and also the ids of the confirm buttons it shows, so one
 * switch handles both a click and its answer. loadSettings() must have run before the dialog is
 * built, because the callback reads settings with no null check.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class GameConfig extends ObjectBase implements ActionListener {
    /**
     * Dialog built in the packet callback; it is null until then, and onFinish() only sends a
     * request while it is null.
     */
    Window menuView;
    /**
     * Index 0 is the notch flag (1 checks box 17). Index 1 is the view mode: 0 default, 1 large
     * view, 2 small view, matching the tooltips below. It is set only when the dialog is built.
     */
    public byte[] screenSettings;
    /**
     * Holds boxes 40, 41 and 42 in that order, which stand for mode ids 1, 0 and 2.
     */
    CheckBoxItem[] screenModeToggles;
    /**
     * Each of these fields holds the first box of a two-box pair. The handlers read only this
     * box's state, whichever id of the pair fired.
     */
    CheckBoxItem soundToggle;
    CheckBoxItem musicToggle;
    CheckBoxItem screenOnToggle;
    CheckBoxItem skillToggle;
    CheckBoxItem damageTextToggle;
    CheckBoxItem showUserAreaToggle;
    CheckBoxItem showEnemyAreaToggle;
    CheckBoxItem fullScreenToggle;
    /**
     * Box 18, checked when the notch flag is 0.
     */
    CheckBoxItem nonNotchToggle;
    /**
     * Box 30, checked when settings[8] is 0.
     */
    CheckBoxItem screenSleepToggle;

    /**
     * Shared by every instance and by the area tasks. Bytes 0, 1, 3, 5, 6, 7 and 8 use 0 for "on".
     * Byte 2 at 0 means the screen is kept on.
     */
    public static byte[] settings;
    /**
     * Set while a layout request is pending, so repeated onFinish() calls don't send duplicates.
     */
    boolean loadRequested = false;


    /**
     * Requires settings to be loaded already. For example, true un-pauses dialogue and stores 0 in
     * byte 8, the same state that checking box 30 produces.
     */
    public static void setScreenSleep(boolean logout) {
        EventBus.setDialoguePaused(!logout);
        settings[8] = (byte) (!logout ? 1 : 0);
        GameSocketThread.saveRecord("SystemSet", settings);
    }

    /**
     * Replaces a missing record, or one shorter than 9 bytes, with 10 default bytes and saves
     * them. Afterwards bytes 0 to 8 can always be indexed.
     */
    public static void loadSettings() {
        settings = GameSocketThread.loadRecord("SystemSet");
        if (settings == null) {
            settings = new byte[10];
            settings[0] = 0;//音效
            settings[1] = 0;//音乐
            settings[2] = 1;//屏幕常亮
            settings[3] = 0;
            settings[4] = 0;
            settings[5] = 0;
            settings[6] = 0;
            settings[7] = 0;

            settings[8] = 0;
            settings[9] = 0;

            GameSocketThread.saveRecord("SystemSet", settings);
        } else {
            // A stored 9-byte record passes this check and is kept, so index 9 may not exist.
            if (settings.length < 9) {
                settings = new byte[10];
                settings[0] = 0;//音效
                settings[1] = 0;//音乐
                settings[2] = 1;//屏幕常亮
                settings[3] = 0;
                settings[4] = 0;
                settings[5] = 0;
                settings[6] = 0;
                settings[7] = 0;

                settings[8] = 0;
                settings[9] = 0;

                GameSocketThread.saveRecord("SystemSet", settings);
            }
        }
    }

    /**
     * Loads the settings on first use. Returns true when byte 8 is 0, the same value
     * setScreenSleep(true) stores.
     */
    public static boolean isScreenAlwaysOn() {
        if (settings == null) {
            loadSettings();
        }
        return settings[8] == 0;
    }

    /**
     * Only sends the layout request; the dialog appears later, when the packet callback runs.
     */
    public GameConfig() {
        onFinish();
    }

    /**
     * onPress and getState have no behavior and return 0; reset does nothing.
     */
    @Override
    public final byte onPress(int event, int param, byte context) {
        return 0;
    }

    @Override
    public final int getState(int item) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    /**
     * Clears the side menu's selection of button 10 (settings) whatever actionId is.
     */
    @Override
    public final int onFinish(Window view, short actionId) {
        //点击菜单消息
        BackGround.netHandler.rewardScene.releaseItem(10);
        return 1;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    /**
     * Ids 1 to 18, 30 and 31 come from checkboxes, and 20 to 23 from buttons. Ids 32 to 46 are the
     * button ids handed to the confirm dialogs opened here. Id 33 (cancel) reaches the default
     * case and does nothing. Always returns 0.
     */
    @Override
    public final int onEvent(Item item, short actionId) {
        switch (actionId) {
        case 20:
            // Confirm sends 32, which starts the logout teardown below.
            MessageDialog.showListDialog((short) 9, "提醒", "确认;取消", "确定要下线角色,切换到账号登陆界面吗", new short[] { 32, 33 }, this);
            break;
        case 21:
            //退出按钮
            GameNetHandler.backGround.OnExit((short) 39);
            // Id 21 comes from the dialog, so menuView is already set when it is reset.
            menuView.reset();
            break;
        case 22:
            // account and password settings (layout 73)
            if (AccountSettingsLayer.instance == null) {
                AccountSettingsLayer.instance = new AccountSettingsLayer();
            }
            // The shared instance is created on first use and then asked to load and show its own
            // layout.
            AccountSettingsLayer.instance.onFinish();
            break;
        case 23:
            // the line speed test (layout 47)
            if (SpeedTestScreen.instance == null) {
                SpeedTestScreen.instance = new SpeedTestScreen();
            }
            SpeedTestScreen.instance.onFinish();
            break;
        case 30:
        case 31:
            // Both ids read box 30 only. Checked un-pauses dialogue and stores 0.
            EventBus.setDialoguePaused(!screenSleepToggle.isChecked());
            settings[8] = (byte) (screenSleepToggle.isChecked() ? 0 : 1);
            GameSocketThread.saveRecord("SystemSet", settings);
            BackGround.delay(200);
            break;
        case 32:
            //下线
            BattleScene scene = GameNetHandler.gameState;
            // With no active character, id 32 does nothing.
            if (scene.curCharacter != null) {
                try {
                    scene.autoMode2 = 0;
                    scene.flushPending();

                    GameNetHandler net = BackGround.netHandler;
                    ResourceLoaderThread res = GameNetHandler.resourceLoader;

                    // A fresh server connection is created and started before the old scene state
                    // is cleared.
                    GameNetHandler.serverConnection = new ServerConnection(net);
                    GameNetHandler.serverConnection.start();

                    {
                        scene.mapId = 0;
                        scene.actionType = -1;
                        scene.actionState = -1;
                        scene.dataSource = null;

                        BattleScene.showPanelLater(scene.menuRoot);

                        {
                            // Empties every HUD item slot. If the slot listener's source is
                            // visible, action 10 is sent to it before it is reset.
                            for (int ii = 0; ii < BattleScene.hud.items.length; ii++)
                                BattleScene.hud.items[ii] = null;

                            if (BattleScene.hud.slotListener != null) {
                                if (BattleScene.hud.slotListener.actionSource.isVisibleFlag()) {
                                    BattleScene.hud.slotListener.onEvent((Item) null, (short) 10);
                                }
                                BattleScene.hud.slotListener.reset();
                            }
                        }

                        {
                            BattleScene bg = scene;
                            bg.gridSize = 0;
                            bg.lastLagWarnTime = 0L;
                            bg.bkName = null;

                            bg.actionState = -1;
                            bg.mapId2 = 0;
                            bg.prevMapId = 0;
                            bg.blName = null;

                            // Scene state 1 becomes 3; any other state is left as it is.
                            if (BackGround.sceneState == 1)
                                BackGround.sceneState = 3;

                            bg.hpValue = 0;

                            bg.resetState();
                        }

                        {
                            // Drops every HUD reference, then rebuilds the buffer first, because
                            // the new encoder wraps it.
                            InventoryPacketHandler hud = BattleScene.hud;
                            hud.packetEncoder = null;
                            hud.packetBuffer = null;
                            hud.floatTextPool = null;
                            hud.statusSync = null;
                            hud.items = null;
                            hud.panels = null;
                            hud.taskHead = null;

                            hud.packetBuffer = new GameHost();
                            GameHost buffer = hud.packetBuffer;
                            hud.packetEncoder = new ChatMessageHandler(buffer);
                        }

                        {
                            // Each singleton below is handled the same way: reset its root view if
                            // present, then null the instance so the next use recreates it.
                            if (LoginQueueScene.instance != null) {
                                LoginQueueScene.instance.reset();
                                LoginQueueScene.instance = null;
                            }

                            {
                                if (ScrollTextManager.instance != null) {
                                    if (ScrollTextManager.instance.dataRoot != null) {
                                        ScrollTextManager.instance.dataRoot.reset();
                                    }
                                    ScrollTextManager.instance = null;
                                }

                                {
                                    if (CreateRoleLayer.instance != null) {
                                        if (CreateRoleLayer.instance.uiRoot != null) {
                                            CreateRoleLayer.instance.uiRoot.reset();
                                        }
                                        CreateRoleLayer.instance = null;
                                    }

                                    {
                                        if (RechargeScreen.instance != null) {
                                            if (RechargeScreen.instance.dialog != null) {
                                                RechargeScreen.instance.dialog.reset();
                                            }
                                            RechargeScreen.instance = null;
                                        }

                                        {
                                            if (CooldownLayer.instance != null) {
                                                if (CooldownLayer.instance.panelNode != null) {
                                                    CooldownLayer.instance.panelNode.reset();
                                                }
                                                CooldownLayer.instance = null;
                                            }

                                            {
                                                if (LoadingScreen.instance != null) {
                                                    if (LoadingScreen.instance.resource != null) {
                                                        LoadingScreen.instance.resource.reset();
                                                    }
                                                    LoadingScreen.instance = null;
                                                }

                                                {
                                                    int i;
                                                    // Resets and clears each dialog slot; the array
                                                    // itself keeps its length.
                                                    for (i = 0; i < MessageDialog.instances.length; ++i) {
                                                        if (MessageDialog.instances[i] != null) {
                                                            if (MessageDialog.instances[i].view != null) {
                                                                MessageDialog.instances[i].view.reset();
                                                            }
                                                            MessageDialog.instances[i] = null;
                                                        }
                                                    }

                                                    if (LoadingDialog.instance != null) {
                                                        if (LoadingDialog.instance.panel != null) {
                                                            LoadingDialog.instance.panel.reset();
                                                        }
                                                        LoadingDialog.instance = null;
                                                    }

                                                    if (NumberPadLayer.instance != null) {
                                                        if (NumberPadLayer.instance.panel != null) {
                                                            NumberPadLayer.instance.panel.reset();
                                                        }
                                                        NumberPadLayer.instance = null;
                                                    }

                                                    if (ServerLoginHandler.instance != null) {
                                                        if (ServerLoginHandler.instance.session != null) {
                                                            ServerLoginHandler.instance.session.reset();
                                                        }
                                                        ServerLoginHandler.instance = null;
                                                    }

                                                    if (CountdownEntry.head != null) {
                                                        // The loop re-reads head each pass, so it ends only
                                                        // if reset() moves head on to the next entry.
                                                        for (CountdownEntry current = CountdownEntry.head; current != null; current = CountdownEntry.head) {
                                                            current.reset();
                                                        }
                                                        // Head is cleared once the loop has finished with
                                                        // the chain.
                                                        CountdownEntry.head = null;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Each list is nulled together with its paired panel, and only when the
                        // list is set.
                        if (scene.armyList != null) {
                            scene.armyList = null;
                            scene.cityPanel = null;
                        }

                        if (scene.eventList != null) {
                            scene.eventList = null;
                            scene.mapView = null;
                        }

                        if (scene.extraSlotC != null) {
                            scene.extraSlotC = null;
                            scene.armyPanel = null;
                        }

                        // Cleared last, so a repeated id 32 finds no character and returns without
                        // doing anything.
                        scene.curCharacter = null;
                    }

                    // Resets the session and restarts the login flow on LoginController.screenId.
                    BackGround.netHandler.resetSession();
                    LoginController.start2(LoginController.screenId);

                } catch (Exception e) {
                    System.err.println(e.getMessage());
                }
            }

            break;
        case 40:
            // Ids 40 to 42 share a flow. Clicking the box of the saved mode only shows a tooltip.
            // Otherwise a checked box opens a confirm dialog: its confirm id (43, 44 or 45) saves
            // the new mode, and cancel (46) resets the boxes to the saved mode.
            if (screenSettings[1] == 1) {
                //已经为大视野模式
                BackGround.gameThread.showToolTip("当前为大视野模式：该模式下可显示更多的地图元素\n但地图元素及界面会更加小\n适合习惯看精细小图的玩家 ");
                break;
            }
            if (((CheckBoxItem) item).isChecked()) {
                short[] args = { 43, 46 };
                MessageDialog.showListDialog((short) 196, "提醒", "确认;取消", "该模式下地图视野较大，可以显示更多的地图元素,但地图元素及界面尺寸相应变小\n该模式适合习惯看精细小图的玩家(重启游戏生效)", args, this);
            }
            break;
        case 41:
            if (screenSettings[1] == 0) {
                //当前为普通模式
                BackGround.gameThread.showToolTip("默认视野模式：该模式下地图元素及界面大小适中\n适合大部分玩家");
                break;
            }
            CheckBoxItem boxitem4 = (CheckBoxItem) item;
            //设置为新的模式
            if (boxitem4.isChecked()) {
                short[] args = { 44, 46 };
                MessageDialog.showListDialog((short) 196, "提醒", "确认;取消", "该模式地图视野、地图元素及界面尺寸大小适中\n该模式适合大部分玩家(重启游戏生效)", args, this);
            }

            break;
        case 42:
            if (screenSettings[1] == 2) {
                //当前为小视野模式
                BackGround.gameThread.showToolTip("小视野模式：该模式下地图元素及界面尺寸较大\n因而能看到的视野变小\n适合习惯看大图的玩家");
                break;
            }
            short[] args = { 45, 46 };
            if (((CheckBoxItem) item).isChecked()) {
                MessageDialog.showListDialog((short) 196, "提醒", "确认;取消", "在该模式下,地图元素及界面尺寸较大,因而能看到的视野变小\n该模式适合习惯看大图的玩家(重启游戏生效)", args, this);
            }

            break;
        // Ids 43, 44 and 45 store modes 1, 0 and 2, save them and offer a restart. Id 35 restarts
        // and id 33 does nothing.
        case 43:
            //重启游戏后才生效
            screenSettings[1] = 1;
            GameSocketThread.saveRecord("SystemSet_Screen", screenSettings);
            MessageDialog.showListDialog((short) 9, "提醒", "确认;取消", "设置成功,需要重启游戏生效，请问现在就重启游戏吗？", new short[] { 35, 33 }, this);
            break;
        case 44:
            //重启游戏后才生效
            screenSettings[1] = 0;
            GameSocketThread.saveRecord("SystemSet_Screen", screenSettings);
            MessageDialog.showListDialog((short) 9, "提醒", "确认;取消", "设置成功,需要重启游戏生效，请问现在就重启游戏吗？", new short[] { 35, 33 }, this);

            break;
        case 45:
            screenSettings[1] = 2;
            GameSocketThread.saveRecord("SystemSet_Screen", screenSettings);

            MessageDialog.showListDialog((short) 9, "提醒", "确认;取消", "设置成功,需要重启游戏生效，请问现在就重启游戏吗？", new short[] { 35, 33 }, this);
            break;
        case 46:
            // Rechecks only the box of the saved mode. A stored value outside 0 to 2 leaves the
            // boxes as they are.
            switch (screenSettings[1]) {
            case 0:
                screenModeToggles[0].setChecked(false);
                screenModeToggles[1].setChecked(true);
                screenModeToggles[2].setChecked(false);
                break;
            case 1:
                screenModeToggles[0].setChecked(true);
                screenModeToggles[1].setChecked(false);
                screenModeToggles[2].setChecked(false);
                break;
            case 2:
                screenModeToggles[0].setChecked(false);
                screenModeToggles[1].setChecked(false);
                screenModeToggles[2].setChecked(true);
                break;
            default:
                break;
            }
            break;
        case 17:
        case 18:
            //全面屏适配需确认并重启
            short[] notchArgs = { 34, 36 };
            if (fullScreenToggle.isChecked()) {
                MessageDialog.showListDialog((short) 9, "提醒", "确认;取消", "本设置仅对水滴屏或刘海屏手机有效，如果您的手机未隐藏刘海，请使用此设置\n启用此设置需要重启游戏", notchArgs, this);
                break;
            }
            MessageDialog.showListDialog((short) 9, "提醒", "确认;取消", "本设置仅对水滴屏或刘海屏手机有效，如果您的手机已隐藏刘海或者显示异常，请使用此设置\n启用此设置需要重启游戏", notchArgs, this);
            break;
        case 34:
            // Saves 1 when box 17 is checked, else 0; the change takes effect after a restart.
            screenSettings[0] = (byte) (fullScreenToggle.isChecked() ? 1 : 0);
            GameSocketThread.saveRecord("SystemSet_Screen", screenSettings);
            MessageDialog.showListDialog((short) 9, "提醒", "确认;取消", "设置成功,需要重启游戏生效，请问现在就重启游戏吗？", new short[] { 35, 33 }, this);
            //重启游戏后才生效
            break;
        case 35:
            //确定重启
            BackGround.activity.restart();
            break;
        case 36:
            //全面屏不切换
            if (fullScreenToggle.isChecked()) {
                fullScreenToggle.setChecked(false);
                nonNotchToggle.setChecked(true);
            } else {
                fullScreenToggle.setChecked(true);
                nonNotchToggle.setChecked(false);
            }
            break;
        case 13:
        case 14:
            // Saves byte 6 before posting the task, because the task reads that byte when it runs.
            settings[6] = (byte) (showUserAreaToggle.isChecked() ? 0 : 1);
            GameSocketThread.saveRecord("SystemSet", settings);
            GameNetHandler.backGround.post(new ShowUserAreaTask(this));
            BackGround.delay(200);
            break;
        case 15:
        case 16:
            settings[7] = (byte) (showEnemyAreaToggle.isChecked() ? 0 : 1);
            GameSocketThread.saveRecord("SystemSet", settings);
            GameNetHandler.backGround.post(new ShowEnemyAreaTask(this));
            BackGround.delay(200);
            break;
        case 11:
        case 12:
            // The stored byte (0 when box 11 is checked) is passed directly to setMode.
            settings[5] = (byte) (damageTextToggle.isChecked() ? 0 : 1);
            GameSocketThread.saveRecord("SystemSet", settings);
            GameNetHandler.socketThread.setMode(settings[5]);
            BackGround.delay(200);
            break;
        case 7:
        case 8:
            // Byte 3 is set first; the native call gets true when it is 0.
            settings[3] = (byte) (skillToggle.isChecked() ? 0 : 1);
            Cocos2dxSyGame.SetSkillOnOff(settings[3] == 0 ? true : false);
            GameSocketThread.saveRecord("SystemSet", settings);
            BackGround.delay(200);
            break;
        case 5:
            // Unlike the other pairs, ids 5 and 6 each store a fixed value: 5 keeps the screen on
            // and stores 0, 6 stores 1.
            BackGround.activity.SetScreenONOff(true);
            settings[2] = 0;
            GameSocketThread.saveRecord("SystemSet", settings);
            BackGround.delay(200);
            break;
        case 6:
            BackGround.activity.SetScreenONOff(false);
            settings[2] = 1;
            GameSocketThread.saveRecord("SystemSet", settings);
            BackGround.delay(200);
            break;
        case 3:
        case 4:
            //音乐
            EventBus.setMusicMuted(!musicToggle.isChecked());
            settings[1] = (byte) (musicToggle.isChecked() ? 0 : 1);
            GameSocketThread.saveRecord("SystemSet", settings);
            BackGround.delay(200);
            break;
        case 1:
        case 2:
            //声音
            EventBus.setSoundPoolDisabled(!soundToggle.isChecked());
            settings[0] = (byte) (soundToggle.isChecked() ? 0 : 1);
            GameSocketThread.saveRecord("SystemSet", settings);
            BackGround.delay(200);
            break;
        default:
            break;
        }
        return 0;
    }

    @Override
    public final int onHit(Item item, short actionId, int hitCount) {
        return 1;
    }

    @Override
    public final int onHitRange(Item item, short actionId, int range, int extra) {
        return 0;
    }

    /**
     * The payload must be a Packet holding the dialog bytes. The static settings must already
     * be loaded, since they are read here without a null check.
     */
    @Override
    protected final void onEvent(int n, int width, int offset, int length, Object payload) {
        byte[] pak = (byte[]) ((Packet) payload).payload;

        // Builds the dialog with this object as its listener. The action ids handled above come
        // from this dialog.
        this.menuView = BackGround.netHandler.createDialog(pak, 0, this);

        // Once menuView is set, onFinish sends no further requests.
        this.loadRequested = false;

        // Panel 10 contains every checkbox read below.
        PanelNode panelNode = (PanelNode) this.menuView.findChildById(10);

        //刷新界面
        CheckBoxItem box;
        // For each pair, the first box is checked when its byte is 0 and the second when it is 1.
        // Any other value leaves both unchecked.
        box = (CheckBoxItem) panelNode.findChildById(1);
        box.setChecked(settings[0] == 0);
        this.soundToggle = box;
        box = (CheckBoxItem) panelNode.findChildById(2);
        box.setChecked(settings[0] == 1);
        box = (CheckBoxItem) panelNode.findChildById(3);
        box.setChecked(settings[1] == 0);
        this.musicToggle = box;
        box = (CheckBoxItem) panelNode.findChildById(4);
        box.setChecked(settings[1] == 1);
        box = (CheckBoxItem) panelNode.findChildById(5);
        box.setChecked(settings[2] == 0);
        this.screenOnToggle = box;
        box = (CheckBoxItem) panelNode.findChildById(6);
        box.setChecked(settings[2] == 1);
        box = (CheckBoxItem) panelNode.findChildById(7);
        box.setChecked(settings[3] == 0);
        this.skillToggle = box;
        box = (CheckBoxItem) panelNode.findChildById(8);
        box.setChecked(settings[3] == 1);

        box = (CheckBoxItem) panelNode.findChildById(11);
        box.setChecked(settings[5] == 0);
        this.damageTextToggle = box;
        ((CheckBoxItem) panelNode.findChildById(12)).setChecked(settings[5] == 1);

        box = (CheckBoxItem) panelNode.findChildById(13);
        box.setChecked(settings[6] == 0);
        this.showUserAreaToggle = box;
        ((CheckBoxItem) panelNode.findChildById(14)).setChecked(settings[6] == 1);

        box = (CheckBoxItem) panelNode.findChildById(15);
        box.setChecked(settings[7] == 0);
        this.showEnemyAreaToggle = box;
        ((CheckBoxItem) panelNode.findChildById(16)).setChecked(settings[7] == 1);

        // Reloaded every time the dialog is built. A missing record becomes {1, 0}, which checks
        // boxes 17 and 41. A one-byte record keeps its flag and gets mode 0.
        this.screenSettings = GameSocketThread.loadRecord("SystemSet_Screen");
        if (this.screenSettings == null) {
            this.screenSettings = new byte[2];
            this.screenSettings[0] = 1;
            GameSocketThread.saveRecord("SystemSet_Screen", this.screenSettings);
        } else if (this.screenSettings.length < 2) {
            byte[] newSettings = new byte[2];
            newSettings[0] = this.screenSettings[0];
            this.screenSettings = newSettings;
            GameSocketThread.saveRecord("SystemSet_Screen", this.screenSettings);
        }
        this.screenModeToggles = new CheckBoxItem[3];

        byte fullScreenFlag = this.screenSettings[0];
        byte screenModeId = this.screenSettings[1];

        //全面屏 适配
        box = (CheckBoxItem) panelNode.findChildById(17);
        box.setChecked(fullScreenFlag == 1);
        this.fullScreenToggle = box;
        box = (CheckBoxItem) panelNode.findChildById(18);
        box.setChecked(fullScreenFlag == 0);
        this.nonNotchToggle = box;

        //大普小适配
        box = (CheckBoxItem) panelNode.findChildById(40);
        box.setChecked(screenModeId == 1);
        this.screenModeToggles[0] = box;
        box = (CheckBoxItem) panelNode.findChildById(41);
        box.setChecked(screenModeId == 0);
        this.screenModeToggles[1] = box;
        box = (CheckBoxItem) panelNode.findChildById(42);
        box.setChecked(screenModeId == 2);
        this.screenModeToggles[2] = box;

        box = (CheckBoxItem) panelNode.findChildById(30);
        box.setChecked(settings[8] == 0);
        this.screenSleepToggle = box;
        ((CheckBoxItem) panelNode.findChildById(31)).setChecked(settings[8] == 1);

        // Shown only after every box has been set from storage.
        BackGround.netHandler.showDialog(this.menuView, true);
    }

    @Override
    protected final void onExit() {
    }

    @Override
    protected final byte onFinish() {
        // The check and the flag update happen under the lock, so two calls at once send only one
        // request. Once menuView is set, no more requests are sent.
        synchronized (this) {
            if (!this.loadRequested && this.menuView == null) {
                this.loadRequested = true;
                // Passes this object as the callback target for the request.
                BackGround.requestResource(123, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 3);
            }

            return 0;
        }
    }

    /**
     * These remaining callbacks do nothing and return 1.
     */
    @Override
    public final int onRemove(Item view, short actionId) {
        return 1;
    }

    @Override
    public final int onRecover(Item view, short actionId, int param) {
        return 1;
    }

    @Override
    public final int onStart(Item view, short actionId) {
        return 1;
    }

    @Override
    public final int onEnd(Item view, short actionId) {
        return 1;
    }

}
