/*
 * Drives MainActivity under Robolectric through its trip screens and checks what they show and
 * store. Each test starts from TestApp.freshInstall, and most then open the first trip from the
 * chooser with TestApp.openTrip. The tests click views, tabs and list items, then read back views,
 * content-provider rows, photo files on disk, and MainActivity's private mUserTrips field. The
 * helpers at the end read a TextView's text, the header icon's resource id, a query's row count
 * and the names in the More trips list. Visibility is judged with View.isShown, which is false
 * whenever any ancestor is hidden, so a screen inside a hidden tab reads as not shown.
 */
package com.prinoria.tctrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prinoria.tctrips.database.City;
import com.prinoria.tctrips.database.Photo;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.database.Question;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.model.Transaction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The trip screens of MainActivity: the trip tab, its texts, more trips, user trips and back. */
@RunWith(RobolectricTestRunner.class)
public class TripScreensTest {

	/** Each test starts as a fresh install. */
	@Before
	public void setUp() {
		TestApp.freshInstall();
	}

	/** Job 3: the first trip's POIs, questions and photos are downloaded, then its trip tab shows. */
	@Test
	public void openingATripDownloadsItsPoisAndShowsTheTripTab() {
		// Index 0 is the first trip in the chooser. Every assertion below runs right after
		// openTrip returns, so the downloads and the trip tab must be complete by then.
		MainActivity main = TestApp.openTrip(TestApp.firstStart(), 0);
		// These counts pin the opened trip's data exactly: five POIs in group 101, then one
		// question and two photos for POI 1101. Any change to that data breaks these lines.
		assertEquals(5, count(Poi.CONTENT_URI, "group_id=?", "101"));
		assertEquals(1, count(Question.CONTENT_URI, "poi_id=?", "1101"));
		assertEquals(2, count(Photo.CONTENT_URI, "poi_id=?", "1101"));
		// The full photo and its _min thumbnail must both exist as files at the path
		// Utils.getPoiPhotoPath builds from group 101, POI 1101 and the file name.
		assertTrue(new File(Utils.getPoiPhotoPath(101, 1101, "louvre2.jpg")).isFile());
		assertTrue(new File(Utils.getPoiPhotoPath(101, 1101, "louvre2_min.jpg")).isFile());

		// The loading layout must be hidden once the trip tab is up; a layout still showing would
		// fail here even though the trip tab is shown.
		assertFalse(main.findViewById(R.id.progress_bar_layout).isShown());
		assertTrue(main.findViewById(R.id.trip_tab).isShown());
		// every mode of this trip is active: the chooser picks friends
		assertEquals(R.drawable.icon_friends, icon(main));
		assertEquals("Paris", text(main, R.id.trip_name));
		assertEquals("Classic Paris", text(main, R.id.trip_description));
		ImageView photo = (ImageView) main.findViewById(R.id.main_image);
		// A non-null bitmap proves the photo was decoded into the view, not merely that the view
		// exists. The cast fails if the drawable is not a BitmapDrawable.
		assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
	}

	/** Job 5: About trip, About city and Preparation show the opened trip's texts. */
	@Test
	public void tripTextScreensShowTheTripsTexts() {
		MainActivity main = TestApp.openTrip(TestApp.firstStart(), 0);
		main.findViewById(R.id.about_trip).performClick();
		assertTrue(main.findViewById(R.id.about_trip_tab).isShown());
		// Both paragraphs carry the friends lead because friends is the mode the chooser picked
		// for this trip.
		assertEquals("With friends: five great sights in one day.\n\n"
				+ "With friends: walk from the palace gardens to the cathedral island.", text(main, R.id.about_trip_text));

		// The header's left button returns to the trip view. That return is needed before
		// about_city can be clicked, since a button inside a hidden tab is not shown.
		main.findViewById(R.id.button_left).performClick();
		main.findViewById(R.id.about_city).performClick();
		assertTrue(main.findViewById(R.id.about_city_tab).isShown());
		assertEquals("Discover Paris", text(main, R.id.about_city_title));
		assertEquals("Paris, the capital of France, lies on both banks of the Seine.", text(main, R.id.about_city_text));

		main.findViewById(R.id.button_left).performClick();
		main.findViewById(R.id.preparation_to_trip).performClick();
		assertTrue(main.findViewById(R.id.preparation_to_trip_tab).isShown());
		assertEquals("Meet at the pyramid at 10.", text(main, R.id.preparation_to_trip_text));
	}

