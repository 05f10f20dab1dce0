/*
 * Holds a status code and two optional hint strings, one for when the user has no credit or
 * subscription and one for when they have it, and carries them between processes as a Parcelable.
 * Each hint is written behind a 1 or 0 flag. The Parcel constructor reads the status code and both
 * flag-and-string pairs in that same order. Unlike the other payloads here, its fields are private
 * and reached through getters and setters, and equals and hashCode cover all three fields.
 */
package com.zenralia.ambient.incall.extension;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenralia.ambient.internal.Objects;

/**
 * The result holds two hint texts to be displayed in no-credit state or has-credit state.
 */
public class HintTextResult implements Parcelable {

    private int statusCode;
    private String noCreditOrSubscriptionHint;
    private String hasCreditOrSubscriptionHint;

    public HintTextResult(int statusCode,
            String noCreditOrSubscriptionHint, String hasCreditOrSubscriptionHint) {
        this.statusCode = statusCode;
        this.noCreditOrSubscriptionHint = noCreditOrSubscriptionHint;
        this.hasCreditOrSubscriptionHint = hasCreditOrSubscriptionHint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.Writer writer = ParcelableUtil.getWriter(dest);
        writer.start(0);

        dest.writeInt(statusCode);
        // TextUtils.isEmpty treats null and an empty string alike, so an empty hint is sent as
        // absent, only the 0 flag is written, and it arrives as null.
        if (!TextUtils.isEmpty(noCreditOrSubscriptionHint)) {
            dest.writeInt(1);
            dest.writeString(noCreditOrSubscriptionHint);
        } else {
            dest.writeInt(0);
        }
        // The second hint follows the first with the same flag rule; the order of the two pairs
        // must match the reads in the Parcel constructor.
        if (!TextUtils.isEmpty(hasCreditOrSubscriptionHint)) {
            dest.writeInt(1);
            dest.writeString(hasCreditOrSubscriptionHint);
        } else {
            dest.writeInt(0);
        }

        writer.finish();
    }

    /**
     * Fields are read only if reader.start() is non-negative; otherwise statusCode stays 0 and
     * both hints stay null. The flag before each hint decides whether a string is read at all,
     * which keeps the read position in step with what writeToParcel wrote.
     */
    private HintTextResult(Parcel in) {
        ParcelableUtil.Reader reader = ParcelableUtil.getReader(in);
        if (reader.start() >= 0) {
            statusCode = in.readInt();
            if (in.readInt() == 0) {
                noCreditOrSubscriptionHint = null;
            } else {
                noCreditOrSubscriptionHint = in.readString();
            }
            if (in.readInt() == 0) {
                hasCreditOrSubscriptionHint = null;
            } else {
                hasCreditOrSubscriptionHint = in.readString();
            }
        }
        reader.finish();
    }

    @Override
    public boolean equals(Object arg) {
        if (!(arg instanceof HintTextResult)) {
            return false;
        }

        HintTextResult result = (HintTextResult) arg;

        // The other object's fields are read through its getters. hashCode below hashes the same
        // three fields, so results that are equal also hash alike.
        return result.getStatusCode() == this.statusCode &&
                Objects.equals(this.noCreditOrSubscriptionHint,
                        result.getNoCreditOrSubscriptionHint()) &&
                Objects.equals(this.hasCreditOrSubscriptionHint,
                        result.getHasCreditOrSubscriptionHint());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(statusCode, noCreditOrSubscriptionHint,
                hasCreditOrSubscriptionHint);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getNoCreditOrSubscriptionHint() {
        return noCreditOrSubscriptionHint;
    }

    public void setNoCreditOrSubscriptionHint(String noCreditOrSubscriptionHint) {
        this.noCreditOrSubscriptionHint = noCreditOrSubscriptionHint;
    }

    public String getHasCreditOrSubscriptionHint() {
        return hasCreditOrSubscriptionHint;
    }

    public void setHasCreditOrSubscriptionHint(String hasCreditOrSubscriptionHint) {
        this.hasCreditOrSubscriptionHint = hasCreditOrSubscriptionHint;
    }

    public static final Parcelable.Creator<HintTextResult> CREATOR
            = new Parcelable.Creator<HintTextResult>() {
        public HintTextResult createFromParcel(Parcel in) {
            return new HintTextResult(in);
        }

        public HintTextResult[] newArray(int size) {
            return new HintTextResult[size];
        }
    };
}
