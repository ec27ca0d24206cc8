package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.object.Inbox;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Fetches one page of the consumer's inbox messages, and keeps the unread count the server sends in
 * CommonUtil.inboxCount. An empty list means there are no more pages.
 */
public class InboxTask extends AsyncTask<String, Void, List<Inbox>> {
    private final int countryIndex;
    private final int pageNo;
    private final InboxListener callback;

    /**
     * pageNo starts at 1.
     */
    public InboxTask(int countryIndex, int pageNo, InboxListener callback) {
        this.countryIndex = countryIndex;
        this.pageNo = pageNo;
        this.callback = callback;
    }

    @Override
    protected List<Inbox> doInBackground(String... params) {
        List<Inbox> mResults = null;
        try {
            // params[0] is the endpoint URL.
            URL url = new URL(params[0]);
            String data = ServerPost.deviceForm(2);
            data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(countryIndex), "UTF-8");
            data += "&" + URLEncoder.encode("page_no", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(pageNo), "UTF-8");
            Timber.d(data);

            mResults = getTaskResult(ServerPost.post(url, data));
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    @Override
    protected void onPostExecute(List<Inbox> mResults) {
        if (callback != null) {
            if (mResults != null) {
                callback.onSuccess(mResults);
            } else {
                callback.onFailure(CommonUtil.res.getString(R.string.something_wrong));
            }
        }
    }

    /**
     * Only the last "info" element counts. With none, the result stays null.
     */
    private List<Inbox> getTaskResult(String response) {
        List<Inbox> mResults = null;
        try {
            ArrayList<String> patternArray = ServerPost.lastInfo(response, 3);
            if (patternArray != null) {
                mResults = CheckValidation(patternArray);
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return mResults;
    }

    /**
     * p1 is the unread count. p2 lists the page's messages, one item each, whose "@@" parts are:
     * country index, merchant id, merchant name, merchant logo URL ("none" for none), message id,
     * message type, message sub type, title, send date, valid-until date ("none" for none) and the
     * read flag ("1" read). p3 is parallel to p2: each item holds that message's voucher entries
     * separated by "@@", or "none". A first message item that is empty or "none" gives an empty
     * page.
     */
    private List<Inbox> CheckValidation(ArrayList<String> patternArray) {
        List<Inbox> mResultsArray = new ArrayList<>();

        String p1 = StringUtil.splittingArrayPattern(patternArray.get(0));
        String p2 = StringUtil.splittingArrayPattern(patternArray.get(1));
        String p3 = StringUtil.splittingArrayPattern(patternArray.get(2));

        CommonUtil.inboxCount = Integer.parseInt(StringUtil.extractData(p1).get(0).trim());

        ArrayList<String> messages = StringUtil.extractData(p2);
        ArrayList<String> vouchers = StringUtil.extractData(p3);
        if (StringUtil.checkEmptyNullNone(messages.get(0))) {
            return mResultsArray;
        }

        for (int i = 0; i < messages.size(); i++) {
            List<String> values = StringUtil.extractInnerData(messages.get(i));

            Inbox inbox = new Inbox();
            inbox.setCountryIndex(Integer.parseInt(values.get(0).trim()));
            inbox.setMerchantID(values.get(1));
            inbox.setMerchantName(values.get(2));
            inbox.setMerchantLogoURL(values.get(3));
            inbox.setMessageId(values.get(4));
            inbox.setMessageType(Integer.parseInt(values.get(5).trim()));
            inbox.setMessageSubType(Integer.parseInt(values.get(6).trim()));
            inbox.setMessageTitle(values.get(7));
            inbox.setMessageSendDate(values.get(8));
            inbox.setValidUntil(values.get(9));
            inbox.setReadStatus(values.get(10).trim().equals("1"));
            inbox.setMailVouchers(new ArrayList<>(StringUtil.extractInnerData(vouchers.get(i))));
            mResultsArray.add(inbox);
        }
        return mResultsArray;
    }

    public interface InboxListener {
        void onSuccess(List<Inbox> inboxList);

        void onFailure(String errorMessage);
    }
}
