/*
 * Handles the game server's product lookup for a payment. The first product's storeProductId
 * becomes the single SKU queried from Play, and SkuDetailsListener continues. An empty result
 * fails with ProductServerError; server errors map -1000 to NetworkError and any other code to
 * ProductServerError.
 */
package com.gg.game.overseas;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.gg.game.overseas.bean.GGPaymentInfo;

import java.util.ArrayList;
import java.util.List;

class SkuQueryCallback implements ProductQueryCallback {
    final GooglePayManager outer;
    final Activity activity;
    final GGPaymentInfo info;

    SkuQueryCallback(GooglePayManager outer, Activity activity, GGPaymentInfo info) {
        this.outer = outer;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onSuccess(List<ProductInfo> products) {
        if (products != null && products.size() > 0) {
            // Any extra products are ignored.
            ProductInfo productInfo = products.get(0);
            List<String> skuList = new ArrayList<>();
            skuList.add(productInfo.storeProductId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            // The client is ready here, since this path starts only after pay found it ready or
            // PayTask saw an OK setup.
            outer.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsListener(this));
        } else {
            outer.notifyPayFailed(GGResultCode.ProductServerError, ResourceUtil.getString(activity, "sdk_overseas_query_google_store_goods_failed"));
        }
    }

    @Override
    public void onFailed(int code, String message) {
        if (code == Constants.ERROR_CODE_GENERIC) {
            outer.notifyPayFailed(GGResultCode.NetworkError, message);
        } else {
            outer.notifyPayFailed(GGResultCode.ProductServerError, message);
        }
    }
}
