/*
 * Defines the cross-process contract of an in-call service along with both ends of its transport.
 * Callers get an IInCallService from Stub.asInterface, which returns either the in-process
 * implementation or a Proxy around a remote binder. A Proxy method writes the descriptor, the
 * caller's token and each argument into pooled Parcels, sends them under a fixed transaction code
 * and waits for the reply. On the service side, Stub.onTransact checks the descriptor, reads the
 * arguments back in the same order, calls the matching abstract method, and writes either the
 * result or a null marker. The field order and the codes are state shared by both ends, so a
 * change to one method's signature must be made in the interface, the Proxy and onTransact
 * together.
 */
package com.zenralia.ambient.incall.core;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zenralia.ambient.analytics.Event;
import com.zenralia.ambient.incall.extension.GetCreditInfoResult;
import com.zenralia.ambient.incall.extension.HintTextResult;
import com.zenralia.ambient.incall.extension.IAuthenticationListener;
import com.zenralia.ambient.incall.extension.ICallCreditListener;
import com.zenralia.ambient.incall.extension.InCallContactInfo;
import com.zenralia.ambient.incall.extension.StartCallRequest;
import com.zenralia.ambient.incall.util.InCallProviderInfo;

import java.util.List;

/**
 * Binder interface of the platform's in-call service. Every call takes the client's token first,
 * so the service can tell callers apart. All calls are synchronous, so the service's failures
 * reach the caller.
 */
public interface IInCallService extends IInterface {
    /**
     * The status is carried as a raw int with no translation on either side, so any value the
     * implementation returns reaches the caller unchanged.
     */
    int getPluginStatus(String token, ComponentName plugin) throws RemoteException;

    /**
     * status is written after the optional plugin component, so where it sits in the parcel
     * depends on whether plugin was null; the matching read in onTransact follows the same order.
     */
    void setPluginStatus(String token, ComponentName plugin, int status) throws RemoteException;

    /**
     * The result crosses as a typed list: the service writes a count, or -1 for a null list, then
     * each element behind its own presence marker. A null return therefore arrives as null, not as
     * an empty list.
     */
    List<ComponentName> getInstalledPlugins(String token) throws RemoteException;

    void startVoiceCall(String token, ComponentName plugin,
            StartCallRequest request) throws RemoteException;

    void startVideoCall(String token, ComponentName plugin,
            StartCallRequest request) throws RemoteException;

    void startOutCall(String token, ComponentName plugin,
            StartCallRequest request) throws RemoteException;

    /**
     * Identifies the target by a MIME type string instead of a component. Strings encode their own
     * null, so no presence int goes in front of it on the wire.
     */
    void startVoiceCallForMimeType(String token, String mimeType,
            StartCallRequest request) throws RemoteException;

    String getAccountType(String token, ComponentName plugin) throws RemoteException;

    String getAccountHandle(String token, ComponentName plugin) throws RemoteException;

    String getCallableMimeType(String token, ComponentName plugin) throws RemoteException;

    String getImMimeType(String token, ComponentName plugin) throws RemoteException;

    String getVideoCallableMimeType(String token, ComponentName plugin) throws RemoteException;

    /**
     * render and auth are each sent as a whole int, in that order. The receiving side treats any
     * non-zero value as true.
     */
    String getCallableMimeTypeList(String token, boolean render,
            boolean auth) throws RemoteException;

    String getImMimeTypeList(String token) throws RemoteException;

    String getVideoCallableMimeTypeList(String token) throws RemoteException;

    int getAuthenticationState(String token, ComponentName plugin) throws RemoteException;

    /**
     * This and the other PendingIntent getters may return null; the reply then holds a 0 marker
     * and no intent.
     */
    PendingIntent getLoginIntent(String token, ComponentName plugin) throws RemoteException;

    PendingIntent getSettingsIntent(String token, ComponentName plugin) throws RemoteException;

    PendingIntent getInviteIntent(String token, ComponentName plugin,
            InCallContactInfo contactInfo) throws RemoteException;

