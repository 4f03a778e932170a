/*
 * Defines the photo table's column names, MIME types, content URI, default projection, default
 * order and CREATE TABLE statement. DatabaseHelper uses it to build the table and PhotoProvider
 * uses it to route and query it. CONTENT_URI joins PhotoProvider.AUTHORITY with the table name,
 * which is the path that provider's matcher accepts.
 */
package com.prinoria.tctrips.database;

import android.net.Uri;

public class Photo {

    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String FILENAME_ON_SERVER = "filename_on_server";
    public static final String THUMBNAIL = "thumbnail";
    public static final String PATH = "path";
    public static final String POI_ID = "poi_id";
    public static final String FILENAME_ON_SCREEN = "filename_on_screen";


    public static final String TABLE_NAME = "photo";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.apricot.tctrips.photoprovider.photo";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.apricot.tctrips.photoprovider.photo";
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + PhotoProvider.AUTHORITY + "/" + TABLE_NAME);

    public static final String LANG = "lang";

    public static final String[] PROJECTION = new String[]{ID, NAME,
            DESCRIPTION,
            FILENAME_ON_SERVER,
            THUMBNAIL,
            PATH,
            POI_ID,
            FILENAME_ON_SCREEN
    };
    /**
     * PhotoProvider.query uses this order when the caller gives none: by _id, ascending.
     */
    public static final String SORT_ORDER = ID + " ASC";

    /**
     * Apart from _id, poi_id is the only integer column; the rest are text, and _id is filled from
     * the rowid when an insert omits it.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME
            + "(" + ID +" integer primary key, "
            + NAME+" text, "
            + DESCRIPTION + " text, "
            + FILENAME_ON_SERVER + " text, "
            + THUMBNAIL + " text, "
            + PATH +" text, "
            + POI_ID +" integer, " + FILENAME_ON_SCREEN
            + " text);";

}
