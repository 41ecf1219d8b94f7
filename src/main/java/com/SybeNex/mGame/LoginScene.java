/*
 * Account login dialog opened over the main login screen. showLogin releases any open instance's
 * dialog and creates a new scene, whose constructor builds the dialog from layout 46 and hides the
 * main screen's panels. Confirm (item 10) checks or generates the account, picks a password, may
 * copy both into the main login fields and calls login; on failure it shows an error and undoes
 * that copy. Closing the dialog restores the main screen according to BackGround.loginMode.
 */
package com.SybeNex.mGame;

import java.security.SecureRandom;

public final class LoginScene extends ObjectBase implements ActionListener {
  /**
   * The open scene; showLogin replaces it and onFinish(Window, short) sets it to null.
   */
  public static LoginScene instance;
  
  Window dialog;
  
  TextDlgItem accountHint;
  
  TextDlgItem passwordHint;
  
  TextBox accountBox;
  
  TextBox passwordBox;
  
  BitmapItem confirmButton;
  
  public static void showLogin() {
    if (instance != null)
      instance.reset(); 
    instance = new LoginScene();
  }
  
  /**
   * The main login button stays disabled while this scene is open; onFinish enables it again
   * in loginMode 0. The dialog is built straight away.
   */
  public LoginScene() {
    LoginController.loginPanel.inited = false;
    onEvent(0, 0, 0, 0, null);
  }
  
  @Override
  public final byte onPress(int x, int y, byte action) {
    return 1;
  }
  
  @Override
  public final int onEvent(Item item, short itemId) {
    if (item == this.dialog)
      return 0; 
    switch (itemId) {
      case 10: {
        String account = this.accountBox.getItemText();
        // A random six-digit password is built first and kept only when the password box is empty;
        // for example, the digits 3, 0, 7, 1, 9 and 4 give "307194".
        SecureRandom random = new SecureRandom();
        String password = "";
        for (int i = 0; i < 6; i++)
          password = String.valueOf(password) + Integer.toString(random.nextInt(10)); 
        // Typed accounts of 1 to 7 characters are rejected here. An empty field becomes a guest
        // account below, and longer ones go on to checkAccount.
        if (account.length() > 0 && account.length() < 8) {
          MessageDialog.show("错误提示", "帐号不合法，请输入11位手机号或者8-15位字母数字组合的帐号", (byte)0);
          return 0;
        } 
        if (account.length() == 0) {
          // guest account: a capital letter, the time in seconds and one digit
          account = "";
          // The letter is 65 plus a value below 20, so 'A' to 'T'; a random value of 0.5 gives 500
          // % 20 = 0, which is 'A'.
          account = String.valueOf(account) + (char)(int)(65.0D + Math.random() * 1000.0D % 20.0D);
          // Seconds since the epoch are appended as decimal text, then one digit from 0 to 9; a
          // random value of 0.123 gives 123 % 10 = 3.
          account = String.valueOf(account) + String.valueOf((int)(System.currentTimeMillis() / 1000L));
          account = String.valueOf(account) + Integer.toString((int)(Math.random() * 1000.0D % 10.0D));
        } 
        String typedPassword = this.passwordBox.getItemText();
        if (typedPassword.length() != 0)
          password = typedPassword; 
        if (!LoginController.checkAccount(account, 8))
          return 0; 
        if (!LoginController.checkPassword(password))
          return 0; 
        // Clears the confirm button's inited flag while the login is tried; only a failed login
        // sets it again here.
        setRemember(false);
        boolean filledIn = false;
        // Credentials are copied into the main screen only when its account field is empty, and
        // filledIn records this so that a failed login undoes exactly that copy.
        if (LoginController.instance.accountInput.getItemText().length() == 0) {
          LoginController.instance.accountInput.setItemText(account);
          LoginController.instance.accountHint.setVisible(false);
          LoginController.instance.passwordInput.setItemText(password);
          LoginController.instance.passwordHint.setVisible(false);
          filledIn = true;
        } 
        // Passes an empty account tag and this scene as the callback target, while ConnectThread
        // passes the account field's tag and the controller.
        if (!GameNetHandler.serverConnection.login(account, password, "", this)) {
          MessageDialog.show("网络错误", "连接服务器失败，请检查您的网络", (byte)0);
          setRemember(true);
          if (filledIn) {
            LoginController.instance.accountInput.setItemText("");
            LoginController.instance.passwordInput.setItemText("");
            LoginController.instance.accountHint.setVisible(true);
            LoginController.instance.passwordHint.setVisible(true);
          } 
        } 
        break;
      }
      case 50:
        reset();
        break;
      default:
        break;
    } 
    return 1;
  }
  
