/* Stand-in for Firebase Analytics (not served): checks event names and logs events with tag "FA" instead of sending them. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class FirebaseAnalytics {

    private static final String TAG = "FA";
    /**
     * Reserved prefixes such as firebase_ and google_ pass here, though Firebase rejects them.
     */
    private static final Pattern EVENT_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,39}");

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (name == null || !EVENT_NAME.matcher(name).matches()) {
            Log.e(TAG, "invalid event name, event dropped: " + name);
            return;
        }
        // Events only go to logcat; Firebase would queue them for upload.
        Log.i(TAG, "event " + name + " " + describe(params));
    }

    private static String describe(Bundle params) {
        if (params == null) {
            return "{}";
        }
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder("{");
        for (String key : keys) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(params.get(key));
        }
        return sb.append('}').toString();
    }
}
