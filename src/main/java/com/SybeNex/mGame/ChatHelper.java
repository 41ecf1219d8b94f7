/*
 * Shows the action menu for one player and turns each chosen event into a server packet, a
 * confirmation dialog, a chat or mail view, or a game state change. bindTarget must run first: it
 * stores target, selection and self, then calls onFinish() to build or re-show the window with the
 * target's name in child item 1. Most events end in reset(), which removes and releases the
 * window; onFinish(Window, short) later drops the references so the next open builds a new one.
 * Window creation and removal lock on this menu, since both touch entity.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * 针对某个玩家的操作菜单
 */
public final class ChatHelper extends ObjectBase implements ActionListener {

    /**
     * The menu window. It is null until onFinish() or onEvent builds it, and onFinish(Window,
     * short) clears it again.
     */
    Window entity;
    /**
     * Child item 1 of entity; every open of the menu rewrites its text with target.label.
     */
    TextDlgItem nameLabel;
    /**
     * Player the menu acts on: its key goes into most packets and its label into the menu and
     * messages, so most event cases fail if it is null.
     */
    IdEntry target;
    /**
     * Game state taken from GameNetHandler.gameState on each bindTarget; cases 2, 5, 6, 10 and 11
     * read it.
     */
    BattleScene self;
    /**
     * Map object that case 6 makes the active screen; when null, case 6 does nothing and the menu
     * stays open.
     */
    MapObject selection;
    /**
     * Resource id passed to BackGround.loadResource when onFinish() builds the window.
     */
    short type;
    /**
     * Dialog manager used to create, show, focus and remove the window; read once from
     * BackGround.netHandler in the constructor.
     */
    GameNetHandler manager;
    /**
     * Set to true in the constructor; cases 3, 5, 7, 8, 10, 11 and 31 check it and refuse to act
     * on an offline target.
     */
    boolean online; //是否有上线
    ActionListener handler;

    /**
     * A null handler makes this menu its own handler. Events with no case in onEvent go to
     * handler, unless handler is this menu.
     */
    public ChatHelper(short type, ActionListener handler) {
        this.type = type;
        manager = BackGround.netHandler;
        online = true;
        if (handler == null)
            this.handler = this;
        else
            this.handler = handler;
    }

    /**
     * This and the other listener callbacks that only return 0 ignore their arguments.
     */
    @Override
    public final byte onPress(int wParam, int lParam, byte class_id) {
        return 0;
    }

    @Override
    public final int getState(int i) {
        return 0;
    }

    /**
     * Dropping both references makes the next onFinish() build a fresh window instead of
     * reusing the finished one.
     */
    @Override
    public final int onFinish(Window win,short hActivity) {
        entity = null;
        nameLabel = null;

        return 0;
    }

    @Override
    public final int getCost(Item selfWin) {
        return 0;
    }

