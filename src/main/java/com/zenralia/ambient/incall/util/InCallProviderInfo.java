/*
 * Holds the display attributes of one in-call plugin (titles, button texts, drawable resource ids
 * and component strings) together with its package, account and two state values, and carries them
 * across processes as a Parcelable. An instance is filled either from a styled attribute array
 * plus explicit package, account and state arguments, or from a full argument list; neither path
 * validates its input. writeToParcel and the private Parcel constructor must stay in step field by
 * field, and equals and hashCode together decide which instances count as the same entry.
 */
package com.zenralia.ambient.incall.util;

import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenralia.ambient.R;
import com.zenralia.ambient.incall.extension.ParcelableUtil;
import com.zenralia.ambient.internal.Objects;

public final class InCallProviderInfo implements Parcelable {
    private String mTitle, mSummary, mPackageName, mAccountType, mAccountHandle;
    /**
     * When the styled-array constructor finds no attribute, these resource-id fields hold -1 and
     * the string fields hold null.
     */
    private int mAuthenticationState, mStatus, mBrandIcon, mBadgeIcon;
    private int mLoginIcon, mActionOneIcon, mActionTwoIcon;
    private String mSubscriptionButtonText, mCreditsButtonText;
    private String mDependentPackage;
    private String mNudgeComponent;
    private String mT9HintDescription;
    private int mSingleColorBrandIcon;
    private int mImMimeIcon, mVoiceMimeIcon, mVideoMimeIcon;
    private String mActionOneTitle, mActionTwoTitle;

    /**
     * Reads every display attribute from the styled array but does not recycle it, so the caller
     * still owns the array and must recycle it. The argument named status is stored as the
     * authentication state returned by getAuthenticationState, while enabledState becomes
     * getStatus; for example, passing 2 and 1 gives getAuthenticationState() == 2 and getStatus()
     * == 1.
     */
    public InCallProviderInfo(TypedArray a, String packageName, String accountType,
                              String accountHandle, int status, int enabledState) {
        // TypedArray.getString returns null for an attribute the plugin did not declare, so any of
        // these text fields may be null.
        mTitle = a.getString(R.styleable.InCallService_inCallPluginTitle);
        mSummary = a.getString(R.styleable.InCallService_inCallPluginDescription);
        mActionOneTitle = a.getString(R.styleable.InCallService_pluginActionOneTitle);
        mActionTwoTitle = a.getString(R.styleable.InCallService_pluginActionTwoTitle);
        // getResourceId returns the -1 default when the attribute is absent or is not a resource
        // reference, so -1 here means no icon was supplied.
        mBrandIcon = a.getResourceId(R.styleable.InCallService_pluginBrandIcon, -1);
        mSingleColorBrandIcon = a.getResourceId(R.styleable.InCallService_pluginSingleColorBrandIcon, -1);
        mBadgeIcon = a.getResourceId(R.styleable.InCallService_pluginBadgeIcon, -1);
        mLoginIcon = a.getResourceId(R.styleable.InCallService_pluginLoginIcon, -1);
        mActionOneIcon = a.getResourceId(R.styleable.InCallService_pluginActionOneIcon, -1);
        mActionTwoIcon = a.getResourceId(R.styleable.InCallService_pluginActionTwoIcon, -1);
        mCreditsButtonText = a.getString(R.styleable.InCallService_pluginCreditsButtonText);
        mSubscriptionButtonText = a.getString(R.styleable.InCallService_pluginSubscriptionButtonText);
        mNudgeComponent = a.getString(R.styleable.InCallService_pluginNudgeService);
        mT9HintDescription = a.getString(R.styleable.InCallService_pluginT9HintDescription);
        mImMimeIcon = a.getResourceId(R.styleable.InCallService_pluginImMimeIcon, -1);
        mVideoMimeIcon = a.getResourceId(R.styleable.InCallService_pluginVideoMimeIcon, -1);
        mVoiceMimeIcon = a.getResourceId(R.styleable.InCallService_pluginVoiceMimeIcon, -1);
        mPackageName = packageName;
        mAccountType = accountType;
        mAccountHandle = accountHandle;
        mAuthenticationState = status;
        mStatus = enabledState;
        mDependentPackage = a.getString(R.styleable.InCallService_pluginDependentPackage);
    }

