/*
 * Builds the role-selection dialog from a server role-list packet and handles selecting, entering,
 * deleting and creating roles, plus the login queue dialog. create resets any earlier scene and
 * calls onEvent(6, ...), so the role count is read at byte 6; up to four slots are filled and the
 * first occupied one is previewed on mainPanel. Clicks arrive in onEvent(Item, short) as action
 * codes: 1 selects a slot or connects and sends the login request, 60 enters the game, and 103
 * requests a deletion. updateQueue builds a separate queue dialog, and removeRole clears a slot
 * after a deletion reply. The one live scene is kept in the static instance, which setInputEnabled
 * reads.
 */
package com.SybeNex.mGame;

public final class LoginQueueScene extends ObjectBase implements ActionListener {
	long lastRequestTime;
	public static LoginQueueScene instance;
	
	/**
	 * Maps a role's sizeW code to the icon id for its slot; each case group shares one icon. The
	 * 5206 group keeps the starting value 265, and any unlisted code gives 0. Example: 6302 gives
	 * 267 and 5214 gives 265.
	 */
	private static short toIconCode(short code) {
		int icon = 265;
		switch (code) {
			case 5202:
			case 6302:
				icon = 267;
				break;
			case 5203:
			case 6301:
				icon = 268;
				break;
			case 5204:
			case 5804:
			case 6304:
			case 6312:
				icon = 264;
				break;
			case 5205:
			case 6303:
			case 6309:
			case 6311:
				icon = 272;
				break;
			case 5206:
			case 5214:
			case 6306:
			case 6314:
			case 6318:
				break;
			case 5207:
			case 6305:
				icon = 271;
				break;
			case 5208:
			case 5216:
			case 6308:
			case 6316:
				icon = 263;
				break;
			case 5209:
			case 6307:
				icon = 270;
				break;
			case 5210:
			case 6310:
				icon = 266;
				break;
			case 5211:
			case 5212:
			case 5213:
				icon = 269;
				break;
			case 5803:
			case 6313:
				icon = 273;
				break;
			default:
				icon = 0;
				break;
		}
		return (short) icon;
	}

	/**
	 * Turns all four slots and the preview panel on or off together. It does nothing when no scene
	 * exists or after onFinish has nulled roleSlots.
	 */
	public static void setInputEnabled(boolean enabled) {
		// the queue's own scene (GameNetHandler, 0x2302 from the server browser) has no role list
		if (instance != null && instance.roleSlots != null) {
			for(int i = 0; i < 4; ++i) {
				instance.roleSlots[i].enabled = enabled;
			}

			instance.mainPanel.enabled = enabled;
		}
	}
	
	/**
	 * The earlier scene is reset before it is replaced, so its dialog is released.
	 */
	public static void create(byte[] data) {
		if (instance != null) {
			instance.reset();
		}
		
		instance = new LoginQueueScene();
		instance.onEvent(6, 0, 0, 0, data);
	}
	
	public static void destroy() {
		if (instance != null) {
			instance.reset();
			instance = null;
		}
	}
	
	@Override
	public final byte onPress(int x, int y, byte type) {
		return 1;
	}
	
	Window session;
	
	@Override
	public final int getState(int errorCode) {
		setInputEnabled(true);
		switch(errorCode) {
			case 1:
				MessageDialog.show("出错啦", "登陆失败，登陆超时了!请重试", (byte)1);
				break;
			case 2:
				MessageDialog.show("出错啦", "连接服务器失败，请检查您的网络", (byte)1);
				break;
			default:
				break;
		}
		
		return 1;
	}
	
	@Override
	public final int onFinish(Window window, short action) {
		if (window == this.session) {
			if (queueSession != null) {
				queueSession.reset();
				queueSession = null;
				queueHeader = null;
				queueDetail = null;
				queueTip = null;
			}
			
			instance = null;
			this.session = null;
			this.mainPanel = null;
			this.roleSlots = null;
			this.selectedSlot = null;
		}
		
		return 1;
	}

