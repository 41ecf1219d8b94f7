/*
 * Drives a timed zoom or frame animation on a dialog built from a server packet. fromPacket parses
 * the timing values, then finds, creates or reuses the dialog, fills its panel data and schedules
 * this object on the shared scheduler. Each timer tick reaches onEvent. That method either
 * interpolates zoom over the whole duration or steps through frame actions, zooming within each
 * frame interval. The dialog's tag points back at this object, so a later packet for the same
 * dialog restarts it instead of adding a second animation; onFinish cancels the timer and breaks
 * that link.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class AnimatedPanel extends ObjectBase implements ActionListener {
    Window panel;
    ActionHandler3 renderer;
    SlotEntry timerTask;
    long startTime;
    long lastFrameTime;
    int duration;
    byte frameIndex;      // 帧序列中的索引（动画帧动画使用）
    short frameInterval; // 每帧显示毫秒数（帧动画用），0 表示缩放动画
    byte[] frames;        // 帧动作ID序列
    byte frameCount;      // 帧总数
    float startValue;       // 起始值（缩放比例，单位 0.01）
    float endValue;         // 结束值
    float currentValue;     // 当前缩放值
    float valueRange;       // 值范围

    /**
     * Layout read here, little-endian: an int duration at 6, then shorts for start, end and frame
     * interval at 10, 12 and 14. The frame count sits at 16, the frame action IDs start at 17, and
     * a short resource ID follows them. Short or malformed packets return silently.
     */
    public static void fromPacket(byte[] data) {
        if (data == null || data.length < 17) return;
        AnimatedPanel anim = new AnimatedPanel();
        int duration = GameSocketThread.readIntLE(data, 6);
        short startValue = GameSocketThread.readShortLE(data, 10);
        short endValue = GameSocketThread.readShortLE(data, 12);
        short frameInterval = GameSocketThread.readShortLE(data, 14);
        byte frameCount = data[16];
        // The 19 + frameCount minimum covers the frame bytes plus the two-byte resource ID read
        // after them, and a negative count is rejected before it can size the array.
        if (frameCount < 0 || data.length < 19 + frameCount) return;
        byte[] frames = new byte[frameCount];
        System.arraycopy(data, 17, frames, 0, frameCount);
        int idx = 17 + frameCount;
        anim.frameIndex = 0;
        anim.frameInterval = frameInterval;
        anim.frames = frames;
        anim.frameCount = frameCount;
        anim.duration = duration;
        // Example: start 50 and end 150 become 0.5 and 1.5, so valueRange is 1.0.
        anim.startValue = startValue / 100f;
        anim.endValue = endValue / 100f;
        anim.currentValue = anim.startValue;
        anim.valueRange = anim.endValue - anim.startValue;
        anim.startTime = System.currentTimeMillis();
        anim.lastFrameTime = System.currentTimeMillis();
        short resId = GameSocketThread.readShortLE(data, idx);
        idx += 2;
        PanelNode panelData;
        Window dialog;
        if (resId != 0) {
            dialog = BackGround.netHandler.findDialog(resId);
            if (dialog == null) {
                byte[] resData = BackGround.loadResource(resId, (byte) 9, new LoadRequest());
                if (resData == null) return;
                dialog = BackGround.netHandler.createDialog(resData, 0, (ActionListener) anim);
                if (dialog == null) return;
                anim.panel = dialog;
                anim.panel.tag = anim;
                BackGround.netHandler.showDialog(dialog, true);
            } else {
                // A dialog already driven by an AnimatedPanel is restarted in place. Its fields
                // are overwritten and the method returns early, skipping the panel reload and the
                // timer setup.
                if (dialog.tag != null) {
                    anim = (AnimatedPanel) dialog.tag;
                    anim.startTime = System.currentTimeMillis();
                    anim.frameIndex = 0;
                    anim.frameInterval = frameInterval;
                    anim.frames = frames;
                    anim.frameCount = frameCount;
                    anim.duration = duration;
                    anim.startValue = startValue / 100f;
                    anim.endValue = endValue / 100f;
                    anim.currentValue = anim.startValue;
                    anim.valueRange = anim.endValue - anim.startValue;
                    return;
                }
                anim.panel = dialog;
                anim.panel.tag = anim;
            }
            panelData = (PanelNode) dialog.findChildById(1);
            // Any task still pending on the dialog is marked done before new content is loaded
            // into it.
            if (dialog.pendingTask != null) {
                AniMovieThread.markDone(dialog.pendingTask);
                dialog.pendingTask = null;
            }
            byte[] loaded = new byte[1];
            // PanelLoadTask runs on the background thread and sets loaded[0] to 1 on every exit
            // path. This thread polls every 10 ms for at most 201 checks, about 2 seconds, and
            // then continues even if loading has not finished.
            GameNetHandler.backGround.post(new PanelLoadTask(idx, data, dialog, loaded));
            // 等待面板数据加载完成，最多约 2 秒
            int waitCount = 0;
            while (loaded[0] == 0 && waitCount++ <= 200) {
                SystemClock.sleep(10L);
            }
        } else {
            // With no resource ID, the dialog layout is parsed from this packet itself, starting 7
            // bytes past the resource ID field.
            dialog = BackGround.netHandler.createDialog(data, idx + 7, (ActionListener) anim);
            if (dialog == null) return;
            panelData = (PanelNode) dialog.findChildById(1);
            if (panelData == null) return;
            anim.panel = dialog;
            anim.panel.tag = anim;
            BackGround.netHandler.showDialog(dialog, true);
        }
        // The renderer is child 1 of the panel node, which is itself child 1 of the dialog.
        anim.renderer = (ActionHandler3) panelData.findChildById(1);
        // Only the first start of a given instance enqueues a timer, with an argument of 50.
        if (anim.timerTask == null) {
            anim.timerTask = GameNetHandler.scheduler.enqueue(anim, 50);
        }
    }

    @Override
    public final byte onPress(int i, int i2, byte b) {
        return (byte) 0;
    }

    @Override
    public final int getState(int i) {
        return 0;
    }

    /**
     * Runs when the dialog finishes: it cancels the timer and clears the tag, so the next packet
     * for this dialog attaches a fresh AnimatedPanel.
     */
    @Override
    public final int onFinish(Window window, short s) {
        this.state = 1;
        if (this.timerTask != null) {
            AniMovieThread.markDone(this.timerTask);
            this.timerTask = null;
        }
        this.panel.tag = null;
        this.panel = null;
        this.renderer = null;
        return 0;
    }

    @Override
    public final int getCost(Item node) {
        return 0;
    }

    @Override
    public final int onEvent(Item node, short s) {
        return 0;
    }

    @Override
    public final int onHit(Item node, short s, int i) {
        return 0;
    }

    @Override
    public final int onHitRange(Item node, short s, int i, int i2) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    /**
     * Timer tick. Once the duration has elapsed, only panel.reset() is called, and the timer
     * itself is cancelled in onFinish.
     */
    @Override
    protected final void onEvent(int i, int i2, int i3, int i4, Object obj) {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - this.startTime;
        if (elapsed >= this.duration) {
            this.panel.reset();
        } else if (this.frameInterval == 0) {
            // Linear zoom over the whole duration: start 0.5, range 1.0, duration 1000 and 250 ms
            // elapsed give 0.75.
            this.currentValue = this.startValue + ((elapsed * this.valueRange) / this.duration);
            this.renderer.setZoom(this.currentValue);
        } else {
            // Frame mode: each frameInterval advances one frame, clamped at the last frame, and
            // zoom restarts from startValue at every frame change.
            long frameTimeElapsed = currentTime - this.lastFrameTime;
            if (frameTimeElapsed >= this.frameInterval) {
                frameTimeElapsed = 0L;
                lastFrameTime = currentTime;
                this.frameIndex++;
                if (this.frameIndex >= this.frameCount) {
                    this.frameIndex = (byte) (this.frameCount - 1);
                }
                if (this.frameIndex >= 0 && this.frameIndex < this.frames.length) {
                    this.renderer.setActionIndex(frames[this.frameIndex]);
                }
            }
            // Zoom interpolates within the current frame: an interval of 200 ms with 100 ms since
            // the last change gives startValue plus half of valueRange.
            this.currentValue = this.startValue + ((frameTimeElapsed * this.valueRange) / this.frameInterval);
            this.renderer.setZoom(this.currentValue);
        }
    }

    @Override
    protected final byte onFinish() {
        return (byte) 0;
    }

    @Override
    public final int onRemove(Item node, short s) {
        return 0;
    }

    @Override
    public final int onRecover(Item node, short s, int i) {
        return 0;
    }

    @Override
    public final int onStart(Item node, short s) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item node, short s) {
        return 0;
    }
}
