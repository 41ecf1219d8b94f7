package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapDrawTask
    implements Runnable
{

    MapDrawTask(SmallMapController smallmapcontroller, byte abyte0[], int i)
    {
        owner = smallmapcontroller;
        payload = abyte0;
        payloadLength = i;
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
