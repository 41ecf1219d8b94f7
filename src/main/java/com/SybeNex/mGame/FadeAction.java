/*
 * Lets the player pick one of 37 icons and appends the icon's code to a text box. The first
 * onFinish call requests the picker layout asynchronously. The callback onEvent(int, int, int,
 * int, Object) builds the dialog, fills its grid and shows it, and later onFinish calls just
 * re-show it. Choosing an icon (event 1) appends "#" and a two-digit index to owner and closes the
 * dialog; event 50 closes it with no change.
 */
package com.SybeNex.mGame;

public final class FadeAction extends ObjectBase implements ActionListener {
  Window stage;
  
  ListDialogItem grid;
  
  GameNetHandler gameHub;
  
  TextBox owner;
  
  /**
   * True while a layout request is outstanding, so a second onFinish before the callback arrives
   * does not request again.
   */
  boolean loading;

  short posX;

  short posY;
  
  @Override
  public final void reset() {}
  
  @Override
  public final int onHit(Item node, short paramShort, int pointY) { return 0; }
  
  @Override
  public final int onHitRange(Item node, short paramShort, int point, int range) { return 0; }
  
  @Override
  public final int onFinish(Window window, short paramShort) { return 0; }
  
  @Override
  public final byte onPress(int paramInt1, int paramInt2, byte paramByte) { return 0; }
  
  @Override
  public final int getState(int paramInt) { return 0; }
  
  @Override
  public final int onRemove(Item node, short paramShort) { return 0; }
  
  @Override
  public final int onRecover(Item node, short paramShort, int paramInt) { return 0; }
  
  @Override
  public final int getCost(Item node) { return 0; }
  
  public FadeAction(TextBox paramInputField) {
    this.gameHub = BackGround.netHandler;
    this.owner = paramInputField;
    this.loading = false;
  }
  
  @Override
  public final int onEvent(Item node, short eventId) { 
    if (eventId == 1) { // Confirm smiley selection and insert into input
      int k = this.grid.getSelectIndex();
      String sStr = "#";
      // Pads the index to two digits: index 7 gives "#07" and index 23 gives "#23". For indexes 0
      // to 36 the code is three characters, the #dd shape that Sprite.showRichText turns back into
      // an icon.
      if (k < 10)
        sStr = sStr + "0" + k;
      else
        sStr = sStr + k;
      String newText = this.owner.getItemText() + sStr;
      this.owner.setItemText(newText);
      this.stage.release();
    } else if (eventId == 50) { 
      this.stage.release();
    } 
    return 0;
  }
  
  @Override
  protected final byte onFinish() {
    synchronized (this) {
      if(!loading){
        if (this.stage == null) {
          loading = true;
          // The -31 passed here comes back as the third callback argument, and it is the value
          // onEvent checks for.
          BackGround.requestResource(118, (byte)2, -31, this, (short)0,(byte) 1, (byte)3);
        } else {
          this.stage.setVisible(true);
        }
      }
      return 0;
    }
  }
  
  @Override
  protected final void onEvent(int paramInt1, int paramInt2, int paramInt3, int paramInt4, Object object) { 
    if (paramInt3 == -31) { // Smiley grid template loaded
      byte[] bytes = (byte[])((Packet)object).payload;
      this.stage = BackGround.netHandler.createDialog(bytes, 0, (ActionListener) this); //加载对应grid表情的样式表
      loading = false;
      if (this.posY != 0) {
         this.stage.setPositionX(this.posX);
         this.stage.setPositionY((short)-this.posY);
      } 
      this.grid = (ListDialogItem)this.stage.findChildById(1); //从样式表中取出grid控件 id = 1

      this.grid.addItem(37);
      // Icon i uses file 21901 + i / 10 and frame i % 10, so icon 23 is frame 3 of 21903.
      for (int i = 0; i < 37; i++) { // Insert smiley images into grid
        ListItemHolder icon = new ListItemHolder(this.grid.getItem(i), this.grid);
        icon.ensureItemIcon();
        icon.setGFileInfo((short)(21901 + i / 10), (byte)(i % 10));
      } 
      this.gameHub.showDialog(this.stage, true);
    } 
  }
  
  @Override
  protected final void onExit() {}
  
  @Override
  public final int onEnd(Item node, short paramShort) { return 0; }
  
  @Override
  public final int onStart(Item node, short paramShort) { return 0; }
}
