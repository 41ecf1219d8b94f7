/*
 * Finds an NPC by the address in owner.baseTime, places node over its top-centre point, writes the
 * NPC's name unchanged into the node's text item and hides the NPC's header icon. It then turns
 * the NPC or the player per owner.flagByte, but only when the handle, owner.timeOffset or the flag
 * differs from the values cached in StoryPlayer's static fields, which the other updaters share. A
 * zero handle skips everything.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// NPC 名字设置任务
final class NpcNameSetter implements Runnable {
  final StoryPlayer owner;
  private final PanelNode node;

  NpcNameSetter(StoryPlayer owner, PanelNode node) {
    this.owner = owner;
    this.node = node;
  }

    @Override
    public final void run() {
    	  try {
              long handle = Cocos2dxSyGame.GetNpcHandleByAddr(owner.baseTime);
              if (handle != 0L) {
                final int roleCode = Cocos2dxSyGame.GetTopCenterPos(handle);
                // Placement goes through the owner instance's positionPanel with a PanelNode
                // rather than the static placePanel.
                owner.positionPanel(roleCode, node);
                ((TextDlgItem) node.tag).setItemText(Cocos2dxSyGame.GetObjName(handle));
                CAdditionFuns.SetEnemyNpcHeaderIconVisible(handle, (byte) 0);
                // Example: a second run with the same NPC, offset and flag skips the switch, so
                // the NPC is not turned again.
                if (StoryPlayer.elapsedA != handle || StoryPlayer.elapsedB != owner.timeOffset || owner.flagByte != StoryPlayer.flag) {
                  StoryPlayer.elapsedA = handle;
                  StoryPlayer.elapsedB = owner.timeOffset;
                  StoryPlayer.flag = owner.flagByte;
                  switch (owner.flagByte) {
                    case 1: {
                      // Case 1 sets a direction from the low byte of timeOffset; cases 2 to 5 pass
                      // timeOffset whole as the target with a different mode byte.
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
                    // Cases 6 and 7 turn the player toward the NPC and update faceDir, and case
                    // 7 also turns the NPC back. Cases 1 to 5 turn only the NPC.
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
              }
            } catch (Throwable t) {
              // Errors, such as a node.tag that is not a TextDlgItem, are printed and dropped.
              t.printStackTrace(System.err);
            }
    }
  }
