/*
 * Holds per-item fields with package access and no methods; the constructor sets only buffer, to
 * eight zero bytes.
 */
package com.SybeNex.mGame;

final class BitmapItemInfo
{

    BitmapItemInfo()
    {
        buffer = new byte[8];
    }

    long itemHandle;
    short posX;
    short posY;
    short width;
    short height;
    short gid;
    short layer;
    byte flags;
    short frameCount;
    short frameIndex;
    int color;
    byte anchorX;
    byte anchorY;
    String itemName;
    String fileName;
    String itemText;
    byte buffer[];
}
