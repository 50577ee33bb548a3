/*
 * Bundles the ride rows with three summary values: total earned, time spent and completed trips.
 * The summaries are boxed types, so each stays null rather than zero until set, and callers
 * formatting them must allow for that.
 */
package com.velnoria.solodriver.models.earning_model;

import java.util.List;

/**
 * Reply of /earning: the driver's rides with their totals.
 */
public class EarningModel {

    private boolean success;
    private List<Result> result;
    private Double total_earning;
    private Double spend_time;
    private Integer complete_trip;

    public boolean getSuccess() {
        return success;
    }

    public List<Result> getResult() {
        return result;
    }

    public Double getTotal_earning() {
        return total_earning;
    }

    public Double getSpend_time() {
        return spend_time;
    }

    public Integer getComplete_trip() {
        return complete_trip;
    }
}
