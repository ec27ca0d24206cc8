package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.object.BrowseProgram;
import com.sysalin.malaysia.utilities.object.ParticipatingOutlet;
import com.sysalin.malaysia.utilities.object.Rewards;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Fetches the details of a program seen while browsing. The result is a BrowseProgram holding the
 * summary values it was built with and the details from the reply: banners, rewards, outlets and
 * the Merchant.
 */
public class BrowseMerchantDetailsAsyncTask extends AsyncTask<String, Void, BrowseProgram> {
    private final int countryIndex;
    private final String programId;
    private final String merchantId;
    private final String programRewardsId;
    private final int programType;
    private final String programName;
    private final String originalPrice;
    private final String currentPrice;
    private final String currency;
    private final Callback callback;

    /**
     * The ids and the program type are sent; the name, prices and currency only pass into the
     * result.
     */
    public BrowseMerchantDetailsAsyncTask(int countryIndex, String programId, String merchantId, String programRewardsId,
                                          int programType, String programName, String originalPrice,
                                          String currentPrice, String currency, Callback callback) {
        this.countryIndex = countryIndex;
        this.programId = programId;
        this.merchantId = merchantId;
        this.programRewardsId = programRewardsId;
        this.programType = programType;
        this.programName = programName;
        this.originalPrice = originalPrice;
        this.currentPrice = currentPrice;
        this.currency = currency;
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
            data += "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programId, "UTF-8");
            data += "&" + URLEncoder.encode("merchant_id", "UTF-8") + "=" + URLEncoder.encode(merchantId, "UTF-8");
            data += "&" + URLEncoder.encode("program_rewards_id", "UTF-8") + "=" + URLEncoder.encode(programRewardsId, "UTF-8");
            data += "&" + URLEncoder.encode("program_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(programType), "UTF-8");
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
            ArrayList<String> patternArray = ServerPost.lastInfo(response, 18);
            if (patternArray != null) {
                mResults = CheckValidation(patternArray);
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    /**
     * The tags map by position: p1 expiry details, p2 benefits, p3 terms (each its first value;
     * "none" for none), p4 banner image URLs, p5 banner names ("Name:1" shows the name), p6 banner
     * logo flags ("1" shows the logo), the three lists parallel, p7 rewards, one item each with
     * "@@" parts points, description and expiry, p8 participating outlets, one item each with "@@"
     * parts id, name, building, address, opening hours, contact, latitude and longitude, then p9
     * to p18 the merchant as MerchantBrandDetailsAsyncTask reads it. A first reward or outlet item
     * that is empty or "none" gives an empty list.
     */
    private BrowseProgram CheckValidation(ArrayList<String> patternArray) {
        BrowseProgram program = new BrowseProgram();
        program.setCountryIndex(String.valueOf(countryIndex));
        program.setProgramID(programId);
        program.setMerchantID(merchantId);
        program.setProgramRewardsID(programRewardsId);
        program.setProgramType(programType);
        program.setProgramName(programName);
        program.setOriginalPrice(originalPrice);
        program.setCurrentPrice(currentPrice);
        program.setCurrency(currency);

        program.setExpiryDetails(StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(0))).get(0));
        program.setBenefits(StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(1))).get(0));
        program.setTnc(StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(2))).get(0));
        program.setProgramImageURLs(StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(3))));
        program.setProgramNames(StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(4))));
        program.setProgramLogos(StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(5))));

        ArrayList<Rewards> rewardsList = new ArrayList<>();
        ArrayList<String> rewardItems = StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(6)));
        if (!StringUtil.checkEmptyNullNone(rewardItems.get(0))) {
            for (String item : rewardItems) {
                List<String> values = StringUtil.extractInnerData(item);
                Rewards rewards = new Rewards();
                rewards.setRewardsPoint(values.get(0));
                rewards.setRewardsDesc(values.get(1));
                rewards.setRewardsExpiry(values.get(2));
                rewardsList.add(rewards);
            }
        }
        program.setRewardsList(rewardsList);

        ArrayList<ParticipatingOutlet> outletList = new ArrayList<>();
        ArrayList<String> outletItems = StringUtil.extractData(StringUtil.splittingArrayPattern(patternArray.get(7)));
        if (!StringUtil.checkEmptyNullNone(outletItems.get(0))) {
            for (String item : outletItems) {
                List<String> values = StringUtil.extractInnerData(item);
                ParticipatingOutlet outlet = new ParticipatingOutlet();
                outlet.setOutletID(values.get(0));
                outlet.setOutletName(values.get(1));
                outlet.setOutletBuiding(values.get(2));
                outlet.setOutletAddress(values.get(3));
                outlet.setOutletOpHours(values.get(4));
                outlet.setOutletContact(values.get(5));
                outlet.setOutletLatitude(Double.parseDouble(values.get(6).trim()));
                outlet.setOutletLongitude(Double.parseDouble(values.get(7).trim()));
                outletList.add(outlet);
            }
        }
        program.setOutletList(outletList);

        program.setMerchantDetails(MerchantBrandDetailsAsyncTask.getMerchant(patternArray.subList(8, 18)));
        return program;
    }

    public interface Callback {
        void onSuccess(BrowseProgram program);

        void onError(String errorMessage);
    }
}
