/*
 * Robolectric shadow that makes GoogleApiAvailability return the static result instead of asking
 * the device; tests set result before building Main.
 */
package com.brironex;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The test device's Play services: as each test sets them. */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
	public static int result = ConnectionResult.SERVICE_MISSING;
	
	@Implementation
	protected int isGooglePlayServicesAvailable(Context context) {
		return result;
	}
}
