// Stand-in for the device's call log provider (authority call_log), as far as
// InCallHelper.CallLogHelper uses it: insert, delete, and query to read entries back.
package com.zenralia.ambient.core.incall;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

/**
 * Keeps the calls table in an in-memory database. Inserts go to the authority or to calls; a
 * calls/# uri names one row.
 */
public class DeviceCallLogProvider extends ContentProvider {

    private static final int CALLS = 1;
    private static final int CALLS_ID = 2;

    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mMatcher.addURI(CallLog.AUTHORITY, null, CALLS);
        mMatcher.addURI(CallLog.AUTHORITY, "calls", CALLS);
        mMatcher.addURI(CallLog.AUTHORITY, "calls/#", CALLS_ID);
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                + " presentation INTEGER, type INTEGER, date INTEGER, duration INTEGER,"
                + " data_usage INTEGER, new INTEGER, is_read INTEGER, origin TEXT,"
                + " plugin_package_name TEXT, plugin_user_handle TEXT, name TEXT,"
                + " numbertype INTEGER, numberlabel TEXT, lookup_uri TEXT)");
        return true;
    }

    private String where(Uri uri, String selection) {
        switch (mMatcher.match(uri)) {
            case CALLS:
                return selection;
            case CALLS_ID:
                String id = "_id=" + ContentUris.parseId(uri);
                return selection == null ? id : id + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mDb.query("calls", projection, where(uri, selection), selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (mMatcher.match(uri) != CALLS) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        // Unlike the platform call log provider, this insert notifies no observers, and query sets
        // no notification uri.
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI,
                mDb.insertOrThrow("calls", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete("calls", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The platform call log provider supports updates. This stub always throws instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // The platform provider returns the calls directory or item MIME type here. This stub
        // always returns null.
        return null;
    }
}
