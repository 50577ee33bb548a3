/*
 * Wraps the success flag, message and a single rider profile Result, which stays null unless the
 * reply fills it.
 */
package com.velnoria.solodriver.models.get_passenger_details;

/**
 * Reply of /get/profile.
 */
public class GetPassengerDetails {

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
