/*
 * Bundles an optional credit balance with a list of subscription entries and sends them to a
 * client as a Parcelable. writeToParcel writes a presence flag before the balance and a count
 * before the subscriptions. The private Parcel constructor reads the same sequence back, handing
 * each nested value to the CREATOR of its own type. A null balance survives a round trip as null,
 * but a null subscription list arrives as an empty list, since it is written as a count of 0.
 */
package com.zenralia.ambient.incall.extension;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Credit info payload to send to client
 */
public class CreditInfo implements Parcelable {

    public CreditBalance balance;
    public List<SubscriptionInfo> subscriptions;

    public CreditInfo(CreditBalance balance,
                      List<SubscriptionInfo> subscriptions) {
        this.balance = balance;
        this.subscriptions = subscriptions;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.Writer writer = ParcelableUtil.getWriter(dest);
        writer.start(0);

        // A 1 or 0 flag comes before the balance so the reader knows whether a nested
        // CreditBalance follows. The nested object wraps itself in its own ParcelableUtil start
        // and finish calls.
        if (balance != null) {
            dest.writeInt(1);
            balance.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }

        // The size is written first so the reader loops exactly that many times, and null and
        // empty lists both give 0. Every element must be non-null, because each one's
        // writeToParcel is called directly.
        if (subscriptions != null) {
            dest.writeInt(subscriptions.size());
            for (SubscriptionInfo info : subscriptions) {
                info.writeToParcel(dest, flags);
            }
        } else {
            dest.writeInt(0);
        }

        writer.finish();
    }

    private CreditInfo(Parcel in) {
        ParcelableUtil.Reader reader = ParcelableUtil.getReader(in);
        if (reader.start() >= 0) {
            if (in.readInt() == 0) {
                balance = null;
            } else {
                balance = CreditBalance.CREATOR.createFromParcel(in);
            }

            // The list is created even for a count of 0, so a received instance has a non-null
            // list whenever reader.start() succeeded. If start returns a negative value, both
            // fields stay null.
            subscriptions = new ArrayList<>();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                subscriptions.add(SubscriptionInfo.CREATOR.createFromParcel(in));
            }
        }

        reader.finish();
    }

    public static final Parcelable.Creator<CreditInfo> CREATOR =
            new Parcelable.Creator<CreditInfo>() {
                public CreditInfo createFromParcel(Parcel in) {
                    return new CreditInfo(in);
                }

                public CreditInfo[] newArray(int size) {
                    return new CreditInfo[size];
                }
            };
}
