// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves:
// something drawn on a MapView that may answer taps.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	/** Draws the overlay; the MapView calls it with shadow false, once per frame. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap at the point; true when the overlay handled it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
