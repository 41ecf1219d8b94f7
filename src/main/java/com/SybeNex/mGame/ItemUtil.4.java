package com.SybeNex.mGame;

/**
 * Forge screen that fills its gem, rebirth, repair and conversion tabs from server replies and
 * keeps the bag grid in step with item updates.
 */
public final class ItemUtil extends ObjectBase implements ActionListener {
   public static ItemUtil instance;
   public static final int[] starThresholds;
   public static final int[] bonusTable;
   public static final int[] costTable;
   TextDlgItem infoPanel;
   TabDialog battlePanel;
   ActionHandler3 selectionItem;
   ActionHandler3 centerIcon;
   ActionHandler3[] gemIcons;
   ActionHandler3[] gemImageIcons;
   ActionHandler3[] gemFrameIcons;
   TextDlgItem allLabel;
   TextDlgItem gemCostLabel;
   ActionHandler3 gemSlot;
   ActionHandler3 gemSlotValue;
   TextDlgItem rebirthLabel;
   TextDlgItem stoneCountLabel;
   TextDlgItem ingotCostLabel;
   CheckBoxItem autoBuyFlag;
   CheckBoxItem manualBuyFlag;
   PanelNode beadToggle;
   TextDlgItem costValueLabel;
   TextDlgItem repairCostLabel;
   TextDlgItem durabilityLabel;
   ActionHandler3 closeIcon;
   TextDlgItem convertLabel;
   ListDialogItem inventory;
   TextDlgItem detailText;
   TextDlgItem extraText;
   Window canvasSurface;
   byte pendingScreen;
   int bagSize;
   ItemData selectedItem;
   GameNetHandler client;
   BattleScene game;
   BattlePanel callback;
   boolean dirty;
   byte[][] cellStates;

   @Override
   protected final byte onFinish() {
      // Every cell state is reset to -1 on each update, before the dialog check.
      for (int i = 0; i < 3; i++) {
         for (int k = 0; k < 3; k++) {
            this.cellStates[i][k] = -1;
         }
      }

      synchronized (this) {
         // The dialog is requested only once: dirty is set before the request, so later updates
         // skip it until the flag is cleared.
         if (!this.dirty) {
            if (this.canvasSurface == null) {
               this.dirty = true;
               BackGround.requestResource(22, (byte)2, -31, this, (short)0, (byte)1, (byte)3);
            } else if (this.canvasSurface.isVisibleFlag()) {
               this.switchTab(this.pendingScreen);
               this.client.focusDialog(this.canvasSurface);
            }
         }

         return 0;
      }
   }

   @Override
   public final int onRemove(Item node, short code) {
      return 0;
   }

   @Override
   protected final void onExit() {
   }

   @Override
   public final int onStart(Item node, short code) {
      return 0;
   }

   @Override
   public final int onRecover(Item node, short code, int value) {
      if (node == null && this.canvasSurface != null) {
         switch (code) {
            case 1:
               this.infoPanel.setText(String.valueOf(this.game.infoValue));
            default:
         }
      }

      return 0;
   }

