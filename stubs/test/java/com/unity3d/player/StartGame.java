// Start command `mvn -q test -Dtest=StartGame`: the game as Unity and Google Play would run it, with
// the billing and stats stand-ins. The game's script sets its result target and buys point 1.
package com.unity3d.player;

import com.tornelio.aug_paysdk.CheckOut.GpPayAug;
import com.tornelio.aug_paysdk.PayCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void run() throws Exception {
        GameSession game = new GameSession();
        System.out.println("Started " + game.activity.getClass().getSimpleName()
                + ", showing " + game.activity.getWindow().getDecorView().findFocus());

        PayCalls.setHandleName("GameManager");
        PayCalls.doCharge(1, "order-1001");
        GpPayAug screen = game.openPurchaseScreen();
        System.out.println("Purchase screen asked Google Play for: " + game.billing.answer(screen).getExtras());
        GameSession.waitFor(() -> !GameSession.unityMessages().isEmpty() && game.stats.requests.size() >= 2);

        System.out.println("The game got through UnitySendMessage:");
        for (String message : GameSession.unityMessages())
            System.out.println("  " + message);
        System.out.println("Stats requests:");
        for (String request : game.stats.requests)
            System.out.println("  " + request);
        System.out.println("Facebook events:");
        for (String event : GameSession.facebookEvents())
            System.out.println("  " + event);
    }
}
