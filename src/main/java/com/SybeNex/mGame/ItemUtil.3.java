package com.SybeNex.mGame;

public final class ItemUtil extends ObjectBase implements ActionListener {
   public static ItemUtil instance;
   public static final int[] upgradeTable;
   public static final int[] starRates;
   public static final int[] costTable;
   public static final int[] durabilityCosts;
   public static final int[] starCosts;
   public static final int[] baseValues;
   TextDlgItem infoPanel;
   TextDlgItem backButton;
   TextDlgItem cursorButton;
   TextDlgItem closeButton;
   TextDlgItem countText;
   TextDlgItem optionButtonB;
   TextDlgItem hintText;
   PanelNode progressBar;
   PanelNode altModePanel;
   TabDialog battlePanel;
   TextDlgItem listButton;
   TextDlgItem levelLabel;
   TextDlgItem starCountLabel;
   TextDlgItem rareLabel;
   TextDlgItem hintLabel;
   DrawDialogItem checkBox;
   ActionHandler3 confirmButton;
   ActionHandler3 extraButton;
   TextDlgItem headerLabel;
   TextDlgItem attemptLabel;
   TextDlgItem resultLabel;
   ActionHandler3 activeTabButton;
   ActionHandler3 altIcon;
   ActionHandler3 closeButton2;
   ActionHandler3 actionButtonY;
   ActionHandler3 centerIcon;
   ActionHandler3[] frameIconsA;
   ActionHandler3[] frameIconsB;
   ActionHandler3[] frameIconsC;
   TextDlgItem allLabel;
   TextDlgItem caption2;
   BitmapItem bottomImage;
   ActionHandler3 baseSlot;
   ActionHandler3 downButton;
   ActionHandler3 gemSlot;
   ActionHandler3 gemSlotValue;
   TextDlgItem captionK;
   TextDlgItem captionL;
   TextDlgItem captionM;
   TextDlgItem captionN;
   TextDlgItem captionO;
   CheckBoxItem autoBuyFlag;
   CheckBoxItem dialogPanelB;
   BitmapItem upperGroup;
   ActionHandler3 iconT;
   TextDlgItem costValueLabel;
   TextDlgItem labelV;
   TextDlgItem durabilityLabel;
   BitmapItem sideGroup;
   ActionHandler3 convertLabel;
   TextDlgItem glowImage;
   Inventory inventory;
   ActionHandler3[] gridSlots;
   BitmapItem gridBackgroundA;
   BitmapItem bottomPanel;
   BitmapItem effectImage;
   TextDlgItem bottomLabelA;
   TextDlgItem bottomLabelB;
   ActionHandler3 closeButton3;
   ActionHandler3 minusButton;
   ActionHandler3 maxButton;
   ActionHandler3 fuseButton;
   ActionHandler3 iconAq;
   ActionHandler3 iconAr;
   ActionHandler3 addStarSlot;
   ActionHandler3 addStarLevelBar;
   ActionHandler3 iconAu;
   ActionHandler3 iconAv;
   TextDlgItem costValue;
   TextDlgItem labelAx;
   BitmapItem listPanel;
   ActionHandler3 extractSlot;
   TextDlgItem background;
   TextDlgItem frame;
   BitmapItem footerGroup;
   Window canvasSurface;
   /**
    * Operation mode read by updateRate, from 0 to 4.
    */
   byte mode2;
   byte luckyFlag;
   ItemData draggedItem;
   ItemData selectedItem;
   ItemData auxItem;
   TextDlgItem activeSlot;
   TextDlgItem activePanel;
   TextDlgItem activeBackdrop;
   GameSocketThread client;
   BattleScene game;
   /**
    * A value of -1 marks a grid cell that takes no piece.
    */
   byte[][] cellStates;
   ItemPanel dialogHost;

