package com.prinoria.tctrips;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;
import com.prinoria.tctrips.adapter.ImageAdapter;
import com.prinoria.tctrips.adapter.PoiListAdapter;
import com.prinoria.tctrips.api.DownloadPoiService;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.database.Trip;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.tripmap.TripPoiOverlay;
import com.prinoria.tctrips.utils.TripMode;
import com.prinoria.tctrips.utils.Utils;
import com.google.android.maps.MapActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.helper.AbstractBillingObserver;

import org.json.JSONObject;

public class MainActivity extends MapActivity {
	public static final String TAG = "MainActivity";

	/** Class variables */	
	private View mCityMapView; 
	private ListView mCategoryPoisListCML;
	
	private GridView grid;
	private ImageAdapter adapter;
	
    private int dotPos;

    /** Google Maps variables */
	private TripPoiOverlay itemizedOverlay;
	/** Trip map variables */
	private JSONObject mUserTrips;
	
	/** Tabs variables */
	private TabHost mTabHost;
	/** Main tab */
	private View mTripView;
	/** About city tab */
	private View mAboutCityView;
	/** About trip tab */
	private View mAboutTripView;
	/** Category tab */
	private View mCategoryView;	
	/** Category pois tab */
	private View mCategoryPoisView;
	/** Category pois list tab */
	private View mCategoryPoisListView;
	/** More trips tab */
	private View mMoreTripsView;
	/** Trip rating tab */
	private View mTripRatingView;
	/** Preparation to trip tab */
	private View mPreparationToTripView;	
	/** Poi information tab */
	private View mPoiInformationView;
	/** Commerce information tab */
	private View mCommercePoiInformationView;
	/** Question tab */
	private View mQuestionView;
	/** Poi route tab */
	private View mPoiRouteView;
	/** Buy tab page */
	private View mBuyView;	
	/** Start map tab page */
	private View mStartMapView;	
	
	/**
	 * Registered in onCreate only after the trip views are prepared, and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver mReceiver = new DownloadPoiReceiver();
	
	/** Tab spec */
	private TabHost.TabSpec mTab1, mTab2, mTab3, mTab4, mTab5;

	/** Header */
	private View mHeader;
	private ImageView mHeaderLeftButton;
	private Button mapListCityMapButton;
	private ImageView mHeaderRightButton;
	private TextView mHeaderText;	
	
	
	/** Poi list for those which should be shown */
	private List<Long> mPoiIdList = new ArrayList<Long>();
	private int[] mPoiStateList;
	
	/** Slider variables */
	private SlidingDrawer mSlidingDrawer;
	private ListView mSlidingList;
	private PoiListAdapter mPoiListAdapter;
	
	private LinearLayout mDotsLayout;
	private TextView[] mDotsText;
	private int mDotsCount;
	
	/** Buy variables */
	private Button mBuyButton;

	private String route;
	
	private View.OnClickListener mBackButtonListener;
	private View.OnClickListener mLeftButtonCityMapListener;
	private Button tripRatingYes;
	private Button tripRatingNo;
	private TextView tripRateHeader;
	
	/** Loader */
	private View mProgressBarLayout;

	private long mCurrentTripId;
	/** Trip mode chosen by the user */
	private TripMode mCurrentTripMode;
	
	private long mCurrentGroupId;

	/** Stores current poi position int the list */
	private int mCurrentPoiPos;
	
	private Location lastUserLocation;
	private List<Pair<Long, String>> mFlipperImages = new ArrayList<Pair<Long, String>>();
	
	/** Stores current question number in list */
	private int mCurrentQuestionNum;

	private AbstractBillingObserver mBillingObserver; 
	private String categoryFromCategoryListId = "0";
	private String lastCategoryId;
	private int mCurrentCommercePoiId;
	private ListView mCategoryPoisList;
	private ListView mCategoryList;
	private ListView mMoreTripsList;
	private ImageView mStartButton;

	/** Photo variables */
	File imageFile;
	String imageFileName;
	Uri imageUri;
	long photoTimeStamp = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		Log.d(TAG, "------------ !!!!!!! ONCREATE s");
		
		/** Set listeners */
		mBackButtonListener = new HardBack();
		mLeftButtonCityMapListener = new leftButtonCityMapListener();
		
		/** Get user trip settings */
		Bundle extras = getIntent().getExtras();
		/** Trip id */
		mCurrentTripId = extras.getLong("trip-id");		
		/** Trip type can be single, couple, friends or family */
		mCurrentTripMode = TripMode.valueOf(extras.getString("trip-type"));
		/** Set group id */
		mCurrentGroupId = extras.getLong("group-id");
		/** Set initial poi position to 0 */
		mCurrentPoiPos = 0;
		
