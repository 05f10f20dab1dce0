/*
 * Declares the camera plugin registry, shared through the one instance that
 * PluginManagerHolder.getInstance returns. Registered Plugins and Effects are read with the
 * getters and changed with removePlugin, setPluginEnabled and registerEffects. Changes are watched
 * through Observers, with separate register and unregister methods for Plugins and for Effects.
 * getPackagesDeclaredAsPlugins differs from getPlugins in listing installed candidates rather than
 * the registry's own entries.
 */
package com.zenralia.ambient.camera;

import android.content.Context;

import com.zenralia.ambient.util.SingletonHolder;

import java.util.List;

/**
 * Reads and writes the platform's registry of camera Plugins and their Effects. Queries and
 * writes must not run on the main thread; observers are added and removed only on it.
 */
@Deprecated
public interface ICameraPluginManager {

    /**
     * Notified on the main thread when the observed Plugins or Effects change.
     */
    interface Observer {
        /**
         * Carries no detail of what changed, so an observer re-reads what it needs.
         */
        void onChanged();
    }

    /**
     * Gives the process's one manager, built on the main thread at first use.
     */
    final class PluginManagerHolder {
        /**
         * SingletonHolder keeps the one instance; create is what builds it, always as a
         * CameraPluginManager over the Context given.
         */
        private static final SingletonHolder<ICameraPluginManager, Context> HOLDER =
                new SingletonHolder<ICameraPluginManager, Context>() {
                    @Override
                    protected ICameraPluginManager create(Context context) {
                        return new CameraPluginManager(context);
                    }
                };

        private PluginManagerHolder() {
        }

        public static ICameraPluginManager getInstance(Context context) {
            return HOLDER.get(context);
        }
    }

    /**
     * @return the registered Plugin of the package, or null
     */
    Plugin getPluginForPackage(String packageName);

    /**
     * @return every registered Plugin
     */
    List<Plugin> getPlugins();

    /**
     * Removes a registered Plugin.
     */
    void removePlugin(Plugin plugin);

    /**
     * Enables or disables a registered Plugin.
     */
    void setPluginEnabled(Plugin plugin, boolean enabled);

    /**
     * Asks the Plugin's package to register its Effects.
     */
    void requestRegistration(Plugin plugin);

    /**
     * @return the installed packages declaring a camera plugin service, unregistered
     */
    List<Plugin> getPackagesDeclaredAsPlugins();

    /**
     * @return every registered Effect
     */
    List<Effect> getEffects();

    /**
     * @return the registered Effect of the package with the unique id, or null
     */
    Effect getEffectByUniqueIdAndPackage(String packageName, String uniqueId);

    /**
     * Makes the given Effects the registered ones: new ones are inserted, known ones updated and
     * the rest deleted.
     */
    void registerEffects(List<Effect> effects);

    /**
     * Plugins and Effects are observed apart: registering here covers only Plugin changes, and the
     * same Observer must be passed to unregisterPluginsObserver to stop it.
     */
    void registerPluginsObserver(Observer observer);

    void unregisterPluginsObserver(Observer observer);

    /**
     * Effect changes have their own registration, undone by unregisterEffectsObserver with the
     * same Observer.
     */
    void registerEffectsObserver(Observer observer);

    void unregisterEffectsObserver(Observer observer);
}
