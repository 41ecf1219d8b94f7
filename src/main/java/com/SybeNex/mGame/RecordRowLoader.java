/*
 * Adds member rows to one group built by ChiefListLoader. The two-byte key at index 4 is matched
 * against the posX of the first guildInfo.partnerFlag panels, and rows go under that panel's
 * secondaryWidget. Rows build up across packets through TaskPanel.cols and the buttons array,
 * which is sized once from the group's total row count. The first packet that adds rows for a
 * group also sizes, shows and marks its row container; later packets only append. The whole run
 * holds ClanManager.instance's monitor.
 */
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
				// Hidden before parsing, so it stays hidden even when no panel matches or an
				// exception is caught.
				screen.mainScreen.setVisible(false);

				short targetPosX = GameSocketThread.readShortLE(data, tempOffset);
				tempOffset += 2;

				TaskPanel targetPanel = null;
				// Searches only the first partnerFlag slots, matching the count ChiefListLoader
				// stores; with no match nothing else changes.
				for (int i = 0; i < screen.guildInfo.partnerFlag; i++)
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
					// The group's total row count, read from the byte after this packet's entry
					// count; entries start at index 8.
					targetPanel.rows = data[tempOffset];
					tempOffset += 1;
					if(targetPanel.rows == 0)
					{
						// A group with zero rows is marked enabled without building anything or
						// resizing its container.
						targetPanel.enabled = true;
					}
					else
					{
						if(targetPanel.buttons == null)
						{
							// Allocated only on the first packet, one slot larger than the total;
							// later packets reuse it even if their total differs.
							targetPanel.buttons = new TaskButton[targetPanel.rows + 1];
						}
						screen.hasRequestedEnter = true;
						PanelNode panelNode = targetPanel.secondaryWidget;
						for (int i = 0; i < recordCount ; i++)
						{
							TaskButton button = new TaskButton();
							button.zIndex = targetPosX;
							// Each entry is 16 fixed bytes (three 4-byte ints and four single
							// bytes) followed by the label. A 3-character label adds 8 more, so
							// that entry spans 24 bytes.
							button.key = GameSocketThread.readIntLE(data, tempOffset);
							tempOffset += 4;
							button.x = GameSocketThread.readIntLE(data, tempOffset);
							tempOffset += 4;
							button.y = GameSocketThread.readIntLE(data, tempOffset);
							tempOffset += 4;
							button.state = data[tempOffset];
							tempOffset += 1;
							button.hover = data[tempOffset];
							tempOffset += 1;
							button.pressed = data[tempOffset];
							tempOffset += 1;
							button.online = data[tempOffset];
							tempOffset += 1;
							button.label = GameSocketThread.readUnicodeString(data, tempOffset);
							tempOffset += (button.label.length() << 1) + 2;
							// The entry is fully read before this check, so when slots run out the
							// loop stops and the packet's remaining entries are dropped.
							if (targetPanel.cols < 0 || targetPanel.cols >= targetPanel.buttons.length)
							{
								break;
							}
							targetPanel.buttons[targetPanel.cols] = button;
							PanelNode tempPn = screen.listPanel;
							// 第一行不加上边距，后续行偏移 16
							PanelNode rowNode = targetPanel.cols == 0 ? new PanelNode(screen.listPanel.listener, null, (short) 0, (short) 0, (short) 0, tempPn.layoutFlags, tempPn.layerIndex, tempPn.innerOffset, tempPn.itemKind, tempPn.groupId, tempPn.clientOrgX, tempPn.clientOrgY, tempPn.clientOrgW, tempPn.clientOrgH, tempPn.flags, tempPn.dataSource, panelNode, null, (byte) 0, (byte) 0, (byte) 0, button) : new PanelNode(screen.listPanel.listener, null, (short) 16, (short) 0, (short) 0, tempPn.layoutFlags, tempPn.layerIndex, tempPn.innerOffset, tempPn.itemKind, tempPn.groupId, tempPn.clientOrgX, tempPn.clientOrgY, tempPn.clientOrgW, tempPn.clientOrgH, tempPn.flags, tempPn.dataSource, panelNode, null, (byte) 0, (byte) 0, (byte) 0, button);
							button.widget = rowNode;
							targetPanel.cols++;
							panelNode.addChild(rowNode);
							rowNode.calcItemSizeAndPos();
							// The eleventh argument comes from pressed and online: pressed 3 gives
							// 4 when online is 0 and 2 otherwise.
							ActionHandler3 gdi = new ActionHandler3(null, -1, null, (byte) 0, (byte) (screen.chatHandlerB.visible2 ? 1 : 0), screen.chatHandlerB.styleCode, screen.chatHandlerB.anchorX, screen.chatHandlerB.anchorY, screen.chatHandlerB.layoutFlags, (char) screen.chatHandlerB.gid, (byte) (button.online == 0 ? button.pressed + 1 : button.pressed - 1), (byte) -1, (byte) 0, (byte) 0, screen.chatHandlerB.clientOrgX, screen.chatHandlerB.clientOrgY, screen.chatHandlerB.clientOrgW, screen.chatHandlerB.clientOrgH, screen.chatHandlerB.dataSource, screen.chatHandlerB.flags, "", rowNode, "", null);
							rowNode.addChild(gdi);
							gdi.disableClip((byte) 2);
							TextDlgItem primaryTemplate = screen.chatLabelC;
							TextDlgItem zdi = new TextDlgItem(null, null, primaryTemplate.styleCode, (short) 0, (short) 0, primaryTemplate.layoutFlags, primaryTemplate.value, primaryTemplate.clientOrgX, primaryTemplate.clientOrgY, primaryTemplate.clientOrgW, primaryTemplate.clientOrgH, primaryTemplate.dataSource, primaryTemplate.flags, String.valueOf(button.x), rowNode, (byte) 0, null);
							rowNode.addChild(zdi);
							TextDlgItem rankTemplate = screen.chatLabelD;
							// A hover value outside rankNames shows an empty rank instead of
							// failing.
							String rankName = button.hover >= 0 && button.hover < ChatScreen.rankNames.length ? ChatScreen.rankNames[button.hover] : "";
							TextDlgItem stateDlgItem = new TextDlgItem(null, null, rankTemplate.styleCode, (short) 0, (short) 0, rankTemplate.layoutFlags, rankTemplate.value, rankTemplate.clientOrgX, rankTemplate.clientOrgY, rankTemplate.clientOrgW, rankTemplate.clientOrgH, rankTemplate.dataSource, rankTemplate.flags, rankName, rowNode, (byte) 0, null);
							rowNode.addChild(stateDlgItem);
							TextDlgItem secondaryTemplate = screen.chatLabelE;
							TextDlgItem hoverDlgItem = new TextDlgItem(null, null, secondaryTemplate.styleCode, (short) 0, (short) 0, secondaryTemplate.layoutFlags, secondaryTemplate.value, secondaryTemplate.clientOrgX, secondaryTemplate.clientOrgY, secondaryTemplate.clientOrgW, secondaryTemplate.clientOrgH, secondaryTemplate.dataSource, secondaryTemplate.flags, String.valueOf(button.y), rowNode, (byte) 0, null);
							rowNode.addChild(hoverDlgItem);
							TextDlgItem labelTemplate = screen.chatLabelF;
							TextDlgItem dlgItem = new TextDlgItem(null, null, labelTemplate.styleCode, (short) 0, (short) 0, labelTemplate.layoutFlags, labelTemplate.value, labelTemplate.clientOrgX, labelTemplate.clientOrgY, labelTemplate.clientOrgW, labelTemplate.clientOrgH, labelTemplate.dataSource, labelTemplate.flags, button.label, rowNode, (byte) 0, null);
							rowNode.addChild(dlgItem);
							// 状态为 0 的条目以灰色显示
							if(button.online == 0)
							{
								stateDlgItem.setItemTextColor(-8421505);
								zdi.setItemTextColor(-8421505);
								hoverDlgItem.setItemTextColor(-8421505);
								dlgItem.setItemTextColor(-8421505);
							}
							else
							{
								// Entries with a nonzero online byte use screen.memberTotal as
								// their text color.
								stateDlgItem.setItemTextColor(screen.memberTotal);
								zdi.setItemTextColor(screen.memberTotal);
								hoverDlgItem.setItemTextColor(screen.memberTotal);
								dlgItem.setItemTextColor(screen.memberTotal);
							}
						}
						// True while fewer rows have arrived than announced; rows 20 with cols 8,
						// for example, gives true.
						targetPanel.selected = targetPanel.rows > targetPanel.cols;
						if (!targetPanel.enabled)
						{
							// Once this is set, later packets for this group do not resize or
							// re-show the container.
							targetPanel.enabled = true;
							// 可见高度最多显示 8 行
							if(targetPanel.cols >= 8)
							{
								// Height is one template row (clientOrgH plus clientOrgY) times
								// the visible row count. With 30 and 2 each row is 32, so 5 rows
								// give 160 and 12 rows are capped at 256.
								panelNode.setClientOrgH((short) ((screen.listPanel.clientOrgH + screen.listPanel.clientOrgY) * 8));
							}
							else
							{
								panelNode.setClientOrgH((short) ((screen.listPanel.clientOrgH + screen.listPanel.clientOrgY) * targetPanel.cols));
							}
							panelNode.calcItemSizeAndPos();
							panelNode.setVisible(true);
							panelNode.inited = true;
							targetPanel.visible = true;
						}
					}
				}
			}
			catch (Exception exception)
			{
				// Any exception, such as an index past the end of the packet, is dropped unless
				// BackGround.debugMode is set; rows added before it stay in place.
				if (BackGround.debugMode)
				{
					StackTraceElement[] stackTresElementArray = exception.getStackTrace();
					String loggerwtf = "BackGround-Run:" + exception.toString() + ":==>";
					for (int i = 0; i < stackTresElementArray.length; i++)
					{
						// Each stack frame is appended as class.method()[line]. to one string,
						// which goes to the HUD system message and to standard error.
						loggerwtf = new StringBuilder(String.valueOf(loggerwtf)).append(stackTresElementArray[i].getClassName()).append(".").append(stackTresElementArray[i].getMethodName()).append("()[").append(stackTresElementArray[i].getLineNumber()).append("].").toString();
					}
					BattleScene.hud.sendSystemMessage(loggerwtf, 0);
					System.err.println(loggerwtf);
				}
			}
		}
	}
}