		/** ----- Header ----- */
		mHeader = findViewById(R.id.header);
		mHeaderLeftButton = (ImageView) mHeader.findViewById(R.id.button_left);
		mapListCityMapButton = (Button) mHeader.findViewById(R.id.mapListCityMapButton);
		mHeaderRightButton = (ImageView) mHeader.findViewById(R.id.button_right);
		mHeaderText = (TextView) mHeader.findViewById(R.id.header_text);
		
		/** ----- Main tab view settings ------ */
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Required before addTab when the TabHost is taken from the layout rather than supplied by
		// a TabActivity.
		mTabHost.setup();	
		mTabHost.setOnTabChangedListener(new DefaultOnTabChangedListener());
		
		mTripView = findViewById(R.id.trip_tab);	
		mStartMapView = findViewById(R.id.start_map_tab);
		// Every content view starts hidden until the tab host or a handler shows the one that is
		// needed.
		mStartMapView.setVisibility(View.INVISIBLE);
		mStartMapView.findViewById(R.id.map_bottom_bar).setVisibility(View.INVISIBLE);
		mStartMapView.findViewById(R.id.categories_bar).setVisibility(View.INVISIBLE);
		
		// This is start_map_tab again, so mCityMapView and mStartMapView are one view. Hiding or
		// showing either one also affects the Trip Map and AR Trip tabs.
		mCityMapView = findViewById(R.id.start_map_tab);
		mCityMapView.setVisibility(View.INVISIBLE);
		mCityMapView.findViewById(R.id.map_bottom_bar).setVisibility(View.INVISIBLE);

		
		mAboutTripView = findViewById(R.id.about_trip_tab);		
		mAboutTripView.setVisibility(View.INVISIBLE);

		mAboutCityView = findViewById(R.id.about_city_tab);		
		mAboutCityView.setVisibility(View.INVISIBLE);
		
		mCategoryView = findViewById(R.id.categories_tab);	
		mCategoryView.setVisibility(View.INVISIBLE);
				
		mCategoryPoisView = findViewById(R.id.category_pois_tab);	
		mCategoryPoisView.setVisibility(View.INVISIBLE);
		
		mCategoryPoisListView = findViewById(R.id.category_pois_list_tab);	
		mCategoryPoisListView.setVisibility(View.INVISIBLE);

		mMoreTripsView = findViewById(R.id.more_trips_tab);	
		mMoreTripsView.setVisibility(View.INVISIBLE);

		mTripRatingView = findViewById(R.id.trip_rating_tab);	
		mTripRatingView.setVisibility(View.INVISIBLE);
		
		mPreparationToTripView = findViewById(R.id.preparation_to_trip_tab);
		mPreparationToTripView.setVisibility(View.INVISIBLE);
		
		mPoiInformationView = findViewById(R.id.poi_information_tab);	
		mPoiInformationView.setVisibility(View.INVISIBLE);
		
		mCommercePoiInformationView = findViewById(R.id.commercepoi_information_tab);
		mCommercePoiInformationView.setVisibility(View.INVISIBLE);
		
		mQuestionView = findViewById(R.id.question_tab);
		mQuestionView.setVisibility(View.INVISIBLE);
		
		mBuyView = findViewById(R.id.buy_tab);
		mBuyView.setVisibility(View.INVISIBLE);
		
		mPoiRouteView = findViewById(R.id.poi_route_tab);
		mPoiRouteView.setVisibility(View.INVISIBLE);
		
