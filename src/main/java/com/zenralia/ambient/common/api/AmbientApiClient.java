/*
 * Tracks the connection state of a set of APIs for one app and passes state changes on to
 * registered listeners. Builder collects API implementations. connect asks each one to connect,
 * and each later reports through onApiConnectedOrUnavailable, which records its status in
 * mApiStatus. Once every added API has reported connected, onConnected fires once, until a
 * disconnection clears mConnected; any unavailable report fires onConnectionFailed. Status fields
 * are guarded by the client's monitor, while the listener lists are copy-on-write so callbacks run
 * outside the lock.
 */
package com.zenralia.ambient.common.api;

import android.content.Context;
import android.os.Bundle;

import com.zenralia.ambient.common.ConnectionResult;
import com.zenralia.ambient.common.api.internal.AbstractAsynchronousApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client an app connects once and passes to every API call. It connects each added API and
 * tells its listeners what those APIs report back.
 */
public class AmbientApiClient {

    public enum ApiConnectionStatus {
        API_CONNECTED,
        API_UNAVAILABLE
    }

    public interface ConnectionCallbacks {
        /**
         * Called once every added API has reported {@link ApiConnectionStatus#API_CONNECTED}.
         */
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        /**
         * Called when an added API reports {@link ApiConnectionStatus#API_UNAVAILABLE}.
         */
        void onConnectionFailed(ConnectionResult result);
    }

    public interface OnDisconnectionListener {
        /**
         * Called when the client is disconnected, or an API's service goes away.
         */
        void onDisconnection();
    }

    private final Context mAppContext;
    /**
     * One token per client, passed first in every service call so a service can tell clients apart.
     */
    private final String mToken = UUID.randomUUID().toString();
    private final List<AbstractAsynchronousApi<?>> mApis;
    /**
     * Latest reported status per API; an API with no entry here counts as not connected.
     */
    private final Map<AbstractAsynchronousApi<?>, ApiConnectionStatus> mApiStatus = new HashMap<>();
    /**
     * Copy-on-write lists let a listener register during a callback loop without
     * ConcurrentModificationException; a running loop sees the list as it was when the loop
     * started.
     */
    private final List<ConnectionCallbacks> mConnectionCallbacks = new CopyOnWriteArrayList<>();
    private final List<OnConnectionFailedListener> mFailedListeners = new CopyOnWriteArrayList<>();
    private final List<OnDisconnectionListener> mDisconnectionListeners = new CopyOnWriteArrayList<>();
    /**
     * Becomes true when onConnected is delivered and is reset only by notifyDisconnection, which
     * keeps onConnected from firing twice in one connected period.
     */
    private boolean mConnected;

    private AmbientApiClient(Context context, List<AbstractAsynchronousApi<?>> apis) {
        // Keeps the application context rather than the one passed in, so an Activity handed to
        // Builder is not held by the client.
        mAppContext = context.getApplicationContext();
        mApis = apis;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Hands each added API to its implementation, which reports back through
     * {@link #onApiConnectedOrUnavailable}.
     */
    public void connect() {
        for (AbstractAsynchronousApi<?> api : mApis) {
            // Options are always passed as null, whatever options type the API declares.
            api.connect(this, null);
        }
    }

    public void disconnect() {
        for (AbstractAsynchronousApi<?> api : mApis) {
            api.disconnect(this);
        }
        // Status is cleared only after every API has been told to disconnect. Listeners are
        // notified afterwards even if no API had connected.
        synchronized (this) {
            mApiStatus.clear();
        }
        notifyDisconnection();
    }

    public void onApiConnectedOrUnavailable(AbstractAsynchronousApi<?> api, ApiConnectionStatus status) {
        boolean nowConnected;
        synchronized (this) {
            mApiStatus.put(api, status);
            // Example with two APIs, A and B. A reports connected, and allApisConnected is false
            // because B has no entry. B then reports connected, so nowConnected becomes true and
            // mConnected is set. A later repeat report from A finds mConnected true, so
            // onConnected is not delivered again.
            nowConnected = !mConnected && allApisConnected();
            mConnected |= nowConnected;
        }
        // Failure is reported for every unavailable report, even after all APIs had connected, and
        // mConnected is left as it was. The recorded status keeps allApisConnected false until
        // that API reports connected.
        if (status == ApiConnectionStatus.API_UNAVAILABLE) {
            for (OnConnectionFailedListener listener : mFailedListeners) {
                // The listener gets the generic ERROR code; which API failed is not passed on.
                listener.onConnectionFailed(new ConnectionResult(CommonStatusCodes.ERROR));
            }
        } else if (nowConnected) {
            for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                callbacks.onConnected(null);
            }
        }
    }

    public void onApiDisconnected(AbstractAsynchronousApi<?> api) {
        synchronized (this) {
            // Removing the entry keeps allApisConnected false until this API reports connected
            // again. Because notifyDisconnection resets mConnected, that report can deliver
            // onConnected anew.
            mApiStatus.remove(api);
        }
        notifyDisconnection();
    }

    private void notifyDisconnection() {
        synchronized (this) {
            mConnected = false;
        }
        // Listeners run after the lock is released, so the client's monitor is not held while they
        // execute.
        for (OnDisconnectionListener listener : mDisconnectionListeners) {
            listener.onDisconnection();
        }
    }

    /**
     * Called only with the monitor held, from onApiConnectedOrUnavailable. It checks every added
     * API, not only those that have reported.
     */
    private boolean allApisConnected() {
        for (AbstractAsynchronousApi<?> api : mApis) {
            if (mApiStatus.get(api) != ApiConnectionStatus.API_CONNECTED) {
                return false;
            }
        }
        return true;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        mConnectionCallbacks.add(callbacks);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        mFailedListeners.add(listener);
    }

    public void registerDisconnectionListener(OnDisconnectionListener listener) {
        mDisconnectionListeners.add(listener);
    }

    public static class Builder {

        private final Context mContext;
        private final List<AbstractAsynchronousApi<?>> mApis = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api<?> api) {
            mApis.add(api.getImplementation());
            return this;
        }

        public AmbientApiClient build() {
            // Copies the list so that APIs added to the builder afterwards do not change a client
            // already built; the same builder can build further clients.
            return new AmbientApiClient(mContext, new ArrayList<>(mApis));
        }
    }
}
