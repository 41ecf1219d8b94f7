/*
 * Bare node holding a parent link, a count and three short state values.
 */
package com.SybeNex.mGame;

final class LinkedNode {
    LinkedNode parent;

    int count;

    short stateA;

    short stateB;

    short stateC;
    LinkedNode() {
        super();
    }
}
