package com.SybeNex.mGame;

import android.os.SystemClock;

import java.util.Vector;

/* Chat dialog: one row of items per open chat entry (background
   DrawDialogItem, label, unread count badge and marker), text and voice
   input controls, and a small overlay dialog that is shown while the
   chat dialog is hidden. */
public final class ChatScene extends ObjectBase implements com.SybeNex.mGame.ActionListener {
    public static byte[] pauseData;
    public static byte[] sceneData;
    public static byte[] voiceIconBytes = new byte[] { -78, 35, 40, 46 };
    public static int selectedColor = -1306765439;
    public static int normalColor = -1306318802;
    public static int pauseDepth;
    public static Window scene;
    public static Window pauseScene;
    public static Vector entries;
    public static ChatScene instance;
    public static ActionHandler3 pauseHandler;
    boolean paused;
    boolean voiceOn;
    TextBox inputField;
    Item[] items;
    IndexedEntry selected;
    TextDlgItem titleLabel;
    int count;
    BitmapItem cursor;
    BitmapItem voiceIcon;
    PanelNode layer;
    CheckBoxItem panel;
    long lastClickTime;

    @Override
    public final byte onPress(final int keyCode, final int value, final byte state) {
        return 0;
    }

    @Override
    public final int getState(final int tick) {
        return 0;
    }

    @Override
    public final int onFinish(final Window dialog, final short action) {
        return 0;
    }

    @Override
    public final int getCost(final Item item) {
        return 0;
    }

