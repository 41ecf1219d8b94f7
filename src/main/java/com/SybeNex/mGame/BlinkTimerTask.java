package com.SybeNex.mGame;

import java.util.TimerTask;

/**
 * Toggles an item's visibility and reschedules itself on the shared CommandHandler.timer.
 */
final class BlinkTimerTask extends TimerTask
{
    final CommandHandler owner;
    private final Item sprite;
    
    BlinkTimerTask(final CommandHandler owner, final Item sprite) {
        this.owner = owner;
        this.sprite = sprite;
    }
    
    @Override
    public final void run() {
        try {
            // Status 1 stops the blink without restoring any visibility.
            if (this.sprite.state == 1) {
                return;
            }
            this.sprite.setVisible(!this.sprite.visible);
            // tag is int[]: [0] is the interval in ms, [1] the toggle count, [2] the limit it is
            // compared with, and [3] the final visibility (nonzero means shown).
            final int[] array = (int[])this.sprite.tag;
            ++array[1];
            // When the count reaches array[2], the final visibility is applied and nothing is
            // rescheduled. A TimerTask runs once, so the next toggle is a new task.
            if (array[1] >= array[2]) {
                this.sprite.setVisible(array[3] != 0);
            }
            else {
                CommandHandler.timer.schedule(new BlinkTimerTask(this.owner, this.sprite), array[0]);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }
}
