/*
 * A single-method listener that a PendingResult invokes with the finished result.
 */
package com.zenralia.ambient.common.api;

/**
 * Receives the result of a {@link PendingResult} on the looper of the thread that made the call.
 */
public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
