/*
 * Abstract actor base that holds display fields and ignores presses. getState answers from
 * computeValue for two keys and returns 0 for every other key.
 */
package com.SybeNex.mGame;

public abstract class BaseActor2 extends ObjectBase {
    public short shortA;
    public short shortB;
    byte byteA;
    byte byteB;
    byte byteC;
    byte byteD;
    byte byteE;
    byte byteF;
    byte byteG;
    boolean boolA;
    boolean boolB;
    byte byteH;
    SpriteFrame[][][][] cells;
    public short shortC;
    public short shortD;
    public String text;
    BackGround background;
    ObjectBase owner;
    TabPanel layer;
    long longA;
    public int intA;
    public short shortE;
    public short shortF;

    @Override
    public byte onPress(int x, int y, byte mode) {
        return -1;
    }

    protected abstract int computeValue();

    @Override
    public int getState(int key) {
        // Integer.MAX_VALUE and BackGround.keyMain both give 0. keyMain is tested before keyAlt,
        // so if the two were equal the result would be 0.
        if (key == 2147483647) {
            return 0;
        } else {
            if (key == BackGround.keyMain) {
                return 0;
            } else if (key == BackGround.keyAlt) {
                // keyAlt and 126 are the only keys that reach the subclass's computeValue.
                return computeValue();
            } else if (key == 126) {
                return computeValue();
            } else {
                return 0;
            }
        }
    }

    @Override
    protected void onExit() {

    }
}
