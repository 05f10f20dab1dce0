/*
 * Wraps one AbstractAsynchronousApi implementation so it can be added to an AmbientApiClient.
 * AmbientApiClient.Builder.addApi unwraps it through getImplementation, which is package-private,
 * so only classes in this package reach the implementation. The type parameter ties the wrapper to
 * the options type its implementation connects with.
 */
package com.zenralia.ambient.common.api;

import com.zenralia.ambient.common.api.internal.AbstractAsynchronousApi;

/**
 * An API that can be added to an {@link AmbientApiClient}: it wraps the implementation that the
 * client connects.
 *
 * @param <O> The options the implementation connects with.
 */
public final class Api<O extends Api.ApiOptions> {

    /**
     * Options an API is connected with.
     */
    public interface ApiOptions {

        /**
         * For APIs that take no options.
         */
        final class NoOptions implements ApiOptions {
        }
    }

    private final AbstractAsynchronousApi<O> mImplementation;

    public Api(AbstractAsynchronousApi<O> implementation) {
        mImplementation = implementation;
    }

    AbstractAsynchronousApi<O> getImplementation() {
        return mImplementation;
    }
}
