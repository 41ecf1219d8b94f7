/*
 * Shows a dialog of rows decoded from a server packet. show keeps one shared instance, stores the
 * packet and calls the no-argument onFinish. That method builds the dialog, finds a row-group
 * template and three label templates in it, and hands the packet to BuildRowsTask on the
 * background handler. Byte 0 of the same packet is also the completion flag: it is zeroed before
 * posting, set to 1 by the task, and polled here before the dialog is shown. Closing the dialog
 * drops the widget and packet references, while the instance stays for the next show.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class AssetLoaderScreen extends ObjectBase implements ActionListener
{
    public static AssetLoaderScreen instance = null;
    Window owner;
    PanelNode root;
    PanelNode group;
    TextDlgItem labelA;
    TextDlgItem labelB;
    TextDlgItem labelC;
    byte[] loadFlag;

    public static void show(byte[] loadFlag) {
        if(instance == null)
            instance = new AssetLoaderScreen();
        instance.loadFlag = loadFlag;
        instance.onFinish();
    }

    @Override final public byte onPress(int key, int value, byte flag) { return 0; }

    @Override final public int getState(int key) { return 0; }

    /**
     * Dialog-closed callback; all seven widget and packet fields are cleared so a later show
     * rebuilds everything from scratch.
     */
    @Override final public int onFinish(Window dialog, short code) {
        this.owner = null;
        this.root = null;
        this.group = null;
        this.labelA = null;
        this.labelB = null;
        this.labelC = null;
        this.loadFlag = null;
        return 0;
    }

    @Override final public int getCost(Item item) { return 0; }

    @Override final public int onEvent(Item item, short id) { return 0; }

    /**
     * Items with id 2, the id the row group template has under root, pass hit, range and recover
     * events to their parent container and return 1; every other id returns 0.
     */
    @Override final public int onHit(Item item, short id, int value) {
		if (id == 2) {
			item.parent.markScrollable();
			return 1;
		}
		return 0;
	}

    @Override final public int onHitRange(Item item, short id, int x, int y) {
		if (id == 2) {
			item.parent.scrollIfPending(x, y);
			return 1;
		}
		return 0;
	}

    @Override final public void reset() {
    }

    @Override final protected void onEvent(int offset, int arg, int mode, int extra, Object data) {
    }

    @Override final protected byte onFinish() {
        // Serialises calls on the shared instance, so dialog creation and the wait on the flag
        // byte of one call cannot interleave with another.
        synchronized(this) {
            byte[] data = this.loadFlag;
            // An earlier dialog is reset before its fields are replaced.
            if(this.owner != null)
                this.owner.reset();
            this.owner = BackGround.netHandler.createDialog(BackGround.loadResource(92, (byte)9, new LoadRequest()), 0, ((ActionListener)this));
            this.root = ((PanelNode)((ScrollContainer)this.owner.findChildById(1)).findChildById(100));
            this.group = ((PanelNode)this.root.findChildById(2));
            this.labelA = (TextDlgItem)this.group.findChildById(1);
            this.labelB = (TextDlgItem)this.group.findChildById(2);
            this.labelC = (TextDlgItem)this.group.findChildById(3);
            // Must be cleared before posting, or a leftover 1 would end the wait at once; the task
            // only reads text from byte 8 on, so byte 0 is free for this.
            data[0] = 0;
            GameNetHandler.backGround.post(new BuildRowsTask(this, data));
            // wait up to about five seconds for the rows to be built
            int tries = 0;
            while(data[0] == 0) {
                SystemClock.sleep(50L);
                // 100 polls of 50 ms give the five-second limit; if the task throws, the flag
                // stays 0 and the dialog is shown after the full wait with whatever rows were
                // added.
                if(++tries > 100) {
                    break;
                }
            }
            BackGround.netHandler.showDialog(this.owner, true);
            return 0;
        }
    }

    @Override final public int onRemove(Item item, short id) { return 0; }

    @Override final public int onRecover(Item item, short id, int value) {
        if (id == 2) {
			item.parent.consumeScrollable();
			return 1;
		}
		return 0;
    }

    @Override final public int onStart(Item item, short id) { return 0; }

    @Override final protected void onExit() { }

    @Override final public int onEnd(Item item, short id) { return 0; }
}
