/*
 * Logs one named event with its Bundle parameters through the FirebaseAnalytics instance of the
 * activity.
 */
package com.gg.game.overseas;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseEventLogger {
    public static void logEvent(Activity activity, String eventName, Bundle params) {
        FirebaseAnalytics.getInstance(activity).logEvent(eventName, params);
    }
}