    @Override
	public final int onEvent(final Item item, final short action) {
        // Cases that return 1 skip the item.kind switch below; cases that break, and actions with
        // no case, still reach it.
        switch (action) {
			default: {
			    break;
			}
			case 126: {
			    GameNetHandler.backGround.post(new ChatRefreshTask(this));
			    return 1;
			}
			case 10: {
			    // The item is nudged 2 pixels as press feedback; its position is saved first so
			    // computeFlag gets the coordinates before the nudge.
			    item.refreshClientXY();
			    item.clientOrgX = item.clientX;
			    item.clientOrgY = item.clientY;
			    item.setPositionByWinPos((short)(item.clientX + 2), (short)(item.clientY + 2));
			    BackGround.delay(150);
			    item.setPositionByWinPos(item.clientOrgX, item.clientOrgY);
			    item.computeFlag(item.clientOrgX, item.clientOrgY);
			    // voiceOn true keeps inputField visible; each press flips it and swaps the rect
			    // ids of voiceIcon (1 or 3) and cursor (2 or 0) to match.
			    if (this.voiceOn) {
			        this.voiceOn = false;
			        this.inputField.setVisible(false);
			        this.voiceIcon.setRectId(3);
			        this.voiceIcon.inited = true;
			        this.cursor.setRectId(0);
			        break;
			    }
			    this.voiceOn = true;
			    this.inputField.setVisible(true);
			    this.voiceIcon.setRectId(1);
				this.voiceIcon.inited = false;
			    this.cursor.setRectId(2);
			    break;
			}
			case 11: {
			    BackGround.gameThread.showToolTip("长按开始讲话");
			    return 1;
			}
			case 22: {
			    final String trim = this.inputField.getItemText().trim();
			    // Whitespace-only text sends nothing and leaves the field as it is; both paths
			    // return 1, so the kind switch does not run.
			    if (trim.length() == 0) {
			        return 1;
			    }
			    // The message goes to the selected row's key, so selected must be set while input
			    // is accepted.
			    GameNetHandler.socketThread.sendChatMessage((byte)1, this.selected.key, trim);
			    this.inputField.setItemText("");
			    return 1;
			}
			case 20: {
			    final FadeAction fade = new FadeAction(this.inputField);
			    // refreshRootXY must run before screenY is read so the start point follows the
			    // item's current screen position.
			    item.refreshRootXY();
			    fade.posX = ChatScene.scene.clientX;
			    fade.posY = (short)(BackGround.screenWidth - item.rootY);
			    fade.onFinish();
			    GameHost.pulseWithDelay((ActionHandler3)item);
			    return 1;
			}
			case 21: {
			    final PositionTagPanel tagPanel = new PositionTagPanel(this.inputField);
			    // Same start point as the fade above.
			    item.refreshRootXY();
			    tagPanel.offsetX = ChatScene.scene.clientX;
			    tagPanel.offsetY = (short)(BackGround.screenWidth - item.rootY);
			    tagPanel.onFinish();
			    GameHost.pulseWithDelay((ActionHandler3)item);
			    return 1;
			}
			case 50: {
			    GameNetHandler.backGround.post(new ChatCloseTask(this));
			    break;
			}
			case 16: {
			    // Only kind -58 forwards the field text; other kinds fall through to the kind
			    // switch.
			    if (item.kind == -58) {
			        GameNetHandler.backGround.openTextInput(this.inputField, this.inputField.getItemText(), this.inputField.valuesE);
			        return 1;
			        
			    }
			    break;
			}
			/* 聊天点击事件 */
			case 30: {
				IndexedEntry entry = (IndexedEntry) item.tag;
				// weight is the row's index in entries; indexes at or past count are ignored.
				if (entry.weight < count) {
					selectEntry((Item[]) entries.elementAt(entry.weight), entry.weight);
				}
				break;
			}
			/* 打开消息 */
			case 31: {
				// Rows for the player's own id and for key 1 are not opened; returning 0 then also
				// skips the kind switch.
				if (((IdEntry) item.tag).key != GameNetHandler.gameState.playerId && ((IdEntry) item.tag).key != 1) {
					ChatMessageHandler.chatHelper.bindTarget(((IdEntry) item.tag), null);
					break;
				}
				return 0;
			}
			/* 删除当前消息 */
			case 34: {
				// The one-byte array is the completion flag the task sets to 0.
				final byte[] work = new byte[] { 1 };
				GameNetHandler.backGround.post(new ChatEntryRemoveTask(this, work));
				int attempts = 0;
				// Waits at most 151 sleeps of 5 ms, about 755 ms; after that the handler goes on
				// even if the task has not finished.
				while (work[0] == 1) {
					if (attempts <= 150) {
						++attempts;
						SystemClock.sleep(5);
					} else {
						break;
					}
				}
				break;
			}
			case 51: {
			   // Swaps the chat dialog for the pause overlay; does nothing when the dialog is
			   // already hidden.
			   if (ChatScene.scene.isVisibleFlag()) {
				   ChatScene.scene.setVisible(false);
                   BackGround.netHandler.removeDialog(ChatScene.scene);
                   ChatScene.pauseScene.setVisible(true);
			   }	
			}
        }

        // Link items inside messages: with action 1 they open a chat, action 2 shows a bubble, and
        // actions 3 and 4 send the link's position.
        switch (item.kind) {
            case 1:
            case 2: {
                switch (action) {
                    case 1: {
						if (((IdEntry) item.tag).key != GameNetHandler.gameState.playerId && ((IdEntry) item.tag).key != 1) {
							ChatMessageHandler.chatHelper.bindTarget(((IdEntry) item.tag), null);
						}
                        break;
                    }

                    case 2: {
                        ChatMessageHandler.showBubble((SpriteFrame2) item.tag);
                        break;
                    }

                    case 3:
                    case 4: {
                        // Clicks within 1000 ms of the last accepted one are rejected and
                        // lastClickTime moves only on accepted ones: after a click at 0 ms, one at
                        // 600 ms is rejected and one at 1000 ms is sent.
                        if (System.currentTimeMillis() - lastClickTime < 1000) {
							BattleScene.showMessage("链接点击太频繁", 0);
							break;
						}
						lastClickTime = System.currentTimeMillis();
						ItemRecord2 link = (ItemRecord2) item.tag;
                        GameNetHandler.socketThread.sendShortBytesPacket(link.posX, link.posY, link.kind, link.payload);
                        break;
                    }
                }

                break;
            }
        }

        return 0;
    }

    @Override
    public final int onHit(final Item item, final short action, final int value) {
        return 0;
    }

    @Override
    public final int onHitRange(final Item item, final short action, final int x, final int y) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void onEvent(final int first, final int second, final int third, final int fourth, final Object data) {
    }

    @Override
    public final int onRemove(final Item item, final short action) {
        return 0;
    }

    @Override
    public final int onRecover(final Item item, final short action, final int value) {
        return 0;
    }

