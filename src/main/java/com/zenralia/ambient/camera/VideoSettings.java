/*
 * Holds one integer video quality and carries it between processes as a Parcelable. Builder.build
 * sets it on a new object, writeToParcel writes it after a version header, and CREATOR reads it
 * back through the private Parcel constructor.
 */
package com.zenralia.ambient.camera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenralia.ambient.internal.ParcelableHelpers;

/**
 * @hide
 */
@Deprecated
public class VideoSettings implements Parcelable {
    private int camcorderProfileQuality;

    private static final int PARCELABLE_VERSION = 0;
    public static final Parcelable.Creator CREATOR = new Creator<VideoSettings>() {

        @Override
        public VideoSettings createFromParcel(Parcel source) {
            return new VideoSettings(source);
        }

        @Override
        public VideoSettings[] newArray(int size) {
            return new VideoSettings[size];
        }
    };

    private VideoSettings() {
        // Anonymous bundle constructor
    }

    private VideoSettings(Parcel in) {
        ParcelableHelpers.HeaderReader reader = ParcelableHelpers.readVersionHeader(in, false);
        // The quality is read only when the header's version is at least PARCELABLE_VERSION (0);
        // otherwise it keeps its default of 0.
        if (reader.getVersion() >= PARCELABLE_VERSION) {
            camcorderProfileQuality = in.readInt();
        }
        reader.finish();
    }

    /**
     * Get the video quality.
     *
     * @return the video quality as an integer
     */
    public int getVideoQuality() {
        return camcorderProfileQuality;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The header is written before the value because the Parcel constructor reads the header
        // first.
        ParcelableHelpers.HeaderWriter writer = ParcelableHelpers.writeVersionHeader(PARCELABLE_VERSION, dest, false);
        dest.writeInt(camcorderProfileQuality);
        writer.finish();
    }

    /**
     * Without setVideoQuality, build produces a quality of 0. Each build returns a new object, so
     * one builder can make several.
     */
    public static class Builder {
        private int videoQuality;

        public Builder setVideoQuality(int videoQuality) {
            this.videoQuality = videoQuality;
            return this;
        }

        public VideoSettings build() {
            VideoSettings videoSettings = new VideoSettings();
            videoSettings.camcorderProfileQuality = videoQuality;
            return videoSettings;
        }
    }
}
