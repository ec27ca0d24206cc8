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
 * Fetches the list of programs the server holds in the consumer's wallet, for auto-sync. The
 * result is seven parallel lists, one entry per program: 0 program ids, 1 merchant ids, 2 voucher
 * (serial) numbers, 3 database ids, 4 country indexes, 5 gift voucher stripe flags and 6 program
 * type codes ("rm", "rs", "rv", ...). An empty wallet gives seven empty lists.
 */
public class AutoSyncTask extends AsyncTask<String, Void, List<List<String>>> {
    private final SyncListener callback;

    public AutoSyncTask(SyncListener callback) {
        this.callback = callback;
    }

    @Override
    protected List<List<String>> doInBackground(String... params) {
        List<List<String>> mResults = null;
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
            data += "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.COUNTRY_INDEX), "UTF-8");
            Timber.d(data);

            mResults = getTaskResult(ServerPost.post(url, data));
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    @Override
    protected void onPostExecute(List<List<String>> mResults) {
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
    private List<List<String>> getTaskResult(String response) {
        List<List<String>> mResults = null;
        try {
            ArrayList<String> patternArray = ServerPost.lastInfo(response, 7);
            if (patternArray != null) {
                mResults = CheckValidation(patternArray);
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    /**
     * Tags p1 to p7 each list one value per program, in the same order. A first program id that
     * is empty or "none" means the wallet is empty, and every list is returned empty.
     */
    private List<List<String>> CheckValidation(ArrayList<String> patternArray) {
        List<List<String>> mResultsArray = new ArrayList<>();
        boolean emptyWallet = StringUtil.checkEmptyNullNone(
                StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(0))).get(0));
        for (String pattern : patternArray) {
            if (emptyWallet) {
                mResultsArray.add(new ArrayList<>());
            } else {
                mResultsArray.add(StringUtil.extractData(StringUtil.splittingArrayPattern(pattern)));
            }
        }
        return mResultsArray;
    }

    public interface SyncListener {
        void onSuccess(List<List<String>> result);

        void onError(String errorMessage);
    }
}
