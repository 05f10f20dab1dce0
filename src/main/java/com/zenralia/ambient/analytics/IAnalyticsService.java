/*
 * Carries sendEvent across a binder. A client gets an IAnalyticsService from asInterface, the
 * Proxy flattens the call into a Parcel, and Stub.onTransact on the service side unpacks it in the
 * same order and calls the service's sendEvent. The call waits for a reply holding either an
 * exception or the int result.
 */
package com.zenralia.ambient.analytics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the platform's analytics service.
 */
public interface IAnalyticsService extends IInterface {
    /**
     * @return 0 when the event was accepted, otherwise a status code
     */
    int sendEvent(String token, Event event, String installId) throws RemoteException;

    public static abstract class Stub extends Binder
            implements IAnalyticsService {
        private static final String DESCRIPTOR = "com.zenralia.ambient.analytics.IAnalyticsService";
        /**
         * Must match on both sides: the Proxy sends this code and onTransact switches on it.
         */
        static final int TRANSACTION_sendEvent = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service object itself when the binder lives in this process, skipping
         * parceling, and wraps any other binder in a Proxy; a null binder gives null.
         */
        public static IAnalyticsService asInterface(IBinder obj) {
            if (obj != null) {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if ((iin != null) && ((iin instanceof IAnalyticsService))) {
                    return (IAnalyticsService) iin;
                }
                return new Proxy(obj);
            }
            return null;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_sendEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    Event _arg1;
                    // A leading int of 0 stands for a null Event; anything else means an Event
                    // body follows.
                    if (0 != data.readInt()) {
                        _arg1 = Event.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    String _arg2 = data.readString();
                    int _result = sendEvent(_arg0, _arg1, _arg2);
                    // A no-exception marker must precede the result, because the Proxy reads it
                    // with readException before reading the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Codes not listed here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAnalyticsService {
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

            public int sendEvent(String token, Event event, String installId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(token);
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(installId);
                    // Flags of 0 make this a blocking call that fills _reply.
                    mRemote.transact(Stub.TRANSACTION_sendEvent, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
