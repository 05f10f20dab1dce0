package com.zenralia.ambient.incall.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.incall.CallLogConstants;
import com.zenralia.ambient.incall.CallableConstants;
import com.zenralia.ambient.incall.InCallServices;

import java.lang.ref.WeakReference;

/**
 * Helper class that may be used by InCallServices clients to write to the call log
 * and to change the state of an InCall plugin.
 */
public class InCallHelper {

    private static final String TAG = "SDK.InCallHelper";

    private static final String NUMBER_PRESENTATION = "presentation";
    private static final String REMOVE_DUPLICATE_ENTRIES = "remove_duplicate_entries";

    public static int NO_COLOR = -1;
    private static final int PRESENTATION_ALLOWED = 1;
    private static final String DATA_USAGE = "data_usage";
    private static final String CACHED_LOOKUP_URI = "lookup_uri";
    private static final String ORIGIN = "origin";

    public interface IInCallEnabledStateCallback {
        void onChanged(Integer newState, ComponentName componentName);
    }

    /**
     * Sets a plugin's enabled state off the main thread, then reports the requested state to a
     * callback. Pass the new state as the first argument to execute(); any further arguments are
     * ignored.
     */
    public static class ChangeInCallProviderStateAsyncTask
            extends AsyncTask<Integer, Void, Integer> {
        private Context mContext;
        private ComponentName mComponentName;
        private WeakReference<IInCallEnabledStateCallback> mCallback;

        public ChangeInCallProviderStateAsyncTask(Context context,
                IInCallEnabledStateCallback callback, ComponentName componentName) {
            // Only the application context is kept, so a pending task holds no reference to an
            // Activity or other short-lived context that was passed in.
            mContext = context.getApplicationContext();
            // Held weakly so a pending task does not keep the callback's owner alive. If the
            // callback has been collected by the time the task completes, no notification is sent.
            mCallback = new WeakReference<IInCallEnabledStateCallback>(callback);
            mComponentName = componentName;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Calling execute() with no arguments throws ArrayIndexOutOfBoundsException here.
            Integer newEnabledState = params[0];

            // A fresh client is built, connected and disconnected on every run, so nothing is
            // shared between tasks.
            AmbientApiClient client = new AmbientApiClient.Builder(mContext)
                    .addApi(InCallServices.API)
                    .build();
            client.connect();

            // await() blocks this worker thread until the status call completes.
            InCallServices.getInstance().setPluginStatus(client, mComponentName,
                    newEnabledState).await();

            client.disconnect();
            // The requested state is returned whatever the call's outcome, because its result is
            // never inspected.
            return newEnabledState;
        }

        @Override
        protected void onPostExecute(Integer newEnabledState) {
            // AsyncTask runs this on the main thread, so the callback may touch UI.
            super.onPostExecute(newEnabledState);

            if (mCallback != null) {
                IInCallEnabledStateCallback callback = mCallback.get();
                if (callback != null) {
                    callback.onChanged(newEnabledState, mComponentName);
                }
            }
        }
    }

    public static class CallLogHelper {

        /**
         * Insert a number into the call log.
         * <p>
         * If the number matches a callable record in the contacts database, the display name,
         * number type, number label and lookup-uri of that contact will be included in the
         * call-log entry, and usage feedback for that contact is updated.
         *
         * @param context                     query context
         * @param number                      the number to insert
         * @param type                        the type of call (e.g. incoming, outgoing or missed)
         * @param date                        the date to insert
         * @param duration                    the duration of the call
         * @param dataUsage                   the data usage of the call
         * @param pluginPackageName           the plugin the call belongs to
         * @param pluginUserHandle            the user handle within the plugin
         * @param additionalCallableMimetypes extra mimetypes to treat as callable in the lookup
         * @param origin                      optional field to display where the call comes from
         * @return the URL of the newly created call log entry
         */
        public static Uri addCall(Context context, String number, int type,
                long date, long duration, Long dataUsage, String pluginPackageName,
                String pluginUserHandle, String additionalCallableMimetypes, String origin) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues(6);

