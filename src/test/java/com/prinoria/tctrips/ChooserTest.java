/*
 * Drives the trip chooser under Robolectric and checks its views, the content provider's rows and
 * the downloaded files. Each test starts from a fresh install and afterwards restores the default
 * locale and the global ResponseCache, since both outlive a test. The private steps build on each
 * other: savedTrip opens a trip and destroys both screens, relaunch starts the chooser again and
 * returns the MainActivity it forwards to, and serve answers chosen GET URLs from the cache. Rows
 * are read and changed back through the provider with the count, read, timestamp and update
 * helpers.
 */
package com.prinoria.tctrips;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prinoria.tctrips.api.DownloadCommercePoiService;
import com.prinoria.tctrips.api.DownloadPoiService;
import com.prinoria.tctrips.database.Category;
import com.prinoria.tctrips.database.CategoryPhoto;
import com.prinoria.tctrips.database.CommercialPoi;
import com.prinoria.tctrips.database.DatabaseHelper;
import com.prinoria.tctrips.database.Trip;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher (TripChoiceActivity): first start, group filter, restart with a saved trip. */
@RunWith(RobolectricTestRunner.class)
public class ChooserTest {

	/**
	 * The trip names in the order the chooser shows them after a first start; the "all" icon later
	 * lists the same trips in another order.
	 */
	private static final List<String> ALL = asList("Classic Paris", "Montmartre evening", "Latin Quarter");

	/**
	 * Saved so that restore can undo the locale a test sets.
	 */
	private Locale mLocale;

	/** Each test starts as a fresh install. */
	@Before
	public void setUp() {
		mLocale = Locale.getDefault();
		TestApp.freshInstall();
	}

	@After
	public void restore() {
		Locale.setDefault(mLocale);
		// serve installs a process-wide ResponseCache, so it is cleared to stop its answers from
		// reaching later tests.
		ResponseCache.setDefault(null);
	}

