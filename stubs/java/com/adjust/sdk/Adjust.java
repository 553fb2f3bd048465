/*
 * Stand-in for Adjust's Adjust entry point (an ad service, not served): starts a local session
 * that gives the device a stable adid (kept in SharedPreferences "adjust_stand_in") and logs
 * lifecycle and events with tag "Adjust" instead of sending them.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public final class Adjust {

    private static final String TAG = "Adjust";
    private static final String PREFS = "adjust_stand_in";
    private static final String KEY_ADID = "adid";

    private static final AdjustInstance DEFAULT_INSTANCE = new AdjustInstance();

    private static String adid;
    private static AdjustConfig sessionConfig;
    private static boolean resumed;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig config) {
        if (config == null) {
            Log.e(TAG, "config refused: null config, no session");
            return;
        }
        if (config.getAppToken() == null || config.getAppToken().isEmpty()) {
            Log.e(TAG, "config refused: missing app token, no session");
            return;
        }
        if (config.getContext() == null) {
            Log.e(TAG, "config refused: missing context, no session");
            return;
        }
        // A second valid onCreate replaces the running session's config here, whereas the Adjust
        // SDK ignores a repeated onCreate and logs an error.
        boolean restart = sessionConfig != null;
        adid = loadAdid(config.getContext());
        sessionConfig = config;
        Log.i(TAG, (restart ? "session restarted" : "session started") + ": appToken=" + config.getAppToken()
                + ", environment=" + config.getEnvironment() + ", adid=" + adid);
    }

    public static synchronized void onResume() {
        resumed = true;
        Log.i(TAG, "resumed" + (sessionConfig == null ? " (no session)" : ""));
    }

    public static synchronized void onPause() {
        resumed = false;
        Log.i(TAG, "paused" + (sessionConfig == null ? " (no session)" : ""));
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (event == null) {
            Log.e(TAG, "event dropped: null event");
            return;
        }
        String description = "token=" + event.getEventToken()
                + ", revenue=" + event.getRevenue()
                + ", currency=" + event.getCurrency()
                + ", orderId=" + event.getOrderId()
                + ", callbackParameters=" + event.getCallbackParameters()
                + ", partnerParameters=" + event.getPartnerParameters();
        if (sessionConfig == null) {
            Log.i(TAG, "event dropped, no session: " + description);
            return;
        }
        Log.i(TAG, "event tracked" + (resumed ? "" : " (in background)") + ": " + description);
    }

    /** The device's adid, or null before a session has started. */
    public static synchronized String getAdid() {
        return sessionConfig == null ? null : adid;
    }

    public static AdjustInstance getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The adid is made locally from 16 random bytes as 32 hex digits and kept across runs; the
     * Adjust SDK gets it from its backend, so there getAdid can stay null for a while after
     * onCreate.
     */
    private static String loadAdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_ADID, null);
        if (stored != null) {
            return stored;
        }
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        String created = sb.toString();
        prefs.edit().putString(KEY_ADID, created).apply();
        return created;
    }
}
