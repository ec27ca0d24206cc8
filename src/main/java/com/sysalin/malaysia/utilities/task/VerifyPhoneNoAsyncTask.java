package com.sysalin.malaysia.utilities.task;

/**
 * Verifies the consumer's mobile number in two steps through one command, picked by actionEvent:
 * 12 asks the server to send a passcode to the number, 13 confirms it with the passcode the user
 * typed. The result list holds, by position: 0 the status ("1" or "true" on success; for 12, "3"
 * means the number is already verified), 1 the message, 2 for 12 the passcode sent, for 13 the gift
 * voucher status (a number, or "none").
 */
public class VerifyPhoneNoAsyncTask extends StatusMessageTask {

    /**
     * The request step (12). phoneNo is "countrycode,number"; the passcode is sent empty.
     */
    public VerifyPhoneNoAsyncTask(int actionEvent, String phoneNo, String deviceToken, Callback callback) {
        this(actionEvent, phoneNo, deviceToken, "", callback);
    }

    /**
     * The confirm step (13), with the passcode the user typed.
     */
    public VerifyPhoneNoAsyncTask(int actionEvent, String phoneNo, String deviceToken, String passcode, Callback callback) {
        super(2, 3, callback, "action_event", String.valueOf(actionEvent), "phone_no", phoneNo,
                "device_token", deviceToken, "passcode", passcode);
    }
}
