/*
 * Runs the automatic hunting mode from a 76-byte settings record kept per character and map. The
 * constructor loads the record, or fills in defaults, and registers the object as
 * player.autoHangMgr. onFinish() requests the settings dialog. The non-tick branch of onEvent(int,
 * ...) sorts the learned skills into lists, binds the dialog's checkboxes and loads the record
 * into them. Action 46 reads the boxes back into a new record, saves it outside sceneMode 2, and
 * starts or stops hunting. While scheduled, the tick (cmd -7) attacks, uses or buys potions,
 * summons, buffs and heals team members; several steps post background tasks and spin-wait about
 * one second for them.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Acts both as the dialog's ActionListener and as the scheduled object whose onEvent(int, ...)
 * receives the periodic tick.
 */
public final class ConfigData extends ObjectBase implements ActionListener {

    /**
     * Shared by all instances: the constructor sets it to 0, and action 46 sets it to 1 on every
     * path that starts hunting.
     */
    public static byte modeFlag;
    /**
     * Mirrors config[35] after each dialog save; the constructor resets it to false.
     */
    public static boolean pickupEnabled;
    /**
     * When a tick finds no target and player.mapId equals this id, pendingTargetData is sent once
     * as packet 149 and both fields are cleared.
     */
    public static int pendingTargetId;
    public static byte[] pendingTargetData;

    /**
     * Set to 1 by action 46 when any of config[26..34] is 1; onPickupTick returns at once unless
     * it is 1.
     */
    byte hasAutoSkill;
    /**
     * Start offsets in config of the per-skill enable flags, 44 for main skills and 60 for sub
     * skills. Both stay 0 until action 46 runs, and the tick skips those casting loops while they
     * are 0.
     */
    byte invFlagOffset;
    byte skillFlagOffset;

    /**
     * Time of the last NPC search or setNpcTarget call; with targetWaitMs it spaces out NPC
     * searches.
     */
    long lastAttackTime;
    /**
     * When true, the next default-type main skill skips its minElapsed wait; it is cleared after
     * that cast.
     */
    boolean forceRetreat;

    /**
     * Anchor tile recorded by startAutoAttack. castNextSkill walks the player back here when the
     * player strays beyond the radius that config[20] selects.
     */
    short targetX;
    short targetY;
    /**
     * Item ids and scaled prices from loadSkillTable, indexed by stats.level / 20. The main arrays
     * feed useTimedSkillB, the timed arrays useTimedSkillA and the sub arrays useTimedSkillC; a
     * null mainSkillIds means the table is not loaded yet.
     */
    short[] mainSkillIds;
    short[] subSkillIds;
    short[] timedSkillIds;
    int[] mainSkillDelays;
    int[] subSkillDelays;
    int[] timedSkillDelays;
    /**
     * Indexed [team panel 0..4][sub skill]: the time each sub skill was last cast on each panel's
     * member. It is rebuilt on every dialog load.
     */
    long[][] lastCastTimes;

    /**
     * Scheduler entry that delivers the tick every 400 ms; null while no tick is scheduled.
     */
    SlotEntry guardTask;
    /**
     * A nonzero npcId makes each tick search for, walk to and interact with that NPC. hasNpcTarget
     * chooses NpcFindTask over NpcHandleTask in selectTarget.
     */
    boolean hasNpcTarget;
    short npcId;
    int mainSkillRange;
    int mainSkillType;

    /**
     * Throttles the bag-full warning in onPickupTick to one every 10 s.
     */
    long lastPickupWarn;
    /**
     * lastBuffTime spaces summons 30 s apart; while buffReady is false, the tick turns it back on
     * once the clock reaches nextEnableTime.
     */
    long lastBuffTime;
    long nextEnableTime;

    /**
     * Checkboxes bound while the dialog loads; onFinish(Window, short) drops many of them when the
     * dialog closes.
     */
    CheckBoxItem autoTargetBox;
    CheckBoxItem autoPotionBox;
    CheckBoxItem keepGuardBox;
    CheckBoxItem pickupBox;
    CheckBoxItem lootBox;
    CheckBoxItem mainModeBox;
    CheckBoxItem petSkillBox;
    CheckBoxItem skillSwapBox;
    CheckBoxItem guardToggleA;
    CheckBoxItem guardToggleB;

    CheckBoxItem[] modeToggles;
    CheckBoxItem[] skillToggleGroupB;
    CheckBoxItem[] sealToggles;
    CheckBoxItem[] slotToggles;
    CheckBoxItem[] skillSlotBoxes;
    CheckBoxItem[] buffBoxes;
    CheckBoxItem[] mainSlotBoxes;
    CheckBoxItem[] subSlotBoxes;
    CheckBoxItem[] subModeBoxes;

    TextBox[] delayInputs;
    TextBox subDelayInput;

    Window windowRef;

    /**
     * True when the constructor had to build a default record. The next dialog load uses it to
     * pick default skills, pet and buff choices, and then clears it.
     */
    boolean initPending = false;
    /**
     * A nonzero value overrides the enemy search range in castNextSkill, using its absolute value,
     * so 7 and -7 both search 7. Action 46 from a real sender clears a positive value.
     */
    int pendingSkill = 0;
    /**
     * Composite attack built by buildSkillPlan; outside sceneMode 2 it is installed as
     * player.defaultSkill.
     */
    Actor skillPlan = null;
    /**
     * Reused as the walk-to-NPC payload; data holds the NPC address in little-endian form.
     */
    StateSnapshot targetState = new StateSnapshot();

    GameNetHandler loader;
    BattleScene player;
    BackGround taskQueue;
    ConfigData instance;

    /**
     * Lets a type-2 main skill fire before its minElapsed; it is cleared after such a cast.
     */
    boolean burstPending;
    InventoryPacketHandler stats;
    /**
     * While true, a finished dialog load shows the dialog. Otherwise the load applies the record
     * at once, as if action 46 had been pressed.
     */
    boolean firstLoad;
    boolean buffReady;
    /**
     * Set while a dialog request is outstanding, so onFinish() does not send a second one.
     */
    boolean loading;
    /**
     * Purchase throttle shared by the HP and pet potion paths; MP purchases use lastHealTime
     * instead.
     */
    long lastSkillTime;
    /**
     * Alternates the NPC flow between searching (true) and waiting targetWaitMs, 15 s, between
     * searches (false).
     */
    boolean waitingTarget;
    int targetWaitMs;
    long lastHealTime;

    /**
     * Layout: [0] is 20 for a valid record; [1] auto attack; [2] guard; [3..19] passive attack
     * skill checks; [20] radius choice; [21] auto-buy; [22..23] and [24..25] HP and MP threshold
     * choice plus custom percent; [26..34] option boxes, also sent by onPickupTick; [35] loot;
     * [36] summon; [37] timed buff choice; [38..39] heal threshold; [40] extra skill choice;
     * [41..42] saved main and sub counts; [43] skill swap; [44..59] main flags; [60..75] sub
     * flags.
     */
    byte[] config;
    /**
     * Fixed capacities come from the constructor and resetConfig: 16 main, 16 sub, 8 timed, 16
     * passive and 2 extra.
     */
    Actor[] mainSkills;
    Actor[] subSkills;
    Actor[] timedSkills;
    Actor[] passiveSkills;
    Actor[] extraSkills;
    byte mainSkillCount;
    byte subSkillCount;
    byte timedSkillCount;
    byte passiveSkillCount;
    byte extraSkillCount;

    public ConfigData() {
        // Eight bytes hold an NPC address that the tick writes before a walk-to-NPC action.
        targetState.data = new byte[8];
        loader = BackGround.netHandler;
        player = GameNetHandler.gameState;
        taskQueue = GameNetHandler.backGround;
        // Registering here lets applyConfigUpdate find this instance instead of building a new
        // one.
        player.autoHangMgr = this;
        pickupEnabled = false;
        instance = this;
        burstPending = false;
        stats = BattleScene.hud;
        firstLoad = true;
        buffReady = true;
        loading = false;
        lastSkillTime = 0;
        waitingTarget = false;
        targetWaitMs = 15000;
        lastHealTime = 0;

        // The key joins the character name, "_Guaji" and the map id, so each character keeps a
        // separate record per map.
        config = GameSocketThread.loadRecord(player.objName + "_Guaji" + player.mapId2);
        // A missing record, or one whose first byte is not 20, is replaced by defaults, and
        // initPending is then set.
        if (config == null || config[0] != 20) {
            config = new byte[76];
            config[0] = 20;
            config[1] = 1; // 自动攻击
            config[2] = 1; // 自动守护
            config[3] = 0;
            config[20] = 1;
            config[21] = 1;
            config[22] = 2; // 血量阈值档位
            config[23] = 90;
            config[24] = 1; // 魔法阈值档位
            config[35] = 1;
            config[25] = 90;
            // This loop turns on 26..37; the lines after it then reset 36 and 37, and 35 is
            // already 1.
            for (int i = 26; i <= 37; i++) {
                config[i] = 1; // 各选项默认开启
            }
            config[36] = 1;
            config[37] = 0;
            config[41] = 0;
            config[42] = 0;
            config[38] = 2;
            config[39] = 90;
            config[40] = 1;
            config[44] = 1;
            config[43] = 1;
            initPending = true;
        }
        modeFlag = 0;

        // resetConfig rebuilds these lists with the same capacities; the dialog load fills them.
        mainSkills = new Actor[16];
        subSkills = new Actor[16];
        timedSkills = new Actor[8];
        passiveSkills = new Actor[16];
        extraSkills = new Actor[2];
        mainSkillCount = 0;
        subSkillCount = 0;
        timedSkillCount = 0;
        passiveSkillCount = 0;
        extraSkillCount = 0;
    }

