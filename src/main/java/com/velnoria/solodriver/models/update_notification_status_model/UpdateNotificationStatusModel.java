/*
 * Carries the server's success flag and message text after the notification status changes, read
 * through getters only.
 */
package com.velnoria.solodriver.models.update_notification_status_model;

/**
 * Reply of /driver/update/notification.
 */
public class UpdateNotificationStatusModel {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
