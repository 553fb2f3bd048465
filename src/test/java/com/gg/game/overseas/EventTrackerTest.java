/*
 * Sends one event of each kind through the tracker and checks where each one lands. Adjust,
 * Facebook and Firebase are read from the log tags captured by ShadowLog, and the log server from
 * the backend's data log. sendAll is the single path both tests use, so the only difference
 * between them is whether init ran.
 */
package com.gg.game.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.gg.game.overseas.api.EventTracker;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.stream.Collectors;

public class EventTrackerTest extends SdkTestCase {

    private static String logs(String tag) {
        // Joins every message of one tag with newlines, so contains and endsWith search the whole
        // history of that tag.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static void sendAll(EventTracker tracker, android.app.Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("stage", "3");
        tracker.addAdjustEvent("lvl3up", Map.of("stage", "3"), Map.of("partner", "x"));
        tracker.addAdjustPurchaseEvent("buy001", 1.99, "USD", "order-9", null, Map.of("sku", "gem"));
        tracker.addClientEvent(Map.of("event", "stage_clear"));
        tracker.addFacebookEvent(activity, "stage_clear", bundle);
        tracker.addFirebaseEvent(activity, "stage_clear", bundle);
    }

    @Test
    public void eventsReachAdjustFacebookFirebaseAndTheLogServer() {
        initSdk();
        sendAll(GGThirdEvent.getInstance(), activity);

        String adjust = logs("Adjust");
        // The plain event shows revenue, currency and orderId as null, and carries both parameter
        // maps.
        assertTrue(adjust, adjust.contains("token=lvl3up, revenue=null, currency=null, orderId=null,"
                + " callbackParameters={stage=3}, partnerParameters={partner=x}"));
        // The null callback parameters of the purchase are logged as an empty map.
        assertTrue(adjust, adjust.contains("token=buy001, revenue=1.99, currency=USD, orderId=order-9,"
                + " callbackParameters={}, partnerParameters={sku=gem}"));
        assertFalse(adjust, adjust.contains("dropped"));
        assertTrue(logs("AppEvents").endsWith("stage_clear {stage=3}"));
        assertTrue(logs("FA").endsWith("event stage_clear {stage=3}"));
        // This waits with await because the log server is reached over the network; the record is
        // looked up under "2001".
        await(() -> backend.datalogs("2001").contains("{\"event\":\"stage_clear\"}"));
    }

    @Test
    public void eventsBeforeInitAreDropped() {
        // Facebook and Firebase would log without the guard (Adjust has no tracker before init).
        sendAll(GGThirdEvent.getInstance(), activity);
        // Concatenating the two logs gives "" only if neither tag logged anything.
        assertEquals("", logs("AppEvents") + logs("FA"));
    }
}
