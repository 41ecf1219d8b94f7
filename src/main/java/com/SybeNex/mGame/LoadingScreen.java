/*
 * Keeps a single prompt dialog shown until a scheduled entry fires. open() reuses or creates the
 * static instance and calls onFinish(). onFinish() builds the dialog through onEvent when none is
 * shown or the last one was closed; otherwise it updates the text and restarts the schedule. Each
 * schedule replaces the previous SlotEntry. reset() cancels the schedule and releases the dialog,
 * and onFinish(Window, short) then clears the static instance so that the next open() starts anew.
 */
package com.SybeNex.mGame;

/**
 * 加载提示对话框：显示提示文本，并按 mode 调度；
 * 调度到期（消息 -7）时关闭对话框并通知回调对象。
 *
 * 用法：
 *   LoadingScreen.open("", callback, mode);   // 打开或刷新提示框
 *   LoadingScreen.close();                    // 关闭提示框
 */
public final class LoadingScreen extends ObjectBase implements ActionListener {
	public static LoadingScreen instance;
    Window resource;                                 // 对话框
    TextDlgItem messageText;                         // 文本标签
    SlotEntry request;                               // 调度对象
    String message;                                  // 提示文本
    ObjectBase callback;                             // 回调对象
    int mode;                                        // 调度模式参数
    byte[] resourceData;                             // 资源数据

    /**
     * onFinish here finds no dialog and builds it through onEvent.
     */
    private LoadingScreen(String message, ObjectBase callback, int mode) {
        this.message = message;
        this.callback = callback;
        this.mode = mode;
        this.resourceData = null;
        onFinish();
    }

    /**
     * Does nothing while BackGround.running is false, so no prompt appears and the callback is
     * never called.
     */
    public static void open(String str, ObjectBase createPageHandler, int i) {
        if (BackGround.running) {
            if (instance != null) {
            	instance.callback = createPageHandler;
            	instance.mode = i;
            	instance.message = str;
            	instance.onFinish();
            } else {
            	instance = new LoadingScreen(str, createPageHandler, i);
            }
        }
    }

    /**
     * Leaves instance set; only onFinish(Window, short) clears it.
     */
    public static void close() {
        if (instance != null) {
            instance.reset();
        }
    }

    @Override
    public final byte onPress(int landIndex, int addValue, byte result) {
        return (byte) 1;
    }

    @Override
    public final int getState(int status) {
        return 1;
    }

    @Override
    public final int onFinish(Window dialog, short action) {
        // Dropping instance makes the next open() construct a new screen rather than reuse this
        // one.
        this.resource = null;
        instance = null;
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short action) {
        return 1;
    }

    @Override
    public final int onHit(Item item, short recoverType, int param) {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short action, int newValue, int oldValue) {
        return 0;
    }

    @Override
    public final void reset() {
        // With no dialog built, there is nothing to cancel or release.
        if (this.resource != null) {
            if (this.request != null) {
                GameNetHandler.scheduler.markDone(this.request);
                this.request = null;
            }

            // Marks the dialog closed, so onFinish rebuilds it instead of reusing it.
            this.state = (byte) 1;

            this.resource.release();
        }
    }

    @Override
    protected final void onEvent(int landIndex, int z, int height, int nameLen, Object extraData) {
        // -7 is the scheduler firing: the prompt is closed, and the callback, if any, gets
        // getState(1) while the game still runs.
        if (height == -7) {
            GameNetHandler.scheduler.markDone(this.request);
            reset();
            if (this.callback != null && BackGround.running) {
            	this.callback.getState(1);
            }
        } else {
            // Building the dialog also sets a schedule, as onFinish does with an open dialog.
            if (this.resourceData == null) {
                // The layout bytes are loaded once and reused for every later rebuild.
                this.resourceData = BackGround.loadResource(8, (byte) 9, new LoadRequest());
            }
            this.resource = BackGround.netHandler.createDialog(this.resourceData, 0, (ActionListener) this);
            // Child id 1 of the dialog is the message label.
            this.messageText = (TextDlgItem) this.resource.findChildById(1);
            this.messageText.setItemText(this.message);
            BackGround.netHandler.showDialog(this.resource, true);
            // The earlier entry is marked done before a new one is queued with the current mode.
            if (this.request != null) {
                GameNetHandler.scheduler.markDone(this.request);
            }
            this.request = GameNetHandler.scheduler.enqueue(this, this.mode);
        }
    }

    @Override
    protected final byte onFinish() {
        // state 1 is set by reset(), so a closed dialog is rebuilt rather than updated.
        if (this.resource == null || this.resource.state == (byte) 1) {
            onEvent(0, 0, 0, 0, null);
        } else {
            this.messageText.setItemText(this.message);
            if (this.request != null) {
                GameNetHandler.scheduler.markDone(this.request);
            }
            this.request = GameNetHandler.scheduler.enqueue(this, this.mode);
            BackGround.netHandler.bringToFront(this.resource);
        }
        return (byte) 1;
    }

    @Override
    public final int onRemove(Item item, short action) {
        return 1;
    }

    @Override
    public final int onRecover(Item item, short recoverType, int param) {
        return 0;
    }

    @Override
    public final int onStart(Item item, short action) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item item, short action) {
        return 0;
    }
}
