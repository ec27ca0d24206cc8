/*
 * Shows one receipt's id and a coloured status label taken from the two intent extras, with a back
 * arrow that closes the screen.
 */
package com.sysalin.malaysia.wallettab;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.R;

/**
 * Details of one submitted receipt: its id and status, as the receipt history list passes them
 * (extras "receiptID" and "receiptstatus", the status being "Processing", "Successful" or
 * "Declined").
 */
public class WalletReceiptHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_receipt_history);

        TextView mTxtHeader = findViewById(R.id.headerTxt);
        ImageView mImgBack = findViewById(R.id.backImg);
        TextView mTxtReceiptId = findViewById(R.id.txtReceiptHistoryId);
        TextView mTxtReceiptStatus = findViewById(R.id.txtReceiptHistoryStatus);

        mImgBack.setOnClickListener(v -> finish());
        mTxtHeader.setText(R.string.receipt_history_title);

        String receiptStatus = getIntent().getStringExtra("receiptstatus");
        String receiptID = getIntent().getStringExtra("receiptID");
        // When the id extra is missing, the field shows an empty text.
        mTxtReceiptId.setText(receiptID == null ? "" : receiptID);

        // The constant sits on the left and matching ignores case, so a null status falls through
        // without throwing. For example, "declined" picks the declined text and colour.
        if ("Successful".equalsIgnoreCase(receiptStatus)) {
            mTxtReceiptStatus.setText(R.string.receipt_status_successful);
            mTxtReceiptStatus.setTextColor(ContextCompat.getColor(this, R.color.ui2_receipt_successful));
        } else if ("Declined".equalsIgnoreCase(receiptStatus)) {
            mTxtReceiptStatus.setText(R.string.receipt_status_declined);
            mTxtReceiptStatus.setTextColor(ContextCompat.getColor(this, R.color.ui2_receipt_declined));
        } else {
            mTxtReceiptStatus.setText(R.string.receipt_status_processing);
            mTxtReceiptStatus.setTextColor(ContextCompat.getColor(this, R.color.ui2_receipt_processing));
        }
    }
}
