/*
 * Resolves an object handle from a kind code and a reference value, then draws a text bubble on
 * that object through CAdditionFuns.SetObjBubbleDraw. The kind decides how the stored handle field
 * is read: as an NPC id, an enemy or NPC address, a user address or user id, or build info.
 * ObjBubbleGFileTask and ObjBubbleTalkAllTask resolve the handle the same way and differ only in
 * the final call.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ObjBubbleDrawTask implements Runnable {
    ObjBubbleDrawTask(BackGround owner, byte kind, long handle, int bubbleId, short pointIndex, String text, int width, int height, byte frame, byte colorR, byte colorG) {
        this.owner = owner;
        this.kind = kind;
        this.handle = handle;
        this.bubbleId = bubbleId;
        this.pointIndex = pointIndex;
        this.text = text;
        this.width = width;
        this.height = height;
        this.frame = frame;
        this.colorR = colorR;
        this.colorG = colorG;
    }

    @Override
    public final void run() {
        // Resolve the target object's handle according to the kind of reference held
        long objHandle = 0L;
        // Kinds 0 to 5 are handled. Any other kind leaves objHandle at 0, so nothing is drawn.
        // Case 5 needs no break because it is the last case.
        switch (this.kind) {
            case 0:
                // Kind 0 narrows the long to a short id, so only its low 16 bits count; for
                // example, 65537 becomes id 1.
                objHandle = Cocos2dxSyGame.GetNpcHandleByID((short) ((int) this.handle));
                break;
            case 1:
                objHandle = Cocos2dxSyGame.GetEnemyHandleByAddr(this.handle);
                break;
            case 2:
                objHandle = Cocos2dxSyGame.GetNpcHandleByAddr(this.handle);
                break;
            case 3:
                // For kinds 3 and 4, a zero reference selects the scene's own userLifeId, read at
                // run time, instead of doing a lookup.
                objHandle = this.handle == 0L ? this.owner.scene.userLifeId : Cocos2dxSyGame.GetUserHandleByAddr(this.handle);
                break;
            case 4:
                // Kind 4 narrows the reference to an int user id, dropping its high 32 bits.
                objHandle = this.handle == 0L ? this.owner.scene.userLifeId : Cocos2dxSyGame.GetUserHandleByUserID((int) this.handle);
                break;
            case 5:
                objHandle = Cocos2dxSyGame.GetBuildHandleByInfo(this.handle);
        }

        // The call is skipped when the lookup finds nothing. text is forwarded as held, so a null
        // text reaches SetObjBubbleDraw unchanged.
        if (objHandle != 0L) {
            CAdditionFuns.SetObjBubbleDraw(objHandle, this.bubbleId, this.pointIndex, this.text, this.width, this.height, this.frame, this.colorR, this.colorG);
        }

    }

    private final long handle;
    private final int bubbleId;
    private final short pointIndex;
    private final String text;
    private final int width;
    private final int height;
    private final byte frame;
    private final byte kind;
    private final byte colorR;
    final BackGround owner;
    private final byte colorG;
}
