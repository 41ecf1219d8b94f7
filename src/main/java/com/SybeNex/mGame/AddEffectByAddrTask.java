/*
 * Captures one effect placement aimed at the object found by an address and replays it later as a
 * single Cocos2dxSyGame.AddEffectByAddr call when the task runs. The constructor stores every
 * value in a final field, so each run repeats the same call with the values given at construction.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddEffectByAddrTask implements Runnable {
    AddEffectByAddrTask(BackGround owner, long addr, short effectId, byte effectType, short x, short y, int param1, int param2, byte flagA, byte flagB, short param3, short param4, byte flagC) {
        this.owner = owner;
        this.addr = addr;
        this.effectId = effectId;
        this.effectType = effectType;
        this.x = x;
        this.y = y;
        this.param1 = param1;
        this.param2 = param2;
        this.flagA = flagA;
        this.flagB = flagB;
        this.param3 = param3;
        this.param4 = param4;
        this.flagC = flagC;
    }

    @Override
    public final void run() {
        // Arguments are forwarded in the order the constructor received them, after the owner.
        // Java does no lookup or check here, so what happens for an address with no matching
        // object is up to AddEffectByAddr.
        Cocos2dxSyGame.AddEffectByAddr(this.addr, this.effectId, this.effectType, this.x, this.y, this.param1, this.param2, this.flagA, this.flagB, this.param3, this.param4, this.flagC);
    }

    private final long addr;
    private final short effectId;
    private final byte effectType;
    private final short x;
    private final short y;
    final BackGround owner;
    private final int param1;
    private final int param2;
    private final byte flagA;
    private final byte flagB;
    private final short param3;
    private final short param4;
    private final byte flagC;
}
