/*
 * Checks that SettingsListener reads two caller-info flags from Settings.Secure and calls back
 * with a fresh settings snapshot each time either flag changes. Setting values before the listener
 * exists shows it reads the current state on creation, and destroy stops any further callbacks.
 */
package com.zenralia.ambient.callerinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.zenralia.ambient.callerinfo.util.SettingsListener;
import com.zenralia.ambient.callerinfo.util.SettingsListener.CallerInfoSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsListenerTest {

    private static final String SILENCE_SPAM = "ambient_callerinfo_silence_spam";
    private static final String BLOCK_HIDDEN = "ambient_callerinfo_block_hidden";

    private final Application mApp = RuntimeEnvironment.getApplication();

    private void change(String name, int value) {
        Settings.Secure.putInt(mApp.getContentResolver(), name, value);
        // Running the main looper delivers the content-observer callback before the test checks
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsSettingsAndCallsBackOnEitherChange() {
        // Set before the listener exists, to show getCurrentSettings reads the stored value rather
        // than waiting for a change.
        Settings.Secure.putInt(mApp.getContentResolver(), SILENCE_SPAM, 1);
        List<CallerInfoSettings> heard = new ArrayList<>();
        SettingsListener listener = new SettingsListener(mApp, heard::add);

        CallerInfoSettings now = listener.getCurrentSettings();
        assertTrue(now.silenceSpamCalls);
        assertFalse(now.blockHiddenNumbers);

        change(BLOCK_HIDDEN, 1);
        change(SILENCE_SPAM, 0);
        // One callback per change, each with both flags as they stand after that change.
        assertEquals(2, heard.size());
        assertTrue(heard.get(0).silenceSpamCalls && heard.get(0).blockHiddenNumbers);
        assertFalse(heard.get(1).silenceSpamCalls);

        // After destroy, the next change must not reach the callback, so the count stays at two.
        listener.destroy();
        change(BLOCK_HIDDEN, 0);
        assertEquals(2, heard.size());
    }
}
