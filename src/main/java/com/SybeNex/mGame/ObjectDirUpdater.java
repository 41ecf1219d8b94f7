/*
 * Finds a map object by the address in owner.baseTime, moves panel over its top-centre point and
 * hides its header icon, then turns the object or the player as owner.flagByte selects. The turn
 * is sent only when the handle, owner.timeOffset or the flag differs from the last values stored
 * in StoryPlayer's static fields, which the other updaters also write.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 目标对象方向更新任务
final class ObjectDirUpdater implements Runnable {
  final StoryPlayer owner;
  private final ActionHandler3 panel;

  ObjectDirUpdater(StoryPlayer owner, ActionHandler3 panel) {
    this.owner = owner;
    this.panel = panel;
  }

    @Override
    public final void run() {
      try {
        long obj = Cocos2dxSyGame.EGetHandleByAddr(owner.baseTime);
        // Zero means no object was found; the panel is not moved and the cache is left alone.
        if (obj == 0L) return;
        final int roleCode = Cocos2dxSyGame.GetTopCenterPos(obj);
        StoryPlayer.placePanel(roleCode, panel);
        CAdditionFuns.SetEnemyNpcHeaderIconVisible(obj, (byte) 0);
        // Example: the same object and flag with a new timeOffset still re-runs the switch.
        if (StoryPlayer.elapsedA != obj || owner.flagByte != StoryPlayer.flag
            || StoryPlayer.elapsedB != owner.timeOffset) {
          StoryPlayer.elapsedA = obj;
          StoryPlayer.elapsedB = owner.timeOffset;
          StoryPlayer.flag = owner.flagByte;
          // Flag values outside 1 to 7 match no case but are still cached.
          switch (owner.flagByte) {
            case 1: {
              CAdditionFuns.SetMapObjDirOnly(obj, (byte) owner.timeOffset);
              break;
            }
            case 2: {
              CAdditionFuns.SetMapObjDirToObj(obj, (byte) 0, owner.timeOffset);
              break;
            }
            case 3: {
              CAdditionFuns.SetMapObjDirToObj(obj, (byte) -2, owner.timeOffset);
              break;
            }
            case 4: {
              CAdditionFuns.SetMapObjDirToObj(obj, (byte) 2, owner.timeOffset);
              break;
            }
            case 5: {
              CAdditionFuns.SetMapObjDirToObj(obj, (byte) 1, owner.timeOffset);
              break;
            }
            // Cases 6 and 7 turn the player toward the object and update faceDir, and case 7
            // also turns the object back.
            case 6: {
              GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) -3, obj);
              break;
            }
            case 7: {
              GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) -3, obj);
              CAdditionFuns.SetMapObjDirToObj(obj, (byte) -3, GameNetHandler.gameState.userLifeId);
              break;
            }
          }
        }
      } catch (Throwable t) {
        // Anything thrown is printed and swallowed.
        t.printStackTrace(System.err);
      }
    }
  }
