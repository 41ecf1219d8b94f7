/*
 * Node of a doubly linked list that holds one StateSnapshot.
 */
package com.SybeNex.mGame;

final class ListNode2
{
    ListNode2 prev;
    ListNode2 next;
    StateSnapshot item;
}
