/*
 * Runs off the main thread to build the QR payload for a Program and wrap it in a ZXing ENCODE
 * intent, which is then delivered to the Callback on the main thread. The program's integer type
 * picks the tag and the id that go into CRCCheckCalculation2.checkNewCRC. Membership and store
 * cards use the member id, and voucher cards use the serial number. onPostExecute routes a
 * non-null intent to onSuccess and a null one to onError.
 */
package com.sysalin.malaysia.wallettab;

import android.content.Intent;
import android.os.AsyncTask;

import com.sysalin.malaysia.maintools.CRCCheckCalculation2;
import com.sysalin.malaysia.maintools.ConditionalCheckUtils;
import com.sysalin.malaysia.utilities.object.Program;
import com.google.zxing.BarcodeFormat;

/**
 * Task that builds the intent to encode a program's code as a QR code.
 */
public final class QrGenerationTask extends AsyncTask<Program, Void, Intent> {

    /**
     * Optional; when null, onPostExecute ignores the result.
     */
    private final Callback callback;

    public QrGenerationTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Intent doInBackground(Program... params) {
        // Requires at least one argument to execute; an empty call throws
        // ArrayIndexOutOfBoundsException.
        Program program = params[0];
        String contents = "";

        int spid = ConditionalCheckUtils.ParseAsInteger(program.getProgramID());
        int cindex = ConditionalCheckUtils.ParseAsInteger(program.getCountryIndex());
        int category = program.getProgramCategory();
        //Program is Membership card
        int type = program.getProgramType();
        if (type == 1) {
            int mid = ConditionalCheckUtils.ParseAsInteger(program.getMemberID());
            contents = new CRCCheckCalculation2(spid, mid, "ms", cindex).checkNewCRC(category);
        }
        //Program is Storecard
        else if (type == 2) {
            int mid = ConditionalCheckUtils.ParseAsInteger(program.getMemberID());
            contents = new CRCCheckCalculation2(spid, mid, "sc", cindex).checkNewCRC(category);
        }
        //Program is Vouchercard
        else if (type == 3) {
            // Voucher cards are identified by serial number rather than member id.
            int rid = ConditionalCheckUtils.ParseAsInteger(program.getSerialNumber());
            contents = new CRCCheckCalculation2(spid, rid, "rv", cindex).checkNewCRC(category);
        }

        // Same ENCODE intent as the wallet task: the payload goes in as TEXT_TYPE data with the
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
