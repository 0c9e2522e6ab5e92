/*
 * Static entry point that keeps the activity and result callback in static fields and hands
 * charges to PayManager on the UI thread. onCreate must run first: it stores the activity and,
 * while mResultCb is null, takes PayManager.resultCallback and initializes PayManager. With no
 * network, a charge shows a toast and reports code 2 to the callback instead of calling pay.
 * doCharge passes false and offerCharge passes true as pay's last argument.
 */
package com.tornelio.aug_paysdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tornelio.aug_paysdk.billing.PayManager;
import com.tornelio.aug_paysdk.utils.NetworkUtils;

public class PayCalls {
    public static String cur_pay_version = "2.0.6";

    /**
     * Set inside onCreate's UI-thread runnable, so it stays null until that runnable has run.
     */
    private static Activity mGameActivity = null;
    private static PayCallback mResultCb = null;
    /**
     * Shared by every charge call, and the last caller's value wins. The offline result reads it
     * when the runnable runs, not when the charge was requested.
     */
    public static String PayStr = "";
    public static String Paystr = null;
    public static Activity act = null;

    /**
     * Keeps code outside the class from creating instances; the class is used through its static
     * members.
     */
    private PayCalls() {
    }

    public static void onCreate(final Activity activity) {
        //初始化
        Log.d("PaymentGooglePay1s", "初始化init");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameActivity = activity;
                // Initialization happens only while no callback is held, so repeated onCreate
                // calls just replace the stored activity.
                if (mResultCb == null) {
                    PayManager.getInstance();
                    mResultCb = PayManager.resultCallback;
                    PayManager.getInstance().init(activity);
                }
            }
        });
    }

    public static void doCharge(final int doChargechargePoint) {
        Log.d("PaymentGooglePay1s", "费用" + doChargechargePoint);
        // Before onCreate's runnable has run, the call is dropped and no result is reported.
        if (mGameActivity != null) {
            mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!NetworkUtils.isNetworkAvailable(mGameActivity)) {
                        Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();

                        Log.e("PaymentGooglePay1s", "doCharge:" + NetworkUtils.isNetworkAvailable(mGameActivity));

                        // Offline payload: the charge point as decimal text and PayStr. For
                        // example, doCharge(3, "abc") offline reports code 2 with {"3", "abc"}.
                        String[] list = {String.valueOf(doChargechargePoint), PayStr};
                        mResultCb.onResult(2, list);

                    } else {
                        PayManager.getInstance().pay(mGameActivity, mResultCb,
                                doChargechargePoint, false);
                    }
                }
            });
        }
    }

    /**
     * Stores paystr for the result payload, then follows the one-argument path.
     */
    public static void doCharge(final int doChargechargePoint, String paystr) {
        Log.d("PaymentGooglePay1s", "费用" + doChargechargePoint+ paystr);
        PayStr = paystr;
        doCharge(doChargechargePoint);

    }

    /**
     * Unlike doCharge, this has no null check: if onCreate's runnable has not run, mGameActivity
     * is null and this throws a NullPointerException.
     */
    public static void offerCharge(final int doChargechargePoint, String paystr) {
        PayStr = paystr;
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!NetworkUtils.isNetworkAvailable(mGameActivity)) {
                    Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();

                    Log.e("PaymentGooglePay1s", "doCharge:" + NetworkUtils.isNetworkAvailable(mGameActivity));

                    String[] list = {String.valueOf(doChargechargePoint), PayStr};
                    mResultCb.onResult(2, list);

                } else {
                    PayManager.getInstance().pay(mGameActivity,
                            mResultCb, doChargechargePoint, true);
                }

            }
        });
    }

    public static PayCallback getPaymentCb() {
        return mResultCb;
    }

    /**
     * Rejects null or empty names with a NullPointerException; otherwise it sets the static
     * PayManager.handleName.
     */
    public static void setHandleName(String handleName) {
        if (handleName == null || handleName.equals("")) {
            throw new NullPointerException("handle name is null");
        }
        PayManager.handleName = handleName;
    }

    private PayCalls(Context context) {
    }

    /**
     * extra is not read; this behaves like the one-argument onCreate.
     */
    public static void onCreate(final Activity activity, String extra) {
        //初始化
        Log.d("PaymentGooglePay1s", "初始化init");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameActivity = activity;
                if (mResultCb == null) {
                    PayManager.getInstance();
                    mResultCb = PayManager.resultCallback;
                    PayManager.getInstance().init(activity);
                }
            }
        });
    }

    /**
     * The extra argument is ignored; paystr is stored as in the two-argument form.
     */
    public static void doCharge(final int doChargechargePoint, String paystr, int extra) {
        // Matches the two-argument form except that its log line leaves out paystr.
        Log.d("PaymentGooglePay1s", "费用" + doChargechargePoint);
        PayStr = paystr;
        if (mGameActivity != null) {
            mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!NetworkUtils.isNetworkAvailable(mGameActivity)) {
                        Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();

                        Log.e("PaymentGooglePay1s", "doCharge:" + NetworkUtils.isNetworkAvailable(mGameActivity));

                        String[] list = {String.valueOf(doChargechargePoint), PayStr};
                        mResultCb.onResult(2, list);

                    } else {
                        PayManager.getInstance().pay(mGameActivity, mResultCb,
                                doChargechargePoint, false);
                    }
                }
            });
        }
    }

    /**
     * extra is not read; this behaves like the two-argument offerCharge, including the null
     * mGameActivity precondition.
     */
    public static void offerCharge(final int doChargechargePoint, String paystr, int extra) {
        PayStr = paystr;
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!NetworkUtils.isNetworkAvailable(mGameActivity)) {
                    Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();

                    Log.e("PaymentGooglePay1s", "doCharge:" + NetworkUtils.isNetworkAvailable(mGameActivity));

                    String[] list = {String.valueOf(doChargechargePoint), PayStr};
                    mResultCb.onResult(2, list);

                } else {
                    PayManager.getInstance().pay(mGameActivity,
                            mResultCb, doChargechargePoint, true);
                }

            }
        });
    }

    /**
     * extra is not read; this matches the one-argument setHandleName.
     */
    public static void setHandleName(String handleName, String extra) {
        if (handleName == null || handleName.equals("")) {
            throw new NullPointerException("handle name is null");
        }
        PayManager.handleName = handleName;
    }

    /**
     * Prints a fixed line to standard output. As an instance method it needs a PayCalls object,
     * which only code inside this class can create.
     */
    public void PayCallsFail() {
        System.out.println("Hello world!");
    }

}
