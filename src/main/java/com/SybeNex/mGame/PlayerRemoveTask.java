/*
 * Removes a player id from the owner's member slots while keeping small-map icons, slot nodes and
 * memberCount in step, then switches the owner's view.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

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
    if (this.index == owner.gameState.playerId)
    {
      // Only slots with hidden 0 have their user handle looked up, and updateSmallMapIcon is
      // called only when that handle is non-zero.
      for (int i = 0; i < owner.memberCount; i++)
      {
        if (owner.slots[i].hidden == 0)
        {
          long l1 = Cocos2dxSyGame.GetUserHandleByUserID(owner.slots[i].key);
          if (l1 != 0L)
            owner.gameState.updateSmallMapIcon(l1);
        }
        // key and dirty are zeroed for every slot below memberCount; resetView runs once after the
        // loop.
        owner.slots[i].key = 0;
        owner.slots[i].dirty = 0;
        owner.slotNodes[i][0].setVisible(false);
        owner.slotNodes[0][0].parent.hoverItem = null;
      }
      owner.memberCount = 0;
      owner.resetView();
    }
    else
    {
      for (int j = 0; j < owner.memberCount; j++)
      {
        // Only the first slot whose key matches is removed, because of the break; an id not in the
        // list changes nothing.
        if (owner.slots[j].key != index)
          continue;
        ViewGroup localViewGroup2 = owner.slots[j];
        if (localViewGroup2.hidden == 0)
        {
          long l2 = Cocos2dxSyGame.GetUserHandleByUserID(owner.slots[j].key);
          if (l2 != 0L)
            owner.gameState.updateSmallMapIcon(l2);
        }
        // Each later slot is copied one place up and refreshed at its new index. Example with
        // memberCount 3 and the match at 0: slot 1 moves to 0, slot 2 moves to 1, then slot 2 is
        // cleared and memberCount becomes 2.
        for (int m = j + 1; m < owner.memberCount; m++)
        {
          ViewGroup localViewGroup3 = owner.slots[m];
          localViewGroup2.hidden = localViewGroup3.hidden;
          localViewGroup2.locked = localViewGroup3.locked;
          localViewGroup2.dirty = localViewGroup3.dirty;
          localViewGroup2.enabled = localViewGroup3.enabled;
          localViewGroup2.active = localViewGroup3.active;
          localViewGroup2.height = localViewGroup3.height;
          localViewGroup2.width = localViewGroup3.width;
          localViewGroup2.y = localViewGroup3.y;
          localViewGroup2.x = localViewGroup3.x;
          localViewGroup2.key = localViewGroup3.key;
          localViewGroup2.gid = localViewGroup3.gid;
          localViewGroup2.groupName = localViewGroup3.groupName;
          localViewGroup2.selected = localViewGroup3.selected;
          localViewGroup3.key = 0;
          localViewGroup3.dirty = 0;
          localViewGroup2 = localViewGroup3;
          owner.refreshSlot(m - 1);
        }
        localViewGroup2.key = 0;
        localViewGroup2.dirty = 0;
        // After the decrement, memberCount indexes the node of the now-empty last slot, which is
        // hidden and untagged.
        owner.memberCount = (byte) (-1 + owner.memberCount);
        owner.slotNodes[owner.memberCount][0].setVisible(false);
        owner.slotNodes[owner.memberCount][0].tag = null;
        // The dirty value of slot 4 alone decides between the leader view and the member view.
        if (owner.slots[4].dirty == 1)
          owner.showLeaderView();
        else
          owner.showMemberView();
        owner.slotNodes[0][0].parent.hoverItem = null;
        break;
      }
    }
  }
}
