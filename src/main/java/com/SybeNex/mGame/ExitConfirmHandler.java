/*
 * Dialog listener that exits the activity when item 1 is chosen; other items and dialog close do
 * nothing.
 */
package com.SybeNex.mGame;

final class ExitConfirmHandler extends BaseActor {
  final LoginController controller;
  
  ExitConfirmHandler(LoginController loginController) {
    this.controller = loginController;
  }
  
  @Override
  public final int onFinish(Window dialog, short itemId) {
    return 0;
  }
  
  @Override
  public final int onEvent(Item item, short itemId) {
    if (itemId == 1)
      BackGround.activity.exit(); 
    return 0;
  }
}
