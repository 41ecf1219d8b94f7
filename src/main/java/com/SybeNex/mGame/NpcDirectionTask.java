/*
 * Runnable that looks up an NPC's native object from owner.baseTime, anchors a panel at its top
 * center, hides its header icon and turns it according to owner.flagByte. The last applied handle,
 * offset and flag are kept in static StoryPlayer fields shared by every run, so the turn is
 * applied again only when one of them changes.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class NpcDirectionTask implements Runnable {

	final StoryPlayer owner;
	private final ActionHandler3 handler;
	
	NpcDirectionTask(StoryPlayer owner, ActionHandler3 handler) {
		this.owner = owner;
		this.handler = handler;
	}

	public final void run() {
		try {
			long nativeHandle = Cocos2dxSyGame.GetNpcHandleByAddr(owner.baseTime);
			if (nativeHandle != 0) {						
				StoryPlayer.placePanel(Cocos2dxSyGame.GetTopCenterPos(nativeHandle), handler);
				CAdditionFuns.SetEnemyNpcHeaderIconVisible(nativeHandle, (byte) 0);
				// Placement and icon hiding happen on every run with a found NPC; only the
				// direction step is skipped when nothing changed.
				if (StoryPlayer.elapsedA != nativeHandle || owner.flagByte != StoryPlayer.flag 
					|| StoryPlayer.elapsedB != owner.timeOffset) {
					StoryPlayer.elapsedA = nativeHandle;
					StoryPlayer.elapsedB = owner.timeOffset;
					StoryPlayer.flag = owner.flagByte;
					
					// Case 1 sets a direction from timeOffset directly; 2 to 5 turn toward
					// timeOffset with different mode bytes; 6 turns the player toward the NPC and
					// saves the result in faceDir, and 7 also turns the NPC back toward the
					// player. Any other value only updates the cache.
					switch (owner.flagByte) {
					case 1:							
						CAdditionFuns.SetMapObjDirOnly(nativeHandle, (byte) owner.timeOffset);
						break;
					case 2:
						CAdditionFuns.SetMapObjDirToObj(nativeHandle, (byte) 0, owner.timeOffset);
						break;
					case 3:
						CAdditionFuns.SetMapObjDirToObj(nativeHandle, (byte) -2, owner.timeOffset);
						break;
					case 4:
						CAdditionFuns.SetMapObjDirToObj(nativeHandle, (byte) 2, owner.timeOffset);
						break;
					case 5:
						CAdditionFuns.SetMapObjDirToObj(nativeHandle, (byte) 1, owner.timeOffset);
						break;
					case 6:
						GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) -3, nativeHandle);
						break;
					case 7:
						GameNetHandler.gameState.faceDir = CAdditionFuns.SetMapObjDirToObj(GameNetHandler.gameState.userLifeId, (byte) -3, nativeHandle);
						CAdditionFuns.SetMapObjDirToObj(nativeHandle, (byte) -3, GameNetHandler.gameState.userLifeId);
						break;
					}
				}
			}
		} catch (Throwable e) {
			// Any Throwable is printed and dropped instead of being thrown to whoever runs the
			// task.
			e.printStackTrace(System.err);
		}
		
	}
}