    @Override
    public final int onEvent(Item selfWin,short event) {

        // An event whose source is the menu window itself gets no action and returns 0.
        if (selfWin != entity) {

            switch (event) {

                default:
                    if (handler != this)
                        handler.onEvent(selfWin, event);
                    break;

                case 32:  // 复制名字
                    // The clipboard copy goes through the activity's RunOnUiThread; CopyNameTask
                    // also closes the menu and reports the copied name.
                    BackGround.activity.RunOnUiThread(new CopyNameTask(this));
                    break;

                case 31:// 追杀
                    if (!online) {
                        MessageDialog.show("提示", "[" + target.label + "]没有上线",(byte)0);
                        reset();
                        break;
                    }
                    // The dialog gets button events 51 and 52 with this menu as listener, so
                    // confirming arrives as case 51 and cancelling as the empty case 52. The menu
                    // closes at once, and an open dialog 97 is finished with code 50.
                    MessageDialog.showListDialog((short)9,"追杀", "确定;取消", "追杀仇人需要消耗一个;#FF0000复仇令;(商城有售)",new short[]{51, 52},this);
                    reset();
                    Window shortcutEntity = BackGround.netHandler.findDialog((short) 97);
                    if (shortcutEntity != null) {
                        shortcutEntity.listener.onFinish(shortcutEntity, (short) 50);
                    }
                    break;
                case 50:
                    reset();
                    break;
                case 51: // 发送追杀请求
                    GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 94, (byte) 1, target.key);
                    break;
                case 52:
                    break;
                case 53://御林军辞退
                    short[] isTeamPanel= new short[]{54,52};
                    // Same pattern as case 31: confirming arrives as event 54, cancelling as 52.
                    MessageDialog.showListDialog((short)9,"辞退御林军", "确定;取消", "确定要解除;#FF0000"+ target.label+";的御林军职务吗？",isTeamPanel,this);
                    reset();
                    break;
                case 54://确定辞退
                {
                    // Payload is bytes 5 and 14 followed by target.key written from offset 2, sent
                    // as packet 127.
                    byte[] data = new byte[6];
                    data[0] = 5;
                    data[1] = 14;
                    GameSocketThread.writeIntLE(this.target.key, data, 2);
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 127, (byte) 1, data);
                    break;
                }
                case 2:
                    self.battle.currentMode = target.key;
                    self.battle.onFinish();
                    reset();
                    break;

                case 3: // 邀请组队
                {
                    if (!online) {
                        MessageDialog.show("提示", "[" + target.label + "]没有上线",(byte)0);
                        break;
                    }
                    // Invites are allowed only with team state 0 or the leader flag (dirty) 1 on panels[4].
                    // Otherwise the menu stays open.
                    if (BattleScene.hud.statusSync.state == 0 || BattleScene.hud.panels[4].dirty == 1) {
                        // A target already in the team only gets a message and the menu stays
                        // open; only a sent invite (packet 9) closes it.
                        if (BattleScene.hud.statusSync.hasMember(this.target.key)) {
                            BattleScene.hud.sendSystemMessage("对方已经在你的队伍中了", 0);
                        } else {
                            GameNetHandler.socketThread.sendShortIntPacket((short) 0,
                                    (short) 9, (byte) 1, this.target.key);
                            BattleScene.hud.sendSystemMessage("你的组队请求已经发出", 0);
                            reset();
                        }
                    } else {
                        BattleScene.hud.sendSystemMessage("你不是队长或者已经有队伍了，不能发起组队邀请", 0);
                    }
                    break;
                }

                case 4:// 交易
                {
                    // The send result decides the outcome: true closes the menu with a waiting
                    // message, false shows an error dialog and keeps the menu open.
                    boolean sended = GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 68, (byte) 1, target.key);
                    if (sended) {
                        BattleScene.hud.sendSystemMessage("你的交易请求已经发出，正在等待\"" + target.label + "\"答复", 0);
                        reset();
                    } else {
                        MessageDialog.show("出错啦", "发送消息失败",(byte)-1);
                    }
                    break;
                }

                case 5:// 密聊
                {
                    if (!online) {
                        MessageDialog.show("提示", "[" + target.label + "]没有上线",(byte)0);
                        break;
                    }
                    // Target key 1 and a chatMode of 1 each bypass the level-30 limit on
                    // private chat.
                    if (target.key != 1 && self.chatMode != 1 && BattleScene.hud.level < 30) {
                        BattleScene.showMessage("30级以后开放私聊功能（现在可以跟GM私聊哦）！", 0);
                        break;
                    }

                    // The chat view is opened by OpenChatTask posted to GameNetHandler.backGround,
                    // not inline.
                    GameNetHandler.backGround.post(new OpenChatTask(this));
                    reset();
                    break;
                }

                case 6:
                {
                    if (selection != null) {
                        // Escort mode is turned off before switching activeScreen to the selected
                        // map object.
                        self.escortMode = false;
                        self.activeScreen = selection;
                        reset();
                    }
                    break;
                }

                case 7: // 打招呼
                {
                    if (!online) {
                        MessageDialog.show("提示", "[" + target.label + "]没有上线",(byte)0);
                        break;
                    }
                    GameNetHandler.socketThread.sendChatMessage((byte) 1, target.key, "Hi,你好!很高兴看到你");
                    reset();
                    break;
                }

