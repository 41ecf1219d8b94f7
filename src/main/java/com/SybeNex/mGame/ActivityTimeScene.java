/*
 * Shows a seven-day activity reward dialog built from a server payload and sends claim requests
 * back. showActivityTime hands the payload to onEvent with request id -1, which loads layout 104,
 * fills in the date range and each day's reward, marks claimed days from a bitmask and tags the
 * claim button with the next claimable reward. Dialog buttons then reach onEvent(Item, short):
 * items 11 to 17 send command 33 with a reward id, and button 48 sends command 199 with the tagged
 * reward or just closes. Closing the dialog clears the stored reference.
 */
package com.SybeNex.mGame;

public final class ActivityTimeScene extends ObjectBase implements ActionListener {
  /**
   * The parser starts reading the payload at index 4.
   */
  public static void showActivityTime(byte[] payload) {
    ActivityTimeScene activityTimeScene = new ActivityTimeScene();
    activityTimeScene.onEvent(0, 0, -1, 4, payload);
  }
  
  Window dialog;
  
  @Override
  public final byte onPress(int x, int y, byte action) {
    return 0;
  }
  
  @Override
  public final int onEvent(Item item, short itemId) {
    switch (itemId) {
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17: {
        // Items 11 to 17 are the reward icons, each tagged with its Short reward id during the
        // parse. The packet holds that id as a little-endian short in bytes 0 and 1, and byte 2 is
        // -1.
        byte[] packet = new byte[3];
        GameSocketThread.writeShortLE(((Short)item.tag).shortValue(), packet, 0);
        packet[2] = -1;
        GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)33, (byte)1, packet);
        break;
      }
      case 48: {
        // The claim button is tagged only when some day directly follows the last claimed one, so
        // a null tag means nothing can be claimed and the dialog just closes.
        if (item.tag == null) {
          this.dialog.release();
          break;
        } 
        byte[] packet = new byte[2];
        GameSocketThread.writeShortLE(((Short)item.tag).shortValue(), packet, 0);
        GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)199, (byte)1, packet);
        this.dialog.release();
        break;
      }
      case 50:
        this.dialog.release();
        break;
      default:
        break;
    } 
    return 0;
  }
  
  @Override
  protected final void onEvent(int source, int extra, int requestId, int offset, Object data) {
    if (requestId == -1) {
      byte[] payload = (byte[])data;
      byte[] layout = BackGround.loadResource(104, (byte)9, new LoadRequest());
      int lastClaimed = 0;
      // Bit day-1 of the claimed mask marks that day as claimed; for example, a mask of 5 (binary
      // 101) marks days 1 and 3.
      int[] dayMasks = { 1, 2, 4, 8, 16, 32, 64, 128 };
      this.dialog = BackGround.netHandler.createDialog(layout, 0, this);
      PanelNode panelNode = (PanelNode)this.dialog.findChildById(1);
      int pos = offset;
      // Header layout: start year as a little-endian short, then a month byte and a day byte, then
      // the end date in the same four-byte form, then the claimed mask byte.
      short startYear = GameSocketThread.readShortLE(payload, pos);
      pos += 2;
      byte startMonth = payload[pos++];
      byte startDay = payload[pos++];
      short endYear = GameSocketThread.readShortLE(payload, pos);
      pos += 2;
      byte endMonth = payload[pos++];
      byte endDay = payload[pos++];
      byte claimedMask = payload[pos];
      BitmapItem claimButton = (BitmapItem)panelNode.findChildById(48);
      panelNode.findChildById(49).setItemText("活动时间：" + startYear + "." + startMonth + "." + startDay + " - " + endYear + "." + endMonth + "." + endDay);
      // skip the claimed mask and one further byte
      pos += 2;
      for (int day = 1; day <= 7; day++) {
        ActionHandler3 nextMarker = (ActionHandler3)panelNode.findChildById(day);
        ActionHandler3 rewardIcon = (ActionHandler3)panelNode.findChildById(day + 10);
        TextDlgItem rewardName = (TextDlgItem)panelNode.findChildById(day + 20);
        DrawDialogItem claimedMark = (DrawDialogItem)panelNode.findChildById(day + 30);
        BitmapItem claimedIcon = (BitmapItem)panelNode.findChildById(day + 40);
        short rewardId = GameSocketThread.readShortLE(payload, pos);
        pos += 2;
        short iconId = GameSocketThread.readShortLE(payload, pos);
        pos += 2;
        byte quality = payload[pos++];
        String name = GameSocketThread.readUnicodeString(payload, pos);
        // The name takes two bytes per character plus two more, so a three-character name moves
        // pos on by 8.
        pos += name.length() * 2 + 2;
        rewardIcon.changeGid(iconId, 0);
        rewardIcon.tag = Short.valueOf(rewardId);
        rewardName.setItemText(name);
        rewardName.setTextColor(GameTables.colorTable[quality]);
        // Example: with a mask of 3, days 1 and 2 are claimed and lastClaimed becomes 2. On day 3,
        // 3 - 2 == 1, so the claim button gets day 3's reward id and day 3's marker is shown. With
        // a mask of 0, day 1 is the claimable day.
        if ((dayMasks[day - 1] & claimedMask) > 0) {
          claimedMark.setVisible(true);
          claimedIcon.setVisible(true);
          lastClaimed = day;
        } else if (day - lastClaimed == 1) {
          // the first day after the last claimed one can be claimed next
          claimButton.tag = Short.valueOf(rewardId);
          nextMarker.setVisible(true);
        } 
      } 
      BackGround.netHandler.showDialog(this.dialog, true);
    } 
  }
  
  @Override
  public final void reset() {}
  
  @Override
  protected final byte onFinish() {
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
    this.dialog = null;
    return 0;
  }
  
  @Override
  public final int getCost(Item item) {
    return 0;
  }
}
