/*
 * Restore queued by restorePurchases; it runs queryUnconsumedPurchases only after an OK setup,
 * while a disconnect or failed setup drops the restore without any report.
 */
package com.gg.game.overseas;

import com.android.billingclient.api.BillingClient;

class RestorePurchasesTask extends GooglePayManager.PendingTask {
    final GooglePayManager outer;

    RestorePurchasesTask(GooglePayManager outer ){
        outer.super();
        this.outer = outer;
    }

    @Override
    public void run() {
        if (setupResult != null && setupResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            outer.queryUnconsumedPurchases();
        }
    }
}
