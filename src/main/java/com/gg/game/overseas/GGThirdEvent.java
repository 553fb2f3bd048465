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
        delegate = PlatformLoginManager.getInstance().getEventTracker();
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new GGThirdEvent();
        }
        return instance;
    }

    @Override

    public void addAdjustEvent(String event_token, Map<String, String> parameters, Map<String, String> params) {
        delegate.addAdjustEvent(event_token, parameters, params);
    }

    @Override
    public void addAdjustPurchaseEvent(String event_token, double revenue, String currency, String transactionId, Map<String, String> params, Map<String, String> parameters) {
        delegate.addAdjustPurchaseEvent(event_token, revenue, currency, transactionId, params, parameters);
    }

    @Override
    public void addClientEvent(Map<String, String> params) {
        delegate.addClientEvent(params);
    }

    @Override
    public void addFacebookEvent(Activity activity, String event_token, Bundle bundle) {
        delegate.addFacebookEvent(activity, event_token, bundle);
    }

    @Override
    public void addFirebaseEvent(Activity activity, String event_token, Bundle bundle) {
        delegate.addFirebaseEvent(activity, event_token, bundle);
    }
}
