/*
 * Robolectric tests that start Main and check what it leaves in the shared framework statics, and
 * how Play services availability decides whether ads start. setUp clears the ad bridge flags and
 * marks Play services as missing, so each test starts from the same state. Only
 * presentPlayServicesLetAdsStart switches the result to success, and it does so before the
 * activity is built.
 */
package com.branoza.doge.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brironex.NativeInterfaceTest;
import com.brironex.ShadowGoogleApiAvailability;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Before
	public void setUp() {
		NativeInterfaceTest.resetBridge();
		ShadowGoogleApiAvailability.result = ConnectionResult.SERVICE_MISSING;
	}
	
	@Test
	public void startLoadsTheEngineAndFillsTheFramework() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// A native call that only libdoge can answer.
		com.brironex.NativeInterface.setKeepRunning(false);
		assertSame(main, com.april.NativeInterface.activity);
		assertSame(main, com.april.NativeInterface.aprilActivity);
		assertEquals("com.branoza.doge.android", com.april.NativeInterface.packageName);
		assertEquals("1.7.1", com.april.NativeInterface.versionName);
		assertEquals(main.getPackageCodePath(), com.april.NativeInterface.apkPath);
		// With no path forced by the game, the archive path is expected to equal the APK path.
		assertEquals(com.april.NativeInterface.apkPath, com.april.NativeInterface.archivePath);
		assertEquals("YOUR_LICENSE_PUBLIC_KEY", com.cstore.NativeInterface.publicKey);
		assertSame(main.getApplicationContext(), FacebookSdk.applicationContext);
	}
	
	@Test
	public void missingPlayServicesShowGooglesDialogAndKeepAdsOff() {
		Robolectric.buildActivity(Main.class).setup();
		// With services missing, the activity is expected to show Google's error dialog during
		// setup.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The distinct id "app-missing" shows whether initNative reached MobileAds; it is expected
		// not to, so the id must not arrive there.
		com.brironex.NativeInterface.initNative("app-missing", "", "");
		assertNotEquals("app-missing", MobileAds.appId);
	}
	
	@Test
	public void presentPlayServicesLetAdsStart() {
		ShadowGoogleApiAvailability.result = ConnectionResult.SUCCESS;
		Robolectric.buildActivity(Main.class).setup();
		// With services present, no dialog is expected, and initNative is expected to pass its app
		// id on.
		assertNull(ShadowDialog.getLatestDialog());
		com.brironex.NativeInterface.initNative("app-present", "", "");
		assertEquals("app-present", MobileAds.appId);
	}
}
