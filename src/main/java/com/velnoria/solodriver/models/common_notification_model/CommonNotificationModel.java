/*
 * Carries the server's success flag and message text for a common notification, read through
 * getters only.
 */
package com.velnoria.solodriver.models.common_notification_model;

/**
 * Reply of /common/notify.
 */
public class CommonNotificationModel {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
