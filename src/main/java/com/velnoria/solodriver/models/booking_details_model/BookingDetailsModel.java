package com.velnoria.solodriver.models.booking_details_model;

/**
 * Reply of /booking/detail as the payment screen reads it.
 */
public class BookingDetailsModel {

    private boolean success;
    private String message;
    private Result result;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }
}
