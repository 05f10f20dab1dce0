package com.zenralia.ambient.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.PendingResult;
import com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType;
import com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType;

import java.util.List;

/**
 * The {@link com.zenralia.ambient.deeplink.DeepLinkApi DeepLinkApi} interface defines the methods used to
 * retrieve DeepLinks and to create Intents for new linked items.
 */
public interface DeepLinkApi {

    /**
     * Interface fields are implicitly public, static and final, so this is a compile-time constant
     * shared by every implementation.
     */
    static final String DESCRIPTOR = "DeepLinkApi";

    /**
     * Creates an Intent request to create an event
     * @param title Title for the event.
     * @param location Location for the event.
     * @param description Description for the event.
     * @param mimetype MimeType for the object. Must not be {@code null}.
     * @param deepLink The deep link for the new item.
     * @param replyTo The DeepLink the new item relates to.
     * @return The new IntentRequest
     */
    Intent createEventIntent(@NonNull String title, @NonNull String location, @NonNull String description, @NonNull String mimetype,
                             @NonNull Uri deepLink, @NonNull DeepLink replyTo);

    /**
     *
     * Creates an Intent request to create an email
     * @param displayName Name for the email.
     * @param recipient The recipient's email address.
     * @return The new IntentRequest
     */
    Intent createEmailIntent(@NonNull String displayName, @NonNull String recipient, @NonNull String subject, @NonNull String body,
                                           @NonNull Uri deepLink, @NonNull DeepLink replyTo);
    /**
     * Creates an Intent request to create a call
     * @param displayName Name for the call.
     * @param phoneNumber Number to call.
     * @return The new IntentRequest
     */
    Intent createCallIntent(String displayName, @NonNull String phoneNumber, @NonNull Uri deepLink, @NonNull DeepLink replyTo) ;

    /**
     * Unlike the lookups below, this returns nothing and gives no PendingResult to wait on, so
     * callers cannot learn whether it succeeded. The client must be non-null; the application type
     * carries no nullness annotation.
     */
    public void openDeepLinkPreferences(@NonNull AmbientApiClient client, DeepLinkApplicationType deepLinkApplicationType);

    /**
     * Return display information of the default provider
     * @param client - A valid instance of AbstractAmbientApiClient. The instance must not be disconnected.
     * @param applicationType - The {@link com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType} of the link
     * @param contentType - The {@link com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType} of the link
     * @param query - The uri to look up
     * @return A {@link com.zenralia.ambient.common.api.PendingResult PendingResult} that resolves to a
     * {@link com.zenralia.ambient.deeplink.DeepLink.StringResultList StringResultList}
     */
    @NonNull
    PendingResult<DeepLink.StringResultList> getDefaultProviderDisplayInformation(@NonNull AmbientApiClient client,
                                                                                  @NonNull DeepLinkApplicationType applicationType,
                                                                                  @NonNull DeepLinkContentType contentType,
                                                                                  @NonNull Uri query);

    /**
     * Resolves to a single DeepLink wrapped in a DeepLinkResult rather than a list. It takes the
     * same four arguments as getDefaultProviderDisplayInformation, with the Uri as the item to
     * look up.
     */
    @NonNull
    PendingResult<DeepLink.DeepLinkResult> getDefaultOrGenericLink(@NonNull AmbientApiClient client,
                                                                        @NonNull DeepLinkApplicationType applicationType,
                                                                        @NonNull DeepLinkContentType contentType,
                                                                        @NonNull Uri query);

    /**
     * Checks whether the provided DeepLinkApplicationType is enabled.
     *
     * @param client - The {@link com.zenralia.ambient.common.api.AmbientApiClient AmbientApiClient}.
     * @param applicationType - The {@link com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType DeepLinkApplicationType} to check.
     * @return A {@link com.zenralia.ambient.common.api.PendingResult PendingResult}
     *          which resolves to a {@link com.zenralia.ambient.deeplink.DeepLink.BooleanResult BooleanResult}.
     */
    PendingResult<DeepLink.BooleanResult> isApplicationTypeEnabled(@NonNull AmbientApiClient client, DeepLinkApplicationType applicationType);

    /**
     * Retrieve a preferred DeepLink for a specific {@code Uri}.
     *
     *
     **/
    @NonNull
    PendingResult<DeepLink.DeepLinkResultList> getPreferredLinksForSingleItem(@NonNull AmbientApiClient client,
                                                                              @NonNull DeepLinkApplicationType applicationType,
                                                                              @NonNull DeepLinkContentType contentType,
                                                                              @Nullable Uri uri);
    /**
     * Retrieve preferred DeepLinks for a list of {@code Uri}s.
     **/
    @NonNull
    PendingResult<DeepLink.DeepLinkResultList> getPreferredLinksForList(@NonNull AmbientApiClient client,
                                                                 @NonNull DeepLinkApplicationType applicationType,
                                                                 @NonNull DeepLinkContentType contentType,
                                                                 @Nullable List<Uri> uriList);

    @NonNull
    PendingResult<DeepLink.DeepLinkResultList> getAllLinksInlist(@NonNull AmbientApiClient client,
                                                                          @NonNull DeepLinkApplicationType applicationType,
                                                                          @NonNull DeepLinkContentType contentType,
                                                                          @Nullable List<Uri> uriList);

    /**
     * The query here is a plain String rather than a Uri, and it may be null.
     * countLinksForAuthority takes exactly the same arguments, so a list and its count can be
     * requested with one set of values.
     */
    @NonNull
    PendingResult<DeepLink.DeepLinkResultList> getLinksForAuthority(@NonNull AmbientApiClient client,
                                                                    @NonNull DeepLinkApplicationType applicationType,
                                                                    @NonNull DeepLinkContentType contentType,
                                                                    @Nullable String query);

    /**
     * Retrieves the number of links for the given authority.
     * @param client - A valid instance of AbstractAmbientApiClient. The instance must not be disconnected.
     * @param applicationType - The {@link com.zenralia.ambient.deeplink.applicationtype.DeepLinkApplicationType} of the links
     * @param contentType - The {@link com.zenralia.ambient.deeplink.linkcontent.DeepLinkContentType} of the links
     * @param query - The authority query
     * @return A {@link com.zenralia.ambient.common.api.PendingResult PendingResult}
     *          which resolves to a {@link com.zenralia.ambient.deeplink.DeepLink.DeepLinkCountResult DeepLinkCountResult}.
     */
    @NonNull
    PendingResult<DeepLink.DeepLinkCountResult> countLinksForAuthority(@NonNull AmbientApiClient client,
                                                              @NonNull DeepLinkApplicationType applicationType,
                                                              @NonNull DeepLinkContentType contentType,
                                                              @Nullable String query);

}
