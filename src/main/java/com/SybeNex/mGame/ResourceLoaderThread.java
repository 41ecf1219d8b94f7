/*
 * Background loader that serves resource requests through a queue guarded by lock. dispatch builds
 * kind 1 results at once on the caller's thread, as a Packet holding a TabPanel. Kind 2 requests
 * are pushed onto pendingTail and the thread is woken. run takes the queued batch and answers any
 * id already loaded from the pendingHead list. Otherwise it loads through BackGround.loadResource
 * and adds the request to that list. Owners are told through onEvent with kind 2, and getEntry
 * looks up a loaded result by id.
 */
package com.SybeNex.mGame;

public final class ResourceLoaderThread extends Thread {
    public static final String[] labels = new String[] {
        "地图", "对话框", "NPC形象", "怪物形象", "武器形象",
        "发型形象", "坐骑形象", "技能特效", "服装形象"
    };
    /**
     * Static, and replaced by a new nine-byte array on each constructor call.
     */
    public static byte[] buffer;

    Object lock = new Object();
    public long lastTime = 0L;
    /**
     * Nine slots, the same count as labels.
     */
    public long[] loadTimes = new long[9];
    Object[] slotLocks;
    long[] slotTimes;
    private LoadRequest pendingHead;
    private LoadRequest pendingTail;

    public ResourceLoaderThread() {
        buffer = new byte[9];
        slotLocks = new Object[4];
        // Four slot locks and four times, all times starting at the moment of construction.
        slotTimes = new long[4];
        slotTimes[0] = System.currentTimeMillis();

        for (int i = 0; i < 4; i++) {
            slotLocks[i] = new Object();
            slotTimes[i] = slotTimes[0];
        }
    }

    public static Packet current() {
        return null;
    }

    /**
     * Linear search of the loaded list. It returns null for an unknown id, and also for an id that
     * is still queued, since only run moves requests onto pendingHead.
     */
    public final Packet getEntry(int id) {
        for (LoadRequest node = pendingHead; node != null; node = node.next) {
            if (node.id == id) {
                return node.result;
            }
        }

        return null;
    }

    public final void dispatch(LoadRequest request) {
        // Kinds other than 1 and 2 are ignored.
        switch (request.kind) {
            case 1:
                request.result = new Packet();
                request.result.payload = new TabPanel();
                ((TabPanel) request.result.payload).dataSource = (short) request.id;
                request.owner.onEvent(request.id, request.shortArg, request.arg,
                    request.kind, request.result);
                return;
            case 2:
                synchronized (lock) {
                    // Pushes at the front, so the batch that run takes is in reverse dispatch
                    // order.
                    request.next = pendingTail;
                    pendingTail = request;
                    lock.notify();
                }

                return;
        }
    }

    @Override
    public final void run() {
        while (true) {
            LoadRequest request;
            synchronized (lock) {
                try {
                    // Wakes on notify or after 10 seconds, then takes the whole queue in one step.
                    // A request queued while the last ones loaded (its notify found no waiter) is
                    // taken at once.
                    if (pendingTail == null) {
                        lock.wait(10000L);
                    }
                    request = pendingTail;
                    pendingTail = null;
                } catch (InterruptedException interruptedException) {
                    // An interrupt leaves pendingTail untouched, so no request is lost and the
                    // loop simply waits again.
                    request = null;
                }
            }

            // The batch is processed outside the lock, so dispatch can keep queuing during slow
            // loads.
            while (request != null) {
                LoadRequest existing = pendingHead;
                boolean notFound = true;

                // Duplicate id: the cached result is reported and the new request is not stored.
                while (existing != null) {
                    if (existing.id == request.id) {
                        if (request.owner != null) {
                            try {
                                request.owner.onEvent(request.id, request.shortArg,
                                    request.arg, 2, existing.result);
                            } catch (Exception exception) {
                                // Exceptions from an owner are printed and do not stop the loader.
                                exception.printStackTrace(System.err);
                            }
                        }

                        notFound = false;
                        break;
                    }

                    existing = existing.next;
                }

                if (notFound) {
                    request.result = new Packet();
                    request.result.payload = BackGround.loadResource(request.id,
                        (byte) 9, new LoadRequest());
                    // A null payload is not reported, but the request is still cached. Later
                    // requests for that id get this Packet through the duplicate path.
                    if (request.result.payload != null && request.owner != null) {
                        try {
                            request.owner.onEvent(request.id, request.shortArg,
                                request.arg, 2, request.result);
                        } catch (Exception exception) {
                            exception.printStackTrace(System.err);
                        }
                    }

                    // next must be read before request.next is relinked into the loaded list.
                    LoadRequest next = request.next;
                    request.next = pendingHead;
                    pendingHead = request;
                    request = next;
                } else {
                    request = request.next;
                }
            }
        }
    }
}
