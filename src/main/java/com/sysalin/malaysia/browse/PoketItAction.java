package com.sysalin.malaysia.browse;

import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.task.AutosyncAsyncTask;
import com.sysalin.malaysia.utilities.task.ServerPost;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.ConsumerUrl;
import com.sysalin.malaysia.utilities.object.Program;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Adds ("pokets") a program to the consumer's wallet through SaveItCmdNewVersion4 and keeps the
 * program the server returns in the local database. The work starts in the constructor; there is
 * nothing to execute.
 *
 * The argument order, read the same way by every constructor:
 * downloadFrom (where the request comes from: 1 browse list, 2 push notification, 3 reward
 * redemption, 4 inbox mail voucher, 5 program details), countryIndex, actionEvent (1 the consumer
 * asked for it, 2 the server offered it), programId, programType (1 membership card, 2 store card,
 * 3 voucher, 4 gift voucher), orderLink (outlet or order reference, may be ""), downloadSource
 * (channel code: 16 browse, 13 reward, 10 notification), rewardsId ("0" for none), referenceId
 * (the push notification id or the reward reference; "" when absent), three further values that
 * every caller passes as "0", and paidFlag (true for a paid program).
 */
public class PoketItAction {

    private final int downloadFrom;
    private final int countryIndex;
    private final int actionEvent;
    private final String programId;
    private final int programType;
    private final String orderLink;
    private final int downloadSource;
    private final String rewardsId;
    private final String referenceId;
    private final String extraValue1, extraValue2, extraValue3;
    private final boolean paidFlag;
    private final Callback callback;

    /**
     * Adds every voucher of an inbox message. Each entry is a voucher's program id; empty and
     * "none" entries are skipped. Each voucher is sent on its own, with no one to report to.
     */
    public PoketItAction(List<String> mailVouchers) {
        this(null, 4, CommonUtil.COUNTRY_INDEX, 2, "", 3, "", 10, "0", "", "0", "0", "0", false);
        for (String voucherProgramId : mailVouchers) {
            if (!StringUtil.checkEmptyNullNone(voucherProgramId)) {
                new PoketItAction(null, 4, CommonUtil.COUNTRY_INDEX, 2, voucherProgramId.trim(), 3, "", 10, "0", "",
                        "0", "0", "0", false).start();
            }
        }
    }

    public PoketItAction(int downloadFrom, int countryIndex, int actionEvent, String programId, int programType,
                         String orderLink, int downloadSource, String rewardsId, boolean paidFlag, Callback callback) {
        this(callback, downloadFrom, countryIndex, actionEvent, programId, programType, orderLink, downloadSource,
                rewardsId, "", "0", "0", "0", paidFlag);
        start();
    }

    public PoketItAction(int downloadFrom, int countryIndex, int actionEvent, String programId, int programType,
                         String orderLink, int downloadSource, String rewardsId, String referenceId, boolean paidFlag,
                         Callback callback) {
        this(callback, downloadFrom, countryIndex, actionEvent, programId, programType, orderLink, downloadSource,
                rewardsId, referenceId, "0", "0", "0", paidFlag);
        start();
    }

    public PoketItAction(int downloadFrom, int countryIndex, int actionEvent, String programId, int programType,
                         String orderLink, int downloadSource, String rewardsId, String referenceId,
                         String extraValue1, String extraValue2, String extraValue3, boolean paidFlag,
                         Callback callback) {
        this(callback, downloadFrom, countryIndex, actionEvent, programId, programType, orderLink, downloadSource,
                rewardsId, referenceId, extraValue1, extraValue2, extraValue3, paidFlag);
        start();
    }

    /**
     * Only keeps the values; the public constructors start the request.
     */
    private PoketItAction(Callback callback, int downloadFrom, int countryIndex, int actionEvent, String programId,
                          int programType, String orderLink, int downloadSource, String rewardsId, String referenceId,
                          String extraValue1, String extraValue2, String extraValue3, boolean paidFlag) {
        this.downloadFrom = downloadFrom;
        this.countryIndex = countryIndex;
        this.actionEvent = actionEvent;
        this.programId = programId == null ? "" : programId;
        this.programType = programType;
        this.orderLink = orderLink == null ? "" : orderLink;
        this.downloadSource = downloadSource;
        this.rewardsId = rewardsId == null ? "" : rewardsId;
        this.referenceId = referenceId == null ? "" : referenceId;
        this.extraValue1 = extraValue1 == null ? "" : extraValue1;
        this.extraValue2 = extraValue2 == null ? "" : extraValue2;
        this.extraValue3 = extraValue3 == null ? "" : extraValue3;
        this.paidFlag = paidFlag;
        this.callback = callback;
    }

