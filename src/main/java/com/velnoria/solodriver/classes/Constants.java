/*
 * Shared static values: ride status codes that the comments tie to booking events, location
 * request intervals, the session flags stored by HelperClass.setSessionExpired, the language names
 * matched in AppBaseActivity.onResume, and the endpoint that APIService sends requests to.
 */
package com.velnoria.solodriver.classes;

public class Constants {

    /**
     * Has no initializer, so it starts at 0.
     */
    public static int RIDE;
    public static int ACCEPTED = 1;//Booking Accepted
    public static int REJECTED = 2; //Booking Rejected
    public static int CANCELED = 5;
    public static int START_RIDE = 6;
    public static int REACHED_AT_LOCATION = 3;//Driver Reached at Source Location
    public static int END_RIDE = 4; // Ride completed
    public static int FASTEST_LOCATION_INTERVAL = 5000;
    public static int LOCATION_INTERVAL = 10000;
    public static final int SESSION_ACTIVE = 0;
    public static final int SESSION_INACTIVE = 1;
    public static String DEVICE_TYPE = "android";
    public static String USER_TYPE = "rider";
    public static String ENGLISH = "english";
    public static String ARABIC = "arabic";

    public static String BASE_URL = "https://203.0.113.10/laravel_solo_app/public/index.php/api";
}
