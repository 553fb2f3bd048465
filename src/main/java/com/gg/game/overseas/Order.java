/*
 * Mutable fields holding the pay server's order; it reaches callers through CreateOrderCallback
 * together with the pay parameters.
 */
package com.gg.game.overseas;

/**
 * An order as the pay server answers it.
 */
public class Order {
    public String orderNo;
    public String orderId;
    public String productId;
    public String originalProductId;
    public String productName;
    public int productCount;
    public String amount;
    public String originalAmount;
    public String currency;
    public String originalCurrency;
    public int status;
    public String receipt;
    public boolean finished;
}
