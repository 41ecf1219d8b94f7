/*
 * Builds the scene's two card grids, items and choices, from the slot arrays held by the outer
 * GameScene, and signals completion through a shared one-byte flag. For each list, the first slot
 * is written into the existing template widgets. Every later slot gets a new PanelNode holding
 * copies of those widgets, with the template's style and geometry, added to the same scroll
 * container. Each slot's holder is pointed at its panel so later code can reach a slot's widgets.
 * The upgrade and extra buttons are shown only if at least one choice card is active, and any
 * exception ends the build early.
 */
package com.SybeNex.mGame;

final class ListBuilder implements Runnable {
   /**
    * Shared with whoever started this runnable; element 0 is set to 1 when run ends, so a waiter
    * can poll it.
    */
   private final byte[] doneFlag;
   /**
    * Text put in a note label when the slot's own number is not positive.
    */
   private final String fallbackText;
   /**
    * Scene that owns the template widgets, the two slot arrays and the buttons whose visibility is
    * decided at the end.
    */
   final GameScene outer;

   ListBuilder(GameScene outer, String fallbackText, byte[] doneFlag) {
      this.outer = outer;
      this.fallbackText = fallbackText;
      this.doneFlag = doneFlag;
   }

   @Override
   public final void run() {
      try {
         // Copied item cards go into the same scroll container as the template card.
         ScrollContainer itemContainer = this.outer.cardView.parent;
         // Integer division gives how many cards fit across, e.g. 480 / 150 = 3. If the card is
         // wider than the container this is 0, and the modulo below throws as soon as a second
         // slot exists; the catch absorbs it.
         int itemsPerRow = itemContainer.clientOrgW / this.outer.cardView.clientOrgW;
         // Every title and note label gets the container's font size plus a per-size offset taken
         // from levelBits at the current size index.
         float fontSize = (float)itemContainer.getFontSize() + GameScene.levelBits[BackGround.sizeIndex];

         // The first slot fills the template widgets; every further slot gets a copy of them.
         for(int index = 0; index < this.outer.itemSlots.length; ++index) {
            // Slot values read below: [1] is the title, [2] the count widget's action index, and
            // [3] the price shown on button A and tested against tier thresholds. [4], [5] and [6]
            // choose how the note button and label look.
            IntArrayKey slot = this.outer.itemSlots[index];
            if(index == 0) {
               // The link runs both ways, so the card can find its slot through tag and the slot
               // its card through holder.
               this.outer.cardView.tag = slot;
               slot.holder = this.outer.cardView;
               this.outer.cardTitle.setItemText(String.valueOf(slot.values[1]));
               this.outer.cardTitle.setFontId(1);
               this.outer.cardTitle.setFontSize(fontSize);
               this.outer.cardCount.setActionIndex((byte)slot.values[2]);
               // The price text is a fixed symbol followed by values[3].
               this.outer.cardButtonA.setItemText("\uffe5" + slot.values[3]);
               this.outer.cardButtonA.setItemTextColor(-334437);
               this.outer.cardButtonA.disableOutline();
               // Clicks on the price button can reach the slot through its tag.
               this.outer.cardButtonA.tag = slot;
               // Timer and badge tiers apply only when channelId is 0. For example, values[3] =
               // 1500 shows the timer and the badge and sets the timer's action index to 1; 3000
               // sets it to 2. With 500, both are shown and the index is untouched, and with 50
               // neither is turned on.
               if(BackGround.channelId == 0) {
                  if(slot.values[3] >= 98) {
                     this.outer.cardTimer.setVisible(true);
                     if(slot.values[3] >= 328) {
                        this.outer.cardBadge.setVisible(true);
                     }
                  }

                  if(slot.values[3] >= 998 && slot.values[3] <= 1998) {
                     this.outer.cardTimer.setActionIndex((byte)1);
                  }

                  // Values from 1999 to 2997 match neither range, so the timer's action index is
                  // left as it was.
                  if(slot.values[3] >= 2998) {
                     this.outer.cardTimer.setActionIndex((byte)2);
                  }
               }

               // Note rules. If values[6] is 1, the button uses rect 0 and the label shows
               // values[4], or the fallback text if that is not positive. Otherwise a positive
               // values[5] gives rect 1 with that number, a negative one gives rect 1 with the
               // fallback text, and 0 hides the button and label and sets the count widget to
               // frame 0.
               if(slot.values[6] == 1) {
                  this.outer.cardButtonB.setRectId(0);
                  if(slot.values[4] > 0) {
                     this.outer.cardNote.setItemText(String.valueOf(slot.values[4]));
                  } else {
                     this.outer.cardNote.setItemText(this.fallbackText);
                  }

                  // On the template, the note font is set only in this branch; copies set it for
                  // every slot.
                  this.outer.cardNote.setFontId(1);
                  this.outer.cardNote.setFontSize(fontSize);
               } else if(slot.values[5] > 0) {
                  this.outer.cardButtonB.setRectId(1);
                  this.outer.cardNote.setItemText(String.valueOf(slot.values[5]));
               } else if(slot.values[5] != 0) {
                  this.outer.cardButtonB.setRectId(1);
                  this.outer.cardNote.setItemText(this.fallbackText);
               } else {
                  this.outer.cardButtonB.setVisible(false);
                  this.outer.cardNote.setVisible(false);
                  this.outer.cardCount.setFrameIndex((byte)0);
                  this.outer.cardCount.resetInited();
               }
            } else {
               PanelNode panel;
               // The first card of each row passes 16 and the template's y origin, and the other
               // cards pass 10 and a y of 0. With 3 per row, indexes 3, 6 and 9 start new rows.
               // Every copy passes the slot as its last argument.
               if(index % itemsPerRow == 0) {
                  panel = new PanelNode(this.outer.cardView.listener, this.outer.cardView.background, (short)16, (short)0, (short)0, (byte)3, this.outer.cardView.layerIndex, this.outer.cardView.innerOffset, (short)0, this.outer.cardView.groupId, this.outer.cardView.clientOrgX, this.outer.cardView.clientOrgY, this.outer.cardView.clientOrgW, this.outer.cardView.clientOrgH, this.outer.cardView.flags, this.outer.cardView.dataSource, itemContainer, null, (byte)0, (byte)0, (byte)0, slot);
               } else {
                  panel = new PanelNode(this.outer.cardView.listener, this.outer.cardView.background, (short)10, (short)0, (short)0, (byte)3, this.outer.cardView.layerIndex, this.outer.cardView.innerOffset, (short)0, this.outer.cardView.groupId, this.outer.cardView.clientOrgX, 0, this.outer.cardView.clientOrgW, this.outer.cardView.clientOrgH, this.outer.cardView.flags, this.outer.cardView.dataSource, itemContainer, null, (byte)0, (byte)0, (byte)0, slot);
               }

               // The panel joins the container before its children are created, because each child
               // is given the panel as its parent.
               itemContainer.addChild(panel);
               // After this, the slot's holder points at its copy and not at the template card.
               slot.holder = panel;
               TextDlgItem titleItem = new TextDlgItem(this.outer.cardView.listener, null, this.outer.cardTitle.styleCode, (short)0, (short)0, this.outer.cardTitle.layoutFlags, this.outer.cardTitle.value, this.outer.cardTitle.clientOrgX, this.outer.cardTitle.clientOrgY, this.outer.cardTitle.clientOrgW, this.outer.cardTitle.clientOrgH, this.outer.cardTitle.dataSource, this.outer.cardTitle.flags, String.valueOf(slot.values[1]), panel, (byte)0, null);
               panel.addChild(titleItem);
               titleItem.setFontId(1);
               titleItem.setFontSize(fontSize);
               // The count copy takes its action index straight from values[2], as the template
               // does through setActionIndex.
               ActionHandler3 countItem = new ActionHandler3(this.outer.cardView.listener, 0, null, (byte)0, (byte)0, this.outer.cardCount.styleCode, (short)0, (short)0, this.outer.cardCount.layoutFlags, (char)this.outer.cardCount.gid, (byte)slot.values[2], (byte)0, (byte)0, (byte)0, this.outer.cardCount.clientOrgX, this.outer.cardCount.clientOrgY, this.outer.cardCount.clientOrgW, this.outer.cardCount.clientOrgH, this.outer.cardCount.dataSource, this.outer.cardCount.flags, "", panel, null, null);
               panel.addChild(countItem);
               BitmapItem priceButton = new BitmapItem(this.outer.cardView.listener, null, this.outer.cardButtonA.styleCode, this.outer.cardButtonA.anchorX, this.outer.cardButtonA.anchorY, this.outer.cardButtonA.layoutFlags, this.outer.cardButtonA.kind3, this.outer.cardButtonA.imgData2, this.outer.cardButtonA.offsetX, this.outer.cardButtonA.offsetY, this.outer.cardButtonA.clientOrgX, this.outer.cardButtonA.clientOrgY, this.outer.cardButtonA.clientOrgW, this.outer.cardButtonA.clientOrgH, this.outer.cardButtonA.dataSource, this.outer.cardButtonA.flags, "\uffe5" + slot.values[3], panel, null, slot);
               panel.addChild(priceButton);
               priceButton.setItemTextColor(-334437);
               priceButton.disableOutline();
               // The note button copy starts with empty text; rect and visibility are decided by
               // the note rules further down.
               BitmapItem noteButton = new BitmapItem(this.outer.cardView.listener, null, this.outer.cardButtonB.styleCode, this.outer.cardButtonB.anchorX, this.outer.cardButtonB.anchorY, this.outer.cardButtonB.layoutFlags, this.outer.cardButtonB.kind3, this.outer.cardButtonB.imgData2, this.outer.cardButtonB.offsetX, this.outer.cardButtonB.offsetY, this.outer.cardButtonB.clientOrgX, this.outer.cardButtonB.clientOrgY, this.outer.cardButtonB.clientOrgW, this.outer.cardButtonB.clientOrgH, this.outer.cardButtonB.dataSource, this.outer.cardButtonB.flags, "", panel, null, slot);
               panel.addChild(noteButton);
               TextDlgItem noteItem = new TextDlgItem(this.outer.cardView.listener, null, this.outer.cardNote.styleCode, (short)0, (short)0, this.outer.cardNote.layoutFlags, this.outer.cardNote.value, this.outer.cardNote.clientOrgX, this.outer.cardNote.clientOrgY, this.outer.cardNote.clientOrgW, this.outer.cardNote.clientOrgH, this.outer.cardNote.dataSource, this.outer.cardNote.flags, "", panel, (byte)0, null);
               panel.addChild(noteItem);
               noteItem.setFontId(1);
               noteItem.setFontSize(fontSize);
               // The toggle copy gets the template's style and the slot, with no per-slot
               // settings; the first-slot branch never touches the template toggle.
               panel.addChild(new BitmapItem(this.outer.cardView.listener, null, this.outer.cardToggle.styleCode, this.outer.cardToggle.anchorX, this.outer.cardToggle.anchorY, this.outer.cardToggle.layoutFlags, this.outer.cardToggle.kind3, this.outer.cardToggle.imgData2, this.outer.cardToggle.offsetX, this.outer.cardToggle.offsetY, this.outer.cardToggle.clientOrgX, this.outer.cardToggle.clientOrgY, this.outer.cardToggle.clientOrgW, this.outer.cardToggle.clientOrgH, this.outer.cardToggle.dataSource, this.outer.cardToggle.flags, "", panel, null, slot));
               // Same channel and threshold rules as the template. The timer copy, however, starts
               // from the template timer's current action index, which the first slot may already
               // have changed, and only the 998–1998 and 2998-and-up ranges overwrite it.
               if(BackGround.channelId == 0 && slot.values[3] >= 98) {
                  ActionHandler3 timerItem = new ActionHandler3(this.outer.cardView.listener, 0, null, this.outer.cardTimer.dirIndex, (byte)0, this.outer.cardTimer.styleCode, (short)0, (short)0, (byte)3, (char)this.outer.cardTimer.gid, this.outer.cardTimer.actionIndex, (byte)-1, (byte)-1, (byte)0, this.outer.cardTimer.clientOrgX, this.outer.cardTimer.clientOrgY, this.outer.cardTimer.clientOrgW, this.outer.cardTimer.clientOrgH, this.outer.cardTimer.dataSource, this.outer.cardTimer.flags, "", panel, this.outer.cardTimer.text8, null);
                  if(slot.values[3] >= 998 && slot.values[3] <= 1998) {
                     timerItem.setActionIndex((byte)1);
                  } else if(slot.values[3] >= 2998) {
                     timerItem.setActionIndex((byte)2);
                  }

                  panel.addChild(timerItem);
                  if(slot.values[3] >= 328) {
                     panel.addChild(new ActionHandler3(this.outer.cardView.listener, 0, null, this.outer.cardBadge.dirIndex, (byte)0, this.outer.cardBadge.styleCode, (short)0, (short)0, (byte)3, (char)this.outer.cardBadge.gid, this.outer.cardBadge.actionIndex, (byte)-1, (byte)-1, (byte)0, this.outer.cardBadge.clientOrgX, this.outer.cardBadge.clientOrgY, this.outer.cardBadge.clientOrgW, this.outer.cardBadge.clientOrgH, this.outer.cardBadge.dataSource, this.outer.cardBadge.flags, "", panel, this.outer.cardBadge.text8, null));
                  }
               }

               // The note rules repeat the template's. Here the hidden case does not call
               // resetInited on the count copy.
               if(slot.values[6] == 1) {
                  noteButton.setRectId(0);
                  if(slot.values[4] > 0) {
                     noteItem.setItemText(String.valueOf(slot.values[4]));
                  } else {
                     noteItem.setItemText(this.fallbackText);
                  }
               } else if(slot.values[5] > 0) {
                  noteButton.setRectId(1);
                  noteItem.setItemText(String.valueOf(slot.values[5]));
               } else if(slot.values[5] != 0) {
                  noteButton.setRectId(1);
                  noteItem.setItemText(this.fallbackText);
               } else {
                  noteButton.setVisible(false);
                  noteItem.setVisible(false);
                  countItem.setFrameIndex((byte)0);
               }
            }
         }

         // Called once after every item card has been added.
         itemContainer.resetInited();
         // Choice cards go into the container that holds the cardGroup template.
         ScrollContainer choiceContainer = this.outer.cardGroup.parent;
         // Same integer division as for items, with the same zero case.
         int choicesPerRow = choiceContainer.clientOrgW / this.outer.cardGroup.clientOrgW;
         // Set when some choice has non-empty action text and an active values[6]: non-zero for
         // the first choice, exactly 1 for the rest.
         boolean anyActive = false;

         for(int index = 0; index < this.outer.choiceSlots.length; ++index) {
            // Choice fields read below: nameKey is the info text, values[2] the status action
            // index and valueKey the action button text. values[6] enables the button, and
            // values[4] and values[5] drive the progress bar.
            StringPairKey choice = this.outer.choiceSlots[index];
            if(index == 0) {
               this.outer.cardGroup.tag = choice;
               choice.holder = this.outer.cardGroup;
               this.outer.cardInfo.setItemText(choice.nameKey);
               this.outer.cardStatus.setActionIndex((byte)choice.values[2]);
               // Empty action text hides the action button. Otherwise values[6] == 0 greys it out
               // and clears inited, and any other value shows the switch and counts as active.
               if(choice.valueKey.length() > 0) {
                  this.outer.cardAction.setItemText(choice.valueKey);
                  this.outer.cardAction.setItemTextColor(-334437);
                  this.outer.cardAction.disableOutline();
                  if(choice.values[6] == 0) {
                     this.outer.cardAction.inited = false;
                     this.outer.cardAction.setGrey(true);
                  } else {
                     this.outer.cardSwitch.setVisible(true);
                     anyActive = true;
                  }
               } else {
                  this.outer.cardAction.setVisible(false);
               }

               // The tag is set even when the button is hidden.
               this.outer.cardAction.tag = choice;
               // A negative values[4] hides the bar. Otherwise the bar takes the ratio and the
               // text, e.g. 3 and 10 give 0.3 and "3/10".
               if(choice.values[4] < 0) {
                  this.outer.overlay.setVisible(false);
               } else {
                  this.outer.overlay.setVisible(true);
                  this.outer.overlay.setProcess((float)choice.values[4] / (float)choice.values[5]);
                  this.outer.overlay.setItemText((new StringBuilder(String.valueOf(choice.values[4]))).append("/").append(choice.values[5]).toString());
                  this.outer.overlay.setTextColor(-1);
               }

               // Both module settings apply whether or not the bar is visible.
               this.outer.overlay.setCutModule(false);
               this.outer.overlay.setProcessOpModule(true);
            } else {
               PanelNode panel;
               if(index % choicesPerRow == 0) {
                  // Choice panels pass index + 1 where item panels pass the template's dataSource,
                  // so the copy at index 4 gets 5. Row starts follow the same 16 / 10 rule as
                  // items.
                  panel = new PanelNode(this.outer.cardGroup.listener, this.outer.cardGroup.background, (short)16, (short)0, (short)0, (byte)3, this.outer.cardGroup.layerIndex, this.outer.cardGroup.innerOffset, (short)0, this.outer.cardGroup.groupId, this.outer.cardGroup.clientOrgX, this.outer.cardGroup.clientOrgY, this.outer.cardGroup.clientOrgW, this.outer.cardGroup.clientOrgH, this.outer.cardGroup.flags, (short)(index + 1), choiceContainer, null, (byte)0, (byte)0, (byte)0, choice);
               } else {
                  panel = new PanelNode(this.outer.cardGroup.listener, this.outer.cardGroup.background, (short)10, (short)0, (short)0, (byte)3, this.outer.cardGroup.layerIndex, this.outer.cardGroup.innerOffset, (short)0, this.outer.cardGroup.groupId, this.outer.cardGroup.clientOrgX, 0, this.outer.cardGroup.clientOrgW, this.outer.cardGroup.clientOrgH, this.outer.cardGroup.flags, (short)(index + 1), choiceContainer, null, (byte)0, (byte)0, (byte)0, choice);
               }

               choiceContainer.addChild(panel);
               choice.holder = panel;
               panel.addChild(new TextDlgItem(this.outer.cardGroup.listener, null, this.outer.cardInfo.styleCode, (short)0, (short)0, this.outer.cardInfo.layoutFlags, this.outer.cardInfo.value, this.outer.cardInfo.clientOrgX, this.outer.cardInfo.clientOrgY, this.outer.cardInfo.clientOrgW, this.outer.cardInfo.clientOrgH, this.outer.cardInfo.dataSource, this.outer.cardInfo.flags, choice.nameKey, panel, (byte)0, null));
               panel.addChild(new ActionHandler3(this.outer.cardGroup.listener, 0, null, (byte)0, (byte)0, this.outer.cardStatus.styleCode, (short)0, (short)0, this.outer.cardStatus.layoutFlags, (char)this.outer.cardStatus.gid, (byte)choice.values[2], (byte)0, (byte)0, (byte)0, this.outer.cardStatus.clientOrgX, this.outer.cardStatus.clientOrgY, this.outer.cardStatus.clientOrgW, this.outer.cardStatus.clientOrgH, this.outer.cardStatus.dataSource, this.outer.cardStatus.flags, "", panel, null, null));
               BitmapItem actionButton = new BitmapItem(this.outer.cardGroup.listener, null, this.outer.cardAction.styleCode, this.outer.cardAction.anchorX, this.outer.cardAction.anchorY, this.outer.cardAction.layoutFlags, this.outer.cardAction.kind3, this.outer.cardAction.imgData2, this.outer.cardAction.offsetX, this.outer.cardAction.offsetY, this.outer.cardAction.clientOrgX, this.outer.cardAction.clientOrgY, this.outer.cardAction.clientOrgW, this.outer.cardAction.clientOrgH, this.outer.cardAction.dataSource, this.outer.cardAction.flags, choice.valueKey, panel, null, choice);
               panel.addChild(actionButton);
               actionButton.setItemTextColor(-334437);
               actionButton.disableOutline();
               // Greying depends only on values[6] == 0 and is applied before visibility, so a
               // hidden button may also be grey.
               if(choice.values[6] == 0) {
                  actionButton.inited = false;
                  actionButton.setGrey(true);
               }

               // Records whether this copy's switch should show, and is passed below as the
               // switch's layout-flags byte.
               boolean hasSwitch = false;
               if(choice.valueKey.length() > 0) {
                  actionButton.setVisible(true);
                  if(choice.values[6] == 1) {
                     hasSwitch = true;
                     anyActive = true;
                  }
               } else {
                  actionButton.setVisible(false);
               }

               // The bar starts as "0/1" and keeps that text only when values[4] is negative,
               // where it is hidden anyway.
               DrawDialogItem progress = new DrawDialogItem(this.outer.cardGroup.listener, null, this.outer.overlay.styleCode, (short)0, (short)0, this.outer.overlay.layoutFlags, this.outer.overlay.handleId, this.outer.overlay.normalType, this.outer.overlay.activeType, this.outer.overlay.clientOrgX, this.outer.overlay.clientOrgY, this.outer.overlay.clientOrgW, this.outer.overlay.clientOrgH, this.outer.overlay.dataSource, this.outer.overlay.flags, "0/1", panel, "", (byte)0, null, this.outer.overlay.dataBytes, null);
               if(choice.values[4] < 0) {
                  progress.setVisible(false);
               } else {
                  progress.setProcess((float)choice.values[4] / (float)choice.values[5]);
                  progress.setItemText((new StringBuilder(String.valueOf(choice.values[4]))).append("/").append(choice.values[5]).toString());
                  progress.setTextColor(-1);
                  progress.setVisible(true);
               }

               progress.setCutModule(false);
               progress.setProcessOpModule(true);
               panel.addChild(progress);
               // Unlike the template switch, which is shown with setVisible, the copy gets a null
               // listener and carries hasSwitch (1 or 0) in its layout-flags byte.
               panel.addChild(new BitmapItem(null, null, this.outer.cardSwitch.styleCode, this.outer.cardSwitch.anchorX, this.outer.cardSwitch.anchorY, (byte)(hasSwitch ? 1 : 0), this.outer.cardSwitch.kind3, this.outer.cardSwitch.imgData2, this.outer.cardSwitch.offsetX, this.outer.cardSwitch.offsetY, this.outer.cardSwitch.clientOrgX, this.outer.cardSwitch.clientOrgY, this.outer.cardSwitch.clientOrgW, this.outer.cardSwitch.clientOrgH, this.outer.cardSwitch.dataSource, this.outer.cardSwitch.flags, "", panel, null, null));
            }
         }

         // Called once after every choice card has been added.
         choiceContainer.resetInited();
         // Both buttons are hidden when no choice is active, not only shown when one is.
         this.outer.upgradeButton.setVisible(anyActive);
         this.outer.extraButton.setVisible(anyActive);
      } catch (Exception e) {
         // The exception is printed and the build stops; later widgets are not created and the two
         // buttons keep their earlier visibility.
         e.printStackTrace(System.err);
      }

      // Set after the try block, so it runs whether or not an Exception was caught.
      this.doneFlag[0] = 1;
   }
}
