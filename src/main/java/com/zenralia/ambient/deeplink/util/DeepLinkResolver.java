/*
 * Turns the plugin components that the deep-link service lists into DeepLink entries appended to a
 * list the caller passes in. Each singleAppType method works on one DeepLinkPluginComponents set
 * and returns at once when that set is null or empty. Each allAppType variant loops over every
 * application type but ALL, asks the service for that type's components and feeds them to the
 * matching single-type method. Results therefore pile up in the one list in type order. The
 * builder does the per-component work, and the counting methods add up provider cursor row counts
 * instead of building links.
 */
package com.zenralia.ambient.deeplink.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.zenralia.ambient.deeplink.DeepLink;
import com.zenralia.ambient.deeplink.DeepLinkPluginComponentInfo;
import com.zenralia.ambient.deeplink.DeepLinkPluginComponents;
import com.zenralia.ambient.deeplink.IDeepLinkProvider;
import com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;

import java.util.List;

/**
 * Answers the queries of DeepLinkApiImpl from the plugin components the deep-link service names.
 * The singleAppType methods take the components of one application type; the ALL variants ask
 * the service for the components of each specific type and add up what those give. A type with
 * no installed component adds nothing.
 */
public class DeepLinkResolver {

    /**
     * Does the actual link building; every method that produces links delegates to it.
     */
    private IDeepLinkBuilder mDeepLinkBuilder;
    private QueryHelper mQueryHelper;

    public DeepLinkResolver(IDeepLinkBuilder deepLinkBuilder, QueryHelper queryHelper) {
        mDeepLinkBuilder = deepLinkBuilder;
        mQueryHelper = queryHelper;
    }

    /**
     * Adds the preferred link for the uri: the first component holding it, the default asked
     * first; else the link of the default (or only) component, else a generic link.
     */
    public void singleAppTypeSingleUriQuery(Context context, DeepLinkPluginComponents components,
            DeepLinkApplicationType applicationType, DeepLinkContentType contentType, Uri uri,
            List<DeepLink> results) {
        if (!hasComponents(components)) {
            return;
        }
        DeepLinkPluginComponentInfo[] installed = components.installedComponents;
        // mDefaultComponent is an index into installedComponents, or NO_DEFAULT when no component
        // is chosen.
        int defaultIndex = components.mDefaultComponent;
        DeepLink dl = null;
        if (defaultIndex != DeepLinkPluginComponents.NO_DEFAULT) {
            dl = mDeepLinkBuilder.getDeepLinkForSingleUri(context, installed[defaultIndex],
                    contentType, applicationType, uri);
        }
        // Runs only while nothing has been found, and skips the default index that was already
        // asked. Example: with three components and default 1, it asks 1, then 0, then 2, stopping
        // at the first non-null link.
        for (int i = 0; dl == null && i < installed.length; i++) {
            if (i != defaultIndex) {
                dl = mDeepLinkBuilder.getDeepLinkForSingleUri(context, installed[i], contentType,
                        applicationType, uri);
            }
        }
        // No component holds the uri, so the builder chooses between the default or only
        // component's link and a generic one, using the same index and array.
        if (dl == null) {
            dl = mDeepLinkBuilder.getGenericOrDefaultDeepLink(context, contentType,
                    applicationType, uri, defaultIndex, installed);
        }
        // Exactly one entry is added by each call that gets past the empty check.
        results.add(dl);
    }

    public void allAppTypeSingleUriQuery(Context context, IDeepLinkProvider service,
            DeepLinkContentType contentType, Uri uri, List<DeepLink> results)
            throws RemoteException {
        // Each type costs one service call, which can throw RemoteException and end the loop;
        // links from the earlier types stay in results.
        for (DeepLinkApplicationType type : specificTypes()) {
            singleAppTypeSingleUriQuery(context,
                    service.getPluginsForApplicationAndContent(type, contentType, true),
                    type, contentType, uri, results);
        }
    }

    /**
     * Adds the first link found for any uri of the list; when no component holds one, a link of
     * the default component, or a generic one, for each uri.
     */
    public void singleAppTypePreferredLinkInListUriQuery(Context context,
            DeepLinkPluginComponents components, DeepLinkApplicationType applicationType,
            DeepLinkContentType contentType, List<Uri> uris, List<DeepLink> results) {
        if (!hasComponents(components)) {
            return;
        }
        // A single link stands for the whole list: the first one found across the uris.
        DeepLink dl = mDeepLinkBuilder.getPreferredDeepLinkFromList(context, applicationType,
                contentType, uris, components);
        if (dl != null) {
            results.add(dl);
        } else {
            // Nothing was found, so the builder appends entries itself, one per uri, rather than
            // returning one link.
            mDeepLinkBuilder.getDefaultOrGenericDeepLinkForList(context, contentType,
                    applicationType, uris, components.mDefaultComponent,
                    components.installedComponents, results);
        }
    }

    public void allAppTypesPreferredLinkInListUriQuery(Context context, IDeepLinkProvider service,
            DeepLinkContentType contentType, List<Uri> uris, List<DeepLink> results)
            throws RemoteException {
        for (DeepLinkApplicationType type : specificTypes()) {
            singleAppTypePreferredLinkInListUriQuery(context,
                    service.getPluginsForApplicationAndContent(type, contentType, true),
                    type, contentType, uris, results);
        }
    }

