/*
 * Keeps a static, doubly linked stack of countdown dialogs and drives each one from a
 * once-per-second scheduler callback. addOrUpdate decodes a packet and then does one of two
 * things: it refreshes the entry that has the same id, or it creates a new entry whose constructor
 * builds, positions and shows the dialog at once. On each tick onEvent rewrites the mm:ss label.
 * Once the end time passes, it closes the dialog, sends a packet built from kind6/param/flag
 * unless kind6 is -1, and unlinks the entry. The static lock array is both the dialog resource
 * passed to createDialog and the monitor that guards head and count, so the removal methods do
 * nothing until addOrUpdate has loaded it.
 */
package com.SybeNex.mGame;

// 父类：ObjectBase
public final class CountdownEntry extends ObjectBase
{
    /**
     * The fields must be set before onFinish runs, because it reads text and timeText. Times are
     * wall-clock milliseconds, so 90 seconds gives endTime = startTime + 90000.
     */
    private CountdownEntry(int id, String text, int seconds, short kind6, short param, byte flag)
    {
        this.id = id;
        this.text = text;
        this.kind6 = kind6;
        this.param = param;
        this.flag = flag;
        startTime = System.currentTimeMillis();
        endTime = startTime + (long)(seconds * 1000);
        timeText = formatTime(seconds);
        // The entry is linked and count is incremented only after construction returns, so count
        // here still equals the number of older entries and becomes this entry's stackIndex.
        onFinish();
    }

    /**
     * Walks from the newest entry (head) toward older ones through prev and removes only the first
     * entry whose id matches.
     */
    public static void removeById(short targetId)
    {
        if(lock == null)
        {
            return;
        }
        synchronized(lock)
        {
            for(CountdownEntry entry = head; entry != null; entry = (CountdownEntry)entry.prev)
            {
                if(entry.id == targetId)
                {
                    // Stops the scheduled per-second callback before the window is released and
                    // the entry is unlinked.
                    AniMovieThread.markDone(entry.timerHandle);
                    entry.window.release();
                    entry.reset();
                    return;
                }
            }

        }
    }

    /**
     * Little-endian layout read here: seconds at offset 4, id at 8, text at 12, kind at 30, param
     * at 32 and the flag byte at 34.
     */
    public static void addOrUpdate(byte[] packet)
    {
        int seconds = GameSocketThread.readIntLE(packet, 4);
        int entryId = GameSocketThread.readIntLE(packet, 8);
        String entryText = GameSocketThread.readUnicodeString(packet, 12);
        short entryKind = GameSocketThread.readShortLE(packet, 30);
        short entryParam = GameSocketThread.readShortLE(packet, 32);
        byte entryFlag = packet[34];
        // The first call resets the list and loads the dialog resource, which from then on also
        // serves as the lock.
        if(lock == null)
        {
            count = 0;
            head = null;
            lock = BackGround.loadResource(38, (byte)9, new LoadRequest());
        }
        // 已存在同一编号时只刷新剩余时间和文字
        synchronized(lock)
        {
            for(CountdownEntry entry = head; entry != null; entry = (CountdownEntry)entry.prev)
            {
                if(entry.id == entryId)
                {
                    // A refresh restarts the countdown from now with the new seconds. kind6, param
                    // and flag keep their old values, and the time label changes on the next tick.
                    entry.startTime = System.currentTimeMillis();
                    entry.endTime = entry.startTime + (long)(seconds * 1000);
                    TextDlgItem textItem = (TextDlgItem)entry.window.findChildById(1);
                    if(textItem != null)
                    {
                        textItem.setItemText(entryText);
                    }
                    return;
                }
            }

        }
        synchronized(lock)
        {
            CountdownEntry created = new CountdownEntry(entryId, entryText, seconds, entryKind, entryParam, entryFlag);
            // The new entry becomes head: its prev is the old head and the old head's next points
            // back to it, so head.next stays null.
            created.prev = head;
            if(head != null)
            {
                head.next = created;
            }
            head = created;
            count++;
        }
    }

