/*
 * Carries a phone call, a number and a contact name, as deep-link content under the Call label and
 * call MIME type. Created with a receiver, it is filled through setters before build; created from
 * an Intent, the base constructor reads the two ClipData items back into the fields.
 */
package com.zenralia.ambient.deeplink.linkcontent;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;

import com.zenralia.ambient.deeplink.DeepLink;

import java.security.InvalidParameterException;

public class CallDeepLinkContent extends BaseDeepLinkContent {

    private String mNumber;
    private String mName;

    public CallDeepLinkContent(DeepLink receiver) {
        super(receiver, CALL_LABEL);
    }

    public CallDeepLinkContent(Intent intent) {
        super(intent);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        this.mNumber = number;
    }

    @Override
    public ClipData generateClip() throws InvalidParameterException {
        // Both fields are required; build catches this exception and adds its message to the
        // combined error instead of passing it straight to the caller.
        if (mName == null || mNumber == null) {
            throw new InvalidParameterException(INVALID_PARAMETER_EXCEPTION);
        }
        // Item 0 is the number and item 1 the name; fromClipData reads the same positions, so the
        // two methods must keep the same order.
        ClipData clipData = new ClipData(type, MIMETYPES_CALL, new ClipData.Item(mNumber));
        clipData.addItem(new ClipData.Item(mName));
        return clipData;
    }

    @Override
    public Bundle generateExtras() {
        // No extra data for calls; build merges this empty Bundle.
        return new Bundle();
    }

    @Override
    public void fromClipData(ClipData clipData) {
        mNumber = clipData.getItemAt(0).getText().toString();
        mName = clipData.getItemAt(1).getText().toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CallContet: ").append("type: ").append(type).append(" ")
                .append("mNumber: ").append(mNumber).append(" ").append("mName: ").append(mName);
        return builder.toString();
    }

}
