package com.zenralia.ambient.deeplink.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.zenralia.ambient.deeplink.DeepLink;
import com.zenralia.ambient.deeplink.DeepLinkPluginComponentInfo;
import com.zenralia.ambient.deeplink.DeepLinkPluginComponents;
import com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Deep Link Builder class
 *
 * Checks cache for prebuilt deep links.
 * Generates deep links on certain use cases
 */
public class DeepLinkBuilder implements IDeepLinkBuilder{

    private final static String TAG = "SDK.DeepLinkBuilder";
    /**
     * This is only the initial capacity. Entries are only ever added, so the cache grows with
     * every distinct component and is never trimmed.
     */
    private final int MAP_SIZE = 10;

    private HashMap<ComponentName, DeepLink> mDeepLinkCache;
    private ResourceHelper mResourceHelper;

    /**
     * Keeps instances from being created without a ResourceHelper, which getDeepLink needs on
     * every cache miss.
     */
    private DeepLinkBuilder() {

    }

    /*
     * Creates utility cache operations with default size defined by
     * MAP_SIZE.
     *
     */
    public DeepLinkBuilder(ResourceHelper helper) {
        mResourceHelper = helper;
        mDeepLinkCache = new HashMap<ComponentName, DeepLink>(MAP_SIZE);
    }

    /**
     * Builds a deep link from given information. Checks cache for build/update
     *
     * @param context
     * @param component
     * @param uri
     * @param hasReadPermissions
     * @param contentType
     * @param applicationType
     * @return
     */
    @Override
    public DeepLink getDeepLink(Context context, ComponentName component,
                                Uri uri, boolean hasReadPermissions, DeepLinkContentType contentType,
                                DeepLinkApplicationType applicationType) {

        // This may not be wise since the uri will likely be different, but for
        // a given application, I think we should assume that all uri's in the
        // set will result in the same deeplink to that package/component, so go
        // ahead and create one and put it in the cache
        DeepLink dl = mDeepLinkCache.get(component);

        // The cache is keyed by component alone. Only the first call per component does the
        // package lookup; later calls reuse its name, icon and color whatever the uri.
        if (dl == null) {

            try {
                PackageManager pm = context.getPackageManager();
                // Throws NameNotFoundException when the package is not installed. That case falls
                // back to a generic link below.
                ApplicationInfo ai = pm.getApplicationInfo(component.getPackageName(), PackageManager.GET_META_DATA);

                // Expected to hold at least two entries. Index 0 goes to the icon slot and index 1
                // to the color slot of DeepLink.
                int[] resources = mResourceHelper.getIconResourceIdsForApplication(pm, component, context);

                dl = new DeepLink(
                        pm.getApplicationLabel(ai).toString(),
                        contentType,
                        applicationType,
                        component.getPackageName(),
                        resources[0],
                        resources[1],
                        new Intent(applicationType.getAction()),
                        uri,
                        hasReadPermissions);

            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, Log.getStackTraceString(e));
                // Any lookup failure yields a generic link instead of an exception. Callers always
                // get a non-null link.
                dl = getGenericDeepLink(context, contentType, applicationType, uri);
            } catch (XmlPullParserException e) {
                Log.e(TAG, Log.getStackTraceString(e));
                dl = getGenericDeepLink(context, contentType, applicationType, uri);
            } catch (IOException e) {
                Log.e(TAG, Log.getStackTraceString(e));
                dl = getGenericDeepLink(context, contentType, applicationType, uri);
            }

            // The fallback link is cached too. After one failed lookup, later calls for this
            // component reuse the generic name, icon and color and never retry the lookup.
            mDeepLinkCache.put(component, dl);

        } else {

            // TODO this should be cleaned up
            dl = new DeepLink(dl.getDisplayName(), contentType, applicationType, component.getPackageName(), dl.getIcon(),
                    dl.getColor(), new Intent(applicationType.getAction()), uri, hasReadPermissions);
        }

