/*
 * Parses an item-log reply and rebuilds one of the RankScreen's item lists, chosen by slotIndex.
 * run clears that slot's panel, reads a 20-byte header into the TouchPoint stored as the panel's
 * tag, and updates that slot's page counter. Each entry then becomes a row cloned from
 * itemPanelHead. The row holds an image or numbered caption, an item icon built from a
 * StatusBlock, two number labels, a name link carrying an IdEntry, and a timestamp label. Any
 * exception ends parsing and is only printed, leaving the rows already built in place.
 */
package com.SybeNex.mGame;

final class BattleLogIndexedTask implements Runnable {
    final RankScreen screen;
    /**
     * Index shared by the screen's itemPanels, itemSelected, itemToggles and itemButtons arrays,
     * so one task updates one slot across all four.
     */
    private final int slotIndex;
    private final int offset;
    private final byte[] data;

    BattleLogIndexedTask(RankScreen c, int i, byte[] bArr) {
        this.screen = c;
        this.slotIndex = i;
        // The start offset is fixed at byte 4; the constructor does not take it as an argument.
        this.offset = 4;
        this.data = bArr;
    }

    @Override
    public final void run() {
        // With no session nothing is cleared or read, and the slot keeps its old rows.
        if (this.screen.session != null) {
            try {
                // slotIndex must be within itemPanels, itemSelected and itemToggles. Otherwise the
                // exception is caught and nothing is drawn.
                this.screen.itemPanels[this.slotIndex].clearAllChild();
                this.screen.itemSelected[this.slotIndex] = null;
                this.screen.itemToggles[this.slotIndex].setVisible(false);
                int index = this.offset;
                // The panel's tag must be a TouchPoint; a failed cast after the clear leaves the
                // slot empty.
                TouchPoint touchState = (TouchPoint) this.screen.itemPanels[this.slotIndex].tag;
                // Header layout: deltaX at byte 4, x at 8, deltaY at 10 as the row count, lastTime
                // at 12, time at 16 and phase at 20, then one unread byte, which leaves the index
                // at 22.
                touchState.deltaX = GameSocketThread.readIntLE(this.data, index);
                index += 4;
                touchState.x = GameSocketThread.readShortLE(this.data, index);
                index += 2;
                touchState.deltaY = GameSocketThread.readShortLE(this.data, index);
                index += 2;
                touchState.lastTime = GameSocketThread.readIntLE(this.data, index);
                index += 4;
                touchState.time = GameSocketThread.readIntLE(this.data, index);
                index += 4;
                touchState.phase = this.data[index];
                index = (index + 1) + 1;
                // page counter: both values rounded up to blocks of ten
                this.screen.itemButtons[this.slotIndex].setItemText(new StringBuilder(String.valueOf((touchState.lastTime / 10) + (touchState.lastTime % 10 == 0 ? 0 : 1))).append("/").append((touchState.deltaX / 10) + (touchState.deltaX % 10 == 0 ? 0 : 1)).toString());
                byte[] src = this.data;
                int index2 = index + 1;
                // The byte at 22 sets moved, byte 23 is skipped, and the first entry starts at
                // byte 24.
                touchState.moved = src[index] == 1;
                touchState.kind = 2;
                index = index2 + 1;
                // count is a signed short, so zero or a negative value builds no rows.
                short count = touchState.deltaY;
                int itemIndex = 0;
                PanelNode container = this.screen.itemPanels[this.slotIndex];
                // Entries vary in length: five ints, three bytes, an int, a string and six date
                // bytes, which is 35 bytes plus two per character, so a 4-character name gives a
                // 43-byte entry.
                while (itemIndex < count) {
                    int itemNo = GameSocketThread.readIntLE(this.data, index);
                    index += 4;
                    int itemKey = GameSocketThread.readIntLE(this.data, index);
                    index += 4;
                    int shortCode = GameSocketThread.readIntLE(this.data, index);
                    index += 4;
                    int displayValue = GameSocketThread.readIntLE(this.data, index);
                    index += 4;
                    int itemWidth = GameSocketThread.readIntLE(this.data, index);
                    index += 4;
                    byte kindCode = this.data[index++];
                    byte subKind = this.data[index++];
                    byte flagByte = this.data[index++];
                    int playerKey = GameSocketThread.readIntLE(this.data, index);
                    index += 4;
                    String unicodeString = GameSocketThread.readUnicodeString(this.data, index);
                    // Advances two bytes per decoded character plus two more; the following fields
                    // line up only if the decoded length matches the encoded one.
                    index += unicodeString.length() * 2 + 2;
                    byte year = this.data[index++];
                    byte month = this.data[index++];
                    byte day = this.data[index++];
                    byte hour = this.data[index++];
                    byte minute = this.data[index++];
                    byte second = this.data[index++];
                    StatusBlock itemData = new StatusBlock();
                    // itemKey, shortCode and itemWidth are narrowed to short, so 40000 becomes
                    // -25536, while the label on itemButtonB still shows the full int.
                    itemData.itemId = (short) itemKey;
                    itemData.quality = kindCode;
                    // Slot, bindType, source and durability (originY) are fixed values here, not read from
                    // the buffer.
                    itemData.slot = -1;
                    itemData.bindType = 0;
                    itemData.enhanceLevel = subKind;
                    itemData.star = flagByte;
                    itemData.iconId = (short) shortCode;
                    itemData.height = (short) itemWidth;
                    itemData.source = 3;
                    itemData.originY = 100;
                    PanelNode rowTemplate = this.screen.itemPanelHead;
                    // Rows copy the itemPanelHead template. Only the first row gets 0 in the third
                    // argument; later rows get 16.
                    PanelNode container2 = itemIndex == 0 ? new PanelNode(container.listener, null, (short) 0, (short) 0, (short) 0, rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId, rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags, rowTemplate.dataSource, container, null, (byte) 0, (byte) 0, (byte) 0, (Object) null) : new PanelNode(container.listener, null, (short) 16, (short) 0, (short) 0, rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId, rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags, rowTemplate.dataSource, container, null, (byte) 0, (byte) 0, (byte) 0, (Object) null);
                    container.addChild(container2);
                    container2.setRoundValue();
                    BitmapItem slot = this.screen.itemLabelHead;
                    // entries 1 to 3 show an image by index, all others a numbered caption
                    switch (itemNo) {
                        // Cases 1, 2 and 3 pass byte arrays holding 0, 1 and 2. Each BitmapItem
                        // receives container2 in its constructor and is not added with addChild
                        // here.
                        case 1:
                            new BitmapItem(null, null, slot.styleCode, slot.anchorX, slot.anchorY, slot.layoutFlags, slot.kind3, new byte[1], slot.offsetX, slot.offsetY, slot.clientOrgX, slot.clientOrgY, slot.clientOrgW, slot.clientOrgH, slot.dataSource, slot.flags, "", container2, "", null);
                            break;
                        case 2:
                            new BitmapItem(null, null, slot.styleCode, slot.anchorX, slot.anchorY, slot.layoutFlags, slot.kind3, new byte[]{1}, slot.offsetX, slot.offsetY, slot.clientOrgX, slot.clientOrgY, slot.clientOrgW, slot.clientOrgH, slot.dataSource, slot.flags, "", container2, "", null);
                            break;
                        case 3:
                            new BitmapItem(null, null, slot.styleCode, slot.anchorX, slot.anchorY, slot.layoutFlags, slot.kind3, new byte[]{2}, slot.offsetX, slot.offsetY, slot.clientOrgX, slot.clientOrgY, slot.clientOrgW, slot.clientOrgH, slot.dataSource, slot.flags, "", container2, "", null);
                            break;
                        default:
                            // Any other number resets kind3 to 0 and flags to 2, and puts itemNo
                            // between two fixed strings in the caption.
                            new BitmapItem(null, null, slot.styleCode, slot.anchorX, slot.anchorY, slot.layoutFlags, (short) 0, new byte[1], slot.offsetX, slot.offsetY, slot.clientOrgX, slot.clientOrgY, slot.clientOrgW, slot.clientOrgH, slot.dataSource, 2, "\u7b2c" + itemNo + "\u4ef6", container2, "", null);
                            break;
                    }
                    // The icon copies its styling from itemToggleHead. It is given the same
                    // ItemData both in the constructor and through setItem.
                    ActionHandler3 iconTemplate = this.screen.itemToggleHead;
                    ActionHandler3 actionHandler3 = new ActionHandler3(iconTemplate.listener, -1, null, (byte) 0, iconTemplate.visible2 ? (byte) 1 : (byte) 0, iconTemplate.styleCode, iconTemplate.anchorX, iconTemplate.anchorY, iconTemplate.layoutFlags, (char) iconTemplate.gid, (byte) 0, (byte) -1, (byte) 0, (byte) 0, iconTemplate.clientOrgX, iconTemplate.clientOrgY, iconTemplate.clientOrgW, iconTemplate.clientOrgH, iconTemplate.dataSource, iconTemplate.flags, "", container2, "", itemData);
                    container2.addChild(actionHandler3);
                    actionHandler3.enableIconDraw();
                    actionHandler3.setItem(itemData);
                    TextDlgItem textLabel = this.screen.itemButtonA;
                    // displayValue and itemWidth are shown as plain decimal numbers with no
                    // padding or grouping.
                    container2.addChild(new TextDlgItem(null, null, textLabel.styleCode, (short) 0, (short) 0, textLabel.layoutFlags, textLabel.value, textLabel.clientOrgX, textLabel.clientOrgY, textLabel.clientOrgW, textLabel.clientOrgH, textLabel.dataSource, textLabel.flags, String.valueOf(displayValue), container2, (byte) 0, (Object) null));
                    textLabel = this.screen.itemButtonB;
                    container2.addChild(new TextDlgItem(null, null, textLabel.styleCode, (short) 0, (short) 0, textLabel.layoutFlags, textLabel.value, textLabel.clientOrgX, textLabel.clientOrgY, textLabel.clientOrgW, textLabel.clientOrgH, textLabel.dataSource, textLabel.flags, String.valueOf(itemWidth), container2, (byte) 0, (Object) null));
                    // IdEntry pairs playerKey with the decoded name, and the name link carries it
                    // as its last argument, so the link holds both.
                    IdEntry chatMessage = new IdEntry();
                    chatMessage.key = playerKey;
                    chatMessage.label = unicodeString;
                    LinkDlgItem entryNode = this.screen.itemText;
                    container2.addChild(new LinkDlgItem(entryNode.listener, null, (short) 0, entryNode.styleCode, entryNode.anchorX, entryNode.anchorY, entryNode.layoutFlags, entryNode.color, entryNode.clientOrgX, entryNode.clientOrgY, entryNode.clientOrgW, entryNode.clientOrgH, entryNode.dataSource, entryNode.flags, unicodeString, container2, "", (byte) 0, chatMessage));
                    textLabel = this.screen.itemButtonC;
                    // Each date part below 10 gets a leading 0, so day 7 shows as 07; the year
                    // byte follows the fixed 20 unchanged.
                    String str = "20" + (int) year + "-";
                    if (month > 9) {
                        str = new StringBuilder(String.valueOf(str)).append(month).append("-").toString();
                    } else {
                        str = new StringBuilder(String.valueOf(str)).append("0").append(month).append("-").toString();
                    }
                    str = day > 9 ? new StringBuilder(String.valueOf(str)).append(day).append(" ").toString() : new StringBuilder(String.valueOf(str)).append("0").append(day).append(" ").toString();
                    str = hour > 9 ? new StringBuilder(String.valueOf(str)).append(hour).append(":").toString() : new StringBuilder(String.valueOf(str)).append("0").append(hour).append(":").toString();
                    str = minute > 9 ? new StringBuilder(String.valueOf(str)).append(minute).append(":").toString() : new StringBuilder(String.valueOf(str)).append("0").append(minute).append(":").toString();
                    String timeText = second > 9 ? new StringBuilder(String.valueOf(str)).append(second).toString() : new StringBuilder(String.valueOf(str)).append("0").append(second).toString();
                    container2.addChild(new TextDlgItem(null, null, textLabel.styleCode, (short) 0, (short) 0, textLabel.layoutFlags, textLabel.value, textLabel.clientOrgX, textLabel.clientOrgY, textLabel.clientOrgW, textLabel.clientOrgH, textLabel.dataSource, textLabel.flags, timeText, container2, (byte) 0, (Object) null));
                    itemIndex++;
                }
            } catch (Exception e) {
                // Errors are only printed; rows added before the failure are not removed, and the
                // page counter keeps its new text.
                e.printStackTrace();
            }
        }
    }
}
