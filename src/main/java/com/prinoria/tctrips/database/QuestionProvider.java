/*
 * Binds TableProvider to the question table by passing the authority, table name, columns, URI and
 * MIME types from Question; all provider behaviour is inherited.
 */
package com.prinoria.tctrips.database;

/**
 * Content provider over the question table (see TableProvider).
 */
public class QuestionProvider extends TableProvider {

    /**
     * Must match the authority declared for this provider in the manifest; Question.CONTENT_URI is
     * built from it.
     */
    public static final String AUTHORITY = "com.apricot.tctrips.questionprovider.paris.standard";

    public QuestionProvider() {
        super(AUTHORITY, Question.TABLE_NAME, Question.PROJECTION, Question.CONTENT_URI, Question.CONTENT_TYPE,
                Question.CONTENT_ITEM_TYPE);
    }
}
