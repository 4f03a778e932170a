/*
 * Builds augmented-reality markers for points of interest from the content provider when the
 * activity is created, then asks network data sources for more markers on start, on each location
 * change and on zoom. With "ar-mode" 1 a single poi is shown and touching its marker goes back;
 * otherwise every poi of the group is loaded in position order, and a touch opens its details or,
 * from poi number 2 on without a purchase, the buy screen. Downloads run on a static single-thread
 * executor with a one-slot queue, shared by every instance, so extra requests made while it is
 * busy are dropped.
 */
package com.prinoria.tctrips.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.prinoria.tctrips.BuyActivity;
import com.prinoria.tctrips.PoiInformationActivity;
import com.prinoria.tctrips.database.Photo;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.sdata.ARData;
import com.prinoria.tctrips.sdata.NetworkDataSource;
import com.prinoria.tctrips.ui.IconMarker;
import com.prinoria.tctrips.ui.Marker;
import com.prinoria.tctrips.utils.Constants;
import com.prinoria.tctrips.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.model.Transaction;

public class AR extends AugmentedReality {
	
	private static final String TAG = "AR";
	/**
	 * Capacity 1 means at most one download runs and one waits; a third execute call throws
	 * RejectedExecutionException, which updateData logs as a warning.
	 */
	private static final BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(1);
	/**
	 * Core and maximum size are both 1, so one worker thread runs the queued download runnables
	 * one after another.
	 */
	private static final ThreadPoolExecutor exeService = new ThreadPoolExecutor(1, 1, 20, TimeUnit.SECONDS, queue);
	/**
	 * Static, so every AR instance shares it; updateData iterates its values on the worker thread,
	 * and the concurrent map allows that while other threads change it.
	 */
	private static final Map<String, NetworkDataSource> sources = new ConcurrentHashMap<String, NetworkDataSource>();	
	/**
	 * 1 selects single-poi mode in onCreate and makes markerTouched act as back; any other value
	 * loads the whole group.
	 */
	private long arMode = 0;
	
