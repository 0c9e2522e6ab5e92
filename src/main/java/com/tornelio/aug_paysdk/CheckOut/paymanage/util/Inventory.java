/*
 * Holds purchases in the order they were added. Only code in this package can add them, and
 * getAllPurchases returns a copy, so callers cannot change the stored list.
 */
package com.tornelio.aug_paysdk.CheckOut.paymanage.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询到的已购买商品
 */
public class Inventory {

    private final List<Purchase> mPurchases = new ArrayList<Purchase>();

    void addPurchase(Purchase purchase) {
        mPurchases.add(purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
