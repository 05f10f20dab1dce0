/*
 * Exposes the in-call and plugin operations of InCallApi to clients by forwarding each one to a
 * remote IInCallService bound in another package. Every public method wraps one binder call in an
 * anonymous ServiceCall or ResultlessServiceCall and hands it to the inherited execute, returning
 * the resulting PendingResult. The base class binds using getServiceIntent and turns the binder
 * into a proxy with getInterface before any run method is called. Each run passes the client's
 * token as the first argument. Value-returning calls store the reply in a fresh result object and
 * turn binder or runtime failures into AmbientException with INTERNAL_ERROR.
 */
package com.zenralia.ambient.incall.internal;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenralia.ambient.analytics.Event;
import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.AmbientException;
import com.zenralia.ambient.common.api.CommonStatusCodes;
import com.zenralia.ambient.common.api.PendingResult;
import com.zenralia.ambient.common.api.Result;
import com.zenralia.ambient.common.api.internal.ServiceApi;
import com.zenralia.ambient.incall.InCallApi;
import com.zenralia.ambient.incall.core.IInCallService;
import com.zenralia.ambient.incall.extension.IAuthenticationListener;
import com.zenralia.ambient.incall.extension.ICallCreditListener;
import com.zenralia.ambient.incall.extension.InCallContactInfo;
import com.zenralia.ambient.incall.extension.StartCallRequest;
import com.zenralia.ambient.incall.results.AccountHandleResult;
import com.zenralia.ambient.incall.results.AccountTypeResult;
import com.zenralia.ambient.incall.results.AreDependenciesSatisfiedResult;
import com.zenralia.ambient.incall.results.AuthenticationStateResult;
import com.zenralia.ambient.incall.results.ComponentNameResult;
import com.zenralia.ambient.incall.results.GetCreditInfoResultResult;
import com.zenralia.ambient.incall.results.HintTextResultResult;
import com.zenralia.ambient.incall.results.InCallProviderInfoResult;
import com.zenralia.ambient.incall.results.InstalledPluginsResult;
import com.zenralia.ambient.incall.results.MimeTypeListResult;
import com.zenralia.ambient.incall.results.MimeTypeResult;
import com.zenralia.ambient.incall.results.PendingIntentResult;
import com.zenralia.ambient.incall.results.PluginStatusResult;

import java.util.Collections;
import java.util.Set;

/**
 * Implementation of service interface for in-call telephony.
 */
public class InCallApiImpl extends ServiceApi<IInCallService, InCallApi.Options> implements InCallApi {

    /**
     * Converts the binder from the service connection with the AIDL stub's asInterface, which
     * gives the local object when the service is in the same process and a proxy otherwise.
     */
    @Override
    protected IInCallService getInterface(IBinder service) {
        return IInCallService.Stub.asInterface(service);
    }

    /**
     * Names the service by explicit package and class, since Android binds services only through
     * explicit intents; renaming either string breaks the binding.
     */
    @Override
    protected Intent getServiceIntent() {
        return new Intent().setClassName("com.zenralia.ambient.core", "com.zenralia.ambient.core.incall.InCallService");
    }

    /**
     * Returns an immutable single-element set, so callers that try to add to it get
     * UnsupportedOperationException.
     */
    @Override
    public Set<String> getDescriptor() {
        return Collections.singleton("InCallApi");
    }

