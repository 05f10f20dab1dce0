/*
 * Wraps ParcelableHelpers' header calls for the in-call parcelables, always with a size field
 * (versionOnly false), so a reader can skip an object's whole block. A Writer or Reader is made
 * for each object: start writes or reads the header and keeps it, and finish then uses that same
 * header, so start must come first on each.
 */
package com.zenralia.ambient.incall.extension;

import android.os.Parcel;

import com.zenralia.ambient.internal.ParcelableHelpers;

/**
 * Writes and reads the version header of the in-call parcelables, so a reader can skip fields
 * newer than it knows. It serves {@link ParcelableHelpers}'s header to the extension types.
 */
public final class ParcelableUtil {

    private ParcelableUtil() {
    }

    public static Writer getWriter(Parcel parcel) {
        return new Writer(parcel);
    }

    public static Reader getReader(Parcel parcel) {
        return new Reader(parcel);
    }

    /**
     * Call start before writing the fields and finish after them.
     */
    public static final class Writer {
        private final Parcel mParcel;
        private ParcelableHelpers.HeaderWriter mHeader;

        private Writer(Parcel parcel) {
            mParcel = parcel;
        }

        public void start(int version) {
            // Passing false keeps the size slot. Reader passes false too; if the two disagreed,
            // the reader would take the size as the first field.
            mHeader = ParcelableHelpers.writeVersionHeader(version, mParcel, false);
        }

        public void finish() {
            // Fills in the block size from the current position, so every field must already be
            // written; without a prior start, mHeader is null.
            mHeader.finish();
        }
    }

    /**
     * start returns the writer's version, negative when the parcel holds no header; finish skips
     * to the end of the written block.
     */
    public static final class Reader {
        private final Parcel mParcel;
        private ParcelableHelpers.HeaderReader mHeader;

        private Reader(Parcel parcel) {
            mParcel = parcel;
        }

        public int start() {
            mHeader = ParcelableHelpers.readVersionHeader(mParcel, false);
            // Returns -1 when fewer than eight bytes remain in the parcel.
            return mHeader.getVersion();
        }

        public void finish() {
            // Without a prior start, mHeader is null.
            mHeader.finish();
        }
    }
}
