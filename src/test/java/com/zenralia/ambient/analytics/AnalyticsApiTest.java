/*
 * Checks the analytics client from end to end under Robolectric: an event sent through a connected
 * AmbientApiClient reaches the service, then its custom field and the install id can be read back
 * through the analytics provider's uris. It also checks how AnalyticsApiImpl keeps the install id
 * in a private file, replaces a corrupt one, and builds the id from the package name and
 * ANDROID_ID for a system app without writing any file.
 */
package com.zenralia.ambient.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;

import com.zenralia.ambient.analytics.internal.AnalyticsApiImpl;
import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.CommonStatusCodes;
import com.zenralia.ambient.common.api.Status;
import com.zenralia.ambient.core.analytics.AnalyticsServiceV2;
import com.zenralia.ambient.internal.AnalyticsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsApiTest {

    private static final String ID_FILE = "ambient_analytics_installid";

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void sendEventReachesServiceWithTokenAndInstallId() {
        // Builds the service in-process and hands its binder to the shadow application, so binding
        // to that component reaches this instance.
        AnalyticsServiceV2 service = Robolectric.buildService(AnalyticsServiceV2.class).create().get();
        Intent intent = new Intent().setClassName("com.zenralia.ambient.core",
                AnalyticsServiceV2.class.getName());
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), service.onBind(intent));
        AmbientApiClient client = new AmbientApiClient.Builder(mApp)
                .addApi(AnalyticsServices.API).build();
        client.connect();
        // Runs the queued main-looper work, so the connection completes before any call is made.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Event event = new Event.Builder("DEEPLINK_USER_ACTIONS", "CONTENT_SENT")
                    .addField("SOURCE", "mail").build();
            Status status = AnalyticsServices.AnalyticsApi.sendEvent(client, event).await()
                    .getStatus();
            assertTrue(status.isSuccess());
            // The service records the token of the last call, which shows the client's token was
            // passed along with the event.
            assertEquals(client.getToken(), service.getLastToken());

            ContentResolver cr = mApp.getContentResolver();
            String pkg = mApp.getPackageName();
            // Reads back the stored custom field, one row with label SOURCE and text mail.
            try (Cursor c = cr.query(AnalyticsContract.AnalyticsCustomFieldContract
                    .customFieldsUri(pkg), new String[] {"event_label", "event_value_text"},
                    null, null, null)) {
                assertTrue(c.moveToFirst());
                assertEquals("SOURCE", c.getString(0));
                assertEquals("mail", c.getString(1));
            }
            try (Cursor c = cr.query(AnalyticsContract.AnalyticsIdContract.idUri(pkg),
                    new String[] {"client_id"}, null, null, null)) {
                assertTrue(c.moveToFirst());
                // The stored client id is the same value getInstallId returns.
                assertEquals(AnalyticsServices.AnalyticsApi.getInstallId(mApp), c.getString(0));
            }

            // An event with a null action fails with the generic ERROR code, and its message is
            // the text getStatusCodeString gives for that code.
            status = AnalyticsServices.AnalyticsApi.sendEvent(client,
                    new Event.Builder("DEEPLINK_USER_ACTIONS", null).build()).await().getStatus();
            assertFalse(status.isSuccess());
            assertEquals(CommonStatusCodes.ERROR, status.getStatusCode());
            assertEquals(CommonStatusCodes.getStatusCodeString(CommonStatusCodes.ERROR),
                    status.getStatusMessage());
        } finally {
            client.disconnect();
        }
    }

    @Test
    public void installIdIsKeptAcrossInstancesAndCorruptFileIsReplaced() throws Exception {
        // Two separate instances returning the same id shows the id is persisted, not held in
        // memory.
        String id = new AnalyticsApiImpl().getInstallId(mApp);
        assertNotNull(id);
        assertEquals(id, new AnalyticsApiImpl().getInstallId(mApp));

        File file = mApp.getFileStreamPath(ID_FILE);
        // Overwrites the id file with three bytes that cannot be read back as an id.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        AnalyticsApiImpl api = new AnalyticsApiImpl();
        // A corrupt file gives null once and is deleted, and the next call writes a fresh id that
        // later instances read back.
        assertNull(api.getInstallId(mApp));
        assertFalse(file.exists());
        String fresh = api.getInstallId(mApp);
        assertNotEquals(id, fresh);
        assertEquals(fresh, new AnalyticsApiImpl().getInstallId(mApp));
    }

    @Test
    public void systemAppIdComesFromPackageAndAndroidId() throws Exception {
        String pkg = mApp.getPackageName();
        // Marks the app as a system app, which switches the id to one derived from the device
        // rather than stored in a file.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // Expected id: the MD5 digest of the package name followed by the ANDROID_ID,
        // Base64-encoded in the URL-safe alphabet without padding.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((pkg + "a1b2").getBytes());

        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(md5),
                new AnalyticsApiImpl().getInstallId(mApp));
        // A system app's id is computed each time, so no id file is created.
        assertFalse(mApp.getFileStreamPath(ID_FILE).exists());
    }
}
