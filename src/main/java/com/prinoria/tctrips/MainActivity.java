/*
 * Runs a guided city trip for the trip, group and mode passed as intent extras. onCreate reads the
 * trip row, wires every screen once, then either shows cached POIs or starts DownloadPoiService
 * and waits for its local broadcast. mPoiIdList and the parallel mPoiStateList are indexed by trip
 * position in setMapPoi, the slider, showPoiInformation and MapPoiListener, so fillPoiIdList must
 * run before any of them. The City Map, its list and the commerce detail screen pass
 * categoryFromCategoryListId between them, and positions from 2 on open only after
 * tripBuyStateCheck finds a purchased transaction. Both detail screens share mFlipperImages, the
 * dot views and dotPos.
 */
package com.prinoria.tctrips;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.prinoria.tctrips.activity.AR;
import com.prinoria.tctrips.adapter.CategoryPoisAdapter;
import com.prinoria.tctrips.adapter.ImageAdapter;
import com.prinoria.tctrips.adapter.PoiListAdapter;
import com.prinoria.tctrips.adapter.TripsAdapter;
import com.prinoria.tctrips.api.DownloadPoiService;
import com.prinoria.tctrips.database.Category;
import com.prinoria.tctrips.database.CategoryPhoto;
import com.prinoria.tctrips.database.CommercialPoi;
import com.prinoria.tctrips.database.Photo;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.database.Question;
import com.prinoria.tctrips.database.Trip;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.tripmap.AreaOverlay;
import com.prinoria.tctrips.tripmap.TripPoiOverlay;
import com.prinoria.tctrips.tripmap.TripPoiOverlayView;
import com.prinoria.tctrips.utils.AsyncHttpPostUtils;
import com.prinoria.tctrips.utils.Constants;
import com.prinoria.tctrips.utils.LocationUtil;
import com.prinoria.tctrips.utils.TripMode;
import com.prinoria.tctrips.utils.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

import org.json.JSONObject;

/**
 * Map activity showing a trip, its POI information with route options, and a searchable list of
 * other trips.
 * <p>
 * Screens are switched by toggling view visibility inside the tab host rather than by starting
 * activities. Each screen records its own back behaviour in mBackButtonListener.
 * <p>
 * Walks the user through the POIs in mPoiIdList on a map. mCurrentPoiPos indexes that list and
 * runs from 0 to mPoiIdList.size(). The value size() means every POI was passed and the rating
 * prompt is showing. The listeners that leave that prompt step it back by one.
 * 
 * @description Main activity for application,
 * 				starting point 
 * 				and managing all views
 * 
 *
 */
public class MainActivity extends MapActivity {
	public static final String TAG = "MainActivity";

	/** Class variables */	
	private View mCityMapView; 
	/**
	 * List on the City Map list screen. setPoiListCML assigns it, so filterCategoryPoisCityMap can
	 * only run after that call; the City Map tab change and every category button make it first.
	 */
	private ListView mCategoryPoisListCML;
	
	/**
	 * Gallery grid. Its ImageAdapter is replaced after AddPhotoActivity returns (request 2326) and
	 * on every switch to the Gallery tab, so newly saved photos appear in it.
	 */
	private GridView grid;
	/**
	 * Current gallery adapter; each rebuild creates a new one instead of refreshing the old one.
	 */
	private ImageAdapter adapter;
	
    /**
     * Index of the highlighted flipper dot. Reset to 0 whenever a detail screen is filled. A swipe
     * left only increments it, so it can pass the image count, and the gesture handler reads it
     * modulo mFlipperImages.size().
     */
    private int dotPos = 0;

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
	 * Registered in onCreate for the local action "DownloadImageService" and removed in onDestroy.
	 * When the broadcast arrives it shows the trip and stores the downloaded flag.
	 */
	private BroadcastReceiver mReceiver = new DownloadPoiReceiver();
	
	/** Tab spec */
	private TabHost.TabSpec mTab1, mTab2, mTab3, mTab4, mTab5;

	/** Header */
	private View mHeader;
	/**
	 * Header back button. Assigning mBackButtonListener does not rebind this button, so a screen
	 * change that wants the header button to match the back key must also call setOnClickListener.
	 */
	private ImageView mHeaderLeftButton;
	/**
	 * Header toggle between map and list on the City Map screens. It is bound to
	 * mLeftButtonCityMapListener and hidden on every other screen.
	 */
	private Button mapListCityMapButton;
	/**
	 * Shows the icon of the chosen trip mode; it is hidden while the Gallery tab shows its camera
	 * button in the same place.
	 */
	private ImageView mHeaderRightButton;
	private TextView mHeaderText;	
	
	
  /**
   * POI ids of the trip for the current group and device language, in "pos" order. The index is
   * the trip position, and position 0 is the start point. fillPoiIdList replaces the whole list.
   */
  private List<Long> mPoiIdList = new ArrayList<Long>();
	/**
	 * Marker state per trip position, parallel to mPoiIdList: 0 next, 1 present, 2 past, as
	 * createFromView draws them. PoiListAdapter gets this same array object, so after
	 * fillPoiIdList replaces it the slider has to be rebuilt to see the new array.
	 */
	private int[] mPoiStateList;
	
	/** Slider variables */
	private SlidingDrawer mSlidingDrawer;
	/**
	 * List inside the sliding drawer; a tap jumps to that POI through PoiListListener.
	 */
	private ListView mSlidingList;
	/**
	 * Rebuilt by prepareAllPoiSlider. Because it reads mPoiStateList directly,
	 * notifyDataSetChanged is enough to redraw it after the states change in place.
	 */
	private PoiListAdapter mPoiListAdapter;
	
	/**
	 * Row of dot TextViews under the flipper. The POI and commerce screens both fill it, so
	 * whichever was filled last owns it.
	 */
	private LinearLayout mDotsLayout;
	/**
	 * One dot per flipper image. Right after a detail screen fills them, mDotsCount equals
	 * mFlipperImages.size(), and the swipe handler returns early when it is 0.
	 */
	private TextView[] mDotsText;
	private int mDotsCount;
	
	/** Buy variables */
	private Button mBuyButton;

	/**
	 * Route text of the current POI from column route_from_poi_prev. The route description dialogs
	 * show whatever value was read last, from a trip POI or a commercial one.
	 */
	private String route;
	
	/**
	 * Run by onBackPressed on every tab except Gallery. Each screen installs the handler that
	 * leaves it: PoiInformationBack returns to the map, DefaultBack to the trip screen, and
	 * HardBack finishes the activity.
	 */
	private View.OnClickListener mBackButtonListener;
	/**
	 * Bound to the map/list toggle by the City Map tab change and by both commerce back handlers.
	 */
	private View.OnClickListener mLeftButtonCityMapListener;
	/**
	 * Rating prompt controls inside the POI information view. prepareTripRatingView looks them up,
	 * so the back handlers that hide them need onCreate to have reached that call.
	 */
	private Button tripRatingYes;
	private Button tripRatingNo;
	private TextView tripRateHeader;
	
	/** Loader */
	private View mProgressBarLayout;

	/**
	 * Row id of the trip in the Trip provider, from the trip-id extra; it selects the trip photo
	 * and appears in log messages.
	 */
	private long mCurrentTripId;
	/** Trip mode chosen by the user */
	private TripMode mCurrentTripMode;
	
	/**
	 * Group id from the group-id extra. It selects POI rows and photo folders, goes into the
	 * download request and forms the billing item id.
	 */
	private long mCurrentGroupId;

	private int mCurrentPoiPos;
	
	/**
	 * Last fix delivered to a LocationUtil callback; null until one arrives. Distance checks
	 * compare against it: AR under 10 km, Google directions under 50 km, and arrival at a POI
	 * under 50 m.
	 */
	private Location lastUserLocation;
    // Contains following elements: photo id, zoom photo path
    private List<Pair<Long, String>> mFlipperImages = new ArrayList<Pair<Long, String>>();
	
	/** Stores current question number in list */
	private int mCurrentQuestionNum;

	/**
	 * Registered with BillingController in prepareTripBilling and unregistered in onDestroy. It
	 * forwards each billing callback to the method of the same name on this activity.
	 */
	private AbstractBillingObserver mBillingObserver; 
    /**
     * Category filter for the City Map markers and list, compared with column ac_id; "0" means no
     * filter. The category buttons, the category list and the commerce detail screen set it.
     */
    private String categoryFromCategoryListId = "0";
	/**
	 * Category whose POIs the category screen lists; filterCategoryPois limits its search to this
	 * id.
	 */
	private String lastCategoryId;
	/**
	 * _id of the commercial POI shown last. Its zoom, photo info and directions handlers read it.
	 */
	private int mCurrentCommercePoiId;
	private ListView mCategoryPoisList;
	private ListView mCategoryList;
	private ListView mMoreTripsList;
	private ImageView mStartButton;

	/** Photo variables */
	File imageFile;
	/**
	 * Name of the photo file last handed to a camera app. onActivityResult rebuilds the full path
	 * from it for request 115, so it must not change between launch and result.
	 */
	String imageFileName;
	Uri imageUri;
	/**
	 * Time in milliseconds when the camera was last launched from the POI screen or the gallery
	 * button; it is passed to AddPhotoActivity as photo-time.
	 */
	long photoTimeStamp = 0L;

	/**
	 * The starting intent must carry trip-id, group-id and trip-type, and trip-type must name a
	 * TripMode constant, or valueOf throws IllegalArgumentException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		Log.d(TAG, "------------ !!!!!!! ONCREATE s");
		
		/** Set listeners */
		mBackButtonListener = new HardBack();
		// Bound to the map/list toggle whenever the City Map screens show.
		mLeftButtonCityMapListener = new LeftButtonCityMapListener();
		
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
		// setup() is required before addTab when the TabHost is found by id instead of through a
		// TabActivity.
		mTabHost.setup();	
		// Set before the tabs are added: adding the first tab makes it current, and that already
		// calls onTabChanged with "Trip", whose branch touches only views found above.
		mTabHost.setOnTabChangedListener(new DefaultOnTabChangedListener());
		
		mTripView = findViewById(R.id.trip_tab);	
		mStartMapView = findViewById(R.id.start_map_tab);
		// The shared map view starts hidden together with both bottom bars; the trip map and City
		// Map listeners reveal the bar each one needs.
		mStartMapView.setVisibility(View.INVISIBLE);
		mStartMapView.findViewById(R.id.map_bottom_bar).setVisibility(View.INVISIBLE);
		mStartMapView.findViewById(R.id.categories_bar).setVisibility(View.INVISIBLE);
		
		// This is start_map_tab again, so mCityMapView and mStartMapView are one view. Hiding or
		// showing either one also affects the Trip Map, City Map and AR Trip tabs.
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
		// Hidden until a trip map or POI screen shows it.
		mSlidingDrawer.setVisibility(View.INVISIBLE);
		mSlidingList = (ListView) findViewById(R.id.slider_list);
		mSlidingList.setOnItemClickListener(new PoiListListener());
		
		/** Loader */
		mProgressBarLayout = findViewById(R.id.progress_bar_layout);
		
		
		
		/** ----- Customize tabs ----- */
		mTab1 = mTabHost.newTabSpec("Trip");
		// The order of addTab fixes the indexes used by setCurrentTab everywhere: 0 Trip, 1 Trip
		// Map, 2 City Map, 3 AR Trip, 4 Gallery.
		mTab1.setIndicator(getString(R.string.tab_trip), getResources().getDrawable(R.drawable.icon_trip));
		mTab1.setContent(R.id.trip_tab);
		mTabHost.addTab(mTab1);
		
		mTab2 = mTabHost.newTabSpec("Trip Map");
		mTab2.setIndicator(getString(R.string.tab_trip_map), getResources().getDrawable(R.drawable.icon_map));	
		// Same content view as the City Map and AR Trip tabs below; all three show start_map_tab.
		mTab2.setContent(mStartMapView.getId());
		mTabHost.addTab(mTab2);
		
		mTab3 = mTabHost.newTabSpec("City Map");
		mTab3.setIndicator(getString(R.string.tab_city_map), getResources().getDrawable(R.drawable.city_map_icon));
		mTab3.setContent(R.id.start_map_tab);
		mTabHost.addTab(mTab3);
		
	    mTab5 = mTabHost.newTabSpec("AR Trip");
		mTab5.setIndicator(getString(R.string.tab_ar), getResources().getDrawable(R.drawable.ar1));
		mTab5.setContent(R.id.start_map_tab);		
		mTabHost.addTab(mTab5);
		
		
		mTab4 = mTabHost.newTabSpec("Gallery");
		mTab4.setIndicator("Gallery", getResources().getDrawable(R.drawable.gallery1));
		mTab4.setContent(R.id.gallery_tab);
		mTabHost.addTab(mTab4);
		
