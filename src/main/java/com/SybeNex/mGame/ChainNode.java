/*
 * Bare singly linked node: it holds only a reference to the next node and no payload.
 */
package com.SybeNex.mGame;

final class ChainNode {
	ChainNode next;
}
