/*
 * Refreshes one slot. It tags the slot's node with the slot, then sets the small-map icon and
 * hidden 0 when the slot's key maps to a non-zero user handle, or hidden 1 otherwise, and
 * refreshes the slot.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class UpdateSmallMapIconTask implements Runnable
{
  private final int index;
  final DialogManager owner;

  UpdateSmallMapIconTask(DialogManager owner, int paramInt)
  {
	this.owner = owner;
    this.index = paramInt;
  }

  public final void run()
  {
    owner.slotNodes[index][0].tag = owner.slots[index];
    long l = Cocos2dxSyGame.GetUserHandleByUserID(owner.slots[index].key);
    if (l != 0L)
    {
      Cocos2dxSyGame.SetSmallMapIcon(l, (byte)3);
      owner.slots[index].hidden = 0;
    }
    else
    {
      owner.slots[index].hidden = 1;
    }
    owner.refreshSlot(index);
  }
}
