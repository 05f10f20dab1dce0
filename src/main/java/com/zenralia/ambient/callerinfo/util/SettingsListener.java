package com.zenralia.ambient.callerinfo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Responsible for listening for changes to the CallerInfo settings and notifying the
 * corresponding subscribers.
 */
public final class SettingsListener {
    /**
     * An interface for listening to settings changes.
     */
    public static interface Callback {
        /**
         * Called when the settings have been changed.
         * @param settings The current {@link CallerInfoSettings}.
         */
        void onSettingsChanged(CallerInfoSettings settings);
    }

    public static class CallerInfoSettings {
        public boolean silenceSpamCalls;

        public boolean blockHiddenNumbers;
    }

    private final Context mContext;

    private final Callback mCallback;

    private final ContentObserver mContentObserver;

    private final Uri mSilenceSpamUri =
            Settings.Secure.getUriFor("ambient_callerinfo_silence_spam");

    private final Uri mBlockHiddenNumbersUri =
            Settings.Secure.getUriFor("ambient_callerinfo_block_hidden");

    /**
     * Ctor.
     * @param context The context used to access the settings.
     * @param callback The listener for settings changes.
     */
    public SettingsListener(Context context, Callback callback) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Callback cannot be null");
        }
        mContext = context;
        mCallback = callback;

        // The observer's handler uses the main looper, so the callback always runs on the main
        // thread, whichever thread built this listener.
        mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // The one-argument overload forwards here, so both delivery paths hand the
                // subscriber the same kind of snapshot.
                onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The changed URI is ignored and both settings are read again, so the subscriber
                // always gets the full current state.
                mCallback.onSettingsChanged(getCurrentSettings());
            }
        };
        ContentResolver cr = context.getContentResolver();
        // Only these exact URIs are watched. One observer is registered twice, so the single
        // unregister in destroy() removes both.
        cr.registerContentObserver(mSilenceSpamUri, false /* notifyForDescendants */,
                mContentObserver);
        cr.registerContentObserver(mBlockHiddenNumbersUri, false /* notifyForDescendants */,
                mContentObserver);
    }

    /**
     * @return an object of type {@link CallerInfoSettings} which contains
     * the current settings for this plugin.
     */
    public CallerInfoSettings getCurrentSettings() {
        // A new object is built on every call, so a caller may keep it; later changes never alter
        // it.
        CallerInfoSettings settings = new CallerInfoSettings();
        settings.silenceSpamCalls = CallerInfoHelper.shouldSilenceSpamCalls(mContext);
        settings.blockHiddenNumbers = CallerInfoHelper.shouldBlockHiddenNumbers(mContext);
        return settings;
    }

    /**
     * Until this is called, the registration keeps the observer, and with it mContext and
     * mCallback, reachable.
     */
    public void destroy() {
        ContentResolver cr = mContext.getContentResolver();
        cr.unregisterContentObserver(mContentObserver);
    }
}
