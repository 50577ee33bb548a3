/*
 * Carries the server's success flag and message text after a payment is confirmed, read through
 * getters only.
 */
package com.velnoria.solodriver.models.payment_collected_model;

/**
 * Reply of /confirm/payment.
 */
public class PaymentCollectedModel {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
