/*
 * Checks DeepLink as a value. It covers the label chosen for each mix of package and existing
 * content, the view intent it builds, its icon, and a parcel round trip that must keep equals and
 * hashCode. It also checks that DeepLinkApiImpl's send intents for calls, emails and events read
 * back through the matching content classes. Missing fields must be reported together in one
 * exception. No service or client is used, since the API methods here only build intents.
 */
package com.zenralia.ambient.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType;
import com.zenralia.ambient.deeplink.linkcontent.BaseDeepLinkContent;
import com.zenralia.ambient.deeplink.linkcontent.CallDeepLinkContent;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContent;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;
import com.zenralia.ambient.deeplink.linkcontent.EmailDeepLinkContent;
import com.zenralia.ambient.deeplink.linkcontent.EventDeepLinkContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static final Uri ITEM = Uri.parse("content://com.example.mail/messages/7");

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final DeepLinkApiImpl mApi = new DeepLinkApiImpl();

    /**
     * A NOTE link for email content with the default icon and color; only the package and
     * alreadyHasContent vary, and these alone choose the label.
     */
    private static DeepLink link(String packageName, boolean alreadyHasContent) {
        DeepLinkApplicationType note = DeepLinkApplicationType.NOTE;
        return new DeepLink("Notes", DeepLinkContentType.EMAIL, note, packageName,
                DeepLink.DEFAULT_ICON, DeepLink.DEFAULT_COLOR, new Intent(note.getAction()), ITEM,
                alreadyHasContent);
    }

    @Test
    public void deepLinkShowsLabelViewIntentIconAndSurvivesParcel() {
        DeepLink existing = link("com.example.notes", true);
        DeepLink generic = link(DeepLink.NO_PACKAGE, false);
        // Existing content gives "Open in" plus the label; a named package without content gives
        // the type's phrase plus "with Notes"; NO_PACKAGE leaves the app name out.
        assertEquals("Open in Notes", existing.getDisplayLabel(mContext));
        assertEquals("Take a note with Notes",
                link("com.example.notes", false).getDisplayLabel(mContext));
        assertEquals("Take a note", generic.getDisplayLabel(mContext));

        // The view intent targets the link's package and carries the item URI as an extra.
        Intent view = existing.createViewIntent();
        assertEquals(DeepLinkContent.DEEP_LINK_VIEW_INTENT, view.getAction());
        assertEquals("com.example.notes", view.getPackage());
        assertEquals(ITEM, view.getParcelableExtra(BaseDeepLinkContent.URI_EXTRA));
        // With NO_PACKAGE the view intent names no package.
        assertNull(generic.createViewIntent().getPackage());

        assertNotNull(existing.getDrawableIcon(mContext));

        Parcel parcel = Parcel.obtain();
        existing.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound to 0 before reading back.
        parcel.setDataPosition(0);
        DeepLink readBack = DeepLink.CREATOR.createFromParcel(parcel);
        assertEquals(existing, readBack);
        // Finding the read-back copy in a HashSet checks that hashCode agrees with equals.
        assertTrue(new HashSet<>(Arrays.asList(existing)).contains(readBack));
        parcel.recycle();

        // Both type enums are Parcelable, so they go into a Bundle, and putting them adds no file
        // descriptors.
        Bundle types = new Bundle();
        types.putParcelable("content", DeepLinkContentType.EVENT);
        types.putParcelable("application", DeepLinkApplicationType.TASK);
        assertFalse(types.hasFileDescriptors());
    }

    @Test
    public void sendIntentsCarryTheirContentBack() {
        DeepLink receiver = link("com.example.notes", false);

        // The call intent is an ACTION_SEND for the receiver's package, tagged with the link's
        // content type name as a category.
        Intent intent = mApi.createCallIntent("Ann", "555-0100", ITEM, receiver);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.example.notes", intent.getPackage());
        assertTrue(intent.hasCategory(DeepLinkContentType.EMAIL.getName()));
        // Reading it back through CallDeepLinkContent gives the call label, the item URI, the name
        // and the number.
        CallDeepLinkContent call = new CallDeepLinkContent(intent);
        assertEquals(Arrays.asList(DeepLinkContent.CALL_LABEL, ITEM, "Ann", "555-0100"),
                Arrays.asList(call.getType(), call.getUri(), call.getName(), call.getNumber()));

        // The email arguments come back as subject, body, date and time, and recipients, in
        // argument order.
        EmailDeepLinkContent email = new EmailDeepLinkContent(mApi.createEmailIntent("Hi",
                "See you", "Mon 9:00", "ann@example.com", ITEM, receiver));
        assertEquals(Arrays.asList(DeepLinkContent.EMAIL_LABEL, "Hi", "See you", "Mon 9:00",
                "ann@example.com"), Arrays.asList(email.getType(), email.getSubject(),
                email.getBody(), email.getDateTime(), email.getRecipients()));

        // The event arguments come back as title, attendees, formatted date and time, and
        // description.
        EventDeepLinkContent event = new EventDeepLinkContent(mApi.createEventIntent("Lunch",
                "Ann, Bob", "Tue 12:00", "Plans", ITEM, receiver));
        assertEquals(Arrays.asList(DeepLinkContent.EVENT_LABEL, "Lunch", "Ann, Bob", "Tue 12:00",
                "Plans"), Arrays.asList(event.getType(), event.getEventTitle(),
                event.getAttendees(), event.getPrettyDateTime(), event.getEventDescription()));
    }

    @Test
    public void missingFieldsAreNamedInOneException() {
        // The body and the URI are both null, and the one message names the null URI, the null
        // parameters and the failed metadata, so every check runs before the throw.
        InvalidParameterException e = assertThrows(InvalidParameterException.class,
                () -> mApi.createEmailIntent("Hi", null, "Mon 9:00", "ann@example.com", null,
                        link("com.example.notes", false)));
        assertTrue(e.getMessage(), e.getMessage().contains("Uri Was Null")
                && e.getMessage().contains("One or more parameters was null")
                && e.getMessage().contains("MetaData could not be generated"));
    }
}
