/*
 * Shows each trip row from a cursor as a list item with the trip name, a label for each enabled
 * travel mode and one photo, and makes that photo open the trip. bindView reads the row's columns
 * and, for each active mode, appends its label, decodes its photo and sets a click listener. The
 * checks run in the order single, couple, friends, family, and each overwrites the previous one,
 * so the last active mode supplies both the icon and what a tap opens. A tap goes to
 * startMainActivity, which starts MainActivity with the trip, mode and group as extras and then
 * finishes the hosting activity.
 */
package com.prinoria.tctrips.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinoria.tctrips.MainActivity;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.TripMode;
import com.prinoria.tctrips.utils.Utils;

public class TripsAdapter extends CursorAdapter {

	/**
	 * Layout resource that newView inflates for every new row.
	 */
	private int mItemLayout;
	/**
	 * Kept so that startMainActivity can finish the activity after the launch; the launch itself
	 * goes through mContext from CursorAdapter.
	 */
	private Activity mActivity;

	public TripsAdapter( Activity context, Cursor c, int flags,
			int itemLayout) {
		super(context, c, flags);

		mActivity = context;
		mItemLayout = itemLayout;
	}

	@Override
	public void bindView( View view, Context context, Cursor cursor) {

		// These column names must be in the cursor's projection, or getColumnIndexOrThrow throws
		// IllegalArgumentException.
		String name = cursor.getString(cursor
				.getColumnIndexOrThrow("name"));
		final long tripId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		final long groupId = cursor.getLong(cursor.getColumnIndexOrThrow("group_id"));
		int single_active = cursor.getInt(cursor
				.getColumnIndexOrThrow("single_active"));
		int couple_active = cursor.getInt(cursor
				.getColumnIndexOrThrow("couple_active"));
		// A mode counts as active only when its flag is exactly 1; any other value leaves it out.
		int family_active = cursor.getInt(cursor
				.getColumnIndexOrThrow("family_active"));
		int friends_active = cursor.getInt(cursor
				.getColumnIndexOrThrow("friend_active"));

		// Paths are built for all four modes, but a file is decoded only for the modes that are
		// active.
		String path_single = Utils.getTripPhotoPath(groupId, tripId, "photo_single.jpg");
		String path_couple = Utils.getTripPhotoPath(groupId, tripId, "photo_couple.jpg");
		String path_friends = Utils.getTripPhotoPath(groupId, tripId,
				"photo_friends.jpg");
		String path_family = Utils.getTripPhotoPath(groupId, tripId, "photo_family.jpg");

		TextView nameText = (TextView) view.findViewById(R.id.trip_name);
		ImageView icon = (ImageView) view.findViewById(R.id.trip_icon);
		// Row views are recycled, so the background is reset on every bind instead of keeping a
		// previous row's value.
		icon.setBackgroundResource(R.drawable.transparent_drawable);
		// The click listener too: a row with no active mode keeps no other trip's listener, and its
		// icon passes taps to the row as a new view's does.
		icon.setOnClickListener(null);
		icon.setClickable(false);

		// Stays null when no mode is active, so setImageBitmap clears any photo left from a
		// recycled row; decodeFile also gives null when the file is missing or cannot be decoded.
		Bitmap bitmap = null;

		// Example: couple_active=1 and family_active=1 turn "Rome" into "Rome\nCOUPLE\nFAMILY",
		// show the family photo and make a tap open FAMILY mode; the couple photo is decoded and
		// then dropped.
		if (1 == single_active) {
			name += "\n" + "SINGLE";
			bitmap = BitmapFactory.decodeFile(path_single);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMainActivity(tripId, groupId, TripMode.SINGLE, 3L);
				}
			});
		}
		if (1 == couple_active) {
			name += "\n" + "COUPLE";
			bitmap = BitmapFactory.decodeFile(path_couple);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMainActivity(tripId, groupId, TripMode.COUPLE, 3L);
				}
			});
		}
		if (1 == friends_active) {
			name += "\n" + "FRIENDS";
			bitmap = BitmapFactory.decodeFile(path_friends);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMainActivity(tripId, groupId, TripMode.FRIENDS, 3L);
				}
			});
		}
		if (1 == family_active) {
			name += "\n" + "FAMILY";
			bitmap = BitmapFactory.decodeFile(path_family);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMainActivity(tripId, groupId, TripMode.FAMILY, 3L);
				}
			});
		}

		nameText.setText(name);
		icon.setImageBitmap(bitmap);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Inflated without a parent, so the list does not apply the layout root's params here.
		View v = View.inflate(context, mItemLayout, null);

		return v;
	}

	/**
	 * Puts the trip id under "trip-id", the mode's toString under "trip-type" and the group id
	 * under "group-id", and starts MainActivity in a new task.
	 */
	private void startMainActivity(long tripId, long groupId, TripMode mode, long tripType) {

		Log.d("WYCIECZKA", "STARTUJE NOWA WYCIECZKE");
		Intent i = new Intent(mContext, MainActivity.class);

		i.putExtra("trip-id", tripId);
		i.putExtra("trip-type", mode.toString());
		i.putExtra("group-id", groupId);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);

		// Finishing the activity that hosts the list takes it off the back stack, so pressing back
		// in MainActivity does not return to this list.
		mActivity.finish();
	}
}
