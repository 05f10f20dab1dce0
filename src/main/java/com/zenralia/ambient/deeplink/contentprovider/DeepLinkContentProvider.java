/*
 * Base ContentProvider that stores deep link records in a local SQLite table and reports link
 * creation and updates as metrics events. A subclass supplies its authority through
 * setProviderName, which builds the content URI and registers two URI patterns: the whole table,
 * and a single row by numeric id. query, update and delete accept only those patterns and narrow
 * single-row calls with an id clause. insert validates the uid, content type and application type,
 * replaces any row with the same uid, and notifies observers of the new row. All calls share one
 * writable database opened in onCreate.
 */
package com.zenralia.ambient.deeplink.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;
import com.zenralia.ambient.deeplink.metrics.DeepLinkAmbientConnection;
import com.zenralia.ambient.deeplink.metrics.DeepLinkMetricsHelper;

import java.security.InvalidParameterException;
import java.util.HashMap;

public abstract class DeepLinkContentProvider extends ContentProvider {

    private static final String INVALID_APPLICATION_TYPE_EXCEPTION = "Application type was null, empty, or did not match the supported content types. " +
            " See DeepLinkApplicationType.values() for supported DeepLinkApplicationTypes";
    private static final String INVALID_CONTENT_TYPE_EXCEPTION = "Content type was null, empty, or did not match the supported content types. " +
            " See DeepLinkContentType.values() for" +
            "supported DeepLinkContentTypes";
    private static final String NO_UID_EXCEPTION = "No UID set in CV for DeepLink database." +
            "  Must have a UID column of length > 0";

    /**
     * Shared by every instance in the process and empty until setProviderName runs; until then
     * every URI falls to the default branches and is rejected.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private AmbientApiClient mAmbientClient;

    private static final String ALL_LINKS_STRING = "com.zenralia.deeplink/com.zenralia.alldeeplinks";
    private static final int ALL_DEEPLINKS = 1;
    private static final String SPECIFIC_LINK_STRING = "com.zenralia.deeplink/com.zenralia.specificdeeplink";
    private static final int SPECIFIC_DEEPLINK = 2;
    private static final int DATABASE_VERSION = 1;

    private static final String UNSUPPORTED_URI_ERROR = "Unsupported Uri: ";
    private static final String INSERT_FAILED_ERROR = "Failed to add new record into: ";

    private static final String CONTENT = "content://";
    private static Uri CONTENT_URI;
    private static final String URL_END = "/deeplinks";
    private static String URL;
    /**
     * Static, so all instances in one process use the last authority given to setProviderName.
     */
    protected static String PROVIDER_NAME;

    private ProviderHelper mProviderHelper;
    private SQLiteDatabase mDatabase;

    //Subclasses call this to set the authority and build the content uri and matchers
    protected static void setProviderName(String providerName) {
        PROVIDER_NAME = providerName;
        // configureUrl and configureUriMatches both read PROVIDER_NAME, so it must be assigned
        // first. Each call adds the two patterns for the given authority, and earlier
        // registrations remain in the matcher.
        configureUrl();
        configureUriMatches();
    }

    private static void configureUrl() {
        URL = CONTENT + PROVIDER_NAME + URL_END;
        CONTENT_URI = Uri.parse(URL);
    }

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    private static void configureUriMatches() {
        sUriMatcher.addURI(PROVIDER_NAME, DeepLinkContract.DEEP_LINK_DATA_TYPE, ALL_DEEPLINKS);
        // The # wildcard matches only a numeric segment, so .../deeplinks/12 maps to
        // SPECIFIC_DEEPLINK while .../deeplinks/abc matches nothing.
        sUriMatcher.addURI(PROVIDER_NAME, DeepLinkContract.DEEP_LINK_DATA_TYPE + "/#",
                SPECIFIC_DEEPLINK);
    }

