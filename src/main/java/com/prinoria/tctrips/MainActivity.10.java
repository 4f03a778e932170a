package com.prinoria.tctrips;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import com.prinoria.tctrips.adapter.PoiListAdapter;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.paris.standard.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Walks the user through the POIs in mPoiIdList on a map. mCurrentPoiPos indexes that list and
 * runs from 0 to mPoiIdList.size(). The value size() means every POI was passed and the rating
 * prompt is showing. The listeners that leave that prompt step it back by one.
 */
public class MainActivity extends MapActivity {
	private Location lastUserLocation;
	private int     mCurrentPoiPos;
	private View     mCityMapView;
	private View     mMoreTripsView;
	private View     mAboutTripView;
	private View     mCategoryView;
	private View     mPoiInformationView;
	private View     mCommercePoiInformationView;
	private TextView tripRateHeader;
	private Button   tripRatingYes;
	private Button   tripRatingNo;
	private View     mTripRatingView;
	private View     mTripView;
	private View     mAboutCityView;
	private View     mPreparationToTripView;
	private View     mQuestionView;
	private View     mPoiRouteView;
	private TabHost.TabSpec  mTab1;
	private TabHost  mTabHost;
	private List<Long>                  mPoiIdList = new ArrayList<Long>();
	private PoiListAdapter              mPoiListAdapter;
	/**
	 * Per-POI state parallel to mPoiIdList: 1 is set on the POI that becomes current, and 2 on the
	 * one being left.
	 */
	private int[]                       mPoiStateList;

	private View   mStartMapView;
	private TextView mHeaderText;
	private ImageView mHeaderLeftButton;
	private SlidingDrawer mSlidingDrawer;
	private View.OnClickListener    mBackButtonListener;

	/**
	 * Plain latitude/longitude pair in degrees.
	 */
	static class Loc {
		public Loc(double lat, double lon) {
			m_lat = lat;
			m_lon = lon;
		}

		/**
		 * GeoPoint takes integer microdegrees, and the cast truncates toward zero. For example,
		 * 48.8566 becomes 48856600.
		 */
		public GeoPoint toGeoPoint() {
			return new GeoPoint((int) (m_lat * 1e6), (int) (m_lon * 1e6));
		}

		public double m_lat;
		public double m_lon;

	};

	/**
	 * Orders by descending latitude, so the northernmost Loc sorts first.
	 */
	public class PointComparable implements Comparator<Loc> {
		@Override
		public int compare(Loc o1, Loc o2) {
			return o1.m_lat > o2.m_lat ? -1 : (o1.m_lat == o2.m_lat ? 0 : 1);
		}
	}


