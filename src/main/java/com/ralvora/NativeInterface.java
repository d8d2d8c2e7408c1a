/*
 * Static helpers that connect the game to Android through the activity, package name and version
 * name held in static fields of com.april.NativeInterface. They build a device identifier from a
 * chain of fallbacks and share an image file through a content URI. A background thread reads the
 * store page, compares the published version with the installed one, and leaves any newer version
 * in updateVersion for callers to poll. A pair of methods acquires and releases one screen wake
 * lock kept in a static field.
 */
package com.ralvora;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class NativeInterface {
    public static final String LOG_TAG = "gamecore";

    public static final String rootWeb = "https://play.google.com/store/apps/details?id=";
    public static final String htmlTagsVersion = "itemprop=\"softwareVersion\"> ";
    public static final String htmlTagsWrapped = "  </div> </div>";
    /**
     * matches() requires the whole string to fit, so "1.2 beta" fails; an empty string also fits,
     * hence the separate empty check before it is used.
     */
    public static final String versionRegex = "\\s*[\\.0-9]*\\s*";
    
    /**
     * Stays empty until the background check finds a strictly newer store version, then holds it
     * trimmed; it is written from the worker thread.
     */
    public static String updateVersion = "";
    
    /**
     * Returns the first non-empty value of ANDROID_ID, device, model and product, else a fixed
     * placeholder; each lookup has its own try so a throw falls through to the next.
     */
    public static String getUniqueHardwareId() {
        String id = "";
        
        try {
            id = Settings.Secure.getString(com.april.NativeInterface.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {
        }
        
        if (id == null || id.equals("")) {
            try {
                id = Build.DEVICE;
            } catch (Throwable ignored) {
            }
        }
        
        if (id.equals("")) {
            try {
                id = Build.MODEL;
            } catch (Throwable ignored) {
            }
        }
        
        if (id.equals("")) {
            try {
                id = Build.PRODUCT;
            } catch (Throwable ignored) {
            }
        }
        
        return id.equals("") ? "android_unique_hardware_id" : id;
    }
    
    public static void shareImage(String path) {
        // The file must lie where the packageName + ".fileprovider" authority is configured,
        // otherwise getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(com.april.NativeInterface.activity, com.april.NativeInterface.packageName + ".fileprovider", new File(path));
        
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // Lets the receiving app open the content URI without any storage permission of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        
        com.april.NativeInterface.activity.startActivity(Intent.createChooser(shareIntent, "Share to:"));
    }
    
    public static void checkForUpdates() {
        // Without a non-empty, digits-and-dots installed version, no thread starts and
        // updateVersion is left as it is.
        if (!com.april.NativeInterface.versionName.equals("") && com.april.NativeInterface.versionName.matches(versionRegex)) {
            // Network access runs off the calling thread, because Android rejects network calls on
            // the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Read the store page and pick the published version out of its HTML
                        URL url = new URI(rootWeb + com.april.NativeInterface.activity.getPackageName()).toURL();
                        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                        try {
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                            String line;
                            String storeVersion = null;
                            while ((line = bufferedReader.readLine()) != null) {
                                if (line.contains(htmlTagsVersion)) {
                                    // For a line ending `softwareVersion"> 1.4.2  </div> </div>`,
                                    // the text after the last marker, cut at the closing tags, is
                                    // "1.4.2"; a later matching line overwrites an earlier one.
                                    storeVersion = line.substring(line.lastIndexOf(htmlTagsVersion) + htmlTagsVersion.length()).split(htmlTagsWrapped)[0];
                                }
                            }
                            
                            if (storeVersion != null && storeVersion.matches(versionRegex) && !com.april.NativeInterface.versionName.equals(storeVersion)) {
                                storeVersion = storeVersion.trim();
                                // A part that is not a number, such as the empty middle of "1..2",
                                // throws NumberFormatException, which is caught and leaves
                                // updateVersion unchanged.
                                try {
                                    // The dot-separated numbers are compared in turn, a missing one
                                    // counting as 0, so "1.10" is higher than "1.9.5".
                                    String[] oldVersionNumbers = com.april.NativeInterface.versionName.split("\\.");
                                    String[] newVersionNumbers = storeVersion.split("\\.");
                                    int order = 0;
                                    // The loop stops at the first unequal part: for installed
                                    // "1.9.5" and store "1.10", index 0 gives 1 vs 1, then index 1
                                    // gives 9 vs 10, so order is -1.
                                    for (int i = 0; order == 0 && i < Math.max(oldVersionNumbers.length, newVersionNumbers.length); i++) {
                                        order = Integer.compare(i < oldVersionNumbers.length ? Integer.parseInt(oldVersionNumbers[i]) : 0, i < newVersionNumbers.length ? Integer.parseInt(newVersionNumbers[i]) : 0);
                                    }
                                    // An equal or older store version changes nothing.
                                    if (order < 0) {
                                        NativeInterface.updateVersion = storeVersion;
                                    }
                                } catch (NumberFormatException ignored) {
                                }
                            }
                        } finally {
                            urlConnection.disconnect();
                        }
                    } catch (URISyntaxException e) {
                        // Failures are only logged, and updateVersion keeps its old value.
                        Log.e(LOG_TAG, e.toString());
                    } catch (MalformedURLException e) {
                        Log.e(LOG_TAG, e.toString());
                    } catch (IOException e) {
                        Log.e(LOG_TAG, e.toString());
                    }
                }
            });
            thread.start();
        }
    }
    
    /**
     * Non-null exactly while a lock taken by enableWakeLock is held.
     */
    public static PowerManager.WakeLock wakeLock;
    
    /**
     * Does nothing if a lock is already held, so repeated calls take only one lock; it keeps the
     * screen on and bright.
     */
    public static void enableWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager)com.april.NativeInterface.activity.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, com.april.NativeInterface.activity.getPackageName());
            wakeLock.acquire();
        }
    }
    
    /**
     * Does nothing when no lock is held; clearing the field lets a later enableWakeLock acquire a
     * new lock.
     */
    public static void disableWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
