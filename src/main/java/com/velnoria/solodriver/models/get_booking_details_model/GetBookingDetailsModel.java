/*
 * Wraps the success flag, message and a single booking Result; the Result stays null unless the
 * reply fills it.
 */
package com.velnoria.solodriver.models.get_booking_details_model;

/**
 * Reply of /booking/detail.
 */
public class GetBookingDetailsModel {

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
