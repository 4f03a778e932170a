/*
 * Shares the augmented-reality state in static fields for the whole process; every accessor is
 * synchronized on the class, so readers and writers on different threads take turns.
 */
package com.prinoria.tctrips.sdata;

import android.location.Location;

import com.prinoria.tctrips.ui.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data the augmented-reality view shows: the markers (one per name, a later one replaces an
 * earlier one), the user's location and the search radius in km.
 */
public class ARData {
	/**
	 * Insertion-ordered; putting an existing name again swaps the marker but keeps its first
	 * position, so getMarkers order stays stable.
	 */
	private static final Map<String, Marker> markers = new LinkedHashMap<String, Marker>();
	private static Location currentLocation = new Location("default");
	private static float radius = 2f;

	public static synchronized List<Marker> getMarkers() {
		// A snapshot copy, so callers can iterate while markers are added or cleared.
		return new ArrayList<Marker>(markers.values());
	}

	public static synchronized void clearMarkers() {
		markers.clear();
	}

	public static synchronized void addMarkers(Collection<Marker> newMarkers) {
		for (Marker marker : newMarkers)
			markers.put(marker.getName(), marker);
	}

	/**
	 * The last fix given to setCurrentLocation; a location at 0, 0 until the first one arrives.
	 */
	public static synchronized Location getCurrentLocation() {
		// The shared object itself, not a copy.
		return currentLocation;
	}

	public static synchronized void setCurrentLocation(Location location) {
		currentLocation = location;
	}

	/**
	 * The radius in km around the current location that the radar shows and sources are asked for.
	 */
	public static synchronized float getRadius() {
		return radius;
	}

	public static synchronized void setRadius(float km) {
		radius = km;
	}
}
