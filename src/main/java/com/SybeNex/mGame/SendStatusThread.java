/*
 * Sends message 313 once on its own thread, with owner's dialogue2CurrentId written by writeIntLE
 * into bytes 0 to 3, then byte 1.
 */
package com.SybeNex.mGame;

final class SendStatusThread extends Thread {
    final EventBus owner;
    
    SendStatusThread(EventBus owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte[] payload = new byte[5];
        GameSocketThread.writeIntLE(this.owner.dialogue2CurrentId, payload, 0);
        payload[4] = 1;
        GameNetHandler.socketThread.sendShortBytesPacket(((short)0), ((short)313), ((byte)1), payload);
    }
}
