/*
 * Declares every operation a caller can ask of InCall plugins through the in-call service. Each
 * method takes the client first and, in most cases, the plugin's ComponentName. Each answers with
 * a PendingResult: a typed result carries the value and a status that tells success from failure,
 * while plain actions answer with a bare Result. Listeners come in add and remove pairs, and each
 * remove takes the same plugin and listener arguments as its add. Options is an empty class whose
 * only role is to parameterize InCallServices.API.
 */
package com.zenralia.ambient.incall;

import android.content.ComponentName;
import android.net.Uri;

import com.zenralia.ambient.analytics.Event;
import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.Api;
import com.zenralia.ambient.common.api.PendingResult;
import com.zenralia.ambient.common.api.Result;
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

/**
 * The {@link com.zenralia.ambient.incall.InCallApi InCallApi} interface talks to the platform's
 * in-call service about InCall plugins: their state, their calls, their MIME types, intents and
 * credits. Every method takes a connected client that added {@link InCallServices#API}; a call
 * that the service fails gives status code 8.
 */
public interface InCallApi {

    /**
     * Options for {@link InCallServices#API}; there are none to set.
     */
    final class Options implements Api.ApiOptions {
    }

    /**
     * @return the plugin's enabled state
     */
    PendingResult<PluginStatusResult> getPluginStatus(AmbientApiClient client, ComponentName plugin);

    /**
     * Sets the plugin's enabled state.
     */
    PendingResult<Result> setPluginStatus(AmbientApiClient client, ComponentName plugin, int status);

    /**
     * @return the components of the installed plugins
     */
    PendingResult<InstalledPluginsResult> getInstalledPlugins(AmbientApiClient client);

    /**
     * Asks the plugin to start a voice call.
     */
    PendingResult<Result> startVoiceCall(AmbientApiClient client, ComponentName cn,
            StartCallRequest request);

    /**
     * Asks the plugin to start a video call.
     */
    PendingResult<Result> startVideoCall(AmbientApiClient client, ComponentName cn,
            StartCallRequest request);

    /**
     * Asks the plugin to start a call out to a phone number.
     */
    PendingResult<Result> startOutCall(AmbientApiClient client, ComponentName cn,
            StartCallRequest request);

    /**
     * Starts a voice call through the plugin that owns the MIME type.
     */
    PendingResult<Result> startVoiceCallForMimeType(AmbientApiClient client, String mimeType,
            StartCallRequest request);

    /**
     * @return the plugin's account type; status 13 when it has none
     */
    PendingResult<AccountTypeResult> getAccountType(AmbientApiClient client, ComponentName plugin);

    /**
     * @return the plugin's account handle; status 13 when it has none
     */
    PendingResult<AccountHandleResult> getAccountHandle(AmbientApiClient client,
            ComponentName plugin);

    /**
     * @return the plugin's callable MIME type; status 13 when it has none
     */
    PendingResult<MimeTypeResult> getCallableMimeType(AmbientApiClient client,
            ComponentName plugin);

    /**
     * @return the plugin's instant-message MIME type; status 13 when it has none
     */
    PendingResult<MimeTypeResult> getImMimeType(AmbientApiClient client, ComponentName plugin);

    /**
     * @return the plugin's video-callable MIME type; status 13 when it has none
     */
    PendingResult<MimeTypeResult> getVideoCallableMimeType(AmbientApiClient client,
            ComponentName plugin);

    /**
     * @param render only plugins that are enabled
     * @param auth only plugins that are signed in
     * @return the callable MIME types of the plugins
     */
    PendingResult<MimeTypeListResult> getCallableMimeTypeList(AmbientApiClient client,
            boolean render, boolean auth);

    /**
     * @return the instant-message MIME types of the plugins
     */
    PendingResult<MimeTypeListResult> getImMimeTypeList(AmbientApiClient client);

    /**
     * @return the video-callable MIME types of the plugins
     */
    PendingResult<MimeTypeListResult> getVideoCallableMimeTypeList(AmbientApiClient client);

    /**
     * @return the plugin's authentication state
     */
    PendingResult<AuthenticationStateResult> getAuthenticationState(AmbientApiClient client,
            ComponentName plugin);

    /**
     * @return the intent that opens the plugin's login, or null
     */
    PendingResult<PendingIntentResult> getLoginIntent(AmbientApiClient client,
            ComponentName plugin);

    /**
     * @return the intent that opens the plugin's settings, or null
     */
    PendingResult<PendingIntentResult> getSettingsIntent(AmbientApiClient client,
            ComponentName plugin);

    /**
     * @return the intent that invites the contact to the plugin's service, or null
     */
    PendingResult<PendingIntentResult> getInviteIntent(AmbientApiClient client,
            ComponentName plugin, InCallContactInfo contactInfo);

    /**
     * @return the intent that searches the plugin's directory for the contact, or null
     */
    PendingResult<PendingIntentResult> getDirectorySearchIntent(AmbientApiClient client,
            ComponentName plugin, Uri contactUri);

    /**
     * @return the component of the plugin's call credit provider, or null
     */
    PendingResult<ComponentNameResult> getCallCreditProvider(AmbientApiClient client,
            ComponentName plugin);

    /**
     * @return the plugin's credit info, or null
     */
    PendingResult<GetCreditInfoResultResult> getCreditInfo(AmbientApiClient client,
            ComponentName plugin);

    /**
     * @return the intent that opens the plugin's credit management, or null
     */
    PendingResult<PendingIntentResult> getManageCreditsIntent(AmbientApiClient client,
            ComponentName plugin);

    /**
     * Runs the plugin's first call-log action for the request.
     */
    PendingResult<Result> executeCallLogActionOne(AmbientApiClient client, ComponentName plugin,
            StartCallRequest request);

    /**
     * Runs the plugin's second call-log action for the request.
     */
    PendingResult<Result> executeCallLogActionTwo(AmbientApiClient client, ComponentName plugin,
            StartCallRequest request);

    /**
     * @return the plugin's description, or null
     */
    PendingResult<InCallProviderInfoResult> getProviderInfo(AmbientApiClient client,
            ComponentName plugin);

    /**
     * @return whether the packages the plugin depends on are present
     */
    PendingResult<AreDependenciesSatisfiedResult> arePluginDependenciesSatisfied(
            AmbientApiClient client, ComponentName plugin);

    /**
     * The listener hears the plugin's credit changes until it is removed.
     */
    PendingResult<Result> addCreditListener(AmbientApiClient client, ComponentName plugin,
            ICallCreditListener listener);

    /**
     * Counterpart of addCreditListener; it takes the same plugin and listener that were added.
     */
    PendingResult<Result> removeCreditListener(AmbientApiClient client, ComponentName plugin,
            ICallCreditListener listener);

    /**
     * Hands an analytics event to the plugin.
     */
    PendingResult<Result> sendAnalyticsEventToPlugin(AmbientApiClient client,
            ComponentName plugin, Event event);

    /**
     * The listener hears the plugin's authentication changes until it is removed.
     */
    PendingResult<Result> addAuthenticationListener(AmbientApiClient client,
            ComponentName plugin, IAuthenticationListener listener);

    /**
     * Counterpart of addAuthenticationListener, with the same plugin and listener arguments.
     */
    PendingResult<Result> removeAuthenticationListener(AmbientApiClient client,
            ComponentName plugin, IAuthenticationListener listener);

    /**
     * @return the plugin's hint texts, or null
     */
    PendingResult<HintTextResultResult> getHintText(AmbientApiClient client, ComponentName plugin);
}
