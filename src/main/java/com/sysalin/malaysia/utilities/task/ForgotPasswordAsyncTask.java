package com.sysalin.malaysia.utilities.task;

/**
 * Asks the server to send the password of the account with this e-mail address ("1" or
 * "true" on success). The result list holds the status at index 0 and the server message at index 1.
 */
public class ForgotPasswordAsyncTask extends StatusMessageTask {

    public ForgotPasswordAsyncTask(String email, Callback callback) {
        super(callback, "email", email);
    }
}
