package com.SybeNex.mGame;
import android.os.SystemClock;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class GameState extends ObjectBase implements Runnable {
    public static final String[] actionNames;
    public static final String[] countryNames;
    public static final String[] countryFullNames;
    public static final short[] costTable;
    public static final short[] rangeTable;
    public static final byte[] byteList;
    public static final short[][] jumpDirs;
    public static final short[][][] jumpPatterns;
    public static final byte[][] actionTable;
    public static final byte[][][] mapLayout;
    public static PlayerInfo hud;
    public static long[] timeStamps;
    static byte blockedCount;
    static byte pendingState;
    static ActorTarget defaultTarget;
    public final int[][] dirOffsets;
    byte bonusFlag;
    public TargetInfo curCharacter;
    public int combatPower;
    float moveSpeed;
    byte byteY;
    byte byteZ;
    byte byteAd;
    Vector eventQueue;
    DialogManager camera2;
    AudioManager3 dataSource;
    Skill defaultSkill;
    TargetInfo[] charList;
    BattlePanel battle;
    Monster[] buffs;
    ActorTarget cityPanel;
    ActorTarget mapView;
    ConfigData autoHangMgr;
    Skill[] commands;
    GuardTarget escort;
    Sprite fsMgr;
    Sprite auxSprite;
    byte loadFlag;
    byte featureFlag;
    short gridSize;
    long lastActionTime;
    long lastCheckTime;
    byte battleMode;
    boolean dirty;
    byte autoMode2;
    byte cursorRow;
    int musicCountB;
    long musicTimerB;
    short cachedX;
    short actionDelay;
    long userLifeId;

    public final void resetState() {
        this.lastActionTime = 0L;
        this.charList[0].clear();
    }

    /**
     * Scene switch: close popups, flush commands, drop queued windows and release the current
     * map's objects, and only then parse the new scene from data and request it.
     */
    final void enterScene(byte[] data) {
        EventBus.reset();
        this.loadFlag = 1;
        if (this.battle.popup != null && this.battle.popup.isShowing()) {
            this.battle.closePopup();
        }
        this.dirty = true;
        this.flushPendingCommands();
        if (GameEngine.instance != null) {
            GameEngine.instance.onEvent((EventSource) null, (short)10);
        }
        GameState.blockedCount = 0;
        int resultCount = this.eventQueue.size();
        if (resultCount > 0) {
            int i = 0;
            while (i < resultCount) {
                Window agent = (Window)this.eventQueue.elementAt(i);
                // Windows in state 1 are not reset, but the whole queue is still cleared
                // afterwards.
                if (agent.state != 1) {
                    agent.reset();
                }
                ++i;
            }
            this.eventQueue.clear();
        }
        Map map = BackGround.currentMap;
        ListNode curr = map.head.next;
        // head and tail act as sentinels; only nodes strictly between them are visited.
        while (curr != map.tail) {
            // release entries whose id lies in the (256, 512) range
            if (curr.value != null && curr.value.arg > 256 && curr.value.arg < 512) {
                curr.value.release();
            }
            curr = curr.next;
        }
        BackGround.renderer.map = map;
        Map map2 = BackGround.currentMap;
        GameScene node = map2.firstObject;
        // Walks the chain through prev from firstObject, dropping each actor and both cross
        // references before the head is nulled.
        while (node != null) {
            if (node.actor != null) {
                node.actor.release();
            }
            node.frontRef = null;
            node.backRef = null;
            node = (GameScene)node.prev;
        }
        GameScene.focused = null;
        map2.firstObject = null;
        SceneLoadInfo sceneInfo = new SceneLoadInfo();
        // Layout read here: int mapId at 4, long sessionId at 8, int lineId at 16, shorts
        // posX/posY at 20/22, a byte at 25 and a string from 26.
        sceneInfo.mapId = GameSocketThread.readIntLE(data, 4);
        sceneInfo.sessionId = GameSocketThread.readLongLE(data, 8);
        sceneInfo.lineId = GameSocketThread.readIntLE(data, 16);
        sceneInfo.posX = GameSocketThread.readShortLE(data, 20);
        sceneInfo.posY = GameSocketThread.readShortLE(data, 22);
        sceneInfo.nameIndex = data[25];
        // data[25] is a signed byte, so values above 127 come out negative and get the empty name,
        // as do indexes past the table.
        if (sceneInfo.nameIndex >= 0 && sceneInfo.nameIndex < GameState.actionNames.length) {
            sceneInfo.name = GameState.actionNames[sceneInfo.nameIndex];
        } else {
            sceneInfo.name = "";
        }
        sceneInfo.title = GameSocketThread.readUnicodeString(data, 26);
        this.refreshState();
        this.flushPending();
        if (this.autoMode2 == 1) {
            this.autoHangMgr.stopAutoHunt();
        }
        this.clearTarget(true);
        // Clear the flag before requesting the scene so a true value left from an earlier load
        // cannot end the wait below early.
        SceneReadyFlag.ready = false;
        this.setActionTarget((byte)8, sceneInfo);
        // wait at most 400 * 5 ms for the scene to report ready
        int retry = 0;
        // This blocks the calling thread for up to about 2 s; if the scene never reports ready,
        // the method still continues.
        while (!SceneReadyFlag.ready && ++retry <= 400) {
            SystemClock.sleep(5L);
        }
        if (this.camera2.selectedIndex != 0 && this.camera2.selectedIndex != sceneInfo.mapId) {
            this.camera2.setBulletin(null, 0, false);
        }
        if (!this.camera2.teamData.self) {
            this.camera2.teamData.setVisible(true);
        }
        MapUtil.cancelOtherTrade(sceneInfo.mapId);
        EventBus.handleUnitClick(sceneInfo.nameIndex, (short)sceneInfo.mapId);
    }

    final void updateTargetPosition(byte[] args_) {
        short startPos = GameSocketThread.readShortLE(args_, 4);
        short posP2 = GameSocketThread.readShortLE(args_, 6);
        GameSocketThread.readShortLE(args_, 8);
        GameSocketThread.readShortLE(args_, 10);
        byte length = args_[12];
        this.playerX = startPos;
        this.playerY = posP2;
        // A zero byte at 12 means a plain move; any other value switches to mode 0.
        if (length == 0) {
            // Each axis is checked on its own against dstX or dstY. Setting visible makes the
            // warning appear only once.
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
        // The count is read as a short; negative values leave the bag untouched.
        if (count < 0) {
            return;
        }
        BackGround.slotCount = (short)count;
        ItemData[] tempItems = hud.items;
        hud.items = new ItemData[BackGround.slotCount];
        // Existing items keep their slots; shrinking the bag drops entries past the new size.
        System.arraycopy(tempItems, 0, hud.items, 0, Math.min(tempItems.length, hud.items.length));
        if (this.battle != null) {
            BattlePanel bp = this.battle;
            if (bp.bagList != null) {
                int len = Math.min(bp.bagList.size(), BackGround.slotCount);
                bp.bagList.items = new Object[BackGround.slotCount];
                int i = 0;
                while (i < len) {
                    bp.bagList.items[i] = GameState.hud.items[i];
                    ++i;
                }
                // The list refresh is posted through uiHandler instead of being run on this
                // thread.
                bp.gameState.uiHandler.post(new BattleRefresh(bp));
            }
        }
    }

    public final void updateCountdown(byte[] args_) {
        int countdown = GameSocketThread.readIntLE(args_, 4);
        if (countdown > 0) {
            this.cursorRow = 1;
            this.musicTimerB = System.currentTimeMillis();
            // With countdown 3000 the stored count is 3500; the start time is taken now.
            this.musicCountB = countdown + 500;
        } else {
            this.cursorRow = 0;
        }
        short delay = GameSocketThread.readShortLE(args_, 8);
        this.setMoveDelay(delay);
    }

    public final void onRoundPacket(byte[] data) {
        GameState.hud.hp = GameSocketThread.readIntLE(data, 4);
        GameState.hud.maxHp = GameSocketThread.readIntLE(data, 8);
        GameState.hud.mp = GameSocketThread.readIntLE(data, 12);
        GameState.hud.maxMp = GameSocketThread.readIntLE(data, 16);
        this.setMoveDelay(GameSocketThread.readShortLE(data, 20));
        // Keep the old delay: the skill shift below needs old minus new, e.g. 500 then 300 gives
        // +200.
        short prevDelay = this.actionDelay;
        this.actionDelay = GameSocketThread.readShortLE(data, 22);
        GameState.hud.exp = GameSocketThread.readLongLE(data, 24);
        int newPower = GameSocketThread.readIntLE(data, 32);
        // A stored power of 0 is treated as "not yet known", so no change message is shown for it.
        // A negative diff already carries its minus sign, e.g. 1200 to 1150 shows -50.
        if (this.combatPower != 0 && this.combatPower != newPower) {
            int diff = newPower - this.combatPower;
            if (diff > 0) {
                this.showMessage("\u6218\u529b+" + diff, 2);
            } else {
                this.showMessage("\u6218\u529b" + diff, 2);
            }
        }
        this.combatPower = newPower;
        this.battle.onUpdateTick(newPower);
        GameState.hud.level = GameSocketThread.readShortLE(data, 36);
        Cocos2dxSyGame.SetUserGrade(this.userLifeId, GameState.hud.level);
        Cocos2dxSyGame.SetUserLifeInfo(this.userLifeId, GameState.hud.hp, GameState.hud.maxHp);
        GameState.hud.setExp(GameState.hud.exp);
        this.curCharacter.showNumber(GameState.hud.level);
        this.curCharacter.setProgress(GameState.hud.hp, GameState.hud.maxHp, GameState.hud.mp, GameState.hud.maxMp);
        this.curCharacter.showValue(this.combatPower);
        GameState.hud.refreshHpMpPanel();
        if (this.battle.isLoaded && this.battle.active) {
            this.battle.refreshHud();
        }
        // shift the delay of type-1 skills by the change in action delay
        short shift = (short)(prevDelay - this.actionDelay);
        if (shift != 0) {
            int i = 0;
            while (i < this.commands.length) {
                if (this.commands[i] != null && this.commands[i].type == 1) {
                    Skill cmd = this.commands[i];
                    // The short cast wraps if the sum leaves the short range.
                    cmd.delay = (short)(cmd.delay + shift);
                }
                ++i;
            }
        }
    }

    /**
     * Shown only while the panel is loaded and active; otherwise a ';' request is sent instead.
     * Ints sit at 4 to 24, shorts at 28 to 32, and six shorts at 34 to 44.
     */
    public final void updateBattleStats(byte[] data) {
        if (this.battle.isLoaded && this.battle.active) {
            BattlePanel bp = this.battle;
            int nextSpeed = GameSocketThread.readIntLE(data, 4);
            bp.attackLabel.setText(new StringBuilder().append(nextSpeed).append(" - ").append(GameSocketThread.readIntLE(data, 8)).toString());
            int nextPhysDef = GameSocketThread.readIntLE(data, 12);
            bp.defenseLabel.setText(new StringBuilder().append(nextPhysDef).append(" - ").append(GameSocketThread.readIntLE(data, 16)).toString());
            bp.lifeLabel.setText(String.valueOf(GameSocketThread.readIntLE(data, 20)));
            bp.speedLabel.setText(String.valueOf(GameSocketThread.readIntLE(data, 24)));
            bp.critLabel.setText(String.valueOf(GameSocketThread.readShortLE(data, 28)));
            bp.dodgeLabel.setText(String.valueOf(GameSocketThread.readShortLE(data, 30)));
            bp.cooldownSum = GameSocketThread.readShortLE(data, 32);
            bp.inputField.setText(String.valueOf(bp.cooldownSum));
            int i = 34;
            int idx = 0;
            while (idx < 6) {
                bp.hpValues[idx] = GameSocketThread.readShortLE(data, i);
                i += 2;
                bp.attrLabels[idx].setText(String.valueOf(bp.hpValues[idx]));
                ++idx;
            }
            bp.hitLabel.setText(String.valueOf(400 - bp.gameState.fadeY));
            // A positive point total enables the allocation controls and clears every slot
            // cooldown.
            if (bp.cooldownSum > 0) {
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
                    if (bp.cooldowns[k] != 0) {
                        bp.cooldowns[k] = 0;
                        // -256 is 0xFFFFFF00, opaque yellow.
                        bp.attrLabels[k].setTextColor(-256);
                    }
                    ++k;
                }
            } else {
                if (bp.slotArray[1] != null) {
                    bp.slotArray[1].close();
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
            // Move hover off the panel that was just hidden.
            if (bp.pendingPanelB.parent.hoverItem == bp.pendingPanelB) {
                bp.pendingPanelB.parent.hoverItem = bp.pendingPanel;
            }
            return;
        }
        Map.instance.sendCharOnly(';');
    }

    public final void handleBattleData(byte[] data) {
        if (this.battle.isLoaded && this.battle.active) {
            this.battle.readPetList(data, 8);
        } else {
            Map.instance.sendCharOnly(';');
        }
    }

    public final void handleBattleEvent(byte[] data) {
        if (this.battle.isLoaded && this.battle.active) {
            // Skills are applied only when the id at 4 matches the panel's current mode.
            if (GameSocketThread.readIntLE(data, 4) == this.battle.currentMode) {
                this.battle.parsePetSkills(data, 8);
            }
        } else {
            Map.instance.sendCharOnly(';');
        }
    }
}
