package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.util.StringUtil;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Submits the details of a purchase receipt for a program, so the server can credit it. The caller
 * waits with get() for the raw reply and reads it with getTaskResult.
 */
public class ReceiptSubmitAsyncTask extends AsyncTask<String, Void, String> {

    private final int uploadMode;
    private final String countryIndex, merchantID, programID, outletID, receiptNo, totalAmount, receiptDate;
    private final ArrayList<String> taskResult = new ArrayList<>();

    /**
     * uploadMode is sent as upload_mode; the total and date are sent as the user typed them.
     */
    public ReceiptSubmitAsyncTask(int uploadMode, String countryIndex, String merchantID, String programID,
                                  String outletID, String receiptNo, String totalAmount, String receiptDate) {
        this.uploadMode = uploadMode;
        this.countryIndex = countryIndex;
        this.merchantID = merchantID;
        this.programID = programID;
        this.outletID = outletID;
        this.receiptNo = receiptNo;
        this.totalAmount = totalAmount;
        this.receiptDate = receiptDate;
    }

    /**
     * Returns the reply text, or null when the request fails.
     */
    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {
            URL url = new URL(params[0]);
            String data = ServerPost.deviceForm(2);
            data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(countryIndex, "UTF-8");
            data += "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programID, "UTF-8");
            data += "&" + URLEncoder.encode("merchant_id", "UTF-8") + "=" + URLEncoder.encode(merchantID, "UTF-8");
            data += "&" + URLEncoder.encode("outlet_id", "UTF-8") + "=" + URLEncoder.encode(outletID, "UTF-8");
            data += "&" + URLEncoder.encode("upload_mode", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(uploadMode), "UTF-8");
            data += "&" + URLEncoder.encode("receipt_no", "UTF-8") + "=" + URLEncoder.encode(receiptNo, "UTF-8");
            data += "&" + URLEncoder.encode("total_amount", "UTF-8") + "=" + URLEncoder.encode(totalAmount, "UTF-8");
            data += "&" + URLEncoder.encode("receipt_date", "UTF-8") + "=" + URLEncoder.encode(receiptDate, "UTF-8");
            Timber.d(data);

            response = ServerPost.post(url, data);
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return response;
    }

    /**
     * Index 0 is the status ("1" or "true" on success) from p1, index 1 the receipt id from p2 and
     * index 2 the message from p3. A reply that cannot be read gives an empty list.
     */
    public ArrayList<String> getTaskResult(String response) {
        try {
            ArrayList<String> patternArray = ServerPost.lastInfo(response, 3);
            if (patternArray != null) {
                taskResult.clear();
                for (String pattern : patternArray) {
                    taskResult.add(StringUtil.extractData(StringUtil.splittingArrayPattern(pattern)).get(0));
                }
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return taskResult;
    }
}
