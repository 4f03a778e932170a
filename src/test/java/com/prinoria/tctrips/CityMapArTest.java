/*
 * Exercises the trip screen's city map, gallery, AR view, POI information and purchase screens
 * under Robolectric with native graphics, so drawn pixels can be checked. Every test starts from a
 * fresh install and opens the first trip after setting a GPS location. It then moves through tabs,
 * taps and activity results by hand: started intents are taken from the application shadow and
 * answered with receiveResult, and AppHost.settle hands back the next activity, or null when none
 * started. AR markers are found by drawing the marker view into a bitmap and scanning it, so taps
 * land where a marker really shows. Map and list contents are compared as sorted sets of names.
 */
package com.prinoria.tctrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.prinoria.tctrips.activity.AR;
import com.prinoria.tctrips.database.CategoryPhoto;
import com.prinoria.tctrips.database.CommercialPoi;
import com.prinoria.tctrips.database.Photo;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.sdata.ARData;
import com.prinoria.tctrips.tripmap.TripPoiOverlay;
import com.prinoria.tctrips.ui.Marker;
import com.prinoria.tctrips.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 11-15: City Map, Gallery, AR, POI information from AR, BuyActivity; and their rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityMapArTest {

	/** The commerce POIs of the backend stand-in, by name. */
	private static final String ALL = "[Arc de Triomphe, Café de Flore, Les Deux Magots, Musée Rodin, Musée d'Orsay, Tour Montparnasse]";

	/** Each test starts as a fresh install. */
	@Before
	public void setUp() {
		TestApp.freshInstall();
	}

	@Test
	public void cityMapListSearchOpensCommercePoiWithPhotosZoomAndRoute() throws Exception {
		MainActivity main = openTrip();
		tab(main, 2);
		// Tab 2 is the city map. Its items are compared as a sorted set of names, so the order
		// they are drawn in does not matter.
		assertEquals(ALL, mapItems(main).keySet().toString());
		AppHost.shot(main);
		Button toggle = (Button) main.findViewById(R.id.mapListCityMapButton);
		toggle.performClick();
		// Once the list shows, the toggle offers the map, and the list tab is visible.
		assertEquals("Map", toggle.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.category_pois_list_tab).getVisibility());
		assertEquals(ALL, listNames(main));
		// Searching for "Flore" leaves one row, which opens the café's details with a single photo
		// in the flipper.
		search(main, "Flore");
		assertEquals("[Café de Flore]", listNames(main));
		shadowOf((ListView) main.findViewById(R.id.cml_listCategoryPois)).performItemClick(0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.commercepoi_information_tab).getVisibility());
		assertEquals("Café de Flore", text(main, R.id.cpoi_name));
		assertEquals("With friends: a seat on the terrace.", text(main, R.id.cpoi_description));
		assertEquals(1, ((ViewFlipper) main.findViewById(R.id.cview_flipper)).getChildCount());
		// The zoom button opens the photo pager with that one photo.
		main.findViewById(R.id.czoom).performClick();
		assertEquals(1, pages(AppHost.settle()));
		main.findViewById(R.id.croute_to_poi_information).performClick();
		Activity directions = AppHost.settle();
		assertEquals(GoogleDirectionsActivity.class, directions.getClass());
		// the way leads to the café, not to the trip's POI
		assertEquals("48.8542", directions.getIntent().getStringExtra("dest-point-lan"));
		// the header arrow goes back to the list, of the café's category now, as the back key does;
		// so it does from a row tapped without a search
		backToList(main);
		// Row 1 of the cafés list, tapped without a search, is Les Deux Magots.
		shadowOf((ListView) main.findViewById(R.id.cml_listCategoryPois)).performItemClick(1);
		assertEquals("Les Deux Magots", text(main, R.id.cpoi_name));
		backToList(main);
	}

	@Test
	public void galleryCaptureKeptShowsInGridAndOpensZoom() throws Exception {
		MainActivity main = openTrip();
		tab(main, 4);
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		assertEquals(main.getString(R.string.GalleryEmpty), text(main, R.id.galleryHeader));
		// Three captures in a row; after each kept photo the grid holds one more cell.
		for (int kept = 1; kept <= 3; kept++) {
			// a photo's file name is its second: the next one is taken a second later
			if (kept > 1) {
				Thread.sleep(1000);
			}
			// The right camera button starts the camera intent that capture answers, and the
			// AddPhotoActivity it opens keeps the photo through its add button.
			main.findViewById(R.id.button_right_camera).performClick();
			AddPhotoActivity add = capture(main);
			add.findViewById(R.id.addPhotoButton).performClick();
			returnResult(main, add);
			assertEquals(kept, grid.getAdapter().getCount());
		}
		AppHost.shot(main);
		// each cell opens the pager on its own photo, and the pager pages through all three
		for (int cell = 0; cell < 3; cell++) {
			grid.getChildAt(cell).performClick();
			Activity zoom = AppHost.settle();
			assertEquals(3, pages(zoom));
			assertEquals(cell, pager(zoom).getCurrentItem());
		}
	}

	@Test
	public void addPhotoCancelDeletesThePhotoAndCameraCancelAddsNothing() throws Exception {
		MainActivity main = openTrip();
		tab(main, 4);
		main.findViewById(R.id.button_right_camera).performClick();
		AddPhotoActivity add = capture(main);
		// The file the camera wrote reaches AddPhotoActivity as its path extra; cancelling there
		// deletes the file and adds no cell.
		File photo = new File(add.getIntent().getStringExtra("path"));
		assertTrue(photo.exists());
		add.findViewById(R.id.cancelAddPhotoButton).performClick();
		returnResult(main, add);
		assertFalse(photo.exists());
		assertEquals(0, ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount());
		// the camera closed without a photo: no AddPhotoActivity
		main.findViewById(R.id.button_right_camera).performClick();
		// The camera intent is answered with RESULT_CANCELED and no data.
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(AppHost.settle());
	}

	@Test
	public void categoryButtonsFilterMapAndListAndAMarkerOpensItsPoi() {
		MainActivity main = openTrip();
		tab(main, 2);
		main.findViewById(R.id.button5).performClick(); // category 1
		// Category 1 keeps only the two museums on the map and in the list, and button0 shows
		// every POI again.
		assertEquals("[Musée Rodin, Musée d'Orsay]", mapItems(main).keySet().toString());
		assertEquals("[Musée Rodin, Musée d'Orsay]", listNames(main));
		main.findViewById(R.id.button0).performClick(); // 0: all
		assertEquals(ALL, mapItems(main).keySet().toString());
		assertEquals(ALL, listNames(main));
		// category 4 is not among the downloaded categories
		assertEquals(View.GONE, main.findViewById(R.id.button2).getVisibility());
		// a tap on a marker shows its popup; a tap on the popup opens that POI
		layOut(main);
		// The map needs the real size set by layOut before its projection can turn a point into
		// pixels.
		MapView map = (MapView) main.findViewById(R.id.start_map);
		Point at = map.getProjection().toPixels(mapItems(main).get("Musée d'Orsay").getPoint(), null);
		// An ACTION_UP 5 px above the point's pixel acts as the tap. The popup then sits as the
		// map's first child, and clicking it opens that POI's details.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
		map.getChildAt(0).performClick();
		assertEquals("Musée d'Orsay", text(main, R.id.cpoi_name));
	}

	/** A café without photos still shows its text and distance in the list; a category left without POIs, no marker. */
	@Test
	public void cityMapOfAPoiWithoutPhotosAndACategoryWithoutPois() {
		MainActivity main = openTrip();
		tab(main, 2);
		// POI 3501, Café de Flore, loses every photo row before category 5, the cafés, is chosen.
		main.getContentResolver().delete(CategoryPhoto.CONTENT_URI, "poi_id=?", new String[] { "3501" });
		main.findViewById(R.id.button3).performClick(); // category 5
		main.findViewById(R.id.mapListCityMapButton).performClick();
		ListView list = (ListView) main.findViewById(R.id.cml_listCategoryPois);
		// Every row still has a description and a distance that starts with the DistanceFromU
		// text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertFalse(((TextView) row.findViewById(R.id.trip_desc)).getText().toString().isEmpty());
			assertTrue(((TextView) row.findViewById(R.id.trip_distance)).getText().toString()
					.startsWith(main.getString(R.string.DistanceFromU)));
		}
		main.findViewById(R.id.mapListCityMapButton).performClick();
		// With every POI of category 5 deleted, choosing the category again leaves the map empty
		// but still shown.
		main.getContentResolver().delete(CommercialPoi.CONTENT_URI, "ac_id=?", new String[] { "5" });
		main.findViewById(R.id.button3).performClick();
		assertTrue(mapItems(main).isEmpty());
		assertTrue(main.findViewById(R.id.start_map).isShown());
	}

	@Test
	public void listSearchStaysWithinTheChosenCategory() {
		MainActivity main = openTrip();
		tab(main, 2);
		main.findViewById(R.id.button3).performClick(); // category 5
		main.findViewById(R.id.mapListCityMapButton).performClick();
		// The search stays within category 5: "Les" finds the café, and "Musée" finds nothing
		// although museums exist in category 1.
		search(main, "Les");
		assertEquals("[Les Deux Magots]", listNames(main));
		search(main, "Musée");
		assertEquals("[]", listNames(main));
	}

	@Test
	public void arTripTabShowsTheGroupsMarkersWithIconsRadarMenuAndOpensStart() throws Exception {
		MainActivity main = openTrip();
		AR ar = openAr(main);
		// Tab 3 of the first trip shows four POI markers and START; the names are trimmed and
		// sorted.
		assertEquals("[POI 1, POI 2, POI 3, POI 4, START]", markerNames());
		AppHost.shot(ar);
		// In the first drawing the pixel at (90, 40) has some green. After the showRadar item it
		// is black, and the item is run again before the markers are tapped.
		assertTrue(Color.green(drawAr(ar).getPixel(90, 40)) > 0);
		Window window = ar.getWindow();
		assertTrue(window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.showRadar, 0));
		assertEquals(Color.BLACK, drawAr(ar).getPixel(90, 40));
		window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.showRadar, 0);
		// the top of the START marker is its photo, not the dark label
		int[] at = tapMarker(ar, 0);
		// The spot tapped on START must be bright, with red, green and blue summing to more than
		// 150; the tap opens The Louvre's information.
		int icon = drawAr(ar).getPixel(at[0], at[1]);
		assertTrue(Color.red(icon) + Color.green(icon) + Color.blue(icon) > 150);
		Activity info = AppHost.settle();
		assertEquals("The Louvre", text(info, R.id.poi_name));
		// The exit menu item finishes the AR screen.
		window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.exit, 0);
		assertTrue(ar.isFinishing());

		// another trip's AR Trip tab shows only its own three markers
		openAr(moreTrip(main, 1));
		// Row 1 of More trips opens another trip, whose AR tab has only two POIs and START.
		assertEquals("[POI 1, POI 2, START]", markerNames());
	}

	@Test
	public void arButtonShowsOnlyTheCurrentPoiAndATapCloses() {
		MainActivity main = openTrip();
		// The steps are start trip, pick the slider's first POI, ask for a route and choose AR.
		// Only that POI's marker shows, named START.
		main.findViewById(R.id.start_trip_button).performClick();
		AppHost.settle();
		shadowOf((ListView) main.findViewById(R.id.slider_list)).performItemClick(0);
		main.findViewById(R.id.route_to_poi).performClick();
		main.findViewById(R.id.start_map_tab).findViewById(R.id.arDir).performClick();
		AR ar = (AR) AppHost.settle();
		assertEquals("[START]", markerNames());
		// A tap on it finishes the AR screen and starts nothing.
		tapMarker(ar, 0);
		assertTrue(ar.isFinishing());
		assertNull(AppHost.settle());
	}

	@Test
	public void arMarkerGateOpensLaterPoisOnlyWhenThisTripIsBought() {
		// The product id is the group id and the mode, 101.friends for this trip. With 102.friends
		// bought, marker 3 still leads to the BuyActivity offer; with 101.friends bought, it opens
		// Notre-Dame's information.
		AR ar = openAr(openTrip());
		buy(ar, "102.friends"); // another trip
		tapMarker(ar, 3);
		assertEquals(BuyActivity.class, AppHost.settle().getClass());
		buy(ar, "101.friends");
		tapMarker(ar, 3);
		Activity info = AppHost.settle();
		assertEquals(PoiInformationActivity.class, info.getClass());
		assertEquals("Notre-Dame", text(info, R.id.poi_name));
	}

	/**
	 * PoiInformationActivity over a POI whose first thumbnail is gone, over one without photos, and
	 * recreated while the camera is open.
	 */
	@Test
	public void poiInformationFromArWithMissingPhotosAndRecreatedDuringCapture() throws Exception {
		MainActivity main = openTrip();
		String thumbnail;
		// POI 1101 has two photo rows, read in id order. The first row's thumbnail file is
		// deleted, and POI 1102 loses all its photo rows.
		try (Cursor c = main.getContentResolver().query(Photo.CONTENT_URI, Photo.PROJECTION, "poi_id=?",
				new String[] { "1101" }, "_id ASC")) {
			assertEquals(2, c.getCount());
			c.moveToFirst();
			thumbnail = c.getString(c.getColumnIndexOrThrow("thumbnail"));
		}
		assertTrue(new File(Utils.getPoiPhotoPath(101, 1101, thumbnail)).delete());
		main.getContentResolver().delete(Photo.CONTENT_URI, "poi_id=?", new String[] { "1102" });
		AR ar = openAr(main);
		tapMarker(ar, 0);
		PoiInformationActivity info = (PoiInformationActivity) AppHost.settle();
		// Marker 0 opens POI 1101 with only the photo whose thumbnail remains, and the image
		// counter has one child.
		assertEquals(1, ((ViewFlipper) info.findViewById(R.id.view_flipper)).getChildCount());
		assertEquals(1, ((ViewGroup) info.findViewById(R.id.image_count)).getChildCount());

		// Marker 1, Pont des Arts, now has no photos: the flipper is empty, and neither the info
		// button nor a swipe moves it.
		tapMarker(ar, 1);
		info = (PoiInformationActivity) AppHost.settle();
		assertEquals("Pont des Arts", text(info, R.id.poi_name));
		assertEquals(0, ((ViewFlipper) info.findViewById(R.id.view_flipper)).getChildCount());
		info.findViewById(R.id.info).performClick();
		TestApp.swipe(info.findViewById(R.id.gesture_view), 400, 100);
		assertEquals(0, ((ViewFlipper) info.findViewById(R.id.view_flipper)).getDisplayedChild());

		// A second screen on the same intent starts the camera, is recreated while the camera is
		// open, and only then gets the capture result.
		ActivityController<PoiInformationActivity> screen = Robolectric.buildActivity(PoiInformationActivity.class,
				info.getIntent()).setup();
		screen.get().findViewById(R.id.imageView1).performClick();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		screen.recreate();
		// 115 is passed as the request code. The AddPhotoActivity that starts must get the same
		// path the camera was given before the recreate.
		screen.get().onActivityResult(115, Activity.RESULT_OK, null);
		Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(photo, add.getStringExtra("path"));
	}

	@Test
	public void poiInformationFromArShowsDetailsPhotoInfoZoomRouteAndCapture() throws Exception {
		MainActivity main = openTrip();
		tapMarker(openAr(main), 1);
		PoiInformationActivity info = (PoiInformationActivity) AppHost.settle();
		assertEquals("Pont des Arts", text(info, R.id.poi_name));
		// Pont des Arts' details: position 1, its address, and the friends text of both paragraphs
		// joined by a blank line.
		assertEquals("1", text(info, R.id.poi_position));
		assertEquals("Quai du Louvre, 75001", text(info, R.id.poi_address));
		// the trip is opened for friends
		assertEquals("With friends: the view of the Île de la Cité.\n\nWith friends: picnic on the bridge at dusk.",
				text(info, R.id.poi_description));
		assertEquals(1, ((ViewFlipper) info.findViewById(R.id.view_flipper)).getChildCount());
		// The info button shows a dialog titled with the photo's file name.
		info.findViewById(R.id.info).performClick();
		TextView title = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title);
		assertEquals("arts1.jpg", title.getText().toString());
		info.findViewById(R.id.zoom).performClick();
		assertEquals(1, pages(AppHost.settle()));
		info.findViewById(R.id.route_to_poi_information).performClick();
		// Route shows four choices; cancel hides them and brings the POI bar back.
		for (int id : new int[] { R.id.googleDir, R.id.arDir, R.id.tripDesc, R.id.cancel2 }) {
			assertEquals(View.VISIBLE, info.findViewById(id).getVisibility());
		}
		info.findViewById(R.id.cancel2).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.googleDir).getVisibility());
		assertTrue(info.findViewById(R.id.bottomBarPOI).isShown());
		// route checks that the POI bar is back each time. tripDesc shows a written way, googleDir
		// opens directions to latitude 48.8583, and arDir opens AR with only POI 1.
		route(info, R.id.tripDesc);
		assertEquals("Go south through the Cour Carrée to the river.", TestApp.dialogText());
		route(info, R.id.googleDir);
		assertEquals("48.8583", AppHost.settle().getIntent().getStringExtra("dest-point-lan"));
		route(info, R.id.arDir);
		assertTrue(AppHost.settle() instanceof AR);
		assertEquals("[POI 1]", markerNames());
		// The camera button in the details starts a capture whose file exists when
		// AddPhotoActivity opens.
		info.findViewById(R.id.imageView1).performClick();
		AddPhotoActivity add = capture(info);
		assertTrue(new File(add.getIntent().getStringExtra("path")).exists());

		// a family trip's POI, seen from south of it, shows the family text; no location, no directions
		LocationManager locations = (LocationManager) info.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.835);
		fix.setLongitude(2.3372);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		tapMarker(openAr(moreTrip(main, 2)), 1);
		info = (PoiInformationActivity) AppHost.settle();
		assertEquals("With the family: the Medici fountain.\n\nWith the family: sail a toy boat on the pond.",
				text(info, R.id.poi_description));
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		route(info, R.id.googleDir);
		assertEquals(info.getString(R.string.LocalisationError), TestApp.dialogText());
		// 20 km away: no AR; offline: no directions
		fix.setLongitude(2.61);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		route(info, R.id.arDir);
		assertEquals(info.getString(R.string.ARDistance), TestApp.dialogText());
		shadowOf((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		route(info, R.id.googleDir);
		assertEquals(info.getString(R.string.NoInternetConnectionMessage), TestApp.dialogText());
		// None of the refused routes started an activity.
		assertNull(AppHost.settle());
	}

	@Test
	public void buyActivityAsksTheStoreForThisTripAndCancelCloses() {
		AR ar = openAr(openTrip());
		// Marker 2 is not bought, so it opens the BuyActivity offer.
		tapMarker(ar, 2);
		BuyActivity buy = (BuyActivity) AppHost.settle();
		final List<String> asked = new ArrayList<String>();
		// listens to the store's answers as the app's own observers do
		AbstractBillingObserver store = new AbstractBillingObserver(buy) {
			public void onBillingChecked(boolean supported) {}
			public void onSubscriptionChecked(boolean supported) {}
			public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {}
			public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
				asked.add(itemId);
			}
		};
		BillingController.registerObserver(store);
		buy.findViewById(R.id.button_buy).performClick();
		BillingController.unregisterObserver(store);
		// Only this trip's product was asked for.
		assertEquals("[101.friends]", asked.toString());
		// unpaid: nothing is bought and the offer stays
		assertTrue(BillingController.getTransactions(buy).isEmpty());
		assertFalse(buy.isFinishing());
		buy.findViewById(R.id.button_cancel_buy).performClick();
		assertTrue(buy.isFinishing());
	}

	/** Answers the camera intent the activity started as the camera does: a JPEG where it said. */
	private static AddPhotoActivity capture(Activity activity) throws Exception {
		// The next started activity must be the camera intent.
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Creates the output folder, then writes a 64x48 orange JPEG at quality 80 where
		// EXTRA_OUTPUT points.
		out.getParentFile().mkdirs();
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(230, 140, 40));
		try (FileOutputStream stream = new FileOutputStream(out)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		}
		// RESULT_OK comes with no data intent, so the photo exists only in the file.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		return (AddPhotoActivity) AppHost.settle();
	}

	/** Hands a finished activity's result back to the one that started it, as the device does. */
	private static void returnResult(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		// Passes on the finished activity's own intent and the result code it set, with no data.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), null);
	}

	/** Taps the header arrow on a café's details: the list of the cafés shows again. */
	private static void backToList(MainActivity main) {
		main.findViewById(R.id.button_left).performClick();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.commercepoi_information_tab).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.category_pois_list_tab).getVisibility());
		assertEquals("[Café de Flore, Les Deux Magots]", listNames(main));
	}

	private static ViewPager pager(Activity zoom) {
		// The pager is the first child of the zoom screen's content view.
		return (ViewPager) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static int pages(Activity zoom) {
		return pager(zoom).getAdapter().getCount();
	}

	/** Opens the first trip of the chooser with the device south of its POIs (AR sees them). */
	private static MainActivity openTrip() {
		Context app = RuntimeEnvironment.getApplication();
		// A GPS location at 48.843, 2.3495, stamped with the current time so it is the newest last
		// known location. The first trip of a first start is then opened.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.843);
		fix.setLongitude(2.3495);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return TestApp.openTrip(TestApp.firstStart(), 0);
	}

	/** Opens the trip's AR Trip tab. */
	private static AR openAr(MainActivity main) {
		// Tab 3 starts AR, and settle returns that activity.
		tab(main, 3);
		return (AR) AppHost.settle();
	}

	/** Taps a trip in More trips and lets the MainActivity it opens download its POIs. */
	private static MainActivity moreTrip(MainActivity main, int row) {
		// The first settle returns the new MainActivity; the second lets its POI downloads finish.
		main.findViewById(R.id.more_trips).performClick();
		shadowOf((ListView) main.findViewById(R.id.more_trips_tab).findViewById(android.R.id.list)).performItemClick(row);
		MainActivity next = (MainActivity) AppHost.settle();
		AppHost.settle();
		return next;
	}

	private static String markerNames() {
		// Sorted and without duplicates, so a name shared by several markers shows once.
		Set<String> names = new TreeSet<String>();
		for (Marker m : ARData.getMarkers()) {
			names.add(m.getName().trim());
		}
		return names.toString();
	}

	private static void buy(Activity a, String product) {
		// Records a purchased transaction on the device without going through the store.
		BillingController.recordTransaction(a, new Transaction(product, Transaction.PurchaseState.PURCHASED));
	}

	/** Lays the screen out as AppHost.shot does. */
	private static void layOut(Activity a) {
		View decor = a.getWindow().getDecorView();
		// Exactly 480x800, so drawn pixel positions are the same on every run.
		decor.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
	}

	/** Draws the AR screen's marker view. */
	private static Bitmap drawAr(AR ar) {
		layOut(ar);
		// Lays out first, so the bitmap gets the marker view's real size.
		View view = arView(ar);
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	private static View arView(AR ar) {
		// The marker view is the first child of the first child of the content view.
		return ((ViewGroup) ((ViewGroup) ar.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** Taps the topmost spot of a marker that no marker drawn after it covers; returns the spot. */
	private static int[] tapMarker(AR ar, int number) {
		Bitmap screen = drawAr(ar);
		List<Marker> markers = ARData.getMarkers();
		// Scans every second pixel from the top row down, so the first hit is the topmost spot on
		// a 2-pixel grid.
		for (int y = 0; y < screen.getHeight(); y += 2) {
			for (int x = 0; x < screen.getWidth(); x += 2) {
				boolean on = false;
				for (Marker m : markers) {
					// Walks the markers in list order. The target sets on from its own hit test,
					// and markers after it clear on where they cover the spot. For markers [A,
					// target, B] at a spot inside the target and B, on goes false, true, false.
					on = m.getPoiNumber() == number ? m.isOnMarker(x, y) : on && !m.isOnMarker(x, y);
				}
				if (on) {
					// A single ACTION_UP at that spot acts as the tap.
					arView(ar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
					return new int[] { x, y };
				}
			}
		}
		// If the marker has no uncovered spot on screen, the test fails.
		throw new AssertionError("marker " + number + " not shown");
	}

	/** Shows the route choices of the POI information and taps one; the POI bar is back after it. */
	private static void route(Activity info, int choice) {
		info.findViewById(R.id.route_to_poi_information).performClick();
		info.findViewById(choice).performClick();
		assertTrue(info.findViewById(R.id.bottomBarPOI).isShown());
	}

	/**
	 * Clicks the tab button at index; these tests use 2 for the city map, 3 for AR and 4 for the
	 * gallery.
	 */
	private static void tab(MainActivity main, int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index).performClick();
	}

	/** The commerce POIs' map items, by name. */
	private static Map<String, OverlayItem> mapItems(MainActivity main) {
		// Takes item 0 of each TripPoiOverlay, one POI per overlay, into a map sorted by title; a
		// later overlay with the same title replaces the earlier one.
		Map<String, OverlayItem> items = new TreeMap<String, OverlayItem>();
		for (Overlay o : ((MapView) main.findViewById(R.id.start_map)).getOverlays()) {
			if (o instanceof TripPoiOverlay) {
				items.put(((TripPoiOverlay) o).getItem(0).getTitle(), ((TripPoiOverlay) o).getItem(0));
			}
		}
		return items;
	}

	private static String listNames(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.cml_listCategoryPois);
		// A sorted set of row names, so the list order does not matter.
		Set<String> names = new TreeSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.trip_name)).getText().toString());
		}
		return names.toString();
	}

	private static void search(MainActivity main, String what) {
		EditText edit = (EditText) main.findViewById(R.id.cml_search_category_poi_edit);
		edit.setText(what);
		// setText alone does not search; the search runs on the editor action.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static String text(Activity a, int id) {
		// Reads a TextView's text; an id missing from the screen gives a NullPointerException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
