/*
 * Wraps the Adjust SDK. init starts it once, with the app token read from resources, and picks the
 * sandbox environment while Logger debug is on. The resulting instance forwards pause and resume,
 * and turns a token plus parameter maps into tracked events, with revenue and order id for
 * purchases.
 */
package com.gg.game.overseas;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

import java.util.Map;

/**
 * Adjust's session and events; getInstance is null until init.
 */
public class AdjustTracker {
    /**
     * Name of the string resource that ResourceUtil reads for the Adjust app token.
     */
    private static final String APP_TOKEN_KEY = "adjust_app_token";
    private static AdjustTracker instance;

    public static void init(Context context) {
        // A repeated init returns here, so Adjust.onCreate runs only once per process.
        if (instance != null) {
            return;
        }
        // The environment is fixed at init; turning debug on later does not move the SDK to
        // sandbox.
        String environment = Logger.isDebug() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        Adjust.onCreate(new AdjustConfig(context.getApplicationContext(), ResourceUtil.getString(context, APP_TOKEN_KEY), environment));
        instance = new AdjustTracker();
    }

    public static AdjustTracker getInstance() {
        return instance;
    }

    public void onPause() {
        Adjust.onPause();
    }

    public void onResume() {
        Adjust.onResume();
    }

    public void addEvent(String eventToken, Map<String, String> callbackParams, Map<String, String> partnerParams) {
        Adjust.trackEvent(buildEvent(eventToken, callbackParams, partnerParams));
    }

    /**
     * Same event as addEvent, plus revenue in the given currency and transactionId as the event's
     * order id.
     */
    public void addPurchaseEvent(String eventToken, double amount, String currency, String transactionId,
                                 Map<String, String> callbackParams, Map<String, String> partnerParams) {
        AdjustEvent event = buildEvent(eventToken, callbackParams, partnerParams);
        event.setRevenue(amount, currency);
        event.setOrderId(transactionId);
        Adjust.trackEvent(event);
    }

    private static AdjustEvent buildEvent(String eventToken, Map<String, String> callbackParams, Map<String, String> partnerParams) {
        AdjustEvent event = new AdjustEvent(eventToken);
        // Either map may be null and is then skipped; entries are copied one by one in the map's
        // iteration order.
        if (callbackParams != null) {
            for (Map.Entry<String, String> param : callbackParams.entrySet()) {
                event.addCallbackParameter(param.getKey(), param.getValue());
            }
        }
        if (partnerParams != null) {
            for (Map.Entry<String, String> param : partnerParams.entrySet()) {
                event.addPartnerParameter(param.getKey(), param.getValue());
            }
        }
        return event;
    }
}
