/*
 * Parses mount list bytes into the panel's list, building one SpriteFrame2 and one item icon per
 * entry.
 */
package com.SybeNex.mGame;

//坐骑列表加载任务
final class PostureListLoader implements Runnable {
  final MountPanel owner;
  private final int offSt;
  private final byte[] msg;

  PostureListLoader(MountPanel owner, byte[] msg) {
    this.owner = owner;
    this.offSt = 4;
    this.msg = msg;
  }

    @Override
    public final void run() {
      try {
        // The count is read after skipping the first 4 bytes; each entry then takes 5 bytes, so 2
        // entries fill bytes 6 to 15.
        int i = offSt;
        final int num = GameSocketThread.readShortLE(msg, i); i += 2;
        final int oldSize = owner.list.getItemCount();
        if (num > oldSize) {
          // Growing also replaces tags with a new array of exactly num slots.
          owner.list.addItem(num - oldSize);
          owner.list.tags = new SpriteFrame2[num];
        }
        for (int a = 0; a < num; a++) {
          // 每项：frame(short)、itemId(short)、layer(byte)
          final short frame = GameSocketThread.readShortLE(msg, i); i += 2;
          final short mountItemId = GameSocketThread.readShortLE(msg, i);
          i += 2;
          final byte layer = msg[i++];
          final SpriteFrame2 entry = new SpriteFrame2();
          owner.list.tags[a] = entry;
          entry.layer = layer;
          entry.frame = frame;
          new ListItemHolder(owner.list.getItem(a), owner.list).setItemInfo(mountItemId, (byte) 0, true, (short) 0, false, false, (short) 0, (short) 0);
        }
      } catch (Exception e) {
        // A message shorter than the count implies throws midway; entries parsed so far stay.
        e.printStackTrace();
      }
    }
  }