    /**
     * @return the link of the default (or only) component, a generic link when there are
     *         several and none is the default, null when none is installed
     */
    public DeepLink getDisplayDataForAppType(Context context, IDeepLinkProvider service,
            DeepLinkApplicationType applicationType, DeepLinkContentType contentType, Uri uri)
            throws RemoteException {
        DeepLinkPluginComponents components =
                service.getPluginsForApplicationAndContent(applicationType, contentType, true);
        // Returns null rather than a link when the type has no components, so callers must check
        // for it.
        if (!hasComponents(components)) {
            return null;
        }
        return mDeepLinkBuilder.getGenericOrDefaultDeepLink(context, contentType,
                applicationType, uri, components.mDefaultComponent,
                components.installedComponents);
    }

    /**
     * Adds every component's links for the uris of the list it holds.
     */
    public void singleAppTypeGetAllLinksInList(Context context,
            DeepLinkPluginComponents components, DeepLinkApplicationType applicationType,
            DeepLinkContentType contentType, List<Uri> uris, List<DeepLink> results) {
        if (!hasComponents(components)) {
            return;
        }
        // Every component contributes, so a uri held by two components can yield two links.
        for (DeepLinkPluginComponentInfo component : components.installedComponents) {
            results.addAll(mDeepLinkBuilder.getDeepLinksForUriList(context, component,
                    contentType, applicationType, uris));
        }
    }

    public void allAppTypeGetAllLinksInList(Context context, IDeepLinkProvider service,
            DeepLinkContentType contentType, List<Uri> uris, List<DeepLink> results)
            throws RemoteException {
        for (DeepLinkApplicationType type : specificTypes()) {
            singleAppTypeGetAllLinksInList(context,
                    service.getPluginsForApplicationAndContent(type, contentType, true),
                    type, contentType, uris, results);
        }
    }

    /**
     * Adds every component's links for the uris of the authority.
     */
    public void singleAppTypeGetLinksForAuthority(Context context,
            DeepLinkPluginComponents components, DeepLinkApplicationType applicationType,
            DeepLinkContentType contentType, String authority, List<DeepLink> results) {
        if (!hasComponents(components)) {
            return;
        }
        // The builder appends into results itself rather than returning a list.
        for (DeepLinkPluginComponentInfo component : components.installedComponents) {
            mDeepLinkBuilder.getAllLinksFromComponentForAuthority(context, component, authority,
                    contentType, applicationType, results);
        }
    }

    public void allAppTypesGetLinksForAuthority(Context context, IDeepLinkProvider service,
            DeepLinkContentType contentType, String authority, List<DeepLink> results)
            throws RemoteException {
        for (DeepLinkApplicationType type : specificTypes()) {
            singleAppTypeGetLinksForAuthority(context,
                    service.getPluginsForApplicationAndContent(type, contentType, true),
                    type, contentType, authority, results);
        }
    }

    /**
     * @return the number of links for the authority that the components hold together
     */
    public int sumForAuthorityAcrossComponents(Context context, String authority,
            DeepLinkPluginComponents components) {
        // Zero is returned for a null or empty component set.
        int sum = 0;
        if (!hasComponents(components)) {
            return sum;
        }
        for (DeepLinkPluginComponentInfo component : components.installedComponents) {
            // try-with-resources closes each cursor before the next query and skips the close when
            // the query returned null.
            try (Cursor cursor = QueryHelper.getCursorForAuthority(context, component,
                    authority)) {
                if (cursor != null) {
                    // A null cursor, from a provider that can't be reached, counts as zero.
                    sum += cursor.getCount();
                }
            }
        }
        return sum;
    }

    public int allApplicationTypesSumForAuthority(Context context, String authority,
            DeepLinkContentType contentType, IDeepLinkProvider service) throws RemoteException {
        int sum = 0;
        // Example: two types whose components hold 3 and 0 matching rows give a total of 3.
        for (DeepLinkApplicationType type : specificTypes()) {
            sum += sumForAuthorityAcrossComponents(context, authority,
                    service.getPluginsForApplicationAndContent(type, contentType, true));
        }
        return sum;
    }

    private static boolean hasComponents(DeepLinkPluginComponents components) {
        // Only the wrapper is checked for null; installedComponents itself is taken to be
        // non-null.
        return components != null && components.installedComponents.length > 0;
    }

    /**
     * @return every application type but ALL
     */
    private static DeepLinkApplicationType[] specificTypes() {
        // The array is sized one short of values(), which relies on ALL appearing exactly once
        // among the values. With five values, the result has four, in declaration order.
        DeepLinkApplicationType[] all = DeepLinkApplicationType.values();
        DeepLinkApplicationType[] types = new DeepLinkApplicationType[all.length - 1];
        int i = 0;
        for (DeepLinkApplicationType type : all) {
            if (type != DeepLinkApplicationType.ALL) {
                types[i++] = type;
            }
        }
        return types;
    }
}
