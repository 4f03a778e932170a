/*
 * Shows a swipeable, full-screen set of zoomable photos and opens on the one whose path the caller
 * passed. onCreate picks one of three sources from the intent extras: every file in the external
 * photo folder when gallery_flag is set, otherwise the POI's Photo rows, or the CategoryPhoto rows
 * when commerce-flag is set. gallery_flag is checked first, so it wins when both flags are set.
 * Each source decodes its pictures into the shared pictures list in order, while a counter records
 * the index whose path equals the passed path. The list then goes to PhotoPagerAdapter, which
 * builds one PhotoView per page on demand, and the pager moves to that index.
 */
package com.prinoria.tctrips;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.prinoria.tctrips.adapter.ImageAdapter;
import com.prinoria.tctrips.database.CategoryPhoto;
import com.prinoria.tctrips.database.Photo;
import com.prinoria.tctrips.paris.standard.R;
import com.prinoria.tctrips.utils.Constants;
import com.prinoria.tctrips.utils.HackyViewPager;
import com.prinoria.tctrips.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PoiInfoPitchZoomActivity extends Activity{
	
    public static final String TAG = PoiInfoPitchZoomActivity.class.getSimpleName();

	/**
	 * Decoded bitmaps in page order. The adapter keeps this same list, so page i always shows
	 * pictures.get(i).
	 */
	private ArrayList<Bitmap> pictures;
	private ViewPager mViewPager;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is shown only until setContentView(mViewPager) replaces it at the end of
		// onCreate.
		setContentView(R.layout.activity_poi_info_pitch_zoom);
		pictures = new ArrayList<Bitmap>();
		

		 Bundle extras = getIntent().getExtras();
		 // Callers pass the zoom photo path here; each branch starts the pager on the page whose
		 // path matches it.
		 String currentPhotoPath = extras.getString("path");
		 long mCurrentGroupId = extras.getLong(Constants.CURRENT_GROUP_ID);
		 boolean commerceFlag = extras.getBoolean("commerce-flag");
		 boolean galleryFlag = extras.getBoolean("gallery_flag");
		 // Commerce callers pass the POI id as an int
		 long poiId;
		 if(commerceFlag){
			 poiId = extras.getInt("poi-id");
		 } else {
			 poiId = extras.getLong("poi-id");
		 }
		 // Stays 0 when no loaded path equals the passed path, so the pager then opens on the
		 // first page.
		 int currentIndex=0;
		 int counter=0;
		 // Gallery mode loads every file in the photo folder.
		 if(galleryFlag){
				// Files are decoded in the order getFilesFromDir returns them, and that order
				// fixes both the page order and the index matched below.
				List<String> inDirPicturesList = ImageAdapter.getFilesFromDir(new File(Environment.getExternalStorageDirectory(), "/TcTrips Photo/"));
				for(String picturePath : inDirPicturesList) {
					// decodeFile returns null for a file it cannot read. The entry is still added,
					// so counter stays equal to the page index.
					pictures.add(BitmapFactory.decodeFile(picturePath));
					if(picturePath.equals(currentPhotoPath)){
						currentIndex=counter;
					}
					counter++;
				}	 
		 }
		 else if(commerceFlag == false){
			StringBuilder sb = new StringBuilder();
			sb.append("poi_id").append("=?");
			String[] args = {Long.toString(poiId)};
			
			Cursor pc = getContentResolver().query(Photo.CONTENT_URI, Photo.PROJECTION, sb.toString(), args, "_id ASC");
			try {
				 while (pc.moveToNext()) {
				    String zoomFileName = pc.getString(pc.getColumnIndexOrThrow("filename_on_server"));
				    // Built the same way as the caller's zoom path, so equals finds the tapped
				    // photo. For example, a match on the third row sets currentIndex to 2.
				    String zoomPhotoPath = Utils.getPoiPhotoPath(mCurrentGroupId, poiId, zoomFileName);
				    pictures.add(BitmapFactory.decodeFile(zoomPhotoPath));
				    
				    if(zoomPhotoPath.equals(currentPhotoPath)){
				    	currentIndex=counter;
				    }
				    counter++;
				 }							
			} finally {
				// The finally block closes the cursor even when a column lookup throws.
				pc.close();
			}
		 } else {			 			 			 
				StringBuilder sb = new StringBuilder();
				sb.append("poi_id").append("=?");
				String[] args = {Long.toString(poiId)};
				
				Cursor pc = getContentResolver().query(CategoryPhoto.CONTENT_URI, CategoryPhoto.PROJECTION, sb.toString(), args, "_id ASC");
				try {
					 while (pc.moveToNext()) {
					    // Commerce photos take their file name from the miniature column.
					    String zoomFileName = pc.getString(pc.getColumnIndexOrThrow("miniature"));
					    String zoomPhotoPath = Utils.getPoiPhotoPath(12L, 12L, zoomFileName);
					    pictures.add(BitmapFactory.decodeFile(zoomPhotoPath));
					    if(zoomPhotoPath.equals(currentPhotoPath)){
					    	currentIndex=counter;
					    }
					    counter++;
					 }							
				} finally {
					pc.close();
				}
		}
		 
		mViewPager = new HackyViewPager(this);
		// The pager becomes the whole content view.
		setContentView(mViewPager);
		mViewPager.setAdapter(new PhotoPagerAdapter(pictures));
		// This must come after setAdapter, because the pager has no pages until it has an adapter.
		// With an empty list there is no page to move to.
		mViewPager.setCurrentItem(currentIndex);
		
	}

	/**
	 * Pages over a fixed list of bitmaps. Views are made as pages come into the pager's kept range
	 * and removed when they leave it.
	 */
	static class PhotoPagerAdapter extends PagerAdapter {

		private ArrayList<Bitmap> pictures;

		public PhotoPagerAdapter(ArrayList<Bitmap> pictures) {
			this.pictures=pictures;
		}
		
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is made on each call, so a page that comes back into range is
			// rebuilt from the same bitmap.
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setImageBitmap(pictures.get(position));

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity ties each key
			// to its view.
			return view == object;
		}

	}
	
	
}
