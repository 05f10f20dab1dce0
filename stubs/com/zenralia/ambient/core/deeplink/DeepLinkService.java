// Stand-in for the platform's deep-link service (com.zenralia.ambient.core's DeepLinkService),
// the component DeepLinkApiImpl binds. Compiled with the tests only, never into the SDK.
package com.zenralia.ambient.core.deeplink;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenralia.ambient.deeplink.DeepLinkPluginComponentInfo;
import com.zenralia.ambient.deeplink.DeepLinkPluginComponents;
import com.zenralia.ambient.deeplink.IDeepLinkProvider;
import com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Names the plugin components the host registered for an application and content type, tells
 * which application types the host enabled, and records each request to open the deep-link
 * preferences.
 */
public class DeepLinkService extends Service {

    private final Map<String, DeepLinkPluginComponents> mPlugins = new HashMap<>();
    private final Set<String> mEnabledTypes = new HashSet<>();
    private final List<String> mPreferenceRequests = new ArrayList<>();

    private final IDeepLinkProvider.Stub mBinder = new IDeepLinkProvider.Stub() {
        @Override
        public DeepLinkPluginComponents getPluginsForApplicationAndContent(
                DeepLinkApplicationType applicationType, DeepLinkContentType contentType,
                boolean clearCache) {
            synchronized (mPlugins) {
                DeepLinkPluginComponents components =
                        mPlugins.get(key(applicationType, contentType));
                return components != null ? components : new DeepLinkPluginComponents(
                        new DeepLinkPluginComponentInfo[0], DeepLinkPluginComponents.NO_DEFAULT);
            }
        }

        @Override
        public void openDeepLinkPreferences(String requester) {
            synchronized (mPreferenceRequests) {
                mPreferenceRequests.add(requester);
            }
        }

        @Override
        public boolean isApplicationTypeEnabled(String name) {
            synchronized (mEnabledTypes) {
                return mEnabledTypes.contains(name);
            }
        }
    };

    /**
     * Registers the plugin components of an application and content type.
     *
     * @param defaultIndex index of the default component, or DeepLinkPluginComponents.NO_DEFAULT
     */
    public void setPlugins(DeepLinkApplicationType applicationType,
            DeepLinkContentType contentType, int defaultIndex,
            DeepLinkPluginComponentInfo... components) {
        synchronized (mPlugins) {
            mPlugins.put(key(applicationType, contentType),
                    new DeepLinkPluginComponents(components, defaultIndex));
        }
    }

    public void setApplicationTypeEnabled(DeepLinkApplicationType applicationType,
            boolean enabled) {
        synchronized (mEnabledTypes) {
            if (enabled) {
                mEnabledTypes.add(applicationType.name());
            } else {
                mEnabledTypes.remove(applicationType.name());
            }
        }
    }

    /**
     * @return the application type names of the preference requests received, in order
     */
    public List<String> getPreferenceRequests() {
        synchronized (mPreferenceRequests) {
            return new ArrayList<>(mPreferenceRequests);
        }
    }

    private static String key(DeepLinkApplicationType applicationType,
            DeepLinkContentType contentType) {
        return applicationType + "/" + contentType;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
