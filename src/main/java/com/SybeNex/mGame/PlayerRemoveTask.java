package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Runs on a panel's data: removes the member whose userId equals index, or empties the whole list
 * when index is the local player's id.
 */
final class PlayerRemoveTask implements Runnable { 
private final int index;
final DialogManager owner;

   PlayerRemoveTask(DialogManager paramInt, int idx) {
	 this.index = idx;
	 this.owner = paramInt;
}

public final void run()
  {
    // Removing the own id clears the whole list; any other id removes one member and shifts the rest up.
    if (this.index == owner.gameState.selfUserId)
    {
      for (int i = 0; i < owner.memberCount; i++)
      {
        if (owner.members[i].hidden == 0)
        {
          // Only members with hidden == 0 get an icon update. A handle of 0 is treated as no user
          // object, so it is skipped.
          long l1 = Cocos2dxSyGame.GetUserHandleByUserID(owner.members[i].userId);
          if (l1 != 0L)
            owner.gameState.updateSmallMapIcon(l1);
        }
        owner.members[i].userId = 0;
        owner.members[i].dirty = 0;
        owner.memberSlots[i][0].setVisible(false);
        owner.memberSlots[0][0].parent.hoverItem = null;
      }
      owner.memberCount = 0;
      owner.resetView();
    }
    else
    {
      for (int j = 0; j < owner.memberCount; j++)
      {
        if (owner.members[j].userId != index)
          continue;
        ViewGroup localViewGroup2 = owner.members[j];
        if (localViewGroup2.hidden == 0)
        {
          long l2 = Cocos2dxSyGame.GetUserHandleByUserID(owner.members[j].userId);
          if (l2 != 0L)
            owner.gameState.updateSmallMapIcon(l2);
        }
        // Shift-down: each later entry's fields move into the entry before it. The source's userId
        // and dirty are then cleared, so the last entry ends empty.
        for (int m = j + 1; m < owner.memberCount; m++)
        {
          ViewGroup localViewGroup3 = owner.members[m];
          localViewGroup2.hidden = localViewGroup3.hidden;
          localViewGroup2.locked = localViewGroup3.locked;
          localViewGroup2.dirty = localViewGroup3.dirty;
          localViewGroup2.enabled = localViewGroup3.enabled;
          localViewGroup2.active = localViewGroup3.active;
          localViewGroup2.height = localViewGroup3.height;
          localViewGroup2.width = localViewGroup3.width;
          localViewGroup2.y = localViewGroup3.y;
          localViewGroup2.x = localViewGroup3.x;
          localViewGroup2.userId = localViewGroup3.userId;
          localViewGroup2.gid = localViewGroup3.gid;
          localViewGroup2.groupName = localViewGroup3.groupName;
          localViewGroup2.slotIndex = localViewGroup3.slotIndex;
          localViewGroup3.userId = 0;
          localViewGroup3.dirty = 0;
          localViewGroup2 = localViewGroup3;
          owner.updateSlot(m - 1);
        }
        // After the shift, slot memberCount-1 is the vacated one: hide it and drop its tag.
        owner.memberCount = (-1 + owner.memberCount);
        owner.memberSlots[owner.memberCount][0].setVisible(false);
        owner.memberSlots[owner.memberCount][0].tag = null;
        // members[4] decides the view, so members must hold at least five entries.
        if (owner.members[4].dirty == 1)
          owner.showLeaderView();
        else
          owner.showMemberView();
        owner.memberSlots[0][0].parent.hoverItem = null;
        // Only the first matching id is removed. With no match, nothing changes.
        break;
      }
    }
  }
}
