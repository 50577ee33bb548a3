/*
 * Wraps the success flag, message and the updated profile Result, which stays null unless the
 * reply fills it.
 */
package com.velnoria.solodriver.models.update_profile_model;

/**
 * Reply of /driver/update/profile.
 */
public class UpdateProfileModel {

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
