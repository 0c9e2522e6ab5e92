/*
 * Process-wide entry point that forwards init and pay to one GooglePayManager. Creating it
 * installs the static resultCallback, which turns results into Unity messages for the object named
 * by handleName.
 */
package com.tornelio.aug_paysdk.billing;

import android.app.Activity;
import android.util.Log;

import com.tornelio.aug_paysdk.CheckOut.paymanage.GooglePayManager;
import com.tornelio.aug_paysdk.PayCallback;
import com.tornelio.aug_paysdk.PayCalls;
import com.unity3d.player.UnityPlayer;

public class PayManager {

    private static PayManager instance = null;
    /**
     * Unity 中接收支付结果的对象名
     */
    public static String handleName = null;
    /**
     * Null until getInstance runs for the first time, because only the constructor assigns it.
     */
    public static PayCallback resultCallback = null;

    private GooglePayManager payManager = new GooglePayManager();

    private PayManager() {
        resultCallback = new PayCallback() {
            @Override
            public void onResult(int resultCode, String[] bundle) {
                // The bundle needs at least two entries. For example, code 2 with "99" and
                // "unknown" sends "2|99|unknown" to onPayResult.
                String message = resultCode + "|" + bundle[0] + "|" + bundle[1];
                Log.i("PaymentGooglePay1s", "onPayResult " + handleName + " " + message);
                UnityPlayer.UnitySendMessage(handleName, "onPayResult", message);
            }
        };
    }

    public static synchronized PayManager getInstance() {
        if (instance == null)
            instance = new PayManager();
        return instance;
    }

    public void init(Activity activity) {
        payManager.initPay(activity);
    }

    public void pay(Activity activity, PayCallback callback, int point, boolean isSubscription) {
        // Passes the point, the shared PayCalls.PayStr value and the subscription flag, in that
        // order, as the varargs of GooglePayManager.pay.
        payManager.pay(activity, point, PayCalls.PayStr, isSubscription);
    }
}