	long poiId = 0;
	long groupId = 0;
	String nameProduct;
	/**
	 * In single-poi mode this is the label number from the intent; in group mode onCreate reuses
	 * it as a running counter.
	 */
	int poiNumber = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras, since getExtras() is dereferenced right away; the poi id
		// comes from the "path" key.
		poiNumber  = extras.getInt("poi-number", 0);
		poiId = extras.getLong("path");
		groupId = extras.getLong("group-id");
		arMode = extras.getInt("ar-mode");
	    nameProduct = extras.getString(".paris.standard");
		Cursor c = null;
		List<Marker> cachedMarkers = new ArrayList<Marker>();
		try {			
			if (arMode==1)
			{  
				Log.d(TAG, "AR trip mode "+ arMode);

				// The id is appended as the last path segment, e.g. poiId 42 gives the poi content
				// URI followed by "/42".
				Uri poiUri = ContentUris.withAppendedId(Poi.CONTENT_URI, poiId);
				c = getContentResolver().query(
						poiUri, 
						Poi.PROJECTION, 
						null, 
						null, 
						null);
				if (c != null && c.moveToFirst()) {
				
					StringBuilder poiSelectionBuilder = new StringBuilder();
					poiSelectionBuilder.append("poi_id").append("=?");
			 

					String[] poiSelectionArgs = new String[] {
						Long.toString(poiId)
					};
					// Sorted by _id ascending, so the thumbnail comes from the photo row with the
					// lowest id.
					Cursor pc = getContentResolver().query(
						Photo.CONTENT_URI, 
						Photo.PROJECTION, 
							poiSelectionBuilder.toString(),
							poiSelectionArgs,
							"_id ASC");
					Bitmap bm=null;
					// A missing photo row, a missing file (decodeFile returns null, so scaling
					// throws) or any other error leaves bm null, and the marker is built without
					// an icon.
					try {
						pc.moveToNext();
						String fileName = pc.getString(pc
								.getColumnIndexOrThrow("thumbnail"));
				
						String photoPath = Utils.getPoiPhotoPath(groupId, poiId, fileName);
						bm = BitmapFactory.decodeFile(photoPath);
						// Thumbnails are scaled to 96 by 96 pixels without filtering.
						bm = Bitmap.createScaledBitmap(bm, 96, 96, false);
					} catch (Exception ex) {
							Log.e(TAG, ex.toString());
							bm = null;
					} finally {
						pc.close();
					}
				    Log.d(TAG, ""+ARData.getMarkers().size()+"size");
					// Number 0 gives the label "START  ", number 3 gives "POI 3   ".
					String markerName = (poiNumber == 0) ? "START  " : "POI " + poiNumber+"   ";
					// Coordinates are stored as strings; a non-numeric value throws
					// NumberFormatException out of onCreate after the finally block closes the
					// cursor.
					cachedMarkers.add(new IconMarker(markerName, 
							Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))),
							Double.parseDouble( c.getString(c.getColumnIndexOrThrow("orient_map_lng"))),
							0, Color.WHITE, bm, poiId, poiNumber));
				} else {
					Log.e(TAG, "Could not find poi with id: " + poiId);
					// Returning here skips clearMarkers, so markers already in ARData stay; the
					// finally block still closes c.
					return;
				}

		}else{
				// The pos bound of 9999 and the device language restrict the rows to this group's
				// pois in the current language.
				String[] selectionArgs = new String[] {
						Long.toString(groupId), 
						Integer.toString(9999),
						Locale.getDefault().getLanguage()
					};
				StringBuilder sb = new StringBuilder();
				sb.append("group_id").append("=? and ")
					.append("pos").append("<=? and ")
					.append("lang").append("=?");
				c = getContentResolver().query(
					Poi.CONTENT_URI, 
					Poi.PROJECTION, 
					sb.toString(), 
					selectionArgs, 
					"pos ASC");
				// The counter restarts at 0, so labels follow row order, START, POI 1, POI 2,
				// whatever the stored pos values are.
				poiNumber = 0;
				while (c.moveToNext()) {
					long currentPoiId = c.getLong(c.getColumnIndexOrThrow("_id"));
					// No sort order is given here, so the thumbnail is taken from the first photo
					// row the provider returns.
					Cursor pc = getContentResolver().query(
							Photo.CONTENT_URI, 
							Photo.PROJECTION, 
							new StringBuilder().append("poi_id").append("=?").toString(), 
							new String[] {
									Long.toString(currentPoiId)
								},
							null);
					Bitmap bm=null;
					try {
						pc.moveToNext();
						String fileName = pc.getString(pc
								.getColumnIndexOrThrow("thumbnail"));
						String photoPath = Utils.getPoiPhotoPath(groupId, currentPoiId, fileName);
						bm = BitmapFactory.decodeFile(photoPath);
						bm = Bitmap.createScaledBitmap(bm, 96, 96, false);
					} catch (Exception ex) {
						Log.e(TAG, ex.toString());
						bm = null;
					} finally {
						pc.close();
					}
					String markerName = (poiNumber == 0) ? "START  " : "POI " + poiNumber+"   ";
					cachedMarkers.add(new IconMarker(markerName, 
							Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))),
							Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))),
							0, Color.WHITE, bm, currentPoiId, poiNumber));				
					  Log.d(TAG, "size == " + cachedMarkers.size());
								
					// Incremented after the marker is added, so the first row keeps number 0.
					poiNumber++;
				
				}
			}
			// Both modes clear the old markers before adding their own.
			ARData.clearMarkers();
			ARData.addMarkers(cachedMarkers);

		} finally {
			// Runs in both modes, including the early return when the poi is missing.
			if (c != null)
				c.close();
		}
	}

	@Override
	public void onBackPressed() {
	
		super.onBackPressed();
	}

	@Override
	public void onStart() {
	
		super.onStart();
		Location last = ARData.getCurrentLocation();
		// Starts a download for the last known location as soon as the activity becomes visible.
		updateData(last.getLatitude(), last.getLongitude(), last.getAltitude());
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.showRadar:
			// Toggles the inherited radar flag; the title then names the next action, e.g. "Show
			// Radar" once the radar is hidden.
			showRadar = !showRadar;
			item.setTitle((showRadar ? "Hide" : "Show") + " Radar");
			break;
		case R.id.exit:
			finish();
			break;

		}
		return true;
	}
	

	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);

		// Every location fix schedules a download; fixes arriving while one runs and one waits are
		// dropped by the executor.
		updateData(location.getLatitude(), location.getLongitude(), location.getAltitude());
	}

	@Override
	protected void markerTouched(Marker marker) {
		
		// In single-poi mode touching the marker only goes back, without any purchase check.
		if(arMode == 1)
		{
			super.onBackPressed();
		} else if(tripBuyStateCheck(marker.getPoiNumber() )) 
		{
		
				Intent poiInfoIntent = new Intent(this, PoiInformationActivity.class);
				poiInfoIntent.putExtra("path", marker.getPoiId());
				poiInfoIntent.putExtra("group-id", groupId);
				poiInfoIntent.putExtra("poi-number", marker.getPoiNumber());				
				startActivity(poiInfoIntent);
		} else
			{
				Intent intent = new Intent(this, BuyActivity.class);
				intent.putExtra(".paris.standard", nameProduct);
				startActivity(intent);
			}
	}
	
	/**
	 * Poi numbers 0 and 1 always pass; above 1 it looks for the first transaction whose productId
	 * equals nameProduct and passes only if that one is PURCHASED. For example, number 2 with a
	 * matching transaction in another state returns false, so markerTouched opens BuyActivity.
	 */
	public boolean tripBuyStateCheck(int poiPos) {
		boolean tripMode = true;
	
		if (poiPos > 1) 
		{
			Transaction thisTripTransaction = null;
			Collection<Transaction> trans  = BillingController.getTransactions(getApplicationContext());
			for(Transaction t: trans)
			{
				Log.d(TAG, "product ID = "+ t.productId);
				if(t.productId.equals(nameProduct)) 
					{
						thisTripTransaction = t;
						// Only the first matching transaction is checked; later ones with the same
						// product id are ignored.
						break;
					}
			}
		
			if (thisTripTransaction != null)
			Log.i(TAG, " BUY tripBuyStateCheck() itemId T: "
					+ thisTripTransaction.toString() + "  "
					+ thisTripTransaction.purchaseState);

			if (thisTripTransaction != null &&  thisTripTransaction.purchaseState == Transaction.PurchaseState.PURCHASED) {

				// A successful check also sets the global purchase flag to 1.
				Constants.isBuy=1;
				Log.d(TAG, " BUY onSubscriptionChecked() poszlo ");
			} else
			{
				tripMode = false;
			}
		}
		return tripMode;
	}
	
	
	@Override
	protected void updateDataOnZoom() {
	
		super.updateDataOnZoom();
		Location last = ARData.getCurrentLocation();
		updateData(last.getLatitude(), last.getLongitude(), last.getAltitude());
	}

	/**
	 * The coordinates are captured in the runnable, which downloads from every registered source
	 * one after another on the worker thread.
	 */
	private void updateData(final double lat, final double lon, final double alt) {
		
		try {
			exeService.execute(new Runnable() {

				public void run() {
					for (NetworkDataSource source : AR.sources.values())
						download(source, lat, lon, alt);
				}
			});
		} catch (RejectedExecutionException rej) {
			Log.w(TAG, "Not running new download Runnable, queue is full.");
		} catch (Exception e) {
			Log.e(TAG, "Exception running download Runnable.", e);
		}

	}

	/**
	 * Returns false for a null source or when building the URL or parsing throws
	 * NullPointerException, true otherwise.
	 */
	private static boolean download(NetworkDataSource source, double lat, double lon, double alt) {
		
		if (source == null)
			return false;

		List<Marker> markers = null;
		try {
			// The request uses ARData's current radius and the device language.
			String url = source.createRequestURL(lat, lon, alt, ARData.getRadius(), Locale.getDefault().getLanguage());

			markers = source.parse(url);

		} catch (NullPointerException e) {
			return false;
		}

		ARData.addMarkers(markers);
		return true;
	}

}
