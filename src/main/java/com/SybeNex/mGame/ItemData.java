/*
 * Plain field holder for an item's layout and two strings, with no behavior.
 */
package com.SybeNex.mGame;

final class ItemData {
   short sizeW;
   String hint;
   short posY;
   short step;
   byte kind;
   short offX;
   short sizeH;
   short posX;
   String label;
   short offY;
   byte align;
}
