/*
 * Web screen fed by two extras: start packs the URL and title, and onCreate reads them back, fills
 * the header, applies fonts, enables JavaScript and loads the page. The web view is kept in a
 * field because onBackPressed consults its history.
 */
package com.sysalin.malaysia.maintools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;

/**
 * In-app web page: shows the title from start() in the header and loads the URL in a web view.
 * Links open inside the web view; back walks the page history before closing the screen.
 */
public class BrowserActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    /**
     * Assigned in onCreate and read by onBackPressed.
     */
    private WebView mWebView;

    /**
     * Only builds the Intent; the caller must start it.
     */
    public static Intent start(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);

        TextView mTxtHeader = (TextView) findViewById(R.id.headerTxt);
        ImageView mImgback = (ImageView) findViewById(R.id.backImg);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layoutContent);
        mWebView = (WebView) findViewById(R.id.webView);

        mImgback.setOnClickListener(view -> finish());
        mTxtHeader.setText(title);
        TypefaceUtility.SetTypefaceOfView(mTxtHeader, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient, even the default one, makes the view load tapped links itself
        // instead of offering them to other apps.
        mWebView.setWebViewClient(new WebViewClient());
        // Without a URL the page stays blank but the screen still opens with its title.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Each press steps one page back; only on the first page does the default handling close
        // the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
