/*
 * Queries an order by app, partner, user and game ids plus extra text, via RequestCallback.
 */
package com.gg.game.overseas;

public interface OrderQueryApi {
    void queryOrder(String appId, String partnerId, String userId, String gameId, String extraMsg, RequestCallback callback);
}
