/*
 * Listener for the agreement prompt whose accept path depends on the channel. Item 1 sets setting
 * 9 to 1. On channels other than 18 it sets the checkbox's rect id to 1, saves IsAcceptXY, posts
 * message 445 on channel 45 and hides the checkbox along with the five items reached through its
 * prev links. Channel 18 instead sets rect id 0 and tags the checkbox 1. Both paths save
 * SystemSet, close the dialog and post 16774400. Item 2 sets dialogResult to 2 and closes the
 * dialog, and item 3 opens layout 81 as a second dialog with no listener.
 */
package com.SybeNex.mGame;

import android.os.Message;

final class SetupFlowHandler extends BaseActor {
  final LoginController controller;
  
  SetupFlowHandler(LoginController loginController) {
    this.controller = loginController;
  }
  
  @Override
  public final int onFinish(Window dialog, short itemId) {
    this.controller.promptWindow = null;
    return 0;
  }
  
  @Override
  public final int onEvent(Item item, short itemId) {
    switch (itemId) {
      case 1: {
        this.controller.dialogResult = 1;
        GameConfig.settings[9] = 1;
        if (BackGround.channelId != 18) {
          this.controller.agreementCheck.setRectId(1);
          GameSocketThread.saveRecord("IsAcceptXY", new byte[] { 1 });
          if (BackGround.channelId == 45) {
            Message message = new Message();
            message.what = 445;
            BackGround.activity.sendMessage(message);
          } 
          this.controller.agreementCheck.setVisible(false);
          Item next = this.controller.agreementCheck;
          for (int i = 0; i < 5; i++) {
            next = (Item)next.prev;
            next.setVisible(false);
          } 
        } else {
          this.controller.agreementCheck.setRectId(0);
          this.controller.agreementCheck.tag = Integer.valueOf(1);
        } 
        GameSocketThread.saveRecord("SystemSet", GameConfig.settings);
        // walk up to the dialog holding the item
        Item root;
        for (root = item; root.parent != null; root = root.parent);
        ((Window)root).release();
        Message msg = new Message();
        msg.what = 16774400;
        BackGround.activity.sendMessage(msg);
        break;
      }
      case 2: {
        this.controller.dialogResult = 2;
        Item root;
        for (root = item; root.parent != null; root = root.parent);
        ((Window)root).release();
        break;
      }
      case 3: {
        byte[] layout = BackGround.loadResource(81, (byte)9, new LoadRequest());
        Window dialog = BackGround.netHandler.createDialog(layout, 0, (ActionListener)null);
        BackGround.netHandler.showDialog(dialog, true);
        break;
      }
      default:
        break;
    } 
    return 0;
  }
}
