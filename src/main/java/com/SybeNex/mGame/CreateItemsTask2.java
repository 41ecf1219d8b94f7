/*
 * Adds one checkbox per main skill to a scroll container and stores each in the owner's
 * slotToggles array.
 */
package com.SybeNex.mGame;

final class CreateItemsTask2 implements Runnable {
    final ConfigData owner;
    private final ScrollContainer panel;

    CreateItemsTask2(ConfigData controller, ScrollContainer container) {
        this.owner = controller;
        this.panel = container;
    }

    @Override
    public final void run() {
        // This loop starts at 0: box i gets ID i + 3 and the name of mainSkills[i]. Boxes at i =
        // 0, 4, 8, ... use 16 and 10, and the rest use 10 and 0.
        for (int i = 0; i < this.owner.mainSkillCount; i++) {
            if (i % 4 == 0) {
                this.panel.addChild(this.owner.slotToggles[i] = new CheckBoxItem(this.owner.instance, null, (short) 16, (short) 0, (short) 0, (byte) 67, false, (byte) 0, this.owner.mainSkillType, 10, this.owner.mainSkillRange, 0, (short) (i + 3), 2, this.owner.mainSkills[i].name, this.panel, "", (byte) 0, new byte[0], null));
            } else {
                this.panel.addChild(this.owner.slotToggles[i] = new CheckBoxItem(this.owner.instance, null, (short) 10, (short) 0, (short) 0, (byte) 67, false, (byte) 0, this.owner.mainSkillType, 0, this.owner.mainSkillRange, 0, (short) (i + 3), 2, this.owner.mainSkills[i].name, this.panel, "", (byte) 0, new byte[0], null));
            }
        }
    }
}
