/*
 * Sends packet 313 on its own thread with a five-byte payload: the owner's dialogue1CurrentId as a
 * little-endian int, followed by a zero byte.
 */
package com.SybeNex.mGame;

final class PacketSendThread extends Thread {
    PacketSendThread(EventBus soundManager) {
        super();
        this.owner = soundManager;
    }

    @Override
    public final void run() {
        byte[] data = new byte[5];
        GameSocketThread.writeIntLE(this.owner.dialogue1CurrentId, data, 0);
        data[4] = 0;
        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 313, (byte) 1, data);
    }

    final EventBus owner;
}
