/*
 * Robolectric tests of the bridge's device helpers: the hardware id, image sharing through a file
 * provider, the screen wake lock and the store update check. Each test builds a fresh Main first.
 * The update check runs against a local HTTPS StoreServer, and the test polls for the result,
 * because the version is expected to arrive some time after the call returns.
 */
package com.ralvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.branoza.doge.android.Main;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceTest {
	protected Main main;
	
	@Before
	public void createMain() {
		main = Robolectric.buildActivity(Main.class).setup().get();
	}
	
	@Test
	public void hardwareIdIsAndroidIdElseTheDevice() {
		assertEquals(Build.DEVICE, NativeInterface.getUniqueHardwareId());
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", NativeInterface.getUniqueHardwareId());
		// An empty ANDROID_ID is expected to count as missing, just like the unset one in the
		// first assertion.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		assertEquals(Build.DEVICE, NativeInterface.getUniqueHardwareId());
	}
	
	@Test
	public void shareImageOffersTheFileThroughTheProvider() throws Exception {
		// The file lies under getFilesDir so the provider can map it; in the expected URI that
		// directory becomes the "files" root.
		File image = new File(main.getFilesDir(), "shots/doge.png");
		image.getParentFile().mkdirs();
		Files.write(image.toPath(), new byte[] {1});
		NativeInterface.shareImage(image.getPath());
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals(Uri.parse("content://com.branoza.doge.android.fileprovider/files/shots/doge.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void shareImageRefusesAFileOutsideTheProvidersRoots() {
		// The cache directory is expected to lie outside the provider's configured paths, and
		// FileProvider throws IllegalArgumentException for such files.
		NativeInterface.shareImage(new File(main.getCacheDir(), "doge.png").getPath());
	}
	
	@Test
	public void wakeLockIsAcquiredOnceAndReleased() {
		// Cleared first because the static lock may remain from an earlier test; the second enable
		// is expected to reuse the held lock.
		NativeInterface.wakeLock = null;
		NativeInterface.enableWakeLock();
		NativeInterface.enableWakeLock();
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertSame(wakeLock, NativeInterface.wakeLock);
		assertTrue(wakeLock.isHeld());
		assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, (int) ReflectionHelpers.getField(wakeLock, "mFlags"));
		assertEquals("com.branoza.doge.android", shadowOf(wakeLock).getTag());
		NativeInterface.disableWakeLock();
		assertFalse(wakeLock.isHeld());
		// After a release, enabling again is expected to create a new lock rather than reacquire
		// the old one.
		NativeInterface.enableWakeLock();
		assertNotSame(wakeLock, ShadowPowerManager.getLatestWakeLock());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
	
	@Test
	public void updateCheckReadsTheStoresVersion() throws Exception {
		NativeInterface.updateVersion = "";
		// The bridge is expected to fetch this package's details page and read 1.8.0 from it.
		StoreServer store = new StoreServer("target/store.p12", "changeit", Collections.singletonMap("com.branoza.doge.android", "1.8.0"));
		try {
			NativeInterface.checkForUpdates();
			// Polls up to 100 times at 50 ms each, about 5 seconds, while updateVersion is still
			// empty.
			for (int i = 0; i < 100 && NativeInterface.updateVersion.equals(""); i++) Thread.sleep(50);
			assertEquals("1.8.0", NativeInterface.updateVersion);
		} finally {
			// Stopping in finally frees port 443 even when the assertion fails, so a later server
			// can bind it.
			store.stop();
		}
	}
}