	@Override
	public final int getCost(Item node) {
		return 0;
	}

	@Override
	public final int onEvent(Item node, short action) {
		if (node == this.session) {
			return 0;
		} else {
			BitmapItem[] buttons;
			switch(action) {
				case 1:
					// A node whose parent has no parent is treated as the enter control; deeper
					// nodes belong to a role slot.
					if (node.parent.parent == null) {
						if (this.mainPanel.tag != null) {
							ItemData role = (ItemData)this.mainPanel.tag;
							setInputEnabled(false);
							GameSocketThread connection = GameNetHandler.socketThread;
							String roleName = role.label;
							String host = role.hint;
							// The role record carries the server host in hint and its port in
							// posY.
							short port = role.posY;
							LoadingScreen.open("正在连接服务器", this, 60000);
							// On a failed connect, the socket is dropped and the loading screen
							// closed, and getState(2) shows the error and gives input back.
							if (!connection.connectToHost(host, port)) {
								connection.disconnect(false);
								LoadingScreen.close();
								this.getState(2);
							} else {
								// Fixed 74-byte request: length, 0xF6, user name, password, role name
								byte[] packet = new byte[74];
								GameSocketThread.writeShortLE((short)74, packet, 0);
								GameSocketThread.writeCharLE('ö', packet, 2);
								// The user name fills bytes 4 to 37, the password 38 to 55 and the
								// role name 56 to 73, so each encoded field must fit its span.
								byte[] field = GameSocketThread.toUnicodeBytes(connection.userName);
								System.arraycopy(field, 0, packet, 4, field.length);
								field = GameSocketThread.toUnicodeBytes(connection.password);
								System.arraycopy(field, 0, packet, 38, field.length);
								field = GameSocketThread.toUnicodeBytes(roleName);
								System.arraycopy(field, 0, packet, 56, field.length);
								// the role the session enters again after a lost connection or a transfer
								connection.roleName = roleName;
								if (!connection.writeIfConnected(packet)) {
									connection.disconnect(false);
									LoadingScreen.close();
									this.getState(2);
								}
							}
						} else {
							return 0;
						}
					} else {
						// Deselects the previous slot: its highlight (button 5) is hidden, and so
						// is button 6 when that slot holds a role.
						if (this.selectedSlot != null && this.selectedSlot != node.parent) {
							buttons = (BitmapItem[])this.selectedSlot.tag;
							buttons[5].setVisible(false);
							if (buttons[0].tag != null) {
								buttons[6].setVisible(false);
							}
						}
						
						buttons = (BitmapItem[])node.parent.tag;
						// A second tap on the occupied slot that is already selected is
						// re-dispatched as action 60 with the same node.
						if (buttons[0].tag != null && this.selectedSlot == node.parent) {
							this.onEvent(node, (short)60);
							return 0;
						}
						
						this.selectedSlot = (PanelNode)node.parent;
						buttons[5].setVisible(true);
						if (buttons[0].tag != null) {
							buttons[6].setVisible(true);
							ItemData role = (ItemData)buttons[0].tag;
							short gid;
							short defaultWidthItem;
							short defaultHeightItem;
							// Align 1 uses gid offY, or 5501 when offY is 0, with default items
							// 5803/5801; any other align uses offY+1, or 5502, with 5804/5802.
							// Example: align 2 with offY 0 gives gid 5502. The preview then places
							// the sizeH item, the sizeW item, and finally either the offX item or
							// downloadView.
							if (role.align == 1) {
								gid = role.offY == 0 ? (short)5501 : role.offY;
								defaultWidthItem = 5803;
								defaultHeightItem = 5801;
							} else {
								gid = role.offY == 0 ? (short)5502 : (short)(role.offY + 1);
								defaultWidthItem = 5804;
								defaultHeightItem = 5802;
							}

							this.mainPanel.setGid(gid, (byte)0, (byte)1, (byte)-1, false);
							this.placeItem(role.sizeH != 0 ? role.sizeH : defaultHeightItem, role.align, (byte)role.step);
							this.placeItem(role.sizeW != 0 ? role.sizeW : defaultWidthItem, role.align, (byte)role.step);
							if (role.offX == 0) {
								this.mainPanel.downloadView(role.align, (byte)role.step);
							} else {
								this.placeItem(role.offX, role.align, (byte)role.step);
							}

							this.mainPanel.tag = role;
							break;
						}
						
						// An empty slot clears the preview's role, so a later enter tap returns 0
						// at the main-panel branch, and the create-role layer opens.
						this.mainPanel.tag = null;
						CreateRoleLayer.open();
					}
					break;
				// Action 2 counts only for children of the dialog itself, and then falls through
				// into the delete prompt of action 7.
				case 2:
					if (node.parent != this.session) {
						break;
					}
				case 7:
					// The prompt appears only when the selected slot holds a role, which action
					// 103 relies on.
					if (this.selectedSlot != null && ((BitmapItem[])this.selectedSlot.tag)[0].tag != null) {
						// 删除 (103) sends the delete request; 取消 only closes the confirm (102 has no case,
						// as for the queue's 取消); the layout's ids would make 删除 event 1 (enter).
						MessageDialog.showListDialog((short)9, "删除警告", "删除;取消", "你确认要删除角色：\"" + ((ItemData)((BitmapItem[])this.selectedSlot.tag)[0].tag).label + "\"吗?(删除角色具有不可逆性，你要三思而后行哦)", new short[]{103, 102}, this);
					}
					break;
				// Closes this scene and returns to the server-login dialog when it exists,
				// otherwise to the login controller's window.
				case 50:
					this.reset();
					if (ServerLoginHandler.instance != null) {
						ServerLoginHandler.instance.session.setDialogVisible(true);
						BackGround.gameThread.currentScreen = ServerLoginHandler.instance.session;
					} else {
						BackGround.gameThread.currentScreen = LoginController.instance.window;
					}
					break;
				case 60:
					// At most one enter request is sent per second. Example: taps at 0 ms and 600
					// ms send one request, and a tap at 1000 ms sends another.
					if (node.tag != null && System.currentTimeMillis() - this.lastRequestTime >= 1000L) {
						this.lastRequestTime = System.currentTimeMillis();
						ItemData role = (ItemData)node.tag;
						GameNetHandler.socketThread.enterGame(role.label, role.hint, role.posY, 0, this, 0, (short)0, (short)0, (short)0, (short)0, (byte)0);
					}
					break;
				// Asks before leaving the queue; 确定 maps to 101.
				case 100:
					MessageDialog.showListDialog((short)9, "退出排队", "确定;取消", "如果您现在退出排队,那么下次登录需要重新排队,你确定要退出排队吗?", new short[]{101, 102}, this);
					break;
				// Drops the queue dialog, disconnects and gives input back. The null check makes a
				// repeated confirm do nothing.
				case 101:
					if (queueSession != null) {
						queueSession.reset();
						GameNetHandler.socketThread.disconnect(true);
						setInputEnabled(true);
						queueSession = null;
					}
					break;
				case 103:
					// the server answers with the removal 0x2301 (removeRole), which gives the input back
					ItemData doomed = (ItemData)((BitmapItem[])this.selectedSlot.tag)[0].tag;
					setInputEnabled(false);
					LoadingScreen.open("正在连接服务器", this, 60000);
					GameNetHandler.socketThread.deleteRole(doomed.label, doomed.hint, doomed.posY, this);
					break;
				default:
					break;
			}
			
			return 1;
		}
	}

