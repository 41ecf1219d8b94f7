/*
 * Clears WarScreen's report widgets when its panel finishes and switches the battle view when an
 * item is picked. On finish, all eight report fields are set to null. Event 7 on an item with an
 * Integer tag stores that value in the battle's currentMode and then calls the battle's onFinish.
 */
package com.SybeNex.mGame;

final class ClearFieldsListener extends BaseActor {
    final WarScreen owner6;

    ClearFieldsListener(WarScreen screen) {
        this.owner6 = screen;
    }

    @Override
    public final int onFinish(Window panel, short param2) {
        // The fields are only nulled, not reset, so WarScreen keeps no reference to the closed
        // panel's widgets.
        this.owner6.reportLayer = null;
        this.owner6.reportTime = null;
        this.owner6.reportStat1 = null;
        this.owner6.reportStat2 = null;
        this.owner6.reportStat3 = null;
        this.owner6.reportStat4 = null;
        this.owner6.reportTargetLabel = null;
        this.owner6.reportTypeLabel = null;
        return 0;
    }

    @Override
    public final int onEvent(Item item, short eventType) {
        switch (eventType) {
            case (short) 7:
                // Items without an Integer tag are ignored; the tag is the key of the player to show.
                if (item.tag != null) {
                    int index = ((Integer) item.tag).intValue();
                    GameNetHandler.gameState.battle.currentMode = index;
                    GameNetHandler.gameState.battle.onFinish();
                    break;
                }
                break;
        }
        return 0;
    }
}
