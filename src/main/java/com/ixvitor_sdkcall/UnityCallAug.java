package com.ixvitor_sdkcall;

import android.app.Activity;

import com.tornelio.aug_paysdk.PayCalls;

/**
 * Starts the payment SDK for the game's activity.
 */
public class UnityCallAug {

	/**
	 * Passes the game activity straight to PayCalls.onCreate; nothing else is set up here.
	 */
	public static void init(Activity activity) {
		PayCalls.onCreate(activity);
	}
}
