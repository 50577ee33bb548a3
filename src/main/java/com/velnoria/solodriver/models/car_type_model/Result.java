package com.velnoria.solodriver.models.car_type_model;

/**
 * One car type the driver can choose.
 */
public class Result {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
