/*
 * Pans the map along tile points on its own thread, posting each position to owner.background as a
 * SetMapXYPos task. Each triple in pathPoints gives a target tile and a pause: the target is
 * scaled, clamped, glided to in speed steps, set exactly, optionally reported to targetId, then
 * held. Afterwards the map glides back to startPos over totalTime, or jumps there. Another thread
 * steers it: flagM snaps back to startPos and quits, flagJ ends a glide, flagK skips a pause, mode
 * ends the return glide, and a notify on owner.lock ends any wait early.
 */
package com.SybeNex.mGame;

final class MoveAlongPathTask implements Runnable {

	final CommandHandler owner;
	/**
	 * startPos holds the start map x and y in [0] and [1], and the map width and height used as
	 * clamp limits in [2] and [3].
	 */
	private final short[] startPos, pathPoints;
	/**
	 * cmd is taken from the originId argument and subCmd from duration; both go into every report
	 * packet.
	 */
	private final short speed, waitMs, targetId, cmd;
	private final byte subCmd;
	private final short totalTime, frameTime;

	MoveAlongPathTask(CommandHandler commandhandler,
			short[] startPos, short[] pathPoints, short speed,
			short waitMs, short targetId, short originId,
			byte duration, short totalTime, short frameTime) {
		this.owner = commandhandler;
		this.startPos = startPos;
		this.pathPoints = pathPoints;
		this.speed = speed;
		this.waitMs = waitMs;
		this.targetId = targetId;
		this.cmd = originId;
		this.subCmd = duration;
		this.totalTime = totalTime;
		this.frameTime = frameTime;
	}

