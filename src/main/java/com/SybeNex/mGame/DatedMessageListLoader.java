/*
 * Parses a timestamped message packet and appends one PanelNode per message to screen.sidePanel.
 * Each node holds a formatted date label and the message text, plus a "..." link carrying the full
 * text when the message is long. After the messages it sets screen.hasItemReady, itemCount and
 * itemData from the packet's flag and optional four trailing bytes, then hides screen.mainScreen.
 * The skip length and each string length are consumed in order, so every later read depends on the
 * earlier lengths being right.
 */
package com.SybeNex.mGame;

/**
 * {@code 留言列表加载器} — 解析带时间戳的留言数据并构建留言列表。
 * <p>
 * {@link #run()} 完成以下流程：
 * <ol>
 *   <li>跳过固定字段和变长字段，读取留言总数；</li>
 *   <li>逐条解析发送时间（年月日时分秒）与留言内容；</li>
 *   <li>将每条留言渲染为 {@link PanelNode} + {@link TextDlgItem} 添加至留言列表；</li>
 *   <li>留言内容达到 15 个字符时截断显示，并追加 "..." 链接；</li>
 *   <li>若标志位为 1，从末尾截取 4 字节附加数据。</li>
 * </ol>
 *
 * @see PanelNode
 */
final class DatedMessageListLoader implements Runnable
{
	/** 数据加载起始偏移量（跳过 4 字节包头） */
	private final short offset;
	/** 原始字节数组 */
	private final byte[] data;
	/** 外部 ChatScreen 引用，用于访问 UI 模板与状态 */
	final ChatScreen screen;

	/**
	 * 构造留言列表加载器。
	 *
	 * @param familygui 外部 ChatScreen 实例，提供 UI 模板与屏幕状态
	 * @param data 原始字节数组
	 */
	DatedMessageListLoader(ChatScreen familygui, byte[] data)
	{
		this.screen = familygui;
		offset = 4;
		this.data = data;
	}

	/**
	 * 逐条解析留言并渲染 UI 元素。
	 * <p>
	 * 数据包结构：
	 * <pre>
	 * [跳过 22 字节] [1 字节 n] [1 字节标志] [2n 字节] [2 字节留言总数] [逐条留言数据] [标志为 1 时 4 字节附加数据]
	 * 单条留言：[1 字节年-2000] [1 字节月] [1 字节日] [1 字节时]
	 *           [1 字节分] [1 字节秒] [message 变长字符串]
	 * </pre>
	 */
	@Override
	public final void run()
	{
		// Locks this loader's own monitor; returns without touching screen state when
		// screen.uiScene is null.
		synchronized (this)
		{
			if (screen.uiScene == null)
				return;

			// 跳过 22 字节固定字段
			short tempOffset = (short) (offset + 22);
			// With offset 4, the count byte is at 26 and the flag at 27. A count of 3 skips 6
			// bytes, so the message total is read at 34 and the first message starts at 36.
			byte skipCount = data[tempOffset++];
			// Stored now but only acted on after the loop, where it decides whether four bytes
			// follow the last message.
			screen.hasItemReady = data[tempOffset++] == 1;
			short skip = (short) (skipCount + skipCount);
			short messageCount = GameSocketThread.readShortLE(data, (tempOffset += skip));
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
				// Moves by twice the string length plus two. A 5-character message takes 12 bytes,
				// so with the six date bytes the next record starts 18 bytes after this one.
				tempOffset += (message.length() << 1) + 2;
				PanelNode tempPn = screen.sidePanelChild;
				// Only the first message gets 0 as the third argument; later ones get 16. Each
				// node carries the full message as payload.
				PanelNode messageEntry = i == 0 ? new PanelNode(screen.sidePanelChild.listener, null,(short) 0, (short) 0, (short) 0, tempPn.layoutFlags, tempPn.layerIndex, tempPn.innerOffset, tempPn.itemKind, tempPn.groupId, tempPn.clientOrgX, tempPn.clientOrgY, tempPn.clientOrgW, tempPn.clientOrgH, tempPn.flags, tempPn.dataSource, ui, null, (byte) 0, (byte) 0, (byte) 0, message) : new PanelNode(screen.sidePanelChild.listener, null, (short) 16, (short) 0, (short) 0, tempPn.layoutFlags, tempPn.layerIndex, tempPn.innerOffset, tempPn.itemKind, tempPn.groupId, tempPn.clientOrgX, tempPn.clientOrgY, tempPn.clientOrgW, tempPn.clientOrgH, tempPn.flags, tempPn.dataSource, ui, null, (byte) 0, (byte) 0, (byte) 0, message);
				ui.addChild(messageEntry);
				messageEntry.calcItemSizeAndPos();
				TextDlgItem tempTe = screen.subLabelB;
				// Every field below 10 gets a leading zero; year 23, month 5, day 7, hour 14,
				// minute 3 and second 9 give 2023-05-07 14:03:09.
				String text = "20" + year + '-';
				text = month > 9 ? new StringBuilder(String.valueOf(text)).append(month).append('-').toString() : new StringBuilder(String.valueOf(text)).append('0').append(month).append('-').toString();
				text = day > 9 ? new StringBuilder(String.valueOf(text)).append(day).append(' ').toString() : new StringBuilder(String.valueOf(text)).append('0').append(day).append(' ').toString();
				text = hour > 9 ? new StringBuilder(String.valueOf(text)).append(hour).append(':').toString() : new StringBuilder(String.valueOf(text)).append('0').append(hour).append(':').toString();
				text = minute > 9 ? new StringBuilder(String.valueOf(text)).append(minute).append(':').toString() : new StringBuilder(String.valueOf(text)).append('0').append(minute).append(':').toString();
				text = second > 9 ? new StringBuilder(String.valueOf(text)).append(second).toString() : new StringBuilder(String.valueOf(text)).append('0').append(second).toString();
				TextDlgItem tempTd = new TextDlgItem(null, null, tempTe.styleCode, (short) 0, (short) 0, tempTe.layoutFlags, tempTe.value, tempTe.clientOrgX, tempTe.clientOrgY, tempTe.clientOrgW, tempTe.clientOrgH, tempTe.dataSource, tempTe.flags, text, messageEntry, (byte) 0, null);
				messageEntry.addChild(tempTd);
				// A message of exactly 15 characters also takes this branch, showing all 15
				// followed by a "..." link whose payload is the whole message.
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
					// 无需 "..." 链接时文本占用其宽度
					TextDlgItem tempTh = screen.subLabelA;
					TextDlgItem tempCw = new TextDlgItem(null, null, tempTh.styleCode, (short) 0, (short) 0, tempTh.layoutFlags, tempTh.value, tempTh.clientOrgX, tempTh.clientOrgY, tempTh.clientOrgW + screen.entryNodeC.clientOrgW, tempTh.clientOrgH, tempTh.dataSource, tempTh.flags, message, messageEntry, (byte) 0, null);
					messageEntry.addChild(tempCw);
				}
			}
			if (screen.hasItemReady)
			{
				screen.itemCount = 4;
				screen.itemData = new byte[4];
				// Reads the four bytes right after the last message, so tempOffset must already be
				// past every record.
				System.arraycopy(data, tempOffset, screen.itemData, 0, 4);
			}
			else
			{
				screen.itemCount = 0;
				screen.itemData = new byte[0];
			}
			// Runs after all rows are built, including when the message total is 0.
			screen.mainScreen.setVisible(false);
		}
	}
}
