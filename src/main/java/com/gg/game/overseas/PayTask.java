/*
 * Continues a payment queued by pay while the client was not ready. A disconnect fails the payment
 * with ConnectPlayServiceFailed, and a non-OK setup fails it with the mapped code and the debug
 * message. Otherwise the flow continues with querySkuForPayment.
 */
package com.gg.game.overseas;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.gg.game.overseas.bean.GGPaymentInfo;

class PayTask extends GooglePayManager.PendingTask {
    final GooglePayManager outer;
    final Activity activity;
    final GGPaymentInfo info;

    PayTask(GooglePayManager outer, Activity activity, GGPaymentInfo info){
        // PendingTask is an inner class, so it must be bound to the manager instance.
        outer.super();
        this.outer = outer;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        if (disconnected) {
            outer.notifyPayFailed(GGResultCode.ConnectPlayServiceFailed,
                    ResourceUtil.getString(activity, "sdk_overseas_connect_google_service_failed"));
        } else if (setupResult == null || setupResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            outer.notifyPayFailed(outer.mapPayErrorCode(setupResult.getResponseCode()), setupResult.getDebugMessage());
        } else {
            outer.querySkuForPayment(activity, info);
        }
    }
}