		/** ----- Slider settings ----- */
		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.slider);
		mSlidingDrawer.setVisibility(View.INVISIBLE);
		mSlidingList = (ListView) findViewById(R.id.slider_list);
		mSlidingList.setOnItemClickListener(new PoiListListener());
		
		/** Loader */
		mProgressBarLayout = findViewById(R.id.progress_bar_layout);
		
		
		
		/** ----- Customize tabs ----- */
		mTab1 = mTabHost.newTabSpec("Trip");
		mTab1.setIndicator(getString(R.string.tab_trip), getResources().getDrawable(R.drawable.icon_trip));
		mTab1.setContent(R.id.trip_tab);
		mTabHost.addTab(mTab1);
		
		mTab2 = mTabHost.newTabSpec("Trip Map");
		mTab2.setIndicator(getString(R.string.tab_trip_map), getResources().getDrawable(R.drawable.icon_map));	
		// Same content view as the AR Trip tab below; both tabs show start_map_tab.
		mTab2.setContent(mStartMapView.getId());
		mTabHost.addTab(mTab2);
		
	    mTab5 = mTabHost.newTabSpec("AR Trip");
		mTab5.setIndicator(getString(R.string.tab_ar), getResources().getDrawable(R.drawable.ar1));
		mTab5.setContent(R.id.start_map_tab);		
		mTabHost.addTab(mTab5);
		
		
		mTab4 = mTabHost.newTabSpec("Gallery");
		mTab4.setIndicator("Gallery", getResources().getDrawable(R.drawable.gallery1));
		mTab4.setContent(R.id.gallery_tab);
		mTabHost.addTab(mTab4);
		
		// Replaces the tab widget's own click handling for the first tab, so tapping it runs
		// DefaultBack rather than a plain tab switch.
		mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DefaultBack().onClick(null);
				Log.d("TAG", "jest zakurwiscie - " +mTabHost.getCurrentTab());
			}});
		
		Uri uri = ContentUris.withAppendedId(Trip.CONTENT_URI, mCurrentTripId);
		Cursor c = getContentResolver().query(uri, Trip.PROJECTION, null, null, null);
		// An empty cursor returns early. The finally block still closes the cursor, but the
		// receiver registration, the download service start and postGetUserTrips below are then
		// skipped.
		try {
			if (c.moveToFirst()) {
				/** Prepare trip view */
				prepareTripView(c);
				/** Prepare about trip view */
				prepareAboutTripView(c);
				/** Prepare about city view */
				prepareAboutCityView(c);				
				/** Prepare trip preparation view */
				prepareTripPreparationView(c);			
				/** Prepare more trips list */
				prepareMoreTripsView();
				/** Prepare poi information view */
				preparePoiInformationView();
				prepareCommercePoiInformationView();
				/** Prepare start map view */
				prepareStartMapView();
				/** Prepare trip rating view (END OF TRIP)*/
				prepareTripRatingView();
				/** Prepare trip billing */
				prepareTripBilling();
				/** Prepare gallery */
				prepareGallery();
				/** Prepare category view */
				prepareCategoryView();
				
				Log.d(TAG, "------------ Views prepared");
			} else {
				Log.e(TAG, "------------ Could not prepare views, empty cursor for trip with id: " 
			+ mCurrentTripId);
				return;
			}	
		} finally {
			c.close();
		}
		
		/** Set sliding drawer listeners */
		setSlidingDrawerListeners();
		/** Register download image broadcast */
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("DownloadImageService"));
		/** Start download poi and category info service */
		startDownloadPoiService();
		
		postGetUserTrips();

		/** Set back button listener */
		mBackButtonListener = new HardBack();
	}

	
	/**
	 * Start download poi service for the current group, or show the already downloaded pois
	 */
	private void startDownloadPoiService() {
		Log.e(TAG, "startDownloadPoiService ");
		
		// Only one app-wide flag is kept, not one per trip. A download is still forced when this
		// group has no stored pois, or when the stored language differs from the current one.
		boolean is_not_first_start = false; 
		/** Get information if it is not first download, if it is not first start for particular trip then do not start service */
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		is_not_first_start = settings.getBoolean("is_not_first_start", false);
		String lastLang = settings.getString("lang", java.util.Locale.getDefault().getLanguage());
		
		Cursor c = getContentResolver().query(Poi.CONTENT_URI, Poi.PROJECTION, "group_id=?", new String[] { Long.toString(mCurrentGroupId) }, null);
		try {
			// Only the row count of this group's pois is used; zero rows means nothing has been
			// downloaded for the group yet.
			if(c.getCount()<1) {
				is_not_first_start = false;
			}
			if(!lastLang.equals(java.util.Locale.getDefault().getLanguage())) is_not_first_start = false;
		} finally {
			c.close();
		}
		
		if(!is_not_first_start) {
			mHeader.setVisibility(View.GONE);
			
			// Without a network, the dialog ends the activity only when OK is pressed. The loader
			// is shown and the service started either way.
			Boolean t2 = Utils.isNetworkAvailable(getApplicationContext());
			if(!t2){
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
			
			mTabHost.setVisibility(View.GONE);
			/** Display loader */
			mProgressBarLayout.setVisibility(View.VISIBLE);
			/** Start downloading information about poi and category */
			Intent iPoi = new Intent(this, DownloadPoiService.class);
			iPoi.putExtra("group-id", mCurrentGroupId);
			iPoi.putExtra("lang", java.util.Locale.getDefault().getLanguage());
			startService(iPoi);
		} else {
			mHeader.setVisibility(View.VISIBLE);
			mTabHost.setVisibility(View.VISIBLE);
			// Same steps and order as DownloadPoiReceiver.onReceive, used here when the pois are
			// already stored.
			mProgressBarLayout.setVisibility(View.GONE);
			/** Fill poi id list with poi representing target points */
			fillPoiIdList();
			/** Add poi markers to the map */
			setMapPoi();
			/** Set trip area */
			setTripArea();
			/** Show popup for proper poi */
			showCurrentPoiPopup();
			/** Center markers */
			centerOverlays();
		}
	}

	/**
	 * Set listeners for sliding drawer states 
	 */
	private void setSlidingDrawerListeners() {
		mSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {				
			@Override
			public void onDrawerOpened() {
				findViewById(R.id.slider_handle).setBackgroundResource(R.drawable.slider_handler_down);
			}
		});
		mSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {				
			@Override
			public void onDrawerClosed() {
				findViewById(R.id.slider_handle).setBackgroundResource(R.drawable.slider_handler_up);
			}
		});
	}

	/**
	 * Store that the pois were downloaded, together with the current trip settings
	 */
	private void setFirstStartUpFlag() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		// Read back by startDownloadPoiService on the next start. commit writes synchronously, so
		// the flag is stored before the following steps run.
		editor.putBoolean("is_not_first_start", true);
		editor.putString("trip-type", mCurrentTripMode.toString());
		editor.putLong("group-id", mCurrentGroupId);
		editor.putLong("trip-id", mCurrentTripId);
		editor.putString("trip-lang", java.util.Locale.getDefault().getLanguage());
		editor.commit();
	}
	
	/**
	 * On back pressed
	 */
	@Override
	public void onBackPressed() {
		Log.d(TAG,"kliknalem BACK BACK BACK");
		
		// When the position has run one past the last poi, step it back so it indexes the last
		// entry again; with an empty list this turns 0 into -1.
		if(mCurrentPoiPos == mPoiIdList.size()) {
			mCurrentPoiPos--;
		}
		
		// The poi information view and the start map view hold buttons with the same ids, so each
		// set is looked up in its own view and hidden before the back action runs.
		tripRateHeader = (TextView) mPoiInformationView.findViewById(R.id.rateTripHeader);
		tripRatingYes = (Button) mPoiInformationView.findViewById(R.id.rateTripYes);
		tripRatingNo = (Button) mPoiInformationView.findViewById(R.id.rateTripNo);
		Button tripDesc = (Button) mPoiInformationView.findViewById(R.id.tripDesc);
		Button googleDir = (Button) mPoiInformationView.findViewById(R.id.googleDir);
		Button arDir = (Button) mPoiInformationView.findViewById(R.id.arDir);
		Button cancel = (Button) mPoiInformationView.findViewById(R.id.cancel2);
		TextView tripTips = (TextView) mPoiInformationView.findViewById(R.id.tripTips);
		
		Button tripDesc2 = (Button) mStartMapView.findViewById(R.id.tripDesc);
		Button googleDir2 = (Button) mStartMapView.findViewById(R.id.googleDir);
		Button arDir2 = (Button) mStartMapView.findViewById(R.id.arDir);
		Button cancel2 = (Button) mStartMapView.findViewById(R.id.cancel2);
		TextView tripTips2 = (TextView) mStartMapView.findViewById(R.id.tripTips);
		
		tripDesc.setVisibility(View.GONE);
		googleDir.setVisibility(View.GONE);
		arDir.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		tripTips.setVisibility(View.GONE);
		
		tripDesc2.setVisibility(View.GONE);
		googleDir2.setVisibility(View.GONE);
		arDir2.setVisibility(View.GONE);
		cancel2.setVisibility(View.GONE);
		tripTips2.setVisibility(View.GONE);
		
		tripRateHeader.setVisibility(View.GONE);
		tripRatingYes .setVisibility(View.GONE);
		tripRatingNo.setVisibility(View.GONE);
		
		Log.d(TAG,"KLIKNALEM BACK!!! " + "\t" + mTabHost.getCurrentTabTag() + "  " + mTabHost.getCurrentView().getId() + "  " + mTabHost.getCurrentView().toString());
		// Back from the gallery only returns to the first tab and hides the drawer. On any other
		// tab the back listener runs, which as set in onCreate is a HardBack that finishes the
		// activity.
		if (mTabHost.getCurrentTabTag().equals("Gallery")) {
			mTabHost.setCurrentTab(0);
			mSlidingDrawer.setVisibility(View.INVISIBLE);
		}
		else {
			showBottomBar();
			mBackButtonListener.onClick(null);
		}
	}
	
	/**
	 * Destroy main activity
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		BillingController.unregisterObserver(mBillingObserver);
		
		super.onDestroy();
	}

	/**
	 * Shows the trip once the poi download has finished
	 */
	private class DownloadPoiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Mirrors the else branch of startDownloadPoiService; keep both step sequences the
			// same.
			mHeader.setVisibility(View.VISIBLE);
			mTabHost.setVisibility(View.VISIBLE);
			mProgressBarLayout.setVisibility(View.GONE);
			// The flag is written only once the download broadcast arrives, so leaving the
			// activity before then means the pois are downloaded again on the next start.
			setFirstStartUpFlag();
			fillPoiIdList();
			setMapPoi();
			setTripArea();
			showCurrentPoiPopup();
			centerOverlays();
		}
	}
			
	/**
	 * Action when back button is pressed
	 */
	private class HardBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	/**
	 * Switches between the city map and the category pois list
	 */
	private class leftButtonCityMapListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The button text names the view the next tap will show: "Map" while the list is up,
			// "List" while the map is up.
			if (mCityMapView.getVisibility() == View.VISIBLE) {
					mCityMapView.setVisibility(View.INVISIBLE);
					mCategoryPoisListView.setVisibility(View.VISIBLE);
					mapListCityMapButton.setText(getString(R.string.Map));
			} 
			else {
				mapListCityMapButton.setText(getString(R.string.List));
					mCityMapView.setVisibility(View.VISIBLE);
					mCategoryPoisListView.setVisibility(View.INVISIBLE);
				}
			}
	}

	/**
	 * Restart the trip from the first poi
	 */
	private void startTrip() {
		// Resets the trip to the first poi and the first question, then re-runs the download
		// check. That check either starts the service or redraws the stored pois.
		mCurrentPoiPos = 0;
		mCurrentQuestionNum = 0;
		
		mStartMapView.findViewById(R.id.map_bottom_bar).setVisibility(View.INVISIBLE);
		startDownloadPoiService();
		
		new StartMapPoiListener().onClick(null);
	}
	
	/**
	 * Prepare trip preparation tab
	 */
	private void prepareTripPreparationView(Cursor c) {
		String text;
		String textColumn;
		
		// Picks the preparation column for the chosen mode; an unknown mode logs and leaves the
		// text unchanged.
		switch(mCurrentTripMode) {
			case SINGLE:
				textColumn = "single";
				break;
			case COUPLE:
				textColumn = "couple";
				break;
			case FRIENDS:
				textColumn = "friends";
				break;
			case FAMILY:
				textColumn = "family";
				break;
			default:
				Log.e(TAG, "Invalid trip type: " + mCurrentTripMode);
				return;
		}
		// getColumnIndexOrThrow throws if the cursor built from Trip.PROJECTION lacks this column.
		text = c.getString(c.getColumnIndexOrThrow(textColumn));
		TextView preparationText = (TextView) mPreparationToTripView.findViewById(R.id.preparation_to_trip_text);
		// Lets long texts scroll inside the TextView itself.
		preparationText.setMovementMethod(new ScrollingMovementMethod());
		preparationText.setText(text);
	}
	
	/**
	 * Prepare information about trip tab
	 */
	private void prepareAboutTripView(Cursor c) {
		String leadText;
		String text;
		String leadTextColumn;
		String textColumn;
		
		// Each mode reads its own lead and text column pair; an unknown mode logs and leaves the
		// view unchanged.
		switch(mCurrentTripMode) {
			case SINGLE:
				leadTextColumn = "lead_single";
				textColumn = "text_single";
				break;
			case COUPLE:
				leadTextColumn = "lead_couple";
				textColumn = "text_couple";
				break;
			case FRIENDS:
				leadTextColumn = "lead_friends";
				textColumn = "text_friends";
				break;
			case FAMILY:
				leadTextColumn = "lead_family";
				textColumn = "text_family";
				break;
			default:
				Log.e(TAG, "Invalid trip type: " + mCurrentTripMode);
				return;
		}
		leadText = c.getString(c.getColumnIndexOrThrow(leadTextColumn));
		text = c.getString(c.getColumnIndexOrThrow(textColumn));
		TextView oboutTripText = (TextView) mAboutTripView.findViewById(R.id.about_trip_text);
		oboutTripText.setMovementMethod(new ScrollingMovementMethod());
		// Lead and body are separated by a blank line; a null column appears as the text "null"
		// through string concatenation.
		oboutTripText.setText(leadText + "\n\n" + text);
	}

}
