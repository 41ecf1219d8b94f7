/*
 * Runs the troop-group editor of a WarScreen. The campaign layer's tag holds an ActionInfo with
 * four troop totals and one MessageRecord per group. The player can change the group count, split
 * the troops evenly, or set one group's number by keypad, and then send the grouping to the
 * server. Each troop type pairs a total with a per-group field (kind/kind, quality/flags,
 * count/level, bind/extra), and after each edit the four value columns are written again from
 * subItems. Numbers typed on the panel's NumberPadInput, opened for items of kind -58, are applied
 * under code 120, which reads that input's source item.
 */
package com.SybeNex.mGame;

//指挥部队
final class TroopEditor extends BaseActor {
	final WarScreen panel;

	TroopEditor(WarScreen warScreen) {
		super();
		this.panel = warScreen;
	}

	@Override
	public int onFinish(Window dialog, short flag) {
		// Clears the ActionInfo held in the tag and every widget reference, so any later event
		// needs the editor to be set up anew.
		this.panel.campaignLayer.tag = null;
		this.panel.campaignLayer = null;
		this.panel.groupStat1 = null;
		this.panel.groupStat2 = null;
		this.panel.groupStat3 = null;
		this.panel.groupStat4 = null;
		this.panel.sideLabelA = null;
		this.panel.sideLabelB = null;
		this.panel.sideLabelC = null;
		this.panel.groupIcons = null;
		this.panel.groupRows = null;
		this.panel.groupValue1 = null;
		this.panel.groupValue2 = null;
		this.panel.groupValue3 = null;
		this.panel.groupValue4 = null;
		this.panel.groupNames = null;
		this.owner = null;
		return 0;
	}

