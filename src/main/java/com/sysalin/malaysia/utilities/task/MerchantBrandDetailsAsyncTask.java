package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.object.BrowseProgram;
import com.sysalin.malaysia.utilities.object.Merchant;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Fetches the brand details of a wallet program's merchant. The result is a BrowseProgram that
 * carries the program id, merchant id and country index it was asked for, and the Merchant.
 */
public class MerchantBrandDetailsAsyncTask extends AsyncTask<String, Void, BrowseProgram> {
    private final int countryIndex;
    private final String merchantId;
    private final String programId;
    private final Callback callback;

    public MerchantBrandDetailsAsyncTask(int countryIndex, String merchantId, String programId, Callback callback) {
        this.countryIndex = countryIndex;
        this.merchantId = merchantId;
        this.programId = programId;
        this.callback = callback;
    }

    @Override
    protected BrowseProgram doInBackground(String... params) {
        BrowseProgram mResults = null;
        try {
            // params[0] is the endpoint URL.
            URL url = new URL(params[0]);
            String data = ServerPost.deviceForm(2);
            data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(countryIndex), "UTF-8");
            data += "&" + URLEncoder.encode("merchant_id", "UTF-8") + "=" + URLEncoder.encode(merchantId, "UTF-8");
            data += "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programId, "UTF-8");
            Timber.d(data);

            mResults = getTaskResult(ServerPost.post(url, data));
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    @Override
    protected void onPostExecute(BrowseProgram mResults) {
        if (callback != null) {
            if (mResults != null) {
                callback.onSuccess(mResults);
            } else {
                callback.onError(CommonUtil.res.getString(R.string.something_wrong));
            }
        }
    }

    /**
     * Only the last "info" element counts. With none, the result stays null.
     */
    private BrowseProgram getTaskResult(String response) {
        BrowseProgram mResults = null;
        try {
            ArrayList<String> patternArray = ServerPost.lastInfo(response, 10);
            if (patternArray != null) {
                mResults = CheckValidation(patternArray);
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    private BrowseProgram CheckValidation(ArrayList<String> patternArray) {
        BrowseProgram program = new BrowseProgram();
        program.setProgramID(programId);
        program.setMerchantID(merchantId);
        program.setCountryIndex(String.valueOf(countryIndex));
        program.setMerchantDetails(getMerchant(patternArray));
        return program;
    }

    /**
     * Reads ten merchant tags in order, which BrowseMerchantDetailsAsyncTask shares: name, logo
     * URL, sub category, info, e-mail, website, Facebook URL, Instagram URL (each its first value;
     * "none" for none), then the gallery image URLs and the addresses, kept as whole lists. The
     * address list is parallel to the program's participating outlets.
     */
    static Merchant getMerchant(List<String> patternArray) {
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            values.add(StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(i))).get(0));
        }

        Merchant merchant = new Merchant();
        merchant.setMerchantName(values.get(0));
        merchant.setMerchantLogoURL(values.get(1));
        merchant.setMerchantSubCategory(values.get(2));
        merchant.setMerchantInfo(values.get(3));
        merchant.setMerchantEmail(values.get(4));
        merchant.setMerchantWebsiteUrl(values.get(5));
        merchant.setMerchantFbUrl(values.get(6));
        merchant.setMerchantinstagramUrl(values.get(7));
        merchant.setMerchantGalleryURLs(StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(8))));
        merchant.setMerchantAddress(StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(9))));
        return merchant;
    }

    public interface Callback {
        void onSuccess(BrowseProgram program);

        void onError(String errorMessage);
    }
}
