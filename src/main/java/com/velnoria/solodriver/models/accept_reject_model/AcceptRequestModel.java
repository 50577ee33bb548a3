/*
 * Carries the server's success flag and message text, read through getters only, with no setters.
 */
package com.velnoria.solodriver.models.accept_reject_model;

/**
 * Reply of /accept/request.
 */
public class AcceptRequestModel {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
