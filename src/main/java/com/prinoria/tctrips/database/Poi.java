/*
 * Holds the string constants that name the poi table, its columns, its content URI and its MIME
 * types, used by PoiProvider and by readers of its cursors. PROJECTION fixes the columns every
 * query returns, so column indexes in a cursor follow its order. Renaming a constant here does not
 * rename the column in the table, and the two must match.
 */
package com.prinoria.tctrips.database;

import android.net.Uri;

/**
 * Column names and URIs for the poi table, which DatabaseHelper creates.
 */
public class Poi {

    /**
     * The _id name is what TableProvider filters and sorts on, and what Android cursor adapters
     * expect.
     */
    public static final String ID = "_id";
    public static final String GROUP_ID = "group_id";
    public static final String NAME = "name";
    public static final String PARENT_TRIP_POI_ID = "parent_trip_poi_id";
    /**
     * Coordinates are stored as text, so readers have to parse them.
     */
    public static final String ORIENT_MAP_LAT = "orient_map_lat";
    public static final String ORIENT_MAP_LNG = "orient_map_lng";
    public static final String ORIENT_MAP_ZOOM = "orient_map_zoom";
    public static final String ACTIVE = "active";
    public static final String DATE_CREATE = "date_create";
    public static final String DELETED = "deleted";
    public static final String INVALID = "invalid";
    public static final String POS = "pos";
    public static final String CHILD_TEXT = "child_text";
    public static final String ORIENT_NAME = "orient_name";
    public static final String ROUTE_FROM_POI_PREV = "route_from_poi_prev";
    /**
     * The couple, family, friends and single variants are separate columns, each listed in
     * PROJECTION.
     */
    public static final String SEE_ELEMENTS = "see_elements";
    public static final String SEE_ELEMENTS_COUPLE = "see_elements_couple";
    public static final String SEE_ELEMENTS_FAMILY = "see_elements_family";
    public static final String SEE_ELEMENTS_FRIENDS = "see_elements_friends";
    public static final String SEE_ELEMENTS_SINGLE = "see_elements_single";
    public static final String TEXT_COUPLE = "text_couple";
    public static final String TEXT_FAMILY = "text_family";
    /**
     * Spelled "text_fiends" as in the table in DatabaseHelper.
     */
    public static final String TEXT_FRIENDS = "text_fiends";
    /**
     * TEXT_IDEA_FRIENDS is declared apart from its siblings, after IS_VISITED, and PROJECTION
     * keeps that position.
     */
    public static final String TEXT_IDEA_COUPLE = "text_idea_couple";
    public static final String TEXT_IDEA_FAMILY = "text_idea_family";
    public static final String TEXT_SINGLE = "text_single";
    public static final String IS_VISITED = "is_visited";
    public static final String TEXT_IDEA_FRIENDS = "text_idea_friends";
    public static final String POI_TEXT = "poi_text";
    public static final String TEXT_IDEA_SINGLE = "text_idea_single";
    public static final String LANG = "lang";

    /**
     * Also the table that PoiProvider reads and writes.
     */
    public static final String TABLE_NAME = "poi";
    /**
     * TableProvider.getType returns this for the table URI and CONTENT_ITEM_TYPE for an id URI.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.apricot.tctrips.poiprovider.poi";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.apricot.tctrips.poiprovider.poi";
    /**
     * The path equals TABLE_NAME, which PoiProvider registers. An id appended here matches its
     * single-row pattern.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + PoiProvider.AUTHORITY + "/" + TABLE_NAME);

    /**
     * PoiProvider always returns these columns, in the order of the table in DatabaseHelper.
     */
    public static final String[] PROJECTION = new String[]{ID, GROUP_ID, NAME,
            PARENT_TRIP_POI_ID,
            ORIENT_MAP_LAT, ORIENT_MAP_LNG, ORIENT_MAP_ZOOM,
            ACTIVE, DATE_CREATE, DELETED, INVALID, POS,
            CHILD_TEXT, ORIENT_NAME, ROUTE_FROM_POI_PREV,
            SEE_ELEMENTS, SEE_ELEMENTS_COUPLE, SEE_ELEMENTS_FAMILY, SEE_ELEMENTS_FRIENDS,
            SEE_ELEMENTS_SINGLE,
            TEXT_COUPLE, TEXT_FAMILY, TEXT_FRIENDS,
            TEXT_IDEA_COUPLE, TEXT_IDEA_FAMILY, TEXT_SINGLE,
            IS_VISITED, TEXT_IDEA_FRIENDS, POI_TEXT, TEXT_IDEA_SINGLE, LANG
    };
}
