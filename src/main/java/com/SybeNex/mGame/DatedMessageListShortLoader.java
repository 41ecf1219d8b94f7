/*
 * Builds the same message rows as DatedMessageListLoader from a packet with a shorter header.
 * There is no variable-length skip: the flag is at index 13 and the two-byte message total at 14,
 * so the first message starts at 16. Each row gets a date label and the text, cut to 15 characters
 * plus a "..." link when long. The flag decides whether the four bytes after the last message go
 * into screen.itemData. The run ends by hiding screen.mainScreen.
 */
package com.SybeNex.mGame;

/**
 * {@code 留言列表简版加载器} — 与 {@link DatedMessageListLoader} 解析相同的留言条目，
 * 但数据包头部结构不同。
 *
 * <p>与完整版的差异点：
 * <ul>
 *   <li>跳过 9 字节后直接读取标志位和留言总数；</li>
 *   <li>所有留言行均带 16 的上边距。</li>
 * </ul>
 *
 * @see DatedMessageListLoader
 */
final class DatedMessageListShortLoader implements Runnable
{
	/** 数据加载起始偏移量 */
	private final short offset;
	/** 原始字节数组 */
	private final byte[] data;
	/** 外部 ChatScreen 引用 */
	final ChatScreen screen;

	DatedMessageListShortLoader(ChatScreen familygui, byte[] data)
	{
		this.screen = familygui;
		offset = 4;
		this.data = data;
	}

	@Override
	public final void run()
	{
		// Locks this loader's own monitor and leaves all screen state untouched when
		// screen.uiScene is null.
		synchronized (this)
		{
			if (screen.uiScene == null)
				return;

			short tempOffset = (short) (offset + 9);
			screen.hasItemReady = data[tempOffset++] == 1;
			short messageCount = GameSocketThread.readShortLE(data, tempOffset);
			tempOffset += 2;
			PanelNode ui = screen.sidePanel;
			for (int i = 0; i < messageCount; i++)
			{
				byte year = data[tempOffset++];
				byte month = data[tempOffset++];
				byte day = data[tempOffset++];
				byte hour = data[tempOffset++];
				byte minute = data[tempOffset++];
				byte second = data[tempOffset++];
				String message = GameSocketThread.readUnicodeString(data, tempOffset);
				// Moves by twice the string length plus two after the six date bytes; a
				// 20-character message, for example, moves 42 bytes here.
				tempOffset += (message.length() << 1) + 2;
				PanelNode tempPn = screen.sidePanelChild;
				// Each node carries the full message as its payload and is added under
				// screen.sidePanel.
				PanelNode messageEntry = new PanelNode(screen.sidePanelChild.listener, null, (short) 16, (short) 0, (short) 0, tempPn.layoutFlags, tempPn.layerIndex, tempPn.innerOffset, tempPn.itemKind, tempPn.groupId, tempPn.clientOrgX, tempPn.clientOrgY, tempPn.clientOrgW, tempPn.clientOrgH, tempPn.flags, tempPn.dataSource, ui, null, (byte) 0, (byte) 0, (byte) 0, message);
				ui.addChild(messageEntry);
				messageEntry.calcItemSizeAndPos();
				TextDlgItem tempTe = screen.subLabelB;
				// Fields below 10 are zero-padded; year 24, month 12, day 1, hour 9, minute 30 and
				// second 0 give 2024-12-01 09:30:00.
				String text = "20" + year + '-';
				text = month > 9 ? new StringBuilder(String.valueOf(text)).append(month).append('-').toString() : new StringBuilder(String.valueOf(text)).append('0').append(month).append('-').toString();
				text = day > 9 ? new StringBuilder(String.valueOf(text)).append(day).append(' ').toString() : new StringBuilder(String.valueOf(text)).append('0').append(day).append(' ').toString();
				text = hour > 9 ? new StringBuilder(String.valueOf(text)).append(hour).append(':').toString() : new StringBuilder(String.valueOf(text)).append('0').append(hour).append(':').toString();
				text = minute > 9 ? new StringBuilder(String.valueOf(text)).append(minute).append(':').toString() : new StringBuilder(String.valueOf(text)).append('0').append(minute).append(':').toString();
				text = second > 9 ? new StringBuilder(String.valueOf(text)).append(second).toString() : new StringBuilder(String.valueOf(text)).append('0').append(second).toString();
				TextDlgItem tempTd = new TextDlgItem(null, null, tempTe.styleCode, (short) 0, (short) 0, tempTe.layoutFlags, tempTe.value, tempTe.clientOrgX, tempTe.clientOrgY, tempTe.clientOrgW, tempTe.clientOrgH, tempTe.dataSource, tempTe.flags, text, messageEntry, (byte) 0, null);
				messageEntry.addChild(tempTd);
				// A message of 15 or more characters shows its first 15 and adds a "..." link
				// whose payload is the whole text.
				if (message.length() >= 15)
				{
					TextDlgItem tempTh = screen.subLabelA;
					TextDlgItem tempCw = new TextDlgItem(null, null, tempTh.styleCode, (short) 0, (short) 0, tempTh.layoutFlags, tempTh.value, tempTh.clientOrgX, tempTh.clientOrgY, tempTh.clientOrgW, tempTh.clientOrgH, tempTh.dataSource, tempTh.flags, message.substring(0, 15), messageEntry, (byte) 0, null);
					messageEntry.addChild(tempCw);
					LinkDlgItem link = screen.entryNodeC;
					LinkDlgItem linkText = new LinkDlgItem(screen.sidePanelChild.listener, null, (short) 0, link.styleCode, link.anchorX, link.anchorY, link.layoutFlags, link.color, link.clientOrgX, link.clientOrgY, link.clientOrgW, link.clientOrgH, link.dataSource, link.flags, "...", messageEntry, "", (byte) 0, message);
					messageEntry.addChild(linkText);
				}
				else
				{
					TextDlgItem tempTh = screen.subLabelA;
					// The full text borrows the link's width, so the label spans the space the
					// "..." link would otherwise take.
					TextDlgItem tempCw = new TextDlgItem(null, null, tempTh.styleCode, (short) 0, (short) 0, tempTh.layoutFlags, tempTh.value, tempTh.clientOrgX, tempTh.clientOrgY, tempTh.clientOrgW + screen.entryNodeC.clientOrgW, tempTh.clientOrgH, tempTh.dataSource, tempTh.flags, message, messageEntry, (byte) 0, null);
					messageEntry.addChild(tempCw);
				}
			}
			if (screen.hasItemReady)
			{
				screen.itemCount = 4;
				screen.itemData = new byte[4];
				// tempOffset now sits just past the last message, so these are the four bytes that
				// follow it.
				System.arraycopy(data, tempOffset, screen.itemData, 0, 4);
			}
			else
			{
				// Without the flag, itemData becomes an empty array rather than null.
				screen.itemCount = 0;
				screen.itemData = new byte[0];
			}
			screen.mainScreen.setVisible(false);
		}
	}
}
