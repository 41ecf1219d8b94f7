/*
 * Drives a nine-tab ranking dialog. The static opener asks for a layout resource, and the -31
 * callback builds the dialog tree and caches its widgets in fields. A page cursor kept in each
 * list panel's tag then decides when that list's pages are fetched. User input arrives through
 * onEvent(Item, short), onEnd and the drag callbacks, which send rank, page, claim and reward
 * packets. Server replies come back through the static loaders and the instance handlers
 * applyRankUpdate, applyCourtInfo, onClaimResult, buildRankList and dispatchCommand; each instance
 * handler does nothing while session is null. Reward state is split between the static rewardFlags
 * bitmask, one bit per tab 0 to 3, and the instance copy pendingRewardFlags, which is written back
 * only on action 100.
 */
package com.SybeNex.mGame;

public final class RankScreen extends ObjectBase implements ActionListener {
   /**
    * One more than the last rank in the table read by loadRankData, so table ranks run from 1 to
    * rankCount - 1. It stays 0 until that table arrives, which makes every "rank < rankCount" test
    * in applyRankUpdate false for positive ranks.
    */
   public static short rankCount;
   /**
    * Bitmask of the tabs 0 to 3 whose reward indicator is lit, using bit 1 << tab.
    * applyRewardState sets it from the server, and action 100 in onEvent copies pendingRewardFlags
    * back into it.
    */
   public static byte rewardFlags;
   /**
    * Child id, inside the camera's skillTree, of the toggle whose action index follows whether
    * rewardFlags is non-zero: 1 when any bit is set, 0 when none is.
    */
   public static byte rewardIndex;
   /**
    * The single screen object, or null. openRankPanel creates it, onFinish(Window, short) clears
    * it, and applyRewardState uses it to refresh indicators only while a screen exists.
    */
   public static RankScreen instance;
   /**
    * Four parallel tables filled by loadRankData; index 0 is never written, so entry r belongs to
    * rank r. When the dialog is built and rankIds is still null, message 216 is sent.
    */
   public static int[] rankIds = null;
   public static int[] rankScores = null;
   public static int[] rankLevels = null;
   public static int[] rankExtras = null;
   LinkDlgItem headerText;
   BitmapItem titleA;
   BitmapItem titleB;
   BitmapItem scoreLabel;
   BitmapItem levelLabel;
   BitmapItem petLabel;
   BitmapItem nameLabel;
   TextDlgItem statusText;
   BitmapItem claimLabel;
   /**
    * Tab 1 arrays. As on tabs 0, 2 and 3, index 1 holds the widgets of sub-list 0 (the dialog's
    * topChildren container) and index 0 those of sub-list 1, so array index and pageIndex are
    * swapped on these tabs.
    */
   BitmapItem[] tabTitles;
   BitmapItem[] tabSubtitles;
   TextDlgItem[] tabButtons;
   ActionHandler3[] tabToggles;
   /**
    * For tab 1, tabPanel4 and tabPanel1 carry the page cursors of sub-lists 0 and 1 in their tag,
    * tabPanel5 and tabPanel2 are their template rows, and tabPanel6 and tabPanel3 are the
    * highlighted row of each, or null.
    */
   PanelNode tabPanel1;
   PanelNode tabPanel2;
   PanelNode tabPanel3;
   PanelNode tabPanel4;
   PanelNode tabPanel5;
   PanelNode tabPanel6;
   ActionHandler3 tabToggle1;
   ActionHandler3 tabToggle2;
   TextDlgItem tabButton1;
   TextDlgItem tabButton2;
   TextDlgItem tabButton3;
   TextDlgItem tabButton4;
   TextDlgItem tabButton5;
   /**
    * Dialog built from the loaded layout. It is null before the -31 callback and after
    * onFinish(Window, short), and every reply handler tests it before touching widgets.
    */
   Window session;
   TextDlgItem rewardButton1;
   TextDlgItem rewardButton2;
   TextDlgItem rewardButton3;
   TextDlgItem rewardButton4;
   TextDlgItem rewardButton5;
   TextDlgItem rewardButton6;
   LinkDlgItem infoText1;
   LinkDlgItem infoText2;
   LinkDlgItem infoText3;
   BitmapItem infoLabel1_2;
   BitmapItem infoLabel2;
   BitmapItem infoLabel1;
   BitmapItem infoLabel4;
   BitmapItem infoLabel5;
   BitmapItem infoLabel6;
   BitmapItem[] subTitles;
   BitmapItem[] subSubTitles;
   TextDlgItem[] subButtons;
   ActionHandler3[] subToggles;
   /**
    * For tab 3, subPanel4 and subPanel1 hold the cursors of sub-lists 0 and 1, subPanel5 and
    * subPanel2 the template rows, and subPanel6 and subPanel3 the highlighted rows.
    */
   PanelNode subPanel1;
   PanelNode subPanel2;
   PanelNode subPanel3;
   PanelNode subPanel4;
   PanelNode subPanel5;
   PanelNode subPanel6;
   ActionHandler3 subToggle1;
   TextDlgItem subButton1;
   TextDlgItem subButton2;
   TextDlgItem subButton3;
   LinkDlgItem subText1;
   LinkDlgItem subText2;
   LinkDlgItem subText3;
   BitmapItem subLabel1;
   BitmapItem subLabel2;
   BitmapItem subLabel3;
   BitmapItem subLabel4;
   BitmapItem subLabel5;
   BitmapItem subLabel6;
   BitmapItem[] thirdTitles;
   BitmapItem[] thirdSubtitles;
   TextDlgItem[] thirdButtons;
   ActionHandler3[] thirdToggles;
   /**
    * For tab 2, thirdPanel4 and thirdPanel1 hold the cursors of sub-lists 0 and 1, thirdPanel5 and
    * thirdPanel2 the template rows, and thirdPanel6 and thirdPanel3 the highlighted rows.
    */
   PanelNode thirdPanel1;
   PanelNode thirdPanel2;
   PanelNode thirdPanel3;
   PanelNode thirdPanel4;
   PanelNode thirdPanel5;
   PanelNode thirdPanel6;
   ActionHandler3 thirdToggle1;
   ActionHandler3 thirdToggle2;
   TextDlgItem thirdButton1;
   TextDlgItem thirdButton2;
   /**
    * Top-level tab dialog; its pageIndex chooses which of the nine pages onEvent(Item, short) and
    * onEnd act on.
    */
   TabDialog rootPage;
   TextDlgItem extraButton1;
   TextDlgItem extraButton2;
   TextDlgItem extraButton3;
   TextDlgItem extraButton4;
   TextDlgItem extraButton5;
   TextDlgItem extraButton6;
   BitmapItem extraLabel1;
   /**
    * On tab 8, the cursors of sub-lists 0 to 3 live on extraPanel7, extraPanel1, extraPanel4 and
    * cellPanel4, and their highlighted rows are extraPanel9, extraPanel3, extraPanel6 and
    * cellPanel6.
    */
   PanelNode extraPanel1;
   PanelNode extraPanel2;
   PanelNode extraPanel3;
   TextDlgItem extraButton7;
   TextDlgItem extraButton8;
   TextDlgItem extraButton9;
   TextDlgItem extraButton10;
   TextDlgItem extraButton11;
   TextDlgItem extraButton12;
   LinkDlgItem extraText1;
   BitmapItem extraLabel2;
   BitmapItem extraLabel3;
   PanelNode extraPanel4;
   PanelNode extraPanel5;
   PanelNode extraPanel6;
   TextDlgItem extraButton13;
   TextDlgItem extraButton14;
   TextDlgItem extraButton15;
   TextDlgItem extraButton16;
   ActionHandler3 extraToggle1;
   TextDlgItem extraButton17;
   TextDlgItem extraButton18;
   TextDlgItem extraButton19;
   TextDlgItem extraButton20;
   TextDlgItem extraButton21;
   TextDlgItem extraButton22;
   TextDlgItem extraButton23;
   LinkDlgItem extraText2;
   LinkDlgItem extraText3;
   LinkDlgItem extraText4;
   BitmapItem extraLabel4;
   BitmapItem extraLabel5;
   BitmapItem extraLabel6;
   BitmapItem extraLabel7;
   BitmapItem extraLabel8;
   BitmapItem extraLabel9;
   TextDlgItem extraButton24;
   BitmapItem extraLabel10;
   /**
    * Tab 8 arrays. Titles, subtitles and buttons exist only for sub-lists 1 to 3, at indexes 0 to
    * 2, while listToggles has four entries indexed by sub-list directly.
    */
   BitmapItem[] listTitles;
   BitmapItem[] listSubtitles;
   TextDlgItem[] listButtons;
   ActionHandler3[] listToggles;
   PanelNode extraPanel7;
   PanelNode extraPanel8;
   PanelNode extraPanel9;
   /**
    * Sub-tab dialog of each top-level tab, indexed by rootPage.pageIndex; the pageIndex of each
    * entry chooses the sub-list inside that tab.
    */
   TabDialog[] pages;
   BitmapItem[] cellLabels;
   BitmapItem cellExtraLabel1;
   BitmapItem cellExtraLabel2;
   /**
    * Tab 5 arrays, indexed directly by sub-list: 0 is the list paged as 50, and 1 is the list
    * paged as 51.
    */
   BitmapItem[] petTitles;
   BitmapItem[] petSubtitles;
   TextDlgItem[] petButtons;
   ActionHandler3[] petToggles;
   PanelNode petPanel1;
   PanelNode petRowPanel1;
   PanelNode petSelected1;
   TextDlgItem petButton1A;
   TextDlgItem petButton1B;
   TextDlgItem petButton1C;
   LinkDlgItem petText1;
   ActionHandler3 petToggle1;
   BitmapItem petNameLabel1;
   BitmapItem petRankLabel1;
   PanelNode petPanel2;
   PanelNode petRowPanel2;
   PanelNode petSelected2;
   TextDlgItem petButton2A;
   TextDlgItem petButton2B;
   TextDlgItem petButton2C;
   LinkDlgItem petText2;
   ActionHandler3 petToggle2;
   BitmapItem petNameLabel2;
   TextDlgItem cellButton2_1_1;
   TextDlgItem cellButton2_1;
   LinkDlgItem cellText3_1;
   BitmapItem cellLabel8;
   BitmapItem cellLabel10;
   PanelNode cellPanel4;
   PanelNode cellPanel5;
   PanelNode cellPanel6;
   TextDlgItem cellButton2_2;
   TextDlgItem cellButton3_1;
   TextDlgItem cellButton4_1_1;
   TextDlgItem cellButton5_2;
   LinkDlgItem cellText4;
   /**
    * Tab 4 arrays for nine sub-lists, indexed by pages[4].pageIndex. cellPanels hold the page
    * cursors, and cellSelected holds each sub-list's highlighted row independently.
    */
   BitmapItem[] cellTitles;
   BitmapItem[] cellSubtitles;
   TextDlgItem[] cellButtons;
   ActionHandler3[] cellToggles;
   PanelNode[] cellPanels;
   PanelNode cellPanelHead;
   PanelNode[] cellSelected;
   TextDlgItem rowButton1;
   TextDlgItem rowButton2;
   TextDlgItem rowButton3;
   LinkDlgItem rowText1;
   ActionHandler3 rowToggleHead;
   BitmapItem rowLabelHead;
   TextDlgItem listButton;
   BitmapItem petRankLabel2;
   /**
    * Tab 6 arrays for five sub-lists, indexed and used like the tab 4 arrays but with 60 added to
    * the index for list ids and detail slots.
    */
   BitmapItem[] itemLabels;
   BitmapItem[] itemSubLabels;
   TextDlgItem[] itemButtons;
   ActionHandler3[] itemToggles;
   PanelNode[] itemPanels;
   PanelNode itemPanelHead;
   PanelNode[] itemSelected;
   TextDlgItem itemButtonA;
   TextDlgItem itemButtonB;
   TextDlgItem itemButtonC;
   LinkDlgItem itemText;
   ActionHandler3 itemToggleHead;
   BitmapItem itemLabelHead;
   /**
    * Tab 7 court tables. Each of the six courts has fifteen seats, and seat 0 is the leader.
    * pageButtons holds the seat names in the same shape, pageLabels the court label, and
    * pageToggleRow the court toggle, whose tag is the court's cursor.
    */
   ActionHandler3[][] pageToggles;
   TextDlgItem[][] pageButtons;
   BitmapItem[] pageLabels;
   ActionHandler3[] pageToggleRow;
   /**
    * Panel opened with kind 6 by openRankPanel; its openItem shows the StatusBlock details from
    * tabs 4, 5 and 6.
    */
   ItemPanel netClient;
   /**
    * Not used as an id here. It holds the template row's layerIndex and is passed to setBgColor to
    * give a row its unselected background back.
    */
   int myRankId;
   /**
    * True while the layout request is outstanding. onFinish() does nothing while it is set, and
    * the -31 handler clears it.
    */
   boolean loading;
   /**
    * Instance copy of the reward mask. Claims clear bits, and rank updates and failed claims set
    * them; action 100 publishes it to rewardFlags and the server.
    */
   byte pendingRewardFlags;
   /**
    * The four reward indicators, children 1 to 4 of container 3, one per bit of the reward mask.
    * The array is null before the layout arrives and after teardown.
    */
   ActionHandler3[] rewardToggles;
   BitmapItem[] rewardLabels;
   BitmapItem[] rewardSubLabels;
   TextDlgItem[] rewardButtons;
   /**
    * Tab 0 list toggles: index 1 belongs to sub-list 0 (list 11) and index 0 to sub-list 1 (list
    * 10).
    */
   ActionHandler3[] rewardTogglesB;
   /**
    * For tab 0, dailyPanelD and dailyPanelA hold the cursors of sub-lists 0 and 1, dailyPanelE and
    * dailyPanelB the template rows, and dailyPanelF and dailyPanelC the highlighted rows.
    */
   PanelNode dailyPanelA;
   PanelNode dailyPanelB;
   PanelNode dailyPanelC;
   PanelNode dailyPanelD;
   PanelNode dailyPanelE;
   PanelNode dailyPanelF;
   ActionHandler3 dailyToggleA;
   ActionHandler3 dailyToggleB;
   TextDlgItem dailyButtonA;
   TextDlgItem dailyButtonB;
   TextDlgItem dailyButtonC;
   TextDlgItem dailyButtonD;
   TextDlgItem dailyButtonE;
   TextDlgItem dailyButtonF;
   TextDlgItem dailyButtonG;
   LinkDlgItem dailyTextA;
   LinkDlgItem dailyTextB;

   /**
    * Renders a rank into a label. 0 becomes "--", ranks 1 to 3 switch the label to titleA's image
    * strip and pick frame rank - 1, and any other value, negatives included, is written as digits.
    * Example: rank 2 copies titleA's kind3 and offsets and selects rect 1, while rank 17 shows
    * "17". Callers that get a signed rank pass its absolute value.
    */
   private void updateTabLabel(BitmapItem label, int rank) {
      switch(rank) {
      case 0:
         label.setItemText("--");
         break;
      case 1:
         label.setRectUpDown(this.titleA.kind3, this.titleA.offsetX, this.titleA.offsetY);
         label.setRectId(0);
         break;
      case 2:
         label.setRectUpDown(this.titleA.kind3, this.titleA.offsetX, this.titleA.offsetY);
         label.setRectId(1);
         break;
      case 3:
         label.setRectUpDown(this.titleA.kind3, this.titleA.offsetX, this.titleA.offsetY);
         label.setRectId(2);
         break;
      default:
         label.setItemText(String.valueOf(rank));
      }

   }

