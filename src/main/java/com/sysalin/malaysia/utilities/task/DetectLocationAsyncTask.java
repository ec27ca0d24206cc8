package com.sysalin.malaysia.utilities.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * Reads a location lookup page (GET) and returns its text, for the caller to search through. The
 * caller waits with get().
 */
public class DetectLocationAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Neither argument is needed for the request: mode is a label the caller passes.
     */
    public DetectLocationAsyncTask(Context context, String mode) {
    }

    /**
     * Returns the page text, or null when the request fails.
     */
    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {
            URL url = new URL(params[0]);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setReadTimeout(CommonUtil.HTTPCONNWAIT_TIMEOUT);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            bufferedReader.close();
            response = builder.toString();
            Timber.d(response);
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return response;
    }
}
