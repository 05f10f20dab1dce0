/*
 * Turns two secure settings into booleans through getInt with a default of 0, so an unset setting
 * reads false. Any non-zero value counts, so 1 and -1 both read true. Both methods read the
 * settings again on each call, caching nothing.
 */
package com.zenralia.ambient.callerinfo.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the caller-info settings, the two secure settings that {@link SettingsListener} watches.
 * Each is off unless set to a non-zero value.
 */
public final class CallerInfoHelper {

    private static final String SILENCE_SPAM = "ambient_callerinfo_silence_spam";
    private static final String BLOCK_HIDDEN = "ambient_callerinfo_block_hidden";

    private CallerInfoHelper() {
    }

    public static boolean shouldSilenceSpamCalls(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), SILENCE_SPAM, 0) != 0;
    }

    public static boolean shouldBlockHiddenNumbers(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), BLOCK_HIDDEN, 0) != 0;
    }
}
