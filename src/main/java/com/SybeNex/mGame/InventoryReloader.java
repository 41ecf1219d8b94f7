/*
 * Rebuilds the bag panel from the HUD's item array. It clears the panel and the current selection,
 * then keeps only non-null items with height above 0, quality of at least 3, category 3, and a
 * subType below 16 other than 11. The panel is sized to the match count and each match is bound to
 * a slot in array order. Any exception is printed to standard error, and the rebuild stops
 * wherever it failed.
 */
package com.SybeNex.mGame;

final class InventoryReloader implements Runnable {
    final  GameSceneBase owner;

    InventoryReloader( GameSceneBase scene) {
        owner = scene;
    }

    @Override
    public final void run() {
        try {
            owner.bagPanel.clearAllItems();
            owner.selectItem((StatusBlock)null);
             StatusBlock  allItems[] =  BattleScene.hud.items;
             // Sized to the whole item array, the most that can pass the filter; count tracks how
             // many entries are filled.
             StatusBlock  matches[] =  new  StatusBlock [allItems.length];
            int count = 0;
            for (int i = 0; i < allItems.length; i++) {
                 StatusBlock candidate = allItems[i];
                if (candidate != null && candidate.height > 0 && candidate.quality >= 3 && candidate.category == 3 && candidate.subType != 11 && candidate.subType < 16) {
                    matches[count++] = candidate;
                }
            }
            // the panel always shows at least 24 slots
            int slotCount = count;
            if (slotCount < 24) {
                slotCount = 24;
            }
            owner.bagPanel.addItem(slotCount);
            // Tags are reallocated at slotCount, so entries from count up to slotCount stay null
            // for the padding slots.
            owner.bagPanel.tags = new  StatusBlock [slotCount];
            for (int i = 0; i < count; i++) {
                owner.bagPanel.tags[i] = matches[i];
                new  ListItemHolder(owner.bagPanel.getItem(i), owner.bagPanel).bindItem(matches[i]);
            }
        }
        catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }
}