    /**
     * Stores every value exactly as given, with no defaults. imageId becomes the brand icon and
     * niceImageId the single-color brand icon. The three mime icons arrive in im, video, voice
     * order, not the im, voice, video order of the field declaration.
     */
    public InCallProviderInfo(String title, String summary, String actionOneTitle,
            String actionTwoTitle, int imageId, int niceImageId, int badgeId, int loginImage,
            int actionOneDrawable, int actionTwoDrawable, String creditsButton,
            String subscriptionButton, String nudgeComponent, String t9HintDescription,
            int imIcon, int videoIcon, int voiceIcon,
            String packageName, String accountType, String accountHandle,
            int authState, int enabledState, String dependentPackage) {
        mTitle = title;
        mSummary = summary;
        mActionOneTitle = actionOneTitle;
        mActionTwoTitle = actionTwoTitle;
        mBrandIcon = imageId;
        mSingleColorBrandIcon = niceImageId;
        mBadgeIcon = badgeId;
        mLoginIcon = loginImage;
        mActionOneIcon = actionOneDrawable;
        mActionTwoIcon = actionTwoDrawable;
        mCreditsButtonText = creditsButton;
        mSubscriptionButtonText = subscriptionButton;
        mNudgeComponent = nudgeComponent;
        mT9HintDescription = t9HintDescription;
        mImMimeIcon = imIcon;
        mVideoMimeIcon = videoIcon;
        mVoiceMimeIcon = voiceIcon;
        mPackageName = packageName;
        mAccountType = accountType;
        mAccountHandle = accountHandle;
        mAuthenticationState = authState;
        mStatus = enabledState;
        mDependentPackage = dependentPackage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSummary() {
        return mSummary;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getAccountHandle() {
        return mAccountHandle;
    }

    public int getAuthenticationState() {
        return mAuthenticationState;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getBrandIcon() {
        return mBrandIcon;
    }

    public int getSingleColorBrandIcon() {
        return mSingleColorBrandIcon;
    }

    public int getBadgeIcon() {
        return mBadgeIcon;
    }

    public int getLoginIcon() {
        return mLoginIcon;
    }

    public int getActionOneIcon() {
        return mActionOneIcon;
    }

    public int getActionTwoIcon() {
        return mActionTwoIcon;
    }

    public String getActionOneTitle(){
        return mActionOneTitle;
    }

    public String getActionTwoTitle(){
        return mActionTwoTitle;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSubscriptionButtonText() {
        return mSubscriptionButtonText;
    }

    public String getCreditsButtonText() {
        return mCreditsButtonText;
    }

    public String getNudgeComponent() {
        return mNudgeComponent;
    }

    public String getDependentPackage() {
        return mDependentPackage;
    }

    /**
     * Although deprecated, this value is still stored, parceled and compared in equals like every
     * other field.
     */
    @Deprecated
    public String getT9HintDescription() {
        return mT9HintDescription;
    }

    public int getImMimeIcon() {
        return mImMimeIcon;
    }

    public int getVideoMimeIcon() {
        return mVideoMimeIcon;
    }

    public int getVoiceMimeIcon() {
        return mVoiceMimeIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The ParcelableUtil writer brackets the field values between start and finish; the
        // private Parcel constructor opens the matching reader in the same way.
        ParcelableUtil.Writer output = ParcelableUtil.getWriter(out);
        output.start(0);
        // Parcel reads are positional, so the private Parcel constructor must read the fields back
        // in exactly this sequence. Any added or reordered field must change both places
        // identically, or every later value lands in the wrong field.
        out.writeString(mTitle);
        out.writeString(mSummary);
        out.writeString(mPackageName);
        out.writeString(mActionOneTitle);
        out.writeString(mActionTwoTitle);
        out.writeString(mAccountType);
        out.writeString(mAccountHandle);
        out.writeInt(mAuthenticationState);
        out.writeInt(mStatus);
        out.writeInt(mBrandIcon);
        out.writeInt(mBadgeIcon);
        out.writeInt(mLoginIcon);
        out.writeInt(mActionOneIcon);
        out.writeInt(mActionTwoIcon);
        out.writeString(mSubscriptionButtonText);
        out.writeString(mCreditsButtonText);
        out.writeString(mNudgeComponent);
        out.writeString(mDependentPackage);
        out.writeString(mT9HintDescription);
        out.writeInt(mSingleColorBrandIcon);
        out.writeInt(mImMimeIcon);
        out.writeInt(mVideoMimeIcon);
        out.writeInt(mVoiceMimeIcon);
        output.finish();
    }

    /**
     * Android uses this to rebuild instances. createFromParcel delegates to the private
     * constructor, and newArray returns an array of null slots for the framework to fill.
     */
    public static final Creator<InCallProviderInfo> CREATOR =
            new Creator<InCallProviderInfo>() {
                @Override
                public InCallProviderInfo createFromParcel(Parcel in) {
                    return new InCallProviderInfo(in);
                }

                @Override
                public InCallProviderInfo[] newArray(int size) {
                    return new InCallProviderInfo[size];
                }
            };

    private InCallProviderInfo(Parcel in) {
        ParcelableUtil.Reader input = ParcelableUtil.getReader(in);
        // If start reports a negative value, the block is skipped and every field keeps its Java
        // default: null strings and 0 ints, so icons become 0 rather than the -1 the styled
        // constructor uses. finish is called on both paths.
        if (input.start() >= 0) {
            mTitle = in.readString();
            mSummary = in.readString();
            mPackageName = in.readString();
            mActionOneTitle = in.readString();
            mActionTwoTitle = in.readString();
            mAccountType = in.readString();
            mAccountHandle = in.readString();
            mAuthenticationState = in.readInt();
            mStatus = in.readInt();
            mBrandIcon = in.readInt();
            mBadgeIcon = in.readInt();
            mLoginIcon = in.readInt();
            mActionOneIcon = in.readInt();
            mActionTwoIcon = in.readInt();
            mSubscriptionButtonText = in.readString();
            mCreditsButtonText = in.readString();
            mNudgeComponent = in.readString();
            mDependentPackage = in.readString();
            mT9HintDescription = in.readString();
            mSingleColorBrandIcon = in.readInt();
            mImMimeIcon = in.readInt();
            mVideoMimeIcon = in.readInt();
            mVoiceMimeIcon = in.readInt();
        }
        input.finish();
    }

    @Override
    public boolean equals(Object o) {
         // instanceof also rejects null, so equals(null) returns false without a separate check.
         if (!(o instanceof InCallProviderInfo)) {
             return false;
         }

         InCallProviderInfo p = (InCallProviderInfo) o;
         // All 23 fields take part, strings through Objects.equals and ints through ==. Two
         // entries that differ only in mStatus, such as 1 versus 0, are therefore not equal.
         return Objects.equals(p.mTitle, mTitle) &&
                 Objects.equals(p.mSummary, mSummary) &&
                 Objects.equals(p.mPackageName, mPackageName) &&
                 Objects.equals(p.mActionOneTitle, mActionOneTitle) &&
                 Objects.equals(p.mActionTwoTitle, mActionTwoTitle) &&
                 Objects.equals(p.mAccountType, mAccountType) &&
                 Objects.equals(p.mAccountHandle, mAccountHandle) &&
                 p.mAuthenticationState == mAuthenticationState &&
                 p.mStatus == mStatus &&
                 p.mBrandIcon == mBrandIcon &&
                 p.mBadgeIcon == mBadgeIcon &&
                 p.mLoginIcon == mLoginIcon &&
                 p.mActionOneIcon == mActionOneIcon &&
                 p.mActionTwoIcon == mActionTwoIcon &&
                 Objects.equals(p.mSubscriptionButtonText, mSubscriptionButtonText) &&
                 Objects.equals(p.mCreditsButtonText, mCreditsButtonText) &&
                 Objects.equals(p.mNudgeComponent, mNudgeComponent) &&
                 Objects.equals(p.mDependentPackage, mDependentPackage) &&
                 Objects.equals(p.mT9HintDescription, mT9HintDescription) &&
                 p.mSingleColorBrandIcon == mSingleColorBrandIcon &&
                 p.mImMimeIcon == mImMimeIcon &&
                 p.mVideoMimeIcon == mVideoMimeIcon &&
                 p.mVoiceMimeIcon == mVoiceMimeIcon;
    }

    @Override
    public int hashCode() {
        // Hashes only four of the fields that equals compares. This keeps the contract, because
        // equal objects share those four values and so get the same hash. Entries for the same
        // package and account that differ in state or icons collide in hash-based collections and
        // are then told apart by equals. Any field removed from equals must also be removed from
        // this list.
        return java.util.Objects.hash(mPackageName, mTitle, mAccountType, mAccountHandle);
    }
}
