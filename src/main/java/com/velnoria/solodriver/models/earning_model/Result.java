/*
 * Every field except amount is a String, so day and distance arrive as ready text rather than
 * dates or numbers to parse. amount is a boxed Double that stays null unless set. No setters
 * exist, so an instance cannot be changed once it is filled.
 */
package com.velnoria.solodriver.models.earning_model;

/**
 * One earning row: the rider, the route, the day, the distance and the amount.
 */
public class Result {

    private String image;
    private String full_name;
    private String pick_up;
    private String destination;
    private String day;
    private String distance;
    private Double amount;

    public String getImage() {
        return image;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getPick_up() {
        return pick_up;
    }

    public String getDestination() {
        return destination;
    }

    public String getDay() {
        return day;
    }

    public String getDistance() {
        return distance;
    }

    public Double getAmount() {
        return amount;
    }
}
