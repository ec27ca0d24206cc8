/*
 * Shows one inbox message in a WebView and reacts to push notifications while the screen is
 * visible. onCreate binds the views, sets up a WebView client that sends tapped links either to
 * other apps or back into the same WebView, then reads the message identifiers from the launching
 * Intent and loads the message page. applyContentData fills the same views from an Inbox object:
 * date, HTML or plain body, voucher status, brand logo and name, participation area, an
 * arrow-paged image gallery and a voucher card. The gallery fields galleryUrls,
 * currentGalleryImage and canClickArrow are shared by loadGalleryUrls, applyGallery and the arrow
 * listeners. A local broadcast receiver, registered only between onResume and onPause, passes
 * incoming notifications to NotificationManager, whose callback picks an alert or an inbox refresh
 * by message type.
 */
package com.sysalin.malaysia.inbox;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.NotificationManager;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.CustomModel;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.Inbox;
import com.google.common.base.Splitter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The view fields are bound once, in setupToolbar and initializeLayout; the message fields are
 * copied from Intent extras in prepareAsyncTask before any of them is read.
 */
public class InboxDetailActivity extends BaseActivity {

    LinearLayout mainLayout;
    private ImageView mImgback;
    private TextView mTxtHeader;
    private TextView mTxtDate;
    private WebView mWebcontent;
    private TextView mTxtMessageContent;
    private TextView mTxtVoucherStatus;
    private LinearLayout mLayoutParticipation;
    private TextView mTxtParticipantDesc;
    private TextView mLabelParticipate;
    private LinearLayout mLayoutParticipationButton;
    private ImageView mLayoutGallery;
    private ImageView imgSmallLogo;
    private Button mButtonNo;
    private Button mButtonYes;
    private ImageButton mButtonLeftArrow;
    private ImageButton mButtonRightArrow;
    private LinearLayout llVoucherContainer;
    private TextView tvVoucherName;
    private RoundedImageView ivVoucher;
    private TextView mcardTitle;

    /**
     * Filled from the launching Intent; messageType defaults to 1, and applyContentData shows the
     * participation area only when it equals 2.
     */
    private String messageid;
    private int messageType;
    private String merchantname;
    private int countryindex;
    private String merchantid;
    private boolean readStatus;
    private String messageDate;
    private int messageSubType;

    // to check image click enable
    private boolean canClickArrow = false;

