/*
 * Describes one plugin package as an immutable value: its provider row id, package name, package
 * version and enabled flag. It is built by Builder or read from a Parcel. writeToParcel and the
 * Parcel constructor frame the four fields inside a ParcelableHelpers version header, in the same
 * order. Identity is the package name alone, so equals and hashCode ignore id, version and
 * enabled. Two Plugins of one package at different versions therefore collide in sets and maps.
 */
package com.zenralia.ambient.camera;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenralia.ambient.internal.ParcelableHelpers;

/**
 * A package supplying camera Effects, as stored in {@link PluginContract.Plugins}.
 */
@Deprecated
public class Plugin implements Parcelable {

    private static final int PARCELABLE_VERSION = 0;

    /**
     * All fields are final and set once by a constructor.
     */
    private final long mId;
    private final String mPackageName;
    private final int mPackageVersion;
    private final boolean mEnabled;

    private Plugin(long id, String packageName, int packageVersion, boolean enabled) {
        mId = id;
        mPackageName = packageName;
        mPackageVersion = packageVersion;
        mEnabled = enabled;
    }

    /**
     * Constructor for parcelable; reads in the order writeToParcel writes.
     */
    private Plugin(Parcel in) {
        ParcelableHelpers.HeaderReader reader = ParcelableHelpers.readVersionHeader(in, false);
        // Read order must match writeToParcel: long id, string package, int version, int enabled.
        mId = in.readLong();
        mPackageName = in.readString();
        mPackageVersion = in.readInt();
        // The flag is true only for 1, the value writeToParcel writes for true.
        mEnabled = in.readInt() == 1;
        reader.finish();
    }

    /**
     * Get the database id of this Plugin, -1 when it is not stored in the provider.
     */
    public long getId() {
        return mId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * The front part of the Plugin's unique file names: its package name.
     */
    public String getUniqueName() {
        // Returns the same value as getPackageName.
        return mPackageName;
    }

    @Override
    public int hashCode() {
        // Hashes only the package name, to stay consistent with equals. A Plugin whose package
        // name was set to null throws NullPointerException here and in equals.
        return mPackageName.hashCode();
    }

    /**
     * Plugins are equal when they are of the same package.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof Plugin && mPackageName.equals(((Plugin) object).mPackageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableHelpers.HeaderWriter writer =
                ParcelableHelpers.writeVersionHeader(PARCELABLE_VERSION, dest, false);
        dest.writeLong(mId);
        dest.writeString(mPackageName);
        dest.writeInt(mPackageVersion);
        // Booleans are written as 1 or 0 for the constructor's comparison with 1.
        dest.writeInt(mEnabled ? 1 : 0);
        writer.finish();
    }

    public static final Creator<Plugin> CREATOR = new Creator<Plugin>() {
        @Override
        public Plugin createFromParcel(Parcel in) {
            return new Plugin(in);
        }

        @Override
        public Plugin[] newArray(int size) {
            return new Plugin[size];
        }
    };

    /**
     * Builds a Plugin. An unset id is -1 and an unset package is the context's.
     */
    public static class Builder {
        private long mId = -1;
        private String mPackageName;
        private int mPackageVersion;
        private boolean mEnabled;

        public Builder(Context context) {
            // The package defaults to the calling context's, so an app describing itself need not
            // set it.
            mPackageName = context.getPackageName();
        }

        public Builder setId(long id) {
            mId = id;
            return this;
        }

        public Builder setPackageName(String packageName) {
            mPackageName = packageName;
            return this;
        }

        public Builder setPackageVersion(int packageVersion) {
            mPackageVersion = packageVersion;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            mEnabled = enabled;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a new Plugin from the current values.
         */
        public Plugin build() {
            return new Plugin(mId, mPackageName, mPackageVersion, mEnabled);
        }
    }
}
