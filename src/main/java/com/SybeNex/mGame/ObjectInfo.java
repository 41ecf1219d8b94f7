/*
 * Plain data holder with no methods or constructor, so every field stays zero or null until
 * assigned.
 */
package com.SybeNex.mGame;

public final class ObjectInfo
{
    byte typeId;
    byte groupId;
    byte subType;
    byte dirFlag;
    byte visibleFlag;
    byte alphaValue;
    byte colorIndex;
    byte stateFlag;
    short posX;
    short posY;
    short width;
    short height;
    short offsetX;
    short offsetY;
    short gid;
    String name;
    String iconFile;
    String text;
    String talkText;
    PanelNode viewInfo;
}
