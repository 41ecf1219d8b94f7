/*
 * Runs a mail window that keeps a chain of mail nodes received from the server, shows them as list
 * rows, and renders one selected mail in a panel that switches between read and compose modes.
 * User actions arrive through onEvent(Item, short), keyed by action codes that the widgets carry,
 * and become little-endian request packets. Server replies arrive through the public on* methods,
 * which parse byte buffers and update the nodes and widgets. onFinish() must run before anything
 * else, because it builds the window and looks up every widget field the other methods use. The
 * chain starts at mailHead and is walked through prev, while next points back toward the head.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class ChatView extends ObjectBase implements ActionListener {
	/**
	 * Set by the constructor; openCompose creates one on demand and reuses it afterwards.
	 */
	public static ChatView instance;
	/**
	 * Time of the last refresh that onHit sent from the top of the list; unless hasOlderMails is
	 * set, it limits those requests to one every 10 seconds.
	 */
	long lastActionTime;
	/**
	 * Mail that the panel shows or is waiting to show; showMail ignores detail data for any other
	 * node.
	 */
	ActorNode currentMail;
	/**
	 * Screen X of the first attachment slot, computed on the first read-mode slot tap; 0 means it
	 * has not been computed yet.
	 */
	short cachedSlotType;

	/**
	 * Set when a batch on the ShopItemSpawner path arrived with 15 or more mails; it allows onHit
	 * to request more when the list is dragged past its end.
	 */
	boolean hasNewerMails;
	TextBox recipientField;
	TextBox titleField;

	TextBox bodyField;
	TextBox amountField;

	TextDlgItem senderField;
	TextDlgItem amountLabel;
	CheckBoxItem chargeCheckBox;
	CheckBoxItem pickupCheckBox;
	CheckBoxItem noChargeCheckBox;

	CheckBoxItem progressBar;
	/**
	 * Four slot widgets with ids 25 to 28; each tag holds the StatusBlock shown in that slot, or
	 * null when the slot is empty.
	 */
	ActionHandler3[] attachmentSlots;

	/**
	 * Made visible when a request goes out and hidden again by onMailReceived and onSendResult.
	 */
	ActionHandler3 refreshButton;

	BitmapItem collectButton;

	BitmapItem collectAllButton;

	BitmapItem deleteButton;

	BitmapItem replyButton;
	BitmapItem takeButton;
	BitmapItem rejectButton;
	Window mailView;
	PanelNode mailListPanel;
	PanelNode composePanel;
	/**
	 * Highlighted list row; its tag is the ActorNode the row displays.
	 */
	PanelNode selectedItem;
	/**
	 * Index, 0 to 3, of the attachment slot last tapped in write mode; cases 100, 110 and 111 act
	 * on it.
	 */
	byte selectedSlot;

	/**
	 * Incremented for each parsed mail and decremented on each removal.
	 */
	int mailCount;
	ActorNode mailHead;
	ActorNode mailTail;
	Window itemPopup;
	/**
	 * Resource bytes for the slot popup, loaded once and reused whenever the popup is rebuilt.
	 */
	byte[] popupData;
	/**
	 * Set when a batch on the ChatItemBuilder path was full; it lets a reopen, or a drag at the
	 * top of the list, request more mails.
	 */
	boolean hasOlderMails;
	boolean loading;
	IdEntry pendingMail;
	/**
	 * Holds the template list row at index 0 and that row's children with ids 1 to 7 at the
	 * matching indexes, filled by onFinish.
	 */
	Item[] cachedViews;
	/**
	 * Entry returned when the constructor registers this object with the scheduler using 60000.
	 */
	SlotEntry timer;

	/**
	 * Clears the tag before the widget, so the slot counts as empty to every check that reads
	 * attachmentSlots[k].tag.
	 */
	private void clearSlot(byte slot) {
		attachmentSlots[slot].tag = null;
		attachmentSlots[slot].setItem((StatusBlock) null);
	}

	@Override
	public final byte onPress(int x, int y, byte count) {
		return 0;
	}

	@Override
	public final int getState(int x) {
		return 0;
	}

	@Override
	public final int getCost(Item object) {
		return 0;
	}

	/**
	 * Event 144 drops the reference to the popup, so the next tap on a filled slot builds a new
	 * one from popupData instead of moving the old one.
	 */
	@Override
	public final int onFinish(Window window, short event) {
		if (event == 144) {
			itemPopup = null;
		}
		return 0;
	}

	@Override
	public final int onRemove(Item object, short event) {
		return 0;
	}

	@Override
	public final int onStart(Item object, short event) {
		return 0;
	}

	@Override
	public final int onEnd(Item object, short event) {
		return 0;
	}

	@Override
	public final void reset() {
		return;
	}

	/**
	 * Unlinks the first node whose posX equals mailId, fixes head and tail, and removes its list
	 * row; an unknown id leaves everything unchanged.
	 */
	private void removeMail(int mailId) {
		if (mailHead == null) {
			return;
		}
		ActorNode cur = mailHead;
		ActorNode prev = null;
		while (cur != null) {
			if (cur.posX == mailId) {
				// Clearing both fields stops later take and return actions from reaching the
				// removed node.
				if (selectedItem == cur.owner) {
					selectedItem = null;
					currentMail = null;
				}
				// If the match is the head, the next node in the chain becomes the head and loses
				// its back link.
				if (prev == null) {
					mailHead = cur.prev;
					if (mailHead != null) {
						mailHead.next = null;
					}
				} else {
					prev.prev = cur.prev;
					if (cur.prev != null) {
						cur.prev.next = prev;
					}
				}
				// Removing the last node moves the tail back to the previous node, or to null when
				// the list held a single node.
				if (cur == mailTail) {
					mailTail = prev;
				}

				mailCount--;
				// Rows whose state is 1 are not removed here.
				if (cur.owner != null && cur.owner.state != 1) {
					cur.owner.removeAndNotify();
				}
				cur.owner = null;

				break;
			}
			ActorNode next = cur.prev;
			prev = cur;

			cur = next;
		}
	}

	/**
	 * Fills the panel from a node whose attrs are loaded; if the user has selected another mail
	 * since the details were requested, the call does nothing.
	 */
	private void showMail(ActorNode mail) {
		if (currentMail != mail) {
			return;
		}
		amountField.setItemText(String.valueOf(Math.abs(mail.attrs.capacity)));
		// Case 18 reads this tag to find the mail being replied to; case 16 clears it.
		amountField.tag = mail;
		for (int i = 0; i < 4; i++) {

			attachmentSlots[i].setItem((StatusBlock) null);
			attachmentSlots[i].tag = null;
		}
		// switch the compose panel into read mode
		if (replyButton.dataSource != 18) {
			replyButton.dataSource = 18;
			takeButton.dataSource = 19;
			rejectButton.dataSource = 20;
			takeButton.setVisible(true);

			replyButton.setItemText("回复");
			takeButton.setItemText("提取");
			rejectButton.setItemText("退回");

			rejectButton.inited = true;
			replyButton.inited = true;
			takeButton.inited = true;

			senderField.setItemText("发件人");
			pickupCheckBox.setItemText("付费提取");

			amountField.inited = false;
			bodyField.readOnly = true;
			titleField.inited = false;
			recipientField.inited = false;

			pickupCheckBox.inited = false;
			noChargeCheckBox.inited = false;
			chargeCheckBox.inited = false;
		}
		// Caps the attachment count at the four slots, so a larger kind cannot index past the
		// widget array.
		int attachmentCount = Math.min(mail.attrs.kind, attachmentSlots.length);
		for (int j = 0; j < attachmentCount; j++) {
			StatusBlock itemInfo = new StatusBlock();
			attachmentSlots[j].tag = itemInfo;
			itemInfo.slot = mail.attrs.entries[j].mode;
			itemInfo.quality = mail.attrs.entries[j].tier;
			itemInfo.height = mail.attrs.entries[j].slot;
			itemInfo.name = mail.attrs.entries[j].name;
			itemInfo.itemId = mail.attrs.entries[j].count;
			itemInfo.serial = mail.attrs.entries[j].value;
			attachmentSlots[j].setItem(itemInfo);
		}
		recipientField.inited = false;
		recipientField.setItemText(mail.caption);

		titleField.setItemText(mail.text);
		bodyField.setItemText(mail.attrs.label);
		// The sign of capacity selects the charge mode. For example, -300 shows "300" and checks
		// pickupCheckBox, 300 checks chargeCheckBox, and 0 checks noChargeCheckBox.
		if (mail.attrs.capacity < 0) {
			amountLabel.setItemTextColor(-65536);
			amountField.setItemText(String.valueOf(-mail.attrs.capacity));
			pickupCheckBox.setChecked(true);
		} else if (mail.attrs.capacity > 0) {
			amountLabel.setItemTextColor(-1920672);
			amountField.setItemText(String.valueOf(mail.attrs.capacity));
			chargeCheckBox.setChecked(true);
		} else {
			noChargeCheckBox.setChecked(true);
		}

		// A nonzero sizeY is a talk id that the window plays; onMailDetail reads it from the end
		// of the detail packet.
		if (mail.sizeY != 0) {

			mailView.talkId = mail.sizeY;
			mailView.playTalk();
		}

		// Rendering continues on the background handler through a posted SceneRefresher.
		GameNetHandler.backGround.post(new SceneRefresher(this));
	}

	/**
	 * Linear search along the chain; it returns null whenever the window has not been built, even
	 * if nodes exist.
	 */
	private ActorNode findMail(int mailId) {
		if (mailView != null) {
			ActorNode cur = mailHead;
			while (cur != null) {
				if (cur.posX == mailId) {
					return cur;
				}
				cur = cur.prev;
			}
			return null;
		} else {

			return null;
		}
	}

	/**
	 * Returns 0 for an empty list. The result is sent negated as a refresh request.
	 */
	private int maxMailId() {
		int maxId = 0;
		ActorNode cur = mailHead;
		while (cur != null) {
			if (cur.posX > maxId) {
				maxId = cur.posX;
			}
			cur = cur.prev;
		}
		return maxId;
	}

	/**
	 * Returns Integer.MAX_VALUE for an empty list, and that value is sent unchanged by case 13 and
	 * onHit.
	 */
	private int minMailId() {
		int minId = Integer.MAX_VALUE;
		ActorNode cur = mailHead;
		while (cur != null) {
			if (cur.posX < minId) {
				minId = cur.posX;
			}
			cur = cur.prev;
		}
		return minId;
	}

	public ChatView() {
		instance = this;

		mailCount = 0;
		mailHead = null;
		mailTail = null;
		itemPopup = null;
		popupData = null;
		hasOlderMails = false;
		loading = false;
		pendingMail = null;

		cachedViews = new Item[8];

		// Registers this object with the scheduler and keeps the returned entry.
		timer = GameNetHandler.scheduler.enqueue(this, 60000);
	}

	/**
	 * Opens the window in write mode, optionally addressed to recipient with the given title.
	 */
	public static void openCompose(IdEntry recipient, String title) {
		if (instance == null) {
			new ChatView();
		}
		// Builds or shows the window first, so the widget fields exist before event 6 uses them.
		instance.onFinish();
		instance.onEvent((Item) null, (short) 6);
		// Set after event 6, because event 6 falls through into case 16 and clears the title; in
		// the other order the title would be wiped.
		if (recipient != null) {
			instance.recipientField.setItemText(recipient.label);
			instance.recipientField.tag = recipient;
			instance.titleField.setItemText(title);
		}
		if (instance.selectedItem != null) {
			// Restores the background color that cases 1 and 2 give to unselected rows.
			instance.selectedItem.setBgColor(838860800);
			instance.selectedItem = null;
		}
	}

	@Override
	protected final void onExit() {
	}

	/**
	 * Handles event -7 by removing at most one expired mail per call; posY is a lifetime in
	 * seconds counted from handle, and -1 means the mail never expires.
	 */
	@Override
	protected final void onEvent(int param0, int param1, int event, int duration, Object param4) {
		// drop the first mail whose lifetime has run out
		if (event == -7 && mailHead != null) {
			long now = System.currentTimeMillis();
			ActorNode last = mailHead;
			for (ActorNode cur = mailHead; (cur) != null; cur = cur.prev) {
				// The cast applies to the millisecond difference before dividing. For example,
				// posY 3600 with 3,601,000 ms elapsed gives 3600 - 3601 = -1, so the mail has
				// expired.
				int timeLeft = cur.posY - (int) (now - cur.handle) / 1000;

				if (cur.posY == -1 || timeLeft >= 0) {
					last = cur;
					continue;
				}

				if (selectedItem == cur.owner) {
					selectedItem = null;
				}
				// last is the node before cur, except when cur is the head; for a head that is
				// also the tail, the tail becomes null.
				if (cur == mailTail) {
					mailTail = cur == mailHead ? null : last;
				}
				if (cur == mailHead) {
					mailHead = cur.prev;
					if (mailHead != null) {
						mailHead.next = null;
					}
				} else {
					last.prev = cur.prev;
					if (cur.prev != null) {
						cur.prev.next = last;
					}
				}

				ScrollContainer listNode = cur.owner;
				if (listNode != null) {
					listNode.removeAndNotify();
				}

				mailCount--;
				return;
			}

		}
		return;
	}

	/**
	 * Dispatches UI actions by code: list selection, collect, delete, select all, compose mode,
	 * take, return, attachment slots, paging, send and close.
	 */
	@Override
	public final int onEvent(Item object, short type) {
		ActorNode mailNode;
		switch (type) {
			// Reply action in read mode; it takes the shown mail from amountField.tag, which
			// showMail set.
			case 18:
				mailNode = (ActorNode) amountField.tag;
				if (mailNode == null) {
					break;
				}
				// sizeX is the sender key that onMailReceived read; 0 blocks replying.
				if (mailNode.sizeX == 0) {
					MessageDialog.show("提示", "系统邮件，不能回复", (byte) 1);
					break;
				}
				// Switches to write mode and clears the form. The recipient text stays as showMail
				// set it, because neither case 6 nor case 16 clears it.
				onEvent(object, (short) 6);
				// The tag keeps the sender key; case 14 sends it only if the typed name still
				// matches the label.
				IdEntry chatMessage0 = new IdEntry();
				chatMessage0.label = mailNode.caption;
				chatMessage0.key = mailNode.sizeX;
				recipientField.tag = chatMessage0;
				titleField.setItemText("回复:" + mailNode.text);
				break;
			// Tap on a list row (kind -102 with a node tag); case 2 handles a tap on a kind -62
			// child and selects its parent row.
			case 1:
				if (object.kind != -102 || object.tag == null || selectedItem == object) {
					break;
				}
				if (selectedItem != null) {
					selectedItem.setBgColor(838860800);
				}

				selectedItem = (PanelNode) object;
				selectedItem.setBgColor(-1300662735);

				currentMail = (ActorNode) selectedItem.tag;

				// Details are fetched once: with no attrs, packet 51 asks for them, and
				// onMailDetail later stores them and calls showMail.
				if (currentMail.attrs != null) {
					showMail(currentMail);
				} else {

					GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 51, (byte) 1, currentMail.posX);
				}
				break;
			case 2:
				if (object.kind != -62 || object.tag == null || selectedItem == object.parent) {
					break;
				}
				if (selectedItem != null) {
					selectedItem.setBgColor(838860800);
				}

				PanelNode listNode = (PanelNode) object.parent;
				selectedItem = listNode;
				selectedItem.setBgColor(-1300662735);

				currentMail = (ActorNode) selectedItem.tag;

				if (currentMail.attrs != null) {
					showMail(currentMail);
				} else {

					GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 51, (byte) 1, currentMail.posX);
				}
				break;
			// Collect all: packs the ids of live rows whose mail has attachments (flags not 0).
			case 5:
				// 4 bytes for the count plus room for 256 ids; the loop stops at 255, so at most 4
				// + 255 * 4 = 1024 bytes are used.
				byte[] mailBuffer = new byte[1028];
				ActorNode current = mailHead;
				int count = 0;
				short offset = 4;

				while (current != null) {
					ScrollContainer listItem = current.owner;
					if (listItem.state != 1 && current.flags != 0) {
						GameSocketThread.writeIntLE(current.posX, mailBuffer, offset);
						offset += 4;
						count++;
					}
					if (count >= 255) {
						break;
					}
					if (current != null) {
						current = current.prev;
					}
				}

				// Nothing is sent when no mail qualifies. Otherwise the button is disabled until
				// onMailList re-enables it.
				if (count > 0) {
					GameSocketThread.writeIntLE(count, mailBuffer, 0);

					collectAllButton.inited = false;
					GameNetHandler.socketThread.sendShortBytesPacketN((short) 0, (short) 53, (byte) 1, mailBuffer, count * 4 + 4);
				}

				break;

			// Deletes rows whose checkbox, child id 1, is checked, using packet 48 with the same
			// count-then-ids layout as case 5.
			case 4:
				byte[] mailBuffer2 = new byte[1028];
				ActorNode current1 = mailHead;
				int count1 = 0;
				short offset1 = 4;

				while (current1 != null) {
					ScrollContainer listItem = current1.owner;
					if (listItem.state != 1) {
						CheckBoxItem checkBox = (CheckBoxItem) listItem.findChildById(1);
						if (checkBox.isChecked()) {
							GameSocketThread.writeIntLE(current1.posX, mailBuffer2, offset1);
							offset1 += 4;
							count1++;
						}
						// Stops the talk that is playing if it belongs to any live row; this check
						// does not depend on whether the row is checked.
						if (current1.sizeY != 0 && mailView.playingTalkId == current1.sizeY) {
							EventBus.instance.stopDialogue1(mailView.playingTalkId);
						}
					}

					if (count1 >= 255) {
						break;
					}

					if (current1 != null) {
						current1 = current1.prev;
					}
				}

				if (count1 > 0) {
					GameSocketThread.writeIntLE(count1, mailBuffer2, 0);

					// Re-enabled by onMailsDeleted when the server confirms.
					collectButton.inited = false;
					GameNetHandler.socketThread.sendShortBytesPacketN((short) 0, (short) 48, (byte) 1, mailBuffer2, count1 * 4 + 4);
				}
				// Unchecks the select-all box after the request is built.
				progressBar.setChecked(false);
				break;

			// Copies the state of the progressBar checkbox to the checkbox of every live row.
			case 7:
				boolean check = progressBar.isChecked();

				ActorNode cur1 = mailHead;
				if (mailHead != null) {
					do {
						PanelNode FontManagerNode = (PanelNode) cur1.owner;
						if (FontManagerNode.state != 1) {
							((CheckBoxItem) FontManagerNode.findChildById(1)).setChecked(check);
						}
						if (cur1 != null) {
							cur1 = cur1.prev;
						}
					} while (cur1 != null);
				}
				break;
			// Has no break, so execution continues into case 16: entering write mode always clears
			// the form as well.
			case 6:
				// switch the compose panel into write mode
				if (replyButton.dataSource != 14) {
					replyButton.dataSource = 14;
					takeButton.setVisible(false);
					rejectButton.dataSource = 16;
					replyButton.setItemText("发送");
					rejectButton.setItemText("清空");

					rejectButton.inited = true;
					replyButton.inited = true;
					takeButton.inited = true;

					senderField.setItemText("收件人");
					pickupCheckBox.setItemText("对方付费");
					amountLabel.setItemColor(-1920672);
					amountLabel.setItemText("金额");

					bodyField.inited = true;
					bodyField.readOnly = false;
					titleField.inited = true;
					recipientField.inited = true;
					pickupCheckBox.inited = true;
					noChargeCheckBox.inited = true;
					chargeCheckBox.inited = true;
					amountField.inited = true;
				}
			// Clears title, body, amount, charge mode and slots; the recipient fields are left
			// alone.
			case 16:
				titleField.setItemText("");
				bodyField.setItemText("");
				amountField.setItemText("0");
				noChargeCheckBox.setChecked(true);

				for (int k = 0; k < 4; k++) {
					attachmentSlots[k].setItem((StatusBlock) null);
					attachmentSlots[k].tag = null;
				}
				amountField.tag = null;
				break;
			// Take attachments, which does something only in read mode.
			case 19:
				if (replyButton.dataSource == 18) {
					if (currentMail.flags == 0) {
						MessageDialog.show("提示", "附件是空的哦", (byte) 1);
						break;
					}
					// A negative capacity means the mail must be paid for before taking, so a
					// confirmation dialog is shown; its choice 40 sends the take request in case
					// 40.
					if (currentMail.attrs != null && currentMail.attrs.capacity < 0) {
						short[] choices = { 40, 41 };
						// The fee shown is 1.1 times the amount. For example, capacity -1000 gives
						// -1100 after the int cast, which is negated to 1100.
						MessageDialog.showListDialog((short) 9, "收费邮件", "提取;取消",
								"提取本邮件需要;#FF0000支付" + -(int) (currentMail.attrs.capacity * 1.1)
										+ ",;你确认要提取吗？",
								choices, this);
						break;
					}
					// Disabled until onAttachTaken replies.
					takeButton.inited = false;
					GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 55, (byte) 1, currentMail.posX);
				}
				break;
			// Return to sender; system mails (sizeX 0) and mails whose title starts with '【' are
			// refused.
			case 20:
				if (currentMail.sizeX == 0) {
					MessageDialog.show("提示", "系统邮件，不能退回", (byte) 1);
					break;
				}
				if (currentMail.text.length() > 0 && currentMail.text.charAt(0) == '【') {
					MessageDialog.show("提示", "对方已经退信了，不能再退呢！", (byte) 1);
					break;
				}
				MessageDialog.showListDialog((short) 9, "退信提醒", "确认;取消", "你确认要退回信件及其附件吗？",
						new short[] { 21, 22 }, this);
				break;
			// Confirmation from the case 20 dialog; it repeats the same checks on currentMail
			// before sending packet 56.
			case 21:
				if (currentMail.sizeX != 0
						&& (currentMail.text.length() <= 0 || currentMail.text.charAt(0) != '【')) {
					GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 56, (byte) 1, currentMail.posX);
				}
				break;
			// Attachment slots 0 to 3 (ids 25 to 28). In read mode a filled slot opens item
			// details; in write mode a filled slot opens the edit popup and an empty slot opens
			// the item picker.
			case 25:
			case 26:
			case 27:
			case 28:
				ItemPanel FontManagerPopup;
				if (replyButton.dataSource == 18) {
					if (object.tag != null) {
						StatusBlock itemInfo = (StatusBlock) object.tag;
						FontManagerPopup = ItemPanel.open((short) 0, null, "none");
						// rootX is read once after refreshRootXY and cached for later detail
						// popups.
						if (cachedSlotType == 0) {
							attachmentSlots[0].refreshRootXY();
							cachedSlotType = attachmentSlots[0].rootX;
						}

						FontManagerPopup.openItem(null, (StatusBlock) itemInfo, cachedSlotType, false, null, null,
								new int[0], (byte) 4, true);
					}
					break;
				}

				// Slot index taken from the action code; for example, code 27 gives slot 2.
				selectedSlot = (byte) (type - 25);
				if (attachmentSlots[selectedSlot].tag != null) {
					if (itemPopup == null) {

						if (popupData == null) {
							popupData = BackGround.loadResource(144, (byte) 9, new LoadRequest());
						}
						itemPopup = BackGround.netHandler.createDialog(popupData, 0, (ActionListener) this);
						{
							short xPos = BackGround.gameThread.cursorX;
							short yPos = BackGround.gameThread.cursorY;

							// Keeps the popup on screen: it flips above the cursor if it would
							// overflow the bottom, shifts left if it would overflow the right
							// edge, and clamps Y at 0.
							if (itemPopup.clientOrgH + yPos > BackGround.screenHeight) {
								yPos -= itemPopup.clientOrgH;
							}

							if (itemPopup.clientOrgW + xPos > BackGround.screenWidth) {
								xPos = (short) (BackGround.screenWidth - itemPopup.clientOrgW);
							}
							if (yPos < 0) {
								yPos = 0;
							}

							itemPopup.setClientOrgX(xPos);
							itemPopup.setClientOrgY(yPos);
							BackGround.netHandler.showDialog(itemPopup, true);
						}
					} else {

						short xPos = BackGround.gameThread.cursorX;
						short yPos = BackGround.gameThread.cursorY;

						if (itemPopup.clientOrgH + yPos > BackGround.screenHeight) {
							yPos -= itemPopup.clientOrgH;
						}
						// When repositioning an existing popup, the right edge also subtracts
						// Cocos2dxSyGame.m_CutWidth.
						int ScreenCutWidth1 = Cocos2dxSyGame.m_CutWidth;
						if ((itemPopup.clientOrgW + xPos) > (BackGround.screenWidth - ScreenCutWidth1)) {
							xPos = (short) (BackGround.screenWidth - ScreenCutWidth1 - itemPopup.clientOrgW);
						}
						if (yPos < 0) {
							yPos = 0;
						}

						itemPopup.setPositionAllByWinPos(xPos, yPos);
					}
					break;
				}

				// Collects the slot value of each filled slot in order and passes them to the
				// picker.
				byte[] currentSlot = new byte[4];
				int len = 0;

				for (int k = 0; k < 4; k++) {
					if (attachmentSlots[k].tag != null) {
						currentSlot[len] = ((StatusBlock) attachmentSlots[k].tag).slot;
						len++;
					}
				}

				byte[] slotArray = new byte[len];
				for (int k = 0; k < len; k++) {
					slotArray[k] = currentSlot[k];
				}

				MailSender.open(this, slotArray);
				break;
			// Paid-take confirmation from the case 19 dialog; it skips the fee check and sends the
			// same packet 55.
			case 40:
				if (currentMail.flags == 0) {
					MessageDialog.show("提示", "附件是空的哦", (byte) 1);
					break;
				}
				takeButton.inited = false;
				GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 55, (byte) 1, currentMail.posX);
				break;
			// Closes the window: stops the talk, resets the picker, releases the popup, and hands
			// the screen back to the net handler.
			case 50:
				mailView.setVisible(false);
				BackGround.netHandler.removeDialog(mailView);

				if (mailView.playingTalkId != 0) {
					EventBus.instance.stopDialogue1(mailView.playingTalkId);
				}

				if (MailSender.instance != null) {
					MailSender.instance.reset();
				}

				if (itemPopup != null) {
					itemPopup.release();
					itemPopup = null;
				}

				BackGround.gameThread.currentScreen = BackGround.netHandler;
				break;
			// Item chosen in the picker (object.tag) goes into the slot tapped last; the picker
			// then gets event 50.
			case 100: {
				byte slot = selectedSlot;
				StatusBlock picked = (StatusBlock) object.tag;
				clearSlot(slot);
				attachmentSlots[slot].tag = picked;
				attachmentSlots[slot].setItem(picked);
				MailSender.instance.onEvent(null, (short) 50);
				break;
			}
			// Remove the attachment from the slot tapped last and release the popup.
			case 110:
				if (itemPopup != null) {
					clearSlot(selectedSlot);
					itemPopup.release();
				}
				break;
			// Replace: opens the picker with the slot values of every filled slot except the
			// selected one.
			case 111: {
				byte[] otherSlots = new byte[4];
				int otherCount = 0;

				for (int k = 0; k < 4; k++) {
					if (k != selectedSlot && attachmentSlots[k].tag != null) {
						otherSlots[otherCount] = ((StatusBlock) attachmentSlots[k].tag).slot;
						otherCount++;
					}
				}

				byte[] otherArray = new byte[otherCount];
				for (int k = 0; k < otherCount; k++) {
					otherArray[k] = otherSlots[k];
				}

				MailSender.open(this, otherArray);
				break;
			}
			// Paging buttons: code 12 sends the negated highest id and code 13 sends the lowest
			// id; the sign is what tells the two requests apart. The pressed button stays disabled
			// until something re-enables it.
			case 12:
				int maxId = maxMailId();
				GameNetHandler.socketThread.sendIntThrottled(-maxId);

				refreshButton.setVisible(true);
				object.inited = false;
				break;
			case 13:
				int minId = minMailId();
				GameNetHandler.socketThread.sendIntThrottled(minId);

				refreshButton.setVisible(true);
				object.inited = false;
				break;
			// Send. It first checks that mapFlagU is at least 500.
			case 14:
				if(GameNetHandler.gameState.mapFlagU<500)
				{
					MessageDialog.show("错误", "哦，你连支付邮费的银锭都不够了！", (byte) 0);
					break;
				}
				
				if (recipientField.getItemText().trim().length() == 0) {
					MessageDialog.show("错误", "请输入接收者的名字！", (byte) 0);
					break;
				}
				IdEntry chatMessage1 = (IdEntry) recipientField.tag;

				int amount = 0;
				// Math.abs ignores any sign typed by the user; a string that does not parse shows
				// an error and stops the send.
				if (amountField.getItemText().length() > 0) {
					try {

						amount = Math.abs(Integer.parseInt(amountField.getItemText()));
					} catch (Exception e) {
						MessageDialog.show("错误", "输入的钱数有误", (byte) 0);
						break;
					}
				}

				// The amount field is signed by mode: 0 for no charge, positive for money sent,
				// and negative for money the recipient must pay.
				if (noChargeCheckBox.isChecked()) {
					amount = 0;
				} else if (chargeCheckBox.isChecked()) {
					// 10% tax on money sent to the recipient
					int amount1 = amount * 110 / 100;
					// amount1 < 0 catches int overflow; for example, 20,000,000 * 110 exceeds
					// Integer.MAX_VALUE and wraps to a negative value.
					if ((GameNetHandler.gameState.mapFlagV < amount1) || (amount1 < 0)) {
						MessageDialog.show("错误", new StringBuilder("你的金锭不足以支付给对方指定的金锭(税金10%),你最多可以支付:").append(GameNetHandler.gameState.mapFlagV * 100 / 110).toString(), (byte) 0);
						break;
					}
				} else {
					amount = -amount;
				}
				StatusBlock[] slotBuffer = new StatusBlock[4];
				byte count4 = 0;

				for (short k = 0; k < 4; k = (short) (k + 1)) {
					if (attachmentSlots[k].tag != null) {
						slotBuffer[count4] = (StatusBlock) attachmentSlots[k].tag;
						count4++;
					}
				}

				// A mail with no attachment, title, amount or body is refused.
				if (count4 == 0 && titleField.getItemText().length() == 0 && amount == 0
						&& bodyField.getItemText().length() == 0) {
					MessageDialog.show("错误", "不能发送空邮件", (byte) 0);
					break;
				}

				if (bodyField.getItemText().length() > 480) {
					MessageDialog.show("错误", "邮件内容不能超过480个字符", (byte) 0);
					break;
				}

				// The layout is key (4), amount (4), then recipient, title and body at two bytes
				// per char plus a two-byte terminator, then one count byte and 3 bytes per
				// attachment. For example, recipient "ab" with an empty title and body and one
				// attachment gives 8 + 6 + 2 + 2 + 1 + 3 = 22 bytes.
				byte[] mailContent = new byte[recipientField.getItemText().length() * 2 + 8 + 2 + titleField
						.getItemText().length() * 2 + 2 + bodyField.getItemText().length() * 2 + 2 + 1
								+ count4 * 3];

				int chatMessageKey = 0;
				// The key from a reply is sent only if the typed name still equals its label after
				// trimming; otherwise 0 is sent.
				if(chatMessage1!=null&&chatMessage1.label.trim().equals(recipientField.getItemText().trim()))
				{
					chatMessageKey = chatMessage1.key;
				}
				
				GameSocketThread.writeIntLE(chatMessageKey, mailContent, 0);
				GameSocketThread.writeIntLE(amount, mailContent, 4);
				GameSocketThread.writeUnicodeString(recipientField.getItemText(), mailContent, 8);
				int dataIndex = recipientField.getItemText().length() * 2 + 2 + 8;
				GameSocketThread.writeUnicodeString(titleField.getItemText(), mailContent, dataIndex);
				dataIndex += titleField.getItemText().length() * 2 + 2;
				GameSocketThread.writeUnicodeString(bodyField.getItemText(), mailContent, dataIndex);
				dataIndex += bodyField.getItemText().length() * 2 + 2;

				mailContent[dataIndex++] = count4;
				for (short k = 0; k < count4; k = (short) (k + 1)) {
					StatusBlock itemInfo = slotBuffer[k];
					// Each attachment is the item's short itemId followed by its slot byte.
					GameSocketThread.writeShortLE(itemInfo.itemId, mailContent, dataIndex);
					dataIndex += 2;
					mailContent[dataIndex++] = itemInfo.slot;
				}

				refreshButton.setVisible(true);
				replyButton.inited = false;
				// replyButton stays disabled until onSendResult re-enables it.
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 49, (byte) 1, mailContent);
				break;
			default:
				break;
		}
		return 0;
	}

	/**
	 * Drag on a list row, or on the list itself for event 3, loads more mails at the list's ends.
	 */
	@Override
	public final int onHit(Item object, short event, int deltaY) {
		if (object.kind == -102 && (object.tag != null || event == 3)) {
			ScrollContainer view = object.tag != null ? object.parent : (ScrollContainer) object;
			int scrollY;
			// Dragging down by 5 or more while scrolled to the top asks for mails past the highest
			// id; without hasOlderMails this is limited to once per 10 seconds.
			if (deltaY >= 5) {
				scrollY = 0;
				if (view.nativeHandle != 0L) {
					scrollY = Cocos2dxSyGame.GetChildYScrollValue(view.nativeHandle);
				}

				if (scrollY == 0 && (hasOlderMails || System.currentTimeMillis() - lastActionTime >= 10000L)) {
					refreshButton.setVisible(true);
					lastActionTime = System.currentTimeMillis();

					int maxId = maxMailId();
					GameNetHandler.socketThread.sendIntThrottled(-maxId);
				}
			} else if (deltaY <= -5 && view.isScrollEnd() && hasNewerMails) {
				refreshButton.setVisible(true);

				int minId = minMailId();
				GameNetHandler.socketThread.sendIntThrottled(minId);
			}
			// The scroll container decides the return value in this method and in the two handlers
			// below, which apply only to row children.
			return view.markScrollable();
		}
		return 0;
	}

	@Override
	public final int onRecover(Item object, short deltaX, int deltaY) {
		if (object.kind == -102 && object.tag != null) {
			return object.parent.consumeScrollable();
		}
		return 0;
	}

	@Override
	public final int onHitRange(Item object, short event, int offsetX, int offsetY) {
		if (object.kind == -102 && object.tag != null) {
			return object.parent.scrollIfPending(offsetX, offsetY);
		}
		return 0;
	}

	/**
	 * Reply to collect all. Each id in it has its attachments cleared: the node's flags,
	 * attrs.kind and row icon are reset, and if that mail is displayed its slots and fee fields
	 * are reset too.
	 */
	public final void onMailList(byte[] mailData) {
		collectAllButton.inited = true;

		short mailCount = GameSocketThread.readShortLE(mailData, 4);
		short totalMails = GameSocketThread.readShortLE(mailData, 6);

		// Fewer processed than requested means collection stopped early, and the user is told why.
		if (mailCount < totalMails) {
			BattleScene.showMessage("遇到收费附件或者包满附件提取终止", 0);
		}
		int offset = 8;

		// The local mailCount shadows the field; ids start at offset 8, four bytes each.
		for (short i = 0; i < mailCount; i++) {
			int k = GameSocketThread.readIntLE(mailData, offset);
			offset += 4;
			if (mailView != null) {
				for (ActorNode cur = mailHead; cur != null; cur = cur.prev) {
					if (cur.posX == k) {
						cur.flags = 0;

						if (cur.attrs != null) {
							cur.attrs.kind = 0;
						}
						// The row icon (child id 2) is updated only for live rows.
						if (cur.owner.state != 1) {
							((ActionHandler3) cur.owner.findChildById(2)).setPlayActionIndex((byte) 0, (byte) 1);
						}
						break;
					}

				}

			}
			// Setting capacity to 0 means case 19 will no longer ask for a fee for this mail.
			if (currentMail != null && currentMail.posX == k) {
				for (int j = 0; j < 4; j++) {
					attachmentSlots[j].setItem((StatusBlock) null);
					attachmentSlots[j].tag = null;
				}

				if (currentMail.attrs != null && currentMail.attrs.capacity != 0) {
					amountField.setItemText("0");
					noChargeCheckBox.setChecked(true);
					currentMail.attrs.capacity = 0;
					amountLabel.setItemTextColor(-1920672);
					amountLabel.setItemText("金额");
				}
			}
		}
	}

	/**
	 * -1 means permanent. For example, 1800 gives the under-one-hour label, 7200 gives "2小时", and
	 * 90000 gives "1天".
	 */
	public static String formatTimeLeft(int totalSeconds) {
		String label;
		if (totalSeconds == -1) {
			label = "永久";
		} else {
			System.currentTimeMillis();
			totalSeconds += 0;
			if (totalSeconds < 3600) {
				label = "<1小时";
			} else if (totalSeconds >= 3600 && totalSeconds < 86400) {
				label = new StringBuilder(String.valueOf(totalSeconds / 3600)).append("小时").toString();
			} else {
				label = new StringBuilder(String.valueOf(totalSeconds / 86400)).append("天").toString();
			}
		}
		return label;
	}

	/**
	 * Formats five bytes as b0-b1-b2 b3:b4, padding b1 to b4 with a leading zero when they are
	 * below 10; b0 is printed as is.
	 */
	public static String formatDate(byte[] dateBytes) {
		String result = String.valueOf(dateBytes[0]);
		if (dateBytes[1] < 10) {
			result = new StringBuilder(String.valueOf(result)).append("-0").append(dateBytes[1]).toString();
		} else {
			result = new StringBuilder(String.valueOf(result)).append("-").append(dateBytes[1]).toString();
		}
		if (dateBytes[2] < 10) {
			result = new StringBuilder(String.valueOf(result)).append("-0").append(dateBytes[2]).toString();
		} else {
			result = new StringBuilder(String.valueOf(result)).append("-").append(dateBytes[2]).toString();
		}
		result = new StringBuilder(String.valueOf(result)).append(" ").toString();
		if (dateBytes[3] < 10) {
			result = new StringBuilder(String.valueOf(result)).append("0").append(dateBytes[3]).toString();
		} else {
			result = new StringBuilder(String.valueOf(result)).append(dateBytes[3]).toString();
		}
		if (dateBytes[4] < 10) {
			result = new StringBuilder(String.valueOf(result)).append(":0").append(dateBytes[4]).toString();
		} else {
			result = new StringBuilder(String.valueOf(result)).append(":").append(dateBytes[4]).toString();
		}
		return result;
	}

	/**
	 * Stores a mail's detail packet on its node and displays it. The id, capacity, state and count
	 * are read at fixed offsets 4, 8, 12 and 13, while the attachment records start at baseOffset
	 * + 10.
	 */
	final void onMailDetail(byte[] mailData, int baseOffset) {
		AttrGroup detailData = new AttrGroup();
		// total carries the mail id, and each attachment's value gets it as well.
		detailData.total = GameSocketThread.readIntLE(mailData, 4);
		int offset = baseOffset + 4;
		ActorNode targetMail = findMail(detailData.total);

		// Data is dropped when the mail is unknown, its row is in state 1, or the attachment count
		// is outside 0 to 4.
		if (targetMail != null && targetMail.owner.state != 1 && mailData[13] >= 0
				&& mailData[13] <= attachmentSlots.length) {
			targetMail.attrs = detailData;
			targetMail.type = 1;

			((ActionHandler3) targetMail.owner.findChildById(2)).setFrameIndex((byte) 1);
			detailData.capacity = GameSocketThread.readIntLE(mailData, 8);
			detailData.state = mailData[12];
			offset += 4 + 1 + 1;
			detailData.kind = mailData[13];
			detailData.entries = new AttrEntry[detailData.kind];

			// Each record is 23 bytes: an 18-byte name, a 2-byte count, and mode, tier and slot
			// bytes. For example, with baseOffset 4 and two records the body starts at 14 + 46 =
			// 60.
			for (int i = 0; i < detailData.kind; i++) {
				AttrEntry detail = new AttrEntry();
				detailData.entries[i] = detail;
				detail.value = detailData.total;
				// attachment names occupy a fixed 18-byte field
				detail.name = GameSocketThread.readUnicodeString(mailData, offset);
				offset += 18;
				detail.count = GameSocketThread.readShortLE(mailData, offset);
				offset += 2;
				detail.mode = mailData[offset++];
				detail.tier = mailData[offset++];
				detail.slot = mailData[offset++];
			}
			// The body string is followed by the talk id that showMail plays.
			detailData.label = GameSocketThread.readUnicodeString(mailData, offset);
			offset += detailData.label.length() * 2 + 2;

			if (detailData.label.length() == 0) {
				detailData.label = "[无内容]";
			}
			targetMail.sizeY = GameSocketThread.readIntLE(mailData, offset);
			showMail(targetMail);
		}
	}

	/**
	 * Result of a take request: the mail id at offset 4, then a status byte where 1 means success.
	 */
	public final void onAttachTaken(byte[] mailData) {
		int offset = 4;
		int mailId = GameSocketThread.readIntLE(mailData, offset);
		offset += 4;
		// Re-enabled on every reply, including failure.
		takeButton.inited = true;
		if (mailData[offset++] == 1) {

			if (mailView != null) {

				ActorNode cur = mailHead;
				while ((cur) != null) {
					if (cur.posX == mailId) {
						cur.flags = 0;

						if (cur.attrs != null) {
							cur.attrs.kind = 0;
						}

						if (cur.owner.state != 1) {
							((ActionHandler3) cur.owner.findChildById(2)).setPlayActionIndex((byte) 0, (byte) 1);
						}
						break;
					}
					cur = cur.prev;
				}

			}

			if (currentMail == null || currentMail.posX != mailId) {
				return;
			}
			for (int j = 0; j < 4; j++) {
				attachmentSlots[j].setItem((StatusBlock) null);
				attachmentSlots[j].tag = null;
			}

			if (currentMail.attrs != null && currentMail.attrs.capacity != 0) {
				amountField.setItemText("0");
				noChargeCheckBox.setChecked(true);
				currentMail.attrs.capacity = 0;
				amountLabel.setItemTextColor(-1920672);
				amountLabel.setItemText("金额");
			}
		} else {
			MessageDialog.show("提取邮件附件", "提取邮件附件失败:钱不够支付或者背包格子不够", (byte) 1);
		}
	}

	/**
	 * Result of a send request, with the status int at offset 4; negative values are specific
	 * failures and 1 is success.
	 */
	final void onSendResult(byte[] dataa) {
		int state = GameSocketThread.readIntLE(dataa, 4);
		refreshButton.setVisible(false);
		replyButton.inited = true;
		switch (state) {
			case -8:
				BattleScene.hud.sendSystemMessage("邮件发送失败:目标玩家拒收你的邮件", 0);
				break;
			case -7:
				BattleScene.hud.sendSystemMessage("邮件发送失败，金锭数量超过最大限额(1000000)", 0);
				break;
			case -6:
				BattleScene.hud.sendSystemMessage("邮件发送失败，数据库异常", 0);
				break;
			case -5:
				BattleScene.hud.sendSystemMessage("目标玩家不存在，邮件发送失败", 0);
				break;
			case -4:
				BattleScene.hud.sendSystemMessage("附件物品有异常，邮件发送失败", 0);
				break;
			case -3:
				BattleScene.hud.sendSystemMessage("银锭不够，连邮资都无法支付了", 0);
				break;
			case -2:
				BattleScene.hud.sendSystemMessage("附件个数超出最大数量,发送失败", 0);
				break;
			case -1:
				BattleScene.hud.sendSystemMessage("金锭不足，邮件发送失败", 0);
				break;
			// Success clears the whole form, including the stored recipient key.
			case 1:
				BattleScene.hud.sendSystemMessage("邮件发送成功", 0);
				byte k = 0;
				while (k < 4) {

					clearSlot(k);
					k = (byte) (k + 1);
				}
				recipientField.tag = null;
				recipientField.setItemText("");

				titleField.setItemText("");
				bodyField.setItemText("");
				amountField.setItemText("");

				noChargeCheckBox.setChecked(true);
			default:
				break;
		}

	}

	/**
	 * Parses a batch of mail headers into a new chain linked the same way as the main list. Each
	 * record is id, lifetime, sender key, 6 raw bytes, type, flags, sender name and title.
	 */
	public final void onMailReceived(byte[] receivedData) {
		short mailCount = GameSocketThread.readShortLE(receivedData, 4);
		BattleScene gameState = GameNetHandler.gameState;
		int pos = 6;

		refreshButton.setVisible(false);

		if (mailCount != 0) {
			ActorNode listHead = null;
			ActorNode listTail = null;

			int firstMailId = 0;

			for (short i = 0; i < mailCount; i = (short) (i + 1)) {
				ActorNode mailNode = new ActorNode();
				mailNode.data = new byte[6];
				// Records the time of receipt, so the -7 event can measure each lifetime from it.
				mailNode.handle = System.currentTimeMillis();
				mailNode.posX = GameSocketThread.readIntLE(receivedData, pos);
				pos += 4;
				mailNode.posY = GameSocketThread.readIntLE(receivedData, pos);
				pos += 4;
				mailNode.sizeX = GameSocketThread.readIntLE(receivedData, pos);
				pos += 4;

				System.arraycopy(receivedData, pos, mailNode.data, 0, mailNode.data.length);
				pos += 6;
				mailNode.type = receivedData[pos++];
				mailNode.flags = receivedData[pos++];
				mailNode.caption = GameSocketThread.readUnicodeString(receivedData, pos);

				pos += mailNode.caption.length() * 2 + 2;
				mailNode.text = GameSocketThread.readUnicodeString(receivedData, pos);
				pos += mailNode.text.length() * 2 + 2;

				if (mailNode.text.length() == 0) {
					mailNode.text = "[无标题]";
				}
				if (firstMailId == 0) {
					firstMailId = mailNode.posX;
				}

				// Appends at the end of the batch chain: the previous node's prev points to the
				// new node, and the new node's next points back.
				if (listHead == null) {
					listHead = mailNode;
				} else {
					listTail.prev = mailNode;
					mailNode.next = listTail;
				}

				this.mailCount++;
				listTail = mailNode;
			}

			// a full page of 15 means more mails may be waiting on the server
			int nextId = maxMailId();

			// An empty list gives maxMailId 0, so the first batch takes the first branch. Either
			// branch posts a runnable that takes the batch chain; mailHead and mailTail are not
			// changed here.
			if (nextId < firstMailId) {
				// For example, a batch of 15 sets the flag and a batch of 14 clears it.
				hasOlderMails = mailCount >= 15;
				GameNetHandler.backGround.post(new ChatItemBuilder(this, listTail, listHead));
			} else {
				hasNewerMails = mailCount >= 15;
				GameNetHandler.backGround.post(new ShopItemSpawner(this, listHead, listTail));
			}
		}
	}

	/**
	 * After the node is removed, the form is reset to write mode.
	 */
	public final void onMailDeleted(byte[] mailData) {
		int mailId = GameSocketThread.readIntLE(mailData, 4);
		if (mailHead == null) {
			return;
		}
		removeMail(mailId);
		onEvent((Item) null, (short) 6);
	}

	/**
	 * Ids follow the count at offset 8. The reply re-enables the button that case 4 disabled.
	 */
	public final void onMailsDeleted(byte[] mailData) {
		int count = GameSocketThread.readIntLE(mailData, 4);
		short offset = 8;

		for (int i = 0; i < count; i++) {
			int mailId = GameSocketThread.readIntLE(mailData, offset);
			offset += 4;
			offset = (short) offset;
			removeMail(mailId);
		}

		collectButton.inited = true;
		onEvent((Item) null, (short) 6);
	}

	/**
	 * Resetting handle restarts the countdown, so the expiry check measures the new remaining
	 * seconds from now.
	 */
	public final void onMailTimeUpdated(byte[] mailData) {
		int mailId = GameSocketThread.readIntLE(mailData, 4);
		int remaining = GameSocketThread.readIntLE(mailData, 8);

		ActorNode cur = mailHead;
		while ((cur) != null) {
			if (cur.posX == mailId) {
				cur.posY = remaining;
				cur.handle = System.currentTimeMillis();
				break;
			}

			cur = cur.prev;
		}
		// The row label (child id 7) is refreshed only when the window exists and the row is live.
		cur = findMail(mailId);
		if (cur != null && cur.owner.state != 1) {
			cur.owner.findChildById(7).setItemText(formatTimeLeft(cur.posY));
		}
	}

	/**
	 * Has three paths: the first call builds the window, looks up all widgets and requests the
	 * first page with 0; a hidden window is shown again; a visible one only refreshes. The last
	 * two request more when hasOlderMails is set and then bring the window to the front.
	 */
	@Override
	protected final byte onFinish() {

		synchronized (this) {
			if (mailView == null) {
				byte[] talkData = BackGround.loadResource(141, (byte) 9, new LoadRequest());
				mailView = BackGround.netHandler.createDialog(talkData, 0, (ActionListener) this);
				ScrollContainer root = (ScrollContainer) mailView.findChildById(1);

				mailListPanel = (PanelNode) root.findChildById(3);

				collectButton = (BitmapItem) root.findChildById(4);
				collectAllButton = (BitmapItem) root.findChildById(5);
				deleteButton = (BitmapItem) root.findChildById(6);
				progressBar = (CheckBoxItem) root.findChildById(7);
				refreshButton = (ActionHandler3) mailView.findChildById(104);
				composePanel = (PanelNode) mailView.findChildById(2);

				// Caches the template row and its children before the template is removed from the
				// panel.
				Item[] templateViews = cachedViews;
				ScrollContainer templateView = (ScrollContainer) mailListPanel.findChildById(1);
				templateViews[0] = templateView;

				for (int k = 1; k < 8; k++) {
					cachedViews[k] = templateView.findChildById(k);
				}

				selectedItem = null;

				((ActionHandler3) cachedViews[2]).disableClip((byte) 2);

				senderField = (TextDlgItem) composePanel.findChildById(1);
				amountLabel = (TextDlgItem) composePanel.findChildById(5);
				recipientField = (TextBox) composePanel.findChildById(2);
				titleField = (TextBox) composePanel.findChildById(3);
				bodyField = (TextBox) composePanel.findChildById(4);
				amountField = (TextBox) composePanel.findChildById(13);

				replyButton = (BitmapItem) composePanel.findChildById(14);
				takeButton = (BitmapItem) composePanel.findChildById(15);
				rejectButton = (BitmapItem) composePanel.findChildById(16);

				chargeCheckBox = (CheckBoxItem) composePanel.findChildById(9);

				pickupCheckBox = (CheckBoxItem) composePanel.findChildById(10);
				noChargeCheckBox = (CheckBoxItem) composePanel.findChildById(11);

				attachmentSlots = new ActionHandler3[4];

				for (byte k = 0; k < 4; k = (byte) (k + 1)) {
					attachmentSlots[k] = (ActionHandler3) composePanel.findChildById(k + 25);
					attachmentSlots[k].enableIconDraw();
				}

				// the first list row only serves as a template
				cachedViews[0].removeAndNotify();

				// Sends 0 as the first page request; the paging requests that follow send ids.
				GameNetHandler.socketThread.sendIntThrottled(0);

				refreshButton.setVisible(true);
				BackGround.netHandler.showDialog(mailView, true);
				return 0;
			} else if (!mailView.isVisibleFlag()) {
				mailView.setVisible(true);
				replyButton.inited = true;
				if (hasOlderMails) {

					int maxId = maxMailId();
					GameNetHandler.socketThread.sendIntThrottled(-maxId);
					refreshButton.setVisible(true);
				} else {
					refreshButton.setVisible(false);
				}

				BackGround.netHandler.hideWindow(mailView);
				BackGround.netHandler.showDialog(mailView, true);
			} else {

				if (hasOlderMails) {
					int maxId = maxMailId();
					GameNetHandler.socketThread.sendIntThrottled(-maxId);
					refreshButton.setVisible(true);
				}
			}
			BackGround.netHandler.bringToFront(mailView);

			return 0;
		}
	}
}
