/*
 * Handles the battle chat layer of a WarScreen. It sends a picked or typed text to the server and
 * keeps a list of saved phrases, each shown with a "-" button that removes it. Every outgoing
 * packet starts with a one-byte tag: 75 for code 2, or 76 for typed text. The tag is followed by
 * the panel's battleInfo bytes sideOne, sideTwo, battleMode and selectedIndex, and the packet goes
 * out through the shared socket thread with the same header values. onFinish drops the panel's
 * references to the layer's widgets. It must come after the last event, since onEvent reads those
 * fields.
 */
package com.SybeNex.mGame;

final class ChatHandler extends BaseActor {
	final WarScreen panel;

	ChatHandler(WarScreen warScreen) {
		super();
		this.panel = warScreen;
	}

	@Override
	public int onFinish(Window dialog, short flag) {
		this.panel.battleLayer = null;
		this.panel.battleBoard = null;
		this.panel.battleLabel = null;
		this.panel.battleToggle = null;
		this.panel.battleGauge = null;
		return 0;
	}

	@Override
	public int onEvent(Item item, short code) {
		switch (code) {
			case 2: {
				// Five bytes in all: tag 75 and the four battleInfo bytes, with no text after
				// them.
				byte[] packet = new byte[5];
				packet[0] = 75;
				packet[1] = this.panel.battleInfo.sideOne;
				packet[2] = this.panel.battleInfo.sideTwo;
				packet[3] = this.panel.battleInfo.battleMode;
				packet[4] = this.panel.battleInfo.selectedIndex;
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 256, (byte) 1, packet);
				this.panel.battleLayer.setVisible(false);
				break;
			}
			case 10: {
				String text = this.panel.battleGauge.getItemText();
				if(text.length() > 0) {
					// The size is the five header bytes, two bytes for each UTF-16 char written
					// from offset 5, plus two more; for example, "hi" gives 2 + 5 + 4 = 11 bytes.
					byte[] packet = new byte[2 + (5 + (text.length() << 1))];
					packet[0] = 76;
					packet[1] = this.panel.battleInfo.sideOne;
					packet[2] = this.panel.battleInfo.sideTwo;
					packet[3] = this.panel.battleInfo.battleMode;
					packet[4] = this.panel.battleInfo.selectedIndex;
					GameSocketThread.writeUnicodeString(text, packet, 5);
					GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 256, (byte) 1, packet);
					this.panel.battleLayer.setVisible(false);
					// The input is emptied after sending, so a second press with no new input
					// sends nothing, because empty text is skipped above.
					this.panel.battleGauge.setItemText("");
				}
				break;
			}
			case 11: {
				// 把输入的文字加入列表，每行一段文字和一个 "-" 项
				String text = this.panel.battleGauge.getItemText();
				// Empty text and text already in pendingLabels are ignored, so each phrase appears
				// only once in the list.
				if((text.length() > 0) && (this.panel.pendingLabels.indexOf(text) < 0)) {
					PanelNode board = this.panel.battleBoard;
					if(board != null && this.panel.pendingLabels != null) {
						LinkDlgItem label = this.panel.battleLabel;
						BitmapItem toggle = this.panel.battleToggle;
						int color = label.color;
						this.panel.pendingLabels.add(text);
						// The new row copies its layout and color from battleLabel, which serves
						// as a template, and uses the text both as its caption and as its last
						// argument.
						LinkDlgItem row = new LinkDlgItem(label.listener, null, ((short)0), ((short)16), label.anchorX, label.anchorY, label.layoutFlags, color, label.clientOrgX, label.clientOrgY, label.clientOrgW, label.clientOrgH, label.dataSource, label.flags, text, board, "", ((byte)0), text);
						byte[] state = new byte[2];
						state[0] = 2;
						// The "-" button copies battleToggle's layout; its state array has 2 in
						// the first byte and 0 in the second.
						BitmapItem removeItem = new BitmapItem(toggle.listener, null, toggle.styleCode, toggle.anchorX, toggle.anchorY, toggle.layoutFlags, toggle.kind3, state, toggle.offsetX, toggle.offsetY, toggle.clientOrgX, toggle.clientOrgY, toggle.clientOrgW, toggle.clientOrgH, toggle.dataSource, toggle.flags, "-", board, "", null);
						// The tag keeps the phrase, so that code 21 can remove the matching entry
						// from pendingLabels.
						removeItem.tag = text;
						board.addChild(row);
						board.addChild(removeItem);
					}
				}
				break;
			}
			case 20:
				// Picking a listed phrase copies it into the input and reuses code 10 to send it,
				// which also hides the layer and clears the input; a null item text does nothing.
				if(item.text != null) {
					this.panel.battleGauge.setItemText(item.text);
					this.onEvent(null, (short) 10);
				}
				break;
			case 21:
				// Removes from pendingLabels the phrase tagged on the pressed "-" button; the
				// board's rows are not touched here.
				this.panel.pendingLabels.remove((String) item.tag);
				GameNetHandler.backGround.post(this.panel.periodicTask);
				break;
			case 50:
				this.panel.battleLayer.setVisible(false);
				break;
			default:
				break;
		}
		return 0;
	}
}
