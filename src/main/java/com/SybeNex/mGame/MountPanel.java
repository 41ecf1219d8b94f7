/*
 * Lists the character's mount appearances in a dialog, previews the selected one and, after a
 * confirm dialog, asks the server to switch to it or discard it. show() caches the layout bytes
 * and one shared instance; the first onEvent(int, ...) call builds the dialog, and handleData
 * later hands list bytes to PostureListLoader on GameNetHandler.backGround. A null slot in
 * list.tags counts as empty, so each action checks it first. Closing clears the widget fields, so
 * the next show() rebuilds the dialog and asks for the list again.
 */
package com.SybeNex.mGame;

// 坐骑面板 —— 显示角色拥有的坐骑形象，用于替换或丢弃当前坐骑形象。
public final class MountPanel extends ObjectBase implements ActionListener {

  /**
   * Layout bytes for the dialog, cached across openings; while a load returns null, show() retries
   * on each call and opens nothing.
   */
  public static byte[] data;
  public static MountPanel instance;

  /**
   * Open dialog window, or null when closed; onEvent(int, ...) uses null to choose between
   * building the dialog and just re-showing it.
   */
  Window loader;
  ListDialogItem list;
  /**
   * panel_1 shows the previewed frame and panel_3 its layer via setActionIndex; panel_2 is hidden
   * once list bytes arrive.
   */
  ActionHandler3 panel_1, panel_2, panel_3;

  public static void show() {
    if (data == null) {
      data = BackGround.loadResource(224, (byte) 9, new LoadRequest());
      if (data == null) return;
    }
    if (MountPanel.instance == null) {
      MountPanel.instance = new MountPanel();
    }
    // The arguments are unused; the call only builds or re-shows the dialog.
    MountPanel.instance.onEvent(0, 0, 0, 0, null);
  }

  @Override
  public final void reset() {
  }

