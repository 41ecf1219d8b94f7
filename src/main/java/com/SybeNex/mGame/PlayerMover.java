/*
 * Walks and animates an actor across a tile map in response to events sent to onEvent. A resource
 * request ends in event -21, whose panel attachTarget installs as the sprite frames, per-step
 * pixel offsets, frame counts and tick pace; -39 instead places the actor on a tile at once. Each
 * -9 tick pops queued path nodes through dequeuePath, hands each tile move to background.moveActor
 * and slides the pixel position by one offset per tick, then advances the idle or action frames.
 * Pixel position is the tile times BattleScene.pendingState or lastMode, minus the panel pivot;
 * screen position then subtracts the background camera.
 */
package com.SybeNex.mGame;

public final class PlayerMover extends BaseActor2 {
	// BaseActor2 fields as used here: shortA/shortB tile, shortC/shortD pixel and shortE/shortF
	// screen position; longA the scene key, intA the sprite resource id, text the name, layer the
	// sprite, cells its frames, background the world; byteA action, byteB direction, byteC busy,
	// byteD action finished (set on the owner), byteE idle phase, byteF loading, byteG mode, byteH
	// area type; boolA hidden, boolB animating; owner heads the linked objects; state 1 removed.

	public final static int[] colors = new int[] { 0xffdee2ef, 0xff15f7ff, 0xfffadc36, 0xff83f923, 0xfff115ff,
			0xfffc42c1, 0xffff1a35, 0xffff1a35 };
	/**
	 * Ticks into the current tile move; the move ends on the tick where step + 1 reaches
	 * stepLimit.
	 */
	byte step;
	byte frameCount;
	byte dirX;
	byte dirY;
	byte speed;
	byte notifyEnabled;
	byte idleFrame;
	/**
	 * Index into xOffsets/yOffsets. A move starts at 0, or at stepLength when flipped, so both
	 * arrays need 2 × stepLength entries.
	 */
	byte pathIndex;
	byte actionFrame;
	byte chargeFrame;
	/**
	 * Separate from the base-class owner that event -38 builds into a list; this one gets byteD =
	 * 1 when the action animation ends.
	 */
	BaseActor2 owner;
	short queueSize;
	LinkedNode2 pathHead;
	LinkedNode2 pathTail;
	long lastMoveTime;
	long startTime;
	/**
	 * Milliseconds after startTime after which a tick clears the busy flag byteC.
	 */
	int delay;
	boolean hasPath;
	TabPanel activeData;
	BattleScene map;
	SlotEntry timer;
	byte[] xOffsets;
	byte[] yOffsets;
	byte[] frameCounts;
	byte[] tempBuffer;
	/**
	 * Packet from the last accepted -21 reply; -100 reattaches its payload panel, and -101 clears
	 * it.
	 */
	Packet stateHolder;
	/**
	 * While 1, ticks wait for byteD to be 1, then switch to charge action 3 and clear this flag;
	 * skipRequested enters the scene at once.
	 */
	byte moveRequest;
	byte stopRequest;
	/**
	 * Direction applied when stopping; -1 keeps byteB unchanged.
	 */
	byte pendingDir;
	FrameAnimator sprite;
	short textX;
	short destX;
	short destY;
	short moveDelay;
	short baseDelay;
	short offsetX;
	short offsetY;
	/**
	 * Flips after each finished tile move, choosing which half of the offset arrays the next move
	 * reads.
	 */
	boolean flipped;
	/**
	 * 3 with the panel itself as activeData when its marginY is 1, else 0 with
	 * BackGround.defaultLayer as activeData.
	 */
	byte renderMode;
	byte kind8;
	/**
	 * Ticks per move that has an x component, half of frameCounts[1]; halfStep, half again, is
	 * used when dirX is 0.
	 */
	byte stepLength;
	byte halfStep;
	byte stepLimit;

	/**
	 * Pops the path head under this object's lock, clearing pathTail when the queue empties and
	 * lowering queueSize, and returns null when the queue is empty. Appends must take the same
	 * lock to keep head, tail and count in step.
	 */
	private LinkedNode2 dequeuePath() {
		LinkedNode2 node = null;
		synchronized (this) {
			if (this.pathHead != null) {
				node = this.pathHead;
				this.pathHead = node.next;
				if (this.pathHead == null) {
					this.pathTail = null;
				}

				--this.queueSize;
			}

			return node;
		}
	}

