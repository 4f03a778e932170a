// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves:
// turns points on the earth into pixels of a MapView and back.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
