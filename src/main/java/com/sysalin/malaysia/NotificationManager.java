/*
 * Fetches the user's pending push notifications from the server and turns each into a call on the
 * owner's Callback, changing the local program database first where the notification type calls
 * for it. process() checks connectivity, runs a PushTask read, splits the reply into matching
 * lists and hands each usable notification to getProgram. getProgram parses that notification's
 * key/value map and branches on its "1stepcard:type" value to helpers that delete, update,
 * download or only report programs. Most branches end with Callback.onSuccess followed by
 * updatePnsStatus, which sends a second PushTask marking that notification handled. The
 * messageFormats field is shared: process stores it and the bundle helpers walk the whole list.
 */
package com.sysalin.malaysia;

import com.sysalin.malaysia.browse.PoketItAction;
import com.sysalin.malaysia.maintools.ConditionalCheckUtils;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.object.Program;
import com.sysalin.malaysia.utilities.task.PushTask;
import com.google.common.base.Joiner;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class NotificationManager {
    /**
     * Owner that receives each handled notification's type and text, or an error; it may be null,
     * and most call sites skip notifying in that case.
     */
    private final Callback callback;

    /**
     * Format strings of the latest fetch, one per notification, stored by the fetch callback
     * before getProgram runs; getBundle and getBundlePaid iterate this whole list rather than the
     * single entry they were called for.
     */
    private List<String> messageFormats;

    public NotificationManager(Callback callback) {
        this.callback = callback;
    }

    public void process() {
        // When offline nothing is fetched and the owner is not told, so the caller gets neither
        // onSuccess nor onError.
        if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)){
            Timber.d("No internet");
            return;
        }

        Timber.d("process called");
        // Get user latest PNS
        new PushTask(0, CommonUtil.COUNTRY_INDEX, new PushTask.Callback() {
            // The reply is read by position: index 1 holds the formats, index 2 the notification
            // ids and index 3 the prompt messages, each a joined string that splitPnsDetail turns
            // into a list; the three lists are paired by index.
            @Override
            public void onSuccess(List<String> pnsData) {
                Timber.d("on success called");
                if (!pnsData.isEmpty()) {
                    messageFormats = StringUtil.splitPnsDetail(pnsData.get(1));
                    List<String> pnsIds = StringUtil.splitPnsDetail(pnsData.get(2));
                    List<String> messages = StringUtil.splitPnsDetail(pnsData.get(3));
                    // A first id of "none" or "Invalid", in any case, is taken to mean the whole
                    // batch holds nothing to handle, so no entry is processed.
                    if (pnsIds != null && pnsIds.size() > 0 && !pnsIds.get(0).equalsIgnoreCase("none") && !pnsIds.get(0).equalsIgnoreCase("Invalid")) {
                        Timber.d("pns id size: %d", pnsIds.size());
                        //loop to check the pns data
                        for (int i = 0; i < pnsIds.size(); i++) {
                            // Entries that checkEmptyAndNone flags are skipped without shifting i,
                            // so the i-th format, id and message stay paired for the rest.
                            if (!StringUtil.checkEmptyAndNone(pnsIds.get(i))) {
                                getProgram(messageFormats.get(i), pnsIds.get(i), messages.get(i));
                            }
                        }
                    }
                }
            }

            // Fetch failures are logged and passed to the owner; no status update is sent.
            @Override
            public void onError(String error) {
                Timber.d("on error called");
                Timber.e(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }).execute("https://api.example/app/newapi/PPNCmdVersion3");
    }

    // Method to get program detail based on PNS
     private void getProgram(String details, String pnsId, String message) {
        // The type checks below are separate ifs rather than else-ifs, but their literals all
        // differ, so a type enters at most one branch; a type matching none is dropped with no
        // callback and no status update.
        Timber.d("getProgram called");
        Timber.d("message: %s, pns id: %s, prompt message: %s", details, pnsId, message);
        // Turns HTML breaks into CRLF line breaks for display, e.g. "Hi<br>there" becomes
        // "Hi\r\nthere".
        String promptMessage = message.replace("<br>", "\r\n");
        // check pns details
        if (details.equals("") || details.equalsIgnoreCase(null) || details.length() == 0) {
            Timber.d("pns format is empty");
            return;
        }
        // check the pns details message in hashmap
        Map<String, String> map = StringUtil.getSplitMap(details);
        // nothing to handle for an empty map
        if (map.isEmpty())
            return;

        Timber.d("map: %s", map.toString());
        // type
        String type = map.get("1stepcard:type");
        Timber.d("pro type: %s", type);

        // newsonly only notifies the owner; unlike most branches it sends no status update to the
        // server.
        if(type.equals("newsonly")){
            if (callback != null) {
                callback.onSuccess(type, promptMessage);
            }
        }

        // country index
        int countryIndex = 0;
        // Stays 0 when the map has no country_index key, and this value is what the status updates
        // below are sent with.
        if (map.containsKey("country_index")){
            countryIndex = ConditionalCheckUtils.ParseAsInteger(map.get("country_index"));
        }

        // get member card
        if (type.equals("rm")) {
            // The rm, rs and rv branches differ only in the program type they pass on, 1, 2 and 3;
            // getMemberCard also first deletes a hidden program.
            getMemberCard(map, countryIndex, pnsId, type, promptMessage);
        }

        // get store card
        if (type.equals("rs")) {
            getStoreCard(map, countryIndex, pnsId, type, promptMessage);
        }

        // get voucher
        if (type.equals("rv")) {
            getVoucher(map, countryIndex, pnsId, type, promptMessage);
        }

        // get gift voucher
        if (type.equals("gv")) {
            // A gift voucher is downloaded first, so the owner is told only from the download's
            // success callback.
            getGiftVoucher(map, countryIndex, pnsId, type, promptMessage);
        }

        // remove gift voucher
        if (type.equals("rgv") || type.equals("vvr")) {
            // Both rgv and vvr delete with program type 3, by "pi" and its "serial" number. The
            // server status is updated only when a callback is set.
            removeGiftVoucher(map);
            if (callback != null) {
                callback.onSuccess(type, promptMessage);
                updatePnsStatus(countryIndex, pnsId, type);
            }
        }

        //remove gift voucher stripe
        if (type.equals("rgvstripes")) {
            // Stripe removal updates the stored voucher in place instead of deleting it, then
            // reloads data from the database.
            removeGiftVoucherStripe(map);
            if (callback != null) {
                callback.onSuccess(type, promptMessage);
                updatePnsStatus(countryIndex, pnsId, type);
            }
        }

        //bundle program
        if (type.equals("bundle") || type.equals("bundlevoucher")) {
            // Bundles use the whole messageFormats list rather than this entry's details, so every
            // format of the batch is reported again with this bundle's type and prompt.
            getBundle(messageFormats, type, promptMessage);
        }

        //bundle paid program
        if (type.equals("bundle_paid_programs")) {
            getBundlePaid(messageFormats, type, promptMessage);
        }

        //member point transaction
        if (type.equals("mpt")) {
            // Point transactions build their own message from the map and the stored program; the
            // prompt text is not used.
            memberTransaction(map, countryIndex, pnsId, type);
        }

        //log event only
        if (type.equals("logeventonly")) {
            // Only the server status is updated; the owner is not told.
            updatePnsStatus(countryIndex, pnsId, type);
        }

        //update program
        if (type.equals("program_date_update")) {
            // The stored program date is changed and reloaded before the owner hears of it.
            updateProgram(map);
            if (callback != null) {
                callback.onSuccess(type, promptMessage);
                updatePnsStatus(countryIndex, pnsId, type);
            }
        }

        //types passed straight to the caller
        if (type.equals("package") || type.equals("punch") || type.equals("sct") || type.equals("walletsyncnew") || type.equals("walletsync") || type.equals("force_update") || type.equals("forcelogout")) {
            if (callback != null) {
                callback.onSuccess(type, promptMessage);
                updatePnsStatus(countryIndex, pnsId, type);
            }
        }

        //call cashredemption
        if (type.equals("cashredemption")) {
            if (callback != null) {
                callback.onSuccess(type, promptMessage);
                updatePnsStatus(countryIndex, pnsId, type);
            }
        }

        //call inbox
        if (type.equals("callinbox")) {
            if (callback != null) {
                callback.onSuccess(type, promptMessage);
                updatePnsStatus(countryIndex, pnsId, type);
            }
        }
    }

    private void updateProgram(Map<String, String> map){
        // Writes the new timestamp for program pi, passing country_index as the raw string rather
        // than the parsed int, then getDataFromDB reloads so later reads see the change.
        CommonUtil.Database_UpdateDateProgram(map.get("pi"), map.get("country_index"), map.get("timestamp"));
        CommonUtil.getDataFromDB();
    }

    private void getMemberCard(Map<String, String> map, int countryIndex, String pnsId, String proType, String message) {

        String programID = map.get("pi");
        String orderLink = map.get("ol");

        // A non-empty card1_hide_pid names a program that is deleted with type 1 and an empty
        // serial before the card is reported.
        if (map.containsKey("card1_hide_pid")) {
            if (map.get("card1_hide_pid") != null && !map.get("card1_hide_pid").equals("")) {
                String hideProgramID = map.get("card1_hide_pid");
                String amountSpendForLifetimeRNew = map.get("amount_spend_for_lifetime_rnew");

                CommonUtil.Database_DeleteProgram(1, hideProgramID, "");
            }
        }
        reportProgram(countryIndex, programID, 1, orderLink, pnsId, proType, message);
    }

    private void getStoreCard(Map<String, String> map, int countryIndex, String pnsId, String proType, String message) {

        String programID = map.get("pi");
        String orderLink = map.get("ol");
        reportProgram(countryIndex, programID, 2, orderLink, pnsId, proType, message);
    }

    private void getVoucher(Map<String, String> map, int countryIndex, String pnsId, String proType, String message) {

        String programID = map.get("pi");
        String orderLink = map.get("ol");
        reportProgram(countryIndex, programID, 3, orderLink, pnsId, proType, message);
    }

    private void getGiftVoucher(Map<String, String> map, int countryIndex, String pnsId, String proType, String message) {

        String programID = map.get("pi");
        String orderLink = map.get("ol");

        // The sender is the first word of the prompt's first comma-separated part, e.g. "Shop
        // gift, enjoy" gives "Shop"; if the split fails it stays empty.
        String sender = "";
        try {
            sender = message.split(",")[0].split(" ")[0];

        } catch (Exception e) {
            Timber.e(e.getMessage());
        }

        // Gift vouchers use program type 4 for the download.
        downloadGiftProgram(countryIndex, programID, 4, orderLink, pnsId, sender, "", proType, message);
    }

    private void removeGiftVoucher(Map<String, String> map) {

        String pi = map.get("pi");
        String serial = map.get("serial");

        CommonUtil.Database_DeleteProgram(3, pi, serial);
    }

    private void removeGiftVoucherStripe(Map<String, String> map) {

        String pi = map.get("pi");
        String serial = map.get("serial");

        CommonUtil.Database_UpdateVoucherStripes(pi, serial);
        CommonUtil.getDataFromDB();
    }

    private void getBundle(List<String> messageFormat, String proType, String promptMessage) {
        // An empty or missing list means there are no bundle entries, so nothing is reported.
        if (messageFormat == null || messageFormat.size() <= 0){
            return;
        }

        for (String details : messageFormat) {
            // Blank entries are skipped; each other entry is its own map, whose type is turned
            // into a program type by getProgramType and whose own pns_id and country_index are
            // used instead of the outer notification's.
            if (details.equals("") || details.equalsIgnoreCase(null) || details.length() == 0)
                continue;

            // check the pns details message in hashmap
            Map<String, String> map = StringUtil.getSplitMap(details);

            String type = map.get("1stepcard:type");
            String programID = map.get("pi");
            String orderLink = map.get("ol");
            String pns_id = map.get("pns_id");

            int countryindex = ConditionalCheckUtils.ParseAsInteger(map.get("country_index"));
            reportProgram(countryindex, programID, StringUtil.getProgramType(type), orderLink, pns_id, proType, promptMessage);
        }
    }

    private void getBundlePaid(List<String> messageFormat, String proType, String promptMessage) {
        // An empty or missing list means there is nothing to download.
        if (messageFormat == null || messageFormat.size() <= 0){
            return;
        }

        for (String details : messageFormat) {
            // Parsed the same way as in getBundle, but each entry is downloaded through
            // PoketItAction and reported only when that download succeeds.
            if (details.equals("") || details.equalsIgnoreCase(null) || details.length() == 0)
                continue;

            // check the pns details message in hashmap
            Map<String, String> map = StringUtil.getSplitMap(details);

            String type = map.get("1stepcard:type");
            String programID = map.get("pi");
            String orderLink = map.get("ol");
            String pns_id = map.get("pns_id");

            int countryindex = ConditionalCheckUtils.ParseAsInteger(map.get("country_index"));
            downloadPaidProgram(countryindex, programID, StringUtil.getProgramType(type), orderLink, pns_id, proType, promptMessage);
        }
    }

    /**
     * Builds one ",,"-joined record from the notification map and the first stored program with
     * this id, sends it to the owner as the message, then marks the notification handled.
     */
    private void memberTransaction(Map<String, String> map, int countryIndex, String pnsId, String proType) {

        String programID = map.get("pi");
        String orderLink = map.get("ol");
        String timestamp = map.get("timestamp");
        // Starting values stand for absent data: fbpoint 0.0, feedbackPoints -1.0, queue 0.
        Double fbpoint = 0.0;
        String counrtyindex = map.get("country_index");
        Double qrcodeid = 0.0;
        Double feedbackPoints = -1.0;

        String fBamt = "";
        try {
            fBamt = map.get("amount_spend_for_lifetime_rnew");
        } catch (NumberFormatException e) {
            fBamt = (map.get("amount_spend_for_lifetime_rnew"));
        }

        try {
            // fb_points stays 0.0 when it is missing or does not parse.
            fbpoint = Double.parseDouble(map.get("fb_points"));
        } catch (NumberFormatException | NullPointerException e) {
        }
        String imgurl = "";
        try {
            imgurl = map.get("img_url");
        } catch (NumberFormatException e) {
        }

        // Stays 0 when the queue value does not parse as an integer.
        int queue = 0;

        try {
            queue = Integer.parseInt(map.get("queue"));
        } catch (NumberFormatException e) {
        }

        // Replaced by the map value, so a missing key gives null, which the joiner prints as an
        // empty field.
        String transactionId = "0";

        try {
            transactionId = map.get("transaction_id");
        } catch (NumberFormatException e) {
        }

        try {
            // feedback_points falls back to -1.0 when it does
            // not parse or is missing.
            feedbackPoints = Double.parseDouble(map.get("feedback_points"));
        } catch (NumberFormatException | NullPointerException e) {
            feedbackPoints = -1.0;
        }

        String mptType = "";
        if (map.containsKey("type")) {
            mptType = map.get("type");
        }

        // The program fields stay empty strings when no stored program has this id; only the first
        // match is read.
        List<Program> program = CommonUtil.Database_GetProgram(programID);
        String programTitle = "";
        String merchantId = "";
        String merchantName = "";
        String memberID = "";
        if (!program.isEmpty()) {
            programTitle = program.get(0).getProgramTitle();
            merchantId = program.get(0).getMerchantID();
            merchantName = program.get(0).getMerchantName();
            memberID = program.get(0).getMemberID();
        }
        System.out.println("isExist uu " + programID);

        System.out.println("isExist uu new " + program.size());
        boolean isExist = CommonUtil.Database_CheckProgramExist(programID);
        System.out.println("isExist " + isExist);

        Timber.d("Feedback points: %s", isExist);
        // The receiver splits on ",,", so the field order is the contract. Doubles print with a
        // decimal, e.g. "P1,,Title,,120,,0.0,,…,,-1.0,,…"; a missing key gives an empty field.
        String msg = Joiner.on(",,").useForNull("").join(programID, programTitle, fBamt, fbpoint, merchantId, merchantName, memberID, queue, transactionId, feedbackPoints, counrtyindex, orderLink, mptType, imgurl);
        callback.onSuccess(proType, msg);
        updatePnsStatus(countryIndex, pnsId, proType);
        System.out.println("isExist bb ");
    }

    /**
     * Only reports to the caller and marks the notification handled. The program arguments are
     * not used here.
     */
    private void reportProgram(int countryIndex, String programID, int programType, String orderLink, String pnsId, String proType, String message) {

        Timber.d("download program called");
        if (callback != null) {
            callback.onSuccess(proType, message);
            updatePnsStatus(countryIndex, pnsId, proType);
        }
    }

    /**
     * Differs from downloadGiftProgram only in passing true rather than false as PoketItAction's
     * tenth argument.
     */
    private void downloadPaidProgram(int countryindex, String programID, int programType, String orderlink, String pns_id, String notifcationtype, String message) {
        Timber.d("download program called");

        new PoketItAction(2, countryindex, 2, programID, programType, orderlink, 10, "0", pns_id, true, new PoketItAction.Callback() {
            @Override
            public void onShowMessage(String message) {
            }

            // The owner is notified and the status updated only after the download succeeds; a
            // failure goes to onError with no status update.
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(notifcationtype, message);
                    updatePnsStatus(countryindex, pns_id, notifcationtype);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    private void downloadGiftProgram(int countryIndex, String programID, int programType, String orderLink, String pnsId, String sender, String extra, String proType, String message) {
        new PoketItAction(2, countryIndex, 2, programID, programType, orderLink, 10, "0", pnsId, false, new PoketItAction.Callback() {
            @Override
            public void onShowMessage(String message) {
            }

            // As in downloadPaidProgram, the proType and prompt reach the owner only once the
            // download reports success.
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(proType, message);
                    updatePnsStatus(countryIndex, pnsId, proType);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Marks one notification handled on the server with PushTask mode 1 and status "1"; offline it
     * does nothing, and success or failure is only logged.
     */
    private void updatePnsStatus(int countryIndex, String pnsId, String proType) {

        if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)){
            Timber.d("No internet");
            return;
        }

        new PushTask(1, countryIndex, pnsId, "1", proType, new PushTask.Callback() {
            @Override
            public void onSuccess(List<String> result) {
                Timber.d("Pns status updated...");
            }

            @Override
            public void onError(String error) {
                Timber.d("Pns status update error... %s", error);
            }
        }).execute("https://api.example/app/newapi/PPNCmdVersion3");
    }

    /**
     * Receives the notification type with the text to show, or the error text of a failed fetch or
     * download.
     */
    public interface Callback {
        void onSuccess(@NotifyKey String type, String message);

        void onError(String error);
    }
}