	/** Each trip mode picks its own lead, text, preparation text and header icon. */
	@Test
	public void eachModeShowsItsOwnTextsAndIcon() {
		// This activity is opened only for its intent; each pass of the loop starts a new activity
		// from that intent with a different trip-type extra.
		MainActivity first = TestApp.openTrip(TestApp.firstStart(), 0);
		String[][] modes = { { "SINGLE", "On your own: ", "Comfortable shoes, a museum pass." },
				{ "COUPLE", "As a couple: ", "Book a table by the river." },
				{ "FRIENDS", "With friends: ", "Meet at the pyramid at 10." },
				{ "FAMILY", "With the family: ", "Strollers fit everywhere but the towers." } };
		int[] icons = { R.drawable.icon_single, R.drawable.icon_couple, R.drawable.icon_friends,
				R.drawable.icon_family };
		for (int i = 0; i < modes.length; i++) {
			// putExtra changes first's own intent in place. This does no harm here because every
			// pass overwrites the same trip-type key before starting.
			Activity main = AppHost.start(first.getIntent().putExtra("trip-type", modes[i][0]));
			// The lead prefixes both paragraphs. For COUPLE the text expected is "As a couple:
			// five great sights in one day.\n\nAs a couple: walk from the palace gardens to the
			// cathedral island."
			assertEquals(modes[i][1] + "five great sights in one day.\n\n" + modes[i][1]
					+ "walk from the palace gardens to the cathedral island.", text(main, R.id.about_trip_text));
			assertEquals(modes[i][2], text(main, R.id.preparation_to_trip_text));
			// The mode name is passed as the assertion message, so a failure names the mode whose
			// icon is wrong.
			assertEquals(modes[i][0], icons[i], icon(main));
		}
	}

	/** Job 6: More trips lists every trip, searches by name, and a tapped trip opens. */
	@Test
	public void moreTripsSearchesAndOpensTheTappedTrip() {
		MainActivity main = TestApp.openTrip(TestApp.firstStart(), 0);
		main.findViewById(R.id.more_trips).performClick();
		assertTrue(main.findViewById(R.id.more_trips_tab).isShown());
		ListView list = moreTrips(main);
		// All three trips are listed before any search.
		assertEquals(3, list.getAdapter().getCount());

		// The lower-case query still finds "Montmartre evening", so the search ignores case.
		search(main, "montmartre");
		assertEquals(List.of("Montmartre evening"), names(list));
		shadowOf(list).performItemClick(0);
		// A tapped trip finishes this MainActivity instead of switching trips inside it.
		assertTrue(main.isFinishing());
		// settle is called twice: the first call yields the newly started MainActivity, and the
		// second is needed before its trip tab reads as shown.
		MainActivity next = (MainActivity) AppHost.settle();
		AppHost.settle();
		assertTrue(next.findViewById(R.id.trip_tab).isShown());
		assertEquals("Montmartre evening", text(next, R.id.trip_description));
		// Opening the tapped trip downloaded its own POIs: three in group 102.
		assertEquals(3, count(Poi.CONTENT_URI, "group_id=?", "102"));
	}

	/** Offline, a tapped trip in More trips shows the no-connection dialog and opens nothing. */
	@Test
	public void moreTripsOfflineShowsTheNoConnectionDialog() {
		MainActivity main = TestApp.openTrip(TestApp.firstStart(), 0);
		main.findViewById(R.id.more_trips).performClick();
		// The network is removed only after More trips has opened, so the list loads online and
		// only the tap sees no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(moreTrips(main)).performItemClick(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.NoInternetConnectionMessage),
				((TextView) dialog.findViewById(R.id.text)).getText().toString());
		assertFalse(main.isFinishing());
		// No activity was started, so the tap opened no trip.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * The group icons list the trips whose mode is active (all: every trip), by name; the search
	 * icon searches any part of the name, and an empty search lists every trip.
	 */
	@Test
	public void moreTripsGroupIconsAndSearchIconFilterTheList() {
		MainActivity main = TestApp.openTrip(TestApp.firstStart(), 0);
		main.findViewById(R.id.more_trips).performClick();
		ListView list = moreTrips(main);
		int[] icons = { R.id.search_trip_group_all, R.id.search_trip_group_single, R.id.search_trip_group_couple,
				R.id.search_trip_group_friends, R.id.search_trip_group_family };
		// This table is paired with icons by index. For example, index 1 (single) expects "Classic
		// Paris" and "Latin Quarter". Every row is in name order.
		String[][] trips = { { "Classic Paris", "Latin Quarter", "Montmartre evening" },
				{ "Classic Paris", "Latin Quarter" }, { "Classic Paris", "Montmartre evening" },
				{ "Classic Paris", "Montmartre evening" }, { "Classic Paris", "Latin Quarter" } };
		for (int i = 0; i < icons.length; i++) {
			main.findViewById(R.id.more_trips_tab).findViewById(icons[i]).performClick();
			assertEquals(List.of(trips[i]), names(list));
		}

		EditText search = (EditText) main.findViewById(R.id.search_trip_edit);
		View icon = main.findViewById(R.id.search_trip_icon);
		// Both touch events share one timestamp; only their action differs.
		long now = SystemClock.uptimeMillis();
		search.setText("QUART");
		// An ACTION_DOWN on the icon filters the list. "QUART" matches "Latin Quarter", which
		// shows the search is a case-insensitive match on any part of the name.
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(List.of("Latin Quarter"), names(list));
		search.setText("");
		// An ACTION_UP filters as well: here, empty text brings back all three trips.
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(3, names(list).size());
	}

