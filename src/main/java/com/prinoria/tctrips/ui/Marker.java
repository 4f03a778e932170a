/*
 * Keeps a named geographic point with colour, POI id and number, and works out distance and
 * bearing from ARData's current location anew on each call. draw paints a translucent black box
 * with the label in the marker colour and records the box in touchArea, which isOnMarker tests and
 * IconMarker extends, so hit tests follow the last draw.
 */
package com.prinoria.tctrips.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;

import com.prinoria.tctrips.sdata.ARData;

/**
 * A place shown in the augmented-reality view: a label with its name and its distance from the
 * current location.
 */
public class Marker {
	private static final float PADDING = 6f;
	/**
	 * Shared by every marker, so draw sets the colour before each use.
	 */
	protected static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	static {
		paint.setTextSize(24f);
	}

	private final String name;
	private final Location location;
	private final int color;
	private final long poiId;
	private final int poiNumber;
	/** Where the marker was drawn last; a tap inside it touches the marker. */
	protected final RectF touchArea = new RectF();

	public Marker(String name, double lat, double lon, double alt, int color, long poiId, int poiNumber) {
		this.name = name;
		this.color = color;
		this.poiId = poiId;
		this.poiNumber = poiNumber;
		location = new Location(name);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAltitude(alt);
	}

	public String getName() {
		return name;
	}

	public int getColor() {
		return color;
	}

	public long getPoiId() {
		return poiId;
	}

	public int getPoiNumber() {
		return poiNumber;
	}

	/** Metres from the current location. */
	public float getDistance() {
		return ARData.getCurrentLocation().distanceTo(location);
	}

	/** Degrees east of north, seen from the current location. */
	public float getBearing() {
		return ARData.getCurrentLocation().bearingTo(location);
	}

	/**
	 * Draws the label (name and distance) centred on x, y.
	 */
	public void draw(Canvas canvas, float x, float y) {
		float distance = getDistance();
		// Example: 850.4 gives 850 m and 1234 gives 1.2 km; 999.6 rounds to 1000 but still shows
		// in metres, since the test uses the unrounded value.
		String label = name + (distance < 1000 ? Math.round(distance) + " m"
				: String.format("%.1f km", distance / 1000));
		float width = paint.measureText(label) + 2 * PADDING;
		// With text size 24 the box is 36 pixels high.
		float height = paint.getTextSize() + 2 * PADDING;
		touchArea.set(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
		paint.setColor(Color.argb(170, 0, 0, 0));
		canvas.drawRect(touchArea, paint);
		paint.setColor(color);
		canvas.drawText(label, touchArea.left + PADDING, touchArea.bottom - PADDING - paint.descent(), paint);
	}

	public boolean isOnMarker(float x, float y) {
		// False before the first draw, since an empty RectF contains no point.
		return touchArea.contains(x, y);
	}
}
