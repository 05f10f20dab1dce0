/*
 * Defines a Binder callback that delivers a GetCreditInfoResult to a listener. The Proxy turns a
 * call into a one-way transaction carrying the interface token, a 1 or 0 presence flag and, when
 * present, the parceled result. The Stub's onTransact checks the token, reads the flag, rebuilds
 * the result through its CREATOR and calls creditInfoUpdated. asInterface returns the local object
 * for binders in the same process and a Proxy otherwise; ICallCreditProvider uses it to turn
 * binders passed to addListener and removeListener back into listeners.
 */
package com.zenralia.ambient.incall.extension;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallCreditListener extends IInterface {
    public void creditInfoUpdated(GetCreditInfoResult creditInfoResult) throws RemoteException;

    public static abstract class Stub extends Binder
            implements ICallCreditListener {
        private static final String DESCRIPTOR =
                "com.zenralia.ambient.incall.extension.ICallCreditListener";

        /**
         * Proxy and onTransact share this code; changing it on one side only sends updates
         * nowhere.
         */
        static final int TRANSACTION_creditInfoUpdated = 1;

        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        public static ICallCreditListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            // A same-process listener is called directly, with no parceling of the result.
            IInterface iin = obj.queryLocalInterface(Stub.DESCRIPTOR);
            if ((iin != null) && iin instanceof ICallCreditListener) {
                return ((ICallCreditListener) iin);
            }

            return new ICallCreditListener.Stub.Proxy(obj);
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

                case TRANSACTION_creditInfoUpdated: {
                    // enforceInterface throws SecurityException when the sender's token is not
                    // this descriptor.
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final com.zenralia.ambient.incall.extension.GetCreditInfoResult _arg0;

                    // The flag written by Proxy tells whether a parceled result follows; flag 0
                    // hands the listener null.
                    if ((0 != data.readInt())) {
                        _arg0 = com.zenralia.ambient.incall.extension.GetCreditInfoResult.CREATOR
                                .createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    // Nothing is written to reply, since the sender uses FLAG_ONEWAY.
                    this.creditInfoUpdated(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallCreditListener {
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

            public void creditInfoUpdated(GetCreditInfoResult creditInfoResult)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null result is sent as the 0 flag alone, so the receiver gets null rather
                    // than an empty result.
                    if ((creditInfoResult == null)) {
                        _data.writeInt(0);
                    } else {
                        _data.writeInt(1);
                        creditInfoResult.writeToParcel(_data, 0);
                    }

                    // One-way: the call returns without waiting for the listener, and failures
                    // inside the listener are not reported back here.
                    mRemote.transact(Stub.TRANSACTION_creditInfoUpdated, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled even if transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
