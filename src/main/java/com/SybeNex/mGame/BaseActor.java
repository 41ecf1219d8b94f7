/*
 * Gives ActionListener implementers an inert base in which every hook defined here returns 0.
 * getCost, onRemove, onStart and onEnd are final, so subclasses cannot change them. onFinish and
 * onEvent are left abstract for subclasses to supply. owner is set only by the one-argument
 * constructor and stays null otherwise.
 */
package com.SybeNex.mGame;

abstract class BaseActor implements ActionListener {
    Object owner;

    public BaseActor() {
    }

    public BaseActor(Object owner) {
        this.owner = owner;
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
    public final int onEnd(Item item, short event) {
        return 0;
    }
}
