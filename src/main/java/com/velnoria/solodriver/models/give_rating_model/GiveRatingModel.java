/*
 * Carries the server's success flag and message text, read through getters only, with no setters.
 */
package com.velnoria.solodriver.models.give_rating_model;

/**
 * Reply of /driver/rating.
 */
public class GiveRatingModel {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
