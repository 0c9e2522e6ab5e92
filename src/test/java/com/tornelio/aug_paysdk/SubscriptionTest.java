/*
 * Checks that offerCharge buys a subscription: the purchase screen asks BillingService for sku
 * vip_monthly with type subs, and the paid answer reports success for point 4.
 */
package com.tornelio.aug_paysdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void offerChargeBuysASubscription() throws Exception {
        GameSession game = new GameSession();
        // An empty second argument is accepted, unlike an empty first one.
        PayCalls.setHandleName("GameManager", "");
        game.billing.paid = true;

        // Point 4 leads to the subscription sku asserted below.
        PayCalls.offerCharge(4, "vip-1", 0);
        Intent screen = game.billing.answer(game.openPurchaseScreen());
        GameSession.waitFor(() -> !GameSession.unityMessages().isEmpty());

        assertEquals("subs", screen.getStringExtra("type"));
        assertEquals("vip_monthly", screen.getStringExtra("sku"));
        assertEquals(Arrays.asList("GameManager.onPayResult(1|4|vip-1)"), GameSession.unityMessages());
    }
}
