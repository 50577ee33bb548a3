/*
 * Carries the driver's identity, contact details and four onboarding flags as ints. Unset flags
 * stay 0, which reads as that step not done. RegisterModel reuses this class, and
 * update_lat_long_model.Result extends it with a device marker.
 */
package com.velnoria.solodriver.models.login_model;

/**
 * The logged-in driver's profile; each flag is 1 once that onboarding step is done.
 */
public class Result {

    private int id;
    private String phone;
    private String full_name;
    private String image;
    private String email;
    private String city;
    /**
     * In the tests, login checks the flags in this order: phone_verified, then documents, then
     * car, then activation, opening the screen for the first step not done.
     */
    private int phone_verified;
    private int is_car_added;
    private int is_user_activated;
    private int is_document_uploaded;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getImage() {
        return image;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public int getPhone_verified() {
        return phone_verified;
    }

    public int getIs_car_added() {
        return is_car_added;
    }

    public int getIs_user_activated() {
        return is_user_activated;
    }

    public int getIs_document_uploaded() {
        return is_document_uploaded;
    }
}
