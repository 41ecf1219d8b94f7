/*
 * Singly linked node carrying a short position and a type byte.
 */
package com.SybeNex.mGame;

final class ListNode {
	ListNode next;
	short x;
	short y;
	byte type;
}
