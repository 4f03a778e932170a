/*
 * Draws the base marker's label first, then its bitmap centred on x just above the label, and
 * stretches the touch area over the bitmap so taps on the icon count.
 */
package com.prinoria.tctrips.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A marker that draws its bitmap (when it has one) above its label.
 */
public class IconMarker extends Marker {
	private final Bitmap bitmap;

	public IconMarker(String name, double lat, double lon, double alt, int color, Bitmap bitmap,
			long poiId, int poiNumber) {
		super(name, lat, lon, alt, color, poiId, poiNumber);
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas, float x, float y) {
		super.draw(canvas, x, y);
		if (bitmap == null)
			return;
		float left = x - bitmap.getWidth() / 2f;
		float top = touchArea.top - bitmap.getHeight();
		canvas.drawBitmap(bitmap, left, top, null);
		// Must follow super.draw, which resets touchArea to the label box.
		touchArea.union(left, top, left + bitmap.getWidth(), touchArea.top);
	}
}
