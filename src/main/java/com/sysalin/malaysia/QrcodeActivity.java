/*
 * onCreate fills the header and title, then starts QrGenerationNewTask with the selected program;
 * its callback turns the returned intent into a 500 by 500 bitmap or shows an error text. The
 * notification receiver is registered in onResume and removed in onPause, so only a screen in
 * front reacts. Each local broadcast runs callPNS, which has this package's NotificationManager
 * fetch a type and message and then dispatches on the type. An mpt message is split into fourteen
 * fields that become the extras of the transaction screen.
 */
package com.sysalin.malaysia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysalin.malaysia.maintools.ConditionalCheckUtils;
import com.sysalin.malaysia.maintools.QRCodeEncoder;
import com.sysalin.malaysia.wallettab.MemberTransactionActivity;
import com.sysalin.malaysia.wallettab.QrGenerationNewTask;
import com.google.common.base.Splitter;
import com.google.zxing.BarcodeFormat;

import java.util.List;

import timber.log.Timber;

/**
 * Shows the QR code of the selected wallet program (CommonUtil.SELECTED_PROGRAM) for the merchant
 * to scan; the extra "ProgramTitle" is shown above it. The code text comes from the ENCODE intent
 * QrGenerationNewTask builds, drawn with QRCodeEncoder.
 *
 * The merchant's scan reaches the app as a push notification. While this screen is in front it
 * fetches it: a member point transaction ("mpt") opens the transaction screen, and a redemption
 * ("vvr", "cashredemption", "punch", "package") shows the server's message; both end this screen
 * with RESULT_OK. Any other notification only shows its message.
 */
public class QrcodeActivity extends BaseActivity {

    private static final int QR_DIMENSION = 500;

    private ImageView mImgQrCode;
    private ProgressBar mProgressBar;
    private TextView mTxtMessage;

    /**
     * One receiver instance per screen, so onPause unregisters exactly what onResume registered.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("notification received on QR code screen");
            // The broadcast's own extras are not read; each broadcast starts a fresh fetch.
            callPNS();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        TextView mTxtHeader = findViewById(R.id.headerTxt);
        ImageView mImgBack = findViewById(R.id.backImg);
        TextView mTxtProgramTitle = findViewById(R.id.txtProgramTitle);
        mImgQrCode = findViewById(R.id.imgQrCode);
        mProgressBar = findViewById(R.id.progressQrCode);
        mTxtMessage = findViewById(R.id.txtQrMessage);

        mImgBack.setOnClickListener(v -> finish());
        mTxtHeader.setText(R.string.qrcode_title);
        String programTitle = getIntent().getStringExtra("ProgramTitle");
        mTxtProgramTitle.setText(programTitle == null ? "" : programTitle);

        generateQrCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action must match the one the sender broadcasts; a local broadcast never leaves the
        // app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("com.sysalin.malaysia.NOTIFICATION_RECEIVED"));
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, pairing with onResume, so resuming twice never
        // registers the receiver twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    private void generateQrCode() {
        // Without a selected program no task starts; the spinner is hidden and the error text is
        // shown.
        if (CommonUtil.SELECTED_PROGRAM == null) {
            mProgressBar.setVisibility(View.GONE);
            mTxtMessage.setText(R.string.something_wrong);
            return;
        }
        new QrGenerationNewTask(new QrGenerationNewTask.Callback() {
            @Override
            public void onSuccess(Intent intent) {
                mProgressBar.setVisibility(View.GONE);
                // Stays null when the encoder throws; a null bitmap and an exception both end in
                // the same error text.
                Bitmap bitmap = null;
                try {
                    QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(QrcodeActivity.this, intent);
                    bitmap = QRCodeEncoder.encodeAsBitmap(qrCodeEncoder.getContents(), BarcodeFormat.QR_CODE,
                            QR_DIMENSION, QR_DIMENSION);
                } catch (Exception e) {
                    Timber.e(e.getMessage());
                }
                if (bitmap != null) {
                    mImgQrCode.setImageBitmap(bitmap);
                    mTxtMessage.setText(R.string.qrcode_show_to_merchant);
                } else {
                    mTxtMessage.setText(R.string.something_wrong);
                }
            }

            @Override
            public void onError(String message) {
                mProgressBar.setVisibility(View.GONE);
                mTxtMessage.setText(R.string.something_wrong);
            }
        }).execute(CommonUtil.SELECTED_PROGRAM);
    }

    private void callPNS() {
        // NotificationManager here is the class from this package, not the Android system service,
        // since no import names it.
        new NotificationManager(new NotificationManager.Callback() {
            @Override
            public void onSuccess(String type, String message) {
                Timber.d("type: %s, message: %s", type, message);
                // type must not be null, because a switch on a null String throws a
                // NullPointerException.
                switch (type) {
                    case "mpt":
                        gotoMemberTransaction(message);
                        break;
                    case "vvr":
                    case "cashredemption":
                    case "punch":
                    case "package":
                        showAlert(message, true);
                        break;
                    default:
                        showAlert(message, false);
                        break;
                }
            }

            @Override
            public void onError(String error) {
                Timber.e(error);
            }
        }).process();
    }

    /**
     * The "mpt" message is NotificationManager's ",,"-joined record, in the order
     * MemberTransactionActivity.start takes its values.
     */
    private void gotoMemberTransaction(String message) {
        // Splits on the two-comma separator, so 'a,,b,,c' gives a, b and c; fields past the
        // fourteenth are ignored.
        List<String> fields = Splitter.on(",,").splitToList(message);
        // Indices 0 to 13 are read below, so a shorter record is logged and dropped, and the
        // screen stays.
        if (fields.size() < 14) {
            Timber.e("mpt record too short: %s", message);
            return;
        }
        // Fields 3 and 9 become doubles with fallbacks 0.0 and -1.0, field 7 becomes an integer
        // via ParseAsInteger, and the rest pass as text.
        startActivity(MemberTransactionActivity.start(this, fields.get(0), fields.get(1), fields.get(2),
                parseDouble(fields.get(3), 0.0), fields.get(4), fields.get(5), fields.get(6),
                ConditionalCheckUtils.ParseAsInteger(fields.get(7)), fields.get(8), parseDouble(fields.get(9), -1.0),
                fields.get(10), fields.get(11), fields.get(12), fields.get(13)));
        // The result is set before finish, so the opening screen sees RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    private double parseDouble(String value, double fallback) {
        try {
            // parseDouble trims surrounding spaces, so ' 12.5 ' gives 12.5; null, or text like
            // '12,5', throws and gives the fallback.
            return Double.parseDouble(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * With redeemed true, closing the message ends this screen with RESULT_OK.
     */
    private void showAlert(String message, boolean redeemed) {
        // The title is always the thank-you text, even for notifications that are not redemptions.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.text_thankyou)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        if (redeemed) {
            // Runs on any dismissal, whether the OK button or another way the dialog closes, so
            // every way out ends the screen.
            builder.setOnDismissListener(dialog -> {
                setResult(RESULT_OK);
                finish();
            });
        }
        builder.create().show();
    }
}
