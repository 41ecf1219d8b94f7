/*
 * Background thread that, when the login window exists and the account field is empty, fills the
 * login fields from saved account data and chooses which login panel to show. A found record
 * (account at index 0, password at index 1) hides the hints and the login buttons and puts a
 * non-null tag on loginPanel. That tag then picks the login panel over the quick-start panel, and
 * event 11 is fired from this thread when the account hint is hidden. Exceptions are printed to
 * standard error.
 */
package com.SybeNex.mGame;

final class AccountLoaderThread extends Thread {
  final LoginController controller;
  
  AccountLoaderThread(LoginController loginController) {
    this.controller = loginController;
  }
  
  @Override
  public final void run() {
    String[] accountInfo;
    try {
      if (this.controller.window != null) {
        // Runs only when the account field is empty, so saved data never overwrites text already
        // typed.
        if (this.controller.accountInput.getItemText().length() == 0) {
          accountInfo = GameSocketThread.loadAccountInfo();
          if (accountInfo != null) {
            this.controller.accountInput.setItemText(accountInfo[0]);
            this.controller.passwordInput.setItemText(accountInfo[1]);
            this.controller.accountHint.setVisible(false);
            this.controller.passwordHint.setVisible(false);
            this.controller.loginButton.setVisible(false);
            this.controller.wechatButton.setVisible(false);
            this.controller.savedLoginButton.setVisible(false);
            this.controller.otherLoginButton.setVisible(false);
            LoginController.loginPanel.tag = Integer.valueOf(1);
          } 
          // A tag set before this run also selects the login panel, even when no record was found.
          if (LoginController.loginPanel.tag == null) {
            LoginController.loginPanel.setVisible(false);
            LoginController.quickStartPanel.setVisible(true);
            this.controller.window.hoverItem = LoginController.quickStartPanel;
          } else {
            LoginController.loginPanel.setVisible(true);
            LoginController.quickStartPanel.setVisible(false);
            this.controller.window.hoverItem = LoginController.loginPanel;
          } 
          // A hidden account hint means credentials are filled in, so controller event 11 runs
          // at once.
          if (!this.controller.accountHint.visible)
            this.controller.onEvent((Item)null, (short)11); 
        }
      }
    } catch (Exception exception) {
      exception.printStackTrace(System.err);
    } 
  }
}
