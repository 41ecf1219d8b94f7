/*
 * Posted by flushMapUpdates, this task hands one packed draw buffer and its used length to the
 * native small map that owner.mapHandle refers to.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapDrawTask
    implements Runnable
{

    MapDrawTask(SmallMapController smallmapcontroller, byte data[], int length)
    {
        owner = smallmapcontroller;
        payload = data;
        payloadLength = length;
    }

    @Override
    public final void run()
    {
        Cocos2dxSyGame.PvpSmallMapAddToDrawList(owner.mapHandle, payload, payloadLength);
    }

    final SmallMapController owner;
    private final byte payload[];
    private final int payloadLength;
}
