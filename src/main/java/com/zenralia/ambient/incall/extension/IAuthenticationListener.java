/*
 * Defines a one-method Binder callback that reports an integer authentication state, split into a
 * Stub that receives calls and a Proxy that sends them. asInterface returns the local object when
 * the binder lives in the same process and otherwise wraps it in a Proxy. The Proxy writes the
 * interface token and the state into a Parcel and sends it one-way, so the caller neither waits
 * for nor gets a reply. Stub.onTransact checks the token before reading the int and calling
 * authenticationStateUpdated.
 */
package com.zenralia.ambient.incall.extension;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthenticationListener extends IInterface {
    public void authenticationStateUpdated(int authState) throws RemoteException;

    public static abstract class Stub extends Binder
            implements IAuthenticationListener {
        private static final String DESCRIPTOR =
                "com.zenralia.ambient.incall.extension.IAuthenticationListener";

        /**
         * Proxy and onTransact share this transaction code; both sides must use the same number
         * for the call to reach this method.
         */
        static final int TRANSACTION_authenticationStateUpdated = 1;

        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface in
         * asInterface can find it within the same process.
         */
        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        public static IAuthenticationListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            // A non-null result means the binder is a local Stub, so calls go straight to it
            // without being parceled.
            IInterface iin = obj.queryLocalInterface(Stub.DESCRIPTOR);
            if ((iin != null) && iin instanceof IAuthenticationListener) {
                return ((IAuthenticationListener) iin);
            }

            return new IAuthenticationListener.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Lets a remote caller ask which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(Stub.DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_authenticationStateUpdated: {
                    // enforceInterface throws SecurityException if the token the caller wrote does
                    // not match DESCRIPTOR.
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final int _arg0 = data.readInt();

                    // No reply is written, which matches the one-way send in Proxy.
                    this.authenticationStateUpdated(_arg0);
                    return true;
                }
            }

            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAuthenticationListener {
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

            public void authenticationStateUpdated(int authState) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(authState);
                    // FLAG_ONEWAY returns once the data is queued, so the reply parcel is null and
                    // exceptions thrown by the remote implementation do not come back to this
                    // caller.
                    mRemote.transact(Stub.TRANSACTION_authenticationStateUpdated, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }
}
