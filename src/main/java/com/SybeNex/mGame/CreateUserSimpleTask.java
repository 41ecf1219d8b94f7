/*
 * Creates a user object in the engine from a full set of attributes stored at construction, then
 * chooses its small-map icon. The fixed icon 3 requires both profession 0 and membership of mapId
 * in the HUD status list; every other user is handed to the scene. Unlike CreateUserTask, it does
 * not compare or correct the user's position after creation.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class CreateUserSimpleTask implements Runnable {
    final BackGround helper;
    private final String userName;
    private final long userKey;
    private final int mapId;
    private final short level;
    private final short job;
    private final String guild;
    private final byte sex;
    private final short hp;
    private final short mp;
    private final short atk;
    private final short def;
    private final short agi;
    private final short posX;
    private final short posY;
    private final byte camp;
    private final byte race;
    private final byte profession;
    private final byte dir;
    private final byte mood;
    private final short shortVal;
    private final byte buffA;
    private final byte buffB;
    private final byte buffC;
    private final byte buffD;
    private final byte buffE;
    private final int exp;
    private final short titleId;
    private final short titleLevel;
    private final byte[] extraData;
    private final byte extraFlag;
    private final short extraShort;
    private final int statA;
    private final int statB;
    private final int statC;
    private final int statD;
    private final float scale;
    private final byte[] appearance;

    /**
     * Only references are stored; the extraData and appearance arrays are not copied, so changes
     * the caller makes before run executes reach the native call.
     */
    CreateUserSimpleTask(BackGround helper, String userName, long userKey, int mapId,
            short level, short job, String guild, byte sex,
            short hp, short mp, short atk, short def, short agi,
            short posX, short posY, byte camp, byte race,
            byte profession, byte dir, byte mood, short shortVal,
            byte buffA, byte buffB, byte buffC, byte buffD, byte buffE,
            int exp, short titleId, short titleLevel,
            byte[] extraData, byte extraFlag, short extraShort,
            int statA, int statB, int statC, int statD,
            float scale, byte[] appearance) {
        this.helper = helper;
        this.userName = userName;
        this.userKey = userKey;
        this.mapId = mapId;
        this.level = level;
        this.job = job;
        this.guild = guild;
        this.sex = sex;
        this.hp = hp;
        this.mp = mp;
        this.atk = atk;
        this.def = def;
        this.agi = agi;
        this.posX = posX;
        this.posY = posY;
        this.camp = camp;
        this.race = race;
        this.profession = profession;
        this.dir = dir;
        this.mood = mood;
        this.shortVal = shortVal;
        this.buffA = buffA;
        this.buffB = buffB;
        this.buffC = buffC;
        this.buffD = buffD;
        this.buffE = buffE;
        this.exp = exp;
        this.titleId = titleId;
        this.titleLevel = titleLevel;
        this.extraData = extraData;
        this.extraFlag = extraFlag;
        this.extraShort = extraShort;
        this.statA = statA;
        this.statB = statB;
        this.statC = statC;
        this.statD = statD;
        this.scale = scale;
        this.appearance = appearance;
    }

    @Override
    public final void run() {
        // The length of extraData is passed as a short beside the array, and the literal 0 sits
        // between extraData and extraFlag. Lengths above 32767 wrap when cast, so 40000 becomes
        // -25536.
        long handle = Cocos2dxSyGame.CreateUser(userName, userKey, mapId, level, job,
                guild, sex, hp, mp, atk, def, agi, posX, posY, camp, race,
                profession, dir, mood, shortVal, buffA, buffB, buffC, buffD, buffE,
                exp, titleId, titleLevel, (short) extraData.length, extraData, 0,
                extraFlag, extraShort, statA, statB, statC, statD, scale, appearance);
        if (handle != 0) {
            // The small-map icon needs both profession 0 and a member-list mapId; every other
            // created user, members included, goes to updateSmallMapIcon.
            if (profession == 0 && BattleScene.hud.statusSync.hasMember(mapId)) {
                Cocos2dxSyGame.SetSmallMapIcon(handle, (byte) 3);
            } else {
                // The icon choice is left to the scene, which receives only the new handle.
                helper.scene.updateSmallMapIcon(handle);
            }
        }
    }
}
