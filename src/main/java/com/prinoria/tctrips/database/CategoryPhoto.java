/*
 * Describes the category photo table served by CategoryPhotoProvider: its column names, create
 * statement, sort by ascending id, fixed projection and content URI.
 */
package com.prinoria.tctrips.database;

import android.net.Uri;

/**
 * Category photo table.
 *
 */
public class CategoryPhoto {

    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String MINIATURE = "miniature";
    public static final String PATH = "path";
    public static final String POI_ID = "poi_id";
    public static final String FILENAME_ON_SCREEN = "filename_on_screen";
    public static final String LANG = "lang";

    /**
     * This refers to TABLE_NAME before its declaration. That works only because TABLE_NAME is a
     * compile-time string constant that gets inlined. If it were not a constant, this string would
     * read null at this point.
     */
    public static final String CREATE_TABLE = "create table " + CategoryPhoto.TABLE_NAME + "(" +
            ID + " integer primary key, " +
            NAME + " text, " +
            DESCRIPTION + " text, " +
            MINIATURE + " text, " +
            PATH + " text, " +
            POI_ID + " integer, " +
            FILENAME_ON_SCREEN + " text, " +
            LANG + " text" +
            ");";

    public static final String TABLE_NAME = "categoryphoto";

    public static final String SORT_ORDER = ID + " ASC";

    public static final String[] PROJECTION = new String[]{ID, NAME,
            DESCRIPTION, MINIATURE, PATH, POI_ID, FILENAME_ON_SCREEN, LANG};

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.apricot.tctrips.categoryphotoprovider.categoryphoto";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.apricot.tctrips.categoryphotoprovider.categoryphoto";

    /**
     * Combines the provider's AUTHORITY with the table name, matching the "categoryphoto" pattern
     * that the provider registers.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + CategoryPhotoProvider.AUTHORITY + "/" + CategoryPhoto.TABLE_NAME);
}
