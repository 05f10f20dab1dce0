/*
 * Helpers that make in-process binders act as remote ones, bind the in-call service through
 * Robolectric's bindService hooks, and build InCallProviderInfo fixtures. remote() wraps a binder
 * so that asInterface builds a Proxy, which parcels every argument and reply. bind() serves such a
 * wrapped binder to clients.
 */
package com.zenralia.ambient.incall;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenralia.ambient.core.incall.InCallService;
import com.zenralia.ambient.incall.util.InCallProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Binds the stand-in in-call service as another process's would be: every call crosses a binder
 * as parcels.
 */
final class RemoteInCall {

    /**
     * Its package name becomes the provider package in every info() fixture.
     */
    static final ComponentName PLUGIN = new ComponentName("com.example.voip",
            "com.example.voip.VoipInCallService");

    static InCallService bind() {
        InCallService service = Robolectric.buildService(InCallService.class).create().get();
        Intent intent = new Intent().setClassName("com.zenralia.ambient.core",
                InCallService.class.getName());
        // onBind runs once here. Every later bindService for this intent gets the same binder,
        // wrapped so that clients talk to it through a Proxy.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), remote(service.onBind(intent)));
        return service;
    }

    /**
     * A binder with no local interface that hands each transaction to the given one, so
     * asInterface gives a Proxy.
     */
    static IBinder remote(final IBinder local) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                // Passes the code, parcels and flags through unchanged, and returns the local
                // binder's result as this binder's own.
                return local.transact(code, data, reply, flags);
            }
        };
    }

    static InCallProviderInfo info(String accountType, String accountHandle, int authState,
            int status) {
        // Every field except the four parameters is fixed, so fixtures differ only in account and
        // state.
        return new InCallProviderInfo("Voip", "Calls over IP", "Chat", "Video", 1, 2, 3, 4, 5, 6,
                "Credits", "Subscribe", null, null, 7, 8, 9, PLUGIN.getPackageName(), accountType,
                accountHandle, authState, status, null);
    }

    private RemoteInCall() {
    }
}
