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
		synchronized (this)
		{
			if (screen.uiScene == null)
				return;

			short tempOffset = (short) (offset + 9);
			screen.hasItemReady = data[tempOffset++] == 1;
			short messageCount = GameSocketThread.readShortLE(data, tempOffset);
			tempOffset += 2;
			PanelNode ui = screen.messageList;
			for (int i = 0; i < messageCount; i++)
			{
				byte year = data[tempOffset++];
				byte month = data[tempOffset++];
				byte day = data[tempOffset++];
				byte hour = data[tempOffset++];
				byte minute = data[tempOffset++];
				byte second = data[tempOffset++];
				String message = GameSocketThread.readUnicodeString(data, tempOffset);
				tempOffset += (message.length() << 1) + 2;
				PanelNode tempPn = screen.messageRowTemplate;
				PanelNode messageEntry = new PanelNode(screen.messageRowTemplate.context, null, (short) 16, (short) 0, (short) 0, tempPn.align, tempPn.background, tempPn.frame, tempPn.offsetX, tempPn.offsetY, tempPn.marginX, tempPn.marginY, tempPn.width, tempPn.height, tempPn.layer, tempPn.style, ui, null, (byte) 0, (byte) 0, (byte) 0, message);
				ui.addChild(messageEntry);
				messageEntry.init();
				TextDlgItem tempTe = screen.messageTimeTemplate;
				String text = "20" + year + '-';
				text = month > 9 ? new StringBuilder(String.valueOf(text)).append(month).append('-').toString() : new StringBuilder(String.valueOf(text)).append('0').append(month).append('-').toString();
				text = day > 9 ? new StringBuilder(String.valueOf(text)).append(day).append(' ').toString() : new StringBuilder(String.valueOf(text)).append('0').append(day).append(' ').toString();
				text = hour > 9 ? new StringBuilder(String.valueOf(text)).append(hour).append(':').toString() : new StringBuilder(String.valueOf(text)).append('0').append(hour).append(':').toString();
				text = minute > 9 ? new StringBuilder(String.valueOf(text)).append(minute).append(':').toString() : new StringBuilder(String.valueOf(text)).append('0').append(minute).append(':').toString();
				text = second > 9 ? new StringBuilder(String.valueOf(text)).append(second).toString() : new StringBuilder(String.valueOf(text)).append('0').append(second).toString();
				TextDlgItem tempTd = new TextDlgItem(null, null, tempTe.font, (short) 0, (short) 0, tempTe.align, tempTe.value, tempTe.marginX, tempTe.marginY, tempTe.width, tempTe.height, tempTe.style, tempTe.layer, text, messageEntry, (byte) 0, null);
				messageEntry.addChild(tempTd);
				if (message.length() >= 15)
				{
					TextDlgItem tempTh = screen.messageTextTemplate;
					TextDlgItem tempCw = new TextDlgItem(null, null, tempTh.font, (short) 0, (short) 0, tempTh.align, tempTh.value, tempTh.marginX, tempTh.marginY, tempTh.width, tempTh.height, tempTh.style, tempTh.layer, message.substring(0, 15), messageEntry, (byte) 0, null);
					messageEntry.addChild(tempCw);
					LinkDlgItem link = screen.messageMoreTemplate;
					LinkDlgItem linkText = new LinkDlgItem(screen.messageRowTemplate.context, null, (short) 0, link.font, link.paddingX, link.paddingY, link.align, link.color, link.marginX, link.marginY, link.width, link.height, link.style, link.layer, "...", messageEntry, "", (byte) 0, message);
					messageEntry.addChild(linkText);
				}
				else
				{
					TextDlgItem tempTh = screen.messageTextTemplate;
					TextDlgItem tempCw = new TextDlgItem(null, null, tempTh.font, (short) 0, (short) 0, tempTh.align, tempTh.value, tempTh.marginX, tempTh.marginY, tempTh.width + screen.messageMoreTemplate.width, tempTh.height, tempTh.style, tempTh.layer, message, messageEntry, (byte) 0, null);
					messageEntry.addChild(tempCw);
				}
			}
			if (screen.hasItemReady)
			{
				screen.itemCount = 4;
				screen.itemData = new byte[4];
				System.arraycopy(data, tempOffset, screen.itemData, 0, 4);
			}
			else
			{
				screen.itemCount = 0;
				screen.itemData = new byte[0];
			}
			screen.mainScreen.setVisible(false);
		}
	}
}
