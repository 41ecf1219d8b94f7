/*
 * Creates an enemy draw object and returns its handle through a one-element array that is shared
 * with the code that queued the task. On success the handle is retained, which raises the engine
 * reference count by one. On failure the slot gets -1, so a reader can tell a failed creation from
 * a slot that still holds 0.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class CreateEnemyTask implements Runnable {
    final BackGround helper;
    /**
     * Output slot: index 0 receives either the retained handle or -1, and run is the only place
     * here that writes it.
     */
    private final long[] handles;
    private final String name;
    private final long addr;
    private final short x;
    private final short typeId;
    private final short y;
    private final short tileX;
    private final short tileY;
    private final byte dirA;
    private final byte kind;
    private final byte flagL;
    private final boolean visible;
    private final int count;
    private final byte alphaValue;
    private final byte colorIndex;
    private final byte level;
    private final byte[] extraData;
    private final byte flagS;
    private final byte flagT;
    private final short extraShort;
    private final int statA;
    private final int statB;
    private final float scale;
    private final byte[] appearance;

    CreateEnemyTask(BackGround helper, long[] handles, String name, long addr,
            short x, short typeId, short y, short tileX, short tileY,
            byte dirA, byte kind, byte flagL, boolean visible, int count,
            byte alphaValue, byte colorIndex, byte level, byte[] extraData,
            byte flagS, byte flagT, short extraShort, int statA, int statB,
            float scale, byte[] appearance) {
        this.helper = helper;
        this.handles = handles;
        this.name = name;
        this.addr = addr;
        this.x = x;
        this.typeId = typeId;
        this.y = y;
        this.tileX = tileX;
        this.tileY = tileY;
        this.dirA = dirA;
        this.kind = kind;
        this.flagL = flagL;
        this.visible = visible;
        this.count = count;
        this.alphaValue = alphaValue;
        this.colorIndex = colorIndex;
        this.level = level;
        this.extraData = extraData;
        this.flagS = flagS;
        this.flagT = flagT;
        this.extraShort = extraShort;
        this.statA = statA;
        this.statB = statB;
        this.scale = scale;
        this.appearance = appearance;
    }

    @Override
    public final void run() {
        // The arguments follow CreateEnemyDraw's native order, with the literal 0 between
        // extraData and flagS.
        handles[0] = Cocos2dxSyGame.CreateEnemyDraw(name, addr, x,
                typeId, y, tileX, tileY, dirA, kind, flagL, visible,
                count, alphaValue, colorIndex, level, extraData, 0,
                flagS, flagT, extraShort, statA, statB, scale,
                appearance);
        if (handles[0] != 0) {
            // Retain runs only for a nonzero handle, so each successful run adds exactly one
            // reference, which the holder of the handle owns.
            Cocos2dxSyGame.Retain(handles[0]);
        } else {
            // -1 marks a failed creation
            handles[0] = -1L;
        }
    }
}
