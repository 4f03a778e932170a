/*
 * Shows a list of trips to choose from, but only after making sure trip data in the content
 * provider is present and current; otherwise it opens MainActivity directly with the stored trip.
 * onCreate picks one of two paths: an update check for a returning user whose language is
 * unchanged, or fresh downloads after a first start or a language change. Background services
 * report back through local broadcasts, and the two receivers decide the next step. The default
 * shared preferences keys "is_not_first_start", "trip-id", "trip-type", "group-id" and "trip-lang"
 * are the state these paths share. The field mUpdate carries the update-check result from
 * UpdateTripReceiver to DownloadTripReceiver.
 */
package com.prinoria.tctrips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.prinoria.tctrips.adapter.TripsAdapter;
import com.prinoria.tctrips.api.CheckUpdateService;
import com.prinoria.tctrips.api.DownloadCategoryService;
import com.prinoria.tctrips.api.DownloadCommercePoiService;
import com.prinoria.tctrips.api.DownloadTripsService;
import com.prinoria.tctrips.database.DatabaseHelper;
import com.prinoria.tctrips.database.Trip;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.TripMode;
import com.prinoria.tctrips.utils.Utils;

import java.util.Locale;

public class TripChoiceActivity extends Activity {

	public static final String TAG = "TripChoiceActivity";

	private ListView mList;
	private TripsAdapter mAdapter;
	private View mProgressBarLayout;
	private ImageView mProgressBarLayoutEU;
	private View mChooseTripText;

	private ImageView groupAll;
	private ImageView groupSingle;
	private ImageView groupCouple;
	private ImageView groupFriends;
	private ImageView groupFamily;

