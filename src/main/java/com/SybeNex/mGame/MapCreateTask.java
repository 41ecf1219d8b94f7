/*
 * Posted to the background handler, this task creates the native small map for the owner's session
 * dialog and stores the returned handle in owner.mapHandle.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapCreateTask
    implements Runnable
{

    MapCreateTask(SmallMapController smallmapcontroller)
    {
        owner = smallmapcontroller;
    }

    @Override
    public final void run()
    {
        owner.mapHandle = Cocos2dxSyGame.PvpSmallMapCreate(owner.session.dialogHandle, (short)26052, (short)20142, (short)20143, 0x1600);
    }

    final SmallMapController owner;
}
