/*
 * Exposes the city table of the shared SQLite database through Android's content-provider
 * interface, so callers reach rows by content URI instead of by SQL. A static UriMatcher maps the
 * collection path "city" and the single-row path "city/<number>" to codes, and delete, query and
 * update turn the single-row form into an "_id=?" filter before passing it to the database. The
 * database comes from the DatabaseHelper singleton set in onCreate, which the framework runs
 * before any other call. Writes notify observers of the changed URI, and query cursors watch the
 * requested URI so they learn of those writes.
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

public class CityProvider extends ContentProvider {

    /**
     * Must match the authority declared for this provider in the manifest; both URI patterns below
     * are registered under it.
     */
    public static final String AUTHORITY = "com.apricot.tctrips.cityprovider.paris.standard";
    private static final int CITY = 1;
    private static final int CITY_ID = 2;
    /**
     * NO_MATCH is the code for any unregistered URI, and every method turns that code into an
     * IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "city", CITY);
        // The # wildcard accepts only digits, so "city/12" yields CITY_ID while "city/abc" falls
        // to NO_MATCH.
        sUriMatcher.addURI(AUTHORITY, "city/#", CITY_ID);
    }

    private DatabaseHelper mDatabaseHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        switch (sUriMatcher.match(uri)) {
            case CITY:
                break;
            case CITY_ID:
                // The caller's selection and arguments are replaced rather than combined: for
                // city/12 only the row whose _id is 12 is deleted.
                selection = "_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // A null selection on the collection URI deletes every row; the return value is the number
        // of rows removed.
        int count = mDatabaseHelper.getWritableDatabase().delete("city", selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {

        String contentType;
        switch (sUriMatcher.match(uri)) {
            case CITY:
                contentType = "vnd.android.cursor.dir/vnd.com.apricot.tctrips.cityprovider.city";
                break;
            case CITY_ID:
                contentType = "vnd.android.cursor.item/vnd.com.apricot.tctrips.cityprovider.city";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;

        switch (sUriMatcher.match(uri)) {
            case CITY:
                // Copying leaves the caller's object untouched, and a null argument becomes an
                // empty set of values.
                if (initialValues != null) {
                    values = new ContentValues(initialValues);
                } else {
                    values = new ContentValues();
                }
                long rowId;
                rowId = mDatabaseHelper.getWritableDatabase().insert("city", null, values);

                // SQLiteDatabase.insert returns -1 on failure, so any non-positive id is reported
                // as an SQLException.
                if (rowId > 0) {

                    // The returned URI is built from City.CONTENT_URI rather than the incoming
                    // uri, and observers of that new row's URI are notified.
                    Uri cityUri = ContentUris.withAppendedId(City.CONTENT_URI,
                            rowId);

                    getContext().getContentResolver().notifyChange(cityUri, null);

                    return cityUri;

                }
                throw new SQLException("Failed to insert row into " + uri);
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

    }

    @Override
    public boolean onCreate() {
        // Returning true tells the framework the provider loaded; the helper opens the database
        // file only on the first getWritableDatabase call.
        mDatabaseHelper = DatabaseHelper.getInstance(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        switch (sUriMatcher.match(uri)) {
            case CITY:
                break;
            case CITY_ID:
                selection = "_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        final String orderBy;
        if (sortOrder == null) {
            // Without a caller order, rows come back in ascending _id order.
            orderBy = "_id ASC";
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Columns always follow City.PROJECTION; the projection argument is not passed on.
        Cursor cursor = db.query("city", City.PROJECTION, selection,
                selectionArgs, null, null, orderBy);

        // Ties the cursor to the requested uri so the notifyChange calls in the write methods
        // reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        switch (sUriMatcher.match(uri)) {
            case CITY:
                break;
            case CITY_ID:
                selection = "_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // Uses the same id rewrite as delete; a null selection on the collection URI updates every
        // row.
        int count = mDatabaseHelper.getWritableDatabase().update(
                "city", values, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

}
