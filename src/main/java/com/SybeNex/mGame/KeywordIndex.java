/*
 * Loads a keyword list from the bytes BackGround.readBytes returns for an id and stores it in
 * keywordMap, keyed by first character, with each value an array of char-array lines. Consecutive
 * lines that share a first character form one group. initialized is set only when bytes were
 * found.
 */
package com.SybeNex.mGame;

import android.util.SparseArray;

public final class KeywordIndex {
  public SparseArray keywordMap;
  boolean initialized;

  public KeywordIndex() {
    this.keywordMap = new SparseArray();
  }

  // Reads little-endian UTF-16 lines and groups them by their first character.
  public final void loadKeywords(String objectId) {
    System.err.print("InitKeyWord");
    byte[] data = BackGround.readBytes(objectId);
    if (data == null) return;
    this.initialized = true;
    char[] buffer = new char[128];
    char[][] tempArray = new char[512][];
    int offset = 0;
    int groupCount = 0;
    int total = data.length;
    while (offset < total) {
      try {
        int pos = 0;
        int i = offset;
        while (true) {
          if (i >= data.length) break;
          // Java bytes are signed, so negatives get 256 added; the high byte is then shifted left
          // 8, e.g. 0x41 then 0x00 gives 0x0041.
          int low = data[i] < 0 ? 256 + data[i] : data[i];
          i++;
          int high = data[i] < 0 ? 256 + data[i] : data[i];
          i++;
          buffer[pos] = (char)(low + (high << 8));
          if (buffer[pos] == 0 || buffer[pos] == '\r') break;
          pos++;
        }
        tempArray[groupCount] = new char[pos];
        System.arraycopy(buffer, 0, tempArray[groupCount], 0, pos);
        // A change of first character flushes slots 0 to groupCount-1 as one group and moves the
        // new line to slot 0.
        if (groupCount > 0 && tempArray[groupCount - 1][0] != tempArray[groupCount][0]) {
          char[][] group = new char[groupCount][];
          for (int j = 0; j < groupCount; j++) group[j] = tempArray[j];
          this.keywordMap.append(group[0][0], group);
          tempArray[0] = tempArray[groupCount];
          groupCount = 0;
        }
        // skip the line and its two-character terminator
        offset += pos * 2 + 4;
        groupCount++;
      } catch (Exception e) {
        e.printStackTrace(System.err);
        break;
      }
    }
    // Flushes the last group, which no change of character closed; at least one line must have
    // been read.
    char[][] finalGroup = new char[groupCount][];
    for (int i = 0; i < groupCount; i++) finalGroup[i] = tempArray[i];
    this.keywordMap.append(finalGroup[0][0], finalGroup);
    System.err.print("InitKeyWord ed");
  }
}
