/*
 * Lists the image files of one external folder once, at construction, and serves them to an
 * AdapterView as ImageViews holding thumbnails decoded by Utils.decodeFile at the cell size.
 * Recycled views are reused when they are ImageViews, and in "grid" mode each cell gets a square
 * size and centre-crop. Each view's click listener opens the photo's path in
 * PoiInfoPitchZoomActivity with the gallery flag set.
 */
package com.prinoria.tctrips.adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.prinoria.tctrips.PoiInfoPitchZoomActivity;
import com.prinoria.tctrips.utils.Utils;

/**
 * The user's photos in the "TcTrips Photo" folder, where the camera intents write them, as
 * thumbnails. A tapped photo opens PoiInfoPitchZoomActivity in gallery mode.
 */
public class ImageAdapter extends BaseAdapter {

	/**
	 * Side of a thumbnail cell in grid mode, in dp.
	 */
	private static final int THUMBNAIL_SIZE_DP = 100;

	private Context mContext;
	/**
	 * Only "grid" changes the layout; any other value leaves sizing to the parent.
	 */
	private String mMode;
	private List<String> mPaths;

	/**
	 * The folder is read once here; a new adapter shows photos added since.
	 */
	public ImageAdapter(Context context, String mode) {
		mContext = context;
		mMode = mode;
		mPaths = getFilesFromDir(new File(Environment.getExternalStorageDirectory(), "/TcTrips Photo/"));
	}

	/**
	 * Paths of the image files in dir, by name; empty when dir does not exist.
	 */
	public static List<String> getFilesFromDir(File dir) {
		List<String> paths = new ArrayList<String>();
		// listFiles returns null when dir is missing or not a directory, or on an I/O error.
		File[] files = dir.listFiles();
		if (files == null) {
			return paths;
		}
		// File compares whole path names, case-sensitively on Android, so photos appear in name
		// order.
		Arrays.sort(files);
		for (File file : files) {
			// Extensions are matched without regard to case, so IMG.JPG is kept; directories and
			// other file types are skipped.
			String name = file.getName().toLowerCase();
			if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				paths.add(file.getPath());
			}
		}
		return paths;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, which stays valid because the list never changes after
		// construction.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
		}

		// 100 dp converted to pixels is both the cell side and the target size given to
		// decodeFile.
		int size = (int) Utils.dp2px(THUMBNAIL_SIZE_DP, mContext);
		if ("grid".equals(mMode)) {
			imageView.setLayoutParams(new GridView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		final String path = mPaths.get(position);
		// The decode runs on the calling thread on every bind, recycled views included.
		imageView.setImageBitmap(Utils.decodeFile(path, size));
		// A new listener replaces the old one on a recycled view, so a tap always opens the path
		// shown now.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, PoiInfoPitchZoomActivity.class);
				i.putExtra("path", path);
				i.putExtra("gallery_flag", true);
				mContext.startActivity(i);
			}
		});

		return imageView;
	}
}
