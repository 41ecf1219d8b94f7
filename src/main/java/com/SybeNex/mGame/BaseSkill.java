/*
 * Combines ObjectBase with ActionListener as an inert base for skill-style tasks, where every
 * override returns 0 or does nothing. getCost, onRemove, onStart, onEnd, onPress, getState, reset,
 * the no-argument onFinish and onExit are final. onHit, onHitRange, onRecover and the
 * five-argument onEvent stay overridable, and subclasses must still supply onFinish(Window, short)
 * and onEvent(Item, short). host is never assigned in this class.
 */
package com.SybeNex.mGame;

abstract class BaseSkill extends ObjectBase implements ActionListener {
    Object host;

    public BaseSkill() {
    }

    @Override
    public final byte onPress(int x, int y, byte value) {
        return 0;
    }

    @Override
    public final int getState(int value) {
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public int onHit(Item item, short event, int value) {
        return 0;
    }

    @Override
    public int onHitRange(Item item, short event, int from, int to) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected void onEvent(int x, int y, int width, int height, Object data) {
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short event) {
        return 0;
    }

    @Override
    public int onRecover(Item item, short event, int value) {
        return 0;
    }

    @Override
    public final int onStart(Item item, short event) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item item, short event) {
        return 0;
    }
}
