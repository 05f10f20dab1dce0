/*
 * Defines the Binder service a client calls to read credit information, get a PendingIntent for
 * managing credits, and register or unregister ICallCreditListener callbacks. getCreditInfo and
 * getManageCreditsIntent are two-way: the Proxy blocks on transact, then reads the exception
 * header and a presence flag before rebuilding the returned object. addListener and removeListener
 * are one-way and send only the listener's binder, which the Stub turns back into a listener
 * through ICallCreditListener.Stub.asInterface before calling the implementation. The four
 * transaction codes in Stub form the contract between Proxy and onTransact and must match on both
 * sides.
 */
package com.zenralia.ambient.incall.extension;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ICallCreditProvider extends IInterface {
    public GetCreditInfoResult getCreditInfo() throws RemoteException;

    public PendingIntent getManageCreditsIntent() throws RemoteException;

    public void addListener(ICallCreditListener listener) throws RemoteException;

    public void removeListener(ICallCreditListener listener) throws RemoteException;

    public static abstract class Stub extends Binder
            implements ICallCreditProvider {
        private static final String DESCRIPTOR =
                "com.zenralia.ambient.incall.extension.ICallCreditProvider";

        /**
         * Codes 1 to 4 must match between the Proxy's transact calls and the cases in onTransact;
         * changing one side alone sends calls to the wrong method.
         */
        static final int TRANSACTION_getCreditInfo = 1;

        static final int TRANSACTION_getManageCreditsIntent = 2;

        static final int TRANSACTION_addListener = 3;

        static final int TRANSACTION_removeListener = 4;

        /**
         * attachInterface lets asInterface return this object itself to callers in the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        public static ICallCreditProvider asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            // A local Stub is returned as is, so same-process callers skip parceling and get the
            // implementation's own objects.
            IInterface iin = obj.queryLocalInterface(Stub.DESCRIPTOR);
            if ((iin != null) && iin instanceof ICallCreditProvider) {
                return ((ICallCreditProvider) iin);
            }

            return new ICallCreditProvider.Stub.Proxy(obj);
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

                case TRANSACTION_getCreditInfo: {
                    // enforceInterface throws SecurityException if the caller's token differs from
                    // DESCRIPTOR.
                    data.enforceInterface(Stub.DESCRIPTOR);
                    GetCreditInfoResult _result = this.getCreditInfo();
                    // writeNoException must come before the payload, because the Proxy calls
                    // readException before reading anything else.
                    reply.writeNoException();
                    // Flag 0 means null; the Proxy reads this flag to decide whether to call the
                    // CREATOR.
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value;
                        // GetCreditInfoResult passes flags on to nested objects but does not act
                        // on them itself.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }

                    return true;
                }
                case TRANSACTION_getManageCreditsIntent: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    PendingIntent _result = this.getManageCreditsIntent();
                    reply.writeNoException();
                    // Uses the same null-flag layout as getCreditInfo, which the Proxy mirrors
                    // when it reads the PendingIntent back.
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }

                    return true;
                }

                case TRANSACTION_addListener: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    ICallCreditListener _arg0;
                    // readStrongBinder yields the client's listener binder, and asInterface turns
                    // it into a Proxy, or the local object if the listener lives in this process.
                    // A null binder becomes a null listener.
                    _arg0 = ICallCreditListener.Stub.asInterface(data.readStrongBinder());

                    // No writeNoException or reply here, as the caller sends this call one-way
                    // with no reply parcel.
                    this.addListener(_arg0);
                    return true;
                }

                case TRANSACTION_removeListener: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    ICallCreditListener _arg0;
                    // asInterface builds a new Proxy for each remote binder, so this listener is a
                    // different object from the one given to addListener; matching it to an
                    // earlier registration has to go through asBinder rather than object identity.
                    _arg0 = ICallCreditListener.Stub.asInterface(data.readStrongBinder());

                    this.removeListener(_arg0);
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallCreditProvider {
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

            /**
             * A blocking two-way call: flags 0 makes transact wait for the service's reply.
             */
            public GetCreditInfoResult getCreditInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                GetCreditInfoResult _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCreditInfo, _data, _reply, 0);
                    // readException rethrows an exception the remote side recorded; it comes
                    // before the presence flag in the reply.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = GetCreditInfoResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even if
                    // transact or readException throws; _result has already been read by then.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public PendingIntent getManageCreditsIntent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PendingIntent _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getManageCreditsIntent, _data, _reply, 0);
                    _reply.readException();
                    // A 1 flag means the service returned an intent, rebuilt here through
                    // PendingIntent.CREATOR; 0 gives null.
                    if ((0 != _reply.readInt())) {
                        _result = PendingIntent.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void addListener(ICallCreditListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder, which the Stub turns back into
                    // null.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // FLAG_ONEWAY returns without waiting, so a failure while registering on the
                    // service side is not reported to this caller.
                    mRemote.transact(Stub.TRANSACTION_addListener, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void removeListener(ICallCreditListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Also one-way, so the call may return before the service has removed the
                    // listener.
                    mRemote.transact(Stub.TRANSACTION_removeListener, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }
    }
}
