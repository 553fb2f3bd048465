/*
 * Writes to Android's log under the fixed tag Repro, with one static method for each of the
 * verbose, debug, warning and error levels.
 */
package io.repro.android;

import android.util.Log;

public final class DebugLog {
    private static final String TAG = "Repro";

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warning(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
