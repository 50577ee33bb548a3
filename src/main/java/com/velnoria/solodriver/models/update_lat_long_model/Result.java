package com.velnoria.solodriver.models.update_lat_long_model;

/**
 * The driver's profile, as login answers it; is_same_deivice "1" means the account is now used on
 * another device.
 */
public class Result extends com.velnoria.solodriver.models.login_model.Result {

    private String is_same_deivice;

    public String getIs_same_deivice() {
        return is_same_deivice;
    }
}
