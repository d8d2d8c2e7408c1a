/*
 * Loads the native doge library, initializes three native interfaces when constructed, then passes
 * the APK path to forceArchivePath after base creation.
 */
package com.branoza.doge.android;

import android.os.Bundle;

import com.april.Activity;

public class Main extends Activity{
	static{
		System.loadLibrary("doge");
	}
	public Main(){
		com.cstore.NativeInterface.init(RSA_KEY="YOUR_LICENSE_PUBLIC_KEY");
		com.cfacebook.NativeInterface.init();
		com.brironex.NativeInterface.init();
	}
	protected String RSA_KEY;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		forceArchivePath(com.april.NativeInterface.apkPath);
	}
}
