/*
 * Carries the server's success flag and message text, read through getters only, with no setters.
 */
package com.velnoria.solodriver.models.contact_us_model;

/**
 * Reply of /contact.
 */
public class ContactUsModel {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
