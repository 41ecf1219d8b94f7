/*
 * Adds group fields to IdEntry without methods; coordinates are int, unlike GroupTree's shorts.
 */
package com.SybeNex.mGame;

public final class ViewGroup extends IdEntry
{
    Item parts[];
    String groupName;
    int x;
    int y;
    int width;
    int height;
    short gid;
    byte locked;
    byte hidden;
    byte enabled;
    byte active;
    byte dirty;
    byte selected;
}
