/*
 * Writes and reads a header in front of a Parcelable's fields: the writer's version, then, unless
 * versionOnly, the byte size of the fields. The writer reserves the size slot, and its finish
 * fills it in once the fields are written. The reader reads the version and turns the size into an
 * end position, and its finish jumps there. Both sides must pass the same versionOnly, and each
 * finish must run after the fields are written or read.
 */
package com.zenralia.ambient.internal;

import android.os.Parcel;

/**
 * A version header for Parcelables: the writer's version and the size of what follows it, so a
 * reader that knows fewer fields than were written skips the rest.
 */
public final class ParcelableHelpers {

    private ParcelableHelpers() {
    }

    /**
     * Starts a versioned block; call {@link HeaderWriter#finish()} after its fields.
     *
     * @param versionOnly write the version alone, with no size, so readers cannot skip newer fields
     */
    public static HeaderWriter writeVersionHeader(int version, Parcel parcel, boolean versionOnly) {
        return new HeaderWriter(version, parcel, versionOnly);
    }

    /**
     * Reads a header written by {@link #writeVersionHeader}, with the same versionOnly.
     */
    public static HeaderReader readVersionHeader(Parcel parcel, boolean versionOnly) {
        return new HeaderReader(parcel, versionOnly);
    }

    public static class HeaderWriter {
        private final Parcel mParcel;
        private final int mSizePosition;

        private HeaderWriter(int version, Parcel parcel, boolean versionOnly) {
            mParcel = parcel;
            mParcel.writeInt(version);
            // Remembers where the size slot starts; -1 marks that there is no slot to fill.
            mSizePosition = versionOnly ? -1 : mParcel.dataPosition();
            if (!versionOnly) {
                // A placeholder that finish overwrites with the real size.
                mParcel.writeInt(0);
            }
        }

        /**
         * Writes the size of the block into the header.
         */
        public void finish() {
            if (mSizePosition >= 0) {
                final int end = mParcel.dataPosition();
                mParcel.setDataPosition(mSizePosition);
                // Counts only the bytes after the four-byte slot: with the slot at position 8 and
                // the fields ending at 28, it writes 28 - 8 - 4 = 16.
                mParcel.writeInt(end - mSizePosition - 4);
                // Moves back to the end so later writes append after the block instead of
                // overwriting it.
                mParcel.setDataPosition(end);
            }
        }
    }

    public static class HeaderReader {
        private final Parcel mParcel;
        private final int mVersion;
        private final int mEnd;

        private HeaderReader(Parcel parcel, boolean versionOnly) {
            mParcel = parcel;
            final int headerSize = versionOnly ? 4 : 8;
            // Too few bytes for a header means nothing was written here, so nothing is read and
            // both values are -1.
            if (parcel.dataAvail() < headerSize) {
                mVersion = -1;
                mEnd = -1;
            } else {
                mVersion = parcel.readInt();
                // readInt runs before dataPosition, so the end is counted from just past the size
                // slot: a size of 16 read with the slot at 8 gives 16 + 12 = 28, the writer's end.
                mEnd = versionOnly ? -1 : parcel.readInt() + parcel.dataPosition();
            }
        }

        /**
         * @return the version written, or -1 when the parcel holds no header
         */
        public int getVersion() {
            return mVersion;
        }

        /**
         * Moves past the block, skipping any fields newer than the reader knows.
         */
        public void finish() {
            // A reader with no size (versionOnly, or no header) stays where its own reads left the
            // parcel.
            if (mEnd >= 0) {
                mParcel.setDataPosition(mEnd);
            }
        }
    }
}