   // Packet: item id at 4, slot at 6, result type at 7, type-specific data from 8.
   final void handleForgeResult(byte[] pkt, int off) {
      short loc = GameSocketThread.readShortLE(pkt, 4);
      byte type = pkt[6];
      int pos = off + 2 + 1 + 1;
      byte result = pkt[7];
      // The selection highlight is hidden even when the reply no longer matches the open tab.
      this.selectionItem.setVisible(false);
      // Replies are applied only if the panel is open, its tab equals the result type, and the
      // selected item still has the same slot and id. Stale replies are dropped.
      if (this.battlePanel.isOpen && this.battlePanel.currentTab == result && this.selectedItem != null && this.selectedItem.slot == type && this.selectedItem.itemId == loc) {
         switch (result) {
            case 1: {
               int readPos = pos + 1;
               byte gemCount = pkt[8];
               // A count above any icon array length would index past it, so the whole reply is
               // ignored.
               if (gemCount < 0 || gemCount > this.gemIcons.length || gemCount > this.gemImageIcons.length || gemCount > this.gemFrameIcons.length) {
                  return;
               }

               String gemList = null;
               int totalCost = 0;

               for (int n = 0; n < gemCount; n++) {
                  ItemData gem = new ItemData();
                  gem.itemId = GameSocketThread.readShortLE(pkt, readPos);
                  readPos += 2;
                  int iconPos = readPos + 1;
                  gem.quality = pkt[readPos];
                  // Quality must index colorNames. A bad value stops the loop, and the summary and
                  // cost labels are left unchanged.
                  if (gem.quality < 0 || gem.quality >= GameTables.colorNames.length) {
                     return;
                  }

                  gem.iconId = GameSocketThread.readShortLE(pkt, iconPos);
                  int namePos = iconPos + 2;
                  gem.name = GameTables.colorNames[gem.quality] + GameSocketThread.readUnicodeString(pkt, namePos);
                  // The advance is based on the full name, including the colour prefix, at two
                  // bytes per char minus two. For example, a 5-char combined name moves 8 bytes.
                  readPos = namePos + (gem.name.length() * 2 - 2);
                  gem.slot = (byte)n;
                  this.gemIcons[n].tag = gem;
                  this.gemIcons[n].setActionIndex(gem.quality);
                  this.gemFrameIcons[n].setVisible(true);
                  this.gemImageIcons[n].setVisible(true);
                  this.gemImageIcons[n].setGidAndAction(gem.iconId, 0);
                  // This builds a list such as "1#,2#,3#" for three gems.
                  if (gemList == null) {
                     gemList = "1#";
                  } else {
                     gemList = gemList + "," + (n + 1) + "#";
                  }

                  // Each gem's cost depends on its quality. For example, qualities 0 and 2 give
                  // 550, and any quality above 3 adds nothing.
                  switch (gem.quality) {
                     case 0:
                        totalCost += 50;
                        break;
                     case 1:
                        totalCost += 150;
                        break;
                     case 2:
                        totalCost += 500;
                        break;
                     case 3:
                        totalCost += 2000;
                  }
               }

               String summary;
               if (gemCount == 0) {
                  summary = "无镶嵌宝石";
                  this.gemCostLabel.setText("0金锭");
               } else {
                  summary = gemList + "(全部)";
                  this.gemCostLabel.setText(totalCost + "金锭");
               }

               this.gemCostLabel.tag = totalCost;
               this.allLabel.setText(summary);
               this.allLabel.tag = gemCount;
               break;
            }
            case 2: {
               byte rebirth = pkt[8];
               byte spirit = pkt[9];
               if (rebirth == 0) {
                  this.rebirthLabel.setText("混沌神器(0转)(灵气值:" + (int)spirit + ")");
               } else {
                  this.rebirthLabel.setText(rebirth + "转神器(灵气值:" + spirit + ")");
               }

               this.rebirthLabel.tag = rebirth;
               // Rebirth level r needs r+1 stones. From r=3 the ingot cost is (r+1)*1000, for
               // example 4000 at r=3.
               this.stoneCountLabel.setText((rebirth + 1) + "枚");
               if (rebirth >= 3) {
                  this.beadToggle.setVisible(true);
                  this.ingotCostLabel.setText((rebirth + 1) * 1000 + "元宝");
                  int wantedLevel = rebirth + 1;
                  boolean found = false;

                  // This takes the first bag stone with category 2, subType 13 and level r+1.
                  for (int n = 0; n < this.bagSize; n++) {
                     ItemData candidate = (ItemData)this.inventory.items[n];
                     if (candidate == null || candidate.category != 2 || candidate.subType != 13 || candidate.level != wantedLevel) {
                        continue;
                     }

                     if (this.gemSlot.tag != null) {
                        ItemData current = (ItemData)this.gemSlot.tag;
                        // If that stone is already in the slot, it stays there and nothing leaves
                        // the bag.
                        if (current == candidate) {
                           found = true;
                           break;
                        }

                        // Put the previously selected stone back into the bag.
                        for (int k = 0; k < this.bagSize; k++) {
                           if (current == this.inventory.items[k]) {
                              this.stackItem(k);
                              break;
                           }
                        }
                     }

                     // One unit moves from the bag into the slot, and the purchase choice switches
                     // to auto.
                     this.removeItemAt(n, 1);
                     this.gemSlot.tag = candidate;
                     this.gemSlot.setActionIndex(candidate.quality);
                     this.gemSlotValue.setGidAndAction(candidate.iconId, 0);
                     this.autoBuyFlag.setChecked(true);
                     this.manualBuyFlag.setChecked(false);
                     found = true;
                     break;
                  }

                  // With no matching stone, buying must be manual.
                  if (!found) {
                     this.autoBuyFlag.setChecked(false);
                     this.manualBuyFlag.setChecked(true);
                  }
               } else {
                  this.beadToggle.setVisible(false);
               }

               this.stoneCountLabel.tag = spirit;
               // For subType above 11 this message replaces the spirit check below.
               if (this.selectedItem != null && this.selectedItem.subType > 11) {
                  BackGround.gameThread.showToolTipAt("跃迁马装神器，只有洛阳锻造师能跃迁马装神器", this.centerIcon.posX, (short)(this.centerIcon.posY + this.centerIcon.height));
                  break;
               }

               // A spirit value below 30 only shows a warning. The labels are still filled.
               if (spirit < 30) {
                  BackGround.gameThread.showToolTipAt("神装灵气值没有达到跃迁的标准！", this.centerIcon.posX, (short)(this.centerIcon.posY + this.centerIcon.height));
               }
               break;
            }
            case 3:
               // The max must be positive, because the cost line divides by it.
               if (GameSocketThread.readShortLE(pkt, 8) <= 0) {
                  break;
               }

               this.selectedItem.maxDurability = GameSocketThread.readShortLE(pkt, 8);
               // The division happens before the multiplication. For example, max 15 and
               // durability 10 give 20000*5 = 100000.
               this.repairCostLabel.setText(300000 / this.selectedItem.maxDurability * (this.selectedItem.maxDurability - this.selectedItem.durability) + "银锭");
               this.costValueLabel.setText(this.selectedItem.durability + " (可修复" + (this.selectedItem.maxDurability - this.selectedItem.durability) + "点)");
               // 15 counts as the undamaged maximum. Below it, the lost points are shown.
               if (this.selectedItem.maxDurability == 15) {
                  this.durabilityLabel.setText("最大耐久未损耗");
               } else {
                  this.durabilityLabel.setText("" + (15 - this.selectedItem.maxDurability));
               }
               break;
            case 4: {
               int rebirth = pkt[8];
               byte spirit = pkt[9];
               if (rebirth == 0) {
                  this.convertLabel.setText("混沌神器(0转)");
               } else {
                  this.convertLabel.setText(rebirth + "转神器");
               }

               // The item on closeIcon is updated in place with the new rebirth and spirit values.
               ItemData target = (ItemData)this.closeIcon.tag;
               if (target != null) {
                  target.rebirthLevel = (byte)rebirth;
                  target.spiritValue = spirit;
               }

               this.convertLabel.tag = (byte)rebirth;
               this.detailText.setText((rebirth + 1) + "枚补天石");
               // For example, rebirth 1 costs 2 stones and 4000.
               this.extraText.setText((rebirth + 1) * 2000 + "银锭");
            }
         }
      }
   }

