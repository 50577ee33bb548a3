package com.velnoria.solodriver.models.update_lat_long_model;

/**
 * The driver's profile; is_same_deivice "1" means the account is now used on another device.
 */
public class Result {

    private String phone;
    private String full_name;
    private String image;
    private String email;
    private String city;
    private int phone_verified;
    private int is_car_added;
    private int is_user_activated;
    private int is_document_uploaded;
    private String is_same_deivice;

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

    public String getIs_same_deivice() {
        return is_same_deivice;
    }
}
