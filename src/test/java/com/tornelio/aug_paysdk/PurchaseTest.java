/*
 * Runs two charges through the purchase screen, point 1 answered cancelled and point 2 answered
 * paid, and checks the results, Facebook events and stats requests.
 */
package com.tornelio.aug_paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvilor.Config;
import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void unpaidChargeFailsAndPaidChargeIsConsumedAndDelivered() throws Exception {
        GameSession game = new GameSession();
        PayCalls.setHandleName("GameManager");
        // Requests to this address reach StatsServer through the JVM proxy it sets, which keeps
        // each full address with its query.
        String payLog = Config.getInstance().getURL_PAY_LOG();

        PayCalls.doCharge(1, "order-1");
        game.billing.answer(game.openPurchaseScreen());
        // Each charge sends two requests, one with type=1 and one with type=2.
        GameSession.waitFor(() -> game.stats.requests.size() == 2);
        assertEquals(Arrays.asList("GameManager.onPayResult(2|1|order-1)"), GameSession.unityMessages());
        assertTrue(GameSession.facebookEvents().contains(
                "logEvent charge_log Bundle[{type=do_charge, position=0, charge_point=1, charge_price=0.99}]"));

        // Without this pause the second charge would fail however its screen answers.
        Thread.sleep(2100); // a second charge within 2 s fails
        game.billing.paid = true;
        PayCalls.doCharge(2, "order-2");
        game.billing.answer(game.openPurchaseScreen());
        // Waits on both counts, since messages and stats requests arrive from other threads.
        GameSession.waitFor(() -> GameSession.unityMessages().size() == 2 && game.stats.requests.size() == 4);

        assertEquals("GameManager.onPayResult(1|2|order-2)", GameSession.unityMessages().get(1));
        // Empty because the SDK consumed the purchase that answer created.
        assertTrue(game.billing.owned.isEmpty());
        assertTrue(GameSession.facebookEvents().contains(
                "logEvent charge_log Bundle[{type=charge_success, position=0, charge_point=2, charge_price=4.99}]"));
        List<String> stats = new ArrayList<>(game.stats.requests);
        // Sorted because arrival order varies; only point 2's type=2 request carries status=1.
        Collections.sort(stats);
        assertEquals(Arrays.asList(payLog + "?type=1&point=1&price=0.99&status=0",
                payLog + "?type=1&point=2&price=4.99&status=0",
                payLog + "?type=2&point=1&price=0.99&status=0",
                payLog + "?type=2&point=2&price=4.99&status=1"), stats);
    }
}
