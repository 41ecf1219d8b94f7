/*
 * Rebuilds the shop panel from the HUD item array. It keeps every non-null item whose bindType is
 * 0 and whose height is above 0, pads the panel to at least 18 slots, and binds each match to a
 * slot in array order. An exception is printed to standard error and leaves the panel partly
 * filled.
 */
package com.SybeNex.mGame;

final class ShopListReloader implements Runnable {
    final  GameSceneBase owner;

    ShopListReloader( GameSceneBase scene) {
        owner = scene;
    }

    @Override
    public final void run() {
        try {
            owner.shopPanel.clearAllItems();
             StatusBlock  allItems[] =  BattleScene.hud.items;
             StatusBlock  matches[] =  new  StatusBlock [allItems.length];
            int count = 0;
            for (int n = 0; n < allItems.length; n++) {
                 StatusBlock menu = allItems[n];
                if (menu != null && menu.bindType == 0 && menu.height > 0) {
                    matches[count++] = menu;
                }
            }
            // the panel always shows at least 18 slots
            int slotCount = count;
            if (slotCount < 18) {
                slotCount = 18;
            }
            owner.shopPanel.addItem(slotCount);
            // Tags from count up to slotCount stay null, so padding slots have no item behind
            // them.
            owner.shopPanel.tags = new  StatusBlock [slotCount];
            for (int i = 0; i < count; i++) {
                owner.shopPanel.tags[i] = matches[i];
                new  ListItemHolder(owner.shopPanel.getItem(i), owner.shopPanel).bindItem(matches[i]);
            }
        }
        catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }
}
