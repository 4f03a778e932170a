/*
 * Serves the category table through a content provider that matches two URI forms: the table and a
 * single row by numeric id. Delete, query and update rewrite the id form into an _id filter and
 * fall through to the table-wide code, while insert and bulkInsert accept only the table form.
 * bulkInsert writes all rows in one transaction and returns how many it stored. Successful writes
 * notify observers of the URI, and query cursors watch that URI for changes.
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

/**
 * Category content provider.
 *
 */
public class CategoryProvider extends ContentProvider {

    private DatabaseHelper mDatabaseHelper;

    private final static int CATEGORY = 1;
    private final static int CATEGORY_ID = 2;

    public static final String AUTHORITY = "com.apricot.tctrips.categoryprovider.paris.standard";
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(AUTHORITY, "category", CATEGORY);
        sUriMatcher.addURI(AUTHORITY, "category/#", CATEGORY_ID);
    }
    
    public static final String TAG = "CategoryProvider";

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        switch (sUriMatcher.match(uri)) {
            // There is no break: the caller's filter is replaced by _id=? with the last path
            // segment, so .../category/3 deletes only row 3 before falling through.
            case CATEGORY_ID:
                where = Category.ID + "=?";
                whereArgs = new String[]{uri.getLastPathSegment()};
            case CATEGORY:
                SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
                int affected = sqLiteDatabase.delete(Category.TABLE_NAME, where, whereArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return affected;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case CATEGORY:
                return Category.CONTENT_TYPE;
            case CATEGORY_ID:
                return Category.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (sUriMatcher.match(uri)) {

            case CATEGORY:

                ContentValues _v = null;

                // Copying the values leaves the caller's object untouched, and a null argument
                // inserts a row of defaults only.
                if (values != null) {
                    _v = new ContentValues(values);
                } else {
                    _v = new ContentValues();
                }

                SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
                long rowId = sqLiteDatabase.insert(Category.TABLE_NAME, null, _v);

                // SQLiteDatabase.insert reports failure as -1, so anything not positive is turned
                // into an SQLException.
                if (rowId > 0) {
                    Uri _uri = ContentUris.withAppendedId(Category.CONTENT_URI, rowId);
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
            case CATEGORY_ID:
                where = Category.ID + "=?";
                whereArgs = new String[]{uri.getLastPathSegment()};
            case CATEGORY:
                // A null sort order falls back to ascending category name.
                if (sortOrder == null) {
                    sortOrder = Category.SORT_ORDER;
                }

                SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getReadableDatabase();
                // The column list is always Category.PROJECTION, whatever projection the caller
                // asks for.
                Cursor c = sqLiteDatabase.query(Category.TABLE_NAME, Category.PROJECTION,
                        where, whereArgs, null, null, sortOrder);
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        switch (sUriMatcher.match(uri)) {
            case CATEGORY_ID:
                where = Category.ID + "=?";
                whereArgs = new String[]{uri.getLastPathSegment()};
            case CATEGORY:
                SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
                int affected = sqLiteDatabase.update(Category.TABLE_NAME, values, where, whereArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return affected;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        // The transaction begins before the URI is matched, so each branch below must end it. All
        // rows of the batch commit or roll back together.
        db.beginTransaction();

        int i = 0;

        switch (sUriMatcher.match(uri)) {
            case CATEGORY:
                try {
                    for (ContentValues cv : values) {
                        // A failed row makes insert return -1 and is logged and skipped without
                        // stopping the batch. For example, 5 rows with one failure commit 4 and
                        // return 4.
                        if (db.insert(Category.TABLE_NAME, null, cv) < 0) {
                            Log.w(TAG, "Could not insert row: " + cv.toString());
                        } else {
                            i++;
                        }

                    }

                    // This marks the batch for commit, which the finally block then applies.
                    // Observers get a single notification for the whole batch.
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                    return i;
                } catch (Exception e) {
                    Log.e(TAG, "Could not bulk insert category, transaction rollback", e);
                } finally {
                    db.endTransaction();
                }
                // Reached only after an exception: the transaction ended without being marked
                // successful, so no row of the batch is kept and the caller gets -1.
                return -1;
            default:
                // nothing was inserted: the transaction begun above ends here too
                db.endTransaction();
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }
}
