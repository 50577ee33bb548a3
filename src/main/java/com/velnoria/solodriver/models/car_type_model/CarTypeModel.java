/*
 * Wraps the success flag, message and the list of selectable car types; the list stays null unless
 * the reply fills it.
 */
package com.velnoria.solodriver.models.car_type_model;

import java.util.List;

/**
 * Reply of /car/type.
 */
public class CarTypeModel {

    private boolean success;
    private String message;
    private List<Result> result;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }
}
