/*
 * Exposes the category photo table through a content provider with two URI forms: the whole table
 * and one row by numeric id. A UriMatcher maps each URI to one of two codes. Delete, query and
 * update turn the id form into an _id filter and then share the table-wide path, while insert
 * accepts only the table form. Writes notify observers of the URI, and query cursors are
 * registered on that URI. The helper is set in onCreate, which must run before any other call.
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
 * CategoryPhoto content provider.
 *
 */
public class CategoryPhotoProvider extends ContentProvider {

    private DatabaseHelper mDatabaseHelper;

    private final static int PHOTO = 1;
    private final static int PHOTO_ID = 2;

    public static final String AUTHORITY = "com.apricot.tctrips.categoryphotoprovider.paris.standard";
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The # wildcard matches only a numeric segment, so categoryphoto/7 maps to PHOTO_ID while
        // categoryphoto/abc matches nothing and is rejected.
        sUriMatcher.addURI(AUTHORITY, "categoryphoto", PHOTO);
        sUriMatcher.addURI(AUTHORITY, "categoryphoto/#", PHOTO_ID);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        switch (sUriMatcher.match(uri)) {
            // There is no break: the caller's filter is replaced by _id=? with the last path
            // segment, so .../categoryphoto/7 deletes only row 7.
            case PHOTO_ID:
                where = CategoryPhoto.ID + "=?";
                whereArgs = new String[]{uri.getLastPathSegment()};
            case PHOTO:
                SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
                int affected = sqLiteDatabase.delete(CategoryPhoto.TABLE_NAME, where, whereArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return affected;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case PHOTO:
                return CategoryPhoto.CONTENT_TYPE;
            case PHOTO_ID:
                return CategoryPhoto.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (sUriMatcher.match(uri)) {

            case PHOTO:

                // The caller's values are copied into a new object, and a null argument becomes an
                // empty set of values.
                ContentValues _v = null;

                if (values != null) {
                    _v = new ContentValues(values);
                } else {
                    _v = new ContentValues();
                }

                SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
                long rowId = sqLiteDatabase.insert(CategoryPhoto.TABLE_NAME, null, _v);

                // SQLiteDatabase.insert returns -1 on failure, so a non-positive id ends in an
                // SQLException instead of a URI.
                if (rowId > 0) {
                    Uri _uri = ContentUris.withAppendedId(CategoryPhoto.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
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
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        switch (sUriMatcher.match(uri)) {
            case PHOTO_ID:
                where = CategoryPhoto.ID + "=?";
                whereArgs = new String[]{uri.getLastPathSegment()};
            case PHOTO:
                if (sortOrder == null) {
                    sortOrder = CategoryPhoto.SORT_ORDER;
                }

                SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
                // Columns always come from CategoryPhoto.PROJECTION; the projection argument is
                // not used.
                Cursor c = sqLiteDatabase.query(CategoryPhoto.TABLE_NAME, CategoryPhoto.PROJECTION,
                        where, whereArgs, null, null, sortOrder);
                // The cursor is registered on the requested URI, so later notifyChange calls from
                // writes to that URI reach its observers.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        switch (sUriMatcher.match(uri)) {
            case PHOTO_ID:
                where = CategoryPhoto.ID + "=?";
                whereArgs = new String[]{uri.getLastPathSegment()};
            case PHOTO:
                SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
                int affected = sqLiteDatabase.update(CategoryPhoto.TABLE_NAME, values, where, whereArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return affected;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }
}
