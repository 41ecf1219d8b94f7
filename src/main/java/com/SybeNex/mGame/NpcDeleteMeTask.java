/*
 * When run, looks up the native NPC handle for the address in the rect's longA and, if the lookup
 * returns non-zero, calls MapLatDeleteMe on it.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class NpcDeleteMeTask implements Runnable {

    private final Rect2 pendingFlag;

    final GameNetHandler owner;

    NpcDeleteMeTask(GameNetHandler handler, Rect2 view) {
        owner = handler;
        pendingFlag = view;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.GetNpcHandleByAddr(pendingFlag.longA);
        if(handle != 0) {
            Cocos2dxSyGame.MapLatDeleteMe(handle);
        }
    }
}
