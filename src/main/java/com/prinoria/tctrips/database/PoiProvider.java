/*
 * Binds TableProvider to the poi table by passing the authority, table name, columns, URI and MIME
 * types from Poi; all query and write behaviour comes from TableProvider.
 */
package com.prinoria.tctrips.database;

/**
 * Content provider over the poi table (see TableProvider).
 */
public class PoiProvider extends TableProvider {

    /**
     * Must match the authority declared for this provider in the manifest; Poi.CONTENT_URI is
     * built from it.
     */
    public static final String AUTHORITY = "com.apricot.tctrips.poiprovider.paris.standard";

    public PoiProvider() {
        super(AUTHORITY, Poi.TABLE_NAME, Poi.PROJECTION, Poi.CONTENT_URI, Poi.CONTENT_TYPE,
                Poi.CONTENT_ITEM_TYPE);
    }
}
