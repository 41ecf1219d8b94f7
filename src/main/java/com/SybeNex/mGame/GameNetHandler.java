package com.SybeNex.mGame;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Game-level statics. As an instance it is the UI manager (BackGround.netHandler): it builds
 * windows from layout text, keeps the shown ones in four layers, routes touches to them, and finds,
 * raises, focuses and removes them. Focus is GameThread.currentScreen; when no window holds it, the
 * manager itself is the current screen.
 */
public final class GameNetHandler extends ObjectBase {

    /** The main user and the world. */
    static BattleScene gameState;
    /** The engine-side BackGround instance, which posts work to the GL thread. */
    static BackGround backGround;
    /** The game-server connection. */
    static GameSocketThread socketThread;
    /** The timer thread. */
    static AniMovieThread scheduler;
    /** The UI-script engine that runs the byte[] scripts of items. */
    static CommandHandler valuesS;
    /** The login-server connection. */
    static ServerConnection serverConnection;
    static ResourceLoaderThread resourceLoader;

    /**
     * Login-server reply 0xF002: [status:u16 @6], then the server list from 8 on success, or the
     * reason as UTF-16 text from 8. Success goes on to the resource check (GameSettings.start5),
     * which hands the list to the login window.
     */
    static void handleLoginResult(byte[] packet) {
        LoadingScreen.close();
        // either answer hands the login window back (LoginController locks it for the request)
        if (LoginController.instance != null) {
            LoginController.instance.getState(0);
        }
        if (GameSocketThread.readShortLE(packet, 6) == 0) {
            // the account window (LoginScene) keeps its confirm button off until the login ends
            if (LoginScene.instance != null) {
                LoginScene.instance.reset();
            }
            GameSettings.start5(packet);
            return;
        }
        MessageDialog.show("出错啦", GameSocketThread.readUnicodeString(packet, 8), (byte) 1);
    }

    /** Login-server message 0x10: a title and a text (UTF-16) shown in a message box. */
    static void handleStaticPacket(byte[] packet, int offset) {
        String title = GameSocketThread.readUnicodeString(packet, offset);
        MessageDialog.show(title, GameSocketThread.readUnicodeString(packet, offset + title.length() * 2 + 2),
            (byte) 1);
    }

    /**
     * Login-server message 0x0F: a window in layout text (the real-name form: fields 1 name, 2 ID
     * number, button 6 submits, 50 closes), with RealNameVerifyHandler as its listener; shown at
     * once when show is set.
     */
    final void handleFlagPacket(byte[] packet, int offset, boolean show) {
        Window window = createDialog(packet, offset, new RealNameVerifyHandler(this));
        if (window != null && show) {
            showDialog(window, true);
        }
    }

    /** Login-server message 0x11: a notice (UTF-16) shown as a tool tip. */
    final void handleNotifyPacket(byte[] packet, int offset) {
        BackGround.gameThread.showToolTip(GameSocketThread.readUnicodeString(packet, offset));
    }

