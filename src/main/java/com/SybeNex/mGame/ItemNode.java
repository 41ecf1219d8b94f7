/*
 * Plain field holder for kind, level, size and text, with a next link to another node.
 */
package com.SybeNex.mGame;

final class ItemNode {
    byte flags;
    byte kind;
    byte level;
    short width;
    short height;
    String hint;
    String title;
    ItemNode next;
}
