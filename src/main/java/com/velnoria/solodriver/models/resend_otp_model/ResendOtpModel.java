package com.velnoria.solodriver.models.resend_otp_model;

/**
 * Reply of /driver/resent/verification/token; success is the text "1" when the code was sent.
 */
public class ResendOtpModel {

    private String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