	@Override
	public final int onHit(Item node, short action, int value) {
		return 1;
	}

	@Override
	public final int onHitRange(Item node, short action, int value, int extra) {
		return 1;
	}

	@Override
	public final void reset() {
		if (this.session != null) {
			this.session.release();
		} else if (queueSession != null) {
			queueSession.reset();
		}
	}
	
	public static final int[] sizes = new int[]{14, 12, 22, 22, 30, 22, 30};
	/**
	 * The four slot panels; each tag holds its seven child buttons (ids 1 to 7): 0 is the icon,
	 * with the role in its tag, then 1 level, 2 class, 3 country, 4 name, 5 highlight and 6 the
	 * extra button shown for an occupied selection.
	 */
	PanelNode[] roleSlots;
	/**
	 * Preview panel; its tag is the role that an enter tap connects with.
	 */
	ActionHandler3 mainPanel;
	PanelNode selectedSlot;
	/**
	 * Queue dialog and its three text lines, created by updateQueue and cleared by onFinish or
	 * action 101.
	 */
	Window queueSession;
	TextDlgItem queueHeader;
	TextDlgItem queueDetail;
	TextDlgItem queueTip;
	
	@Override
	protected final void onEvent(int offset, int arg1, int arg2, int arg3, Object data) {
		byte[] layout = BackGround.loadResource(4, (byte)9, new LoadRequest());
		if (ServerLoginHandler.instance != null) {
			ServerLoginHandler.instance.session.setDialogVisible(false);
		}

		this.session = BackGround.netHandler.createDialog(layout, 0, this);
		this.roleSlots = new PanelNode[4];
		this.roleSlots[0] = (PanelNode)this.session.findChildById(10);
		this.roleSlots[1] = (PanelNode)this.session.findChildById(20);
		this.roleSlots[2] = (PanelNode)this.session.findChildById(30);
		this.roleSlots[3] = (PanelNode)this.session.findChildById(40);
		this.mainPanel = (ActionHandler3)this.session.findChildById(60);
		
		for(int slot = 0; slot < 4; ++slot) {
			BitmapItem[] buttons = new BitmapItem[7];
			
			for(int child = 0; child < 7; ++child) {
				buttons[child] = (BitmapItem)this.roleSlots[slot].findChildById(child + 1);
			}

			this.roleSlots[slot].tag = buttons;
			buttons[1].setFontId(0);
			buttons[4].setFontId(0);
		}
		
		byte[] bytes = (byte[])data;
		// The count may exceed four; records after the fourth are not read, so idx stops short of
		// them.
		byte slotCount = bytes[offset];
		// the byte after the count: 1 sends a new role through CreateRoleLayer's confirmation popup
		GameSocketThread.protocolMode = bytes[offset + 1];
		int idx = offset + 1 + 1;

		int roleIndex;
		for(roleIndex = 0; roleIndex < slotCount && roleIndex < this.roleSlots.length; ++roleIndex) {
			ItemData role = new ItemData();
			role.posX = GameSocketThread.readShortLE(bytes, idx);
			idx += 2;
			role.posY = GameSocketThread.readShortLE(bytes, idx);
			idx += 2;
			role.sizeW = GameSocketThread.readShortLE(bytes, idx);
			idx += 2;
			role.sizeH = GameSocketThread.readShortLE(bytes, idx);
			idx += 2;
			role.offX = GameSocketThread.readShortLE(bytes, idx);
			idx += 2;
			role.offY = GameSocketThread.readShortLE(bytes, idx);
			idx += 2;
			// Step is read as a short, cut to a byte and clamped to at least 0.
			role.step = (byte)GameSocketThread.readShortLE(bytes, idx);
			idx += 2;
			if (role.step < 0) {
				role.step = 0;
			}

			role.kind = bytes[idx];
			++idx;
			role.align = bytes[idx];
			++idx;
			role.label = GameSocketThread.readUnicodeString(bytes, idx);
			idx += 18;
			role.hint = GameSocketThread.readAsciiString(bytes, idx);
			// If sizeH has no code in the table for its align, the role switches to the other
			// align. Example: align 1 with lookupPrimaryCode returning 0 becomes align 2.
			if (role.sizeH > 0) {
				if (role.align == 1) {
					if (ActionHandler3.lookupPrimaryCode(role.sizeH) == 0) {
						role.align = 2;
					}
				} else if (ActionHandler3.lookupSecondaryCode(role.sizeH) == 0) {
					role.align = 1;
				}
			}

			// Skips the host and its terminator, counting one byte per character.
			idx = role.hint.length() + 1 + idx;
			BitmapItem[] buttons = (BitmapItem[])this.roleSlots[roleIndex].tag;
			buttons[0].setImageId(toIconCode(role.sizeW));
			buttons[0].tag = role;
			buttons[1].setItemText((int)role.posX + "级");
			// An out-of-range class shows 未定; an out-of-range country leaves the text unchanged.
			if (role.step >= 0 && role.step < GameTables.classNames.length) {
				buttons[2].setItemText(GameTables.classNames[role.step]);
			} else {
				buttons[2].setItemText("未定");
			}

			if (role.kind >= 0 && role.kind < BattleScene.countryNames.length) {
				buttons[3].setItemText(BattleScene.countryNames[role.kind]);
			}
			buttons[4].setItemText(role.label);
		}
		
		if (CreateRoleLayer.slotWeights == null) {
			CreateRoleLayer.slotWeights = new short[7];
		}

		// Every weight defaults to 10; slot 0 is never overwritten.
		CreateRoleLayer.slotWeights[0] = 10;
		CreateRoleLayer.slotWeights[1] = 10;
		CreateRoleLayer.slotWeights[2] = 10;
		CreateRoleLayer.slotWeights[3] = 10;
		CreateRoleLayer.slotWeights[4] = 10;
		CreateRoleLayer.slotWeights[5] = 10;
		CreateRoleLayer.slotWeights[6] = 10;
		// Optional trailer with the weights for slots 1 to 6
		if (idx + 14 == bytes.length) {
			idx += 2;
			CreateRoleLayer.slotWeights[1] = GameSocketThread.readShortLE(bytes, idx);
			idx += 2;
			CreateRoleLayer.slotWeights[2] = GameSocketThread.readShortLE(bytes, idx);
			idx += 2;
			CreateRoleLayer.slotWeights[3] = GameSocketThread.readShortLE(bytes, idx);
			idx += 2;
			CreateRoleLayer.slotWeights[4] = GameSocketThread.readShortLE(bytes, idx);
			idx += 2;
			CreateRoleLayer.slotWeights[5] = GameSocketThread.readShortLE(bytes, idx);
			CreateRoleLayer.slotWeights[6] = GameSocketThread.readShortLE(bytes, idx + 2);
		}
				
		// Continues from the parse loop's index, so only unfilled slots get the empty icon 20255.
		for(; roleIndex < 4; ++roleIndex) {
			((BitmapItem[])this.roleSlots[roleIndex].tag)[0].setImageId((short)20255);
		}
		
		LoadingScreen.close();
		// Preselects the first slot when it holds a role, using the same preview as a slot tap.
		// Here a negative offX goes to downloadView, while the tap path places it as an item.
		if (((BitmapItem[])this.roleSlots[0].tag)[0].tag != null) {
			ItemData firstRole = (ItemData)((BitmapItem[])this.roleSlots[0].tag)[0].tag;
			short gid;
			short defaultWidthItem;
			short defaultHeightItem;
			if (firstRole.align == 1) {
				gid = firstRole.offY == 0 ? (short)5501 : firstRole.offY;
				defaultWidthItem = 5803;
				defaultHeightItem = 5801;
			} else {
				gid = firstRole.offY == 0 ? (short)5502 : (short)(firstRole.offY + 1);
				defaultWidthItem = 5804;
				defaultHeightItem = 5802;
			}

			this.mainPanel.tag = firstRole;
			this.mainPanel.setGid(gid, (byte)0, (byte)1, (byte)-1, false);
			this.placeItem(firstRole.sizeH != 0 ? firstRole.sizeH : defaultHeightItem, firstRole.align, (byte)firstRole.step);
			this.placeItem(firstRole.sizeW != 0 ? firstRole.sizeW : defaultWidthItem, firstRole.align, (byte)firstRole.step);
			if (firstRole.offX > 0) {
				this.placeItem(firstRole.offX, firstRole.align, (byte)firstRole.step);
			} else {
				this.mainPanel.downloadView(firstRole.align, (byte)firstRole.step);
			}

			((BitmapItem[])this.roleSlots[0].tag)[5].setVisible(true);
			((BitmapItem[])this.roleSlots[0].tag)[6].setVisible(true);
			this.selectedSlot = this.roleSlots[0];
		}
		
		BackGround.netHandler.showDialog(this.session, true);
	}

