/*
 * Runnable that pushes stat updates to a native unit. campFlag 0 looks the object up as a user,
 * and any other value looks it up as an enemy. In both cases effect 4408 is added before the
 * values are applied, and a zero handle skips everything.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class UnitStatusTask implements Runnable {
    final BackGround ground;
    private final long addr;
    private final int mp;
    private final int maxMp;
    private final int hp;
    private final int maxHp;
    private final byte campFlag;
    private final short level;

    UnitStatusTask(BackGround ground, byte kind, long addr, int mp, int maxMp, int hp, int maxHp, short level) {
        this.ground = ground;
        this.campFlag = kind;
        this.addr = addr;
        this.mp = mp;
        this.maxMp = maxMp;
        this.hp = hp;
        this.maxHp = maxHp;
        this.level = level;
    }

    @Override
    public final void run() {
        // The kind byte from the constructor is stored as campFlag, and it alone decides which
        // lookup and which setters run.
        if (this.campFlag == 0) {
            long handle = Cocos2dxSyGame.GetUserHandleByAddr(this.addr);

            if (handle != 0L) {
                Cocos2dxSyGame.AddEffect(handle, 4408, (byte) 0, (short) 0, (short) 0, 0, 0, (byte) 3, (byte) 2, (short) 0, (short) 0);
                Cocos2dxSyGame.SetUserLifeInfo(handle, this.mp, this.maxMp);
                Cocos2dxSyGame.SetUserEnergyInfo(handle, this.hp, this.maxHp);
                Cocos2dxSyGame.SetUserGrade(handle, this.level);
            }

        } else {
            long handle = Cocos2dxSyGame.EGetHandleByAddr(this.addr);
            if (handle != 0L) {
                Cocos2dxSyGame.AddEffect(handle, 4408, (byte) 0, (short) 0, (short) 0, 0, 0, (byte) 3, (byte) 2, (short) 0, (short) 0);
                Cocos2dxSyGame.SetEnemyLifeLifeMax(handle, this.mp, this.maxMp);
                Cocos2dxSyGame.SetEnemyGrade(handle, this.level);
            }
        }
    }
}
