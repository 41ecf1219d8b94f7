/*
 * Turns a group-list packet into UI. Each record becomes a TaskPanel in screen.guildInfo.panels.
 * It also gets a primary PanelNode under screen.rootView, holding an icon, the posY number, a name
 * link and a "族长:" label. A second PanelNode starts empty, and RecordRowLoader later fills it with
 * member rows. The record count goes into guildInfo.partnerFlag, which RecordRowLoader uses as its
 * search bound when matching rows by posX. Every child node copies style and geometry from a
 * template item the screen already holds.
 */
package com.SybeNex.mGame;

/**
 * {@code 分组列表线程} — 从数据包中解析分组列表（两个编号、名称、族长名），
 * 为每个分组构建对应的节点。
 *
 * 执行流程：
 * 1. 读取分组总数（1字节）；
 * 2. 遍历每个分组：读取两个编号（各2字节）、名称与族长名（各占18字节）；
 * 3. 为每个分组构建主节点（图标、编号、名称链接、族长名）和一个空的辅助节点。
 */
final class ChiefListLoader implements Runnable
{
	/**
	 * Fixed at 4, so parsing starts after a four-byte prefix.
	 */
	private final short offset;
	private final byte[] data;
	final ChatScreen screen;

	ChiefListLoader(ChatScreen chatScreen, byte[] data)
	{
		screen = chatScreen;
		offset = 4;
		this.data = data;
	}

