/*
 * Base class for an API implementation that an AmbientApiClient connects and disconnects.
 * Subclasses implement connect, disconnect and getDescriptor. They issue calls through execute,
 * which hands a BaseServiceCall to the shared ApiExecutor and returns that call's PendingResult
 * without waiting.
 */
package com.zenralia.ambient.common.api.internal;

import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.Api;
import com.zenralia.ambient.common.api.PendingResult;
import com.zenralia.ambient.common.api.Result;

import java.util.Set;

/**
 * An API implementation whose calls complete later, through a {@link PendingResult}.
 *
 * @param <O> The options this API connects with.
 */
public abstract class AbstractAsynchronousApi<O extends Api.ApiOptions> {

    public abstract void connect(AmbientApiClient client, O options);

    public abstract void disconnect(AmbientApiClient client);

    public abstract Set<String> getDescriptor();

    /**
     * Hands the call to {@link ApiExecutor}, which runs it once this API is connected, and returns
     * its pending result at once.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Result> PendingResult<T> execute(BaseServiceCall<?, ?> call) {
        ApiExecutor.INSTANCE.execute(this, call);
        // The unchecked cast relies on the caller choosing T to match the result type the call
        // produces; a mismatch shows up only as a ClassCastException where the result is used.
        return (PendingResult<T>) call.getPendingResult();
    }
}
