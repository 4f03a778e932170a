package com.prinoria.tctrips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.prinoria.tctrips.adapter.ImageAdapter;
import com.prinoria.tctrips.database.Category;
import com.prinoria.tctrips.database.CategoryPhoto;
import com.prinoria.tctrips.database.Photo;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.Constants;
import com.prinoria.tctrips.utils.LocationUtil;
import com.google.android.maps.MapActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * @description Main activity for application,
 * 				starting point 
 * 				and managing all views
 * 
 *
 */
public class MainActivity extends MapActivity {

	private Location lastUserLocation;

	private String route;
	private int mCurrentPoiPos;
	private int mCurrentCommercePoiId;
	private long mCurrentGroupId;
	private List<Long> mPoiIdList = new ArrayList<Long>(); // ids of pois
	private List<Pair<Long, String>> mFlipperImages = new ArrayList<Pair<Long, String>>(); // images within current flipper (id, path)
	private ImageView mHeaderLeftButton;
	private View mStartMapView;
	private View mPoiInformationView;
	private View mCommercePoiInformationView;
    private SlidingDrawer mSlidingDrawer;
    private View.OnClickListener mBackButtonListener;
    private String categoryFromCategoryListId = "0";
    private TextView tripRateHeader;
	private Button tripRatingYes;
	private Button tripRatingNo;
	private View mAboutCityView;

	/**
	 * Hides the rating prompt and brings back the drawer and bottom bar, then opens the app's
	 * store page.
	 */
	private class TripRatingListener implements View.OnClickListener  {
	    @Override
	    public void onClick(View v) {
	    	tripRateHeader.setVisibility(View.GONE);
	    	tripRatingYes.setVisibility(View.GONE);
	        tripRatingNo.setVisibility(View.GONE);
	        mSlidingDrawer.setVisibility(View.VISIBLE);
	        // Steps the POI position back by one, so any later use of mCurrentPoiPos indexes the
	        // entry before the current one.
	        mCurrentPoiPos--;
	        findViewById(R.id.bottomBarPOI).setVisibility(View.VISIBLE);
	        Uri uri = Uri.parse("market://details?id="
					+ MainActivity.this.getApplicationContext().getPackageName());
	        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
	        // Starts the store page only when some activity can handle the intent. Calling
	        // startActivity with no match would throw ActivityNotFoundException.
	        if (MainActivity.this.getPackageManager().queryIntentActivities(
					rateAppIntent, 0).size() > 0) {
	        	MainActivity.this.startActivity(rateAppIntent);
	        }
	    } 
	}

	String imageFileName;
	private GridView grid;
	private ImageAdapter adapter;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	    // Request code 115 is the camera capture started from the commerce photo icon. Its only
	    // input is the imageFileName field, set just before that capture started.
	    case 115: // photo taken
	    	if(resultCode == Activity.RESULT_OK) {
	            Intent i = new Intent(this, AddPhotoActivity.class);
	    		i.putExtra("path", "/sdcard/TcTrips Photo/" + imageFileName);
	    		i.putExtra("photo-time", photoTimeStamp);
	            startActivityForResult(i, 2326);
			}
	    	