    @Override
    public PendingResult<PluginStatusResult> getPluginStatus(AmbientApiClient client, final ComponentName plugin) {
        // The result object is built when the request is created and filled inside run; if run
        // throws, its status field keeps its default value.
        return execute(new ServiceCall<PluginStatusResult>(client, new PluginStatusResult()) {
            @Override
            protected void run(IInCallService service, PluginStatusResult result) throws AmbientException {
                try {
                    // The token is read from the client when run executes, not when the request is
                    // built, and the plugin is captured through the final parameter.
                    result.status = service.getPluginStatus(client.getToken(), plugin);
                } catch (RuntimeException | RemoteException e) {
                    // The caught exception is discarded, so a binder failure and a runtime error
                    // in the proxy both reach the caller as the same INTERNAL_ERROR status with no
                    // cause.
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * The int status is passed through to the service unchanged, with no range check on this side.
     */
    @Override
    public PendingResult<Result> setPluginStatus(AmbientApiClient client, final ComponentName plugin,
            final int status) {
        // ResultlessServiceCall has no result object to fill, so run has nothing to assign;
        // success is reported only through the PendingResult's status.
        return execute(new ResultlessServiceCall(client) {
            @Override
            protected void run(IInCallService service) throws RemoteException {
                // RemoteException is not caught here but allowed out of run, so what the caller
                // sees on a binder failure depends on the base call's handling.
                service.setPluginStatus(client.getToken(), plugin, status);
            }
        });
    }

    @Override
    public PendingResult<InstalledPluginsResult>
            getInstalledPlugins(AmbientApiClient client) {
        // The components field is filled with whatever the service returns, so it can be null or
        // empty.
        return execute(new ServiceCall<InstalledPluginsResult>(client, new InstalledPluginsResult()) {
            @Override
            protected void run(IInCallService service, InstalledPluginsResult result) throws AmbientException {
                try {
                    result.components = service.getInstalledPlugins(client.getToken());
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Like the other call starters, this sends the target component and request in a single
     * one-way request and returns no data beyond a status.
     */
    @Override
    public PendingResult<Result> startVoiceCall(AmbientApiClient client, final ComponentName cn,
                                                final StartCallRequest request) {
        return execute(new ResultlessServiceCall(client) {
            @Override
            protected void run(IInCallService service) throws RemoteException {
                service.startVoiceCall(client.getToken(), cn, request);
            }
        });
    }

    /**
     * Identical in shape to startVoiceCall; only the remote method invoked differs.
     */
    @Override
    public PendingResult<Result> startVideoCall(AmbientApiClient client, final ComponentName cn,
                                                final StartCallRequest request) {
        return execute(new ResultlessServiceCall(client) {
            @Override
            protected void run(IInCallService service) throws RemoteException {
                service.startVideoCall(client.getToken(), cn, request);
            }
        });
    }

    /**
     * Identical in shape to startVoiceCall; only the remote method invoked differs.
     */
    @Override
    public PendingResult<Result> startOutCall(AmbientApiClient client, final ComponentName cn,
                                              final StartCallRequest request) {
        return execute(new ResultlessServiceCall(client) {
            @Override
            protected void run(IInCallService service) throws RemoteException {
                service.startOutCall(client.getToken(), cn, request);
            }
        });
    }

    /**
     * Chooses the target by MIME type rather than by component; the string goes to the service
     * unchecked, so a null or unknown type is handled remotely.
     */
    @Override
    public PendingResult<Result> startVoiceCallForMimeType(AmbientApiClient client, final String mimeType,
                                                final StartCallRequest request) {
        return execute(new ResultlessServiceCall(client) {
            @Override
            protected void run(IInCallService service) throws RemoteException {
                service.startVoiceCallForMimeType(client.getToken(), mimeType, request);
            }
        });
    }

    @Override
    public PendingResult<AccountTypeResult> getAccountType(AmbientApiClient client, final ComponentName plugin) {
        // Unlike the list and intent getters, this call treats a null reply from the service as a
        // failure rather than storing it.
        return execute(new ServiceCall<AccountTypeResult>(client, new AccountTypeResult()) {
            @Override
            protected  void run(IInCallService service, AccountTypeResult result) throws AmbientException {
                try {
                    String accountType = service.getAccountType(client.getToken(), plugin);
                    // A null account type raises ERROR instead of leaving the field null. Because
                    // this throw sits inside the try, it reaches the caller as ERROR only if
                    // AmbientException is not a RuntimeException; otherwise the catch below
                    // replaces it with INTERNAL_ERROR.
                    if(accountType == null) {
                        throw new AmbientException(CommonStatusCodes.ERROR);
                    }
                    result.accountType = accountType;
                } catch (RuntimeException | RemoteException e) {
                    // Binder and runtime failures map to INTERNAL_ERROR, so callers can tell a
                    // transport problem apart from the null reply reported as ERROR.
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Same null-to-ERROR rule as getAccountType, applied to the account handle string.
     */
    @Override
    public PendingResult<AccountHandleResult> getAccountHandle(AmbientApiClient client, final ComponentName plugin) {
        return execute(new ServiceCall<AccountHandleResult>(client, new AccountHandleResult()) {
            @Override
            protected  void run(IInCallService service, AccountHandleResult result) throws AmbientException {
                try {
                    String accountHandle = service.getAccountHandle(client.getToken(), plugin);
                    if(accountHandle == null) {
                        throw new AmbientException(CommonStatusCodes.ERROR);
                    }
                    result.accountHandle = accountHandle;
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Same null-to-ERROR rule as getAccountType, applied to the callable MIME type.
     */
    @Override
    public PendingResult<MimeTypeResult> getCallableMimeType(AmbientApiClient client, final ComponentName plugin) {
        return execute(new ServiceCall<MimeTypeResult>(client, new MimeTypeResult()) {
            @Override
            protected  void run(IInCallService service, MimeTypeResult result) throws AmbientException {
                try {
                    String mimeType = service.getCallableMimeType(client.getToken(), plugin);
                    if(mimeType == null) {
                        throw new AmbientException(CommonStatusCodes.ERROR);
                    }
                    result.mimeType = mimeType;
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Same null-to-ERROR rule, using the service's instant-messaging MIME type query.
     */
    @Override
    public PendingResult<MimeTypeResult> getImMimeType(AmbientApiClient client, final ComponentName plugin) {
        return execute(new ServiceCall<MimeTypeResult>(client, new MimeTypeResult()) {
            @Override
            protected  void run(IInCallService service, MimeTypeResult result) throws AmbientException {
                try {
                    String mimeType = service.getImMimeType(client.getToken(), plugin);
                    if(mimeType == null) {
                        throw new AmbientException(CommonStatusCodes.ERROR);
                    }
                    result.mimeType = mimeType;
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Same null-to-ERROR rule, using the service's video-callable MIME type query.
     */
    @Override
    public PendingResult<MimeTypeResult> getVideoCallableMimeType(AmbientApiClient client, final ComponentName plugin) {
        return execute(new ServiceCall<MimeTypeResult>(client, new MimeTypeResult()) {
            @Override
            protected  void run(IInCallService service, MimeTypeResult result) throws AmbientException {
                try {
                    String callableMimeType = service.getVideoCallableMimeType(client.getToken(), plugin);
                    if(callableMimeType == null) {
                        throw new AmbientException(CommonStatusCodes.ERROR);
                    }
                    result.mimeType = callableMimeType;
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * The two boolean flags are forwarded after the token in the order render and then auth, so
     * swapping the arguments changes the query without any compile error.
     */
    @Override
    public PendingResult<MimeTypeListResult> getCallableMimeTypeList(AmbientApiClient client,
        final boolean render, final boolean auth) {
        return execute(new ServiceCall<MimeTypeListResult>(client, new MimeTypeListResult()) {
            @Override
            protected  void run(IInCallService service, MimeTypeListResult result) throws AmbientException {
                try {
                    // No null check here, unlike the single MIME type getters, so mimeTypeList may
                    // be null if the service returns null.
                    result.mimeTypeList = service
                        .getCallableMimeTypeList(client.getToken(),render, auth);
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Takes no plugin argument; the service answers for all plugins, and a null list is stored
     * as-is.
     */
    @Override
    public PendingResult<MimeTypeListResult> getImMimeTypeList(AmbientApiClient client) {
        return execute(new ServiceCall<MimeTypeListResult>(client, new MimeTypeListResult()) {
            @Override
            protected  void run(IInCallService service, MimeTypeListResult result) throws AmbientException {
                try {
                    result.mimeTypeList = service.getImMimeTypeList(client.getToken());
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Same shape as getImMimeTypeList, using the video-callable query; a null reply is not
     * rejected.
     */
    @Override
    public PendingResult<MimeTypeListResult> getVideoCallableMimeTypeList(AmbientApiClient client) {
        return execute(new ServiceCall<MimeTypeListResult>(client, new MimeTypeListResult()) {
            @Override
            protected  void run(IInCallService service, MimeTypeListResult result) throws AmbientException {
                try {
                    result.mimeTypeList = service.getVideoCallableMimeTypeList(client.getToken());
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * The state value from the service is stored in result.result without interpretation or
     * validation.
     */
    @Override
    public PendingResult<AuthenticationStateResult> getAuthenticationState(AmbientApiClient client, final ComponentName plugin) {
        return execute(new ServiceCall<AuthenticationStateResult>(client, new AuthenticationStateResult()) {
            @Override
            protected void run(IInCallService service, AuthenticationStateResult result) throws AmbientException {
                try {
                    result.result = service.getAuthenticationState(client.getToken(), plugin);
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Returns the service's PendingIntent without checking it, so result.intent may be null and
     * callers should test it before sending it.
     */
    @Override
    public PendingResult<PendingIntentResult> getLoginIntent(AmbientApiClient client, final ComponentName plugin) {
        return execute(new ServiceCall<PendingIntentResult>(client, new PendingIntentResult()) {
            @Override
            protected void run(IInCallService service, PendingIntentResult result) throws AmbientException {
                try {
                    result.intent = service.getLoginIntent(client.getToken(), plugin);
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Same shape as getLoginIntent; only the remote method differs, and a null intent is passed
     * back unchanged.
     */
    @Override
    public PendingResult<PendingIntentResult> getSettingsIntent(AmbientApiClient client, final ComponentName plugin) {
        return execute(new ServiceCall<PendingIntentResult>(client, new PendingIntentResult()) {
            @Override
            protected void run(IInCallService service, PendingIntentResult result) throws AmbientException {
                try {
                    result.intent = service.getSettingsIntent(client.getToken(), plugin);
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * The contact info travels to the service along with the plugin, and the intent it builds
     * comes back unchecked.
     */
    @Override
    public PendingResult<PendingIntentResult> getInviteIntent(AmbientApiClient client, final ComponentName plugin,
                                                              final InCallContactInfo contactInfo) {
        return execute(new ServiceCall<PendingIntentResult>(client, new PendingIntentResult()) {
            @Override
            protected void run(IInCallService service, PendingIntentResult result) throws AmbientException {
                try {
                    result.intent = service.getInviteIntent(client.getToken(), plugin, contactInfo);
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * The contact Uri is forwarded unchanged; the service builds the search intent, and a null
     * reply is not rejected here.
     */
    @Override
    public PendingResult<PendingIntentResult> getDirectorySearchIntent(AmbientApiClient client,
                                                                      final ComponentName plugin,
                                                                      final Uri contactUri) {
        return execute(new ServiceCall<PendingIntentResult>(client, new PendingIntentResult()) {
            @Override
            protected void run(IInCallService service, PendingIntentResult result) throws AmbientException {
                try {
                    result.intent = service.getDirectorySearchIntent(client.getToken(), plugin, contactUri);
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Stores the component the service names for credits; a null component is kept, not turned
     * into an error.
     */
    @Override
    public PendingResult<ComponentNameResult> getCallCreditProvider(AmbientApiClient client, final ComponentName plugin) {
        return execute(new ServiceCall<ComponentNameResult>(client, new ComponentNameResult()) {
            @Override
            protected void run(IInCallService service, ComponentNameResult result) throws AmbientException {
                try {
                    result.component = service.getCallCreditProvider(client.getToken(), plugin);
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * The credit info object comes back from the service and is stored in result.result as-is.
     */
    @Override
    public PendingResult<GetCreditInfoResultResult> getCreditInfo(AmbientApiClient client, final ComponentName plugin) {
        return execute(new ServiceCall<GetCreditInfoResultResult>(client, new GetCreditInfoResultResult()) {
            @Override
            protected void run(IInCallService service, GetCreditInfoResultResult result) throws AmbientException {
                try {
                    result.result = service.getCreditInfo(client.getToken(), plugin);
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Same shape as the other PendingIntent getters; a null reply is not treated as an error.
     */
    @Override
    public PendingResult<PendingIntentResult> getManageCreditsIntent(AmbientApiClient client, final ComponentName plugin) {
        return execute(new ServiceCall<PendingIntentResult>(client, new PendingIntentResult()) {
            @Override
            protected void run(IInCallService service, PendingIntentResult result) throws AmbientException {
                try {
                    result.intent = service.getManageCreditsIntent(client.getToken(), plugin);
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Reuses StartCallRequest as the payload for a call-log action sent to the given plugin; no
     * reply data is returned.
     */
    @Override
    public PendingResult<Result> executeCallLogActionOne(AmbientApiClient client, final ComponentName plugin,
                                                         final StartCallRequest request) {
        return execute(new ResultlessServiceCall(client) {
            @Override
            protected void run(IInCallService service) throws RemoteException {
                service.executeCallLogActionOne(client.getToken(), plugin, request);
            }
        });
    }

    /**
     * Same shape as executeCallLogActionOne; only the remote method invoked differs.
     */
    @Override
    public PendingResult<Result> executeCallLogActionTwo(AmbientApiClient client, final ComponentName plugin,
                                                         final StartCallRequest request) {
        return execute(new ResultlessServiceCall(client) {
            @Override
            protected void run(IInCallService service) throws RemoteException {
                service.executeCallLogActionTwo(client.getToken(), plugin, request);
            }
        });
    }

    @Override
    public PendingResult<InCallProviderInfoResult>
        getProviderInfo(AmbientApiClient client, final ComponentName plugin) {
        // The provider info from the service is stored unchanged in inCallProviderInfo.
        return execute(new ServiceCall<InCallProviderInfoResult>(client, new InCallProviderInfoResult()) {
            @Override
            protected void run(IInCallService service, InCallProviderInfoResult result) throws AmbientException {
                try {
                    result.inCallProviderInfo = service.getProviderInfo(client.getToken(), plugin);
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    @Override
    public PendingResult<AreDependenciesSatisfiedResult> arePluginDependenciesSatisfied(
            AmbientApiClient client, final ComponentName plugin) {
        return execute(new ServiceCall<AreDependenciesSatisfiedResult>(client,
                new AreDependenciesSatisfiedResult()) {
            @Override
            protected void run(IInCallService service, AreDependenciesSatisfiedResult result)
                    throws AmbientException {
                try {
                    // The service's answer is copied into areDependenciesSatisfied; if the call
                    // fails, the exception path applies and the field keeps its default.
                    result.areDependenciesSatisfied = service
                            .arePluginDependenciesSatisfied(client.getToken(), plugin);
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Registers a binder callback with the service for this plugin. The same listener object
     * should later go to removeCreditListener to undo the registration.
     */
    @Override
    public PendingResult<Result> addCreditListener(AmbientApiClient client, final ComponentName plugin,
                                                   final ICallCreditListener listener) {
        return execute(new ResultlessServiceCall(client) {
            @Override
            protected void run(IInCallService service) throws RemoteException {
                service.addCreditListener(client.getToken(), plugin, listener);
            }
        });
    }

    /**
     * Unregistration passes the listener back over binder; the service decides how to match it to
     * an earlier registration.
     */
    @Override
    public PendingResult<Result> removeCreditListener(AmbientApiClient client, final ComponentName plugin,
                                                      final ICallCreditListener listener) {
        return execute(new ResultlessServiceCall(client) {
            @Override
            protected void run(IInCallService service) throws RemoteException {
                service.removeCreditListener(client.getToken(), plugin, listener);
            }
        });
    }

    /**
     * run here also declares AmbientException, unlike the other resultless calls, though the body
     * only makes the binder call.
     */
    @Override
    public PendingResult<Result> sendAnalyticsEventToPlugin(AmbientApiClient client, final ComponentName plugin,
                                                            final Event event) {
        return execute(new ResultlessServiceCall(client) {
            @Override
            protected void run(IInCallService service) throws RemoteException, AmbientException {
                service.sendAnalyticsEventToPlugin(client.getToken(), plugin, event);
            }
        });
    }

    /**
     * Registers an authentication callback for the plugin; pair each add with
     * removeAuthenticationListener using the same listener.
     */
    @Override
    public PendingResult<Result> addAuthenticationListener(
            AmbientApiClient client, final ComponentName plugin, final IAuthenticationListener listener) {
        return execute(new ResultlessServiceCall(client) {
            @Override
            protected void run(IInCallService service) throws RemoteException {
                service.addAuthenticationListener(client.getToken(), plugin, listener);
            }
        });
    }

    /**
     * Mirror of addAuthenticationListener; the token, plugin and listener are sent in the same
     * order.
     */
    @Override
    public PendingResult<Result> removeAuthenticationListener(
            AmbientApiClient client, final ComponentName plugin, final IAuthenticationListener listener) {
        return execute(new ResultlessServiceCall(client) {
            @Override
            protected void run(IInCallService service) throws RemoteException {
                service.removeAuthenticationListener(client.getToken(), plugin, listener);
            }
        });
    }

    @Override
    public PendingResult<HintTextResultResult> getHintText(AmbientApiClient client, final ComponentName plugin) {
        // The hint text object from the service is stored in result.result without a null check.
        return execute(new ServiceCall<HintTextResultResult>(client, new HintTextResultResult()) {
            @Override
            protected void run(IInCallService service, HintTextResultResult result) throws AmbientException {
                try {
                    result.result = service.getHintText(client.getToken(), plugin);
                } catch (RuntimeException | RemoteException e) {
                    throw new AmbientException(CommonStatusCodes.INTERNAL_ERROR);
                }
            }
        });
    }
}
