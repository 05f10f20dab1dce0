/*
 * Runs API calls against the client's application Context rather than a bound remote service. The
 * first connect stores that context and registers this API with ApiExecutor. Every connecting
 * client is then told API_CONNECTED. ServiceCall passes the stored context to BaseServiceCall as
 * its interface, and ResultlessServiceCall adds an empty BaseResult and forwards to a context-only
 * run.
 */
package com.zenralia.ambient.common.api.internal;

import android.content.Context;
import android.os.RemoteException;

import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.AmbientException;
import com.zenralia.ambient.common.api.Api;
import com.zenralia.ambient.internal.Checks;

/**
 * An API whose calls run against the application context instead of a bound service.
 */
public abstract class IntentServiceApi<O extends Api.ApiOptions> extends AbstractAsynchronousApi<O> {

    private Context mAppContext;

    @Override
    public void connect(AmbientApiClient client, O options) {
        // Only the first connect stores the context and notifies ApiExecutor, so connected is
        // reported once per instance.
        if (null == mAppContext) {
            mAppContext = Checks.checkNotNull(client.getAppContext());
            ApiExecutor.INSTANCE.connected(this);
        }
        client.onApiConnectedOrUnavailable(this,
                AmbientApiClient.ApiConnectionStatus.API_CONNECTED);

    }

    /**
     * Nothing is released here, so the context stays stored and a later connect does not notify
     * ApiExecutor again.
     */
    @Override
    public void disconnect(AmbientApiClient client) {

    }

    protected abstract class ResultlessServiceCall
            extends IntentServiceApi<O>.ServiceCall<BaseResult> {

        protected ResultlessServiceCall(AmbientApiClient client) {
            super(client, new BaseResult());
        }

        @Override
        protected final void run(Context service, BaseResult result) throws RemoteException, AmbientException {
            run(service);
        }

        protected abstract void run(Context service) throws RemoteException, AmbientException;
    }

    protected abstract class ServiceCall<R extends BaseResult>
            extends BaseServiceCall<Context, R> {

        public ServiceCall(AmbientApiClient client, R result) {
            super(IntentServiceApi.this, client, result);
        }

        @Override
        protected Context getInterface() {
            // Null until the first connect.
            return mAppContext;
        }
    }

}