	@Test
	public void firstStartDownloadsAndListsTrips() {
		TripChoiceActivity chooser = TestApp.firstStart();

		assertEquals(ALL, rows(chooser));
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.list2).getVisibility());
		// Once the list is filled, the progress overlay is hidden but still takes its place in the
		// layout (INVISIBLE, not GONE).
		assertEquals(View.INVISIBLE, chooser.findViewById(R.id.progress_bar_layout).getVisibility());
		for (int id : new int[] { R.id.search_trip_group_all, R.id.search_trip_group_single,
				R.id.search_trip_group_couple, R.id.search_trip_group_friends, R.id.search_trip_group_family }) {
			assertEquals(View.VISIBLE, chooser.findViewById(id).getVisibility());
		}
		// the row's modes and the photo of its last mode (friends), downloaded with the trip
		View row = row(chooser, 1);
		// A row's name view holds the name, then one line per active mode, so rows() keeps only
		// the first line.
		assertEquals("Montmartre evening\nCOUPLE\nFRIENDS", ((TextView) row.findViewById(R.id.trip_name)).getText());
		// File.length is 0 for a missing file, so a value above 0 shows that the file was
		// downloaded and holds bytes; the path is <root>/trips/102/1021/photo_friends.jpg.
		assertTrue(new File(Utils.getTripPhotoPath(102, 1021, "photo_friends.jpg")).length() > 0);
		assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.trip_icon)).getDrawable()).getBitmap());
		// the chain before the trips: categories and commerce POIs, with their images
		assertEquals(3, count(Category.CONTENT_URI));
		assertEquals(6, count(CommercialPoi.CONTENT_URI));
		// The first file is looked for under trips/0/5 and the second under pois/12/12; both must
		// hold bytes.
		assertTrue(new File(Utils.getTripPhotoPath(0, 5, "photo.jpg")).length() > 0);
		assertTrue(new File(Utils.getPoiPhotoPath(12, 12, "flore.jpg")).length() > 0);
		// a bulk insert at a category's own URI is refused and leaves no transaction open
		try {
			// An empty array is enough, because the URI names a single category and the call must
			// throw rather than insert.
			chooser.getContentResolver().bulkInsert(ContentUris.withAppendedId(Category.CONTENT_URI, 1), new ContentValues[0]);
			fail();
		}
		catch (IllegalArgumentException expected) {
			// The helper's writable database must not still be inside a transaction after the
			// refused call.
			assertFalse(DatabaseHelper.getInstance(chooser).getWritableDatabase().inTransaction());
		}
	}

	@Test
	public void noNetworkShowsDialogThatCloses() {
		Context ctx = RuntimeEnvironment.getApplication();
		// With no active network info, the app sees no connection from the first onCreate on.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TripChoiceActivity chooser = Robolectric.buildActivity(TripChoiceActivity.class).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(ctx.getString(R.string.NoInternetConnection), shadowOf(dialog).getMessage().toString());
		// The positive button closes the dialog. Idling the main looper runs the work it posted,
		// and after that the chooser is finishing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chooser.isFinishing());
	}

	/** Backend data: Classic Paris has every mode, Montmartre couple and friends, Latin Quarter single and family. */
	@Test
	public void groupIconsRefillTheList() {
		TripChoiceActivity chooser = TestApp.firstStart();

		// Each icon refills the list with the trips whose matching mode is on, as described above.
		// The last call shows that "all" lists the three alphabetically, not in ALL's order.
		assertEquals(asList("Classic Paris", "Latin Quarter"), tap(chooser, R.id.search_trip_group_single));
		assertEquals(asList("Classic Paris", "Montmartre evening"), tap(chooser, R.id.search_trip_group_couple));
		assertEquals(asList("Classic Paris", "Montmartre evening"), tap(chooser, R.id.search_trip_group_friends));
		assertEquals(asList("Classic Paris", "Latin Quarter"), tap(chooser, R.id.search_trip_group_family));
		assertEquals(asList("Classic Paris", "Latin Quarter", "Montmartre evening"),
				tap(chooser, R.id.search_trip_group_all));
	}

	/** The backend changed Montmartre evening (1021) at 1710000000 s; the first start stored it now. */
	@Test
	public void restartOpensSavedTripAndDownloadsItOnUpdate() {
		// Row 1 is Montmartre evening, trip 1021; stored is the timestamp the first download
		// wrote.
		long stored = savedTrip(1);

		MainActivity main = relaunch();
		// The relaunch goes past the chooser. It announces an update check, forwards to
		// MainActivity for the saved trip and, with nothing newer on the backend, leaves the
		// stored timestamp as it was.
		assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.CheckUpdate)));
		assertEquals(1021L, main.getIntent().getLongExtra("trip-id", 0));
		assertEquals("Montmartre evening", tripText(main));
		assertEquals(stored, timestamp(1021));

		destroy(main);
		// Backdating the timestamp to 1700000000, before the backend's 1710000000, makes the next
		// launch see a newer version and download the trip again, so the timestamp ends at least
		// at the old value.
		ContentValues old = new ContentValues();
		old.put(Trip.LAST_TIMESTAMP, 1700000000L);
		update(Trip.CONTENT_URI, 1021, old);
		main = relaunch();
		assertEquals(1021L, main.getIntent().getLongExtra("trip-id", 0));
		assertEquals("Montmartre evening", tripText(main));
		assertTrue(timestamp(1021) >= stored);
	}

	@Test
	public void changedLanguageOpensSameGroupsTripInIt() {
		savedTrip(1);
		// Only the default locale changes; the saved trip stays 1021 of group 102.
		Locale.setDefault(Locale.FRENCH);

		MainActivity main = relaunch();
		// The relaunch opens the group's French trip 1022 instead of the saved one and shows its
		// French description.
		assertEquals(1022L, main.getIntent().getLongExtra("trip-id", 0));
		assertEquals(102L, main.getIntent().getLongExtra("group-id", 0));
		assertEquals("Soirée à Montmartre", tripText(main));
	}

	/** A second launch before any trip is chosen downloads everything again: rows are updated, not added. */
	@Test
	public void downloadingAgainUpdatesRows() {
		TripChoiceActivity chooser = TestApp.firstStart();
		// Every kind of stored row gets a wrong value before the chooser runs again; the category
		// table calls its name column acn_name, the others call it name.
		ContentValues stale = new ContentValues();
		stale.put("name", "stale");
		update(Trip.CONTENT_URI, 1021, stale);
		update(CommercialPoi.CONTENT_URI, 3501, stale);
		update(CategoryPhoto.CONTENT_URI, 4501, stale);
		stale = new ContentValues();
		stale.put("acn_name", "stale");
		update(Category.CONTENT_URI, 5, stale);
		destroy(chooser);

		// A new chooser with no trip saved downloads everything again. The counts stay 3, 6 and 6
		// and every stale value is back to the backend's, so rows were overwritten, not added.
		chooser = Robolectric.buildActivity(TripChoiceActivity.class).setup().get();
		AppHost.settle();
		assertEquals(ALL, rows(chooser));
		assertEquals(3, count(Category.CONTENT_URI));
		assertEquals(6, count(CommercialPoi.CONTENT_URI));
		assertEquals(6, count(CategoryPhoto.CONTENT_URI));
		assertEquals("Cafés", read(Category.CONTENT_URI, 5, "acn_name"));
		assertEquals("Café de Flore", read(CommercialPoi.CONTENT_URI, 3501, "name"));
		assertEquals("flore.jpg", read(CategoryPhoto.CONTENT_URI, 4501, "name"));
	}

	/** File names from the servers that would leave the POI's folder get no download. */
	@Test
	public void downloadsSkipBadFileNames() {
		Map<String, String> answers = new HashMap<String, String>();
		// Photo 4901's file name climbs three folders; 4902's is plain.
		answers.put("http://server.example/apitmp/ac/poi/1/en/15", "{\"categorypois\":[{\"tpoi_id\":\"3901\","
				+ "\"tpoic_tpoi_id\":\"3901\",\"foto\":[" + photo("4901", "../../../evil.jpg", "a/evil.jpg") + ","
				+ photo("4902", "good.jpg", "a/good.jpg") + "]}]}");
		// Photo 9101 has a climbing file name but a plain miniature, and 9102 has a plain file
		// name but a miniature of a/..
		answers.put("http://tours.example/api/poi/901/en/3", "{\"pois\":[{\"tpoic_tpoi_id\":\"9001\",\"foto\":["
				+ photo("9101", "../evil.jpg", "a/good_min.jpg") + "," + photo("9102", "good.jpg", "a/..") + "]}]}");
		serve(answers);
		Application app = RuntimeEnvironment.getApplication();

		// Both services run with the fake answers in place. Every service they start is then
		// drained from the application shadow, and only those with a path extra are file
		// downloads.
		AppHost.runService(new Intent(app, DownloadCommercePoiService.class).putExtra("cat-id", 1L));
		AppHost.runService(new Intent(app, DownloadPoiService.class).putExtra("group-id", 901L));
		List<String> paths = new ArrayList<String>();
		// getNextStartedService removes each intent it returns, so the loop ends at null once all
		// have been read.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.hasExtra("path")) {
				paths.add(i.getStringExtra("path"));
			}
		}
		// Expected from the answers: 4902's good.jpg under pois/12/12, plus 9102's good.jpg and
		// 9101's miniature name good_min.jpg under pois/901/9001.
		assertTrue(paths.contains(Utils.getPoiPhotoPath(12, 12, "good.jpg")));
		assertTrue(paths.contains(Utils.getPoiPhotoPath(901, 9001, "good.jpg")));
		assertTrue(paths.contains(Utils.getPoiPhotoPath(901, 9001, "good_min.jpg")));
		// The list itself is the failure message, so the offending path shows.
		assertFalse(paths.toString(), paths.toString().contains(".."));
	}

	// ---- steps ----

	/** First start, then the chooser's row opened: the trip is saved in the preferences. */
	private static long savedTrip(int row) {
		// Opens the given row and then destroys both screens. The timestamp returned is always
		// trip 1021's, the trip at row 1.
		TripChoiceActivity chooser = TestApp.firstStart();
		MainActivity main = TestApp.openTrip(chooser, row);
		destroy(chooser);
		destroy(main);
		return timestamp(1021);
	}

	/** The launcher started again; returns the trip screen it goes on to, its downloads done. */
	private static MainActivity relaunch() {
		// settle hands back the activity the chooser moved on to. The chooser is destroyed first,
		// then a second settle lets that activity's downloads finish.
		TripChoiceActivity chooser = Robolectric.buildActivity(TripChoiceActivity.class).setup().get();
		MainActivity main = (MainActivity) AppHost.settle();
		destroy(chooser);
		AppHost.settle();
		return main;
	}

	/** Ends a finished activity as the device does, so its receivers stop listening. */
	private static void destroy(Activity activity) {
		// Goes through the instrumentation so the activity's whole onDestroy runs as the system
		// would call it.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
	}

	private static List<String> tap(TripChoiceActivity chooser, int icon) {
		chooser.findViewById(icon).performClick();
		return rows(chooser);
	}

	private static View row(TripChoiceActivity chooser, int pos) {
		ListView list = (ListView) chooser.findViewById(R.id.list2);
		// A null convertView makes the adapter build a new row on each call, so no view is reused
		// between positions.
		return list.getAdapter().getView(pos, null, list);
	}

	/** The trip names the chooser lists (the first line of each row). */
	private static List<String> rows(TripChoiceActivity chooser) {
		ListAdapter adapter = ((ListView) chooser.findViewById(R.id.list2)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Keeps the text before the first line break, which is the trip name.
			names.add(((TextView) row(chooser, i).findViewById(R.id.trip_name)).getText().toString().split("\n")[0]);
		}
		return names;
	}

	private static String tripText(MainActivity main) {
		return ((TextView) main.findViewById(R.id.trip_description)).getText().toString();
	}

	private static int count(Uri uri) {
		// try-with-resources closes the cursor even when an assertion fails.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
			return c.getCount();
		}
	}

	private static String read(Uri uri, long id, String column) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(ContentUris.withAppendedId(uri, id), null, null, null, null)) {
			// The row must exist; without it, getString would fail with a less clear error.
			assertTrue(c.moveToFirst());
			return c.getString(c.getColumnIndexOrThrow(column));
		}
	}

	private static long timestamp(long tripId) {
		// The timestamp column is read as text and parsed, so "1710000000" becomes 1710000000L.
		return Long.parseLong(read(Trip.CONTENT_URI, tripId, Trip.LAST_TIMESTAMP));
	}

	private static void update(Uri uri, long id, ContentValues values) {
		// Exactly one row must change; 0 would mean the id is missing and the stale-value checks
		// would prove nothing.
		assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver()
				.update(ContentUris.withAppendedId(uri, id), values, null, null));
	}

	private static String photo(String id, String file, String miniature) {
		// Builds one photo object of the backend's JSON; photo("4902", "good.jpg", "a/good.jpg")
		// gets the path usrimg/poi/4902.jpg.
		return "{\"id\":\"" + id + "\",\"filename_on_server\":\"" + file + "\",\"miniature\":\"" + miniature
				+ "\",\"path\":\"usrimg/poi/" + id + ".jpg\"}";
	}

	/** Answers these GET URLs with JSON, in place of the backend (HttpURLConnection asks the cache first). */
	private static void serve(Map<String, String> answers) {
		ResponseCache.setDefault(new ResponseCache() {

			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				// The URL must match a key exactly, query included. Any other request gets null, a
				// cache miss, and goes on to the network.
				final String body = answers.get(uri.toString());
				return body == null ? null : new CacheResponse() {

					@Override
					public Map<String, List<String>> getHeaders() {
						Map<String, List<String>> h = new HashMap<String, List<String>>();
						// The null key carries the status line in HttpURLConnection's header map,
						// which makes the entry a 200 answer.
						h.put(null, asList("HTTP/1.1 200 OK"));
						h.put("Content-Type", asList("application/json"));
						return h;
					}

					@Override
					public InputStream getBody() {
						// Each call makes a new stream, so the same URL can be answered more than
						// once.
						return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
					}
				};
			}

			@Override
			public CacheRequest put(URI uri, URLConnection conn) {
				// Nothing is stored, so answers come only from the map.
				return null;
			}
		});
	}
}
