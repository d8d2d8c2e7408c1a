package com.april;

/**
 * The April framework's state, shared by the Java bridges and the native engine.
 */
public class NativeInterface {
	public static Activity aprilActivity = null;
	public static android.app.Activity activity = null;
	public static String apkPath = "";
	public static String packageName = "";
	public static String versionName = "";
	// The archive the native engine reads its data from.
	public static String archivePath = "";
}
