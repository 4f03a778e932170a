package com.prinoria.tctrips;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewFlipper;

import com.prinoria.tctrips.activity.AR;
import com.prinoria.tctrips.adapter.TripsAdapter;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.database.Trip;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.LocationUtil;
import com.prinoria.tctrips.utils.TripMode;
import com.prinoria.tctrips.utils.Utils;
import com.google.android.maps.MapActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Map activity showing a trip, its POI information with route options, and a searchable list of
 * other trips.
 */
public class MainActivity extends MapActivity {

	String imageFileName;

	// members
	private View mTripView;
	private View mPoiInformationView;
	private View mMoreTripsView;

	private SlidingDrawer mSlidingDrawer;
	private ImageView mHeaderRightButton;
	private TextView mHeaderText;
	private ListView mMoreTripsList;
	/**
	 * Indexed by mCurrentPoiPos to find the current POI id.
	 */
	private List<Long> mPoiIdList = new ArrayList<Long>();

	private long mCurrentTripId;
	private TripMode mCurrentTripMode;
	private long mCurrentGroupId;
	private int mCurrentPoiPos;
	private Location lastUserLocation;
	private String route;
	
	private ImageView mStartButton;

	long photoTimeStamp = 0L;

	/**
	 * Prepares a view to display a trip.
	 * 
	 * @param c a cursor pointing at a particular item of data
	 */
	private void prepareTripView(Cursor c) {
		// The cursor must be positioned on a trip row with name and city_name columns;
		// getColumnIndexOrThrow throws if a column is absent.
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
				startTrip();				
			}
		});

		ImageView mainImage = (ImageView) mTripView.findViewById(R.id.main_image);
		mainImage.setBackgroundResource(R.drawable.transparent_drawable);
		mainImage.setAdjustViewBounds(true);
		mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// decodeFile returns null for a missing or unreadable file, which leaves the image empty.
		mainImage.setImageBitmap(BitmapFactory.
				decodeFile(
						Utils.getTripPhotoPath(mCurrentGroupId, 
								mCurrentTripId, "photo.jpg")));

		
		// Set the trip type text; the current group is fixed at build time
		TextView tripModeText = (TextView) mTripView.findViewById(R.id.trip_type_text);			
		// The switch value is the constant 3, so only the standart_trip text is ever set here.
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
		mHeaderText.setVisibility(View.INVISIBLE);
		
		int tripModeIcon = -1;
		// mCurrentTripMode must be set before this runs, since equals is called on it. If it
		// matches no mode, the icon stays -1.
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
		// This appends to the label's current text, so every call adds the city name once more.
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
			// This runs for every touch event of a gesture, so one tap filters at least twice.
			// Returning true consumes the events.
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
				filterMoreTripsList2(7);	
			}
		});
		groupSingle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				filterMoreTripsList2(0);	
			}
		});
		groupCouple.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				filterMoreTripsList2(1);	
			}
		});
		groupFriends.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				filterMoreTripsList2(3);	
			}
		});
		groupFamily.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				filterMoreTripsList2(2);	
			}
		});
		

		// The rows are copied into a MatrixCursor so the query cursor can be closed in finally,
		// even if the copy throws. The adapter then works only from the copy.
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
				
				// These checks run in order and each overrides the last, so when several modes are
				// active FRIENDS wins over FAMILY, COUPLE and SINGLE. When none is 1, tripMode
				// stays null and goes into both the extra and the preferences.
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

				if (isOnline() ) {
					Intent i = new Intent(getApplicationContext(),
							MainActivity.class);
					i.putExtra("trip-id", tripID);
					i.putExtra("trip-type", tripMode);
					i.putExtra("group-id", groupId);
					// setFlags replaces every flag already set, so after the next line only
					// FLAG_ACTIVITY_MULTIPLE_TASK is set on this intent.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					
					// The preferences mirror the intent extras under the same keys. commit writes
					// synchronously, so they are stored before this activity finishes.
					SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
					Editor editor = preferences.edit();
					editor.putLong("trip-id", tripID);
					editor.putLong("group-id", groupId);
					editor.putString("trip-type", tripMode);
					editor.commit();
					// A fresh MainActivity is started for the chosen trip and this instance is
					// finished, so only the new one stays.
					startActivity(i);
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
		final Button tripDesc = (Button) mPoiInformationView.findViewById(R.id.tripDesc);
		final Button googleDir = (Button) mPoiInformationView.findViewById(R.id.googleDir);
		final Button arDir = (Button) mPoiInformationView.findViewById(R.id.arDir);
		final Button cancel = (Button) mPoiInformationView.findViewById(R.id.cancel2);
		final TextView tripTips = (TextView)mPoiInformationView.findViewById(R.id.tripTips);
		// All five route buttons start hidden. The route_to_poi_information click shows them, and
		// each button hides them again.
		tripDesc.setVisibility(View.GONE);
		googleDir.setVisibility(View.GONE);
		arDir.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		tripTips.setVisibility(View.GONE);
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
				// route is assigned only by the Google directions click, so this shows the route
				// from the last such click, or null before the first one.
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
						
						// Any failure here is swallowed and route keeps its previous value. The
						// same cursor c is read again below for the destination.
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
						LocationUtil myLocation = new LocationUtil();
						myLocation.getLocation(getApplicationContext(), locationResult);
						
						// lastUserLocation is read as it stands when getLocation returns. It is
						// shared with the AR and route checks, so it may hold a location delivered
						// by an earlier request.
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
							// The settings screen opens on top while the error dialog is shown.
							startActivity(gpsOptionsIntent);	
						}else{
							i.putExtra("src-point-lan", lastUserLocation.getLatitude());
							i.putExtra("src-point-long", lastUserLocation.getLongitude());
							// The destination is passed as the stored strings, while the source is
							// passed as doubles, so the receiver must read each with its own type.
							i.putExtra("dest-point-lan", c.getString(c.getColumnIndexOrThrow("orient_map_lat")));
							i.putExtra("dest-point-long", c.getString(c.getColumnIndexOrThrow("orient_map_lng"))); 
							i.putExtra("poi-post-direction", mCurrentPoiPos);
							i.putExtra("commerce-flag", false);

							startActivity(i);		
						}
					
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
		        Location poiDistance = new Location("");
				long poiId = mPoiIdList.get(mCurrentPoiPos);
				Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI,
						poiId);
				Cursor c = getContentResolver().query(poiUri, Poi.PROJECTION,
						null, null, null);
				// A parse failure is ignored, and any coordinate not yet set keeps the Location
				// default.
				try {
					if (c != null && c.moveToFirst()) {
						poiDistance.setLatitude(Double.parseDouble(c
								.getString(c
										.getColumnIndexOrThrow("orient_map_lat"))));
						poiDistance.setLongitude(Double.parseDouble(c
								.getString(c
										.getColumnIndexOrThrow("orient_map_lng"))));
					} else {
						// Returning here skips showBottomBar, so the direction buttons stay
						// visible until cancel is pressed.
						Log.e("MainActivity", "Could not find poi with id: " + poiId);
						return;
					}
				} catch (Exception e) {
					// go on with whatever location was read
				}

				//show back the bar
				showBottomBar();
				tripDesc.setVisibility(View.GONE);
				googleDir.setVisibility(View.GONE);
				arDir.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				tripTips.setVisibility(View.GONE);
				
				// distanceTo gives metres, so AR opens only within 10 km of the POI and only once
				// some user location is known. Otherwise the ARDistance message is shown.
				if (lastUserLocation != null
						&& lastUserLocation.distanceTo(poiDistance) < 10000.0F) {

					Intent i = new Intent(MainActivity.this, AR.class);
					/* recherche du Poi courant */
					Log.d("MainActivity", "poid id = " + mCurrentPoiPos);
					// "path" carries the POI id and "poi-number" its position in mPoiIdList.
					i.putExtra("path", mPoiIdList.get(mCurrentPoiPos));
					i.putExtra("group-id", mCurrentGroupId);
					i.putExtra("poi-number", mCurrentPoiPos);
					i.putExtra("ar-mode", 1);
					i.putExtra(".paris.standard", getCurrentItemId());

					startActivity(i);
				} else {					
						Builder dialog = new Builder(MainActivity.this);
						View alerView = View.inflate(
								getApplicationContext(),
								R.layout.poi_information_dialog, null);
						dialog.setView(alerView);
						
						TextView tt = (TextView) alerView
								.findViewById(R.id.title);

						TextView tv = (TextView) alerView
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
		
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.view_flipper);
		// Without the flipper, none of the gesture, info, route, zoom or photo listeners below are
		// attached.
		if (flipper == null) {
			Log.e("MainActivity", "Null view flipper while preparing POI information view");
		} else {
			
			// long click listener for viewFlipper to call imageZoom activity
			flipper.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					showImageZoomDialog();
					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
			
			// gesture listener for viewflipper
			GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gesture_view);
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
					Location poiDistance = new Location("");
					long poiId = mPoiIdList.get(mCurrentPoiPos);
					Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI,
							poiId);
					Cursor c = getContentResolver().query(poiUri, Poi.PROJECTION,
							null, null, null);
					try {
						if (c != null && c.moveToFirst()) {
							poiDistance.setLatitude(Double.parseDouble(c
									.getString(c
											.getColumnIndexOrThrow("orient_map_lat"))));
							poiDistance.setLongitude(Double.parseDouble(c
									.getString(c
											.getColumnIndexOrThrow("orient_map_lng"))));
						} else {
							Log.e("MainActivity", "Could not find poi with id: " + poiId);
							// Returning here leaves the bottom bar and sliding drawer hidden.
							// Cancel is still visible to restore them.
							return;
						}
					} catch (Exception e) {
						// go on with whatever location was read
					}
					// Google directions are offered up to 50 km, a wider range than the 10 km used
					// for AR. The button stays hidden while no location is known.
					if(lastUserLocation != null && lastUserLocation.distanceTo(poiDistance) < 50000.0F){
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
	            	
	                new Intent("android.media.action.IMAGE_CAPTURE");
	    			
	            	Calendar c = Calendar.getInstance();
					// The name joins month, day, year, hour, minute and second with no padding or
					// separator, and Calendar months start at 0 for January. So month 1 day 11 and
					// month 11 day 1 both begin "111", and different moments can produce the same
					// file name.
					imageFileName = c.get(Calendar.MONTH)+""+c.get(Calendar.DAY_OF_MONTH)+""+c.get(Calendar.YEAR)+""+c.get(Calendar.HOUR_OF_DAY)+""+c.get(Calendar.MINUTE)+""+c.get(Calendar.SECOND)+".jpg";
					
					String path = "TcTrips Photo";
					File imageFileFolder = new File(Environment.getExternalStorageDirectory(), "/"+path+"/");
					// mkdir creates only the last folder level, and its result is not checked.
					imageFileFolder.mkdir();
					
					//Create a .nomedia file to be able to hide images from galery
					File nofile = new File(imageFileFolder+"/"+".nomedia");
					Log.d("MainActivity", "NOMEDIA PATH: "+nofile.getPath());
					try {
						if (!nofile.exists()) {
							nofile.createNewFile();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					
									
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// This URI uses the literal /sdcard/ path, not imageFileFolder. It names the
					// folder created above only where external storage is mounted at /sdcard.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///sdcard/"+path+"/"+imageFileName));
					photoTimeStamp = System.currentTimeMillis();
					// Request code 115 identifies this capture in the result callback.
					// photoTimeStamp is taken just before the camera starts.
					startActivityForResult(intent, 115);
	              
	            }
	            

	        });
			
				
		}
		
	}


	/**
	 * Every editor action triggers the filter and is consumed, whatever its action id.
	 */
	private class MoreTripsSearchOnEditorActionListener implements
			OnEditorActionListener {
		public boolean onEditorAction(TextView exampleView, int actionId,
				KeyEvent event) {
			filterMoreTripsList(exampleView);
			return true;
		}
	}

}
