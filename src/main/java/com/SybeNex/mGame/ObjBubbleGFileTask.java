/*
 * Resolves an object handle from a kind code and a reference the same way as ObjBubbleDrawTask. It
 * then calls CAdditionFuns.SetObjBubbleGFile on that handle with the stored bubble id, point
 * index, frame and style.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ObjBubbleGFileTask implements Runnable {
    ObjBubbleGFileTask(BackGround owner, byte kind, long handle, int bubbleId, short pointIndex, byte frame, byte style) {
        this.owner = owner;
        this.kind = kind;
        this.handle = handle;
        this.bubbleId = bubbleId;
        this.pointIndex = pointIndex;
        this.frame = frame;
        this.style = style;
    }

    @Override
    public final void run() {
        // Resolve the target object's handle according to the kind of reference held
        long objHandle = 0L;
        // Kind 0 uses the low 16 bits as an NPC id, and kinds 1 and 2 look up enemy and NPC
        // addresses. Kinds 3 and 4 map a zero reference to the scene's userLifeId, and kind 5 uses
        // build info. Any other kind leaves objHandle at 0.
        switch (kind) {
            case 0:
                objHandle = Cocos2dxSyGame.GetNpcHandleByID((short) (int) handle);
                break;
            case 1:
                objHandle = Cocos2dxSyGame.GetEnemyHandleByAddr(handle);
                break;
            case 2:
                objHandle = Cocos2dxSyGame.GetNpcHandleByAddr(handle);
                break;
            case 3:
                objHandle = handle == 0L ? owner.scene.userLifeId : Cocos2dxSyGame.GetUserHandleByAddr(handle);
                break;
            case 4:
                objHandle = handle == 0L ? owner.scene.userLifeId : Cocos2dxSyGame.GetUserHandleByUserID((int) handle);
                break;
            case 5:
                objHandle = Cocos2dxSyGame.GetBuildHandleByInfo(handle);
        }

        // A zero handle, from an unknown kind or a failed lookup, skips the call entirely, so a
        // bubble for an object that is not found is dropped without any log.
        if (objHandle != 0L) {
            CAdditionFuns.SetObjBubbleGFile(objHandle, bubbleId, pointIndex, frame, style);
        }

    }

    private final long handle;
    private final int bubbleId;
    private final short pointIndex;
    private final byte frame;
    private final byte kind;
    private final byte style;
    final BackGround owner;
}
