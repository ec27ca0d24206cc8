package com.sysalin.malaysia.browse;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.FormPostActivity;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.ConsumerUrl;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.squareup.picasso.Picasso;
import com.sysalin.malaysia.util.StringUtil;

/**
 * Checkout for a priced program: shows the program, its merchant and price, and Pay sends the
 * order to the onlinePayment command. When the server reports the payment as made, its message is
 * shown and the screen closes (the paid program reaches the wallet later through a push
 * notification); otherwise the screen says the payment was not completed and nothing is added.
 *
 * Extras (strings unless noted): programID, merchantID, welcome_birthday_ids, programType (int),
 * programName, merchantName, originalPrice, currentPrice, currency, outletID, programImageURL.
 */
public class BrowseCartActivity extends FormPostActivity {

    private String programID, merchantID, programRewardsID, programName, merchantName, originalPrice,
            currentPrice, currency, outletID, programImageURL;
    private int programType;

    private TextView mTxtPaymentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_cart);

        programID = valueOf(getIntent().getStringExtra("programID"));
        merchantID = valueOf(getIntent().getStringExtra("merchantID"));
        programRewardsID = valueOf(getIntent().getStringExtra("welcome_birthday_ids"));
        programType = getIntent().getIntExtra("programType", 1);
        programName = valueOf(getIntent().getStringExtra("programName"));
        merchantName = valueOf(getIntent().getStringExtra("merchantName"));
        originalPrice = valueOf(getIntent().getStringExtra("originalPrice"));
        currentPrice = valueOf(getIntent().getStringExtra("currentPrice"));
        currency = valueOf(getIntent().getStringExtra("currency"));
        outletID = valueOf(getIntent().getStringExtra("outletID"));
        programImageURL = valueOf(getIntent().getStringExtra("programImageURL"));

        TextView mTxtHeader = findViewById(R.id.headerTxt);
        ImageView mImgBack = findViewById(R.id.backImg);
        ImageView mImgProgram = findViewById(R.id.imgCartProgram);
        TextView mTxtProgramName = findViewById(R.id.txtCartProgramName);
        TextView mTxtMerchantName = findViewById(R.id.txtCartMerchantName);
        TextView mTxtPrice = findViewById(R.id.txtCartPrice);
        TextView mTxtOriginalPrice = findViewById(R.id.txtCartOriginalPrice);
        Button mButtonPay = findViewById(R.id.buttonCartPay);
        mTxtPaymentStatus = findViewById(R.id.txtCartPaymentStatus);

        mImgBack.setOnClickListener(v -> finish());
        mTxtHeader.setText(R.string.cart_title);
        mTxtProgramName.setText(programName);
        mTxtMerchantName.setText(merchantName);
        mTxtPrice.setText(currency + " " + currentPrice);
        // The original price is shown struck through only when it differs from the price to pay.
        if (StringUtil.checkEmptyNullNone(originalPrice) || originalPrice.equals(currentPrice)) {
            mTxtOriginalPrice.setVisibility(View.GONE);
        } else {
            mTxtOriginalPrice.setVisibility(View.VISIBLE);
            mTxtOriginalPrice.setText(currency + " " + originalPrice);
            mTxtOriginalPrice.setPaintFlags(mTxtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (!StringUtil.checkEmptyNullNone(programImageURL)) {
            Picasso.with(this).load(programImageURL).into(mImgProgram);
        }
        mTxtPaymentStatus.setVisibility(View.GONE);
        mButtonPay.setText(getString(R.string.cart_pay, currency + " " + currentPrice));
        mButtonPay.setOnClickListener(v -> pay());
    }

    private static String valueOf(String extra) {
        return extra == null ? "" : extra;
    }

    private void pay() {
        if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            showMessage(getString(R.string.no_internet_connection), false);
            return;
        }
        mTxtPaymentStatus.setVisibility(View.GONE);
        showProgressDialog();
        post(ConsumerUrl.PURCHASEPROGRAM_URL,
                "country_index", String.valueOf(CommonUtil.COUNTRY_INDEX),
                "program_id", programID,
                "merchant_id", merchantID,
                "welcome_birthday_ids", programRewardsID,
                "program_type", String.valueOf(programType),
                "outlet_id", outletID,
                "currency", currency,
                "amount", currentPrice,
                "original_price", originalPrice);
    }

    /**
     * result "1" means paid; anything else means the payment was not completed.
     */
    @Override
    protected void onReply(String result, String message) {
        if (result.equals("1")) {
            if (programType == 3 || programType == 4) {
                CommonUtil.REFRESHWALLETVOUCHER = true;
            } else {
                CommonUtil.REFRESHWALLETCARD = true;
            }
            showMessage(message, true);
        } else {
            mTxtPaymentStatus.setVisibility(View.VISIBLE);
            mTxtPaymentStatus.setText(R.string.cart_payment_not_completed);
        }
    }
}
