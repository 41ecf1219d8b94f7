/*
 * Plain holder of layout numbers (padding, offsets, sizes, origin, margins, alignment, scale, font
 * size, min and max) plus a caption; no behaviour.
 */
package com.SybeNex.mGame;

final class WidgetLayoutData {
    int paddingY;
    int paddingX;
    int offsetY;
    int offsetX;
    int width;
    int height;
    int sizeX;
    int sizeY;
    short originX;
    short originY;
    short marginLeft;
    short marginTop;
    short marginRight;
    short marginBottom;
    String caption;
    short alignX;
    short alignY;
    short scaleX;
    short scaleY;
    short flags;
    short fontSize;
    short minX;
    short minY;
    short maxX;
    short maxY;
}
