// Part of the start commands and tests: installs the billing and stats stand-ins, starts the game's
// activity as Android would, and waits for work that runs on other threads.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.norvilor.StatsServer;
import com.tornelio.aug_paysdk.CheckOut.GpPayAug;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class GameSession {

    public final BillingService billing = BillingService.install();
    public final StatsServer stats = StatsServer.start();
    public final ActivityController<UnityPlayerNativeActivity> controller;
    public final UnityPlayerNativeActivity activity;

    /**
     * Starts the game and waits until its payment setup has bound Google Play billing, where the
     * given products are already paid and not yet consumed.
     */
    public GameSession(String... ownedSkus) throws Exception {
        for (String sku : ownedSkus)
            billing.own(sku);
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        activity = controller.get();
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    /** Starts the purchase screen GpPayAug from the intent that the payment SDK started. */
    public GpPayAug openPurchaseScreen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(GpPayAug.class, intent).setup().get();
    }

    /** What the game's scripts received through UnitySendMessage. */
    public static List<String> unityMessages() {
        return logs("Unity", "UnitySendMessage ");
    }

    /** The calls and events that the Facebook stand-in got. */
    public static List<String> facebookEvents() {
        return logs("FacebookSdk", "");
    }

    private static List<String> logs(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(prefix))
                messages.add(item.msg.substring(prefix.length()));
        return messages;
    }

    /** Runs what other threads post to the main looper until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
