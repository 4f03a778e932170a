/*
 * Each subclass instance builds a UriMatcher with two codes from its authority and table, and
 * every operation first matches the URI. The table code keeps the caller's selection, while the id
 * code puts "_id=?" with the last path segment in its place. Writes go through the shared
 * DatabaseHelper obtained in onCreate and notify the URI afterwards, and query registers its
 * cursor on the URI so those notifications reach it. insert accepts only the table URI.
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

/**
 * Content provider over one table, written like PhotoProvider: ".../table" addresses all rows and
 * ".../table/<id>" one row; any other URI throws IllegalArgumentException. TripProvider,
 * PoiProvider and QuestionProvider name their table through the constructor.
 */
public abstract class TableProvider extends ContentProvider {

    /**
     * Match codes; UriMatcher returns NO_MATCH for any other URI, which each switch sends to its
     * default branch.
     */
    private static final int TABLE = 1;
    private static final int TABLE_ID = 2;

    /**
     * An instance field, since each subclass registers its own authority and table.
     */
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final String mTable;
    private final String[] mProjection;
    /**
     * Base for the row URIs that insert returns.
     */
    private final Uri mContentUri;
    private final String mContentType;
    private final String mItemType;

    /**
     * Assigned in onCreate and used by every operation that touches data.
     */
    private DatabaseHelper mDatabaseHelper;

    protected TableProvider(String authority, String table, String[] projection, Uri contentUri,
            String contentType, String itemType) {
        mTable = table;
        mProjection = projection;
        mContentUri = contentUri;
        mContentType = contentType;
        mItemType = itemType;
        mUriMatcher.addURI(authority, table, TABLE);
        // "#" matches only a numeric segment, so the id read from the last path segment is always
        // digits.
        mUriMatcher.addURI(authority, table + "/#", TABLE_ID);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A table URI with a null selection deletes every row in the table.
        switch (mUriMatcher.match(uri)) {
            case TABLE:
                break;
            case TABLE_ID:
                // An id URI replaces whatever selection and arguments the caller passed.
                selection = "_id" + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // The count of rows removed is returned to the caller.
        int count =  mDatabaseHelper.getWritableDatabase().delete(mTable, selection, selectionArgs);

        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        switch (mUriMatcher.match(uri)) {
            case TABLE:
                // getType needs no database and only maps the match code to a MIME type.
                contentType = mContentType;
                break;
            case TABLE_ID:
                contentType = mItemType;
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;

        // An id URI is rejected here, like any unknown pattern.
        switch (mUriMatcher.match(uri)) {
            case TABLE:
                // A null argument becomes an empty set of values, which gives no valid insert and
                // ends in the SQLException below.
                if (initialValues != null) {
                    values = new ContentValues(initialValues);
                } else {
                    values = new ContentValues();
                }

                // A null column hack means an empty set of values is never turned into a row of
                // nulls.
                long rowId = mDatabaseHelper.getWritableDatabase().insert(mTable, null,	values);

                // SQLiteDatabase.insert returns -1 on failure.
                if (rowId > 0) {
                    // The new row's URI is built from the table's CONTENT_URI, not from the
                    // incoming uri.
                    Uri rowUri = ContentUris.withAppendedId(mContentUri,
                            rowId);

                    // Only the new row's URI is notified; cursors registered on the table URI
                    // still hear it, since cursor observers also watch descendant URIs.
                    getContext().getContentResolver().notifyChange(rowUri, null);

                    return rowUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; the database opens lazily on the first
        // getWritableDatabase call.
        mDatabaseHelper = DatabaseHelper.getInstance(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (mUriMatcher.match(uri)) {
            case TABLE:
                break;
            case TABLE_ID:
                // The same id override as in delete.
                selection = "_id" + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        final String orderBy;
        if (sortOrder == null) {
            // With no sort order from the caller, rows come back by id, ascending.
            orderBy = "_id ASC";
        } else {
            orderBy = sortOrder;
        }

        // The first open of the database may run DatabaseHelper.onCreate or onUpgrade, and an
        // upgrade wipes all tables.
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // The caller's projection is ignored, so every query returns mProjection in its fixed
        // order, with no grouping.
        Cursor cursor = db.query(mTable, mProjection, selection, selectionArgs, null, null, orderBy);

        // Lets this cursor refresh when notifyChange is sent for this uri.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;


    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (mUriMatcher.match(uri)) {
            case TABLE:
                break;
            case TABLE_ID:
                // An id URI replaces whatever selection and arguments the caller passed.
                selection = "_id" + "=?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // A table URI with a null selection updates every row; the count of changed rows is
        // returned.
        int count = mDatabaseHelper.getWritableDatabase().update(mTable, values, selection, selectionArgs);

        // Observers are notified even when no row was updated.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }
}
