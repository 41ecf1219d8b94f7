/*
 * Runs the team panel: it builds a tabbed dialog from a layout resource, turns team packets from
 * the server into a five-entry slot array, and switches the dialog between a no-team view, a
 * leader view and a member view. The packet handlers decode byte arrays into ViewGroup slots and
 * then call showLeaderView or showMemberView, while refreshSlot and the static update helpers copy
 * slot fields into each slot's parts. Clicks arrive through onEvent(Item, short) and become socket
 * actions. toggleSlide sets the start and end X of a slide and enqueues this object, and the
 * int-argument onEvent moves the dialog on each tick. Several methods post work to
 * GameNetHandler.backGround and then poll a shared one-byte flag array with a time limit.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class DialogManager extends ObjectBase implements ActionListener {
   /**
    * Static and set by every constructor call from the size tables, so the most recently built
    * instance decides these for all code that reads them.
    */
   public static short iconWidth;
   public static short iconHeight;
   public static short barWidth;
   public static short barHeight;
   /**
    * Length of one slide animation in milliseconds; the tick branch of onEvent divides by it to
    * find progress.
    */
   public static int slideDuration = 200;
   /**
    * Each size table has four rows, so BackGround.sizeIndex must be 0 to 3 when the constructor
    * runs. The row picks a frame width and height in pixels.
    */
   public static final short[][] FRAME_SIZES = new short[][]{{37, 33}, {30, 27}, {56, 50}, {56, 50}};
   public static final short[][] ICON_SIZES = new short[][]{{33, 33}, {27, 27}, {50, 50}, {50, 50}};
   public static final short[][] BAR_SIZES = new short[][]{{10, 19}, {8, 15}, {16, 30}, {16, 30}};
   public static final short[] ROW_HEIGHTS = new short[]{36, 29, 54, 54};
   public static final short[] ROW_WIDTHS = new short[]{114, 91, 170, 170};
   /**
    * Wall-clock time in milliseconds at which the current slide began; elapsed time is measured
    * from it.
    */
   long slideStart;
   /**
    * Set true by toggleSlide and cleared by the tick branch once the slide finishes; toggleSlide
    * polls it.
    */
   boolean sliding;
   BitmapItem joinButton;
   BitmapItem leaveButton;
   PanelNode teamEntry;
   TabDialog teamData;
   Window teamMark;
   /**
    * Four rows of six nodes: index 0 is the row container and indices 1 to 5 are its children with
    * the same ids.
    */
   Item[][] slotNodes;
   BitmapItem firstButton;
   BitmapItem secondButton;
   BitmapItem firstRow;
   BitmapItem secondRow;
   /**
    * Indices 0 to 3 hold other team members in the order the server lists them, and index 4 holds
    * the local player. A dirty value of 1 marks the team leader.
    */
   ViewGroup[] slots;
   /**
    * Number of filled member slots before index 4; it is also the index where the next member is
    * written.
    */
   byte memberCount;
   ActionHandler3 actionHandler;
   short slideStartX;
   short slideEndX;
   short handleWidth;
   short slideDelta;
   int threshold20M = 20000000;
   int threshold10M = 10000000;
   int thresholdMin = 1;
   int threshold50M = 50000000;
   int threshold40M = 40000000;
   int threshold30M = 30000000;
   boolean showMark;
   /**
    * The -10000 start value cannot match a real dialog offset, so the first toggleSlide always
    * reads the panel geometry.
    */
   int lastDialogOffset;
   GameNetHandler context;
   /**
    * Sent with kind -57 actions so the server can tell which panel the action came from.
    */
   byte roleType;
   ChatHelper leaderChat;
   ChatHelper memberChat;
   /**
    * Holds the panel's expanded X coordinate, read from clientX and shifted when the dialog X
    * offset changes.
    */
   short baseY;
   /**
    * 0 means the no-team view, 1 the leader view and 2 the member view; resetView, showLeaderView
    * and showMemberView check it to skip repeated work.
    */
   byte state;
   /**
    * Wall-clock milliseconds of the last recruit request, used for the 30-second limit.
    */
   long lastRecruitTime;
   /**
    * True while the panel is slid out of view; it is flipped only when a slide completes.
    */
   boolean collapsed;
   boolean pending;
   /**
    * Content panels of the dialog: index 0 belongs to page 0 and index 1 to page 1.
    */
   PanelNode[] containers;
   SlotEntry animTask;
   /**
    * Id of the sender whose invite is on show, or 0 when none is shown.
    */
   int bulletinId;
   DialogManager self;
   short frameWidth;
   short frameHeight;
   short rowHeight;
   short rowWidth;
   BattleScene gameState;
   /**
    * Saved height of containers[0]. setBulletin stores it before shrinking the panel to the invite
    * entry's height and restores it when the invite is cleared.
    */
   short containerOrgH;

   public DialogManager(GameNetHandler context) {
      // dataSource is fixed to 190 just above, so this constructor always sets roleType to 2.
      this.dataSource = 190;
      this.showMark = false;
      this.lastDialogOffset = -10000;
      this.context = context;
      if (this.dataSource == 190) {
         this.roleType = 2;
      } else {
         this.roleType = 1;
      }

      this.leaderChat = null;
      this.memberChat = null;
      this.baseY = -1000;
      this.state = 0;
      this.lastRecruitTime = 0L;
      this.collapsed = false;
      this.pending = false;
      this.containers = new PanelNode[2];
      this.animTask = null;
      this.bulletinId = 0;
      this.self = this;
      // Example: with sizeIndex 2 the frame is 56 by 50, the icon 50 by 50, the bar 16 by 30, and
      // rows are 54 high and 170 wide.
      this.frameWidth = FRAME_SIZES[BackGround.sizeIndex][0];
      this.frameHeight = FRAME_SIZES[BackGround.sizeIndex][1];
      iconWidth = ICON_SIZES[BackGround.sizeIndex][0];
      iconHeight = ICON_SIZES[BackGround.sizeIndex][1];
      barWidth = BAR_SIZES[BackGround.sizeIndex][0];
      barHeight = BAR_SIZES[BackGround.sizeIndex][1];
      this.rowHeight = ROW_HEIGHTS[BackGround.sizeIndex];
      this.rowWidth = ROW_WIDTHS[BackGround.sizeIndex];
      this.gameState = GameNetHandler.gameState;
   }

   /**
    * Fills the progress bar with y divided by x in float. For example y 300 and x 1200 give 0.25.
    * With x 0 the float division gives infinity or NaN and does not throw.
    */
   static void updateProgress(ViewGroup slot) {
      ((DrawDialogItem)slot.parts[4]).setProcess((float)slot.y / slot.x);
   }

   /**
    * Frame index is enabled times 4 plus an offset taken from locked. An enabled value of -1
    * counts as 0. The offset is 2 for locked 0, 3 for locked 2, and 1 for locked 1 only when
    * hidden is 1; every other case adds 0. Example: enabled 2 and locked 0 give 2 * 4 + 2 = 10.
    */
   static void updateFrame(ViewGroup slot) {
      byte offset = 0;
      byte base;
      if (slot.enabled == -1) {
         base = 0;
      } else {
         base = slot.enabled;
      }

      // The compound assignment narrows back to byte, so enabled values above 31 would wrap.
      base *= 4;
      switch(slot.locked) {
      case 0:
         offset = 2;
         break;
      case 1:
         if (slot.hidden == 1) {
            offset = 1;
         }
         break;
      case 2:
         offset = 3;
         break;
      default:
         break;
      }

      ((ActionHandler3)slot.parts[1]).setActionIndex((byte)(base + offset));
   }

   /**
    * Shows gid as a decimal number in part 3 of the slot.
    */
   static void updateText(ViewGroup slot) {
      String text = String.valueOf(slot.gid);
      slot.parts[3].setItemText(text);
   }

   // Briefly shifts the node by two pixels as press feedback.
   private static void pressEffect(Item node) {
      // Positions are refreshed first so the saved origin is the node's current window position.
      // The method blocks the calling thread for 150 ms and overwrites clientOrgX and clientOrgY.
      node.refreshClientXY();
      node.clientOrgX = node.clientX;
      node.clientOrgY = node.clientY;
      node.setPositionByWinPos((short)(node.clientX + 2), (short)(node.clientY + 2));
      BackGround.delay(150);
      node.setPositionByWinPos(node.clientOrgX, node.clientOrgY);
   }

   private void refreshVisibility() {
      if (this.showMark) {
         this.teamMark.setVisible(true);
      } else {
         this.teamMark.setVisible(false);
      }

   }

   /**
    * Unlike refreshVisibility, this leaves showMark set, so a later refreshVisibility shows the
    * mark again.
    */
   private void hideTeamMark() {
      if (this.showMark) {
         this.teamMark.setVisible(false);
      }

   }

   @Override
   public final byte onPress(int x, int y, byte flag) {
      return 0;
   }

   @Override
   public final int getState(int value) {
      return 0;
   }

   @Override
   public final int onFinish(Window window, short action) {
      // Dropping the dialog makes the next onFinish() rebuild the layout from the resource.
      this.teamData = null;
      return 0;
   }

   @Override
   public final int getCost(Item node) {
      return 0;
   }

   /**
    * Checks run in this order: action 88 first, then item type 0, then node kinds -57, -62 and
    * -53, and finally a slot node on page 1. Any other node reaches the command 126 step at the
    * end.
    */
   @Override
   public final int onEvent(Item node, short action) {
      // The leave confirmation opens only while the player is in a team, meaning state is 1 or 2.
      // Its buttons report back to this listener under dialog id 9.
      if (action == 88) {
         if (this.state > 0) {
            MessageDialog.showDialogWithListener((short)9, "退队确认", "确认;取消", "您真的要退出队伍吗？", this);
         }
      } else if (node.itemType == 0) {
         // A type-0 node of kind -62 is the slide handle; it gets press feedback and then toggles
         // the slide.
         if (node.kind == -62) {
            pressEffect(node);
            this.toggleSlide(node);
         } else {
            switch(action) {
            // teamEntry.tag records what page 0 shows: null means no invite, 0 means an invite
            // exists but the member list is shown, and 1 means the invite entry is shown. Actions
            // 10 and 11 switch between the last two and swap the button highlight.
            case 10:
               this.containers[0].setVisible(true);
               this.teamEntry.setVisible(false);
               this.joinButton.setRectId(2);
               this.leaveButton.setRectId(1);
               this.teamEntry.tag = 0;
               break;
            case 11:
               this.teamEntry.tag = 1;
               this.containers[0].setVisible(false);
               this.teamEntry.setVisible(true);
               this.joinButton.setRectId(1);
               this.leaveButton.setRectId(2);
               break;
            default:
               break;
            }
         }
      } else if (node.kind == -57) {
         // While a story sequence runs, the action is refused with a "busy" tooltip and nothing is
         // sent.
         if (!StoryPlayer.idle) {
            BackGround.gameThread.showToolTip("您正忙碌中,请稍后.");
         } else {
            GameNetHandler.socketThread.sendAction(action, this.roleType, null);
         }
      } else if (node.kind == -62) {
         switch(action) {
         case 0:
         case 1: {
            if (!StoryPlayer.idle) {
               BackGround.gameThread.showToolTip("您正忙碌中,请稍后.");
               return 0;
            }

            // The node's tag carries the GroupTree, and its x field is sent as the target id.
            // Actions 0 and 1 send mode 1.
            GroupTree group = (GroupTree)node.tag;
            GameNetHandler.socketThread.sendAction(group.x, (byte)1, null);
            break;
         }
         case 2: {
            if (!StoryPlayer.idle) {
               BackGround.gameThread.showToolTip("您正忙碌中,请稍后.");
               return 0;
            }

            GroupTree group = (GroupTree)node.tag;
            // Action 2 needs at least one of item 162. Without one, a different request is sent
            // and the action stops there.
            if (BattleScene.hud.sumCountById((short)162) == 0) {
               GameNetHandler.socketThread.sendShortIntPacket((short)0, (short)159, (byte)1, 59);
               return 0;
            }

            // When BattleScene.blockedCount is 1 the player is stopped and 400 ms pass before the
            // request is sent.
            if (BattleScene.blockedCount == 1) {
               GameNetHandler.gameState.stopMoving();
               BackGround.delay(400);
            }

            GameNetHandler.socketThread.sendAction(group.x, (byte)3, null);
            GameNetHandler.gameState.flushPending();
            // Auto hunting is stopped only when autoMode2 is 1.
            if (GameNetHandler.gameState.autoMode2 == 1) {
               GameNetHandler.gameState.autoHangMgr.stopAutoHunt();
            }
            break;
         }
         default:
            return 0;
         }

         // Reached only after a request was sent, since every refused case returned above.
         pressEffect(node);
      } else {
         if (node.kind == -53) {
            switch(action) {
            case 1:
               // Sends request 12 with the local player id. With no other members the panel also
               // falls back to the no-team view and clears the row hover.
               GameNetHandler.socketThread.sendShortIntPacket((short)0, (short)12, (byte)1, this.gameState.playerId);
               if (this.memberCount == 0) {
                  this.resetView();
                  this.slotNodes[0][0].parent.hoverItem = null;
               }
               return 0;
            case 5: {
               // TeamScreen is created on first use. If its table has not loaded yet, a resource
               // request is made and the table appears later. Otherwise it is shown and raised.
               if (TeamScreen.instance == null) {
                  TeamScreen.instance = new TeamScreen();
               }

               TeamScreen screen = TeamScreen.instance;
               if (screen.table == null) {
                  BackGround.requestResource(166, (byte)2, -31, screen, (short)0, (byte)1, (byte)3);
                  return 0;
               }

               if (screen.table.isVisibleFlag()) {
                  BackGround.netHandler.bringToFront(screen.table);
                  return 0;
               }

               screen.table.setVisible(true);
               BackGround.netHandler.bringToFront(screen.table);
               return 0;
            }
            case 6:
               // Anyone not in the leader state gets the team battle list, built the same way as
               // TeamScreen. A leader instead sends a recruit request.
               if (this.state != 1) {
                  if (TeamBattleScreen.instance == null) {
                     TeamBattleScreen.instance = new TeamBattleScreen();
                  }

                  TeamBattleScreen screen = TeamBattleScreen.instance;
                  if (screen.table == null) {
                     BackGround.requestResource(167, (byte)2, -31, screen, (short)0, (byte)1, (byte)3);
                     return 0;
                  }

                  if (screen.table.isVisibleFlag()) {
                     BackGround.netHandler.bringToFront(screen.table);
                     return 0;
                  }

                  screen.table.setVisible(true);
                  BackGround.netHandler.bringToFront(screen.table);
                  return 0;
               }

               // Recruit requests are limited to one every 30 seconds.
               if (System.currentTimeMillis() - this.lastRecruitTime > 30000L) {
                  this.lastRecruitTime = System.currentTimeMillis();
                  GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)166, (byte)1, null);
                  return 0;
               }

               BattleScene.showMessage("每隔30秒可以发送一次招募请求", 0);
               return 0;
            case 50:
               MessageDialog.showDialogWithListener((short)9, "退队确认", "确认;取消", "您真的要退出队伍吗？", this);
               return 0;
            default:
               break;
            }
         } else if (node.kind == -102 && this.teamData.pageIndex == 1 && node.tag != null) {
            ViewGroup slot = (ViewGroup)node.tag;
            if (this.slots[4].dirty == 1) {
               if (this.leaderChat == null || this.leaderChat.entity == null) {
                  this.leaderChat = new ChatHelper((short)113, null);
               }

               this.leaderChat.bindTarget(slot, null);
               return 0;
            }

            if (this.memberChat == null || this.memberChat.entity == null) {
               this.memberChat = new ChatHelper((short)114, null);
            }

            this.memberChat.bindTarget(slot, null);
            return 0;
         }

         // dataSource is 190 after construction, so this depends only on the dialog's autoShow
         // flag.
         if (this.dataSource == 190 && this.teamData.autoShow) {
            BackGround.netHandler.sendCommand(126);
         }
      }

      return 0;
   }

   @Override
   public final int onHit(Item node, short action, int value) {
      return 0;
   }

   @Override
   public final int onHitRange(Item node, short action, int from, int to) {
      return 0;
   }

   @Override
   public final void reset() {
   }

   /**
    * Style 1 sets locked 2, which updateFrame turns into offset 3; any other style sets locked 1.
    */
   public final void setSlotStyle(byte style) {
      if (style == 1) {
         this.slots[4].locked = 2;
      } else {
         this.slots[4].locked = 1;
      }

   }

   @Override
   protected final void onEvent(int what, int arg1, int type, int arg3, Object data) {
      // Any type other than -7 treats data as a layout byte array and builds the dialogs. Type -7
      // runs the slide tick below.
      if (type != -7) {
         byte[] layout = (byte[])data;
         this.teamData = (TabDialog)BackGround.netHandler.createDialog(layout, 0, (ActionListener)this);
         this.pending = false;
         byte[] markLayout = BackGround.loadResource(88, (byte)9, new LoadRequest());
         this.teamMark = BackGround.netHandler.createDialog(markLayout, 0, (ActionListener)this);
         this.teamMark.setVisible(false);
         this.slotNodes = new Item[4][];

         for(int row = 0; row < 4; ++row) {
            this.slotNodes[row] = new Item[6];
         }

         // The row list is child 1 of the dialog's child 2. Rows use ids 1 to 4 and the buttons
         // and extra rows use ids 5, 6, 15 and 16.
         ScrollContainer list = (ScrollContainer)((ScrollContainer)this.teamData.findChildById(2)).findChildById(1);
         this.containers[0] = (PanelNode)this.teamData.pages[0].findChildById(1);
         this.containers[1] = (PanelNode)this.teamData.pages[1].findChildById(1);
         this.joinButton = (BitmapItem)this.teamData.pages[0].findChildById(10);
         this.leaveButton = (BitmapItem)this.teamData.pages[0].findChildById(11);
         this.teamEntry = (PanelNode)this.teamData.pages[0].findChildById(2);
         this.teamEntry.tag = null;

         for(int row = 0; row < 4; ++row) {
            ScrollContainer rowNode = (ScrollContainer)list.findChildById(row + 1);
            this.slotNodes[row][0] = rowNode;
            rowNode.setVisible(false);

            for(int part = 1; part <= 5; ++part) {
               this.slotNodes[row][part] = rowNode.findChildById(part);
               // Part 4 of each row is the progress bar that updateProgress fills.
               if (part == 4) {
                  ((DrawDialogItem)this.slotNodes[row][4]).setCutModule(false);
                  ((DrawDialogItem)this.slotNodes[row][4]).setProcessOpModule(true);
               }
            }
         }

         this.firstButton = (BitmapItem)list.findChildById(5);
         this.secondButton = (BitmapItem)list.findChildById(6);
         this.firstRow = (BitmapItem)list.findChildById(15);
         this.secondRow = (BitmapItem)list.findChildById(16);
         this.context.showDialog(this.teamData, true);
         // Shown as a dialog (addDialog leaves its native dialog hidden); its content stays hidden
         // until a team forms.
         this.context.showDialog(this.teamMark, false);
         this.teamMark.setVisible(false);
         GameNetHandler.backGround.post(new ScreenRefreshTask(this));
         return;
      }

      // Slide animation tick.
      long elapsed = System.currentTimeMillis() - this.slideStart;
      // Once elapsed time reaches slideDuration the dialog snaps to slideEndX, so a late tick
      // cannot overshoot.
      if (elapsed >= slideDuration) {
         this.collapsed = !this.collapsed;
         this.teamData.setPositionX(this.slideEndX);
         // After a collapse the content that toggleSlide showed is hidden again, according to the
         // page and the invite state. After an expand only the handle's action index changes.
         if (this.collapsed) {
            this.actionHandler.setActionIndex((byte)1);
            if (this.teamData.pageIndex == 0) {
               if (this.teamEntry.tag != null) {
                  this.joinButton.setVisible(false);
                  this.leaveButton.setVisible(false);
                  this.teamEntry.setVisible(false);
                  this.containers[0].setVisible(false);
               } else {
                  this.containers[0].setVisible(false);
               }
            } else {
               this.containers[1].setVisible(false);
            }
         } else {
            this.actionHandler.setActionIndex((byte)0);
         }

         this.sliding = false;
         AniMovieThread.markDone(this.animTask);
         this.animTask = null;
      } else {
         // Linear interpolation computed in long before the cast. Example: delta -120, elapsed 100
         // and duration 200 give an offset of -60 from slideStartX.
         short offset = (short)(elapsed * this.slideDelta / slideDuration);
         this.teamData.setPositionX((short)(offset + this.slideStartX));
      }
   }

   /**
    * Chooses one of three tasks. GroupTree typeId 3 releases slots. A group with visible set to 1
    * is built once, and visible is cleared so later calls update it instead. Holding the monitor
    * during the wait makes onFinish() wait as well.
    */
   public final void submitRequest(GroupTree group) {
      synchronized(this) {
         byte[] waiting = new byte[]{1};
         if (group.typeId == 3) {
            GameNetHandler.backGround.post(new ReleaseSlotsTask(this, group, waiting));
         } else if (group.visible == 1) {
            group.visible = 0;
            Window panel = (Window)this.teamData.findChildById(1);
            GameNetHandler.backGround.post(new BuildSlotTask(this, panel, group, waiting));
         } else {
            Window panel = (Window)this.teamData.findChildById(1);
            GameNetHandler.backGround.post(new UpdateSlotsTask(this, panel, group, waiting));
         }

         // Wait for the posted task to finish, at most about two seconds.
         int tries = 0;
         // The loop ends as soon as waiting[0] is no longer 1, or after 400 sleeps of 5 ms.
         while(waiting[0] == 1) {
            SystemClock.sleep(5L);
            if (++tries >= 400) {
               break;
            }
         }

         // A further 100 ms pause runs even when the task finished early.
         SystemClock.sleep(100L);
      }
   }

   /**
    * Showing an invite switches to page 0, stores the sender id and puts the text on leaveButton.
    * With no invite yet, the list panel is saved, shrunk to the entry's height and hidden, and the
    * entry and buttons appear unless the panel is collapsed. If the list was on show, only the
    * view switches to the entry. Hiding an invite restores the saved height and clears the tag.
    */
   public final void setBulletin(String text, int id, boolean show) {
      if (show) {
         this.teamData.setPageIndex((byte)0);
         this.bulletinId = id;
         this.leaveButton.setItemText(text);
         if (this.teamEntry.tag == null) {
            this.containers[0].setVisible(false);
            this.containerOrgH = this.containers[0].clientOrgH;
            this.containers[0].setClientOrgH(this.teamEntry.clientOrgH);
            this.containers[0].resetInited();
            this.joinButton.setVisible(!this.collapsed);
            this.joinButton.setRectId(1);
            this.leaveButton.setVisible(!this.collapsed);
            this.leaveButton.setRectId(2);
            this.teamEntry.setVisible(!this.collapsed);
            this.teamEntry.tag = 1;
            this.teamEntry.parent.hoverItem = this.teamEntry;
         } else if ((Integer)this.teamEntry.tag != 1) {
            this.teamEntry.tag = 1;
            this.containers[0].setVisible(false);
            this.teamEntry.setVisible(!this.collapsed);
            this.teamEntry.parent.hoverItem = this.teamEntry;
            this.joinButton.setRectId(1);
            this.leaveButton.setRectId(2);
         }
      } else {
         this.bulletinId = 0;
         if (this.teamEntry.tag != null) {
            this.containers[0].setVisible(!this.collapsed);
            this.containers[0].setClientOrgH(this.containerOrgH);
            this.containers[0].resetInited();
            this.containers[0].parent.hoverItem = this.containers[0];
            this.joinButton.setVisible(false);
            this.leaveButton.setVisible(false);
            this.teamEntry.setVisible(false);
            this.teamEntry.tag = null;
         }
      }

   }

   /**
    * Making the dialog visible also moves it back to page 0. Hiding it hides the team mark too.
    */
   public final void setReady(boolean ready) {
      if (ready) {
         this.teamData.setVisible(true);
         if (this.teamData.getPageIndex() == 1) {
            this.teamData.setPageIndex((byte)0);
         }
      } else {
         this.teamData.setVisible(false);
         this.hideTeamMark();
      }

   }

   /**
    * Layout: text length as a short at byte 4, sender id at 6, text from 10, and the entry count
    * at textLength plus 14. For example, a length of 8 puts the count at 22 and the list at 24. A
    * count of 0 shows nothing.
    */
   public final void handleInvite(byte[] data) {
      short textLength = GameSocketThread.readShortLE(data, 4);
      int senderId = GameSocketThread.readIntLE(data, 6);
      String text = GameSocketThread.readUnicodeString(data, 10);
      int offset = textLength + 6 + 8;
      short count = GameSocketThread.readShortLE(data, offset);
      int listOffset = offset + 2;
      if (count != 0) {
         byte[] done = new byte[1];
         GameNetHandler.backGround.post(new PacketDecodeTask(this, listOffset, data, done));

         int tries = 0;
         // The decode task runs on the background thread. This wait stops when done[0] becomes
         // nonzero or after about 200 sleeps of 10 ms.
         while(done[0] == 0) {
            if (tries++ > 200) {
               break;
            }

            SystemClock.sleep(10L);
         }

         this.setBulletin(text, senderId, true);
      }

   }

   @Override
   protected final byte onFinish() {
      synchronized(this) {
         if (this.teamData == null) {
            // The first open builds the layout synchronously through the layout branch of
            // onEvent.
            this.onEvent(0, 0, -31, 0, BackGround.loadResource(this.dataSource, (byte)9, new LoadRequest()));
         } else if (!this.teamData.isVisibleFlag()) {
            this.teamData.setVisible(true);
         }

         return 0;
      }
   }

   @Override
   public final int onRemove(Item node, short action) {
      // dataSource is set to 190 in the constructor, so removal sends command Integer.MAX_VALUE.
      if (this.dataSource == 190) {
         BackGround.netHandler.sendCommand(Integer.MAX_VALUE);
      }

      return 0;
   }

   @Override
   public final int onRecover(Item node, short action, int value) {
      return 0;
   }

   /**
    * Copies a slot's fields into its row nodes and makes the row visible. A locked value of 2
    * zeroes y so the bar shows empty. Part 5 is shown only for the leader.
    */
   final void refreshSlot(int index) {
      Item[] nodes = this.slotNodes[index];
      ViewGroup slot = this.slots[index];
      nodes[0].setVisible(true);
      updateFrame(slot);
      slot.parts[2].setItemText(slot.label);
      updateText(slot);
      if (slot.locked == 2) {
         slot.y = 0;
      }

      updateProgress(slot);
      slot.parts[5].setVisible(slot.dirty == 1);
   }

   // Slides the panel in or out and waits briefly for the animation to end.
   final void toggleSlide(Item handle) {
      // The geometry is read again only when the dialog X offset has changed since the last call.
      int dialogOffset = Cocos2dxSyGame.GetDialogXOffset();
      if (this.lastDialogOffset != dialogOffset) {
         // When expanded, the current X becomes the base and the handle's clientOrgX becomes the
         // slide distance. When collapsed, the base is adjusted by the change in offset instead.
         if (!this.collapsed) {
            Item node = handle == null ? this.teamData.findChildById(100) : handle;
            this.teamData.refreshClientXY();
            this.baseY = this.teamData.clientX;
            this.actionHandler = (ActionHandler3)node;
            this.handleWidth = this.actionHandler.clientOrgX;
         } else if (this.lastDialogOffset == 0) {
            this.baseY += dialogOffset;
         } else {
            this.baseY -= this.lastDialogOffset;
         }

         this.lastDialogOffset = dialogOffset;
      }

      // Example with a base of 400 and a handle width of 120: expanding goes from 280 to 400 with
      // a delta of 120, and collapsing goes from 400 to 280 with a delta of -120. Content is shown
      // before an expand so it slides in visible.
      if (this.collapsed) {
         this.slideEndX = this.baseY;
         this.slideDelta = this.handleWidth;
         this.slideStartX = (short)(this.baseY - this.handleWidth);
         if (this.teamData.pageIndex == 0) {
            if (this.teamEntry.tag != null) {
               int entryState = (Integer)this.teamEntry.tag;
               this.joinButton.setVisible(true);
               this.leaveButton.setVisible(true);
               if (entryState == 1) {
                  this.teamEntry.setVisible(true);
                  this.containers[0].setVisible(false);
               } else {
                  this.containers[0].setVisible(true);
                  this.teamEntry.setVisible(false);
               }
            } else {
               this.containers[0].setVisible(true);
            }
         } else {
            this.containers[1].setVisible(true);
         }
      } else {
         this.slideEndX = (short)(this.baseY - this.handleWidth);
         this.slideDelta = (short)(-this.handleWidth);
         this.slideStartX = this.baseY;
      }

      // The scheduled task drives the tick branch of onEvent, which snaps to slideEndX, clears
      // sliding and ends the task.
      this.animTask = GameNetHandler.scheduler.enqueue(this, 50);
      this.slideStart = System.currentTimeMillis();
      this.sliding = true;

      // Waits at most 5 sleeps of 50 ms, 250 ms in all, and then returns even if the slide is
      // still running.
      int waits = 0;
      while(this.sliding) {
         SystemClock.sleep(50L);
         if (++waits > 4) {
            break;
         }
      }
   }

   /**
    * Clears every member slot and hides its row, then reads count records starting at byte 5. Each
    * record is 64 bytes: id, x, y, width and height as ints, two 18-byte strings, gid, active,
    * enabled, locked and selected bytes, then 3 skipped bytes. The second record therefore starts
    * at byte 69.
    */
   public final void handleMemberList(byte[] data) {
      byte count = data[4];

      for(int index = 0; index < this.slots.length - 1; ++index) {
         this.slots[index].key = 0;
         this.slots[index].dirty = 0;
         this.slotNodes[index][0].setVisible(false);
      }

      this.slots[4].key = this.gameState.playerId;
      this.memberCount = 0;
      int leaderId = 0;
      short offset = 5;

      // One member record per iteration; the first record is the leader.
      for(int index = 0; index < count; ++index) {
         int id = GameSocketThread.readIntLE(data, offset);
         short pos = (short)(offset + 4);
         ViewGroup slot;
         // The local player's record goes to slot 4. Every other record takes the next member
         // slot.
         if (id == this.gameState.playerId) {
            slot = this.slots[4];
         } else {
            slot = this.slots[this.memberCount++];
         }

         if (index == 0) {
            slot.dirty = 1;
            leaderId = id;
         } else {
            slot.dirty = 0;
         }

         slot.key = id;
         slot.x = GameSocketThread.readIntLE(data, pos);
         pos = (short)(pos + 4);
         slot.y = GameSocketThread.readIntLE(data, pos);
         pos = (short)(pos + 4);
         // Negative y values are clamped to 0 so the progress ratio is never below zero.
         if (slot.y < 0) {
            slot.y = 0;
         }

         slot.width = GameSocketThread.readIntLE(data, pos);
         pos = (short)(pos + 4);
         slot.height = GameSocketThread.readIntLE(data, pos);
         pos = (short)(pos + 4);
         slot.label = GameSocketThread.readUnicodeString(data, pos);
         pos = (short)(pos + 18);
         slot.groupName = GameSocketThread.readUnicodeString(data, pos);
         pos = (short)(pos + 18);
         slot.gid = GameSocketThread.readUnsignedByte(data, pos);
         pos = (short)(pos + 1);
         slot.active = data[pos];
         pos = (short)(pos + 1);
         slot.enabled = data[pos];
         pos = (short)(pos + 1);
         slot.locked = data[pos];
         pos = (short)(pos + 1);
         slot.selected = data[pos];
         offset = (short)(pos + 4);
      }

      // With members present, map icons are refreshed. If the team battle list is open, the
      // visible rows reached through prev links from the top are scanned. A row whose
      // info.boxWidth equals the leader id has its count raised and shown as "n/5", and every
      // scanned row has its badge (child 9) hidden.
      if (this.memberCount > 0) {
         byte added = this.memberCount;
         GameNetHandler.backGround.post(new UpdateSmallMapIconsTask(this, added));
         if (TeamBattleScreen.instance != null) {
            TeamBattleScreen screen = TeamBattleScreen.instance;
            if (screen.table != null && screen.table.isVisibleFlag()) {
               for(Item item = screen.scrollPanel.topChildren; item != null && item.isVisibleFlag(); item = (Item)item.prev) {
                  LabelInfo info = (LabelInfo)item.tag;
                  if (info.boxWidth == leaderId) {
                     ++info.borderWidth;
                     TextDlgItem countText = (TextDlgItem)((ScrollContainer)item).findChildById(8);
                     if (countText != null) {
                        countText.setItemText((int)info.borderWidth + "/5");
                     }
                  }

                  Item badge = ((ScrollContainer)item).findChildById(9);
                  if (badge != null) {
                     badge.setVisible(false);
                  }
               }
            }
         }
      }

      if (this.slots[4].dirty == 1) {
         this.showLeaderView();
      } else {
         this.showMemberView();
      }

   }

   @Override
   public final int onStart(Item node, short action) {
      return 0;
   }

   @Override
   protected final void onExit() {
   }

   /**
    * Reads the same 64-byte records as handleMemberList, but only clears keys first; it neither
    * hides rows nor updates map icons or the team battle list.
    */
   public final void handleMemberUpdate(byte[] data) {
      byte count = data[4];
      this.slots[4].key = this.gameState.playerId;
      this.memberCount = 0;

      for(int index = 0; index < 4; ++index) {
         this.slots[index].key = 0;
      }

      short offset = 5;

      // One member record per iteration; the first record is the leader.
      for(int index = 0; index < count; ++index) {
         int id = GameSocketThread.readIntLE(data, offset);
         short pos = (short)(offset + 4);
         ViewGroup slot;
         if (id == this.gameState.playerId) {
            slot = this.slots[4];
         } else {
            slot = this.slots[this.memberCount++];
         }

         if (index == 0) {
            slot.dirty = 1;
         } else {
            slot.dirty = 0;
         }

         slot.key = id;
         slot.x = GameSocketThread.readIntLE(data, pos);
         pos = (short)(pos + 4);
         slot.y = GameSocketThread.readIntLE(data, pos);
         pos = (short)(pos + 4);
         if (slot.y < 0) {
            slot.y = 0;
         }

         slot.width = GameSocketThread.readIntLE(data, pos);
         pos = (short)(pos + 4);
         slot.height = GameSocketThread.readIntLE(data, pos);
         pos = (short)(pos + 4);
         slot.label = GameSocketThread.readUnicodeString(data, pos);
         pos = (short)(pos + 18);
         slot.groupName = GameSocketThread.readUnicodeString(data, pos);
         pos = (short)(pos + 18);
         slot.gid = GameSocketThread.readUnsignedByte(data, pos);
         pos = (short)(pos + 1);
         slot.active = data[pos];
         pos = (short)(pos + 1);
         slot.enabled = data[pos];
         pos = (short)(pos + 1);
         slot.locked = data[pos];
         pos = (short)(pos + 1);
         slot.selected = data[pos];
         offset = (short)(pos + 4);
      }

      if (this.slots[4].dirty == 1) {
         this.showLeaderView();
      } else {
         this.showMemberView();
      }

   }

   /**
    * The member is not taken out of the array: hidden is set to 0 and the frame is redrawn. Only
    * the first memberCount slots are searched.
    */
   public final boolean removeMember(int id) {
      boolean found = false;

      for(int index = 0; index < this.memberCount; ++index) {
         if (this.slots[index].key == id) {
            this.slots[index].hidden = 0;
            updateFrame(this.slots[index]);
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * When the dialog itself ends, page 1 shows its panel and restores the mark from showMark. Page
    * 0 restores the same content that an expanding slide shows, but only if its list is hidden,
    * and then hides the mark.
    */
   @Override
   public final int onEnd(Item node, short action) {
      if (node == this.teamData) {
         if (this.teamData.getPageIndex() == 1) {
            this.containers[1].setVisible(true);
            this.refreshVisibility();
         } else {
            if (!this.containers[0].visible) {
               if (this.teamEntry.tag != null) {
                  int entryState = (Integer)this.teamEntry.tag;
                  this.joinButton.setVisible(true);
                  this.leaveButton.setVisible(true);
                  if (entryState == 1) {
                     this.teamEntry.setVisible(true);
                     this.containers[0].setVisible(false);
                  } else {
                     this.containers[0].setVisible(true);
                     this.teamEntry.setVisible(false);
                  }
               } else {
                  this.containers[0].setVisible(true);
               }
            }

            this.hideTeamMark();
         }
      }

      return 0;
   }

   /**
    * Sets the mark flag before showing the leader view, so the mark stays visible.
    */
   final void markReady() {
      this.showMark = true;
      this.refreshVisibility();
      this.showLeaderView();
   }

   /**
    * A join record uses a fixed layout: label at 4, group name at 22, id at 40, x, y, width and
    * height at 44 to 56, gid at 60 and flag bytes at 61 to 64. A first join with no members marks
    * the local player as leader.
    */
   public final void handleJoin(byte[] data) {
      if (this.memberCount == 0) {
         this.slots[4].dirty = 1;
         this.memberCount = 0;
      }

      ViewGroup slot = this.slots[this.memberCount];
      slot.label = GameSocketThread.readUnicodeString(data, 4);
      slot.groupName = GameSocketThread.readUnicodeString(data, 22);
      slot.key = GameSocketThread.readIntLE(data, 40);
      slot.x = GameSocketThread.readIntLE(data, 44);
      slot.y = GameSocketThread.readIntLE(data, 48);
      if (slot.y < 0) {
         slot.y = 0;
      }

      slot.width = GameSocketThread.readIntLE(data, 52);
      slot.height = GameSocketThread.readIntLE(data, 56);
      slot.gid = GameSocketThread.readUnsignedByte(data, 60);
      slot.active = data[61];
      slot.enabled = data[62];
      slot.locked = data[63];
      slot.selected = data[64];
      slot.dirty = 0;
      // The slot index is taken before the increment so the icon task gets the new member's slot.
      byte index = this.memberCount++;
      GameNetHandler.backGround.post(new UpdateSmallMapIconTask(this, index));
      if (this.slots[4].dirty == 1) {
         this.showLeaderView();
      } else {
         this.showMemberView();
      }

   }

   final boolean hasMember(int id) {
      boolean found = false;

      for(int index = 0; index < this.memberCount; ++index) {
         if (this.slots[index].key == id) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * Sets the leader state and shows page 1 with the mark. With 4 members every add-row control is
    * hidden. Otherwise the second row moves below the members, for example 2 members and a row
    * height of 54 put it at Y 108.
    */
   final void showLeaderView() {
      this.state = 1;
      this.gameState.curCharacter.setToggle(true);
      this.teamData.setPageIndex((byte)1);
      if (this.teamData.getPageIndex() == 1) {
         this.teamMark.setVisible(true);
      }

      this.showMark = true;
      if (this.memberCount == 4) {
         this.firstRow.setVisible(false);
         this.firstButton.setVisible(false);
         this.secondButton.setVisible(false);
         this.secondRow.setVisible(false);
      } else {
         this.firstRow.setVisible(false);
         this.firstButton.setVisible(false);
         this.secondButton.setVisible(true);
         this.secondRow.setVisible(true);
         this.secondRow.setClientOrgY((short)(this.memberCount * this.secondRow.clientOrgH));
         this.secondRow.resetInited();
         this.secondButton.resetInited();
         this.secondButton.setRectUpDown(7, 8, 7);
      }

   }

   /**
    * The member id is at byte 4; the removal itself runs on the background thread.
    */
   public final void handleKick(byte[] data) {
      int memberId = GameSocketThread.readIntLE(data, 4);
      GameNetHandler.backGround.post(new PlayerRemoveTask(this, memberId));
   }

   /**
    * The page is switched every time, but the rows, mark and character toggle are changed only on
    * entering state 2.
    */
   final void showMemberView() {
      this.teamData.setPageIndex((byte)1);
      if (this.state != 2) {
         this.state = 2;
         this.firstRow.setVisible(false);
         this.firstButton.setVisible(false);
         this.secondButton.setVisible(false);
         this.secondRow.setVisible(false);
         if (this.teamData.getPageIndex() == 1) {
            this.teamMark.setVisible(true);
         }

         this.showMark = true;
         this.gameState.curCharacter.setToggle(false);
      }

   }

   /**
    * The member id is at byte 4 and the new locked value at byte 8. Only the first matching slot
    * is updated, and unknown ids are ignored.
    */
   public final void handleStateChange(byte[] data) {
      int memberId = GameSocketThread.readIntLE(data, 4);
      byte locked = data[8];

      for(int index = 0; index < this.memberCount; ++index) {
         if (this.slots[index].key == memberId) {
            this.slots[index].locked = locked;
            updateFrame(this.slots[index]);
            break;
         }
      }

   }

   /**
    * Runs only when leaving a team state. It places the first row at Y 0 and the second row
    * directly below it, turns off the character toggle and hides the mark.
    */
   final void resetView() {
      if (this.state != 0) {
         this.state = 0;
         this.firstRow.setVisible(true);
         this.firstButton.setVisible(true);
         this.firstRow.setClientOrgY((short)0);
         this.firstRow.resetInited();
         this.firstButton.resetInited();
         this.firstButton.setRectUpDown(5, 6, 5);
         this.gameState.curCharacter.setToggle(false);
         this.secondButton.setVisible(true);
         this.secondRow.setVisible(true);
         this.secondRow.setClientOrgY(this.firstRow.clientOrgH);
         this.secondRow.resetInited();
         this.secondButton.resetInited();
         this.secondButton.setRectUpDown(3, 4, 3);
         this.teamMark.setVisible(false);
         this.showMark = false;
      }

   }

   /**
    * The member id is at byte 4, locked at byte 26 and an unsigned gid at byte 27. A locked value
    * of 2 also empties a positive progress value.
    */
   public final void handleMemberInfo(byte[] data) {
      int memberId = GameSocketThread.readIntLE(data, 4);
      byte locked = data[26];
      byte gid = data[27];

      for(int index = 0; index < this.memberCount; ++index) {
         if (this.slots[index].key == memberId) {
            this.slots[index].locked = locked;
            this.slots[index].gid = GameSocketThread.readUnsignedByte(data, 27);
            updateFrame(this.slots[index]);
            updateText(this.slots[index]);
            if (locked == 2 && this.slots[index].y > 0) {
               this.slots[index].y = 0;
               updateProgress(this.slots[index]);
            }
            break;
         }
      }

   }

   /**
    * Clears the HUD task head before the pending work is flushed on the background thread.
    */
   public final void requestClose() {
      BattleScene.hud.taskHead = null;
      GameNetHandler.backGround.post(new FlushPendingTask(this));
   }

   /**
    * The new leader id is at byte 4. Every member slot gets its leader flag recomputed. Slots
    * whose parts are null still get the flag but have no marker to toggle.
    */
   public final void handleLeaderChange(byte[] data) {
      int leaderId = GameSocketThread.readIntLE(data, 4);
      if (leaderId == this.gameState.playerId) {
         this.slots[4].dirty = 1;
      } else {
         this.slots[4].dirty = 0;
      }

      for(int index = 0; index < this.memberCount; ++index) {
         if (this.slots[index].key == leaderId) {
            this.slots[index].dirty = 1;
            if (this.slots[index].parts != null) {
               this.slots[index].parts[5].setVisible(true);
            }
         } else {
            this.slots[index].dirty = 0;
            if (this.slots[index].parts != null) {
               this.slots[index].parts[5].setVisible(false);
            }
         }
      }

      if (this.slots[4].dirty == 1) {
         this.showLeaderView();
      } else {
         this.showMemberView();
      }

   }

   /**
    * Nothing is posted when there are no other members.
    */
   public final void disband() {
      if (this.memberCount != 0) {
         GameNetHandler.backGround.post(new UserStatusTask(this));
      }

   }
}
