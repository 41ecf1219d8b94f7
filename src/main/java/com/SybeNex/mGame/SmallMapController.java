/*
 * Drives the PVP small map. Starting shows the layout-178 dialog, posts MapCreateTask and blocks
 * until the background thread stores mapHandle. flushMapUpdates turns position packets and points
 * queued by queueMapEntry into 6-byte draw records (x, y, mode, frame) and posts them as a
 * MapDrawTask. mapHandle is written only by the posted tasks and read here, while the pending list
 * and the final hand-off are guarded by synchronized(this). onFinish(Window, short) posts
 * MapReleaseTask and waits for the handle to fall back to zero.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

import java.util.ArrayList;

public final class SmallMapController
    extends ObjectBase
    implements ActionListener
{

    /**
     * Creates the shared controller on first use, but onFinish() runs on every call, so each call
     * shows a new dialog, posts a new MapCreateTask and blocks the caller.
     */
    public static void ensureStarted()
    {
        if(instance == null)
            instance = new SmallMapController();
        instance.onFinish();
    }

    @Override
    public final byte onPress(int cx, int cy, byte param)
    {
        return 0;
    }

    @Override
    public final int getState(int infoType)
    {
        return 0;
    }

    /**
     * When a map exists, posts MapReleaseTask and polls every 50 ms until mapHandle is zero,
     * giving up after 202 sleeps (about 10 s). Because the lock is held throughout, a flush that
     * reaches its locked hand-off sees the zero handle and posts nothing.
     */
    @Override
    public final int onFinish(Window dialog, short event)
    {
        synchronized(this)
        {
            if(mapHandle != 0L)
            {
                GameNetHandler.backGround.post(new MapReleaseTask(this));
                short waits = 0;
                do
                {
                    if(mapHandle == 0L)
                        break;
                    SystemClock.sleep(50L);
                    if(waits > 200)
                        break;
                    waits++;
                } while(true);
            }
            return 0;
        }
    }

    @Override
    public final int getCost(Item item)
    {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short event)
    {
        return 0;
    }

    @Override
    public final int onHit(Item item, short event, int value)
    {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short event, int from, int to)
    {
        return 0;
    }

    @Override
    public final void reset()
    {
        // Releases the map's dialog once; nulling session makes a second reset do nothing, and the
        // native map is freed only through onFinish(Window, short).
        if(session != null)
        {
            session.release();
            session = null;
        }
    }

    @Override
    protected final void onEvent(int x, int y, int cmd, int value, Object data)
    {
    }

    /**
     * Shows the packet's message (type at byte 8, text from 10). When the x at 4 is positive, it
     * queues the point at x and y (bytes 4 and 6) as a draw record with mode 0 and frame 15,
     * stamped with the current time. flushMapUpdates then appends it on each flush and drops it
     * after 3 s.
     */
    public final void queueMapEntry(byte packet[])
    {
        short x = GameSocketThread.readShortLE(packet, 4);
        short y = GameSocketThread.readShortLE(packet, 6);
        byte messageType = packet[8];
        BattleScene.showMessage(GameSocketThread.readUnicodeString(packet, 10), messageType);
        if(x > 0)
        {
            synchronized(this)
            {
                PendingPacket pending = new PendingPacket();
                pending.payload = new byte[6];
                pending.key = System.currentTimeMillis();
                GameSocketThread.writeShortLE(x, pending.payload, 0);
                GameSocketThread.writeShortLE(y, pending.payload, 2);
                pending.payload[4] = 0;
                pending.payload[5] = 15;
                pendingPackets.add(pending);
            }
        }
    }

    /**
     * Parses player and marker records into entries, lets entries of the own side reveal nearby
     * ones, appends queued points and posts the result as a MapDrawTask. Nothing is posted when no
     * map exists or a count fails its bounds check.
     */
    public final void flushMapUpdates(byte packet[], int offset)
    {
        if(mapHandle != 0L)
        {
            // 512 entries of 6 bytes each fill the 0xc00 (3072) byte buffer exactly, so records
            // built from entries cannot overrun it.
            SpriteInfo2 entries[] = new SpriteInfo2[512];
            byte drawData[] = new byte[0xc00];
            int drawLength = 0;
            int entryCount = 0;
            short playerCount = GameSocketThread.readShortLE(packet, 4);
            offset += 2;
            // The count is read at fixed index 4, while records start two bytes past offset. The
            // check keeps the count within 0..512 and requires every 12-byte player record plus
            // the following 2-byte marker count to lie inside the packet, using long arithmetic so
            // the sum cannot overflow.
            if(playerCount < 0 || playerCount > entries.length || offset < 0 || (long)offset + (long)playerCount * 12L + 2L > (long)packet.length)
                return;
            SpriteInfo2 revealed[] = new SpriteInfo2[playerCount];
            int ownId = GameNetHandler.gameState.playerId;
            byte ownSide = GameNetHandler.gameState.aiSide;
            for(int n = 0; n < playerCount; n++)
            {
                // A player record is an int id, short x, short y, side byte, base frame byte and
                // priority byte, followed by one skipped byte; players use mode 0.
                entries[entryCount] = new SpriteInfo2();
                (entries[entryCount]).id = GameSocketThread.readIntLE(packet, offset);
                offset += 4;
                (entries[entryCount]).x = GameSocketThread.readShortLE(packet, offset);
                offset += 2;
                (entries[entryCount]).y = GameSocketThread.readShortLE(packet, offset);
                offset += 2;
                (entries[entryCount]).side = packet[offset];
                offset++;
                (entries[entryCount]).mode = 0;
                (entries[entryCount]).baseFrame = packet[offset];
                offset++;
                (entries[entryCount]).priority = packet[offset];
                offset += 2;
                // Own player, teammates and enemies use different frame ranges
                if((entries[entryCount]).id == ownId)
                {
                    (entries[entryCount]).frame = (entries[entryCount]).baseFrame;
                } else
                {
                    // For example, base frame 1 draws as 1 for the own player, 6 for a teammate
                    // and 11 for anyone on another side.
                    if(ownSide == (entries[entryCount]).side)
                        (entries[entryCount]).frame = (byte)((entries[entryCount]).baseFrame + 5);
                    else
                        (entries[entryCount]).frame = (byte)((entries[entryCount]).baseFrame + 10);
                }
                entryCount++;
            }

            short markerCount = GameSocketThread.readShortLE(packet, offset);
            offset += 2;
            // Markers may only use entry slots that players left free, and all 6-byte marker
            // records must fit inside the packet.
            if(markerCount < 0 || markerCount > entries.length - entryCount || (long)offset + (long)markerCount * 6L > (long)packet.length)
                return;
            for(int n = 0; n < markerCount; n++)
            {
                // A marker record is a short x, short y, frame byte and side byte; id 0 and mode 1
                // set it apart from players.
                entries[entryCount] = new SpriteInfo2();
                (entries[entryCount]).id = 0;
                (entries[entryCount]).x = GameSocketThread.readShortLE(packet, offset);
                offset += 2;
                (entries[entryCount]).y = GameSocketThread.readShortLE(packet, offset);
                offset += 2;
                (entries[entryCount]).frame = packet[offset];
                offset++;
                (entries[entryCount]).side = packet[offset];
                offset++;
                (entries[entryCount]).mode = 1;
                (entries[entryCount]).priority = 0;
                // A marker of another nonzero side uses the next frame, so frame 7 becomes 8,
                // while side 0 markers keep their frame.
                if((entries[entryCount]).side != 0 && ownSide != (entries[entryCount]).side)
                    (entries[entryCount]).frame++;
                entryCount++;
            }

            // Entries of the own side reveal everything close to them
            int revealedCount = 0;
            // The walk goes from the last entry to the first, and the done flag writes each entry
            // at most once. Markers go straight into drawData, while players are collected in
            // revealed and written after all markers.
            for(int index = entryCount - 1; index >= 0; index--)
                if((entries[index]).side == ownSide)
                {
                    if((entries[index]).done == 0)
                    {
                        entries[index].done = 1;
                        if((entries[index]).id == 0)
                        {
                            GameSocketThread.writeShortLE((entries[index]).x, drawData, drawLength);
                            drawLength += 2;
                            GameSocketThread.writeShortLE((entries[index]).y, drawData, drawLength);
                            drawLength += 2;
                            drawData[drawLength] = (entries[index]).mode;
                            drawLength++;
                            drawData[drawLength] = (entries[index]).frame;
                            drawLength++;
                        } else
                        {
                            revealed[revealedCount] = entries[index];
                            revealedCount++;
                        }
                    }
                    // Close means within 9 in x and 18 in y. A close marker is always drawn, but a
                    // close player is revealed only when the revealing entry has priority 1 or the
                    // other player has priority 0.
                    for(int other = 0; other < entryCount; other++)
                        if((entries[other]).done == 0 && Math.abs((entries[index]).x - (entries[other]).x) <= 9 && Math.abs((entries[index]).y - (entries[other]).y) <= 18)
                            if((entries[other]).id == 0)
                            {
                                entries[other].done = 1;
                                GameSocketThread.writeShortLE((entries[other]).x, drawData, drawLength);
                                drawLength += 2;
                                GameSocketThread.writeShortLE((entries[other]).y, drawData, drawLength);
                                drawLength += 2;
                                drawData[drawLength] = (entries[other]).mode;
                                drawLength++;
                                drawData[drawLength] = (entries[other]).frame;
                                drawLength++;
                            } else
                            if((entries[index]).priority == 1 || (entries[other]).priority == 0)
                            {
                                entries[other].done = 1;
                                revealed[revealedCount] = entries[other];
                                revealedCount++;
                            }
                } else
                if(entries[index].done == 0 && (entries[index]).id == 0 && ((entries[index]).frame == modeSeven + 1 || (entries[index]).frame == modeFive + 1))
                {
                    entries[index].done = 1;
                    GameSocketThread.writeShortLE((entries[index]).x, drawData, drawLength);
                    drawLength += 2;
                    GameSocketThread.writeShortLE((entries[index]).y, drawData, drawLength);
                    drawLength += 2;
                    drawData[drawLength] = (entries[index]).mode;
                    drawLength++;
                    drawData[drawLength] = (entries[index]).frame;
                    drawLength++;
                }

            for(int n = 0; n < revealedCount; n++)
            {
                GameSocketThread.writeShortLE((revealed[n]).x, drawData, drawLength);
                drawLength += 2;
                GameSocketThread.writeShortLE((revealed[n]).y, drawData, drawLength);
                drawLength += 2;
                drawData[drawLength] = (revealed[n]).mode;
                drawLength++;
                drawData[drawLength] = (revealed[n]).frame;
                drawLength++;
            }

            synchronized(this)
            {
                // The handle is checked again under the lock because onFinish(Window, short) may
                // have released the map while the list was being built.
                if(mapHandle == 0L)
                    return;
                int size = pendingPackets.size();
                long now = System.currentTimeMillis();
                // Queued entries older than three seconds are dropped
                for(int n = 0; n < size; n++)
                {
                    PendingPacket pending = (PendingPacket)pendingPackets.get(n);
                    if(now - pending.key >= 3000L)
                    {
                        // Stale points are removed, and n steps back so the element that shifted
                        // into slot n is not skipped.
                        pendingPackets.remove(n);
                        size = pendingPackets.size();
                        n--;
                    } else
                    {
                        // A point that no longer fits stops the copying, and it stays queued for
                        // the next flush.
                        if(drawLength + pending.payload.length > drawData.length)
                            break;
                        System.arraycopy(pending.payload, 0, drawData, drawLength, pending.payload.length);
                        drawLength += pending.payload.length;
                        if(drawLength >= 0xc00)
                            break;
                    }
                }

                GameNetHandler.backGround.post(new MapDrawTask(this, drawData, drawLength));
                return;
            }
        }
    }

    @Override
    protected final byte onFinish()
    {
        // Shows the map dialog, resets the handle and the pending list, posts MapCreateTask and
        // polls every 50 ms for at most 202 sleeps (about 10 s). Until the task stores a handle,
        // flushMapUpdates posts nothing.
        byte layout[] = BackGround.loadResource(178, (byte)9, new LoadRequest());
        session = BackGround.netHandler.createDialog(layout, 0, null);
        BackGround.netHandler.showDialog(session, true);
        mapHandle = 0L;
        pendingPackets = new ArrayList(16);
        GameNetHandler.backGround.post(new MapCreateTask(this));
        short waits = 0;
        while(mapHandle == 0L)
        {
            SystemClock.sleep(50L);
            if(waits > 200)
                break;
            waits++;
        }
        return 0;
    }

    @Override
    public final int onRemove(Item item, short event)
    {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short event, int value)
    {
        return 0;
    }

    @Override
    public final int onStart(Item item, short event)
    {
        return 0;
    }

    @Override
    protected final void onExit()
    {
    }

    @Override
    public final int onEnd(Item item, short event)
    {
        return 0;
    }

    public static byte modeIdle = 0;
    public static byte modeWait = 2;
    public static byte modeActive = 4;
    public static byte modeCount = 3;
    /**
     * modeSeven + 1 and modeFive + 1 are the marker frames that flushMapUpdates draws for other
     * sides.
     */
    public static byte modeSeven = 7;
    public static byte modeFive = 5;
    public static byte modeNine = 9;
    public static SmallMapController instance;
    Window session;
    /**
     * The native map handle, where 0 means no map; MapCreateTask and MapReleaseTask set and clear
     * it on the background thread.
     */
    long mapHandle;
    /**
     * Holds the timestamped 6-byte points from queueMapEntry, which are added and drained only
     * under this object's lock.
     */
    ArrayList pendingPackets;

}