	    	break;
		    // Request code 2326 is AddPhotoActivity. The grid adapter is rebuilt whatever the
		    // result code, so the grid reloads even when adding was cancelled.
		    case 2326:
			Log.e("MainActivity", "odswiezam adapter");
			adapter = new ImageAdapter(this, "grid");
			grid.setAdapter(adapter);
			Log.e("MainActivity", "ile jest w adapterze " + adapter.getCount());	    	
	    	break;
	    }
	   
	}
	
	
	private void showBottomBar(){
		 findViewById(R.id.bottomBarPOI).setVisibility(View.VISIBLE);
		mSlidingDrawer.setVisibility(View.VISIBLE);
	}
		
	private void checkUserPhotoFolder(){
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/TcTrips Photo/");
			       if(!f.isDirectory()){
			    	   // mkdirs also creates missing parent folders. It is skipped when the folder
			    	   // already exists.
			    	   f.mkdirs();
			       }
	}
	
	private void uploadPhoto(String imagePath) {
		
	}	

	// -----------------------------------		
	// |             ABOUT TRIP		   |
	// |----------------------------------
	private void prepareAboutCityView(Cursor c) {
	    TextView oboutCityTitle = (TextView)mAboutCityView.findViewById(R.id.about_city_title);
	    // ScrollingMovementMethod lets long text scroll inside the TextView instead of being cut
	    // off.
	    oboutCityTitle.setMovementMethod(new ScrollingMovementMethod());
	    // The cursor must already be positioned on a row. getColumnIndexOrThrow throws
	    // IllegalArgumentException when city_name or description is missing.
	    oboutCityTitle.setText(getString(R.string.about_town) + " " + c.getString(c.getColumnIndexOrThrow("city_name")) );
	    TextView oboutTripText = (TextView)mAboutCityView.findViewById(R.id.about_city_text);
	    oboutTripText.setMovementMethod(new ScrollingMovementMethod());
	    oboutTripText.setText(c.getString(c.getColumnIndexOrThrow("description")));
	}		
	// |----------------------------------
				

	// -----------------------------------		
	// |         3) POI_INFOMATION		|
	// |---------------------------------+
	long photoTimeStamp = 0; 

	// |---------------------------------+
	// |           a) slide show      |
	// |---------------------------------+	

	
	private void showPoiImageInfoDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View v = View.inflate(getApplicationContext(),
				R.layout.poi_information_dialog, null);
		builder.setView(v);

		TextView tt = (TextView) v.findViewById(R.id.title);
		TextView tv = (TextView) v.findViewById(R.id.text);
		
		ViewFlipper flipper = (ViewFlipper) mPoiInformationView.findViewById(R.id.view_flipper);
		// The displayed child index is used as an index into mFlipperImages. The flipper's
		// children must be in the same order as that list, and the list must not be empty here.
		Uri uri = ContentUris.withAppendedId(Photo.CONTENT_URI, mFlipperImages.get(
				flipper.getDisplayedChild()).first);
		Cursor c = getContentResolver().query(uri, Photo.PROJECTION, null, null,
				null);
		
		try {
			// The dialog is shown only when the photo row exists. The cursor is closed in every
			// case by the finally block.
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

	
	private void showImageZoomDialog() {
		ViewFlipper flipper = (ViewFlipper) mPoiInformationView
				.findViewById(R.id.view_flipper);
		// Nothing opens when the flipper has no images. mCurrentPoiPos must be a valid index into
		// mPoiIdList.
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

	private void prepareCommercePoiInformationView(){
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.cview_flipper);
		if (flipper == null) {
			Log.e("MainActivity", "Null view flipper while preparing POI information view");
		} else {
			flipper.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(android.view.View arg0) {
					showImageZoomDialogC();
					// Returning false leaves the long click unconsumed, so other handlers still
					// see it.
					return false;
				}

			});

			final GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.cgesture_view);
			GestureLibrary gLibrary = GestureLibraries.fromRawResource(getApplicationContext(), R.raw.gestures);
			// The gesture library must be loaded before the listener uses it to match gestures.
			gLibrary.load();
			gestures.addOnGesturePerformedListener(new ViewFlipperGestureListener(flipper,gLibrary));

			ImageView info = (ImageView) mCommercePoiInformationView.findViewById(R.id.cinfo);
			info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPoiImageInfoDialogC();
				}	
			
			});
			
			ImageView zoom = (ImageView) mCommercePoiInformationView.findViewById(R.id.czoom);
			zoom.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showImageZoomDialogC();
				}	
			
			});
			
			
			ImageView photo = (ImageView) mCommercePoiInformationView.findViewById(R.id.cphotoicon);
			photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds the name from unpadded calendar fields with no separators, so its
					// length varies. MONTH is zero-based: month index 0 and day 5 give the leading
					// "05".
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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
					// mkdir creates only the last folder, so it succeeds only when the storage
					// root already exists.
					imageFileFolder.mkdir();
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// This path must match the one onActivityResult builds for request 115,
					// because imageFileName is the only link between the capture and its result.
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///sdcard/TcTrips Photo/" + imageFileName ));
					startActivityForResult(i, 115);
				}	
			
			});
			
			
			TextView googleDir = (TextView) mCommercePoiInformationView.findViewById(R.id.croute_to_poi_information);
			googleDir.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isOnline()){
					Intent i = new Intent(v.getContext(),GoogleDirectionsActivity.class);
			        // Looks up the POI at mCurrentPoiPos, which must be within mPoiIdList.
			        Uri uri = ContentUris.withAppendedId(Poi.CONTENT_URI,mPoiIdList.get(mCurrentPoiPos));
			        Cursor c = getContentResolver().query(uri, Poi.PROJECTION, null, null,null);
					try {
						// route stays at its previous value when the row or column cannot be read,
						// because the exception is ignored.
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
					// The dialog is shown when no location has been stored in lastUserLocation by
					// the time this check runs.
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
						// Source coordinates go out as doubles but destination coordinates as
						// strings read from the cursor, so GoogleDirectionsActivity must read each
						// extra with its matching type.
						i.putExtra("src-point-lan", lastUserLocation.getLatitude());
						i.putExtra("src-point-long", lastUserLocation.getLongitude());
						i.putExtra("dest-point-lan",c.getString(c.getColumnIndexOrThrow("orient_map_lat")));
						i.putExtra("dest-point-long",c.getString(c.getColumnIndexOrThrow("orient_map_lng")));
						i.putExtra("poi-post-direction", mCurrentPoiPos);
						i.putExtra("commerce-flag", true);
						startActivity(i);
					}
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
	
	private void showPoiImageInfoDialogC() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View v = View.inflate(getApplicationContext(),
				R.layout.poi_information_dialog, null);
		builder.setView(v);

		TextView tt = (TextView) v.findViewById(R.id.title);
		TextView tv = (TextView) v.findViewById(R.id.text);
		
		ViewFlipper flipper = (ViewFlipper) mCommercePoiInformationView.findViewById(R.id.cview_flipper);
		// Same child-to-list index rule as the non-commerce dialog, but ids are looked up in
		// CategoryPhoto rather than Photo.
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

				// The dialog is created even when the description is empty, but then it is not
				// shown.
				if (!tv.getText().equals("")) 				// if string is egals null not show pop up window
					dialog.show();
			} else {
				Log.e("MainActivity","Could not find photo with id: " + uri.getLastPathSegment());
			}
		} finally {
			c.close();
		}
	}
	
	private void showImageZoomDialogC() {
		ViewFlipper flipper = (ViewFlipper) mCommercePoiInformationView
				.findViewById(R.id.cview_flipper);
		if (!mFlipperImages.isEmpty()) {
			String imagePath = mFlipperImages.get(flipper.getDisplayedChild()).second;
			Intent i = new Intent(this,PoiInfoPitchZoomActivity.class);
			i.putExtra("path", imagePath);
			i.putExtra("gallery_flag", false);
			i.putExtra("commerce-flag",true);	
			// The commerce variant passes an int poi-id and commerce-flag true. The non-commerce
			// variant passes a long from mPoiIdList, so the receiver must read the type that
			// matches the flag.
			i.putExtra("poi-id",mCurrentCommercePoiId);
			i.putExtra(Constants.CURRENT_GROUP_ID, mCurrentGroupId);
			startActivity(i);	
		}
	}

	
	 private void prepareStartMapView() {
		 LocationUtil.LocationResult locationResult = new LocationUtil.LocationResult(){
			 @Override
			 public void gotLocation(Location loc){
				 lastUserLocation = loc;
			 }
		 };
		 LocationUtil myLocation = new LocationUtil();
		 // The location request is started before the buttons are set up, so a result can fill
		 // lastUserLocation for later use.
		 myLocation.getLocation(this, locationResult);
		 
		 Cursor cCategory = getContentResolver().query(Category.CONTENT_URI, Category.PROJECTION, null, null,null);
		 ArrayList<Integer> cList = new ArrayList<Integer>();  
			 try {
			 	while(cCategory.moveToNext()) {
			 		// _id is read as a string and parsed. A non-numeric id throws
			 		// NumberFormatException and aborts the whole setup. The cursor is still closed
			 		// by the finally block.
			 		cList.add(Integer.valueOf(cCategory.getString(cCategory.getColumnIndexOrThrow("_id"))));
			 	}
			 } finally {
				 cCategory.close();
			 }
			 

		 
		 // Button0 is not tied to any category row and is always wired with "0", which is also the
		 // default of categoryFromCategoryListId.
		 ImageButton b0 = (ImageButton) mStartMapView.findViewById(R.id.button0);
		 b0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("0");
				categoryFromCategoryListId = "0";
				setPoiListCLM();
				
			}
			
		});
		 
		// Buttons map to category ids out of order: 1→2, 2→4, 3→5, 4→3, 5→1, 6→6, 7→7, 8→9, 9→8. A
		// button whose category id is absent is hidden instead of wired.
		if(cList.contains(2))
		{
		 ImageButton b1 = (ImageButton) mStartMapView.findViewById(R.id.button1);
		 b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("2");
				categoryFromCategoryListId = "2";
				setPoiListCLM();
				
			}
			
		});
		 } else {
				ImageButton b1 = (ImageButton) mStartMapView.findViewById(R.id.button1);
				b1.setVisibility(View.GONE);
		 }
		 
		 if(cList.contains(4))	
		 {
		 ImageButton b2 = (ImageButton) mStartMapView.findViewById(R.id.button2);
		 b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("4");
				categoryFromCategoryListId = "4";
				setPoiListCLM();
				
			}
			
		});
		 } else {
				ImageButton b2 = (ImageButton) mStartMapView.findViewById(R.id.button2);
				b2.setVisibility(View.GONE);
		 }
		if(cList.contains(5))
		{			 
		 ImageButton b3 = (ImageButton) mStartMapView.findViewById(R.id.button3);
		 b3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("5");
				categoryFromCategoryListId = "5";
				setPoiListCLM();
				
			}

		});
		} else {
			ImageButton b3 = (ImageButton) mStartMapView.findViewById(R.id.button3);
			b3.setVisibility(View.GONE);
		}
		if(cList.contains(3))
		{		 
		 ImageButton b4 = (ImageButton) mStartMapView.findViewById(R.id.button4);
		 b4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("3");
				categoryFromCategoryListId = "3";
				setPoiListCLM();
				
			}
			
		});
		} else {
			ImageButton b4 = (ImageButton) mStartMapView.findViewById(R.id.button4);
			b4.setVisibility(View.GONE);
	       }
		if(cList.contains(1))
		{		 
		 ImageButton b5 = (ImageButton) mStartMapView.findViewById(R.id.button5);
		 b5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("1");
				categoryFromCategoryListId = "1";
				setPoiListCLM();
				
			}
			
		});
		} else {
			ImageButton b5 = (ImageButton) mStartMapView.findViewById(R.id.button5);
			b5.setVisibility(View.GONE);
		}
		if(cList.contains(6))
		{					 
		 ImageButton b6 = (ImageButton) mStartMapView.findViewById(R.id.button6);
		 b6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("6");
				categoryFromCategoryListId = "6";
				setPoiListCLM();
				
			}
			
		});
		} else {
			ImageButton b6 = (ImageButton) mStartMapView.findViewById(R.id.button6);
			b6.setVisibility(View.GONE);
		}
		if(cList.contains(7))
		{		 
		 ImageButton b7 = (ImageButton) mStartMapView.findViewById(R.id.button7);
		 b7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("7");
				categoryFromCategoryListId = "7";
				setPoiListCLM();
				
			}
			
		});
		} else {
			ImageButton b7 = (ImageButton) mStartMapView.findViewById(R.id.button7);
			b7.setVisibility(View.GONE);
		}
		if(cList.contains(9))
		{		 
		 ImageButton b8 = (ImageButton) mStartMapView.findViewById(R.id.button8);
		 b8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("9");
				categoryFromCategoryListId = "9";
				setPoiListCLM();
				
			}
			
		});
		} else {
			ImageButton b8 = (ImageButton) mStartMapView.findViewById(R.id.button8);
			b8.setVisibility(View.GONE);
				}		
		if(cList.contains(8))
		{			
		 ImageButton b9 = (ImageButton) mStartMapView.findViewById(R.id.button9);
		 b9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCityMapPoi("8");
				categoryFromCategoryListId = "8";
				setPoiListCLM();
			}
			
		});
		 } else {
				ImageButton b9 = (ImageButton) mStartMapView.findViewById(R.id.button9);
				b9.setVisibility(View.GONE);
				}
	 }
	

	/**
	 * The rating header and both buttons start hidden. mPoiInformationView and mHeaderLeftButton
	 * must already be set before this runs.
	 */
	private void prepareTripRatingView() {
		tripRateHeader = (TextView) mPoiInformationView
				.findViewById(R.id.rateTripHeader);
		tripRateHeader.setVisibility(View.GONE);

		tripRatingYes = (Button) mPoiInformationView
				.findViewById(R.id.rateTripYes);
		tripRatingYes.setVisibility(View.GONE);
		tripRatingYes.setOnClickListener(new TripRatingListener());

		// Replaces the header-left click handler with RatingBack and keeps it in
		// mBackButtonListener.
		mBackButtonListener = new RatingBack();
		mHeaderLeftButton.setOnClickListener(mBackButtonListener);

		tripRatingNo = (Button) mPoiInformationView
				.findViewById(R.id.rateTripNo);
		tripRatingNo.setVisibility(View.GONE);

		tripRatingNo.setOnClickListener(new MoreTripsListenerFromRating());
	}

	// |----------------------------------
	
}
