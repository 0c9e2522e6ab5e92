/*
 * Runs one Google Play purchase as a short-lived screen. The caller first stores the shared
 * billing helper and result callback through the static setter, then starts the activity with
 * point, productId, payStr, price and ItemType extras. onCreate launches the purchase flow, the
 * platform answers through onActivityResult, and the helper passes the outcome to
 * purchaseListener. A failed purchase reports code 2 at once. One-time items are consumed first,
 * while subscriptions go straight to consumeListener, which reports code 1 once consumption
 * succeeds, and every path ends by finishing the activity.
 */
package com.tornelio.aug_paysdk.CheckOut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixvitor.facebooksdk.FbApi;
import com.tornelio.aug_paysdk.CheckOut.paymanage.util.IabHelper;
import com.tornelio.aug_paysdk.CheckOut.paymanage.util.IabResult;
import com.tornelio.aug_paysdk.CheckOut.paymanage.util.Purchase;
import com.tornelio.aug_paysdk.PayCallback;
import com.tornelio.aug_paysdk.stats.StatsReporter;

public class GpPayAug extends Activity {

    private int point = 0; // 购买点数
    private String productId = ""; // 谷歌支付产品id
    private String payStr = ""; // 支付透传字段
    private String price = ""; // 支付金额

    /**
     * Static so that the helper and callback stored by setPayment before startActivity are visible
     * to the new instance; every instance uses the last pair stored.
     */
    private static IabHelper billingHelper = null;
    private static PayCallback paymentCallback = null; // 支付回调

    private String itemType = ""; //购买类型，inapp表示一次性消耗购买,subs表示订阅型购买


    /**
     * 设置支付辅助类
     *
     * @param iabHelper IabHelper
     * @param callback  支付回调
     */
    public static void setPayment(IabHelper iabHelper, PayCallback callback) {
        billingHelper = iabHelper;
        paymentCallback = callback;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PaymentGooglePay1s", "onCreate");


        Intent it = getIntent();
        if (it != null) {
            // A missing point extra gives -1, which is then passed as it is to stats and to the
            // callback.
            point = it.getIntExtra("point", -1);
            productId = it.getStringExtra("productId");
            payStr = it.getStringExtra("payStr");
            price = it.getStringExtra("price");
            // The key is read as "ItemType", the same key GooglePayManager writes. If the extra is
            // missing, itemType is null, the equals call below throws, and the catch reports
            // failure.
            itemType = it.getStringExtra("ItemType");
            Log.i("PaymentGooglePay1s", "payment ---->" + point + "<>" + productId + "<>" + payStr + "<>"
                    + price + "<>" + itemType);
        }

        // 10001 is the request code that handleActivityResult later matches. Any exception here,
        // including one from a null helper, becomes a code 2 callback carrying point and payStr,
        // and the screen closes.
        try {
            if (itemType.equals(IabHelper.ITEM_TYPE_SUBS))
                billingHelper.launchSubscriptionPurchaseFlow(GpPayAug.this, productId, 10001,
                        purchaseListener, "");
            else
                billingHelper.launchPurchaseFlow(GpPayAug.this, productId, 10001,
                        purchaseListener, "");
        } catch (Exception e) {
            e.printStackTrace();
            if (paymentCallback != null)
                paymentCallback.onResult(2,
                        new String[]{String.valueOf(point), payStr});
            finish();
        }
    }

    /**
     * 购买回调
     */
    IabHelper.OnPurchaseFinishedListener purchaseListener =
            new IabHelper.OnPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
                    Log.i("PaymentGooglePay1s", "result=" + result.getResponse() + "|" + result.getMessage());


                    // With the helper cleared nothing can be consumed, so the screen just closes
                    // without any callback.
                    if (billingHelper == null)
                        finish();
                    else if (result.isFailure()) { // 支付失败
                        Log.i("PaymentGooglePay1s", " onCreate pay fail ");


                        // The same call is made on success with a final argument of 1 instead of
                        // 0.
                        StatsReporter.getInstance(GpPayAug.this).report(2,
                                point, price, 0);


                        if (paymentCallback != null) {
                            // A null or empty payStr both send an empty second element; for
                            // example, point 100 with no payStr gives {"100", ""}.
                            if (payStr != null && !"".equals(payStr))
                                paymentCallback.onResult(2,
                                        new String[]{String.valueOf(point), payStr});
                            else
                                paymentCallback.onResult(2,
                                        new String[]{String.valueOf(point), ""});
                        }
                        finish();
                    } else if (result.isSuccess()) { // 支付成功

                        try {
                            // Subscriptions skip consumption: the purchase result is handed to
                            // consumeListener as if consumption had finished, so success is
                            // reported at once.
                            if (itemType.equals(IabHelper.ITEM_TYPE_SUBS)) // 订阅型购买不能消耗，直接按成功处理
                                consumeListener.onConsumeFinished(purchase, result);
                            else
                                consumePurchase(purchase);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                }
            };

    /**
     * consumeAsync is posted to the UI thread. An IabException only closes the screen and sends no
     * callback.
     */
    private void consumePurchase(final Purchase purchase) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    billingHelper.consumeAsync(purchase, consumeListener);
                } catch (IabHelper.IabException e) {
                    e.printStackTrace();
                    finish();
                }
                Log.d("PaymentGooglePay1s", "Purchase:" + purchase.toString());
            }
        });
    }

    /**
     * 消耗消息监听器
     */
    private IabHelper.OnConsumeFinishedListener consumeListener =
            new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    // Only a successful consume reports success; a failed consume sends no
                    // callback and only closes the screen.
                    if (result.isSuccess()) {
                        try {
                            Log.i("PaymentGooglePay1s", " onCreate pay success ");


                            StatsReporter.getInstance(GpPayAug.this).report(
                                    2, point, price, 1);

                            FbApi.chargeSuccess(point, price, "0");


                            if (paymentCallback != null) {
                                if (payStr != null && !"".equals(payStr))
                                    paymentCallback.onResult(1, new String
                                            []{String.valueOf(point), payStr});
                                else
                                    paymentCallback.onResult(1, new
                                            String[]{String.valueOf(point), ""});
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    }

                    // Runs on every path through the listener, so the activity always ends after
                    // the consume step.
                    finish();
                }
            };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("PaymentGooglePay1s", " onActivityResult");

        if (billingHelper != null) {
            // handleActivityResult returns true when it recognises the request and has delivered
            // the outcome to purchaseListener; otherwise default handling applies. With no helper
            // the result is dropped.
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.i("PaymentGooglePay1s", " onActivityResult helper!=null");
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.i("GooglePay1sActivity", "onActivityResult handled by IABUtil.");
            }
        }

    }
}