	/** Job 16: opening a trip fetches the user's trips; a bought trip is added for that user. */
	@Test
	public void userTripsAreFetchedAndABoughtTripIsAdded() throws Exception {
		TripChoiceActivity chooser = TestApp.firstStart();
		// a user of its own, so that the shared backend knows no trips of them yet
		String email = "tester-" + UUID.randomUUID() + "@example.com";
		// MainActivity takes the user's e-mail from this account; the next assertion checks it.
		shadowOf(AccountManager.get(chooser)).addAccount(new Account(email, "com.google"));
		MainActivity main = TestApp.openTrip(chooser, 0);
		assertEquals(email, userTrips(main).getString("email"));
		assertEquals(0, userTrips(main).getJSONArray("trips").length());

		// This records the friends purchase of trip 101 before the trip starts. The bought trip
		// then appears under the user's trips on the next start.
		BillingController.recordTransaction(main, new Transaction("101.friends", Transaction.PurchaseState.PURCHASED));
		main.findViewById(R.id.start_trip_button).performClick();
		// The third slider item leads, through next_poi, to the information screen of Notre-Dame.
		shadowOf((ListView) main.findViewById(R.id.slider_list)).performItemClick(3);
		main.findViewById(R.id.start_map_tab).findViewById(R.id.next_poi).performClick();
		assertTrue(main.findViewById(R.id.poi_information_tab).isShown());
		assertEquals("Notre-Dame", text(main, R.id.poi_name));

		// A fresh start from the same intent fetches the user's trips again. This time they
		// include the bought trip, with city_id returned as the string "15".
		MainActivity again = (MainActivity) AppHost.start(main.getIntent());
		JSONArray trips = userTrips(again).getJSONArray("trips");
		assertEquals(1, trips.length());
		assertEquals("15", trips.getJSONObject(0).getString("city_id"));
		assertEquals(".paris.standard", trips.getJSONObject(0).getString("trip_idapp"));
	}

	/** Job 17: TCTripsActivity stores a city row and shows its screen with its options menu. */
	@Test
	public void tcTripsActivityInsertsACityAndHasItsMenu() {
		TestApp.freshInstall();
		ActivityController<TCTripsActivity> controller = Robolectric.buildActivity(TCTripsActivity.class).setup();
		// recreated, as on a rotation, it inserts no second row
		Activity activity = controller.recreate().get();
		Cursor c = activity.getContentResolver().query(City.CONTENT_URI, City.PROJECTION, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The stored name must equal this string exactly.
		assertEquals("ala ma kota", c.getString(c.getColumnIndexOrThrow("name")));
		c.close();
		assertTrue(shadowOf(activity).getContentView().isShown());
		// the menu as the window asks the activity for it
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals("Settings", menu.getItem(0).getTitle().toString());
	}

	/** Job 18: back from the trip tab's screens returns to the trip view, the gallery to tab 0. */
	@Test
	public void backReturnsToTheTripViewThenLeaves() {
		MainActivity main = TestApp.openTrip(TestApp.firstStart(), 0);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// the header arrow on a first-visited gallery returns to tab 0, on the trip view it stays
		tabs.getTabWidget().getChildAt(4).performClick();
		// The first pass leaves the gallery for tab 0. The second pass clicks the arrow on the
		// trip view itself and must stay there, with the slider handle still hidden.
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.button_left).performClick();
			assertEquals(0, tabs.getCurrentTab());
			assertTrue(main.findViewById(R.id.trip_tab).isShown());
			assertFalse(main.findViewById(R.id.slider_handle).isShown());
		}
		// the trip is still at its start: the AR Trip tab checks the start POI's distance
		tabs.getTabWidget().getChildAt(3).performClick();
		// The dialog text is the ARDistance string, meaning the AR tab refused because the start
		// POI is too far away.
		assertEquals(main.getString(R.string.ARDistance), TestApp.dialogText());
		main.findViewById(R.id.about_trip).performClick();
		main.findViewById(R.id.button_left).performClick();
		assertTrue(main.findViewById(R.id.trip_tab).isShown());
		assertFalse(main.findViewById(R.id.about_trip_tab).isShown());

