// Stand-in for the Facebook SDK (a sign-in service): it only keeps the context it is set up with.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	public static Context applicationContext = null;
	
	public static void sdkInitialize(Context context) {
		applicationContext = context;
	}
}
