/*
 * Builds the passive-skill checkboxes in a scroll container, setting each box's checked state from
 * the owner's config bytes and tagging it with its skill.
 */
package com.SybeNex.mGame;

final class CreateRowsTask implements Runnable {
    final ConfigData owner;
    private final ScrollContainer panel;

    CreateRowsTask(ConfigData controller, ScrollContainer container) {
        this.owner = controller;
        this.panel = container;
    }

    @Override
    public final void run() {
        // Box 0 already exists and is only checked here. Box i maps to config[i + 3], so box 0
        // reads config[3] and box 2 reads config[5].
        if (this.owner.config[3] == 1) {
            this.owner.skillSlotBoxes[0].setChecked(true);
        }
        for (int i = 1; i < this.owner.passiveSkillCount; i++) {
            if (i % 4 == 0) {
                // passiveSkillCount must not exceed the lengths of skillSlotBoxes and
                // passiveSkills, and config needs passiveSkillCount + 3 entries.
                this.panel.addChild(this.owner.skillSlotBoxes[i] = new CheckBoxItem(this.owner.instance, null, (short) 16, (short) 0, (short) 0, (byte) 67, this.owner.config[i + 3] == 1, (byte) 0, this.owner.mainSkillType, 10, this.owner.mainSkillRange, 0, (short) (i + 3), 2, this.owner.passiveSkills[i].name, this.panel, "", (byte) 0, new byte[0], null));
            } else {
                this.panel.addChild(this.owner.skillSlotBoxes[i] = new CheckBoxItem(this.owner.instance, null, (short) 10, (short) 0, (short) 0, (byte) 67, this.owner.config[i + 3] == 1, (byte) 0, this.owner.mainSkillType, 0, this.owner.mainSkillRange, 0, (short) (i + 3), 2, this.owner.passiveSkills[i].name, this.panel, "", (byte) 0, new byte[0], null));
            }
            this.owner.skillSlotBoxes[i].mode = (byte) 0;
            this.owner.skillSlotBoxes[i].tag = this.owner.passiveSkills[i];
        }
    }
}
