/*
 * Builds shared inputs for the camera tests: a PLUGIN-mode Effect that uses the SDK's own string
 * and drawable resources, and a Binder that forwards every transaction to a local binder, so stubs
 * are reached through parcels as from another process.
 */
package com.zenralia.ambient.camera;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenralia.ambient.R;

/**
 * Helpers of the camera tests. The SDK's own resources stand in for a plugin app's.
 */
final class CameraFixtures {

    private CameraFixtures() {
    }

    /**
     * A PLUGIN Effect of the context's package with a capture button.
     */
    static Effect effect(Context context, long uniqueId) {
        return new Effect.Builder(context).setUniqueId(uniqueId)
                .setName(R.string.deep_link_note).setIcon(R.drawable.ic_note_add_white_24dp)
                .setInProcessMode(Effect.Mode.PLUGIN).setUseCaptureButton(true).build();
    }

    /**
     * Wraps a local binder as another process sees it: asInterface then gives a Proxy, and every
     * call goes through parcels.
     */
    static IBinder remote(final IBinder local) {
        // No interface is attached to this Binder, so queryLocalInterface finds nothing and
        // asInterface falls back to a Proxy.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }
}
