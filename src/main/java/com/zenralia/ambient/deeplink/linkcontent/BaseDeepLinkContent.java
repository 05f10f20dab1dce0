/*
 * Builds the ACTION_SEND Intent that carries one piece of deep-link content to a receiving app,
 * and reads such an Intent back into fields. Subclasses supply the payload through generateClip,
 * generateExtras and fromClipData. This class handles the receiver's category and package, the uri
 * and type extras, and error collection. Content is either created with a DeepLink receiver and a
 * type label, filled through setters and turned into an Intent with build, or created from a
 * received Intent, in which case fromIntent fills uri, type and the subclass fields during
 * construction.
 */
package com.zenralia.ambient.deeplink.linkcontent;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenralia.ambient.deeplink.DeepLink;

import java.security.InvalidParameterException;

/**
 * Base class all other DeepLinkContents should
 * be derived from.
 */
public abstract class BaseDeepLinkContent implements DeepLinkContent {

    private static final String INVALID_CATEGORY_EXCEPTION = "Category Was Null. ";
    private static final String INVALID_URI_EXCEPTION = "Uri Was Null. ";
    private static final String INVALID_TYPE_EXCEPTION = "Type Was Null. ";
    private static final String INVALID_CLIP_DATA_EXCEPTION = "MetaData could not be generated. ";
    private static final String INVALID_DEEP_LINK_EXCEPTION = "DeepLink was null. ";
    private static final String INVALID_PACKAGE_NAME_EXCEPTION =
            "Could not Retrieve Package Name";

    protected static final String INVALID_PARAMETER_EXCEPTION =
            "One or more parameters was null";

    /**
     * Source of the category name and target package in build; stays null when the instance was
     * made from an Intent, since fromIntent does not read it, so build then reports the missing
     * deep link.
     */
    protected DeepLink mReceiver;
    /**
     * Label sent as TYPE_EXTRA; subclasses also use it as the ClipData label.
     */
    protected String type;
    protected Uri uri;

    public static final String URI_EXTRA = "com.zenralia.ambient.intent.extra.EXTERNAL_LINK";
    public static final String TYPE_EXTRA = "com.cyanoge.ambient.intent.extra.TYPE_EXTRA";

    /**
     * Constructor used when information for the Intent
     * already exists. Ex: When the deeplink is coming
     * from an Intent
     *
     * @param intent intent used to build the content
     */
    protected BaseDeepLinkContent(Intent intent) {
        // Runs inside the superclass constructor, before the subclass constructor body, so
        // subclass fields filled by fromClipData must not have field initializers or those would
        // overwrite the values right after.
        fromIntent(intent);
    }

    /**
     * Constructor used when information for the intent
     * does not yet exist. An example would be when
     * creating a deeplink from here to another
     * third party app
     * @param receiver deeplink information for receiver
     * @param type type of message hint
     */
    protected BaseDeepLinkContent(DeepLink receiver, String type) {
        mReceiver = receiver;
        this.type = type;
    }

    @Override
    public final Intent build() throws InvalidParameterException {
        // Problems are appended here instead of thrown at once, so one exception lists every
        // missing piece; for example a null receiver and null uri give "DeepLink was null.
        // Category Was Null. Uri Was Null. Could not Retrieve Package Name" followed by any clip
        // messages.
        StringBuilder exceptionBuilder = new StringBuilder();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // setFlags replaces all flags, so the read grant is the only flag set on the Intent.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (mReceiver == null) {
            exceptionBuilder.append(INVALID_DEEP_LINK_EXCEPTION);
        }
        if (mReceiver == null || mReceiver.getDeepLinkContentType() == null) {
            exceptionBuilder.append(INVALID_CATEGORY_EXCEPTION);
        } else {
            intent.addCategory(mReceiver.getDeepLinkContentType().getName());
        }
        if (uri == null) {
            exceptionBuilder.append(INVALID_URI_EXCEPTION);
        } else {
            intent.putExtra(URI_EXTRA, uri.toString());
        }
        if (type == null) {
            exceptionBuilder.append(INVALID_TYPE_EXCEPTION);
        } else {
            intent.putExtra(TYPE_EXTRA, type);
        }
        String packageName = mReceiver == null ? null : mReceiver.getPackageName();
        if(mReceiver == null || packageName == null ) {
            exceptionBuilder.append(INVALID_PACKAGE_NAME_EXCEPTION);
        } else if (packageName != null && !packageName.equals(DeepLink.NO_PACKAGE)) {
            intent.setPackage(packageName);
        }

        ClipData clipData = null;
        try {
            clipData = generateClip();
        } catch (InvalidParameterException e) {
            exceptionBuilder.append(e.getMessage());
        }

        if (clipData == null) {
            exceptionBuilder.append(INVALID_CLIP_DATA_EXCEPTION);
        } else {
            intent.setClipData(clipData);
        }
        // Extras are merged even when errors were found; the exception below still discards the
        // Intent.
        intent.putExtras(generateExtras());

        if (exceptionBuilder.length() > 0) {
            throw new InvalidParameterException(exceptionBuilder.toString());
        }
        return intent;
    }

    @Override
    public void fromIntent(Intent intent) {
        // Requires the Intent to carry extras, otherwise getExtras returns null and the next line
        // throws a NullPointerException.
        Bundle extra = intent.getExtras();
        uri = Uri.parse(extra.getString(URI_EXTRA));
        type = extra.getString(TYPE_EXTRA);
        // Subclasses read their fields from ClipData items by position, matching the order their
        // generateClip writes them.
        fromClipData(intent.getClipData());
    }

    public String getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }


}
