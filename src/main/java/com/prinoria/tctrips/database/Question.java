/*
 * Holds the string constants for the question table: column names, table name, MIME types, a
 * content URI on QuestionProvider's authority, and the fixed projection. Cursor column indexes
 * follow PROJECTION's order.
 */
package com.prinoria.tctrips.database;

import android.net.Uri;

/**
 * Column names and URIs for the question table, which DatabaseHelper creates.
 */
public class Question {

    /**
     * The column that TableProvider filters on for id URIs and sorts by when no order is given.
     */
    public static final String ID = "_id";
    /**
     * Spelled "PHoto_id" as in the table in DatabaseHelper.
     */
    public static final String PHOTO_ID = "PHoto_id";
    public static final String POI_ID = "poi_id";
    public static final String ANSWER1 = "answer1";
    public static final String RIGHT_ANSWER_NUMBER = "right_answer_number";
    /**
     * ANSWER2 and ANSWER3 come after RIGHT_ANSWER_NUMBER in PROJECTION, so their cursor indexes
     * are 5 and 6 while ANSWER1 is at 3.
     */
    public static final String ANSWER2 = "answer2";
    public static final String ANSWER3 = "answer3";
    public static final String QUESTION = "question";

    /**
     * Also the table that QuestionProvider reads and writes.
     */
    public static final String TABLE_NAME = "question";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.apricot.tctrips.questionprovider.question";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.apricot.tctrips.questionprovider.question";
    /**
     * The path equals TABLE_NAME, which QuestionProvider registers. An id appended here matches
     * its single-row pattern.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + QuestionProvider.AUTHORITY + "/" + TABLE_NAME);

    /**
     * QuestionProvider always returns these columns, in the order of the table in DatabaseHelper.
     */
    public static final String[] PROJECTION = new String[]{ID, PHOTO_ID, POI_ID, ANSWER1,
            RIGHT_ANSWER_NUMBER, ANSWER2, ANSWER3, QUESTION
    };
}
