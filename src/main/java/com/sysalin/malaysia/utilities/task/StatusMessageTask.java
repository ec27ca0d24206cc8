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
 * Posts the common device fields and the task's own name/value pairs, and hands the callback the
 * first value of each of the reply's tags p1 to p(tags): by default its status (p1) at index 0 and
 * its message (p2) at index 1.
 */
public class StatusMessageTask extends AsyncTask<String, Void, List<String>> {
    private final int deviceType;
    private final int tags;
    private final String[] fields;
    private final Callback callback;

    protected StatusMessageTask(Callback callback, String... fields) {
        this(2, 2, callback, fields);
    }

    /**
     * deviceType is sent in device_type (usually 2).
     */
    protected StatusMessageTask(int deviceType, int tags, Callback callback, String... fields) {
        this.deviceType = deviceType;
        this.tags = tags;
        this.fields = fields;
        this.callback = callback;
    }

    @Override
    protected List<String> doInBackground(String... params) {
        List<String> mResults = null;
        try {
            // params[0] is the endpoint URL.
            URL url = new URL(params[0]);
            String data = ServerPost.deviceForm(deviceType);
            for (int i = 0; i + 1 < fields.length; i += 2) {
                data += "&" + URLEncoder.encode(fields[i], "UTF-8") + "=" + URLEncoder.encode(fields[i + 1], "UTF-8");
            }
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
            ArrayList<String> patternArray = ServerPost.lastInfo(response, tags);
            if (patternArray != null) {
                mResults = CheckValidation(patternArray);
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    /**
     * Keeps the first value of each tag, in order.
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
