// Stand-in for Google Play's billing service. It answers unpaid: its purchase screen returns
// cancelled, unless a test sets `paid`; a paid purchase stays owned until it is consumed, and a
// subscription, which can't be consumed, stays subscribed.
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingService extends IInAppBillingService.Stub {

    /** Only a test's own call sets this: the purchase screen then answers paid. */
    public boolean paid = false;
    /** Owned, unconsumed purchases: token to purchase data. */
    public final Map<String, String> owned = new LinkedHashMap<>();
    /** Subscriptions: token to purchase data. */
    private final Map<String, String> subscribed = new LinkedHashMap<>();

    /** Makes this service the one that bindService hands to the billing helper. */
    public static BillingService install() {
        BillingService service = new BillingService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), service);
        return service;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only version 3 is supported here; Google Play accepts later versions too.
        return apiVersion == 3 ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        Bundle bundle = new Bundle();
        if (sku == null || sku.isEmpty()) {
            bundle.putInt("RESPONSE_CODE", 4);
            return bundle;
        }
        // An owned product is offered again here; Google Play answers 7 instead.
        Intent screen = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("sku", sku).putExtra("type", type).putExtra("packageName", packageName);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(),
                0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        ArrayList<String> data = new ArrayList<>(("subs".equals(type) ? subscribed : owned).values());
        // Signatures stay empty here; Google Play signs each purchase's data.
        ArrayList<String> signatures = new ArrayList<>();
        for (String json : data)
            signatures.add("");
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    /** A paid purchase of sku, owned until consumed; returns its purchase data. */
    public String own(String sku) {
        return own(sku, "inapp");
    }

    private synchronized String own(String sku, String type) {
        String token = UUID.randomUUID().toString();
        // No developerPayload here, unlike Google Play's purchase data.
        String json = "{\"orderId\":\"GPA." + token + "\",\"packageName\":\""
                + RuntimeEnvironment.getApplication().getPackageName() + "\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}";
        ("subs".equals(type) ? subscribed : owned).put(token, json);
        return json;
    }

    /**
     * The purchase screen that the activity started last answers it: paid or cancelled.
     * Returns the screen's intent (extras sku and type).
     */
    public Intent answer(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent screen = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        Intent data = new Intent();
        if (paid) {
            data.putExtra("RESPONSE_CODE", 0);
            data.putExtra("INAPP_PURCHASE_DATA", own(screen.getStringExtra("sku"), screen.getStringExtra("type")));
            data.putExtra("INAPP_DATA_SIGNATURE", "");
            shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, data);
        } else {
            data.putExtra("RESPONSE_CODE", 1);
            shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, data);
        }
        return screen;
    }
}
