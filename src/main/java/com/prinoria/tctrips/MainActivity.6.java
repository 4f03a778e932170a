package com.prinoria.tctrips;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.prinoria.tctrips.activity.AR;
import com.prinoria.tctrips.database.CommercialPoi;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.LocationUtil;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MapActivity {

  /**
   * POI ids of the current group in trip order; mCurrentPoiPos indexes this list.
   */
  private List<Long> mPoiIdList = new ArrayList<Long>();
  private int mCurrentPoiPos;

  private long mCurrentGroupId;

  private Button mapListCityMapButton;
  private ImageView mHeaderLeftButton;

  private SlidingDrawer mSlidingDrawer;
  
  private ListView mSlidingList;
  private Location lastUserLocation;
  private String route;
 
  private View mStartMapView; 

  private Button.OnClickListener mBackButtonListener;

  private View mCommercePoiInformationView;

  /**
   * Ends the trip: hides the POI bar, shows the rating buttons and resets the header back button
   * to the default behaviour.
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
   * Wires the start-map bar. Every choice button hides the whole set of choices, and the route
   * label shows them again.
   */
  private void prepareMapBotomBar(){
	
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
						  
						  mSlidingList.setVisibility(View.VISIBLE);
						  AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
							View factory = View.inflate(getApplicationContext(),R.layout.poi_information_dialog, null);
							builder.setView(factory);
							TextView tt=(TextView)factory.findViewById(R.id.title);
							TextView tv=(TextView)factory.findViewById( R.id.text);
							// TOP and LEFT use separate bits, so adding them gives the same flags
							// as OR-ing them.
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
								// The source point goes out as doubles but the destination as the
								// raw database strings, so the directions screen has to read each
								// pair with the matching type.
								i.putExtra("src-point-lan", lastUserLocation.getLatitude());
								i.putExtra("src-point-long", lastUserLocation.getLongitude());
								i.putExtra("dest-point-lan", c.getString(c.getColumnIndexOrThrow("orient_map_lat")));
								i.putExtra("dest-point-long", c.getString(c.getColumnIndexOrThrow("orient_map_lng")));
								// The position, not the POI id, is what the directions screen gets
								// back.
								i.putExtra("poi-post-direction", mCurrentPoiPos);
								i.putExtra("commerce-flag", true);

								startActivity(i);}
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
		        	  
		      			Location poiDistance = new Location("");
		      			long poiId = mPoiIdList.get(mCurrentPoiPos);
		      			Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI, poiId);
		      			Cursor c = getContentResolver().query(poiUri, Poi.PROJECTION, null, null, null);
		      			
		      			try {
		      				// With no matching row the handler returns before hiding the buttons,
		      				// so the bar stays as it was.
		      				if (!(c != null && c.moveToFirst())) {
		      					Log.e("MainActivity", "Could not find poi with id: " + poiId);
		      					return;
		      				}
		      				poiDistance.setLatitude(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))));
		      				poiDistance.setLongitude(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))));
		      			} catch (Exception e) {
		      				// go on with the position read so far
		      			}
		      		
		      		tripDesc.setVisibility(View.GONE);
					  googleDir.setVisibility(View.GONE);
					  arDir.setVisibility(View.GONE);
					  cancel.setVisibility(View.GONE);
					  tripTips.setVisibility(View.GONE);
					  mSlidingDrawer.setVisibility(View.VISIBLE);
		      		
		      		// check distance
		    		if (lastUserLocation != null && lastUserLocation.distanceTo(poiDistance) < 10000) 
					{
		    			Intent i = new Intent(MainActivity.this, AR.class);
		    			i.putExtra("poi-number", mCurrentPoiPos);
						Log.d("MainActivity", "poid id = " + mCurrentPoiPos);
						// "path" carries the POI's database id, while "poi-number" carries its
						// position in the trip.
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
		  
			    // A position past the last id means every POI has been visited; the else branch
			    // then ends the trip instead of reading a row.
			    if (mCurrentPoiPos < mPoiIdList.size()) {
	
			      // read the route to the current POI from the database
			      Uri uri = ContentUris.withAppendedId(Poi.CONTENT_URI, mPoiIdList.get(mCurrentPoiPos));
			      Cursor c = getContentResolver().query(uri, Poi.PROJECTION, null, null, null);
			      try {
			        c.moveToFirst();
			        route = c.getString(c.getColumnIndexOrThrow("route_from_poi_prev"));
			
			        TextView routeToPoi = (TextView) mStartMapView.findViewById(R.id.route_to_poi);
			        // Position 0 is the starting point and is labelled as such; later POIs are
			        // labelled by their position number.
			        if(mCurrentPoiPos==0)
			           	 routeToPoi.setText(getString(R.string.WayToPoiStart) + " " + getString(R.string.Orient));
			           else
			             routeToPoi.setText(getString(R.string.WayToPoi) + " " + mCurrentPoiPos);
			           
				  // Tapping the route label brings the choice buttons back and hides the drawer,
				  // the reverse of what each choice button does.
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
		        
		        public void onClick(View v){	      	
		        // Reads the position at tap time, not at the time the listener was set up.
		        tripBuyStateCheck(mCurrentPoiPos);
		        	  
		        }
		      });
		        
		        }finally {
		            c.close();
		          }
			      
			      } else {
			          // no POI left: hide the POI bar and show the rating buttons
			      FinishTripListener ftl = new FinishTripListener();
			      // The listener ignores its view, so it can be run directly with null to switch
			      // to the rating buttons.
			      ftl.onClick(null);
			      }
		  
	  }
  
  
  /**
   * Frames the whole trip of the current group and expects it to hold at least one POI.
   * Coordinates are scaled by 1E6 into the integer microdegrees GeoPoint uses, e.g. 48.8566
   * becomes 48856600.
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
      // The first row seeds both the minimum and the maximum, so the bounds start at a real POI
      // and not at 0,0, which would stretch the box to the equator.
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
      MapController mapcontroller = mapView.getController();

      int centerLat = minLat + (maxLat - minLat) / 2;
      int centerLon = minLon + (maxLon - minLon) / 2;

      // The map is centred on the first POI of the trip, not on the middle of the box.
      mapcontroller.animateTo(new GeoPoint(startLat, startLon));

      // The start point lies inside the box, so doubling each extent lets a span centred on it
      // still cover every POI. The extra 100 microdegrees keeps a single-POI trip from zooming to
      // a zero span.
      mapcontroller.zoomToSpan(Math.abs(maxLat - minLat) * 2 + 100, Math.abs(maxLon - minLon) * 2 + 100);
    } finally {
      c.close();
    }

  }

  /**
   * Zooms to the current POI and then opens its popup. If the row is missing, the early return
   * skips the popup as well.
   */
  private void zoomToNextPoi() {
    MapView mapView = (MapView) findViewById(R.id.start_map);
    MapController mapcontroller = mapView.getController();

    Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI, mPoiIdList.get(mCurrentPoiPos));
    Cursor c = getContentResolver().query(poiUri, Poi.PROJECTION, null, null, null);
    try {
      if (!(c != null && c.moveToFirst())) {
        Log.e("MainActivity", "Could not find poi with id: " + mPoiIdList.get(mCurrentPoiPos));
        return;
      }

      // The span is in microdegrees, so 5500 is 0.0055 degrees each way.
      mapcontroller.zoomToSpan(5500, 5500);

      mapcontroller.animateTo(new GeoPoint((int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))) * 1E6),
          (int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))) * 1E6)));

    } finally {
      c.close();
    }

    showCurrentPoiPopup();
  }

  /**
   * Same zoom as for the current POI, but for any position and without the popup.
   */
  private void zoomToPoi(int pos) {
    MapView mapView = (MapView) findViewById(R.id.start_map);
    MapController mapcontroller = mapView.getController();

    Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI, mPoiIdList.get(pos));
    Cursor c = getContentResolver().query(poiUri, Poi.PROJECTION, null, null, null);
    try {
      if (!(c != null && c.moveToFirst())) {
        Log.e("MainActivity", "Could not find poi with id: " + mPoiIdList.get(pos));
        return;
      }

      mapcontroller.zoomToSpan(5500, 5500);

      mapcontroller.animateTo(new GeoPoint((int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))) * 1E6),
          (int) (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))) * 1E6)));

    } finally {
      c.close();
    }
  }

  /**
   * MapActivity requires this; this screen reports that no route is displayed.
   */
  @Override
  protected boolean isRouteDisplayed() {
    return false;
  }
  
  /**
   * Shows the commercial POI panel and switches the header to its own back behaviour.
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

    // Moves from before the first row onto the matching row, if there is one, before the cursor is
    // handed on.
    c.moveToNext();
    showCommercePoiInformation(c);
  }
  
}
