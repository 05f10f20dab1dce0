/*
 * Names the provider authority, the per-table URIs and the column projections that clients query
 * for registered plugins and effects. Each nested class covers one table. The index comments on
 * each projection give the position a cursor column takes when that projection is passed as it
 * stands.
 */
package com.zenralia.ambient.camera;

import android.net.Uri;

/**
 * The contract of the platform's camera plugin provider.
 */
@Deprecated
public final class PluginContract {

    public static final String AUTHORITY = "com.zenralia.ambient.core.camera.plugin";

    /**
     * Base URI to which each table's CONTENT_URI appends its path segment, giving the plugins and
     * effects paths under the authority.
     */
    private static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Not instantiable; the class only holds constants.
     */
    private PluginContract() {
    }

    /**
     * Registered Plugins, one row a package.
     */
    public static final class Plugins {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "plugins");

        /**
         * 0 _id, 1 package, 2 version, 3 enabled.
         */
        public static final String[] PROJECTION_DEFAULT = {"_id", "package", "version", "enabled"};

        private Plugins() {
        }
    }

    /**
     * Registered Effects, each queried together with its Plugin's package and version.
     */
    public static final class Effects {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "effects");

        public static final String COLUMN_UNIQUE_ID = "unique_id";

        /**
         * 0 _id, 1 unique_id, 2 plugin id, 3 name, 4 icon, 5 sharetext, 6 buttons, 7 flow,
         * 8 plugin package, 9 plugin version, 10 applytext.
         */
        public static final String[] PROJECTION_DEFAULT = {"_id", COLUMN_UNIQUE_ID, "plugin_id",
                "name", "icon", "sharetext", "buttons", "flow", "package", "version", "applytext"};

        private Effects() {
        }
    }
}
