/*
 * Holds a balance and a currency code and carries them between processes as a Parcelable.
 * writeToParcel writes the double and then the string between the ParcelableUtil writer's start
 * and finish calls. The private Parcel constructor, reached through CREATOR, must read them back
 * in that same order.
 */
package com.zenralia.ambient.incall.extension;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenralia.ambient.internal.Objects;

/**
 * The credit balance of the user, together with the code of its currency.
 */
public class CreditBalance implements Parcelable {

    public double balance;
    public String currencyCode;

    public CreditBalance(double balance, String currencyCode) {
        this.balance = balance;
        this.currencyCode = currencyCode;
    }

    /**
     * The fields are read only when reader.start() returns zero or more; otherwise they keep 0.0
     * and null. reader.finish() runs in both cases.
     */
    private CreditBalance(Parcel in) {
        ParcelableUtil.Reader reader = ParcelableUtil.getReader(in);
        if (reader.start() >= 0) {
            balance = in.readDouble();
            currencyCode = in.readString();
        }
        reader.finish();
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.Writer writer = ParcelableUtil.getWriter(dest);
        writer.start(0);

        dest.writeDouble(balance);
        dest.writeString(currencyCode);

        writer.finish();
    }

    public static final Parcelable.Creator<CreditBalance> CREATOR =
            new Parcelable.Creator<CreditBalance>() {
                public CreditBalance createFromParcel(Parcel in) {
                    return new CreditBalance(in);
                }

                public CreditBalance[] newArray(int size) {
                    return new CreditBalance[size];
                }
            };

    @Override
    public boolean equals(Object arg) {
        if (!(arg instanceof CreditBalance)) {
            return false;
        }

        CreditBalance oth = (CreditBalance) arg;

        // Balances compare with ==, so 0.0 and -0.0 count as equal. hashCode below uses only the
        // currency code, which keeps it consistent with this comparison.
        return oth.balance == this.balance &&
                Objects.equals(oth.currencyCode, this.currencyCode);
    }

    @Override
    public int hashCode() {
        // The balance is left out, as 0.0 and -0.0 are equal but hash differently.
        return java.util.Objects.hashCode(currencyCode);
    }
}
