package com.gg.game.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingTestAccess;

import org.junit.Test;

public class PaymentTest extends PaymentTestCase {

    @Test
    public void paidPurchaseIsVerifiedByTheServerThenConsumed() {
        initSdk();
        loginGuest();
        BillingTestAccess.setPaid(true);
        PayResult result = payAndWait("gem_60", 1, null);
        assertNotNull(result.orderNo);
        // The data passed to onPaySuccess equals the order number.
        assertEquals(result.orderNo, result.paid);
        // The purchase only disappears from owned once it has been verified and consumed, so the
        // test waits for an empty list.
        await(() -> owned().isEmpty());
    }

    @Test
    public void unpaidPurchaseIsCancelledAfterTheOrderIsCreated() {
        initSdk();
        loginGuest();
        PayResult result = payAndWait("month_pass", 1, null);
        assertTrue(result.cancelled);
        assertNotNull(result.orderNo);
        assertTrue(owned().isEmpty());
    }

    @Test
    public void payNeedsInitLoginAndPlayServices() {
        // The code is 4 before init and 3 without a login, with no order created; once logged in
        // but without Play services, the code is 3009.
        assertEquals(Integer.valueOf(4), payAndWait("gem_60", 1, null).failCode);
        initSdk();
        PayResult noLogin = payAndWait("gem_60", 1, null);
        assertEquals(Integer.valueOf(3), noLogin.failCode);
        assertNull(noLogin.orderNo);
        loginGuest();
        setPlayServices(false);
        assertEquals(Integer.valueOf(3009), payAndWait("gem_60", 1, null).failCode);
    }

    @Test
    public void serverFailuresBeforeThePurchase() {
        initSdk();
        loginGuest();
        // gem_999 fails with 3007, and a count of 0 fails with 3003 before any order exists.
        assertEquals(Integer.valueOf(3007), payAndWait("gem_999", 1, null).failCode);
        PayResult noCount = payAndWait("gem_60", 0, null);
        assertEquals(Integer.valueOf(3003), noCount.failCode);
        assertNull(noCount.orderNo);

        // The product lookup is already sent when the server goes away; the order is not.
        PayResult orderLost = pay("gem_60", 1, null);
        // The URL is switched to an unreachable port right after pay returns, so only the order
        // request fails, with code 1.
        ServiceManager.getInstance().setPurchaseUrl("http://127.0.0.1:1/");
        await(orderLost::done);
        assertEquals(Integer.valueOf(1), orderLost.failCode);
        assertNull(orderLost.orderNo);

        // With the URL restored and the backend stopped, the whole call fails with 1.
        ServiceManager.getInstance().setPurchaseUrl(backend.baseUrl());
        backend.stop();
        assertEquals(Integer.valueOf(1), payAndWait("gem_60", 1, null).failCode);
    }

    @Test
    public void failedVerificationKeepsThePurchaseAndAnotherOrderIsRejected() {
        initSdk();
        loginGuest();
        String first = leaveUnverifiedPurchase();

        // Buying the same item again meets the owned purchase of the first order.
        PayResult again = payAndWait("gem_60", 1, null);
        assertNotNull(again.orderNo);
        assertFalse(first.equals(again.orderNo));
        // The second order is created but rejected with 3006, and failMsg names the first order.
        // The await shows that the first purchase is then verified and consumed.
        assertEquals(Integer.valueOf(3006), again.failCode);
        assertEquals(first, again.failMsg);
        await(() -> owned().isEmpty());

        // The server refuses the verification: the purchase stays owned.
        PayResult refused = payAndWait("gem_60", 1,
                () -> ServiceManager.getInstance().setPurchaseUrl(backend.baseUrl() + "gone/"));
        assertEquals(Integer.valueOf(3004), refused.failCode);
        assertEquals(refused.orderNo, refused.failMsg);
        settle();
        assertEquals(1, owned().size());
    }

    @Test
    public void queuedPaymentFailsWhenTheConnectionDropsOrSetupFails() {
        // Play services are absent at init, so the billing setup fails; they are back before pay,
        // so the pay has to wait for a new connection.
        setPlayServices(false);
        initSdk();
        loginGuest();
        setPlayServices(true);
        // A dropped connection fails the waiting pay with 3009.
        BillingTestAccess.setDropConnection(true);
        assertEquals(Integer.valueOf(3009), payAndWait("gem_60", 1, null).failCode);
        BillingTestAccess.setDropConnection(false);

        PayResult unavailable = pay("gem_60", 1, null);
        // Play services are removed right after the call, so the pending connection's setup fails
        // and the pay gets 3010.
        setPlayServices(false);
        await(unavailable::done);
        assertEquals(Integer.valueOf(3010), unavailable.failCode);

        // setPaid is not on here, so the final purchase ends cancelled once an order exists.
        setPlayServices(true);
        PayResult result = payAndWait("gem_60", 1, null);
        assertTrue(result.cancelled);
        assertNotNull(result.orderNo);
    }
}
