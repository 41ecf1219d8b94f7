package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * For the first count members: tags each slot, sets hidden from whether a user handle exists, sets
 * the icon when it does, and redraws the slot.
 */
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
      owner.memberSlots[i][0].tag = owner.members[i];
      long l = Cocos2dxSyGame.GetUserHandleByUserID(owner.members[i].userId);
      if (l != 0L)
      {
        Cocos2dxSyGame.SetSmallMapIcon(l, (byte)3);
        owner.members[i].hidden = 0;
      }
      else
      {
        owner.members[i].hidden = 1;
      }
      owner.updateSlot(i);
    }
  }
}
