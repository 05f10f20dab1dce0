/*
 * Exercises the analytics content provider through a ContentResolver: inserting an event, its
 * custom fields and an install id, querying them back, refusing a column the uri does not map, and
 * deleting. Deleting an event must also delete its custom fields, and a uri with extra path
 * segments must be rejected.
 */
package com.zenralia.ambient.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zenralia.ambient.internal.AnalyticsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsProviderTest {

    private final ContentResolver mResolver =
            RuntimeEnvironment.getApplication().getContentResolver();
    private final String mPkg = RuntimeEnvironment.getApplication().getPackageName();

    /**
     * Counts the custom-field rows whose event_identifier matches the given event id.
     */
    private int count(Uri uri, String eventId) {
        try (Cursor c = mResolver.query(uri, new String[] {"_id"}, "event_identifier=?",
                new String[] {eventId}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void storesQueriesAndDeletesWithCascade() {
        Uri events = AnalyticsContract.AnalyticsEventContract.eventsUri(mPkg);
        Uri fields = AnalyticsContract.AnalyticsCustomFieldContract.customFieldsUri(mPkg);
        Uri ids = AnalyticsContract.AnalyticsIdContract.idUri(mPkg);

        ContentValues values = new ContentValues();
        values.put("event_category", "CAT");
        values.put("event_action", "ACT");
        values.put("event_time", 42L);
        // The inserted row's uri ends in the new _id, which links the custom fields to this event.
        String eventId = mResolver.insert(events, values).getLastPathSegment();
        for (String label : new String[] {"SOURCE", "DESTINATION"}) {
            values = new ContentValues();
            values.put("event_identifier", eventId);
            values.put("event_label", label);
            values.put("event_value_text", "x");
            mResolver.insert(fields, values);
        }
        values = new ContentValues();
        values.put("client_id", "install-1");
        Uri idRow = mResolver.insert(ids, values);

        try (Cursor c = mResolver.query(events, new String[] {"event_category", "event_action",
                "event_time"}, "_id=?", new String[] {eventId}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("CAT", c.getString(0));
            assertEquals("ACT", c.getString(1));
            assertEquals(42L, c.getLong(2));
        }
        // Both custom fields were stored under the event's id.
        assertEquals(2, count(fields, eventId));
        // A column outside the uri's projection map is refused.
        try {
            // client_id belongs to the id table, not to the events uri.
            mResolver.query(events, new String[] {"client_id"}, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // Deleting the event deletes its fields too.
        assertEquals(1, mResolver.delete(events, null, new String[] {eventId}));
        // No field rows are left for the deleted event, showing the cascade.
        assertEquals(0, count(fields, eventId));
        // The id row is deleted the same way, with its _id passed only in selectionArgs.
        assertEquals(1, mResolver.delete(ids, null, new String[] {idRow.getLastPathSegment()}));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void unknownUriThrows() {
        // Extra segments after events match no known uri, so insert throws instead of writing.
        mResolver.insert(Uri.withAppendedPath(
                AnalyticsContract.AnalyticsEventContract.eventsUri(mPkg), "x/y"), new ContentValues());
    }
}
