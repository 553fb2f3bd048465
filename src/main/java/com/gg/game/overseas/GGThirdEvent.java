/*
 * A singleton EventTracker that forwards each Adjust, Facebook, Firebase and client event call,
 * unchanged, to the tracker that PlatformLoginManager gives when the singleton is first built.
 */
package com.gg.game.overseas;

import android.app.Activity;
import android.os.Bundle;

import com.gg.game.overseas.api.EventTracker;

import java.util.Map;

/**
 * event回调
 */

public final class GGThirdEvent implements EventTracker {
    private static EventTracker instance;
    private EventTracker delegate;

    private GGThirdEvent() {
        // The delegate is taken only once. If PlatformLoginManager later returns another tracker,
        // this class doesn't pick it up, and a null here makes every forwarded call throw.
        delegate = PlatformLoginManager.getInstance().getEventTracker();
    }

    /**
     * Built lazily on first use and given out as the interface type.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new GGThirdEvent();
        }
        return instance;
    }

    @Override

    public void addAdjustEvent(String eventToken, Map<String, String> callbackParams, Map<String, String> partnerParams) {
        delegate.addAdjustEvent(eventToken, callbackParams, partnerParams);
    }

    @Override
    public void addAdjustPurchaseEvent(String eventToken, double revenue, String currency, String transactionId, Map<String, String> callbackParams, Map<String, String> partnerParams) {
        delegate.addAdjustPurchaseEvent(eventToken, revenue, currency, transactionId, callbackParams, partnerParams);
    }

    @Override
    public void addClientEvent(Map<String, String> params) {
        delegate.addClientEvent(params);
    }

    @Override
    public void addFacebookEvent(Activity activity, String eventName, Bundle bundle) {
        delegate.addFacebookEvent(activity, eventName, bundle);
    }

    @Override
    public void addFirebaseEvent(Activity activity, String eventName, Bundle bundle) {
        delegate.addFirebaseEvent(activity, eventName, bundle);
    }
}
