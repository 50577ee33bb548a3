/*
 * Carries the server's success flag and message text after the code check, read through getters
 * only.
 */
package com.velnoria.solodriver.models.verify_token_model;

/**
 * Reply of /driver/match/verification/token.
 */
public class VerifyTokenModel {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
