// Stand-in for the device's contacts provider (authority com.android.contacts), as far as
// InCallHelper.CallLogHelper uses it: the callable-data lookup and the usage-feedback update,
// plus inserting and reading data rows.
package com.zenralia.ambient.core.incall;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps one data table (_id, lookup, display_name, mimetype, data1-3, times_used) in an in-memory
 * database, read through data or data/#. data/callables holds the phone and SIP rows and those of the MIME types in
 * additional_callable_mimetypes; remove_duplicate_entries keeps one row per contact and number.
 * data/usagefeedback/# counts one use of that row.
 */
public class DeviceContactsProvider extends ContentProvider {

    private static final int DATA = 1;
    private static final int DATA_ID = 2;
    private static final int CALLABLES = 3;
    private static final int FEEDBACK = 4;

    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mMatcher.addURI(ContactsContract.AUTHORITY, "data", DATA);
        mMatcher.addURI(ContactsContract.AUTHORITY, "data/#", DATA_ID);
        mMatcher.addURI(ContactsContract.AUTHORITY, "data/callables", CALLABLES);
        mMatcher.addURI(ContactsContract.AUTHORITY, "data/usagefeedback/#", FEEDBACK);
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                + " display_name TEXT, mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT,"
                + " times_used INTEGER NOT NULL DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        switch (mMatcher.match(uri)) {
            case DATA:
                return mDb.query("data", projection, selection, selectionArgs, null, null,
                        sortOrder);
            case DATA_ID:
                String id = "_id=" + ContentUris.parseId(uri);
                return mDb.query("data", projection,
                        selection == null ? id : id + " AND (" + selection + ")", selectionArgs,
                        null, null, sortOrder);
            case CALLABLES:
                List<String> mimeTypes = new ArrayList<>(Arrays.asList(Phone.CONTENT_ITEM_TYPE,
                        SipAddress.CONTENT_ITEM_TYPE));
                String extra = uri.getQueryParameter("additional_callable_mimetypes");
                if (extra != null) {
                    mimeTypes.addAll(Arrays.asList(extra.split(",")));
                }
                StringBuilder where = new StringBuilder("mimetype IN (?");
                for (int i = 1; i < mimeTypes.size(); i++) {
                    where.append(",?");
                }
                where.append(")");
                if (selection != null) {
                    where.append(" AND (").append(selection).append(")");
                }
                List<String> args = new ArrayList<>(mimeTypes);
                if (selectionArgs != null) {
                    args.addAll(Arrays.asList(selectionArgs));
                }
                String groupBy = "true".equals(uri.getQueryParameter("remove_duplicate_entries"))
                        ? "lookup, data1" : null;
                return mDb.query("data", projection, where.toString(),
                        args.toArray(new String[0]), groupBy, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (mMatcher.match(uri) != DATA) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        // Any values are inserted as given, with no check for the raw contact id that the real
        // contacts provider requires for a new data row.
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,
                mDb.insertOrThrow("data", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (mMatcher.match(uri) != FEEDBACK) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        SQLiteStatement use = mDb.compileStatement(
                "UPDATE data SET times_used = times_used + 1 WHERE _id = ?");
        try {
            use.bindString(1, uri.getLastPathSegment());
            return use.executeUpdateDelete();
        } finally {
            use.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every delete throws in this stub, while the real contacts provider deletes data rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub; the real contacts provider reports a MIME type for data URIs.
        return null;
    }
}