   // Works out cost and success rate for the current mode from the items in the 3x3 grid
   private int updateRate() {
      int starSum = 0;
      // Slot index 4 is row 1, column 1 of the row * 3 + col layout: the centre, which holds the
      // item being worked on.
      ItemData centerItem = (ItemData)this.gridSlots[4].tag;
      boolean special = false;
      // Reset first so that every early return below leaves a stored rate of 0. Only the paths
      // that reach the end of the switch overwrite it with the computed rate.
      this.activePanel.tag = 0;
      int levelRate;
      if(centerItem == null) {
         this.activeSlot.setItemText("");
         this.activePanel.setItemText("");
         this.activeBackdrop.setItemText("");
         this.effectImage.setVisible(false);
         levelRate = 0;
      } else {
         // mode2 selects the operation. Mode 0 sums piece costs, mode 1 adds stars, modes 2 to 4
         // each need specific items, and any other value gives a rate of 0.
         switch(this.mode2) {
         case 0: {
            int costSum = 0;

            for(int row = 0; row < 3; ++row) {
               for(int col = 0; col < 3; ++col) {
                  // Cells marked -1 are unusable. The centre cell (1,1) holds the target item
                  // itself, so both are left out of the sum.
                  if(this.cellStates[row][col] != -1 && (row != 1 || col != 1)) {
                     ItemData piece = (ItemData)this.gridSlots[row * 3 + col].tag;
                     if(piece != null) {
                        if(this.selectedItem.kind == 3) {
                           if(this.luckyFlag == 0) {
                              switch(this.selectedItem.level) {
                              case 4:
                                 if(piece.kind == 4) {
                                    if(piece.subKind == 2) {
                                       costSum += (int)(costTable[5] * 0.3D);
                                    } else if(piece.subKind == 6) {
                                       costSum += costTable[4] / 4;
                                    } else if(piece.subKind == 7) {
                                       costSum += costTable[5] / 4;
                                       special = true;
                                    }
                                 } else {
                                    costSum += costTable[4] / 2;
                                 }
                                 break;
                              case 5:
                              case 6:
                                 if(piece.kind == 4) {
                                    if(piece.subKind == 2) {
                                       costSum += (int)(costTable[6] * 0.3D);
                                    } else if(piece.subKind == 6) {
                                       costSum += (int)(costTable[5] * 0.75D);
                                    } else if(piece.subKind == 7) {
                                       costSum += costTable[6] / 4;
                                       special = true;
                                    }
                                 } else {
                                    costSum += (int)(costTable[5] * 0.3D);
                                 }
                                 break;
                              default:
                                 // A piece above the target's level adds its own cost minus twice
                                 // the cost of the level below it. For example, with costTable[3]
                                 // = 100 and costTable[2] = 30, a level-3 piece adds 40.
                                 if(piece.level > this.selectedItem.level) {
                                    costSum += costTable[piece.level] - costTable[piece.level - 1] - costTable[piece.level - 1];
                                 } else {
                                    costSum += costTable[piece.level];
                                 }
                                 break;
                              }
                           } else {
                              switch(this.selectedItem.level) {
                              case 5:
                                 if(piece.kind == 4) {
                                    if(piece.subKind == 2) {
                                       costSum += costTable[4] * 2;
                                    } else if(piece.subKind == 6) {
                                       costSum += costTable[4] / 4;
                                    } else if(piece.subKind == 7) {
                                       costSum += costTable[4];
                                       special = true;
                                    }
                                 } else {
                                    costSum += costTable[4] / 2;
                                 }
                                 break;
                              case 6:
                                 if(piece.kind == 4) {
                                    if(piece.subKind == 2) {
                                       costSum += costTable[5] * 2;
                                    } else if(piece.subKind == 6) {
                                       costSum = (int)(costSum + costTable[5] * 0.75D);
                                    } else if(piece.subKind == 7) {
                                       costSum += costTable[4];
                                       special = true;
                                    }
                                 } else {
                                    costSum = (int)(costSum + costTable[5] * 0.3D);
                                 }
                                 break;
                              // With luckyFlag set, target levels other than 5 and 6 add nothing,
                              // so the rate stays 0.
                              default:
                                 break;
                              }
                           }
                        } else if(this.selectedItem.kind == 4 && this.selectedItem.subKind == 0) {
                           costSum += durabilityCosts[piece.level];
                        } else {
                           costSum += costTable[piece.level];
                        }
                     }
                  }
               }
            }

            int cost;
            if(this.selectedItem.kind == 3) {
               // Integer division steps the multiplier once every 20 width. Width 0..19 gives 1 *
               // 20, and width 35 gives (55 / 20) = 2, so cost = baseValues[level] * 40.
               cost = baseValues[this.selectedItem.level] * ((this.selectedItem.width + 20) / 20) * 20;
               int requiredSum;
               // With luckyFlag at 0 the sum is measured against the next level's cost. Otherwise
               // it is measured against the current level's cost, and only target levels 5 and 6
               // accept pieces.
               if(this.luckyFlag == 0) {
                  requiredSum = costTable[this.selectedItem.level + 1];
               } else {
                  requiredSum = costTable[this.selectedItem.level];
               }

               // Integer percentage, truncated. For example, costSum 150 against a requirement of
               // 200 gives 75. It can exceed 100, which triggers the toast below.
               levelRate = costSum * 100 / requiredSum;
               int excess = costSum - requiredSum;
               // Any surplus over the requirement is shown as a chance at the level after next,
               // capped at 100%. The rest goes to the next level. For example, an excess of 50
               // against a costTable[level + 2] of 200 shows 25% and 75%.
               if(excess > 0 && this.selectedItem.level < 3) {
                  int bonusMin = excess * 100 / costTable[this.selectedItem.level + 2];
                  if(bonusMin > 100) {
                     bonusMin = 100;
                  }

                  this.activeBackdrop.setItemText(bonusMin + "%");
                  this.activeBackdrop.setItemTextColor(Palette.colorTable[this.selectedItem.level + 2]);
                  this.activePanel.setItemText(" " + (100 - bonusMin) + "%");
                  this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level + 1]);
               } else {
                  this.activeBackdrop.setItemText("");
                  this.activePanel.setItemText(levelRate + "%");
                  this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level + 1]);
                  if(levelRate > 100) {
                     BackGround.gameThread.showToolTipAt("成功概率超过了100%，为了节约成本，建议您按需调整", this.centerIcon.screenX, (short)(this.centerIcon.screenY + this.centerIcon.height));
                  }
               }
            } else {
               // Items other than kind 3 scale cost by the HUD level rather than the item's width.
               // The same stepping applies: (level + 20) / 20 * 20.
               cost = baseValues[this.selectedItem.level] * ((BattleScene.hud.level + 20) / 20) * 20;
               if(this.selectedItem.kind == 4 && this.selectedItem.subKind == 0) {
                  int requiredSum = durabilityCosts[this.selectedItem.level + 1];
                  levelRate = costSum * 100 / requiredSum;
                  int excess = costSum - requiredSum;
                  // Durability upgrades allow the bonus split up to level 4, the same limit as the
                  // general case. Kind 3 stops at level 2.
                  if(excess > 0 && this.selectedItem.level < 5) {
                     int bonusMin = excess * 100 / durabilityCosts[this.selectedItem.level + 2];
                     if(bonusMin > 100) {
                        bonusMin = 100;
                     }

                     this.activeBackdrop.setItemText(bonusMin + "%");
                     this.activeBackdrop.setItemTextColor(Palette.colorTable[this.selectedItem.level + 2]);
                     this.activePanel.setItemText(" " + (100 - bonusMin) + "%");
                     this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level + 1]);
                  } else {
                     this.activeBackdrop.setItemText("");
                     this.activePanel.setItemText(levelRate + "%");
                     this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level + 1]);
                     if(levelRate > 100) {
                        BackGround.gameThread.showToolTipAt("成功概率超过了100%，为了节约成本，建议您按需调整", this.centerIcon.screenX, (short)(this.centerIcon.screenY + this.centerIcon.height));
                     }
                  }
               } else {
                  int requiredSum = costTable[this.selectedItem.level + 1];
                  levelRate = costSum * 100 / requiredSum;
                  int excess = costSum - requiredSum;
                  if(excess > 0 && this.selectedItem.level < 5) {
                     int bonusMin = excess * 100 / costTable[this.selectedItem.level + 2];
                     if(bonusMin > 100) {
                        bonusMin = 100;
                     }

                     this.activeBackdrop.setItemText(bonusMin + "%");
                     this.activeBackdrop.setItemTextColor(Palette.colorTable[this.selectedItem.level + 2]);
                     this.activePanel.setItemText(" " + (100 - bonusMin) + "%");
                     this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level + 1]);
                  } else {
                     this.activeBackdrop.setItemText("");
                     this.activePanel.setItemText(levelRate + "%");
                     this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level + 1]);
                     if(levelRate > 100) {
                        BackGround.gameThread.showToolTipAt("成功概率超过了100%，为了节约成本，建议您按需调整", this.centerIcon.screenX, (short)(this.centerIcon.screenY + this.centerIcon.height));
                     }
                  }
               }
            }

            // The tag keeps the numeric cost next to the displayed text, so callers can read it
            // without parsing.
            this.activeSlot.tag = cost;
            this.activeSlot.setItemText(String.valueOf(cost));
            this.effectImage.setVisible(special);
            break;
         }
         case 1: {
            boolean protectedFromBreak = false;

            for(int row = 0; row < 3; ++row) {
               for(int col = 0; col < 3; ++col) {
                  if(this.cellStates[row][col] != -1 && (row != 1 || col != 1)) {
                     ItemData piece = (ItemData)this.gridSlots[row * 3 + col].tag;
                     if(piece.kind == 4 && piece.subKind == 0) {
                        starSum += starRates[piece.level];
                     } else if(piece.kind == 4 && piece.subKind == 3) {
                        // A kind 4 / subKind 3 piece protects against breaking. It adds no rate,
                        // but it switches the break line to the protected text and colour.
                        protectedFromBreak = true;
                     }
                  }
               }
            }

            this.effectImage.setVisible(protectedFromBreak);
            if(protectedFromBreak) {
               this.hintLabel.setItemTextColor(-987136);
            } else {
               this.hintLabel.setItemTextColor(-8355712);
            }

            int cost = starCosts[this.selectedItem.star] * (this.selectedItem.level + 1) * ((this.selectedItem.width + 20) / 20) * 20;
            // The star rate compares the placed pieces with the entry for the next star. For
            // example, a sum of 30 against starRates[star + 1] = 40 gives 75.
            levelRate = starSum * 100 / starRates[this.selectedItem.star + 1];
            if(levelRate > 100) {
               BackGround.gameThread.showToolTipAt("装备强化概率超过了100%，为了节约成本，建议您按需调整", this.centerIcon.screenX, (short)(this.centerIcon.screenY + this.centerIcon.height));
               this.activePanel.setItemText(this.selectedItem.star + 1 + "星:100%");
            } else {
               this.activePanel.setItemText(this.selectedItem.star + 1 + "星:" + levelRate + "%");
            }

            if(!protectedFromBreak && levelRate < 100 && this.selectedItem.star > 2) {
               // Break chance is the square of the failure chance, divided by 100. For example, a
               // rate of 60 gives 40 * 40 / 100 = 16%. It is shown only above star 2, below 100%,
               // and when no protecting piece is placed.
               this.activeBackdrop.setItemText("爆:" + (int)((100 - levelRate) * (100 - levelRate) / 100.0D) + "%");
               this.activeBackdrop.setItemTextColor(-1341);
               this.activeTabButton.setVisible(true);
            } else {
               this.activeBackdrop.setItemText("免爆");
               this.activeBackdrop.setItemTextColor(-16736256);
               this.activeTabButton.setVisible(false);
            }

            this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level]);
            this.activeSlot.tag = cost;
            this.activeSlot.setItemText(String.valueOf(cost));
            break;
         }
         case 2: {
            ItemData baseItem = findItem((byte)2, (byte)2);
            // In modes 2 to 4 the cost is set and shown even when the rate comes out 0.
            int cost = baseValues[this.selectedItem.level] * ((this.selectedItem.width + 20) / 20) * 20;
            this.activeSlot.setItemText(String.valueOf(cost));
            this.activeSlot.tag = cost;
            if(baseItem == null) {
               this.activePanel.setItemText("0%");
               this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level]);
               this.activeBackdrop.setItemText("");
               return 0;
            }

            ItemData helperItem = findItem((byte)4, (byte)1);
            // A 100% rate needs a kind 4 / subKind 1 helper whose mask has the bit for the
            // target's subKind. It also has to match the base item's level. Any other case is 0%.
            if(helperItem != null && (helperItem.mask & ItemData.bitMasks[this.selectedItem.subKind]) != 0) {
               if(baseItem.level != helperItem.level) {
                  this.activePanel.setItemText("0%");
                  this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level]);
                  this.activeBackdrop.setItemText("");
                  return 0;
               }

               this.activePanel.setItemText("100%");
               this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level]);
               this.activeBackdrop.setItemText("");
               levelRate = 100;
               break;
            }

            this.activePanel.setItemText("0%");
            this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level]);
            this.activeBackdrop.setItemText("");
            return 0;
         }
         case 3: {
            ItemData firstItem = findItem((byte)2, (byte)0);
            int cost = baseValues[this.selectedItem.level] * ((this.selectedItem.width + 20) / 20) * 20;
            this.activeSlot.setItemText(String.valueOf(cost));
            this.activeSlot.tag = cost;
            if(firstItem == null) {
               this.activePanel.setItemText("0%");
               this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level]);
               this.activeBackdrop.setItemText("");
               return 0;
            }

            ItemData secondItem = findItem((byte)2, (byte)3);
            if(secondItem == null) {
               this.activePanel.setItemText("0%");
               this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level]);
               this.activeBackdrop.setItemText("");
               return 0;
            }

            // Both required items must be at least the target's level. The result is all or
            // nothing, with no partial rate.
            if(firstItem.level >= this.selectedItem.level && secondItem.level >= this.selectedItem.level) {
               this.activePanel.setItemText("100%");
               this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level]);
               this.activeBackdrop.setItemText("");
               levelRate = 100;
               break;
            }

            this.activePanel.setItemText("0%");
            this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level]);
            this.activeBackdrop.setItemText("");
            return 0;
         }
         case 4: {
            ItemData extractItem = findItem((byte)2, (byte)5);
            int cost = baseValues[this.selectedItem.level] * ((this.selectedItem.width + 20) / 20) * 20;
            this.activeSlot.setItemText(String.valueOf(cost));
            this.activeSlot.tag = cost;
            if(extractItem == null) {
               this.activePanel.setItemText("0%");
               this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level]);
               this.activeBackdrop.setItemText("");
               return 0;
            }

            this.activePanel.setItemText("100%");
            this.activePanel.setItemTextColor(Palette.colorTable[this.selectedItem.level]);
            this.activeBackdrop.setItemText("");
            levelRate = 100;
            break;
         }
         default:
            levelRate = 0;
            break;
         }

         // Only reached by paths that did not return early. The stored rate matches the returned
         // value.
         this.activePanel.tag = levelRate;
      }
      return levelRate;
   }

   @Override
   public final byte onPress(int first, int second, byte flag) {
      return 0;
   }

   @Override
   public final int getState(int index) {
      return 0;
   }

   @Override
   public final int onFinish(Window source, short actionId) {
      // Action 14 is ignored. Otherwise only the action matching the open surface's dataSource
      // closes the panel.
      if(actionId != 14) {
         if(actionId == this.canvasSurface.dataSource) {
            this.game.removeDialog(this.canvasSurface);
            // A pending aux item takes precedence. The kind-3 request is sent only when there is
            // no aux item.
            if(this.auxItem != null) {
               this.game.useItem(this.auxItem);
            } else if(this.selectedItem != null && this.selectedItem.kind == 3) {
               // 7-byte request: length, command, item code, item grade
               GameSocketThread connection = GameNetHandler.socketThread;
               ItemData item = this.selectedItem;
               byte[] packet = new byte[7];
               // Fields sit at offsets 0, 2, 4 and 6. The leading length counts the whole 7 bytes,
               // including itself.
               GameSocketThread.writeShortLE((short)7, packet, 0);
               GameSocketThread.writeCharLE('\u011c', packet, 2);
               GameSocketThread.writeShortLE(item.code, packet, 4);
               packet[6] = item.grade;
               connection.writeIfConnected(packet);
            }

            // The host's panel is released before the reference is dropped. Nulling it first would
            // skip the release.
            if(this.dialogHost != null && this.dialogHost.panel != null) {
               this.dialogHost.panel.release();
               this.dialogHost = null;
            }

            // After this point almost every field is null, so updateRate and any other handler
            // touching the grid or labels must not run until the screen is rebuilt.
            this.game.panelOpen = false;
            this.canvasSurface = null;
            this.activeSlot = null;
            this.activePanel = null;
            this.activeBackdrop = null;
            this.activeTabButton = null;
            this.infoPanel = null;
            this.actionButtonY = null;
            this.inventory = null;
            this.gridSlots = null;
            this.draggedItem = null;
            this.cellStates = null;
            this.centerIcon = null;
            this.gridBackgroundA = null;
            this.bottomPanel = null;
            this.dialogHost = null;
            this.bottomLabelA = null;
            this.bottomLabelB = null;
            this.closeButton3 = null;
            this.minusButton = null;
            this.maxButton = null;
            this.fuseButton = null;
            this.autoBuyFlag = null;
            this.dialogPanelB = null;
            // Clears the static reference, so code that reaches this screen through instance sees
            // null after closing.
            instance = null;
            this.backButton = null;
            this.cursorButton = null;
            this.closeButton = null;
            this.countText = null;
            this.optionButtonB = null;
            this.hintText = null;
            this.progressBar = null;
            this.listButton = null;
            this.levelLabel = null;
            this.starCountLabel = null;
            this.rareLabel = null;
            this.hintLabel = null;
            this.checkBox = null;
            this.confirmButton = null;
            this.extraButton = null;
            this.altModePanel = null;
            this.headerLabel = null;
            this.attemptLabel = null;
            this.resultLabel = null;
            this.activeTabButton = null;
            this.battlePanel = null;
            this.altIcon = null;
            this.closeButton2 = null;
            this.iconAq = null;
            this.iconAr = null;
            this.addStarSlot = null;
            this.addStarLevelBar = null;
            this.iconAu = null;
            this.iconAv = null;
            this.costValue = null;
            this.labelAx = null;
            this.extractSlot = null;
            this.frameIconsA = null;
            this.frameIconsB = null;
            this.frameIconsC = null;
            this.allLabel = null;
            this.caption2 = null;
            this.baseSlot = null;
            this.downButton = null;
            this.gemSlot = null;
            this.gemSlotValue = null;
            this.captionO = null;
            this.captionK = null;
            this.captionL = null;
            this.captionM = null;
            this.captionN = null;
            this.iconT = null;
            this.costValueLabel = null;
            this.labelV = null;
            this.durabilityLabel = null;
            this.convertLabel = null;
            this.glowImage = null;
            this.background = null;
            this.frame = null;
            this.listPanel = null;
            this.bottomImage = null;
            this.upperGroup = null;
            this.sideGroup = null;
            this.footerGroup = null;
            if(ItemSlotPanel.instance != null) {
               ItemSlotPanel.instance.clear();
            }
         }

         return 0;
      } else {
         return 0;
      }
   }

   @Override
   public final int handleEvent(EventData event) {
      return 0;
   }
}
