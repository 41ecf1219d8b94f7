/*
 * Shows a panel for a time given by the server, then fades its text out and closes it. show reads
 * the display time and a resource id: with a resource id it reuses or loads that dialog and has a
 * ControlTreeLoader, posted through backGround, refill its panels while show waits; with id 0 it
 * builds the dialog from the message itself at offset 19. A single scheduler entry is kept for the
 * instance. Each call to onEvent first waits out the hold time, then runs ten fade ticks, then
 * resets the panel.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class TimedPanel extends ObjectBase implements ActionListener {
    public static TimedPanel instance;
    Window panel;
    PanelNode control;
    int tickCount;
    long startTime;
    int durationMs;
    private SlotEntry timer;

    public static void show(byte[] data) {
        if (instance == null) {
            instance = new TimedPanel();
        }
        // Display time in milliseconds at offset 6 and resource id at offset 10.
        int fadeOutTime = GameSocketThread.readIntLE(data, 6);
        short resourceId = GameSocketThread.readShortLE(data, 10);
        Window dialog;
        PanelNode targetControl;
        if (resourceId != 0) {
            dialog = BackGround.netHandler.findDialog(resourceId);
            if (dialog == null) {
                byte[] rawResData = BackGround.loadResource(resourceId, (byte) 9, new LoadRequest());
                if (rawResData == null) {
                    return;
                }

                dialog = BackGround.netHandler.createDialog(rawResData, 0, instance);
                if (dialog == null) {
                    return;
                }
                BackGround.netHandler.showDialog(dialog, true);
            }

            targetControl = (PanelNode) dialog.findChildById(1);
            // A pending task on the reused dialog is marked done before the loader changes its
            // panels.
            if (dialog.pendingTask != null) {
                AniMovieThread.markDone(dialog.pendingTask);
                dialog.pendingTask = null;
            }

            byte[] complete = new byte[1];
            // complete[0] becomes 1 when the loader ends, whatever the outcome.
            GameNetHandler.backGround.post(new ControlTreeLoader(data, dialog, complete));

            // waits about two seconds at most for the loader to finish
            int retryCount = 0;
            // Up to 201 sleeps of 10 ms; show carries on whether or not the loader has finished.
            while (complete[0] == 0 && retryCount++ <= 200) {
                SystemClock.sleep(10);
            }
        } else {
            // For inline dialogs the layout starts at offset 19 of the message.
            dialog = BackGround.netHandler.createDialog(data, 19, instance);
            if (dialog == null) {
                return;
            }
            targetControl = (PanelNode) dialog.findChildById(1);
            if (targetControl == null) {
                return;
            }
            BackGround.netHandler.showDialog(dialog, true);
        }
        TimedPanel timedPanel = instance;
        // At least 2000 ms; the hold time is the display time minus 2000, for example 5000 gives a
        // 3000 ms hold before the fade.
        if (fadeOutTime < 2000) {
            fadeOutTime = 2000;
        }
        Window oldDialog = null;
        // The old dialog is remembered and reset only after panel points to the new one, so the
        // dialog1 == panel check in onFinish leaves the new panel and its timer alone.
        if (timedPanel.panel != dialog) {
            oldDialog = timedPanel.panel;
        }
        timedPanel.tickCount = 0;
        timedPanel.durationMs = fadeOutTime - 2000;
        timedPanel.panel = dialog;
        timedPanel.control = targetControl;
        timedPanel.startTime = System.currentTimeMillis();
        // Only one scheduler entry exists at a time, and later shows reuse it.
        if (timedPanel.timer == null) {
            timedPanel.timer = GameNetHandler.scheduler.enqueue(timedPanel, 200);
        }
        if (oldDialog != null) {
            oldDialog.reset();
        }
    }

    @Override
    public final byte onPress(int hitX, int hitY, byte touchResult) {
        return 0;
    }

    @Override
    public final int getState(int zOrder) {
        return 0;
    }

    @Override
    public final int onFinish(Window dialog1, short eventCode) {
        // Only the current panel's close stops the timer and clears the references.
        if (dialog1 == panel) {
            if (timer != null) {
                AniMovieThread movieThread = GameNetHandler.scheduler;
                movieThread.markDone(timer);
                timer = null;
            }
            panel = null;
            control = null;
        }
        return 0;
    }

    @Override
    public final int getCost(Item target) {
        return 0;
    }

    @Override
    public final int onEvent(Item target, short eventFlag) {
        return 0;
    }

    @Override
    public final int onHit(Item target, short zone, int extraInfo) {
        return 0;
    }

    @Override
    public final int onHitRange(Item target, short zone, int hitX, int hitY) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void onEvent(int first, int second, int third, int fourth, Object eventData) {
        // During the hold phase; once it has passed, durationMs and tickCount are zeroed so the
        // fade starts on the next call.
        if (durationMs > 0) {
            if (System.currentTimeMillis() - startTime >= durationMs) {
                durationMs = 0;
                tickCount = 0;
            }
        } else if (tickCount < 10) {
            // lowers the alpha byte of every text colour by 0x19 per tick
            for (Item item = control != null ? control.topChildren : null; item != null; item = (Item) item.prev) {
                int original = item.getTextColor();
                // Subtracts 0x19000000, so after ten ticks the alpha byte has dropped by 0xFA, for
                // example from 0xFF to 0x05.
                item.setTextColor(original - 419430400);
            }
            tickCount++;
        } else {
            // After the tenth fade tick the panel is reset.
            panel.reset();
        }
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    public final int onRemove(Item target, short eventFlag) {
        return 0;
    }

    @Override
    public final int onRecover(Item target, short eventFlag, int resource) {
        return 0;
    }

    @Override
    public final int onStart(Item target, short eventFlag) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item target, short eventFlag) {
        return 0;
    }
}
