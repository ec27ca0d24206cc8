package com.sysalin.malaysia.utilities.task;

import com.sysalin.malaysia.CommonUtil;

/**
 * First step of adding a program that may need a one-time password. The result list holds, by
 * position: 0 the OTP-required flag ("1" = an OTP step is needed), 1 the result code ("1" = the
 * program cannot be added, see the message), 2 the message, 3 the OTP code, 4 the transaction id
 * and 5 the consumer's mobile number.
 */
public class OtpVerificationTask extends StatusMessageTask {

    public OtpVerificationTask(String programId, Callback callback) {
        super(2, 6, callback, "country_index", String.valueOf(CommonUtil.COUNTRY_INDEX), "program_id", programId);
    }
}