    @Override
    public final int onStart(final Item item, final short action) {
        // A null item means the touch ended; it only matters while voiceIcon holds the hover.
        if (item == null) {
            if (ChatScene.scene.hoverItem == voiceIcon) {
                voiceIcon.refreshRootXY();
                // Releasing more than 3 pixels above the icon's top marks the recording failed and
                // reports the cancel; both paths stop the speech and drop the hover.
                if (BackGround.gameThread.cursorY < voiceIcon.rootY - 3) {
                    VoiceManager.instance.recordFailed = true;
                    voiceIcon.setRectId(3);
                    GameHost.deactivateStage();
                    VoiceManager.instance.startedRecording = false;
                    ChatScene.scene.hoverItem = null;
                    BackGround.gameThread.showToolTip("已经取消语音");
                }
				else {
					voiceIcon.setRectId(3);
					GameHost.deactivateStage();
					VoiceManager.instance.startedRecording = false;
					ChatScene.scene.hoverItem = null;
				}
            }
        }
        else if (action == 11) {
            // Recording goes to the selected row's key, so selected must be set.
            voiceIcon.setRectId(4);
            BackGround.gameThread.activeView = this;
            VoiceManager.instance.startRecording((byte)1, selected.key);
        }
        return 0;
    }

    @Override
    public final int onEnd(final Item item, final short action) {
        return 0;
    }

