/*
 * Shows a titled web page in a WebView that can play video full screen. A caller builds the launch
 * Intent with start(). onCreate reads the URL and title from that Intent, fills the header, and
 * wires a chrome client that moves video between two layouts and hides the system bars while a
 * video is full screen. It also installs a client that decides for each link whether to load it in
 * place, hand it to another app, or drop it. Back goes first to the chrome client, then to the
 * WebView history, and only then closes the activity.
 */
package com.sysalin.malaysia.homebanners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.webview.VideoEnabledWebChromeClient;
import com.sysalin.malaysia.utilities.webview.VideoEnabledWebView;

import java.net.URISyntaxException;

public class BrowseBannerActivity extends AppCompatActivity{
    /**
     * These keys are shared by start() and getIncomingIntent(), so the two must stay in step.
     */
    private static final String EXTRA_URL = "uri";
    private static final String EXTRA_TITLE = "pagetitle";
    private String uri;
    private String pagetitle;
    private ImageView mImgback;
    private TextView mTxtHeader;
    @BindView(R.id.webViewforurl)
    VideoEnabledWebView mWebViewforurl;
    private String TAG = "Webview";

    private VideoEnabledWebChromeClient webChromeClient;
    CoordinatorLayout mainLayout;



    public static Intent start(Context context, String uri,String pagetitle) {
        Intent intent = new Intent(context, BrowseBannerActivity.class);
        intent.putExtra(EXTRA_URL, uri);
        intent.putExtra(EXTRA_TITLE, pagetitle);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_banner);

        // Binding must follow setContentView, because it looks mWebViewforurl up in the inflated
        // view; the chrome client built below needs that field to be non-null.
        ButterKnife.bind(BrowseBannerActivity.this);

        // Must run before setupToolbar, which puts pagetitle into the header.
        getIncomingIntent();
        setupToolbar();
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        //noinspection all
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null); // Your preferred loading view
        // The chrome client gets both layouts and the web view so it can move a full-screen video
        // out of the page layout and back.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, mWebViewforurl)
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
        {
            @Override
            public void toggledFullscreen(boolean fullscreen)
            {
                // Hide or restore the system UI when the video enters or leaves full screen
                if (fullscreen)
                {
                    // OR-ing adds the full-screen and keep-screen-on flags without disturbing any
                    // other window flags already set.
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    BrowseBannerActivity.this.getWindow().setAttributes(attrs);
                    // The system UI flags are applied only from API 14 on. IMMERSIVE_STICKY lets
                    // the bars reappear briefly on a swipe and then hide again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
//noinspection all
                        BrowseBannerActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
                else
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // AND with the complement clears just these two flags, restoring the window to
                    // how it was before full screen.
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    BrowseBannerActivity.this.getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        //noinspection all
                        BrowseBannerActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            }
        });
        mWebViewforurl.setWebChromeClient(webChromeClient);

        mWebViewforurl.setWebViewClient(new SSLTolerentWebViewClient());
        mWebViewforurl.setWebViewClient(new WebViewClient() {
            // Returning true tells the WebView this method has dealt with the link. Web links that
            // should stay in the page are loaded explicitly with loadUrl, and any other scheme
            // falls through to the final return and is dropped.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Intent intent;
                System.out.println("URL in browse "+url);
                if (url.startsWith("http") || url.startsWith("https")) {

                    if (url.endsWith("opennewwindow")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    else if (url.endsWith(".pdf")){
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.parse(url), "application/pdf");
                        try {
                            view.getContext().startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(BrowseBannerActivity.this,"Your device does not support Pdf file!! Please install the pdf viewer app to open the file. ", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    else {
                        view.loadUrl(url);
                        return  true;
                    }
                } else if (url.startsWith("intent")) {
                    try {
                        // URI_INTENT_SCHEME parses an "intent:" URL into an Intent. Only its
                        // browser_fallback_url extra is used, and only when isWebUrl accepts it. A
                        // malformed URI is caught and ends at the final return.
                        Intent parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        String fallbackUrl = parsedIntent.getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null && isWebUrl(fallbackUrl)) {
                            if (fallbackUrl.endsWith("opennewwindow")) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fallbackUrl));
                                startActivity(intent);
                                return false;
                            }
                            view.loadUrl(fallbackUrl);
                            return true;
                        }
                    } catch (URISyntaxException e) {
                    }
                } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    // Mail and phone links go to whatever app handles them. The catch keeps a
                    // device without such an app from crashing and shows a toast instead.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(BrowseBannerActivity.this, "No app on this device can open this link.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return true;
            }
        });
        if (uri.startsWith("http") || uri.startsWith("https")) {
            mWebViewforurl.loadUrl(uri);
        } else {
            String url = "https://" + uri;
            mWebViewforurl.loadUrl(url);
        }
    }
    private void setupToolbar() {


        mTxtHeader = findViewById(R.id.headerTxt);
        mImgback=findViewById(R.id.backImg);
        mainLayout=findViewById(R.id.main_layout);
        // The back arrow closes the activity at once, ignoring the WebView history that hardware
        // Back walks.
        mImgback.setOnClickListener(v -> finish());

        mTxtHeader.setText(pagetitle);
        TypefaceUtility.SetTypefaceOfView(mTxtHeader, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));



    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Both extras must be present. If either is missing, uri and pagetitle both stay null.
     */
    private void getIncomingIntent(){
        if(getIntent().hasExtra(EXTRA_URL) && getIntent().hasExtra(EXTRA_TITLE)){
            uri = getIntent().getStringExtra(EXTRA_URL);
            pagetitle=getIntent().getStringExtra(EXTRA_TITLE);
        }
    }
    @Override
    public void onBackPressed() {
        // Notify the VideoEnabledWebChromeClient, and handle it ourselves if it doesn't handle it
        if (!webChromeClient.onBackPressed())
        {
            if (mWebViewforurl.canGoBack())
            {
                mWebViewforurl.goBack();
            }
            else
            {
                super.onBackPressed();
            }
        }
    }

    /**
     * Asks the user what to do when the page's certificate fails. The dialog text is built from
     * the primary error: SSL_EXPIRED gives "The certificate has expired. Do you want to continue
     * anyway?", and an error code not listed keeps the prefix, giving "SSL Certificate Do you want
     * to continue anyway?".
     */
    private class SSLTolerentWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BrowseBannerActivity.this);
            String message = "SSL Certificate";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " Do you want to continue anyway?";
            builder.setTitle("SSL Certificate");
            builder.setMessage(message);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Ignore SSL certificate errors
                    handler.proceed();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // cancel() stops the load, so the page is not shown.
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    private class InsideWebViewClient extends WebViewClient {
        // Force links to be opened inside WebView and not in Default Browser

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
