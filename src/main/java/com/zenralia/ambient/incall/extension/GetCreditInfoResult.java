/*
 * Carries a status code and an optional CreditInfo, both as the reply to getCreditInfo and as the
 * payload of ICallCreditListener callbacks. The status code is written first, then a 1 or 0 flag
 * that tells whether a nested CreditInfo follows. The private Parcel constructor reads them back
 * in that order.
 */
package com.zenralia.ambient.incall.extension;

import android.os.Parcel;
import android.os.Parcelable;

public class GetCreditInfoResult implements Parcelable {

    public int statusCode;
    public CreditInfo creditInfo;

    public GetCreditInfoResult(int statusCode, CreditInfo creditInfo) {
        this.statusCode = statusCode;
        this.creditInfo = creditInfo;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.Writer writer = ParcelableUtil.getWriter(dest);
        writer.start(0);

        dest.writeInt(statusCode);

        if (creditInfo != null) {
            dest.writeInt(1);
            creditInfo.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }

        writer.finish();
    }

    /**
     * When reader.start() returns a negative value nothing is read, leaving statusCode at 0 and
     * creditInfo null.
     */
    private GetCreditInfoResult(Parcel in) {
        ParcelableUtil.Reader reader = ParcelableUtil.getReader(in);
        if (reader.start() >= 0) {
            statusCode = in.readInt();
            if (in.readInt() == 0) {
                creditInfo = null;
            } else {
                creditInfo = CreditInfo.CREATOR.createFromParcel(in);
            }
        }
        reader.finish();
    }

    public static final Parcelable.Creator<GetCreditInfoResult> CREATOR
            = new Parcelable.Creator<GetCreditInfoResult>() {
        public GetCreditInfoResult createFromParcel(Parcel in) {
            return new GetCreditInfoResult(in);
        }

        public GetCreditInfoResult[] newArray(int size) {
            return new GetCreditInfoResult[size];
        }
    };
}
