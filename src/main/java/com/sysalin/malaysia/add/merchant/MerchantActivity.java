package com.sysalin.malaysia.add.merchant;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.R;

/**
 * Opens the merchant page a scanned QR code points to (extra "url_merchant", the scanned text as
 * read) in a web view. Links stay inside the web view; back walks its history before closing.
 */
public class MerchantActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant);

        TextView mTxtHeader = findViewById(R.id.headerTxt);
        ImageView mImgBack = findViewById(R.id.backImg);
        mWebView = findViewById(R.id.webViewMerchant);

        mImgBack.setOnClickListener(v -> finish());
        mTxtHeader.setText(R.string.merchant_title);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url_merchant");
        if (url != null) {
            // Like the merchant links elsewhere, an address without a scheme gets "http://".
            if (!url.contains("http")) {
                url = "http://" + url;
            }
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