   public final void applyItemUpdate(byte[] pkt) {
      short itemId = GameSocketThread.readShortLE(pkt, 4);
      byte index = pkt[6];
      // The index must fall inside curCharacter, and the item id must match the packet.
      if (index >= 0 && index < BattleScene.hud.curCharacter.length) {
         ItemData item = BattleScene.hud.curCharacter[index];
         if (itemId == item.itemId) {
            int slot;
            ListItemHolder counter;
            // A single item goes into the first empty bag cell. A stack replaces the first cell
            // holding the same id. If there is no such cell, nothing changes.
            if (item.count == 1) {
               for (slot = 0; slot < BackGround.slotCount; slot++) {
                  if (this.inventory.items[slot] == null) {
                     counter = new ListItemHolder(this.inventory.getCell(slot), this.inventory);
                     counter.setId(item.count);
                     counter.bindItem(item);
                     this.inventory.items[slot] = item;
                     break;
                  }
               }
            } else {
               for (slot = 0; slot < BackGround.slotCount; slot++) {
                  if (this.inventory.items[slot] != null && ((ItemData)this.inventory.items[slot]).itemId == itemId) {
                     counter = new ListItemHolder(this.inventory.getCell(slot), this.inventory);
                     counter.setId(item.count);
                     counter.bindItem(item);
                     this.inventory.items[slot] = item;
                     break;
                  }
               }
            }
         }
      }
   }
}
