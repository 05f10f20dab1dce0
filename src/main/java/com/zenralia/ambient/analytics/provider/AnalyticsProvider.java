/*
 * Exposes the analytics tables through a content provider with three URIs: events, client ids and
 * custom event fields. onCreate builds those URIs from AnalyticsContract with the app's package
 * name, registers them in the shared UriMatcher, fills the column maps and creates the database
 * helper. query, insert and delete all match the URI first and then act on the table it selects.
 * Inserts notify observers of the new row URI, deleting an event first deletes its custom fields,
 * and updates always throw.
 */
package com.zenralia.ambient.analytics.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.zenralia.ambient.analytics.internal.AnalyticsDatabaseHelper;
import com.zenralia.ambient.internal.AnalyticsContract;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsProvider extends ContentProvider {

    /**
     * Codes URI_MATCHER returns for the registered URIs; any other URI matches as NO_MATCH.
     */
    private static final int EVENTS = 1000;
    private static final int ID = 1001;
    private static final int CUSTOM_FIELDS = 1002;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Column maps for SQLiteQueryBuilder in which each name maps to itself; they list each table's
     * queryable columns, and a null projection returns every mapped column.
     */
    private static final Map<String, String> EVENTS_PROJECTION_MAP =
            new HashMap<String, String>();
    private static final Map<String, String> ID_PROJECTION_MAP =
            new HashMap<String, String>();
    private static final Map<String, String> CUSTOM_FIELD_PROJECTION_MAP =
            new HashMap<String, String>();

    private AnalyticsDatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        // Authority and path come from the contract URI for this package, so the matcher
        // recognises only URIs built for the host app's own package name.
        URI_MATCHER.addURI(
                AnalyticsContract.AnalyticsEventContract.eventsUri(getContext().getPackageName())
                        .getAuthority(),
                AnalyticsContract.AnalyticsEventContract.eventsUri(getContext().getPackageName())
                        .getPath(),
                EVENTS);
        URI_MATCHER.addURI(
                AnalyticsContract.AnalyticsIdContract.idUri(getContext().getPackageName())
                        .getAuthority(),
                AnalyticsContract.AnalyticsIdContract.idUri(getContext().getPackageName()).getPath(),
                ID);

        URI_MATCHER.addURI(
                AnalyticsContract.AnalyticsCustomFieldContract.customFieldsUri(
                        getContext().getPackageName()).getAuthority(),
                AnalyticsContract.AnalyticsCustomFieldContract.customFieldsUri(
                        getContext().getPackageName()).getPath(),
                CUSTOM_FIELDS);

        EVENTS_PROJECTION_MAP.put("_id", "_id");
        EVENTS_PROJECTION_MAP.put("event_category", "event_category");
        EVENTS_PROJECTION_MAP.put("event_action", "event_action");
        EVENTS_PROJECTION_MAP.put("event_time", "event_time");

        ID_PROJECTION_MAP.put("_id", "_id");
        ID_PROJECTION_MAP.put("client_id", "client_id");

        CUSTOM_FIELD_PROJECTION_MAP.put("_id", "_id");
        CUSTOM_FIELD_PROJECTION_MAP.put("event_identifier", "event_identifier");
        CUSTOM_FIELD_PROJECTION_MAP.put("event_label", "event_label");
        CUSTOM_FIELD_PROJECTION_MAP.put("event_value_text", "event_value_text");
        CUSTOM_FIELD_PROJECTION_MAP.put("event_value_float", "event_value_float");

        // The helper does not open the database here; that waits for the first getReadableDatabase
        // or getWritableDatabase call in query, insert or delete.
        mHelper = new AnalyticsDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        final int match = URI_MATCHER.match(uri);

        final SQLiteDatabase db = mHelper.getReadableDatabase();
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        switch (match) {
            case EVENTS:
                builder.setProjectionMap(EVENTS_PROJECTION_MAP);
                builder.setTables(AnalyticsDatabaseHelper.AMBIENT_ANALYTICS_EVENT_TABLE);
                break;
            case ID:
                builder.setProjectionMap(ID_PROJECTION_MAP);
                builder.setTables(AnalyticsDatabaseHelper.AMBIENT_ANALYTICS_ID_TABLE);
                break;
            case CUSTOM_FIELDS:
                builder.setProjectionMap(CUSTOM_FIELD_PROJECTION_MAP);
                builder.setTables(AnalyticsDatabaseHelper.AMBIENT_ANALYTICS_EVENT_CUSTOM_TABLE);
                break;
        }

        // No GROUP BY, HAVING or LIMIT; the caller's selection, arguments and sort order pass
        // straight to the builder.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        final int match = URI_MATCHER.match(uri);

        final SQLiteDatabase db = mHelper.getWritableDatabase();
        long rowId;

        Uri output = null;

        switch (match) {
            case EVENTS:
                // db.insert returns the new row id, or -1 on failure, and that value becomes the
                // last path segment: row 42 gives the events URI followed by /42.
                rowId = db.insert(AnalyticsDatabaseHelper.AMBIENT_ANALYTICS_EVENT_TABLE, null,
                        contentValues);
                output = AnalyticsContract.AnalyticsEventContract.eventsUri(getContext().getPackageName()).buildUpon()
                        .appendPath(String.valueOf(rowId)).build();
                // Observers are told about the row URI rather than the table URI; the null
                // observer means none is skipped.
                getContext().getContentResolver().notifyChange(output, null);
                return output;
            case ID:
                rowId = db.insert(AnalyticsDatabaseHelper.AMBIENT_ANALYTICS_ID_TABLE, null,
                        contentValues);
                output = AnalyticsContract.AnalyticsIdContract.idUri(getContext().getPackageName()).buildUpon()
                        .appendPath(String.valueOf(rowId)).build();
                getContext().getContentResolver().notifyChange(output, null);
                return output;
            case CUSTOM_FIELDS:
                rowId = db.insert(AnalyticsDatabaseHelper.AMBIENT_ANALYTICS_EVENT_CUSTOM_TABLE, null,
                        contentValues);
                output = AnalyticsContract.AnalyticsCustomFieldContract.customFieldsUri(
                        getContext().getPackageName()).buildUpon().appendPath(String.valueOf
                        (rowId)).build();
                getContext().getContentResolver().notifyChange(output, null);
                return output;
            default:
                // Any URI that onCreate did not register is rejected.
                throw new UnsupportedOperationException("Unable to insert " + uri.toString());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int match = URI_MATCHER.match(uri);

        final SQLiteDatabase db = mHelper.getWritableDatabase();

        switch (match) {
            case EVENTS:
                // Custom fields go first, through the content resolver, so the call reaches
                // whichever provider owns the custom-fields URI, which for this provider is the
                // CUSTOM_FIELDS case below. The selection argument is ignored, and selectionArgs
                // must hold one value, the event id: {"7"} deletes custom rows with
                // event_identifier 7 and then event row 7. Only the count of event rows deleted is
                // returned.
                getContext().getContentResolver().delete(
                        AnalyticsContract.AnalyticsCustomFieldContract.customFieldsUri(
                                getContext().getPackageName()),
                        "event_identifier=?",
                        selectionArgs);
                return db.delete(AnalyticsDatabaseHelper.AMBIENT_ANALYTICS_EVENT_TABLE, "_id=?",
                        selectionArgs);
            case ID:
                // Deletes one id row by _id; the caller's selection string is not used.
                return db.delete(AnalyticsDatabaseHelper.AMBIENT_ANALYTICS_ID_TABLE, "_id=?",
                        selectionArgs);
            case CUSTOM_FIELDS:
                // Removes all custom fields of one event, matched by event_identifier rather than
                // by the row's own _id.
                return db.delete(AnalyticsDatabaseHelper.AMBIENT_ANALYTICS_EVENT_CUSTOM_TABLE,
                        "event_identifier=?",
                        selectionArgs);
            default:
                throw new UnsupportedOperationException("Cannot update uri for " + uri.toString());
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Rows are never changed through this provider; every call throws.
        throw new UnsupportedOperationException("Cannot update uri for " + uri.toString());
    }
}
