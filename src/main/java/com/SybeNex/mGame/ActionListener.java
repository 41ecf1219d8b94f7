/*
 * Declares the callback contract for listeners: one finish hook taking a Window and a set of item
 * hooks, each keyed by a short event code and returning an int.
 */
package com.SybeNex.mGame;

public interface ActionListener {
    int onFinish(Window dialog, short event);

    int getCost(Item item);

    int onEvent(Item item, short event);

    int onHit(Item item, short event, int value);

    int onHitRange(Item item, short event, int from, int to);

    int onRemove(Item item, short event);

    int onRecover(Item item, short event, int value);

    int onStart(Item item, short event);

    int onEnd(Item item, short event);
}