    /**
     * Pads minutes and seconds to two digits each, with no cap on minutes. For example 125 gives
     * "02:05" and 6000 gives "100:00".
     */
    private static String formatTime(int totalSeconds)
    {
        String time = "";
        int minutes = totalSeconds / 60;
        if(minutes >= 10)
        {
            time = (new StringBuilder(String.valueOf(time))).append(minutes).append(":").toString();
        } else
        {
            time = (new StringBuilder(String.valueOf(time))).append("0")
                   .append(minutes)
                   .append(":")
                   .toString();
        }
        int seconds = totalSeconds % 60;
        if(seconds >= 10)
        {
            time = (new StringBuilder(String.valueOf(time))).append(seconds).toString();
        } else
        {
            time = (new StringBuilder(String.valueOf(time))).append("0")
                   .append(seconds)
                   .toString();
        }
        return time;
    }

    public static void removeByPacket(byte[] packet)
    {
        if(lock == null)
        {
            return;
        }
        // Same removal as removeById, except the id is read as an int from packet offset 4.
        int targetId = GameSocketThread.readIntLE(packet, 4);
        synchronized(lock)
        {
            for(CountdownEntry entry = head; entry != null; entry = (CountdownEntry)entry.prev)
            {
                if(entry.id == targetId)
                {
                    AniMovieThread.markDone(entry.timerHandle);
                    entry.window.release();
                    entry.reset();
                    return;
                }
            }

        }
    }

    @Override
    protected final void onExit()
    {
    }

    @Override
    public final int getState(int tick)
    {
        return 1;
    }

    @Override
    public final void reset()
    {
        // onEvent calls this while already holding lock, and Java monitors are reentrant.
        synchronized(lock)
        {
            // An entry with a newer neighbour is spliced out of the middle. Otherwise it is the
            // head, and head moves to the next older entry.
            if(next != null)
            {
                next.prev = prev;
                if(prev != null)
                {
                    prev.next = next;
                }
            } else
            {
                head = (CountdownEntry)prev;
                if(head != null)
                {
                    head.next = null;
                }
            }
            // 后面的条目依次上移一格
            for(CountdownEntry entry = head; entry != null; entry = (CountdownEntry)entry.prev)
            {
                if(entry.stackIndex > stackIndex)
                {
                    entry.stackIndex--;
                    entry.window.refreshRootXY();
                    entry.window.setPositionByWinPos(entry.window.rootX, (short)(entry.window.rootY + window.height));
                }
            }

            // After the decrement, the next new entry gets the remaining count as its stackIndex
            // and slot position.
            count--;
        }
    }

    @Override
    public final byte onPress(int keyCode, int keyState, byte source)
    {
        return 0;
    }

    @Override
    protected final void onEvent(int source, int arg, int event, int extra, Object obj)
    {
        long now = System.currentTimeMillis();
        if(now >= endTime)
        {
            AniMovieThread.markDone(timerHandle);
            window.release();
            if(kind6 != -1)
            {
                GameNetHandler.socketThread.sendShortBytesPacket(kind6, param, flag, null);
            }
            synchronized(lock)
            {
                reset();
            }
        } else
        {
            // Integer division truncates, so 4999 ms left shows as "00:04".
            long remaining = (endTime - now) / 1000L;
            timeLabel.setItemText(formatTime((int)remaining));
        }
    }

    @Override
    protected final byte onFinish()
    {
        // baseValue is taken from the first dialog's clientOrgY and reused afterwards. Each entry
        // is placed count heights above it: with height 40 and count 2, clientOrgY = base - 80.
        this.window = BackGround.netHandler.createDialog(lock, 0, (ActionListener) null);
        this.stackIndex = count;
        if(baseValue == 0)
        {
            baseValue = this.window.clientOrgY;
        }
        this.window.clientOrgY = (short)(baseValue - this.window.height * count);
        ((TextDlgItem)this.window.findChildById(1)).setItemText(this.text);
        this.timeLabel = (TextDlgItem)this.window.findChildById(2);
        this.timeLabel.setItemText(this.timeText);
        this.window.setPositionY(this.window.clientOrgY);
        BackGround.netHandler.showDialog(this.window, true);
        // Fires every 1000 ms. The handle is kept so that expiry and the removal methods can mark
        // it done.
        this.timerHandle = GameNetHandler.scheduler.enqueue(this, 1000);
        return 1;
    }

    TextDlgItem timeLabel;
    Window window;
    int id;
    String text;
    short kind6;
    short param;
    byte flag;
    long startTime;
    long endTime;
    String timeText;
    int stackIndex;
    SlotEntry timerHandle;
    /**
     * Newest entry. Older entries are reached through prev.
     */
    public static CountdownEntry head;
    public static int count = 0;
    public static int baseValue = 0;
    public static byte[] lock;

}
