package com.zenralia.ambient.common.api.internal;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import com.zenralia.ambient.common.api.AmbientException;
import com.zenralia.ambient.common.api.CommonStatusCodes;
import com.zenralia.ambient.common.api.Status;

/**
 * A Status made from a code, an optional message and an optional resolution intent, all fixed when
 * it is constructed.
 */
public class CommonStatus extends Status {

    private final int mStatusCode;
    private final String mMessage;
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
        // With no resolution this does nothing and throws nothing.
        if (hasResolution()) {
            try {
                // With no activity the intent is sent directly, with requestCode as its send code,
                // so no activity result can follow.
                if (null == callingActivity) {
                    mResolution.send(requestCode);
                } else {
                    callingActivity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode,
                            null, 0, 0, 0);
                }
            } catch (PendingIntent.CanceledException | IntentSender.SendIntentException e) {
                // Both kinds of send failure are rethrown as one AmbientException carrying code 8.
                throw new AmbientException(e, 8);
            }
        }
    }

    @Override
    public String getStatusMessage() {
        // An explicit message wins; otherwise the text is looked up from the code.
        return null == mMessage ? CommonStatusCodes.getStatusCodeString(mStatusCode) : mMessage;
    }

    @Override
    public boolean hasResolution() {
        return null != mResolution;
    }

    @Override
    public boolean isSuccess() {
        // Codes 0 and -1 both count as success.
        return mStatusCode == 0 || -1 == mStatusCode;
    }

    @Override
    public boolean isCanceled() {
        return 16 == mStatusCode;
    }

    @Override
    public boolean isInterrupted() {
        return 14 == mStatusCode;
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
