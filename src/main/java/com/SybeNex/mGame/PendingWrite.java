/*
 * Holds one queued write: target path, source bytes, offset, length, type and label.
 */
package com.SybeNex.mGame;

final class PendingWrite {
    int label;
    String path;
    int length;
    int type;
    int offset;
    byte[] bytes;
    final GameSettings owner;
    
    PendingWrite(GameSettings owner) {
        this.owner = owner;
    }
}
