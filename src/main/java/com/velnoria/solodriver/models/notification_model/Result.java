package com.velnoria.solodriver.models.notification_model;

/**
 * One notification row: the rider, the rating, the booking date and the booking status.
 */
public class Result {

    private String image;
    private String full_name;
    private Double rating;
    private String booking_date;
    private int status;

    public String getImage() {
        return image;
    }

    public String getFull_name() {
        return full_name;
    }

    public Double getRating() {
        return rating;
    }

    public String getBooking_date() {
        return booking_date;
    }

    public int getStatus() {
        return status;
    }
}
