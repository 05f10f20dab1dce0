/*
 * Carries the camera's calls initializePlugin, onClick and destroyPlugin to a plugin service
 * across a binder. The camera wraps the bound service's binder with asInterface and gets a Proxy
 * that parcels each call and sends it with FLAG_ONEWAY, so the camera never waits. The plugin's
 * Stub.onTransact reads the arguments back in the same order and calls its implementation.
 * initializePlugin hands the plugin two binders, an ISurfaceHolderProxy and an ICameraInterface,
 * through which it can call back.
 */
package com.zenralia.ambient.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A CameraPlugin service as the camera reaches it once bound. Every call is one-way.
 */
@Deprecated
public interface IPluginInterface extends IInterface {
    public void initializePlugin(Effect effect, ISurfaceHolderProxy proxy,
                                 ICameraInterface cameraInterface, PluginSettings settings)
            throws RemoteException;

    public void onClick(int clickType) throws RemoteException;

    public void destroyPlugin() throws RemoteException;

    public static abstract class Stub extends Binder implements IPluginInterface {
        private static final String DESCRIPTOR = "com.zenralia.ambient.camera.IPluginInterface";

        /**
         * Codes shared by Stub and Proxy; both must use the same number for each call.
         */
        static final int TRANSACTION_initializePlugin = 1;

        static final int TRANSACTION_onClick = 2;

        static final int TRANSACTION_destroyPlugin = 3;

        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        /**
         * A binder in this process comes back as the service object itself; any other is wrapped
         * in a Proxy, and null gives null.
         */
        public static IPluginInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(Stub.DESCRIPTOR);
            if ((iin != null) && iin instanceof IPluginInterface) {
                return ((IPluginInterface) iin);
            }

            return new IPluginInterface.Stub.Proxy(obj);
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

                case TRANSACTION_initializePlugin: {
                    // Throws SecurityException unless the Proxy's interface token, written first,
                    // names this DESCRIPTOR.
                    data.enforceInterface(Stub.DESCRIPTOR);
                    // Read order is Effect, surface-holder binder, camera binder, settings,
                    // mirroring initializePlugin in the Proxy; a change to either side alone
                    // misreads every later argument.
                    Effect _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Effect.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISurfaceHolderProxy _arg1 =
                            ISurfaceHolderProxy.Stub.asInterface(data.readStrongBinder());
                    // The binder is turned back into an interface here; a null binder from the
                    // sender gives null, and a binder from this process gives the local object.
                    ICameraInterface _arg2 =
                            ICameraInterface.Stub.asInterface(data.readStrongBinder());
                    PluginSettings _arg3;
                    // Settings use the same 0 or non-zero marker as the Effect.
                    if ((0 != data.readInt())) {
                        _arg3 = PluginSettings.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    this.initializePlugin(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }

                case TRANSACTION_onClick: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.onClick(data.readInt());
                    return true;
                }

                case TRANSACTION_destroyPlugin: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.destroyPlugin();
                    return true;
                }
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPluginInterface {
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

            public void initializePlugin(Effect effect, ISurfaceHolderProxy proxy,
                                         ICameraInterface cameraInterface,
                                         PluginSettings settings) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (effect != null) {
                        _data.writeInt(1);
                        effect.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null proxy or camera interface is sent as a null binder rather than
                    // causing a NullPointerException.
                    _data.writeStrongBinder(((proxy != null) ? proxy.asBinder() : null));
                    _data.writeStrongBinder(((cameraInterface != null)
                            ? cameraInterface.asBinder() : null));
                    if (settings != null) {
                        _data.writeInt(1);
                        settings.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // No reply parcel with FLAG_ONEWAY: the call returns once the transaction is
                    // sent, whatever the plugin then does.
                    mRemote.transact(Stub.TRANSACTION_initializePlugin, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the parcel goes back to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            public void onClick(int clickType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The click type travels as a plain int, unchecked on either side.
                    _data.writeInt(clickType);
                    mRemote.transact(Stub.TRANSACTION_onClick, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void destroyPlugin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_destroyPlugin, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
