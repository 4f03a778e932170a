package com.prinoria.tctrips;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import com.prinoria.tctrips.adapter.PoiListAdapter;
import com.prinoria.tctrips.database.Photo;
import com.prinoria.tctrips.database.Poi;
import com.prinoria.tctrips.database.Question;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.tripmap.TripPoiOverlay;
import com.prinoria.tctrips.tripmap.TripPoiOverlayView;
import com.prinoria.tctrips.utils.TripMode;
import com.prinoria.tctrips.utils.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MainActivity extends MapActivity {

	private static int[] $SWITCH_TABLE$com$prinoria$tctrips$utils$TripMode;

	private TripMode mCurrentTripMode;
	private long mCurrentGroupId;


	private int mCurrentQuestionNum = 0;
	private int mCurrentPoiPos = 0;
	private List<Long> mPoiIdList = new ArrayList<Long>();


	/**
	 * Marker state per poi, indexed by poi position: 0 next, 1 present, 2 past, as in
	 * createFromView.
	 */
	private int[] mPoiStateList;

	private String route;

	private TripPoiOverlay itemizedOverlay;

	private View mQuestionView;
	private View mPoiRouteView;

	private SlidingDrawer mSlidingDrawer;
	private ListView mSlidingList;
	private PoiListAdapter mPoiListAdapter;


	static class Loc {
		public double m_lat;
		public double m_lon;

		public Loc(double lat, double lon) {
			m_lat = lat;
			m_lon = lon;
		}

		public GeoPoint toGeoPoint() {
			// GeoPoint takes integer microdegrees. The cast truncates toward zero, e.g. 2.35222
			// becomes 2352220.
			return new GeoPoint((int) (1E6 * m_lat), (int) (1E6 * m_lon));
		}
	}

	public class PointComparable implements Comparator<Loc> {
		@Override
		public int compare(Loc LHS, Loc RHS) {
			// Orders by highest latitude first, and equal latitudes compare as 0. Collections.sort
			// is stable, so equal points keep their input order.
			return (LHS.m_lat > RHS.m_lat) ? -1 : (LHS.m_lat == RHS.m_lat) ? 0 : 1;
		}
	}



	private class WrongAnswerListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			final Toast toast = new Toast(getApplicationContext());
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
			TextView textV = (TextView) layout.findViewById(R.id.text);
			textV.setText(R.string.WrongQuizAnswer);

			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();

			// A wrong answer stays on the same poi and swaps in its next question.
			showNexQuestion();
		}

	}

	private void showNexQuestion() {
		mSlidingDrawer.setVisibility(View.INVISIBLE);

		ImageView questionIcon = (ImageView) mQuestionView.findViewById(R.id.question_icon);
		TextView questionTitle = (TextView) mQuestionView.findViewById(R.id.question_title);
		TextView question = (TextView) mQuestionView.findViewById(R.id.question_text);

		Button answer1 = (Button) mQuestionView.findViewById(R.id.answer1);
		Button answer2 = (Button) mQuestionView.findViewById(R.id.answer2);
		Button answer3 = (Button) mQuestionView.findViewById(R.id.answer3);


		// Looks up questions for the poi before mCurrentPoiPos, so mCurrentPoiPos must be at least
		// 1 here. The newest _id comes first.
		String selection = new StringBuilder().append("poi_id").append("=?").toString();
		String[] selectionArgs = { Long.toString(mPoiIdList.get(mCurrentPoiPos - 1)) };
		Cursor c = getContentResolver().query(Question.CONTENT_URI, Question.PROJECTION, selection, selectionArgs, "_id DESC");
		try {
			if (c.getColumnCount() == 0) {
				Log.e("MainActivity", "No questions for poi at position"+ mCurrentPoiPos);
				new StartMapPoiListener().onClick(null);
			}

			// Wraps the question index so repeated wrong answers cycle. With 3 questions the index
			// runs 0, 1, 2, then back to 0.
			if (mCurrentQuestionNum == c.getCount()) {
				mCurrentQuestionNum = 0;
			}

			if (c.moveToPosition(mCurrentQuestionNum)) {
				String answer1Text = c.getString(c.getColumnIndexOrThrow("answer1"));
				String answer2Text = c.getString(c.getColumnIndexOrThrow("answer2"));
				String answer3Text = c.getString(c.getColumnIndexOrThrow("answer3"));
				int rightAnswerNumber = c.getInt(c.getColumnIndexOrThrow("right_answer_number"));
				String questionText = c.getString(c.getColumnIndexOrThrow("question"));

				long photoId = c.getLong(c.getColumnIndexOrThrow("PHoto_id"));
				Uri photoUri = ContentUris.withAppendedId(Photo.CONTENT_URI, photoId);

				Cursor photoCursor = getContentResolver().query(photoUri, Photo.PROJECTION, null, null, null);
				try {
					if (photoCursor.moveToFirst()) {
						String photoFileName = photoCursor.getString(photoCursor.getColumnIndexOrThrow("thumbnail"));
						Bitmap icon = BitmapFactory.decodeFile(Utils.getPoiPhotoPath(mCurrentGroupId, mPoiIdList
								.get(mCurrentPoiPos - 1), photoFileName));

						questionIcon.setImageBitmap(icon);
					} else {
						Log.e("MainActivity", "Could not find question photo with id: " + photoId);
						// Returning here skips the increment below, so the same question is tried
						// again on the next call. The finally blocks still close both cursors.
						return;
					}
				} finally {
					photoCursor.close();
				}

				if (mCurrentPoiPos < mPoiIdList.size()) {
					questionTitle.setText(getString(R.string.QuizTitle) + " " + mCurrentPoiPos);
				} else {
					questionTitle.setText(getString(R.string.QuizTitleLast));
				}

				question.setText(questionText);

				answer1.setText(answer1Text);

				// Listeners are replaced on every call, so only the button matching
				// rightAnswerNumber gets a RightAnswerListener. A value outside 1..3 makes all
				// three answers wrong.
				if (rightAnswerNumber == 1) {
					answer1.setOnClickListener(new RightAnswerListener());
				} else answer1.setOnClickListener(new WrongAnswerListener());

				answer2.setText(answer2Text);
				if (rightAnswerNumber == 2) {
					answer2.setOnClickListener(new RightAnswerListener());
				} else answer2.setOnClickListener(new WrongAnswerListener());


				answer3.setText(answer3Text);
				if (rightAnswerNumber == 3) {
					answer3.setOnClickListener(new RightAnswerListener());
				} else answer3.setOnClickListener(new WrongAnswerListener());
			}
			mCurrentQuestionNum++;
		} finally {
			c.close();
		}
	}



	private void prepareAllPoiSlider() {
		String selection = new StringBuilder().append("group_id").append("=? and ").append("pos").append("<=? and ").append("lang").append("=?")
				.toString();
		// Positions above 9999 are left out of the list.
		String[] selectionArgs = { Long.toString(mCurrentGroupId), Integer.toString(9999), Locale.getDefault().getLanguage() };
		Cursor c = getContentResolver().query(Poi.CONTENT_URI, Poi.PROJECTION, selection, selectionArgs, "pos ASC");
		// The activity manages this cursor's lifecycle, so it is not closed here.
		startManagingCursor(c);

		mPoiListAdapter = new PoiListAdapter(getApplicationContext(), c, 2, mPoiStateList);

		mSlidingList.setAdapter(mPoiListAdapter);
	}

	private void showPoiRoute() {
		// mark the current poi as passed
		mPoiStateList[mCurrentPoiPos] = 2;

		mPoiRouteView.setVisibility(View.VISIBLE);
		mSlidingDrawer.setVisibility(View.INVISIBLE);
		
		TextView textView = (TextView) mPoiRouteView.findViewById(R.id.poi_route_text);
		TextView next = (TextView) mPoiRouteView.findViewById(R.id.next_poi);

		// Needs mCurrentPoiPos < mPoiIdList.size(). The row's route text describes the way to this
		// poi from the previous one.
		Uri poiURI = ContentUris.withAppendedId(Poi.CONTENT_URI, mPoiIdList.get(mCurrentPoiPos));

		Cursor c = getContentResolver().query(poiURI, Poi.PROJECTION, null, null, null);
		try {
			if (c.moveToFirst()) {
				String route = c.getString(c.getColumnIndexOrThrow("route_from_poi_prev"));

				textView.setText(route);

				// Sets the button text by position. Position 0 points to the start with the
				// orientation text; later positions name the numbered poi.
				if (mCurrentPoiPos > 0 && mCurrentPoiPos < mPoiIdList.size()) {
					next.setText(getString(R.string.GoPoi) + " " + mCurrentPoiPos);
					next.setOnClickListener( new NextPoiCityGame());
				} else if (mCurrentPoiPos == 0) {
					next.setText(getString(R.string.GoPoiStart) + getString(R.string.Orient));
					next.setOnClickListener( new NextPoiCityGame());
				} else if (mCurrentPoiPos == mPoiIdList.size()) {
					next.setOnClickListener( new NextPoiCityGame());
					next.setText(getString(R.string.Finish));
				} else {
					Log.e("MainActivity", "Invalid poi pos value: " + mCurrentPoiPos);
				}

			} else {
				Log.e("MainActivity", "Could not find poi at poisition: " + mCurrentPoiPos);
			}
		} finally {
			c.close();
		}
	}

	public Drawable createFromView(int positionNumber, int state) {
		LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		// state: 0 = next, 1 = present, 2 = past
		switch (state) {
			case 0:
				view = li.inflate(R.drawable.poi_marker_next, null, false);
				break;
			case 1:
				view = li.inflate(R.drawable.poi_marker_present, null, false);
				break;
			case 2:
				view = li.inflate(R.drawable.poi_marker_past, null, false);
				break;
		}

		TextView tv = (TextView) view.findViewById(R.id.poi_text);
		// Position 0 is the start point and is labelled "Start" instead of a number.
		if (positionNumber != 0) {
			tv.setText(Integer.toString(positionNumber));
		} else 
			tv.setText("Start");
		
		view.setDrawingCacheEnabled(true);
		// UNSPECIFIED lets the marker take its natural size. Measure and layout must run before
		// the drawing cache can be built.
		view.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache(true);

		// The cache bitmap is copied because disabling the cache on the next line releases it.
		Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		Drawable d = new BitmapDrawable(b);
		return d;
	}

	private String getPoiOverlayDes(Cursor c, int poiPosition) {
		String poyDescription = "";
		if (poiPosition == 0) {
			// Descriptions are cut to the first 28 characters plus "...". The start poi shows its
			// route text instead of a trip-mode text.
			poyDescription = c.getString(c.getColumnIndexOrThrow("route_from_poi_prev")).substring(0, 28) + "...";
		}else {
			// A text shorter than 28 characters makes substring throw. The catch then leaves the
			// description empty.
			try {
				// Cases 1 to 4 pick the text column for the current trip mode. Any other value
				// gives an empty description.
				switch ($SWITCH_TABLE$com$prinoria$tctrips$utils$TripMode()[mCurrentTripMode.ordinal()]) {
					case 1:
						poyDescription = c.getString(c.getColumnIndexOrThrow("text_single")).substring(0,28) + "...";
						break;
					case 2:
						poyDescription = c.getString(c.getColumnIndexOrThrow("text_couple")).substring(0,28) + "...";
						break;
					case 3:
						poyDescription = c.getString(c.getColumnIndexOrThrow("text_fiends")).substring(0,28) + "...";
						break;
					case 4:
						poyDescription = c.getString(c.getColumnIndexOrThrow("text_family")).substring(0,28) + "...";
						break;
					default:
						poyDescription = "";
						break;
				}
			} catch (Exception e) {
			}
		}
		return poyDescription;
	}

	/**
	 * Rebuilds all map overlays from scratch, one TripPoiOverlay with its own marker per poi.
	 */
	private void setMapPoi() {
		MapView mapView = (MapView) findViewById(R.id.start_map);
		List<Overlay> mapOverlays = mapView.getOverlays();
		mapOverlays.clear();

		mapView.invalidate();
		mapView.removeAllViews();

		String selection = new StringBuilder().append("group_id").append("=? and ").append("lang").append("=?").toString();
		String[] selectionArgs = { Long.toString(mCurrentGroupId), Locale.getDefault().getLanguage() };
		Log.e("MainActivity", "setMapPoi " + Long.toString(mCurrentGroupId) + " " + Locale.getDefault().getLanguage());

		Cursor c = getContentResolver().query(Poi.CONTENT_URI, Poi.PROJECTION, selection, selectionArgs, "pos ASC");

		try {
			if (c != null) {

				int poiPosition = 0;
				while (c.moveToNext()) {
					if (Locale.getDefault().getLanguage().equals(c.getString(c.getColumnIndex("lang")))) {

						// poiPosition counts only rows that pass the language check. It indexes
						// mPoiStateList and mPoiIdList, so both must list pois in the same "pos
						// ASC" order as this query.
						itemizedOverlay = new TripPoiOverlay(createFromView(poiPosition, mPoiStateList[poiPosition]), MainActivity.this, poiPosition);

						Bitmap icon = null;
						String photoSelection = new StringBuilder().append("poi_id").append("=?").toString();
						String[] photoSelectionArgs = { Long.toString(mPoiIdList.get(poiPosition)) };
						Cursor photoCursor = getContentResolver().query(Photo.CONTENT_URI, Photo.PROJECTION, photoSelection, photoSelectionArgs,
								"_id ASC");
						try {
							photoCursor.moveToNext();
							String photoFileName = photoCursor.getString(photoCursor.getColumnIndexOrThrow("thumbnail"));
							icon = BitmapFactory.decodeFile(Utils.getPoiPhotoPath(mCurrentGroupId, mPoiIdList.get(poiPosition), photoFileName));

							// Any failure here, such as no photo row or an undecodable file, is
							// caught and leaves the marker without an icon.
							icon = Bitmap.createScaledBitmap(icon, 54, 54, false);
						} catch (Exception e) {

							Log.e("MainActivity", e.toString());
							icon = null;
						} finally {
							photoCursor.close();
						}

						// Coordinates are stored as text. They are parsed and scaled to integer
						// microdegrees, e.g. 48.8566 becomes 48856600.
						TripPoiOverlayView overlayItem = new TripPoiOverlayView(new GeoPoint((int) (1E6 * Double.parseDouble(c.getString(c
								.getColumnIndexOrThrow("orient_map_lat")))), (int) (1E6 * Double.parseDouble(c.getString(c
								.getColumnIndexOrThrow("orient_map_lng"))))), c.getString(c.getColumnIndexOrThrow("name")), getPoiOverlayDes(c, poiPosition), icon, false);

						itemizedOverlay.addOverlay(overlayItem);

						mapOverlays.add(itemizedOverlay);
						poiPosition++;
					}
				}
			}
			// Overlays draw in list order, so appending the first poi's overlay again draws it
			// above the rest. get(0) needs at least one overlay in the list.
			mapOverlays.add(mapOverlays.get(0));

			MyLocationOverlay myLocationOverlay = new MyLocationOverlay(this, mapView);
			myLocationOverlay.enableMyLocation();

			// Inserted at index 0 so the location dot draws beneath the poi markers.
			mapOverlays.add(0, myLocationOverlay);

		} finally {
			c.close();
		}
	}

	private void setTripArea() {
	}


	private List<GeoPoint> poiForArea(List<Loc> P) {

		// Sorts the caller's list in place.
		Collections.sort(P, new PointComparable());
		Loc[] choosedPois = choosePoisForOverLay(P);

		List<GeoPoint> poiList = new ArrayList<GeoPoint>();
		for (Loc l : choosedPois) {
			// Unused hull slots are null and are skipped.
			if (l != null) poiList.add(l.toGeoPoint());
		}
		return poiList;
	}

	// Monotone chain convex hull:
	//    Input:  P = points sorted by latitude (see PointComparable);
	//            n = mPoiIdList.size() - 1 of them are used
	//    Output: H[] = the convex hull vertices; unused slots stay null
	private Loc[] choosePoisForOverLay(List<Loc> P) {
		// The point count comes from mPoiIdList, not from P, so P must hold at least
		// mPoiIdList.size() - 1 points. H has exactly that many slots.
		int n = mPoiIdList.size()-1;
		Loc[] H = new Loc[n];
		
		int i, bot, top = -1;

		int minmin = 0, minmax;
		double xmin = P.get(0).m_lat;
		for (i = 1; i < n; i++)
			if (P.get(i).m_lat != xmin) break;
		minmax = i-1;
		if (minmax == n-1) {       // degenerate case: all x-coords == xmin
			H[++top] = P.get(minmin);
			if (P.get(minmax).m_lon != P.get(minmin).m_lon) // a  nontrivial segment
				H[++top] = P.get(minmax);
			H[++top] = P.get(minmin);            // add polygon endpoint
			return H;
		}

		// Get the indices of points with max x-coord and min|max y-coord
		int maxmax, maxmin;
		maxmax = n-1;
		double xmax = P.get(n-1).m_lat;
		for (i = n-2; i >= 0; i--)
			if (P.get(i).m_lat != xmax) break;
		maxmin = i+1;

		// Compute the lower hull on the stack H
		H[++top] = P.get(minmin);      // push minmin point onto stack
		i = minmax;
		while (++i <= maxmin)
		{
			// the lower line joins P[minmin] with P[maxmin]
			if (isLeft( P.get(minmin), P.get(maxmin), P.get(i)) >= 0 && i < maxmin)
				continue;              // ignore P[i] above or on the lower line

			while (top > 0)            // there are at least 2 points on the stack
			{
				// test if P[i] is left of the line at the stack top
				if (isLeft( H[top-1], H[top], P.get(i)) > 0)
					break;         // P[i] is a new hull vertex
				else
					top--;         // pop top point off stack
			}
			H[++top] = P.get(i);           // push P[i] onto stack
		}

		// Next, compute the upper hull on the stack H above the bottom hull
		if (maxmax != maxmin)          // if distinct xmax points
			H[++top] = P.get(maxmax);             // push maxmax point onto stack
		bot = top;                     // the bottom point of the upper hull stack
		i = maxmin;
		while (--i >= minmax)
		{
			// the upper line joins P[maxmax] with P[minmax]
			if (isLeft( P.get(maxmax), P.get(minmax), P.get(i)) >= 0 && i > minmax)
				continue;              // ignore P[i] below or on the upper line

			while (top > bot)    // at least 2 points on the upper stack
			{
				// test if P[i] is left of the line at the stack top
				if (isLeft( H[top-1], H[top], P.get(i)) > 0)
					break;         // P[i] is a new hull vertex
				else
					top--;         // pop top point off stack
			}
			H[++top] = P.get(i);           // push P[i] onto stack
		}
		if (minmax != minmin)
			H[++top] = P.get(minmin);            // push  joining endpoint onto stack

		return H;
	}
	/**
	 * Cross product of p1->p2 and p1->point, with latitude as x and longitude as y. It is positive
	 * when point lies left of the directed line, zero when collinear and negative when right.
	 * Example: p1=(0,0), p2=(1,0), point=(0,1) gives 1*1 - 0*0 = 1.
	 */
	private Double isLeft(Loc p1, Loc p2, Loc point) {
		return (p2.m_lat - p1.m_lat) * (point.m_lon - p1.m_lon) -
				(point.m_lat - p1.m_lat) * (p2.m_lon - p1.m_lon);
	}

}
