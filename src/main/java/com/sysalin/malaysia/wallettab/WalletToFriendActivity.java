package com.sysalin.malaysia.wallettab;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.FormPostActivity;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.account.VerifyMobileNoActivity;
import com.sysalin.malaysia.maintools.ConditionalCheckUtils;
import com.sysalin.malaysia.retrifit.modals.WalletProgram;
import com.sysalin.malaysia.utilities.ConsumerUrl;
import com.sysalin.malaysia.utilities.NetworkChecker;

/**
 * Gives the selected wallet program (CommonUtil.SELECTED_PROGRAM) to a friend: the consumer enters
 * the friend's country code and mobile number, and GiftProgramCmd moves the program (device_type 2,
 * the friend's number as "code,number"). The wallet screen has already asked the server, with the
 * consumer's own number, whether the program may be given. A consumer whose own number is not
 * verified is sent to verify it first. When the gift is sent the server's message is shown and the
 * screen ends with RESULT_OK.
 */
public class WalletToFriendActivity extends FormPostActivity {

    private EditText mTxtCountryCode, mTxtMobileNo;
    private WalletProgram sentProgram;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_to_friend);

        TextView mTxtHeader = findViewById(R.id.headerTxt);
        ImageView mImgBack = findViewById(R.id.backImg);
        TextView mTxtProgramTitle = findViewById(R.id.txtProgramTitle);
        mTxtCountryCode = findViewById(R.id.txtFriendCountryCode);
        mTxtMobileNo = findViewById(R.id.txtFriendMobileNo);
        Button mButtonSend = findViewById(R.id.buttonSendToFriend);

        mImgBack.setOnClickListener(v -> finish());
        mTxtHeader.setText(R.string.wallet_to_friend_title);
        if (CommonUtil.SELECTED_PROGRAM != null) {
            mTxtProgramTitle.setText(CommonUtil.SELECTED_PROGRAM.getProgramTitle());
        }
        mTxtCountryCode.setText(CommonUtil.SELECTEDCOUNTRYCODE);
        mButtonSend.setOnClickListener(v -> send());
    }

    private void send() {
        CommonUtil.hideKeyBoard(this, mTxtMobileNo);
        if (CommonUtil.CONSUMER_MobileVerifiedFlag == 0) {
            Intent intent = new Intent(this, VerifyMobileNoActivity.class);
            intent.putExtra("verifycomefrom", "WalletToFriendActivity");
            startActivity(intent);
            return;
        }
        String countryCode = mTxtCountryCode.getText().toString().trim();
        if (countryCode.startsWith("+")) {
            countryCode = countryCode.substring(1);
        }
        String mobileNo = mTxtMobileNo.getText().toString().trim();
        if (countryCode.isEmpty() || mobileNo.isEmpty()) {
            showMessage(getString(R.string.wallet_to_friend_enter_mobile), false);
            return;
        }
        WalletProgram program = CommonUtil.SELECTED_PROGRAM;
        if (program == null) {
            showMessage(getString(R.string.something_wrong), false);
            return;
        }
        if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            showMessage(getString(R.string.no_internet_connection), false);
            return;
        }
        showProgressDialog();
        sentProgram = program;
        post(ConsumerUrl.GIFTPROGRAM_URL, "country_index", String.valueOf(ConditionalCheckUtils.ParseAsInteger(program.getCountryIndex())),
                "mobile_no", countryCode + "," + mobileNo, "program_id", program.getProgramId(), "serial_no", program.getSerialNo());
    }

    @Override
    protected void onReply(String result, String message) {
        if (result.equalsIgnoreCase("true") || result.equalsIgnoreCase("1")) {
            if (sentProgram.getProgramType() != null && sentProgram.getProgramType().equalsIgnoreCase("vouchercard")) {
                CommonUtil.REFRESHWALLETVOUCHER = true;
            } else {
                CommonUtil.REFRESHWALLETCARD = true;
            }
            showMessage(message, true);
        } else {
            showMessage(message, false);
        }
    }
}
