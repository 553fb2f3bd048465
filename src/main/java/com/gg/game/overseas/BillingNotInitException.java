/*
 * Unchecked exception that carries a message and nothing more.
 */
package com.gg.game.overseas;

public class BillingNotInitException extends RuntimeException {
    public BillingNotInitException(String message) {
        super(message);
    }
}
