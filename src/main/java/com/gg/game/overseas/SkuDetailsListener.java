/*
 * Second Play step of a payment: launches the purchase flow with the first returned SkuDetails,
 * the original activity and the payment info. An empty result fails the payment through
 * mapQueryErrorCode.
 */
package com.gg.game.overseas;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener {
    final SkuQueryCallback queryCallback;

    SkuDetailsListener(SkuQueryCallback queryCallback){
        this.queryCallback = queryCallback;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        if (list != null && list.size() > 0) {
            // Only one SKU is requested, so at most the first entry is used.
            queryCallback.outer.launchPurchaseFlow(queryCallback.activity, queryCallback.info, list.get(0));
        } else {
            queryCallback.outer.notifyPayFailed(queryCallback.outer.mapQueryErrorCode(billingResult.getResponseCode()),
                    billingResult.getDebugMessage());
        }
    }
}
