/* Stand-in for the Facebook SDK's AppEventsLogger (Facebook analytics not served): checks each
   event name like the real logger and writes valid events to logcat (tag "AppEvents") instead of
   sending them. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class AppEventsLogger {
    private static final String TAG = "AppEvents";
    /** 1 to 40 letters, digits, '_', '-' or ' ', not starting with '-' or ' '. */
    private static final Pattern EVENT_NAME = Pattern.compile("^[0-9a-zA-Z_][0-9a-zA-Z _-]{0,39}$");

    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context == null ? "" : context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName, Bundle parameters) {
        if (eventName == null || !EVENT_NAME.matcher(eventName).matches()) {
            Log.e(TAG, "Invalid app event name, dropped: '" + eventName + "'. It must be 1 to 40 characters"
                    + " of letters, digits, '_', '-' or ' ', and not start with '-' or ' '.");
            return;
        }
        // The real logger also checks each parameter key by the same name rule and rejects values
        // that are not strings or numbers, whereas this stub logs any keys and values as given.
        Log.i(TAG, "[" + packageName + "] " + eventName + " " + describe(parameters));
    }

    @SuppressWarnings("deprecation")
    private static String describe(Bundle parameters) {
        StringBuilder sb = new StringBuilder("{");
        if (parameters != null) {
            boolean first = true;
            List<String> keys = new ArrayList<>(parameters.keySet());
            Collections.sort(keys, Comparator.nullsFirst(Comparator.<String>naturalOrder()));
            for (String key : keys) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(key).append('=').append(parameters.get(key));
            }
        }
        return sb.append('}').toString();
    }
}
