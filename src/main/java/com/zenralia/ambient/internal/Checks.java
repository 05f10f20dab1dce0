/*
 * Throws a NullPointerException with no message when the argument is null, and otherwise returns
 * the argument unchanged, so the check can sit inside an assignment.
 */
package com.zenralia.ambient.internal;

/**
 * Argument checks.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T reference) {
        if (null == reference) {
            throw new NullPointerException();
        }
        return reference;
    }
}
