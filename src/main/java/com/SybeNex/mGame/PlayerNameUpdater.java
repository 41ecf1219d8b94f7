/*
 * Places node over the player's top-centre point, shows the player's name from gameState.objName
 * shortened to fit the node's height, then turns the player per owner.flagByte and records
 * faceDir. Turns are sent only when StoryPlayer.elapsedA is not the player's id or the cached flag
 * differs, so a change in timeOffset alone is ignored.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 玩家名字更新任务
final class PlayerNameUpdater implements Runnable {
  final StoryPlayer owner;
  private final PanelNode node;

  PlayerNameUpdater(StoryPlayer owner, PanelNode node) {
    this.owner = owner;
    this.node = node;
  }

    @Override
    public final void run() {
      try {
        final int roleCode = Cocos2dxSyGame.GetTopCenterPos(GameNetHandler.gameState.userLifeId);
        owner.positionPanel(roleCode, node);
        String key = GameNetHandler.gameState.objName;
        final int max = key.length();
        // Names of 4 or fewer characters are never cut. Heights up to panelTops[sizeIndex] keep 4
        // characters; heights up to panelMargins[sizeIndex] keep 6, but only when the name is
        // longer than 6. Example: an 8-character name shows 4, 6 or 8 characters in the low,
        // middle and high height bands; a 5-character name in the middle band stays whole.
        if (max > 4) {
          if (node.height <= StoryPlayer.panelTops[BackGround.sizeIndex]) {
            key = key.substring(0, 4);
          } else if (node.height <= StoryPlayer.panelMargins[BackGround.sizeIndex] && max > 6) {
            key = key.substring(0, 6);
          }
        }
        ((TextDlgItem) node.tag).setItemText(key);
        if (StoryPlayer.elapsedA != GameNetHandler.gameState.userLifeId || owner.flagByte != StoryPlayer.flag) {
          StoryPlayer.elapsedA = GameNetHandler.gameState.userLifeId;
          StoryPlayer.flag = owner.flagByte;
          switch (owner.flagByte) {
            case 1: {
              // Case 1 writes faceDir directly; cases 2 to 5 take it from the native turn call.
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
              // Cases 8 and 9 turn the player, then look timeOffset up as an object or NPC address
              // and, if found, turn it back toward the player.
              GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) 1, owner.timeOffset);
              final long handle = Cocos2dxSyGame.EGetHandleByAddr(owner.timeOffset);
              if (handle == 0L) break;
              CAdditionFuns.SetMapObjDirToObj(handle, (byte) -3, GameNetHandler.gameState.userLifeId);
              break;
            }
            case 9: {
              GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) 1, owner.timeOffset);
              final long handle = Cocos2dxSyGame.GetNpcHandleByAddr(owner.timeOffset);
              if (handle == 0L) break;
              CAdditionFuns.SetMapObjDirToObj(handle, (byte) -3, GameNetHandler.gameState.userLifeId);
              break;
            }
          }
        }
      } catch (Throwable t) {
        // Errors, such as a null objName, are printed and swallowed.
        t.printStackTrace(System.err);
      }
    }
  }
