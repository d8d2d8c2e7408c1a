/*
 * Connects native game code to Android Mobile Ads interstitial and rewarded video ads. init() must
 * run first because it registers the activity lifecycle hooks, and its onCreate hook sets
 * serviceAvailable, which initNative requires before it builds both ad objects on the UI thread
 * and sets initialized. After that, the prepare and show calls are gated by the loaded and loading
 * flags. The listener callbacks reset those flags, report results through the native methods and
 * schedule reloads, while setKeepRunning(true) is sent when an ad is shown and false when it
 * closes.
 */
package com.brironex;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.april.ICallback;
import com.april.ICallback1;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class NativeInterface {
	/**
	 * Both retry delays are in seconds and are multiplied by 1000 for postDelayed, so 30 becomes
	 * 30000 ms and 300 becomes 300000 ms.
	 */
	protected static final int RETRY_INTERSTITIAL_LOAD_INTERVAL = 30;
    protected static final int RETRY_VIDEO_LOAD_INTERVAL = 300;
	protected static final String debugInterstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
	protected static final String debugDeviceId = "47DA55DBF77454FB34D83498FA4AEF32";
	protected static final String LOG_TAG = "brironex";
	protected static final boolean ALLOW_TEST_DEVICES = false;
	/**
	 * Set true only inside initNative's UI-thread runnable and false again in the onDestroy hook;
	 * every hook and public entry point returns early while it is false.
	 */
	protected static boolean initialized = false;
	protected static boolean serviceAvailable = false;
	
	protected static String interstitialAdUnitId = "";
	protected static InterstitialAd interstitialAd = null;
	/**
	 * While both flags are false a new load may start. Loading is set before loadAd and cleared by
	 * onAdLoaded or onAdFailedToLoad, and loaded is cleared again when the ad closes.
	 */
	protected static boolean interstitialLoaded = false;
	protected static boolean interstitialLoading = false;

	protected static String videoAdUnitId = "";
	protected static RewardedVideoAd videoAd = null;
	/**
	 * These three fields are filled per showing: showVideo resets them, onRewarded fills the
	 * reward pair, and onRewardedVideoAdClosed reads all three.
	 */
	protected static String lastVideoId = "";
	protected static boolean videoLoaded = false;
	protected static boolean videoLoading = false;
    protected static String lastVideoRewardType = "";
    protected static int lastVideoRewardAmount = 0;
	
	/**
	 * Implemented in native code; the ad listeners call these to report back.
	 */
	public static native void setKeepRunning(boolean keepRunning);
	public static native void onVideoSuccess(String id, String type, int amount);
	public static native void onVideoFail(String id, String reason);
	public static native void onVideoCancel(String id);
	
	public static void init() {
		com.april.NativeInterface.aprilActivity.registerOnCreate(new ICallback1<Void, Bundle>() { public Void execute(Bundle savedInstanceState) {
			GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
			int resultCode = apiAvailability.isGooglePlayServicesAvailable(com.april.NativeInterface.aprilActivity);
			// On failure serviceAvailable stays false, so a later initNative call does nothing.
			if (resultCode != ConnectionResult.SUCCESS) {
				if (apiAvailability.isUserResolvableError(resultCode)) {
					Dialog errorDialog = apiAvailability.getErrorDialog(com.april.NativeInterface.aprilActivity, resultCode, 0xCAFEBEEF); // Just a random request code.
					if (errorDialog != null) errorDialog.show();
				}
				return null;
			}
			serviceAvailable = true;
			return null;
		}});

		// Resume and pause are forwarded to the rewarded video ad only after initNative has set
		// initialized.
		com.april.NativeInterface.aprilActivity.registerOnResume(new ICallback<Void>() { public Void execute() {
			if (!initialized) return null;
			
			if (videoAd != null) videoAd.resume();
			return null;
		}});
		
		com.april.NativeInterface.aprilActivity.registerOnPause(new ICallback<Void>() { public Void execute() {
			if (!initialized) return null;
			
			if (videoAd != null) videoAd.pause();
			return null;
		}});
		
		com.april.NativeInterface.aprilActivity.registerOnDestroy(new ICallback<Void>() { public Void execute() {
			// Destroying the video ad and clearing initialized makes every later prepare or show
			// call return early.
			if (initialized) {
				if (videoAd != null) videoAd.destroy();

				initialized = false;
			}
			return null;
		}});
	}
	
	public static void initNative(final String appId, String interstitialId, String videoId) {
		if (!serviceAvailable) return;
		
		// An empty interstitial id falls back to the debug id.
		interstitialAdUnitId = (interstitialId.equals("") ? debugInterstitialAdUnitId : interstitialId);
		// Unlike the interstitial id, an empty video id has no fallback, and both prepareVideo and
		// _prepareVideo then skip loading, so showVideo keeps returning false.
		videoAdUnitId = videoId;
		
		// Calls that arrive before this runnable runs are refused, because initialized only
		// becomes true inside it.
		com.april.NativeInterface.activity.runOnUiThread(new Runnable() { public void run() {
			MobileAds.initialize(com.april.NativeInterface.activity.getApplicationContext(), appId);
			initialized = true;
			
			interstitialAd = new InterstitialAd(com.april.NativeInterface.activity);
			interstitialAd.setAdUnitId(interstitialAdUnitId);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					Log.e(LOG_TAG, "onAdClosed()");
					// Clearing loaded lets the prepareInterstitial posted 1 ms later pass its
					// guard, because loading is already false after the earlier onAdLoaded.
					setKeepRunning(false);
					interstitialLoaded = false;
					com.april.NativeInterface.activity.runOnUiThread(new Runnable() { public void run() {
		                new Handler().postDelayed(new Runnable() { public void run() {
							prepareInterstitial();
						}}, 1);
					}});
				}
	    
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Both flags are cleared so the retry posted 30 seconds later is not blocked
					// by its own guard.
					interstitialLoading = false;
					interstitialLoaded = false;
					Log.e(LOG_TAG, "onAdFailedToLoad(): " + errorCode);
					com.april.NativeInterface.activity.runOnUiThread(new Runnable() { public void run() {
						new Handler().postDelayed(new Runnable() { public void run() {
							prepareInterstitial();
						}}, 1000l * RETRY_INTERSTITIAL_LOAD_INTERVAL);
					}});
				}
	    
				@Override
				public void onAdLeftApplication() {
					Log.e(LOG_TAG, "onAdLeftApplication()");
				}
	    
				@Override
				public void onAdLoaded() {
					Log.e(LOG_TAG, "onAdLoaded()");
					interstitialLoaded = true;
					interstitialLoading = false;
				}

				@Override
				public void onAdOpened() {
					Log.e(LOG_TAG, "onAdOpened()");
				}
			});
			
			videoAd = MobileAds.getRewardedVideoAdInstance(com.april.NativeInterface.activity);
			videoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
				@Override
				public void onRewardedVideoAdOpened() {
					Log.e(LOG_TAG, "onRewardedVideoAdOpened");
				}
				
				@Override
				public void onRewardedVideoStarted() {
					Log.e(LOG_TAG, "onRewardedVideoStarted");
				}
				
				@Override
				public void onRewardedVideoAdLeftApplication() {
					Log.e(LOG_TAG, "onRewardedVideoAdLeftApplication");
				}
				
				@Override
				public void onRewarded(RewardItem reward) {
					Log.e(LOG_TAG, "onRewardedVideoAdRewarded: " + reward.getType() + " - " + reward.getAmount());
					lastVideoRewardType = reward.getType();
					lastVideoRewardAmount = reward.getAmount();
				}
				
				@Override
				public void onRewardedVideoAdClosed() {
					Log.e(LOG_TAG, "onRewardedVideoAdClosed");
					setKeepRunning(false);
					// A close counts as success only if onRewarded ran since showVideo reset the
					// fields. For example, closing before the reward leaves type "" and amount 0,
					// so onVideoCancel is sent.
					if (!lastVideoRewardType.equals("") && (lastVideoRewardAmount > 0)) onVideoSuccess(lastVideoId, lastVideoRewardType, lastVideoRewardAmount);
					else onVideoCancel(lastVideoId);
					videoLoaded = false;
					com.april.NativeInterface.activity.runOnUiThread(new Runnable() { public void run() {
						new Handler().postDelayed(new Runnable() { public void run() {
							prepareVideo();
						}}, 1);
					}});
				}
				
				@Override
				public void onRewardedVideoAdFailedToLoad(int errorCode) {
					Log.e(LOG_TAG, "onRewardedVideoAdFailedToLoad(): " + errorCode);
					// Here the retry waits 300 seconds rather than the interstitial's 30.
					videoLoaded = false;
					videoLoading = false;
					com.april.NativeInterface.activity.runOnUiThread(new Runnable() { public void run() {
						new Handler().postDelayed(new Runnable() { public void run() {
							prepareVideo();
						}}, 1000l * RETRY_VIDEO_LOAD_INTERVAL);
					}});
				}
				
				@Override
				public void onRewardedVideoAdLoaded() {
					Log.e(LOG_TAG, "onRewardedVideoAdLoaded");
					videoLoaded = true;
					videoLoading = false;
				}
			});
			
			// The private variants are called directly because this code already runs on the UI
			// thread.
			_prepareInterstitial();
			_prepareVideo();
			setKeepRunning(false);
		}});
	}
	
	/**
	 * Returns false before initialization; muteMusic overrides musicVolume with 0.
	 */
	public static boolean setAudioParameters(final float musicVolume, final boolean muteMusic) {
		if (!initialized) return false;
		
		if (!muteMusic) MobileAds.setAppVolume(musicVolume);
		else MobileAds.setAppVolume(0);
		return true;
	}
	
	public static void prepareInterstitial() {
		// The flags are checked here and again in _prepareInterstitial, because they can change
		// between posting and running the runnable.
		if (!initialized || interstitialLoaded || interstitialLoading) return;
		
		com.april.NativeInterface.activity.runOnUiThread(new Runnable() { public void run() {
			_prepareInterstitial();
		}});
	}
	
	private static void _prepareInterstitial() {
		if (!initialized || interstitialLoaded || interstitialLoading) return;
		// The flag is set before loadAd so repeated prepare calls cannot start a second load while
		// one is pending.
		interstitialLoading = true;
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		interstitialAd.loadAd(builder.build());
	}
	
	public static boolean showInterstitial() {
		if (!initialized) return false;
		// When no ad is ready this starts a load if none is pending and returns false. A true
		// result only means the show was queued; the runnable checks isLoaded again before
		// showing.
		if (!interstitialLoaded) {
			if (!interstitialLoading) prepareInterstitial();
			return false;
		}
		setKeepRunning(true);
		com.april.NativeInterface.activity.runOnUiThread(new Runnable() { public void run() {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}});
		return true;
	}
	
	public static void prepareVideo() {
		// Same gating as prepareInterstitial, plus a skip when no video unit id was supplied.
		if (!initialized || videoAdUnitId.equals("") || videoLoaded || videoLoading) return;
		
		com.april.NativeInterface.activity.runOnUiThread(new Runnable() { public void run() {
			_prepareVideo();
		}});
	}
	
	private static void _prepareVideo() {
		if (!initialized || videoAdUnitId.equals("") || videoLoaded || videoLoading) return;
		videoLoading = true;
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		videoAd.loadAd(videoAdUnitId, builder.build());
	}
	
	public static boolean showVideo(String id) {
		if (!initialized) return false;
		if (!videoLoaded) {
			if (!videoLoading) prepareVideo();
			return false;
		}
		// The id is stored and the reward is reset before showing, so the close callback reports
		// this request and not a reward left from an earlier one.
		lastVideoId = id;
		lastVideoRewardType = "";
		lastVideoRewardAmount = 0;
		setKeepRunning(true);
		com.april.NativeInterface.activity.runOnUiThread(new Runnable() { public void run() {
			if (videoAd.isLoaded()) {
				videoAd.show();
			}
		}});
		return true;
	}
}
