// Stand-in for the platform's analytics service (com.zenralia.ambient.core's AnalyticsServiceV2),
// the component AnalyticsApiImpl binds. Compiled with the tests only, never into the SDK.
package com.zenralia.ambient.core.analytics;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenralia.ambient.analytics.Event;
import com.zenralia.ambient.analytics.IAnalyticsService;
import com.zenralia.ambient.common.api.CommonStatusCodes;
import com.zenralia.ambient.internal.AnalyticsContract;

import java.util.Map;

/**
 * Stores each event it receives, with its fields, and each new install id through
 * AnalyticsProvider's uris for its own package. An event without a category or an action is
 * refused with {@link CommonStatusCodes#ERROR}.
 */
public class AnalyticsServiceV2 extends Service {

    private volatile String mLastToken;

    private final IAnalyticsService.Stub mBinder = new IAnalyticsService.Stub() {
        @Override
        public int sendEvent(String token, Event event, String installId) {
            mLastToken = token;
            if (event == null || TextUtils.isEmpty(event.getCategory())
                    || TextUtils.isEmpty(event.getAction())) {
                return CommonStatusCodes.ERROR;
            }
            final ContentResolver cr = getContentResolver();
            final String pkg = getPackageName();

            ContentValues values = new ContentValues();
            values.put("event_category", event.getCategory());
            values.put("event_action", event.getAction());
            values.put("event_time", System.currentTimeMillis());
            final Uri eventUri =
                    cr.insert(AnalyticsContract.AnalyticsEventContract.eventsUri(pkg), values);
            final long eventId = ContentUris.parseId(eventUri);

            for (Map.Entry<String, String> field : event.getFields().entrySet()) {
                values = new ContentValues();
                values.put("event_identifier", eventId);
                values.put("event_label", field.getKey());
                values.put("event_value_text", field.getValue());
                cr.insert(AnalyticsContract.AnalyticsCustomFieldContract.customFieldsUri(pkg),
                        values);
            }

            // Each install id is kept once.
            final Uri idUri = AnalyticsContract.AnalyticsIdContract.idUri(pkg);
            final Cursor ids = cr.query(idUri, new String[] {"_id"}, "client_id=?",
                    new String[] {installId}, null);
            try {
                if (ids.getCount() == 0) {
                    values = new ContentValues();
                    values.put("client_id", installId);
                    cr.insert(idUri, values);
                }
            } finally {
                ids.close();
            }
            return CommonStatusCodes.SUCCESS;
        }
    };

    /**
     * @return the token of the last call received, null before the first
     */
    public String getLastToken() {
        return mLastToken;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
