/*
 * Turns two coordinates from the intent into GeoPoints in microdegrees and lets a WayOverlay draw
 * a line between them. The map controller then zooms so both points fit and centres on their
 * midpoint. The source arrives as doubles and the destination as strings that are parsed, so a
 * missing or non-numeric destination extra throws in onCreate.
 */
package com.prinoria.tctrips;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.prinoria.tctrips.paris.standard.R;

/**
 * Shows the user's position (double extras src-point-lan/long), the POI (string extras
 * dest-point-lan/long) and the way between them on a map zoomed to both.
 */
public class GoogleDirectionsActivity extends MapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_directions_map);
		Bundle extras = getIntent().getExtras();
		double srcLat = extras.getDouble("src-point-lan");
		double srcLon = extras.getDouble("src-point-long");
		double destLat = Double.parseDouble(extras.getString("dest-point-lan"));
		double destLon = Double.parseDouble(extras.getString("dest-point-long"));

		// GeoPoint takes integer microdegrees, so 48.8566 becomes 48856600; the int cast truncates
		// toward zero.
		GeoPoint src = new GeoPoint((int) (srcLat * 1E6), (int) (srcLon * 1E6));
		GeoPoint dest = new GeoPoint((int) (destLat * 1E6), (int) (destLon * 1E6));

		MapView mapView = (MapView) findViewById(R.id.google_directions_map);
		mapView.getOverlays().add(new WayOverlay(src, dest));

		MapController controller = mapView.getController();
		// The span is the absolute difference in microdegrees on each axis; a difference of 0.01
		// degrees gives about 10000, and zoomToSpan picks a zoom level that shows at least that
		// much.
		controller.zoomToSpan(Math.abs((int) ((destLat - srcLat) * 1E6)),
				Math.abs((int) ((destLon - srcLon) * 1E6)));
		// Centres on the arithmetic midpoint of the two points, also in microdegrees.
		controller.animateTo(new GeoPoint((int) ((srcLat + destLat) / 2 * 1E6),
				(int) ((srcLon + destLon) / 2 * 1E6)));
	}

	/**
	 * Returning true tells the map library that a route is shown, which is what the WayOverlay
	 * line is.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	/**
	 * Draws the straight way from the source point (blue) to the POI (red).
	 */
	private static class WayOverlay extends Overlay {
		private final GeoPoint mSrc;
		private final GeoPoint mDest;
		/**
		 * One Paint is reused for every shape; its colour is set before each shape in draw.
		 */
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		WayOverlay(GeoPoint src, GeoPoint dest) {
			mSrc = src;
			mDest = dest;
			mPaint.setStrokeWidth(5);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// The map calls draw twice per frame, the first time with shadow true; drawing only on
			// the second pass keeps the shapes from being drawn twice.
			if (shadow)
				return;
			Projection projection = mapView.getProjection();
			// Points are projected to pixels on every draw, so the line follows pans and zooms.
			Point from = projection.toPixels(mSrc, new Point());
			Point to = projection.toPixels(mDest, new Point());
			mPaint.setColor(Color.BLUE);
			canvas.drawLine(from.x, from.y, to.x, to.y, mPaint);
			canvas.drawCircle(from.x, from.y, 10, mPaint);
			mPaint.setColor(Color.RED);
			canvas.drawCircle(to.x, to.y, 10, mPaint);
		}
	}
}
