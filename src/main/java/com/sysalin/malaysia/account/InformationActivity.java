/*
 * Shows a title and a message passed in through intent extras, and closes when its button is
 * pressed; callers build the intent with start.
 */
package com.sysalin.malaysia.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;

public class InformationActivity extends BaseActivity {
    /**
     * These extra keys are shared by start and initializeLayout, so both must use the same
     * strings.
     */
    private static String EXTRATITLE = "title";
    private static String EXTRAMESSAGE = "message";
    String title, message;
    private Button mBttnGot;
    private RelativeLayout mainLayout;
    private TextView mTxtHeader;
    private TextView mTxtdesc;

    /**
     * Only builds the Intent with both strings under the title and message keys; the caller still
     * has to pass it to startActivity.
     */
    public static Intent start(Context context, String title, String message) {
        Intent intent = new Intent(context, InformationActivity.class);
        intent.putExtra(EXTRATITLE, title);
        intent.putExtra(EXTRAMESSAGE, message);
        return intent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        initializeLayout();

    }

    private void initializeLayout() {
        // Without extras, title and message stay null and the two TextViews show empty text.
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString(EXTRATITLE);
            message = getIntent().getExtras().getString(EXTRAMESSAGE);
        }
        mBttnGot = (Button) findViewById(R.id.buttonSubmit);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        mTxtHeader = (TextView) findViewById(R.id.headrTxt);
        mTxtdesc = (TextView) findViewById(R.id.desc_txt);

        mTxtHeader.setText(title);
        mTxtdesc.setText(message);
        TypefaceUtility.SetTypefaceOfView(mTxtdesc, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mBttnGot, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));

        // The button only finishes the activity and returns no result to the caller.
        mBttnGot.setOnClickListener(view ->  finish());

    }
}
