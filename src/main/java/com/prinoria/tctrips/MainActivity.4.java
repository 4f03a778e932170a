package com.prinoria.tctrips;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.prinoria.tctrips.adapter.CategoryPoisAdapter;
import com.prinoria.tctrips.adapter.ImageAdapter;
import com.prinoria.tctrips.adapter.PoiListAdapter;
import com.prinoria.tctrips.adapter.TripsAdapter;
import com.prinoria.tctrips.database.CommercialPoi;
import com.prinoria.tctrips.database.Photo;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.database.Trip;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.TripMode;
import com.prinoria.tctrips.utils.Utils;
import com.google.android.maps.MapActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class MainActivity extends MapActivity {

    // Widgets
    private View mHeader;

    // State
    private long mCurrentGroupId;
    private long mCurrentTripId;
    private List<Long> mPoiIdList = new ArrayList<Long>();
    private TripMode mCurrentTripMode;
    private int mCurrentPoiPos;
    private int mCurrentQuestionNum;
    private SlidingDrawer mSlidingDrawer;

    private ListView mMoreTripsList;
    private ListView mCategoryPoisList;
    private Location lastUserLocation;

    private TabHost.TabSpec mTab1;
    private PoiListAdapter mPoiListAdapter;

    private int[] mPoiStateList; // each array element represent poi state. For
                                 // example: mPoiStateList[3] = 2 means 4th poi
                                 // was visited


    // Category List tab
    private View mCategoryPoisListView;
    private ListView mCategoryPoisListCML;
    private String categoryFromCategoryListId = "0";

    // Start Map Tab
    private View mStartMapView;
    // Category Poi Tab
    private View mCategoryPoisView;
    // Poi Information tab
    private View mPoiInformationView;

    // Buy tab
    private View mBuyView;

    // For billing
    private AbstractBillingObserver mBillingObserver;
    private Button mBuyButton;

    private ImageAdapter adapter;
    private String route;

    private GridView grid;

    // zdjecia
    String imageFileName;
    long photoTimeStamp = 0L;

    private String lastCategoryId;

    // Contains following elements: photo id, zoom photo path
    private List<Pair<Long, String>> mFlipperImages = new ArrayList<Pair<Long, String>>();

    private int dotPos;

    private LinearLayout mDotsLayout;
    private TextView[] mDotsText;
    private int mDotsCount;

    private class CategoryPoiSearchOnEditorActionListener implements
            TextView.OnEditorActionListener {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            filterCategoryPois(v);
            // Returning true for every action consumes it, so the default editor behaviour, such
            // as moving focus, does not run.
            return true;
        }
    }

    private class CategoryPoiCityMapSearchOnEditorActionListener implements
            TextView.OnEditorActionListener {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            filterCategoryPoisCityMap(v);
            return true;

        }
    }

    private class PoiInformationListener implements View.OnClickListener {

        private View mViewToHide;

        public PoiInformationListener(View viewToHide) {
            mViewToHide = viewToHide;
        }

        @Override
        public void onClick(View v) {
            // A null view is allowed, in which case nothing is hidden.
            if (mViewToHide != null) {
                mViewToHide.setVisibility(View.INVISIBLE);
            }
            mTab1.setContent(mPoiInformationView.getId());

            // Back is routed to PoiInformationBack, while the header's left button gets
            // DefaultBack.
            mBackButtonListener = new PoiInformationBack();
            mHeaderLeftButton.setOnClickListener(new DefaultBack());

            mPoiInformationView.setVisibility(View.VISIBLE);
            prepareAllPoiSlider();

        }

    }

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
        // The button starts disabled. Nothing in this method enables it.
        mBuyButton.setEnabled(false);
        Log.d("MainActivity", "------------------- D: " + this.getCurrentItemId()
                + "   = ");
        mBuyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requests the item from getCurrentItemId with confirmation enabled and no
                // developer payload.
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
                // Cancel goes back to the map tab and shows the drawer again.
                mTab1.setContent(mStartMapView.getId());
                mStartMapView.setVisibility(View.VISIBLE);
                mSlidingDrawer.setVisibility(View.VISIBLE);
                mBuyView.setVisibility(View.INVISIBLE);
            }
        });

        // The observer is registered before the checks are requested, so their results can reach
        // it.
        BillingController.registerObserver(mBillingObserver);
        BillingController.checkBillingSupported(this);
        BillingController.checkSubscriptionSupported(this);
    }

    private void prepareGallery() {

        // Set the default adapter
        adapter = new ImageAdapter(this, "grid");

        ImageView ButtonRightCamera = (ImageView) mHeader
                .findViewById(R.id.button_right_camera);
        ButtonRightCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                Calendar c = Calendar.getInstance();
                // The name joins calendar fields without padding or separators, and Calendar.MONTH
                // starts at 0. Different times can produce the same name: hour 1 minute 23 and
                // hour 12 minute 3 both give "123".
                imageFileName = String.valueOf(c.get(Calendar.MONTH))
                + String.valueOf(c.get(Calendar.DAY_OF_MONTH))
                + String.valueOf(c.get(Calendar.YEAR))
                + String.valueOf(c.get(Calendar.HOUR_OF_DAY))
                + String.valueOf(c.get(Calendar.MINUTE))
                + String.valueOf(c.get(Calendar.SECOND)) + ".jpg";
                //sprawdz czy istnieje taki folder, jesli nie to stworz
                File imageFileFolder = new File(Environment.getExternalStorageDirectory(), "/TcTrips Photo/");
                // mkdir creates only the last folder and returns false if it already exists. The
                // result is ignored.
                imageFileFolder.mkdir();

                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes the full-size image to this file instead of returning it in
                // the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.parse("file:///sdcard/TcTrips Photo/" + imageFileName));//nowy foter do zapisu i bedzich czytany stamtad
                // The time is recorded just before the camera starts. The result arrives with
                // request code 115.
                photoTimeStamp = System.currentTimeMillis();
                startActivityForResult(intent, 115);
               
            }
        });

        // The grid is looked up in the activity layout, not in the header.
        grid = (GridView) findViewById(R.id.gridView);
        grid.setAdapter(adapter);
    }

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
        // Advances only while a next position exists. The position is incremented before
        // tripBuyStateCheck gets it, and the new poi is then marked current.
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
        // The image indicator starts again at the first photo for every poi shown.
        dotPos = 0;
        // When showTripOrderDialog returns true, nothing below runs: the current position, poi
        // states and views stay unchanged.
        if (showTripOrderDialog(poiPos)) {
             
        } else {
            mSlidingDrawer.setVisibility(View.VISIBLE);
            Log.e("MainActivity", "currPoi "+mCurrentPoiPos + " poiPos " + poiPos);
            // The old current poi is marked visited (2) before mCurrentPoiPos moves, and the new
            // one is then marked current (1). In the reverse order the new poi would end up marked
            // visited.
            mPoiStateList[mCurrentPoiPos] = 2;
        
            mCurrentPoiPos = poiPos;
            mPoiStateList[mCurrentPoiPos] = 1;
            mCurrentQuestionNum = 0;

           

            mPoiListAdapter.notifyDataSetChanged();
            
            long poiId = mPoiIdList.get(poiPos);

            // Reuses the click handler to hide the start map, switch the tab to poi information,
            // set the back handlers and prepare the slider.
            new PoiInformationListener(mStartMapView).onClick(mStartMapView);

            Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI, poiId);
            Cursor poiC = getContentResolver().query(poiUri, Poi.PROJECTION,
                    null, null, null);
            if ((poiC != null) && (poiC.moveToFirst())) {
                try {
                	
                	
                	route = poiC.getString(poiC.getColumnIndexOrThrow("route_from_poi_prev"));
        			
                  
                    ScrollView scroll = (ScrollView) mPoiInformationView.findViewById(R.id.scroll);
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
                    
                    // Position 0 is the starting point, so its route label uses the start text
                    // instead of a number.
                    if(poiPos == 0){
                    	routeToPoi.setText(getString(R.string.WayToPoiStart) + " " + getString(R.string.Orient));
                    }else{
                    	routeToPoi.setText(getString(R.string.WayToPoi) +  " " + mCurrentPoiPos);
                    }

                    // Middle pois show their number and a link to the next one. Position 0 is
                    // checked before the last position, so a trip with a single poi is handled as
                    // the start.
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
                    poiAddress.setVisibility(View.VISIBLE);
                    poiAddress.setText(poiC.getString(poiC
                            .getColumnIndexOrThrow("orient_name")));

                    /* POI DESCRIPTION */
                    String text;
                    String idea;
                    TextView poiDescriptionText = (TextView) mPoiInformationView
                            .findViewById(R.id.poi_description);
                    // For poi 0 the description area shows route_from_poi_prev. The text and idea
                    // columns depend on the trip mode and are used only for the other pois.
                    if (mCurrentPoiPos == 0) {
                        // Poi 0 shows the route instead of a description
                        String poiDescription = "";
                        poiDescription = poiC.getString(poiC
                                .getColumnIndexOrThrow("route_from_poi_prev"));
                        poiDescriptionText.setText(poiDescription);
                    } else {
                        String ideaColumn;
                        String textColumn;
                        // Each trip mode reads its own pair of text and idea columns.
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
                            // Returning here skips the images and dots. The finally block still
                            // closes poiC.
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
                        // The flipper and mFlipperImages are both emptied before the loop, so
                        // child i of the flipper always matches element i of the list.
                        mFlipperImages.clear();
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
                            mFlipperImages
                                    .add(new Pair<Long, String>(pId, zoomPhotoPath));

                            // dodanie zdjecia i fliper
                            Bitmap bm = BitmapFactory.decodeFile(photoPath);
                            int h = (int) Utils.dp2px(256,
                                    getApplicationContext());
                            // Scales each thumbnail to a fixed height of 256dp and keeps its
                            // aspect ratio. If dp2px returns 512 px, a 1000x800 bitmap gets scale
                            // 0.64 and becomes 640x512.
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
                    
                    mDotsLayout = (LinearLayout)findViewById(R.id.image_count);
                    mDotsLayout.removeAllViews();
                    // One dot per photo, so the dot count always equals mFlipperImages.size().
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
                    // The first dot is highlighted to match dotPos, which was reset to 0 above.
                    mDotsText[0].setTextColor(Color.WHITE);
                } catch (Exception e) {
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
        // The list is replaced rather than cleared, so a reference kept to the old list does not
        // see the new ids.
        mPoiIdList = new ArrayList<Long>();
        StringBuilder sb = new StringBuilder();
        sb.append("group_id").append("=? and ").append("lang")
                .append("=?");
        // Only pois in the device's default language are loaded, so the list depends on the
        // current locale.
        String[] args = new String[] { Long.toString(mCurrentGroupId),
                Locale.getDefault().getLanguage() };
        Cursor c = getContentResolver().query(Poi.CONTENT_URI, Poi.PROJECTION,
                sb.toString(), args, "pos ASC");
        try {
            while (c.moveToNext()) {
                Long poiId = c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID));
                mPoiIdList.add(poiId);
            }

            // With no pois, mCurrentPoiPos keeps its previous value.
            if (!mPoiIdList.isEmpty()) {
                mCurrentPoiPos = 0;
            } else {
                Log.w("MainActivity", "There is no poi for trip with id: "
                        + mCurrentTripId);
            }

            // The state array always matches the list size. New entries start at 0, which is
            // neither current nor visited.
            mPoiStateList = new int[mPoiIdList.size()];
            if (mPoiStateList.length > 0) {
                mPoiStateList[0] = 1; // mark poi 0 as the current one
            }

        } finally {
            c.close();
        }
    }

    private void filterMoreTripsList(TextView v) {
        String constraint = v.getText().toString();
        StringBuilder sb = new StringBuilder();
        sb.append("name").append(" like ?");
        // The text is wrapped in % for a substring match. Empty input gives "%%", which matches
        // every non-null name.
        String[] args = new String[] { "%" + constraint + "%" };
        Cursor c = getContentResolver().query(Trip.CONTENT_URI,
                Trip.PROJECTION, sb.toString(), args,
                "name COLLATE NOCASE;");
        // Rows are copied into a MatrixCursor so that the provider cursor can be closed before the
        // adapter uses the data.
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

    private void filterCategoryPois(TextView v) {
        String constraint = v.getText().toString();
        StringBuilder sb = new StringBuilder();
        sb.append("name").append(" like ? and ")
                .append("ac_id").append("=?");
        // The search is limited to lastCategoryId. The cursor is handed to the adapter and is not
        // closed here.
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

        // The id "0" selects every category, so that branch drops the ac_id condition and passes
        // no sort order.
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

    private void filterMoreTripsList2(int type) {
        Log.d("MainActivity", "Filter for type id =" + type);
        StringBuilder sb = new StringBuilder();
        sb.append("family_active").append("=?");
        String[] args = new String[] { "1" };
        // Only rows with family_active = 1 are queried. The type is passed on to the copy step.
        Cursor c = getContentResolver().query(Trip.CONTENT_URI,
                Trip.PROJECTION, sb.toString(), args,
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
}
