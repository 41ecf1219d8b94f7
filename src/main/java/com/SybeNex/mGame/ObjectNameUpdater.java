/*
 * Finds a map object by the address in owner.baseTime, places node over its top-centre point,
 * shows the object's name cut at its first bracket and hides its header icon. Turns follow
 * owner.flagByte and are sent only when the handle, owner.timeOffset or the flag differs from
 * StoryPlayer's shared static cache. A zero handle ends the run with nothing changed.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 目标对象名字更新任务
final class ObjectNameUpdater implements Runnable {
  final StoryPlayer owner;
  private final PanelNode node;

  ObjectNameUpdater(StoryPlayer owner, PanelNode node) {
    this.owner = owner;
    this.node = node;
  }

    @Override
    public final void run() {
      try {
        long handle = Cocos2dxSyGame.EGetHandleByAddr(owner.baseTime);
        if (handle == 0L) return;
        final int roleCode = Cocos2dxSyGame.GetTopCenterPos(handle);
        owner.positionPanel(roleCode, node);
        String key = Cocos2dxSyGame.GetObjName(handle);
        final int max = key.indexOf("(");
        // The name is cut just before the first '(' when it is past index 0, e.g. "Wolf(12)" shows
        // as "Wolf"; a name beginning with '(' is kept whole.
        if (max > 0) {
          key = key.substring(0, max);
        }
        ((TextDlgItem) node.tag).setItemText(key);
        CAdditionFuns.SetEnemyNpcHeaderIconVisible(handle, (byte) 0);
        // Writing the cache before switching means the same target, offset and flag on the next
        // run skip the turn.
        if (StoryPlayer.elapsedA != handle || StoryPlayer.elapsedB != owner.timeOffset
            || owner.flagByte != StoryPlayer.flag) {
          StoryPlayer.elapsedA = handle;
          StoryPlayer.elapsedB = owner.timeOffset;
          StoryPlayer.flag = owner.flagByte;
          switch (owner.flagByte) {
            case 1: {
              CAdditionFuns.SetMapObjDirOnly(handle, (byte) owner.timeOffset);
              break;
            }
            case 2: {
              CAdditionFuns.SetMapObjDirToObj(handle, (byte) 0, owner.timeOffset);
              break;
            }
            case 3: {
              CAdditionFuns.SetMapObjDirToObj(handle, (byte) -2, owner.timeOffset);
              break;
            }
            case 4: {
              CAdditionFuns.SetMapObjDirToObj(handle, (byte) 2, owner.timeOffset);
              break;
            }
            case 5: {
              CAdditionFuns.SetMapObjDirToObj(handle, (byte) 1, owner.timeOffset);
              break;
            }
            // Cases 6 and 7 turn the player toward the object and update faceDir, and case 7
            // also turns the object back. Cases 1 to 5 turn only the object.
            case 6: {
              GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) -3, handle);
              break;
            }
            case 7: {
              GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) -3, handle);
              CAdditionFuns.SetMapObjDirToObj(handle, (byte) -3, GameNetHandler.gameState.userLifeId);
              break;
            }
          }
        }
      } catch (Throwable t) {
        // A null name or a tag that is not a TextDlgItem throws, and the error is printed and
        // dropped.
        t.printStackTrace(System.err);
      }
    }
  }
