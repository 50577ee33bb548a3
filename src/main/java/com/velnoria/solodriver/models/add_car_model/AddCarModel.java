/*
 * Carries the server's success flag and message text, read through getters only, with no setters.
 */
package com.velnoria.solodriver.models.add_car_model;

/**
 * Reply of /driver/car/add.
 */
public class AddCarModel {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
