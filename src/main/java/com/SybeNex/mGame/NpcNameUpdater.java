/*
 * Looks up an NPC by the id in owner.variant, places node over its top-centre point, shows the
 * NPC's name with its bracket reworked and hides the header icon. Facing updates run only when the
 * handle, owner.timeOffset or owner.flagByte differs from StoryPlayer's shared static cache. A
 * zero handle ends the run.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// NPC 名字更新任务
final class NpcNameUpdater implements Runnable {
  final StoryPlayer owner;
  private final PanelNode node;

  NpcNameUpdater(StoryPlayer owner, PanelNode node) {
    this.owner = owner;
    this.node = node;
  }

    @Override
    public final void run() {
      try {
        final long handle = Cocos2dxSyGame.GetNpcHandleByID(owner.variant);
        if (handle == 0L) return;
        final int roleCode = Cocos2dxSyGame.GetTopCenterPos(handle);
        owner.positionPanel(roleCode, node);
        String key = Cocos2dxSyGame.GetObjName(handle);
        final int max = key.indexOf("(");
        // Only a '(' after the first character triggers the rewrite, e.g. "Guard(East)" becomes
        // "Guard•East"; every '(' becomes '•' and every ')' is dropped. A name starting with '('
        // is shown as is.
        if (max > 0) {
          key = key.replace('(', '•').replace(")", "");
        }
        ((TextDlgItem) node.tag).setItemText(key);
        CAdditionFuns.SetEnemyNpcHeaderIconVisible(handle, (byte) 0);
        // Updating the cache before the switch means an unknown flag is also recorded and not
        // retried.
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
            // Cases 6 and 7 turn the player toward the NPC and update faceDir, and case 7 also
            // turns the NPC back. Cases 1 to 5 turn only the NPC and leave faceDir unchanged.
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
        // Exceptions, such as a null name from GetObjName, are printed and swallowed.
        t.printStackTrace(System.err);
      }
    }
  }
