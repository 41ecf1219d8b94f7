/*
 * Drives the office appointment dialog: one shared instance opened per office, showing its holder
 * and one action button, then sending apply, appoint, dismiss or resign requests. Display needs
 * two things, each loaded asynchronously: the holder name, cached in officeNames and delivered
 * through storeOfficeName, and the layout bytes in data, delivered by the -31 event. Each delivery
 * calls onFinish again, so it keeps requesting whatever is missing and builds the panel only once
 * both are present. The appoint candidate list is a second dialog built by openAppointPanel and
 * filled by OfficeListBuilder. The main panel is placed by PanelPositioner.
 */
package com.SybeNex.mGame;

public final class OfficeAppointment extends ObjectBase implements ActionListener {
   /**
    * Created lazily on the first open and then reused, so officeNames keeps names cached from
    * earlier opens.
    */
   public static OfficeAppointment instance;
   public static final String[] officeTitles;
   /**
    * Indexed by officeId; hasSkillFlag matching the entry, or being 1, is what lets the player
    * appoint to or dismiss from that office.
    */
   public static final byte[] officeOpCost;
   IdEntry target;
   IdEntry pendingTarget;
   byte officeId;
   Window panel;
   Window appointPanel;
   TextDlgItem nameLabel;
   TextDlgItem kingdomLabel;
   BitmapItem actionButton;
   /**
    * Dialog layout bytes; null until the -31 resource event stores them, and kept for later opens.
    */
   byte[] data;
   /**
    * Copied from CourtScreen on every open; the action button is enabled only when it equals
    * gameState.aiSide.
    */
   byte playerRank;
   String[] officeNames;
   /**
    * Stops onFinish from issuing a second resource request while one is pending; the -31 event
    * clears it even when no layout arrived, so the next onFinish retries.
    */
   boolean loading;
   /**
    * The template row's layerIndex, passed to setBgColor to restore a row when the selection moves
    * away from it.
    */
   int listIndex;
   PanelNode listPanel;
   PanelNode listTemplate;
   PanelNode selectedEntry;
   TextDlgItem hintLabel;
   LinkDlgItem leftButton;
   LinkDlgItem rightButton;

   /**
    * target may be null for a vacant office. Each open resets target and officeId on the shared
    * instance and restarts the onFinish load sequence.
    */
   public static void open(Object target, byte officeId) {
      if(instance == null) {
         instance = new OfficeAppointment();
         instance.officeNames = new String[officeTitles.length];
      }

      instance.playerRank = CourtScreen.currentInstance.playerNation;
      instance.target = (IdEntry)target;
      instance.officeId = officeId;
      instance.onFinish();
   }

