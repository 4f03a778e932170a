/*
 * Serves the commercialpoi table through the content-provider interface. A UriMatcher sorts URIs
 * into the collection path and the numeric single-row path, and delete, query and update replace
 * the caller's filter with an _id match for the single-row form. Table, column and type strings
 * come from CommercialPoi, and the database comes from the shared DatabaseHelper singleton set in
 * onCreate. Failed inserts and the row count of each query are logged. Writes notify observers of
 * the changed URI, and query cursors watch the requested URI.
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
import android.util.Log;

public class CommercialPoiProvider extends ContentProvider {

    /**
     * CommercialPoi.CONTENT_URI is built from this constant, so changing it changes the URIs
     * clients build as well as the matcher entries below.
     */
    public static final String AUTHORITY = "com.apricot.tctrips.commercialpoiprovider.paris.standard";
    private static final int POI = 1;
    private static final int POI_ID = 2;
    public static final String TAG = "CommercialPoiProvider";

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(AUTHORITY, CommercialPoi.TABLE_NAME, POI);
        // Only a numeric last segment matches: commercialpoi/7 gives POI_ID, while any other path
        // under the table gives NO_MATCH and then an IllegalArgumentException.
        sUriMatcher.addURI(AUTHORITY, CommercialPoi.TABLE_NAME + "/#", POI_ID);
    }

    private DatabaseHelper mDatabaseHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        switch (sUriMatcher.match(uri)) {
            case POI:
                break;
            case POI_ID:
                // The selection and arguments are overwritten, so a caller filter on a single-row
                // URI has no effect.
                selection = CommercialPoi.ID + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        int count =  mDatabaseHelper.getWritableDatabase().delete(CommercialPoi.TABLE_NAME, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        switch (sUriMatcher.match(uri)) {
            case POI:
                contentType = CommercialPoi.CONTENT_TYPE;
                break;
            case POI_ID:
                contentType = CommercialPoi.CONTENT_ITEM_TYPE;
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
            case POI:
                if (ContentValues != null) {
                    values = new ContentValues(ContentValues);
                } else {
                    values = new ContentValues();
                }

                long rowId = mDatabaseHelper.getWritableDatabase().insert(CommercialPoi.TABLE_NAME, null,	values);

                // SQLiteDatabase.insert returns -1 on failure; the values are logged before the
                // exception so the rejected row shows in the log.
                if (rowId <= 0) {
                    Log.e(TAG, "Failed to insert row: " + values.toString());
                    throw new SQLException("Failed to insert row into " + uri);
                }
                // Because _id is an integer primary key, rowId is the new row's _id, so this is
                // that row's single-row URI.
                Uri poiUri = ContentUris.withAppendedId(CommercialPoi.CONTENT_URI, rowId);

                getContext().getContentResolver().notifyChange(poiUri, null);

                return poiUri;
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
            case POI:
                break;
            case POI_ID:
                selection = CommercialPoi.ID + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        final String orderBy;
        if (sortOrder == null) {
            // Without a caller order, rows are sorted by name ascending.
            orderBy = CommercialPoi.SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Columns always follow CommercialPoi.PROJECTION; the projection argument is not passed
        // on.
        Cursor cursor = db.query(CommercialPoi.TABLE_NAME, CommercialPoi.PROJECTION, selection, selectionArgs, null, null, orderBy);

        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        // Runs at error level on every query, and calling getCount makes the cursor execute the
        // query before it is returned.
        Log.e(TAG, "ile=" + cursor.getCount() + " " + cursor.getColumnNames());

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues ContentValues, String selection, String[] selectionArgs) {
        switch (sUriMatcher.match(uri)) {
            case POI:
                break;
            case POI_ID:
                selection = CommercialPoi.ID + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // A null selection on the collection URI updates every row; the count is the number of
        // rows changed.
        int count = mDatabaseHelper.getWritableDatabase().update(CommercialPoi.TABLE_NAME, ContentValues, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }
}
