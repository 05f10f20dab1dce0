/*
 * Carries a subscription's title and subtitle across a Parcel, inside the same versioned block the
 * other in-call extension types use. The fields are public and can be changed after construction,
 * so writeToParcel sends whatever they hold at that moment.
 */
package com.zenralia.ambient.incall.extension;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subscription of the user, such as a calling plan: its title and a line describing it.
 */
public class SubscriptionInfo implements Parcelable {

    public String title;
    public String subtitle;

    public SubscriptionInfo(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. If reader.start() returns a
     * negative value, nothing is read and both fields stay null.
     */
    private SubscriptionInfo(Parcel in) {
        ParcelableUtil.Reader reader = ParcelableUtil.getReader(in);
        // With no header, both fields keep their default null.
        if (reader.start() >= 0) {
            title = in.readString();
            subtitle = in.readString();
        }
        // Skips to the block's end, past any fields a newer writer added after subtitle.
        reader.finish();
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.Writer writer = ParcelableUtil.getWriter(dest);
        // The title and subtitle that follow are counted in the block size that finish writes.
        writer.start(0);

        dest.writeString(title);
        dest.writeString(subtitle);

        writer.finish();
    }

    public static final Parcelable.Creator<SubscriptionInfo> CREATOR =
            new Parcelable.Creator<SubscriptionInfo>() {
                public SubscriptionInfo createFromParcel(Parcel in) {
                    return new SubscriptionInfo(in);
                }

                public SubscriptionInfo[] newArray(int size) {
                    return new SubscriptionInfo[size];
                }
            };
}
