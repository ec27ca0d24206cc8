/*
 * Screen driven by one intent extra: start builds an Intent carrying the text under the details
 * key, and onCreate reads the same key back, wires the back icon to finish, sets the header and
 * content fonts, and hands the text to the web view.
 */
package com.sysalin.malaysia.homebanners;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;

/**
 * Shows the CMS content of a banner or service. The details text is HTML (plain text shows as
 * is) and is rendered in a web view.
 */
public class ServiceDetailActivity extends AppCompatActivity {

    private static final String EXTRA_DETAILS = "details";

    /**
     * Only builds the Intent; the caller still has to pass it to startActivity.
     */
    public static Intent start(Context context, String details) {
        Intent intent = new Intent(context, ServiceDetailActivity.class);
        intent.putExtra(EXTRA_DETAILS, details);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);

        String details = getIntent().getStringExtra(EXTRA_DETAILS);

        TextView mTxtHeader = findViewById(R.id.headerTxt);
        ImageView mImgback = findViewById(R.id.backImg);
        LinearLayout mainLayout = findViewById(R.id.layoutContent);
        WebView mWebView = findViewById(R.id.webViewDetails);

        mImgback.setOnClickListener(v -> finish());
        TypefaceUtility.SetTypefaceOfView(mTxtHeader, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));

        // A missing extra becomes an empty string, so the screen opens on a blank page; the text
        // is declared as UTF-8 HTML.
        mWebView.loadDataWithBaseURL(null, details == null ? "" : details, "text/html", "UTF-8", null);
    }
}
