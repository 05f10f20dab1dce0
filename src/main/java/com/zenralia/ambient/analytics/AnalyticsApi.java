package com.zenralia.ambient.analytics;

import android.content.Context;

import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.Api;
import com.zenralia.ambient.common.api.PendingResult;
import com.zenralia.ambient.common.api.Result;

/**
 * The {@link com.zenralia.ambient.analytics.AnalyticsApi AnalyticsApi} interface sends analytics
 * events to the platform's analytics service.
 */
public interface AnalyticsApi {

    /**
     * Options for {@link AnalyticsServices#API}; there are none to set.
     */
    final class Options implements Api.ApiOptions {
    }

    /**
     * Sends an event, with this install's id, to the analytics service.
     * @param client A connected client that added {@link AnalyticsServices#API}.
     * @param event The event to send.
     * @return A {@link PendingResult} that fails with the service's status code when the service
     * does not accept the event.
     */
    PendingResult<Result> sendEvent(AmbientApiClient client, Event event);

    /**
     * @param context The calling app's context.
     * @return The id of this install, or null when it could not be read or made.
     */
    String getInstallId(Context context);
}
