/*
 * Reads and writes camera plugin and effect records through a content provider, and finds
 * installed packages whose services answer the plugin register action. Cursor rows become Plugin
 * and Effect objects through the private from-cursor helpers, which read columns by fixed
 * position. registerEffects makes the provider's effect table match a given list in one batch,
 * inserting, updating and deleting by unique id. Client observers are kept in two sets; each set
 * shares one provider ContentObserver that is registered when the set gains its first member and
 * unregistered when it empties. Query and write methods must run off the main thread, while
 * construction and observer registration must run on it.
 */
package com.zenralia.ambient.camera;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CameraPluginManager private implementation
 */

@Deprecated
class CameraPluginManager implements ICameraPluginManager {

    private static final String TAG = "SDK.CameraPluginManager";
    /**
     * Selection strings use ? placeholders, and the argument arrays passed with them must follow
     * the same order.
     */
    private static final String QUERY_PACKAGE = "package=?";
    private static final String ORDER_UNIQUE_ID_ASC = "unique_id ASC";
    /**
     * Placeholders are filled with the unique id first and the package second, as
     * getEffectByUniqueIdAndPackage passes them.
     */
    private static final String QUERY_UNIQUE_ID_AND_PACKAGE = "unique_id = ? AND package = ? ";

    // Used to register new effects atomically, as the whole register operation
    // needs to be done atomically.
    private static final Object sRegisterLock = new Object();

    //Android
    private final Context mContext;
    private final PackageManager mPm;

    // Cached content resolver instance
    private final ContentResolver mResolver;

    /**
     * These client observer sets are only changed on the main thread, because registration and
     * unregistration check for it and NotifyingObserver reads them from a main-looper handler.
     */
    private final Set<Observer> mPluginObservers;
    private final Set<Observer> mEffectObservers;

    /**
     * There is one provider observer per set, and each forwards changes only to the members of its
     * own set.
     */
    private final ContentObserver mPluginObserver;
    private final ContentObserver mEffectObserver;

