package com.prinoria.tctrips;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.prinoria.tctrips.adapter.CategoryPoisAdapter;
import com.prinoria.tctrips.database.CategoryPhoto;
import com.prinoria.tctrips.database.CommercialPoi;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.tripmap.TripPoiOverlay;
import com.prinoria.tctrips.tripmap.TripPoiOverlayView;
import com.prinoria.tctrips.utils.AsyncHttpPostUtils;
import com.prinoria.tctrips.utils.Constants;
import com.prinoria.tctrips.utils.TripMode;
import com.prinoria.tctrips.utils.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import java.util.ArrayList;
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

public class MainActivity extends MapActivity {
    private static int[] $SWITCH_TABLE$com$prinoria$tctrips$utils$TripMode;
    private TripPoiOverlay itemizedOverlay;
    private Location lastUserLocation;
    private TabHost.TabSpec mTab3;
    private TabHost mTabHost;
    private TabHost.TabSpec mTab1;
    private View mQuestionView;
    private View mTripView;
    private View mPreparationToTripView;
    private View mStartMapView;
    private View mAboutCityView;
    private View mCommercePoiInformationView;
    private View mAboutTripView;
    private View mPoiRouteView;
    private View mTripRatingView;
    private View mBuyView;
    private int mCurrentPoiPos;
    private JSONObject mUserTrips;
    private View mCategoryPoisListView;
    private long mCurrentGroupId;
    private ListView mCategoryPoisListCML;
    private int mCurrentCommercePoiId;
    private int dotPos;
    private TripMode mCurrentTripMode;
    private LinearLayout mDotsLayout;
    private int mDotsCount;
    private List<Long> mPoiIdList=new ArrayList();
    private List<Pair<Long, String>> mFlipperImages = new ArrayList();
    private SlidingDrawer mSlidingDrawer;
    private ImageView mHeaderLeftButton;
    private TextView mHeaderText;
    private View.OnClickListener mBackButtonListener;
    private TextView[] mDotsText;
    private Button mBuyButton;
    private AbstractBillingObserver mBillingObserver;
    private String categoryFromCategoryListId="0";

    public void showCommercePoiInformation(Cursor poiC) {
        dotPos = 0;
        mSlidingDrawer.setVisibility(View.INVISIBLE);
        Log.e("MainActivity", "znaleziony poi" + poiC.toString());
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

            next.setOnClickListener(new CityMapPoiListener());

            categoryFromCategoryListId=poiC.getString(poiC.getColumnIndexOrThrow("ac_id"));

            poiAddress.setVisibility(View.VISIBLE);
            poiAddress.setText(poiC.getString(poiC.getColumnIndexOrThrow("orient_name")));

            TextView poiDescriptionText = (TextView) mCommercePoiInformationView.findViewById(R.id.cpoi_description);
            String textColumn = "";
            switch ($SWITCH_TABLE$com$prinoria$tctrips$utils$TripMode()[mCurrentTripMode.ordinal()]) {
                case 1:
                    textColumn = "text_single";
                    break;
                case 2:
                    textColumn = "text_couple";
                    break;
                case 3:
                    textColumn = "text_fiends";
                    break;
                case 4:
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
            mCurrentCommercePoiId = poiId;

            try {
                mFlipperImages.clear();
                while (pc.moveToNext()) {
                    String fileName = pc.getString(pc.getColumnIndexOrThrow("miniature"));
                    String zoomFileName = pc.getString(pc.getColumnIndexOrThrow("miniature"));
                    long pId = pc.getLong(pc.getColumnIndexOrThrow("_id"));
                    String photoPath = Utils.getPoiPhotoPath(Long.valueOf(12), Long.valueOf(12), fileName);
                    String zoomPhotoPath = Utils.getPoiPhotoPath(Long.valueOf(12), Long.valueOf(12), zoomFileName);

                    mFlipperImages.add(new Pair<Long, String>(pId, zoomPhotoPath));
                    Log.e("MainActivity", "DZIEJE SIE TERAZ " + pId);


                    Bitmap bm = BitmapFactory.decodeFile(photoPath);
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
        if (mFlipperImages.size() == 0) {
            info.setEnabled(false);

        } else {


            info.setEnabled(true);

        }
    }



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

    private boolean showTripOrderDialog(int poiPos) {
        return false;
    }

    private String getCurrentItemId() {
        return new StringBuilder(Long.toString(mCurrentGroupId)).append(".").append(mCurrentTripMode.name().toLowerCase()).toString();
    }

    public void tripBuyStateCheck(int poiPos) {
        tripBuyStateCheck(poiPos, false);
    }
    public void tripBuyStateCheck(int poiPos, boolean isCommerce) {
        if(isCommerce){
            Log.d("MainActivity","Commerce poi buy state check");
            showCommercePoiInformation(poiPos);
        }else{
            Log.d("MainActivity", " BUY tripBuyStateCheck() pos: " + poiPos);
            if (poiPos > 1) {
                Transaction thisTripTransaction = null;

                Log.d("MainActivity", "getCurrentItemId() = " + getCurrentItemId());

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
                    postAddUserTrip();

                    showPoiInformation(poiPos);
                } else {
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
        if (!mBillingObserver.isTransactionsRestored()) {
            BillingController.restoreTransactions(this);
        }
    }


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
            mapOverlays.add(mapOverlays.get(0));


            //Add current location overlay
            MyLocationOverlay myLocationOverlay = new MyLocationOverlay(this, mapView);
            myLocationOverlay.enableMyLocation();
            mapOverlays.add(0, myLocationOverlay);

        } finally {

            c.close();
        }
    }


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
    private String getPoiOverlayDesForCommerce(Cursor c) {
        String s;
        try {
            switch ($SWITCH_TABLE$com$prinoria$tctrips$utils$TripMode()[mCurrentTripMode.ordinal()]) {
                case 1:
                    s= (c.getString(c.getColumnIndexOrThrow("text_single")).substring(0,28)) + "...";
                    break;
                case 2:
                    s= (c.getString(c.getColumnIndexOrThrow("text_couple")).substring(0,28)) + "...";
                    break;
                case 3:
                    s= (c.getString(c.getColumnIndexOrThrow("text_fiends")).substring(0,28)) + "...";
                    break;
                case 4:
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

    private void setPoiListCLM() {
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


        mCategoryPoisListCML.setAdapter(new CategoryPoisAdapter(this, cCategory, 2, R.layout.trip_item, lastUserLocation, mCurrentTripMode));
        mCategoryPoisListCML.setOnItemClickListener(new CategoryPoiListListener());


    }




    /**
     * Wysyla info o dodaniu wycieczki uzytkownikowi postem asynchronicznie
     */
    public void postAddUserTrip(){
        //ustawienie danych do postowania
        HashMap<String, String> data = new HashMap<>();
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
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, androidId;
        tmDevice = "" + tm.getDeviceId();
        androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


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
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static boolean isAirplaneModeOn(Context context) {

        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;

    }


    private class AboutCityListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {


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



}
