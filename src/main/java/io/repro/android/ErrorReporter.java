package io.repro.android;

import android.util.Log;

/**
 * Reports a broken input that the caller could not use.
 */
public final class ErrorReporter {
    public static void report(String message) {
        Log.e("Repro", message);
    }
}
