/*
 * Fetches one inbox message's details. The constructor fixes the message identifiers, and
 * doInBackground posts them with device, app and consumer fields to the first execute argument.
 * getInboxDetails then parses p1 to p12 of each "info" XML element into an Inbox through
 * CheckValidation. Every failure is logged and becomes a null result. onPostExecute, on the UI
 * thread, sends the Inbox to onSuccess or the something_wrong string to onError.
 */
package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.maintools.ConditionalCheckUtils;
import com.sysalin.malaysia.maintools.XmlParser;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.object.Inbox;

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

public class InboxDetailsAsyncTask extends AsyncTask<String, Void, Inbox> {
    private final Callback callback;
    /**
     * merchantid and messageid reach the request through URLEncoder.encode, which throws
     * NullPointerException on null, so passing null here ends in onError instead of a request.
     */
    private final String merchantid, messageid;
    private final int messageType, messageSubType, countryindex;
    /**
     * Never sent to the server; it is placed into the Inbox where a parsed value would otherwise
     * go.
     */
    private final String messageDate;


    /**
     * Values are stored as given; a null callback means the finished result is discarded.
     */
    public InboxDetailsAsyncTask(int countryindex, String merchantid, String messageid, int messageType, int messageSubType, String messageDate, Callback callback) {
        this.countryindex = countryindex;
        this.merchantid = merchantid;
        this.messageid = messageid;
        this.messageType = messageType;
        this.messageSubType = messageSubType;
        this.messageDate = messageDate;
        this.callback = callback;
    }

