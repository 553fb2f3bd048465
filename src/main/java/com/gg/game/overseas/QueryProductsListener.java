/*
 * Completes a queued product query. A non-empty list of SKU details is converted with
 * GGProduct.google2GG and passed to the task's callback, while a null or empty list becomes a
 * failure with mapQueryErrorCode and the Play debug message. A null callback drops the result.
 */
package com.gg.game.overseas;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gg.game.overseas.bean.GGProduct;

import java.util.List;

class QueryProductsListener implements SkuDetailsResponseListener {
    final QueryProductsTask task;

    QueryProductsListener(QueryProductsTask task) {
        this.task = task;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            if (task.callback != null) {
                task.callback.onQueryProductCallback(GGProduct.google2GG(skuDetailsList));
            }
        } else {
            if (task.callback != null) {
                task.callback.onQueryProductFailure(
                        task.outer.mapQueryErrorCode(billingResult.getResponseCode()),
                        billingResult.getDebugMessage());
            }
        }
    }
}
