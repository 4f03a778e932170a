package com.prinoria.tctrips;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;
import com.prinoria.tctrips.adapter.CategoryPoisAdapter;
import com.prinoria.tctrips.database.CommercialPoi;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.TripMode;
import com.prinoria.tctrips.utils.Utils;
import com.google.android.maps.MapActivity;

/**
 * Screens are switched by toggling view visibility inside the tab host rather than by starting
 * activities. Each screen records its own back behaviour in mBackButtonListener.
 */
public class MainActivity extends MapActivity {
    private TabHost mTabHost;
    private TabHost.TabSpec mTab1; // this is the trip tab
    private SlidingDrawer mSlidingDrawer;
    private View mTripView;
    private View mStartMapView;
    private View mTripRatingView;
    private View mPreparationToTripView;
    private View mMoreTripsView;
    private View mPoiInformationView;
    private View mCommercePoiInformationView;
    private View mPoiRouteView;
    private View mQuestionView;
    private View mAboutCityView;
    private View mAboutTripView;
    private View mCategoryView;
    private View mBuyView;
    private View mCategoryPoisView;
    private View mCategoryPoisListView;
    private ListView mCategoryPoisList;
    private TextView mHeaderText;
    private View mCityMapView;
    private ImageView mHeaderLeftButton;

    private ImageView mHeaderRightButton;
    private Button mapListCityMapButton;
    private View.OnClickListener mLeftButtonCityMapListener;

    private Location lastUserLocation;
    private TripMode mCurrentTripMode;
    /**
     * Starts as "0" until a category is picked from the category list; the map buttons read it to
     * choose which category to show.
     */
    private String categoryFromCategoryListId = "0";
    private String lastCategoryId;

    private Button tripRatingYes;
    private Button tripRatingNo;
    private TextView tripRateHeader;
	private View mHeader;

    private View.OnClickListener mBackButtonListener;

    /**
     * Shows the about-trip text in the trip tab and makes back return to the trip view.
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
	 * Opens the POI list for the tapped category and records that category for the map button.
	 */
	private class CategoriesListListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            mCategoryPoisList = (ListView) mCategoryPoisView.findViewById(R.id.listCategoryPois);

            mCategoryView.setVisibility(View.INVISIBLE);
            mCategoryPoisView.setVisibility(View.VISIBLE);
            
            // CursorAdapter hands back its shared cursor moved to the tapped row. Every column is
            // read during this call, and the info text is copied into a final String, because the
            // list may move the cursor before the dialog opens.
            final Cursor categoryCursor = (Cursor) parent.getItemAtPosition(position);

