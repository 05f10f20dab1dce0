/*
 * Holds the call-log uri that also returns voicemail rows.
 */
package com.zenralia.ambient.incall;

import android.net.Uri;
import android.provider.CallLog;

/**
 * Call-log uris the in-call helpers write through.
 */
public final class CallLogConstants {

    /**
     * Every call-log row, voicemails included.
     */
    public static final Uri CONTENT_ALL_URI = CallLog.Calls.CONTENT_URI.buildUpon()
            .appendQueryParameter("allow_voicemails", "true").build();

    /**
     * Constants only; the class is never instantiated.
     */
    private CallLogConstants() {
    }
}