    @Override
    public boolean onCreate() {
        //Create our internal database representation
        mProviderHelper = new ProviderHelper(getContext());
        // Opening the database runs ProviderHelper.onCreate on first use, which creates the links
        // table; a null database makes onCreate report failure.
        mDatabase = mProviderHelper.getWritableDatabase();

        // Kept only to pass to the metrics helper with each insert event.
        mAmbientClient = DeepLinkAmbientConnection.CLIENT.get(getContext());

        return mDatabase != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(DeepLinkContract.LINKS_TABLE_NAME);

        switch (sUriMatcher.match(uri)) {
            case ALL_DEEPLINKS:
                break;
            case SPECIFIC_DEEPLINK:
                // The id from the path is ANDed with any caller selection, so a selection can
                // narrow a single-row query but not widen it.
                selection = getQueryWhere(uri, selection);
                break;
            default:
                throw new IllegalArgumentException(UNSUPPORTED_URI_ERROR + uri);
        }

        Cursor cursor = queryBuilder
                .query(mDatabase, projection, selection, selectionArgs, null, null, sortOrder);

        if (cursor != null) {
            // Registering the uri lets the notifyChange calls in insert, update and delete reach
            // observers of this cursor.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;

    }

    @Override
    public Uri insert(Uri uri, final ContentValues values) {
        String contentType = values.getAsString(DeepLinkContract.CONTENT_TYPE_COLUMN);
        String applicationType = values.getAsString(DeepLinkContract.APPLICATION_TYPE_COLUMN);
        String uid = values.getAsString(DeepLinkContract.UID_COLUMN);

        // The checks run in this order, so a call missing the uid reports that even when the types
        // are also bad. The content type is matched against DeepLinkContentType names, and the
        // application type against DeepLinkApplicationType actions rather than constant names.
        if (uid == null || uid.length() == 0) {
            throw new InvalidParameterException(NO_UID_EXCEPTION);
        } else if(!contentTypeSupported(contentType)) {
            throw new InvalidParameterException(INVALID_CONTENT_TYPE_EXCEPTION);
        } else if (!applicationTypeSupported(applicationType)) {
            throw new InvalidParameterException(INVALID_APPLICATION_TYPE_EXCEPTION);
        }

        // This must be checked before the insert. With CONFLICT_REPLACE the old row is deleted and
        // a new one added, so afterwards the uid always exists and a create could not be told from
        // an update.
        boolean alreadyExists = contentAlreadyExists(uid);

        // Overwrites any timestamp the caller set; the passed ContentValues object is changed, not
        // a copy.
        values.put(DeepLinkContract.LINK_CREATION_TIMESTAMP_COLUMN, System.currentTimeMillis());
        // A replaced row gets a new id from AUTOINCREMENT, so the returned uri points at the new
        // row, not the old one.
        long rowID = mDatabase.insertWithOnConflict(DeepLinkContract.LINKS_TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

        //Was a link added to our db and was update successful
        if (rowID > 0) {
            if(alreadyExists) {
                sendDeepLinkUpdatedEvent(values);
            } else {
                sendDeepLinkCreatedEvent(values);
            }
            // The uri is built from CONTENT_URI rather than the passed uri, so the insert uri
            // itself is never checked against the matcher.
            Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            //Notify registered content observers
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        }
        // insertWithOnConflict returns -1 on failure, which ends here.
        throw new SQLException(INSERT_FAILED_ERROR + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {

        int rowsUpdated;
        switch (sUriMatcher.match(uri)) {
            case ALL_DEEPLINKS:
                rowsUpdated = mDatabase
                        .update(DeepLinkContract.LINKS_TABLE_NAME, values, selection,
                                selectionArgs);
                break;
            case SPECIFIC_DEEPLINK:
                rowsUpdated = mDatabase.update(DeepLinkContract.LINKS_TABLE_NAME, values,
                        getQueryWhere(uri, selection), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        // Observers are notified for the given uri even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }

    /**
     * Example: for .../deeplinks/7 with selection uid = ? this returns id = 7 AND (uid = ?). The
     * parentheses keep an OR in the caller's selection from escaping the id match. selectionArgs
     * pass through unchanged and bind only the caller's placeholders. The segment is numeric
     * because only SPECIFIC_DEEPLINK routes here.
     */
    private String getQueryWhere(Uri uri, String query) {
        StringBuilder sb = new StringBuilder();
        sb.append(DeepLinkContract.ID_COLUMN)
                .append(" = ")
                .append(uri.getLastPathSegment());

        if (!TextUtils.isEmpty(query)) {
            sb.append(" AND (")
                    .append(query)
                    .append(")");
        }
        return sb.toString();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted = 0;
        switch (sUriMatcher.match(uri)) {
            case ALL_DEEPLINKS:
                // With ALL_DEEPLINKS a null selection deletes every row; the return value is the
                // number of rows removed.
                rowsDeleted = mDatabase
                        .delete(DeepLinkContract.LINKS_TABLE_NAME, selection, selectionArgs);
                break;
            case SPECIFIC_DEEPLINK:
                rowsDeleted = mDatabase.delete(DeepLinkContract.LINKS_TABLE_NAME,
                        getQueryWhere(uri, selection), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(UNSUPPORTED_URI_ERROR + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {

        switch (sUriMatcher.match(uri)) {
            case ALL_DEEPLINKS:
                return ALL_LINKS_STRING;
            case SPECIFIC_DEEPLINK:
                return SPECIFIC_LINK_STRING;
            default:
                throw new IllegalArgumentException(UNSUPPORTED_URI_ERROR + uri);
        }
    }

    /**
     * Null or empty is rejected before the loop; otherwise the value must equal the name of some
     * DeepLinkContentType exactly, case included.
     */
    private boolean contentTypeSupported(String contentType) {
        if (contentType == null || contentType.length() == 0) {
            return false;
        }

        //Ensure the type of the ContentType is a DeepLink defined type
        DeepLinkContentType[] supportedContentTypes = DeepLinkContentType.values();
        for (DeepLinkContentType currentType : supportedContentTypes) {
            if (currentType.getName().equals(contentType)) {
                return true;
            }
        }

        return false;
    }

    private boolean applicationTypeSupported(String applicationType) {

        if (applicationType == null || applicationType.length() == 0) {
            return false;
        }

        //Ensure the type of the DeepLinkApplicationType is a DeepLink defined type
        DeepLinkApplicationType[] supportedAppTypes = DeepLinkApplicationType.values();
        for (DeepLinkApplicationType currentApp : supportedAppTypes) {
            // This compares against the action string, so a constant name such as NOTE is rejected
            // here.
            if (currentApp.getAction().equals(applicationType)) {
                return true;
            }
        }

        return false;
    }

    private boolean contentAlreadyExists(String uid) {
        String selection = DeepLinkContract.UID_COLUMN + " = ?";
        String[] selectionArgs = {uid};

        // try-with-resources closes the cursor on every path; only the row count is used.
        try (Cursor cursor = mDatabase
                .query(DeepLinkContract.LINKS_TABLE_NAME, null, selection, selectionArgs, null, null,
                        null)) {
            return cursor != null && cursor.getCount() > 0;
        }
    }

    private void sendDeepLinkCreatedEvent(ContentValues values) {
        DeepLinkMetricsHelper.sendEvent(getContext(), DeepLinkMetricsHelper.Categories.USER_ACTIONS,
                DeepLinkMetricsHelper.Events.DEEPLINK_CREATED, setUpEventFromContentValues(values),
                mAmbientClient);
    }

    private void sendDeepLinkUpdatedEvent(ContentValues values) {
        DeepLinkMetricsHelper.sendEvent(getContext(), DeepLinkMetricsHelper.Categories.USER_ACTIONS,
                DeepLinkMetricsHelper.Events.DEEPLINK_UPDATED, setUpEventFromContentValues(values),
                mAmbientClient);
    }

    /**
     * Every field comes from the values just stored, so created and updated events carry the same
     * parameters and differ only in event name.
     */
    private HashMap<DeepLinkMetricsHelper.Parameters, Object> setUpEventFromContentValues(
            ContentValues values) {
        HashMap<DeepLinkMetricsHelper.Parameters, Object> parameters = new HashMap<>();
        parameters.put(DeepLinkMetricsHelper.Parameters.CONTENT_UID,
                values.getAsString(DeepLinkContract.UID_COLUMN));

        //Package of the application hosting this provider
        parameters.put(DeepLinkMetricsHelper.Parameters.DESTINATION,
                getContext().getApplicationContext().getPackageName());

        parameters.put(DeepLinkMetricsHelper.Parameters.CONTENT_TYPE,
                values.getAsString(DeepLinkContract.CONTENT_TYPE_COLUMN));
        parameters.put(DeepLinkMetricsHelper.Parameters.DEST_APPLICATION_TYPE,
                values.getAsString(DeepLinkContract.APPLICATION_TYPE_COLUMN));

        return parameters;
    }

    /**
     * Creates the table on first open; DATABASE_VERSION is 1 and onUpgrade leaves the schema
     * unchanged.
     */
    private static class ProviderHelper extends SQLiteOpenHelper {

        public ProviderHelper(Context context) {
            super(context, DeepLinkContract.DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DeepLinkContract.CREATE_LINKS_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //No migration is performed
            return;
        }
    }
}
