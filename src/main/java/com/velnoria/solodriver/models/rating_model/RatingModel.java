package com.velnoria.solodriver.models.rating_model;

import java.util.List;

/**
 * Reply of /get/driver/rating: the driver's average and each rating.
 */
public class RatingModel {

    private boolean success;
    private Double average_rating;
    private List<Result> result;

    public boolean getSuccess() {
        return success;
    }

    public Double getAverage_rating() {
        return average_rating;
    }

    public List<Result> getResult() {
        return result;
    }
}
