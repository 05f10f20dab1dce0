package com.zenralia.ambient.common.api.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.zenralia.ambient.common.Util;
import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.AmbientException;
import com.zenralia.ambient.common.api.Api;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class acts as a base class for SDK objects which run on {@link android.app.Service}'s.
 *
 * Upon connection, the service interface is resolved from the returned binder and
 * can be used to communicate with the service.
 *
 * @param <O> The options this object can use when performing a connection call with the service.
 */
public abstract class ServiceApi<I extends IInterface, O extends Api.ApiOptions>
        extends AbstractAsynchronousApi<O> {

    public static final String TAG = "SDK.ServiceApi-Base";

    /**
     * Becomes true only when bindService succeeds; the compareAndSet in disconnect makes unbinding
     * happen at most once.
     */
    private final AtomicBoolean mServiceIsBound = new AtomicBoolean(false);
    /**
     * Clients share one binding: adding the first client binds, and removing the last one unbinds.
     */
    private final HashSet<AmbientApiClient> mClients = new HashSet<>();
    private I mRemote;

    protected I getRemote() {
        return mRemote;
    }

    /**
     * The framework calls these on the main thread.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The interface is stored and ApiExecutor is told before any client is notified, so
            // work started from a notification finds mRemote set.
            mRemote = ServiceApi.this.getInterface(service);
            ApiExecutor.INSTANCE.connected(ServiceApi.this);
            for (AmbientApiClient client : mClients) {
                client.onApiConnectedOrUnavailable(ServiceApi.this,
                        AmbientApiClient.ApiConnectionStatus.API_CONNECTED);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clients are told before the executor and mRemote are cleared. The binding is kept,
            // so the framework can call onServiceConnected again later.
            for (AmbientApiClient client : mClients) {
                client.onApiDisconnected(ServiceApi.this);
            }
            ApiExecutor.INSTANCE.disconnected(ServiceApi.this);
            mRemote = null;
        }
    };

    /**
     * Returns the {@link android.content.Intent} to be passed to an attempt to bind to the service
     *
     * @return the intent to bind to
     */
    protected abstract Intent getServiceIntent();

    /**
     * Returns an instance of the resolved Service interface.
     *
     * @param binder IBinder object returned by connecting to the service intent
     * @return instance of the resolved Service interface
     */
    protected abstract I getInterface(IBinder binder);

    @Override
    public void connect(AmbientApiClient client, O options) {
        // Read before the add, so true means an earlier client exists; a client whose bind failed
        // is not kept.
        final boolean bound = !mClients.isEmpty();
        mClients.add(client);
        final Intent serviceIntent = getServiceIntent();

        if (bound) {
            if (Util.DEBUGLOG) {
                Log.d(TAG, "Already bound to service." + serviceIntent.toString());
            }
            // Reported connected right away, whether or not onServiceConnected has arrived yet.
            client.onApiConnectedOrUnavailable(this,
                    AmbientApiClient.ApiConnectionStatus.API_CONNECTED);
        } else {
            // Bind to the service when this is the first client
            mServiceIsBound.set(client.getAppContext().bindService(serviceIntent, mServiceConnection,
                    Context.BIND_AUTO_CREATE));

            if (mServiceIsBound.get()) {
                if (Util.DEBUGLOG) {
                    Log.d(TAG, "Successfully bound to service: " + serviceIntent.toString());
                }
                // bindService returning true comes before onServiceConnected, so mRemote can still
                // be null. Clients get API_CONNECTED again when the connection arrives.
                client.onApiConnectedOrUnavailable(this,
                        AmbientApiClient.ApiConnectionStatus.API_CONNECTED);
            } else {
                Log.w(TAG, "Failed to bind to service: " + serviceIntent.toString());
                mClients.remove(client);
                client.onApiConnectedOrUnavailable(this,
                        AmbientApiClient.ApiConnectionStatus.API_UNAVAILABLE);
            }

        }
    }

    @Override
    public void disconnect(AmbientApiClient client) {
        // Removing a client that was never added changes nothing; while others remain the binding
        // stays.
        mClients.remove(client);

        if (mClients.isEmpty()) {
            // An explicit unbind brings no onServiceDisconnected, so the executor and mRemote are
            // cleared here.
            if (mServiceIsBound.compareAndSet(true, false)) {
                ApiExecutor.INSTANCE.disconnected(this);
                mRemote = null;
                // Unbinds through the context of the last client to leave.
                client.getAppContext().unbindService(mServiceConnection);
            }
        }
    }

    public abstract class ServiceCall<R extends BaseResult>
            extends BaseServiceCall<I, R> {

        protected ServiceCall(AmbientApiClient client, R result) {
            super(ServiceApi.this, client, result);
        }

        @Override
        protected I getInterface() {
            // Null before onServiceConnected and after a disconnect.
            return mRemote;
        }
    }

    /**
     * For calls with no typed result, an empty BaseResult is supplied and the two-argument run
     * hands off to run(I).
     */
    public abstract class ResultlessServiceCall
            extends ServiceCall<BaseResult> {

        protected ResultlessServiceCall(AmbientApiClient client) {
            super(client, new BaseResult());
        }

        @Override
        protected final void run(I service, BaseResult result) throws RemoteException, AmbientException {
            run(service);
        }

        protected abstract void run(I service) throws RemoteException, AmbientException;
    }
}
