/*
 * Robolectric tests of IabHelper against BillingService, a billing service installed for the test.
 */
package com.tornelio.aug_paysdk.CheckOut.paymanage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    @Test
    public void purchaseResultForAnotherRequestIsLeftAndCancelledOrMalformedOnesFail() throws Exception {
        BillingService.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IabHelper helper = new IabHelper(activity, "key");
        List<Integer> responses = new ArrayList<>();
        helper.startSetup(result -> responses.add(result.getResponse()));
        // Running the main looper delivers onServiceConnected, so setup reports 0 before any
        // purchase starts.
        shadowOf(Looper.getMainLooper()).idle();
        IabHelper.OnPurchaseFinishedListener listener = (result, purchase) -> responses.add(result.getResponse());

        helper.launchPurchaseFlow(activity, "gold_pack_small", 10001, listener, "");
        // A result for request 10002 is not consumed, and the purchase for 10001 stays pending.
        assertFalse(helper.handleActivityResult(10002, Activity.RESULT_OK, new Intent()));
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_CANCELED, null));
        helper.launchPurchaseFlow(activity, "gold_pack_small", 10001, listener, "");
        // The JSON is cut off, so parsing fails and the result is -1002 despite response code 0.
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":")));
        helper.launchPurchaseFlow(activity, "gold_pack_small", 10001, listener, "");
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6)));

        // Expected order: setup 0, then cancelled -1005, malformed -1002, and service code 6
        // passed through unchanged.
        assertEquals(List.of(0, IabHelper.IABHELPER_USER_CANCELLED, IabHelper.IABHELPER_BAD_RESPONSE, 6), responses);
    }

    @Test
    public void queryAndConsumeNeedSetup() {
        IabHelper helper = new IabHelper(Robolectric.buildActivity(Activity.class).get(), "key");
        // Null arguments are enough here, because checkSetupDone throws before either argument is
        // used.
        assertThrows(IabHelper.IabException.class, () -> helper.consumeAsync(null, null));
        assertThrows(IabHelper.IabException.class, () -> helper.queryInventoryAsync(null));
    }
}
