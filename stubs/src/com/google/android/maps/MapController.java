// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves:
// moves and zooms a MapView at once (no animation).
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/** Centres the map on the point. */
	public void animateTo(GeoPoint point) {
		// The centre moves at once, with no animation, unlike the library's animateTo.
		mMapView.setView(point, mMapView.mLatSpanE6, mMapView.mLonSpanE6);
	}

	/** Zooms so that the given spans (microdegrees) fit on the map around its centre. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mMapView.setView(mMapView.mCenter, Math.max(1, latSpanE6), Math.max(1, lonSpanE6));
	}
}
