/*
 * Shows the outcome of a transaction from the "status" and "message" intent extras. A status of
 * "true", ignoring case, gives the success header, green colour and tick icon; any other status
 * gives the failure texts and cross icon. If there are no extras at all, the failure texts are
 * shown without a message. The OK button just closes the screen.
 */
package com.sysalin.malaysia;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalin.malaysia.utilities.TypefaceUtility;

public class ShowSuccessFailureActivity extends BaseActivity {
    RelativeLayout mainLayout;
    TextView txtHeader,txtTransactionStatus,txtTransactionMsg,txtProgramName;
    ImageView closeImg;
    Button bttnOkay;
    /**
     * Copied from the intent extras "status" and "message".
     */
    String status,msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_success_failure);


        mainLayout=findViewById(R.id.mainLay);
        txtHeader=findViewById(R.id.txtHeader);
        txtTransactionStatus=findViewById(R.id.txt_tran_status);
        txtTransactionMsg=findViewById(R.id.txt_tran_msg);
        closeImg=findViewById(R.id.close_img);
        bttnOkay=findViewById(R.id.buttonok);

        Intent i=getIntent();
        if (i!=null){
            // Without extras the fallback at 115 shows the failure texts, but leaves the header
            // colour and message text as the layout defines them.
            if (getIntent().getExtras()!=null){
                status=i.getStringExtra("status");
                msg=i.getStringExtra("message");

                // Only "true" in any case means success: "TRUE" succeeds, while "1" or "false"
                // fall to the failure branch.
                if (status.equalsIgnoreCase("true")){
                    txtTransactionStatus.setText(getString(R.string.success_transcaction));
                    txtHeader.setText(getString(R.string.success));
                    txtHeader.setTextColor(getResources().getColor(R.color.green_color));
                    closeImg.setBackground(getResources().getDrawable(R.drawable.success_tick));

                }else{
                    txtTransactionStatus.setText(getString(R.string.failed_transcaction));
                    txtHeader.setText(getString(R.string.failed_));
                    txtHeader.setTextColor(getResources().getColor(R.color.colorPrimary));
                    closeImg.setBackground(getResources().getDrawable(R.drawable.cross_icon));

                }
                // The server message is shown unchanged in both the success and the failure case.
                txtTransactionMsg.setText(msg);
            }else {
                txtTransactionStatus.setText(getString(R.string.failed_transcaction));
                txtHeader.setText(getString(R.string.failed_));
                closeImg.setBackground(getResources().getDrawable(R.drawable.cross_icon));
            }
        }


        // The regular font is applied to the whole layout first, and then the header gets the
        // semibold font.
        TypefaceUtility.SetTypefaceOfView(mainLayout,  Typeface.createFromAsset(getAssets(),
                CommonUtil.REGULAR_FONT));
        TypefaceUtility.SetTypefaceOfView(txtHeader,  Typeface.createFromAsset(getAssets(),
                CommonUtil.SEMIBOLD_FONT));

        // Closing returns no result to the screen that opened this one.
        bttnOkay.setOnClickListener(view -> {
            finish();
        });

    }
}
