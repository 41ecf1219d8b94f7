/*
 * Plain holder that pairs an int index with an Item and has no behaviour.
 */
package com.SybeNex.mGame;

public final class DialogListNode {
	/* package */int index;
	/* package */Item item;
}
