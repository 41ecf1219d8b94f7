/*
 * Runs the big map dialog. onFinish builds it from a layout resource on first open, or shows it
 * again later, and queues a scheduler entry whose -7 ticks ask the socket thread for updates while
 * the dialog is visible. List rows are built later by Runnable tasks posted to game.background.
 * RefreshListTask fills the member and location tabs, BuildRecordsTask fills the paged record list
 * from received bytes, and the Show and Close tasks drive the native map view. The item onEvent
 * sends each row or button code to routing, paging, confirmation or a packet send.
 */
package com.SybeNex.mGame;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class BigMapDialog extends ObjectBase implements ActionListener {
   public static boolean isActive;
   public static final short[] widths = new short[]{10, 10, 7, 7, 14, 10, 10};
   public static final short[] heights = new short[]{15, 15, 10, 10, 20, 15, 15};
   /**
    * offsetsY and dialogWidths are indexed by BackGround.sizeIndex in the constructor to give
    * listX and listY. dialogHeights gives the name-row width in BuildRecordsTask.
    */
   public static final short[] offsetsY = new short[]{30, 24, 45, 45};
   public static final short[] dialogWidths = new short[]{134, 91, 170, 170};
   public static final short[] dialogHeights = new short[]{140, 112, 200, 200};
   /**
    * Fallback {width, height} per sizeIndex. It is used only when the native handle lookup in the
    * constructor returns 0.
    */
   public static final short[][] iconSizes = new short[][]{{40, 36}, {25, 30}, {60, 54}, {60, 54}};
   TabDialog dialog;
   TextDlgItem nameLabel;
   /**
    * Scheduler entry from GameNetHandler.scheduler.enqueue. It is null when no entry is held, so a
    * reopen queues a new one only when it is null, and close code 10 marks it done and clears it.
    */
   SlotEntry timer;
   /**
    * scrollableX and scrollableY are cached by onHit when a drag starts and read by onHitRange for
    * the rest of the drag.
    */
   boolean scrollableX;
   boolean scrollableY;
   BitmapItem panel;
   ActionHandler3 closeButton;
   /**
    * Record list filled by BuildRecordsTask. receiveMapData disables it until that task has run.
    */
   ScrollContainer listView;
   BattleScene game;
   SkillWindow context;
   /**
    * Zero-based record page sent to the socket thread. RefreshListTask and a reopen on the same
    * map set it back to 0.
    */
   short pageIndex;
   /**
    * Number of record rows the last BuildRecordsTask built. Code 12 pages forward only when it is
    * exactly 10.
    */
   int itemCount;
   /**
    * Map index picked under code 81 and sent by code 82. A value of 0 counts as no pending pick.
    */
   int selectedIndex;
   short iconWidth;
   short iconHeight;
   /**
    * Multiplier in the map tap conversion of item code 1.
    */
   float scale;
   /**
    * Map the lists were built for. It is compared with game.mapId to decide whether a reopen
    * rebuilds and whether refreshUnitNode acts.
    */
   int currentMapId;
   /**
    * Flat pairs of shorts from parseTeammates, two per entry. Close code 10 clears it to null.
    */
   short[] teammates;
   /**
    * listX and listY come from offsetsY and dialogWidths. RefreshListTask passes them as row size
    * arguments, with listX in the slot where BuildRecordsTask passes iconHeight.
    */
   short listX;
   short listY;
   /**
    * Listener handed to every row the tasks create, so their codes arrive in this object's
    * onEvent.
    */
   static BigMapDialog instance;

   @Override
   public final int getState(int command) {
      return 0;
   }

   public BigMapDialog(BattleScene game, SkillWindow context) {
      this.game = game;
      this.context = context;
      this.pageIndex = 0;
      this.itemCount = 0;
      this.selectedIndex = 0;
      // A 0 handle means the native side has no such graphic, so the per-size table is used for
      // the record icon size.
      long handle = Cocos2dxSyGame.GetGFileHandle((short)0x4e51);
      if (handle == 0L) {
         this.iconWidth = iconSizes[BackGround.sizeIndex][0];
         this.iconHeight = iconSizes[BackGround.sizeIndex][1];
      } else {
         this.iconWidth = Cocos2dxSyGame.GetGFileWidth(handle);
         this.iconHeight = Cocos2dxSyGame.GetGFileHeight(handle);
      }

      this.scale = 10.0F;
      this.currentMapId = 0;
      this.teammates = null;
      isActive = false;
      // This must be set before any task is posted, because the tasks read BigMapDialog.instance
      // when they build rows.
      instance = this;
      this.listX = offsetsY[BackGround.sizeIndex];
      this.listY = dialogWidths[BackGround.sizeIndex];
   }

   @Override
   protected final void onEvent(int x, int y, int eventCode, int flags, Object data) {
      // Only the scheduler tick, code -7, is handled; other codes do nothing.
      switch (eventCode) {
         // periodic timer tick
         case -7:
            if (this.dialog.isVisibleFlag()) {
               // Ticks only request an update while the dialog is shown.
               GameNetHandler.socketThread.requestUpdate();
            }
      }
   }

   /**
    * Loads background.items first, because RefreshListTask builds the location tab from it and
    * leaves that tab alone when items is null.
    */
   private void scheduleRebuild() {
      if (this.game.background.items == null) {
         this.game.background.loadItems();
      }

      this.game.background.post(new RefreshListTask(this));
   }

   @Override
   public final void reset() {
   }

   /**
    * Updates one member's status row in place, and only while the dialog still shows the current
    * map. Status 9 hides the row and shrinks it to width 1, as RefreshListTask builds it. Any
    * other status restores DialogManager.iconWidth if the row was hidden, then uses the status as the frame.
    */
   public final void refreshUnitNode(StateSnapshot uNode){
     ActionHandler3 itemUnit = null;
     if (uNode == null) return;
     // Rows belong to the map they were built on, so updates that arrive after a map change and
     // before a rebuild are ignored.
     if (this.currentMapId == this.game.mapId){
       itemUnit = (ActionHandler3)uNode.listItem;
       if(itemUnit == null) return;
       if(uNode.byteE == 9){
         itemUnit.setVisible(false);
         itemUnit.setClientOrgW((short)1);
         itemUnit.refreshClientXY();
         ((Item)itemUnit.prev).refreshClientXY();
         ((Item)itemUnit.prev).refreshClientXY();
       }else{
         if(!itemUnit.isVisibleFlag()){
           itemUnit.setVisible(true);
           itemUnit.setClientOrgW(DialogManager.iconWidth);
           itemUnit.refreshClientXY();
           ((Item)itemUnit.prev).refreshClientXY();
           ((Item)itemUnit.prev).refreshClientXY();
         }
         itemUnit.setActionIndex(uNode.byteE);
       }
     }
   }

   /**
    * Disables the record list and hides closeButton while the rows are rebuilt on the background.
    * BuildRecordsTask re-enables the list, and paging codes 12 and 13 or RefreshListTask show
    * closeButton again.
    */
   public final void receiveMapData(byte[] data) {
     this.listView.enabled = false;
     this.game.background.post(new BuildRecordsTask(this, data));
     this.closeButton.setVisible(false);
   }

   /**
    * The count is a little-endian short at byte 4, or 0 when data is under 6 bytes. Pairs are read
    * from start + 2, 4 bytes each, and the count is clamped to 0..available so reads stay inside
    * data. Example: length 14 and start 4 give offset 6 and available (14-6)/4 = 2, so a count of
    * 5 becomes 2 and teammates gets 4 shorts.
    */
   final void parseTeammates(byte[] data, int start) {
      short count = data.length >= 6 ? GameSocketThread.readShortLE(data, 4) : 0;
      int offset = start + 2;
      // When offset is already past the end, the negative quotient is raised to 0.
      int available = Math.max(0, (data.length - offset) / 4);
      if (count < 0) {
         count = 0;
      } else if (count > available) {
         count = (short)available;
      }

      this.teammates = new short[count * 2];

      for(int i = 0; i < count; ++i) {
         this.teammates[i * 2] = GameSocketThread.readShortLE(data, offset);
         offset += 2;
         this.teammates[i * 2 + 1] = GameSocketThread.readShortLE(data, offset);
         offset += 2;
      }

      // An empty result still replaces teammates with a zero-length array but posts nothing to the
      // native view.
      if (this.dialog != null && count > 0) {
         this.game.background.post(new UpdateTeammatesTask(this));
      }

   }

   @Override
   protected final byte onFinish() {
      // Runs each open under the lock on this object, so the null check and the build of dialog
      // happen as one step.
      synchronized(this) {

         try {
            // First open: build from layout resource 70, find children by fixed ids, fill the
            // lists and show the dialog.
            if (this.dialog == null) {
               byte[] layout = BackGround.loadResource(70, (byte)9, new LoadRequest());
               this.dialog = (TabDialog)BackGround.netHandler.createDialog(layout, 0, this);
               ScrollContainer mapPanel = (ScrollContainer)((Window)this.dialog.findChildById(1)).findChildById(1);
               this.nameLabel = (TextDlgItem)mapPanel.findChildById(9);
               // The title is game.blName followed directly by game.mapName, with no separator.
               this.nameLabel.setItemText((new StringBuilder()).append(this.game.blName).append(this.game.mapName).toString());
               this.panel = (BitmapItem)mapPanel.findChildById(1);
               this.game.background.post(new ShowBigMapTask(this));
               // Recording the map here lets a later reopen compare it with game.mapId.
               this.currentMapId = this.game.mapId;
               ((BitmapItem)((PanelNode)((Window)this.dialog.findChildById(1)).findChildById(1)).findChildById(1)).setNoAlpha();
               ((BitmapItem)((PanelNode)((Window)this.dialog.findChildById(2)).findChildById(1)).findChildById(11)).setNoAlpha();
               ((BitmapItem)((PanelNode)((Window)this.dialog.findChildById(3)).findChildById(1)).findChildById(11)).setNoAlpha();
               // listView sits several levels deep in nested tab pages. If any lookup fails, the
               // exception lands in the catch below, which drops the half-built dialog.
               this.listView = (ScrollContainer)((ScrollContainer)((Window)((TabDialog)((Window)this.dialog.findChildById(1)).findChildById(2)).findChildById(3)).findChildById(24)).findChildById(34);
               this.closeButton = (ActionHandler3)this.listView.findChildById(104);
               this.scheduleRebuild();
               BackGround.netHandler.showDialog(this.dialog, true);
               GameNetHandler.socketThread.requestUpdate();
               // This entry produces the -7 ticks handled in the first onEvent.
               this.timer = GameNetHandler.scheduler.enqueue(this, 3000);
            } else if (this.dialog.isVisibleFlag()) {
               BackGround.netHandler.bringToFront(this.dialog);
            } else {
               this.nameLabel.setItemText((new StringBuilder()).append(this.game.blName).append(this.game.mapName).toString());
               if (this.currentMapId != this.game.mapId) {
                  this.currentMapId = this.game.mapId;
                  this.scheduleRebuild();
               } else {
                  this.pageIndex = 0;
                  GameNetHandler.socketThread.resetPage(this.pageIndex);
               }

               this.game.background.post(new ShowBigMapAgainTask(this));
               this.dialog.setVisible(true);
               this.dialog.setPageIndex((byte)0);
               BackGround.netHandler.addDialog(this.dialog);
               BackGround.netHandler.bringToFront(this.dialog);
               GameNetHandler.socketThread.requestUpdate();
               // A timer that is still held is kept, so two entries never tick at once.
               if (this.timer == null) {
                  this.timer = GameNetHandler.scheduler.enqueue(this, 3000);
               }
            }
         } catch (Exception e) {
            // Every exception is reported through the Bugly crash reporter. In debug mode a chain
            // of class.method()[line] entries is also shown on the HUD and printed.
            CrashReport.postCatchedException(e);
            if (BackGround.debugMode) {
               StackTraceElement[] stackTrace = e.getStackTrace();
               String message = "Dlg_BigMap:" + e.toString() + ":==>";

               for(int i = 0; i < stackTrace.length; ++i) {
                  message = (new StringBuilder(String.valueOf(message))).append(stackTrace[i].getClassName()).append(".").append(stackTrace[i].getMethodName()).append("()[").append(stackTrace[i].getLineNumber()).append("].").toString();
               }

               BattleScene.hud.sendSystemMessage(message, 0);
               System.err.println(message);
               GameSocketThread.clearStateB();
            }

            // Setting dialog to null makes the next onFinish build everything again from the
            // layout.
            if (this.dialog != null) {
               this.dialog.reset();
            }

            this.dialog = null;
         } catch (OutOfMemoryError error) {
            if (BackGround.debugMode) {
               StackTraceElement[] stackTrace = error.getStackTrace();
               String message = "Dlg_BigMap-OutOfMemoryError:" + error.toString() + ":==>";

               for(int i = 0; i < stackTrace.length; ++i) {
                  message = (new StringBuilder(String.valueOf(message))).append(stackTrace[i].getClassName()).append(".").append(stackTrace[i].getMethodName()).append("()[").append(stackTrace[i].getLineNumber()).append("].").toString();
               }

               BattleScene.hud.sendSystemMessage(message, 0);
               GameSocketThread.clearStateB();
            }

            if (this.dialog != null) {
               this.dialog.reset();
            }

            this.dialog = null;
            // Asks for a collection once the half-built dialog has been released.
            System.gc();
         }

         return 0;
      }
   }

   @Override
   protected final void onExit() {
   }

   @Override
   public final int onEvent(Item caller, short code) {
      int index = 0;
      IdEntry entry = null;
      AniMovieThread thread = null;
      short x = 0;
      short y = 0;
      StateSnapshot member;
      ItemInfo info;
      switch (code) {
         case 1:
            // Kind -53 is the map item. x and y are map cells computed by the worked conversion
            // below, and the route always targets game.mapId.
            if (caller.kind == -53) {
               // The map tap position is taken relative to the parent origin (the point the
               // parent's hit test keeps in x and y), scaled by 10 and divided by the cell size,
               // then truncated toward zero. Example: a 64 px offset with a tile width
               // (pendingState) of 32 gives 64*10/32 = 20.
               x = (short)((int)((float)(caller.parent.x - caller.clientX) * this.scale / (float)BattleScene.pendingState));
               // Same conversion vertically, with lastMode as the cell height. For example, an 80
               // px offset with lastMode 16 gives 80*10/16 = 50.
               y = (short)((int)((float)(caller.parent.y - caller.clientY) * this.scale / (float)BattleScene.lastMode));
               this.game.routeTo(this.game.mapId, x, y);
            }
            break;
         // Close. Other cases send code 10 to themselves with a null caller, which is fine because
         // this case never reads caller. It does nothing when the dialog is already hidden.
         case 10:
            if (this.dialog.isVisibleFlag()) {
               this.dialog.setVisible(false);
               BackGround.netHandler.removeDialog(this.dialog);
               if (this.timer != null) {
                  thread = GameNetHandler.scheduler;
                  AniMovieThread.markDone(this.timer);
                  this.timer = null;
               }

               this.game.background.post(new CloseBigMapTask(this));
               // Dropping teammates lets UpdateTeammatesTask skip its native push after close.
               this.teammates = null;
            }
            break;
         case 12:
            // A page with fewer than 10 rows is taken as the last one, so forward paging stops
            // there.
            if (this.itemCount == 10) {
               ++this.pageIndex;
               this.closeButton.setVisible(true);
               GameNetHandler.socketThread.requestPage(this.pageIndex);
            }
            break;
         case 13:
            // At page 0 the first page is requested again; otherwise the request goes one page
            // back.
            if (this.pageIndex == 0) {
               this.closeButton.setVisible(true);
               GameNetHandler.socketThread.requestPage(this.pageIndex);
            } else {
               --this.pageIndex;
               this.closeButton.setVisible(true);
               GameNetHandler.socketThread.requestPage(this.pageIndex);
            }
            break;
         case 81:
            // The tag's first byte is signed. Adding 256 maps negatives to 128..255, so -3 becomes
            // 253 and up to 256 map names can be indexed.
            index = ((byte[])caller.tag)[0];
            if (index < 0) {
               index += 256;
            }

            String title = (new StringBuilder("本国的")).append(GameTables.mapNames[index]).toString();
            this.selectedIndex = (short)index;
            // If layout 165 fails to load, no confirm window opens, but selectedIndex stays set
            // for a later code 82.
            byte[] layout = BackGround.loadResource(165, (byte)9, new LoadRequest());
            if (layout != null) {
               Window confirmDialog = BackGround.netHandler.createDialog(layout, 0, this);
               ((TextDlgItem)confirmDialog.findChildById(1)).setItemText(title);
               BackGround.netHandler.showDialog(confirmDialog, true);
            }
            break;
         case 82:
            // Sends packet 163 with the picked map, clears the pick, closes the map dialog and
            // releases the confirm window that holds the caller.
            if (this.selectedIndex != 0) {
               GameNetHandler.socketThread.sendShortIntPacket((short)0, (short)163, (byte)1, this.selectedIndex);
               this.selectedIndex = 0;
               this.onEvent((Item)null, (short)10);
               Window parentDialog = (Window)caller.parent;
               parentDialog.release();
            }
            break;
         // Status (221) and name (222) rows of a member route to that member's position on
         // currentMapId, then close the dialog.
         case 221:
         case 222:
            member = (StateSnapshot)caller.tag;
            this.game.routeTo(this.currentMapId, member.x, member.y);
            this.onEvent((Item)null, (short)10);
            break;
         case 223:
            // Allowed only when aiLevel equals aiSide or is 0. Otherwise a tooltip is shown and no
            // packet goes out.
            if (this.game.aiLevel == this.game.aiSide || this.game.aiLevel == 0) {
               member = (StateSnapshot)caller.tag;
               GameNetHandler.socketThread.sendShortIntPacket((short)0, (short)164, (byte)1, member.npcId);
               this.onEvent((Item)null, (short)10);
            } else {
               BackGround.gameThread.showToolTip("该功能只能在本国有效");
            }
            break;
         case 231:
            info = (ItemInfo)caller.tag;
            // Location rows carry their target coordinates in info.width and info.height.
            this.game.routeTo(this.currentMapId, info.width, info.height);
            this.onEvent((Item)null, (short)10);
            break;
         case 232:
            if (this.game.aiLevel == this.game.aiSide || this.game.aiLevel == 0) {
               info = (ItemInfo)caller.tag;
               // Packet 165 carries the location's gridX.
               GameNetHandler.socketThread.sendShortPacket((short)0, (short)165, (byte)1, info.gridX);
               this.onEvent((Item)null, (short)10);
            } else {
               BackGround.gameThread.showToolTip("该功能只能在本国有效");
            }
            break;
         case 300:
            entry = (IdEntry)caller.tag;
            // A null entry is still passed to bindTarget; only the player's own key is skipped.
            if (entry == null || entry.key != this.game.playerId) {
                ChatMessageHandler.chatHelper.bindTarget(entry, (MapObject)null);
            }
      }

      return 0;
   }

   @Override
   public final int onStart(Item item, short code) {
      return 0;
   }

   @Override
   public final int onEnd(Item item, short code) {
      return 0;
   }

   @Override
   public final int getCost(Item item) {
      return 0;
   }

   @Override
   public final int onHit(Item item, short code, int value) {
      // Probes once per drag. A native handle of 0 means no horizontal scrolling.
      this.scrollableY = ((ScrollContainer)item).canScroll();
      long handle = ((ScrollContainer)item).nativeHandle;
      this.scrollableX = handle != 0L ? Cocos2dxSyGame.CanScrollX(handle) : false;
      return 1;
   }

   @Override
   public final int onHitRange(Item item, short code, int dx, int dy) {
      // Drags scroll only on the first tab page. With both axes scrollable a drag moves on both,
      // but a horizontal-only list ignores dy.
      if (this.dialog.getPageIndex() == 0) {
         if (dx != 0 & this.scrollableX) {
            if (this.scrollableY) {
               GameThread.touchMode = ((ScrollContainer)item).scrollXY(dx, dy);
            } else {
               GameThread.touchMode = ((ScrollContainer)item).scrollXY(dx, 0);
            }
         } else if (dy != 0 & this.scrollableY) {
            // Vertical-only drag, or a drag with dx 0.
            GameThread.touchMode = ((ScrollContainer)item).scroll(0, dy);
         }
      }

      return 1;
   }

   @Override
   public final byte onPress(int keyCode, int action, byte flags) {
      return 0;
   }

   @Override
   public final int onFinish(Window closed, short code) {
      return 0;
   }

   @Override
   public final int onRemove(Item item, short code) {
      return 0;
   }

   @Override
   public final int onRecover(Item item, short code, int value) {
      // Ends the native scroll on both axes when the drag is released.
      long handle = ((ScrollContainer)item).nativeHandle;
      if (handle != 0L) {
         Cocos2dxSyGame.ScrollEnd(handle, true, true);
      }

      return 1;
   }
}
