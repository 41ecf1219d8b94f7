package com.SybeNex.mGame;

/**
 * One node of a walker's path queue: the tile to step to; next is null at the end of the list.
 */
final class LinkedNode2 {
    LinkedNode2 next;
    short x;
    short y;
    /** Milliseconds of the step's time already used; the walkers spread the rest over its frames. */
    short delay;
}
