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
		synchronized (this)
		{
			if (screen.uiScene == null)
				return;

			short tempOffset = offset;
			byte recordCount = data[tempOffset];
			tempOffset += 2;
			screen.guildInfo.panelCount = recordCount;
			for (int i = 0; i < recordCount; i++)
			{
				TaskPanel taskPanel = screen.guildInfo.panels[i] = new TaskPanel();
				taskPanel.posX = GameSocketThread.readShortLE(data, tempOffset);
				tempOffset += 2;
				taskPanel.posY = GameSocketThread.readShortLE(data, tempOffset);
				tempOffset += 2;
				taskPanel.name = GameSocketThread.readUnicodeString(data, tempOffset);
				tempOffset += 18;
				taskPanel.desc = GameSocketThread.readUnicodeString(data, tempOffset);
				tempOffset += 18;
				screen.hasRequestedEnter = true;
				PanelNode panelNode = screen.clanRowTemplate;
				PanelNode mainPanelNode = i == 0 ? new PanelNode(screen.clanRowTemplate.context, null,(short) 0, (short) 0, (short) 0, panelNode.align, panelNode.background, panelNode.frame, panelNode.offsetX, panelNode.offsetY, panelNode.marginX, panelNode.marginY, panelNode.width, panelNode.height, panelNode.layer, panelNode.style, screen.clanList, null, (byte) 0, (byte) 0, (byte) 0, taskPanel) : new PanelNode(screen.clanRowTemplate.context, null, (short) 16, (short) 0, (short) 0, panelNode.align, panelNode.background, panelNode.frame, panelNode.offsetX, panelNode.offsetY, panelNode.marginX, panelNode.marginY, panelNode.width, panelNode.height, panelNode.layer, panelNode.style, screen.clanList, null, (byte) 0, (byte) 0, (byte) 0, taskPanel);
				taskPanel.primaryWidget = mainPanelNode;
				screen.clanList.addChild(mainPanelNode);
				mainPanelNode.init();
				ActionHandler3 group = new ActionHandler3(null, -1, null, (byte) 0, (byte) (screen.clanIconTemplate.mirrored ? 1 : 0), screen.clanIconTemplate.font, screen.clanIconTemplate.paddingX, screen.clanIconTemplate.paddingY, screen.clanIconTemplate.align, (char) screen.clanIconTemplate.glyph, (byte) 0, (byte) -1, (byte) 0, (byte) 0, screen.clanIconTemplate.marginX, screen.clanIconTemplate.marginY, screen.clanIconTemplate.width, screen.clanIconTemplate.height, screen.clanIconTemplate.style, screen.clanIconTemplate.layer, "", mainPanelNode, "", null);
				mainPanelNode.addChild(group);
				group.disableClip((byte) 2);
				TextDlgItem text = screen.clanNumberTemplate;
				TextDlgItem numberText = new TextDlgItem(null, null, text.font, (short) 0, (short) 0, text.align, text.value, text.marginX, text.marginY, text.width, text.height, text.style, text.layer, String.valueOf(taskPanel.posY), mainPanelNode, (byte) 0, null);
				mainPanelNode.addChild(numberText);
				LinkDlgItem link = screen.clanNameTemplate;
				LinkDlgItem nameLink = new LinkDlgItem(screen.clanRowTemplate.context, null, (short) 0, link.font, link.paddingX, link.paddingY, link.align, link.color, link.marginX, link.marginY, link.width, link.height, link.style, link.layer, taskPanel.name, mainPanelNode, "", (byte) 0, taskPanel);
				mainPanelNode.addChild(nameLink);
				TextDlgItem chiefTemplate = screen.chiefTemplate;
				TextDlgItem labelLink = new TextDlgItem(null, null, chiefTemplate.font, (short) 0, (short) 0, chiefTemplate.align, chiefTemplate.value, chiefTemplate.marginX, chiefTemplate.marginY, chiefTemplate.width, chiefTemplate.height, chiefTemplate.style, chiefTemplate.layer, "族长:" + taskPanel.desc, mainPanelNode, (byte) 0, null);
				mainPanelNode.addChild(labelLink);
				PanelNode secondaryPanelNode = screen.clanDetailTemplate;
				// 辅助节点初始高度为 1，成员行加载后再调整
				PanelNode panelNode4 = new PanelNode(screen.clanRowTemplate.context, null, (short) 16, (short) 0, (short) 0, (byte) 0, secondaryPanelNode.background, secondaryPanelNode.frame, secondaryPanelNode.offsetX, secondaryPanelNode.offsetY, secondaryPanelNode.marginX, secondaryPanelNode.marginY, secondaryPanelNode.width, 1, secondaryPanelNode.layer, secondaryPanelNode.style, screen.clanList, null, (byte) 0, (byte) 0, (byte) 0, taskPanel);
				taskPanel.secondaryWidget = panelNode4;
				screen.clanList.addChild(panelNode4);
				panelNode4.init();
			}
		}
	}
}