   /**
    * Asks the server for one page of list listId, starting at entry start, as message 111. Byte 0
    * of the 5-byte body is the list id and bytes 1 to 4 are start, written by writeIntLE; a
    * negative start, which the previous-page formula can produce, is sent as 0. Ids above 127 wrap
    * in the cast, so 130 goes out as -126. Setting cursor.kind to 1 marks the list as requested,
    * so onEnd does not ask for its first page again.
    */
   private static void sendPageRequest(TouchPoint cursor, int start, int listId) {
      byte[] packet = new byte[5];
      packet[0] = (byte)listId;
      cursor.kind = 1;
      GameSocketThread.writeIntLE(start < 0 ? 0 : start, packet, 1);
      GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)111, (byte)1, packet);
   }

   /**
    * Stores the server's reward state: data[4] is the skill-tree child id and data[5] the bitmask.
    * The skill-tree toggle gets action index 1 when any bit is set and 0 otherwise. With a built
    * screen open, each set bit among the low four lights rewardToggles[bit index]; for example,
    * flags 5 lights indicators 0 and 2. Cleared bits hide nothing here, and pendingRewardFlags is
    * left alone.
    */
   public static void applyRewardState(byte[] data) {
      rewardIndex = data[4];
      rewardFlags = data[5];
      // The child found for rewardIndex is cast and used directly, so rewardIndex must name an
      // existing ActionHandler3 in the skill tree.
      ActionHandler3 toggle = (ActionHandler3)GameNetHandler.gameState.camera.skillTree.findChildById(rewardIndex);
      if(rewardFlags != 0) {
         toggle.setActionIndex((byte)1);
      } else {
         toggle.setActionIndex((byte)0);
      }

      // rewardToggles is null until the -31 layout callback has run and again after teardown, so
      // this check also covers a screen that is still loading.
      if(instance != null && instance.rewardToggles != null) {
         if((rewardFlags & 1) > 0) {
            instance.rewardToggles[0].setVisible(true);
         }

         if((rewardFlags & 2) > 0) {
            instance.rewardToggles[1].setVisible(true);
         }

         if((rewardFlags & 4) > 0) {
            instance.rewardToggles[2].setVisible(true);
         }

         if((rewardFlags & 8) > 0) {
            instance.rewardToggles[3].setVisible(true);
         }
      }

   }

   /**
    * Parses the rank table into the four static arrays. The header short is read from absolute
    * offset 4, while offset is only advanced past it, so callers pass 4 for the blocks to start at
    * byte 6. Four blocks follow one after another, each holding rankCount - 1 ints for ranks 1
    * upward. Example: a header of 3 gives rankCount 4, arrays of length 4 with slot 0 left 0, and
    * 3 ints per block, 48 bytes in all.
    */
   public static void loadRankData(byte[] data, int offset) {
      short lastRank = GameSocketThread.readShortLE(data, 4);
      offset += 2;
      // rankCount is a short, so the header must stay below 32767 for the array sizes to be
      // positive. A header of 0 gives arrays of length 1 and reads no ints.
      rankCount = (short)(lastRank + 1);
      rankIds = new int[rankCount];
      rankScores = new int[rankCount];
      rankLevels = new int[rankCount];
      rankExtras = new int[rankCount];

      for(short index = 1; index < rankCount; ++index) {
         rankIds[index] = GameSocketThread.readIntLE(data, offset);
         offset += 4;
      }

      for(short index = 1; index < rankCount; ++index) {
         rankScores[index] = GameSocketThread.readIntLE(data, offset);
         offset += 4;
      }

      for(short index = 1; index < rankCount; ++index) {
         rankLevels[index] = GameSocketThread.readIntLE(data, offset);
         offset += 4;
      }

      for(short index = 1; index < rankCount; ++index) {
         rankExtras[index] = GameSocketThread.readIntLE(data, offset);
         offset += 4;
      }

   }

   /**
    * Plays a press effect on a page button before its request goes out. The window position is
    * saved in clientOrgX and clientOrgY, the button moves 2 units right and down,
    * BackGround.delay(150) runs, and then the saved position is restored and passed to
    * computeFlag.
    */
   private static void preparePageTurn(Item button) {
      button.refreshClientXY();
      button.clientOrgX = button.clientX;
      button.clientOrgY = button.clientY;
      button.setPositionByWinPos((short)(button.clientX + 2), (short)(button.clientY + 2));
      BackGround.delay(150);
      button.setPositionByWinPos(button.clientOrgX, button.clientOrgY);
      button.computeFlag(button.clientOrgX, button.clientOrgY);
   }

   /**
    * Hands a rank reply to BattleLogIndexedTask on the background queue instead of parsing it
    * here. id is 0 to 4, one value for each of the five commands dispatchCommand routes this way.
    */
   private final void queueRankTask(final byte[] msg, int id) {
      GameNetHandler.backGround.post(new BattleLogIndexedTask(this, id, msg));
   }

   /**
    * Opens or closes the ranking screen. Below level 10 it only shows the lock message, unless
    * gameState.featureFlag is 1. One instance is created and reused until onFinish clears it. Every
    * call goes through onFinish, so calling this while the screen is open unloads it.
    */
   public static void openRankPanel() {
      if(BattleScene.hud.level < 10 && GameNetHandler.gameState.featureFlag != 1) {
         BattleScene.showMessage("10级以后开放排行榜功能！", 0);
      } else {
         // Creation and the ItemPanel happen once per instance. loading is reset so that the
         // following onFinish() call is allowed to request the layout.
         if(instance == null) {
            instance = new RankScreen();
            instance.loading = false;
            instance.netClient = ItemPanel.open((short)6, null, "");
         }

         // This is the no-argument onFinish, which requests or hides the dialog. It is not
         // onFinish(Window, short), which tears the instance down.
         instance.onFinish();
      }

   }

   /**
    * Posts a page reply to ListParseTask on the background queue. dispatchCommand passes ids 0 to
    * 8, each for one of the commands 38 to 46.
    */
   private void queuePageTask(final byte[] msg, int id) {
      GameNetHandler.backGround.post(new ListParseTask(this, id, msg));
   }

   /**
    * The press, state and cost hooks are not used by this screen and always report 0.
    */
   @Override
   public final byte onPress(int x, int y, byte value) {
      return 0;
   }

   @Override
   public final int getState(int value) {
      return 0;
   }

   /**
    * Tears the screen down. Clearing session makes the reply handlers ignore later packets,
    * clearing instance makes the next openRankPanel build a new RankScreen, and clearing
    * rewardToggles keeps applyRewardState off the old indicators. Other cached widget fields keep
    * their values.
    */
   @Override
   public final int onFinish(Window dialog, short action) {
      this.session = null;
      this.rootPage = null;
      instance = null;
      this.rewardToggles = null;
      return 0;
   }

   @Override
   public final int getCost(Item item) {
      return 0;
   }

   /**
    * Handles all input on the dialog. Action 100 commits reward state. Any other action is
    * dispatched first by rootPage.pageIndex and then by action code: 2 highlights a tapped row; 7,
    * 8, 12, 13 and 15 act on a row's tag; 20 and 21 turn the page; 81 to 84 claim the reward of
    * tabs 0 to 3. "break pageSwitch" leaves the whole dispatch, while a plain break inside the
    * action switch of tabs 0 to 3 continues into that tab's claim code.
    */
   @Override
   public final int onEvent(Item item, short action) {
      // Action 100 runs under the screen's lock, the same lock applyRankUpdate takes while it
      // edits pendingRewardFlags.
      if(action == 100) {
         synchronized(this) {
            this.session.release();
            // Only a change is published: the local mask replaces the static one, the skill-tree
            // toggle is set to 0 when nothing is left to claim, and message 218 carries the new
            // mask as one byte. Example: static mask 3 and local mask 2 after claiming tab 0 sends
            // {2}. Nothing here sets the toggle back to 1.
            if(this.pendingRewardFlags != rewardFlags) {
               rewardFlags = this.pendingRewardFlags;
               if(this.pendingRewardFlags == 0) {
                  ((ActionHandler3)GameNetHandler.gameState.camera.skillTree.findChildById(rewardIndex)).setActionIndex((byte)0);
               }

               GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)218, (byte)1, new byte[]{rewardFlags});
            }
         }
      } else {
         // Tabs 0 to 3 share one layout with two sub-lists and a reward. Tabs 4 and 6 index their
         // sub-lists through arrays, tabs 5 and 8 name each sub-list in fields, and tab 7 has no
         // case here.
         pageSwitch:
         switch(this.rootPage.pageIndex) {
         case 0:
            switch(action) {
            case 2:
               // Kind -102 is a row panel, the same kind the drag callbacks act on. The previous
               // highlight gets myRankId back, and the tapped row gets the highlight color.
               if(item.kind == -102) {
                  switch(this.pages[0].pageIndex) {
                  case 0:
                     if(this.dailyPanelF != null) {
                        this.dailyPanelF.setBgColor(this.myRankId);
                     }

                     this.dailyPanelF = (PanelNode)item;
                     this.dailyPanelF.setBgColor(-1304664707);
                     break;
                  case 1:
                     if(this.dailyPanelC != null) {
                        this.dailyPanelC.setBgColor(this.myRankId);
                     }

                     this.dailyPanelC = (PanelNode)item;
                     this.dailyPanelC.setBgColor(-1304664707);
                     break;
                  default:
                     break;
                  }
               }
               break pageSwitch;
            // The row's parent tag holds its rank as an Integer. Ranks up to 50 send message 215
            // with the tab in byte 0 and the rank through writeIntLE in bytes 1 to 4; larger ranks
            // only move the highlight. This case always uses dailyPanelF, the sub-list 0
            // selection, whichever sub-list is showing.
            case 7: {
               int rank = (Integer)item.parent.tag;
               if(rank <= 50) {
                  byte[] packet = new byte[5];
                  packet[0] = this.rootPage.pageIndex;
                  GameSocketThread.writeIntLE(rank, packet, 1);
                  GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)215, (byte)1, packet);
               }

               if(this.dailyPanelF != null) {
                  this.dailyPanelF.setBgColor(this.myRankId);
               }

               this.dailyPanelF = (PanelNode)item.parent;
               this.dailyPanelF.setBgColor(-1304664707);
               break pageSwitch;
            }
            // A row whose tag is set is claimable: the tab's claim label and the item get inited
            // reset, and the plain break falls into the claim code just as action 81 does. A row
            // without a tag only moves the highlight.
            case 8:
               if(this.dailyPanelF != null) {
                  this.dailyPanelF.setBgColor(this.myRankId);
               }

               this.dailyPanelF = (PanelNode)item.parent;
               this.dailyPanelF.setBgColor(-1304664707);
               if(item.tag != null) {
                  this.claimLabel.inited = false;
                  item.inited = false;
                  break;
               }
               break pageSwitch;
            // The tag is an IdEntry. The highlight follows the visible sub-list, then the entry's
            // key goes into gameState.battle.currentMode and battle.onFinish() is called.
            case 13: {
               IdEntry entry = (IdEntry)item.tag;
               switch(this.pages[0].pageIndex) {
               case 0:
                  if(this.dailyPanelF != null) {
                     this.dailyPanelF.setBgColor(this.myRankId);
                  }

                  this.dailyPanelF = (PanelNode)item.parent;
                  this.dailyPanelF.setBgColor(-1304664707);
                  break;
               case 1:
                  if(this.dailyPanelC != null) {
                     this.dailyPanelC.setBgColor(this.myRankId);
                  }

                  this.dailyPanelC = (PanelNode)item.parent;
                  this.dailyPanelC.setBgColor(-1304664707);
                  break;
               default:
                  break;
               }

               GameNetHandler.gameState.battle.currentMode = entry.key;
               GameNetHandler.gameState.battle.onFinish();
               break pageSwitch;
            }
            // Previous page. When the cursor's lastTime is at or below x, only the "already on the
            // first page" tooltip shows. Otherwise the start is lastTime - deltaY - x; for
            // example, lastTime 30, deltaY 10 and x 10 asks from 10. Sub-list 0 pages list 11 with
            // rewardTogglesB[1], and sub-list 1 pages list 10 with rewardTogglesB[0].
            case 20:
               switch(this.pages[0].pageIndex) {
               case 0: {
                  TouchPoint cursor = (TouchPoint)this.dailyPanelD.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  // The press effect runs before the toggle is shown and the request is sent, so
                  // the button is back in place by then.
                  preparePageTurn(item);
                  this.rewardTogglesB[1].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 11);
                  break;
               }
               case 1: {
                  TouchPoint cursor = (TouchPoint)this.dailyPanelA.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.rewardTogglesB[0].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 10);
                  break;
               }
               default:
                  break;
               }
               break pageSwitch;
            // Next page. When lastTime is at or beyond deltaX, only the "already on the last page"
            // tooltip shows; otherwise the request starts at lastTime unchanged.
            case 21:
               switch(this.pages[0].pageIndex) {
               case 0: {
                  TouchPoint cursor = (TouchPoint)this.dailyPanelD.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.rewardTogglesB[1].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 11);
                  break;
               }
               case 1: {
                  TouchPoint cursor = (TouchPoint)this.dailyPanelA.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.rewardTogglesB[0].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 10);
                  break;
               }
               default:
                  break;
               }
               break pageSwitch;
            // Action 81 claims tab 0's reward through the claim code below. Every other unmatched
            // action leaves through the default.
            case 81:
               break;
            default:
               break pageSwitch;
            }

            // claim the daily reward of this tab
            item.inited = false;
            // Message 214 carries only the tab index. This tab's bit is cleared and its indicator
            // hidden at once, and only if the bit was set; onClaimResult puts the bit back when
            // the reply's data[5] is 0.
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)214, (byte)1, new byte[]{this.rootPage.pageIndex});
            BackGround.gameThread.showToolTip("正在领取奖励...");
            if((this.pendingRewardFlags & 1) > 0) {
               this.pendingRewardFlags &= ~1;
               this.rewardToggles[0].setVisible(false);
            }
            break;
         // Tab 1 repeats tab 0's handling with the tabPanel fields, subLabel6 as claim label,
         // lists 121 and 120, tabToggles, claim action 82 and reward bit 2.
         case 1:
            switch(action) {
            case 2:
               if(item.kind == -102) {
                  switch(this.pages[1].pageIndex) {
                  case 0:
                     if(this.tabPanel6 != null) {
                        this.tabPanel6.setBgColor(this.myRankId);
                     }

                     this.tabPanel6 = (PanelNode)item;
                     this.tabPanel6.setBgColor(-1304664707);
                     break;
                  case 1:
                     if(this.tabPanel3 != null) {
                        this.tabPanel3.setBgColor(this.myRankId);
                     }

                     this.tabPanel3 = (PanelNode)item;
                     this.tabPanel3.setBgColor(-1304664707);
                     break;
                  default:
                     break;
                  }
               }
               break pageSwitch;
            case 7: {
               // Byte 0 of the 215 packet is the top-level tab, 1 here, taken from
               // rootPage.pageIndex.
               int rank = (Integer)item.parent.tag;
               if(rank <= 50) {
                  byte[] packet = new byte[5];
                  packet[0] = this.rootPage.pageIndex;
                  GameSocketThread.writeIntLE(rank, packet, 1);
                  GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)215, (byte)1, packet);
               }

               if(this.tabPanel6 != null) {
                  this.tabPanel6.setBgColor(this.myRankId);
               }

               this.tabPanel6 = (PanelNode)item.parent;
               this.tabPanel6.setBgColor(-1304664707);
               break pageSwitch;
            }
            case 8:
               if(this.tabPanel6 != null) {
                  this.tabPanel6.setBgColor(this.myRankId);
               }

               this.tabPanel6 = (PanelNode)item.parent;
               this.tabPanel6.setBgColor(-1304664707);
               if(item.tag != null) {
                  this.subLabel6.inited = false;
                  item.inited = false;
                  break;
               }
               break pageSwitch;
            case 13: {
               IdEntry entry = (IdEntry)item.tag;
               switch(this.pages[1].pageIndex) {
               case 0:
                  if(this.tabPanel6 != null) {
                     this.tabPanel6.setBgColor(this.myRankId);
                  }

                  this.tabPanel6 = (PanelNode)item.parent;
                  this.tabPanel6.setBgColor(-1304664707);
                  break;
               case 1:
                  if(this.tabPanel3 != null) {
                     this.tabPanel3.setBgColor(this.myRankId);
                  }

                  this.tabPanel3 = (PanelNode)item.parent;
                  this.tabPanel3.setBgColor(-1304664707);
                  break;
               default:
                  break;
               }

               GameNetHandler.gameState.battle.currentMode = entry.key;
               GameNetHandler.gameState.battle.onFinish();
               break pageSwitch;
            }
            // On tab 1, sub-list 0 pages list 121 through tabPanel4 and tabToggles[1], and
            // sub-list 1 pages list 120 through tabPanel1 and tabToggles[0].
            case 20:
               switch(this.pages[1].pageIndex) {
               case 0: {
                  TouchPoint cursor = (TouchPoint)this.tabPanel4.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.tabToggles[1].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 121);
                  break;
               }
               case 1: {
                  TouchPoint cursor = (TouchPoint)this.tabPanel1.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.tabToggles[0].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 120);
                  break;
               }
               default:
                  break;
               }
               break pageSwitch;
            case 21:
               switch(this.pages[1].pageIndex) {
               case 0: {
                  TouchPoint cursor = (TouchPoint)this.tabPanel4.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.tabToggles[1].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 121);
                  break;
               }
               case 1: {
                  TouchPoint cursor = (TouchPoint)this.tabPanel1.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.tabToggles[0].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 120);
                  break;
               }
               default:
                  break;
               }
               break pageSwitch;
            // Action 82 is tab 1's claim; the claim code clears bit 2 and hides rewardToggles[1].
            case 82:
               break;
            default:
               break pageSwitch;
            }

            item.inited = false;
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)214, (byte)1, new byte[]{this.rootPage.pageIndex});
            BackGround.gameThread.showToolTip("正在领取奖励...");
            if((this.pendingRewardFlags & 2) > 0) {
               this.pendingRewardFlags &= ~2;
               this.rewardToggles[1].setVisible(false);
            }
            break;
         // Tab 2 uses the thirdPanel fields, infoLabel6 as claim label, lists 131 and 130,
         // thirdToggles, claim action 83 and reward bit 4.
         case 2:
            switch(action) {
            case 2:
               if(item.kind == -102) {
                  switch(this.pages[2].pageIndex) {
                  case 0:
                     if(this.thirdPanel6 != null) {
                        this.thirdPanel6.setBgColor(this.myRankId);
                     }

                     this.thirdPanel6 = (PanelNode)item;
                     this.thirdPanel6.setBgColor(-1304664707);
                     break;
                  case 1:
                     if(this.thirdPanel3 != null) {
                        this.thirdPanel3.setBgColor(this.myRankId);
                     }

                     this.thirdPanel3 = (PanelNode)item;
                     this.thirdPanel3.setBgColor(-1304664707);
                     break;
                  default:
                     break;
                  }
               }
               break pageSwitch;
            case 7: {
               int rank = (Integer)item.parent.tag;
               if(rank <= 50) {
                  byte[] packet = new byte[5];
                  packet[0] = this.rootPage.pageIndex;
                  GameSocketThread.writeIntLE(rank, packet, 1);
                  GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)215, (byte)1, packet);
               }

               if(this.thirdPanel6 != null) {
                  this.thirdPanel6.setBgColor(this.myRankId);
               }

               this.thirdPanel6 = (PanelNode)item.parent;
               this.thirdPanel6.setBgColor(-1304664707);
               break pageSwitch;
            }
            case 8:
               if(this.thirdPanel6 != null) {
                  this.thirdPanel6.setBgColor(this.myRankId);
               }

               this.thirdPanel6 = (PanelNode)item.parent;
               this.thirdPanel6.setBgColor(-1304664707);
               if(item.tag != null) {
                  item.inited = false;
                  this.infoLabel6.inited = false;
                  break;
               }
               break pageSwitch;
            case 13: {
               IdEntry entry = (IdEntry)item.tag;
               switch(this.pages[2].pageIndex) {
               case 0:
                  if(this.thirdPanel6 != null) {
                     this.thirdPanel6.setBgColor(this.myRankId);
                  }

                  this.thirdPanel6 = (PanelNode)item.parent;
                  this.thirdPanel6.setBgColor(-1304664707);
                  break;
               case 1:
                  if(this.thirdPanel3 != null) {
                     this.thirdPanel3.setBgColor(this.myRankId);
                  }

                  this.thirdPanel3 = (PanelNode)item.parent;
                  this.thirdPanel3.setBgColor(-1304664707);
                  break;
               default:
                  break;
               }

               GameNetHandler.gameState.battle.currentMode = entry.key;
               GameNetHandler.gameState.battle.onFinish();
               break pageSwitch;
            }
            // List ids 131 and 130 do not fit a signed byte; the cast in sendPageRequest stores
            // them as -125 and -126, the values of the two negative cases in applyRankUpdate.
            case 20:
               switch(this.pages[2].pageIndex) {
               case 0: {
                  TouchPoint cursor = (TouchPoint)this.thirdPanel4.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.thirdToggles[1].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 131);
                  break;
               }
               case 1: {
                  TouchPoint cursor = (TouchPoint)this.thirdPanel1.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.thirdToggles[0].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 130);
                  break;
               }
               default:
                  break;
               }
               break pageSwitch;
            case 21:
               switch(this.pages[2].pageIndex) {
               case 0: {
                  TouchPoint cursor = (TouchPoint)this.thirdPanel4.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.thirdToggles[1].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 131);
                  break;
               }
               case 1: {
                  TouchPoint cursor = (TouchPoint)this.thirdPanel1.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.thirdToggles[0].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 130);
                  break;
               }
               default:
                  break;
               }
               break pageSwitch;
            case 83:
               break;
            default:
               break pageSwitch;
            }

            item.inited = false;
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)214, (byte)1, new byte[]{this.rootPage.pageIndex});
            BackGround.gameThread.showToolTip("正在领取奖励...");
            if((this.pendingRewardFlags & 4) > 0) {
               this.pendingRewardFlags &= ~4;
               this.rewardToggles[2].setVisible(false);
            }
            break;
         // Tab 3 uses the subPanel fields, extraLabel10 as claim label, lists 21 and 20,
         // subToggles, claim action 84 and reward bit 8.
         case 3:
            switch(action) {
            case 2:
               if(item.kind == -102) {
                  switch(this.pages[3].pageIndex) {
                  case 0:
                     if(this.subPanel6 != null) {
                        this.subPanel6.setBgColor(this.myRankId);
                     }

                     this.subPanel6 = (PanelNode)item;
                     this.subPanel6.setBgColor(-1304664707);
                     break;
                  case 1:
                     if(this.subPanel3 != null) {
                        this.subPanel3.setBgColor(this.myRankId);
                     }

                     this.subPanel3 = (PanelNode)item;
                     this.subPanel3.setBgColor(-1304664707);
                     break;
                  default:
                     break;
                  }
               }
               break pageSwitch;
            case 7: {
               int rank = (Integer)item.parent.tag;
               if(rank <= 50) {
                  byte[] packet = new byte[5];
                  packet[0] = this.rootPage.pageIndex;
                  GameSocketThread.writeIntLE(rank, packet, 1);
                  GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)215, (byte)1, packet);
               }

               if(this.subPanel6 != null) {
                  this.subPanel6.setBgColor(this.myRankId);
               }

               this.subPanel6 = (PanelNode)item.parent;
               this.subPanel6.setBgColor(-1304664707);
               break pageSwitch;
            }
            case 8:
               if(this.subPanel6 != null) {
                  this.subPanel6.setBgColor(this.myRankId);
               }

               this.subPanel6 = (PanelNode)item.parent;
               this.subPanel6.setBgColor(-1304664707);
               if(item.tag != null) {
                  this.extraLabel10.inited = false;
                  item.inited = false;
                  break;
               }
               break pageSwitch;
            case 13: {
               IdEntry entry = (IdEntry)item.tag;
               switch(this.pages[3].pageIndex) {
               case 0:
                  if(this.subPanel6 != null) {
                     this.subPanel6.setBgColor(this.myRankId);
                  }

                  this.subPanel6 = (PanelNode)item.parent;
                  this.subPanel6.setBgColor(-1304664707);
                  break;
               case 1:
                  if(this.subPanel3 != null) {
                     this.subPanel3.setBgColor(this.myRankId);
                  }

                  this.subPanel3 = (PanelNode)item.parent;
                  this.subPanel3.setBgColor(-1304664707);
                  break;
               default:
                  break;
               }

               GameNetHandler.gameState.battle.currentMode = entry.key;
               GameNetHandler.gameState.battle.onFinish();
               break pageSwitch;
            }
            case 20:
               switch(this.pages[3].pageIndex) {
               case 0: {
                  TouchPoint cursor = (TouchPoint)this.subPanel4.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.subToggles[1].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 21);
                  break;
               }
               case 1: {
                  TouchPoint cursor = (TouchPoint)this.subPanel1.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.subToggles[0].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 20);
                  break;
               }
               default:
                  break;
               }
               break pageSwitch;
            case 21:
               switch(this.pages[3].pageIndex) {
               case 0: {
                  TouchPoint cursor = (TouchPoint)this.subPanel4.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.subToggles[1].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 21);
                  break;
               }
               case 1: {
                  TouchPoint cursor = (TouchPoint)this.subPanel1.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.subToggles[0].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 20);
                  break;
               }
               default:
                  break;
               }
               break pageSwitch;
            case 84:
               break;
            default:
               break pageSwitch;
            }

            item.inited = false;
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)214, (byte)1, new byte[]{this.rootPage.pageIndex});
            BackGround.gameThread.showToolTip("正在领取奖励...");
            if((this.pendingRewardFlags & 8) > 0) {
               this.pendingRewardFlags &= ~8;
               this.rewardToggles[3].setVisible(false);
            }
            break;
         // Tab 4 keeps nine sub-lists in arrays indexed by pages[4].pageIndex. It has no reward or
         // claim action, so every case ends with a plain break.
         case 4:
            switch(action) {
            case 2:
               if(item.kind == -102) {
                  byte tab = this.pages[4].pageIndex;
                  // Only this sub-list's previous highlight is restored, because each of the nine
                  // sub-lists keeps its own selected row.
                  if(this.cellSelected[tab] != null) {
                     this.cellSelected[tab].setBgColor(this.myRankId);
                  }

                  this.cellSelected[tab] = (PanelNode)item;
                  this.cellSelected[tab].setBgColor(-1304664707);
               }
               break;
            // The StatusBlock in the tag is opened twice through netClient: first with slot set to
            // the sub-list index, then with index + 40. For example, sub-list 3 opens slots 3 and
            // 43, and the block keeps 43 afterwards.
            case 12: {
               StatusBlock status = (StatusBlock)item.tag;
               byte tab = this.pages[4].pageIndex;
               if(this.cellSelected[tab] != null) {
                  this.cellSelected[tab].setBgColor(this.myRankId);
               }

               this.cellSelected[tab] = (PanelNode)item.parent;
               this.cellSelected[tab].setBgColor(-1304664707);
               status.slot = tab;
               this.netClient.openItem(null, status, (short)0, false, null, null, new int[0], (byte)6, true);
               status.slot = (byte)(tab + 40);
               this.netClient.openItem(null, status, (short)0, false, null, null, new int[0], (byte)6, true);
               break;
            }
            case 15: {
               IdEntry entry = (IdEntry)item.tag;
               byte tab = this.pages[4].pageIndex;
               if(this.cellSelected[tab] != null) {
                  this.cellSelected[tab].setBgColor(this.myRankId);
               }

               this.cellSelected[tab] = (PanelNode)item.parent;
               this.cellSelected[tab].setBgColor(-1304664707);
               GameNetHandler.gameState.battle.currentMode = entry.key;
               GameNetHandler.gameState.battle.onFinish();
               break;
            }
            // Tab 4 list ids are 40 plus the sub-list index, 40 to 48, the same ids
            // applyRankUpdate maps to cellLabels[0] through cellLabels[8].
            case 20: {
               int tab = this.pages[4].pageIndex;
               TouchPoint cursor = (TouchPoint)this.cellPanels[tab].tag;
               if(cursor.lastTime <= cursor.x) {
                  BackGround.gameThread.showToolTip("已经是第一页了");
                  break;
               }

               preparePageTurn(item);
               this.cellToggles[tab].setVisible(true);
               int start = cursor.lastTime - cursor.deltaY - cursor.x;
               tab += 40;
               sendPageRequest(cursor, start, tab);
               break;
            }
            case 21: {
               int tab = this.pages[4].pageIndex;
               TouchPoint cursor = (TouchPoint)this.cellPanels[tab].tag;
               if(cursor.lastTime >= cursor.deltaX) {
                  BackGround.gameThread.showToolTip("已经是最后一页了");
                  break;
               }

               preparePageTurn(item);
               this.cellToggles[tab].setVisible(true);
               int start = cursor.lastTime;
               tab += 40;
               sendPageRequest(cursor, start, tab);
               break;
            }
            default:
               break;
            }
            break;
         // Tab 5 has two pet sub-lists: 0 uses petPanel1, petSelected1 and list 50, and 1 uses
         // petPanel2, petSelected2 and list 51.
         case 5:
            switch(action) {
            case 2:
               if(item.kind == -102) {
                  switch(this.pages[5].pageIndex) {
                  case 0:
                     if(this.petSelected1 != null) {
                        this.petSelected1.setBgColor(this.myRankId);
                     }

                     this.petSelected1 = (PanelNode)item;
                     this.petSelected1.setBgColor(-1304664707);
                     break;
                  case 1:
                     if(this.petSelected2 != null) {
                        this.petSelected2.setBgColor(this.myRankId);
                     }

                     this.petSelected2 = (PanelNode)item;
                     this.petSelected2.setBgColor(-1304664707);
                     break;
                  default:
                     break;
                  }
               }
               break;
            // Only sub-list 0 opens details, with slot 50. Sub-list 1 highlights the row and shows
            // a tooltip asking the player to tap the owner to see the pet's attributes.
            case 12:
               switch(this.pages[5].pageIndex) {
               case 0: {
                  StatusBlock status = (StatusBlock)item.tag;
                  if(this.petSelected1 != null) {
                     this.petSelected1.setBgColor(this.myRankId);
                  }

                  this.petSelected1 = (PanelNode)item.parent;
                  this.petSelected1.setBgColor(-1304664707);
                  status.slot = 50;
                  this.netClient.openItem(null, status, (short)0, false, null, null, new int[0], (byte)6, true);
                  break;
               }
               case 1:
                  if(this.petSelected2 != null) {
                     this.petSelected2.setBgColor(this.myRankId);
                  }

                  this.petSelected2 = (PanelNode)item.parent;
                  this.petSelected2.setBgColor(-1304664707);
                  BackGround.gameThread.showToolTip("请点击拥有者查看宠物属性！");
                  break;
               default:
                  break;
               }
               break;
            // Both pet sub-lists hand the entry's key to gameState.battle the same way as the rank
            // tabs do.
            case 15: {
               IdEntry entry = (IdEntry)item.tag;
               switch(this.pages[5].pageIndex) {
               case 0:
                  if(this.petSelected1 != null) {
                     this.petSelected1.setBgColor(this.myRankId);
                  }

                  this.petSelected1 = (PanelNode)item.parent;
                  this.petSelected1.setBgColor(-1304664707);
                  GameNetHandler.gameState.battle.currentMode = entry.key;
                  GameNetHandler.gameState.battle.onFinish();
                  break;
               case 1:
                  if(this.petSelected2 != null) {
                     this.petSelected2.setBgColor(this.myRankId);
                  }

                  this.petSelected2 = (PanelNode)item.parent;
                  this.petSelected2.setBgColor(-1304664707);
                  GameNetHandler.gameState.battle.currentMode = entry.key;
                  GameNetHandler.gameState.battle.onFinish();
                  break;
               default:
                  break;
               }
               break;
            }
            case 20:
               switch(this.pages[5].pageIndex) {
               case 0: {
                  TouchPoint cursor = (TouchPoint)this.petPanel1.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.petToggles[0].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 50);
                  break;
               }
               case 1: {
                  TouchPoint cursor = (TouchPoint)this.petPanel2.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.petToggles[1].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 51);
                  break;
               }
               default:
                  break;
               }
               break;
            case 21:
               switch(this.pages[5].pageIndex) {
               case 0: {
                  TouchPoint cursor = (TouchPoint)this.petPanel1.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.petToggles[0].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 50);
                  break;
               }
               case 1: {
                  TouchPoint cursor = (TouchPoint)this.petPanel2.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.petToggles[1].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 51);
                  break;
               }
               default:
                  break;
               }
               break;
            default:
               break;
            }
            break;
         // Tab 6 mirrors tab 4 with five sub-lists and an offset of 60: details open with slot
         // index + 60, and pages use list ids 60 to 64.
         case 6:
            switch(action) {
            case 2:
               if(item.kind == -102) {
                  byte tab = this.pages[6].pageIndex;
                  if(this.itemSelected[tab] != null) {
                     this.itemSelected[tab].setBgColor(this.myRankId);
                  }

                  this.itemSelected[tab] = (PanelNode)item;
                  this.itemSelected[tab].setBgColor(-1304664707);
               }
               break;
            case 12: {
               StatusBlock status = (StatusBlock)item.tag;
               byte tab = this.pages[6].pageIndex;
               if(this.itemSelected[tab] != null) {
                  this.itemSelected[tab].setBgColor(this.myRankId);
               }

               this.itemSelected[tab] = (PanelNode)item.parent;
               this.itemSelected[tab].setBgColor(-1304664707);
               // The detail slot is the sub-list index plus 60; for example, sub-list 2 opens slot
               // 62.
               status.slot = (byte)(tab + 60);
               this.netClient.openItem(null, status, (short)0, false, null, null, new int[0], (byte)6, true);
               break;
            }
            case 15: {
               IdEntry entry = (IdEntry)item.tag;
               byte tab = this.pages[6].pageIndex;
               if(this.itemSelected[tab] != null) {
                  this.itemSelected[tab].setBgColor(this.myRankId);
               }

               this.itemSelected[tab] = (PanelNode)item.parent;
               this.itemSelected[tab].setBgColor(-1304664707);
               GameNetHandler.gameState.battle.currentMode = entry.key;
               GameNetHandler.gameState.battle.onFinish();
               break;
            }
            case 20: {
               int tab = this.pages[6].pageIndex;
               TouchPoint cursor = (TouchPoint)this.itemPanels[tab].tag;
               if(cursor.lastTime <= cursor.x) {
                  BackGround.gameThread.showToolTip("已经是第一页了");
                  break;
               }

               preparePageTurn(item);
               this.itemToggles[tab].setVisible(true);
               int start = cursor.lastTime - cursor.deltaY - cursor.x;
               tab += 60;
               sendPageRequest(cursor, start, tab);
               break;
            }
            case 21: {
               int tab = this.pages[6].pageIndex;
               TouchPoint cursor = (TouchPoint)this.itemPanels[tab].tag;
               if(cursor.lastTime >= cursor.deltaX) {
                  BackGround.gameThread.showToolTip("已经是最后一页了");
                  break;
               }

               preparePageTurn(item);
               this.itemToggles[tab].setVisible(true);
               int start = cursor.lastTime;
               tab += 60;
               sendPageRequest(cursor, start, tab);
               break;
            }
            default:
               break;
            }
            break;
         // Tab 8 has four sub-lists. Sub-list 0 (extraPanel7, list 30) only supports highlighting
         // and gets its page from onEnd, because actions 13, 20 and 21 have no case for it.
         case 8:
            switch(action) {
            case 2:
               if(item.kind == -102) {
                  switch(this.pages[8].pageIndex) {
                  case 0:
                     if(this.extraPanel9 != null) {
                        this.extraPanel9.setBgColor(this.myRankId);
                     }

                     this.extraPanel9 = (PanelNode)item;
                     this.extraPanel9.setBgColor(-1304664707);
                     break;
                  case 1:
                     if(this.extraPanel3 != null) {
                        this.extraPanel3.setBgColor(this.myRankId);
                     }

                     this.extraPanel3 = (PanelNode)item;
                     this.extraPanel3.setBgColor(-1304664707);
                     break;
                  case 2:
                     if(this.extraPanel6 != null) {
                        this.extraPanel6.setBgColor(this.myRankId);
                     }

                     this.extraPanel6 = (PanelNode)item;
                     this.extraPanel6.setBgColor(-1304664707);
                     break;
                  case 3:
                     if(this.cellPanel6 != null) {
                        this.cellPanel6.setBgColor(this.myRankId);
                     }

                     this.cellPanel6 = (PanelNode)item;
                     this.cellPanel6.setBgColor(-1304664707);
                     break;
                  default:
                     break;
                  }
               }
               break;
            // Each sub-list sends its own request for the row's tag. Sub-list 1 sends message 125
            // with the Short tag written as an int at offset 0, filling all four bytes. Sub-list 2
            // sends message 117 with byte 0 set to 0 and the tag after it. Sub-list 3 sends the
            // Integer tag as message 180 through sendShortIntPacket.
            case 13:
               switch(this.pages[8].pageIndex) {
               case 1: {
                  if(this.extraPanel3 != null) {
                     this.extraPanel3.setBgColor(this.myRankId);
                  }

                  this.extraPanel3 = (PanelNode)item.parent;
                  this.extraPanel3.setBgColor(-1304664707);
                  byte[] packet = new byte[4];
                  packet[0] = 0;
                  GameSocketThread.writeIntLE(((Short)item.tag).shortValue(), packet, 0);
                  GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)125, (byte)1, packet);
                  break;
               }
               case 2: {
                  if(this.extraPanel6 != null) {
                     this.extraPanel6.setBgColor(this.myRankId);
                  }

                  this.extraPanel6 = (PanelNode)item.parent;
                  this.extraPanel6.setBgColor(-1304664707);
                  byte[] packet = new byte[5];
                  packet[0] = 0;
                  GameSocketThread.writeIntLE(((Short)item.tag).shortValue(), packet, 1);
                  GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)117, (byte)1, packet);
                  break;
               }
               case 3: {
                  if(this.cellPanel6 != null) {
                     this.cellPanel6.setBgColor(this.myRankId);
                  }

                  this.cellPanel6 = (PanelNode)item.parent;
                  this.cellPanel6.setBgColor(-1304664707);
                  int targetId = (Integer)item.tag;
                  GameNetHandler.socketThread.sendShortIntPacket((short)0, (short)180, (byte)1, targetId);
                  break;
               }
               default:
                  break;
               }
               break;
            // Tab 8 pages lists 31 to 33 through extraPanel1, extraPanel4 and cellPanel4, with
            // listToggles[1] to [3].
            case 20:
               switch(this.pages[8].pageIndex) {
               case 1: {
                  TouchPoint cursor = (TouchPoint)this.extraPanel1.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.listToggles[1].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 31);
                  break;
               }
               case 2: {
                  TouchPoint cursor = (TouchPoint)this.extraPanel4.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.listToggles[2].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 32);
                  break;
               }
               case 3: {
                  TouchPoint cursor = (TouchPoint)this.cellPanel4.tag;
                  if(cursor.lastTime <= cursor.x) {
                     BackGround.gameThread.showToolTip("已经是第一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.listToggles[3].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime - cursor.deltaY - cursor.x, 33);
                  break;
               }
               default:
                  break;
               }
               break;
            case 21:
               switch(this.pages[8].pageIndex) {
               case 1: {
                  TouchPoint cursor = (TouchPoint)this.extraPanel1.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.listToggles[1].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 31);
                  break;
               }
               case 2: {
                  TouchPoint cursor = (TouchPoint)this.extraPanel4.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.listToggles[2].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 32);
                  break;
               }
               case 3: {
                  TouchPoint cursor = (TouchPoint)this.cellPanel4.tag;
                  if(cursor.lastTime >= cursor.deltaX) {
                     BackGround.gameThread.showToolTip("已经是最后一页了");
                     break;
                  }

                  preparePageTurn(item);
                  this.listToggles[3].setVisible(true);
                  sendPageRequest(cursor, cursor.lastTime, 33);
                  break;
               }
               default:
                  break;
               }
               break;
            default:
               break;
            }
            break;
         // Tab 7 and any unknown tab take no row actions here; court data is loaded through onEnd.
         default:
            break;
         }
      }

      return 0;
   }

   /**
    * Starts a row drag. A press with action 2 on a kind -102 row marks its parent scrollable and
    * returns 1 to take the event. onHitRange and onRecover then scroll and finish on the same
    * parent; every other item or action returns 0.
    */
   @Override
   public final int onHit(Item item, short action, int seqLen) {
      if(action == 2) {
         switch(item.kind) {
         case -102:
            item.parent.markScrollable();
            return 1;
         default:
            return 0;
         }
      } else {
         return 0;
      }
   }

   @Override
   public final int onHitRange(Item item, short action, int x, int y) {
      // During a drag with action 2, x and y go to scrollIfPending on the row's parent and 1 is
      // returned.
      if(action == 2) {
         switch(item.kind) {
         case -102:
            item.parent.scrollIfPending(x, y);
            return 1;
         default:
            return 0;
         }
      } else {
         return 0;
      }
   }

   @Override
   public final void reset() {
   }

   /**
    * Receives the layout resource that onFinish() requests under message id -31 and builds the
    * dialog from it; other ids are ignored. Widgets are found by numeric child id. Each top-level
    * tab is reached from the previous one through prev, starting at rootPage.topChildren, so the
    * layout's order decides which container becomes pages[0] to pages[8]. The build holds the
    * screen's lock, so applyRankUpdate, applyCourtInfo and showStatus wait until it is finished.
    */
   @Override
   protected final void onEvent(int source, int flags, int msgId, int extra, Object data) {
      // court is the tab 7 loop counter. It is declared here and advanced in the court loop
      // further down.
      int court = 0;
      switch(msgId) {
      case -31:
         synchronized(this) {
            byte[] layout = (byte[])((Packet)data).payload;
            // The dialog is built from the payload bytes with this screen passed in, and the input
            // callbacks above receive its events.
            this.session = BackGround.netHandler.createDialog(layout, 0, this);
            this.rootPage = (TabDialog)this.session.findChildById(1);
            // loading is cleared as soon as the layout arrives, so the next onFinish() call hides
            // this dialog instead of being ignored.
            this.loading = false;
            // listButton is child 101 of the root page; showStatus and the notice text write into
            // it.
            this.listButton = (TextDlgItem)this.rootPage.findChildById(101);
            // The four reward indicators are children 1 to 4 of container 3 and start in the state
            // of the static mask. pendingRewardFlags then copies that mask, so claims on this
            // screen change only the copy until action 100.
            this.rewardToggles = new ActionHandler3[4];
            ScrollContainer rewardBar = (ScrollContainer)this.session.findChildById(3);

            for(int index = 0; index < 4; ++index) {
               this.rewardToggles[index] = (ActionHandler3)rewardBar.findChildById(index + 1);
            }

            if((rewardFlags & 1) > 0) {
               this.rewardToggles[0].setVisible(true);
            }

            if((rewardFlags & 2) > 0) {
               this.rewardToggles[1].setVisible(true);
            }

            if((rewardFlags & 4) > 0) {
               this.rewardToggles[2].setVisible(true);
            }

            if((rewardFlags & 8) > 0) {
               this.rewardToggles[3].setVisible(true);
            }

            this.pendingRewardFlags = rewardFlags;
            this.pages = new TabDialog[9];
            ScrollContainer rootTabs = (ScrollContainer)this.rootPage.topChildren;
            // Within each tab, topChildren is the container of sub-list 0 and prev leads to the
            // next sub-list. On tab 0 the sub-list 0 widgets are stored at index 1 of the reward
            // arrays and the sub-list 1 widgets at index 0.
            this.pages[0] = (TabDialog)rootTabs.topChildren;
            ScrollContainer page0Current = (ScrollContainer)this.pages[0].topChildren;
            this.rewardLabels = new BitmapItem[2];
            this.rewardSubLabels = new BitmapItem[2];
            this.rewardButtons = new TextDlgItem[2];
            this.rewardTogglesB = new ActionHandler3[2];
            this.levelLabel = (BitmapItem)page0Current.findChildById(25);
            this.rewardLabels[1] = (BitmapItem)page0Current.findChildById(20);
            this.rewardSubLabels[1] = (BitmapItem)page0Current.findChildById(21);
            this.rewardButtons[1] = (TextDlgItem)page0Current.findChildById(22);
            this.statusText = (TextDlgItem)page0Current.findChildById(6);
            this.claimLabel = (BitmapItem)page0Current.findChildById(81);
            // Child 1 is the list panel whose tag holds the page cursor, and child 2 inside it is
            // the template row; the selection starts empty. A fresh TouchPoint per list keeps each
            // list's paging separate, and onEnd treats its kind 0 as "not yet requested".
            this.dailyPanelD = (PanelNode)page0Current.findChildById(1);
            this.dailyPanelE = (PanelNode)this.dailyPanelD.findChildById(2);
            this.dailyPanelF = null;
            this.dailyPanelD.tag = new TouchPoint();
            // Child 115 of each sub-list container is the toggle that page requests make visible.
            this.rewardTogglesB[1] = (ActionHandler3)page0Current.findChildById(115);
            this.titleB = (BitmapItem)this.dailyPanelE.findChildById(1);
            this.dailyToggleB = (ActionHandler3)this.dailyPanelE.findChildById(2);
            this.dailyButtonD = (TextDlgItem)this.dailyPanelE.findChildById(4);
            this.dailyButtonF = (TextDlgItem)this.dailyPanelE.findChildById(5);
            this.dailyButtonE = (TextDlgItem)this.dailyPanelE.findChildById(6);
            this.nameLabel = (BitmapItem)this.dailyPanelE.findChildById(7);
            this.dailyButtonG = (TextDlgItem)this.dailyPanelE.findChildById(71);
            this.headerText = (LinkDlgItem)this.dailyPanelE.findChildById(8);
            this.dailyTextB = (LinkDlgItem)this.dailyPanelE.findChildById(13);
            ScrollContainer page0Other = (ScrollContainer)page0Current.prev;
            this.rewardLabels[0] = (BitmapItem)page0Other.findChildById(20);
            this.rewardSubLabels[0] = (BitmapItem)page0Other.findChildById(21);
            this.rewardButtons[0] = (TextDlgItem)page0Other.findChildById(22);
            this.scoreLabel = (BitmapItem)page0Other.findChildById(25);
            this.petLabel = (BitmapItem)page0Other.findChildById(26);
            this.dailyPanelA = (PanelNode)page0Other.findChildById(1);
            this.dailyPanelB = (PanelNode)this.dailyPanelA.findChildById(2);
            this.dailyPanelC = null;
            this.dailyPanelA.tag = new TouchPoint();
            // The template row's layerIndex becomes the background value restored when any row on
            // any tab loses the highlight.
            this.myRankId = this.dailyPanelB.layerIndex;
            this.rewardTogglesB[0] = (ActionHandler3)page0Other.findChildById(115);
            this.titleA = (BitmapItem)this.dailyPanelB.findChildById(1);
            this.dailyToggleA = (ActionHandler3)this.dailyPanelB.findChildById(2);
            this.dailyButtonA = (TextDlgItem)this.dailyPanelB.findChildById(4);
            this.dailyButtonB = (TextDlgItem)this.dailyPanelB.findChildById(5);
            this.dailyButtonC = (TextDlgItem)this.dailyPanelB.findChildById(6);
            this.dailyTextA = (LinkDlgItem)this.dailyPanelB.findChildById(13);
            // Tab 1 is found by stepping prev from tab 0's container; tabs 2 to 8 below follow the
            // same chain.
            ScrollContainer rootTab1 = (ScrollContainer)rootTabs.prev;
            this.pages[1] = (TabDialog)rootTab1.topChildren;
            ScrollContainer page1Current = (ScrollContainer)this.pages[1].topChildren;
            this.tabTitles = new BitmapItem[2];
            this.tabSubtitles = new BitmapItem[2];
            this.tabButtons = new TextDlgItem[2];
            this.tabToggles = new ActionHandler3[2];
            this.subLabel4 = (BitmapItem)page1Current.findChildById(25);
            this.tabTitles[1] = (BitmapItem)page1Current.findChildById(20);
            this.tabSubtitles[1] = (BitmapItem)page1Current.findChildById(21);
            this.tabButtons[1] = (TextDlgItem)page1Current.findChildById(22);
            // Child 82 of tab 1's sub-list 0 is its claim label, matching action 82. Tab 0 uses
            // child 81, and tabs 2 and 3 use 83 and 84 the same way.
            this.subLabel6 = (BitmapItem)page1Current.findChildById(82);
            this.tabPanel4 = (PanelNode)page1Current.findChildById(1);
            this.tabPanel5 = (PanelNode)this.tabPanel4.findChildById(2);
            this.tabPanel6 = null;
            this.tabPanel4.tag = new TouchPoint();
            this.tabToggles[1] = (ActionHandler3)page1Current.findChildById(115);
            this.subLabel2 = (BitmapItem)this.tabPanel5.findChildById(1);
            this.tabToggle2 = (ActionHandler3)this.tabPanel5.findChildById(2);
            this.subButton1 = (TextDlgItem)this.tabPanel5.findChildById(4);
            this.tabButton5 = (TextDlgItem)this.tabPanel5.findChildById(5);
            this.subButton2 = (TextDlgItem)this.tabPanel5.findChildById(6);
            this.subLabel5 = (BitmapItem)this.tabPanel5.findChildById(7);
            this.subButton3 = (TextDlgItem)this.tabPanel5.findChildById(71);
            this.subText3 = (LinkDlgItem)this.tabPanel5.findChildById(8);
            this.subText2 = (LinkDlgItem)this.tabPanel5.findChildById(13);
            ScrollContainer page1Other = (ScrollContainer)page1Current.prev;
            this.tabTitles[0] = (BitmapItem)page1Other.findChildById(20);
            this.tabSubtitles[0] = (BitmapItem)page1Other.findChildById(21);
            this.tabButtons[0] = (TextDlgItem)page1Other.findChildById(22);
            this.subLabel3 = (BitmapItem)page1Other.findChildById(25);
            this.tabPanel1 = (PanelNode)page1Other.findChildById(1);
            this.tabPanel2 = (PanelNode)this.tabPanel1.findChildById(2);
            this.tabPanel3 = null;
            this.tabPanel1.tag = new TouchPoint();
            this.tabToggles[0] = (ActionHandler3)page1Other.findChildById(115);
            this.subLabel1 = (BitmapItem)this.tabPanel2.findChildById(1);
            this.tabToggle1 = (ActionHandler3)this.tabPanel2.findChildById(2);
            this.tabButton2 = (TextDlgItem)this.tabPanel2.findChildById(4);
            this.tabButton1 = (TextDlgItem)this.tabPanel2.findChildById(9);
            this.tabButton3 = (TextDlgItem)this.tabPanel2.findChildById(5);
            this.tabButton4 = (TextDlgItem)this.tabPanel2.findChildById(6);
            this.subText1 = (LinkDlgItem)this.tabPanel2.findChildById(13);
            ScrollContainer rootTab2 = (ScrollContainer)rootTab1.prev;
            this.pages[2] = (TabDialog)rootTab2.topChildren;
            ScrollContainer page2Current = (ScrollContainer)this.pages[2].topChildren;
            this.thirdTitles = new BitmapItem[2];
            this.thirdSubtitles = new BitmapItem[2];
            this.thirdButtons = new TextDlgItem[2];
            this.thirdToggles = new ActionHandler3[2];
            this.infoLabel4 = (BitmapItem)page2Current.findChildById(25);
            this.thirdTitles[1] = (BitmapItem)page2Current.findChildById(20);
            this.thirdSubtitles[1] = (BitmapItem)page2Current.findChildById(21);
            this.thirdButtons[1] = (TextDlgItem)page2Current.findChildById(22);
            this.infoLabel6 = (BitmapItem)page2Current.findChildById(83);
            this.thirdPanel4 = (PanelNode)page2Current.findChildById(1);
            this.thirdPanel5 = (PanelNode)this.thirdPanel4.findChildById(2);
            this.thirdPanel6 = null;
            this.thirdPanel4.tag = new TouchPoint();
            this.thirdToggles[1] = (ActionHandler3)page2Current.findChildById(115);
            this.infoLabel2 = (BitmapItem)this.thirdPanel5.findChildById(1);
            this.thirdToggle2 = (ActionHandler3)this.thirdPanel5.findChildById(2);
            this.rewardButton4 = (TextDlgItem)this.thirdPanel5.findChildById(4);
            this.rewardButton3 = (TextDlgItem)this.thirdPanel5.findChildById(5);
            this.rewardButton5 = (TextDlgItem)this.thirdPanel5.findChildById(6);
            this.infoLabel5 = (BitmapItem)this.thirdPanel5.findChildById(7);
            this.rewardButton6 = (TextDlgItem)this.thirdPanel5.findChildById(71);
            this.infoText3 = (LinkDlgItem)this.thirdPanel5.findChildById(8);
            this.infoText2 = (LinkDlgItem)this.thirdPanel5.findChildById(13);
            ScrollContainer page2Other = (ScrollContainer)page2Current.prev;
            this.thirdTitles[0] = (BitmapItem)page2Other.findChildById(20);
            this.thirdSubtitles[0] = (BitmapItem)page2Other.findChildById(21);
            this.thirdButtons[0] = (TextDlgItem)page2Other.findChildById(22);
            this.infoLabel1 = (BitmapItem)page2Other.findChildById(25);
            this.thirdPanel1 = (PanelNode)page2Other.findChildById(1);
            this.thirdPanel2 = (PanelNode)this.thirdPanel1.findChildById(2);
            this.thirdPanel3 = null;
            this.thirdPanel1.tag = new TouchPoint();
            this.thirdToggles[0] = (ActionHandler3)page2Other.findChildById(115);
            this.infoLabel1_2 = (BitmapItem)this.thirdPanel2.findChildById(1);
            this.thirdToggle1 = (ActionHandler3)this.thirdPanel2.findChildById(2);
            this.thirdButton1 = (TextDlgItem)this.thirdPanel2.findChildById(4);
            this.thirdButton2 = (TextDlgItem)this.thirdPanel2.findChildById(9);
            this.rewardButton1 = (TextDlgItem)this.thirdPanel2.findChildById(5);
            this.rewardButton2 = (TextDlgItem)this.thirdPanel2.findChildById(6);
            this.infoText1 = (LinkDlgItem)this.thirdPanel2.findChildById(13);
            ScrollContainer rootTab3 = (ScrollContainer)rootTab2.prev;
            this.pages[3] = (TabDialog)rootTab3.topChildren;
            ScrollContainer page3Current = (ScrollContainer)this.pages[3].topChildren;
            this.subTitles = new BitmapItem[2];
            this.subSubTitles = new BitmapItem[2];
            this.subButtons = new TextDlgItem[2];
            this.subToggles = new ActionHandler3[2];
            this.subTitles[1] = (BitmapItem)page3Current.findChildById(20);
            this.subSubTitles[1] = (BitmapItem)page3Current.findChildById(21);
            this.subButtons[1] = (TextDlgItem)page3Current.findChildById(22);
            this.extraLabel7 = (BitmapItem)page3Current.findChildById(25);
            this.extraButton24 = (TextDlgItem)page3Current.findChildById(6);
            this.extraLabel10 = (BitmapItem)page3Current.findChildById(84);
            this.subPanel4 = (PanelNode)page3Current.findChildById(1);
            this.subPanel5 = (PanelNode)this.subPanel4.findChildById(2);
            this.subPanel6 = null;
            this.subPanel4.tag = new TouchPoint();
            this.subToggles[1] = (ActionHandler3)page3Current.findChildById(115);
            this.extraLabel5 = (BitmapItem)this.subPanel5.findChildById(1);
            this.extraToggle1 = (ActionHandler3)this.subPanel5.findChildById(2);
            this.extraButton20 = (TextDlgItem)this.subPanel5.findChildById(4);
            this.extraButton21 = (TextDlgItem)this.subPanel5.findChildById(5);
            this.extraButton22 = (TextDlgItem)this.subPanel5.findChildById(6);
            this.extraText3 = (LinkDlgItem)this.subPanel5.findChildById(13);
            this.extraLabel9 = (BitmapItem)this.subPanel5.findChildById(7);
            this.extraButton23 = (TextDlgItem)this.subPanel5.findChildById(71);
            this.extraText4 = (LinkDlgItem)this.subPanel5.findChildById(8);
            ScrollContainer page3Other = (ScrollContainer)page3Current.prev;
            this.subTitles[0] = (BitmapItem)page3Other.findChildById(20);
            this.subSubTitles[0] = (BitmapItem)page3Other.findChildById(21);
            this.subButtons[0] = (TextDlgItem)page3Other.findChildById(22);
            this.extraLabel6 = (BitmapItem)page3Other.findChildById(25);
            this.extraLabel8 = (BitmapItem)page3Other.findChildById(26);
            this.subPanel1 = (PanelNode)page3Other.findChildById(1);
            this.subPanel2 = (PanelNode)this.subPanel1.findChildById(2);
            this.subPanel3 = null;
            this.subPanel1.tag = new TouchPoint();
            this.subToggles[0] = (ActionHandler3)page3Other.findChildById(115);
            this.extraLabel4 = (BitmapItem)this.subPanel2.findChildById(1);
            this.subToggle1 = (ActionHandler3)this.subPanel2.findChildById(2);
            this.extraButton17 = (TextDlgItem)this.subPanel2.findChildById(4);
            this.extraButton18 = (TextDlgItem)this.subPanel2.findChildById(5);
            this.extraButton19 = (TextDlgItem)this.subPanel2.findChildById(6);
            this.extraText2 = (LinkDlgItem)this.subPanel2.findChildById(13);
            ScrollContainer rootTab4 = (ScrollContainer)rootTab3.prev;
            this.pages[4] = (TabDialog)rootTab4.topChildren;
            ScrollContainer page4List = (ScrollContainer)this.pages[4].topChildren;
            // Tab 4 has nine sub-list containers. The first is read here and the rest in the loop
            // below by walking prev; only sub-list 0's template row is cached.
            this.cellTitles = new BitmapItem[9];
            this.cellSubtitles = new BitmapItem[9];
            this.cellButtons = new TextDlgItem[9];
            this.cellToggles = new ActionHandler3[9];
            this.cellPanels = new PanelNode[9];
            this.cellSelected = new PanelNode[9];
            this.cellLabels = new BitmapItem[9];
            this.cellLabels[0] = (BitmapItem)page4List.findChildById(25);
            this.cellPanels[0] = (PanelNode)page4List.findChildById(1);
            this.cellPanelHead = (PanelNode)this.cellPanels[0].findChildById(2);
            this.cellSelected[0] = null;
            this.cellPanels[0].tag = new TouchPoint();
            this.cellTitles[0] = (BitmapItem)page4List.findChildById(20);
            this.cellSubtitles[0] = (BitmapItem)page4List.findChildById(21);
            this.cellButtons[0] = (TextDlgItem)page4List.findChildById(22);
            this.cellToggles[0] = (ActionHandler3)page4List.findChildById(115);
            this.rowLabelHead = (BitmapItem)this.cellPanelHead.findChildById(1);
            this.rowToggleHead = (ActionHandler3)this.cellPanelHead.findChildById(12);
            this.rowButton1 = (TextDlgItem)this.cellPanelHead.findChildById(3);
            this.rowButton2 = (TextDlgItem)this.cellPanelHead.findChildById(4);
            this.rowText1 = (LinkDlgItem)this.cellPanelHead.findChildById(15);
            this.rowButton3 = (TextDlgItem)this.cellPanelHead.findChildById(6);

            for(int index = 1; index < 9; ++index) {
               page4List = (ScrollContainer)page4List.prev;
               this.cellPanels[index] = (PanelNode)page4List.findChildById(1);
               this.cellLabels[index] = (BitmapItem)page4List.findChildById(25);
               this.cellSelected[index] = null;
               this.cellPanels[index].tag = new TouchPoint();
               this.cellTitles[index] = (BitmapItem)page4List.findChildById(20);
               this.cellSubtitles[index] = (BitmapItem)page4List.findChildById(21);
               this.cellButtons[index] = (TextDlgItem)page4List.findChildById(22);
               this.cellToggles[index] = (ActionHandler3)page4List.findChildById(115);
               // Sub-lists 4 and 7 carry a second rank label, child 26, which applyRankUpdate
               // fills from the second int of the replies for lists 44 and 47.
               if(index == 4) {
                  this.cellExtraLabel1 = (BitmapItem)page4List.findChildById(26);
               } else if(index == 7) {
                  this.cellExtraLabel2 = (BitmapItem)page4List.findChildById(26);
               }
            }

            ScrollContainer rootTab5 = (ScrollContainer)rootTab4.prev;
            this.pages[5] = (TabDialog)rootTab5.topChildren;
            ScrollContainer page5First = (ScrollContainer)this.pages[5].topChildren;
            this.petTitles = new BitmapItem[2];
            this.petSubtitles = new BitmapItem[2];
            this.petButtons = new TextDlgItem[2];
            this.petToggles = new ActionHandler3[2];
            this.petRankLabel1 = (BitmapItem)page5First.findChildById(25);
            this.petPanel1 = (PanelNode)page5First.findChildById(1);
            this.petRowPanel1 = (PanelNode)this.petPanel1.findChildById(2);
            this.petSelected1 = null;
            this.petPanel1.tag = new TouchPoint();
            this.petTitles[0] = (BitmapItem)page5First.findChildById(20);
            this.petSubtitles[0] = (BitmapItem)page5First.findChildById(21);
            this.petButtons[0] = (TextDlgItem)page5First.findChildById(22);
            this.petToggles[0] = (ActionHandler3)page5First.findChildById(115);
            this.petNameLabel1 = (BitmapItem)this.petRowPanel1.findChildById(1);
            this.petToggle1 = (ActionHandler3)this.petRowPanel1.findChildById(12);
            this.petButton1A = (TextDlgItem)this.petRowPanel1.findChildById(3);
            this.petButton1B = (TextDlgItem)this.petRowPanel1.findChildById(4);
            this.petText1 = (LinkDlgItem)this.petRowPanel1.findChildById(15);
            this.petButton1C = (TextDlgItem)this.petRowPanel1.findChildById(6);
            ScrollContainer page5Second = (ScrollContainer)page5First.prev;
            this.petRankLabel2 = (BitmapItem)page5Second.findChildById(25);
            this.petPanel2 = (PanelNode)page5Second.findChildById(1);
            this.petRowPanel2 = (PanelNode)this.petPanel2.findChildById(2);
            this.petSelected2 = null;
            this.petPanel2.tag = new TouchPoint();
            this.petTitles[1] = (BitmapItem)page5Second.findChildById(20);
            this.petSubtitles[1] = (BitmapItem)page5Second.findChildById(21);
            this.petButtons[1] = (TextDlgItem)page5Second.findChildById(22);
            this.petToggles[1] = (ActionHandler3)page5Second.findChildById(115);
            this.petNameLabel2 = (BitmapItem)this.petRowPanel2.findChildById(1);
            this.petToggle2 = (ActionHandler3)this.petRowPanel2.findChildById(12);
            this.petButton2A = (TextDlgItem)this.petRowPanel2.findChildById(3);
            this.petButton2B = (TextDlgItem)this.petRowPanel2.findChildById(4);
            this.petText2 = (LinkDlgItem)this.petRowPanel2.findChildById(15);
            this.petButton2C = (TextDlgItem)this.petRowPanel2.findChildById(6);
            ScrollContainer rootTab6 = (ScrollContainer)rootTab5.prev;
            this.pages[6] = (TabDialog)rootTab6.topChildren;
            ScrollContainer page6List = (ScrollContainer)this.pages[6].topChildren;
            this.itemLabels = new BitmapItem[5];
            this.itemSubLabels = new BitmapItem[5];
            this.itemButtons = new TextDlgItem[5];
            this.itemToggles = new ActionHandler3[5];
            this.itemPanels = new PanelNode[5];
            this.itemSelected = new PanelNode[5];
            this.itemPanels[0] = (PanelNode)page6List.findChildById(1);
            this.itemPanelHead = (PanelNode)this.itemPanels[0].findChildById(2);
            this.itemSelected[0] = null;
            this.itemPanels[0].tag = new TouchPoint();
            this.itemLabels[0] = (BitmapItem)page6List.findChildById(20);
            this.itemSubLabels[0] = (BitmapItem)page6List.findChildById(21);
            this.itemButtons[0] = (TextDlgItem)page6List.findChildById(22);
            this.itemToggles[0] = (ActionHandler3)page6List.findChildById(115);
            this.itemLabelHead = (BitmapItem)this.itemPanelHead.findChildById(1);
            this.itemToggleHead = (ActionHandler3)this.itemPanelHead.findChildById(12);
            this.itemButtonA = (TextDlgItem)this.itemPanelHead.findChildById(3);
            this.itemButtonB = (TextDlgItem)this.itemPanelHead.findChildById(4);
            this.itemText = (LinkDlgItem)this.itemPanelHead.findChildById(15);
            this.itemButtonC = (TextDlgItem)this.itemPanelHead.findChildById(6);

            // Tab 6's remaining four sub-lists are read by walking prev, as on tab 4, without
            // caching their template rows.
            for(int index = 1; index < 5; ++index) {
               page6List = (ScrollContainer)page6List.prev;
               this.itemPanels[index] = (PanelNode)page6List.findChildById(1);
               this.itemSelected[index] = null;
               this.itemPanels[index].tag = new TouchPoint();
               this.itemLabels[index] = (BitmapItem)page6List.findChildById(20);
               this.itemSubLabels[index] = (BitmapItem)page6List.findChildById(21);
               this.itemButtons[index] = (TextDlgItem)page6List.findChildById(22);
               this.itemToggles[index] = (ActionHandler3)page6List.findChildById(115);
            }

            ScrollContainer rootTab7 = (ScrollContainer)rootTab6.prev;
            this.pages[7] = (TabDialog)rootTab7.topChildren;
            ScrollContainer page7List = (ScrollContainer)this.pages[7].topChildren;
            // Tab 7 holds six court containers. In each, child 1 holds fifteen seat toggles with
            // ids 1 to 15, the seat 0 name with id 20, and seats 1 to 14 with ids 21 to 34, set to
            // vertical text alignment. Child 19 is the court label, and child 115 is the court
            // toggle, tagged with the cursor that onEnd and applyCourtInfo use.
            this.pageToggles = new ActionHandler3[6][];
            this.pageButtons = new TextDlgItem[6][];
            this.pageLabels = new BitmapItem[6];
            this.pageToggleRow = new ActionHandler3[6];

            for(; court < 6; ++court) {
               this.pageToggles[court] = new ActionHandler3[15];
               ScrollContainer slots = (ScrollContainer)page7List.findChildById(1);

               for(int index = 1; index <= 15; ++index) {
                  this.pageToggles[court][index - 1] = (ActionHandler3)slots.findChildById(index);
               }

               this.pageButtons[court] = new TextDlgItem[15];
               this.pageButtons[court][0] = (TextDlgItem)slots.findChildById(20);

               for(int index = 1; index < 15; ++index) {
                  this.pageButtons[court][index] = (TextDlgItem)slots.findChildById(index + 20);
                  this.pageButtons[court][index].setVAlignText(true);
               }

               this.pageLabels[court] = (BitmapItem)slots.findChildById(19);
               this.pageToggleRow[court] = (ActionHandler3)page7List.findChildById(115);
               this.pageToggleRow[court].tag = new TouchPoint();
               // Stepping prev at the end of each pass moves to the next court's container.
               page7List = (ScrollContainer)page7List.prev;
            }

            // Tab 8 stores titles, subtitles and buttons only for sub-lists 1 to 3, while all four
            // sub-lists get a toggle.
            ScrollContainer rootTab8 = (ScrollContainer)rootTab7.prev;
            this.pages[8] = (TabDialog)rootTab8.topChildren;
            ScrollContainer page8List0 = (ScrollContainer)this.pages[8].topChildren;
            this.listTitles = new BitmapItem[3];
            this.listSubtitles = new BitmapItem[3];
            this.listButtons = new TextDlgItem[3];
            this.listToggles = new ActionHandler3[4];
            this.extraPanel7 = (PanelNode)page8List0.findChildById(1);
            this.extraPanel8 = (PanelNode)this.extraPanel7.findChildById(2);
            this.extraPanel9 = null;
            this.extraPanel7.tag = new TouchPoint();
            this.listToggles[0] = (ActionHandler3)page8List0.findChildById(115);
            this.extraLabel1 = (BitmapItem)this.extraPanel8.findChildById(1);
            this.extraButton1 = (TextDlgItem)this.extraPanel8.findChildById(2);
            this.extraButton2 = (TextDlgItem)this.extraPanel8.findChildById(3);
            this.extraButton3 = (TextDlgItem)this.extraPanel8.findChildById(4);
            this.extraButton4 = (TextDlgItem)this.extraPanel8.findChildById(5);
            this.extraButton5 = (TextDlgItem)this.extraPanel8.findChildById(6);
            this.extraButton6 = (TextDlgItem)this.extraPanel8.findChildById(7);
            ScrollContainer page8List1 = (ScrollContainer)page8List0.prev;
            this.extraPanel1 = (PanelNode)page8List1.findChildById(1);
            this.extraPanel2 = (PanelNode)this.extraPanel1.findChildById(2);
            this.extraPanel3 = null;
            this.extraPanel1.tag = new TouchPoint();
            this.listTitles[0] = (BitmapItem)page8List1.findChildById(20);
            this.listSubtitles[0] = (BitmapItem)page8List1.findChildById(21);
            this.listButtons[0] = (TextDlgItem)page8List1.findChildById(22);
            this.listToggles[1] = (ActionHandler3)page8List1.findChildById(115);
            this.extraLabel3 = (BitmapItem)page8List1.findChildById(25);
            this.extraLabel2 = (BitmapItem)this.extraPanel2.findChildById(1);
            this.extraButton7 = (TextDlgItem)this.extraPanel2.findChildById(2);
            this.extraText1 = (LinkDlgItem)this.extraPanel2.findChildById(13);
            this.extraButton8 = (TextDlgItem)this.extraPanel2.findChildById(4);
            this.extraButton9 = (TextDlgItem)this.extraPanel2.findChildById(5);
            this.extraButton10 = (TextDlgItem)this.extraPanel2.findChildById(6);
            this.extraButton11 = (TextDlgItem)this.extraPanel2.findChildById(7);
            this.extraButton12 = (TextDlgItem)this.extraPanel2.findChildById(8);
            ScrollContainer page8List2 = (ScrollContainer)page8List1.prev;
            this.extraPanel4 = (PanelNode)page8List2.findChildById(1);
            this.extraPanel5 = (PanelNode)this.extraPanel4.findChildById(2);
            this.extraPanel6 = null;
            this.extraPanel4.tag = new TouchPoint();
            this.listTitles[1] = (BitmapItem)page8List2.findChildById(20);
            this.listSubtitles[1] = (BitmapItem)page8List2.findChildById(21);
            this.listButtons[1] = (TextDlgItem)page8List2.findChildById(22);
            this.listToggles[2] = (ActionHandler3)page8List2.findChildById(115);
            this.cellLabel10 = (BitmapItem)page8List2.findChildById(25);
            this.cellLabel8 = (BitmapItem)this.extraPanel5.findChildById(1);
            this.extraButton13 = (TextDlgItem)this.extraPanel5.findChildById(2);
            this.cellText3_1 = (LinkDlgItem)this.extraPanel5.findChildById(13);
            this.extraButton14 = (TextDlgItem)this.extraPanel5.findChildById(4);
            this.extraButton15 = (TextDlgItem)this.extraPanel5.findChildById(5);
            this.extraButton16 = (TextDlgItem)this.extraPanel5.findChildById(6);
            this.cellButton2_1_1 = (TextDlgItem)this.extraPanel5.findChildById(7);
            this.cellButton2_1 = (TextDlgItem)this.extraPanel5.findChildById(8);
            ScrollContainer page8List3 = (ScrollContainer)page8List2.prev;
            this.cellPanel4 = (PanelNode)page8List3.findChildById(1);
            this.cellPanel5 = (PanelNode)this.cellPanel4.findChildById(2);
            this.cellPanel6 = null;
            this.cellPanel4.tag = new TouchPoint();
            this.listTitles[2] = (BitmapItem)page8List3.findChildById(20);
            this.listSubtitles[2] = (BitmapItem)page8List3.findChildById(21);
            this.listButtons[2] = (TextDlgItem)page8List3.findChildById(22);
            this.listToggles[3] = (ActionHandler3)page8List3.findChildById(115);
            this.cellButton2_2 = (TextDlgItem)this.cellPanel5.findChildById(1);
            this.cellButton3_1 = (TextDlgItem)this.cellPanel5.findChildById(2);
            this.cellButton4_1_1 = (TextDlgItem)this.cellPanel5.findChildById(3);
            this.cellButton5_2 = (TextDlgItem)this.cellPanel5.findChildById(4);
            this.cellText4 = (LinkDlgItem)this.cellPanel5.findChildById(13);
            // ViewsReset is posted to the background queue with this screen before the dialog is
            // shown.
            GameNetHandler.backGround.post(new ViewsReset(this));
            // Both country labels show the entry of BattleScene.countryFullNames at index
            // gameState.aiSide.
            this.extraLabel8.setItemText(BattleScene.countryFullNames[GameNetHandler.gameState.aiSide]);
            this.petLabel.setItemText(BattleScene.countryFullNames[GameNetHandler.gameState.aiSide]);
            BackGround.netHandler.showDialog(this.session, true);
            // The static rank table is requested with message 216 only when rankIds has never been
            // filled. Once loaded, it is kept across screen instances.
            if(rankIds == null) {
               GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)216, (byte)1, null);
            }

            // A stored notice text goes straight into listButton. Without one, a raw 4-byte
            // request goes out through writeIfConnected, and showStatus later writes into the same
            // button.
            if(GameNetHandler.gameState.noticeText != null) {
               this.listButton.setItemText(GameNetHandler.gameState.noticeText);
            } else {
               GameSocketThread connection = GameNetHandler.socketThread;
               byte[] request = new byte[4];
               GameSocketThread.writeShortLE((short)4, request, 0);
               GameSocketThread.writeCharLE('\u0155', request, 2);
               connection.writeIfConnected(request);
            }

            // The first list of tab 0 is requested at once from start 0. Because sendPageRequest
            // sets that cursor's kind to 1, onEnd will not request it a second time.
            this.rewardTogglesB[1].setVisible(true);
            sendPageRequest((TouchPoint)this.dailyPanelD.tag, 0, 11);
            break;
         }
      default:
         break;
      }

   }

   /**
    * Writes text into listButton under the lock; text that arrives after session was cleared is
    * dropped.
    */
   final void showStatus(String text) {
      synchronized(this) {
         if(this.session != null) {
            this.listButton.setItemText(text);
         }

      }
   }

   /**
    * Opens or hides the screen. While loading is set the call does nothing, so a second tap cannot
    * request the layout twice. Without a dialog it sets loading and asks BackGround for resource
    * 145, which comes back as message -31 to onEvent(int, int, int, int, Object). With a dialog it
    * hides that window without clearing session. Always returns 0.
    */
   @Override
   protected final byte onFinish() {
      synchronized(this) {
         if(!this.loading) {
            if(this.session == null) {
               this.loading = true;
               BackGround.requestResource(145, (byte)2, -31, this, (short)0, (byte)1, (byte)3);
            } else {
               BackGround.netHandler.hideWindow(this.session);
            }
         }

         return (byte)0;
      }
   }

   @Override
   public final int onRemove(Item item, short action) {
      return 0;
   }

   /**
    * Ends a row drag: action 2 on a kind -102 row calls consumeScrollable on its parent and
    * returns 1, and anything else returns 0.
    */
   @Override
   public final int onRecover(Item item, short action, int value) {
      if(action == 2) {
         switch(item.kind) {
         case -102:
            item.parent.consumeScrollable();
            return 1;
         default:
            return 0;
         }
      } else {
         return 0;
      }
   }

   /**
    * Applies the reply to a 214 claim, after calling showToolTip(null). data[4] is the tab 0 to 3.
    * When data[5] is 0, the tab's bit goes back into pendingRewardFlags and its indicator shows
    * again, undoing what the claim code in onEvent cleared. Any other value greys the tab's claim
    * label and, when that label's tag is set, writes the "claimed" text into the LinkDlgItem it
    * holds. Other tab values are ignored.
    */
   public final void onClaimResult(byte[] data) {
      if(this.session != null) {
         BackGround.gameThread.showToolTip(null);
         switch(data[4]) {
         case 0:
            if(data[5] == 0) {
               this.pendingRewardFlags |= 1;
               this.rewardToggles[0].setVisible(true);
               break;
            }

            this.claimLabel.setGrey(true);
            this.claimLabel.inited = false;
            if(this.claimLabel.tag != null) {
               LinkDlgItem link = (LinkDlgItem)this.claimLabel.tag;
               link.setItemText("已领取");
               link.inited = false;
            }
            break;
         case 1:
            if(data[5] == 0) {
               this.pendingRewardFlags |= 2;
               this.rewardToggles[1].setVisible(true);
               break;
            }

            this.subLabel6.setGrey(true);
            this.subLabel6.inited = false;
            if(this.subLabel6.tag != null) {
               LinkDlgItem link = (LinkDlgItem)this.subLabel6.tag;
               link.setItemText("已领取");
               link.inited = false;
            }
            break;
         case 2:
            if(data[5] == 0) {
               this.pendingRewardFlags |= 4;
               this.rewardToggles[2].setVisible(true);
               break;
            }

            this.infoLabel6.setGrey(true);
            this.infoLabel6.inited = false;
            if(this.infoLabel6.tag != null) {
               LinkDlgItem link = (LinkDlgItem)this.infoLabel6.tag;
               link.setItemText("已领取");
               link.inited = false;
            }
            break;
         case 3:
            if(data[5] == 0) {
               this.pendingRewardFlags |= 8;
               this.rewardToggles[3].setVisible(true);
               break;
            }

            this.extraLabel10.setGrey(true);
            this.extraLabel10.inited = false;
            if(this.extraLabel10.tag != null) {
               LinkDlgItem link = (LinkDlgItem)this.extraLabel10.tag;
               link.setItemText("已领取");
               link.inited = false;
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Parses six fixed 20-byte records starting at offset: an int id, shorts x and y, an int size,
    * three payload bytes and five mask bytes. channel records the position, 1 to 6, in the packet.
    * Each record goes into rows by insertion sort, and the sorted array is posted to
    * ResultRowsBuilder. Example: ids 5, 9 and 7 arrive; 5 takes slot 0, 9 pushes it down, and 7
    * lands between them, giving 9, 7, 5.
    */
   public final void buildRankList(byte[] data, int offset) {
      if(this.session != null) {
         RecordData[] rows = new RecordData[6];

         for(int entryIndex = 0; entryIndex < 6; ++entryIndex) {
            RecordData record = new RecordData();
            record.id = GameSocketThread.readIntLE(data, offset);
            offset += 4;
            record.x = GameSocketThread.readShortLE(data, offset);
            offset += 2;
            record.y = GameSocketThread.readShortLE(data, offset);
            offset += 2;
            record.size = GameSocketThread.readIntLE(data, offset);
            offset += 4;
            record.payload = new byte[3];
            record.payload[0] = data[offset++];
            record.payload[1] = data[offset++];
            record.payload[2] = data[offset++];
            record.mask = new byte[5];
            record.channel = (byte)(entryIndex + 1);
            System.arraycopy(data, offset, record.mask, 0, 5);
            offset += 5;
            // Sort order is id descending, then x descending, then y ascending, then size
            // descending; a full tie puts the new record first and marks it enabled. At most five
            // rows are filled when a record arrives, so the shift from index 5 down only moves a
            // null off the end, and an empty slot always ends the scan before slot 6.
            int slot = 0;

            // insert the record into the sorted row list
            while(true) {
               if(slot < 6) {
                  if(rows[slot] == null) {
                     rows[slot] = record;
                     break;
                  }

                  if(rows[slot].id < record.id) {
                     for(int shift = 5; shift > slot; --shift) {
                        rows[shift] = rows[shift - 1];
                     }

                     rows[slot] = record;
                     break;
                  }

                  if(rows[slot].id == record.id) {
                     if(rows[slot].x < record.x) {
                        for(int shift = 5; shift > slot; --shift) {
                           rows[shift] = rows[shift - 1];
                        }

                        rows[slot] = record;
                        break;
                     }

                     if(rows[slot].x == record.x) {
                        if(rows[slot].y > record.y) {
                           for(int shift = 5; shift > slot; --shift) {
                              rows[shift] = rows[shift - 1];
                           }

                           rows[slot] = record;
                           break;
                        }

                        if(rows[slot].y == record.y) {
                           if(rows[slot].size < record.size) {
                              for(int shift = 5; shift > slot; --shift) {
                                 rows[shift] = rows[shift - 1];
                              }

                              rows[slot] = record;
                              break;
                           }

                           if(rows[slot].size == record.size) {
                              for(int shift = 5; shift > slot; --shift) {
                                 rows[shift] = rows[shift - 1];
                              }

                              rows[slot] = record;
                              rows[slot].enabled = true;
                              break;
                           }
                        }
                     }
                  }

                  ++slot;
                  continue;
               }
               break;
            }
         }

         // The sorted rows go to ResultRowsBuilder on the background queue, together with this
         // screen.
         GameNetHandler.backGround.post(new ResultRowsBuilder(this, rows));
      }

   }

   @Override
   public final int onStart(Item item, short action) {
      return 0;
   }

   @Override
   protected final void onExit() {
   }

   /**
    * Fills one court of tab 7. The header has the leader key as an int at 4, a leader flag at 8,
    * the leader's online status at 9, the court number at 10 counting from 1 as onEnd sends it,
    * and the leader name at 12. Each string takes 2 bytes plus 2 per character, so a 3-character
    * name puts the first member at offset 20. The whole update runs under the lock and is skipped
    * without a dialog.
    */
   public final void applyCourtInfo(byte[] data) {
      int slot = 0;
      synchronized(this) {
         if(this.session != null) {
            int leaderKey = GameSocketThread.readIntLE(data, 4);
            byte leaderFlag = data[8];
            byte leaderStatus = data[9];
            byte court = (byte)(data[10] - 1);
            // Hiding the court toggle and setting its cursor kind to 2 marks the court as loaded,
            // so onEnd will not request it again.
            this.pageToggleRow[court].setVisible(false);
            ((TouchPoint)this.pageToggleRow[court].tag).kind = 2;
            String leaderName = GameSocketThread.readUnicodeString(data, 12);
            int offset = (short)(leaderName.length() * 2 + 2 + 12);
            // A leader flag of 0 or 1, or any negative flag, gives seat 0's toggle action index 3;
            // higher values give 0.
            if(leaderFlag <= 1) {
               this.pageToggles[court][0].setActionIndex((byte)3);
            } else {
               this.pageToggles[court][0].setActionIndex((byte)0);
            }

            // Every seat's tag is cleared first. The vacancy pass at the end treats a null tag as
            // an empty seat, and positions 8 and 9 test the tag to choose between their two seats.
            for(; slot < this.pageToggles[court].length; ++slot) {
               this.pageToggles[court][slot].tag = null;
            }

            // An empty leader name shows the "waiting for a new ruler" text in seat 0 and leaves
            // seat 0 and the court label without an entry.
            if(leaderName.length() > 0) {
               IdEntry leader = new IdEntry();
               leader.key = leaderKey;
               leader.online = leaderStatus;
               leader.label = leaderName;
               this.pageButtons[court][0].setItemText(leaderName);
               // Status 0 greys the name; an online name keeps the color the button already had.
               if(leaderStatus == 0) {
                  this.pageButtons[court][0].setTextColor(-8355712);
               }

               this.pageToggles[court][0].tag = leader;
               this.pageLabels[court].tag = leader;
            } else {
               this.pageToggles[court][0].tag = null;
               this.pageLabels[court].tag = null;
               this.pageButtons[court][0].setItemText("[等待新君]");
            }

            // Member records run to the end of data. Each one is the key int, a position byte, a
            // status byte and a name, so it takes 8 bytes plus 2 per character; for example, a
            // 2-character name takes 12 bytes.
            int length = data.length;
            while(offset < length) {
               int memberKey = GameSocketThread.readIntLE(data, offset);
               offset += 4;
               short positionAt = (short)offset;
               short statusAt = (short)(positionAt + 1);
               byte position = data[positionAt];
               short nameAt = (short)(statusAt + 1);
               byte memberStatus = data[statusAt];
               String memberName = GameSocketThread.readUnicodeString(data, nameAt);
               offset = (short)(nameAt + (memberName.length() * 2 + 2));
               IdEntry member = new IdEntry();
               member.key = memberKey;
               member.label = memberName;
               member.online = memberStatus;
               // Positions map to seats out of order: 2 to 1, 3 to 2, 6 to 3, 7 to 4, 4 to 5, 5 to
               // 6, 11 to 7, 10 to 8, 12 to 9 and 13 to 10. Position 8 fills seat 11 and then 12,
               // and position 9 fills seat 13 and then 14; a third member with either position
               // overwrites the second seat. Other positions are skipped.
               switch(position) {
               case 2:
                  this.pageToggles[court][1].tag = member;
                  this.pageButtons[court][1].setItemText(memberName);
                  if(memberStatus == 0) {
                     this.pageButtons[court][1].setTextColor(-8355712);
                  }
                  continue;
               case 3:
                  this.pageToggles[court][2].tag = member;
                  this.pageButtons[court][2].setItemText(memberName);
                  if(memberStatus == 0) {
                     this.pageButtons[court][2].setTextColor(-8355712);
                  }
                  continue;
               case 4:
                  this.pageToggles[court][5].tag = member;
                  this.pageButtons[court][5].setItemText(memberName);
                  if(memberStatus == 0) {
                     this.pageButtons[court][5].setTextColor(-8355712);
                  }
                  continue;
               case 5:
                  this.pageToggles[court][6].tag = member;
                  this.pageButtons[court][6].setItemText(memberName);
                  if(memberStatus == 0) {
                     this.pageButtons[court][6].setTextColor(-8355712);
                  }
                  continue;
               case 6:
                  this.pageToggles[court][3].tag = member;
                  this.pageButtons[court][3].setItemText(memberName);
                  if(memberStatus == 0) {
                     this.pageButtons[court][3].setTextColor(-8355712);
                  }
                  continue;
               case 7:
                  this.pageToggles[court][4].tag = member;
                  this.pageButtons[court][4].setItemText(memberName);
                  if(memberStatus == 0) {
                     this.pageButtons[court][4].setTextColor(-8355712);
                  }
                  continue;
               case 8:
                  if(this.pageToggles[court][11].tag == null) {
                     this.pageButtons[court][11].setItemText(memberName);
                     if(memberStatus == 0) {
                        this.pageButtons[court][11].setTextColor(-8355712);
                     }

                     this.pageToggles[court][11].tag = member;
                     continue;
                  }

                  this.pageButtons[court][12].setItemText(memberName);
                  if(memberStatus == 0) {
                     this.pageButtons[court][12].setTextColor(-8355712);
                  }

                  this.pageToggles[court][12].tag = member;
                  continue;
               case 9:
                  if(this.pageToggles[court][13].tag == null) {
                     this.pageButtons[court][13].setItemText(memberName);
                     if(memberStatus == 0) {
                        this.pageButtons[court][13].setTextColor(-8355712);
                     }

                     this.pageToggles[court][13].tag = member;
                     continue;
                  }

                  this.pageButtons[court][14].setItemText(memberName);
                  if(memberStatus == 0) {
                     this.pageButtons[court][14].setTextColor(-8355712);
                  }

                  this.pageToggles[court][14].tag = member;
                  continue;
               case 10:
                  this.pageButtons[court][8].setItemText(memberName);
                  if(memberStatus == 0) {
                     this.pageButtons[court][8].setTextColor(-8355712);
                  }

                  this.pageToggles[court][8].tag = member;
                  continue;
               case 11:
                  this.pageButtons[court][7].setItemText(memberName);
                  if(memberStatus == 0) {
                     this.pageButtons[court][7].setTextColor(-8355712);
                  }

                  this.pageToggles[court][7].tag = member;
                  continue;
               case 12:
                  this.pageButtons[court][9].setItemText(memberName);
                  if(memberStatus == 0) {
                     this.pageButtons[court][9].setTextColor(-8355712);
                  }

                  this.pageToggles[court][9].tag = member;
                  continue;
               case 13:
                  this.pageButtons[court][10].setItemText(memberName);
                  if(memberStatus == 0) {
                     this.pageButtons[court][10].setTextColor(-8355712);
                  }

                  this.pageToggles[court][10].tag = member;
                  continue;
               default:
                  continue;
               }
            }

            // Seats 1 to 14 that are still without a member show the "seat vacant" text in the
            // same grey used for offline names; seat 0 was handled with the leader.
            for(int index = 1; index <= 6; ++index) {
               if(this.pageToggles[court][index].tag == null) {
                  this.pageButtons[court][index].setItemText("虚位以待");
                  this.pageButtons[court][index].setTextColor(-8355712);
               }
            }

            for(int index = 7; index < this.pageToggles[court].length; ++index) {
               if(this.pageToggles[court][index].tag == null) {
                  this.pageButtons[court][index].setItemText("虚位以待");
                  this.pageButtons[court][index].setTextColor(-8355712);
               }
            }

            return;
         }

         return;
      }
   }

   /**
    * Loads a list the first time it is shown. For the visible tab and sub-list, a cursor whose
    * kind is still 0 gets its toggle shown and its first page requested from start 0.
    * sendPageRequest then sets kind to 1, so later visits to the same list do nothing here. Always
    * returns 0.
    */
   @Override
   public final int onEnd(Item item, short action) {
      switch(this.rootPage.pageIndex) {
      case 0:
         switch(this.pages[0].pageIndex) {
         case 0: {
            TouchPoint cursor = (TouchPoint)this.dailyPanelD.tag;
            if(cursor.kind == 0) {
               this.rewardTogglesB[1].setVisible(true);
               sendPageRequest(cursor, 0, 11);
            }
            break;
         }
         case 1: {
            TouchPoint cursor = (TouchPoint)this.dailyPanelA.tag;
            if(cursor.kind == 0) {
               this.rewardTogglesB[0].setVisible(true);
               sendPageRequest(cursor, 0, 10);
            }
            break;
         }
         default:
            break;
         }
         break;
      case 1:
         switch(this.pages[1].pageIndex) {
         case 0: {
            TouchPoint cursor = (TouchPoint)this.tabPanel4.tag;
            if(cursor.kind == 0) {
               this.tabToggles[1].setVisible(true);
               sendPageRequest(cursor, 0, 121);
            }
            break;
         }
         case 1: {
            TouchPoint cursor = (TouchPoint)this.tabPanel1.tag;
            if(cursor.kind == 0) {
               this.tabToggles[0].setVisible(true);
               sendPageRequest(cursor, 0, 120);
            }
            break;
         }
         default:
            break;
         }
         break;
      case 2:
         switch(this.pages[2].pageIndex) {
         case 0: {
            TouchPoint cursor = (TouchPoint)this.thirdPanel4.tag;
            if(cursor.kind == 0) {
               this.thirdToggles[1].setVisible(true);
               sendPageRequest(cursor, 0, 131);
            }
            break;
         }
         case 1: {
            TouchPoint cursor = (TouchPoint)this.thirdPanel1.tag;
            if(cursor.kind == 0) {
               this.thirdToggles[0].setVisible(true);
               sendPageRequest(cursor, 0, 130);
            }
            break;
         }
         default:
            break;
         }
         break;
      case 3:
         switch(this.pages[3].pageIndex) {
         case 0: {
            TouchPoint cursor = (TouchPoint)this.subPanel4.tag;
            if(cursor.kind == 0) {
               this.subToggles[1].setVisible(true);
               sendPageRequest(cursor, 0, 21);
            }
            break;
         }
         case 1: {
            TouchPoint cursor = (TouchPoint)this.subPanel1.tag;
            if(cursor.kind == 0) {
               this.subToggles[0].setVisible(true);
               sendPageRequest(cursor, 0, 20);
            }
            break;
         }
         default:
            break;
         }
         break;
      // Tabs 4 and 6 compute the list id as 40 or 60 plus the sub-list index, the same ids their
      // page buttons use in onEvent.
      case 4: {
         int tab = this.pages[4].pageIndex;
         TouchPoint cursor = (TouchPoint)this.cellPanels[tab].tag;
         if(cursor.kind == 0) {
            this.cellToggles[tab].setVisible(true);
            tab += 40;
            sendPageRequest(cursor, 0, tab);
         }
         break;
      }
      case 5:
         switch(this.pages[5].pageIndex) {
         case 0: {
            TouchPoint cursor = (TouchPoint)this.petPanel1.tag;
            if(cursor.kind == 0) {
               this.petToggles[0].setVisible(true);
               sendPageRequest(cursor, 0, 50);
            }
            break;
         }
         case 1: {
            TouchPoint cursor = (TouchPoint)this.petPanel2.tag;
            if(cursor.kind == 0) {
               this.petToggles[1].setVisible(true);
               sendPageRequest(cursor, 0, 51);
            }
            break;
         }
         default:
            break;
         }
         break;
      case 6: {
         int tab = this.pages[6].pageIndex;
         TouchPoint cursor = (TouchPoint)this.itemPanels[tab].tag;
         if(cursor.kind == 0) {
            this.itemToggles[tab].setVisible(true);
            tab += 60;
            sendPageRequest(cursor, 0, tab);
         }
         break;
      }
      // Tab 7 has no paged list. It sets kind 2 itself, shows the court toggle and sends the court
      // number counting from 1 through sendByteBooleanD; for example, sub-list 2 sends 3, and
      // applyCourtInfo subtracts 1 again.
      case 7: {
         int tab = this.pages[7].pageIndex;
         TouchPoint cursor = (TouchPoint)this.pageToggleRow[tab].tag;
         if(cursor.kind == 0) {
            cursor.kind = 2;
            this.pageToggleRow[tab].setVisible(true);
            GameSocketThread connection = GameNetHandler.socketThread;
            ++tab;
            connection.sendByteBooleanD((byte)tab);
         }
         break;
      }
      case 8:
         switch(this.pages[8].pageIndex) {
         case 0: {
            TouchPoint cursor = (TouchPoint)this.extraPanel7.tag;
            if(cursor.kind == 0) {
               this.listToggles[0].setVisible(true);
               sendPageRequest(cursor, 0, 30);
            }
            break;
         }
         case 1: {
            TouchPoint cursor = (TouchPoint)this.extraPanel1.tag;
            if(cursor.kind == 0) {
               this.listToggles[1].setVisible(true);
               sendPageRequest(cursor, 0, 31);
            }
            break;
         }
         case 2: {
            TouchPoint cursor = (TouchPoint)this.extraPanel4.tag;
            if(cursor.kind == 0) {
               this.listToggles[2].setVisible(true);
               sendPageRequest(cursor, 0, 32);
            }
            break;
         }
         case 3: {
            TouchPoint cursor = (TouchPoint)this.cellPanel4.tag;
            if(cursor.kind == 0) {
               this.listToggles[3].setVisible(true);
               sendPageRequest(cursor, 0, 33);
            }
            break;
         }
         default:
            break;
         }
         break;
      default:
         break;
      }

      return 0;
   }

   /**
    * Updates the player's own rank on one list, under the lock and only with a dialog. data[4] is
    * the list id as a signed byte and the rank is an int at offset 5, passed to updateTabLabel for
    * that list's label. Lists 11, 121, 131 and 21, the reward lists of tabs 0 to 3, also set or
    * clear the tab's bit in pendingRewardFlags and show or hide its indicator, with rankCount as
    * the bound on a rewarded rank.
    */
   public final void applyRankUpdate(byte[] data) {
      synchronized(this) {
         if(this.session != null) {
            int rank = GameSocketThread.readIntLE(data, 5);
            switch(data[4]) {
            // -126 and -125 are list ids 130 and 131 after the byte cast; for example, 131 - 256 =
            // -125.
            case -126:
               this.updateTabLabel(this.infoLabel1, rank);
               break;
            // For list 131 the sign of rank carries state. A negative rank shows its absolute
            // value, greys the claim label and clears bit 4; zero hides the claim label and clears
            // bit 4; a positive rank below rankCount sets bit 4. Example with rankCount 51: rank
            // 12 lights the indicator, rank 60 changes no flag, and rank -12 shows 12 with a grey
            // claim label.
            case -125:
               if(rank < 0) {
                  this.updateTabLabel(this.infoLabel4, -rank);
               } else {
                  this.updateTabLabel(this.infoLabel4, rank);
               }

               if(rank < 0) {
                  this.infoLabel6.inited = false;
                  this.infoLabel6.setGrey(true);
                  if((this.pendingRewardFlags & 4) > 0) {
                     this.pendingRewardFlags &= ~4;
                     this.rewardToggles[2].setVisible(false);
                  }
                  break;
               }

               if(rank == 0) {
                  this.infoLabel6.setVisible(false);
                  if((this.pendingRewardFlags & 4) > 0) {
                     this.pendingRewardFlags &= ~4;
                     this.rewardToggles[2].setVisible(false);
                  }
                  break;
               }

               if(rank < rankCount && (this.pendingRewardFlags & 4) == 0) {
                  this.pendingRewardFlags |= 4;
                  this.rewardToggles[2].setVisible(true);
               }
               break;
            case 10:
               this.updateTabLabel(this.scoreLabel, rank);
               break;
            // List 11 adds the rank from the start of the day, a short at 9, and a claimed byte at
            // 11. A rank from 1 to rankCount - 1 shows "(today's rank at 0:00: N)" and either
            // greys the claim label and clears bit 1 when claimed is 1, or sets bit 1. Any other
            // rank shows its number, or "not ranked" for 0, hides the claim label and clears bit
            // 1.
            case 11: {
               this.updateTabLabel(this.levelLabel, rank);
               short dailyRank = GameSocketThread.readShortLE(data, 9);
               byte claimed = data[11];
               if(dailyRank > 0 && dailyRank < rankCount) {
                  this.statusText.setItemText("(今日0点排名：" + (int)dailyRank + ")");
                  if(claimed == 1) {
                     this.claimLabel.inited = false;
                     this.claimLabel.setGrey(true);
                     if((this.pendingRewardFlags & 1) > 0) {
                        this.pendingRewardFlags &= ~1;
                        this.rewardToggles[0].setVisible(false);
                     }
                     break;
                  }

                  if((this.pendingRewardFlags & 1) == 0) {
                     this.pendingRewardFlags |= 1;
                     this.rewardToggles[0].setVisible(true);
                  }
                  break;
               }

               if(dailyRank == 0) {
                  this.statusText.setItemText("0点排名：未上榜");
               } else {
                  this.statusText.setItemText("0点排名：".concat(String.valueOf(dailyRank)));
               }

               this.claimLabel.setVisible(false);
               if((this.pendingRewardFlags & 1) > 0) {
                  this.pendingRewardFlags &= ~1;
                  this.rewardToggles[0].setVisible(false);
               }
               break;
            }
            case 20:
               this.updateTabLabel(this.extraLabel6, rank);
               break;
            // List 21 follows list 11 but has no claimed byte. A negative rank from the start of
            // the day is the claimed case: it greys extraLabel10, shows the absolute value and
            // clears bit 8, while a rank in range sets bit 8.
            case 21: {
               this.updateTabLabel(this.extraLabel7, rank);
               short dailyRank = GameSocketThread.readShortLE(data, 9);
               if(dailyRank > 0 && dailyRank < rankCount) {
                  this.extraButton24.setItemText("(今日0点排名：" + (int)dailyRank + ")");
                  if((this.pendingRewardFlags & 8) == 0) {
                     this.pendingRewardFlags |= 8;
                     this.rewardToggles[3].setVisible(true);
                  }
                  break;
               }

               if(dailyRank < 0) {
                  this.extraLabel10.inited = false;
                  this.extraLabel10.setGrey(true);
                  this.extraButton24.setItemText("(今日0点排名：" + -dailyRank + ")");
                  if((this.pendingRewardFlags & 8) > 0) {
                     this.pendingRewardFlags &= ~8;
                     this.rewardToggles[3].setVisible(false);
                  }
                  break;
               }

               if(dailyRank == 0) {
                  this.extraButton24.setItemText("0点排名：未上榜");
               } else {
                  this.extraButton24.setItemText("0点排名：".concat(String.valueOf(dailyRank)));
               }

               this.extraLabel10.setVisible(false);
               if((this.pendingRewardFlags & 8) > 0) {
                  this.pendingRewardFlags &= ~8;
                  this.rewardToggles[3].setVisible(false);
               }
               break;
            }
            case 31:
               this.updateTabLabel(this.extraLabel3, rank);
               break;
            case 32:
               this.updateTabLabel(this.cellLabel10, rank);
               break;
            case 40:
               this.updateTabLabel(this.cellLabels[0], rank);
               break;
            case 41:
               this.updateTabLabel(this.cellLabels[1], rank);
               break;
            case 42:
               this.updateTabLabel(this.cellLabels[2], rank);
               break;
            case 43:
               this.updateTabLabel(this.cellLabels[3], rank);
               break;
            // Lists 44 and 47 carry a second int at offset 9 for the extra label of sub-lists 4
            // and 7.
            case 44:
               this.updateTabLabel(this.cellLabels[4], rank);
               this.updateTabLabel(this.cellExtraLabel1, GameSocketThread.readIntLE(data, 9));
               break;
            case 45:
               this.updateTabLabel(this.cellLabels[5], rank);
               break;
            case 46:
               this.updateTabLabel(this.cellLabels[6], rank);
               break;
            case 47:
               this.updateTabLabel(this.cellLabels[7], rank);
               this.updateTabLabel(this.cellExtraLabel2, GameSocketThread.readIntLE(data, 9));
               break;
            case 48:
               this.updateTabLabel(this.cellLabels[8], rank);
               break;
            case 50:
               this.updateTabLabel(this.petRankLabel1, rank);
               break;
            case 51:
               this.updateTabLabel(this.petRankLabel2, rank);
               break;
            // List 121 uses the same sign rules as list 131, with subLabel4, subLabel6 and bit 2.
            case 120:
               this.updateTabLabel(this.subLabel3, rank);
               break;
            case 121:
               if(rank < 0) {
                  this.updateTabLabel(this.subLabel4, -rank);
               } else {
                  this.updateTabLabel(this.subLabel4, rank);
               }

               if(rank < 0) {
                  this.subLabel6.inited = false;
                  this.subLabel6.setGrey(true);
                  if((this.pendingRewardFlags & 2) > 0) {
                     this.pendingRewardFlags &= ~2;
                     this.rewardToggles[1].setVisible(false);
                  }
                  break;
               }

               if(rank == 0) {
                  this.subLabel6.setVisible(false);
                  if((this.pendingRewardFlags & 2) > 0) {
                     this.pendingRewardFlags &= ~2;
                     this.rewardToggles[1].setVisible(false);
                  }
                  break;
               }

               if(rank < rankCount && (this.pendingRewardFlags & 2) == 0) {
                  this.pendingRewardFlags |= 2;
                  this.rewardToggles[1].setVisible(true);
               }
               break;
            default:
               break;
            }
         }

      }
   }

   /**
    * Routes a generic reply to a parser on the background queue; every task receives this screen
    * and the whole packet. The command is an int at offset 16, and data[20] chooses between two
    * command sets. Commands 12, 16, 17, 22 and 23 become BattleLogIndexedTask ids 0 to 4. Commands
    * 38 to 46 become ListParseTask ids in the order 2, 0, 1, 7, 4, 5, 6, 8, 3. Unknown commands
    * and sets are dropped.
    */
   public final void dispatchCommand(byte[] data) {
      if(this.session != null) {
         int command = GameSocketThread.readIntLE(data, 16);
         switch(data[20]) {
         case 0:
            switch(command) {
            case 4:
               GameNetHandler.backGround.post(new RecordDataLoader(this, data));
               break;
            case 5:
               GameNetHandler.backGround.post(new RewardListLoader(this, data));
               break;
            case 12:
               this.queueRankTask(data, 0);
               break;
            case 16:
               this.queueRankTask(data, 1);
               break;
            case 17:
               this.queueRankTask(data, 2);
               break;
            case 22:
               this.queueRankTask(data, 3);
               break;
            case 23:
               this.queueRankTask(data, 4);
               break;
            case 35:
               GameNetHandler.backGround.post(new BattleLogFillTask(this, data));
               break;
            case 36:
               GameNetHandler.backGround.post(new RewardListUpdater(this, data));
               break;
            case 37:
               GameNetHandler.backGround.post(new RankListUpdater(this, data));
               break;
            case 38:
               this.queuePageTask(data, 2);
               break;
            case 39:
               this.queuePageTask(data, 0);
               break;
            case 40:
               this.queuePageTask(data, 1);
               break;
            case 41:
               this.queuePageTask(data, 7);
               break;
            case 42:
               this.queuePageTask(data, 4);
               break;
            case 43:
               this.queuePageTask(data, 5);
               break;
            case 44:
               this.queuePageTask(data, 6);
               break;
            case 45:
               this.queuePageTask(data, 8);
               break;
            case 46:
               this.queuePageTask(data, 3);
               break;
            case 47:
               GameNetHandler.backGround.post(new ListParseTaskAlt(this, data));
               break;
            case 48:
               GameNetHandler.backGround.post(new HistoryLoader(this, data));
               break;
            case 53:
               GameNetHandler.backGround.post(new RewardListParser(this, data));
               break;
            case 54:
               GameNetHandler.backGround.post(new RankListTask(this, data));
               break;
            case 55:
               GameNetHandler.backGround.post(new RankRewardTask(this, data));
               break;
            case 56:
               GameNetHandler.backGround.post(new ListingLoader(this, data));
               break;
            default:
               break;
            }
            break;
         // Set 1 only handles commands 24 and 26, each with its own loader.
         case 1:
            switch(command) {
            case 24:
               GameNetHandler.backGround.post(new PageDataLoader(this, data));
               break;
            case 26:
               GameNetHandler.backGround.post(new ItemListUpdater(this, data));
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
      }

   }
}