    private void start() {
        new SaveItTask().execute(ConsumerUrl.POKETIT_URL);
    }

    /**
     * Posts the request and reads the reply: p1 the result ("1" added, "2" not added with a
     * message to show, anything else an error), p2 the message, and from p3 on the added program.
     */
    private class SaveItTask extends AsyncTask<String, Void, List<String>> {
        private Program program;

        @Override
        protected List<String> doInBackground(String... params) {
            List<String> mResults = null;
            try {
                URL url = new URL(params[0]);
                String data = ServerPost.deviceForm(2);
                data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(countryIndex), "UTF-8");
                data += "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programId, "UTF-8");
                data += "&" + URLEncoder.encode("program_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(programType), "UTF-8");
                data += "&" + URLEncoder.encode("order_link", "UTF-8") + "=" + URLEncoder.encode(orderLink, "UTF-8");
                data += "&" + URLEncoder.encode("download_from", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(downloadFrom), "UTF-8");
                data += "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(actionEvent), "UTF-8");
                data += "&" + URLEncoder.encode("download_source", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(downloadSource), "UTF-8");
                data += "&" + URLEncoder.encode("rewards_id", "UTF-8") + "=" + URLEncoder.encode(rewardsId, "UTF-8");
                data += "&" + URLEncoder.encode("reference_id", "UTF-8") + "=" + URLEncoder.encode(referenceId, "UTF-8");
                data += "&" + URLEncoder.encode("extra_value_1", "UTF-8") + "=" + URLEncoder.encode(extraValue1, "UTF-8");
                data += "&" + URLEncoder.encode("extra_value_2", "UTF-8") + "=" + URLEncoder.encode(extraValue2, "UTF-8");
                data += "&" + URLEncoder.encode("extra_value_3", "UTF-8") + "=" + URLEncoder.encode(extraValue3, "UTF-8");
                data += "&" + URLEncoder.encode("paid_flag", "UTF-8") + "=" + URLEncoder.encode(paidFlag ? "1" : "0", "UTF-8");
                Timber.d(data);

                mResults = getTaskResult(ServerPost.post(url, data));
            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
            return mResults;
        }

        @Override
        protected void onPostExecute(List<String> mResults) {
            if (mResults == null) {
                if (callback != null) {
                    callback.onError(CommonUtil.res.getString(R.string.something_wrong));
                }
                return;
            }
            String result = mResults.get(0).trim();
            String message = mResults.get(1);
            if (result.equals("1") && program != null) {
                // A program already kept under the same id and serial number is replaced.
                if (CommonUtil.Database_CheckProgramExist(program.getProgramID(), program.getSerialNumber())) {
                    CommonUtil.Database_ReUpdateProgram(program);
                } else {
                    CommonUtil.Database_AddProgram(program);
                }
                CommonUtil.getDataFromDB();
                if (program.getProgramType() >= 3) {
                    CommonUtil.REFRESHWALLETVOUCHER = true;
                } else {
                    CommonUtil.REFRESHWALLETCARD = true;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if (result.equals("2")) {
                if (callback != null) {
                    callback.onShowMessage(message);
                }
            } else if (callback != null) {
                callback.onError(message);
            }
        }

        /**
         * Only the last "info" element counts. With none, the result stays null. p3 to p26 hold
         * the program in this order: program id, serial number, member id, merchant id, country
         * index, program type, program category, title, merchant name, points, expiry date,
         * download date, text colour, title flag, logo flag, merchant logo URL, background image
         * URL, merchant website, benefits, terms, then the flags new, paid, voucher stripe and
         * news voucher ("1" for true).
         */
        private List<String> getTaskResult(String response) {
            List<String> mResults = null;
            try {
                ArrayList<String> patternArray = ServerPost.lastInfo(response, 26);
                if (patternArray != null) {
                    List<String> values = new ArrayList<>();
                    values.add(firstValue(patternArray.get(0)));
                    values.add(firstValue(patternArray.get(1)));
                    mResults = values;
                    program = null;
                    if (values.get(0).trim().equals("1")) {
                        program = AutosyncAsyncTask.readProgram(patternArray.subList(2, 26));
                    }
                }
            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
            return mResults;
        }

        private String firstValue(String pattern) {
            return StringUtil.extractData(StringUtil.splittingArrayPattern(pattern)).get(0);
        }
    }

    public interface Callback {
        void onShowMessage(String message);

        void onSuccess();

        void onError(String message);
    }
}
