/*
 * Carries one analytics event across a binder. The Builder fills a private instance, and
 * writeToParcel and the parcel constructor turn it into, and back from, a version-headed sequence
 * of strings. Fields are kept in a LinkedHashMap so their order survives both the parcel and
 * toString.
 */
package com.zenralia.ambient.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenralia.ambient.internal.ParcelableHelpers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event: a category, an action and any number of named text fields.
 */
public class Event implements Parcelable {

    /**
     * Written into each parcel header. The fields are read only when the sender's version is at
     * least this one.
     */
    private static final int PARCELABLE_VERSION = 0;

    private String mCategory;
    private String mAction;
    private final Map<String, String> mFields = new LinkedHashMap<>();

    private Event() {
    }

    /**
     * Must mirror writeToParcel: version header, category, action, the field count, then each
     * name and value.
     */
    private Event(Parcel in) {
        ParcelableHelpers.HeaderReader reader = ParcelableHelpers.readVersionHeader(in, false);
        // With the version at 0, any header version of 0 or more reads the body; below that,
        // category and action stay null and the fields empty.
        if (reader.getVersion() >= PARCELABLE_VERSION) {
            mCategory = in.readString();
            mAction = in.readString();
            final int count = in.readInt();
            for (int i = 0; i < count; i++) {
                // A name read twice would replace its earlier value, though the writer takes names
                // from map keys and so never repeats one.
                mFields.put(in.readString(), in.readString());
            }
        }
        // Runs whether or not the body was read, pairing the header read above.
        reader.finish();
    }

    public String getCategory() {
        return mCategory;
    }

    public String getAction() {
        return mAction;
    }

    /**
     * @return the fields in the order they were added; the map cannot be changed
     */
    public Map<String, String> getFields() {
        // The view is live: since build() hands out the builder's own instance, a later addField
        // on that builder shows through here.
        return Collections.unmodifiableMap(mFields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableHelpers.HeaderWriter writer =
                ParcelableHelpers.writeVersionHeader(PARCELABLE_VERSION, dest, false);
        dest.writeString(mCategory);
        dest.writeString(mAction);
        // The count goes before the pairs so the reader knows how many name-value reads to make;
        // for two fields it writes 2, then four strings.
        dest.writeInt(mFields.size());
        for (Map.Entry<String, String> field : mFields.entrySet()) {
            dest.writeString(field.getKey());
            dest.writeString(field.getValue());
        }
        writer.finish();
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public String toString() {
        return "Event{category=" + mCategory + ", action=" + mAction + ", fields=" + mFields + "}";
    }

    public static class Builder {
        private final Event mEvent = new Event();

        public Builder(String category, String action) {
            mEvent.mCategory = category;
            mEvent.mAction = action;
        }

        /**
         * Adding a name again replaces its earlier value.
         */
        public Builder addField(String name, String value) {
            mEvent.mFields.put(name, value);
            return this;
        }

        public Event build() {
            return mEvent;
        }
    }
}
