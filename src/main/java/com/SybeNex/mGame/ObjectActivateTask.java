/*
 * Background task that resolves a native handle from an address. If the handle exists, it opens a
 * session on the scene's first character and makes activeSkill the scene's lastTarget.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ObjectActivateTask implements Runnable
{
  final BattleScene scene;

  private final long addr;

  ObjectActivateTask(BattleScene pScene, long pAddr)
  {
    this.scene = pScene; this.addr = pAddr;
  }

  @Override
  public final void run()
  {
    long l = Cocos2dxSyGame.EGetHandleByAddr(this.addr);
    if (l != 0L) {
      this.scene.charList[0].openSession(l, true);
      this.scene.lastCheckTime = this.addr;
      this.scene.lastTarget = this.scene.activeSkill;
      this.scene.attackFlag = true;
      // The view is refreshed only while autoMode2 is 0.
      if (this.scene.autoMode2 == 0)
        this.scene.refreshView();
    }
  }
}