		tabs.getTabWidget().getChildAt(4).performClick();
		assertTrue(main.findViewById(R.id.gallery_tab).isShown());
		// The back key on the gallery behaves like the header arrow above: tab 0 and the trip
		// view.
		main.onBackPressed();
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(main.findViewById(R.id.trip_tab).isShown());
		assertFalse(main.findViewById(R.id.gallery_tab).isShown());

		main.findViewById(R.id.more_trips).performClick();
		// Back on More trips closes that screen and keeps the activity alive.
		main.onBackPressed();
		assertTrue(main.findViewById(R.id.trip_tab).isShown());
		assertFalse(main.findViewById(R.id.more_trips_tab).isShown());
		assertFalse(main.isFinishing());
		// back on the trip view leaves the trip
		main.onBackPressed();
		// Only back on the bare trip view finishes the activity.
		assertTrue(main.isFinishing());
	}

	/** Back from a POI's information goes to the trip map, back from the map to the trip view. */
	@Test
	public void backFromPoiInformationGoesToTheMapThenTheTripView() {
		MainActivity main = TestApp.openTrip(TestApp.firstStart(), 0);
		main.findViewById(R.id.start_trip_button).performClick();
		// The first slider item is the start of the trip; next_poi then opens its next POI's
		// information.
		shadowOf((ListView) main.findViewById(R.id.slider_list)).performItemClick(0);
		main.findViewById(R.id.start_map_tab).findViewById(R.id.next_poi).performClick();
		assertTrue(main.findViewById(R.id.poi_information_tab).isShown());

		main.onBackPressed();
		assertTrue(main.findViewById(R.id.start_map_tab).isShown());
		assertFalse(main.findViewById(R.id.poi_information_tab).isShown());
		// The second back goes from the map to the trip view; it still does not finish the
		// activity.
		main.onBackPressed();
		assertTrue(main.findViewById(R.id.trip_tab).isShown());
		assertFalse(main.findViewById(R.id.start_map_tab).isShown());
		assertFalse(main.isFinishing());
	}

	/** The drawable of the header's trip mode icon. */
	private static int icon(Activity main) {
		// getCreatedFromResId gives the drawable resource the background was inflated from, so the
		// icon compares directly with R.drawable ids.
		return shadowOf(main.findViewById(R.id.button_right).getBackground()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		// This fails with a ClassCastException if the id is not a TextView, and with a
		// NullPointerException if no view has that id.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int count(Uri uri, String selection, String arg) {
		// A null projection returns all columns. Only the row count is used, and the cursor is
		// closed before returning.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection,
				new String[] { arg }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static ListView moreTrips(Activity main) {
		// The search is scoped to the More trips tab so that android.R.id.list cannot match a list
		// in another tab.
		return (ListView) main.findViewById(R.id.more_trips_tab).findViewById(android.R.id.list);
	}

	/** Types into the More trips search box and presses the keyboard's search key. */
	private static void search(Activity main, String text) {
		EditText search = (EditText) main.findViewById(R.id.search_trip_edit);
		search.setText(text);
		// onEditorAction with IME_ACTION_SEARCH takes the same path as the keyboard's search key.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is the list's Cursor moved to row i. getColumnIndexOrThrow fails
			// if the rows have no name column.
			Cursor c = (Cursor) list.getAdapter().getItem(i);
			names.add(c.getString(c.getColumnIndexOrThrow("name")));
		}
		return names;
	}

	/** The answer of the travel-guide API that MainActivity keeps. */
	private static JSONObject userTrips(MainActivity main) throws Exception {
		// The private field is read by reflection. Renaming mUserTrips therefore breaks these
		// tests only when they run, not when they compile.
		Field trips = MainActivity.class.getDeclaredField("mUserTrips");
		trips.setAccessible(true);
		return (JSONObject) trips.get(main);
	}
}
