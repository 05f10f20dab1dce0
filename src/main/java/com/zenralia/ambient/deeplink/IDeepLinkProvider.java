/*
 * Defines a Binder IPC contract for asking a remote deep link service three things: which plugin
 * components fit an application type and content type, to open its preferences, and whether an
 * application type is enabled. Callers turn an IBinder into an IDeepLinkProvider with
 * Stub.asInterface. That returns the local object in the same process, or a Proxy otherwise. The
 * Proxy writes an interface token and the arguments into a Parcel and transacts by code.
 * Stub.onTransact checks the token, reads the arguments back in exactly the same order, calls the
 * service's implementation and writes the reply. Both sides must agree on the descriptor, the
 * transaction codes and the field order.
 */
package com.zenralia.ambient.deeplink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;

public interface IDeepLinkProvider extends IInterface {
    /**
     * Either type argument may be null; it crosses the process boundary as a 0 presence flag and
     * arrives as null on the service side.
     */
    DeepLinkPluginComponents getPluginsForApplicationAndContent(DeepLinkApplicationType applicationType, DeepLinkContentType contentType, boolean clearCache) throws RemoteException;

    /**
     * Sent one-way by the Proxy, so the caller does not wait for the service and gets back no
     * result or remote exception.
     */
    void openDeepLinkPreferences(String requester) throws RemoteException;

    boolean isApplicationTypeEnabled(String name) throws RemoteException;

    public static abstract class Stub extends Binder
            implements IDeepLinkProvider {
        /**
         * Sent as the interface token with every call and checked by enforceInterface, so a Parcel
         * written for another interface is rejected; it is also the answer to
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.zenralia.ambient.deeplink.IDeepLinkProvider";
        /**
         * These codes tie each Proxy method to its onTransact case; changing a number on only one
         * side would route calls to the wrong method.
         */
        static final int TRANSACTION_getPluginsForApplicationAndContent = 1;
        static final int TRANSACTION_openDeepLinkPreferences = 2;
        static final int TRANSACTION_isApplicationTypeEnabled = 3;

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface can find it and
            // asInterface can skip IPC for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeepLinkProvider asInterface(IBinder obj) {
            if (obj != null) {
                // A non-null local interface means the binder lives in this process, so calls go
                // straight to the implementation; otherwise every call is marshalled through a
                // Proxy.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if ((iin != null) && ((iin instanceof IDeepLinkProvider))) {
                    return (IDeepLinkProvider) iin;
                }
                return new Proxy(obj);
            }
            // A null binder yields null rather than a Proxy wrapping nothing.
            return null;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getPluginsForApplicationAndContent: {
                    data.enforceInterface(DESCRIPTOR);

                    //Read in the parcelable from data
                    //A parcelable can have nothing written, and not instantiated
                    DeepLinkApplicationType _arg0;
                    // Each parcelable argument is preceded by an int flag written by the Proxy:
                    // nonzero means the object follows, zero means null and nothing else was
                    // written for it.
                    if (0 != data.readInt()) {
                        _arg0 = DeepLinkApplicationType.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    DeepLinkContentType _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = DeepLinkContentType.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // Booleans travel as ints; any nonzero value reads as true.
                    boolean _arg2 = 0 != data.readInt();

                    DeepLinkPluginComponents _result = getPluginsForApplicationAndContent(_arg0, _arg1, _arg2);
                    // Written before the result so the Proxy's readException finds no exception
                    // and moves on to the flag and object that follow.
                    reply.writeNoException();

                    // Mirrors the argument encoding: a 1 followed by the object, or a lone 0 for a
                    // null result.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_openDeepLinkPreferences: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // No reply is written because the Proxy sends this call with FLAG_ONEWAY and
                    // passes no reply Parcel.
                    openDeepLinkPreferences(_arg0);
                    return true;
                }
                case TRANSACTION_isApplicationTypeEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _result = isApplicationTypeEnabled(_arg0);
                    reply.writeNoException();

                    //Nothing parcelable involved with this call
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // Lets a client ask the binder which interface it implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unknown codes fall through to Binder, which handles its own system codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDeepLinkProvider {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public DeepLinkPluginComponents getPluginsForApplicationAndContent(DeepLinkApplicationType applicationType, DeepLinkContentType contentType, boolean clearCache) throws RemoteException {
                // Parcels come from a pool, so both are recycled in finally even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                DeepLinkPluginComponents _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    //Write out each parcelable
                    if (applicationType != null) {
                        _data.writeInt(1);
                        applicationType.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (contentType != null) {
                        _data.writeInt(1);
                        contentType.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    //Write out primitive values where necessary
                    _data.writeInt(clearCache ? 1 : 0);

                    //Execute the remote transact
                    mRemote.transact(Stub.TRANSACTION_getPluginsForApplicationAndContent, _data, _reply, 0);

                    // Rethrows an exception the service reported before any result is read.
                    _reply.readException();

                    //Read in all returned parcelables
                    if (0 != _reply.readInt()) {
                        //And instantiate as necessary
                        _result = DeepLinkPluginComponents.CREATOR.createFromParcel(_reply);
                    } else {
                        //And leave null if empty
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void openDeepLinkPreferences(String requester) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requester);
                    // FLAG_ONEWAY makes transact return without waiting, so no reply Parcel is
                    // obtained or read.
                    mRemote.transact(Stub.TRANSACTION_openDeepLinkPreferences, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public boolean isApplicationTypeEnabled(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    mRemote.transact(Stub.TRANSACTION_isApplicationTypeEnabled, _data, _reply, 0);
                    _reply.readException();
                    // A 1 written by the Stub becomes true and a 0 becomes false.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
