/*
 * This task frees the native small map and then zeroes owner.mapHandle, which is the value
 * SmallMapController.onFinish(Window, short) polls for.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapReleaseTask
    implements Runnable
{

    MapReleaseTask(SmallMapController smallmapcontroller)
    {
        owner = smallmapcontroller;
    }

    @Override
    public final void run()
    {
        Cocos2dxSyGame.Release(owner.mapHandle);
        owner.mapHandle = 0L;
    }

    final SmallMapController owner;
}
