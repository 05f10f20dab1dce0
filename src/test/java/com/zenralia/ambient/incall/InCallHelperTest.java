/*
 * Tests InCallHelper's async state task and its CallLogHelper against device call-log and contacts
 * providers, registered in setUp under the platform authorities. The test class is itself the
 * state callback and collects each state and component pair in mChanged. The call-log tests add
 * rows through CallLogHelper.addCall. They read each row back column by column through the
 * resolver to see what was copied from contacts and which rows a removal keeps.
 */
package com.zenralia.ambient.incall;

import static com.zenralia.ambient.incall.RemoteInCall.PLUGIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.zenralia.ambient.core.incall.DeviceCallLogProvider;
import com.zenralia.ambient.core.incall.DeviceContactsProvider;
import com.zenralia.ambient.core.incall.InCallService;
import com.zenralia.ambient.incall.util.InCallHelper;
import com.zenralia.ambient.incall.util.InCallHelper.CallLogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InCallHelperTest implements InCallHelper.IInCallEnabledStateCallback {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mApp.getContentResolver();
    /**
     * Filled by onChanged; the state test polls until it is no longer empty.
     */
    private final List<Object> mChanged = new ArrayList<>();

    @Before
    public void setUp() {
        // Registering under CallLog and ContactsContract authorities makes the platform URIs
        // resolve to these providers.
        Robolectric.setupContentProvider(DeviceCallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public void onChanged(Integer newState, ComponentName componentName) {
        mChanged.add(newState);
        mChanged.add(componentName);
    }

    @Test
    public void stateTaskSetsThePluginStatusAndCallsBack() throws Exception {
        InCallService service = RemoteInCall.bind();
        InCallService.Plugin plugin = service.addPlugin(PLUGIN, RemoteInCall.info("t", "h", 1, 0));
        // Asks the task to set PLUGIN to status 1 and to report back to this class.
        new InCallHelper.ChangeInCallProviderStateAsyncTask(mApp, this, PLUGIN).execute(1);
        // The task's client connects on the main looper, then the result is posted back to it.
        for (int i = 0; i < 1000 && mChanged.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The callback gets the new state, then the component, and the plugin record now holds
        // status 1.
        assertEquals(Arrays.asList(1, PLUGIN), mChanged);
        assertEquals(1, plugin.status);
    }

    private Uri addCall(String number, int type, String plugin) {
        // Only number, type and plugin vary; every row gets user handle "ann" and origin
        // "dialpad", as the column checks below show.
        return CallLogHelper.addCall(mApp, number, type, 1000L, 60L, null, plugin, "ann", null,
                "dialpad");
    }

    /**
     * Reads the first row of the query as strings, in the order the columns were asked for.
     */
    private String[] row(Uri uri, String... columns) {
        try (Cursor c = mResolver.query(uri, columns, null, null, null)) {
            c.moveToFirst();
            String[] values = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = c.getString(i);
            }
            return values;
        }
    }

    @Test
    public void addCallCachesTheMatchingContact() {
        // A phone data row for the contact with lookup key "0r1-ann", of custom type and labelled
        // "Boat".
        ContentValues contact = new ContentValues();
        contact.put("lookup", "0r1-ann");
        contact.put("display_name", "Ann");
        contact.put("mimetype", Phone.CONTENT_ITEM_TYPE);
        contact.put("data1", "+15550100");
        contact.put("data2", Phone.TYPE_CUSTOM);
        contact.put("data3", "Boat");
        Uri data = mResolver.insert(ContactsContract.Data.CONTENT_URI, contact);

        // The number matches the contact, so the row gets the contact's name, number type, label
        // and a lookup URI made from the lookup key and the data row id.
        Uri missed = addCall("+15550100", CallLog.Calls.MISSED_TYPE, "com.example.voip/.Svc");
        String lookupUri = ContentUris.withAppendedId(Uri.withAppendedPath(
                ContactsContract.Contacts.CONTENT_LOOKUP_URI, "0r1-ann"),
                ContentUris.parseId(data)).toString();
        // Type "3" is MISSED_TYPE, stored with is_read "0" and new "1"; number type "0" is
        // Phone.TYPE_CUSTOM.
        assertEquals(Arrays.asList("+15550100", "3", "Ann", "0", "Boat", lookupUri, "0", "1",
                        "dialpad", "com.example.voip/.Svc", "ann"),
                Arrays.asList(row(missed, "number", "type", "name", "numbertype", "numberlabel",
                        "lookup_uri", "is_read", "new", "origin", "plugin_package_name",
                        "plugin_user_handle")));
        // The matched data row's times_used reads 1 after this one call.
        assertEquals("1", row(data, "times_used")[0]);

        // A number no contact has is logged uncached; only missed calls are marked unread.
        Uri incoming = addCall("+15550199", CallLog.Calls.INCOMING_TYPE, null);
        assertEquals(Arrays.asList(null, null, null),
                Arrays.asList(row(incoming, "name", "lookup_uri", "is_read")));
    }

    @Test
    public void removeAllEntriesDeletesOnlyThePluginsOwn() {
        // A component in the test app's own package.
        ComponentName own = new ComponentName(mApp.getPackageName(), "com.zenralia.ambient.Svc");
        // The same component is stored in its short and its full flattened form, and removal must
        // match both.
        addCall("+15550100", CallLog.Calls.INCOMING_TYPE, own.flattenToShortString());
        addCall("+15550101", CallLog.Calls.INCOMING_TYPE, own.flattenToString());
        addCall("+15550102", CallLog.Calls.INCOMING_TYPE, "com.example.voip/.Svc");

        // Both forms are deleted, and the row of the other package is kept.
        CallLogHelper.removeAllEntriesFromCallLog(mApp, own);
        try (Cursor c = mResolver.query(CallLog.Calls.CONTENT_URI,
                new String[]{"plugin_package_name"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("com.example.voip/.Svc", c.getString(0));
        }
        try {
            // For PLUGIN the helper throws IllegalArgumentException, and fail() catches the case
            // where it returns instead.
            CallLogHelper.removeAllEntriesFromCallLog(mApp, PLUGIN);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
