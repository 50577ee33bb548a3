package com.velnoria.solodriver.models.get_booking_details_model;

/**
 * One booking as the home screen shows a request: the rider, the two addresses and the fare.
 */
public class Result {

    private int user_id;
    private String user_name;
    private String pickup_address;
    private String destination_address;
    private Double amount;

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPickup_address() {
        return pickup_address;
    }

    public String getDestination_address() {
        return destination_address;
    }

    public Double getAmount() {
        return amount;
    }
}
