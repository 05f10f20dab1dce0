/*
 * Drives the Notes plugin's DeepLinkContentProvider through the ContentResolver: insert, query,
 * update, delete and MIME types. It also checks the analytics event that each insert reports.
 * NotesPlugin.install registers the provider and connects its analytics client before each test,
 * and uninstall disconnects it afterwards. A second test checks that insert refuses a missing uid
 * and type values not given in their encoded forms.
 */
package com.zenralia.ambient.deeplink;

import static com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType.NOTE;
import static com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType.TASK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zenralia.ambient.deeplink.contentprovider.DeepLinkContract;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.InvalidParameterException;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkContentProviderTest {

    private static final Uri MAIL_1 = Uri.parse("content://com.example.mail/messages/1");
    private static final Uri MAIL_2 = Uri.parse("content://com.example.mail/messages/2");

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        NotesPlugin.install(mApp);
    }

    @After
    public void tearDown() {
        NotesPlugin.uninstall(mApp);
    }

    @Test
    public void pluginProviderKeepsLinksAndReportsEachInsert() {
        ContentResolver cr = mApp.getContentResolver();
        // URI of the whole table; the row URIs returned by insert address single rows.
        Uri all = NotesPlugin.Provider.getContentUri();
        NotesPlugin.insert(mApp, MAIL_1, NOTE);
        Uri second = NotesPlugin.insert(mApp, MAIL_2, NOTE);
        // Inserting MAIL_1 again updates its row instead of adding one, so the table keeps 2 rows
        // and the third event is an update.
        NotesPlugin.insert(mApp, MAIL_1, NOTE);

        // The events are read in insert order, so they read created, created, updated to match the
        // three inserts above.
        try (Cursor c = NotesPlugin.events(mApp)) {
            for (String action : new String[] {"DEEPLINK_CREATED", "DEEPLINK_CREATED",
                    "DEEPLINK_UPDATED"}) {
                c.moveToNext();
                assertEquals("DEEPLINK_USER_ACTIONS", c.getString(0));
                assertEquals(action, c.getString(1));
            }
        }
        // Sorting by uid puts MAIL_1 first, because "/messages/1" sorts before "/messages/2".
        try (Cursor c = cr.query(all, null, null, null, DeepLinkContract.UID_COLUMN)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(MAIL_1.toString(), c.getString(DeepLinkContract.UID_COLUMN_INDEX));
        }
        try (Cursor c = cr.query(second, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals(MAIL_2.toString(), c.getString(DeepLinkContract.UID_COLUMN_INDEX));
        }

        ContentValues task = new ContentValues();
        task.put(DeepLinkContract.APPLICATION_TYPE_COLUMN, TASK.getAction());
        // Updating through a row URI touches one row, and updating through the table URI touches
        // both.
        assertEquals(1, cr.update(second, task, null, null));
        assertEquals(2, cr.update(all, task, null, null));
        // Once the second row is deleted, only MAIL_1 remains, so deleting through the table URI
        // removes 1.
        assertEquals(1, cr.delete(second, null, null));
        assertEquals(1, cr.delete(all, null, null));

        // The table and row URIs report different MIME types.
        assertEquals("com.zenralia.deeplink/com.zenralia.alldeeplinks", cr.getType(all));
        assertEquals("com.zenralia.deeplink/com.zenralia.specificdeeplink", cr.getType(second));
        // A path the provider does not match is refused with IllegalArgumentException rather than
        // an empty cursor.
        assertThrows(IllegalArgumentException.class, () -> cr.query(
                all.buildUpon().appendPath("latest").build(), null, null, null, null));
    }

    @Test
    public void insertRefusesMissingUidAndUnknownTypes() {
        String email = DeepLinkContentType.EMAIL.getName();
        // Each call spoils one field: a null uid, the plain string "EMAIL" for the content type,
        // then "NOTE" for the application type; only the values of getName and getAction are
        // accepted.
        assertRefused(null, email, NOTE.getAction());
        assertRefused(MAIL_1.toString(), "EMAIL", NOTE.getAction());
        assertRefused(MAIL_1.toString(), email, "NOTE");
    }

    /**
     * Puts the three fields an insert needs and expects InvalidParameterException, not a null
     * result.
     */
    private void assertRefused(String uid, String contentType, String applicationType) {
        ContentValues values = new ContentValues();
        values.put(DeepLinkContract.UID_COLUMN, uid);
        values.put(DeepLinkContract.CONTENT_TYPE_COLUMN, contentType);
        values.put(DeepLinkContract.APPLICATION_TYPE_COLUMN, applicationType);
        assertThrows(InvalidParameterException.class, () -> mApp.getContentResolver()
                .insert(NotesPlugin.Provider.getContentUri(), values));
    }
}
