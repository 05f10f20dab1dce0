package com.zenralia.ambient.camera;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;

import com.zenralia.ambient.internal.ParcelableHelpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents visual effects available to the camera.
 */

@Deprecated
public class Effect implements Parcelable {

    private static final String TAG = "SDK.Effect";

    // Version control

    private static final int PARCELABLE_VERSION = 0;

    /**
     * The id the Builder gives an Effect whose id was never set.
     */
    public static final int UNREGISTERED = -1;

    private static final String FILE_NAME_FORMAT = "%s_%s_%s";
    /**
     * The first group allows only lowercase letters, digits and dots, and the second only digits.
     * A prefix containing an uppercase letter or an underscore therefore never matches. An ending
     * is matched only if it contains nothing but word characters, dots and hyphens.
     */
    private static final Pattern FILE_NAME_PATTERN = Pattern.compile("([a-z0-9.]+)_(\\d+)_[\\w.-]*");

    /**
     * These are bit flags combined into a single int. Modes, post-processing and apply modes are
     * independent bits.
     */
    private static final int FLOW_FLAG_POST_PROCESSES = 0x1;
    private static final int FLOW_FLAG_PLUGIN = 0x2;
    private static final int FLOW_FLAG_PHOTO = 0x4;
    private static final int FLOW_FLAG_VIDEO = 0x8;
    private static final int FLOW_FLAG_APPLY_PHOTO = 0x10;
    private static final int FLOW_FLAG_APPLY_VIDEO = 0x20;
    private static final int FLOW_FLAG_ALL = FLOW_FLAG_POST_PROCESSES |
            FLOW_FLAG_PLUGIN | FLOW_FLAG_PHOTO | FLOW_FLAG_VIDEO |
            FLOW_FLAG_APPLY_PHOTO | FLOW_FLAG_APPLY_VIDEO;

    /**
     * These are button bit flags combined into a single int. They are checked only for PLUGIN
     * Effects.
     */
    private static final int BUTTON_FLAG_RECORD = 0x1;
    private static final int BUTTON_FLAG_PAUSE = 0x2;
    private static final int BUTTON_FLAG_CAPTURE = 0x4;
    private static final int BUTTON_FLAG_ALL = BUTTON_FLAG_RECORD | BUTTON_FLAG_PAUSE |
            BUTTON_FLAG_CAPTURE;

    private static final String DEFAULT_SHARE_TEXT = "";
    private static final String DEFAULT_APPLY_TEXT = "";

    public enum ApplyEffectMode {
        PHOTO,
        VIDEO
    }

    public enum Mode {
        PLUGIN,
        PHOTO,
        VIDEO
    }

    /**
     * Accumulates Effect settings. build() resolves every resource against the plugin's package
     * and validates the flags.
     */
    public static class Builder {
        private Context mContext;
        private PackageManager mPm;

        private long mId;
        private long mUniqueId;
        private Plugin mPlugin;

        private int mNameId;
        private String mNameRes;
        private int mIconId;
        private String mIconRes;
        private int mShareTextId;
        private String mShareTextRes;
        private int mApplyTextId;
        private String mApplyTextRes;

        private int mFlowFlags;
        private int mBtnFlags;

        /**
         * Constructor.
         *
         * @param context from which to retrieve resources
         */
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must be supplied");
            }

            // The application context is kept so the Builder does not hold a shorter-lived
            // context.
            mContext = context.getApplicationContext();
            mPm = context.getPackageManager();

            mId = UNREGISTERED;
            mUniqueId = -1;
            mPlugin = null;

            // 0 marks an unset resource id, since Android never assigns 0 as a valid resource id.
            mNameId = 0;
            mNameRes = null;

            mIconId = 0;
            mIconRes = null;

            mShareTextId = 0;
            mShareTextRes = null;

