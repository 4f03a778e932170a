/*
 * Cursor adapter that shows one category per row, with its acn_name text and a "photo.jpg" image
 * read from the trip photo path for group 0 and the row's _id.
 */
package com.prinoria.tctrips.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.Utils;

public class CategoriesAdapter extends CursorAdapter {
	

	private int mItemLayout;

	public CategoriesAdapter(Activity context,
			Cursor c, int flags, int itemLayout) {
		super(context, c, flags);
		mItemLayout = itemLayout;						
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {

		String categoryPhotoPath;
	
		// The _id is read as a string and converted, so a non-numeric value throws
		// NumberFormatException.
		categoryPhotoPath =  Utils.getTripPhotoPath(0l, Long.valueOf(c.getString(c.getColumnIndexOrThrow("_id"))), "photo.jpg");
		TextView tv = (TextView) view.findViewById(R.id.trip_name);					 

		ImageView icon = (ImageView) view.findViewById(R.id.trip_icon);
			icon.setBackgroundResource(R.drawable.transparent_drawable);
			// The image is decoded again on every bind, on the thread that binds the view.
			Bitmap bm = Utils.decodeFile(categoryPhotoPath, 70);				
				
		tv.setText(c.getString(c.getColumnIndexOrThrow("acn_name")));
		icon.setImageBitmap(bm);
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		View v = View.inflate(context, mItemLayout, null);
		return v;
	}
	
}
