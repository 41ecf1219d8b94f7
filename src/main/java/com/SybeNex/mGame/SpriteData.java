/*
 * Plain holder for a sprite's dimensions, kind, group, six flag bytes, an extra value, four
 * strings and a PanelNode script.
 */
package com.SybeNex.mGame;

public final class SpriteData {
    short width;
    short height;
    short depth;
    byte kind;
    byte group;
    byte flagA;
    byte flagB;
    byte flagC;
    byte flagD;
    byte flagE;
    byte flagF;
    short extra;

    String label;
    String text;
    String tip;
    String path;

    PanelNode script;
}
