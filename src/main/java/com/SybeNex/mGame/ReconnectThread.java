/*
 * Background thread that fires the controller's event 11 and then sets pendingNode's inited flag
 * if it exists; exceptions are printed.
 */
package com.SybeNex.mGame;

final class ReconnectThread extends Thread {
  final LoginController controller;
  
  ReconnectThread(LoginController loginController) {
    this.controller = loginController;
  }
  
  @Override
  public final void run() {
    try {
      this.controller.onEvent((Item)null, (short)11);
      if (this.controller.pendingNode != null)
        this.controller.pendingNode.inited = true; 
    } catch (Exception exception) {
      exception.printStackTrace(System.err);
    } 
  }
}
