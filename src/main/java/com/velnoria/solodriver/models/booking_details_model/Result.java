/*
 * Holds fare, booking id and payment code; amount is a boxed Double that stays null unless set,
 * while unset ints stay 0, which reads as cash.
 */
package com.velnoria.solodriver.models.booking_details_model;

/**
 * One booking's fare; payment_status 0 is cash, 1 is card.
 */
public class Result {

    private Double amount;
    private int booking_id;
    private int payment_status;

    public Double getAmount() {
        return amount;
    }

    public int getBooking_id() {
        return booking_id;
    }

    public int getPayment_status() {
        return payment_status;
    }
}