	public final void run() {
		try {
			owner.objects.moving = true;
			owner.collectActiveWidgets();
			short fromX = owner.gameState.tileX;
			short fromY = owner.gameState.tileY;
			short startCellX = startPos[0];
			short startCellY = startPos[1];

			// Report buffer: byte 0 is the point index, bytes 1 to 4 hold tile x and y as
			// little-endian shorts, and the last three bytes stay zero.
			byte[] idx = new byte[8];
			owner.gameState.markReady();
			for (int i = 0; i < pathPoints.length; i += 3) {
				if (owner.flagM == 1) {
					owner.background.post(new PathStartMapPosTask(this, startPos));
					return;
				} else {
					short segW = pathPoints[i];
					short segH = pathPoints[i + 1];
					if (segW == -1) {
						segW = owner.gameState.tileX;
						segH = owner.gameState.tileY;
					}
					short segDuration = pathPoints[i + 2];
					// A zero pause becomes Integer.MAX_VALUE ms, so only a notify ends it.
					// Negative shorts count as unsigned, so -1 waits 65535 ms.
					int segSpd = segDuration == 0 ? 2147483647: (segDuration < 0 ? segDuration + 65536: segDuration);
					// The tile delta is multiplied by the BattleScene factor and added to the
					// start. Start 100, tile 12 from 10 and factor 32 give 164.
					short newX = (short) (startPos[0]+(segW - fromX)*BattleScene.pendingState);
					short newY = (short) (startPos[1]+(segH - fromY)*BattleScene.lastMode);
					if (newX < 0) {
						newX = 0;
					} else if (newX > startPos[2]- BackGround.screenWidth) {
						newX = (short) (startPos[2]
								- BackGround.screenWidth);
					}
					if (newY < 0) {
						newY = 0;
					} else if (newY > (startPos[3]- BackGround.screenHeight)) {
						newY = (short) (startPos[3]
								- BackGround.screenHeight);
					}
					int dx = newX - startCellX;
					int dy = newY - startCellY;
					// A move within an eighth of the screen on both axes (100 px on an 800 px
					// width) skips the glide, so only the exact point is set.
					if (Math.abs(dx) <= (BackGround.screenWidth / 8)
							&& Math.abs(dy) <= (BackGround.screenHeight / 8)) {
						dx = 0;
						dy = 0;
					}
					float stepX;
					float stepY;
					if (speed > 0) {
						stepX = (float) dx / (float) speed;
						stepY = (float) dy / (float) speed;
					} else {
						stepX = 0.0F;
						stepY = 0.0F;
					}
					float posX = (float) startCellX;
					float posY = (float) startCellY;
					// These flags are cleared before each segment, so only a value set during the
					// current segment counts.
					owner.flagK = 0;
					owner.flagJ = 0;
					owner.mode = 0;
					if (stepX != 0.0F || stepY != 0.0F) {
						int num = speed;
						while (num > 0) {
							posX += stepX;
							posY += stepY;
							// Positions are truncated to ints; the exact clamped point is posted
							// after the glide.
							owner.background.post(new PathGlideMapPosTask(this,
									(int) posX, (int) posY));//目前移动的速度方式
							num--;
							if (owner.flagM == 1) {
								owner.background.post(new PathStepMapPosTask(this,
										startPos));
								return;
							}
							if (owner.flagJ != 0)
								break;
							synchronized (owner.lock) {
								try {
									owner.lock.wait(waitMs);
								} catch (InterruptedException ex) {
									ex.printStackTrace(System.err);
								}
							}
						}
					}
					if (owner.flagM == 1) {
						owner.background.post(new PathEndMapPosTask(this,
								startPos));
						return;
					}
					
					owner.background.post(new PathPointMapPosTask(this,
							newX, newY));
					// A negative targetId turns off every report, including the final one.
					if (targetId >= 0) {
						idx[0] = (byte) (i / 3);
						GameSocketThread.writeShortLE(pathPoints[i], idx, 1);
						GameSocketThread
								.writeShortLE(pathPoints[i + 1], idx, 3);
						owner.codec.sendShortBytesPacket(targetId, cmd, subCmd, idx);
					}
					if (segSpd > 0 && owner.flagK == 0) {
						synchronized (owner.lock) {
							try {
								owner.lock.wait(segSpd);
							} catch (InterruptedException ex) {
								ex.printStackTrace(System.err);
							}
						}
					}
					startCellX = newX;
					startCellY = newY;
				}
			}
			if (totalTime > 0) {
				if (owner.flagM == 1) {
					owner.background.post(new PathAbortMapPosTask(this,
							startPos));
					return;
				}
				// totalTime 1000 with frameTime 50 gives 20 steps. A frameTime of 0 throws, and
				// the catch prints it before finally runs.
				short count = (short) (totalTime / frameTime);
				int latdx = startPos[0] - startCellX;
				int latdy = startPos[1] - startCellY;
				if (Math.abs(latdx) <= BackGround.screenWidth / 8
						&& Math.abs(latdy) <= BackGround.screenHeight / 8) {
					latdx = 0;
					latdy = 0;
				}
				if (latdx != 0 || latdy != 0) {
					float ddx = (float) latdx / (float) count;
					float ddy = (float) latdy / (float) count;
					while (count > 0) {
						// the position is truncated to whole units on every step
						startCellX = (short) (int) (startCellX + ddx);
						startCellY = (short) (int) (startCellY + ddy);
						owner.background.post(new PathMoveMapPosTask(this,
								startCellX, startCellY));
						count--;
						if (owner.flagM == 1) {
							owner.background.post(new PathFinishMapPosTask(
									this, startPos));
							return;
						}
						if (owner.mode != 0)
							break;
						synchronized (owner.lock) {
							try {
								owner.lock.wait(frameTime);
							} catch (InterruptedException ex) {
								ex.printStackTrace(System.err);
							}
						}
					}
				}
				// Ends exactly on startPos, dropping drift from the truncated steps.
				owner.background.post(new PathLastMapPosTask(this,
						startPos));
			} else {
				owner.background.post(new PathWaitMapPosTask(this, startPos));
			}
			if (owner.flagM == 1) {
				return;
			}
			owner.gameState.unlockThread();
			if (targetId >= 0) {
				// The closing report uses index -1 and the tile position read at the start.
				idx[0] = -1;
				GameSocketThread.writeShortLE(fromX, idx, 1);
				GameSocketThread.writeShortLE(fromY, idx, 3);
				owner.codec.sendShortBytesPacket(targetId, cmd, subCmd, idx);
			}
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		} finally {
			// On every exit, including the early flagM returns, game state is unlocked, the
			// selection released and moving cleared.
			owner.gameState.unlockThread();
			owner.releaseSelection();
			owner.objects.moving = false;
		}
	}
}