    /**
     * The previous target is cleared first, and the result is read back from gameState.activeSkill
     * after the wait.
     */
    public static MapObject selectTarget(boolean includeDead, short searchRange) {
        boolean[] donePtr = new boolean[]{true};
        GameNetHandler.gameState.clearTarget(false);
        if (includeDead) {
            // The posted task clears donePtr[0] when it is done; includeDead picks which task type
            // does the search.
            GameNetHandler.backGround.post(new NpcFindTask(searchRange, donePtr));
        } else {
            GameNetHandler.backGround.post(new NpcHandleTask(searchRange, donePtr));
        }
        int count = 0;
        // Spin-waits at most 200 × 5 ms, about one second. On timeout it returns whatever
        // activeSkill holds, possibly null.
        while (donePtr[0]) {
            SystemClock.sleep(5);
            count++;
            if (count >= 200) break;
        }
        return GameNetHandler.gameState.activeSkill;
    }

    /**
     * data[4] == 0 sets the extra-skill choice, and any other value sets the timed-skill choice,
     * both to data[5]. Records are never saved in sceneMode 2.
     */
    static void applyConfigUpdate(byte[] data) {
        // With no manager yet, a new one is built; its constructor loads the record and registers
        // itself, so the update lands in the stored record.
        ConfigData handler = GameNetHandler.gameState.autoHangMgr;
        if (handler == null) {
            handler = new ConfigData();
        }
        if (data[4] == 0) {
            handler.config[40] = data[5];
        } else {
            handler.config[37] = data[5];
        }
        // The record is saved under the same per-character, per-map key the constructor reads.
        if (GameNetHandler.gameState.sceneMode != 2) {
            GameSocketThread.saveRecord(handler.player.objName + "_Guaji" + handler.player.mapId2, handler.config);
        }
    }

    /**
     * Collects the ids of the checked passive skills into one composite Actor. Two checked skills
     * sharing a cooldownSlot, for example groups 5, 7, 5, clear sameGroup and trigger the warning
     * below.
     */
    private void buildSkillPlan() {
        byte[] skills = new byte[16];
        byte[] groups = new byte[16];
        byte count = 0;
        boolean sameGroup = true;
        // Box i maps to config[i + 3], so box order must match the order the passive list had when
        // the record was saved.
        for (int i = 0; i < skillSlotBoxes.length; i++) {
            if (config[i + 3] == 1) {
                skills[count] = ((Actor) skillSlotBoxes[i].tag).slot;
                if (sameGroup) {
                    for (int j = 0; j < count; j++) {
                        // The duplicate check stops once a clash is found; later skills are still
                        // collected but their groups are not recorded.
                        if (groups[j] == (byte) ((Actor) skillSlotBoxes[i].tag).cooldownSlot) {
                            sameGroup = false;
                            break;
                        }
                    }
                    groups[count] = (byte) ((Actor) skillSlotBoxes[i].tag).cooldownSlot;
                }
                count++;
            }
        }
        // With nothing checked, the count is forced to 1 and comboIds[0] stays 0, so the
        // single-skill branch reads player.commands[0].
        if (count <= 0) count = 1;
        // Several skills share a fixed 1200 ms cooldown in slot 64. For example, checked slots 4
        // and 9 give comboIds {4, 9} and cooldownMs 1200.
        skillPlan = new Actor();
        skillPlan.slot = -1;
        skillPlan.comboIds = new byte[count];
        System.arraycopy(skills, 0, skillPlan.comboIds, 0, count);
        skillPlan.continuousFlag = 0;
        // The plan takes its range from the first learned command, whichever skills were checked.
        skillPlan.range = player.commands[0] != null ? player.commands[0].range : 0;
        skillPlan.targetType = 3;
        skillPlan.cooldownMs = 1200;
        skillPlan.cooldownSlot = 64;
        skillPlan.comboIndex = 0;
        // A single-skill plan inherits that skill's own cooldown and slot, so it follows the
        // skill's real timing.
        if (count == 1) {
            skillPlan.cooldownMs = player.commands[skillPlan.comboIds[0]].cooldownMs;
            skillPlan.cooldownSlot = player.commands[skillPlan.comboIds[0]].cooldownSlot;
            // The warning appears only when the player has more than one passive skill to choose
            // from.
            if (skillSlotBoxes.length > 1) {
                BattleScene.showMessage("建议设置2个以上主攻技能以提高攻击效率", 0);
            }
        }
        if (!sameGroup) {
            BattleScene.showMessage("挂机的主攻技能中包含互斥技能，将降低攻击效率", 0);
        }
    }

    /**
     * Casts a support skill on a team panel's member: the player's own panel uses the hero's own
     * object, any other member the object the engine holds for that user (as TeamGoToActor does).
     * A member out of sight gets no cast.
     */
    private void castOnMember(Actor skill, ViewGroup member) {
        // A panel key equal to the player's own id means the cast targets the hero.
        if (member.key == player.playerId) {
            player.trySkill(skill, player.curMapData);
            return;
        }
        // A zero handle means the engine knows no object for that user id, so no cast is made.
        long handle = Cocos2dxSyGame.GetUserHandleByUserID(member.key);
        if (handle == 0L) return;
        // x in the high 16 bits, y in the low 16; 0 means no position
        int pos = Cocos2dxSyGame.GetMapLatObjXYPos(handle);
        if (pos == 0) return;
        // A temporary MapObject is built at the member's position so trySkill can aim at it.
        MapObject target = new MapObject(Cocos2dxSyGame.GetAddrByHandle(handle), (byte) 0, (byte) 0);
        target.flagR = 1;
        // For example, pos 0x00120034 gives x 18 and y 52.
        target.posX = (short) ((pos >> 16) & 0xFFFF);
        target.posY = (short) (pos & 0xFFFF);
        target.removed = true;
        player.trySkill(skill, target);
    }

    /**
     * Returns the enemy found near the anchor, or null. config[20] values 0..3 select radii of 5,
     * 15, 25 and 2 tiles; any other value leaves the search range at 0.
     */
    private MapObject castNextSkill() {
        MapObject target = null;
        short skillId = 0;
        switch (config[20]) {
            case 0:
                // Outside the radius, the player walks back toward the anchor and no search is
                // made this tick.
                if (Math.abs(player.tileX - targetX) <= 5 && Math.abs(player.tileY - targetY) <= 5) {
                    // The search range is |pendingSkill| if set, else the default skill's range
                    // plus the radius; a range of 3 with choice 0 gives 8.
                    skillId = (short) (pendingSkill > 0 ? pendingSkill : (pendingSkill < 0 ? -pendingSkill : player.defaultSkill.range + 5));
                    break;
                } else {
                    player.setAction(targetX, targetY, (byte) 0, null, null);
                    return null;
                }
            case 1:
                if (Math.abs(player.tileX - targetX) <= 15 && Math.abs(player.tileY - targetY) <= 15) {
                    // For example, with a default range of 3, choice 1 searches 18 tiles.
                    skillId = (short) (pendingSkill > 0 ? pendingSkill : (pendingSkill < 0 ? -pendingSkill : player.defaultSkill.range + 15));
                    break;
                } else {
                    player.setAction(targetX, targetY, (byte) 0, null, null);
                    return null;
                }
            case 2:
                if (Math.abs(player.tileX - targetX) <= 25 && Math.abs(player.tileY - targetY) <= 25) {
                    skillId = (short) (pendingSkill > 0 ? pendingSkill : (pendingSkill < 0 ? -pendingSkill : player.defaultSkill.range + 25));
                    break;
                } else {
                    player.setAction(targetX, targetY, (byte) 0, null, null);
                    return null;
                }
            case 3:
                if (Math.abs(player.tileX - targetX) <= 2 && Math.abs(player.tileY - targetY) <= 2) {
                    skillId = (short) (pendingSkill > 0 ? pendingSkill : (pendingSkill < 0 ? -pendingSkill : player.defaultSkill.range + 2));
                    break;
                } else {
                    player.setAction(targetX, targetY, (byte) 0, null, null);
                    return null;
                }
        }
        // FindEnemyTask sets doneFlag to a nonzero value; -1 means it found nothing.
        long[] doneFlag = new long[]{0L};
        taskQueue.post(new FindEnemyTask(this, doneFlag, skillId));
        int wait = 0;
        while (doneFlag[0] == 0L) {
            SystemClock.sleep(5);
            wait++;
            if (wait >= 200) break;
        }
        // A timeout leaves doneFlag at 0, which is not -1, so activeSkill is still read as the
        // result.
        if (doneFlag[0] != -1L) {
            target = player.activeSkill;
        } else if (player.tileX != targetX || player.tileY != targetY) {
            player.setAction(targetX, targetY, (byte) 0, null, null);
        }
        return target;
    }

