/*
 * Shows one POI's details: its name, a position label, its address, a description, and a flipper
 * of its photos with one dot per photo. onCreate reads the POI id, group and number from the
 * intent, wires the controls in preparePoiInformationView, and then fills the screen in
 * showPoiInformation. That method also fills mFlipperImages with each shown photo's id and zoom
 * path. The info and zoom buttons use the flipper's displayed child as an index into that list,
 * and swipe gestures move the flipper and the lit dot. The route link reveals the direction
 * choices and looks up both locations. The photo button starts a camera capture whose result goes
 * on to AddPhotoActivity.
 */
package com.prinoria.tctrips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prinoria.tctrips.activity.AR;
import com.prinoria.tctrips.database.Photo;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.Constants;
import com.prinoria.tctrips.utils.LocationUtil;
import com.prinoria.tctrips.utils.TripMode;
import com.prinoria.tctrips.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PoiInformationActivity extends Activity {
	
	public static final String TAG = PoiInformationActivity.class.getSimpleName();
	/**
	 * Photo row id and zoom path for each flipper child, in child order. Thumbnails that fail to
	 * decode appear in neither.
	 */
	private List<Pair<Long, String>> mFlipperImages = new ArrayList<Pair<Long, String>>();
	long poiId = 0;
	long groupId = 0;
	/**
	 * 0 marks the start point. It changes the labels and the description, and it hides the route
	 * description button.
	 */
	int poiNumber = 0;

	private int mDotsCount;
	private TextView[] mDotsText;
	private LinearLayout mDotsLayout;
	/**
	 * Index of the lit dot, changed by swipes. Swiping left only ever increments it, so it can
	 * grow past the dot count and is reduced modulo the photo count when used.
	 */
	private int dotPos = 0;
	
	/**
	 * Time the camera was started, in milliseconds. It goes on to AddPhotoActivity with the photo.
	 */
	long photoTimeStamp = 0;

	/**
	 * The POI's route_from_poi_prev text, set by showPoiInformation and shown by the route
	 * description button.
	 */
	String route;
	/**
	 * Name of the file the camera was asked to write. onActivityResult needs it again, so it is
	 * also kept in the saved instance state.
	 */
	String imageFileName;
	/** The POI's and the user's position, found when the route choices are shown */
	Location poiPlace;
	Location userLocation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.poi_information_from_ar);
	
		Bundle extras = getIntent().getExtras();
		// The POI row id arrives in the "path" extra.
		poiId = extras.getLong("path");
		groupId = extras.getLong("group-id");
		// Defaults to 0, the start point, when the caller gives no number.
		poiNumber = extras.getInt("poi-number",0);
		// The photo being taken, when the screen was recreated while the camera was open
		if (savedInstanceState != null) {
			imageFileName = savedInstanceState.getString("image-file-name");
			photoTimeStamp = savedInstanceState.getLong("photo-time");
		}
		
		// Listeners are wired first, then showPoiInformation loads the POI row and its photos into
		// the views.
		preparePoiInformationView();
		showPoiInformation(poiNumber);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("image-file-name", imageFileName);
		outState.putLong("photo-time", photoTimeStamp);
	}

	
	private void preparePoiInformationView() {
		final Button tripDesc = (Button) findViewById(R.id.tripDesc);
		final Button googleDir = (Button) findViewById(R.id.googleDir);
		final Button arDir = (Button) findViewById(R.id.arDir);
		final Button cancel = (Button) findViewById(R.id.cancel2);
		final TextView tripTips = (TextView) findViewById(R.id.tripTips);
		
		// All direction controls start hidden. Only the route link shows them.
		tripDesc.setVisibility(View.GONE);
		googleDir.setVisibility(View.GONE);
		arDir.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		tripTips.setVisibility(View.GONE);
		
		// Cancel restores the state set just above, every direction control hidden, and shows the
		// POI bar again. Each direction choice below does the same first.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tripDesc.setVisibility(View.GONE);
				googleDir.setVisibility(View.GONE);
				arDir.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				tripTips.setVisibility(View.GONE);
				findViewById(R.id.bottomBarPOI).setVisibility(View.VISIBLE);
			}
		});

		tripDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel.performClick();
				showRouteDialog(getString(R.string.Direction), route);
			}
		});

		googleDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel.performClick();
				// The network is checked before the location. userLocation is set later by the
				// LocationUtil callback started from the route link, so it may still be null here.
				if (!Utils.isNetworkAvailable(getApplicationContext())) {
					showRouteDialog("", getString(R.string.NoInternetConnectionMessage));
				} else if (userLocation == null) {
					showRouteDialog("", getString(R.string.LocalisationError));
				} else {
					Intent i = new Intent(PoiInformationActivity.this, GoogleDirectionsActivity.class);
					i.putExtra("src-point-lan", userLocation.getLatitude());
					i.putExtra("src-point-long", userLocation.getLongitude());
					// The destination goes as text, as MainActivity passes the stored coordinates.
					i.putExtra("dest-point-lan", Double.toString(poiPlace.getLatitude()));
					i.putExtra("dest-point-long", Double.toString(poiPlace.getLongitude()));
					i.putExtra("poi-post-direction", poiNumber);
					i.putExtra("commerce-flag", false);
					startActivity(i);
				}
			}
		});

		// AR shows this POI alone, and only within 10 km of it.
		arDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel.performClick();
				// distanceTo returns metres. A null userLocation gets the same distance message as
				// a far one.
				if (userLocation != null && userLocation.distanceTo(poiPlace) < 10000.0F) {
					Intent i = new Intent(PoiInformationActivity.this, AR.class);
					i.putExtra("path", poiId);
					i.putExtra("group-id", groupId);
					i.putExtra("poi-number", poiNumber);
					i.putExtra("ar-mode", 1);
					startActivity(i);
				} else {
					showRouteDialog("", getString(R.string.ARDistance));
				}
			}
		});
		
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.view_flipper);
		// When the flipper is missing, the gesture, info, route, zoom and photo controls below are
		// not wired.
		if (flipper == null) {
			Log.e(TAG, "Null view flipper while preparing POI information view");
			return;
		}
		flipper.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
	    GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gesture_view);
	    GestureLibrary gLibrary = GestureLibraries.fromRawResource(getApplicationContext(), R.raw.gestures);
		// The library must be loaded before the listener calls recognize on it.
		gLibrary.load();
		gestures.addOnGesturePerformedListener(new ViewFlipperGestureListener(flipper, gLibrary));
		
		ImageView info = (ImageView) findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPoiImageInfoDialog();
			}
		});
		
		TextView routeToPoi = (TextView) findViewById(R.id.route_to_poi_information);

		routeToPoi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				tripTips.setVisibility(View.VISIBLE);
				arDir.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				tripDesc.setVisibility(View.GONE);
				
				final View poibar = findViewById(R.id.bottomBarPOI);
				poibar.setVisibility(View.GONE);
				
				// Only numbered POIs offer the route description.
				if(poiNumber != 0)
					tripDesc.setVisibility(View.VISIBLE);
				
				// Rebuilt on each open. If the lookup below fails, it keeps Location's default
				// coordinates of 0 and 0.
				poiPlace = new Location("");
				// The fix arrives later through gotLocation. The direction buttons read
				// userLocation when pressed, so an early tap sees null or the previous open's fix.
				new LocationUtil().getLocation(getApplicationContext(), new LocationUtil.LocationResult() {
					@Override
					public void gotLocation(Location location) {
						userLocation = location;
					}
				});
				
				Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI, poiId);
				Cursor c = getContentResolver().query(poiUri, Poi.PROJECTION, null, null, null);
								
				try {
					// Returning inside try still runs the finally block that closes the cursor,
					// but it skips showing the Google directions button below.
					if (c==null || !c.moveToFirst()) {
						Log.e(TAG, "Could not find poi with id: " + poiId);
						return;
					}
																
					// Coordinates are stored as text and parsed here. A parse failure is swallowed
					// by the empty catch, and the button below is still shown.
					poiPlace.setLatitude(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))));
					poiPlace.setLongitude(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))));
				}
				catch(Exception e) {}
				finally {
					if (c != null) c.close();
				}
				
				googleDir.setVisibility(View.VISIBLE);
			}
		});
				
		ImageView zoom = (ImageView) findViewById(R.id.zoom);
		zoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageZoomDialog();
			}
		});
		
		ImageView photo = (ImageView) findViewById(R.id.imageView1);
		photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.gc();
		        Calendar c = Calendar.getInstance();

		        // The name joins month, day, year, hour, minute and second with no separators.
		        // Calendar.MONTH counts from 0, and no field is zero-padded.
		        imageFileName = c.get(Calendar.MONTH) + "";
		        imageFileName += c.get(Calendar.DAY_OF_MONTH) + "";
		        imageFileName += c.get(Calendar.YEAR) + "";
		        imageFileName += c.get(Calendar.HOUR_OF_DAY) + "";
		        imageFileName += c.get(Calendar.MINUTE) + "";
		        imageFileName += c.get(Calendar.SECOND) + "";
		        imageFileName += ".jpg";

		        File imageFileFolder = new File(Environment.getExternalStorageDirectory(), "/TcTrips Photo/");
		        // mkdir does nothing when the folder already exists.
		        imageFileFolder.mkdir();

		        // A .nomedia file makes the media scanner skip this folder, which keeps these
		        // photos out of the device gallery.
		        File nofile = new File(imageFileFolder + "/.nomedia");
		        
		        Log.d(TAG, "NOMEDIA PATH: "+nofile.getPath());
		        
		        try {
		            if (!nofile.exists()) {
		                nofile.createNewFile();
		            }
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        
		        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        // With EXTRA_OUTPUT the camera writes the full image to this file instead of
		        // returning it in the intent. That is why onActivityResult rebuilds the path from
		        // imageFileName.
		        intent.putExtra(MediaStore.EXTRA_OUTPUT,
		        Uri.fromFile(new File(imageFileFolder, imageFileName)));
		        photoTimeStamp = System.currentTimeMillis();
		        // 115 is the request code matched in onActivityResult.
		        startActivityForResult(intent, 115);
			}
		});
		
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only the camera result is handled. The AddPhotoActivity result, request 2326, has no
        // case.
        switch(requestCode)
        {
            case 115:
				if(resultCode==RESULT_OK)
                {
					Intent i = new Intent(this, AddPhotoActivity.class);
					// The same folder and file name the camera was told to write.
					i.putExtra("path", new File(Environment.getExternalStorageDirectory(), "/TcTrips Photo/"+ imageFileName).getPath());
					i.putExtra("photo-time", photoTimeStamp);
					startActivityForResult(i, 2326);
                }
                           
            break;
        }
    }

	/**
	 * poiPos chooses only the route link label, and the other labels use the poiNumber field.
	 * onCreate passes poiNumber, so both agree there.
	 */
	public void showPoiInformation(int poiPos) {
		
		Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI, poiId);
		Cursor poiC = getContentResolver().query(poiUri, Poi.PROJECTION,
				null, null, null);		
		
		if (poiC==null || !poiC.moveToFirst()) {
			Log.e(TAG, "Could not find poi with id: " + poiId);
			// The cursor is closed here because the try whose finally closes it starts below.
			if (poiC != null) poiC.close();
			return;
		}
		
		try {
			route = poiC.getString(poiC.getColumnIndexOrThrow("route_from_poi_prev"));			
			ScrollView scroll = (ScrollView)findViewById(R.id.scroll);
			// Scrolls back to the top each time the screen is filled.
			scroll.fullScroll(ScrollView.FOCUS_UP);
			
			String poiName = poiC.getString(poiC.getColumnIndexOrThrow("name"));
			TextView poiNameText = (TextView) findViewById(R.id.poi_name);
			poiNameText.setText(poiName);
			
			TextView poiPosText = (TextView) findViewById(R.id.poi_position);
			TextView poiAddress = (TextView) findViewById(R.id.poi_address);
			TextView routeToPoi = (TextView) findViewById(R.id.route_to_poi_information);
			
			if(poiPos==0) 
				routeToPoi.setText(getString(R.string.WayToPoiStart) + " " + getString(R.string.Orient));
			else
				routeToPoi.setText(getString(R.string.WayToPoi) + " " + poiNumber);
			
			poiPosText.setText(poiNumber == 0 ? "Start" : Integer.toString(poiNumber));
			poiAddress.setVisibility(View.VISIBLE);
			poiAddress.setText(poiC.getString(poiC.getColumnIndexOrThrow("orient_name")));
		
			
			TextView poiDescriptionText = (TextView) findViewById(R.id.poi_description);
			if(poiNumber == 0) {
				String poiDescription = poiC.getString(poiC.getColumnIndexOrThrow("route_from_poi_prev"));
				poiDescriptionText.setText(poiDescription);
			}
			else {
				// The columns of the trip's mode, as MainActivity stores it; the friends' text
				// column is named "text_fiends".
				String mode = PreferenceManager.getDefaultSharedPreferences(this)
						.getString("trip-type", TripMode.FAMILY.toString()).toLowerCase();
				// For example, a stored "Friends" gives the columns text_fiends and
				// text_idea_friends.
				final String textColumn = mode.equals("friends") ? "text_fiends" : "text_" + mode;
				final String ideaColumn = "text_idea_" + mode;
						
				String text = poiC.getString(poiC.getColumnIndexOrThrow(textColumn));
				String idea = poiC.getString(poiC.getColumnIndexOrThrow(ideaColumn));
				
				poiDescriptionText.setText(text + "\n\n" + idea);
			}
			
			ViewFlipper flipper = (ViewFlipper) findViewById(R.id.view_flipper);
			// Clearing the flipper and mFlipperImages together keeps flipper child i paired with
			// list entry i.
			flipper.removeAllViews();
			StringBuilder sb = (new StringBuilder()).append("poi_id").append("=?");
			String[] args = {Long.toString(poiId)};
			
			Cursor pc =	getContentResolver().query(
					Photo.CONTENT_URI, Photo.PROJECTION, sb.toString(), args, "_id ASC");
			try {
				mFlipperImages.clear();
				while (pc.moveToNext()) {
					String fileName = pc.getString(pc.getColumnIndexOrThrow("thumbnail"));
					String zoomFileName = pc.getString(pc.getColumnIndexOrThrow("filename_on_server"));
					long pId = pc.getLong(pc.getColumnIndexOrThrow("_id"));
					// The thumbnail fills the flipper, while the full file's path is kept for the
					// zoom screen.
					String photoPath = Utils.getPoiPhotoPath(groupId, poiId, fileName);
					String zoomPhotoPath = Utils.getPoiPhotoPath(groupId, poiId, zoomFileName);
					
					Bitmap bm = BitmapFactory.decodeFile(photoPath);
					// a missing or unreadable photo is left out of the flipper and the list
					if (bm == null) {
						continue;
					}
					mFlipperImages.add(new Pair<Long, String>(pId, zoomPhotoPath));

					// The thumbnail is scaled to 256 dp tall, keeping its aspect ratio. For
					// example, with h = 512 px a 400x200 thumbnail gives scale 2.56 and width
					// 1024.
					int h = (int) Utils.dp2px(256, getApplicationContext());
					
					// Height ratio
					double scale = (double) h/bm.getHeight();
					int w = (int) (bm.getWidth()*scale);
					bm = Bitmap.createScaledBitmap(bm, w, h, false);
					ImageView iv = new ImageView(getApplicationContext());
					
					iv.setImageBitmap(bm);
					iv.setAdjustViewBounds(true);
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							
					flipper.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)Utils.dp2px(256, getApplicationContext())));
				
				}
			} finally {
				pc.close();
			}	 			 							 		
	        
			mDotsLayout = ((LinearLayout)findViewById(R.id.image_count));
			mDotsLayout.removeAllViews();
	    	// One dot for each photo actually shown.
	    	mDotsCount = mFlipperImages.size();
	        mDotsText = new TextView[mDotsCount];
	     	for (int i = 0; i < mDotsCount; i++) {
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
			Log.e(TAG, e.toString());
		} finally {
			poiC.close();
		}
	}

	/**
	 * Shows the name and description of the displayed photo, looked up by the row id paired with
	 * the flipper's current child.
	 */
	private void showPoiImageInfoDialog() {
		// A POI without photos has no photo to describe.
		if (mFlipperImages.isEmpty()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = View.inflate(getApplicationContext(), R.layout.poi_information_dialog, null);
		builder.setView(v);
		TextView tt = (TextView) v.findViewById(R.id.title);
		TextView tv = (TextView) v.findViewById(R.id.text);
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.view_flipper);
		Uri uri = ContentUris.withAppendedId(Photo.CONTENT_URI,
				mFlipperImages.get(flipper.getDisplayedChild()).first);
		Cursor c = getContentResolver().query(uri, Photo.PROJECTION, null, null, null);
		try {
			// When the row is missing the method returns without a dialog, and the finally block
			// still closes the cursor.
			if (c.moveToFirst()) {			
				String name = c.getString(c.getColumnIndexOrThrow("name"));
				String desc = c.getString(c.getColumnIndexOrThrow("description"));
				tt.setText(name);
				tv.setText(desc);
				
			} else {
				Log.e(TAG, "Could not find photo with id: " + uri.getLastPathSegment());
				return;
			}
		} finally {
			c.close();
		}		
		builder.setPositiveButton(R.string.ok, null);
		
		AlertDialog dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.show();
	
	}

	/**
	 * Shows a route message in the POI information dialog, as MainActivity's route choices do.
	 */
	private void showRouteDialog(String title, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = View.inflate(getApplicationContext(), R.layout.poi_information_dialog, null);
		builder.setView(v);
		((TextView) v.findViewById(R.id.title)).setText(title);
		TextView tv = (TextView) v.findViewById(R.id.text);
		tv.setGravity(Gravity.TOP | Gravity.LEFT);
		tv.setText(text);
		builder.setPositiveButton(R.string.ok, null);
		AlertDialog dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.show();
	}

	private void showImageZoomDialog() {
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.view_flipper);
		// Sends the displayed photo's zoom path, so the zoom screen opens on that photo. The POI
		// id and group let it load the POI's other photos.
		if(!mFlipperImages.isEmpty()) {
			String imagePath = mFlipperImages.get(flipper.getDisplayedChild()).second;
			Intent i = new Intent(PoiInformationActivity.this, PoiInfoPitchZoomActivity.class);
			i.putExtra("path", imagePath);
			i.putExtra("gallery_flag", false);
			i.putExtra("commerce-flag", false);
			 i.putExtra("poi-id", poiId);
			 i.putExtra(Constants.CURRENT_GROUP_ID, groupId);
			 startActivity(i);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * Turns recognized swipe gestures into flipper moves and keeps the lit dot in step with them.
	 */
	private class ViewFlipperGestureListener implements
			GestureOverlayView.OnGesturePerformedListener {

		private ViewFlipper mViewFlipper;
		private GestureLibrary mGLibrary;

		private Animation mAnimFlipInNext;
		private Animation mAnimFlipOutNext;
		private Animation mAnimFlipInPrevious;
		private Animation mAnimFlipOutPrevious;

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
		public void onGesturePerformed(GestureOverlayView overlay, 	Gesture gesture) {
			ArrayList<Prediction> predictions = mGLibrary.recognize(gesture);
			// A POI without photos has no dots to move.
			if (mDotsCount == 0) {
				return;
			}
			if (predictions.size() > 0) {
				// recognize returns predictions best first, so index 0 is the strongest match.
				final Prediction prediction = predictions.get(0);
				
				for (int i = 0; i < mDotsCount; i++) {
					mDotsText[i].setTextColor(Color.GRAY);
				}
		        
		        Log.i(TAG, "Prediction for gesture: " + prediction.score);
				// Only matches scoring above 5 move the flipper.
				if (prediction.score > 5.0) {
					if (prediction.name.equalsIgnoreCase("swipe_left")) {
						mViewFlipper.setInAnimation(mAnimFlipInPrevious);
						mViewFlipper.setOutAnimation(mAnimFlipOutPrevious);						
						mViewFlipper.showNext();
						
						// Wraps by modulo. With 3 photos, dotPos going from 2 to 3 lights dot 0.
						mDotsText[(++dotPos)%mFlipperImages.size()].setTextColor(Color.WHITE);
						Log.d(TAG, "dot = " + dotPos);
												
					} else if (prediction.name.equalsIgnoreCase("swipe_right")) {
						mViewFlipper.setInAnimation(mAnimFlipInNext);
						mViewFlipper.setOutAnimation(mAnimFlipOutNext);
						mViewFlipper.showPrevious();
						
						// At 0 the dot wraps to the last photo. With 3 photos, dotPos becomes 2.
						if(dotPos > 0)
							mDotsText[(--dotPos)%mFlipperImages.size()].setTextColor(Color.WHITE);
						else {
							mDotsText[mFlipperImages.size()-1].setTextColor(Color.WHITE);
							dotPos = mFlipperImages.size()-1;
						}
						
						Log.d(TAG, "dot = " + dotPos);
						
					}
				}
			}
		}

	}

}
