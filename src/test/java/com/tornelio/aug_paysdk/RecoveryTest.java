/*
 * Checks that a charge reported failed is completed when a purchase update shows the product paid:
 * the SDK consumes it and reports success with the payStr saved from that charge.
 */
package com.tornelio.aug_paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    @Test
    public void purchaseFoundPaidOnUpdateIsConsumedWithItsSavedPayStr() throws Exception {
        GameSession game = new GameSession();
        PayCalls.setHandleName("GameManager");
        PayCalls.doCharge(2, "order-7");
        game.billing.answer(game.openPurchaseScreen());
        // The cancelled screen reports 2|2|order-7 first.
        GameSession.waitFor(() -> !GameSession.unityMessages().isEmpty());

        game.billing.own("gold_pack_medium"); // Google Play finds it paid after all
        // The broadcast makes the SDK look at purchases again; its report reuses order-7, though
        // no call passes it now.
        game.activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        GameSession.waitFor(() -> GameSession.unityMessages().size() == 2);

        assertEquals(Arrays.asList("GameManager.onPayResult(2|2|order-7)", "GameManager.onPayResult(1|2|order-7)"),
                GameSession.unityMessages());
        // Empty because the found purchase was consumed.
        assertTrue(game.billing.owned.isEmpty());
        assertTrue(GameSession.facebookEvents().contains(
                "logEvent charge_log Bundle[{type=charge_success, position=0, charge_point=2, charge_price=4.99}]"));
    }
}
