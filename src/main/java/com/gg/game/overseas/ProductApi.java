/*
 * Server lookups of products, either all of a game's products for a partner or one product for a
 * user, each answered through a ProductQueryCallback.
 */
package com.gg.game.overseas;

public interface ProductApi {
    void getProductList(String appId, String partnerId, ProductQueryCallback callback);

    void getProduct(String userId, String accessToken, String appId, String partnerId, String productId, ProductQueryCallback callback);
}
