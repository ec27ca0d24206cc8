/*
 * Runs off the main thread to turn one WalletProgram into the text payload for a QR code, wraps
 * that text in a ZXing ENCODE intent, and hands the intent to the Callback on the main thread.
 * doInBackground reads the first program and maps its type string to 1, 2 or 3. It then builds the
 * payload with CRCCheckCalculation2.checkNewCRC, using a type-specific tag and the member id.
 * onPostExecute passes a non-null intent to onSuccess and a null one to onError.
 */
package com.sysalin.malaysia.wallettab;

import android.content.Intent;
import android.os.AsyncTask;

import com.sysalin.malaysia.maintools.CRCCheckCalculation2;
import com.sysalin.malaysia.maintools.ConditionalCheckUtils;
import com.sysalin.malaysia.retrifit.modals.WalletProgram;
import com.google.zxing.BarcodeFormat;

/**
 * Task that builds the intent to encode a program's code as a QR code.
 */
public class QrGenerationNewTask extends AsyncTask<WalletProgram, Void, Intent> {

    /**
     * May be null; onPostExecute then drops the result without notifying anyone.
     */
    private final Callback callback;

    public QrGenerationNewTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Intent doInBackground(WalletProgram... params) {
        // Only the first program is used; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        WalletProgram program = params[0];
        String contents = "";

        int spid = ConditionalCheckUtils.ParseAsInteger(program.getProgramId());
        int cindex = ConditionalCheckUtils.ParseAsInteger(program.getCountryIndex());
        // Unlike the id and country index, this is parsed with Integer.parseInt, so a null or
        // non-numeric category throws NumberFormatException inside doInBackground.
        int category = Integer.parseInt(program.getProgramCategory());
        // Any type other than voucher card or store card is treated as a membership card
        int type;
        // Matching ignores case, so "VoucherCard" gives 3 and "StoreCard" gives 2; a null program
        // type throws NullPointerException here.
        if (program.getProgramType().equalsIgnoreCase("vouchercard"))
        {
            type = 3;
        }
        else if(program.getProgramType().equalsIgnoreCase("storecard"))
        {
            type = 2;
        }
        else
        {
            type = 1;
        }
        //Program is Membership card
        if (type == 1) {
            int mid = ConditionalCheckUtils.ParseAsInteger(program.getMember_id());
            contents = new CRCCheckCalculation2(spid, mid, "ms", cindex).checkNewCRC(category);
        }
        //Program is Storecard
        else if (type == 2) {
            int mid = ConditionalCheckUtils.ParseAsInteger(program.getMember_id());
            contents = new CRCCheckCalculation2(spid, mid, "sc", cindex).checkNewCRC(category);
        }
        //Program is Vouchercard
        else if (type == 3) {
            int rid = ConditionalCheckUtils.ParseAsInteger(program.getMember_id());
            contents = new CRCCheckCalculation2(spid, rid, "rv", cindex).checkNewCRC(category);
        }

        // The action is ZXing's encode intent; the extras carry the payload as plain text and the
        // QR_CODE format name.
        Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        intent.putExtra("ENCODE_DATA", contents);
        String format = BarcodeFormat.QR_CODE.toString();
        intent.putExtra("ENCODE_FORMAT", format);
        return intent;
    }

    @Override
    protected void onPostExecute(Intent intent) {
        // Runs on the main thread after doInBackground returns, so the callback may touch views.
        super.onPostExecute(intent);
        if (callback != null) {
            if (intent != null) {
                callback.onSuccess(intent);
            } else {
                callback.onError("error...");
            }
        }
    }

    public interface Callback {

        void onSuccess(Intent intent);

        void onError(String message);

    }
}
