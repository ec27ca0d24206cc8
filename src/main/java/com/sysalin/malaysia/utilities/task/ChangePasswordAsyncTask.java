package com.sysalin.malaysia.utilities.task;

/**
 * Changes the signed-in consumer's password ("1" or "true" on success). The result list holds the status at index 0 and the server message at index 1.
 */
public class ChangePasswordAsyncTask extends StatusMessageTask {

    public ChangePasswordAsyncTask(String oldPassword, String newPassword, Callback callback) {
        super(callback, "old_password", oldPassword, "new_password", newPassword);
    }
}
