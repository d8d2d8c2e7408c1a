package com.cstore;

/**
 * Bridge to the app store: keeps the licence public key that store replies are checked with.
 */
public class NativeInterface {
	public static String publicKey = "";
	
	public static void init(String publicKey) {
		NativeInterface.publicKey = publicKey;
	}
}