	private void placeItem(short item, byte align, byte step) {
		this.mainPanel.changeView(item, align, step);
	}

	@Override
	protected final byte onFinish() {
		return 1;
	}

	@Override
	public final int onRemove(Item node, short action) {
		return 1;
	}

	@Override
	public final int onRecover(Item node, short action, int value) {
		return 1;
	}

	/**
	 * Bytes 4 to 5 hold the wait per person in milliseconds, 6 to 7 the number of people ahead,
	 * and byte 8 the mode. The dialog is built once and then reused. Example: 5 ahead at 2000 ms
	 * gives 10000, which is above 3000, so it shows 10秒; 1 ahead at 2000 ms shows the "soon" text.
	 */
	public final void updateQueue(byte[] data) {
		LoadingScreen.close();
		short waitPerPerson = GameSocketThread.readShortLE(data, 4);
		short peopleAhead = GameSocketThread.readShortLE(data, 6);
		byte mode = data[8];
		if (queueSession == null) {
			byte[] layout = BackGround.loadResource(81,(byte)9, new LoadRequest());
			queueSession = BackGround.netHandler.createDialog(layout, 0, this);
			queueHeader = (TextDlgItem)queueSession.findChildById(1);
			queueDetail = (TextDlgItem)queueSession.findChildById(2);
			queueTip = (TextDlgItem)queueSession.findChildById(3);
			BackGround.netHandler.showDialog(queueSession, true);
		}
		
		if (mode == 1) {
			queueHeader.setItemText("排队中..前面还有" + peopleAhead + "个人,服务器满员");
			queueDetail.setItemText(",现在是退一进一模式登录游戏");
		} else if (peopleAhead * waitPerPerson <= 3000) {
			queueHeader.setItemText("排队中..前面还有" + peopleAhead + "个人");
			queueDetail.setItemText(",即将登录游戏,");
		} else {
			queueHeader.setItemText("排队中..前面还有" + peopleAhead + "个人,大约还需等待");
			queueDetail.setItemText(waitPerPerson * peopleAhead / 1000 + "秒,");
		}
		
		queueSession.resetInited();
	}

