/*
 * Thread whose run sends one 5-byte packet through socketThread: the owner's dialogue1CurrentId in
 * bytes 0–3, then 1, with the arguments 0, 313 and 1.
 */
package com.SybeNex.mGame;

final class PacketSender extends Thread {
	final EventBus owner;

	PacketSender(EventBus manager) {
		super();
		this.owner = manager;
	}

	@Override
	public final void run() {
		byte[] packet = new byte[5];
		GameSocketThread.writeIntLE(this.owner.dialogue1CurrentId, packet, 0);
		packet[4] = 1;
		GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 313, (byte) 1, packet);
	}
}
