package com.SybeNex.mGame;

final class SendPacketTask implements Runnable {
    final InventoryPacketHandler box;
    private final short pet;
    private final byte[] packet;

    SendPacketTask(InventoryPacketHandler handler, byte[] packet) {
        // The chat parser always reads this packet from offset 4, after a reset.
        this.pet = (short) 4;
        this.box = handler;
        this.packet = packet;
    }

    public final void run() {
        short offset = this.pet;
        this.box.packetEncoder.reset();
        this.box.packetEncoder.parseChatPacket(this.packet, offset);
    }
}