	/**
	 * Chooses a session by area type byteH: 3 uses charList[2], 4 uses charList[1], 5 or 6 uses
	 * none, and any other value uses charList[0]. The session is notified only when its sessionId
	 * equals longA.
	 */
	private void playStateEffect() {
		switch (this.byteH) {
		case 3:
			SessionScene session = this.map.charList[2];
			if (session.sessionId == this.longA) {
				session.onEvent(0, this.kind, 1, 0, this);
			}
			break;
		case 4:
			session = this.map.charList[1];
			if (session.sessionId == this.longA) {
				session.onEvent(0, this.kind, 1, 0, this);
			}
			break;
		case 5:
		case 6:
			break;
		default:
			session = this.map.charList[0];
			if (session.sessionId == this.longA) {
				session.onEvent(0, this.kind, 1, 0, this);
			}
		}

	}

	@Override
	public final void reset() {
	}

	@Override
	protected final void onEvent(int first, int second, int event, int state, Object payload) {
		ObjectBase pending;
		LinkedNode2 node;
		switch (event) {
		case -101:
			if (this.stateHolder == null) {
				return;
			}

			this.stateHolder = null;
			this.attachTarget(this.background.startTarget);
			this.playStateEffect();
			// Asks for the sprite resource again; the reply arrives as event -21.
			BackGround.requestResource(this.intA, (byte) 1, -21, this, (short) 0, (byte) 3, (byte) 3);
			break;
		case -100:
			if (state == 1) {
				// byteF blocks a second request while one is outstanding; event -21 clears it.
				if (byteF != 0) {
					return;
				}

				if (this.stateHolder == null) {
					BackGround.requestResource(this.intA, (byte) 1, -21, this, (short) 0, (byte) 3, (byte) 3);
				} else {
					this.attachTarget((TabPanel) this.stateHolder.payload);
				}

				byteF = 1;
			}
			break;
		case -39:
			shortA = (short) first;
			shortB = (short) second;
			this.destX = shortA;
			this.destY = shortB;
			// Example: tile 10, pendingState 24 and pivotX 12 give pixel x 228; with cameraX 100
			// the screen x below is 128.
			shortC = (short) (shortA * BattleScene.pendingState - layer.pivotX);
			shortD = (short) (shortB * BattleScene.lastMode - layer.pivotY);
			this.byteA = 0;
			// Centres the name over the sprite as (layer width − text width) / 2.
			this.textX = (short) ((float) (layer.width - BackGround.textPaint.measureText(this.text)) / 2.0F);
			this.shortE = (short) (shortC - this.background.cameraX);
			this.shortF = (short) (shortD - this.background.cameraY);
			this.sprite.pixelX = (short) (this.shortE + this.sprite.posX);
			this.sprite.pixelY = (short) (this.shortF + this.sprite.posY);
			break;
		case -38:
			pending = (ObjectBase) payload;
			// Pushes the payload on the front of the base-class owner list, linking back through
			// prev.
			pending.prev = super.owner;
			super.owner = pending;
			break;
		case -37:
			this.boolA = false;
			if (this.sprite != null) {
				this.sprite.onExit();
			}
			break;
		case -21:
			byteF = 0;
			// Replies for a removed actor (state 1) or with a non-zero second argument are
			// dropped, though byteF has already been cleared.
			if (this.state == 1 || second != 0) {
				return;
			}

			this.stateHolder = (Packet) payload;
			this.attachTarget((TabPanel) this.stateHolder.payload);
			this.playStateEffect();
			break;
		case -9:
			// per-tick update: path movement, then idle/action frames
			if (this.state == 1) {
				return;
			}

			if (this.byteC == 1 && System.currentTimeMillis() - this.startTime >= (long) this.delay) {
				this.byteC = 0;
			}

			if (this.moveRequest == 1) {
				if (BackGround.skipRequested) {
					this.background.enterScene(this.longA, shortA, shortB);
					return;
				}

				if (this.byteD == 1) {
					this.byteA = 3;
					this.timer.index = BackGround.defaultLayer.cols * 50;
					this.chargeFrame = 0;
					this.moveRequest = 0;
				}
			}

			if (this.stopRequest == 1) {
				this.stopRequest = 0;
				this.idleFrame = 0;
				if (this.pendingDir != -1) {
					this.byteB = this.pendingDir;
					this.pendingDir = -1;
				}

				this.byteA = 0;
				this.timer.index = this.baseDelay;
				shortC = (short) (shortA * BattleScene.pendingState - layer.pivotX);
				shortD = (short) (shortB * BattleScene.lastMode - layer.pivotY);
				this.shortE = (short) (shortC - this.background.cameraX);
				this.shortF = (short) (shortD - this.background.cameraY);
				this.sprite.pixelX = (short) (this.shortE + this.sprite.posX);
				this.sprite.pixelY = (short) (this.shortF + this.sprite.posY);
				return;
			}

			if (this.byteA == 3) {
				// With frameCounts[3] = 6, chargeFrame climbs from 0 to 5 and then enterScene
				// runs.
				if (this.chargeFrame + 1 >= this.frameCounts[3]) {
					this.background.enterScene(this.longA, shortA, shortB);
				} else {
					++this.chargeFrame;
				}

				return;
			}

			if (this.byteG == 0 && this.hasPath) {
				if (this.byteA != 0) {
					if (this.step + 1 >= this.stepLimit) {
						// Finishing a tile: the saved tile in destX/destY is stepped by speed in
						// the move direction.
						if (this.dirX > 0) {
							this.destX += this.speed;
						} else if (this.dirX < 0) {
							this.destX -= this.speed;
						}

						if (this.dirY > 0) {
							this.destY += this.speed;
						} else if (this.dirY < 0) {
							this.destY -= this.speed;
						}

						this.flipped = !this.flipped;
						node = this.dequeuePath();
						if (node != null) {
							this.dirX = 0;
							this.dirY = 0;
							this.stepLimit = this.stepLength;
							// Example: node.delay 200 and stepLength 8 give 100. With queueSize 2
							// the next line takes off 40, leaving 60; with 3 it would drop to 10
							// and be raised to 20.
							this.moveDelay = (short) ((1000 - node.delay) / this.stepLength);
							if (this.queueSize > 1) {
								this.moveDelay -= this.moveDelay * 10 * this.queueSize * this.queueSize / 100;
								if (this.moveDelay < 20) {
									this.moveDelay = 20;
								}
							}

							// Saves the tile before moveActor. The direction checks below compare
							// it with shortA/shortB afterwards, and an axis stays 0 if they match.
							this.destX = shortA;
							this.destY = shortB;
							this.background.moveActor(this.longA, shortA, shortB, node.x, node.y);
							if (this.destY > shortB) {
								this.dirY = -1;
							} else if (this.destY < shortB) {
								this.dirY = 1;
							}

							if (this.destX > shortA) {
								this.dirX = -1;
							} else if (this.destX < shortA) {
								this.dirX = 1;
							} else {
								// With no x movement the move lasts halfStep ticks.
								this.stepLimit = this.halfStep;
							}

							this.idleFrame = 0;
							this.byteB = BattleScene.getDirection(this.dirX, this.dirY);
							this.timer.index = this.moveDelay;
							this.step = 0;
							if (this.flipped) {
								this.pathIndex = this.stepLength;
							} else {
								this.pathIndex = 0;
							}

							if (this.dirX > 0) {
								shortC += this.xOffsets[this.pathIndex];
							} else if (this.dirX < 0) {
								shortC -= this.xOffsets[this.pathIndex];
							}

							// Vertical-only moves add each y offset twice, covering the tile in
							// half the ticks.
							if (this.dirX == 0) {
								if (this.dirY > 0) {
									shortD += this.yOffsets[this.pathIndex] + this.yOffsets[this.pathIndex];
								} else if (this.dirY < 0) {
									shortD -= this.yOffsets[this.pathIndex] + this.yOffsets[this.pathIndex];
								}
							} else if (this.dirY > 0) {
								shortD += this.yOffsets[this.pathIndex];
							} else if (this.dirY < 0) {
								shortD -= this.yOffsets[this.pathIndex];
							}

							this.shortE = (short) (shortC - this.background.cameraX);
							this.shortF = (short) (shortD - this.background.cameraY);
							this.sprite.pixelX = (short) (this.shortE + this.sprite.posX);
							this.sprite.pixelY = (short) (this.shortF + this.sprite.posY);
						} else {
							// Queue exhausted: the next tick handles stopRequest and snaps the
							// actor to its tile.
							this.stopRequest = 1;
							this.hasPath = false;
						}
					} else {
						++this.step;
						++this.pathIndex;
						if (this.dirX > 0) {
							shortC += this.xOffsets[this.pathIndex];
						} else if (this.dirX < 0) {
							shortC -= this.xOffsets[this.pathIndex];
						}

						if (this.dirX == 0) {
							if (this.dirY > 0) {
								shortD += this.yOffsets[this.pathIndex] + this.yOffsets[this.pathIndex];
							} else if (this.dirY < 0) {
								shortD -= this.yOffsets[this.pathIndex] + this.yOffsets[this.pathIndex];
							}
						} else if (this.dirY > 0) {
							shortD += this.yOffsets[this.pathIndex];
						} else if (this.dirY < 0) {
							shortD -= this.yOffsets[this.pathIndex];
						}

						this.shortE = (short) (shortC - this.background.cameraX);
						this.shortF = (short) (shortD - this.background.cameraY);
						this.sprite.pixelX = (short) (this.shortE + this.sprite.posX);
						this.sprite.pixelY = (short) (this.shortF + this.sprite.posY);
					}

					return;
				} else {
					// Starting from idle: the same setup as a tile change, but without the speed
					// step, parity flip or queue speed-up, and it ends in walking state byteA 1.
					node = this.dequeuePath();
					if (node == null) {
						this.hasPath = false;
						return;
					}

					this.moveDelay = (short) ((1000 - node.delay) / this.stepLength);
					this.destX = shortA;
					this.destY = shortB;
					this.background.moveActor(this.longA, shortA, shortB, node.x, node.y);
					this.dirX = 0;
					this.dirY = 0;
					this.stepLimit = this.stepLength;
					if (this.destY > shortB) {
						this.dirY = -1;
					} else if (this.destY < shortB) {
						this.dirY = 1;
					}

					if (this.destX > shortA) {
						this.dirX = -1;
					} else if (this.destX < shortA) {
						this.dirX = 1;
					} else {
						this.stepLimit = this.halfStep;
					}

					this.idleFrame = 0;
					this.byteB = BattleScene.getDirection(this.dirX, this.dirY);
					this.timer.time = System.currentTimeMillis();
					this.timer.index = this.moveDelay;
					this.step = 0;
					if (this.flipped) {
						this.pathIndex = this.stepLength;
					} else {
						this.pathIndex = 0;
					}

					if (this.dirX > 0) {
						shortC += this.xOffsets[this.pathIndex];
					} else if (this.dirX < 0) {
						shortC -= this.xOffsets[this.pathIndex];
					}

					if (this.dirX == 0) {
						if (this.dirY > 0) {
							shortD += this.yOffsets[this.pathIndex] + this.yOffsets[this.pathIndex];
						} else if (this.dirY < 0) {
							shortD -= this.yOffsets[this.pathIndex] + this.yOffsets[this.pathIndex];
						}
					} else if (this.dirY > 0) {
						shortD += this.yOffsets[this.pathIndex];
					} else if (this.dirY < 0) {
						shortD -= this.yOffsets[this.pathIndex];
					}

					this.shortE = (short) (shortC - this.background.cameraX);
					this.shortF = (short) (shortD - this.background.cameraY);
					this.byteA = 1;
					this.sprite.pixelX = (short) (this.shortE + this.sprite.posX);
					this.sprite.pixelY = (short) (this.shortF + this.sprite.posY);
				}
			}

			if (!this.boolB) {
				return;
			}

			switch (this.byteA) {
			case 0:
				if (this.byteG == 1) {
					// Mode 1 stays idle until more than 2000 ms have passed since lastMoveTime,
					// then starts charge action 3.
					if (System.currentTimeMillis() - this.lastMoveTime > 2000L) {
						this.timer.index = 50;
						this.byteA = 3;
						this.timer.index = BackGround.defaultLayer.cols * 50;
						this.chargeFrame = 0;
					}

					return;
				}

				// -1 marks a random pause that has just run, so the base pace is restored.
				if (this.byteE == -1) {
					this.timer.index = this.baseDelay;
					this.byteE = 0;
				}

				// At the end of an idle loop byteE goes from 0 to 1. At the next loop end, if the
				// panel has a pause range (offsetX not -1), a random pause follows, so pauses come
				// after every second loop.
				if (this.idleFrame + 1 >= this.frameCounts[0]) {
					this.idleFrame = 0;
					if (this.layer.offsetX != -1 && this.byteE == 1) {
						this.timer.index = this.background.randomDelay(this.layer.offsetX, this.layer.offsetY);
						this.byteE = -1;
					} else {
						this.byteE = 1;
					}
				} else {
					++this.idleFrame;
				}
				break;
			case 2:
				// At the action's last frame the actor returns to idle, pauses randomly if a range
				// is set, and reports completion to owner unless notifyEnabled is non-zero.
				if (this.actionFrame + 1 >= this.frameCount) {
					this.idleFrame = 0;
					this.byteA = 0;
					if (this.layer.offsetX != -1) {
						this.timer.index = this.background.randomDelay(this.layer.offsetX, this.layer.offsetY);
					}

					if (this.notifyEnabled == 0 && this.owner != null) {
						this.owner.byteD = 1;
					}
				} else {
					++this.actionFrame;
				}
			}
		}

	}

