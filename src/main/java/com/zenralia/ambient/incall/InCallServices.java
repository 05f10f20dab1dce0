/*
 * Holds the one InCallApiImpl that both the API token and getInstance hand out.
 */
package com.zenralia.ambient.incall;

import com.zenralia.ambient.common.api.Api;
import com.zenralia.ambient.incall.internal.InCallApiImpl;

/**
 * Entry point of the in-call API: add {@link #API} to an AmbientApiClient, then call
 * {@link #getInstance()}.
 */
public final class InCallServices {

    /**
     * Created once when the class loads; API and getInstance share it, so calls made through
     * either one reach the same object.
     */
    private static final InCallApiImpl IMPL = new InCallApiImpl();

    public static final Api<InCallApi.Options> API = new Api<>(IMPL);

    private InCallServices() {
    }

    /**
     * @return the same instance that {@link #API} wraps
     */
    public static InCallApi getInstance() {
        return IMPL;
    }
}
