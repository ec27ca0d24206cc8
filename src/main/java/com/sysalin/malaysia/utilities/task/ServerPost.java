package com.sysalin.malaysia.utilities.task;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.maintools.XmlParser;
import com.sysalin.malaysia.util.MyDateUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * The form post that the server's commands take (its device fields, the post itself), and the
 * "info" reply that most of them give, for the tasks that send one.
 */
public final class ServerPost {

    /**
     * The device and session fields that every command takes first, url-encoded; deviceType is
     * usually 2. The task's own fields follow, each as "&name=value".
     */
    public static String deviceForm(int deviceType) throws UnsupportedEncodingException {
        String data = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(deviceType), "UTF-8");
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
        return data;
    }

    /**
     * Posts the url-encoded form and returns the reply's lines joined; a status of 400 or above
     * throws.
     */
    public static String post(URL url, String data) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(3000);
        httpURLConnection.setReadTimeout(CommonUtil.HTTPCONNWAIT_TIMEOUT);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoOutput(true);
        try (BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8"))) {
            bufferedWriter.write(data);
        }
        StringBuilder response = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }
        }
        Timber.d(response.toString());
        return response.toString();
    }

    /**
     * The texts of p1 to p(count) in the reply's last "info" element (a missing tag gives ""), or
     * null when the reply has none or is no XML.
     */
    public static ArrayList<String> lastInfo(String response, int count) {
        XmlParser mParser = XmlParser.getInstance();
        Document mDoc = response == null ? null : mParser.getDomElement(response);
        if (mDoc == null) {
            return null;
        }
        NodeList mList = mDoc.getElementsByTagName("info");
        if (mList.getLength() == 0) {
            return null;
        }
        Element mElement = (Element) mList.item(mList.getLength() - 1);
        ArrayList<String> patternArray = new ArrayList<>();
        for (int tag = 1; tag <= count; tag++) {
            patternArray.add(mParser.getValue(mElement, "p" + tag));
        }
        return patternArray;
    }
}
