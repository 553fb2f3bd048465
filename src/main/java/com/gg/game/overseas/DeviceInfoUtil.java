/*
 * Static reads of device facts: the Android id from secure settings, brand, model and OS release
 * from Build, and the package name of a context.
 */
package com.gg.game.overseas;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class DeviceInfoUtil {

    /**
     * Returns whatever the ANDROID_ID secure setting holds; a test can set it beforehand.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
