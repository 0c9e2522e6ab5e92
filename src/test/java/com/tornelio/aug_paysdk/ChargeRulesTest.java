/*
 * Robolectric test of charge rules through PayCalls, with GameSession standing in for the game
 * activity and billing, and Unity messages recorded as strings.
 */
package com.tornelio.aug_paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChargeRulesTest {

    @Test
    public void unknownPointAndChargeWithinTwoSecondsFailAndEachChargeKeepsItsPayStr() throws Exception {
        GameSession game = new GameSession();
        PayCalls.setHandleName("GameManager");

        // Point 99 opens the purchase screen, but no product answers it.
        PayCalls.doCharge(99, "unknown");
        game.openPurchaseScreen(); // Google Play has no product for it
        PayCalls.doCharge(1, "too-soon");
        // A second charge right after the first starts no activity and only produces a result
        // message.
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        // Waiting just over two seconds lets the next charge start normally.
        Thread.sleep(2100);
        PayCalls.doCharge(1, "own-string", 0);
        game.billing.answer(game.openPurchaseScreen());
        GameSession.waitFor(() -> GameSession.unityMessages().size() == 3);

        // Each message carries the point and the string given with its own charge, for example
        // "2|1|own-string".
        assertEquals(Arrays.asList("GameManager.onPayResult(2|99|unknown)", "GameManager.onPayResult(2|1|too-soon)",
                "GameManager.onPayResult(2|1|own-string)"), GameSession.unityMessages());
    }
}
