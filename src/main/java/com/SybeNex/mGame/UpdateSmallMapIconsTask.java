/*
 * Does for slots 0 to count-1 what UpdateSmallMapIconTask does for one index. Each node is tagged,
 * a non-zero user handle gets the small-map icon and hidden 0, any other gets hidden 1, and
 * refreshSlot follows. A count of 0 or less returns at once.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class UpdateSmallMapIconsTask implements Runnable
{
  private final int count;
  final DialogManager owner;

  UpdateSmallMapIconsTask(DialogManager paramTeamPanel2, int paramInt)
  {
    this.owner = paramTeamPanel2;
    this.count = paramInt;
  }

  public final void run()
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.count)
        return;
      owner.slotNodes[i][0].tag = owner.slots[i];
      long l = Cocos2dxSyGame.GetUserHandleByUserID(owner.slots[i].key);
      if (l != 0L)
      {
        Cocos2dxSyGame.SetSmallMapIcon(l, (byte)3);
        owner.slots[i].hidden = 0;
      }
      else
      {
        owner.slots[i].hidden = 1;
      }
      owner.refreshSlot(i);
    }
  }
}
