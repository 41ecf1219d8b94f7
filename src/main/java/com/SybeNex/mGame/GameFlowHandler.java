/*
 * Listener for the agreement prompt. Item 1 accepts: it sets setting 9 to 1, saves the IsAcceptXY
 * and SystemSet records, hides the agreement checkbox and the five items reached through its prev
 * links, closes the dialog and posts message 16774400 to the activity. Item 2 sets dialogResult to
 * 2 and closes the dialog. Any exception sets dialogResult to 1, and closing the dialog clears the
 * controller's promptWindow.
 */
package com.SybeNex.mGame;

import android.os.Message;

final class GameFlowHandler extends BaseActor {
  final LoginController controller;
  
  GameFlowHandler(LoginController loginController) {
    this.controller = loginController;
  }
  
  @Override
  public final int onEvent(Item item, short itemId) {
    try {
      switch (itemId) {
        case 1: {
          this.controller.dialogResult = 1;
          GameConfig.settings[9] = 1;
          this.controller.agreementCheck.setRectId(1);
          GameSocketThread.saveRecord("IsAcceptXY", new byte[] { 1 });
          GameSocketThread.saveRecord("SystemSet", GameConfig.settings);
          this.controller.agreementCheck.setVisible(false);
          Item next = this.controller.agreementCheck;
          for (int i = 0; i < 5; i++) {
            next = (Item)next.prev;
            next.setVisible(false);
          } 
          // walk up to the dialog holding the item
          Item root;
          for (root = item; root.parent != null; root = root.parent);
          ((Window)root).release();
          Message message = new Message();
          message.what = 16774400;
          BackGround.activity.sendMessage(message);
          break;
        }
        case 2: {
          this.controller.dialogResult = 2;
          Item root;
          for (root = item; root.parent != null; root = root.parent);
          ((Window)root).release();
          break;
        }
        default:
          break;
      } 
    } catch (Exception exception) {
      this.controller.dialogResult = 1;
      exception.printStackTrace(System.err);
    } 
    return 0;
  }
  
  @Override
  public final int onFinish(Window dialog, short itemId) {
    this.controller.promptWindow = null;
    return 0;
  }
}
