package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Same steps as UpdateSmallMapIconsTask, for the single member at index.
 */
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
    owner.memberSlots[index][0].tag = owner.members[index];
    long l = Cocos2dxSyGame.GetUserHandleByUserID(owner.members[index].userId);
    if (l != 0L)
    {
      Cocos2dxSyGame.SetSmallMapIcon(l, (byte)3);
      owner.members[index].hidden = 0;
    }
    else
    {
      owner.members[index].hidden = 1;
    }
    owner.updateSlot(index);
  }
}
