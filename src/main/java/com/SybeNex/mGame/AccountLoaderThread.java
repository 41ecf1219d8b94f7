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
      // Acts only when a page exists and no account is typed yet; otherwise the thread does
      // nothing.
      if (this.controller.currentPage != null) {
        if (this.controller.accountInput.getText().length() == 0) {
          accountInfo = GameSocketThread.loadAccountInfo();
          if (accountInfo != null) {
            this.controller.accountInput.setItemText(accountInfo[0]);
            this.controller.passwordInput.setItemText(accountInfo[1]);
            this.controller.accountButton.setVisible(false);
            this.controller.passwordButton.setVisible(false);
            this.controller.loginPanel.setVisible(false);
            this.controller.regionPanel.setVisible(false);
            this.controller.ageGroupPanel.setVisible(false);
            this.controller.extraPanel.setVisible(false);
            // Tag 1 marks that a saved account was loaded. The button choice below reads the tag,
            // so a tag set earlier also selects login.
            LoginController.loginButton.tag = Integer.valueOf(1);
          } 
          if (LoginController.loginButton.tag == null) {
            LoginController.loginButton.setVisible(false);
            LoginController.quickStartButton.setVisible(true);
            this.controller.currentPage.focusedItem = LoginController.quickStartButton;
          } else {
            LoginController.loginButton.setVisible(true);
            LoginController.quickStartButton.setVisible(false);
            this.controller.currentPage.focusedItem = LoginController.loginButton;
          } 
          // A hidden account button means credentials are filled in, so controller event 11 runs
          // at once.
          if (!this.controller.accountButton.visible)
            this.controller.onEvent((Item)null, (short)11); 
        }
      }
    } catch (Exception exception) {
      // Errors are only printed, and the thread ends.
      exception.printStackTrace(System.err);
    } 
  }
}
