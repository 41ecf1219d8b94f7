package com.SybeNex.mGame;

import android.os.SystemClock;

import java.util.ArrayList;

public final class SmallMapController
    extends ObjectBase
    implements ActionListener
{

    public static void ensureStarted()
    {
        if(instance == null)
            instance = new SmallMapController();
        instance.onFinish();
    }

    @Override
    public final byte onPress(int i, int j, byte byte0)
    {
        return 0;
    }

    @Override
    public final int getState(int i)
    {
        return 0;
    }

    @Override
    public final int onFinish(Window window, short word0)
    {
        synchronized(this)
        {
            if(mapHandle != 0L)
            {
                GameNetHandler.backGround.post(new MapReleaseTask(this));
                short word1 = 0;
                do
                {
                    if(mapHandle == 0L)
                        break;
                    SystemClock.sleep(50L);
                    short word2 = (short)(word1 + 1);
                    if(word1 > 200)
                        break;
                    word1 = word2;
                } while(true);
            }
            return 0;
        }
    }

    @Override
    public final int getCost(Item gamenode)
    {
        return 0;
    }

    @Override
    public final int onEvent(Item gamenode, short word0)
    {
        return 0;
    }

    @Override
    public final int onHit(Item gamenode, short word0, int i)
    {
        return 0;
    }

    @Override
    public final int onHitRange(Item gamenode, short word0, int i, int j)
    {
        return 0;
    }

    @Override
    public final void reset()
    {
        if(session != null)
        {
            session.release();
            session = null;
        }
    }

    @Override
    protected final void onEvent(int i, int j, int k, int l, Object obj)
    {
    }

    public final void queueMapEntry(byte abyte0[])
    {
        short word0 = GameSocketThread.readShortLE(abyte0, 4);
        short word1 = GameSocketThread.readShortLE(abyte0, 6);
        byte byte0 = abyte0[8];
        BattleScene.showMessage(GameSocketThread.readUnicodeString(abyte0, 10), byte0);
        if(word0 > 0)
        {
            synchronized(this)
            {
                PendingPacket pendingpacket = new PendingPacket();
                pendingpacket.payload = new byte[6];
                pendingpacket.key = System.currentTimeMillis();
                GameSocketThread.writeShortLE(word0, pendingpacket.payload, 0);
                GameSocketThread.writeShortLE(word1, pendingpacket.payload, 2);
                pendingpacket.payload[4] = 0;
                pendingpacket.payload[5] = 15;
                pendingPackets.add(pendingpacket);
            }
        }
    }

    public final void flushMapUpdates(byte abyte0[], int i)
    {
        if(mapHandle != 0L)
        {
            SpriteInfo2 aspriteinfo2[] = new SpriteInfo2[512];
            byte abyte1[] = new byte[0xc00];
            int l = 0;
            int i1 = 0;
            short word0 = GameSocketThread.readShortLE(abyte0, 4);
            i += 2;
            if(word0 < 0 || word0 > aspriteinfo2.length || i < 0 || (long)i + (long)word0 * 12L + 2L > (long)abyte0.length)
                return;
            SpriteInfo2 aspriteinfo2_1[] = new SpriteInfo2[word0];
            int j1 = GameNetHandler.gameState.playerId;
            byte byte0 = GameNetHandler.gameState.aiSide;
            for(int k = 0; k < word0; k++)
            {
                aspriteinfo2[i1] = new SpriteInfo2();
                (aspriteinfo2[i1]).id = GameSocketThread.readIntLE(abyte0, i);
                i += 4;
                (aspriteinfo2[i1]).x = GameSocketThread.readShortLE(abyte0, i);
                i += 2;
                (aspriteinfo2[i1]).y = GameSocketThread.readShortLE(abyte0, i);
                i += 2;
                (aspriteinfo2[i1]).side = abyte0[i];
                i++;
                (aspriteinfo2[i1]).mode = 0;
                (aspriteinfo2[i1]).baseFrame = abyte0[i];
                i++;
                (aspriteinfo2[i1]).priority = abyte0[i];
                i += 2;
                // Own player, teammates and enemies use different frame ranges
                if((aspriteinfo2[i1]).id == j1)
                {
                    (aspriteinfo2[i1]).frame = (aspriteinfo2[i1]).baseFrame;
                } else
                {
                    if(byte0 == (aspriteinfo2[i1]).side)
                        (aspriteinfo2[i1]).frame = (byte)((aspriteinfo2[i1]).baseFrame + 5);
                    else
                        (aspriteinfo2[i1]).frame = (byte)((aspriteinfo2[i1]).baseFrame + 10);
                }
                k = (short)k;
                i1++;
            }

            short word1 = GameSocketThread.readShortLE(abyte0, i);
            i += 2;
            if(word1 < 0 || word1 > aspriteinfo2.length - i1 || (long)i + (long)word1 * 6L > (long)abyte0.length)
                return;
            for(int i2 = 0; i2 < word1; i2++)
            {
                aspriteinfo2[i1] = new SpriteInfo2();
                (aspriteinfo2[i1]).id = 0;
                (aspriteinfo2[i1]).x = GameSocketThread.readShortLE(abyte0, i);
                i += 2;
                (aspriteinfo2[i1]).y = GameSocketThread.readShortLE(abyte0, i);
                i += 2;
                (aspriteinfo2[i1]).frame = abyte0[i];
                i++;
                (aspriteinfo2[i1]).side = abyte0[i];
                i++;
                (aspriteinfo2[i1]).mode = 1;
                (aspriteinfo2[i1]).priority = 0;
                if((aspriteinfo2[i1]).side != 0 && byte0 != (aspriteinfo2[i1]).side)
                    (aspriteinfo2[i1]).frame++;
                i1++;
                i2 = (short)i2;
            }

            // Entries of the own side reveal everything close to them
            int l1 = 0;
            for(int j2 = i1 - 1; j2 >= 0; j2--)
                if((aspriteinfo2[j2]).side == byte0)
                {
                    if((aspriteinfo2[j2]).done == 0)
                    {
                        aspriteinfo2[j2].done = 1;
                        if((aspriteinfo2[j2]).id == 0)
                        {
                            GameSocketThread.writeShortLE((aspriteinfo2[j2]).x, abyte1, l);
                            l += 2;
                            GameSocketThread.writeShortLE((aspriteinfo2[j2]).y, abyte1, l);
                            l += 2;
                            abyte1[l] = (aspriteinfo2[j2]).mode;
                            l++;
                            abyte1[l] = (aspriteinfo2[j2]).frame;
                            l++;
                        } else
                        {
                            aspriteinfo2_1[l1] = aspriteinfo2[j2];
                            l1++;
                        }
                    }
                    for(int j3 = 0; j3 < i1; j3++)
                        if((aspriteinfo2[j3]).done == 0 && Math.abs((aspriteinfo2[j2]).x - (aspriteinfo2[j3]).x) <= 9 && Math.abs((aspriteinfo2[j2]).y - (aspriteinfo2[j3]).y) <= 18)
                            if((aspriteinfo2[j3]).id == 0)
                            {
                                aspriteinfo2[j3].done = 1;
                                GameSocketThread.writeShortLE((aspriteinfo2[j3]).x, abyte1, l);
                                l += 2;
                                GameSocketThread.writeShortLE((aspriteinfo2[j3]).y, abyte1, l);
                                l += 2;
                                abyte1[l] = (aspriteinfo2[j3]).mode;
                                l++;
                                abyte1[l] = (aspriteinfo2[j3]).frame;
                                l++;
                            } else
                            if((aspriteinfo2[j2]).priority == 1 || (aspriteinfo2[j3]).priority == 0)
                            {
                                aspriteinfo2[j3].done = 1;
                                aspriteinfo2_1[l1] = aspriteinfo2[j3];
                                l1++;
                            }
                } else
                if(aspriteinfo2[j2].done == 0 && (aspriteinfo2[j2]).id == 0 && ((aspriteinfo2[j2]).frame == modeSeven + 1 || (aspriteinfo2[j2]).frame == modeFive + 1))
                {
                    aspriteinfo2[j2].done = 1;
                    GameSocketThread.writeShortLE((aspriteinfo2[j2]).x, abyte1, l);
                    l += 2;
                    GameSocketThread.writeShortLE((aspriteinfo2[j2]).y, abyte1, l);
                    l += 2;
                    abyte1[l] = (aspriteinfo2[j2]).mode;
                    l++;
                    abyte1[l] = (aspriteinfo2[j2]).frame;
                    l++;
                }

            for(int k2 = 0; k2 < l1; k2++)
            {
                GameSocketThread.writeShortLE((aspriteinfo2_1[k2]).x, abyte1, l);
                l += 2;
                GameSocketThread.writeShortLE((aspriteinfo2_1[k2]).y, abyte1, l);
                l += 2;
                abyte1[l] = (aspriteinfo2_1[k2]).mode;
                l++;
                abyte1[l] = (aspriteinfo2_1[k2]).frame;
                l++;
            }

            synchronized(this)
            {
                if(mapHandle == 0L)
                    return;
                int size = pendingPackets.size();
                long l3 = System.currentTimeMillis();
                // Queued entries older than three seconds are dropped
                for(int k2 = 0; k2 < size; k2++)
                {
                    PendingPacket pendingpacket = (PendingPacket)pendingPackets.get(k2);
                    if(l3 - pendingpacket.key >= 3000L)
                    {
                        pendingPackets.remove(k2);
                        size = pendingPackets.size();
                        k2--;
                    } else
                    {
                        if(l + pendingpacket.payload.length > abyte1.length)
                            break;
                        System.arraycopy(pendingpacket.payload, 0, abyte1, l, pendingpacket.payload.length);
                        l += pendingpacket.payload.length;
                        if(l >= 0xc00)
                            break;
                    }
                }

                GameNetHandler.backGround.post(new MapDrawTask(this, abyte1, l));
                return;
            }
        }
    }

    @Override
    protected final byte onFinish()
    {
        byte abyte0[] = BackGround.loadResource(178, (byte)9, new LoadRequest());
        session = BackGround.netHandler.createDialog(abyte0, 0, null);
        BackGround.netHandler.showDialog(session, true);
        mapHandle = 0L;
        pendingPackets = new ArrayList(16);
        GameNetHandler.backGround.post(new MapCreateTask(this));
        short word0 = 0;
        while(mapHandle == 0L)
        {
            SystemClock.sleep(50L);
            short word1 = (short)(word0 + 1);
            if(word0 > 200)
                break;
            word0 = word1;
        }
        return 0;
    }

    @Override
    public final int onRemove(Item gamenode, short word0)
    {
        return 0;
    }

    @Override
    public final int onRecover(Item gamenode, short word0, int i)
    {
        return 0;
    }

    @Override
    public final int onStart(Item gamenode, short word0)
    {
        return 0;
    }

    @Override
    protected final void onExit()
    {
    }

    @Override
    public final int onEnd(Item gamenode, short word0)
    {
        return 0;
    }

    public static byte modeIdle = 0;
    public static byte modeWait = 2;
    public static byte modeActive = 4;
    public static byte modeCount = 3;
    public static byte modeSeven = 7;
    public static byte modeFive = 5;
    public static byte modeNine = 9;
    public static SmallMapController instance;
    Window session;
    long mapHandle;
    ArrayList pendingPackets;

}
