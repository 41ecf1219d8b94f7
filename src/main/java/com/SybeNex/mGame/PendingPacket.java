/*
 * Plain holder that pairs a long key with a raw byte payload.
 */
package com.SybeNex.mGame;

final class PendingPacket {
    long key;
    byte[] payload;
}
