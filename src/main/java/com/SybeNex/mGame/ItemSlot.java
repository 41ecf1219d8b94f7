/*
 * Pairs an owning sprite with a count and an expiry time.
 */
package com.SybeNex.mGame;

final class ItemSlot {
    final Sprite owner;
    long expireTime;
    int count;

    ItemSlot(Sprite owner) {
        this.owner = owner;
    }
}