	/**
	 * Leaves the rating prompt and steps mCurrentPoiPos back from size() to the last POI, then
	 * offers the store page.
	 */
	private class TripRatingListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			tripRateHeader.setVisibility(View.GONE);
			tripRatingYes.setVisibility(View.GONE);
			tripRatingNo.setVisibility(View.GONE);
			mSlidingDrawer.setVisibility(View.VISIBLE);
			mCurrentPoiPos--;
			findViewById(R.id.bottomBarPOI).setVisibility(View.VISIBLE);
			Uri uri = Uri.parse("market://details?id="	+ getApplicationContext().getPackageName());
			Intent rateAppIntent = new Intent(Intent.ACTION_VIEW,uri);
			// The store intent is started only if some activity can handle it, so devices without
			// a market app do not throw ActivityNotFoundException.
			if (getPackageManager().queryIntentActivities(	rateAppIntent, 0).size() > 0) {
				startActivity(rateAppIntent);
			}
		}
	}

	/**
	 * Called directly with a null view, so it must not use v.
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
	 * Marks the current POI as left and advances to the next one.
	 */
	private class MapPoiListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			Log.d("MainActivity", "current tab = " + mTabHost.getCurrentTab());
			mSlidingDrawer.setVisibility(View.VISIBLE);
			mPoiStateList[mCurrentPoiPos] = 2;
			mCurrentPoiPos++;
			// After the last POI, mCurrentPoiPos equals size() and there is no next entry to mark
			// current.
			if (mCurrentPoiPos < mPoiIdList.size()) {
				mPoiStateList[mCurrentPoiPos] = 1;
			}
			prepareAllPoiSlider();
			View mTripMapView = mStartMapView;
			mTripMapView.findViewById(R.id.map_bottom_bar).setVisibility(View.VISIBLE);

			// Past the last POI: show the rating prompt instead of the map bar and the drawer.
			if (mCurrentPoiPos == mPoiIdList.size()) {
				Log.d("MainActivity", "klikkkk");

				tripRateHeader.setVisibility(View.VISIBLE);
				tripRatingYes.setVisibility(View.VISIBLE);
				tripRatingNo.setVisibility(View.VISIBLE);
				findViewById(R.id.bottomBarPOI).setVisibility(View.GONE);
				mSlidingDrawer.setVisibility(View.GONE);

			} else {

				mTab1.setContent(mTripMapView.getId());
				mTripMapView.setVisibility(View.VISIBLE);
				mQuestionView.setVisibility(View.INVISIBLE);
				setMapPoi();
				zoomToNextPoi();

				mPoiListAdapter.notifyDataSetChanged();
				mSlidingDrawer.setVisibility(View.VISIBLE);
				prepareMapBotomBar();
			}
			// The rating prompt keeps its surrounding views, so the other screens are hidden only
			// while a POI remains.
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
			// On tab 1, the map bar and drawer stay hidden even though they were shown above.
			if (mTabHost.getCurrentTab() == 1) {
				mCityMapView.findViewById(R.id.map_bottom_bar).setVisibility(View.INVISIBLE);
				mSlidingDrawer.setVisibility(View.INVISIBLE);

			}
		}
	}

	/**
	 * Shows the trip map over every other screen without changing mCurrentPoiPos. Other listeners
	 * call it directly with a null view.
	 */
	private class StartMapPoiListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			Log.e("MainActivity", "curr poi " + mCurrentPoiPos);
			prepareAllPoiSlider();
			View mTripMapView = mStartMapView;
			mTab1.setContent(mTripMapView.getId());
			mTripMapView.setVisibility(View.VISIBLE);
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
			// Correct answer on the last step: finish the trip instead of returning to the map.
			if (mCurrentPoiPos == mPoiIdList.size()) {
				new FinishTripListener().onClick(null);
			} else {
				new StartMapPoiListener().onClick(null);
				setMapPoi();
				zoomToNextPoi();
				prepareMapBotomBar();
			}

		}
	}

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
	 * Same screen switch as MoreTripsListener, but it first leaves the rating prompt. It also
	 * steps mCurrentPoiPos back from size() to the last POI.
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

	private class MoreTripsSearchOnEditorActionListener implements
			TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			filterMoreTripsList(v);
			// Returning true consumes the editor action, so the default IME handling does not run.
			return true;
		}
	}

	/**
	 * Jumps the trip to the POI whose row id was tapped. Only the first matching entry in
	 * mPoiIdList is used.
	 */
	private class PoiListListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			for (int i = 0; i < mPoiIdList.size(); ++i) {
				if (mPoiIdList.get(i) == id) {
					// When showTripOrderDialog returns true, the position is left unchanged.
					if (showTripOrderDialog(i)) {
						break;
					}

					// The POI being left is marked 2 before mCurrentPoiPos moves, and the new one
					// is marked 1.
					mPoiStateList[mCurrentPoiPos] = 2;
					mCurrentPoiPos = i;
					mPoiStateList[mCurrentPoiPos] = 1;
					mSlidingDrawer.close();
					mPoiListAdapter.notifyDataSetChanged();
					new StartMapPoiListener().onClick(null);
					setMapPoi();
					zoomToPoi(i);
					prepareMapBotomBar();
					showCurrentPoiPopup();
					break;
				}
			}
		}
	}

	/**
	 * Opens the current POI's information only when the last known user location is within 50
	 * metres of the POI. Location.distanceTo returns metres.
	 */
	private class NextPoiCityGame implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Location lastKnownLocation;
			lastKnownLocation = lastUserLocation;

			Location poiLocation = new Location("");
			// mCurrentPoiPos must be a valid index here; at size() the get throws.
			long id = mPoiIdList.get(mCurrentPoiPos);

			Uri poi = ContentUris.withAppendedId(Poi.CONTENT_URI, id);

			Cursor cursor = getContentResolver().query(poi, Poi.PROJECTION,
					null, null, null);
			try {
				// A missing row logs and returns, and the finally block still closes the cursor.
				if (cursor == null || !cursor.moveToFirst()) {
					Log.e("MainActivity", "Could not find poi with id: " + id);
					return;
				}
				// Coordinates are stored as strings. Text that is not a number throws
				// NumberFormatException out of onClick.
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
				// Otherwise, an unknown location or one too far away shows the distance warning.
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
	 * Shows the POI information screen and optionally hides the view given at construction. A null
	 * viewToHide is allowed.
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
			mHeaderLeftButton.setOnClickListener(new DefaultBack());
			mPoiInformationView.setVisibility(View.VISIBLE);
			prepareAllPoiSlider();

		}
	}

	/**
	 * Returns from the POI information screen to the trip map. It hides the direction and tips
	 * buttons in both the information view and the map bottom bar, and restores the default back
	 * action.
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
	 * Closes the rating prompt and steps mCurrentPoiPos back from size() to the last POI. A later
	 * back press then runs PoiInformationBack.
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
}
