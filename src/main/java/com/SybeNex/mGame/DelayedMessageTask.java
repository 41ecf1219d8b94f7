/*
 * Background task that waits for a view item to finish initialising and then posts a message with
 * what 601 and arg1 2 to the activity. The message carries the text, the target window and the
 * item. It first pauses for 100 ms and gives up silently once the polling limit is passed.
 */
package com.SybeNex.mGame;

import android.os.Message;
import android.os.SystemClock;

final class DelayedMessageTask implements Runnable {

    final BackGround ground;

    private final Item view;

    private final String message;

    private final Window control;

    DelayedMessageTask(BackGround ground, Item window, String message, Window target) {
        this.ground = ground;
        this.view = window;
        this.message = message;
        this.control = target;
    }

    @Override
    public final void run() {
        try {
            int i = 0;
            SystemClock.sleep(100);
            // wait up to 15 polls for the view to finish initialising
            while (!this.view.isInited()) {
                i++;
                // The count is checked before each sleep, so at most 15 sleeps of 50 ms run, 850
                // ms in total with the first pause.
                if (i > 15) {
                    return;
                }
                SystemClock.sleep(50);
            }
            Message msg = new Message();
            msg.what = 601;
            msg.arg1 = 2;
            msg.obj = new Object[]{this.message, this.control, this.view};
            BackGround.activity.sendMessage(msg);
        } catch (Exception _e) {
            BackGround.showNotice("抱歉!发生未知错误");
        }
    }
}