    PendingIntent getDirectorySearchIntent(String token, ComponentName plugin,
            Uri contactUri) throws RemoteException;

    ComponentName getCallCreditProvider(String token, ComponentName plugin) throws RemoteException;

    GetCreditInfoResult getCreditInfo(String token, ComponentName plugin) throws RemoteException;

    PendingIntent getManageCreditsIntent(String token, ComponentName plugin) throws RemoteException;

    void executeCallLogActionOne(String token, ComponentName plugin,
            StartCallRequest request) throws RemoteException;

    void executeCallLogActionTwo(String token, ComponentName plugin,
            StartCallRequest request) throws RemoteException;

    InCallProviderInfo getProviderInfo(String token, ComponentName plugin) throws RemoteException;

    boolean arePluginDependenciesSatisfied(String token,
            ComponentName plugin) throws RemoteException;

    /**
     * Only the listener's binder crosses the process boundary, so the service works with a wrapper
     * around that binder, not the caller's object. Pairing a later remove with this add has to
     * rely on binder identity.
     */
    void addCreditListener(String token, ComponentName plugin,
            ICallCreditListener listener) throws RemoteException;

    void removeCreditListener(String token, ComponentName plugin,
            ICallCreditListener listener) throws RemoteException;

    void sendAnalyticsEventToPlugin(String token, ComponentName plugin,
            Event event) throws RemoteException;

    /**
     * Uses the same binder-only transfer as the credit listener methods; a null listener is
     * written as a null binder.
     */
    void addAuthenticationListener(String token, ComponentName plugin,
            IAuthenticationListener listener) throws RemoteException;

    void removeAuthenticationListener(String token, ComponentName plugin,
            IAuthenticationListener listener) throws RemoteException;

    HintTextResult getHintText(String token, ComponentName plugin) throws RemoteException;

    /**
     * Service-side base. An implementation extends Stub and supplies the interface methods, and
     * the Binder machinery hands each incoming transaction to onTransact. onTransact unpacks the
     * arguments and calls those methods on one of the service process's binder threads.
     */
    public static abstract class Stub extends Binder
            implements IInCallService {
        /**
         * Written first into every request and checked first when one arrives. Both processes must
         * build with the same string, or every call fails the interface check before any argument
         * is read.
         */
        private static final String DESCRIPTOR = "com.zenralia.ambient.incall.core.IInCallService";

        /**
         * These codes and DESCRIPTOR are the wire contract with Proxy instances in other
         * processes. A new method needs a new code, never a reused one.
         */
        static final int TRANSACTION_getPluginStatus = 1;
        static final int TRANSACTION_setPluginStatus = 2;
        static final int TRANSACTION_getInstalledPlugins = 3;
        static final int TRANSACTION_startVoiceCall = 4;
        static final int TRANSACTION_startVideoCall = 5;
        static final int TRANSACTION_startOutCall = 6;
        static final int TRANSACTION_startVoiceCallForMimeType = 7;
        static final int TRANSACTION_getAccountType = 8;
        static final int TRANSACTION_getAccountHandle = 9;
        static final int TRANSACTION_getCallableMimeType = 10;
        static final int TRANSACTION_getImMimeType = 11;
        static final int TRANSACTION_getVideoCallableMimeType = 12;
        static final int TRANSACTION_getCallableMimeTypeList = 13;
        static final int TRANSACTION_getImMimeTypeList = 14;
        static final int TRANSACTION_getVideoCallableMimeTypeList = 15;
        static final int TRANSACTION_getAuthenticationState = 16;
        static final int TRANSACTION_getLoginIntent = 17;
        static final int TRANSACTION_getSettingsIntent = 18;
        static final int TRANSACTION_getInviteIntent = 19;
        static final int TRANSACTION_getDirectorySearchIntent = 20;
        static final int TRANSACTION_getCallCreditProvider = 21;
        static final int TRANSACTION_getCreditInfo = 22;
        static final int TRANSACTION_getManageCreditsIntent = 23;
        static final int TRANSACTION_executeCallLogActionOne = 24;
        static final int TRANSACTION_executeCallLogActionTwo = 25;
        static final int TRANSACTION_getProviderInfo = 26;
        static final int TRANSACTION_arePluginDependenciesSatisfied = 27;
        static final int TRANSACTION_addCreditListener = 28;
        static final int TRANSACTION_removeCreditListener = 29;
        static final int TRANSACTION_sendAnalyticsEventToPlugin = 30;
        static final int TRANSACTION_addAuthenticationListener = 31;
        static final int TRANSACTION_removeAuthenticationListener = 32;
        static final int TRANSACTION_getHintText = 33;

        /**
         * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface on this
         * binder within the same process returns it. asInterface relies on that to skip
         * marshalling for local callers.
         */
        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a Proxy that marshals each call.
         */
        public static IInCallService asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy that would fail on its first call.
            if ((obj == null)) {
                return null;
            }

            // queryLocalInterface finds something only when the binder is a local object
            // registered under this descriptor. A binder from another process gives null here and
            // falls through to the Proxy.
            IInterface iin = obj.queryLocalInterface(Stub.DESCRIPTOR);
            // The instanceof test covers an object registered under this descriptor that does not
            // implement the interface; such an object gets a Proxy instead. When the local object
            // is returned, calls are plain Java calls, so arguments and results are passed by
            // reference and no Parcel is involved.
            if ((iin != null) && iin instanceof IInCallService) {
                return ((IInCallService) iin);
            }

            // Every call with a remote binder builds a new Proxy. Callers that want one stable
            // object should keep the returned instance.
            return new IInCallService.Stub.Proxy(obj);
        }

