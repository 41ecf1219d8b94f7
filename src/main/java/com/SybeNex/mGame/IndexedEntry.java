/*
 * Adds an integer weight to the fields inherited from IdEntry.
 */
package com.SybeNex.mGame;

final class IndexedEntry extends IdEntry {
  int weight;
}