		// Replaces the first indicator's own click handling. A tap always runs DefaultBack, which
		// returns to the trip screen even when tab 0 is already current and setCurrentTab(0) alone
		// would change nothing.
		mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DefaultBack().onClick(null);
				Log.d("TAG", "jest zakurwiscie - " +mTabHost.getCurrentTab());
			}});
		
		// Reads the single trip row; every prepare call below takes its texts from this cursor
		// before it is closed.
		Uri uri = ContentUris.withAppendedId(Trip.CONTENT_URI, mCurrentTripId);
		Cursor c = getContentResolver().query(uri, Trip.PROJECTION, null, null, null);
		try {
			// Without a trip row the screens are never wired, and onCreate returns before
			// registering the receiver and starting the download.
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
				// Wires the commerce detail screen's flipper, buttons and camera; it shares
				// mFlipperImages and the dots with the POI screen prepared above.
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
		
		// Asynchronous. The user's stored trips land in mUserTrips when the post returns, or an
		// empty object on failure.
		postGetUserTrips();

		/** Set back button listener */
		mBackButtonListener = new HardBack();
	}

	
	/**
	 * Start download poi service for the current group, or show the already downloaded pois
	 */
	private void startDownloadPoiService() {
		Log.e(TAG, "startDownloadPoiService ");
		
		// The downloaded flag is stored once for the whole app, not per group. The POI count and
		// the language test below clear it for a group or language that was never downloaded.
		// Example: flag true, stored language fr, device now en; the language test clears it and
		// the download runs again.
		boolean is_not_first_start = false; 
		/** Get information if it is not first download, if it is not first start for particular trip then do not start service */
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		is_not_first_start = settings.getBoolean("is_not_first_start", false);
		String lastLang = settings.getString("trip-lang", java.util.Locale.getDefault().getLanguage());
		
		// Only group_id is matched here, so POI rows of any language count as downloaded.
		Cursor c = getContentResolver().query(Poi.CONTENT_URI, Poi.PROJECTION, "group_id=?", new String[] { Long.toString(mCurrentGroupId) }, null);
		try {
			if(c.getCount()<1) {
				is_not_first_start = false;
			}
			// Both lookups default to the device language, so a missing trip-lang preference
			// counts as a match.
			if(!lastLang.equals(java.util.Locale.getDefault().getLanguage())) is_not_first_start = false;
		} finally {
			c.close();
		}
		
		// Download path: header and tabs stay hidden behind the loader until DownloadPoiReceiver
		// handles the service's broadcast.
		if(!is_not_first_start) {
			mHeader.setVisibility(View.GONE);
			
			Boolean t2 = Utils.isNetworkAvailable(getApplicationContext());
			// Without a network the dialog's OK finishes the activity; the steps below still run
			// while the dialog is shown.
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
			// The service gets the language to fetch; setFirstStartUpFlag stores the same language
			// once the broadcast arrives, which the next start compares.
			iPoi.putExtra("lang", java.util.Locale.getDefault().getLanguage());
			startService(iPoi);
		} else {
			// Cached path, the same sequence DownloadPoiReceiver runs. fillPoiIdList has to come
			// first because setMapPoi, setTripArea and showCurrentPoiPopup index the lists it
			// builds.
			mHeader.setVisibility(View.VISIBLE);
			mTabHost.setVisibility(View.VISIBLE);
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
		// The handle image points down while the drawer is open and up while it is closed.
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
		// Stores the flag and the trip settings that startDownloadPoiService compares on the next
		// start; commit writes them synchronously before returning.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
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
		
		// Leaving the rating prompt: size() marks the end of the trip, so the position steps back
		// to the last POI before any handler uses it as an index.
		if(mCurrentPoiPos == mPoiIdList.size()) {
			mCurrentPoiPos--;
		}
		
		// Looks up again the rating views prepareTripRatingView stored, then hides the route
		// option bars of both the POI screen and the map together with the rating prompt.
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
		// Gallery goes straight to tab 0 without the stored handler. Every other tab shows the POI
		// bar and drawer and then runs mBackButtonListener. super.onBackPressed is never called,
		// so only HardBack finishes the activity here.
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
		// Undoes the two registrations made in onCreate before the activity goes away.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		BillingController.unregisterObserver(mBillingObserver);
		
		super.onDestroy();
	}

	/**
	 * Shows the trip once the poi download has finished
	 */
	private class DownloadPoiReceiver extends BroadcastReceiver {
		/**
		 * Delivered on the main thread through LocalBroadcastManager. The flag is stored only
		 * here, so a download that never reports back is repeated on the next start.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			mHeader.setVisibility(View.VISIBLE);
			mTabHost.setVisibility(View.VISIBLE);
			mProgressBarLayout.setVisibility(View.GONE);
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
		/**
		 * Installed while the trip screen shows, so back there closes the activity.
		 */
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Restart the trip from the first poi
	 */
	private void startTrip() {
		// Resets the walk to the start point and the question counter, rebuilds the POI data
		// through startDownloadPoiService (from cache or by download) and then shows the trip map.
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
		
		// Each mode has its own text column in the trip row; getColumnIndexOrThrow throws
		// IllegalArgumentException when the projection lacks that column.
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
		text = c.getString(c.getColumnIndexOrThrow(textColumn));
		TextView preparationText = (TextView) mPreparationToTripView.findViewById(R.id.preparation_to_trip_text);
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
		
		// Same mode-to-column choice as the preparation text, but with a lead column and a body
		// column that are joined by a blank line.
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
		TextView aboutTripText = (TextView) mAboutTripView.findViewById(R.id.about_trip_text);
		aboutTripText.setMovementMethod(new ScrollingMovementMethod());
		aboutTripText.setText(leadText + "\n\n" + text);
	}


	/**
	 * Prepares a view to display a trip.
	 * 
	 * @param c a cursor pointing at a particular item of data
	 */
	private void prepareTripView(Cursor c) {
		// Binds the four sub-screen links and the start button, then fills the photo, mode icon
		// and texts from the trip row.
		View aboutTrip = mTripView.findViewById(R.id.about_trip);
		aboutTrip.setOnClickListener(new AboutTripListener());
		
		View aboutCity = mTripView.findViewById(R.id.about_city);
		aboutCity.setOnClickListener(new AboutCityListener());
		
		View moreTrips = mTripView.findViewById(R.id.more_trips);
		moreTrips.setOnClickListener(new MoreTripsListener());
		
		View preparationToTrips = mTripView.findViewById(R.id.preparation_to_trip);
		preparationToTrips.setOnClickListener(new PreparationToTripListener());
		
		mStartButton = (ImageView) mTripView.findViewById(R.id.start_trip_button);
		mStartButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Restarts from the start point each time, even after part of the trip was walked.
				startTrip();				
			}
		});

		ImageView mainImage = (ImageView) mTripView.findViewById(R.id.main_image);
		mainImage.setBackgroundResource(R.drawable.transparent_drawable);
		mainImage.setAdjustViewBounds(true);
		mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// decodeFile returns null when the file is missing or cannot be decoded, which leaves the
		// image empty.
		mainImage.setImageBitmap(BitmapFactory.
				decodeFile(
						Utils.getTripPhotoPath(mCurrentGroupId, 
								mCurrentTripId, "photo.jpg")));

		
		// Set the trip type text; the current group is fixed at build time
		TextView tripModeText = (TextView) mTripView.findViewById(R.id.trip_type_text);			
		// The constant selects case 3, so the standard trip label is the one shown.
		switch (3) {
		case 2:
			tripModeText.setText(R.string.city_play_trip);
			break;
		case 3:
			tripModeText.setText(R.string.standart_trip);
			break;
		default:
			break;
		}
		
		// Show the trip name in the header
		mHeaderText.setText(c.getString(
				c.getColumnIndexOrThrow("name")));
		// The trip name stays hidden on the trip screen; the sub-screen listeners make it visible.
		mHeaderText.setVisibility(View.INVISIBLE);
		
		int tripModeIcon = -1;
		// Each mode has its own icon; the tests do not overlap because mCurrentTripMode holds a
		// single enum value.
		if (mCurrentTripMode.equals(TripMode.SINGLE)) {
			tripModeIcon = R.drawable.icon_single;					
		} 
		if (mCurrentTripMode.equals(TripMode.COUPLE)) {
			tripModeIcon = R.drawable.icon_couple;					
		}
		if (mCurrentTripMode.equals(TripMode.FAMILY)) {
			tripModeIcon = R.drawable.icon_family;					
		}
		if (mCurrentTripMode.equals(TripMode.FRIENDS)) {
			tripModeIcon = R.drawable.icon_friends;					
		}
		mHeaderRightButton.setBackgroundResource(tripModeIcon);
		
		// subtitle
		TextView tripName = (TextView) mTripView
				.findViewById(R.id.trip_name);		
		tripName.setText(c.getString(
				c.getColumnIndexOrThrow("city_name")));
		
		// Put City Name in "decouvrir la ville"
		TextView about_city = (TextView) mTripView.findViewById(R.id.about_city);
		// Appends the city name to the label's layout text. prepareTripView runs once per
		// activity, so the name is appended once.
		about_city.setText(about_city.getText()+" "+c.getString(
				c.getColumnIndexOrThrow("city_name")));
		
		// description
		TextView tripDescription = (TextView) mTripView
				.findViewById(R.id.trip_description);
		tripDescription.setText(c.getString(
				c.getColumnIndexOrThrow("name")));
	}

	/**
	 * Sets up the more trips view, filling in properties as necessary.
	 */
	private void prepareMoreTripsView() {
		mMoreTripsList = (ListView) mMoreTripsView
				.findViewById(android.R.id.list);
		
		final EditText search = (EditText) mMoreTripsView
				.findViewById(R.id.search_trip_edit);
		
		// Search action
		search
				.setOnEditorActionListener(new MoreTripsSearchOnEditorActionListener());
		ImageView searchIcon = (ImageView) mMoreTripsView
				.findViewById(R.id.search_trip_icon);

		// pressing on the search icon should search too
		searchIcon.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				filterMoreTripsList(search);
				return true;
			}
		});
		
		ImageView groupAll = (ImageView) mMoreTripsView
				.findViewById(R.id.search_trip_group_all);
		ImageView groupSingle = (ImageView) mMoreTripsView
				.findViewById(R.id.search_trip_group_single);
		ImageView groupCouple = (ImageView) mMoreTripsView
				.findViewById(R.id.search_trip_group_couple);
		ImageView groupFriends = (ImageView) mMoreTripsView
				.findViewById(R.id.search_trip_group_friends);
		ImageView groupFamily = (ImageView) mMoreTripsView
				.findViewById(R.id.search_trip_group_family);
		
		// filter types: 7 all, 0 single, 1 couple, 2 family, 3 friends
		groupAll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				filterTripsByKind(7);	
			}
		});
		groupSingle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				filterTripsByKind(0);	
			}
		});
		groupCouple.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				filterTripsByKind(1);	
			}
		});
		groupFriends.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				filterTripsByKind(3);	
			}
		});
		groupFamily.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				filterTripsByKind(2);	
			}
		});
		

		// All trips are copied into a MatrixCursor so the provider cursor can be closed at once
		// while the adapter keeps its own rows.
		Cursor c = getContentResolver().query(
				Trip.CONTENT_URI,
				Trip.PROJECTION,
				null,
				null,
				null);
		
		MatrixCursor mc = new MatrixCursor(Trip.PROJECTION);
		try {
			Utils.cursor2MatrixCursorTrip(c, mc);
		} finally {
			c.close();
		}
			
		mMoreTripsList.setAdapter(new TripsAdapter(this, 
				mc,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
				R.layout.category_list_item));
				
		mMoreTripsList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// The adapter item is its cursor moved to the tapped row.
				Cursor c = (Cursor) parent.getItemAtPosition(pos);
				long tripID = c.getLong(
						c.getColumnIndexOrThrow("_id"));
				long groupId = c.getLong(c
						.getColumnIndexOrThrow("group_id"));
				
				String tripMode = null;
				int singleActive = c.getInt(c.getColumnIndexOrThrow("single_active"));
				int coupleActive = c.getInt(c.getColumnIndexOrThrow("couple_active"));
				int familyActive = c.getInt(c.getColumnIndexOrThrow("family_active"));
				int friendActive = c.getInt(c.getColumnIndexOrThrow("friend_active"));
				
				// Later tests overwrite earlier ones. Example: with single_active and
				// family_active both 1, FAMILY is used; FRIENDS wins over all the others. With no
				// flag set, tripMode stays null.
				if (1 == singleActive) {
					tripMode = TripMode.SINGLE.name();
				}
				if (1 == coupleActive) {
					tripMode = TripMode.COUPLE.name();
				}
				if (1 == familyActive) {
					tripMode = TripMode.FAMILY.name();
				}
				if (1 == friendActive) {
					tripMode = TripMode.FRIENDS.name();
				}

				// Opening another trip requires the network, since its POIs may still have to be
				// downloaded.
				if (isOnline() ) {
					Intent i = new Intent(getApplicationContext(),
							MainActivity.class);
					i.putExtra("trip-id", tripID);
					i.putExtra("trip-type", tripMode);
					i.putExtra("group-id", groupId);
					// a new task, and another even when one exists
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					
					// Stores the chosen trip under the same keys setFirstStartUpFlag uses, so the
					// settings on disk describe the trip being opened.
					SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
					Editor editor = preferences.edit();
					editor.putLong("trip-id", tripID);
					editor.putLong("group-id", groupId);
					editor.putString("trip-type", tripMode);
					editor.commit();
					startActivity(i);
					// Finishing leaves only the new instance, started in its own task.
					finish();
				} else {
					Builder dialog = new Builder(MainActivity.this);
					View layout = View.inflate(
							getApplicationContext(),
							R.layout.poi_information_dialog, null);
					dialog.setView(layout);
					TextView tv = (TextView) layout
							.findViewById(R.id.text);
					tv.setGravity(Gravity.TOP | Gravity.LEFT);
					tv
							.setText(R.string.NoInternetConnectionMessage);
					dialog.setPositiveButton(R.string.ok, null);
					dialog.show();
				}	
			}
		});
		
	}

	/**
	 * Sets up the poi information view, filling in properties as necessary.
	 */
	private void preparePoiInformationView() {
		// The five route-option controls start hidden. The route link further down reveals them,
		// and every handler here hides them again.
		final Button tripDesc = (Button) mPoiInformationView.findViewById(R.id.tripDesc);
		final Button googleDir = (Button) mPoiInformationView.findViewById(R.id.googleDir);
		final Button arDir = (Button) mPoiInformationView.findViewById(R.id.arDir);
		final Button cancel = (Button) mPoiInformationView.findViewById(R.id.cancel2);
		final TextView tripTips = (TextView)mPoiInformationView.findViewById(R.id.tripTips);
		tripDesc.setVisibility(View.GONE);
		googleDir.setVisibility(View.GONE);
		arDir.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		tripTips.setVisibility(View.GONE);
		// Shows the route text last stored in route; it does not read the database again.
		tripDesc.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				showBottomBar();
				tripDesc.setVisibility(View.GONE);
				googleDir.setVisibility(View.GONE);
				arDir.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				tripTips.setVisibility(View.GONE);
				
				Builder dialog = new Builder(MainActivity.this);
				View layout = View.inflate(
						getApplicationContext(),
						R.layout.poi_information_dialog, null);
				dialog.setView(layout);
				TextView tt = (TextView) layout
						.findViewById(R.id.title);
				TextView tv = (TextView) layout
						.findViewById(R.id.text);
				tv.setGravity(Gravity.TOP | Gravity.LEFT);
				tt.setText(R.string.Direction);
				tv.setText(route);
				dialog.setPositiveButton(R.string.ok, null);
				dialog.show();
			}
		});
		
		/* Button Google Direction Action Listener */
		googleDir.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				showBottomBar();
				tripDesc.setVisibility(View.GONE);
				googleDir.setVisibility(View.GONE);
				arDir.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				tripTips.setVisibility(View.GONE);
				
	       		if (isOnline()) {	//There is connection. Start the Google Direction Activity
					
					Intent i = new Intent(v.getContext(),GoogleDirectionsActivity.class);
					//Retrieve POI data
						Uri uri = ContentUris.withAppendedId(Poi.CONTENT_URI, mPoiIdList.get(mCurrentPoiPos));
						Cursor c = getContentResolver().query(uri, Poi.PROJECTION, null, null, null);
						
						// A missing row or column leaves route as it was; the exception is
						// swallowed.
						try{
							c.moveToFirst();
							route =c.getString(c
									.getColumnIndexOrThrow("route_from_poi_prev"));

						}catch (Exception e) {}
					
						//Get Client location 
						LocationUtil.LocationResult locationResult = new LocationUtil.LocationResult(){
						    @Override
						    public void gotLocation(Location gotlocation){
						    	lastUserLocation = gotlocation;
						    }
						};
						// The callback only stores the fix. The check below reads whatever fix had
						// arrived when it runs, which may still be none.
						LocationUtil myLocation = new LocationUtil();
						myLocation.getLocation(getApplicationContext(), locationResult);
						
						// No fix yet: explains the problem and opens the location source settings
						// so the user can enable a provider.
						if(lastUserLocation == null){
							Builder dialog = new Builder(MainActivity.this);
							View layout = View.inflate(
									getApplicationContext(),
									R.layout.poi_information_dialog, null);
							dialog.setView(layout);
							TextView tt = (TextView) layout
									.findViewById(R.id.title);
							TextView tv = (TextView) layout
									.findViewById(R.id.text);
							tv.setGravity(Gravity.TOP | Gravity.LEFT);
							tt.setText("");
							tv.setText(R.string.LocalisationError);
							dialog.setPositiveButton(R.string.ok, null);
							dialog.show();
							
							Intent gpsOptionsIntent = new Intent(
							        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(gpsOptionsIntent);	
						}else{
							// The user position goes as doubles, the destination as the stored
							// coordinate strings; commerce-flag false marks a trip POI.
							i.putExtra("src-point-lan", lastUserLocation.getLatitude());
							i.putExtra("src-point-long", lastUserLocation.getLongitude());
							i.putExtra("dest-point-lan", c.getString(c.getColumnIndexOrThrow("orient_map_lat")));
							i.putExtra("dest-point-long", c.getString(c.getColumnIndexOrThrow("orient_map_lng"))); 
							i.putExtra("poi-post-direction", mCurrentPoiPos);
							i.putExtra("commerce-flag", false);

							startActivity(i);		
						}
						c.close();
					
	       		} else {	//There is no connection. Display a message
	       			Builder dialog = new Builder(MainActivity.this);
	       			View layout = View.inflate(getApplicationContext(), R.layout.poi_information_dialog, null);
	       			dialog.setView(layout);		       			
	       			TextView tt = (TextView) layout.findViewById(R.id.title);
	       			TextView tv = (TextView) layout.findViewById(R.id.text);
	       			tv.setGravity(Gravity.TOP | Gravity.LEFT);			
	       			tv.setText(R.string.NoInternetConnectionMessage);			
	       			dialog.setPositiveButton(R.string.ok,null);
	       			dialog.show();		       				
	       		}
			
			}
		});
		
		/* Button AR Action Listener */
		arDir.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				//on calcule la distance entre mon user et le poi
		        Location poiPlace = new Location("");
				// Reads the current POI's coordinates. A new Location starts at 0,0 and keeps that
				// for any coordinate that fails to parse.
				long poiId = mPoiIdList.get(mCurrentPoiPos);
				Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI,
						poiId);
				Cursor c = getContentResolver().query(poiUri, Poi.PROJECTION,
						null, null, null);
				try {
					if (c != null && c.moveToFirst()) {
						poiPlace.setLatitude(Double.parseDouble(c
								.getString(c
										.getColumnIndexOrThrow("orient_map_lat"))));
						poiPlace.setLongitude(Double.parseDouble(c
								.getString(c
										.getColumnIndexOrThrow("orient_map_lng"))));
					} else {
						Log.e("MainActivity", "Could not find poi with id: " + poiId);
						// Returning inside try still runs finally, so the cursor is closed on this
						// path too.
						return;
					}
				} catch (Exception e) {
					// go on with whatever location was read
				} finally {
					if (c != null) c.close();
				}

				//show back the bar
				showBottomBar();
				tripDesc.setVisibility(View.GONE);
				googleDir.setVisibility(View.GONE);
				arDir.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				tripTips.setVisibility(View.GONE);
				
				// distanceTo is in metres. A POI 8 km away opens AR; one 12 km away, or an unknown
				// user position, shows the distance dialog.
				if (lastUserLocation != null
						&& lastUserLocation.distanceTo(poiPlace) < 10000.0F) {

					Intent i = new Intent(MainActivity.this, AR.class);
					/* recherche du Poi courant */
					Log.d("MainActivity", "poid id = " + mCurrentPoiPos);
					// AR receives the POI id, its trip position and the billing item id from
					// getCurrentItemId, for example "42.single" for group 42 in single mode.
					i.putExtra("path", mPoiIdList.get(mCurrentPoiPos));
					i.putExtra("group-id", mCurrentGroupId);
					i.putExtra("poi-number", mCurrentPoiPos);
					i.putExtra("ar-mode", 1);
					i.putExtra(".paris.standard", getCurrentItemId());

					startActivity(i);
				} else {					
						Builder dialog = new Builder(MainActivity.this);
						View alertView = View.inflate(
								getApplicationContext(),
								R.layout.poi_information_dialog, null);
						dialog.setView(alertView);
						
						TextView tt = (TextView) alertView
								.findViewById(R.id.title);

						TextView tv = (TextView) alertView
								.findViewById(R.id.text);
						
						tt.setText("");
						tv.setText(getString(R.string.ARDistance));
						dialog.setPositiveButton(R.string.ok, null);
						AlertDialog ad = dialog.create();
						ad.setOwnerActivity(MainActivity.this);
						ad.show();					
				}

			}
		});
		
		/* Button Cancel Action Listener */
		cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				tripDesc.setVisibility(View.GONE);
				googleDir.setVisibility(View.GONE);
				arDir.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				tripTips.setVisibility(View.GONE);
				showBottomBar();
			}
		});
		
		// Looked up in the whole activity layout. When the view is absent none of the listeners in
		// this branch are bound.
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.view_flipper);
		if (flipper == null) {
			Log.e("MainActivity", "Null view flipper while preparing POI information view");
		} else {
			
			// long click listener for viewFlipper to call imageZoom activity
			flipper.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					showImageZoomDialog();
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			
			// gesture listener for viewflipper
			GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gesture_view);
			// The gesture library is loaded once here; the listener matches its predictions by the
			// names swipe_left and swipe_right.
			GestureLibrary gLibrary = GestureLibraries.fromRawResource(
					getApplicationContext(), R.raw.gestures);
			gLibrary.load();
			gestures
					.addOnGesturePerformedListener(new ViewFlipperGestureListener(
							flipper, gLibrary));
			
			
			// Image Info
			ImageView info = (ImageView) mPoiInformationView
				.findViewById(R.id.info);
			info.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showPoiImageInfoDialog();
				}
			});
		
			
			TextView routeToPoi = (TextView) mPoiInformationView
			.findViewById(R.id.route_to_poi_information);		
			// Reveals the options for the route to the current POI and hides the POI bar and
			// drawer. The description button appears only past the start point, and Google
			// directions only within 50 km.
			routeToPoi.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					//show bar that include tips, arDir, googleDir, cancel title
					tripTips.setVisibility(View.VISIBLE);
					arDir.setVisibility(View.VISIBLE);
					cancel.setVisibility(View.VISIBLE);
					
					tripDesc.setVisibility(View.GONE);
					findViewById(R.id.bottomBarPOI).setVisibility(View.GONE);
					
					//hide view
					mSlidingDrawer.setVisibility(View.GONE);
					
					//if the current poi is the first one not display description button 
					if (mCurrentPoiPos!=0){
						tripDesc.setVisibility(View.VISIBLE);
					}
					
					//Show Google Direction button if the distance would permit the request 
					//Figure out where the next way point is
					Location poiPlace = new Location("");
					long poiId = mPoiIdList.get(mCurrentPoiPos);
					Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI,
							poiId);
					Cursor c = getContentResolver().query(poiUri, Poi.PROJECTION,
							null, null, null);
					try {
						if (c != null && c.moveToFirst()) {
							poiPlace.setLatitude(Double.parseDouble(c
									.getString(c
											.getColumnIndexOrThrow("orient_map_lat"))));
							poiPlace.setLongitude(Double.parseDouble(c
									.getString(c
											.getColumnIndexOrThrow("orient_map_lng"))));
						} else {
							Log.e("MainActivity", "Could not find poi with id: " + poiId);
							return;
						}
					} catch (Exception e) {
						// go on with whatever location was read
					} finally {
						if (c != null) c.close();
					}
					// distanceTo is in metres: at 30 km the directions button shows; at 60 km or
					// with no fix it stays hidden.
					if(lastUserLocation != null && lastUserLocation.distanceTo(poiPlace) < 50000.0F){
						googleDir.setVisibility(View.VISIBLE);
					}

				}
				
				
			});
			
			// zoom onclick listener
			ImageView zoom = (ImageView) mPoiInformationView
				.findViewById(R.id.zoom);
			zoom.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showImageZoomDialog();
				}
			});
			
			//Photo Functionality
			ImageView photo = (ImageView) mPoiInformationView.findViewById(R.id.imageView1);
	        photo.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	
	            	System.gc();
	            	
	            	Calendar c = Calendar.getInstance();
					// File name from the current time fields with no separators or zero padding;
					// Calendar.MONTH counts from 0.
					imageFileName = c.get(Calendar.MONTH)+""+c.get(Calendar.DAY_OF_MONTH)+""+c.get(Calendar.YEAR)+""+c.get(Calendar.HOUR_OF_DAY)+""+c.get(Calendar.MINUTE)+""+c.get(Calendar.SECOND)+".jpg";
					
					String path = "TcTrips Photo";
					File imageFileFolder = new File(Environment.getExternalStorageDirectory(), "/"+path+"/");
					// mkdir creates only this last folder, so the storage root must already exist.
					imageFileFolder.mkdir();
					
					//Create a .nomedia file to be able to hide images from galery
					File nofile = new File(imageFileFolder+"/"+".nomedia");
					Log.d("MainActivity", "NOMEDIA PATH: "+nofile.getPath());
					try {
						// A failure to create the marker file is only logged; the capture still
						// goes ahead.
						if (!nofile.exists()) {
							nofile.createNewFile();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					
									
					// The camera app writes the full-size image to EXTRA_OUTPUT. onActivityResult
					// handles request 115 and finds the file again through imageFileName.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageFileFolder, imageFileName)));
					photoTimeStamp = System.currentTimeMillis();
					startActivityForResult(intent, 115);
	              
	            }
	            

	        });
			
				
		}
		
	}


	/**
	 * Any editor action, not only search, filters the trip list; returning true consumes the
	 * action.
	 */
	private class MoreTripsSearchOnEditorActionListener implements
			OnEditorActionListener {
		public boolean onEditorAction(TextView exampleView, int actionId,
				KeyEvent event) {
			filterMoreTripsList(exampleView);
			return true;
		}
	}

	/**
	 * Yes on the rating prompt: hides it, steps back from the end-of-trip position, restores the
	 * POI bar and opens the app's store page.
	 */
	private class TripRatingListener implements View.OnClickListener  {
	    @Override
	    public void onClick(View v) {
	    	tripRateHeader.setVisibility(View.GONE);
	    	tripRatingYes.setVisibility(View.GONE);
	        tripRatingNo.setVisibility(View.GONE);
	        mSlidingDrawer.setVisibility(View.VISIBLE);
	        mCurrentPoiPos--;
	        findViewById(R.id.bottomBarPOI).setVisibility(View.VISIBLE);
	        // market: URIs need a store app; the resolve check below avoids
	        // ActivityNotFoundException on devices without one.
	        Uri uri = Uri.parse("market://details?id="
					+ MainActivity.this.getApplicationContext().getPackageName());
	        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
	        if (MainActivity.this.getPackageManager().queryIntentActivities(
					rateAppIntent, 0).size() > 0) {
	        	MainActivity.this.startActivity(rateAppIntent);
	        }
	    } 
	}

	/**
	 * Chains two requests: 115 returns from the camera and opens AddPhotoActivity for the saved
	 * file, and 2326 returns from that activity and rebuilds the gallery.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	    case 115: // photo taken
	    	if(resultCode == Activity.RESULT_OK) {
	            Intent i = new Intent(this, AddPhotoActivity.class);
	    		// Same folder and file name the capture intent wrote to.
	    		i.putExtra("path", new File(Environment.getExternalStorageDirectory(), "/TcTrips Photo/" + imageFileName).getPath());
	    		i.putExtra("photo-time", photoTimeStamp);
	            startActivityForResult(i, 2326);
			}
	    	
	    	break;
		    // The grid is rebuilt whatever the result code, since a photo may have been added.
		    case 2326:
			Log.e("MainActivity", "odswiezam adapter");
			adapter = new ImageAdapter(this, "grid");
			grid.setAdapter(adapter);
			Log.e("MainActivity", "ile jest w adapterze " + adapter.getCount());	    	
	    	break;
	    }
	   
	}
	
	
	/**
	 * Shows the POI bar and the drawer; most back handlers call it before hiding the option bars.
	 */
	private void showBottomBar(){
		 findViewById(R.id.bottomBarPOI).setVisibility(View.VISIBLE);
		mSlidingDrawer.setVisibility(View.VISIBLE);
	}
		
	private void checkUserPhotoFolder(){
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/TcTrips Photo/");
			       // mkdirs also creates any missing parent folders.
			       if(!f.isDirectory()){
			    	   f.mkdirs();
			       }
	}
	
	private void uploadPhoto(String imagePath) {
		
	}	

	// -----------------------------------		
	// |             ABOUT TRIP		   |
	// |----------------------------------
	private void prepareAboutCityView(Cursor c) {
	    // The title is the about-town string plus the city name; both texts scroll inside their
	    // own TextViews.
	    TextView aboutCityTitle = (TextView)mAboutCityView.findViewById(R.id.about_city_title);
	    aboutCityTitle.setMovementMethod(new ScrollingMovementMethod());
	    aboutCityTitle.setText(getString(R.string.about_town) + " " + c.getString(c.getColumnIndexOrThrow("city_name")) );
	    TextView aboutCityText = (TextView)mAboutCityView.findViewById(R.id.about_city_text);
	    aboutCityText.setMovementMethod(new ScrollingMovementMethod());
	    aboutCityText.setText(c.getString(c.getColumnIndexOrThrow("description")));
	}
	// |----------------------------------
	// -----------------------------------		
	// |         3) POI_INFOMATION		|
	// |---------------------------------+

	// |---------------------------------+
	// |           a) slide show      |
	// |---------------------------------+	

	
	private void showPoiImageInfoDialog() {
		// A POI without photos has no photo to describe.
		if (mFlipperImages.isEmpty()) {
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View v = View.inflate(getApplicationContext(),
				R.layout.poi_information_dialog, null);
		builder.setView(v);

		TextView tt = (TextView) v.findViewById(R.id.title);
		TextView tv = (TextView) v.findViewById(R.id.text);
		
		// mFlipperImages and the flipper children are filled in the same loop, with unreadable
		// photos left out of both, so the displayed child index picks the matching photo id.
		ViewFlipper flipper = (ViewFlipper) mPoiInformationView.findViewById(R.id.view_flipper);
		Uri uri = ContentUris.withAppendedId(Photo.CONTENT_URI, mFlipperImages.get(
				flipper.getDisplayedChild()).first);
		// A photo row missing from the provider is only logged and no dialog opens.
		Cursor c = getContentResolver().query(uri, Photo.PROJECTION, null, null,
				null);
		
		try {
			if (c.moveToFirst()) {
				String name = c.getString(c.getColumnIndexOrThrow("name"));
				String desc = c.getString(c.getColumnIndexOrThrow("description"));
				tt.setText(name);
				tv.setText(desc);

				builder.setPositiveButton(R.string.ok, null);

				final AlertDialog dialog = builder.create();
				dialog.setOwnerActivity(this);

				dialog.show();
			} else {
				Log.e("MainActivity","Could not find photo with id: " + uri.getLastPathSegment());
			}
		} finally {
			c.close();
		}
	}

	
	/**
	 * Opens the zoom screen on the displayed image's zoom path; nothing happens for a POI without
	 * photos.
	 */
	private void showImageZoomDialog() {
		ViewFlipper flipper = (ViewFlipper) mPoiInformationView
				.findViewById(R.id.view_flipper);
		if (!mFlipperImages.isEmpty()) {
			String imagePath = mFlipperImages.get(flipper.getDisplayedChild()).second;
			Intent i = new Intent(this,PoiInfoPitchZoomActivity.class);
			i.putExtra("path", imagePath);
			i.putExtra("gallery_flag", false);
			i.putExtra("commerce-flag",	false);	
			i.putExtra("poi-id",mPoiIdList.get(mCurrentPoiPos));
			i.putExtra(Constants.CURRENT_GROUP_ID, mCurrentGroupId);
			startActivity(i);	
		}
	}

	/**
	 * Same wiring as the POI screen for the commerce detail views, whose ids carry a c prefix; its
	 * handlers read mCurrentCommercePoiId for the POI shown.
	 */
	private void prepareCommercePoiInformationView(){
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.cview_flipper);
		if (flipper == null) {
			Log.e("MainActivity", "Null view flipper while preparing POI information view");
		} else {
			flipper.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(android.view.View arg0) {
					showCommerceImageZoomDialog();
					// false leaves the long press unconsumed.
					return false;
				}

			});

			final GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.cgesture_view);
			GestureLibrary gLibrary = GestureLibraries.fromRawResource(getApplicationContext(), R.raw.gestures);
			gLibrary.load();
			gestures.addOnGesturePerformedListener(new ViewFlipperGestureListener(flipper,gLibrary));

			ImageView info = (ImageView) mCommercePoiInformationView.findViewById(R.id.cinfo);
			info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCommerceImageInfoDialog();
				}	
			
			});
			
			ImageView zoom = (ImageView) mCommercePoiInformationView.findViewById(R.id.czoom);
			zoom.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCommerceImageZoomDialog();
				}	
			
			});
			
			
			ImageView photo = (ImageView) mCommercePoiInformationView.findViewById(R.id.cphotoicon);
			photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same file naming and folder as the POI camera; the result comes back through
					// request 115.
					Calendar c = Calendar.getInstance();
					String d = new StringBuilder()
								.append(String.valueOf(c.get(Calendar.MONTH)))
								.append(String.valueOf(c.get(Calendar.DATE)))
								.append(String.valueOf(c.get(Calendar.YEAR)))
								.append(String.valueOf(c.get(Calendar.HOUR_OF_DAY)))
								.append(String.valueOf(c.get(Calendar.MINUTE)))
								.append(String.valueOf(c.get(Calendar.SECOND))).append(".jpg").toString();
					imageFileName = d;
					File imageFileFolder = new File(Environment.getExternalStorageDirectory(),
	                "/TcTrips Photo/");
					imageFileFolder.mkdir();
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageFileFolder, imageFileName)));
					startActivityForResult(i, 115);
				}	
			
			});
			
			
			TextView googleDir = (TextView) mCommercePoiInformationView.findViewById(R.id.croute_to_poi_information);
			googleDir.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Needs the network: reads the commercial POI row and the latest fix, then
					// opens directions with commerce-flag true.
					if (isOnline()){
					Intent i = new Intent(v.getContext(),GoogleDirectionsActivity.class);
			        // The commerce POI shown, whose details set mCurrentCommercePoiId.
			        Cursor c = getContentResolver().query(CommercialPoi.CONTENT_URI, CommercialPoi.PROJECTION, "_id=?",
			        		new String[] { String.valueOf(mCurrentCommercePoiId) }, null);
					// Errors while reading the route are swallowed and route keeps its old value.
					try {
						c.moveToFirst();
						route = c.getString(c.getColumnIndexOrThrow("route_from_poi_prev"));	
					} catch (Exception e){}

					LocationUtil.LocationResult lr = new LocationUtil.LocationResult(){
						@Override
						public void gotLocation(Location loc){
							lastUserLocation = loc;
						}
					};
					LocationUtil myLocation = new LocationUtil();
					myLocation.getLocation(getApplicationContext(), lr);
					// Unlike the trip POI path, no location settings screen opens here; the dialog
					// is all the user sees.
					if(lastUserLocation == null){
						final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						final View v1 = View.inflate(getApplicationContext(),
								R.layout.poi_information_dialog, null);
						builder.setView(v1);

						TextView tt = (TextView) v1.findViewById(R.id.title);
						TextView tv = (TextView) v1.findViewById(R.id.text);
						tv.setGravity(Gravity.LEFT | Gravity.TOP);
						tt.setText("");
						tv.setText(R.string.LocalisationError);
						builder.setPositiveButton(R.string.ok, null);
						builder.show();
						
					}else{
						i.putExtra("src-point-lan", lastUserLocation.getLatitude());
						i.putExtra("src-point-long", lastUserLocation.getLongitude());
						i.putExtra("dest-point-lan",c.getString(c.getColumnIndexOrThrow("orient_map_lat")));
						i.putExtra("dest-point-long",c.getString(c.getColumnIndexOrThrow("orient_map_lng")));
						i.putExtra("poi-post-direction", mCurrentPoiPos);
						i.putExtra("commerce-flag", true);
						startActivity(i);
					}
					c.close();
				}else{
					final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					final View v1 = View.inflate(getApplicationContext(),
							R.layout.poi_information_dialog, null);
					builder.setView(v1);

					TextView tt = (TextView) v1.findViewById(R.id.title);
					TextView tv = (TextView) v1.findViewById(R.id.text);
					tv.setGravity(Gravity.LEFT | Gravity.TOP);
					tv.setText(R.string.NoInternetConnectionMessage);
					builder.setPositiveButton(R.string.ok, null);
					builder.show();
				}
				}	
			
			});
			
		}
		
	}
	
	/**
	 * Photos of a commercial POI are CategoryPhoto rows, so the id of the displayed image is
	 * looked up in that table.
	 */
	private void showCommerceImageInfoDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View v = View.inflate(getApplicationContext(),
				R.layout.poi_information_dialog, null);
		builder.setView(v);

		TextView tt = (TextView) v.findViewById(R.id.title);
		TextView tv = (TextView) v.findViewById(R.id.text);
		
		ViewFlipper flipper = (ViewFlipper) mCommercePoiInformationView.findViewById(R.id.cview_flipper);
		Uri uri = ContentUris.withAppendedId(CategoryPhoto.CONTENT_URI, mFlipperImages.get(
				flipper.getDisplayedChild()).first);
		Cursor c = getContentResolver().query(uri, CategoryPhoto.PROJECTION, null, null,
				null);
		
		try {
			if (c.moveToFirst()) {
				String name = c.getString(c.getColumnIndexOrThrow("name"));
				String desc = c.getString(c.getColumnIndexOrThrow("description"));
				tt.setText(name);
				tv.setText(desc);

				builder.setPositiveButton(R.string.ok, null);

				final AlertDialog dialog = builder.create();
				dialog.setOwnerActivity(this);

				if (!tv.getText().equals("")) 				// if string is egals null not show pop up window
					dialog.show();
			} else {
				Log.e("MainActivity","Could not find photo with id: " + uri.getLastPathSegment());
			}
		} finally {
			c.close();
		}
	}
	
	/**
	 * Same as showImageZoomDialog but passes the commercial POI id and commerce-flag true.
	 */
	private void showCommerceImageZoomDialog() {
		ViewFlipper flipper = (ViewFlipper) mCommercePoiInformationView
				.findViewById(R.id.cview_flipper);
		if (!mFlipperImages.isEmpty()) {
			String imagePath = mFlipperImages.get(flipper.getDisplayedChild()).second;
			Intent i = new Intent(this,PoiInfoPitchZoomActivity.class);
			i.putExtra("path", imagePath);
			i.putExtra("gallery_flag", false);
			i.putExtra("commerce-flag",true);	
			i.putExtra("poi-id",mCurrentCommercePoiId);
			i.putExtra(Constants.CURRENT_GROUP_ID, mCurrentGroupId);
			startActivity(i);	
		}
	}

	
	 /**
	  * Requests a location fix, then binds each category button of the City Map bar to one
	  * category id found in the Category provider; a button whose id is absent is removed from the
	  * layout with GONE.
	  */
	 private void prepareStartMapView() {
		 LocationUtil.LocationResult locationResult = new LocationUtil.LocationResult(){
			 @Override
			 public void gotLocation(Location loc){
				 lastUserLocation = loc;
			 }
		 };
		 LocationUtil myLocation = new LocationUtil();
		 myLocation.getLocation(this, locationResult);
		 
		 Cursor cCategory = getContentResolver().query(Category.CONTENT_URI, Category.PROJECTION, null, null,null);
		 ArrayList<Integer> categoryIds = new ArrayList<Integer>();  
			 try {
			 	while(cCategory.moveToNext()) {
			 		// Ids are stored as boxed Integers, so the contains tests below compare by
			 		// value.
			 		categoryIds.add(Integer.valueOf(cCategory.getString(cCategory.getColumnIndexOrThrow("_id"))));
			 	}
			 } finally {
				 cCategory.close();
			 }
			 

		 
		 // button0 always shows and selects every category ("0").
		 ImageButton b0 = (ImageButton) mStartMapView.findViewById(R.id.button0);
		 b0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each button redraws the markers, stores its id for the list and refreshes the
				// list. The others map button1 to 2, button2 to 4, button3 to 5, button4 to 3,
				// button5 to 1, button6 to 6, button7 to 7, button8 to 9 and button9 to 8.
				setCityMapPoi("0");
				categoryFromCategoryListId = "0";
				setPoiListCML();
				
			}
			
		});
		 
		if(categoryIds.contains(2))
		{
		 ImageButton b1 = (ImageButton) mStartMapView.findViewById(R.id.button1);
		 b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("2");
				categoryFromCategoryListId = "2";
				setPoiListCML();
				
			}
			
		});
		 } else {
				ImageButton b1 = (ImageButton) mStartMapView.findViewById(R.id.button1);
				b1.setVisibility(View.GONE);
		 }
		 
		 if(categoryIds.contains(4))	
		 {
		 ImageButton b2 = (ImageButton) mStartMapView.findViewById(R.id.button2);
		 b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("4");
				categoryFromCategoryListId = "4";
				setPoiListCML();
				
			}
			
		});
		 } else {
				ImageButton b2 = (ImageButton) mStartMapView.findViewById(R.id.button2);
				b2.setVisibility(View.GONE);
		 }
		if(categoryIds.contains(5))
		{			 
		 ImageButton b3 = (ImageButton) mStartMapView.findViewById(R.id.button3);
		 b3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("5");
				categoryFromCategoryListId = "5";
				setPoiListCML();
				
			}

		});
		} else {
			ImageButton b3 = (ImageButton) mStartMapView.findViewById(R.id.button3);
			b3.setVisibility(View.GONE);
		}
		if(categoryIds.contains(3))
		{		 
		 ImageButton b4 = (ImageButton) mStartMapView.findViewById(R.id.button4);
		 b4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("3");
				categoryFromCategoryListId = "3";
				setPoiListCML();
				
			}
			
		});
		} else {
			ImageButton b4 = (ImageButton) mStartMapView.findViewById(R.id.button4);
			b4.setVisibility(View.GONE);
	       }
		if(categoryIds.contains(1))
		{		 
		 ImageButton b5 = (ImageButton) mStartMapView.findViewById(R.id.button5);
		 b5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("1");
				categoryFromCategoryListId = "1";
				setPoiListCML();
				
			}
			
		});
		} else {
			ImageButton b5 = (ImageButton) mStartMapView.findViewById(R.id.button5);
			b5.setVisibility(View.GONE);
		}
		if(categoryIds.contains(6))
		{					 
		 ImageButton b6 = (ImageButton) mStartMapView.findViewById(R.id.button6);
		 b6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("6");
				categoryFromCategoryListId = "6";
				setPoiListCML();
				
			}
			
		});
		} else {
			ImageButton b6 = (ImageButton) mStartMapView.findViewById(R.id.button6);
			b6.setVisibility(View.GONE);
		}
		if(categoryIds.contains(7))
		{		 
		 ImageButton b7 = (ImageButton) mStartMapView.findViewById(R.id.button7);
		 b7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("7");
				categoryFromCategoryListId = "7";
				setPoiListCML();
				
			}
			
		});
		} else {
			ImageButton b7 = (ImageButton) mStartMapView.findViewById(R.id.button7);
			b7.setVisibility(View.GONE);
		}
		if(categoryIds.contains(9))
		{		 
		 ImageButton b8 = (ImageButton) mStartMapView.findViewById(R.id.button8);
		 b8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("9");
				categoryFromCategoryListId = "9";
				setPoiListCML();
				
			}
			
		});
		} else {
			ImageButton b8 = (ImageButton) mStartMapView.findViewById(R.id.button8);
			b8.setVisibility(View.GONE);
				}		
		if(categoryIds.contains(8))
		{			
		 ImageButton b9 = (ImageButton) mStartMapView.findViewById(R.id.button9);
		 b9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("8");
				categoryFromCategoryListId = "8";
				setPoiListCML();
			}
			
		});
		 } else {
				ImageButton b9 = (ImageButton) mStartMapView.findViewById(R.id.button9);
				b9.setVisibility(View.GONE);
				}
	 }
	

	/**
	 * The rating prompt lives inside the POI information view; Yes rates the app and No goes to
	 * the trip list.
	 */
	private void prepareTripRatingView() {
		tripRateHeader = (TextView) mPoiInformationView
				.findViewById(R.id.rateTripHeader);
		tripRateHeader.setVisibility(View.GONE);

		tripRatingYes = (Button) mPoiInformationView
				.findViewById(R.id.rateTripYes);
		tripRatingYes.setVisibility(View.GONE);
		tripRatingYes.setOnClickListener(new TripRatingListener());

		// Until the rating prompt shows, the header back button returns to the trip view.
		mHeaderLeftButton.setOnClickListener(new DefaultBack());

		tripRatingNo = (Button) mPoiInformationView
				.findViewById(R.id.rateTripNo);
		tripRatingNo.setVisibility(View.GONE);

		// MoreTripsListenerFromRating also steps back from the end-of-trip position before showing
		// the trips.
		tripRatingNo.setOnClickListener(new MoreTripsListenerFromRating());
	}

	// |----------------------------------

    private class CategoryPoiSearchOnEditorActionListener implements
            TextView.OnEditorActionListener {
        /**
         * Any editor action searches the POIs of the current category.
         */
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            filterCategoryPois(v);
            return true;
        }
    }

    /**
     * The observer forwards each callback to this activity; it is registered after the buy buttons
     * exist because the callbacks use them.
     */
    private void prepareTripBilling() {
        mBillingObserver = new AbstractBillingObserver(this) {

            @Override
            public void onBillingChecked(boolean supported) {
                Log.d("MainActivity",
                        "------------------- MOGE KUPOWAC MOGE KUPOWAC MOGE KUPOWAC");
                MainActivity.this.onBillingChecked(supported);
            }

            @Override
            public void onPurchaseStateChanged(String itemId,
                    Transaction.PurchaseState state) {
                MainActivity.this.onPurchaseStateChanged(itemId, state);
            }

            @Override
            public void onRequestPurchaseResponse(String itemId,
                    BillingRequest.ResponseCode response) {
                MainActivity.this.onRequestPurchaseResponse(itemId, response);
            }

            @Override
            public void onSubscriptionChecked(boolean supported) {
                MainActivity.this.onSubscriptionChecked(supported);
            }
        };

        // Create button
        mBuyButton = (Button) mBuyView.findViewById(R.id.button_buy);
        // Stays disabled until onBillingChecked reports support.
        mBuyButton.setEnabled(false);
        Log.d("MainActivity", "------------------- D: " + this.getCurrentItemId()
                + "   = ");
        mBuyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item id is the group id and the lowercase mode name, for example
                // "42.couple".
                BillingController.requestPurchase(MainActivity.this,
                        MainActivity.this.getCurrentItemId(), true /* confirm */, null); // TODO
                                                                                         // - is
                                                                                         // that
                                                                                         // correct?
            }
        });

        // Create cancel button
        Button mBuyButtonCancel = (Button) mBuyView
                .findViewById(R.id.button_cancel_buy);
        mBuyButtonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel hides the buy screen and returns to the trip map with its drawer.
                mTab1.setContent(mStartMapView.getId());
                mStartMapView.setVisibility(View.VISIBLE);
                mSlidingDrawer.setVisibility(View.VISIBLE);
                mBuyView.setVisibility(View.INVISIBLE);
            }
        });

        // Both checks answer asynchronously through the observer registered just before them.
        BillingController.registerObserver(mBillingObserver);
        BillingController.checkBillingSupported(this);
        BillingController.checkSubscriptionSupported(this);
    }

    /**
     * The header camera button saves a photo that onActivityResult then hands to AddPhotoActivity;
     * the grid starts with the default adapter.
     */
    private void prepareGallery() {

        // Set the default adapter
        adapter = new ImageAdapter(this, "grid");

        ImageView rightCameraButton = (ImageView) mHeader
                .findViewById(R.id.button_right_camera);
        rightCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                Calendar c = Calendar.getInstance();
                imageFileName = String.valueOf(c.get(Calendar.MONTH))
                + String.valueOf(c.get(Calendar.DAY_OF_MONTH))
                + String.valueOf(c.get(Calendar.YEAR))
                + String.valueOf(c.get(Calendar.HOUR_OF_DAY))
                + String.valueOf(c.get(Calendar.MINUTE))
                + String.valueOf(c.get(Calendar.SECOND)) + ".jpg";
                //sprawdz czy istnieje taki folder, jesli nie to stworz
                File imageFileFolder = new File(Environment.getExternalStorageDirectory(), "/TcTrips Photo/");
                imageFileFolder.mkdir();

                // Replaces the intent built above with one for the same action string, then adds
                // the output file.
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(imageFileFolder, imageFileName)));//nowy foter do zapisu i bedzich czytany stamtad
                photoTimeStamp = System.currentTimeMillis();
                startActivityForResult(intent, 115);
               
            }
        });

        grid = (GridView) findViewById(R.id.gridView);
        grid.setAdapter(adapter);
    }

    /**
     * Wires the search boxes of the category POI screen and of the City Map list.
     */
    private void prepareCategoryView() {
        // Listener do search boxa, ktory filtruje ListView

        EditText search = (EditText) mCategoryPoisView
                .findViewById(R.id.search_category_poi_edit);
        search.setOnEditorActionListener(new CategoryPoiSearchOnEditorActionListener());

        EditText searchCityMap = (EditText) mCategoryPoisListView
                .findViewById(R.id.cml_search_category_poi_edit);
        searchCityMap
                .setOnEditorActionListener(new CategoryPoiCityMapSearchOnEditorActionListener());
    }

    @Deprecated
    private void showNextPoi() {
        // Moves only when a later position exists, and goes through the purchase check before
        // marking the new position present.
        if (mCurrentPoiPos < mPoiIdList.size() - 1)
        {
            tripBuyStateCheck(++mCurrentPoiPos);
            mPoiStateList[mCurrentPoiPos] = 1;
        } else {
            Log.e("MainActivity", "Could not get to next poi with pos: "
                    + mCurrentPoiPos + "1 max pos value is: "
                    + mPoiIdList.size());
        }
    }

    /**
     * Show poi info based on poi position in mPoiIdList param: poiPos - poi
     * which info we want to show
     */
    public void showPoiInformation(int poiPos) {
        // Reset because the refilled flipper starts on its first image.
        dotPos = 0;
        // showTripOrderDialog returns false, so the else branch always runs.
        if (showTripOrderDialog(poiPos)) {
             
        } else {
            mSlidingDrawer.setVisibility(View.VISIBLE);
            Log.e("MainActivity", "currPoi "+mCurrentPoiPos + " poiPos " + poiPos);
            // The old position becomes past and the new one present; positions skipped in between
            // keep their state. Example: opening 4 while at 2 leaves 3 as next.
            mPoiStateList[mCurrentPoiPos] = 2;
        
            mCurrentPoiPos = poiPos;
            mPoiStateList[mCurrentPoiPos] = 1;
            // A new POI starts its questions from the first one.
            mCurrentQuestionNum = 0;

           

            mPoiListAdapter.notifyDataSetChanged();
            
            long poiId = mPoiIdList.get(poiPos);

            // Hides the map and shows the information view in tab 0, with PoiInformationBack as
            // the back handler.
            new PoiInformationListener(mStartMapView).onClick(mStartMapView);

            Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI, poiId);
            Cursor poiC = getContentResolver().query(poiUri, Poi.PROJECTION,
                    null, null, null);
            if ((poiC != null) && (poiC.moveToFirst())) {
                try {
                	
                	
                	route = poiC.getString(poiC.getColumnIndexOrThrow("route_from_poi_prev"));
        			
                  
                    ScrollView scroll = (ScrollView) mPoiInformationView.findViewById(R.id.scroll);
                    // The reused scroll view goes back to the top for the new POI.
                    scroll.fullScroll(ScrollView.FOCUS_UP);


                    /* POI NAME */
                    String poiName = poiC.getString(poiC
                            .getColumnIndexOrThrow("name"));
                    TextView poiNameText = (TextView) mPoiInformationView
                            .findViewById(R.id.poi_name);
                    poiNameText.setText(poiName);

                    /*
                     * POI ADDRESS position - poi position next - button to next
                     * poi description - poi description
                     */
                    TextView poiPosText = (TextView) mPoiInformationView
                            .findViewById(R.id.poi_position);
                    TextView poiAddress = (TextView) mPoiInformationView
                            .findViewById(R.id.poi_address);
                    TextView next = (TextView) mPoiInformationView
                            .findViewById(R.id.next_poi);
                   
                    TextView routeToPoi = (TextView) mPoiInformationView
                    .findViewById(R.id.route_to_poi_information);
                    
                    // The route link names the start point for position 0 and the position number
                    // otherwise.
                    if(poiPos == 0){
                    	routeToPoi.setText(getString(R.string.WayToPoiStart) + " " + getString(R.string.Orient));
                    }else{
                    	routeToPoi.setText(getString(R.string.WayToPoi) +  " " + mCurrentPoiPos);
                    }

                    // Middle positions show their number and a link to the next; the start shows
                    // the Orient label without an address; the last shows Finish. Every link runs
                    // MapPoiListener, which advances by one.
                    if ((mCurrentPoiPos > 0)
                            && (mCurrentPoiPos < (mPoiIdList.size() - 1))) {

                        poiPosText.setText(Integer.toString(mCurrentPoiPos));
                        next.setText(getString(R.string.GoPoi) + " "
                                + (mCurrentPoiPos + 1));
                        next.setOnClickListener(new MapPoiListener());

                    } else if (mCurrentPoiPos == 0) {
                        poiPosText.setText(R.string.Orient);
                        poiAddress.setVisibility(View.GONE);
                        next.setText(getString(R.string.GoPoi) + " "
                                + (mCurrentPoiPos + 1));
                        next.setOnClickListener(new MapPoiListener());
                    } else if (mCurrentPoiPos == (mPoiIdList.size() - 1)) {
                        poiPosText.setText(R.string.Finish);
                        next.setOnClickListener(new MapPoiListener());    //TODO, zrobic zeme tu by bylo moze addTrip do moich tours
                        next.setText(getString(R.string.Finish)); 
                    } else {
                        Log.e("MainActivity", "Invalid poi pos value: " + mCurrentPoiPos);
                    }
                    // Shows the address again after the start point hid it.
                    if (mCurrentPoiPos != 0)
                    poiAddress.setVisibility(View.VISIBLE);
                    poiAddress.setText(poiC.getString(poiC
                            .getColumnIndexOrThrow("orient_name")));

                    /* POI DESCRIPTION */
                    String text;
                    String idea;
                    TextView poiDescriptionText = (TextView) mPoiInformationView
                            .findViewById(R.id.poi_description);
                    // The start point's description is its route text; every other POI joins the
                    // mode's text and idea columns with a blank line.
                    if (mCurrentPoiPos == 0) {
                        // Poi 0 shows the route instead of a description
                        String poiDescription = "";
                        poiDescription = poiC.getString(poiC
                                .getColumnIndexOrThrow("route_from_poi_prev"));
                        poiDescriptionText.setText(poiDescription);
                    } else {
                        String ideaColumn;
                        String textColumn;
                        switch (mCurrentTripMode) {
                        case SINGLE:
                            ideaColumn = "text_idea_single";
                            textColumn = "text_single";
                            break;
                        case COUPLE:
                            ideaColumn = "text_idea_couple";
                            textColumn = "text_couple";
                            break;
                        case FRIENDS:
                            ideaColumn = "text_idea_friends";
                            textColumn = "text_fiends";
                            break;
                        case FAMILY:
                            ideaColumn = "text_idea_family";
                            textColumn = "text_family";
                            break;
                        default:
                            Log.e("MainActivity", "Invalid trip type: " + mCurrentTripMode);
                            return;
                        }
                        text = poiC.getString(poiC
                                .getColumnIndexOrThrow(textColumn));
                        idea = poiC.getString(poiC
                                .getColumnIndexOrThrow(ideaColumn));

                        poiDescriptionText.setText(text + "\n\n" + idea);
                    }

                    /* POI IMAGES */
                    ViewFlipper flipper = (ViewFlipper) mPoiInformationView
                            .findViewById(R.id.view_flipper);
                    // Old images go first; only photos that decode are added back.
                    flipper.removeAllViews();
                    StringBuilder sb = new StringBuilder();
                    sb.append("poi_id").append("=?");
                    String[] args = new String[] { Long.toString(poiId) };
                    Cursor pc = getContentResolver().query(
                            Photo.CONTENT_URI,
                            Photo.PROJECTION,
                            sb.toString(),
                            args,
                            BaseColumns._ID + " ASC");
                    try {
                        mFlipperImages.clear();
                        // Rows come in _id order. The thumbnail is displayed and
                        // filename_on_server is kept for zooming, both under the POI's photo
                        // folder.
                        while (pc.moveToNext()) {
                            String fileName = pc.getString(pc
                                    .getColumnIndexOrThrow("thumbnail")); // thumbnail
                            String zoomFileName = pc.getString(pc
                                    .getColumnIndexOrThrow("filename_on_server")); // zoomImage
                            long pId = pc.getLong(pc
                                    .getColumnIndexOrThrow(BaseColumns._ID));
                            String photoPath = Utils.getPoiPhotoPath(
                                    mCurrentGroupId, poiId, fileName);
                            String zoomPhotoPath = Utils.getPoiPhotoPath(
                            				mCurrentGroupId, poiId, zoomFileName);

                            // dodanie zdjecia i fliper
                            Bitmap bm = BitmapFactory.decodeFile(photoPath);
                            // a missing or unreadable photo is left out of the flipper and the list
                            if (bm == null) {
                                continue;
                            }
                            mFlipperImages
                                    .add(new Pair<Long, String>(pId, zoomPhotoPath));
                            // Scales to 256 dp high and keeps the aspect ratio. Example: with 256
                            // dp = 512 px, an 800 x 600 photo scales by 0.853 to 682 x 512.
                            int h = (int) Utils.dp2px(256,
                                    getApplicationContext());
                            double scale = (double) h / bm.getHeight();
                            int w = (int) (bm.getWidth() * scale);
                            bm = Bitmap.createScaledBitmap(bm, w, h, false);

                            ImageView iv = new ImageView(this
                                    .getApplicationContext());
                            iv.setImageBitmap(bm);
                            iv.setAdjustViewBounds(true);
                            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            flipper.addView(
                                    iv,
                                    new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.FILL_PARENT,
                                            (int) Utils
                                                    .dp2px(256,
                                                            getApplicationContext())));
                        }
                    } finally {
                        pc.close();
                    }
                    
                    // One grey dot per added image; the first is white because the refilled
                    // flipper shows its first child.
                    mDotsLayout = (LinearLayout)findViewById(R.id.image_count);
                    mDotsLayout.removeAllViews();
                    mDotsCount           = mFlipperImages.size();
                    mDotsText            = new TextView[mDotsCount];
                    for(int i=0; i < mDotsCount;i++){
	                   	mDotsText[i] = new TextView(this);
	                   	mDotsText[i].setText(".");
	                   	mDotsText[i].setTextSize(45);
	                   	mDotsText[i].setTypeface(null, Typeface.BOLD);
	                   	mDotsText[i].setTextColor(Color.GRAY);
	                   	mDotsLayout.addView(mDotsText[i]);
	                    }
                    if (mDotsCount > 0)
                    mDotsText[0].setTextColor(Color.WHITE);
                } catch (Exception e) {
                    // Any error, such as a missing column, is logged and leaves the screen partly
                    // filled.
                    Log.e("MainActivity", e.toString());
                } finally {
                    poiC.close();
                }
            } else {
                Log.e("MainActivity", "Could not find poi with id: " + poiId);
            }
            
            
        }
    }

    /** Poi list logic */
    private void fillPoiIdList() {
        // A new list each call. Rows are the group's POIs in the device language ordered by pos,
        // the same selection setMapPoi and setTripArea use, so their indexes line up.
        mPoiIdList = new ArrayList<Long>();
        StringBuilder sb = new StringBuilder();
        sb.append("group_id").append("=? and ").append("lang")
                .append("=?");
        String[] args = new String[] { Long.toString(mCurrentGroupId),
                Locale.getDefault().getLanguage() };
        Cursor c = getContentResolver().query(Poi.CONTENT_URI, Poi.PROJECTION,
                sb.toString(), args, "pos ASC");
        try {
            while (c.moveToNext()) {
                Long poiId = c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID));
                mPoiIdList.add(poiId);
            }

            if (!mPoiIdList.isEmpty()) {
                mCurrentPoiPos = 0;
            } else {
                Log.w("MainActivity", "There is no poi for trip with id: "
                        + mCurrentTripId);
            }

            // A fresh state array marks the start point present and all others next, discarding
            // earlier progress.
            mPoiStateList = new int[mPoiIdList.size()];
            if (mPoiStateList.length > 0) {
                mPoiStateList[0] = 1; // mark poi 0 as the current one
            }

        } finally {
            c.close();
        }
    }

    /**
     * Matches names containing the typed text anywhere; an empty box matches every trip. Results
     * are sorted by name ignoring case and copied into a MatrixCursor so the provider cursor can
     * be closed.
     */
    private void filterMoreTripsList(TextView v) {
        String constraint = v.getText().toString();
        StringBuilder sb = new StringBuilder();
        sb.append("name").append(" like ?");
        String[] args = new String[] { "%" + constraint + "%" };
        Cursor c = getContentResolver().query(Trip.CONTENT_URI,
                Trip.PROJECTION, sb.toString(), args,
                "name COLLATE NOCASE;");
        MatrixCursor mc = new MatrixCursor(Trip.PROJECTION);
        try {
            Utils.cursor2MatrixCursorTrip(c, mc);
        } finally {
            c.close();
        }
        mMoreTripsList.setAdapter(new TripsAdapter(this, mc,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
                R.layout.category_list_item));

    }

    /**
     * Filters within lastCategoryId; the cursor passes to the adapter and stays open for it.
     */
    private void filterCategoryPois(TextView v) {
        String constraint = v.getText().toString();
        StringBuilder sb = new StringBuilder();
        sb.append("name").append(" like ? and ")
                .append("ac_id").append("=?");
        String[] args = new String[] { "%" + constraint + "%", lastCategoryId };
        Cursor c = getContentResolver().query(CommercialPoi.CONTENT_URI,
                CommercialPoi.PROJECTION, sb.toString(), args,
                "name ASC");
        mCategoryPoisList.setAdapter(new CategoryPoisAdapter(this, c,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
                R.layout.trip_item, lastUserLocation, mCurrentTripMode));
    }

    private void filterCategoryPoisCityMap(TextView v) {
        String constraint = v.getText().toString();

        Cursor c;

        // With "0" the search spans all categories and is unsorted; otherwise it is limited to the
        // category and sorted by name.
        if ("0".equals(categoryFromCategoryListId)) { // It means all
                                                      // categories
            StringBuilder sb = new StringBuilder();
            sb.append("name").append(" like ?");
            String[] args = new String[] { "%" + constraint + "%" };
            c = getContentResolver().query(CommercialPoi.CONTENT_URI,
                    CommercialPoi.PROJECTION, sb.toString(), args,
                    null);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("name").append(" like ? and ")
                    .append("ac_id")
                    .append("=?");
            String[] args = new String[] { "%" + constraint + "%",
                    categoryFromCategoryListId };
            c = getContentResolver().query(CommercialPoi.CONTENT_URI,
                    CommercialPoi.PROJECTION, sb.toString(), args,
                    "name ASC");
        }

        mCategoryPoisListCML.setAdapter(new CategoryPoisAdapter(this, c,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
                R.layout.trip_item, lastUserLocation, mCurrentTripMode));
    }

    /**
     * Type codes are those listed where the filter buttons are bound; the copy helper decides
     * which rows pass.
     */
    private void filterTripsByKind(int type) {
        Log.d("MainActivity", "Filter for type id =" + type);
        // Every trip is queried; the copy step keeps those whose mode for the type is active.
        Cursor c = getContentResolver().query(Trip.CONTENT_URI,
                Trip.PROJECTION, null, null,
                "name ASC");
        MatrixCursor mc = new MatrixCursor(Trip.PROJECTION);
        try {
            Utils.cursor2MatrixCursorTripForTripKind(c, mc, type);
        } finally {
            c.close();
        }
        mMoreTripsList.setAdapter(new TripsAdapter(this, mc,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
                R.layout.category_list_item));
    }

	/**
	 * Shows the next question for the POI just passed, at mCurrentPoiPos - 1, so mCurrentPoiPos
	 * must be at least 1.
	 */
	private void showNextQuestion() {
		mSlidingDrawer.setVisibility(View.INVISIBLE);

		ImageView questionIcon = (ImageView) mQuestionView.findViewById(R.id.question_icon);
		TextView questionTitle = (TextView) mQuestionView.findViewById(R.id.question_title);
		TextView question = (TextView) mQuestionView.findViewById(R.id.question_text);

		Button answer1 = (Button) mQuestionView.findViewById(R.id.answer1);
		Button answer2 = (Button) mQuestionView.findViewById(R.id.answer2);
		Button answer3 = (Button) mQuestionView.findViewById(R.id.answer3);


		String selection = new StringBuilder().append("poi_id").append("=?").toString();
		String[] selectionArgs = { Long.toString(mPoiIdList.get(mCurrentPoiPos - 1)) };
		// Newest question first, by _id descending.
		Cursor c = getContentResolver().query(Question.CONTENT_URI, Question.PROJECTION, selection, selectionArgs, "_id DESC");
		try {
			// With no questions the map is shown; the steps below then find no row to display.
			if (c.getCount() == 0) {
				Log.e("MainActivity", "No questions for poi at position"+ mCurrentPoiPos);
				new StartMapPoiListener().onClick(null);
			}

			// mCurrentQuestionNum cycles through the questions. Example: with 3 questions,
			// successive calls show 0, 1 and 2, then wrap to 0.
			if (mCurrentQuestionNum == c.getCount()) {
				mCurrentQuestionNum = 0;
			}

			if (c.moveToPosition(mCurrentQuestionNum)) {
				String answer1Text = c.getString(c.getColumnIndexOrThrow("answer1"));
				String answer2Text = c.getString(c.getColumnIndexOrThrow("answer2"));
				String answer3Text = c.getString(c.getColumnIndexOrThrow("answer3"));
				int rightAnswerNumber = c.getInt(c.getColumnIndexOrThrow("right_answer_number"));
				String questionText = c.getString(c.getColumnIndexOrThrow("question"));

				long photoId = c.getLong(c.getColumnIndexOrThrow("PHoto_id"));
				Uri photoUri = ContentUris.withAppendedId(Photo.CONTENT_URI, photoId);

				// The question image is the thumbnail of its photo row; a missing row ends the
				// method before the counter advances.
				Cursor photoCursor = getContentResolver().query(photoUri, Photo.PROJECTION, null, null, null);
				try {
					if (photoCursor.moveToFirst()) {
						String photoFileName = photoCursor.getString(photoCursor.getColumnIndexOrThrow("thumbnail"));
						Bitmap icon = BitmapFactory.decodeFile(Utils.getPoiPhotoPath(mCurrentGroupId, mPoiIdList
								.get(mCurrentPoiPos - 1), photoFileName));

						questionIcon.setImageBitmap(icon);
					} else {
						Log.e("MainActivity", "Could not find question photo with id: " + photoId);
						return;
					}
				} finally {
					photoCursor.close();
				}

				// Positions below the end get a numbered title; the end-of-trip position gets the
				// last-quiz title.
				if (mCurrentPoiPos < mPoiIdList.size()) {
					questionTitle.setText(getString(R.string.QuizTitle) + " " + mCurrentPoiPos);
				} else {
					questionTitle.setText(getString(R.string.QuizTitleLast));
				}

				question.setText(questionText);

				answer1.setText(answer1Text);

				// The stored right answer number, 1 to 3, decides which button gets
				// RightAnswerListener; the others get WrongAnswerListener.
				if (rightAnswerNumber == 1) {
					answer1.setOnClickListener(new RightAnswerListener());
				} else answer1.setOnClickListener(new WrongAnswerListener());

				answer2.setText(answer2Text);
				if (rightAnswerNumber == 2) {
					answer2.setOnClickListener(new RightAnswerListener());
				} else answer2.setOnClickListener(new WrongAnswerListener());


				answer3.setText(answer3Text);
				if (rightAnswerNumber == 3) {
					answer3.setOnClickListener(new RightAnswerListener());
				} else answer3.setOnClickListener(new WrongAnswerListener());
			}
			mCurrentQuestionNum++;
		} finally {
			c.close();
		}
	}


	/**
	 * Lists the group's POIs in the device language up to pos 9999, in pos order.
	 * startManagingCursor ties the cursor to the activity lifecycle, and the adapter keeps a
	 * reference to the current mPoiStateList.
	 */
	private void prepareAllPoiSlider() {
		String selection = new StringBuilder().append("group_id").append("=? and ").append("pos").append("<=? and ").append("lang").append("=?")
				.toString();
		String[] selectionArgs = { Long.toString(mCurrentGroupId), Integer.toString(9999), Locale.getDefault().getLanguage() };
		Cursor c = getContentResolver().query(Poi.CONTENT_URI, Poi.PROJECTION, selection, selectionArgs, "pos ASC");
		startManagingCursor(c);

		mPoiListAdapter = new PoiListAdapter(getApplicationContext(), c, PoiListAdapter.FLAG_REGISTER_CONTENT_OBSERVER, mPoiStateList);

		mSlidingList.setAdapter(mPoiListAdapter);
	}

	/**
	 * Marks the current position past and shows its route text, with a link that checks the user's
	 * distance before opening the POI.
	 */
	private void showPoiRoute() {
		// mark the current poi as passed
		mPoiStateList[mCurrentPoiPos] = 2;

		mPoiRouteView.setVisibility(View.VISIBLE);
		mSlidingDrawer.setVisibility(View.INVISIBLE);
		
		TextView textView = (TextView) mPoiRouteView.findViewById(R.id.poi_route_text);
		TextView next = (TextView) mPoiRouteView.findViewById(R.id.next_poi);

		Uri poiURI = ContentUris.withAppendedId(Poi.CONTENT_URI, mPoiIdList.get(mCurrentPoiPos));

		Cursor c = getContentResolver().query(poiURI, Poi.PROJECTION, null, null, null);
		try {
			if (c.moveToFirst()) {
				String route = c.getString(c.getColumnIndexOrThrow("route_from_poi_prev"));

				textView.setText(route);

				// Link labels: a number for middle positions, the start label for 0, Finish at the
				// end-of-trip position.
				if (mCurrentPoiPos > 0 && mCurrentPoiPos < mPoiIdList.size()) {
					next.setText(getString(R.string.GoPoi) + " " + mCurrentPoiPos);
					next.setOnClickListener( new NextPoiCityGame());
				} else if (mCurrentPoiPos == 0) {
					next.setText(getString(R.string.GoPoiStart) + getString(R.string.Orient));
					next.setOnClickListener( new NextPoiCityGame());
				} else if (mCurrentPoiPos == mPoiIdList.size()) {
					next.setOnClickListener( new NextPoiCityGame());
					next.setText(getString(R.string.Finish));
				} else {
					Log.e("MainActivity", "Invalid poi pos value: " + mCurrentPoiPos);
				}

			} else {
				Log.e("MainActivity", "Could not find poi at poisition: " + mCurrentPoiPos);
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Renders a marker layout to a Drawable. state selects the layout (0 next, 1 present, 2 past)
	 * and the label is the position, or Start for 0.
	 */
	public Drawable createFromView(int positionNumber, int state) {
		LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		// state: 0 = next, 1 = present, 2 = past
		switch (state) {
			case 0:
				view = li.inflate(R.drawable.poi_marker_next, null, false);
				break;
			case 1:
				view = li.inflate(R.drawable.poi_marker_present, null, false);
				break;
			case 2:
				view = li.inflate(R.drawable.poi_marker_past, null, false);
				break;
		}

		TextView tv = (TextView) view.findViewById(R.id.poi_text);
		if (positionNumber != 0) {
			tv.setText(Integer.toString(positionNumber));
		} else 
			tv.setText("Start");
		
		view.setDrawingCacheEnabled(true);
		// UNSPECIFIED lets the layout take its natural size before it is laid out at the origin.
		view.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache(true);

		// Copies the cached image so the Drawable no longer depends on the view's cache once
		// caching is switched off.
		Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		Drawable d = new BitmapDrawable(b);
		return d;
	}

	private String getPoiOverlayDes(Cursor c, int poiPosition) {
		String overlayDescription = "";
		if (poiPosition == 0) {
			// Descriptions are cut to the first 28 characters plus "...". The start poi shows its
			// route text instead of a trip-mode text.
			// A route text shorter than 28 characters is shown whole.
			try {
			overlayDescription = c.getString(c.getColumnIndexOrThrow("route_from_poi_prev")).substring(0, 28) + "...";
			} catch (StringIndexOutOfBoundsException e) {
				overlayDescription = c.getString(c.getColumnIndexOrThrow("route_from_poi_prev"));
			}
		}else {
			// Outside the start point, a text shorter than 28 characters throws in substring and
			// the catch leaves the description empty. Example: a 20-character text_couple gives
			// "".
			try {
				// Each case picks the text column for the current trip mode. Any other value
				// gives an empty description.
				switch (mCurrentTripMode) {
					case SINGLE:
						overlayDescription = c.getString(c.getColumnIndexOrThrow("text_single")).substring(0,28) + "...";
						break;
					case COUPLE:
						overlayDescription = c.getString(c.getColumnIndexOrThrow("text_couple")).substring(0,28) + "...";
						break;
					case FRIENDS:
						overlayDescription = c.getString(c.getColumnIndexOrThrow("text_fiends")).substring(0,28) + "...";
						break;
					case FAMILY:
						overlayDescription = c.getString(c.getColumnIndexOrThrow("text_family")).substring(0,28) + "...";
						break;
					default:
						overlayDescription = "";
						break;
				}
			} catch (Exception e) {
			}
		}
		return overlayDescription;
	}

	/**
	 * Rebuilds the Trip Map markers: one TripPoiOverlay per POI, its marker drawn from
	 * mPoiStateList and its popup carrying the name, shortened description and first thumbnail.
	 */
	private void setMapPoi() {
		MapView mapView = (MapView) findViewById(R.id.start_map);
		List<Overlay> mapOverlays = mapView.getOverlays();
		// Clearing also drops the area and location overlays added before.
		mapOverlays.clear();

		mapView.invalidate();
		mapView.removeAllViews();

		String selection = new StringBuilder().append("group_id").append("=? and ").append("lang").append("=?").toString();
		String[] selectionArgs = { Long.toString(mCurrentGroupId), Locale.getDefault().getLanguage() };
		Log.e("MainActivity", "setMapPoi " + Long.toString(mCurrentGroupId) + " " + Locale.getDefault().getLanguage());

		Cursor c = getContentResolver().query(Poi.CONTENT_URI, Poi.PROJECTION, selection, selectionArgs, "pos ASC");

		try {
			if (c != null) {

				// poiPosition counts matching rows and indexes mPoiStateList and mPoiIdList, so
				// the rows must be the ones fillPoiIdList read.
				int poiPosition = 0;
				while (c.moveToNext()) {
					if (Locale.getDefault().getLanguage().equals(c.getString(c.getColumnIndex("lang")))) {

						itemizedOverlay = new TripPoiOverlay(createFromView(poiPosition, mPoiStateList[poiPosition]), MainActivity.this, poiPosition);

						Bitmap icon = null;
						String photoSelection = new StringBuilder().append("poi_id").append("=?").toString();
						String[] photoSelectionArgs = { Long.toString(mPoiIdList.get(poiPosition)) };
						Cursor photoCursor = getContentResolver().query(Photo.CONTENT_URI, Photo.PROJECTION, photoSelection, photoSelectionArgs,
								"_id ASC");
						try {
							// A POI without photos, or whose thumbnail does not decode, throws
							// here; the catch leaves the marker without an icon.
							photoCursor.moveToNext();
							String photoFileName = photoCursor.getString(photoCursor.getColumnIndexOrThrow("thumbnail"));
							icon = BitmapFactory.decodeFile(Utils.getPoiPhotoPath(mCurrentGroupId, mPoiIdList.get(poiPosition), photoFileName));

							icon = Bitmap.createScaledBitmap(icon, 54, 54, false);
						} catch (Exception e) {

							Log.e("MainActivity", e.toString());
							icon = null;
						} finally {
							photoCursor.close();
						}

						// Coordinates are stored as degree strings and converted to integer
						// microdegrees, so 48.5 becomes 48500000.
						TripPoiOverlayView overlayItem = new TripPoiOverlayView(new GeoPoint((int) (1E6 * Double.parseDouble(c.getString(c
								.getColumnIndexOrThrow("orient_map_lat")))), (int) (1E6 * Double.parseDouble(c.getString(c
								.getColumnIndexOrThrow("orient_map_lng"))))), c.getString(c.getColumnIndexOrThrow("name")), getPoiOverlayDes(c, poiPosition), icon, false);

						itemizedOverlay.addOverlay(overlayItem);

						mapOverlays.add(itemizedOverlay);
						poiPosition++;
					}
				}
			}
			// The first marker overlay is added a second time at the end of the list.
			if (!mapOverlays.isEmpty())
			mapOverlays.add(mapOverlays.get(0));

			MyLocationOverlay myLocationOverlay = new MyLocationOverlay(this, mapView);
			myLocationOverlay.enableMyLocation();

			// Inserting at 0 shifts every marker up by one. With 5 POIs the list holds location,
			// POIs 0 to 4, then POI 0 again; setTripArea appends the area after that.
			// showCurrentPoiPopup relies on this layout.
			mapOverlays.add(0, myLocationOverlay);

		} finally {
			c.close();
		}
	}

	/**
	 * Draws the trip area, the hull of every POI after the start point.
	 */
	private void setTripArea() {
		List<Loc> locs = new ArrayList<Loc>();
		Cursor c = getContentResolver().query(Poi.CONTENT_URI, Poi.PROJECTION, "group_id=? and lang=?",
				new String[] { Long.toString(mCurrentGroupId), Locale.getDefault().getLanguage() }, "pos ASC");
		try {
			// Same rows and order as fillPoiIdList; the first one is the start poi.
			c.moveToFirst();
			while (c.moveToNext()) {
				locs.add(new Loc(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))),
						Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng")))));
			}
		} finally {
			c.close();
		}
		// A trip of only its start poi has no area.
		if (locs.isEmpty()) {
			return;
		}
		// Appended after the markers, so the overlay indexes showCurrentPoiPopup uses still hold.
		((MapView) findViewById(R.id.start_map)).getOverlays().add(new AreaOverlay(poiForArea(locs)));
	}


	/**
	 * Sorts the points with PointComparator, runs the hull and keeps only the filled slots.
	 */
	private List<GeoPoint> poiForArea(List<Loc> P) {

		Collections.sort(P, new PointComparator());
		Loc[] choosedPois = choosePoisForOverLay(P);

		List<GeoPoint> poiList = new ArrayList<GeoPoint>();
		for (Loc l : choosedPois) {
			if (l != null) poiList.add(l.toGeoPoint());
		}
		return poiList;
	}

	// Monotone chain convex hull:
	//    Input:  P = points sorted by latitude (see PointComparator);
	//            n = mPoiIdList.size() - 1 of them are used
	//    Output: H[] = the convex hull vertices; unused slots stay null
	private Loc[] choosePoisForOverLay(List<Loc> P) {
		// The point count comes from mPoiIdList, not from P, so P must hold at least
		// mPoiIdList.size() - 1 points. H has one more slot, for the closing point.
		int n = mPoiIdList.size()-1;
		Loc[] H = new Loc[n + 1];
		
		int i, bot, top = -1;

		int minmin = 0, minmax;
		// In this method x in the comments stands for m_lat and y for m_lon.
		double xmin = P.get(0).m_lat;
		for (i = 1; i < n; i++)
			if (P.get(i).m_lat != xmin) break;
		minmax = i-1;
		// Example: three points of equal latitude give H = first, last, first.
		if (minmax == n-1) {       // degenerate case: all x-coords == xmin
			H[++top] = P.get(minmin);
			if (P.get(minmax).m_lon != P.get(minmin).m_lon) // a  nontrivial segment
				H[++top] = P.get(minmax);
			H[++top] = P.get(minmin);            // add polygon endpoint
			return H;
		}

		// Get the indices of points with max x-coord and min|max y-coord
		int maxmax, maxmin;
		maxmax = n-1;
		double xmax = P.get(n-1).m_lat;
		for (i = n-2; i >= 0; i--)
			if (P.get(i).m_lat != xmax) break;
		maxmin = i+1;

		// Compute the lower hull on the stack H
		H[++top] = P.get(minmin);      // push minmin point onto stack
		i = minmax;
		// Lower hull from P[minmin] to P[maxmin]; inner points on or above the joining line are
		// skipped.
		while (++i <= maxmin)
		{
			// the lower line joins P[minmin] with P[maxmin]
			if (isLeft( P.get(minmin), P.get(maxmin), P.get(i)) >= 0 && i < maxmin)
				continue;              // ignore P[i] above or on the lower line

			while (top > 0)            // there are at least 2 points on the stack
			{
				// test if P[i] is left of the line at the stack top
				if (isLeft( H[top-1], H[top], P.get(i)) > 0)
					break;         // P[i] is a new hull vertex
				else
					top--;         // pop top point off stack
			}
			H[++top] = P.get(i);           // push P[i] onto stack
		}

		// Next, compute the upper hull on the stack H above the bottom hull
		if (maxmax != maxmin)          // if distinct xmax points
			H[++top] = P.get(maxmax);             // push maxmax point onto stack
		// bot marks where the upper hull begins, so its pops never reach into the lower hull.
		bot = top;                     // the bottom point of the upper hull stack
		i = maxmin;
		while (--i >= minmax)
		{
			// the upper line joins P[maxmax] with P[minmax]
			if (isLeft( P.get(maxmax), P.get(minmax), P.get(i)) >= 0 && i > minmax)
				continue;              // ignore P[i] below or on the upper line

			while (top > bot)    // at least 2 points on the upper stack
			{
				// test if P[i] is left of the line at the stack top
				if (isLeft( H[top-1], H[top], P.get(i)) > 0)
					break;         // P[i] is a new hull vertex
				else
					top--;         // pop top point off stack
			}
			H[++top] = P.get(i);           // push P[i] onto stack
		}
		if (minmax != minmin)
			H[++top] = P.get(minmin);            // push  joining endpoint onto stack

		// Slots above top still hold points popped off the stack.
		Arrays.fill(H, top + 1, H.length, null);
		return H;
	}
	/**
	 * Cross product of p1->p2 and p1->point with latitude as x: positive when point lies left of
	 * the line, 0 on it. Example: p1 (0,0), p2 (1,0), point (0,1) gives 1.
	 */
	private Double isLeft(Loc p1, Loc p2, Loc point) {
		return (p2.m_lat - p1.m_lat) * (point.m_lon - p1.m_lon) -
				(point.m_lat - p1.m_lat) * (p2.m_lon - p1.m_lon);
	}

  /**
   * End of trip: hides the POI bar and shows the rating buttons; back then returns to the trip
   * screen.
   */
  private class FinishTripListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      findViewById(R.id.bottomBarPOI).setVisibility(View.GONE);

      tripRatingNo.setVisibility(View.VISIBLE);
      tripRatingYes.setVisibility(View.VISIBLE);

      mBackButtonListener = new DefaultBack();
      mHeaderLeftButton.setOnClickListener(mBackButtonListener);
    }
  }
  
  /**
   * Binds the route option buttons on the map's bottom bar, then either fills the route and next
   * links for the current POI or, past the last POI, shows the rating buttons.
   */
  private void prepareMapBottomBar(){
	
		  final Button tripDesc = (Button)mStartMapView.findViewById(R.id.tripDesc);
		  final Button googleDir = (Button)mStartMapView.findViewById(R.id.googleDir);
		  final Button arDir = (Button)mStartMapView.findViewById(R.id.arDir);
		  final Button cancel = (Button)mStartMapView.findViewById(R.id.cancel2);
		  final TextView tripTips = (TextView)mStartMapView.findViewById(R.id.tripTips);
		  
		  tripDesc.setOnClickListener(new View.OnClickListener(){        
		    	
		          public void onClick(View v){
						  tripDesc.setVisibility(View.GONE);
						  googleDir.setVisibility(View.GONE);
						  arDir.setVisibility(View.GONE);
						  cancel.setVisibility(View.GONE);
						  tripTips.setVisibility(View.GONE);
						  
						  mSlidingDrawer.setVisibility(View.VISIBLE);
						  AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
							View factory = View.inflate(getApplicationContext(),R.layout.poi_information_dialog, null);
							builder.setView(factory);
							TextView tt=(TextView)factory.findViewById(R.id.title);
							TextView tv=(TextView)factory.findViewById( R.id.text);
							// TOP + LEFT equals TOP | LEFT because the two flags share no bits.
							tv.setGravity(Gravity.TOP+Gravity.LEFT);
							tt.setText(R.string.Direction);
							tv.setText(route);
							builder.setPositiveButton(R.string.ok, null);
							builder.show();		  
						  
		          }
		      });
		  
		  
		  googleDir.setOnClickListener(new View.OnClickListener(){        
		    	
		          public void onClick(View v){
		        	  tripDesc.setVisibility(View.GONE);
					  googleDir.setVisibility(View.GONE);
					  arDir.setVisibility(View.GONE);
					  cancel.setVisibility(View.GONE);
					  tripTips.setVisibility(View.GONE);
					  
					  mSlidingDrawer.setVisibility(View.VISIBLE);
					  
					  // Same flow as the POI screen's directions button, except that the extras
					  // carry commerce-flag true.
					  if (isOnline()) {
							Intent i = new Intent(v.getContext(), GoogleDirectionsActivity.class);
							
							// read the route to the current POI from the database
							Uri uri = ContentUris.withAppendedId(Poi.CONTENT_URI, mPoiIdList.get(mCurrentPoiPos));
							Cursor c = getContentResolver().query(uri, Poi.PROJECTION, null, null, null);
							try {
								c.moveToFirst();
								route = c.getString(c.getColumnIndexOrThrow("route_from_poi_prev"));
							} catch (Exception e) {						
							}
							
							// try to get the position of phone
								LocationUtil.LocationResult lr = new LocationUtil.LocationResult() {
									@Override
									public void gotLocation(Location location) {
										lastUserLocation = location;
									}
								};
								LocationUtil myLocation = new LocationUtil();
								myLocation.getLocation(MainActivity.this.getApplicationContext(), lr);								
							
								// pass the user's and the POI's position to the directions screen
								if(lastUserLocation==null){ //this means that we have problems with device location
									AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
									View factory = View.inflate(
											getApplicationContext(),
											R.layout.poi_information_dialog, null);
									builder.setView(factory);
									TextView tt = (TextView) factory.findViewById(R.id.title);
									TextView tv = (TextView) factory.findViewById(R.id.text);
									tv.setGravity(Gravity.TOP + Gravity.LEFT);
									tt.setText("");
									tv.setText(R.string.LocalisationError);
									builder.setPositiveButton(R.string.ok, null);
									builder.show();
								}
								else{
								i.putExtra("src-point-lan", lastUserLocation.getLatitude());
								i.putExtra("src-point-long", lastUserLocation.getLongitude());
								i.putExtra("dest-point-lan", c.getString(c.getColumnIndexOrThrow("orient_map_lat")));
								i.putExtra("dest-point-long", c.getString(c.getColumnIndexOrThrow("orient_map_lng")));
								i.putExtra("poi-post-direction", mCurrentPoiPos);
								i.putExtra("commerce-flag", true);

								startActivity(i);}
								c.close();
							}
						  
						  else{
								// no internet connection
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								View factory = View.inflate(
										getApplicationContext(),
										R.layout.poi_information_dialog, null);
								builder.setView(factory);
								TextView tt = (TextView) factory.findViewById(R.id.title);
								TextView tv = (TextView) factory.findViewById(R.id.text);
								tv.setGravity(Gravity.TOP + Gravity.LEFT);
								tv.setText(R.string.NoInternetConnectionMessage);
								builder.setPositiveButton(R.string.ok, null);
								builder.show();
							}
					  
		          }
		      });
		  
		  
		  arDir.setOnClickListener(new View.OnClickListener(){        
		    	
		          public void onClick(View v){
		        	  
		      			// Coordinates that fail to parse leave the new Location at 0,0, which the
		      			// distance check then uses.
		      			Location poiPlace = new Location("");
		      			long poiId = mPoiIdList.get(mCurrentPoiPos);
		      			Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI, poiId);
		      			Cursor c = getContentResolver().query(poiUri, Poi.PROJECTION, null, null, null);
		      			
		      			try {
		      				if (!(c != null && c.moveToFirst())) {
		      					Log.e("MainActivity", "Could not find poi with id: " + poiId);
		      					return;
		      				}
		      				poiPlace.setLatitude(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))));
		      				poiPlace.setLongitude(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))));
		      			} catch (Exception e) {
		      				// go on with the position read so far
		      			} finally {
		      				if (c != null) c.close();
		      			}
		      		
		      		tripDesc.setVisibility(View.GONE);
					  googleDir.setVisibility(View.GONE);
					  arDir.setVisibility(View.GONE);
					  cancel.setVisibility(View.GONE);
					  tripTips.setVisibility(View.GONE);
					  mSlidingDrawer.setVisibility(View.VISIBLE);
		      		
		      		// check distance
		    		if (lastUserLocation != null && lastUserLocation.distanceTo(poiPlace) < 10000) 
					{
		    			Intent i = new Intent(MainActivity.this, AR.class);
		    			i.putExtra("poi-number", mCurrentPoiPos);
						Log.d("MainActivity", "poid id = " + mCurrentPoiPos);
						i.putExtra("path", mPoiIdList.get(mCurrentPoiPos));
						i.putExtra("group-id", mCurrentGroupId);
						i.putExtra("ar-mode", 1);
		    			startActivity (i);
					}
		    		else {
		    			AlertDialog.Builder builder = new AlertDialog.Builder (MainActivity.this);
		    			View factory = View.inflate (getApplicationContext (),
		    					R.layout.poi_information_dialog, null);
		    			builder.setView (factory);
		    			TextView tt = (TextView) factory.findViewById (R.id.title);
		    			TextView tv = (TextView) factory.findViewById (R.id.text);
		    			tt.setText("");
		    			tv.setText(getString(R.string.ARDistance));
		    			builder.setPositiveButton (R.string.ok, null);
		    			AlertDialog alertDialog = builder.create();
		    			alertDialog.setOwnerActivity(MainActivity.this);
		    			alertDialog.show();
						}
		      		
		          }
		      });
		  
		  cancel.setOnClickListener(new View.OnClickListener(){        
		    	
		          public void onClick(View v){
		            	  tripDesc.setVisibility(View.GONE);
						  googleDir.setVisibility(View.GONE);
						  arDir.setVisibility(View.GONE);
						  cancel.setVisibility(View.GONE);
						  tripTips.setVisibility(View.GONE);
						  mSlidingDrawer.setVisibility(View.VISIBLE);
		            	  
		          }
		      });
		  
			    // Positions up to the last POI get route and next links; the end-of-trip position
			    // gets the rating prompt.
			    if (mCurrentPoiPos < mPoiIdList.size()) {
	
			      // read the route to the current POI from the database
			      Uri uri = ContentUris.withAppendedId(Poi.CONTENT_URI, mPoiIdList.get(mCurrentPoiPos));
			      Cursor c = getContentResolver().query(uri, Poi.PROJECTION, null, null, null);
			      try {
			        c.moveToFirst();
			        route = c.getString(c.getColumnIndexOrThrow("route_from_poi_prev"));
			
			        TextView routeToPoi = (TextView) mStartMapView.findViewById(R.id.route_to_poi);
			        if(mCurrentPoiPos==0)
			           	 routeToPoi.setText(getString(R.string.WayToPoiStart) + " " + getString(R.string.Orient));
			           else
			             routeToPoi.setText(getString(R.string.WayToPoi) + " " + mCurrentPoiPos);
			           
				  // The route link swaps the drawer for the option buttons.
				  routeToPoi.setOnClickListener(new View.OnClickListener() {
		        	
		        	  public void onClick(View v){
		        		  
		        		  			   tripDesc.setVisibility(View.VISIBLE);
			        			   googleDir.setVisibility(View.VISIBLE);
			        			   arDir.setVisibility(View.VISIBLE);
			        			   cancel.setVisibility(View.VISIBLE);
			        			   tripTips.setVisibility(View.VISIBLE);
			        			
			        			   mSlidingDrawer.setVisibility(View.INVISIBLE);
		          }
		      });
		      
		      
		      TextView nextPoi =(TextView)mStartMapView.findViewById(R.id.next_poi);
		      if(mCurrentPoiPos==0)
		    	  nextPoi.setText(getString(R.string.GoPoiStart) + " " + getString(R.string.Orient));
		      else
		    	 
		    	  nextPoi.setText(getString(R.string.GoPoi) + " " + mCurrentPoiPos);
		      
		      nextPoi.setOnClickListener(new View.OnClickListener() {
		        
		        // Opening the POI goes through the purchase check, which shows the buy screen from
		        // position 2 on while the trip is not bought.
		        public void onClick(View v){	      	
		        tripBuyStateCheck(mCurrentPoiPos);
		        	  
		        }
		      });
		        
		        }finally {
		            c.close();
		          }
			      
			      } else {
			          // no POI left: hide the POI bar and show the rating buttons
			      FinishTripListener ftl = new FinishTripListener();
			      ftl.onClick(null);
			      }
		  
	  }
  
  
  /**
   * Frames the trip: builds the bounding box of all the group's POIs in microdegrees, moves to the
   * first POI and zooms to twice the span plus 100. Example: a latitude span of 20000 zooms to
   * 40100.
   */
  public void centerOverlays() {
    StringBuilder select = new StringBuilder();
    select.append("group_id").append("=?");
    String[] selectArgs = {
      Long.toString(mCurrentGroupId)
    };

    // all POIs of the current group, in trip order
    Cursor c = getContentResolver().query(Poi.CONTENT_URI, Poi.PROJECTION, select.toString(), selectArgs, "pos" + " ASC");
    int minLat = 0;
    int maxLat = 0;
    int minLon = 0;
    int maxLon = 0;

    try {
      // The first row, the start point, seeds both box corners and the map target.
      c.moveToFirst();

      minLat = (int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))) * 1E6);
      maxLat = (int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))) * 1E6);
      minLon = (int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))) * 1E6);
      maxLon = (int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))) * 1E6);

      // position of the first POI
      int startLat = minLat;
      int startLon = minLon;

      while (c.moveToNext()) {
        int lat = (int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))) * 1E6);
        int lon = (int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))) * 1E6);

        maxLat = Math.max(lat, maxLat);
        minLat = Math.min(lat, minLat);
        maxLon = Math.max(lon, maxLon);
        minLon = Math.min(lon, minLon);
      }

      MapView mapView = (MapView) findViewById(R.id.start_map);
      MapController mapController = mapView.getController();

      int centerLat = minLat + (maxLat - minLat) / 2;
      int centerLon = minLon + (maxLon - minLon) / 2;

      // The map moves to the start point, not to the box centre.
      mapController.animateTo(new GeoPoint(startLat, startLon));

      mapController.zoomToSpan(Math.abs(maxLat - minLat) * 2 + 100, Math.abs(maxLon - minLon) * 2 + 100);
    } finally {
      c.close();
    }

  }

  /**
   * Zooms to a fixed span of 5500 microdegrees around the current POI, then opens its popup.
   */
  private void zoomToNextPoi() {
    MapView mapView = (MapView) findViewById(R.id.start_map);
    MapController mapController = mapView.getController();

    Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI, mPoiIdList.get(mCurrentPoiPos));
    Cursor c = getContentResolver().query(poiUri, Poi.PROJECTION, null, null, null);
    try {
      if (!(c != null && c.moveToFirst())) {
        Log.e("MainActivity", "Could not find poi with id: " + mPoiIdList.get(mCurrentPoiPos));
        return;
      }

      mapController.zoomToSpan(5500, 5500);

      mapController.animateTo(new GeoPoint((int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))) * 1E6),
          (int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))) * 1E6)));

    } finally {
      c.close();
    }

    showCurrentPoiPopup();
  }

  /**
   * Same zoom as zoomToNextPoi for any position, without opening a popup.
   */
  private void zoomToPoi(int pos) {
    MapView mapView = (MapView) findViewById(R.id.start_map);
    MapController mapController = mapView.getController();

    Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI, mPoiIdList.get(pos));
    Cursor c = getContentResolver().query(poiUri, Poi.PROJECTION, null, null, null);
    try {
      if (!(c != null && c.moveToFirst())) {
        Log.e("MainActivity", "Could not find poi with id: " + mPoiIdList.get(pos));
        return;
      }

      mapController.zoomToSpan(5500, 5500);

      mapController.animateTo(new GeoPoint((int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))) * 1E6),
          (int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))) * 1E6)));

    } finally {
      c.close();
    }
  }

  /**
   * Required by MapActivity; no driving route is drawn.
   */
  @Override
  protected boolean isRouteDisplayed() {
    return false;
  }
  
  /**
   * Opens a commercial POI by _id: installs the commerce back handler, shows the detail parts and
   * hands the first matching row to the cursor overload.
   */
  public void showCommercePoiInformation(int poiId) {
    mBackButtonListener = new CommercePoiInformationBack();
    Log.e("MainActivity", "!!!poi o id " + poiId);
    mHeaderLeftButton.setVisibility(View.VISIBLE);
    mapListCityMapButton.setVisibility(View.INVISIBLE);
    mCommercePoiInformationView.setVisibility(View.VISIBLE);

    mCommercePoiInformationView.findViewById(R.id.cpoi_address).setVisibility(View.VISIBLE);
    mCommercePoiInformationView.findViewById(R.id.cpoi_description).setVisibility(View.VISIBLE);
    mCommercePoiInformationView.findViewById(R.id.cpoi_name).setVisibility(View.VISIBLE);
    mCommercePoiInformationView.findViewById(R.id.cgesture_view).setVisibility(View.VISIBLE);
    mCommercePoiInformationView.findViewById(R.id.cinfo).setVisibility(View.VISIBLE);
    mCommercePoiInformationView.findViewById(R.id.cimage_count).setVisibility(View.VISIBLE);
    mCommercePoiInformationView.findViewById(R.id.czoom).setVisibility(View.VISIBLE);

    Cursor c = getContentResolver().query(CommercialPoi.CONTENT_URI, CommercialPoi.PROJECTION, "_id=?", new String[] {
      String.valueOf(poiId)
    }, null);

    // Moves to the first row; the overload reads from it and closes the cursor.
    c.moveToNext();
    showCommercePoiInformation(c);
  }

    /**
     * Fills the commerce detail screen from a cursor on its row and closes that cursor when done.
     */
    public void showCommercePoiInformation(Cursor poiC) {
        dotPos = 0;
        mSlidingDrawer.setVisibility(View.INVISIBLE);
        Log.e("MainActivity", "znaleziony poi" + poiC.toString());
        // _id is read as a string and parsed to int.
        int poiId = Integer.valueOf(poiC.getString(poiC.getColumnIndexOrThrow("_id")));
        Log.e("MainActivity", "poi " + poiId);

        try {
            ScrollView scroll = (ScrollView) mCommercePoiInformationView.findViewById(R.id.cscroll);
            scroll.fullScroll(ScrollView.FOCUS_UP);

            String poiName = poiC.getString(poiC.getColumnIndexOrThrow("name"));
            TextView poiNameText = (TextView) mCommercePoiInformationView.findViewById(R.id.cpoi_name);
            poiNameText.setText(poiName);

            TextView poiAddress = (TextView) mCommercePoiInformationView.findViewById(R.id.cpoi_address);

            TextView next = (TextView) mCommercePoiInformationView.findViewById(R.id.cnext_poi);

            next.setText(getString(R.string.GoPoi));

            // The link returns to the City Map with the category stored below.
            next.setOnClickListener(new CityMapPoiListener());

            // Keeps the POI's category so the map and list reopen on it.
            categoryFromCategoryListId=poiC.getString(poiC.getColumnIndexOrThrow("ac_id"));

            poiAddress.setVisibility(View.VISIBLE);
            poiAddress.setText(poiC.getString(poiC.getColumnIndexOrThrow("orient_name")));

            TextView poiDescriptionText = (TextView) mCommercePoiInformationView.findViewById(R.id.cpoi_description);
            String textColumn = "";
            switch (mCurrentTripMode) {
                case SINGLE:
                    textColumn = "text_single";
                    break;
                case COUPLE:
                    textColumn = "text_couple";
                    break;
                case FRIENDS:
                    textColumn = "text_fiends";
                    break;
                case FAMILY:
                    textColumn = "text_family";
                    break;
                default:
                    Log.e("MainActivity", "Invalid trip type: " + mCurrentTripMode);
                    return;
            }

            String text = poiC.getString(poiC.getColumnIndexOrThrow(textColumn));

            poiDescriptionText.setText(text);


            ViewFlipper flipper = (ViewFlipper) mCommercePoiInformationView.findViewById(R.id.cview_flipper);
            flipper.removeAllViews();

            StringBuilder sba = new StringBuilder("poi_id").append("=?");
            String[] args = {Long.toString(poiId)};

            Cursor pc = getContentResolver().query(
                    CategoryPhoto.CONTENT_URI, CategoryPhoto.PROJECTION,
                    sba.toString(), args, "_id ASC");
            // Set before the photos load, so the info, zoom and directions handlers use this POI.
            mCurrentCommercePoiId = poiId;

            try {
                mFlipperImages.clear();
                while (pc.moveToNext()) {
                    // Thumbnail and zoom image both come from the miniature column, and both paths
                    // use the same fixed group and POI arguments.
                    String fileName = pc.getString(pc.getColumnIndexOrThrow("miniature"));
                    String zoomFileName = pc.getString(pc.getColumnIndexOrThrow("miniature"));
                    long pId = pc.getLong(pc.getColumnIndexOrThrow("_id"));
                    String photoPath = Utils.getPoiPhotoPath(Long.valueOf(12), Long.valueOf(12), fileName);
                    String zoomPhotoPath = Utils.getPoiPhotoPath(Long.valueOf(12), Long.valueOf(12), zoomFileName);

                    Log.e("MainActivity", "DZIEJE SIE TERAZ " + pId);


                    Bitmap bm = BitmapFactory.decodeFile(photoPath);
                    // a missing or unreadable photo is left out of the flipper and the list
                    if (bm == null) {
                        continue;
                    }
                    mFlipperImages.add(new Pair<Long, String>(pId, zoomPhotoPath));
                    // skalowanie do wysokosci 256dp z zachowaniem proporcji
                    int h = (int) Utils.dp2px(256, getApplicationContext());
                    double scale = ((double) h) / ((double) bm.getHeight());
                    int w = (int) (bm.getWidth() * scale);


                    bm = Bitmap.createScaledBitmap(bm, w, h, false);
                    ImageView iv = new ImageView(getApplicationContext());
                    iv.setImageBitmap(bm);
                    iv.setAdjustViewBounds(true);
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    flipper.addView(iv, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.dp2px(256, getApplicationContext())));
                }


            } finally {
                pc.close();
            }

            mDotsLayout = (LinearLayout) findViewById(R.id.cimage_count);
            mDotsLayout.removeAllViews();
            mDotsCount = mFlipperImages.size();
            mDotsText = new TextView[mDotsCount];

            for(int i = 0; i < mDotsCount; i++){
                mDotsText[i] = new TextView(this);
                mDotsText[i].setText(".");
                mDotsText[i].setTextSize(45);
                mDotsText[i].setTypeface(null, Typeface.BOLD);
                mDotsText[i].setTextColor(Color.GRAY);
                mDotsLayout.addView(mDotsText[i]);
            }

            if (mDotsCount > 0) {
                mDotsText[0].setTextColor(Color.WHITE);
            }


        } catch (Exception e) {
            Log.e("MainActivity", e.toString());
        } finally {
            poiC.close();
        }

        mTab3.setContent(mStartMapView.getId());

        ImageView info = (ImageView) mCommercePoiInformationView.findViewById(R.id.cinfo);
        // With no photos the info button is disabled; the zoom handler already does nothing then.
        if (mFlipperImages.size() == 0) {
            info.setEnabled(false);

        } else {


            info.setEnabled(true);

        }
    }


    /**
     * Opens the popup of the current trip POI. With the location overlay first and the first
     * marker repeated, the list is longer than mPoiIdList, so the marker for position p sits at
     * index p + 1. Example: 5 POIs, list size 8, position 2 reads index 3. Any error is logged and
     * no popup opens.
     */
    public void showCurrentPoiPopup() {
        MapView mapView = (MapView) findViewById(R.id.start_map);
        try {
            if (mapView.getOverlays().size() == mPoiIdList.size()) {
                ((TripPoiOverlay) mapView.getOverlays().get(mCurrentPoiPos)).onTap(0);

            } else {
                ((TripPoiOverlay) mapView.getOverlays().get(mCurrentPoiPos + 1)).onTap(0);
            }
        } catch (Exception e) {
            Log.e("MainActivity", "Cant show current poi popup");
        }
    }

    /**
     * Returns false, so callers never stop at a dialog.
     */
    private boolean showTripOrderDialog(int poiPos) {
        return false;
    }

    /**
     * Billing product id: group id, a dot and the lowercase mode name, for example "42.family".
     */
    private String getCurrentItemId() {
        return new StringBuilder(Long.toString(mCurrentGroupId)).append(".").append(mCurrentTripMode.name().toLowerCase()).toString();
    }

    /**
     * Trip POIs by default.
     */
    public void tripBuyStateCheck(int poiPos) {
        tripBuyStateCheck(poiPos, false);
    }
    public void tripBuyStateCheck(int poiPos, boolean isCommerce) {
        if(isCommerce){
            Log.d("MainActivity","Commerce poi buy state check");
            showCommercePoiInformation(poiPos);
        }else{
            Log.d("MainActivity", " BUY tripBuyStateCheck() pos: " + poiPos);
            // Positions 0 and 1 open freely; from 2 on the trip must be bought. Example: group 42
            // in single mode needs a transaction with product id "42.single" in PURCHASED state.
            if (poiPos > 1) {
                Transaction thisTripTransaction = null;

                Log.d("MainActivity", "getCurrentItemId() = " + getCurrentItemId());

                // Transactions come from BillingController's local store; the first matching
                // product id is used.
                for (Transaction t : BillingController.getTransactions(getApplicationContext())) {
                    Log.d("MainActivity", "product ID = " + t.productId);
                    if (t.productId.equals(getCurrentItemId())) {
                        thisTripTransaction = t;
                        break;
                    }

                }

                if (thisTripTransaction != null) {
                    Log.i("MainActivity", " BUY tripBuyStateCheck() itemId T: " + thisTripTransaction.toString() + "  " + thisTripTransaction.purchaseState);
                }


                if (thisTripTransaction != null && thisTripTransaction.purchaseState == Transaction.PurchaseState.PURCHASED) {
                    Constants.isBuy = 1;
                    Log.d("MainActivity", " BUY onSubscriptionChecked() poszlo ");
                    // Sets Constants.isBuy to 1 and reports the bought trip to the server each
                    // time a paid position opens, then shows it.
                    postAddUserTrip();

                    showPoiInformation(poiPos);
                } else {
                    // Not bought: hides the map and drawer and shows the buy screen.
                    mTab1.setContent(mStartMapView.getId());
                    mStartMapView.setVisibility(View.INVISIBLE);
                    mSlidingDrawer.setVisibility(View.INVISIBLE);
                    mBuyView.setVisibility(View.VISIBLE);
                }
            } else {
                showPoiInformation(poiPos);
            }
        }

    }


    /**
     * Billing supported: restores past transactions once and enables the buy button.
     */
    public void onBillingChecked(boolean supported) {
        Log.d("MainActivity", "onBillingChecked, support =  " + supported);
        if (supported) {
            restoreTransactions();
            mBuyButton.setEnabled(true);
        }
    }


    public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
        Log.i("MainActivity", "BUY onPurchaseStateChanged() itemId: " + itemId + " res " + state);
    }


    /**
     * Whatever the response, the buy screen closes and the map returns.
     */
    public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
        Log.i("MainActivity", "BUY onRequestPurchaseResponse() itemId: " + itemId + " res " + response);

        mTab1.setContent(mStartMapView.getId());
        mStartMapView.setVisibility(View.VISIBLE);
        mSlidingDrawer.setVisibility(View.VISIBLE);
        mBuyView.setVisibility(View.INVISIBLE);

    }


    public void onSubscriptionChecked(boolean supported) {
        Log.i("MainActivity", " BUY onSubscriptionChecked() suported: " + supported);
    }

    private void restoreTransactions() {
        // The observer tracks whether a restore already ran, so it is requested once.
        if (!mBillingObserver.isTransactionsRestored()) {
            BillingController.restoreTransactions(this);
        }
    }


    /**
     * Rebuilds the City Map markers from commercial POIs: "0" shows all categories, any other id
     * only the rows whose ac_id matches. Each overlay carries the POI's _id instead of a trip
     * position.
     */
    private void setCityMapPoi(String catId) {
        MapView mapView = (MapView) findViewById(R.id.start_map);
        List<Overlay> mapOverlays = mapView.getOverlays();
        mapOverlays.clear();
        mapView.invalidate();
        mapView.removeAllViews();


        Cursor c;

        if("0".equals(catId)){
             c = getContentResolver().query(
                    CommercialPoi.CONTENT_URI,
                    CommercialPoi.PROJECTION, null, null, null);

        }else{

             StringBuilder sb = new StringBuilder("ac_id").append("=?");
             String[] args = {catId};
             c = getContentResolver().query(
                    CommercialPoi.CONTENT_URI,
                    CommercialPoi.PROJECTION, sb.toString(), args, null);


        }


        try {
            if (c != null) {
                while (c.moveToNext()) {
                    // The query has no language condition, so rows are filtered by the device
                    // language here.
                    if(Locale.getDefault().getLanguage().equals(c.getString(c.getColumnIndex("lang")))){

                        itemizedOverlay = new TripPoiOverlay(createFromViewForCommerce(Integer.valueOf(c.getString(c.getColumnIndexOrThrow("ac_id")))),this,Integer.valueOf(c.getString(c.getColumnIndexOrThrow("_id"))));

                        Log.d("MainActivity", c.getString(c.getColumnIndexOrThrow("_id")) + "  name " + c.getString(c.getColumnIndexOrThrow("name")));

                        StringBuilder sb = new StringBuilder("poi_id").append("=?");
                        String[] args = {c.getString(c.getColumnIndexOrThrow("_id"))};
                        Cursor pc = getContentResolver().query(
                                        CategoryPhoto.CONTENT_URI,
                                        CategoryPhoto.PROJECTION, sb.toString(), args, null);
                        Bitmap bm = null;

                        try {
                            pc.moveToFirst();
                            String fileName = pc.getString(pc.getColumnIndexOrThrow("miniature"));
                            Log.e("MainActivity","fileName "+fileName);
                            String photoPath = Utils.getPoiPhotoPath(Long.valueOf(12), Long.valueOf(12), fileName);

                            Log.e("MainActivity", "photoPath "+photoPath);
                            // The first photo's miniature is decoded with size argument 50 and
                            // scaled to 54 px; any error leaves the marker without an icon.
                            bm = Utils.decodeFile(photoPath, 50);
                            bm = Bitmap.createScaledBitmap(bm, 54, 54, false);
                        } catch (Exception e) {
                            Log.e("MainActivity", e.toString());
                            bm = null;
                        } finally {
                            pc.close();
                        }

                        TripPoiOverlayView overlayItem = new TripPoiOverlayView(new GeoPoint((int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))) * 1e6),
                                            (int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))) * 1e6)), c.getString(c.getColumnIndexOrThrow("name")),
                                    getPoiOverlayDesForCommerce(c), bm, true);

                            itemizedOverlay.addOverlay(overlayItem);

                        mapOverlays.add(itemizedOverlay);

                    }
                }


            }

            //Add first overlay again at the end
            // (a category without POIs has none)
            if (!mapOverlays.isEmpty())
            mapOverlays.add(mapOverlays.get(0));


            //Add current location overlay
            MyLocationOverlay myLocationOverlay = new MyLocationOverlay(this, mapView);
            // As in setMapPoi, the location overlay goes first and shifts the markers by one.
            myLocationOverlay.enableMyLocation();
            mapOverlays.add(0, myLocationOverlay);

        } finally {

            c.close();
        }
    }


    /**
     * Icon for a category id from 0 to 9, scaled to 70 % with filtering. Example: a 60 x 80 icon
     * becomes 42 x 56.
     */
    public Drawable createFromViewForCommerce(int state){
        Drawable d=null;
        switch(state){

            case 0:{d=getResources().getDrawable(R.drawable.poi_star);
                break;}
            case 1:{d=getResources().getDrawable(R.drawable.muzeum_hi);
                break;}
            case 2:{d=getResources().getDrawable(R.drawable.lornetka_hi);
                break;}
            case 3:{d=getResources().getDrawable(R.drawable.party_hi);
                break;}
            case 4:{d=getResources().getDrawable(R.drawable.ciekawostki_hi);
                break;}
            case 5:{d=getResources().getDrawable(R.drawable.cafe_hi);
                break;}
            case 6:{d=getResources().getDrawable(R.drawable.tree_hi);
                break;}
            case 7:{d=getResources().getDrawable(R.drawable.pomnik_hi);
                break;}
            case 8:{d=getResources().getDrawable(R.drawable.maska_hi);
                break;}
            case 9:{d=getResources().getDrawable(R.drawable.food_hi);
                break;}
        }

        Drawable d1=new BitmapDrawable(getResources(),Bitmap.createScaledBitmap( ((BitmapDrawable)d).getBitmap(),
                (int)(((BitmapDrawable)d).getBitmap().getWidth()*0.7f),  (int)(((BitmapDrawable)d).getBitmap().getHeight()*0.7f), true));
        return d1;

    }
    /**
     * Same 28-character cut as the trip markers; a shorter text or any error gives an empty
     * string.
     */
    private String getPoiOverlayDesForCommerce(Cursor c) {
        String s;
        try {
            switch (mCurrentTripMode) {
                case SINGLE:
                    s= (c.getString(c.getColumnIndexOrThrow("text_single")).substring(0,28)) + "...";
                    break;
                case COUPLE:
                    s= (c.getString(c.getColumnIndexOrThrow("text_couple")).substring(0,28)) + "...";
                    break;
                case FRIENDS:
                    s= (c.getString(c.getColumnIndexOrThrow("text_fiends")).substring(0,28)) + "...";
                    break;
                case FAMILY:
                    s= (c.getString(c.getColumnIndexOrThrow("text_family")).substring(0,28)) + "...";
                    break;
                default:
                    s ="";
                    break;
            }
        } catch (Exception e) {
            s ="";
        }
        return s;
    }

    /**
     * Fills the City Map list from categoryFromCategoryListId, "0" meaning all commercial POIs,
     * with distances from lastUserLocation; a tap opens the commerce detail screen.
     */
    private void setPoiListCML() {
        mCategoryPoisListCML = (ListView) mCategoryPoisListView.findViewById(R.id.cml_listCategoryPois);
        Cursor cCategory;
        if("0".equals(categoryFromCategoryListId)){
            cCategory = getContentResolver().query(
                    CommercialPoi.CONTENT_URI,
                    CommercialPoi.PROJECTION, null, null, null);

        }else{
            StringBuilder sb = new StringBuilder("ac_id").append("=?");
            String[] args = {categoryFromCategoryListId};
            cCategory = getContentResolver().query(
                    CommercialPoi.CONTENT_URI,
                    CommercialPoi.PROJECTION, sb.toString(), args, null);
        }


        mCategoryPoisListCML.setAdapter(new CategoryPoisAdapter(this, cCategory, CategoryPoisAdapter.FLAG_REGISTER_CONTENT_OBSERVER, R.layout.trip_item, lastUserLocation, mCurrentTripMode));
        mCategoryPoisListCML.setOnItemClickListener(new CategoryPoiListListener());


    }


    /**
     * Wysyla info o dodaniu wycieczki uzytkownikowi postem asynchronicznie
     */
    public void postAddUserTrip(){
        //ustawienie danych do postowania
        HashMap<String, String> data = new HashMap<>();
        // The user key is the first email-like account name or else a device UUID; city_id and
        // trip_idapp are fixed values.
        data.put("email", getUserUniqueId());
        data.put("city_id", String.valueOf(15));
        data.put("trip_idapp", ".paris.standard");

        //stworzenie asynchronicznego posta
        AsyncHttpPostUtils asyncHttpPostUtils = new AsyncHttpPostUtils(data);
        //ustawienie, ze wysylane zostana dane
        asyncHttpPostUtils.setSendingData(true);
        //wykonanie posta pod okreslony adres
        asyncHttpPostUtils.execute("https://travelguide.example/api/addusertrip");
    }

    /**
     * Wysyla info o pobraniu wycieczek uzytkownika postem asynchronicznie
     */
    public void postGetUserTrips(){
        //ustawienie danych do postowania
        HashMap<String, String> data = new HashMap<>();
        // Same user key and city; the listener stores the reply, or an empty object on failure, in
        // mUserTrips.
        data.put("email", getUserUniqueId());
        data.put("city_id", String.valueOf(15));

        //stworzenie asynchronicznego posta
        AsyncHttpPostUtils aSyncHttpPostUtils = new AsyncHttpPostUtils(data);

        //ustawienie, ze zostana odebrane dane
        aSyncHttpPostUtils.setSendingData(false);
        //ustawienie listenera do postowania
        aSyncHttpPostUtils.setDataDownloadListener(new AsyncHttpPostUtils.DataDownloadListener() {
            //w przypadku powodzenia
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                //pobrane dane zapisane zostaja do field'u mUserTrips
                mUserTrips = (JSONObject) data;
                Log.d("MainActivity", "odebrane wycieczki " + data.toString() + " dla usera " + getUserUniqueId());
            }

            //w przypadku niepowodzenia
            @Override
            public void dataDownloadFailed() {
                //w polu mUserTrips zapisany zostaje pusty json
                mUserTrips = new JSONObject();
            }
        });
        //wykonanie posta pod podany adres
        aSyncHttpPostUtils.execute("https://travelguide.example/api/getusertrips");
    }


    /*
     * zwraca UUID urzadzenia utworzony z IMEI i ANDROID_ID
     */
    public String getDeviceUniqueId() {
        // getDeviceId needs the READ_PHONE_STATE permission. Concatenating with "" turns a null
        // result into the text "null".
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, androidId;
        tmDevice = "" + tm.getDeviceId();
        androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        // The ANDROID_ID hash, sign-extended, fills the high half; the device id hash shifted left
        // 32 bits fills the low half. Example: hashes 5 and 3 give
        // 00000000-0000-0005-0000-000300000000.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) );
        String deviceId = deviceUuid.toString();

        return deviceId;
    }

    /**
     * Zwraca unikalne ID uzytkownika, czyli adres email uzytkownika (jesli istnieje), UUID urzadzenia (jesli email nie istnieje)
     * @return String email
     */
    public String getUserUniqueId() {
        //regex do walidacji maili
        Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS;
        //pobierz liste kont uzytkownika
        AccountManager am = AccountManager.get(getApplicationContext());
        // Reading accounts needs the GET_ACCOUNTS permission; the first account name matching the
        // email pattern wins.
        Account[] accounts = am.getAccounts();
        //jesli podal na urzadzeniu maila
        for(Account acc : accounts){
            //jesli email jest poprawny, zwracamy go
            if(emailPattern.matcher(acc.name).matches())   return acc.name;
        }

        //jesli nie ma maila, zwracamy UUID urzadzenia
        return getDeviceUniqueId();
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is still connecting also counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static boolean isAirplaneModeOn(Context context) {

        // Reads Settings.System.AIRPLANE_MODE_ON, with 0 (off) when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;

    }


    private class AboutCityListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {


            // setContent changes what tab 0 shows the next time it is selected; setCurrentTab does
            // nothing for the tab already current, so the visibility calls below switch the screen
            // directly.
            mTab1.setContent(mAboutCityView.getId());

            mTripRatingView.setVisibility(View.INVISIBLE);
            mAboutCityView.setVisibility(View.VISIBLE);
            mAboutTripView.setVisibility(View.INVISIBLE);
            mStartMapView.setVisibility(View.INVISIBLE);
            mTripView.setVisibility(View.INVISIBLE);
            mPreparationToTripView.setVisibility(View.INVISIBLE);
            mQuestionView.setVisibility(View.INVISIBLE);
            mPoiRouteView.setVisibility(View.INVISIBLE);

            mBackButtonListener = new DefaultBack();
            mHeaderLeftButton.setOnClickListener(mBackButtonListener);
            mHeaderText.setVisibility(View.VISIBLE);
            mTabHost.setCurrentTab(0);


        }


    }

    /**
     * Same pattern as AboutCityListener, for the trip text.
     */
    private class AboutTripListener implements View.OnClickListener {

        public void onClick(View v) {
            mTab1.setContent(mAboutTripView.getId());
            mTripRatingView.setVisibility(View.INVISIBLE);
            mAboutTripView.setVisibility(View.VISIBLE);
            mCategoryView.setVisibility(View.INVISIBLE);
            mAboutCityView.setVisibility(View.INVISIBLE);
            mStartMapView.setVisibility(View.INVISIBLE);
            mTripView.setVisibility(View.INVISIBLE);
            mPreparationToTripView.setVisibility(View.INVISIBLE);
            mQuestionView.setVisibility(View.INVISIBLE);
            mPoiRouteView.setVisibility(View.INVISIBLE);

            mBackButtonListener = new DefaultBack();
            mHeaderLeftButton.setOnClickListener(mBackButtonListener);
            mHeaderText.setVisibility(View.VISIBLE);
            mTabHost.setCurrentTab(0);
        }
    }

	/**
	 * Opens the POI list of a tapped category with its title, info dialog, logo and a list of its
	 * commercial POIs with distances.
	 */
	private class CategoriesListListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            mCategoryPoisList = (ListView) mCategoryPoisView.findViewById(R.id.listCategoryPois);

            mCategoryView.setVisibility(View.INVISIBLE);
            mCategoryPoisView.setVisibility(View.VISIBLE);
            
            final Cursor categoryCursor = (Cursor) parent.getItemAtPosition(position);

            // Show category title
            TextView tv = (TextView) mCategoryPoisView.findViewById(R.id.category_title);
            tv.setText(categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("acn_name")));

            // Set In-button for an infobox on title
            Button categoryInfoButton = (Button) mCategoryPoisView.findViewById(R.id.categoryInfoButton);
            final String categoryInfoText = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("abcc_text"));
            categoryInfoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    View view = View.inflate(getApplicationContext(), R.layout.poi_information_dialog, null);
                    builder.setView(view);
                    TextView tt = (TextView) view.findViewById(R.id.title);
                    TextView tv = (TextView) view.findViewById(R.id.text);

                    tv.setGravity(Gravity.TOP | Gravity.LEFT);

                    tt.setText(R.string.Introduction);
                    tv.setText(categoryInfoText);

                    builder.setPositiveButton(R.string.ok, null);

                    builder.show();
                }
            });

            String catId = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("_id"));
            
    		// set the category logo photo
            String categoryPhotoPath = Utils.getTripPhotoPath(0L, Long.valueOf(catId), "photo.jpg");
            
            ImageView icon = (ImageView) mCategoryPoisView.findViewById(R.id.categoryLogo);		          
            icon.setBackgroundResource(R.drawable.transparent_drawable);		            
            // The logo is the trip photo path with group 0 and the category id; decodeFile gives
            // null when the file is absent, leaving the logo empty.
            Bitmap bm = BitmapFactory.decodeFile(categoryPhotoPath);
            icon.setImageBitmap(bm);
            
            //set categoryFromCategoryListId for use at map/list
            Button mapButton = (Button) mCategoryPoisView.findViewById(R.id.categoryListToMap);
            // Stored for the map button and the City Map list.
            categoryFromCategoryListId = catId;
            mapButton.setOnClickListener(new CityMapCategoryListener());
            
            lastCategoryId = catId;
            
            Log.d("MainActivity", "lastCategoryId"+catId);
            
            Cursor cCategory = getContentResolver().query(
                    CommercialPoi.CONTENT_URI, 
                    CommercialPoi.PROJECTION, 
                    "ac_id=?", 
                    new String[]{ catId }, 
                    null);

            Log.e("MainActivity", "cCategory = "+cCategory + " ile comPoi="+cCategory.getCount());
            
            mCategoryPoisList.setAdapter(
                	new CategoryPoisAdapter(
                			MainActivity.this, 
                			cCategory, 
                			CategoryPoisAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 
                			R.layout.trip_item, 
                			lastUserLocation, 
                			mCurrentTripMode));
            mCategoryPoisList.setOnItemClickListener(new CategoryPoiListListener());
        }
    }
    /**
     * Returns from a commerce detail screen to the City Map with that POI's category.
     */
    private class CityMapPoiListener implements
    				View.OnClickListener {
        
        public void onClick(View v) {

            mSlidingDrawer.setVisibility(View.INVISIBLE);
            mAboutCityView.setVisibility(View.INVISIBLE);
            mCategoryView.setVisibility(View.INVISIBLE);
            mPoiInformationView.setVisibility(View.INVISIBLE);
            mCommercePoiInformationView.setVisibility(View.INVISIBLE);
            mAboutTripView.setVisibility(View.INVISIBLE);
            mTripView.setVisibility(View.INVISIBLE);
            mPreparationToTripView.setVisibility(View.INVISIBLE);

            mBackButtonListener = new DefaultBack();
            mHeaderLeftButton.setOnClickListener(mBackButtonListener);
            mHeaderText.setVisibility(View.VISIBLE);

            // The City Map branch of onTabChanged resets the category to "0", so the id is saved
            // and restored around the tab switch.
            String savedCategoryId = categoryFromCategoryListId;
            
              // Switching to tab 1 and then 2 forces onTabChanged for City Map even when tab 2 was
              // already current.
              mTabHost.setCurrentTab(1);
              mTabHost.setCurrentTab(2);


            //will set category to previous one
            categoryFromCategoryListId = savedCategoryId;
      
              setCityMapPoi(categoryFromCategoryListId);

              //now we are calling setpoilist             
              setPoiListCML();

        }
    }
    private class CategoryPoiListListener implements	AdapterView.OnItemClickListener {
        
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // The header button and the back key both return to the list.
            mBackButtonListener = new CommercePoiInformationBackToList();
            mHeaderLeftButton.setVisibility(View.VISIBLE);
            mHeaderLeftButton.setOnClickListener(mBackButtonListener);
            
            mapListCityMapButton.setVisibility(View.INVISIBLE);
        	
        	mCategoryPoisListView.setVisibility(View.INVISIBLE);
            mCategoryPoisView.setVisibility(View.INVISIBLE);
            mCommercePoiInformationView.setVisibility(View.VISIBLE);
          
    		mCommercePoiInformationView.findViewById(R.id.cpoi_address).setVisibility(View.VISIBLE);
    		mCommercePoiInformationView.findViewById(R.id.cpoi_description).setVisibility(View.VISIBLE);
    		mCommercePoiInformationView.findViewById(R.id.cpoi_name).setVisibility(View.VISIBLE);
    		mCommercePoiInformationView.findViewById(R.id.cgesture_view).setVisibility(View.VISIBLE);
    		mCommercePoiInformationView.findViewById(R.id.cinfo).setVisibility(View.VISIBLE);
    		mCommercePoiInformationView.findViewById(R.id.cimage_count).setVisibility(View.VISIBLE);
    		mCommercePoiInformationView.findViewById(R.id.czoom).setVisibility(View.VISIBLE);
    		
            // The adapter item is its cursor at the tapped row; showCommercePoiInformation reads
            // it and then closes it.
            final Cursor categoryCursor = (Cursor) parent.getItemAtPosition(position);
            
            showCommercePoiInformation(categoryCursor);
        }
    }
    private class CategoryPoiCityMapSearchOnEditorActionListener implements
			TextView.OnEditorActionListener {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			filterCategoryPoisCityMap(v);
			return true;
		}
	}
	/**
	 * Back from a commerce detail screen opened from the map: restores the City Map screen with
	 * its category bar and map/list toggle.
	 */
	private class CommercePoiInformationBack implements View.OnClickListener {
        
		public void onClick(View v) {
        	           
            TextView rightCameraText = (TextView) mHeader.findViewById(R.id.right_top_photo_text);
            
            ImageView rightCameraButton = (ImageView) mHeader.findViewById(R.id.button_right_camera);
            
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
            rightCameraText.setVisibility(View.INVISIBLE);
            
            mHeaderRightButton.setVisibility(View.VISIBLE);
            rightCameraButton.setVisibility(View.INVISIBLE);
            showBottomBar();
            mSlidingDrawer.close();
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
            tripRatingYes.setVisibility(View.GONE);
            tripRatingNo.setVisibility(View.GONE);
            mStartMapView.findViewById(R.id.categories_bar).setVisibility(View.VISIBLE);
            mBackButtonListener = new DefaultBack();

            if (mStartMapView.findViewById(R.id.slider_handlea) != null ) 
            mStartMapView.findViewById(R.id.slider_handlea).setVisibility(View.INVISIBLE);
            // From tab 2 this call changes nothing, so the views below are shown and hidden
            // directly.
            mTabHost.setCurrentTab(2);
            mAboutTripView.setVisibility(View.INVISIBLE);
            mAboutCityView.setVisibility(View.INVISIBLE);
            mCategoryView.setVisibility(View.INVISIBLE);
            mCategoryPoisView.setVisibility(View.INVISIBLE);
            mStartMapView.setVisibility(View.VISIBLE);
            mMoreTripsView.setVisibility(View.INVISIBLE);
            mPoiInformationView.setVisibility(View.INVISIBLE);
            mCommercePoiInformationView.setVisibility(View.INVISIBLE);
            mPreparationToTripView.setVisibility(View.INVISIBLE);
            mSlidingDrawer.setVisibility(View.INVISIBLE);
            mQuestionView.setVisibility(View.INVISIBLE);
            mPoiRouteView.setVisibility(View.INVISIBLE);
            mBuyView.setVisibility(View.INVISIBLE);
            mTripView.setVisibility(View.INVISIBLE);
            mStartMapView.findViewById(R.id.map_bottom_bar).setVisibility(View.INVISIBLE);
            
            
            mHeaderLeftButton.setVisibility(View.INVISIBLE);
        	mapListCityMapButton.setOnClickListener(mLeftButtonCityMapListener);
        	mapListCityMapButton.setVisibility(View.VISIBLE);
        	mHeaderLeftButton.setOnClickListener(mBackButtonListener);
        }
    }
	/**
	 * Like CommercePoiInformationBack but ends on the list, which setPoiListCML refreshes first.
	 */
	private class CommercePoiInformationBackToList implements View.OnClickListener {
        
		public void onClick(View v) {
			
			
			// This one takes to listview but from map
            TextView rightCameraText = (TextView) mHeader.findViewById(R.id.right_top_photo_text);
            ImageView rightCameraButton = (ImageView) mHeader.findViewById(R.id.button_right_camera);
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
            
            rightCameraText.setVisibility(View.INVISIBLE);
            
            
            mHeaderRightButton.setVisibility(View.VISIBLE);
            rightCameraButton.setVisibility(View.INVISIBLE);
            showBottomBar();
            setPoiListCML();
            mSlidingDrawer.close();
            
                        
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
            tripRatingYes.setVisibility(View.GONE);
            tripRatingNo.setVisibility(View.GONE);
            
            
            mStartMapView.findViewById(R.id.categories_bar).setVisibility(View.VISIBLE);
            mBackButtonListener = new DefaultBack();
            if (mStartMapView.findViewById(R.id.slider_handlea) != null ) 
            mStartMapView.findViewById(R.id.slider_handlea).setVisibility(View.INVISIBLE);
            
            
            mTabHost.setCurrentTab(2);
            
             mAboutTripView.setVisibility(View.INVISIBLE);
             mAboutCityView.setVisibility(View.INVISIBLE);
             mCategoryView.setVisibility(View.INVISIBLE);
             mCategoryPoisView.setVisibility(View.INVISIBLE);
             mStartMapView.setVisibility(View.VISIBLE);
             mMoreTripsView.setVisibility(View.INVISIBLE);
             mPoiInformationView.setVisibility(View.INVISIBLE);
             mCommercePoiInformationView.setVisibility(View.INVISIBLE);
             mPreparationToTripView.setVisibility(View.INVISIBLE);
             mSlidingDrawer.setVisibility(View.INVISIBLE);
             mQuestionView.setVisibility(View.INVISIBLE);
             mPoiRouteView.setVisibility(View.INVISIBLE);
             mBuyView.setVisibility(View.INVISIBLE);
             mTripView.setVisibility(View.INVISIBLE);

            //make sure bottom bar isn't visible
             mStartMapView.findViewById(R.id.map_bottom_bar).setVisibility(View.INVISIBLE);
            
            
             mHeaderLeftButton.setVisibility(View.INVISIBLE);
        	mapListCityMapButton.setOnClickListener(mLeftButtonCityMapListener);
        	mapListCityMapButton.setVisibility(View.VISIBLE);
        	mHeaderLeftButton.setOnClickListener(mBackButtonListener);
            // mCityMapView is the same view as mStartMapView, so this hides the map shown a few
            // steps above and leaves the list.
            mCityMapView.setVisibility(View.INVISIBLE);
            mCategoryPoisListView.setVisibility(View.VISIBLE);  

        }
    }
	/**
	 * Shows the City Map; switching to tab 1 and then 2 reruns the City Map tab setup before the
	 * markers are redrawn.
	 */
	private class CityMapCategoryListener implements
    				View.OnClickListener {
        
		public void onClick(View v) {

			//hide present tabs
            mSlidingDrawer.setVisibility(View.INVISIBLE);
            mAboutCityView.setVisibility(View.INVISIBLE);
            mCategoryView.setVisibility(View.INVISIBLE);
            mPoiInformationView.setVisibility(View.INVISIBLE);
            mCommercePoiInformationView.setVisibility(View.INVISIBLE);
            mAboutTripView.setVisibility(View.INVISIBLE);
            mTripView.setVisibility(View.INVISIBLE);
            mPreparationToTripView.setVisibility(View.INVISIBLE);
        	
            
            mBackButtonListener = new DefaultBack();
            mHeaderLeftButton.setOnClickListener(mBackButtonListener);
            mHeaderText.setVisibility(View.VISIBLE);
        	
            //refresh map using already set category
        		mTabHost.setCurrentTab(1);
         
                mTabHost.setCurrentTab(2);
        		
                setCityMapPoi(categoryFromCategoryListId);
        	
        }
    }

	/**
	 * Returns to the trip screen from anywhere, hiding all sub-screens and option bars; back then
	 * closes the activity.
	 */
	private class DefaultBack implements View.OnClickListener {

		public void onClick(View v) {

			Button tripDesc = (Button) mPoiInformationView
					.findViewById(R.id.tripDesc);
			Button googleDir = (Button) mPoiInformationView
					.findViewById(R.id.googleDir);
			Button arDir = (Button) mPoiInformationView
					.findViewById(R.id.arDir);
			Button cancel = (Button) mPoiInformationView
					.findViewById(R.id.cancel2);
			TextView tripTips = (TextView) mPoiInformationView
					.findViewById(R.id.tripTips);
			
			Button tripDesc2 = (Button) mStartMapView
					.findViewById(R.id.tripDesc);
			Button googleDir2 = (Button) mStartMapView
					.findViewById(R.id.googleDir);
			Button arDir2 = (Button) mStartMapView
					.findViewById(R.id.arDir);
			Button cancel2 = (Button) mStartMapView
					.findViewById(R.id.cancel2);
			TextView tripTips2 = (TextView) mStartMapView
					.findViewById(R.id.tripTips);
			
			showBottomBar();
			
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
            tripRatingYes.setVisibility(View.GONE);
            tripRatingNo.setVisibility(View.GONE);
            
			mSlidingDrawer.close();
			mTabHost.setCurrentTab(0);
			// Takes effect the next time tab 0 is selected; the trip view is made visible directly
			// below.
			mTab1.setContent(mTripView.getId());

			mAboutTripView.setVisibility(View.INVISIBLE);
			mAboutCityView.setVisibility(View.INVISIBLE);
			mCategoryView.setVisibility(View.INVISIBLE);
			mCategoryPoisView.setVisibility(View.INVISIBLE);
			mStartMapView.setVisibility(View.INVISIBLE);
			mMoreTripsView.setVisibility(View.INVISIBLE);
			mPoiInformationView.setVisibility(View.INVISIBLE);
			mCommercePoiInformationView.setVisibility(View.INVISIBLE);
			mPreparationToTripView.setVisibility(View.INVISIBLE);
			mSlidingDrawer.setVisibility(View.INVISIBLE);
			mQuestionView.setVisibility(View.INVISIBLE);
			mPoiRouteView.setVisibility(View.INVISIBLE);
			mBuyView.setVisibility(View.INVISIBLE);
			mTripView.setVisibility(View.VISIBLE);

			mBackButtonListener = new HardBack();

			mHeaderText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Sets up the screen of the selected tab. The map tabs share start_map_tab, so each branch
	 * decides which parts of it show.
	 */
	private class DefaultOnTabChangedListener implements
	TabHost.OnTabChangeListener {
		public void onTabChanged(String tabId) {
			System.gc();
			// Trip Map: rebuilds the slider, markers and area, hides the categories bar and the
			// drawer, and binds the header back button to DefaultBack.
			if (tabId.equals("Trip Map")) {

				mBackButtonListener = new DefaultBack();

				TextView rightCameraText = (TextView) mHeader
						.findViewById(R.id.right_top_photo_text);
				ImageView rightCameraButton = (ImageView) mHeader
						.findViewById(R.id.button_right_camera);
				Button tripDesc = (Button) mPoiInformationView
						.findViewById(R.id.tripDesc);
				Button googleDir = (Button) mPoiInformationView
						.findViewById(R.id.googleDir);
				Button arDir = (Button) mPoiInformationView
						.findViewById(R.id.arDir);
				Button cancel = (Button) mPoiInformationView
						.findViewById(R.id.cancel2);
				TextView tripTips = (TextView) mPoiInformationView
						.findViewById(R.id.tripTips);
				// for start-map-view buttons

				Button tripDesc2 = (Button) mStartMapView
						.findViewById(R.id.tripDesc);
				Button googleDir2 = (Button) mStartMapView
						.findViewById(R.id.googleDir);
				Button arDir2 = (Button) mStartMapView.findViewById(R.id.arDir);
				Button cancel2 = (Button) mStartMapView
						.findViewById(R.id.cancel2);
				TextView tripTips2 = (TextView) mStartMapView
						.findViewById(R.id.tripTips);

				// camera buttons
				rightCameraText.setVisibility(View.INVISIBLE);
				rightCameraButton.setVisibility(View.INVISIBLE);
				mHeaderRightButton.setVisibility(View.VISIBLE);

				showBottomBar();

				mSlidingDrawer.close();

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
				tripRatingYes.setVisibility(View.GONE);
				tripRatingNo.setVisibility(View.GONE);

				// Trip Map
				mCategoryPoisListView.setVisibility(View.INVISIBLE);
				mHeaderLeftButton.setOnClickListener(mBackButtonListener);
				mHeaderLeftButton.setVisibility(View.VISIBLE);
				// A fresh adapter picks up the current mPoiStateList.
				prepareAllPoiSlider();
				mStartMapView
						.findViewById(R.id.categories_bar)
						.setVisibility(View.INVISIBLE);
				mAboutTripView.setVisibility(View.INVISIBLE);
				mAboutCityView.setVisibility(View.INVISIBLE);
				mCategoryView.setVisibility(View.INVISIBLE);
				mCategoryPoisView.setVisibility(View.INVISIBLE);
				mStartMapView.setVisibility(View.VISIBLE);
				mMoreTripsView.setVisibility(View.INVISIBLE);
				mPoiInformationView.setVisibility(View.INVISIBLE);
				mCommercePoiInformationView.setVisibility(View.INVISIBLE);
				mPreparationToTripView.setVisibility(View.INVISIBLE);
				mSlidingDrawer.setVisibility(View.INVISIBLE);
				mQuestionView.setVisibility(View.INVISIBLE);
				mPoiRouteView.setVisibility(View.INVISIBLE);
				mBuyView.setVisibility(View.INVISIBLE);
				mTripView.setVisibility(View.INVISIBLE);

				mCityMapView
						.findViewById(R.id.map_bottom_bar)
						.setVisibility(View.INVISIBLE);

				setMapPoi();
				setTripArea();
				mapListCityMapButton.setVisibility(View.INVISIBLE);
			} else if (tabId.equals("City Map")) {
				// City Map: resets the category to all, draws every commercial POI and fills the
				// list.
				mBackButtonListener = new DefaultBack();
				categoryFromCategoryListId="0";
				TextView rightCameraText = (TextView) mHeader
						.findViewById(R.id.right_top_photo_text);
				ImageView rightCameraButton = (ImageView) mHeader
						.findViewById(R.id.button_right_camera);
				Button tripDesc = (Button) mPoiInformationView
						.findViewById(R.id.tripDesc);
				Button googleDir = (Button) mPoiInformationView
						.findViewById(R.id.googleDir);
				Button arDir = (Button) mPoiInformationView
						.findViewById(R.id.arDir);
				Button cancel = (Button) mPoiInformationView
						.findViewById(R.id.cancel2);
				TextView tripTips = (TextView) mPoiInformationView
						.findViewById(R.id.tripTips);
				// for start-map-view buttons

				Button tripDesc2 = (Button) mStartMapView
						.findViewById(R.id.tripDesc);
				Button googleDir2 = (Button) mStartMapView
						.findViewById(R.id.googleDir);
				Button arDir2 = (Button) mStartMapView.findViewById(R.id.arDir);
				Button cancel2 = (Button) mStartMapView
						.findViewById(R.id.cancel2);
				TextView tripTips2 = (TextView) mStartMapView
						.findViewById(R.id.tripTips);

				// camera buttons
				rightCameraText.setVisibility(View.INVISIBLE);
				mHeaderRightButton.setVisibility(View.VISIBLE);
				rightCameraButton.setVisibility(View.INVISIBLE);

				showBottomBar();

				mSlidingDrawer.close();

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
				tripRatingYes.setVisibility(View.GONE);
				tripRatingNo.setVisibility(View.GONE);
				mStartMapView
						.findViewById(R.id.categories_bar)
						.setVisibility(View.VISIBLE);
				setCityMapPoi("0");
				if (mStartMapView.findViewById(R.id.slider_handlea) != null) {
					mStartMapView.findViewById(R.id.slider_handlea)
							.setVisibility(View.INVISIBLE);
				}
				// Index 2 is the City Map tab itself, so this does not re-enter onTabChanged.
				mTabHost.setCurrentTab(2);
				mAboutTripView.setVisibility(View.INVISIBLE);
				mAboutCityView.setVisibility(View.INVISIBLE);
				mCategoryView.setVisibility(View.INVISIBLE);
				mCategoryPoisView.setVisibility(View.INVISIBLE);
				mStartMapView.setVisibility(View.VISIBLE);
				mMoreTripsView.setVisibility(View.INVISIBLE);
				mPoiInformationView.setVisibility(View.INVISIBLE);
				mCommercePoiInformationView.setVisibility(View.INVISIBLE);
				mPreparationToTripView.setVisibility(View.INVISIBLE);
				mSlidingDrawer.setVisibility(View.INVISIBLE);
				mQuestionView.setVisibility(View.INVISIBLE);
				mPoiRouteView.setVisibility(View.INVISIBLE);
				mBuyView.setVisibility(View.INVISIBLE);
				mTripView.setVisibility(View.INVISIBLE);
				View footerHoriz = mStartMapView.findViewById(R.id.map_bottom_bar);
				footerHoriz.setVisibility(View.INVISIBLE);
				setPoiListCML();
				mHeaderLeftButton.setVisibility(View.INVISIBLE);
				mapListCityMapButton.setOnClickListener(mLeftButtonCityMapListener);
				mapListCityMapButton.setVisibility(View.VISIBLE);

			} else if (tabId.equals("Gallery")) {
				// Gallery: shows the camera button in the header and reloads the grid, with the
				// empty-gallery header when it has no items.
				mBackButtonListener = new DefaultBack();
				TextView rightCameraText = (TextView) mHeader
						.findViewById(R.id.right_top_photo_text);
				Button tripDesc = (Button) mPoiInformationView
						.findViewById(R.id.tripDesc);
				Button googleDir = (Button) mPoiInformationView
						.findViewById(R.id.googleDir);
				Button arDir = (Button) mPoiInformationView
						.findViewById(R.id.arDir);
				Button cancel = (Button) mPoiInformationView
						.findViewById(R.id.cancel2);
				TextView tripTips = (TextView) mPoiInformationView
						.findViewById(R.id.tripTips);
				// for start-map-view buttons

				Button tripDesc2 = (Button) mStartMapView
						.findViewById(R.id.tripDesc);
				Button googleDir2 = (Button) mStartMapView
						.findViewById(R.id.googleDir);
				Button arDir2 = (Button) mStartMapView.findViewById(R.id.arDir);
				Button cancel2 = (Button) mStartMapView
						.findViewById(R.id.cancel2);
				TextView tripTips2 = (TextView) mStartMapView
						.findViewById(R.id.tripTips);
				ImageView rightCameraButton = (ImageView) mHeader
						.findViewById(R.id.button_right_camera);
				rightCameraText.setVisibility(View.VISIBLE);
				rightCameraButton.setVisibility(View.VISIBLE);
				mHeaderRightButton.setVisibility(View.INVISIBLE);
				showBottomBar();

				mSlidingDrawer.close();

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
				tripRatingYes.setVisibility(View.GONE);
				tripRatingNo.setVisibility(View.GONE);
				mStartMapView
						.findViewById(R.id.categories_bar)
						.setVisibility(View.INVISIBLE);
				mAboutTripView.setVisibility(View.INVISIBLE);
				mAboutCityView.setVisibility(View.INVISIBLE);
				mCategoryView.setVisibility(View.INVISIBLE);
				mCategoryPoisView.setVisibility(View.INVISIBLE);
				mStartMapView.setVisibility(View.INVISIBLE);
				mMoreTripsView.setVisibility(View.INVISIBLE);
				mPoiInformationView.setVisibility(View.INVISIBLE);
				mCommercePoiInformationView.setVisibility(View.INVISIBLE);
				mPreparationToTripView.setVisibility(View.INVISIBLE);
				mSlidingDrawer.setVisibility(View.INVISIBLE);
				mQuestionView.setVisibility(View.INVISIBLE);
				mPoiRouteView.setVisibility(View.INVISIBLE);
				mBuyView.setVisibility(View.INVISIBLE);
				mTripView.setVisibility(View.INVISIBLE);
				mCityMapView.setVisibility(View.INVISIBLE);
				mCategoryPoisListView.setVisibility(View.INVISIBLE);


				Log.e("MainActivity", "przechodze do galerii");

				adapter = new ImageAdapter(MainActivity.this, "grid");
				grid.setAdapter(adapter);
				if(adapter.getCount() == 0){
					((TextView) findViewById(R.id.galleryHeader)).setText(R.string.GalleryEmpty);
				}else{
					((TextView) findViewById(R.id.galleryHeader)).setText(R.string.Gallery);
				}
				mSlidingDrawer.setVisibility(View.GONE);
				mHeaderLeftButton.setVisibility(View.VISIBLE);
				mapListCityMapButton.setVisibility(View.INVISIBLE);

			}else if(tabId.equals("AR Trip")){
				// AR Trip: opens AR for the current POI when the user is within 10 km and airplane
				// mode is off; either way the host returns to tab 0.
				Location poiLocation = new Location("");
				
				final long poiId = mPoiIdList.get(mCurrentPoiPos);
				final Uri uri = ContentUris.withAppendedId(Poi.CONTENT_URI, poiId);
				final Cursor c = getContentResolver().query(uri, Poi.PROJECTION, null, null, null);
				try {
					if (c != null && c.moveToFirst()) {
						double pointLat = Double.parseDouble(c.getString(
								c.getColumnIndexOrThrow("orient_map_lat")));
						poiLocation.setLatitude(pointLat);
						double pointLon = Double.parseDouble(c.getString(
								c.getColumnIndexOrThrow("orient_map_lng")));
						poiLocation.setLongitude(pointLon);
					} else {
						Log.e("MainActivity", "Could not find poi with id: "+ poiId);
						return;
					}
				} catch (Exception e) {
					// unparsable coordinates leave the location as far as it got
				} finally {
					if (c != null) {
						c.close();
					}
				}
				// distanceTo is in metres: at 9 km AR opens; at 11 km, with no fix or in airplane
				// mode, the distance dialog shows.
				if (lastUserLocation!=null && lastUserLocation.distanceTo(poiLocation) < 10000f && 
						!isAirplaneModeOn(getApplicationContext()))	{
					// Selecting tab 0 here calls onTabChanged again with "Trip", which runs the
					// last branch.
					mTabHost.setCurrentTab(0);
					mBackButtonListener = new DefaultBack();
					final Intent i = new Intent(MainActivity.this, AR.class);
					i.putExtra("path", mPoiIdList.get(mCurrentPoiPos));
					i.putExtra("group-id", mCurrentGroupId);
					i.putExtra("ar-mode", 2);
					i.putExtra(".paris.standard", getCurrentItemId());
					startActivity(i);
				} else {
					mTabHost.setCurrentTab(0);
					mBackButtonListener = new DefaultBack();
					
					final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					final View alertView = View.inflate(getApplicationContext(), R.layout.poi_information_dialog, null);
					
					builder.setView(alertView);
					final TextView tt = (TextView) alertView.findViewById(R.id.title);
					final TextView tv = (TextView) alertView.findViewById(R.id.text);
					tt.setText("");
					tv.setText(getString(R.string.ARDistance));
					builder.setPositiveButton(R.string.ok ,null);
					final AlertDialog dialog = builder.create();
					dialog.setOwnerActivity(MainActivity.this);
					dialog.show();
				}
				

			}else{
				// Trip tab: back leads to DefaultBack, the header shows the mode icon and the City
				// Map parts hide.
				mBackButtonListener = new DefaultBack();
				ImageView rightCameraButton = (ImageView) mHeader
						.findViewById(R.id.button_right_camera);
				TextView rightCameraText = (TextView) mHeader
						.findViewById(R.id.right_top_photo_text);
				rightCameraText.setVisibility(View.INVISIBLE);
				rightCameraButton.setVisibility(View.INVISIBLE);
				mHeaderRightButton.setVisibility(View.VISIBLE);
				mCategoryPoisListView.setVisibility(View.INVISIBLE);
				mHeaderLeftButton.setOnClickListener(mBackButtonListener);
				mBuyView.setVisibility(View.INVISIBLE);
				mTripRatingView.setVisibility(View.INVISIBLE);
				mTripRatingView.refreshDrawableState();
				mStartMapView
						.findViewById(R.id.categories_bar)
						.setVisibility(View.INVISIBLE);
				mHeaderLeftButton.setVisibility(View.VISIBLE);
				mapListCityMapButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Returns to tab 2 with the map showing; back then closes the activity.
	 */
	private class DefaultBackCity implements View.OnClickListener {

		public void onClick(View v) {
			Button tripDesc = (Button) mPoiInformationView
					.findViewById(R.id.tripDesc);
			Button googleDir = (Button) mPoiInformationView
					.findViewById(R.id.googleDir);
			Button arDir = (Button) mPoiInformationView
					.findViewById(R.id.arDir);
			Button cancel = (Button) mPoiInformationView
					.findViewById(R.id.cancel2);
			TextView tripTips = (TextView) mPoiInformationView
					.findViewById(R.id.tripTips);
			// for start-map-view buttons

			Button tripDesc2 = (Button) mStartMapView.findViewById(R.id.tripDesc);
			Button googleDir2 = (Button) mStartMapView
					.findViewById(R.id.googleDir);
			Button arDir2 = (Button) mStartMapView
					.findViewById(R.id.arDir);
			Button cancel2 = (Button) mStartMapView.findViewById(R.id.cancel2);
			TextView tripTips2 = (TextView) mStartMapView
					.findViewById(R.id.tripTips);

			showBottomBar();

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
			tripRatingYes.setVisibility(View.GONE);
			tripRatingNo.setVisibility(View.GONE);

			mSlidingDrawer.close();

			mTabHost.setCurrentTab(2);
			mAboutTripView.setVisibility(View.INVISIBLE);
			mAboutCityView.setVisibility(View.INVISIBLE);
			mCategoryView.setVisibility(View.INVISIBLE);
			mCategoryPoisView.setVisibility(View.INVISIBLE);
			mStartMapView.setVisibility(View.VISIBLE);
			mMoreTripsView.setVisibility(View.INVISIBLE);
			mPoiInformationView.setVisibility(View.INVISIBLE);
			mPreparationToTripView.setVisibility(View.INVISIBLE);
			mSlidingDrawer.setVisibility(View.INVISIBLE);
			mQuestionView.setVisibility(View.INVISIBLE);
			mPoiRouteView.setVisibility(View.INVISIBLE);
			mBuyView.setVisibility(View.INVISIBLE);
			mTripView.setVisibility(View.INVISIBLE);

			mBackButtonListener = new HardBack();
			mHeaderText.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Latitude and longitude in degrees for the hull computation.
	 */
	static class Loc {
		public Loc(double lat, double lon) {
			m_lat = lat;
			m_lon = lon;
		}

		public GeoPoint toGeoPoint() {
			// Casting truncates toward zero: 1.25 degrees becomes 1250000 microdegrees.
			return new GeoPoint((int) (m_lat * 1e6), (int) (m_lon * 1e6));
		}

		public double m_lat;
		public double m_lon;

	};

	/**
	 * Orders by descending latitude, so the northernmost Loc sorts first.
	 * Equal latitudes go by descending longitude.
	 */
	public class PointComparator implements Comparator<Loc> {
		@Override
		public int compare(Loc o1, Loc o2) {
			// The hull needs points of equal latitude in longitude order too.
			if (o1.m_lat == o2.m_lat) return Double.compare(o2.m_lon, o1.m_lon);
			// Example: latitudes 48.9 and 48.8 put the 48.9 point first.
			return o1.m_lat > o2.m_lat ? -1 : (o1.m_lat == o2.m_lat ? 0 : 1);
		}
	}

	/**
	 * Advances the walk by one: the current position becomes past and the next present. Example:
	 * with 5 POIs at position 4 the position becomes 5, the end of the trip, and the rating prompt
	 * shows; otherwise the map redraws and zooms to the new POI.
	 */
	private class MapPoiListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			Log.d("MainActivity", "current tab = " + mTabHost.getCurrentTab());
			mSlidingDrawer.setVisibility(View.VISIBLE);
			mPoiStateList[mCurrentPoiPos] = 2;
			mCurrentPoiPos++;
			if (mCurrentPoiPos < mPoiIdList.size()) {
				mPoiStateList[mCurrentPoiPos] = 1;
			}
			// A new adapter reads the updated states.
			prepareAllPoiSlider();
			View tripMapView = mStartMapView;
			tripMapView.findViewById(R.id.map_bottom_bar).setVisibility(View.VISIBLE);

			if (mCurrentPoiPos == mPoiIdList.size()) {
				Log.d("MainActivity", "klikkkk");

				tripRateHeader.setVisibility(View.VISIBLE);
				tripRatingYes.setVisibility(View.VISIBLE);
				tripRatingNo.setVisibility(View.VISIBLE);
				findViewById(R.id.bottomBarPOI).setVisibility(View.GONE);
				mSlidingDrawer.setVisibility(View.GONE);
				// Back from the prompt goes through RatingBack, which steps the position back.
				mBackButtonListener = new RatingBack();
				mHeaderLeftButton.setOnClickListener(mBackButtonListener);

			} else {

				mTab1.setContent(tripMapView.getId());
				tripMapView.setVisibility(View.VISIBLE);
				mQuestionView.setVisibility(View.INVISIBLE);
				setMapPoi();
				setTripArea();
				zoomToNextPoi();

				mPoiListAdapter.notifyDataSetChanged();
				mSlidingDrawer.setVisibility(View.VISIBLE);
				prepareMapBottomBar();
			}
			if (mCurrentPoiPos != mPoiIdList.size()) {
				mAboutCityView.setVisibility(View.INVISIBLE);
				mCategoryView.setVisibility(View.INVISIBLE);
				mPoiInformationView.setVisibility(View.INVISIBLE);
				mCommercePoiInformationView.setVisibility(View.INVISIBLE);
				mAboutTripView.setVisibility(View.INVISIBLE);
				mTripView.setVisibility(View.INVISIBLE);
				mPreparationToTripView.setVisibility(View.INVISIBLE);
				mBackButtonListener = new DefaultBack();
				mHeaderLeftButton.setOnClickListener(mBackButtonListener);
				mHeaderText.setVisibility(View.VISIBLE);
			}
			// On the Trip Map tab the bar and the drawer stay hidden.
			if (mTabHost.getCurrentTab() == 1) {
				mCityMapView.findViewById(R.id.map_bottom_bar).setVisibility(View.INVISIBLE);
				mSlidingDrawer.setVisibility(View.INVISIBLE);

			}
		}
	}

	/**
	 * Shows the trip map in tab 0 with the drawer and hides every other screen; back returns to
	 * the trip screen.
	 */
	private class StartMapPoiListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			Log.e("MainActivity", "curr poi " + mCurrentPoiPos);
			prepareAllPoiSlider();
			View tripMapView = mStartMapView;
			mTab1.setContent(tripMapView.getId());
			tripMapView.setVisibility(View.VISIBLE);
			mQuestionView.setVisibility(View.INVISIBLE);
			mAboutCityView.setVisibility(View.INVISIBLE);
			mCategoryView.setVisibility(View.INVISIBLE);
			mPoiInformationView.setVisibility(View.INVISIBLE);
			mCommercePoiInformationView.setVisibility(View.INVISIBLE);
			mAboutTripView.setVisibility(View.INVISIBLE);
			mTripView.setVisibility(View.INVISIBLE);
			mPreparationToTripView.setVisibility(View.INVISIBLE);
			mPoiRouteView.setVisibility(View.INVISIBLE);
			mBackButtonListener = new DefaultBack();
			mHeaderLeftButton.setOnClickListener(mBackButtonListener);
			mHeaderText.setVisibility(View.VISIBLE);
			mSlidingDrawer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Right answer: a toast, then the rating prompt at the end of the trip or the map zoomed to
	 * the current POI.
	 */
	private class RightAnswerListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.custom_toast,
					(ViewGroup) findViewById(R.id.toast_layout_root));

			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(R.string.CorrectQuizAnswer);

			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
			if (mCurrentPoiPos == mPoiIdList.size()) {
				new FinishTripListener().onClick(null);
			} else {
				new StartMapPoiListener().onClick(null);
				setMapPoi();
				zoomToNextPoi();
				prepareMapBottomBar();
			}

		}
	}

	/**
	 * Shows the preparation text in tab 0; back returns to the trip screen.
	 */
	private class PreparationToTripListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mTab1.setContent(mPreparationToTripView.getId());
			mTripRatingView.setVisibility(View.INVISIBLE);
			mPreparationToTripView.setVisibility(View.VISIBLE);
			mStartMapView.setVisibility(View.INVISIBLE);
			mAboutTripView.setVisibility(View.INVISIBLE);
			mCategoryView.setVisibility(View.INVISIBLE);
			mAboutCityView.setVisibility(View.INVISIBLE);
			mTripView.setVisibility(View.INVISIBLE);
			mQuestionView.setVisibility(View.INVISIBLE);
			mPoiRouteView.setVisibility(View.INVISIBLE);
			mBackButtonListener = new DefaultBack();
			mHeaderLeftButton.setOnClickListener(mBackButtonListener);
			mHeaderText.setVisibility(View.VISIBLE);
			mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * Shows the trip list in tab 0; back returns to the trip screen.
	 */
	private class MoreTripsListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mTab1.setContent(mMoreTripsView.getId());
			mTripRatingView.setVisibility(View.INVISIBLE);
			mMoreTripsView.setVisibility(View.VISIBLE);
			mAboutCityView.setVisibility(View.INVISIBLE);
			mCategoryView.setVisibility(View.INVISIBLE);
			mStartMapView.setVisibility(View.INVISIBLE);
			mTripView.setVisibility(View.INVISIBLE);
			mPreparationToTripView.setVisibility(View.INVISIBLE);
			mQuestionView.setVisibility(View.INVISIBLE);
			mPoiRouteView.setVisibility(View.INVISIBLE);
			mBackButtonListener = new DefaultBack();
			mHeaderLeftButton.setOnClickListener(mBackButtonListener);
			mHeaderText.setVisibility(View.VISIBLE);
			mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * No on the rating prompt: steps back from the end-of-trip position and shows the trip list.
	 */
	private class MoreTripsListenerFromRating implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mCurrentPoiPos--;
			findViewById(R.id.bottomBarPOI).setVisibility(View.VISIBLE);
			mPoiInformationView.setVisibility(View.INVISIBLE);
			mCommercePoiInformationView.setVisibility(View.INVISIBLE);
			mAboutTripView.setVisibility(View.INVISIBLE);
			tripRateHeader.setVisibility(View.GONE);
			tripRatingYes.setVisibility(View.GONE);
			tripRatingNo.setVisibility(View.GONE);

			mTab1.setContent(mMoreTripsView.getId());
			mTripRatingView.setVisibility(View.INVISIBLE);
			mMoreTripsView.setVisibility(View.VISIBLE);
			mAboutCityView.setVisibility(View.INVISIBLE);
			mCategoryView.setVisibility(View.INVISIBLE);
			mStartMapView.setVisibility(View.INVISIBLE);
			mTripView.setVisibility(View.INVISIBLE);
			mPreparationToTripView.setVisibility(View.INVISIBLE);
			mQuestionView.setVisibility(View.INVISIBLE);
			mPoiRouteView.setVisibility(View.INVISIBLE);
			mBackButtonListener = new DefaultBack();
			mHeaderLeftButton.setOnClickListener(mBackButtonListener);
			mHeaderText.setVisibility(View.VISIBLE);
			mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * The row id is the POI's _id, and the loop finds its position. Example: tapping the row whose
	 * id is at index 3 makes 3 present and the old position past.
	 */
	private class PoiListListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			for (int i = 0; i < mPoiIdList.size(); ++i) {
				// Long == long unboxes, so the ids compare by value.
				if (mPoiIdList.get(i) == id) {
					if (showTripOrderDialog(i)) {
						break;
					}

					mPoiStateList[mCurrentPoiPos] = 2;
					mCurrentPoiPos = i;
					mPoiStateList[mCurrentPoiPos] = 1;
					mSlidingDrawer.close();
					mPoiListAdapter.notifyDataSetChanged();
					new StartMapPoiListener().onClick(null);
					setMapPoi();
					setTripArea();
					zoomToPoi(i);
					prepareMapBottomBar();
					showCurrentPoiPopup();
					break;
				}
			}
		}
	}

	/**
	 * Opens the POI only when the last fix is within 50 m of it. Example: 30 m away opens it; 80 m
	 * or no fix shows the distance warning.
	 */
	private class NextPoiCityGame implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Location lastKnownLocation;
			lastKnownLocation = lastUserLocation;

			Location poiLocation = new Location("");
			long id = mPoiIdList.get(mCurrentPoiPos);

			Uri poi = ContentUris.withAppendedId(Poi.CONTENT_URI, id);

			Cursor cursor = getContentResolver().query(poi, Poi.PROJECTION,
					null, null, null);
			try {
				if (cursor == null || !cursor.moveToFirst()) {
					Log.e("MainActivity", "Could not find poi with id: " + id);
					return;
				}
				poiLocation.setLatitude(Double.parseDouble(cursor
						.getString(cursor.getColumnIndexOrThrow("orient_map_lat"))));
				poiLocation.setLongitude(Double.parseDouble(cursor
						.getString(cursor.getColumnIndexOrThrow("orient_map_lng"))));

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// null means the user's location is unknown
			if (lastKnownLocation != null
					&& lastKnownLocation.distanceTo(poiLocation) < 50.0F) {
				if (mCurrentPoiPos < mPoiIdList.size()) {
					mPoiRouteView.setVisibility(View.INVISIBLE);
					showPoiInformation(mCurrentPoiPos);
					mSlidingDrawer.setVisibility(View.INVISIBLE);
				}
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						MainActivity.this);
				alertDialogBuilder.setMessage(R.string.DistanceWarning);
				alertDialogBuilder.setPositiveButton(R.string.ok, null);
				alertDialogBuilder.show();
			}

		}
	}

	/**
	 * Shows the POI information view in tab 0, hiding the given view, with PoiInformationBack as
	 * the back handler.
	 */
	private class PoiInformationListener implements View.OnClickListener {
		private View mViewToHide;

		public PoiInformationListener(View viewToHide) {
			mViewToHide = viewToHide;
		}
		
		@Override
		public void onClick(View v) {
			if (mViewToHide != null) {
				mViewToHide.setVisibility(View.INVISIBLE);
			}
			mTab1.setContent(mPoiInformationView.getId());
			mBackButtonListener = new PoiInformationBack();
			mHeaderLeftButton.setOnClickListener(mBackButtonListener);
			mPoiInformationView.setVisibility(View.VISIBLE);
			prepareAllPoiSlider();

		}
	}

	/**
	 * Back from POI information to the trip map with the drawer showing.
	 */
	private class PoiInformationBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Button tripDesc = (Button) mPoiInformationView
					.findViewById(R.id.tripDesc);
			Button googleDir = (Button) mPoiInformationView
					.findViewById(R.id.googleDir);
			Button arDir = (Button) mPoiInformationView.findViewById(R.id.arDir);

			Button cancel = (Button) mPoiInformationView
					.findViewById(R.id.cancel2);
			TextView tripTips = (TextView) mPoiInformationView
					.findViewById(R.id.tripTips);

			// ///////// Map button bar //////////////
			Button tripDesc2 = (Button) mStartMapView.findViewById(R.id.tripDesc);
			Button googleDir2 = (Button) mStartMapView
					.findViewById(R.id.googleDir);
			Button arDir2 = (Button) mStartMapView.findViewById(R.id.arDir);
			Button cancel2 = (Button) mStartMapView.findViewById(R.id.cancel2);
			TextView tripTips2 = (TextView) mStartMapView
					.findViewById(R.id.tripTips);

			showBottomBar();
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
			tripRatingYes.setVisibility(View.GONE);
			tripRatingNo.setVisibility(View.GONE);

			mSlidingDrawer.close();
			mTabHost.setCurrentTab(0);
			mTab1.setContent(mStartMapView.getId());

			mAboutTripView.setVisibility(View.INVISIBLE);
			mTripView.setVisibility(View.INVISIBLE);
			mMoreTripsView.setVisibility(View.INVISIBLE);
			mPoiInformationView.setVisibility(View.INVISIBLE);
			mPreparationToTripView.setVisibility(View.INVISIBLE);
			mSlidingDrawer.setVisibility(View.VISIBLE);
			mQuestionView.setVisibility(View.INVISIBLE);
			mStartMapView.setVisibility(View.VISIBLE);
			mPoiRouteView.setVisibility(View.INVISIBLE);
			mBackButtonListener = new DefaultBack();
			mHeaderLeftButton.setOnClickListener(mBackButtonListener);
		}
	}

	/**
	 * Back from the rating prompt: hides it, steps the position back and makes PoiInformationBack
	 * the next back handler.
	 */
	private class RatingBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Button tripDesc = (Button) mPoiInformationView
					.findViewById(R.id.tripDesc);
			Button googleDir = (Button) mPoiInformationView
					.findViewById(R.id.googleDir);
			Button arDir = (Button) mPoiInformationView.findViewById(R.id.arDir);

			Button cancel = (Button) mPoiInformationView
					.findViewById(R.id.cancel2);
			TextView tripTips = (TextView) mPoiInformationView
					.findViewById(R.id.tripTips);

			// ///////// Map button bar //////////////
			Button tripDesc2 = (Button) mStartMapView.findViewById(R.id.tripDesc);
			Button googleDir2 = (Button) mStartMapView
					.findViewById(R.id.googleDir);
			Button arDir2 = (Button) mStartMapView.findViewById(R.id.arDir);
			Button cancel2 = (Button) mStartMapView.findViewById(R.id.cancel2);
			TextView tripTips2 = (TextView) mStartMapView
					.findViewById(R.id.tripTips);

			showBottomBar();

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
			tripRatingYes.setVisibility(View.GONE);
			tripRatingNo.setVisibility(View.GONE);
			mSlidingDrawer.close();
			Log.i("MainActivity", "ratingBack");

			mBackButtonListener = new PoiInformationBack();
			mHeaderLeftButton.setOnClickListener(mBackButtonListener);
			mTripRatingView.setVisibility(View.INVISIBLE);
			mCurrentPoiPos--;
		}
	}

    /**
     * Flips the images on swipe gestures and highlights the matching position dot.
     */
    private class ViewFlipperGestureListener implements
            GestureOverlayView.OnGesturePerformedListener {
        /**
         * The gesture must score above 5, and its name picks the direction.
         */
        private GestureLibrary mGLibrary;
        private ViewFlipper mViewFlipper;
        private Animation mAnimFlipInNext, mAnimFlipOutNext,
                mAnimFlipInPrevious, mAnimFlipOutPrevious;

        public ViewFlipperGestureListener(ViewFlipper viewFlipper,
                                          GestureLibrary gLibrary) {
            mViewFlipper = viewFlipper;
            mGLibrary = gLibrary;

            mAnimFlipInNext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip_in_next);
            mAnimFlipOutNext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip_out_next);
            mAnimFlipInPrevious = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip_in_previous);
            mAnimFlipOutPrevious = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip_out_previous);
        }

        @Override
        public void onGesturePerformed(GestureOverlayView overlay,
                                       Gesture gesture) {
            // Recognized against the library loaded when the screen was prepared.
            ArrayList<Prediction> predictions = mGLibrary.recognize(gesture);
            // A POI without photos has no dots to move.
            if (mDotsCount == 0) {
                return;
            }
            if (predictions.size() > 0) {
                Prediction prediction = predictions.get(0);
                // All dots turn grey, then the new position's dot turns white.
                for (int i = 0; i < mDotsCount; i++) {
                    mDotsText[i].setTextColor(Color.GRAY);
                }


                Log.i("MainActivity", "Prediction for gesture: " + prediction.score);
                // We want at least some confidence in the result
                if (prediction.score > 5.0) {
                    if (prediction.name.equalsIgnoreCase("swipe_left")) {
                        mViewFlipper.setInAnimation(mAnimFlipInPrevious);
                        mViewFlipper.setOutAnimation(mAnimFlipOutPrevious);
                        mViewFlipper.showNext();
                        // dotPos grows without bound and is taken modulo the image count. Example:
                        // 3 images at 2; a swipe left lights dot 0 and leaves dotPos at 3.
                        mDotsText[++dotPos % mFlipperImages.size()].setTextColor(Color.WHITE);

                        Log.d("MainActivity", "dot = " + dotPos);
                    } else if (prediction.name.equalsIgnoreCase("swipe_right")) {
                        mViewFlipper.setInAnimation(mAnimFlipInNext);
                        mViewFlipper.setOutAnimation(mAnimFlipOutNext);
                        mViewFlipper.showPrevious();

                        // Going back from the first image wraps to the last dot. Example: 3 images
                        // at 0 light dot 2 and set dotPos to 2.
                        if (dotPos > 0) {
                            mDotsText[--dotPos % mFlipperImages.size()].setTextColor(Color.WHITE);
                        } else {
                            mDotsText[mFlipperImages.size() - 1].setTextColor(Color.WHITE);
                            dotPos = mFlipperImages.size() - 1;
                        }

                        Log.d("MainActivity", "dot = " + dotPos);
                    }
                }
            }
        }
    }


    /**
     * Wrong answer: a toast, then the next question of the same POI.
     */
    private class WrongAnswerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast,
                    (ViewGroup) findViewById(R.id.toast_layout_root));

            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(R.string.WrongQuizAnswer);

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

            // move on to the next question
            showNextQuestion();
        }
    }


    /**
     * Toggles the City Map between map and list; the button text names the view a tap shows next.
     */
    private class LeftButtonCityMapListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mCityMapView.getVisibility() == View.VISIBLE) {
                mCityMapView.setVisibility(View.INVISIBLE);
                mCategoryPoisListView.setVisibility(View.VISIBLE);
                mapListCityMapButton.setText(getString(R.string.Map));
            } else {
                mapListCityMapButton.setText(getString(R.string.List));
                mCityMapView.setVisibility(View.VISIBLE);
                mCategoryPoisListView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
