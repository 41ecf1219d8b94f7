/*
 * Waits until an Item is initialised, then posts message 601 to the activity with the item and its
 * strings. It sleeps 100 ms first, then polls up to 15 more times, 50 ms apart; if the item is
 * still not ready, it gives up silently.
 */
package com.SybeNex.mGame;

import android.os.Message;
import android.os.SystemClock;

final class PendingMessageTask implements Runnable
{
    final CommandHandler owner;
    private final Item sprite;
    private final byte type;
    private final String data;
    private final Window group;
    private final String label;
    private final String extra;
    
    PendingMessageTask(final CommandHandler owner, final Item sprite, final byte type, final String data, final Window group, final String label, final String s) {
        this.owner = owner;
        this.sprite = sprite;
        this.type = type;
        this.data = data;
        this.group = group;
        this.label = label;
        this.extra = s;
    }
    
    @Override
    public final void run() {
        try {
            SystemClock.sleep(100L);
            int tries = 0;
            while (!this.sprite.isInited()) {
                // The count is raised before it is checked, so at most 15 sleeps happen: about 850
                // ms in all, counting the first 100 ms.
                if (++tries > 15) {
                    return;
                }
                SystemClock.sleep(50L);
            }
            final Message message = new Message();
            message.what = 601;
            message.arg1 = this.type;
            // The receiver reads the payload by position: data, group, sprite, label, extra.
            message.obj = new Object[] { this.data, this.group, this.sprite, this.label, this.extra };
            BackGround.activity.sendMessage(message);
        }
        catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }
}
