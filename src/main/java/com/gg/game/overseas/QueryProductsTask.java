/*
 * Product query queued by queryProducts while the client was not ready. It reports
 * ConnectPlayServiceFailed on disconnect or a mapped query error on a non-OK setup; otherwise it
 * runs the INAPP SKU details query, and QueryProductsListener delivers the result.
 */
package com.gg.game.overseas;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.gg.game.overseas.api.callback.IGGQueryProductCallback;

import java.util.List;

class QueryProductsTask extends GooglePayManager.PendingTask {
    final GooglePayManager outer;
    final IGGQueryProductCallback callback;
    final Activity activity;
    /**
     * A raw List passed straight to setSkusList; it holds the SKU strings given to queryProducts.
     */
    final List skus;

    QueryProductsTask(GooglePayManager outer, IGGQueryProductCallback callback, Activity activity, List skus){
        // Binds this inner-class instance to the same manager.
        outer.super();
        this.outer = outer;
        this.callback = callback;
        this.activity = activity;
        this.skus = skus;
    }

    @Override
    public void run() {
        if (disconnected) {
            if (callback != null) {
                callback.onQueryProductFailure(GGResultCode.ConnectPlayServiceFailed, ResourceUtil.getString(activity, "sdk_overseas_connect_google_service_failed"));
            }
        } else if (setupResult == null || setupResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (callback != null) {
                callback.onQueryProductFailure(outer.mapQueryErrorCode(setupResult.getResponseCode()), setupResult.getDebugMessage());
            }
        } else {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skus).setType(BillingClient.SkuType.INAPP);
            // The listener reads callback and outer back from this task.
            outer.billingClient.querySkuDetailsAsync(params.build(), new QueryProductsListener(this));
        }
    }
}
