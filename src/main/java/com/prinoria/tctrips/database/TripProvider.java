package com.prinoria.tctrips.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content provider over the trip table. ".../trip" addresses all rows and ".../trip/<id>" one
 * row; any other URI throws IllegalArgumentException.
 */
public class TripProvider extends ContentProvider {

    public static final String AUTHORITY = "com.apricot.tctrips.tripprovider.paris.standard";
    private static final int TRIP = 1;
    private static final int TRIP_ID = 2;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(AUTHORITY, Trip.TABLE_NAME, TRIP);
        // "#" matches only a numeric segment, so the id read from the last path segment is always
        // digits.
        sUriMatcher.addURI(AUTHORITY, Trip.TABLE_NAME + "/#", TRIP_ID);
    }

    private DatabaseHelper mDatabaseHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (sUriMatcher.match(uri)) {
            case TRIP:
                break;
            case TRIP_ID:
                // An id URI replaces whatever selection and arguments the caller passed.
                selection = Trip.ID + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        int count =  mDatabaseHelper.getWritableDatabase().delete(Trip.TABLE_NAME, selection, selectionArgs);

        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        switch (sUriMatcher.match(uri)) {
            case TRIP:
                contentType = "vnd.android.cursor.dir/vnd.com.apricot.tctrips.tripprovider.trip";
                break;
            case TRIP_ID:
                contentType = "vnd.android.cursor.item/vnd.com.apricot.tctrips.tripprovider.trip";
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
            case TRIP:
                // A null argument becomes an empty set of values, which gives no valid insert and
                // ends in the SQLException below.
                if (ContentValues != null) {
                    values = new ContentValues(ContentValues);
                } else {
                    values = new ContentValues();
                }

                long rowId = mDatabaseHelper.getWritableDatabase().insert(Trip.TABLE_NAME, null,	values);

                // SQLiteDatabase.insert returns -1 on failure.
                if (rowId > 0) {
                    // The new row's URI is built from Trip.CONTENT_URI, not from the incoming
                    // uri.
                    Uri tripUri = ContentUris.withAppendedId(Trip.CONTENT_URI,
                            rowId);

                    getContext().getContentResolver().notifyChange(tripUri, null);

                    return tripUri;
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
            case TRIP:
                break;
            case TRIP_ID:
                selection = Trip.ID + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        final String orderBy;
        if (sortOrder == null) {
            // With no sort order from the caller, rows come back by id, ascending.
            orderBy = Trip.SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        // The first open of the database may run DatabaseHelper.onCreate or onUpgrade, and an
        // upgrade wipes all tables.
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.query(Trip.TABLE_NAME, Trip.PROJECTION, selection, selectionArgs, null, null, orderBy);

        // Lets this cursor refresh when notifyChange is sent for this uri.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;


    }

    @Override
    public int update(Uri uri, ContentValues ContentValues, String selection, String[] selectionArgs) {
        switch (sUriMatcher.match(uri)) {
            case TRIP:
                break;
            case TRIP_ID:
                // An id URI replaces whatever selection and arguments the caller passed.
                selection = Trip.ID + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        int count = mDatabaseHelper.getWritableDatabase().update(Trip.TABLE_NAME, ContentValues, selection, selectionArgs);

        // Observers are notified even when no row was updated.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }
}
