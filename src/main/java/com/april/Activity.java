/*
 * Keeps one list of callbacks per lifecycle step and runs each list, in order, after the
 * platform's own handling of that step. The constructor publishes the instance into the shared
 * NativeInterface statics. onCreate fills in the package name, version name and APK path there
 * before the create callbacks run, so those callbacks can read them.
 */
package com.april;

import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Base activity of April games: the bridges register their lifecycle callbacks here, from the
 * game's constructor, and they run in registration order.
 */
public class Activity extends android.app.Activity {
	protected ArrayList<ICallback1<Void, Bundle>> onCreateCallbacks = new ArrayList<ICallback1<Void, Bundle>>();
	protected ArrayList<ICallback<Void>> onResumeCallbacks = new ArrayList<ICallback<Void>>();
	protected ArrayList<ICallback<Void>> onPauseCallbacks = new ArrayList<ICallback<Void>>();
	protected ArrayList<ICallback<Void>> onDestroyCallbacks = new ArrayList<ICallback<Void>>();
	
	public Activity() {
		// Both statics are set in the constructor rather than in onCreate, so bridge init methods
		// called from a subclass constructor already find an activity to register on.
		NativeInterface.aprilActivity = this;
		NativeInterface.activity = this;
	}
	
	public void registerOnCreate(ICallback1<Void, Bundle> callback) {
		onCreateCallbacks.add(callback);
	}
	
	public void registerOnResume(ICallback<Void> callback) {
		onResumeCallbacks.add(callback);
	}
	
	public void registerOnPause(ICallback<Void> callback) {
		onPauseCallbacks.add(callback);
	}
	
	public void registerOnDestroy(ICallback<Void> callback) {
		onDestroyCallbacks.add(callback);
	}
	
	public void forceArchivePath(String archivePath) {
		NativeInterface.archivePath = archivePath;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NativeInterface.packageName = getPackageName();
		// If the package can't be found, versionName keeps its earlier value and creation carries
		// on.
		try {
			NativeInterface.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		NativeInterface.apkPath = getPackageCodePath();
		// The saved state is passed through unchanged; Android gives null here on a first launch.
		for (ICallback1<Void, Bundle> callback : onCreateCallbacks) callback.execute(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		for (ICallback<Void> callback : onResumeCallbacks) callback.execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		for (ICallback<Void> callback : onPauseCallbacks) callback.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (ICallback<Void> callback : onDestroyCallbacks) callback.execute();
	}
}
