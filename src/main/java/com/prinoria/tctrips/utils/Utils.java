/*
 * Static helpers shared by the screens and the download services. They lay out the folders for
 * downloaded trip and POI files under external storage, check the network, convert dp to pixels,
 * decode bitmaps with power-of-two subsampling, and copy cursor rows into a MatrixCursor,
 * optionally only the rows active for one trip mode. Every path helper builds on getAppDataPath,
 * so all files land below the same root.
 */
package com.prinoria.tctrips.utils;

import java.io.File;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.TypedValue;

import com.prinoria.tctrips.database.Trip;

/**
 * Paths of the downloaded files, network state, bitmap decoding and cursor copies.
 */
public class Utils {

	/**
	 * Folder on external storage that holds every downloaded file.
	 */
	private static final String APP_DATA_DIR = "TcTrips";

	/**
	 * Bitmaps decoded by decodeFile(String) are scaled down towards this size in pixels.
	 */
	private static final int DEFAULT_BITMAP_SIZE = 70;

	private static String getAppDataPath() {
		// Rebuilt on every call from the current external storage directory, so nothing is cached.
		return new File(Environment.getExternalStorageDirectory(), APP_DATA_DIR).getPath();
	}

	/**
	 * Folder of one trip's files: <app data>/trips/<groupId>/<tripId>.
	 */
	public static String getTripPath(long groupId, long tripId) {
		// For group 102 and trip 1021 this gives <external storage>/TcTrips/trips/102/1021.
		return getAppDataPath() + "/trips/" + groupId + "/" + tripId;
	}

	public static String getTripPhotoPath(long groupId, long tripId, String fileName) {
		return getTripPath(groupId, tripId) + "/" + fileName;
	}

	/**
	 * Folder of one POI's files: <app data>/pois/<groupId>/<poiId>.
	 */
	public static String getPoiPath(long groupId, long poiId) {
		return getAppDataPath() + "/pois/" + groupId + "/" + poiId;
	}

	public static String getPoiPhotoPath(long groupId, long poiId, String fileName) {
		return getPoiPath(groupId, poiId) + "/" + fileName;
	}

	/**
	 * The ".nomedia" file in the folder of the given file, which keeps the media scanner out.
	 */
	public static String getNoMediaFilePath(String filePath) {
		// The file's parent folder is used, so <dir>/photo.jpg gives <dir>/.nomedia.
		return new File(new File(filePath).getParentFile(), ".nomedia").getPath();
	}

	/**
	 * Creates the folder and its missing parents. Returns false if nothing was created.
	 */
	public static boolean makeDir(String path) {
		// File.mkdirs also returns false when the folder already exists, so false alone does not
		// mean the folder is missing; checkAppDataDir tests isDirectory first.
		return new File(path).mkdirs();
	}

	/**
	 * Makes sure the app data folder exists; false if it is missing and cannot be created.
	 */
	public static boolean checkAppDataDir() {
		File dir = new File(getAppDataPath());
		// An existing folder short-circuits the check, so mkdirs runs only when the folder is
		// missing.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline,
		// and so does a network that is not yet connected.
		return info != null && info.isConnected();
	}

	public static float dp2px(int dp, Context context) {
		// Scales by the display density: 10 dp on a screen of density 2.0 gives 20.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static Bitmap decodeFile(String path) {
		return decodeFile(path, DEFAULT_BITMAP_SIZE);
	}

	/**
	 * Decodes the image, halving it while both sides stay at least size pixels. Returns null when
	 * the file is missing or not an image.
	 */
	public static Bitmap decodeFile(String path, int size) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight, without allocating pixels; for a missing or
		// unreadable file they are -1, so the loop below stops at once and the final decode
		// returns null.
		BitmapFactory.decodeFile(path, bounds);

		int scale = 1;
		// Doubles scale while one more halving still leaves both sides at least size. A 400x300
		// image with size 70 goes from scale 1 to 2 (200x150) and then to 4 (100x75), and stops
		// there because 50x37 would be too small.
		while (bounds.outWidth / scale / 2 >= size && bounds.outHeight / scale / 2 >= size) {
			scale *= 2;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inSampleSize 4 the decoder returns about a quarter of each side.
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Adds every row of c to mc, which has the same columns.
	 */
	public static void cursor2MatrixCursorTrip(Cursor c, MatrixCursor mc) {
		// moveToFirst is false on an empty cursor, so nothing is added. Otherwise the copy always
		// starts at the first row, whatever c's position was, and leaves c past the last row.
		if (c.moveToFirst()) {
			do {
				mc.addRow(getRow(c));
			} while (c.moveToNext());
		}
	}

	/**
	 * Adds the rows of c whose trip mode is active (1) to mc: type 0 single, 1 couple, 2 family,
	 * 3 friends; type 7 adds every row, any other type none.
	 */
	public static void cursor2MatrixCursorTripForTripKind(Cursor c, MatrixCursor mc, int type) {
		String column;
		// These type numbers belong to this method and do not follow TripMode's declaration order:
		// 2 picks family here, while FRIENDS is TripMode's third constant.
		switch (type) {
		case 0:
			column = Trip.SINGLE_ACTIVE;
			break;
		case 1:
			column = Trip.COUPLE_ACTIVE;
			break;
		case 2:
			column = Trip.FAMILY_ACTIVE;
			break;
		case 3:
			column = Trip.FRIEND_ACTIVE;
			break;
		case 7:
			// Type 7 copies every row without reading any mode column.
			cursor2MatrixCursorTrip(c, mc);
			return;
		default:
			return;
		}

		// Looked up once before the loop; a cursor without the column throws
		// IllegalArgumentException before any row is added.
		int index = c.getColumnIndexOrThrow(column);
		if (c.moveToFirst()) {
			do {
				// Only an exact 1 counts as active; 0 or any other number skips the row.
				if (c.getInt(index) == 1) {
					mc.addRow(getRow(c));
				}
			} while (c.moveToNext());
		}
	}

	/**
	 * Copies one row by each cell's stored type, so the MatrixCursor gets the same kinds back:
	 * integers as long, reals as double, blobs as byte arrays, nulls as null and anything else as
	 * a string.
	 */
	private static Object[] getRow(Cursor c) {
		Object[] row = new Object[c.getColumnCount()];
		for (int i = 0; i < row.length; i++) {
			switch (c.getType(i)) {
			case Cursor.FIELD_TYPE_INTEGER:
				row[i] = c.getLong(i);
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				row[i] = c.getDouble(i);
				break;
			case Cursor.FIELD_TYPE_BLOB:
				row[i] = c.getBlob(i);
				break;
			case Cursor.FIELD_TYPE_NULL:
				row[i] = null;
				break;
			default:
				row[i] = c.getString(i);
			}
		}
		return row;
	}
}