            // Show category title
            TextView tv = (TextView) mCategoryPoisView.findViewById(R.id.category_title);
            // getColumnIndexOrThrow throws IllegalArgumentException if the category cursor lacks
            // the column.
            tv.setText(categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("acn_name")));

            // Set In-button for an infobox on title
            Button categoryInfoButton = (Button) mCategoryPoisView.findViewById(R.id.categoryInfoButton);
            // The text is captured now because the dialog may be opened long after the cursor has
            // moved to another row.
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

                    // A null listener means the OK button only dismisses the dialog.
                    builder.setPositiveButton(R.string.ok, null);

                    builder.show();
                }
            });

            String catId = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("_id"));
            
    		// set the category logo photo
            String photoPathSingle = Utils.getTripPhotoPath(0L, Long.valueOf(catId), "photo.jpg");
            
            ImageView icon = (ImageView) mCategoryPoisView.findViewById(R.id.categoryLogo);		          
            icon.setBackgroundResource(R.drawable.transparent_drawable);		            
            // decodeFile returns null for a missing or unreadable file. setImageBitmap(null) then
            // leaves only the transparent background set above.
            Bitmap bm = BitmapFactory.decodeFile(photoPathSingle);
            icon.setImageBitmap(bm);
            
            //set categoryFromCategoryListId for use at map/list
            Button mapButton = (Button) mCategoryPoisView.findViewById(R.id.categoryListToMap);
            // The map button's listener reads this field when it is clicked, not catId, so a later
            // change to the field also changes which category the map shows.
            categoryFromCategoryListId = catId;
            mapButton.setOnClickListener(new CityMapCategoryListener());
            
            lastCategoryId = catId;
            
            Log.d("MainActivity", "lastCategoryId"+catId);
            
            // The category id is passed as a selection argument, not joined into the SQL. The
            // cursor is handed to the adapter and is not closed here.
            Cursor cCategory = getContentResolver().query(
                    CommercialPoi.CONTENT_URI, 
                    CommercialPoi.PROJECTION, 
                    "ac_id=?", 
                    new String[]{ catId }, 
                    null);

            Log.e("MainActivity", "cCategory = "+cCategory + " ile comPoi="+cCategory.getCount());
            
            // The location and trip mode current at the moment of the tap are passed in. A later
            // reassignment of those fields does not reach this adapter.
            mCategoryPoisList.setAdapter(
                	new CategoryPoisAdapter(
                			MainActivity.this, 
                			cCategory, 
                			2, 
                			R.layout.trip_item, 
                			lastUserLocation, 
                			mCurrentTripMode));
            mCategoryPoisList.setOnItemClickListener(new CategoryPoiListListener());
        }
    }
    /**
     * Opens the city map for the last chosen category and also rebuilds the POI list.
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

            // The category is copied before the two tab switches and written back after them, so
            // setCityMapPoi gets the category chosen before the click whatever the tab changes do
            // to the field.
            String copyCuString = categoryFromCategoryListId;
            
              // TabHost ignores a switch to the tab already showing, so going through tab 1 first
              // makes the switch to tab 2 a real change even when tab 2 is current, and its
              // content and change handling run again.
              mTabHost.setCurrentTab(1);
              mTabHost.setCurrentTab(2);


            //will set category to previous one
            categoryFromCategoryListId = copyCuString;
      
              setCityMapPoi(categoryFromCategoryListId);

              //now we are calling setpoilist             
              setPoiListCLM();

        }
    }
    /**
     * Opens the details of the tapped commercial POI in place of the category list.
     */
    private class CategoryPoiListListener implements	AdapterView.OnItemClickListener {
        
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // The list-return handler is only stored in mBackButtonListener. The header button
            // gets no listener here, so tapping it does nothing while the commerce details are
            // shown.
            mBackButtonListener = new CommercePoiInformationBackToList();
            mHeaderLeftButton.setVisibility(View.VISIBLE);
            mHeaderLeftButton.setOnClickListener(null);
            
            mapListCityMapButton.setVisibility(View.INVISIBLE);
        	
        	mCategoryPoisListView.setVisibility(View.INVISIBLE);
            mCategoryPoisView.setVisibility(View.INVISIBLE);
            mCommercePoiInformationView.setVisibility(View.VISIBLE);
          
    		// Every detail field is set visible each time, before showCommercePoiInformation fills
    		// them, so none stays hidden from an earlier state.
    		mCommercePoiInformationView.findViewById(R.id.cpoi_address).setVisibility(View.VISIBLE);
    		mCommercePoiInformationView.findViewById(R.id.cpoi_description).setVisibility(View.VISIBLE);
    		mCommercePoiInformationView.findViewById(R.id.cpoi_name).setVisibility(View.VISIBLE);
    		mCommercePoiInformationView.findViewById(R.id.cgesture_view).setVisibility(View.VISIBLE);
    		mCommercePoiInformationView.findViewById(R.id.cinfo).setVisibility(View.VISIBLE);
    		mCommercePoiInformationView.findViewById(R.id.cimage_count).setVisibility(View.VISIBLE);
    		mCommercePoiInformationView.findViewById(R.id.czoom).setVisibility(View.VISIBLE);
    		
            final Cursor categoryCursor = (Cursor) parent.getItemAtPosition(position);
            
            showCommercePoiInformation(categoryCursor);
        }
    }
    private class CategoryPoiCityMapSearchOnEditorActionListener implements
			TextView.OnEditorActionListener {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning true consumes the editor action, so the keyboard's default action does not
			// run after filtering.
			filterCategoryPoisCityMap(v);
			return true;
		}
	}
	/**
	 * Leaves the commerce details for the map tab showing the start map, with the category bar
	 * visible and trip buttons gone.
	 */
	private class CommercePoiInformationBack implements View.OnClickListener {
        
		public void onClick(View v) {
        	           
            TextView ButtonRightCameraText = (TextView) mHeader.findViewById(R.id.right_top_photo_text);
            
            ImageView ButtonRightCamera = (ImageView) mHeader.findViewById(R.id.button_right_camera);
            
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
            mStartMapView.findViewById(R.id.categories_bar).setVisibility(View.VISIBLE);
            mBackButtonListener = new DefaultBack();

            // The slider handle may be absent from this layout, hence the null check before hiding
            // it.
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
            // map_bottom_bar is hidden after showBottomBar, so it ends up invisible here whatever
            // that earlier call did to it.
            mStartMapView.findViewById(R.id.map_bottom_bar).setVisibility(View.INVISIBLE);
            
            
            // The header back button is hidden but still gets DefaultBack. The map/list button
            // takes over the left slot with the city map listener.
            mHeaderLeftButton.setVisibility(View.INVISIBLE);
        	mapListCityMapButton.setOnClickListener(mLeftButtonCityMapListener);
        	mapListCityMapButton.setVisibility(View.VISIBLE);
        	mHeaderLeftButton.setOnClickListener(mBackButtonListener);
        }
    }
	/**
	 * Leaves the commerce details for the POI list on the map tab.
	 */
	private class CommercePoiInformationBackToList implements View.OnClickListener {
        
		public void onClick(View v) {
			
			
			// This one takes to listview but from map
            TextView ButtonRightCameraText = (TextView) mHeader.findViewById(R.id.right_top_photo_text);
            ImageView ButtonRightCamera = (ImageView) mHeader.findViewById(R.id.button_right_camera);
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
            
            ButtonRightCameraText.setVisibility(View.INVISIBLE);
            
            
            mHeaderRightButton.setVisibility(View.VISIBLE);
            ButtonRightCamera.setVisibility(View.INVISIBLE);
            showBottomBar();
            // Unlike CommercePoiInformationBack, this rebuilds the POI list and at the end shows
            // the list instead of the city map.
            setPoiListCLM();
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
            // The city map is hidden and the list shown last, overriding the map-tab switch above.
            mCityMapView.setVisibility(View.INVISIBLE);
            mCategoryPoisListView.setVisibility(View.VISIBLE);  

        }
    }
	/**
	 * Opens the map tab filtered to the category chosen in the category list.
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
	private class CategoryPoiSearchOnEditorActionListener implements
			TextView.OnEditorActionListener {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			filterCategoryPois(v);
			return true;
		}
	}
	/**
	 * Back from the trip view: ends the activity.
	 */
	private class HardBack implements View.OnClickListener {
		public void onClick(View v) {
			finish();

		}

	}

	/**
	 * Returns to the trip view in tab 0 and hides every other screen and the trip action buttons.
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
			// Tab 0's content is set back to the trip view, undoing AboutTripListener, which
			// points the same tab at the about-trip view.
			mTabHost.setCurrentTab(0);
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

			// After returning to the trip view, the next back action taken from
			// mBackButtonListener finishes the activity. The header button itself is not rewired
			// here.
			mBackButtonListener = new HardBack();

			// The header title is hidden only on the trip view; the other screens here make it
			// visible.
			mHeaderText.setVisibility(View.INVISIBLE);
		}
	}
}
