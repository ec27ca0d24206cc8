package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.util.StringUtil;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Tells the server that the consumer shared a transaction on Facebook, so the extra points can be
 * credited. The caller waits with get() for the raw reply and reads it with getTaskResult.
 */
public class TransactionFBPostStatusAsyncTask extends AsyncTask<String, Void, String> {

    private final String countryIndex, programID, merchantID, memberID, fbPoints, outletID;
    private final ArrayList<String> taskResult = new ArrayList<>();

    public TransactionFBPostStatusAsyncTask(String countryIndex, String programID, String merchantID, String memberID,
                                            String fbPoints, String outletID) {
        this.countryIndex = countryIndex;
        this.programID = programID;
        this.merchantID = merchantID;
        this.memberID = memberID;
        this.fbPoints = fbPoints;
        this.outletID = outletID;
    }

    /**
     * Returns the reply text, or null when the request fails.
     */
    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {
            URL url = new URL(params[0]);
            String data = ServerPost.deviceForm(2);
            data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(countryIndex, "UTF-8");
            data += "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programID, "UTF-8");
            data += "&" + URLEncoder.encode("merchant_id", "UTF-8") + "=" + URLEncoder.encode(merchantID, "UTF-8");
            data += "&" + URLEncoder.encode("member_id", "UTF-8") + "=" + URLEncoder.encode(memberID, "UTF-8");
            data += "&" + URLEncoder.encode("fb_points", "UTF-8") + "=" + URLEncoder.encode(fbPoints, "UTF-8");
            data += "&" + URLEncoder.encode("outlet_id", "UTF-8") + "=" + URLEncoder.encode(outletID, "UTF-8");
            Timber.d(data);

            response = ServerPost.post(url, data);
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return response;
    }

    /**
     * Index 0 is the status ("1" or "true" on success) from p1, index 1 the message from p2. A
     * reply that cannot be read gives an empty list.
     */
    public ArrayList<String> getTaskResult(String response) {
        try {
            ArrayList<String> patternArray = ServerPost.lastInfo(response, 2);
            if (patternArray != null) {
                taskResult.clear();
                for (String pattern : patternArray) {
                    taskResult.add(StringUtil.extractData(StringUtil.splittingArrayPattern(pattern)).get(0));
                }
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return taskResult;
    }
}
