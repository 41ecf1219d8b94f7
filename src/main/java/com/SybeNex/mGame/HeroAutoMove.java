/*
 * Moves a draggable icon (target) around a hero icon on a map window and slides it back when the
 * drag ends. moveTo picks an eight-way direction from the point's offset to the map centre. It
 * places the icon at the point, or on a circle of radius √hitRadiusSq around the hero centre when
 * the point lies outside that circle. scene.routeState links the calls: moveTo sets 1, which
 * blocks tryMoveTo and onHitRange, and onFinish sets 2, hides the hero and starts a 150 ms slide
 * that the scheduler runs every 50 ms. onEvent(Item, short) sends a server packet or command
 * instead of moving.
 */
package com.SybeNex.mGame;

public final class HeroAutoMove extends ObjectBase implements ActionListener {
    Window map;
    ActionHandler3 hero;
    int spareA;
    /**
     * Squared radius of the circle around the hero centre; comparing it with dX² + dY² avoids a
     * square root in the test.
     */
    int hitRadiusSq;
    int spareB;
    /**
     * Position where the icon is parked when the slide ends; it is not the original position used
     * for the slide deltas.
     */
    short endX;
    short endY;
    SlotEntry animation;
    ActionHandler3 target;
    long startTime;
    BattleScene scene;
    int heroCenterX;
    int heroCenterY;
    int deltaX;
    int deltaY;
    short hintX;
    short hintY;
    int centerX;
    int centerY;
    int destX;
    int destY;
    byte direction;
    boolean started;
    boolean fromDrag;

    /**
     * Does nothing until the target reports isInited. The centres and the target's original
     * position are taken once, on the first call that gets through.
     */
    public final void moveTo(int destX, int destY) {
        this.destX = destX;
        this.destY = destY;
        int newX;
        int newY;
        if (!this.started) {
            this.started = this.target.isInited();
            if (!this.started) {
                return;
            }

            this.map.refreshClientXY();
            this.target.refreshClientXY();
            this.hero.refreshClientXY();
            // The original position is kept so that onFinish can slide the icon back toward it.
            this.target.clientOrgX = this.target.clientX;
            this.target.clientOrgY = this.target.clientY;
            this.centerX = this.map.width / 2 + this.map.clientX;
            this.centerY = this.map.height / 2 + this.map.clientY;
            this.heroCenterX = this.hero.clientX + this.hero.width / 2;
            this.heroCenterY = this.hero.clientY + this.hero.height / 2;
        }

        // A hidden hero marks the start of a drag. The hero and icon are reset, pending scene work
        // is flushed, auto hunting is stopped when autoMode2 is 1, and the cursor is reset.
        if (!this.hero.isVisibleFlag()) {
            this.direction = -1;
            this.hero.setVisible(true);
            this.target.setIconColor(-1);
            this.target.setFrameIndex((byte) 0);
            this.scene.flushPending();
            if (this.scene.autoMode2 == 1) {
                this.scene.autoHangMgr.stopAutoHunt();
            }

            this.scene.routeState = 1;
            // Input focus moves from the map back to netHandler while the icon is being moved.
            if (BackGround.gameThread.currentScreen == this.map) {
                BackGround.gameThread.currentScreen = BackGround.netHandler;
            }

            BackGround.gameThread.setCursor((byte) -1, (short) 0, (short) 0);
        } else {
            this.scene.routeState = 1;
        }

        // Eight-way direction; 0.4142 and 2.4142 are tan(22.5°) and tan(67.5°)
        int dX = destX - this.centerX;
        int dY = destY - this.centerY;
        // Directions run from 0 (dY > 0) through 2 (dX > 0), 4 (dY < 0) and 6 (dX < 0), and the
        // odd values are the diagonals between them. For example, dX 10, dY 3 gives slope 0.3 and
        // direction 2; dX 10, dY 10 gives 1; dX 2, dY 10 gives slope 5 and direction 0. A point
        // exactly at the centre gives 4.
        if (dX == 0) {
            if (dY > 0) {
                this.direction = 0;
            } else {
                this.direction = 4;
            }
        } else if (dY == 0) {
            if (dX > 0) {
                this.direction = 2;
            } else {
                this.direction = 6;
            }
        } else {
            double slope = (double) dY / (double) dX;
            if (Math.abs(slope) < 0.4142) {
                if (dX > 0) {
                    this.direction = 2;
                } else {
                    this.direction = 6;
                }
            } else if (Math.abs(slope) >= 0.4142 && Math.abs(slope) <= 2.4142) {
                if (dX > 0) {
                    if (dY > 0) {
                        this.direction = 1;
                    } else {
                        this.direction = 3;
                    }
                } else if (dY > 0) {
                    this.direction = 7;
                } else {
                    this.direction = 5;
                }
            } else if (dY > 0) {
                this.direction = 0;
            } else {
                this.direction = 4;
            }
        }

        // Outside the radius the icon is clamped to the circle around the hero centre
        if (dX * dX + dY * dY > this.hitRadiusSq) {
            // Straight above or below, the icon is set against the hero's top or bottom edge
            // instead of on the circle.
            if (dX == 0) {
                newX = this.heroCenterX - this.target.width / 2;
                if (dY > 0) {
                    newY = this.hero.clientY + this.hero.height - this.target.height;
                } else {
                    newY = this.hero.clientY;
                }
            } else {
                double ratio = (double) dY / (double) dX;
                // For slope k, the radius splits into x = √(r² / (1 + k²)) and y = |k|·x. With
                // hitRadiusSq 2500, dX 30 and dY 40: k = 4/3, x = √900 = 30 and y = 40, so the
                // icon centre lands 30 right of and 40 below the hero centre.
                int offsetX = (int) Math.sqrt((double) this.hitRadiusSq / (1.0D + ratio * ratio));
                int dXRadius = (int) (Math.abs(ratio) * (double) offsetX);
                if (dX > 0) {
                    newX = this.heroCenterX + offsetX - this.target.width / 2;
                } else {
                    newX = this.heroCenterX - offsetX - this.target.width / 2;
                }

                if (dY > 0) {
                    newY = this.heroCenterY + dXRadius - this.target.height / 2;
                } else {
                    newY = this.heroCenterY - dXRadius - this.target.height / 2;
                }
            }
        } else {
            // Inside the circle, the point is made relative to the map window and the icon is
            // centred on it.
            destX = destX - this.map.clientX;
            destY = destY - this.map.clientY;
            newX = (short) (destX - this.target.width / 2);
            newY = (short) (destY - this.target.height / 2);
        }

        this.target.clientX = (short) newX;
        this.target.clientY = (short) newY;
        this.target.setPositionByWinPos((short) newX, (short) newY);
        BackGround.gameThread.setCursor((byte) -1, (short) 0, (short) 0);
    }

