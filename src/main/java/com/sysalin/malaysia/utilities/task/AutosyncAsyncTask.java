package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.object.Program;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Fetches one wallet program that the server lists for the consumer but the local database lacks,
 * during auto-sync. The caller waits with get() for the raw reply and turns it into a Program with
 * getAutosyncResult.
 */
public class AutosyncAsyncTask extends AsyncTask<String, Void, String> {

    private final String programType, programId, merchantId, voucherNo, databaseId, countryIndex;

    /**
     * All six values are sent as the sync list gave them; programType is the list's type code
     * ("rm", "rs", "rv", ...).
     */
    public AutosyncAsyncTask(String programType, String programId, String merchantId, String voucherNo,
                             String databaseId, String countryIndex) {
        this.programType = programType;
        this.programId = programId;
        this.merchantId = merchantId;
        this.voucherNo = voucherNo;
        this.databaseId = databaseId;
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
            // action_event 2 asks the sync command for one program; AutoSyncTask sends 1 for the list.
            data += "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(2), "UTF-8");
            data += "&" + URLEncoder.encode("program_type", "UTF-8") + "=" + URLEncoder.encode(programType, "UTF-8");
            data += "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programId, "UTF-8");
            data += "&" + URLEncoder.encode("merchant_id", "UTF-8") + "=" + URLEncoder.encode(merchantId, "UTF-8");
            data += "&" + URLEncoder.encode("voucher_no", "UTF-8") + "=" + URLEncoder.encode(voucherNo, "UTF-8");
            data += "&" + URLEncoder.encode("database_id", "UTF-8") + "=" + URLEncoder.encode(databaseId, "UTF-8");
            data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(countryIndex, "UTF-8");
            Timber.d(data);

            response = ServerPost.post(url, data);
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return response;
    }

    /**
     * The program in the reply, or null when the reply holds no "info" element or cannot be read.
     */
    public Program getAutosyncResult(String response) {
        return getProgramResult(response);
    }

    /**
     * Reads a program reply, which UpdateProgramAsyncTask's single-program step shares. The tags
     * map by position: p1 program id, p2 serial number, p3 member id, p4 merchant id, p5 country
     * index, p6 program type (1 membership, 2 store card, 3 voucher), p7 program category, p8
     * title, p9 merchant name, p10 points, p11 expiry date, p12 download date, p13 text colour
     * ("R:<r>G:<g>B:<b>"), p14 title flag, p15 logo flag, p16 merchant logo URL, p17 background
     * image URL, p18 merchant website, p19 benefits, p20 terms, then the flags p21 new, p22 paid,
     * p23 voucher stripe and p24 news voucher, each "1" for true. Each keeps its first value. The
     * program belongs to the signed-in consumer. Only the last "info" element counts.
     */
    static Program getProgramResult(String response) {
        try {
            ArrayList<String> patternArray = ServerPost.lastInfo(response, 24);
            return patternArray == null ? null : readProgram(patternArray);
        } catch (Exception e) {
            Timber.e(e.getMessage());
            return null;
        }
    }

    /**
     * The program from its 24 tag texts in the order above (a PoketItAction reply holds them from
     * p3 on).
     */
    public static Program readProgram(List<String> patternArray) {
        ArrayList<String> values = new ArrayList<>();
        for (String pattern : patternArray) {
            values.add(StringUtil.extractData(StringUtil.splittingArrayPattern(pattern)).get(0));
        }

        Program result = new Program();
        result.setConsumerId(CommonUtil.CONSUMER_ID);
        result.setProgramID(values.get(0));
        result.setSerialNumber(values.get(1));
        result.setMemberID(values.get(2));
        result.setMerchantID(values.get(3));
        result.setCountryIndex(values.get(4));
        // A type or category that is not a number throws, and there is no program.
        result.setProgramType(Integer.parseInt(values.get(5).trim()));
        result.setProgramCategory(Integer.parseInt(values.get(6).trim()));
        result.setProgramTitle(values.get(7));
        result.setMerchantName(values.get(8));
        result.setProgramPoints(values.get(9));
        result.setProgramExpiryDate(values.get(10));
        result.setDownloadDate(values.get(11));
        result.setProgramTextColor(values.get(12));
        result.setDisplayTitleFlag(values.get(13));
        result.setDisplayLogoFlag(values.get(14));
        result.setMerchantLogoURL(values.get(15));
        result.setProgramBackgroundImgURL(values.get(16));
        result.setMerchantWebsite(values.get(17));
        result.setBenefits(values.get(18));
        result.setTnc(values.get(19));
        result.setNewFlag(values.get(20).trim().equals("1"));
        result.setPaidFlag(values.get(21).trim().equals("1"));
        result.setVoucherStripe(values.get(22).trim().equals("1"));
        result.setNewsVoucherFlag(values.get(23).trim().equals("1"));
        return result;
    }
}
