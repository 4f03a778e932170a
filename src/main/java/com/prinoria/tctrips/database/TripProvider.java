/*
 * Registers the trip table under its own authority by passing its name, projection, content URI
 * and MIME types to the TableProvider constructor.
 */
package com.prinoria.tctrips.database;

/**
 * Content provider over the trip table (see TableProvider).
 */
public class TripProvider extends TableProvider {

    public static final String AUTHORITY = "com.apricot.tctrips.tripprovider.paris.standard";

    public TripProvider() {
        super(AUTHORITY, Trip.TABLE_NAME, Trip.PROJECTION, Trip.CONTENT_URI, Trip.CONTENT_TYPE,
                Trip.CONTENT_ITEM_TYPE);
    }
}
