/*
 * Checks product queries: the game ids are matched against the server's catalogue, unknown ids are
 * dropped, and the matching products are looked up at Google with their Google ids, prices and
 * texts. It also checks the failure codes for missing init, only unknown ids, missing Play
 * services, a stopped backend and a dropped billing connection.
 */
package com.gg.game.overseas;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingTestAccess;
import com.gg.game.overseas.api.callback.IGGQueryProductCallback;
import com.gg.game.overseas.bean.GGProduct;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class QueryProductsTest extends PaymentTestCase {

    /** What the game hears from one product query. */
    static class QueryResult implements IGGQueryProductCallback {
        /**
         * Both fields start as null, and query waits until one of them is set.
         */
        List<GGProduct> products;
        Integer failCode;

        @Override
        public void onQueryProductCallback(List<GGProduct> productList) {
            products = productList;
        }

        @Override
        public void onQueryProductFailure(int errorCode, String errMsg) {
            failCode = errorCode;
        }
    }

    QueryResult query(String... ids) {
        QueryResult result = new QueryResult();
        // Arrays.asList passes the ids in the order given.
        GGGameClient.getInstance().queryProducts(activity, Arrays.asList(ids), result);
        await(() -> result.products != null || result.failCode != null);
        return result;
    }

    @Test
    public void queryProductsMatchesTheCatalogueThenAsksGoogle() {
        initSdk();
        // Of three ids, gem_999 is unknown, so two products come back, with gem_60 first and
        // month_pass second rather than in request order.
        List<GGProduct> products = query("month_pass", "gem_60", "gem_999").products;
        assertEquals(2, products.size());
        GGProduct gem = products.get(0);
        // The product identifier is the Google id, which differs from the game's gem_60.
        assertEquals("com.abroad.gem60", gem.productIdentifier);
        assertEquals("$0.99", gem.price);
        assertEquals("USD", gem.currencyCode);
        assertEquals("60 Gems", gem.localizedTitle);
        assertEquals("A small pouch of gems", gem.localizedDescription);
        assertEquals("com.abroad.monthpass", products.get(1).productIdentifier);
    }

    @Test
    public void queryProductsFailures() {
        // The code is 4 before init, 3002 for only unknown ids, 3009 without Play services and 1
        // with the backend stopped.
        assertEquals(Integer.valueOf(4), query("gem_60").failCode);
        initSdk();
        // Only unknown ids: Google is asked for nothing and finds nothing.
        assertEquals(Integer.valueOf(3002), query("gem_999").failCode);
        setPlayServices(false);
        assertEquals(Integer.valueOf(3009), query("gem_60").failCode);
        setPlayServices(true);
        backend.stop();
        assertEquals(Integer.valueOf(1), query("gem_60").failCode);
    }

    @Test
    public void queuedQueryFailsOnADropAndRunsOnceConnected() {
        setPlayServices(false);
        initSdk();
        setPlayServices(true);
        BillingTestAccess.setDropConnection(true);
        // The pending query fails with 3009 when the connection drops.
        assertEquals(Integer.valueOf(3009), query("gem_60").failCode);
        BillingTestAccess.setDropConnection(false);

        // After the drop is cleared, the next query connects again and returns gem_330's Google
        // product.
        assertEquals("com.abroad.gem330", query("gem_330").products.get(0).productIdentifier);
    }
}
