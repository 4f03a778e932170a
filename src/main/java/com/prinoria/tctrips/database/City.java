/*
 * Describes the city table: two columns, its create statement, fixed projection, sort by ascending
 * id and content URI.
 */
package com.prinoria.tctrips.database;

import android.net.Uri;

/**
 *
 * City table.
 *
 */
public final class City {

    public static final String ID = "_id";
    public static final String NAME = "name";

    /**
     * The forward reference to TABLE_NAME works only because it is a compile-time string constant.
     */
    public static final String CREATE_TABLE = "create table " + City.TABLE_NAME + "(" +
            ID + " integer primary key, " +
            NAME + " text" +
            ");";

    public static final String[] PROJECTION = new String[]{ID, NAME};

    public static final String TABLE_NAME = "city";

    public static final String SORT_ORDER = ID + " ASC";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.apricot.tctrips.cityprovider.city";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.apricot.tctrips.cityprovider.city";

    /**
     * The authority is written here as a literal, so it has to match the authority registered by
     * the provider that serves the city table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.apricot.tctrips.cityprovider.paris.standard/" + City.TABLE_NAME);
}
