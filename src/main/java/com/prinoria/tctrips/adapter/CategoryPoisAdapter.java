/*
 * Cursor adapter listing a category's pois: each row shows the name, a miniature from the category
 * photo table, a teaser from the text column picked by the trip mode, and the straight-line
 * distance from a location given at construction. Each bind runs its own photo query and closes
 * that cursor afterwards.
 */
package com.prinoria.tctrips.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinoria.tctrips.database.CategoryPhoto;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.TripMode;
import com.prinoria.tctrips.utils.Utils;

public class CategoryPoisAdapter extends CursorAdapter {
	public final static String TAG = "CategoryPoisAdapter";
	/**
	 * Picks which of the four text columns getPoiOverlayDesForCommerce reads.
	 */
	TripMode currentTripMode;
	private int mItemLayout;
	/**
	 * Fixed at construction, so distances do not change as the user moves.
	 */
	Location myLocation;

	public CategoryPoisAdapter(Activity context,
			Cursor c, int flags, int itemLayout, Location location, TripMode mCurrentTripMode) {
		super(context, c, flags);
		this.myLocation = location;
		this.mItemLayout = itemLayout;
		this.currentTripMode = mCurrentTripMode;
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {	
		Log.e(TAG, "binduje view posid = " +c);
		
		TextView tv = (TextView) view.findViewById(R.id.trip_name);			
		tv.setText(c.getString(c.getColumnIndexOrThrow("name")));	
		
		Cursor pc = null;
		// Any error, such as a non-numeric coordinate or a null location, is logged; fields set
		// before it keep their new values, later ones keep whatever the reused view showed.
		try {
			ImageView icon = (ImageView) view.findViewById(R.id.trip_icon);			
			
			StringBuilder sb = new StringBuilder();
			sb.append("poi_id").append("=?");

			String[] args = new String[] {c.getString(c.getColumnIndexOrThrow("_id"))};

			pc = context.getContentResolver().query(CategoryPhoto.CONTENT_URI,
					CategoryPhoto.PROJECTION, sb.toString(),
					args, null);
	
			// With no photo the icon is hidden; the description and distance are still set.
			if (!pc.moveToFirst()) {
				Log.w(TAG, "Could not find poi image!");
				icon.setVisibility(View.INVISIBLE);
			} else {

				String pathToIcon = pc.getString(pc
						.getColumnIndexOrThrow("miniature"));
				icon.setBackgroundResource(R.drawable.transparent_drawable);

				// The path uses the fixed ids 12 and 12, not this row's ids; only the miniature
				// file name varies per row.
				String photoPath = Utils.getPoiPhotoPath(12L, 12L , pathToIcon);
				Bitmap bm = Utils.decodeFile(photoPath);


				icon.setImageBitmap(bm);

				icon.setVisibility(View.VISIBLE);
			}
			
			tv = (TextView) view.findViewById(R.id.trip_desc);
			tv.setText(getPoiOverlayDesForCommerce(c));			
			
			Location poiPlace = new Location("");
			poiPlace.setLatitude(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lat"))));
			poiPlace.setLongitude(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("orient_map_lng"))));		
			tv = (TextView) view.findViewById(R.id.trip_distance);	

			// distanceTo gives metres as a float, cut down by the int cast, e.g. 152.9 becomes
			// "152 m" after the localized prefix.
			tv.setText( new StringBuilder(String.valueOf(view.getResources().getString(R.string.DistanceFromU))).append(" ").append(String.valueOf((int) myLocation.distanceTo(poiPlace))).append(" m").toString());
		
			
		} catch (Exception ex) {
			Log.e(TAG, "Could not display poi list item", ex);
		} finally {
			if (pc != null)
				pc.close();
		}
		
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		View v = View.inflate(context, mItemLayout, null);
		return v;
	}
	
	/**
	 * Returns the first 28 characters of the mode's text plus "...", e.g. 31 characters for a
	 * 40-character text. A shorter or null text, or a null mode, throws inside the try and yields
	 * the empty string.
	 */
	private String getPoiOverlayDesForCommerce(Cursor c) {

		String desc = "";
		
		try {
			switch(currentTripMode){
				case  SINGLE:{ return (new StringBuilder().append(c.getString(c.getColumnIndexOrThrow("text_single")).substring(0, 28))).append("...").toString();  	
				}
				case  COUPLE:{ return (new StringBuilder().append(c.getString(c.getColumnIndexOrThrow("text_couple")).substring(0, 28))).append("...").toString();	
				}
				case  FRIENDS:{ return (new StringBuilder().append(c.getString(c.getColumnIndexOrThrow("text_fiends")).substring(0, 28))).append("...").toString();
				}
				case  FAMILY:{ return (new StringBuilder().append(c.getString(c.getColumnIndexOrThrow("text_family")).substring(0, 28))).append("...").toString();
				}
				// A mode with no case also falls through to the empty string.
				default:{
				}
			
			} 
			
			
		} catch (Exception ex) 		 {
	
		}
		return desc;
	}
	
}
