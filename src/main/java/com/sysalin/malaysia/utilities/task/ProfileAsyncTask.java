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
 * Saves the signed-in consumer's profile through the profile command (action_event 2; GetProfileTask
 * reads it with action_event 1). The result list holds the status at index 0 ("1" or "true" on
 * success) and the server message at index 1.
 */
public class ProfileAsyncTask extends AsyncTask<String, Void, List<String>> {
    private final String gender;
    private final String dateOfBirth;
    private final String phoneNo;
    private final String fullName;
    private final String email;
    private final String preferredOutlet;
    private final Callback callback;

    /**
     * phoneNo is "countrycode,number", as the profile screen builds it. preferredOutlet is an
     * outlet id, or "" for none.
     */
    public ProfileAsyncTask(String gender, String dateOfBirth, String phoneNo, String fullName, String email,
                            String preferredOutlet, Callback callback) {
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.phoneNo = phoneNo;
        this.fullName = fullName;
        this.email = email;
        this.preferredOutlet = preferredOutlet;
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
            data += "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(2), "UTF-8");
            data += "&" + URLEncoder.encode("full_name", "UTF-8") + "=" + URLEncoder.encode(fullName, "UTF-8");
            data += "&" + URLEncoder.encode("phone_no", "UTF-8") + "=" + URLEncoder.encode(phoneNo, "UTF-8");
            data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
            data += "&" + URLEncoder.encode("gender", "UTF-8") + "=" + URLEncoder.encode(gender, "UTF-8");
            data += "&" + URLEncoder.encode("date_of_birth", "UTF-8") + "=" + URLEncoder.encode(dateOfBirth, "UTF-8");
            data += "&" + URLEncoder.encode("prefered_outlet_id", "UTF-8") + "=" + URLEncoder.encode(preferredOutlet, "UTF-8");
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
            ArrayList<String> patternArray = ServerPost.lastInfo(response, 2);
            if (patternArray != null) {
                mResults = CheckValidation(patternArray);
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    /**
     * Index 0 is the status from p1, index 1 the message from p2.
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
