package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Verifies the consumer's mobile number in two steps through one command, picked by actionEvent:
 * 12 asks the server to send a passcode to the number, 13 confirms it with the passcode the user
 * typed. The result list holds, by position: 0 the status ("1" or "true" on success; for 12, "3"
 * means the number is already verified), 1 the message, 2 for 12 the passcode sent, for 13 the gift
 * voucher status (a number, or "none").
 */
public class VerifyPhoneNoAsyncTask extends AsyncTask<String, Void, List<String>> {
    private final int actionEvent;
    private final String phoneNo;
    private final String deviceToken;
    private String passcode = "";
    private final Callback callback;

    /**
     * The request step (12). phoneNo is "countrycode,number"; the passcode is sent empty.
     */
    public VerifyPhoneNoAsyncTask(int actionEvent, String phoneNo, String deviceToken, Callback callback) {
        this.actionEvent = actionEvent;
        this.phoneNo = phoneNo;
        this.deviceToken = deviceToken;
        this.callback = callback;
    }

    /**
     * The confirm step (13), with the passcode the user typed.
     */
    public VerifyPhoneNoAsyncTask(int actionEvent, String phoneNo, String deviceToken, String passcode, Callback callback) {
        this.actionEvent = actionEvent;
        this.phoneNo = phoneNo;
        this.deviceToken = deviceToken;
        this.passcode = passcode;
        this.callback = callback;
    }

    @Override
    protected List<String> doInBackground(String... params) {
        List<String> mResults = null;
        try {
            // params[0] is the endpoint URL.
            URL url = new URL(params[0]);
            String data = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(2), "UTF-8");
            data += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.APP_VERSION, "UTF-8");
            data += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.ANDROID_VERSION, "UTF-8");
            data += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.DEVICE_MODEL, "UTF-8");
            data += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.DEVICE_IMEI, "UTF-8");
            data += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.TIME_ZONE, "UTF-8");
            data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), "UTF-8");
            data += "&" + URLEncoder.encode("merchant_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), "UTF-8");
            data += "&" + URLEncoder.encode("device_token_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.DEVICE_TOKEN_ID), "UTF-8");
            data += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.CONSUMER_ID), "UTF-8");
            data += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder.encode(MyDateUtil.getCurrentTimeStamp(), "UTF-8");
            data += "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(actionEvent), "UTF-8");
            data += "&" + URLEncoder.encode("phone_no", "UTF-8") + "=" + URLEncoder.encode(phoneNo, "UTF-8");
            data += "&" + URLEncoder.encode("device_token", "UTF-8") + "=" + URLEncoder.encode(deviceToken, "UTF-8");
            data += "&" + URLEncoder.encode("passcode", "UTF-8") + "=" + URLEncoder.encode(passcode, "UTF-8");
            Timber.d(data);

            mResults = getTaskResult(ServerPost.post(url, data));
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    @Override
    protected void onPostExecute(List<String> mResults) {
        if (callback != null) {
            if (mResults != null) {
                callback.onSuccess(mResults);
            } else {
                callback.onError(CommonUtil.res.getString(R.string.something_wrong));
            }
        }
    }

    /**
     * Only the last "info" element counts. With none, the result stays null.
     */
    private List<String> getTaskResult(String response) {
        List<String> mResults = null;
        try {
            ArrayList<String> patternArray = ServerPost.lastInfo(response, 3);
            if (patternArray != null) {
                mResults = CheckValidation(patternArray);
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    /**
     * Keeps the first value of each of p1 to p3, in order.
     */
    private List<String> CheckValidation(ArrayList<String> patternArray) {
        List<String> mResultsArray = new ArrayList<>();
        for (String pattern : patternArray) {
            mResultsArray.add(StringUtil.extractData(StringUtil.splittingArrayPattern(pattern)).get(0));
        }
        return mResultsArray;
    }

    public interface Callback {
        void onSuccess(List<String> result);

        void onError(String errorMessage);
    }
}
