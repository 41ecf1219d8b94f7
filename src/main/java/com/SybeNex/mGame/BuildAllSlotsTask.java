/*
 * Starting at the head node, each pass of the loop creates four display items for the current node
 * and stores them in that node's parts array. It then gives the items consecutive z-order values
 * from one of six owner counters and adds them to the scroll container with id 1 in the given
 * window. Sorting and scrolling to the start happen only once, after a null parent ends the walk.
 * The flag byte is reset to 0 as the last step of run.
 */
package com.SybeNex.mGame;

/**
 * Builds parts for every node reached from BattleScene.hud.taskHead by following parent links,
 * using the same four-item layout as BuildSlotTask.
 */
final class BuildAllSlotsTask implements Runnable
{
  /**
   * One-byte array shared with whoever created the task; element 0 is set to 0 when run finishes.
   */
  private final byte[] flag;
  private final Window context;
  final DialogManager owner;

  BuildAllSlotsTask(DialogManager paramTeamPanel2, Window paramDialog, byte[] paramArrayOfByte)
  {
    this.owner = paramTeamPanel2;
    this.context = paramDialog;
    this.flag = paramArrayOfByte;
  }

  public final void run()
  {
    try
    {
      GroupTree localGroupTree = BattleScene.hud.taskHead;
      // Looked up once and reused for every node; if child 1 is not a ScrollContainer, the cast
      // throws before any node is touched.
      ScrollContainer localScrollContainer = (ScrollContainer)this.context.findChildById(1);
      while (true)
      {
        // An empty chain lands here at once: a null taskHead adds nothing but still sorts and
        // scrolls the container.
        if (localGroupTree == null)
        {
          localScrollContainer.sortAllChildren();
          localScrollContainer.scrollToBegin();
          break;
        }
        // A fresh four-entry array whose order 0 to 3 matches the order ReleaseSlotsTask and
        // UpdateSlotsTask use when they read the same parts.
        localGroupTree.parts = new Item[4];
        Item localItem1 = new ActionHandler3(owner.self, 0, null, (byte)0, (byte)0, (short)16, (short)0, (short)0, (byte)67, '}', (byte)0, (byte)-1, (byte)0, (byte)0, 2, 2, owner.frameWidth, owner.frameHeight, (short)1, 0, "", localScrollContainer, "", localGroupTree);
        // The byte argument combines both ids. For example, typeId 2 and groupId 1 give 2 + 3 * 1
        // = 5, so for typeId 0 to 2 and groupId 0 or 1 every pair yields a different value from 0
        // to 5.
        Item localItem2 = new ActionHandler3(owner.self, 0, null, (byte)0, (byte)0, (short)10, (short)0, (short)0, (byte)67, '临', (byte)(localGroupTree.typeId + 3 * localGroupTree.groupId), (byte)-1, (byte)0, (byte)0, 0, 0, DialogManager.iconWidth, owner.frameHeight, (short)0, 0, "", localScrollContainer, "", localGroupTree);
        LinkDlgItem localLinkDlgItem = new LinkDlgItem(owner.self, null, (short)0, (short)10, (short)0, (short)0, (byte)67, -1, 0, 0, owner.rowWidth, owner.frameHeight, localGroupTree.x, 2114, localGroupTree.groupName, localScrollContainer, null, (byte)0, localGroupTree);
        // flags indexes tierColors directly, so a value outside the table throws and ends the
        // whole walk in the catch.
        localLinkDlgItem.setTextColor(GameTables.tierColors[localGroupTree.flags]);
        Item localItem3 = new ActionHandler3(owner.self, 0, null, (byte)0, (byte)0, (short)10, (short)0, (short)0, (byte)67, 'F', (byte)0, (byte)-1, (byte)0, (byte)0, 0, 0, DialogManager.barWidth, owner.frameHeight, (short)2, 0, "", localScrollContainer, null, localGroupTree);
        localGroupTree.parts[0] = localItem1;
        localGroupTree.parts[1] = localItem2;
        localGroupTree.parts[2] = localLinkDlgItem;
        localGroupTree.parts[3] = localItem3;
        // groupId 0 and any other groupId each choose among three counters by typeId. Each counter
        // is post-incremented four times, so a node's parts get consecutive values; for example,
        // threshold20M at 100 yields 100, 101, 102, 103 and is left at 104. A typeId outside 0 to
        // 2 leaves the items without a z-order set here.
        if (localGroupTree.groupId == 0)
          switch (localGroupTree.typeId)
          {
          case 0:
            localItem1.setZOrder(owner.threshold20M++);
            localItem2.setZOrder(owner.threshold20M++);
            localLinkDlgItem.setZOrder(owner.threshold20M++);
            localItem3.setZOrder(owner.threshold20M++);
            break;
          case 1:
            localItem1.setZOrder(owner.threshold10M++);
            localItem2.setZOrder(owner.threshold10M++);
            localLinkDlgItem.setZOrder(owner.threshold10M++);
            localItem3.setZOrder(owner.threshold10M++);
            break;
          case 2:
            localItem1.setZOrder(owner.thresholdMin++);
            localItem2.setZOrder(owner.thresholdMin++);
            localLinkDlgItem.setZOrder(owner.thresholdMin++);
            localItem3.setZOrder(owner.thresholdMin++);
            break;
          default:
            break;
          }
        else
          switch (localGroupTree.typeId)
          {
          case 0:
            localItem1.setZOrder(owner.threshold50M++);
            localItem2.setZOrder(owner.threshold50M++);
            localLinkDlgItem.setZOrder(owner.threshold50M++);
            localItem3.setZOrder(owner.threshold50M++);
            break;
          case 1:
            localItem1.setZOrder(owner.threshold40M++);
            localItem2.setZOrder(owner.threshold40M++);
            localLinkDlgItem.setZOrder(owner.threshold40M++);
            localItem3.setZOrder(owner.threshold40M++);
            break;
          case 2:
            localItem1.setZOrder(owner.threshold30M++);
            localItem2.setZOrder(owner.threshold30M++);
            localLinkDlgItem.setZOrder(owner.threshold30M++);
            localItem3.setZOrder(owner.threshold30M++);
          }
        // Children are added unsorted; the single sortAllChildren call after the walk orders them.
        localScrollContainer.addChild(localItem1);
        localScrollContainer.addChild(localItem2);
        localScrollContainer.addChild(localLinkDlgItem);
        localScrollContainer.addChild(localItem3);
        // The loop can only stop when a parent link is null.
        localGroupTree = localGroupTree.parent;
      }
    }
    catch (Exception localException)
    {
      // Outside debug mode the exception is dropped silently, and nodes built before the failure
      // keep their parts in an unsorted container.
      if (BackGround.debugMode)
      {
        StackTraceElement[] arrayOfStackTraceElement = localException.getStackTrace();
        // The message is the exception text followed by class.method()[line] for each stack frame.
        String str = "BackGround-OutOfMemoryError-Run:" + localException.toString() + ":==>";
        for (int i = 0; i < arrayOfStackTraceElement.length; i++)
          str = str + arrayOfStackTraceElement[i].getClassName() + "." + arrayOfStackTraceElement[i].getMethodName() + "()[" + arrayOfStackTraceElement[i].getLineNumber() + "].";
        BattleScene.hud.sendSystemMessage(str, 0);
        System.err.println(str);
        GameSocketThread.clearStateB();
      }
    }
    // This sits after the try and catch, so the flag is cleared both on success and on a caught
    // exception.
    this.flag[0] = 0;
  }
}