            mApplyTextId = 0;
            mApplyTextRes = null;
        }

        /**
         * Set the ID of this Effect, to match the row ID in {@link PluginContract.Effects}.
         *
         * @param id database id for this Effect
         * @return this Builder object
         */
        Builder setId(long id) {
            mId = id;
            return this;
        }

        /**
         * Set the unique ID of this Effect, to match values in
         * {@link PluginContract.Effects#COLUMN_UNIQUE_ID}.
         *
         * @param uniqueId unique ID for this Effect
         * @return this Builder object
         */
        public Builder setUniqueId(long uniqueId) {
            mUniqueId = uniqueId;
            return this;
        }

        /**
         * Set the Plugin this Effect is part of.
         *
         * @param plugin Plugin supplying Effect
         * @return this Builder object
         */
        Builder setPlugin(@NonNull Plugin plugin) {
            mPlugin = plugin;
            return this;
        }

        /**
         * Set the resource string id for the name of this Effect. If set, calling this method
         * will override the result of a previous call to {@linkplain setNameRes(String)}.
         *
         * @param resId for name string resource
         * @return this Builder object
         */
        public Builder setName(@StringRes int resId) {
            mNameId = resId;
            mNameRes = null;
            return this;
        }

        /**
         * Set the name of a resource representing the Effect's name. If set, calling this
         * method will override the result of a previous call to {@linkplain setName(int)}.
         *
         * @param nameRes resource name for name string resource
         * @return this Builder object
         */
        public Builder setNameRes(String nameRes) {
            mNameRes = nameRes;
            mNameId = 0;
            return this;
        }

        /**
         * Set the resource id for the icon of this Effect. If set, calling this method
         * will override the result of a previous call to {@linkplain setIconRes(String)}.
         *
         * @param resId for icon drawable resource
         * @return this Builder object
         */
        public Builder setIcon(@DrawableRes int resId) {
            mIconId = resId;
            mIconRes = null;
            return this;
        }

        /**
         * Set the resource name for the drawable icon representing this Effect. If set,
         * calling this method will override the result of a previous call to
         * {@linkplain setIcon(int)}.
         *
         * @param iconRes resource name for icon drawable resource
         * @return this Builder object
         */
        public Builder setIconRes(String iconRes) {
            mIconRes = iconRes;
            mIconId = 0;
            return this;
        }

        /**
         * Set the resource id for the share text of this Effect. If set, calling this
         * method will override the result of a previous call to
         * {@linkplain setShareTextRes(String)}.
         *
         * @param resId for share text resource
         * @return this Builder object
         */
        public Builder setShareText(@StringRes int resId) {
            mShareTextId = resId;
            mShareTextRes = null;
            return this;
        }

        /**
         * Set the resource name for the share text of this Effect. If set, calling this
         * method will override the result of a previous call to
         * {@linkplain setShareText(int)}.
         *
         * @param shareTextRes resource name for share text resource
         * @return this Builder object
         */
        public Builder setShareTextRes(String shareTextRes) {
            mShareTextRes = shareTextRes;
            mShareTextId = 0;
            return this;
        }

        /**
         * Set the resource id for the apply text of this Effect. If set, calling this
         * method will override the result of a previous call to
         * {@linkplain setApplyTextRes(String)}.
         *
         * @param resId for apply text resource
         * @return this Builder object
         */
        public Builder setApplyText(@StringRes int resId) {
            mApplyTextId = resId;
            mApplyTextRes = null;
            return this;
        }

        /**
         * Set the resource name for the apply text of this Effect. If set, calling this
         * method will override the result of a previous call to
         * {@linkplain setApplyText(int)}.
         *
         * @param applyTextRes resource name for apply text resource
         * @return this Builder object
         */
        public Builder setApplyTextRes(String applyTextRes) {
            mApplyTextRes = applyTextRes;
            mApplyTextId = 0;
            return this;
        }

        /**
         * Enables or disables the Effect receiving post-processing
         * intents after media capture. Enabling this is only recommended
         * when a long processing metric is necessary and/or the Effect needs
         * to be redone in some way long after the initial media capture.
         * Generally, if {@linkplain #setInProcessMode(Mode)} is used, this
         * is unnecessary and can lead to redundant processing.
         * See {@linkplain #getPostProcessIntent(Uri, String)}.
         *
         * @param enable true enables post-processing intents, false disables
         * @return this Builder object
         */
        public Builder setPostProcesses(boolean enable) {
            // Only the post-process bit is changed; all other flow bits are kept.
            mFlowFlags = enable ? (mFlowFlags | FLOW_FLAG_POST_PROCESSES) :
                    (mFlowFlags & ~FLOW_FLAG_POST_PROCESSES);
            return this;
        }

        /**
         * Enables or disables the Effect offering the possibility of being applied to
         * existing media, such as other applications or the gallery. In order to apply
         * the Effect, the intent action APPLY_CAMERA_EFFECT should be used. See
         * {@linkplain #getApplyEffectIntent(Uri, ApplyEffectMode)} for
         * more details on the intent returned. Defaults to false, or no capability.
         *
         * @param applyEffect which media mode should be supported, or disabled if null
         * @return this Builder object
         */
        public Builder setApplyEffectToExistingMedia(ApplyEffectMode applyEffect) {
            // Both apply bits are cleared first, so at most one apply mode is kept. A null
            // argument leaves both cleared, which disables the capability.
            mFlowFlags &= ~(FLOW_FLAG_APPLY_PHOTO | FLOW_FLAG_APPLY_VIDEO);

            if (applyEffect == ApplyEffectMode.PHOTO) {
                mFlowFlags |= FLOW_FLAG_APPLY_PHOTO;
            } else if (applyEffect == ApplyEffectMode.VIDEO) {
                mFlowFlags |= FLOW_FLAG_APPLY_VIDEO;
            }
            return this;
        }

        /**
         * Sets the Effect post-processing to occur in this Plugin's own process for the
         * given media mode. Using this mode will bring the Plugin into camera mode with
         * the Effect selected regardless of whether another Plugin is active. PHOTO and
         * VIDEO also enable post-processing intents, and PHOTO sets the record button.
         * If another button is required, see
         * {@linkplain #setUseCaptureButton(boolean)} and
         * {@linkplain #setUseRecordButton(boolean)}.
         *
         * @param mode which media mode the Effect leverages to post-process
         * @return this Builder object
         */
        public Builder setInProcessMode(Mode mode) {
            // Clear any flow modes
            mFlowFlags &= ~(FLOW_FLAG_PLUGIN | FLOW_FLAG_VIDEO | FLOW_FLAG_PHOTO);

            if (mode == Mode.PLUGIN) {
                mFlowFlags |= FLOW_FLAG_PLUGIN;
            } else if (mode == Mode.PHOTO) {
                // PHOTO and VIDEO both switch post-processing intents on as well. Calling
                // setPostProcesses(false) afterwards turns them off again.
                mFlowFlags |= FLOW_FLAG_PHOTO | FLOW_FLAG_POST_PROCESSES;
                // Photos get the record button by default
                mBtnFlags = BUTTON_FLAG_RECORD;
            } else if (mode == Mode.VIDEO) {
                mFlowFlags |= FLOW_FLAG_VIDEO | FLOW_FLAG_POST_PROCESSES;
            }
            return this;
        }

        /**
         * Adds or removes the capture button as an Activity button UI option, overriding
         * the defaults presented by {@linkplain #setInProcessMode(Mode)}.
         * Does nothing if {@linkplain #setInProcessMode(Mode)} is not present with PLUGIN.
         *
         * @param enabled true adds the capture button, false removes
         * @return this Builder object
         */
        public Builder setUseCaptureButton(boolean enabled) {
            // The button setters have an order rule: setInProcessMode(PLUGIN) must be called
            // first, otherwise this call is silently ignored.
            if ((mFlowFlags & FLOW_FLAG_PLUGIN) != 0) {
                if (!enabled) {
                    mBtnFlags &= ~BUTTON_FLAG_CAPTURE;
                } else {
                    mBtnFlags |= BUTTON_FLAG_CAPTURE;
                }
            }
            return this;
        }

        /**
         * Adds or removes the record button as an Activity button UI option, overriding
         * the defaults presented by {@linkplain #setInProcessMode(Mode)}.
         * Does nothing if {@linkplain #setInProcessMode(Mode)} is not present with PLUGIN.
         *
         * @param enabled true adds the record button, false removes
         * @return this Builder object
         */
        public Builder setUseRecordButton(boolean enabled) {
            if ((mFlowFlags & FLOW_FLAG_PLUGIN) != 0) {
                if (!enabled) {
                    mBtnFlags &= ~BUTTON_FLAG_RECORD;
                } else {
                    mBtnFlags |= BUTTON_FLAG_RECORD;
                }
            }
            return this;
        }

        /**
         * Adds or removes the pause button as an Activity button UI option, overriding
         * the defaults presented by {@linkplain #setInProcessMode(Mode)}.
         * Does nothing if {@linkplain #setInProcessMode(Mode)} is not present with PLUGIN.
         *
         * @param enabled true adds the pause button, false removes
         * @return this Builder object
         */
        public Builder setUsePauseButton(boolean enabled) {
            if ((mFlowFlags & FLOW_FLAG_PLUGIN) != 0) {
                if (!enabled) {
                    mBtnFlags &= ~BUTTON_FLAG_PAUSE;
                } else {
                    mBtnFlags |= BUTTON_FLAG_PAUSE;
                }
            }
            return this;
        }

        /**
         * Sets the flow flags.
         *
         * @param flowFlags overriding flags for the post-processing available by the Effect
         * @return this Builder object
         */
        Builder setFlowFlags(int flowFlags) {
            mFlowFlags = flowFlags;
            return this;
        }

        /**
         * Sets the button flags.
         *
         * @param buttonFlags to place in the camera UI
         * @return this Builder object
         */
        Builder setButtonFlags(int buttonFlags) {
            mBtnFlags = buttonFlags;
            return this;
        }

        /**
         * Build and return the Effect object.
         *
         * @return Effect instance from Builder configuration
         * @throws BuildException for incomplete Builder parameters
         * @throws IllegalStateException for unintended configurations
         */
        public Effect build() {
            // When no Plugin is set, one is built from the Builder's context, and all resource
            // lookups below then use that package.
            if (mPlugin == null) {
                mPlugin = new Plugin.Builder(mContext).build();
            }

            // uniqueId is required
            final boolean haveRequired = (mUniqueId >= 0);
            if (!haveRequired) {
                throw new IllegalStateException("Missing parameters");
            }

            // We need the Plugin's resources to validate the Effect
            Resources pluginResources;
            try {
                pluginResources = mPm.getResourcesForApplication(mPlugin.getPackageName());
            } catch (NameNotFoundException e) {
                throw new BuildException("Cannot find plugin");
            }

            // Name

            if (mNameId == 0) {
                if (mNameRes == null) {
                    throw new BuildException("Name not supplied");
                } else {
                    // getIdentifier returns 0 for an unknown name. Build does not reject that; the
                    // id is looked up again lazily when it is read.
                    mNameId = pluginResources.getIdentifier(
                            mNameRes, "string", mPlugin.getPackageName());
                }
            } else {
                // A non-zero id is converted back to its entry name so the Effect can be parcelled
                // by name. An id not present in the plugin's resources throws
                // Resources.NotFoundException.
                mNameRes = pluginResources.getResourceEntryName(mNameId);
            }

            // Icon

            if (mIconId == 0) {
                if (mIconRes == null) {
                    throw new BuildException("Icon not supplied");
                } else {
                    mIconId = pluginResources.getIdentifier(
                            mIconRes, "drawable", mPlugin.getPackageName());
                }
            } else {
                mIconRes = pluginResources.getResourceEntryName(mIconId);
            }

            // Share text

            if (mShareTextId == 0) {
                if (mShareTextRes != null) {
                    mShareTextId = pluginResources.getIdentifier(
                            mShareTextRes, "string", mPlugin.getPackageName());
                }
            } else {
                mShareTextRes = pluginResources.getResourceEntryName(mShareTextId);
            }

            // Apply text

            if (mApplyTextId == 0) {
                if (mApplyTextRes != null) {
                    mApplyTextId = pluginResources.getIdentifier(
                            mApplyTextRes, "string", mPlugin.getPackageName());
                }
            } else {
                mApplyTextRes = pluginResources.getResourceEntryName(mApplyTextId);
            }

            // Buttons

            if ((mFlowFlags & FLOW_FLAG_PLUGIN) != 0) {
                // A PLUGIN Effect needs a record or capture button. Pause alone fails, because 0x2
                // & (0x1 | 0x4) == 0.
                if ((mBtnFlags & (BUTTON_FLAG_RECORD | BUTTON_FLAG_CAPTURE)) == 0) {
                    throw new IllegalStateException("Must specify at least a capture or " +
                            "record button");
                }
            }
            // Unknown button bits are dropped only after validation. For example,
            // setButtonFlags(0x9) is stored as 0x1.
            mBtnFlags &= BUTTON_FLAG_ALL;

            // Check the flow flags
            if (mFlowFlags == 0) {
                throw new IllegalStateException("Must specify processing modes");
            }
            mFlowFlags &= FLOW_FLAG_ALL;

            return new Effect(mId, mUniqueId, mPlugin, mNameRes, mIconRes,
                    mShareTextRes, mApplyTextRes, mNameId, mIconId, mShareTextId, mApplyTextId,
                    mBtnFlags, mFlowFlags);
        }

        /**
         * Exception class for exceptions during building, which may be derived from
         * missing parameters or conflicting values set.
         */
        public static class BuildException extends RuntimeException {

            /**
             * Constructor
             *
             * @param message exception message
             */
            public BuildException(String message) {
                super(message);
            }
        }
    }

    private final long mId;
    private final long mUniqueId;
    private final Plugin mPlugin;

    private final String mNameResource;
    private final String mIconResource;
    private final String mShareTextResource;
    private final String mApplyTextResource;
    private int mNameId;
    private int mIconId;
    private int mShareTextId;
    private int mApplyTextId;

    private final int mBtnFlags;
    private final int mFlowFlags;
    private final Mode mMode;

    /**
     * This guards the lazy lookups of name and icon ids.
     */
    private final Object mLock = new Object();

    private Effect(long id, long uniqueId, Plugin plugin, String nameResource,
                   String iconResource, String shareTextResource, String applyTextResource,
                   int nameId, int iconId, int shareTextId, int applyTextId, int btnFlags,
                   int flowFlags) {
        mId = id;
        mUniqueId = uniqueId;
        mPlugin = plugin;

        mNameResource = nameResource;
        mIconResource = iconResource;
        mShareTextResource = shareTextResource;
        mApplyTextResource = applyTextResource;
        mNameId = nameId;
        mIconId = iconId;
        mShareTextId = shareTextId;
        mApplyTextId = applyTextId;

        mBtnFlags = btnFlags;
        mFlowFlags = flowFlags;

        // The mode is derived from the already masked flags, with PLUGIN taking precedence over
        // PHOTO and VIDEO as the fallback. For example, setInProcessMode(VIDEO) gives 0x8 | 0x1 =
        // 0x9, which build keeps, and since neither PLUGIN nor PHOTO is set the mode resolves to
        // VIDEO.
        mMode = ((flowFlags & FLOW_FLAG_PLUGIN) != 0) ? Mode.PLUGIN :
                ((flowFlags & FLOW_FLAG_PHOTO) != 0) ? Mode.PHOTO :
                        Mode.VIDEO;
    }

    /**
     * Constructor for parcelable.
     */
    private Effect(Parcel in) {
        final ParcelableHelpers.HeaderReader reader =
                ParcelableHelpers.readVersionHeader(in, false);

        // A negative version means the Parcel did not start with a header written by
        // writeToParcel.
        if (reader.getVersion() < 0) {
            throw new RuntimeException("Parcel does not contain a valid header.");
        }

        mId = in.readLong();
        mUniqueId = in.readLong();
        // Plugin is read with this class's loader, because it is written as a nested Parcelable.
        mPlugin = in.readParcelable(getClass().getClassLoader());

        mNameResource = in.readString();
        // Resource ids are not written to the Parcel, so they start at 0 here. The getters resolve
        // them lazily from the resource names against the plugin package.
        mNameId = 0;

        mIconResource = in.readString();
        mIconId = 0;

        mShareTextResource = in.readString();
        mShareTextId = 0;

        mApplyTextResource = in.readString();
        mApplyTextId = 0;

        mBtnFlags = in.readInt();
        mFlowFlags = in.readInt();
        // This must derive the mode exactly as the field constructor does, so that an Effect read
        // from a Parcel reports the same Mode as the one that was written.
        mMode = ((mFlowFlags & FLOW_FLAG_PLUGIN) != 0) ? Mode.PLUGIN :
                ((mFlowFlags & FLOW_FLAG_PHOTO) != 0) ? Mode.PHOTO : Mode.VIDEO;

        reader.finish();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        final ParcelableHelpers.HeaderWriter writer =
                ParcelableHelpers.writeVersionHeader(PARCELABLE_VERSION, dest, false);
        dest.writeLong(mId);
        dest.writeLong(mUniqueId);
        dest.writeParcelable(mPlugin, flags);

        // The write order must match the read order in Effect(Parcel): id, uniqueId, plugin, the
        // four resource names, then button flags and flow flags.
        dest.writeString(mNameResource);
        dest.writeString(mIconResource);
        dest.writeString(mShareTextResource);
        dest.writeString(mApplyTextResource);

        dest.writeInt(mBtnFlags);
        dest.writeInt(mFlowFlags);

        writer.finish();
    }

    /**
     * Get the database id for this Effect.
     *
     * @return database id
     */
    public long getId() {
        return mId;
    }

    /**
     * Get the unique id for this Effect.
     *
     * @return unique id
     */
    public long getUniqueId() {
        return mUniqueId;
    }

    /**
     * Get the Plugin supplying the Effect.
     *
     * @return the supplying Plugin
     */
    public Plugin getPlugin() { return mPlugin; }

    /**
     * Get the name of the Effect.
     *
     * @param context context for fetching resources
     * @return Effect name
     */
    public String getName(Context context) {
        PackageManager pm = context.getPackageManager();
        Resources pluginResource;

        try {
            pluginResource = pm.getResourcesForApplication(mPlugin.getPackageName());
        } catch (NameNotFoundException e) {
            Log.w(TAG, "Could not find effect name for " + mPlugin.getPackageName());
            return null;
        }

        // The id is resolved once and then cached. The second check inside the lock stops two
        // threads from both performing the lookup. getIdentifier returns 0 when the name is not
        // found, and getString(0) then throws Resources.NotFoundException.
        if (mNameId == 0) {
            synchronized (mLock) {
                if (mNameId == 0) {
                    mNameId = pluginResource.getIdentifier(
                            mNameResource, "string", mPlugin.getPackageName());
                }
            }
        }

        return pluginResource.getString(mNameId);
    }

    /**
     * Get the name of a resource representing the Effect's name.
     *
     * @return resource name for name string resource
     */
    public String getNameResourceString() {
        return mNameResource;
    }

    /**
     * Get the share text used when sharing media created with an Effect.
     *
     * @param context context for fetching resources
     * @return share text
     */
    public String getShareText(Context context) {
        PackageManager pm = context.getPackageManager();
        Resources pluginResource;

        try {
            pluginResource = pm.getResourcesForApplication(mPlugin.getPackageName());
        } catch (NameNotFoundException e) {
            // A missing plugin package yields the default text here, whereas getName and getIcon
            // return null.
            return DEFAULT_SHARE_TEXT;
        }

        // Share text is optional. With no resource name, or a name that resolves to 0, the empty
        // default is returned instead of throwing.
        if (mShareTextId == 0) {
            synchronized (this) {
                if (mShareTextResource != null) {
                    mShareTextId = pluginResource.getIdentifier(
                            mShareTextResource, "string", mPlugin.getPackageName());
                }
            }
        }

        if (mShareTextId != 0) {
            return pluginResource.getString(mShareTextId);
        }
        return DEFAULT_SHARE_TEXT;
    }

    /**
     * Get the name of a resource representing the Effect's share text.
     *
     * @return resource name for share text string resource
     */
    public String getShareTextResourceString() {
        return mShareTextResource;
    }

    /**
     * Get the apply text used when applying Effects to existing media, such as
     * in a media gallery.
     *
     * @param context context for fetching resources
     * @return apply text
     */
    public String getApplyText(Context context) {
        PackageManager pm = context.getPackageManager();
        Resources pluginResource;

        try {
            pluginResource = pm.getResourcesForApplication(mPlugin.getPackageName());
        } catch (NameNotFoundException e) {
            return DEFAULT_APPLY_TEXT;
        }

        if (mApplyTextId == 0) {
            synchronized (this) {
                if (mApplyTextResource != null) {
                    mApplyTextId = pluginResource.getIdentifier(
                            mApplyTextResource, "string", mPlugin.getPackageName());
                }
            }
        }

        if (mApplyTextId != 0) {
            return pluginResource.getString(mApplyTextId);
        }
        return DEFAULT_APPLY_TEXT;
    }

    /**
     * Get the name of a resource representing the Effect's apply text.
     *
     * @return resource name for apply text string resource
     */
    public String getApplyTextResourceString() {
        return mApplyTextResource;
    }

    /**
     * String appropriate for being used as the front part of a unique file name.
     * Attach the rest of the filename following this format:
     * [plugin unique name]_[uniqueId]_[content descriptor]
     * Example content descriptor: IMG_20140101.jpg
     *
     * @param context context to attach prefix to
     * @return file name prefix to attach a formatted unique file name to
     */
    public String getFileNamePrefix(Context context) {
        return getPlugin().getUniqueName();
    }

    /**
     * Formats a string to be used as a unique file name, usually with an extension.
     *
     * @param context for name generation
     * @param ending string to be attached to end of filename -- usually of the form [anything].[ext]
     * @return string in format this.getFileNamePrefix()_this.getUniqueId()_ending
     */
    public String formatUniqueFileName(Context context, String ending) {
        // For example, prefix "a.b", uniqueId 42 and ending "IMG_1.jpg" give "a.b_42_IMG_1.jpg".
        return String.format(FILE_NAME_FORMAT, getFileNamePrefix(context), getUniqueId(), ending);
    }

    /**
     * Checks if the given string is formatted correctly and matches the current uniqueId.
     * see SDK documentation for more on formatting.
     *
     * @param context for name generation
     * @param str text string for a possible file name
     * @return true if pattern is valid for this instance and false otherwise
     */
    public boolean isUniqueFileName(Context context, String str) {
        // Given "a.b_42_IMG_1.jpg", group 1 is "a.b" and group 2 is "42", because group 1 cannot
        // cross the first underscore. A null str makes the matcher throw NullPointerException.
        Matcher matcher = FILE_NAME_PATTERN.matcher(str);
        if (!matcher.matches()) {
            return false;
        }
        // Comparing group 2 as a string means "042" does not match uniqueId 42.
        return matcher.group(1).equals(getFileNamePrefix(context)) &&
                matcher.group(2).equals(String.valueOf(getUniqueId()));
    }

    /**
     * Get the Drawable icon of the Effect.
     *
     * @param context context for fetching resources
     * @return icon drawable
     */
    public Drawable getIcon(Context context) {
        PackageManager pm = context.getPackageManager();
        Resources pluginResource;

        try {
            pluginResource = pm.getResourcesForApplication(mPlugin.getPackageName());
        } catch (NameNotFoundException e) {
            Log.w(TAG, "Could not find icon for " + mPlugin.getPackageName());
            return null;
        }

        // This follows the same lazy lookup as getName, but against the "drawable" type.
        if (mIconId == 0) {
            synchronized (mLock) {
                if (mIconId == 0) {
                    mIconId = pluginResource.getIdentifier(
                            mIconResource, "drawable", mPlugin.getPackageName());
                }
            }
        }

        return pluginResource.getDrawable(mIconId);
    }

    /**
     * Get the name of a resource representing the Effect's icon.
     *
     * @return resource name for icon drawable resource
     */
    public String getIconResourceString() {
        return mIconResource;
    }

    /**
     * Gets the set UI buttons to be displayed when the effect is activated.
     *
     * @return button flags
     */
    int getButtonFlags() {
        return mBtnFlags;
    }

    /**
     * Gets the set processing flags to be used for this effect.
     *
     * @return flow flags
     */
    int getFlowFlags() {
        return mFlowFlags;
    }

    /**
     * Get the Uri for this Effect's {@link PluginContract.Effects} row.
     *
     * @return Uri or null if this instance is unregistered
     */
    public Uri getUri() {
        // UNREGISTERED equals the Builder's default id, so an Effect built without setId has no
        // Uri.
        if (mId == UNREGISTERED) {
            return null;
        }

        return ContentUris.withAppendedId(PluginContract.Effects.CONTENT_URI, mId);
    }

    /**
     * Get the Intent necessary to send media for post-processing to an effect. This
     * Intent is limited to the Plugin's package and must be sent only internally
     * inside a Plugin.
     *
     * @param uri input Uri for media to be manipulated
     * @param mimeType output mime type for media once Effect finishes
     * @return Intent with the EDIT action, or null if post-processing is not enabled
     */
    public Intent getPostProcessIntent(Uri uri, String mimeType) {
        // This returns null unless FLOW_FLAG_POST_PROCESSES survived build.
        if ((mFlowFlags & FLOW_FLAG_POST_PROCESSES) != 0) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(uri, mimeType);
            intent.addCategory("com.zenralia.ambient.intent.category.CAMERA_PLUGIN");
            // The package restriction means only the supplying plugin can receive this intent.
            intent.setPackage(mPlugin.getPackageName());
            // The extra carries the unique id, not the database id.
            intent.putExtra("com.zenralia.ambient.intent.extra.EFFECT_ID", mUniqueId);
            return intent;
        }

        return null;
    }

    /**
     * Get the Intent necessary to apply an Effect to an existing photo or video, such as those
     * stored in a media gallery. The Intent is limited to the CAMERA_PLUGIN
     * category and must be sent in an internal workflow.
     *
     * @param uri input Uri for photo or video to be Effected
     * @param mode the image or video mode an Effect should attempt to apply
     * @return Intent built with APPLY_CAMERA_EFFECT action, or null if not supported
     */
    public Intent getApplyEffectIntent(Uri uri, ApplyEffectMode mode) {
        // An intent is returned only when the Effect supports applying to existing media and the
        // requested mode is not one it lacks. A null mode with either apply flag set still yields
        // an intent.
        if (((mFlowFlags & FLOW_FLAG_APPLY_PHOTO) != 0) ||
                ((mFlowFlags & FLOW_FLAG_APPLY_VIDEO) != 0)) {
            // Check for agreement between Effect and specified mode
            if (((mFlowFlags & FLOW_FLAG_APPLY_VIDEO) == 0 && mode == ApplyEffectMode.VIDEO) ||
                    ((mFlowFlags & FLOW_FLAG_APPLY_PHOTO) == 0 && mode == ApplyEffectMode.PHOTO)) {
                return null;
            }

            Intent intent = new Intent("com.zenralia.ambient.intent.action.APPLY_CAMERA_EFFECT");
            intent.setData(uri);
            intent.addCategory("com.zenralia.ambient.intent.category.CAMERA_PLUGIN");
            intent.setPackage(mPlugin.getPackageName());
            intent.putExtra("com.zenralia.ambient.intent.extra.EFFECT_ID", mUniqueId);
            return intent;
        }

        return null;
    }

    /**
     * Gets the Mode for which this Effect was configured.
     *
     * @return Mode for which this Effect was configured
     */
    public Mode getMode() {
        return mMode;
    }

    /**
     * Returns whether the capture button is used for an Effect post-processed by the
     * Plugin directly.
     *
     * @return true if the capture button is required, false otherwise
     */
    public boolean isUsingCaptureButton() {
        return (mBtnFlags & BUTTON_FLAG_CAPTURE) != 0;
    }

    /**
     * Returns whether the pause button is used for an Effect post-processed by the
     * Plugin directly.
     *
     * @return true if the pause button is required, false otherwise
     */
    public boolean isUsingPauseButton() {
        return (mBtnFlags & BUTTON_FLAG_PAUSE) != 0;
    }

    /**
     * Returns whether the record button is used for an Effect post-processed by the
     * Plugin directly.
     *
     * @return true if the record button is required, false otherwise
     */
    public boolean isUsingRecordButton() {
        return (mBtnFlags & BUTTON_FLAG_RECORD) != 0;
    }

    /**
     * Get the Intent necessary to connect to a Plugin
     *
     * @return non-null if Plugin needs to be bound to Effect is PLUGIN only (not implicitly
     *         bound otherwise), otherwise null
     */
    public Intent getConnectionIntent() {
        // Only connect if this Effect uses a connection
        if ((mFlowFlags & FLOW_FLAG_PLUGIN) != 0) {
            Intent intent = new Intent("com.zenralia.ambient.intent.action.BIND_SERVICE");
            intent.addCategory("com.zenralia.ambient.intent.category.CAMERA_PLUGIN");
            intent.setPackage(mPlugin.getPackageName());
            intent.putExtra("com.zenralia.ambient.intent.extra.EFFECT_ID", mUniqueId);
            return intent;
        }

        return null;
    }

    @Override
    public int hashCode() {
        // The hash is the string "package:uniqueId", for example "p:7", so Effects with the same
        // unique id from different packages hash differently.
        return (mPlugin.getPackageName() + ":" + mUniqueId).hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof Effect) {
            Effect other = (Effect) object;
            // Equality is by Plugin and unique id only. Database id, resources and flags are
            // ignored.
            return mPlugin.equals(other.mPlugin) && mUniqueId == other.mUniqueId;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(Effect.class.getSimpleName())
                .append(" uniqueId=").append(getUniqueId())
                .append(" nameResId=").append(mNameId)
                .append(" nameResourceString=").append(getNameResourceString())
                .append(" iconId=").append(mIconId)
                .append(" iconResourceString=").append(getIconResourceString())
                .append(" shareTextId=").append(mShareTextId)
                .append(" shareTextResString=").append(getShareTextResourceString());

        return builder.toString();
    }

    /**
     * Parcelable requires this field to recreate Effects from a Parcel.
     */
    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel in) {
            return new Effect(in);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };
}
