// Stand-in for the Facebook SDK's app events logger: logs each event with its parameters under the
// tag "FacebookSdk" instead of sending it to Facebook's server.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context) {
		Log.i("FacebookSdk", "activateApp " + context.getPackageName());
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		Log.i("FacebookSdk", "logEvent " + eventName);
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i("FacebookSdk", "logEvent " + eventName + " " + parameters);
	}
}
