/*
 * Reports the device position to a caller-supplied LocationResult in two steps. First it reports
 * the newest cached location of the enabled providers, then the first live update. getLocation
 * stores the result and the LocationManager in fields that the shared listener reads later, so it
 * must run before any update arrives. The listener unregisters itself after the first update.
 */
package com.prinoria.tctrips.utils;

import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device position. getLocation hands the newest last known fix of the enabled providers
 * to the result at once, then listens on those providers and hands on the first fresh fix.
 */
public class LocationUtil {

	private LocationManager mLocationManager;
	private LocationResult mLocationResult;

	private final LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Only the first fresh fix is wanted, so the listener leaves every provider.
			mLocationManager.removeUpdates(this);
			mLocationResult.gotLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public void getLocation(Context context, LocationResult result) {
		mLocationResult = result;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// getProviders(true) lists only enabled providers; with none, nothing is reported and no
		// listener is registered.
		List<String> providers = mLocationManager.getProviders(true);

		Location newest = null;
		for (String provider : providers) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			// The choice is by location time: of locations stamped 1000 ms and 5000 ms, the 5000
			// one wins.
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		// With no last known fix the result is left alone until a fresh fix arrives.
		if (newest != null) {
			result.gotLocation(newest);
		}

		for (String provider : providers) {
			// A minimum time and distance of zero ask for updates as soon as they come, and the
			// main looper makes gotLocation run on the main thread.
			mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener,
					Looper.getMainLooper());
		}
	}

	/**
	 * Receives the fixes found by getLocation, on the main thread.
	 */
	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
