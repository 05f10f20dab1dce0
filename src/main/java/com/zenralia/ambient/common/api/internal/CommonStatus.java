/*
 * Holds a result status made of a numeric code, an optional message and an optional PendingIntent
 * that can resolve it. The predicates compare the code with CommonStatusCodes constants, and the
 * message falls back to the standard text for the code. startResolutionForResult launches the
 * resolution through the given activity so a result comes back, or sends it directly when no
 * activity is given.
 */
package com.zenralia.ambient.common.api.internal;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import com.zenralia.ambient.common.api.AmbientException;
import com.zenralia.ambient.common.api.CommonStatusCodes;
import com.zenralia.ambient.common.api.Status;

public class CommonStatus extends Status {

    private final int mStatusCode;
    private final String mMessage;
    /**
     * Null means no resolution; hasResolution and startResolutionForResult both rely on this.
     */
    private final PendingIntent mResolution;

    public CommonStatus(int statusCode) {
        this(statusCode, null, null);
    }

    public CommonStatus(int statusCode, String message) {
        this(statusCode, message, null);
    }

    public CommonStatus(int statusCode, String message, PendingIntent resolution) {
        mStatusCode = statusCode;
        mMessage = message;
        mResolution = resolution;
    }

    @Override
    public void startResolutionForResult(Activity callingActivity, int requestCode) throws AmbientException {
        // Without a resolution the call returns quietly and throws nothing.
        if (hasResolution()) {
            try {
                if (null == callingActivity) {
                    // With no activity the intent is sent directly, with requestCode passed as the
                    // send code, so no activity receives a result.
                    mResolution.send(requestCode);
                } else {
                    // A null fill-in intent and zero flags launch the intent unchanged; the
                    // activity later gets requestCode back with the result.
                    callingActivity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode,
                            null, 0, 0, 0);
                }
            } catch (PendingIntent.CanceledException | IntentSender.SendIntentException e) {
                // Both kinds of send failure are rethrown as one AmbientException carrying
                // INTERNAL_ERROR.
                throw new AmbientException(e, CommonStatusCodes.INTERNAL_ERROR);
            }
        }
    }

    @Override
    public String getStatusMessage() {
        // A status built with only a code, such as CANCELED, reports the text from
        // getStatusCodeString.
        return null == mMessage ? CommonStatusCodes.getStatusCodeString(mStatusCode) : mMessage;
    }

    @Override
    public boolean hasResolution() {
        return null != mResolution;
    }

    @Override
    public boolean isSuccess() {
        // SUCCESS and SUCCESS_CACHE both count as success.
        return mStatusCode == CommonStatusCodes.SUCCESS
                || CommonStatusCodes.SUCCESS_CACHE == mStatusCode;
    }

    @Override
    public boolean isCanceled() {
        return CommonStatusCodes.CANCELED == mStatusCode;
    }

    @Override
    public boolean isInterrupted() {
        return CommonStatusCodes.INTERRUPTED == mStatusCode;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public PendingIntent getResolution() {
        return mResolution;
    }

}
