// Stand-in for the Facebook SDK (its Android packages can't be compiled against in this build, and
// its app-events server can't be reached): logs each call under the tag "FacebookSdk".
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

	public static void sdkInitialize(Context context) {
		Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
	}
}
