/*
 * A Runnable that resolves the native handle of a game object from an identifier and shows the
 * given bubble talk on it if the handle is found. mode selects how arg is read: NPC id, enemy
 * address, NPC address, user address, user id or building info. In modes 3 and 4, an arg of zero
 * means the local player, whose handle comes from the owner's game state.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class BubbleTalkTask implements Runnable {
    final CommandHandler owner;
    private final byte mode;
    private final long arg;
    private final byte talkId;

    BubbleTalkTask(CommandHandler handler, byte mode, long arg, byte talkId) {
        this.owner = handler;
        this.mode = mode;
        this.arg = arg;
        this.talkId = talkId;
    }

    @Override
    public final void run() {
        // Zero means no target, and a mode outside 0 to 5 leaves it zero, so nothing is shown.
        long handle = 0;
        // Resolve the target object handle according to how the target was identified
        switch (mode) {
            case 0:
                // The cast to short keeps only the low 16 bits of arg as the NPC id.
                handle = Cocos2dxSyGame.GetNpcHandleByID((short) arg);
                break;
            case 1:
                handle = Cocos2dxSyGame.GetEnemyHandleByAddr(arg);
                break;
            case 2:
                handle = Cocos2dxSyGame.GetNpcHandleByAddr(arg);
                break;
            case 3:
                handle = arg == 0 ? owner.gameState.userLifeId : Cocos2dxSyGame.GetUserHandleByAddr(arg);
                break;
            case 4:
                handle = arg == 0 ? owner.gameState.userLifeId : Cocos2dxSyGame.GetUserHandleByUserID((int) arg);
                break;
            case 5:
                handle = Cocos2dxSyGame.GetBuildHandleByInfo(arg);
                break;
        }
        if (handle != 0) {
            CAdditionFuns.SetObjBubbleTalkAll(handle, talkId);
        }
    }
}
