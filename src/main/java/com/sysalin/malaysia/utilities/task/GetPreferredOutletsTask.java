/*
 * Fetches two outlet values from a server. doInBackground posts a URL-encoded form of device and
 * app fields to the URL given as the first execute argument, reads the whole reply, and hands it
 * to getTaskResult. getTaskResult pulls p1 and p2 from each "info" XML element and turns them into
 * a two-item list through CheckValidation. Any exception along the way is logged and leaves the
 * result null. onPostExecute then runs on the UI thread and calls onSuccess with the list, or
 * onError with the something_wrong string when the result is null.
 */
package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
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

public class GetPreferredOutletsTask extends AsyncTask<String, Void, List<String>> {
    /**
     * Set once in the constructor, so the timestamp sent is the time the task was built, not the
     * time doInBackground runs.
     */
    private String cmaTimestamps = "";
    private final Callback callback;

    public GetPreferredOutletsTask(Callback callback) {
        cmaTimestamps = MyDateUtil.getCurrentTimeStamp();
        this.callback = callback;
    }

    @Override
    protected List<String> doInBackground(String... params) {
        List<String> mResults = null;
        try {
            // params[0] must be present; calling execute with no arguments throws here, the catch
            // logs it, and the callback gets onError.
            URL url = new URL(params[0]);
            System.out.println("url " + url);

            // Each key and value is URL-encoded separately and joined as key=value pairs with "&",
            // giving a body such as device_type=2&software_version=... in form-encoded style.
            String data = URLEncoder.encode("device_type", "UTF-8")
                    + "=" + URLEncoder.encode(String.valueOf(2), "UTF-8");
            data += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder
                    .encode(CommonUtil.APP_VERSION, "UTF-8");
            data += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder
                    .encode(CommonUtil.ANDROID_VERSION, "UTF-8");
            data += "&" + URLEncoder.encode("device_model", "UTF-8") + "=" + URLEncoder
                    .encode(CommonUtil.DEVICE_MODEL, "UTF-8");
            data += "&" + URLEncoder.encode("device_imei", "UTF-8") + "=" + URLEncoder
                    .encode(CommonUtil.DEVICE_IMEI, "UTF-8");
            data += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder
                    .encode(CommonUtil.TIME_ZONE, "UTF-8");
            data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(1), "UTF-8");
            data += "&" + URLEncoder.encode("merchant_language_id", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), "UTF-8");
            data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), "UTF-8");
            data += "&" + URLEncoder.encode("device_token_id", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(CommonUtil.DEVICE_TOKEN_ID), "UTF-8");

            data += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder
                    .encode(cmaTimestamps, "UTF-8");

            Timber.d(data);


            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            // Connecting may take at most 3000 ms, and reading is limited by
            // CommonUtil.HTTPCONNWAIT_TIMEOUT; hitting either limit throws into the catch below.
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setReadTimeout(CommonUtil.HTTPCONNWAIT_TIMEOUT);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);

            OutputStream outputStream = httpURLConnection
                    .getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(data);
            bufferedWriter.flush();
            // Closing the writer also closes outputStream beneath it, which ends the request body
            // before the reply is read.
            bufferedWriter.close();

            InputStreamReader inputStreamReader =
                    new InputStreamReader(
                            httpURLConnection.getInputStream());

            BufferedReader bufferedReader =
                    new BufferedReader(inputStreamReader);
            String line;
            StringBuilder response = new StringBuilder();
            // readLine drops line breaks, so a reply sent as "<info>" on one line and "</info>" on
            // the next reaches the parser as "<info></info>".
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }
            Timber.d("Outlet " + response);
            // getTaskResult catches its own exceptions, so a malformed reply yields null here
            // rather than reaching the outer catch.
            mResults = getTaskResult(response.toString());


            outputStream.close();
            httpURLConnection.connect();

        } catch (Exception pe) {
            Timber.e(pe.getMessage());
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
     * Walks every "info" element, and each pass overwrites mResults, so with three info elements
     * only the third one's values are returned. With no info element it returns null. If
     * getDomElement gives null, the toString call throws and the catch returns null.
     */
    private List<String> getTaskResult(String response) {

        List<String> mResults = null;
        try {
            if (response != null) {

                XmlParser mParser = XmlParser.getInstance();
                Document mDoc = mParser.getDomElement(response);
                if (!ConditionalCheckUtils.isNullOrBlank(mDoc.toString())) {

                    NodeList mList = mDoc.getElementsByTagName("info");

                    for (int temp = 0; temp < mList.getLength(); temp++) {
                        Element mElement = (Element) mList.item(temp);

                        ArrayList<String> patternArray = new ArrayList<>();
                        patternArray.add(mParser.getValue(mElement, "p1"));
                        patternArray.add(mParser.getValue(mElement, "p2"));
                        // An exception inside CheckValidation skips this assignment and ends the
                        // loop, so the kept value is the one from an earlier info element, or
                        // null.
                        mResults = CheckValidation(patternArray);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    /**
     * Reads indexes 0 and 1 although it checks only size > 0, so the list must hold at least two
     * entries; getTaskResult always adds exactly two. Each entry goes through
     * splittingArrayPattern, and only the first item of extractData is kept. An empty extractData
     * list makes get(0) throw, and getTaskResult catches that.
     */
    private List<String> CheckValidation(ArrayList<String> patternArray) {

        List<String> mResultsArray = null;
        if (patternArray != null && patternArray.size() > 0) {

            String p1 = StringUtil.splittingArrayPattern(patternArray.get(0));
            String p2 = StringUtil.splittingArrayPattern(patternArray.get(1));

            String preferredOutlet = StringUtil.extractData(p1).get(0);
            String recentOutlet = StringUtil.extractData(p2).get(0);

            mResultsArray = new ArrayList<>();
            // Order is fixed: index 0 holds the preferred outlet from p1, and index 1 holds the
            // recent outlet from p2.
            mResultsArray.add(preferredOutlet);
            mResultsArray.add(recentOutlet);
        } else {
            mResultsArray = null;
        }
        return mResultsArray;
    }

    public interface Callback {
        void onSuccess(List<String> results);

        void onError(String errorMessage);
    }
}
