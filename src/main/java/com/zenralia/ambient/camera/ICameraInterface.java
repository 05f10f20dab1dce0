/*
 * Carries four camera-side calls across a binder: remote views to show, the content Uri and MIME
 * type of a finished result, a preview-start value and a permission request. The caller wraps the
 * camera's binder with asInterface and gets a Proxy that writes each call's arguments into a
 * Parcel and sends it with FLAG_ONEWAY, so it neither waits nor gets a reply. The camera's
 * Stub.onTransact reads the arguments back in the same order and calls its own implementation.
 * Nullable objects travel as an int marker, 1 or 0, followed by the object only when it is 1.
 */
package com.zenralia.ambient.camera;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.RemoteViews;

/**
 * The camera as a plugin reaches it. Every call is one-way.
 */
@Deprecated
public interface ICameraInterface extends IInterface {
    public void setViews(RemoteViews views) throws RemoteException;

    public void onFinished(Uri contentUri, String mimeType) throws RemoteException;

    public void previewStarted(int animation) throws RemoteException;

    public void requestPermissions() throws RemoteException;

    public static abstract class Stub extends Binder implements ICameraInterface {
        private static final String DESCRIPTOR = "com.zenralia.ambient.camera.ICameraInterface";

        /**
         * Codes shared by Stub and Proxy; changing one side alone sends calls to the wrong method.
         */
        static final int TRANSACTION_setViews = 1;

        static final int TRANSACTION_onFinished = 2;

        static final int TRANSACTION_previewStarted = 3;

        static final int TRANSACTION_requestPermissions = 4;

        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        /**
         * Same-process binders come back as the object itself, others wrapped in a Proxy, and null
         * stays null.
         */
        public static ICameraInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(Stub.DESCRIPTOR);
            if ((iin != null) && iin instanceof ICameraInterface) {
                return ((ICameraInterface) iin);
            }

            return new ICameraInterface.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(Stub.DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_setViews: {
                    // Throws SecurityException when the parcel's interface token, written first by
                    // the Proxy, is not this DESCRIPTOR.
                    data.enforceInterface(Stub.DESCRIPTOR);
                    RemoteViews _arg0;
                    // A 0 marker means setViews was called with null.
                    if ((0 != data.readInt())) {
                        _arg0 = RemoteViews.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.setViews(_arg0);
                    return true;
                }

                case TRANSACTION_onFinished: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    Uri _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Uri.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // The MIME type is read after the Uri, matching the Proxy's write order; it
                    // may be null, since writeString accepts null.
                    String _arg1 = data.readString();
                    this.onFinished(_arg0, _arg1);
                    return true;
                }

                case TRANSACTION_previewStarted: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    // previewStarted passes its single int through unchanged.
                    this.previewStarted(data.readInt());
                    return true;
                }

                case TRANSACTION_requestPermissions: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.requestPermissions();
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICameraInterface {
            /**
             * The camera's binder; all four calls go through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the remote binder so the Proxy can itself be passed on across a binder.
             */
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void setViews(RemoteViews views) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (views != null) {
                        _data.writeInt(1);
                        views.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Passing no reply parcel together with FLAG_ONEWAY lets this return without
                    // waiting for setViews to run.
                    mRemote.transact(Stub.TRANSACTION_setViews, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }

            public void onFinished(Uri contentUri, String mimeType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The Uri is marked 1 and written, or marked 0 alone, the two cases onTransact
                    // branches on.
                    if (contentUri != null) {
                        _data.writeInt(1);
                        contentUri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(mimeType);
                    mRemote.transact(Stub.TRANSACTION_onFinished, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void previewStarted(int animation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(animation);
                    mRemote.transact(Stub.TRANSACTION_previewStarted, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * No arguments: only the interface token is written.
             */
            public void requestPermissions() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_requestPermissions, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
