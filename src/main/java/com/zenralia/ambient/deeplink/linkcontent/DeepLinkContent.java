package com.zenralia.ambient.deeplink.linkcontent;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;

import java.security.InvalidParameterException;

/**
 * Sender and receiver share this contract. build() writes the intent, and fromIntent reads it
 * back, handing the clip to fromClipData.
 */
public interface DeepLinkContent {

    public static final String DESCRIPTOR = "DeepLinkApi";
    /**
     * These labels are passed as the type by the subclasses, and the type also becomes the clip
     * label.
     */
    public static final String EMAIL_LABEL = "Email";
    public static final String EVENT_LABEL = "Event";
    public static final String CALL_LABEL = "Call";

    public static final String DEEP_LINK_VIEW_INTENT = "com.zenralia.intent.VIEW";

    /**
     * These are one-element arrays because ClipData takes an array of MIME types.
     */
    public static final String[] MIMETYPES_EMAIL = {"application/com.zenralia.ambient.EMAIL"};
    public static final String[] MIMETYPES_EVENT = {"application/com.zenralia.ambient.EVENT"};
    public static final String[] MIMETYPES_CALL = {"application/com.zenralia.ambient.CALL"};

    /**
     * Method used to translate object into Intent to be launched
     *
     * @return Intent
     */
    public Intent build();

    /**
     * Method used to translate object into ClipData, which
     * contains the object's information
     */
    public ClipData generateClip() throws InvalidParameterException;

    /**
     * Sometimes Intents contain extra data that we
     * want to provide for receiving deeplinks. This
     * method encapsulates that.
     *
     * @return Bundle extra
     */
    public Bundle generateExtras();

    /**
     * Method to marshal ClipData and assign
     * data to private members of this class
     *
     * @param clipData information from original Intent
     */
    public void fromClipData(ClipData clipData);

    /**
     * This method will cause the instance to marshal
     * external information and fill in the private members
     * with appropriate data.
     *
     * @param intent Intent to read the information from
     */
    public void fromIntent(Intent intent);
}
