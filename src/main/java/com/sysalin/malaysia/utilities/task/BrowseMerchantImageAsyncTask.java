package com.sysalin.malaysia.utilities.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * Downloads the image at the URL passed to execute and decodes it. The caller waits with get().
 */
public class BrowseMerchantImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Returns the image, or null when the download fails or the data is not an image.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(params[0]);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setReadTimeout(CommonUtil.HTTPCONNWAIT_TIMEOUT);
            InputStream inputStream = httpURLConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return bitmap;
    }
}
