package com.gg.game.overseas;

/**
 * Orders created but not yet confirmed, kept on the device until the server confirms them.
 */
public interface OrderCacheApi {
    void verifyLocalOrders(String appId, String partnerId, String userId, String gameId, RequestCallback callback);

    void saveOrder(String appId, String partnerId, String userId, String gameId, String orderId);

    void removeOrder(String appId, String partnerId, String userId, String gameId, String orderId);
}
