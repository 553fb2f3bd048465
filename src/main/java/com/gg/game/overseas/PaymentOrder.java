/*
 * Mutable request fields. The constructor sets eleven of them, and ext, partnerUid and payMethod
 * stay null until a caller assigns them, before the order goes to OrderApi.createOrder.
 */
package com.gg.game.overseas;

/**
 * An order request sent to the pay server.
 */
public class PaymentOrder {
    public String uid;
    public String accessToken;
    public String appId;
    public String regionKey;
    public String productId;
    public String partnerId;
    public int productCount;
    public String originalProductId;
    public String originalAmount;
    public String originalCurrency;
    public String clientBindMsg;
    public String partnerUid;
    public String ext;
    public String payMethod;

    /**
     * Parameters are assigned in declaration order, and productCount is the only int among them;
     * arguments that share a type are easy to swap unnoticed.
     */
    public PaymentOrder(String uid, String accessToken, String appId, String regionKey, String productId,
                        String partnerId, int productCount, String originalProductId, String originalAmount,
                        String originalCurrency, String clientBindMsg) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.appId = appId;
        this.regionKey = regionKey;
        this.productId = productId;
        this.partnerId = partnerId;
        this.productCount = productCount;
        this.originalProductId = originalProductId;
        this.originalAmount = originalAmount;
        this.originalCurrency = originalCurrency;
        this.clientBindMsg = clientBindMsg;
    }
}
