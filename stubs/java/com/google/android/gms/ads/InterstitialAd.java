// Stand-in for Google Mobile Ads (not served): a network that fills every request. The load and
// the viewer's open and close are posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	public String adUnitId = null;
	public AdListener listener = null;
	public boolean loaded = false;
	
	public InterstitialAd(Context context) {
	}
	
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}
	
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
	
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			loaded = true;
			listener.onAdLoaded();
		}});
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public void show() {
		if (!loaded) return;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			listener.onAdOpened();
			listener.onAdClosed();
		}});
	}
}
