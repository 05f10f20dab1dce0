/*
 * Describes how a call ended. Implementations supply the code, the message, and the success,
 * cancel and interrupt checks, plus an optional PendingIntent exposed by hasResolution and
 * getResolution. startResolutionForResult takes the calling Activity and a request code, and
 * declares AmbientException.
 */
package com.zenralia.ambient.common.api;

import android.app.Activity;
import android.app.PendingIntent;

/**
 * How an API call ended: a code from {@link CommonStatusCodes}, its message, and an optional
 * resolution the caller may start.
 */
public abstract class Status {

    public abstract void startResolutionForResult(Activity callingActivity, int requestCode)
            throws AmbientException;

    public abstract String getStatusMessage();

    public abstract boolean hasResolution();

    public abstract boolean isSuccess();

    public abstract boolean isCanceled();

    public abstract boolean isInterrupted();

    public abstract int getStatusCode();

    public abstract PendingIntent getResolution();
}
