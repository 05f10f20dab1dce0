/*
 * Carries a calendar event, with title, attendees, a display date-time string and a description,
 * as deep-link content. The four Strings are sent as ClipData items under the Event label with the
 * event MIME type and read back by position. Setters fill the fields before build; when built from
 * an Intent, the base constructor fills them through fromClipData, so the fields have no
 * initializers.
 */
package com.zenralia.ambient.deeplink.linkcontent;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;

import com.zenralia.ambient.deeplink.DeepLink;

import java.security.InvalidParameterException;

public class EventDeepLinkContent extends BaseDeepLinkContent {

    private String eventTitle;
    private String attendees;
    private String prettyDateTime;
    private String eventDescription;

    public EventDeepLinkContent(DeepLink receiver) {
        super(receiver, EVENT_LABEL);
    }

    public EventDeepLinkContent(Intent intent) {
        super(intent);
    }

    @Override
    public ClipData generateClip() throws InvalidParameterException {
        // All four fields are required; any null makes build report the parameter message together
        // with the metadata message.
        if (attendees == null || prettyDateTime == null || eventDescription == null
                || eventTitle == null) {
            throw new InvalidParameterException(INVALID_PARAMETER_EXCEPTION);
        }
        // Item order is title, attendees, prettyDateTime, description; fromClipData reads the same
        // positions, so changing one method means changing the other.
        ClipData clipData = new ClipData(type, MIMETYPES_EVENT, new ClipData.Item(eventTitle));
        clipData.addItem(new ClipData.Item(attendees));
        clipData.addItem(new ClipData.Item(prettyDateTime));
        clipData.addItem(new ClipData.Item(eventDescription));
        return clipData;
    }

    @Override
    public void fromClipData(ClipData clipData) {
        // The ClipData must hold at least four items in the order generateClip writes them.
        eventTitle = clipData.getItemAt(0).getText().toString();
        attendees = clipData.getItemAt(1).getText().toString();
        prettyDateTime = clipData.getItemAt(2).getText().toString();
        eventDescription = clipData.getItemAt(3).getText().toString();
    }

    @Override
    public Bundle generateExtras() {
        // Events send no extras; build merges this empty Bundle.
        return new Bundle();
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getAttendees() {
        return attendees;
    }

    public void setAttendees(String attendees) {
        this.attendees = attendees;
    }

    public String getPrettyDateTime() {
        return prettyDateTime;
    }

    /**
     * The text is stored and sent as given, with no parsing or formatting of the date.
     */
    public void setPrettyDateTime(String dateTime) {
        this.prettyDateTime = dateTime;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints description before prettyDateTime, unlike the ClipData order; null fields appear
        // as "null".
        builder.append("EventDeepLinkContent: ").append("type: ").append(type).append(" ")
                .append("title: ").append(eventTitle).append(" ")
                .append("description: ").append(eventDescription).append(" ")
                .append("prettyDateTime: ").append(prettyDateTime).append(" ")
                .append("attendees: ").append(attendees);
        return builder.toString();
    }


}
