package com.sysalin.malaysia;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.sysalin.malaysia.maintools.ConditionalCheckUtils;
import com.sysalin.malaysia.maintools.XmlParser;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(3000);
                httpURLConnection.setReadTimeout(CommonUtil.HTTPCONNWAIT_TIMEOUT);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    response.append(line);
                }
                Timber.d(response.toString());

                XmlParser mParser = XmlParser.getInstance();
                Document mDoc = mParser.getDomElement(response.toString());
                if (!ConditionalCheckUtils.isNullOrBlank(mDoc.toString())) {
                    NodeList mList = mDoc.getElementsByTagName("info");
                    for (int temp = 0; temp < mList.getLength(); temp++) {
                        Element mElement = (Element) mList.item(temp);
                        List<String> values = new ArrayList<>();
                        values.add(StringUtil.extractData(StringUtil.splittingArrayPattern(mParser.getValue(mElement, "p1"))).get(0));
                        values.add(StringUtil.extractData(StringUtil.splittingArrayPattern(mParser.getValue(mElement, "p2"))).get(0));
                        mResults = values;
                    }
                }

                outputStream.close();
                httpURLConnection.connect();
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
