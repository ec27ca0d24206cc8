package com.sysalin.malaysia.utilities.task;

/**
 * Signs the current consumer out on the server ("1" on success). The result list holds the status at index 0 and the server message at index 1.
 */
public class LogoutAsyncTask extends StatusMessageTask {

    public LogoutAsyncTask(Callback callback) {
        super(callback);
    }
}
