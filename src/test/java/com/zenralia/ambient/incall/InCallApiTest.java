/*
 * Tests the InCallApi singleton against an in-process InCallService. setUp takes the service from
 * RemoteInCall.bind, registers PLUGIN with an account type, a handle and two numbers, and connects
 * a client built with InCallServices.API. Action calls are checked by what the service records in
 * getRequests. Queries are checked by what they return from the Plugin record that the test fills
 * in. Listeners are checked by which updates reach their stubs. The helpers ok and code block on
 * each pending result, and ok also requires status code 0.
 */
package com.zenralia.ambient.incall;

import static com.zenralia.ambient.incall.RemoteInCall.PLUGIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zenralia.ambient.analytics.Event;
import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.PendingResult;
import com.zenralia.ambient.common.api.Result;
import com.zenralia.ambient.core.incall.InCallService;
import com.zenralia.ambient.incall.extension.CreditBalance;
import com.zenralia.ambient.incall.extension.CreditInfo;
import com.zenralia.ambient.incall.extension.GetCreditInfoResult;
import com.zenralia.ambient.incall.extension.HintTextResult;
import com.zenralia.ambient.incall.extension.IAuthenticationListener;
import com.zenralia.ambient.incall.extension.ICallCreditListener;
import com.zenralia.ambient.incall.extension.InCallContactInfo;
import com.zenralia.ambient.incall.extension.StartCallRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InCallApiTest {

    /**
     * Second plugin component that some tests add beside PLUGIN.
     */
    private static final ComponentName OTHER = new ComponentName("com.example.chat",
            "com.example.chat.ChatInCallService");

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final InCallApi mApi = InCallServices.getInstance();
    private InCallService mService;
    private InCallService.Plugin mPlugin;
    private AmbientApiClient mClient;

    @Before
    public void setUp() {
        // Tests add plugins to this service, push updates to it and read its recorded requests
        // directly.
        mService = RemoteInCall.bind();
        // The returned record is mutated by the tests to decide what queries answer.
        mPlugin = mService.addPlugin(PLUGIN, RemoteInCall.info("com.example.account", "ann", 1, 1));
        mClient = new AmbientApiClient.Builder(mApp).addApi(InCallServices.API).build();
        mClient.connect();
        // The client's connection completes on the main looper, so the looper is idled before any
        // call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        mClient.disconnect();
    }

    /**
     * Awaits the result and requires status code 0, so callers can read the result's fields at
     * once.
     */
    private static <R extends Result> R ok(PendingResult<R> pending) {
        R result = pending.await();
        assertEquals(0, result.getStatus().getStatusCode());
        return result;
    }

    /**
     * Returns only the status code, for tests that expect a failure.
     */
    private static int code(PendingResult<?> pending) {
        return pending.await().getStatus().getStatusCode();
    }

    private PendingIntent intent(String action) {
        // Every intent uses request code 0 and differs only by action, which is enough to tell
        // them apart when compared.
        return PendingIntent.getActivity(mApp, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
    }

    @Test
    public void statusCallsAndEventsReachThePlatform() {
        // The status written is read back as 2.
        ok(mApi.setPluginStatus(mClient, PLUGIN, 2));
        assertEquals(2, ok(mApi.getPluginStatus(mClient, PLUGIN)).status);
        assertEquals(Collections.singletonList(PLUGIN),
                ok(mApi.getInstalledPlugins(mClient)).components);

        // startVoiceCallForMimeType below finds PLUGIN by this type.
        mPlugin.callableMimeType = "vnd.example/voip";
        StartCallRequest request = new StartCallRequest("+15550100", "dialpad");
        ok(mApi.startVoiceCall(mClient, PLUGIN, request));
        ok(mApi.startVideoCall(mClient, PLUGIN, request));
        ok(mApi.startOutCall(mClient, PLUGIN, request));
        ok(mApi.startVoiceCallForMimeType(mClient, "vnd.example/voip", request));
        ok(mApi.executeCallLogActionOne(mClient, PLUGIN, request));
        ok(mApi.executeCallLogActionTwo(mClient, PLUGIN, request));
        ok(mApi.sendAnalyticsEventToPlugin(mClient, PLUGIN,
                new Event.Builder("CALL", "STARTED").build()));

        // Only the seven action calls are recorded, in call order, while status and plugin-list
        // calls are not; each names PLUGIN, even the call made by mime type.
        List<String> methods = new ArrayList<>();
        for (InCallService.Request r : mService.getRequests()) {
            methods.add(r.method);
            assertEquals(PLUGIN, r.plugin);
        }
        assertEquals(Arrays.asList("startVoiceCall", "startVideoCall", "startOutCall",
                "startVoiceCallForMimeType", "executeCallLogActionOne", "executeCallLogActionTwo",
                "sendAnalyticsEventToPlugin"), methods);
        // Index 3 is the mime-type call, which keeps the mime type and the StartCallRequest
        // payload.
        InCallService.Request byMimeType = mService.getRequests().get(3);
        assertEquals("vnd.example/voip", byMimeType.mimeType);
        assertEquals("+15550100", ((StartCallRequest) byMimeType.payload).getPhoneNumber());
        assertEquals("dialpad", ((StartCallRequest) byMimeType.payload).getOrigin());
        // Index 6 is the analytics call, whose event keeps its action.
        assertEquals("STARTED", ((Event) mService.getRequests().get(6).payload).getAction());
    }

    @Test
    public void answersWhatThePlatformHoldsForAPlugin() {
        mPlugin.callableMimeType = "vnd.example/voip";
        mPlugin.imMimeType = "vnd.example/chat";
        mPlugin.videoMimeType = "vnd.example/video";
        mPlugin.dependenciesSatisfied = true;
        mPlugin.loginIntent = intent("LOGIN");
        mPlugin.settingsIntent = intent("SETTINGS");
        mPlugin.inviteIntent = intent("INVITE");
        mPlugin.directorySearchIntent = intent("SEARCH");
        mPlugin.manageCreditsIntent = intent("CREDITS");
        mPlugin.creditProvider = new ComponentName(PLUGIN.getPackageName(), "com.example.Credit");
        mPlugin.creditInfo = new GetCreditInfoResult(0,
                new CreditInfo(new CreditBalance(2.5, "EUR"), null));
        mPlugin.hintText = new HintTextResult(0, "Buy credit", "Call for less");
        // Disabled and signed out: left out of the rendered, authenticated list.
        mService.addPlugin(OTHER, RemoteInCall.info(null, null, 0, 0)).callableMimeType =
                "vnd.example/other";

        assertEquals("com.example.account", ok(mApi.getAccountType(mClient, PLUGIN)).accountType);
        assertEquals("ann", ok(mApi.getAccountHandle(mClient, PLUGIN)).accountHandle);
        assertEquals("vnd.example/voip", ok(mApi.getCallableMimeType(mClient, PLUGIN)).mimeType);
        assertEquals("vnd.example/chat", ok(mApi.getImMimeType(mClient, PLUGIN)).mimeType);
        assertEquals("vnd.example/video",
                ok(mApi.getVideoCallableMimeType(mClient, PLUGIN)).mimeType);
        // With both flags false, both callable types are joined by a comma in add order; with both
        // true, only PLUGIN's type remains.
        assertEquals("vnd.example/voip,vnd.example/other",
                ok(mApi.getCallableMimeTypeList(mClient, false, false)).mimeTypeList);
        assertEquals("vnd.example/voip",
                ok(mApi.getCallableMimeTypeList(mClient, true, true)).mimeTypeList);
        assertEquals("vnd.example/chat", ok(mApi.getImMimeTypeList(mClient)).mimeTypeList);
        assertEquals("vnd.example/video",
                ok(mApi.getVideoCallableMimeTypeList(mClient)).mimeTypeList);
        assertEquals(1, ok(mApi.getAuthenticationState(mClient, PLUGIN)).result);
        assertEquals(mPlugin.loginIntent, ok(mApi.getLoginIntent(mClient, PLUGIN)).intent);
        assertEquals(mPlugin.settingsIntent, ok(mApi.getSettingsIntent(mClient, PLUGIN)).intent);
        assertEquals(mPlugin.inviteIntent, ok(mApi.getInviteIntent(mClient, PLUGIN,
                new InCallContactInfo("Bob", "+15550101", Uri.parse("content://contacts/1"))))
                .intent);
        assertEquals(mPlugin.directorySearchIntent, ok(mApi.getDirectorySearchIntent(mClient,
                PLUGIN, Uri.parse("content://contacts/1"))).intent);
        assertEquals(mPlugin.creditProvider,
                ok(mApi.getCallCreditProvider(mClient, PLUGIN)).component);
        // The credit info is compared by balance, which relies on CreditBalance equality by value.
        assertEquals(new CreditBalance(2.5, "EUR"),
                ok(mApi.getCreditInfo(mClient, PLUGIN)).result.creditInfo.balance);
        assertEquals(mPlugin.manageCreditsIntent,
                ok(mApi.getManageCreditsIntent(mClient, PLUGIN)).intent);
        // The provider info returned is the info object given to addPlugin.
        assertEquals(mPlugin.info, ok(mApi.getProviderInfo(mClient, PLUGIN)).inCallProviderInfo);
        assertTrue(ok(mApi.arePluginDependenciesSatisfied(mClient, PLUGIN))
                .areDependenciesSatisfied);
        assertEquals(mPlugin.hintText, ok(mApi.getHintText(mClient, PLUGIN)).result);
    }

    @Test
    public void listenersHearThePluginUntilRemoved() throws Exception {
        // Collects credit status codes and auth states in the order they arrive.
        final List<Object> heard = new ArrayList<>();
        ICallCreditListener credit = new ICallCreditListener.Stub() {
            @Override
            public void creditInfoUpdated(GetCreditInfoResult result) {
                heard.add(result.statusCode);
            }
        };
        IAuthenticationListener auth = new IAuthenticationListener.Stub() {
            @Override
            public void authenticationStateUpdated(int authState) {
                heard.add("auth " + authState);
            }
        };
        ok(mApi.addCreditListener(mClient, PLUGIN, credit));
        ok(mApi.addAuthenticationListener(mClient, PLUGIN, auth));
        // While the listeners are registered, status 3 and state 2 reach them.
        mService.updateCreditInfo(PLUGIN, new GetCreditInfoResult(3, null));
        mService.updateAuthenticationState(PLUGIN, 2);
        ok(mApi.removeCreditListener(mClient, PLUGIN, credit));
        ok(mApi.removeAuthenticationListener(mClient, PLUGIN, auth));
        // These come after removal, so status 4 and state 0 must not appear.
        mService.updateCreditInfo(PLUGIN, new GetCreditInfoResult(4, null));
        mService.updateAuthenticationState(PLUGIN, 0);
        // The exact list shows that each update arrived once and in order.
        assertEquals(Arrays.asList(3, "auth 2"), heard);
    }

    @Test
    public void missingValuesGive13AndAFailingServiceGives8() {
        // OTHER is registered without an account type, a handle or a callable mime type, so the
        // three queries below each give 13.
        mService.addPlugin(OTHER, RemoteInCall.info(null, null, 0, 0));
        assertEquals(13, code(mApi.getAccountType(mClient, OTHER)));
        assertEquals(13, code(mApi.getAccountHandle(mClient, OTHER)));
        assertEquals(13, code(mApi.getCallableMimeType(mClient, OTHER)));
        // The platform refuses to answer for a plugin it does not know.
        ComponentName unknown = new ComponentName("com.example.gone", "com.example.gone.Svc");
        assertEquals(8, code(mApi.getPluginStatus(mClient, unknown)));
        // A failure the binder passes back completes the call rather than leaving it waiting.
        assertEquals(8, mApi.setPluginStatus(mClient, unknown, 1).await(10, TimeUnit.SECONDS)
                .getStatus().getStatusCode());
    }
}
