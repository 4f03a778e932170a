/*
 * Holds the string constants for the trip table: column names, table name, MIME types, a content
 * URI on TripProvider's authority, and the fixed projection every TripProvider query returns.
 * Cursor readers index columns by PROJECTION's order, so adding a name in the middle shifts every
 * later index.
 */
package com.prinoria.tctrips.database;

import android.net.Uri;

/**
 * Column names and URIs for the trip table, which DatabaseHelper creates.
 */
public class Trip {

    /**
     * The column TableProvider filters on for id URIs and sorts by when no order is given.
     */
    public static final String ID = "_id";
    public static final String CITY_ID = "city_id";
    public static final String NAME = "name";
    public static final String GROUP_ID = "group_id";
    public static final String IMAGE_COUPLE = "image_couple";
    public static final String IMAGE_FAMILY = "image_family";
    public static final String IMAGE_FRIENDS = "image_friends";
    public static final String IMAGE_SINGLE = "image_single";
    public static final String IMAGE_URL = "image_url";
    public static final String SHORT_DESC = "short_desc";
    public static final String LEAD_COUPLE = "lead_couple";
    public static final String LEAD_FAMILY = "lead_family";
    public static final String LEAD_FRIENDS = "lead_friends";
    public static final String LEAD_SINGLE = "lead_single";
    public static final String TEXT_COUPLE = "text_couple";
    public static final String TEXT_FAMILY = "text_family";
    /**
     * Spelled in full here, unlike Poi.TEXT_FRIENDS; each name matches its own table.
     */
    public static final String TEXT_FRIENDS = "text_friends";
    public static final String TEXT_SINGLE = "text_single";
    public static final String COUPLE = "couple";
    public static final String TITLE = "title";
    public static final String FAMILY = "family";
    public static final String FRIENDS = "friends";
    public static final String FAMILY_ACTIVE = "family_active";
    public static final String COUPLE_ACTIVE = "couple_active";
    public static final String SINGLE_ACTIVE = "single_active";
    /**
     * FRIEND_ACTIVE is singular, unlike FRIENDS and the other friends columns, so use the constant
     * rather than retyping the name.
     */
    public static final String FRIEND_ACTIVE = "friend_active";
    public static final String SINGLE = "single";
    public static final String TYPE = "type";
    public static final String DESCRIPTION = "description";
    public static final String LAST_TIMESTAMP = "last_timestamp";
    public static final String CITY_NAME = "city_name";
    public static final String LANG = "lang";

    /**
     * Also the table that TripProvider reads and writes.
     */
    public static final String TABLE_NAME = "trip";
    /**
     * TableProvider.getType returns this for the table URI and CONTENT_ITEM_TYPE for an id URI.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.apricot.tctrips.tripprovider.trip";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.apricot.tctrips.tripprovider.trip";
    /**
     * The path equals TABLE_NAME, which TripProvider registers. An id appended here matches its
     * single-row pattern.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + TripProvider.AUTHORITY + "/" + TABLE_NAME);

    /**
     * TripProvider always returns these columns, in the order of the table in DatabaseHelper.
     */
    public static final String[] PROJECTION = new String[]{ID, CITY_ID, NAME, GROUP_ID,
            IMAGE_COUPLE, IMAGE_FAMILY, IMAGE_FRIENDS, IMAGE_SINGLE, IMAGE_URL,
            SHORT_DESC,
            LEAD_COUPLE, LEAD_FAMILY, LEAD_FRIENDS, LEAD_SINGLE,
            TEXT_COUPLE, TEXT_FAMILY, TEXT_FRIENDS, TEXT_SINGLE,
            COUPLE, TITLE, FAMILY, FRIENDS,
            FAMILY_ACTIVE, COUPLE_ACTIVE, SINGLE_ACTIVE, FRIEND_ACTIVE,
            SINGLE, TYPE, DESCRIPTION, LAST_TIMESTAMP, CITY_NAME, LANG
    };
}