    /**
     * A game-server frame, from the pump thread (GameSocketThread.dispatchPacket). The frame is
     * [len:u16 LE, header included][cmd:u16 LE][body], and each handler takes the whole frame and
     * reads its body from offset 4 (the role list of LoginQueueScene.create from 6); where a
     * handler takes an offset it is given 4. No command code of these frames is written anywhere
     * else in the code, so they are chosen here, and a stand-in server must use the same ones: one
     * block of 0x100 per handler class, the classes in alphabetical order from 0x0200 (the high
     * byte names the class), the handlers of a class in alphabetical order from xx00. They stay
     * clear of the client->server codes (0x0007 ... 0x0175, 0x500B, 0x8176, 0x900A), so a logged
     * code shows its direction. StoryPlayer's two scene loaders have one code per layout kind (0, 1);
     * GameScene's item lists carry 3-byte entries from 8, so their count comes from the length.
     * Handlers run on this thread, except those that wait for work they post to the engine thread
     * (a window or rows being built, a posted task, the world), which run one after another on
     * frames so the pump keeps going, with those that need the world built (the EXP gain, the
     * story scenes, the chat bar's lines and the items gained, the own life and the team panels,
     * the death mode), and those that call the engine setters that other code posts, which are
     * posted there. While a handler handed to frames is not done, the frames after it are handled
     * there after it, so that frames take effect in the order they came; the world load aside,
     * which the frames answering its requests (the skill list, the bag) do not wait for.
     * A frame for a screen that is not open, or with an unknown code, is dropped.
     */
    private static final java.util.concurrent.Executor framesThread = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "frames");
        t.setDaemon(true);
        return framesRunner = t;
    });
    private static volatile Thread framesRunner;
    /** The handlers handed to frames and not yet done, the world load aside. */
    private static final java.util.concurrent.atomic.AtomicInteger framesAhead = new java.util.concurrent.atomic.AtomicInteger();

    /** The handlers that wait, in the order their frames came: after the world load ahead of them. */
    static final java.util.concurrent.Executor frames = task -> onFrames(task, true);

    /**
     * Runs task on frames after the handlers ahead of it, at once when already there; a counted
     * one holds the frames after it until it is done.
     */
    private static void onFrames(Runnable task, boolean counted) {
        if (Thread.currentThread() == framesRunner) {
            task.run();
            return;
        }
        if (!counted) {
            framesThread.execute(task);
            return;
        }
        framesAhead.incrementAndGet();
        framesThread.execute(() -> {
            try {
                task.run();
            } finally {
                framesAhead.decrementAndGet();
            }
        });
    }

    static void handleGamePacket(byte[] packet) {
        if (framesAhead.get() > 0 && Thread.currentThread() != framesRunner) {
            frames.execute(() -> handleGamePacket(packet));
            return;
        }
        BattleScene gs = gameState;
        InventoryPacketHandler hud = BattleScene.hud;
        switch ((char) GameSocketThread.readShortLE(packet, 2)) {
        case 0x0200: ActivityTimeScene.showActivityTime(packet); break;
        case 0x0300: scheduler.onMovieData(packet); break;
        case 0x0301: scheduler.onMovieStop(packet); break;
        case 0x0400: frames.execute(() -> AnimatedPanel.fromPacket(packet)); break;
        case 0x0500: { if (ArenaScene.sInstance == null) ArenaScene.sInstance = new ArenaScene(); ArenaScene s = ArenaScene.sInstance; frames.execute(() -> { s.loadData(packet); if (s.session == null) s.onFinish(); }); break; }
        case 0x0600: frames.execute(() -> AssetLoaderScreen.show(packet)); break;
        case 0x0700: BattleCountdown.start(packet); break;
        case 0x0800: if (gs.battle != null) gs.battle.handlePetChange(packet); break;
        case 0x0801: if (gs.battle != null) gs.battle.handlePetList(packet, 4); break;
        case 0x0802: if (gs.battle != null) gs.battle.handlePetRemoved(packet); break;
        case 0x0803: if (gs.battle != null) gs.battle.handleRideData(packet); break;
        case 0x0804: if (gs.battle != null) gs.battle.onPetInfo(packet, 4); break;
        case 0x0805: if (gs.battle != null) gs.battle.onResetEquip(packet); break;
        case 0x0806: if (gs.battle != null) gs.battle.onStatusUpdate(packet, 4); break;
        case 0x0807: if (gs.battle != null) gs.battle.onSummonResult(packet); break;
        case 0x0808: if (gs.battle != null) gs.battle.onTimeUpdate(packet); break;
        case 0x0809: if (gs.battle != null) gs.battle.onUnitInfo(packet); break;
        case 0x080A: if (gs.battle != null) gs.battle.renamePet(packet); break;
        case 0x0900: BattleRoomScreen.enterBattle(packet); break;
        case 0x0901: if (BattleRoomScreen.instance != null) BattleRoomScreen.instance.onHeroGranted(packet); break;
        case 0x0902: if (BattleRoomScreen.instance != null) BattleRoomScreen.instance.onPlayerReady(packet); break;
        case 0x0A00: gs.enterEscortMode(packet); break;
        case 0x0A01: gs.enterScene(packet); break;
        case 0x0A02: gs.handleBattleData(packet); break;
        case 0x0A03: gs.handleBattleEvent(packet); break;
        case 0x0A04: onFrames(() -> gs.loadGameData(packet), false); break;
        case 0x0A05: gs.loadUnitList(packet); break;
        case 0x0A06: gs.onBuffPacket(packet); break;
        case 0x0A07: gs.onChatMessage(packet); break;
        case 0x0A08: gs.onCombatFlag(packet); break;
        case 0x0A09: gs.onCooldownReset(packet); break;
        case 0x0A0A: gs.onCountdownSync(packet); break;
        case 0x0A0B: gs.onEffectUpdate(packet); break;
        case 0x0A0C: gs.onFamilyJoin(packet); break;
        case 0x0A0D: BattleScene.onFamilyJoinedGang(packet); break;
        case 0x0A0E: gs.onFamilyMemberJoin(packet); break;
        case 0x0A0F: frames.execute(() -> BattleScene.onFriendOnline(packet)); break;
        case 0x0A10: gs.onGuildJoin(packet); break;
        case 0x0A11: gs.onLabelUpdate(packet); break;
        case 0x0A12: frames.execute(() -> gs.onMapChange(packet)); break;
        case 0x0A13: frames.execute(() -> gs.onMapEnterRequest(packet)); break;
        case 0x0A14: gs.onModeSwitch(packet); break;
        case 0x0A15: gs.onMoneyUpdate(packet); break;
        case 0x0A16: gs.onMoveResult(packet); break;
        case 0x0A17: gs.onNameChanged(packet); break;
        case 0x0A18: gs.onObjectInfo(packet); break;
        case 0x0A19: frames.execute(() -> gs.onObjectMove(packet)); break;
        case 0x0A1A: gs.onOpenSkillPanel(packet); break;
        case 0x0A1B: gs.onPetAppear(packet); break;
        case 0x0A1C: gs.onPetLevelUp(packet); break;
        case 0x0A1D: gs.onPetStateChange(packet); break;
        case 0x0A1E: gs.onRefreshBase(packet); break;
        case 0x0A1F: backGround.post(() -> gs.onRename(packet)); break;
        case 0x0A20: backGround.post(() -> gs.onRoundPacket(packet)); break;
        case 0x0A21: gs.onSceneEnter(packet); break;
        case 0x0A22: gs.onScheduledEvent(packet); break;
        case 0x0A23: gs.onSetAction(packet); break;
        case 0x0A24: gs.onShortcutUpdate(packet); break;
        case 0x0A25: gs.onSkillBarUpdate(packet); break;
        case 0x0A26: gs.onSkillCast(packet); break;
        case 0x0A27: gs.onStatusChange(packet); break;
        case 0x0A28: backGround.post(() -> gs.onStatusUpdate(packet)); break;
        case 0x0A29: gs.onSummonSpawn(packet); break;
        case 0x0A2A: gs.onTargetGone(packet); break;
        case 0x0A2B: gs.onTargetSelect(packet); break;
        case 0x0A2C: frames.execute(() -> BattleScene.onTeamMemberLevelChanged(packet)); break;
        case 0x0A2D: frames.execute(() -> BattleScene.onTeamMemberStatus(packet)); break;
        case 0x0A2E: BattleScene.onTradeError(packet); break;
        case 0x0A2F: gs.onTradeMessage(packet); break;
        case 0x0A30: frames.execute(() -> gs.onUpdateStats(packet)); break;
        case 0x0A31: gs.readNpcData(packet, (short) 4); break;
        case 0x0A32: gs.updateBattleStats(packet); break;
        case 0x0A33: gs.updateCountdown(packet); break;
        case 0x0A34: frames.execute(() -> gs.updateRoleCount(packet)); break;
        case 0x0A35: frames.execute(() -> gs.updateTargetPosition(packet)); break;
        case 0x0B00: if (BigMapDialog.instance != null) BigMapDialog.instance.parseTeammates(packet, 4); break;
        case 0x0B01: if (BigMapDialog.instance != null) BigMapDialog.instance.receiveMapData(packet); break;
        case 0x0C00: if (BuyRequestScreen.instance != null) BuyRequestScreen.instance.onCancelBuyResult(packet); break;
        case 0x0C01: if (BuyRequestScreen.instance != null) BuyRequestScreen.instance.onSellResult(packet); break;
        case 0x0D00: CachedEffect.handleUpdate(packet); break;
        case 0x0E00: ChallengeDialog.onChallengeRequest(packet); break;
        case 0x0E01: ChallengeDialog.onCloseNotify(packet); break;
        case 0x0F00: if (ChallengeFrame.instance != null) ChallengeFrame.instance.applyListData(packet, 4); break;
        case 0x0F01: ChallengeFrame.dismiss(); break;
        case 0x0F02: if (ChallengeFrame.instance != null) ChallengeFrame.instance.recycleToken(); break;
        case 0x0F03: ChallengeFrame.refreshStatic(); break;
        case 0x0F04: ChallengeFrame.show(packet[4]); break;
        case 0x1000: ChatScene.applyEntryValue(packet); break;
        case 0x1100: if (ChatScreen.instance != null) ChatScreen.instance.applyGuildData(packet); break;
        case 0x1101: if (ChatScreen.instance != null) ChatScreen.instance.onMemberRemoved(packet); break;
        case 0x1102: if (ChatScreen.instance != null) ChatScreen.instance.sendGuildCreate(packet); break;
        case 0x1103: if (ChatScreen.instance != null) ChatScreen.instance.sendGuildJoin(packet); break;
        case 0x1104: if (ChatScreen.instance != null) ChatScreen.instance.sendGuildLeave(packet); break;
        case 0x1105: if (ChatScreen.instance != null) ChatScreen.instance.updateGuildInfo(packet); break;
        case 0x1106: if (ChatScreen.instance != null) ChatScreen.instance.updateMemberTitle(packet); break;
        case 0x1200: if (ChatView.instance != null) ChatView.instance.onAttachTaken(packet); break;
        case 0x1201: if (ChatView.instance != null) ChatView.instance.onMailDeleted(packet); break;
        case 0x1202: if (ChatView.instance != null) ChatView.instance.onMailDetail(packet, 4); break;
        case 0x1203: if (ChatView.instance != null) ChatView.instance.onMailList(packet); break;
        case 0x1204: if (ChatView.instance != null) ChatView.instance.onMailReceived(packet); break;
        case 0x1205: if (ChatView.instance != null) ChatView.instance.onMailTimeUpdated(packet); break;
        case 0x1206: if (ChatView.instance != null) ChatView.instance.onMailsDeleted(packet); break;
        case 0x1207: if (ChatView.instance != null) ChatView.instance.onSendResult(packet); break;
        case 0x1300: if (ClanManager.instance != null) ClanManager.instance.onClanInfo(packet); break;
        case 0x1301: if (ClanManager.instance != null) ClanManager.instance.onClanUpdate(packet); break;
        case 0x1302: if (ClanManager.instance != null) ClanManager.instance.onMemberJoin(packet); break;
        case 0x1303: if (ClanManager.instance != null) ClanManager.instance.onMemberKick(packet); break;
        case 0x1304: if (ClanManager.instance != null) ClanManager.instance.onMemberLeave(packet); break;
        case 0x1305: if (ClanManager.instance != null) ClanManager.instance.onMemberRoleChange(packet); break;
        case 0x1400: ConfigData.applyConfigUpdate(packet); break;
        case 0x1401: (gs.autoHangMgr != null ? gs.autoHangMgr : new ConfigData()).loadSkillTable(packet, 4); break;
        case 0x1500: CountdownEntry.addOrUpdate(packet); break;
        case 0x1501: CountdownEntry.removeByPacket(packet); break;
        case 0x1600: if (CourtScreen.currentInstance != null) CourtScreen.currentInstance.applyCounts(packet); break;
        case 0x1601: if (CourtScreen.currentInstance != null) CourtScreen.currentInstance.applyNationInfo(packet); break;
        case 0x1602: if (CourtScreen.currentInstance != null) CourtScreen.currentInstance.applyOfficeChange(packet); break;
        case 0x1603: if (CourtScreen.currentInstance != null) CourtScreen.currentInstance.applyOfficeList(packet); break;
        case 0x1604: if (CourtScreen.currentInstance != null) CourtScreen.currentInstance.dispatchToNation(packet); break;
        case 0x1605: if (CourtScreen.currentInstance != null) CourtScreen.currentInstance.postEvent(packet); break;
        case 0x1606: if (CourtScreen.currentInstance != null) CourtScreen.currentInstance.postNotice(packet); break;
        case 0x1607: if (CourtScreen.currentInstance != null) CourtScreen.currentInstance.postResult(packet); break;
        case 0x1608: if (CourtScreen.currentInstance != null) CourtScreen.currentInstance.postStatus(packet); break;
        case 0x1609: if (CourtScreen.currentInstance != null) CourtScreen.currentInstance.postSync(packet); break;
        case 0x1700: { DialogManager s = gs.camera2; if (s != null) frames.execute(() -> s.handleInvite(packet)); break; }
        case 0x1701: frames.execute(() -> { if (gs.camera2 != null) gs.camera2.handleJoin(packet); }); break;
        case 0x1702: frames.execute(() -> { if (gs.camera2 != null) gs.camera2.handleKick(packet); }); break;
        case 0x1703: frames.execute(() -> { if (gs.camera2 != null) gs.camera2.handleLeaderChange(packet); }); break;
        case 0x1704: frames.execute(() -> { if (gs.camera2 != null) gs.camera2.handleMemberInfo(packet); }); break;
        case 0x1705: frames.execute(() -> { if (gs.camera2 != null) gs.camera2.handleMemberList(packet); }); break;
        case 0x1706: frames.execute(() -> { if (gs.camera2 != null) gs.camera2.handleMemberUpdate(packet); }); break;
        case 0x1707: frames.execute(() -> { if (gs.camera2 != null) gs.camera2.handleStateChange(packet); }); break;
        case 0x1800: if (EquipPricePanel.instance != null) EquipPricePanel.instance.onPriceReply(packet); break;
        case 0x1900: if (EquipSuitPanel.instance != null) EquipSuitPanel.instance.applySuitInfo(packet, 4); break;
        case 0x1A00: EventBus.loadEffectFromBytes(packet, 4); break;
        case 0x1A01: EventBus.playSoundFromBytes(packet); break;
        case 0x1A02: EventBus.queueDialogue1(packet, 4); break;
        case 0x1B00: if (ExchangePanel.instance != null) ExchangePanel.instance.showRecords(packet, 4); break;
        case 0x1B80: ExchangePanel2.show(packet); break;
        case 0x1C00: if (FamilyPanel.instance != null) FamilyPanel.instance.refreshMerit(packet); break;
        case 0x1C01: FamilyPanel.show(packet); break;
        case 0x1D00: if (GameScene.activeScene != null) GameScene.activeScene.disableItems(packet, (short) ((packet.length - 8) / 3)); break;
        case 0x1D01: if (GameScene.activeScene != null) GameScene.activeScene.enableItems(packet, (short) ((packet.length - 8) / 3)); break;
        case 0x1D02: { GameScene s = GameScene.activeScene; if (s != null) frames.execute(() -> s.loadData(packet, 4)); break; }
        case 0x1D03: GameScene.open(packet); break;
        case 0x1D80: { GameSceneBase s = GameSceneBase.activeScene; if (s != null) { backGround.post(new BuyResultHandler(s, packet)); backGround.post(new PanelRefresher(s)); } break; }
        case 0x1D81: { GameSceneBase s = GameSceneBase.activeScene; if (s != null) { backGround.post(new DelistResultHandler(s, packet)); backGround.post(new PanelRefresher(s)); } break; }
        case 0x1D82: GameSceneBase.open(packet); break;
        case 0x1D83: { GameSceneBase s = GameSceneBase.activeScene; if (s != null) { backGround.post(new SaleRecordTask(s, packet)); backGround.post(new PanelRefresher(s)); } break; }
        case 0x1E00: GuajiManager.start(packet); break;
        case 0x1F00: if (hud != null) frames.execute(() -> hud.addTaskFromPacket(packet)); break;
        case 0x1F01: if (hud != null) frames.execute(() -> hud.loadTaskList(packet)); break;
        case 0x1F02: if (hud != null) frames.execute(() -> hud.onExpUpdate(packet)); break;
        case 0x1F03: InventoryPacketHandler.refreshBagList(packet); break;
        case 0x1F04: if (hud != null) hud.removeItems(packet); break;
        case 0x1F05: if (hud != null) frames.execute(() -> hud.sendPacket(packet, (short) 4)); break;
        case 0x1F06: if (hud != null) frames.execute(() -> hud.setQuickSlots(packet)); break;
        case 0x1F07: if (hud != null) frames.execute(() -> hud.setRunMode(packet)); break;
        case 0x1F08: if (hud != null) hud.swapItemSlots(packet); break;
        case 0x1F09: InventoryPacketHandler.updateItemCount(packet); break;
        case 0x1F0A: if (hud != null) hud.updateItemSlot(packet); break;
        case 0x1F0B: if (hud != null) hud.updateMapObject(packet); break;
        case 0x1F0C: InventoryPacketHandler.updateShopList(packet); break;
        case 0x1F0D: if (hud != null) frames.execute(() -> hud.updateTaskState(packet)); break;
        case 0x1F0E: if (hud != null) frames.execute(() -> hud.updateVitals(packet)); break;
        case 0x1F0F: if (hud != null) hud.loadItems(packet, (short) 4, true, false); break; // the whole bag
        case 0x1F10: if (hud != null) frames.execute(() -> hud.loadItems(packet, (short) 4, false, true)); break; // items gained
        case 0x1F11: if (hud != null) frames.execute(() -> hud.onItemCombineResult(packet)); break;
        case 0x3F00: if (ItemPanel.instance != null) ItemPanel.instance.refreshFromPacket(packet); break;
        // the timed prompts: their arguments in order, each an int32 from 4
        case 0x4000: frames.execute(() -> CooldownLayer.open(GameSocketThread.readIntLE(packet, 4), GameSocketThread.readIntLE(packet, 8))); break;
        case 0x4100: CountdownPanel.startCountdown(GameSocketThread.readIntLE(packet, 4), GameSocketThread.readIntLE(packet, 8),
                GameSocketThread.readIntLE(packet, 12), GameSocketThread.readIntLE(packet, 16), GameSocketThread.readIntLE(packet, 20),
                GameSocketThread.readIntLE(packet, 24), GameSocketThread.readIntLE(packet, 28), GameSocketThread.readIntLE(packet, 32)); break;
        // the world's NPCs and other players: BackGround's calls, their arguments in order (Body)
        case 0x4200: backGround.addNpc(new Body(packet).npc()); break;
        case 0x4201: { Body b = new Body(packet); backGround.addNpc2(b.npc(), b.bytes(), b.s16()); break; }
        case 0x4202: backGround.addNpc3(new Body(packet).npc()); break;
        case 0x4203: { Body b = new Body(packet); backGround.addNpcDispTime(b.npc(), b.s32()); break; }
        case 0x4204: { Body b = new Body(packet); backGround.addNpcFlag(b.npc(), b.bytes(), new byte[1], b.s16()); break; }
        case 0x4205: { Body b = new Body(packet); backGround.createUser(b.str(), b.s64(), b.s32(), b.s16(), b.s16(), b.str(), b.u8(),
                b.s16(), b.s16(), b.s16(), b.s16(), b.s16(), b.s16(), b.s16(), b.u8(), b.u8(), b.u8(), b.u8(), b.u8(), b.s16(),
                b.u8(), b.u8(), b.u8(), b.u8(), b.u8(), b.s32(), b.s16(), b.s16(), b.bytes(), b.u8(), b.s16(),
                b.s32(), b.s32(), b.s32(), b.s32(), b.f32(), b.bytes()); break; }
        case 0x4206: { Body b = new Body(packet); backGround.createUserSimple(b.str(), b.s64(), b.s32(), b.s16(), b.s16(), b.str(), b.u8(),
                b.s16(), b.s16(), b.s16(), b.s16(), b.s16(), b.s16(), b.s16(), b.u8(), b.u8(), b.u8(), b.u8(), b.u8(), b.s16(),
                b.u8(), b.u8(), b.u8(), b.u8(), b.u8(), b.s32(), b.s16(), b.s16(), b.bytes(), b.u8(), b.s16(),
                b.s32(), b.s32(), b.s32(), b.s32(), b.f32(), b.bytes()); break; }
        case 0x4207: backGround.delNpc(GameSocketThread.readShortLE(packet, 4)); break;
        case 0x4208: backGround.deleteNpc(GameSocketThread.readLongLE(packet, 4)); break;
        case 0x4209: backGround.refreshUser(new Body(packet).user()); break;
        case 0x420A: backGround.setRedName(GameSocketThread.readLongLE(packet, 4), GameSocketThread.readShortLE(packet, 12)); break;
        case 0x420B: backGround.spawnNpc(new Body(packet).npc()); break;
        case 0x420C: { Body b = new Body(packet); backGround.spawnNpcWithParticle(b.npc(), b.bytes(), b.s16()); break; }
        case 0x420D: backGround.uDeleteMe(GameSocketThread.readLongLE(packet, 4)); break;
        case 0x420E: frames.execute(() -> BackGround.netHandler.handleDialogUpdateEx(packet)); break;
        case 0x420F: frames.execute(() -> BackGround.netHandler.handleTaskDialogUpdate(packet)); break;
        // the world's monsters, drops and combat effects: each body is its handler's arguments in
        // order (Body), a record as its fields in their order
        case 0x4300: backGround.post(new AddBoldNumEffectTask(backGround, new Body(packet).numInfo())); break;
        case 0x4301: backGround.post(new AddPlainNumEffectTask(backGround, new Body(packet).numInfo())); break;
        case 0x4302: { Body b = new Body(packet); backGround.createEnemy(new long[1], b.str(), b.s64(), b.s16(), b.s16(), b.s16(), b.s16(), b.s16(), b.u8(), b.u8(), b.u8(), b.u8() != 0, b.s32(),
                b.u8(), b.u8(), b.u8(), b.bytes(), b.u8(), b.u8(), b.s16(), b.s32(), b.s32(), b.f32(), b.bytes()); break; }
        case 0x4303: { Body b = new Body(packet); backGround.createEnemyDraw(b.str(), b.s64(), b.s16(), b.s16(), b.s16(), b.s16(), b.s16(), b.u8(), b.u8(), b.u8(), b.u8() != 0, b.s32(),
                b.u8(), b.u8(), b.u8(), b.bytes(), b.u8(), b.u8(), b.s16(), b.s32(), b.s32(), b.f32(), b.bytes()); break; }
        case 0x4304: backGround.deleteMe(GameSocketThread.readLongLE(packet, 4)); break;
        case 0x4305: { Body b = new Body(packet); backGround.enemyDrawUpdate(b.s64(), b.s16(), b.str(), b.u8(), b.s16(), b.s16(), b.s16(), b.s16(), b.u8(), b.u8(), b.u8(), b.u8() != 0,
                b.s32(), b.u8(), b.u8(), b.bytes(), b.u8(), b.u8(), b.s16(), b.s32(), b.s32(), b.f32(), b.bytes()); break; }
        case 0x4306: { Body b = new Body(packet); backGround.post(new EnemyFightTask(backGround, b.fight(), b.s16())); break; }
        case 0x4307: new IdleCheckTask(backGround).run(); break;
        case 0x4308: backGround.post(new KillNumEffectTask(backGround, GameSocketThread.readLongLE(packet, 4), GameSocketThread.readShortLE(packet, 12), GameSocketThread.readShortLE(packet, 14))); break;
        case 0x4309: backGround.post(new NumEffectAltTask(gs, new Body(packet).numInfo())); break;
        case 0x430A: backGround.post(new NumEffectTask(gs, new Body(packet).numInfo())); break;
        case 0x430B: backGround.post(new ObjOnDieTask(backGround, GameSocketThread.readLongLE(packet, 4), packet[12])); break;
        case 0x430C: backGround.post(new UnitStatusTask(backGround, packet[4], GameSocketThread.readLongLE(packet, 5), GameSocketThread.readIntLE(packet, 13), GameSocketThread.readIntLE(packet, 17),
                GameSocketThread.readIntLE(packet, 21), GameSocketThread.readIntLE(packet, 25), GameSocketThread.readShortLE(packet, 29))); break;
        case 0x430D: { Body b = new Body(packet); backGround.post(new UserFightTask(backGround, b.fight(), b.s16())); break; }
        // the server's script dialogs: type, the layout resource id, then what the type reads from 9
        case 0x4400: new ScriptCommandTask(BackGround.netHandler, packet[4], packet, 9, GameSocketThread.readIntLE(packet, 5), null); break;
        // recharge: no button leads to these screens, the server opens them; each keeps
        // one instance with the screen manager that it shows its window through
        case 0x4500: if (RechargeScreen.instance == null) { RechargeScreen.instance = new RechargeScreen(); RechargeScreen.instance.sceneManager = BackGround.netHandler; } RechargeScreen.instance.onFinish(); break;
        case 0x4501: if (CardOrderScreen.instance == null) CardOrderScreen.instance = new CardOrderScreen(); CardOrderScreen.instance.reset();
                CardOrderScreen.instance.packetType = GameSocketThread.readIntLE(packet, 4); CardOrderScreen.resourceId = GameSocketThread.readShortLE(packet, 8); CardOrderScreen.instance.onFinish(); break;
        case 0x4502: if (ExchangePanel.instance == null) { ExchangePanel.instance = new ExchangePanel(); ExchangePanel.instance.manager = BackGround.netHandler; } ExchangePanel.instance.onFinish(); break;
        case 0x4503: CouponSelectPage.open(GameSocketThread.readIntLE(packet, 4), GameSocketThread.readIntLE(packet, 8), GameSocketThread.readIntLE(packet, 12)); break;
        // the real-name check's rule for this game server (no answer of the login or real-name
        // server carries it): 1 makes a minor outside the play time leave the game 10 s after the
        // check's answer (RealNameAuth.onResponse), 0 only tells him
        case 0x4504: backGround.exitOnRestriction = packet[4] != 0; break;
        case 0x4700: frames.execute(() -> gs.onGameStateChange(packet[4])); break;
        case 0x2000: ItemSlotPanel.open(packet); break;
        case 0x2100: if (ItemUtil.instance != null) ItemUtil.instance.applyItemUpdate(packet); break;
        case 0x2101: if (ItemUtil.instance != null) ItemUtil.instance.handleForgeResult(packet, 4); break;
        case 0x2102: if (ItemUtil.instance != null) ItemUtil.instance.handleRefine(packet); break;
        case 0x2103: if (ItemUtil.instance != null) ItemUtil.instance.onNetworkPacket(packet); break;
        case 0x2200: if (LoginController.instance != null) LoginController.instance.onLoginPacket(packet); break;
        // the role list or the queue answers LoginController's server entry: its window is handed back
        case 0x2300: LoginQueueScene.create(packet); if (LoginController.instance != null) LoginController.instance.getState(0); break;
        case 0x2301: if (LoginQueueScene.instance != null) LoginQueueScene.instance.removeRole(packet); break;
        // a role entered from the server browser's role page has no role list screen: the queue
        // gets a LoginQueueScene of its own
        case 0x2302: if (LoginQueueScene.instance == null) LoginQueueScene.instance = new LoginQueueScene(); LoginQueueScene.instance.updateQueue(packet); if (LoginController.instance != null) LoginController.instance.getState(0); break;
        case 0x2400: LotteryScreen.onServerPacket(packet); break;
        case 0x2401: LotteryScreen.open(packet); break;
        case 0x2402: RewardDialog.show(GameSocketThread.readShortLE(packet, 4), GameSocketThread.readShortLE(packet, 6), packet[8], packet[9], packet[10], GameSocketThread.readShortLE(packet, 11), GameSocketThread.readShortLE(packet, 13), packet[15], java.util.Arrays.copyOfRange(packet, 16, packet.length)); break;
        case 0x2500: if (MountPanel.instance != null) MountPanel.instance.handleData(packet); break;
        case 0x2600: if (OfficeAppointment.instance != null) OfficeAppointment.instance.openAppointPanel(packet); break;
        case 0x2601: if (OfficeAppointment.instance != null) OfficeAppointment.instance.storeOfficeName(packet); break;
        case 0x2700: PagedTextDialog.show(packet); break;
        case 0x2800: PanelLoader.onPacket(packet); break;
        case 0x2801: frames.execute(() -> PanelLoader.open(packet)); break;
        case 0x2802: PanelLoader.refresh(packet, 4); break;
        case 0x2900: PassMapEffectDialog.show(packet); break;
        case 0x2A00: PvpBattleRoom.applyPlayerList(packet); break;
        case 0x2A01: if (PvpBattleRoom.instance != null) PvpBattleRoom.instance.applyPlayerUpdate(packet); break;
        case 0x2B00: if (PvpMatchScreen.instance != null) PvpMatchScreen.instance.onModeUpdate(packet); break;
        case 0x2B01: if (PvpMatchScreen.instance != null) PvpMatchScreen.instance.onResultPacket(packet); break;
        case 0x2B02: if (PvpMatchScreen.instance != null) PvpMatchScreen.instance.onTeamUpdate(packet); break;
        case 0x2B03: if (PvpMatchScreen.instance != null) PvpMatchScreen.instance.postBattleRecord(packet); break;
        case 0x2B04: if (PvpMatchScreen.instance != null) PvpMatchScreen.instance.removeTeam(packet, (short) 4); break;
        case 0x2C00: if (RankScreen.instance != null) RankScreen.instance.applyCourtInfo(packet); break;
        case 0x2C01: if (RankScreen.instance != null) RankScreen.instance.applyRankUpdate(packet); break;
        case 0x2C02: RankScreen.applyRewardState(packet); break;
        case 0x2C03: if (RankScreen.instance != null) RankScreen.instance.buildRankList(packet, 4); break;
        case 0x2C04: if (RankScreen.instance != null) RankScreen.instance.dispatchCommand(packet); break;
        case 0x2C05: RankScreen.loadRankData(packet, 4); break;
        case 0x2C06: if (RankScreen.instance != null) RankScreen.instance.onClaimResult(packet); break;
        case 0x2D00: if (RechargeScreen.instance != null) RechargeScreen.instance.fillRecords(packet, 4); break;
        case 0x2E00: RefreshPanel.runAsync(packet); break;
        case 0x2F00: if (gs.camera != null) gs.camera.updateSlot(packet); break;
        case 0x3000: if (SmallMapController.instance != null) SmallMapController.instance.flushMapUpdates(packet, 4); break;
        case 0x3001: if (SmallMapController.instance != null) SmallMapController.instance.queueMapEntry(packet); break;
        case 0x3100: if (StoragePanel.instance != null) StoragePanel.instance.applyDepositResult(packet); break;
        case 0x3101: if (StoragePanel.instance != null) StoragePanel.instance.applyStorageData(packet, 4); break;
        case 0x3102: if (StoragePanel.instance != null) StoragePanel.instance.applyWithdrawResult(packet); break;
        case 0x3200: frames.execute(() -> StoryPlayer.loadScene(packet, 4, 0)); break;
        case 0x3201: frames.execute(() -> StoryPlayer.loadScene(packet, 4, 1)); break;
        case 0x3202: frames.execute(() -> StoryPlayer.loadSceneDirect(packet, 4, 0)); break;
        case 0x3203: frames.execute(() -> StoryPlayer.loadSceneDirect(packet, 4, 1)); break;
        case 0x3300: if (TargetLock.instance != null) TargetLock.instance.showInfo(packet); break;
        case 0x3400: if (TeamBattleScreen.instance != null) TeamBattleScreen.instance.handlePacket(packet); break;
        case 0x3500: if (TeamPanel.instance != null) TeamPanel.instance.applyUpdate(packet); break;
        case 0x3501: if (TeamPanel.instance != null) TeamPanel.instance.removeItem(packet); break;
        case 0x3600: frames.execute(() -> TeamScreen.loadMembers(packet, 4)); break;
        case 0x3700: frames.execute(() -> TimedPanel.show(packet)); break;
        case 0x3800: if (TitlePanel.instance != null) TitlePanel.instance.refreshTitles(packet); break;
        case 0x3900: if (gs.textPainter != null) gs.textPainter.addTradeItem(packet); break;
        case 0x3901: if (gs.textPainter != null) gs.textPainter.handleTradeNotify(packet); break;
        case 0x3A00: frames.execute(() -> TradeSession.dispatch(packet)); break;
        case 0x3B00: UiPanelScene.open(packet); break;
        case 0x3B01: if (UiPanelScene.instance != null) UiPanelScene.instance.readItems(packet); break;
        case 0x3C00: if (UiRoot.instance != null) UiRoot.instance.applyQueueData(packet, 4); break;
        case 0x3C01: if (UiRoot.instance != null) UiRoot.instance.updateBuffLevels(packet); break;
        case 0x3C02: if (UiRoot.instance != null) UiRoot.instance.updateStats(packet); break;
        case 0x3D00: WarScreen.loadRecords(packet, 4); break;
        case 0x3D01: WarScreen.loadRecordsAppend(packet, 4); break;
        case 0x3D02: if (WarScreen.instance != null) WarScreen.instance.onArmyOrderInfo(packet, 4); break;
        case 0x3D03: WarScreen.onBattleInfo(packet, 4); break;
        case 0x3D04: if (WarScreen.instance != null) WarScreen.instance.onBattleStats(packet); break;
        case 0x3D05: WarScreen.onBattleStatus(packet); break;
        case 0x3D06: if (WarScreen.instance != null) WarScreen.instance.onChangeCommander(packet, 4); break;
        case 0x3D07: if (WarScreen.instance != null) WarScreen.instance.onCommandAssigned(packet); break;
        case 0x3D08: if (WarScreen.instance != null) WarScreen.instance.onCommanderChange(packet); break;
        case 0x3D09: if (WarScreen.instance != null) WarScreen.instance.onCountryStatus(packet); break;
        case 0x3D0A: if (WarScreen.instance != null) WarScreen.instance.onGroupInfo(packet); break;
        case 0x3D0B: if (WarScreen.instance != null) WarScreen.instance.onGroupListUpdate(packet, 4); break;
        case 0x3D0C: WarScreen.onLayoutLoaded(packet); break;
        case 0x3D0D: WarScreen.onRecordRemove(packet); break;
        case 0x3D0E: WarScreen.onRecordUpdate(packet); break;
        case 0x3D0F: if (WarScreen.instance != null) WarScreen.instance.onReportReceived(packet); break;
        case 0x3D10: WarScreen.onSideChanged(packet); break;
        case 0x3D11: if (WarScreen.instance != null) WarScreen.instance.onTroopsUpdate(packet, 4); break;
        case 0x3D12: if (WarScreen.instance != null) WarScreen.instance.onUnitList(packet, 4); break;
        case 0x3D13: WarScreen.showUnitCosts(packet); break;
        case 0x3E00: WorldBossManager.applyActiveList(packet, 4); break;
        case 0x3E01: WorldBossManager.applyBossInfo(packet); break;
        case 0x3E02: WorldBossManager.onActiveListData(packet, 4); break;
        case 0x3E03: WorldBossManager.onBossAttackResult(packet, 4); break;
        case 0x3E04: if (WorldBossManager.instance != null) WorldBossManager.instance.onBossBorn(packet); break;
        case 0x3E05: if (WorldBossManager.instance != null) WorldBossManager.instance.onBossInfo(packet); break;
        case 0x3E06: if (WorldBossManager.instance != null) WorldBossManager.instance.onBossList(packet, 4); break;
        case 0x3E07: if (WorldBossManager.instance != null) WorldBossManager.instance.onBossRank(packet); break;
        case 0x3E08: if (WorldBossManager.instance != null) WorldBossManager.instance.onBossStart(packet); break;
        case 0x3E09: WorldBossManager.onBossUpdate(packet, 4); break;
        case 0x3E0A: if (WorldBossManager.instance != null) WorldBossManager.instance.parseBossDetail(packet); break;
        case 0x3E0B: WorldBossManager.setBossAction(packet); break;
        case 0x3E0C: WorldBossManager.tryAttackBoss(packet); break;
        case 0x900A: if (SpeedTestScreen.instance != null) SpeedTestScreen.instance.countSample(packet[4]); break; // the line test's probe, echoed
        }
    }

    /**
     * The body of a frame read in order from 4, little-endian: a byte u8, short s16, int s32, long
     * s64, float f32, String str (UTF-16LE up to a 2-byte NUL), byte[] bytes ([len:u16][bytes]).
     */
    private static final class Body {
        private final byte[] b;
        private int pos = 4;

        Body(byte[] b) {
            this.b = b;
        }

        byte u8() {
            return b[pos++];
        }

        short s16() {
            short v = GameSocketThread.readShortLE(b, pos);
            pos += 2;
            return v;
        }

        int s32() {
            int v = GameSocketThread.readIntLE(b, pos);
            pos += 4;
            return v;
        }

        long s64() {
            long v = GameSocketThread.readLongLE(b, pos);
            pos += 8;
            return v;
        }

        float f32() {
            return Float.intBitsToFloat(s32());
        }

        String str() {
            String v = GameSocketThread.readUnicodeString(b, pos);
            pos += v.length() * 2 + 2;
            return v;
        }

        byte[] bytes() {
            int n = s16() & 0xFFFF;
            pos += n;
            return java.util.Arrays.copyOfRange(b, pos - n, pos);
        }

        /**
         * An NPC: the fields the engine's AddNpc takes, in its order (name, addr, x, y, rangeX,
         * rangeY, npcId, fieldB, fieldA, flagF, flagG, flagH, byteE, fieldC, talkText, bytesB),
         * then flagI (its direction) and alive (0 keeps it off the big map's list).
         */
        StateSnapshot npc() {
            StateSnapshot npc = new StateSnapshot();
            npc.name = str();
            npc.addr = s64();
            npc.x = s16();
            npc.y = s16();
            npc.rangeX = s16();
            npc.rangeY = s16();
            npc.npcId = s16();
            npc.fieldB = s16();
            npc.fieldA = s16();
            npc.flagF = u8();
            npc.flagG = u8();
            npc.flagH = u8();
            npc.byteE = u8();
            npc.fieldC = s16();
            npc.talkText = str();
            npc.bytesB = bytes();
            npc.flagI = u8();
            npc.alive = u8();
            return npc;
        }

        /** A player's refresh, the fields in the order RefreshUserTask uses them. */
        PlayerData user() {
            PlayerData user = new PlayerData();
            user.addr = s64();
            user.effectId = s16();
            user.effectParam = s32();
            user.life = s32();
            user.lifeMax = s32();
            user.energy = s32();
            user.energyMax = s32();
            user.campFlag = u8();
            return user;
        }

        /** RecordData2: x, y, code, time, value, level, rank, quality, category, attribute, race. */
        RecordData2 numInfo() {
            RecordData2 r = new RecordData2();
            r.x = s16();
            r.y = s16();
            r.code = s16();
            r.time = s64();
            r.value = s32();
            r.level = u8();
            r.rank = u8();
            r.quality = u8();
            r.category = u8();
            r.attribute = u8();
            r.race = u8();
            return r;
        }

        /**
         * StateRecord: posX, posY, sizeX, sizeY, offsetX, offsetY, createTime, expireTime, rank,
         * mode, state, tier, group.
         */
        StateRecord fight() {
            StateRecord r = new StateRecord();
            r.posX = s16();
            r.posY = s16();
            r.sizeX = s16();
            r.sizeY = s16();
            r.offsetX = s16();
            r.offsetY = s16();
            r.createTime = s64();
            r.expireTime = s64();
            r.rank = u8();
            r.mode = u8();
            r.state = u8();
            r.tier = u8();
            r.group = u8();
            return r;
        }
    }

    /** Indexed by classIndex; the same table as GameTables.classNames. */
    static final String[] classNames = GameTables.classNames;
    /** Indexed by classIndex; the same table as GameTables.attributeNames. */
    static final String[] attributeNames = GameTables.attributeNames;
    /**
     * Indexed by quality. Every other quality-indexed name and colour lookup in the code reads
     * GameTables.colorNames and GameTables.colorTable, so these are the same tables.
     */
    static final String[] qualityNames = GameTables.colorNames;
    static final int[] colorMatrix = GameTables.colorTable;

    /**
     * One layer of shown windows: a ring of nodes around end, whose item is null. head is the
     * newest node, which is drawn and touched first, or end when the layer is empty. prev leads
     * from head to older nodes and arrives at end; next leads from end.next, the oldest, to newer
     * nodes and arrives at end again. An unlinked node keeps its links, so a walk standing on it
     * still gets out.
     */
    static final class Layer {
        final ItemNode2 end = new ItemNode2();
        ItemNode2 head;

        Layer() {
            end.prev = end;
            end.next = end;
            head = end;
        }
    }

    /**
     * A window sits in the layer its sleepFlag names (Window's constructor sets it from the flags).
     * sleepFlag 2 (flag 1024) and 3 (flag 16384) mark windows that close when a press lands on a
     * window of windowList (Window.onPress), so they must not sit in windowList's layer: 2 goes to
     * topLayer, and 3 to baseLayer, as flag 16384 puts an item in the bottom list of its parent.
     */
    final Layer topLayer = new Layer();
    /** Modal windows: flag 32 (visibleFlag, sleepFlag 4). They take every touch that reaches them. */
    final Layer popupLayer = new Layer();
    /** Every other window (sleepFlag 1). */
    final Layer panelLayer = new Layer();
    final Layer baseLayer = new Layer();
    /** Touches and searches go through the layers in this order. */
    private final Layer[] layers = { topLayer, popupLayer, panelLayer, baseLayer };
    /** The end node of panelLayer; Window.onPress walks it from next until the item is null. */
    final ItemNode2 windowList = panelLayer.end;
    /** The one window that GameHost, GameScene and PanelLoadTask2 keep open; set by them. */
    Window activeWindow;
    /** Set by the script engine's camera tasks while a path or route move (moving) or a track or
     *  smooth move (paused) drives the map. */
    volatile boolean moving;
    volatile boolean paused;
    /** The side menu; releaseItem(n) clears the selection of its button n when that panel closes. */
    AdRewardScene rewardScene;
    /** The mall's quantity and currency dialog; GameScene opens it for a bought item. */
    final PurchaseDialog itemSender = new PurchaseDialog(this);

    private Layer layerOf(Window w) {
        switch (w.sleepFlag) {
        case 2:
            return topLayer;
        case 3:
            return baseLayer;
        case 4:
            return popupLayer;
        default:
            return panelLayer;
        }
    }

    /** Puts w at the head of its layer, taking it out of where it was first. */
    private void link(Window w) {
        unlink(w);
        Layer layer = layerOf(w);
        ItemNode2 node = new ItemNode2();
        node.item = w;
        node.prev = layer.end.prev;
        node.next = layer.end;
        layer.end.prev.next = node;
        layer.end.prev = node;
        layer.head = node;
        w.listNode = node;
    }

    private void unlink(Window w) {
        ItemNode2 node = w.listNode;
        if (node == null) {
            return;
        }
        node.prev.next = node.next;
        node.next.prev = node.prev;
        w.listNode = null;
        Layer layer = layerOf(w);
        layer.head = layer.end.prev;
    }

    /**
     * Links w at the head of its layer, makes it visible and shows its native dialog (child
     * windows have none). With focus it becomes the current screen.
     */
    public final synchronized void showDialog(Window w, boolean focus) {
        link(w);
        w.setVisible(true);
        w.show();
        w.onShow();
        if (focus) {
            focusDialog(w);
        }
    }

    /**
     * Links w at the head of its layer if it is in none. Visibility and the native dialog are
     * left to the caller.
     */
    public final synchronized void addDialog(Window w) {
        if (w.listNode == null) {
            link(w);
        }
    }

    /** Moves w to the head of its layer (linking it if needed) and raises its native dialog. */
    public final synchronized void bringToFront(Window w) {
        link(w);
        w.bringToTop();
    }

    /** bringToFront, and w becomes the current screen. */
    public final synchronized void moveToTop(Window w) {
        bringToFront(w);
        focusDialog(w);
    }

    /** Makes w the current screen; null gives the focus back to this manager. */
    public final void focusDialog(Window w) {
        GameThread input = BackGround.gameThread;
        if (input != null) {
            input.currentScreen = w != null ? w : this;
        }
    }

    /**
     * Takes w out of its layer; visibility is left to the caller. A window that had the focus
     * hands it back to this manager.
     */
    public final synchronized void removeDialog(Window w) {
        unlink(w);
        GameThread input = BackGround.gameThread;
        if (input != null && input.currentScreen == w) {
            input.currentScreen = this;
        }
    }

    /** Hides w and takes it out of its layer. */
    public final synchronized void hideWindow(Window w) {
        w.setVisible(false);
        removeDialog(w);
    }

    /**
     * Script dialog commands (ScriptCommandTask types 2, 3, 7, 8). data at offset holds the
     * header that type 1 reads: talkId:s32, talkIdAlt:s32, templateId:s16; the panel records
     * ([count:u8], then each: four parent ids, panel id, readPanelBlock text) follow at offset+10.
     * Panels are rebuilt on the engine thread by the Dlg*Processor tasks, which report in
     * result[0] (1 done, 2 the dialog is gone or a panel id is unknown); the caller waits for
     * them about a second at most. layout is the template's layout, read from 1 as type 1 does.
     */
    final void handleDialogShow(byte[] layout, byte[] data, int offset) {
        short templateId = GameSocketThread.readShortLE(data, offset + 8);
        Window old = findDialog(templateId);
        if (old != null) {
            old.release();
        }
        DialogListNode node = createDialog(layout, 1, null, null);
        if (node == null) {
            return;
        }
        Window dlg = (Window) node.item;
        dlg.talkId = GameSocketThread.readIntLE(data, offset);
        dlg.talkIdAlt = GameSocketThread.readIntLE(data, offset + 4);
        dlg.dataSource = templateId;
        byte[] result = { 0 };
        if (runAndWait(new DlgDataProcessor(this, dlg, result, offset + 10, data), result) == 1) {
            showDialog(dlg, true);
        } else {
            dlg.release();
        }
    }

    /** Hides the open dialog of the header's templateId. */
    final void handleDialogHide(byte[] layout, byte[] data, int offset) {
        Window dlg = findDialog(GameSocketThread.readShortLE(data, offset + 8));
        if (dlg != null) {
            hideWindow(dlg);
        }
    }

    /** Rebuilds panels of the open dialog of the header's templateId. */
    final void handleDialogUpdate(byte[] layout, byte[] data, int offset) {
        Window dlg = findDialog(GameSocketThread.readShortLE(data, offset + 8));
        if (dlg != null) {
            byte[] result = { 0 };
            runAndWait(new DlgDataFunProcessor(this, dlg, result, offset + 10, data), result);
        }
    }

    /**
     * Game-server frame 0x420E: as handleDialogUpdate, in a frame of its own: [talkId:i32 @4]
     * [talkIdAlt:i32 @8][templateId:s16 @12][path:6 bytes @14, child ids ending in 0][panel
     * records from 20, as DlgDataExProcessor reads them]; what follows them goes to the item at
     * path in the open dialog of templateId.
     */
    final void handleDialogUpdateEx(byte[] packet) {
        Window dlg = findDialog(GameSocketThread.readShortLE(packet, 12));
        if (dlg != null) {
            byte[] result = { 0 };
            runAndWait(new DlgDataExProcessor(this, dlg, result, packet, java.util.Arrays.copyOfRange(packet, 14, 20)), result);
        }
    }

    /**
     * Game-server frame 0x420F: the header of handleDialogShow at 4 (talkId, talkIdAlt,
     * templateId), then the panel records from 14 for the open dialog of templateId, as
     * TaskDlgProcessor reads them; what follows them goes to the dialog.
     */
    final void handleTaskDialogUpdate(byte[] packet) {
        Window dlg = findDialog(GameSocketThread.readShortLE(packet, 12));
        if (dlg != null) {
            byte[] result = { 0 };
            runAndWait(new TaskDlgProcessor(this, dlg, result, packet), result);
        }
    }

    /**
     * As handleDialogUpdate, then texts[i] goes to the item at the child-id path paths[i]. The
     * records are read from 16 of data, where DlgItemTextProcessor starts.
     */
    final void handleDialogUpdateWithOptions(byte[] layout, byte[] data, int offset, byte[][] paths,
            String[] texts) {
        Window dlg = findDialog(GameSocketThread.readShortLE(data, offset + 8));
        if (dlg != null) {
            byte[] result = { 0 };
            runAndWait(new DlgItemTextProcessor(this, dlg, result, (byte) texts.length, data, paths,
                    texts), result);
        }
    }

    private static byte runAndWait(Runnable task, byte[] result) {
        backGround.post(task);
        for (int i = 0; result[0] == 0 && i < 200; i++) {
            android.os.SystemClock.sleep(5L);
        }
        return result[0];
    }

    /** The newest shown window whose dataSource is id, searched in touch order, or null. */
    public final synchronized Window findDialog(int id) {
        for (Layer layer : layers) {
            for (ItemNode2 node = layer.head; node.item != null; node = node.prev) {
                if (node.item.dataSource == id) {
                    return (Window) node.item;
                }
            }
        }
        return null;
    }

    /** As findDialog(id), but the window's tag must also be of the class with this simple name. */
    public final synchronized Window findDialog(int id, String tagClass) {
        for (Layer layer : layers) {
            for (ItemNode2 node = layer.head; node.item != null; node = node.prev) {
                Window w = (Window) node.item;
                if (w.dataSource == id && w.tag != null
                        && w.tag.getClass().getSimpleName().equals(tagClass)) {
                    return w;
                }
            }
        }
        return null;
    }

    public final boolean hitTestWindow(Window w, int x, int y) {
        return w.hitTest(x, y);
    }

    /**
     * Loads layout layoutId (kind 9), builds it with the listener, gives it the id as dataSource
     * and shows it with the focus. Returns null when the layout cannot be loaded or read.
     */
    public final Window openPanel(int layoutId, ActionListener listener) {
        byte[] data = BackGround.loadResource(layoutId, (byte) 9, new LoadRequest());
        if (data == null) {
            return null;
        }
        Window w = createDialog(data, 0, listener);
        if (w != null) {
            w.dataSource = (short) layoutId;
            showDialog(w, true);
        }
        return w;
    }

    public final Window openPanel(int layoutId) {
        return openPanel(layoutId, null);
    }

    /**
     * Passes a key or command code that no window took on to the world: GameThread sends 126
     * (click) here when the current screen answers Integer.MAX_VALUE, and listeners send 126 or
     * Integer.MAX_VALUE (long press) when a press lands on a window's own background.
     */
    public final int sendCommand(int code) {
        return gameState != null ? gameState.getState(code) : 0;
    }

    /**
     * A Window's -31 reply: data holds layout text at offset, read as children of target.
     */
    public final int dispatchBytes(byte[] data, int offset, ScrollContainer target) {
        return readPanelBlock(data, offset, target, target.listener);
    }

    /** Resets the windows of the top and popup layers; panels and the base layer stay. */
    public final synchronized void closeAll() {
        resetLayer(topLayer);
        resetLayer(popupLayer);
    }

    /** Resets every shown window and gives the focus back to this manager (logout). */
    public final synchronized void resetSession() {
        for (Layer layer : layers) {
            resetLayer(layer);
        }
        activeWindow = null;
        focusDialog(null);
    }

    private void resetLayer(Layer layer) {
        ItemNode2 node;
        while ((node = layer.head).item != null) {
            Window w = (Window) node.item;
            w.reset();
            // reset unlinks a window only once; one already reset is unlinked here
            if (w.listNode == node) {
                removeDialog(w);
            }
        }
    }

    /**
     * Offers a touch to the newest visible window under the point, layer by layer in touch order;
     * a modal window takes it wherever it lands. The window that takes it becomes the current
     * screen. Returns -1 when none takes it.
     */
    @Override
    public final byte onPress(int x, int y, byte type) {
        for (Layer layer : layers) {
            for (ItemNode2 node = layer.head; node.item != null; node = node.prev) {
                Window w = (Window) node.item;
                if (w.isVisibleFlag() && (w.visibleFlag || w.hitTest(x, y))) {
                    byte result = w.onPress(x, y, type);
                    if (result != -1) {
                        if (w.listNode != null) {
                            focusDialog(w);
                        }
                        return result;
                    }
                }
            }
        }
        return pressMapObject(x, y);
    }

    /**
     * A press that no window took, in the world: the map object under it (PickMapObjectTask on the
     * engine thread, a second at most) becomes the target in the target frame and the current
     * screen, so the click that follows acts on it (MapObject.interact), as BuildingTargetHandler
     * does for a building. -1 when the world is not shown or nothing is there.
     */
    private byte pressMapObject(int x, int y) {
        BattleScene world = gameState;
        if (world == null || world.loginMode == 0 || !backGround.ready) {
            return -1;
        }
        long[] picked = new long[1];
        backGround.post(new PickMapObjectTask(this, picked, x, y));
        for (int waited = 0; picked[0] == 0L && waited < 200; waited++) {
            android.os.SystemClock.sleep(5L);
        }
        if (picked[0] == 0L || picked[0] == -1L) {
            return -1;
        }
        if (world.charList[0].enterSession(picked[0])) {
            if (world.lastTarget != null && world.lastTarget.handle != picked[0]) {
                world.lastTarget = null;
                world.lastCheckTime = 0L;
            }
            if (world.activeSkill != null) {
                BackGround.gameThread.currentScreen = world.activeSkill;
            }
        }
        backGround.post(new ReleaseHandleTask(picked[0]));
        return 0;
    }

    /**
     * While no window has the focus, every code is left to the world: Integer.MAX_VALUE makes
     * GameThread pass a click on through sendCommand.
     */
    @Override
    public final int getState(int code) {
        return Integer.MAX_VALUE;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    protected final void onEvent(int x, int y, int cmd, int value, Object data) {
    }

    /**
     * Layout text, the format of every layout this manager reads: UTF-8, one item per line.
     *
     * <pre>
     * Class key=value key=value ... [{]
     *   child lines ...
     * }
     * </pre>
     *
     * Class is Window, TabDialog, PanelNode, TextBox, TextDlgItem, BitmapItem, LinkDlgItem,
     * ListDialogItem, ListBoxItem, CheckBoxItem, ActionHandler3, DrawDialogItem, MapBrowseItem or
     * NullDlgItem. A line ending in "{" opens the children of a container, and a line "}" closes
     * them; leading spaces are indentation only and blank lines are skipped. A value is a decimal
     * int, #RRGGBB (an opaque ARGB colour) or #AARRGGBB, "text" (escapes \" \\ \n), hex:0A0B...
     * for byte[] arguments, or a comma list 40,60 for short[]. The item starts at the first
     * non-blank line at the offset; reading stops after that line when it has no "{", otherwise
     * after its closing "}", and the offset just past that line's '\n' (or the end) is returned.
     * Unknown keys are reported on System.err.
     *
     * <p>Keys of every class but NullDlgItem, with defaults: id (dataSource, which
     * findChildById and findDialog compare) 0; x, y, w, h (client origin and size) 0; text "";
     * flags 0; style (styleCode: direction and alignment bits) 0; anchorX, anchorY 0; visible 1,
     * touch 1 (inited, hit-testable), fixed 0 (stays put when the content scrolls), layoutX,
     * layoutY 0 (the align byte's bits 0, 1, 2, 4-5 and 6-7); itemType 0; script: hex of blocks
     * [type:1][len:2 BE][data], type 1 click, 2 to 10 the other slots (Item's constructor);
     * tag: hex, the item's tag (e.g. a MessageDialog button whose tag starts with 1 closes it).
     *
     * <p>Containers (Window, TabDialog, PanelNode) also: itemKind 0, group 0, timer 0 (timer
     * period in 50 ms steps, used when itemType is not 0), repeat 0 (timer runs, 0 = no limit).
     * <ul>
     * <li>Window: res (native dialog resource id) 0, phase (its second id) 0. Only a Window or a
     * TabDialog can be the root.
     * <li>TabDialog: pages (page count, its page Windows are the children) = number of spans or 1,
     * spans (tab widths, one per page) = w / pages each, tabKind 0, tabW, tabH, rowH, extraY 0,
     * and res, phase.
     * <li>PanelNode: background (layerIndex) 0, border (panelOption) 0.
     * <li>TextBox: source (sourceId) 0, itemTag 0, anchor 0, mode 0 (1 border, 2 read-only,
     * 4 hint, 8 cursor, 16 multi-line), inputType 0, borderColor 0, content (hex: inline
     * content for TextBox.parseChildren), animate 0, timer 0 (frame interval), repeat 0 (frame
     * count); text is its initial text.
     * <li>TextDlgItem: color #FFFFFF.
     * <li>BitmapItem: image (kind3) 0, frames (hex: rect ids) none, offsetX, offsetY 0, tip "".
     * <li>LinkDlgItem: link (itemId) 0, color #FFFFFF, tip "".
     * <li>ListDialogItem: items (hex: list data) empty, column 0.
     * <li>ListBoxItem: listRes (drop-down dialog resource id) 0, listW (= w), listH 0, items
     * (hex) empty, colors (hex: 17 bytes of text, border, hover, press, disabled colours) none,
     * tip "".
     * <li>CheckBoxItem: checked 0, mode 0 (0 toggles), hint "", color none.
     * <li>ActionHandler3: color -1, dir (dirIndex) 0, shown 1, gid 0, act (actionIndex) 0,
     * frame (frameIndex) -1, column 0, index 0, command (text sent on click) "".
     * <li>DrawDialogItem: res (iDirIndex) 0, color (normal) 0, activeColor (= color), tip "",
     * timing (hex: [period/50 ms][duration/10]) none, data (hex: byte 1 is the kind) 00C800000000
     * (kind -56).
     * <li>MapBrowseItem: map 0.
     * <li>NullDlgItem: id 0, value 0 only.
     * </ul>
     * Every item is built with its own constructor (listener = the caller's, BackGround =
     * GameNetHandler.backGround) and added to its container with addChild. A container gets
     * event -5 once its children are in, as ListBoxItem sends its inner window, so a TabDialog
     * takes them as its pages.
     *
     * @return the item read, under parent (null: a new root window), with index = the next
     *         offset; null when the text is not a valid layout
     */
    public final DialogListNode createDialog(byte[] data, int offset, ScrollContainer parent,
            ActionListener listener) {
        try {
            return readItem(data, offset, parent, listener);
        } catch (IllegalArgumentException e) {
            System.err.println("layout at " + offset + ": " + e.getMessage());
            return null;
        }
    }

    /** Builds the window of the layout text at offset (see the 4-argument createDialog). */
    public final Window createDialog(byte[] data, int offset, ActionListener listener) {
        DialogListNode node = createDialog(data, offset, null, listener);
        return node != null ? (Window) node.item : null;
    }

    /**
     * Reads layout text at offset into target: either one item line (with its children), or a
     * line "{" followed by any number of items and a closing "}". Returns the offset past the last
     * line read, or -1 when the text is not a valid layout.
     */
    public final int readPanelBlock(byte[] data, int offset, ScrollContainer target,
            ActionListener listener) {
        try {
            int pos = skipBlankLines(data, offset);
            int end = lineEnd(data, pos);
            if (lineText(data, pos, end).equals("{")) {
                return readChildren(data, nextLine(data, end), target, listener);
            }
            pos = readItem(data, pos, target, listener).index;
            target.onEvent(0, 0, -5, 0, null);
            return pos;
        } catch (IllegalArgumentException e) {
            System.err.println("layout at " + offset + ": " + e.getMessage());
            return -1;
        }
    }

    private DialogListNode readItem(byte[] data, int pos, ScrollContainer parent,
            ActionListener listener) {
        pos = skipBlankLines(data, pos);
        if (pos >= data.length) {
            throw new IllegalArgumentException("no item");
        }
        int end = lineEnd(data, pos);
        HashMap<String, Object> keys = parseLine(lineText(data, pos, end));
        String name = (String) keys.remove("");
        boolean open = keys.remove("{") != null;
        Item item = newItem(name, keys, parent, listener);
        byte[] tag = bytes(keys, "tag");
        if (tag != null) {
            item.tag = tag;
        }
        if (!keys.isEmpty()) {
            System.err.println("layout: " + name + " ignores " + keys.keySet());
        }
        if (parent != null) {
            parent.addChild(item);
        }
        pos = nextLine(data, end);
        if (open) {
            if (!(item instanceof ScrollContainer)) {
                throw new IllegalArgumentException(name + " has no children");
            }
            pos = readChildren(data, pos, (ScrollContainer) item, listener);
        }
        DialogListNode node = new DialogListNode();
        node.item = item;
        node.index = pos;
        return node;
    }

    /** Reads items into container up to its closing "}" line and returns the offset past it. */
    private int readChildren(byte[] data, int pos, ScrollContainer container,
            ActionListener listener) {
        while (true) {
            pos = skipBlankLines(data, pos);
            if (pos >= data.length) {
                throw new IllegalArgumentException("missing }");
            }
            int end = lineEnd(data, pos);
            if (lineText(data, pos, end).equals("}")) {
                container.onEvent(0, 0, -5, 0, null);
                return nextLine(data, end);
            }
            pos = readItem(data, pos, container, listener).index;
        }
    }

    private static Item newItem(String name, HashMap<String, Object> k, ScrollContainer parent,
            ActionListener listener) {
        if (parent == null && !name.equals("Window") && !name.equals("TabDialog")) {
            throw new IllegalArgumentException(name + " cannot be a root");
        }
        if (name.equals("NullDlgItem")) {
            NullDlgItem item = new NullDlgItem();
            item.dataSource = (short) num(k, "id", 0);
            item.value = (short) num(k, "value", 0);
            item.listener = listener;
            return item;
        }
        short id = (short) num(k, "id", 0);
        int x = num(k, "x", 0);
        int y = num(k, "y", 0);
        int w = num(k, "w", 0);
        int h = num(k, "h", 0);
        String text = text(k, "text", "");
        int flags = num(k, "flags", 0);
        short style = (short) num(k, "style", 0);
        short anchorX = (short) num(k, "anchorX", 0);
        short anchorY = (short) num(k, "anchorY", 0);
        byte align = (byte) ((num(k, "visible", 1) != 0 ? 1 : 0) | (num(k, "touch", 1) != 0 ? 2 : 0)
                | (num(k, "fixed", 0) != 0 ? 4 : 0) | (num(k, "layoutX", 0) & 3) << 4
                | (num(k, "layoutY", 0) & 3) << 6);
        byte itemType = (byte) num(k, "itemType", 0);
        byte[] script = bytes(k, "script");
        switch (name) {
        case "Window":
            return new Window(listener, false, backGround, script, style, anchorX, anchorY, align,
                    num(k, "res", 0), (short) num(k, "phase", 0), (short) num(k, "itemKind", 0),
                    num(k, "group", 0), x, y, w, h, id, flags, text, parent, itemType,
                    (byte) num(k, "timer", 0), (byte) num(k, "repeat", 0), null);
        case "TabDialog": {
            short[] spans = shorts(k, "spans");
            int pages = num(k, "pages", spans != null ? spans.length : 1);
            if (spans == null) {
                spans = new short[pages];
                for (int i = 0; i < pages; i++) {
                    spans[i] = (short) (w / pages);
                }
            } else if (spans.length < pages) {
                throw new IllegalArgumentException("fewer spans than pages");
            }
            return new TabDialog(listener, backGround, script, (byte) num(k, "tabKind", 0), style,
                    anchorX, anchorY, align, (byte) pages, num(k, "res", 0),
                    (short) num(k, "phase", 0), (short) num(k, "itemKind", 0),
                    (short) num(k, "tabW", 0), (short) num(k, "tabH", 0), (short) num(k, "rowH", 0),
                    spans, num(k, "group", 0), x, y, w, h, (short) num(k, "extraY", 0), id, flags,
                    text, parent, itemType, (byte) num(k, "timer", 0), (byte) num(k, "repeat", 0),
                    null);
        }
        case "PanelNode":
            return new PanelNode(listener, backGround, style, anchorX, anchorY, align,
                    num(k, "background", 0), (short) num(k, "border", 0),
                    (short) num(k, "itemKind", 0), num(k, "group", 0), x, y, w, h, flags, id, parent,
                    script, itemType, (byte) num(k, "timer", 0), (byte) num(k, "repeat", 0), null);
        case "TextBox":
            return new TextBox(listener, script, num(k, "source", 0), num(k, "itemTag", 0),
                    (short) num(k, "anchor", 0), style, anchorX, anchorY, align,
                    (byte) num(k, "mode", 0), (byte) num(k, "inputType", 0),
                    num(k, "borderColor", 0), x, y, w, h, id, flags, bytes(k, "content"), parent,
                    text, (byte) num(k, "animate", 0), (byte) num(k, "timer", 0),
                    (byte) num(k, "repeat", 0), null);
        case "TextDlgItem":
            return new TextDlgItem(listener, script, style, anchorX, anchorY, align,
                    num(k, "color", -1), x, y, w, h, id, flags, text, parent, itemType, null);
        case "BitmapItem": {
            // its constructor takes no item type: the layout's is set on the item
            BitmapItem bitmap = new BitmapItem(listener, script, style, anchorX, anchorY, align,
                    (short) num(k, "image", 0), bytes(k, "frames"), (short) num(k, "offsetX", 0),
                    (short) num(k, "offsetY", 0), x, y, w, h, id, flags, text, parent,
                    text(k, "tip", ""), null);
            bitmap.itemType = itemType;
            return bitmap;
        }
        case "LinkDlgItem":
            return new LinkDlgItem(listener, script, (short) num(k, "link", 0), style, anchorX,
                    anchorY, align, num(k, "color", -1), x, y, w, h, id, flags, text, parent,
                    text(k, "tip", ""), itemType, null);
        case "ListDialogItem":
            return new ListDialogItem(listener, script, style, anchorX, anchorY, align,
                    bytesOrEmpty(k, "items"), num(k, "column", 0), x, y, w, h, id, flags, text,
                    parent, null, null);
        case "ListBoxItem":
            return new ListBoxItem(listener, backGround, script, style, anchorX, anchorY, align,
                    num(k, "listRes", 0), bytes(k, "colors"), bytesOrEmpty(k, "items"),
                    num(k, "listW", w), num(k, "listH", 0), x, y, w, h, id, flags, text, parent,
                    text(k, "tip", ""), null);
        case "CheckBoxItem": {
            byte[] colorData = null;
            if (k.containsKey("color")) {
                int color = num(k, "color", 0);
                // read back as 24 bits from byte 1
                colorData = new byte[] { 0, (byte) (color >> 16), (byte) (color >> 8), (byte) color };
            }
            return new CheckBoxItem(listener, script, style, anchorX, anchorY, align,
                    num(k, "checked", 0) != 0, (byte) num(k, "mode", 0), x, y, w, h, id, flags,
                    text, parent, text(k, "hint", ""), itemType, colorData, null);
        }
        case "ActionHandler3":
            return new ActionHandler3(listener, num(k, "color", -1), script,
                    (byte) num(k, "dir", 0), (byte) num(k, "shown", 1), style, anchorX, anchorY,
                    align, (char) num(k, "gid", 0), (byte) num(k, "act", 0),
                    (byte) num(k, "frame", -1), (byte) num(k, "column", 0), (byte) num(k, "index", 0),
                    x, y, w, h, id, flags, text, parent, text(k, "command", ""), null);
        case "DrawDialogItem": {
            int color = num(k, "color", 0);
            byte[] dataBytes = bytes(k, "data");
            if (dataBytes == null) {
                dataBytes = new byte[] { 0, -56, 0, 0, 0, 0 };
            }
            return new DrawDialogItem(listener, script, style, anchorX, anchorY, align,
                    (short) num(k, "res", 0), color, num(k, "activeColor", color), x, y, w, h, id,
                    flags, text, parent, text(k, "tip", ""), itemType, bytes(k, "timing"),
                    dataBytes, null);
        }
        case "MapBrowseItem":
            return new MapBrowseItem(listener, (short) num(k, "map", 0), script, style, anchorX,
                    anchorY, align, x, y, w, h, id, flags, parent, null);
        default:
            throw new IllegalArgumentException("unknown item " + name);
        }
    }

    /**
     * Splits one line into its keys: the class name is stored under "", a final "{" under "{".
     */
    private static HashMap<String, Object> parseLine(String line) {
        HashMap<String, Object> keys = new HashMap<String, Object>();
        int n = line.length();
        int i = 0;
        while (i < n) {
            char c = line.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
                continue;
            }
            int start = i;
            if (!keys.containsKey("")) {
                while (i < n && line.charAt(i) != ' ' && line.charAt(i) != '\t') {
                    i++;
                }
                keys.put("", line.substring(start, i));
                continue;
            }
            if (c == '{') {
                if (line.substring(i + 1).trim().length() != 0) {
                    throw new IllegalArgumentException("text after {");
                }
                keys.put("{", Boolean.TRUE);
                break;
            }
            int eq = line.indexOf('=', i);
            if (eq < 0) {
                throw new IllegalArgumentException("no = after " + line.substring(i));
            }
            String key = line.substring(i, eq);
            if (key.indexOf(' ') >= 0 || key.indexOf('\t') >= 0 || key.length() == 0) {
                throw new IllegalArgumentException("bad key " + key);
            }
            i = eq + 1;
            Object value;
            if (i < n && line.charAt(i) == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw new IllegalArgumentException("unclosed text for " + key);
                    }
                    char d = line.charAt(i++);
                    if (d == '"') {
                        break;
                    }
                    if (d == '\\' && i < n) {
                        d = line.charAt(i++);
                        if (d == 'n') {
                            d = '\n';
                        }
                    }
                    sb.append(d);
                }
                value = sb.toString();
            } else {
                int vs = i;
                while (i < n && line.charAt(i) != ' ' && line.charAt(i) != '\t') {
                    i++;
                }
                value = parseValue(line.substring(vs, i));
            }
            keys.put(key, value);
        }
        return keys;
    }

    private static Object parseValue(String s) {
        if (s.startsWith("hex:")) {
            String hex = s.substring(4);
            if (hex.length() % 2 != 0) {
                throw new IllegalArgumentException("odd hex " + s);
            }
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return b;
        }
        if (s.startsWith("#")) {
            String hex = s.substring(1);
            if (hex.length() == 6) {
                return Integer.valueOf(0xFF000000 | Integer.parseInt(hex, 16));
            }
            if (hex.length() == 8) {
                return Integer.valueOf((int) Long.parseLong(hex, 16));
            }
            throw new IllegalArgumentException("bad colour " + s);
        }
        if (s.indexOf(',') >= 0) {
            String[] parts = s.split(",");
            short[] list = new short[parts.length];
            for (int i = 0; i < parts.length; i++) {
                list[i] = Short.parseShort(parts[i]);
            }
            return list;
        }
        return Integer.valueOf(Integer.parseInt(s));
    }

    private static int num(HashMap<String, Object> keys, String key, int def) {
        Object v = keys.remove(key);
        if (v == null) {
            return def;
        }
        if (v instanceof Integer) {
            return ((Integer) v).intValue();
        }
        throw new IllegalArgumentException(key + " must be a number");
    }

    private static String text(HashMap<String, Object> keys, String key, String def) {
        Object v = keys.remove(key);
        if (v == null) {
            return def;
        }
        if (v instanceof String) {
            return (String) v;
        }
        throw new IllegalArgumentException(key + " must be \"text\"");
    }

    private static byte[] bytes(HashMap<String, Object> keys, String key) {
        Object v = keys.remove(key);
        if (v == null || v instanceof byte[]) {
            return (byte[]) v;
        }
        throw new IllegalArgumentException(key + " must be hex:");
    }

    private static byte[] bytesOrEmpty(HashMap<String, Object> keys, String key) {
        byte[] b = bytes(keys, key);
        return b != null ? b : new byte[0];
    }

    private static short[] shorts(HashMap<String, Object> keys, String key) {
        Object v = keys.remove(key);
        if (v == null || v instanceof short[]) {
            return (short[]) v;
        }
        if (v instanceof Integer) {
            return new short[] { ((Integer) v).shortValue() };
        }
        throw new IllegalArgumentException(key + " must be a list of numbers");
    }

    private static int lineEnd(byte[] data, int pos) {
        while (pos < data.length && data[pos] != '\n') {
            pos++;
        }
        return pos;
    }

    private static int nextLine(byte[] data, int end) {
        return end < data.length ? end + 1 : end;
    }

    /** The line from pos to end, trimmed, without a leading byte-order mark. */
    private static String lineText(byte[] data, int pos, int end) {
        String s = new String(data, pos, end - pos, StandardCharsets.UTF_8);
        if (s.length() > 0 && s.charAt(0) == '\uFEFF') {
            s = s.substring(1);
        }
        return s.trim();
    }

    private static int skipBlankLines(byte[] data, int pos) {
        while (pos < data.length) {
            int end = lineEnd(data, pos);
            if (lineText(data, pos, end).length() != 0) {
                break;
            }
            pos = nextLine(data, end);
        }
        return pos;
    }
}
