/*
 * Checks PurchaseUtil's order flow against the test backend. An order is created and cached,
 * queried until the backend confirms it, then cleared from the cache and reported as a checkout
 * event. dealOrder reports cached orders that have settled. Each helper starts an asynchronous
 * call and blocks on its Answer, and the last test maps server and network failures to codes.
 */
package com.gg.game.overseas.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gg.game.overseas.HashUtil;
import com.gg.game.overseas.ServiceTestCase;
import com.gg.game.overseas.SpStorage;
import com.gg.game.overseas.bean.GGPaymentInfo;

import org.json.JSONObject;
import org.junit.Test;


public class PurchaseUtilTest extends ServiceTestCase {
    private final PurchaseUtil util = new PurchaseUtil();

    private Answer create(String productId) {
        GGPaymentInfo info = new GGPaymentInfo();
        info.setProductId(productId);
        info.setProductCount(1);
        Answer answer = new Answer();
        util.createOrder(activity, info, "google_pay", "google", answer);
        return answer.await();
    }

    private Answer query(String orderId) {
        Answer answer = new Answer();
        util.queryOrder(orderId, "google", answer);
        return answer.await();
    }

    private Answer h5(String url) {
        Answer answer = new Answer();
        util.requestH5Url(url, answer);
        return answer.await();
    }

    /** The checkout event the backend got for the order. */
    private JSONObject checkout(String orderNo) throws Exception {
        await(() -> backend.datalogs("sdk_2001").toString().contains(orderNo));
        for (String log : backend.datalogs("sdk_2001")) {
            if (log.contains(orderNo)) return new JSONObject(log);
        }
        return null;
    }

    @Test
    public void createdOrderIsQueriedUntilSettledAndThenReported() throws Exception {
        initAndLogin();
        String orderNo = create("gem_60").ok();
        SpStorage cache = new SpStorage(activity);
        // The cache key hashes app id, partner and package name joined together, such as 10001
        // then google then the package.
        String key = HashUtil.hash("10001" + "google" + activity.getPackageName());
        assertTrue(cache.getString(key, "").length() > 0);
        // Before confirmation the query fails with 3011; afterwards it returns the order number.
        assertEquals(3011, query(orderNo).fail());
        confirm(orderNo, "com.abroad.gem60").ok();
        assertEquals(orderNo, query(orderNo).ok());
        // The settled order leaves an empty string under the key rather than removing it, since
        // the default null is not returned.
        assertEquals("", cache.getString(key, null));
        JSONObject event = checkout(orderNo);
        assertEquals(asList("gem_60", "0.99", "20", "google"), asList(event.get("product_id"),
                event.get("amount"), event.get("status"), event.get("partner")));
    }

    @Test
    public void dealOrderReportsTheSettledCachedOrders() throws Exception {
        initAndLogin();
        String orderNo = create("gem_330").ok();
        confirm(orderNo, "com.abroad.gem330").ok();
        // dealOrder is not awaited; checkout polls the backend until the event shows up.
        util.dealOrder(activity, "google", "");
        assertEquals("com.abroad.gem330", checkout(orderNo).get("original_product_id"));
    }

    @Test
    public void requestH5UrlGetsThePageOn200() throws Exception {
        assertEquals("https://pay.example/h5/1", h5(capture(200, "https://pay.example/h5/1").url + "h5").ok());
    }

    @Test
    public void purchaseUtilMapsServerAndNetworkFailures() {
        initAndLogin();
        assertEquals(3003, create("no_such").fail());
        assertEquals(3004, query("GG-unknown").fail());
        assertEquals(3003, h5(backend.baseUrl() + "login/sdktype/list/v1").fail());
        backend.stop();
        // With the backend stopped, each of the three calls fails with code 1.
        assertEquals(1, create("gem_60").fail());
        assertEquals(1, query("GG-unknown").fail());
        assertEquals(1, h5(backend.baseUrl() + "h5").fail());
    }
}
