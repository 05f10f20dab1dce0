/*
 * Holds the SQL schema of the deep link table with its column names and positional indexes, plus
 * helpers that build content URIs and a uid IN selection with matching arguments.
 */
package com.zenralia.ambient.deeplink.contentprovider;

import android.net.Uri;

import java.util.List;

//Contract to make consistent types between platform and client for everything within the DeepLinkContentProvider
public final class DeepLinkContract {

    //Constants for the table name and each column name
    public static final String LINKS_TABLE_NAME = "linksTable";
    public static final String ID_COLUMN = "id";
    /**
     * These indexes follow the column order in CREATE_LINKS_TABLE (id, uid, timestamp), so they
     * hold only for cursors whose projection is null or keeps that order.
     */
    public static final int ID_COLUMN_INDEX = 0;
    public static final String UID_COLUMN = "uid";
    public static final int UID_COLUMN_INDEX = ID_COLUMN_INDEX + 1;
    public static final String CONTENT_TYPE_COLUMN = "content_type";
    public static final String APPLICATION_TYPE_COLUMN = "application_type";
    public static final String LINK_CREATION_TIMESTAMP_COLUMN = "timestamp";
    public static final int TIMESTAMP_INDEX = UID_COLUMN_INDEX + 1;

    /**
     * The UNIQUE clause makes a second row with the same uid replace the first, which the
     * provider's insert relies on to turn repeat inserts into updates.
     */
    public static final String CREATE_LINKS_TABLE = "CREATE TABLE " + LINKS_TABLE_NAME + " (" +
            ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            UID_COLUMN + " TEXT NOT NULL, " +
            LINK_CREATION_TIMESTAMP_COLUMN + " INTEGER, " +
            CONTENT_TYPE_COLUMN + " TEXT NOT NULL, " +
            APPLICATION_TYPE_COLUMN + " TEXT NOT NULL, " +
            "UNIQUE(" + UID_COLUMN + ") ON CONFLICT REPLACE" +
            ");";

    public static final String DEEPLINK_URI_PROJECTION = UID_COLUMN + " = ?";
    /**
     * Uses LIKE, so % and _ in the argument act as wildcards.
     */
    public static final String DEEPLINK_AUTHORITY_PROJECTION = UID_COLUMN + " like ?";

    public static final String DATABASE_NAME = "DeepLinkDatabase";
    public static final String CONTENT_URI = "content://";
    public static final String DEEP_LINK_DATA_TYPE = "deeplinks";

    public static Uri constructUri(String providerName, String data) {
        String contentProviderAuthority = CONTENT_URI + providerName + "/" + data;
        return Uri.parse(contentProviderAuthority);
    }

    //For WHERE uid IN (?,?,?)
    public static String[] generateListQuerySelectionArgs(List<Uri> selection) {
        // Each Uri becomes its string form in list order, to pair one to one with the placeholders
        // from generateListQueryProjection of the same size.
        String[] args = new String[selection.size()];
        int length = selection.size();
        if (selection != null && length > 0) {
            for (int i = 0; i < length; i++) {
                args[i] = selection.get(i).toString();
            }
        }
        return args;
    }

    public static String generateListQueryProjection(int size) {
        // Example: size 3 gives uid IN (?,?,?). Zero or a negative size throws, since an empty IN
        // list has no placeholders to bind.
        if (size < 1) {
            throw new IllegalArgumentException("No placeholders");
        }

        StringBuilder s = new StringBuilder(2 * size - 1);
        s.append(UID_COLUMN).append(" IN (");
        s.append('?');
        for (int i = 1; i < size; i++) {
            s.append(',');
            s.append('?');
        }
        s.append(')');
        return s.toString();
    }

}