   @Override
   public final int onEvent(Item item, short action) {
      switch(action) {
      case 3:
         // The action button's tag, set in onFinish: 1 apply, 2 appoint, 3 dismiss, 4 resign. A
         // greyed button carries 0, which has no case here, so pressing it does nothing.
         switch(((Byte)item.tag).byteValue()) {
         case 1:
            if(GameNetHandler.gameState.hasSkillFlag != 0) {
               MessageDialog.show("提示", "你已经有官职在身，不能再申请官职了", (byte)1);
            } else {
               // The dialog is given these two actions and this object as listener. Action 4 sends
               // the request. Action 5 has no case in this switch, so it only closes without
               // effect.
               short[] applyActions = new short[]{(short)4, (short)5};
               if(this.officeId == 1) {
                  MessageDialog.showListDialog((short)9, "申请官职", "确定;取消", "你确定要申请成为本国的;#FF0000代理国王;吗？", applyActions, this);
               } else {
                  MessageDialog.showListDialog((short)9, "申请官职", "确定;取消", "你确定要申请;#FF0000" + officeTitles[this.officeId] + ";这个官职吗？【任期至少一周】", applyActions, this);
               }
            }
            break;
         case 2:
            if(appointPanel == null) {
               // Request opcode 9 asks for the candidate list. The four key bytes stay zero when
               // the office is vacant.
               byte[] listRequest = new byte[6];
               listRequest[0] = 9;
               listRequest[1] = this.officeId;
               if(this.target != null) {
                  GameSocketThread.writeIntLE(this.target.key, listRequest, 2);
               }

               GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)127, (byte)1, listRequest);
            } else {
               // The appoint panel already exists because the candidate list arrived earlier; it
               // was only hidden, so it is shown again without a new request.
               appointPanel.setVisible(true);
               BackGround.netHandler.addDialog(appointPanel);
               BackGround.netHandler.focusDialog(appointPanel);
            }
            break;
         case 3:
            short[] dismissActions = new short[]{(short)6, (short)5};
            MessageDialog.showListDialog((short)9, "罢免官职", "确定;取消", "你确定要罢免 ;#00FF00" + this.target.label + ";的官职吗？", dismissActions, this);
            break;
         case 4:
            short[] resignActions = new short[]{(short)7, (short)5};
            if(this.officeId == 1) {
               MessageDialog.showListDialog((short)9, "挂印归乡", "确定;取消", "你乃一国之君，你确定要退位吗？【退位后，帮会要72小时后才能夺王】", resignActions, this);
            } else {
               MessageDialog.showListDialog((short)9, "挂印归乡", "确定;取消", "辞官后，72小时后才能上任新的国家官职。你确定要辞任 ;#00FF00" + officeTitles[this.officeId] + ";官职吗？", resignActions, this);
            }
         }
         break;
      case 4:
         // Every request here uses the same six bytes: opcode (1 apply, 2 appoint, 3 dismiss, 4
         // resign), officeId, then the holder key as a little-endian int at offset 2.
         byte[] applyRequest = new byte[6];
         applyRequest[0] = 1;
         applyRequest[1] = this.officeId;
         if(this.target != null) {
            GameSocketThread.writeIntLE(this.target.key, applyRequest, 2);
         }

         GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)127, (byte)1, applyRequest);
         BattleScene.showMessage("正在处理您的指令...", 0);
         this.panel.reset();
         break;
      case 6:
         byte[] dismissRequest = new byte[6];
         dismissRequest[0] = 3;
         dismissRequest[1] = this.officeId;
         if(this.target != null) {
            GameSocketThread.writeIntLE(this.target.key, dismissRequest, 2);
         }

         GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)127, (byte)1, dismissRequest);
         BattleScene.showMessage("正在处理您的指令...", 0);
         this.panel.reset();
         break;
      case 7:
         byte[] resignRequest = new byte[6];
         resignRequest[0] = 4;
         resignRequest[1] = this.officeId;
         if(this.target != null) {
            GameSocketThread.writeIntLE(this.target.key, resignRequest, 2);
         }

         GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)127, (byte)1, resignRequest);
         BattleScene.showMessage("正在处理您的指令...", 0);
         this.panel.reset();
         break;
      case 8:
         // Runs only when a candidate was chosen through action 40 and the list dialog still
         // exists. Unlike the other requests, no progress message is shown.
         if(appointPanel != null && this.pendingTarget != null) {
            IdEntry appointee = this.pendingTarget;
            byte[] appointRequest = new byte[6];
            appointRequest[0] = 2;
            appointRequest[1] = this.officeId;
            GameSocketThread.writeIntLE(appointee.key, appointRequest, 2);
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)127, (byte)1, appointRequest);
            this.panel.reset();
         }
         break;
      case 30:
         // Row selection: the previous row gets its template colour back and the new row is
         // highlighted. Clicking the row already selected changes nothing.
         if(item.kind == -102 && this.selectedEntry != item) {
            if(this.selectedEntry != null) {
               this.selectedEntry.setBgColor(this.listIndex);
            }

            this.selectedEntry = (PanelNode)item;
            this.selectedEntry.setBgColor(-1304664707);
         }
         break;
      case 39:
         IdEntry clicked = (IdEntry)item.tag;
         if(clicked != null) {
            // The left link of a row, labelled with the candidate name, hands that entry's key to
            // the battle object and calls its onFinish, and also selects the row.
            GameNetHandler.gameState.battle.currentMode = clicked.key;
            GameNetHandler.gameState.battle.onFinish();
         }

         Item clickedRow = item.parent;
         if(clickedRow.kind == -102 && this.selectedEntry != clickedRow) {
            if(this.selectedEntry != null) {
               this.selectedEntry.setBgColor(this.listIndex);
            }

            this.selectedEntry = (PanelNode)clickedRow;
            this.selectedEntry.setBgColor(-1304664707);
         }
         break;
      case 40:
         Item candidateRow = item.parent;
         if(candidateRow.kind == -102 && this.selectedEntry != candidateRow) {
            if(this.selectedEntry != null) {
               this.selectedEntry.setBgColor(this.listIndex);
            }

            this.selectedEntry = (PanelNode)candidateRow;
            this.selectedEntry.setBgColor(-1304664707);
         }

         IdEntry candidate = (IdEntry)candidateRow.tag;
         short[] appointActions = new short[]{(short)8, (short)5};
         MessageDialog.showListDialog((short)9, "任命官职", "确定;取消", "你确定要任命 ;#00FF00" + candidate.label + ";为" + officeTitles[this.officeId] + "吗？", appointActions, this);
         // Stored for action 8. Action 51 clears it when the list dialog is hidden.
         this.pendingTarget = candidate;
         break;
      case 50:
         this.panel.reset();
         break;
      case 51:
         this.pendingTarget = null;
         this.appointPanel.setVisible(false);
         BackGround.netHandler.focusDialog(this.panel);
         break;
      case 55:
         // Clears any hover state the list dialog holds.
         this.appointPanel.hoverItem = null;
      }

      return 0;
   }

   @Override
   public final int onFinish(Window dialog, short action) {
      // Closing only the appoint dialog keeps everything, so the list can be shown again. Closing
      // any other dialog drops every widget reference and releases the appoint dialog, so the next
      // list request rebuilds it.
      if(dialog != this.appointPanel) {
         this.panel = null;
         this.nameLabel = null;
         this.kingdomLabel = null;
         this.actionButton = null;
         if(this.appointPanel != null) {
            this.appointPanel.release();
            this.appointPanel = null;
         }

         this.listPanel = null;
         this.listTemplate = null;
         this.selectedEntry = null;
         this.hintLabel = null;
         this.leftButton = null;
         this.rightButton = null;
      }

      return 0;
   }

   @Override
   public final void reset() {
   }

   @Override
   protected final void onEvent(int source, int flags, int eventId, int extra, Object message) {
      switch(eventId) {
      case -31:
         Object payload = ((Packet)message).payload;
         // Cleared before the null check, so a failed load can be retried.
         this.loading = false;
         this.data = (byte[])payload;
         if(this.data != null) {
            this.onFinish();
         }
      default:
      }
   }

   public final void storeOfficeName(byte[] packet) {
      String text = GameSocketThread.readUnicodeString(packet, 4);
      // the first character is the office index written as a single digit (0-9, then A, B, ...)
      int indexChar = text.charAt(0);
      byte index;
      // Letters map to 10 upward. For 'C' (67) this gives 67 + 10 - 65 = 12, and for '7' (48 + 7)
      // it gives 7.
      if(indexChar >= 65) {
         indexChar += 10;
         index = (byte)(indexChar - 65);
      } else {
         index = (byte)(indexChar - 48);
      }

      String name = text.substring(1);
      this.officeNames[index] = name;
      // Offices 8 and 9 share name slot 8, so a name stored at index 8 refreshes either one. Names
      // for other offices are only cached.
      byte shownIndex = this.officeId;
      if(shownIndex == 9) {
         shownIndex = 8;
      }

      if(shownIndex == index) {
         this.onFinish();
      }

   }

   @Override
   protected final byte onFinish() {
      // Load sequence: with no cached name, ask for it and stop. With a name but no layout,
      // request the layout resource. With both, build the panel. Each reply calls back here, so
      // the same method runs until the panel is built.
      byte nameIndex = this.officeId;
      if(nameIndex == 9) {
         nameIndex = 8;
      }

      String holderName = this.officeNames[nameIndex];
      if(holderName == null) {
         // Opcode 126 with the real officeId (9 stays 9 here) and a zero second byte. Nothing is
         // built until storeOfficeName brings the reply back here.
         byte[] nameRequest = new byte[2];
         nameRequest[0] = this.officeId;
         GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)126, (byte)1, nameRequest);
      } else if(this.data != null) {
         if(this.panel != null) {
            this.panel.release();
         }

         // Any earlier panel is released first, so repeated calls replace the panel instead of
         // stacking copies.
         this.panel = BackGround.netHandler.createDialog(this.data, 0, this);
         this.kingdomLabel = (TextDlgItem)this.panel.findChildById(2);
         this.actionButton = (BitmapItem)this.panel.findChildById(3);
         this.nameLabel = (TextDlgItem)((ScrollContainer)this.panel.findChildById(1)).findChildById(1);
         short displayIndex;
         if(this.officeId == 9) {
            displayIndex = 8;
         } else {
            displayIndex = this.officeId;
         }

         String displayName = this.officeNames[displayIndex];
         this.nameLabel.setItemText(displayName);
         this.nameLabel.tag = this.target;
         if(this.target == null) {
            this.kingdomLabel.setItemText("--");
            // Vacant office. When hasSkillFlag is 1 or equals officeOpCost[officeId], the player
            // may appoint. For example, flag 3 on office 4 (cost 3) gives the appoint button.
            // Otherwise office 1 and offices 8 and above offer an application, and the rest are
            // greyed.
            if(this.playerRank == GameNetHandler.gameState.aiSide) {
               if(GameNetHandler.gameState.hasSkillFlag != 1 && GameNetHandler.gameState.hasSkillFlag != officeOpCost[this.officeId]) {
                  if(this.officeId == 1) {
                     this.actionButton.setItemText("申请代理国王");
                     this.actionButton.tag = Byte.valueOf((byte)1);
                  } else if(this.officeId >= 8) {
                     this.actionButton.setItemText("申请此官");
                     this.actionButton.tag = Byte.valueOf((byte)1);
                  } else {
                     this.actionButton.setGrey(true);
                     this.actionButton.tag = Byte.valueOf((byte)0);
                  }
               } else {
                  this.actionButton.setItemText("任命此官");
                  this.actionButton.tag = Byte.valueOf((byte)2);
               }
            } else {
               this.actionButton.setGrey(true);
               this.actionButton.tag = Byte.valueOf((byte)0);
            }
         } else {
            this.kingdomLabel.setItemText(this.target.label);
            if(this.playerRank == GameNetHandler.gameState.aiSide) {
               // When the holder is gameState.playerId, the button offers stepping down, labelled
               // by whether hasSkillFlag is 1.
               if(this.target.key == GameNetHandler.gameState.playerId) {
                  if(GameNetHandler.gameState.hasSkillFlag == 1) {
                     this.actionButton.setItemText("帝王退位");
                  } else {
                     this.actionButton.setItemText("挂印归乡");
                  }

                  this.actionButton.tag = Byte.valueOf((byte)4);
               } else if(GameNetHandler.gameState.hasSkillFlag == 1 || GameNetHandler.gameState.hasSkillFlag == officeOpCost[this.officeId]) {
                  this.actionButton.setItemText("罢免此官");
                  this.actionButton.tag = Byte.valueOf((byte)3);
               } else {
                  this.actionButton.setGrey(true);
                  this.actionButton.tag = Byte.valueOf((byte)0);
               }
            } else {
               this.actionButton.setGrey(true);
               this.actionButton.tag = Byte.valueOf((byte)0);
            }
         }

         // Second byte 1 sets this apart from the name request. Positioning is posted, not run
         // here, so it happens after layout on the background thread.
         byte[] detailRequest = new byte[]{this.officeId, 1};
         GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)126, (byte)1, detailRequest);
         GameNetHandler.backGround.post(new PanelPositioner(this));
      } else {
         // The lock makes the check and setting of loading one step, so concurrent calls start at
         // most one request. The result comes back as event -31.
         synchronized(this) {
            if(!this.loading) {
               this.loading = true;
               BackGround.requestResource(155, (byte)2, -31, this, (short)0, (byte)1, (byte)3);
            }
         }
      }

      return 0;
   }

   @Override
   public final byte onPress(int key, int index, byte fallback) {
      return 0;
   }

   @Override
   public final int getCost(Item item) {
      return 0;
   }

   @Override
   public final int getState(int key) {
      return 0;
   }

   @Override
   public final int onHit(Item item, short action, int value) {
      return 0;
   }

   @Override
   public final int onHitRange(Item item, short action, int x, int y) {
      return 0;
   }

   @Override
   public final int onRemove(Item item, short action) {
      return 0;
   }

   @Override
   public final int onRecover(Item item, short action, int value) {
      return 0;
   }

   @Override
   public final int onStart(Item item, short action) {
      return 0;
   }

   @Override
   public final int onEnd(Item item, short action) {
      return 0;
   }

   @Override
   protected final void onExit() {
   }

   public final void openAppointPanel(byte[] payload) {
      // Builds the list dialog at most once, and only while the main panel is open. A later
      // payload for an existing dialog is ignored.
      if(this.panel != null && this.appointPanel == null) {
         byte[] layout = BackGround.loadResource(156, (byte)9, new LoadRequest());
         this.appointPanel = BackGround.netHandler.createDialog(layout, 0, this);
         TextDlgItem titleLabel = (TextDlgItem)this.appointPanel.findChildById(2);
         PanelNode container = (PanelNode)this.appointPanel.findChildById(1);
         this.listPanel = (PanelNode)container.findChildById(31);
         this.listTemplate = (PanelNode)this.listPanel.findChildById(30);
         this.selectedEntry = null;
         // Captured before OfficeListBuilder clears the list, so the template rows stay available
         // as models for the new rows.
         this.listIndex = this.listTemplate.layerIndex;
         this.hintLabel = (TextDlgItem)this.listTemplate.findChildById(2);
         this.leftButton = (LinkDlgItem)this.listTemplate.findChildById(39);
         this.rightButton = (LinkDlgItem)this.listTemplate.findChildById(40);
         String title = officeTitles[this.officeId];
         titleLabel.setItemText(title);
         // Row count is a little-endian short at offset 4. Rows start at offset 6, where
         // OfficeListBuilder begins reading.
         short count = GameSocketThread.readShortLE(payload, 4);
         // Rows are built on the background thread, so the dialog may first appear empty and fill
         // in afterwards.
         GameNetHandler.backGround.post(new OfficeListBuilder(this, count, payload));
         BackGround.netHandler.showDialog(this.appointPanel, true);
      }
   }

   static {
      // Indexed by officeId, so slot 0 is null. Offices 8 and 9 share one title.
      String[] titles = new String[]{null, "国王", "丞相", "大将军", "左将军", "右将军", "中书令", "尚书令", "捕头", "捕头", "吏部尚书", "户部尚书", "兵部尚书", "工部尚书", "御林军"};
      officeTitles = titles;
      byte[] costs = new byte[]{(byte)100, (byte)100, (byte)1, (byte)1, (byte)3, (byte)3, (byte)2, (byte)2, (byte)4, (byte)5, (byte)6, (byte)6, (byte)7, (byte)7};
      officeOpCost = costs;
   }
}
