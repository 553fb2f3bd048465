/*
 * Answer of a product lookup: the list of products, or a failure code with a message.
 */
package com.gg.game.overseas;

import java.util.List;

public interface ProductQueryCallback {
    void onSuccess(List<ProductInfo> products);

    void onFailed(int code, String message);
}
