/*
 * Checks that ownedPurchases takes the unverified purchase left by leaveUnverifiedPurchase, has
 * the server verify it and consumes it. Without Play services, or when the server refuses, the
 * purchase stays owned. A last case resets the pay manager so that a payment and a restore both
 * wait for the billing connection and then both run.
 */
package com.gg.game.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import java.lang.reflect.Field;

public class RestorePurchasesTest extends PaymentTestCase {

    @Test
    public void ownedPurchasesVerifiesAndConsumesWhatWasLeft() {
        initSdk();
        loginGuest();
        leaveUnverifiedPurchase();
        // "player-1" is the uid the earlier pay used.
        GGGameClient.getInstance().ownedPurchases(activity, "player-1");
        await(() -> owned().isEmpty());
    }

    @Test
    public void ownedPurchasesNeedsPlayServicesAndTheServersWord() {
        initSdk();
        loginGuest();
        leaveUnverifiedPurchase();
        setPlayServices(false);
        GGGameClient.getInstance().ownedPurchases(activity, "player-1");
        settle();
        assertEquals(1, owned().size());

        setPlayServices(true);
        // The gone/ path makes the server refuse the verification.
        ServiceManager.getInstance().setPurchaseUrl(backend.baseUrl() + "gone/");
        GGGameClient.getInstance().ownedPurchases(activity, "player-1");
        settle();
        assertEquals(1, owned().size());
    }

    @Test
    public void restoreAndPaymentQueuedWhileConnectingBothRun() throws Exception {
        initSdk();
        loginGuest();
        leaveUnverifiedPurchase();
        // The next run starts without Play services, so its billing setup fails; the store
        // keeps the purchase.
        Field instance = GooglePayManager.class.getDeclaredField("instance");
        // Clearing GooglePayManager's static instance makes the next init build a new manager and
        // start its billing setup again.
        instance.setAccessible(true);
        instance.set(null, null);
        setPlayServices(false);
        initSdk();
        setPlayServices(true);
        PayResult result = pay("gem_330", 1, null);
        GGGameClient.getInstance().ownedPurchases(activity, "player-1");
        // This waits for both: the gem_330 pay must finish and the leftover gem_60 must be
        // consumed, which leaves owned empty.
        await(() -> result.done() && owned().isEmpty());
        assertNotNull(result.paid);
        assertEquals(result.orderNo, result.paid);
    }
}
