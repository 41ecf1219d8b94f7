package com.SybeNex.mGame;

/**
 * Player record: camp flag, effect id and parameter, current and maximum life and energy, a native
 * address, text and raw bytes.
 */
final class PlayerData {
    byte campFlag;
    short effectId;
    short shortC;
    short shortD;
    short shortE;
    short shortF;
    int effectParam;
    int life;
    int lifeMax;
    int energy;
    int energyMax;
    short shortF2;
    long addr;
    String text;
    short shortG;
    short shortH;
    byte byteB;
    byte byteC;
    byte byteD;
    byte byteE;
    byte byteF;
    byte byteG;
    byte byteH;
    byte[] bytesA;
}
