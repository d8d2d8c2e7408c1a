// Stand-in for Google Mobile Ads (not served): keeps the app id and the app volume.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	public static String appId = null;
	public static float appVolume = 1;
	
	public static void initialize(Context context, String applicationId) {
		appId = applicationId;
	}
	
	public static void setAppVolume(float volume) {
		appVolume = volume;
	}
	
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
