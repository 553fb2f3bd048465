/*
 * Drives the order services against the test backend: creating an order and querying it before and
 * after its purchase is confirmed, product lookups per partner, the pending-order cache and its
 * two stored copies, and the codes passed back on failures. The create, query and product helpers
 * fix game 10001, partner google and user u1, and return each Answer after await. verify waits for
 * a number of per-order answers from verifyLocalOrders before reading their codes.
 */
package com.gg.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;
import android.util.Base64;

import com.gg.game.overseas.FileUtil;
import com.gg.game.overseas.HashUtil;
import com.gg.game.overseas.JsonUtil;
import com.gg.game.overseas.Order;
import com.gg.game.overseas.OrderCacheApi;
import com.gg.game.overseas.PaymentOrder;
import com.gg.game.overseas.ProductApi;
import com.gg.game.overseas.ProductInfo;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.ServiceTestCase;
import com.gg.game.overseas.SpStorage;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class OrderServicesTest extends ServiceTestCase {
    private Answer create(String token, String productId, int count) {
        Answer answer = new Answer();
        // The order always uses partner google, so every stored order is keyed by 10001, google
        // and u1.
        ServiceManager.getInstance().getOrderService().createOrder(new PaymentOrder("u1", "", "10001", "r1",
                productId, "google", count, "", "", "", "bind"), token, answer);
        return answer.await();
    }

    private Answer query(String orderId) throws Exception {
        Answer answer = new Answer();
        ServiceManager.getInstance().getOrderQueryApi().queryOrder("10001", "google", "u1", "",
                new JSONObject().put("orderId", orderId).toString(), answer);
        return answer.await();
    }

    private Answer product(String partnerId, String productId) {
        Answer answer = new Answer();
        ServiceManager.getInstance().getProductService().getProduct("u1", "", "10001", partnerId, productId, answer);
        return answer.await();
    }

    /** The sorted codes the cache's check answers, 0 for a settled order. */
    private List<Integer> verify(int answers) {
        Answer answer = new Answer();
        ServiceManager.getInstance().getPendingOrderApi().verifyLocalOrders("10001", "google", "u1", "", answer);
        await(() -> answer.codes.size() >= answers);
        settle();
        // The cache checks orders in parallel, so the codes are sorted to compare them in a fixed
        // order.
        Collections.sort(answer.codes);
        return answer.codes;
    }

    @Test
    public void createdOrderIsPendingUntilItsPurchaseIsConfirmed() throws Exception {
        String token = initAndLogin();
        Answer created = create(token, "gem_60", 2);
        Order order = created.ok();
        // Two gem_60 are created at an amount of 1.98, with a count of 2 and status 10.
        assertEquals(asList("1.98", 2, 10), asList(order.amount, order.productCount, order.status));
        // The second answer value is JSON that carries the store's product id for gem_60.
        assertEquals("com.abroad.gem60", new JSONObject((String) created.args[1]).get("storeProductId"));
        Answer pending = query(order.orderNo);
        // Before the purchase is confirmed, the query fails with -2 and hands back the order
        // number.
        assertEquals(asList(-2, order.orderNo), asList(pending.fail(), pending.args[0]));
        confirm(order.orderNo, "com.abroad.gem60").ok();
        String settled = query(order.orderNo).ok();
        // After confirm, the same query succeeds and the order inside its JSON reads status 20.
        assertEquals(20, JsonUtil.fromJson(new JSONObject(settled).getString("order"), Order.class).status);
    }

    @Test
    public void productQuerierListsAndGetsAPartnersStoreIds() throws Exception {
        initSdk();
        ProductApi api = ServiceManager.getInstance().getProductService();
        Answer list = new Answer();
        api.getProductList("10001", "google", list);
        List<ProductInfo> products = list.ok();
        // The google list has three products, the third mapped to com.abroad.monthpass.
        assertEquals(asList(3, "com.abroad.monthpass"), asList(products.size(), products.get(2).storeProductId));
        ProductInfo gem = product("google", "gem_330").<List<ProductInfo>>ok().get(0);
        assertEquals(asList("gem_330", "com.abroad.gem330"), asList(gem.productId, gem.storeProductId));
        // A partner without store products: the list skips the products, get answers null.
        Answer none = new Answer();
        api.getProductList("10001", "apple", none);
        assertEquals(asList(), none.ok());
        assertNull(product("apple", "gem_60").ok());
        // A success reply without its products or product fails.
        ServiceManager.getInstance().setPurchaseUrl(capture(200, "{}").url);
        Answer bare = new Answer();
        api.getProductList("10001", "google", bare);
        assertEquals(asList(-1, -1), asList(bare.fail(), product("google", "gem_60").fail()));
    }

    @Test
    public void orderCacheKeepsOrdersUntilSettledDroppedOrExpired() throws Exception {
        String token = initAndLogin();
        OrderCacheApi cache = ServiceManager.getInstance().getPendingOrderApi();
        String orderNo = create(token, "gem_60", 1).<Order>ok().orderNo;
        cache.saveOrder("10001", "google", "u1", "", orderNo);
        cache.saveOrder("10001", "google", "u1", "", "GG-unknown");
        // The known pending order answers -2, and the unknown one answers 23500.
        assertEquals(asList(-2, 23500), verify(2));
        // The unknown order is gone; the file keeps the other when the preference copy is lost.
        String key = HashUtil.hash("10001" + "google" + "u1" + activity.getPackageName());
        SpStorage storage = new SpStorage(activity);
        storage.put(key, "");
        assertEquals(asList(-2), verify(1));
        // After removeOrder, no copy holds the order and the check answers nothing.
        cache.removeOrder("10001", "google", "u1", "", orderNo);
        assertEquals(asList(), verify(0));

        cache.saveOrder("10001", "google", "u1", "", orderNo);
        confirm(orderNo, "com.abroad.gem60").ok();
        // Once confirmed, the saved order answers 0.
        assertEquals(asList(0), verify(1));
        // The settled order is gone, and one saved eleven days ago is dropped unasked.
        long saved = System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000;
        storage.put(key, Base64.encodeToString(("{\"GG-old\":" + saved + "}").getBytes(), Base64.DEFAULT));
        assertEquals(asList(), verify(0));
        // Dropping the only entry leaves the preference copy as an empty string.
        assertEquals("", storage.getString(key, null));
        // Corrupted copies count as empty, and the next save writes over them.
        storage.put(key, "x");
        // The file copy gets base64 of a JSON array instead of an object.
        FileUtil.writeFile(Environment.getExternalStorageDirectory() + "/" + activity.getPackageName() + "/" + key,
                Base64.encodeToString("[1]".getBytes(), Base64.DEFAULT));
        assertEquals(asList(), verify(0));
        cache.saveOrder("10001", "google", "u1", "", "GG-unknown");
        // Only the newly saved order answers, so nothing of the corrupted copies survived the
        // save.
        assertEquals(asList(23500), verify(1));
    }

    @Test
    public void orderServicesPassServerCodesAndNetworkFailures() throws Exception {
        String token = initAndLogin();
        // An unknown product gets the server's 23404 passed through unchanged.
        assertEquals(23404, create(token, "no_such", 1).fail());
        backend.stop();
        // With the backend stopped, order creation fails with -1000.
        assertEquals(-1000, create(token, "gem_60", 1).fail());
    }
}
