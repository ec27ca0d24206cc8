package com.sysalin.malaysia.utilities.task;

/**
 * Gives one of the consumer's programs (by program id and serial number) away. The result list
 * holds the status at index 0 ("1" or "true" on success) and the server message at index 1.
 */
public class SendGiftAsyncTask extends StatusMessageTask {

    /**
     * deviceType is sent as given in device_type, in place of the usual 2. mobileNo is the
     * sender's own number.
     */
    public SendGiftAsyncTask(int countryIndex, int deviceType, String mobileNo, String programId, String serialNo,
                             Callback callback) {
        super(deviceType, 2, callback, "country_index", String.valueOf(countryIndex), "mobile_no", mobileNo,
                "program_id", programId, "serial_no", serialNo);
    }
}
