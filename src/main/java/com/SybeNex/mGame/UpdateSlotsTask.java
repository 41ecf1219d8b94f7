/*
 * Re-stamps the z-order of a node's four existing parts, taking four consecutive values from the
 * owner counter picked by groupId and typeId, as BuildSlotTask does. It then sorts the window's
 * scroll container with id 1 and scrolls it to the start. No items are created or added, so parts
 * must already hold four items. The flag byte is reset to 0 afterwards whether or not an exception
 * was caught.
 */
package com.SybeNex.mGame;

final class UpdateSlotsTask implements Runnable
{
  private final byte[] flag;
  /**
   * Must have a parts array with four non-null entries; otherwise the access throws, and the error
   * is reported only in debug mode.
   */
  private final GroupTree node;
  private final Window context;
  final DialogManager owner;

  UpdateSlotsTask(DialogManager paramTeamPanel2, Window paramDialog, GroupTree paramGroupTree, byte[] paramArrayOfByte)
  {
    this.owner = paramTeamPanel2;
    this.context = paramDialog;
    this.node = paramGroupTree;
    this.flag = paramArrayOfByte;
  }

  public final void run()
  {
    try
    {
      ScrollContainer localScrollContainer = (ScrollContainer)this.context.findChildById(1);
      GroupTree localGroupTree = this.node;
      // The counters only grow: each update takes fresh values instead of reusing the node's
      // earlier ones. For example, threshold50M at 8 gives 8 to 11 and ends at 12. A typeId
      // outside 0 to 2 leaves the values unchanged.
      if (localGroupTree.groupId == 0)
        switch (localGroupTree.typeId)
        {
        case 0:
          localGroupTree.parts[0].setZOrder(owner.threshold20M++);
          localGroupTree.parts[1].setZOrder(owner.threshold20M++);
          localGroupTree.parts[2].setZOrder(owner.threshold20M++);
          localGroupTree.parts[3].setZOrder(owner.threshold20M++);
          break;
        case 1:
          localGroupTree.parts[0].setZOrder(owner.threshold10M++);
          localGroupTree.parts[1].setZOrder(owner.threshold10M++);
          localGroupTree.parts[2].setZOrder(owner.threshold10M++);
          localGroupTree.parts[3].setZOrder(owner.threshold10M++);
          break;
        case 2:
          localGroupTree.parts[0].setZOrder(owner.thresholdMin++);
          localGroupTree.parts[1].setZOrder(owner.thresholdMin++);
          localGroupTree.parts[2].setZOrder(owner.thresholdMin++);
          localGroupTree.parts[3].setZOrder(owner.thresholdMin++);
          break;
        default:
          break;
        }
      else
        switch (localGroupTree.typeId)
        {
        case 0:
          localGroupTree.parts[0].setZOrder(owner.threshold50M++);
          localGroupTree.parts[1].setZOrder(owner.threshold50M++);
          localGroupTree.parts[2].setZOrder(owner.threshold50M++);
          localGroupTree.parts[3].setZOrder(owner.threshold50M++);
          break;
        case 1:
          localGroupTree.parts[0].setZOrder(owner.threshold40M++);
          localGroupTree.parts[1].setZOrder(owner.threshold40M++);
          localGroupTree.parts[2].setZOrder(owner.threshold40M++);
          localGroupTree.parts[3].setZOrder(owner.threshold40M++);
          break;
        case 2:
          localGroupTree.parts[0].setZOrder(owner.threshold30M++);
          localGroupTree.parts[1].setZOrder(owner.threshold30M++);
          localGroupTree.parts[2].setZOrder(owner.threshold30M++);
          localGroupTree.parts[3].setZOrder(owner.threshold30M++);
        }
      // Sorting runs only after all four values are set.
      localScrollContainer.sortAllChildren();
      localScrollContainer.scrollToBegin();
    }
    catch (Exception localException)
    {
      // Without debug mode the exception is dropped, and parts that already received new values
      // keep them.
      if (BackGround.debugMode)
      {
        StackTraceElement[] arrayOfStackTraceElement = localException.getStackTrace();
        String str = "BackGround-OutOfMemoryError-Run:" + localException.toString() + ":==>";
        for (int i = 0; i < arrayOfStackTraceElement.length; i++)
          str = str + arrayOfStackTraceElement[i].getClassName() + "." + arrayOfStackTraceElement[i].getMethodName() + "()[" + arrayOfStackTraceElement[i].getLineNumber() + "].";
        BattleScene.hud.sendSystemMessage(str, 0);
        System.err.println(str);
      }
    }
    // Cleared whatever happened above.
    this.flag[0] = 0;
  }
}
