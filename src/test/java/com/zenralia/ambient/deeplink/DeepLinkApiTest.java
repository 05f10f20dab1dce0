/*
 * Exercises DeepLinkApiImpl end to end. setUp installs the Notes plugin provider with two stored
 * note links and creates a real DeepLinkService. It maps the service's bind intent to that
 * service's binder, then connects an AmbientApiClient that carries the API. Each test registers
 * plugins on the service with setPlugins, calls the API and blocks on await, so every answer has
 * come from the service reading the plugin's provider. tearDown disconnects the client before the
 * plugin's analytics client, in reverse of the order setUp connected them.
 */
package com.zenralia.ambient.deeplink;

import static com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType.ALL;
import static com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType.NOTE;
import static com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType.TASK;
import static com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType.EMAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.Api;
import com.zenralia.ambient.common.api.PendingResult;
import com.zenralia.ambient.core.deeplink.DeepLinkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkApiTest {

    /**
     * Authority of all three item URIs, so queries by authority match every stored row.
     */
    private static final String MAIL = "com.example.mail";
    /**
     * ONE and TWO are inserted as note links in setUp; NEW never is, so it stands for an item that
     * has no link yet.
     */
    private static final Uri ONE = Uri.parse("content://com.example.mail/messages/1");
    private static final Uri TWO = Uri.parse("content://com.example.mail/messages/2");
    private static final Uri NEW = Uri.parse("content://com.example.mail/messages/3");

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * A plain instance; it reaches the service only through the client passed to each call.
     */
    private final DeepLinkApiImpl mApi = new DeepLinkApiImpl();
    private DeepLinkService mService;
    private AmbientApiClient mClient;

    @Before
    public void setUp() {
        NotesPlugin.install(mApp);
        NotesPlugin.insert(mApp, ONE, NOTE);
        NotesPlugin.insert(mApp, TWO, NOTE);
        // Created directly, so the test can both configure the service and hand its binder to the
        // shadow below.
        mService = Robolectric.buildService(DeepLinkService.class).create().get();
        // Bind intent for the service's component in the core package; the shadow answers it with
        // mService's binder, so the client binds in-process.
        Intent intent = new Intent().setClassName("com.zenralia.ambient.core",
                DeepLinkService.class.getName());
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), mService.onBind(intent));
        mClient = new AmbientApiClient.Builder(mApp).addApi(new Api<>(mApi)).build();
        mClient.connect();
        // Connecting completes on the main looper, so idling it lets the binding finish before any
        // test uses the client.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        mClient.disconnect();
        NotesPlugin.uninstall(mApp);
    }

    /**
     * Blocks on the pending result and unwraps its list of links.
     */
    private static List<DeepLink> links(PendingResult<DeepLink.DeepLinkResultList> pending) {
        return pending.await().getResults();
    }

    @Test
    public void oneTypeQueriesReadThePluginsProvider() {
        // Registers the Notes component as the NOTE plugin for email content; 0 sits where the
        // next test passes DeepLinkPluginComponents.NO_DEFAULT.
        mService.setPlugins(NOTE, EMAIL, 0, NotesPlugin.COMPONENT);

        // ONE has a stored row, so its link is marked as already having content and carries the
        // label "Notes" that install gave the package.
        DeepLink existing = links(mApi.getPreferredLinksForSingleItem(mClient, NOTE, EMAIL, ONE))
                .get(0);
        assertTrue(existing.getAlreadyHasContent());
        assertEquals("Notes", existing.getDisplayName());
        // NEW has no row, but the plugin still answers with a link to create content, pointing at
        // its package.
        DeepLink create = links(mApi.getPreferredLinksForSingleItem(mClient, NOTE, EMAIL, NEW))
                .get(0);
        assertFalse(create.getAlreadyHasContent());
        assertEquals(NotesPlugin.PACKAGE, create.getPackageName());

        // Of NEW and TWO only TWO is stored, so exactly one preferred link comes back and it
        // carries TWO's URI.
        List<DeepLink> preferred = links(mApi.getPreferredLinksForList(mClient, NOTE, EMAIL,
                Arrays.asList(NEW, TWO)));
        assertEquals(1, preferred.size());
        assertEquals(TWO, preferred.get(0).getUri());
        // Of the three URIs only ONE and TWO are stored, so the count is 2.
        assertEquals(2, links(mApi.getAllLinksInlist(mClient, NOTE, EMAIL,
                Arrays.asList(ONE, TWO, NEW))).size());
        // Both stored rows use the mail authority; TASK has no plugin in this test, so its count
        // is 0.
        assertEquals(2, links(mApi.getLinksForAuthority(mClient, NOTE, EMAIL, MAIL)).size());
        assertEquals(2, mApi.countLinksForAuthority(mClient, NOTE, EMAIL, MAIL).await()
                .getResult());
        assertEquals(0, mApi.countLinksForAuthority(mClient, TASK, EMAIL, MAIL).await()
                .getResult());
        assertEquals(NotesPlugin.PACKAGE, mApi.getDefaultOrGenericLink(mClient, NOTE, EMAIL, NEW)
                .await().getResult().getPackageName());
        // Display information comes back as the label, then the package name.
        assertEquals(Arrays.asList("Notes", NotesPlugin.PACKAGE),
                mApi.getDefaultProviderDisplayInformation(mClient, NOTE, EMAIL, NEW).await()
                        .getResults());
    }

    @Test
    public void allTypesGatherTheLinksOfEachType() {
        mService.setPlugins(NOTE, EMAIL, 0, NotesPlugin.COMPONENT);
        // The same component serves TASK with no default, so both types read the one provider
        // holding two rows.
        mService.setPlugins(TASK, EMAIL, DeepLinkPluginComponents.NO_DEFAULT,
                NotesPlugin.COMPONENT);

        // ALL yields one preferred link per registered type, NOTE first, then TASK.
        List<DeepLink> preferred = links(mApi.getPreferredLinksForSingleItem(mClient, ALL, EMAIL,
                ONE));
        assertEquals(Arrays.asList(NOTE, TASK), Arrays.asList(
                preferred.get(0).getApplicationType(), preferred.get(1).getApplicationType()));
        assertEquals(2, links(mApi.getPreferredLinksForList(mClient, ALL, EMAIL,
                Arrays.asList(TWO))).size());
        // Both types read the same two rows, so ALL gives 2 × 2 = 4 links; the authority query and
        // count agree.
        assertEquals(4, links(mApi.getAllLinksInlist(mClient, ALL, EMAIL,
                Arrays.asList(ONE, TWO))).size());
        assertEquals(4, links(mApi.getLinksForAuthority(mClient, ALL, EMAIL, MAIL)).size());
        assertEquals(4, mApi.countLinksForAuthority(mClient, ALL, EMAIL, MAIL).await()
                .getResult());
    }

    @Test
    public void settingsGoToTheServiceAndAllIsRefusedWhereOneTypeIsNeeded() {
        // Set on the service and read back through the API, so the value crosses the binding.
        mService.setApplicationTypeEnabled(NOTE, true);
        assertTrue(mApi.isApplicationTypeEnabled(mClient, NOTE).await().getResults());
        assertFalse(mApi.isApplicationTypeEnabled(mClient, TASK).await().getResults());
        // Nothing comes back to await here, so the test polls the service's recorded preference
        // requests until "TASK" appears.
        mApi.openDeepLinkPreferences(mClient, TASK);
        NotesPlugin.waitFor(() -> mService.getPreferenceRequests().contains("TASK"));

        // ALL is accepted by the queries above, but calls that need one concrete type throw
        // IllegalArgumentException at call time.
        assertThrows(IllegalArgumentException.class,
                () -> mApi.openDeepLinkPreferences(mClient, ALL));
        assertThrows(IllegalArgumentException.class,
                () -> mApi.getDefaultProviderDisplayInformation(mClient, ALL, EMAIL, ONE));
    }
}
