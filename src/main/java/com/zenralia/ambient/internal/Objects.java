/*
 * Null-safe equality helper; a == b handles identical references and two nulls first, so equals is
 * never called on a null receiver.
 */
package com.zenralia.ambient.internal;

/**
 * Object helpers.
 */
public final class Objects {

    private Objects() {
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not.
     */
    public static boolean equals(Object a, Object b) {
        return a == b || (null != a && a.equals(b));
    }
}
