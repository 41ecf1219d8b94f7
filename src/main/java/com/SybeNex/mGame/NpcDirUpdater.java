/*
 * Finds an NPC by the id in owner.variant, moves panel over the NPC's top-centre point and hides
 * its header icon, then turns the NPC or the player as owner.flagByte selects.
 * StoryPlayer.elapsedA, elapsedB and flag hold the last target, offset and flag applied and are
 * shared with the other updater tasks, so a turn is sent only when one of them changes. A zero
 * handle means no such NPC and the run ends with nothing done.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// NPC 方向更新任务
final class NpcDirUpdater implements Runnable {
  final StoryPlayer owner;
  private final ActionHandler3 panel;

  NpcDirUpdater(StoryPlayer owner, ActionHandler3 panel) {
    this.owner = owner;
    this.panel = panel;
  }

    @Override
    public final void run() {
        try {
            long handle = Cocos2dxSyGame.GetNpcHandleByID(owner.variant);
            if (handle == 0L) return;
            final int roleCode = Cocos2dxSyGame.GetTopCenterPos(handle);
            StoryPlayer.placePanel(roleCode, panel);
            CAdditionFuns.SetEnemyNpcHeaderIconVisible(handle, (byte) 0);
            // Because the cache is static, running a different updater in between makes this one
            // turn again on its next run.
            if (StoryPlayer.elapsedA != handle || owner.flagByte != StoryPlayer.flag
                || StoryPlayer.elapsedB != owner.timeOffset) {
              StoryPlayer.elapsedA = handle;
              StoryPlayer.elapsedB = owner.timeOffset;
              StoryPlayer.flag = owner.flagByte;
              // Any other flag value is still recorded in the cache but turns nothing.
              switch (owner.flagByte) {
                case 1: {
                  // The byte cast keeps only the low 8 bits of timeOffset.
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
                // Cases 6 and 7 also update faceDir because they turn the player. Cases 1 to 5
                // turn only the NPC.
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
            // Anything thrown is printed and swallowed, so run() never throws.
            t.printStackTrace(System.err);
          }
    }
  }
