package com.sysalin.malaysia;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.task.ServerPost;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * A screen that posts one form to the server and answers with the reply's result (p1) and message
 * (p2): the redemption, code, payment and review screens.
 */
public abstract class FormPostActivity extends BaseActivity {

    private ProgressDialog progressDialog;

    /** The server's result and message for the form this screen posted. */
    protected abstract void onReply(String result, String message);

    /** Posts to the URL the common device fields plus the name/value pairs that follow it. */
    protected void post(String... urlAndPairs) {
        new PostTask().execute(urlAndPairs);
    }

    /**
     * With finishOk true, closing the message ends this screen with RESULT_OK.
     */
    protected void showMessage(String message, boolean finishOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        if (finishOk) {
            builder.setTitle(R.string.text_thankyou);
            builder.setOnDismissListener(dialog -> {
                setResult(RESULT_OK);
                finish();
            });
        }
        builder.create().show();
    }

    protected void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the common device fields plus the name/value pairs given after the URL, and returns
     * the first values of p1 (the result) and p2 (the message), or null when the request fails.
     */
    private class PostTask extends AsyncTask<String, Void, List<String>> {

        @Override
        protected List<String> doInBackground(String... params) {
            List<String> mResults = null;
            try {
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
                for (int i = 1; i + 1 < params.length; i += 2) {
                    data += "&" + URLEncoder.encode(params[i], "UTF-8") + "=" + URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8");
                }
                Timber.d(data);

                ArrayList<String> patternArray = ServerPost.lastInfo(ServerPost.post(url, data), 2);
                if (patternArray != null) {
                    List<String> values = new ArrayList<>();
                    for (String pattern : patternArray) {
                        values.add(StringUtil.extractData(StringUtil.splittingArrayPattern(pattern)).get(0));
                    }
                    mResults = values;
                }
            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
            return mResults;
        }

        @Override
        protected void onPostExecute(List<String> mResults) {
            cancelProgressDialog();
            if (mResults == null) {
                showMessage(getString(R.string.something_wrong), false);
            } else {
                onReply(mResults.get(0).trim(), mResults.get(1));
            }
        }
    }
}
