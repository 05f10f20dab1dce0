/*
 * Exposes a single AnalyticsApiImpl two ways: wrapped in API for registering with a client's
 * builder, and directly as AnalyticsApi for making calls, so both paths reach the same object.
 */
package com.zenralia.ambient.analytics;

import com.zenralia.ambient.analytics.internal.AnalyticsApiImpl;
import com.zenralia.ambient.common.api.Api;

/**
 * Entry point of the analytics API: add {@link #API} to an AmbientApiClient, then call
 * {@link #AnalyticsApi}.
 */
public final class AnalyticsServices {

    private static final AnalyticsApiImpl IMPL = new AnalyticsApiImpl();

    public static final Api<AnalyticsApi.Options> API = new Api<>(IMPL);

    /**
     * The same instance that {@link #API} wraps.
     */
    public static final AnalyticsApi AnalyticsApi = IMPL;

    private AnalyticsServices() {
    }
}
