/*
 * Tracks server-driven effects in a static doubly linked list keyed by uid. instance is the newest
 * entry, the list is walked toward older ones through prev, and every list access holds lock.
 * handleUpdate parses an update message: for a known uid, action 1 removes the entry and any other
 * action is ignored; for an unknown uid, any action other than 1 creates an entry, schedules it
 * and pushes it at the head. reset marks the entry's animation done, clears linked countdown or
 * pending-skill state according to flag bits, and unlinks it. onEvent sends a 12-byte message that
 * carries the uid while the socket is connected.
 */
package com.SybeNex.mGame;

public final class CachedEffect extends ObjectBase {
    public static CachedEffect instance;
    public static Object lock = new Object();
    SlotEntry handle;
    long uid;
    int param;
    short flags;
    short effectId;

    public static void removeByUid(long uid) {
        CachedEffect cur;
        synchronized (lock) {
            // Walks from newest to oldest and stops at the first matching uid, or reaches null if
            // none matches.
            for (cur = instance; cur != null && cur.uid != uid; cur = (CachedEffect) cur.prev) ;
            if (cur != null)
                cur.reset();

        }
    }

    // Message layout: flags @4, effectId @6, uid @8, param @16, action @20 (1 = remove)
    public static void handleUpdate(byte[] data) {
        short flags = GameSocketThread.readShortLE(data, 4);
        short effectId = GameSocketThread.readShortLE(data, 6);
        long uid = GameSocketThread.readLongLE(data, 8);
        int param = GameSocketThread.readIntLE(data, 16);
        byte action = data[20];
        synchronized (lock) {
            CachedEffect node;
            for (node = instance; node != null && node.uid != uid; node = (CachedEffect) node.prev) ;
            if (node != null) {
                if (action == 1) {
                    node.reset();
                }
                return;
            }
        }
        // The lock is released before the entry is built, so the scheduling in onFinish runs
        // outside it.
        if (action != 1) {
            CachedEffect newEntry = new CachedEffect();
            newEntry.uid = uid;
            newEntry.param = param;
            newEntry.flags = flags;
            newEntry.effectId = effectId;
            // Stores the scheduler slot in handle; reset does nothing unless handle is set.
            newEntry.onFinish();
            synchronized (lock) {
                newEntry.prev = instance;
                if (instance != null)
                    instance.next = newEntry;
                instance = newEntry;
            }
        }
    }

    @Override
    public final byte onPress(int id, int value, byte mode) {
        return 0;
    }

    @Override
    public final int getState(int key) {
        return 0;
    }

    @Override
    public final void reset() {
        if (handle != null) {
            state = 1;
            AniMovieThread.markDone(handle);
            handle = null;
            // A zero uid stops onEvent from sending anything for this entry.
            uid = 0;
            if ((flags & 1) != 0) {
                CountdownEntry.removeById(effectId);
            }

            if ((flags & 2) != 0) {
                GameNetHandler.gameState.camera.clearPendingSkill(effectId);
            }
            synchronized (lock) {
                // An entry with a newer neighbour is bridged over; one without is the head, so its
                // older neighbour becomes instance.
                if (next != null) {
                    next.prev = prev;
                    if (prev != null) {
                        prev.next = next;
                    }
                } else {
                    instance = (CachedEffect) prev;
                    if (prev != null) {
                        prev.next = null;
                    }
                }
            }
        }
    }

    @Override
    protected final void onEvent(int source, int index, int eventCode, int extra, Object data) {
        if (this.uid != 0) {
            final GameSocketThread socket = GameNetHandler.socketThread;
            final long targetUid = this.uid;
            if (socket.connected) {
                // Layout: length 12 at offset 0, a fixed two-byte code at 2, uid at 4, all
                // little-endian.
                final byte[] message = new byte[12];
                GameSocketThread.writeShortLE((short) 12, message, 0);
                GameSocketThread.writeCharLE('\u8176', message, 2);
                GameSocketThread.writeLongLE(targetUid, message, 4);
                socket.writeIfConnected(message);
            }
        }
    }

    @Override
    protected final byte onFinish() {
        this.handle = GameNetHandler.scheduler.enqueue(this, this.param);
        return 0;
    }

    @Override
    protected final void onExit() {
    }
}
