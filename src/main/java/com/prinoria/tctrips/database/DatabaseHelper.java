/*
 * Creates and versions the single SQLite database that the city, photo and commercialpoi providers
 * read and write. getInstance hands out one process-wide instance. The framework calls onCreate
 * when the database file is first made, and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. Upgrades do not migrate data: they clear the app's default shared preferences
 * and then rerun onCreate, which drops and recreates every table, so raising the version erases
 * all stored rows.
 */
package com.prinoria.tctrips.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 32;
    private static final String DATABASE_NAME = "tctrips_database";
    public static final String TAG = "DatabaseHelper";
    private static final String DROP = "drop table if exists ";

    /**
     * Created lazily by getInstance and kept for the life of the process; every provider receives
     * this same object.
     */
    private static DatabaseHelper dbHelper;

    /**
     * Kept only so onUpgrade can reach shared preferences, and set to null after the first
     * upgrade.
     */
    private Context mTempCtx = null;

    private DatabaseHelper(Context context) {
        // A null factory selects the default cursor factory; the version passed here is compared
        // with the stored one to decide whether onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mTempCtx = context;
    }

    public static DatabaseHelper getInstance(Context context) {
        if (dbHelper == null) {
            // Only the first caller's context is stored; later calls get the existing helper
            // whatever context they pass.
            dbHelper = new DatabaseHelper(context);
        }

        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Dropping first lets onUpgrade reuse this method: on a new file the drops do nothing, and
        // on an upgrade they remove the old tables before they are recreated.
        db.execSQL(DROP + "question");
        db.execSQL(DROP + Photo.TABLE_NAME);
        db.execSQL(DROP + "poi");
        db.execSQL(DROP + "trip");
        db.execSQL(DROP + "city");
        db.execSQL(DROP + "category");
        db.execSQL(DROP + "categoryphoto");
        db.execSQL(DROP + CommercialPoi.TABLE_NAME);

        // The city, trip, poi, question, category and categoryphoto schemas are written inline
        // here, while photo and commercialpoi come from their classes' CREATE_TABLE strings.
        db.execSQL("create table city(_id integer primary key, name text);");
        db.execSQL("create table trip(_id integer primary key, city_id integer, name text, group_id integer, image_couple text, image_family text, image_friends text, image_single text, image_url text, short_desc text, lead_couple text, lead_family text, lead_friends text, lead_single text, text_couple text, text_family text, text_friends text, text_single text, couple text, title text, family text, friends text, family_active integer, couple_active integer, single_active integer, friend_active integer, single text, type text, description text, last_timestamp integer, city_name text, lang text);");
        db.execSQL("create table poi(_id integer primary key, group_id integer, name text, parent_trip_poi_id integer, orient_map_lat text, orient_map_lng text, orient_map_zoom integer, active integer, date_create integer, deleted integer, invalid integer, pos integer, child_text text, orient_name text, route_from_poi_prev text, see_elements text, see_elements_couple text, see_elements_family text, see_elements_friends text, see_elements_single text, text_couple text, text_family text, text_fiends text, text_idea_couple text, text_idea_family text, text_single text, is_visited integer, text_idea_friends text, poi_text text, text_idea_single text, lang text);");
        db.execSQL(Photo.CREATE_TABLE);
        // Only question uses autoincrement; the other tables use a plain integer primary key,
        // which SQLite fills from the rowid.
        db.execSQL("create table question(_id integer primary key autoincrement, PHoto_id integer, poi_id integer, answer1 text, right_answer_number integer, answer2 text, answer3 text, question text);");
        db.execSQL("create table category(_id integer primary key, acn_name text, abcc_text text, foto text, lang text);");
        db.execSQL("create table categoryphoto(_id integer primary key, name text, description text, miniature text, path text, poi_id integer, filename_on_screen text, lang text);");
        db.execSQL(CommercialPoi.CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if(oldVersion < newVersion) {

            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            if(mTempCtx != null) {
                Log.w(TAG, "Clearing shared preferences");
                // commit writes synchronously, so the preferences are empty before the tables are
                // rebuilt.
                PreferenceManager.getDefaultSharedPreferences(mTempCtx).edit().clear().commit();
                mTempCtx = null;
                // Tables are rebuilt only in this branch; once the context is null, a later
                // upgrade on this instance only logs an error and leaves the tables as they are.
                onCreate(db);
            }
            else {
                Log.e(TAG, "Null temp context, could not clear shared preferences");
            }
        }
    }
}
