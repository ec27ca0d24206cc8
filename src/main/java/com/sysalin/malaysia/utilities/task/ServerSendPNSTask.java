package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import java.net.URL;
import java.net.URLEncoder;

import timber.log.Timber;

/**
 * Hands the push string from the sign-in reply back to the server, which uses it to notify the
 * consumer's other signed-in device to sign out. Nothing waits for the reply.
 */
public class ServerSendPNSTask extends AsyncTask<String, Void, String> {

    private final String pnsString;

    public ServerSendPNSTask(String pnsString) {
        this.pnsString = pnsString;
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
            data += "&" + URLEncoder.encode("pns_string", "UTF-8") + "=" + URLEncoder.encode(pnsString, "UTF-8");
            Timber.d(data);

            response = ServerPost.post(url, data);
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return response;
    }
}
