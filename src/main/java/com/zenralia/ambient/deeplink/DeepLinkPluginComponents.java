package com.zenralia.ambient.deeplink;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This POJO contains information about installed plugin components and which is the current
 * default.
 */
public class DeepLinkPluginComponents implements Parcelable {
    /**
     * Sentinel for "no default chosen". It is -1 because every valid array index is 0 or greater.
     */
    public static final int NO_DEFAULT = -1;

    public DeepLinkPluginComponentInfo[] installedComponents;
    /**
     * Either NO_DEFAULT or a valid index into installedComponents; callers index the array with it
     * directly.
     */
    public int mDefaultComponent;

    /**
     * Constructs a set of information related to a particular ApplicationType and ContentType
     * @param components the components which are installed
     * @param defaultComponent the index of the current default component
     */
    public DeepLinkPluginComponents(DeepLinkPluginComponentInfo[] components,
            int defaultComponent) {
        this.installedComponents = components;
        this.mDefaultComponent = defaultComponent;
    }

    DeepLinkPluginComponents(Parcel source) {
        // Reads in the same order writeToParcel writes: the typed array, then the default index. A
        // null array written on the other side comes back as null.
        installedComponents = source.createTypedArray(DeepLinkPluginComponentInfo.CREATOR);
        mDefaultComponent = source.readInt();
    }

    /**
     * @return whether the object contains file descriptors
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @param dest The parcel to write to
     * @param flags for writing
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags 0 are passed to each element; the array length is written first so
        // createTypedArray can rebuild it.
        dest.writeTypedArray(installedComponents, 0);
        dest.writeInt(mDefaultComponent);

    }

    public static final Parcelable.Creator<DeepLinkPluginComponents> CREATOR
            = new Parcelable.Creator<DeepLinkPluginComponents>() {
        public DeepLinkPluginComponents createFromParcel(Parcel in) {
            return new DeepLinkPluginComponents(in);
        }

        public DeepLinkPluginComponents[] newArray(int size) {
            return new DeepLinkPluginComponents[size];
        }
    };
}