	@Override
	public int onEvent(Item item, short code) {
		switch (code) {
			case 11:
			case 12:
			case 13: {
				ActionInfo info = (ActionInfo) this.panel.campaignLayer.tag;
				if (code == 11) {
					// Code 11 checks four pairs and codes 12 and 13 only the last three; when
					// every checked pair is equal, a tip is shown and nothing is sent.
					if (info.kind == info.level && info.quality == info.slot && info.count == info.rare && info.bind == info.lock) {
						BackGround.gameThread.showToolTip("\u6218\u573a\u5143\u795e\u5175\u8f66\u5df2\u6ee1\u5458\uff0c\u65e0\u9700\u8c03\u96c6\u63f4\u5175");
						break;
					}
				} else if (info.quality == info.slot && info.count == info.rare && info.bind == info.lock) {
					BackGround.gameThread.showToolTip("\u6218\u573a\u5175\u8f66\u5df2\u6ee1\u5458\uff0c\u65e0\u9700\u8c03\u96c6\u63f4\u5175");
					break;
				}
				// Eight bytes: int 887 little-endian, the three battleInfo bytes, then the code
				// itself, 11 to 13.
				byte[] packet = new byte[8];
				GameSocketThread.writeIntLE(887, packet, 0);
				packet[4] = this.panel.battleInfo.sideOne;
				packet[5] = this.panel.battleInfo.sideTwo;
				packet[6] = this.panel.battleInfo.battleMode;
				packet[7] = (byte) code;
				// Clearing inited makes the three side labels be set up again; it comes before the
				// send, as the answer that sets them up may come first.
				this.panel.sideLabelA.inited = false;
				this.panel.sideLabelB.inited = false;
				this.panel.sideLabelC.inited = false;
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 254, (byte) 1, packet);
				break;
			}
			case 21:
			case 22:
			case 23:
			case 24:
			case 25: {
				// The first group icon's check index is the chosen group count less one, so index
				// 2 means three groups.
				int groupCount = this.panel.groupIcons[0].getCheckIndex() + 1;
				ActionInfo info = (ActionInfo) this.panel.campaignLayer.tag;
				// 去掉的军团兵力并入第一个军团
				for (int index = groupCount; index < info.type; index++) {
					MessageRecord removed = info.subItems[index];
					info.subItems[0].level += removed.level;
					info.subItems[0].flags += removed.flags;
					info.subItems[0].kind += removed.kind;
					info.subItems[0].extra += removed.extra;
					this.panel.groupRows[index].setVisible(false);
				}
				// Growing from 1 group to 3 creates groups 1 and 2 with zero counts, carrying the
				// local player's id as code and the player's name.
				for (int index = info.type; index < groupCount; index++) {
					info.subItems[index] = new MessageRecord();
					info.subItems[index].code = GameNetHandler.gameState.playerId;
					info.subItems[index].text = GameNetHandler.gameState.objName;
				}
				// type is set before the redraw loop, because later codes size their loops and
				// packets by it.
				info.type = (byte) groupCount;
				for (int index = 0; index < groupCount; index++) {
					MessageRecord record = info.subItems[index];
					this.panel.groupRows[index].setVisible(true);
					this.panel.groupValue1[index].setItemText(String.valueOf(record.kind));
					this.panel.groupValue2[index].setItemText(String.valueOf(record.flags));
					this.panel.groupValue3[index].setItemText(String.valueOf(record.level));
					this.panel.groupValue4[index].setItemText(String.valueOf(record.extra));
					this.panel.groupNames[index].setItemText(record.text);
				}
				break;
			}
			case 39: {
				// Clearing inited makes the item be set up again; the request carries int 880 and
				// then the parent's dataSource as one byte.
				item.inited = false;
				byte[] packet = new byte[5];
				GameSocketThread.writeIntLE(880, packet, 0);
				packet[4] = (byte) item.parent.dataSource;
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 251, (byte) 1, packet);
				break;
			}
			case 80: {
				// 各兵种平均分配到每个军团，余数依次分给前面的军团
				ActionInfo info = (ActionInfo) this.panel.campaignLayer.tag;
				byte groupCount = info.type;
				// Each total is split so that the first rest groups get share plus one; for
				// example, 10 of a type over 3 groups gives 4, 3, 3. groupCount must not be 0
				// here.
				int kindRest = info.kind % groupCount;
				int qualityRest = info.quality % groupCount;
				int countRest = info.count % groupCount;
				int bindRest = info.bind % groupCount;
				int kindShare = info.kind / groupCount;
				int qualityShare = info.quality / groupCount;
				int countShare = info.count / groupCount;
				int bindShare = info.bind / groupCount;
				for (int index = 0; index < groupCount; index++) {
					MessageRecord record = info.subItems[index];
					if (kindRest > 0) {
						kindRest--;
						record.kind = (byte) (kindShare + 1);
					} else {
						record.kind = (byte) kindShare;
					}
					if (qualityRest > 0) {
						qualityRest--;
						record.flags = (byte) (qualityShare + 1);
					} else {
						record.flags = (byte) qualityShare;
					}
					if (countRest > 0) {
						countRest--;
						record.level = (byte) (countShare + 1);
					} else {
						record.level = (byte) countShare;
					}
					if (bindRest > 0) {
						bindRest--;
						record.extra = (byte) (bindShare + 1);
					} else {
						record.extra = (byte) bindShare;
					}
					this.panel.groupValue1[index].setItemText(String.valueOf(record.kind));
					this.panel.groupValue2[index].setItemText(String.valueOf(record.flags));
					this.panel.groupValue3[index].setItemText(String.valueOf(record.level));
					this.panel.groupValue4[index].setItemText(String.valueOf(record.extra));
				}
				break;
			}
			case 90: {
				// A second group call within 60000 ms of the last one is refused with a tip.
				if (System.currentTimeMillis() - this.panel.lastGroupCallMillis <= 60000L) {
					BackGround.gameThread.showToolTip("2\u6b21\u519b\u56e2\u5206\u7ec4\u9700\u8981\u95f4\u96941\u5206\u949f\u4ee5\u4e0a");
					break;
				}
				ActionInfo info = (ActionInfo) this.panel.campaignLayer.tag;
				// Layout: the three battleInfo bytes, the group count at byte 3, then 8 bytes per
				// group (int code little-endian and the four counts); 3 groups make 28 bytes.
				byte[] packet = new byte[info.type * 8 + 4];
				packet[0] = this.panel.battleInfo.sideOne;
				packet[1] = this.panel.battleInfo.sideTwo;
				packet[2] = this.panel.battleInfo.battleMode;
				int offset = 4;
				packet[3] = info.type;
				for (int index = 0; index < info.type; index++) {
					GameSocketThread.writeIntLE(info.subItems[index].code, packet, offset);
					offset += 4;
					packet[offset++] = info.subItems[index].kind;
					packet[offset++] = info.subItems[index].flags;
					packet[offset++] = info.subItems[index].level;
					packet[offset++] = info.subItems[index].extra;
				}
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 253, (byte) 1, packet);
				// The time is stamped only after a send, so a refused call does not restart the
				// minute.
				this.panel.lastGroupCallMillis = System.currentTimeMillis();
				this.panel.campaignLayer.reset();
				break;
			}
			case 100:
				this.panel.campaignLayer.reset();
				break;
			case 120: {
				ActionInfo info = (ActionInfo) this.panel.campaignLayer.tag;
				// With one group there is nothing to move, so the stored counts are just shown
				// again.
				if (info.type == 1) {
					for (int index = 0; index < info.type; index++) {
						MessageRecord record = info.subItems[index];
						this.panel.groupValue1[index].setItemText(String.valueOf(record.kind));
						this.panel.groupValue2[index].setItemText(String.valueOf(record.flags));
						this.panel.groupValue3[index].setItemText(String.valueOf(record.level));
						this.panel.groupValue4[index].setItemText(String.valueOf(record.extra));
					}
					break;
				}
				// 按输入数量设置所选军团的兵力，其余军团补足或扣除差额
				Item input = this.panel.panelHandler.source;
				// The input text must be a number, since Integer.parseInt throws
				// NumberFormatException on any other text.
				int amount = Integer.parseInt(input.getItemText());
				// The input's dataSource picks the troop type; 31, 33, 35 and 37 match the four
				// value columns in order.
				switch (input.dataSource) {
					case 31: {
						// The parent's dataSource counts groups from 40; any index outside 0 to
						// type-1 falls back to group 0.
						int target = input.parent.dataSource - 40;
						if (target < 0 || target >= info.type) {
							target = 0;
						}
						// The typed value is capped at that type's total.
						int value = amount > info.kind ? info.kind : amount;
						info.subItems[target].kind = (byte) value;
						int total = 0;
						for (int index = 0; index < info.type; index++) {
							total += info.subItems[index].kind;
						}
						// Worked example: a total of 10 split 4, 3, 3, with group 1 set to 7, sums
						// to 14, so the excess of 4 comes from group 0, giving 0, 7, 3. If the sum
						// falls short instead, the gap goes to group 0, or to group 1 when group 0
						// was the one edited.
						if (total > info.kind) {
							int excess = total - info.kind;
							for (int index = 0; index < info.type; index++) {
								if (index != target) {
									if (info.subItems[index].kind >= excess) {
										info.subItems[index].kind -= excess;
										break;
									}
									excess -= info.subItems[index].kind;
									info.subItems[index].kind = 0;
								}
							}
						} else if (target != 0) {
							info.subItems[0].kind += info.kind - total;
						} else {
							info.subItems[1].kind += info.kind - total;
						}
						break;
					}
					case 33: {
						// Same steps as case 31, applied to quality and the flags field.
						int target = input.parent.dataSource - 40;
						if (target < 0 || target >= info.type) {
							target = 0;
						}
						int value = amount > info.quality ? info.quality : amount;
						info.subItems[target].flags = (byte) value;
						int total = 0;
						for (int index = 0; index < info.type; index++) {
							total += info.subItems[index].flags;
						}
						if (total > info.quality) {
							int excess = total - info.quality;
							for (int index = 0; index < info.type; index++) {
								if (index != target) {
									if (info.subItems[index].flags >= excess) {
										info.subItems[index].flags -= excess;
										break;
									}
									excess -= info.subItems[index].flags;
									info.subItems[index].flags = 0;
								}
							}
						} else if (target != 0) {
							info.subItems[0].flags += info.quality - total;
						} else {
							info.subItems[1].flags += info.quality - total;
						}
						break;
					}
					case 35: {
						// Same steps as case 31, applied to count and the level field.
						int target = input.parent.dataSource - 40;
						if (target < 0 || target >= info.type) {
							target = 0;
						}
						int value = amount > info.count ? info.count : amount;
						info.subItems[target].level = (byte) value;
						int total = 0;
						for (int index = 0; index < info.type; index++) {
							total += info.subItems[index].level;
						}
						if (total > info.count) {
							int excess = total - info.count;
							for (int index = 0; index < info.type; index++) {
								if (index != target) {
									if (info.subItems[index].level >= excess) {
										info.subItems[index].level -= excess;
										break;
									}
									excess -= info.subItems[index].level;
									info.subItems[index].level = 0;
								}
							}
						} else if (target != 0) {
							info.subItems[0].level += info.count - total;
						} else {
							info.subItems[1].level += info.count - total;
						}
						break;
					}
					case 37: {
						// Same steps as case 31, applied to bind and the extra field.
						int target = input.parent.dataSource - 40;
						if (target < 0 || target >= info.type) {
							target = 0;
						}
						int value = amount > info.bind ? info.bind : amount;
						info.subItems[target].extra = (byte) value;
						int total = 0;
						for (int index = 0; index < info.type; index++) {
							total += info.subItems[index].extra;
						}
						if (total > info.bind) {
							int excess = total - info.bind;
							for (int index = 0; index < info.type; index++) {
								if (index != target) {
									if (info.subItems[index].extra >= excess) {
										info.subItems[index].extra -= excess;
										break;
									}
									excess -= info.subItems[index].extra;
									info.subItems[index].extra = 0;
								}
							}
						} else if (target != 0) {
							info.subItems[0].extra += info.bind - total;
						} else {
							info.subItems[1].extra += info.bind - total;
						}
						break;
					}
					default:
						break;
				}
				// Every group is redrawn, because an edit can change groups other than the target.
				for (int index = 0; index < info.type; index++) {
					MessageRecord record = info.subItems[index];
					this.panel.groupValue1[index].setItemText(String.valueOf(record.kind));
					this.panel.groupValue2[index].setItemText(String.valueOf(record.flags));
					this.panel.groupValue3[index].setItemText(String.valueOf(record.level));
					this.panel.groupValue4[index].setItemText(String.valueOf(record.extra));
				}
				break;
			}
			default:
				// Pressing an item of kind -58 opens the keypad, limited from 0 up to that type's
				// total.
				if (item.kind == -58) {
					ActionInfo info = (ActionInfo) this.panel.campaignLayer.tag;
					if (info.type == 1) {
						BackGround.gameThread.showToolTip("只有一个军团，不用配置军队");
					} else {
						byte limit;
						// The item's dataSource maps to a total in the same way as in code 120;
						// any other value gives a limit of 0.
						switch (item.dataSource) {
							case 31:
								limit = info.kind;
								break;
							case 33:
								limit = info.quality;
								break;
							case 35:
								limit = info.count;
								break;
							case 37:
								limit = info.bind;
								break;
							default:
								limit = 0;
								break;
						}
						// Only one NumberPadInput is created; later presses reuse it and replace
						// just its source, hint and maximum.
						if (this.panel.panelHandler == null) {
							this.panel.panelHandler = new NumberPadInput(item, "输入调兵数量", "0-" + String.valueOf(limit), limit, this);
						} else {
							this.panel.panelHandler.source = item;
							this.panel.panelHandler.hint = "0-" + String.valueOf(limit);
							this.panel.panelHandler.maxValue = limit;
						}
						this.panel.panelHandler.onFinish();
					}
				}
				break;
		}
		return 0;
	}
}
