package com.SybeNex.mGame;

/**
 * {@code 成员行加载线程} — 解析一条分组成员数据包，
 * 为对应的 {@link TaskPanel} 创建成员行并填充四个文本列。
 *
 * 执行流程：
 * 1. 读取分组键值（2字节），在分组列表中定位对应的 {@link TaskPanel}；
 * 2. 读取本包条目数（1字节）和总行数（1字节）；
 * 3. 为每个条目创建行节点，挂载图标与四个文本节点，并按状态设置文字颜色；
 * 4. 首次收到数据时调整面板高度并展开；
 * 5. 异常时仅在调试模式 {@link BackGround#debugEnabled} 下输出堆栈日志。
 *
 * @see TaskPanel
 */
final class RecordRowLoader implements Runnable
{
	private final short offset;
	private final byte[] data;
	final ChatScreen screen;

	RecordRowLoader(ChatScreen familygui, byte[] data)
	{
		this.screen = familygui;
		offset = 4;
		this.data = data;
	}

	@Override
	public final void run()
	{
		synchronized (ClanManager.instance)
		{
			if (screen.uiScene == null)
				return;

			short tempOffset = offset;
			try
			{
				screen.mainScreen.setVisible(false);

				short targetPosX = GameSocketThread.readShortLE(data, tempOffset);
				tempOffset += 2;

				TaskPanel targetPanel = null;
				for (int i = 0; i < screen.guildInfo.panelCount; i++)
				{
					if (screen.guildInfo.panels[i] != null && screen.guildInfo.panels[i].posX == targetPosX)
					{
						targetPanel = screen.guildInfo.panels[i];
						break;
					}
				}
				if (targetPanel != null)
				{
					byte recordCount = data[tempOffset];
					tempOffset += 1;
					targetPanel.rows = data[tempOffset];
					tempOffset += 1;
					if(targetPanel.rows == 0)
					{
						targetPanel.enabled = true;
					}
					else
					{
						if(targetPanel.buttons == null)
						{
							targetPanel.buttons = new TaskButton[targetPanel.rows + 1];
						}
						screen.hasRequestedEnter = true;
						PanelNode panelNode = targetPanel.secondaryWidget;
						for (int i = 0; i < recordCount ; i++)
						{
							TaskButton button = new TaskButton();
							button.zIndex = targetPosX;
							button.id = GameSocketThread.readIntLE(data, tempOffset);
							tempOffset += 4;
							button.primaryValue = GameSocketThread.readIntLE(data, tempOffset);
							tempOffset += 4;
							button.secondaryValue = GameSocketThread.readIntLE(data, tempOffset);
							tempOffset += 4;
							button.state = data[tempOffset];
							tempOffset += 1;
							button.hover = data[tempOffset];
							tempOffset += 1;
							button.pressed = data[tempOffset];
							tempOffset += 1;
							button.activeFlag = data[tempOffset];
							tempOffset += 1;
							button.label = GameSocketThread.readUnicodeString(data, tempOffset);
							tempOffset += (button.label.length() << 1) + 2;
							if (targetPanel.cols < 0 || targetPanel.cols >= targetPanel.buttons.length)
							{
								break;
							}
							targetPanel.buttons[targetPanel.cols] = button;
							PanelNode tempPn = screen.memberRowTemplate;
							// 第一行不加上边距，后续行偏移 16
							PanelNode rowNode = targetPanel.cols == 0 ? new PanelNode(screen.memberRowTemplate.context, null, (short) 0, (short) 0, (short) 0, tempPn.align, tempPn.background, tempPn.frame, tempPn.offsetX, tempPn.offsetY, tempPn.marginX, tempPn.marginY, tempPn.width, tempPn.height, tempPn.layer, tempPn.style, panelNode, null, (byte) 0, (byte) 0, (byte) 0, button) : new PanelNode(screen.memberRowTemplate.context, null, (short) 16, (short) 0, (short) 0, tempPn.align, tempPn.background, tempPn.frame, tempPn.offsetX, tempPn.offsetY, tempPn.marginX, tempPn.marginY, tempPn.width, tempPn.height, tempPn.layer, tempPn.style, panelNode, null, (byte) 0, (byte) 0, (byte) 0, button);
							button.widget = rowNode;
							targetPanel.cols++;
							panelNode.addChild(rowNode);
							rowNode.init();
							ActionHandler3 gdi = new ActionHandler3(null, -1, null, (byte) 0, (byte) (screen.memberIconTemplate.mirrored ? 1 : 0), screen.memberIconTemplate.font, screen.memberIconTemplate.paddingX, screen.memberIconTemplate.paddingY, screen.memberIconTemplate.align, (char) screen.memberIconTemplate.glyph, (byte) (button.activeFlag == 0 ? button.pressed + 1 : button.pressed - 1), (byte) -1, (byte) 0, (byte) 0, screen.memberIconTemplate.marginX, screen.memberIconTemplate.marginY, screen.memberIconTemplate.width, screen.memberIconTemplate.height, screen.memberIconTemplate.style, screen.memberIconTemplate.layer, "", rowNode, "", null);
							rowNode.addChild(gdi);
							gdi.disableClip((byte) 2);
							TextDlgItem primaryTemplate = screen.primaryValueTemplate;
							TextDlgItem zdi = new TextDlgItem(null, null, primaryTemplate.font, (short) 0, (short) 0, primaryTemplate.align, primaryTemplate.value, primaryTemplate.marginX, primaryTemplate.marginY, primaryTemplate.width, primaryTemplate.height, primaryTemplate.style, primaryTemplate.layer, String.valueOf(button.primaryValue), rowNode, (byte) 0, null);
							rowNode.addChild(zdi);
							TextDlgItem rankTemplate = screen.rankTemplate;
							String rankName = button.hover >= 0 && button.hover < ChatScreen.rankNames.length ? ChatScreen.rankNames[button.hover] : "";
							TextDlgItem stateDlgItem = new TextDlgItem(null, null, rankTemplate.font, (short) 0, (short) 0, rankTemplate.align, rankTemplate.value, rankTemplate.marginX, rankTemplate.marginY, rankTemplate.width, rankTemplate.height, rankTemplate.style, rankTemplate.layer, rankName, rowNode, (byte) 0, null);
							rowNode.addChild(stateDlgItem);
							TextDlgItem secondaryTemplate = screen.secondaryValueTemplate;
							TextDlgItem hoverDlgItem = new TextDlgItem(null, null, secondaryTemplate.font, (short) 0, (short) 0, secondaryTemplate.align, secondaryTemplate.value, secondaryTemplate.marginX, secondaryTemplate.marginY, secondaryTemplate.width, secondaryTemplate.height, secondaryTemplate.style, secondaryTemplate.layer, String.valueOf(button.secondaryValue), rowNode, (byte) 0, null);
							rowNode.addChild(hoverDlgItem);
							TextDlgItem labelTemplate = screen.memberLabelTemplate;
							TextDlgItem dlgItem = new TextDlgItem(null, null, labelTemplate.font, (short) 0, (short) 0, labelTemplate.align, labelTemplate.value, labelTemplate.marginX, labelTemplate.marginY, labelTemplate.width, labelTemplate.height, labelTemplate.style, labelTemplate.layer, button.label, rowNode, (byte) 0, null);
							rowNode.addChild(dlgItem);
							// 状态为 0 的条目以灰色显示
							if(button.activeFlag == 0)
							{
								stateDlgItem.setColor(-8421505);
								zdi.setColor(-8421505);
								hoverDlgItem.setColor(-8421505);
								dlgItem.setColor(-8421505);
							}
							else
							{
								stateDlgItem.setColor(screen.textColor);
								zdi.setColor(screen.textColor);
								hoverDlgItem.setColor(screen.textColor);
								dlgItem.setColor(screen.textColor);
							}
						}
						targetPanel.selected = targetPanel.rows > targetPanel.cols;
						if (!targetPanel.enabled)
						{
							targetPanel.enabled = true;
							// 可见高度最多显示 8 行
							if(targetPanel.cols >= 8)
							{
								panelNode.setHeight((short) ((screen.memberRowTemplate.height + screen.memberRowTemplate.marginY) * 8));
							}
							else
							{
								panelNode.setHeight((short) ((screen.memberRowTemplate.height + screen.memberRowTemplate.marginY) * targetPanel.cols));
							}
							panelNode.updateLayout();
							panelNode.setVisible(true);
							panelNode.expanded = true;
							targetPanel.visible = true;
						}
					}
				}
			}
			catch (Exception exception)
			{
				if (BackGround.debugMode)
				{
					StackTraceElement[] stackTresElementArray = exception.getStackTrace();
					String loggerwtf = "BackGround-Run:" + exception.toString() + ":==>";
					for (int i = 0; i < stackTresElementArray.length; i++)
					{
						loggerwtf = new StringBuilder(String.valueOf(loggerwtf)).append(stackTresElementArray[i].getClassName()).append(".").append(stackTresElementArray[i].getMethodName()).append("()[").append(stackTresElementArray[i].getLineNumber()).append("].").toString();
					}
					BattleScene.hud.showMessage(loggerwtf, 0);
					System.err.println(loggerwtf);
				}
			}
		}
	}
}
