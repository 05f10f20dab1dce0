/*
 * Holds the status that a finished call sets, for the typed results built on it.
 */
package com.zenralia.ambient.common.api.internal;

import com.zenralia.ambient.common.api.Result;
import com.zenralia.ambient.common.api.Status;

/**
 * A result that carries only its status; the APIs' typed results extend it with their values.
 */
public class BaseResult implements Result {

    /**
     * Volatile so that a status set on one thread is seen by a reader on another without locking.
     */
    private volatile Status mStatus;

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }
}
