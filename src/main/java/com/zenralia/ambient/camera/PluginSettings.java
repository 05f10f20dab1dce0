/*
 * Carries a caller's photo settings, video settings and camera id to the plugin, and can cross
 * processes as a Parcelable. Instances come from the nested Builder, which copies its three values
 * into a new object, or from CREATOR, which rebuilds one from a Parcel written by writeToParcel.
 * The constructor that reads a Parcel and writeToParcel must keep the same field order.
 */
package com.zenralia.ambient.camera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenralia.ambient.internal.ParcelableHelpers;

/**
 * A settings object for the plugin to determine more about what the caller wants to do.
 *
 * @hide
 */
@Deprecated
public class PluginSettings implements Parcelable {

    /**
     * Version written into the parcel header; the constructor reads the fields only when the
     * header's version is at least this value.
     */
    protected static final int PARCELABLE_VERSION = 0;
    public static final Parcelable.Creator<PluginSettings> CREATOR
            = new Parcelable.Creator<PluginSettings>() {
        public PluginSettings createFromParcel(Parcel in) {
            return new PluginSettings(in);
        }

        public PluginSettings[] newArray(int size) {
            return new PluginSettings[size];
        }
    };
    private PhotoSettings mPhotoSettings;
    private VideoSettings mVideoSettings;
    private int mCameraId;

    /**
     * Get the PhotoSettings.
     */
    public PhotoSettings getPhotoSettings() {
        return mPhotoSettings;
    }

    /**
     * Get the VideoSettings.
     */
    public VideoSettings getVideoSettings() {
        return mVideoSettings;
    }

    public int getCameraId() {
        return mCameraId;
    }

    private PluginSettings() {
        // Anonymous bundle constructor
    }
    /**
     * Reads in the order writeToParcel wrote: photo settings, video settings, then the camera id.
     * Each nested object is read with its own class's loader.
     */
    private PluginSettings(Parcel in) {
        ParcelableHelpers.HeaderReader reader = ParcelableHelpers.readVersionHeader(in, false);
        if (reader.getVersion() >= PARCELABLE_VERSION) {
            this.mPhotoSettings = in.readParcelable(PhotoSettings.class.getClassLoader());
            this.mVideoSettings = in.readParcelable(VideoSettings.class.getClassLoader());
            this.mCameraId = in.readInt();
        }
        reader.finish();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelableHelpers.HeaderWriter writer = ParcelableHelpers.writeVersionHeader(PARCELABLE_VERSION, out, false);
        out.writeParcelable(mPhotoSettings, flags);
        out.writeParcelable(mVideoSettings,flags);
        out.writeInt(mCameraId);
        writer.finish();
    }

    /**
     * Settings left unset stay null, and the camera id stays 0. Each build copies the values into
     * a fresh object, so later setter calls don't change objects already built.
     */
    public static class Builder {
        private VideoSettings mVideoSettings;
        private PhotoSettings mPhotoSettings;
        private int mCameraId;

        public Builder setVideoSettings(VideoSettings videoSettings) {
            this.mVideoSettings = videoSettings;
            return this;
        }

        public Builder setPhotoSettings(PhotoSettings photoSettings) {
            this.mPhotoSettings = photoSettings;
            return this;
        }

        public Builder setCameraId(int cameraId) {
            this.mCameraId = cameraId;
            return this;
        }

        public PluginSettings build() {
            PluginSettings pluginSettings = new PluginSettings();
            pluginSettings.mVideoSettings = mVideoSettings;
            pluginSettings.mPhotoSettings = mPhotoSettings;
            pluginSettings.mCameraId = mCameraId;
            return pluginSettings;
        }
    }
}
