/*
 * Runnable that finds one map object's native handle and sets that object's anchor point. kind
 * picks the lookup: 0 is an NPC by id, 1 an enemy by address, 2 an NPC by address, 3 a user by
 * address, 4 a user by user id and 5 a building by info. For kinds 3 and 4, an addr of 0 means the
 * owner's own user, read from owner.gameState.userLifeId.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AnchorPointTask
        implements Runnable {
    final CommandHandler owner;

    private final byte kind;

    private final long addr;

    private final int anchorX;

    private final int anchorY;

    AnchorPointTask(final CommandHandler owner, final byte kind, final long addr, final int anchorX, final int anchorY) {
        this.owner = owner;
        this.kind = kind;
        this.addr = addr;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    @Override
    public final void run() {
        // A kind outside 0 to 5 leaves this at 0, and a zero handle skips the update.
        long handle = 0L;
        switch (this.kind) {
            case 0:
                // Only the low 16 bits of addr are used as the NPC id.
                handle = Cocos2dxSyGame.GetNpcHandleByID((short) this.addr);
                break;
            case 1:
                handle = Cocos2dxSyGame.GetEnemyHandleByAddr(this.addr);
                break;
            case 2:
                handle = Cocos2dxSyGame.GetNpcHandleByAddr(this.addr);
                break;
            case 3:
                if (this.addr == 0L) {
                    handle = this.owner.gameState.userLifeId;
                } else {
                    handle = Cocos2dxSyGame.GetUserHandleByAddr(this.addr);
                }
                break;
            case 4:
                if (this.addr == 0L) {
                    handle = this.owner.gameState.userLifeId;
                } else {
                    handle = Cocos2dxSyGame.GetUserHandleByUserID((int) this.addr);
                }
                break;
            case 5:
                handle = Cocos2dxSyGame.GetBuildHandleByInfo(this.addr);
                break;
            default:
                break;
        }
        if (handle != 0L) {
            // Anchors arrive in hundredths, so anchorX 50 and anchorY 100 give 0.5 and 1.0.
            CAdditionFuns.SetMapObjAnchorPoint(handle, this.anchorX / 100.0F, this.anchorY / 100.0F);
        }
    }
}
