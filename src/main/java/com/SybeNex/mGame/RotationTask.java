/*
 * Runnable that looks up one map object's native handle the same way AnchorPointTask does, by kind
 * 0 to 5, and sets that object's rotation. For kinds 3 and 4, an addr of 0 means the owner's own
 * user.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RotationTask
        implements Runnable {
    final CommandHandler owner;

    private final byte kind;

    private final long addr;

    private final short rotation;

    RotationTask(final CommandHandler owner, final byte kind, final long addr, final short rotation) {
        this.owner = owner;
        this.kind = kind;
        this.addr = addr;
        this.rotation = rotation;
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
                    // Only the low 32 bits of addr are used as the user id.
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
            // Rotation arrives in tenths, so 900 becomes 90.0.
            CAdditionFuns.SetMapObjRotation(handle, this.rotation / 10.0F);
        }
    }
}
