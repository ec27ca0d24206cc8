package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.object.BrowseProgram;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Fetches one page of the programs a consumer can add, cards or vouchers, near a location and
 * matching a keyword. An empty list means there are no more pages.
 */
public class BrowseTask extends AsyncTask<String, Void, List<BrowseProgram>> {
    private final int countryIndex;
    private final double latitude;
    private final double longitude;
    private final int programType;
    private final int categoryId;
    private final int subCategoryId;
    private final int sortBy;
    private final int pageNo;
    private final String keyword;
    private final Callback callback;

    /**
     * programType is 1 for cards, 2 for vouchers. categoryId and subCategoryId 0 mean all;
     * sortBy 1 is nearest first. pageNo starts at 1.
     */
    public BrowseTask(int countryIndex, double latitude, double longitude, int programType, int categoryId,
                      int subCategoryId, int sortBy, int pageNo, String keyword, Callback callback) {
        this.countryIndex = countryIndex;
        this.latitude = latitude;
        this.longitude = longitude;
        this.programType = programType;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.sortBy = sortBy;
        this.pageNo = pageNo;
        this.keyword = keyword;
        this.callback = callback;
    }

    @Override
    protected List<BrowseProgram> doInBackground(String... params) {
        List<BrowseProgram> mResults = null;
        try {
            // params[0] is the endpoint URL.
            URL url = new URL(params[0]);
            String data = ServerPost.deviceForm(2);
            data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(countryIndex), "UTF-8");
            data += "&" + URLEncoder.encode("latitude", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(latitude), "UTF-8");
            data += "&" + URLEncoder.encode("longitude", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(longitude), "UTF-8");
            data += "&" + URLEncoder.encode("program_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(programType), "UTF-8");
            data += "&" + URLEncoder.encode("category_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(categoryId), "UTF-8");
            data += "&" + URLEncoder.encode("sub_category_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(subCategoryId), "UTF-8");
            data += "&" + URLEncoder.encode("sort_by", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(sortBy), "UTF-8");
            data += "&" + URLEncoder.encode("page_no", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(pageNo), "UTF-8");
            data += "&" + URLEncoder.encode("keyword", "UTF-8") + "=" + URLEncoder.encode(keyword, "UTF-8");
            Timber.d(data);

            mResults = getTaskResult(ServerPost.post(url, data));
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    @Override
    protected void onPostExecute(List<BrowseProgram> mResults) {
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
    private List<BrowseProgram> getTaskResult(String response) {
        List<BrowseProgram> mResults = null;
        try {
            ArrayList<String> patternArray = ServerPost.lastInfo(response, 1);
            if (patternArray != null) {
                mResults = CheckValidation(patternArray);
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    /**
     * p1 lists the page's programs, one item each, whose "@@" parts are: program id, merchant id,
     * rewards id, program type (1 membership, 2 store card, 3 voucher), program name, original
     * price, current price, currency, outlet id, outlet name, distance, country index, merchant
     * name, program image URL, banner image URL, rewards text ("none" for none) and the pocketed
     * flag ("Yes" when the consumer holds it). A first item that is empty or "none" gives an
     * empty page.
     */
    private List<BrowseProgram> CheckValidation(ArrayList<String> patternArray) {
        List<BrowseProgram> mResultsArray = new ArrayList<>();

        ArrayList<String> programs = StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(0)));
        if (StringUtil.checkEmptyNullNone(programs.get(0))) {
            return mResultsArray;
        }

        for (String item : programs) {
            List<String> values = StringUtil.extractInnerData(item);

            BrowseProgram program = new BrowseProgram();
            program.setProgramID(values.get(0));
            program.setMerchantID(values.get(1));
            program.setProgramRewardsID(values.get(2));
            program.setProgramType(Integer.parseInt(values.get(3).trim()));
            program.setProgramName(values.get(4));
            program.setOriginalPrice(values.get(5));
            program.setCurrentPrice(values.get(6));
            program.setCurrency(values.get(7));
            program.setOutletID(values.get(8));
            program.setOutletName(values.get(9));
            program.setDistance(values.get(10));
            program.setCountryIndex(values.get(11));
            program.setMerchantName(values.get(12));
            program.setProgramImageURL(values.get(13));
            program.setBannerImageURL(values.get(14));
            program.setProgramRewards(values.get(15));
            program.setDisplayPoketed(values.get(16));
            mResultsArray.add(program);
        }
        return mResultsArray;
    }

    public interface Callback {
        void onSuccess(List<BrowseProgram> programs);

        void onError(String errorMessage);
    }
}