	@Override
	public final void run()
	{
		// Locks this loader's own monitor; nothing is read or built when screen.uiScene is null.
		synchronized (this)
		{
			if (screen.uiScene == null)
				return;

			short tempOffset = offset;
			byte recordCount = data[tempOffset];
			// The count takes one byte but the offset moves by two, so the first record starts at
			// index 6. Each record is 40 bytes (2+2+18+18), putting record i at 6 + 40*i; record
			// 2, for example, starts at 86.
			tempOffset += 2;
			// Stored before the loop so RecordRowLoader searches exactly the panels written here;
			// a count of 0 or below runs no iterations.
			screen.guildInfo.partnerFlag = recordCount;
			for (int i = 0; i < recordCount; i++)
			{
				TaskPanel taskPanel = screen.guildInfo.panels[i] = new TaskPanel();
				taskPanel.posX = GameSocketThread.readShortLE(data, tempOffset);
				tempOffset += 2;
				taskPanel.posY = GameSocketThread.readShortLE(data, tempOffset);
				tempOffset += 2;
				// Name and chief strings each sit in a fixed 18-byte slot, so the offset moves by
				// 18 whatever the decoded length is.
				taskPanel.name = GameSocketThread.readUnicodeString(data, tempOffset);
				tempOffset += 18;
				taskPanel.desc = GameSocketThread.readUnicodeString(data, tempOffset);
				tempOffset += 18;
				// Set only when at least one record is present.
				screen.hasRequestedEnter = true;
				PanelNode panelNode = screen.guildPanel;
				// The first record gets 0 as the third constructor argument and later records get
				// 16, the same spacing value the row loaders use; the TaskPanel is the node's
				// payload.
				PanelNode mainPanelNode = i == 0 ? new PanelNode(screen.guildPanel.listener, null,(short) 0, (short) 0, (short) 0, panelNode.layoutFlags, panelNode.layerIndex, panelNode.innerOffset, panelNode.itemKind, panelNode.groupId, panelNode.clientOrgX, panelNode.clientOrgY, panelNode.clientOrgW, panelNode.clientOrgH, panelNode.flags, panelNode.dataSource, screen.rootView, null, (byte) 0, (byte) 0, (byte) 0, taskPanel) : new PanelNode(screen.guildPanel.listener, null, (short) 16, (short) 0, (short) 0, panelNode.layoutFlags, panelNode.layerIndex, panelNode.innerOffset, panelNode.itemKind, panelNode.groupId, panelNode.clientOrgX, panelNode.clientOrgY, panelNode.clientOrgW, panelNode.clientOrgH, panelNode.flags, panelNode.dataSource, screen.rootView, null, (byte) 0, (byte) 0, (byte) 0, taskPanel);
				taskPanel.primaryWidget = mainPanelNode;
				screen.rootView.addChild(mainPanelNode);
				mainPanelNode.calcItemSizeAndPos();
				ActionHandler3 group = new ActionHandler3(null, -1, null, (byte) 0, (byte) (screen.chatHandlerA.visible2 ? 1 : 0), screen.chatHandlerA.styleCode, screen.chatHandlerA.anchorX, screen.chatHandlerA.anchorY, screen.chatHandlerA.layoutFlags, (char) screen.chatHandlerA.gid, (byte) 0, (byte) -1, (byte) 0, (byte) 0, screen.chatHandlerA.clientOrgX, screen.chatHandlerA.clientOrgY, screen.chatHandlerA.clientOrgW, screen.chatHandlerA.clientOrgH, screen.chatHandlerA.dataSource, screen.chatHandlerA.flags, "", mainPanelNode, "", null);
				mainPanelNode.addChild(group);
				group.disableClip((byte) 2);
				TextDlgItem text = screen.chatLabelA;
				TextDlgItem numberText = new TextDlgItem(null, null, text.styleCode, (short) 0, (short) 0, text.layoutFlags, text.value, text.clientOrgX, text.clientOrgY, text.clientOrgW, text.clientOrgH, text.dataSource, text.flags, String.valueOf(taskPanel.posY), mainPanelNode, (byte) 0, null);
				mainPanelNode.addChild(numberText);
				LinkDlgItem link = screen.entryNodeA;
				// The link uses the guild panel's listener and carries the TaskPanel as its
				// payload.
				LinkDlgItem nameLink = new LinkDlgItem(screen.guildPanel.listener, null, (short) 0, link.styleCode, link.anchorX, link.anchorY, link.layoutFlags, link.color, link.clientOrgX, link.clientOrgY, link.clientOrgW, link.clientOrgH, link.dataSource, link.flags, taskPanel.name, mainPanelNode, "", (byte) 0, taskPanel);
				mainPanelNode.addChild(nameLink);
				TextDlgItem chiefTemplate = screen.chatLabelB;
				TextDlgItem labelLink = new TextDlgItem(null, null, chiefTemplate.styleCode, (short) 0, (short) 0, chiefTemplate.layoutFlags, chiefTemplate.value, chiefTemplate.clientOrgX, chiefTemplate.clientOrgY, chiefTemplate.clientOrgW, chiefTemplate.clientOrgH, chiefTemplate.dataSource, chiefTemplate.flags, "族长:" + taskPanel.desc, mainPanelNode, (byte) 0, null);
				mainPanelNode.addChild(labelLink);
				PanelNode secondaryPanelNode = screen.memberPanel;
				// 辅助节点初始高度为 1，成员行加载后再调整
				PanelNode panelNode4 = new PanelNode(screen.guildPanel.listener, null, (short) 16, (short) 0, (short) 0, (byte) 0, secondaryPanelNode.layerIndex, secondaryPanelNode.innerOffset, secondaryPanelNode.itemKind, secondaryPanelNode.groupId, secondaryPanelNode.clientOrgX, secondaryPanelNode.clientOrgY, secondaryPanelNode.clientOrgW, 1, secondaryPanelNode.flags, secondaryPanelNode.dataSource, screen.rootView, null, (byte) 0, (byte) 0, (byte) 0, taskPanel);
				// RecordRowLoader adds member rows to this node and resizes it, so it must be set
				// before any row packet for this group is handled.
				taskPanel.secondaryWidget = panelNode4;
				screen.rootView.addChild(panelNode4);
				panelNode4.calcItemSizeAndPos();
			}
		}
	}
}
