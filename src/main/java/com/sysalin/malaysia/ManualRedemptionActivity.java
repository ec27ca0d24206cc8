package com.sysalin.malaysia;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalin.malaysia.retrifit.modals.WalletProgram;
import com.sysalin.malaysia.utilities.ConsumerUrl;
import com.sysalin.malaysia.utilities.NetworkChecker;

/**
 * Redeems the selected wallet program (CommonUtil.SELECTED_PROGRAM) at the counter without a
 * scan: the consumer types the code the merchant's staff gives, and RedeemVoucherThroughCMACmd
 * checks it. A successful redemption shows the server's message and ends the screen with
 * RESULT_OK; otherwise the message is shown and the screen stays. The extra "ProgramTitle" is
 * shown on top.
 */
public class ManualRedemptionActivity extends FormPostActivity {

    private EditText mTxtStoreCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_redemption);

        TextView mTxtHeader = findViewById(R.id.headerTxt);
        ImageView mImgBack = findViewById(R.id.backImg);
        TextView mTxtProgramTitle = findViewById(R.id.txtProgramTitle);
        mTxtStoreCode = findViewById(R.id.txtStoreCode);
        Button mButtonRedeem = findViewById(R.id.buttonRedeem);

        mImgBack.setOnClickListener(v -> finish());
        mTxtHeader.setText(R.string.manual_redemption_title);
        String programTitle = getIntent().getStringExtra("ProgramTitle");
        mTxtProgramTitle.setText(programTitle == null ? "" : programTitle);

        mButtonRedeem.setOnClickListener(v -> redeem());
    }

    private void redeem() {
        CommonUtil.hideKeyBoard(this, mTxtStoreCode);
        String storeCode = mTxtStoreCode.getText().toString().trim();
        if (storeCode.isEmpty()) {
            showMessage(getString(R.string.manual_redemption_enter_code), false);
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
        post(ConsumerUrl.REDEEMVOUCHER_URL,
                "country_index", program.getCountryIndex(),
                "program_id", program.getProgramId(),
                "program_type", program.getProgramType(),
                "member_id", program.getMember_id(),
                "serial_no", program.getSerialNo(),
                "merchant_id", program.getMerchantId(),
                "store_code", storeCode);
    }

    /**
     * result "1" means redeemed.
     */
    @Override
    protected void onReply(String result, String message) {
        if (result.equals("1")) {
            showMessage(message, true);
        } else {
            showMessage(message, false);
        }
    }
}