    CameraPluginManager(Context context) {
        // The check runs before any field is set, so building a manager off the main thread throws
        // and leaves no half-built instance.
        throwIfNotMainThread();

        // The application context is kept, so the manager does not hold on to the caller's own
        // context.
        mContext = context.getApplicationContext();
        mPm = mContext.getPackageManager();
        mResolver = mContext.getContentResolver();
        mPluginObservers = new HashSet<>();
        mEffectObservers = new HashSet<>();
        // Both observers deliver onChange on the main looper, the same thread that edits the
        // observer sets.
        Handler handler = new Handler(Looper.getMainLooper());
        mPluginObserver = new NotifyingObserver(handler, mPluginObservers);
        mEffectObserver = new NotifyingObserver(handler, mEffectObservers);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Plugin getPluginForPackage(String packageName) {
        // Provider queries may block, so a call from the main thread throws
        // IllegalThreadStateException.
        throwIfMainThread();

        Plugin plugin = null;
        try (Cursor cursor = mResolver.query(PluginContract.Plugins.CONTENT_URI,
                PluginContract.Plugins.PROJECTION_DEFAULT, QUERY_PACKAGE,
                new String[]{packageName}, null)) {
            // Only the first matching row is used, and with no row or a null cursor the method
            // returns null; the try-with-resources closes the cursor in either case.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                plugin = pluginFromCursor(cursor);
            }
        }

        return plugin;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Plugin> getPlugins() {
        throwIfMainThread();

        // Rows come back in ascending _id order, and pluginsFromCursor walks them from before the
        // first row.
        try (Cursor cursor = mResolver.query(PluginContract.Plugins.CONTENT_URI,
                PluginContract.Plugins.PROJECTION_DEFAULT, null, null, "_id ASC")) {
            if (cursor == null || cursor.getCount() == 0) {
                return Collections.emptyList();
            }
            return pluginsFromCursor(cursor);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removePlugin(Plugin plugin) {
        throwIfMainThread();
        // An id of -1 is taken to mean the plugin has no provider row, so no delete is sent.
        if (plugin.getId() == -1L) {
            return;
        }

        // The row is addressed by appending the id to the plugins URI, and no selection is passed.
        int numberOfPluginsDeleted = mResolver.delete(ContentUris.withAppendedId(
                PluginContract.Plugins.CONTENT_URI, plugin.getId()), null, null);

        // A zero count is only logged, so removing a plugin that is already gone does not fail.
        if (numberOfPluginsDeleted == 0) {
            Log.i(TAG, "removePlugin called, but 0 plugins were actually deleted for ID: " +
                    plugin.getId());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPluginEnabled(Plugin plugin, boolean enabled) {
        throwIfMainThread();
        if (plugin.getId() == -1L) {
            return;
        }

        ContentValues values = new ContentValues();
        // The value is stored as a Boolean, and pluginFromCursor later reads this column as an int
        // and treats 1 as enabled.
        values.put("enabled", Boolean.valueOf(enabled));
        int numberOfPluginsEnabled = mResolver.update(
                ContentUris.withAppendedId(PluginContract.Plugins.CONTENT_URI, plugin.getId()),
                values, null, null);
        Log.i(TAG, numberOfPluginsEnabled + "plugins enabled by setPluginEnabled");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestRegistration(Plugin plugin) {
        // The intent is limited to the plugin's own package, so only that package's service can
        // receive the register request. This method has no thread check.
        Intent intent = new Intent("com.zenralia.ambient.intent.action.REGISTER");
        intent.addCategory("com.zenralia.ambient.intent.category.CAMERA_PLUGIN");
        intent.setPackage(plugin.getPackageName());

        try {
            // startService returns null when no matching service exists and throws
            // SecurityException when the caller may not start it; both outcomes are only logged.
            if (mContext.startService(intent) == null) {
                Log.d(TAG, "Requesting registration failed for camera plugin");
            }
        } catch (SecurityException exc) {
            Log.d(TAG, "Requesting registration failed for camera plugin");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Plugin> getPackagesDeclaredAsPlugins() {
        throwIfMainThread();

        // This uses the same action and plugin category as requestRegistration, plus
        // CATEGORY_DEFAULT, and is matched against installed services.
        Intent intent = new Intent("com.zenralia.ambient.intent.action.REGISTER");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory("com.zenralia.ambient.intent.category.CAMERA_PLUGIN");
        List<ResolveInfo> resolvedIntents = mPm.queryIntentServices(intent, 0);
        if (resolvedIntents == null || resolvedIntents.size() == 0) {
            return Collections.emptyList();
        }

        // Each match becomes a Plugin holding only its package name and version, taken from
        // PackageManager rather than from the provider.
        return pluginsFromResolveInfo(resolvedIntents);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<Effect> getEffects() {
        throwIfMainThread();
        // The query has no filter and no order, so it covers every effect of every package.
        try (Cursor cursor = mResolver.query(PluginContract.Effects.CONTENT_URI,
                PluginContract.Effects.PROJECTION_DEFAULT,
                null, null, null)) {
            if (cursor != null) {
                return effectsFromCursor(cursor);
            }

            return Collections.emptyList();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Effect getEffectByUniqueIdAndPackage(String packageName, String uniqueId) {
        throwIfMainThread();
        try (Cursor cursor = mResolver.query(PluginContract.Effects.CONTENT_URI,
                PluginContract.Effects.PROJECTION_DEFAULT,
                QUERY_UNIQUE_ID_AND_PACKAGE, new String[]{uniqueId, packageName}, null)) {
            // An effect is returned only when exactly one row matches; zero or several matches
            // give null.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                return effectFromCursor(cursor);
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerEffects(List<Effect> effects) {
        throwIfMainThread();
        // An empty list is rejected before any provider access.
        if (effects.size() == 0) {
            throw new IllegalArgumentException("Effects list must not be empty");
        }

        // The lock is static, so within this process two calls cannot interleave their read of the
        // table with their batch write.
        synchronized (sRegisterLock) {
            // Get the list of effects from the provider
            List<Effect> effectsQuery;

            List<Effect> effectsSdk = new ArrayList<Effect>(effects);
            // The read takes every stored effect without a package filter, so the comparison below
            // covers the whole table.
            try (Cursor cursor = mResolver.query(PluginContract.Effects.CONTENT_URI,
                    PluginContract.Effects.PROJECTION_DEFAULT, null, null, ORDER_UNIQUE_ID_ASC)) {
                effectsQuery = effectsFromCursor(cursor);
            }

            // The map is keyed by unique id, so if the list holds two effects with the same unique
            // id, the later one replaces the earlier and only it is written.
            Map<Long, Effect> effectsSdkMap = new HashMap<>(effectsSdk.size());
            for (Effect effect : effectsSdk) {
                effectsSdkMap.put(effect.getUniqueId(), effect);
            }

            Map<Long, Effect> effectsQueryMap = new HashMap<>(effectsQuery.size());
            for (Effect effectQuery : effectsQuery) {
                effectsQueryMap.put(effectQuery.getUniqueId(), effectQuery);
            }

            // The capacity is only a size hint, and the batch can grow to the sum of both map
            // sizes.
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>(
                            Math.max(effectsSdkMap.size(), effectsQueryMap.size()));

            // Build a batch of operations
            for (Effect effectMapValue : effectsSdkMap.values()) {
                // Worked example: stored ids 1, 2 and 3 with given ids 2, 3 and 4 give updates for
                // 2 and 3 at their stored row URIs, an insert for 4, and, in the next loop, a
                // delete for 1.
                long uniqueId = effectMapValue.getUniqueId();
                Effect effectDb = effectsQueryMap.get(uniqueId);
                if (effectDb == null) {
                    operations.add(ContentProviderOperation
                            .newInsert(PluginContract.Effects.CONTENT_URI)
                            .withValues(toValues(effectMapValue)).build());
                } else {
                    operations.add(ContentProviderOperation
                            .newUpdate(effectDb.getUri())
                            .withValues(toValues(effectMapValue)).build());
                }
            }

            // Deletes are appended after all inserts and updates, one for each stored effect whose
            // unique id is missing from the given list.
            for (Effect effectDb : effectsQueryMap.values()) {
                long uniqueId = effectDb.getUniqueId();
                Effect effectSdk = effectsSdkMap.get(uniqueId);
                if (effectSdk == null) {
                    operations.add(ContentProviderOperation
                            .newDelete(effectDb.getUri()).build());
                }
            }

            try {
                // The whole list of operations goes to the provider in a single applyBatch call
                // under PluginContract.AUTHORITY.
                ContentProviderResult[] results = mResolver.applyBatch(
                        PluginContract.AUTHORITY, operations);
                for (ContentProviderResult result : results) {
                    Uri resultUri = result.uri;
                    // Each result without a URI is logged as a warning, and the method still
                    // returns normally.
                    if (resultUri == null) {
                        Log.w(TAG, "Effect not added");
                    }
                }
            } catch (RemoteException | OperationApplicationException e) {
                // Batch failures are logged and swallowed, so callers get no exception and cannot
                // tell whether the table changed.
                Log.w(TAG, "Failed to register the effects");
            }
        }
    }

    private void registerObserver(Uri uri, Set<Observer> observers,
                                  ContentObserver databaseObserver, Observer observer) {
        // The main-thread rule means the set checks and the provider registration below cannot run
        // concurrently with onChange or with each other.
        throwIfNotMainThread();

        // The provider observer is registered only when the first client observer arrives. Adding
        // the same observer twice leaves the set unchanged, so it does not register again.
        if (observers.add(observer) && observers.size() == 1) {
            mResolver.registerContentObserver(uri, true, databaseObserver);
        }
    }

    private void unregisterObserver(Set<Observer> observers, ContentObserver databaseObserver,
                                    Observer observer) {
        throwIfNotMainThread();

        // Removing an observer that is not in the set changes nothing, but the size check below
        // still runs.
        observers.remove(observer);
        // Once the last client leaves, the provider observer is dropped, so no further change
        // callbacks arrive.
        if (observers.size() == 0) {
            mResolver.unregisterContentObserver(databaseObserver);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerPluginsObserver(Observer observer) {
        // This watches the plugins URI and its descendants through the shared plugin observer.
        registerObserver(PluginContract.Plugins.CONTENT_URI, mPluginObservers, mPluginObserver,
                observer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterPluginsObserver(Observer observer) {
        unregisterObserver(mPluginObservers, mPluginObserver, observer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerEffectsObserver(Observer observer) {
        registerObserver(PluginContract.Effects.CONTENT_URI, mEffectObservers, mEffectObserver,
                observer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterEffectsObserver(Observer observer) {
        unregisterObserver(mEffectObservers, mEffectObserver, observer);
    }

    /**
     * These are exactly the columns each insert or update in the batch writes; the row id, plugin
     * id and package are not written here.
     */
    private static ContentValues toValues(Effect effect) {
        ContentValues values = new ContentValues();

        values.put("unique_id", effect.getUniqueId());
        values.put("name", effect.getNameResourceString());
        values.put("icon", effect.getIconResourceString());
        values.put("sharetext", effect.getShareTextResourceString());
        values.put("buttons", effect.getButtonFlags());
        values.put("flow", effect.getFlowFlags());
        values.put("applytext", effect.getApplyTextResourceString());

        return values;
    }

    /**
     * This relies on the cursor sitting before its first row, as a fresh query leaves it, so
     * moveToNext visits each row once.
     */
    private List<Plugin> pluginsFromCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return Collections.emptyList();
        }
        List<Plugin> plugins = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Plugin plugin = pluginFromCursor(cursor);
            if (plugin != null) {
                plugins.add(plugin);
            }
        }
        return plugins;
    }

    private Plugin pluginFromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        // Columns are read by position, so the projection order must be id, package name, version
        // and enabled.
        return new Plugin.Builder(mContext)
                .setId(cursor.getLong(0))
                .setPackageName(cursor.getString(1))
                .setPackageVersion(cursor.getInt(2))
                .setEnabled(cursor.getInt(3) == 1)
                .build();
    }

    private List<Plugin> pluginsFromResolveInfo(List<ResolveInfo> resolveInfos) {
        // Null input returns null, but getPackagesDeclaredAsPlugins never passes null, so its
        // callers always receive a list.
        if (resolveInfos == null) {
            return null;
        }
        List<Plugin> plugins = new ArrayList<Plugin>(resolveInfos.size());
        for (ResolveInfo r : resolveInfos) {
            Plugin plugin = pluginFromResolveInfo(r);
            if (plugin != null) {
                plugins.add(plugin);
            }
        }
        return plugins;
    }

    private Plugin pluginFromResolveInfo(ResolveInfo resolveInfo) {
        try {
            // A package that disappears between the service query and this lookup throws
            // NameNotFoundException and is skipped.
            PackageInfo packageInfo = mPm.getPackageInfo(resolveInfo.serviceInfo.packageName, 0);
            if (packageInfo == null) {
                return null;
            }
            return new Plugin.Builder(mContext)
                    .setPackageName(packageInfo.packageName)
                    .setPackageVersion(packageInfo.versionCode)
                    .build();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private List<Effect> effectsFromCursor(Cursor cursor) {
        if (cursor != null) {
            // Rows that fail to build are dropped, so the list can be shorter than the row count.
            List<Effect> effects = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Effect effect = effectFromCursor(cursor);
                if (effect != null) {
                    effects.add(effect);
                }
            }
            return effects;
        }
        return Collections.emptyList();
    }

    private Effect effectFromCursor(Cursor cursor) {
        // The effects projection carries plugin data as well: columns 2, 8 and 9 hold the plugin
        // id, package name and version, while 0, 1, 3 to 7 and 10 fill in the effect.
        long pluginId = cursor.getLong(2);
        String packageName = cursor.getString(8);
        int packageVersion = cursor.getInt(9);

        Plugin plugin = new Plugin.Builder(mContext)
                .setId(pluginId)
                .setPackageName(packageName)
                .setPackageVersion(packageVersion)
                .build();

        try {
            // A build failure is logged and turned into null; effectsFromCursor drops that null,
            // while getEffectByUniqueIdAndPackage returns it to its caller.
            return new Effect.Builder(mContext)
                    .setId(cursor.getLong(0))
                    .setUniqueId(cursor.getLong(1))
                    .setNameRes(cursor.getString(3))
                    .setIconRes(cursor.getString(4))
                    .setShareTextRes(cursor.getString(5))
                    .setApplyTextRes(cursor.getString(10))
                    .setFlowFlags(cursor.getInt(7))
                    .setButtonFlags(cursor.getInt(6))
                    .setPlugin(plugin)
                    .build();
        } catch (Effect.Builder.BuildException e) {
            Log.e(TAG, "Error while building an effect for cursor");
            return null;
        }
    }

    /*
     * Helper utils to determine if we're on the main thread or not.
     */
    private boolean isMainThread() {
        // The check compares thread identity with the main looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private void throwIfMainThread() {
        if (isMainThread()) {
            throw new IllegalThreadStateException(
                    "Must not be executed on the main thread");
        }
    }

    private void throwIfNotMainThread() {
        if (!isMainThread()) {
            throw new IllegalThreadStateException("Must be executed on the main thread");
        }
    }

    /**
     * The observer shares the manager's observer set by reference, so clients registered later are
     * seen by onChange without re-creating the observer.
     */
    private static class NotifyingObserver extends ContentObserver {

        private Set<Observer> mObservers;

        private NotifyingObserver(Handler handler, Set<Observer> observers) {
            super(handler);
            mObservers = observers;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every client observer is notified of any change under the watched URI, including
            // descendants, because registration passes notifyForDescendants as true. The set is
            // copied first, so an observer may register or unregister from its callback.
            for (Observer o : new ArrayList<>(mObservers)) {
                o.onChanged();
            }
        }

    }
}
