/*
 * Cursor adapter for a trip's poi list: each row shows the poi's pos number, name and address, a
 * background colour looked up by pos in a state array, and the thumbnail from the first photo row
 * for that poi.
 */
package com.prinoria.tctrips.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinoria.tctrips.database.Photo;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.Utils;

@SuppressWarnings("deprecation")
public class PoiListAdapter extends CursorAdapter {

	public final static String TAG = "PoiListAdapter";

	/**
	 * Indexed by the poi's pos: 1 gives blue, 0 black, any other value grey. It must be longer
	 * than the largest pos; otherwise the index exception is caught and logged, and that row's
	 * background and icon are left unchanged.
	 */
	private int[] mPoiStateList;

	public PoiListAdapter(Context context, Cursor c, int flags,
			int[] poiStateList) {
		super(context, c, flags);
		this.mPoiStateList = poiStateList;
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {

		TextView poiPosText = (TextView) view.findViewById(R.id.poi_number_text);
		ImageView poiIconView = (ImageView) view.findViewById(R.id.poi_icon)	;
		TextView poiNameText = (TextView) view.findViewById(R.id.poi_name);
		TextView poiAddressText = (TextView) view.findViewById(R.id.poi_address);
		
		Cursor pc = null;
		try {			
			int poiPos = c.getInt(c.getColumnIndexOrThrow("pos"));
			poiPosText.setText(Integer.toString(poiPos));
			String poiName = c.getString(c.getColumnIndexOrThrow("name"));
			poiNameText.setText(poiName);	
			String poiAddress = c.getString(c.getColumnIndexOrThrow("orient_name"));
			poiAddressText.setText(poiAddress);
			long poiId = c.getLong(c.getColumnIndexOrThrow("_id"));		
			long groupId = c.getLong(c.getColumnIndexOrThrow("group_id"));
			// background color reflects the poi state
			if (mPoiStateList[poiPos] == 1) {
				view.setBackgroundResource(R.color.blue);
			} else if (mPoiStateList[poiPos] == 0) {
				view.setBackgroundResource(android.R.color.black);
			} else {
				view.setBackgroundResource(R.color.grey);
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append("poi_id").append("=?");

			String[] args = new String[] {Long.toString(poiId)};

			pc = context.getContentResolver().query(Photo.CONTENT_URI,
					Photo.PROJECTION, sb.toString(),
					args, null);
	
			// Returning inside the try still runs the finally block, so the photo cursor is
			// closed.
			if (!pc.moveToFirst()) {
				Log.w(TAG, "Could not find poi image");
				poiIconView.setVisibility(View.INVISIBLE);
				return;
			}			

			String pathToIcon = pc.getString(pc
					.getColumnIndexOrThrow("thumbnail"));
			poiIconView.setBackgroundResource(R.drawable.transparent_drawable);
			String photoPath = Utils.getPoiPhotoPath(groupId, poiId , pathToIcon);
			// Decoded at full size; if the file is missing decodeFile returns null and the icon is
			// cleared but stays visible.
			Bitmap bm = BitmapFactory.decodeFile(photoPath);


			poiIconView.setImageBitmap(bm);

			poiIconView.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			Log.e(TAG, "Could not display poi list item", ex);
		} finally {
			if (pc != null)
				pc.close();
		}
		
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		// Every row uses the same fixed item layout.
		View v = View.inflate(context, R.layout.sliding_lists_item, null);
		return v;
	}
	
}
