/*
 * Fills a scroll container with one checkbox per extra skill, then a drawn item, then one checkbox
 * per sub skill, storing the boxes in the owner's arrays as they are added.
 */
package com.SybeNex.mGame;

final class CreateCellsTask implements Runnable {
    final ConfigData owner;
    private final ScrollContainer panel;

    CreateCellsTask(ConfigData controller, ScrollContainer container) {
        this.owner = controller;
        this.panel = container;
    }

    @Override
    public final void run() {
        // The loop starts at 1 and leaves slot 0 of subModeBoxes untouched. Box i takes the name
        // of extraSkills[i - 1] and ID i + 6, so extraSkills needs at least subModeBoxes.length -
        // 1 entries.
        for (int i = 1; i < this.owner.subModeBoxes.length; i++) {
            // Every fourth box (i = 4, 8, ...) is built with 16 and 10 where the others use 10 and
            // 0; the two constructions are otherwise identical.
            if (i % 4 == 0) {
                this.panel.addChild(this.owner.subModeBoxes[i] = new CheckBoxItem(this.owner.instance, null, (short) 16, (short) 0, (short) 0, (byte) 67, false, (byte) 2, this.owner.mainSkillType, 10, this.owner.mainSkillRange, 0, (short) (i + 6), 8388610, this.owner.extraSkills[i - 1].name, this.panel, null, (byte) 0, new byte[0], null));
            } else {
                this.panel.addChild(this.owner.subModeBoxes[i] = new CheckBoxItem(this.owner.instance, null, (short) 10, (short) 0, (short) 0, (byte) 67, false, (byte) 2, this.owner.mainSkillType, 0, this.owner.mainSkillRange, 0, (short) (i + 6), 8388610, this.owner.extraSkills[i - 1].name, this.panel, null, (byte) 0, new byte[0], null));
            }
        }
        byte[] style = new byte[]{(byte) 1, (byte) -54};
        this.panel.addChild(new DrawDialogItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, (short) 0, -12566464, -12566464, 0, 10, 720, 0, (short) 0, 0, "", this.panel, "", (byte) 0, null, style, null));
        // buffBoxes is reallocated on each run and sized by subSkillCount. Box i gets ID i + 3 and
        // the name of subSkills[i]; here i = 0, 4, 8, ... take the 16 and 10 values.
        this.owner.buffBoxes = new CheckBoxItem[this.owner.subSkillCount];
        for (int i = 0; i < this.owner.subSkillCount; i++) {
            if (i % 4 == 0) {
                this.owner.buffBoxes[i] = new CheckBoxItem(this.owner.instance, null, (short) 16, (short) 0, (short) 0, (byte) 67, false, (byte) 0, this.owner.mainSkillType, 10, this.owner.mainSkillRange, 0, (short) (i + 3), 2, this.owner.subSkills[i].name, this.panel, "", (byte) 0, new byte[0], null);
                this.panel.addChild(this.owner.buffBoxes[i]);
            } else {
                this.owner.buffBoxes[i] = new CheckBoxItem(this.owner.instance, null, (short) 10, (short) 0, (short) 0, (byte) 67, false, (byte) 0, this.owner.mainSkillType, 0, this.owner.mainSkillRange, 0, (short) (i + 3), 2, this.owner.subSkills[i].name, this.panel, "", (byte) 0, new byte[0], null);
                this.panel.addChild(this.owner.buffBoxes[i]);
            }
        }
    }
}
