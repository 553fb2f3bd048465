package com.gg.game.overseas;

import android.util.Log;

/**
 * SDK log. setEnabled is the debug switch: log, i, info and debug print only while it is on;
 * warnings and errors always print.
 */
public final class Logger {
    private static final String TAG = Constants.LOG_TAG_PREFIX + Constants.ABROAD_SDK_NAME;
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static void log(String msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