	/**
	 * Installs panel as the sprite source. It recomputes pixel and screen position and sets the
	 * idle pace to cols × 50 (cols 4 gives 200). The timer and FrameAnimator are created on the
	 * first call only, and cells, step offsets and frame counts are copied from the panel. The
	 * tick reads frameCounts as: 0 idle frames, 1 twice stepLength, 2 action frames, 3 charge
	 * frames.
	 */
	public final void attachTarget(TabPanel panel) {
		shortC = (short) (shortA * BattleScene.pendingState - panel.pivotX);
		shortD = (short) (shortB * BattleScene.lastMode - panel.pivotY);
		this.baseDelay = (short) (panel.cols * 50);
		if (this.timer == null) {
			this.timer = GameNetHandler.scheduler.enqueue(this, this.baseDelay);
		}

		this.timer.index = this.baseDelay;
		this.textX = (short) ((float) (panel.width - BackGround.textPaint.measureText(this.text)) / 2.0F);
		this.shortE = (short) (shortC - this.background.cameraX);
		this.shortF = (short) (shortD - this.background.cameraY);
		if (this.sprite == null) {
			if (this.kind8 == 1) {
				this.sprite = new FrameAnimator(this, this.background, (byte) 4, (byte) 3);
			} else {
				this.sprite = new FrameAnimator(this, this.background, (byte) 2, (byte) 1);
			}
		}

		this.cells = panel.cloneCells();
		this.layer = panel;
		this.sprite.onEvent(0, 0, -4, 0, panel);
		this.sprite.pixelX = (short) (this.shortE + this.sprite.posX);
		this.sprite.pixelY = (short) (this.shortF + this.sprite.posY);
		this.speed = this.layer.rowsCount;
		this.xOffsets = this.layer.flags;
		this.yOffsets = this.layer.extras;
		this.frameCounts = this.layer.data;
		// Example: frameCounts[1] = 16 gives stepLength 8 and halfStep 4.
		this.stepLength = (byte) (this.frameCounts[1] / 2);
		this.halfStep = (byte) (this.stepLength / 2);
		// Reattaching mid-walk keeps the walking pace instead of the idle pace set above.
		if (this.byteA == 1) {
			this.timer.index = this.moveDelay;
		}

		this.frameCount = this.frameCounts[2];
		if (panel.marginY == 1) {
			this.offsetY = 0;
			this.offsetX = 0;
			this.activeData = panel;
			this.renderMode = 3;
		} else {
			this.activeData = BackGround.defaultLayer;
			this.offsetX = (short) (this.sprite.posX - this.activeData.width / 2 + this.sprite.state.width / 2);
			this.offsetY = (short) (this.sprite.posY - this.activeData.height);
			this.renderMode = 0;
			// frameCounts is copied before slot 3 is overwritten, so the panel's own data array
			// stays unchanged.
			this.frameCounts = new byte[panel.data.length];
			System.arraycopy(panel.data, 0, this.frameCounts, 0, this.frameCounts.length);
			this.frameCounts[3] = this.activeData.data[0];
		}
		if (this.tempBuffer != null) {
			this.tempBuffer = null;
		}
		TabPanel.shiftCells(this.shortE, this.shortF, this.cells[this.byteA][this.byteB]);
	}

	@Override
	protected final byte onFinish() {
		return 0;
	}

	@Override
	protected final int computeValue() {
		return 1;
	}
}
