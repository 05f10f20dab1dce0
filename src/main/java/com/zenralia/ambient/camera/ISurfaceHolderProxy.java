/*
 * Carries SurfaceHolder calls across a Binder boundary between a plugin and the process that holds
 * the camera surface. A caller gets an ISurfaceHolderProxy from asInterface: the Stub itself when
 * the binder is local, or else a Proxy that packs each call into a Parcel tagged with a
 * transaction code and the interface descriptor. On the receiving side, Stub.onTransact checks the
 * descriptor, unpacks the arguments in the same order and calls the concrete implementation. Six
 * calls are sent one-way and return at once with no reply, while isCreating and getSurfaceFrame
 * block until the reply parcel is read back.
 */
package com.zenralia.ambient.camera;

import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The camera's SurfaceHolder as a plugin reaches it. Calls that return nothing are one-way;
 * isCreating and getSurfaceFrame wait for the answer.
 */
@Deprecated
public interface ISurfaceHolderProxy extends IInterface {
    public void addCallback(ICallback callback) throws RemoteException;

    public void removeCallback(ICallback callback) throws RemoteException;

    public boolean isCreating() throws RemoteException;

    public void setFixedSize(int width, int height) throws RemoteException;

    public void setSizeFromLayout() throws RemoteException;

    public void setFormat(int format) throws RemoteException;

    public void setKeepScreenOn(boolean screenOn) throws RemoteException;

    public Rect getSurfaceFrame() throws RemoteException;

    public static abstract class Stub extends Binder implements ISurfaceHolderProxy {
        /**
         * The descriptor is written as the token at the head of every request and checked by
         * enforceInterface on receipt, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.zenralia.ambient.camera.ISurfaceHolderProxy";

        /**
         * Transaction codes identify the method on the wire, so Proxy and onTransact must agree on
         * each number; renumbering one side alone would route calls to the wrong method.
         */
        static final int TRANSACTION_addCallback = 1;

        static final int TRANSACTION_removeCallback = 2;

        static final int TRANSACTION_isCreating = 3;

        static final int TRANSACTION_setFixedSize = 4;

        static final int TRANSACTION_setSizeFromLayout = 5;

        static final int TRANSACTION_setFormat = 6;

        static final int TRANSACTION_setKeepScreenOn = 7;

        static final int TRANSACTION_getSurfaceFrame = 8;

        /**
         * Attaching itself under the descriptor lets queryLocalInterface in asInterface find this
         * object when the caller and the implementation share a process.
         */
        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder lives in this process it returns the
         * local Stub, so calls skip parceling; otherwise it returns a new Proxy wrapping the
         * remote binder.
         */
        public static ISurfaceHolderProxy asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(Stub.DESCRIPTOR);
            if ((iin != null) && iin instanceof ISurfaceHolderProxy) {
                return ((ISurfaceHolderProxy) iin);
            }

            return new ISurfaceHolderProxy.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(Stub.DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_addCallback: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    // The callback arrives as a binder and is wrapped by
                    // ICallback.Stub.asInterface. No reply is written because the call is one-way
                    // and the caller passes no reply parcel.
                    this.addCallback(ICallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }

                case TRANSACTION_removeCallback: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.removeCallback(ICallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }

                case TRANSACTION_isCreating: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    boolean _result = this.isCreating();
                    // writeNoException must come before the result, because Proxy.isCreating calls
                    // readException before it reads the int.
                    reply.writeNoException();
                    // The boolean travels as an int: 1 for true, 0 for false.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_setFixedSize: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    // Width is read before height, matching the order in which Proxy.setFixedSize
                    // writes them.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.setFixedSize(_arg0, _arg1);
                    return true;
                }

                case TRANSACTION_setSizeFromLayout: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.setSizeFromLayout();
                    return true;
                }

                case TRANSACTION_setFormat: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.setFormat(data.readInt());
                    return true;
                }

                case TRANSACTION_setKeepScreenOn: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    // Any nonzero int reads as true, not only 1.
                    this.setKeepScreenOn(0 != data.readInt());
                    return true;
                }

                case TRANSACTION_getSurfaceFrame: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    Rect _result = this.getSurfaceFrame();
                    reply.writeNoException();
                    // A leading int marks whether a Rect follows: 0 means null, and 1 means the
                    // Rect's fields come next.
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the interface: each method fills a fresh Parcel and transacts on mRemote.
         */
        private static class Proxy implements ISurfaceHolderProxy {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void addCallback(ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, which the receiving side passes on
                    // to ICallback.Stub.asInterface.
                    _data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
                    // FLAG_ONEWAY with a null reply parcel makes transact return without waiting
                    // for the implementation to run, so an exception thrown there never reaches
                    // this caller.
                    mRemote.transact(Stub.TRANSACTION_addCallback, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // The obtained Parcel goes back to the pool in finally, whether or not
                    // transact throws.
                    _data.recycle();
                }
            }

            public void removeCallback(ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_removeCallback, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public boolean isCreating() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags of 0 make this a blocking call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_isCreating, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote in place of writeNoException,
                    // before the result is read.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void setFixedSize(int width, int height) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    mRemote.transact(Stub.TRANSACTION_setFixedSize, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void setSizeFromLayout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_setSizeFromLayout, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void setFormat(int format) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(format);
                    mRemote.transact(Stub.TRANSACTION_setFormat, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void setKeepScreenOn(boolean screenOn) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(screenOn ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setKeepScreenOn, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public Rect getSurfaceFrame() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Rect _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSurfaceFrame, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the marker written in onTransact: 0 yields null, and otherwise the
                    // Rect is rebuilt through Rect.CREATOR.
                    if ((0 != _reply.readInt())) {
                        _result = Rect.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
