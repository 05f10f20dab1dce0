package com.zenralia.ambient.deeplink;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This POJO contains basic information about installed {@link android.content.ComponentName}
 * instances that are subscribed to a particular DeepLink ContentProvider.
 */
public class DeepLinkPluginComponentInfo implements Parcelable {
    /**
     * Never null while the object is parcelled or printed: writeToParcel and toString both
     * dereference it.
     */
    private ComponentName mComponentName;
    private String mProviderAuthority;

    /**
     * Creates a component info object with the provided ComponentName
     * @param componentName ComponentName to build from
     * @param authority the queried authority
     */
    public DeepLinkPluginComponentInfo(ComponentName componentName, String authority) {
        this.mComponentName = componentName;
        this.mProviderAuthority = authority;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the flattened component name,
     * then the authority. Both methods must change together.
     */
    DeepLinkPluginComponentInfo(Parcel source) {
        // The component arrives as its flattened string form and is rebuilt here; a malformed
        // string gives a null ComponentName.
        mComponentName = ComponentName.unflattenFromString(source.readString());
        mProviderAuthority = source.readString();
    }

    /**
     * Gets the ComponentName
     * @return a ComponentName
     */
    public ComponentName getComponentName() {
        return mComponentName;
    }

    /**
     * Set the Component name
     * @param componentName the component name to set
     */
    public void setComponentName(ComponentName componentName) {
        this.mComponentName = componentName;
    }

    /**
     * Returns the ContentProvider authority
     * @return a String
     */
    public String getProviderAuthority() {
        return mProviderAuthority;
    }

    /**
     * Sets the ContentProvider authority
     * @param providerAuthority a String
     */
    public void setProviderAuthority(String providerAuthority) {
        this.mProviderAuthority = providerAuthority;
    }

    /**
     * @return whether the object contains file descriptors
     */
    @Override
    public int describeContents() {
        // 0 because neither field holds a file descriptor.
        return 0;
    }

    /**
     * @param dest The parcel to write to
     * @param flags for writing
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the flattened "package/class" string rather than the ComponentName object, and
        // the constructor above unflattens it.
        dest.writeString(mComponentName.flattenToString());
        dest.writeString(mProviderAuthority);
    }

    public static final Parcelable.Creator<DeepLinkPluginComponentInfo> CREATOR
            = new Parcelable.Creator<DeepLinkPluginComponentInfo>() {
        public DeepLinkPluginComponentInfo createFromParcel(Parcel in) {
            return new DeepLinkPluginComponentInfo(in);
        }

        public DeepLinkPluginComponentInfo[] newArray(int size) {
            return new DeepLinkPluginComponentInfo[size];
        }
    };

    @Override
    public String toString() {
        return mComponentName.toString() + " " + mProviderAuthority;
    }
}
