/*
 * Holds the product array handed to IGGUnityCallback.onQueryProductCallback; the array is stored
 * and returned without copying.
 */
package com.synelia.overseas.unity;

import com.gg.game.overseas.bean.GGProduct;

public class GoogleProducts {
    private GGProduct[] products;

    public GGProduct[] getProducts() {
        return this.products;
    }

    public void setProducts(GGProduct[] products) {
        this.products = products;
    }
}
