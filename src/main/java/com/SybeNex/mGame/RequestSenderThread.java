package com.SybeNex.mGame;

final class RequestSenderThread extends Thread {
    final EventBus owner;

    RequestSenderThread(EventBus owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Sends dialogue2CurrentId as command 0x139 in a five-byte payload whose last byte is zero.
        byte[] request = new byte[5];
        GameSocketThread.writeIntLE(owner.dialogue2CurrentId, request, 0);
        request[4] = 0;
        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 0x139, (byte) 1, request);
    }
}
