/*
 * Receives a payment result code and an array of string details.
 */
package com.tornelio.aug_paysdk;

public interface PayCallback {
    // 支付结果回调：结果码与参数数组
    public void onResult(int resultCode, final String[] bundle);
}
