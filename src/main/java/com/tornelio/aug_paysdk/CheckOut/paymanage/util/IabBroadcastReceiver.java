/*
 * Broadcast receiver that calls its listener once for each broadcast it receives and never reads
 * the intent. Which actions reach it depends on the filter it is registered with.
 */
package com.tornelio.aug_paysdk.CheckOut.paymanage.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到 com.android.vending.billing.PURCHASES_UPDATED 时通知监听器
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface BroadcastListener {
        void receivedBroadcast();
    }

    private final BroadcastListener mListener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener must be non-null; it is stored unchecked and called on every broadcast.
        mListener.receivedBroadcast();
    }
}
