/*
 * Builds its own view tree: an ARView fills a FrameLayout, and a SeekBar at the bottom maps 0–100
 * to a radius of up to MAX_RADIUS km in ARData. Sensor events feed a rotation matrix from which
 * the compass azimuth is taken. Each new azimuth or location fix redraws ARView, which places
 * markers by relative bearing and distance. Listeners are registered in onResume and removed in
 * onPause, so both streams run only while the activity is in front. The markers drawn last are
 * kept so a tap can be matched to one.
 */
package com.prinoria.tctrips.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.prinoria.tctrips.sdata.ARData;
import com.prinoria.tctrips.ui.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the markers of {@link ARData} in the direction the device faces (compass azimuth), a radar
 * of the markers within the radius when {@link #showRadar} is on, and a zoom bar that sets the
 * radius. Location fixes go to ARData; subclasses handle taps on markers and zoom changes.
 */
public class AugmentedReality extends Activity implements SensorEventListener, LocationListener {
	private static final String TAG = "AugmentedReality";
	/** Half the horizontal angle of view, in degrees, spread over the screen width. */
	private static final float HALF_VIEW_ANGLE = 30f;
	/** The radius, in km, at the end of the zoom bar. */
	private static final float MAX_RADIUS = 10f;

	/** Whether the radar is drawn. */
	protected static boolean showRadar = true;

	private SensorManager sensorManager;
	private LocationManager locationManager;
	private ARView arView;
	/**
	 * Scratch buffers reused on every sensor event; gravity and geomagnetic hold the last reading
	 * of each sensor when there is no rotation vector sensor.
	 */
	private final float[] gravity = new float[3];
	private final float[] geomagnetic = new float[3];
	private final float[] rotation = new float[9];
	private final float[] remapped = new float[9];
	private final float[] orientation = new float[3];
	/**
	 * Degrees from -180 to 180, since getOrientation gives the azimuth in radians within plus or
	 * minus pi; read by relativeBearing during drawing.
	 */
	private float azimuth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		FrameLayout root = new FrameLayout(this);
		arView = new ARView(this);
		root.addView(arView);
		SeekBar zoom = new SeekBar(this);
		zoom.setMax(100);
		// Starts the bar at the current radius as a share of MAX_RADIUS, so a 2.5 km radius gives
		// progress 25.
		zoom.setProgress(Math.round(ARData.getRadius() / MAX_RADIUS * 100));
		zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 is raised to 1, so the radius never drops below 0.1 km, and progress
				// 50 gives 5 km. The view redraws on every step, but updateDataOnZoom waits until
				// the finger lifts.
				ARData.setRadius(Math.max(progress, 1) * MAX_RADIUS / 100);
				arView.invalidate();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				updateDataOnZoom();
			}
		});
		root.addView(zoom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts from the newest fix the device already has.
		try {
			// Among all enabled providers, the fix with the latest time wins; if no provider has a
			// fix, ARData keeps its current location.
			Location newest = null;
			for (String provider : locationManager.getProviders(true)) {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (newest == null || l.getTime() > newest.getTime()))
					newest = l;
			}
			if (newest != null)
				ARData.setCurrentLocation(newest);
		} catch (SecurityException e) {
			Log.w(TAG, "No location permission", e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The fused rotation vector sensor is preferred; without it, the raw accelerometer and
		// magnetometer readings are combined in onSensorChanged.
		Sensor rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (rotationVector != null) {
			sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_UI);
		} else {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					SensorManager.SENSOR_DELAY_UI);
		}
		try {
			// Every enabled provider reports at most every 1000 ms and 1 m of movement, all to
			// onLocationChanged.
			for (String provider : locationManager.getProviders(true))
				locationManager.requestLocationUpdates(provider, 1000, 1, this);
		} catch (SecurityException e) {
			Log.w(TAG, "No location permission", e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes every sensor this listener registered, whichever branch of onResume ran.
		sensorManager.unregisterListener(this);
		locationManager.removeUpdates(this);
	}

	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		if (type == Sensor.TYPE_ROTATION_VECTOR) {
			// The rotation vector gives the matrix directly, with no need for the two buffers.
			SensorManager.getRotationMatrixFromVector(rotation, event.values);
		} else {
			// Copies the three axes into the buffer of the sensor that fired. getRotationMatrix
			// needs both readings and returns false when they allow no matrix, for example while
			// geomagnetic is still all zero before the first magnetic event; such an event is
			// dropped.
			System.arraycopy(event.values, 0, type == Sensor.TYPE_ACCELEROMETER ? gravity : geomagnetic, 0, 3);
			if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
				return;
		}
		// The camera looks out of the back of a device held upright.
		SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapped);
		// orientation[0] is the azimuth in radians after remapping, measured from magnetic north.
		SensorManager.getOrientation(remapped, orientation);
		azimuth = (float) Math.toDegrees(orientation[0]);
		// Each reading triggers a redraw at the UI sensor rate.
		arView.invalidate();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onLocationChanged(Location location) {
		// The view reads the position only through ARData; postInvalidate schedules the redraw
		// from whatever thread delivers the fix.
		ARData.setCurrentLocation(location);
		arView.postInvalidate();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}

	/**
	 * Called when the user taps a marker.
	 */
	protected void markerTouched(Marker marker) {
	}

	/**
	 * Called when the user has set a new radius with the zoom bar.
	 */
	protected void updateDataOnZoom() {
	}

	/** The angle from the viewing direction to the marker, -180 to 180 degrees. */
	private float relativeBearing(Marker marker) {
		// Java's % keeps the sign of the dividend, so the result lies in (-360, 360) and is then
		// folded into -180..180. For example, bearing 350 with azimuth 10 gives 340, which becomes
		// -20, 20 degrees to the left.
		float angle = (marker.getBearing() - azimuth) % 360;
		if (angle > 180)
			angle -= 360;
		else if (angle < -180)
			angle += 360;
		return angle;
	}

	/**
	 * Full-screen view that draws the visible markers and the radar, and routes taps to
	 * markerTouched.
	 */
	private class ARView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/** The markers drawn last, in drawing order. */
		private final List<Marker> drawn = new ArrayList<Marker>();

		ARView(Context context) {
			super(context);
			setBackgroundColor(Color.BLACK);
			paint.setTextSize(20f);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float width = getWidth();
			float height = getHeight();
			// The km radius times 1000; marker distances are compared against this value below.
			float radius = ARData.getRadius() * 1000;
			List<Marker> markers = ARData.getMarkers();
			// Rebuilt every frame, so taps only match markers that are on screen now.
			drawn.clear();
			for (Marker marker : markers) {
				float angle = relativeBearing(marker);
				if (Math.abs(angle) > HALF_VIEW_ANGLE)
					continue;
				// Nearer markers sit lower; those at the radius or farther at the top.
				float x = width / 2 * (1 + angle / HALF_VIEW_ANGLE);
				// x maps -30..30 degrees linearly onto the width, so 15 degrees right on a 1080 px
				// screen gives 810. y runs from 75% of the height at distance 0 to 25% at the
				// radius, so a marker at half the radius sits at 50%.
				float y = height * (0.75f - 0.5f * Math.min(marker.getDistance() / radius, 1f));
				marker.draw(canvas, x, y);
				drawn.add(marker);
			}
			// The radar gets every marker, not only those inside the angle of view.
			if (showRadar)
				drawRadar(canvas, markers, radius);
		}

		private void drawRadar(Canvas canvas, List<Marker> markers, float radius) {
			// The radar radius is a sixth of the shorter side, and the circle sits 10 px in from
			// the top-left corner.
			float r = Math.min(getWidth(), getHeight()) / 6f;
			float cx = r + 10;
			float cy = r + 10;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(120, 0, 80, 0));
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.GREEN);
			// Two lines at -30 and +30 degrees from straight up mark the angle of view; side takes
			// only the values -1 and 1.
			for (float side = -1; side <= 1; side += 2) {
				double a = Math.toRadians(side * HALF_VIEW_ANGLE);
				canvas.drawLine(cx, cy, cx + r * (float) Math.sin(a), cy - r * (float) Math.cos(a), paint);
			}
			for (Marker marker : markers) {
				float distance = marker.getDistance();
				// Markers beyond the radius are left off the radar, while onDraw still shows those
				// in view at the top.
				if (distance > radius)
					continue;
				double a = Math.toRadians(relativeBearing(marker));
				// Distance scales linearly, so a marker at half the radius sits halfway to the
				// rim; sin and cos put bearing 0 straight up and positive bearings to the right.
				float d = distance / radius * r;
				paint.setColor(marker.getColor());
				canvas.drawCircle(cx + d * (float) Math.sin(a), cy - d * (float) Math.cos(a), 4, paint);
			}
			paint.setColor(Color.WHITE);
			// String.format uses the default locale, so the decimal separator may be a comma.
			canvas.drawText(String.format("%.1f km", ARData.getRadius()), cx - r, cy + r + 22, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only the lift of a finger counts as a tap; returning true for every event keeps the
			// gesture coming to this view until ACTION_UP.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The marker drawn last lies on top.
				for (int i = drawn.size() - 1; i >= 0; i--) {
					if (drawn.get(i).isOnMarker(event.getX(), event.getY())) {
						markerTouched(drawn.get(i));
						break;
					}
				}
			}
			return true;
		}
	}
}
