/*
 * Stand-in for Google Play services' AdvertisingIdClient (not served): a blocking call that
 * gives a random advertising id kept in SharedPreferences "gms_ad_id" (stable per install).
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static final String PREFS = "gms_ad_id";
    private static final String KEY_ID = "id";

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(status);
        }
        return new Info(loadId(context));
    }

    private static synchronized String loadId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_ID, null);
        if (stored != null) {
            return stored;
        }
        // The id made here is a random UUID kept in this app's own preferences, so it differs per
        // install, while the real client returns the device-wide advertising id that Google Play
        // services holds.
        String created = UUID.randomUUID().toString();
        prefs.edit().putString(KEY_ID, created).commit();
        return created;
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
