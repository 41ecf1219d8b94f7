/*
 * Detaches the four items a node holds in parts, scrolls their parent container to the start and
 * sets parts to null. The flag byte is reset only when parts was non-null; with no parts, run does
 * nothing.
 */
package com.SybeNex.mGame;

final class ReleaseSlotsTask implements Runnable
{
  private final byte[] flagBuffer;
  private final GroupTree slot;
  final DialogManager owner;

  ReleaseSlotsTask(DialogManager paramTeamPanel2, GroupTree paramGroupTree, byte[] paramArrayOfByte)
  {
    this.owner = paramTeamPanel2;
    this.slot = paramGroupTree;
    this.flagBuffer = paramArrayOfByte;
  }

  public final void run()
  {
    if (this.slot.parts != null)
    {
      try
      {
        this.slot.parts[0].detach();
        this.slot.parts[1].detach();
        this.slot.parts[2].detach();
        this.slot.parts[3].detach();
        this.slot.parts[0].parent.scrollToBegin();
        // Skipped if any detach throws, so parts still refers to the items and a later run will
        // try to detach them again.
        this.slot.parts = null;
      }
      catch (Exception localException)
      {
        if (BackGround.debugMode)
        {
          StackTraceElement[] arrayOfStackTraceElement = localException.getStackTrace();
          String str = "BackGround-OutOfMemoryError-Run:" + localException.toString() + ":==>";
          for (int i = 0; i < arrayOfStackTraceElement.length; i++)
            str = str + arrayOfStackTraceElement[i].getClassName() + "." + arrayOfStackTraceElement[i].getMethodName() + "()[" + arrayOfStackTraceElement[i].getLineNumber() + "].";
          BattleScene.hud.sendSystemMessage(str, 0);
          System.err.println(str);
          GameSocketThread.clearStateB();
        }
      }
      this.flagBuffer[0] = 0;
    }
  }
}
