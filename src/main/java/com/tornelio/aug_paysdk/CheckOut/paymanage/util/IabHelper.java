/*
 * Wraps the Google Play in-app billing service. startSetup binds to the service and marks the
 * helper ready only when billing API 3 is reported supported. launchPurchaseFlow asks the service
 * for a buy intent and starts it for a result, and the host activity must pass its result to
 * handleActivityResult to finish that purchase. queryInventoryAsync and consumeAsync call the
 * service on a new thread and post their results to the main thread. mService, mSetupDone and the
 * pending-purchase fields are shared by all of these, and purchase, query and consume each throw
 * IabException until setup has succeeded.
 */
package com.tornelio.aug_paysdk.CheckOut.paymanage.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * 谷歌应用内支付（In-app Billing API 3）辅助类：绑定服务、发起购买、查询和消耗订单
 */
public class IabHelper {

    /**
     * Version number passed to every service call made in this class.
     */
    public static final int BILLING_API_VERSION = 3;

    /**
     * Codes returned by the service. Only 0 counts as success in IabResult.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Negative codes produced on this side of the call, so they never clash with the service's own
     * non-negative codes.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Bundle and Intent extra keys the service uses in its replies; they must match the service's
     * names exactly.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * Setup and inventory queries use only the inapp type; subs is used only by the subscription
     * purchase flow.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public interface IabSetupListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Unlike the other listeners, this one takes the purchase before the result.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * Thrown only by checkSetupDone, before any service call is made.
     */
    public static class IabException extends Exception {
        public IabException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final String mSignatureBase64; // 公钥，原样保存
    /**
     * Bound to the main looper, so async results reach listeners on the UI thread whichever thread
     * ran the service call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mDebugLog = false;
    private String mDebugTag = "IabHelper";

    /**
     * Set only in onServiceConnected, and true only when isBillingSupported returned 0.
     */
    private boolean mSetupDone = false;
    /**
     * Written on connect and disconnect, and read by the background threads of query and consume
     * without locking.
     */
    private IInAppBillingService mService;

    /**
     * State of the single purchase in flight. A new launch overwrites it, so only the latest
     * purchase can be completed.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context keeps the service binding and package lookups independent of the
        // activity's lifetime.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    /**
     * The listener is called later from onServiceConnected, or right away if binding fails.
     */
    public void startSetup(final IabSetupListener listener) {
        logDebug("Starting in-app billing setup.");
        ServiceConnection serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Starts as billing-unavailable, so a null binder reports failure without calling
                // the service.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null)
                        response = mService.isBillingSupported(BILLING_API_VERSION,
                                mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    // Any exception, RemoteException included, is reported as -1001 and leaves
                    // setup not done.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // For example, a response of 3 gives mSetupDone false and the message "Error
                // checking for billing v3 support."
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                logDebug("Billing setup response: " + response);
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "Error checking for billing v3 support."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Makes the intent explicit to the Play Store package. Android 5.0 and later reject
        // implicit service intents.
        serviceIntent.setPackage("com.android.vending");
        // When bindService returns false, onServiceConnected never runs, so this is the listener's
        // only call.
        if (!mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE))
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) throws IabException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnPurchaseFinishedListener listener, String extraData) throws IabException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * The public purchase and subscription entry points differ only in the item type passed here.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    OnPurchaseFinishedListener listener, String extraData) throws IabException {
        checkSetupDone("launchPurchaseFlow");
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION, mContext.getPackageName(),
                    sku, itemType, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            // On a non-zero code, the listener gets a null purchase at once and no pending state
            // is stored, so a later activity result is ignored.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the purchase screen starts, because its result can only be matched
            // through this request code and listener.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Any failure, such as the remote call or a missing buy intent, is reported as -1004.
            // Clearing the listener makes a stray result for this request code return false.
            Log.e(mDebugTag, "Failed to launch purchase flow", e);
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * 把购买界面的结果交给监听器；不是本次购买的 requestCode 返回 false
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false both for other request codes and once the pending purchase has been
        // handled, so the caller can pass the result on elsewhere.
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        OnPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so each purchase is reported once even if the listener
        // starts another purchase.
        mPurchaseListener = null;

        // A null intent yields -1002. An intent without the extra reads as 0, which means OK.
        int responseCode = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, 0);
        Purchase purchase = null;
        IabResult result;
        // Cancellation is checked first, so RESULT_CANCELED with a null intent reports -1005
        // rather than -1002.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (responseCode != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(responseCode, "Problem purchasing item.");
        } else {
            try {
                // Data is non-null here, because a null intent already took the -1002 branch
                // above.
                purchase = new Purchase(mPurchasingItemType, data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA),
                        data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (Exception e) {
                // Malformed JSON, or JSON missing productId or purchaseToken, gives -1002 with a
                // null purchase.
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        logDebug("Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Collects every owned inapp purchase page by page, then reports once on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabException {
        checkSetupDone("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    String continueToken = null;
                    // The first call passes a null token. The loop repeats while the service
                    // returns a non-empty continuation token.
                    do {
                        Bundle owned = mService.getPurchases(BILLING_API_VERSION, mContext.getPackageName(),
                                ITEM_TYPE_INAPP, continueToken);
                        int response = owned.getInt(RESPONSE_CODE);
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                            break;
                        }
                        ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                        ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                        // The two lists are parallel: the signature for purchase i is at index i.
                        for (int i = 0; i < purchaseDataList.size(); i++)
                            inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
                        continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
                    } while (continueToken != null && continueToken.length() > 0);
                } catch (Exception e) {
                    // Any exception, including a purchase JSON that fails to parse, ends the query
                    // with -1001. Purchases already added stay in inv.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener always receives an Inventory, possibly partial or empty, so
                        // callers must check the result first.
                        listener.onQueryInventoryFinished(finalResult, inv);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabException {
        checkSetupDone("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // Uses the token parsed from the purchase JSON. The service's response code is
                    // passed on unchanged, so service error codes reach the listener as they are.
                    int response = mService.consumePurchase(BILLING_API_VERSION, mContext.getPackageName(),
                            purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku()
                            : "Error consuming sku " + purchase.getSku());
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming: " + e);
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Guards purchase, query and consume. It depends only on the flag set at connection time.
     */
    private void checkSetupDone(String operation) throws IabException {
        if (!mSetupDone)
            throw new IabException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * Writes to logcat only after enableDebugLogging(true, tag).
     */
    private void logDebug(String msg) {
        if (mDebugLog)
            Log.d(mDebugTag, msg);
    }
}
