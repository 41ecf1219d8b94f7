/*
 * Holds one frame's bitmap, which BitmapLoader fills, and a byte state.
 */
package com.SybeNex.mGame;

import android.graphics.Bitmap;

final class FrameBitmap {
    Bitmap bitmap;
    byte state;
}