    /**
     * Ignored while routeState is 1, so after one successful move further calls do nothing until
     * onFinish sets 2. Clearing fromDrag marks a move by tap.
     */
    public final boolean tryMoveTo(int destX, int destY) {
        boolean moved = false;
        if (this.scene.routeState != 1 && this.map.hitTest(destX, destY)) {
            this.moveTo(destX, destY);
            moved = true;
            this.fromDrag = false;
        }

        return moved;
    }

    public final void showHint() {
        // -1 marks the hint position as not yet computed. It is computed once, at the icon's
        // bottom-right corner in screen terms, and then reused.
        if (-1 == this.hintX) {
            if (-1 == this.target.clientOrgX) {
                this.map.refreshClientXY();
                this.target.refreshClientXY();
            }

            this.hintX = (short) (this.map.clientX + this.target.clientX + this.target.width);
            this.hintY = (short) (this.map.clientY + this.target.clientY + this.target.height);
        }

        BackGround.gameThread.showToolTipAt("←点击这个图标可以快速上下马\n←滑动此图标可移动人物", this.hintX, this.hintY);
    }

    /**
     * Behaves as command 0, which sends command 126, and always returns 1.
     */
    public final int triggerMove() {
        this.onEvent((Item) null, (short) 0);
        return 1;
    }

    @Override
    public final int onStart(Item item, short command) {
        return 0;
    }

    @Override
    public final int onHit(Item item, short softKey, int keyCode) {
        return 1;
    }

    /**
     * Moves to the cursor position and sets fromDrag. Like tryMoveTo, it does nothing while
     * routeState is 1, but it skips the map hit test.
     */
    @Override
    public final int onHitRange(Item item, short softKey, int keyCode, int flags) {
        if (this.scene.routeState != 1) {
            this.moveTo(BackGround.gameThread.cursorX, BackGround.gameThread.cursorY);
            this.fromDrag = true;
        }

        return 1;
    }

    @Override
    public final int onRemove(Item item, short keyCode) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short softKey, int keyCode) {
        return 1;
    }

    @Override
    public final int onEvent(Item item, short command) {
        if (command == 2) {
            // Command 2 sends packet 263 with the int 163; any other command sends command 126.
            GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 263, (byte) 1, 163);
        } else {
            BackGround.netHandler.sendCommand(126);
        }

        return 0;
    }

    @Override
    public final int onEnd(Item item, short softKey) {
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int onFinish(Window dialog, short reason) {
        // Synchronized on this object. An animation handle that is still running is reused rather
        // than enqueued again.
        synchronized (this) {
            this.scene.actionType = -1;
            this.scene.actionState = -1;
            this.scene.routeState = 2;
            this.hero.setVisible(false);
            if (this.animation == null) {
                this.animation = GameNetHandler.scheduler.enqueue(this, 50);
            }

            // The deltas run from the icon's current position back to the one stored on the first
            // moveTo.
            this.deltaX = this.target.clientOrgX - this.target.clientX;
            this.deltaY = this.target.clientOrgY - this.target.clientY;
            this.startTime = System.currentTimeMillis();
            if (BackGround.gameThread.currentScreen == this.map) {
                BackGround.gameThread.currentScreen = BackGround.netHandler;
            }
            return 0;
        }
    }

    @Override
    public final int getState(int keyCode) {
        return 0;
    }

    @Override
    public final byte onPress(int x, int y, byte action) {
        return 0;
    }

    // Slides the icon back over 150 ms, then parks it at the end position
    @Override
    protected final void onEvent(int x, int y, int type, int param, Object data) {
        long elapsed = System.currentTimeMillis() - this.startTime;
        if ((float) elapsed >= 150.0F) {
            // After 150 ms, the icon is placed at endX, endY and the frame handle is stopped and
            // cleared.
            this.target.setPositionByWinPos(this.endX, this.endY);
            this.target.setIconColor(-1610612737);
            this.target.setFrameIndex((byte) 0);
            AniMovieThread.markDone(this.animation);
            this.animation = null;
        } else {
            float progress = (float) elapsed / 150.0F;
            // clientX is not changed during the slide, so each frame interpolates from the same
            // start: deltaX -60 at 75 ms gives progress 0.5 and clientX - 30.
            short stepX = (short) ((int) (progress * (float) this.deltaX + (float) this.target.clientX));
            short stepY = (short) ((int) (progress * (float) this.deltaY + (float) this.target.clientY));
            this.target.setPositionByWinPos(stepX, stepY);
        }

    }

    @Override
    protected final void onExit() {
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    public final void reset() {
    }
}
