/*
 * Finds an object by kind code and reference, with the same six-way lookup as the other bubble
 * tasks, and passes its handle and a talk id to CAdditionFuns.SetObjBubbleTalkAll.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ObjBubbleTalkAllTask implements Runnable {
    ObjBubbleTalkAllTask(BackGround owner, byte kind, long handle, byte talkId) {
        this.owner = owner;
        this.kind = kind;
        this.handle = handle;
        this.talkId = talkId;
    }

    @Override
    public final void run() {
        // Resolve the target object's handle according to the kind of reference held
        long objHandle = 0L;
        // Kind 3 looks up by user address, and kind 4 by user id narrowed to int. For both, a zero
        // reference picks owner.scene.userLifeId. For example, kind 4 with reference 0 targets the
        // scene's user, and with 42 it calls GetUserHandleByUserID(42).
        switch (this.kind) {
            case 0:
                objHandle = Cocos2dxSyGame.GetNpcHandleByID((short) ((int) this.handle));
                break;
            case 1:
                objHandle = Cocos2dxSyGame.GetEnemyHandleByAddr(this.handle);
                break;
            case 2:
                objHandle = Cocos2dxSyGame.GetNpcHandleByAddr(this.handle);
                break;
            case 3:
                objHandle = this.handle == 0L ? this.owner.scene.userLifeId : Cocos2dxSyGame.GetUserHandleByAddr(this.handle);
                break;
            case 4:
                objHandle = this.handle == 0L ? this.owner.scene.userLifeId : Cocos2dxSyGame.GetUserHandleByUserID((int) this.handle);
                break;
            case 5:
                objHandle = Cocos2dxSyGame.GetBuildHandleByInfo(this.handle);
        }

        // No call is made when resolution yields 0, which includes any kind outside 0 to 5.
        if (objHandle != 0L) {
            CAdditionFuns.SetObjBubbleTalkAll(objHandle, this.talkId);
        }

    }

    private final long handle;
    private final byte talkId;
    private final byte kind;
    final BackGround owner;
}
