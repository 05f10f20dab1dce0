/*
 * Creates and versions the SQLite database analytics.db, which holds analytics events, custom
 * label and value fields attached to them, and client ids. SQLiteOpenHelper calls onCreate on
 * first open to build all three tables, and calls onUpgrade when DATABASE_VERSION is higher than
 * the stored version. The table names are public so the content provider can pick a table for each
 * URI.
 */
package com.zenralia.ambient.analytics.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnalyticsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this without adding a matching case in onUpgrade makes opening an existing database
     * throw.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "analytics.db";
    public static final String AMBIENT_ANALYTICS_EVENT_TABLE = "event_table";
    public static final String AMBIENT_ANALYTICS_EVENT_CUSTOM_TABLE = "event_custom_table";
    public static final String AMBIENT_ANALYTICS_ID_TABLE = "id_table";
    private static final String CREATE_ANALYTICS_EVENT_DATABASE_TABLE =
            "CREATE TABLE " + AMBIENT_ANALYTICS_EVENT_TABLE + "(" +
                    "_id INTEGER PRIMARY KEY NOT NULL," +
                    "event_category TEXT DEFAULT NULL," +
                    "event_action TEXT DEFAULT NULL," +
                    "event_time LONG" +
                    ");";
    /**
     * Each row is one label with a float and/or text value, tied to its parent event by
     * event_identifier, which holds that event's _id.
     */
    private static final String CREATE_ANALYTICS_EVENT_CUSTOM_DATABASE_TABLE =
            "CREATE TABLE " + AMBIENT_ANALYTICS_EVENT_CUSTOM_TABLE + "(" +
                    "_id INTEGER PRIMARY KEY NOT NULL," +
                    "event_identifier INTEGER, " +
                    "event_label TEXT," +
                    "event_value_float REAL, " +
                    "event_value_text TEXT," +
                    "FOREIGN KEY (event_identifier) REFERENCES " +
                    AMBIENT_ANALYTICS_EVENT_TABLE + " (_id)" +
                    ");";
    /**
     * One client id per row, keyed by _id.
     */
    private static final String CREATE_ANALYTICS_ID_DATABASE_TABLE =
            "CREATE TABLE " + AMBIENT_ANALYTICS_ID_TABLE + "(" +
                    "_id INTEGER PRIMARY KEY NOT NULL," +
                    "client_id TEXT DEFAULT NULL" +
                    ");";

    public AnalyticsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_ANALYTICS_EVENT_DATABASE_TABLE);
        sqLiteDatabase.execSQL(CREATE_ANALYTICS_EVENT_CUSTOM_DATABASE_TABLE);
        sqLiteDatabase.execSQL(CREATE_ANALYTICS_ID_DATABASE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Steps one version at a time, so going from 1 to 3 would run case 2 and then case 3; with
        // only case 1 present, old 1 and new 2 gives upgradeTo 2, which reaches default and throws
        // IllegalStateException.
        for( int upgradeTo = oldVersion + 1; upgradeTo <= newVersion; upgradeTo++ ) {
            switch( upgradeTo ) {
                case 1:
                    break;
                default:
                    throw new IllegalStateException(
                            "Attempting upgrade to unsupported version: " + upgradeTo);
            }
        }
    }
}