    // variable for gallery
    private List<String> galleryUrls = new ArrayList<>();
    /**
     * Index into galleryUrls of the image on screen; the arrow listeners move it and wrap it at
     * both ends.
     */
    private int currentGalleryImage;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_detail);

        // setupToolbar must run first because initializeLayout ends in prepareAsyncTask, which
        // writes to mTxtHeader; with the order reversed that field would still be null.
        setupToolbar();
        initializeLayout();

    }


    private void setupToolbar() {
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        mTxtHeader = (TextView) findViewById(R.id.headerTxt);
        mImgback = (ImageView) findViewById(R.id.backImg);
        imgSmallLogo = (ImageView) findViewById(R.id.imgSmallLogo);
        mcardTitle = (TextView) findViewById(R.id.txtCardTitle);

        // set back listener
        mImgback.setOnClickListener(view -> {
            // close activity
            finish();
        });

        // The regular font goes to the whole main layout first and the semibold font to the header
        // second, so the header ends up semibold even if the first call also reaches it.
        TypefaceUtility.SetTypefaceOfView(mainLayout,
                Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));
        TypefaceUtility.SetTypefaceOfView(mTxtHeader,
                Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
    }

    private void initializeLayout() {
        mTxtDate = (TextView) findViewById(R.id.txtDate);
        mWebcontent = (WebView) findViewById(R.id.webcontent);
        // JavaScript is on for the message page; built-in zoom is on while the on-screen zoom
        // buttons are hidden below, so only pinch zoom is offered.
        mWebcontent.getSettings().setJavaScriptEnabled(true);
        mWebcontent.getSettings().setBuiltInZoomControls(true);
        mWebcontent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebcontent.getSettings().setBuiltInZoomControls(true);
        mWebcontent.getSettings().setDisplayZoomControls(false);

        mWebcontent.setWebViewClient(new WebViewClient() {

            // Every path returns true, so the WebView never loads a URL by itself: each link is
            // either reloaded here by hand, handed to another app, or dropped. Other schemes,
            // intent URIs that fail to parse and intent URIs without a fallback are dropped
            // silently.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                System.out.println("url to open " + url);
                // Any URL starting with http, https included, enters this branch; for example a
                // link ending in opennewwindow opens in an external viewer instead of this
                // WebView.
                if (url.startsWith("http") || url.startsWith("https")) {
                    if (url.endsWith("opennewwindow")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        return true;
                    }
                    // .pdf // dont open the pdf with webview
                    if (url.endsWith(".pdf")) {
                        // Hands the PDF to any app registered for application/pdf; when none
                        // exists the ActivityNotFoundException becomes a toast and the WebView
                        // stays on the current page.
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(Uri.parse(url), "application/pdf");
                        try {
                            view.getContext().startActivity(target);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(InboxDetailActivity.this, "Your device does not support Pdf file!! Please install the pdf viewer app to open the file. ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Loading by hand and returning true keeps ordinary web links inside this
                        // WebView.
                        view.loadUrl(url);
                        return true;
                    }
                } else if (url.startsWith("intent")) { //Handle Intent
                    try {
                        // parseUri with URI_INTENT_SCHEME turns an intent: URL into an Intent, but
                        // only its browser_fallback_url extra is used; the target app in the
                        // intent is not started.
                        final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null) {
                            if (fallbackUrl.endsWith("opennewwindow")) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(fallbackUrl));
                                startActivity(i);
                            } else {
                                // Open the fallback url in this WebView
                                view.loadUrl(fallbackUrl);
                            }
                            return true;
                        }
                    } catch (final URISyntaxException e) {
                        // Most likely not a well formatted URL.
                    }
                } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    // ACTION_VIEW on a mailto: or tel: URI lets the mail or dialer app take over;
                    // a missing handler becomes a toast instead of a crash.
                    final Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(target);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(InboxDetailActivity.this, "Your device has no app to open this link.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return true;
            }

        });

        mTxtMessageContent = (TextView) findViewById(R.id.txtMessageContent);
        // The body text, participation area, gallery and arrows all start hidden; applyContentData
        // and loadGalleryUrls reveal them only when the data calls for it.
        mTxtMessageContent.setVisibility(View.GONE);
        mTxtVoucherStatus = (TextView) findViewById(R.id.txtVoucherStatus);
        mLayoutParticipation = (LinearLayout) findViewById(R.id.layoutParticipation);
        mTxtParticipantDesc = (TextView) findViewById(R.id.txtParticipantDesc);
        mLabelParticipate = (TextView) findViewById(R.id.labelParticipate);
        mLayoutParticipationButton = (LinearLayout) findViewById(R.id.layoutParticipationButton);
        mButtonNo = (Button) findViewById(R.id.buttonNo);
        mButtonYes = (Button) findViewById(R.id.buttonYes);
        mLayoutParticipationButton.setVisibility(View.GONE);
        mLayoutParticipation.setVisibility(View.GONE);
        mLayoutGallery = (ImageView) findViewById(R.id.layoutGallery);
        mLayoutGallery.setVisibility(View.GONE);

        mButtonLeftArrow = (ImageButton) findViewById(R.id.buttonLeftArrow);
        mButtonRightArrow = (ImageButton) findViewById(R.id.buttonRightArrow);

        mButtonLeftArrow.setVisibility(View.GONE);
        mButtonRightArrow.setVisibility(View.GONE);

        llVoucherContainer = (LinearLayout) findViewById(R.id.ll_voucher_container);
        tvVoucherName = (TextView) findViewById(R.id.tv_voucher_name);

        ivVoucher = (RoundedImageView) findViewById(R.id.iv_voucher);

        // Runs last so that every view it touches, the header and the WebView, is already bound.
        prepareAsyncTask();
    }

    private void prepareAsyncTask() {

        // Without an Intent or with no extras the activity closes at once. readStatus defaults to
        // true, so a message with no flag counts as read and applyContentData will not lower the
        // inbox count; countryindex defaults to CommonUtil.COUNTRY_INDEX.
        final Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                merchantname = mIntent.getStringExtra("merchantname");
                countryindex = mIntent.getIntExtra("countryindex", CommonUtil.COUNTRY_INDEX);
                merchantid = mIntent.getStringExtra("merchantid");
                messageid = mIntent.getStringExtra("messageid");
                messageType = mIntent.getIntExtra("messageType", 1);
                messageSubType = mIntent.getIntExtra("messageSubType", 1);
                messageDate = mIntent.getStringExtra("messageDate");
                readStatus = mIntent.getBooleanExtra("readStatus", true);
                mTxtHeader.setText(merchantname);
                // The page path joins CommonUtil.CONSUMER_ID, messageid, the fixed segment 2 and
                // CommonUtil.APP_VERSION; string concatenation turns a null messageid into the
                // text null.
                mWebcontent.loadUrl("https://loyalty.example/loyalty/newapi/showwebview/getwebview/" + CommonUtil.CONSUMER_ID + "/" + messageid + "/2/" + CommonUtil.APP_VERSION);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Fills the detail views from one Inbox object; each section is shown only if its field passes
     * StringUtil.checkEmptyNullNone, otherwise it is hidden.
     */
    private void applyContentData(Inbox inbox) {
        // Each call for an unread message subtracts one from the shared CommonUtil.inboxCount, so
        // it relies on being called once per message.
        if (!readStatus)
            CommonUtil.inboxCount = CommonUtil.inboxCount - 1;
        mTxtHeader.setText(merchantname);
        mTxtDate.setText(inbox.getMessageSendDate());
        // An HTML URL wins over the plain description; only one of the WebView and the text view
        // is visible at a time.
        if (!StringUtil.checkEmptyNullNone(inbox.getHtmlURL())) {
            mWebcontent.setVisibility(View.VISIBLE);
            mWebcontent.loadUrl(inbox.getHtmlURL());
            mTxtMessageContent.setVisibility(View.GONE);
        } else {
            mWebcontent.setVisibility(View.GONE);
            mTxtMessageContent.setVisibility(View.VISIBLE);
            mTxtMessageContent.setText(inbox.getMessageDescription());
        }

        if (!StringUtil.checkEmptyNullNone(inbox.getVoucherStatusMessage())) {
            mTxtVoucherStatus.setText(inbox.getVoucherStatusMessage());
            mTxtVoucherStatus.setVisibility(View.VISIBLE);
        } else {
            mTxtVoucherStatus.setVisibility(View.GONE);
        }

        // set brand logo
        if (!StringUtil.checkEmptyNullNone(inbox.getBrandLogo())) {
            // fit() makes Picasso resize the logo to the view's measured bounds.
            Picasso.with(this)
                    .load(inbox.getBrandLogo())
                    .fit()
                    .into(imgSmallLogo);
            imgSmallLogo.setVisibility(View.VISIBLE);
        } else {
            imgSmallLogo.setVisibility(View.GONE);
        }

        // set brand name, shortened if too long
        if (!StringUtil.checkEmptyNullNone(inbox.getBrandName())) {
            mcardTitle.setVisibility(View.VISIBLE);
            String text = inbox.getBrandName();
            // Names of 23 or more characters keep their first 22 and gain an ellipsis: a
            // 30-character name becomes 22 characters plus three dots, while a 22-character name
            // is shown whole.
            int textsize = 23;
            String resulttext = text;
            if (text.length() >= textsize)
                resulttext = text.substring(0, textsize - 1) + "...";
            mcardTitle.setText(resulttext);
        } else {
            mcardTitle.setVisibility(View.GONE);
        }

        if (messageType == 2) {
            mLayoutParticipation.setVisibility(View.VISIBLE);
            mLayoutParticipationButton.setVisibility(View.VISIBLE);
        } else {
            mLayoutParticipation.setVisibility(View.GONE);
            mLayoutParticipationButton.setVisibility(View.GONE);
        }

        // gallery sections
        loadGalleryUrls(inbox.getMessageImages());
        // Wraps backwards: with three images, pressing left at index 0 shows index 2.
        // canClickArrow is false until at least one image has loaded, which keeps the index
        // arithmetic from running on an empty list.
        mButtonLeftArrow.setOnClickListener(view -> {
            if (canClickArrow) {
                // if this is first image
                if (currentGalleryImage == 0) {
                    // go to last image
                    applyGallery(galleryUrls.size() - 1);
                } else {
                    // show previous image
                    applyGallery(currentGalleryImage - 1);
                }
            }
        });

        // Wraps forwards: with three images, pressing right at index 2 shows index 0.
        mButtonRightArrow.setOnClickListener(view -> {
            if (canClickArrow) {
                // if this is last image
                if (currentGalleryImage == galleryUrls.size() - 1) {
                    // go to first image
                    applyGallery(0);
                } else {
                    // show next image
                    applyGallery(currentGalleryImage + 1);
                }
            }
        });

        // voucher container
        if (!StringUtil.checkEmptyNullNone(inbox.getVoucherTitle()) && !StringUtil.checkEmptyNullNone(inbox.getVoucherUrl())) {
            // The voucher card needs both a title and an image URL; if either is missing the whole
            // card is hidden.
            llVoucherContainer.setVisibility(View.VISIBLE);
            tvVoucherName.setText(inbox.getVoucherTitle());
            Picasso.with(this)
                    .load(inbox.getVoucherUrl())
                    .fit()
                    .into(ivVoucher);
        } else {
            llVoucherContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The images list must not be null, since the for-each loop would throw on it. For example
     * ["a", "", "b"] leaves two URLs, which shows both arrows and starts at "a".
     */
    private void loadGalleryUrls(List<String> images) {
        // prepare gallery urls array
        // clear old data
        galleryUrls.clear();
        // loop through images and add only non empty data
        for (String image : images) {
            if (!StringUtil.checkEmptyNullNone(image)) {
                galleryUrls.add(image);
            }
        }
        // set arrow buttons: show them only if there is more than 1 image
        if (galleryUrls.size() > 1) {
            mButtonLeftArrow.setVisibility(View.VISIBLE);
            mButtonRightArrow.setVisibility(View.VISIBLE);
        } else {
            mButtonLeftArrow.setVisibility(View.GONE);
            mButtonRightArrow.setVisibility(View.GONE);
        }
        // set image can click value (set if any images available in array)
        if (!galleryUrls.isEmpty()) {
            // This is the only place canClickArrow becomes true, and nothing sets it back; the
            // gallery view becomes visible here and is not hidden again by this method.
            canClickArrow = true;
            mLayoutGallery.setVisibility(View.VISIBLE);
        }
        // Always restarts at the first image, which also resets the position when an Inbox is
        // applied again.
        applyGallery(0);
    }

    /**
     * The index must lie within galleryUrls when the list is not empty; on an empty list the
     * placeholder drawable is shown instead.
     */
    private void applyGallery(int index) {
        currentGalleryImage = index;
        // set image
        if (!galleryUrls.isEmpty()) {
            String url = galleryUrls.get(currentGalleryImage);
            Picasso.with(this)
                    .load(url)
                    .into(mLayoutGallery);
        } else {
            mLayoutGallery.setImageResource(R.drawable.img_placeholder_programimg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause pairs the two calls, so
        // notifications are handled only while this screen is in the foreground.
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(broadcastReceiver, new IntentFilter("com.sysalin.malaysia.NOTIFICATION_RECEIVED"));
    }

    @Override
    protected void onPause() {
        Timber.d("on pause called");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Each matching local broadcast triggers a new NotificationManager run through callPNS.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("on receive broadcast receiver called");
            callPNS();
        }
    };


    /**
     * Builds a NotificationManager with a callback, then process() starts it. The callback picks
     * by type: the long list gets a thank-you titled alert, the second list gets an untitled
     * alert, callinbox refreshes the inbox before its alert, and other types produce no dialog.
     */
    private void callPNS() {
        Timber.d("on callPNS called");
        NotificationManager notificationManager = new NotificationManager(
                new NotificationManager.Callback() {
                    @Override
                    public void onSuccess(String type, String message) {
                        Timber.d("type: %s, message: %s", type, message);
                        if (type.equals("mpt")) {
                            final List<String> participate = Splitter.on(",,").splitToList(message);
                            if (participate != null) {
                                participate.size();
                            }
                        } else if (type.equals("rm")
                                || type.equals("rv")
                                || type.equals("rs")
                                || type.equals("bundle")
                                || type.equals("gv")
                                || type.equals("rgv")
                                || type.equals("rgvstripes")
                                || type.equals("bundle_paid_programs")
                                || type.equals("bundlevoucher")
                                || type.equals("sct")
                                || type.equals("package")
                                || type.equals("punch")
                                || type.equals("program_date_update")
                                || type.equals("cashredemption")) {
                            showAlert(message);
                        } else if (type.equals("vvr")
                                || type.equals("walletsync")
                                || type.equals("walletsyncnew")
                                || type.equals("force_update")
                                || type.equals("forcelogout")) {
                            showAlertWithDismiss(type, message);
                        } else if (type.equals("callinbox")) {
                            refreshInbox();
                            showAlertWithDismiss(type, message);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Timber.e(error);
                    }
                });
        notificationManager.process();
    }


    /**
     * show() must come before findViewById, because the dialog's message and button views exist
     * only after it is shown; their fonts are then set to CommonUtil.FONTREGULAR.
     */
    private void showAlert(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.text_thankyou)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                }).create();

        // change font of message.
        dialog.show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        Button button = (Button) dialog.findViewById(android.R.id.button1);
        textView.setTypeface(CommonUtil.FONTREGULAR);
        button.setTypeface(CommonUtil.FONTREGULAR);
    }

    /**
     * Same as showAlert but without a title; fonts are again set after show() for the same reason.
     */
    private void showAlertWithDismiss(String type, String message) {
        TextView textView;
        Button button;
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                }).create();

        // change font of message.
        dialog.show();
        textView = (TextView) dialog.findViewById(android.R.id.message);
        button = (Button) dialog.findViewById(android.R.id.button1);
        textView.setTypeface(CommonUtil.FONTREGULAR);
        button.setTypeface(CommonUtil.FONTREGULAR);

    }

    /**
     * Sets the shared CustomModel singleton's state to true.
     */
    private void refreshInbox() {
        CustomModel.getInstance().changeState(true);
    }
}
