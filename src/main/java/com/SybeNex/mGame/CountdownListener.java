/*
 * Drives WarScreen's 15-second message countdown. The periodic onEvent(int...) measures the time
 * since messageTimeMillis and either updates messageTime with the seconds left or, at 15 s, raises
 * event 90. Event 90 routes to the mapX, mapY and level of the ItemData2 in messageLayer.tag, then
 * resets the layer. On finish, the host timer is marked done in the scheduler and the message
 * fields are nulled.
 */
package com.SybeNex.mGame;

final class CountdownListener extends BaseSkill {
    final WarScreen owner;

    CountdownListener(WarScreen screen) {
        this.owner = screen;
    }

    @Override
    public final int onFinish(Window panel, short param2) {
        // host holds the scheduler entry; nulling it after markDone stops a second finish from
        // marking it again.
        SlotEntry timer = (SlotEntry) this.host;
        if (timer != null) {
            AniMovieThread aniMovieThread = GameNetHandler.scheduler;
            AniMovieThread.markDone(timer);
            this.host = null;
        }
        this.owner.messageLayer = null;
        this.owner.messageTitle = null;
        this.owner.messageBody = null;
        this.owner.messageTime = null;
        return 0;
    }

    @Override
    public final int onEvent(Item item, short eventType) {
        switch (eventType) {
            case (short) 50:
                this.owner.messageLayer.reset();
                break;
            case (short) 90:
                ItemData2 itemData = (ItemData2) this.owner.messageLayer.tag;
                GameNetHandler.gameState.routeTo(itemData.mapX, itemData.mapY, itemData.level);
                this.owner.messageLayer.reset();
                break;
        }
        return 0;
    }

    @Override
    protected final void onEvent(int param1, int param2, int param3, int param4, Object param9) {
        long diff = System.currentTimeMillis() - this.owner.messageTimeMillis;
        if (diff >= 15000) {
            // A null item is passed because case 90 reads only messageLayer.tag.
            onEvent(null, (short) 90);
        } else {
            // Example: diff 4300 ms gives 4300 / 1000 = 4, so 11 seconds are shown.
            this.owner.messageTime.setItemText(WarScreen.formatTime((int) (15 - (diff / 1000))));
        }
    }
}
