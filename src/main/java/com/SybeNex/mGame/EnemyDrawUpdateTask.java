/*
 * Refreshes an existing enemy draw object, or creates it when its addr has no handle, then links
 * the handle into scene state the same way on both paths. An existing object only gets its gid,
 * name and color updated; the other stored fields are used only for creation. The flagL switch
 * follows CreateEnemyDrawTask's kind switch, except that case 3 does not expand the data source.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class EnemyDrawUpdateTask implements Runnable {
    final BackGround helper;
    private final long addr;
    private final short itemId;
    private final String name;
    private final byte colorIndex;
    private final short x;
    private final short y;
    private final short tileX;
    private final short tileY;
    private final byte dirA;
    private final byte kind;
    private final byte flagL;
    private final boolean visible;
    private final int count;
    private final byte level;
    private final byte hpRatio;
    private final byte[] extraData;
    private final byte flagR;
    private final byte flagS;
    private final short extraShort;
    private final int statA;
    private final int statB;
    private final float scale;
    private final byte[] appearance;

    EnemyDrawUpdateTask(BackGround helper, long addr, short itemId,
            String name, byte colorIndex, short x, short y, short tileX,
            short tileY, byte dirA, byte kind, byte flagL, boolean visible,
            int count, byte level, byte hpRatio, byte[] extraData,
            byte flagR, byte flagS, short extraShort, int statA, int statB,
            float scale, byte[] appearance) {
        this.helper = helper;
        this.addr = addr;
        this.itemId = itemId;
        this.name = name;
        this.colorIndex = colorIndex;
        this.x = x;
        this.y = y;
        this.tileX = tileX;
        this.tileY = tileY;
        this.dirA = dirA;
        this.kind = kind;
        this.flagL = flagL;
        this.visible = visible;
        this.count = count;
        this.level = level;
        this.hpRatio = hpRatio;
        this.extraData = extraData;
        this.flagR = flagR;
        this.flagS = flagS;
        this.extraShort = extraShort;
        this.statA = statA;
        this.statB = statB;
        this.scale = scale;
        this.appearance = appearance;
    }

    @Override
    public final void run() {
        // The lookup by addr decides whether this is a refresh or a creation.
        long handle = Cocos2dxSyGame.EGetHandleByAddr(addr);
        if (handle != 0) {
            // The gid is set from itemId with true, the same call form SpawnNpcTask uses for NPCs.
            Cocos2dxSyGame.SetObjGid(handle, itemId, true);
            Cocos2dxSyGame.SetObjName(handle, name);
            Cocos2dxSyGame.SetEnemyColor(handle, colorIndex);
        } else {
            // Creation can still fail; a 0 handle then skips the scene linking below.
            handle = Cocos2dxSyGame.CreateEnemyDraw(name, addr, x,
                    itemId, y, tileX, tileY, dirA, kind, flagL,
                    visible, count, colorIndex, level, hpRatio, extraData, 0,
                    flagR, flagS, extraShort, statA, statB, scale,
                    appearance);
        }
        if (handle != 0) {
            try {
                // The switch uses flagL, not kind. For example, flagL 4 with addr equal to
                // carryItemAddr stores itemId in callItemId and refreshes charList[1]; other
                // values change nothing.
                switch (flagL) {
                    case 3:
                        if (helper.scene.enemyAddr == addr) {
                            helper.scene.charList[2].updateSession(handle);
                        }
                        break;
                    case 4:
                        if (helper.scene.carryItemAddr == addr) {
                            helper.scene.callItemId = itemId;
                            helper.scene.charList[1].updateSession(handle);
                        }
                        break;
                    case 5:
                        if (helper.scene.carryItemAddr == addr) {
                            RectData escort = helper.scene.escort;
                            // The escort rectangle takes the tile coordinates, not x and y.
                            escort.srcX = tileX;
                            escort.srcY = tileY;
                            escort.visible = false;
                        }
                        break;
                }
            } catch (Exception e) {
                // The engine object stays in place; only the scene update is abandoned.
                e.printStackTrace(System.err);
            }
        }
    }
}
