/*
 * Builds the content uris of the analytics provider: events, install id and custom event fields.
 * Each uri is made from the caller's package name on each call, so the same helpers serve any host
 * app. The nested classes only group the uri builders with the columns their tables hold.
 */
package com.zenralia.ambient.internal;

import android.net.Uri;

/**
 * Uris of AnalyticsProvider. Its authority is the host app's package name followed by
 * ".analytics", so each app that embeds the SDK has its own provider.
 */
public final class AnalyticsContract {

    private AnalyticsContract() {
    }

    private static Uri.Builder base(String packageName) {
        return new Uri.Builder().scheme("content").authority(packageName + ".analytics");
    }

    /**
     * Rows of event_table: _id, event_category, event_action, event_time.
     */
    public static final class AnalyticsEventContract {
        private AnalyticsEventContract() {
        }

        public static Uri eventsUri(String packageName) {
            return base(packageName).appendPath("events").build();
        }
    }

    /**
     * Rows of id_table: _id, client_id.
     */
    public static final class AnalyticsIdContract {
        private AnalyticsIdContract() {
        }

        public static Uri idUri(String packageName) {
            return base(packageName).appendPath("id").build();
        }
    }

    /**
     * Rows of event_custom_table: _id, event_identifier (the event's _id), event_label,
     * event_value_text, event_value_float.
     */
    public static final class AnalyticsCustomFieldContract {
        private AnalyticsCustomFieldContract() {
        }

        public static Uri customFieldsUri(String packageName) {
            return base(packageName).appendPath("custom_fields").build();
        }
    }
}