        /**
         * Returns the Stub itself, which is the Binder that other processes receive when the
         * service hands it out.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the service process for every incoming transaction. Each case must read exactly
         * the fields its Proxy method wrote, in the same order, and return true. The reply order
         * is fixed as well: exception status first, then any result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the platform's descriptor query, so a holder of a remote binder can
                // learn which interface it speaks without going through a Proxy.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(Stub.DESCRIPTOR);
                    return true;
                }

                // Common layout after the interface token: the token string, then a presence int,
                // then the component's fields only if that int is non-zero. For
                // getPluginStatus("t", null) the parcel holds "t" and 0, so readInt returns 0 and
                // _arg1 becomes null.
                case TRANSACTION_getPluginStatus: {
                    // enforceInterface compares the token the caller wrote with DESCRIPTOR and
                    // throws a SecurityException on mismatch. A parcel built for another interface
                    // is therefore rejected before any of its fields are read.
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // If the implementation throws, this case exits before writeNoException. For
                    // exception types a Parcel can carry, the Binder layer writes the exception
                    // into the reply, and the Proxy's readException rethrows it.
                    final int _result = this.getPluginStatus(_arg0, _arg1);
                    // writeNoException must come before the result, because the Proxy calls
                    // readException first and only then reads the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                // For setPluginStatus("t", c, 3) the fields are "t", 1, c's fields, 3; with a null
                // plugin they are "t", 0, 3. Reading the status before the component would take it
                // from the wrong bytes.
                case TRANSACTION_setPluginStatus: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // The status is read only after the optional component has been consumed,
                    // matching the Proxy's write order.
                    final int _arg2 = data.readInt();
                    this.setPluginStatus(_arg0, _arg1, _arg2);
                    // A void method still replies with the no-exception marker, which the Proxy
                    // reads before it returns normally.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getInstalledPlugins: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final List<ComponentName> _result = this.getInstalledPlugins(_arg0);
                    reply.writeNoException();
                    // writeTypedList writes the element count, or -1 for a null list, and then
                    // each element behind its own marker; createTypedArrayList on the Proxy side
                    // reverses this.
                    reply.writeTypedList(_result);
                    return true;
                }

                // Start requests carry two optional parcelables, the component and then the
                // StartCallRequest, each with its own presence int. A null request is valid on the
                // wire and reaches the implementation as null.
                case TRANSACTION_startVoiceCall: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final StartCallRequest _arg2;
                    // This second marker sits after the component's fields, so it can only be read
                    // correctly once the component has been fully read.
                    if ((0 != data.readInt())) {
                        _arg2 = StartCallRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.startVoiceCall(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                // Same wire layout as startVoiceCall; only the transaction code and the method
                // called differ.
                case TRANSACTION_startVideoCall: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final StartCallRequest _arg2;
                    if ((0 != data.readInt())) {
                        _arg2 = StartCallRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.startVideoCall(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                // Same layout again: token, optional component, optional StartCallRequest.
                case TRANSACTION_startOutCall: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final StartCallRequest _arg2;
                    if ((0 != data.readInt())) {
                        _arg2 = StartCallRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.startOutCall(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                // The second field is a plain string, read without a presence marker; only the
                // request that follows has one.
                case TRANSACTION_startVoiceCallForMimeType: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final String _arg1 = data.readString();
                    final StartCallRequest _arg2;
                    if ((0 != data.readInt())) {
                        _arg2 = StartCallRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.startVoiceCallForMimeType(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                // String results are written directly, and a null return reaches the Proxy as null
                // without any marker.
                case TRANSACTION_getAccountType: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final String _result = this.getAccountType(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getAccountHandle: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final String _result = this.getAccountHandle(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getCallableMimeType: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final String _result = this.getCallableMimeType(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getImMimeType: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final String _result = this.getImMimeType(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getVideoCallableMimeType: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final String _result = this.getVideoCallableMimeType(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getCallableMimeTypeList: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    // Each flag occupies a whole int. The Proxy writes 1 or 0, and any non-zero
                    // value counts as true here. The order is render, then auth, so swapping these
                    // reads would swap the flags.
                    final boolean _arg1 = (0 != data.readInt());
                    final boolean _arg2 = (0 != data.readInt());
                    final String _result = this.getCallableMimeTypeList(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                // List getters take only the token and return a single string. The code places no
                // structure on that string; both ends have to agree on its format.
                case TRANSACTION_getImMimeTypeList: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final String _result = this.getImMimeTypeList(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                // Same shape as getImMimeTypeList: token in, one string out.
                case TRANSACTION_getVideoCallableMimeTypeList: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final String _result = this.getVideoCallableMimeTypeList(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                // The authentication state returns as a raw int, like the plugin status.
                case TRANSACTION_getAuthenticationState: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final int _result = this.getAuthenticationState(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                // First of the nullable-result cases: after the no-exception marker, a lone 0
                // stands for null; otherwise a 1 is followed by the object's fields.
                case TRANSACTION_getLoginIntent: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final PendingIntent _result = this.getLoginIntent(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the write as a method result. A
                        // Parcelable that honors the flag may release resources it no longer needs
                        // once the value has been written.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }

                // Same nullable-result handling as getLoginIntent, with the same request layout.
                case TRANSACTION_getSettingsIntent: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final PendingIntent _result = this.getSettingsIntent(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }

                // Two optional parcelables come in, the component and then the contact info, and a
                // nullable PendingIntent goes back.
                case TRANSACTION_getInviteIntent: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final InCallContactInfo _arg2;
                    if ((0 != data.readInt())) {
                        _arg2 = InCallContactInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    final PendingIntent _result = this.getInviteIntent(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }

                case TRANSACTION_getDirectorySearchIntent: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final Uri _arg2;
                    if ((0 != data.readInt())) {
                        // The Uri is rebuilt through Uri.CREATOR behind its own presence marker,
                        // so a null contactUri reaches the implementation as null.
                        _arg2 = Uri.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    final PendingIntent _result = this.getDirectorySearchIntent(_arg0, _arg1,
                            _arg2);
                    reply.writeNoException();
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }

                // The result is a ComponentName, sent behind a presence marker so that a null
                // return survives the trip.
                case TRANSACTION_getCallCreditProvider: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final ComponentName _result = this.getCallCreditProvider(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }

                // GetCreditInfoResult goes back through the same 0-or-1 marker followed by its own
                // writeToParcel.
                case TRANSACTION_getCreditInfo: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final GetCreditInfoResult _result = this.getCreditInfo(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }

                // Same nullable PendingIntent reply as the other intent getters.
                case TRANSACTION_getManageCreditsIntent: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final PendingIntent _result = this.getManageCreditsIntent(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }

                // Takes the StartCallRequest layout: token, optional component, optional request,
                // and sends back no result.
                case TRANSACTION_executeCallLogActionOne: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final StartCallRequest _arg2;
                    if ((0 != data.readInt())) {
                        _arg2 = StartCallRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.executeCallLogActionOne(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                // Same layout as executeCallLogActionOne under its own code.
                case TRANSACTION_executeCallLogActionTwo: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final StartCallRequest _arg2;
                    if ((0 != data.readInt())) {
                        _arg2 = StartCallRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.executeCallLogActionTwo(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                // InCallProviderInfo goes back behind a presence marker, so the Proxy gets null
                // when the implementation returns null.
                case TRANSACTION_getProviderInfo: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final InCallProviderInfo _result = this.getProviderInfo(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }

                case TRANSACTION_arePluginDependenciesSatisfied: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final boolean _result = this.arePluginDependenciesSatisfied(_arg0, _arg1);
                    reply.writeNoException();
                    // A boolean result is written as 1 or 0; the Proxy turns any non-zero value
                    // back into true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_addCreditListener: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // The listener arrives as a strong binder and is wrapped here. Calls the
                    // implementation makes on the wrapper travel back to the caller's process.
                    final ICallCreditListener _arg2 =
                            ICallCreditListener.Stub.asInterface(data.readStrongBinder());
                    this.addCreditListener(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_removeCreditListener: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // This remove receives a fresh wrapper, not the object passed to the matching
                    // add, so the underlying binder is the only thing the two calls share.
                    final ICallCreditListener _arg2 =
                            ICallCreditListener.Stub.asInterface(data.readStrongBinder());
                    this.removeCreditListener(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                // Two optional parcelables arrive, the component and then the analytics Event,
                // each behind its own marker.
                case TRANSACTION_sendAnalyticsEventToPlugin: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    final Event _arg2;
                    if ((0 != data.readInt())) {
                        _arg2 = Event.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.sendAnalyticsEventToPlugin(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_addAuthenticationListener: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // Same binder-and-wrap handling as the credit listener cases.
                    final IAuthenticationListener _arg2 =
                            IAuthenticationListener.Stub.asInterface(data.readStrongBinder());
                    this.addAuthenticationListener(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_removeAuthenticationListener: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // As with the credit listener, add and remove share only the underlying
                    // binder, never the wrapper object.
                    final IAuthenticationListener _arg2 =
                            IAuthenticationListener.Stub.asInterface(data.readStrongBinder());
                    this.removeAuthenticationListener(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getHintText: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    final String _arg0 = data.readString();
                    final ComponentName _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // HintTextResult is written back behind a presence marker, like the other
                    // parcelable results.
                    final HintTextResult _result = this.getHintText(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }
            }
            // Codes not listed above go to Binder's default handling, which returns false for
            // codes it does not know. A transaction this Stub does not understand is therefore
            // reported as unhandled rather than misread.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side end, used when the service lives in another process. It keeps no per-call
         * state in fields, and each method obtains and recycles its own pair of Parcels.
         */
        private static class Proxy implements IInCallService {
            /**
             * The binder received from the service; every method sends its transaction through it,
             * and asBinder returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the local constant without asking the remote side, unlike a descriptor query
             * sent through INTERFACE_TRANSACTION.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Pattern shared by every Proxy method: obtain two pooled Parcels, write the interface
             * token, token and arguments, and transact with flags 0. Then read the exception
             * status, then the result, and recycle both Parcels in finally, even if transact or
             * readException throws.
             */
            public int getPluginStatus(String token, ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes the call wait for the reply, so this thread blocks until the
                    // service's onTransact finishes. A remote process that has died shows up here
                    // as a RemoteException.
                    mRemote.transact(Stub.TRANSACTION_getPluginStatus, _data, _reply, 0);
                    // readException rethrows an exception the service side reported; the int is
                    // read only when none was reported.
                    _reply.readException();
                    // The result is read inside the try, before finally recycles _reply; a
                    // recycled Parcel goes back to the pool and may be reused by another call.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void setPluginStatus(String token, ComponentName plugin,
                    int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The status follows the component, mirroring the read order in onTransact.
                    // For plugin null and status 3, the parcel carries 0 and then 3.
                    _data.writeInt(status);
                    mRemote.transact(Stub.TRANSACTION_setPluginStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<ComponentName> getInstalledPlugins(String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<ComponentName> _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    mRemote.transact(Stub.TRANSACTION_getInstalledPlugins, _data, _reply, 0);
                    _reply.readException();
                    // createTypedArrayList builds a new list of ComponentName from the reply, or
                    // returns null when the service sent a null list.
                    _result = _reply.createTypedArrayList(ComponentName.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void startVoiceCall(String token, ComponentName plugin,
                    StartCallRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The request is optional on the wire: 0 for null, otherwise 1 followed by its
                    // fields, written with flags 0.
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startVoiceCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same encoding as startVoiceCall: token, optional component, optional request, with
             * no result to read after readException.
             */
            public void startVideoCall(String token, ComponentName plugin,
                    StartCallRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startVideoCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The encoding is again identical; only the transaction code selects which
             * implementation method runs.
             */
            public void startOutCall(String token, ComponentName plugin,
                    StartCallRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startOutCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void startVoiceCallForMimeType(String token, String mimeType,
                    StartCallRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    // mimeType is written with writeString, which encodes null on its own, so no
                    // presence int goes in front of it.
                    _data.writeString(mimeType);
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startVoiceCallForMimeType, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * String getters need no marker on the reply: readString returns whatever the service
             * wrote, null included.
             */
            public String getAccountType(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getAccountType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Same request and reply shape as getAccountType under a different code.
             */
            public String getAccountHandle(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getAccountHandle, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getCallableMimeType(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getCallableMimeType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getImMimeType(String token, ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getImMimeType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getVideoCallableMimeType(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getVideoCallableMimeType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Only the token and the two flags are sent; no component identifies a plugin for this
             * call.
             */
            public String getCallableMimeTypeList(String token, boolean render,
                    boolean auth) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    // render goes first and auth second, each as 1 or 0, matching the two reads on
                    // the service side.
                    _data.writeInt(((render) ? (1) : (0)));
                    _data.writeInt(((auth) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getCallableMimeTypeList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Sends only the token and reads back one string.
             */
            public String getImMimeTypeList(String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    mRemote.transact(Stub.TRANSACTION_getImMimeTypeList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getVideoCallableMimeTypeList(String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    mRemote.transact(Stub.TRANSACTION_getVideoCallableMimeTypeList, _data, _reply,
                            0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Reads back a raw int, as getPluginStatus does; nothing here checks its range.
             */
            public int getAuthenticationState(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getAuthenticationState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public PendingIntent getLoginIntent(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PendingIntent _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getLoginIntent, _data, _reply, 0);
                    _reply.readException();
                    // A 0 marker means the service returned null, and nothing more is read;
                    // otherwise the intent is rebuilt from the fields that follow.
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

            /**
             * Same nullable PendingIntent reply as getLoginIntent.
             */
            public PendingIntent getSettingsIntent(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PendingIntent _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getSettingsIntent, _data, _reply, 0);
                    _reply.readException();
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

            public PendingIntent getInviteIntent(String token, ComponentName plugin,
                    InCallContactInfo contactInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PendingIntent _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The contact info is the second optional parcelable, after the component,
                    // matching the order read in onTransact.
                    if ((contactInfo != null)) {
                        _data.writeInt(1);
                        contactInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getInviteIntent, _data, _reply, 0);
                    _reply.readException();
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

            public PendingIntent getDirectorySearchIntent(String token, ComponentName plugin,
                    Uri contactUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PendingIntent _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The Uri gets its own presence marker before its fields, so a null contactUri
                    // is sent as a lone 0.
                    if ((contactUri != null)) {
                        _data.writeInt(1);
                        contactUri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getDirectorySearchIntent, _data, _reply, 0);
                    _reply.readException();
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

            public ComponentName getCallCreditProvider(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComponentName _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getCallCreditProvider, _data, _reply, 0);
                    _reply.readException();
                    // The credit provider comes back as a nullable ComponentName through the same
                    // marker.
                    if ((0 != _reply.readInt())) {
                        _result = ComponentName.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public GetCreditInfoResult getCreditInfo(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                GetCreditInfoResult _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getCreditInfo, _data, _reply, 0);
                    _reply.readException();
                    // GetCreditInfoResult.CREATOR rebuilds the result from the reply when the
                    // marker is 1; otherwise the result is null.
                    if ((0 != _reply.readInt())) {
                        _result = GetCreditInfoResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Same nullable PendingIntent reply as the other intent getters.
             */
            public PendingIntent getManageCreditsIntent(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PendingIntent _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getManageCreditsIntent, _data, _reply, 0);
                    _reply.readException();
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

            /**
             * Uses the StartCallRequest layout and waits for the no-exception marker before
             * returning.
             */
            public void executeCallLogActionOne(String token, ComponentName plugin,
                    StartCallRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_executeCallLogActionOne, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same as executeCallLogActionOne apart from the transaction code.
             */
            public void executeCallLogActionTwo(String token, ComponentName plugin,
                    StartCallRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_executeCallLogActionTwo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public InCallProviderInfo getProviderInfo(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                InCallProviderInfo _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getProviderInfo, _data, _reply, 0);
                    _reply.readException();
                    // A non-zero marker means InCallProviderInfo fields follow; a 0 leaves the
                    // result null.
                    if ((0 != _reply.readInt())) {
                        _result = InCallProviderInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public boolean arePluginDependenciesSatisfied(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_arePluginDependenciesSatisfied, _data,
                            _reply, 0);
                    _reply.readException();
                    // Any non-zero int counts as true, matching the 1 or 0 that the service
                    // writes.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void addCreditListener(String token, ComponentName plugin,
                    ICallCreditListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Only the listener's binder is written, and a null listener is sent as a null
                    // binder. The service calls back into this process through that binder.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) :
                            (null)));
                    mRemote.transact(Stub.TRANSACTION_addCreditListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void removeCreditListener(String token, ComponentName plugin,
                    ICallCreditListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Passing the same listener object as in addCreditListener sends the same
                    // binder, which is the only thing the service can match against.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) :
                            (null)));
                    mRemote.transact(Stub.TRANSACTION_removeCreditListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sendAnalyticsEventToPlugin(String token, ComponentName plugin,
                    Event event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The Event is the second optional parcelable, after the component, written
                    // with flags 0.
                    if ((event != null)) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendAnalyticsEventToPlugin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void addAuthenticationListener(String token, ComponentName plugin,
                    IAuthenticationListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Binder-only transfer, as for the credit listener; the service holds only
                    // this binder, never the caller's object.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) :
                            (null)));
                    mRemote.transact(Stub.TRANSACTION_addAuthenticationListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void removeAuthenticationListener(String token, ComponentName plugin,
                    IAuthenticationListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Removal has to pass the same listener whose binder was sent to
                    // addAuthenticationListener, since only that binder ties the two calls
                    // together.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) :
                            (null)));
                    mRemote.transact(Stub.TRANSACTION_removeAuthenticationListener, _data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public HintTextResult getHintText(String token,
                    ComponentName plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                HintTextResult _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(token);
                    if ((plugin != null)) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getHintText, _data, _reply, 0);
                    _reply.readException();
                    // HintTextResult is read only when the marker is non-zero, so a null from the
                    // service stays null here.
                    if ((0 != _reply.readInt())) {
                        _result = HintTextResult.CREATOR.createFromParcel(_reply);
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
