/*
 * Holds SDK-wide constants; since DEBUGLOG is false, every check on it is false.
 */
package com.zenralia.ambient.common;

/**
 * Switches shared by the whole SDK.
 */
public final class Util {

    /**
     * Turns on the SDK's debug logging.
     */
    public static final boolean DEBUGLOG = false;

    private Util() {
    }
}
