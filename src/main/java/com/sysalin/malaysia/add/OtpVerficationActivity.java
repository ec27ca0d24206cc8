package com.sysalin.malaysia.add;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.FormPostActivity;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.ConsumerUrl;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.util.StringUtil;

/**
 * Second step of adding a program that needs a one-time password. The first step
 * (CMAOtpVerificationCmdStep1) sent a code to the consumer's mobile and handed it here with the
 * transaction. The consumer types the code; when it matches, CMAOtpVerificationCmdStep2 adds the
 * program, and the screen ends with RESULT_OK after the server's message.
 *
 * Extras: extra_otp, extra_merchant_name, extra_program_id, extra_transaction_id,
 * extra_consumer_mbl_no, extra_country_index, extra_outletid (strings) and extra_program_type
 * (int).
 */
public class OtpVerficationActivity extends FormPostActivity {

    private String otpCode, merchantName, programId, transactionId, consumerMobileNo, countryIndex, outletId;
    private int programType;

    private EditText mTxtOtpCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verfication);

        otpCode = valueOf(getIntent().getStringExtra("extra_otp"));
        merchantName = valueOf(getIntent().getStringExtra("extra_merchant_name"));
        programId = valueOf(getIntent().getStringExtra("extra_program_id"));
        transactionId = valueOf(getIntent().getStringExtra("extra_transaction_id"));
        consumerMobileNo = valueOf(getIntent().getStringExtra("extra_consumer_mbl_no"));
        programType = getIntent().getIntExtra("extra_program_type", 1);
        countryIndex = valueOf(getIntent().getStringExtra("extra_country_index"));
        outletId = valueOf(getIntent().getStringExtra("extra_outletid"));

        TextView mTxtHeader = findViewById(R.id.headerTxt);
        ImageView mImgBack = findViewById(R.id.backImg);
        TextView mTxtOtpDesc = findViewById(R.id.txtOtpDesc);
        mTxtOtpCode = findViewById(R.id.txtOtpCode);
        Button mButtonVerify = findViewById(R.id.buttonVerifyOtp);

        mImgBack.setOnClickListener(v -> finish());
        mTxtHeader.setText(merchantName.isEmpty() ? getString(R.string.otp_title) : merchantName);
        // The mobile number comes as "code,number", for example "60,123456789".
        mTxtOtpDesc.setText(getString(R.string.otp_desc, "+" + consumerMobileNo.replace(",", " ")));
        mButtonVerify.setOnClickListener(v -> verify());
    }

    private static String valueOf(String extra) {
        return extra == null ? "" : extra;
    }

    private void verify() {
        CommonUtil.hideKeyBoard(this, mTxtOtpCode);
        String enteredCode = mTxtOtpCode.getText().toString().trim();
        if (enteredCode.isEmpty()) {
            showMessage(getString(R.string.otp_enter_code), false);
            return;
        }
        if (!enteredCode.equals(otpCode)) {
            showMessage(getString(R.string.otp_wrong_code), false);
            return;
        }
        if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            showMessage(getString(R.string.no_internet_connection), false);
            return;
        }
        showProgressDialog();
        post(ConsumerUrl.SENDVERIFICATIONCODE_URL,
                "country_index", countryIndex,
                "program_id", programId,
                "program_type", String.valueOf(programType),
                "outlet_id", outletId,
                "transaction_id", transactionId,
                "mobile_no", consumerMobileNo,
                "otp_code", enteredCode);
    }

    /**
     * result "1" means the program was added; the wallet page of its type is then reloaded.
     */
    @Override
    protected void onReply(String result, String message) {
        if (result.equals("1")) {
            if (programType == 3 || programType == 4) {
                CommonUtil.REFRESHWALLETVOUCHER = true;
            } else {
                CommonUtil.REFRESHWALLETCARD = true;
            }
            if (StringUtil.checkEmptyAndNone(message)) {
                setResult(RESULT_OK);
                finish();
            } else {
                showMessage(message, true);
            }
        } else {
            showMessage(message, false);
        }
    }
}
