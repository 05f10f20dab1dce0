/*
 * Holds the contacts data uri for callable rows, built by appending callables to Data.CONTENT_URI.
 */
package com.zenralia.ambient.incall;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Contacts uris for data rows that can be called.
 */
public final class CallableConstants {

    /**
     * Phone numbers, SIP addresses and any extra callable MIME types named in the
     * additional_callable_mimetypes query parameter.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI,
            "callables");

    /**
     * Constants only; the class is never instantiated.
     */
    private CallableConstants() {
    }
}
