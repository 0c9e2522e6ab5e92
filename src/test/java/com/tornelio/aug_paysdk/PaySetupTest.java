/*
 * Checks that starting the game binds billing, listens for purchase updates, and settles a
 * purchase that is already paid by consuming it and reporting success.
 */
package com.tornelio.aug_paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PaySetupTest {

    @Test
    public void setupBindsBillingListensForUpdatesAndConsumesWhatWasPaid() throws Exception {
        // Set before the game starts, since the owned purchase is reported without any charge
        // call.
        PayCalls.setHandleName("GameManager");
        // No charge exists for this owned product, so the message below ends with point 2 and an
        // empty payStr.
        GameSession game = new GameSession("gold_pack_medium");

        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(1, application.getBoundServiceConnections().size());
        assertEquals(1, application.getReceiversForIntent(new Intent("com.android.vending.billing.PURCHASES_UPDATED")).size());
        // The report arrives from another thread, after the receiver registration the constructor
        // waits for.
        GameSession.waitFor(() -> !GameSession.unityMessages().isEmpty());
        assertEquals(Arrays.asList("GameManager.onPayResult(1|2|)"), GameSession.unityMessages());
        // Empty only once the SDK has consumed the purchase by its token.
        assertTrue(game.billing.owned.isEmpty());
    }
}
