/*
 * Moves panel over the player's own top-centre point and turns the player as owner.flagByte
 * selects, keeping the resulting direction in gameState.faceDir; flags 8 and 9 also turn another
 * object or NPC back toward the player. A turn is sent only when StoryPlayer.elapsedA is not the
 * player's id or the cached flag differs; elapsedB is neither read nor written here, so a new
 * timeOffset alone does not turn the player again.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 玩家方向更新任务
final class PlayerDirUpdater implements Runnable {
  final StoryPlayer owner;
  private final ActionHandler3 panel;

  PlayerDirUpdater(StoryPlayer owner, ActionHandler3 panel) {
    this.owner = owner;
    this.panel = panel;
  }

    @Override
    public final void run() {
      try {
        final int roleCode = Cocos2dxSyGame.GetTopCenterPos(GameNetHandler.gameState.userLifeId);
        StoryPlayer.placePanel(roleCode, panel);
        if (StoryPlayer.elapsedA != GameNetHandler.gameState.userLifeId || owner.flagByte != StoryPlayer.flag) {
          StoryPlayer.elapsedA = GameNetHandler.gameState.userLifeId;
          StoryPlayer.flag = owner.flagByte;
          switch (owner.flagByte) {
            case 1: {
              // Case 1 sets faceDir straight from the low byte of timeOffset instead of taking it
              // from the native call.
              GameNetHandler.gameState.faceDir = (byte) owner.timeOffset;
              CAdditionFuns.SetMapObjDirOnly(GameNetHandler.gameState.userLifeId, (byte) owner.timeOffset);
              break;
            }
            case 2: {
              GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) 0, owner.timeOffset);
              break;
            }
            case 3: {
              GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) -2, owner.timeOffset);
              break;
            }
            case 4: {
              GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) 2, owner.timeOffset);
              break;
            }
            case 5: {
              GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) 1, owner.timeOffset);
              break;
            }
            case 8: {
              // Case 8 turns the player toward timeOffset, then reads timeOffset as an object
              // address; if found, that object turns back to face the player.
              GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) 1, owner.timeOffset);
              final long handle = Cocos2dxSyGame.EGetHandleByAddr(owner.timeOffset);
              // No object at that address: the player has turned but nothing turns back.
              if (handle == 0L) break;
              CAdditionFuns.SetMapObjDirToObj(handle, (byte) -3, GameNetHandler.gameState.userLifeId);
              break;
            }
            case 9: {
              GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) 1, owner.timeOffset);
              // Case 9 does the same but looks timeOffset up as an NPC address.
              final long handle = Cocos2dxSyGame.GetNpcHandleByAddr(owner.timeOffset);
              if (handle == 0L) break;
              CAdditionFuns.SetMapObjDirToObj(handle, (byte) -3, GameNetHandler.gameState.userLifeId);
              break;
            }
          }
        }
      } catch (Throwable t) {
        t.printStackTrace(System.err);
      }
    }
  }
