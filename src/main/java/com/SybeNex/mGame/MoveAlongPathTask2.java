/*
 * Walks a native entity through a list of points, one move call per point, blocking this thread
 * between moves. When follow is nonzero, the client view is switched first. It is restored from
 * owner.gameState afterwards, even if a move fails or throws.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 多点路径移动
final class MoveAlongPathTask2 implements Runnable {
	final CommandHandler owner;
	private final short[] path;
	private final long addr;
	private final short follow;
	private final short viewX;
	private final short stepDelay;

	MoveAlongPathTask2(CommandHandler owner, short[] path, long addr, short follow, short viewX, short stepDelay) {
		this.owner = owner;
		this.path = path;
		this.addr = addr;
		this.follow = follow;
		this.viewX = viewX;
		this.stepDelay = stepDelay;
	}

	public final void run() {
		// path holds x, y pairs; an odd trailing value is dropped by the integer division.
		int pointCount = path.length / 2;
		long handle = Cocos2dxSyGame.EGetHandleByAddr(addr);
		// A missing handle returns before the view is switched, so no restore is needed.
		if (handle == 0L) {
			return;
		}

		int enemyXy = Cocos2dxSyGame.EGetEnemyXyPos(handle);
		// The position is packed with x in the high 16 bits and y in the low 16 bits.
		short curX = (short) (enemyXy >> 16);
		short curY = (short) enemyXy;
		try {
			if (follow != 0) {
				CAdditionFuns.SetClientVeiwXy(follow, viewX);
			}
			for (int i = 0; i < pointCount; i++) {
				short targetX = path[i * 2];
				short targetY = path[i * 2 + 1];
				int dx = targetX - curX;
				int dy = targetY - curY;
				byte dir = BattleScene.getDirection(dx, dy);
				// Example: stepDelay 200 gives speed 0.8 and an 800 ms pause per point.
				float speed = (1000 - stepDelay) / 1000.0F;
				long result = Cocos2dxSyGame.EMoveToXyByAddr(addr, targetX, targetY, dir, speed);
				if (result == 0L) {
					return;
				}
				SystemClock.sleep(1000 - stepDelay);
				curX = targetX;
				curY = targetY;
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		} finally {
			if (follow != 0) {
				SystemClock.sleep(250L);
				CAdditionFuns.SetClientVeiwXy(this.owner.gameState.routeState, this.owner.gameState.viewX);
			}
		}
	}
}
