/*
 * Checks Google Play services and fetches the advertising id. Availability is a synchronous check,
 * while the id lookup runs on a thread of its own and reports back through AdIdCallback.
 */
package com.gg.game.overseas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class GooglePlayChecker {

    public interface AdIdCallback {
        void onGoogleAdIdCallback(String adid);
    }

    public static boolean isGoogleServiceAvailable(Context context) {
        // Only SUCCESS counts as available; every other status, such as missing or outdated
        // services, gives false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Looks the advertising id up off the main thread (the lookup blocks) and answers on the main
     * thread; null when it cannot be had.
     */
    public static void fetchGoogleAdId(final Context context, final AdIdCallback callback) {
        // The handler is bound to the main looper, so the callback runs on the main thread
        // whichever thread called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread("gg-ad-id") {
            @Override
            public void run() {
                String id = null;
                try {
                    // Any failure is logged and leaves id null, so the callback is still called,
                    // then with null.
                    id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    Logger.w("google ad id: " + e);
                }
                // The result is copied into a final local so the Runnable below can capture it.
                final String adId = id;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGoogleAdIdCallback(adId);
                    }
                });
            }
        }.start();
    }
}