        return dl;
    }

    /**
     * Builds a deep link for a single uri if the given component has content for it
     *
     * @param context
     * @param dpic
     * @param contentType
     * @param applicationType
     * @param uri
     * @return
     */
    @Override
    public DeepLink getDeepLinkForSingleUri(Context context, DeepLinkPluginComponentInfo dpic,
                                            DeepLinkContentType contentType, DeepLinkApplicationType applicationType,
                                            Uri uri) {
        DeepLink ret = null;

        // try-with-resources skips close() on a null cursor and closes a real one even if
        // getDeepLink throws.
        try (Cursor cursor = QueryHelper.getCursorForSingleUri(context, dpic, uri)) {

            if (cursor != null) {

                int count = cursor.getCount();

                // Any row counts as proof the uri exists. The link is then built with read
                // permission set to true. With no cursor or no rows the result is null.
                if (count > 0) {

                    // The uri exists in the remote location
                    ret = getDeepLink(context, dpic.getComponentName(), uri, true, contentType, applicationType);
                }
            }
        }

        return ret;
    }

    /**
     * Makes a query with a list of uri's and returns a deep links to that components return for the
     * uri list (only for those who have resources for that uri)
     *
     * @param context
     * @param dpic
     * @param uriList
     * @return
     */
    @Override
    public List<DeepLink> getDeepLinksForUriList(Context context, DeepLinkPluginComponentInfo dpic,
                                                 DeepLinkContentType contentType, DeepLinkApplicationType applicationType,
                                                 List<Uri> uriList) {

        List<DeepLink> deepLinkList = new ArrayList<DeepLink>();

        // Results are only for uris the component's query returns, so the output may be shorter
        // than uriList or empty.
        try (Cursor cursor = QueryHelper.getCursorForUriList(context, dpic, uriList)) {



            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {

                    // iterate to check all the uri's
                    while (cursor.moveToNext()) {

                        // Column 1 of the query result must hold the content uri as a string.
                        String uri = cursor.getString(1);
                        Uri contentUri = Uri.parse(uri);

                        // sanity check
                        if (contentUri != null) {

                            DeepLink dl = getDeepLink(context, dpic.getComponentName(), contentUri, true, contentType, applicationType);

                            // sanity check
                            if (dl != null) {
                                deepLinkList.add(dl);
                            }
                        }
                    }
                }
            }
        }
        return deepLinkList;
    }

    /**
     * Get all the links from an authority
     *
     * @param context
     * @param component
     * @param authority
     * @param contentType
     * @param applicationType
     * @param deepLinkList
     */
    @Override
    public void getAllLinksFromComponentForAuthority(Context context,
                                                      DeepLinkPluginComponentInfo component, String authority,
                                                      DeepLinkContentType contentType, DeepLinkApplicationType applicationType,
                                                      List<DeepLink> deepLinkList) {

        // A null component leaves deepLinkList untouched. Results are appended, and the caller's
        // list is never cleared.
        if (component != null) {
            try (Cursor cursor = QueryHelper.getCursorForAuthority(context, component, authority)) {
                if (cursor != null) {
                    // iterate to check all the uri's in the authority
                    while (cursor.moveToNext()) {

                        String uri = cursor.getString(1);
                        Uri contentUri = Uri.parse(uri);

                        // sanity check
                        if (contentUri != null) {

                            DeepLink dl = getDeepLink(context, component.getComponentName(), contentUri,
                                    true, contentType, applicationType);
                            // sanity check
                            if (dl != null) {
                                deepLinkList.add(dl);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets a generic or default deeplink depending on the query results
     *
     * @param context
     * @param contentType
     * @param applicationType
     * @param uri
     * @param queriedLocation
     * @param resultLocations
     * @return
     */
    @Override
    public DeepLink getGenericOrDefaultDeepLink(Context context, DeepLinkContentType contentType,
                                                DeepLinkApplicationType applicationType,
                                                Uri uri, int queriedLocation, DeepLinkPluginComponentInfo[] resultLocations) {
        DeepLink ret;

        // With exactly one result location it is used whatever queriedLocation says. Otherwise
        // queriedLocation must be a valid index into resultLocations, or -1 for none.
        if (resultLocations.length == 1) {
            // Built without querying the component, so read permission is false.
            ret = getDeepLink(context, resultLocations[0].getComponentName(), uri, false,
                    contentType, applicationType);
        } else if (queriedLocation != DeepLinkPluginComponents.NO_DEFAULT) {
            ret = getDeepLink(context, resultLocations[queriedLocation].getComponentName(), uri, false,
                    contentType, applicationType);
        } else {
            ret = getGenericDeepLink(context, contentType, applicationType, uri);
        }

        return ret;
    }

    /**
     * Get either default links for the uri's on default locations, else generic links
     *
     * @param context
     * @param contentType
     * @param applicationType
     * @param uriList
     * @param queriedLocation
     * @param resultLocations
     * @param deepLinkList
     */
    @Override
    public void getDefaultOrGenericDeepLinkForList(Context context,
                                                    DeepLinkContentType contentType, DeepLinkApplicationType applicationType,
                                                    List<Uri> uriList, int queriedLocation,
                                                    DeepLinkPluginComponentInfo[] resultLocations, List<DeepLink> deepLinkList) {

        // TODO: Add in logic for more than 1 available application
        // sanity check
        if (queriedLocation != DeepLinkPluginComponents.NO_DEFAULT) {
            // queriedLocation is an index into resultLocations. Any value but NO_DEFAULT must be in
            // range or this throws.
            getDefaultDeepLinksForComponentFromList(context, uriList, resultLocations[queriedLocation], contentType,
                    applicationType, deepLinkList);
        } else {
            getGenericDeepLinksForList(context, contentType, applicationType, uriList, deepLinkList);
        }
    }

    /**
     * Builds a generic deep link with no package information.
     * This deep link contains a number of display information data and a uri to the object
     *
     * @param context
     * @param contentType
     * @param applicationType
     * @param uri
     * @return
     */
    @Override
    public DeepLink getGenericDeepLink(Context context, DeepLinkContentType contentType,
                                        DeepLinkApplicationType applicationType, Uri uri) {

        // Only NOTE and TASK get an intent. Every other application type gets a link whose intent
        // is null.
        Intent genericIntent = null;

        // Generic notes and tasks
        if (applicationType == DeepLinkApplicationType.NOTE) {
            genericIntent = new Intent(DeepLinkApplicationType.NOTE.getAction());
        } else if (applicationType == DeepLinkApplicationType.TASK) {
            genericIntent = new Intent(DeepLinkApplicationType.TASK.getAction());
        }

        // The icon and color values here become the cached ones for a component whose package
        // lookup failed.
        return new DeepLink(applicationType.getName(context), contentType, applicationType,
                DeepLink.NO_PACKAGE, DeepLink.DEFAULT_ICON, DeepLink.DEFAULT_COLOR, genericIntent,
                uri, false);
    }

    /**
     * Gets default links for a given component that results in a successful query with the uri
     *
     * @param context
     * @param uriList
     * @param component
     * @param contentType
     * @param applicationType
     * @param deepLinkList
     */
    @Override
    public void getDefaultDeepLinksForComponentFromList(Context context,
                                                         List<Uri> uriList, DeepLinkPluginComponentInfo component,
                                                         DeepLinkContentType contentType, DeepLinkApplicationType applicationType,
                                                         List<DeepLink> deepLinkList) {

        // iterate uriList and add link
        for (Uri uri: uriList) {
            // Adds one link per uri without checking the component has the content, always with
            // read permission false.
            deepLinkList.add(getDeepLink(context, component.getComponentName(), uri, false,
                    contentType, applicationType));

        }
    }

    /**
     * Gets generic deep link for list of uri
     *
     * @param context
     * @param contentType
     * @param applicationType
     * @param uriList
     * @param deepLinkList
     */
    @Override
    public void getGenericDeepLinksForList(Context context,
                                            DeepLinkContentType contentType, DeepLinkApplicationType applicationType,
                                            List<Uri> uriList, List<DeepLink> deepLinkList) {

        // iterate uriList and add generic
        for (Uri uri: uriList) {
            deepLinkList.add(getGenericDeepLink(context, contentType, applicationType, uri));
        }
    }

    /**
     * Returns an upsell nudge deep link for list of uri
     *
     * @param uriList
     * @param deepLinkList
     */
    @Override
    public void getUpsellNudges(List<Uri> uriList, List<DeepLink> deepLinkList) {
        // in future, perhaps this will change to having a different generic nudge for different types

        // iterate uriList and add upsell nudge
        // TODO: Add implementation for this
        for (Uri uri: uriList) {
            // upsellNudge() returns null, so this appends one null entry per uri, and callers
            // iterating the list must allow for nulls.
            deepLinkList.add(upsellNudge());
        }
    }

    /**
     * Gets the preferred deep link from list of uri
     *
     * @param context
     * @param applicationType
     * @param contentType
     * @param uriList
     * @param results
     * @return
     */
    @Override
    public DeepLink getPreferredDeepLinkFromList(Context context, DeepLinkApplicationType applicationType,
                                                  DeepLinkContentType contentType, List<Uri> uriList, DeepLinkPluginComponents results) {

        DeepLink dl = null;
        DeepLinkPluginComponentInfo[] installedComponents = results.installedComponents;
        // Index of the default component within installedComponents, with -1 meaning there is
        // none.
        int defaultComponentLocation = results.mDefaultComponent;

        // Only query the default component if there is one
        if (defaultComponentLocation != DeepLinkPluginComponents.NO_DEFAULT) {
            dl = getPreferredLinkFromSpecificComponentForList(context, installedComponents[defaultComponentLocation],
                contentType, applicationType, uriList);
        }

        // Components are tried in array order and the first hit wins. The default component is
        // queried a second time here if it is in the array. Returns null when no component has any
        // of the uris.
        if (dl == null) {
            for (DeepLinkPluginComponentInfo dlpci: installedComponents) {
                dl = getPreferredLinkFromSpecificComponentForList(context, dlpci, contentType, applicationType,
                        uriList);
                if (dl != null) break;
            }
        }

        //TODO: Add in implementation for nudge upsell

        return dl;
    }

    /**
     * Gets the preferred deep link for a specific component
     *
     * @param context
     * @param dlpci
     * @param contentType
     * @param applicationType
     * @param uriList
     * @return
     */
    private DeepLink getPreferredLinkFromSpecificComponentForList(Context context,
                                                                  DeepLinkPluginComponentInfo dlpci,
                                                                  DeepLinkContentType contentType,
                                                                  DeepLinkApplicationType applicationType,
                                                                  List<Uri> uriList) {

        // Each call runs one query covering the whole uri list against this component.
        List<DeepLink> deeplinkList =
                getDeepLinksForUriList(context, dlpci, contentType, applicationType, uriList);

        // For now, return the first one in the list should there be any
        return (deeplinkList != null && deeplinkList.size() > 0) ? deeplinkList.get(0) : null;
    }

    /**
     * Upsell nudge; not implemented, always returns null
     *
     * @return
     */
    @Override
    public DeepLink upsellNudge() {
        return null;
    }

}
