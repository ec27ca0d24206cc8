/*
 * Signs a consumer in by POSTing a URL-encoded form to the URL given as the first execute
 * argument, then building a Consumer from the XML reply. The constructors decide which credentials
 * are kept, based on loginMode. doInBackground sends the shared device fields plus that mode's
 * credentials, reads the whole reply and passes it to getTaskResult. getTaskResult walks the
 * <info> nodes and has CheckValidation map each node's p1–p10 values into a Consumer. Any
 * exception is logged and leaves the result null, which onPostExecute reports as a generic error;
 * any non-null Consumer goes to onSuccess.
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

public class SignInAsyncTask extends AsyncTask<String, Void, Consumer> {

    /**
     * Credential fields default to "" so that the encoding step never receives null for a mode
     * whose fields the constructor did not fill.
     */
    private String consumerEmail = "";
    private String consumerPassword = "";
    private String mobileNo = "";
    private String mobilePassword = "";
    private int loginMode = 0;
    private String deviceToken = "";
    /**
     * Captured when the task is constructed, not when it runs, so a task built early and executed
     * later still sends its construction time.
     */
    private String cmaTimestamps = "";
    private Callback callback;

    /**
     * The first two arguments are reused: they are stored as email and password for mode 1 and as
     * mobile number and password for mode 3. For any other mode they are discarded, so only the
     * defaults are sent.
     */
    public SignInAsyncTask(String consumerEmail, String consumerPassword, int loginMode, String deviceToken, Callback callback) {
        this.loginMode = loginMode;
        if (loginMode == 1) {
            this.consumerEmail = consumerEmail;
            this.consumerPassword = consumerPassword;
        } else if (loginMode == 3) {
            this.mobileNo = consumerEmail;
            this.mobilePassword = consumerPassword;
        }

        this.deviceToken = deviceToken;
        this.cmaTimestamps = MyDateUtil.getCurrentTimeStamp();

        this.callback = callback;
    }

    /**
     * Stores no credentials. In mode 2 the Facebook fields are read from CommonUtil when the task
     * runs; in modes 1 or 3 the credential fields go out as empty strings.
     */
    public SignInAsyncTask(int loginMode, String deviceToken, Callback callback) {
        this.loginMode = loginMode;
        this.deviceToken = deviceToken;
        this.cmaTimestamps = MyDateUtil.getCurrentTimeStamp();

        this.callback = callback;
    }

    @Override
    protected Consumer doInBackground(String... params) {
        Consumer consumerTaskResult = null;

        try {
            // params[0] must be the endpoint URL; calling execute with no arguments throws inside
            // the try, so the caller gets onError.
            URL url = new URL(params[0]);

            String merchantLanguage = String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID);
            String consumerLanguage = String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID);

            // Each name and value is URL-encoded as UTF-8 and joined with '&' into one form body.
            // A null value from CommonUtil makes URLEncoder.encode throw, which fails the whole
            // sign-in.
            String postValues = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(2), "UTF-8");
            postValues += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.APP_VERSION, "UTF-8");
            postValues += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.ANDROID_VERSION, "UTF-8");
            postValues += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.DEVICE_MODEL, "UTF-8");
            postValues += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.DEVICE_IMEI, "UTF-8");
            postValues += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.TIME_ZONE, "UTF-8");
            postValues += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            postValues += "&" + URLEncoder.encode("merchant_language_id", "UTF-8") + "=" + URLEncoder.encode(merchantLanguage, "UTF-8");
            postValues += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(consumerLanguage, "UTF-8");
            postValues += "&" + URLEncoder.encode("login_mode", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(this.loginMode), "UTF-8");
            postValues += "&" + URLEncoder.encode("device_token", "UTF-8") + "=" + URLEncoder.encode(this.deviceToken, "UTF-8");
            postValues += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder.encode(this.cmaTimestamps, "UTF-8");

            // Mirrors the constructor's choice of fields. The else branch covers mode 3 and any
            // value other than 1 or 2, sending the mobile fields, which are "" unless mode 3
            // stored them.
            if (loginMode == 1) {
                postValues += "&" + URLEncoder.encode("consumer_email", "UTF-8") + "=" + URLEncoder.encode(consumerEmail, "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_password", "UTF-8") + "=" + URLEncoder.encode(consumerPassword, "UTF-8");
            } else if (loginMode == 2) {
                postValues += "&" + URLEncoder.encode("facebook_id", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.currentUserFB_ID, "UTF-8");
                postValues += "&" + URLEncoder.encode("facebook_firstname", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.currentUserFB_Name, "UTF-8");
                // facebook_lastname is always sent empty.
                postValues += "&" + URLEncoder.encode("facebook_lastname", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8");
                postValues += "&" + URLEncoder.encode("facebook_birthday", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.currentUserFB_DOB, "UTF-8");
                postValues += "&" + URLEncoder.encode("facebook_email", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.currentUserFB_Email, "UTF-8");
            } else {
                postValues += "&" + URLEncoder.encode("mobile_no", "UTF-8") + "=" + URLEncoder.encode(mobileNo, "UTF-8");
                postValues += "&" + URLEncoder.encode("mobile_password", "UTF-8") + "=" + URLEncoder.encode(mobilePassword, "UTF-8");
            }

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect timeout is 3000 ms and the read timeout comes from CommonUtil. A timeout
            // throws and ends in the catch below, giving a null result.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(CommonUtil.HTTPCONNWAIT_TIMEOUT);
            conn.setRequestMethod("POST");
            // Output must be enabled before getOutputStream, or the form body cannot be written.
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(postValues);
            writer.flush();
            // Closing the BufferedWriter also closes os, so the request body is complete before
            // the reply is read.
            writer.close();

            // For an HTTP error status, getInputStream throws, so server-side failures also end as
            // a null result. readLine drops line breaks, so the reply is joined into a single line
            // before XML parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Read Server Response
            while ((line = reader.readLine()) != null) {
                // Append server response in string
                sb.append(line);
            }

            // process data
            consumerTaskResult = getTaskResult(sb.toString());

            os.close();
            conn.connect();
        } catch (Exception e) {
            // Covers URL, encoding, network, reading and parsing failures; all of them leave
            // consumerTaskResult null.
            Timber.e(e.getMessage());
        }
        return consumerTaskResult;
    }

    @Override
    protected void onPostExecute(Consumer result) {
        // Runs on the main thread after doInBackground; a missing callback means the result is
        // silently dropped.
        if (callback != null) {
            if (result != null) {
                // The status inside the Consumer is not checked here, so a rejection the server
                // reports in a well-formed reply still arrives as onSuccess; the receiver must
                // inspect the status and message code.
                callback.onSuccess(result);
            } else {
                // Relies on CommonUtil.res being set before the task finishes.
                callback.onError(CommonUtil.res.getString(R.string.something_wrong));
            }
        }
    }

    public interface Callback {
        void onSuccess(Consumer consumer);

        void onError(String message);
    }

    /**
     * A null response returns null. Each <info> node overwrites consumer, so with several nodes
     * the last one wins, and with none the result is null. If a later node throws, the Consumer
     * built from an earlier node is still returned.
     */
    private Consumer getTaskResult(String responseString) {
        XmlParser xmlParser;
        Document doc;
        Element element;

        Consumer consumer = null;

        if (responseString != null) {
            try {
                xmlParser = XmlParser.getInstance();

                doc = xmlParser.getDomElement(responseString);

                // If the parser returns a null document, the toString call throws and is caught,
                // so the result is null.
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    NodeList nl = doc.getElementsByTagName("info");
                    // looping through all info nodes <info>
                    for (int i = 0; i < nl.getLength(); i++) {
                        element = (Element) nl.item(i);

                        // Values are added in p1..p10 order, so indices 0–9 match what
                        // CheckValidation reads.
                        ArrayList<String> checkingValues = new ArrayList<>();
                        checkingValues.add(xmlParser.getValue(element, "p1"));
                        checkingValues.add(xmlParser.getValue(element, "p2"));
                        checkingValues.add(xmlParser.getValue(element, "p3"));
                        checkingValues.add(xmlParser.getValue(element, "p4"));
                        checkingValues.add(xmlParser.getValue(element, "p5"));
                        checkingValues.add(xmlParser.getValue(element, "p6"));
                        checkingValues.add(xmlParser.getValue(element, "p7"));
                        checkingValues.add(xmlParser.getValue(element, "p8"));
                        checkingValues.add(xmlParser.getValue(element, "p9"));
                        checkingValues.add(xmlParser.getValue(element, "p10"));

                        consumer = CheckValidation(checkingValues);
                    }
                }
            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
        }
        return consumer;
    }

    /**
     * The guard only rejects an empty list, yet ten entries are read; getTaskResult always
     * supplies exactly ten.
     */
    private Consumer CheckValidation(ArrayList<String> checkingValues) {
        String status;

        Consumer consumer = null;

        if (checkingValues != null && checkingValues.size() > 0) {
            String p1 = StringUtil.splittingArrayPattern(checkingValues.get(0));
            String p2 = StringUtil.splittingArrayPattern(checkingValues.get(1));
            String p3 = StringUtil.splittingArrayPattern(checkingValues.get(2));
            String p4 = StringUtil.splittingArrayPattern(checkingValues.get(3));
            String p5 = StringUtil.splittingArrayPattern(checkingValues.get(4));
            String p6 = StringUtil.splittingArrayPattern(checkingValues.get(5));
            String p7 = StringUtil.splittingArrayPattern(checkingValues.get(6));
            String p8 = StringUtil.splittingArrayPattern(checkingValues.get(7));
            String p9 = StringUtil.splittingArrayPattern(checkingValues.get(8));
            String p10 = StringUtil.splittingArrayPattern(checkingValues.get(9));

            // Mapping by position: p1 status, p2 name, p3 message code, p4 message, p5 consumer
            // id, p6 current stamps, p7 token, p8 points expiry, p9 points earned, p10 remaining
            // points plus stamps collected.
            String consumerName = StringUtil.extractData(p2).get(0);
            status = StringUtil.extractData(p1).get(0);
            String messageCode = StringUtil.extractData(p3).get(0);
            String message = StringUtil.extractData(p4).get(0);

            int currentStamps = 0;
            // The literal "none" means zero stamps. Any other text is parsed as an int, and a
            // non-numeric value throws NumberFormatException, which getTaskResult catches,
            // discarding this node.
            if (!StringUtil.extractData(p6).get(0).equals("none")) {
                currentStamps = Integer.parseInt(StringUtil.extractData(p6).get(0));
            }

            String consumerId = StringUtil.extractData(p5).get(0);
            // p7 is passed on as split, without extracting
            String token = p7;
            String pointsExpiry = StringUtil.extractData(p8).get(0);
            String pointsEarn = StringUtil.extractData(p9).get(0);

            String consumerPointsRemaining = "";
            int consumerStampsCollected = 0;
            // Unless p10 is "none", its first extracted value is split again with
            // extractInnerData. Element 0 is kept as text for points remaining and element 1 is
            // parsed as an int for stamps collected; fewer than two elements throws.
            if (!StringUtil.extractData(p10).get(0).equals("none")) {
                consumerPointsRemaining = StringUtil.extractInnerData(StringUtil.extractData(p10).get(0)).get(0);
                consumerStampsCollected = Integer.parseInt(StringUtil.extractInnerData(StringUtil.extractData(p10).get(0)).get(1));
            }

            // In modes 2 and 3 the email and password fields are still "", so the Consumer carries
            // empty email credentials; the mobile number is not passed on.
            consumer = new Consumer(this.consumerEmail, this.consumerPassword, this.loginMode, this.deviceToken, status, consumerName, messageCode, message, consumerId, currentStamps,
                    token, pointsExpiry, pointsEarn, consumerPointsRemaining, consumerStampsCollected);
        }

        return consumer;
    }
}
