package com.SybeNex.mGame;

/**
 * Four byte channels in one plain data record with no behavior.
 */
final class ColorBytes {
    byte channelA;
    byte channelB;
    byte channelC;
    byte channelD;
}
