/*
 * Defines the integer status codes shared across APIs and maps each one to its name for messages.
 * SUCCESS_CACHE is negative, SUCCESS is zero and the failure codes are positive.
 */
package com.zenralia.ambient.common.api;

/**
 * The status codes shared by every API.
 */
public final class CommonStatusCodes {

    public static final int SUCCESS_CACHE = -1;
    public static final int SUCCESS = 0;
    public static final int INTERNAL_ERROR = 8;
    public static final int ERROR = 13;
    public static final int INTERRUPTED = 14;
    public static final int TIMEOUT = 15;
    public static final int CANCELED = 16;

    private CommonStatusCodes() {
    }

    /**
     * Returns the constant's name, so 15 gives TIMEOUT. Any other value, such as 3, falls to the
     * default and gives the unknown-status text followed by 3. AmbientException(int) uses the
     * returned string as its message.
     */
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS_CACHE:
                return "SUCCESS_CACHE";
            case SUCCESS:
                return "SUCCESS";
            case INTERNAL_ERROR:
                return "INTERNAL_ERROR";
            case ERROR:
                return "ERROR";
            case INTERRUPTED:
                return "INTERRUPTED";
            case TIMEOUT:
                return "TIMEOUT";
            case CANCELED:
                return "CANCELED";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
