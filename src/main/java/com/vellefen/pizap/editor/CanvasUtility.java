/*
 * Works out a centered rectangle that fits a bitmap inside a canvas while keeping its proportions.
 */
package com.vellefen.pizap.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

class CanvasUtility {
	public static Rect getDestRect(Canvas c, Bitmap bitmap) {
		if (c == null || bitmap == null)
			return null;

		float canvasAspect = c.getWidth() / c.getHeight();
		float bitmapAspect = bitmap.getWidth() / bitmap.getHeight();

		int w = 0;
		int h = 0;

		// Both outer branches compute the same result, so only bitmapAspect decides the layout.
		// Example: an 800x600 canvas and a 400x200 bitmap give w=800, h=400, y=100, so the result
		// is Rect(0,100,800,500).
		if (canvasAspect >= 1) {

			if (bitmapAspect >= 1) {

				w = c.getWidth();
				h = (c.getWidth() * bitmap.getHeight()) / bitmap.getWidth();
			} else {

				w = (c.getHeight() * bitmap.getWidth()) / bitmap.getHeight();
				h = c.getHeight();
			}

		} else {

			if (bitmapAspect >= 1) {
				w = c.getWidth();
				h = (c.getWidth() * bitmap.getHeight()) / bitmap.getWidth();
			} else {

				w = (c.getHeight() * bitmap.getWidth()) / bitmap.getHeight();
				h = c.getHeight();
			}
		}

		int x = w < c.getWidth() ? (c.getWidth() - w) / 2 : 0;
		int y = h < c.getHeight() ? (c.getHeight() - h) / 2 : 0;

		return new Rect(x, y, x + w, y + h);
	}

}
