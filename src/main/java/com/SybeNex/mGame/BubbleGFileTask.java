/*
 * Finds a map object's native handle from a kind code and an address, then attaches a graphic-file
 * bubble to it through CAdditionFuns.SetObjBubbleGFile. The file id, offset, frame and style are
 * stored at construction and forwarded unchanged when the task runs.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class BubbleGFileTask implements Runnable
{
    final CommandHandler owner;
    /**
     * Chooses the lookup: 0 NPC by id, 1 enemy by address, 2 NPC by address, 3 user by address, 4
     * user by user id, 5 building; other values find nothing.
     */
    private final byte kind;
    private final long address;
    private final int gfileId;
    private final short offset;
    private final byte frame;
    private final byte style;
    
    BubbleGFileTask(final CommandHandler owner, final byte kind, final long address, final int gfileId, final short offset, final byte frame, final byte style) {
        this.owner = owner;
        this.kind = kind;
        this.address = address;
        this.gfileId = gfileId;
        this.offset = offset;
        this.frame = frame;
        this.style = style;
    }
    
    @Override
    public final void run() {
        // Stays zero for an unknown kind or a failed lookup, which skips the bubble call.
        long handle = 0L;
        switch (this.kind) {
            default: {
                break;
            }
            case 0: {
                // The address is cut to a short here, keeping only its low 16 bits.
                handle = Cocos2dxSyGame.GetNpcHandleByID((short)this.address);
                break;
            }
            case 1: {
                handle = Cocos2dxSyGame.GetEnemyHandleByAddr(this.address);
                break;
            }
            case 2: {
                handle = Cocos2dxSyGame.GetNpcHandleByAddr(this.address);
                break;
            }
            case 3: {
                if (this.address == 0L) {
                    handle = this.owner.gameState.userLifeId;
                    break;
                }
                handle = Cocos2dxSyGame.GetUserHandleByAddr(this.address);
                break;
            }
            case 4: {
                // Zero selects the local user's handle from gameState rather than a lookup by user
                // id.
                if (this.address == 0L) {
                    handle = this.owner.gameState.userLifeId;
                    break;
                }
                handle = Cocos2dxSyGame.GetUserHandleByUserID((int)this.address);
                break;
            }
            case 5: {
                handle = Cocos2dxSyGame.GetBuildHandleByInfo(this.address);
                break;
            }
        }
        if (handle != 0L) {
            CAdditionFuns.SetObjBubbleGFile(handle, this.gfileId, this.offset, this.frame, this.style);
        }
    }
}
