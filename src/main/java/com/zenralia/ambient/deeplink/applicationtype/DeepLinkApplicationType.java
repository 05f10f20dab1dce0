/*
 * Enumerates the kinds of target application a deep link can be created for. Each constant carries
 * an intent action string and string resource ids for its name and for its view and create labels.
 * The label getters resolve their resource on first use and cache it in the constant. The type
 * crosses Binder calls by its constant name.
 */
package com.zenralia.ambient.deeplink.applicationtype;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenralia.ambient.R;

public enum DeepLinkApplicationType implements Parcelable{

    NOTE	            ("com.zenralia.ambient.intent.action.deeplink.Note", R.string.deep_link_note, R.string.deep_link_view_label, R.string.deep_link_take_a_note_with,
                                                                                            R.string.deep_link_take_a_note),
    TASK	            ("com.zenralia.ambient.intent.action.deeplink.Task", R.string.deep_link_task, R.string.deep_link_view_label, R.string.deep_link_make_a_task_with,
                                                                                            R.string.deep_link_make_a_task),

    //Generic type that does not restrict the set of plugins
    ALL                 ("com.zenralia.ambient.intent.action.deeplink.ALL", R.string.deep_link_link, R.string.deep_link_view_label, R.string.deep_link_create_a_link_with,
                                                                                            R.string.deep_link_create_a_link);

    /**
     * Serves as the identifier of an application type outside this enum; the provider's
     * application_type column is validated against these action strings.
     */
    private final String mAction;
    private final int mNameId;
    private final int mViewWithLabelId;
    private final int mCreateWithLabelId;
    private final int mGenericCreateLabelId;
    /**
     * These are lazy caches, null until the matching getter first runs. Because enum constants are
     * shared, each cache is shared by every caller in the process.
     */
    private String mName;
    private String mViewWithLabel;
    private String mCreateWithLabel;
    private String mGenericCreateLabel;

    DeepLinkApplicationType(String action, int nameId, int viewWithLabelId, int createWithLabelId, int genericCreateLabelId) {
        this.mAction = action;
        this.mNameId = nameId;
        this.mViewWithLabelId = viewWithLabelId;
        this.mCreateWithLabelId = createWithLabelId;
        this.mGenericCreateLabelId = genericCreateLabelId;
    }

    public String getName(Context context) {
        // The string is resolved with the first Context passed in. Later calls return that cached
        // value whatever Context they pass, so a later locale change is not reflected.
        if (this.mName == null) {
            this.mName = context.getString(this.mNameId);
        }
        return this.mName;
    }

    public String getViewWithLabel(Context context) {
        if (this.mViewWithLabel == null) {
            this.mViewWithLabel = context.getString(this.mViewWithLabelId);
        }
        return this.mViewWithLabel;
    }

    public String getCreateWithLabel(Context context) {
        if (this.mCreateWithLabel == null) {
            this.mCreateWithLabel = context.getString(this.mCreateWithLabelId);
        }
        return this.mCreateWithLabel;
    }

    public String getGenericCreateLinkLabel(Context context) {
        if(this.mGenericCreateLabel == null) {
            this.mGenericCreateLabel = context.getString(this.mGenericCreateLabelId);
        }
        return this.mGenericCreateLabel;
    }

    public String getAction() {
        return mAction;
    }

    public static final Creator<DeepLinkApplicationType> CREATOR = new Creator<DeepLinkApplicationType>() {
        @Override
        public DeepLinkApplicationType createFromParcel(Parcel in) {
            // Reads the constant name written by writeToParcel. valueOf throws
            // IllegalArgumentException for a name that is not one of these constants, so both
            // processes need the same set of constants.
            return DeepLinkApplicationType.valueOf(in.readString());
        }

        @Override
        public DeepLinkApplicationType[] newArray(int size) {
            return new DeepLinkApplicationType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // toString is not overridden, so this writes the constant name such as TASK, not the
        // action string.
        dest.writeString(this.toString());
    }
}
