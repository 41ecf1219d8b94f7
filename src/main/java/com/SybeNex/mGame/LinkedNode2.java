package com.SybeNex.mGame;

/**
 * Singly linked node; next is null at the end of the list.
 */
final class LinkedNode2 {
    LinkedNode2 next;
    short shortB;
    short shortC;
    short shortD;
}
