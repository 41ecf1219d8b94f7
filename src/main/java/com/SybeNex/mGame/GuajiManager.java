/*
 * Shows a ten-step countdown dialog and, when the count reaches zero, drops the current connection
 * and enters the game on the server named in a pending packet. start keeps one shared instance,
 * stores the packet and calls onFinish(), which builds the dialog with this object as listener and
 * enqueues the timer. The timer's onEvent ticks the count and does the reconnect at zero. The
 * listener's onFinish(Window, short) clears the timer, packet, label and dialog when the dialog
 * closes.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class GuajiManager extends ObjectBase implements ActionListener {
    int countdown;
    Window handle;
    byte[] pendingData;
    public static GuajiManager instance;
    /**
     * Scheduler entry returned by enqueue, kept so it can be marked done when the dialog closes.
     */
    SlotEntry timer;
    TextDlgItem label;

    public GuajiManager() {
    }

    /**
     * Reuses the shared instance, so a second call while a dialog is up replaces its packet and
     * rebuilds the dialog through onFinish().
     */
    public static void start(byte[] data) {
        if (instance == null) {
            instance = new GuajiManager();
        }
        instance.pendingData = data;
        instance.onFinish();
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short part) {
        return 0;
    }

    @Override
    public final int onFinish(Window window, short part) {
        // Guarded by handle, so a second call after cleanup does nothing; the timer is marked done
        // before the fields it uses are nulled.
        if (handle != null) {
            if (timer != null) {
                GameNetHandler.scheduler.markDone(timer);
                timer = null;
            }
            pendingData = null;
            label = null;
            handle = null;
        }
        return 0;
    }

    @Override
    public final int onHit(Item item, short part, int frog) {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short part, int hit_x, int hit_y) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short part, int param) {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short par) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final byte onPress(int field, int sub1, byte sub2) {
        return 0;
    }

    @Override
    public final int getState(int field) {
        return 0;
    }

    // counts down once per second, then reconnects to the server given in the pending data
    @Override
    protected final void onEvent(int p1, int p2, int p3, int p4, Object p5) {
        countdown--;
        // With countdown set to 10 in onFinish(), ticks show 9 down to 1 here; the tick that
        // reaches 0 also runs the reconnect below.
        if (countdown > 0) {
            label.setItemText(String.valueOf(countdown));
            EventBus.addSound((short) 2006, (short) 0, 2600);
        } else {
            label.setItemText(String.valueOf(countdown));
            EventBus.addSound((short) 2006, (short) 0, 2600);
            if (GameNetHandler.gameState.autoHangMgr != null) {
                // Key is objName + "_Guaji" + playerId, e.g. objName "s1" and playerId 42 give
                // "s1_Guaji42".
                GameSocketThread.saveRecord(new StringBuilder(String.valueOf(GameNetHandler.gameState.objName)).append("_Guaji").append(GameNetHandler.gameState.playerId).toString(), GameNetHandler.gameState.autoHangMgr.config);
            }
            GameSocketThread socket = GameNetHandler.socketThread;
            socket.sendHeartbeat();
            SystemClock.sleep(1000);
            socket.disconnect(true);
            GameSocketThread v2 = GameNetHandler.socketThread;
            byte[] data = pendingData;
            // The current loginUser and loginArea are copied to serverName and loginSlot before
            // the address read below overwrites them.
            GameSocketThread.serverName = GameSocketThread.loginUser;
            GameSocketThread.loginSlot = GameSocketThread.loginArea;
            v2.sendHeartbeat();
            SystemClock.sleep(1000);
            v2.disconnect(true);
            // Little-endian fields: an int at 4 (sessionId), shorts at 8 (sessionFlag), 10, 12 and
            // 14, all passed on to enterGame, then an ASCII string at 18.
            int newToken = GameSocketThread.readIntLE(data, 4);
            short newX = GameSocketThread.readShortLE(data, 8);
            short newY = GameSocketThread.readShortLE(data, 10);
            v2.sessionId = newToken;
            v2.sessionFlag = newX;
            short newMapId = GameSocketThread.readShortLE(data, 12);
            short newHp = GameSocketThread.readShortLE(data, 14);
            GameNetHandler.gameState.prevPlayerId = GameNetHandler.gameState.playerId;
            String address = GameSocketThread.readAsciiString(data, 18);
            // Splits at the first colon, e.g. "abc:8000" gives loginUser "abc" and loginArea 8000;
            // a non-numeric port makes parseInt throw out of this method, and with no colon
            // enterGame is skipped but the dialog is still reset.
            int index2 = address.indexOf(":");
            if (index2 >= 0) {
                GameSocketThread.loginUser = address.substring(0, index2);
                int i5 = index2 + 1;
                GameSocketThread.loginArea = Integer.parseInt(address.substring(i5));
                GameNetHandler.gameState.defaultSkill = null;
                v2.enterGame(v2.roleName, GameSocketThread.loginUser, GameSocketThread.loginArea, 0, GameNetHandler.gameState, newToken, newX, newY, newMapId, newHp, (byte) 0);
            }
            handle.reset();
        }
    }

    @Override
    protected final byte onFinish() {
        if (handle != null) {
            handle.reset();
        }
        byte[] buffer = BackGround.loadResource(79, (byte) 9, new LoadRequest());
        handle = BackGround.netHandler.createDialog(buffer, 0, this);
        // The countdown label is child 1 of the container that is child 1 of the dialog.
        label = (TextDlgItem) ((ScrollContainer) handle.findChildById(1)).findChildById(1);
        countdown = 10;
        BackGround.netHandler.showDialog(handle, true);
        // Enqueued only after label and countdown are set, since the tick reads both.
        timer = GameNetHandler.scheduler.enqueue(this, 1000);
        return 0;
    }

    @Override
    public final int onStart(Item item, short part) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item item, short part) {
        return 0;
    }
}
