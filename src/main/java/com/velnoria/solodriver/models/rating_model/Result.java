/*
 * One row of the ratings list: rating is a boxed Double, null until set, and created_at is kept as
 * text; message is the rider's comment, not a status.
 */
package com.velnoria.solodriver.models.rating_model;

/**
 * One rating a rider gave, with the rider's comment.
 */
public class Result {

    private String image;
    private String full_name;
    private Double rating;
    private String created_at;
    private String message;

    public String getImage() {
        return image;
    }

    public String getFull_name() {
        return full_name;
    }

    public Double getRating() {
        return rating;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getMessage() {
        return message;
    }
}
