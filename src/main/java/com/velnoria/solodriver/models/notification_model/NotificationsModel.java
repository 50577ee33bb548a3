/*
 * Holds the success flag and the booking rows for the notification list; no message field is read
 * from this reply.
 */
package com.velnoria.solodriver.models.notification_model;

import java.util.List;

/**
 * Reply of /notification: the driver's bookings.
 */
public class NotificationsModel {

    private boolean success;
    private List<Result> result;

    public boolean getSuccess() {
        return success;
    }

    public List<Result> getResult() {
        return result;
    }
}
