/*
 * Carries one error code to a connection-failure listener. AmbientApiClient creates one with
 * CommonStatusCodes.ERROR each time an added API reports that it is unavailable.
 */
package com.zenralia.ambient.common;

/**
 * Handed to {@link com.zenralia.ambient.common.api.AmbientApiClient.OnConnectionFailedListener}
 * when an API of the client could not be connected.
 */
public class ConnectionResult {

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * @return one of {@link com.zenralia.ambient.common.api.CommonStatusCodes}
     */
    public int getErrorCode() {
        return mErrorCode;
    }
}