    private void useTimedSkillA() {
        // Runs only once the item table is loaded and only in sceneMode 1.
        if (mainSkillIds == null || player.sceneMode != 1) return;
        // For example, level 47 gives slot 2, so ids at indexes 2, 1 and 0 are tried in that
        // order.
        int slot = stats.level / 20;
        // use the best owned item at or below the level slot
        for (int i = slot; i >= 0; i--) {
            short itemId = timedSkillIds[i];
            StatusBlock item = stats.findById(itemId);
            if (item != null) {
                // An owned item is used only when its cooldown slot has elapsed. Either way the
                // method returns, so buying happens only when none of those items is owned.
                if (System.currentTimeMillis() - BattleScene.timeStamps[item.cooldownSlot] > item.cooldownMs) {
                    player.useItem(item);
                }
                return;
            }
        }
        long now = System.currentTimeMillis();
        // Buying needs auto-buy on, a free bag slot, silver (mapFlagU) strictly above the price and 20 s since
        // the last purchase. lastSkillTime is shared with useTimedSkillB, so HP and pet purchases
        // throttle each other.
        if (config[21] == 1 && stats.hasEmptySlot() && player.mapFlagU > timedSkillDelays[slot] && now - lastSkillTime >= 20000L) {
            byte[] data = new byte[2];
            lastSkillTime = now;
            // Packet 65 carries only the 2-byte item id of the tier that matches the level.
            GameSocketThread.writeShortLE(timedSkillIds[slot], data, 0);
            GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 65, (byte) 1, data);
        }
    }

    private void useTimedSkillB() {
        // Same flow as useTimedSkillA, using the main id and price arrays.
        if (mainSkillIds == null || player.sceneMode != 1) return;
        int slot = stats.level / 20;
        for (int i = slot; i >= 0; i--) {
            short itemId = mainSkillIds[i];
            StatusBlock item = stats.findById(itemId);
            if (item != null) {
                // Unlike useTimedSkillA, the item must also have castMode 1 before it is used.
                if (item.castMode == 1 && System.currentTimeMillis() - BattleScene.timeStamps[item.cooldownSlot] > item.cooldownMs) {
                    player.useItem(item);
                }
                return;
            }
        }
        long now = System.currentTimeMillis();
        if (config[21] == 1 && stats.hasEmptySlot() && player.mapFlagU > mainSkillDelays[slot] && now - lastSkillTime >= 20000L) {
            byte[] data = new byte[2];
            lastSkillTime = now;
            GameSocketThread.writeShortLE(mainSkillIds[slot], data, 0);
            GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 65, (byte) 1, data);
        }
    }

    @Override
    public final byte onPress(int x, int y, byte flag) {
        return 0;
    }

    @Override
    public final int getState(int statusCode) {
        return 0;
    }

    /**
     * Drops the dialog's widget references and windowRef when the dialog closes; the next
     * onFinish() then requests the dialog again.
     */
    @Override
    public final int onFinish(Window dialog, short itemId) {
        modeToggles = null;
        skillToggleGroupB = null;
        autoPotionBox = null;
        keepGuardBox = null;
        pickupBox = null;
        sealToggles = null;
        petSkillBox = null;
        slotToggles = null;
        buffBoxes = null;
        guardToggleA = null;
        guardToggleB = null;
        skillSlotBoxes = null;
        windowRef = null;
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int onEvent(Item sender, short actionId) {
        // Action 46 builds a new record from the dialog, saves it and applies it; action 45 stops
        // hunting; action 100 shows a help text.
        if (actionId == 46) {
            // Copying first keeps any bytes the dialog does not cover.
            byte[] newConfig = new byte[76];
            System.arraycopy(config, 0, newConfig, 0, config.length);
            newConfig[0] = 20;
            newConfig[1] = (byte) (guardToggleA.isChecked() ? 1 : 0);
            newConfig[2] = (byte) (guardToggleB.isChecked() ? 1 : 0);

            int idx;
            // Passive skill checks go to 3 onward in box order.
            for (idx = 0; idx < skillSlotBoxes.length; idx++) {
                newConfig[idx + 3] = (byte) (skillSlotBoxes[idx].isChecked() ? 1 : 0);
            }
            // After the loop idx is the box count; adding 3 points at the first unused byte. For
            // example, 5 boxes clear 8..19.
            idx += 3;
            for (; idx <= 19; idx++) {
                newConfig[idx] = 0;
            }

            // The first checked radius box wins; with none checked, the old [20] is kept.
            for (idx = 0; idx < modeToggles.length; idx++) {
                if (modeToggles[idx].isChecked()) {
                    newConfig[20] = (byte) idx;
                    break;
                }
            }
            newConfig[21] = (byte) (autoTargetBox.isChecked() ? 1 : 0);

            // Boxes 0..3 pick the HP threshold choice. The typed percent is stored whichever is
            // chosen, and unparsable or over-127 text falls back to 90.
            for (idx = 0; idx < 4; idx++) {
                if (skillToggleGroupB[idx].isChecked()) {
                    newConfig[22] = (byte) idx;
                    try {
                        newConfig[23] = Byte.parseByte(delayInputs[0].getItemText());
                    } catch (Exception e) {
                        newConfig[23] = 0x5a;
                    }
                    break;
                }
            }
            // Boxes 4..7 pick the MP choice, stored as 0..3 to match the tick's switch.
            for (idx = 4; idx < 8; idx++) {
                if (skillToggleGroupB[idx].isChecked()) {
                    newConfig[24] = (byte) (idx - 4);
                    try {
                        newConfig[25] = Byte.parseByte(delayInputs[1].getItemText());
                    } catch (Exception e) {
                        newConfig[25] = 0x5a;
                    }
                    break;
                }
            }
            newConfig[26] = autoPotionBox.isChecked() ? (byte) 1 : (byte) 0;
            newConfig[27] = keepGuardBox.isChecked() ? (byte) 1 : (byte) 0;
            newConfig[28] = pickupBox.isChecked() ? (byte) 1 : (byte) 0;
            for (idx = 0; idx < 6; idx++) {
                // The six boxes fill 29..34, right after the three single boxes at 26..28.
                newConfig[idx + 26 + 3] = sealToggles[idx].isChecked() ? (byte) 1 : (byte) 0;
            }
            newConfig[35] = lootBox.isChecked() ? (byte) 1 : (byte) 0;
            // A summon choice is kept only while player.enemyAddr is nonzero.
            newConfig[36] = (player.enemyAddr != 0L && petSkillBox.isChecked()) ? (byte) 1 : (byte) 0;
            newConfig[43] = skillSwapBox.isChecked() ? (byte) 1 : (byte) 0;

            // Box 0 is the "none" entry; the tick uses timedSkills[config[37] - 1], so 0 turns the
            // timed buff off.
            newConfig[37] = 0;
            int activeIdx = 0;
            while (activeIdx < timedSkillCount) {
                if (mainSlotBoxes[activeIdx].isChecked()) {
                    newConfig[37] = (byte) activeIdx;
                    break;
                }
                activeIdx++;
            }

            newConfig[36] = (byte) (petSkillBox.isChecked() ? 1 : 0);
            // The heal section exists only when the dialog had extra or sub skills.
            if (subDelayInput != null) {
                config[21] = (byte) (autoTargetBox.isChecked() ? 1 : 0);
                idx = 0;
                while (idx < 4) {
                    // Boxes 0..3 pick the heal threshold choice that the tick's switch on
                    // config[38] reads.
                    if (subSlotBoxes[idx].isChecked()) {
                        newConfig[38] = (byte) idx;
                        try {
                            newConfig[39] = Byte.parseByte(subDelayInput.getItemText());
                        } catch (Exception e) {
                            newConfig[39] = 0x5a;
                        }
                        break;
                    }
                    idx++;
                }
                idx = 0;
                // Box 0 turns the extra skill off; box k selects extraSkills[k - 1].
                while (idx < extraSkillCount + 1) {
                    if (subModeBoxes[idx].isChecked()) {
                        newConfig[40] = (byte) idx;
                        break;
                    }
                    idx++;
                }
            }

            // Setting the offsets here is what turns on the tick's main and sub casting loops.
            newConfig[41] = mainSkillCount;
            invFlagOffset = 44;
            skillFlagOffset = 60;
            int pos = 44;
            for (idx = 0; idx < mainSkillCount; idx++) {
                newConfig[pos++] = slotToggles[idx].isChecked() ? (byte) 1 : (byte) 0;
            }
            newConfig[42] = subSkillCount;
            pos = 60;
            for (idx = 0; idx < subSkillCount; idx++) {
                newConfig[pos++] = buffBoxes[idx].isChecked() ? (byte) 1 : (byte) 0;
            }

            pickupEnabled = newConfig[35] == 1;
            // Nothing is saved in sceneMode 2, but the new record still takes effect below.
            if (player.sceneMode != 2) {
                GameSocketThread.saveRecord(player.objName + "_Guaji" + player.mapId2, newConfig);
            }
            config = newConfig;
            // With no item table loaded yet, one is requested with packet 66.
            if (mainSkillIds == null) {
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 66, (byte) 1, null);
            }
            hasAutoSkill = 0;
            // Any of 26..34 being on enables onPickupTick.
            for (idx = 26; idx <= 34; idx++) {
                if (config[idx] == 1) {
                    hasAutoSkill = 1;
                    break;
                }
            }
            // With attack and guard both off, hunting stops; otherwise the plan is rebuilt and
            // attacking restarts.
            if (config[1] == 0 && config[2] == 0) {
                stopAutoHunt();
            } else {
                // A null sender, as in the automatic apply after a load, keeps a positive
                // pendingSkill.
                if (sender != null && pendingSkill > 0) {
                    pendingSkill = 0;
                }
                modeFlag = 1;
                buildSkillPlan();
                startAutoAttack();
                // Choices 0, 1 and 2 map to hoverIndex 2, 3 and 4; the dialog load maps them back
                // to the three boxes.
                switch (mainModeBox.getCheckIndex()) {
                    case 0:
                        player.hoverIndex = 2;
                        break;
                    case 1:
                        player.hoverIndex = 3;
                        break;
                    case 2:
                        player.hoverIndex = 4;
                        break;
                }
            }
            windowRef.reset();
            return 0;
        }
        if (actionId == 45) {
            // config[1] must be 1 for stopAutoHunt to run its stop-attack path. With config[2] at
            // 0 it also cancels the tick when no NPC is set, and the change is not saved.
            config[1] = 1;
            config[2] = 0;
            stopAutoHunt();
            windowRef.reset();
        } else if (actionId == 100) {
            // Action 100 opens a message window with the skill advice text.
            ChatHelper menu = new ChatHelper((short) 48, this);
            IdEntry msg = new IdEntry();
            msg.label = "建议设置2个攻击力最强技能；刷怪建议勾选2个群攻技能，对战和打精英建议勾选2个最强攻击技能";
            menu.bindTarget(msg, null);
        }
        return 0;
    }

    @Override
    public final int onHit(Item item, short touchId, int fromIndex) {
        // Scroll events from a kind -102 panel go to the panel when it can scroll, otherwise to
        // its parent; touch id 10 is ignored.
        if (item.kind == -102 && touchId != 10) {
            PanelNode container = (PanelNode) item;
            return container.canScroll() ? container.markScrollable() : item.parent.markScrollable();
        }
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short touchId, int toIndex, int direction) {
        // Same routing as onHit, forwarding the target index and direction.
        if (item.kind == -102 && touchId != 10) {
            PanelNode container = (PanelNode) item;
            return container.canScroll() ? container.scrollIfPending(toIndex, direction) : item.parent.scrollIfPending(toIndex, direction);
        }
        return 0;
    }

    @Override
    public final void reset() {
    }

    /**
     * cmd -7 is the periodic tick; any other cmd carries the dialog resource in arg's payload.
     */
    @Override
    protected final void onEvent(int delta, int row, int cmd, int subCmd, Object arg) {
        int slotIdx;
        if (cmd == -7) {
            // Runs only while the socket is open, the map is loaded, the hero is not dead and
            // mapState is not 1.
            if (GameNetHandler.socketThread.socketOpen && taskQueue.ready && player.deathState != 1 && BattleScene.mapState != 1) {
                // sceneMode 2 only attacks. Potions, buffs and support skills below run only in the
                // other mode.
                if (player.sceneMode == 2) {
                    // Attacking runs only with auto mode on and the player idle (actionState -1).
                    if (player.autoMode2 == 1 && player.actionState == -1) {
                        MapObject target = player.activeSkill;
                        // A live enemy target is attacked with action 6 when a default skill
                        // exists.
                        if (target != null && !target.isDead() && target.enemy == 1) {
                            if (player.defaultSkill != null) {
                                player.setAction(target.getX(), target.posY, (byte) 6, target, null);
                            }
                        } else if (target != null && target == null) {
                            if (System.currentTimeMillis() - target.lastActTime > 2000L) {
                                player.resetState();
                            }
                        } else {
                            // With no usable target, castNextSkill searches near the anchor. A
                            // non-enemy result only gets its lastActTime stamped, and attackFlag
                            // is set either way.
                            target = castNextSkill();
                            if (target != null) {
                                if (target.enemy == 1) {
                                    if (player.defaultSkill != null) {
                                        player.setAction(target.getX(), target.posY, (byte) 6, target, null);
                                    }
                                } else {
                                    target.lastActTime = System.currentTimeMillis();
                                }
                                player.attackFlag = true;
                            }
                        }
                    }
                } else {
                    // NPC flow: a search runs when waitingTarget is set, and waitingTarget is set
                    // again targetWaitMs after the last attempt.
                    if (npcId != 0) {
                        if (waitingTarget) {
                            MapObject target = selectTarget(hasNpcTarget, npcId);
                            waitingTarget = false;
                            lastAttackTime = System.currentTimeMillis();
                            if (target != null) {
                                target.getX();
                                // high 16 bits: x range, low 16 bits: y range
                                int packed = Cocos2dxSyGame.GetNpcCheckWH(target.handle);
                                short xRange = (short) (packed >> 16);
                                short yRange = (short) (packed & 0xFFFF);
                                waitingTarget = false;
                                // Within the NPC's reach box, kind 4 objects get the position and
                                // address packet. Others get a talk request, at most one per
                                // second per object.
                                if (Math.abs(player.tileX - target.posX) <= xRange && Math.abs(player.tileY - target.posY) <= yRange) {
                                    if (target.kind == 4) {
                                        GameNetHandler.socketThread.sendShortShortLong(target.posX, target.posY, target.addr);
                                    } else {
                                        if (System.currentTimeMillis() - target.lastUseTime > 1000L) {
                                            target.lastUseTime = System.currentTimeMillis();
                                            byte[] addrBytes = new byte[8];
                                            GameSocketThread.writeLongLE(target.addr, addrBytes, 0);
                                            GameNetHandler.socketThread.requestTalk(npcId, (short) 0, (byte) 0, addrBytes);
                                        }
                                    }
                                } else {
                                    // Out of reach, the player walks toward the NPC (action 2)
                                    // carrying targetState, which holds its address, position, NPC
                                    // id and reach.
                                    GameSocketThread.writeLongLE(target.addr, targetState.data, 0);
                                    targetState.addr = target.addr;
                                    targetState.kind = target.kind;
                                    targetState.x = target.posX;
                                    targetState.y = target.posY;
                                    targetState.npcId = npcId;
                                    targetState.rangeX = xRange;
                                    targetState.rangeY = yRange;
                                    player.setAction(target.posX, target.posY, (byte) 2, null, targetState);
                                }
                                lastAttackTime = System.currentTimeMillis();
                            }
                        } else if (System.currentTimeMillis() - lastAttackTime >= targetWaitMs) {
                            waitingTarget = true;
                        }
                    }
                    if (player.autoMode2 == 1 && player.actionState == -1) {
                        MapObject target = player.activeSkill;
                        if (target != null && !target.isDead() && target.enemy == 1) {
                            if (player.defaultSkill != null) {
                                player.setAction(target.getX(), target.posY, (byte) 6, target, null);
                            }
                        } else if (target != null && target == null) {
                            if (System.currentTimeMillis() - target.lastActTime > 2000L) {
                                player.resetState();
                            }
                        } else {
                            target = castNextSkill();
                            if (target != null) {
                                if (target.enemy == 1) {
                                    if (player.defaultSkill != null) {
                                        player.setAction(target.getX(), target.posY, (byte) 6, target, null);
                                    }
                                } else {
                                    target.lastActTime = System.currentTimeMillis();
                                }
                                player.attackFlag = true;
                            } else if (pendingTargetId == player.mapId) {
                                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 149, (byte) 0, pendingTargetData);
                                pendingTargetData = null;
                                pendingTargetId = 0;
                            }
                        }
                    }
                    // Potions, buffs and heals need attack or guard on; the NPC and attack steps
                    // above run either way.
                    if (config[2] != 1 && config[1] != 1) {
                        return;
                    }

                    // Thresholds are 20, 50 or 80 percent, or the custom config[23]. For example,
                    // hp 300 of 1000 gives 30, which triggers choices 1 and 2 but not 0.
                    switch (config[22]) {
                        case 0:
                            if (stats.hp * 100 / stats.maxHp < 20) useTimedSkillB();
                            // The second check uses petX * 100 / petY and runs only while
                            // player.enemyAddr is nonzero.
                            if (player.enemyAddr != 0L && player.petX * 100 / player.petY < 20) useTimedSkillA();
                            break;
                        case 1:
                            if (stats.hp * 100 / stats.maxHp < 50) useTimedSkillB();
                            if (player.enemyAddr != 0L && player.petX * 100 / player.petY < 50) useTimedSkillA();
                            break;
                        case 2:
                            if (stats.hp * 100 / stats.maxHp < 80) useTimedSkillB();
                            if (player.enemyAddr != 0L && player.petX * 100 / player.petY < 80) useTimedSkillA();
                            break;
                        case 3:
                            if (stats.hp * 100 / stats.maxHp < config[23]) useTimedSkillB();
                            if (player.enemyAddr != 0L && player.petX * 100 / player.petY < config[23]) useTimedSkillA();
                            break;
                    }
                    // Same threshold scheme for MP, with config[25] as the custom percent.
                    switch (config[24]) {
                        case 0:
                            if (stats.mp * 100 / stats.maxMp < 20) useTimedSkillC();
                            break;
                        case 1:
                            if (stats.mp * 100 / stats.maxMp < 50) useTimedSkillC();
                            break;
                        case 2:
                            if (stats.mp * 100 / stats.maxMp < 80) useTimedSkillC();
                            break;
                        case 3:
                            if (stats.mp * 100 / stats.maxMp < config[25]) useTimedSkillC();
                            break;
                    }
                    // A nonzero timedLock skips all summon, buff and cast steps this tick.
                    if (player.timedLock != 0) {
                        return;
                    }
                    if (buffReady) {
                        long now;
                        // Summons at most every 30 s, and only with silver of at least 30 times
                        // carryValue.
                        if (config[36] > 0 && player.enemyAddr == 0L && player.battle.petCount > 0 && player.battle.selectedIndex != -1
                                && (now = System.currentTimeMillis()) - lastBuffTime >= 30000L
                                && player.mapFlagU >= player.carryValue * 30) {
                            // Packet 63 carries the value 99; lastBuffTime starts the next 30 s
                            // wait.
                            GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 63, (byte) 1, 99);
                            lastBuffTime = now;
                        }
                        // The chosen timed buff is cast on the player when carryItemAddr and
                        // buffFlag are both 0, its cooldown has elapsed and MP suffices.
                        if (config[37] > 0 && player.carryItemAddr == 0L && player.buffFlag == 0) {
                            now = System.currentTimeMillis();
                            Actor skill = timedSkills[config[37] - 1];
                            if (skill != null && now - BattleScene.timeStamps[skill.cooldownSlot] >= skill.cooldownMs
                                    && skill.mp <= BattleScene.hud.mp) {
                                // An idle player gets a self-targeted action 6; otherwise the
                                // skill is tried directly.
                                if (player.actionType == -1) {
                                    player.setAction(player.tileX, player.tileY, (byte) 6, player.curMapData, skill);
                                } else {
                                    player.trySkill(skill, player.curMapData);
                                }
                            }
                        }
                    } else if (System.currentTimeMillis() >= nextEnableTime) {
                        buffReady = true;
                    }
                    if (invFlagOffset > 0) {
                        byte flagStart = invFlagOffset;
                        long now = System.currentTimeMillis();
                        for (slotIdx = 0; slotIdx < mainSkillCount; slotIdx++) {
                            // since is measured from the skill's shared cooldown slot; both the
                            // enable flag and the cooldown must pass before any type rules apply.
                            long since = now - BattleScene.timeStamps[mainSkills[slotIdx].cooldownSlot];
                            if (config[flagStart + slotIdx] != 1 || since < mainSkills[slotIdx].cooldownMs) continue;
                            switch (mainSkills[slotIdx].targetType) {
                                case 2:
                                    // Type 2 skills are only cast while charList[1] holds a unit
                                    // (executeCommand needs it for them).
                                    if (player.charList[1].sessionId == 0L) break;
                                    // Type 2 skills do not end the loop, so several can fire in
                                    // one tick.
                                    if ((burstPending || since >= mainSkills[slotIdx].minElapsed)
                                            && mainSkills[slotIdx].mp <= BattleScene.hud.mp) {
                                        player.executeCommand(mainSkills[slotIdx], null);
                                        burstPending = false;
                                    }
                                    break;
                                case 3:
                                    // Type 3 fires only with auto attack and auto mode on; setting
                                    // slotIdx to the count ends the loop after one cast.
                                    if (config[1] != 0 && player.autoMode2 != 0 && since >= mainSkills[slotIdx].minElapsed
                                            && mainSkills[slotIdx].mp <= BattleScene.hud.mp) {
                                        player.executeCommand(mainSkills[slotIdx], null);
                                        slotIdx = mainSkillCount;
                                    }
                                    break;
                                default:
                                    // For example, with cooldownMs 5000 and minElapsed 8000, at 6
                                    // s the cooldown has passed but the skill waits until 8 s
                                    // unless forceRetreat is set.
                                    if ((forceRetreat || since >= mainSkills[slotIdx].minElapsed)
                                            && mainSkills[slotIdx].mp <= BattleScene.hud.mp) {
                                        player.executeCommand(mainSkills[slotIdx], null);
                                        forceRetreat = false;
                                        slotIdx = mainSkillCount;
                                    }
                                    break;
                            }
                        }
                    }
                    // The extra skill heals the first panel member below the threshold, among up
                    // to 5 members with a nonzero key and positive y.
                    if (extraSkillCount > 0 && config[40] > 0) {
                        long now = System.currentTimeMillis();
                        Actor skill = extraSkills[config[40] - 1];
                        if (skill != null && now - BattleScene.timeStamps[skill.cooldownSlot] >= skill.cooldownMs
                                && skill.mp <= BattleScene.hud.mp) {
                            ViewGroup[] slots = stats.panels;
                            for (slotIdx = 0; slotIdx < 5; slotIdx++) {
                                if (slots[slotIdx].key != 0 && slots[slotIdx].y > 0) {
                                    switch (config[38]) {
                                        case 0:
                                            // The ratio is y * 100 / x; for example, y 40 of x 100
                                            // gives 40, which triggers choices 1 and 2.
                                            if (slots[slotIdx].y * 100 / slots[slotIdx].x < 20) {
                                                // With slotGroup 1 only the selected bound member is
                                                // healed. slotIdx = 100 still ends the scan at the
                                                // first member below the threshold, cast or not.
                                                if (player.slotGroup != 1 || slots[slotIdx].key == player.selectedBindId) {
                                                    castOnMember(skill, slots[slotIdx]);
                                                }
                                                slotIdx = 100;
                                            }
                                            break;
                                        case 1:
                                            if (slots[slotIdx].y * 100 / slots[slotIdx].x < 50) {
                                                if (player.slotGroup != 1 || slots[slotIdx].key == player.selectedBindId) {
                                                    castOnMember(skill, slots[slotIdx]);
                                                }
                                                slotIdx = 100;
                                            }
                                            break;
                                        case 2:
                                            if (slots[slotIdx].y * 100 / slots[slotIdx].x < 80) {
                                                if (player.slotGroup != 1 || slots[slotIdx].key == player.selectedBindId) {
                                                    castOnMember(skill, slots[slotIdx]);
                                                }
                                                slotIdx = 100;
                                            }
                                            break;
                                        case 3:
                                            if (slots[slotIdx].y * 100 / slots[slotIdx].x < config[39]) {
                                                if (player.slotGroup != 1 || slots[slotIdx].key == player.selectedBindId) {
                                                    castOnMember(skill, slots[slotIdx]);
                                                }
                                                slotIdx = 100;
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    if (skillFlagOffset > 0) {
                        byte flagStart = skillFlagOffset;
                        ViewGroup[] slots = stats.panels;
                        // Without team panels the whole rest of the tick ends here.
                        if (slots == null) return;
                        long now = System.currentTimeMillis();
                        for (int skillIdx = 0; skillIdx < subSkillCount; skillIdx++) {
                            for (slotIdx = 0; slotIdx < 5; slotIdx++) {
                                // Panels with key 0 or y not above 0 are skipped, as are sub
                                // skills whose flag at 60 + index is off.
                                if (slots[slotIdx].key == 0 || slots[slotIdx].y <= 0 || config[flagStart + skillIdx] != 1) continue;
                                // Three gates: the shared cooldown, this skill's minElapsed since
                                // its last cast on this member, and enough MP.
                                if (now - BattleScene.timeStamps[subSkills[skillIdx].cooldownSlot] >= subSkills[skillIdx].cooldownMs
                                        && now - lastCastTimes[slotIdx][skillIdx] >= subSkills[skillIdx].minElapsed
                                        && subSkills[skillIdx].mp <= BattleScene.hud.mp) {
                                    if (player.slotGroup != 1 || slots[slotIdx].key == player.selectedBindId) {
                                        castOnMember(subSkills[skillIdx], slots[slotIdx]);
                                        lastCastTimes[slotIdx][skillIdx] = now;
                                    }
                                    // After the first eligible member for a skill, the loop pauses
                                    // 200 ms and moves on to the next skill, so each skill targets
                                    // at most one member per tick.
                                    BackGround.delay(200);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With no first command learned, no dialog is built and a "no skills learned" message
            // is shown.
            if (player.commands[0] != null) {
                byte[] respData = (byte[]) ((Packet) arg).payload;
                windowRef = BackGround.netHandler.createDialog(respData, 0, (ActionListener) this);
                loading = false;
                mainSkillCount = 0;
                subSkillCount = 0;
                timedSkillCount = 0;
                passiveSkillCount = 0;
                extraSkillCount = 0;
                // The window's tag holds (group, id) byte pairs that route kind-2 skills to the
                // extra list.
                byte[] skillFilter = (byte[]) windowRef.tag;
                Actor[] cmds = GameNetHandler.gameState.commands;
                for (int i = 0; i < cmds.length; i++) {
                    if (cmds[i] == null) continue;
                    // Kinds: 1 goes to main, 3 to timed, 2 to sub unless listed in the filter, and
                    // any other kind with continuousFlag 0 to passive. The lists have fixed
                    // capacities from the constructor: 16, 16, 8, 16 and 2.
                    switch (cmds[i].hangType) {
                        case 1:
                            mainSkills[mainSkillCount++] = cmds[i];
                            break;
                        case 2:
                            // skills listed in the dialog data as (group, id) pairs go to the extra list
                            boolean excluded = false;
                            for (int j = 0; j < skillFilter.length; j += 2) {
                                if (cmds[i].group == skillFilter[j] && cmds[i].slot == skillFilter[j + 1]) {
                                    extraSkills[extraSkillCount++] = cmds[i];
                                    excluded = true;
                                    break;
                                }
                            }
                            if (!excluded) {
                                subSkills[subSkillCount++] = cmds[i];
                            }
                            break;
                        case 3:
                            timedSkills[timedSkillCount++] = cmds[i];
                            break;
                        default:
                            if (cmds[i].continuousFlag == 0) {
                                passiveSkills[passiveSkillCount++] = cmds[i];
                            }
                            break;
                    }
                }
                // Records of other lengths are zero-padded or cut to 76 bytes, so later index
                // writes stay in range.
                if (config.length != 76) {
                    byte[] migrated = new byte[76];
                    if (config.length < 76) {
                        System.arraycopy(config, 0, migrated, 0, config.length);
                    } else {
                        System.arraycopy(config, 0, migrated, 0, 76);
                    }
                    config = migrated;
                }
                // Rebuilding resets every per-member cast timer; with no sub skills the old array
                // is left as it was.
                if (subSkillCount > 0) {
                    lastCastTimes = new long[5][];
                    for (int slot = 0; slot < 5; slot++) {
                        lastCastTimes[slot] = new long[subSkillCount];
                    }
                }
                // The dialog body has id 10, and groups 29..35 hold guard, radius, heal, options,
                // main skills, extra skills and pet settings.
                ScrollContainer body = (ScrollContainer) windowRef.findChildById(10);
                modeToggles = new CheckBoxItem[4];
                ScrollContainer modeGroup = (ScrollContainer) body.findChildById(30);
                for (int i = 1; i < 5; i++) {
                    modeToggles[i - 1] = (CheckBoxItem) modeGroup.findChildById(i);
                }
                ScrollContainer guardGroup = (ScrollContainer) body.findChildById(29);
                guardToggleA = (CheckBoxItem) guardGroup.findChildById(1);
                guardToggleB = (CheckBoxItem) guardGroup.findChildById(2);
                // Only the first passive skill's box is bound here; CreateRowsTask receives the
                // group to handle the rest.
                skillSlotBoxes = new CheckBoxItem[passiveSkillCount];
                if (passiveSkillCount > 0) {
                    skillSlotBoxes[0] = (CheckBoxItem) guardGroup.findChildById(3);
                    skillSlotBoxes[0].setCheckImage(passiveSkills[0].strength);
                    skillSlotBoxes[0].tag = passiveSkills[0];
                    mainSkillRange = skillSlotBoxes[0].clientOrgW;
                    mainSkillType = skillSlotBoxes[0].clientOrgX;
                    // For a new record, the last two passive skills are checked by default. For
                    // example, 5 skills set config[7] and config[6]; a single skill sets
                    // config[3].
                    if (initPending) {
                        config[3] = 0;
                        if (passiveSkillCount >= 2) {
                            config[passiveSkillCount + 3 - 1] = 1;
                            config[passiveSkillCount + 3 - 2] = 1;
                        } else {
                            config[3] = 1;
                        }
                    }
                    taskQueue.post(new CreateRowsTask(this, guardGroup));
                }
                // In this group, ids 1..8 are the HP and MP threshold boxes, 9 and 10 their
                // percent inputs, and 11 the auto-buy box.
                ScrollContainer healGroup = (ScrollContainer) body.findChildById(31);
                skillToggleGroupB = new CheckBoxItem[8];
                delayInputs = new TextBox[2];
                autoTargetBox = (CheckBoxItem) healGroup.findChildById(11);
                delayInputs[0] = (TextBox) healGroup.findChildById(9);
                delayInputs[1] = (TextBox) healGroup.findChildById(10);
                delayInputs[0].setItemColor(0xFF000000);
                delayInputs[1].setItemColor(0xFF000000);
                for (int i = 1; i < 9; i++) {
                    skillToggleGroupB[i - 1] = (CheckBoxItem) healGroup.findChildById(i);
                }
                ScrollContainer pickupGroup = (ScrollContainer) body.findChildById(32);
                autoPotionBox = (CheckBoxItem) pickupGroup.findChildById(1);
                keepGuardBox = (CheckBoxItem) pickupGroup.findChildById(2);
                pickupBox = (CheckBoxItem) pickupGroup.findChildById(3);
                sealToggles = new CheckBoxItem[6];
                for (int i = 4; i < 10; i++) {
                    sealToggles[i - 4] = (CheckBoxItem) pickupGroup.findChildById(i);
                }
                lootBox = (CheckBoxItem) pickupGroup.findChildById(11);
                // Box 15 and its two previous siblings form the three-way mode choice that action
                // 46 reads back.
                mainModeBox = (CheckBoxItem) pickupGroup.findChildById(15);
                ((CheckBoxItem) mainModeBox.prev).setChecked(false);
                // hoverIndex 2 selects box 15, 4 selects two back, and any other value selects the
                // middle box.
                switch (player.hoverIndex) {
                    case 2:
                        mainModeBox.setChecked(true);
                        break;
                    case 4:
                        ((CheckBoxItem) mainModeBox.prev.prev).setChecked(true);
                        break;
                    default:
                        ((CheckBoxItem) mainModeBox.prev).setChecked(true);
                        break;
                }
                ScrollContainer skillGroup = (ScrollContainer) body.findChildById(33);
                // Without main skills the section gets ActivatePanel50Task, and slotToggles is not
                // allocated.
                if (mainSkillCount > 0) {
                    slotToggles = new CheckBoxItem[mainSkillCount];
                    taskQueue.post(new CreateItemsTask2(this, skillGroup));
                } else {
                    taskQueue.post(new ActivatePanel50Task(this, body, skillGroup));
                }
                ScrollContainer extraGroup = (ScrollContainer) body.findChildById(34);
                subDelayInput = null;
                // The heal section is bound only when extra or sub skills exist; otherwise
                // subDelayInput stays null, and action 46 and the code below skip the section.
                if (extraSkillCount > 0 || subSkillCount > 0) {
                    subDelayInput = (TextBox) extraGroup.findChildById(5);
                    subDelayInput.setItemColor(0xFF000000);
                    subSlotBoxes = new CheckBoxItem[4];
                    for (int i = 1; i < 5; i++) {
                        subSlotBoxes[i - 1] = (CheckBoxItem) extraGroup.findChildById(i);
                    }
                    subModeBoxes = new CheckBoxItem[extraSkillCount + 1];
                    subModeBoxes[0] = (CheckBoxItem) extraGroup.findChildById(6);
                    taskQueue.post(new CreateCellsTask(this, extraGroup));
                } else {
                    taskQueue.post(new ActivatePanel51Task(this, body, extraGroup));
                }
                ScrollContainer petGroup = (ScrollContainer) body.findChildById(35);
                petSkillBox = (CheckBoxItem) petGroup.findChildById(1);
                skillSwapBox = (CheckBoxItem) petGroup.findChildById(2);
                // The increment counts the "none" box at id 3, so from here on timedSkillCount is
                // one more than the number of timed skills.
                timedSkillCount++;
                mainSlotBoxes = new CheckBoxItem[timedSkillCount];
                mainSlotBoxes[0] = (CheckBoxItem) petGroup.findChildById(3);
                // Spin-waits up to 200 × 5 ms for CreateFramesTask to clear waitFlag before the
                // record is loaded into the boxes.
                boolean[] waitFlag = new boolean[]{true};
                taskQueue.post(new CreateFramesTask(this, petGroup, waitFlag));
                int wait = 0;
                while (waitFlag[0]) {
                    SystemClock.sleep(5);
                    wait++;
                    if (wait >= 200) break;
                }
                modeToggles[0].setChecked(false);
                modeToggles[1].setChecked(false);
                modeToggles[2].setChecked(false);
                guardToggleA.setChecked(config[1] == 1);
                guardToggleB.setChecked(config[2] == 1);
                // The stored radius choice checks the matching radius box.
                modeToggles[config[20]].setChecked(true);
                for (int i = 0; i < 8; i++) {
                    skillToggleGroupB[i].setChecked(false);
                }
                autoTargetBox.setChecked(config[21] == 1);
                // The HP choice checks boxes 0..3 and the MP choice boxes 4..7, matching how
                // action 46 reads them.
                skillToggleGroupB[config[22]].setChecked(true);
                delayInputs[0].setItemText(String.valueOf(config[23]));
                skillToggleGroupB[config[24] + 4].setChecked(true);
                delayInputs[1].setItemText(String.valueOf(config[25]));
                autoPotionBox.setChecked(config[26] == 1);
                keepGuardBox.setChecked(config[27] == 1);
                pickupBox.setChecked(config[28] == 1);
                for (int i = 0; i < 6; i++) {
                    sealToggles[i].setChecked(config[i + 26 + 3] == 1);
                }
                lootBox.setChecked(config[35] == 1);
                if (initPending) {
                    config[36] = 1;
                    config[43] = 1;
                }
                petSkillBox.setChecked(config[36] == 1);
                skillSwapBox.setChecked(config[43] == 1);
                // A new record defaults to the last timed skill, at index count - 1 including the
                // "none" box.
                if (initPending) {
                    config[37] = (byte) (timedSkillCount - 1);
                }
                for (int i = 0; i < timedSkillCount; i++) {
                    if (config[37] == i) {
                        mainSlotBoxes[i].setChecked(true);
                    } else {
                        mainSlotBoxes[i].setChecked(false);
                    }
                }
                if (subDelayInput != null) {
                    subDelayInput.setItemText(String.valueOf(config[39]));
                    for (int i = 0; i < 4; i++) {
                        if (config[38] == i) {
                            subSlotBoxes[i].setChecked(true);
                        } else {
                            subSlotBoxes[i].setChecked(false);
                        }
                    }
                    for (int i = 0; i < extraSkillCount + 1; i++) {
                        if (config[40] == i) {
                            subModeBoxes[i].setChecked(true);
                        } else {
                            subModeBoxes[i].setChecked(false);
                        }
                    }
                }
                // when the skill count changed, newly added slots default to enabled
                int savedMainCount = config[41];
                // A changed count turns on the new slots and re-enables the last saved one. For
                // example, saved 3 and now 5 start at index 2 and set config[46..48]; saved 0
                // starts at 44.
                if (savedMainCount != mainSkillCount) {
                    if (savedMainCount > 0) {
                        savedMainCount--;
                    } else {
                        savedMainCount = 0;
                    }
                    for (; savedMainCount < mainSkillCount; savedMainCount++) {
                        config[savedMainCount + 44] = 1;
                    }
                    // Saving the new count stops the slots from being reset again on the next
                    // load.
                    config[41] = mainSkillCount;
                    if (player.sceneMode != 2) {
                        GameSocketThread.saveRecord(player.objName + "_Guaji" + player.mapId2, config);
                    }
                    savedMainCount = mainSkillCount;
                }
                int pos = 44;
                for (int i = 0; i < savedMainCount; i++) {
                    slotToggles[i].setChecked(config[pos++] == 1);
                }
                int savedSubCount = config[42];
                // Same migration for sub skills, with flags starting at 60.
                if (savedSubCount != subSkillCount) {
                    if (savedSubCount > 0) {
                        savedSubCount--;
                    } else {
                        savedSubCount = 0;
                    }
                    for (; savedSubCount < subSkillCount; savedSubCount++) {
                        config[savedSubCount + 60] = 1;
                    }
                    config[42] = subSkillCount;
                    if (player.sceneMode != 2) {
                        GameSocketThread.saveRecord(player.objName + "_Guaji" + player.mapId2, config);
                    }
                }
                pos = 60;
                for (int i = 0; i < subSkillCount; i++) {
                    buffBoxes[i].setChecked(config[pos++] == 1);
                }
                // Defaults are applied only on the first load after a fresh record.
                initPending = false;
                if (firstLoad) {
                    loader.showDialog(windowRef, true);
                } else {
                    config[1] = 1;
                    config[2] = 1;
                    modeFlag = 1;
                    // A null sender means action 46 keeps a positive pendingSkill while it saves
                    // and starts hunting.
                    onEvent(null, (short) 46);
                    firstLoad = false;
                }
            } else {
                loading = false;
                BattleScene.hud.sendSystemMessage("您尚未学习技能", 0);
            }
        }
    }

    final void onPickupTick(long targetId) {
        // Runs only when at least one option in config[26..34] is on.
        if (hasAutoSkill != 1) return;
        if (stats.hasEmptySlot()) {
            // Frame: length 24 at 0, a command char at 2, the nine option bytes at 4..12, zeros at
            // 13..15 and the target id at 16..23.
            byte[] data = new byte[24];
            GameSocketThread.writeShortLE((short) 24, data, 0);
            GameSocketThread.writeCharLE('\u00C7', data, 2);
            System.arraycopy(config, 26, data, 4, 9);
            GameSocketThread.writeLongLE(targetId, data, 16);
            GameNetHandler.socketThread.writeIfConnected(data);
        } else if (System.currentTimeMillis() - lastPickupWarn >= 10000L) {
            lastPickupWarn = System.currentTimeMillis();
            BattleScene.showMessage("背包已满,无法拾取物品", 0);
            GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 264, (byte) 1, 5);
        }
    }

    public final void setNpcTarget(short id) {
        // hasNpcTarget records whether the background already knows this NPC, which picks the
        // search task in selectTarget.
        npcId = id;
        hasNpcTarget = taskQueue.findNpc(id) != null;
        lastAttackTime = System.currentTimeMillis();
        // waitingTarget makes the first tick search right away.
        waitingTarget = true;
        if (guardTask == null) {
            guardTask = GameNetHandler.scheduler.enqueue(this, 400);
        } else {
            // When the tick is already scheduled, stopAutoHunt runs instead. Since npcId is now
            // set, it leaves guardTask running.
            stopAutoHunt();
        }
    }

    public final void loadSkillTable(byte[] data, int offset) {
        // Four bytes of the data are not used; each entry is 24 bytes, so 76 bytes give 3 entries.
        // Reading starts at the offset the caller passes.
        int count = (data.length - 4) / 24;
        mainSkillIds = new short[count];
        timedSkillIds = new short[count];
        subSkillIds = new short[count];
        mainSkillDelays = new int[count];
        timedSkillDelays = new int[count];
        subSkillDelays = new int[count];
        // each entry: six little-endian ints (id and price for three item kinds)
        for (int idx = 0; idx < count; idx++) {
            mainSkillIds[idx] = (short) GameSocketThread.readIntLE(data, offset);
            offset += 4;
            // Prices are scaled by 15, so a raw 20 becomes 300. The result is compared with
            // player.mapFlagU in the use methods.
            mainSkillDelays[idx] = (int) (GameSocketThread.readIntLE(data, offset) * 1.5 * 10.0);
            offset += 4;
            subSkillIds[idx] = (short) GameSocketThread.readIntLE(data, offset);
            offset += 4;
            subSkillDelays[idx] = (int) (GameSocketThread.readIntLE(data, offset) * 1.5 * 10.0);
            offset += 4;
            timedSkillIds[idx] = (short) GameSocketThread.readIntLE(data, offset);
            offset += 4;
            timedSkillDelays[idx] = (int) (GameSocketThread.readIntLE(data, offset) * 1.5 * 10.0);
            offset += 4;
        }
    }

    @Override
    protected final byte onFinish() {
        // Opening or closing the dialog also turns off player.followMode.
        player.followMode = false;
        // The lock with the loading flag stops two threads from both sending a request.
        synchronized (this) {
            if (!loading) {
                if (windowRef == null) {
                    loading = true;
                    // Resource 37 is requested with this object as receiver; loading stays true
                    // until the load branch of onEvent clears it.
                    BackGround.requestResource(37, (byte) 2, 0, this, (short) 0, (byte) 1, (byte) 3);
                } else if (windowRef.isVisibleFlag()) {
                    // A visible dialog is hidden instead, so repeated calls toggle it.
                    loader.hideWindow(windowRef);
                }
            }
            return 0;
        }
    }

    @Override
    public final int onRemove(Item item, short cmdId) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short subId, int index) {
        // Releases the scroll state on the same panel-or-parent rule as onHit.
        if (item.kind == -102 && subId != 10) {
            PanelNode container = (PanelNode) item;
            return container.canScroll() ? container.consumeScrollable() : item.parent.consumeScrollable();
        }
        return 0;
    }

    @Override
    public final int onStart(Item item, short code) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item item, short code) {
        return 0;
    }

    public final void startAutoAttack() {
        // Does nothing while cursorRow is 2.
        if (player.cursorRow != 2) {
            if (player.sceneMode == 2) {
                // The current tile becomes the anchor for castNextSkill, and NPC mode is cleared.
                targetX = GameNetHandler.gameState.tileX;
                targetY = GameNetHandler.gameState.tileY;
                npcId = 0;
                waitingTarget = false;
                // The tick is scheduled only once; later calls reuse the existing entry.
                if (guardTask == null) {
                    guardTask = GameNetHandler.scheduler.enqueue(this, 400);
                }
                if (config[1] == 1) {
                    // With slotGroup 1 the current target is dropped before attacking starts.
                    if (player.slotGroup == 1) {
                        player.attackFlag = false;
                        player.clearTarget(true);
                        player.refreshView();
                    }
                    // In sceneMode 2 the player's own default skill is used. The other mode swaps
                    // in the composite plan.
                    skillPlan = player.defaultSkill;
                    MapObject target = player.activeSkill;
                    if (target != null && target.enemy == 1) {
                        // An enemy that is already targeted is attacked right away.
                        player.executeCommand(player.defaultSkill, target);
                    }
                    BattleScene.showPanel(GameNetHandler.gameState.mainPanel);
                    player.autoMode2 = 1;
                    BattleScene.hud.sendSystemMessage("自动攻击中..", 0);
                    player.camera.mainToggle.setActionIndex((byte) 1);
                }
            } else {
                targetX = GameNetHandler.gameState.tileX;
                targetY = GameNetHandler.gameState.tileY;
                npcId = 0;
                waitingTarget = false;
                if (guardTask == null) {
                    guardTask = GameNetHandler.scheduler.enqueue(this, 400);
                }
                if (config[1] == 1) {
                    if (player.slotGroup == 1) {
                        player.attackFlag = false;
                        player.clearTarget(true);
                        player.refreshView();
                    }
                    // The plan is built lazily if action 46 has not built it yet.
                    if (skillPlan == null) {
                        buildSkillPlan();
                    }
                    player.defaultSkill = skillPlan;
                    MapObject target = player.activeSkill;
                    if (target != null && target.enemy == 1) {
                        player.executeCommand(player.defaultSkill, target);
                    }
                    BattleScene.showPanel(GameNetHandler.gameState.mainPanel);
                    player.autoMode2 = 1;
                    BattleScene.hud.sendSystemMessage("自动攻击中..", 0);
                    player.camera.showAutoHuntOn();
                    // Packet 281 carries 122 when hunting starts; stopAutoHunt sends 120 when it
                    // stops.
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 281, (byte) 1, new byte[]{122});
                } else {
                    // With attack off, only the tick runs, which keeps potions, buffs and heals
                    // active.
                    BattleScene.hud.sendSystemMessage("进入自动守护状态..", 0);
                }
            }
        }
    }

    public final void resetConfig() {
        // A running hunt is stopped before the old record is replaced.
        if (config != null) {
            stopAutoHunt();
        }
        // These defaults differ from the constructor's: guard is off, [3] and [4] are on, [44] is
        // 0, and initPending is not set.
        config = new byte[76];
        config[0] = 20;
        config[1] = 1; // 自动攻击
        config[2] = 0; // 自动守护（关闭）
        config[3] = 1;
        config[4] = 1;
        config[20] = 1;
        config[21] = 1;
        config[22] = 2;
        config[23] = 90;
        config[24] = 1;
        config[25] = 90;
        config[35] = 1;
        for (int i = 26; i <= 37; i++) {
            config[i] = 1;
        }
        config[36] = 1;
        config[37] = 0;
        config[41] = 0;
        config[42] = 0;
        config[38] = 2;
        config[39] = 90;
        config[40] = 1;
        config[44] = 0;

        mainSkills = new Actor[16];
        subSkills = new Actor[16];
        timedSkills = new Actor[8];
        passiveSkills = new Actor[16];
        extraSkills = new Actor[2];
        mainSkillCount = 0;
        subSkillCount = 0;
        timedSkillCount = 0;
        passiveSkillCount = 0;
        extraSkillCount = 0;

        if (player.sceneMode != 2) {
            // A null record is passed to saveRecord under the usual key.
            GameSocketThread.saveRecord(player.objName + "_Guaji" + player.mapId2, null);
        }
    }

    public final void stopAutoHunt() {
        try {
            // Auto mode is cleared first, so the tick stops attacking even if a later step throws.
            player.autoMode2 = 0;
            if (player.sceneMode == 2) {
                if (config[1] == 1) {
                    BattleScene.showPanelLater(GameNetHandler.gameState.mainPanel);
                    config[1] = 0;
                    player.camera.mainToggle.setActionIndex((byte) 0);
                }
            } else {
                if (config[1] == 1) {
                    BattleScene.showPanelLater(GameNetHandler.gameState.mainPanel);
                    if (config[2] == 1) {
                        BattleScene.hud.sendSystemMessage("停止自动打怪，守护状态保持中..", 0);
                    } else {
                        BattleScene.hud.sendSystemMessage("停止自动打怪..", 0);
                    }
                    config[1] = 0;
                    player.camera.showAutoHuntOff();
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 281, (byte) 1, new byte[]{120});
                }
                // The tick is cancelled only when guard is off and no NPC target is set.
                if (config[2] == 0) {
                    if (npcId == 0 && guardTask != null) {
                        AniMovieThread sched = GameNetHandler.scheduler;
                        AniMovieThread.markDone(guardTask);
                        guardTask = null;
                    }
                    BattleScene.hud.sendSystemMessage("停止守护状态..", 0);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed.
            e.printStackTrace(System.err);
        }
    }

    public final void clearAutoState() {
        npcId = 0;
        waitingTarget = false;
        // The tick entry is cancelled only when guard is off, as in stopAutoHunt.
        if (config[2] == 0 && guardTask != null) {
            AniMovieThread sched = GameNetHandler.scheduler;
            AniMovieThread.markDone(guardTask);
            guardTask = null;
        }
    }

    public final void useTimedSkillC() {
        // Same flow as useTimedSkillB, using the sub id and price arrays.
        if (subSkillIds == null || player.sceneMode != 1) return;
        int slot = stats.level / 20;
        for (int i = slot; i >= 0; i--) {
            short itemId = subSkillIds[i];
            StatusBlock item = stats.findById(itemId);
            if (item != null) {
                if (item.castMode == 1 && System.currentTimeMillis() - BattleScene.timeStamps[item.cooldownSlot] > item.cooldownMs) {
                    player.useItem(item);
                }
                return;
            }
        }
        long now = System.currentTimeMillis();
        // MP purchases use their own 20 s throttle, lastHealTime, separate from the HP and pet
        // purchases.
        if (config[21] == 1 && stats.hasEmptySlot() && player.mapFlagU > subSkillDelays[slot] && now - lastHealTime >= 20000L) {
            byte[] data = new byte[2];
            lastHealTime = now;
            GameSocketThread.writeShortLE(subSkillIds[slot], data, 0);
            GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 65, (byte) 1, data);
        }
    }
}
