package com.zenralia.ambient.deeplink.util;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import com.zenralia.ambient.deeplink.DeepLink;
import com.zenralia.ambient.deeplink.DeepLinkPluginComponentInfo;
import com.zenralia.ambient.deeplink.DeepLinkPluginComponents;
import com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;

import java.util.List;

/**
 * Builds {@link DeepLink}s for plugin components, from their deep-link content providers or as
 * generic links that name no package.
 */
public interface IDeepLinkBuilder {

    /**
     * Builds the deep link of a component for a uri.
     */
    DeepLink getDeepLink(Context context, ComponentName component, Uri uri,
            boolean hasReadPermissions, DeepLinkContentType contentType,
            DeepLinkApplicationType applicationType);

    /**
     * @return the component's deep link for the uri if its provider holds the uri, else null
     */
    DeepLink getDeepLinkForSingleUri(Context context, DeepLinkPluginComponentInfo dpic,
            DeepLinkContentType contentType, DeepLinkApplicationType applicationType, Uri uri);

    /**
     * @return the component's deep links for those uris of the list its provider holds
     */
    List<DeepLink> getDeepLinksForUriList(Context context, DeepLinkPluginComponentInfo dpic,
            DeepLinkContentType contentType, DeepLinkApplicationType applicationType,
            List<Uri> uriList);

    /**
     * Adds to deepLinkList the component's deep links for every uri of the authority.
     */
    void getAllLinksFromComponentForAuthority(Context context,
            DeepLinkPluginComponentInfo component, String authority,
            DeepLinkContentType contentType, DeepLinkApplicationType applicationType,
            List<DeepLink> deepLinkList);

    /**
     * @return the link of the only or the queried component, else a generic link
     */
    DeepLink getGenericOrDefaultDeepLink(Context context, DeepLinkContentType contentType,
            DeepLinkApplicationType applicationType, Uri uri, int queriedLocation,
            DeepLinkPluginComponentInfo[] resultLocations);

    /**
     * Adds to deepLinkList a link of the queried component for each uri, else a generic one.
     */
    void getDefaultOrGenericDeepLinkForList(Context context, DeepLinkContentType contentType,
            DeepLinkApplicationType applicationType, List<Uri> uriList, int queriedLocation,
            DeepLinkPluginComponentInfo[] resultLocations, List<DeepLink> deepLinkList);

    /**
     * @return a deep link with no package information
     */
    DeepLink getGenericDeepLink(Context context, DeepLinkContentType contentType,
            DeepLinkApplicationType applicationType, Uri uri);

    /**
     * Adds to deepLinkList the component's link for each uri of the list.
     */
    void getDefaultDeepLinksForComponentFromList(Context context, List<Uri> uriList,
            DeepLinkPluginComponentInfo component, DeepLinkContentType contentType,
            DeepLinkApplicationType applicationType, List<DeepLink> deepLinkList);

    /**
     * Adds to deepLinkList a generic link for each uri of the list.
     */
    void getGenericDeepLinksForList(Context context, DeepLinkContentType contentType,
            DeepLinkApplicationType applicationType, List<Uri> uriList,
            List<DeepLink> deepLinkList);

    /**
     * Adds to deepLinkList an upsell nudge for each uri of the list.
     */
    void getUpsellNudges(List<Uri> uriList, List<DeepLink> deepLinkList);

    /**
     * @return the first deep link found for the uris, the default component asked first, or null
     */
    DeepLink getPreferredDeepLinkFromList(Context context,
            DeepLinkApplicationType applicationType, DeepLinkContentType contentType,
            List<Uri> uriList, DeepLinkPluginComponents results);

    /**
     * @return an upsell nudge deep link
     */
    DeepLink upsellNudge();
}
