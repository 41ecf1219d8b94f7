/*
 * Plain field holder without methods; parent refers to another GroupTree, so instances can chain.
 */
package com.SybeNex.mGame;

public final class GroupTree
{
    GroupTree parent;
    Item parts[];
    String groupName;
    short xs[];
    short ys[];
    short x;
    short y;
    short width;
    short height;
    byte flags;
    byte typeId;
    byte groupId;
    byte visible;
    byte state;
}
