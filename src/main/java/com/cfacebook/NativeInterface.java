package com.cfacebook;

import android.os.Bundle;

import com.april.ICallback1;
import com.facebook.FacebookSdk;

/**
 * Bridge to the Facebook SDK, which is set up when the activity is created.
 */
public class NativeInterface {
	public static void init() {
		com.april.NativeInterface.aprilActivity.registerOnCreate(new ICallback1<Void, Bundle>() { public Void execute(Bundle savedInstanceState) {
			FacebookSdk.sdkInitialize(com.april.NativeInterface.activity.getApplicationContext());
			return null;
		}});
	}
}
