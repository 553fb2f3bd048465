/* Stand-in for Google Play Billing's SkuDetails (not served): a product's store listing, read from its JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike Play's SkuDetails, this stub has no getPriceAmountMicros or getType, though the JSON it
 * is built from may hold both.
 */
public class SkuDetails {

    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String json) throws JSONException {
        this.originalJson = json;
        this.json = new JSONObject(json);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public long getOriginalPriceAmountMicros() {
        if (json.has("original_price_micros")) {
            return json.optLong("original_price_micros");
        }
        return json.optLong("price_amount_micros");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
