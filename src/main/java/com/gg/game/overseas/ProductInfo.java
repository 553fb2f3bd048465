package com.gg.game.overseas;

/**
 * A game product and the store's product id for it.
 */
public class ProductInfo {
    public String productId;
    public String storeProductId;
}