  @Override
  protected final void onEvent(int source, int extra, int requestId, int offset, Object data) {
    // The four main-screen panels stay hidden until onFinish(Window, short) shows them again.
    byte[] layout = BackGround.loadResource(46, (byte)9, new LoadRequest());
    this.dialog = BackGround.netHandler.createDialog(layout, 0, this);
    LoginController.loginPanel.setVisible(false);
    LoginController.thirdPartyPanel.setVisible(false);
    LoginController.quickStartPanel.setVisible(false);
    LoginController.auxPanel.setVisible(false);
    PanelNode panelNode = (PanelNode)this.dialog.findChildById(1);
    this.accountBox = (TextBox)panelNode.findChildById(1);
    this.accountBox.setTextColor(-986896);
    this.passwordBox = (TextBox)panelNode.findChildById(11);
    this.passwordBox.setTextColor(-986896);
    this.confirmButton = (BitmapItem)panelNode.findChildById(10);
    this.accountHint = (TextDlgItem)panelNode.findChildById(24);
    this.passwordHint = (TextDlgItem)panelNode.findChildById(25);
    this.dialog.talkId = 6165;
    BackGround.netHandler.showDialog(this.dialog, true);
  }
  
  @Override
  public final void reset() {
    if (this.dialog != null)
      this.dialog.release(); 
  }
  
  @Override
  public final int onHitRange(Item item, short itemId, int deltaX, int deltaY) {
    return 0;
  }
  
  @Override
  public final int getState(int keyCode) {
    return 1;
  }
  
  @Override
  public final int onRemove(Item item, short itemId) {
    // Items 1 and 11 are the account and password boxes; the matching hint is hidden, and other
    // items are ignored.
    if (itemId == 1) {
      this.accountHint.setVisible(false);
    } else if (itemId == 11) {
      this.passwordHint.setVisible(false);
    } 
    return 0;
  }
  
  @Override
  public final int onStart(Item item, short itemId) {
    return 1;
  }
  
  @Override
  public final int onEnd(Item item, short itemId) {
    // typed text (BackGround.openTextInput) is where typing starts
    return onRemove(item, itemId);
  }
  
  @Override
  public final int onHit(Item item, short itemId, int value) {
    return 0;
  }
  
  @Override
  public final int onRecover(Item item, short itemId, int delta) {
    return 0;
  }
  
  @Override
  protected final byte onFinish() {
    return 1;
  }
  
  @Override
  protected final void onExit() {}
  
  @Override
  public final int onFinish(Window closedDialog, short itemId) {
    this.dialog = null;
    instance = null;
    // In loginMode 0 the main login panel is enabled again and the login panel or the quick-start
    // panel is shown, depending on whether the account field has text. Any other mode enables and
    // focuses the third-party panel.
    if (BackGround.loginMode == 0) {
      LoginController.loginPanel.inited = true;
      if (LoginController.instance.accountInput.getItemText().length() == 0) {
        LoginController.loginPanel.setVisible(false);
        LoginController.quickStartPanel.setVisible(true);
        LoginController.instance.window.hoverItem = LoginController.quickStartPanel;
      } else {
        LoginController.loginPanel.setVisible(true);
        LoginController.quickStartPanel.setVisible(false);
        LoginController.instance.window.hoverItem = LoginController.loginPanel;
      } 
      LoginController.auxPanel.setVisible(true);
    } else {
      LoginController.thirdPartyPanel.inited = true;
      LoginController.thirdPartyPanel.setVisible(true);
      LoginController.instance.window.hoverItem = LoginController.thirdPartyPanel;
    } 
    // Drops the widget references so this scene no longer holds the closed dialog's items.
    this.accountHint = null;
    this.passwordHint = null;
    this.passwordBox = null;
    this.accountBox = null;
    return 0;
  }
  
  @Override
  public final int getCost(Item item) {
    return 0;
  }
  
  /**
   * false while a login request is running, true again after it fails.
   */
  public final void setRemember(boolean enabled) {
    this.confirmButton.inited = enabled;
  }
}
