package com.sysalin.malaysia.utilities.task;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.maintools.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * The form post that the server's commands take, and the "info" reply that most of them give,
 * for the tasks that send one.
 */
public final class ServerPost {

    private ServerPost() {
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
