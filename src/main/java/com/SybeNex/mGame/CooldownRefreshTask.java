/*
 * Refreshes the skill bar from the owner's shared arrays: a three-slot row fed from shortcutItems
 * and a four-slot row fed from secondaryItems, each choosing its block of entries from a group
 * index. For each slot it sets the icon, count label and cooldown bar from BattleScene.timeStamps.
 * Any slot still cooling down sets bit 0x2 in the owner's animFlags. When no exception is raised,
 * the run ends with updateButtonStates.
 */
package com.SybeNex.mGame;

// Refresh icons and cooldown timers on the skill bar slots
final class CooldownRefreshTask implements Runnable
{
    final AudioManager3 owner;
    private final byte flags;

    /**
     * Flag bit 0x1 refreshes the three primary slots. Bit 0x2 refreshes the main slots, but only
     * when `sceneMode` is 1 or `sceneSubMode` is 2.
     */
    CooldownRefreshTask(final AudioManager3 owner, final byte flags)
    {
        this.owner = owner;
        this.flags = flags;
    }

    @Override
    public final void run()
    {
        // One timestamp is taken for the whole pass, so every slot is measured against the same
        // instant.
        final long ts = System.currentTimeMillis();
        int grp = this.owner.primaryGroup;
        try
        {
            boolean bDirty;
            if ((this.flags & 0x1) > 0)
            {
                bDirty = false;
                int idx = 0;
                // Group g covers shortcutItems[3g..3g+2]; with primaryGroup 1 the loop copies
                // items 3, 4 and 5 into display slots 0, 1 and 2, idx counting from 0 while idx2
                // walks the source.
                for (int idx2 = grp * 3, end = idx2 + 3; idx2 < end; ++idx2, ++idx)
                {
                    this.owner.slotIcons[idx].tag = this.owner.shortcutItems[idx2];
                    if (this.owner.shortcutItems[idx2] == null)
                    {
                        // An empty entry shows placeholder gid 20005 with its slot index, an empty
                        // bar and no count, so nothing left over from the previous group stays on
                        // screen.
                        this.owner.slotIcons[idx].changeGid(20005, idx);
                        this.owner.cooldownBars[idx].setProcess(0.0f);
                        this.owner.slotCountLabels[idx].setItemText("");
                        this.owner.costLabels[idx].setRectIds(3, new byte[]{10, 10, 10});
                    }
                    else
                    {
                        this.owner.slotIcons[idx].changeGid(this.owner.shortcutItems[idx2].strength, 0);
                        final StatusBlock[] itemArr = new StatusBlock[1];
                        // The returned count goes into the cost label, and a non-null collected
                        // item replaces the stored shortcut so later passes read it.
                        final short type = BattleScene.hud.sumCountAndCollect(this.owner.shortcutItems[idx2].agility, itemArr);
                        if (itemArr[0] != null)
                        {
                            this.owner.shortcutItems[idx2] = itemArr[0];
                        }
                        AudioManager3.showNumber(this.owner.costLabels[idx], type);
                        // A cooldown is active while elapsed time is under `mp`. Zoom is
                        // elapsed divided by cooldown, so 300 of 1200 ms gives 0.25.
                        if (ts - BattleScene.timeStamps[this.owner.shortcutItems[idx2].level] < this.owner.shortcutItems[idx2].mp)
                        {
                            final int diff = (int)(ts - BattleScene.timeStamps[this.owner.shortcutItems[idx2].level]);
                            this.owner.cooldownBars[idx].setProcess(diff / (float)this.owner.shortcutItems[idx2].mp);
                            this.owner.cooldownBars[idx].busy = true;
                            // Integer division shows whole elapsed seconds, e.g. 2500 ms shows
                            // "2"; under one second the label shows "1".
                            if (diff >= 1000)
                            {
                                this.owner.slotCountLabels[idx].setItemText("" + diff / 1000);
                            }
                            else
                            {
                                this.owner.slotCountLabels[idx].setItemText("1");
                            }
                            bDirty = true;
                        }
                        else
                        {
                            this.owner.cooldownBars[idx].setProcess(0.0f);
                            this.owner.slotCountLabels[idx].setItemText("");
                            this.owner.cooldownBars[idx].busy = false;
                        }
                    }
                }
                // The lock button's action index reflects whether group 0 is active.
                if (this.owner.primaryGroup == 0)
                {
                    this.owner.lockButton.setActionIndex((byte)0);
                }
                else
                {
                    this.owner.lockButton.setActionIndex((byte)1);
                }
            }
            else
            {
                bDirty = false;
            }
            // The second row is refreshed only in scene mode 1 or sub-mode 2, even when flag 0x2
            // is set.
            if ((this.flags & 0x2) > 0 && (this.owner.gameState.sceneMode == 1 || this.owner.gameState.sceneSubMode == 2))
            {
                // Secondary groups are five entries wide, but only four slots are drawn; with
                // secondaryGroup 1, grp is 5 and target is 9.
                grp = this.owner.secondaryGroup * 5;
                final int target = grp + 4;
                // Composite entry for the first main slot, built from the group's first two skills
                Actor actor = new Actor();
                this.owner.mainSlots[0].tag = actor;
                // The composite has no slot of its own (-1) and takes its combo ids from the slot
                // fields of entries grp and grp+1, using 0 for a missing entry; cast mode and
                // range come from the first command when one exists.
                actor.slot = -1;
                actor.comboIds = new byte[2];
                actor.targetType = 3;
                actor.continuousFlag = 0;
                if (this.owner.gameState.commands[0] != null)
                {
                    actor.castMode = this.owner.gameState.commands[0].castMode;
                    actor.range = this.owner.gameState.commands[0].range;
                }
                else
                {
                    actor.castMode = 0;
                }
                Actor other = (Actor)this.owner.secondaryItems[grp];
                if (other != null)
                {
                    actor.comboIds[0] = other.slot;
                }
                else
                {
                    actor.comboIds[0] = 0;
                }
                other = (Actor)this.owner.secondaryItems[grp + 1];
                if (other != null)
                {
                    actor.comboIds[1] = other.slot;
                }
                else
                {
                    actor.comboIds[1] = 0;
                }
                // The composite always uses a fixed 1200 ms cooldown tracked in timestamp slot 64,
                // regardless of the combined skills' own cooldowns.
                actor.cooldownMs = 1200;
                actor.cooldownSlot = 64;
                actor.comboIndex = 0;
                int idx = 0;
                // Slot 0 reuses the composite set above, while slots 1 to 3 read secondaryItems[j
                // + 1]. With grp 5 they show entries 7, 8 and 9, and entries 5 and 6 only feed the
                // composite.
                for (int j = grp; j < target; ++j, ++idx)
                {
                    if (j > grp)
                    {
                        actor = (Actor)this.owner.secondaryItems[j + 1];
                        this.owner.mainSlots[idx].tag = actor;
                    }
                    else
                    {
                        actor = (Actor)this.owner.mainSlots[idx].tag;
                    }
                    if (actor == null)
                    {
                        this.owner.mainSlots[idx].changeGid(20005, idx);
                        this.owner.subCooldownBars[idx].setProcess(0.0f);
                        this.owner.subCooldownBars[idx].busy = false;
                        this.owner.subSlotLabels[idx].setItemText("");
                        // Slot 0 never touches its hotkey label; only slots 1 to 3 show or clear a
                        // name.
                        if (idx > 0)
                        {
                            this.owner.hotkeyLabels[idx].setItemText("");
                        }
                    }
                    else
                    {
                        // A non-positive strength leaves the previous icon in place rather than
                        // showing the placeholder.
                        if (actor.strength > 0)
                        {
                            this.owner.mainSlots[idx].changeGid(actor.strength, 0);
                        }
                        if (idx > 0)
                        {
                            this.owner.hotkeyLabels[idx].setItemText(actor.name);
                        }
                        if (ts - BattleScene.timeStamps[actor.cooldownSlot] < actor.cooldownMs)
                        {
                            final int diff = (int)(ts - BattleScene.timeStamps[actor.cooldownSlot]);
                            this.owner.subCooldownBars[idx].setProcess(diff / (float)actor.cooldownMs);
                            this.owner.subCooldownBars[idx].busy = true;
                            if (diff >= 1000)
                            {
                                this.owner.subSlotLabels[idx].setItemText("" + diff / 1000);
                            }
                            else
                            {
                                this.owner.subSlotLabels[idx].setItemText("1");
                            }
                            bDirty = true;
                        }
                        else
                        {
                            this.owner.subCooldownBars[idx].setProcess(0.0f);
                            this.owner.subSlotLabels[idx].setItemText("");
                            this.owner.subCooldownBars[idx].busy = false;
                        }
                    }
                }
                if (this.owner.secondaryGroup == 0)
                {
                    this.owner.secondaryToggle.setActionIndex((byte)0);
                }
                else
                {
                    this.owner.secondaryToggle.setActionIndex((byte)1);
                }
            }
            // bDirty is true only if at least one slot in either row is still cooling down.
            if (bDirty)
            {
                synchronized (this)
                {
                    final AudioManager3 owner = this.owner;
                    owner.animFlags |= 0x2;
                }
            }
            this.owner.updateButtonStates();
        }
        catch (final Exception ex)
        {
            // An exception is printed by message only and skips the remaining slots and
            // updateButtonStates.
            System.err.println(ex.getMessage());
        }
    }
}
