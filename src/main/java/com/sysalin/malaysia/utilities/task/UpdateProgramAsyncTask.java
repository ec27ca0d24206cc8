package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.object.Program;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Checks the wallet's programs for server-side changes, in two steps through one command picked by
 * actionEvent: 60 sends every program id with its download date and learns which changed, 61
 * fetches one changed program again. The caller waits with get() for the raw reply and reads it
 * with getUpdateResult60 or getUpdateResult61.
 */
public class UpdateProgramAsyncTask extends AsyncTask<String, Void, String> {

    private final int actionEvent;
    private String programIds = "", downloadDates = "";
    private int programType;
    private String programId = "", merchantId = "", serialNo = "", countryIndex = "";

    /**
     * Step 60. Both values are "*"-joined lists in matching order, for example "12*34" and
     * "01-02-2020*03-04-2020".
     */
    public UpdateProgramAsyncTask(int actionEvent, String programIds, String downloadDates) {
        this.actionEvent = actionEvent;
        this.programIds = programIds;
        this.downloadDates = downloadDates;
    }

    /**
     * Step 61, for one program of the local wallet.
     */
    public UpdateProgramAsyncTask(int actionEvent, int programType, String programId, String merchantId,
                                  String serialNo, String countryIndex) {
        this.actionEvent = actionEvent;
        this.programType = programType;
        this.programId = programId;
        this.merchantId = merchantId;
        this.serialNo = serialNo;
        this.countryIndex = countryIndex;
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
            data += "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(actionEvent), "UTF-8");
            if (actionEvent == 60) {
                data += "&" + URLEncoder.encode("program_ids", "UTF-8") + "=" + URLEncoder.encode(programIds, "UTF-8");
                data += "&" + URLEncoder.encode("download_dates", "UTF-8") + "=" + URLEncoder.encode(downloadDates, "UTF-8");
            } else {
                data += "&" + URLEncoder.encode("program_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(programType), "UTF-8");
                data += "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programId, "UTF-8");
                data += "&" + URLEncoder.encode("merchant_id", "UTF-8") + "=" + URLEncoder.encode(merchantId, "UTF-8");
                data += "&" + URLEncoder.encode("serial_no", "UTF-8") + "=" + URLEncoder.encode(serialNo, "UTF-8");
                data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(countryIndex, "UTF-8");
            }
            Timber.d(data);

            response = ServerPost.post(url, data);
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return response;
    }

    /**
     * The values of p1, one per program sent, in the same order: "1" means that program changed.
     * A reply that cannot be read gives an empty list.
     */
    public List<String> getUpdateResult60(String response) {
        List<String> updateList = new ArrayList<>();
        try {
            ArrayList<String> patternArray = ServerPost.lastInfo(response, 1);
            if (patternArray != null) {
                updateList = StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(0)));
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return updateList;
    }

    /**
     * The program in the reply, laid out as AutosyncAsyncTask reads it, or null.
     */
    public Program getUpdateResult61(String response) {
        return AutosyncAsyncTask.getProgramResult(response);
    }
}
