/*
 * Checks that the in-call parcelables come back whole after a write and read through a Parcel, and
 * that the credit provider and listener interfaces carry calls across a binder. roundTrip writes a
 * value followed by a marker and reads it back through the type's CREATOR. Most copies are
 * compared by value through a HashSet lookup, which tests hashCode as well as equals. In the
 * binder test each local Stub is wrapped by RemoteInCall.remote, so every call is parceled. Every
 * callback adds to one shared list, and the final assertion checks the order of those entries.
 */
package com.zenralia.ambient.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.AttributeSet;

import com.zenralia.ambient.R;
import com.zenralia.ambient.incall.extension.CreditBalance;
import com.zenralia.ambient.incall.extension.CreditInfo;
import com.zenralia.ambient.incall.extension.GetCreditInfoResult;
import com.zenralia.ambient.incall.extension.HintTextResult;
import com.zenralia.ambient.incall.extension.IAuthenticationListener;
import com.zenralia.ambient.incall.extension.ICallCreditListener;
import com.zenralia.ambient.incall.extension.ICallCreditProvider;
import com.zenralia.ambient.incall.extension.SubscriptionInfo;
import com.zenralia.ambient.incall.util.InCallProviderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InCallParcelsTest {

    /**
     * The Robolectric application, used to resolve styled attributes and to create the
     * PendingIntent.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Writes the value, then a marker, so a reader that stops short or runs over is seen.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // The marker is read back after createFromParcel. If the reader took fewer or more
            // bytes than the writer wrote, readInt lands on other data and the assertion fails.
            parcel.writeInt(42);
            // Writing leaves the position at the end of the data, so reading must start again from
            // 0.
            parcel.setDataPosition(0);
            T read = creator.createFromParcel(parcel);
            assertEquals(42, parcel.readInt());
            return read;
        } finally {
            // In a finally block, so the parcel goes back to the pool even when the marker
            // assertion throws.
            parcel.recycle();
        }
    }

    @Test
    public void providerInfoFromStyledAttributesAndThroughAParcel() {
        // Summary and badge icon are left out on purpose, so the assertions below check their
        // defaults: null for the summary and -1 for the badge icon.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.inCallPluginTitle, "Voip")
                .addAttribute(R.attr.pluginNudgeService, "com.example.voip/.Nudge")
                .addAttribute(R.attr.pluginBrandIcon, "@android:drawable/sym_action_call")
                .addAttribute(R.attr.pluginVoiceMimeIcon, "@android:drawable/sym_call_outgoing")
                .build();
        // Resolves the "@android:drawable/..." references to resource ids, which the icon getters
        // later return as android.R.drawable constants.
        TypedArray a = mApp.obtainStyledAttributes(attrs, R.styleable.InCallService);
        InCallProviderInfo info = new InCallProviderInfo(a, "com.example.voip", "type", "ann", 1, 2);
        // The array is recycled before any getter runs, so the constructor must copy every value
        // out of it during the call.
        a.recycle();

        assertEquals("Voip", info.getTitle());
        assertEquals("com.example.voip/.Nudge", info.getNudgeComponent());
        assertNull(info.getSummary());
        assertEquals(android.R.drawable.sym_action_call, info.getBrandIcon());
        assertEquals(android.R.drawable.sym_call_outgoing, info.getVoiceMimeIcon());
        assertEquals(-1, info.getBadgeIcon());
        // The package, account type, account handle, authentication state and status come straight
        // from the five trailing constructor arguments. They are compared as one list so a failure
        // shows all five at once.
        assertEquals(Arrays.asList("com.example.voip", "type", "ann", 1, 2),
                Arrays.asList(info.getPackageName(), info.getAccountType(),
                        info.getAccountHandle(), info.getAuthenticationState(), info.getStatus()));
        // HashSet.contains finds the copy only if its hashCode matches and equals holds, so one
        // line checks both methods against the parceled copy.
        assertTrue(new HashSet<>(Arrays.asList(info))
                .contains(roundTrip(info, InCallProviderInfo.CREATOR)));
    }

    @Test
    public void creditAndHintParcelsRoundTrip() {
        // Result code 0 with a full credit info: one balance and a one-item subscription list,
        // both nested parcelables.
        GetCreditInfoResult credit = roundTrip(new GetCreditInfoResult(0, new CreditInfo(
                new CreditBalance(12.5, "USD"),
                Collections.singletonList(new SubscriptionInfo("World", "300 minutes")))),
                GetCreditInfoResult.CREATOR);
        // A freshly built balance is used as the key, so this passes only if CreditBalance
        // compares by value, not by identity.
        assertTrue(new HashSet<>(Arrays.asList(new CreditBalance(12.5, "USD")))
                .contains(credit.creditInfo.balance));
        assertEquals("World", credit.creditInfo.subscriptions.get(0).title);
        assertEquals("300 minutes", credit.creditInfo.subscriptions.get(0).subtitle);
        // Absent values: a null balance stays null, a null list reads back empty.
        CreditInfo empty = roundTrip(new CreditInfo(null, null), CreditInfo.CREATOR);
        assertNull(empty.balance);
        assertTrue(empty.subscriptions.isEmpty());
        // With a nonzero code and no credit info, the result's null field must survive the parcel
        // rather than come back as an empty object.
        assertNull(roundTrip(new GetCreditInfoResult(13, null), GetCreditInfoResult.CREATOR)
                .creditInfo);

        // The third argument is null, so the equality check also covers a null field surviving the
        // round trip.
        HintTextResult hint = new HintTextResult(0, "Buy credit", null);
        assertTrue(new HashSet<>(Arrays.asList(hint))
                .contains(roundTrip(hint, HintTextResult.CREATOR)));
    }

    @Test
    public void creditProviderAndListenersCarryCallsAcrossABinder() throws Exception {
        // Shared by all three callbacks. In-process transactions run on the calling thread, so
        // entries arrive in call order.
        final List<Object> heard = new ArrayList<>();
        final GetCreditInfoResult credit = new GetCreditInfoResult(0,
                new CreditInfo(new CreditBalance(1.5, "EUR"), null));
        final PendingIntent manage = PendingIntent.getActivity(mApp, 0, new Intent("CREDITS"),
                PendingIntent.FLAG_IMMUTABLE);
        // remote() hides the local interface, so asInterface returns a Proxy and every argument
        // and result below is marshalled through parcels.
        ICallCreditProvider provider = ICallCreditProvider.Stub.asInterface(RemoteInCall.remote(
                new ICallCreditProvider.Stub() {
                    // Holds the listener as the provider side received it: an object rebuilt from
                    // the parcel, not the test's own reference.
                    private ICallCreditListener mListener;

                    @Override
                    public GetCreditInfoResult getCreditInfo() {
                        return credit;
                    }

                    @Override
                    public PendingIntent getManageCreditsIntent() {
                        return manage;
                    }

                    @Override
                    public void addListener(ICallCreditListener listener)
                            throws RemoteException {
                        mListener = listener;
                        // Calls back during addListener, so the balance reaches heard before
                        // removeListener adds its entry.
                        listener.creditInfoUpdated(credit);
                    }

                    @Override
                    public void removeListener(ICallCreditListener listener) {
                        // Compares the binders because the two calls hand over separately built
                        // listener objects. The result is true when both calls deliver the same
                        // binder.
                        heard.add(listener.asBinder() == mListener.asBinder());
                    }
                }));
        // Wrapped as well, so the provider's callback crosses a second binder and the listener
        // receives an unparceled result.
        ICallCreditListener listener = ICallCreditListener.Stub.asInterface(RemoteInCall.remote(
                new ICallCreditListener.Stub() {
                    @Override
                    public void creditInfoUpdated(GetCreditInfoResult result) {
                        heard.add(result.creditInfo.balance);
                    }
                }));
        IAuthenticationListener auth = IAuthenticationListener.Stub.asInterface(
                RemoteInCall.remote(new IAuthenticationListener.Stub() {
                    @Override
                    public void authenticationStateUpdated(int authState) {
                        heard.add(authState);
                    }
                }));

        // Only the balance is compared, because value equality is checked above for CreditBalance
        // and not for the whole result.
        assertEquals(credit.creditInfo.balance, provider.getCreditInfo().creditInfo.balance);
        assertEquals(manage, provider.getManageCreditsIntent());
        provider.addListener(listener);
        provider.removeListener(listener);
        auth.authenticationStateUpdated(2);
        // Expected order: the balance from the callback inside addListener, then true from
        // removeListener, then 2 from the authentication listener.
        assertEquals(Arrays.asList(credit.creditInfo.balance, true, 2), heard);
    }
}
