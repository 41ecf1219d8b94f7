/*
 * Node of a doubly linked list holding one ObjectBase.
 */
package com.SybeNex.mGame;

public final class ItemNode2 {
    ObjectBase item;

    ItemNode2 prev;

    ItemNode2 next;
}
