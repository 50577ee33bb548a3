package com.velnoria.solodriver.models.login_model;

/**
 * Reply of /driver/login: the driver's profile and onboarding flags.
 */
public class LoginModel {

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
