/*
 * Holds a bitmap together with the Matrix that places it and its bounding Rect. copy is the only
 * place that creates a matrix; it shares the bitmap and starts at offset zero. translate then
 * moves matrix and bounds to a new absolute offset, and setBitmap swaps the image and rebuilds
 * both from origin minus anchor plus the current offset. A frame built with new has no matrix, so
 * it must come from copy before translate or setBitmap.
 */
package com.SybeNex.mGame;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

public final class SpriteFrame {
	Bitmap bitmap;
	Matrix matrix;
	Rect bounds;
	int offsetX;
	int offsetY;
	short originX;
	short originY;
	short anchorX;
	short anchorY;
	short width;
	short height;
	byte flipMode;
	byte rotation;
	byte mirror;
	/**
	 * Row-major 3×3 matrix that scales x by -1 and leaves y unchanged.
	 */
	public static float[] mirrorValues = new float[] { -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F };

	public final SpriteFrame copy() {
		SpriteFrame frame = new SpriteFrame();
		frame.bitmap = this.bitmap;
		frame.offsetX = 0;
		frame.offsetY = 0;
		frame.originX = this.originX;
		frame.originY = this.originY;
		frame.anchorX = this.anchorX;
		frame.anchorY = this.anchorY;
		frame.width = this.width;
		frame.height = this.height;
		frame.flipMode = this.flipMode;
		frame.rotation = this.rotation;
		frame.mirror = this.mirror;
		if (frame.mirror == 0) {
			frame.matrix = new Matrix();
			frame.matrix.postTranslate((float) (this.originX - this.anchorX), (float) (this.originY - this.anchorY));
		} else {
			frame.matrix = new Matrix();
			frame.matrix.setValues(mirrorValues);
			// Example: with bitmap width 40, origin 5 and anchor 20, the flip maps 0..40 to
			// -40..0, and adding 25 gives -15..25, the same span as the unmirrored case.
			frame.matrix.postTranslate((float) (this.bitmap.getWidth() + this.originX - this.anchorX),
					(float) (this.originY - this.anchorY));
		}

		frame.bounds = new Rect(this.originX, this.originY, this.originX + this.width, this.originY + this.height);
		return frame;
	}

	public final void translate(int x, int y) {
		// offsetX/offsetY temporarily hold the delta from the previous position
		this.offsetX = x - this.offsetX;
		this.offsetY = y - this.offsetY;
		// Example: at offset 10, translate(15, …) shifts matrix and bounds by 5 and stores 15.
		this.matrix.postTranslate((float) this.offsetX, (float) this.offsetY);
		this.bounds.offset(this.offsetX, this.offsetY);
		this.offsetX = x;
		this.offsetY = y;
	}

	public final void setBitmap(Bitmap image) {
		this.bitmap = image;
		if (this.mirror == 0) {
			this.matrix.setTranslate((float) (this.originX - this.anchorX + this.offsetX),
					(float) (this.originY - this.anchorY + this.offsetY));
		} else {
			this.matrix.setValues(mirrorValues);
			this.matrix.postTranslate((float) (this.bitmap.getWidth() + this.originX - this.anchorX + this.offsetX),
					(float) (this.originY - this.anchorY + this.offsetY));
		}

		this.bounds = new Rect(this.originX + this.offsetX, this.originY + this.offsetY,
				this.originX + this.width + this.offsetX, this.originY + this.height + this.offsetY);
	}
}
