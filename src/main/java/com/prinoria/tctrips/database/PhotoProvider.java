/*
 * Serves the photo table through the content-provider interface. A UriMatcher sorts URIs into the
 * collection path "photo" and the numeric single-row path, and delete, query and update replace
 * the caller's filter with an _id match for the single-row form. Column and table names come from
 * Photo, and the database comes from the shared DatabaseHelper singleton set in onCreate. Writes
 * notify observers of the changed URI, and query cursors register on the requested URI so they
 * hear those notifications.
 */
package com.prinoria.tctrips.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class PhotoProvider extends ContentProvider {

    /**
     * Photo.CONTENT_URI is built from this constant, so it must match both the manifest entry and
     * the matcher paths below.
     */
    public static final String AUTHORITY = "com.apricot.tctrips.photoprovider.paris.standard";
    private static final int PHOTO = 1;
    private static final int PHOTO_ID = 2;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(AUTHORITY, Photo.TABLE_NAME, PHOTO);
        // Only digits match the wildcard: photo/5 gives PHOTO_ID, and anything else under the
        // table path gives NO_MATCH and an IllegalArgumentException.
        sUriMatcher.addURI(AUTHORITY, Photo.TABLE_NAME + "/#", PHOTO_ID);
    }

    private DatabaseHelper mDatabaseHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (sUriMatcher.match(uri)) {
            case PHOTO:
                break;
            case PHOTO_ID:
                // The selection and arguments are overwritten, so on photo/5 only the row whose
                // _id is 5 is affected.
                selection = Photo.ID + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        int count =  mDatabaseHelper.getWritableDatabase().delete(Photo.TABLE_NAME, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        switch (sUriMatcher.match(uri)) {
            case PHOTO:
                // These literals equal Photo.CONTENT_TYPE and Photo.CONTENT_ITEM_TYPE, so a change
                // to one must be repeated in the other.
                contentType = "vnd.android.cursor.dir/vnd.com.apricot.tctrips.photoprovider.photo";
                break;
            case PHOTO_ID:
                contentType = "vnd.android.cursor.item/vnd.com.apricot.tctrips.photoprovider.photo";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues ContentValues) {
        ContentValues values;

        switch (sUriMatcher.match(uri)) {
            case PHOTO:
                if (ContentValues != null) {
                    values = new ContentValues(ContentValues);
                } else {
                    values = new ContentValues();
                }

                long rowId = mDatabaseHelper.getWritableDatabase().insert(Photo.TABLE_NAME, null,	values);

                // SQLiteDatabase.insert returns -1 on failure, so any non-positive id leads to the
                // SQLException below.
                if (rowId > 0) {
                    // Since _id is an integer primary key, rowId is the new _id, and observers of
                    // that single-row URI are notified.
                    Uri photoUri = ContentUris.withAppendedId(Photo.CONTENT_URI,
                            rowId);

                    getContext().getContentResolver().notifyChange(photoUri, null);

                    return photoUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        mDatabaseHelper = DatabaseHelper.getInstance(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (sUriMatcher.match(uri)) {
            case PHOTO:
                break;
            case PHOTO_ID:
                selection = Photo.ID + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        final String orderBy;
        if (sortOrder == null) {
            // Without a caller order, rows come back in ascending _id order.
            orderBy = Photo.SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Columns always follow Photo.PROJECTION; the projection argument is not passed on.
        Cursor cursor = db.query(Photo.TABLE_NAME, Photo.PROJECTION, selection, selectionArgs, null, null, orderBy);

        // Ties the cursor to the requested uri so notifyChange calls from delete, insert and
        // update reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;


    }

    @Override
    public int update(Uri uri, ContentValues ContentValues, String selection, String[] selectionArgs) {
        switch (sUriMatcher.match(uri)) {
            case PHOTO:
                break;
            case PHOTO_ID:
                selection = Photo.ID + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // A null selection on the collection URI updates every row; the count is the number of
        // rows changed.
        int count = mDatabaseHelper.getWritableDatabase().update(Photo.TABLE_NAME, ContentValues, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }
}
