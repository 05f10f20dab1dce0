/*
 * An exception that carries an integer status code beside its message. The int-only constructor
 * takes its message from CommonStatusCodes.getStatusCodeString, so an unlisted code gets an
 * unknown-status message containing the number.
 */
package com.zenralia.ambient.common.api;

/**
 * A failure carrying one of the {@link CommonStatusCodes}, or a code of the service that failed.
 */
public class AmbientException extends Exception {

    private final int mCode;

    public AmbientException(int code) {
        super(CommonStatusCodes.getStatusCodeString(code));
        mCode = code;
    }

    public AmbientException(String message, int code) {
        super(message);
        mCode = code;
    }

    /**
     * Throwable derives the message from the cause, while getCode still returns the code given
     * here.
     */
    public AmbientException(Throwable cause, int code) {
        super(cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