    @Override
    protected Inbox doInBackground(String... params) {
        Inbox mResults = null;
        try {
            URL url = new URL(params[0]);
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
            data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), "UTF-8");
            data += "&" + URLEncoder.encode("merchant_language_id", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), "UTF-8");
            // country_index, merchant_id, message_id, message_type and message_sub_type come from
            // the constructor, while consumer_id is read from CommonUtil when the task runs. No
            // device_token_id or cma_timestamps field is sent in this request.
            data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(countryindex), "UTF-8");
            data += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(CommonUtil.CONSUMER_ID), "UTF-8");
            data += "&" + URLEncoder.encode("merchant_id", "UTF-8") + "=" + URLEncoder
                    .encode(merchantid, "UTF-8");
            data += "&" + URLEncoder.encode("message_id", "UTF-8") + "=" + URLEncoder
                    .encode(messageid, "UTF-8");
            data += "&" + URLEncoder.encode("message_type", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(messageType), "UTF-8");
            data += "&" + URLEncoder.encode("message_sub_type", "UTF-8") + "=" + URLEncoder
                    .encode(String.valueOf(messageSubType), "UTF-8");


            Timber.d(data);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            // The connect limit is 3000 ms, and the read limit is CommonUtil.HTTPCONNWAIT_TIMEOUT;
            // either timeout throws into the catch.
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setReadTimeout(CommonUtil.HTTPCONNWAIT_TIMEOUT);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(data);
            bufferedWriter.flush();
            // Closing the writer closes outputStream and ends the request body. getInputStream
            // then waits for the reply and throws IOException for an HTTP error status.
            bufferedWriter.close();

            InputStreamReader inputStreamReader =
                    new InputStreamReader(httpURLConnection.getInputStream());
            BufferedReader bufferedReader =
                    new BufferedReader(inputStreamReader);

            String line;
            StringBuilder response = new StringBuilder();
            // Line breaks are dropped, so the parser receives the reply as one joined string.
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }
            Timber.d(response.toString());

            mResults = getInboxDetails(response.toString());

            outputStream.close();
            httpURLConnection.connect();
        } catch (Exception pe) {
            Timber.e(pe.getMessage());
        }
        return mResults;
    }

    @Override
    protected void onPostExecute(Inbox mResults) {
        if (callback != null) {
            if (mResults != null) {
                callback.onSuccess(mResults);
            } else {
                callback.onError(CommonUtil.res.getString(R.string.something_wrong));
            }
        }
    }

    /**
     * Parses every "info" element, and each overwrites mResults, so only the last one's Inbox is
     * returned. No info element, a null document or any exception gives null. An exception inside
     * CheckValidation ends the loop and keeps an earlier element's Inbox.
     */
    private Inbox getInboxDetails(String response) {
        Inbox mResults = null;
        try {
            if (response != null) {

                XmlParser mParser = XmlParser.getInstance();
                Document mDoc = mParser.getDomElement(response);

                if (!ConditionalCheckUtils.isNullOrBlank(mDoc.toString())) {

                    NodeList mList = mDoc.getElementsByTagName("info");

                    for (int temp = 0; temp < mList.getLength(); temp++) {
                        Element mElement = (Element) mList.item(temp);

                        // The twelve tags are added in p1 to p12 order because CheckValidation
                        // reads them by indexes 0 to 11.
                        ArrayList<String> patternArray = new ArrayList<String>();
                        patternArray.add(mParser.getValue(mElement, "p1"));
                        patternArray.add(mParser.getValue(mElement, "p2"));
                        patternArray.add(mParser.getValue(mElement, "p3"));
                        patternArray.add(mParser.getValue(mElement, "p4"));
                        patternArray.add(mParser.getValue(mElement, "p5"));
                        patternArray.add(mParser.getValue(mElement, "p6"));
                        patternArray.add(mParser.getValue(mElement, "p7"));
                        patternArray.add(mParser.getValue(mElement, "p8"));
                        patternArray.add(mParser.getValue(mElement, "p9"));
                        patternArray.add(mParser.getValue(mElement, "p10"));
                        patternArray.add(mParser.getValue(mElement, "p11"));
                        patternArray.add(mParser.getValue(mElement, "p12"));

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
     * Needs twelve entries although it checks only size > 0; each entry is cleaned by
     * splittingArrayPattern and then split by extractData. Any get(0) on an empty extractData list
     * throws IndexOutOfBoundsException, which getInboxDetails catches.
     */
    private Inbox CheckValidation(ArrayList<String> patternArray) {
        Inbox inbox = null;
        if (patternArray != null && patternArray.size() > 0) {

            String p1 = StringUtil.splittingArrayPattern(patternArray.get(0));
            String p2 = StringUtil.splittingArrayPattern(patternArray.get(1));
            String p3 = StringUtil.splittingArrayPattern(patternArray.get(2));
            String p4 = StringUtil.splittingArrayPattern(patternArray.get(3));
            String p5 = StringUtil.splittingArrayPattern(patternArray.get(4));
            String p6 = StringUtil.splittingArrayPattern(patternArray.get(5));
            String p7 = StringUtil.splittingArrayPattern(patternArray.get(6));
            String p8 = StringUtil.splittingArrayPattern(patternArray.get(7));
            String p9 = StringUtil.splittingArrayPattern(patternArray.get(8));
            String p10 = StringUtil.splittingArrayPattern(patternArray.get(9));
            String p11 = StringUtil.splittingArrayPattern(patternArray.get(10));
            String p12 = StringUtil.splittingArrayPattern(patternArray.get(11));

            // values2 is the only list passed whole; every other list used contributes just its
            // first item.
            ArrayList<String> values1 = StringUtil.extractData(p1);
            ArrayList<String> values2 = StringUtil.extractData(p2);
            ArrayList<String> values3 = StringUtil.extractData(p3);
            ArrayList<String> values4 = StringUtil.extractData(p4);
            ArrayList<String> values5 = StringUtil.extractData(p5);
            ArrayList<String> values6 = StringUtil.extractData(p6);
            ArrayList<String> values7 = StringUtil.extractData(p7);
            ArrayList<String> values8 = StringUtil.extractData(p8);
            ArrayList<String> values9 = StringUtil.extractData(p9);
            ArrayList<String> values10 = StringUtil.extractData(p10);
            ArrayList<String> values11 = StringUtil.extractData(p11);
            ArrayList<String> values12 = StringUtil.extractData(p12);

            // Arguments by position: the first item of p1, the full p2 list, the first items of p3
            // to p8, then messageDate from the constructor, then the first items of p11 and p12.
            // p9 and p10 are not passed here.
            inbox = new Inbox(values1.get(0), values2, values3.get(0), values4.get(0), values5.get(0),
                    values6.get(0), values7.get(0), values8.get(0), messageDate, values11.get(0), values12.get(0));

            // p9 and p10 are applied after construction through the voucher setters, so the object
            // carries all twelve parsed tags except p2's extra items.
            inbox.setVoucherTitle(values9.get(0));
            inbox.setVoucherUrl(values10.get(0));
        }

        return inbox;
    }

    public interface Callback {
        void onSuccess(Inbox result);

        void onError(String errorMessage);
    }
}
