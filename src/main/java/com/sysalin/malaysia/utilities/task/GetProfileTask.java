/*
 * Loads the profile for CommonUtil.CONSUMER_ID. doInBackground posts a URL-encoded form of device,
 * app and consumer fields to the first execute argument and reads the reply. getTaskResult then
 * parses p1 to p7 from each "info" XML element into a Consumer via CheckValidation. A failure at
 * any step is logged and leaves the result null. onPostExecute, on the UI thread, passes the
 * Consumer to onSuccess or the something_wrong string to onError, and drops the result when the
 * callback is null.
 */
package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.maintools.ConditionalCheckUtils;
import com.sysalin.malaysia.maintools.XmlParser;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.object.Consumer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import timber.log.Timber;

public class GetProfileTask extends AsyncTask<String, Void, Consumer> {
    private final Callback callback;

    public GetProfileTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Consumer doInBackground(String... strings) {
        Consumer mResults = null;

        try {
            // An empty argument list throws here and, like every other exception in this block,
            // ends in onError.
            URL url = new URL(strings[0]);
            String data = URLEncoder.encode("device_type", "UTF-8")
                    + "=" + URLEncoder.encode(String.valueOf(2), "UTF-8");
            data += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder
                    .encode(CommonUtil.APP_VERSION, "UTF-8");
            data += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder
                    .encode(CommonUtil.ANDROID_VERSION, "UTF-8");
            // This request names the model and IMEI fields phone_model and phone_imei, while the
            // outlet and inbox tasks use device_model and device_imei, so key names differ between
            // these tasks.
            data += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder
                    .encode(CommonUtil.DEVICE_MODEL, "UTF-8");
            data += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder
                    .encode(CommonUtil.DEVICE_IMEI, "UTF-8");
            data += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder
                    .encode(CommonUtil.TIME_ZONE, "UTF-8");
            data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(1), "UTF-8");
            data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID),
                            "UTF-8");
            data += "&" + URLEncoder.encode("merchant_language_id", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID),
                            "UTF-8");
            data += "&" + URLEncoder.encode("device_token_id", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(CommonUtil.DEVICE_TOKEN_ID), "UTF-8");
            // CommonUtil.CONSUMER_ID is read when doInBackground runs, so whatever value it holds
            // at that moment is the one sent.
            data += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(CommonUtil.CONSUMER_ID), "UTF-8");
            data += "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(1),
                            "UTF-8");
            // The timestamp is taken when the background work runs, not when the task is
            // constructed as in GetPreferredOutletsTask.
            data += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder
                    .encode(MyDateUtil.getCurrentTimeStamp(), "UTF-8");
            Timber.d("Get Profile  " + data);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // The connect limit is 3000 ms, and the read limit is CommonUtil.HTTPCONNWAIT_TIMEOUT;
            // a timeout throws into the catch and gives onError.
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setReadTimeout(CommonUtil.HTTPCONNWAIT_TIMEOUT);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(data);
            bufferedWriter.flush();
            // Closing the writer closes outputStream too and completes the request body;
            // getResponseCode then waits for the server's status line.
            bufferedWriter.close();
            int responseCode = httpURLConnection.getResponseCode();
            System.out.println("serverResponse Code " + responseCode);
            System.out.println("serverResponse msg " + httpURLConnection.getResponseMessage());
            // For an error status such as 404 or 500, getInputStream throws IOException, so the
            // body of an error reply is never parsed and the task reports onError.
            InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder response = new StringBuilder();
            String line;
            // Lines are concatenated without their line breaks before the XML is parsed.
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }
            Timber.d(response.toString());
            Timber.d("response " + data);
            mResults = getTaskResult(response.toString());

            outputStream.close();
            httpURLConnection.connect();
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    @Override
    protected void onPostExecute(Consumer mResults) {
        super.onPostExecute(mResults);
        if (callback != null) {
            if (mResults != null) {
                callback.onSuccess(mResults);
            } else {
                callback.onError(CommonUtil.res.getString(R.string.something_wrong));
            }
        }
    }

    /**
     * Every "info" element is parsed in turn, and each overwrites mResults, so the last element's
     * profile wins. No info element, a null document or an exception gives null.
     */
    private Consumer getTaskResult(String response) {

        Consumer mResults = null;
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
                        patternArray.add(mParser.getValue(mElement, "p3"));
                        patternArray.add(mParser.getValue(mElement, "p4"));
                        patternArray.add(mParser.getValue(mElement, "p5"));
                        patternArray.add(mParser.getValue(mElement, "p6"));
                        patternArray.add(mParser.getValue(mElement, "p7"));
                        // If CheckValidation throws, the loop stops and the Consumer built on an
                        // earlier pass, or null, is returned.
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
     * Needs at least seven entries although only size > 0 is checked; getTaskResult always
     * supplies exactly seven, in p1 to p7 order. Each one is cleaned by splittingArrayPattern and
     * reduced to the first item of extractData, and an empty extractData list makes get(0) throw.
     */
    private Consumer CheckValidation(ArrayList<String> patternArray) {

        Consumer consumer = null;
        if (patternArray != null && patternArray.size() > 0) {

            String p1 = StringUtil.splittingArrayPattern(patternArray.get(0));
            String p2 = StringUtil.splittingArrayPattern(patternArray.get(1));
            String p3 = StringUtil.splittingArrayPattern(patternArray.get(2));
            String p4 = StringUtil.splittingArrayPattern(patternArray.get(3));
            String p5 = StringUtil.splittingArrayPattern(patternArray.get(4));
            String p6 = StringUtil.splittingArrayPattern(patternArray.get(5));
            String p7 = StringUtil.splittingArrayPattern(patternArray.get(6));

            // Fields map by position: p1 consumer id, p2 first name, p3 last name, p4 phone, p5
            // email, p6 gender, p7 image URL. Changing the tag order means changing this mapping
            // and the Consumer argument order together.
            String consumerId = StringUtil.extractData(p1).get(0);
            String firstName = StringUtil.extractData(p2).get(0);
            String lastName = StringUtil.extractData(p3).get(0);
            String phoneNo = StringUtil.extractData(p4).get(0);
            String email = StringUtil.extractData(p5).get(0);
            String gender = StringUtil.extractData(p6).get(0);
            String imageUrl = StringUtil.extractData(p7).get(0);

            consumer = new Consumer(consumerId,
                    firstName,
                    lastName,
                    phoneNo,
                    email,
                    gender,
                    imageUrl
            );

        } else {
            consumer = null;
        }
        return consumer;
    }

    public interface Callback {
        void onSuccess(Consumer consumer);

        void onError(String errorMessage);
    }
}
