/*
 * Robolectric tests of the ad bridge. The Mobile Ads classes used here post every load, opening
 * and closing on the main looper, so each test steps through them with runFor. Before each test
 * the bridge flags are cleared, the engine log is deleted, Play services are marked present and
 * Main is built. Tests then read the log file named by DOGE_LOG to see which engine calls were
 * made.
 */
package com.brironex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.branoza.doge.android.Main;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceTest {
	/**
	 * Read when the class loads; if DOGE_LOG is unset, Paths.get(null) throws and no test in the
	 * class can run.
	 */
	protected static final Path engineLog = Paths.get(System.getenv("DOGE_LOG"));
	protected ActivityController<Main> controller;
	
	/** Clears what the sandbox keeps of the bridge from earlier tests. */
	public static void resetBridge() {
		// Only these six flags are reset; the ad objects and the MobileAds statics keep whatever
		// earlier tests left.
		NativeInterface.initialized = false;
		NativeInterface.serviceAvailable = false;
		NativeInterface.interstitialLoaded = false;
		NativeInterface.interstitialLoading = false;
		NativeInterface.videoLoaded = false;
		NativeInterface.videoLoading = false;
	}
	
	@Before
	public void createMain() throws IOException {
		resetBridge();
		// The log is deleted before the build, so it holds only calls made from this setup onward;
		// engine() throws NoSuchFileException if nothing was written.
		Files.deleteIfExists(engineLog);
		ShadowGoogleApiAvailability.result = ConnectionResult.SUCCESS;
		controller = Robolectric.buildActivity(Main.class).setup();
	}
	
	protected static List<String> engine() throws IOException {
		return Files.readAllLines(engineLog);
	}
	
	protected static void runFor(long milliseconds) {
		// idleFor advances the paused main looper by the given time and runs each task that falls
		// due, including tasks posted meanwhile; runFor(0) runs only tasks already due.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
	}
	
	@Test
	public void adsStartWithTheDebugInterstitialAndTheVideo() throws IOException {
		NativeInterface.initNative("app-id", "", "video-id");
		assertEquals("app-id", MobileAds.appId);
		assertEquals(NativeInterface.debugInterstitialAdUnitId, NativeInterface.interstitialAd.adUnitId);
		assertEquals("video-id", NativeInterface.videoAd.adUnitId);
		assertEquals(Arrays.asList("setKeepRunning false"), engine());
		runFor(0);
		assertTrue(NativeInterface.interstitialAd.isLoaded() && NativeInterface.videoAd.isLoaded());
	}
	
	@Test
	public void anEmptyVideoIdStartsNoVideoLoad() {
		NativeInterface.initNative("app-id", "unit", "");
		NativeInterface.prepareVideo();
		runFor(0);
		assertEquals("unit", NativeInterface.interstitialAd.adUnitId);
		assertNull(NativeInterface.videoAd.adUnitId);
		assertFalse(NativeInterface.videoLoading || NativeInterface.videoLoaded);
	}
	
	@Test
	public void interstitialIsShownOnceLoadedAndReloadedAfterClosing() throws IOException {
		NativeInterface.initNative("app-id", "unit", "");
		// The first show fails because the load is only posted; after runFor(0) the ad is loaded,
		// and the second show succeeds and logs setKeepRunning true.
		assertFalse(NativeInterface.showInterstitial());
		runFor(0);
		assertTrue(NativeInterface.showInterstitial());
		assertEquals("setKeepRunning true", engine().get(1));
		// One millisecond runs the posted open and close; the bridge is then expected to log
		// setKeepRunning false and start a new load that finishes within the same idle.
		runFor(1);
		assertEquals(Arrays.asList("setKeepRunning false", "setKeepRunning true", "setKeepRunning false"), engine());
		assertTrue(NativeInterface.interstitialLoaded && NativeInterface.interstitialAd.isLoaded());
	}
	
	@Test
	public void rewardedVideoReportsItsRewardAndReloads() throws IOException {
		NativeInterface.initNative("app-id", "unit", "video-id");
		assertFalse(NativeInterface.showVideo("v0"));
		runFor(0);
		assertTrue(NativeInterface.showVideo("v1"));
		runFor(1);
		// The id passed to showVideo and the fixed reward of 10 coins are both expected in the
		// last log line.
		assertEquals("onVideoSuccess v1 coins 10", engine().get(engine().size() - 1));
		assertTrue(NativeInterface.videoLoaded);
	}
	
	@Test
	public void aVideoClosedWithoutRewardIsCancelled() throws IOException {
		NativeInterface.initNative("app-id", "unit", "video-id");
		runFor(0);
		NativeInterface.showVideo("v2");
		// Calling close straight through the listener, before the posted reward runs, is expected
		// to report a cancel for v2.
		NativeInterface.videoAd.listener.onRewardedVideoAdClosed();
		assertEquals("onVideoCancel v2", engine().get(engine().size() - 1));
	}
	
	@Test
	public void failedLoadsAreRetriedAfterTheirIntervals() {
		NativeInterface.initNative("app-id", "unit", "video-id");
		runFor(0);
		// Error code 3 is sent by hand after the first loads succeeded, to drive the retry path.
		NativeInterface.interstitialAd.listener.onAdFailedToLoad(3);
		NativeInterface.videoAd.listener.onRewardedVideoAdFailedToLoad(3);
		// Expected retry delays are 30000 ms for the interstitial and 300000 ms for the video;
		// after 29999 ms nothing is loading yet.
		runFor(29999);
		assertFalse(NativeInterface.interstitialLoading || NativeInterface.interstitialLoaded);
		runFor(1);
		assertTrue(NativeInterface.interstitialLoaded);
		// Time elapsed is now 30000 + 269999 = 299999 ms, one short of the video's delay.
		runFor(269999);
		assertFalse(NativeInterface.videoLoading || NativeInterface.videoLoaded);
		runFor(1);
		assertTrue(NativeInterface.videoLoaded);
	}
	
	@Test
	public void volumeIsPassedOnAndZeroWhenMuted() {
		// Before initNative the call is expected to return false and leave MobileAds untouched.
		assertFalse(NativeInterface.setAudioParameters(0.5f, false));
		NativeInterface.initNative("app-id", "unit", "");
		assertTrue(NativeInterface.setAudioParameters(0.5f, false));
		assertEquals(0.5f, MobileAds.appVolume, 0);
		NativeInterface.setAudioParameters(0.5f, true);
		assertEquals(0f, MobileAds.appVolume, 0);
	}
	
	@Test
	public void lifecycleReachesTheVideoAndDestroyEndsAds() {
		NativeInterface.initNative("app-id", "unit", "video-id");
		runFor(0);
		controller.pause();
		assertTrue(NativeInterface.videoAd.paused);
		controller.resume();
		assertFalse(NativeInterface.videoAd.paused);
		controller.pause().stop().destroy();
		assertTrue(NativeInterface.videoAd.destroyed);
		// After destroy, a late close is expected not to start a new load, so a later show fails.
		NativeInterface.interstitialAd.listener.onAdClosed();
		runFor(1);
		assertFalse(NativeInterface.showInterstitial());
		assertFalse(NativeInterface.interstitialLoading || NativeInterface.interstitialLoaded);
	}
}
