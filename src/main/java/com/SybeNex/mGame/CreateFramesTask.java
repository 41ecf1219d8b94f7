/*
 * Adds radio-like checkboxes for the timed skills to a scroll container, then clears a shared flag
 * to report that the work is finished.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class CreateFramesTask implements Runnable {
    final ConfigData owner;
    private final ScrollContainer panel;
    private final boolean[] done;

    CreateFramesTask(ConfigData controller, ScrollContainer container, boolean[] pending) {
        this.owner = controller;
        this.panel = container;
        this.done = pending;
    }

    @Override
    public final void run() {
        // Box i, counted from 1, uses timedSkills[i - 1] and ID i + 4. Boxes at i = 3, 7, 11, ...
        // get 16 and 10 instead of 10 and 0.
        for (int i = 1; i < this.owner.timedSkillCount; i++) {
            if ((i - 3) % 4 == 0) {
                this.panel.addChild(this.owner.mainSlotBoxes[i] = new CheckBoxItem(this.owner.instance, null, (short) 16, (short) 0, (short) 0, (byte) 67, false, (byte) 1, this.owner.mainSkillType, 10, this.owner.mainSkillRange, 0, (short) (i + 4), 8388610, this.owner.timedSkills[i - 1].name, this.panel, null, (byte) 0, new byte[0], null));
            } else {
                this.panel.addChild(this.owner.mainSlotBoxes[i] = new CheckBoxItem(this.owner.instance, null, (short) 10, (short) 0, (short) 0, (byte) 67, false, (byte) 1, this.owner.mainSkillType, 0, this.owner.mainSkillRange, 0, (short) (i + 4), 8388610, this.owner.timedSkills[i - 1].name, this.panel, null, (byte) 0, new byte[0], null));
            }
            // The native radio-like call is made only when the box has a nonzero native handle.
            long handle = this.owner.mainSlotBoxes[i].nativeHandle;
            if (handle != 0) {
                Cocos2dxSyGame.CheckBoxDlgItemSetRadiolike(handle, true);
            }
            this.owner.mainSlotBoxes[i].mode = (byte) 1;
        }
        // done[0] turns false only after every box exists, so a thread sharing this array can
        // treat false as finished.
        this.done[0] = false;
    }
}
