/*
 * Carries surface lifecycle events across a binder. The sending side wraps the remote binder in a
 * Proxy, which writes each call into a Parcel and transacts it with FLAG_ONEWAY. The receiving
 * side's Stub.onTransact reads the arguments back in the same order and calls its own
 * implementation. Because every call is one-way, no reply parcel exists, the sender does not wait,
 * and nothing the receiver throws reaches it. A Surface travels as an int marker followed, when
 * non-zero, by the Surface itself.
 */
package com.zenralia.ambient.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

/**
 * Surface events the camera's SurfaceHolderWrapper sends to a plugin's SurfaceHolderProxy. Every
 * call is one-way.
 */
@Deprecated
public interface ICallback extends IInterface {
    public void surfaceCreated(Surface surface) throws RemoteException;

    public void surfaceChanged(Surface surface, int format, int width, int height)
            throws RemoteException;

    public void surfaceRedrawNeeded() throws RemoteException;

    public void surfaceDestroyed() throws RemoteException;

    public static abstract class Stub extends Binder implements ICallback {
        private static final String DESCRIPTOR = "com.zenralia.ambient.camera.ICallback";

        /**
         * Transaction codes are how onTransact tells the four calls apart; the Proxy and Stub must
         * use the same numbers.
         */
        static final int TRANSACTION_surfaceCreated = 1;

        static final int TRANSACTION_surfaceChanged = 2;

        static final int TRANSACTION_surfaceRedrawNeeded = 3;

        static final int TRANSACTION_surfaceDestroyed = 4;

        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        /**
         * Gives back the local object when the binder belongs to this process, so calls skip
         * parceling; otherwise wraps it in a Proxy. Null in gives null out.
         */
        public static ICallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(Stub.DESCRIPTOR);
            if ((iin != null) && iin instanceof ICallback) {
                return ((ICallback) iin);
            }

            return new ICallback.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the platform's descriptor query, which asks which interface the binder
                // implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(Stub.DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_surfaceCreated: {
                    // Throws SecurityException when the parcel's interface token, which the Proxy
                    // writes first, is not this DESCRIPTOR.
                    data.enforceInterface(Stub.DESCRIPTOR);
                    // None of the cases writes to reply, since for one-way calls the Proxy passes
                    // none.
                    this.surfaceCreated(readSurface(data));
                    return true;
                }

                case TRANSACTION_surfaceChanged: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    // Read order is surface, format, width, height, exactly as surfaceChanged in
                    // the Proxy writes them.
                    Surface _arg0 = readSurface(data);
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    this.surfaceChanged(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }

                case TRANSACTION_surfaceRedrawNeeded: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.surfaceRedrawNeeded();
                    return true;
                }

                case TRANSACTION_surfaceDestroyed: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.surfaceDestroyed();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Pairs with writeSurface: 0 means the sender had a null Surface; anything else means a
         * parcelled Surface follows.
         */
        private static Surface readSurface(Parcel data) {
            if ((0 != data.readInt())) {
                return Surface.CREATOR.createFromParcel(data);
            }
            return null;
        }

        private static class Proxy implements ICallback {
            /**
             * Binder of the receiving side; every call is sent to it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Hands out the remote binder, not the Proxy, so it can be written into another
             * parcel.
             */
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void surfaceCreated(Surface surface) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    writeSurface(_data, surface);
                    // Null reply plus FLAG_ONEWAY: the call returns as soon as the transaction is
                    // sent.
                    mRemote.transact(Stub.TRANSACTION_surfaceCreated, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled even if transact throws.
                    _data.recycle();
                }
            }

            public void surfaceChanged(Surface surface, int format, int width, int height)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    writeSurface(_data, surface);
                    _data.writeInt(format);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    mRemote.transact(Stub.TRANSACTION_surfaceChanged, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void surfaceRedrawNeeded() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_surfaceRedrawNeeded, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void surfaceDestroyed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_surfaceDestroyed, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Writes 1 then the Surface, or 0 alone for null, the shape readSurface expects.
             */
            private static void writeSurface(Parcel data, Surface surface) {
                if (surface != null) {
                    data.writeInt(1);
                    surface.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }
}
