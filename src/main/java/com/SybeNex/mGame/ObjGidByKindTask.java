/*
 * Finds a map object's native handle from a kind code and an address, then sets its gid through
 * Cocos2dxSyGame.SetObjGid with the last argument true. The kind decides which native lookup is
 * used, and when the lookup yields no handle, nothing changes.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ObjGidByKindTask implements Runnable
{
    final CommandHandler owner;
    /**
     * 0 NPC by id, 1 enemy by address, 2 NPC by address, 3 user by address, 4 user by user id, 5
     * building; other values find nothing.
     */
    private final byte kind;
    private final long address;
    private final short gid;
    
    ObjGidByKindTask(final CommandHandler owner, final byte kind, final long address, final short gid) {
        this.owner = owner;
        this.kind = kind;
        this.address = address;
        this.gid = gid;
    }
    
    @Override
    public final void run() {
        long handle = 0L;
        switch (this.kind) {
            default: {
                break;
            }
            case 0: {
                // Only the low 16 bits of the address are used as the NPC id.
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
                // Kinds 3 and 4 treat a zero address as the local user and use
                // gameState.userLifeId.
                if (this.address == 0L) {
                    handle = this.owner.gameState.userLifeId;
                    break;
                }
                handle = Cocos2dxSyGame.GetUserHandleByAddr(this.address);
                break;
            }
            case 4: {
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
        // Zero means no object was found, so the gid is not set.
        if (handle != 0L) {
            Cocos2dxSyGame.SetObjGid(handle, this.gid, true);
        }
    }
}
