package com.SybeNex.mGame;

/**
 * Binary tree node holding a Monster; a null left or right means no child.
 */
final class TreeNode {
	TreeNode left;
	TreeNode right;
	Monster data;
}
