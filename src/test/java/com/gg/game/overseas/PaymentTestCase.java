package com.gg.game.overseas;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestAccess;
import com.android.billingclient.api.Purchase;
import com.gg.game.overseas.api.callback.IGGPayCallback;
import com.gg.game.overseas.bean.GGPaymentInfo;
import com.gg.game.overseas.bean.LoginPlatform;

import java.util.List;

/**
 * Shared steps of the payment tests: a guest login, a pay call whose answers are recorded, the
 * device's unconsumed purchases, and a purchase left unverified.
 */
abstract class PaymentTestCase extends SdkTestCase {
    /** What the game hears from one pay call; onOrder runs when the order is created. */
    static class PayResult implements IGGPayCallback {
        Runnable onOrder;
        String orderNo;
        String paid;
        boolean cancelled;
        Integer failCode;
        String failMsg;

        @Override
        public void onOrderCreate(String orderId) {
            orderNo = orderId;
            if (onOrder != null) onOrder.run();
        }

        @Override
        public void onPaySuccess(String data) {
            paid = data;
        }

        @Override
        public void onPayCancel() {
            cancelled = true;
        }

        @Override
        public void onPayFailed(int code, String msg) {
            failCode = code;
            failMsg = msg;
        }

        boolean done() {
            return paid != null || cancelled || failCode != null;
        }
    }

    void loginGuest() {
        login(LoginPlatform.GUEST, null);
        settle();
    }

    PayResult pay(String productId, int count, Runnable onOrder) {
        GGPaymentInfo info = new GGPaymentInfo();
        info.setProductId(productId);
        info.setProductCount(count);
        info.setRegionKey("s1");
        info.setUid("player-1");
        PayResult result = new PayResult();
        result.onOrder = onOrder;
        GGGameClient.getInstance().pay(activity, info, result);
        return result;
    }

    PayResult payAndWait(String productId, int count, Runnable onOrder) {
        PayResult result = pay(productId, count, onOrder);
        await(result::done);
        return result;
    }

    static List<Purchase> owned() {
        return GooglePayManager.getInstance().billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                .getPurchasesList();
    }

    /** Buys gem_60 while the pay server cannot be reached for the verification; returns its order. */
    String leaveUnverifiedPurchase() {
        BillingTestAccess.setPaid(true);
        PayResult result = payAndWait("gem_60", 1,
                () -> ServiceManager.getInstance().setPurchaseUrl("http://127.0.0.1:1/"));
        ServiceManager.getInstance().setPurchaseUrl(backend.baseUrl());
        assertEquals(Integer.valueOf(1), result.failCode);
        assertEquals(result.orderNo, owned().get(0).getAccountIdentifiers().getObfuscatedAccountId());
        return result.orderNo;
    }
}