    /**
     * 打开聊天条目
     * 
     * @param key
     *            id
     * @param label
     *            名称
     * @param area
     *            类型，为0时通知服务器
     * @param skipLoading
     *            是否立即选中
     * @return 该条目的文本框
     */
	public static TextBox openEntry(final int key, final String label, final short area, final boolean skipLoading) {
        TextBox result = null;
        // The first call loads both dialog resources and builds the scene; later calls reuse it.
        if (ChatScene.instance == null) {
            ChatScene.sceneData = BackGround.loadResource(120, (byte)9, new LoadRequest());
            ChatScene.pauseData = BackGround.loadResource(126, (byte)9, new LoadRequest());
            ChatScene.entries = new Vector();
            ChatScene.instance = new ChatScene();
            ChatScene.instance.onFinish();
        }
        final IndexedEntry tag = new IndexedEntry();
        tag.key = key;
        tag.label = label;
        tag.index = area;
        // entries is locked for the lookup and the append; applyEntryValue takes the same lock.
        synchronized (ChatScene.entries) {
            int idx = 0;
    		for (final int num = entries.size(); idx < num; ++idx) {
    			final Item[] row = (Item[]) entries.elementAt(idx);
    			// An existing row with the same key is reused, so one key never gets a second row.
    			if (row[1].tag != null && ((IdEntry) row[1].tag).key == key) {
    				if (skipLoading) {
    					ChatScene.instance.selectEntry(row, idx);
    				}
    				else if (ChatScene.instance.selected.weight != idx) {
    					final Integer unread = (Integer) row[4].tag;
    					row[4].tag = unread + 1;
    					row[4].setItemText(unread + 1 + "");
    					if (!row[4].isVisibleFlag()) {
    						row[4].setVisible(true);
    					}
    				}
    				row[0].tag = idx;
    				row[5].tag = idx;
    				return (TextBox) row[0];
    			}
    		}
    		// After the loop idx equals entries.size(), so the new row's weight is its position in
    		// entries; selection and removal rely on that match.
    		tag.weight = entries.size();
            ++ChatScene.instance.count;
            final Item[] newRow = new Item[6];
            // The items[] templates were taken off the dialog in onFinish and serve only as
            // layout sources for each new row.
            newRow[0] = new TextBox(ChatScene.instance, null, ((TextBox)ChatScene.instance.items[0]).sourceId, ((TextBox)ChatScene.instance.items[0]).itemTag, ((TextBox)ChatScene.instance.items[0]).itemKind, (short)0, (short)0, (short)0, (byte)2, ((TextBox)ChatScene.instance.items[0]).mode, (byte)0, 0, ChatScene.instance.items[0].clientOrgX, ChatScene.instance.items[0].clientOrgY, ChatScene.instance.items[0].clientOrgW, ChatScene.instance.items[0].clientOrgH, ChatScene.instance.items[0].dataSource, ChatScene.instance.items[0].flags, null, ChatScene.scene, "", (byte)0, (byte)0, (byte)0, null);
            ((TextBox)newRow[0]).readOnly = true;
            ((TextBox)newRow[0]).enabled = true;
            ((TextBox)newRow[0]).setBgColor(1677721600);
            ChatScene.scene.addChild(newRow[0]);
            // This 11-byte style is for the row background; bytes 6 to 9 come from voiceIconBytes
            // and byte 10 from the template.
            final byte[] style = new byte[11];
            style[0] = 10;
            style[1] = -55;
            style[6] = ChatScene.voiceIconBytes[0];
            style[7] = ChatScene.voiceIconBytes[1];
            style[8] = ChatScene.voiceIconBytes[2];
            style[9] = ChatScene.voiceIconBytes[3];
            style[10] = ((DrawDialogItem)ChatScene.instance.items[1]).dataBytes[10];
            // Only the first row keeps the template position. Later rows use x 0 and a derived y:
            // a template height of 60 with the marker at y 40 and height 12 gives 60 - 52 + 10 =
            // 18.
            if (idx == 0) {
                newRow[1] = new DrawDialogItem(ChatScene.instance, null, (short)0, (short)0, (short)0, (byte)3, (short)0, -16777216, -16777216, ChatScene.instance.items[1].clientOrgX, ChatScene.instance.items[1].clientOrgY, ChatScene.instance.items[1].clientOrgW, ChatScene.instance.items[1].clientOrgH, ChatScene.instance.items[1].dataSource, ChatScene.instance.items[1].flags, "", ChatScene.instance.layer, null, (byte)0, null, style, null);
            }
			else {
                newRow[1] = new DrawDialogItem(ChatScene.instance, null, (short)16, (short)0, (short)0, (byte)3, (short)0, -16777216, -16777216, 0, ChatScene.instance.items[1].clientOrgH - (ChatScene.instance.items[5].clientOrgY + ChatScene.instance.items[5].clientOrgH) + 10, ChatScene.instance.items[1].clientOrgW, ChatScene.instance.items[1].clientOrgH, ChatScene.instance.items[1].dataSource, ChatScene.instance.items[1].flags, "", ChatScene.instance.layer, null, (byte)0, null, style, null);
            }
            newRow[1].tag = tag;
            newRow[2] = new ActionHandler3(ChatScene.instance, -16777216, null, (byte)0, (byte)1, (short)9, (short)0, (short)0, (byte)1, (char)area, (byte)0, (byte)(-1), (byte)0, (byte)0, 0, 0, ChatScene.instance.items[2].clientOrgW, ChatScene.instance.items[2].clientOrgH, ChatScene.instance.items[2].dataSource, ChatScene.instance.items[2].flags, "", ChatScene.instance.layer, "", null);
            newRow[3] = new TextDlgItem(ChatScene.instance, null, (short)10, (short)0, (short)0, (byte)1, ((TextDlgItem)ChatScene.instance.items[3]).value, ChatScene.instance.items[3].clientOrgX, ChatScene.instance.items[3].clientOrgY, ChatScene.instance.items[3].clientOrgW, ChatScene.instance.items[3].clientOrgH, ChatScene.instance.items[3].dataSource, ChatScene.instance.items[3].flags, label, ChatScene.instance.layer, (byte)0, null);
            // row[3].tag is the counter that advanceEntry steps from 0 to 10.
            newRow[3].tag = 0;
            newRow[4] = new BitmapItem(ChatScene.instance, null, (short)13, (short)0, (short)0, (byte)1, ((BitmapItem)ChatScene.instance.items[4]).kind3, ((BitmapItem)ChatScene.instance.items[4]).imgData2, ((BitmapItem)ChatScene.instance.items[4]).offsetX, ((BitmapItem)ChatScene.instance.items[4]).offsetY, ChatScene.instance.items[4].clientOrgX, ChatScene.instance.items[4].clientOrgY, ChatScene.instance.items[4].clientOrgW, ChatScene.instance.items[4].clientOrgH, ChatScene.instance.items[4].dataSource, ChatScene.instance.items[4].flags, "0", ChatScene.instance.layer, "", null);
            // The unread count starts at 0 and its text is "0".
            newRow[4].tag = 0;
            ((BitmapItem)newRow[4]).disableOutline();
            newRow[5] = new BitmapItem(ChatScene.instance, null, (short)13, (short)0, (short)0, (byte)3, ((BitmapItem)ChatScene.instance.items[5]).kind3, ((BitmapItem)ChatScene.instance.items[5]).imgData2, ((BitmapItem)ChatScene.instance.items[5]).offsetX, ((BitmapItem)ChatScene.instance.items[5]).offsetY, ChatScene.instance.items[5].clientOrgX, ChatScene.instance.items[5].clientOrgY, ChatScene.instance.items[5].clientOrgW, ChatScene.instance.items[5].clientOrgH, ChatScene.instance.items[5].dataSource, ChatScene.instance.items[5].flags, "", ChatScene.instance.layer, "", null);
            newRow[5].tag = tag;
            ChatScene.instance.layer.addChild(newRow[1]);
            ChatScene.instance.layer.addChild(newRow[2]);
            ChatScene.instance.layer.addChild(newRow[3]);
            ChatScene.instance.layer.addChild(newRow[4]);
            ChatScene.instance.layer.addChild(newRow[5]);
            ChatScene.entries.add(newRow);
            // The first row is always selected, so selected is set whenever rows exist; later rows
            // only bump their badge unless skipLoading is set.
            if (skipLoading || idx == 0) {
                ChatScene.instance.selectEntry(newRow, idx);
            }
            else if (ChatScene.instance.selected.weight != idx) {
                final Integer unread = (Integer)newRow[4].tag;
                newRow[4].tag = unread + 1;
                newRow[4].setItemText(unread + 1 + "");
                if (!newRow[4].isVisibleFlag()) {
                    newRow[4].setVisible(true);
                }
            }
            newRow[0].tag = idx;
            // Only area 0 tells the server. The payload is 8 bytes, key then index, both
            // little-endian: key 7 at index 2 gives 07 00 00 00 02 00 00 00.
            if (tag.index == 0) {
                final GameSocketThread socket = GameNetHandler.socketThread;
                final int entryKey = tag.key;
                final byte[] payload = new byte[8];
                GameSocketThread.writeIntLE(entryKey, payload, 0);
                GameSocketThread.writeIntLE(idx, payload, 4);
                socket.sendShortBytesPacket((short) 0, (short) 80, (byte) 1, payload);
            }
            result = (TextBox)newRow[0];
        }
        return result;
    }

