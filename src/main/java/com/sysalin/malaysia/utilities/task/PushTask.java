package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.StringUtil;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Reads or updates the consumer's pending push notifications, picked by the operation. Operation 0
 * fetches them: the result list holds, by position, 0 the status, then 1 the formats, 2 the push
 * ids and 3 the messages, each of the last three one text with one entry per push, separated by
 * "||" (StringUtil.splitPnsDetail splits them). Operation 1 marks one push (pnsId) with a status;
 * its result list has the same shape, and callers ignore it.
 */
public class PushTask extends AsyncTask<String, Void, List<String>> {
    private final int operation;
    private final int countryIndex;
    private String pnsId = "";
    private String pnsStatus = "";
    private String programType = "";
    private final Callback callback;

    /**
     * Operation 0: fetch the pending pushes of this country.
     */
    public PushTask(int operation, int countryIndex, Callback callback) {
        this.operation = operation;
        this.countryIndex = countryIndex;
        this.callback = callback;
    }

    /**
     * Operation 1: set the status of one push. programType is the push's type (for example "rm").
     */
    public PushTask(int operation, int countryIndex, String pnsId, String pnsStatus, String programType, Callback callback) {
        this.operation = operation;
        this.countryIndex = countryIndex;
        this.pnsId = pnsId;
        this.pnsStatus = pnsStatus;
        this.programType = programType;
        this.callback = callback;
    }

    @Override
    protected List<String> doInBackground(String... params) {
        List<String> mResults = null;
        try {
            // params[0] is the endpoint URL.
            URL url = new URL(params[0]);
            String data = ServerPost.deviceForm(2);
            data += "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(operation), "UTF-8");
            data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(countryIndex), "UTF-8");
            data += "&" + URLEncoder.encode("pns_id", "UTF-8") + "=" + URLEncoder.encode(pnsId, "UTF-8");
            data += "&" + URLEncoder.encode("pns_status", "UTF-8") + "=" + URLEncoder.encode(pnsStatus, "UTF-8");
            data += "&" + URLEncoder.encode("program_type", "UTF-8") + "=" + URLEncoder.encode(programType, "UTF-8");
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
            ArrayList<String> patternArray = ServerPost.lastInfo(response, 4);
            if (patternArray != null) {
                mResults = CheckValidation(patternArray);
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    /**
     * Index 0 is the first value of p1. Indexes 1 to 3 are the whole texts of p2 to p4, inside
     * their brackets and not split on "##", since each lists one entry per push separated by "||".
     */
    private List<String> CheckValidation(ArrayList<String> patternArray) {
        List<String> mResultsArray = new ArrayList<>();
        mResultsArray.add(StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(0))).get(0));
        mResultsArray.add(StringUtil.splittingArrayPattern(patternArray.get(1)));
        mResultsArray.add(StringUtil.splittingArrayPattern(patternArray.get(2)));
        mResultsArray.add(StringUtil.splittingArrayPattern(patternArray.get(3)));
        return mResultsArray;
    }

    public interface Callback {
        void onSuccess(List<String> result);

        void onError(String errorMessage);
    }
}
