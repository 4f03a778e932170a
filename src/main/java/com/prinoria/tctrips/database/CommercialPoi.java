/*
 * Gathers in one place the column names, table name, MIME types, content URI, default projection
 * and CREATE TABLE statement of the commercialpoi table. DatabaseHelper uses these to build the
 * table, and CommercialPoiProvider uses them to route and query it. PROJECTION and CREATE_TABLE
 * list the same 21 columns in the same order.
 */
package com.prinoria.tctrips.database;

import android.net.Uri;

public class CommercialPoi {

    public static final String ID = "_id";
    public static final String ORIENT_MAP_LAT = "orient_map_lat";
    public static final String ORIENT_MAP_LNG = "orient_map_lng";
    public static final String CITY_ID = "city_id";
    public static final String AC_ID = "ac_id";
    public static final String NAME = "name";
    public static final String ORIENT_NAME = "orient_name";
    public static final String SEE_ELEMENTS = "see_elements";
    public static final String SEE_ELEMENTS_FAMILY = "see_elements_family";
    public static final String SEE_ELEMENTS_FRIENDS = "see_elements_friends";
    public static final String SEE_ELEMENTS_COUPLE = "see_elements_couple";
    public static final String SEE_ELEMENTS_SINGLE = "see_elements_single";
    public static final String TEXT_FAMILY = "text_family";
    public static final String TEXT_COUPLE = "text_couple";
    /**
     * The stored name text_fiends also appears in the poi table schema in DatabaseHelper, so
     * cursor lookups must use this constant.
     */
    public static final String TEXT_FRIENDS = "text_fiends";
    public static final String TEXT_SINGLE = "text_single";
    public static final String TEXT_IDEA_COUPLE = "text_idea_couple";
    public static final String TEXT_IDEA_FAMILY = "text_idea_family";
    public static final String TEXT_IDEA_FRIENDS = "text_idea_friends";
    public static final String TEXT_IDEA_SINGLE = "text_idea_single";


    public static final String TABLE_NAME = "commercialpoi";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.apricot.tctrips.commercialpoiprovider.commercialpoi";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.apricot.tctrips.commercialpoiprovider.commercialpoi";
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + CommercialPoiProvider.AUTHORITY + "/" + TABLE_NAME);

    /**
     * Although it is declared after CONTENT_URI, this is the last column of both PROJECTION and
     * CREATE_TABLE.
     */
    public static final String LANG = "lang";

    public static final String[] PROJECTION = new String[]{ID, ORIENT_MAP_LAT, ORIENT_MAP_LNG,  CITY_ID,  AC_ID,  NAME,
            ORIENT_NAME,
            SEE_ELEMENTS,
            SEE_ELEMENTS_FAMILY,
            SEE_ELEMENTS_FRIENDS,
            SEE_ELEMENTS_COUPLE,
            SEE_ELEMENTS_SINGLE,
            TEXT_FAMILY,
            TEXT_COUPLE,
            TEXT_FRIENDS,
            TEXT_SINGLE,
            TEXT_IDEA_COUPLE,
            TEXT_IDEA_FAMILY,
            TEXT_IDEA_FRIENDS,
            TEXT_IDEA_SINGLE,
            LANG
    };
    /**
     * CommercialPoiProvider.query uses this order when the caller gives none: by name, ascending.
     */
    public static final String SORT_ORDER = NAME + " ASC";

    /**
     * Coordinates and id references are stored as text, and _id is an integer primary key, so
     * SQLite assigns it from the rowid when an insert omits it.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME
            + "(" + ID +" integer primary key, "
            + ORIENT_MAP_LAT + " text, "
            + ORIENT_MAP_LNG + " text, "
            + CITY_ID + " text, "
            + AC_ID + " text, "
            + NAME + " text, "
            + ORIENT_NAME +" text, "
            + SEE_ELEMENTS + " text, "
            + SEE_ELEMENTS_FAMILY + " text, "
            + SEE_ELEMENTS_FRIENDS + " text, "
            + SEE_ELEMENTS_COUPLE + " text, "
            + SEE_ELEMENTS_SINGLE + " text, "
            + TEXT_FAMILY + " text, "
            + TEXT_COUPLE + " text, "
            + TEXT_FRIENDS + " text, "
            + TEXT_SINGLE + " text, "
            + TEXT_IDEA_COUPLE  + " text, "
            + TEXT_IDEA_FAMILY  + " text, "
            + TEXT_IDEA_FRIENDS + " text, "
            + TEXT_IDEA_SINGLE  + " text, " + LANG
            + " text);";


}
