/*
 * Creates an enemy draw object in the engine, then links the new handle into scene state when its
 * addr is one the scene is tracking. Kind 3 refreshes charList[2] and expands the data source when
 * addr is the scene's enemyAddr. Kind 4 records itemId and refreshes charList[1] when addr is
 * carryItemAddr. Kind 5 copies the tile coordinates into the escort rectangle under the same
 * carryItemAddr test. Scene state is changed only after a nonzero handle, and an exception from
 * those updates is printed, not thrown out of run.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class CreateEnemyDrawTask implements Runnable {
    final BackGround helper;
    private final String name;
    private final long addr;
    private final short x;
    private final short itemId;
    private final short y;
    private final short tileX;
    private final short tileY;
    private final byte flagI;
    private final byte flagJ;
    private final byte kind;
    private final boolean visible;
    private final int count;
    private final byte colorIndex;
    private final byte alphaValue;
    private final byte level;
    private final byte[] extraData;
    private final byte flagR;
    private final byte flagS;
    private final short extraShort;
    private final int statA;
    private final int statB;
    private final float scale;
    private final byte[] appearance;

    CreateEnemyDrawTask(BackGround helper, String name, long addr, short x,
            short itemId, short y, short tileX, short tileY,
            byte flagI, byte flagJ, byte kind, boolean visible, int count,
            byte colorIndex, byte alphaValue, byte level, byte[] extraData,
            byte flagR, byte flagS, short extraShort, int statA, int statB,
            float scale, byte[] appearance) {
        this.helper = helper;
        this.name = name;
        this.addr = addr;
        this.x = x;
        this.itemId = itemId;
        this.y = y;
        this.tileX = tileX;
        this.tileY = tileY;
        this.flagI = flagI;
        this.flagJ = flagJ;
        this.kind = kind;
        this.visible = visible;
        this.count = count;
        this.colorIndex = colorIndex;
        this.alphaValue = alphaValue;
        this.level = level;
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
        // The argument order must match CreateEnemyDraw exactly, with the literal 0 between
        // extraData and flagR; many neighbouring parameters share a primitive type, so a swap
        // would still compile.
        long handle = Cocos2dxSyGame.CreateEnemyDraw(name, addr, x,
                itemId, y, tileX, tileY, flagI, flagJ, kind, visible,
                count, colorIndex, alphaValue, level, extraData, 0,
                flagR, flagS, extraShort, statA, statB, scale,
                appearance);
        if (handle != 0) {
            try {
                // Any kind other than 3, 4 or 5 creates the object but leaves scene state
                // unchanged.
                switch (kind) {
                    case 3:
                        // Only the enemy the scene currently tracks is bound; another kind-3 enemy
                        // with a different addr leaves charList[2] alone.
                        if (helper.scene.enemyAddr == addr) {
                            helper.scene.charList[2].updateSession(handle);
                            helper.scene.dataSource.setExpanded(true);
                        }
                        break;
                    case 4:
                        if (helper.scene.carryItemAddr == addr) {
                            helper.scene.callItemId = itemId;
                            helper.scene.charList[1].updateSession(handle);
                        }
                        break;
                    case 5:
                        // Kind 5 matches against carryItemAddr, the same field that kind 4 checks.
                        if (helper.scene.carryItemAddr == addr) {
                            RectData escort = helper.scene.escort;
                            // Each new escort target also clears the visible (warned) flag.
                            escort.srcX = tileX;
                            escort.srcY = tileY;
                            escort.visible = false;
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }
    }
}
