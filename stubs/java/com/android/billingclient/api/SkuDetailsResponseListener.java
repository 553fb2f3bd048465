/* Stand-in for Google Play Billing's SkuDetailsResponseListener (not served): told the result of a SKU query. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
