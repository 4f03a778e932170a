package com.prinoria.tctrips.sdata;

import com.prinoria.tctrips.ui.Marker;

import java.util.List;

/**
 * A source of markers on the network: builds the request for a place and reads its answer.
 */
public abstract class NetworkDataSource {

	/**
	 * The URL asking for the markers within radius km of the given point, in the given language.
	 */
	public abstract String createRequestURL(double lat, double lon, double alt, float radius, String locale);

	/**
	 * Downloads url and returns the markers of its answer.
	 */
	public abstract List<Marker> parse(String url);
}