    public final void selectEntry(final Item[] array, final int index) {
        // Selecting the row that is already selected does nothing.
        if (this.selected == null || this.selected.weight != index) {
            if (this.selected != null) {
                // The previous row is found by its weight, so weights must match positions in
                // entries here. It gets the normal color, and its text box, marker and badge are
                // hidden.
                final Item[] previous = (Item[])ChatScene.entries.elementAt(this.selected.weight);
                ((DrawDialogItem)previous[1]).setFillColor(normalColor);
                previous[5].setVisible(false);
                previous[0].setVisible(false);
                previous[4].setVisible(false);
                previous[1].inited = true;
            }
            // The new row gets the selected color and shows its text box and marker; its unread
            // count resets to 0 with the badge hidden.
            this.selected = (IndexedEntry)array[1].tag;
            ((DrawDialogItem)array[1]).setFillColor(selectedColor);
            array[5].setVisible(true);
            array[0].setVisible(true);
            array[4].setVisible(false);
            array[1].inited = false;
            array[1].parent.hoverItem = array[5];
            array[4].tag = 0;
            this.titleLabel.setItemText(this.selected.label);
        }
    }

    /**
     * 打开、关闭聊天窗口
     */
    @Override
    protected final byte onFinish() {
        synchronized (this) {
            // The first call builds the dialog; every later call only toggles its visibility.
            if (ChatScene.scene == null) {
                ChatScene.scene = BackGround.netHandler.createDialog(ChatScene.sceneData, 0, (ActionListener) this);
                this.titleLabel = (TextDlgItem)ChatScene.scene.findChildById(3);
                ChatScene.instance = this;
                this.voiceOn = true;
                this.items = new Item[6];
                this.panel = (CheckBoxItem)ChatScene.scene.findChildById(5);
                this.panel.setChecked(false);
                this.inputField = (TextBox)ChatScene.scene.findChildById(16);
                this.items[0] = ChatScene.scene.findChildById(1);
                this.cursor = (BitmapItem)ChatScene.scene.findChildById(10);
                this.voiceIcon = (BitmapItem)ChatScene.scene.findChildById(11);
                layer = (PanelNode)ChatScene.scene.findChildById(2);
                for (int i = 0; i < 5; ++i) {
                    this.items[i + 1] = layer.findChildById(i + 30);
                }
                this.count = 0;
                ChatScene.scene.show();
                // Templates are taken off the dialog after show(); their layout values are still
                // read when rows are copied.
                for (int j = 0; j < this.items.length; ++j) {
                    this.items[j].removeAndNotify();
                }
                BackGround.netHandler.addDialog(ChatScene.scene);
                ChatScene.scene.setVisible(false);
                // The pause overlay is built only once; pauseData is dropped after use, while
                // sceneData is kept.
                if (ChatScene.pauseScene == null) {
                    ChatScene.pauseScene = BackGround.netHandler.createDialog(ChatScene.pauseData, 0, (ActionListener) this);
                    ChatScene.pauseHandler = (ActionHandler3)ChatScene.pauseScene.findChildById(126);
                    ChatScene.pauseScene.tag = this;
                    BackGround.netHandler.showDialog(ChatScene.pauseScene, false);
                    ChatScene.pauseScene.setVisible(false);
                    ChatScene.pauseScene.show();
                    ChatScene.pauseData = null;
                }
                return 0;
            }
            toggleVoice();
            return 0;
        }
    }

