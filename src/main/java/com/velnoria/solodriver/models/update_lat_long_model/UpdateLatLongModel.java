package com.velnoria.solodriver.models.update_lat_long_model;

/**
 * Reply of /driver/update/latlong: the driver's current profile.
 */
public class UpdateLatLongModel {

    private Result result;

    public Result getResult() {
        return result;
    }
}
