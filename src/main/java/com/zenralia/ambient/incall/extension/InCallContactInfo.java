/*
 * Carries a contact's display name, phone number and lookup uri across a Parcel. writeToParcel
 * wraps the three fields in a version header from ParcelableUtil, and CREATOR rebuilds the object
 * through the private Parcel constructor, which reads the fields back in the same order. The
 * getters return the stored values as they are, null included.
 */
package com.zenralia.ambient.incall.extension;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The contact an invite is for: display name, phone number and lookup uri.
 */
public class InCallContactInfo implements Parcelable {

    private String mDisplayName;
    private String mPhoneNumber;
    private Uri mLookupUri;

    public InCallContactInfo(String displayName, String phoneNumber, Uri lookupUri) {
        mDisplayName = displayName;
        mPhoneNumber = phoneNumber;
        mLookupUri = lookupUri;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. If reader.start() returns a
     * negative value, nothing is read and every field stays null.
     */
    private InCallContactInfo(Parcel in) {
        ParcelableUtil.Reader reader = ParcelableUtil.getReader(in);
        // A negative version means fewer than eight bytes were left for a header, so no field is
        // read.
        if (reader.start() >= 0) {
            mDisplayName = in.readString();
            mPhoneNumber = in.readString();
            // Reads the uri in the form Uri.writeToParcel wrote it; reading it with readParcelable
            // instead would shift every later read.
            mLookupUri = Uri.CREATOR.createFromParcel(in);
        }
        // Runs even when no header was found, and otherwise jumps to the block's end, so fields a
        // newer writer appended after the uri are skipped and the next value in the parcel reads
        // from the right place.
        reader.finish();
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public Uri getLookupUri() {
        return mLookupUri;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.Writer writer = ParcelableUtil.getWriter(dest);
        // Version 0; the reader only checks for a non-negative version.
        writer.start(0);

        dest.writeString(mDisplayName);
        dest.writeString(mPhoneNumber);
        // A null uri is written as a marker that reads back as null.
        Uri.writeToParcel(dest, mLookupUri);

        // Must follow the last field, because it writes the block's size from the current
        // position.
        writer.finish();
    }

    public static final Parcelable.Creator<InCallContactInfo> CREATOR =
            new Parcelable.Creator<InCallContactInfo>() {
                public InCallContactInfo createFromParcel(Parcel in) {
                    return new InCallContactInfo(in);
                }

                public InCallContactInfo[] newArray(int size) {
                    return new InCallContactInfo[size];
                }
            };
}
