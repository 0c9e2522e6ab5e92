/*
 * Sets up Google Play billing for the SDK, starts purchases, and later consumes and reports any
 * purchases still owned. initPay builds the billing helper on the UI thread. Once setup succeeds,
 * it marks the manager ready, listens for purchase-update broadcasts and queries inventory. pay
 * maps a point amount to a configured product, stores the pass-through string per product id in
 * the pay_file preferences, and launches GpPayAug with the shared helper and callback. Inventory
 * queries run at setup, on each broadcast and every 20 seconds from a background timer; each one
 * consumes every owned purchase and reports it through the global payment callback, using the
 * stored string.
 */
package com.tornelio.aug_paysdk.CheckOut.paymanage;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixvitor.facebooksdk.FbApi;
import com.tornelio.aug_paysdk.CheckOut.GpPayAug;
import com.tornelio.aug_paysdk.CheckOut.paymanage.util.IabBroadcastReceiver;
import com.tornelio.aug_paysdk.CheckOut.paymanage.util.IabHelper;
import com.tornelio.aug_paysdk.CheckOut.paymanage.util.IabResult;
import com.tornelio.aug_paysdk.CheckOut.paymanage.util.Inventory;
import com.tornelio.aug_paysdk.CheckOut.paymanage.util.Purchase;
import com.tornelio.aug_paysdk.PayCalls;
import com.tornelio.aug_paysdk.base.BasePayManager;
import com.tornelio.aug_paysdk.config.ProductStore;
import com.tornelio.aug_paysdk.config.ProductStore.ProductInfo;
import com.tornelio.aug_paysdk.stats.StatsReporter;
import com.tornelio.aug_paysdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class GooglePayManager extends BasePayManager implements IabBroadcastReceiver.BroadcastListener {

    private IabHelper billingHelper;
    private Activity activity = null;
    private int initState = 0; // 0 未初始化 1初始化失败 2初始化成功
    private String publicKey; // 公钥
    /**
     * 支付锁
     */
    private boolean payInProgress = false;

    /**
     * Static, so once a timer has been started by any manager, no further timer is started in this
     * process.
     */
    public static boolean timerStarted = false;

    /**
     * Loaded once in initPay. pay and consumeListener search it in order, comparing the configured
     * point and productId strings.
     */
    private ArrayList<ProductInfo> productList = null;

    @Override
    public boolean initPay(final Activity activity) {
        Log.i("PaymentGooglePay1s", "initPay");

        this.activity = activity;

        publicKey = ProductStore.getInstance(activity).getPublicKey();

        productList = ProductStore.getInstance(activity).getProductList();


        // Helper creation and setup are posted to the UI thread, so initPay returns true before
        // setup finishes. Until then initState stays 0 and pay reports failure.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no public key no helper is created and initState stays 0, so every later
                // pay call gets code 2.
                if (publicKey != null && !"".equals(publicKey)) {
                    billingHelper = new IabHelper(GooglePayManager.this.activity, publicKey);
                    billingHelper.enableDebugLogging(true, "PaymentGooglePay1s");
                    billingHelper.startSetup(new IabHelper.IabSetupListener() {
                        @Override
                        public void onIabSetupFinished(IabResult result) {
                            // 初始化失败
                            if (!result.isSuccess()) {
                                Log.i("PaymentGooglePay1s", "initPay failed");
                                initState = 1;
                                return;
                            }

                            if (billingHelper != null) {
                                Log.i("PaymentGooglePay1s", "initPay success");
                                initState = 2;
                                IabBroadcastReceiver mBroadcastReceiver =
                                        new IabBroadcastReceiver(GooglePayManager.this);
                                IntentFilter broadcastFilter =
                                        new IntentFilter(
                                                "com.android.vending.billing.PURCHASES_UPDATED");
                                // Registered on the application context rather than the activity.
                                // Each matching broadcast calls receivedBroadcast, which runs a
                                // fresh inventory query.
                                GooglePayManager.this.activity.getApplicationContext().registerReceiver(mBroadcastReceiver, broadcastFilter);

                                try {
                                    // The first query picks up purchases that are still owned from
                                    // earlier sessions, and consumeListener reports them.
                                    billingHelper.queryInventoryAsync(inventoryListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    NetworkUtils.getInstance().showMessage(activity, "请检查配置文件的gpKey值");
                }
            }
        });
        return true;
    }

    @Override
    public void receivedBroadcast() {
        try {
            if (billingHelper != null)
                billingHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询未消耗商品监听器
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener =
            new IabHelper.QueryInventoryFinishedListener() {

                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    if (billingHelper == null)
                        return;

                    // Is it a failure?
                    if (result.isFailure()) {
                        Log.i("PaymentGooglePay1s", "Failed to query inventory: " + result);
                        return;
                    }

                    Log.i("PaymentGooglePay1s", "Query inventory was successful.");

                    // Every purchase in the inventory is passed to consumePurchase, and its
                    // outcome is reported by consumeListener.
                    final List<Purchase> purchases = inventory.getAllPurchases();

                    Log.d("PaymentGooglePay1s", "mpurchases: " + purchases.toString());
                    if (purchases == null || purchases.isEmpty())
                        return;

                    // The loop runs on a worker thread, but consumePurchase posts each consume
                    // back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (Purchase purchase : purchases)
                                    consumePurchase(purchase);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            };

    /**
     * Posts the consume to the UI thread; an exception from starting it is only logged and sends
     * no callback.
     */
    private void consumePurchase(final Purchase purchase) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    billingHelper.consumeAsync(purchase, consumeListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i("PaymentGooglePay1s", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (billingHelper == null)
                return;

            try {
                // The sku is the key under which pay stored the pass-through string; a product
                // with nothing stored reports an empty string.
                String productId = purchase.getSku();

                SharedPreferences pref = activity.getSharedPreferences("pay_file", activity.MODE_PRIVATE);
                String payStr = pref.getString(productId, "");

                int point = 0;
                String price = "";
                // If the sku is not in productList, point stays 0 and price stays empty, and those
                // values are still reported. For example, a sku whose product has point "600"
                // reports 600.
                for (int i = 0; i < productList.size(); i++) {
                    if (productId.equals(productList.get(i).productId)) {
                        // A non-numeric configured point throws here; the outer catch then only
                        // logs it and no callback is sent.
                        point = Integer.parseInt(productList.get(i).point);
                        price =  productList.get(i).price;
                        break;
                    }
                }

                // On success, the stats event with final argument 1, the Facebook charge event and
                // callback code 1 are sent; a failed consume sends only callback code 2. Stats
                // errors are caught separately, so they never block the callback.
                if (result.isSuccess()) {
                    try {
                        StatsReporter.getInstance(activity).report(2, point, price, 1);

                        FbApi.chargeSuccess(point, price, "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (PayCalls.getPaymentCb() != null) {
                        if (!"".equals(payStr))
                            PayCalls.getPaymentCb().onResult(1, new String[]{String.valueOf(point), payStr});
                        else
                            PayCalls.getPaymentCb().onResult(1, new String[]{String.valueOf(point), ""});
                    }
                } else {
                    if (PayCalls.getPaymentCb() != null) {
                        if (!"".equals(payStr))
                            PayCalls.getPaymentCb().onResult(2, new String[]{String.valueOf(point), payStr});
                        else
                            PayCalls.getPaymentCb().onResult(2, new String[]{String.valueOf(point), ""});
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void pay(Activity activity, Object... objs) {
        String productId = "";
        String payStr = "";
        String price = "";
        // A null objs sends no callback. The expected layout is objs[0] for the point amount,
        // objs[1] for the pass-through string, and a Boolean subscription flag as the last
        // element.
        if (objs != null) {
            int point = Integer.parseInt(String.valueOf(objs[0]));
            try {
                // The first product whose configured point equals the requested one is used. With
                // no match, productId stays empty and the flow is started with that empty id.
                for (int i = 0; i < productList.size(); i++) {
                    if (point == Integer.parseInt(productList.get(i).point)) {
                        productId = productList.get(i).productId;
                        price = productList.get(i).price;
                        break;
                    }
                }
                payStr = String.valueOf(objs[1]);
                // With only two elements the last one is the pass-through string, so this cast
                // throws and the catch reports code 2.
                boolean isSubscription = (Boolean) objs[objs.length - 1];

                // A second call within 2 seconds of the previous one is refused with code 2 and
                // sends no stats.
                if (payInProgress) {
                    if (PayCalls.getPaymentCb() != null)
                        PayCalls.getPaymentCb().onResult(2, new String[]{String.valueOf(point), payStr});
                    return;
                }
                payInProgress = true;
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            payInProgress = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                // Stats and the Facebook charge event are sent before readiness is checked, so
                // they are recorded even when this call then fails.
                StatsReporter.getInstance(activity).report(1, point, price, 0);
                FbApi.doCharge(point, price, "0");

                Log.d("PaymentGooglePay1s", "初始化" + productId + " " + payStr + " " + isSubscription);

                SharedPreferences pref = activity.getSharedPreferences("pay_file", activity.MODE_PRIVATE);
                String temp = pref.getString(productId, "");
                // The string is saved only when it is non-empty and differs from the saved one, so
                // an empty payStr never overwrites it. For example, with "a" saved, "b" replaces
                // it and "" keeps "a".
                if (("".equals(temp) || !payStr.equals(temp)) && !"".equals(payStr)) {
                    SharedPreferences.Editor e = pref.edit();
                    e.putString(productId, payStr);
                    e.commit();
                }

                // Needs completed setup (initState 2); both uninitialised and failed setup report
                // code 2 immediately.
                if (billingHelper != null && initState == 2) {
                    // Must come before startActivity, because GpPayAug reads these statics in
                    // onCreate.
                    GpPayAug.setPayment(billingHelper, PayCalls.getPaymentCb());

                    startRetryTimer();


                    Intent intent = new Intent(activity, GpPayAug.class);
                    if (isSubscription)
                        intent.putExtra("ItemType", IabHelper.ITEM_TYPE_SUBS);
                    else
                        intent.putExtra("ItemType", IabHelper.ITEM_TYPE_INAPP);
                    intent.putExtra("point", point);
                    intent.putExtra("productId", productId);
                    intent.putExtra("payStr", payStr);
                    intent.putExtra("price", price);
                    activity.startActivity(intent);
                } else {
                    if (PayCalls.getPaymentCb() != null)
                        PayCalls.getPaymentCb().onResult(2, new String[]{String.valueOf(point), payStr});
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (PayCalls.getPaymentCb() != null)
                    PayCalls.getPaymentCb().onResult(2, new String[]{String.valueOf(point), payStr});
            }
        }
    }

    /**
     * Starts one endless background thread that asks the handler to query inventory again every 20
     * seconds, so purchases left unconsumed are consumed and reported later. timerStarted is never
     * reset, so the thread keeps running.
     */
    private synchronized void startRetryTimer() {
        if (!timerStarted) {
            timerStarted = true;
            new Thread() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(20000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The query itself runs on the handler's thread, not on this background
                        // thread.
                        handler.sendEmptyMessage(1);
                    }
                }
            }.start();
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs this
     * manager, and that thread must have a Looper. Message 1 queries inventory again; any other
     * message is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (billingHelper != null)
                            billingHelper.queryInventoryAsync(inventoryListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
