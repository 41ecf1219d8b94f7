package com.SybeNex.mGame;

import java.util.TimerTask;

/**
 * TimerTask that, when fired, passes its captured byte array to GameNetHandler.socketThread, which
 * writes it only if a connection is up.
 */
final class DataSendTask extends TimerTask {
    final GameSocketThread owner;
    private final byte[] data;

    DataSendTask(GameSocketThread owner, byte[] data) {
        super();
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        GameNetHandler.socketThread.writeIfConnected(data);
    }
}
