package com.SybeNex.mGame;

public final class ItemUtil extends ObjectBase implements ActionListener
{

	public static final int[] intTableB;
	public static final int[] costTable;
	public static final int[] intTableE;
	public static final int[] baseValues;

	TabDialog battlePanel;
	BitmapItem bottomPanel;
	BitmapItem effectImage;
	ActionHandler3[] gridSlots;
	TextDlgItem headerLabel;
	TextDlgItem attemptLabel;
	TextDlgItem resultLabel;
	ActionHandler3 centerIcon;
	ActionHandler3 actionButtonY;
	Equipment selectedItem;
	Equipment auxItem;
	Inventory inventory;
	byte mode3;
	int bagSize;
	TimerHandle dialog;
	BitmapItem gridBackgroundA;
	Window canvasSurface;
	ScreenCallback callback;
	byte mode2;
	byte[][] cellStates;
	GameManager game;

	/**
	 * Applies a refine result packet: byte 5 is the target item id, byte 8 the action code, byte 9
	 * a flag and byte 10 a terminator. Every path that doesn't return early ends by re-enabling
	 * gridBackgroundA and bottomPanel, so input blocked while the request was pending is restored
	 * even for unknown codes.
	 */
	public final void handleRefine(byte[] packet) {
        byte targetId = packet[5];
        byte actionCode = packet[8];
        byte flag = packet[9];
        byte terminator = packet[10];
        // A terminator of 3 hands the whole packet to GameManager and returns before any screen
        // state is touched.
        if (terminator == 3) {
            GameManager.instance.onPacket(packet);
            return;
        }
        // Returns without re-enabling the panels when the surface isn't built.
        if (canvasSurface == null) return;
        effectImage.setVisible(false);
        switch (actionCode) {
            case -10: {
                dialog = Engine.scheduler.schedule(this, 2500);
                actionButtonY.setVisible(true);
                actionButtonY.setPlayActionIndex((byte)2, (byte)0);
                EventBus.addSound((short)991, (short)0, 2900);
                // clear the consumed materials from the outer grid cells
                int row = 0;
                while (row < 3) {
                    int col = 0;
                    while (col < 3) {
                        // Unlike codes 0, 1 and 2, this code keeps outer cells whose item category
                        // is 3. The center cell (1,1) is never cleared by these loops; it holds
                        // the item being worked on, at gridSlots index 1*3+1 = 4.
                        if (cellStates[row][col] != -1 && (row != 1 || col != 1) && ((Equipment)gridSlots[row * 3 + col].item).category != 3) {
                            gridSlots[row * 3 + col].setItem((Equipment)null);
                            gridSlots[row * 3 + col].item = null;
                            SlotEntry subGrid = new SlotEntry(inventory.slotAt(cellStates[row][col]), this.inventory);
                            if (subGrid.getId() == 0) {
                                // The inventory slot is emptied only when the entry built from it
                                // reports id 0. Otherwise the slot keeps its item and only the
                                // grid reference is dropped.
                                inventory.items[cellStates[row][col]] = null;
                            }
                            // -1 marks a free cell; any other value is an index into
                            // inventory.items.
                            cellStates[row][col] = -1;
                        }
                        col++;
                    }
                    row++;
                }
                if (mode2 == 0) {
                    Equipment ex = GameManager.instance.equipments[selectedItem.id];
                    // Copies refineTimes only upward from GameManager's copy, so a stale smaller
                    // value never lowers the local count.
                    if (ex != null && selectedItem.refineTimes < ex.refineTimes) {
                        selectedItem.refineTimes = ex.refineTimes;
                        // Shows remaining attempts as 3 minus refineTimes, with a suffix:
                        // refineTimes 1 gives "2". The subtraction happens before the string
                        // concatenation.
                        attemptLabel.setText(3 - selectedItem.refineTimes + "\u6b21");
                    }
                }
                calcSuccessRate();
                break;
            }
            case -9: {
                GameManager.instance.showMessage("\u8bf7\u6309\u754c\u9762\u63d0\u793a\u786e\u8ba4\u4fdd\u7559\u6216\u4e22\u5f03\u4e0a\u6b21\u6d17\u70bc\u6570\u636e\uff0c\u8be5\u64cd\u4f5c\u4e0d\u4f1a\u6d88\u8017\u6d17\u70bc\u9053\u5177\u548c\u94f6\u952d", 0);
                EventBus.instance.playDialogue1(5806);
                gridBackgroundA.enabled = true;
                bottomPanel.enabled = true;
                break;
            }
            case 0: {
                dialog = Engine.scheduler.schedule(this, 2500);
                actionButtonY.setVisible(true);
                boolean hasExpBonus = false;
                // Star gain is checked before the grid is cleared, to pick the animation and
                // sound. It is checked again below, where the star level is actually copied.
                if (mode2 == 1) {
                    Equipment ex = GameManager.instance.equipments[this.selectedItem.id];
                    if (ex != null && selectedItem.starLevel < ex.starLevel) {
                        actionButtonY.setPlayActionIndex((byte)4, (byte)0);
                        EventBus.addSound((short)992, (short)0, 2900);
                        hasExpBonus = true;
                    }
                }
                if (!hasExpBonus) {
                    actionButtonY.setPlayActionIndex((byte)2, (byte)0);
                    EventBus.addSound((short)991, (short)0, 2900);
                }
                int row = 0;
                while (row < 3) {
                    int col = 0;
                    while (col < 3) {
                        if (cellStates[row][col] != -1 && (row != 1 || col != 1)) {
                            gridSlots[row * 3 + col].setItem((Equipment)null);
                            gridSlots[row * 3 + col].item = null;
                            SlotEntry subGrid = new SlotEntry(inventory.slotAt(cellStates[row][col]), this.inventory);
                            if (subGrid.getId() == 0) {
                                inventory.items[cellStates[row][col]] = null;
                            }
                            cellStates[row][col] = -1;
                        }
                        col++;
                    }
                    row++;
                }
                if (this.mode2 == 1) {
                    Equipment ex = GameManager.instance.equipments[selectedItem.id];
                    if (ex != null && selectedItem.starLevel < ex.starLevel) {
                        selectedItem.starLevel = ex.starLevel;
                        updateStarDisplay();
                        actionButtonY.setPlayActionIndex((byte)4, (byte)0);
                        GameManager.instance.showMessage(" \u88c5\u5907\u5df2\u83b7\u5f97\u5f3a\u5316\uff0c\u6218\u529b\u63d0\u5347+\u5f3a\u5316\u7387\u63d0\u5347\uff0c\u672c\u8f6e\u5f3a\u5316\u672a\u83b7\u8dc3\u661f", 0);
                        EventBus.instance.playDialogue1(8570);
                        hasExpBonus = true;
                    }
                } else if (this.mode2 == 0) {
                    Equipment ex = GameManager.instance.equipments[selectedItem.id];
                    if (ex != null && selectedItem.refineTimes < ex.refineTimes) {
                        selectedItem.refineTimes = ex.refineTimes;
                        attemptLabel.setText(3 - selectedItem.refineTimes + "\u6b21");
                    }
                }
                calcSuccessRate();
                switch (this.mode2) {
                    case 0: {
                        EventBus.instance.playDialogue1(5704);
                        break;
                    }
                    case 1: {
                        // The fallback dialogue plays only when no star gain was found in either
                        // check.
                        if (!hasExpBonus) {
                            EventBus.instance.playDialogue1(5706);
                        }
                        break;
                    }
                }
                break;
            }
            // Code 2 shows its message, then shares all handling with code 1. From there on,
            // actionCode picks the animation and sound.
            case 2:
                GameManager.instance.showMessage("\u5012\u9709\u5230\u5bb6\u4e86\uff0c\u88c5\u5907\u7206\u661f\u4e86\uff0c\u82cd\u5929\u5728\u4e0a\u6211\u4e0b\u6b21\u4e00\u5b9a\u4f1a\u6210\u529f\u7684\uff01", 0);
                // falls through
            case 1: {
                // Cancels any pending timer first, so this screen holds only one 2500 ms timer
                // handle after rescheduling.
                if (dialog != null) {
                    Engine.scheduler.cancel(dialog);
                    dialog = null;
                }
                dialog = Engine.scheduler.schedule(this, 2500);
                actionButtonY.setVisible(true);
                if (actionCode == 2) {
                    actionButtonY.setPlayActionIndex((byte)2, (byte)0);
                    EventBus.addSound((short)991, (short)0, 2900);
                } else {
                    actionButtonY.setPlayActionIndex((byte)1, (byte)0);
                    EventBus.addSound((short)990, (short)0, 2600);
                }
                int row = 0;
                while (row < 3) {
                    int col = 0;
                    while (col < 3) {
                        if (cellStates[row][col] != -1 && (row != 1 || col != 1)) {
                            gridSlots[row * 3 + col].setItem((Equipment)null);
                            gridSlots[row * 3 + col].item = null;
                            SlotEntry subGrid = new SlotEntry(inventory.slotAt(cellStates[row][col]), this.inventory);
                            if (subGrid.getId() == 0) {
                                inventory.items[cellStates[row][col]] = null;
                            }
                            cellStates[row][col] = -1;
                        }
                        col++;
                    }
                    row++;
                }
                // Expects the center slot to hold an Equipment; current.id is read without a null
                // check.
                Equipment current = (Equipment)gridSlots[4].item;
                Object ex;
                resolve: {
                    if (targetId != current.id) {
                        // Flag 1: the result goes into the first free inventory slot, and the
                        // center cell is pointed at it. Breaking out leaves ex as GameManager's
                        // copy of targetId.
                        if (flag == 1) {
                            ex = GameManager.instance.equipments[targetId];
                            int capacity = this.inventory.capacity();
                            Object entry = null;
                            int index = 0;
                            while (index < capacity) {
                                entry = this.inventory.items[index];
                                if (entry == null) {
                                    this.cellStates[1][1] = (byte)index;
                                    new SlotEntry(this.inventory.slotAt(index), this.inventory);
                                    break resolve;
                                }
                                ++index;
                            }
                            ex = entry;
                        } else {
                            // Otherwise searches only the first bagSize slots for an item with
                            // targetId. A match is replaced in place by GameManager's copy, and
                            // the center cell is pointed at that index.
                            ex = null;
                            int index = 0;
                            while (index < this.bagSize) {
                                Equipment candidate = (Equipment)this.inventory.items[index];
                                if (candidate != null && candidate.id == targetId) {
                                    this.inventory.items[index] = GameManager.instance.equipments[targetId];
                                    ex = this.inventory.items[index];
                                    this.cellStates[1][1] = (byte)index;
                                    break;
                                }
                                ++index;
                            }
                        }
                    } else {
                        // Same id: the item keeps its inventory index and is swapped for
                        // GameManager's copy. auxItem is moved to the new object only if it
                        // referred to the old one (reference equality).
                        new SlotEntry(this.inventory.slotAt(this.cellStates[1][1]), this.inventory);
                        this.inventory.items[this.cellStates[1][1]] = GameManager.instance.equipments[targetId];
                        ex = GameManager.instance.equipments[targetId];
                        if (current == this.auxItem) {
                            this.auxItem = (Equipment)ex;
                        }
                    }
                }
                // When no inventory slot matched, the center shows GameManager's copy directly.
                if (ex == null) {
                    ex = GameManager.instance.equipments[targetId];
                }
                // The center slot and selectedItem always end up on the same object before the
                // success rate is recalculated.
                gridSlots[4].item = ex;
                selectedItem = (Equipment)ex;
                Equipment block = (Equipment)gridSlots[4].item;
                gridSlots[4].showItem(block, (short)1);
                calcSuccessRate();
                if (this.mode2 == 1) {
                    this.updateStarDisplay();
                }
                if (actionCode == 1) {
                    switch (this.mode2) {
                        case 0: {
                            if (this.selectedItem.category == 3) {
                                // dialogue ids, each followed by a zero entry
                                if (this.selectedItem.quality <= 2) {
                                    // Dialogue id depends on quality: quality 1 gives 5698,
                                    // quality 2 gives 5699.
                                    EventBus.instance.queueDialogue1(new int[]{5695, 0, 5696, 0, this.selectedItem.quality - 1 + 5698, 0, 5697, 0});
                                } else if (this.selectedItem.quality == 3) {
                                    EventBus.instance.queueDialogue1(new int[]{5695, 0, 5696, 0, 6126, 0});
                                } else {
                                    // Quality 4 gives 5927, 5 gives 5928, 6 gives 5929.
                                    EventBus.instance.queueDialogue1(new int[]{5695, 0, 5696, 0, this.selectedItem.quality - 4 + 5927, 0});
                                }
                                // Qualities 4 and above show a fixed result text. Quality 6
                                // additionally shows a tip under the center icon.
                                if (this.selectedItem.quality >= 4) {
                                    headerLabel.setText("\u52a0\u7cbe\u9b44\u5408\u6210\uff0c\u4fdd\u5e95");
                                    this.attemptLabel.setText(3 - this.selectedItem.refineTimes + "\u6b21");
                                    this.resultLabel.setText("\u6210\u529f");
                                    if (this.selectedItem.quality == 6) {
                                        BackGround.gameThread.showToolTipAt("\u88c5\u5907\u5df2\u7ecf\u662f\u795e\u88c5,\u5408\u6210\u65e0\u6cd5\u63d0\u5347\u54c1\u8d28,\u4f46\u6210\u529f\u540e\u53ef\u5237\u65b0\u5c5e\u6027", centerIcon.screenX, (short)(centerIcon.screenY + centerIcon.height));
                                    }
                                } else {
                                    this.headerLabel.setText("\u5408\u6210\u540e\u53ef\u83b7\u5f97");
                                    // Only quality 0 to 3 reaches here, so the next level is 1 to
                                    // 4. The cap at 6 keeps the index inside the seven-entry
                                    // colorText array, whatever quality arrives.
                                    byte evolvelevel = (byte)(this.selectedItem.quality + 1);
                                    if (evolvelevel >= 6) {
                                        evolvelevel = 6;
                                    }
                                    String[] colorText = new String[]{"\u767d\u8272", "\u84dd\u8272", "\u9ec4\u8272", "\u7eff\u8272", "\u7d2b\u8272", "\u5b8c\u7f8e", "\u795e\u5723"};
                                    // The same index selects the label text and its color.
                                    this.attemptLabel.setText(colorText[evolvelevel]);
                                    this.attemptLabel.setTextColor(ColorTable.colorTable[evolvelevel]);
                                    this.resultLabel.setText("\u7684\u88c5\u5907");
                                }
                            } else {
                                EventBus.instance.playDialogue1(5695);
                            }
                            break;
                        }
                        case 1: {
                            EventBus.instance.playDialogue1(5705);
                            break;
                        }
                        case 2: {
                            EventBus.instance.playDialogue1(5707);
                            break;
                        }
                        case 3: {
                            EventBus.instance.playDialogue1(5708);
                            break;
                        }
                        case 4: {
                            EventBus.instance.playDialogue1(5709);
                        }
                    }
                }
                break;
            }
            case -8: {
                BackGround.gameThread.showToolTipAt("\u88c5\u5907\u4e0a\u5df2\u7ecf\u94f8\u9b42,\u65e0\u9700\u518d\u94f8\u9b42", centerIcon.screenX, (short)(centerIcon.screenY + centerIcon.height));
                break;
            }
            case -7: {
                BackGround.gameThread.showToolTipAt("\u88c5\u5907\u4e0a\u5df2\u7ecf\u6ca1\u6709\u53ef\u4ee5\u9576\u5d4c\u7684\u4f4d\u7f6e\u4e86", centerIcon.screenX, (short)(centerIcon.screenY + centerIcon.height));
                break;
            }
            case -6: {
                // The dialog reports its choice back to this screen through ActionListener.
                MessageDialog.showDialogWithListener((short)9, "\u66ff\u6362\u63d0\u793a", "\u66ff\u6362;\u53d6\u6d88", "\u88c5\u5907\u4e2d\u5df2\u7ecf\u5b58\u5728\u76f8\u540c\u7c7b\u578b\u7684\u5b9d\u77f3\u4e86,\u662f\u5426\u9700\u8981\u66ff\u6362\u4e3a\u65b0\u7684\u5b9d\u77f3\uff1f", this);
                EventBus.instance.playDialogue1(5727);
                break;
            }
            case -5: {
                BackGround.gameThread.showToolTipAt("\u8bf7\u653e\u7f6e\u6b63\u786e\u7684\u8f85\u52a9\u6750\u6599\uff01", centerIcon.screenX, (short)(centerIcon.screenY + centerIcon.height));
                break;
            }
            case -4: {
                BackGround.gameThread.showToolTipAt("\u6ca1\u6709\u8db3\u591f\u7684\u80cc\u5305\u683c\u5b50\u54e6\uff01", centerIcon.screenX, (short)(centerIcon.screenY + centerIcon.height));
                break;
            }
            case -3: {
                BackGround.gameThread.showToolTipAt("\u6ca1\u6709\u8db3\u591f\u7684\u94f6\u5b50\u4e86\u54e6\uff01", centerIcon.screenX, (short)(centerIcon.screenY + centerIcon.height));
                break;
            }
            case -2: {
                BackGround.gameThread.showToolTipAt("\u64cd\u4f5c\u5931\u8d25\uff0c\u63d0\u4f9b\u6750\u6599\u65e0\u6548\uff01", centerIcon.screenX, (short)(centerIcon.height + centerIcon.screenY));
                break;
            }
            case -1: {
                BackGround.gameThread.showToolTipAt("\u64cd\u4f5c\u5931\u8d25\uff0c\u63d0\u4f9b\u7684\u6750\u6599\u65e0\u6548\uff01", centerIcon.screenX, (short)(centerIcon.height + centerIcon.screenY));
                break;
            }
        }
        gridBackgroundA.enabled = true;
        bottomPanel.enabled = true;
    }

	
	@Override
	public final int onEnd(Item node, short eventCode)  {
		if (eventCode == 101) {
			// Candidates are refreshed and auto-selected before selectedItem is checked, so the
			// dialogue reflects the new selection. A page index outside 0 to 4 plays nothing.
			refreshCandidates();
			autoSelectByMode(battlePanel.pageIndex);
			switch (battlePanel.pageIndex){
				case 0: {
					
					if (selectedItem == null) {
						EventBus.instance.queueDialogue1(new int[]{5734, 0, 5735, 0});
					} else {
						EventBus.instance.queueDialogue1(new int[]{5734, 0, 5736, 0, 5790, 0});
					}

					break;
				}
				case 1:
					
					if (selectedItem == null) {
						EventBus.instance.queueDialogue1(new int[]{5739, 0, 5740, 0});
					} else {
						EventBus.instance.queueDialogue1(new int[]{5739, 0, 5741, 0});
					}

					break;
				case 2:
					
					if (selectedItem== null) {
						EventBus.instance.queueDialogue1(new int[]{5742, 0, 5743, 0});
					} else {
						EventBus.instance.queueDialogue1(new int[]{5742, 0, 5744, 0});
					}

					break;
				case 3:
					
					if (selectedItem== null) {
						EventBus.instance.queueDialogue1(new int[]{5747, 0, 5748, 0});
					} else {
						// Pages 3 and 4 play a single line when an item is selected, instead of
						// queuing a sequence.
						EventBus.instance.playDialogue1(5747);
					}

					break;
				case 4:
					
					if (selectedItem== null) {
						EventBus.instance.queueDialogue1(new int[]{5749, 0, 5750, 0});
					} else {
						EventBus.instance.playDialogue1(5749);
					}
			}
			
		}

		return 0;
	}

}
