/*
 * Fills the host's history list from one page of a packet: three little-endian shorts at offsets
 * 4, 6 and 8 (rankScore, total pages, current page), then records up to the end of the array. Each
 * record becomes a row panel cloned from the bossPanel template, holding an icon and three labels
 * cloned from the host's help templates. Page 1 clears the list and later pages append to it. When
 * the page number reaches the total, the host is marked ready and its dialog button is hidden.
 */
package com.SybeNex.mGame;

final class HistoryRecordParser implements Runnable {

	private final int offset;
	private final byte[] data;
	final WorldBossManager host;

	HistoryRecordParser(WorldBossManager elem1, byte[] elem2) {
		this.host = elem1;
		this.offset = 4;
		this.data = elem2;
	}

	@Override
	public final void run() {
		try {
			int pos = this.offset;
			host.rankScore = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			short total = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			short page = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			PanelNode pan1 = host.scenePanel;
			PanelNode pan2 = host.bossPanel;

			// the first page clears the list; only its first row is placed without a top offset
			int first = 0;
			if (page == 1) {
				host.scenePanel.clearAllChild();
				first = 1;
				host.focusPanel = null;
			}

			int end = data.length;
			// Record size is 1 kind byte, two strings each with a 2-byte prefix plus 2 bytes per
			// char, then 6 time bytes; e.g. strings of 2 and 3 chars make 1 + 6 + 8 + 6 = 21
			// bytes.
			while (pos < end) {
				byte kind = this.data[pos++];
				String str1 = GameSocketThread.readUnicodeString(this.data, pos);
				pos += 2 + 2 * str1.length();
				String str2 = GameSocketThread.readUnicodeString(this.data, pos);
				pos += 2 + 2 * str2.length();
				byte year = this.data[pos++];
				byte month = this.data[pos++];
				byte day = this.data[pos++];
				byte hour = this.data[pos++];
				byte minute = this.data[pos++];
				byte second = this.data[pos++];

				// Fields below 10 get a leading zero, so a month of 3 is written "-03"; the year
				// byte is appended after "20" as it stands.
				String str3 = ("20" + year);
				if(month > 9) {
					str3 += ("-" + month);
				} else {
					str3 += ("-0" + month);
				}
				if(day > 9) {
					str3 += ("-" + day);
				} else {
					str3 += ("-0" + day);
				}

				if(hour > 9) {
					str3 += (" " + hour);
				} else {
					str3 += (" 0" + hour);
				}
				if(minute > 9) {
					str3 += (":" + minute);
				} else {
					str3 += (":0" + minute);
				}
				if(second > 9) {
					str3 += (":" + second);
				} else {
					str3 += (":0" + second);
				}

				PanelNode pan3;
				if(first != 0) {
					pan3 = new PanelNode(pan1.listener, null,
						(short) 0, (short) 0, (short) 0,
						pan2.layoutFlags, pan2.layerIndex,
						pan2.innerOffset, pan2.itemKind, pan2.groupId,
						pan2.clientOrgX, pan2.clientOrgY,
						pan2.clientOrgW, pan2.clientOrgH,
						pan2.flags, pan2.dataSource, pan1,
						null, (byte) 0, (byte) 0, (byte) 0, 1);
					first = 0;
				} else {
					// Every row after the first of page 1 passes 16 where the first passes 0.
					pan3 = new PanelNode(pan1.listener, null,
						(short) 16, (short) 0, (short) 0,
						pan2.layoutFlags, pan2.layerIndex,
						pan2.innerOffset, pan2.itemKind, pan2.groupId,
						pan2.clientOrgX, pan2.clientOrgY,
						pan2.clientOrgW, pan2.clientOrgH,
						pan2.flags, pan2.dataSource, pan1,
						null, (byte) 0, (byte) 0, (byte) 0, 1);
				}

				pan1.addChild(pan3);

				ActionHandler3 iconItem = host.helpButton;
				// The byte argument is 0 for kind 0 and 3 for any other kind.
				pan3.addChild(new ActionHandler3(
					pan1.listener, -1,
					null, iconItem.dirIndex, (byte) 0, iconItem.styleCode,
					(short) 0, (short) 0, (byte) (kind == 0 ? 0 : 3),
					(char) iconItem.gid, (byte) -1, (byte) -1,
					(byte) -1, (byte) 0, iconItem.clientOrgX,
					iconItem.clientOrgY, iconItem.clientOrgW, iconItem.clientOrgH,
					iconItem.dataSource, iconItem.flags, "",
					pan3, "", null));

				TextDlgItem nameItem = host.helpLabelA;
				// The first label shows the first string, the second the formatted time, and the
				// third the second string.
				pan3.addChild(new TextDlgItem(
					null, null, nameItem.styleCode,
					(short) 0, (short) 0, nameItem.layoutFlags,
					nameItem.value, nameItem.clientOrgX, nameItem.clientOrgY,
					nameItem.clientOrgW, nameItem.clientOrgH, nameItem.dataSource,
					nameItem.flags, str1, pan3,
					(byte) 0, null));

				TextDlgItem timeItem = host.helpLabelB;
				pan3.addChild(new TextDlgItem(
					null, null, timeItem.styleCode,
					(short) 0, (short) 0, timeItem.layoutFlags,
					timeItem.value, timeItem.clientOrgX, timeItem.clientOrgY,
					timeItem.clientOrgW, timeItem.clientOrgH, timeItem.dataSource,
					timeItem.flags, str3, pan3,
					(byte) 0, null));

				TextDlgItem textItem = host.helpLabelC;
				pan3.addChild(new TextDlgItem(
					null, null, textItem.styleCode,
					(short) 0, (short) 0, textItem.layoutFlags,
					textItem.value, textItem.clientOrgX, textItem.clientOrgY,
					textItem.clientOrgW, textItem.clientOrgH, textItem.dataSource,
					textItem.flags, str2, pan3,
					(byte) 0, null));
			}

			// Compared with >=, so a page number past the total also ends paging.
			if (page >= total) {
				host.rankReady = true;
				host.dialogButton.setVisible(false);
			}
			return;
		} catch(Exception e) {
			// A short or malformed packet throws inside the loop; rows already added stay and
			// rankReady is left unchanged.
			e.printStackTrace();
		}

	}
}
