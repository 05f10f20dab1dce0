/*
 * Client-side deep-link API that reaches a separate service over a bound binder and answers
 * queries through it. Each query method wraps its work in a ServiceCall and passes it to the
 * inherited execute, returning a PendingResult that holds the result object the call fills in. For
 * a specific application type, a call first asks the service for its plugin components and hands
 * them to the shared resolver. For ALL, the resolver gets the service proxy itself. The three
 * intent builders at the end run locally and never touch the service.
 */
package com.zenralia.ambient.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.AmbientException;
import com.zenralia.ambient.common.api.Api;
import com.zenralia.ambient.common.api.PendingResult;
import com.zenralia.ambient.common.api.internal.ServiceApi;
import com.zenralia.ambient.deeplink.DeepLink.BooleanResult;
import com.zenralia.ambient.deeplink.DeepLink.DeepLinkCountResult;
import com.zenralia.ambient.deeplink.DeepLink.DeepLinkResult;
import com.zenralia.ambient.deeplink.DeepLink.DeepLinkResultList;
import com.zenralia.ambient.deeplink.DeepLink.StringResultList;
import com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType;
import com.zenralia.ambient.deeplink.linkcontent.CallDeepLinkContent;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;
import com.zenralia.ambient.deeplink.linkcontent.EmailDeepLinkContent;
import com.zenralia.ambient.deeplink.linkcontent.EventDeepLinkContent;
import com.zenralia.ambient.deeplink.util.DeepLinkBuilder;
import com.zenralia.ambient.deeplink.util.DeepLinkResolver;
import com.zenralia.ambient.deeplink.util.IDeepLinkBuilder;
import com.zenralia.ambient.deeplink.util.QueryHelper;
import com.zenralia.ambient.deeplink.util.ResourceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType.ALL;

/**
 * Implementation of the external facing {@link DeepLinkApi} interface. Responsible for
 * connecting to {@link IDeepLinkProvider} and executing remote transactions.
 */
