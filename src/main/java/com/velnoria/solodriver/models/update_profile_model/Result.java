/*
 * Holds the four profile fields the update returns, all Strings that stay null unless set; the id
 * and onboarding flags are not included.
 */
package com.velnoria.solodriver.models.update_profile_model;

/**
 * The driver's profile as stored after the update.
 */
public class Result {

    private String full_name;
    private String email;
    private String city;
    private String image;

    public String getFull_name() {
        return full_name;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public String getImage() {
        return image;
    }
}
