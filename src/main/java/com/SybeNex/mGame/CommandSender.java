/*
 * Sends a battle command when one of five selection buttons, codes 1 to 5, is pressed, then shows
 * a notice and resets the selection layer. onFinish drops the panel's references to that layer.
 */
package com.SybeNex.mGame;

final class CommandSender extends BaseActor {
	final WarScreen panel;

	CommandSender(WarScreen warScreen, Object holder) {
		super(holder);
		this.panel = warScreen;
	}

	@Override
	public int onFinish(Window dialog, short flags) {
		this.panel.selectionLayer = null;
		this.panel.selectionButtons = null;
		return 0;
	}

	@Override
	public int onEvent(Item item, short code) {
		if((code > 0) && (code <= 5)) {
			byte[] packet = new byte[5];
			// The first byte is the command type held in owner, which must be a Short; only its
			// low 8 bits are kept.
			packet[0] = ((byte)Short.valueOf(Short.class.cast(this.owner).shortValue()).intValue());
			packet[1] = this.panel.battleInfo.sideOne;
			packet[2] = this.panel.battleInfo.sideTwo;
			packet[3] = this.panel.battleInfo.battleMode;
			// Code 1 sends -1 as the index, and codes 2 to 5 send indices 0 to 3.
			if(code == 1) {
				packet[4] = -1;
			}else{
				packet[4] = ((byte)(code - 2));
			}
			GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 256, (byte) 1, packet);
			BattleScene.showMessage("指令已经发送", 3);
			this.panel.selectionLayer.reset();
		}
		return 0;
	}
}
