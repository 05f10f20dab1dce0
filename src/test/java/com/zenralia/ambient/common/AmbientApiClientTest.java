/*
 * Tests AmbientApiClient's connection to the analytics service in Robolectric. The first test
 * binds the client to a real AnalyticsServiceV2 binder. A sendEvent made before the service
 * connects waits, then runs once the main looper delivers the connection; it passes the client's
 * token and posts its result callback back to the main looper. The second test declares the
 * service unbindable and checks that each client's connect reports a failure, a later client
 * included.
 */
package com.zenralia.ambient.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zenralia.ambient.analytics.AnalyticsServices;
import com.zenralia.ambient.analytics.Event;
import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.PendingResult;
import com.zenralia.ambient.common.api.Result;
import com.zenralia.ambient.common.api.internal.PendingResultImpl;
import com.zenralia.ambient.core.analytics.AnalyticsServiceV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmbientApiClientTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Explicit component in the core package; Robolectric matches bind requests against this
     * intent.
     */
    private final Intent mServiceIntent = new Intent().setClassName("com.zenralia.ambient.core",
            AnalyticsServiceV2.class.getName());

    @Test
    public void callMadeBeforeServiceConnectsRunsOnceConnected() throws InterruptedException {
        AnalyticsServiceV2 service = Robolectric.buildService(AnalyticsServiceV2.class).create().get();
        // Binding this intent hands the client the service's real binder.
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(mServiceIntent,
                mServiceIntent.getComponent(), service.onBind(mServiceIntent));
        AmbientApiClient client = new AmbientApiClient.Builder(mApp)
                .addApi(AnalyticsServices.API).build();
        List<Bundle> connected = new ArrayList<>();
        client.registerConnectionCallbacks(new AmbientApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                connected.add(connectionHint);
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        });
        client.connect();
        try {
            // connect reports onConnected at once, before the service connection exists.
            assertEquals(1, connected.size());
            PendingResult<Result> pending = AnalyticsServices.AnalyticsApi.sendEvent(client,
                    new Event.Builder("CATEGORY", "ACTION").build());
            List<Result> delivered = new ArrayList<>();
            pending.setResultCallback(delivered::add);
            // The call is queued: it is not ready, and the service has not seen a token.
            assertFalse(((PendingResultImpl<Result>) pending).isReady());
            assertEquals(null, service.getLastToken());

            // The service connects on the main looper; the waiting call then runs.
            shadowOf(Looper.getMainLooper()).idle();
            // await blocks until the queued call has run on the service.
            assertTrue(pending.await().getStatus().isSuccess());
            assertEquals(client.getToken(), service.getLastToken());
            // The worker posts the callback to the main looper just after await returns.
            for (int i = 0; i < 100 && delivered.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, delivered.size());
            assertTrue(delivered.get(0).getStatus().isSuccess());
        } finally {
            // Disconnecting in finally means a failed assertion does not leave the binding in
            // place for later tests.
            client.disconnect();
        }
    }

    @Test
    public void unbindableServiceFailsTheConnection() {
        // Robolectric then fails every bind to this component.
        shadowOf(mApp).declareComponentUnbindable(mServiceIntent.getComponent());
        AmbientApiClient client = new AmbientApiClient.Builder(mApp)
                .addApi(AnalyticsServices.API).build();
        List<ConnectionResult> failures = new ArrayList<>();
        client.registerConnectionFailedListener(failures::add);
        try {
            client.connect();
            // connect reports the failure to the listener before it returns.
            assertEquals(1, failures.size());
            // A later client tries the bind again instead of being told the API is connected.
            AmbientApiClient second = new AmbientApiClient.Builder(mApp)
                    .addApi(AnalyticsServices.API).build();
            second.registerConnectionFailedListener(failures::add);
            second.connect();
            // Each failing connect adds one failure, and both listeners share the list.
            assertEquals(2, failures.size());
        } finally {
            client.disconnect();
        }
    }
}