	private BroadcastReceiver mReceiver = new DownloadTripReceiver();
	private BroadcastReceiver mUpdateReceiver = new UpdateTripReceiver();
	/**
	 * Set from the "message" extra in UpdateTripReceiver. When true, the last step of
	 * DownloadTripReceiver reopens the stored trip in MainActivity instead of showing the list.
	 */
	private boolean mUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_trip);

		mList = (ListView) findViewById(R.id.list2);
		mProgressBarLayout = findViewById(R.id.progress_bar_layout);
		mProgressBarLayoutEU = (ImageView) findViewById(R.id.progress_bar_layout_eu);

		mChooseTripText = findViewById(R.id.choose_trip_text);
		groupAll = (ImageView) findViewById(R.id.search_trip_group_all);
		groupSingle = (ImageView) findViewById(R.id.search_trip_group_single);
		groupCouple = (ImageView) findViewById(R.id.search_trip_group_couple);
		groupFriends = (ImageView) findViewById(R.id.search_trip_group_friends);
		groupFamily = (ImageView) findViewById(R.id.search_trip_group_family);

		// Each button passes its number unchanged to Utils.cursor2MatrixCursorTripForTripKind: all
		// 7, single 0, couple 1, friends 3, family 2. The family and friends numbers are not in
		// button order, so keep them paired with the right button when editing.
		groupAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterTripsByKind(7);
			}
		});
		groupSingle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterTripsByKind(0);
			}
		});
		groupCouple.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterTripsByKind(1);
			}
		});
		groupFriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterTripsByKind(3);
			}
		});
		groupFamily.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterTripsByKind(2);
			}
		});

		// One receiver handles three action names, and each broadcast's int "message" selects the
		// next step. LocalBroadcastManager only delivers to receivers registered at send time, so
		// registration comes before any startService call below.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
				new IntentFilter("DownloadImageService"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
				new IntentFilter("DownloadImageCategoryService"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
				new IntentFilter("DownloadImageCategoryPoiService"));
		// The update service's action is its simple class name, so renaming that class changes the
		// action this filter matches.
		LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver,
				new IntentFilter(CheckUpdateService.class.getSimpleName()));

		String lang = Locale.getDefault().getLanguage();
		Log.i(TAG, "Lang " + lang);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean isNotFirstStart = settings.getBoolean("is_not_first_start", false);

		// Hidden until DownloadTripReceiver fills the list; on the paths that go straight to
		// MainActivity they are never shown.
		mChooseTripText.setVisibility(View.INVISIBLE);
		groupAll.setVisibility(View.INVISIBLE);
		groupSingle.setVisibility(View.INVISIBLE);
		groupCouple.setVisibility(View.INVISIBLE);
		groupFamily.setVisibility(View.INVISIBLE);
		groupFriends.setVisibility(View.INVISIBLE);

		// same language as before: check the stored trip for updates
		if (isNotFirstStart) {
			// The default is the current language, so a missing "trip-lang" counts as unchanged.
			String settingsLang = settings.getString("trip-lang", Locale.getDefault().getLanguage());
			if (settingsLang.equals(Locale.getDefault().getLanguage())) {
				Toast.makeText(getApplicationContext(), R.string.CheckUpdate, Toast.LENGTH_SHORT).show();

				// The dialog does not stop this method. The query and update service below still
				// run, and finish only happens when the user taps OK.
				if (!Utils.isNetworkAvailable(getApplicationContext())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.NoInternetConnection);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					});
					builder.show();
				}

				// Without a stored "trip-id" the id is 0. If the query finds no row, timestamp
				// stays Long.MIN_VALUE and is sent to CheckUpdateService as it is.
				long tripId = settings.getLong("trip-id", 0L);
				Uri uri = ContentUris.withAppendedId(Trip.CONTENT_URI, tripId);
				Cursor c = getContentResolver().query(uri, Trip.PROJECTION, null, null, null);
				long timestamp = Long.MIN_VALUE;
				if (c.moveToFirst()) {
					timestamp = c.getLong(c.getColumnIndexOrThrow("last_timestamp"));
				}
				c.close();

				// The service's answer arrives through UpdateTripReceiver.
				Intent iUpdate = new Intent(TripChoiceActivity.this, CheckUpdateService.class);
				iUpdate.putExtra("trip-id", tripId);
				iUpdate.putExtra("timestamp", timestamp);
				startService(iUpdate);
			}
			else {
				Log.i(TAG, "Language was changed");
				startDownloadTripService();
			}
		}
		// first start: download the data; the categories start the chain that brings the commerce POIs
		else {
			startService(new Intent(TripChoiceActivity.this, DownloadCategoryService.class));
			// The flag is still false here, so startDownloadTripService takes its first-start
			// branch and starts DownloadTripsService alongside the category download.
			startDownloadTripService();
		}
	}

	/**
	 * Picks one of three outcomes from the preferences read at call time. With the flag false it
	 * downloads trips in the stored language. With a changed language it downloads trips in the
	 * current language. Otherwise it opens MainActivity with the stored trip and closes this
	 * screen. It is called from onCreate, from UpdateTripReceiver and on broadcast mode 2. For
	 * example, an update result of true clears the flag first, so this call downloads again
	 * instead of opening MainActivity.
	 */
	private void startDownloadTripService() {
		DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
		db.getWritableDatabase();

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean isNotFirstStart = settings.getBoolean("is_not_first_start", false);

		long tripId = settings.getLong("trip-id", 0L);
		String tripMode = settings.getString("trip-type", TripMode.SINGLE.toString());
		long groupId = settings.getLong("group-id", 0L);
		String settingsLang = settings.getString("trip-lang", Locale.getDefault().getLanguage());

		if (!isNotFirstStart) {
			if (!Utils.isNetworkAvailable(getApplicationContext())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.NoInternetConnection);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});
				builder.show();
			}

			mChooseTripText.setVisibility(View.INVISIBLE);
			groupAll.setVisibility(View.INVISIBLE);
			groupSingle.setVisibility(View.INVISIBLE);
			groupCouple.setVisibility(View.INVISIBLE);
			groupFamily.setVisibility(View.INVISIBLE);
			groupFriends.setVisibility(View.INVISIBLE);

			Intent iTrip = new Intent(TripChoiceActivity.this, DownloadTripsService.class);
			iTrip.putExtra("city-id", 15L); // just Paris value
			// On a first start "trip-lang" is normally absent, so this is the current language
			// through the default.
			iTrip.putExtra("lang", settingsLang);
			startService(iTrip);
		}
		else if (!settingsLang.equals(Locale.getDefault().getLanguage())) {
			Log.e(TAG, "startDownloadTripService lang " + Locale.getDefault().getLanguage());

			mChooseTripText.setVisibility(View.INVISIBLE);
			groupAll.setVisibility(View.INVISIBLE);
			groupSingle.setVisibility(View.INVISIBLE);
			groupCouple.setVisibility(View.INVISIBLE);
			groupFamily.setVisibility(View.INVISIBLE);
			groupFriends.setVisibility(View.INVISIBLE);

			Intent iTrip = new Intent(TripChoiceActivity.this, DownloadTripsService.class);
			iTrip.putExtra("city-id", 15L); // just Paris value
			// Uses the current language rather than the stored one; that is what gets the trips in
			// the new language downloaded.
			iTrip.putExtra("lang", Locale.getDefault().getLanguage());
			startService(iTrip);
		}
		else {
			// The flag is set and the language matches, so no download is needed. The extras copy
			// the stored preferences so MainActivity resumes the last chosen trip.
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			i.putExtra("trip-id", tripId);
			i.putExtra("trip-type", tripMode);
			i.putExtra("group-id", groupId);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// mReceiver was registered under three filters, and this single call removes it from all
		// of them.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}

	private class UpdateTripReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// True clears the first-start flag, so the following call downloads trips again. False
			// leaves the flag set, so the call opens MainActivity unless the language changed.
			mUpdate = intent.getExtras().getBoolean("message");
			if (mUpdate) {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("is_not_first_start", false);
				editor.commit();
			}
			startDownloadTripService();
		}
	}

	private class DownloadTripReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Mode 1 fetches commerce POIs for category id 1, and mode 2 reruns
				// startDownloadTripService. Any other value ends the chain, including a missing
				// key, which getInt reads as 0.
				int mode = bundle.getInt("message");
				Log.e(TAG, "ja pierdole mode = " + mode);
				if (mode == 1) { // download the commerce POIs
					Log.e(TAG, "mode == 1");
					Intent category = new Intent(getApplicationContext(), DownloadCommercePoiService.class);
					category.putExtra("cat-id", Long.valueOf(1L));
					startService(category);
				}
				else if (mode == 2) {
					Log.e(TAG, "mode == 2");
					startDownloadTripService();
				}
				else { // trip download already
					Log.e(TAG, "mode == 3");
					SharedPreferences settings = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					String settingsLang = settings.getString("trip-lang", Locale.getDefault().getLanguage());

					long tripId = settings.getLong("trip-id", 0L);
					String tripMode = settings.getString("trip-type", TripMode.SINGLE.toString());
					long groupId = settings.getLong("group-id", 0L);

					// Set only when the update check answered true, so the trips just downloaded
					// replace the stored ones and the stored trip is reopened.
					if (mUpdate) {
						Log.e(TAG, "mUpdate ");
						Intent i = new Intent(getApplicationContext(), MainActivity.class);
						i.putExtra("trip-id", tripId);
						i.putExtra("trip-type", tripMode);
						i.putExtra("group-id", groupId);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);

						finish();
					}
					else {
						Cursor c = null;

						// After a language change, searches the trips by ascending _id for the
						// first one with the stored group id and the current language. A match
						// clears the flag and opens that trip's _id in MainActivity. With no
						// match, the code falls through to show the list. The first query loop
						// only logs rows.
						if (!settingsLang.equals(Locale.getDefault().getLanguage())) {
							Log.e(TAG, "Find last trip in new lang");

							c = getContentResolver().query(Trip.CONTENT_URI, Trip.PROJECTION, null, null, "_id ASC");

							while (c.moveToNext()) {
								Log.e(TAG,
										" !!! wycieczka = g "
												+ c.getLong(c.getColumnIndexOrThrow("group_id")) + " id "
												+ c.getLong(c.getColumnIndexOrThrow("_id")));
							}
							c.close();

							c = getContentResolver().query(Trip.CONTENT_URI, Trip.PROJECTION, null, null, "_id ASC");

							while (c.moveToNext()) {

								if (groupId == c.getLong(c.getColumnIndexOrThrow("group_id"))) {
									if (Locale.getDefault().getLanguage()
											.equals(c.getString(c.getColumnIndexOrThrow("lang")))) {

										Log.e(TAG,
												"!@! wycieczka = g "
														+ c.getLong(c.getColumnIndexOrThrow("group_id")) + " id "
														+ c.getLong(c.getColumnIndexOrThrow("_id")));
										SharedPreferences.Editor editor = settings.edit();
										editor.putBoolean("is_not_first_start", false);
										editor.commit();

										Intent i = new Intent(getApplicationContext(), MainActivity.class);
										i.putExtra("trip-id", c.getLong(c
												.getColumnIndexOrThrow("_id")));
										i.putExtra("trip-type", tripMode);
										i.putExtra("group-id", groupId);
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(i);
										c.close();

										finish();
										return;
									}
								}
							}
						}

						mChooseTripText.setVisibility(View.VISIBLE);
						groupAll.setVisibility(View.VISIBLE);
						groupSingle.setVisibility(View.VISIBLE);
						groupCouple.setVisibility(View.VISIBLE);
						groupFamily.setVisibility(View.VISIBLE);
						groupFriends.setVisibility(View.VISIBLE);

						// c is non-null only on the language-change path when its loop ended
						// without a match.
						if (c != null) c.close();
						c = getContentResolver().query(Trip.CONTENT_URI, Trip.PROJECTION, null, null, "_id ASC");

						// Rows are copied into an in-memory MatrixCursor so the provider cursor
						// can be closed at once; the adapter reads only the copy.
						MatrixCursor mc = new MatrixCursor(Trip.PROJECTION);
						try {
							Utils.cursor2MatrixCursorTrip(c, mc);
						}
						finally {
							c.close();
						}
						mAdapter = new TripsAdapter(TripChoiceActivity.this, mc, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
								R.layout.category_list_item);
						mList.setAdapter(mAdapter);
						mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
								// A CursorAdapter's item is its cursor moved to the clicked row.
								Cursor c = (Cursor) parent.getItemAtPosition(pos);
								long tripID = c.getLong(c.getColumnIndexOrThrow("_id"));
								long groupId = c.getLong(c.getColumnIndexOrThrow("group_id"));

								int singleActive = c.getInt(c.getColumnIndexOrThrow("single_active"));
								int coupleActive = c.getInt(c.getColumnIndexOrThrow("couple_active"));
								int familyActive = c.getInt(c.getColumnIndexOrThrow("family_active"));
								int friendActive = c.getInt(c.getColumnIndexOrThrow("friend_active"));

								// The flags are checked in the order single, couple, family,
								// friends, and each active one overwrites the last. So single=1
								// with family=1 gives FAMILY, and no active flag leaves the mode
								// null.
								String tripMode = null;
								if (1 == singleActive)
									tripMode = TripMode.SINGLE.name();
								if (1 == coupleActive)
									tripMode = TripMode.COUPLE.name();
								if (1 == familyActive)
									tripMode = TripMode.FAMILY.name();
								if (1 == friendActive)
									tripMode = TripMode.FRIENDS.name();

								Intent i = new Intent(getApplicationContext(), MainActivity.class);
								i.putExtra("trip-id", tripID);
								i.putExtra("trip-type", tripMode);
								i.putExtra("group-id", groupId);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);

								finish();
							}
						});

						// The list replaces both progress views once it is filled.
						mList.setVisibility(View.VISIBLE);
						mProgressBarLayout.setVisibility(View.INVISIBLE);
						mProgressBarLayoutEU.setVisibility(View.INVISIBLE);
						mList.refreshDrawableState();
					}
				}
			}
			else {
				Log.w(TAG, "Could not start service, null bundle");
			}
		}
	}

	/**
	 * Rebuilds the list from every trip sorted by name, keeping the rows that
	 * Utils.cursor2MatrixCursorTripForTripKind accepts for the kind number. Only the adapter is
	 * replaced, so the item click listener set at the end of the download chain still handles
	 * taps.
	 */
	private void filterTripsByKind(int type) {

		Log.d(TAG, "Filter for type id =" + type);

		Cursor c = getContentResolver().query(Trip.CONTENT_URI, Trip.PROJECTION, null, null, "name ASC");

		MatrixCursor mc = new MatrixCursor(Trip.PROJECTION);
		try {
			Utils.cursor2MatrixCursorTripForTripKind(c, mc, type);
		}
		finally {
			c.close();
		}
		mList.setAdapter(new TripsAdapter(TripChoiceActivity.this, mc, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
				R.layout.category_list_item));
	}

}
