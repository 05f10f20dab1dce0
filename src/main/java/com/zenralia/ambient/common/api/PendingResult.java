/*
 * Declares the handle for a call result that arrives later. A caller blocks with await, optionally
 * bounded by a timeout, or registers a ResultCallback, and may cancel the call.
 * AbstractAsynchronousApi.execute returns one at once.
 */
package com.zenralia.ambient.common.api;

import java.util.concurrent.TimeUnit;

/**
 * The result of an API call that completes later: wait for it with await, or have it delivered to
 * a {@link ResultCallback}.
 */
public interface PendingResult<R extends Result> {

    R await();

    R await(long timeout, TimeUnit unit);

    void cancel();

    boolean isCanceled();

    void setResultCallback(ResultCallback<R> callback, long timeout, TimeUnit unit);

    void setResultCallback(ResultCallback<R> callback);
}