public class DeepLinkApiImpl extends ServiceApi<IDeepLinkProvider, Api.ApiOptions.NoOptions>
        implements DeepLinkApi {
    /**
     * Log tag made from the "SDK." prefix plus the simple class name.
     */
    private static final String TAG = "SDK." + DeepLinkApiImpl.class.getSimpleName();

    /**
     * Package half of the explicit service target that getServiceIntent uses.
     */
    private static final String SERVICE_PACKAGE_NAME = "com.zenralia.ambient.core";

    /**
     * Fully qualified class half of the explicit service target; it must match the service
     * declared in that package.
     */
    private static final String SERVICE_CLASS_NAME =
            "com.zenralia.ambient.core.deeplink.DeepLinkService";

    /**
     * The four helpers below are created once per instance and shared by every call this object
     * executes.
     */
    private ResourceHelper mResourceHelper;
    private QueryHelper mQueryHelper;
    private IDeepLinkBuilder mDeepLinkBuilder;
    private DeepLinkResolver mDeepLinkResolver;

    /**
     * Construct a {@link DeepLinkApiImpl}
     */
    public DeepLinkApiImpl() {
        // Built in dependency order: the builder needs the resource helper, and the resolver needs
        // both the builder and the query helper. Reordering these lines would hand a constructor a
        // null helper.
        mResourceHelper = new ResourceHelper();
        mQueryHelper = new QueryHelper();
        mDeepLinkBuilder = new DeepLinkBuilder(mResourceHelper);
        mDeepLinkResolver = new DeepLinkResolver(mDeepLinkBuilder, mQueryHelper);
    }

    /**
     * Turns the bound binder into the typed provider interface with the standard AIDL
     * Stub.asInterface conversion.
     */
    @Override
    protected IDeepLinkProvider getInterface(@NonNull IBinder binder) {
        return IDeepLinkProvider.Stub.asInterface(binder);
    }

    /**
     * Names the service by package and class, so the bind targets exactly one component rather
     * than whatever matches an action.
     */
    @Override
    protected Intent getServiceIntent() {
        return new Intent().setClassName(SERVICE_PACKAGE_NAME, SERVICE_CLASS_NAME);
    }

    /**
     * @return the value of the descriptor of the API
     */
    @Override
    public Set<String> getDescriptor() {
        Set<String> descriptor = new HashSet<String>();
        descriptor.add(DESCRIPTOR);
        return descriptor;
    }

    @Override
    @NonNull
    public PendingResult<DeepLinkResultList> getPreferredLinksForSingleItem(
            @NonNull final AmbientApiClient client,
            @NonNull final DeepLinkApplicationType applicationType,
            @NonNull final DeepLinkContentType contentType,
            @NonNull final Uri uri) {
        // Each call gets a fresh, empty DeepLinkResultList that run fills through obtainData.
        // Results are never reused between calls.
        return execute(new ServiceCall<DeepLinkResultList>(client, new DeepLinkResultList()) {
            @Override
            protected void run(IDeepLinkProvider service, DeepLinkResultList result)
                    throws RemoteException, AmbientException {
                result.setResults(obtainData(service));
            }

            public List<DeepLink> obtainData(IDeepLinkProvider service)
                    throws RemoteException {
                ArrayList<DeepLink> results = new ArrayList<DeepLink>();
                // A specific type asks the service for the plugin components of that type and
                // content in a single remote call. The resolver then appends any matches for the
                // one URI to results in place.
                if (applicationType != ALL) {
                    mDeepLinkResolver.singleAppTypeSingleUriQuery(client.getAppContext(),
                            service.getPluginsForApplicationAndContent(
                                    applicationType, contentType, true),
                            applicationType, contentType, uri, results);
                } else {
                    // ALL does not fetch a component set here. The resolver receives the service
                    // proxy and the content type instead.
                    mDeepLinkResolver.allAppTypeSingleUriQuery(client.getAppContext(),
                            service, contentType, uri, results);
                }
                // If the resolver adds nothing, an empty list is stored rather than null.
                return results;
            }
        });
    }

    @Override
    @NonNull
    public PendingResult<DeepLinkResultList> getPreferredLinksForList(
            @NonNull final AmbientApiClient client,
            @NonNull final DeepLinkApplicationType applicationType,
            @NonNull final DeepLinkContentType contentType,
            @NonNull final List<Uri> uris) {
        // Same split as the single-URI query, but the whole URI list is handed to the resolver's
        // preferred-link-in-list methods in one pass.
        return execute(new ServiceCall<DeepLinkResultList>(client, new DeepLinkResultList()) {
            @Override
            protected void run(IDeepLinkProvider service, DeepLinkResultList result)
                    throws RemoteException, AmbientException {
                result.setResults(obtainData(service));
            }

            public List<DeepLink> obtainData(IDeepLinkProvider service)
                    throws RemoteException {
                ArrayList<DeepLink> results = new ArrayList<DeepLink>();
                if (applicationType != ALL) {
                    mDeepLinkResolver.singleAppTypePreferredLinkInListUriQuery(
                            client.getAppContext(),
                            service.getPluginsForApplicationAndContent(
                                    applicationType, contentType, true),
                            applicationType, contentType, uris,
                            results);
                } else {
                    mDeepLinkResolver.allAppTypesPreferredLinkInListUriQuery(
                            client.getAppContext(), service, contentType, uris, results);
                }
                return results;
            }
        });
    }

    @Override
    @NonNull
    public PendingResult<StringResultList> getDefaultProviderDisplayInformation(
            @NonNull final AmbientApiClient client,
            @NonNull final DeepLinkApplicationType applicationType,
            @NonNull final DeepLinkContentType contentType,
            @NonNull final Uri uri) {
        // Checked before execute, so a null or ALL type throws straight to the caller and no
        // service call is queued.
        if (applicationType == null || applicationType == ALL) {
            throw new IllegalArgumentException("'applicationType' must be specific!");
        }
        return execute(new ServiceCall<StringResultList>(client, new StringResultList()) {
            @Override
            protected void run(IDeepLinkProvider service, StringResultList result)
                    throws RemoteException, AmbientException {
                // The resolver picks the display data for the one application type. A null
                // DeepLink means no provider data was found.
                DeepLink deepLink = mDeepLinkResolver.getDisplayDataForAppType(
                        client.getAppContext(), service,
                        applicationType, contentType, uri);
                // The result is either empty or exactly two entries in a fixed order. Index 0
                // holds the display name and index 1 the package name, so callers must read by
                // position.
                List<String> results = new ArrayList<String>();
                if (deepLink != null) {
                    results.add(deepLink.getDisplayName());
                    results.add(deepLink.getPackageName());
                }
                result.setResults(results);
            }
        });
    }

    @Override
    public void openDeepLinkPreferences(@NonNull final AmbientApiClient client,
            final DeepLinkApplicationType deepLinkApplicationType) {
        // Same guard as getDefaultProviderDisplayInformation: the preferences screen is opened per
        // specific type only.
        if (deepLinkApplicationType == null || deepLinkApplicationType == ALL) {
            throw new IllegalArgumentException("'applicationType' must be specific!");
        }
        execute(new ServiceCall<DeepLinkResultList>(client, new DeepLinkResultList()) {
            @Override
            protected void run(IDeepLinkProvider service, DeepLinkResultList result)
                    throws RemoteException, AmbientException {
                // The type crosses the binder as its enum constant name, so the service must
                // accept those exact names.
                service.openDeepLinkPreferences(deepLinkApplicationType.name());
            }
        });
    }

    @Override
    public PendingResult<BooleanResult> isApplicationTypeEnabled(
            @NonNull AmbientApiClient client,
            final DeepLinkApplicationType deepLinkApplicationType) {
        return execute(new ServiceCall<BooleanResult>(client, new BooleanResult()) {
            @Override
            protected void run(IDeepLinkProvider service, BooleanResult result)
                    throws RemoteException, AmbientException {
                // Passes the enum name as well. The boolean comes straight from the service with
                // no local logic.
                result.setResults(service.isApplicationTypeEnabled(deepLinkApplicationType.name()));
            }
        });
    }

    @Override
    @NonNull
    public PendingResult<DeepLinkResultList> getAllLinksInlist(
            @NonNull final AmbientApiClient client,
            @NonNull final DeepLinkApplicationType applicationType,
            @NonNull final DeepLinkContentType contentType,
            @NonNull final List<Uri> uris) {
        // Mirrors the preferred-link queries, but calls the resolver's get-all-links methods for
        // the URI list.
        return execute(new ServiceCall<DeepLinkResultList>(client, new DeepLinkResultList()) {
            @Override
            protected void run(IDeepLinkProvider service, DeepLinkResultList result)
                    throws RemoteException, AmbientException {
                result.setResults(obtainData(service));
            }

            public List<DeepLink> obtainData(IDeepLinkProvider service)
                    throws RemoteException {
                ArrayList<DeepLink> results = new ArrayList<DeepLink>();
                if (applicationType != ALL) {
                    mDeepLinkResolver.singleAppTypeGetAllLinksInList(client.getAppContext(),
                            service.getPluginsForApplicationAndContent(
                                    applicationType, contentType, true),
                            applicationType, contentType, uris, results);
                } else {
                    mDeepLinkResolver.allAppTypeGetAllLinksInList(
                            client.getAppContext(), service, contentType, uris, results);
                }
                return results;
            }
        });
    }

    @Override
    @NonNull
    public PendingResult<DeepLinkResultList> getLinksForAuthority(
            @NonNull final AmbientApiClient client,
            @NonNull final DeepLinkApplicationType applicationType,
            @NonNull final DeepLinkContentType contentType,
            @NonNull final String authority) {
        // Looks up links by a provider authority string instead of by URIs; the
        // specific-versus-ALL split is the same.
        return execute(new ServiceCall<DeepLinkResultList>(client, new DeepLinkResultList()) {
            @Override
            protected void run(IDeepLinkProvider service, DeepLinkResultList result)
                    throws RemoteException, AmbientException {
                result.setResults(obtainData(service));
            }

            public List<DeepLink> obtainData(IDeepLinkProvider service)
                    throws RemoteException {
                ArrayList<DeepLink> results = new ArrayList<DeepLink>();
                if (applicationType != ALL) {
                    mDeepLinkResolver.singleAppTypeGetLinksForAuthority(client.getAppContext(),
                            service.getPluginsForApplicationAndContent(
                                    applicationType, contentType, true),
                            applicationType, contentType, authority, results);
                } else {
                    mDeepLinkResolver.allAppTypesGetLinksForAuthority(
                            client.getAppContext(), service, contentType, authority, results);
                }
                return results;
            }
        });
    }

    @Override
    @NonNull
    public PendingResult<DeepLinkCountResult> countLinksForAuthority(
            @NonNull final AmbientApiClient client,
            @NonNull final DeepLinkApplicationType applicationType,
            @NonNull final DeepLinkContentType contentType,
            @NonNull final String authority) {
        // Counts links for an authority instead of returning them, and stores one int in a
        // DeepLinkCountResult.
        return execute(new ServiceCall<DeepLinkCountResult>(client, new DeepLinkCountResult()) {
            @Override
            protected void run(final IDeepLinkProvider service, DeepLinkCountResult result)
                    throws RemoteException, AmbientException {
                result.setResult(obtainData(service));
            }

            public int obtainData(IDeepLinkProvider service)
                    throws RemoteException {
                // Starts at 0, but both branches overwrite it with the resolver's count.
                int results = 0;
                if (applicationType != ALL) {
                    // The resolver sums the authority's count over the component set fetched for
                    // this type and content.
                    results = mDeepLinkResolver.sumForAuthorityAcrossComponents(
                            client.getAppContext(), authority,
                            service.getPluginsForApplicationAndContent(
                                    applicationType, contentType, true));
                } else {
                    // For ALL, the resolver takes the service proxy and the content type and
                    // returns the total directly.
                    results = mDeepLinkResolver.allApplicationTypesSumForAuthority(
                            client.getAppContext(), authority, contentType, service);
                }
                return results;
            }
        });
    }

    @Override
    @NonNull
    public PendingResult<DeepLinkResult> getDefaultOrGenericLink(
            @NonNull final AmbientApiClient client,
            @NonNull final DeepLinkApplicationType applicationType,
            @NonNull final DeepLinkContentType contentType,
            @NonNull final Uri uri) {
        return execute(new ServiceCall<DeepLinkResult>(client, new DeepLinkResult()) {
            @Override
            protected void run(IDeepLinkProvider service, DeepLinkResult result)
                    throws RemoteException, AmbientException {
                result.setResult(obtainData(service));
            }

            public DeepLink obtainData(IDeepLinkProvider service)
                    throws RemoteException {
                // Stays null unless the service returns at least one installed component, so a
                // missing or empty set yields a null DeepLink in the result.
                DeepLink deepLink = null;
                // Only this one fetch goes to the service. Everything after it is local, and ALL
                // is passed through here like any other type.
                DeepLinkPluginComponents components =
                        service.getPluginsForApplicationAndContent(
                                applicationType, contentType, true);
                // The null check comes first, so the array length is read only when a component
                // set came back.
                if (components != null && components.installedComponents.length > 0) {
                    // noinspection ConstantConditions
                    int defaultComponent = components.mDefaultComponent;
                    DeepLinkPluginComponentInfo[] comps = components.installedComponents;
                    // NO_DEFAULT (-1) means no component is the default. A generic link is then
                    // built from the content type, application type and URI alone.
                    if (defaultComponent == DeepLinkPluginComponents.NO_DEFAULT) {
                        deepLink = mDeepLinkBuilder.getGenericDeepLink(client.getAppContext(),
                                contentType, applicationType, uri);
                    } else { // use default
                        // Otherwise mDefaultComponent is used as an index into
                        // installedComponents. For example, with three installed components and
                        // mDefaultComponent 1, the link is built from comps[1]'s ComponentName.
                        deepLink = mDeepLinkBuilder.getDeepLink(client.getAppContext(),
                                comps[defaultComponent].getComponentName(), uri, false, contentType,
                                applicationType);
                    }
                }
                return deepLink;
            }
        });
    }

    @Override
    public Intent createCallIntent(@NonNull String name, @NonNull String number,
            @NonNull Uri data, @NonNull DeepLink deepLink) {
        // Runs locally with no service call. The call content wraps the given DeepLink, and the
        // setters must all run before build() so the intent carries them.
        CallDeepLinkContent callDeepLinkContent = new CallDeepLinkContent(deepLink);
        callDeepLinkContent.setUri(data);
        callDeepLinkContent.setName(name);
        callDeepLinkContent.setNumber(number);
        // The Intent returned is whatever the content object's build() produces from the wrapped
        // link and the fields set above.
        return callDeepLinkContent.build();
    }

    @Override
    public Intent createEmailIntent(@NonNull String subject,
            @NonNull String body, @NonNull String dateTime, @NonNull String recipients,
            @NonNull Uri uri, @NonNull DeepLink deepLink) {
        // Email content is filled the same way as call content. Every field, including the
        // date-time string and the recipients string, is passed through as given before build().
        EmailDeepLinkContent emailDeepLinkContent = new EmailDeepLinkContent(deepLink);
        emailDeepLinkContent.setUri(uri);
        emailDeepLinkContent.setSubject(subject);
        emailDeepLinkContent.setBody(body);
        emailDeepLinkContent.setDateTime(dateTime);
        emailDeepLinkContent.setRecipients(recipients);
        return emailDeepLinkContent.build();
    }

    @Override
    public Intent createEventIntent(@NonNull String title, @NonNull String attendees,
            @NonNull String prettyDateTime, @NonNull String desc, @NonNull Uri uri,
            @NonNull DeepLink deepLink) {
        // Event content takes title, attendees, pretty date-time, description and URI before
        // build(). As with the other two builders, only the DeepLink passed in is used, with no
        // service lookup.
        EventDeepLinkContent eventDeepLinkContent = new EventDeepLinkContent(deepLink);
        eventDeepLinkContent.setEventTitle(title);
        eventDeepLinkContent.setAttendees(attendees);
        eventDeepLinkContent.setPrettyDateTime(prettyDateTime);
        eventDeepLinkContent.setEventDescription(desc);
        eventDeepLinkContent.setUri(uri);
        return eventDeepLinkContent.build();
    }
}
