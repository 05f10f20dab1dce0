/*
 * Defines the fixed category, event and parameter strings for deep link analytics, and sendEvent,
 * which turns a category, an event and an optional parameter map into one Event and passes it to
 * AnalyticsServices with the caller's client. The client is not created here; one such as the
 * DeepLinkAmbientConnection client is passed in.
 */
package com.zenralia.ambient.deeplink.metrics;

import android.content.Context;
import android.util.Log;

import com.zenralia.ambient.analytics.AnalyticsServices;
import com.zenralia.ambient.analytics.Event;
import com.zenralia.ambient.common.api.AmbientApiClient;

import java.util.HashMap;
import java.util.Set;

/**
 * Deep Link metrics helper
 */
public class DeepLinkMetricsHelper {

    // Categories
    public enum Categories {
        USER_ACTIONS("DEEPLINK_USER_ACTIONS"),
        INAPP_NUDGES("DEEPLINK_INAPP_NUDGES"),
        UNKNOWN("DEEPLINK_UNKNOWN");

        private String mValue;
        Categories(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }

    // Events
    public enum Events {
        CONTENT_SENT("CONTENT_SENT"),
        DEEPLINK_CREATED("DEEPLINK_CREATED"),
        DEEPLINK_UPDATED("DEEPLINK_UPDATED"),
        OPENING_EXISTING_LINK("OPENING_EXISTING_LINK"),
        UPSELL_RESPONSE("UPSELL_RESPONSE"),
        FEATURE_STATUS_CHANGE("FEATURE_STATUS_CHANGE"),
        MOD_STATUS_CHANGE("MOD_STATUS_CHANGE"),
        DEFAULT_MOD_SETTING_CHANGE("DEFAULT_MOD_SETTING_CHANGE"),
        UNKNOWN("UNKNOWN");

        private String mValue;
        Events(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }

    // Parameters
    // NOTE: These also serve as column names (see toCol())
    public enum Parameters {
        SOURCE("SOURCE"),
        DESTINATION("DESTINATION"),
        DEST_APPLICATION_TYPE("DESTINATION_APPLICATION_TYPE"),
        APPLICATION_TYPE("APPLICATION_TYPE"),
        CONTENT_TYPE("CONTENT_TYPE"),
        CONTENT_UID("CONTENT_UID"),
        FEATURE_NAME("FEATURE_NAME"),
        FEATURE_ENABLED("FEATURE_ENABLED"),
        MOD_ENABLED("MOD_ENABLED"),
        DEFAULT_NAME("DEFAULT_NAME"),
        IS_DEFAULT_MOD("IS_DEFAULT_MOD");

        private String mValue;
        Parameters(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
        /**
         * Lower-cases the wire name, e.g. DEST_APPLICATION_TYPE gives
         * "destination_application_type"; sendEvent uses value(), not this.
         */
        public String toCol() {
            return mValue.toLowerCase();
        }
    }

    private static final String TAG = "SDK.DLMetricsHelper";

    /**
     * Read only in sendEvent; when true, each built event is logged before sending.
     */
    private static boolean DEBUG = false;

    public static void sendEvent(Context context, Categories category, Events event,
                                 HashMap<Parameters, Object> fields, AmbientApiClient client) {
        // The enum values already begin with "DEEPLINK_", so they are sent as they are.
        Event.Builder builder = new Event.Builder(category.value(), event.value());
        // A null or empty map still sends an event with only the category and event name.
        if (fields != null && fields.size() > 0) {
            Set<Parameters> keys = fields.keySet();
            // HashMap iteration order is unspecified, so fields are added in no fixed order.
            for (Parameters key : keys) {
                // String.valueOf gives the text form of each value, e.g. FEATURE_ENABLED mapped to
                // Boolean true becomes the field "FEATURE_ENABLED" = "true", and a null value
                // becomes "null".
                builder.addField(key.value(), String.valueOf(fields.get(key)));
            }
        }

        Event evt = builder.build();

        if (DEBUG) {
            Log.d(TAG, evt.toString());
        }

        // The client is passed on exactly as given; no connection check is made here.
        AnalyticsServices.AnalyticsApi.sendEvent(client, evt);

    }
}