    @Override
    protected final void onExit() {
    }

    public static void applyEntryValue(final byte[] bs) {
        // bs holds little-endian fields: key at 4, index at 8 and code at 12, so it needs at least
        // 14 bytes.
        final int entryKey = GameSocketThread.readIntLE(bs, 4);
        final int entryIndex = GameSocketThread.readIntLE(bs, 8);
        final short code = GameSocketThread.readShortLE(bs, 12);
		synchronized (entries) {
            // An index past the end falls back to a search by key. An index in range is used only
            // when its key matches, and no search follows.
            if (entries.size() <= entryIndex) {
                for (int i = 0; i < entries.size(); ++i) {
                    final Item[] row = (Item[])entries.elementAt(i);
                    if (((IndexedEntry)row[1].tag).key == entryKey) {
                        ((ActionHandler3)row[2]).calcExtent(GameSocketThread.mapServerCode(code), (short) 0);
                        break;
                    }
                }
            }
            else {
                final Item[] row = (Item[])entries.elementAt(entryIndex);
                if (((IndexedEntry)row[1].tag).key == entryKey) {
                    ((ActionHandler3)row[2]).calcExtent(GameSocketThread.mapServerCode(code), (short) 0);
                }
            }
        }
        
    }

    public static void advanceEntry(final int n) {
		// row[3].tag counts calls. At 10 the text box children are cleared and the count stays at
		// 10, so every later call clears again. Indexes past the end are ignored.
		if (n < entries.size()) {
            final Item[] row = (Item[])entries.elementAt(n);
            final int intValue = (int)(Integer)row[3].tag;
            if (intValue == 10) {
                ((TextBox)row[0]).removeAllChildren();
            }
			else {
                final Item item = row[3];
                final Integer next = intValue + 1;
                item.tag = (int)next;
            }
        }
    }

    public final void showPauseOverlay() {
        // Only acts while the chat dialog is hidden; pauseHandler is set to state 1 only on the
        // first call after a reset.
        if (!ChatScene.scene.isVisibleFlag()) {
            this.paused = true;
            if (++ChatScene.pauseDepth == 1) {
                ChatScene.pauseHandler.setActionIndex((byte)1);
            }
            ChatScene.pauseScene.setVisible(true);
        }
    }

    public static void toggleVoice() {
        // Hides a visible dialog. Otherwise it re-adds the dialog when it was removed (listNode
        // null), shows it and brings it to the top. The pause overlay is reset either way.
        if (ChatScene.scene.isVisibleFlag()) {
            BackGround.netHandler.hideWindow(ChatScene.scene);
        }
		else {
            if (!ChatScene.scene.isVisibleFlag()) {
                if (ChatScene.scene.listNode == null) {
                    BackGround.netHandler.addDialog(ChatScene.scene);
                }
                ChatScene.scene.setVisible(true);
                BackGround.gameThread.currentScreen = ChatScene.scene;
            }
            ChatScene.scene.bringToTop();
        }
        resetVoiceState();
    }

    public static void resetVoiceState() {
        // Resetting the depth makes the next showPauseOverlay set state 1 again.
        ChatScene.pauseScene.setVisible(false);
        ChatScene.pauseDepth = 0;
        ChatScene.pauseHandler.setActionIndex((byte)0);
    }
}
