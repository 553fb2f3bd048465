/*
 * Answer of order creation: the server's order and its pay parameters, or a failure code.
 */
package com.gg.game.overseas;

public interface CreateOrderCallback {
    void onSuccess(Order order, String payParam);

    void onFailed(int code, String message);
}
