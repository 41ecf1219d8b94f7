/*
 * Confirmation dialog for discarding an item. showDiscardTaskItem stores the item data in one
 * shared instance and calls onFinish, which requests layout 80 with request id -31. When that
 * resource arrives, onEvent(int, ...) builds the dialog, shows the item name in its quality colour
 * and adds a task-item warning for category 0. Button 34 sends command 35 and closes the dialog,
 * and onFinish(Window, short) clears the shared instance, so the next call creates a new scene.
 */
package com.SybeNex.mGame;

public final class DiscardTaskItemScene extends ObjectBase implements ActionListener {
  /**
   * Shared across calls; it is reused while set and cleared when the dialog closes.
   */
  public static DiscardTaskItemScene instance;
  
  StatusBlock itemData;
  
  Window dialog;
  
  public static void showDiscardTaskItem(StatusBlock data) {
    if (instance == null)
      instance = new DiscardTaskItemScene(); 
    instance.itemData = data;
    instance.onFinish();
  }
  
  @Override
  protected final byte onFinish() {
    // The first show loads the layout asynchronously and builds the dialog in onDataReceived.
    // Later shows release the dialog that already exists and build it again for the current item.
    if (this.dialog == null) {
      BackGround.requestResource(80, (byte)2, -31, this, (short)0, (byte)1, (byte)1);
    } else {
      this.dialog.release();
      this.dialog = null;
      instance = this;
      BackGround.requestResource(80, (byte)2, -31, this, (short)0, (byte)1, (byte)1);
    } 
    return 0;
  }
  
  @Override
  protected final void onEvent(int source, int extra, int requestId, int offset, Object data) {
    // Only the response to this scene's own -31 request builds the dialog; other request ids are
    // ignored.
    if (requestId == -31) {
      byte[] layout = (byte[])((Packet)data).payload;
      this.dialog = BackGround.netHandler.createDialog(layout, 0, this);
      TextDlgItem nameText = (TextDlgItem)this.dialog.findChildById(1);
      nameText.setItemText(this.itemData.name);
      // quality indexes the shared colour table, so it has to fall inside that table.
      nameText.setItemTextColor(GameTables.colorTable[this.itemData.quality]);
      // The task-item warning is set only for category 0. Other categories keep the layout's own text.
      if (this.itemData.category == 0) {
        TextDlgItem warningText = (TextDlgItem)this.dialog.findChildById(11);
        warningText.setItemText("是【任务物品】物品，丢弃后任务可能无法继续\n你确认要丢弃吗？");
      } 
      BackGround.netHandler.showDialog(this.dialog, true);
    } 
  }
  
  @Override
  public final void reset() {}
  
  @Override
  public final byte onPress(int x, int y, byte action) {
    return 0;
  }
  
  @Override
  public final int onHitRange(Item item, short itemId, int deltaX, int deltaY) {
    return 0;
  }
  
  @Override
  public final int getState(int keyCode) {
    return 0;
  }
  
  @Override
  public final int onRemove(Item item, short itemId) {
    return 0;
  }
  
  @Override
  public final int onStart(Item item, short itemId) {
    return 0;
  }
  
  @Override
  public final int onEnd(Item item, short itemId) {
    return 0;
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
  protected final void onExit() {}
  
  @Override
  public final int onFinish(Window closedDialog, short itemId) {
    instance = null;
    return 0;
  }
  
  @Override
  public final int getCost(Item item) {
    return 0;
  }
  
  @Override
  public final int onEvent(Item item, short itemId) {
    // Button 34 confirms: send the discard request (command 35) for the item
    if (itemId == 34) {
      short id = this.itemData.itemId;
      // Packet: the item id as a little-endian short in bytes 0 and 1, and the slot in byte 2.
      byte[] packet = new byte[3];
      GameSocketThread.writeShortLE(id, packet, 0);
      packet[2] = this.itemData.slot;
      GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)35, (byte)1, packet);
      this.dialog.release();
    } 
    return 0;
  }
}
