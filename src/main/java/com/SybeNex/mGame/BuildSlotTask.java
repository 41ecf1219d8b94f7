/*
 * Builds the four display items for one given node, with the same constructor arguments
 * BuildAllSlotsTask uses for each node, and stores them in the node's parts. It gives them
 * consecutive z-order values from the counter chosen by groupId and typeId, adds them to the
 * window's scroll container with id 1, and sorts and scrolls that container right away. The catch
 * reports only in debug mode and does not call GameSocketThread.clearStateB. The flag byte is
 * reset to 0 whatever the outcome.
 */
package com.SybeNex.mGame;

final class BuildSlotTask implements Runnable
{
  /**
   * Shared one-byte array; element 0 is set to 0 when run ends.
   */
  private final byte[] flag;
  /**
   * A null node throws on its first field access, and run goes straight to the catch.
   */
  private final GroupTree node;
  private final Window context;
  final DialogManager owner;

  BuildSlotTask(DialogManager paramTeamPanel2, Window paramDialog, GroupTree paramGroupTree, byte[] paramArrayOfByte)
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
      // Overwrites the node's current parts with a new four-entry array, in the order later read
      // by ReleaseSlotsTask and UpdateSlotsTask.
      localGroupTree.parts = new Item[4];
      Item localItem1 = new ActionHandler3(owner.self, 0, null, (byte)0, (byte)0, (short)16, (short)0, (short)0, (byte)67, '}', (byte)0, (byte)-1, (byte)0, (byte)0, 2, 2, owner.frameWidth, owner.frameHeight, (short)1, 0, "", localScrollContainer, "", localGroupTree);
      // The second byte argument is typeId + 3 * groupId; for example, typeId 1 with groupId 0
      // gives 1, and with groupId 1 it gives 4.
      Item localItem2 = new ActionHandler3(owner.self, 0, null, (byte)0, (byte)0, (short)10, (short)0, (short)0, (byte)67, '临', (byte)(localGroupTree.typeId + 3 * localGroupTree.groupId), (byte)-1, (byte)0, (byte)0, 0, 0, DialogManager.iconWidth, owner.frameHeight, (short)0, 0, "", localScrollContainer, "", localGroupTree);
      LinkDlgItem localLinkDlgItem = new LinkDlgItem(owner.self, null, (short)0, (short)10, (short)0, (short)0, (byte)67, -1, 0, 0, owner.rowWidth, owner.frameHeight, localGroupTree.x, 2114, localGroupTree.groupName, localScrollContainer, null, (byte)0, localGroupTree);
      // flags must be a valid index into GameTables.tierColors. Otherwise the build stops here,
      // and the node is left with a parts array whose four entries are still null.
      localLinkDlgItem.setTextColor(GameTables.tierColors[localGroupTree.flags]);
      Item localItem3 = new ActionHandler3(owner.self, 0, null, (byte)0, (byte)0, (short)10, (short)0, (short)0, (byte)67, 'F', (byte)0, (byte)-1, (byte)0, (byte)0, 0, 0, DialogManager.barWidth, owner.frameHeight, (short)2, 0, "", localScrollContainer, null, localGroupTree);
      localGroupTree.parts[0] = localItem1;
      localGroupTree.parts[1] = localItem2;
      localGroupTree.parts[2] = localLinkDlgItem;
      localGroupTree.parts[3] = localItem3;
      // For example, groupId 0 with typeId 1 takes four values from threshold10M, say 20 to 23,
      // leaving it at 24. groupId 1 with typeId 1 uses threshold40M instead. Any other typeId
      // assigns no values.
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
          break;
        }
      localScrollContainer.addChild(localItem1);
      localScrollContainer.addChild(localItem2);
      localScrollContainer.addChild(localLinkDlgItem);
      localScrollContainer.addChild(localItem3);
      // Sorting happens once per call, after all four items are in the container.
      localScrollContainer.sortAllChildren();
      localScrollContainer.scrollToBegin();
    }
    catch (Exception localException)
    {
      // Without debug mode the exception is swallowed, and the node keeps whatever was assigned
      // before the failure.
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
    // Reached both on success and after a caught exception.
    this.flag[0] = 0;
  }
}
