/*
 * Checks the two ways PayCalls refuses work before a purchase screen opens: a missing result
 * target, and a charge made without a network or without a bound billing service. Each failed
 * charge is expected as one UnitySendMessage to the target's onPayResult with
 * "status|point|payStr", where status 2 marks failure.
 */
package com.tornelio.aug_paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unity3d.player.GameSession;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PayCallsTest {

    @Test
    public void handleNameMustBeGiven() {
        assertThrows(NullPointerException.class, () -> PayCalls.setHandleName(null));
        // An empty name is refused with the same NullPointerException as null.
        assertThrows(NullPointerException.class, () -> PayCalls.setHandleName(""));
        assertThrows(NullPointerException.class, () -> PayCalls.setHandleName(null, "extra"));
        assertThrows(NullPointerException.class, () -> PayCalls.setHandleName("", "extra"));
    }

    @Test
    public void chargesWithoutNetworkOrGooglePlayFail() {
        // Makes binding the billing action fail, so this activity starts with no billing service,
        // unlike GameSession, which installs BillingService.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        PayCalls.setHandleName("Shop");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // With no active network the charge fails at once, shows the toast asserted below and
        // reports 2|1|offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PayCalls.doCharge(1, "offline");
        assertEquals("请检查网络后重试！", ShadowToast.getTextOfLatestToast());
        // Restored so the second charge gets past the network check and can fail only because
        // billing is unbound.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        PayCalls.doCharge(2, "no-billing");

        // Neither charge may start the purchase screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("Shop.onPayResult(2|1|offline)", "Shop.onPayResult(2|2|no-billing)"),
                GameSession.unityMessages());
    }
}
