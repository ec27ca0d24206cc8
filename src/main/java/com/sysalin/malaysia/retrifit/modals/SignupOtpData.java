package com.sysalin.malaysia.retrifit.modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getSignupOTP. A status of "1" means the code was sent, and then verification_code
 * and transaction_id carry on to the verification screen; any other status shows message.
 */
public class SignupOtpData {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("verification_code")
    @Expose
    private String verificationCode;

    @SerializedName("transaction_id")
    @Expose
    private String transactionId;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
