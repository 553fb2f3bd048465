/*
 * Logs one named event with its Bundle parameters through a new Facebook AppEventsLogger for the
 * activity.
 */
package com.gg.game.overseas;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public final class FacebookEventLogger {
    public static void logEvent(Activity activity, String eventName, Bundle params) {
        AppEventsLogger.newLogger(activity).logEvent(eventName, params);
    }
}
