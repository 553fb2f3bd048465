/* Stand-in for Adjust's AdjustEvent (an ad service, not served): an event token with revenue, order id and parameters. */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {

    private final String eventToken;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();
    private final Map<String, String> partnerParameters = new LinkedHashMap<>();
    private Double revenue;
    private String currency;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        callbackParameters.put(key, value);
    }

    public void addPartnerParameter(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        partnerParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        // Revenue and currency are stored unchecked; the Adjust SDK rejects a negative revenue or
        // a missing currency and keeps neither.
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getEventToken() {
        return eventToken;
    }

    /** The revenue, or null when none was set. */
    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public Map<String, String> getCallbackParameters() {
        return new LinkedHashMap<>(callbackParameters);
    }

    public Map<String, String> getPartnerParameters() {
        return new LinkedHashMap<>(partnerParameters);
    }
}
