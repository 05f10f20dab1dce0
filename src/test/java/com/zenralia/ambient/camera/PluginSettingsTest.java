/*
 * Builds PluginSettings with nested photo and video settings, writes them to a Parcel and reads
 * them back through CREATOR. The test checks that the values survive, and that an empty builder
 * comes back with camera id 0 and null nested settings.
 */
package com.zenralia.ambient.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginSettingsTest {

    /**
     * setDataPosition rewinds so the creator reads from the start, and recycle returns the parcel
     * only after the read is done.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void settingsBuildAndParcel() {
        PluginSettings settings = roundTrip(new PluginSettings.Builder().setCameraId(1)
                .setPhotoSettings(new PhotoSettings.Builder().setPhotoQuality(90).build())
                .setVideoSettings(new VideoSettings.Builder().setVideoQuality(6).build())
                .build(), PluginSettings.CREATOR);
        assertEquals(1, settings.getCameraId());
        assertEquals(90, settings.getPhotoSettings().getPhotoQuality());
        assertEquals(6, settings.getVideoSettings().getVideoQuality());

        PluginSettings unset = roundTrip(new PluginSettings.Builder().build(),
                PluginSettings.CREATOR);
        assertEquals(0, unset.getCameraId());
        assertNull(unset.getPhotoSettings());
        assertNull(unset.getVideoSettings());
    }
}