	@Override
	public final int onStart(Item node, short action) {
		return 1;
	}

	@Override
	protected final void onExit() { }

	@Override
	public final int onEnd(Item node, short action) {
		return 1;
	}

    /**
     * Bytes 4 to 5 carry the result code; a nonzero code only closes loading and gives input back.
     * On success, the name at byte 6 is matched case-insensitively, and only the first matching
     * slot is reset to placeholders. The preview's role is dropped if it was that role.
     */
    protected final void removeRole(byte[] bytes) {
        LoadingScreen.close();
        setInputEnabled(true);
        short errorCode = GameSocketThread.readShortLE(bytes, 4);
        if (errorCode == 0) {
            String label = GameSocketThread.readUnicodeString(bytes, 6);

            for(int i = 0; i < 4; ++i) {
                BitmapItem[] roleSlot = (BitmapItem[])this.roleSlots[i].tag;
                if (roleSlot[0].tag != null && ((ItemData)roleSlot[0].tag).label.equalsIgnoreCase(label)) {
                    roleSlot[0].setImageId((short)20255);
                    if (this.mainPanel.tag == roleSlot[0].tag) {
                        this.mainPanel.tag = null;
                    }
                    roleSlot[0].tag = null;
                    roleSlot[1].setItemText("等级");
                    roleSlot[2].setItemText("职业");
                    roleSlot[3].setItemText("国");
                    roleSlot[4].setItemText("角色名称");
                    roleSlot[6].setVisible(false);
                    break;
                }
            }

        }
    }
}
