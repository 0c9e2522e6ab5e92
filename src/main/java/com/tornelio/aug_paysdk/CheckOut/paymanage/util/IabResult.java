/*
 * Immutable pair of a response code and a message. Success means exactly code 0, so service error
 * codes and the helper's negative codes all count as failures.
 */
package com.tornelio.aug_paysdk.CheckOut.paymanage.util;

/**
 * 应用内支付操作的结果：响应码和说明
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
