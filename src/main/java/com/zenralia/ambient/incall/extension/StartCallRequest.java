/*
 * Carries a plugin call request, a phone number and an origin string, across a Parcel.
 * writeToParcel puts the two strings inside a version-0 header block, and CREATOR's constructor
 * reads them back in the same order, then skips to the block's end. Either string may be null;
 * writeString and readString keep a null as null.
 */
package com.zenralia.ambient.incall.extension;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to a plugin to place a call: the number to call and where in the caller's UI the
 * call was started.
 */
public class StartCallRequest implements Parcelable {

    private String mPhoneNumber;
    private String mOrigin;

    public StartCallRequest(String phoneNumber, String origin) {
        mPhoneNumber = phoneNumber;
        mOrigin = origin;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. If reader.start() returns a
     * negative value, nothing is read and both fields stay null.
     */
    private StartCallRequest(Parcel in) {
        ParcelableUtil.Reader reader = ParcelableUtil.getReader(in);
        // Any non-negative version reads both strings; a newer writer's extra fields come after
        // them and are skipped by finish.
        if (reader.start() >= 0) {
            mPhoneNumber = in.readString();
            mOrigin = in.readString();
        }
        // Moves the parcel to the end of the block, so the next object starts reading at its own
        // header.
        reader.finish();
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getOrigin() {
        return mOrigin;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.Writer writer = ParcelableUtil.getWriter(dest);
        // Must come before the strings, since it reserves the size slot that finish fills in.
        writer.start(0);

        dest.writeString(mPhoneNumber);
        dest.writeString(mOrigin);

        // Writes the size of the two strings into the header.
        writer.finish();
    }

    public static final Parcelable.Creator<StartCallRequest> CREATOR =
            new Parcelable.Creator<StartCallRequest>() {
                public StartCallRequest createFromParcel(Parcel in) {
                    return new StartCallRequest(in);
                }

                public StartCallRequest[] newArray(int size) {
                    return new StartCallRequest[size];
                }
            };
}
