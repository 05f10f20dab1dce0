/*
 * Runs a client of the SDK end to end inside a Robolectric test. It first creates the three
 * platform services and registers each so that binding to its intent yields its binder. It seeds
 * them with one in-call plugin and one deep-link plugin, and only then builds and connects the
 * client. After the main looper is drained, it sends an analytics event, sets and reads a plugin
 * status, asks for preferred deep links and builds a call intent from the first one. It prints
 * each status before disconnecting.
 */
package com.zenralia.ambient.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.zenralia.ambient.analytics.AnalyticsServices;
import com.zenralia.ambient.analytics.Event;
import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.Api;
import com.zenralia.ambient.common.api.Status;
import com.zenralia.ambient.core.analytics.AnalyticsServiceV2;
import com.zenralia.ambient.core.deeplink.DeepLinkService;
import com.zenralia.ambient.core.incall.InCallService;
import com.zenralia.ambient.deeplink.DeepLink;
import com.zenralia.ambient.deeplink.DeepLinkApiImpl;
import com.zenralia.ambient.deeplink.DeepLinkPluginComponentInfo;
import com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;
import com.zenralia.ambient.incall.InCallApi;
import com.zenralia.ambient.incall.InCallServices;
import com.zenralia.ambient.incall.util.InCallProviderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A client app of the SDK. Robolectric is the host: the platform's analytics, in-call and
 * deep-link services are the stand-ins of stubs/, registered for the intents the SDK binds.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbientExample {

    /**
     * Package name of the notes app; it also prefixes the activity class and the string passed
     * with it to DeepLinkPluginComponentInfo.
     */
    private static final String NOTES = "com.example.notes";
    private static final ComponentName VOIP = new ComponentName("com.example.voip",
            "com.example.voip.VoipPlugin");

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void run() {
        register(AnalyticsServiceV2.class);
        InCallService inCall = register(InCallService.class);
        // Seeds the in-call service with one plugin keyed by VOIP, the component that the later
        // setPluginStatus and getPluginStatus calls name.
        inCall.addPlugin(VOIP, new InCallProviderInfo("Voip", "Calls over the internet", null,
                null, 0, 0, 0, 0, 0, 0, null, null, null, null, 0, 0, 0,
                VOIP.getPackageName(), "com.example.voip.account", "me@example.com", 0, 0, null));
        DeepLinkService deepLinks = register(DeepLinkService.class);
        // Puts the notes package, labelled Notes, in the package manager so the deep-link plugin
        // set next refers to an installed app.
        installNotesPlugin();
        deepLinks.setPlugins(DeepLinkApplicationType.NOTE, DeepLinkContentType.EMAIL, 0,
                new DeepLinkPluginComponentInfo(new ComponentName(NOTES, NOTES + ".NoteActivity"),
                        NOTES + ".deeplinks"));

        // Kept as a local because the same instance is both wrapped in an Api for the client and
        // called directly below.
        DeepLinkApiImpl deepLinkApi = new DeepLinkApiImpl();
        AmbientApiClient client = new AmbientApiClient.Builder(mApp)
                .addApi(AnalyticsServices.API)
                .addApi(InCallServices.API)
                .addApi(new Api<>(deepLinkApi))
                .build();
        client.connect();
        // connect() leaves work on Robolectric's paused main looper; idling runs it so the
        // bindings are in place before the first call.
        shadowOf(Looper.getMainLooper()).idle();

        Event event = new Event.Builder("EXAMPLE", "STARTED").addField("screen", "main").build();
        print("sendEvent " + event, AnalyticsServices.AnalyticsApi.sendEvent(client, event)
                .await().getStatus());

        InCallApi inCallApi = InCallServices.getInstance();
        print("setPluginStatus " + VOIP.flattenToShortString() + " 1",
                inCallApi.setPluginStatus(client, VOIP, 1).await().getStatus());
        System.out.println("getPluginStatus -> "
                + inCallApi.getPluginStatus(client, VOIP).await().status);

        Uri mail = Uri.parse("content://com.example.mail/messages/42");
        DeepLink.DeepLinkResultList links = deepLinkApi.getPreferredLinksForSingleItem(client,
                DeepLinkApplicationType.NOTE, DeepLinkContentType.EMAIL, mail).await();
        print("getPreferredLinksForSingleItem " + mail, links.getStatus());
        for (DeepLink link : links.getResults()) {
            System.out.println("  link: " + link.getDisplayLabel(mApp) + " ("
                    + link.getPackageName() + ")");
        }

        // Needs at least one link: an empty result list throws IndexOutOfBoundsException here.
        DeepLink replyTo = links.getResults().get(0);
        Intent call = deepLinkApi.createCallIntent("Ada", "+15550100", mail, replyTo);
        System.out.println("createCallIntent -> " + call.toUri(0));

        client.disconnect();
        System.out.println("disconnected");
    }

    /**
     * Creates the service through Robolectric and tells the shadow application that binding an
     * intent for this class in the core package returns the service's own onBind binder. The
     * service is returned so its state can be seeded.
     */
    private <S extends Service> S register(Class<S> serviceClass) {
        S service = Robolectric.buildService(serviceClass).create().get();
        Intent intent = new Intent().setClassName("com.zenralia.ambient.core",
                serviceClass.getName());
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), service.onBind(intent));
        return service;
    }

    private void installNotesPlugin() {
        PackageInfo info = new PackageInfo();
        info.packageName = NOTES;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = NOTES;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    private static void print(String call, Status status) {
        System.out.println(call + " -> " + status.getStatusCode() + " "
                + status.getStatusMessage());
    }
}
