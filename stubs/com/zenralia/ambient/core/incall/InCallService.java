// Stand-in for the platform's in-call service (com.zenralia.ambient.core.incall.InCallService),
// the component InCallApiImpl binds. It answers from the plugins the host registers with it.
package com.zenralia.ambient.core.incall;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zenralia.ambient.analytics.Event;
import com.zenralia.ambient.incall.core.IInCallService;
import com.zenralia.ambient.incall.extension.GetCreditInfoResult;
import com.zenralia.ambient.incall.extension.HintTextResult;
import com.zenralia.ambient.incall.extension.IAuthenticationListener;
import com.zenralia.ambient.incall.extension.ICallCreditListener;
import com.zenralia.ambient.incall.extension.InCallContactInfo;
import com.zenralia.ambient.incall.extension.StartCallRequest;
import com.zenralia.ambient.incall.util.InCallProviderInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugins are registered with {@link #addPlugin}; their other values are public fields the host
 * sets. A call about an unregistered plugin answers null, and throws IllegalArgumentException
 * where the answer is a number. Status 1 counts as enabled and authentication state 1 as signed
 * in (getCallableMimeTypeList's render and auth).
 */
public class InCallService extends Service {

    /** What the service holds for one plugin. */
    public static class Plugin {
        public InCallProviderInfo info;
        public int status;
        public int authState;
        public boolean dependenciesSatisfied;
        public String callableMimeType;
        public String imMimeType;
        public String videoMimeType;
        public PendingIntent loginIntent;
        public PendingIntent settingsIntent;
        public PendingIntent inviteIntent;
        public PendingIntent directorySearchIntent;
        public PendingIntent manageCreditsIntent;
        public ComponentName creditProvider;
        public GetCreditInfoResult creditInfo;
        public HintTextResult hintText;
        final List<ICallCreditListener> creditListeners = new ArrayList<>();
        final List<IAuthenticationListener> authListeners = new ArrayList<>();
    }

    /** One recorded start-call, call-log-action or analytics request. */
    public static class Request {
        public final String method;
        public final ComponentName plugin;
        public final String mimeType;
        public final Parcelable payload;

        Request(String method, ComponentName plugin, String mimeType, Parcelable payload) {
            this.method = method;
            this.plugin = plugin;
            this.mimeType = mimeType;
            this.payload = payload;
        }
    }

    private final Map<ComponentName, Plugin> mPlugins = new LinkedHashMap<>();
    private final List<Request> mRequests = new ArrayList<>();

    /**
     * Registers a plugin; its status and authentication state start as the info's.
     */
    public Plugin addPlugin(ComponentName component, InCallProviderInfo info) {
        Plugin plugin = new Plugin();
        plugin.info = info;
        plugin.status = info.getStatus();
        plugin.authState = info.getAuthenticationState();
        mPlugins.put(component, plugin);
        return plugin;
    }

    public List<Request> getRequests() {
        return mRequests;
    }

    /**
     * Stores the plugin's new credit info and hands it to the plugin's credit listeners.
     */
    public void updateCreditInfo(ComponentName component, GetCreditInfoResult creditInfo)
            throws RemoteException {
        Plugin plugin = mPlugins.get(component);
        plugin.creditInfo = creditInfo;
        for (ICallCreditListener listener : plugin.creditListeners) {
            listener.creditInfoUpdated(creditInfo);
        }
    }

    /**
     * Stores the plugin's new authentication state and hands it to its authentication listeners.
     */
    public void updateAuthenticationState(ComponentName component, int authState)
            throws RemoteException {
        Plugin plugin = mPlugins.get(component);
        plugin.authState = authState;
        for (IAuthenticationListener listener : plugin.authListeners) {
            listener.authenticationStateUpdated(authState);
        }
    }

    private Plugin require(ComponentName component) {
        Plugin plugin = mPlugins.get(component);
        if (plugin == null) {
            throw new IllegalArgumentException("Unknown plugin " + component);
        }
        return plugin;
    }

    private String joinMimeTypes(int kind, boolean render, boolean auth) {
        List<String> mimeTypes = new ArrayList<>();
        for (Plugin plugin : mPlugins.values()) {
            String mimeType = kind == 0 ? plugin.callableMimeType
                    : kind == 1 ? plugin.imMimeType : plugin.videoMimeType;
            if (mimeType != null && (!render || plugin.status == 1)
                    && (!auth || plugin.authState == 1)) {
                mimeTypes.add(mimeType);
            }
        }
        return mimeTypes.isEmpty() ? null : TextUtils.join(",", mimeTypes);
    }

    /**
     * A listener from another process arrives as a new proxy each time, so it is matched by its
     * binder.
     */
    private static void removeBinder(List<? extends IInterface> listeners, IBinder binder) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).asBinder() == binder) {
                listeners.remove(i);
                return;
            }
        }
    }

    private final IInCallService.Stub mBinder = new IInCallService.Stub() {
        @Override
        public int getPluginStatus(String token, ComponentName plugin) {
            return require(plugin).status;
        }

        @Override
        public void setPluginStatus(String token, ComponentName plugin, int status) {
            require(plugin).status = status;
        }

        @Override
        public List<ComponentName> getInstalledPlugins(String token) {
            return new ArrayList<>(mPlugins.keySet());
        }

        @Override
        public void startVoiceCall(String token, ComponentName plugin, StartCallRequest request) {
            mRequests.add(new Request("startVoiceCall", plugin, null, request));
        }

        @Override
        public void startVideoCall(String token, ComponentName plugin, StartCallRequest request) {
            mRequests.add(new Request("startVideoCall", plugin, null, request));
        }

        @Override
        public void startOutCall(String token, ComponentName plugin, StartCallRequest request) {
            mRequests.add(new Request("startOutCall", plugin, null, request));
        }

        @Override
        public void startVoiceCallForMimeType(String token, String mimeType,
                StartCallRequest request) {
            ComponentName owner = null;
            for (Map.Entry<ComponentName, Plugin> entry : mPlugins.entrySet()) {
                if (mimeType.equals(entry.getValue().callableMimeType)) {
                    owner = entry.getKey();
                }
            }
            mRequests.add(new Request("startVoiceCallForMimeType", owner, mimeType, request));
        }

        @Override
        public String getAccountType(String token, ComponentName plugin) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.info.getAccountType();
        }

        @Override
        public String getAccountHandle(String token, ComponentName plugin) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.info.getAccountHandle();
        }

        @Override
        public String getCallableMimeType(String token, ComponentName plugin) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.callableMimeType;
        }

        @Override
        public String getImMimeType(String token, ComponentName plugin) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.imMimeType;
        }

        @Override
        public String getVideoCallableMimeType(String token, ComponentName plugin) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.videoMimeType;
        }

        @Override
        public String getCallableMimeTypeList(String token, boolean render, boolean auth) {
            return joinMimeTypes(0, render, auth);
        }

        @Override
        public String getImMimeTypeList(String token) {
            return joinMimeTypes(1, false, false);
        }

        @Override
        public String getVideoCallableMimeTypeList(String token) {
            return joinMimeTypes(2, false, false);
        }

        @Override
        public int getAuthenticationState(String token, ComponentName plugin) {
            return require(plugin).authState;
        }

        @Override
        public PendingIntent getLoginIntent(String token, ComponentName plugin) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.loginIntent;
        }

        @Override
        public PendingIntent getSettingsIntent(String token, ComponentName plugin) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.settingsIntent;
        }

        @Override
        public PendingIntent getInviteIntent(String token, ComponentName plugin,
                InCallContactInfo contactInfo) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.inviteIntent;
        }

        @Override
        public PendingIntent getDirectorySearchIntent(String token, ComponentName plugin,
                Uri contactUri) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.directorySearchIntent;
        }

        @Override
        public ComponentName getCallCreditProvider(String token, ComponentName plugin) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.creditProvider;
        }

        @Override
        public GetCreditInfoResult getCreditInfo(String token, ComponentName plugin) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.creditInfo;
        }

        @Override
        public PendingIntent getManageCreditsIntent(String token, ComponentName plugin) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.manageCreditsIntent;
        }

        @Override
        public void executeCallLogActionOne(String token, ComponentName plugin,
                StartCallRequest request) {
            mRequests.add(new Request("executeCallLogActionOne", plugin, null, request));
        }

        @Override
        public void executeCallLogActionTwo(String token, ComponentName plugin,
                StartCallRequest request) {
            mRequests.add(new Request("executeCallLogActionTwo", plugin, null, request));
        }

        @Override
        public InCallProviderInfo getProviderInfo(String token, ComponentName plugin) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.info;
        }

        @Override
        public boolean arePluginDependenciesSatisfied(String token, ComponentName plugin) {
            return require(plugin).dependenciesSatisfied;
        }

        @Override
        public void addCreditListener(String token, ComponentName plugin,
                ICallCreditListener listener) {
            require(plugin).creditListeners.add(listener);
        }

        @Override
        public void removeCreditListener(String token, ComponentName plugin,
                ICallCreditListener listener) {
            removeBinder(require(plugin).creditListeners, listener.asBinder());
        }

        @Override
        public void sendAnalyticsEventToPlugin(String token, ComponentName plugin, Event event) {
            mRequests.add(new Request("sendAnalyticsEventToPlugin", plugin, null, event));
        }

        @Override
        public void addAuthenticationListener(String token, ComponentName plugin,
                IAuthenticationListener listener) {
            require(plugin).authListeners.add(listener);
        }

        @Override
        public void removeAuthenticationListener(String token, ComponentName plugin,
                IAuthenticationListener listener) {
            removeBinder(require(plugin).authListeners, listener.asBinder());
        }

        @Override
        public HintTextResult getHintText(String token, ComponentName plugin) {
            Plugin p = mPlugins.get(plugin);
            return p == null ? null : p.hintText;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
