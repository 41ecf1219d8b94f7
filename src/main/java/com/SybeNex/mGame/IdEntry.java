/*
 * Holds an id entry whose equality depends only on key.
 */
package com.SybeNex.mGame;

class IdEntry {
  String label;
  int key;
  short index;
  byte type;
  byte online;

  @Override
  public boolean equals(Object obj) {
    return ((IdEntry)obj).key == this.key;
  }
}
