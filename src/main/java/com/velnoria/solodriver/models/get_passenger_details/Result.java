package com.velnoria.solodriver.models.get_passenger_details;

/**
 * The rider's profile as the home screen shows it.
 */
public class Result {

    private String full_name;
    private String phone;
    private String image;

    public String getFull_name() {
        return full_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getImage() {
        return image;
    }
}