  @Override
  public final int onEvent(Item das, short i) {
    // Ids 10 and 11 only open a confirm dialog whose buttons report back here as 12 or 14 for OK
    // and 13 for cancel; 13 matches no case, so cancel does nothing.
    switch (i) {
      case 1: {
        final int idx = list.getSelectIndex();
        if (idx >= 0) {
          final SpriteFrame2 entry = (SpriteFrame2) list.tags[idx];
          // An empty slot clears the preview to frame 0 and layer 0.
          if (entry == null) {
            panel_1.setGid(0, (byte) 0, (byte) 0, (byte) 0, false);
            panel_3.setActionIndex((byte) 0);
          } else {
            panel_1.setGid(entry.frame, (byte) 0, (byte) 1, (byte) -1, false);
            panel_3.setActionIndex(entry.layer);
          }
        }
        break;
      }
      case 10: {
        final int idx = list.getSelectIndex();
        if (idx >= 0) {
          final SpriteFrame2 entry = (SpriteFrame2) list.tags[idx];
          if (entry != null) {
            MessageDialog.showListDialog((short) 9, "替换坐骑形象", "确定;取消", "您确定要启用这个新的坐骑形象吗？", new short[] {12, 13}, this);
            EventBus.instance.playDialogue1(5862);
          }
        }
        break;
      }
      case 11: {
        final int idx = list.getSelectIndex();
        if (idx >= 0) {
          final SpriteFrame2 entry = (SpriteFrame2) list.tags[idx];
          if (entry != null) {
            MessageDialog.showListDialog((short) 9, "丢弃坐骑形象", "确定;取消", "您确定要彻底丢弃这个坐骑形象吗？", new short[] {14, 13}, this);
            EventBus.instance.playDialogue1(5860);
          }
        }
        break;
      }
      case 12: {
        final int idx = list.getSelectIndex();
        if (idx >= 0) {
          final SpriteFrame2 entry = (SpriteFrame2) list.tags[idx];
          if (entry != null) {
            // The frame id is sent as a 2-byte little-endian short, e.g. frame 258 becomes bytes
            // 0x02, 0x01.
            final byte[] amt = new byte[2];
            GameSocketThread.writeShortLE(entry.frame, amt, 0);
            GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 186, (byte) 1, amt);
            BattleScene.showMessage("坐骑形象已经启用", 0);
            EventBus.instance.playDialogue1(5861);
            loader.reset();
            // The battle scene keeps its own copy of the sprite, updated here only when a battle
            // is active and loaded.
            if (GameNetHandler.gameState.battle.active && GameNetHandler.gameState.battle.isLoaded) {
              GameNetHandler.gameState.battle.bagGrid.setGid(entry.frame, (byte) 0, (byte) 1, (byte) -1, false);
            }
          }
        }
        break;
      }
      case 14: {
        final int idx = list.getSelectIndex();
        if (idx >= 0) {
          final SpriteFrame2 entry = (SpriteFrame2) list.tags[idx];
          if (entry != null) {
            final byte[] amt = new byte[2];
            GameSocketThread.writeShortLE(entry.frame, amt, 0);
            GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 185, (byte) 1, amt);
            // The slot is cleared at once so later clicks on it see null and send nothing; the
            // item's icon is blanked by the posted PostureRemover.
            list.tags[idx] = null;
            GameNetHandler.backGround.post(new PostureRemover(this, idx));
            panel_1.setGid(0, (byte) 0, (byte) 1, (byte) -1, false);
            panel_3.setActionIndex((byte) 0);
          }
        }
        break;
      }
      case 50: {
        loader.reset();
        break;
      }
    }
    return 0;
  }

  @Override
  protected final void onEvent(int sceneId, int simId, int originTeam, int eventId, Object content) {
    if (loader == null) {
      // Children are looked up by id and cast, so these ids and types must match the layout in
      // data.
      loader = BackGround.netHandler.createDialog(MountPanel.data, 0, this);
      panel_2 = (ActionHandler3) loader.findChildById(106);
      list = (ListDialogItem) loader.findChildById(1);
      list.applyItemIcon();
      final PanelNode c = (PanelNode) loader.findChildById(2);
      panel_1 = (ActionHandler3) c.findChildById(1);
      panel_3 = (ActionHandler3) c.findChildById(35);
      // Starts with 12 blank slots; PostureListLoader grows both the list and tags when more
      // entries arrive.
      list.addItem(12);
      list.tags = new SpriteFrame2[12];
      BackGround.netHandler.showDialog(loader, true);
      // Sent only when the dialog is first built, so re-showing an open panel reuses the list
      // already loaded.
      GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 184, (byte) 1, null);
      EventBus.instance.playDialogue1(5859);
    } else {
      BackGround.netHandler.showDialog(loader, true);
    }
  }

  // 回包：解析坐骑形象列表并填充到列表中。
  public final void handleData(byte[] msg) {
    // Needs the dialog built, since panel_2 is null before the first onEvent(int, ...) call and
    // after closing.
    panel_2.setVisible(false);
    GameNetHandler.backGround.post(new PostureListLoader(this, msg));
  }

  @Override
  protected final byte onFinish() { return 0; }

  @Override
  protected final void onExit() {
  }

  @Override
  public final byte onPress(int key, int local1, byte code) { return 0; }

  @Override
  public final int getState(int i) { return 0; }

  @Override
  public final int getCost(Item das) { return 0; }

  @Override
  public final int onFinish(Window idl, short i) {
    // Dropping the widgets makes the next show() build a fresh dialog and request the list again;
    // instance and data are kept.
    loader = null;
    list = null;
    panel_1 = panel_2 = panel_3 = null;
    return 0;
  }

  @Override
  public final int onRemove(Item das, short i) { return 0; }

  @Override
  public final int onRecover(Item das, short i, int amt) { return 0; }

  @Override
  public final int onHit(Item das, short i, int amt) { return 0; }

  @Override
  public final int onHitRange(Item das, short i, int id, int x) { return 0; }

  @Override
  public final int onEnd(Item das, short i) { return 0; }

  @Override
  public final int onStart(Item das, short i) { return 0; }
}
