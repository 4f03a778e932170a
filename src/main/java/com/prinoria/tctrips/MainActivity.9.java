package com.prinoria.tctrips;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;

import com.prinoria.tctrips.activity.AR;
import com.prinoria.tctrips.adapter.ImageAdapter;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.paris.standard.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MapActivity {

	private TabHost mTabHost;
	private View mHeader;
	// FOR CITY GALLERY INFORMATIONS
	private GridView grid;
	private ImageAdapter adapter;
	// PREPRATION TO TRIP LAYOUT
	private View mPreparationToTripView;
	// Trip information layout
	private View mAboutTripView;
	private View mAboutCityView;
	// Trip end layout
	private View mMoreTripsView;
	private View mQuestionView;
	private View mTripRatingView;
	// Trip start layout
	private View mStartMapView;
	private View mPoiInformationView;
	private View mCommercePoiInformationView;
	
	// City Map
	private View mCityMapView;
	
	// Other
	private View mCategoryView;
	private View mPoiRouteView;
	private View mBuyView;
	private View mTripView;
	private View mProgressBarLayout;
	
	//Category POIs List
	private View mCategoryPoisListView;
	
	private ImageView mHeaderLeftButton;
	private ImageView mHeaderRightButton;
	private TextView mHeaderText;
	private TextView tripRateHeader;
	private Button tripRatingYes;
	private Button tripRatingNo;
	private Button mapListCityMapButton;
	private View.OnClickListener mBackButtonListener;
	private View.OnClickListener mLeftButtonCityMapListener;
	
	// SLIDER
	private SlidingDrawer mSlidingDrawer;
	private View mCategoryPoisView;
	// POI LISTS
	private List<Long> mPoiIdList = new ArrayList<Long>();
	/**
	 * Index into mPoiIdList of the POI in focus. The AR Trip tab reads it without a bounds check.
	 */
	private int mCurrentPoiPos;
	private long mCurrentGroupId;
	private Location lastUserLocation;
	/**
	 * Category filter id, where "0" is the value the City Map tab resets it to.
	 */
	private String categoryFromCategoryListId="0";
	
	/**
	 * Branches are chosen by exact tab label. Any id not listed here falls to the last branch,
	 * which hides the rating view and the categories bar.
	 */
	private class DefaultOnTabChangedListener implements
	TabHost.OnTabChangeListener {
		public void onTabChanged(String tabId) {
			// This only requests a collection on each tab switch; nothing waits on its result.
			System.gc();
			if (tabId.equals("Trip Map")) {

				// mBackButtonListener takes effect only when passed to setOnClickListener, which
				// this branch does below.
				mBackButtonListener = new DefaultBack();

				TextView ButtonRightCameraText = (TextView) mHeader
						.findViewById(R.id.right_top_photo_text);
				ImageView ButtonRightCamera = (ImageView) mHeader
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
				ButtonRightCameraText.setVisibility(View.INVISIBLE);
				ButtonRightCamera.setVisibility(View.INVISIBLE);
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
				// Without this call, the new DefaultBack above would not reach the header button.
				mHeaderLeftButton.setOnClickListener(mBackButtonListener);
				mHeaderLeftButton.setVisibility(View.VISIBLE);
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
				mapListCityMapButton.setVisibility(View.INVISIBLE);
			} else if (tabId.equals("City Map")) {
				// The new DefaultBack is stored but not attached here. The header left button
				// keeps whatever listener it already had, and this branch hides that button
				// anyway.
				mBackButtonListener = new DefaultBack();
				// Entering City Map clears any chosen category so it matches the "0" passed to
				// setCityMapPoi below.
				categoryFromCategoryListId="0";
				TextView ButtonRightCameraText = (TextView) mHeader
						.findViewById(R.id.right_top_photo_text);
				ImageView ButtonRightCamera = (ImageView) mHeader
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
				ButtonRightCameraText.setVisibility(View.INVISIBLE);
				mHeaderRightButton.setVisibility(View.VISIBLE);
				ButtonRightCamera.setVisibility(View.INVISIBLE);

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
				// slider_handlea may be absent from mStartMapView, so its visibility is changed
				// only when it is found.
				if (mStartMapView.findViewById(R.id.slider_handlea) != null) {
					mStartMapView.findViewById(R.id.slider_handlea)
							.setVisibility(View.INVISIBLE);
				}
				// If index 2 is not the City Map tab, this re-enters onTabChanged with that tab's
				// id before the rest of this branch runs.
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
				setPoiListCLM();
				mHeaderLeftButton.setVisibility(View.INVISIBLE);
				mapListCityMapButton.setOnClickListener(mLeftButtonCityMapListener);
				mapListCityMapButton.setVisibility(View.VISIBLE);

			} else if (tabId.equals("Gallery")) {
				// As in City Map, this listener is stored but not attached to the header button in
				// this branch.
				mBackButtonListener = new DefaultBack();
				TextView ButtonRightCameraText = (TextView) mHeader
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
				ImageView ButtonRightCamera = (ImageView) mHeader
						.findViewById(R.id.button_right_camera);
				ButtonRightCameraText.setVisibility(View.VISIBLE);
				ButtonRightCamera.setVisibility(View.VISIBLE);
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

				// A new adapter is built on every visit, so photos added since the last visit
				// appear. An empty gallery gets a different header text.
				adapter = new ImageAdapter(MainActivity.this, "grid");
				grid.setAdapter(adapter);
				if(adapter.getCount() == 0){
					((TextView) findViewById(R.id.galleryHeader)).setText(R.string.GalleryEmpty);
				}else{
					((TextView) findViewById(R.id.galleryHeader)).setText(R.string.Gallery);
				}
				// GONE overrides the INVISIBLE set above, so the drawer also takes no layout space
				// while the gallery shows.
				mSlidingDrawer.setVisibility(View.GONE);
				mHeaderLeftButton.setVisibility(View.VISIBLE);
				mapListCityMapButton.setVisibility(View.INVISIBLE);

			}else if(tabId.equals("AR Trip")){
				Location poiLocation = new Location("");
				
				// mCurrentPoiPos must be a valid index into mPoiIdList. With an empty list this
				// throws before any query runs.
				final long poiId = mPoiIdList.get(mCurrentPoiPos);
				final Uri uri = ContentUris.withAppendedId(Poi.CONTENT_URI, poiId);
				final Cursor c = getContentResolver().query(uri, Poi.PROJECTION, null, null, null);
				try {
					if (c != null && c.moveToFirst()) {
						// parseDouble throws on null or non-numeric text. The catch below then
						// keeps whatever was set before the failure, and the distance check still
						// runs.
						double pointLat = Double.parseDouble(c.getString(
								c.getColumnIndexOrThrow("orient_map_lat")));
						poiLocation.setLatitude(pointLat);
						double pointLon = Double.parseDouble(c.getString(
								c.getColumnIndexOrThrow("orient_map_lng")));
						poiLocation.setLongitude(pointLon);
					} else {
						Log.e("MainActivity", "Could not find poi with id: "+ poiId);
						// With no matching row, the tab and back listener stay as they are, and no
						// AR screen or dialog appears. The finally block still closes the cursor.
						return;
					}
				} catch (Exception e) {
					// unparsable coordinates leave the location as far as it got
				} finally {
					if (c != null) {
						c.close();
					}
				}
				// The AR screen opens only when a user fix exists, the POI is under 10000 metres
				// (10 km) away and airplane mode is off. In every other case the distance dialog
				// is shown instead.
				if (lastUserLocation!=null && lastUserLocation.distanceTo(poiLocation) < 10000f && 
						!isAirplaneModeOn(getApplicationContext()))	{
					// Both branches switch back to tab 0, so the AR Trip tab never stays selected.
					// This call re-enters onTabChanged with tab 0's id before the activity starts
					// or the dialog appears.
					mTabHost.setCurrentTab(0);
					mBackButtonListener = new DefaultBack();
					final Intent i = new Intent(MainActivity.this, AR.class);
					// The id is boxed so the "path" extra holds one POI id, not a list.
					i.putExtra("path", (Serializable) mPoiIdList.get(mCurrentPoiPos));
					// "group-id" is sent as a long so the extra's type matches mCurrentGroupId.
					i.putExtra("group-id", (long) mCurrentGroupId);
					i.putExtra("ar-mode", 2);
					startActivity(i);
				} else {
					mTabHost.setCurrentTab(0);
					mBackButtonListener = new DefaultBack();
					
					final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					final View alerView = View.inflate(getApplicationContext(), R.layout.poi_information_dialog, null);
					
					builder.setView(alerView);
					final TextView tt = (TextView) alerView.findViewById(R.id.title);
					final TextView tv = (TextView) alerView.findViewById(R.id.text);
					tt.setText("");
					tv.setText(getString(R.string.ARDistance));
					builder.setPositiveButton(R.string.ok ,null);
					final AlertDialog dialog = builder.create();
					dialog.setOwnerActivity(MainActivity.this);
					dialog.show();
				}
				

			}else{
				mBackButtonListener = new DefaultBack();
				ImageView ButtonRightCamera = (ImageView) mHeader
						.findViewById(R.id.button_right_camera);
				TextView ButtonRightCameraText = (TextView) mHeader
						.findViewById(R.id.right_top_photo_text);
				ButtonRightCameraText.setVisibility(View.INVISIBLE);
				ButtonRightCamera.setVisibility(View.INVISIBLE);
				mHeaderRightButton.setVisibility(View.VISIBLE);
				mCategoryPoisListView.setVisibility(View.INVISIBLE);
				// This attaches the DefaultBack created at the top of this branch.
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
	 * Hides the POI bottom bar and shows the rating buttons, then attaches a fresh DefaultBack to
	 * the header left button.
	 */
	private class FinishTripListener implements View.OnClickListener {

		public void onClick(View v) {
			findViewById(R.id.bottomBarPOI)
					.setVisibility(View.GONE);

			tripRatingNo.setVisibility(View.VISIBLE);
			tripRatingYes.setVisibility(View.VISIBLE);
			mBackButtonListener = new DefaultBack();
			mHeaderLeftButton.setOnClickListener(mBackButtonListener);

		}

	}

	/**
	 * Returns to the map with every POI action button and rating control hidden, and selects tab
	 * 2.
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

			// HardBack is stored but not attached here. It finishes the activity once some later
			// step passes mBackButtonListener to a button.
			mBackButtonListener = new HardBack();
			mHeaderText.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Closes this activity on click.
	 */
	private class HardBack implements View.OnClickListener {

		public void onClick(View v) {

			finish();

		}
	}

	/**
	 * Reveals the header and tabs only after the download broadcast arrives, and removes the
	 * progress layout from layout entirely.
	 */
	private class DownloadPoiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mHeader.setVisibility(View.VISIBLE);
			mTabHost.setVisibility(View.VISIBLE);
			mProgressBarLayout.setVisibility(View.GONE);

			setFirstStartUpFlag();
			// mPoiIdList is filled here, before the map, popup and centring steps that follow. The
			// AR Trip branch also reads this list.
			fillPoiIdList();
			setMapPoi();
			setTripArea();
			showCurrentPoiPopup();
			centerOverlays();

		}

	}

	/**
	 * Holds a coordinate in decimal degrees until it is converted for the map.
	 */
	static class Loc {
		public double m_lat, m_lon;

		public Loc(double lat, double lon) {
			m_lat = lat;
			m_lon = lon;
		}

		public GeoPoint toGeoPoint() {
			// GeoPoint takes integer microdegrees, so 48.8584 becomes 48858400. The int cast
			// truncates toward zero, which drops anything below one microdegree.
			return new GeoPoint((int) (1e6 * m_lat), (int) (1e6 * m_lon));
		}
	}

}
