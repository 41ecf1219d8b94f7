/*
 * Holds a container and four floats and, when run, passes them in the order x1, y1, x2, y2 to the
 * container's setMoveFromAction.
 */
package com.SybeNex.mGame;

final class SetBoundsTask implements Runnable {

    private final ScrollContainer target;

    private final float x1;

    private final float y1;

    private final float x2;

    private final float y2;

    final GameNetHandler owner;

    SetBoundsTask(GameNetHandler handler, ScrollContainer viewFrame, float x1, float y1, float x2, float y2) {
        owner = handler;
        target = viewFrame;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public final void run() {
        target.setMoveFromAction(x1, y1, x2, y2);
    }
}
