/*
 * Parses a purchase's JSON once, at construction, and keeps the raw text together with the
 * extracted productId and purchaseToken. The token is what consumeAsync sends back to the service.
 */
package com.tornelio.aug_paysdk.CheckOut.paymanage.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔谷歌支付订单，由 INAPP_PURCHASE_DATA 的 JSON 解析而来
 */
public class Purchase {

    private final String mItemType;
    private final String mOriginalJson;
    private final String mSku;
    private final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Throws JSONException when the text is not a JSON object or lacks either field, so a
        // Purchase is never half-built.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.getString("productId");
        mToken = o.getString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
