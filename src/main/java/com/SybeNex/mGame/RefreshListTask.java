/*
 * Rebuilds the two tabs of the big map dialog from game.background. Tab 1 gets three rows per
 * listed member, and tab 2 gets a label row and an action row per location in items. The tabs stay
 * disabled while rows are rebuilt. Record paging is then reset to page 0 and sent to the socket
 * thread. It is posted by scheduleRebuild and reads outer.dialog, so the dialog must already be
 * built.
 */
package com.SybeNex.mGame;

final class RefreshListTask implements Runnable {
   final BigMapDialog outer;

   RefreshListTask(BigMapDialog engine) {
      this.outer = engine;
   }

   @Override
   public final void run() {
     StateSnapshot[] members = this.outer.game.background.npcs;
     // Only the first npcCount entries of npcs are read.
     short memberCount = this.outer.game.background.npcCount;
     TabDialog tabs = (TabDialog)((Window)this.outer.dialog.findChildById(1)).findChildById(2);
     ScrollContainer list = (ScrollContainer)((Window)tabs.findChildById(1)).findChildById(22);
     StateSnapshot member = null;
     ActionHandler3 statusItem = null;
     LinkDlgItem nameItem = null;
     ActionHandler3 actionItem = null;
     tabs.enabled = false;
     list.clearAllChild();

     for(int i = 0; i < memberCount; ++i) {
       member = members[i];
       // Members with a blank name or alive 0 get no row. Each member adds status, name and
       // action rows in that order, and listItem must point at the status row for refreshUnitNode.
       if (member != null && member.name.trim().length() != 0 && member.alive != 0) {
         // The two branches differ only in a status-row flag (0 here, 67 otherwise), the
         // status-row width (1 here, DialogManager.iconWidth otherwise) and the action row's third
         // argument (3 here, 0 otherwise). refreshUnitNode toggles the same width later.
         if (member.byteE == 9){
           statusItem = new ActionHandler3(BigMapDialog.instance, 0, null, (byte)0, (byte)0, (short)16, (short)0, (short)0, (byte)0, '临', member.byteE, (byte)-1, (byte)0, (byte)0, 0, 0, 1, this.outer.listX, (short)221, 0, "", list, "", member);
           nameItem = new LinkDlgItem(BigMapDialog.instance, null, (short)0, (short)10, (short)0, (short)0, (byte)67, -1, 0, 0, this.outer.listY, this.outer.listX, (short)222, 2051, member.name, list, null, (byte)0, member);
           actionItem = new ActionHandler3(BigMapDialog.instance, 0, null, (byte)3, (byte)0, (short)10, (short)0, (short)0, (byte)67, 'F', (byte)0, (byte)-1, (byte)0, (byte)0, 0, 0, DialogManager.barWidth, this.outer.listX, (short)223, 0, "", list, null, member);
           list.addChild(statusItem);
           list.addChild(nameItem);
           list.addChild(actionItem);
           member.listItem = statusItem;
         }else{
           statusItem = new ActionHandler3(BigMapDialog.instance, 0, null, (byte)0, (byte)0, (short)16, (short)0, (short)0, (byte)67, '临', member.byteE, (byte)-1, (byte)0, (byte)0, 0, 0, DialogManager.iconWidth, this.outer.listX, (short)221, 0, "", list, "", member);
           nameItem = new LinkDlgItem(BigMapDialog.instance, null, (short)0, (short)10, (short)0, (short)0, (byte)67, -1, 0, 0, this.outer.listY, this.outer.listX, (short)222, 2051, member.name, list, null, (byte)0, member);
           actionItem = new ActionHandler3(BigMapDialog.instance, 0, null, (byte)0, (byte)0, (short)10, (short)0, (short)0, (byte)67, 'F', (byte)0, (byte)-1, (byte)0, (byte)0, 0, 0, DialogManager.barWidth, this.outer.listX, (short)223, 0, "", list, null, member);
           list.addChild(statusItem);
           list.addChild(nameItem);
           list.addChild(actionItem);
           member.listItem = statusItem;
         }
       }
     }

     // Second tab: location list.
     list = (ScrollContainer)((Window)tabs.findChildById(2)).findChildById(23);
     ItemInfo[] locations = this.outer.game.background.items;
     int count = 0;
     ItemInfo info = null;
     String label = null;
     LinkDlgItem infoItem = null;
     ActionHandler3 gotoItem = null;
     // When items is null the location list is not cleared, so its old rows stay.
     if (locations != null) {
       count = locations.length;
       list.clearAllChild();

       for(int i = 0; i < count; ++i) {
         info = locations[i];
         // The label is the name with gridY in brackets, followed by a fixed suffix character.
         label = (new StringBuilder(String.valueOf(info.name))).append("[").append(info.gridY).append("级]").toString();
         // Rows send codes 231 and 232 to BigMapDialog, which reads the ItemInfo from the tag.
         infoItem = new LinkDlgItem(BigMapDialog.instance, null, (short)0, (short)16, (short)0, (short)0, (byte)67, -1, 0, 0, this.outer.listY + 10, this.outer.listX, (short)231, 2051, label, list, null, (byte)0, info);
         gotoItem = new ActionHandler3(BigMapDialog.instance, 0, null, (byte)0, (byte)0, (short)10, (short)0, (short)0, (byte)67, 'F', (byte)0, (byte)-1, (byte)0, (byte)0, 0, 0, DialogManager.barWidth, this.outer.listX, (short)232, 0, "", list, null, info);
         list.addChild(infoItem);
         list.addChild(gotoItem);
       }
     }

     BigMapDialog dialog = this.outer;
     // Fresh lists start paging again: pageIndex and itemCount go to 0 and page 0 is sent.
     this.outer.closeButton.setVisible(true);
     dialog.pageIndex = 0;
     dialog.itemCount = 0;
     tabs.enabled = true;
     GameNetHandler.socketThread.resetPage(this.outer.pageIndex);
   }
}
