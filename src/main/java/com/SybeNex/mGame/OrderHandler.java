/*
 * Sends one of two march orders for the battle in the panel's battleInfo, then resets the march
 * layer; the layer's tag byte supplies the option that is sent. Code 80 builds an 8-byte packet
 * for command 879, and code 81 a 9-byte packet for command 899 that also carries selectedIndex.
 * onFinish nulls the panel's march widgets.
 */
package com.SybeNex.mGame;

//各种动作事件
final class OrderHandler extends BaseActor {
	final WarScreen panel;

	OrderHandler(WarScreen warScreen) {
		super();
		this.panel = warScreen;
	}

	@Override
	public int onFinish(Window dialog, short flag) {
		this.panel.marchLayer = null;
		this.panel.marchOptionA = null;
		this.panel.marchOptionB = null;
		return 0;
	}

	@Override
	public int onEvent(Item item, short code) {
		switch(code) {
			case 80:
				// With no battleInfo nothing is sent, but the layer is still reset below.
				if(this.panel.battleInfo != null) {
					byte[] packet = new byte[8];
					GameSocketThread.writeIntLE(879, packet, 0);
					// The tag must be a Byte; here it goes at byte 4, while in the 81 packet it
					// goes at byte 8, after the battle fields.
					packet[4] = ((byte)Byte.valueOf(Byte.class.cast(this.panel.marchLayer.tag).byteValue()).intValue());
					packet[5] = this.panel.battleInfo.sideOne;
					packet[6] = this.panel.battleInfo.sideTwo;
					packet[7] = this.panel.battleInfo.battleMode;
					GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 255, (byte) 1, packet);
				}
				this.panel.marchLayer.reset();
				break;
			case 81:
				if(this.panel.battleInfo != null) {
					byte[] packet = new byte[9];
					GameSocketThread.writeIntLE(899, packet, 0);
					packet[4] = this.panel.battleInfo.sideOne;
					packet[5] = this.panel.battleInfo.sideTwo;
					packet[6] = this.panel.battleInfo.battleMode;
					packet[7] = this.panel.battleInfo.selectedIndex;
					packet[8] = ((byte)Byte.valueOf(Byte.class.cast(this.panel.marchLayer.tag).byteValue()).intValue());
					GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 255, (byte) 1, packet);
				}
				this.panel.marchLayer.reset();
				break;
			default:
				break;
		}
		return 0;
	}
}
