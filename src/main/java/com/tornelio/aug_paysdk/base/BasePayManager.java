/*
 * Contract for a payment backend: initPay prepares it for an activity, and pay starts a charge
 * with backend-specific arguments.
 */
package com.tornelio.aug_paysdk.base;

import android.app.Activity;

public abstract class BasePayManager {

    public abstract boolean initPay(Activity activity);

    public abstract void pay(Activity activity, Object... objs);
}
