/*
 * Finds a map object's native handle from a kind code and an address, then attaches a text bubble
 * to it through CAdditionFuns.SetObjBubbleDraw. All bubble settings are captured at construction
 * and passed through unchanged, so the task can be posted and run later on another thread. When no
 * handle is found, nothing is drawn.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class BubbleDrawTask implements Runnable
{
    final CommandHandler owner;
    /**
     * Chooses the lookup in run: 0 NPC by id, 1 enemy by address, 2 NPC by address, 3 user by
     * address, 4 user by user id, 5 building; any other value finds nothing.
     */
    private final byte kind;
    private final long address;
    private final int bubbleId;
    private final short offset;
    private final String text;
    private final int textColor;
    private final int lifetime;
    private final byte align;
    private final byte padding;
    private final byte style;
    
    BubbleDrawTask(final CommandHandler owner, final byte kind, final long address, final int bubbleId, final short offset, final String s, final int textColor, final int lifetime, final byte align, final byte padding, final byte style) {
        this.owner = owner;
        this.kind = kind;
        this.address = address;
        this.bubbleId = bubbleId;
        this.offset = offset;
        this.text = s;
        this.textColor = textColor;
        this.lifetime = lifetime;
        this.align = align;
        this.padding = padding;
        this.style = style;
    }
    
    @Override
    public final void run() {
        // Zero means no object; an unknown kind or a failed lookup leaves it at zero, so the
        // bubble call below is skipped.
        long handle = 0L;
        switch (this.kind) {
            default: {
                break;
            }
            case 0: {
                // Only the low 16 bits of the address are used as the NPC id, so 0x10005 looks up
                // id 5.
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
                // A zero address stands for the local user, whose handle is read from
                // gameState.userLifeId rather than looked up natively.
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
        if (handle != 0L) {
            CAdditionFuns.SetObjBubbleDraw(handle, this.bubbleId, this.offset, this.text, this.textColor, this.lifetime, this.align, this.padding, this.style);
        }
    }
}
