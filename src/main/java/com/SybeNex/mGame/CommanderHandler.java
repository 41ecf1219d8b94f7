/*
 * Handles the layer for handing over command. Picking a listed entry either switches the battle
 * mode, or opens a confirm dialog and, once confirmed, hands over command. The layer's tag byte
 * decides which case applies: with 0, the change is sent to the server. With a value of 40 or
 * more, the tag names a group row, and that row's name and code are updated locally in the
 * campaign layer's ActionInfo. The picked entry is kept in target between the row press and the
 * dialog's confirm event 66, and is cleared after it.
 */
package com.SybeNex.mGame;

final class CommanderHandler extends BaseActor {
	final WarScreen panel;
	IdEntry target;

	CommanderHandler(WarScreen warScreen) {
		super();
		this.panel = warScreen;
	}

	@Override
	public int onFinish(Window dialog, short flags) {
		this.panel.changeLayer = null;
		this.panel.changeRows = null;
		this.panel.changeTitles = null;
		this.panel.changeCounts = null;
		this.panel.changeNames = null;
		this.panel.changeTargets = null;
		this.panel.changeHeader = null;
		return 0;
	}

	@Override
	public int onEvent(Item item, short flags) {
		int key;
		switch (flags) {
			case 2:
				// Only rows of kind -57 carry the IdEntry that is cast from the tag.
				if (item.kind == -57) {
					this.target = (IdEntry) item.tag;
					GameNetHandler.gameState.battle.currentMode = this.target.key;
					GameNetHandler.gameState.battle.onFinish();
				}
				break;
			case 4:
				// Only rows whose tipText is null get the confirm dialog. Its buttons report 66
				// (confirm) and 67 (cancel).
				if ((item.kind == -57) && (LinkDlgItem.class.cast(item).tipText == null)) {
					this.target = (IdEntry) item.tag;
					// A tag byte of 0 selects the first prompt and any other value the second;
					// both prompts name the target's label.
					if (Byte.class.cast(this.panel.changeLayer.tag).byteValue() == 0) {
						MessageDialog.showListDialog(((short) 9), "\u53D8\u66F4\u603B\u6307\u6325", "\u786E\u5B9A;\u53D6\u6D88",
								"\u60A8\u786E\u5B9A\u8981\u628A\u603B\u6307\u6325\u6743\u4EA4\u7ED9\"" + this.target.label + "\"\u5417?", new short[] { 66, 67 }, this);
					}else{
						MessageDialog.showListDialog(((short) 9), "\u53D8\u66F4\u603B\u6307\u6325", "\u786E\u5B9A;\u53D6\u6D88",
								"\u60A8\u786E\u5B9A\u8981\u5C06\u519B\u56E2\u6307\u6325\u6743\u4EA4\u7ED9\"" + this.target.label + "\"\u5417?", new short[] { 66, 67 }, this);
					}
				}
				break;
			case 50:
				this.panel.changeLayer.reset();
				break;
			case 66:
				if (this.target != null) {
					if (((Byte) this.panel.changeLayer.tag).byteValue() == 0) {
						// Twelve bytes: int 878 little-endian at offset 0, the target key at 4,
						// then the three battleInfo bytes at 8 to 10, with byte 11 left at 0.
						byte[] packet = new byte[12];
						GameSocketThread.writeIntLE(878, packet, 0);
						key = this.target.key;
						GameSocketThread.writeIntLE(key, packet, 4);
						packet[8] = this.panel.battleInfo.sideOne;
						packet[9] = this.panel.battleInfo.sideTwo;
						packet[10] = this.panel.battleInfo.battleMode;
						GameNetHandler.socketThread.sendShortBytesPacket((short) 0, ((short) 251), ((byte) 1), packet);
					}else{
						// Tag values from 40 up index the group rows, so tag 41 gives index 1; an
						// index past the end of groupNames is ignored.
						int index = Byte.valueOf(Byte.class.cast(this.panel.changeLayer.tag).byteValue()) - 40;
						if (index < this.panel.groupNames.length) {
							this.panel.groupNames[index].setItemText(this.target.label);
							ActionInfo info = ActionInfo.class.cast(this.panel.campaignLayer.tag);
							info.subItems[index].code = this.target.key;
							info.subItems[index].text = this.target.label;
						}
					}
					this.panel.changeLayer.reset();
					// target is cleared, so a repeated 66 with no new row press does nothing.
					this.target = null;
				}
				break;
			default:
				break;
		}
		return 0;
	}
}
