/*
 * Carries the server's success flag and message text for a password change, read through getters
 * only.
 */
package com.velnoria.solodriver.models.change_password_model;

/**
 * Reply of /driver/change/password.
 */
public class ChangePasswordModel {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
