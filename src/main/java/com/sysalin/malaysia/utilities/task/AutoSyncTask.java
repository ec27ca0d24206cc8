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
            String data = ServerPost.deviceForm(2);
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