                case 8:
                {
                    if (!online) {
                        MessageDialog.show("提示", "[" + target.label + "]没有上线",(byte)0);
                        break;
                    }
                    // Cases 8, 9 and 13 send packet 17 with the same 7-byte layout: target.key
                    // from offset 0, a mode byte at index 6 (0, 2 and 1), and the bytes between
                    // left at zero. Case 9 sends without the online check.
                    byte[] data = new byte[7];
                    GameSocketThread.writeIntLE(target.key, data, 0);
                    data[6] = 0; // type
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0,
                            (short) 17, (byte) 1, data);
                    reset();
                    break;
                }

                case 9:
                {
                    byte[] data = new byte[7];
                    GameSocketThread.writeIntLE(target.key, data, 0);
                    data[6] = 2; // type
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0,
                            (short) 17, (byte) 1, data);
                    reset();
                    break;
                }

                case 10: { // 招收家人
                    if (!online) {
                        MessageDialog.show("提示", "[" + target.label + "]没有上线",(byte)0);
                        break;
                    }
                    // Only a familyRank above 0 may recruit; the waiting message is posted before
                    // packet 20 is sent, and the send result is not read.
                    if (self.familyRank <= 0) {
                        BattleScene.hud.sendSystemMessage("你不是族长或者副族长，不能招收家人", 0);
                        break;
                    } else {
                        BattleScene.hud.sendSystemMessage("你的请求已经发出，正在等待\""
                                + target.label + "\"答复", 0);
                    }
                    GameNetHandler.socketThread.sendShortIntPacket((short) 0,
                            (short) 20, (byte) 1, target.key);
                    reset();
                    break;
                }

                case 11: { // 招收帮众
                    if (!online) {
                        MessageDialog.show("提示", "[" + target.label + "]没有上线",(byte)0);
                        break;
                    }
                    // Recruiting requires a guildRank of at least 2.
                    if (self.guildRank < 2) {
                        BattleScene.hud.sendSystemMessage("你不是帮主或者副帮主，不能招收帮众", 0);
                        break;
                    } else {
                        BattleScene.hud.sendSystemMessage("你的请求已经发出，正在等待\""
                                + target.label + "\"答复", 0);
                    }
                    GameNetHandler.socketThread.sendShortIntPacket((short) 0,
                            (short) 36, (byte) 1, target.key);
                    reset();
                    break;
                }


                case 12: { // 邮件
                    // Opens a mail draft to the target with a placeholder subject; no packet is
                    // sent.
                    ChatView.openCompose(target, "[无标题]");
                    reset();
                    break;
                }

                case 13: {
                    byte[] data = new byte[7];
                    GameSocketThread.writeIntLE(target.key, data, 0);
                    data[6] = 1; // type
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0,
                            (short) 17, (byte) 1, data);
                    reset();
                    break;
                }

                case 14: {
                    // Packet 133 carries only the key, sent as a raw 4-byte buffer rather than
                    // through sendShortIntPacket.
                    byte[] data = new byte[4];
                    GameSocketThread.writeIntLE(target.key, data, 0);
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0,
                            (short) 133, (byte) 1, data);
                    reset();
                    break;
                }

                // Cases 20 to 23, 25, 29 and 30 differ only in packet id (14, 13, 18, 27, 12, 71,
                // 85), each sending target.key as the int argument.
                case 20: {
                    GameNetHandler.socketThread.sendShortIntPacket((short) 0,
                            (short) 14, (byte) 1, this.target.key);
                    reset();
                    break;
                }

                case 21: {
                    GameNetHandler.socketThread.sendShortIntPacket((short) 0,
                            (short) 13, (byte) 1, this.target.key);
                    reset();
                    break;
                }

                case 22: {
                    GameNetHandler.socketThread.sendShortIntPacket((short) 0,
                            (short) 18, (byte) 1, this.target.key);
                    reset();
                    break;
                }

                case 23: {
                    GameNetHandler.socketThread.sendShortIntPacket((short) 0,
                            (short) 27, (byte) 1, this.target.key);
                    reset();
                    break;
                }

                case 24: {
                    // Unlike its neighbours this sends the fixed value 3221 with packet 322 and
                    // does not use target.
                    GameNetHandler.socketThread.sendShortIntPacket((short) 0,
                            (short) 322, (byte) 1, 3221);
                    reset();
                    break;
                }

                case 25: {
                    GameNetHandler.socketThread.sendShortIntPacket((short) 0,
                            (short) 12, (byte) 1, this.target.key);
                    reset();
                    break;
                }

                case 26: {
                    // Cases 26 to 28 send packet 19 with target.key followed by a mode byte at
                    // index 4 (0, 1, 2); only case 26 confirms with a system message.
                    byte[] data = new byte[5];
                    GameSocketThread.writeIntLE(target.key, data, 0);
                    data[4] = 0; // type
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 19, (byte) 1, data);
                    reset();
                    BattleScene.hud.sendSystemMessage("你的请求已经提交", 0);
                    break;
                }

                case 27: {
                    byte[] data = new byte[5];
                    GameSocketThread.writeIntLE(target.key, data, 0);
                    data[4] = 1; // type
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 19, (byte) 1, data);
                    reset();
                    break;
                }

                case 28: {
                    byte[] data = new byte[5];
                    GameSocketThread.writeIntLE(target.key, data, 0);
                    data[4] = 2; // type
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 19, (byte) 1, data);
                    reset();
                    break;
                }

                case 29:
                {

                    GameNetHandler.socketThread.sendShortIntPacket((short) 0,
                            (short) 71, (byte) 1, target.key);
                    reset();
                    break;
                }

                case 30:
                {
                    GameNetHandler.socketThread.sendShortIntPacket((short) 0,
                            (short) 85, (byte) 1, target.key);
                    reset();
                    // The waiting message is posted after reset(), so it appears once the menu is
                    // gone.
                    BattleScene.hud.sendSystemMessage("你的请求已经发出，正在等待\""
                            + target.label + "\"答复", 0);
                    break;
                }

            }
        }//end selfWin != entity
        return 0;
    }

    @Override
    public final int onHit(Item selfWin,short event,int wParam) {
        return 0;
    }

    @Override
    public final int onHitRange(Item selfWin,short event,int commandID,int count) {
        return 0;
    }

    @Override
    public final void reset() {

        // The lock is shared with onFinish(), so removal and creation do not interleave. The
        // reference is not cleared here; onFinish(Window, short) does that.
        if (entity != null) {
            synchronized (this) {
                manager.removeDialog(entity);
                entity.release();
            }
        }
    }

    @Override
    protected final void onEvent(int arg1, int arg2, int arg3, int arg4, Object arg5) {

        // arg5 must be a Packet whose payload is a byte[], or the casts throw. The window is built
        // from this payload instead of a loaded resource, without taking the lock, and overwrites
        // any current entity reference; target must already be bound because its label is written
        // at once.
        byte[] data = (byte[]) ((Packet) arg5).payload;
        entity = manager.createDialog(data, 0, this);
        nameLabel = (TextDlgItem) entity.findChildById(1);
        nameLabel.setItemText(target.label);

        manager.showDialog(entity, true);
    }

    /**
     * target is stored before onFinish() runs, because onFinish() writes target.label into
     * the menu.
     */
    public final void bindTarget(IdEntry target, MapObject sp) {
        this.target = target;
        this.selection = sp;
        // self is refreshed on every bind, so later events read the current game state.
        self = GameNetHandler.gameState;
        onFinish();
    }

    @Override
    protected final byte onFinish() {
        synchronized (this) {
            // Three paths: no window builds and shows one; a visible window is relabelled, shown
            // and focused; a hidden one is relabelled and made visible first. A window is reused
            // until onFinish(Window, short) clears entity.
            if (entity == null) {
                byte[] data = BackGround.loadResource(type, (byte) 9, new LoadRequest());
                entity = manager.createDialog(data, 0, this);
                nameLabel = (TextDlgItem) entity.findChildById(1);
                nameLabel.setItemText(target.label);
                manager.showDialog(entity, true);
            }
            else if (entity.isVisibleFlag()) {
                nameLabel.setItemText(target.label);
                manager.showDialog(entity, true);
                manager.focusDialog(entity);
            }
            else {
                nameLabel.setItemText(target.label);
                entity.setVisible(true);
                manager.showDialog(entity, true);
                manager.focusDialog(entity);
            }
        }
        return 0;
    }

    @Override
    public final int onRemove(Item a1,short a2) {
        return 0;
    }

    @Override
    public final int onRecover(Item a1,short a2, int a3) {
        return 0;
    }

    @Override
    public final int onStart(Item a1,short a2) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item a1,short a2) {
        return 0;
    }

    //以 mapPos 为基准水平居中放在其上方，并限制在屏幕范围内
    public final void updatePosition() {
        if (entity != null) {
            // Puts the window's bottom edge at the cursor and clamps at 0: cursorY 50 with height
            // 60 gives -10, stored as 0. The bottom of the screen is not clamped.
            short y = (short) (BackGround.gameThread.cursorY - entity.height);
            if (y < 0) {
                y = 0;
            }
            // Centres on cursorX: width 80 and cursorX 100 give 60. With screenWidth 800 and
            // m_CutWidth 20 the largest x is 700, so cursorX 780 (x 740) becomes 700; the right
            // clamp runs last, so it wins when the window does not fit.
            short x = (short) (BackGround.gameThread.cursorX - (entity.width / 2));
            if (x < 0) {
                x = 0;
            }
            int deltaX = Cocos2dxSyGame.m_CutWidth;
            if (x > BackGround.screenWidth - deltaX - entity.width) {
                x = (short) (BackGround.screenWidth - deltaX - entity.width);
            }
            entity.setPositionByWinPos(x, y);
        }
    }

}
