// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: draws the
// newest last known fix of the device's location providers as a blue dot.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {
	private final LocationManager mLocationManager;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Starts showing the location; true when a provider is enabled. */
	public boolean enableMyLocation() {
		mEnabled = true;
		// Unlike the library, no location updates are requested; draw reads the providers' last
		// known fixes each time it runs.
		return !mLocationManager.getProviders(true).isEmpty();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Location fix = mEnabled && !shadow ? lastFix() : null;
		if (fix == null) {
			return;
		}
		Point at = mapView.getProjection().toPixels(
				new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6)), null);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(at.x, at.y, 12, mPaint);
		mPaint.setColor(Color.BLUE);
		canvas.drawCircle(at.x, at.y, 8, mPaint);
	}

	private Location lastFix() {
		Location newest = null;
		for (String provider : mLocationManager.getAllProviders()) {
			try {
				Location fix = mLocationManager.getLastKnownLocation(provider);
				if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
					newest = fix;
				}
			} catch (SecurityException e) {
				// No permission for this provider: it has no fix to show.
			}
		}
		return newest;
	}
}
