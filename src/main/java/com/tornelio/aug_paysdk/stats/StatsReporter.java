/*
 * Sends payment statistics as HTTP GET requests, one new thread per report, to the pay-log address
 * from Config. Type, point and status are numbers placed directly into the query string, and only
 * the price is URL-encoded.
 */
package com.tornelio.aug_paysdk.stats;

import android.content.Context;
import android.util.Log;

import com.norvilor.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 支付统计上报：type 1 发起支付 2 支付结果，status 0 失败 1 成功
 */
public class StatsReporter {

    private static StatsReporter instance = null;

    public static synchronized StatsReporter getInstance(Context context) {
        if (instance == null)
            instance = new StatsReporter();
        return instance;
    }

    public void report(final int type, final int point, final String price, final int status) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // For example, report(2, 3, "9.99 USD", 1) builds
                    // "?type=2&point=3&price=9.99+USD&status=1", with the space encoded as a plus
                    // sign.
                    String url = Config.getInstance().getURL_PAY_LOG() + "?type=" + type + "&point=" + point
                            + "&price=" + URLEncoder.encode(price, "UTF-8") + "&status=" + status;
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getResponseCode sends the request and waits for the reply, within the
                    // 10-second connect and read timeouts.
                    Log.i("PaymentGooglePay1s", "report " + url + " -> " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    // Failures are only logged. Nothing is retried and nothing is returned to the
                    // caller.
                    Log.e("PaymentGooglePay1s", "report failed", e);
                }
            }
        }.start();
    }
}
