/*
 * Describes the category table: its column names, create statement, default sort, the fixed
 * projection its queries return and the content URI served by CategoryProvider.
 */
package com.prinoria.tctrips.database;

import android.net.Uri;

/**
 * Category table
 *
 */
public class Category {

    public static final String ID = "_id";
    public static final String NAME = "acn_name";
    public static final String TEXT = "abcc_text";
    public static final String FOTO = "foto";
    public static final String LANG = "lang";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.apricot.tctrips.categoryprovider.category";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.apricot.tctrips.categoryprovider.category";

    /**
     * CategoryProvider.query uses this order when the caller passes no sort order.
     */
    public static final String SORT_ORDER = NAME + " ASC";

    public static final String TABLE_NAME = "category";

    public static final String CREATE_TABLE = "create table " + TABLE_NAME + "(" +
            ID + " integer primary key, " +
            NAME + " text, " +
            TEXT + " text, " +
            FOTO + " text, " +
            LANG + " text" +
            ");";

    public static final String[] PROJECTION = new String[] {ID, NAME, TEXT, FOTO, LANG};
    /**
     * Built from CategoryProvider.AUTHORITY and the table name, so it matches the "category"
     * pattern registered there. Appending a numeric id gives the single-row form.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + CategoryProvider.AUTHORITY + "/" + Category.TABLE_NAME);
}
