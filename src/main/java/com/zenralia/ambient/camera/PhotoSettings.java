/*
 * Holds one photo quality integer and carries it across processes as a Parcelable. Builder sets
 * the value before build. writeToParcel wraps the int in a version header from ParcelableHelpers,
 * and the Parcel constructor reads that header back, reads the int, then calls finish on the
 * reader.
 */
package com.zenralia.ambient.camera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenralia.ambient.internal.ParcelableHelpers;

/**
 * @hide
 */
@Deprecated
public class PhotoSettings implements Parcelable {
    /**
     * Set only by Builder.build or by the Parcel constructor; once an object is built, no setter
     * can change it.
     */
    private int photoQuality;

    /**
     * Written into each parcel header. The quality is read only when the sender's version is at
     * least this one.
     */
    private static final int PARCELABLE_VERSION = 0;
    public static final Parcelable.Creator<PhotoSettings> CREATOR = new Creator<PhotoSettings>() {

        @Override
        public PhotoSettings createFromParcel(Parcel source) {
            return new PhotoSettings(source);
        }

        @Override
        public PhotoSettings[] newArray(int size) {
            return new PhotoSettings[size];
        }
    };

    private PhotoSettings() {
    }

    private PhotoSettings(Parcel in) {
        // Read side of the header that writeToParcel writes. Fields are read between
        // readVersionHeader and finish, in the same place writeToParcel calls writer.finish.
        ParcelableHelpers.HeaderReader reader = ParcelableHelpers.readVersionHeader(in, false);
        if (reader.getVersion() >= PARCELABLE_VERSION) {
            photoQuality = in.readInt();
        }
        reader.finish();
    }

    /**
     * Get the photo quality.
     *
     * @return the photo quality as an integer
     */
    public int getPhotoQuality() {
        return photoQuality;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go between writeVersionHeader and finish. A new field must be appended here and
        // read at the same position in the Parcel constructor.
        ParcelableHelpers.HeaderWriter writer = ParcelableHelpers.writeVersionHeader(PARCELABLE_VERSION, dest, false);
        dest.writeInt(photoQuality);
        writer.finish();
    }

    public static class Builder {
        private int photoQuality;

        public Builder setPhotoQuality(int photoQuality) {
            this.photoQuality = photoQuality;
            return this;
        }

        /**
         * An unset quality builds as 0.
         */
        public PhotoSettings build() {
            // Copies the builder's value into a new object, so later builder changes leave already
            // built instances untouched.
            PhotoSettings photoSettings = new PhotoSettings();
            photoSettings.photoQuality = photoQuality;
            return photoSettings;
        }
    }
}
