/*
 * Runs the trip map, POI information, route options and purchase gate through the real activities
 * under Robolectric with native graphics, so AppHost.shot screenshots can be read pixel by pixel.
 * Each test resets through freshInstall, then startTrip sets a last known GPS fix, opens a chooser
 * row and taps start. The tests then click drawer rows, map popups and buttons, and check views,
 * dialogs, started intents and content provider rows. The fix has to be set before the trip
 * starts, and a new screenshot has to be taken after each change before marker colours are read
 * again. Helpers project lat/lon to pixels and match pixels to marker states within a tolerance.
 */
package com.prinoria.tctrips;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.prinoria.tctrips.activity.AR;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.tripmap.AreaOverlay;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.model.Transaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 7-10: the trip map, POI information, route options and the purchase gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripMapTest {

	/** Marker colours (res/drawable/poi_marker_*.xml); the first two POIs of trip 101. */
	private static final int NEXT = 0xFF1565C0, CURRENT = 0xFFC62828, PAST = 0xFF757575;
	/**
	 * Positions of POI 0 and POI 1, latitude first, matching the popups titled The Louvre and Pont
	 * des Arts.
	 */
	private static final double[] LOUVRE = { 48.8606, 2.3376 }, ARTS = { 48.8583, 2.3375 };

	/**
	 * The application context; the location, package manager, account and connectivity shadows are
	 * all reached through it.
	 */
	private final Context mCtx = RuntimeEnvironment.getApplication();

	/** Each test starts as a fresh install. */
	@Before
	public void setUp() {
		TestApp.freshInstall();
	}

	@Test
	public void startShowsTripMapAndListJumpsToPoi() throws Exception {
		// The fix is just east of the Louvre, so the location dot lands on a pixel apart from both
		// markers.
		MainActivity main = startTrip(0, 48.8600, 2.3400);
		MapView map = (MapView) main.findViewById(R.id.start_map);
		assertTrue(map.isShown());
		// my location, the five markers (the start's drawn again on top), the area
		assertEquals(8, map.getOverlays().size());
		// Eight overlays: index 0 is my location, 1 to 6 are the five markers with the start drawn
		// twice, and index 7, the last, is the area.
		assertTrue(map.getOverlays().get(0) instanceof MyLocationOverlay);
		assertTrue(map.getOverlays().get(7) instanceof AreaOverlay);
		assertEquals("The Louvre", popupTitle(map));
		File png = AppHost.shot(main);
		// The map centres on the current POI, so the Louvre projects to the middle of the view.
		assertEquals(new Point(map.getWidth() / 2, map.getHeight() / 2), at(map, LOUVRE[0], LOUVRE[1]));
		// At start POI 0 is drawn as current and POI 1 as next.
		assertEquals(CURRENT, markerColour(png, map, LOUVRE));
		assertEquals(NEXT, markerColour(png, map, ARTS));
		// The pixel at the device's fix is the blue location dot.
		assertEquals(Color.BLUE, pixel(png, map, at(map, 48.8600, 2.3400)));

		// the POI list drawer: a row jumps to its POI
		ListView list = (ListView) main.findViewById(R.id.slider_list);
		assertTrue(main.findViewById(R.id.slider).isShown());
		assertEquals(5, list.getAdapter().getCount());
		// Row 1 makes Pont des Arts current and the Louvre past; a new screenshot is needed
		// because the earlier file still holds the old colours.
		shadowOf(list).performItemClick(1);
		assertEquals("Pont des Arts", popupTitle(map));
		png = AppHost.shot(main);
		assertEquals(PAST, markerColour(png, map, LOUVRE));
		assertEquals(CURRENT, markerColour(png, map, ARTS));

		// the Trip Map tab shows the same map, with its area
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		assertTrue(map.isShown());
		// The area is still overlay 7, so switching tabs neither adds nor drops overlays.
		assertTrue(map.getOverlays().get(7) instanceof AreaOverlay);
		png = AppHost.shot(main);
		assertEquals(PAST, markerColour(png, map, LOUVRE));
		assertEquals(CURRENT, markerColour(png, map, ARTS));
	}

	/** POIs as the backend may send them: a short start route, POIs sharing latitudes. */
	@Test
	public void mapOfAShortStartRouteAndPoisSharingLatitudes() throws Exception {
		// The fix must exist before firstStart so the activities find it when they start.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(48.8600, 2.3400));
		TripChoiceActivity chooser = TestApp.firstStart();
		MainActivity main = TestApp.openTrip(chooser, 0);
		ContentValues route = new ContentValues();
		route.put("route_from_poi_prev", "Start at the pyramid.");
		// Row 1101 is the start POI; its route text comes back below as the start popup's snippet.
		main.getContentResolver().update(ContentUris.withAppendedId(Poi.CONTENT_URI, 1101), route, null, null);
		// six POIs after the start, two of them added, on a grid of 0.002° by 0.005°
		int[][] grid = { { 0, 3 }, { 0, 4 }, { 1, 0 }, { 2, 2 }, { 2, 1 }, { 4, 1 } };
		// Each POI's latitude and longitude, kept so the expected hull can be built in
		// microdegrees.
		double[][] at = new double[grid.length][];
		ContentValues v = new ContentValues();
		// Row 1105 is copied whole as a template, so every updated or inserted row carries all its
		// columns and only id, pos and coordinates change.
		try (Cursor c = main.getContentResolver().query(ContentUris.withAppendedId(Poi.CONTENT_URI, 1105), null, null, null, null)) {
			c.moveToFirst();
			DatabaseUtils.cursorRowToContentValues(c, v);
		}
		for (int i = 0; i < grid.length; i++) {
			// Cell {row, col} lies at 48.850 + 0.002·row, 2.330 + 0.005·col; {4,1} is 48.858,
			// 2.335. Cells {0,3} and {0,4} share latitude 48.850, and {2,2} and {2,1} share
			// 48.854.
			at[i] = new double[] { 48.850 + 0.002 * grid[i][0], 2.330 + 0.005 * grid[i][1] };
			v.put("_id", 1102 + i);
			v.put("pos", 1 + i);
			v.put("orient_map_lat", Double.toString(at[i][0]));
			v.put("orient_map_lng", Double.toString(at[i][1]));
			// Ids 1102 to 1105 already exist and are overwritten; 1106 and 1107 are new rows.
			if (i < 4) {
				main.getContentResolver().update(ContentUris.withAppendedId(Poi.CONTENT_URI, 1102 + i), v, null, null);
			}
			else {
				main.getContentResolver().insert(Poi.CONTENT_URI, v);
			}
		}
		main.findViewById(R.id.start_trip_button).performClick();
		AppHost.settle();
		MapView map = (MapView) main.findViewById(R.id.start_map);
		assertEquals("Start at the pyramid.", text(map.getChildAt(0), R.id.poi_popup_item_snippet));
		// the area is the hull of the POIs after the start, closed, and its outline is opaque
		AreaOverlay area = (AreaOverlay) map.getOverlays().get(map.getOverlays().size() - 1);
		// The area is the last overlay; its hull points are read from the private m_areas list.
		Field points = AreaOverlay.class.getDeclaredField("m_areas");
		points.setAccessible(true);
		List<String> hull = new ArrayList<String>();
		for (GeoPoint p : (List<GeoPoint>) points.get(area)) {
			hull.add(p.getLatitudeE6() + "/" + p.getLongitudeE6());
		}
		// POI 5 (48.858, 2.335) is northmost, then 1 (48.850, 2.350) and 0 (48.850, 2.345) on the
		// shared southern latitude, then 2 (48.852, 2.330) in the west, and 5 again to close.
		// Points 3 and 4 lie inside: at latitude 48.854 the edge from 5 to 1 passes longitude
		// 2.3425, which is east of point 3 at 2.340.
		assertEquals(asList(e6(at[5]), e6(at[1]), e6(at[0]), e6(at[2]), e6(at[5])), hull);
		final List<Integer> strokes = new ArrayList<Integer>();
		// The canvas subclass records the colour of every stroked path instead of drawing it, so
		// the outline can be checked without reading pixels.
		area.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				if (paint.getStyle() == Paint.Style.STROKE) {
					strokes.add(paint.getColor());
				}
			}
		}, map, false);
		// The first stroked path, the outline, must have alpha 0xFF.
		assertEquals(0xFF, Color.alpha(strokes.get(0)));
	}

	/** Latin Quarter has its POIs in English only: started in French, its map holds no marker. */
	@Test
	public void mapWithoutPoisInTheDevicesLanguage() throws Exception {
		// Row 2 is the Latin Quarter.
		MainActivity main = TestApp.openTrip(TestApp.firstStart(), 2);
		Locale before = Locale.getDefault();
		// The default locale changes only around the start click and is restored in finally, so
		// later tests do not run in French.
		Locale.setDefault(Locale.FRENCH);
		try {
			main.findViewById(R.id.start_trip_button).performClick();
			AppHost.settle();
		}
		finally {
			Locale.setDefault(before);
		}
		MapView map = (MapView) main.findViewById(R.id.start_map);
		assertTrue(map.isShown());
		// Only the my-location overlay remains: with no POI in French, neither markers nor the
		// area are added.
		assertEquals(1, map.getOverlays().size());
		assertTrue(map.getOverlays().get(0) instanceof MyLocationOverlay);
	}

	@Test
	public void popupOpensPoiInformationAndNextAdvances() throws Exception {
		MainActivity main = startTrip(0, 48.8600, 2.3400);
		MapView map = (MapView) main.findViewById(R.id.start_map);
		// The map's child 0 is the popup, and clicking it opens the information tab.
		map.getChildAt(0).performClick();
		View info = main.findViewById(R.id.poi_information_tab);
		assertTrue(info.isShown());
		assertEquals("The Louvre", text(info, R.id.poi_name));
		assertEquals("Rue de Rivoli, 75001", text(info, R.id.poi_address));
		assertEquals("Start at the glass pyramid in the Cour Napoléon.", text(info, R.id.poi_description));
		ViewFlipper flipper = (ViewFlipper) info.findViewById(R.id.view_flipper);
		ViewGroup dots = (ViewGroup) info.findViewById(R.id.image_count);
		// The two images and their two position dots.
		assertEquals(2, flipper.getChildCount());
		assertEquals(2, dots.getChildCount());

		AppHost.shot(main);
		// A stroke from x 400 to x 100 moves the flipper on to image 1.
		TestApp.swipe(info.findViewById(R.id.gesture_view), 400, 100);
		assertEquals(1, flipper.getDisplayedChild());
		// The dot of the shown image turns white and the other turns gray.
		assertEquals(Color.WHITE, ((TextView) dots.getChildAt(1)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) dots.getChildAt(0)).getCurrentTextColor());
		// With image 1 shown, the info dialog holds that image's text.
		info.findViewById(R.id.info).performClick();
		assertEquals("The Cour Carrée", TestApp.dialogText());
		info.findViewById(R.id.zoom).performClick();
		// Zoom starts an activity whose content's first child is a ViewPager over the same two
		// images, opened at image 1.
		ViewPager pager = (ViewPager) ((ViewGroup) AppHost.settle().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// next: the map moves on to POI 1, whose information the bar's next button opens
		info.findViewById(R.id.next_poi).performClick();
		assertTrue(map.isShown());
		assertEquals("Pont des Arts", popupTitle(map));
		View bar = main.findViewById(R.id.map_bottom_bar);
		assertTrue(bar.isShown());
		// The bar's button names the next POI by its position.
		assertEquals("Go to POI 1", text(bar, R.id.next_poi));
		bar.findViewById(R.id.next_poi).performClick();
		assertTrue(info.isShown());
		assertEquals("Pont des Arts", text(info, R.id.poi_name));
		// The description is two texts joined by a blank line.
		assertEquals("With friends: the view of the Île de la Cité.\n\nWith friends: picnic on the bridge at dusk.",
				text(info, R.id.poi_description));
	}

	@Test
	public void afterLastPoiRatingPromptLeadsToStoreOrMoreTrips() throws Exception {
		// row 2: the Latin Quarter, two POIs, both free
		MainActivity main = startTrip(2, 48.8600, 2.3400);
		View info = main.findViewById(R.id.poi_information_tab);
		((MapView) main.findViewById(R.id.start_map)).getChildAt(0).performClick();
		// Next in POI 0's information moves the map to POI 1, and the bar's next opens it; this
		// trip has two POIs, so POI 1 is the last and its button reads Finish.
		info.findViewById(R.id.next_poi).performClick();
		main.findViewById(R.id.map_bottom_bar).findViewById(R.id.next_poi).performClick();
		assertEquals("Luxembourg Garden", text(info, R.id.poi_name));
		assertEquals(main.getString(R.string.Finish), text(info, R.id.next_poi));

		// yes with no store app: nothing starts
		info.findViewById(R.id.next_poi).performClick();
		// Finish on the last POI replaces the bottom bar with the rating prompt.
		assertTrue(info.findViewById(R.id.rateTripYes).isShown());
		assertFalse(info.findViewById(R.id.bottomBarPOI).isShown());
		// the header arrow takes the prompt back to the last POI
		main.findViewById(R.id.button_left).performClick();
		assertFalse(info.findViewById(R.id.rateTripYes).isShown());
		assertTrue(info.findViewById(R.id.bottomBarPOI).isShown());
		assertEquals("Luxembourg Garden", text(info, R.id.poi_name));
		info.findViewById(R.id.next_poi).performClick();
		info.findViewById(R.id.rateTripYes).performClick();
		assertFalse(info.findViewById(R.id.rateTripYes).isShown());
		// With no activity resolving the store intent, yes starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// yes with a store app: its page opens
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mCtx.getPackageName()));
		// A resolver registered for exactly this market URI lets the app start it.
		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new ActivityInfo();
		storeApp.activityInfo.packageName = "store.example";
		storeApp.activityInfo.name = "Store";
		shadowOf(mCtx.getPackageManager()).addResolveInfoForIntent(store, storeApp);
		// Each round reopens the prompt through next, because answering hides it.
		info.findViewById(R.id.next_poi).performClick();
		info.findViewById(R.id.rateTripYes).performClick();
		assertEquals(store.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

		// no: more trips
		info.findViewById(R.id.next_poi).performClick();
		info.findViewById(R.id.rateTripNo).performClick();
		// No leads to the more-trips tab and hides the information tab.
		assertTrue(main.findViewById(R.id.more_trips_tab).isShown());
		assertFalse(info.isShown());
	}

	@Test
	public void routeOptionsOfPoiInformation() throws Exception {
		MainActivity main = startTrip(0, 48.8600, 2.3400);
		// Drawer row 1 opens Pont des Arts.
		View info = openPoi(main, 1);
		View route = info.findViewById(R.id.route_to_poi_information);
		route.performClick();
		// The route button shows five options.
		for (int id : new int[] { R.id.tripTips, R.id.tripDesc, R.id.googleDir, R.id.arDir, R.id.cancel2 }) {
			assertTrue(info.findViewById(id).isShown());
		}
		info.findViewById(R.id.tripDesc).performClick();
		// Picking an option hides the options; the route description dialog shows POI 1's route
		// text.
		assertFalse(info.findViewById(R.id.tripDesc).isShown());
		assertEquals("Go south through the Cour Carrée to the river.", TestApp.dialogText());

		route.performClick();
		info.findViewById(R.id.googleDir).performClick();
		// peek leaves the intent queued, so settle can still start it; the destination latitude
		// travels as a string and the source latitude as a double.
		Intent directions = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("48.8583", directions.getStringExtra("dest-point-lan"));
		assertEquals(48.86, directions.getDoubleExtra("src-point-lan", 0), 1e-9);
		assertTrue(AppHost.settle() instanceof GoogleDirectionsActivity);

		route.performClick();
		info.findViewById(R.id.arDir).performClick();
		// getNextStartedActivity takes the intent off the queue, unlike peek above.
		Intent ar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AR.class.getName(), ar.getComponent().getClassName());
		assertEquals(1, ar.getIntExtra("poi-number", -1));
	}

	@Test
	public void arOnlyWithin10KmDirectionsWithin50Km() throws Exception {
		// 20 km east of the POIs: directions offered, AR refused
		MainActivity main = startTrip(0, 48.8600, 2.61);
		View info = openPoi(main, 1);
		View route = info.findViewById(R.id.route_to_poi_information);
		route.performClick();
		assertTrue(info.findViewById(R.id.googleDir).isShown());
		info.findViewById(R.id.arDir).performClick();
		// The refused AR choice shows the ARDistance dialog and starts nothing.
		assertEquals(main.getString(R.string.ARDistance), TestApp.dialogText());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a new fix 340 km away (London): no directions either
		shadowOf(locationManager()).simulateLocation(location(51.5074, -0.1278));
		// Idling the main looper delivers the simulated fix to the app's listeners.
		shadowOf(Looper.getMainLooper()).idle();
		// The options are closed and opened again so they are checked against the new fix.
		info.findViewById(R.id.cancel2).performClick();
		route.performClick();
		assertFalse(info.findViewById(R.id.googleDir).isShown());
		// Beyond 50 km the directions choice is hidden while the AR choice still shows.
		assertTrue(info.findViewById(R.id.arDir).isShown());
	}

	@Test
	public void mapBarDirectionsNeedLocationAndNetwork() throws Exception {
		// NaN leaves the location manager without a last known fix.
		MainActivity main = startTrip(0, Double.NaN, 0);
		((MapView) main.findViewById(R.id.start_map)).getChildAt(0).performClick();
		// Next in POI 0's information moves the map to POI 1 and shows the bottom bar.
		main.findViewById(R.id.poi_information_tab).findViewById(R.id.next_poi).performClick();
		View bar = main.findViewById(R.id.map_bottom_bar);
		View route = bar.findViewById(R.id.route_to_poi);
		route.performClick();
		bar.findViewById(R.id.googleDir).performClick();
		// Without a fix, directions show LocalisationError and AR shows the distance message.
		assertEquals(main.getString(R.string.LocalisationError), TestApp.dialogText());
		route.performClick();
		bar.findViewById(R.id.arDir).performClick();
		assertEquals(main.getString(R.string.ARDistance), TestApp.dialogText());
		// the route description brings the POI drawer back, as the other choices do
		route.performClick();
		// Opening the route options hides the POI drawer; the route description brings it back.
		assertFalse(main.findViewById(R.id.slider).isShown());
		bar.findViewById(R.id.tripDesc).performClick();
		assertTrue(main.findViewById(R.id.slider).isShown());

		// With no active network and still no fix, the no-internet message is shown, so the
		// network is checked before the location.
		shadowOf((ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		route.performClick();
		bar.findViewById(R.id.googleDir).performClick();
		assertEquals(main.getString(R.string.NoInternetConnectionMessage), TestApp.dialogText());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void purchaseGateBuyCancelAndBought() throws Exception {
		// nanoTime makes the email unique, so the backend's records from other runs cannot match
		// it.
		String email = "tripmap" + System.nanoTime() + "@example.com";
		// This account's name is the email the backend is asked about at the end.
		shadowOf(AccountManager.get(mCtx)).addAccount(new Account(email, "com.example"));
		MainActivity main = startTrip(0, 48.8600, 2.3400);
		View buy = main.findViewById(R.id.buy_tab);
		View mapTab = main.findViewById(R.id.start_map_tab);
		// Position 2 is not free: opening it shows the buy tab in place of the map tab.
		openPoi(main, 2);
		assertTrue(buy.isShown());
		assertFalse(mapTab.isShown());
		// Buy returns to the map and leaves the information tab hidden.
		buy.findViewById(R.id.button_buy).performClick();
		assertFalse(buy.isShown());
		assertTrue(mapTab.isShown());
		assertFalse(main.findViewById(R.id.poi_information_tab).isShown());

		openPoi(main, 2);
		buy.findViewById(R.id.button_cancel_buy).performClick();
		assertFalse(buy.isShown());
		assertTrue(mapTab.isShown());

		// A purchased transaction for this trip's product id opens position 2.
		BillingController.recordTransaction(mCtx, new Transaction(productId(main), Transaction.PurchaseState.PURCHASED));
		View info = openPoi(main, 2);
		// The extra settle runs the work queued after opening, before the view and the backend are
		// checked.
		AppHost.settle();
		assertTrue(info.isShown());
		assertEquals("Sainte-Chapelle", text(info, R.id.poi_name));
		// A live request to the backend; the user's trips must include this app's trip_idapp.
		assertTrue(userTrips(email).contains("\"trip_idapp\":\".paris.standard\""));
	}

	@Test
	public void gateOpensOnlyForThisTripsPurchase() throws Exception {
		MainActivity main = startTrip(0, 48.8600, 2.3400);
		// another mode's product, or a cancelled purchase, leaves position 2 closed
		BillingController.recordTransaction(mCtx, new Transaction(productId(main).replace("friends", "single"),
				Transaction.PurchaseState.PURCHASED));
		// A cancelled state for the right product does not open the gate either.
		BillingController.recordTransaction(mCtx, new Transaction(productId(main), Transaction.PurchaseState.CANCELLED));
		View info = openPoi(main, 2);
		// Position 2 still shows the buy tab and not the information.
		assertTrue(main.findViewById(R.id.buy_tab).isShown());
		assertFalse(info.isShown());
	}

	// ---- steps ----

	/** Opens the chooser's trip at row with the device at lat/lon (NaN: no fix), then taps start. */
	private MainActivity startTrip(int row, double lat, double lon) {
		// NaN skips setting a fix, so there is no last known location.
		if (!Double.isNaN(lat)) {
			shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(lat, lon));
		}
		TripChoiceActivity chooser = TestApp.firstStart();
		MainActivity main = TestApp.openTrip(chooser, row);
		main.findViewById(R.id.start_trip_button).performClick();
		AppHost.settle();
		return main;
	}

	/** Taps the POI's row in the drawer, then its popup on the map; returns the information view. */
	private static View openPoi(MainActivity main, int row) {
		shadowOf((ListView) main.findViewById(R.id.slider_list)).performItemClick(row);
		((MapView) main.findViewById(R.id.start_map)).getChildAt(0).performClick();
		return main.findViewById(R.id.poi_information_tab);
	}

	/** The product the gate looks for, built as MainActivity.getCurrentItemId builds it. */
	private static String productId(MainActivity main) {
		// The long group-id and the lower-cased trip-type joined by a dot; group 7 of type Friends
		// gives "7.friends".
		return main.getIntent().getLongExtra("group-id", 0) + "." + main.getIntent().getStringExtra("trip-type").toLowerCase();
	}

	private LocationManager locationManager() {
		return (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location location(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// The fix carries the current wall-clock time.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** A point as GeoPoint holds it (microdegrees), lat/lon. */
	private static String e6(double[] point) {
		// The cast truncates toward zero, as at does when it builds GeoPoints.
		return (int) (point[0] * 1e6) + "/" + (int) (point[1] * 1e6);
	}

	private static String popupTitle(MapView map) {
		return text(map.getChildAt(0), R.id.poi_popup_item_title);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static Point at(MapView map, double lat, double lon) {
		// With null, toPixels returns a new Point in coordinates relative to the map view.
		return map.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)), null);
	}

	private static int pixel(File png, View map, Point p) {
		int[] origin = new int[2];
		map.getLocationInWindow(origin);
		// The map's position in the window turns view coordinates into screenshot coordinates.
		return BitmapFactory.decodeFile(png.getPath()).getPixel(origin[0] + p.x, origin[1] + p.y);
	}

	/**
	 * The state colour of the marker standing on the point, read at its lower left, clear of the
	 * number (the area's outline may shade it a little); any other colour as it is.
	 */
	private static int markerColour(File png, MapView map, double[] point) {
		Point p = at(map, point[0], point[1]);
		// The pixel is read 10 px left of and 3 px above the projected point.
		int c = pixel(png, map, new Point(p.x - 10, p.y - 3));
		for (int state : new int[] { NEXT, CURRENT, PAST }) {
			// A pixel whose red, green and blue differences from a state add up to less than 48
			// counts as that state; a pixel 10 off in each channel sums to 30 and matches.
			if (Math.abs(Color.red(c) - Color.red(state)) + Math.abs(Color.green(c) - Color.green(state))
					+ Math.abs(Color.blue(c) - Color.blue(state)) < 48) {
				return state;
			}
		}
		// A pixel that matches no state is returned as it is, so a failed assertion shows the
		// actual colour.
		return c;
	}

	/** The user's trips as the travel-guide backend has them recorded. */
	private static String userTrips(String email) throws Exception {
		// setDoOutput makes this a POST with the form body email=...; the reply body is returned
		// as text.
		URLConnection c = new URL("https://travelguide.example/api/getusertrips").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("email=" + URLEncoder.encode(email, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
