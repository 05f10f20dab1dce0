/*
 * Lists the deep-link categories; build adds the getName value of the receiver's type as the
 * Intent category, and the enum travels between processes by constant name.
 */
package com.zenralia.ambient.deeplink.linkcontent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Categories for deeplinking.
 */
public enum DeepLinkContentType implements Parcelable {
    // Add category types here
    EMAIL("com.zenralia.ambient.intent.deeplinkcontenttype.EMAIL"),
    EVENT("com.zenralia.ambient.intent.deeplinkcontenttype.EVENT"),
    CALL("com.zenralia.ambient.intent.deeplinkcontenttype.CALL");

    private String mName;

    DeepLinkContentType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the constant name, not mName, so createFromParcel can look it up with valueOf; a
        // constant that is renamed can no longer be read from a parcel written under its old name.
        parcel.writeString(this.toString());
    }

    public static final Creator<DeepLinkContentType> CREATOR = new Creator<DeepLinkContentType>() {
        @Override
        public DeepLinkContentType createFromParcel(Parcel parcel) {
            return DeepLinkContentType.valueOf(parcel.readString());
        }

        @Override
        public DeepLinkContentType[] newArray(int size) {
            return new DeepLinkContentType[size];
        }
    };
}
