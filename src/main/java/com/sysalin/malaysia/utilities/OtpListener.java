package com.sysalin.malaysia.utilities;

/**
 * This is a Interface for Otp componets.
 **/
public interface OtpListener {
    /**
     * Receives the OTP text as entered by the user.
     */
    void onOtpEntered(String otp);
}
