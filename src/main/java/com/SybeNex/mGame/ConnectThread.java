/*
 * Background thread that logs in with the account and password fields and the account field's tag
 * as a String. When login returns false, it shows a network error and sets pendingNode's inited
 * flag if it exists; exceptions are printed.
 */
package com.SybeNex.mGame;

final class ConnectThread extends Thread {
  final LoginController controller;
  
  ConnectThread(LoginController loginController) {
    this.controller = loginController;
  }
  
  @Override
  public final void run() {
    try {
      String account = this.controller.accountInput.getItemText();
      String password = this.controller.passwordInput.getItemText();
      String accountTag = (String)this.controller.accountInput.tag;
      if (GameNetHandler.serverConnection.login(account, password, accountTag, LoginController.instance))
        return; 
      MessageDialog.show("网络错误", "连接服务器失败，请检查您的网络", (byte)0);
      if (this.controller.pendingNode != null)
        this.controller.pendingNode.inited = true; 
    } catch (Exception exception) {
      exception.printStackTrace(System.err);
    } 
  }
}
