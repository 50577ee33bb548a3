/*
 * Carries the server's success flag and message text for a password reset, read through getters
 * only.
 */
package com.velnoria.solodriver.models.forget_password_model;

/**
 * Reply of /driver/forget/password.
 */
public class ForgetPasswordModel {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
