/*
 * Collects images that arrive one by one into the frame slots of a load request and marks the
 * request complete once every frame has one. Each delivery stores the packet in images and its
 * bitmap payload in the FrameBitmap at the same index, counting arrivals against frames.length.
 * reset sets state to 1, so onEvent ignores any later delivery, and drops the image array.
 */
package com.SybeNex.mGame;

import android.graphics.Bitmap;

public final class BitmapLoader extends ObjectBase {
    Packet[] images;
    LoadRequest scene;
    FrameBitmap[] frames;
    FrameInfo2[] sprites;
    byte loadedCount;

    @Override
    public final byte onPress(int id, int value, byte mode) {
        return 0;
    }

    @Override
    public final int getState(int key) {
        return 0;
    }

    @Override
    public final void reset() {
        state = 1;
        if (images != null) {
            int i = 0;
            while (i < images.length) {
                if (images[i] != null) {
                    images[i] = null;
                }
                i++;
            }
            images = null;
        }
    }

    // Event -20 delivers a loaded image; once all frames are filled the request is marked done
    @Override
    protected final void onEvent(int source, int index, int eventCode, int extra, Object data) {
        if (eventCode == -20) {
            if (state != 1) {
                // The event index picks the same slot in frames and images, so both arrays must be
                // longer than any index delivered.
                FrameBitmap sprite = frames[index];
                images[index] = (Packet) data;
                sprite.bitmap = (Bitmap) ((Packet) data).payload;
                loadedCount++;
                // With three frames, the third delivery brings loadedCount to 3 and completes the
                // request.
                if (loadedCount >= frames.length) {
                    // Result type 2 marks the request as complete, and scene is dropped after that.
                    scene.result.type = 2;
                    scene = null;
                }
            }
        }
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    protected final void onExit() {
    }
}
