/*
 * Lazily provides a shared AmbientApiClient set up with the analytics API, through the create hook
 * of a SingletonHolder keyed on a Context. The create hook builds the client, attaches
 * connection-failure, disconnection and connection-state listeners that only log, and then starts
 * connecting. Callers such as the metrics helper's sendEvent take a client like this as an
 * argument.
 */
package com.zenralia.ambient.deeplink.metrics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zenralia.ambient.analytics.AnalyticsServices;
import com.zenralia.ambient.common.ConnectionResult;
import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.util.SingletonHolder;

public class DeepLinkAmbientConnection {

    /**
     * The holder calls create with the Context it is given; this anonymous subclass supplies only
     * that build step.
     */
    public static final SingletonHolder<AmbientApiClient, Context> CLIENT =
            new SingletonHolder<AmbientApiClient, Context>() {
                private static final String TAG = "SDK.DLAmbientSingleton";

                @Override
                protected AmbientApiClient create(Context context) {
                    // AnalyticsServices.API is the only API added, so this client is set up for
                    // analytics events alone.
                    AmbientApiClient client = new AmbientApiClient.Builder(context)
                            .addApi(AnalyticsServices.API)
                            .build();

                    // Each of these listeners only writes a debug log; none retries, reconnects or
                    // records state.
                    client.registerConnectionFailedListener(
                            new AmbientApiClient.OnConnectionFailedListener() {
                                @Override
                                public void onConnectionFailed(ConnectionResult result) {
                                    Log.d(TAG, "Ambient connection failed");

                                }
                            });

                    client.registerDisconnectionListener(
                            new AmbientApiClient.OnDisconnectionListener() {
                                @Override
                                public void onDisconnection() {
                                    Log.d(TAG, "Ambient connection disconnected");

                                }
                            });

                    client.registerConnectionCallbacks(
                            new AmbientApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(Bundle connectionHint) {
                                    Log.d(TAG, "Ambient connection established");

                                }

                                @Override
                                public void onConnectionSuspended(int cause) {
                                    Log.d(TAG, "Ambient connection suspended");

                                }
                            });

                    // connect() comes after every listener is registered, so callbacks from this
                    // attempt reach them; the client is returned right after, without waiting for
                    // any callback.
                    client.connect();

                    return client;
                }
            };
}
