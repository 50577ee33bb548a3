package com.velnoria.solodriver.models.register_model;

import com.velnoria.solodriver.models.login_model.Result;

/**
 * Reply of /driver/register: the new driver's profile and onboarding flags, as login gives them.
 */
public class RegisterModel {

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
