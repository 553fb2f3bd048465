/*
 * Creates a pay-server order for a PaymentOrder and id token, answering via CreateOrderCallback.
 */
package com.gg.game.overseas;

public interface OrderApi {
    void createOrder(PaymentOrder paymentOrder, String idToken, CreateOrderCallback callback);
}
