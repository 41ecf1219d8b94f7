/*
 * Blanks the list item at index, shown with item id 0, after MountPanel has cleared that slot and
 * asked the server to discard it.
 */
package com.SybeNex.mGame;

// 丢弃坐骑形象后重置对应列表项的 UI
final class PostureRemover implements Runnable {
  final MountPanel owner;
  private final int index;

  PostureRemover(MountPanel owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public final void run() {
    new ListItemHolder(owner.list.getItem(index), owner.list).setItemInfo((short) 0, (byte) 0, true, (short) 0, false, false, (short) 0, (short) 0);
  }
}
