package com.SybeNex.mGame;

/**
 * Search node of the map-route search: the link that reaches it, the node it came from, and the
 * next node in the search queue.
 */
final class TreeNode {
	TreeNode parent;
	TreeNode next;
	LoadInfo link;
}