            values.put(CallLog.Calls.NUMBER, number);
            // Every entry is written with presentation allowed, whatever the number.
            values.put(NUMBER_PRESENTATION, PRESENTATION_ALLOWED);
            values.put(CallLog.Calls.TYPE, type);
            values.put(CallLog.Calls.DATE, date);
            values.put(CallLog.Calls.DURATION, duration);
            // A null dataUsage leaves the column out rather than writing null.
            if (dataUsage != null) {
                values.put(DATA_USAGE, dataUsage);
            }
            values.put(CallLog.Calls.NEW, 1);

            // Only missed calls are marked unread; other types leave IS_READ to the provider.
            if (type == CallLog.Calls.MISSED_TYPE) {
                values.put(CallLog.Calls.IS_READ, 0);
            }

            // These three are written even when null, giving null column values.
            values.put(ORIGIN, origin);
            values.put("plugin_package_name", pluginPackageName);
            values.put("plugin_user_handle", pluginUserHandle);

            // Ask for duplicate entries to be removed and include additional callable mimetypes.
            Uri.Builder builder = CallableConstants.CONTENT_URI.buildUpon();
            builder.appendQueryParameter(REMOVE_DUPLICATE_ENTRIES, "true");
            builder.appendQueryParameter("additional_callable_mimetypes",
                    additionalCallableMimetypes);

            String[] projection = {"_id", "lookup", "display_name", "data2", "data3"};

            // This is an exact string match of data1 against the number as given. A number
            // formatted differently finds no row, and the entry is then inserted without cached
            // contact fields.
            Cursor c = resolver.query(builder.build(), projection,
                    "data1=?", new String[]{number}, null);
            // A null cursor has the same effect: the entry is still inserted, only uncached.
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        // Only the first match is used
                        if (c.moveToFirst()) {
                            long contactId = c.getLong(c.getColumnIndex("_id"));
                            String lookupKey = c.getString(c
                                    .getColumnIndex("lookup"));
                            Uri lookupUri = ContentUris.withAppendedId(
                                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                                            lookupKey),
                                    contactId);

                            String name = c.getString(c.
                                    getColumnIndex("display_name"));
                            int numberType = c.getInt(c
                                    .getColumnIndex("data2"));
                            String numberLabel = c.getString(c
                                    .getColumnIndex("data3"));

                            // The matched row's _id is also reported to DataUsageFeedback as a
                            // call. Its values are empty because the URI carries the id and type.
                            values.put(CallLog.Calls.CACHED_NAME, name);
                            values.put(CallLog.Calls.CACHED_NUMBER_TYPE, numberType);
                            values.put(CallLog.Calls.CACHED_NUMBER_LABEL, numberLabel);
                            values.put(CACHED_LOOKUP_URI, lookupUri.toString());

                            //update usage feedback
                            resolver.update(ContactsContract.DataUsageFeedback.FEEDBACK_URI.buildUpon()
                                            .appendPath(String.valueOf(contactId))
                                            .appendQueryParameter("type", "call")
                                            .build(),
                                    new ContentValues(), null, null);
                        }
                    }
                } finally {
                    // Closed on every path, including when reading the row or the feedback update
                    // throws.
                    c.close();
                }
            }

            return resolver.insert(CallLog.CONTENT_URI, values);
        }

        /**
         * Deletes a plugin's call-log rows. Only the plugin's own package may call this; any other
         * package gets IllegalArgumentException.
         */
        public static void removeAllEntriesFromCallLog(Context context, ComponentName componentName) {
            if (!context.getPackageName().equals(componentName.getPackageName())) {
                throw new IllegalArgumentException(
                        "Context package must match ComponentName of plugin");
            }

            ContentResolver resolver = context.getContentResolver();
            // Rows matching either the short or the full form are deleted. For example,
            // pkg.a/pkg.a.Svc gives 'pkg.a/.Svc' and 'pkg.a/pkg.a.Svc'. No selection args are
            // passed, so both values are quoted and escaped into the where clause.
            String shortName = DatabaseUtils.sqlEscapeString(componentName.flattenToShortString());
            String fullName = DatabaseUtils.sqlEscapeString(componentName.flattenToString());
            String where = "plugin_package_name=" + shortName + " OR "
                    + "plugin_package_name=" + fullName;
            resolver.delete(CallLogConstants.CONTENT_ALL_URI, where, null);
        }
    }

}
