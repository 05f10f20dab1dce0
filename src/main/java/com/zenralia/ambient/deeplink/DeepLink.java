/*
 * Holds one parcelable deep link: display name, package, icon resource id, color, intent, URI,
 * content and application types, and whether the linked content already exists. Instances come
 * from the public constructor or from a Parcel through CREATOR, which reads the fields back in the
 * same order that writeToParcel writes them. From this state the class builds a view Intent, loads
 * an icon from the owning package's resources and picks a localized label through the application
 * type. Nested BaseResult subclasses carry booleans, counts, strings and link lists as call
 * results.
 */
package com.zenralia.ambient.deeplink;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zenralia.ambient.R;
import com.zenralia.ambient.common.api.internal.BaseResult;
import com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType;
import com.zenralia.ambient.deeplink.linkcontent.BaseDeepLinkContent;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContent;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;

import java.util.List;

/**
 * The DeepLink class represents a single DeepLink to an item on a device
 */
public class DeepLink implements Parcelable{
    public static final String TAG = "SDK.DeepLink";

    /**
     * Package name for a link that belongs to no app; with it createViewIntent leaves the Intent
     * unbound to a package, and getDisplayLabel falls back to the generic create label unless
     * content already exists.
     */
    public static final String NO_PACKAGE = "NO_PACKAGE";

    private String mDisplayName;
    private String mPackageName;
    private int mIcon;
    private int mColor;
    private Intent mIntent;
    private boolean mAlreadyHasContent;
    private Uri mUri;
    private DeepLinkContentType mDeepLinkContentType;
    private DeepLinkApplicationType mApplicationType;

    /**
     * Icon value that makes getDrawableIcon use the bundled note-add drawable instead of looking
     * up a resource id in another package.
     */
    public static final int DEFAULT_ICON = -1;
    public static final int DEFAULT_COLOR = -2;

