/*
 * Loads the Google Play key and the product list once from the pay_config.json asset, the first
 * time getInstance is called. Each product entry must hold point, productId and price as strings.
 */
package com.tornelio.aug_paysdk.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 读取 assets/pay_config.json 中的 gpKey 和计费点
 */
public class ProductStore {

    private static ProductStore instance = null;

    private String publicKey = "";
    private ArrayList<ProductInfo> productList = new ArrayList<ProductInfo>();

    public static class ProductInfo {
        public String productId;
        public String point;
        public String price;
    }

    /**
     * The first caller's context is the only one used. Later calls return the same instance and
     * never reread the file.
     */
    public static synchronized ProductStore getInstance(Context context) {
        if (instance == null)
            instance = new ProductStore(context);
        return instance;
    }

    private ProductStore(Context context) {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("pay_config.json"), "UTF-8"));
            StringBuilder text = new StringBuilder();
            String line;
            // Lines are joined without newlines, which JSON parsing does not need.
            while ((line = reader.readLine()) != null)
                text.append(line);
            reader.close();

            JSONObject config = new JSONObject(text.toString());
            // optString returns an empty string when gpKey is absent, so the key is never null.
            publicKey = config.optString("gpKey");
            JSONArray products = config.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                ProductInfo info = new ProductInfo();
                info.point = product.getString("point");
                info.productId = product.getString("productId");
                info.price = product.getString("price");
                productList.add(info);
            }
        } catch (Exception e) {
            Log.e("PaymentGooglePay1s", "read pay_config.json failed", e);
        }
    }

    public String getPublicKey() {
        return publicKey;
    }

    public ArrayList<ProductInfo> getProductList() {
        // Returns the stored list itself, so changes made by callers affect every later reader.
        return productList;
    }
}
