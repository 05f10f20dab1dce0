/*
 * Runs three kinds of row lookup against a plugin component's deep-link provider: one uri, a list
 * of uris, or every uri under an authority. Each public method picks a selection and its arguments
 * from DeepLinkContract and passes them to query. query builds the provider's uri from the
 * component's authority and asks the content resolver for all columns.
 */
package com.zenralia.ambient.deeplink.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenralia.ambient.deeplink.DeepLinkPluginComponentInfo;
import com.zenralia.ambient.deeplink.contentprovider.DeepLinkContract;

import java.util.List;

/**
 * Queries the deep-link content provider of a plugin component. Rows are matched by their uid,
 * the uri of the linked item; every column is returned in table order, so column 1 is the uid.
 * Each method may return null when the provider cannot be reached; callers close the cursor.
 */
public class QueryHelper {

    public QueryHelper() {
    }

    /**
     * @return the component's rows whose uid is the uri
     */
    public static Cursor getCursorForSingleUri(Context context, DeepLinkPluginComponentInfo dpic,
            Uri uri) {
        // The contract constant named as a projection is passed as the selection clause; the uri's
        // string form is its only argument.
        return query(context, dpic, DeepLinkContract.DEEPLINK_URI_PROJECTION,
                new String[] {uri.toString()});
    }

    /**
     * @return the component's rows whose uid is one of the uris
     */
    public static Cursor getCursorForUriList(Context context, DeepLinkPluginComponentInfo dpic,
            List<Uri> uriList) {
        // The clause is built from the list's size and the arguments from the list itself, so both
        // follow the same count.
        return query(context, dpic,
                DeepLinkContract.generateListQueryProjection(uriList.size()),
                DeepLinkContract.generateListQuerySelectionArgs(uriList));
    }

    /**
     * @return the component's rows whose uid is a content uri of the authority (one with a path)
     */
    public static Cursor getCursorForAuthority(Context context, DeepLinkPluginComponentInfo dpic,
            String authority) {
        // % is the SQL LIKE wildcard. With authority x, the argument is CONTENT_URI followed by
        // x/%, which matches any path under that authority.
        return query(context, dpic, DeepLinkContract.DEEPLINK_AUTHORITY_PROJECTION,
                new String[] {DeepLinkContract.CONTENT_URI + authority + "/%"});
    }

    private static Cursor query(Context context, DeepLinkPluginComponentInfo dpic,
            String selection, String[] selectionArgs) {
        Uri links = DeepLinkContract.constructUri(dpic.getProviderAuthority(),
                DeepLinkContract.DEEP_LINK_DATA_TYPE);
        // A null projection returns every column, and a null sort order leaves row order to the
        // provider; ContentResolver.query can return null.
        return context.getContentResolver().query(links, null, selection, selectionArgs, null);
    }
}