    public DeepLink(@NonNull String displayName,
                    @NonNull DeepLinkContentType deepLinkContentType,
                    @NonNull DeepLinkApplicationType applicationType,
                    @NonNull String packageName,
                    @NonNull int icon,
                    @NonNull int color,
                    @NonNull Intent intent,
                    @NonNull Uri uri,
                    @NonNull boolean alreadyHasContent) {
        mDisplayName = displayName;
        mDeepLinkContentType = deepLinkContentType;
        mPackageName = packageName;
        mIcon = icon;
        mColor = color;
        mIntent = intent;
        mApplicationType = applicationType;
        mUri = uri;
        mAlreadyHasContent = alreadyHasContent;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either one without
     * the other shifts every later field and corrupts the object.
     */
    private DeepLink(Parcel in) {
       mIntent = Intent.CREATOR.createFromParcel(in);
        mIcon = in.readInt();
        mColor = in.readInt();
        mPackageName = in.readString();
        mDeepLinkContentType = DeepLinkContentType.CREATOR.createFromParcel(in);
        mDisplayName = in.readString();
        mApplicationType = DeepLinkApplicationType.CREATOR.createFromParcel(in);
        mUri = Uri.CREATOR.createFromParcel(in);
        // The boolean travels as a byte, and any non-zero value reads back as true.
        mAlreadyHasContent = in.readByte() != 0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Every object field must be non-null here, because calling writeToParcel or writing
        // through a null reference throws a NullPointerException.
        mIntent.writeToParcel(out, flags);
        out.writeInt(mIcon);
        out.writeInt(mColor);
        out.writeString(mPackageName);
        mDeepLinkContentType.writeToParcel(out, 0);
        out.writeString(mDisplayName);
        mApplicationType.writeToParcel(out, 0);
        mUri.writeToParcel(out, 0);
        out.writeByte((byte) (mAlreadyHasContent ? 1 : 0));
    }

    public static final Creator<DeepLink> CREATOR = new Creator<DeepLink>() {
        @Override
        public DeepLink createFromParcel(Parcel in) {
            return new DeepLink(in);
        }

        @Override
        public DeepLink[] newArray(int size) {
            return new DeepLink[size];
        }
    };

    public String getDisplayName() {
        return mDisplayName;
    }

    public DeepLinkContentType getDeepLinkContentType() {
        return mDeepLinkContentType;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getIcon() {
        return mIcon;
    }
    /**
     * Return the DeepLink's color
     *
     */
    public int getColor() {
        return mColor;
    }

    /**
     * Return the Intent associated with this DeepLink
     */
    protected Intent getIntent() {
        return mIntent;
    }

    public boolean getAlreadyHasContent() {
        return mAlreadyHasContent;
    }

    /**
     * Returns true if a DeepLink represents the same deep link, including mAlreadyHasContent
     */
    @Override
    public boolean equals(Object o) {
        if(o == null) return false;
        if(!(o instanceof DeepLink)) return false;
        DeepLink rhs = (DeepLink) o;

        // Compares icon, package, display name, URI and the content flag by value, and the two
        // type objects by reference, so two links that differ only in color or intent are equal; a
        // null package or display name on this side throws.
        return mIcon == rhs.mIcon
                && mPackageName.equals(rhs.getPackageName())
                && mDeepLinkContentType == rhs.mDeepLinkContentType
                && mApplicationType == rhs.getApplicationType()
                && mDisplayName.equals(rhs.mDisplayName)
                && mUri.equals(rhs.mUri)
                && mAlreadyHasContent == rhs.mAlreadyHasContent;
    }

    @Override
    public int hashCode() {
        // Hashes only package, display name and URI, all of which equals also compares, so equal
        // links always produce equal hash codes.
        return java.util.Objects.hash(mPackageName, mDisplayName, mUri);
    }

    /**
     * Return the URI associated with this DeepLink
     */
    public Uri getUri() {
        return mUri;
    }

    /**
     * Builds a one-line debug string of every field, including the Intent's toString.
     */
    public String getLoggableFormat() {
        StringBuilder sb = new StringBuilder();
        sb.append("DisplayName: ")
          .append(mDisplayName)
          .append(" DeepLinkContentType: ")
          .append(mDeepLinkContentType.getName())
          .append(" package: ")
          .append(getPackageName())
          .append(" mIcon: ")
          .append(mIcon)
          .append(" mColor: ")
          .append(mColor)
          .append(" mIntent: ")
          .append(mIntent.toString())
          .append(" alreadyHasContent: ")
          .append(mAlreadyHasContent)
          .append("uri: " + mUri);
        return sb.toString();
    }

    public DeepLinkApplicationType getApplicationType() {
        return mApplicationType;
    }

    /**
     * Builds a new Intent rather than returning the stored one, carrying the deep-link view
     * action, the URI as an extra and the default category. For example, a link whose package is
     * NO_PACKAGE gets no package set, so any app that handles the action may receive it.
     */
    public Intent createViewIntent() {
        Intent view = new Intent();
        if(!NO_PACKAGE.equals(mPackageName)) {
            view.setPackage(mPackageName);
        }
        view.setAction(DeepLinkContent.DEEP_LINK_VIEW_INTENT);
        view.putExtra(BaseDeepLinkContent.URI_EXTRA, mUri);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        return view;
    }


    /**
     * The icon id refers to the link's own package, so it is resolved through that app's Resources
     * from the PackageManager. If that package is not installed, the error is logged and null is
     * returned; DEFAULT_ICON skips the lookup and returns the bundled drawable.
     */
    public Drawable getDrawableIcon(Context context) {
        Drawable drawable = null;
        if(mIcon != DEFAULT_ICON) {
            try {
                PackageManager manager = context.getPackageManager();
                Resources resources = manager.getResourcesForApplication(mPackageName);
                drawable = resources.getDrawable(mIcon, null);

            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        } else {
            drawable = getDefaultDrawable(context);
        }
        return drawable;
    }

    /**
     * Chooses one of three labels from the application type. For example, with content present and
     * the name "Budget", the view-with format string has "Budget" substituted. With no content and
     * either NO_PACKAGE or a null name, the generic create label is used. Otherwise the
     * create-with format string receives the name.
     */
    public String getDisplayLabel(Context context) {
        if (mAlreadyHasContent && (mDisplayName != null)) {
            return String.format(mApplicationType.getViewWithLabel(context), mDisplayName);
        } else {
            if ((mPackageName.equals(NO_PACKAGE))||(mDisplayName == null)) {
                return mApplicationType.getGenericCreateLinkLabel(context);
            } else {
                return String.format(mApplicationType.getCreateWithLabel(context), mDisplayName);
            }
        }
    }

    /**
     * Loads the bundled note-add icon from the calling context's own resources; getDisplayLabel
     * and getDrawableIcon are the only paths that fall back to local resources.
     */
    private Drawable getDefaultDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.ic_note_add_white_24dp);
    }


    /**
     * Result wrapper holding a single boolean, for example whether an application type is enabled;
     * the no-argument constructor leaves it false.
     */
    public static class BooleanResult extends BaseResult{
        boolean mResult;

        BooleanResult() {}

        BooleanResult(boolean result) { mResult = result; }
        public boolean getResults() {
            return mResult;
        }

        public void setResults(boolean results) {
            mResult = results;
        }
    }

    /**
     * Result wrapper holding a list of links; the list stays null until it is set or passed to the
     * constructor.
     */
    public static class DeepLinkResultList extends BaseResult{
        List<DeepLink>  mResults;

        DeepLinkResultList() {}

        DeepLinkResultList(List<DeepLink> results) { mResults = results; }
        public List<DeepLink> getResults() {
            return mResults;
        }

        public void setResults(List<DeepLink> results) {
            mResults = results;
        }
    }

    /**
     * Result wrapper holding one link, which is null when created without an argument.
     */
    public static class DeepLinkResult extends BaseResult{
        DeepLink mResult;

        DeepLinkResult() {}

        DeepLinkResult(DeepLink result) {
            mResult = result;
        }
        public DeepLink getResult() {
            return mResult;
        }

        public void setResult(DeepLink result) {
            mResult = result;
        }
    }

    /**
     * Result wrapper holding a link count, which is zero when created without an argument.
     */
    public static class DeepLinkCountResult extends BaseResult{
        int mResult;

        DeepLinkCountResult() {}

        DeepLinkCountResult(int result) {
            mResult = result;
        }
        public int getResult() {
            return mResult;
        }

        public void setResult(int result) {
            mResult = result;
        }
    }

    /**
     * Result wrapper holding a list of strings, such as provider display information; the list is
     * null until it is set.
     */
    public static class StringResultList extends BaseResult{
        List<String> mResults;

        StringResultList() {}

        StringResultList(List<String> results) {
            mResults = results;
        }
        public List<String> getResults() {
            return mResults;
        }

        public void setResults(List<String> results) {
            mResults = results;
        }
    }
}
