package com.android.billingclient.api;

/**
 * Test-only switches of the billing stand-in: the only code that sets a purchase to paid.
 */
public final class BillingTestAccess {
    public static void reset() {
        BillingClient.reset();
    }

    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    public static void setDropConnection(boolean drop) {
        BillingClient.dropConnection = drop;
    }
}
