/*
 * Routes Play purchase updates for the shared client. A cancel sends analytics and onPayCancel,
 * while an OK result passes each purchase through handlePurchase. ITEM_ALREADY_OWNED finishes the
 * owned purchase of the pending product, and any other code fails the payment through
 * mapPayErrorCode.
 */
package com.gg.game.overseas;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.gg.game.overseas.util.AnalyticsReporter;

import java.util.List;

class PurchasesUpdatedHandler implements PurchasesUpdatedListener {
    final GooglePayManager outer;
    final Context context;

    PurchasesUpdatedHandler(GooglePayManager outer, Context context){
        this.outer = outer;
        this.context = context;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A non-null payCallback separates a user payment from an update with no payment waiting;
        // the difference is only logged.
        if (outer.payCallback != null) {
            Logger.info("支付回调");
        } else {
            Logger.info("补单回调");
        }

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            AnalyticsReporter.getInstance().trackEventWithParams("user_pay_cancled", GGDataSupport.getGameId(context), outer.orderInfo);
            if (outer.payCallback != null) {
                outer.payCallback.onPayCancel();
                // Only the callback is cleared; pendingOrder keeps the cancelled order.
                outer.payCallback = null;
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            AnalyticsReporter.getInstance().trackEventWithParams("user_pay_checkout", GGDataSupport.getGameId(context), outer.orderInfo);
            for (Purchase purchase : purchases) {
                outer.handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An earlier purchase of this product is still unconsumed. The purchases Play holds
            // are searched for the pending product, and only the first match is handled (verified,
            // then consumed).
            Purchase.PurchasesResult purchasesResult = outer.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (purchasesResult != null && purchasesResult.getPurchasesList() != null &&
                    purchasesResult.getPurchasesList().size() > 0) {
                for (Purchase p : purchasesResult.getPurchasesList()) {
                    if (outer.pendingOrder != null && outer.pendingOrder.originalProductId.equals(p.getSku())) {
                        outer.handlePurchase(p);
                        return;
                    }
                }
            } else {
                // An empty list leads to RepeatPay through mapPayErrorCode.
                outer.notifyPayFailed(outer.mapPayErrorCode(billingResult.getResponseCode()),
                        billingResult.getDebugMessage());
            }
        } else {
            outer.notifyPayFailed(outer.mapPayErrorCode(billingResult.getResponseCode()),
                    billingResult.getDebugMessage());
        }
    }
}
