/*
 * Carries an email, with subject, body, recipients and a date-time string, as deep-link content.
 * Each field is a plain String sent as one ClipData item under the Email label with the email MIME
 * type, and the fields are not parsed or checked beyond being non-null. Setters fill the fields
 * before build; when built from an Intent, the base constructor fills them through fromClipData.
 */
package com.zenralia.ambient.deeplink.linkcontent;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;

import com.zenralia.ambient.deeplink.DeepLink;

import java.security.InvalidParameterException;

/**
 * Inherits uri and type handling from the base class and adds only the four email fields.
 */
public class EmailDeepLinkContent extends BaseDeepLinkContent {

    private String recipients;
    private String subject;
    private String body;
    private String dateTime;


    public EmailDeepLinkContent(DeepLink receiver) {
        super(receiver, EMAIL_LABEL);
    }


    public EmailDeepLinkContent(Intent intent) {
        super(intent);
    }

    @Override
    public void fromClipData(ClipData clipData) {
        // Positions 0 to 3 are subject, body, recipients and dateTime, the same order generateClip
        // writes, so the ClipData must hold at least four items.
        subject = clipData.getItemAt(0).getText().toString();
        body = clipData.getItemAt(1).getText().toString();
        recipients = clipData.getItemAt(2).getText().toString();
        dateTime = clipData.getItemAt(3).getText().toString();
    }

    @Override
    public ClipData generateClip() throws InvalidParameterException {
        // All four fields are required; any null makes build report the parameter message together
        // with the metadata message.
        if (subject == null || body == null || recipients == null || dateTime == null) {
            throw new InvalidParameterException(INVALID_PARAMETER_EXCEPTION);
        }
        // The base class type, normally the Email label, becomes the ClipData label, and the
        // subject is the first item.
        ClipData clipData = new ClipData(type, MIMETYPES_EMAIL, new ClipData.Item(subject));
        clipData.addItem(new ClipData.Item(body));
        clipData.addItem(new ClipData.Item(recipients));
        clipData.addItem(new ClipData.Item(dateTime));
        return clipData;
    }

    @Override
    public Bundle generateExtras() {
        return new Bundle();
    }

    @Override
    public String toString() {
        // Debug text listing every field; a null field is printed as "null" by StringBuilder.
        StringBuilder builder = new StringBuilder();
        builder.append("EmailDeepLinkContent: ").append("type: ").append(type).append(" ")
                .append("subjet: ").append(subject).append(" ")
                .append("body: ").append(body).append(" ")
                .append("recipients: ").append(recipients).append(" ")
                .append("dataTime: ").append(dateTime);
        return builder.toString();
    }

    /**
     * recipients is a single String, so several addresses must already be joined by the caller.
     */
    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    // Alias of setRecipients
    public void setTo(String to) {
        recipients = to;
    }
}
