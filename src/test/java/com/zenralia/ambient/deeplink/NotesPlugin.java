/*
 * Stands up a fake "Notes" plugin app for the deep-link tests. install registers its package and
 * label with the shadow package manager and binds the analytics service the provider reports to.
 * It then creates the provider under the plugin's authority and connects the provider's analytics
 * client. insert writes one email link and blocks until a new analytics event appears, so events
 * stay in insert order. install must run before any insert, and uninstall after each test.
 */
package com.zenralia.ambient.deeplink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.zenralia.ambient.core.analytics.AnalyticsServiceV2;
import com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType;
import com.zenralia.ambient.deeplink.contentprovider.DeepLinkContentProvider;
import com.zenralia.ambient.deeplink.contentprovider.DeepLinkContract;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;
import com.zenralia.ambient.deeplink.metrics.DeepLinkAmbientConnection;
import com.zenralia.ambient.internal.AnalyticsContract;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * A plugin app of the tests, "Notes": its package, its deep-link content provider, and the
 * platform's analytics service that the provider reports to.
 */
final class NotesPlugin {

    static final String PACKAGE = "com.example.notes";
    static final String AUTHORITY = PACKAGE + ".deeplinks";
    /**
     * Component and authority that the tests register on DeepLinkService with setPlugins.
     */
    static final DeepLinkPluginComponentInfo COMPONENT = new DeepLinkPluginComponentInfo(
            new ComponentName(PACKAGE, PACKAGE + ".NoteActivity"), AUTHORITY);

    public static class Provider extends DeepLinkContentProvider {
        static {
            // Runs when the class loads, before setupContentProvider constructs it, so the
            // provider serves AUTHORITY.
            setProviderName(AUTHORITY);
        }
    }

    private NotesPlugin() {
    }

    static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        // This label is what the API reports as the plugin's display name.
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(info);

        // Bind intent for the analytics service in the core package; mapping it to a created
        // service keeps the provider's reports in-process.
        Intent analytics = new Intent().setClassName("com.zenralia.ambient.core",
                AnalyticsServiceV2.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(analytics,
                analytics.getComponent(), Robolectric.buildService(AnalyticsServiceV2.class)
                        .create().get().onBind(analytics));
        Robolectric.setupContentProvider(Provider.class, AUTHORITY);
        // The provider's analytics client outlives a test, so it is connected for each one
        DeepLinkAmbientConnection.CLIENT.get(app).connect();
        // The client connects on the main looper, so it is idled before any insert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void uninstall(Application app) {
        DeepLinkAmbientConnection.CLIENT.get(app).disconnect();
    }

    /**
     * Inserts an email link and waits for the analytics event it sends.
     */
    static Uri insert(Application app, Uri item, DeepLinkApplicationType type) {
        // The event count is read before inserting, so the wait below is for a new event and not
        // an old one.
        final int events = eventCount(app);
        ContentValues values = new ContentValues();
        values.put(DeepLinkContract.UID_COLUMN, item.toString());
        values.put(DeepLinkContract.CONTENT_TYPE_COLUMN, DeepLinkContentType.EMAIL.getName());
        values.put(DeepLinkContract.APPLICATION_TYPE_COLUMN, type.getAction());
        Uri row = app.getContentResolver().insert(Provider.getContentUri(), values);
        // The event is reported asynchronously, and waiting for it keeps the event order the same
        // as the insert order.
        waitFor(() -> eventCount(app) > events);
        return row;
    }

    /**
     * @return category and action of each analytics event, oldest first
     */
    static Cursor events(Application app) {
        // Queries the event table kept under the test app's package name, ordered by _id and
        // limited to the two columns the tests read.
        return app.getContentResolver().query(
                AnalyticsContract.AnalyticsEventContract.eventsUri(app.getPackageName()),
                new String[] {"event_category", "event_action"}, null, null, "_id");
    }

    private static int eventCount(Application app) {
        try (Cursor c = events(app)) {
            return c.getCount();
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for up to 5000 ms; once the time is up, assertTrue fails with "timed
        // out".
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test as an AssertionError instead of letting it go on.
                throw new AssertionError(e);
            }
        }
    }
}
