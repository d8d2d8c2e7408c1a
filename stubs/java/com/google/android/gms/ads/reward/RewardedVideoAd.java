// Stand-in for Google Mobile Ads (not served): a network that fills every request with a video
// whose viewer watches it to the end and earns the unit's fixed reward. The load and the viewer's
// part are posted on the main looper.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	public static final RewardItem REWARD = new RewardItem("coins", 10);
	public String adUnitId = null;
	public RewardedVideoAdListener listener = null;
	public boolean loaded = false;
	public boolean paused = false;
	public boolean destroyed = false;
	
	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}
	
	public void loadAd(String adUnitId, AdRequest request) {
		this.adUnitId = adUnitId;
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			loaded = true;
			listener.onRewardedVideoAdLoaded();
		}});
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public void show() {
		if (!loaded) return;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
			listener.onRewarded(REWARD);
			listener.onRewardedVideoAdClosed();
		}});
	}
	
	public void resume() {
		paused = false;
	}
	
	public void pause() {
		paused = true;
	}
	
	public void destroy() {
		destroyed = true;
	}
}
