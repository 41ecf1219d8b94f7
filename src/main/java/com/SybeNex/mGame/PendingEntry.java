/*
 * Plain holder pairing a label and count with a TextBox handler.
 */
package com.SybeNex.mGame;

final class PendingEntry
{

    String label;
    int count;
    boolean enabledFlag;
    TextBox handler;
}
