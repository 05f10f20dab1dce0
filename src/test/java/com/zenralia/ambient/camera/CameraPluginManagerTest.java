/*
 * Exercises the process-wide plugin manager against a PluginRegistryProvider installed in
 * Robolectric. Plugin rows are inserted straight through the content resolver, then read, toggled
 * and removed through the manager, while effects are registered and looked up by package and
 * unique id. Queries and writes run on a fresh thread through onWorker, because the manager throws
 * IllegalThreadStateException on the main thread. Observer registration and construction must
 * instead happen on the main thread. Observer counts are only checked after the main looper has
 * been idled.
 */
package com.zenralia.ambient.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;

import com.zenralia.ambient.R;
import com.zenralia.ambient.core.camera.PluginRegistryProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CameraPluginManagerTest {
    private static final String REGISTER = "com.zenralia.ambient.intent.action.REGISTER";
    private static final String CATEGORY = "com.zenralia.ambient.intent.category.CAMERA_PLUGIN";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ICameraPluginManager mManager;

    @Before
    public void setUp() {
        // Registered before each test and before the manager is fetched, so the manager's resolver
        // calls reach this provider.
        Robolectric.setupContentProvider(PluginRegistryProvider.class, PluginContract.AUTHORITY);
        // The holder gives one instance per app, and CameraPluginTest relies on this with
        // assertSame.
        mManager = ICameraPluginManager.PluginManagerHolder.getInstance(mApp);
    }

    /** Runs off the main thread, as the manager's queries and writes must. */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        // task.get blocks the test thread until the worker is done, so the steps stay in order and
        // each result is seen before the next call.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            // Unwraps the worker's exception so assertThrows sees the manager's own type, such as
            // IllegalThreadStateException, and not ExecutionException.
            throw (Exception) e.getCause();
        }
    }

    /**
     * Writes a row with only the package column set, without the manager, so the test controls
     * which rows exist and in what order.
     */
    private void insertPlugin(String packageName) {
        ContentValues values = new ContentValues();
        values.put("package", packageName);
        mApp.getContentResolver().insert(PluginContract.Plugins.CONTENT_URI, values);
    }

    /**
     * Returns column 3 of PROJECTION_DEFAULT for the row whose _id is the plugin's id, read
     * without the manager, so the assertions check what setPluginEnabled really stored.
     */
    private int enabled(Plugin plugin) {
        try (Cursor cursor = mApp.getContentResolver().query(PluginContract.Plugins.CONTENT_URI,
                PluginContract.Plugins.PROJECTION_DEFAULT, "_id = ?",
                new String[]{String.valueOf(plugin.getId())}, null)) {
            cursor.moveToFirst();
            return cursor.getInt(3);
        }
    }

    @Test
    public void pluginsListedFoundEnabledAndRemoved() throws Exception {
        insertPlugin("com.example.one");
        insertPlugin("com.example.two");

        // Rows come back in insertion order here, with one at index 0 and two at index 1.
        List<Plugin> plugins = onWorker(mManager::getPlugins);
        assertEquals(2, plugins.size());
        assertEquals("com.example.one", plugins.get(0).getPackageName());
        // Lookup by package gives the same row id as the listing, and an unknown package gives
        // null, not an exception.
        Plugin two = onWorker(() -> mManager.getPluginForPackage("com.example.two"));
        assertEquals(plugins.get(1).getId(), two.getId());
        assertNull(onWorker(() -> mManager.getPluginForPackage("com.example.none")));

        // The lambda returns null because Callable needs a value for a void manager call.
        onWorker(() -> { mManager.setPluginEnabled(two, false); return null; });
        assertEquals(0, enabled(two));
        onWorker(() -> { mManager.setPluginEnabled(two, true); return null; });
        assertEquals(1, enabled(two));

        onWorker(() -> { mManager.removePlugin(two); return null; });
        // Only the first plugin remains, and List.equals depends on Plugin.equals matching the
        // re-read object to the earlier one.
        assertEquals(List.of(plugins.get(0)), onWorker(mManager::getPlugins));
    }

    @Test
    public void registrationRequestedAndDeclaredPluginsFound() throws Exception {
        // requestRegistration only starts a service, so it runs on the main thread, and the
        // started intent is read back through the shadow.
        mManager.requestRegistration(new Plugin.Builder(mApp).setPackageName("com.example.cam")
                .build());
        Intent request = shadowOf(mApp).getNextStartedService();
        assertEquals(REGISTER, request.getAction());
        assertEquals("com.example.cam", request.getPackage());
        assertTrue(request.hasCategory(CATEGORY));

        // Installs a fake package with a service whose filter has the register action, the default
        // category and the plugin category.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.cam";
        info.versionCode = 7;
        shadowOf(mApp.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName("com.example.cam", "com.example.cam.Plugin");
        IntentFilter filter = new IntentFilter(REGISTER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(CATEGORY);
        shadowOf(mApp.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(mApp.getPackageManager()).addIntentFilterForService(service, filter);

        List<Plugin> declared = onWorker(mManager::getPackagesDeclaredAsPlugins);
        assertEquals(1, declared.size());
        assertEquals("com.example.cam", declared.get(0).getPackageName());
        // A plugin found only through the package manager has no registry row, so its id is -1.
        assertEquals(-1, declared.get(0).getId());
    }

    @Test
    public void effectsRegisteredListedAndFound() throws Exception {
        String pkg = mApp.getPackageName();
        onWorker(() -> {
            // Both fixtures use the app's package, so both effects belong to one plugin.
            mManager.registerEffects(List.of(CameraFixtures.effect(mApp, 1),
                    CameraFixtures.effect(mApp, 2)));
            return null;
        });
        Effect two = onWorker(() -> mManager.getEffectByUniqueIdAndPackage(pkg, "2"));
        assertEquals(pkg, two.getPlugin().getPackageName());
        assertEquals("deep_link_note", two.getNameResourceString());
        assertEquals(Effect.Mode.PLUGIN, two.getMode());

        // 1 is deleted, 2 updated in place and 3 inserted.
        Effect renamed = new Effect.Builder(mApp).setUniqueId(2).setName(R.string.deep_link_task)
                .setIcon(R.drawable.ic_note_add_white_24dp).setPostProcesses(true).build();
        // A second registration for the same package replaces its set: unique id 1 is deleted, id
        // 2 keeps its row id, and id 3 is added.
        onWorker(() -> {
            mManager.registerEffects(List.of(renamed, CameraFixtures.effect(mApp, 3)));
            return null;
        });
        List<Effect> effects = onWorker(mManager::getEffects);
        assertEquals(2, effects.size());
        Effect updated = onWorker(() -> mManager.getEffectByUniqueIdAndPackage(pkg, "2"));
        assertEquals(two.getId(), updated.getId());
        assertEquals("deep_link_task", updated.getNameResourceString());
        assertNull(onWorker(() -> mManager.getEffectByUniqueIdAndPackage(pkg, "1")));
        // contains compares a newly built fixture with the stored effect, so it relies on
        // Effect.equals.
        assertTrue(effects.contains(CameraFixtures.effect(mApp, 3)));

        // An empty list is refused instead of clearing the package's effects, and the exception
        // passes through onWorker unwrapped.
        assertThrows(IllegalArgumentException.class,
                () -> onWorker(() -> { mManager.registerEffects(List.of()); return null; }));
    }

    @Test
    public void observersCalledOnChanges() throws Exception {
        AtomicInteger plugins = new AtomicInteger();
        AtomicInteger effects = new AtomicInteger();
        // Each plugin observer unregisters itself from its own callback.
        ICameraPluginManager.Observer[] pluginObservers = new ICameraPluginManager.Observer[2];
        for (int i = 0; i < pluginObservers.length; i++) {
            final int n = i;
            pluginObservers[n] = () -> {
                plugins.incrementAndGet();
                // Unregistering inside the callback must not stop delivery to the other observer,
                // because both are expected to run once.
                mManager.unregisterPluginsObserver(pluginObservers[n]);
            };
            mManager.registerPluginsObserver(pluginObservers[n]);
        }
        mManager.registerEffectsObserver(effects::incrementAndGet);

        insertPlugin("com.example.one");
        // Observers run only once the main looper runs, so the counts are read after idling.
        shadowOf(Looper.getMainLooper()).idle();
        // Each plugin observer fires once and then removes itself, which gives exactly two.
        assertEquals(2, plugins.get());
        assertEquals(0, effects.get());

        int seen = plugins.get();
        onWorker(() -> {
            mManager.registerEffects(List.of(CameraFixtures.effect(mApp, 1)));
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Only a positive count is required, since one registration may notify more than once; the
        // plugin observers are gone and their count stays put.
        assertTrue(effects.get() > 0);
        assertEquals(seen, plugins.get());
    }

    @Test
    public void mainThreadRulesKept() throws Exception {
        // Reads from the main thread are refused.
        assertThrows(IllegalThreadStateException.class, mManager::getPlugins);
        assertThrows(IllegalThreadStateException.class, mManager::getEffects);
        // Observer registration and constructing a manager work the other way round: both are
        // refused off the main thread.
        assertThrows(IllegalThreadStateException.class, () -> onWorker(() -> {
            mManager.registerEffectsObserver(() -> { });
            return null;
        }));
        assertThrows(IllegalThreadStateException.class,
                () -> onWorker(() -> new CameraPluginManager(mApp)));
    }
}
